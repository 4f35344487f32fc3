/*
 * Builds one analytics event per call and posts it without waiting. Callers pass one of the ID_
 * constants with their own parameters, and send wraps them in an envelope that also names the app,
 * platform, version and user. It reads App.get(), which is only set in App.onCreate, so events can
 * be sent only after the application has started. Nothing is done with the answer, whether the
 * post succeeds or fails.
 */
package com.nortebex.android;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件: each event is posted as JSON to the analytics URL, BuildConfig.ANALYTICS_URL unless the
 * system property nortebex.analytics_url names another.
 */
public class AnalyticsUtils {

    public static final String ID_PRODUCT_SHARE = "product_share";
    public static final String ID_PRODUCT_LIKE = "product_like";
    public static final String ID_PRODUCT_BIG_IMAGE = "product_big_image";
    public static final String ID_PRODUCT_DETAILS = "product_details";
    public static final String ID_SEARCH_HINT = "search_hint";
    public static final String ID_SEARCH_KEYWORD = "search_keyword";
    public static final String ID_SHOWCASE_LIKE = "showcase_like";
    public static final String ID_SHOWCASE_DETAILS = "showcase_details";

    public static String getAnalyticsUrl() {
        // Read again on every call, so changing the property redirects the next event without a
        // restart.
        return System.getProperty("nortebex.analytics_url", BuildConfig.ANALYTICS_URL);
    }

    /**
     * Sent on its own thread; the outcome is not reported back.
     */
    public static void send(String eventId, HashMap<String, String> params) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", eventId);
        event.put("app", BuildConfig.APP_NAME);
        event.put("platform", BuildConfig.PLATFORM);
        event.put("version", BuildConfig.VERSION_NAME);
        // When signed out, this is the device id, which App creates and stores the first time it
        // is needed.
        event.put("user", App.get().getUserOrDeviceId());
        // The caller's map is nested as a JSON object under "params", so its keys never collide
        // with the envelope keys above.
        event.put("params", params);
        // A plain Gson is used rather than the snake-case one in APIBuilder, so the map keys go
        // out exactly as they were put.
        MyAsyncHTTPRequest.POST(getAnalyticsUrl(), new Gson().toJson(event), new MyAsyncHTTPRequestCallback() {
            @Override
            public void getBodyOnSuccess(InputStream responseStream) {
            }

            @Override
            public void getBodyOnFailed(InputStream responseStream) {
            }
        });
    }
}
