package com.nortebex.android;

import android.os.Looper;

import com.nortebex.android.model.Error;
import com.nortebex.android.model.UserInfo;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.stub.shop.ShopServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests against the stand-in shop server: one server for the test run, started in-process on
 * a free port with the app pointed at it (call server() before APIBuilder.create()); calls made
 * through APIHelper as the screens make them, waited for on the main looper.
 */
public final class ShopTestSupport {

    private static ShopServer sServer;
    private static int sAccounts;

    /**
     * The running server; the first call starts it and sets nortebex.base_url / analytics_url /
     * statistics_url.
     */
    public static synchronized ShopServer server() {
        if (sServer == null) {
            try {
                sServer = ShopServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** What a call handed its callback. */
    public static class Result<T> {
        public T value;
        public Error error;
        public boolean done;
    }

    /** Runs the call with APIHelper.execute and idles the main looper until its callback ends. */
    public static <T> Result<T> call(Observable<T> api) {
        final Result<T> result = new Result<>();
        APIHelper.execute(api, new APICallback<T>() {
            @Override
            public void onAPIError(Error error) {
                result.error = error;
                result.done = true;
            }

            @Override
            public void onCompleted() {
                result.done = true;
            }

            @Override
            public void onNext(T value) {
                result.value = value;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done;
            }
        });
        return result;
    }

    /** The call's answer; fails the test on an error. */
    public static <T> T value(Observable<T> api) {
        Result<T> result = call(api);
        if (result.error != null) fail("API error: " + result.error.getMessage());
        return result.value;
    }

    /** Idles the main looper (where callbacks are delivered) until done holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting on the main looper");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number no account has yet. */
    public static synchronized String newPhone() {
        return String.format("139%08d", ++sAccounts);
    }

    /** Signs up a new account (phone, password "secret1") and keeps it as the app's user. */
    public static UserInfo signInNewUser() {
        server();
        String phone = newPhone();
        value(APIBuilder.create().getVerifyCode(phone, null, "signup"));
        UserInfo user = value(APIBuilder.create().signUp(phone, null, "secret1", server().verifyCode(phone), null));
        assertNotNull(user.getToken());
        UserInfoStore.getInstance().saveUserInfo(user);
        return user;
    }
}
