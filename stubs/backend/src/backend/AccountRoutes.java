package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes of getting in and of the main tabs: SMS and password login, app version, store list,
 * store application, activation and its payment, invitations, bail, store info and home figures,
 * messages, discovery articles with their comments and likers.
 */
final class AccountRoutes extends Api {

    AccountRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // ---- login ----
        m.put("user/sendLoginMsgCode", r -> {
            String phone = r.need("telephone", "请输入手机号码");
            checkPhone(phone);
            r.need("flag");
            if (db.first("users", "phone", phone) == null) {
                throw new Fail("该手机号尚未注册商家账号");
            }
            srv.sendSms(phone, "登录");
            r.msg = "验证码已发送";
            return null;
        });
        m.put("user/msgCodeLoginForApp", r -> {
            String phone = r.need("telephone", "请输入手机号码");
            checkPhone(phone);
            srv.checkSms(phone, r.get("msgCode"));
            JsonObject u = db.first("users", "phone", phone);
            if (u == null) {
                throw new Fail("该手机号尚未注册商家账号");
            }
            return login(r, u);
        });
        m.put("store/loginForApp", r -> {
            String phone = r.need("telephone", "请输入手机号码");
            String password = r.need("password", "请输入密码");
            JsonObject u = db.first("users", "phone", phone);
            if (u == null || Db.s(u, "password").isEmpty() || !Db.eq(u, "password", password)) {
                throw new Fail("手机号或密码错误");
            }
            return login(r, u);
        });
        m.put("storeApp/version", r -> pick(db.settings(), "store_app_version", "store_app_url"));

        // ---- stores ----
        m.put("store/getStoreListForApp", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : storesOf(user(r))) {
                out.add(pick(st, "id", "name", "mobile", "state", "storeImage", "itemTypeName",
                        "activationEndTime"));
            }
            return array(out);
        });
        m.put("store/getStoreInfo", r -> {
            JsonObject st = store(r, user(r));
            JsonObject o = pick(st, "id", "name", "state", "storeImage", "mobile", "activationStartTime",
                    "activationEndTime", "storeFansNum", "benefitPeopleFlag", "activityRate", "itemType",
                    "itemTypeName", "zeroSwitch", "introduction", "address", "region", "openTime",
                    "coverImageUrl", "invitecode");
            o.addProperty("isBail", activeBail(st) != null);
            return o;
        });
        m.put("store/getStoreTypeList", r -> db.arr("storeTypes"));
        m.put("activity/uploadImg", r -> {
            byte[] f = r.needFile("uploadFile", "请选择要上传的图片");
            return srv.upload(r.fileNames.get("uploadFile"), f);
        });
        m.put("store/applyStoreMsgCode", r -> {
            String phone = r.need("telephone", "请输入手机号码");
            checkPhone(phone);
            r.need("flag");
            srv.sendSms(phone, "开店申请");
            r.msg = "验证码已发送";
            return null;
        });
        m.put("store/applyStoreNew", this::applyStore);

        // ---- activation, versions, invitations ----
        m.put("storeActivation/activateByAcode", r -> {
            ownStore(r, user(r));
            JsonObject code = db.first("activationCodes", "code", r.need("activationCode", "请输入激活码"));
            // the licence service can't be had here: it refuses every code, none activates a store
            throw new Fail(code != null && Db.b(code, "used") ? "激活码已被使用" : "激活码无效");
        });
        m.put("storeActivation/getStoreActivationMoneyNew", r -> {
            user(r);
            return pick(db.settings(), "store_activation_new", "store_activation_original_new");
        });
        m.put("storeActivation/getStoreServiceCharge", r -> {
            JsonObject st = store(r, user(r));
            JsonObject set = db.settings();
            JsonObject o = pick(set, "store_fee_leve1", "store_fee_leve3", "store_fee1_discount", "store_fee3_discount");
            long state = Db.l(st, "state");
            o.addProperty("state", String.valueOf(state));
            o.addProperty("surDays", String.valueOf(surDays(st)));
            o.addProperty("nowLevelFee", state == 1 || state == 6 ? Db.s(set, "store_fee_leve3")
                    : state == 3 || state == 5 ? Db.s(set, "store_fee_leve1") : "0");
            return o;
        });
        m.put("storeActivation/getStoreInvitecodeInfo", r -> {
            JsonObject u = user(r);
            JsonObject st = db.first("stores", "invitecode", r.need("invitecode", "请输入优惠码"));
            if (st == null) {
                throw new Fail("优惠码无效");
            }
            if (isOwner(u, st)) {
                throw new Fail("不能使用自己店铺的优惠码");
            }
            return o("storeName", Db.s(st, "name"), "invitecode", Db.s(st, "invitecode"));
        });
        m.put("storeActivation/storeServiceCharge/wxpay", r -> activationPay(r, 1));
        m.put("storeActivation/storeServiceCharge/alipay", r -> activationPay(r, 2));
        m.put("storeActivation/getStoreInviteTotal", r -> {
            JsonObject st = store(r, user(r));
            JsonObject o = pick(st, "invitecode", "inviteIncome");
            o.addProperty("inviteNum", db.where("stores", "parentStoreId", Db.s(st, "id")).size());
            return o;
        });
        m.put("storeActivation/getInviteStoreRankList", r -> {
            user(r);
            List<JsonObject> stores = db.all("stores");
            stores.sort(Comparator.comparingDouble((JsonObject x) -> Db.d(x, "inviteIncome")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : page(stores, r.pageNum(), r.pageSize(10))) {
                out.add(o("storeId", st.get("id"), "storeName", Db.s(st, "name"), "storeImage",
                        Db.s(st, "storeImage"), "invitecode", Db.s(st, "invitecode"),
                        "inviteIncome", Db.l(st, "inviteIncome"),
                        "inviteNum", db.where("stores", "parentStoreId", Db.s(st, "id")).size()));
            }
            return array(out);
        });
        m.put("storeActivation/getStoreInviteIncomeList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = newestFirst(db.where("inviteIncomes", "storeId", Db.s(st, "id")), "changeTime");
            for (JsonObject in : page(all, r.pageNum(), r.pageSize(10))) {
                JsonObject o = pick(in, "changeTime", "changeType", "changeTypeName", "storeMoney");
                JsonObject invited = db.first("stores", "id", Db.s(in, "inviteStoreId"));
                o.addProperty("inviteStoreName", invited == null ? "" : Db.s(invited, "name"));
                o.addProperty("storeImage", invited == null ? "" : Db.s(invited, "storeImage"));
                out.add(o);
            }
            return array(out);
        });
        m.put("storeActivation/getMyInviteStoreList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = newestFirst(db.where("stores", "parentStoreId", Db.s(st, "id")), "createTime");
            for (JsonObject child : page(all, r.pageNum(), r.pageSize(10))) {
                JsonObject o = o("storeId", child.get("id"), "storeName", Db.s(child, "name"),
                        "storeImage", Db.s(child, "storeImage"), "invitecode", Db.s(child, "invitecode"),
                        "parentStoreId", child.get("parentStoreId"),
                        "createtime", Db.l(child, "createTime"), "inviteIncome", Db.l(child, "inviteIncome"),
                        "inviteNum", db.where("stores", "parentStoreId", Db.s(child, "id")).size(),
                        "parentIncome", inviteIncomeFrom(st, child));
                out.add(o);
            }
            return array(out);
        });

        // ---- bail ----
        m.put("storeBail/getStoreBailMoney", r -> {
            user(r);
            return pick(db.settings(), "store_bail");
        });
        m.put("storeBail/getStoreBailList", r -> {
            JsonObject st = store(r, user(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : newestFirst(db.where("bails", "storeId", Db.s(st, "id")), "payTime")) {
                if (Db.l(b, "refundState") != 2) {
                    out.add(pick(b, "paymentMoney", "payTime", "payType"));
                }
            }
            return array(out);
        });
        m.put("storeBail/wxpay/app", r -> bailPay(r, 1));
        m.put("storeBail/alipay/app", r -> bailPay(r, 2));
        m.put("storeBail/checkRefundFlag", r -> {
            JsonObject b = activeBail(store(r, user(r)));
            return b == null || Db.l(b, "refundState") != 1;
        });
        m.put("storeBail/refundStoreBailMoney", r -> {
            JsonObject b = activeBail(ownStore(r, user(r)));
            if (b == null) {
                throw new Fail("店铺尚未缴纳保证金");
            }
            if (Db.l(b, "refundState") == 1) {
                throw new Fail("保证金退款申请正在处理中");
            }
            b.addProperty("refundState", 1);
            b.addProperty("refundApplyTime", now());
            r.msg = "退款申请已提交";
            return null;
        });

        // ---- home figures ----
        m.put("store/FinanceInfo", r -> {
            JsonObject st = store(r, user(r));
            double today = 0, total = 0;
            int waitSend = 0, refund = 0;
            for (JsonObject od : db.where("orders", "storeId", Db.s(st, "id"))) {
                long status = Db.l(od, "status");
                if (status == 2 || status == 4 || status == 5) {
                    double pay = StoreRoutes.orderPayment(od);
                    total += pay;
                    today += onDay(Db.l(od, "paymentTime"), 0) ? pay : 0;
                }
                waitSend += status == 2 ? 1 : 0;
                refund += status == 7 ? 1 : 0;
            }
            return o("todayMoney", round2(today), "totalMoney", round2(total), "waitSendNum", waitSend,
                    "refundNum", refund);
        });
        m.put("getStoreAssetsInfo", r -> {
            JsonObject st = store(r, user(r));
            JsonObject o = pick(st, "yesterdayShowTimes", "yesterdayClickTimes", "yesterdayFansNum", "storeFansNum");
            o.add("vailableAmount", Db.obj(st, "allInPay").has("vailableAmount")
                    ? Db.obj(st, "allInPay").get("vailableAmount") : new JsonPrimitive(0));
            return o;
        });

        // ---- messages ----
        m.put("alipush/getUserPushMessage", r -> {
            JsonObject u = user(r);
            String type = r.need("messageType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject msg : newestFirst(db.where("messages", "userId", Db.s(u, "id")), "createTime")) {
                if (Db.eq(msg, "messageType", type)) {
                    out.add(pick(msg, "adminMessageId", "title", "body", "image", "createTime", "isRead"));
                }
            }
            return array(out);
        });
        m.put("alipush/updateMessageReadStateById", r -> {
            JsonObject u = user(r);
            JsonObject msg = db.first("messages", "adminMessageId", r.need("messageId"));
            if (msg == null || !Db.eq(msg, "userId", Db.s(u, "id"))) {
                throw new Fail("消息不存在");
            }
            msg.addProperty("isRead", 1);
            return null;
        });

        // ---- discovery ----
        m.put("storeArticle/getStoreArticleListForStudy", r -> {
            user(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : newestFirst(db.all("articles"), "createTime")) {
                JsonObject st = db.first("stores", "id", Db.s(a, "storeId"));
                JsonObject o = pick(a, "id", "title", "imgUrl", "imageWidth", "imageHeight");
                o.addProperty("storeName", st == null ? "" : Db.s(st, "name"));
                o.addProperty("storeImg", st == null ? "" : Db.s(st, "storeImage"));
                o.addProperty("focusNum", Db.list(a, "likers").size());
                out.add(o);
            }
            return array(out);
        });
        m.put("storeArticle/getStoreArticleDetail", r -> {
            JsonObject u = user(r);
            JsonObject a = article(r.need("articleId"));
            a.addProperty("clickNum", Db.l(a, "clickNum") + 1);
            JsonObject st = db.first("stores", "id", Db.s(a, "storeId"));
            JsonObject o = pick(a, "id", "title", "createTime", "itemType", "clickNum", "imgUrl", "videoUrl",
                    "content", "zerobuyGoods", "crowdfundingGoods", "storeActivity", "storeDraw");
            o.addProperty("storeName", st == null ? "" : Db.s(st, "name"));
            o.addProperty("storeImg", st == null ? "" : Db.s(st, "storeImage"));
            o.addProperty("focusNum", Db.list(a, "likers").size());
            o.addProperty("commentNum", visibleComments(a, u).size());
            JsonObject item = db.first("items", "id", Db.s(a, "itemId"));
            if (item != null) {
                o.add("item", pick(item, "id", "title", "sellPoint", "image", "price"));
            }
            return o;
        });
        m.put("storeArticle/getStoreArticleCommentList", r -> {
            JsonObject u = user(r);
            JsonObject a = article(r.need("articleId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(newestFirst(visibleComments(a, u), "createTime"), r.pageNum(), r.pageSize(10))) {
                JsonObject cu = db.first("customers", "id", Db.s(c, "customerId"));
                JsonObject o = pick(c, "id", "articleId", "commentContent", "createTime", "commentChatList");
                o.add("userId", c.get("customerId"));
                o.addProperty("commentUserName", cu == null ? "" : Db.s(cu, "alias"));
                o.addProperty("commentUserHead", cu == null ? "" : Db.s(cu, "headImgurl"));
                o.addProperty("state", Db.s(c, "state"));
                out.add(o);
            }
            return array(out);
        });
        m.put("storeArticle/getStoreArticleFocusList", r -> {
            user(r);
            JsonObject a = article(r.need("articleId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement id : Db.list(a, "likers")) {
                JsonObject cu = db.first("customers", "id", id.getAsString());
                if (cu != null) {
                    out.add(pick(cu, "id", "alias", "headImgurl"));
                }
            }
            return array(page(out, r.pageNum(), r.pageSize(10)));
        });
        m.put("storeArticle/saveStoreArticleCommentChat", r -> {
            JsonObject u = user(r);
            JsonObject st = store(r, u);
            JsonObject c = ownComment(r, st);
            String content = r.need("content", "请输入回复内容");
            Db.list(c, "commentChatList").add(o("content", content, "pubUserId", u.get("id"),
                    "pubUserName", Db.s(st, "name"), "authorFlag", true, "createTime", now()));
            r.msg = "回复成功";
            return null;
        });
        m.put("storeArticle/openStoreArticleComment", r -> {
            ownComment(r, store(r, user(r))).addProperty("state", 1);
            r.msg = "评论已公开";
            return null;
        });
        m.put("storeArticle/closeStoreArticleComment", r -> {
            ownComment(r, store(r, user(r))).addProperty("state", 2);
            r.msg = "评论已隐藏";
            return null;
        });
    }

    // ---- helpers ----

    private JsonObject login(Req r, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Db.list(u, "tokens").add(token);
        u.addProperty("storeDevicePid", r.get("storeDevicePid"));
        r.msg = "登录成功";
        return o("token", token, "userId", u.get("id"), "userType", Db.s(u, "userType"), "user", userJson(u));
    }

    private JsonObject userJson(JsonObject u) {
        return pick(u, "id", "alias", "phone", "headImgurl", "isRealname", "sex", "rentState", "voicePrompt", "userType");
    }

    /** A new store (state 4, not yet activated) for the applicant's phone; the owner account is
     * created when the phone has none, so the applicant can then log in by SMS code. */
    private Object applyStore(Req r) {
        String name = r.need("applyName", "请输入店铺名称");
        String typeId = r.need("itemType", "请选择店铺类型");
        String img = r.need("imgurl", "请上传店铺logo");
        String region = r.need("regionId", "请选择店铺所在地区");
        String phone = r.need("userMobile", "请输入店主手机号码");
        checkPhone(phone);
        JsonObject type = db.first("storeTypes", "id", typeId);
        if (type == null) {
            throw new Fail("店铺类型不存在");
        }
        if (db.first("stores", "name", name) != null) {
            throw new Fail("店铺名称已存在");
        }
        JsonObject parent = db.first("stores", "invitecode", r.get("inviteCode"));
        if (!r.get("inviteCode").isEmpty() && parent == null) {
            throw new Fail("邀请码无效");
        }
        srv.checkSms(phone, r.get("msgCode"));
        JsonObject u = db.first("users", "phone", phone);
        if (u == null) {
            u = o("id", db.nextId("users"), "phone", phone, "password", "", "alias", "店主" + phone.substring(7),
                    "headImgurl", "", "userType", "0", "isRealname", 0, "sex", 0, "rentState", 0, "voicePrompt", 1,
                    "tokens", new JsonArray());
            db.add("users", u);
        } else if (!Db.eq(u, "userType", "0")) {
            throw new Fail("该手机号已是店员账号，不能申请开店");
        }
        long id = db.nextId("stores");
        JsonObject st = o("id", id, "ownerId", u.get("id"), "name", name, "mobile", phone, "state", 4,
                "storeImage", img, "itemType", type.get("id"), "itemTypeName", Db.s(type, "name"),
                "regionId", region, "invitecode", "FY" + id + Long.toString(now() % 1296, 36).toUpperCase(),
                "parentStoreId", parent == null ? null : parent.get("id"), "inviteIncome", 0, "storeFansNum", 0,
                "benefitPeopleFlag", false, "activationStartTime", 0, "activationEndTime", 0, "zeroSwitch", false,
                "yesterdayShowTimes", 0, "yesterdayClickTimes", 0, "yesterdayFansNum", 0, "createTime", now(),
                "allInPay", o("state", "1", "vailableAmount", 0, "pendingPostFee", 0, "pendingSettlement", 0,
                        "frozenMoney", 0),
                "postTypes", new JsonArray());
        db.add("stores", st);
        r.msg = "您的开店申请已提交";
        return o("storeId", id);
    }

    /** What st earned through the store it invited: incomes (changeType 1-10) less deductions (11-20). */
    private long inviteIncomeFrom(JsonObject st, JsonObject invited) {
        double sum = 0;
        for (JsonObject in : db.where("inviteIncomes", "storeId", Db.s(st, "id"))) {
            if (Db.eq(in, "inviteStoreId", Db.s(invited, "id"))) {
                long type = Db.l(in, "changeType");
                sum += type <= 10 ? Db.d(in, "storeMoney") : type <= 20 ? -Db.d(in, "storeMoney") : 0;
            }
        }
        return Math.round(sum);
    }

    private long surDays(JsonObject st) {
        long end = Db.l(st, "activationEndTime");
        return end <= now() ? 0 : (end - now() + DAY - 1) / DAY;
    }

    JsonObject activeBail(JsonObject st) {
        for (JsonObject b : db.where("bails", "storeId", Db.s(st, "id"))) {
            if (Db.l(b, "refundState") != 2) {
                return b;
            }
        }
        return null;
    }

    private Object bailPay(Req r, int payType) {
        JsonObject st = ownStore(r, user(r));
        if (activeBail(st) != null) {
            throw new Fail("店铺已缴纳保证金");
        }
        return payOrder(st, "bail", Db.d(db.settings(), "store_bail"), payType, o());
    }

    private Object activationPay(Req r, int payType) {
        JsonObject st = ownStore(r, user(r));
        double amount = r.money("amount", "缺少支付金额");
        String level = r.need("level", "请选择开通版本");
        if (!level.equals("1") && !level.equals("3")) {
            throw new Fail("开通版本不存在");
        }
        String code = r.get("invitecode");
        if (!code.isEmpty() && db.first("stores", "invitecode", code) == null) {
            throw new Fail("优惠码无效");
        }
        return payOrder(st, "activation", amount, payType, o("level", Integer.parseInt(level), "invitecode", code,
                "originalAmount", r.get("originalAmount"), "discountAmount", r.get("discountAmount")));
    }

    /** Records an unpaid payment and answers what the pay SDK needs: WeChat gets data.msg with
     * the signing fields, Alipay gets data as the order string. Nothing is paid here. */
    private Object payOrder(JsonObject st, String kind, double amount, int payType, JsonObject extra) {
        long id = db.nextId("payments");
        String tradeNo = "PAY" + now() + id;
        extra.addProperty("id", id);
        extra.addProperty("kind", kind);
        extra.add("storeId", st.get("id"));
        extra.addProperty("amount", amount);
        extra.addProperty("payType", payType);
        extra.addProperty("tradeNo", tradeNo);
        extra.addProperty("state", "unpaid");
        extra.addProperty("createTime", now());
        db.add("payments", extra);
        JsonObject set = db.settings();
        if (payType == 1) {
            // The sign here is only the hex hash code of the trade number, and prepayid is built
            // locally from it. WeChat Pay instead has the prepay id come back from its order call,
            // and has the app receive a sign computed over these fields with the merchant's API
            // key.
            return o("msg", o("appid", Db.s(set, "wx_appid"), "partnerid", Db.s(set, "wx_partnerid"),
                    "prepayid", "wx" + tradeNo, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "package", "Sign=WXPay", "timestamp", now() / 1000, "sign", Integer.toHexString(tradeNo.hashCode())));
        }
        // A real alipay.trade.app.pay order string carries out_trade_no and total_amount inside
        // biz_content, adds sign_type, timestamp and version, and is signed with the merchant's
        // private key. This string puts those fields at the top level, and its sign is only a hash
        // of the trade number.
        return "app_id=" + Db.s(set, "alipay_appid") + "&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                + tradeNo + "&total_amount=" + String.format("%.2f", amount) + "&subject=" + kind + "&sign=" + Integer.toHexString(tradeNo.hashCode());
    }

    private JsonObject article(String id) {
        JsonObject a = db.first("articles", "id", id);
        if (a == null) {
            throw new Fail("文章不存在");
        }
        return a;
    }

    /** All comments for the article store's owner and clerks, the open ones (state 1) for others. */
    private List<JsonObject> visibleComments(JsonObject a, JsonObject u) {
        JsonObject st = db.first("stores", "id", Db.s(a, "storeId"));
        boolean author = st != null && (isOwner(u, st) || isEmployee(u, st));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("articleComments", "articleId", Db.s(a, "id"))) {
            if (author || Db.l(c, "state") == 1) {
                out.add(c);
            }
        }
        return out;
    }

    /** The comment named by commentId, on an article of this store. */
    private JsonObject ownComment(Req r, JsonObject st) {
        JsonObject c = db.first("articleComments", "id", r.need("commentId"));
        JsonObject a = c == null ? null : db.first("articles", "id", Db.s(c, "articleId"));
        if (a == null) {
            throw new Fail("评论不存在");
        }
        if (!Db.eq(a, "storeId", Db.s(st, "id"))) {
            throw new Fail("无权操作该评论");
        }
        return c;
    }
}
