/*
 * Lets a signed-in user choose a service window, a business type and a specific business, then
 * fetches an evaluation page and opens it. initParams shows the user's name, ID number and phone
 * from BaseApp and the department from the launching intent, then calls getDic. getDic sends a
 * signed Volley POST and parses its "result" into codeList for showSelectView. showSelectView
 * fills the window and business spinners, and picking a business makes showYwlx refill the
 * specific-business spinner from that business's items. The submit button rejects any spinner left
 * on its placeholder, then HcpUtil fetches the page URL, which returns through handler and opens
 * PjActivity.
 */
package com.melriza.ykgjj.Activity.zxkf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Bean.CodeDetailBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.EncryptionByMD5;
import com.melriza.ykgjj.Common.Util.RSAEncrypt;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.ProgressHUD;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 办事窗口及业务选择
 */
public class HcpOneActivity extends BaseActivity {
    public static final String TAG = "HcpOneActivity";

    private HorizontalTitleValue htXm;//姓名
    private HorizontalTitleValue htZjhm;//证件号码
    private HorizontalTitleValue htSj;//手机
    private HorizontalTitleValue htBsbm;//办事部门
    private Spinner spBsck;//办事窗口
    private Spinner spBlyw;//办理业务
    private Spinner spJtyw;//具体业务
    private Button btnTj;
    /**
     * Items of the business currently chosen in spBlyw; replaced on each real selection there.
     */
    private List<CodeDetailBean.ItemBean> itemBeanList;
    /**
     * Each name list runs in step with its code list: index 0 holds the placeholder "请选择" with
     * code "", so a spinner position is also the list index of its name and code.
     */
    private List<String> ywNameList;
    private List<String> ywCodeList;
    private List<String> jtywNameList;
    private List<String> jtywCodeList;
    private List<String> bmCodeList;
    private List<String> bmNameList;
    private List<String> ckCodeList;
    private List<String> ckNameList;
    /**
     * Dictionary groups parsed from the "result" field of getDic's reply; each group has a type
     * and an info list.
     */
    private List<CodeDetailBean> codeList;
    /**
     * Code at the selected spJtyw position; "" while the placeholder is selected.
     */
    private String jtywlx;//具体业务类型
    private String jtywmc;//具体业务名称
    /**
     * Code of the selected window; "" while the placeholder is selected.
     */
    private String ck;//窗口

    private String glb;//管理部
    private String glbcode;//管理部code码
    /**
     * Created lazily by getDic and reused across calls; onDestroy stops it so its threads end with
     * the activity.
     */
    private RequestQueue dicQueue;

    @Override
    protected void findView() {
        htXm = (HorizontalTitleValue) findViewById(R.id.xm);
        htZjhm = (HorizontalTitleValue) findViewById(R.id.zjhm);
        htSj = (HorizontalTitleValue) findViewById(R.id.sj);
        spBsck = (Spinner) findViewById(R.id.spinner_bsck);
        spBlyw = (Spinner) findViewById(R.id.spinner_blyw);
        spJtyw = (Spinner) findViewById(R.id.spinner_jtyw);
        btnTj = (Button) findViewById(R.id.btn_tj);
        htBsbm = (HorizontalTitleValue) findViewById(R.id.bsbm);
    }

    /**
     * Message what 1 means HcpUtil has finished, with obj holding the page URL. HcpUtil's error
     * path also sends what 1 but with no obj, so PjActivity then receives a null "url" extra.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(HcpOneActivity.this, PjActivity.class);
                intent.putExtra("url", (String) msg.obj);
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_hcp_one;
    }

    /**
     * Created in initParams; null before that.
     */
    private HcpUtil hcpUtil;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        ViewUtils.inject(this);
        htXm.setValue(BaseApp.getInstance().getUserName());
        htSj.setValue(BaseApp.getInstance().getPhone());
        htZjhm.setValue(BaseApp.getInstance().getCertinum());
        // Both extras come from the launching intent and are null if absent; glb is only shown in
        // htBsbm.
        glb = getIntent().getStringExtra("glb");
        glbcode = getIntent().getStringExtra("glbcode");
        htBsbm.setValue(glb);
        // Passing handler here is what routes HcpUtil's result back to this screen.
        hcpUtil = new HcpUtil(this, handler);

        // Runs before the listener is set, but the spinners have no adapters until the dictionary
        // reply arrives.
        getDic();

        btnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder in every list, so it means nothing is chosen;
                // checks run in screen order and stop at the first missing choice.
                if (spBsck.getSelectedItemPosition() == 0) {
                    Toast.makeText(HcpOneActivity.this,"请选择办事窗口",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (spBlyw.getSelectedItemPosition() == 0) {
                    Toast.makeText(HcpOneActivity.this,"请选择办理业务",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (spJtyw.getSelectedItemPosition() == 0) {
                    Toast.makeText(HcpOneActivity.this,"请选具体",Toast.LENGTH_SHORT).show();
                    return;
                }
                // httpRequestGetPage builds its request body from BaseApp data and this activity
                // only.
                hcpUtil.httpRequestGetPage(HcpOneActivity.this);
            }
        });
    }

    /**
     * 获取 业务类型
     */
    private void getDic() {
        // Every branch below dismisses this HUD: no connection, each recode branch, a missing
        // recode, a parse exception and a Volley error.
        mprogressHUD = ProgressHUD.show(this, "正在处理中...", true, false, null);
        ConnectionChecker cc = new ConnectionChecker(this);
        // With no connection the HUD just closes; no request is sent and no message is shown.
        if (!cc.Check()) {
            mprogressHUD.dismiss();
        } else {
            StringRequest post = new StringRequest(Request.Method.POST, HTTP_HCP_DIC,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject ob = new JSONObject(s);
                                String recode;
                                // A reply without "recode" is treated as a failed request.
                                if (ob.has("recode")) {
                                    recode = ob.getString("recode");
                                    String msg = null;
                                    if (ob.has("msg")) {
                                        msg = ob.getString("msg");
                                    }

                                    JsonParser parser = new JsonParser();
                                    // The spinners are built whenever "result" is present, before
                                    // recode is checked, so an error reply that carries a result
                                    // still fills them.
                                    if (ob.has("result")) {
                                        Gson gson = new Gson();
                                        codeList = new ArrayList<CodeDetailBean>();
                                        codeList = gson.fromJson(ob.getString("result"),new TypeToken<ArrayList<CodeDetailBean>>(){}.getType());
                                        showSelectView();
                                    }

                                    // "000000" only closes the HUD; the spinners were already
                                    // filled above.
                                    if (recode.equals("000000")) {
                                        mprogressHUD.dismiss();
                                    } else if (recode.equals("299998") || recode.equals("100002")) {
                                        mprogressHUD.dismiss();
                                        Toast.makeText(HcpOneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        Intent loginintent = new Intent(HcpOneActivity.this, LoginActivity.class);
                                        startActivityForResult(loginintent, 1);
                                        overridePendingTransition(R.anim.bottom_to_top,0);
                                    } else {
                                        mprogressHUD.dismiss();
                                        Toast.makeText(HcpOneActivity.this, msg, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    mprogressHUD.dismiss();
                                    Toast.makeText(HcpOneActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                mprogressHUD.dismiss();
                                Toast.makeText(HcpOneActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mprogressHUD.dismiss();
                            Toast.makeText(HcpOneActivity.this, "网络请求超时！！！", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // buzType is fixed at "5440" for this dictionary call. The same values, in the
                    // same order, are signed in getHeaders, so a field changed here must also
                    // change in temhead and headpara.
                    Map<String, String> params = new HashMap<>();
                    params.put("centerId", BaseApp.getInstance().getCenterId());
                    params.put("userId", BaseApp.getInstance().getUserId_2());
                    params.put("usertype", BaseApp.getInstance().getUserIdType());
                    params.put("deviceType", BaseApp.getInstance().getDeviceType());
                    params.put("deviceToken", BaseApp.getInstance().getDeviceToken());
                    params.put("currenVersion", BaseApp.getInstance().getCurrenVersion());
                    params.put("buzType", "5440");
                    params.put("channel", BaseApp.getInstance().getChannel());
                    params.put("appid", BaseApp.getInstance().getAppId());
                    params.put("appkey", BaseApp.getInstance().getAppkey());
                    params.put("appToken", BaseApp.getInstance().getAppToken());
                    params.put("clientIp", BaseApp.getInstance().getClientIp());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // headpara names the signed fields in the order they appear in temhead;
                    // headparaMD5 carries the signature over them.
                    Map headParamValuesMap = new HashMap();
                    String headpara = "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp";

                    // key=value pairs joined with "&" in headpara's order; values are joined
                    // unencoded.
                    String temhead = "centerId=" + BaseApp.getInstance().getCenterId() + "&userId="
                            + BaseApp.getInstance().getUserId_2() + "&usertype=" + BaseApp.getInstance().getUserIdType()
                            + "&deviceType=" + BaseApp.getInstance().getDeviceType() + "&deviceToken=" + BaseApp.getInstance().getDeviceToken()
                            + "&currenVersion=" + BaseApp.getInstance().getCurrenVersion() + "&buzType=5440" + "&channel=" + BaseApp.getInstance().getChannel()
                            + "&appid=" + BaseApp.getInstance().getAppId() + "&appkey=" + BaseApp.getInstance().getAppkey() + "&appToken=" + BaseApp.getInstance().getAppToken()
                            + "&clientIp=" + BaseApp.getInstance().getClientIp();

                    // The MD5 string of this text is taken, and its bytes are signed with the RSA
                    // private key.
                    String signSource = temhead;
                    //签名
                    byte[] sign = RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(RSA_PRIVATE_KEY), EncryptionByMD5.getMD5(signSource.getBytes()).getBytes());


                    headParamValuesMap.put("headpara", headpara);
                    // Base64.DEFAULT wraps its output with line breaks, so they are removed to
                    // keep the header value on one line.
                    headParamValuesMap.put("headparaMD5", Base64.encodeToString(sign, Base64.DEFAULT).replaceAll("\n", ""));

                    return headParamValuesMap;
                }
            };
            // A 180000 ms (3 minute) timeout with 0 retries and backoff 1.0, so a slow server is
            // waited on once and the request is never re-sent.
            post.setRetryPolicy(
                    new DefaultRetryPolicy(
                            180000 * 1,
                            0,
                            1.0F));
            if (dicQueue == null) {
                dicQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
            }
            dicQueue.add(post);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before super.onDestroy and clears it, so a later getDic would build a
        // new one.
        if (dicQueue != null) {
            dicQueue.stop();
            dicQueue = null;
        }
        super.onDestroy();
    }
    /**
     * 1.办事窗口
     * 2.办理业务
     * 3.具体业务
     */
    private void showSelectView() {

        bmCodeList = new ArrayList<>();
        bmNameList = new ArrayList<>();
        bmCodeList.add("");
        bmNameList.add("请选择");

        ckNameList = new ArrayList<>();
        ckCodeList = new ArrayList<>();
        ckCodeList.add("");
        ckNameList.add("请选择");

        ywNameList = new ArrayList<>();
        ywCodeList = new ArrayList<>();
        ywCodeList.add("");
        ywNameList.add("请选择");

        // Only groups typed "ck" (windows) and "ywlx" (businesses) are used; groups of other types
        // are skipped.
        for (int i = 0; i < codeList.size(); i++) {
          if ("ck".equals(codeList.get(i).getType())) {
                for (int j = 0; j < codeList.get(i).getInfo().size(); j++) {
                    ckNameList.add(codeList.get(i).getInfo().get(j).getName());
                    ckCodeList.add(codeList.get(i).getInfo().get(j).getCode());
                }
                // The adapter shows ckNameList itself, so its positions match ckCodeList.
                ArrayAdapter<String> ckAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ckNameList);
                spBsck.setAdapter(ckAdapter);

                spBsck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ((TextView)view).setGravity(0x15);//文字在spinner中右对齐
                        ((TextView)view).setTextSize(15);
                        // Reads the code at the same index as the shown name.
                        ck = ckCodeList.get(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else if ("ywlx".equals(codeList.get(i).getType())) {
                // allItemList keeps each business's item list at that business's info index j; it
                // is final so the listener below can read it.
                itemBeanList = new ArrayList<>();
                final List<List<CodeDetailBean.ItemBean>> allItemList = new ArrayList<>();
                for (int j = 0; j < codeList.get(i).getInfo().size(); j++) {
                    ywNameList.add(codeList.get(i).getInfo().get(j).getName());
                    ywCodeList.add(codeList.get(i).getInfo().get(j).getCode());
                    allItemList.add(codeList.get(i).getInfo().get(j).getItem());
                }
                ArrayAdapter<String> ywAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ywNameList);
                spBlyw.setAdapter(ywAdapter);
                spBlyw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ((TextView)view).setGravity(0x15);//文字在spinner中右对齐
                        ((TextView)view).setTextSize(15);
                        // The specific-business lists are reset to just the placeholder on every
                        // selection, and showYwlx refills them for a real business.
                        jtywNameList = new ArrayList<>();
                        jtywCodeList = new ArrayList<>();
                        jtywCodeList.add("");
                        jtywNameList.add("请选择");

                        // Position p maps to allItemList.get(p - 1) because of the placeholder;
                        // for example, the second business, at position 2, uses
                        // allItemList.get(1).
                        if (position > 0) {
                            itemBeanList = allItemList.get(position - 1);
                            showYwlx(itemBeanList);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

    }

    /**
     * Rebuilds the specific-business lists as the placeholder followed by the items, in order. The
     * new adapter puts spJtyw back on the placeholder, so the user must choose a specific business
     * again after changing the business.
     */
    private void showYwlx(final List<CodeDetailBean.ItemBean> list) {
        jtywNameList = new ArrayList<>();
        jtywCodeList = new ArrayList<>();
        jtywCodeList.add("");
        jtywNameList.add("请选择");
        for (int i = 0; i < list.size(); i++) {
            jtywNameList.add(list.get(i).getName());
            jtywCodeList.add(list.get(i).getCode());
        }
        ArrayAdapter<String> ywAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, jtywNameList);
        spJtyw.setAdapter(ywAdapter);
        spJtyw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)view).setGravity(0x15);//文字在spinner中右对齐
                ((TextView)view).setTextSize(15);
                // Code and name are read from the same position; the placeholder gives "" and
                // "请选择".
                jtywlx = jtywCodeList.get(position);
                jtywmc = jtywNameList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
