/*
 * Opens a list screen for one showcase type, given either as a type string or as an index into
 * TYPES. It hosts a ShowcaseListFragment for that type under a title chosen from the type.
 */
package com.nortebex.android.activity.showcase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.ShowCase;

/**
 * The showcases of one card type, paged.
 */
public class ShowcaseActivity extends BaseTitleActivity {

    private static final String EXTRA_TYPE = "extra_type";

    /**
     * The types the detail screens' "more" links name by number: 1 topics, 2 columns, 3 brand
     * stories; 0 is every type.
     */
    private static final String[] TYPES = {ShowCase.TYPE_ALL, ShowCase.TYPE_TOPIC, ShowCase.TYPE_COLUMN, ShowCase.TYPE_STORY};

    public static void start(Activity activity, String cardType) {
        Intent i = new Intent(activity, ShowcaseActivity.class);
        i.putExtra(EXTRA_TYPE, cardType);
        activity.startActivity(i);
    }

    public static void start(Activity activity, int typeIndex) {
        // typeIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        start(activity, TYPES[typeIndex]);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout frameLayout, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.activity_fragment_container, frameLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        setTitle(getTypeTitle(type));
        // Only on first creation: after recreation the fragment manager restores the fragment
        // already in the container, and adding again would stack a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ShowcaseListFragment.newInstance(type))
                    .commit();
        }
    }

    /**
     * Matches ignoring letter case. A null type, TYPE_ALL or any unknown value falls through to
     * the shop-window title. Wear and single-item types get their own titles even though TYPES
     * cannot name them by index.
     */
    private static int getTypeTitle(String type) {
        if (ShowCase.TYPE_TOPIC.equalsIgnoreCase(type)) {
            return R.string.topic;
        } else if (ShowCase.TYPE_COLUMN.equalsIgnoreCase(type)) {
            return R.string.column;
        } else if (ShowCase.TYPE_WEAR.equalsIgnoreCase(type)) {
            return R.string.wear;
        } else if (ShowCase.TYPE_SINGLE.equalsIgnoreCase(type)) {
            return R.string.single_item;
        } else if (ShowCase.TYPE_STORY.equalsIgnoreCase(type)) {
            return R.string.brand_stories;
        }
        return R.string.tab_shop_window;
    }
}
