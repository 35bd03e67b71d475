/*
 * Pairs view and presenter for one picture's detail: loading it, setting like and collect,
 * reporting it with a reason code and deleting it, each call taking the session and device tokens.
 * The view hears back about the loaded detail, a finished report and a finished delete.
 */
package com.ixvolor.app.instagram.contract;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.instagram.model.InstaDetailBean;

public interface InstaDetail {
    interface View extends BaseView {
        void updateInstaDetail(InstaDetailBean instaDetailBean);

        void reportSuccess();

        void deleteSuccess();
    }

    interface Presenter extends BasePresenter<InstaDetail.View> {
        void getInstaDetail(long instagramId, String sessionToken, String deviceToken);

        void thumbInsta(long instagramId, boolean thumb, String sessionToken, String deviceToken);

        void collectInsta(long instagramId, boolean collect, String sessionToken, String deviceToken);

        void reportInsta(long instaId, int dealWithReason, String sessionToken, String deviceToken);

        void deleteInsta(long deleteId, String sessionToken, String deviceToken);
    }
}
