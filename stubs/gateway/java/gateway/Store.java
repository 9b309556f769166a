package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

    /** The parsed content of a data file, read once. */
    synchronized JsonElement data(String file) {
        return files.computeIfAbsent(file, f -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(f)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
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
