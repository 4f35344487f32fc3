/*
 * Observable that runs its work on a new thread and delivers results on the Android main thread.
 */
package com.nortebex.android;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class APIObservable<T> extends Observable<T> {
    protected APIObservable(OnSubscribe f) {
        super(f);
    }

    /**
     * The returned Subscription lets the caller stop further deliveries.
     */
    public final Subscription callBack(APICallback<? super T> callback) {
        return subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
