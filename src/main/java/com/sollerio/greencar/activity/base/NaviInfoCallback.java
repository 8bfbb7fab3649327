package com.sollerio.greencar.activity.base;

import com.amap.api.navi.INaviInfoCallback;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Listens to the AMap navigation page opened by MapUtil.startMapNav; when it cannot start
 * navigating the user is told so.
 */
public class NaviInfoCallback implements INaviInfoCallback {

    @Override
    public void onInitNaviFailure() {
        ToastUtils.showShort("导航初始化失败");
    }
}
