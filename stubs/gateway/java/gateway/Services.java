package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Convenience services of the gateway stand-in (no sign-in but my tickets): the article page and
 * its attachments, the guide trees (业务指南, 中心概况, 常见问题, 常用下载), the outlets near a
 * position and the map page of an address, the partner housing projects, the hall's queue and my
 * tickets; and the news lists asked on the YOUR_APP_ID path, by buztype.
 */
final class Services {
    /** Where the attachments that the article pages link to are served. */
    static final String FILES = "/miapp/files/";

    static void register() {
        Gateway.route("P4001", Services::page);
        Gateway.file(FILES, Services::attachment);
        for (String code : new String[]{"A1201", "A1204", "A1205"}) {
            Gateway.route(code, Services::guide);
        }
        Gateway.route("A1202", Services::outlets);
        Gateway.route("A1203", Services::houses);
        Gateway.route("91326", Services::appointment);
        Gateway.route("A1403", Services::queue);
        Gateway.route("A1404", Services::tickets);
        Gateway.file("/geocoder", Services::map);
        // the news lists the policy, download and agreement screens ask on ".../YOUR_APP_ID/gateway"
        for (String buztype : new String[]{"5501", "5521", "5522"}) {
            Gateway.route(buztype, Portal::news);
        }
    }

    private static JsonObject article(String titleId) {
        return titleId == null ? null : Store.find(Gateway.store.data("news.json").getAsJsonArray(), "titleId", titleId);
    }

    /** A reply that is not JSON: the body as given, of the content type given. */
    static JsonObject raw(String type, byte[] body) {
        JsonObject o = new JsonObject();
        o.addProperty("__type", type);
        o.addProperty("__raw", Base64.getEncoder().encodeToString(body));
        return o;
    }

    /** P4001: the HTML page of the article titleId, with a link to each of its attachments. */
    static JsonObject page(Gateway.Request r) {
        JsonObject n = article(r.field("titleId"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (n == null) {
            html.append("<p>文章不存在</p>");
        } else {
            html.append("<h3>").append(n.get("title").getAsString()).append("</h3><p>")
                    .append(n.get("releaseDate").getAsString()).append("</p>").append(n.get("content").getAsString());
            if (n.has("attachments")) {
                for (JsonElement a : n.getAsJsonArray("attachments")) {
                    html.append("<p>附件：<a href=\"https://gjjwx.yingkou.gov.cn").append(FILES)
                            .append(n.get("titleId").getAsString()).append('/').append(a.getAsString()).append("\">")
                            .append(a.getAsString()).append("</a></p>");
                }
            }
        }
        html.append("</body></html>");
        return raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /miapp/files/{titleId}/{name}: an attachment of the article, a one-page PDF naming it. */
    static JsonObject attachment(Gateway.Request r) {
        String[] parts = r.path.substring(FILES.length()).split("/");
        JsonObject n = parts.length == 2 ? article(parts[0]) : null;
        if (n == null || !n.has("attachments") || !n.getAsJsonArray("attachments").contains(new com.google.gson.JsonPrimitive(parts[1]))) {
            return Gateway.reply("404", "文件不存在");
        }
        return raw("application/pdf", Queries.pdf(List.of(n.get("titleId").getAsString() + " " + parts[1] + " " + n.get("releaseDate").getAsString())));
    }

    /** A CMS-style reply: returnCode 0 with the data, or the code and its message. */
    static JsonObject cms(int returnCode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", returnCode);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A1201/A1204/A1205: every entry of the guide tree strucid (guide.json). */
    static JsonObject guide(Gateway.Request r) {
        String strucid = r.field("strucid");
        JsonObject trees = Gateway.store.data("guide.json").getAsJsonObject();
        if (strucid == null || !trees.has(strucid)) {
            return cms(1, "栏目不存在", null);
        }
        return cms(0, "查询成功", trees.getAsJsonArray(strucid));
    }

    private static JsonObject item(String name, String title, String info) {
        JsonObject o = new JsonObject();
        if (name != null) {
            o.addProperty("name", name);
        }
        o.addProperty("title", title);
        o.addProperty("info", info);
        return o;
    }

    /** Great-circle distance in metres between two longitude/latitude points. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * A1202: the outlets (outlets.json), nearest first from positionX (longitude) / positionY
     * (latitude), each with its distance.
     */
    static JsonObject outlets(Gateway.Request r) {
        double x;
        double y;
        try {
            x = Double.parseDouble(r.field("positionX"));
            y = Double.parseDouble(r.field("positionY"));
        } catch (NullPointerException | NumberFormatException e) {
            return Gateway.reply("100001", "定位信息有误");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : Gateway.store.data("outlets.json").getAsJsonArray()) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> Double.compare(
                metres(x, y, a.get("x").getAsDouble(), a.get("y").getAsDouble()),
                metres(x, y, b.get("x").getAsDouble(), b.get("y").getAsDouble())));
        JsonArray result = new JsonArray();
        for (JsonObject w : all) {
            double m = metres(x, y, w.get("x").getAsDouble(), w.get("y").getAsDouble());
            JsonObject row = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(item(null, "网点名称", w.get("name").getAsString()));
            row.add("list", list);
            JsonArray content = new JsonArray();
            content.add(item("ywlx", "业务类型", w.get("ywlx").getAsString()));
            content.add(item("lxdh", "联系电话", "tel://" + w.get("phone").getAsString()));
            content.add(item("fwsj", "服务时间", "time://" + w.get("hours").getAsString()));
            content.add(item("wddz", "网点地址", "addr://" + w.get("address").getAsString()));
            row.add("content", content);
            JsonObject map = new JsonObject();
            map.addProperty("img", w.get("img").getAsString());
            map.addProperty("x", w.get("x").getAsString());
            map.addProperty("y", w.get("y").getAsString());
            map.addProperty("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.2fkm", m / 1000));
            row.add("map", map);
            result.add(row);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** The map host's /geocoder (MapActivity_1): a page naming the address asked for. */
    static JsonObject map(Gateway.Request r) {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + r.field("address") + "</h3></body></html>";
        return raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static final String[][] HOUSE_FIELDS = {
        {"JGMC", "受理机构"}, {"LPMC", "楼盘名称"}, {"FKSMC", "开发商"}, {"LPZL", "楼盘坐落"}, {"QDRQ", "签订日期"}, {"DH", "联系电话"}};

    /**
     * A1203: one page (pagenum from 0, pagerows) of the partner projects (houses.json) whose
     * name or developer holds projectname ("1": every project), each a list of name/title/info.
     */
    static JsonObject houses(Gateway.Request r) {
        String key = r.field("projectname") == null ? "1" : r.field("projectname").trim();
        int page = Integer.parseInt(r.field("pagenum"));
        int rows = Integer.parseInt(r.field("pagerows"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Gateway.store.data("houses.json").getAsJsonArray()) {
            JsonObject h = e.getAsJsonObject();
            if ("1".equals(key) || h.get("LPMC").getAsString().contains(key) || h.get("FKSMC").getAsString().contains(key)) {
                found.add(h);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = page * rows; i < Math.min(found.size(), (page + 1) * rows); i++) {
            JsonArray project = new JsonArray();
            for (String[] f : HOUSE_FIELDS) {
                project.add(item(f[0], f[1], found.get(i).get(f[0]).getAsString()));
            }
            result.add(project);
        }
        JsonObject o = Gateway.reply("000000", found.isEmpty() ? "未查询到相关楼盘" : "查询成功");
        o.add("result", result);
        return o;
    }

    /** The appointments made (91326), in the order made. */
    static final List<JsonObject> APPOINTMENTS = new ArrayList<>();
    private static final List<String> PERIODS = List.of("09:00-11:30", "13:30-16:30");

    /**
     * 91326: an appointment for the business yyyw on the working day yyrq (within the coming
     * week) in the period yysj; each period takes at most two appointments a day.
     */
    static synchronized JsonObject appointment(Gateway.Request r) {
        JsonObject m = r.ybm();
        String yyyw = m.has("yyyw") ? m.get("yyyw").getAsString() : "";
        String yyrq = m.has("yyrq") ? m.get("yyrq").getAsString() : "";
        String yysj = m.has("yysj") ? m.get("yysj").getAsString() : "";
        java.time.LocalDate day;
        try {
            day = java.time.LocalDate.parse(yyrq);
        } catch (java.time.format.DateTimeParseException e) {
            return Gateway.reply("100001", "预约日期有误");
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        if (yyyw.isEmpty() || !PERIODS.contains(yysj)) {
            return Gateway.reply("100001", "请选择预约业务和时段");
        }
        if (!day.isAfter(today) || day.isAfter(today.plusDays(7)) || day.getDayOfWeek().getValue() > 5) {
            return Gateway.reply("100002", "只能预约未来一周内的工作日");
        }
        long taken = APPOINTMENTS.stream().filter(a -> a.get("yyrq").getAsString().equals(yyrq)
                && a.get("yysj").getAsString().equals(yysj)).count();
        if (taken >= 2) {
            return Gateway.reply("100003", yyrq + " " + yysj + "已约满，请选择其他时段");
        }
        JsonObject a = new JsonObject();
        String yybh = String.format("YY%s%03d", yyrq.replace("-", ""), APPOINTMENTS.size() + 1);
        a.addProperty("yybh", yybh);
        a.addProperty("yyyw", yyyw);
        a.addProperty("yyrq", yyrq);
        a.addProperty("yysj", yysj);
        APPOINTMENTS.add(a);
        return Gateway.reply("000000", "预约成功，预约编号" + yybh + "：" + yyyw + " " + yyrq + " " + yysj);
    }

    /** A1403: the hall's queue (queue.json): each business with the tickets still waiting. */
    static JsonObject queue(Gateway.Request r) {
        JsonObject q = Gateway.store.data("queue.json").getAsJsonObject();
        JsonArray result = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("jobs")) {
            JsonObject job = e.getAsJsonObject();
            int waiting = 0;
            for (JsonElement t : q.getAsJsonArray("tickets")) {
                JsonObject ticket = t.getAsJsonObject();
                if (ticket.get("jobname").equals(job.get("jobname")) && "等待中".equals(ticket.get("status").getAsString())) {
                    waiting++;
                }
            }
            JsonObject row = new JsonObject();
            row.add("type", job.get("type"));
            row.add("jobname", job.get("jobname"));
            row.addProperty("waitcount", String.valueOf(waiting));
            result.add(row);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("websitename", q.get("websitename"));
        o.add("tips", q.get("tips"));
        o.add("result", result);
        return o;
    }

    /**
     * A1404 (signed in): the member's tickets (queue.json), each with its hall, state ("01"
     * waiting, "02" served) and the tickets of its business still waiting before it.
     */
    static JsonObject tickets(Gateway.Request r) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        JsonObject q = Gateway.store.data("queue.json").getAsJsonObject();
        JsonArray result = new JsonArray();
        java.util.Map<String, Integer> waiting = new java.util.HashMap<>();
        for (JsonElement e : q.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            String job = t.get("jobname").getAsString();
            boolean waits = "等待中".equals(t.get("status").getAsString());
            if (t.has("certinum") && t.get("certinum").equals(r.member.get("certinum"))) {
                JsonObject row = new JsonObject();
                row.addProperty("status", waits ? "01" : "02");
                row.add("ticketNo", t.get("ticketNo"));
                row.add("websitename", q.get("websitename"));
                row.add("gettickettime", t.get("gettickettime"));
                row.addProperty("jobname", job);
                row.addProperty("waitno", String.valueOf(waits ? waiting.getOrDefault(job, 0) : 0));
                result.add(row);
            }
            if (waits) {
                waiting.merge(job, 1, Integer::sum);
            }
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }
}
