package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Services of the gateway stand-in that need no sign-in: the version check and the news lists.
 */
final class Portal {

    static void register() {
        Gateway.route("A0001", Portal::version);
        Gateway.route("A1101", Portal::news);
    }

    /**
     * A0001: the latest release (releases.json) for the app's version (form field "version"): an
     * update is forced when a release newer than the app's is marked force; the app is grey on the
     * memorial days of grayDates (the day of the request's timestamp).
     */
    static JsonObject version(Gateway.Request r) {
        JsonObject data = Gateway.store.data("releases.json").getAsJsonObject();
        JsonArray releases = data.getAsJsonArray("releases");
        String current = r.field("version") == null ? "" : r.field("version");
        JsonObject latest = releases.get(releases.size() - 1).getAsJsonObject();
        boolean force = false;
        for (JsonElement e : releases) {
            JsonObject release = e.getAsJsonObject();
            if (compare(release.get("version").getAsString(), current) > 0 && "1".equals(release.get("force").getAsString())) {
                force = true;
            }
        }
        String stamp = Gateway.decrypt(r.field("__timestamp"));
        String day = stamp == null || stamp.length() < 10 ? "" : stamp.substring(5, 10);
        boolean gray = data.getAsJsonArray("grayDates").contains(new com.google.gson.JsonPrimitive(day));
        JsonObject o = Gateway.reply("000000", "查询成功");
        String version = latest.get("version").getAsString();
        o.addProperty("version", version);
        o.addProperty("downloadUrl", "https://gjjwx.yingkou.gov.cn/miapp/download/ykgjj-" + version + ".apk");
        o.addProperty("content", latest.get("content").getAsString());
        o.addProperty("force", force ? "1" : "0");
        o.addProperty("isgray", gray ? "1" : "0");
        return o;
    }

    /** Compares dotted versions number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * A1101: one page (pagenum from 0, pagerows) of the articles of a classification, newest
     * first, whose title holds the keyword if one is given.
     */
    static JsonObject news(Gateway.Request r) {
        String classification = r.field("classification");
        String keyword = r.field("keyword") == null ? "" : r.field("keyword");
        int page = Integer.parseInt(r.field("pagenum"));
        int rows = Integer.parseInt(r.field("pagerows"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Gateway.store.data("news.json").getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("classification").getAsString().equals(classification)
                    && n.get("title").getAsString().contains(keyword)) {
                found.add(n);
            }
        }
        found.sort((a, b) -> b.get("releaseDate").getAsString().compareTo(a.get("releaseDate").getAsString()));
        JsonArray result = new JsonArray();
        for (int i = page * rows; i < Math.min(found.size(), (page + 1) * rows); i++) {
            JsonObject n = found.get(i);
            JsonObject row = new JsonObject();
            for (String k : new String[]{"titleId", "title", "imgUrl", "releaseDate", "introduction"}) {
                row.add(k, n.get(k));
            }
            result.add(row);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }
}
