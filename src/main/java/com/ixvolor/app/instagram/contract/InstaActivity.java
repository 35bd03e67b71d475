/*
 * Pairs view and presenter for a topic screen: one call loads the topic itself, another loads its
 * works a page at a time, and each result goes to its own view method.
 */
package com.ixvolor.app.instagram.contract;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.model.InstaDetailBean;

import java.util.List;

public interface InstaActivity {
    interface View extends BaseView {
        void showTopic(InstaActivityBean instaActivityBean);
        void showTopicWorks(List<InstaDetailBean> works);
    }

    interface Presenter extends BasePresenter<InstaActivity.View> {
        void getInstagramTopic(int instagramActivityId, String sessionToken, String deviceToken );
        void getInstagramTopicWorks(int userId, int pageSize, int page, int instagramActivityId, String sessionToken, String deviceToken);
    }
}
