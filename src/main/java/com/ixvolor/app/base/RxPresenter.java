package com.ixvolor.app.base;

import com.ixvolor.app.retrofit.HttpResponseErrorCallback;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters. It holds the attached view in mView and the running subscriptions;
 * detaching drops both, so no result reaches a view that is gone. As the error callback handed to
 * HttpThreadLauncher it passes HTTP errors on to the view.
 */
public abstract class RxPresenter<T extends BaseView> implements BasePresenter<T>, HttpResponseErrorCallback {

    protected T mView;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(T view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        disposeAll();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void disposeAll() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * A request that got no answer reaches the view as code 40400 with the network message that
     * MVPActivity shows as "网络异常".
     */
    public void onNetError(Throwable e) {
        LogUtil.e(getClass().getSimpleName(), Constants.NET_ERROR, e);
        if (mView != null) {
            mView.onError(Constants.CONNECTION_TIMEOUT, Constants.NET_ERROR);
        }
    }

    @Override
    public void onError(int code, String error) {
        if (mView != null) {
            mView.onError(code, error);
        }
    }
}
