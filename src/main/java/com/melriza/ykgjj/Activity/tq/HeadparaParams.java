package com.melriza.ykgjj.Activity.tq;

import android.util.Base64;

import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.EncryptionByMD5;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Util.RSAEncrypt;

import org.xutils.http.RequestParams;

/**
 * The "headpara" request envelope of the A1201/gateway913xx calls, as TqywChgjjdktqActivity and
 * TqywDsrtqActivity build it: the common fields in the body (buzType in plain text), the list of
 * their names in the "headpara" header and, in "headparaMD5", the MD5 of "name=value&..." signed
 * with the app's RSA private key.
 */
final class HeadparaParams {

    private static final String HEADPARA = "centerId,userId,usertype,deviceType,deviceToken,"
            + "currenVersion,buzType,channel,appid,appkey,appToken,clientIp";

    private HeadparaParams() {
    }

    /** A form POST to url with the envelope for buzType; the caller adds its own fields. */
    static RequestParams create(String url, String buzType) {
        BaseApp app = BaseApp.getInstance();
        String[][] fields = {
                {"centerId", app.getCenterId()},
                {"userId", app.getUserId_2()},
                {"usertype", app.getUserType()},
                {"deviceType", app.getDeviceType()},
                {"deviceToken", app.getDeviceToken()},
                {"currenVersion", app.getCurrenVersion()},
                {"buzType", buzType},
                {"channel", app.getChannel()},
                {"appid", app.getAppId()},
                {"appkey", app.getAppkey()},
                {"appToken", app.getAppToken()},
                {"clientIp", app.getClientIp()},
        };
        RequestParams params = new RequestParams(url);
        StringBuilder signstr = new StringBuilder();
        for (String[] field : fields) {
            if (signstr.length() > 0) {
                signstr.append('&');
            }
            signstr.append(field[0]).append('=').append(field[1]);
            params.addBodyParameter(field[0], field[1] == null ? "" : field[1]);
        }
        String md5Str = EncryptionByMD5.getMD5(signstr.toString().getBytes());
        byte[] signBytes = RSAEncrypt.encryptPrivateSignature(
                RSAEncrypt.loadPrivateKey(GlobalParams.RSA_PRIVATE_KEY), md5Str.getBytes());
        params.addHeader("headpara", HEADPARA);
        params.addHeader("headparaMD5", Base64.encodeToString(signBytes, Base64.DEFAULT).replaceAll("\n", ""));
        params.addHeader("Cookie", app.getCookieKey());
        params.setConnectTimeout(60 * 1000);
        return params;
    }

    /** 91303: the SMS code sent to sjhm, for the reason errreason. */
    static RequestParams smsCode(String sjhm, String errreason) {
        RequestParams params = create(GlobalParams.TO_DXYZM, "6533");
        params.addBodyParameter("xingming", BaseApp.getInstance().getUserName());
        params.addBodyParameter("sjhm", sjhm);
        params.addBodyParameter("errreason", errreason);
        return params;
    }

    /** 91302: the business password and the SMS code, checked before a submit. */
    static RequestParams codeCheck(String ywmm, String dxyzm) {
        RequestParams params = create(GlobalParams.TO_JYYZM, "6532");
        params.addBodyParameter("busipwd", BaseApp.getInstance().aes.encrypt(ywmm));
        params.addBodyParameter("rspcode", dxyzm);
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        return params;
    }
}
