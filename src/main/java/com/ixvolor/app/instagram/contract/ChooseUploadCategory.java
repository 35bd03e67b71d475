/*
 * Pairs view and presenter for picking an upload category: the presenter loads categories for a
 * channel, and the view receives the list, then moves on or cancels.
 */
package com.ixvolor.app.instagram.contract;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;

import java.util.List;

public interface ChooseUploadCategory {
    interface View extends BaseView {
        void updateCategories(List<InstagramCategoryBean> categories);
        void nextStep();
        void cancel();
    }

    interface Presenter extends BasePresenter<ChooseUploadCategory.View> {
        void getCategories(int channelId, String sessionToken, String deviceTocken);
    }
}
