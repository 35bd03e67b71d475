/*
 * Contract for a paged promotion product list with favorite toggling. Results arrive either as a
 * populated bean or through a separate empty-state callback.
 */
package com.ixvolor.app.myorder_about.impl;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.personal_center.bean.PromotionProductsBean;

public interface PromotionProductsView {

    interface View extends BaseView{
        void promotionProducts(PromotionProductsBean promotionProductsBean);
        /**
         * PromotionProductsPresenter calls this when the response has no list, or when the first
         * page is empty.
         */
        void promotionProductsNothing();
        void productLike(IsFavoriteBean isFavoriteBean);
    }

    interface Presenter extends BasePresenter<View> {
        void getPromotionProducts(int promotionType, int promotionId, int currentPage,
                                  int pageSize,int sortColumn,int sortType,String sessionToken,String deviceId);
        void productLike(String sessionToken,String deviceId,String productJsonParam);
    }
}
