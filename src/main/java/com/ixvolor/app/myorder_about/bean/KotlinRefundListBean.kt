/*
 * Holds a list of refund records, one per refunded item, with its status, type, amounts and
 * quantity. The list starts empty rather than null.
 */
package com.ixvolor.app.myorder_about.bean

import java.math.BigDecimal

class KotlinRefundListBean {

    var refundOrderList:List<RefundOrderListBean> = ArrayList()

    class RefundOrderListBean{

        var productId: Int = 0
        var specImg: String? = null
        var attributes: List<String>? = null
        var productName: String? = null
        var serviceCode: String? = null
        var promotionTag: String? = null
        var saleOrderItemRefundId: Int = 0
        var refundStatus:Int = 0
        var refundStatusName:String? = null
        var refundTypeName:String? = null
        // The two amounts are separate nullable values with no default, so either may be missing.
        var refundAmount:BigDecimal? = null
        var actualRefundAmount:BigDecimal? = null
        var refundType:Int = 0
        /**
         * 	退货数量
         */
        var refundItemQty: Int = 0
    }
}
