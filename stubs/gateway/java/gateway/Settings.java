package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Settings services of the gateway stand-in: the message centre (A0005) and a message's page
 * (P4002), the push channels (A1007 query, A1006 save), the bank-card unbinding (A3401 code, A1902
 * unbind) and the app's update package (the downloadUrl of A0001).
 */
final class Settings {

    static void register() {
        Gateway.route("A0005", Settings::messages);
        Gateway.route("P4002", Settings::messagePage);
        Gateway.route("A1007", Settings::channels);
        Gateway.route("A1006", Settings::saveChannels);
        Gateway.route("A3401", Settings::cardCode);
        Gateway.route("A1902", Settings::unbindCard);
    }

    /** A reply that is not JSON: the body as given, of the content type given. */
    static JsonObject raw(String type, byte[] body) {
        JsonObject o = new JsonObject();
        o.addProperty("__type", type);
        o.addProperty("__raw", Base64.getEncoder().encodeToString(body));
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : "";
    }

    /**
     * A0005.{token}: form {userid, pageNum (from 1), pageSize}: one page of the signed-in member's
     * messages and the public ones (messages.json), newest first.
     */
    static JsonObject messages(Gateway.Request r) {
        String certinum = str(r.member, "certinum");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Gateway.store.data("messages.json").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "certinum").isEmpty() || str(m, "certinum").equals(certinum)) {
                found.add(m);
            }
        }
        found.sort((a, b) -> str(b, "datecreated").compareTo(str(a, "datecreated")));
        int page = Integer.parseInt(r.field("pageNum"));
        int size = Integer.parseInt(r.field("pageSize"));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"msgid", "commsgid", "datecreated", "title", "pusMessageType", "detail"}) {
                row.add(k, found.get(i).get(k));
            }
            result.add(row);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** P4002: the HTML page of the message msgid (with its messageid). */
    static JsonObject messagePage(Gateway.Request r) {
        JsonObject m = Store.find(Gateway.store.data("messages.json").getAsJsonArray(), "msgid", String.valueOf(r.field("msgid")));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (m == null || !str(m, "commsgid").equals(r.field("messageid"))) {
            html.append("<p>消息不存在</p>");
        } else {
            html.append("<h3>").append(str(m, "title")).append("</h3><p>").append(str(m, "datecreated"))
                    .append("</p><p>").append(str(m, "detail")).append("</p>");
        }
        html.append("</body></html>");
        return raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The push channels the member opened (channels.json): id → sendmessage ("1" sends). */
    private static JsonObject opened(Gateway.Request r) {
        JsonObject all = Gateway.store.data("channels.json").getAsJsonObject().getAsJsonObject("opened");
        String certinum = str(r.member, "certinum");
        return all.has(certinum) ? all.getAsJsonObject(certinum) : new JsonObject();
    }

    /** A1007.{token}: the member's opened channels as [{id, pidname, sendmessage}]. */
    static JsonObject channels(Gateway.Request r) {
        JsonObject opened = opened(r);
        JsonArray result = new JsonArray();
        for (JsonElement e : Gateway.store.data("channels.json").getAsJsonObject().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (opened.has(str(c, "id"))) {
                JsonObject row = c.deepCopy();
                row.add("sendmessage", opened.get(str(c, "id")));
                result.add(row);
            }
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** A1006.{token}: form {ids "a,b", sendmessage "1,0"}: the send flag of each opened channel. */
    static JsonObject saveChannels(Gateway.Request r) {
        String[] ids = String.valueOf(r.field("ids")).split(",");
        String[] flags = String.valueOf(r.field("sendmessage")).split(",");
        JsonObject opened = opened(r);
        if (ids.length != flags.length) {
            return Gateway.reply("100030", "推送渠道参数有误");
        }
        for (int i = 0; i < ids.length; i++) {
            if (!opened.has(ids[i]) || !flags[i].matches("[01]")) {
                return Gateway.reply("100031", "未开通的推送渠道：" + ids[i]);
            }
        }
        for (int i = 0; i < ids.length; i++) {
            opened.addProperty(ids[i], flags[i]);
        }
        return Gateway.reply("000000", "设置成功");
    }

    /** A3401: ybmapMessage {xingming, zjhm, sjhm} (plain): a code to the member's own phone. */
    static JsonObject cardCode(Gateway.Request r) {
        JsonObject y = r.ybm();
        JsonObject m = Gateway.store.member(str(y, "zjhm"));
        if (m == null || !str(m, "username").equals(str(y, "xingming")) || !str(m, "tel").equals(str(y, "sjhm"))) {
            return Gateway.reply("100032", "姓名、证件号码与预留手机号不符");
        }
        Accounts.issueCode(str(m, "tel"));
        return Gateway.reply("000000", "验证码已发送");
    }

    /**
     * A1902: ybmapMessage {coreUserid, grzh, sjhm, bdlx "0", mima: aes(password), yzm: aes(code)}:
     * unbinds the bound card of the account; the member's ctlflag becomes "0".
     */
    static JsonObject unbindCard(Gateway.Request r) {
        JsonObject y = r.ybm();
        JsonObject m = Gateway.store.findMember("accnum", str(y, "grzh"));
        if (m == null || !str(m, "tel").equals(str(y, "sjhm"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        if (!str(m, "password").equals(Gateway.decrypt(str(y, "mima")))) {
            return Gateway.reply("100021", "个人公积金密码错误");
        }
        if (!Accounts.codeOk(str(m, "tel"), Gateway.decrypt(str(y, "yzm")))) {
            return Gateway.reply("100011", "验证码错误或已失效");
        }
        JsonObject a = Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "accnum", str(y, "grzh"));
        JsonObject card = a == null ? null : Store.find(a.getAsJsonArray("cards"), "bound", "1");
        if (card == null) {
            return Gateway.reply("100033", "您尚未绑定银行卡");
        }
        card.addProperty("bound", "0");
        m.addProperty("ctlflag", "0");
        return Gateway.reply("000000", "解绑成功");
    }
}
