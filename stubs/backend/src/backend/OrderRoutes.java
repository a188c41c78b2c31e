package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the store's orders: product orders ("orders" of kind "normal") and zero-price orders
 * (kind "zero") by state, their detail and shipping; crowdfunding orders ("crowdOrders") and their
 * shipping; refunds ("refunds", one per product order in status 7 or once refunded); parcel tracking
 * (the outside express service, answered with "code").
 */
final class OrderRoutes extends Api {
    static final int PAGE = 6;

    OrderRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- product orders ----
        m.put("order/getStoreOrders", r -> {
            JsonObject st = store(r, user(r));
            if (!r.need("orderType").equals("1")) {
                throw new Fail("订单类型不正确");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject od : ofState(st, "normal", r.need("status"))) {
                JsonObject first = firstItem(od);
                long num = 0;
                for (JsonElement it : Db.list(od, "items")) {
                    num += Db.l(it.getAsJsonObject(), "num");
                }
                int n = Db.list(od, "items").size();
                out.add(o("orderId", od.get("id"), "orderNo", Db.s(od, "orderNo"), "status", od.get("status"),
                        "postType", od.get("postType"), "title", Db.s(first, "title") + (n > 1 ? " 等" + n + "件商品" : ""),
                        "picPath", Db.s(first, "picPath"), "price", Db.s(first, "price"), "num", num,
                        "postFee", Db.d(od, "postFee") == 0 ? "" : Db.s(od, "postFee"),
                        "totalFee", String.valueOf(StoreRoutes.orderPayment(od))));
            }
            return array(page(out, r.pageNum(), PAGE));
        });
        m.put("order/getOrderDetail", r -> {
            JsonObject st = store(r, user(r));
            JsonObject od = order(st, "normal", "id", r.need("orderId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : Db.list(od, "items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject row = pick(od, "orderNo", "status", "postType", "paymentType", "orderCreated", "paymentTime",
                        "receiverName", "receiverMobile", "receiverAddress", "expressCompany", "expressNumber");
                row.add("orderId", od.get("id"));
                row.addProperty("storeName", Db.s(st, "name"));
                row.addProperty("postFee", Db.s(od, "postFee"));
                row.addProperty("discountMoney", rows.isEmpty() ? Db.d(od, "discountMoney") : 0);
                row.addProperty("title", Db.s(it, "title"));
                row.addProperty("picPath", Db.s(it, "picPath"));
                row.addProperty("price", Db.s(it, "price"));
                row.add("num", it.get("num"));
                row.addProperty("totalFee", String.valueOf(round2(Db.d(it, "price") * Db.l(it, "num"))));
                rows.add(row);
            }
            return array(rows);
        });
        m.put("order/deliverGoods", r -> ship(r, order(store(r, user(r)), "normal", "id", r.need("orderId"))));

        // ---- zero-price orders ----
        m.put("zerobuyorder/getStoreZeroBuyOrders", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject od : ofState(st, "zero", r.need("status"))) {
                JsonObject first = firstItem(od);
                out.add(o("orderNo", Db.s(od, "orderNo"), "status", od.get("status"), "postType", od.get("postType"),
                        "goodsTitle", Db.s(first, "title"), "image", Db.s(first, "picPath"), "goodsPrice", Db.s(first, "price"),
                        "buyNum", Db.l(first, "num"), "payAmount", String.valueOf(StoreRoutes.orderPayment(od))));
            }
            return o("result_list", array(page(out, r.pageNum(), PAGE)));
        });
        m.put("zerobuyorder/getZeroBuyByOrderNo", r -> {
            JsonObject st = store(r, user(r));
            JsonObject od = order(st, "zero", "orderNo", r.need("orderNo"));
            JsonObject first = firstItem(od);
            JsonObject o = pick(od, "orderNo", "status", "postType", "paymentTime", "receiverName", "receiverMobile",
                    "receiverAddress", "expressCompany", "expressNumber");
            o.addProperty("storeName", Db.s(st, "name"));
            o.add("createTime", od.get("orderCreated"));
            o.add("payType", od.get("paymentType"));
            o.addProperty("payAmount", StoreRoutes.orderPayment(od));
            o.addProperty("goodsTitle", Db.s(first, "title"));
            o.addProperty("goodsPrice", Db.d(first, "price"));
            o.addProperty("buyNum", Db.l(first, "num"));
            o.addProperty("image", Db.s(first, "picPath"));
            return o;
        });
        m.put("zerobuyorder/deliverGoods", r -> ship(r, order(store(r, user(r)), "zero", "orderNo", r.need("orderNo"))));

        // ---- parcel tracking (an outside service: its answer carries "code") ----
        m.put("getExpressInfo", r -> {
            r.codeToo = true;
            String number = r.need("postId", "请输入快递单号").split(":")[0];
            List<JsonObject> all = db.all("orders");
            all.addAll(db.all("crowdOrders"));
            for (JsonObject od : all) {
                if (Db.eq(od, "expressNumber", number)) {
                    List<JsonObject> steps = new ArrayList<>();
                    for (JsonObject step : newestFirst(listOf(od, "track"), "time")) {
                        steps.add(o("time", time(Db.l(step, "time")), "context", Db.s(step, "context")));
                    }
                    return array(steps);
                }
            }
            throw new Fail("暂无该单号的物流信息");
        });

        // ---- crowdfunding orders ----
        m.put("crowdfunding/getCrowdfundingOrderList", r -> {
            JsonObject st = store(r, user(r));
            String status = r.need("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject co : newestFirst(db.where("crowdOrders", "storeId", Db.s(st, "id")), "createTime")) {
                if (!Db.eq(co, "status", status)) {
                    continue;
                }
                JsonObject o = pick(co, "orderNo", "status", "createTime", "title", "mainImage", "setmealTitle",
                        "payNum");
                o.addProperty("name", Db.s(st, "name"));
                o.addProperty("singlePrice", Db.s(co, "singlePrice"));
                o.addProperty("postPrice", Db.s(co, "postPrice"));
                o.addProperty("totlePrice", String.valueOf(round2(Db.d(co, "singlePrice") * Db.l(co, "payNum")
                        + Db.d(co, "postPrice"))));
                o.addProperty("buyUserName", Db.has(co, "customerId") ? Db.s(co, "receiverName") : Db.s(co, "fictitiousBuyerName"));
                o.addProperty("buyUserPhone", Db.s(co, "receiverMobile"));
                o.addProperty("buyUserAddress", Db.s(co, "receiverAddress"));
                out.add(o);
            }
            return o("result_list", array(page(out, r.pageNum(), PAGE)));
        });
        m.put("crowdfunding/crowdfundingDeliverGoods", r -> {
            JsonObject st = store(r, user(r));
            JsonObject co = null;
            for (JsonObject x : db.where("crowdOrders", "orderNo", r.need("orderNo"))) {
                co = Db.eq(x, "storeId", Db.s(st, "id")) ? x : co;
            }
            if (co == null) {
                throw new Fail("订单不存在");
            }
            if (Db.l(co, "status") != 2) {
                throw new Fail("订单当前状态不能发货");
            }
            express(co, st, r.need("postName", "请输入快递公司"), r.need("postId", "请输入快递单号"));
            co.addProperty("status", 3);
            r.msg = "发货成功";
            return null;
        });

        // ---- refunds of product orders ----
        m.put("store/getOrderList", r -> {
            JsonObject st = store(r, user(r));
            boolean pending = r.need("status").equals("70");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rf : newestFirst(db.all("refunds"), "applyTime")) {
                JsonObject od = db.first("orders", "id", Db.s(rf, "orderId"));
                if (od == null || !Db.eq(od, "storeId", Db.s(st, "id")) || (Db.l(rf, "refundStatus") == 70) != pending) {
                    continue;
                }
                JsonObject first = firstItem(od);
                out.add(o("refundId", rf.get("id"), "refundStatus", rf.get("refundStatus"), "userId", rf.get("userId"),
                        "orderId", od.get("id"), "orderNo", Db.s(od, "orderNo"), "postType", od.get("postType"),
                        "title", Db.s(first, "title"), "picPath", Db.s(first, "picPath"), "price", Db.s(first, "price"),
                        "num", Db.l(first, "num"), "postFee", Db.d(od, "postFee") == 0 ? "" : Db.s(od, "postFee"),
                        "totalFee", String.valueOf(StoreRoutes.orderPayment(od))));
            }
            return o("result_list", array(page(out, r.pageNum(), PAGE)));
        });
        m.put("order/orderRefund", r -> {
            JsonObject u = user(r);
            JsonObject rf = db.first("refunds", "id", r.need("refundId"));
            JsonObject od = rf == null ? null : db.first("orders", "id", Db.s(rf, "orderId"));
            JsonObject st = od == null ? null : db.first("stores", "id", Db.s(od, "storeId"));
            if (st == null || !Db.eq(rf, "userId", r.need("buyUserId"))) {
                throw new Fail("退款申请不存在");
            }
            if (!isOwner(u, st)) {
                throw new Fail("仅店主可以处理退款");
            }
            if (Db.l(rf, "refundStatus") != 70) {
                throw new Fail("该退款申请已处理");
            }
            String status = r.need("status");
            if (status.equals("71")) {
                od.addProperty("status", 6);
            } else if (status.equals("72")) {
                od.add("status", rf.get("fromStatus"));
            } else {
                throw new Fail("参数格式不正确：status");
            }
            rf.addProperty("refundStatus", Integer.parseInt(status));
            return null;
        });
    }

    /** Orders of this kind in the store, newest first; status "0" is all of them. */
    private List<JsonObject> ofState(JsonObject st, String kind, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject od : newestFirst(db.where("orders", "storeId", Db.s(st, "id")), "orderCreated")) {
            if (Db.eq(od, "kind", kind) && (status.equals("0") || Db.eq(od, "status", status))) {
                out.add(od);
            }
        }
        return out;
    }

    /** The store's order of this kind whose key field has this value, else 400. */
    private JsonObject order(JsonObject st, String kind, String key, String value) {
        for (JsonObject od : db.where("orders", key, value)) {
            if (Db.eq(od, "storeId", Db.s(st, "id")) && Db.eq(od, "kind", kind)) {
                return od;
            }
        }
        throw new Fail("订单不存在");
    }

    private static JsonObject firstItem(JsonObject od) {
        JsonArray items = Db.list(od, "items");
        return items.size() > 0 ? items.get(0).getAsJsonObject() : new JsonObject();
    }

    private static List<JsonObject> listOf(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.list(o, k)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * A paid order waiting for shipping (status 2) leaves the store: by express (postType 3, company
     * and number) or by the store's own courier (postType 1, name and phone); self-pickup orders are
     * handed over by scanning the buyer's code.
     */
    private Object ship(Req r, JsonObject od) {
        if (Db.l(od, "status") != 2) {
            throw new Fail("订单当前状态不能发货");
        }
        long postType = Db.l(od, "postType");
        if (postType == 3) {
            express(od, db.first("stores", "id", Db.s(od, "storeId")), r.need("expressCompany", "请输入快递公司"),
                    r.need("expressNumber", "请输入快递单号"));
        } else if (postType == 1) {
            String man = r.need("deliverMan", "请输入配送人的姓名");
            String phone = r.need("deliverManPhone", "请输入配送人的电话");
            checkPhone(phone);
            od.addProperty("deliverMan", man);
            od.addProperty("deliverManPhone", phone);
        } else {
            throw new Fail("到店自提订单请扫码发货");
        }
        od.addProperty("status", 4);
        od.addProperty("consignTime", now());
        r.msg = "发货成功";
        return null;
    }

    /** The parcel is handed to the express company: its first tracking step. */
    private void express(JsonObject od, JsonObject st, String company, String number) {
        od.addProperty("expressCompany", company);
        od.addProperty("expressNumber", number);
        Db.list(od, "track").add(o("time", now(), "context", "【" + company + "】快件已由 " + Db.s(st, "name") + " 揽收"));
    }
}
