package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The gateway stand-in's data, seeded from stubs/gateway/data and changed by the calls that change
 * it (in memory, for the life of the process).
 */
final class Store {
    final Path dir;
    private final JsonArray members;

    Store(Path dir) throws IOException {
        this.dir = dir;
        members = read("members.json").getAsJsonArray();
    }

    JsonElement read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8));
    }

    JsonObject member(String certinum) {
        return find("certinum", certinum);
    }

    /** @return the member whose field has the value, or null */
    JsonObject find(String field, String value) {
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (m.has(field) && m.get(field).getAsString().equals(value)) {
                return m;
            }
        }
        return null;
    }
}
