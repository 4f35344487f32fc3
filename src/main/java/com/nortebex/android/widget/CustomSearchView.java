package com.nortebex.android.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

/**
 * A SearchView (menu action view) whose text field offers suggestions from an adapter of the
 * caller's own, filtered by what is typed.
 */
public class CustomSearchView extends SearchView {

    private final AutoCompleteTextView mSearchText;

    public CustomSearchView(Context context) {
        super(context);
        mSearchText = (AutoCompleteTextView) findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Suggestions from the first letter on.
        mSearchText.setThreshold(1);
    }

    /**
     * The adapter's filter is run on the typed text; its items are the suggestions.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mSearchText.setAdapter(adapter);
    }

    /**
     * Called with the position of the tapped suggestion in the (filtered) adapter.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSearchText.setOnItemClickListener(listener);
    }
}
