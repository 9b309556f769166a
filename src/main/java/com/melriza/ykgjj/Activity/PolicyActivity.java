/*
 * Shows one of two fixed web pages in a WebView, chosen by the "type" intent extra: "xy" gives the
 * registration agreement, and any other value or no extra gives the privacy policy. initParams
 * uses webView, so findView must already have assigned it. A progress spinner covers each page
 * load. Links inside the page are never followed. The back key steps through WebView history
 * before leaving the screen.
 */
package com.melriza.ykgjj.Activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

public class PolicyActivity extends BaseActivity {
    public static final String TAG = "PolicyActivity";
    private WebView webView;
    private String url;
    public String titleId;
    public String title = "";
    private String type;
    private ProgressHUD mProgressHUD;
    public String buztype;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        // The extra may be absent; calling equals on the literal turns null into the
        // privacy-policy branch instead of throwing.
        type = getIntent().getStringExtra("type");
        if ("xy".equals(type)) {
            setTitle("营口公积金用户注册协议");
            url = "https://gjjwx.example/miapp/xtzcxy.html/gateway";
        } else {
            setTitle("营口公积金隐私政策");
            url = "http://gjjwx.example/miapp/static/newsfiles/file/yszc.html";
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // DOM storage is on for the page's scripts, while the WebView is kept from reading local
        // files.
        webView.getSettings().setAllowFileAccess(false);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new spinner is created on every page start and replaces the previous
                // reference, so onPageFinished dismisses only the latest one.
                mProgressHUD = ProgressHUD.show(PolicyActivity.this, "请稍候...", true,
                        false, null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url){
                mProgressHUD.dismiss();
                super.onPageFinished(view, url);
            }

            //拦截页面内的跳转，不再加载其他链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has handled the URL, so a tapped link
                // loads nothing and the initial page stays shown.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.base_webview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; only when it has none does the default
        // handling close the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();// 返回前一个页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_base_web;
    }


    /**
     * The forward button is shown in initParams, but pressing it does nothing here.
     */
    @Override
    protected void onForward(View paramView) {
    }

}
