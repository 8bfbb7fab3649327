/*
 * Shows a web page inside the app. getBundleExtras reads the title and URL from the launch extras,
 * and initViewsAndEvents then uses them: it sets the header, turns on JavaScript and DOM storage,
 * and loads the page. The WebViewClient loads each clicked link into the same view, and onDestroy
 * releases the view.
 */
package com.sollerio.greencar.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.ViewInject;

/**
 * Shows a web page in the app: the "title" extra goes to the header and the "url" extra (http(s)
 * or file:///android_asset/...) is loaded. Links stay in this screen.
 */
public class CustomWebViewActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.web_view)
    WebView webView;

    private String title;
    private String url;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_custom_web_view;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        url = extras.getString("url");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true tells the WebView that the app handled
                // it, so the system does not pass it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // With no url extra, nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
