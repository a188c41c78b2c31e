package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Routes of the store's money: finance figures, order statement, income records, withdrawal to a bank
 * card and its records, bank cards (bind by SMS code, unbind), today's and daily order figures.
 * Store info and the bail list are answered in AccountRoutes.
 */
final class MoneyRoutes extends Api {

    static final int PAGE = 10;

    MoneyRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- finance ----
        m.put("getStoreFinanceInfo", r -> {
            JsonObject st = store(r, user(r));
            JsonObject o = pick(finance(st), "availableAmount", "pendingSettlement", "pendingPostFee", "frozenMoney");
            double bail = 0;
            for (JsonObject b : db.where("bails", "storeId", Db.s(st, "id"))) {
                bail += Db.l(b, "refundState") != 2 ? Db.d(b, "paymentMoney") : 0;
            }
            o.addProperty("deposit", bail);
            return o;
        });
        m.put("order/exportStoreOrders", r -> {
            JsonObject st = store(r, user(r));
            long[] range = dateRange(r, "dateStart", "dateEnd");
            double rate = Db.d(finance(st), "serviceRate");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject od : paidOrders(st)) {
                long t = Db.l(od, "paymentTime");
                if (t < range[0] || t >= range[1]) {
                    continue;
                }
                JsonObject checker = db.first("users", "id", Db.s(od, "checkUserId"));
                JsonArray items = Db.list(od, "items");
                for (int i = 0; i < items.size(); i++) {
                    // 每个商品一行；运费、优惠记在第一行
                    JsonObject it = items.get(i).getAsJsonObject();
                    double fee = round2(Db.d(it, "price") * Db.l(it, "num"));
                    double post = i == 0 ? Db.d(od, "postFee") : 0;
                    double discount = i == 0 ? Db.d(od, "discountMoney") : 0;
                    double pay = round2(fee + post - discount);
                    double service = round2(pay * rate);
                    rows.add(o("orderId", od.get("id"), "orderNo", Db.s(od, "orderNo"), "paymentTime", t,
                            "consignTime", Db.l(od, "consignTime"), "receiverPhone", Db.s(od, "receiverMobile"),
                            "receiverRealName", Db.s(od, "receiverName"), "receiverIds", Db.s(od, "receiverIds"),
                            "itemId", it.get("itemId"), "title", Db.s(it, "title"), "price", Db.s(it, "price"),
                            "num", Db.l(it, "num"), "postFee", String.valueOf(post), "totalFee", String.valueOf(fee),
                            "discountMoney", discount, "payment", pay, "feeMoney", service,
                            "receiveMoney", round2(pay - service),
                            "checkUserName", checker == null ? "" : Db.s(checker, "alias")));
                }
            }
            return array(rows);
        });
        m.put("getStoreDepositList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : newestFirst(db.where("storeMoneys", "storeId", Db.s(st, "id")), "changeTime")) {
                out.add(pick(x, "id", "changeType", "changeTypeName", "changeTime", "orderNo", "payType", "storeMoney",
                        "serviceMoney", "totalMoney"));
            }
            return o("result_list", array(page(out, r.pageNum(), PAGE)));
        });

        // ---- withdrawal ----
        m.put("saveStoreWithdrawals", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject card = ownCard(st, r.need("bankcardId", "请选择银行卡"));
            double amount = r.money("amount", "请输入提现金额");
            JsonObject fin = finance(st);
            double left = Db.d(fin, "availableAmount");
            if (amount > left + 1e-9) {
                throw new Fail("可提现余额不足");
            }
            // 手续费：金额 × 费率，不足2元收2元（同提现页的说明）
            double fee = Math.max(round2(amount * Db.d(st, "activityRate")), 2);
            left = round2(left - amount);
            fin.addProperty("availableAmount", left);
            JsonObject bank = db.first("banks", "id", Db.s(card, "bankId"));
            db.add("storeWithdrawals", o("id", db.nextId("storeWithdrawals"), "storeId", st.get("id"),
                    "bankcardId", card.get("id"), "bankName", bank == null ? "" : Db.s(bank, "bankName"),
                    "cardNo", Db.s(card, "cardNo"), "amount", amount, "fee", fee, "createTime", now(), "payState", 0));
            db.add("storeMoneys", o("id", db.nextId("storeMoneys"), "storeId", st.get("id"), "changeType", 11,
                    "changeTypeName", "提现", "changeTime", now(), "orderNo", "", "payType", "银行卡",
                    "storeMoney", amount, "serviceMoney", fee, "totalMoney", left));
            r.msg = "提现申请已提交";
            return null;
        });
        m.put("getStoreWithdrawals", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : newestFirst(db.where("storeWithdrawals", "storeId", Db.s(st, "id")), "createTime")) {
                out.add(pick(w, "id", "amount", "fee", "bankName", "cardNo", "createTime", "payState"));
            }
            return o("result_list", array(page(out, r.pageNum(), PAGE)));
        });

        // ---- bank cards ----
        m.put("getAllBankList", r -> {
            user(r);
            return db.arr("banks");
        });
        m.put("getStoreBankCardList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.where("bankCards", "storeId", Db.s(st, "id"))) {
                JsonObject o = pick(c, "id", "cardNo", "cardUser", "bankName", "cardAttr");
                JsonObject bank = db.first("banks", "id", Db.s(c, "bankId"));
                o.add("bank", bank == null ? new JsonObject() : bank.deepCopy());
                out.add(o);
            }
            return array(out);
        });
        m.put("sendAddBankCardMsgCode", r -> {
            srv.sendSms(Db.s(user(r), "phone"), "绑定银行卡");
            return null;
        });
        m.put("addBankCard", r -> {
            JsonObject u = user(r);
            JsonObject st = ownStore(r, u);
            String holder = r.need("cardUser", "请填写持卡人姓名");
            String ids = r.need("ids", "请填写持卡人身份证号");
            if (!ids.matches("\\d{17}[\\dXx]")) {
                throw new Fail("身份证号格式不正确");
            }
            JsonObject bank = db.first("banks", "id", r.need("bankId", "请选择银行"));
            if (bank == null) {
                throw new Fail("银行不存在");
            }
            String branch = r.need("bankName", "请填写银行开户地址");
            String no = r.need("cardNo", "请填写银行卡号").replace(" ", "");
            if (!no.matches("\\d{12,19}")) {
                throw new Fail("银行卡号格式不正确");
            }
            String attr = r.need("cardAttr");
            for (JsonObject c : db.where("bankCards", "storeId", Db.s(st, "id"))) {
                if (Db.eq(c, "cardNo", no)) {
                    throw new Fail("该银行卡已绑定");
                }
            }
            srv.checkSms(Db.s(u, "phone"), r.get("validateCode"));
            db.add("bankCards", o("id", db.nextId("bankCards"), "storeId", st.get("id"), "cardNo", no,
                    "cardUser", holder, "ids", ids, "bankId", bank.get("id"), "bankName", branch, "cardAttr", attr));
            r.msg = "绑定成功";
            return null;
        });
        m.put("cancleBankCard", r -> {
            JsonObject st = ownStore(r, user(r));
            db.remove("bankCards", ownCard(st, r.need("bankCardId", "请选择银行卡")));
            r.msg = "解绑成功";
            return null;
        });

        // ---- data analysis ----
        m.put("store/selectDayAndCNum", r -> {
            List<JsonObject> paid = paidOrders(store(r, user(r)));
            int today = 0;
            for (JsonObject od : paid) {
                today += onDay(Db.l(od, "paymentTime"), 0) ? 1 : 0;
            }
            return o("toDayNum", today, "countNum", paid.size());
        });
        m.put("store/selectDayACAmt", r -> {
            double today = 0, total = 0;
            for (JsonObject od : paidOrders(store(r, user(r)))) {
                double pay = StoreRoutes.orderPayment(od);
                total += pay;
                today += onDay(Db.l(od, "paymentTime"), 0) ? pay : 0;
            }
            return o("toDayAmount", round2(today), "countAmount", round2(total));
        });
        m.put("report/selectEveryDayByCount", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byDay(r).entrySet()) {
                out.add(o("toDay", e.getKey(), "countNum", e.getValue().size()));
            }
            return array(out);
        });
        m.put("report/selectEveryDayByMonth", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byDay(r).entrySet()) {
                double sum = 0;
                for (JsonObject od : e.getValue()) {
                    sum += StoreRoutes.orderPayment(od);
                }
                out.add(o("toDay", e.getKey(), "totlePayAmount", round2(sum)));
            }
            return array(out);
        });
    }

    /** The store's money account (zeros for a store that has none yet). */
    private JsonObject finance(JsonObject st) {
        JsonObject f = db.first("storeFinances", "storeId", Db.s(st, "id"));
        if (f == null) {
            f = o("storeId", st.get("id"), "availableAmount", 0, "pendingSettlement", 0, "pendingPostFee", 0,
                    "frozenMoney", 0, "serviceRate", 0);
            db.add("storeFinances", f);
        }
        return f;
    }

    private JsonObject ownCard(JsonObject st, String id) {
        JsonObject c = db.first("bankCards", "id", id);
        if (c == null || !Db.eq(c, "storeId", Db.s(st, "id"))) {
            throw new Fail("银行卡不存在");
        }
        return c;
    }

    /** Paid orders (to send, sent, done), as the Home figures count them. */
    private List<JsonObject> paidOrders(JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject od : db.where("orders", "storeId", Db.s(st, "id"))) {
            long status = Db.l(od, "status");
            if (status == 2 || status == 4 || status == 5) {
                out.add(od);
            }
        }
        return out;
    }

    /** Paid orders of the month ("yyyy-MM"), by payment day ("yyyy-MM-dd"), in day order. */
    private Map<String, List<JsonObject>> byDay(Req r) {
        JsonObject st = store(r, user(r));
        String month = r.need("month", "请选择月份");
        if (!month.matches("\\d{4}-\\d{2}")) {
            throw new Fail("日期格式不正确");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, List<JsonObject>> out = new TreeMap<>();
        for (JsonObject od : paidOrders(st)) {
            String d = day.format(Db.l(od, "paymentTime"));
            if (d.startsWith(month + "-")) {
                out.computeIfAbsent(d, k -> new ArrayList<>()).add(od);
            }
        }
        return out;
    }
}
