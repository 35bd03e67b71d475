package com.ixvolor.app.base;

import io.reactivex.disposables.Disposable;

/**
 * Presenter bound to one view of type T. It holds subscriptions until disposeAll.
 */
public interface BasePresenter<T extends BaseView> {

    /**
     * 依附View
     * @param view
     */
    void attachView(T view);

    /**
     * 取消依附
     */
    void detachView();

    /**
     * 添加订阅
     * @param disposable
     */
    void addDisposable(Disposable disposable);

    /**
     * 取消订阅
     */
    void disposeAll();
}
