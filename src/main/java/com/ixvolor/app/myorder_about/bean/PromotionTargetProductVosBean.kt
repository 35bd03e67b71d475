/*
 * Describes one product in a promotion target list: its identity, prices, stock, labels and screen
 * state such as selection and favorite. Most fields have non-null defaults, so unset values read
 * as empty strings, zero prices or empty lists.
 */
package com.ixvolor.app.myorder_about.bean

import com.ixvolor.app.bean.SignInfo
import java.math.BigDecimal

class PromotionTargetProductVosBean {
    /**
     * 商品id
     */
    var productId: Int = 0
    /**
     * 商品名
     */
    var productTitle: String = ""
    /**
     * 货号
     */
    var productCode: String = ""
    /**
     * 商品Logo
     */
    var productImg: String = ""
    var attributes:List<String> = ArrayList<String>()
    /**
     * Prices default to BigDecimal(0), so an unset price reads as zero, not null.
     */
    var sellPrice: BigDecimal = BigDecimal(0)
    /**
     * 原价 商品价格
     */
    var originalPrice: BigDecimal = BigDecimal(0)
    /**
     * 商品库存
     */
    var productStock: Int = 100
    /**
     * 限时活动时的商品标语
     */
    var prizeOrSlogan: String = ""
    /**
     * 限时活动时的商品描述信息
     */
    var icon: String = ""
    /**
     * 商品标签类型
     */
    var signs:List<SignInfo> = ArrayList<SignInfo>()
    /**
     * 是否收藏
     */
    var favorite: Boolean = false
    /**
     * 购物车数量
     */
    var productQty: Int = 1
    var originCountryId: Int = 0
    /**
     * 是否选中状态
     */
    var isSelected: Boolean = false
    /**
     * 活动id
     */
    var promotionId: Int = 0
    /**
     * 	营销标签
     */
    var promotionTag: String = ""

    var isOversea: Boolean = false
    /**
     * This is the only nullable field here, and it defaults to null.
     */
    var productStatus: Int? = null
}
