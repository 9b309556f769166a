/*
 * Lets the user compose and submit a message. initParams fills name and phone from BaseApp and
 * offers four message types in a spinner whose selection sets lylx and selecterIndex. It also
 * keeps a remaining-character counter under the content box and wires the buttons. The submit
 * handler checks type, subject, content and phone in that order and only then calls
 * sendMsgHttpRequest. That request posts the fields plus a JSON info_desc, and its callback reads
 * recode to decide between finishing, opening LoginActivity or showing a dialog. Views come from
 * findView, which must run before initParams.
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
import android.widget.Toast;

import com.melriza.ykgjj.Activity.LoginActivity;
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

public class ZxlyActivity extends BaseActivity {

    private static String TAG = ZxlyActivity.class.getSimpleName();
    private Button btn_wyly,btn_ckly;
    private TextView xm, lengthwarn;
    private EditText sjhm,et_zxly_content,et_bt;
    /**
     * Empty until the spinner reports a selection; the submit check treats empty as no type
     * chosen.
     */
    private String lylx="";
    private ProgressHUD mProgressHUD;
    private TitleSpinnerLayout spinner_lylx;

    /**
     * Spinner position kept as a string and sent as type_key; stays "0" until a selection arrives,
     * e.g. picking the third type stores "2".
     */
    private String selecterIndex = "0";

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("在线留言");
        xm.setText(BaseApp.getInstance().getUserName());
        sjhm.setText(BaseApp.getInstance().getPhone());

        spinner_lylx.setTitle("留言类型");
        // A type's position in this array is both what the user sees and the type_key sent, so
        // reordering the array changes the keys sent to the server.
        final String[] lylxs = new String[]{"提取咨询", "贷款咨询", "咨询咨询", "投诉建议"};
        spinner_lylx.setSpinnerAdapter(new TitleSpinnerAdapter(this, lylxs));
        spinner_lylx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lylx = lylxs[position];
                selecterIndex = position+"";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_wyly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZxlyActivity.this,WylyActivity.class);
                startActivity(intent);
            }
        });

        et_zxly_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Counts down from 400 with no floor: 12 characters typed shows "388/400", and
                // text longer than 400 would show a negative number unless the layout limits
                // input.
                int num = 400 - arg0.length();
                String textlengthString = num + "/400";
                lengthwarn.setText(textlengthString);

            }
        });
        btn_wyly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure with one long toast;
                // subject, content and phone are trimmed first, so whitespace-only input counts as
                // empty.
                if(lylx.equals(""))
                {
                    Toast.makeText(ZxlyActivity.this,"请选择留言类型！",Toast.LENGTH_LONG).show();
                }else
                if(et_bt.getText().toString().trim().equals(""))
                {
                    Toast.makeText(ZxlyActivity.this,"请输入留言主题！",Toast.LENGTH_LONG).show();
                }else
                if(et_zxly_content.getText().toString().trim().equals(""))
                {
                    Toast.makeText(ZxlyActivity.this,"请输入留言内容！",Toast.LENGTH_LONG).show();
                }else
                if(sjhm.getText().toString().trim().equals(""))
                {
                    Toast.makeText(ZxlyActivity.this,"请输入手机号码！",Toast.LENGTH_LONG).show();
                }else
                    sendMsgHttpRequest();
            }
        });

        // Opens ZxlyDetailActivity, the list of earlier messages, which is where the
        // unknown-result dialog tells the user to confirm a submission.
        btn_ckly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZxlyActivity.this,ZxlyDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        btn_wyly = (Button) findViewById(R.id.btn_wyly);
        xm = (TextView) findViewById(R.id.xm);
        sjhm = (EditText) findViewById(R.id.sjhm);
        et_zxly_content = (EditText)findViewById(R.id.et_zxly_content);
        lengthwarn = (TextView)findViewById(R.id.length_warn);
        spinner_lylx = (TitleSpinnerLayout) findViewById(R.id.spinner_lylx);
        et_bt = (EditText)findViewById(R.id.et_bt);
        btn_ckly = (Button)findViewById(R.id.btn_ckly);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_layout_zxly;
    }

    /**
     * Posts with wkfFlag "6" on top of the base params from netapi; the getCertinum value is
     * passed both to the base params and as userid.
     */
    private void sendMsgHttpRequest() {
        String url = "https://gateway.example/miapp/YOUR_APP_ID/gateway";
        RequestParams params = netapi.getBaseRequestParamsWithOpenid("5751", BaseApp.getInstance().getCertinum(), url);
        params.addBodyParameter("wkfFlag","6");
        params.addBodyParameter("userid",BaseApp.getInstance().getCertinum());
        params.addBodyParameter("information", et_zxly_content.getText().toString().trim());
        params.addBodyParameter("user_name", xm.getText().toString().trim());
        params.addBodyParameter("user_contact", sjhm.getText().toString().trim());

        // Type key, type name and subject travel together as one JSON string in info_desc rather
        // than as separate body fields; if a put throws, the object stays partly filled and the
        // request is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("type_key", ""+selecterIndex);
            object.put("type_name", lylx);
            object.put("title", et_bt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("info_desc", object.toString());
        // Shown before the post and kept in mProgressHUD so both callbacks can close it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The HUD is dismissed before parsing. A reply without recode or with malformed
                // JSON shows a dialog telling the user the result is unknown.
                mProgressHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "000000" means success, "299998" and "299992" are handled together, and any
                    // other recode shows the server's msg.
                    if(jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        // msg stays null when the reply has no msg, and that null is what the
                        // later toast or dialog receives.
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");
                        if (recode.equals("000000")) {
                            ToastUtils.showShort(ZxlyActivity.this, msg);
                            // Closing the form after a successful submit returns to whatever
                            // screen started it.
                            finish();
                        }else if(recode.equals("299998")||recode.equals("299992")){
                            // When BaseApp reports an empty user id the failure is shown in place;
                            // otherwise LoginActivity is opened with a bottom-to-top animation.
                            if (BaseApp.getInstance().isUserIdEmpty()) {
                                showMsgDialog(ZxlyActivity.this, "留言失败！！");
                            } else {
                                mProgressHUD.dismiss();
                                Intent intent = new Intent(ZxlyActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.bottom_to_top, 0);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(ZxlyActivity.this, msg);
                        }
                    } else {
                        showMsgDialog(ZxlyActivity.this, "提交结果未知，请在查看留言中确认！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMsgDialog(ZxlyActivity.this, "提交结果未知，请在查看留言中确认！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network failure this callback only closes the HUD; the form and its input
                // stay as they were.
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }
}
