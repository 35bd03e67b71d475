/*
 * Stand-in of the app's backend API: cart, settlement, orders with totals computed from SKU prices,
 * quantities, coupons and the delivery rule, payment (a Ping++-shaped charge; an order is paid only
 * when the payment provider's charge.succeeded event reaches webhooks/pingpp), seckill, evaluations,
 * logistics and refunds.
 */
package com.ixvolor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvolor.stubserver.StubServer.ApiError;
import com.ixvolor.stubserver.StubServer.Raw;
import com.ixvolor.stubserver.StubServer.Req;
import com.ixvolor.stubserver.Store.Address;
import com.ixvolor.stubserver.Store.CartItem;
import com.ixvolor.stubserver.Store.Order;
import com.ixvolor.stubserver.Store.OrderItem;
import com.ixvolor.stubserver.Store.Parcel;
import com.ixvolor.stubserver.Store.Promotion;
import com.ixvolor.stubserver.Store.Refund;
import com.ixvolor.stubserver.Store.Sku;
import com.ixvolor.stubserver.Store.Target;
import com.ixvolor.stubserver.Store.User;
import com.ixvolor.stubserver.Store.UserCoupon;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixvolor.stubserver.StubServer.map;
import static com.ixvolor.stubserver.StubServer.route;
import static com.ixvolor.stubserver.StubServer.store;

/**
 * Serves the shopping flow as HTTP routes that `register` binds to handlers, each of which reads a
 * `Req`, reads or changes the shared `store` (carts, SKU stock, coupons, orders, refunds) and
 * returns a map. Placing orders takes two passes: `order` prices and checks every group first, and
 * `commit` then takes stock, marks coupons used and stores the orders, so one failing group leaves
 * nothing stored. A charge maps its id to an order or parent code, and the webhook marks the
 * matching unpaid orders paid. Unpaid orders past their time are closed when read, and `ship` and
 * `merchant` move orders and after-sales forward.
 */
final class Orders {

    static final int UNPAID = 0;
    static final int PAID = 1;
    static final int SHIPPED = 3;
    static final int DONE = 4;
    static final int CANCELLED = 5;
    static final int CLOSED = 6;
    static final long PAY_SECONDS = 30 * 60;
    private static final String[] STATUS = {"待付款", "待发货", "部分发货", "待收货", "已完成", "已取消", "交易关闭"};
    private static final Map<String, String> CHANNELS = Map.of("wx", "微信支付", "alipay", "支付宝");
    private static final String[] REFUND_TYPES = {"", "仅退款", "退货退款", "换货"};
    /** After-sale states by number; 7 (done) is named by the last step of its type. */
    private static final String[] REFUND_STATUS = {"", "待审核", "退款中", "待寄回商品", "待商家收货", "商家已收货", "", "", "", "已撤销"};
    /** The steps of an after-sale by its type, named as its log names them. */
    private static final String[][] REFUND_STEPS = {{}, {"提交申请", "审核通过", "退款成功"},
            {"提交申请", "审核通过", "寄回商品", "确认收货", "退款成功"}, {"提交申请", "审核通过", "寄回商品", "确认收货", "换货成功"}};

    static void register() {
        // cart
        route("GET v2/cart/get", req -> {
            User user = req.user();
            List<Object> items = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (CartItem item : user.cart) {
                items.add(cartView(item, user));
                total = item.selected ? total.add(item.price().multiply(BigDecimal.valueOf(item.qty))) : total;
            }
            List<Object> groups = new ArrayList<>();
            for (Promotion promotion : store.seed.promotions) {
                boolean inCart = false;
                for (CartItem item : user.cart) {
                    inCart |= promotion(item) == promotion;
                }
                if (inCart) {
                    groups.add(map("groupKey", "promotion" + promotion.id, "promotionType", promotion.type,
                            "promotionGroupDesc", promotion.name, "promotionGroupTag", String.valueOf(promotion.id),
                            "isFit", fits(user, promotion), "promotionRuleVos", new ArrayList<>()));
                }
            }
            return map("totalAmount", total, "shoppingCartItemVos", items, "promotionGroupVos", groups);
        });
        route("POST v1/cart/add", req -> {
            User user = req.user();
            int id = req.integer("productId", 0);
            // a product card names its product, which goes in as the SKU the card shows
            Sku sku = store.skus.containsKey(id) ? store.sku(id) : store.product(id).cheapest();
            add(user, sku, req.integer("productQty", 1), req.integer("promotionId", 0), null);
            return map("productQtyInCart", store.cartCount(user));
        });
        route("POST v2/cart/add/batch", req -> {
            User user = req.user();
            JsonArray list = JsonParser.parseString(req.required("shoppingCartParamJson", "请选择商品")).getAsJsonArray();
            // a redemption replaces what was redeemed before in its promotion; an empty one clears every redemption
            Map<Integer, Integer> redeemed = new LinkedHashMap<>();
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject();
                redeemed.merge(item.has("promotionId") ? item.get("promotionId").getAsInt() : 0,
                        item.has("productQty") ? item.get("productQty").getAsInt() : 1, Integer::sum);
            }
            for (Promotion promotion : store.seed.promotions) {
                if (redeemed.containsKey(promotion.id) && !fits(user, promotion)) {
                    throw new ApiError(40001, "未满足换购条件");
                }
                if (redeemed.containsKey(promotion.id) && redeemed.get(promotion.id) > promotion.maxBuyQty) {
                    throw new ApiError(40001, "超出换购商品数量");
                }
            }
            user.cart.removeIf(item -> item.promotionPrice != null
                    && (redeemed.isEmpty() || redeemed.containsKey(item.promotionId)));
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject();
                int promotionId = item.has("promotionId") ? item.get("promotionId").getAsInt() : 0;
                Sku sku = store.sku(item.get("productId").getAsInt());
                BigDecimal price = null;
                for (Promotion promotion : store.seed.promotions) {
                    for (Target target : promotion.targets) {
                        if (promotion.id == promotionId && target.skuId == sku.id) {
                            price = target.price;
                        }
                    }
                }
                add(user, sku, item.has("productQty") ? item.get("productQty").getAsInt() : 1, promotionId, price);
            }
            return map("productQtyInCart", store.cartCount(user));
        });
        route("POST v1/cart/select", req -> select(req, true));
        route("POST v1/cart/unselect", req -> select(req, false));
        route("POST v1/cart/remove", req -> {
            List<Integer> ids = req.ints("shoppingCartIds");
            User user = req.user();
            user.cart.removeIf(item -> ids.contains(item.id));
            return map("productQtyInCart", store.cartCount(user));
        });
        route("POST v1/cart/modify", req -> {
            User user = req.user();
            CartItem item = cartItem(user, req.integer("shoppingCartId", 0));
            int qty = req.integer("productQty", item.qty);
            if (qty < 1 || qty > item.sku.stock) {
                throw new ApiError(40001, qty < 1 ? "数量不能少于1件" : "库存不足");
            }
            item.qty = qty;
            return map("productQtyInCart", store.cartCount(user));
        });

        // settlement and orders
        route("GET v5/order/settle", req -> {
            User user = req.user();
            List<OrderItem> items = new ArrayList<>();
            for (CartItem item : user.cart) {
                if (item.selected) {
                    items.add(line(item.sku, item.qty, item.price()));
                }
            }
            if (items.isEmpty()) {
                throw new ApiError(40001, "请选择要结算的商品");
            }
            return map("orderSettleResponseVos", settle(user, items), "isShowGiftInfo", false, "giftInfo", "");
        });
        route("GET v5/order/settleBuyNow", req -> {
            Sku sku = store.sku(req.integer("productId", 0));
            return settle(req.user(), single(line(sku, req.integer("productQty", 1), sku.price)));
        });
        route("GET v1/seckill/order/buyNow", req -> settle(req.user(), single(seckillLine(req))));
        route("POST v4/order/create", req -> {
            User user = req.user();
            Address address = shippingAddress(user, req.integer("shippingInfoId", 0));
            JsonArray groups = JsonParser.parseString(req.required("itemGroupSettleVos", "请选择商品")).getAsJsonArray();
            List<Order> created = new ArrayList<>();
            List<CartItem> ordered = new ArrayList<>();
            for (JsonElement element : groups) {
                JsonObject group = element.getAsJsonObject();
                List<OrderItem> items = new ArrayList<>();
                if (group.has("productItemId")) {
                    Sku sku = store.sku(group.get("productItemId").getAsInt());
                    items.add(line(sku, group.get("productQty").getAsInt(), sku.price));
                } else {
                    for (String pair : group.get("productPriceGroup").getAsString().split(",")) {
                        CartItem item = selectedInCart(user, Integer.parseInt(pair.split(":")[0]));
                        checkPrice(item.price(), pair);
                        items.add(line(item.sku, item.qty, item.price()));
                        ordered.add(item);
                    }
                }
                created.add(order(user, address, items, group, created));
            }
            for (Order order : created) {
                commit(order);
            }
            user.cart.removeAll(ordered);
            return placed(created);
        });
        route("POST v1/seckill/order/create", req -> {
            User user = req.user();
            OrderItem line = seckillLine(req);
            checkPrice(line.price, req.string("productPriceGroup"));
            Address address = shippingAddress(user, req.integer("shippingInfoId", 0));
            JsonObject group = new JsonObject();
            group.addProperty("remark", req.string("remark"));
            Order order = commit(order(user, address, single(line), group, new ArrayList<>()));
            store.usedSeckillTokens.add(req.string("secKillToken"));
            return placed(single(order));
        });
        route("GET v1/order/get", req -> {
            User user = req.user();
            List<Integer> statuses = req.ints("orderStatusList");
            String status = req.string("orderStatus");
            List<Object> list = new ArrayList<>();
            for (Order order : store.orders.values()) {
                expire(order);
                if (order.userId == user.id && (statuses.isEmpty() ? status == null || status.isEmpty()
                        || Integer.parseInt(status) == order.status : statuses.contains(order.status))) {
                    list.add(0, orderListView(order));
                }
            }
            return map("orderLists", req.page(list));
        });
        route("GET v1/order/getDetail", req -> orderDetail(expire(store.order(req.user(), req.string("orderCode")))));
        route("POST v1/order/cancel", req -> {
            Order order = expire(store.order(req.user(), req.string("orderCode")));
            if (order.status != UNPAID) {
                throw new ApiError(40001, "订单已支付，不能取消");
            }
            order.cancelReason = req.string("cancelReason");
            close(order, CANCELLED);
            return null;
        });
        route("POST v1/order/confirm", req -> {
            Order order = store.order(req.user(), req.string("orderCode"));
            if (order.status < PAID || order.status >= DONE) {
                throw new ApiError(40001, "订单状态不能确认收货");
            }
            order.status = DONE;
            return null;
        });
        route("POST v1/order/reminder", req -> {
            Order order = store.order(req.user(), req.string("orderCode"));
            if (order.status != PAID || order.reminded) {
                throw new ApiError(40001, order.reminded ? "已提醒发货，请耐心等待" : "订单不能提醒发货");
            }
            order.reminded = true;
            return null;
        });

        // payment
        StubServer.Route charge = req -> {
            User user = req.user();
            String orderNo = req.required("orderNo", "缺少订单号");
            BigDecimal amount = BigDecimal.ZERO;
            for (Order order : payable(user, orderNo)) {
                if (expire(order).status != UNPAID) {
                    throw new ApiError(40001, "订单状态不能支付");
                }
                amount = amount.add(order.amount);
            }
            String id = "ch_" + store.token();
            store.charges.put(id, orderNo);
            Map<String, Object> object = map("id", id, "object", "charge", "livemode", false, "paid", false,
                    "channel", req.required("channel", "请选择支付方式"), "order_no", orderNo,
                    "amount", amount.movePointRight(2).intValue(), "currency", "cny",
                    "client_ip", req.string("clientIp"), "created", System.currentTimeMillis() / 1000,
                    "subject", "订单" + orderNo, "body", "订单" + orderNo);
            StubServer.log("charge " + id + " for " + orderNo + "; paid once " + StubServer.baseUrl()
                    + "webhooks/pingpp receives its charge.succeeded event");
            return map("charge", StubServer.GSON.toJson(object));
        };
        route("POST v1/pay/charge", charge);
        route("POST webhooks/pingpp", req -> {
            JsonObject event = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject object = event.getAsJsonObject("data").getAsJsonObject("object");
            String orderNo = store.charges.get(object.get("id").getAsString());
            if (!"charge.succeeded".equals(event.get("type").getAsString()) || orderNo == null) {
                return new Raw(400, "text/plain", "unknown charge".getBytes(StandardCharsets.UTF_8));
            }
            for (Order order : store.orders.values()) {
                if ((orderNo.equals(order.code) || orderNo.equals(order.parentCode)) && order.status == UNPAID) {
                    order.status = PAID;
                    order.paymentChannel = object.get("channel").getAsString();
                }
            }
            return new Raw(200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
        });
        route("GET v1/pay/payResult", req -> {
            String orderCode = req.required("orderCode", "缺少订单号");
            BigDecimal paid = BigDecimal.ZERO;
            String channel = null;
            for (Order order : payable(req.user(), orderCode)) {
                if (order.paymentChannel == null) {
                    throw new ApiError(40301, "订单尚未支付");
                }
                paid = paid.add(order.amount);
                channel = order.paymentChannel;
            }
            return map("orderCode", orderCode, "paymentChannelName", CHANNELS.getOrDefault(channel, channel), "payAmount", paid);
        });

        // evaluations and logistics
        route("GET v1/order/orderItem/unComment", req -> {
            Order order = store.order(req.user(), req.string("orderCode"));
            List<Object> items = new ArrayList<>();
            for (OrderItem item : order.items) {
                if (!item.commented && order.status == DONE) {
                    items.add(map("saleOrderItemId", item.id, "productImg", item.sku.img,
                            "productName", item.sku.product.title, "specAttribute", item.sku.attributes));
                }
            }
            return map("orderCode", order.code, "saleOrderItemList", items);
        });
        route("POST v1/order/comment", req -> {
            User user = req.user();
            for (JsonElement element : req.get("commentDetails").getAsJsonArray()) {
                JsonObject detail = element.getAsJsonObject();
                OrderItem item = orderItem(user, detail.get("saleOrderItemId").getAsInt()).item;
                if (item.commented) {
                    throw new ApiError(40001, "该商品已评价");
                }
                Store.Comment comment = new Store.Comment();
                comment.id = store.nextId();
                comment.userId = user.id;
                comment.sku = item.sku;
                comment.content = detail.has("comments") ? detail.get("comments").getAsString() : "";
                comment.imgs = detail.has("commentImgs") ? detail.get("commentImgs").getAsString() : null;
                store.productComments.add(comment);
                item.commented = true;
            }
            return null;
        });
        route("GET v1/order/logisticList", req -> {
            List<Object> list = new ArrayList<>();
            for (Parcel parcel : store.order(req.user(), req.string("orderCode")).parcels) {
                List<Object> images = new ArrayList<>();
                int qty = 0;
                for (OrderItem item : parcel.items) {
                    images.add(map("productId", item.sku.product.id, "specImg", item.sku.img));
                    qty += item.qty;
                }
                list.add(map("deliveryOrderId", parcel.id, "deliveryCompanyName", parcel.company,
                        "logisticCode", parcel.code, "totalProductQty", qty,
                        "laterestState", parcel.traces.get(0).get("action"), "orderItemImgVos", images));
            }
            return map("orderPackageInfoVos", list);
        });
        route("GET v1/order/logistic", req -> {
            User user = req.user();
            for (Order order : store.orders.values()) {
                for (Parcel parcel : order.parcels) {
                    if (order.userId == user.id && String.valueOf(parcel.id).equals(req.string("deliveryOrderId"))) {
                        return map("deliveryCompanyName", parcel.company, "logisticCode", parcel.code,
                                "deliveryOrderTraceItemVos", parcel.traces);
                    }
                }
            }
            throw new ApiError(40001, "暂无物流信息");
        });

        // refunds
        route("GET v1/order/refund/prepare", req -> {
            Found found = orderItem(req.user(), req.integer("saleOrderItemId", 0));
            return map("maxAllowedRefundAmount", refundable(found, req.bool("isWholeRefund")),
                    "deliveryFee", found.order.deliveryFee, "wholeRefund", req.bool("isWholeRefund"),
                    "orderDetailResultVo", orderDetail(found.order));
        });
        route("POST v1/order/refund/create", req -> {
            User user = req.user();
            Found found = orderItem(user, req.integer("saleOrderItemId", 0));
            BigDecimal max = refundable(found, req.bool("isWholeRefund"));
            BigDecimal amount = req.dec("refundAmount");
            if (amount == null || amount.compareTo(max) > 0) {
                throw new ApiError(40408, "超出可退金额");
            }
            Refund refund = null;
            for (OrderItem item : req.bool("isWholeRefund") ? found.order.items : single(found.item)) {
                refund = new Refund();
                refund.id = store.nextId();
                refund.serviceCode = store.code("S");
                refund.order = found.order;
                refund.item = item;
                refund.type = req.integer("refundType", 1);
                refund.reason = req.integer("refundReason", 1);
                refund.amount = req.bool("isWholeRefund") ? item.total() : amount;
                refund.received = req.bool("received");
                refund.remark = req.string("refundRemark");
                refund.imgs = req.string("refundImgs");
                refund.status = 1;
                refundEvent(refund, "提交申请", refund.remark);
                item.refund = refund;
                store.refunds.add(refund);
            }
            return map("saleOrderItemRefundId", refund.id, "serviceCode", refund.serviceCode);
        });
        route("GET v1/order/refund/list", req -> {
            User user = req.user();
            List<Object> list = new ArrayList<>();
            for (Refund refund : store.refunds) {
                if (refund.order.userId == user.id) {
                    Map<String, Object> view = refundView(refund);
                    view.put("productId", refund.item.sku.product.id);
                    view.put("productName", refund.item.sku.product.title);
                    view.put("specImg", refund.item.sku.img);
                    view.put("attributes", refund.item.sku.attributes);
                    view.put("refundItemQty", refund.item.qty);
                    list.add(0, view);
                }
            }
            return map("refundOrderList", req.page(list));
        });
        route("GET v1/order/refund/detail", req -> {
            Refund refund = refund(req);
            Map<String, Object> view = refundView(refund);
            List<String> reasons = store.seed.refundReasons;
            view.put("refundReasonName", refund.reason >= 1 && refund.reason <= reasons.size() ? reasons.get(refund.reason - 1) : "");
            view.put("refundRemark", refund.remark);
            view.put("received", refund.received);
            view.put("refundReason", refund.reason);
            view.put("maxRefundableTime", Store.time(refund.created + 7L * 24 * 3600 * 1000));
            view.put("refundReceiveName", store.seed.returnAddress.get("receiverName"));
            view.put("refundReceivePhone", store.seed.returnAddress.get("receiverMobile"));
            view.put("returnAddress", store.seed.returnAddress.get("address"));
            view.put("refundSuccessTime", refund.paidTime == 0 ? "" : Store.time(refund.paidTime));
            view.put("returnLogisticsCode", refund.logisticsCode);
            view.put("returnDeliveryCompanyName", refund.deliveryCompany);
            return view;
        });
        route("GET v1/order/refund/process", req -> {
            Refund refund = refund(req);
            List<Object> steps = new ArrayList<>();
            for (String step : steps(refund)) {
                Object time = "";
                for (Map<String, Object> entry : refund.log) {
                    time = step.equals(entry.get("operatorContent")) ? entry.get("createTime") : time;
                }
                steps.add(map("isPass", !"".equals(time), "refundEventType", steps.size() + 1,
                        "refundEventTypeName", step, "createTime", time));
            }
            return map("currentRefundEventTypeName", refundView(refund).get("refundStatusName"),
                    "actualRefundAmount", refund.paid, "refundProcessList", steps);
        });
        route("GET v1/order/refund/log", req -> map("refundLogList", refund(req).log));
        route("POST v1/order/refund/cancel", req -> {
            Refund refund = refund(req);
            if (refund.status != 1) {
                throw new ApiError(40001, "售后单不能撤销");
            }
            refund.status = 9;
            refund.item.refund = null;
            refundEvent(refund, "撤销申请", "");
            return null;
        });
        route("POST v1/order/refund/delivery", req -> {
            Refund refund = refund(req);
            if (refund.status != 3) {
                throw new ApiError(40001, "售后单不需要寄回商品");
            }
            refund.logisticsCode = req.required("returnLogisticsCode", "请填写物流单号");
            String carrier = req.required("deliveryCompanyCode", "请选择物流公司");
            refund.deliveryCompany = store.seed.carriers.getOrDefault(carrier, carrier);
            refund.status = 4;
            refundEvent(refund, "寄回商品", refund.deliveryCompany + " " + refund.logisticsCode);
            return null;
        });
    }

    // ---- cart ----

    private static void add(User user, Sku sku, int qty, int promotionId, BigDecimal price) throws ApiError {
        CartItem item = null;
        for (CartItem each : user.cart) {
            if (each.sku == sku && each.promotionId == promotionId) {
                item = each;
            }
        }
        int total = qty + (item == null ? 0 : item.qty);
        if (qty < 1 || total > sku.stock) {
            throw new ApiError(40001, qty < 1 ? "数量不能少于1件" : "库存不足");
        }
        if (item == null) {
            item = new CartItem();
            item.id = store.nextId();
            item.sku = sku;
            item.promotionId = promotionId;
            item.promotionPrice = price;
            user.cart.add(item);
        }
        item.qty = total;
    }

    private static Object select(Req req, boolean selected) throws ApiError {
        User user = req.user();
        for (int id : req.ints("shoppingCartIds")) {
            CartItem item = cartItem(user, id);
            item.selected = selected && item.sku.stock > 0;
        }
        return null;
    }

    /** The promotion a cart line counts towards, or was redeemed in; null for none. */
    private static Promotion promotion(CartItem item) {
        for (Promotion promotion : store.seed.promotions) {
            if (item.promotionId == promotion.id
                    || item.promotionPrice == null && promotion.products.contains(item.sku.product.id)) {
                return promotion;
            }
        }
        return null;
    }

    /** Whether the selected lines that count towards a promotion reach its threshold. */
    private static boolean fits(User user, Promotion promotion) {
        BigDecimal amount = BigDecimal.ZERO;
        for (CartItem item : user.cart) {
            if (item.selected && item.promotionPrice == null && promotion(item) == promotion) {
                amount = amount.add(item.price().multiply(BigDecimal.valueOf(item.qty)));
            }
        }
        return promotion.threshold != null && amount.compareTo(promotion.threshold) >= 0;
    }

    private static CartItem cartItem(User user, int id) throws ApiError {
        for (CartItem item : user.cart) {
            if (item.id == id) {
                return item;
            }
        }
        throw new ApiError(40001, "购物车中没有该商品");
    }

    private static CartItem selectedInCart(User user, int skuId) throws ApiError {
        for (CartItem item : user.cart) {
            if (item.sku.id == skuId && item.selected) {
                return item;
            }
        }
        throw new ApiError(40001, "购物车已变化，请重新结算");
    }

    private static Map<String, Object> cartView(CartItem item, User user) {
        Sku sku = item.sku;
        return map("shoppingCartId", item.id, "productId", sku.id, "parentProductId", sku.product.id,
                "productItemId", sku.id, "productName", sku.product.title, "productTitle", sku.product.title,
                "productImg", sku.img, "attributes", sku.attributes, "specName", String.join(" ", sku.attributes),
                "sellPrice", item.price(), "oldPrice", sku.originalPrice,
                "productTotalAmount", item.price().multiply(BigDecimal.valueOf(item.qty)), "productQty", item.qty,
                "productStatus", 1, "productStock", sku.stock, "limitQty", sku.stock, "isSelected", item.selected,
                "groupKey", promotion(item) == null ? "" : "promotion" + promotion(item).id,
                "isTarget", item.promotionPrice != null, "promotionId", item.promotionId, "isPromotion", item.promotionId > 0,
                "isAllowModifyQty", item.promotionPrice == null, "isOversea", sku.product.oversea,
                "logisticsMode", sku.product.oversea ? 1 : 0,
                "originCountry", store.brand(sku.product.brandId) == null ? null : store.brand(sku.product.brandId).country,
                "isFavorited", user.favoriteProducts.contains(sku.product.id));
    }

    // ---- settlement: groups by warehouse (bonded oversea goods apart), totals, best coupon ----

    private static OrderItem line(Sku sku, int qty, BigDecimal price) throws ApiError {
        if (qty < 1 || qty > sku.stock) {
            throw new ApiError(40001, sku.product.title + (qty < 1 ? " 数量有误" : " 库存不足"));
        }
        OrderItem item = new OrderItem();
        item.sku = sku;
        item.qty = qty;
        item.price = price;
        return item;
    }

    private static OrderItem seckillLine(Req req) throws ApiError {
        Sku sku = store.sku(req.integer("productItemId", 0));
        String token = req.string("secKillToken");
        if (sku.seckillPrice == null || token == null || token.isEmpty() || store.usedSeckillTokens.contains(token)) {
            throw new ApiError(40001, "秒杀已结束");
        }
        return line(sku, 1, sku.seckillPrice);
    }

    private static void checkPrice(BigDecimal price, String pair) throws ApiError {
        if (pair == null || new BigDecimal(pair.substring(pair.indexOf(':') + 1)).compareTo(price) != 0) {
            throw new ApiError(40001, "商品价格已变化，请重新结算");
        }
    }

    private static List<Object> settle(User user, List<OrderItem> items) {
        Map<Boolean, List<OrderItem>> groups = new LinkedHashMap<>();
        for (OrderItem item : items) {
            groups.computeIfAbsent(item.sku.product.oversea, oversea -> new ArrayList<>()).add(item);
        }
        List<Object> result = new ArrayList<>();
        List<UserCoupon> suggested = new ArrayList<>();
        for (Map.Entry<Boolean, List<OrderItem>> group : groups.entrySet()) {
            BigDecimal products = productTotal(group.getValue());
            UserCoupon best = null;
            int usable = 0;
            for (UserCoupon owned : user.coupons) {
                if (usable(owned, products) && !suggested.contains(owned)) {
                    usable++;
                    best = best == null || owned.coupon.deduction.compareTo(best.coupon.deduction) > 0 ? owned : best;
                }
            }
            suggested.add(best);
            BigDecimal deduction = best == null ? BigDecimal.ZERO : best.coupon.deduction;
            List<Object> lines = new ArrayList<>();
            for (OrderItem item : group.getValue()) {
                lines.add(map("productId", item.sku.id, "productTitle", item.sku.product.title,
                        "productImg", item.sku.img, "attributes", item.sku.attributes, "sellPrice", item.price,
                        "productQty", item.qty, "productStatus", 1, "productStock", item.sku.stock, "isPromotion", false));
            }
            result.add(map("overseaOrder", group.getKey(), "orderSettles", lines, "productTotalAmount", products,
                    "toUseCouponAmount", products,
                    "deliveryFee", deliveryFee(products.subtract(deduction)),
                    "deliveryFeeThreshold", store.seed.delivery.freeOver, "deliveryStandard", store.seed.delivery.fee,
                    "endUserCouponId", best == null ? 0 : best.id, "deductionName", best == null ? "" : best.coupon.title,
                    "deduction", deduction, "avaliableCouponCount", usable,
                    "fullDecreasePromotionDeduction", BigDecimal.ZERO, "totalOtherPromotionDeduction", BigDecimal.ZERO,
                    "totalAmount", total(products, deduction), "promotionProductInfoVos", new ArrayList<>(),
                    "isShowGiftInfo", false, "giftInfo", ""));
        }
        return result;
    }

    private static boolean usable(UserCoupon owned, BigDecimal amount) {
        return !owned.used && !Accounts.expired(owned.coupon) && amount.compareTo(owned.coupon.minAmount) >= 0;
    }

    private static BigDecimal productTotal(List<OrderItem> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (OrderItem item : items) {
            total = total.add(item.total());
        }
        return total;
    }

    /** Delivery is free once the amount after the coupon reaches the seed's threshold. */
    static BigDecimal deliveryFee(BigDecimal amount) {
        return amount.compareTo(store.seed.delivery.freeOver) >= 0 ? BigDecimal.ZERO : store.seed.delivery.fee;
    }

    static BigDecimal total(BigDecimal products, BigDecimal deduction) {
        BigDecimal afterCoupon = products.subtract(deduction).max(BigDecimal.ZERO);
        return afterCoupon.add(deliveryFee(afterCoupon));
    }

    /** One order from one settled group, priced and checked; commit stores it once all groups passed. */
    private static Order order(User user, Address address, List<OrderItem> items, JsonObject group,
                               List<Order> siblings) throws ApiError {
        Order order = new Order();
        order.code = store.code("O");
        order.userId = user.id;
        order.status = UNPAID;
        order.address = address;
        order.remark = group.has("remark") && !group.get("remark").isJsonNull() ? group.get("remark").getAsString() : "";
        order.items = items;
        order.productAmount = productTotal(items);
        if (group.has("endUserCouponId") && group.get("endUserCouponId").getAsInt() > 0) {
            for (UserCoupon owned : user.coupons) {
                if (owned.id == group.get("endUserCouponId").getAsInt()) {
                    order.coupon = owned;
                }
            }
            for (Order sibling : siblings) {
                order.coupon = sibling.coupon == order.coupon ? null : order.coupon;
            }
            if (order.coupon == null || !usable(order.coupon, order.productAmount)) {
                throw new ApiError(40001, "优惠券不可用");
            }
            order.couponAmount = order.coupon.coupon.deduction.min(order.productAmount);
        }
        order.amount = total(order.productAmount, order.couponAmount);
        order.deliveryFee = order.amount.subtract(order.productAmount.subtract(order.couponAmount));
        if (group.has("invoiceType") && group.get("invoiceType").getAsInt() >= 0) {
            order.invoice = map("orderCode", order.code, "invoiceType", group.get("invoiceType").getAsInt(),
                    "buyerTitle", group.has("personalTitle") ? group.get("personalTitle").getAsString() : "");
            for (Map<String, Object> config : user.invoices) {
                if (group.has("invoiceConfigId") && config.get("id").equals(group.get("invoiceConfigId").getAsInt())) {
                    order.invoice.putAll(config);
                    order.invoice.put("invoiceType", group.get("invoiceType").getAsInt());
                }
            }
        }
        return order;
    }

    private static Order commit(Order order) {
        for (OrderItem item : order.items) {
            item.id = store.nextId();
            item.sku.stock -= item.qty;
            item.sku.product.sales += item.qty;
        }
        if (order.coupon != null) {
            order.coupon.used = true;
        }
        store.orders.put(order.code, order);
        return order;
    }

    private static Address shippingAddress(User user, int id) throws ApiError {
        for (Address address : user.addresses) {
            if (address.id == id) {
                return address;
            }
        }
        throw new ApiError(40001, "请选择收货地址");
    }

    /** One order is paid by its own code; several by the parent code they share. */
    private static Map<String, Object> placed(List<Order> orders) {
        String parent = orders.size() > 1 ? store.code("P") : "";
        List<Object> list = new ArrayList<>();
        for (Order order : orders) {
            order.parentCode = parent;
            list.add(map("orderCode", order.code, "orderAmount", order.amount));
        }
        return map("parentOrderCode", parent, "orderResultVoList", list);
    }

    private static List<Order> payable(User user, String code) throws ApiError {
        List<Order> list = new ArrayList<>();
        for (Order order : store.orders.values()) {
            if (order.userId == user.id && (code.equals(order.code) || code.equals(order.parentCode))) {
                list.add(order);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(40001, "订单不存在");
        }
        return list;
    }

    /** An order left unpaid past its time closes, giving back its stock and coupon. */
    private static Order expire(Order order) {
        if (order.status == UNPAID && System.currentTimeMillis() - order.created > PAY_SECONDS * 1000) {
            close(order, CLOSED);
        }
        return order;
    }

    private static void close(Order order, int status) {
        order.status = status;
        for (OrderItem item : order.items) {
            item.sku.stock += item.qty;
            item.sku.product.sales -= item.qty;
        }
        if (order.coupon != null) {
            order.coupon.used = false;
        }
    }

    private static Map<String, Object> orderListView(Order order) {
        List<String> images = new ArrayList<>();
        int qty = 0;
        boolean commented = true;
        for (OrderItem item : order.items) {
            images.add(item.sku.img);
            qty += item.qty;
            commented &= item.commented;
        }
        return map("orderId", order.items.get(0).id, "orderCode", order.code, "orderAmount", order.amount,
                "orderStatus", order.status, "orderStatusName", STATUS[order.status], "totalProductQty", qty,
                "orderCreateTimeFormat", Store.time(order.created), "isComment", commented,
                "isReminder", order.reminded, "productSpecImgs", images);
    }

    /** The merchant ships a paid order: its items go in one parcel, which the carrier picks up and sends on. */
    static void ship(Order order) {
        Parcel parcel = new Parcel();
        parcel.id = store.nextId();
        parcel.company = store.seed.carriers.values().iterator().next();
        parcel.code = store.digits(12);
        parcel.items.addAll(order.items);
        String now = Store.time(System.currentTimeMillis());
        parcel.traces.add(map("action", "2", "acceptTime", now, "acceptStation",
                "快件已发出，发往" + store.region(order.address.cityId)));
        parcel.traces.add(map("action", "1", "acceptTime", now, "acceptStation", parcel.company + "已揽收"));
        order.parcels.add(parcel);
        order.status = SHIPPED;
    }

    private static Map<String, Object> orderDetail(Order order) {
        Map<String, Object> view = orderListView(order);
        Map<OrderItem, Object> items = new LinkedHashMap<>();
        List<Object> unshipped = new ArrayList<>();
        for (OrderItem item : order.items) {
            boolean shipped = false;
            for (Parcel parcel : order.parcels) {
                shipped |= parcel.items.contains(item);
            }
            Map<String, Object> line = map("saleOrderItemId", item.id, "productId", item.sku.product.id,
                    "productName", item.sku.product.title, "productTitle", item.sku.product.title,
                    "specImg", item.sku.img, "attributes", item.sku.attributes, "sellPrice", item.price,
                    "productQty", item.qty, "productTotalAmount", item.total(), "deliveryed", shipped,
                    "refund", item.refund != null, "refundAvailable", item.refund == null && order.status >= PAID
                            && order.status <= DONE);
            if (item.refund != null) {
                line.putAll(map("saleOrderItemRefundId", item.refund.id, "refundStatus", item.refund.status,
                        "refundStatusName", refundView(item.refund).get("refundStatusName")));
            }
            items.put(item, line);
            if (!shipped) {
                unshipped.add(line);
            }
        }
        List<Object> packages = new ArrayList<>();
        for (Parcel parcel : order.parcels) {
            List<Object> lines = new ArrayList<>();
            for (OrderItem item : parcel.items) {
                lines.add(items.get(item));
            }
            packages.add(map("deliveryOrderId", parcel.id, "deliveryCompanyName", parcel.company,
                    "orderLogisticInfoVo", map("action", parcel.traces.get(0).get("action")), "orderItems", lines));
        }
        long left = PAY_SECONDS - (System.currentTimeMillis() - order.created) / 1000;
        view.putAll(map("deliveryFee", order.deliveryFee, "couponAmount", order.couponAmount,
                "changedAmountType", 0, "changedAmount", BigDecimal.ZERO,
                "leftPaySeconds", order.status == UNPAID ? Math.max(0, left) : 0,
                "receiverName", order.address.receiverName, "receiverMobile", order.address.receiverMobile,
                "receiverAddress", store.receiverAddress(order.address), "invoiceInfo", order.invoice,
                "packages", packages, "unShipOutOrderItems", unshipped, "orderItemVos", new ArrayList<>(items.values()),
                "remark", order.remark));
        return view;
    }

    // ---- refunds ----

    private static final class Found {
        Order order;
        OrderItem item;
    }

    private static Found orderItem(User user, int saleOrderItemId) throws ApiError {
        for (Order order : store.orders.values()) {
            for (OrderItem item : order.items) {
                if (item.id == saleOrderItemId && order.userId == user.id) {
                    Found found = new Found();
                    found.order = order;
                    found.item = item;
                    return found;
                }
            }
        }
        throw new ApiError(40001, "订单商品不存在");
    }

    /** An item's paid share (a whole order: its amount); refused once refunded or before payment. */
    private static BigDecimal refundable(Found found, boolean whole) throws ApiError {
        if (found.order.status < PAID || found.order.status > DONE) {
            throw new ApiError(40407, "该订单不能申请售后");
        }
        for (OrderItem item : whole ? found.order.items : single(found.item)) {
            if (item.refund != null) {
                throw new ApiError(40408, "该商品已申请售后");
            }
        }
        if (whole) {
            return found.order.amount;
        }
        BigDecimal share = found.item.total().multiply(found.order.productAmount.subtract(found.order.couponAmount));
        return share.divide(found.order.productAmount, 2, java.math.RoundingMode.DOWN);
    }

    private static Refund refund(Req req) throws ApiError {
        User user = req.user();
        for (Refund refund : store.refunds) {
            if (refund.id == req.integer("saleOrderItemRefundId", 0) && refund.order.userId == user.id) {
                return refund;
            }
        }
        throw new ApiError(40001, "售后单不存在");
    }

    private static void refundEvent(Refund refund, String what, String remark) {
        refund.log.add(0, map("operatorBy", store.users.get(refund.order.userId).nickName, "operatorContent", what,
                "remark", remark, "createTime", Store.time(System.currentTimeMillis())));
    }

    /**
     * The merchant's next step on an after-sale: approves an application (goods other than a plain
     * refund's come back first), takes returned goods in, then pays the money back (or sends the exchange).
     */
    static void merchant(Refund refund) {
        if (refund.status == 1) {
            refund.status = refund.type == 1 ? 2 : 3;
            refundEvent(refund, "审核通过", refund.type == 1 ? "" : "请寄回商品");
        } else if (refund.status == 4) {
            refund.status = 5;
            refundEvent(refund, "确认收货", "");
        } else if (refund.status == 2 || refund.status == 5) {
            refund.status = 7;
            refund.paid = refund.type == 3 ? BigDecimal.ZERO : refund.amount;
            refund.paidTime = System.currentTimeMillis();
            refundEvent(refund, done(refund), refund.type == 3 ? "" : "已退回原支付账户");
        } else {
            return;
        }
        refund.log.get(0).put("operatorBy", "商家");
    }

    private static String[] steps(Refund refund) {
        return REFUND_STEPS[Math.max(1, Math.min(3, refund.type))];
    }

    private static String done(Refund refund) {
        return steps(refund)[steps(refund).length - 1];
    }

    private static Map<String, Object> refundView(Refund refund) {
        return map("saleOrderItemRefundId", refund.id, "serviceCode", refund.serviceCode,
                "serviceCreateTime", Store.time(refund.created), "refundStatus", refund.status,
                "refundStatusName", refund.status == 7 ? done(refund) : REFUND_STATUS[refund.status], "refundType", refund.type,
                "refundTypeName", REFUND_TYPES[Math.max(0, Math.min(3, refund.type))], "refundAmount", refund.amount,
                "actualRefundAmount", refund.paid);
    }

    static <T> List<T> single(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private Orders() {
    }
}
