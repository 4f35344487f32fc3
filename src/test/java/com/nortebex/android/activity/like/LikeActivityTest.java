/*
 * Signs in a fresh user, likes product p1 with its like button, likes p2 to p8 through the API and
 * likes showcase s2 from its menu. It then opens LikeActivity from the drawer and checks the row
 * counts of the product and showcase tabs. Unliking p1 and s2 the same way must leave seven
 * products and no showcase. Waiting is done by polling: waitForLikes watches the product's like
 * view and the first page of liked showcases, and list() searches the activity's fragments for the
 * tab's RecyclerView until its adapter reports the expected count.
 */
package com.nortebex.android.activity.like;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.AnalyticsUtils;
import com.nortebex.android.R;
import com.nortebex.android.Screens;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.activity.showcase.ShowCaseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Likes: what is liked on a product or a showcase shows in LikeActivity (opened from the drawer),
 * paged, and goes when unliked.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {

    @Before
    public void signIn() {
        // Clearing the stored user before signing in a new one means every test begins with a user
        // who has no likes.
        UserInfoStore.getInstance().removeUserInfo();
        ShopTestSupport.signInNewUser();
    }

    @Test
    public void likesFromProductAndShowcaseShowInLikeActivityAndUnlikesLeave() {
        final ProductActivity product = Screens.product("p1").get();
        product.findViewById(R.id.like_layout).performClick();
        // Likes made through the API, not the UI; with p1 that makes eight products, more than one
        // page.
        for (int i = 2; i <= 8; i++) ShopTestSupport.value(APIBuilder.create().favorite("p" + i, "Product"));
        // startFromOut only starts the activity; the test then builds ShowCaseDetailActivity from
        // the intent the application recorded.
        ShowCaseDetailActivity.startFromOut(RuntimeEnvironment.getApplication(), "s2", "Post");
        ShowCaseDetailActivity showcase = Robolectric.buildActivity(ShowCaseDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The favourite item is clicked only once the showcase has loaded, which is shown by its
        // type text being set.
        Screens.waitForText(showcase, R.id.type_text);
        shadowOf(showcase).clickMenuItem(R.id.menu_favorite);
        // Both likes are sent asynchronously; this waits for the product's like view to be
        // selected and for the API to list one liked showcase.
        waitForLikes(product, true, 1);
        // each like is also an analytics event
        assertNotNull(Screens.analyticsEvent(AnalyticsUtils.ID_PRODUCT_LIKE, "itemid", "p1").get("Viewtime"));
        assertEquals("Theme", Screens.analyticsEvent(AnalyticsUtils.ID_SHOWCASE_LIKE, "article_id", "s2").get("article_type"));

        // page 1 holds 6; the grid asks for page 2 as its end comes into view
        LikeActivity likes = openLikes();
        // Eight rows only appear after the second page has been fetched, so this also covers
        // paging.
        list(likes, LikeProductsFragment.class, 8);
        list(likes, LikeShowcaseListFragment.class, 1);

        // Tapping the same controls again unlikes, so the wait below expects the like view
        // unselected and no liked showcase.
        product.findViewById(R.id.like_layout).performClick();
        shadowOf(showcase).clickMenuItem(R.id.menu_favorite);
        waitForLikes(product, false, 0);
        // A new LikeActivity is opened because the earlier one loaded its lists before the
        // unlikes.
        likes = openLikes();
        // Seven: only p1 was unliked, and p2 to p8 remain.
        list(likes, LikeProductsFragment.class, 7);
        list(likes, LikeShowcaseListFragment.class, 0);
    }

    /**
     * Polls until the product's like state and the size of page 1 of liked showcases both match;
     * each poll makes an API call.
     */
    private static void waitForLikes(final ProductActivity product, final boolean productLiked, final int showcases) {
        ShopTestSupport.idleUntil(() -> product.findViewById(R.id.like_view).isSelected() == productLiked
                && ShopTestSupport.value(APIBuilder.create().likeShowcaseList(1)).getList().size() == showcases);
    }

    /**
     * Picks the like item from the drawer, checks that the intent targets LikeActivity, and builds
     * that activity from it.
     */
    private static LikeActivity openLikes() {
        Intent next = Screens.fromDrawer(R.id.menu_like);
        assertEquals(LikeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LikeActivity.class, next).setup().get();
    }

    /** The list of the tab's fragment, once it holds count rows. */
    private static void list(final LikeActivity likes, final Class<? extends Fragment> tab, final int count) {
        // A one-element holder, because the lambda cannot assign to a local variable.
        final RecyclerView[] list = new RecyclerView[1];
        ShopTestSupport.idleUntil(() -> {
            // The fragments are searched again on every poll, since the tab's fragment or its view
            // may not exist yet; the last match found is used.
            for (Fragment f : likes.getSupportFragmentManager().getFragments()) {
                // getContentView() is null until the fragment has inflated its content, so such
                // fragments are passed over.
                if (tab.isInstance(f) && ((BaseProgressFragment) f).getContentView() != null) {
                    list[0] = (RecyclerView) ((BaseProgressFragment) f).getContentView().findViewById(R.id.recycler_view);
                }
            }
            // A null adapter means the list is not bound yet; the count must match exactly, so too
            // many rows also keep the wait going.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        });
    }
}
