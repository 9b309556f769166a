package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The 微客服 platform's side of the online chat (A0003, buztype 5751), by wkfFlag: 1/2 the MQTT
 * connection of a guest / a member, 3 the chat history, 4 a message of the member, 5 a score. The
 * agent's answers (welcome, reply, score request) go out over MQTT on the member's topic, through
 * the broker named by -Dmqtt.url; its pictures are served under /miapp/wkf/img/. Data: chat.json
 * (answers by keyword, score options, seeded history per certinum); history grows with every message.
 */
final class Chat {
    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final ScheduledExecutorService AGENT = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "chat-agent");
        t.setDaemon(true);
        return t;
    });
    /** Chat user → the chat id of the current connection. */
    private static final Map<String, String> CHATS = new ConcurrentHashMap<>();
    private static MqttClient broker;

    static void register() {
        Gateway.route("A0003", Chat::wkf);
        Gateway.file("/miapp/wkf/img/", Chat::image);
    }

    /** /miapp/wkf/img/{name}: a picture the agent sent (an address in chat.json), drawn as a PNG. */
    static JsonObject image(Gateway.Request r) throws java.io.IOException {
        if (!Gateway.store.data("chat.json").toString().contains("\"https://gjjwx.yingkou.gov.cn" + r.path + "\"")) {
            return Gateway.reply("404", "文件不存在");
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(r.path.hashCode()));
        g.fillRect(0, 0, 320, 200);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return Settings.raw("image/png", png.toByteArray());
    }

    static JsonObject wkf(Gateway.Request r) throws Exception {
        JsonObject chat = Gateway.store.data("chat.json").getAsJsonObject();
        String certinum = r.field("userid") == null ? "" : r.field("userid");
        String key;
        String user;
        if (certinum.isEmpty()) {
            String device = Gateway.decrypt(r.field("deviceToken"));
            if (device == null || device.isEmpty()) {
                return Gateway.reply("300003", "设备标识无效");
            }
            key = user = "YK" + device;
        } else {
            JsonObject m = Gateway.store.member(certinum);
            if (m == null) {
                return Gateway.reply("100001", "用户不存在");
            }
            key = certinum;
            user = m.get("userIds").getAsString();
        }
        JsonObject all = chat.getAsJsonObject("history");
        if (!all.has(key)) {
            all.add(key, new JsonArray());
        }
        JsonArray history = all.getAsJsonArray(key);
        String flag = r.field("wkfFlag") == null ? "" : r.field("wkfFlag");
        switch (flag) {
            case "1":
            case "2":
                return token(user, "2".equals(flag) && !certinum.isEmpty());
            case "3":
                return history(r, chat, history, user);
            case "4":
                return message(r, chat, history, user);
            case "5":
                return score(r, chat, history);
            default:
                return Gateway.reply("300000", "无效的业务标志");
        }
    }

    /** wkfFlag 1/2: a fresh chat and the MQTT account, client id and topic of the user. */
    private static JsonObject token(String user, boolean member) {
        String chatId = "C" + (System.currentTimeMillis() % 100000000L) + SEQ.getAndIncrement();
        CHATS.put(user, chatId);
        JsonObject data = new JsonObject();
        data.addProperty("clientId", "wkf-" + user + "-" + SEQ.getAndIncrement());
        data.addProperty("mqttname", (member ? "member_" : "guest_") + user);
        data.addProperty("mqttpasswd", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        data.addProperty("topic", topic(user));
        JsonObject o = Gateway.reply("000000", "获取成功");
        o.add("data", data);
        return o;
    }

    /**
     * wkfFlag 3: page currentPage (from 1, newest page first) of pageSize records, oldest first
     * within the page. The first page greets the user over MQTT, as the platform does on connect.
     */
    private static JsonObject history(Gateway.Request r, JsonObject chat, JsonArray history, String user) {
        int size = Integer.parseInt(r.field("pageSize"));
        int page = Integer.parseInt(r.field("currentPage"));
        JsonArray datas = new JsonArray();
        synchronized (history) {
            int end = history.size() - (page - 1) * size;
            for (int i = Math.max(0, end - size); i < end; i++) {
                JsonObject row = history.get(i).getAsJsonObject();
                if (!row.has("id")) {
                    row.addProperty("id", "h" + SEQ.getAndIncrement());
                    row.addProperty("chat_id", "C2026121000");
                }
                datas.add(row);
            }
        }
        if (page == 1) {
            publishLater(user, agent("welcome", chat.get("welcome").getAsString(), user, "w" + SEQ.getAndIncrement()), 1000);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("datas", datas);
        return o;
    }

    /** wkfFlag 4: the user's message ("datas"); the agent answers by keyword, and asks for a score on thanks. */
    private static JsonObject message(Gateway.Request r, JsonObject chat, JsonArray history, String user) {
        String text = r.field("datas") == null ? "" : r.field("datas").trim();
        if (text.isEmpty()) {
            return Gateway.reply("300001", "发送内容不能为空");
        }
        JsonObject mine = record(history, "app2org", text, user, r.field("cmd"));
        String answer = chat.get("fallback").getAsString();
        for (JsonElement e : chat.getAsJsonArray("answers")) {
            if (text.contains(e.getAsJsonObject().get("keyword").getAsString())) {
                answer = e.getAsJsonObject().get("reply").getAsString();
                break;
            }
        }
        publishLater(user, record(history, "reply", answer, user, null), 300);
        if (text.contains(chat.get("thanks").getAsString())) {
            JsonObject ask = record(history, "org2app", chat.getAsJsonObject("scores").toString(), user, "score");
            ask.add("msg_data", chat.getAsJsonObject("scores"));
            publishLater(user, ask, 600);
        }
        JsonObject o = Gateway.reply("000000", "发送成功");
        o.addProperty("data", mine.get("id").getAsString());
        return o;
    }

    /** wkfFlag 5: the user's score ("score", one of chat.json's) of the chat "chat_id". */
    private static JsonObject score(Gateway.Request r, JsonObject chat, JsonArray history) {
        String score = r.field("score");
        if (score == null || !chat.getAsJsonObject("scores").has(score)) {
            return Gateway.reply("300002", "评价分值无效");
        }
        JsonObject row = record(history, "app2org", score, "", "score");
        JsonObject o = Gateway.reply("000000", "评价成功");
        o.addProperty("data", row.get("id").getAsString());
        return o;
    }

    /** Adds a record (msg_cmd cmd, when given) to the history; returns it as sent over MQTT. */
    private static JsonObject record(JsonArray history, String type, String text, String user, String cmd) {
        JsonObject row = agent(type, text, user, "r" + SEQ.getAndIncrement());
        row.remove("plat_user_name");
        if (cmd != null && !cmd.isEmpty()) {
            row.addProperty("msg_cmd", cmd);
        }
        synchronized (history) {
            history.add(row);
        }
        JsonObject sent = row.deepCopy();
        sent.addProperty("plat_user_name", user);
        return sent;
    }

    private static JsonObject agent(String type, String text, String user, String id) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("chat_id", CHATS.getOrDefault(user, ""));
        m.addProperty("msg_type", type);
        m.addProperty("msg_data", text);
        m.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.addProperty("plat_user_name", user);
        return m;
    }

    private static String topic(String user) {
        return "ykgjj/wkf/" + user;
    }

    private static void publishLater(String user, JsonObject message, long millis) {
        String url = System.getProperty("mqtt.url");
        if (url == null) {
            return;
        }
        AGENT.schedule(() -> {
            try {
                synchronized (Chat.class) {
                    if (broker == null || !broker.isConnected()) {
                        broker = new MqttClient(url, "gateway-wkf", new MemoryPersistence());
                        MqttConnectOptions opts = new MqttConnectOptions();
                        opts.setCleanSession(true);
                        broker.connect(opts);
                    }
                    broker.publish(topic(user), message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }
}
