package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's state: the seed file's JSON tree, kept and changed in memory. Collections are
 * top-level arrays of objects ("users", "stores", "orders", ...). While loading, "${base}" in a
 * string becomes the server's url and a string "now", "now-3d", "now+365d", "now-2h", "now-5m"
 * becomes epoch milliseconds, so the seed's dates stay relative to the day it runs.
 */
final class Db {
    private static final Pattern REL_TIME = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
    final JsonObject root;

    private Db(JsonObject root) {
        this.root = root;
    }

    static Db load(String path, String base) {
        String text = new String(BackendServer.readFile(path), StandardCharsets.UTF_8);
        return new Db(resolve(BackendServer.parseJson(text), base, System.currentTimeMillis()).getAsJsonObject());
    }

    private static JsonElement resolve(JsonElement e, String base, long now) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), resolve(en.getValue(), base, now));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(resolve(x, base, now));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = REL_TIME.matcher(s);
            if (m.matches()) {
                long unit = m.group(2) == null ? 0 : m.group(2).equals("d") ? 86400000L
                        : m.group(2).equals("h") ? 3600000L : 60000L;
                return new JsonPrimitive(now + (unit == 0 ? 0 : Long.parseLong(m.group(1)) * unit));
            }
            return new JsonPrimitive(s.replace("${base}", base));
        }
        return e;
    }

    JsonArray arr(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    List<JsonObject> where(String name, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (eq(o, key, value)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject first(String name, String key, Object value) {
        if (value == null || String.valueOf(value).isEmpty()) {
            return null;
        }
        for (JsonObject o : all(name)) {
            if (eq(o, key, value)) {
                return o;
            }
        }
        return null;
    }

    long nextId(String name) {
        long max = 0;
        for (JsonObject o : all(name)) {
            max = Math.max(max, l(o, "id"));
        }
        return max + 1;
    }

    void add(String name, JsonObject o) {
        arr(name).add(o);
    }

    boolean remove(String name, JsonObject o) {
        return arr(name).remove(o);
    }

    JsonObject settings() {
        return obj(root, "settings");
    }

    // ---- field access ----

    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) {
            o.add(k, new JsonObject());
        }
        return o.getAsJsonObject(k);
    }

    static JsonArray list(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    static String s(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    static long l(JsonObject o, String k) {
        try {
            return has(o, k) ? o.get(k).getAsLong() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return has(o, k) ? o.get(k).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return has(o, k) && o.get(k).getAsBoolean();
    }

    static boolean eq(JsonObject o, String k, Object v) {
        return s(o, k).equals(String.valueOf(v));
    }
}
