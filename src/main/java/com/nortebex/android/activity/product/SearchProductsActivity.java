/*
 * Runs a product search through the filter-list base class, supplying the query text as its
 * special parameter. The query comes from the "keyword" parameter of a view intent's URI or,
 * failing that, from the extra set by start(). The action-bar SearchView is prefilled with it, and
 * a new submission replaces the query and reloads the first page.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.nortebex.android.R;
import com.nortebex.android.model.SearchCondition;

public class SearchProductsActivity extends AbstactFilterProductsActivity {
    private static String EXTRA_SEARCH = "extra_search";
    private String mSearch;

    private SearchView mSearchView;

    public static void start(Activity activity, String search) {
        Intent intent = new Intent(activity, SearchProductsActivity.class);
        intent.putExtra(EXTRA_SEARCH, search);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentParams() {
        super.getIntentParams();
        Intent intent = getIntent();
        String action = intent.getAction();
        // A view intent that carries data takes precedence. If that URI has no "keyword" value,
        // mSearch stays empty and the extra is used instead.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && intent.getData() != null) {
            mSearch = intent.getData().getQueryParameter("keyword");
        }
        if (TextUtils.isEmpty(mSearch)) {
            mSearch = intent.getStringExtra(EXTRA_SEARCH);
        }

        // The title is left unchanged when neither source gave a query.
        if (mSearch != null) {
            setTitle(mSearch);
        }
    }

    @Override
    protected void addSpecialParams(SearchCondition condition) {
        // Copies whatever mSearch holds when the base class asks for it, so the condition reflects
        // the latest submission.
        condition.setQuery(mSearch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search_expand, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            mSearchView = (SearchView) item.getActionView();
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            mSearchView.setIconified(false);
            mSearchView.onActionViewExpanded();
            // Prefills the current query without submitting it, and clearFocus shows the results
            // with the field unfocused.
            mSearchView.setQuery(mSearch, false);
            mSearchView.clearFocus();
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    mSearchView.clearFocus();
                    // mSearch is set before loadFirst() so that addSpecialParams then uses the new
                    // query; the title shows it too.
                    mSearch = s;
                    setTitle(mSearch);
                    loadFirst();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Typing alone changes nothing; only a submission reloads the results.
                    return false;
                }
            });
        }
        return true;
    }
}
