package com.sollerio.greencar.activity.base;

/**
 * The app's base for its screens; everything comes from the custom library's BaseActivity.
 */
public abstract class BaseActivity extends com.drabenia.customlibrary.baseui.BaseActivity {
}
