package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Services of the gateway stand-in for the legacy screens: the voucher of a scanned code
 * (A0500) and its PDF, the evaluation platform's page address and page (gjjhcp host), …
 */
final class Legacy {
    /** The public half of the app's SM2 key (HcpUtil.gmsy), uncompressed point. */
    static final String APP_SM2_PUBLIC_KEY = "BKWTPIz+EmK2A382ZNzQO4tbcllJ2aLPwh3pVR3gmr3Lg3LlvOT5f8qWwDvFoEMnfZzhj8BMm2D/fc8gBp3XPOo=";
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

    static void register() {
        Gateway.route("A0500", Legacy::voucherLink);
        Gateway.route("00607", Legacy::quotaTrial);
        Gateway.route("91009", Legacy::seqno);
        Gateway.route("91303", Legacy::phoneCode);
        Gateway.route("91302", Legacy::checkCode);
        Gateway.route("91219", Legacy::withdrawal);
        Gateway.file("/pz/", Legacy::voucherPdf);
        Gateway.file("/ydhcp/business/evaluate/getEvaluatePageUrl", Legacy::evaluatePage);
        Gateway.file("/ydhcp/h5/evaluate.html", Legacy::evaluation);
    }

    static JsonObject account(String certinum) {
        return Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "certinum", certinum);
    }

    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger();

    /** 91009: a new business number (instance), the channelSeq the tq/dkyw forms then send. */
    static JsonObject seqno(Gateway.Request r) {
        JsonObject o = Gateway.reply("000000", "成功");
        o.addProperty("instance", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                + String.format("%06d", SEQ.incrementAndGet()));
        return o;
    }

    // ---- the headpara forms of tq/: SMS code, its check, the withdrawal ----

    /** Members whose password and SMS code passed 91302, each good for one 91219. */
    static final java.util.Set<String> CHECKED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** 91303: sends a code to sjhm, the phone the form's info rows gave. */
    static JsonObject phoneCode(Gateway.Request r) {
        String tel = r.field("sjhm");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Gateway.reply("100010", "手机号码格式不正确");
        }
        Accounts.issueCode(tel);
        return Gateway.reply("000000", "验证码已发送");
    }

    /** 91302: busipwd (aes of the sign-in password) and rspcode, the code sent to the member's phone. */
    static JsonObject checkCode(Gateway.Request r) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        if (!r.member.get("password").getAsString().equals(Gateway.decrypt(r.field("busipwd")))) {
            return Gateway.reply("100021", "业务办理密码错误");
        }
        if (!Accounts.codeOk(r.member.get("tel").getAsString(), r.field("rspcode"))) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        CHECKED.add(r.member.get("certinum").getAsString());
        return Gateway.reply("000000", "校验通过");
    }

    /** 91219: a withdrawal of drawamt from the member's account, once 91302 has passed. */
    static JsonObject withdrawal(Gateway.Request r) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        if (!CHECKED.remove(r.member.get("certinum").getAsString())) {
            return Gateway.reply("100011", "请先校验短信验证码");
        }
        JsonObject a = account(r.member.get("certinum").getAsString());
        BigDecimal amount = AccountServices.money(r.field("drawamt"));
        if (amount == null || amount.signum() <= 0 || amount.compareTo(AccountServices.money(AccountServices.str(a, "balance"))) > 0) {
            return Gateway.reply("100030", "提取金额超出可提取金额");
        }
        AccountServices.withdraw(a, amount, "提取");
        return Gateway.reply("000000", "提取申请已受理");
    }

    // ---- B24: vouchers and the evaluation page ----

    /** A0500: the download address of a voucher (ybm actmp100) of the signed-in member. */
    static JsonObject voucherLink(Gateway.Request r) {
        JsonElement id = r.ybm().get("actmp100");
        JsonObject v = id == null ? null : Store.find(Gateway.store.data("vouchers.json").getAsJsonArray(), "vouid", id.getAsString());
        if (v == null || !v.get("certinum").getAsString().equals(r.member.get("certinum").getAsString())) {
            return Gateway.reply("100501", "未查询到该凭证信息");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.addProperty("filepath", "https://gjjwx.yingkou.gov.cn/pz/" + v.get("vouid").getAsString() + ".pdf");
        return o;
    }

    /** /pz/{vouid}.pdf: the voucher as a PDF, made from the account's record of its date. */
    static JsonObject voucherPdf(Gateway.Request r) {
        String name = r.path.substring("/pz/".length()).replace(".pdf", "");
        JsonObject v = Store.find(Gateway.store.data("vouchers.json").getAsJsonArray(), "vouid", name);
        if (v == null) {
            return Gateway.reply("404", "文件不存在");
        }
        JsonObject acc = account(v.get("certinum").getAsString());
        List<String> lines = new ArrayList<>();
        lines.add("Yingkou Housing Provident Fund Center - Voucher " + name);
        lines.add("Account: " + acc.get("accnum").getAsString());
        for (JsonElement e : acc.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.get("date").getAsString().equals(v.get("date").getAsString())) {
                lines.add("Date: " + rec.get("date").getAsString() + "  Amount: " + rec.get("amount").getAsString()
                        + "  Balance: " + rec.get("balance").getAsString());
            }
        }
        return Settings.raw("application/pdf", Queries.pdf(lines));
    }

    /**
     * The evaluation platform's getEvaluatePageUrl (JSON body centerid, channelid, params, sign):
     * checks the app's SM2 signature (SM3, id "APPLICATIONAPP") over params + centerid + channelid
     * and answers the page address encrypted to the app's SM2 key (C1C2C3, Base64). The params are
     * encrypted to the platform's own key, which the stand-in does not hold.
     */
    static JsonObject evaluatePage(Gateway.Request r) {
        JsonObject reply = new JsonObject();
        try {
            // xUtils sends the fields on the query string, with the same fields as the JSON body
            String body = new String(r.body, StandardCharsets.UTF_8).trim();
            JsonObject q = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            r.fields.forEach((k, v) -> {
                if (!q.has(k)) {
                    q.addProperty(k, v);
                }
            });
            String params = q.get("params").getAsString();
            String centerid = q.get("centerid").getAsString();
            String channelid = q.has("channelid") ? q.get("channelid").getAsString() : "";
            byte[] pub = Base64.getDecoder().decode(APP_SM2_PUBLIC_KEY);
            ECPublicKeyParameters key = new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(pub), DOMAIN);
            SM2Signer verifier = new SM2Signer();
            verifier.init(false, new ParametersWithID(key, "APPLICATIONAPP".getBytes(StandardCharsets.UTF_8)));
            byte[] signed = (params + centerid + channelid).getBytes(StandardCharsets.UTF_8);
            verifier.update(signed, 0, signed.length);
            if (!"00041700".equals(centerid) || !verifier.verifySignature(Base64.getDecoder().decode(q.get("sign").getAsString()))) {
                reply.addProperty("recode", "1001");
                reply.addProperty("msg", "验签失败");
            } else {
                StringBuilder ticket = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(params.getBytes(StandardCharsets.UTF_8))) {
                    ticket.append(String.format("%02x", b & 0xff));
                }
                String url = "https://gjjhcp.yingkou.gov.cn/ydhcp/h5/evaluate.html?centerid=" + centerid
                        + "&channelid=" + channelid + "&ticket=" + ticket.substring(0, 32);
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
                engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
                byte[] u = url.getBytes(StandardCharsets.UTF_8);
                reply.addProperty("recode", "0000");
                reply.addProperty("msg", "成功");
                reply.addProperty("page_url", Base64.getEncoder().encodeToString(engine.processBlock(u, 0, u.length)));
            }
        } catch (Exception e) {
            reply.addProperty("recode", "9999");
            reply.addProperty("msg", "请求格式有误");
        }
        return reply;
    }

    /** /ydhcp/h5/evaluate.html: the evaluation page of the address evaluatePage gave, naming its ticket. */
    static JsonObject evaluation(Gateway.Request r) {
        String html = "<html><head><meta charset=\"utf-8\"><title>服务评价</title></head><body><h3>服务评价</h3><p>中心："
                + r.field("centerid") + " 评价单：" + r.field("ticket") + "</p></body></html>";
        return Settings.raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- B25: the loan quota trial ----

    /** Fund-loan yearly rates: up to 5 years, over 5 years. */
    static final BigDecimal RATE_SHORT = new BigDecimal("0.021");
    static final BigDecimal RATE_LONG = new BigDecimal("0.026");
    /** The quota: 15 times the fund balance, at most 600000; the term at most 30 years. */
    static final BigDecimal QUOTA_TIMES = new BigDecimal("15");
    static final BigDecimal QUOTA_CAP = new BigDecimal("600000");

    /**
     * 00607 (A1201/gateway00607.json): the quota the account allows for the loan asked for (zjhm,
     * grzh, loanamt, loanterm in years, repaymode 01 等额本息 / 02 等额本金 / 03 到期一次还本付息),
     * the amount granted (dkje), the monthly payment (amt; the first month's for 02, the whole sum
     * for 03) and the plan (result: periods of qs, yhrq, yhbj, yhlx, yhke, dkye).
     */
    static JsonObject quotaTrial(Gateway.Request r) {
        JsonObject acc = account(r.field("zjhm") == null ? "" : r.field("zjhm"));
        if (acc == null || !acc.get("accnum").getAsString().equals(r.field("grzh"))) {
            return Gateway.reply("100607", "未查询到您的公积金账户信息");
        }
        BigDecimal asked;
        int years;
        try {
            asked = new BigDecimal(r.field("loanamt"));
            years = Integer.parseInt(r.field("loanterm"));
        } catch (RuntimeException e) {
            return Gateway.reply("100608", "申请金额或贷款年限有误");
        }
        if (years < 1 || years > 30 || asked.signum() <= 0) {
            return Gateway.reply("100608", "申请金额或贷款年限有误");
        }
        BigDecimal quota = new BigDecimal(acc.get("balance").getAsString()).multiply(QUOTA_TIMES).min(QUOTA_CAP)
                .setScale(-4, RoundingMode.DOWN);
        if (quota.signum() <= 0) {
            return Gateway.reply("100609", "您的公积金余额不足，暂不能申请贷款");
        }
        BigDecimal principal = asked.min(quota).setScale(2, RoundingMode.HALF_UP);
        String mode = r.field("repaymode");
        BigDecimal monthRate = (years > 5 ? RATE_LONG : RATE_SHORT).divide(new BigDecimal(12), 12, RoundingMode.HALF_UP);
        int n = "03".equals(mode) ? 1 : years * 12;
        JsonArray plan = new JsonArray();
        BigDecimal left = principal;
        BigDecimal annuity = principal.multiply(monthRate).multiply(monthRate.add(BigDecimal.ONE).pow(n))
                .divide(monthRate.add(BigDecimal.ONE).pow(n).subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP);
        String amt = null;
        java.time.LocalDate day = java.time.LocalDate.now().withDayOfMonth(1);
        for (int i = 1; i <= n; i++) {
            BigDecimal interest, capital;
            if ("03".equals(mode)) {
                interest = principal.multiply(monthRate).multiply(new BigDecimal(years * 12)).setScale(2, RoundingMode.HALF_UP);
                capital = principal;
                day = day.plusYears(years);
            } else {
                interest = left.multiply(monthRate).setScale(2, RoundingMode.HALF_UP);
                capital = "02".equals(mode) ? principal.divide(new BigDecimal(n), 2, RoundingMode.HALF_UP) : annuity.subtract(interest);
                if (i == n) {
                    capital = left;
                }
                day = day.plusMonths(1);
            }
            left = left.subtract(capital);
            BigDecimal pay = capital.add(interest);
            if (amt == null) {
                amt = pay.toPlainString();
            }
            JsonArray period = new JsonArray();
            period.add(entry("qs", "期数", String.valueOf(i)));
            period.add(entry("yhrq", "还款日期", day.toString()));
            period.add(entry("yhbj", "应还本金", capital.toPlainString()));
            period.add(entry("yhlx", "应还利息", interest.toPlainString()));
            period.add(entry("yhke", "月还款额", pay.toPlainString()));
            period.add(entry("dkye", "剩余本金", left.toPlainString()));
            plan.add(period);
        }
        JsonObject o = Gateway.reply("000000", "试算成功");
        o.addProperty("dkje", principal.toPlainString());
        o.addProperty("amt", amt);
        o.addProperty("loanterm", String.valueOf(years));
        o.addProperty("repaymode", mode);
        o.add("result", plan);
        return o;
    }

    static JsonObject entry(String name, String title, String info) {
        JsonObject e = new JsonObject();
        e.addProperty("name", name);
        e.addProperty("title", title);
        e.addProperty("info", info);
        return e;
    }
}
