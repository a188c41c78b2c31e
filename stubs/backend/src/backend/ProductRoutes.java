package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the products area: the store's products (list, release, edit, detail text, other
 * pictures, on / off sale, delete), product image uploads, zero-price campaigns
 * ("零元购"), member distribution products ("分销") and the image material library ("素材").
 * Product status: 1 on sale, 2 off sale, 3 deleted. Zero-price status: 0 waiting for review,
 * 1 running, 2 refused, 3 closed, 4 deleted. Distribution status: 0 waiting, 1 listed, 2 refused.
 */
final class ProductRoutes extends Api {

    static final int PAGE = 10;

    ProductRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- products ----
        m.put("item/getGoodsManager", r -> {
            JsonObject st = store(r, user(r));
            String status = r.get("status");
            String sellOut = r.get("sellOut");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : newestFirst(db.where("items", "storeId", Db.s(st, "id")), "createTime")) {
                long s = Db.l(it, "status");
                boolean inStock = Db.l(it, "num") > 0;
                if ((status.isEmpty() ? s == 1 || s == 2 : Db.eq(it, "status", status))
                        && (sellOut.isEmpty() || sellOut.equals("1") == inStock)) {
                    rows.add(pick(it, "id", "image", "title", "price", "num", "saledNum", "status"));
                }
            }
            return o("result_list", array(page(rows, r.pageNum(), PAGE)));
        });
        m.put("item/selectGoodsById", r -> {
            JsonObject it = ownItem(r, user(r), "itemId");
            JsonObject out = pick(it, "image", "sellPoint", "title", "originalPrice", "price", "num", "limitNum",
                    "typeId", "cid", "promoterRate", "itemAttrList");
            JsonArray pics = new JsonArray();
            for (JsonObject p : db.where("itemPictures", "itemId", Db.s(it, "id"))) {
                pics.add(pick(p, "id", "pictureUrl"));
            }
            out.add("otherPictureList", pics);
            return out;
        });
        m.put("item/getGoodsDetail", r -> o("itemDesc", Db.s(ownItem(r, user(r), "itemId"), "itemDesc")));
        m.put("item/addGoods", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject it = new JsonObject();
            long id = db.nextId("items");
            it.addProperty("id", id);
            it.add("storeId", st.get("id"));
            it.addProperty("image", r.need("image", "请添加商品的主图"));
            it.addProperty("videoUrl", r.get("videoUrl"));
            fill(r, it);
            it.addProperty("saledNum", 0);
            it.addProperty("status", 1);
            it.addProperty("createTime", now());
            for (String url : r.need("otherPictures", "请添加商品的其他图片").split(",")) {
                addPicture(id, url.trim());
            }
            db.add("items", it);
            r.msg = "商品发布成功";
            return id;
        });
        m.put("item/addGoodsDetail", r -> detail(r));
        m.put("item/updateItemDetail", r -> detail(r));
        m.put("item/updateItem", r -> {
            JsonObject it = ownItem(r, user(r), "id");
            it.addProperty("image", r.need("image", "请添加商品的主图"));
            fill(r, it);
            r.msg = "编辑成功";
            return null;
        });
        m.put("item/uploadItemOtherPictures", r -> {
            JsonObject it = ownItem(r, user(r), "itemId");
            if (db.where("itemPictures", "itemId", Db.s(it, "id")).size() >= 9) {
                throw new Fail("其他图片最多9张");
            }
            return addPicture(Db.l(it, "id"), r.need("pictureUrl", "请上传图片"));
        });
        m.put("item/deleteItemOtherPictures", r -> {
            JsonObject u = user(r);
            JsonObject p = db.first("itemPictures", "id", r.need("pictureId"));
            if (p == null) {
                throw new Fail("图片不存在");
            }
            ownItem(u, Db.s(p, "itemId"));
            db.remove("itemPictures", p);
            r.msg = "删除成功";
            return null;
        });
        m.put("item/groundingItem", r -> setStatus(r, 1, "商品已上架"));
        m.put("item/undercarriageItem", r -> setStatus(r, 2, "商品已下架"));
        m.put("item/delItem", r -> setStatus(r, 3, "删除成功"));
        // product pictures; with groupId they also go into that material group
        m.put("item/uploadPictureToOSS", r -> {
            JsonObject st = store(r, user(r));
            JsonObject g = r.get("groupId").isEmpty() ? null : group(r, "groupId", st);
            JsonArray urls = uploads(r, "filename", "请选择要上传的图片");
            if (g != null) {
                for (int i = 0; i < urls.size(); i++) {
                    db.add("materialImages", o("id", db.nextId("materialImages"), "groupId", g.get("id"),
                            "url", urls.get(i)));
                }
            }
            return urls;
        });
        // the distribution cover (shared with the event posters)
        m.put("uploadStoreActivityImageToOSS", r -> {
            store(r, user(r));
            return uploads(r, "filename", "请选择要上传的图片");
        });

        // ---- zero-price campaigns ----
        m.put("store/findListByStore", r -> {
            JsonObject st = store(r, user(r));
            String status = r.get("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject z : newestFirst(db.where("zeroBuys", "storeId", Db.s(st, "id")), "createTime")) {
                if (status.isEmpty() ? Db.l(z, "status") != 4 : Db.eq(z, "status", status)) {
                    rows.add(pick(z, "id", "image", "goodsTitle", "goodsPrice", "goodsInventory", "status"));
                }
            }
            return o("result_list", array(page(rows, r.pageNum(), PAGE)));
        });
        m.put("store/createZerobuy", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject it = db.first("items", "id", r.need("goodsId", "请选择商品"));
            if (it == null || !Db.eq(it, "storeId", Db.s(st, "id")) || Db.l(it, "status") == 3) {
                throw new Fail("商品不存在");
            }
            int price = number(r, "goodsPrice", "请输入销售金额");
            if (price < 10 || price > 999) {
                throw new Fail("销售金额应在10-999元之间");
            }
            int inventory = number(r, "goodsInventory", "请输入供货数量");
            if (inventory < 1) {
                throw new Fail("供货数量至少为1");
            }
            long start = time(r, "sTime");
            long end = time(r, "eTime");
            if (end <= start) {
                throw new Fail("结束时间应大于开始时间");
            }
            int installments = number(r, "installmentCount", "请设置返现天数");
            if (installments < 1) {
                throw new Fail("返现天数不可低于1天");
            }
            long id = db.nextId("zeroBuys");
            db.add("zeroBuys", o("id", id, "storeId", st.get("id"), "goodsId", it.get("id"),
                    "goodsTitle", Db.s(it, "title"), "image", Db.s(it, "image"), "goodsPrice", price,
                    "goodsInventory", inventory, "costPrice", number(r, "costPrice", "缺少店铺补贴"), "sTime", start, "eTime", end,
                    "installmentCount", installments, "relationImage", r.get("relationImage"),
                    "relationContent", r.get("relationContent"), "status", 0, "createTime", now()));
            r.msg = "零元购申请成功";
            return id;
        });
        m.put("store/closeZerobuyById", r -> {
            JsonObject z = ownZero(r);
            if (Db.l(z, "status") != 1) {
                throw new Fail("只有进行中的零元购可以关闭");
            }
            z.addProperty("status", 3);
            r.msg = "已关闭";
            return null;
        });
        m.put("store/deleteZerobuy", r -> {
            JsonObject z = ownZero(r);
            if (Db.l(z, "status") == 1) {
                throw new Fail("进行中的零元购请先关闭");
            }
            z.addProperty("status", 4);
            r.msg = "删除成功";
            return null;
        });

        // ---- member distribution products ----
        m.put("getPromoterGoods", r -> {
            JsonObject st = store(r, user(r));
            String status = r.get("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : newestFirst(db.where("promoterGoods", "storeId", Db.s(st, "id")), "createTime")) {
                if (status.isEmpty() || Db.eq(g, "status", status)) {
                    rows.add(pick(g, "id", "image", "goodsTitle", "goodsPrice", "saleNum", "sellPoint", "status"));
                }
            }
            return o("result_list", array(page(rows, r.pageNum(), PAGE)));
        });
        m.put("createPromoterGoods", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject it = db.first("items", "id", r.need("goodsId", "请选择商品"));
            if (it == null || !Db.eq(it, "storeId", Db.s(st, "id")) || Db.l(it, "status") == 3) {
                throw new Fail("商品不存在");
            }
            int price = number(r, "goodsPrice", "请输入销售金额");
            if (price < 198) {
                throw new Fail("销售金额不可低于198元");
            }
            long id = db.nextId("promoterGoods");
            db.add("promoterGoods", o("id", id, "storeId", st.get("id"), "goodsId", it.get("id"),
                    "goodsTitle", r.need("goodsTitle", "请选择商品"), "image", r.need("frontImage", "请选择封面图"),
                    "goodsPrice", price, "costPrice", number(r, "costPrice", "缺少成本价"), "saleNum", 0,
                    "sellPoint", Db.s(it, "sellPoint"), "status", 0, "createTime", now()));
            r.msg = "上架申请已提交，请耐心等待审核";
            return id;
        });

        // ---- image material library ----
        m.put("item/getGroupList", r -> {
            JsonObject st = store(r, user(r));
            JsonArray out = new JsonArray();
            for (JsonObject g : db.where("imageGroups", "storeId", Db.s(st, "id"))) {
                out.add(pick(g, "id", "name"));
            }
            return out;
        });
        m.put("item/saveImageGroup", r -> {
            JsonObject st = store(r, user(r));
            String name = r.need("name", "请输入新建分组的名称");
            for (JsonObject g : db.where("imageGroups", "storeId", Db.s(st, "id"))) {
                if (Db.eq(g, "name", name)) {
                    throw new Fail("分组名称已存在");
                }
            }
            long id = db.nextId("imageGroups");
            db.add("imageGroups", o("id", id, "storeId", st.get("id"), "name", name));
            return id;
        });
        m.put("item/delImageGroup", r -> {
            JsonObject g = group(r, "id", store(r, user(r)));
            for (JsonObject img : db.where("materialImages", "groupId", Db.s(g, "id"))) {
                db.remove("materialImages", img);
            }
            db.remove("imageGroups", g);
            r.msg = "删除成功";
            return null;
        });
        m.put("item/getMyImageByGroupId", r -> {
            JsonObject g = group(r, "groupId", null);
            JsonArray out = new JsonArray();
            for (JsonObject img : db.where("materialImages", "groupId", Db.s(g, "id"))) {
                out.add(pick(img, "id", "url"));
            }
            return out;
        });
        m.put("item/delImage", r -> {
            JsonObject img = image(r, group(r, "groupId", null), "id");
            db.remove("materialImages", img);
            r.msg = "删除成功";
            return null;
        });
        m.put("item/changeImageGroup", r -> {
            JsonObject from = group(r, "oldGroupId", null);
            JsonObject img = image(r, from, "imageId");
            JsonObject to = group(r, "sgroupId", db.first("stores", "id", Db.s(from, "storeId")));
            img.add("groupId", to.get("id"));
            r.msg = "移动成功";
            return null;
        });
    }

    // ---- products ----

    /** The product named by this field, if the user owns its store (deleted ones are gone). */
    private JsonObject ownItem(Req r, JsonObject u, String key) {
        return ownItem(u, r.need(key, "缺少商品信息"));
    }

    private JsonObject ownItem(JsonObject u, String id) {
        JsonObject it = db.first("items", "id", id);
        if (it == null || Db.l(it, "status") == 3) {
            throw new Fail("商品不存在");
        }
        JsonObject st = db.first("stores", "id", Db.s(it, "storeId"));
        if (st == null || !isOwner(u, st)) {
            throw new Fail("无权操作该商品");
        }
        return it;
    }

    /** The fields that release and edit both send. */
    private void fill(Req r, JsonObject it) {
        it.addProperty("title", r.need("title", "请输入商品的名称"));
        it.addProperty("sellPoint", r.need("sellPoint", "请输入商品的卖点"));
        it.addProperty("originalPrice", r.money("originalPrice", "请输入商品的原价"));
        it.addProperty("price", r.money("price", "请输入商品的现价"));
        it.addProperty("num", number(r, "num", "请输入商品的库存"));
        it.addProperty("limitNum", r.get("limitNum").isEmpty() ? 0 : number(r, "limitNum", ""));
        JsonObject cat = db.first("itemCats", "id", r.need("cid", "请选择商品分类"));
        if (cat == null || !db.where("itemCats", "parentId", Db.s(cat, "id")).isEmpty()) {
            throw new Fail("请选择商品分类");
        }
        it.add("cid", cat.get("id"));
        it.addProperty("typeId", r.get("typeId").isEmpty() ? 1 : number(r, "typeId", ""));
        // the screens send the rate in percent; it is kept as a fraction
        it.addProperty("promoterRate", r.get("promoterRate").isEmpty() ? 0 : number(r, "promoterRate", "") / 100.0);
        JsonArray attrs = new JsonArray();
        for (String pair : r.get("itemAttr").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                attrs.add(o("attrName", pair.substring(0, colon), "attrValue", pair.substring(colon + 1)));
            }
        }
        it.add("itemAttrList", attrs);
    }

    private Object detail(Req r) {
        JsonObject it = ownItem(r, user(r), "itemId");
        it.addProperty("itemDesc", r.need("itemDesc", "请填写商品详情"));
        return null;
    }

    private long addPicture(long itemId, String url) {
        long id = db.nextId("itemPictures");
        db.add("itemPictures", o("id", id, "itemId", itemId, "pictureUrl", url));
        return id;
    }

    private Object setStatus(Req r, int status, String msg) {
        ownItem(r, user(r), "itemId").addProperty("status", status);
        r.msg = msg;
        return null;
    }

    // ---- zero-price campaigns ----

    private JsonObject ownZero(Req r) {
        JsonObject u = user(r);
        JsonObject z = db.first("zeroBuys", "id", r.need("id"));
        JsonObject st = z == null || Db.l(z, "status") == 4 ? null : db.first("stores", "id", Db.s(z, "storeId"));
        if (st == null) {
            throw new Fail("零元购商品不存在");
        }
        if (!isOwner(u, st)) {
            throw new Fail("仅店主可以进行此操作");
        }
        return z;
    }

    /** A "yyyy-MM-dd HH:mm:ss" field as epoch ms. */
    private static long time(Req r, String k) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(r.need(k, "请设置起止时间范围")).getTime();
        } catch (ParseException e) {
            throw new Fail("时间格式不正确");
        }
    }

    /** A whole number field. */
    private static int number(Req r, String k, String missingMsg) {
        try {
            return Integer.parseInt(r.need(k, missingMsg.isEmpty() ? "缺少参数：" + k : missingMsg));
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确：" + k);
        }
    }

    // ---- material library ----

    /** The material group named by this field, in the given store (null: any store the user works in). */
    private JsonObject group(Req r, String key, JsonObject st) {
        JsonObject g = db.first("imageGroups", "id", r.need(key, "缺少分组信息"));
        if (g == null) {
            throw new Fail("分组不存在");
        }
        if (st == null) {
            JsonObject own = db.first("stores", "id", Db.s(g, "storeId"));
            JsonObject u = user(r);
            if (own == null || !isOwner(u, own) && !isEmployee(u, own)) {
                throw new Fail("无权操作该分组");
            }
        } else if (!Db.eq(g, "storeId", Db.s(st, "id"))) {
            throw new Fail("分组不存在");
        }
        return g;
    }

    private JsonObject image(Req r, JsonObject g, String key) {
        JsonObject img = db.first("materialImages", "id", r.need(key, "缺少素材信息"));
        if (img == null || !Db.eq(img, "groupId", Db.s(g, "id"))) {
            throw new Fail("素材不存在");
        }
        return img;
    }
}
