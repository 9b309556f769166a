package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** K2: the dictionary of the window-evaluation screen (HcpOneActivity), from hcp.json. */
final class Hcp {
    static void register() {
        Gateway.route("05440", Hcp::dictionary);
    }

    /** A1201/gateway05440.json (headpara, buzType 5440): result = one {type, info[{name, code, item}]} per table. */
    static JsonObject dictionary(Gateway.Request r) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> table : Gateway.store.data("hcp.json").getAsJsonObject().entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("type", table.getKey());
            t.add("info", table.getValue());
            result.add(t);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }
}
