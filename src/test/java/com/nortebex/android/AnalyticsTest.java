/*
 * Robolectric tests that drive real screens against the server from ShopTestSupport and then
 * check, through Screens.analyticsEvent, that each action produced an event with the expected id
 * and parameter. Before every test the user is signed out. A third test posts to a port where
 * nothing listens and expects the failure callback.
 */
package com.nortebex.android;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.activity.product.ProductImagesActivity;
import com.nortebex.android.activity.product.SearchActivity;
import com.nortebex.android.activity.product.SearchProductsActivity;
import com.nortebex.android.activity.showcase.ShowCaseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics: the events of the product, search and showcase screens reach the analytics server
 * with their parameters (the like events: LikeActivityTest); the statistics reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Runs before each test; with the stored user removed, requests go out signed out, which is
     * why the report pattern below expects userName:null.
     */
    @Before
    public void signOut() {
        ShopTestSupport.server();
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void productSearchAndShowcaseEventsReachTheAnalyticsServer() {
        ActivityController<ProductActivity> controller = Screens.product("p3");
        ProductActivity product = controller.get();
        // Share must start a chooser intent and log a share event whose Viewtime parameter parses
        // as a non-negative number.
        product.findViewById(R.id.share_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(product).getNextStartedActivity().getAction());
        String viewTime = Screens.analyticsEvent(AnalyticsUtils.ID_PRODUCT_SHARE, "itemid", "p3").get("Viewtime");
        assertTrue(Long.parseLong(viewTime) >= 0);
        ((ViewPager) product.findViewById(R.id.image_view_paper)).getChildAt(0).performClick();
        // Tapping the first image page must open ProductImagesActivity and log the big-image
        // event.
        assertEquals(ProductImagesActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        Screens.analyticsEvent(AnalyticsUtils.ID_PRODUCT_BIG_IMAGE, "itemid", "p3");
        // The details event is checked only after pause, stop and destroy, so it is expected once
        // the screen closes.
        controller.pause().stop().destroy();
        Screens.analyticsEvent(AnalyticsUtils.ID_PRODUCT_DETAILS, "Product_ID", "p3");

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.keywords_layout);
        // The hot words arrive from the server, so the test waits until at least one word view
        // exists before reading its text.
        ShopTestSupport.idleUntil(() -> hotWords.getChildCount() > 0);
        String word = ((TextView) hotWords.getChildAt(0)).getText().toString();
        hotWords.getChildAt(0).performClick();
        assertEquals(SearchProductsActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // One tap on a hot word must log both a hint event and a keyword event carrying the same
        // word.
        Screens.analyticsEvent(AnalyticsUtils.ID_SEARCH_HINT, "Hint", word);
        Screens.analyticsEvent(AnalyticsUtils.ID_SEARCH_KEYWORD, "Keyword", word);

        // The intent that startFromOut sends through the application is picked up from its shadow,
        // so the screen is built with the same extras.
        ShowCaseDetailActivity.startFromOut(RuntimeEnvironment.getApplication(), "s1", "Theme");
        ActivityController<ShowCaseDetailActivity> showcase = Robolectric.buildActivity(ShowCaseDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Screens.waitForText(showcase.get(), R.id.type_text);
        showcase.pause().stop().destroy();
        // The expected title is fetched through APIBuilder for the same theme and id rather than
        // written into the test.
        String title = ShopTestSupport.value(APIBuilder.create().getShowcase("Theme", "s1")).getDetails().getTitle();
        Screens.analyticsEvent(AnalyticsUtils.ID_SHOWCASE_DETAILS, "article_title", title);
    }

    @Test
    public void statisticReportPostsItsPairsAndRefusesUnequalCounts() {
        // Two keys against three values must be refused with false.
        assertFalse(ActivityStatisticReporter.sendReport("start", new String[]{"odd", "pair"}, new String[]{"1", "2", "3"}));
        assertTrue(ActivityStatisticReporter.sendReport("start", new String[]{"screen", "seconds"}, new String[]{"home", "12"}));
        // Expected format: activityID, userName and time first, then each key:value pair in order,
        // all joined by "&"; for example screen home and seconds 12 give
        // "...&screen:home&seconds:12".
        ShopTestSupport.idleUntil(() -> ShopTestSupport.server().statisticReports().stream()
                .anyMatch(report -> report.matches("activityID:start&userName:null&time:\\d+&screen:home&seconds:12")));
        // The refused report must never have been sent, so no stored report contains its first
        // key.
        for (String report : ShopTestSupport.server().statisticReports()) assertFalse(report.contains("odd:"));
    }

    @Test
    public void aPostThatReachesNoServerReportsFailure() throws Exception {
        // Binding port 0 takes a free port; closing it leaves a port with nothing listening, so
        // the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        final CountDownLatch failed = new CountDownLatch(1);
        MyAsyncHTTPRequest.POST("http://127.0.0.1:" + closed.getLocalPort() + "/", "k:v", new MyAsyncHTTPRequestCallback() {
            @Override
            public void getBodyOnSuccess(InputStream responseStream) {
            }

            @Override
            public void getBodyOnFailed(InputStream responseStream) {
                failed.countDown();
            }
        });
        // Passes only if the failure callback runs within 10 seconds; the success callback does
        // nothing.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }
}
