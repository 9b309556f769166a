package gateway;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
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

    static void register() {
        Gateway.route("A1002", Accounts::login);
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
}
