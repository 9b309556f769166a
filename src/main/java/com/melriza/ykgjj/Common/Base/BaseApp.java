/*
 * Opens one private preferences file when the process starts, then writes a fixed set of default
 * request values into it. The rest of the app reads and writes user, session, device and push
 * values through paired getters and setters on that file, usually reached through the static
 * instance; some setters AES-encrypt the value before storing it. getPublicField builds a signed
 * query string from those stored values. Two cookie helpers save the session id from a response
 * and attach it to later requests. Static maps hold picture-selection state shared across screens,
 * and onCreate must finish before any accessor is used because the preferences, editor and cipher
 * fields are null until then.
 */
package com.melriza.ykgjj.Common.Base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.UserBean;
import com.melriza.ykgjj.Bean.XWListBean;
import com.melriza.ykgjj.Common.Util.AES;
import com.melriza.ykgjj.Common.Util.EncryptionByMD5;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Util.RSASignature;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.BuildConfig;
import org.xutils.x;

/**
 * @Description 公共方法 获取 缓存信息
 */
public class BaseApp extends Application implements GlobalParams {
    /**
     * Every getter reads from this file, so a value stays until a setter overwrites it, including
     * across restarts.
     */
    public SharedPreferences spn_gjj;
    /**
     * All setters share this one editor; each puts one key and calls commit, which writes to disk
     * synchronously before returning.
     */
    public SharedPreferences.Editor editor_gjj;
    /**
     * Used by the encrypting setters, getQrcodeScanFrom, getPublicField and getSignValue; it is
     * null until onCreate creates it.
     */
    public AES aes;
    /**
     * Assigned in onCreate; getInstance returns null if it is called before the Application has
     * been created.
     */
    private static BaseApp _instance;
    /**
     * mIsDebug Log控制
     */
    public static boolean mIsDebug;
    /**
     * 当前用户
     */
    public static UserBean USER;
    /**
     * 是否需要开启mqtt
     */
    public static final Boolean OPEN_MQTT_CONNECT = false;
    public String ctlflag;
    /**
     * Kept in memory only, not in preferences; onCreate sets it to true on each launch.
     */
    public boolean isFirst;
    public XWListBean xwBean;
    /**
     * In-memory mirror of the stored "isLogined" flag, updated only by setIsLogined; onCreate
     * resets both to false.
     */
    public static boolean ISLOGIN = false;
    //手机机身码
    public static String ANDROID_ID;
    public static String actmp2048 = "";
    /**
     * Encrypted timestamp written by getPublicField and read by getSignValue, so the URL parameter
     * and the signed string carry the same value.
     */
    private String timesign;
    public static String sign = "XEK67W6fQRcxyB2o4KtIPOPm6RaEq5ft2PRDGJN4/K236OWnT8bHB3LZM4JtqnddbwBM5rHoOubCOOajB9H8Kg==";

    /**
     * Used by checkSessionCookie; map lookups against it are exact-case, so a header stored under
     * another case is not found.
     */
    public static final String SET_COOKIE_KEY = "Set-Cookie";
    public static final String COOKIE_KEY = "Cookie";
    /**
     * Also the preferences key under which the bare session id is stored.
     */
    public static final String SESSION_COOKIE = "JSESSIONID";

    @Override
    public void onCreate() {
        super.onCreate();
        // Forces the light theme app-wide, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO); //切换背景

        Resources resources=super.getResources();
        // A configuration built with setToDefaults replaces the current one, so values such as
        // font scale go back to their defaults (font scale becomes 1).
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();//设置默认
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());

        //app 批注: 应用程序上下文
        _instance = this;
        // The preferences, editor and cipher must exist before the setter calls below, because
        // each setter uses editor_gjj and several call aes.encrypt; running them earlier would
        // throw NullPointerException.
        spn_gjj = getSharedPreferences("spn_gjj", Context.MODE_PRIVATE);
        editor_gjj = spn_gjj.edit();
        aes = new AES();
        // Every launch overwrites these keys with fixed values, so the user id, login flags,
        // certificate number and the other keys reset here do not survive a restart. Keys not
        // listed, such as the session id or user name, keep their stored values; appkey and app id
        // are stored encrypted by their setters.
        setAppkey("YOUR_APP_KEY");
        setAppId("YOUR_APP_ID");
        setCertinum("");
        setCenterId("00041700");
        setMoney("");
        setTransVersion("V1.0");
        setOriginal("");
        setChannel("10");
        setUserId("");
        setUserType("10");
        setDeviceType("2");
        // Also sets the static ISLOGIN to false.
        setIsLogined(false);
        setUserIdType("");
        setBusinName("");
        setZxzxIsLogined(true);
        setFirst(true);
        // the policy agreement is kept per version: the key must hold the version before the first prompt
        setCurrenVersion(getAppVersionName(this));
        //初始化图片文件缓存
        initPictureCache();
    }

    /**
     * 初始化 与别的SDK相关 环境
     */
    public void initSdkEtc() {
        /*---------------------------Xutlis3框架 管理---------------------------*/
        x.Ext.init(this);
        // xUtils debug mode follows the FLAG_DEBUGGABLE bit of the installed package. The setters
        // in this method need editor_gjj, so it only works once onCreate has run.
        x.Ext.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        /*-------------------------------推送------------------------------*/
        JPushInterface.setDebugMode(true);
        // Starts the push SDK with the application context.
        JPushInterface.init(this);
        /*----------------------------设备标识与IP地址-----------------------------*/
        //获取手机机身码
        ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is kept twice: getPublicField reads the static field, while getSignValue
        // reads this stored copy. The client IP stored next comes from getLocalIpAddress and may
        // be null.
        setDeviceToken(ANDROID_ID);
        //获取IPV4的Ip地址
        setClientIp(getLocalIpAddress());
        /*----------------------------APP版本号等信息-----------------------------*/
        setCurrenVersion(getAppVersionName(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate executes.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void initPictureCache() {
        /*---------PictureSelector图片本地缓存-----------*/
        Sctp_sfsc = new HashMap<>();
        // Each call replaces every picture collection with a new empty one, which drops any state
        // other screens placed there; onCreate calls it once per process.
        Sctp_Tplj = new HashMap<>();
        Sctp_Tpsl = new HashMap<>();
        Sctp_tphc = new HashMap<>();
        Sctp_cllb = new HashMap<>();
        clList = new ArrayList<>();
        //    <材料地址, 描述问题>
        clListMap = new HashMap<>();
        cllb_item_imgs = new HashMap<>();
    }

    /**
     * Static, so these are shared by all screens and lost when the process ends; they are null
     * until initPictureCache runs.
     */
    public static HashMap<String, String> Sctp_sfsc;
    public static HashMap<String, String> Sctp_Tplj;
    public static HashMap<String, String> Sctp_Tpsl;
    public static HashMap<String, List<String>> Sctp_tphc;
    public static List<String> clList;
    public static HashMap<String, String> clListMap;
    /**
     * Keyed by string, holding the media items chosen through the picture-selector library for
     * that key.
     */
    public static HashMap<String, List<LocalMedia>> cllb_item_imgs;
    public static HashMap<String, List<CllbnBean.FpdataPatBean>> Sctp_cllb;

    public String getCtlflag() {
        return ctlflag;
    }

    public void setCtlflag(String ctlflag) {
        this.ctlflag = ctlflag;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public XWListBean getXwBean() {
        return xwBean;
    }

    public void setXwBean(XWListBean xwBean) {
        this.xwBean = xwBean;
    }

    /**
     * 获取设备IP地址（每个网络接口取第一个非回环IPV4地址，以最后一个接口的为准）
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Stays null when no matching address exists or when enumeration throws SocketException.
        // setClientIp(null) then removes the key, because putString with null acts as remove, and
        // getClientIp returns "".
        String ipAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    //如果为IPV6的地址：过滤掉
                    if (!(mInetAddress instanceof Inet6Address)
                            && !"127.0.0.1".equals(mInetAddress.getHostAddress())) {
                        ipAddress = mInetAddress.getHostAddress();
                        break;
                    }
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }


    public String getIsGray() {
        // Returns "0" when the key was never written.
        return spn_gjj.getString("isgray", "0");
    }

    public void setIsGray(String isGray) {
        editor_gjj.putString("isgray", isGray);
        editor_gjj.commit();
    }

    public boolean getPjFlag() {
        // Returns false when unset; the opaque key literal is shared only with setPjFlag.
        return spn_gjj.getBoolean("DIUuF9783sau3erEDb0POs3Qw==", false);
    }

    public void setPjFlag(boolean is) {
        editor_gjj.putBoolean("DIUuF9783sau3erEDb0POs3Qw==", is);
        editor_gjj.commit();
    }

    public String getReportSeqno() {
        // Getter and setter use the same literal key, so changing the string on one side alone
        // separates them.
        return spn_gjj.getString("DIUuF9783s2ad6b0POs3Qw==", "");
    }

    public void setReportSeqno(String reportseqno) {
        editor_gjj.putString("DIUuF9783s2ad6b0POs3Qw==", reportseqno);
        editor_gjj.commit();
    }

    public String getBusinName() {
        return spn_gjj.getString("DIUuNGF9s51G6EDb0POs3Qw==", "");
    }

    public void setBusinName(String businName) {
        editor_gjj.putString("DIUuNGF9s51G6EDb0POs3Qw==", businName);
        editor_gjj.commit();
    }

    public String getCenterId() {
        // onCreate writes a fixed center id on each launch; getPublicField sends this value
        // unencrypted.
        return spn_gjj.getString("DVoAUv8DlF9s51G6EDb0Qw==", "");
    }

    public void setCenterId(String centerId) {
        editor_gjj.putString("DVoAUv8DlF9s51G6EDb0Qw==", centerId);
        editor_gjj.commit();
    }

    public String getMoney() {
        return spn_gjj.getString("money", "");
    }

    public void setMoney(String money) {
        editor_gjj.putString("money", money);
        editor_gjj.commit();
    }

    public String getTransVersion() {
        return spn_gjj.getString("transVersion", "");
    }

    public void setTransVersion(String transVersion) {
        editor_gjj.putString("transVersion", transVersion);
        editor_gjj.commit();
    }

    public String getUserId_2() {
        // Reads the key that setUserId writes. onCreate clears it to "", so isUserIdEmpty is true
        // after start until setUserId stores an id.
        return spn_gjj.getString("TAISxiqUdRqoR71JLHjztw==", "");
    }

    public void setUserId(String userId) {
        editor_gjj.putString("TAISxiqUdRqoR71JLHjztw==", userId);
        editor_gjj.commit();
    }

    public String getUserLevel() {
        // The trailing "==" is part of the key, and it appears the same way on both sides.
        return spn_gjj.getString("userlevel==", "");
    }

    public void setUserLevel(String userlevel) {
        editor_gjj.putString("userlevel==", userlevel);
        editor_gjj.commit();
    }

    public String getSex() {
        return spn_gjj.getString("sex==", "");
    }

    public void setSex(String sex) {
        editor_gjj.putString("sex==", sex);
        editor_gjj.commit();
    }

    public String getMoren() {
        return spn_gjj.getString("moren==", "");
    }

    public void setMoren(String moren) {
        editor_gjj.putString("moren==", moren);
        editor_gjj.commit();
    }

    public String getBizNo() {
        return spn_gjj.getString("bizNo==", "");
    }

    public void setBizNo(String bizno) {
        editor_gjj.putString("bizNo==", bizno);
        editor_gjj.commit();
    }

    public String getSlname() {
        return spn_gjj.getString("Slname==", "");
    }

    public void setSlname(String slname) {
        editor_gjj.putString("Slname==", slname);
        editor_gjj.commit();
    }

    public String getSlzjhm() {
        return spn_gjj.getString("Slzjhm==", "");
    }

    public void setSlzjhm(String slzjhm) {
        editor_gjj.putString("Slzjhm==", slzjhm);
        editor_gjj.commit();
    }

    public String getCoreUserid() {
        return spn_gjj.getString("coreUserid==", "");
    }

    public void setCoreUserid(String cid) {
        editor_gjj.putString("coreUserid==", cid);
        editor_gjj.commit();
    }

    public String getGlyh() {
        return spn_gjj.getString("glyh==", "");
    }

    public void setGlyh(String yh) {
        editor_gjj.putString("glyh==", yh);
        editor_gjj.commit();
    }

    public String getGlyhkh() {
        return spn_gjj.getString("glyhkh==", "");
    }

    public void setGlyhkh(String kh) {
        editor_gjj.putString("glyhkh==", kh);
        editor_gjj.commit();
    }

    public String getOriginal() {
        return spn_gjj.getString("original", "");
    }

    public void setOriginal(String original) {
        editor_gjj.putString("original", original);
        editor_gjj.commit();
    }

    public String getUserName() {
        return spn_gjj.getString("TAISxiqNUdRYYbhdfasHjztw==", "");
    }

    public void setUserName(String userName) {
        editor_gjj.putString("TAISxiqNUdRYYbhdfasHjztw==", userName);
        editor_gjj.commit();
    }

    public void setAuthflg(String authflg) {
        // Writes the same key that getAuthflg reads further down.
        editor_gjj.putString("4lREELr8u6+NYnIWNLYYrQ==", authflg);
        editor_gjj.commit();
    }

    public String getPhone() {
        return spn_gjj.getString("phone", "");
    }

    public void setPhone(String phone) {
        editor_gjj.putString("phone", phone);
        editor_gjj.commit();
    }

    public String getLoancontrnum() {
        return spn_gjj.getString("loancontrnum", "");
    }

    public void setLoancontrnum(String contrnum) {
        // Stores the AES-encrypted form of the argument; getLoancontrnum returns the stored string
        // as it is.
        contrnum = aes.encrypt(contrnum);
        editor_gjj.putString("loancontrnum", contrnum);
        editor_gjj.commit();
    }

    public String getWrFromtoFace() {
        return spn_gjj.getString("setWrFromtoFace", "");
    }

    public void setWrFromtoFace(String flag) {
        editor_gjj.putString("setWrFromtoFace", flag);
        editor_gjj.commit();
    }

    public String getCertinumtype() {
        // "certinumtype" is a different key from "CertinumType" used by getCertinumType and
        // setCertinumType, so the two pairs hold separate values and only this pair encrypts on
        // write.
        return spn_gjj.getString("certinumtype", "");
    }

    public void setCertinumtype(String CertinumType) {
        CertinumType = aes.encrypt(CertinumType);
        editor_gjj.putString("certinumtype", CertinumType);
        editor_gjj.commit();
    }

    public String getAuthflg() {
        return spn_gjj.getString("4lREELr8u6+NYnIWNLYYrQ==", "");
    }

    //账号余额
    public String getSurplusAccount() {
        return spn_gjj.getString("L3eIscWck51KweytYuKQVw==", "");
    }

    public void setSurplusAccount(String Yuer) {
        editor_gjj.putString("L3eIscWck51KweytYuKQVw==", Yuer);
        editor_gjj.commit();
    }

    public String getCertinumType() {
        // Plain-text pair whose key differs by case from the encrypting "certinumtype" pair above.
        return spn_gjj.getString("CertinumType", "");
    }

    public void setCertinumType(String certinumType) {
        editor_gjj.putString("CertinumType", certinumType);
        editor_gjj.commit();
    }

    public String getZcdwname() {
        return spn_gjj.getString("zcdwname", "");
    }

    public void setZcdwname(String zcdwname) {
        editor_gjj.putString("zcdwname", zcdwname);
        editor_gjj.commit();
    }

    public String getZcdwzh() {
        return spn_gjj.getString("zcdwzh", "");
    }

    public void setZcdwzh(String zcdwzh) {
        editor_gjj.putString("zcdwzh", zcdwzh);
        editor_gjj.commit();
    }

    //证件号码
    public String getCertinum() {
        // onCreate resets this to "" on every launch.
        return spn_gjj.getString("certinum", "");
    }

    public void setCertinum(String certinum) {
        editor_gjj.putString("certinum", certinum);
        editor_gjj.commit();
    }

    public String getUserPsd() {
        return spn_gjj.getString("TAISxiqUdTs3RqoR71JLHjztw==", "");
    }

    public void setUserPsd(String userPsd) {
        // Stored AES-encrypted; the getter returns the stored form.
        userPsd = aes.encrypt(userPsd);
        editor_gjj.putString("TAISxiqUdTs3RqoR71JLHjztw==", userPsd);
        editor_gjj.commit();
    }

    public boolean getIfsaved() {
        // Returns false when unset.
        return spn_gjj.getBoolean("TAISxUsdfa8p71JLHjztw==", false);
    }

    public void setIfsaved(boolean ifsaved) {
        editor_gjj.putBoolean("TAISxUsdfa8p71JLHjztw==", ifsaved);
        editor_gjj.commit();
    }

    public String getUserType() {
        // onCreate writes "10" on every launch.
        return spn_gjj.getString("L3ddareIscWck51KweytYuKQVw==", "");
    }

    public void setUserType(String UserType) {
        editor_gjj.putString("L3ddareIscWck51KweytYuKQVw==", UserType);
        editor_gjj.commit();
    }

    public String getDeviceType() {
        // onCreate writes "2"; getSignValue encrypts this stored value into the signed string.
        return spn_gjj.getString("K0FlPj4FDcW/aYyHdA8uJQ==", "");
    }

    public void setDeviceType(String DeviceType) {
        editor_gjj.putString("K0FlPj4FDcW/aYyHdA8uJQ==", DeviceType);
        editor_gjj.commit();
    }

    public String getDeviceToken() {
        // Written by initSdkEtc from ANDROID_ID; returns "" before that runs.
        return spn_gjj.getString("mPjwVstkBCapUvny19fhgA==", "");
    }

    public void setDeviceToken(String DeviceToken) {
        editor_gjj.putString("mPjwVstkBCapUvny19fhgA==", DeviceToken);
        editor_gjj.commit();
    }

    public String getCurrenVersion() {
        // Written by both onCreate and initSdkEtc, and "" when the version name cannot be read. It
        // also forms part of the policy-agreement key, and getPublicField and getSignValue send it
        // encrypted.
        return spn_gjj.getString("POc3dfbT4NaL5BJvNHtK0A==", "");
    }

    public void setCurrenVersion(String CurrenVersion) {
        editor_gjj.putString("POc3dfbT4NaL5BJvNHtK0A==", CurrenVersion);
        editor_gjj.commit();
    }

    public String getUserIdType() {
        // onCreate resets this to "", so the encrypted userIdType parameter is built from an empty
        // string until a setter changes it.
        return spn_gjj.getString("userIdType==", "");
    }

    public void setUserIdType(String userIdType) {
        editor_gjj.putString("userIdType==", userIdType);
        editor_gjj.commit();
    }

    public String getDevtoken() {
        return spn_gjj.getString("devtoken", "");
    }

    public void setDevtoken(String devtoken) {
        editor_gjj.putString("devtoken", devtoken);
        editor_gjj.commit();
    }

    public void setImgurl(String imgurl) {
        editor_gjj.putString("4lR6+NYnIWNLYYricIHQ==", imgurl);
        editor_gjj.commit();
    }

    public String getImgurl() {
        return spn_gjj.getString("4lR6+NYnIWNLYYricIHQ==", "");
    }

    public String getChannel() {
        return spn_gjj.getString("channel", "");
    }

    public void setChannel(String channel) {
        editor_gjj.putString("channel", channel);
        editor_gjj.commit();
    }

    public String getAppId() {
        return spn_gjj.getString("appId", "");
    }

    public void setAppId(String appId) {
        // Stored encrypted; getPublicField sends this stored form unchanged as the appid
        // parameter.
        appId = aes.encrypt(appId);
        editor_gjj.putString("appId", appId);
        editor_gjj.commit();
    }

    /*扫码来源*/
    public String getQrcodeScanFrom() {
        // An empty string means unset and is returned without calling decrypt, so an empty value
        // never reaches the cipher.
        String s = spn_gjj.getString("qrcodefrom", "");
        if ("".equals(s)) {
            return "";
        }
        // Reverses the encryption done in setQrcodeScanFrom with the same AES instance.
        return aes.decrypt(s);
    }

    public void setQrcodeScanFrom(String from) {
        from = aes.encrypt(from);
        editor_gjj.putString("qrcodefrom", from);
        editor_gjj.commit();
    }

    /**
     * 判断是否登录
     */
    public boolean getIsLogined() {
        // Persisted flag, false when unset.
        return spn_gjj.getBoolean("isLogined", false);
    }

    public void setIsLogined(boolean taken) {
        editor_gjj.putBoolean("isLogined", taken);
        editor_gjj.commit();
        // Keeps the static flag in step with the stored one, so ISLOGIN shows the last value set
        // in this process.
        ISLOGIN = taken;
    }

    public String getUploadFilePath() {
        return spn_gjj.getString("uploadFilePath", "");
    }

    public void setUploadFilePath(String path) {
        editor_gjj.putString("uploadFilePath", path);
        editor_gjj.commit();
    }

    /**
     * 判断用户id是否为空
     */
    public boolean isUserIdEmpty() {
        // The getter's default is "", so an id that was never stored also counts as empty.
        return getUserId_2().equals("") ? true : false;
    }

    public static BaseApp getInstance() {
        // Returns null before onCreate has run.
        return _instance;
    }

    public String getPublicField(String buztype) {
        // 加密当前时间作为时间戳
        timesign = getInstance().aes.encrypt(getCurrentTime());

        // The signed string from getSignValue is turned into bytes in the platform default
        // charset, hashed with MD5, then RSA-signed with RSA_PRIVATE_KEY from GlobalParams.
        String pub_lic = RSASignature.sign(EncryptionByMD5.getMD5(getSignValue(buztype).getBytes()), RSA_PRIVATE_KEY);
        //getSignValue(buztype) 签名，rsa加密的
        String parameter = "";
        try {
            // Each value is URL-encoded as UTF-8 so that reserved characters in encrypted values
            // and the signature survive in the query. Only the six fields named in __para are
            // covered by __sign. usertype and channel are fixed at "10" here rather than read from
            // preferences, and appid and appkey go out in their stored encrypted form.
            parameter = "?state=app"
                    + "&__openid=" + URLEncoder.encode(getInstance().getUserId_2(), "utf-8")
                    + "&__timestamp=" + URLEncoder.encode(timesign, "utf-8")

                    + "&deviceType=" + URLEncoder.encode(getInstance().aes.encrypt("2"), "utf-8")
                    + "&deviceToken=" + URLEncoder.encode(getInstance().aes.encrypt(ANDROID_ID), "utf-8")
                    + "&currenVersion=" + URLEncoder.encode(getInstance().aes.encrypt(getInstance().getCurrenVersion()), "utf-8")
                    + "&userIdType=" + URLEncoder.encode(getInstance().aes.encrypt(getInstance().getUserIdType()), "utf-8")
                    + "&buztype=" + URLEncoder.encode(getInstance().aes.encrypt(buztype), "utf-8")
                    + "&__para=" + URLEncoder.encode(getInstance().aes.encrypt(getParaValue()), "utf-8")

                    + "&centerId=" + URLEncoder.encode(getInstance().getCenterId(), "utf-8")
                    + "&usertype=" + URLEncoder.encode("10", "utf-8")
                    + "&channel=" + URLEncoder.encode("10", "utf-8")
                    //application Id
                    + "&appid=" + URLEncoder.encode(getInstance().getAppId(), "utf-8")
                    //sdk秘钥
                    + "&appkey=" + URLEncoder.encode(getInstance().getAppkey(), "utf-8")
                    + "&appToken=" + URLEncoder.encode(getInstance().getAppToken(), "utf-8")
                    //客户端IP
                    + "&clientIp=" + URLEncoder.encode(getInstance().getClientIp(), "utf-8")
                    + "&__sign=" + URLEncoder.encode(pub_lic, "utf-8");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is guaranteed by Java, so this branch is not reached; if it were, the
            // method would return "".
            e.printStackTrace();
        }
        return parameter;
    }

    public String getCurrentTime() {
        // Local time to the second in the device default time zone. A new formatter is made on
        // each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public String getSignValue(String buztype) {
        String sign;
        //配置加密参数
        sign = "__timestamp=" + timesign
                + "&deviceType=" + getInstance().aes.encrypt(getInstance().getDeviceType())
                + "&deviceToken=" + getInstance().aes.encrypt(getInstance().getDeviceToken())
                + "&currenVersion=" + getInstance().aes.encrypt(getInstance().getCurrenVersion())
                + "&userIdType=" + getInstance().aes.encrypt(getInstance().getUserIdType())
                + "&buztype=" + getInstance().aes.encrypt(buztype);
        // Returns the plain concatenation; hashing and signing happen in getPublicField.
        return sign;
    }

    public String getParaValue() {
        // Comma-separated names of the signed fields, in the order getSignValue joins them.
        return "__timestamp,deviceType,deviceToken,currenVersion,userIdType,buztype";
    }

    public String getPositionX() {
        return spn_gjj.getString("positionX", "");
    }

    public void setPositionX(String px) {
        editor_gjj.putString("positionX", px);
        editor_gjj.commit();
    }

    public String getPositionY() {
        return spn_gjj.getString("positionY", "");
    }

    public void setPositionY(String py) {
        editor_gjj.putString("positionY", py);
        editor_gjj.commit();
    }

    public String getAppkey() {
        return spn_gjj.getString("appkey", "");
    }

    public void setAppkey(String appkey) {
        // Stored encrypted; getPublicField sends the stored form as appkey.
        appkey = aes.encrypt(appkey);
        editor_gjj.putString("appkey", appkey);
        editor_gjj.commit();
    }

    public String getCookieKey() {
        return spn_gjj.getString("CookieKey", "");
    }

    public void setCookieKey(String key) {
        editor_gjj.putString("CookieKey", key);
        editor_gjj.commit();
    }

    public String getAppToken() {
        // Returns "" until setAppToken stores a token; getPublicField always sends this parameter,
        // even when it is empty.
        return spn_gjj.getString("appToken", "");
    }

    public void setAppToken(String token) {
        editor_gjj.putString("appToken", token);
        editor_gjj.commit();
    }

    //客户端ip
    public String getClientIp() {
        return spn_gjj.getString("clientIp", "");
    }

    public void setClientIp(String ip) {
        editor_gjj.putString("clientIp", ip);
        editor_gjj.commit();
    }

    /*zxkfislogined*/
    public void setZxzxIsLogined(boolean zxkfislogined) {
        editor_gjj.putBoolean("zxkfislogined", zxkfislogined);
        editor_gjj.commit();
    }

    public boolean getZxzxIsLogined() {
        // onCreate writes true on every launch, so the false default applies only before that.
        return spn_gjj.getBoolean("zxkfislogined", false);
    }

    /**
     * 检查Set-Cookie Session
     */
    public final void checkSessionCookie(Map<String, String> responseHeaders) {
        // Acts only when the exact key "Set-Cookie" is present and its value starts with
        // "JSESSIONID"; other cookies are ignored.
        if (responseHeaders.containsKey(SET_COOKIE_KEY)
                && responseHeaders.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String cookie = responseHeaders.get(SET_COOKIE_KEY);
            // Example: "JSESSIONID=abc123; Path=/" splits on ";" into "JSESSIONID=abc123", then on
            // "=" into "JSESSIONID" and "abc123", and "abc123" is stored.
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                String[] splitSessionId = splitCookie[0].split("=", 2);
                // The limit of 2 keeps any '=' inside the id as part of the value.
                cookie = splitSessionId[1];
                editor_gjj.putString(SESSION_COOKIE, cookie);
                editor_gjj.commit();
            }
        }
    }

    //添加 session
    public final void addSessionCookie(Map<String, String> headers) {
        // Example: with "abc123" stored and an existing Cookie header "a=b", the header becomes
        // "JSESSIONID=abc123; a=b".
        String sessionId = spn_gjj.getString(SESSION_COOKIE, "");
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            // An existing cookie header is kept and appended after the session id instead of being
            // replaced.
            if (headers.containsKey(COOKIE_KEY)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_KEY));
            }
            // The caller's map is changed in place; when no session id is stored, the headers are
            // left as they were.
            headers.put(COOKIE_KEY, builder.toString());
        }
    }


    /**---------------------------极光推送相关---------------------------**/
    public String getMsgType() {
        return spn_gjj.getString("msgType", "");
    }

    public void setMsgType(String msgType) {
        editor_gjj.putString("msgType", msgType);
        editor_gjj.commit();
    }

    public String getMsgUserId() {
        return spn_gjj.getString("msgUserId", "");
    }

    public void setMsgUserId(String msgUserId) {
        editor_gjj.putString("msgUserId", msgUserId);
        editor_gjj.commit();
    }

    public String getMsgTitle() {
        return spn_gjj.getString("msgTitle", "");
    }

    public void setMsgTitle(String msgTitle) {
        editor_gjj.putString("msgTitle", msgTitle);
        editor_gjj.commit();
    }

    public void setPolicAgree(String agree) {
        // The key joins a fixed prefix with the stored current version, so after a version change
        // the key differs and getPolicAgree falls back to "0".
        String k = "NYYrQ==" + getCurrenVersion();
        editor_gjj.putString(k, agree);
        editor_gjj.commit();
    }

    public String getPolicAgree() {
        String k = "NYYrQ==" + getCurrenVersion();
        // "0" is the default when no agreement is stored for the current version.
        return spn_gjj.getString(k, "0");
    }


    public String getMsgContext() {
        return spn_gjj.getString("msgContext", "");
    }

    public void setMsgContext(String msgContext) {
        editor_gjj.putString("msgContext", msgContext);
        editor_gjj.commit();
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags 0 request only basic package info, which includes versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name is returned as "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        // Any exception, such as a missing package name, is swallowed, and the method returns "".
        return versionName;
    }

}
