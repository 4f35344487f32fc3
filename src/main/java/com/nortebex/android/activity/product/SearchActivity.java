/*
 * Shows a search screen that, before the user types, lists server-supplied hot words and locally
 * stored past searches, shows server suggestions while typing, and hands the query to
 * SearchProductsActivity on submit. Hot words, history rows and suggestion rows all put their text
 * into the action-bar SearchView with submit set, so each of them ends in onQueryTextSubmit and
 * then search(). The SearchView is assigned only in onCreateOptionsMenu, so those click handlers
 * depend on the menu having been built before a tap. Suggestion requests share one Subscription
 * field, which a new request or a cleared query cancels.
 */
package com.nortebex.android.activity.product;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.ActivityAPICallback;
import com.nortebex.android.AnalyticsUtils;
import com.nortebex.android.HistoryHelper;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseLogoActivity;
import com.nortebex.android.model.SearchResult;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseLogoActivity implements AdapterView.OnItemClickListener {
    private ViewGroup mDefaultLayout;
    private ViewGroup mAutoCompleteLayout;
    private ListView mListView;
    private FlowLayout mHotWordsLayout;
    private LinearLayout mHistoryLayout;

    private SearchView mSearchView;

    private ResultAdapter mAdapter;
    /**
     * Handle of the latest suggestion request, kept so that a newer keystroke or a cleared query
     * can unsubscribe it before its reply arrives.
     */
    private Subscription mAutoCompleteSubscription;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout target, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search, target, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mDefaultLayout = (ViewGroup) findViewById(R.id.default_layout);
        mAutoCompleteLayout = (ViewGroup) findViewById(R.id.autocomplete_layout);
        mListView = (ListView) findViewById(R.id.listview);

        mHotWordsLayout = (FlowLayout) findViewById(R.id.keywords_layout);
        mHistoryLayout = (LinearLayout) findViewById(R.id.history_layout);

        findViewById(R.id.history_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryRemoveConfirmDialog();
            }
        });


        // Hot words stay hidden until the request returns a non-empty list, so after an error or
        // an empty reply this area is never shown.
        mHotWordsLayout.setVisibility(View.GONE);
        loadHotWords();
        showHistorys();

        // Tapping a suggestion puts its name into the SearchView and submits it, which runs
        // onQueryTextSubmit and then search().
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (mAdapter != null) {
                    SearchResult searchResult = (SearchResult) mAdapter.getItem(position);
                    if (searchResult != null) {
                        mSearchView.setQuery(searchResult.getName(), true);
                    }
                }
            }
        });
    }

    private void loadHotWords() {
        APIBuilder.create().searchHotWords()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityAPICallback<ArrayList<HashMap<String, String>>>(this) {
                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ArrayList<HashMap<String, String>> hashMaps) {
                        if (hashMaps != null && hashMaps.size() > 0) {

                            // The array has one slot per map, filled from that map's "name" entry.
                            // For example, two maps give a two-element array, and a map without
                            // "name" leaves a null slot.
                            String[] hotwords = new String[hashMaps.size()];
                            int index = 0;
                            Iterator<HashMap<String, String>> iterator = hashMaps.iterator();
                            while (iterator.hasNext()) {
                                HashMap<String, String > map = iterator.next();
                                hotwords[index++] = map.get("name");
                            }

                            showHotWords(hotwords);
                        }
                    }
                });
    }

    private void showHistoryRemoveConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.clear_all_search_historys)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the stored history and the rows on screen together, so the list
                        // matches storage without calling showHistorys() again.
                        HistoryHelper.clearHistorys(HistoryHelper.KEY_ALL);
                        mHistoryLayout.removeAllViews();
                    }
                }).show();
    }

    private void showHistorys() {
        // Removing the old rows first lets this be called again without duplicating rows. A null
        // history array leaves the list empty.
        mHistoryLayout.removeAllViews();
        String[] historys = HistoryHelper.getHistorys(HistoryHelper.KEY_ALL);
        if (historys != null) {
            for(String h : historys) {
                mHistoryLayout.addView(createHistoryView(h));
            }
        }
    }

    private View createHistoryView(final String h) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_history, mHistoryLayout, false);
        view.setText(h);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting a history entry runs search() again, which saves the entry once more
                // and opens the results.
                mSearchView.setQuery(h, true);
            }
        });
        return view;
    }

    private void showHotWords(String[] hotwords) {
        mHotWordsLayout.removeAllViews();
        if (hotwords != null) {
            for(String key : hotwords) {
                mHotWordsLayout.addView(createKeywordView(key));
            }
        }
        // The rows are added before the layout is made visible. The layout then fades from alpha 0
        // to 1 over 1000 ms.
        mHotWordsLayout.setVisibility(View.VISIBLE);
        mHotWordsLayout.setAlpha(0);
        mHotWordsLayout.animate().setDuration(1000).alpha(1);
    }

    private View createKeywordView(final String key) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_keyword, mHotWordsLayout, false);
        view.setText(key);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting runs search(), which sends the keyword event. The hint event below is
                // sent in addition, so one hot-word tap records both events.
                mSearchView.setQuery(key, true);
                /*
                 记录搜索热词
                 */
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("Hint", key);
                AnalyticsUtils.send(AnalyticsUtils.ID_SEARCH_HINT, paramsMap);
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here: finish() closes the screen and clearFocus() drops
        // the SearchView's focus. All other items go to the superclass.
        boolean consume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                mSearchView.clearFocus();
                break;
            default: consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search_expand, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // This field is assigned here, after onViewCreated, and the click handlers set up
            // there read it only when they are tapped.
            mSearchView = (SearchView) item.getActionView();
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // The view is expanded and left unfocused-free from the start, so the user can type as
            // soon as the screen opens.
            mSearchView.setIconified(false);
            mSearchView.onActionViewExpanded();
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    mSearchView.clearFocus();
                    search(s);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    if (TextUtils.isEmpty(s)) {
                        // A reply for the text just cleared must not bring the suggestions back.
                        if (mAutoCompleteSubscription != null) {
                            mAutoCompleteSubscription.unsubscribe();
                        }
                        hiddenAutoComplete();
                    } else {
                        autoComplete(s);
                    }
                    // Returning false leaves the SearchView's own handling of the text change in
                    // place.
                    return false;
                }
            });
        }
        return true;
    }

    private void hiddenAutoComplete() {
        mAutoCompleteLayout.setVisibility(View.GONE);
    }

    private void showAutoComplete() {
        mAutoCompleteLayout.setVisibility(View.VISIBLE);
    }

    private void search(String s) {
        // An empty submission does nothing. Otherwise the query is saved to history, the results
        // screen is started, the keyword is sent to analytics, and this screen finishes, so Back
        // from the results skips it.
        if (!TextUtils.isEmpty(s)) {
            HistoryHelper.saveHistory(HistoryHelper.KEY_ALL, s);
            SearchProductsActivity.start(this, s);
            /*
             记录搜索关键字
             */
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("Keyword", s);
            AnalyticsUtils.send(AnalyticsUtils.ID_SEARCH_KEYWORD, paramsMap);
            finish();
        }
    }

    /**
     * Works the same way as the list listener set in onViewCreated: the chosen suggestion is
     * submitted as the query.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            SearchResult searchResult = (SearchResult) mAdapter.getItem(position);
            if (searchResult != null) {
                mSearchView.setQuery(searchResult.getName(), true);
            }
        }
    }

    private void autoComplete(String s) {
        // Cancels the previous request if it is still running, so only the reply for the latest
        // text fills the list. For example, typing "a" and then "ab" drops the "a" request.
        if (mAutoCompleteSubscription != null && !mAutoCompleteSubscription.isUnsubscribed()) {
            mAutoCompleteSubscription.unsubscribe();
        }
        mAutoCompleteSubscription = APIBuilder.create().searchHint(s)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityAPICallback<ArrayList<SearchResult>>(this) {
                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ArrayList<SearchResult> results) {
                        // Every reply replaces the adapter, even a null or empty one, for which
                        // getCount gives 0. The layout is shown only for a non-empty list;
                        // otherwise its visibility is left as it was.
                        mAdapter = new ResultAdapter(SearchActivity.this, results);
                        mListView.setAdapter(mAdapter);
                        if (results != null && results.size() > 0) {
                            showAutoComplete();
                        }
                    }
                });
    }

    @Override
    protected void setupActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setDisplayOptions replaces all display flags, so only the Up arrow is enabled and
            // the title flag is cleared.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * Renders suggestion results as single text rows. The list passed in is held by reference
     * rather than copied.
     */
    public class ResultAdapter extends BaseAdapter {

        private ArrayList<SearchResult> mResultList;
        private LayoutInflater mLayoutInflater;
        public ResultAdapter(Context context, ArrayList<SearchResult> list) {
            mResultList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list asks getItem and getView for no rows.
            return mResultList == null ? 0 : mResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return mResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
           // Every row reports id 0. The click handlers above work by position, so they do not use
           // this id.
           return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = mLayoutInflater.inflate(R.layout.item_search_result, parent, false);
            TextView text = (TextView) view.findViewById(R.id.text);
            SearchResult result = (SearchResult) getItem(position);
            text.setText(result.getName());
            return view;
        }
    }
}
