package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Routes of the store's presence (店铺管理): cover, profile fields and logo, store categories, the
 * photo album ("storeAlbums"), store videos ("storeVideos"), customer testimonial videos
 * ("storeWitnesses") and the team ("storeTeams", in "sort" order).
 */
final class StorePresenceRoutes extends Api {

    StorePresenceRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- cover and profile ----
        m.put("store/uploadStoreCoverPicture", r -> {
            JsonObject st = ownStore(r, user(r));
            String url = file(r, "filename", "请选择店铺封面图");
            st.addProperty("coverImageUrl", url);
            r.msg = "封面设置成功";
            return url;
        });
        m.put("store/uploadPictureToOSS", r -> {
            store(r, user(r));
            return file(r, "filename", "请选择要上传的图片");
        });
        m.put("store/updateStoreInfo", this::updateStoreInfo);
        // the store categories with their children (the outside category service)
        m.put("getApplyStoreCatList", r -> {
            if (!r.need("id").equals("0")) {
                return children(r.get("id"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.all("storeTypes")) {
                JsonObject o = pick(t, "id", "name");
                o.add("children", children(Db.s(t, "id")));
                out.add(o);
            }
            return array(out);
        });

        // ---- album ----
        m.put("store/getStoreBackUpPictureList", r -> list("storeAlbums", store(r, user(r)), "id", "pictureUrl"));
        m.put("store/uploadStoreBackUpPicture", r -> {
            JsonObject st = ownStore(r, user(r));
            db.add("storeAlbums", o("id", db.nextId("storeAlbums"), "storeId", st.get("id"),
                    "pictureUrl", file(r, "filename", "请选择图片")));
            r.msg = "上传成功";
            return null;
        });
        m.put("store/delStoreBackUpPicture", r -> remove(r, "storeAlbums", "pictureId", "图片不存在"));

        // ---- videos ----
        m.put("store/getStoreBackUpVideoList", r -> list("storeVideos", store(r, user(r)), "id", "pictureUrl",
                "videoFrontImage"));
        m.put("store/uploadStoreBackUpVideo", r -> {
            JsonObject st = ownStore(r, user(r));
            String video = file(r, "filename", "请选择视频");
            db.add("storeVideos", o("id", db.nextId("storeVideos"), "storeId", st.get("id"), "pictureUrl", video,
                    "videoFrontImage", file(r, "videoFrontImage", "缺少视频封面")));
            r.msg = "上传成功";
            return null;
        });
        m.put("store/delStoreBackUpVideo", r -> remove(r, "storeVideos", "vId", "视频不存在"));

        // ---- testimonial videos ----
        m.put("store/getStoreCustomerWitnessList", r -> list("storeWitnesses", store(r, user(r)), "id", "title",
                "videoUrl", "frontImage", "timeLength"));
        m.put("store/saveStoreCustomerWitness", r -> {
            JsonObject st = ownStore(r, user(r));
            String title = r.need("title", "请输入视频标题");
            String video = file(r, "video", "请选择视频");
            db.add("storeWitnesses", o("id", db.nextId("storeWitnesses"), "storeId", st.get("id"), "title", title,
                    "videoUrl", video, "frontImage", file(r, "frontImage", "缺少视频封面"),
                    "timeLength", r.get("timeLength")));
            r.msg = "上传成功";
            return null;
        });
        m.put("store/delStoreCustomerWitness", r -> remove(r, "storeWitnesses", "cwId", "视频不存在"));

        // ---- team ----
        m.put("store/getStoreTeamList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : team(store(r, user(r)))) {
                out.add(pick(t, "id", "tearcherName", "tearcherRole", "introduction", "frontImgUrl"));
            }
            return array(out);
        });
        m.put("store/uploadMorePictureToOSS", r -> {
            store(r, user(r));
            return uploads(r, "filename", "请选择要上传的图片");
        });
        m.put("store/saveStoreTeam", r -> {
            JsonObject st = ownStore(r, user(r));
            String pics = r.need("picList", "请添加图片");
            JsonObject t = o("id", db.nextId("storeTeams"), "storeId", st.get("id"),
                    "tearcherName", r.need("tearcherName", "请输入名字"), "tearcherRole", r.need("tearcherRole", "请输入职位"),
                    "tearcherMotto", r.need("tearcherMotto", "请输入座右铭"),
                    "introduction", r.need("introduction", "请输入个人介绍"), "phone", r.need("phone", "请输入联系方式"),
                    "picList", pics, "frontImgUrl", pics.split(",")[0], "wxImage", file(r, "wxImage", "请设置微信图片"),
                    "video", r.files.containsKey("video") ? file(r, "video", "") : "",
                    "videoFrontImage", r.files.containsKey("videoFrontImage") ? file(r, "videoFrontImage", "") : "");
            List<JsonObject> team = team(st);
            t.addProperty("sort", team.isEmpty() ? 1 : Db.l(team.get(team.size() - 1), "sort") + 1);
            db.add("storeTeams", t);
            r.msg = "上传成功";
            return null;
        });
        m.put("store/delStoreTeam", r -> remove(r, "storeTeams", "teamId", "成员不存在"));
        m.put("store/turnUpStoreTeam", r -> move(r, -1, "已经是第一位了"));
        m.put("store/turnDownStoreTeam", r -> move(r, 1, "已经是最后一位了"));
    }

    /** Sets the one profile field the request carries; the store is named by "id". */
    private Object updateStoreInfo(Req r) {
        JsonObject u = user(r);
        JsonObject st = db.first("stores", "id", r.need("id", "缺少店铺信息"));
        if (st == null) {
            throw new Fail("店铺不存在");
        }
        if (!isOwner(u, st)) {
            throw new Fail("仅店主可以进行此操作");
        }
        if (r.fields.containsKey("name")) {
            String name = r.need("name", "请输入店铺名称");
            JsonObject same = db.first("stores", "name", name);
            if (same != null && same != st) {
                throw new Fail("店铺名称已存在");
            }
            st.addProperty("name", name);
        } else if (r.fields.containsKey("itemType")) {
            String id = r.need("itemType", "请选择店铺分类");
            JsonObject type = db.first("itemCats", "id", id);
            if (type == null) {
                throw new Fail("店铺分类不存在");
            }
            st.add("itemType", type.get("id"));
            st.addProperty("itemTypeName", Db.s(type, "name"));
        } else if (r.fields.containsKey("mobile")) {
            String phone = r.need("mobile", "请输入店铺联系方式");
            checkPhone(phone);
            st.addProperty("mobile", phone);
        } else if (r.fields.containsKey("address")) {
            st.addProperty("address", r.need("address", "请选择店铺地址"));
            st.addProperty("xpoint", r.get("xpoint"));
            st.addProperty("ypoint", r.get("ypoint"));
        } else {
            String key = r.fields.containsKey("openTime") ? "openTime"
                    : r.fields.containsKey("storeImage") ? "storeImage"
                    : r.fields.containsKey("introduction") ? "introduction" : null;
            if (key == null) {
                throw new Fail("缺少修改内容");
            }
            st.addProperty(key, r.need(key, "修改内容不能为空"));
        }
        r.msg = "修改成功";
        return null;
    }

    /** Keeps the uploaded file of this field; its url on the stand-in. */
    private String file(Req r, String field, String failMsg) {
        return srv.upload(r.fileNames.get(field), r.needFile(field, failMsg));
    }

    private JsonArray children(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("itemCats", "parentId", parentId)) {
            out.add(pick(c, "id", "name"));
        }
        return array(out);
    }

    private JsonArray list(String name, JsonObject st, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : db.where(name, "storeId", Db.s(st, "id"))) {
            out.add(pick(x, keys));
        }
        return array(out);
    }

    /** Deletes the store's item named by the id field. */
    private Object remove(Req r, String name, String idField, String missing) {
        JsonObject st = ownStore(r, user(r));
        JsonObject x = db.first(name, "id", r.need(idField));
        if (x == null || !Db.eq(x, "storeId", Db.s(st, "id"))) {
            throw new Fail(missing);
        }
        db.remove(name, x);
        r.msg = "删除成功";
        return null;
    }

    private List<JsonObject> team(JsonObject st) {
        List<JsonObject> out = db.where("storeTeams", "storeId", Db.s(st, "id"));
        out.sort(Comparator.comparingLong(t -> Db.l(t, "sort")));
        return out;
    }

    /** Swaps the member's place with its neighbour before (-1) or after (+1). */
    private Object move(Req r, int step, String edge) {
        List<JsonObject> team = team(ownStore(r, user(r)));
        int i = team.indexOf(db.first("storeTeams", "id", r.need("teamId")));
        if (i < 0) {
            throw new Fail("成员不存在");
        }
        if (i + step < 0 || i + step >= team.size()) {
            throw new Fail(edge);
        }
        JsonObject a = team.get(i), b = team.get(i + step);
        long sort = Db.l(a, "sort");
        a.addProperty("sort", Db.l(b, "sort"));
        b.addProperty("sort", sort);
        r.msg = "移动成功";
        return null;
    }
}
