/*
 * Builds and sends signed HTTP requests from the app to its back-end gateway, with one public
 * method per back-end operation. Nearly every operation method gets an xUtils RequestParams from
 * one of the common-parameter builders. It then adds its own fields, often a JSON string under
 * ybmapMessage holding personal values from BaseApp passed through its AES helper, and posts it
 * asynchronously with x.http(), so the reply arrives on the caller's NetCommonCallBack. The
 * builders stamp an AES-encrypted time into the shared timesign field, derive RSA signatures over
 * MD5 digests of the common fields, and attach device, version, user-type and cookie data. A few
 * methods return the params or their string form instead of sending, and getZdyRequest performs a
 * blocking form POST itself.
 */
package com.melriza.ykgjj.Common.Net;

import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.EncryptionByMD5;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Util.LogUtils;
import com.melriza.ykgjj.Common.Util.RSAEncrypt;
import com.melriza.ykgjj.Common.Util.RSASignature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetApi {

	/**
	 * AES-encrypted current time, rewritten at the start of every builder and read afterwards by
	 * getSignValue and getLoginSignValue. The signature and the __timestamp body field match only
	 * because the builder sets this field before building the sign string. Because it is instance
	 * state, two builders running at once on one NetApi object can overwrite each other's value
	 * between those steps.
	 */
	private String timesign;

	/**
	 * Unlike most operations here, the account number and the message flag go as plain top-level
	 * body fields, not inside a ybmapMessage JSON string; neither value is passed through the AES
	 * helper.
	 */
	public void tJXXTSSZ(String accnum, String sfkxxtx, NetCommonCallBack<String> callBack) {
		RequestParams params = getBaseRequestParams("6002",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700.A1006." + BaseApp.getInstance().getAppToken() + "/gateway");
		params.addBodyParameter("ids", accnum);
		params.addBodyParameter("sendmessage", sfkxxtx);

		x.http().post(params, callBack);
	}

	/**
	 * The first argument is not a header code but the URL prefix: the app token and "/gateway" are
	 * appended to it, while the header and signature buztype is fixed at "6002". Only the common
	 * fields from getBaseRequestParams are sent.
	 */
	public void xXtsqdxs(String buztype, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("6002",
				buztype+"." + BaseApp.getInstance().getAppToken() + "/gateway");
		x.http().post(params, callBack);
	}

	/**
	 * Builds exactly the same request as xXtsqdxs. The two differ only in the URL prefix each
	 * caller passes in.
	 */
	public void tCDL(String buztype, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("6002",
				buztype+"." + BaseApp.getInstance().getAppToken() + "/gateway");
		x.http().post(params, callBack);
	}

	/**
	 * The URL here carries no app token segment, so this call goes out the same way whether or not
	 * a token has been obtained; the token and paging values are sent as plain strings exactly as
	 * given.
	 */
	public void wSDCList(String accessToken, String currentPage, String pageSize, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5754",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A1206" + "/gateway");
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("currentPage", currentPage);
		params.addBodyParameter("pageSize", pageSize);
		x.http().post(params, callBack);
	}

	/**
	 * The certificate number is sent twice: once inside the ybmapMessage JSON and once as a
	 * top-level body field, so a server reading either place finds it.
	 */
	public void gJJXX(String certinum, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("6002",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2001." + BaseApp.getInstance().getAppToken() + "/gateway");
		// Android's JSONObject.put only throws for a null key or a non-finite number, so with a
		// literal key and a String value the catch does not fire. A null value removes the key, so
		// a null certinum leaves the JSON as an empty object.
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", certinum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is sent as one string-valued form field, so the server receives text like
		// {"certinum":"..."} and has to parse it itself.
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		params.addBodyParameter("certinum", certinum);

		x.http().post(params, callBack);
	}

	/**
	 * Uses the same endpoint segment as gJJXX but a different header buztype, and carries the
	 * contract number both in the JSON and as a top-level field.
	 */
	public void dKJD(String jkhtbh, NetCommonCallBack<String> callBack) {
		RequestParams params = getBaseRequestParams("5445",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2001." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("jkhtbh", jkhtbh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		params.addBodyParameter("jkhtbh", jkhtbh);

		x.http().post(params, callBack);
	}

	public void dYJCZM(String certinum, NetCommonCallBack<String> callBack) {
		RequestParams params = getBaseRequestParams("5837",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2008." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", certinum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		params.addBodyParameter("certinum", certinum);

		x.http().post(params, callBack);
	}

	/**
	 * The value goes only inside ybmapMessage; unlike gJJXX and dYJCZM there is no duplicate
	 * top-level field.
	 */
	public void forDownloadLink(String actmp100, NetCommonCallBack<String> callBack) {
		RequestParams params = getBaseRequestParams("5837",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A0500." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("actmp100", actmp100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());

		x.http().post(params, callBack);
	}

	/**
	 * Same shape as dKJD, the contract number in the JSON and at the top level, but aimed at a
	 * different endpoint segment.
	 */
	public void dKJDCX(String jkhtbh, NetCommonCallBack<String> callBack) {
		RequestParams params = getBaseRequestParams("5445",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2005." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("jkhtbh", jkhtbh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		params.addBodyParameter("jkhtbh", jkhtbh);

		x.http().post(params, callBack);
	}

	/**
	 * 调用服务评价接口获得评价链接
	 * @param evaluateParams
	 * @param digest
	 * @param callBack
	 */
	public void doGetEvalueatePageUrl(String evaluateParams, String digest,NetCommonCallBack<String> callBack) {
		// Built directly rather than through a builder, so this request carries no timestamp, RSA
		// signatures, encrypted device fields, cookie or 90-second timeouts; the caller supplies
		// its own signature in digest.
		String url = "https://gjjhcp.yingkou.gov.cn/ydhcp/business/evaluate/getEvaluatePageUrl";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("centerid", "00041700");
		params.addBodyParameter("channelid", BaseApp.getInstance().getChannel());
		params.addBodyParameter("params", evaluateParams);
		params.addBodyParameter("sign", digest);
		// With JSON content switched on, xUtils serialises the body parameters as a JSON object
		// rather than as form fields.
		params.setAsJsonContent(true);

		// Both logging calls print the whole body, including the caller's params and sign, at
		// error level.
		LogUtils.e("api_params==", "params==toJSONString=="+params.toJSONString());
		LogUtils.e("api_params==", "params==toString=="+params.toString());
		x.http().post(params, callBack);
	}

	/**
	 * The account number is placed in the JSON as given, with no AES step, unlike HQGRZHXX, which
	 * encrypts the stored account.
	 */
	public void zGXXBGZS(String accnum, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5445",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A1012." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", accnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());

		x.http().post(params, callBack);
	}


	/**
	 * @param ybmapMessage
	 * @param buzType
	 * @param callBack
	 */
	public void getInfoByYbmsg(String ybmapMessage, String buzType, NetCommonCallBack<String> callBack) {
		// The caller passes a ready-made JSON string and the URL prefix. It is added without
		// trimming, unlike getCommonRequest, which trims it.
		RequestParams requestParams = getBaseRequestParams("5445",
				buzType+"." + BaseApp.getInstance().getAppToken() + "/gateway");
		requestParams.addBodyParameter("ybmapMessage", ybmapMessage);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 登录请求params
	 * @param ybmapMessage json集
	 * @param openid
	 * @param idType
	 * @param callBack
	 */
	public void doLogin(String ybmapMessage, String openid, String idType, NetCommonCallBack<String> callBack) {
		// Login goes through getLoginGgParams, so the caller-given openid and idType replace the
		// stored certificate number and user type in both the body and the signature. That builder
		// sets a cookie but no signature headers.
		RequestParams params = getLoginGgParams(openid, idType, "5432",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A1002" + "/gateway");
		params.addBodyParameter("ybmapMessage", ybmapMessage);
		x.http().post(params, callBack);
	}

	//accnum,pwd,mescode,type,relphone,oldrecord,newrecord
	public void zGxxbg(String pwd, String mescode, String type, String relphone,   String oldrecord, String newrecord, NetCommonCallBack<String> callBack){
		// Only the account number is read from app state and encrypted here; pwd, mescode and the
		// other arguments go into the JSON exactly as the caller passes them.
		RequestParams params = getBaseRequestParams("5445",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A1013." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
				jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
				jso.put("pwd", pwd);
				jso.put("mescode", mescode);
				jso.put("type", type);
				jso.put("relphone", relphone);
				jso.put("oldrecord", oldrecord);
				jso.put("newrecord", newrecord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Builds the same request as zGxxbg but returns it unsent, so the caller can add more parts or
	 * choose how to post it.
	 */
	public RequestParams zGxxbgZw(String pwd, String mescode, String type, String relphone,
								  String oldrecord, String newrecord){
		RequestParams params = getBaseRequestParams("5445",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A1013." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("pwd", pwd);
			jso.put("mescode", mescode);
			jso.put("type", type);
			jso.put("relphone", relphone);
			jso.put("oldrecord", oldrecord);
			jso.put("newrecord", newrecord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		return params;
	}

	/**
	 * The query type is fixed at "03" and the caller's cxlxz value goes with it. Paging and date
	 * bounds are passed through as strings, with no check that the start date precedes the end
	 * date.
	 */
	public void GJJZHMXXX(String cxlxz,String pagenum,String pagerows,String startdate,String enddate, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5002",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2002." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("cxlx", "03");
			jso.put("cxlxz", cxlxz);
			jso.put("pagenum", pagenum);
			jso.put("pagerows", pagerows);
			jso.put("startdate", startdate);
			jso.put("enddate", enddate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Fixes the query type at "06", as GJJHKMX does, but sends no paging or dates.
	 */
	public void GJJDKXX(String cxlxz, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2003." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("cxlx", "06");
			jso.put("cxlxz", cxlxz);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Reads the certificate number from BaseApp rather than taking an argument; the overload below
	 * sends the same request with an extra flag field.
	 */
	public void HQDKXX(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2010." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Identical to the no-argument HQDKXX except that the caller's flag is added to the JSON,
	 * unencrypted.
	 */
	public void HQDKXX(String flag,NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2010." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
			jso.put("flag",flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * All three identity values (certificate number, phone and account) are AES-encrypted before
	 * going into the JSON; the fixed flag "1" is left in clear.
	 */
	public void GETSMSCODE(String relphone, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A0002." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
			jso.put("tel",BaseApp.getInstance().aes.encrypt(relphone));
			jso.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("flag", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Sends only the stored certificate number, encrypted; whatever this endpoint computes comes
	 * back solely from the server.
	 */
	public void TQHKSYFX(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2032." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Sends only the stored account number, encrypted. BdxxCx builds this same request under a
	 * different method name.
	 */
	public void HQGRZHXX(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2020." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * The company account number goes as a plain top-level field with no JSON wrapper and no
	 * encryption.
	 */
	public void HQDWZHXX(String unitaccnum, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A4003." + BaseApp.getInstance().getAppToken() + "/gateway");
		params.addBodyParameter("unitaccnum", unitaccnum);
		x.http().post(params, callBack);
	}

	/**
	 * As in xXtsqdxs, buztype is the URL prefix rather than the header code, which is fixed at
	 * "6002"; user id and paging go as plain top-level fields.
	 */
	public void xXzxList(String buztype,String userid,String pageNum,String pageSize,NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("6002",
				buztype+"." + BaseApp.getInstance().getAppToken() + "/gateway");
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("pageNum",pageNum);
		params.addBodyParameter("pageSize",pageSize);

		x.http().post(params, callBack);
	}


	/**
	 * 个人自愿提取-提交
	 * @param drawamt
	 * @param reciacctname
	 * @param reciacctno
	 * @param callBack
	 */
	public void GRZYTJ(String drawamt, String reciacctname, String reciacctno,
					   NetCommonCallBack<String> callBack){
		// Every value in the JSON is AES-encrypted, including the fixed trsnum and trstype codes.
		// The sending-side name and number come from the stored registration company fields, and
		// the receiving side from the caller's arguments.
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A4004." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accname", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
			jso.put("trsamt", BaseApp.getInstance().aes.encrypt(drawamt));
			jso.put("trsnum", BaseApp.getInstance().aes.encrypt("1"));
			jso.put("trstype", BaseApp.getInstance().aes.encrypt("2"));
			jso.put("tsiunitaccname", BaseApp.getInstance().aes.encrypt(reciacctname));
			jso.put("tsiunitaccnum", BaseApp.getInstance().aes.encrypt(reciacctno));
			jso.put("tsounitaccname", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getZcdwname()));
			jso.put("tsounitaccnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getZcdwzh()));
			jso.put("wsdzdafl", BaseApp.getInstance().aes.encrypt(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * 获取签约信息
	 * @param relphone
	 * @param callBack
	 */
	public void HQQYXX(String relphone, NetCommonCallBack<String> callBack){
		// Unlike most methods, the account and phone values are placed in the JSON in clear, with
		// no AES step.
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A4001." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().getSurplusAccount());
			jso.put("relphone", relphone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * All five values are AES-encrypted, including the caller's phone, verification code and
	 * transaction type.
	 */
	public void DXYQJC(String relphone, String mescode, String smtranstype, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A4002." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accname", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserName()));
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("relphone", BaseApp.getInstance().aes.encrypt(relphone));
			jso.put("mescode", BaseApp.getInstance().aes.encrypt(mescode));
			jso.put("smtranstype", BaseApp.getInstance().aes.encrypt(smtranstype));//短信验签业务类型
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Sends only the stored account number, encrypted, to look up contracts tied to that account.
	 */
	public void JKHTHCX(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2031." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * 获取贷款期限
	 * @param loantype 贷款类别
	 * @param callBack
	 */
	public void HQDJZD(String loantype,NetCommonCallBack<String> callBack){
		// The loan type goes in clear under the key typeid, which differs from the parameter name.
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2023." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("typeid", loantype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Only the account number is encrypted; the caller's values are renamed to the server's keys
	 * (yhhh to dedprotoflag, htbh to loancontrnum, qdly to qdwybs, contractimage to actmp2048),
	 * and two fixed codes are added.
	 */
	public void QYHJC(String yhhh, String htbh, String qdly, String contractimage,NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2011." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("dedprotoflag", yhhh);
			jso.put("loancontrnum", htbh);
			jso.put("qdwybs", qdly);
			jso.put("wsywlch", "606");
			jso.put("actmp2048", contractimage);
			jso.put("wsdzdafl", "99");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Both arguments go in clear under keys named as the parameters.
	 */
	public void CLLB(String prodcode, String wsdzdafl, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2022." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("prodcode", prodcode);
			jso.put("wsdzdafl", wsdzdafl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Sends only the stored account number, encrypted.
	 */
	public void GJJMCX(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2039." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Takes no input besides the stored account; the draw reason, flags and format are fixed codes
	 * sent in clear, so changing the request case means changing these literals.
	 */
	public void LTXTQJSTQJE(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2024." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("drawreason", "101");
			jso.put("drawflag", "2");
			jso.put("firstflag", "2");
			jso.put("drawformat", "02");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Account and certificate number are encrypted, while the fixed reason and flag codes and the
	 * caller's reason code and amount are sent in clear.
	 */
	public void TQHKJSTQJE(String drawreasoncode1, String ahdrepayamt,NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2034." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
			jso.put("drawreason", "019");
			jso.put("drawflag", "1");
			jso.put("drawreasoncode1", drawreasoncode1);
			jso.put("ahdrepayamt", ahdrepayamt);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * The certificate number is taken from the caller and sent in clear, unlike HQDKXX, which
	 * encrypts the stored one.
	 */
	public void GKHTBH(String certinum, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2009." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("certinum", certinum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * The only JSON field is the AES encryption of an empty contract number, so the request always
	 * carries that one fixed field.
	 */
	public void HQYHLB(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2013." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("loancontrnum", BaseApp.getInstance().aes.encrypt(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Sends only the stored account number, encrypted.
	 */
	public void ZHBGJY(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2014." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Same endpoint segment, buztype and JSON as HQGRZHXX, so both produce the same request.
	 */
	public void BdxxCx(NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2020." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}


	//获取历史会话记录
	public void ZXZXLS(String chat_id, int pageSize, int currentPage, String userId,NetCommonCallBack<String> callBack){
		// Uses getBaseRequestParamsWithOpenid so the chat user id, not the stored certificate
		// number, fills __openid; the same id is also sent as userid, and wkfFlag is fixed at "3".
		String buztype = "5751";
		RequestParams params = getBaseRequestParamsWithOpenid(buztype,userId,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A0003" + "/gateway");
		params.addBodyParameter("wkfFlag", "3");
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("chat_id",chat_id);
		// The ints are turned into decimal text by string concatenation; for example pageSize 20
		// and currentPage 1 are sent as "20" and "1".
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("currentPage", "" + currentPage);

		x.http().post(params, callBack);
	}

	/**
	 * Same endpoint and buztype "5751" as the other chat calls; here the caller chooses the
	 * wkfFlag value.
	 */
	public void HQTOKEN(String wkfflag, String userId, NetCommonCallBack<String> callBack){
		String buztype = "5751";
		RequestParams params = getBaseRequestParamsWithOpenid(buztype,userId,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A0003" + "/gateway");
		params.addBodyParameter("wkfFlag", wkfflag);
		params.addBodyParameter("userid", userId);

		x.http().post(params, callBack);
	}

	/**
	 * The arguments are renamed on the wire: content goes as datas, token as isLogin and receiver
	 * as cmd, so callers must pass them in this order.
	 */
	public void FSXX(String wkfflag, String userId, String content,String token, String receiver, NetCommonCallBack<String> callBack){
		String buztype = "5751";
		RequestParams params = getBaseRequestParamsWithOpenid(buztype,userId,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A0003" + "/gateway");
		params.addBodyParameter("wkfFlag",wkfflag);
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("datas",content);
		params.addBodyParameter("isLogin",token);
		params.addBodyParameter("cmd",receiver);

		x.http().post(params, callBack);
	}

	/**
	 * The session id is sent as chat_id and the role as isLogin, alongside the score, all as plain
	 * fields.
	 */
	public void PINGFEN(String wkfflag, String userId, String sessionId, String role, String score, NetCommonCallBack<String> callBack){
		String buztype = "5751";
		RequestParams params = getBaseRequestParamsWithOpenid(buztype,userId,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A0003" + "/gateway");
		params.addBodyParameter("wkfFlag",wkfflag);
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("chat_id",sessionId);
		params.addBodyParameter("isLogin",role);
		params.addBodyParameter("score",score);

		x.http().post(params, callBack);
	}


	/**
	 * Account number and year go in clear; the caller decides the account, rather than it being
	 * read from BaseApp.
	 */
	public void GRJXDZD(String accnum, String year, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5003",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2007." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", accnum);
			jso.put("year", year);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Same shape as GJJZHMXXX, but with query type "06" and a different endpoint and buztype.
	 */
	public void GJJHKMX(String cxlxz,String pagenum,String pagerows,String startdate,String enddate, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5072",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2004." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("cxlx", "06");
			jso.put("cxlxz", cxlxz);
			jso.put("pagenum", pagenum);
			jso.put("pagerows", pagerows);
			jso.put("startdate", startdate);
			jso.put("enddate", enddate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * The stored account is encrypted, while the date bounds go in clear, exactly as given.
	 */
	public void WDYWCX(String begdate, String enddate, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5072",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2037." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
			jso.put("begdate", begdate);
			jso.put("enddate",enddate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}

	/**
	 * Sends only the caller's task number, in clear.
	 */
	public void WDYWCXIAO(String rwbh, NetCommonCallBack<String> callBack){
		RequestParams params = getBaseRequestParams("5072",
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2038." + BaseApp.getInstance().getAppToken() + "/gateway");
		JSONObject jso = new JSONObject();
		try {
			jso.put("rwbh", rwbh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("ybmapMessage", jso.toString().trim());
		x.http().post(params, callBack);
	}


	/**
	 * 通用请求
	 *
	 * @param ybmapMessage
	 * @param buztype
	 */
	public void getCommonRequest(String ybmapMessage, String buztype, NetCommonCallBack<String> callBack) {
		// Builds the URL with String.concat, so a null buztype or a null app token throws
		// NullPointerException before any request is made, and ybmapMessage.trim() does the same
		// for a null message.
		RequestParams requestParams = getBaseRequestParams("5072",
				buztype.concat(".").concat(BaseApp.getInstance().getAppToken()).concat("/gateway"));
		requestParams.addBodyParameter("ybmapMessage", ybmapMessage.trim());

		x.http().post(requestParams, callBack);
	}

	/**
	 * 获取请求流水号
	 */
	public void getSeqno(NetCommonCallBack<String> callBack) {
		// The URL here has a fixed path with no app token, and no fields are added beyond the
		// builder's common ones.
		RequestParams requestParams = getBaseRequestParams("6015",
				"https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91009.json");

		x.http().post(requestParams, callBack);
	}

	/**
	 * 查询账户信息
	 *
	 * @param zjhm
	 * @param grzh
	 * @param callBack
	 */
	public void getAccInfo(String zjhm, String grzh, NetCommonCallBack<String> callBack) {
		// The identity values go as plain top-level fields with no ybmapMessage wrapper, and the
		// URL has no app token.
		RequestParams requestParams = getBaseRequestParams("5001",
				"https://gjjwx.yingkou.gov.cn/miapp/A2001/gateway");
		requestParams.addBodyParameter("zjhm", zjhm);
		requestParams.addBodyParameter("grzh", grzh);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 查询贷款信息
	 *
	 * @param zjhm
	 * @param grzh
	 * @param loancontrcode
	 * @param callBack
	 */
	public void getLoanInfo(String zjhm, String grzh, String loancontrcode, NetCommonCallBack<String> callBack) {
		// Same plain top-level field style as getAccInfo, plus the loan contract code, on a fixed
		// path.
		RequestParams requestParams = getBaseRequestParams("5071",
				"https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway00601.json");
		requestParams.addBodyParameter("zjhm", zjhm);
		requestParams.addBodyParameter("grzh", grzh);
		requestParams.addBodyParameter("loancontrcode", loancontrcode);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 查询账户明细信息
	 *
	 * @param zjhm
	 * @param begdate
	 * @param enddate
	 * @param ispaging
	 * @param pagenum
	 * @param pagerows
	 * @param callBack
	 */
	public void getAccMx(String zjhm, String begdate, String enddate, String ispaging, String pagenum, String pagerows, NetCommonCallBack<String> callBack) {
		// Paging is controlled by the caller through ispaging, pagenum and pagerows, all sent as
		// plain strings.
		RequestParams requestParams = getBaseRequestParams("5002",
				"https://gjjwx.yingkou.gov.cn/miapp/A2002/gateway");
		requestParams.addBodyParameter("zjhm", zjhm);
		requestParams.addBodyParameter("begdate", begdate);
		requestParams.addBodyParameter("enddate", enddate);
		requestParams.addBodyParameter("ispaging", ispaging);
		requestParams.addBodyParameter("pagenum", pagenum);
		requestParams.addBodyParameter("pagerows", pagerows);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 查询贷款明细
	 *
	 * @param zjhm
	 * @param begdate
	 * @param enddate
	 * @param ispaging
	 * @param pagenum
	 * @param pagerows
	 * @param loancontrcode
	 * @param callBack
	 */
	public void getLoanMx(String zjhm, String begdate, String enddate, String ispaging, String pagenum, String pagerows, String loancontrcode, NetCommonCallBack<String> callBack) {
		// Carries the same fields as getAccMx plus the loan contract code, on a different fixed
		// path and buztype.
		RequestParams requestParams = getBaseRequestParams("5072",
				"https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway00701.json");
		requestParams.addBodyParameter("zjhm", zjhm);
		requestParams.addBodyParameter("begdate", begdate);
		requestParams.addBodyParameter("enddate", enddate);
		requestParams.addBodyParameter("ispaging", ispaging);
		requestParams.addBodyParameter("pagenum", pagenum);
		requestParams.addBodyParameter("pagerows", pagerows);
		requestParams.addBodyParameter("loancontrcode", loancontrcode);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 还款计划查询
	 *
	 * @param loanContrCode 贷款合同号
	 * @param begdate       开始日期
	 * @param enddate       结束日期
	 * @param callBack
	 */
	public void getLoanHkjh(String loanContrCode, String begdate, String enddate, NetCommonCallBack<String> callBack) {
		// Sends only the contract code and date range; no identity value is sent apart from the
		// builder's common __openid.
		RequestParams requestParams = getBaseRequestParams("5073",
				"https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway00702.json");
		requestParams.addBodyParameter("begdate", begdate);
		requestParams.addBodyParameter("enddate", enddate);
		requestParams.addBodyParameter("loancontrcode", loanContrCode);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 获取进度查询
	 *
	 * @param accnum   个人公积金账号
	 * @param loanName 借款人姓名
	 * @param certinum 身份证号
	 */
	public void getLoanJd(String accnum, String loanName, String certinum, String contractNum, NetCommonCallBack<String> callBack) {
		// The arguments are renamed for the server: loanName is sent as accname, certinum as
		// jkrzjh and contractNum as loancontrcode.
		RequestParams requestParams = getBaseRequestParams("6535",
				"https://gjjwx.yingkou.gov.cn/miapp/A1201/gateway91305.json");
		requestParams.addBodyParameter("accnum", accnum);
		requestParams.addBodyParameter("accname", loanName);
		requestParams.addBodyParameter("jkrzjh", certinum);
		requestParams.addBodyParameter("loancontrcode", contractNum);

		x.http().post(requestParams, callBack);
	}

	/**
	 * 获取新闻信息列表
	 *
	 * @param buzType        接口号
	 * @param classification 记录分类
	 * @param callBack
	 */
	public void getNetNewsList(String buzType, String classification, String pagenum, String pagerows, NetCommonCallBack<String> callBack) {
		// The only method here that uses GET, so xUtils sends the fields as URL query parameters;
		// the caller's buzType also becomes the header and signature code.
		RequestParams requestParams = getBaseRequestParams(buzType,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A1101/gateway");
		requestParams.addBodyParameter("classification", classification);
		requestParams.addBodyParameter("pagenum", pagenum);
		requestParams.addBodyParameter("pagerows", pagerows);

		x.http().get(requestParams, callBack);
	}

	/**
	 * 获取新闻详情（请求接口str）
	 *
	 * @param buzType 接口号
	 */
	public String getNetNewsStr(String buzType) {
		// Returns text rather than sending anything. It uses the builder whose field values are
		// URL-encoded, then strips every "<" and ">" from the params' string form before handing
		// it to the caller.
		return getBaseRequestParamsWithTtl(buzType,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".P4001/gateway").toString().replace("<", "").
				replace(">","");
	}

	/**
	 * 明细打印
	 */
	public String getPostFileStr(String buzType){
		// Returns the string form of the URL-encoded params for the caller to send, leaving the
		// angle brackets in, unlike getNetNewsStr.
		RequestParams params = getBaseRequestParamsWithTtl(buzType,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".A2021." + BaseApp.getInstance().getAppToken() + "/gateway");

		return params.toString();
	}


	/**
	 * 获取短消息（请求接口str）
	 *
	 * @param buzType 接口号
	 */
	public String getShortNewsStr(String buzType) {
		// Like getNetNewsStr but with a different endpoint segment, and the string form is
		// returned without stripping angle brackets.
		return getBaseRequestParamsWithTtl(buzType,
				"https://gjjwx.yingkou.gov.cn/miapp/app00041700" +".P4002/gateway").toString();
	}

	/**
	 * Every request gets two signatures. The body __sign is an RSA signature over the MD5 of
	 * getSignValue, whose values are AES-encrypted. The header __sign is Base64 of an RSA
	 * private-key operation on the MD5 of a string of plain values. So changing any signed field
	 * means changing both the body value and both sign strings.
	 */
	public RequestParams getBaseRequestParams(String buzType, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		// This line reads timesign, so it must stay after the assignment above; moved earlier, it
		// would sign the previous request's time, or the text "null" on the first call.
		String md5_sign = EncryptionByMD5.getMD5(getSignValue(buzType).getBytes());
		String signStr = RSASignature.sign(md5_sign, GlobalParams.RSA_PRIVATE_KEY);

		RequestParams params = new RequestParams(url);
		// Lists the signed field names for the server; it runs buztype before userIdType, the same
		// order as the header sign string built just below.
		params.addHeader("__para", "__timestamp,deviceType,deviceToken,currenVersion,buztype,userIdType");
		// Android's Base64.DEFAULT wraps output with line breaks, and replaceAll removes them so
		// the header value stays on one line.
		params.addHeader("__sign", android.util.Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(GlobalParams.RSA_PRIVATE_KEY),
				EncryptionByMD5.getMD5(
						(
								"__timestamp=" + timesign
										+ "&deviceType=" + BaseApp.getInstance().getDeviceType()
										+ "&deviceToken=" + BaseApp.getInstance().getDeviceToken()
										+ "&currenVersion=" + BaseApp.getInstance().getCurrenVersion()
										+ "&buztype=" + buzType
										+ "&userIdType=" + BaseApp.getInstance().getUserIdType()
						).getBytes()).getBytes()
		), android.util.Base64.DEFAULT).replaceAll("\n", ""));
		params.addBodyParameter("state", "app");
		// The stored certificate number is sent in clear as __openid; every other common field
		// below goes through the AES helper.
		params.addBodyParameter("__openid", BaseApp.getInstance().getCertinum());
		params.addBodyParameter("deviceType", BaseApp.getInstance().aes.encrypt("2"));
		params.addBodyParameter("userIdType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType()));
		// Sends the same encrypted time that went into both signatures, so the server can rebuild
		// the signed strings from the body.
		params.addBodyParameter("__timestamp", timesign);
		params.addBodyParameter("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.ANDROID_ID));
		params.addBodyParameter("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		params.addBodyParameter("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		params.addBodyParameter("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		params.addBodyParameter("__sign", signStr);
		// Both timeouts are 90000 ms, that is 90 seconds, for the connection and for reading the
		// reply.
		params.setConnectTimeout(90000);
		params.setReadTimeout(90000);
		// The cookie comes from BaseApp on every call, so a session cookie stored there is picked
		// up by every later request.
		params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
		return params;
	}

	/**
	 * Identical to the two-argument builder except that __openid takes the caller's value. Note
	 * that openid is the third argument here but the second in getBaseRequestParamsWithOpenid, and
	 * since all three are Strings, swapping them still compiles.
	 */
	public RequestParams getBaseRequestParams(String buzType, String url, String openid) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		String md5_sign = EncryptionByMD5.getMD5(getSignValue(buzType).getBytes());
		String signStr = RSASignature.sign(md5_sign, GlobalParams.RSA_PRIVATE_KEY);

		RequestParams params = new RequestParams(url);
		params.addHeader("__para", "__timestamp,deviceType,deviceToken,currenVersion,buztype,userIdType");
		params.addHeader("__sign", android.util.Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(GlobalParams.RSA_PRIVATE_KEY),
				EncryptionByMD5.getMD5(
						(
								"__timestamp=" + timesign
										+ "&deviceType=" + BaseApp.getInstance().getDeviceType()
										+ "&deviceToken=" + BaseApp.getInstance().getDeviceToken()
										+ "&currenVersion=" + BaseApp.getInstance().getCurrenVersion()
										+ "&buztype=" + buzType
										+ "&userIdType=" + BaseApp.getInstance().getUserIdType()
						).getBytes()).getBytes()
		), android.util.Base64.DEFAULT).replaceAll("\n", ""));
		params.addBodyParameter("state", "app");
		params.addBodyParameter("__openid", openid);
		params.addBodyParameter("deviceType", BaseApp.getInstance().aes.encrypt("2"));
		params.addBodyParameter("userIdType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType()));
		params.addBodyParameter("__timestamp", timesign);
		params.addBodyParameter("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.ANDROID_ID));
		params.addBodyParameter("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		params.addBodyParameter("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		params.addBodyParameter("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		params.addBodyParameter("__sign", signStr);
		params.setConnectTimeout(90000);
		params.setReadTimeout(90000);
		params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
		return params;
	}

	/**
	 * Same result as the three-argument getBaseRequestParams; only the position of openid differs
	 * (second here, before the URL).
	 */
	public RequestParams getBaseRequestParamsWithOpenid(String buzType, String openid, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		String md5_sign = EncryptionByMD5.getMD5(getSignValue(buzType).getBytes());
		String signStr = RSASignature.sign(md5_sign, GlobalParams.RSA_PRIVATE_KEY);

		RequestParams params = new RequestParams(url);
		params.addHeader("__para", "__timestamp,deviceType,deviceToken,currenVersion,buztype,userIdType");
		params.addHeader("__sign", android.util.Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(GlobalParams.RSA_PRIVATE_KEY),
				EncryptionByMD5.getMD5(
						(
								"__timestamp=" + timesign
										+ "&deviceType=" + BaseApp.getInstance().getDeviceType()
										+ "&deviceToken=" + BaseApp.getInstance().getDeviceToken()
										+ "&currenVersion=" + BaseApp.getInstance().getCurrenVersion()
										+ "&buztype=" + buzType
										+ "&userIdType=" + BaseApp.getInstance().getUserIdType()
						).getBytes()).getBytes()
		), android.util.Base64.DEFAULT).replaceAll("\n", ""));
		params.addBodyParameter("state", "app");
		params.addBodyParameter("__openid", openid);
		params.addBodyParameter("deviceType", BaseApp.getInstance().aes.encrypt("2"));
		params.addBodyParameter("userIdType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType()));
		params.addBodyParameter("__timestamp", timesign);
		params.addBodyParameter("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.ANDROID_ID));
		params.addBodyParameter("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		params.addBodyParameter("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		params.addBodyParameter("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		params.addBodyParameter("__sign", signStr);
		params.setConnectTimeout(90000);
		params.setReadTimeout(90000);
		params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
		return params;
	}

	/**
	 * Each body value except state and __openid is URL-encoded as UTF-8, because callers turn
	 * these params into a string rather than letting xUtils encode the form.
	 */
	public RequestParams getBaseRequestParamsWithTtl(String buzType, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		String md5_sign = EncryptionByMD5.getMD5(getSignValue(buzType).getBytes());
		String signStr = RSASignature.sign(md5_sign, GlobalParams.RSA_PRIVATE_KEY);

		RequestParams params = new RequestParams(url);
		params.addHeader("__para", "__timestamp,deviceType,deviceToken,currenVersion,buztype,userIdType");
		params.addHeader("__sign", android.util.Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey(GlobalParams.RSA_PRIVATE_KEY),
				EncryptionByMD5.getMD5(
						(
								"__timestamp=" + BaseApp.getInstance().getCenterId()
										+ "&deviceType=" + BaseApp.getInstance().getDeviceType()
										+ "&deviceToken=" + BaseApp.getInstance().getDeviceToken()
										+ "&currenVersion=" + BaseApp.getInstance().getCurrenVersion()
										+ "&buztype=" + buzType
										+ "&userIdType=" + BaseApp.getInstance().getUserIdType()
						).getBytes()).getBytes()
		), android.util.Base64.DEFAULT).replaceAll("\n", ""));
		// Java requires every platform to support UTF-8, so the catch is not expected to run; if
		// it did, the remaining fields, the timeouts and the cookie after the failing line would
		// be skipped.
		try {
			params.addBodyParameter("state", "app");
			params.addBodyParameter("__openid", BaseApp.getInstance().getCertinum());
			params.addBodyParameter("deviceType", URLEncoder.encode(BaseApp.getInstance().aes.encrypt("2"), "utf-8"));
			params.addBodyParameter("userIdType", URLEncoder.encode(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType()), "utf-8"));
			params.addBodyParameter("__timestamp", URLEncoder.encode(timesign, "utf-8"));
			params.addBodyParameter("deviceToken", URLEncoder.encode(BaseApp.getInstance().aes.encrypt(BaseApp.ANDROID_ID), "utf-8"));
			params.addBodyParameter("currenVersion", URLEncoder.encode(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()), "utf-8"));
			params.addBodyParameter("buztype", URLEncoder.encode(BaseApp.getInstance().aes.encrypt(buzType), "utf-8"));
			params.addBodyParameter("__para", URLEncoder.encode(BaseApp.getInstance().aes.encrypt(getParaValue()), "utf-8"));
			params.addBodyParameter("__sign", URLEncoder.encode(signStr, "utf-8"));
			params.setConnectTimeout(90000);
			params.setReadTimeout(90000);
			params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * A new formatter is made on each call because SimpleDateFormat instances are not thread-safe.
	 * The result is a 19-character local-time string in the pattern shown, such as hours from 00
	 * to 23.
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Builds only the body: no signature headers, no __para header and no cookie, with a 60-second
	 * connect and a 90-second read timeout. Device type and token come from BaseApp here rather
	 * than from the fixed "2" and ANDROID_ID.
	 */
	public RequestParams getGgParams(String buzType, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		String sign = EncryptionByMD5.getMD5(getSignValue(buzType).getBytes());
		String md5sign = RSASignature.sign(sign, GlobalParams.RSA_PRIVATE_KEY);


		RequestParams params = new RequestParams(url);

		params.setConnectTimeout(60000);
		params.setReadTimeout(90000);

		params.addBodyParameter("__openid", BaseApp.getInstance().getCertinum());
		params.addBodyParameter("state", "app");
		params.addBodyParameter("__timestamp", timesign);
		params.addBodyParameter("deviceType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceType()));
		params.addBodyParameter("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceToken()));
		params.addBodyParameter("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		params.addBodyParameter("userIdType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType()));
		params.addBodyParameter("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		params.addBodyParameter("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		params.addBodyParameter("__sign", md5sign);

		return params;
	}

	/**
	 * The user type is fixed at "02" both in the signature string and in the body, whatever
	 * BaseApp holds, and the caller's openid fills __openid.
	 */
	public RequestParams getGgLoginParams(String openid, String buzType, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		String sign = EncryptionByMD5.getMD5(getLoginSignValue(buzType,"02").getBytes());
		String md5sign = RSASignature.sign(sign, GlobalParams.RSA_PRIVATE_KEY);


		RequestParams params = new RequestParams(url);

		params.setConnectTimeout(60000);
		params.setReadTimeout(90000);

		params.addBodyParameter("__openid", openid);
		params.addBodyParameter("state", "app");
		params.addBodyParameter("__timestamp", timesign);
		params.addBodyParameter("deviceType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceType()));
		params.addBodyParameter("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceToken()));
		params.addBodyParameter("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		params.addBodyParameter("userIdType", BaseApp.getInstance().aes.encrypt("02"));
		params.addBodyParameter("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		params.addBodyParameter("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		params.addBodyParameter("__sign", md5sign);

		return params;
	}

	/**
	 * 增加自定义请求
	 *
	 * @param maps
	 * @param buzType
	 * @param url
	 * @return
	 */
	public JSONObject getZdyRequest(Map<String, String> maps, String buzType, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		// Signs like the other builders, then adds the common fields to the caller's map and sends
		// it over a blocking HttpURLConnection instead of xUtils. It returns the reply parsed as a
		// JSON object, or null on any failure.
		String sign = EncryptionByMD5.getMD5(getSignValue(buzType).getBytes());
		String md5sign = RSASignature.sign(sign, GlobalParams.RSA_PRIVATE_KEY);

		// The common fields are written into the caller's own map, so that map still holds them
		// after the call, and any same-named entries it had are overwritten.
		maps.put("state", "app");
		// The openid here comes from getUserId_2 rather than the certificate number used by
		// getBaseRequestParams.
		maps.put("__openid", BaseApp.getInstance().getUserId_2());//userid
		maps.put("__timestamp", timesign);
		maps.put("deviceType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceType()));
		maps.put("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceToken()));
		maps.put("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		maps.put("userIdType", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType()));
		maps.put("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		maps.put("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		maps.put("__sign", md5sign);

		HttpURLConnection conn = null;
		StringBuilder builder = null;//拼接请求参数
		byte[] requestStringBytes = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			builder = new StringBuilder();
			// Builds a form body in the map's iteration order, URL-encoding each value; for
			// example a=1 and b="x y" give "a=1&b=x+y". A null value makes URLEncoder throw, which
			// the catch below turns into a null return.
			if (maps != null && !maps.isEmpty()) {
				for (Map.Entry<String, String> entry : maps.entrySet()) {
					builder.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), "utf-8")).append('&');
				}
				// Each entry appends a trailing '&', so the last character is removed; this runs
				// only inside the non-empty branch, so an empty map yields an empty body.
				builder.deleteCharAt(builder.length() - 1);
			}
			requestStringBytes = builder.toString().getBytes();

			URL url2 = new URL(url);
			// The connection and its reads block the calling thread; on Android this must run off
			// the main thread, or the platform throws NetworkOnMainThreadException.
			conn = (HttpURLConnection) url2.openConnection();
			conn.setConnectTimeout(60000); //连接超时60s
			conn.setReadTimeout(120000); //读取超时120s
			conn.setRequestMethod("POST"); //设置发起连接的请求方式为POST
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");//设置POST请求的消息头
			conn.setRequestProperty("Content-Length",
					String.valueOf(requestStringBytes.length));//设置POST请求的消息头
			conn.setDoOutput(true); //设置允许输出
			outputStream = conn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.flush();
			StringBuffer sb = new StringBuffer();
			// Any status other than 200 returns null at once without reading the body; the finally
			// block still closes the output stream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 读取服务器返回的数据
				inputStream = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String temp = null;
				// readLine drops line breaks, so each line is added back with "\n"; JSON parsing
				// ignores that whitespace.
				while (null != (temp = br.readLine())) {
					sb.append(temp).append("\n");
				}
				br.close();
			} else {
				return null;
			}

			// A reply that is not a JSON object throws JSONException, which is caught below, so
			// the method then returns null.
			JSONObject jo = new JSONObject(sb.toString());//转换成JSONObject对象
			return jo;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unlike getGgLoginParams, the user type comes from the caller. It sets only a connect timeout
	 * (60 seconds), so the read timeout stays at the xUtils default, and it adds the cookie but no
	 * signature headers.
	 */
	public RequestParams getLoginGgParams(String openid, String userIdType, String buzType, String url) {
		//公共参数做MD5后用RSA私钥签名
		timesign = BaseApp.getInstance().aes.encrypt(getCurrentTime());
		String sign = EncryptionByMD5.getMD5(getLoginSignValue(buzType,userIdType).getBytes());
		String md5sign = RSASignature.sign(sign, GlobalParams.RSA_PRIVATE_KEY);

		RequestParams params = new RequestParams(url);

		params.setConnectTimeout(60000);

		params.addBodyParameter("state", "app");
		params.addBodyParameter("__openid", openid);
		params.addBodyParameter("deviceType", BaseApp.getInstance().aes.encrypt("2"));
		params.addBodyParameter("userIdType", BaseApp.getInstance().aes.encrypt(userIdType));
		params.addBodyParameter("__timestamp", timesign);
		params.addBodyParameter("deviceToken", BaseApp.getInstance().aes.encrypt(BaseApp.ANDROID_ID));
		params.addBodyParameter("currenVersion", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion()));
		params.addBodyParameter("buztype", BaseApp.getInstance().aes.encrypt(buzType));
		params.addBodyParameter("__para", BaseApp.getInstance().aes.encrypt(getParaValue()));
		params.addBodyParameter("__sign", md5sign);
		params.addHeader("Cookie", BaseApp.getInstance().getCookieKey());

		return params;
	}

	/**
	 * Joins the AES-encrypted common values in the order timestamp, deviceType, deviceToken,
	 * currenVersion, userIdType, buztype. Its MD5 is what the body __sign signs, so this order has
	 * to match what the server rebuilds.
	 */
	public String getSignValue(String buzType) {
		String signValue = "__timestamp=" + timesign
				+ "&deviceType=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceType())
				+ "&deviceToken=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceToken())
				+ "&currenVersion=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion())
				+ "&userIdType=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getUserIdType())
				+ "&buztype=" + BaseApp.getInstance().aes.encrypt(buzType);

		return signValue;
	}

	/**
	 * Same as getSignValue except that the user type comes from the argument, so login can sign a
	 * type different from the stored one.
	 */
	public String getLoginSignValue(String buzType,String userIdType) {
		String signValue = "__timestamp=" + timesign
				+ "&deviceType=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceType())
				+ "&deviceToken=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getDeviceToken())
				+ "&currenVersion=" + BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCurrenVersion())
				+ "&userIdType=" + BaseApp.getInstance().aes.encrypt(userIdType)
				+ "&buztype=" + BaseApp.getInstance().aes.encrypt(buzType);

		return signValue;
	}

	/**
	 * Returned as a constant and sent AES-encrypted as the body __para. Its order, userIdType
	 * before buztype, matches getSignValue rather than the header __para list.
	 */
	public String getParaValue() {
		String value = "__timestamp,deviceType,deviceToken,currenVersion,userIdType,buztype";
		return value;
	}

}
