/*
 * Central constants for the app's backend. The server host is read once from a system property at
 * class load, and every web page, image and API address is built by prefixing the scheme and that
 * host to a fixed path. All these fields are initialized in one static pass, so changing the
 * property after Config is first used has no effect. Order type codes and the cache directory are
 * also defined here.
 */
package com.sollerio.greencar.config;

import com.sollerio.greencar.WireManApp;

public class Config {

    /**
     * The backend's host[:port]; the system property greencar.server points runs and tests at
     * another machine.
     */
    public static final String SERVER_HOST = System.getProperty("greencar.server", "server.example");

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * The help, feedback, about, agreement and privacy pages are server pages, while
     * USER_AGREEMENT below is loaded from the APK's assets without any host.
     */
    public static final String SMART_HELP = "http://" + SERVER_HOST + "/app/Support/info/id";
    public static final String HELP_AND_FEEDBACK = "http://" + SERVER_HOST + "/app/Feedback/problemInfo/id";
    public static final String ABOUT_US_URL =  "http://" + SERVER_HOST + "/app/Article/page/page_id/21";
    public static final String SERVICE_AGREEMENT =  "http://" + SERVER_HOST + "/app/Article/page/page_id/22";
    public static final String PRIVATE_PLICY =  "http://" + SERVER_HOST + "/app/Article/page/page_id/24";
    public static final String USER_AGREEMENT="file:///android_asset/driverCode.html";

    /**
     * Evaluated during class initialization, so WireManApp.getInstance() must already return the
     * running application before any Config field is read. The value is the parent of the app's
     * files directory, with a trailing slash.
     */
    public static final String BASE_CACHE_PATH = WireManApp.getInstance().getFilesDir().getParent() + "/";

    public static final String BASE_IMG_URL = "http://" + SERVER_HOST + "/img/";
    public static final String BASE_URL = "http://" + SERVER_HOST + "/app/";
    //type
    public static final String INSPEC_TYPE="3020";
    public static final String UPKEEP_TYPE="2020" ;
    public static final String MAINTE_TYPE="1010" ;

    //1.登陆
    public static String URL_USER_LOGIN = BASE_URL + "drive/login";
    //2.检查更新
    public static String URL_CHECK_VERSION = BASE_URL + "drive/getSystemVersion";
    //3.上传极光ID
    public static String URL_SET_JPUSH_ID = BASE_URL + "drive/setJpushRegistrationId";
    //5.获取首页数据
    public static String URL_GET_HOME_ADS = BASE_URL + "order/ads";
    //6.获取待派单
    public static String URL_GET_ORDER_FILTER = BASE_URL + "order/orderFilter";
    public static String URL_GET_HOME_ORDER_LIST = BASE_URL + "order/orderList";
    public static String URL_GET_MY_ORDER_LIST = BASE_URL + "order/myOrderList";

    //7.接单
    public static String URL_ACCEPT_ORDER = BASE_URL + "order/orderChange";

    //8.获取工单详情
    public static String URL_ORDER_DETAIL = BASE_URL + "order/orderDetails";

    //9.开启工单
    public static String URL_START_HANDLE_ORDER = BASE_URL + "order/orderChange";
    //10.取消工单
    public static String URL_CANCEL_ORDER = BASE_URL + "order/orderChange";
    //11.完成工单
    public static String URL_COMPLETE_ORDER = BASE_URL + "order/orderChange";
    //12.拒绝工单
    public static String URL_REFUSE_ORDER = BASE_URL + "order/orderChange";
    //13.收款
    public static String URL_RECEIVE_CONFIRM = BASE_URL + "order/orderChange";
    //14.获取实时计费详情
    public static String URL_PRICE_DETAIL = BASE_URL + "order/getPriceDetail";

    public static String URL_TODAY_ORDER = BASE_URL + "drive/getDriveOrderCase";
    //15.获取消息数量
    public static String URL_GET_MESSAGE = BASE_URL + "order/getMessageNums";
    //16.设置全部消息为已读
    public static String URL_SET_ALL_MESSAGE_READ = BASE_URL + "order/allMessageRead";
    //17.消息列表
    public static String URL_GET_MESSAGE_LIST = BASE_URL + "order/myMessageList";
    //18.消息详情
    public static String URL_GET_MESSAGE_DETAIL = BASE_URL + "DriveOrder/messageInfo";
    //19.上传图片
    public static String URL_UPLOAD_IMG = BASE_URL + "drive/upload";


    /*设置*/
    public static String URL_UPLOAD_USER_HEAD = BASE_URL + "drive/setHeadPic";
    public static String URL_FEEDBACK = BASE_URL + "drive/subFeedback";
    public static String URL_ORDER_BROADCAST = BASE_URL + "order/broadcast";
    //获取短信验证码
    public static String URL_GET_SMS_CODE=BASE_URL + "drive/getVerify";
}
