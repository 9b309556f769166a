/*
 * Runs a low-income withdrawal from the signed-in user's account balance. Startup chains two
 * requests: getSeqno stores a serial in channelSeq, then getFxxx loads the prefilled item list.
 * Handler case 1 then splits that list into three ListViews and pulls out phone, bank, balance and
 * maximum-amount fields. The user requests an SMS code, then enters amount, business password and
 * code. Submit runs two blocking POSTs on worker threads in strict order: a password and code
 * check, then the withdrawal itself. Each worker stores its JSON in a shared field and sends
 * message 3, 4 or 5 so the handler reacts on the main thread.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleInfoAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.EncryptionByMD5;
import com.melriza.ykgjj.Common.Util.RSAEncrypt;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen state lives in instance fields that the network callbacks and the handler write.
 * Submission reads those fields later, so nothing can be sent until handler case 1 has filled
 * them.
 */
public class TqywDsrtqActivity extends BaseActivity {
    private static String TAG = "TqywDsrtqActivity";
    private ListView lv_1;
    private ListView lv_2;
    private ListView lv_3;
    private EditTextLayout ywmm;
    private EditTextLayout dxyzm;
    private EditText et_sqje;
    private ScrollView sv;

    private Button tqyw_main_getyzm;
    private Button btn_tj;
    /**
     * mList holds every item from the info response, and the handler rebuilds the three result
     * lists from it. Rows with format "1", "2" and "3" go to lists 1, 2 and 3. Rows with any other
     * format are scanned for field values but never shown.
     */
    private List<CommonBean> mList, resultList1, resultList2, resultList3;

    private TitleInfoAdapter mAdapter1, mAdapter2, mAdapter3;
    private int mStartYear;
    private int mStartMonth;
    private ProgressHUD mProgressHUD;
    /**
     * Values taken from the info response in handler case 1, except channelSeq, which getSeqno
     * sets. sqje is the maximum allowed amount and stays null until case 1 runs, so the submit
     * check depends on the info load having finished.
     */
    private String sjhm, bankaccnum, bankcode, bankname, grzhye, sqje, startDate, procode, channelSeq;
    /**
     * Written on a worker thread just before the matching message is sent, and read in
     * handleMessage once that message arrives. Each request overwrites the previous result.
     */
    private JSONObject resultobject, resultobjectTj;
    /**
     * Countdown bound to the SMS-code button, created anew each time a code is sent.
     */
    private TimeCount timer;
    private Button btn_tqmx;

    /**
     * Uses buttons that findView assigns, so findView must already have run. The chain started by
     * getSeqno has to finish before submission can work.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dsrtq);
        // Starts the load chain getSeqno, then getFxxx, then handler case 1, which fills every
        // field the submission needs.
        getSeqno();//初始化获取流水号
        tqyw_main_getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYzm();
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is reported: empty amount, amount
                // above the maximum, empty password, empty code. For example, with a maximum of
                // "1500.00", an entry of "1500.01" parses as greater, so a toast appears and the
                // field is cleared.
                if ("".equals(et_sqje.getText().toString().trim())) {
                    ToastUtils.showShort(TqywDsrtqActivity.this, "请输入申请提取金额!");
                } else if (Double.parseDouble(et_sqje.getText().toString().trim()) > Double.parseDouble(sqje)) {
                    ToastUtils.showShort(TqywDsrtqActivity.this, "提取金额不能大于" + sqje + "元!");
                    et_sqje.setText("");
                } else if ("".equals(ywmm.getText().toString().trim())) {
                    ToastUtils.showShort(TqywDsrtqActivity.this, "请输入业务办理密码!");
                } else if ("".equals(dxyzm.getText().toString().trim())) {
                    ToastUtils.showShort(TqywDsrtqActivity.this, "请输入短信验证码!");
                } else {
                    // Not cancelable; it is dismissed only by the handler in cases 3, 4 or 5, or
                    // stays up while case 3 hands over to the submit thread.
                    mProgressHUD = ProgressHUD.show(TqywDsrtqActivity.this, "正在处理中...", true, false, null);
                    // The HttpURLConnection calls block, and Android forbids network I/O on the
                    // main thread, so the check runs on a new thread and reports back through
                    // handler.
                    new Thread(dsrjyrunnable).start();
                }

            }
        });
    }

    @Override
    protected void findView() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
        lv_2 = (ListView) findViewById(R.id.lv_2);
        lv_3 = (ListView) findViewById(R.id.lv_3);
        ywmm = (EditTextLayout) findViewById(R.id.ywmm);
        dxyzm = (EditTextLayout) findViewById(R.id.dxyzm);
        et_sqje = (EditText) findViewById(R.id.et_sqje);
        sv = (ScrollView) findViewById(R.id.sv);
        tqyw_main_getyzm = (Button) findViewById(R.id.tqyw_main_getyzm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_tqmx = (Button) findViewById(R.id.btn_tqmx);
        // The business password accepts digits only and is capped at 18 characters through the
        // layout's setMaxLength.
        ywmm.setInputType(InputType.TYPE_CLASS_NUMBER);
        ywmm.setMaxLength(18);
        // The SMS code field uses the phone keypad.
        dxyzm.setInputType(InputType.TYPE_CLASS_PHONE);
        // EditInputFilter limits the amount field to a number with at most two decimals.
        InputFilter[] filters = {new EditInputFilter()};
        et_sqje.setFilters(filters);
    }

    //提交前校验业务密码和短信验证码
    Runnable dsrjyrunnable = new Runnable() {
        @Override
        public void run() {
            String zutetqyyjyurl = "https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91302.json";
            dsrjyPostConnection(zutetqyyjyurl);
        }
    };

    /**
     * The twelve common fields must match the signed content string in dsrjyPostConnection,
     * including buzType "6532". The password is encrypted with the app-level aes helper before
     * sending; the SMS code is sent as typed.
     */
    Map<String, String> getDsrjyParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("centerId", BaseApp.getInstance().getCenterId());
        params.put("userId", BaseApp.getInstance().getUserId_2());
        params.put("usertype", BaseApp.getInstance().getUserType());
        params.put("deviceType", BaseApp.getInstance().getDeviceType());
        params.put("deviceToken", BaseApp.getInstance().getDeviceToken());
        params.put("currenVersion", BaseApp.getInstance().getCurrenVersion());
        params.put("buzType", "6532");
        params.put("channel", BaseApp.getInstance().getChannel());
        params.put("appid", BaseApp.getInstance().getAppId());
        params.put("appkey", BaseApp.getInstance().getAppkey());
        params.put("appToken", BaseApp.getInstance().getAppToken());
        params.put("clientIp", BaseApp.getInstance().getClientIp());
        params.put("busipwd", BaseApp.getInstance().aes.encrypt(ywmm.getText().toString().trim()));
        params.put("rspcode", dxyzm.getText().toString().trim());
        params.put("grzh", BaseApp.getInstance().getSurplusAccount());

        return params;
    }

    /**
     * Builds a form body from getDsrjyParams, signs the common header fields, and POSTs. The
     * parsed JSON goes into resultobject. An HTTP 200 response sends message 3; a non-200 status
     * or any exception sends message 4.
     */
    void dsrjyPostConnection(String url) {
        OutputStream dos = null;
        InputStream is = null;

        Map<String, String> params = getDsrjyParams();

        try {

            // Values are URL-encoded as UTF-8 and keys are added raw, so {a=1, b=x y} becomes
            // "a=1&b=x+y". HashMap order is unspecified, which form decoding does not care about.
            // A null value makes URLEncoder.encode throw, and the outer catch turns that into
            // message 4.
            StringBuilder sb = new StringBuilder();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    sb.append('&');
                }
                // Drops the trailing '&'. The isEmpty guard keeps this from running on an empty
                // builder.
                sb.deleteCharAt(sb.length() - 1);
            }
            // After URL-encoding the body is plain ASCII, so its byte count matches the
            // Content-Length set below.
            byte[] data = sb.toString().getBytes();

            // headpara names the signed fields. content must list the same twelve fields in the
            // same order with the same raw values, unencoded, as the body. Change both together,
            // including the buzType literal.
            String headpara = "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp";
            // Any field value here that differs from the one put in getDsrjyParams makes the
            // signed string differ from the body.
            String content = "centerId=" + BaseApp.getInstance().getCenterId() +
                    "&userId=" + BaseApp.getInstance().getUserId_2() +
                    "&usertype=" + BaseApp.getInstance().getUserType() +
                    "&deviceType=" + BaseApp.getInstance().getDeviceType() +
                    "&deviceToken=" + BaseApp.getInstance().getDeviceToken() +
                    "&currenVersion=" + BaseApp.getInstance().getCurrenVersion() +
                    "&buzType=" + "6532" +
                    "&channel=" + BaseApp.getInstance().getChannel() +
                    "&appid=" + BaseApp.getInstance().getAppId() +
                    "&appkey=" + BaseApp.getInstance().getAppkey() +
                    "&appToken=" + BaseApp.getInstance().getAppToken() +
                    "&clientIp=" + BaseApp.getInstance().getClientIp();

            URL url1 = new URL(url);
            HttpURLConnection urlcon = (HttpURLConnection) url1.openConnection();
            // Five seconds to connect, then up to 120 seconds waiting for the response.
            urlcon.setConnectTimeout(5000);  //设置连接超时为5秒
            urlcon.setReadTimeout(120000);
            urlcon.setRequestMethod("POST");
            urlcon.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlcon.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            urlcon.setRequestProperty("headpara", headpara);
            // The content string is MD5-hashed, the hash string's bytes are signed with the
            // private key, and the result is Base64-encoded. Flag 0 is Base64.DEFAULT, which
            // inserts line breaks, so those are stripped; a header value must stay on one line.
            urlcon.setRequestProperty("headparaMD5", Base64.encodeToString(
                    RSAEncrypt
                            .encryptPrivateSignature(
                                    RSAEncrypt
                                            .loadPrivateKey(RSA_PRIVATE_KEY),
                                    EncryptionByMD5
                                            .getMD5(content.getBytes()).getBytes()), 0)
                    .replaceAll("\n", ""));
            // Sends the app's stored session cookie with the request.
            urlcon.setRequestProperty("Cookie", BaseApp.getInstance().getCookieKey());
            // Output must be enabled before getOutputStream, or the body cannot be written.
            urlcon.setDoOutput(true);
            dos = urlcon.getOutputStream();
            dos.write(data);
            dos.flush();
            StringBuffer sb1 = new StringBuffer();
            // getResponseCode sends the request and waits for the status line; only HTTP 200 is
            // parsed.
            int resultcode = urlcon.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resultcode) {
                is = urlcon.getInputStream();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                is, "utf-8"));
                String ss = null;
                while ((ss = br.readLine()) != null) {
                    // Lines are rejoined with "\n", which JSON parsing ignores between tokens.
                    sb1.append(ss).append("\n");
                }
                br.close();
                // A body that is not a JSON object throws JSONException here, which the catch
                // below reports as message 4.
                resultobject = new JSONObject(sb1.toString());
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        } finally {
            try {
                if (dos != null) dos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    //提取业务提交
    Runnable dsrtjrunnable = new Runnable() {
        @Override
        public void run() {
            String zutetqyytjurl = "https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91219.json";
            dsrtjPostConnection(zutetqyytjurl);
        }
    };

    /**
     * Combines account data from BaseApp with the fields set in handler case 1 and channelSeq from
     * getSeqno. Any of those still null makes URLEncoder.encode throw, which becomes message 4.
     * The amount is sent once encrypted as money and twice as typed, as drawamt and inputamt;
     * procode fills both procode and drawreasoncode1.
     */
    Map<String, String> getDsrtjParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("centerId", BaseApp.getInstance().getCenterId());
        params.put("userId", BaseApp.getInstance().getUserId_2());
        params.put("usertype", BaseApp.getInstance().getUserType());
        params.put("deviceType", BaseApp.getInstance().getDeviceType());
        params.put("deviceToken", BaseApp.getInstance().getDeviceToken());
        params.put("currenVersion", BaseApp.getInstance().getCurrenVersion());
        // Must match the "6518" in the signed content string of dsrtjPostConnection.
        params.put("buzType", "6518");
        params.put("channel", BaseApp.getInstance().getChannel());
        params.put("appid", BaseApp.getInstance().getAppId());
        params.put("appkey", BaseApp.getInstance().getAppkey());
        params.put("appToken", BaseApp.getInstance().getAppToken());
        params.put("clientIp", BaseApp.getInstance().getClientIp());
        params.put("grzh", BaseApp.getInstance().getSurplusAccount());
        params.put("zjhm", BaseApp.getInstance().getCertinum());
        params.put("xingming", BaseApp.getInstance().getUserName());
        params.put("linkphone", sjhm);
        params.put("payeebankacc0", bankaccnum);
        params.put("payeebankaccnm0", BaseApp.getInstance().getUserName());
        params.put("payeebankcode", bankcode);
        params.put("payeebankname", bankname);
        params.put("payerbankcode", bankcode);
        params.put("agentop", "5555");
        params.put("approveop", "5555");
        params.put("authop", "5555");
        params.put("chkop", "5555");
        params.put("inputop", "5555");
        params.put("paperrelation", "01");
        params.put("porttype", "2");
        params.put("settlemode", "5");
        params.put("stepseqno", "5");
        params.put("tqyy", "026");
        params.put("drawreason", "026");
        params.put("drawcanflag", "0");
        params.put("firstflag", "2");
        params.put("grzhye", grzhye);
        // Reads the amount straight from the EditText, so the value sent is whatever passed the
        // checks in the submit click handler.
        params.put("money", BaseApp.getInstance().aes.encrypt(et_sqje.getText().toString().trim()));
        params.put("procode", procode);
        params.put("drawreasoncode1", procode);
        params.put("channelSeq", channelSeq);
        params.put("drawamt", et_sqje.getText().toString().trim());
        params.put("inputamt", et_sqje.getText().toString().trim());


        return params;
    }

    /**
     * Same request and signing sequence as dsrjyPostConnection, with this step's parameters. The
     * Content-Type also declares utf-8, the result goes into resultobjectTj, and success sends
     * message 5.
     */
    void dsrtjPostConnection(String url) {
        OutputStream dos = null;
        InputStream is = null;

        Map<String, String> params = getDsrtjParams();

        try {

            StringBuilder sb = new StringBuilder();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    sb.append('&');
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            byte[] data = sb.toString().getBytes();

            String headpara = "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp";
            // Signed with buzType "6518"; keep it equal to the body value in getDsrtjParams.
            String content = "centerId=" + BaseApp.getInstance().getCenterId() +
                    "&userId=" + BaseApp.getInstance().getUserId_2() +
                    "&usertype=" + BaseApp.getInstance().getUserType() +
                    "&deviceType=" + BaseApp.getInstance().getDeviceType() +
                    "&deviceToken=" + BaseApp.getInstance().getDeviceToken() +
                    "&currenVersion=" + BaseApp.getInstance().getCurrenVersion() +
                    "&buzType=" + "6518" +
                    "&channel=" + BaseApp.getInstance().getChannel() +
                    "&appid=" + BaseApp.getInstance().getAppId() +
                    "&appkey=" + BaseApp.getInstance().getAppkey() +
                    "&appToken=" + BaseApp.getInstance().getAppToken() +
                    "&clientIp=" + BaseApp.getInstance().getClientIp();

            URL url1 = new URL(url);
            HttpURLConnection urlcon = (HttpURLConnection) url1.openConnection();
            urlcon.setConnectTimeout(5000);  //设置连接超时为5秒
            urlcon.setReadTimeout(120000);
            urlcon.setRequestMethod("POST");
            urlcon.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded" + "; charset=" + "utf-8");
            urlcon.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            urlcon.setRequestProperty("headpara", headpara);
            urlcon.setRequestProperty("headparaMD5", Base64.encodeToString(
                    RSAEncrypt
                            .encryptPrivateSignature(
                                    RSAEncrypt
                                            .loadPrivateKey(RSA_PRIVATE_KEY),
                                    EncryptionByMD5
                                            .getMD5(content.getBytes()).getBytes()), 0)
                    .replaceAll("\n", ""));
            urlcon.setRequestProperty("Cookie", BaseApp.getInstance().getCookieKey());
            urlcon.setDoOutput(true);
            dos = urlcon.getOutputStream();
            dos.write(data);
            dos.flush();
            StringBuffer sb1 = new StringBuffer();
            int resultcode = urlcon.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resultcode) {
                is = urlcon.getInputStream();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                is, "utf-8"));
                String ss = null;
                while ((ss = br.readLine()) != null) {
                    sb1.append(ss).append("\n");
                }
                br.close();
                // Stored for handler case 5; a non-JSON body throws here and becomes message 4.
                resultobjectTj = new JSONObject(sb1.toString());
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        } finally {
            try {
                if (dos != null) dos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Created with the no-argument Handler constructor on the main thread, so handleMessage runs
     * there. This is the only place the worker results touch views. Message 1 comes from getFxxx;
     * 3, 4 and 5 come from the two POST workers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://初始化
                    break;
                case 1://初始化信息
                    // Case 1 runs after getFxxx stores mList. It reveals the form, rebuilds all
                    // three lists and extracts submission fields.
                    sv.setVisibility(View.VISIBLE);
                    resultList1 = new ArrayList<>();
                    resultList2 = new ArrayList<>();
                    resultList3 = new ArrayList<>();
                    // The fixed reason row goes into list 2 before any server rows, so it is shown
                    // first. The ID-number row is added to list 1 after the loop, so it is shown
                    // last.
                    CommonBean zf = new CommonBean();
                    zf.setTitle("提取原因");
                    zf.setInfo("低收入提取");
                    resultList2.add(zf);
                    CommonBean sfz = new CommonBean();
                    sfz.setTitle("证件号码");
                    sfz.setInfo(BaseApp.getInstance().getCertinum());
                    // Display placement by format and field extraction by name are independent, so
                    // one row can be both shown and captured. If a name appears twice, the later
                    // row's value wins.
                    for (int i = 0; i < mList.size(); i++) {
                        if ("1".equals(mList.get(i).getFormat())) {
                            resultList1.add(mList.get(i));
                        } else if ("2".equals(mList.get(i).getFormat())) {
                            resultList2.add(mList.get(i));
                        } else if ("3".equals(mList.get(i).getFormat())) {
                            resultList3.add(mList.get(i));
                        }

                        if ("sjhm".equals(mList.get(i).getName())) {
                            sjhm = mList.get(i).getInfo();
                        } else if ("bankaccnum".equals(mList.get(i).getName())) {
                            bankaccnum = mList.get(i).getInfo();
                        } else if ("bankcode".equals(mList.get(i).getName())) {
                            bankcode = mList.get(i).getInfo();
                        } else if ("bankname".equals(mList.get(i).getName())) {
                            bankname = mList.get(i).getInfo();
                        } else if ("grzhye".equals(mList.get(i).getName())) {
                            grzhye = mList.get(i).getInfo();
                        } else if ("drawamt".equals(mList.get(i).getName())) {
                            // drawamt sets both the hint and sqje, the upper bound the submit
                            // handler compares against. Without a drawamt row sqje stays null.
                            et_sqje.setHint("本次可提取最大金额" + mList.get(i).getInfo() + "元");
                            sqje = mList.get(i).getInfo();
                        }
                    }
                    resultList1.add(sfz);
                    Calendar cal = Calendar.getInstance();
                    mStartYear = cal.get(Calendar.YEAR);
                    mStartMonth = cal.get(Calendar.MONTH);
                    // Calendar.MONTH is zero-based, so one is added and single digits are
                    // zero-padded. Month index 8 gives "09" and index 10 gives "11", so startDate
                    // is the four-digit year followed by a two-digit month.
                    startDate = mStartYear + "" + ((mStartMonth + 1) < 10 ? "0" + (mStartMonth + 1) : (mStartMonth + 1));
                    // Account number, then the year-month from above, then the literal "026". The
                    // result is sent as procode and drawreasoncode1.
                    procode = BaseApp.getInstance().getSurplusAccount() + startDate + "026";
                    mAdapter1 = new TitleInfoAdapter(TqywDsrtqActivity.this, resultList1);
                    mAdapter2 = new TitleInfoAdapter(TqywDsrtqActivity.this, resultList2);
                    mAdapter3 = new TitleInfoAdapter(TqywDsrtqActivity.this, resultList3);
                    lv_1.setAdapter(mAdapter1);
                    lv_2.setAdapter(mAdapter2);
                    lv_3.setAdapter(mAdapter3);
                    // Each list is resized only after its adapter is set, since the sizing reads
                    // the adapter's rows.
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    Utils.setListViewHeightBasedOnChildren(lv_3);
                    break;
                // Reads the check result. On recode 000000 it starts the submit thread and leaves
                // the dialog showing. On 299998 it shows the timeout dialog, and on any other code
                // the server's msg. A null result or missing recode shows a generic failure.
                case 3:
                    try {
                        if (resultobject != null) {
                            if (resultobject.has("recode")) {
                                String code = resultobject.getString("recode");
                                String msg1 = "";
                                if (resultobject.has("msg")) {
                                    msg1 = resultobject.getString("msg");
                                }
                                if (code.equals("000000")) {
                                    // The second POST starts only here, so a withdrawal is never
                                    // submitted without a passed check.
                                    new Thread(dsrtjrunnable).start();
                                } else if (code.equals("299998")) {
                                    mProgressHUD.dismiss();
                                    showTimeoutDialog(TqywDsrtqActivity.this, msg1);
                                } else {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(TqywDsrtqActivity.this, msg1);
                                }
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressHUD.dismiss();
                        showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                    }
                    break;
                // Shared by both workers for non-200 responses, exceptions and unparsable bodies.
                case 4://http请求失败
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                    break;
                // Reads the submission result with the same recode rules as case 3. On success it
                // opens the result screen with the bank name, account and entered amount; this
                // activity is not finished.
                case 5://提取业务提交结果
                    try {
                        if (resultobjectTj != null) {
                            if (resultobjectTj.has("recode")) {
                                String code = resultobjectTj.getString("recode");
                                String msg1 = "";
                                if (resultobjectTj.has("msg")) {
                                    msg1 = resultobjectTj.getString("msg");
                                }
                                if (code.equals("000000")) {
                                    mProgressHUD.dismiss();
                                    Intent intent1 = new Intent(TqywDsrtqActivity.this, YwblResultActivity.class);
                                    intent1.putExtra("title", "低收入提取");
                                    intent1.putExtra("bankname", bankname);
                                    intent1.putExtra("bankaccnum", bankaccnum);
                                    intent1.putExtra("tqje", et_sqje.getText().toString().trim());
                                    startActivity(intent1);
                                } else if (code.equals("299998")) {
                                    mProgressHUD.dismiss();
                                    showTimeoutDialog(TqywDsrtqActivity.this, msg1);
                                } else {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(TqywDsrtqActivity.this, msg1);
                                }
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressHUD.dismiss();
                        showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                    }
                    break;
            }
        }
    };


    /**
     * 获取流水号
     */
    private void getSeqno() {
        mProgressHUD = ProgressHUD.show(TqywDsrtqActivity.this, "请稍候...", false, false, null);
        netapi.getSeqno(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean b) {
                // Errors are classified by the exception's text. Connection failures and timeouts
                // get a specific dialog; any other error only closes the progress dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.has("recode")) {
                        String code = jObject.getString("recode");
                        String msg = null;
                        if (jObject.has("msg")) {
                            msg = jObject.getString("msg");
                        }
                        if (code.equals("000000")) {//成功获取流水号信息
                            // If "instance" is absent, channelSeq stays as it was but getFxxx is
                            // still called.
                            if (jObject.has("instance")) {
                                channelSeq = jObject.getString("instance");
                            }
                            getFxxx();
                        } else if (code.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(TqywDsrtqActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywDsrtqActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, "网络请求失败！");
                }

                super.onSuccess(result);
            }
        });
    }

    /**
     * Follows the InputFilter contract: the returned text replaces source[start, end), so ""
     * rejects the typed text. Returning dest.subSequence(dstart, dend) keeps the text that would
     * have been overwritten. When typing at a cursor, dstart equals dend, so both return an empty
     * string.
     */
    class EditInputFilter implements InputFilter {
        private final String ZERO = "0";
        /**
         * Upper bound for the whole amount, 2147483647.
         */
        private final int MAX_VALUE = Integer.MAX_VALUE;
        /**
         * 小数点后的位数
         */
        private final int POINTER_LENGTH = 2;

        private final String POINTER = ".";
        /**
         * 正则表达式
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String sourceText = source.toString();
            String destText = dest.toString();


            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            //只允许输入数字和小数点
            Matcher matcher = mPattern.matcher(source);

            //已经存在小数点的情况下，只能输入小数
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(source)) { //只能输入一个小数点
                        return "";
                    }
                }

                //验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }

            } else {
                //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点
                if (!matcher.matches()) {
                    return "";
                } else {
                    if ((POINTER.equals(source) && TextUtils.isEmpty(destText))) {
                        return "";
                    }
                }

                //首位为0时只能接着输入小数点
                if ((ZERO.equals(destText) && !POINTER.equals(sourceText))) {
                    return "";
                }
            }

            // The new value is judged as if the source were appended at the end, whatever the
            // cursor position.
            String sumText = destText + sourceText;
            //验证输入金额的大小
            double sumDouble = Double.parseDouble(sumText);
            // Any result above Integer.MAX_VALUE is refused by keeping the existing text.
            if (sumDouble > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }

            // On acceptance this returns the replaced text plus the new text; for a plain
            // insertion, where dstart equals dend, that is just sourceText.
            return dest.subSequence(dstart, dend) + sourceText;
        }
    }

    /**
     * Loads the prefilled form data (buzType "6531", reason "026"), signed the same way as the
     * POST helpers, through xUtils' asynchronous post. On 000000 it stores the decoded list in
     * mList and sends message 1 so handler case 1 builds the screen.
     */
    private void getFxxx() {
        RequestParams params = new RequestParams("https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91309.json");
        String headpara = "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp";
        // The signed content uses buzType "6531", matching the body parameter below; change the
        // two together.
        String content = "centerId=" + BaseApp.getInstance().getCenterId() +
                "&userId=" + BaseApp.getInstance().getUserId_2() +
                "&usertype=" + BaseApp.getInstance().getUserType() +
                "&deviceType=" + BaseApp.getInstance().getDeviceType() +
                "&deviceToken=" + BaseApp.getInstance().getDeviceToken() +
                "&currenVersion=" + BaseApp.getInstance().getCurrenVersion() +
                "&buzType=" + "6531" +
                "&channel=" + BaseApp.getInstance().getChannel() +
                "&appid=" + BaseApp.getInstance().getAppId() +
                "&appkey=" + BaseApp.getInstance().getAppkey() +
                "&appToken=" + BaseApp.getInstance().getAppToken() +
                "&clientIp=" + BaseApp.getInstance().getClientIp();
        params.addHeader("headpara", headpara);
        params.addHeader("headparaMD5", Base64.encodeToString(
                RSAEncrypt
                        .encryptPrivateSignature(
                                RSAEncrypt
                                        .loadPrivateKey(RSA_PRIVATE_KEY)
                                , EncryptionByMD5
                                        .getMD5(content.getBytes()).getBytes()), Base64.DEFAULT)
                .replaceAll("\n", ""));
        params.addBodyParameter("centerId", BaseApp.getInstance().getCenterId());
        params.addBodyParameter("userId", BaseApp.getInstance().getUserId_2());
        params.addBodyParameter("usertype", BaseApp.getInstance().getUserType());
        params.addBodyParameter("deviceType", BaseApp.getInstance().getDeviceType());
        params.addBodyParameter("deviceToken", BaseApp.getInstance().getDeviceToken());
        params.addBodyParameter("currenVersion", BaseApp.getInstance().getCurrenVersion());
        params.addBodyParameter("buzType", "6531");
        params.addBodyParameter("channel", BaseApp.getInstance().getChannel());
        params.addBodyParameter("appid", BaseApp.getInstance().getAppId());
        params.addBodyParameter("appkey", BaseApp.getInstance().getAppkey());
        params.addBodyParameter("appToken", BaseApp.getInstance().getAppToken());
        params.addBodyParameter("clientIp", BaseApp.getInstance().getClientIp());
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("drawreason", "026");
        // The connect timeout here is 60 seconds, unlike the 5 seconds of the hand-built
        // connections.
        params.setConnectTimeout(60000);
        params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonObject obj = parser.parse(result).getAsJsonObject();
                // A missing recode becomes "" and falls into the final branch, which shows msg;
                // that may also be "".
                String code = obj.has("recode") ? obj.get("recode").getAsString() : "";
                String msg = obj.has("msg") ? obj.get("msg").getAsString() : "";
                if (code.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic type ArrayList<CommonBean>, which
                    // would otherwise be erased, so Gson builds CommonBean items.
                    mList = gson.fromJson(obj.get("result"), new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    // mList is assigned before the message is sent, so case 1 always sees the new
                    // list.
                    handler.sendEmptyMessage(1);
                } else if (code.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(TqywDsrtqActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywDsrtqActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Requests an SMS code (buzType "6533") for the phone number sjhm taken from the info
     * response. If the info load has not finished, sjhm is still null. The countdown on the button
     * starts only after the server confirms with 000000.
     */
    private void getYzm() {
        mprogressHUD = ProgressHUD.show(TqywDsrtqActivity.this, "请稍候...", 6000L, null);
        RequestParams params = new RequestParams("https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91303.json");
        String headpara = "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp";
        // Signed with buzType "6533", the same value as the body parameter below.
        String content = "centerId=" + BaseApp.getInstance().getCenterId() +
                "&userId=" + BaseApp.getInstance().getUserId_2() +
                "&usertype=" + BaseApp.getInstance().getUserType() +
                "&deviceType=" + BaseApp.getInstance().getDeviceType() +
                "&deviceToken=" + BaseApp.getInstance().getDeviceToken() +
                "&currenVersion=" + BaseApp.getInstance().getCurrenVersion() +
                "&buzType=" + "6533" +
                "&channel=" + BaseApp.getInstance().getChannel() +
                "&appid=" + BaseApp.getInstance().getAppId() +
                "&appkey=" + BaseApp.getInstance().getAppkey() +
                "&appToken=" + BaseApp.getInstance().getAppToken() +
                "&clientIp=" + BaseApp.getInstance().getClientIp();
        params.addHeader("headpara", headpara);
        params.addHeader("headparaMD5", Base64.encodeToString(
                RSAEncrypt
                        .encryptPrivateSignature(RSAEncrypt.loadPrivateKey(RSA_PRIVATE_KEY)
                                , EncryptionByMD5
                                        .getMD5(content.getBytes()).getBytes()), Base64.DEFAULT)
                .replaceAll("\n", ""));
        params.addBodyParameter("centerId", BaseApp.getInstance().getCenterId());
        params.addBodyParameter("userId", BaseApp.getInstance().getUserId_2());
        params.addBodyParameter("usertype", BaseApp.getInstance().getUserType());
        params.addBodyParameter("deviceType", BaseApp.getInstance().getDeviceType());
        params.addBodyParameter("deviceToken", BaseApp.getInstance().getDeviceToken());
        params.addBodyParameter("currenVersion", BaseApp.getInstance().getCurrenVersion());
        params.addBodyParameter("buzType", "6533");
        params.addBodyParameter("channel", BaseApp.getInstance().getChannel());
        params.addBodyParameter("appid", BaseApp.getInstance().getAppId());
        params.addBodyParameter("appkey", BaseApp.getInstance().getAppkey());
        params.addBodyParameter("appToken", BaseApp.getInstance().getAppToken());
        params.addBodyParameter("clientIp", BaseApp.getInstance().getClientIp());
        params.addBodyParameter("xingming", BaseApp.getInstance().getUserName());
        params.addBodyParameter("sjhm", sjhm);
        // Fixed text sent as the reason for the code: online low-income withdrawal for an
        // individual.
        params.addBodyParameter("errreason", "个人网上低收入提取");
        params.setConnectTimeout(60000);
        params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean b) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(TqywDsrtqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(TqywDsrtqActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // Unlike getFxxx, this callback reads recode and msg without has() checks, so it
                // expects both keys in every response.
                mprogressHUD.dismiss();
                JsonParser parser = new JsonParser();
                JsonObject obj = parser.parse(result).getAsJsonObject();
                String code = obj.get("recode").getAsString();
                String msg = obj.get("msg").getAsString();
                if (code.equals("000000")) {
                    // The timer is created with a 60000 ms span and a 1000 ms interval, bound to
                    // the code button, and replaces any earlier timer in the field.
                    timer = new TimeCount(TqywDsrtqActivity.this, 60000, 1000, tqyw_main_getyzm, "1");
                    timer.start();
                } else if (code.equals("299998")) {
                    showTimeoutDialog(TqywDsrtqActivity.this, msg);
                } else {
                    showMsgDialog(TqywDsrtqActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Supplies the layout that findView looks up its views in.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_tqyw_dsr;
    }
}
