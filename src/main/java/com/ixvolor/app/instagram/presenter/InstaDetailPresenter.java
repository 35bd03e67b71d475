/*
 * Performs single-post actions, each as one request through a shared Retrofit service tracked with
 * addDisposable. Every response with a nonzero resCode goes to the view's onError with the
 * server's code and message, and every stream error goes to onNetError. On success, loading
 * updates the view with the post, and report and delete call their own view callbacks. A like
 * change is also posted on FavoriteWorkBus, while a collect change is only logged.
 */
package com.ixvolor.app.instagram.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.eventbus.FavoriteWorkBus;
import com.ixvolor.app.eventbus.FavoriteWorkEvent;
import com.ixvolor.app.instagram.contract.InstaDetail;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class InstaDetailPresenter extends RxPresenter<InstaDetail.View> implements InstaDetail.Presenter {


    /**
     * Package-private and created once in the constructor. Every request in this class goes
     * through it.
     */
    RetrofitInterface retrofitInterface;


    public InstaDetailPresenter() {
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

    }


    /**
     * Sends the post id and passes the response to handleInstaDetail. The service call takes
     * devicetoken before sessionToken.
     */
    @Override
    public void getInstaDetail(long id, String sessionToken, String devicetoken) {

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.getInstaDetail(paramJson, Constants.CHANNEL_ANDROID, devicetoken, sessionToken)
                .compose(RxUtil.<ApiResponse<InstaDetailBean>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<InstaDetailBean>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<InstaDetailBean> instaDetailBeanApiResponse) throws Exception {
                        handleInstaDetail(instaDetailBeanApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));
    }

    /**
     * Encodes like as type 1 and unlike as type 0. The service call takes sessionToken before
     * devicetoken.
     */
    @Override
    public void thumbInsta(long id, boolean like, String sessionToken, String devicetoken) {


        Map<String, Object> map = new HashMap<>();
        map.put("instagramId", id);
        if (like) {
            map.put("type", 1);
        } else {
            map.put("type", 0);
        }
        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.likeInsta(paramJson, Constants.CHANNEL_ANDROID, sessionToken, devicetoken)
                .compose(RxUtil.<ApiResponse<JsonObject>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<JsonObject>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<JsonObject> jsonObjectApiResponse) throws Exception {
                        if (jsonObjectApiResponse.getResCode() != 0) {
                            mView.onError(jsonObjectApiResponse.getResCode(), jsonObjectApiResponse.getResMsg());
                        } else {
                            LogUtil.i("jsonObject like", GsonTools.createGsonString(jsonObjectApiResponse));
                            // The event is posted only after the server accepts the change, and it
                            // carries the same like flag that was sent.
                            FavoriteWorkBus.getDefault().post(new FavoriteWorkEvent((int) id, like));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));
    }

    /**
     * Encodes collect as 1 and uncollect as 0. On success the result is only logged and the view
     * gets no callback, so the view must update its own state.
     */
    @Override
    public void collectInsta(long id, boolean collect, String sessionToken, String devicetoken) {

        Map<String, Object> map = new HashMap<>();
        map.put("instagramId", id);
        if (collect) {
            map.put("collect", 1);
        } else {
            map.put("collect", 0);
        }
        String paramJson = GsonTools.createGsonString(map);
        LogUtil.e("request", paramJson);
        addDisposable(retrofitInterface.collectInsta(paramJson, Constants.CHANNEL_ANDROID, sessionToken, devicetoken)
                .compose(RxUtil.<ApiResponse<JsonObject>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<JsonObject>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<JsonObject> jsonObjectApiResponse) throws Exception {
                        if (jsonObjectApiResponse.getResCode() != 0) {
                            mView.onError(jsonObjectApiResponse.getResCode(), jsonObjectApiResponse.getResMsg());
                        } else {
                            LogUtil.i("jsonObject collect", GsonTools.createGsonString(jsonObjectApiResponse));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));
    }

    /**
     * The reason code is sent unchanged. Only resCode 0 calls reportSuccess.
     */
    @Override
    public void reportInsta(long id, int reason, String sessionToken, String devicetoken) {

        Map<String, Object> map = new HashMap<>();
        map.put("instagramId", id);
        map.put("reason", reason);
        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.reportInsta(paramJson, Constants.CHANNEL_ANDROID, devicetoken, sessionToken)
                .compose(RxUtil.<ApiResponse<JsonElement>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<JsonElement>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<JsonElement> jsonElementApiResponse) throws Exception {
                        if (jsonElementApiResponse.getResCode() == 0) {
                            mView.reportSuccess();
                        } else {
                            mView.onError(jsonElementApiResponse.getResCode(), jsonElementApiResponse.getResMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        onNetError(throwable);

                    }
                }));
    }

    /**
     * The request sends the post id under the key id, not instagramId as the other actions do. The
     * response is logged before its resCode is checked.
     */
    @Override
    public void deleteInsta(long id, String sessionToken, String devicetoken) {

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.deleteInsta(paramJson, Constants.CHANNEL_ANDROID, devicetoken, sessionToken)
                .compose(RxUtil.<ApiResponse<JsonElement>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<JsonElement>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<JsonElement> jsonElementApiResponse) throws Exception {
                        LogUtil.e("delete", GsonTools.createGsonString(jsonElementApiResponse));
                        if (jsonElementApiResponse.getResCode() != 0) {
                            mView.onError(jsonElementApiResponse.getResCode(), jsonElementApiResponse.getResMsg());
                        } else {
                            mView.deleteSuccess();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        onNetError(throwable);
                    }
                }));
    }

    /**
     * A nonzero resCode ends with onError. Only resCode 0 logs the response and passes its data to
     * updateInstaDetail.
     */
    private void handleInstaDetail(ApiResponse<InstaDetailBean> instaDetailBeanApiResponse) {
        if (instaDetailBeanApiResponse.getResCode() != 0) {
            mView.onError(instaDetailBeanApiResponse.getResCode(), instaDetailBeanApiResponse.getResMsg());
            return;
        }
        LogUtil.e("instaDetail", GsonTools.createGsonString(instaDetailBeanApiResponse));
        mView.updateInstaDetail(instaDetailBeanApiResponse.getData());
    }
}
