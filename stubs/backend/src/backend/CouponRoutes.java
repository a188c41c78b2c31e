package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of coupons and the store's articles.
 * Store coupons ("storeCoupons", 企业券): created closed; a coupon's status follows its state:
 * 2 已失效 (past its finish time), 3 未开放 (closed), 4 开放中 (open, not yet begun), 1 进行中
 * (open and begun); the 进行中 tab (status 4) lists 4 and 1. Sending one to customers records who holds it.
 * Platform coupons ("adminCoupons", 联盟券) are applied for by a store ("storeAppCoupons"):
 * storeCouponStatus 0 审核中, 1 通过 (not yet opened or closed), 3 未开放, 4 开放中, 5 已过期.
 * Articles: the store's list, write, edit, delete.
 */
final class CouponRoutes extends Api {

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final CustomerRoutes customers;

    CouponRoutes(BackendServer srv) {
        super(srv);
        customers = new CustomerRoutes(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- store coupons ----
        m.put("discountCoupon/showDiscoutCouponList", r -> {
            JsonObject st = store(r, user(r));
            String status = r.need("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : newestFirst(db.where("storeCoupons", "storeId", Db.s(st, "id")), "createTime")) {
                int s = couponStatus(c);
                if (String.valueOf(s).equals(status) || (status.equals("4") && s == 1)) {
                    JsonObject o = pick(c, "id", "storeId", "name", "type", "exceedMoney", "discountsMoney", "useScene",
                            "couponSum", "surplusNum", "beginTime", "finishTime", "endTime");
                    o.addProperty("status", s);
                    o.addProperty("getNum", Db.l(c, "couponSum") - Db.l(c, "surplusNum"));
                    out.add(o);
                }
            }
            return o("result_list", array(page(out, r.pageNum(), 10)));
        });
        m.put("discountCoupon/addDiscountCoupon", r -> {
            JsonObject st = ownStore(r, user(r));
            String name = r.need("name", "请输入企业券名称");
            double exceed = r.money("exceedMoney", "请输入门槛金额");
            double discount = r.money("discountsMoney", "请输入现金抵扣金额");
            if (discount > exceed) {
                throw new Fail("抵扣金额不能大于门槛金额");
            }
            long sum = r.needLong("couponSum");
            if (sum <= 0) {
                throw new Fail("发放数量必须大于0");
            }
            long begin = time(r.need("beginTime2", "请输入生效时间"));
            long finish = time(r.need("finishTime2", "请输入结束时间"));
            if (finish <= begin) {
                throw new Fail("结束时间应大于生效时间");
            }
            db.add("storeCoupons", o("id", db.nextId("storeCoupons"), "storeId", st.get("id"), "name", name,
                    "type", 1, "useScene", 1, "exceedMoney", exceed, "discountsMoney", discount, "couponSum", sum,
                    "surplusNum", sum, "beginTime", begin, "finishTime", finish, "endTime", time(r.need("endTime2")),
                    "open", false, "createTime", now()));
            r.msg = "添加成功";
            return null;
        });
        m.put("discountCoupon/openStoreCoupon", r -> {
            JsonObject c = ownCoupon(r);
            if (couponStatus(c) != 3) {
                throw new Fail("该现金券不可开放");
            }
            c.addProperty("open", true);
            r.msg = "现金券已开放";
            return null;
        });
        m.put("discountCoupon/closeStoreCoupon", r -> {
            JsonObject c = ownCoupon(r);
            if (couponStatus(c) != 4 && couponStatus(c) != 1) {
                throw new Fail("该现金券不可关闭");
            }
            c.addProperty("open", false);
            r.msg = "现金券已关闭";
            return null;
        });
        m.put("discountCoupon/deleteStoreCoupon", r -> {
            db.remove("storeCoupons", ownCoupon(r));
            r.msg = "优惠券已删除";
            return null;
        });
        // the customers to pick for a coupon (MassCouponActivity), by name or phone
        m.put("store/getUserList", r -> {
            JsonObject st = store(r, user(r));
            String word = r.get("nameAndPhone");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sc : customers.members(st)) {
                JsonObject c = db.first("customers", "id", Db.s(sc, "customerId"));
                if (c != null && (Db.s(c, "alias").contains(word) || Db.s(c, "phone").contains(word))) {
                    out.add(pick(c, "id", "alias", "phone", "headImgurl"));
                }
            }
            return o("result_list", array(page(out, r.pageNum(), 10)));
        });
        m.put("discountCoupon/massSendCoupon", r -> {
            JsonObject st = store(r, user(r));
            JsonObject c = db.first("storeCoupons", "id", r.need("couponId", "请选择优惠券"));
            if (c == null || !Db.eq(c, "storeId", Db.s(st, "id"))) {
                throw new Fail("优惠券不存在");
            }
            if (couponStatus(c) != 1 && couponStatus(c) != 4) {
                throw new Fail("该现金券不可使用");
            }
            List<String> ids = customers.customerIds(r, st);
            for (JsonObject h : db.where("couponHolds", "couponId", Db.s(c, "id"))) {
                if (ids.contains(Db.s(h, "customerId"))) {
                    throw new Fail("该客户已获得此优惠券");
                }
            }
            if (Db.l(c, "surplusNum") < ids.size()) {
                throw new Fail("优惠券剩余数量不足");
            }
            for (String id : ids) {
                db.add("couponHolds", o("couponId", c.get("id"), "customerId", Long.parseLong(id)));
            }
            c.addProperty("surplusNum", Db.l(c, "surplusNum") - ids.size());
            r.msg = "优惠券已发送";
            return null;
        });

        // ---- platform coupons ----
        m.put("discountCoupon/showApplyCoupon", r -> {
            JsonObject st = store(r, user(r));
            String status = r.need("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : newestFirst(db.where("storeAppCoupons", "storeId", Db.s(st, "id")), "applyTime")) {
                JsonObject ad = db.first("adminCoupons", "id", Db.s(a, "adminCouponId"));
                int s = appStatus(a, ad);
                boolean passed = s == 1 || s == 3 || s == 4;
                if (String.valueOf(s).equals(status) || (status.equals("1") && passed)) {
                    JsonObject o = pick(ad, "id", "name", "type", "exceedMoney", "discountsMoney",
                            "directionalCityName", "finishTime");
                    o.add("storeCouponId", a.get("id"));
                    o.addProperty("storeCouponStatus", s);
                    out.add(o);
                }
            }
            return array(page(out, r.pageNum(), 10));
        });
        m.put("discountCoupon/showAdminDiscountList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ad : db.all("adminCoupons")) {
                if (Db.l(ad, "finishTime") > now() && applied(st, Db.s(ad, "id")) == null) {
                    out.add(pick(ad, "id", "name", "type", "exceedMoney", "discountsMoney", "directionalCityName",
                            "finishTime"));
                }
            }
            return array(page(out, r.pageNum(), 10));
        });
        m.put("discountCoupon/storeApplyCoupon", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject ad = db.first("adminCoupons", "id", r.need("adminCouponId", "请选择现金券"));
            if (ad == null || Db.l(ad, "finishTime") <= now()) {
                throw new Fail("现金券不存在或已过期");
            }
            if (applied(st, Db.s(ad, "id")) != null) {
                throw new Fail("已申请过此现金券");
            }
            db.add("storeAppCoupons", o("id", db.nextId("storeAppCoupons"), "storeId", st.get("id"),
                    "adminCouponId", ad.get("id"), "state", 0, "applyTime", now()));
            r.msg = "申请已提交";
            return null;
        });
        m.put("discountCoupon/openCoupon", r -> {
            JsonObject a = ownApplied(r);
            int s = appStatus(a, db.first("adminCoupons", "id", Db.s(a, "adminCouponId")));
            if (s != 1 && s != 3) {
                throw new Fail("现金券未审核通过，无法操作");
            }
            a.addProperty("open", true);
            r.msg = "现金券已开放";
            return null;
        });
        m.put("discountCoupon/closeCoupon", r -> {
            JsonObject a = ownApplied(r);
            int s = appStatus(a, db.first("adminCoupons", "id", Db.s(a, "adminCouponId")));
            if (s != 1 && s != 4) {
                throw new Fail("现金券未审核通过，无法操作");
            }
            a.addProperty("open", false);
            r.msg = "现金券已关闭";
            return null;
        });
        m.put("discountCoupon/deleteStoreApplyAdminCoupon", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject a = applied(st, r.need("adminCouponId", "请选择现金券"));
            if (a == null) {
                throw new Fail("现金券不存在");
            }
            db.remove("storeAppCoupons", a);
            r.msg = "删除成功";
            return null;
        });

        // ---- the store's articles ----
        m.put("storeArticle/getStoreArticleList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : newestFirst(db.where("articles", "storeId", Db.s(st, "id")), "createTime")) {
                JsonObject o = pick(a, "id", "title", "content", "imgUrl", "createTime", "itemType", "itemId");
                o.addProperty("commentNum", db.where("articleComments", "articleId", Db.s(a, "id")).size());
                out.add(o);
            }
            return array(out);
        });
        m.put("storeArticle/deleteStoreArticle", r -> {
            JsonObject a = ownArticle(r, "articleId");
            db.remove("articles", a);
            for (JsonObject c : db.where("articleComments", "articleId", Db.s(a, "id"))) {
                db.remove("articleComments", c);
            }
            r.msg = "删除成功";
            return null;
        });
        m.put("storeArticle/saveStoreArticle", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject a = o("id", db.nextId("articles"), "storeId", st.get("id"), "clickNum", 0, "createTime", now(),
                    "likers", new com.google.gson.JsonArray(), "itemType", 0);
            fill(r, a);
            db.add("articles", a);
            r.msg = "发布成功";
            return null;
        });
        m.put("storeArticle/updateStoreArticle", r -> {
            fill(r, ownArticle(r, "id"));
            r.msg = "发布成功";
            return null;
        });
    }

    // ---- helpers ----

    private static long time(String s) {
        try {
            synchronized (TIME) {
                return TIME.parse(s).getTime();
            }
        } catch (ParseException e) {
            throw new Fail("时间格式不正确");
        }
    }

    private static int couponStatus(JsonObject c) {
        if (Db.l(c, "finishTime") <= now()) {
            return 2;
        }
        if (!Db.b(c, "open")) {
            return 3;
        }
        return Db.l(c, "beginTime") > now() ? 4 : 1;
    }

    private JsonObject ownCoupon(Req r) {
        JsonObject st = ownStore(r, user(r));
        JsonObject c = db.first("storeCoupons", "id", r.need("id"));
        if (c == null || !Db.eq(c, "storeId", Db.s(st, "id"))) {
            throw new Fail("优惠券不存在");
        }
        return c;
    }

    private static int appStatus(JsonObject a, JsonObject ad) {
        if (Db.l(a, "state") == 0) {
            return 0;
        }
        if (ad == null || Db.l(ad, "finishTime") <= now()) {
            return 5;
        }
        return !Db.has(a, "open") ? 1 : Db.b(a, "open") ? 4 : 3;
    }

    private JsonObject applied(JsonObject st, String adminCouponId) {
        for (JsonObject a : db.where("storeAppCoupons", "storeId", Db.s(st, "id"))) {
            if (Db.eq(a, "adminCouponId", adminCouponId)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject ownApplied(Req r) {
        JsonObject st = ownStore(r, user(r));
        JsonObject a = db.first("storeAppCoupons", "id", r.need("id"));
        if (a == null || !Db.eq(a, "storeId", Db.s(st, "id"))) {
            throw new Fail("现金券不存在");
        }
        return a;
    }

    private JsonObject ownArticle(Req r, String idKey) {
        JsonObject st = ownStore(r, user(r));
        JsonObject a = db.first("articles", "id", r.need(idKey));
        if (a == null || !Db.eq(a, "storeId", Db.s(st, "id"))) {
            throw new Fail("文章不存在");
        }
        return a;
    }

    /** Title, cover, video and content from the request; the linked item when one is chosen. */
    private void fill(Req r, JsonObject a) {
        a.addProperty("imgUrl", r.need("imgUrl", "请添加首图"));
        a.addProperty("title", r.need("title", "请输入标题"));
        a.addProperty("content", r.need("content", "请输入内容"));
        a.addProperty("videoUrl", r.get("videoUrl"));
        if (!r.get("itemType").isEmpty()) {
            long type = r.needLong("itemType");
            a.addProperty("itemType", type);
            a.addProperty("itemId", r.needLong("itemId"));
            // the detail shows a linked 0元购 item, crowdfunding item, event or raffle from the article itself
            String[][] linked = {{"2", "zeroBuys", "zerobuyGoods", "goodsTitle", "image"},
                    {"3", "crowdGoods", "crowdfundingGoods", "title", "mainImage"},
                    {"5", "storeActivities", "storeActivity", "title", "posterImage"},
                    {"6", "draws", "storeDraw", "title", "mainImage"}};
            for (String[] l : linked) {
                a.remove(l[2]);
                JsonObject item = db.first(l[1], "id", r.get("itemId"));
                if (l[0].equals(String.valueOf(type)) && item != null) {
                    a.add(l[2], pick(item, l[3], l[4]));
                }
            }
        }
    }
}
