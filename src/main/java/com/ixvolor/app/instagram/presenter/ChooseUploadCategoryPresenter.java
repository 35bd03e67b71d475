/*
 * Loads the upload categories from the Retrofit service and hands them to the view. getCategories
 * applies RxUtil's scheduler transformer and registers the subscription with addDisposable. A
 * response goes to handleData, and an error goes to onNetError. handleData forwards a list only
 * when resCode is 0 and data is non-null, and it reports any other code to the view with the
 * server's message.
 */
package com.ixvolor.app.instagram.presenter;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.instagram.contract.ChooseUploadCategory;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChooseUploadCategoryPresenter extends RxPresenter<ChooseUploadCategory.View> implements ChooseUploadCategory.Presenter {
    /**
     * Built once per presenter from RetrofitServiceFactory and reused for every request.
     */
    RetrofitInterface retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

    public ChooseUploadCategoryPresenter() {

    }

    @Override
    public void getCategories(int channelId, String sessionToken, String deviceTocken) {
        // The service takes the device token before the session token, the reverse of this
        // method's parameter order.
        addDisposable(retrofitInterface.getInstagramCategories(channelId, deviceTocken, sessionToken)
                .compose(RxUtil.schedulerHelper())
                .subscribe(new Consumer<ApiResponse<List<InstagramCategoryBean>>>() {
                               @Override
                               public void accept(@io.reactivex.annotations.NonNull ApiResponse<List<InstagramCategoryBean>> categoryBeanApiResponse) throws Exception {
                                   handleData(categoryBeanApiResponse);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                onNetError(throwable);
                            }
                        }));

    }

    /**
     * With resCode 0 but null data, neither updateCategories nor onError is called. Each item is
     * rebuilt as a new InstagramCategoryBean in the same order, so three categories give three new
     * beans and an empty list gives an empty update.
     */
    private void handleData(ApiResponse<List<InstagramCategoryBean>> response) {
        if (response.getResCode() == 0) {
            if (response.getData() != null) {
                List<InstagramCategoryBean> list = response.getData();
                List<InstagramCategoryBean> multiTypeBeans = new ArrayList<>();
                if (list != null) {
                    for (int i=0; i < list.size(); i++) {
                        InstagramCategoryBean categoryBean = new InstagramCategoryBean(response.getData().get(i));
                        multiTypeBeans.add(categoryBean);
                    }
                }
                mView.updateCategories(multiTypeBeans);
            }

        } else {
            mView.onError(response.getResCode(), response.getResMsg());
        }
    }

    @Override
    public void onNetError(Throwable e) {
        // Every network failure reaches the view as code 404 with a fixed message, whatever the
        // real cause; the throwable itself is only logged.
        mView.onError(404, "网络异常,真·无法连接到网络");
        LogUtil.e("ChooseUploadCategory", "网络异常", e);

    }
}
