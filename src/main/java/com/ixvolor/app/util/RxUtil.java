package com.ixvolor.app.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * For compose(): the request runs on the io scheduler and its result arrives on the main
     * thread.
     */
    public static <T> ObservableTransformer<T, T> schedulerHelper() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Emits the one item, then completes.
     */
    public static <T> Observable<T> create(T item) {
        return Observable.just(item);
    }
}
