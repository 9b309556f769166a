/*
 * Shows the privacy agreement in a WebView by first fetching an article list and then loading the
 * page for the first entry in it. initParams sets up the WebView and calls doNetNewsList, which
 * sends a GET request for page 0 with ten rows, classification 1725 and business type 5501. On
 * success it parses the reply into mList and posts message 1 to the handler. The handler builds
 * url from the first entry's titleId and loads it. The url field is shared with the WebViewClient,
 * which sends every navigation back to that same address.
 */
package com.melriza.ykgjj.Activity.pages;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Bean.NewsAndInformListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 隐私协议页面
 */
public class NewsProtoActivity extends BaseActivity {

    private WebView webView;
    private String url;//html的url
    public String titleId;
    public String title = "";
    private ProgressHUD mProgressHUD;
    /**
     * Created while the activity is constructed, so it runs on the main looper and the WebView is
     * touched only on that thread. Only message 1 is acted on; any other what value falls through
     * to return false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty or missing list leaves url unset and the WebView blank; the success
                // callback sends message 1 even when result holds zero entries.
                if (mList != null && mList.size() >= 1) {
                    /**取第一个元素加载页面隐私协议*/
                    titleId = mList.get(0).getTitleId();
                    try {
                        // The titleId is URL-encoded before it is appended, so a value such as "a
                        // b&c" becomes "a+b%26c" and cannot add query parameters of its own.
                        url = netapi.getNetNewsStr(buzType) + "&titleId=" + URLEncoder.encode(titleId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Guards against url still being null when encoding threw before the first
                    // assignment.
                    if (url != null && !"".equals(url)) {
                        webView.loadUrl(url);
                    }
                }

            }
            return false;
        }
    });
    private List<NewsAndInformListBean> mList;
    /**
     * Business type sent with the list request and also passed to netapi.getNetNewsStr when the
     * page URL is built, so both uses share this one value.
     */
    private String buzType = "5501";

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
        setTitle("用户隐私协议");
        //滚动条覆盖在内容区域内侧
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.freeMemory();
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启h5(html5) dom storage
        webView.getSettings().setDomStorageEnabled(true);
        //是否加载网络图片源
        webView.getSettings().setLoadsImagesAutomatically(true);
        //设置文件操作
        webView.getSettings().setAllowFileAccess(false);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            //不跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link the page tries to follow is replaced by a reload of the agreement URL,
                // and returning true stops the WebView from loading the requested address itself,
                // so the view never leaves the agreement.
                view.loadUrl(NewsProtoActivity.this.url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //显示进度条
                mProgressHUD = ProgressHUD.show(NewsProtoActivity.this, "请稍候...", true, false, null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //关闭进度条
                mProgressHUD.dismiss();
                handler.sendEmptyMessage(6);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        //移除系统注入的js接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        doNetNewsList();
    }

    private void doNetNewsList() {
        mprogressHUD = ProgressHUD.show(NewsProtoActivity.this, "请稍候...", 6000L, null);
        // Only the first page of up to ten rows is requested, since only entry 0 is used.
        RequestParams keyParams = netapi.getBaseRequestParams(buzType, "https://gateway.example/miapp/YOUR_APP_ID/gateway");
        /*页码*/
        keyParams.addBodyParameter("pagenum", "0");
        /*每页条目数*/
        keyParams.addBodyParameter("pagerows", "10");
        /*分类*/
        keyParams.addBodyParameter("classification", "1725");
        // xUtils calls onFinished after onSuccess or onError and also on cancel, so the dialog is
        // closed on every ending; the earlier calls close it as soon as the outcome is known.
        x.http().get(keyParams, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Only connection and timeout failures produce a message; other errors just close
                // the dialog before the base callback runs.
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(NewsProtoActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(NewsProtoActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                // A fresh list for each reply, so a second reply never appends to the first.
                mList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject((result));
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        // "000000" means success; any other recode shows the server's msg, which
                        // is null when the reply has no msg field.
                        if (recode.equals("000000")) {
                            if (jsonObject.has("result")) {
                                JsonParser jsonParser = new JsonParser();
                                // The result value is read as text and parsed a second time; a
                                // result that is not an array throws IllegalStateException, which
                                // is caught below.
                                JsonArray array = jsonParser.parse((jsonObject.getString("result"))).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement obj : array) {
                                    NewsAndInformListBean bean = gson.fromJson(obj, NewsAndInformListBean.class);
                                    mList.add(bean);
                                }
                                // Passing the result to the handler keeps the WebView load on the
                                // main looper.
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            showMsgDialog(NewsProtoActivity.this, msg);
                        }
                    }
                } catch (JSONException | IllegalStateException | JsonParseException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

        });
    }
}
