package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account-service, withdrawal and bank-card services of the gateway stand-in (issue 8): SMS codes,
 * the personal details and their changes, the SMS-service signing, the transfer to another unit,
 * the card binding and the withdrawals. Data: accounts.json (per certinum) and members.json.
 */
final class AccountServices {
    /** SMS codes issued and not yet used: phone → code. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        Gateway.route("A0002", AccountServices::smsCode);
        Gateway.route("A1012", AccountServices::details);
        Gateway.route("A1013", AccountServices::changeDetail);
        Gateway.route("A4001", AccountServices::smsService);
        Gateway.route("A4002", AccountServices::signSmsService);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** A ybmapMessage value, decrypted where it is encrypted with the app's key, else as sent. */
    static String value(Gateway.Request r, String name) {
        JsonElement e = r.ybm().get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String plain = Gateway.decrypt(e.getAsString());
        return plain != null ? plain : e.getAsString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The fund account of the signed-in member. */
    static JsonObject account(Gateway.Request r) {
        return Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "certinum",
                r.member.get("certinum").getAsString());
    }

    /** @return whether the code is the one last issued to the phone; a code is good once */
    static boolean checkCode(String phone, String code) {
        return phone != null && code != null && CODES.remove(phone, code);
    }

    /** The fund password (aes of Base64) is the member's sign-in password. */
    static boolean checkPassword(Gateway.Request r, String field) {
        String pwd = value(r, field);
        try {
            return pwd != null && r.member.get("password").getAsString()
                    .equals(new String(Base64.getMimeDecoder().decode(pwd), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static JsonObject row(String name, String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", info);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    // ---- routes -----------------------------------------------------------------------------

    /**
     * A0002: an SMS code for ybmapMessage.tel (aes). The carrier's stand-in is this process's
     * standard output: "SMS <phone> <code>".
     */
    static JsonObject smsCode(Gateway.Request r) {
        String tel = value(r, "tel");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Gateway.reply("100010", "请输入正确的手机号码");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(tel, code);
        System.out.println("SMS " + tel + " " + code);
        return Gateway.reply("000000", "验证码已发送");
    }

    /** A1012: the member's details that can be changed, as rows name/title/info. */
    static JsonObject details(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonArray rows = new JsonArray();
        rows.add(row("accname", "姓名", str(a, "accname")));
        rows.add(row("certinum", "证件号码", str(a, "certinum")));
        rows.add(row("accnum", "个人账号", str(a, "accnum")));
        rows.add(row("unitaccname", "单位名称", str(a, "unitaccname")));
        rows.add(row("sjhm", "手机号码", str(r.member, "tel")));
        rows.add(row("jtzz", "家庭住址", str(a, "address")));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows);
        return o;
    }

    /**
     * A1013: type "1" changes the phone to newrecord (the code went to the new phone, relphone),
     * type "2" the home address (the code went to relphone); both need the fund password.
     */
    static JsonObject changeDetail(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        if (!checkPassword(r, "pwd")) {
            return Gateway.reply("100021", "公积金密码错误");
        }
        String relphone = value(r, "relphone");
        if (!checkCode(relphone, value(r, "mescode"))) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        String type = value(r, "type");
        String newrecord = value(r, "newrecord");
        if (blank(newrecord)) {
            return Gateway.reply("100022", "变更内容不能为空");
        }
        if ("1".equals(type)) {
            if (!newrecord.equals(relphone)) {
                return Gateway.reply("100023", "新手机号码与接收验证码的号码不一致");
            }
            r.member.addProperty("tel", newrecord);
        } else if ("2".equals(type)) {
            a.addProperty("address", newrecord);
        } else {
            return Gateway.reply("100024", "变更类型不正确");
        }
        return Gateway.reply("000000", "变更成功");
    }

    /** A4001: the SMS-service signing of the account: state1 "1" signed, with its relphone. */
    static JsonObject smsService(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        boolean signed = "1".equals(str(a, "smssign"));
        o.addProperty("state1", signed ? "1" : "0");
        o.addProperty("relphone", signed ? str(a, "smsphone") : str(r.member, "tel"));
        return o;
    }

    /** A4002: smtranstype "1" signs the SMS service for relphone, "2" cancels it; a code is needed. */
    static JsonObject signSmsService(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        String phone = value(r, "relphone");
        String type = value(r, "smtranstype");
        boolean signed = "1".equals(str(a, "smssign"));
        if ("1".equals(type) && signed) {
            return Gateway.reply("100030", "该账户已签约短信服务");
        }
        if ("2".equals(type) && (!signed || !str(a, "smsphone").equals(phone))) {
            return Gateway.reply("100031", "该手机号码未签约短信服务");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Gateway.reply("100032", "业务类型不正确");
        }
        if (!checkCode(phone, value(r, "mescode"))) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        a.addProperty("smssign", "1".equals(type) ? "1" : "0");
        a.addProperty("smsphone", "1".equals(type) ? phone : "");
        return Gateway.reply("000000", "办理成功");
    }
}
