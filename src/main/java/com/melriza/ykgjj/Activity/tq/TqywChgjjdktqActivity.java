/*
 * Runs a withdrawal-request screen as a chain of signed form POSTs. First a sequence number is
 * fetched, then account details are loaded and shown, and on submit a verification request and
 * then a final submission request run one after another. The details load and the SMS-code request
 * use asynchronous library callbacks. Verification and submission instead run on plain threads
 * with HttpURLConnection and report back through a Handler with message codes 3, 4 and 5. Values
 * picked out of the loaded details, and the sequence number, are kept in fields and reused in
 * later request bodies, so the details must load before the SMS and submit requests can carry
 * them. Each of the four requests built here signs the same twelve header fields, and an input
 * filter keeps the amount a number with at most two decimals.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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
 * 提取业务.偿还公积金贷款提取
 */
public class TqywChgjjdktqActivity extends BaseActivity {


    private static String TAG = "TqywWyftqActivity";

    /**
     * ywmm is the password field and dxyzm the SMS-code field, going by the prompts the submit
     * check shows for them. Both must be non-empty before submit goes on, and their text is read
     * again on the worker thread when the verification body is built.
     */
    private EditTextLayout ywmm, dxyzm;
    /**
     * The amount entry is limited by EditInputFilter and checked against sqje on submit. Its text
     * is read three times into the submission body and once more for the result screen.
     */
    private EditText et_sqje;
    private ScrollView sv;
    /**
     * tqyw_main_getyzm starts the SMS request and is passed to TimeCount for the countdown; btn_tj
     * runs the checks and starts verification.
     */
    private Button tqyw_main_getyzm, btn_tj, btn_tqmx;

    /**
     * Raw rows from the details response, replaced on each successful load and read only in
     * handler case 1.
     */
    private List<CommonBean> mList;
    private ListView lv_1, lv_2, lv_3;
    /**
     * Rows split by format "1", "2" and "3" for the three list views; case 1 rebuilds all three
     * from scratch each time.
     */
    private List<CommonBean> resultList1, resultList2, resultList3;

    private TitleInfoAdapter mAdapter1, mAdapter2, mAdapter3;
    /**
     * Parsed replies of the verification and submission requests. Each is written on a worker
     * thread just before its message is sent and read on the main thread in handler case 3 or 5; a
     * failure that sends message 4 leaves the field as it was.
     */
    private JSONObject resultobject, resultobjectTj;
    /**
     * A new countdown is created on each successful SMS request, replacing the old reference.
     */
    private TimeCount timer;
    /**
     * Filled by handler case 1 from rows whose name matches, except channelSeq, which comes from
     * the "instance" value of the sequence-number reply. A value that never arrives stays null.
     * sqje holds the maximum amount from the drawamt row and bounds the submit check.
     */
    private String sjhm, bankname, bankcode, bankaccnum, grzhye, procode, sqje, channelSeq;
    /**
     * One progress dialog reference reused by each step. The dialog opened on submit stays up
     * across verification and submission, and closes only when case 3 fails, case 4 arrives or
     * case 5 ends.
     */
    public ProgressHUD mProgressHUD;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqyw_chgjjdk;
    }


    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.chgdtq);
        // Starts the load chain as soon as the screen is set up: getSeqno leads into getFxxx,
        // whose reply fills the fields both buttons rely on.
        getSeqno();
        // The buttons used here are assigned in findView, so findView must already have run before
        // initParams.
        tqyw_main_getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYzm();
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so each tap reports one
                // problem at most.
                if ("".equals(et_sqje.getText().toString().trim())) {
                    ToastUtils.showShort(TqywChgjjdktqActivity.this, "请输入申请提取金额!");
                } else if (Double.parseDouble(et_sqje.getText().toString().trim()) > Double.parseDouble(sqje)) {
                    ToastUtils.showShort(TqywChgjjdktqActivity.this, "提取金额不能大于" + sqje + "元!");
                    et_sqje.setText("");
                } else if ("".equals(ywmm.getText().toString().trim())) {
                    ToastUtils.showShort(TqywChgjjdktqActivity.this, "请输入业务办理密码!");
                } else if ("".equals(dxyzm.getText().toString().trim())) {
                    ToastUtils.showShort(TqywChgjjdktqActivity.this, "请输入短信验证码!");
                } else {
                    // This listener never closes the dialog; the handler closes it when the
                    // verification and submission chain ends.
                    mProgressHUD = ProgressHUD.show(TqywChgjjdktqActivity.this, "请稍候...",
                            true, false, null);
                    // The blocking POST runs off the main thread; the thread only posts messages
                    // back, so every view change stays in the handler.
                    new Thread(chgjjdktqjyrunnable).start();
                }
            }
        });

    }

    @Override
    protected void findView() {
        lv_1 = findViewById(R.id.lv_1);
        lv_2 = findViewById(R.id.lv_2);
        lv_3 = findViewById(R.id.lv_3);
        ywmm = findViewById(R.id.ywmm);
        dxyzm = findViewById(R.id.dxyzm);
        et_sqje = findViewById(R.id.et_sqje);
        sv = findViewById(R.id.sv);
        tqyw_main_getyzm = findViewById(R.id.tqyw_main_getyzm);
        btn_tj = findViewById(R.id.btn_tj);
        btn_tqmx = findViewById(R.id.btn_tqmx);
        ywmm.setInputType(2);
        // The password field accepts at most 18 characters.
        ywmm.setMaxLength(18);
        dxyzm.setInputType(3);
        // Only the amount field gets the decimal filter.
        InputFilter[] filters = {new EditInputFilter()};
        et_sqje.setFilters(filters);
    }

    /**
     * Opens the progress dialog and asks netapi for a sequence number. On recode "000000" it
     * stores "instance" as channelSeq and passes to getFxxx with the dialog still open. On
     * "299998" it shows the timeout dialog, and on any other code the server message. A reply with
     * no recode, or one that fails to parse, just closes the dialog.
     */
    private void getSeqno() {
        mProgressHUD = ProgressHUD.show(TqywChgjjdktqActivity.this, "请稍候...", false, false, null);
        netapi.getSeqno(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        if (recode.equals("000000")) {
                            // If "instance" is absent, channelSeq keeps its old value, null on
                            // first load, yet getFxxx still runs.
                            if (object.has("instance"))
                                channelSeq = object.getString("instance");
                            getFxxx();
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(TqywChgjjdktqActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywChgjjdktqActivity.this, msg);
                        }
                    } else {
                        mProgressHUD.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressHUD.dismiss();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error kinds are told apart by searching the exception's toString text. Any other
                // error closes the dialog with no message.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywChgjjdktqActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Wraps the blocking verification POST so it can run on a new Thread; each valid submit tap
     * creates one thread.
     */
    Runnable chgjjdktqjyrunnable = new Runnable() {
        @Override
        public void run() {
            //访问网络获取数据
            chgjjdktqjyPostConnection("https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91302.json");
        }
    };

    /**
     * Builds the verification body: the twelve signed header fields repeated as body fields, the
     * password encrypted with the app's AES helper, the SMS code as typed, and the account.
     * buzType here must equal the "6532" placed in the signed string of chgjjdktqjyPostConnection.
     */
    Map<String, String> getChgjjdktqjyParams() {
        Map<String, String> params = new HashMap<>();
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
        // The password is trimmed before encryption, so leading or trailing spaces never reach the
        // server.
        params.put("busipwd", BaseApp.getInstance().aes.encrypt(ywmm.getText().toString().trim()));
        params.put("rspcode", dxyzm.getText().toString().trim());
        params.put("grzh", BaseApp.getInstance().getSurplusAccount());
        return params;
    }

    /**
     * Sends the verification POST synchronously on the calling thread, so it must not run on the
     * main thread. Its result reaches the screen only through the handler. A 200 reply whose body
     * parses as a JSON object is stored in resultobject and sends 3. A non-200 status or any
     * exception sends 4.
     */
    void chgjjdktqjyPostConnection(String path) {
        OutputStream outStream = null;
        InputStream inStream = null;
        // A null value in this map makes URLEncoder.encode throw inside the try, and the catch
        // turns that into message 4.
        Map<String, String> params = getChgjjdktqjyParams();
        try {
            //拼装参数
            StringBuilder sb = new StringBuilder();
            //如果参数不为空
            if (params != null && !params.isEmpty()) {
                //遍历参数
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    //拼接键值对
                    sb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    // Every pair, the last one included, gets a '&'. Keys are written raw and
                    // values URL-encoded as UTF-8, so {a=1, b=x y} gives "a=1&b=x+y&", and the
                    // trailing '&' is removed below. HashMap keeps no fixed order, so field order
                    // in the body can vary.
                    sb.append('&');
                }
                //去掉最后面一个&
                sb.deleteCharAt(sb.length() - 1);
            }
            //把参数换成byte数组方便传递
            byte[] data = sb.toString().getBytes();
            //拼装路径
            URL url = new URL(path);
            HttpURLConnection conn1 = (HttpURLConnection) url.openConnection();

            // Connecting may take at most 5 s and reading the reply up to 120 s, so the worker
            // thread can block for about two minutes.
            conn1.setConnectTimeout(5 * 1000);
            conn1.setReadTimeout(120 * 1000);
            conn1.setRequestMethod("POST");
            //表单提交
            conn1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // After URL encoding every byte is ASCII, so data.length equals the byte count written
            // below.
            conn1.setRequestProperty("Content-Length", String.valueOf(data.length));


            // Names the fields covered by headparaMD5, in the same order as signstr.
            conn1.setRequestProperty("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");

            //拼接加密串
            String signstr = "centerId=" + BaseApp.getInstance().getCenterId() + "&"
                    + "userId=" + BaseApp.getInstance().getUserId_2() + "&"
                    + "usertype=" + BaseApp.getInstance().getUserType() + "&"
                    + "deviceType=" + BaseApp.getInstance().getDeviceType() + "&"
                    + "deviceToken=" + BaseApp.getInstance().getDeviceToken() + "&"
                    + "currenVersion=" + BaseApp.getInstance().getCurrenVersion() + "&"
                    + "buzType=" + "6532" + "&"
                    + "channel=" + BaseApp.getInstance().getChannel() + "&"
                    + "appid=" + BaseApp.getInstance().getAppId() + "&"
                    + "appkey=" + BaseApp.getInstance().getAppkey() + "&"
                    + "appToken=" + BaseApp.getInstance().getAppToken() + "&"
                    + "clientIp=" + BaseApp.getInstance().getClientIp();

            //先做MD5摘要,再用私钥签名,最后转为base64
            String md5Str = EncryptionByMD5.getMD5(signstr.getBytes());
            // The MD5 text of signstr is signed with the key loaded from RSA_PRIVATE_KEY.
            // Body-only fields such as busipwd, rspcode and grzh are not part of the signed
            // string.
            byte[] signBytes = RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(RSA_PRIVATE_KEY), md5Str.getBytes());
            // Base64.DEFAULT splits output into 76-character lines; removing '\n' keeps the header
            // value on one line.
            String signStr = Base64.encodeToString(signBytes, Base64.DEFAULT).replaceAll("\n", "");

            conn1.setRequestProperty("headparaMD5", signStr);

            // The cookie is set by hand from BaseApp, the same value the library requests in this
            // class attach.
            conn1.setRequestProperty("Cookie", BaseApp.getInstance().getCookieKey());

            // Must be set before getOutputStream, which opens the connection and sends the body.
            conn1.setDoOutput(true);
            // 获取输出流
            outStream = conn1.getOutputStream();
            outStream.write(data);
            outStream.flush();

            StringBuffer respBuffer = new StringBuffer();

            // getResponseCode waits for the reply. Only an exact 200 is read, and any other
            // status, other 2xx included, goes to message 4.
            if (conn1.getResponseCode() == 200) {
                // 获取响应流对象
                inStream = conn1.getInputStream();

                BufferedReader reader1 = new BufferedReader(new InputStreamReader(inStream, "utf-8"));

                String tempStr1 = null;
                // Lines are rejoined with "\n". JSONObject treats that as whitespace, so parsing
                // is unaffected.
                while ((tempStr1 = reader1.readLine()) != null) {
                    respBuffer.append(tempStr1);
                    respBuffer.append("\n");
                }

                reader1.close();

                // The field is set before sendMessage, so the handler sees this reply when it
                // handles message 3.
                resultobject = new JSONObject(respBuffer.toString());
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);

            } else {
                //未得到正确返回结果
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Bad URLs, I/O errors, signing failures and a body that is not a JSON object all end
            // in the same message 4.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        } finally {
            // Closing here covers the exception paths, where streams may have been opened but not
            // yet closed.
            try {
                if (outStream != null)
                    outStream.close();    // 关闭输出流
                if (inStream != null)
                    inStream.close();
            } catch (IOException el) {
                el.printStackTrace();
            }
        }
    }

    /**
     * Started only from handler case 3, after verification returns "000000".
     */
    Runnable chgjjdktqtjrunnable = new Runnable() {
        @Override
        public void run() {
            //访问网络获取数据
            chgjjdktqtjPostConnection("https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91219.json");
        }
    };

    /**
     * Builds the submission body: the signed header fields with buzType "6518", identity values
     * from BaseApp, values captured in case 1, and channelSeq from getSeqno. Several operator and
     * reason fields are fixed literals. The amount appears three times, AES-encrypted as money and
     * plain as drawamt and inputamt.
     */
    Map<String, String> getChgjjdktqtjParams() {
        Map<String, String> params = new HashMap<>();
        params.put("centerId", BaseApp.getInstance().getCenterId());
        params.put("userId", BaseApp.getInstance().getUserId_2());
        params.put("usertype", BaseApp.getInstance().getUserType());
        params.put("deviceType", BaseApp.getInstance().getDeviceType());
        params.put("deviceToken", BaseApp.getInstance().getDeviceToken());
        params.put("currenVersion", BaseApp.getInstance().getCurrenVersion());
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
        params.put("payeebankname", bankcode);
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
        params.put("tqyy", "019");
        params.put("drawreason", "019");
        params.put("drawcanflag", "0");
        params.put("firstflag", "1");
        params.put("grzhye", grzhye);
        // The amount is read from the field at the moment this worker thread builds the body, not
        // when the button was tapped.
        params.put("money", BaseApp.getInstance().aes.encrypt(et_sqje.getText().toString().trim()));
        params.put("procode", procode);
        params.put("drawreasoncode1", procode);
        params.put("channelSeq", channelSeq);
        params.put("drawamt", et_sqje.getText().toString().trim());
        params.put("inputamt", et_sqje.getText().toString().trim());
        return params;
    }

    /**
     * Same steps as chgjjdktqjyPostConnection with the submission body. It differs in the
     * Content-Type charset, buzType "6518" in the signed string, storing resultobjectTj and
     * sending 5 on success; failures also send 4.
     */
    void chgjjdktqtjPostConnection(String path) {
        OutputStream outStream = null;
        InputStream inStream = null;
        Map<String, String> params = getChgjjdktqtjParams();
        try {
            //拼装参数
            StringBuilder sb = new StringBuilder();
            //如果参数不为空
            if (params != null && !params.isEmpty()) {
                //遍历参数
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    //拼接键值对
                    sb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    sb.append('&');
                }
                //去掉最后面一个&
                sb.deleteCharAt(sb.length() - 1);
            }
            //把参数换成byte数组方便传递
            byte[] data = sb.toString().getBytes();
            //拼装路径
            URL url = new URL(path);
            HttpURLConnection conn1 = (HttpURLConnection) url.openConnection();

            conn1.setConnectTimeout(5 * 1000);
            conn1.setReadTimeout(120 * 1000);
            conn1.setRequestMethod("POST");
            //表单提交
            conn1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn1.setRequestProperty("Content-Length", String.valueOf(data.length));

            conn1.setRequestProperty("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");

            //拼接加密串
            String signstr = "centerId=" + BaseApp.getInstance().getCenterId() + "&"
                    + "userId=" + BaseApp.getInstance().getUserId_2() + "&"
                    + "usertype=" + BaseApp.getInstance().getUserType() + "&"
                    + "deviceType=" + BaseApp.getInstance().getDeviceType() + "&"
                    + "deviceToken=" + BaseApp.getInstance().getDeviceToken() + "&"
                    + "currenVersion=" + BaseApp.getInstance().getCurrenVersion() + "&"
                    + "buzType=" + "6518" + "&"
                    + "channel=" + BaseApp.getInstance().getChannel() + "&"
                    + "appid=" + BaseApp.getInstance().getAppId() + "&"
                    + "appkey=" + BaseApp.getInstance().getAppkey() + "&"
                    + "appToken=" + BaseApp.getInstance().getAppToken() + "&"
                    + "clientIp=" + BaseApp.getInstance().getClientIp();

            //先做MD5摘要,再用私钥签名,最后转为base64
            String md5Str = EncryptionByMD5.getMD5(signstr.getBytes());
            byte[] signBytes = RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(RSA_PRIVATE_KEY), md5Str.getBytes());
            String signStr = Base64.encodeToString(signBytes, Base64.DEFAULT).replaceAll("\n", "");

            conn1.setRequestProperty("headparaMD5", signStr);

            conn1.setRequestProperty("Cookie", BaseApp.getInstance().getCookieKey());

            conn1.setDoOutput(true);
            // 获取输出流
            outStream = conn1.getOutputStream();
            outStream.write(data);
            outStream.flush();

            StringBuffer respBuffer = new StringBuffer();

            if (conn1.getResponseCode() == 200) {
                // 获取响应流对象
                inStream = conn1.getInputStream();

                BufferedReader reader1 = new BufferedReader(
                        new InputStreamReader(inStream, "utf-8"));

                String tempStr1 = null;
                while ((tempStr1 = reader1.readLine()) != null) {
                    respBuffer.append(tempStr1);
                    respBuffer.append("\n");
                }

                reader1.close();

                // Set before message 5 is sent, so case 5 reads this reply.
                resultobjectTj = new JSONObject(respBuffer.toString());
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);

            } else {
                //未得到正确返回结果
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
                if (outStream != null)
                    outStream.close();    // 关闭输出流
                if (inStream != null)
                    inStream.close();
            } catch (IOException el) {
                el.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it binds to the main Looper and each case runs there. Case 1 shows the loaded
     * details, 3 checks the verification reply, 4 reports a transport failure and 5 checks the
     * submission reply.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mProgressHUD.dismiss();
                    break;
                case 1:
                    //查询成功
                    sv.setVisibility(View.VISIBLE);
                    resultList1 = new ArrayList<>();
                    resultList2 = new ArrayList<>();
                    resultList3 = new ArrayList<>();
                    // The fixed reason row goes into resultList2 before the loop, so it heads the
                    // second list. bean1, holding the certificate number, is added to resultList1
                    // after the loop, so it comes last there.
                    CommonBean bean = new CommonBean();
                    bean.setTitle("提取原因");
                    bean.setInfo("偿还公积金贷款提取");
                    resultList2.add(bean);
                    CommonBean bean1 = new CommonBean();
                    bean1.setTitle("证件号码");
                    bean1.setInfo(BaseApp.getInstance().getCertinum());
                    // Each row is placed by its format and, separately, checked by its name. A row
                    // with another format is shown nowhere but can still set a field. If a name
                    // occurs twice, the later row wins.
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
                        } else if ("procode".equals(mList.get(i).getName())) {
                            procode = mList.get(i).getInfo();
                        } else if ("drawamt".equals(mList.get(i).getName())) {
                            // The drawamt row sets both the hint and sqje; without it, sqje keeps
                            // its previous value, null on first load.
                            et_sqje.setHint("本次可提取最大金额" + mList.get(i).getInfo() + "元");
                            sqje = mList.get(i).getInfo();
                        }
                    }
                    resultList1.add(bean1);
                    mAdapter1 = new TitleInfoAdapter(TqywChgjjdktqActivity.this, resultList1);
                    mAdapter2 = new TitleInfoAdapter(TqywChgjjdktqActivity.this, resultList2);
                    mAdapter3 = new TitleInfoAdapter(TqywChgjjdktqActivity.this, resultList3);

                    lv_1.setAdapter(mAdapter1);
                    lv_2.setAdapter(mAdapter2);
                    lv_3.setAdapter(mAdapter3);

                    // Runs after setAdapter, so the rows it measures already exist.
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    Utils.setListViewHeightBasedOnChildren(lv_2);
                    Utils.setListViewHeightBasedOnChildren(lv_3);
                    break;
                case 3:
                    //提取校验
                    try {
                        // A null object, a missing recode and a parse error each close the dialog
                        // with a generic failure text. They differ only in how many '!' the text
                        // ends with.
                        if (resultobject != null) {
                            if (resultobject.has("recode")) {
                                String recode = resultobject.getString("recode");
                                String msg1 = "";
                                if (resultobject.has("msg"))
                                    msg1 = resultobject.getString("msg");
                                // On "000000" the dialog stays open and submission starts on a new
                                // thread; its result comes back as message 5 or 4.
                                if (recode.equals("000000")) {
                                    //校验成功
                                    new Thread(chgjjdktqtjrunnable).start();
                                } else if (recode.equals("299998")) {
                                    mProgressHUD.dismiss();
                                    showTimeoutDialog(TqywChgjjdktqActivity.this, msg1);
                                } else {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(TqywChgjjdktqActivity.this, msg1);
                                }
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败！");
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败!！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressHUD.dismiss();
                        showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败!！!");
                    }

                    break;
                case 4:
                    //网络请求失败
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败!！!");
                    break;
                case 5:
                    //提取提交
                    try {
                        if (resultobjectTj != null) {
                            if (resultobjectTj.has("recode")) {
                                String recode = resultobjectTj.getString("recode");
                                String msg1 = "";
                                if (resultobjectTj.has("msg"))
                                    msg1 = resultobjectTj.getString("msg");
                                // Only success opens YwblResultActivity. Its extras come from case
                                // 1 fields and the amount field as it stands now, and this
                                // activity stays open beneath it.
                                if (recode.equals("000000")) {
                                    mProgressHUD.dismiss();
                                    //提交成功
                                    Intent intent = new Intent(TqywChgjjdktqActivity.this, YwblResultActivity.class);
                                    intent.putExtra("title", "偿还公积金贷款提取");
                                    intent.putExtra("bankname", bankname);
                                    intent.putExtra("bankaccnum", bankaccnum);
                                    intent.putExtra("tqje", et_sqje.getText().toString().trim());
                                    startActivity(intent);
                                } else if (recode.equals("299998")) {
                                    mProgressHUD.dismiss();
                                    showTimeoutDialog(TqywChgjjdktqActivity.this, msg1);
                                } else {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(TqywChgjjdktqActivity.this, msg1);
                                }
                            } else {
                                mProgressHUD.dismiss();
                                showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败!");
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败!!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressHUD.dismiss();
                        showMsgDialog(TqywChgjjdktqActivity.this, "网络请求失败!!!");
                    }
                    break;
            }
        }
    };

    /**
     * Android calls filter with the text about to replace dest between dstart and dend. Returning
     * "" drops the input, and a returned sequence is used instead of source. For plain typing
     * dstart equals dend, so accepting returns just sourceText and rejecting returns "".
     */
    class EditInputFilter implements InputFilter {

        private final static String POINTER = ".";

        private final static String ZERO = "0";

        /**
         * Upper bound 2147483647, compared against a double.
         */
        private final static int MAX_VALUE = Integer.MAX_VALUE;
        // 小数点后的位数
        private final static int POINTER_LENGTH = 2;

        /**
         * Matches strings made only of digits and dots, the empty string included.
         */
        Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

        public EditInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String sourceText = source.toString();
            String destText = dest.toString();
            // 验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }

            // 验证非数字或者小数点的情况
            Matcher matcher = mPattern.matcher(source);
            // Once dest has a dot, non-numeric input is refused, and so is another lone dot.
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText)) { // 只能输入一个小数点
                        return "";
                    }
                }

                // 验证小数点精度，保证小数点后只能输入两位
                int index = dest.toString().indexOf(POINTER);

                // Example "12.3" with the cursor at the end: index 2, dend 4, length 2, so a digit
                // is accepted, giving "12.34". Then dend 5 gives length 3, and the next digit is
                // refused. The count uses the cursor position, so typing before the dot is not
                // limited here.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            } else {
                // 不允许以小数点开头，也不允许在单独的0后面直接输入数字
                if (!matcher.matches()) {
                    return "";
                } else {
                    if ((POINTER.equals(source) && TextUtils.isEmpty(destText))) {
                        return "";
                    }
                    // With dest exactly "0", anything but "." is refused, so "0" then "5" is
                    // blocked and "0" then "." gives "0.".
                    if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                        return "";
                    }
                }
            }

            // 验证输入金额的大小，大于MAX_VALUE时保留原字符串
            double sumText = Double.parseDouble(destText + sourceText);
            // The value is dest followed by source, whatever the cursor position. With dest
            // "2147483647", typing "0" parses to 21474836470, which is over the limit and refused.
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            return dest.subSequence(dstart, dend) + sourceText;
        }
    }

    /**
     * Loads the account details with buzType "6540" through an xUtils POST, signed the same way as
     * the worker requests. On "000000" it closes the dialog opened by getSeqno, turns the "result"
     * array into CommonBean rows with Gson and posts message 1. Timeout and other codes close the
     * dialog and show the matching dialog.
     */
    private void getFxxx() {
        RequestParams params = new RequestParams("https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91311.json");
        params.addHeader("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");

        //拼接加密串
        String signstr = "centerId=" + BaseApp.getInstance().getCenterId() + "&"
                + "userId=" + BaseApp.getInstance().getUserId_2() + "&"
                + "usertype=" + BaseApp.getInstance().getUserType() + "&"
                + "deviceType=" + BaseApp.getInstance().getDeviceType() + "&"
                + "deviceToken=" + BaseApp.getInstance().getDeviceToken() + "&"
                + "currenVersion=" + BaseApp.getInstance().getCurrenVersion() + "&"
                + "buzType=" + "6540" + "&"
                + "channel=" + BaseApp.getInstance().getChannel() + "&"
                + "appid=" + BaseApp.getInstance().getAppId() + "&"
                + "appkey=" + BaseApp.getInstance().getAppkey() + "&"
                + "appToken=" + BaseApp.getInstance().getAppToken() + "&"
                + "clientIp=" + BaseApp.getInstance().getClientIp();

        //先做MD5摘要,再用私钥签名,最后转为base64
        String md5Str = EncryptionByMD5.getMD5(signstr.getBytes());
        byte[] signBytes = RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(RSA_PRIVATE_KEY), md5Str.getBytes());
        String signStr = Base64.encodeToString(signBytes, Base64.DEFAULT).replaceAll("\n", "");

        params.addHeader("headparaMD5", signStr);

        params.addBodyParameter("centerId", BaseApp.getInstance().getCenterId());
        params.addBodyParameter("userId", BaseApp.getInstance().getUserId_2());
        params.addBodyParameter("usertype", BaseApp.getInstance().getUserType());
        params.addBodyParameter("deviceType", BaseApp.getInstance().getDeviceType());
        params.addBodyParameter("deviceToken", BaseApp.getInstance().getDeviceToken());
        params.addBodyParameter("currenVersion", BaseApp.getInstance().getCurrenVersion());
        params.addBodyParameter("buzType", "6540");
        params.addBodyParameter("channel", BaseApp.getInstance().getChannel());
        params.addBodyParameter("appid", BaseApp.getInstance().getAppId());
        params.addBodyParameter("appkey", BaseApp.getInstance().getAppkey());
        params.addBodyParameter("appToken", BaseApp.getInstance().getAppToken());
        params.addBodyParameter("clientIp", BaseApp.getInstance().getClientIp());
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("drawreason", "019");

        // Connect timeout is 60 s here, against 5 s in the worker requests.
        params.setConnectTimeout(60 * 1000);
        params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Parsed with Gson's JsonParser rather than org.json; msg falls back to "" when
                // absent.
                JsonObject asJsonObject = new JsonParser().parse(result).getAsJsonObject();
                String recode = asJsonObject.get("recode").getAsString();
                String msg = asJsonObject.has("msg") ? asJsonObject.get("msg").getAsString() : "";

                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    Gson gson = new Gson();
                    JsonElement jsonElement = asJsonObject.get("result");
                    // The anonymous TypeToken subclass keeps the generic list type, so Gson builds
                    // CommonBean elements rather than maps.
                    mList = gson.fromJson(jsonElement, new TypeToken<ArrayList<CommonBean>>() {
                    }.getType());
                    // The rows go to the handler rather than to the views here, so all view
                    // building stays in case 1.
                    handler.sendEmptyMessage(1);
                } else if (recode.equals("299998")) {
                    mProgressHUD.dismiss();
                    showTimeoutDialog(TqywChgjjdktqActivity.this, msg);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywChgjjdktqActivity.this, msg);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(TqywChgjjdktqActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }


        });

    }

    /**
     *  获取短信验证码
     * */

    private void getYzm() {
        // The SMS request uses the mprogressHUD field, not mProgressHUD, so its dialog never
        // replaces the one opened on submit.
        mprogressHUD = ProgressHUD.show(TqywChgjjdktqActivity.this, "请稍候...", 6000, null);
        RequestParams params = new RequestParams("https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91303.json");
        params.addHeader("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");

        //拼接加密串
        String signstr = "centerId=" + BaseApp.getInstance().getCenterId() + "&"
                + "userId=" + BaseApp.getInstance().getUserId_2() + "&"
                + "usertype=" + BaseApp.getInstance().getUserType() + "&"
                + "deviceType=" + BaseApp.getInstance().getDeviceType() + "&"
                + "deviceToken=" + BaseApp.getInstance().getDeviceToken() + "&"
                + "currenVersion=" + BaseApp.getInstance().getCurrenVersion() + "&"
                + "buzType=" + "6533" + "&"
                + "channel=" + BaseApp.getInstance().getChannel() + "&"
                + "appid=" + BaseApp.getInstance().getAppId() + "&"
                + "appkey=" + BaseApp.getInstance().getAppkey() + "&"
                + "appToken=" + BaseApp.getInstance().getAppToken() + "&"
                + "clientIp=" + BaseApp.getInstance().getClientIp();

        //先做MD5摘要,再用私钥签名,最后转为base64
        String md5Str = EncryptionByMD5.getMD5(signstr.getBytes());
        byte[] signBytes = RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(RSA_PRIVATE_KEY), md5Str.getBytes());
        String signStr = Base64.encodeToString(signBytes, Base64.DEFAULT).replaceAll("\n", "");

        params.addHeader("headparaMD5", signStr);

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
        // sjhm comes from the details load and is null until case 1 has run.
        params.addBodyParameter("sjhm", sjhm);
        params.addBodyParameter("errreason", "个人网上偿还公积金贷款提取");

        params.setConnectTimeout(60 * 1000);
        params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog closes first, before any result is checked.
                mprogressHUD.dismiss();
                JsonObject asJsonObject = new JsonParser().parse(result).getAsJsonObject();
                String recode = asJsonObject.get("recode").getAsString();
                String msg = asJsonObject.get("msg").getAsString();

                if (recode.equals("000000")) {
                    //验证码发送成功
                    timer = new TimeCount(TqywChgjjdktqActivity.this, 60 * 1000, 1 * 1000, tqyw_main_getyzm, "1");
                    timer.start();
                } else if (recode.equals("299998")) {
                    showTimeoutDialog(TqywChgjjdktqActivity.this, msg);
                } else {
                    showMsgDialog(TqywChgjjdktqActivity.this, msg);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike getFxxx, the dialog closes before the error kind is checked. Errors other
                // than connect and timeout show no dialog.
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(TqywChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(TqywChgjjdktqActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }


        });
    }
}
