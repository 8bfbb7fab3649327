package com.drabenia.customlibrary.baseui;

import android.app.Application;

import org.xutils.x;

/**
 * Base Application of the custom library: starts xUtils (views, events, database) in debug mode
 * when the subclass says so.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(isDebug());
    }

    protected boolean isDebug() {
        return false;
    }
}
