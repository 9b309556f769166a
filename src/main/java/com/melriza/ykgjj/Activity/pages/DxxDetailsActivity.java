/*
 * Shows a single message page in a WebView. The page URL is the short-message base for the given
 * buztype, with msgid and messageid appended after URL encoding. The back key first steps back
 * through the WebView's history before leaving the screen.
 */
package com.melriza.ykgjj.Activity.pages;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One message of the message centre (消息详情), opened from setting.XxzxActivity: the gateway's
 * short-message page (P4002) for the message's msgid and messageid, shown in a WebView.
 */
public class DxxDetailsActivity extends BaseActivity {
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
        setTitle("消息详情");
        Intent intent = getIntent();
        String msgid = intent.getStringExtra("msgid");
        String messageid = intent.getStringExtra("messageid");
        // buztype picks the base page through netapi.getShortNewsStr; msgid and messageid are
        // added as query parameters.
        String buztype = intent.getStringExtra("buztype");
        String url;
        // A missing id is sent as an empty value. The ids are UTF-8 form-encoded, so a space
        // becomes "+".
        try {
            url = netapi.getShortNewsStr(buztype)
                    + "&msgid=" + URLEncoder.encode(msgid == null ? "" : msgid, "utf-8")
                    + "&messageid=" + URLEncoder.encode(messageid == null ? "" : messageid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showMsgDialog(this, "消息地址有误");
            return;
        }
        // JavaScript and DOM storage are on for the page; access to local files is off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has history is the key consumed; otherwise the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
