package com.ixvolor.app.product_details.view;

import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.product_details.bean.ProductInformationsBean;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;

/**
 * Callbacks that deliver product-details results to the screen. Each get* method hands over loaded
 * data, and the matching getNone* method reports that no comments or related products were
 * returned.
 */
public interface ProductDetailsView {

    void productDetailsLose();

    void getProductSpec(ProductStandardsBean standardsBean);

    void getNoneProductComment();

    void getProductComment(ProductCommentBean productCommentBean);

    void getNoneRelateProduct();

    void getRelatedProduct(ProductBean productBean);

    void getProductInformations(ProductInformationsBean productInformationsBean);

    void getProductDetailsInfo(ProductMainInfoBean productMainInfoBean);

    void addToShoppingCart();

    void addToShoppingCartFail(String message);

    /**
     * Reports the favourite state together with a flag saying whether it follows a change made by
     * the user rather than the initial query.
     */
    void productFavoriteState(boolean isFavorite,boolean changeAction);

    void packData(Object object);
}
