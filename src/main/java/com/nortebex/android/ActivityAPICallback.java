package com.nortebex.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortebex.android.activity.base.BaseActivity;

import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * An APICallback bound to an activity: once the activity is destroyed it unsubscribes, so none of
 * its callbacks runs on the dead screen.
 */
public abstract class ActivityAPICallback<T> extends APICallback<T> {

    private final BaseActivity mActivity;

    public ActivityAPICallback(BaseActivity activity) {
        mActivity = activity;
        final Application application = activity.getApplication();
        final Application.ActivityLifecycleCallbacks watcher = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == mActivity) {
                    unsubscribe();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        application.registerActivityLifecycleCallbacks(watcher);
        // the watcher goes once the call ends, however it ends
        add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                application.unregisterActivityLifecycleCallbacks(watcher);
            }
        }));
    }

    /**
     * A call started for an activity already destroyed is dropped at once.
     */
    @Override
    public void onStart() {
        if (mActivity.isActivityDestroyed()) {
            unsubscribe();
        }
    }
}
