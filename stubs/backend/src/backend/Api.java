package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** What the route groups share: login and store checks, JSON building, paging, dates. */
abstract class Api {
    static final long DAY = 86400000L;
    final BackendServer srv;
    final Db db;

    Api(BackendServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    abstract void register(Map<String, Route> m);

    // ---- login and store access ----

    /** The user named by userId whose token was issued at login (or seeded), else 400. */
    JsonObject user(Req r) {
        JsonObject u = db.first("users", "id", r.get("userId"));
        String token = r.get("token");
        if (u == null || token.isEmpty() || !Db.list(u, "tokens").contains(new JsonPrimitive(token))) {
            throw new Fail("用户登陆已过期");
        }
        return u;
    }

    /** The store named by storeId, if the user owns it or works in it. */
    JsonObject store(Req r, JsonObject u) {
        JsonObject st = db.first("stores", "id", r.need("storeId", "缺少店铺信息"));
        if (st == null) {
            throw new Fail("店铺不存在");
        }
        if (!isOwner(u, st) && !isEmployee(u, st)) {
            throw new Fail("无权操作该店铺");
        }
        return st;
    }

    /** The store named by storeId, if the user owns it. */
    JsonObject ownStore(Req r, JsonObject u) {
        JsonObject st = store(r, u);
        if (!isOwner(u, st)) {
            throw new Fail("仅店主可以进行此操作");
        }
        return st;
    }

    boolean isOwner(JsonObject u, JsonObject st) {
        return Db.eq(st, "ownerId", Db.s(u, "id"));
    }

    boolean isEmployee(JsonObject u, JsonObject st) {
        for (JsonObject e : db.where("employees", "storeId", Db.s(st, "id"))) {
            if (Db.eq(e, "userId", Db.s(u, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** Stores the user can open: owned ones for an owner, employing ones for a clerk. */
    List<JsonObject> storesOf(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : db.all("stores")) {
            if (isOwner(u, st) || isEmployee(u, st)) {
                out.add(st);
            }
        }
        return out;
    }

    // ---- JSON ----

    /** An object from key, value pairs. */
    JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], srv.toJson(kv[i + 1]));
        }
        return o;
    }

    /** A copy of the named fields that src has. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    /** Keeps each file sent under this field; their urls on the stand-in, in order. */
    JsonArray uploads(Req r, String field, String failMsg) {
        JsonArray urls = new JsonArray();
        for (Req.Part p : r.parts) {
            if (p.field.equals(field) && p.bytes.length > 0) {
                urls.add(srv.upload(p.name, p.bytes));
            }
        }
        if (urls.size() == 0) {
            throw new Fail(failMsg);
        }
        return urls;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** One page (1-based) of the list. */
    static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        int from = Math.min(list.size(), (pageNum - 1) * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    static List<JsonObject> newestFirst(List<JsonObject> list, String timeKey) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingLong((JsonObject x) -> Db.l(x, timeKey)).reversed());
        return out;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long fen(double yuan) {
        return Math.round(yuan * 100);
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号码格式不正确");
        }
    }

    // ---- dates ----

    static long now() {
        return System.currentTimeMillis();
    }

    /** Midnight of today + offsetDays (local time). */
    static long dayStart(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return c.getTimeInMillis();
    }

    static boolean onDay(long t, int offsetDays) {
        return t >= dayStart(offsetDays) && t < dayStart(offsetDays + 1);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
    }

    /** A "yyyy-MM-dd" field as [start of that day, start of the next day); "" gives no bound. */
    static long[] dateRange(Req r, String startKey, String endKey) {
        return new long[]{parseDay(r.get(startKey), 0L), parseDay(r.get(endKey), Long.MAX_VALUE - DAY) + DAY};
    }

    private static long parseDay(String s, long dflt) {
        if (s.isEmpty()) {
            return dflt;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new Fail("日期格式不正确");
        }
    }
}
