/*
 * Collects a message and posts it to the customer-service gateway. The type comes from a spinner,
 * and the name and phone are prefilled from the app session. The spinner listener keeps
 * selectedIndex current, and the content watcher updates the remaining-character label. The submit
 * button runs the checks in a fixed order and calls submit() only when all of them pass. submit()
 * builds the body, adds a JSON description of the type and subject, and handles the reply itself
 * instead of using ReplyCallBack.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Write a message (我要留言), opened from ZxlyActivity: the type, subject, text (up to 400
 * characters) and phone, sent to the customer-service gateway as ZxlyActivity sends them
 * (wkfFlag "6", buztype 5751); on success the reply's msg is toasted and the screen closes.
 */
public class WylyActivity extends BaseActivity {
    /**
     * The position picked in the spinner indexes this array, and both the index and the name are
     * sent in info_desc.
     */
    private static final String[] LYLXS = new String[]{"提取咨询", "贷款咨询", "咨询咨询", "投诉建议"};

    private TitleSpinnerLayout spinnerLylx;
    private TextView xm;
    private TextView lengthWarn;
    private EditText sjhm;
    private EditText etBt;
    private EditText etContent;
    private Button btnSubmit;
    /**
     * -1 means no type is chosen; the click handler refuses to submit while it stays -1.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_layout_zxly;
    }

    @Override
    protected void findView() {
        spinnerLylx = (TitleSpinnerLayout) findViewById(R.id.spinner_lylx);
        xm = (TextView) findViewById(R.id.xm);
        lengthWarn = (TextView) findViewById(R.id.length_warn);
        sjhm = (EditText) findViewById(R.id.sjhm);
        etBt = (EditText) findViewById(R.id.et_bt);
        etContent = (EditText) findViewById(R.id.et_zxly_content);
        btnSubmit = (Button) findViewById(R.id.btn_wyly);
        // The layout's btn_ckly button is hidden on this screen.
        findViewById(R.id.btn_ckly).setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("我要留言");
        // The name sits in a TextView, so the user cannot edit it here, and its text is sent as
        // user_name.
        xm.setText(BaseApp.getInstance().getUserName());
        sjhm.setText(BaseApp.getInstance().getPhone());
        spinnerLylx.setTitle("留言类型");
        spinnerLylx.setSpinnerAdapter(new TitleSpinnerAdapter(this, LYLXS));
        spinnerLylx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedIndex = -1;
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 400 characters are left; typing 10 characters shows "390/400".
                // Input is not cut off, so the number can go below zero.
                lengthWarn.setText((400 - s.length()) + "/400");
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check shows a toast, in this order: type, subject,
                // content, phone. Whitespace-only input counts as empty.
                if (selectedIndex < 0) {
                    ToastUtils.showLong(WylyActivity.this, "请选择留言类型！");
                } else if ("".equals(etBt.getText().toString().trim())) {
                    ToastUtils.showLong(WylyActivity.this, "请输入留言主题！");
                } else if ("".equals(etContent.getText().toString().trim())) {
                    ToastUtils.showLong(WylyActivity.this, "请输入留言内容！");
                } else if ("".equals(sjhm.getText().toString().trim())) {
                    ToastUtils.showLong(WylyActivity.this, "请输入手机号码！");
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        String url = "https://gateway.example/miapp/YOUR_APP_ID/gateway";
        // The certificate number is passed both as the request's openid and below as userid.
        RequestParams params = netapi.getBaseRequestParamsWithOpenid("5751", BaseApp.getInstance().getCertinum(), url);
        params.addBodyParameter("wkfFlag", "6");
        params.addBodyParameter("userid", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("information", etContent.getText().toString().trim());
        params.addBodyParameter("user_name", xm.getText().toString().trim());
        params.addBodyParameter("user_contact", sjhm.getText().toString().trim());
        // For example, picking the second type with subject "X" gives
        // {"type_key":"1","type_name":"贷款咨询","title":"X"}.
        JSONObject desc = new JSONObject();
        try {
            desc.put("type_key", String.valueOf(selectedIndex));
            desc.put("type_name", LYLXS[selectedIndex]);
            desc.put("title", etBt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("info_desc", desc.toString());
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // This custom callback checks two extra session codes that ReplyCallBack does not handle.
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    String recode = object.optString("recode");
                    // msg stays null when the reply has no "msg", and null is then passed on to
                    // the toast or dialog.
                    String msg = object.has("msg") ? object.getString("msg") : null;
                    if ("000000".equals(recode)) {
                        ToastUtils.showShort(WylyActivity.this, msg);
                        finish();
                    } else if ("299998".equals(recode) || "299992".equals(recode)) {
                        if (BaseApp.getInstance().isUserIdEmpty()) {
                            showMsgDialog(WylyActivity.this, "留言失败！！");
                        } else {
                            startActivity(new Intent(LOGIN));
                            overridePendingTransition(R.anim.bottom_to_top, 0);
                        }
                    } else {
                        showMsgDialog(WylyActivity.this, msg);
                    }
                } catch (JSONException e) {
                    showMsgDialog(WylyActivity.this, "返回数据有误！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                showMsgDialog(WylyActivity.this, "请检查网络设置!");
            }
        });
    }
}
