package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.activity.product.ProductFilterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests of the browsing screens: product titles as a list shows them, the screen a tap
 * started, the sort menu and the filter screen.
 */
public final class BrowseTestSupport {

    /** The titles the list's rows show (products or categories), in order. */
    public static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.product_name);
            out.add(name != null ? name.getText().toString()
                    : ((TextView) holder.itemView.findViewById(R.id.name_text)).getText().toString());
        }
        return out;
    }

    /** Idles until the list shows count rows. */
    public static void waitForCount(final RecyclerView list, final int count) {
        ShopTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** How many requests the shop received whose path and query hold the text. */
    public static int requests(String text) {
        int n = 0;
        for (String request : ShopTestSupport.server().requests()) if (request.contains(text)) n++;
        return n;
    }

    /** The screen the activity started last, which must be of the class. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the sort label and picks the entry of its menu. */
    public static void sort(Activity activity, int entry) {
        activity.findViewById(R.id.sort_text).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(entry));
    }

    /**
     * Taps the filter label, picks the options so named on the filter screen, types the price
     * range (null: left as it is) and submits; the result goes back to the list screen.
     */
    public static void filter(Activity list, String minPrice, String maxPrice, String... options) {
        list.findViewById(R.id.filter_text).performClick();
        Intent intent = next(list, ProductFilterActivity.class);
        ProductFilterActivity filter = Robolectric.buildActivity(ProductFilterActivity.class, intent).setup().get();
        final ViewGroup groups = (ViewGroup) filter.findViewById(R.id.filter_group);
        ShopTestSupport.idleUntil(() -> groups.getChildCount() > 0);
        for (String option : options) {
            findText(groups, option).performClick();
        }
        if (minPrice != null) ((TextView) filter.findViewById(R.id.min_price_text)).setText(minPrice);
        if (maxPrice != null) ((TextView) filter.findViewById(R.id.max_price_text)).setText(maxPrice);
        filter.findViewById(R.id.submit_btn).performClick();
        shadowOf(list).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** The view (or its row) showing the text. */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
