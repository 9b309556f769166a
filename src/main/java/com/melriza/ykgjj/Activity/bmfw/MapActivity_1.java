/*
 * Shows a map web page for the address in the "info" extra by loading a Baidu geocoder URL in a
 * WebView with JavaScript and DOM storage turned on. http and https links stay in the WebView. Any
 * other scheme is handed to an outside app through ACTION_VIEW, but only when hasApplication finds
 * the Baidu Map package installed.
 */
package com.melriza.ykgjj.Activity.bmfw;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 到单位导航
 * 单位地图
 */

public class MapActivity_1 extends BaseActivity {
    public static final String TAG = "MapActivity";
    private WebView webView;
    private String info;
    private String type;
    private String title;
    private String url;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        info = this.getIntent().getStringExtra("info");

        setTitle(R.string.wdcx);
        // The address is joined in as is, without URL encoding. info "X Road" yields
        // geocoder?address=X Road&output=html&src=yourCompanyName, and a missing extra gives
        // address=null.
        url="http://api.map.baidu.com/geocoder?address="+info+"&output=html&src=yourCompanyName";

                webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);                          // 开启 DOM storage API 功能
        webView.getSettings().setLoadsImagesAutomatically(true);            //支持自动加载图片
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }

                if(!hasApplication()){

                    Toast.makeText(MapActivity_1.this, "请先下载安装百度地图!",Toast.LENGTH_LONG).show();;
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
                return true;
            }
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

                super.onPageFinished(webView, s);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

    }
    /**
     * 判断是否安装了百度地图客户端
     */
    private boolean hasApplication() {
        // Lists every installed package with flags 0, collects their names and checks for the
        // Baidu Map package name. A null list counts as not installed.
        PackageManager manager = this.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);

        List pName = new ArrayList<String>();

        if(pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                pName.add(pI.packageName);
            }
        }
        //        判断是否有第三方应用百度地图客户端
        return pName.contains("com.baidu.BaiduMap");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_map_my;
    }

}
