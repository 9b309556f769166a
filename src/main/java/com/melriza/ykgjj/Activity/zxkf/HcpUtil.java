/*
 * Fetches the evaluation page URL for the signed-in user and passes it to the calling screen's
 * Handler. httpRequestGetPage builds a JSON body and encrypts it with SM2 under the public key. It
 * signs the ciphertext together with a fixed source code and the app channel, then posts both
 * through NetApi. On a "0000" reply it Base64-decodes and SM2-decrypts page_url and sends it in a
 * what 1 Message. The two key hex strings are built per instance from the static Base64 fields.
 */
package com.melriza.ykgjj.Activity.zxkf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melriza.ykgjj.Activity.MainActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Util.Gm.Base64;
import com.melriza.ykgjj.Common.Util.Gm.SM2Utils;
import com.melriza.ykgjj.Common.Util.Gm.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class HcpUtil implements GlobalParams {
    private Context mcontext;
    private Handler mhandler;

    /**
     * handler receives a what 1 message on the error path, and one carrying the URL on a "0000"
     * reply.
     */
    public HcpUtil(Context context, Handler handler) {
        mcontext = context;
        mhandler = handler;

    }

    /**
     * This constructor leaves mhandler null, but httpRequestGetPage uses mhandler on its error
     * path and on a "0000" reply, so callers of that method need the two-argument form.
     */
    public HcpUtil(Context context){
        mcontext = context;
    }

    /*
       获取评价页面所需信息
   */
    public void httpRequestGetPage(final Activity act) {
        // If encryption or signing throws, the exception is printed and the request still goes out
        // with these empty defaults in place of any value not yet set.
        String page_json = "";
        String sign = "";
        try {
            // Fixed source code; it goes into the signed string below but not into the body.
            String source_code = "00041700";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());

            // body json串
            JSONObject body = new JSONObject();
            body.put("htmlnum", "1");//服务编号
            // A fresh random UUID with its hyphens removed: 32 hex characters per call.
            body.put("seqno", UUID.randomUUID().toString().replace("-", ""));//流水号
            // Device date in the default time zone, formatted as yyyy-MM-dd.
            body.put("service_date", sdf.format(date));//当前日期
            body.put("certinum", BaseApp.getInstance().getCertinum());//证件号码
            body.put("unitnum", "");//单位账号

            // 使用国密加密
            byte[] sm2_enc = SM2Utils.encrypt(hexStr2ByteArr(publicKeyHex), body.toString().getBytes());
            // The Base64 ciphertext is both the value sent and the start of the signed string.
            page_json = new String(Base64.encode(sm2_enc));
            // 验签串
            String signed_string = page_json + source_code + BaseApp.getInstance().getChannel();
            // The bytes of "APPLICATIONAPP" serve as the SM2 signer ID; the private key hex is
            // converted with Util.hexStringToBytes, while the public key goes through
            // hexStr2ByteArr.
            byte[] sign_data = SM2Utils.sign("APPLICATIONAPP".getBytes(), Util.hexStringToBytes(privateKeyHex), signed_string.getBytes());
            sign = Base64.encode(sign_data);


        } catch (Exception e) {
            e.printStackTrace();
        }


        new NetApi().doGetEvalueatePageUrl(page_json, sign, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error path still notifies the handler with what 1, but with no URL attached.
                mhandler.sendEmptyMessage(1);
                Toast.makeText(mcontext, "网络请求失败！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String page_url = "";
                    String recode;
                    if (obj.has("recode")) {
                        recode = obj.getString("recode");

                        // This endpoint's success code is "0000".
                        String resultCode = "0000";

                        if (resultCode.equals(recode)) {

                            // base64解码 再进行国密私钥解密
                            byte[] page_url_decode = Base64.decode(obj.getString("page_url"));
                            // page_url is decrypted with the same private key that signed the
                            // request.
                            byte[] real_pate_url = SM2Utils.decrypt(Util.hexStringToBytes(privateKeyHex), page_url_decode);
                            page_url = new String(real_pate_url);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = page_url;
                            mhandler.sendMessage(msg);

                        } else {
                            // 失败
                            Toast.makeText(mcontext, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // A reply without "recode" shows a toast and opens MainActivity from
                        // mcontext.
                        Toast.makeText(mcontext, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        Intent it = new Intent(mcontext, MainActivity.class);
                        mcontext.startActivity(it);
                    }
                } catch (Exception e) {
                    // Parse or decrypt failures only print and show a toast; the handler is not
                    // notified.
                    e.printStackTrace();
                    Toast.makeText(mcontext, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }


            }


        });
    }

    /**
     * Base64 key material, decoded into hex by the instance fields below when each HcpUtil is
     * constructed.
     */
    public static String gmgy = "BCitJcCkhs+UZkkQ2TG1COkg1XFSAVxjoqyKR/v5YqWEWI3lJOzllASAh7cppkx6t6fDi7FYTczgjZBuCzR3Jmc=";
    public static String gmsy = "DeVwy9TgGdkzKKNVQHj+9FVrD6gIL491NcXksaMe3r0=";

    /**
     * 国密公钥
     */
    String publicKeyHex = SM2Utils.bytesToHexString(Base64.decode(gmgy));

    /**
     * 国密私钥
     */
    String privateKeyHex = SM2Utils.bytesToHexString(Base64.decode(gmsy));

    // 十六进制字符串转字节数组
    public static byte[] hexStr2ByteArr(String hexStr) {
        // Parses each two-character pair in base 16 and narrows it to a byte; for example, "0aFF"
        // gives {0x0A, -1}. An odd-length input throws on the last pair, and a non-hex pair throws
        // NumberFormatException.
        byte[] bts = hexStr.getBytes();
        byte[] byteArr = new byte[bts.length / 2];
        String str;
        for (int i = 0; i < bts.length; i += 2) {
            str = new String(bts, i, 2);
            byteArr[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        return byteArr;
    }

}
