package com.nortebex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.activity.product.ProductActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the screen tests share: a drawer item tapped on Home, a product screen once loaded, a text
 * shown, an analytics event as the stand-in server got it.
 */
public final class Screens {

    /** Opens Home, taps the drawer item and returns what Home started (null if nothing). */
    public static Intent fromDrawer(int itemId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The product screen of that product, once its details have loaded. */
    public static ActivityController<ProductActivity> product(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra(ProductActivity.EXTRA_PRODUCT_ID, id);
        ActivityController<ProductActivity> product = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        waitForText(product.get(), R.id.price_text);
        return product;
    }

    /** Idles the main looper until the text view shows some text. */
    public static void waitForText(final Activity activity, final int id) {
        ShopTestSupport.idleUntil(() -> ((TextView) activity.findViewById(id)).getText().length() > 0);
    }

    /** Whether the screen's window shows a text view with that text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The parameters of an analytics event the server got, of that id and with key = value;
     * waited for as for the main looper.
     */
    public static Map<String, String> analyticsEvent(final String id, final String key, final String value) {
        final Map<String, String> found = new HashMap<>();
        ShopTestSupport.idleUntil(() -> {
            for (String body : ShopTestSupport.server().analyticsEvents()) {
                JsonObject event = JsonParser.parseString(body).getAsJsonObject();
                JsonObject params = event.getAsJsonObject("params");
                if (id.equals(event.get("event").getAsString()) && params.has(key)
                        && value.equals(params.get(key).getAsString())) {
                    for (String k : params.keySet()) found.put(k, params.get(k).getAsString());
                    return true;
                }
            }
            return false;
        });
        return found;
    }
}
