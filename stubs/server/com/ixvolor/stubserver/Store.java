/*
 * Stand-in of the app's backend API: its data. The catalogue comes from seed.json (one file, read at
 * start); users, sessions, captchas, carts, addresses, favourites, coupons, orders, refunds, comments
 * and works live in memory and change for real. The views below shape them as the app's beans.
 */
package com.ixvolor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixvolor.stubserver.StubServer.map;

/**
 * Loads the seed file, swaps each string prefix "@/ for the given base, binds the result with Gson
 * and indexes products and their SKUs by id, setting each SKU's back link to its product. Seeded
 * users are indexed by id; seeded works and product comments get fresh ids from the same counter
 * that numbers users, order codes and every later record, and comments are linked to their SKU.
 * Lookups for products, SKUs, topics and orders throw an ApiError when nothing matches, while
 * brand, designer and category lookups return null. The view methods build the maps the app reads
 * from this state.
 */
final class Store {

    static final String SEED = "stubs/server/seed.json";

    // ---- seed.json, bound by Gson ----

    static final class Seed {
        List<Category> categories;
        List<Brand> brands;
        List<Designer> designers;
        List<Named> tags;
        List<Named> scenes;
        List<Named> colors;
        List<Named> styles;
        List<Integer> prices;
        List<Product> products;
        Delivery delivery;
        List<String> refundReasons;
        List<Group> groups;
        List<Promotion> promotions;
        List<Coupon> coupons;
        Map<String, String> carriers;
        Map<String, String> returnAddress;
        List<Topic> topics;
        List<Message> messages;
        Map<String, JsonArray> pages;
        JsonArray tabs;
        JsonObject startupImage;
        JsonObject floatingWindow;
        JsonObject appVersion;
        List<String> hotWords;
        Map<String, String> regions;
        List<User> users;
        List<Named> instagramCategories;
        List<JsonObject> instagramTopics;
        JsonArray instagramBanners;
        List<Work> works;
        List<Comment> productComments;
    }

    static final class Category {
        int id;
        int parentId;
        String name;
        String img;
    }

    static final class Brand {
        int id;
        String cname;
        String ename;
        String firstLetter;
        String logo;
        String desc;
        String country;
    }

    static final class Designer {
        int id;
        String name;
        String firstLetter;
        String photo;
        String desc;
    }

    static final class Named {
        int id;
        String name;
        String icon;
        String pic;
    }

    static final class Parameter {
        String name;
        String value;
    }

    static final class Product {
        int id;
        int categoryId;
        int brandId;
        int designerId;
        String title;
        String img;
        String sellingPoint;
        String desc;
        long onShelfTime;
        int sales;
        boolean oversea;
        BigDecimal length;
        BigDecimal width;
        BigDecimal height;
        BigDecimal netWeight;
        List<Integer> tags;
        List<Integer> scenes;
        List<Integer> colors;
        List<Integer> styles;
        List<String> attributeNames;
        List<Parameter> parameters;
        List<String> prizes;
        List<String> certifications;
        List<String> sizeImages;
        JsonArray introductions;
        List<Sku> skus;

        Sku cheapest() {
            Sku best = skus.get(0);
            for (Sku sku : skus) {
                if (sku.price.compareTo(best.price) < 0) {
                    best = sku;
                }
            }
            return best;
        }

        int stock() {
            int stock = 0;
            for (Sku sku : skus) {
                stock += sku.stock;
            }
            return stock;
        }
    }

    static final class Sku {
        int id;
        List<String> attributes;
        BigDecimal price;
        BigDecimal originalPrice;
        BigDecimal seckillPrice;
        int stock;
        String img;
        transient Product product;
    }

    static final class Delivery {
        BigDecimal fee;
        BigDecimal freeOver;
    }

    static final class Group {
        int id;
        String image;
        List<Integer> products;
    }

    static final class Promotion {
        int id;
        int type;
        String name;
        List<Integer> products;
        int maxBuyQty;
        BigDecimal threshold;
        List<Target> targets;
    }

    static final class Target {
        int skuId;
        BigDecimal price;
    }

    static final class Coupon {
        int id;
        String title;
        BigDecimal deduction;
        BigDecimal minAmount;
        String effectiveFrom;
        String effectiveTo;
        String redemptionCode;
        List<Integer> products;
    }

    static final class Topic {
        int id;
        int columnId;
        String name;
        String img;
        String desc;
        String columnName;
        JsonArray tags;
        long publishTime;
        List<Integer> products;
        JsonArray contents;
        transient Set<Integer> likedBy = new LinkedHashSet<>();
        transient int readQty;
    }

    static final class Message {
        int id;
        int msgType;
        String title;
        String content;
        String createTime;
        int openType;
        int targetType;
        String targetId;
    }

    // ---- state ----

    static final class User {
        int id;
        String mobile;
        String password;
        String nickName;
        String avatar;
        String dateOfBirth;
        String industry;
        String selfIntroduction;
        String openId;
        String unionId;
        int sex;
        int ageRange;
        int constellation;
        transient List<CartItem> cart = new ArrayList<>();
        transient List<Address> addresses = new ArrayList<>();
        transient Set<Integer> favoriteProducts = new LinkedHashSet<>();
        transient Set<Integer> favoriteBrands = new LinkedHashSet<>();
        transient Set<Integer> favoriteDesigners = new LinkedHashSet<>();
        transient LinkedList<Integer> history = new LinkedList<>();
        transient List<UserCoupon> coupons = new ArrayList<>();
        transient Set<Integer> readMessages = new LinkedHashSet<>();
        transient List<Map<String, Object>> invoices = new ArrayList<>();
        transient Set<String> checkIns = new LinkedHashSet<>();
    }

    static final class CartItem {
        int id;
        Sku sku;
        int qty;
        int promotionId;
        BigDecimal promotionPrice;
        boolean selected = true;

        BigDecimal price() {
            return promotionPrice != null ? promotionPrice : sku.price;
        }
    }

    static final class Address {
        int id;
        String receiverName;
        String receiverMobile;
        String addressDetail;
        int provinceId;
        int cityId;
        int countyId;
        boolean isDefault;
    }

    static final class UserCoupon {
        int id;
        Coupon coupon;
        boolean used;
    }

    static final class Order {
        String code;
        String parentCode;
        int userId;
        int status;
        long created = System.currentTimeMillis();
        BigDecimal productAmount;
        BigDecimal deliveryFee;
        BigDecimal couponAmount = BigDecimal.ZERO;
        BigDecimal amount;
        UserCoupon coupon;
        Address address;
        String remark;
        String cancelReason;
        String paymentChannel;
        Map<String, Object> invoice;
        boolean reminded;
        List<OrderItem> items = new ArrayList<>();
        List<Parcel> parcels = new ArrayList<>();
    }

    /** A parcel the merchant sent: its items and the carrier's trace, newest line first. */
    static final class Parcel {
        int id;
        String company;
        String code;
        List<OrderItem> items = new ArrayList<>();
        List<Map<String, Object>> traces = new ArrayList<>();
    }

    static final class OrderItem {
        int id;
        Sku sku;
        int qty;
        BigDecimal price;
        boolean commented;
        Refund refund;

        BigDecimal total() {
            return price.multiply(BigDecimal.valueOf(qty));
        }
    }

    static final class Refund {
        int id;
        String serviceCode;
        Order order;
        OrderItem item;
        int type;
        int reason;
        int status;
        BigDecimal amount;
        boolean received;
        String remark;
        String imgs;
        String logisticsCode;
        String deliveryCompany;
        BigDecimal paid = BigDecimal.ZERO;
        long paidTime;
        long created = System.currentTimeMillis();
        List<Map<String, Object>> log = new ArrayList<>();
    }

    static final class Comment {
        int id;
        int userId;
        int topicId;
        int skuId;
        Sku sku;
        String content;
        String imgs;
        long time = System.currentTimeMillis();
        Set<Integer> likedBy = new LinkedHashSet<>();
    }

    static final class Work {
        int id;
        int userId;
        int categoryId;
        int topicId;
        int measurement;
        String pic;
        String description;
        transient long time = System.currentTimeMillis();
        transient boolean deleted;
        transient Set<Integer> likedBy = new LinkedHashSet<>();
        transient Set<Integer> collectedBy = new LinkedHashSet<>();
        transient Map<Integer, Integer> reports = new HashMap<>();
    }

    final Seed seed;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Sku> skus = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** Text captchas by mobile number, image captchas by device. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> imageCodes = new HashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> charges = new HashMap<>();
    /** The deferred deep link waiting for the next first start, null when none. */
    String deepLink;
    final Set<String> usedSeckillTokens = new LinkedHashSet<>();
    final List<Refund> refunds = new ArrayList<>();
    final List<Comment> productComments = new ArrayList<>();
    final List<Comment> topicComments = new ArrayList<>();
    final List<Work> works = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Store(String base) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        seed = StubServer.GSON.fromJson(text.replace("\"@/", "\"" + base), Seed.class);
        for (Product product : seed.products) {
            products.put(product.id, product);
            for (Sku sku : product.skus) {
                sku.product = product;
                skus.put(sku.id, sku);
            }
        }
        for (User user : seed.users) {
            users.put(user.id, user);
        }
        for (Work work : seed.works) {
            work.id = nextId();
            works.add(work);
        }
        for (Comment comment : seed.productComments) {
            comment.id = nextId();
            comment.sku = skus.get(comment.skuId);
            productComments.add(comment);
        }
    }

    int nextId() {
        return nextId++;
    }

    String code(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    User newUser(String mobile) {
        User user = new User();
        user.id = nextId();
        user.mobile = mobile;
        user.nickName = mobile == null ? "用户" + user.id : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        users.put(user.id, user);
        return user;
    }

    String login(User user) {
        String token = token();
        sessions.put(token, user.id);
        return token;
    }

    /** A product by its own id or by the id of one of its SKUs. */
    Product product(int id) throws StubServer.ApiError {
        Product product = products.get(id);
        if (product == null && skus.containsKey(id)) {
            product = skus.get(id).product;
        }
        if (product == null) {
            throw new StubServer.ApiError(40202, "商品不存在");
        }
        return product;
    }

    Sku sku(int id) throws StubServer.ApiError {
        Sku sku = skus.get(id);
        if (sku == null) {
            throw new StubServer.ApiError(40202, "商品不存在");
        }
        return sku;
    }

    Brand brand(int id) {
        for (Brand brand : seed.brands) {
            if (brand.id == id) {
                return brand;
            }
        }
        return null;
    }

    Designer designer(int id) {
        for (Designer designer : seed.designers) {
            if (designer.id == id) {
                return designer;
            }
        }
        return null;
    }

    /** The promotion that counts this product towards it, or null. */
    Promotion promotionOf(Product product) {
        for (Promotion promotion : seed.promotions) {
            if (promotion.products.contains(product.id)) {
                return promotion;
            }
        }
        return null;
    }

    /** A product's signs: a trade-up promotion (type 3) shows as sign 7 leading to its target products. */
    List<Object> signs(Product product) {
        List<Object> signs = new ArrayList<>();
        Promotion promotion = promotionOf(product);
        if (promotion != null && promotion.type == 3) {
            signs.add(map("id", 7, "desc", promotion.name, "targetId", promotion.id, "extra", ""));
        }
        return signs;
    }

    Category category(int id) {
        for (Category category : seed.categories) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    Topic topic(int id) throws StubServer.ApiError {
        for (Topic topic : seed.topics) {
            if (topic.id == id) {
                return topic;
            }
        }
        throw new StubServer.ApiError(40001, "专题不存在");
    }

    Order order(User user, String code) throws StubServer.ApiError {
        Order order = orders.get(code);
        if (order == null || order.userId != user.id) {
            throw new StubServer.ApiError(40001, "订单不存在");
        }
        return order;
    }

    int cartCount(User user) {
        int count = 0;
        for (CartItem item : user.cart) {
            count += item.qty;
        }
        return count;
    }

    // ---- views: the field names the app's beans bind ----

    /** A product as the list beans (ProductsBean and its kin) read it. */
    Map<String, Object> card(Product product, User viewer) {
        Sku sku = product.cheapest();
        Brand brand = brand(product.brandId);
        return map("productId", product.id, "productTitle", product.title, "productImg", product.img,
                "detailDescription", product.desc, "sellingPoint", product.sellingPoint,
                "prizeOrSlogan", product.sellingPoint, "sellPrice", sku.price, "originalPrice", sku.originalPrice,
                "productStock", product.stock(), "productStatus", 1, "oversea", product.oversea,
                "favorite", viewer != null && viewer.favoriteProducts.contains(product.id),
                "brandCname", brand == null ? null : brand.cname, "signs", new ArrayList<>());
    }

    List<Object> cards(List<Integer> ids, User viewer) throws StubServer.ApiError {
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            list.add(card(product(id), viewer));
        }
        return list;
    }

    Map<String, Object> brandView(Brand brand) {
        return map("id", brand.id, "brandId", brand.id, "brandCname", brand.cname, "brandCName", brand.cname,
                "brandEname", brand.ename, "brandLogoImg", brand.logo, "brandDesc", brand.desc,
                "brandNameFirstLetter", brand.firstLetter);
    }

    Map<String, Object> designerView(Designer designer) {
        return map("id", designer.id, "designerId", designer.id, "designerName", designer.name,
                "designerPhoto", designer.photo, "designerDesc", designer.desc,
                "designerNameFirstLetter", designer.firstLetter);
    }

    Map<String, Object> addressView(Address address) {
        return map("id", address.id, "receiverName", address.receiverName, "receiverMobile", address.receiverMobile,
                "provinceId", address.provinceId, "cityId", address.cityId, "countyId", address.countyId,
                "provinceName", region(address.provinceId), "cityName", region(address.cityId),
                "countyName", region(address.countyId), "addressDetail", address.addressDetail,
                "isDefault", address.isDefault);
    }

    String region(int id) {
        String name = seed.regions.get(String.valueOf(id));
        return name == null ? "" : name;
    }

    String receiverAddress(Address address) {
        return region(address.provinceId) + region(address.cityId) + region(address.countyId) + address.addressDetail;
    }

    Map<String, Object> profile(User user) {
        return map("endUserId", String.valueOf(user.id), "mobile", user.mobile, "nickName", user.nickName,
                "avatar", user.avatar, "sex", user.sex, "ageRange", user.ageRange,
                "constellation", user.constellation, "industry", user.industry,
                "selfIntroduction", user.selfIntroduction, "dateOfBirth", user.dateOfBirth,
                "productQtyInCart", cartCount(user), "bindWechat", user.unionId != null);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static JsonArray copy(JsonArray array) {
        return array == null ? new JsonArray() : array.deepCopy();
    }

    static List<Integer> ints(JsonElement element) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(item.getAsInt());
        }
        return list;
    }
}
