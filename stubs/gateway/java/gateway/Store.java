package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway stand-in's data, seeded from the JSON files in stubs/gateway/data and changed in
 * memory by the calls that change it, for the life of the process.
 */
final class Store {
    private final Path dir;
    private final Map<String, JsonElement> files = new HashMap<>();

    Store(Path dir) {
        this.dir = dir;
    }

    /** The year the account records (and their vouchers) are seeded in; they are moved to this year. */
    static final int SEED_YEAR = 2026;

    /** The parsed content of a data file, read once. */
    synchronized JsonElement data(String file) {
        return files.computeIfAbsent(file, f -> {
            try {
                JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(f)), StandardCharsets.UTF_8));
                return f.equals("accounts.json") || f.equals("vouchers.json") || f.equals("business.json") ? dated(json) : json;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Moves every "date", "lastpaymonth" and "sqrq" in the tree by the years from SEED_YEAR to now. */
    static JsonElement dated(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(Store::dated);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getKey().equals("date") || f.getKey().equals("lastpaymonth") || f.getKey().equals("sqrq")) {
                    String v = f.getValue().getAsString();
                    f.setValue(new JsonPrimitive(Integer.parseInt(v.substring(0, 4)) + java.time.LocalDate.now().getYear() - SEED_YEAR + v.substring(4)));
                } else {
                    dated(f.getValue());
                }
            }
        }
        return e;
    }

    JsonObject member(String certinum) {
        return find(data("members.json").getAsJsonArray(), "certinum", certinum);
    }

    /** @return the member whose field has the value, or null */
    JsonObject findMember(String field, String value) {
        return find(data("members.json").getAsJsonArray(), field, value);
    }

    /** @return the first row whose field has the value, or null */
    static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            JsonObject m = e.getAsJsonObject();
            if (m.has(field) && m.get(field).getAsString().equals(value)) {
                return m;
            }
        }
        return null;
    }
}
