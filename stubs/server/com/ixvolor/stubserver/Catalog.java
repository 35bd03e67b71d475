/*
 * Stand-in of the app's backend API: page modules, the start-up image, products, SKUs, categories,
 * tags, scenes, search, brands, designers, product groups, promotions, topics and their comments.
 */
package com.ixvolor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvolor.stubserver.StubServer.ApiError;
import com.ixvolor.stubserver.StubServer.Req;
import com.ixvolor.stubserver.Store.Brand;
import com.ixvolor.stubserver.Store.Category;
import com.ixvolor.stubserver.Store.Comment;
import com.ixvolor.stubserver.Store.Designer;
import com.ixvolor.stubserver.Store.Group;
import com.ixvolor.stubserver.Store.Named;
import com.ixvolor.stubserver.Store.Product;
import com.ixvolor.stubserver.Store.Promotion;
import com.ixvolor.stubserver.Store.Sku;
import com.ixvolor.stubserver.Store.Target;
import com.ixvolor.stubserver.Store.Topic;
import com.ixvolor.stubserver.Store.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixvolor.stubserver.StubServer.map;
import static com.ixvolor.stubserver.StubServer.route;
import static com.ixvolor.stubserver.StubServer.store;

/**
 * Each route is a lambda passed to StubServer.route that reads query values through Req and
 * answers with maps built over the shared store. Product lists go through products(), which
 * selects by an owner id or a keyword, applies the colour, style, scene, category and price
 * filters, then sorts with sorted() and pages with req.page. Some reads change the store: viewing
 * a product moves it to the front of a signed-in user's history, viewing a topic raises its read
 * count, and the deferred deep link is handed out once and then cleared. An unknown group,
 * promotion, tag or scene gives ApiError 40001.
 */
final class Catalog {

    static void register() {
        // home and shell
        StubServer.Route page = req -> {
            JsonArray modules = Store.copy(store.seed.pages.get(String.valueOf(req.integer("pageId", 1))));
            for (JsonElement module : modules) {
                JsonObject object = module.getAsJsonObject();
                object.add("moduleContent", expand(object.get("moduleContent"), req.optUser()));
            }
            return map("modules", modules);
        };
        route("GET v2/page", page);
        route("GET v1/page/tabs", req -> map("tabs", store.seed.tabs));
        route("GET v2/product/recommend", req -> map("productVoList",
                req.page(sorted(new ArrayList<>(store.products.values()), 2, false, req.optUser()))));
        route("GET v2/page/startupimg", req -> map("startupImage", store.seed.startupImage));
        route("GET v1/deferreddeeplink", req -> {
            String path = store.deepLink;
            store.deepLink = null;
            return map("deepLinkUrl", path);
        });
        route("GET v1/page/floatingWindow", req -> map("floatingWindow", store.seed.floatingWindow));
        route("GET v1/version/check", req -> store.seed.appVersion);
        route("POST v1/h5Page/shareInfo", req -> {
            String url = req.required("h5Url", "缺少页面地址");
            String id = url.replaceFirst("^.*/(\\d+)/?(\\?.*)?$", "$1");
            if (url.matches(".*/item/\\d+.*")) {
                Product product = store.product(Integer.parseInt(id));
                return map("h5Title", product.title, "h5Desc", product.sellingPoint, "h5ImgUrl", product.img);
            }
            if (url.matches(".*/topic/\\d+.*")) {
                Topic topic = store.topic(Integer.parseInt(id));
                return map("h5Title", topic.name, "h5Desc", topic.desc, "h5ImgUrl", topic.img);
            }
            return map("h5Title", "商城", "h5Desc", url, "h5ImgUrl", store.seed.startupImage.get("bannerImgSrc"));
        });

        // products
        route("GET v3/products/{productId}", req -> {
            Product product = store.product(req.productId);
            User user = req.optUser();
            if (user != null) {
                user.history.remove((Integer) product.id);
                user.history.addFirst(product.id);
            }
            Map<String, Object> view = store.card(product, user);
            Sku sku = store.skus.containsKey(req.productId) ? store.skus.get(req.productId) : product.cheapest();
            view.put("sellPrice", sku.price);
            view.put("originalPrice", sku.originalPrice);
            view.put("isOversea", product.oversea);
            view.put("logisticsMode", product.oversea ? 1 : 0);
            view.put("userBuyConstraint", 1);
            view.put("length", product.length);
            view.put("width", product.width);
            view.put("height", product.height);
            view.put("netWeight", product.netWeight);
            view.put("signs", store.signs(product));
            List<Object> images = new ArrayList<>();
            images.add(map("productImg", product.img, "specDesc", product.title));
            for (Sku each : product.skus) {
                images.add(map("productImg", each.img, "specDesc", String.join(" ", each.attributes)));
            }
            view.put("productImgs", images);
            List<Object> parameters = new ArrayList<>();
            for (Store.Parameter parameter : product.parameters) {
                parameters.add(map("parameterShowName", parameter.name, "parameterValue", parameter.value));
            }
            view.put("parameters", parameters);
            List<Object> makers = new ArrayList<>();
            Brand brand = store.brand(product.brandId);
            if (brand != null) {
                makers.add(map("id", brand.id, "type", "brand", "name", brand.cname, "desc", brand.desc,
                        "img", brand.logo, "country", brand.country));
            }
            Designer designer = store.designer(product.designerId);
            if (designer != null) {
                makers.add(map("id", designer.id, "type", "designer", "name", designer.name, "desc", designer.desc,
                        "img", designer.photo));
            }
            view.put("brandAndDesigner", makers);
            view.put("originCountry", brand == null ? null : brand.country);
            List<Object> comments = new ArrayList<>();
            for (Object comment : comments(product)) {
                comments.add(comment);
            }
            view.put("choiceComments", StubServer.slice(comments, 0, 2));
            view.put("recommendProducts", related(product, user));
            return view;
        });
        route("GET v1/products/{productId}/detail", req -> {
            Product product = store.product(req.productId);
            List<Object> prizes = new ArrayList<>();
            for (String prize : product.prizes) {
                prizes.add(map("prizeName", prize));
            }
            List<Object> certifications = new ArrayList<>();
            for (String image : product.certifications) {
                certifications.add(map("certImageUrl", image));
            }
            List<Object> sizeImages = new ArrayList<>();
            for (String image : product.sizeImages) {
                sizeImages.add(map("imageUrl", image));
            }
            return map("prizes", prizes, "certifications", certifications, "sizeImages", sizeImages,
                    "introductions", product.introductions);
        });
        route("GET v2/products/{productId}/related", req -> map("productVoList",
                related(store.product(req.productId), req.optUser())));
        route("GET v1/product/comments/list", req -> map("productCommentList",
                req.page(comments(store.product(req.integer("productId", 0)))), "timeStamp", String.valueOf(System.currentTimeMillis())));
        route("GET v2/product/spec", req -> {
            Product product = store.product(req.integer("productId", 0));
            List<Object> attributes = new ArrayList<>();
            for (int i = 0; i < product.attributeNames.size(); i++) {
                Set<String> values = new LinkedHashSet<>();
                for (Sku sku : product.skus) {
                    values.add(sku.attributes.get(i));
                }
                attributes.add(map("attributeShowName", product.attributeNames.get(i), "attributeValues", values));
            }
            List<Object> skus = new ArrayList<>();
            Promotion promotion = store.promotionOf(product);
            for (Sku sku : product.skus) {
                List<Object> values = new ArrayList<>();
                for (String value : sku.attributes) {
                    values.add(map("attributeValue", value));
                }
                skus.add(map("productId", sku.id, "productTitle", product.title, "productImg", sku.img,
                        "sellPrice", sku.price, "originalPrice", sku.originalPrice, "productStatus", 1,
                        "hasStock", sku.stock > 0, "availableStock", sku.stock, "limitQty", sku.stock,
                        "oversea", product.oversea, "signs", store.signs(product), "attributes", values,
                        "promotionId", promotion == null ? 0 : promotion.id, "promotionType", promotion == null ? 0 : promotion.type,
                        "length", product.length, "width", product.width, "height", product.height,
                        "netWeight", product.netWeight));
            }
            return map("attributes", attributes, "products", skus);
        });
        route("GET v1/product/search/hot-keywords", req -> map("keywords", store.seed.hotWords));
        route("GET v1/product/filter-conditions", req -> map("prices", store.seed.prices, "colors",
                named(store.seed.colors), "styles", named(store.seed.styles), "scenes", named(store.seed.scenes)));
        route("GET v1/product/search", req -> products(req, null));
        route("GET v1/product/category/products", req -> products(req, "category"));
        route("GET v1/product/tag/products", req -> products(req, "tag"));
        route("GET v1/product/scene/products", req -> products(req, "scene"));
        route("GET v2/product/brand", req -> products(req, "brand"));
        route("GET v2/product/designer", req -> products(req, "designer"));
        route("GET v1/product/group/products", req -> {
            Group group = group(req);
            return map("totalPage", req.totalPages(group.products), "currentPage", req.integer("currentPage", 1),
                    "products", store.cards(req.page(group.products), req.optUser()));
        });
        route("GET v1/product/group", req -> map("image", group(req).image));
        route("GET v1/cart/recommend-products", req -> map("productVoList",
                req.page(sorted(new ArrayList<>(store.products.values()), 2, false, req.optUser()))));

        // categories, tags, scenes
        route("GET v1/category/img-category", req -> {
            List<Object> list = new ArrayList<>();
            for (Category category : store.seed.categories) {
                if (category.parentId == req.integer("categoryId", 0)) {
                    list.add(map("id", category.id, "categoryName", category.name, "productImg", category.img));
                }
            }
            return map("categoryProductImgVoList", list);
        });
        route("GET v1/category/path-category", req -> {
            List<Object> path = new ArrayList<>();
            for (Category category = store.category(req.integer("categoryId", 0)); category != null;
                 category = store.category(category.parentId)) {
                path.add(0, map("id", category.id, "categoryName", category.name));
            }
            return map("path", path);
        });
        route("GET v1/product/category", req -> {
            Category category = store.category(req.integer("id", 0));
            if (category == null) {
                throw new ApiError(40001, "分类不存在");
            }
            List<Object> children = new ArrayList<>();
            for (Category child : store.seed.categories) {
                if (child.parentId == category.id) {
                    children.add(map("id", child.id, "categoryName", child.name, "icon", child.img));
                }
            }
            return map("id", category.id, "name", category.name, "icon", category.img, "background", category.img,
                    "categories", children);
        });
        route("GET v1/product/tag", req -> tagOrScene(req, store.seed.tags, "tag"));
        route("GET v1/product/scene", req -> tagOrScene(req, store.seed.scenes, "scene"));

        // brands and designers
        route("GET v1/brand/detail", req -> {
            Brand brand = store.brand(req.integer("brandId", 0));
            if (brand == null) {
                throw new ApiError(40001, "品牌不存在");
            }
            return store.brandView(brand);
        });
        route("GET v1/designer/detail", req -> {
            Designer designer = store.designer(req.integer("designerId", 0));
            if (designer == null) {
                throw new ApiError(40001, "设计师不存在");
            }
            return store.designerView(designer);
        });
        route("GET v1/brand/list", req -> {
            List<Object> list = new ArrayList<>();
            for (Brand brand : store.seed.brands) {
                list.add(store.brandView(brand));
            }
            return map("brandVoList", list);
        });
        route("GET v1/designer/designerList", req -> {
            List<Object> list = new ArrayList<>();
            for (Designer designer : store.seed.designers) {
                list.add(store.designerView(designer));
            }
            return map("designerVoList", list);
        });

        // promotions
        route("GET v1/promotion/product", req -> {
            Promotion promotion = promotion(req);
            List<Object> cards = store.cards(req.page(promotion.products), req.optUser());
            for (Object card : cards) {
                ((Map<String, Object>) card).put("promotionId", promotion.id);
            }
            return map("promotionProductVos", cards);
        });
        route("GET v1/promotion/redemption/targetProduct", req -> {
            Promotion promotion = promotion(req);
            List<Object> targets = new ArrayList<>();
            for (Target target : promotion.targets) {
                Sku sku = store.sku(target.skuId);
                targets.add(map("productId", sku.id, "productTitle", sku.product.title, "productImg", sku.img,
                        "attributes", sku.attributes, "sellPrice", target.price, "originalPrice", sku.price,
                        "productStock", sku.stock, "productQty", 1, "promotionId", promotion.id,
                        "promotionTag", promotion.name, "productStatus", 1));
            }
            return map("promotionTargetProductVos", targets, "maxSkuTypeQty", promotion.targets.size(),
                    "maxBuyQty", promotion.maxBuyQty);
        });

        // topics and their comments
        StubServer.Route topics = req -> {
            List<Object> list = new ArrayList<>();
            for (Topic topic : store.seed.topics) {
                boolean tagged = false;
                for (JsonElement tag : topic.tags) {
                    tagged |= tag.getAsJsonObject().get("id").getAsInt() == req.integer("tagId", -1);
                }
                if (req.string("columnId") != null && topic.columnId != req.integer("columnId", 0)
                        || req.string("tagId") != null && !tagged) {
                    continue;
                }
                list.add(0, topicView(topic, req.optUser()));
            }
            return map("topics", req.page(list));
        };
        route("GET v1/topic/topics", topics);
        route("GET v3/topic", req -> {
            Topic topic = store.topic(req.integer("topicId", 0));
            topic.readQty++;
            Map<String, Object> view = topicView(topic, req.optUser());
            JsonArray contents = Store.copy(topic.contents);
            for (JsonElement content : contents) {
                JsonObject object = content.getAsJsonObject();
                if (object.has("product")) {
                    object.add("product", StubServer.GSON.toJsonTree(map("product",
                            store.card(store.product(object.get("product").getAsInt()), req.optUser()))));
                }
            }
            view.put("contents", contents);
            view.put("tags", topic.tags);
            view.put("allowComment", true);
            return view;
        });
        route("GET v2/topic/product", req -> map("productList",
                store.cards(store.topic(req.integer("topicId", 0)).products, req.optUser())));
        route("GET v1/topic/comments", req -> {
            Topic topic = store.topic(req.integer("topicId", 0));
            User user = req.optUser();
            List<Object> list = new ArrayList<>();
            for (Comment comment : store.topicComments) {
                if (comment.topicId == topic.id && (req.integer("lastId", 0) <= 0 || comment.id < req.integer("lastId", 0))) {
                    User author = store.users.get(comment.userId);
                    list.add(0, map("id", comment.id, "userName", author.nickName, "userAvatar", author.avatar,
                            "content", comment.content, "createTime", comment.time,
                            "favoriteQty", comment.likedBy.size(),
                            "favorite", user != null && comment.likedBy.contains(user.id)));
                }
            }
            int total = 0;
            for (Comment comment : store.topicComments) {
                total += comment.topicId == topic.id ? 1 : 0;
            }
            List<Object> shown = req.integer("lastId", 0) > 0 ? StubServer.slice(list, 0, req.integer("pageSize", 10)) : req.page(list);
            return map("total", total, "comments", shown);
        });
        route("POST v1/topic/comments", req -> {
            Comment comment = new Comment();
            comment.userId = req.user().id;
            comment.topicId = store.topic(req.integer("topicId", 0)).id;
            comment.content = req.required("content", "请输入评论内容");
            comment.id = store.nextId();
            store.topicComments.add(comment);
            return map("id", comment.id);
        });
    }

    /** Page module content: a product id becomes a product, and so do the ids in "products". */
    private static JsonElement expand(JsonElement content, User user) throws ApiError {
        if (content.isJsonPrimitive()) {
            return StubServer.GSON.toJsonTree(store.card(store.product(content.getAsInt()), user));
        }
        JsonObject object = content.getAsJsonObject();
        JsonElement products = object.get("products");
        if (products != null && products.isJsonArray() && products.getAsJsonArray().size() > 0
                && products.getAsJsonArray().get(0).isJsonPrimitive()) {
            object.add("products", StubServer.GSON.toJsonTree(store.cards(Store.ints(products), user)));
        }
        return object;
    }

    /** The product lists: one owner (category, tag, scene, brand, designer) or a keyword, then filters. */
    private static Map<String, Object> products(Req req, String owner) throws ApiError {
        int id = req.integer(owner == null ? "id" : owner.equals("brand") || owner.equals("designer") ? owner + "Id" : "id", 0);
        String keyword = req.string("keyword");
        List<Product> found = new ArrayList<>();
        for (Product product : store.products.values()) {
            boolean owned = owner == null
                    ? keyword == null || product.title.contains(keyword) || product.desc.contains(keyword)
                    || store.brand(product.brandId) != null && store.brand(product.brandId).cname.contains(keyword)
                    : owner.equals("category") ? product.categoryId == id || store.category(product.categoryId).parentId == id
                    : owner.equals("tag") ? product.tags.contains(id)
                    : owner.equals("scene") ? product.scenes.contains(id)
                    : owner.equals("brand") ? product.brandId == id : product.designerId == id;
            BigDecimal price = product.cheapest().price;
            if (owned && matches(req.ints("colorIds"), product.colors) && matches(req.ints("styleIds"), product.styles)
                    && matches(req.ints("sceneIds"), product.scenes)
                    && (req.ints("categoryIds").isEmpty() || req.ints("categoryIds").contains(product.categoryId))
                    && (req.dec("minPrice") == null || price.compareTo(req.dec("minPrice")) >= 0)
                    && (req.dec("maxPrice") == null || req.dec("maxPrice").signum() <= 0 || price.compareTo(req.dec("maxPrice")) <= 0)) {
                found.add(product);
            }
        }
        String sort = req.string("sort");
        int column = "sales".equals(sort) ? 2 : "price".equals(sort) ? 3 : 1;
        List<Object> list = sorted(found, column, "asc".equals(req.string("order")), req.optUser());
        // the v2 brand and designer lists name the page productVoList, the v1 lists products
        Map<String, Object> page = map("totalPage", req.totalPages(list), "currentPage", req.integer("currentPage", 1),
                owner != null && owner.matches("brand|designer") ? "productVoList" : "products", req.page(list));
        if (owner == null && keyword != null) {
            List<Object> brands = new ArrayList<>();
            for (Brand brand : store.seed.brands) {
                if (brand.cname.contains(keyword) || brand.ename.toLowerCase().contains(keyword.toLowerCase())) {
                    brands.add(store.brandView(brand));
                }
            }
            page.put("brands", brands);
        }
        return page;
    }

    private static boolean matches(List<Integer> wanted, List<Integer> has) {
        for (int id : wanted) {
            if (has.contains(id)) {
                return true;
            }
        }
        return wanted.isEmpty();
    }

    /** column 1 newest, 2 best-selling, 3 price; only price follows the direction. */
    static List<Object> sorted(List<Product> products, int column, boolean ascending, User user) {
        Comparator<Product> order = column == 2 ? Comparator.comparingInt((Product p) -> -p.sales)
                : column == 3 ? Comparator.comparing((Product p) -> p.cheapest().price)
                : Comparator.comparingLong((Product p) -> -p.onShelfTime);
        products.sort(column == 3 && !ascending ? order.reversed() : order);
        List<Object> cards = new ArrayList<>();
        for (Product product : products) {
            cards.add(store.card(product, user));
        }
        return cards;
    }

    static List<Object> sorted(List<Product> products, int column, String ascending, User user) {
        return sorted(products, column, "true".equals(ascending) || "1".equals(ascending), user);
    }

    private static List<Object> related(Product product, User user) {
        List<Object> list = new ArrayList<>();
        for (Product other : store.products.values()) {
            if (other != product && (other.categoryId == product.categoryId || other.brandId == product.brandId
                    || store.category(other.categoryId).parentId == store.category(product.categoryId).parentId)) {
                list.add(store.card(other, user));
            }
        }
        return list;
    }

    /** Evaluations of a product's SKUs, newest first. */
    private static List<Object> comments(Product product) {
        List<Object> list = new ArrayList<>();
        for (Comment comment : store.productComments) {
            if (comment.sku.product == product) {
                User author = store.users.get(comment.userId);
                List<String> images = new ArrayList<>();
                for (String image : comment.imgs == null ? new String[0] : comment.imgs.split(",")) {
                    if (!image.isEmpty()) {
                        images.add(image);
                    }
                }
                list.add(0, map("nickName", author.nickName, "avatar", author.avatar, "comments", comment.content,
                        "publishTimeFormat", Store.time(comment.time), "commentImgs", images,
                        "specAttributes", comment.sku.attributes, "isReplyed", false));
            }
        }
        return list;
    }

    private static List<Object> named(List<Named> list) {
        List<Object> views = new ArrayList<>();
        for (Named named : list) {
            views.add(map("id", named.id, "name", named.name, "icon", named.icon));
        }
        return views;
    }

    private static Map<String, Object> tagOrScene(Req req, List<Named> list, String kind) throws ApiError {
        for (Named named : list) {
            if (named.id == req.integer("id", 0)) {
                Set<Integer> categoryIds = new LinkedHashSet<>();
                for (Product product : store.products.values()) {
                    if ((kind.equals("tag") ? product.tags : product.scenes).contains(named.id)) {
                        categoryIds.add(product.categoryId);
                    }
                }
                List<Object> categories = new ArrayList<>();
                for (int id : categoryIds) {
                    Category category = store.category(id);
                    categories.add(map("id", id, "categoryName", category.name, "icon", category.img));
                }
                return map("id", named.id, "name", named.name, "icon", named.icon, "background", named.icon,
                        "categories", categories);
            }
        }
        throw new ApiError(40001, "标签不存在");
    }

    private static Group group(Req req) throws ApiError {
        for (Group group : store.seed.groups) {
            if (group.id == req.integer("groupId", 0)) {
                return group;
            }
        }
        throw new ApiError(40001, "商品组不存在");
    }

    static Promotion promotion(Req req) throws ApiError {
        for (Promotion promotion : store.seed.promotions) {
            if (promotion.id == req.integer("promotionId", 0)) {
                return promotion;
            }
        }
        throw new ApiError(40001, "活动已结束");
    }

    private static Map<String, Object> topicView(Topic topic, User user) {
        return map("id", topic.id, "topicId", topic.id, "topicName", topic.name, "topicImg", topic.img,
                "topicDesc", topic.desc, "columnId", topic.columnId, "columnName", topic.columnName,
                "publishTime", topic.publishTime, "createTime", topic.publishTime, "readQty", topic.readQty,
                "favoriteQty", topic.likedBy.size(), "favorite", user != null && topic.likedBy.contains(user.id));
    }

    private Catalog() {
    }
}
