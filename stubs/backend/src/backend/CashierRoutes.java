package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes of the cash book (智慧收银): the day's collections, records, daily and monthly reports, the
 * voice prompt, clerks who receive payment notices ("billWorkers": master, worker, store, acceptPush)
 * and the owners a user is bound to; the adviser, the business-needs plan and the questionnaire.
 */
final class CashierRoutes extends Api {

    CashierRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- cash book (BillShowActivity and its screens) ----
        m.put("bill/day", r -> {
            JsonObject st = ownStore(r, user(r));
            r.need("day");
            long[] day = dateRange(r, "day", "day");
            List<JsonObject> in = new ArrayList<>();
            for (JsonObject dp : db.where("billDeposits", "storeId", Db.s(st, "id"))) {
                if (Db.l(dp, "changeTime") >= day[0] && Db.l(dp, "changeTime") < day[1]) {
                    in.add(dp);
                }
            }
            return totals(in, null);
        });
        m.put("bill/depositForPcWeb", r -> {
            JsonObject st = ownStore(r, user(r));
            List<JsonObject> all = newestFirst(db.where("billDeposits", "storeId", Db.s(st, "id")), "changeTime");
            return o("result_list", array(records(page(all, r.pageNum(), r.pageSize(10)))), "total", all.size());
        });
        m.put("bill/day/list", r -> {
            JsonObject st = ownStore(r, user(r));
            return array(page(report(st, "yyyy-MM-dd"), r.pageNum(), 10));
        });
        m.put("bill/month/list", r -> array(report(ownStore(r, user(r)), "yyyy-MM")));
        m.put("user/update", r -> {
            JsonObject u = user(r);
            String v = r.need("voicePrompt");
            if (!v.equals("0") && !v.equals("1")) {
                throw new Fail("参数格式不正确：voicePrompt");
            }
            u.addProperty("voicePrompt", Integer.parseInt(v));
            return null;
        });

        // ---- clerks who receive my payment notices, owners I am bound to ----
        m.put("bill/workers", r -> {
            JsonObject u = user(r);
            JsonObject st = ownStore(r, u);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : db.where("billWorkers", "storeId", Db.s(st, "id"))) {
                JsonObject w = db.first("users", "id", Db.s(b, "workerUserId"));
                if (Db.eq(b, "masterUserId", Db.s(u, "id")) && w != null) {
                    out.add(o("id", b.get("id"), "alias", Db.s(w, "alias"), "headImgurl", Db.s(w, "headImgurl")));
                }
            }
            return o("list", array(page(out, r.pageNum(), 10)));
        });
        m.put("bill/unbind", r -> {
            JsonObject u = user(r);
            JsonObject b = binding(r);
            if (!Db.eq(b, "masterUserId", Db.s(u, "id")) && !Db.eq(b, "workerUserId", Db.s(u, "id"))) {
                throw new Fail("无权解除该绑定");
            }
            db.remove("billWorkers", b);
            r.msg = "解绑成功";
            return null;
        });
        m.put("bill/masters", r -> {
            JsonObject u = user(r);
            if (!r.need("workerId").equals(Db.s(u, "id"))) {
                throw new Fail("无权查看");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : db.where("billWorkers", "workerUserId", Db.s(u, "id"))) {
                JsonObject master = db.first("users", "id", Db.s(b, "masterUserId"));
                JsonObject o = totals(today(db.where("billDeposits", "storeId", Db.s(b, "storeId"))), null);
                o.add("id", b.get("id"));
                o.add("masterUserId", b.get("masterUserId"));
                o.add("acceptPush", b.get("acceptPush"));
                o.addProperty("alias", master == null ? "" : Db.s(master, "alias"));
                o.addProperty("headImgurl", master == null ? "" : Db.s(master, "headImgurl"));
                out.add(o);
            }
            return array(page(out, r.pageNum(), 10));
        });
        m.put("bill/update/push", r -> {
            JsonObject u = user(r);
            JsonObject b = binding(r);
            String accept = r.need("accept");
            if (!Db.eq(b, "workerUserId", Db.s(u, "id"))) {
                throw new Fail("无权修改该绑定");
            }
            if (!accept.equals("0") && !accept.equals("1")) {
                throw new Fail("参数格式不正确：accept");
            }
            b.addProperty("acceptPush", Integer.parseInt(accept));
            return null;
        });
        m.put("bill/master/deposit", r -> {
            JsonObject u = user(r);
            String master = r.need("masterId");
            r.need("time");
            long[] day = dateRange(r, "time", "time");
            List<JsonObject> in = new ArrayList<>();
            boolean bound = false;
            for (JsonObject b : db.where("billWorkers", "workerUserId", Db.s(u, "id"))) {
                if (Db.eq(b, "masterUserId", master)) {
                    bound = true;
                    for (JsonObject dp : db.where("billDeposits", "storeId", Db.s(b, "storeId"))) {
                        if (Db.l(dp, "changeTime") >= day[0] && Db.l(dp, "changeTime") < day[1]) {
                            in.add(dp);
                        }
                    }
                }
            }
            if (!bound) {
                throw new Fail("未绑定该店主");
            }
            return array(records(page(newestFirst(in, "changeTime"), r.pageNum(), 10)));
        });

        // ---- adviser, business-needs plan, questionnaire ----
        m.put("storeApp/getAdviserInfo", r -> {
            JsonObject a = db.first("advisers", "storeId", Db.s(store(r, user(r)), "id"));
            if (a == null) {
                throw new Fail("暂无顾问信息");
            }
            return pick(a, "store_adviser_explain", "store_adviser_qrcode", "store_adviser_phone");
        });
        m.put("storeMarketing/getStoreMarketinginfo", r -> {
            JsonObject p = db.first("marketingInfos", "storeId", Db.s(store(r, user(r)), "id"));
            if (p == null) {
                throw new Fail("暂未提交方案");
            }
            return pick(p, "storeAddress", "storeArea", "storeIndustry", "employeesNums", "remark");
        });
        m.put("storeMarketing/saveStoreMarketingInfo", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject p = o("storeId", st.get("id"), "storeAddress", r.need("storeAddress", "请输入店铺地址"),
                    "storeArea", r.need("storeArea", "请输入店铺面积"), "storeIndustry", r.need("storeIndustry", "请输入行业"),
                    "employeesNums", r.need("employeesNums", "请输入员工数量"), "remark", r.get("remark"));
            if (db.first("marketingInfos", "storeId", Db.s(st, "id")) != null) {
                throw new Fail("商家已提交过，不可重复提交");
            }
            db.add("marketingInfos", p);
            r.msg = "提交成功";
            return null;
        });
        m.put("storeMarketing/getQuestion", r -> {
            store(r, user(r));
            long pre = r.needLong("preQid");
            JsonObject next = null;
            for (JsonObject q : db.all("questions")) {
                if (Db.l(q, "id") > pre && (next == null || Db.l(q, "id") < Db.l(next, "id"))) {
                    next = q;
                }
            }
            if (next == null) {
                throw new Fail("问卷已全部作答");
            }
            return next;
        });
        m.put("storeMarketing/saveQuestionAndAnswer", r -> {
            JsonObject body = BackendServer.parseJson(r.body.isEmpty() ? "{}" : r.body).getAsJsonObject();
            for (String k : new String[]{"userId", "token", "storeId"}) {
                r.fields.put(k, Db.s(body, k));
            }
            JsonObject st = ownStore(r, user(r));
            JsonArray answers = new JsonArray();
            for (JsonElement e : Db.list(body, "storeQanswerList")) {
                JsonObject a = e.getAsJsonObject();
                if (Db.s(a, "answer").trim().isEmpty()) {
                    throw new Fail("请完善您的题目");
                }
                answers.add(pick(a, "question", "answer"));
            }
            if (answers.size() == 0) {
                throw new Fail("请完善您的题目");
            }
            JsonObject old = db.first("storeAnswers", "storeId", Db.s(st, "id"));
            if (old != null) {
                db.remove("storeAnswers", old);
            }
            db.add("storeAnswers", o("storeId", st.get("id"), "answers", answers));
            r.msg = "提交成功";
            return null;
        });
        m.put("storeMarketing/getStoreQuestioninfo", r -> {
            JsonObject a = db.first("storeAnswers", "storeId", Db.s(store(r, user(r)), "id"));
            return a == null ? new JsonArray() : Db.list(a, "answers");
        });
    }

    private JsonObject binding(Req r) {
        JsonObject b = db.first("billWorkers", "id", r.need("tableId"));
        if (b == null) {
            throw new Fail("绑定记录不存在");
        }
        return b;
    }

    private static List<JsonObject> today(List<JsonObject> deposits) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dp : deposits) {
            if (onDay(Db.l(dp, "changeTime"), 0)) {
                out.add(dp);
            }
        }
        return out;
    }

    /** Sums of the collections: real payments, count, customers, average, discounts. */
    private JsonObject totals(List<JsonObject> in, String date) {
        double money = 0, discount = 0;
        Set<String> customers = new HashSet<>();
        for (JsonObject dp : in) {
            money += Db.d(dp, "realPayment");
            discount += Db.d(dp, "discountsAmount");
            customers.add(Db.s(dp, "customerId"));
        }
        JsonObject o = o("totalMoney", round2(money), "discountsAmount", round2(discount), "totalDeal", in.size(),
                "totalCustomer", customers.size(), "avgMoney", in.isEmpty() ? 0 : round2(money / in.size()));
        if (date != null) {
            o.addProperty("date", date);
        }
        return o;
    }

    /** Totals per day or month (date pattern), newest first. */
    private List<JsonObject> report(JsonObject st, String pattern) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject dp : newestFirst(db.where("billDeposits", "storeId", Db.s(st, "id")), "changeTime")) {
            String key = new SimpleDateFormat(pattern).format(Db.l(dp, "changeTime"));
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(dp);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
            out.add(totals(e.getValue(), e.getKey()));
        }
        return out;
    }

    /** Collection records as the bill lists read them. */
    private List<JsonObject> records(List<JsonObject> deposits) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dp : deposits) {
            JsonObject o = pick(dp, "id", "tradeNo", "payment", "discountsAmount", "couponName", "fee",
                    "realPayment", "userMoney", "changeTime");
            JsonObject cu = db.first("customers", "id", Db.s(dp, "customerId"));
            JsonObject emp = db.first("users", "id", Db.s(dp, "employeeUserId"));
            o.addProperty("alias", cu == null ? "" : Db.s(cu, "alias"));
            o.addProperty("employeeName", emp == null ? "" : Db.s(emp, "alias"));
            o.addProperty("incomeName", emp == null ? "店主收款" : "店员收款");
            out.add(o);
        }
        return out;
    }
}
