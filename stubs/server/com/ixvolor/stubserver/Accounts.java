/*
 * Stand-in of the app's backend API: sessions, captchas, the user's profile, addresses, messages,
 * coupons, favourites, browse history, invoices, feedback and upload tokens.
 */
package com.ixvolor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvolor.stubserver.StubServer.ApiError;
import com.ixvolor.stubserver.StubServer.Raw;
import com.ixvolor.stubserver.StubServer.Req;
import com.ixvolor.stubserver.Store.Address;
import com.ixvolor.stubserver.Store.Coupon;
import com.ixvolor.stubserver.Store.Message;
import com.ixvolor.stubserver.Store.Product;
import com.ixvolor.stubserver.Store.User;
import com.ixvolor.stubserver.Store.UserCoupon;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixvolor.stubserver.StubServer.map;
import static com.ixvolor.stubserver.StubServer.route;
import static com.ixvolor.stubserver.StubServer.store;

final class Accounts {

    static void register() {
        // captchas: image captchas by device (X-WOW-APP-DT), text captchas by mobile; both are logged
        route("GET v1/captcha/renew", req -> {
            String code = store.digits(4);
            store.imageCodes.put(req.device(), code);
            StubServer.log("image captcha for device '" + req.device() + "': " + code);
            return new Raw(200, "image/png", StubServer.png(0xFF000000 | Integer.parseInt(code) * 4099));
        });
        route("POST v2/user/captcha/register", req -> {
            String mobile = req.required("mobile", "请输入手机号");
            String expected = store.imageCodes.remove(req.device());
            if (expected == null) {
                throw new ApiError(40107, "图形验证码已过期");
            }
            if (!expected.equalsIgnoreCase(req.string("captcha"))) {
                throw new ApiError(40108, "图形验证码有误");
            }
            if (store.userByMobile(mobile) != null) {
                throw new ApiError(40106, "该手机号已注册");
            }
            return sendCode(mobile);
        });
        route("POST v1/user/sendLoginCaptcha", req -> sendCode(req.required("mobile", "请输入手机号")));
        route("POST v1/user/captcha/pwd-reset", req -> sendCode(registered(req).mobile));
        route("POST v1/user/captcha/wechat-bind", req -> sendCode(req.required("mobile", "请输入手机号")));
        route("POST v1/user/sendOriginalMobileCaptcha", req -> {
            if (!req.user().mobile.equals(req.string("mobile"))) {
                throw new ApiError(40001, "手机号与当前绑定的不一致");
            }
            return sendCode(req.user().mobile);
        });
        route("POST v1/user/checkOriginalMobileAndCaptcha", req -> {
            if (!req.user().mobile.equals(req.string("mobile"))) {
                throw new ApiError(40001, "手机号与当前绑定的不一致");
            }
            checkCode(req);
            return null;
        });
        route("POST v1/user/sendNewMobileCaptcha", req -> {
            req.user();
            String mobile = req.required("mobile", "请输入手机号");
            if (store.userByMobile(mobile) != null) {
                throw new ApiError(40106, "该手机号已注册");
            }
            return sendCode(mobile);
        });
        route("POST v1/user/changeBindedMobile", req -> {
            User user = req.user();
            checkCode(req);
            if (store.userByMobile(req.string("mobile")) != null) {
                throw new ApiError(40106, "该手机号已注册");
            }
            user.mobile = req.string("mobile");
            return null;
        });

        // sessions
        route("POST v1/user/register", req -> {
            String mobile = req.required("mobile", "请输入手机号");
            String password = req.required("password", "请输入密码");
            if (store.userByMobile(mobile) != null) {
                throw new ApiError(40106, "该手机号已注册");
            }
            checkCode(req);
            User user = store.newUser(mobile);
            user.password = password;
            return session(user);
        });
        route("POST v1/session/login", req -> {
            User user = store.userByMobile(req.string("mobile"));
            if (user == null || user.password == null || !user.password.equals(req.string("password"))) {
                throw new ApiError(40102, "手机号或密码错误");
            }
            return session(user);
        });
        route("POST v1/session/loginByCaptcha", req -> {
            checkCode(req);
            User user = store.userByMobile(req.string("mobile"));
            return session(user == null ? store.newUser(req.string("mobile")) : user);
        });
        route("POST v2/session/login/wechat", req -> {
            String unionId = req.required("unionId", "微信授权失败");
            User user = null;
            for (User each : store.users.values()) {
                if (unionId.equals(each.unionId)) {
                    user = each;
                }
            }
            boolean first = user == null;
            if (first) {
                user = store.newUser(null);
                bindWechat(user, req.json);
            }
            Map<String, Object> answer = session(user);
            answer.put("firstLogin", first);
            return answer;
        });
        route("POST v1/user/wechat-bind", req -> {
            checkCode(req);
            User user = store.userByMobile(req.string("mobile"));
            boolean created = user == null;
            if (created) {
                user = store.newUser(req.string("mobile"));
                user.password = req.required("password", "请输入密码");
            }
            JsonElement wechat = req.get("userInfoFromWechat");
            if (wechat != null && wechat.isJsonObject()) {
                bindWechat(user, wechat.getAsJsonObject());
            }
            Map<String, Object> answer = session(user);
            answer.put("newUser", created);
            return answer;
        });
        route("POST v1/user/bindWechatInfo", req -> {
            bindWechat(req.user(), req.json);
            return null;
        });
        route("GET v1/session/checkSessionToken", req -> {
            req.user();
            return null;
        });
        route("POST v1/session/logout", req -> {
            req.user();
            store.sessions.remove(req.headers.getFirst("X-WOW-APP-ST"));
            return null;
        });
        route("POST v1/user/reset-password", req -> {
            User user = registered(req);
            checkCode(req);
            user.password = req.required("newPwd", "请输入新密码");
            return null;
        });

        // profile
        route("GET v1/user", req -> store.profile(req.user()));
        route("POST v1/user/change", req -> {
            User user = req.user();
            JsonObject json = req.json;
            user.avatar = json.has("avatar") ? req.string("avatar") : user.avatar;
            user.nickName = json.has("nickName") ? req.string("nickName") : user.nickName;
            user.selfIntroduction = json.has("selfIntroduction") ? req.string("selfIntroduction") : user.selfIntroduction;
            user.industry = json.has("industry") ? req.string("industry") : user.industry;
            user.dateOfBirth = json.has("dateOfBirth") ? req.string("dateOfBirth") : user.dateOfBirth;
            user.sex = req.integer("sex", user.sex);
            user.ageRange = req.integer("ageRange", user.ageRange);
            user.constellation = req.integer("constellation", user.constellation);
            return null;
        });
        route("POST v1/checkIn", req -> {
            req.user().checkIns.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return StubServer.map("checkInDays", req.user().checkIns.size());
        });

        // addresses
        route("GET v1/user/shippinginfo/list", req -> {
            List<Object> list = new ArrayList<>();
            for (Address address : req.user().addresses) {
                list.add(store.addressView(address));
            }
            return map("shippingInfoResultList", list);
        });
        route("GET v1/user/shippinginfo/default", req -> {
            for (Address address : req.user().addresses) {
                if (address.isDefault) {
                    return store.addressView(address);
                }
            }
            return StubServer.NO_DATA;
        });
        route("POST v1/user/shippinginfo/create", req -> {
            User user = req.user();
            Address address = new Address();
            address.id = store.nextId();
            user.addresses.add(address);
            fillAddress(user, address, req);
            return map("id", address.id);
        });
        route("POST v1/user/shippinginfo/update", req -> {
            fillAddress(req.user(), address(req), req);
            return null;
        });
        route("POST v1/user/shippinginfo/set-default", req -> {
            Address address = address(req);
            for (Address each : req.user().addresses) {
                each.isDefault = each == address;
            }
            return null;
        });
        route("POST v1/user/shippinginfo/delete", req -> {
            User user = req.user();
            Address address = address(req);
            user.addresses.remove(address);
            if (address.isDefault && !user.addresses.isEmpty()) {
                user.addresses.get(0).isDefault = true;
            }
            return null;
        });

        // messages: msgType 1 system notices, 2 featured
        route("GET v1/message/messageMain", req -> {
            User user = req.user();
            List<Object> list = new ArrayList<>();
            for (int type = 1; type <= 2; type++) {
                Message latest = null;
                int unread = 0;
                for (Message message : store.seed.messages) {
                    if (message.msgType == type) {
                        latest = message;
                        unread += user.readMessages.contains(message.id) ? 0 : 1;
                    }
                }
                if (latest != null) {
                    Map<String, Object> view = messageView(latest, user);
                    view.put("unReadCount", unread);
                    list.add(view);
                }
            }
            return map("messageLists", list);
        });
        // the app's message list lowers userMessageUnReadCount for msgType 1 and systemMessageUnReadCount for 2
        route("GET v1/message/unReadMessageCount", req -> map("userMessageUnReadCount", unread(req.user(), 1),
                "systemMessageUnReadCount", unread(req.user(), 2)));
        route("GET v1/message/messageList", req -> {
            User user = req.user();
            List<Object> list = new ArrayList<>();
            for (Message message : store.seed.messages) {
                if (message.msgType == req.integer("msgType", 0)) {
                    list.add(0, messageView(message, user));
                }
            }
            return map("messageLists", req.page(list));
        });
        route("POST v1/message/messageRead", req -> {
            req.user().readMessages.add(req.integer("messageId", 0));
            return null;
        });
        route("POST v1/message/messageAllRead", req -> {
            for (Message message : store.seed.messages) {
                if (message.msgType == req.integer("msgType", 0)) {
                    req.user().readMessages.add(message.id);
                }
            }
            return null;
        });

        // coupons
        StubServer.Route coupons = req -> {
            User user = req.user();
            BigDecimal limit = req.dec("minAmountLimit");
            List<Object> list = new ArrayList<>();
            for (UserCoupon owned : user.coupons) {
                list.add(couponView(owned, limit));
            }
            return map("totalPage", req.totalPages(list), "totalResult", list.size(), "couponList", req.page(list));
        };
        route("GET v2/user/coupons", coupons);
        route("POST v1/user/getCouponByRedemptionCode", req -> {
            for (Coupon coupon : store.seed.coupons) {
                if (coupon.redemptionCode.equalsIgnoreCase(String.valueOf(req.string("redemptionCode")).trim())) {
                    return take(req.user(), coupon);
                }
            }
            throw new ApiError(40001, "兑换码无效");
        });
        route("POST v1/user/coupon/obtain", req -> {
            for (Coupon coupon : store.seed.coupons) {
                if (coupon.id == req.integer("couponId", 0)) {
                    return take(req.user(), coupon);
                }
            }
            throw new ApiError(40001, "优惠券不存在");
        });
        route("GET v1/user/productsOfcoupon", req -> {
            List<Product> products = new ArrayList<>();
            for (UserCoupon owned : req.user().coupons) {
                if (owned.id == req.integer("id", 0)) {
                    for (int id : owned.coupon.products) {
                        products.add(store.product(id));
                    }
                }
            }
            List<Object> list = Catalog.sorted(products, req.integer("sortColumn", 1), req.string("sortType"), req.optUser());
            return map("productVoList", req.page(list));
        });

        // favourites: the POSTs toggle and answer the new state
        route("POST v1/user/product/favorite", req -> toggle(req.user().favoriteProducts, store.product(req.integer("productId", 0)).id));
        route("POST v1/user/brand/favorite", req -> toggle(req.user().favoriteBrands, brand(req).id));
        route("POST v1/user/designer/favorite", req -> toggle(req.user().favoriteDesigners, designer(req).id));
        route("GET v1/user/product/is-favorite", req -> map("favorite",
                req.user().favoriteProducts.contains(store.product(req.integer("productId", 0)).id)));
        route("GET v1/user/brand/is-favorite", req -> map("favorite", req.user().favoriteBrands.contains(brand(req).id)));
        route("GET v1/user/designer/is-favorite", req -> map("favorite",
                req.user().favoriteDesigners.contains(designer(req).id)));
        route("GET v1/user/product/favorite-list", req -> {
            List<Object> list = new ArrayList<>();
            for (int id : req.user().favoriteProducts) {
                list.add(0, store.card(store.product(id), req.user()));
            }
            return map("favoriteProductVoList", list);
        });
        route("GET v1/user/brand/favorite-list", req -> {
            List<Object> list = new ArrayList<>();
            for (int id : req.user().favoriteBrands) {
                list.add(0, store.brandView(store.brand(id)));
            }
            return map("favoriteBrandVoList", list);
        });
        route("GET v1/user/designer/favorite-list", req -> {
            List<Object> list = new ArrayList<>();
            for (int id : req.user().favoriteDesigners) {
                list.add(0, store.designerView(store.designer(id)));
            }
            return map("favoriteDesignerVoList", list);
        });
        route("POST v1/user/topic/favorite", req -> toggle(store.topic(req.integer("id", 0)).likedBy, req.user().id));
        route("POST v1/user/topic-comment/favorite", req -> {
            for (Store.Comment comment : store.topicComments) {
                if (comment.id == req.integer("id", 0)) {
                    return toggle(comment.likedBy, req.user().id);
                }
            }
            throw new ApiError(40001, "评论不存在");
        });
        route("GET v1/product/browseHistory", req -> {
            List<Object> list = new ArrayList<>();
            for (int id : req.user().history) {
                list.add(store.card(store.product(id), req.user()));
            }
            return map("products", req.page(list));
        });

        // invoices, feedback, upload tokens
        route("GET v1/user/invoiceConfig/listAll", req -> map("list", req.user().invoices));
        route("POST v1/user/invoiceConfig/addOrUpdate", req -> {
            User user = req.user();
            Map<String, Object> invoice = null;
            for (Map<String, Object> each : user.invoices) {
                if (String.valueOf(each.get("id")).equals(req.string("id"))) {
                    invoice = each;
                }
            }
            if (invoice == null) {
                invoice = map("id", store.nextId(), "invoiceType", 2);
                user.invoices.add(invoice);
            }
            for (String field : new String[]{"buyerTitle", "buyerTaxpayerId", "buyerBank", "buyerAccount",
                    "buyerAddress", "buyerPhone"}) {
                if (req.string(field) != null) {
                    invoice.put(field, req.string(field));
                }
            }
            return map("id", invoice.get("id"));
        });
        route("POST v1/feedback", req -> {
            String comments = req.required("comments", "请填写反馈内容");
            User user = req.optUser();
            store.feedback.add(map("userId", user == null ? null : user.id, "feedbackType", req.integer("feedbackType", 0),
                    "comments", comments, "commentImgs", req.string("commentImgs"), "endUserMobile", req.string("endUserMobile")));
            StubServer.log("feedback: " + comments);
            return null;
        });
        route("POST v1/qiniutoken", req -> {
            req.user();
            String key = req.required("key", "缺少文件名");
            // qiniu's form of an upload token: access key, signature, url-safe base64 of the upload policy
            String policy = StubServer.GSON.toJson(map("scope", req.string("bucket") + ":" + key,
                    "deadline", System.currentTimeMillis() / 1000 + 3600));
            // Unlike a real Qiniu upload token, whose middle part is a URL-safe Base64 HMAC-SHA1
            // of the encoded policy signed with the account's secret key, this one uses the fixed
            // word stub as the access key and whatever store.token() returns as the signature,
            // which does not depend on the policy at all.
            String token = "stub:" + store.token() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            store.uploadTokens.put(token, key);
            return map("token", token);
        });
    }

    private static Object sendCode(String mobile) {
        String code = store.digits(6);
        store.smsCodes.put(mobile, code);
        StubServer.log("captcha for " + mobile + ": " + code);
        return null;
    }

    private static void checkCode(Req req) throws ApiError {
        String expected = store.smsCodes.get(req.string("mobile"));
        if (expected == null) {
            throw new ApiError(40107, "验证码已过期，请重新获取");
        }
        if (!expected.equals(req.string("captcha"))) {
            throw new ApiError(40108, "验证码有误");
        }
        store.smsCodes.remove(req.string("mobile"));
    }

    private static User registered(Req req) throws ApiError {
        User user = store.userByMobile(req.string("mobile"));
        if (user == null) {
            throw new ApiError(40001, "该手机号未注册");
        }
        return user;
    }

    /** What the login screens store: the profile plus the new session token. */
    private static Map<String, Object> session(User user) {
        Map<String, Object> answer = store.profile(user);
        answer.put("sessionToken", store.login(user));
        return answer;
    }

    private static void bindWechat(User user, JsonObject wechat) {
        user.unionId = wechat.has("unionId") ? wechat.get("unionId").getAsString() : null;
        user.openId = wechat.has("openId") ? wechat.get("openId").getAsString() : null;
        if (user.avatar == null && wechat.has("wechatAvatar")) {
            user.avatar = wechat.get("wechatAvatar").getAsString();
        }
        if (wechat.has("wechatNickName")) {
            user.nickName = wechat.get("wechatNickName").getAsString();
        }
    }

    private static Address address(Req req) throws ApiError {
        for (Address address : req.user().addresses) {
            if (address.id == req.integer("id", 0)) {
                return address;
            }
        }
        throw new ApiError(40001, "地址不存在");
    }

    private static void fillAddress(User user, Address address, Req req) {
        JsonObject json = req.json;
        address.receiverName = json.has("receiverName") ? req.string("receiverName") : address.receiverName;
        address.receiverMobile = json.has("receiverMobile") ? req.string("receiverMobile") : address.receiverMobile;
        address.addressDetail = json.has("addressDetail") ? req.string("addressDetail") : address.addressDetail;
        address.provinceId = req.integer("provinceId", address.provinceId);
        address.cityId = req.integer("cityId", address.cityId);
        address.countyId = req.integer("countyId", address.countyId);
        if (req.bool("isDefault") || user.addresses.size() == 1) {
            for (Address each : user.addresses) {
                each.isDefault = each == address;
            }
        } else if (json.has("isDefault")) {
            address.isDefault = false;
        }
    }

    private static Map<String, Object> messageView(Message message, User user) {
        return map("messageId", message.id, "msgType", message.msgType, "msgTitle", message.title,
                "msgContent", message.content, "createTime", message.createTime,
                "isRead", user.readMessages.contains(message.id), "openType", message.openType,
                "targetType", message.targetType, "targetId", message.targetId);
    }

    private static int unread(User user, int type) {
        int count = 0;
        for (Message message : store.seed.messages) {
            if (message.msgType == type && !user.readMessages.contains(message.id)) {
                count++;
            }
        }
        return count;
    }

    private static Object take(User user, Coupon coupon) throws ApiError {
        for (UserCoupon owned : user.coupons) {
            if (owned.coupon == coupon) {
                throw new ApiError(40001, "您已领取过该优惠券");
            }
        }
        UserCoupon owned = new UserCoupon();
        owned.id = store.nextId();
        owned.coupon = coupon;
        user.coupons.add(owned);
        return map("endUserCouponId", owned.id);
    }

    static boolean expired(Coupon coupon) {
        return coupon.effectiveTo.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** usable: not used, not expired and, where an order amount is given, reached by it. */
    static Map<String, Object> couponView(UserCoupon owned, BigDecimal amount) {
        Coupon coupon = owned.coupon;
        boolean expired = expired(coupon);
        boolean reached = amount == null || amount.compareTo(coupon.minAmount) >= 0;
        return map("id", owned.id, "couponId", coupon.id, "title", coupon.title, "deduction", coupon.deduction,
                "limitDesc", "满" + coupon.minAmount.stripTrailingZeros().toPlainString() + "元可用",
                "effectiveFrom", coupon.effectiveFrom, "effectiveTo", coupon.effectiveTo,
                "status", owned.used ? 1 : expired ? 2 : 0, "statusDesc", owned.used ? "已使用" : expired ? "已过期" : "未使用",
                "used", owned.used, "expired", expired, "canUsed", !owned.used && !expired && reached);
    }

    private static Map<String, Object> toggle(Set<Integer> set, int id) {
        if (!set.remove(id)) {
            set.add(id);
        }
        return map("favorite", set.contains(id));
    }

    private static Store.Brand brand(Req req) throws ApiError {
        Store.Brand brand = store.brand(req.integer("brandId", 0));
        if (brand == null) {
            throw new ApiError(40001, "品牌不存在");
        }
        return brand;
    }

    private static Store.Designer designer(Req req) throws ApiError {
        Store.Designer designer = store.designer(req.integer("designerId", 0));
        if (designer == null) {
            throw new ApiError(40001, "设计师不存在");
        }
        return designer;
    }

    private Accounts() {
    }
}
