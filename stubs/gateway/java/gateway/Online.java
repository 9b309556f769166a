/*
 * Registers five handlers that act for the member whose certinum arrives in the "__openid" field
 * and exists in Gateway.store, keeping messages and chats in online.json. message appends a new
 * message (wkfFlag 6) or lists the member's messages of one type_key with certinum removed
 * (wkfFlag 7). chats, transcript and choices read the member's chats. evaluate reuses choices to
 * check that the chat is not yet scored and that the itemid is offered, then sets is_score and
 * chat_score_info on that chat.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The online services of the gateway stand-in, for the member of "__openid": messages to the
 * centre (在线留言, buztype 5751 on ".../YOUR_APP_ID/gateway", wkfFlag 6 posts, 7 lists mine by
 * type_key) and the evaluations of the customer-service chats (90412 my chats, 90411 a chat's
 * messages, 90410 the choices, 90402 evaluate). Data: online.json; what is posted is kept.
 */
final class Online {
    static void register() {
        Gateway.route("5751", Online::message);
        Gateway.route("90412", Online::chats);
        Gateway.route("90411", Online::transcript);
        Gateway.route("90410", Online::choices);
        Gateway.route("90402", Online::evaluate);
    }

    private static JsonObject data() {
        return Gateway.store.data("online.json").getAsJsonObject();
    }

    private static String member(Gateway.Request r) {
        String certinum = r.field("__openid");
        return certinum == null || Gateway.store.member(certinum) == null ? null : certinum;
    }

    private static JsonObject list(JsonArray datas) {
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("datas", datas);
        return o;
    }

    /** wkfFlag 6: a new message (info_desc: type_key 0-3, type_name, title; information); 7: mine of one type_key. */
    static JsonObject message(Gateway.Request r) {
        String certinum = member(r);
        if (certinum == null) {
            return Gateway.reply("299992", "请先登录");
        }
        JsonObject desc = JsonParser.parseString(r.field("info_desc") == null ? "{}" : r.field("info_desc")).getAsJsonObject();
        String type = desc.has("type_key") ? desc.get("type_key").getAsString() : "";
        if (!type.matches("[0-3]")) {
            return Gateway.reply("300004", "留言类型无效");
        }
        JsonArray messages = data().getAsJsonArray("messages");
        if ("7".equals(r.field("wkfFlag"))) {
            JsonArray datas = new JsonArray();
            synchronized (messages) {
                for (JsonElement e : messages) {
                    JsonObject m = e.getAsJsonObject();
                    if (certinum.equals(m.get("certinum").getAsString())
                            && type.equals(m.getAsJsonObject("info_desc_json").get("type_key").getAsString())) {
                        JsonObject row = m.deepCopy();
                        row.remove("certinum");
                        datas.add(row);
                    }
                }
            }
            return list(datas);
        }
        if (!"6".equals(r.field("wkfFlag"))) {
            return Gateway.reply("300000", "无效的业务标志");
        }
        String text = r.field("information") == null ? "" : r.field("information").trim();
        String title = desc.has("title") ? desc.get("title").getAsString().trim() : "";
        if (text.isEmpty() || title.isEmpty()) {
            return Gateway.reply("300001", "留言主题和内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("certinum", certinum);
        m.add("info_desc_json", desc);
        m.addProperty("information", text);
        m.addProperty("user_contact", r.field("user_contact"));
        m.addProperty("return_info", "");
        m.addProperty("isreturn", false);
        synchronized (messages) {
            messages.add(m);
        }
        return Gateway.reply("000000", "留言成功，我们会尽快回复");
    }

    /** The member's chat "chat_id", or null. */
    private static JsonObject chat(Gateway.Request r) {
        String certinum = member(r);
        JsonObject chat = Store.find(data().getAsJsonArray("chats"), "chat_id", r.field("chat_id") == null ? "" : r.field("chat_id"));
        return chat == null || !chat.get("certinum").getAsString().equals(certinum) ? null : chat;
    }

    /** 90412: the member's chats, newest first, each with its channel, time and evaluation. */
    static JsonObject chats(Gateway.Request r) {
        String certinum = member(r);
        if (certinum == null) {
            return Gateway.reply("299992", "请先登录");
        }
        JsonArray datas = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("chats")) {
            JsonObject c = e.getAsJsonObject();
            if (certinum.equals(c.get("certinum").getAsString())) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"chat_id", "app_plat_name", "createtime", "is_score", "chat_score_info"}) {
                    row.add(k, c.get(k));
                }
                datas.add(row);
            }
        }
        return list(datas);
    }

    /** 90411: the messages of the member's chat. */
    static JsonObject transcript(Gateway.Request r) {
        JsonObject chat = chat(r);
        if (chat == null) {
            return Gateway.reply("300005", "会话不存在");
        }
        JsonArray datas = new JsonArray();
        int n = 0;
        for (JsonElement e : chat.getAsJsonArray("messages")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("id", chat.get("chat_id").getAsString() + "-" + ++n);
            row.add("chat_id", chat.get("chat_id"));
            datas.add(row);
        }
        return list(datas);
    }

    /** 90410: the choices for a chat not yet evaluated. */
    static JsonObject choices(Gateway.Request r) {
        JsonObject chat = chat(r);
        if (chat == null) {
            return Gateway.reply("300005", "会话不存在");
        }
        if ("true".equals(chat.get("is_score").getAsString())) {
            return Gateway.reply("300006", "该会话已评价");
        }
        return list(data().getAsJsonArray("choices"));
    }

    /** 90402: evaluates the chat with the choice "itemid"; the chat list shows it from then on. */
    static JsonObject evaluate(Gateway.Request r) {
        JsonObject o = choices(r);
        if (!"000000".equals(o.get("recode").getAsString())) {
            return o;
        }
        JsonObject choice = Store.find(o.getAsJsonArray("datas"), "itemid", r.field("itemid") == null ? "" : r.field("itemid"));
        if (choice == null) {
            return Gateway.reply("300007", "评价选项无效");
        }
        JsonObject chat = chat(r);
        chat.addProperty("is_score", "true");
        chat.addProperty("chat_score_info", choice.get("itemval").getAsString());
        return Gateway.reply("000000", "评价成功，感谢您的支持");
    }
}
