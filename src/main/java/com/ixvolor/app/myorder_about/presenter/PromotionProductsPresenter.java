/*
 * Pages through the products of one promotion and toggles a product's favorite state for
 * PromotionProductsView.View. Like the invoice presenter, it sends Retrofit Calls through
 * HttpThreadLauncher with the Handler from the constructor and casts the parsed result inside a
 * success callback. The product callback chooses between a list update and the empty-state
 * callback based on the page number and the list size.
 */
package com.ixvolor.app.myorder_about.presenter;

import android.os.Handler;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.myorder_about.impl.PromotionProductsView;
import com.ixvolor.app.personal_center.bean.PromotionProductsBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PromotionProductsPresenter extends RxPresenter<PromotionProductsView.View> implements PromotionProductsView.Presenter {

    RetrofitInterface retrofitInterface;
    Handler handler;

    public  PromotionProductsPresenter(Handler handler){
        this.handler=handler;
        retrofitInterface= RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @Override
    public void getPromotionProducts(int promotionType, int promotionId, int currentPage, int pageSize,int sortColumn,int sortType,
                                     String sessionToken, String deviceId) {
        LogUtil.e("--------------","currentPage = "+currentPage);
        Call<ResponseBody> call=retrofitInterface.getPromotionProducts(promotionType, promotionId, currentPage, pageSize,sortColumn,sortType,Constants.CHANNEL_ANDROID,sessionToken,deviceId);
        // Unlike the other calls, the parser type here is a literal number. Whatever it selects
        // must produce a PromotionProductsBean for the cast below.
        HttpThreadLauncher.execute(handler, call, 94, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                PromotionProductsBean promotionProductsBean= (PromotionProductsBean) result;

                // A null bean or a null product list is treated the same as finding no products.
                if (promotionProductsBean != null && promotionProductsBean.getPromotionProductVos() != null) {
                    LogUtil.e("--------------","promotionProductsBean = "+promotionProductsBean.getPromotionProductVos().toString());
                    // Only an empty first page shows the empty state. For example, currentPage 1
                    // with 0 items calls promotionProductsNothing, while currentPage 3 with 0
                    // items passes the bean on. The view must therefore detect the end of paging
                    // itself.
                    if (currentPage==1 && promotionProductsBean.getPromotionProductVos().size()==0){
                        mView.promotionProductsNothing();
                    }else {
                        mView.promotionProducts(promotionProductsBean);
                    }
                }else {
                    mView.promotionProductsNothing();
                }

            }
        });
    }

    @Override
    public void productLike(String sessionToken, String deviceId, String productJsonParam) {
        // productJsonParam is forwarded as-is. The callback casts the result to IsFavoriteBean,
        // which TYPE_IS_FAVORITE_PRODUCT must produce.
        Call<ResponseBody> call=retrofitInterface.favoriteProduct(sessionToken,Constants.CHANNEL_ANDROID,productJsonParam,deviceId);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                IsFavoriteBean isFavoriteBean= (IsFavoriteBean) result;
                mView.productLike(isFavoriteBean);

            }
        });
    }
}
