/* Stand-in for the WeChat open SDK request base (not served): written from the app's callers. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
