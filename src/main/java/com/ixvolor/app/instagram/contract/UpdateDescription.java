/*
 * Pairs view and presenter for changing an existing picture's description by its id; the view is
 * told only that the update succeeded.
 */
package com.ixvolor.app.instagram.contract;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;

public interface UpdateDescription {
    interface View extends BaseView {
        void updateSuccess();
    }

    interface Presenter extends BasePresenter<UpdateDescription.View> {
        void updateDesc(long instagramId, String desc, String sessionToken, String deviceToken);
    }
}
