/*
 * Exercises RxPresenter without Android: a recording view captures the last error passed to it.
 * The test checks how a network failure is mapped, that detaching disposes registered requests,
 * and that errors after detaching no longer reach the view.
 */
package com.ixvolor.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvolor.app.util.Constants;

import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class RxPresenterTest {

    /**
     * Keeps only the last code and message, so each assertion sees the most recent call.
     */
    static class RecordingView implements BaseView {
        int code;
        String message;

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    @Test
    public void aFailedRequestReachesTheViewAsTheNetworkErrorAndDetachingDisposesAndSilences() {
        RxPresenter<RecordingView> presenter = new RxPresenter<RecordingView>() {
        };
        RecordingView view = new RecordingView();
        presenter.attachView(view);

        // An IOException reaches the view as CONNECTION_TIMEOUT with the NET_ERROR message, not
        // with its own text.
        presenter.onNetError(new java.io.IOException("timeout"));
        assertEquals(Constants.CONNECTION_TIMEOUT, view.code);
        assertEquals(Constants.NET_ERROR, view.message);
        // A server error code passes through to the view unchanged.
        presenter.onError(40114, "expired");
        assertEquals(40114, view.code);

        Disposable request = Disposables.empty();
        presenter.addDisposable(request);
        // Detaching disposes what addDisposable registered; both later errors leave the code at
        // 40114.
        presenter.detachView();
        assertTrue(request.isDisposed());
        presenter.onError(500, "late");
        presenter.onNetError(new java.io.IOException("late"));
        assertEquals(40114, view.code);
    }
}
