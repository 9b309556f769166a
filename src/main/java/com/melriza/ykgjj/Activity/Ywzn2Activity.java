package com.melriza.ykgjj.Activity;

import android.webkit.WebView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

/**
 * An article of the business guide or the FAQ: its title, and its HTML content ("contentHtml")
 * shown in a WebView.
 */
public class Ywzn2Activity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.layout_base_web;
    }

    @Override
    protected void findView() {
        webView = findViewById(R.id.base_webview);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(getIntent().getStringExtra("title"));
        String html = getIntent().getStringExtra("contentHtml");
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
