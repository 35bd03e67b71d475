/*
 * Models an order detail as a header and two item lists. The header holds codes, receiver data and
 * amounts. One list holds the items not yet shipped, and the other holds the parcels, each parcel
 * with its own items. Parcel items reuse the unshipped-item type by subclassing it, so both lists
 * expose the same product, price and refund accessors. Every field is private and has only a
 * getter, so the values are fixed once the object is populated.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * An order (v1/order/getDetail). orderStatus: 0 unpaid, 1 to ship, 2 partly shipped, 3 shipped,
 * 4 done; changedAmountType 1 lowers and 2 raises the price by changedAmount.
 */
public class OrderDetailBean {
    private String orderCode;
    private int orderStatus;
    private String orderCreateTimeFormat;
    /**
     * Seconds left to pay, as an int; nothing here clamps it, so a countdown built on it must stop
     * at zero itself.
     */
    private int leftPaySeconds;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    /**
     * Amounts are BigDecimal and stay null when missing, so any arithmetic on them needs a null
     * check first.
     */
    private BigDecimal orderAmount;
    private BigDecimal deliveryFee;
    private BigDecimal couponAmount;
    private BigDecimal changedAmount;
    /**
     * Only meaningful together with changedAmount. For example, type 1 with changedAmount 5.00
     * means the price ends up 5.00 lower.
     */
    private int changedAmountType;
    private boolean isComment;
    private InvoiceInfoInOrderBean invoiceInfo;
    /**
     * Null when absent; the order's items are split between this list and the item lists inside
     * packages.
     */
    private List<UnShipOutOrderItemsBean> unShipOutOrderItems;
    private List<PackagesBean> packages;

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderCreateTimeFormat() {
        return orderCreateTimeFormat;
    }

    public int getLeftPaySeconds() {
        return leftPaySeconds;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public BigDecimal getDeliveryFee() {
        return deliveryFee;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public BigDecimal getChangedAmount() {
        return changedAmount;
    }

    public int getChangedAmountType() {
        return changedAmountType;
    }

    public boolean isIsComment() {
        return isComment;
    }

    public InvoiceInfoInOrderBean getInvoiceInfo() {
        return invoiceInfo;
    }

    public List<UnShipOutOrderItemsBean> getUnShipOutOrderItems() {
        return unShipOutOrderItems;
    }

    public List<PackagesBean> getPackages() {
        return packages;
    }

    /**
     * One order line with its refund state. refund, refundAvailable and refundStatus are
     * independent fields, so a screen that shows refund actions must read each of them separately.
     */
    public static class UnShipOutOrderItemsBean {
        private int productId;
        private int saleOrderItemId;
        private String productTitle;
        private String specImg;
        private List<String> attributes;
        private BigDecimal sellPrice;
        private int productQty;
        private String promotionTag;
        private boolean deliveryed;
        private boolean refund;
        private boolean refundAvailable;
        private int refundStatus;
        private String refundStatusName;
        /**
         * Id of the refund record for this line, kept apart from saleOrderItemId; it reads 0, the
         * int default, when no value is set.
         */
        private int saleOrderItemRefundId;

        public int getProductId() {
            return productId;
        }

        public int getSaleOrderItemId() {
            return saleOrderItemId;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getSpecImg() {
            return specImg;
        }

        public List<String> getAttributes() {
            return attributes;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public int getProductQty() {
            return productQty;
        }

        public String getPromotionTag() {
            return promotionTag;
        }

        public boolean isDeliveryed() {
            return deliveryed;
        }

        public boolean isRefund() {
            return refund;
        }

        public boolean isRefundAvailable() {
            return refundAvailable;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public String getRefundStatusName() {
            return refundStatusName;
        }

        public int getSaleOrderItemRefundId() {
            return saleOrderItemRefundId;
        }
    }

    /**
     * One shipment: a carrier name, a logistics object that holds only an action string, and the
     * items in the parcel.
     */
    public static class PackagesBean {
        private int deliveryOrderId;
        private String deliveryCompanyName;
        private OrderLogisticInfoVoBean orderLogisticInfoVo;
        private List<OrderItemsBean> orderItems;

        public int getDeliveryOrderId() {
            return deliveryOrderId;
        }

        public String getDeliveryCompanyName() {
            return deliveryCompanyName;
        }

        public OrderLogisticInfoVoBean getOrderLogisticInfoVo() {
            return orderLogisticInfoVo;
        }

        public List<OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        /**
         * Holds only the action code of the parcel's logistics state.
         */
        public static class OrderLogisticInfoVoBean {
            private String action;

            public String getAction() {
                return action;
            }
        }

        /** The same item, once it is in a parcel. */
        public static class OrderItemsBean extends UnShipOutOrderItemsBean {
        }
    }
}
