/*
 * Binds the InstaActivityDetail view contract to RxPresenter and adds no members of its own.
 */
package com.ixvolor.app.instagram.presenter;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.instagram.contract.InstaActivityDetail;

public class InstaActivityDetailPresenter extends RxPresenter<InstaActivityDetail.View> implements InstaActivityDetail.Presenter {
}
