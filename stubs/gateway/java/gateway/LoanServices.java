package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Business and loan-service routes of the gateway stand-in (issue 7): my businesses (A2037,
 * A2038, kept in data/business.json, where every application of the stand-in is appended through
 * {@link #apply}), the loan services and their material lists.
 */
final class LoanServices {
    private LoanServices() {
    }

    static void register() {
        Gateway.route("A2037", LoanServices::businesses);
        Gateway.route("A2038", LoanServices::cancel);
    }

    static JsonObject account(Gateway.Request r) {
        return Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "certinum",
                r.member.get("certinum").getAsString());
    }

    static JsonObject row(String name, String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", info);
        return o;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Appends an accepted application of the member to the businesses; @return its number. */
    static synchronized String apply(String accnum, String name) {
        JsonArray all = Gateway.store.data("business.json").getAsJsonArray();
        String rwbh = "YW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", all.size() + 1);
        JsonObject b = new JsonObject();
        b.addProperty("accnum", accnum);
        b.addProperty("rwbh", rwbh);
        b.addProperty("rwmc", name);
        b.addProperty("qdbs", "手机APP");
        b.addProperty("sqrq", today());
        b.addProperty("cljg", "等待审核");
        b.addProperty("clzt", "待审核");
        b.addProperty("clztz", "01");
        all.add(b);
        return rwbh;
    }

    /** A2037: ybm {accnum: aes, begdate, enddate}: the member's businesses applied in the dates. */
    static JsonObject businesses(Gateway.Request r) {
        String accnum = r.ybmPlain("accnum");
        String beg = r.ybm().get("begdate").getAsString();
        String end = r.ybm().get("enddate").getAsString();
        if (accnum == null || !accnum.equals(r.member.get("accnum").getAsString())) {
            return Gateway.reply("200001", "个人账号与登录用户不符");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : Gateway.store.data("business.json").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            String day = b.get("sqrq").getAsString();
            if (b.get("accnum").getAsString().equals(accnum) && day.compareTo(beg) >= 0 && day.compareTo(end) <= 0) {
                JsonArray rows = new JsonArray();
                rows.add(row("rwmc", "业务名称", b.get("rwmc").getAsString()));
                rows.add(row("rwbh", "任务编号", b.get("rwbh").getAsString()));
                rows.add(row("qdbs", "办理渠道", b.get("qdbs").getAsString()));
                rows.add(row("sqrq", "申请日期", day));
                rows.add(row("cljg", "处理结果", b.get("cljg").getAsString()));
                rows.add(row("clzt", "处理状态", b.get("clzt").getAsString()));
                rows.add(row("clztz", "处理状态值", b.get("clztz").getAsString()));
                result.add(rows);
            }
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** A2038: ybm {rwbh}: cancels a business of the member that is still waiting ("01"). */
    static synchronized JsonObject cancel(Gateway.Request r) {
        String rwbh = r.ybm().has("rwbh") ? r.ybm().get("rwbh").getAsString() : "";
        JsonObject b = Store.find(Gateway.store.data("business.json").getAsJsonArray(), "rwbh", rwbh);
        if (b == null || !b.get("accnum").getAsString().equals(r.member.get("accnum").getAsString())) {
            return Gateway.reply("200002", "未找到该笔业务");
        }
        if (!"01".equals(b.get("clztz").getAsString())) {
            return Gateway.reply("200003", "该笔业务当前状态不可撤销");
        }
        b.addProperty("clztz", "04");
        b.addProperty("clzt", "已撤销");
        b.addProperty("cljg", "用户撤销");
        return Gateway.reply("000000", "撤销成功");
    }
}
