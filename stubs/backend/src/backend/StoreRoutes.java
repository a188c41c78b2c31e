package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of running a store: QR checks (goods pickup, zero-price goods, event tickets, raffles,
 * scenic and show tickets), the clerk's center and records, clerks (search, add, remove), product
 * comments, postage, the AllInPay ("通联") account with its phone binding, bills (also by city coupon),
 * withdrawals and the legal person's bank card.
 */
final class StoreRoutes extends Api {

    StoreRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- QR checks (ScanCodeActivity) ----
        m.put("order/deliverGoodsForQrCode", r -> deliverByQr(r, "normal"));
        m.put("zerobuyorder/deliverGoodsByQrCode", r -> deliverByQr(r, "zero"));
        m.put("storeArtivity/checkStoreActivityTicket", r -> {
            JsonObject u = user(r);
            JsonObject st = store(r, u);
            JsonObject t = null;
            for (JsonObject x : db.where("eventTickets", "orderNo", r.need("orderNo"))) {
                if (Db.eq(x, "activityId", r.need("activityId")) && Db.eq(x, "storeId", Db.s(st, "id"))) {
                    t = x;
                }
            }
            if (t == null || !Db.eq(t, "buyerUserId", r.need("buyerUserId"))) {
                throw new Fail("活动门票不存在");
            }
            return check(r, u, t, "该门票已核销", "验票成功");
        });
        m.put("storeDraw/checkStoreDrawOrder", r -> {
            JsonObject u = user(r);
            JsonObject t = db.first("drawOrders", "id", r.need("orderId"));
            JsonObject st = t == null ? null : db.first("stores", "id", Db.s(t, "storeId"));
            if (st == null) {
                throw new Fail("抽奖订单不存在");
            }
            if (!isOwner(u, st) && !isEmployee(u, st)) {
                throw new Fail("无权核销该订单");
            }
            return check(r, u, t, "该奖品已核销", "抽奖核销成功");
        });
        m.put("ticketOrder/commitOrderForQrCode", r -> checkTicket(r, "scenic"));
        m.put("storePerformOrder/commitOrderForQrCode", r -> checkTicket(r, "perform"));

        // ---- clerk center and records ----
        m.put("order/getStoreEmployeeOrderCheckInfo", r -> {
            JsonObject u = user(r);
            int today = 0, yesterday = 0;
            double amount = 0;
            List<JsonObject> checked = checkedOrders(u, store(r, u));
            for (JsonObject od : checked) {
                long t = Db.l(od, "consignTime");
                today += onDay(t, 0) ? 1 : 0;
                yesterday += onDay(t, -1) ? 1 : 0;
                amount += onDay(t, 0) ? orderPayment(od) : 0;
            }
            return o("todayCheckNums", today, "yestdayCheckNums", yesterday, "totalCheckNums", checked.size(),
                    "todayCheckAmount", round2(amount));
        });
        m.put("order/getStoreEmployeeOrderCheckList", r -> {
            JsonObject u = user(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject od : newestFirst(checkedOrders(u, store(r, u)), "consignTime")) {
                JsonArray items = Db.list(od, "items");
                JsonObject first = items.size() > 0 ? items.get(0).getAsJsonObject() : new JsonObject();
                long num = 0;
                for (JsonElement it : items) {
                    num += Db.l(it.getAsJsonObject(), "num");
                }
                JsonObject o = o("orderId", od.get("id"), "orderNo", Db.s(od, "orderNo"),
                        "title", Db.s(first, "title") + (items.size() > 1 ? " 等" + items.size() + "件商品" : ""),
                        "picPath", Db.s(first, "picPath"), "price", first.get("price"), "num", num,
                        "totalFee", orderPayment(od), "consignTime", od.get("consignTime"));
                out.add(o);
            }
            return array(out);
        });
        m.put("order/getCheckOrderDetail", r -> {
            JsonObject u = user(r);
            JsonObject st = store(r, u);
            JsonObject od = db.first("orders", "id", r.need("orderId"));
            if (od == null || !Db.eq(od, "storeId", Db.s(st, "id"))) {
                throw new Fail("订单不存在");
            }
            JsonObject checker = db.first("users", "id", Db.s(od, "checkUserId"));
            List<JsonObject> rows = new ArrayList<>();
            JsonArray items = Db.list(od, "items");
            for (int i = 0; i < items.size(); i++) {
                JsonObject it = items.get(i).getAsJsonObject();
                double fee = round2(Db.d(it, "price") * Db.l(it, "num"));
                double discount = i == 0 ? Db.d(od, "discountMoney") : 0;
                JsonObject row = pick(od, "orderNo", "status", "postType", "paymentType", "postFee", "orderCreated",
                        "paymentTime", "consignTime", "receiverName", "receiverMobile", "receiverAddress");
                row.add("orderId", od.get("id"));
                row.addProperty("storeName", Db.s(st, "name"));
                row.addProperty("checkUserName", checker == null ? "" : Db.s(checker, "alias"));
                row.add("itemId", it.get("itemId"));
                row.addProperty("title", Db.s(it, "title"));
                row.addProperty("picPath", Db.s(it, "picPath"));
                row.add("price", it.get("price"));
                row.add("num", it.get("num"));
                row.addProperty("totalFee", fee);
                row.addProperty("discountMoney", discount);
                row.addProperty("payment", round2(fee - discount));
                rows.add(row);
            }
            return array(rows);
        });
        m.put("ticketOrder/getStoreEmployeeScenicTicketOrderCheckList", r -> {
            JsonObject u = user(r);
            JsonObject st = store(r, u);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject to : db.where("ticketOrders", "storeId", Db.s(st, "id"))) {
                long lastCheck = 0;
                for (JsonElement t : Db.list(to, "tickets")) {
                    JsonObject tk = t.getAsJsonObject();
                    if (Db.b(tk, "checked") && (isOwner(u, st) || Db.eq(tk, "checkUserId", Db.s(u, "id")))) {
                        lastCheck = Math.max(lastCheck, Db.l(tk, "checkTime"));
                    }
                }
                if (Db.eq(to, "kind", "scenic") && lastCheck > 0) {
                    JsonObject o = pick(to, "orderNo", "ticketName", "enterDate", "enterWeekday", "address",
                            "ticketPrice", "discountMoney", "payment");
                    o.addProperty("storeImage", Db.s(st, "storeImage"));
                    o.addProperty("ticketNum", Db.list(to, "tickets").size());
                    o.addProperty("checkTime", lastCheck);
                    out.add(o);
                }
            }
            return array(newestFirst(out, "checkTime"));
        });
        m.put("ticketOrder/getStoreEmployeeScenicTicketOrderDetail", r -> {
            JsonObject u = user(r);
            JsonObject to = db.first("ticketOrders", "orderNo", r.need("orderNo"));
            JsonObject st = to == null ? null : db.first("stores", "id", Db.s(to, "storeId"));
            if (st == null) {
                throw new Fail("订单不存在");
            }
            if (!isOwner(u, st) && !isEmployee(u, st)) {
                throw new Fail("无权查看该订单");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement t : Db.list(to, "tickets")) {
                JsonObject o = pick(t.getAsJsonObject(), "enterCode", "buyerName", "buyerPhone", "buyerCertificateNo",
                        "checked");
                o.addProperty("name", Db.s(to, "ticketName"));
                for (String k : new String[]{"orderNo", "enterDate", "enterWeekday", "startTime", "address", "ticketPrice"}) {
                    o.add(k, to.get(k));
                }
                out.add(o);
            }
            return array(out);
        });
        m.put("bill/getBillDepositForEmployeeUser", r -> {
            JsonObject u = user(r);
            JsonObject st = store(r, u);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject dp : db.where("billDeposits", "storeId", Db.s(st, "id"))) {
                if (isOwner(u, st) || Db.eq(dp, "employeeUserId", Db.s(u, "id"))) {
                    mine.add(dp);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject dp : page(newestFirst(mine, "changeTime"), r.pageNum(), r.pageSize(10))) {
                JsonObject o = pick(dp, "id", "tradeNo", "payment", "discountsAmount", "couponName", "fee",
                        "realPayment", "userMoney", "changeTime");
                JsonObject cu = db.first("customers", "id", Db.s(dp, "customerId"));
                JsonObject emp = db.first("users", "id", Db.s(dp, "employeeUserId"));
                o.addProperty("alias", cu == null ? "" : Db.s(cu, "alias"));
                o.addProperty("employeeName", emp == null ? "" : Db.s(emp, "alias"));
                out.add(o);
            }
            return o("result_list", array(out), "total", mine.size());
        });

        // ---- clerks ----
        m.put("store/getStoreEmployeeList", r -> {
            JsonObject st = ownStore(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : db.where("employees", "storeId", Db.s(st, "id"))) {
                JsonObject cu = db.first("users", "id", Db.s(e, "userId"));
                if (cu != null) {
                    out.add(o("id", e.get("id"), "userId", cu.get("id"), "userName", Db.s(cu, "alias"),
                            "userPhone", Db.s(cu, "phone"), "headImgurl", Db.s(cu, "headImgurl")));
                }
            }
            return array(out);
        });
        m.put("store/delStoreEmployee", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject e = db.first("employees", "id", r.need("seId"));
            if (e == null || !Db.eq(e, "storeId", Db.s(st, "id"))) {
                throw new Fail("店员不存在");
            }
            db.remove("employees", e);
            r.msg = "删除成功";
            return null;
        });
        m.put("store/searchStoreEmployee", r -> {
            user(r);
            String phone = r.need("userPhone", "请输入需要查询的手机号码");
            JsonObject found = db.first("users", "phone", phone);
            if (found == null) {
                throw new Fail("未查询到该手机号对应的用户");
            }
            return pick(found, "id", "phone", "headImgurl", "alias", "isRealname");
        });
        m.put("store/saveStoreEmployee", r -> {
            JsonObject u = user(r);
            JsonObject st = ownStore(r, u);
            JsonObject clerk = db.first("users", "id", r.need("opUserId", "请先查询要添加的核销员"));
            if (clerk == null) {
                throw new Fail("用户不存在");
            }
            if (Db.eq(clerk, "id", Db.s(u, "id"))) {
                throw new Fail("店主不可添加为核销员");
            }
            if (!Db.eq(clerk, "userType", "1")) {
                throw new Fail("该用户是店主账号，不能添加为核销员");
            }
            if (isEmployee(clerk, st)) {
                throw new Fail("该用户已是本店核销员");
            }
            db.add("employees", o("id", db.nextId("employees"), "storeId", st.get("id"), "userId", clerk.get("id")));
            r.msg = "核销员添加成功";
            return null;
        });

        // ---- product comments ----
        m.put("comment/getStoreItemComments", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = newestFirst(db.where("itemComments", "storeId", Db.s(st, "id")), "addTime");
            for (JsonObject c : page(all, r.pageNum(), r.pageSize(10))) {
                JsonObject o = pick(c, "id", "content", "star", "pariseNums", "addTime", "status");
                addCustomer(o, c);
                o.add("item", item(c));
                out.add(o);
            }
            return array(out);
        });
        m.put("comment/openItemComment", r -> {
            itemComment(r, ownStore(r, user(r))).addProperty("status", 1);
            r.msg = "已设为推荐";
            return null;
        });
        m.put("comment/closeItemComment", r -> {
            itemComment(r, ownStore(r, user(r))).addProperty("status", 2);
            r.msg = "已取消推荐";
            return null;
        });
        m.put("comment/getStoreItemCommentsDetail", r -> {
            JsonObject c = itemComment(r, store(r, user(r)));
            JsonObject o = pick(c, "id", "content", "star", "pariseNums", "addTime", "status", "picUrls");
            List<JsonObject> chats = new ArrayList<>();
            for (JsonElement e : Db.list(c, "commentChatList")) {
                chats.add(e.getAsJsonObject().deepCopy());
            }
            o.add("commentChatList", array(newestFirst(chats, "createTime")));
            addCustomer(o, c);
            o.add("item", item(c));
            return o;
        });
        m.put("comment/saveItemCommentChat", r -> {
            JsonObject u = user(r);
            JsonObject st = store(r, u);
            JsonObject c = itemComment(r, st);
            Db.list(c, "commentChatList").add(o("content", r.need("content", "请输入回复内容"), "pubUserId", u.get("id"),
                    "pubUserName", Db.s(st, "name"), "ownerFlag", true, "createTime", now()));
            r.msg = "回复成功";
            return null;
        });

        // ---- postage ----
        m.put("store/getPostTypeNew", r -> Db.list(store(r, user(r)), "postTypes"));
        m.put("store/updatePostTypeNew", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonElement body;
            try {
                body = BackendServer.parseJson(r.body);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonArray()) {
                throw new Fail("运费设置格式错误");
            }
            JsonArray fees = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject f = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (Db.s(f, "feeType").isEmpty() || !f.has("price") || Db.d(f, "price") < 0) {
                    throw new Fail("请填写正确的运费");
                }
                fees.add(o("feeType", Db.s(f, "feeType"), "price", Db.l(f, "price")));
            }
            st.add("postTypes", fees);
            r.msg = "运费已设置成功";
            return null;
        });

        // ---- AllInPay account ----
        m.put("store/getAllInPayStoreInfo", r -> {
            JsonObject ap = Db.obj(store(r, user(r)), "allInPay");
            JsonObject o = pick(ap, "vailableAmount", "pendingPostFee", "pendingSettlement", "frozenMoney");
            o.addProperty("allInPayVerfiryFlag", Db.eq(ap, "state", "7"));
            o.addProperty("allInPayVerfirySate", Db.s(ap, "state"));
            return o;
        });
        m.put("store/getApplyStoreInfoOnAllInPay", r -> {
            JsonObject ap = Db.obj(store(r, user(r)), "allInPay");
            JsonObject o = new JsonObject();
            for (String k : APPLY_FIELDS) {
                o.addProperty(k, Db.s(ap, k));
            }
            for (String k : APPLY_FILES) {
                o.addProperty(k, Db.s(ap, k));
            }
            o.addProperty("state", Db.s(ap, "state"));
            return o;
        });
        m.put("store/applyStoreInfoOnAllInPay", r -> {
            JsonObject ap = Db.obj(ownStore(r, user(r)), "allInPay");
            if (!Db.eq(ap, "state", "1") && !Db.eq(ap, "state", "3")) {
                throw new Fail(Db.eq(ap, "state", "7") ? "店铺已完成认证" : "认证资料正在审核中");
            }
            String[] labels = {"请输入企业名称", "请输入企业地址", "请输入统一社会信用代码", "请输入法人姓名",
                    "请输入法人身份证号", "请输入法人手机号", "请输入对公账户", "请选择开户银行", "请输入开户支行名称",
                    "请输入支行联行号"};
            for (int i = 0; i < APPLY_FIELDS.length; i++) {
                r.need(APPLY_FIELDS[i], labels[i]);
            }
            checkPhone(r.get("legalPhone"));
            String[] fileLabels = {"请上传营业执照", "请上传法人身份证正面", "请上传法人身份证反面", "请上传开户许可证"};
            for (int i = 0; i < APPLY_FILES.length; i++) {
                r.needFile(APPLY_FILES[i], fileLabels[i]);
            }
            for (String k : APPLY_FIELDS) {
                ap.addProperty(k, r.get(k));
            }
            for (String k : APPLY_FILES) {
                ap.addProperty(k, srv.upload(r.fileNames.get(k), r.files.get(k)));
            }
            ap.addProperty("state", "2");
            ap.addProperty("applyTime", now());
            r.msg = "认证资料已提交，请等待审核";
            return null;
        });
        m.put("store/sendBindAllInPayStoreMsgCode", r -> {
            JsonObject ap = Db.obj(ownStore(r, user(r)), "allInPay");
            String phone = r.need("phone", "请输入手机号码");
            checkPhone(phone);
            if (!Db.eq(ap, "state", "5")) {
                throw new Fail(bindRefusal(ap));
            }
            srv.sendSms(phone, "绑定手机");
            r.msg = "验证码已发送";
            return null;
        });
        m.put("store/bindPhoneOnAllInPay", r -> {
            JsonObject ap = Db.obj(ownStore(r, user(r)), "allInPay");
            String phone = r.need("phone", "请输入手机号码");
            checkPhone(phone);
            if (!Db.eq(ap, "state", "5")) {
                throw new Fail(bindRefusal(ap));
            }
            srv.checkSms(phone, r.get("verificationCode"));
            ap.addProperty("bindPhone", phone);
            ap.addProperty("bindPhoneTime", now());
            ap.addProperty("state", "6");
            r.msg = "绑定成功";
            return null;
        });
        m.put("store/signContractOnAllInPay", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject ap = Db.obj(st, "allInPay");
            if (!Db.eq(ap, "state", "6")) {
                throw new Fail(Db.eq(ap, "state", "7") ? "店铺已完成签约" : "当前认证状态不能签约");
            }
            // The contract page is served back; opening it counts as signed.
            ap.addProperty("state", "7");
            ap.addProperty("signTime", now());
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>通联支付电子协议</h3><p>"
                    + Db.s(ap, "companyName") + "（" + Db.s(st, "name") + "）已签约。</p></body></html>";
            return srv.putFile("contract-" + Db.s(st, "id") + ".html", html.getBytes(StandardCharsets.UTF_8),
                    "text/html;charset=utf-8");
        });
        m.put("store/getStoreCityDiscountCouponApplyList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.where("cityCoupons", "storeId", Db.s(st, "id"))) {
                out.add(pick(c, "id", "name", "status"));
            }
            return array(out);
        });
        m.put("store/getStoreOrdersOnAllInPay", r -> {
            JsonObject st = store(r, user(r));
            return array(allInPayOrders(st, dateRange(r, "dateStart", "dateEnd"), null));
        });
        m.put("store/getStoreOrdersForCityDiscountCoupon", r -> {
            JsonObject st = store(r, user(r));
            long[] range = dateRange(r, "dateStart", "dateEnd");
            JsonObject coupon = db.first("cityCoupons", "id", r.need("storeLabelId", "请选择消费券类别"));
            if (coupon == null || !Db.eq(coupon, "storeId", Db.s(st, "id"))) {
                throw new Fail("消费券类别不存在");
            }
            return array(allInPayOrders(st, range, Db.s(coupon, "name")));
        });
        m.put("store/getStoreDepoistListOnAllInPay", r -> {
            JsonObject st = store(r, user(r));
            long[] range = dateRange(r, "dateStart", "dateEnd");
            List<JsonObject> in = new ArrayList<>();
            for (JsonObject dp : newestFirst(db.where("allInPayDeposits", "storeId", Db.s(st, "id")), "changeTime")) {
                long t = Db.l(dp, "changeTime");
                if (t >= range[0] && t < range[1]) {
                    JsonObject o = dp.deepCopy();
                    o.remove("storeId");
                    o.addProperty("changeTime", time(t));
                    in.add(o);
                }
            }
            int from = Math.max(1, (int) Math.min(Integer.MAX_VALUE, longOr(r.get("startPosition"), 1)));
            int num = (int) Math.min(Integer.MAX_VALUE, longOr(r.get("queryNum"), 999));
            return array(in.subList(Math.min(in.size(), from - 1), Math.min(in.size(), from - 1 + num)));
        });
        m.put("store/withdrawApplyOnAllInPay", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject ap = Db.obj(st, "allInPay");
            return withdrawApply(r, st, "company", Db.s(ap, "accountNo"));
        });
        m.put("store/withdrawApplyForLegalPersonalOnAllInPay", r -> {
            JsonObject st = ownStore(r, user(r));
            String account = r.need("accountNo", "请选择提现银行卡");
            if (!Db.eq(Db.obj(st, "legalCard"), "bankCardNo", account)) {
                throw new Fail("请选择已绑定的银行卡");
            }
            return withdrawApply(r, st, "legal", account);
        });
        m.put("store/withdrawConfirmOnAllInPay", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject ap = Db.obj(st, "allInPay");
            JsonObject w = db.first("withdrawals", "bizOrderNo", r.need("bizOrderNo"));
            if (w == null || !Db.eq(w, "storeId", Db.s(st, "id")) || !Db.eq(w, "state", "pending")) {
                throw new Fail("提现订单不存在");
            }
            srv.checkSms(smsPhone(st), r.need("verificationCode", "请输入验证码"));
            double amount = Db.d(w, "amount");
            double left = Db.d(ap, "vailableAmount");
            if (amount > left + 1e-9) {
                throw new Fail("可提现余额不足");
            }
            left = round2(left - amount);
            ap.addProperty("vailableAmount", left);
            w.addProperty("state", "done");
            w.addProperty("doneTime", now());
            db.add("allInPayDeposits", o("storeId", st.get("id"), "tradeNo", Db.s(w, "bizOrderNo"),
                    "bizOrderNo", Db.s(w, "bizOrderNo"), "changeTime", now(), "chgAmount", -fen(amount),
                    "curAmount", fen(left), "oriAmount", fen(left + amount), "curFreezenAmount", 0,
                    "accountSetName", "托管专用账户集", "type", "提现"));
            r.msg = "提现申请成功";
            return null;
        });

        // ---- legal person's bank card ----
        m.put("store/getLegalPersonalBankCardList", r -> {
            JsonObject card = Db.obj(store(r, user(r)), "legalCard");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"bankCardNo", "bankName", "bankCardNoDisPlay", "cardType"}) {
                o.addProperty(k, Db.s(card, k));
            }
            return o;
        });
        m.put("store/getBankCardBin", r -> {
            JsonObject st = ownStore(r, user(r));
            String no = cardNo(r);
            if (!Db.s(Db.obj(st, "legalCard"), "bankCardNo").isEmpty()) {
                throw new Fail("已绑定银行卡，请先解绑");
            }
            return o("bankName", bankName(no), "cardType", "储蓄卡");
        });
        m.put("store/bindLegalPersonalBankCard", r -> {
            JsonObject st = ownStore(r, user(r));
            String no = cardNo(r);
            String phone = r.need("phone", "请输入银行预留手机号");
            checkPhone(phone);
            if (!Db.s(Db.obj(st, "legalCard"), "bankCardNo").isEmpty()) {
                throw new Fail("已绑定银行卡，请先解绑");
            }
            st.add("legalCard", o("bankCardNo", no, "bankName", bankName(no), "cardType", "储蓄卡", "phone", phone,
                    "bankCardNoDisPlay", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4)));
            r.msg = "绑定成功";
            return null;
        });
        m.put("store/unbindLegalPersonalBankCard", r -> {
            JsonObject st = ownStore(r, user(r));
            if (!Db.eq(Db.obj(st, "legalCard"), "bankCardNo", r.need("cardNo", "请选择银行卡"))) {
                throw new Fail("银行卡不存在");
            }
            st.add("legalCard", new JsonObject());
            r.msg = "解绑成功";
            return null;
        });
    }

    static final String[] APPLY_FIELDS = {"companyName", "companyAddress", "uniCredit", "legalName", "legalIds",
            "legalPhone", "accountNo", "parentBankName", "bankName", "unionBank"};
    static final String[] APPLY_FILES = {"orz", "legalImageFront", "legalImageback", "backAccount"};

    /** What the buyer pays for an order: items + postage - discount. */
    static double orderPayment(JsonObject od) {
        double sum = 0;
        for (JsonElement it : Db.list(od, "items")) {
            sum += Db.d(it.getAsJsonObject(), "price") * Db.l(it.getAsJsonObject(), "num");
        }
        return round2(sum + Db.d(od, "postFee") - Db.d(od, "discountMoney"));
    }

    /** Orders of the store handed over by QR check: all of them for the owner, a clerk's own. */
    private List<JsonObject> checkedOrders(JsonObject u, JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject od : db.where("orders", "storeId", Db.s(st, "id"))) {
            if (Db.has(od, "checkUserId") && (isOwner(u, st) || Db.eq(od, "checkUserId", Db.s(u, "id")))) {
                out.add(od);
            }
        }
        return out;
    }

    /** A paid, unsent order (status 2) of the store is handed over: status 4, checked by the user. */
    private Object deliverByQr(Req r, String kind) {
        JsonObject u = user(r);
        JsonObject st = store(r, u);
        r.need("buyUserId", "无法识别的二维码");
        JsonObject od = db.first("orders", "id", r.need("orderId", "无法识别的二维码"));
        if (od == null || !Db.eq(od, "storeId", Db.s(st, "id")) || !Db.eq(od, "kind", kind)) {
            throw new Fail("订单不存在");
        }
        if (Db.l(od, "status") != 2) {
            throw new Fail(Db.has(od, "checkUserId") ? "该订单已核销" : "订单当前状态不能发货");
        }
        od.addProperty("status", 4);
        od.addProperty("consignTime", now());
        od.add("checkUserId", u.get("id"));
        r.msg = "发货成功";
        return null;
    }

    private Object check(Req r, JsonObject u, JsonObject t, String already, String ok) {
        if (Db.b(t, "checked")) {
            throw new Fail(already);
        }
        t.addProperty("checked", true);
        t.add("checkUserId", u.get("id"));
        t.addProperty("checkTime", now());
        r.msg = ok;
        return null;
    }

    private Object checkTicket(Req r, String kind) {
        JsonObject u = user(r);
        JsonObject st = store(r, u);
        String code = r.need("enterCode", "无法识别的二维码");
        for (JsonObject to : db.where("ticketOrders", "storeId", Db.s(st, "id"))) {
            for (JsonElement t : Db.list(to, "tickets")) {
                if (Db.eq(to, "kind", kind) && Db.eq(t.getAsJsonObject(), "enterCode", code)) {
                    return check(r, u, t.getAsJsonObject(), "该门票已核销", "核销成功");
                }
            }
        }
        throw new Fail("兑换码无效");
    }

    private JsonObject itemComment(Req r, JsonObject st) {
        JsonObject c = db.first("itemComments", "id", r.need("commentId"));
        if (c == null || !Db.eq(c, "storeId", Db.s(st, "id"))) {
            throw new Fail("评论不存在");
        }
        return c;
    }

    private void addCustomer(JsonObject o, JsonObject c) {
        JsonObject cu = db.first("customers", "id", Db.s(c, "customerId"));
        o.add("userId", c.get("customerId"));
        o.addProperty("alias", cu == null ? "" : Db.s(cu, "alias"));
        o.addProperty("headImgurl", cu == null ? "" : Db.s(cu, "headImgurl"));
    }

    private JsonObject item(JsonObject c) {
        JsonObject it = db.first("items", "id", Db.s(c, "itemId"));
        return it == null ? new JsonObject() : pick(it, "id", "title", "price", "sellPoint", "image");
    }

    /** Starts a withdrawal and sends its SMS code to the AllInPay account's phone. */
    private Object withdrawApply(Req r, JsonObject st, String kind, String account) {
        JsonObject ap = Db.obj(st, "allInPay");
        if (!Db.eq(ap, "state", "7")) {
            throw new Fail("店铺尚未完成通联认证");
        }
        double amount = r.money("wAmount", "请输入提现金额");
        if (amount > Db.d(ap, "vailableAmount") + 1e-9) {
            throw new Fail("提现金额超出可提现余额");
        }
        String biz = "WD" + now() + db.nextId("withdrawals");
        db.add("withdrawals", o("id", db.nextId("withdrawals"), "bizOrderNo", biz, "storeId", st.get("id"),
                "kind", kind, "accountNo", account, "amount", amount, "state", "pending", "createTime", now()));
        srv.sendSms(smsPhone(st), "提现");
        r.msg = "验证码已发送";
        return biz;
    }

    /** The phone for the AllInPay account's codes: the bound one, else the legal person's, else the store's. */
    private String smsPhone(JsonObject st) {
        JsonObject ap = Db.obj(st, "allInPay");
        String p = Db.s(ap, "bindPhone").isEmpty() ? Db.s(ap, "legalPhone") : Db.s(ap, "bindPhone");
        return p.isEmpty() ? Db.s(st, "mobile") : p;
    }

    /** Why the AllInPay phone cannot be bound in this state (only state "5" can). */
    private static String bindRefusal(JsonObject ap) {
        String state = Db.s(ap, "state");
        return state.equals("6") || state.equals("7") ? "店铺已绑定手机" : "当前认证状态不能绑定手机";
    }

    /** The store's AllInPay bills paid in [range[0], range[1]), newest first; with a coupon name,
     * only the bills that used that coupon. */
    private List<JsonObject> allInPayOrders(JsonObject st, long[] range, String couponName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : newestFirst(db.where("allInPayOrders", "storeId", Db.s(st, "id")), "paymentTime")) {
            long t = Db.l(b, "paymentTime");
            if (t >= range[0] && t < range[1] && (couponName == null || Db.eq(b, "couponName", couponName))) {
                JsonObject o = b.deepCopy();
                o.remove("storeId");
                out.add(o);
            }
        }
        return out;
    }

    private static String cardNo(Req r) {
        String no = r.need("cardNo", "请输入银行卡号").replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            throw new Fail("银行卡号格式不正确");
        }
        return no;
    }

    private String bankName(String no) {
        JsonObject bins = Db.obj(db.root, "cardBins");
        for (Map.Entry<String, JsonElement> e : bins.entrySet()) {
            if (no.startsWith(e.getKey())) {
                return e.getValue().getAsString();
            }
        }
        return "银行卡";
    }

    private static long longOr(String s, long dflt) {
        try {
            return s.isEmpty() ? dflt : Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确");
        }
    }
}
