/*
 * Pairs view and presenter for publishing a picture from a Uri with a description and category id,
 * either plainly or under a topic; the view gets the published item back.
 */
package com.ixvolor.app.instagram.contract;

import android.net.Uri;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.instagram.model.InstaDetailBean;

public interface EditDescription {
    interface View extends BaseView {
        void onPublishSuccess(InstaDetailBean instaDetailBean);
    }

    interface Presenter extends BasePresenter<EditDescription.View> {
        void publish(Uri uri, String description, int categoryId, String  token, String  messagetoken);
        void publishWithTopic(Uri uri, String description, int categoryId, String  token, String  messagetoken);
    }
}
