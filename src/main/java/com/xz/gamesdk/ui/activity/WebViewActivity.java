/*
 * Shows a web page inside the app, taking its address from the web_url extra or, when none is
 * given, from a URL built with the SQ_GAME_ID meta-data; the back view closes the screen.
 */
package com.xz.gamesdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.util.CommonUtils;

public class WebViewActivity extends BaseActivity {
    private WebView webview;
    private String webUrl;

    @Override
    protected void initView() {
        setContentView("activity_sq_webview");
        webview = (WebView) getView("wv_sw_webview");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sw_back"));
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("web_url");
        }
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        if (TextUtils.isEmpty(webUrl)) {
            webUrl =  "https://api.gamesdk.example/?ct=jump&ac=useryinsi&game_id=" + CommonUtils.getMetaData(this, "SQ_GAME_ID");
        }
        webview.loadUrl(webUrl);

    }


    @Override
    protected void processClick(View v) {
        int vid = v.getId();
        if (vid == getViewId("iv_sw_back")) {
            finish();
        }
    }
}
