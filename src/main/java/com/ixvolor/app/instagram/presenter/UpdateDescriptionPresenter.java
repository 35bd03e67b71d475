/*
 * Sends an edited description for an item and reports the server's verdict to the view. The method
 * packs the id and text into a JSON string and passes it to the Retrofit call along with the
 * Android channel constant and both tokens. RxUtil's scheduler transformer is applied before the
 * result is handled. A response code of 0 calls updateSuccess, and any other code goes to the
 * view's onError with the server message. Transport failures are routed to onNetError in
 * doOnError, and the subscription is handed to addDisposable.
 */
package com.ixvolor.app.instagram.presenter;

import com.google.gson.JsonElement;
import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.instagram.contract.UpdateDescription;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class UpdateDescriptionPresenter extends RxPresenter<UpdateDescription.View> implements UpdateDescription.Presenter {

    private RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

    @Override
    public void updateDesc(long id, String content, String sessionToken, String deviceToken) {
        // The map is serialised whole, so its keys become the JSON field names: id 42 with text
        // "hi" yields an object with "id":42 and "description":"hi".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("description", content);

        String paramJson = GsonTools.createGsonString(map);

        // The interface takes deviceToken before sessionToken, which is the reverse of this
        // method's parameter order, so keep the swap when editing either signature.
        Disposable disposable = retrofitInterface.updateDescription(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)
                .compose(RxUtil.schedulerHelper())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                })
                .subscribe(new Consumer<ApiResponse<JsonElement>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<JsonElement> jsonElementApiResponse) throws Exception {

                        LogUtil.e("updateDesc", GsonTools.createGsonString(jsonElementApiResponse));
                        // Only 0 counts as success; every other code, including positive ones, is
                        // passed to the view as an error.
                        if (jsonElementApiResponse.getResCode() == 0) {
                            mView.updateSuccess();
                        } else {
                            mView.onError(jsonElementApiResponse.getResCode(), jsonElementApiResponse.getResMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer, even an empty one, stops RxJava 2 from treating
                    // the failure as unhandled and passing it to its global error hook.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Already passed to onNetError in doOnError.
                    }
                });
        addDisposable(disposable);
    }
}
