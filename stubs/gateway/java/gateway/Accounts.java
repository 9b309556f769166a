package gateway;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;

/**
 * Sign-in services of the gateway stand-in.
 */
final class Accounts {
    /** The account a user types, by the userIdType the app derives from its length. */
    private static final Map<String, String> ACCOUNT_FIELD = Map.of(
            "02", "certinum", "03", "accnum", "04", "cardno", "05", "tel");
    /** Fields of the member record that a login hands to the app. */
    private static final String[] LOGIN_FIELDS = {"speflag", "tel", "accnum", "username", "userIds",
            "userlevel", "sex", "loancontrnum", "certinumtype", "certinum", "ctlflag", "unitaccname", "unitaccnum"};

    /** SMS codes issued, by phone; each is checked once. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Face checks started: bizNo → certinum. */
    private static final Map<String, String> CHECKS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register() {
        Gateway.route("A1002", Accounts::login);
        Gateway.route("A1102", Accounts::notice);
        Gateway.route("A2041", Accounts::agree);
        Gateway.route("A0002", Accounts::smsCode);
        Gateway.route("A1001", Accounts::register);
        Gateway.route("A1004", Accounts::resetPassword);
        Gateway.route("A1005", Accounts::changePassword);
        Gateway.route("A1010", Accounts::logout);
        Gateway.route("A1008", Accounts::faceStart);
        Gateway.route("A1009", Accounts::faceResult);
    }

    /**
     * A1002: ybmapMessage {certinum: aes(account), pwd: aes(Base64(password)), flag}; flag "0"
     * checks the password, "1" follows a passed face check. Issues the session token.
     */
    static JsonObject login(Gateway.Request r) {
        String account = r.ybmPlain("certinum");
        String field = ACCOUNT_FIELD.getOrDefault(Gateway.decrypt(r.field("userIdType")), "certinum");
        JsonObject m = account == null ? null : Gateway.store.findMember(field, account);
        if (m == null) {
            return Gateway.reply("100001", "账号不存在，请核对后重新输入");
        }
        if ("1".equals(r.ybm().get("flag").getAsString())) {
            if (!m.has("faceChecked") || !m.remove("faceChecked").getAsBoolean()) {
                return Gateway.reply("100003", "人脸认证未通过，请重新认证");
            }
        } else {
            String pwd = r.ybmPlain("pwd");
            String plain = pwd == null ? null : new String(Base64.getDecoder().decode(pwd), StandardCharsets.UTF_8);
            if (!m.get("password").getAsString().equals(plain)) {
                return Gateway.reply("100002", "密码错误，请重新输入");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Gateway.TOKENS.put(token, m.get("certinum").getAsString());
        JsonObject o = Gateway.reply("000000", "登录成功");
        for (String k : LOGIN_FIELDS) {
            o.add(k, m.get(k));
        }
        o.addProperty("__token", token);
        return o;
    }

    /** A1102: the article of a titleId (news.json) as the one-row result [{title, content}]. */
    static JsonObject notice(Gateway.Request r) {
        JsonObject n = Store.find(Gateway.store.data("news.json").getAsJsonArray(), "titleId", String.valueOf(r.field("titleId")));
        if (n == null) {
            return Gateway.reply("100004", "无此文章");
        }
        JsonObject row = new JsonObject();
        row.add("title", n.get("title"));
        row.add("content", n.get("content"));
        com.google.gson.JsonArray result = new com.google.gson.JsonArray();
        result.add(row);
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** A2041: ybmapMessage {certinum: aes(account), flag "1"}: the member agreed to the login notice (speflag "1"). */
    static JsonObject agree(Gateway.Request r) {
        String account = r.ybmPlain("certinum");
        JsonObject m = account == null ? null : Gateway.store.findMember("certinum", account);
        if (m == null) {
            return Gateway.reply("100001", "账号不存在，请核对后重新输入");
        }
        m.addProperty("speflag", "1");
        return Gateway.reply("000000", "已同意");
    }

    /** Sends a text to a phone: the stand-in's SMS is its standard output, "SMS <phone> <text>". */
    private static void sms(String tel, String text) {
        System.out.println("SMS " + tel + " " + text);
        System.out.flush();
    }

    /** A0002: ybmapMessage {certinum: aes, tel: aes, flag}: sends a 6-digit code to the phone. */
    static JsonObject smsCode(Gateway.Request r) {
        String tel = AccountServices.value(r, "tel");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Gateway.reply("100010", "手机号码格式不正确");
        }
        issueCode(tel);
        return Gateway.reply("000000", "验证码已发送");
    }

    /** Sends a new 6-digit code to the phone: "SMS <phone> <code>". */
    static void issueCode(String tel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(tel, code);
        sms(tel, code);
    }

    /** @return whether the code is the one last sent to the phone; a code is good once */
    static boolean codeOk(String tel, String code) {
        return tel != null && code != null && code.equals(CODES.get(tel)) && CODES.remove(tel, code);
    }

    /** A password as the app sends it: aes(Base64(password)), with or without line breaks. */
    private static String password(Gateway.Request r, String name) {
        String b64 = r.ybmPlain(name);
        return b64 == null ? null : new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    /**
     * A1001: ybmapMessage {certinum: aes, tel: aes, accname, mescode, relphone: aes}: a fund
     * account holder (accounts.json) becomes a member; the first password goes to the phone by SMS.
     */
    static JsonObject register(Gateway.Request r) {
        String certinum = r.ybmPlain("certinum");
        String tel = r.ybmPlain("tel");
        String accname = r.ybm().has("accname") ? r.ybm().get("accname").getAsString() : "";
        if (!codeOk(tel, r.ybm().has("mescode") ? r.ybm().get("mescode").getAsString() : null)) {
            return Gateway.reply("100011", "验证码错误或已失效");
        }
        if (Gateway.store.member(certinum) != null) {
            return Gateway.reply("100012", "该证件号码已注册，请直接登录");
        }
        JsonObject a = Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "certinum", certinum);
        if (a == null || !a.get("accname").getAsString().equals(accname)) {
            return Gateway.reply("100013", "未查询到您的公积金账户，请核对姓名和证件号码");
        }
        JsonObject m = new JsonObject();
        m.addProperty("certinum", certinum);
        String pwd = String.format("%06d", RANDOM.nextInt(1000000));
        m.addProperty("password", pwd);
        m.addProperty("username", accname);
        m.addProperty("sex", (certinum.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        m.addProperty("tel", tel);
        m.add("accnum", a.get("accnum"));
        m.addProperty("userIds", "YK" + certinum.substring(11));
        m.addProperty("userlevel", "1");
        m.addProperty("certinumtype", "01");
        m.addProperty("speflag", "0");
        m.addProperty("ctlflag", "0");
        m.addProperty("loancontrnum", a.getAsJsonArray("loans").size() > 0
                ? a.getAsJsonArray("loans").get(0).getAsJsonObject().get("loancontrnum").getAsString() : "");
        m.add("unitaccname", a.get("unitaccname"));
        m.add("unitaccnum", a.get("unitaccnum"));
        Gateway.store.data("members.json").getAsJsonArray().add(m);
        sms(tel, "您已注册营口公积金，初始登录密码 " + pwd);
        return Gateway.reply("000000", "注册成功");
    }

    /**
     * A1004: ybmapMessage {accname, npassword: aes(Base64), certinum: aes, mescode, relphone: aes}:
     * the member whose name and phone match sets a new password with the code sent to the phone.
     */
    static JsonObject resetPassword(Gateway.Request r) {
        String tel = r.ybmPlain("relphone");
        if (!codeOk(tel, r.ybm().has("mescode") ? r.ybm().get("mescode").getAsString() : null)) {
            return Gateway.reply("100011", "验证码错误或已失效");
        }
        JsonObject m = Gateway.store.member(r.ybmPlain("certinum"));
        if (m == null || !m.get("username").getAsString().equals(r.ybm().get("accname").getAsString())
                || !m.get("tel").getAsString().equals(tel)) {
            return Gateway.reply("100014", "姓名、证件号码与预留手机号不符");
        }
        m.addProperty("password", password(r, "npassword"));
        return Gateway.reply("000000", "密码重置成功");
    }

    /** A1005.{token}: ybmapMessage {opassword, cpassword, npassword: aes(Base64), …}: the signed-in member's new password. */
    static JsonObject changePassword(Gateway.Request r) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        if (!r.member.get("password").getAsString().equals(password(r, "opassword"))) {
            return Gateway.reply("100015", "原密码错误");
        }
        String npassword = password(r, "npassword");
        if (npassword == null || !npassword.equals(password(r, "cpassword"))) {
            return Gateway.reply("100016", "两次输入的新密码不一致");
        }
        r.member.addProperty("password", npassword);
        return Gateway.reply("000000", "密码修改成功");
    }

    /** A1010.{token}: ends the session of the token in the path. */
    static JsonObject logout(Gateway.Request r) {
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("A1010\\.([^/]+)/").matcher(r.path);
        if (token.find()) {
            Gateway.TOKENS.remove(token.group(1));
        }
        return Gateway.reply("000000", "已退出登录");
    }

    /** A1008: form {bodyCardNumber: aes(account), bizCode}: starts a face check of a member. */
    static JsonObject faceStart(Gateway.Request r) {
        String account = Gateway.decrypt(r.field("bodyCardNumber"));
        JsonObject m = account == null ? null : Gateway.store.member(account);
        if (m == null) {
            return Gateway.reply("100001", "账号不存在，请核对后重新输入");
        }
        String bizNo = UUID.randomUUID().toString().replace("-", "");
        CHECKS.put(bizNo, account);
        JsonObject o = Gateway.reply("000000", "初始化成功");
        o.addProperty("bizNo", bizNo);
        o.addProperty("certifyUrl", "https://gjjwx.yingkou.gov.cn/miapp/certify/" + bizNo);
        return o;
    }

    /**
     * A1009: form {bizNo}: the result of a face check this stand-in started (it checks no face:
     * a check it started passes); a passed check lets the member log in once with flag "1".
     */
    static JsonObject faceResult(Gateway.Request r) {
        String certinum = r.field("bizNo") == null ? null : CHECKS.remove(r.field("bizNo"));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.addProperty("passed", certinum != null ? "true" : "false");
        o.addProperty("failed_reason", certinum != null ? "nothing" : "认证记录不存在，请重新认证");
        if (certinum != null) {
            Gateway.store.member(certinum).addProperty("faceChecked", true);
        }
        return o;
    }
}
