/*
 * Covers the showcase feature: parsing a ShowCase from JSON, the home timeline's paging and card
 * taps, and the card detail opened by card or by id. It also covers a timeline row rebound with
 * different images, and the topic, column and brand-story screens. Tests start signed out through
 * signOut, so liking on the detail screen asks for sign-in; the last test signs in first so that
 * likes reach the server. Cards are fetched straight from the server through APIBuilder and
 * ShopTestSupport.value. Each screen is then expected to show that card's title, URL, body, like
 * count and product count.
 */
package com.nortebex.android.activity.showcase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.SignInActivity;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.model.ShowCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.nortebex.android.activity.BrowseTestSupport.next;
import static com.nortebex.android.activity.BrowseTestSupport.requests;
import static com.nortebex.android.activity.BrowseTestSupport.titles;
import static com.nortebex.android.activity.BrowseTestSupport.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The showcase timeline, a type's list, the card detail with like and share, and the topic,
 * column and brand-story screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseJobsTest {

    @Before
    public void signOut() {
        ShopTestSupport.server();
        UserInfoStore.getInstance().removeUserInfo();
    }

    @Test
    public void aProductGroupWithoutProductsAddsNoneToTheBestProducts() {
        // The first group has no products key, and parsing must drop it rather than count it,
        // which leaves one best-product group.
        ShowCase showCase = new Gson().fromJson(
                "{\"bestProducts\": [{\"groupName\": \"外套\"}, {\"groupName\": \"衬衫\", \"products\": [{\"id\": \"p7\"}]}]}", ShowCase.class);
        assertEquals(1, showCase.getBestProductList().size());
    }

    @Test
    public void timelinePagesOnScrollAndItsCardsOpenDetailAndTypeList() {
        // The page-3 count is taken before the timeline loads, so any request the timeline makes
        // for page 3 shows as a difference.
        int before = requests("/showcases?page=3");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // The timeline list lives in the view of the home pager's first fragment.
        final RecyclerView list = (RecyclerView) ((HomeActivity.PagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        ShopTestSupport.idleUntil(() -> list.getAdapter() != null);
        // Four scrolls, each followed by an idle pass, give the timeline repeated chances to
        // request more than its two pages.
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, 5000);
            ShopTestSupport.idleUntil(() -> true);
        }
        // 7 cards on 2 pages; page 3 is never asked for
        waitForCount(list, 7);
        assertEquals(before, requests("/showcases?page=3"));

        // findViewHolderForAdapterPosition returns null for rows without a view, so the list is
        // scrolled back before the first card is read.
        list.scrollToPosition(0);
        ShopTestSupport.idleUntil(() -> true);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        card.performClick();
        // A card tap passes the whole card under show_case, and the first timeline card is s1.
        ShowCase shown = next(home, ShowCaseDetailActivity.class).getParcelableExtra("show_case");
        assertEquals("s1", shown.getCardId());
        // The card's flag opens the list for that card's type. Here that is the topic list, titled
        // from R.string.topic, with two cards.
        card.findViewById(R.id.flag_view).performClick();
        Intent typeList = next(home, ShowcaseActivity.class);

        ShowcaseActivity themes = Robolectric.buildActivity(ShowcaseActivity.class, typeList).setup().get();
        assertEquals(themes.getString(R.string.topic), themes.getTitle().toString());
        waitForCount((RecyclerView) themes.findViewById(R.id.recycler_view), 2);
    }

    @Test
    public void detailByCardAndByIdAsksSignInToLikeAndShares() {
        // The first card on page 1 of all showcases.
        ShowCase card = ShopTestSupport.value(APIBuilder.create().showcases(ShowCase.TYPE_ALL, 1)).getList().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCaseDetailActivity.class).putExtra("show_case", card);
        ShowCaseDetailActivity detail = Robolectric.buildActivity(ShowCaseDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The title view is a sibling of the web view within its parent.
        assertEquals(card.getDetails().getTitle(), ((TextView) ((View) web.getParent()).findViewById(R.id.title_text)).getText().toString());
        assertEquals(card.getContentUrl(), shadowOf(web).getLastLoadedUrl());
        // the page finishing brings in the card's products
        shadowOf(web).getWebViewClient().onPageFinished(web, card.getContentUrl());
        RecyclerView products = (RecyclerView) detail.findViewById(R.id.recycler_view);
        assertEquals(card.getBestProductList().size(), products.getAdapter().getItemCount());

        // liking asks for sign-in first (liking itself: LikeActivityTest)
        shadowOf(detail).clickMenuItem(R.id.menu_favorite);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(detail, SignInActivity.class);
        // Following the sign-in prompt leaves the test's card unliked.
        assertFalse(card.isLiked());

        shadowOf(detail).clickMenuItem(R.id.menu_share);
        // The chooser wraps the share intent under EXTRA_INTENT, and its text includes the card
        // title.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(card.getDetails().getTitle()));

        // Opened by id and type alone, the detail screen fetches the card, and its title fills in
        // once the card arrives.
        ShowCaseDetailActivity.startFromOut(detail, "s2", ShowCase.TYPE_COLUMN);
        ShowCaseDetailActivity byId = Robolectric.buildActivity(ShowCaseDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) ((View) byId.findViewById(R.id.webview).getParent()).findViewById(R.id.title_text);
        ShopTestSupport.idleUntil(() -> title.getText().length() > 0);
        // The replaceAll call keeps what follows the last slash, so a URL ending in /s2 yields s2.
        assertEquals("s2", ((WebView) byId.findViewById(R.id.webview)).getUrl().replaceAll(".*/", ""));

        // by an id whose card does not come: like and share do nothing
        ShowCaseDetailActivity.startFromOut(detail, "s404", ShowCase.TYPE_COLUMN);
        // No card loads for s404, so neither the favourite nor the share menu item starts
        // anything.
        ShowCaseDetailActivity none = Robolectric.buildActivity(ShowCaseDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(none).clickMenuItem(R.id.menu_favorite);
        shadowOf(none).clickMenuItem(R.id.menu_share);
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void detailOfACardWithoutContentShowsItsProducts() throws Exception {
        // a card whose content URL is empty: nothing to load, so its products show at once
        ShowCase card = ShopTestSupport.value(APIBuilder.create().showcases(ShowCase.TYPE_ALL, 1)).getList().get(0);
        // Reflection writes the private contentUrl field on the fetched card, making it empty.
        Field contentUrl = ShowCase.class.getDeclaredField("contentUrl");
        contentUrl.setAccessible(true);
        contentUrl.set(card, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCaseDetailActivity.class).putExtra("show_case", card);
        ShowCaseDetailActivity detail = Robolectric.buildActivity(ShowCaseDetailActivity.class, intent).setup().get();
        // Without calling onPageFinished, the products must already be listed.
        assertEquals(card.getBestProductList().size(), titles((RecyclerView) detail.findViewById(R.id.recycler_view)).size());
    }

    @Test
    public void singleItemRowBoundAgainShowsTheDotsOfItsNewImages() {
        ArrayList<ShowCase> cards = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each round fetches a new copy of card s4 and appends 2 - i images. Rounds 0, 1 and 2
            // add 2, 1 and 0 to its one image, giving the 3, 2 and 1 noted below.
            ShowCase card = ShopTestSupport.value(APIBuilder.create().getShowcase(ShowCase.TYPE_SINGLE, "s4"));
            for (int k = i; k < 2; k++) card.getImages().add("/images/s4-" + k + ".jpg");
            cards.add(card);
        }
        // 3, 2 and 1 images
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowcaseActivity.class).putExtra("extra_type", ShowCase.TYPE_SINGLE);
        ShowcaseActivity host = Robolectric.buildActivity(ShowcaseActivity.class, intent).setup().get();
        // One view holder rebound to three cards mimics recycling in a list.
        TimeLineAdapter adapter = new TimeLineAdapter(host, cards);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), TimeLineAdapter.VIEW_TYPE_PRODUCT);
        // The indicator's first child holds one dot per image. Rebinding must replace the dots
        // rather than add to them, and a card with a single image hides the indicator.
        ViewGroup indicator = (ViewGroup) row.itemView.findViewById(R.id.pager_indicator);
        adapter.bindViewHolder(row, 0);
        assertEquals(3, ((ViewGroup) indicator.getChildAt(0)).getChildCount());
        adapter.bindViewHolder(row, 1);
        assertEquals(2, ((ViewGroup) indicator.getChildAt(0)).getChildCount());
        adapter.bindViewHolder(row, 2);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void topicColumnAndStoryScreensShowLikeAndLeadOn() {
        ShopTestSupport.signInNewUser();
        // Each row gives the screen class, a card id and the matching type.
        Object[][] screens = {{TopicDetailActivity.class, "s1", ShowCase.TYPE_TOPIC},
                {ColumnDetailActivity.class, "s2", ShowCase.TYPE_COLUMN}, {BrandStoryDetailActivity.class, "s5", ShowCase.TYPE_STORY}};
        for (Object[] screen : screens) {
            final ShowCase card = ShopTestSupport.value(APIBuilder.create().getShowcase((String) screen[2], (String) screen[1]));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0])
                    .putExtra("id", card.getCardId()).putExtra("title", card.getDetails().getTitle());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup();
            // Recreating must keep a single recommendation block, as on the product screen.
            controller.recreate();
            Activity detail = controller.get();
            assertEquals(1, ((ViewGroup) detail.findViewById(R.id.recommend_products_layout)).getChildCount());
            final TextView likes = (TextView) detail.findViewById(R.id.like_text);
            // The like count shown must match the server's count for the card.
            ShopTestSupport.idleUntil(() -> likes.getText().toString().equals(String.valueOf(card.getLikeCount())));
            if (detail instanceof TopicDetailActivity) {
                assertEquals(card.getBody(), ((TextView) detail.findViewById(R.id.content_text)).getText().toString());
            } else {
                assertEquals(card.getContentUrl(), ((WebView) detail.findViewById(R.id.webview)).getUrl());
            }
            waitForCount((RecyclerView) detail.findViewById(R.id.recommend_products_layout).findViewById(R.id.recycler_view),
                    card.getBestProductList().size());

            // Liking raises the shown count by one and adds the card to the server's liked list. A
            // second tap undoes both.
            detail.findViewById(R.id.ic_like).performClick();
            ShopTestSupport.idleUntil(() -> likes.getText().toString().equals(String.valueOf(card.getLikeCount() + 1)));
            assertEquals(card.getCardId(), likedShowcases().get(0).getCardId());
            detail.findViewById(R.id.ic_like).performClick();
            ShopTestSupport.idleUntil(() -> likes.getText().toString().equals(String.valueOf(card.getLikeCount())));
            assertEquals(0, likedShowcases().size());

            detail.findViewById(R.id.ic_share).performClick();
            // Sharing opens a chooser. The more link opens the list for this screen's type.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
            detail.findViewById(R.id.more_text).performClick();
            assertEquals(screen[2], next(detail, ShowcaseActivity.class).getStringExtra("extra_type"));
        }
    }

    /**
     * Page 1 of the signed-in user's liked showcases, as reported by the server.
     */
    private static List<ShowCase> likedShowcases() {
        return ShopTestSupport.value(APIBuilder.create().likeShowcaseList(1)).getList();
    }
}
