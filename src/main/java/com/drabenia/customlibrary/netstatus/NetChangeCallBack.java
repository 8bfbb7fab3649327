/*
 * Receives network change events: a connection with its NetUtils type, or a disconnection.
 */
package com.drabenia.customlibrary.netstatus;

import com.drabenia.customlibrary.utils.NetUtils;

public interface NetChangeCallBack {
    //这些事件可根据需要自行调整
    void onNetConnected(NetUtils.NetType type);
    void onNetDisConnected();
}
