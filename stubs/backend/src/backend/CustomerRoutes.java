package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the store's customers (CRM): the customer list, search, groups (add, rename, delete,
 * move), tags, adding by phone or from the contacts, profile and remark, order history, SMS
 * templates and sending, and sending an article to chosen customers.
 * A store customer ("storeCustomers") joins a customer to a store with its group, source, badges
 * and the store's remark; a customer's tags follow its badges (会员, 零元购, 活动).
 */
final class CustomerRoutes extends Api {

    static final String FANS_GROUP = "活动粉丝";

    CustomerRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        m.put("store/getAllUserList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sc : members(st)) {
                out.add(row(sc, "vipFlag", "zeroFlag", "activityFlag"));
            }
            return o("result_list", array(out));
        });
        m.put("store/getCostomerBySearch", r -> {
            JsonObject st = store(r, user(r));
            String word = r.get("search");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sc : members(st)) {
                JsonObject c = customer(sc);
                if (Db.s(c, "alias").contains(word) || Db.s(c, "phone").contains(word)
                        || Db.s(sc, "bakAlias").contains(word)) {
                    out.add(row(sc, "userSource"));
                }
            }
            return array(page(out, r.pageNum(), 10));
        });
        m.put("store/getCostomerLableList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            String[][] tags = {{"vipFlag", "会员客户"}, {"zeroFlag", "零元购客户"}, {"activityFlag", "活动客户"}};
            for (String[] tag : tags) {
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject sc : members(st)) {
                    if (Db.b(sc, tag[0])) {
                        users.add(row(sc, "userSource", "vipFlag", "zeroFlag", "activityFlag"));
                    }
                }
                out.add(o("lableName", tag[1], "userList", array(users)));
            }
            return array(out);
        });

        // ---- groups ----
        m.put("store/getCostomerGroupList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : groups(st)) {
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject sc : members(st)) {
                    if (Db.eq(sc, "groupId", Db.s(g, "id"))) {
                        users.add(row(sc, "userSource"));
                    }
                }
                out.add(o("id", g.get("id"), "name", Db.s(g, "name"), "userList", array(users)));
            }
            return array(out);
        });
        m.put("store/createGroup", r -> {
            JsonObject st = ownStore(r, user(r));
            String name = groupName(r, st);
            db.add("customerGroups", o("id", db.nextId("customerGroups"), "storeId", st.get("id"), "name", name));
            r.msg = "分组已创建";
            return null;
        });
        m.put("store/updateGroup", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject g = ownGroup(r, st);
            g.addProperty("name", groupName(r, st));
            r.msg = "分组已重命名";
            return null;
        });
        m.put("store/deleteGroup", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject g = ownGroup(r, st);
            JsonObject dflt = groups(st).get(0);
            for (JsonObject sc : members(st)) {
                if (Db.eq(sc, "groupId", Db.s(g, "id"))) {
                    sc.add("groupId", dflt.get("id"));
                }
            }
            db.remove("customerGroups", g);
            r.msg = "分组已删除";
            return null;
        });
        m.put("store/getCostomerMoveGroupList", r -> {
            JsonObject st = store(r, user(r));
            String current = r.get("operationUserId").isEmpty() ? "" : Db.s(member(r, st), "groupId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : groups(st)) {
                if (!Db.eq(g, "name", FANS_GROUP) && !Db.eq(g, "id", current)) {
                    out.add(pick(g, "id", "name"));
                }
            }
            return array(out);
        });
        m.put("store/moveCostomerGroup", r -> {
            JsonObject st = store(r, user(r));
            JsonObject sc = member(r, st);
            JsonObject g = db.first("customerGroups", "id", r.need("groupId", "请选择分组"));
            if (g == null || !Db.eq(g, "storeId", Db.s(st, "id")) || Db.eq(g, "name", FANS_GROUP)) {
                throw new Fail("分组不存在");
            }
            sc.add("groupId", g.get("id"));
            r.msg = "移动成功";
            return null;
        });

        // ---- adding customers: by phone, or the contacts' phones ----
        m.put("store/addStoreUser", r -> {
            r.failTextToo = true;
            JsonObject st = store(r, user(r));
            int added = 0, had = 0;
            for (String phone : r.need("phones", "请输入客户手机号码").split(",")) {
                phone = phone.replaceAll("[\\s-]", "");
                checkPhone(phone);
                JsonObject c = db.first("customers", "phone", phone);
                if (c == null) {
                    c = o("id", db.nextId("customers"), "alias", phone.substring(0, 3) + "****" + phone.substring(7),
                            "phone", phone, "headImgurl", "");
                    db.add("customers", c);
                }
                if (find(st, Db.s(c, "id")) != null) {
                    had++;
                    continue;
                }
                db.add("storeCustomers", o("storeId", st.get("id"), "customerId", c.get("id"),
                        "groupId", groups(st).get(0).get("id"), "userSource", 2));
                added++;
            }
            if (added == 0) {
                throw new Fail("客户已在店铺中");
            }
            return "成功添加" + added + "位客户" + (had > 0 ? "，" + had + "位已是店铺客户" : "");
        });

        // ---- profile, remark, orders ----
        m.put("store/getStoreUserInfo", r -> {
            JsonObject sc = member(r, store(r, user(r)));
            JsonObject o = row(sc, "userSource", "vipFlag", "zeroFlag", "activityFlag", "realName", "birthday",
                    "lastLogin", "bakAlias", "bakPhone", "remark");
            double money = 0;
            for (JsonObject od : paidOrders(sc)) {
                money += payment(od);
            }
            o.addProperty("monetary", round2(money));
            return o;
        });
        m.put("store/updateStoreUserInfo", r -> {
            JsonObject sc = member(r, store(r, user(r)));
            if (!r.get("bakPhone").isEmpty()) {
                checkPhone(r.get("bakPhone"));
            }
            sc.addProperty("bakAlias", r.get("bakAlias"));
            sc.addProperty("bakPhone", r.get("bakPhone"));
            sc.addProperty("remark", r.get("remark"));
            r.msg = "保存成功";
            return null;
        });
        m.put("store/getStoreUserHistoeyOrders", r -> {
            JsonObject sc = member(r, store(r, user(r)));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject od : newestFirst(paidOrders(sc), "paymentTime")) {
                JsonElement items = od.get("items");
                String img = items != null && items.getAsJsonArray().size() > 0
                        ? Db.s(items.getAsJsonArray().get(0).getAsJsonObject(), "picPath") : "";
                out.add(o("orderNo", Db.s(od, "orderNo"), "payment", round2(payment(od)),
                        "paymentTime", Db.l(od, "paymentTime"), "itemImage", img));
            }
            return array(page(out, r.pageNum(), r.pageSize(10)));
        });

        // ---- SMS ----
        m.put("store/getMsgTemplateM", r -> {
            user(r);
            return db.arr("msgTemplateTypes");
        });
        m.put("store/getMsgTemplateList", r -> {
            user(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.where("msgTemplates", "titleCode", r.need("titleCode"))) {
                out.add(pick(t, "content"));
            }
            return array(out);
        });
        m.put("store/sendMsg", r -> {
            JsonObject st = store(r, user(r));
            String content = r.need("content", "请选择短信模板");
            String[] phones = r.need("phones", "请选择客户").split(",");
            for (String phone : phones) {
                checkPhone(phone.trim());
            }
            db.add("smsRecords", o("storeId", st.get("id"), "phones", r.get("phones"), "content", content,
                    "phoneCount", phones.length, "sendTime", now()));
            for (String phone : phones) {
                BackendServer.log("SMS to " + phone.trim() + ": " + content);
            }
            r.msg = "短信发送成功";
            return null;
        });

        // ---- article to customers (no storeId: the article names its store) ----
        m.put("massSendStoreArticle", r -> {
            JsonObject u = user(r);
            JsonObject a = db.first("articles", "id", r.need("articleId", "请选择文章"));
            JsonObject st = a == null ? null : db.first("stores", "id", Db.s(a, "storeId"));
            if (st == null) {
                throw new Fail("文章不存在");
            }
            if (!isOwner(u, st) && !isEmployee(u, st)) {
                throw new Fail("无权操作该文章");
            }
            List<String> ids = customerIds(r, st);
            db.add("articleSends", o("articleId", a.get("id"), "storeId", st.get("id"), "userIds", String.join(",", ids),
                    "sendTime", now()));
            r.msg = "文章发送成功";
            return null;
        });
    }

    // ---- helpers (the coupon routes share customerIds) ----

    /** The store's customers, oldest first. */
    List<JsonObject> members(JsonObject st) {
        return db.where("storeCustomers", "storeId", Db.s(st, "id"));
    }

    JsonObject find(JsonObject st, String customerId) {
        for (JsonObject sc : members(st)) {
            if (Db.eq(sc, "customerId", customerId)) {
                return sc;
            }
        }
        return null;
    }

    /** The store customer named by operationUserId. */
    private JsonObject member(Req r, JsonObject st) {
        JsonObject sc = find(st, r.need("operationUserId", "请选择客户"));
        if (sc == null) {
            throw new Fail("客户不存在");
        }
        return sc;
    }

    /** The ids in userIds ("1,2" or "'1', '2'"), each a customer of the store. */
    List<String> customerIds(Req r, JsonObject st) {
        List<String> ids = new ArrayList<>();
        for (String id : r.need("userIds", "请选择客户").split(",")) {
            id = id.replace("'", "").trim();
            if (find(st, id) == null) {
                throw new Fail("客户不存在");
            }
            ids.add(id);
        }
        return ids;
    }

    private JsonObject customer(JsonObject sc) {
        JsonObject c = db.first("customers", "id", Db.s(sc, "customerId"));
        return c == null ? new JsonObject() : c;
    }

    /** A customer as the lists show it: id, alias, phone, head image and the named store fields. */
    private JsonObject row(JsonObject sc, String... keys) {
        JsonObject o = pick(customer(sc), "alias", "phone", "headImgurl");
        o.add("id", sc.get("customerId"));
        for (String k : keys) {
            o.add(k, sc.has(k) ? sc.get(k) : srv.toJson(k.endsWith("Flag") ? false : k.equals("userSource") ? 0 : ""));
        }
        return o;
    }

    /** The store's groups: the default group first, the activity fans' group last. */
    private List<JsonObject> groups(JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject fans = null;
        for (JsonObject g : db.where("customerGroups", "storeId", Db.s(st, "id"))) {
            if (Db.eq(g, "name", FANS_GROUP)) {
                fans = g;
            } else {
                out.add(g);
            }
        }
        if (fans != null) {
            out.add(fans);
        }
        return out;
    }

    private JsonObject ownGroup(Req r, JsonObject st) {
        JsonObject g = db.first("customerGroups", "id", r.need("groupId", "请选择分组"));
        if (g == null || !Db.eq(g, "storeId", Db.s(st, "id"))) {
            throw new Fail("分组不存在");
        }
        if (Db.b(g, "fixed") || Db.eq(g, "name", FANS_GROUP)) {
            throw new Fail("默认分组不可修改");
        }
        return g;
    }

    private String groupName(Req r, JsonObject st) {
        String name = r.need("groupName", "请输入分组的名称");
        for (JsonObject g : groups(st)) {
            if (Db.eq(g, "name", name)) {
                throw new Fail("分组名称已存在");
            }
        }
        return name;
    }

    private List<JsonObject> paidOrders(JsonObject sc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject od : db.where("orders", "storeId", Db.s(sc, "storeId"))) {
            if (Db.eq(od, "customerId", Db.s(sc, "customerId")) && Db.l(od, "paymentTime") > 0) {
                out.add(od);
            }
        }
        return out;
    }

    private static double payment(JsonObject od) {
        double sum = Db.d(od, "postFee") - Db.d(od, "discountMoney");
        for (JsonElement it : Db.list(od, "items")) {
            sum += Db.d(it.getAsJsonObject(), "price") * Db.d(it.getAsJsonObject(), "num");
        }
        return sum;
    }
}
