/*
 * Sends the browse-history screen's requests for a page of viewed products and for a favourite
 * change to the server, and passes each parsed result back to the attached view. Both methods
 * build a Retrofit call on the one service made in the constructor and hand it to
 * HttpThreadLauncher with the handler, a parser type tag and this presenter. The success callback
 * casts the parsed object to the bean that matches that tag and calls the view method of the same
 * name through the inherited mView.
 */
package com.ixvolor.app.personal_center.presenter;

import android.os.Handler;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.personal_center.bean.BrowseHistoryBean;
import com.ixvolor.app.personal_center.view.BroeseHistoryView;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BrowseHistoryPresenter extends RxPresenter<BroeseHistoryView.View> implements BroeseHistoryView.Presenter {

    /**
     * Given by the creator and passed to HttpThreadLauncher with every call.
     */
    Handler handler;

    RetrofitInterface retrofitInterface;

    public BrowseHistoryPresenter(Handler handler) {
        this.handler = handler;
        // Created once, so both requests share one service instance.
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @Override
    public void getBrowseHistory(int currentPage, int pageSize, String sessionToken, String deviceToken) {
        Call<ResponseBody> call = retrofitInterface.getBrowseHistory(currentPage, pageSize, Constants.CHANNEL_ANDROID, sessionToken, deviceToken);
        // The type tag picks how the response body is parsed and must match the cast in onSuccess;
        // this presenter fills the slot that takes httpResponseErrorCallback in the activities.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_BROWSE_HISTORY, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                mView.getBrowseHistory((BrowseHistoryBean)object);
            }
        });
    }

    @Override
    public void productLike(String sessionToken, String deviceToken, String paramJson) {
        // The argument order differs from getBrowseHistory: session token, channel, JSON body,
        // then device token.
        Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                mView.productLike((IsFavoriteBean)object);
            }
        });
    }
}
