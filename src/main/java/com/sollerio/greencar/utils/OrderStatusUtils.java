/*
 * Maps raw order status codes to a small group number and to a color resource used when a list
 * shows an order's state. Both methods switch over the same constants and sort them into four
 * sets: the initial code, the member, accepted and engineer-started codes, the refused or
 * cancelled codes, and the check, clear and done codes. The two methods differ on the initial
 * code: returnOrderStatus gives it its own group, while getOrderStatusColor colors it like the
 * active codes.
 */
package com.sollerio.greencar.utils;

import com.sollerio.greencar.R;

/**
 * 订单状态
 */
public class OrderStatusUtils {

    //起始状态
    public static final int ORDER_STATUS_INIT = 0;
    
    public static final int ORDER_STATUS_CHECK = 30;

    //工程师出发状态，施救标签
    public static final int ORDER_STATUS_START = 20;
    
    //商户抢单状态
    public static final int ORDER_STATUS_MEMBER = 10;
	public static final int ORDER_MEMBER_STATUS_CANCEL = 13;//用户取消
	public static final int ORDER_MEMBER_STATUS_FAILED = 15;//拒单
	public static final int ORDER_MEMBER_STATUS_OP_CANCEL = 14;//取消接单
	public static final int ORDER_STATUS_MEMBER_NO = 12;//拒单
	public static final int ORDER_STATUS_MEMBER_YES = 11;//接单

    public static final int ORDER_STATUS_CLEAR = 40;

    public static final int ORDER_STATUS_OK = 50;
    
    /**
     * Returns 3 for the initial code, 1 for codes 10, 11 and 20, 2 for codes 12 through 15, and 0
     * for codes 30, 40 and 50. Any code not listed keeps the starting value 0, so it lands in the
     * same group as the finished codes. For example, code 14 returns 2 and code 99 returns 0.
     */
    public static int returnOrderStatus(int code){
    	int orderStatus = 0;
    	switch(code){
    	case ORDER_STATUS_INIT:
    		orderStatus = 3;
    		break;
    	case ORDER_STATUS_OK:
    	case ORDER_STATUS_CLEAR:
    	case ORDER_STATUS_CHECK:
    		orderStatus = 0;
    		break;
    	case ORDER_STATUS_MEMBER_YES:
    	case ORDER_STATUS_START://工程师出发状态，施救标签
    	case ORDER_STATUS_MEMBER:
    		orderStatus = 1;
    		break;
    	case ORDER_STATUS_MEMBER_NO:
    	case ORDER_MEMBER_STATUS_CANCEL://用户取消
    	case ORDER_MEMBER_STATUS_FAILED://拒单
    	case ORDER_MEMBER_STATUS_OP_CANCEL://取消接单
    		orderStatus = 2;
    		break;
    	}
    	return orderStatus;
    }
    
    /**
     * 根据订单状态返回对应的颜色,在列表中更新状态用
     */
    public static int getOrderStatusColor(int status){
        // This default is also the value for the finished codes, so an unknown status is colored
        // like a finished one.
        int color = R.color.color333333;

        switch(status){
        // The initial code shares a color with the active codes here, although returnOrderStatus
        // gives it a group of its own.
        case ORDER_STATUS_INIT:
        case ORDER_STATUS_MEMBER:
        case ORDER_STATUS_MEMBER_YES:
        case ORDER_STATUS_START://工程师出发状态，施救标签
            color = R.color.colorff801a;
            break;
        case ORDER_STATUS_OK:
        case ORDER_STATUS_CLEAR:
        case ORDER_STATUS_CHECK:
            color = R.color.color333333;
            break;
        case ORDER_STATUS_MEMBER_NO:
        case ORDER_MEMBER_STATUS_CANCEL://用户取消
    	case ORDER_MEMBER_STATUS_FAILED://拒单
    	case ORDER_MEMBER_STATUS_OP_CANCEL://取消接单
            color = R.color.color999999;
            break;
        }

        return color;
    }


}
