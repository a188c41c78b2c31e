package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the raffle tool (抽奖工具): the store's raffles ("draws": status 0 in review, 1 taking
 * sign-ups, 2 drawn), their sign-ups ("drawApplies": customer, time, invites), their winners' prize
 * orders ("drawOrders", checked when redeemed; the redeem route is in StoreRoutes), images and
 * releases. A raffle is open (开奖) once drawn; its prizes count as redeemed when every order is.
 */
final class RaffleRoutes extends Api {

    RaffleRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        m.put("storeDraw/getMyStoreDrawList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> notOpen = new ArrayList<>();
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject d : newestFirst(db.where("draws", "storeId", Db.s(st, "id")), "createTime")) {
                JsonObject o = pick(d, "id", "title", "mainImage", "personNums", "status");
                o.addProperty("applyNum", applies(d).size());
                boolean checked = true;
                for (JsonObject od : db.where("drawOrders", "drawId", Db.s(d, "id"))) {
                    checked &= Db.b(od, "checked");
                }
                o.addProperty("isCheck", checked);
                (Db.l(d, "status") == 2 ? open : notOpen).add(o);
            }
            return o("notOpen", array(notOpen), "Open", array(open));
        });
        m.put("storeDraw/getMyStoreDrawInfo", r -> {
            JsonObject d = draw(r);
            JsonObject o = pick(d, "title", "mainImage", "detailDesc", "content", "awardNums", "personNums",
                    "payAmount", "browseNum", "shareNum");
            List<JsonObject> pics = new ArrayList<>();
            for (JsonElement p : Db.list(d, "otherPictures")) {
                pics.add(o("pictureUrl", p.getAsString()));
            }
            o.add("otherPictureList", array(pics));
            o.addProperty("applyNum", applies(d).size());
            return o;
        });
        m.put("storeDraw/getAllApplyUserList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : newestFirst(applies(draw(r)), "created")) {
                JsonObject c = customer(a);
                out.add(o("alias", Db.s(c, "alias"), "phone", Db.s(c, "phone"), "headImgurl", Db.s(c, "headImgurl"),
                        "created", a.get("created")));
            }
            return o("userList", array(out));
        });
        m.put("storeDraw/getStoreDrawRankList", r -> {
            List<JsonObject> list = applies(draw(r));
            list.sort((a, b) -> Long.compare(Db.l(b, "inviteNums"), Db.l(a, "inviteNums")));
            long all = 0;
            for (JsonObject a : list) {
                all += Db.l(a, "inviteNums");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : list) {
                JsonObject c = customer(a);
                out.add(o("alias", Db.s(c, "alias"), "headImgurl", Db.s(c, "headImgurl"),
                        "inviteNums", Db.l(a, "inviteNums"), "rankRate", all == 0 ? 0 : Math.round(Db.l(a, "inviteNums") * 100.0 / all)));
            }
            return array(out);
        });
        m.put("storeDraw/getStoreDrawWinner", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject od : db.where("drawOrders", "drawId", Db.s(draw(r), "id"))) {
                out.add(o("orderId", Db.s(od, "id"), "receiverName", od.get("receiverName"),
                        "receiverMobile", od.get("receiverMobile"), "isCheck", Db.b(od, "checked")));
            }
            return o("winnerList", array(out));
        });
        m.put("storeDraw/getStoreDrawOrderInfo", r -> {
            JsonObject u = user(r);
            JsonObject od = db.first("drawOrders", "id", r.need("orderId"));
            JsonObject d = od == null ? null : db.first("draws", "id", Db.s(od, "drawId"));
            if (d == null) {
                throw new Fail("抽奖订单不存在");
            }
            JsonObject st = owned(u, d);
            JsonObject o = pick(od, "orderNo", "createTime", "payTime", "payType", "payAmount", "receiverName",
                    "receiverMobile", "isReceiveApplyMoney");
            o.addProperty("status", Db.b(od, "checked") ? 3 : 2);
            o.addProperty("drawTitle", Db.s(d, "title"));
            o.addProperty("drawMainImage", Db.s(d, "mainImage"));
            o.addProperty("storeName", Db.s(st, "name"));
            o.addProperty("storeMobile", Db.s(st, "mobile"));
            return o;
        });
        m.put("storeDraw/uploadStoreDrawPicToOSS", r -> {
            store(r, user(r));
            return uploads(r, "filename", "请选择要上传的图片");
        });
        m.put("storeDraw/saveStoreDrawInfo", r -> {
            JsonObject st = ownStore(r, user(r));
            JsonObject d = new JsonObject();
            d.addProperty("id", db.nextId("draws"));
            d.add("storeId", st.get("id"));
            d.addProperty("title", r.need("title", "请输入奖品名称"));
            d.addProperty("mainImage", r.need("mainImage", "请添加奖品封面图"));
            d.add("otherPictures", srv.toJson(r.need("otherPictures", "请添加奖品细节图").split(",")));
            d.addProperty("payAmount", r.money("payAmount", "请输入报名费"));
            long award = count(r, "awardNums", "请输入奖品数量");
            long people = count(r, "personNums", "请输入开奖人数");
            if (award >= people) {
                throw new Fail("奖品数量应小于开奖人数");
            }
            d.addProperty("awardNums", award);
            d.addProperty("personNums", people);
            d.addProperty("content", r.need("content", "请输入商家广告语"));
            d.addProperty("detailDesc", r.need("detailDesc", "请输入奖品介绍"));
            d.addProperty("status", 0);
            d.addProperty("browseNum", 0);
            d.addProperty("shareNum", 0);
            d.addProperty("createTime", now());
            db.add("draws", d);
            return null;
        });
    }

    /** The raffle named by drawId, if the user owns or works in its store. */
    private JsonObject draw(Req r) {
        JsonObject u = user(r);
        JsonObject d = db.first("draws", "id", r.need("drawId"));
        if (d == null) {
            throw new Fail("抽奖不存在");
        }
        owned(u, d);
        return d;
    }

    private JsonObject owned(JsonObject u, JsonObject d) {
        JsonObject st = db.first("stores", "id", Db.s(d, "storeId"));
        if (!isOwner(u, st) && !isEmployee(u, st)) {
            throw new Fail("无权查看该抽奖");
        }
        return st;
    }

    private List<JsonObject> applies(JsonObject d) {
        return db.where("drawApplies", "drawId", Db.s(d, "id"));
    }

    private JsonObject customer(JsonObject a) {
        JsonObject c = db.first("customers", "id", Db.s(a, "customerId"));
        return c == null ? new JsonObject() : c;
    }

    private static long count(Req r, String k, String missing) {
        long n;
        try {
            n = Long.parseLong(r.need(k, missing));
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n <= 0) {
            throw new Fail(missing);
        }
        return n;
    }
}
