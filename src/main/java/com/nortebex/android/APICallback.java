package com.nortebex.android;

import com.nortebex.android.model.Error;

import rx.Subscriber;

/**
 * A subscriber to a shop API call: every failure arrives as a model Error in onAPIError.
 */
public abstract class APICallback<T> extends Subscriber<T> {

    /**
     * The shop's own error, or for a failure with no answer (no connection) an Error holding the
     * failure's message. onCompleted does not follow.
     */
    public abstract void onAPIError(Error error);

    @Override
    public void onError(Throwable e) {
        if (e instanceof APIError) {
            onAPIError(((APIError) e).getError());
        } else {
            onAPIError(new Error(e.getMessage()));
        }
    }
}
