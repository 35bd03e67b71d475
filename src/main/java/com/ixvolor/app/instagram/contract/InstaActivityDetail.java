/*
 * Pairs a view that shows a detail with a presenter that declares no methods.
 */
package com.ixvolor.app.instagram.contract;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;

public interface InstaActivityDetail {
    interface View extends BaseView {
        void showDetail();
    }

    interface Presenter extends BasePresenter<InstaActivityDetail.View> {

    }
}
