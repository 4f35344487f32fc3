/*
 * A single Robolectric run that walks from StartActivity to HomeActivity, waits for Home's cards,
 * lays out the window, prints the visible texts and saves a PNG of the screen. Native graphics
 * mode makes draw produce real pixels for the screenshot. Each step depends on the one before: the
 * start button's intent builds Home, and printing and drawing happen only after the cards have
 * loaded.
 */
package com.nortebex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortebex.android.activity.StartActivity;
import com.nortebex.android.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in shop server in-process, then the app as a user first
 * meets it: the guide, its start button, Home. Prints what Home shows and writes
 * target/home.png. Not a test: surefire runs it only when asked, with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("shop stand-in at " + ShopTestSupport.server().baseUrl());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((ViewPager) start.findViewById(R.id.viewpager)).setCurrentItem(2);
        // After jumping to the third guide page, 1600 ms of main-looper time lets posted work and
        // the page change run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        start.findViewById(R.id.start_button).performClick();
        // Robolectric does not start the next screen itself, so the intent the click started is
        // taken from the shadow and used to build Home.
        Intent next = shadowOf(start).getNextStartedActivity();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The card list is looked up inside the view pager, not in the whole window.
        final RecyclerView cards = (RecyclerView) home.findViewById(R.id.viewpager).findViewById(R.id.recycler_view);
        // The cards come from the server, so the run waits until an adapter exists and holds at
        // least one item.
        ShopTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0;
            }
        });
        View root = home.getWindow().getDecorView();
        // The decor view is measured and laid out at its current size so that both print and draw
        // see final positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("== " + home.getClass().getSimpleName() + ": what the screen shows");
        print(root);

        // ARGB_8888 keeps full colour; for PNG the quality value 100 has no effect, since the
        // format is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream cannot be opened if the
        // target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/home.png");
    }

    /** The texts of the views shown on screen, in layout order. */
    private static void print(View view) {
        // isShown also checks every ancestor, so views inside a hidden parent are skipped along
        // with their children.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        // Empty texts are skipped; a ViewGroup is still walked after its own text check.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
