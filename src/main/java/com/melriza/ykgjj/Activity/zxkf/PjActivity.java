/*
 * Shows the evaluation page at the "url" extra; when that extra is missing or empty, only a
 * message dialog appears and the WebView stays blank. JavaScript and DOM storage are on for the
 * page, and the back key steps through the WebView's history before leaving the screen.
 */
package com.melriza.ykgjj.Activity.zxkf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

/**
 * The service evaluation page (好差评评价), opened by ywbl.MyCaptureActivity with the page
 * address ("url") that HcpUtil got from the evaluation platform, shown in a WebView.
 */
public class PjActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.layout_base_web;
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.base_webview);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("服务评价");
        String url = getIntent().getStringExtra("url");
        if (url == null || "".equals(url)) {
            showMsgDialog(this, "获取评价页面失败，请稍后重试！");
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // A plain WebViewClient makes links open inside this WebView rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page loaded, canGoBack is false, so back closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
