package com.melriza.ykgjj.Activity.zxgk;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

/**
 * An article of the centre overview (中心概况), opened from YwznActivity and Ywzn1Activity: the
 * section name (titleid) as the screen title, the article's title, the "time" line when the
 * caller gives one, and its HTML content (contentHtml) in a WebView.
 */
public class Ywzn2Activity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvTime;
    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.activity_zxgk_ywzn2;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        String title = getIntent().getStringExtra("title");
        String titleid = getIntent().getStringExtra("titleid");
        String time = getIntent().getStringExtra("time");
        setTitle(titleid != null && !"".equals(titleid) ? titleid : title);
        tvTitle.setText(title);
        if (time != null && !"".equals(time)) {
            tvTime.setText(time);
            tvTime.setVisibility(View.VISIBLE);
        }
        String html = getIntent().getStringExtra("contentHtml");
        webView.getSettings().setAllowFileAccess(false);
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
