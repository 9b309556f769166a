/*
 * Shows one message from the intent extras alone, with no request. The type and subject come from
 * a JSON string, the text is set directly, and the reply field shows either hfinfo or a waiting
 * notice.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of my messages (留言详情), opened from ZxlyDetailActivity: its type and subject (from the
 * info_desc_json extra), its text (lyinfo) and the centre's reply (hfinfo), or that no reply has
 * come yet (isreturn false).
 */
public class MyzxlyContentActivity extends BaseActivity {
    private TextView tvLylx;
    private TextView tvLyzt;
    private TextView tvLynr;
    private TextView tvHfnr;

    @Override
    protected int getLayout() {
        return R.layout.activity_myzxly_content;
    }

    @Override
    protected void findView() {
        tvLylx = (TextView) findViewById(R.id.tv_lylx);
        tvLyzt = (TextView) findViewById(R.id.tv_lyzt);
        tvLynr = (TextView) findViewById(R.id.tv_lynr);
        tvHfnr = (TextView) findViewById(R.id.tv_hfnr);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("留言详情");
        Intent intent = getIntent();
        String desc = intent.getStringExtra("info_desc_json");
        // Null, an empty string and the text "null" all skip parsing, leaving type and subject
        // blank.
        if (desc != null && !"".equals(desc) && !"null".equals(desc)) {
            try {
                JSONObject object = new JSONObject(desc);
                tvLylx.setText(object.optString("type_name"));
                tvLyzt.setText(object.optString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tvLynr.setText(intent.getStringExtra("lyinfo"));
        String hfinfo = intent.getStringExtra("hfinfo");
        // isreturn defaults to false. The reply text is shown only when it is true and hfinfo is
        // non-empty; otherwise the waiting notice appears.
        if (intent.getBooleanExtra("isreturn", false) && hfinfo != null && !"".equals(hfinfo)) {
            tvHfnr.setText(hfinfo);
        } else {
            tvHfnr.setText("暂未回复，请耐心等待");
        }
    }
}
