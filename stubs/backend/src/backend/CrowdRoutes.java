package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of crowdfunding: the store's items ("crowdGoods": status 0 in review, 1 running, 2 reached,
 * 3 rewarding, 4 done, 5 closed, 7 refused), their rewards ("crowdSetmeals"), their images, item
 * categories (the store types, then "itemCats" under them) and virtual buyers, each kept as a
 * crowdfunding order ("crowdOrders", status 9) that adds to the item's raised amount.
 */
final class CrowdRoutes extends Api {
    static final int PAGE = 4;

    CrowdRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        m.put("getItemCatByParentID", r -> {
            user(r);
            String parent = r.need("parentId");
            if (parent.equals("0")) {
                return db.arr("storeTypes");
            }
            if (db.first("storeTypes", "id", parent) == null && db.first("itemCats", "id", parent) == null) {
                throw new Fail("分类不存在");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.where("itemCats", "parentId", parent)) {
                out.add(pick(c, "id", "name"));
            }
            return array(out);
        });
        m.put("crowdfunding/uploadMainImgs", r -> {
            store(r, user(r));
            return uploads(r, "uploadFile", "请选择要上传的图片");
        });
        m.put("crowdfunding/uploadSetmealImgs", r -> {
            store(r, user(r));
            return uploads(r, "uploadFile", "请选择要上传的文件");
        });

        // ---- items ----
        m.put("crowdfunding/findList", r -> {
            JsonObject st = ownStore(r, user(r));
            String status = r.get("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : newestFirst(db.where("crowdGoods", "storeId", Db.s(st, "id")), "createTime")) {
                if (status.isEmpty() || Db.eq(g, "status", status)) {
                    out.add(pick(g, "id", "title", "mainImage", "targetAmount", "totlePrice", "status"));
                }
            }
            return o("result_list", array(page(out, r.pageNum(), PAGE)));
        });
        m.put("crowdfunding/getCrowdfundingDetail", r -> {
            JsonObject g = goods(r, "crowdfundingGoodsId");
            return pick(g, "title", "sellPoint", "targetAmount", "promoterRate", "mainImage", "endTime",
                    "goodsDetail", "goodsType", "payNum", "totlePrice", "status");
        });
        m.put("crowdfunding/createGoods", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject b;
            try {
                b = BackendServer.parseJson(r.body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail("参数格式不正确");
            }
            if (!Db.eq(b, "storeId", Db.s(st, "id"))) {
                throw new Fail("无权操作该店铺");
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", db.nextId("crowdGoods"));
            g.add("storeId", st.get("id"));
            g.addProperty("status", 0);
            g.addProperty("payNum", 0);
            g.add("totlePrice", JsonNull.INSTANCE);
            g.addProperty("createTime", now());
            fill(g, b, Db.s(b, "endTime"), Db.s(b, "goodsDetail"));
            if (Db.list(b, "setmeal").size() == 0) {
                throw new Fail("请设置众筹回报");
            }
            List<JsonObject> setmeals = new ArrayList<>();
            for (JsonElement e : Db.list(b, "setmeal")) {
                setmeals.add(setmeal(g, new JsonObject(), e.getAsJsonObject()));
            }
            db.add("crowdGoods", g);
            for (JsonObject s : setmeals) {
                s.addProperty("id", db.nextId("crowdSetmeals"));
                db.add("crowdSetmeals", s);
            }
            r.msg = "创建成功";
            return null;
        });
        m.put("crowdfunding/editGoods", r -> {
            JsonObject g = goods(r, "id");
            JsonObject f = new JsonObject();
            for (Map.Entry<String, String> e : r.fields.entrySet()) {
                f.addProperty(e.getKey(), e.getValue().trim());
            }
            fill(g, f, r.get("endTime"), r.get("GoodsDetail"));
            r.msg = "编辑成功";
            return null;
        });
        m.put("crowdfunding/closeGoods", r -> {
            JsonObject g = goods(r, "id");
            if (Db.l(g, "status") != 1) {
                throw new Fail("只有进行中的众筹可以关闭");
            }
            g.addProperty("status", 5);
            r.msg = "已关闭";
            return null;
        });
        m.put("crowdfunding/openGoods", r -> {
            JsonObject g = goods(r, "id");
            if (Db.l(g, "status") != 5) {
                throw new Fail("只有已关闭的众筹可以开启");
            }
            if (Db.l(g, "endTime") <= now()) {
                throw new Fail("众筹已结束，无法开启");
            }
            g.addProperty("status", 1);
            r.msg = "已开启";
            return null;
        });

        // ---- rewards ----
        m.put("crowdfundingSetmeal/findList", r -> {
            JsonObject g = goods(r, "crowdfundingId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : db.where("crowdSetmeals", "crowdfundingId", Db.s(g, "id"))) {
                out.add(setmealOut(s));
            }
            return array(out);
        });
        m.put("crowdfundingSetmeal/getSetmealDetail", r -> setmealOut(ownSetmeal(r, "setmealId")));
        m.put("crowdfundingSetmeal/addSetmeal", r -> {
            JsonObject g = goods(r, "crowdfundingId");
            JsonObject s = setmeal(g, new JsonObject(), fields(r));
            s.addProperty("id", db.nextId("crowdSetmeals"));
            db.add("crowdSetmeals", s);
            r.msg = "保存成功";
            return null;
        });
        m.put("crowdfundingSetmeal/updateSetmeal", r -> {
            JsonObject s = ownSetmeal(r, "id");
            long sold = Db.l(s, "totalNum") - Db.l(s, "stock");
            setmeal(db.first("crowdGoods", "id", Db.s(s, "crowdfundingId")), s, fields(r));
            // what is already sold stays sold
            s.addProperty("stock", Math.max(0, Db.l(s, "totalNum") - sold));
            r.msg = "保存成功";
            return null;
        });
        m.put("crowdfundingSetmeal/deleteSetmeal", r -> {
            JsonObject s = ownSetmeal(r, "setmealId");
            if (!db.where("crowdOrders", "setmealId", Db.s(s, "id")).isEmpty()) {
                throw new Fail("该回报已有支持者，不能删除");
            }
            db.remove("crowdSetmeals", s);
            r.msg = "删除成功";
            return null;
        });

        // ---- virtual buyers ----
        m.put("crowdfunding/createFictitiousOrder", r -> {
            JsonObject g = goods(r, "crowdfundingId");
            JsonObject s = db.first("crowdSetmeals", "id", r.need("setmealId", "请选择回报"));
            if (s == null || !Db.eq(s, "crowdfundingId", Db.s(g, "id"))) {
                throw new Fail("回报不存在");
            }
            if (Db.l(g, "status") != 1) {
                throw new Fail("只有进行中的众筹可以添加虚拟买家");
            }
            long payNum = r.needLong("payNum");
            String name = r.need("fictitiousBuyerName", "请输入买家的名字");
            String image = r.need("fictitiousBuyerImage", "请选择买家头像");
            if (payNum < 1 || payNum > Db.l(s, "stock")) {
                throw new Fail("该回报库存不足");
            }
            if (Db.l(s, "maxNum") > 0 && payNum > Db.l(s, "maxNum")) {
                throw new Fail("超过每人限购数量");
            }
            s.addProperty("stock", Db.l(s, "stock") - payNum);
            g.addProperty("payNum", Db.l(g, "payNum") + payNum);
            double raised = Db.d(g, "totlePrice") + Db.d(s, "price") * payNum;
            g.add("totlePrice", srv.toJson(num(round2(raised))));
            if (raised >= Db.d(g, "targetAmount")) {
                g.addProperty("status", 2);
            }
            long id = db.nextId("crowdOrders");
            db.add("crowdOrders", o("id", id, "storeId", g.get("storeId"), "orderNo", "C" + now() + id,
                    "status", 9, "crowdfundingId", g.get("id"), "setmealId", s.get("id"), "title", Db.s(g, "title"),
                    "mainImage", Db.s(g, "mainImage"), "setmealTitle", Db.s(s, "title"), "singlePrice", s.get("price"),
                    "payNum", payNum, "postPrice", 0, "createTime", now(), "fictitiousBuyerName", name,
                    "fictitiousBuyerImage", image));
            r.msg = "添加成功";
            return null;
        });
    }

    /** The item named by this field, of the store named by storeId that the user owns. */
    private JsonObject goods(Req r, String key) {
        JsonObject st = ownStore(r, user(r));
        JsonObject g = db.first("crowdGoods", "id", r.need(key, "缺少众筹商品"));
        if (g == null || !Db.eq(g, "storeId", Db.s(st, "id"))) {
            throw new Fail("众筹商品不存在");
        }
        return g;
    }

    private JsonObject ownSetmeal(Req r, String key) {
        JsonObject st = ownStore(r, user(r));
        JsonObject s = db.first("crowdSetmeals", "id", r.need(key, "缺少回报"));
        JsonObject g = s == null ? null : db.first("crowdGoods", "id", Db.s(s, "crowdfundingId"));
        if (g == null || !Db.eq(g, "storeId", Db.s(st, "id"))) {
            throw new Fail("回报不存在");
        }
        return s;
    }

    private JsonObject setmealOut(JsonObject s) {
        return pick(s, "id", "title", "detail", "price", "totalNum", "maxNum", "stock", "postPrice");
    }

    private static JsonObject fields(Req r) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, String> e : r.fields.entrySet()) {
            f.addProperty(e.getKey(), e.getValue().trim());
        }
        return f;
    }

    /** The item's fields from a release (JSON) or an edit (form); endTime in ms or as a date-time. */
    private void fill(JsonObject g, JsonObject f, String endTime, String detail) {
        String title = need(f, "title", "请输入众筹商品的标题");
        String sellPoint = need(f, "sellPoint", "请输入众筹商品的卖点");
        double target = money(f, "targetAmount", "请输入目标金额");
        String image = need(f, "mainImage", "请添加商品封面");
        long end = endTime(endTime);
        if (end <= now()) {
            throw new Fail("结束时间应大于当前时间");
        }
        long type = (long) number(need(f, "goodsType", "请设置分类"));
        if (db.first("itemCats", "id", type) == null && db.first("storeTypes", "id", type) == null) {
            throw new Fail("请设置分类");
        }
        String rate = Db.s(f, "promoterRate").isEmpty() ? "0" : Db.s(f, "promoterRate");
        double percent = number(rate);
        if (percent < 0 || percent > 100) {
            throw new Fail("返佣比例应在0到100之间");
        }
        g.addProperty("title", title);
        g.addProperty("sellPoint", sellPoint);
        g.add("targetAmount", srv.toJson(num(target)));
        g.addProperty("mainImage", image);
        g.addProperty("endTime", end);
        g.addProperty("goodsType", type);
        g.add("promoterRate", srv.toJson(num(percent / 100)));
        g.addProperty("goodsDetail", detail);
    }

    /** A reward of the item from its fields; the stock of a new one is its count. */
    private JsonObject setmeal(JsonObject g, JsonObject s, JsonObject f) {
        s.add("crowdfundingId", g.get("id"));
        s.addProperty("title", need(f, "title", "请输入回报内容"));
        s.addProperty("detail", need(f, "detail", "请选择回报的图片"));
        s.add("price", srv.toJson(num(money(f, "price", "请输入价格"))));
        long total = (long) number(need(f, Db.s(f, "totalNum").isEmpty() ? "stock" : "totalNum", "请输入数量"));
        if (total < 1) {
            throw new Fail("请输入数量");
        }
        s.addProperty("totalNum", total);
        s.addProperty("stock", total);
        s.addProperty("maxNum", (long) (Db.s(f, "maxNum").isEmpty() ? 0 : number(Db.s(f, "maxNum"))));
        double post = Db.s(f, "postPrice").isEmpty() ? 0 : number(Db.s(f, "postPrice"));
        if (post < 0) {
            throw new Fail("运费不能小于0");
        }
        s.add("postPrice", srv.toJson(num(round2(post))));
        return s;
    }

    private static String need(JsonObject f, String k, String failMsg) {
        String v = Db.s(f, k).trim();
        if (v.isEmpty()) {
            throw new Fail(failMsg);
        }
        return v;
    }

    private static double money(JsonObject f, String k, String failMsg) {
        double d = number(need(f, k, failMsg));
        if (d <= 0) {
            throw new Fail("金额必须大于0");
        }
        return round2(d);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确：" + v);
        }
    }

    private static long endTime(String v) {
        if (v.isEmpty()) {
            throw new Fail("请设置项目时间");
        }
        if (v.matches("\\d+")) {
            return Long.parseLong(v);
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(v).getTime();
        } catch (ParseException e) {
            throw new Fail("日期格式不正确");
        }
    }

    /** An amount as JSON shows it plainly: 5000 rather than 5000.0. */
    private static Number num(double v) {
        return v == Math.rint(v) ? (Number) (long) v : (Number) v;
    }
}
