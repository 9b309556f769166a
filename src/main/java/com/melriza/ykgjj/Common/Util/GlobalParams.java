/*
 * Holds the constants shared across the app: service addresses, action strings, integer codes for
 * status, screen updates, permission requests and messaging, and the permission groups asked for
 * at runtime. Every HTTP_ and TO_ address except TO_FOR_HCP is built by appending a suffix to
 * BaseApi, so each one is a compile-time constant. Java copies such constants into every class
 * that reads them, so a changed value here reaches only the classes recompiled against it. Several
 * names share one value, both among the addresses and among the integer codes, so a value alone
 * does not always tell which constant produced it.
 */
package com.melriza.ykgjj.Common.Util;

import android.Manifest;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers further down change nothing, and a class that implements this interface can use every
 * name unqualified.
 */
public interface GlobalParams {
	//==========公共================
    String APP_ID_WX = "wx00000000000";
    /**
     * The app's own RSA private key (Base64 of PKCS#8) that signs every request; the gateway checks
     * the signatures with its public half.
     */
    String RSA_PRIVATE_KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQC2EmD0wVS/S56HfrbT16A6LJXGxZxrUEu9nT9WkCyItFdPHT81Am6GdTFeR3ZCpbdE7KEtHUifk2eKnXYUQ+HGmYvpeSukC9M34wVV44Plkj0yrwe3mT0p3jib5VCWR2rlcUnNZ707eeq2+IGvnITFYxal+vhk5WRBbWBLArTTBUAwi7q0BPLGVjGMPvvodDppnXUrnrvSpz+PPn9isTMGIE4FWhIItd9Q7w/cqRdnLs0HbDl1MAu2Um5zPUN7VKOLnW3L+rEC2hiNqo6apRYjJppBZrRs3e3Wr4jYndsgq4j/a/E3wsVgDFSEefsh3vMqy8NYxSOyGPQck2niP6rhEbVSHNSYcmBXOFL8/Wznx0Xp0TrPXDDTI8lHNxJqdD5iF1vjKBe6Otrm//BWxxZaDggHCQJb2aWrcf/nGfWUVeC+YR+meVqwXuGmz7ufIDgwHI15JZUzv7iG9rhHlO0ZdNay18KBQbWk5kRiV93jUOr08nMr0P07cLyPPRmVNZx7nekRliOnOYvcG6XroBhYOsTDdbRkumkMIhfQ9IbH9dTHe4QehTjiygLYeD3soWjzsKSdyTpApTpEsf7V/tDiwepHFv4C0kXg3cS5G2DIqaHYnSgV3vx7GeyD5pdk7eKbWDpOtazEojx2qo2AgHVtsgulPQ0oTgMDvJ4cmDzYe9x+LkeDS5HYhVBVhEEbG9ab291LehbwwdkQ/+HAOWZcIM2+yNTIYzlXD5J0TtQXiBW8bKzYmLBIupkpYTB4RI7qq9nAnlmUgbgxJX9JYRpAgRZecW0yX+Yhj1R50lk7ac/38/d7EkeLwrnADd5XC9hH4pkdEf4TNVmgDyCbs296Hk6Oq4YrriOsBSVd9lCEzVCETA/B5p1ju84CdNehbu760d+2RugSJ1ZCG8YjwN/8275qb8OSn7O0rP8r8/9kLusJDQV/VaDvbtTtKfgDEdc/r3PKmgJA0C1Rxoqr7323AFQ/Mff+0Cc6+uc2vS4cODJ/nTIvxhCP+8Rpag7N2gKnk7zVHEQIkNP4E0vP6ObT3hSNxJI4wFxhzn3hY6DAgZvWErpyiBJ1/7aoGEGHKDksKSUndQe9Yew+Kt3h/kYa0W1Q//7faV3aqwOKWvhH1eA3WFKZaLHdDurAf8Rcz3I0ABWD4evApRcbo0gFZhRy+sKJ5yzOj8MKHcRn3PIlbNBf94JiS4+jHq9KeY1mNt6670wtvjHEvCK0cEIp/wn5ejSOvm/TPOv55Jr+JAbfWlSfDaimk6p9Nfm0WuyOaQbJq86h/+3k6WNFJNoACrl8XViJQnNlS+m1jBsD4s5w91GBD0v+r61f/nWHSDNZ4Vhe7vb9L6X8OpoMoNye1bZMcMbjgvFleS9lnBjERI06cTK6E5Fxjv9QmdDKgKM+7Bc+A1FB38Rm5ilAZofYLVEh7LhD6ZPtEmn8eyKm249j3JfcZJIQ6tb2V7+LcTgn+0FAiBnRGyoK8HJ7DmFfiuRgWvQKoGgblqyb2IzBFNH/yFM/FaNMAncJ2mo6e0w8kYFJC3QX1s00s3BzgKCxPPayberOkMo/99LNCYLqAl==";
    /**
     * Every relative address below is appended to this prefix, which already ends with a slash, so
     * the suffixes start without one; changing this one value moves all of them except TO_FOR_HCP,
     * which is written out in full.
     */
    String BaseApi = "https://mobile-service.example/miapp/";
    /**
     * 2*3000 is folded at compile time to 6000; the unit is set by whatever code reads it.
     */
    long cancelabletime = 2*3000;


    //===========服务器地址===================
    String HTTP_VERSION = BaseApi + "app00041700.A0001/gateway";		//版本更新
    String HTTP_TOKEN = BaseApi + "app00041700.A0004/gateway";		// 申请token
    /**
     * HTTP_SMSYZM and HTTP_YZM carry the same service code but differ in the trailing /gateway, so
     * they are two distinct addresses.
     */
    String HTTP_SMSYZM = BaseApi + "app00041700.A0002"; //申请短信验证码
    String HTTP_YZM = BaseApi + "app00041700.A0002/gateway"; //申请短信验证码
    String HTTP_REGISTE = BaseApi + "app00041700.A1001/gateway"; // 提交初始化设置
    String HTTP_LOGIN = BaseApi + "app00041700.A1002/gateway"; //登录
    String HTTP_WJMM = BaseApi + "app00041700.A1004/gateway"; //忘记密码接口
    /**
     * Resolves to the same address as TO_NEWS; neither refers to the other, so editing one leaves
     * the other unchanged.
     */
    String HTTP_XWDT = BaseApi + "app00041700.A1101/gateway"; //新闻动态列表
	String HTTP_XWDT_SEC = BaseApi + "app00041700.A1102/gateway"; //新闻动态详情
    String HTTP_XWDT_FINAL = BaseApi + "app00041700.A2041/gateway"; //新闻动态详情new --final
	String HTTP_XWDTDETAIL = BaseApi + "app00041700.P4001/gateway"; //新闻动态详情接口（浏览器）
    String HTTP_TSXXDETAIL = BaseApi + "app00041700.P4002/gateway"; //投诉信息详情接口（浏览器）
    String HTTP_YWZN = BaseApi + "app00041700.A1201/gateway"; //业务指南
    String HTTP_ZXGK = BaseApi + "app00041700.A1204/gateway"; //中心概况
    String HTTP_XXZX = BaseApi + "app00041700.A0005"; //信息中心
    String HTTP_JKHTBH = BaseApi + "app00041700.A2009";//借款合同编号
    String HTTP_ZXLY_MY = BaseApi + "A1201/gateway90409.json";//查询留言
	String HTTP_FK_ZXLY_TOKEN = BaseApi + "A1201/gateway90407.json";
    String HTTP_GRJXDZD_PRINT = BaseApi + "app00041700.A2044";//个人缴存打印
	String HTTP_GRJXDZD = BaseApi + "app00041700.A2007";// 个人缴存电子对账单
    String HTTP_GRJCZM_PRINT = BaseApi + "app00041700.A2045";//个人缴存打印
	String HTTP_GRLS_PRINT = BaseApi + "app00041700.A2046";// 个人流水打印
    String HTTP_GRHKLS_PRINT = BaseApi + "app00041700.A2047";//个人还款流水打印
	String HTTP_JCZM = BaseApi + "app00041700.A2008";// 缴存证明
    String HTTP_HQQYXX = BaseApi + "app00041700.A4001";// 获取签约银行信息
    String HTTP_HQDKXX = BaseApi + "app00041700.A2010";// 获取贷款信息
    String HTTP_QYHJC = BaseApi + "app00041700.A2011";
	String HTTP_HKFSBG = BaseApi + "app00041700.A2012";// 还款方式变更
	String HTTP_HQYHLB = BaseApi + "app00041700.A2013";//	获取银行列表
	String HTTP_DWZHXX = BaseApi + "app00041700.A4003";// 单位账户信息
	String HTTP_YHKBD = BaseApi + "app00041700.A2019";//	银行卡绑定
	String HTTP_YHKBDCX = BaseApi + "app00041700.A2020";// 查询银行卡绑定
	String HTTP_FOR_DOWNLOAD_LINK = BaseApi + "app00041700.A0500";// 申请下载链接
	String HTTP_POSTFFILE = BaseApi + "app00041700.A2021";
	String HTTP_DKMXCX = BaseApi + "app00041700.A2004";//贷款明细查询
	String HTTP_DKSQ = BaseApi + "app00041700.A2017";//贷款申请
	String HTTP_DXQYJC = BaseApi + "app00041700.A4002";//单项签约解除
	String HTTP_HQCLLB = BaseApi + "app00041700.A2022";// 贷款办理流程
	String HTTP_HQDJZD = BaseApi + "app00041700.A2023";// 获取担保方
	String HTTP_JSTQJE = BaseApi + "app00041700.A2024";// 计算提前还款
	String HTTP_CHGDTQJKHTHCX = BaseApi + "app00041700.A2031";// 变更贷款后的提前还款合同查询
	String HTTP_XGMM = BaseApi + "app00041700.A1005";// 修改密码
	String HTTP_ZGXXBGZS = BaseApi + "app00041700.A1012";// 职工信息变更
	String HTTP_TCDL = BaseApi + "app00041700.A1010";
	String HTTP_SLYZ = BaseApi + "app00041700.A1008/gateway";						//受理验证
    String HTTP_SLRESULT = BaseApi+"app00041700.A1009/gateway";						//市民中心登记查询
    String HTTP_SJHMBG = BaseApi + "app00041700.A1013";//手机号码变更
    String HTTP_LTXTQ = BaseApi + "app00041700.A2029";//联网提前还款信息
    /**
     * HTTP_MQTT_SCORE, HTTP_MQTT_SEND_MSG, HTTP_GET_LOGIN_MQTT_INFO and HTTP_GET_HISTORY_RECORD
     * all resolve to the same A0003/gateway address, so the URL alone cannot separate these four
     * requests; anything that tells them apart has to be in what is sent.
     */
    String HTTP_MQTT_SCORE = BaseApi + "app00041700.A0003/gateway";//MQTT_向MQTT平台发送评分
    String HTTP_QDJSYHKE = BaseApi + "app00041700.A2040";//提前还款允许还款金额
	String HTTP_MQTT_SEND_MSG = BaseApi + "app00041700.A0003/gateway";//MQTT_向MQTT平台发送信息
	String HTTP_GET_LOGIN_MQTT_INFO = BaseApi + "app00041700.A0003/gateway";//MQTT_获取token

	String HTTP_CYXZ = BaseApi + "app00041700.A1205/gateway";						//常用下载
	String HTTP_LPCX = BaseApi + "app00041700.A1203/gateway";						//楼盘查询
    String HTTP_CHGDTQ = BaseApi + "app00041700.A2030";    //变更贷款后提前还款金额计算
	/**
	 * Fourth name for the A0003/gateway address shared with the three MQTT constants above.
	 */
	String HTTP_GET_HISTORY_RECORD = BaseApi + "app00041700.A0003/gateway";//获取历史记录
	String HTTP_KHFW_GET_FWPJ = BaseApi + "A1201/gateway90410.json";//客户服务_要求服务评价初始化信息
	String HTTP_KHFW_GET_FWPJ_CHATLIST = BaseApi + "A1201/gateway90411.json";//客户服务_获取历史记录消息信息
	String HTTP_KHFW_GET_FWPJ_DETAIL = BaseApi + "A1201/gateway90412.json";//客户服务_满意度评价信息
	/** The window and business dictionary of HcpOneActivity (buzType 5440); the first commit names no address. */
	String HTTP_HCP_DIC = BaseApi + "A1201/gateway05440.json";//好差评_办事窗口及业务字典
	String HTTP_GET_XXTSQD_INFO = BaseApi + "app00041700.A1006";//查询消息推送清单信息
	String HTTP_XXTSQD_SET = BaseApi + "app00041700.A1007";//消息推送清单设定
    String HTTP_WDYWCX = BaseApi + "app00041700.A2037";//未到业务查询
    String HTTP_WDYWCXIAO = BaseApi + "app00041700.A2038";//公积金中心查询
	String HTTP_ZXLY = BaseApi + "A1201/gateway90408.json"; //在线留言

    String HTTP_TQHK = BaseApi + "app00041700.A2033";
    String HTTP_TQHKSYFX = BaseApi + "app00041700.A2032";
    String HTTP_TQHKJSTQJE = BaseApi + "app00041700.A2034";
    String HTTP_KHFW_GO_FWPJ = BaseApi + "A1201/gateway90402.json";//客户服务_要求服务评价
    String HTTP_HKJH = BaseApi + "app00041700.A2006"; //还款计划
    String HTTP_GJJMMCX = BaseApi + "app00041700.A2039";//初始密码查询
	String HTTP_GRZYTJ = BaseApi + "app00041700.A4004";//职业推荐
	String HTTP_HKZHBG = BaseApi + "app00041700.A2015";//获取还款账户变更信息
	String HTTP_ZHBGJY = BaseApi + "app00041700.A2014";//提交还款账户变更申请
	String HTTP_GJJZHXX = BaseApi + "app00041700.A2001";//个人住房公积金账户信息查询
	String HTTP_GJJMXCX = BaseApi + "app00041700.A2002";//个人住房公积金对账单查询
	String HTTP_DKZHCX = BaseApi + "app00041700.A2003";//贷款账户查询
	String HTTP_DKJD = BaseApi + "app00041700.A2005";//贷款进度查询
	String HTTP_FJWD = BaseApi + "app00041700.A1202/gateway";                //附近网点

	String HTTP_WSDC_LIST = BaseApi + "app00041700.A1206/gateway";                //网上调查——问卷列表
    
    
    //=============== MQTT_URL===================
    String MQTT_URL="tcp://203.0.113.10:1883";
	//==================主界面底部跳转index=========================
	public static final String TO_YWZN = BaseApi+"A1201/gateway";                                      //新个人-业务指南
	public static final String TO_ZFTQFW = BaseApi+"A1201/gateway91314.json";                          //新个人-住房提取-提取范围
	/**
	 * Unlike HTTP_GJJZHXX, which uses app00041700.A2001, this uses the bare A2001/gateway path, so
	 * the two are different addresses despite the shared code; TO_GJJDETAIL and HTTP_GJJMXCX
	 * differ the same way for A2002.
	 */
	public static final String TO_GJJINFO = BaseApi+"A2001/gateway";                                   //个人公积金全部账户信息查询
	public static final String TO_GJJDETAIL = BaseApi+"A2002/gateway";                                 //个人公积金账户按时间段明细查询
	public static final String TO_LOANINFO = BaseApi+"A1201/gateway00601.json";                        //新个人-信息查询-贷款信息查询
	public static final String TO_WDCX = BaseApi+"A1401/gateway";                                      //预约查询（信息查询-我的预约）
	public static final String TO_ZJWD = BaseApi+"A1402/gateway";
	public static final String TO_LOAN_PAYPLAN = BaseApi+"A1201/gateway00702.json";                    //新个人-还贷计划
	public static final String TO_LOAN_HKMX = BaseApi+"A1201/gateway00701.json";                       //新个人-还贷明细
	public static final String TO_LOAN_JD = BaseApi+"A1201/gateway91305.json";                         //新个人-业务办理-贷款申请-审贷进度
	public static final String TO_SDFXS = BaseApi+"A1201/gateway03410.json";                           //新个人-业务办理-提取风险-提取风险测试
	public static final String TO_SDFXZH = BaseApi+"A1201/gateway00402.json";                          //新个人-业务办理-提取风险-帐户监测
	public static final String TO_SDFXF = BaseApi+"A1201/gateway91311.json";                           //新个人-业务办理-提取风险-分析
	public static final String TO_SDFXT = BaseApi+"A1201/gateway91320.json";                           //新个人-业务办理-提取风险-提醒
	/**
	 * A1201/gateway91219.json is shared by eight names: TO_SDTQ, TO_ZFTQTJ, TO_HGDTQ, TO_DBTKTQ,
	 * TO_DSRTQ, TO_TXTQTQ, TO_WJYTQ and TO_WYFTQ; each is its own literal, so moving that address
	 * means editing all eight.
	 */
	public static final String TO_SDTQ = BaseApi+"A1201/gateway91219.json";
	public static final String TO_WDYY = BaseApi+"A1201/gateway91324.json";                            //新个人-业务办理-我的预约
	public static final String TO_FINDPSD = BaseApi+"A1801/gateway";
	public static final String TO_WJMM = BaseApi+"A1201/gateway50007.json";
	public static final String TO_DOLOGOUT = BaseApi+"A1201/gateway40106.json";
	public static final String TO_YHKJB = BaseApi+"A1902/gateway";
	public static final String TO_SJDXYZM = BaseApi+"A3401/gateway";
	/**
	 * The only address here not built from BaseApi; it names a separate host, so changing BaseApi
	 * leaves it where it is.
	 */
	public static final String TO_FOR_HCP = "https://review-service.example/ydhcp/business/evaluate/getEvaluatePageUrl";
	
	//============电话办理===============
	public static final String TO_SJHMJY = BaseApi+"A1201/gateway91215.json";     //新个人-电话办理-手机号码绑定(核验+预约)
	public static final String TO_SJHMTJ = BaseApi+"A1201/gateway50036.json";     //新个人-电话办理-手机号码绑定(提交)
	
	//===========查询操作(贷款发放情况查询)=============
	public static final String TO_DKEDSS = BaseApi+"A1201/gateway00607.json";   // 查询贷款额度试算
	
	//===========上门办理===================
	public static final String TO_ZFTQHY = BaseApi+"A1201/gateway91313.json";            //新个人-上门办理-预约执业
	public static final String TO_ZFTQFWTS = BaseApi+"A1201/gateway91310.json";          //新个人-上门办理-贴士注意事项
	public static final String TO_ZFTQFX = BaseApi+"A1201/gateway91307.json";            //新个人-上门办理-自助分析
	public static final String TO_ZFTQTJ = BaseApi+"A1201/gateway91219.json";            //新个人-上门办理-资料提交（可以跨模块调用）
	
	/**
	 * Same address as TO_SDFXF (91311).
	 */
	public static final String TO_HGDFX = BaseApi+"A1201/gateway91311.json";                           //新个人-上门办理-提取风险-分析
	public static final String TO_HGDTQ = BaseApi+"A1201/gateway91219.json";                           //新个人-上门办理-提取风险-提取申请
	
	//===========贷款业务===================
	
	//预约执业
	public static final String TO_DBTKFX = BaseApi+"A1201/gateway91308.json";                           //新个人-电话办理-提取风险-提前还款自助分析
	public static final String TO_DBTKTQ = BaseApi+"A1201/gateway91219.json";                           //新个人-电话办理-提取风险-提取申请
	public static final String TO_DBZHBJY = BaseApi+"A1201/gateway91312.json";
	public static final String TO_DSRFX = BaseApi+"A1201/gateway91309.json";                           //新个人-电话办理-提取风险-商业贷款自助分析
	public static final String TO_DSRTQ = BaseApi+"A1201/gateway91219.json";                           //新个人-电话办理-提取风险-提取申请
	
	public static final String TO_DXYZM = BaseApi+"A1201/gateway91303.json";                           //新个人-电话办理-短信验证码
	public static final String TO_JYYZM = BaseApi+"A1201/gateway91302.json";                           //新个人-电话办理-校验验证码--修改密码，客服查询使用
	
	public static final String TO_SPFLP = BaseApi+"A1201/gateway91341.json";                           //新个人-电话办理-审批复贷批-复贷批申请（即上门办理中的复贷批申请）
	public static final String TO_YYWD = BaseApi+"A1201/gateway91340.json";                            //新个人-电话办理-提取风险-预约网点--没有;上门办理调用
	
	//============提取风险==================
	public static final String TO_PGJG = BaseApi+"A1201/gateway91329.json";                          //新个人-提取风险-评估结果
	public static final String TO_RQSJRS = BaseApi+"A1201/gateway91325.json";                         //新个人-提取风险-人群数据入口
	public static final String TO_YYTJ = BaseApi+"A1201/gateway91326.json";                            //新个人-提取风险-预约提交--与上门办理-资料提交共用一个
	
	//===========客户服务===================
	public static final String TO_SEQNO = BaseApi+"A1201/gateway91009.json";                         //新个人-客户服务-办事进度查询-获取业务编号
	public static final String TO_QYTJ = BaseApi+"A3105/gateway";                        //新个人-客户服务-综合查询-查询（无效果）
	
	//信息发布-新闻
	public static final String TO_NEWS = BaseApi+"app00041700.A1101/gateway";                     //新个人-首页-新闻动态
	
	//===========自主提取===================
	public static final String TO_TXZHBJY = BaseApi+"A1201/gateway91214.json";                      //新个人-自主提取-电话办理-提前还贷申请
	public static final String TO_WKXYQDTJ = BaseApi+"A1201/gateway91331.json";                      //新个人-自主提取-网上开小银签到提交
	public static final String TO_WKXYQDFX = BaseApi+"A1201/gateway00111.json";                        //新个人-自主提取-网上开小银签到查询（网上开小银签到分析）
	/**
	 * TO_TXTQFX and TO_WJYFX both resolve to 91304, and their partners TO_TXTQTQ and TO_WJYTQ both
	 * resolve to 91219.
	 */
	public static final String TO_TXTQFX = BaseApi+"A1201/gateway91304.json";
	public static final String TO_TXTQTQ = BaseApi+"A1201/gateway91219.json";
	public static final String TO_WJYFX = BaseApi+"A1201/gateway91304.json";
	public static final String TO_WJYTQ = BaseApi+"A1201/gateway91219.json";
	public static final String TO_WYFFX = BaseApi+"A1201/gateway91322.json";
	public static final String TO_WYFTQ = BaseApi+"A1201/gateway91219.json";
	public static final String TO_TKZHBJY = BaseApi+"A1201/gateway91323.json";
	public static final String TO_TQHKFX = BaseApi+"A1201/gateway91318.json";
	public static final String TO_TQHKTJ = BaseApi+"A1201/gateway91317.json";
	public static final String TO_TQHKSJ = BaseApi+"A1201/gateway91330.json";
	

	/**
	 * Each action string repeats the text of ACTION instead of concatenating it, so changing
	 * ACTION does not change these; ACTION plus a suffix equals the matching constant only while
	 * both spellings agree.
	 */
	public static final String DKYYXY = "com.nt.gjj.app.DKYYXY"; //挂账续贷的预约信息
	public static final String HKJHCX = "com.nt.gjj.app.HKJHCX"; //还款计划查询
	public static final String HKMXCX = "com.nt.gjj.app.HKMXCX"; //还款明细查询
	public static final String DKSQ = "com.nt.gjj.app.DKSQ"; //贷款申请
	public static final String GJJWKXYQD = "com.nt.gjj.app.GJJWKXYQD"; //个人自主选择缴存签约
	
	public static final String LOGIN = "com.nt.gjj.app.LOGIN"; //登录
	public static final String MODIFYPSD = "com.nt.gjj.app.MODIFYPSD";  //修改密码
	public static final String FINDPSD = "com.nt.gjj.app.FINDPSD"; //找回密码
	public static final String MYPH = "com.nt.gjj.app.MYPH";    //我的排号
	
	
	public static final String TQHK = "com.nt.gjj.app.TQHK";    //提前还贷
	public static final String TQYW = "com.nt.gjj.app.TQYW";    //提取预约
	public static final String SJHMBG = "com.nt.gjj.app.SJHMBG";    //手机号码变更
	public static final String PDQH = "com.nt.gjj.app.PDQH";    //叫号和评分
	public static final String WDYY = "com.nt.gjj.app.WDYY";
	
	
	/**
	 * Ends with a dot so a suffix can be appended directly; for example ACTION + "LOGIN" gives the
	 * same string as LOGIN, and equals is true between them.
	 */
	public static final String ACTION = "com.nt.gjj.app.";
	public static final String SPN_USER = "spn_user";
	public static final String SPN_SET = "spn_set";
	
	//==================服务器状态消息值===========	
	public static final int SUCCESS = 0; //成功
	public static final int ERROR = 1;		//连接失败
	/**
	 * ERROR is 1, but SUCCESS and EXIT are both 0, so a receiver cannot tell them apart by value,
	 * and a switch with case labels for both fails to compile as a duplicate label.
	 */
	public static final int EXIT = 0;		//重新登录	
	/**
	 * FINISH is 5, the same value as TJ_OK below.
	 */
	public static final int FINISH = 5;		//no数据	
	
	//==================界面显示================	
	public static final int LOGINOK = 7;
	/**
	 * LOAD_DATA is 1, the same value as ERROR, GETMSG and LOGIN_OK, so which one is meant depends
	 * on who sent it.
	 */
	public static final int LOAD_DATA = 1;		//加载数据
	public static final int SETDATA = 2;		//显示数据  当表格数据较大时优化界面的显示
	/**
	 * STOP_LOAD and REFRESH are both 4, so one handler sees the same code for either.
	 */
	public static final int STOP_LOAD = 4;		//清空界面提示  下拉刷新或者翻页加载成功
	/**
	 * 15 is used by no other constant here.
	 */
	public static final int STOP_HIS_LOAD = 15;//清空历史记录界面提示  下拉加载更多历史记录成功
		
	//=================刷新||加载更多================
	public static final int REFRESH = 4;
	/**
	 * LOADMORE is 3 while LOAD_MORE further down is 2; the two names are not interchangeable, and
	 * 3 is also MSG_SEND.
	 */
	public static final int LOADMORE = 3;
	
	//=================权限申请================	
	public static final int HARDWEAR_CAMERA_CODE = 2;							//拍照
	/**
	 * The four permission request codes, 1 to 4, differ from each other, so a permission-result
	 * callback can tell the groups apart by the code it gets back; they still equal other integer
	 * constants here, which matters only if one switch handles both kinds.
	 */
	public static final int WRITE_READ_EXTERNAL_CODE = 1;					//读写权限
	public static final int READ_PHONE_CODE = 3;//电话权限
	public static final int LOCATION_CODE = 4;//位置权限

	/**
	 * DEFAULT (11) equals MQTT_CONNECT_SUC, and BACK (8) equals MQTT_SEND_MSG_SUC.
	 */
	public static final int DEFAULT = 11;
	public static final int BACK = 8;

	/**
	 * A runtime request passes the whole array, and the result reports one grant value per entry
	 * in the same order, so index 0 here is the read permission.
	 */
	public static final String[] WRITE_READ_EXTERNAL_PERMISSION = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
	};

	/**
	 * Repeats the three storage permissions after CAMERA, so one request with this array asks for
	 * storage as well; the trailing comma in the initializer is legal Java and adds no element.
	 */
	public static final String[] HARDWEAR_CAMERA_PERMISSION = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
	};

	/**
	 * A one-element array, so the permission result holds a single grant value at index 0.
	 */
	public static final String[] READ_PHONE_STATE_PERMISSON = {
			Manifest.permission.READ_PHONE_STATE,
	};

	/**
	 * Coarse and fine location are listed separately, and the result can grant one without the
	 * other, so each index needs its own check.
	 */
	public static final String[] LOCATION_STATE_PERMISSON = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
	};

	//----------MQTT------------
	public static final int MQTT_CONNECT_SUC = 11;
	/**
	 * The connect codes 11 to 14 pair plain and login connections; MQTT_CONNECT_SUC (11) matches
	 * DEFAULT, and MQTT_REC_MSG_LISTENTER below is 7, the same as LOGINOK.
	 */
	public static final int MQTT_CONNECT_ERR = 12;
	public static final int MQTT_REC_MSG_LISTENTER = 7;
	public static final int MQTT_REC_MSG_AND_SCORE = 34;
	/**
	 * 8 is also BACK.
	 */
	public static final int MQTT_SEND_MSG_SUC = 8;
	public static final int LOGIN_MQTT_CONNECT_SUC = 13;
	public static final int LOGIN_MQTT_CONNECT_ERR = 14;
	
	//------------ Msg TYPE---------
	public static final String MSG_TYPE_CONTENT = "0";
	/**
	 * Message types are strings rather than ints, so compare them with equals; == on strings tests
	 * identity, not content.
	 */
	public static final String MSG_TYPE_IMG = "1";
	
	/**
	 * This group repeats values from above: GETMSG and LOGIN_OK are 1, LOAD_MORE is 2 like
	 * SETDATA, MSG_SEND is 3 like LOADMORE, and TJ_OK is 5 like FINISH; a handler serving both
	 * this group and the screen codes cannot tell those pairs apart.
	 */
	public static final int GETMSG = 1;
	public static final int MSG_SEND = 3;
	/**
	 * LOGIN_OK is 1, not 7 like LOGINOK, so the two login names send different codes.
	 */
	public static final int LOGIN_OK = 1;
	public static final int REFRESHYZM = 9;
	public static final int LOAD_MORE = 2;
	public static final int TJ_OK = 5;
	public static final int LOGINCANCEL = 10;
	public static final int INIT = 6;
	/**
	 * The chat-history codes 29, 32, 33 and MQTT_REC_MSG_AND_SCORE (34) are used by no other
	 * constant here.
	 */
	public static final int GET_CHAT_LOG_ERR = 33;
	public static final int ZXZX_lOAD_INIT_DATA = 32;
	public static final int LOAD_HIS_CHAT = 29;
}
