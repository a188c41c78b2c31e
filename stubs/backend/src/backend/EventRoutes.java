package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of store events ("storeActivities": status 2 passed, 3 not passed, 4 deleted, 6 expired;
 * isOpen 1 while sign-up is open), their ticket types ("activityTickets"), the fields a sign-up
 * fills in (the event's "applyinfoList") and the sign-ups: the event tickets bought
 * ("eventTickets", which the QR ticket check marks checked), each with the answers given.
 */
final class EventRoutes extends Api {
    static final String CITIES = "src/main/assets/citys.json";
    private JsonArray cities;

    EventRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        m.put("storeArtivity/findStoreActivityList", r -> {
            JsonObject st = store(r, user(r));
            String status = r.get("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : newestFirst(db.where("storeActivities", "storeId", Db.s(st, "id")), "createTime")) {
                if (status.isEmpty() ? Db.l(e, "status") != 4 : Db.eq(e, "status", status)) {
                    out.add(pick(e, "id", "title", "posterImage", "holdingStarttime", "holdingAddress", "status"));
                }
            }
            return array(page(out, r.pageNum(), r.pageSize(10)));
        });
        m.put("storeArtivity/getStoreActivityInfo", r -> {
            JsonObject e = event(r, false);
            JsonObject out = pick(e, "title", "posterImage", "detailImgs", "holdingStarttime", "enrollEndTime",
                    "holdingAddress", "displayScope", "xpoint", "ypoint", "cityId", "isOpen", "wxQrcode");
            JsonObject[] pc = city(Db.s(e, "cityId"));
            out.addProperty("provinceName", pc == null ? "" : Db.s(pc[0], "text"));
            out.addProperty("cityName", pc == null ? "" : Db.s(pc[1], "text"));
            out.addProperty("applyNum", db.where("eventTickets", "activityId", Db.s(e, "id")).size());
            return out;
        });
        m.put("storeArtivity/publishStoreActivity", r -> {
            JsonObject b = json(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : b.entrySet()) {
                if (f.getValue().isJsonPrimitive()) {
                    r.fields.put(f.getKey(), f.getValue().getAsString());
                }
            }
            JsonObject st = ownStore(r, user(r));
            JsonObject e = o("id", db.nextId("storeActivities"), "storeId", st.get("id"), "status", 2, "isOpen", 1,
                    "wxQrcode", "", "createTime", now());
            basics(e, r);
            e.addProperty("ticketLimitNum", Db.l(b, "ticketLimitNum"));
            JsonArray tickets = Db.list(b, "ticketList");
            if (tickets.size() == 0) {
                throw new Fail("请设置活动门票");
            }
            List<JsonObject> ts = new ArrayList<>();
            for (JsonElement t : tickets) {
                ts.add(ticket(new JsonObject(), t.getAsJsonObject()));
            }
            e.add("applyinfoList", applyInfo(Db.list(b, "applyinfoList")));
            db.add("storeActivities", e);
            for (JsonObject t : ts) {
                t.addProperty("id", db.nextId("activityTickets"));
                t.add("activityId", e.get("id"));
                db.add("activityTickets", t);
            }
            r.msg = "发布成功";
            return null;
        });
        m.put("storeArtivity/updateStoreActivity", r -> {
            basics(event(r, true), r);
            r.msg = "编辑成功";
            return null;
        });
        m.put("storeArtivity/closeStoreActivity", r -> {
            JsonObject e = event(r, true);
            if (Db.l(e, "isOpen") != 1) {
                throw new Fail("该活动已停止报名");
            }
            e.addProperty("isOpen", 0);
            r.msg = "已停止报名";
            return null;
        });
        m.put("storeArtivity/openStoreActivity", r -> {
            JsonObject e = event(r, true);
            if (Db.l(e, "status") != 2) {
                throw new Fail("只有审核通过的活动可以开启报名");
            }
            if (Db.l(e, "isOpen") == 1) {
                throw new Fail("该活动正在报名中");
            }
            e.addProperty("isOpen", 1);
            r.msg = "已开启报名";
            return null;
        });
        m.put("storeArtivity/updateStoreActivityWXQRCODE", r -> {
            JsonObject e = event(r, true);
            e.addProperty("wxQrcode", r.need("wxQrcode", "请上传微信群二维码"));
            r.msg = "绑定成功";
            return null;
        });

        // ---- ticket types ----
        m.put("storeArtivity/getStoreActivityTicket", r -> {
            JsonObject e = event(r, false);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.where("activityTickets", "activityId", Db.s(e, "id"))) {
                out.add(pick(t, "id", "activityId", "ticketName", "ticketPrice", "ticketNum"));
            }
            return o("ticketList", array(out));
        });
        m.put("storeArtivity/delStoreTicket", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject t = db.first("activityTickets", "id", r.need("ticketId", "缺少票种"));
            JsonObject e = t == null ? null : db.first("storeActivities", "id", Db.s(t, "activityId"));
            if (e == null || !Db.eq(e, "storeId", Db.s(st, "id"))) {
                throw new Fail("票种不存在");
            }
            if (!db.where("eventTickets", "ticketId", Db.s(t, "id")).isEmpty()) {
                throw new Fail("该票种已有人报名，不能删除");
            }
            db.remove("activityTickets", t);
            r.msg = "删除成功";
            return null;
        });
        // the JSON list carries no login: the event named in it decides
        m.put("storeArtivity/saveStoreActivityTickets", r -> {
            List<JsonObject> items = items(r);
            JsonObject e = listEvent(items);
            List<JsonObject[]> edits = new ArrayList<>();
            for (JsonObject x : items) {
                String id = Db.s(x, "id");
                JsonObject t = id.isEmpty() || id.equals("null") ? null : db.first("activityTickets", "id", id);
                if (t == null && !(id.isEmpty() || id.equals("null")) || t != null && !Db.eq(t, "activityId", Db.s(e, "id"))) {
                    throw new Fail("票种不存在");
                }
                edits.add(new JsonObject[]{t, ticket(new JsonObject(), x)});
            }
            for (JsonObject[] ed : edits) {
                JsonObject t = ed[0];
                if (t == null) {
                    t = o("id", db.nextId("activityTickets"), "activityId", e.get("id"));
                    db.add("activityTickets", t);
                }
                for (Map.Entry<String, JsonElement> f : ed[1].entrySet()) {
                    t.add(f.getKey(), f.getValue());
                }
            }
            r.msg = "保存成功";
            return null;
        });

        // ---- sign-up fields and sign-ups ----
        m.put("storeArtivity/getStoreActivityApplyInfo", r -> Db.list(event(r, false), "applyinfoList"));
        m.put("storeArtivity/saveStoreActivityApplyinfo", r -> {
            List<JsonObject> items = items(r);
            listEvent(items).add("applyinfoList", applyInfo(array(items)));
            r.msg = "保存成功";
            return null;
        });
        m.put("storeArtivity/getActivityApplyUsers", r -> {
            JsonObject e = event(r, false);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : newestFirst(db.where("eventTickets", "activityId", Db.s(e, "id")), "paymentTime")) {
                JsonObject t = db.first("activityTickets", "id", Db.s(s, "ticketId"));
                out.add(o("ticketName", t == null ? "" : Db.s(t, "ticketName"),
                        "payment", s.get("payment"), "paymentTime", s.get("paymentTime"),
                        "checkTicketType", Db.b(s, "checked") ? 1 : 0, "applyinfo", Db.list(s, "applyinfo")));
            }
            return array(out);
        });
    }

    /** The event named by storeActivityId, of the store named by storeId (owned, for a change). */
    private JsonObject event(Req r, boolean change) {
        JsonObject u = user(r);
        JsonObject st = change ? ownStore(r, u) : store(r, u);
        JsonObject e = db.first("storeActivities", "id", r.need("storeActivityId", "缺少活动"));
        if (e == null || !Db.eq(e, "storeId", Db.s(st, "id")) || Db.l(e, "status") == 4) {
            throw new Fail("活动不存在");
        }
        return e;
    }

    /** An event's basic fields from a release or an edit; times as "yyyy-MM-dd HH:mm:ss". */
    private void basics(JsonObject e, Req r) {
        String title = r.need("title", "请填写活动主题");
        String poster = r.need("posterImage", "请添加活动海报");
        long start = time(r.need("holdingStarttime", "请选择活动开始时间"));
        long end = time(r.need("enrollEndTime", "请选择报名截止时间"));
        String cityId = r.need("cityId", "请选择发布城市");
        if (city(cityId) == null) {
            throw new Fail("请选择发布城市");
        }
        String scope = r.get("displayScope");
        if (!scope.equals("1") && !scope.equals("2")) {
            throw new Fail("请选择活动展示范围");
        }
        e.addProperty("title", title);
        e.addProperty("posterImage", poster);
        e.addProperty("holdingStarttime", start);
        e.addProperty("enrollEndTime", end);
        e.addProperty("cityId", cityId);
        e.addProperty("displayScope", Integer.parseInt(scope));
        e.addProperty("holdingAddress", r.get("holdingAddress"));
        e.addProperty("xpoint", r.get("xpoint"));
        e.addProperty("ypoint", r.get("ypoint"));
        if (r.fields.containsKey("detailImgs")) {
            e.addProperty("detailImgs", r.fields.get("detailImgs"));
        }
    }

    /** A ticket type's name, price (yuan, 0 is free) and count from a JSON item. */
    private JsonObject ticket(JsonObject t, JsonObject x) {
        String name = Db.s(x, "ticketName").trim();
        if (name.isEmpty()) {
            throw new Fail("请输入门票名称");
        }
        double price;
        long num;
        try {
            price = Double.parseDouble(Db.s(x, "ticketPrice"));
            num = (long) Double.parseDouble(Db.s(x, "ticketNum"));
        } catch (NumberFormatException ex) {
            throw new Fail("门票价格或数量格式不正确");
        }
        if (price < 0 || num < 1) {
            throw new Fail("门票数量至少为1");
        }
        t.addProperty("ticketName", name);
        t.addProperty("ticketPrice", round2(price));
        t.addProperty("ticketNum", num);
        return t;
    }

    /** Sign-up fields: each has a name; required 1 or 0. */
    private static JsonArray applyInfo(JsonArray list) {
        if (list.size() == 0) {
            throw new Fail("请设置报名信息");
        }
        JsonArray out = new JsonArray();
        for (JsonElement x : list) {
            String name = Db.s(x.getAsJsonObject(), "nickName").trim();
            if (name.isEmpty()) {
                throw new Fail("请输入信息名称");
            }
            JsonObject f = new JsonObject();
            f.addProperty("nickName", name);
            f.addProperty("required", Db.eq(x.getAsJsonObject(), "required", "1") ? 1 : 0);
            out.add(f);
        }
        return out;
    }

    private static JsonElement json(Req r) {
        try {
            return BackendServer.parseJson(r.body);
        } catch (RuntimeException e) {
            throw new Fail("参数格式不正确");
        }
    }

    /** A JSON list of objects. */
    private static List<JsonObject> items(Req r) {
        JsonElement b = json(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement x : b.isJsonArray() ? b.getAsJsonArray() : new JsonArray()) {
            out.add(x.getAsJsonObject());
        }
        if (out.isEmpty()) {
            throw new Fail("缺少活动");
        }
        return out;
    }

    /** The one event that every item of the list names by activityId. */
    private JsonObject listEvent(List<JsonObject> items) {
        String id = Db.s(items.get(0), "activityId");
        JsonObject e = db.first("storeActivities", "id", id);
        for (JsonObject x : items) {
            if (e == null || !Db.eq(x, "activityId", id) || Db.l(e, "status") == 4) {
                throw new Fail("活动不存在");
            }
        }
        return e;
    }

    private static long time(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new Fail("时间格式不正确");
        }
    }

    /** {province, city} of a city id in the app's region list (the app's own asset), else null. */
    private JsonObject[] city(String cityId) {
        if (cities == null) {
            cities = BackendServer.parseJson(new String(BackendServer.readFile(CITIES),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
        }
        for (JsonElement p : cities) {
            for (JsonElement c : Db.list(p.getAsJsonObject(), "children")) {
                if (Db.eq(c.getAsJsonObject(), "value", cityId)) {
                    return new JsonObject[]{p.getAsJsonObject(), c.getAsJsonObject()};
                }
            }
        }
        return null;
    }
}
