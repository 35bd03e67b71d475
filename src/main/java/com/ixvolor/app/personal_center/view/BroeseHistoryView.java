/*
 * Pairs the browse-history screen with its presenter: each Presenter request is answered by the
 * View method of the same name, which receives the parsed bean.
 */
package com.ixvolor.app.personal_center.view;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.personal_center.bean.BrowseHistoryBean;

public interface BroeseHistoryView {

    interface View extends BaseView {
        void getBrowseHistory(BrowseHistoryBean browseHistoryBean);

        void productLike(IsFavoriteBean isFavoriteBean);
    }


    interface Presenter extends BasePresenter<View>{
        void getBrowseHistory(int currentPage, int pageSize, String sessionToken, String deviceToken);

        /**
         * paramJson is handed unchanged to the favourite request as its body.
         */
        void productLike(String sessionToken, String deviceToken, String paramJson);
    }

}
