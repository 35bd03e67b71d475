/*
 * Declares the contract between a promotion or redemption product screen and its presenter. The
 * View receives results, flags and failure messages, and the Presenter issues the requests. Every
 * Presenter method takes a session token and a device token. BasePresenter is bound to this View
 * type.
 */
package com.ixvolor.app.myorder_about.impl

import com.ixvolor.app.base.BasePresenter
import com.ixvolor.app.base.BaseView
import com.ixvolor.app.bean.IsFavoriteBean
import com.ixvolor.app.myorder_about.bean.KotlinRedemptionTargetProductBean
import com.ixvolor.app.personal_center.bean.PromotionProductsBean

interface KotlinRedemptionProductsView {
    interface View : BaseView {
        fun promotionProducts(promotionProductsBean: PromotionProductsBean)
        /**
         * Callbacks carry a result object, a Boolean flag or a failure message, and two callbacks
         * report empty results.
         */
        fun addToShoppingCart(isshow: Boolean)
        fun promotionProductsNothing()
        fun productLike(isFavoriteBean: IsFavoriteBean)
        fun addToShoppingCartFail(resMsg: String)
        fun redemptionProductsData(kotlinRedemptionTargetProductBean: KotlinRedemptionTargetProductBean)
        fun showNoDataView()
    }
    interface Presenter:BasePresenter<View>{
        /**
         * Paging and sorting arrive as plain Ints, and this interface enforces no range on them.
         */
        fun getPromotionProducts(promotionType: Int
                                 , promotionId: Int, currentPage: Int
                                 , pageSize: Int, sortColumn: Int
                                 , sortType: Int, sessionToken: String
                                 , deviceToken: String)
        fun addToShoppingCart(paramJson:String, sessionToken:String, deviceToken:String)
        fun getRedemptionProductsData( promotionType:Int, promotionId:Int, sessionToken:String, deviceToken:String)
        fun productLike(sessionToken: String, deviceToken: String, paramJson: String)
        /**
         * Like addToShoppingCart and productLike, this takes a prebuilt JSON string, so the caller
         * builds the request body.
         */
        fun cartAddBatch(shoppingCartParamJson:String,sessionToken:String,deviceToken:String)

    }

}
