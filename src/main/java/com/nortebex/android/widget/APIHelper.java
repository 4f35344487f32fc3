/*
 * Runs an Rx Observable off the main thread and delivers its results to the given callback on the
 * Android main thread.
 */
package com.nortebex.android.widget;

import com.nortebex.android.APICallback;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class APIHelper {

    /**
     * 在新线程订阅 Observable，并在主线程回调 callback
     */
    public static <T> Subscription execute(Observable<T> api, APICallback<T> callback) {
        // The subscription is returned so the caller can unsubscribe later.
        return api
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
