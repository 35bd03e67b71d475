/*
 * Loads a topic's details and a page of works for a category, each with one request through a
 * shared Retrofit service tracked by addDisposable. A resCode of 0 hands the data to the view. Any
 * other code passes the server's code and message to onError. Any error in the stream instead
 * reports a fixed code 404 with a fixed message and logs the throwable, rather than going through
 * onNetError.
 */
package com.ixvolor.app.instagram.presenter;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.instagram.contract.InstaActivity;
import com.ixvolor.app.instagram.model.InstaActivityBean;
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
import java.util.List;
import java.util.Map;

public class InstaActivityPresenter extends RxPresenter<InstaActivity.View> implements InstaActivity.Presenter {
    /**
     * A single instance is created in the constructor and used by both requests.
     */
    private RetrofitInterface retrofitInterface;

    public InstaActivityPresenter() {
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }


    /**
     * Sends only the topic id. The service call takes sessionToken before devicetoken, the reverse
     * of this method's parameter order.
     */
    @Override
    public void getInstagramTopic(int topicId, String devicetoken, String sessionToken) {

        Map<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.getInstagramTopicDetail(paramJson, Constants.CHANNEL_ANDROID, sessionToken, devicetoken)
                .compose(RxUtil.<ApiResponse<InstaActivityBean>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<InstaActivityBean>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<InstaActivityBean> instaActivityBeanApiResponse) throws Exception {
                        if (instaActivityBeanApiResponse.getResCode() == 0)
                            mView.showTopic(instaActivityBeanApiResponse.getData());
                        else
                            mView.onError(instaActivityBeanApiResponse.getResCode(), instaActivityBeanApiResponse.getResMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        // 404 here is a client-side code used for every stream error, including
                        // failures in the success consumer above, not a status read from the
                        // server.
                        mView.onError(404, "网络异常,真·无法连接到网络");
                        LogUtil.e("activity topic", "error", throwable);

                    }
                }));
    }

    /**
     * The category, sort type, start row and page size are sent unchanged, so the caller decides
     * paging and ordering.
     */
    @Override
    public void getInstagramTopicWorks(int categoryId, int sortType, int startRows, int pageSize, String devicetoken, String sessionToken) {

        Map<String, Object> map = new HashMap<>();
        map.put("categoryId", categoryId);
        map.put("sortType", sortType);
        map.put("startRows", startRows);
        map.put("pageSize", pageSize);
        String paramJson = GsonTools.createGsonString(map);

        addDisposable(retrofitInterface.getInstagramTopicWorks(paramJson, Constants.CHANNEL_ANDROID, sessionToken, devicetoken)
                .compose(RxUtil.<ApiResponse<List<InstaDetailBean>>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<List<InstaDetailBean>>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<List<InstaDetailBean>> instaDetailBeanApiResponse) throws Exception {
                        if (instaDetailBeanApiResponse.getResCode() == 0)
                            mView.showTopicWorks(instaDetailBeanApiResponse.getData());
                        else
                            mView.onError(instaDetailBeanApiResponse.getResCode(), instaDetailBeanApiResponse.getResMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                        // Failures are reported the same way as in getInstagramTopic, with a fixed
                        // 404 code and a fixed message.
                        mView.onError(404, "网络异常,真·无法连接到网络");
                        LogUtil.e("activity topic works", "error", throwable);
                    }
                }));

    }

}
