/*
 * Shows one showcase card: title, subtitle, time and type name, an article in a web view, and a
 * two-column grid of recommended products, with share and like items in the toolbar. The card
 * comes either as a parcelable from start, which renders at once, or as an id and type from
 * startFromOut, which loadData fetches before updateUI runs; with neither, the activity finishes.
 * updateUI calls fillWebView, whose load-finished callback hides the progress and fills the
 * product grid. mShowCase is shared by the header, the menu and the like calls, and the like icon
 * is refreshed whenever the menu is built or the liked flag changes.
 */
package com.nortebex.android.activity.showcase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortebex.android.API;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.AnalyticsUtils;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.activity.product.ProductListAdapter;
import com.nortebex.android.model.ShowCase;
import com.nortebex.android.model.ShowCaseDetail;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.CustomWebView;
import com.nortebex.android.widget.SpacesItemDecoration;

import java.util.HashMap;

public class ShowCaseDetailActivity extends BaseTitleActivity {

    /**
     * Intent extra keys: start writes the parcelable card under the first, startFromOut writes the
     * id and type under the other two.
     */
    private static final String EXTRA_SHOW_CASE = "show_case";
    private static final String EXTRA_CARD_TYPE = "card_type";
    private static final String EXTRA_CARD_ID = "card_id";

    private TextView mTypeText;
    private TextView mTimeText;
    private TextView mTitleText;
    private TextView mSubTitleText;
    private RecyclerView mRecycleView;
    private MenuItem mFavMenuItem;
    /**
     * Null until the card is known: in the fetched path it is set only by a successful loadData,
     * so every reader checks it first.
     */
    private ShowCase mShowCase;
    private CustomWebView mWebView;
    private String mShowCaseType;
    private String mShowCaseId;
    /**
     * Source of the header title and subtitle and of the title sent in onDestroy; it stays null
     * when the card has no details or was never fetched.
     */
    private ShowCaseDetail mShowCaseDetail;
    private LayoutInflater mLayoutInflater;


    /**
     * Passes the whole card, so onViewCreated can render it without a network call.
     */
    public static void start(Context context, ShowCase showCase) {
        Intent intent = new Intent(context, ShowCaseDetailActivity.class);
        intent.putExtra(EXTRA_SHOW_CASE, showCase);
        context.startActivity(intent);
    }

    /**
     * Passes only the id and type, so the card is fetched on open. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start this screen, which Android otherwise rejects.
     */
    public static void startFromOut(Context context, String cardId, String cardType) {
        Intent intent = new Intent(context, ShowCaseDetailActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater,
                                       FrameLayout contentLayout,
                                       Bundle savedInstanceState) {
        mLayoutInflater = layoutInflater;
        Intent intent = getIntent();
        // The parcelable wins: when it is present, the id and type come from the card itself and
        // any id or type extras are ignored.
        mShowCase = intent.getParcelableExtra(EXTRA_SHOW_CASE);
        if (mShowCase != null) {
            mShowCaseType = mShowCase.getCardType();
            mShowCaseId = mShowCase.getCardId();
            mShowCaseDetail = mShowCase.getDetails();
        } else {
            mShowCaseType = intent.getStringExtra(EXTRA_CARD_TYPE);
            mShowCaseId = intent.getStringExtra(EXTRA_CARD_ID);
        }
        View view = layoutInflater.inflate(R.layout.activity_showcase_detail, contentLayout, false);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mWebView = (CustomWebView) view.findViewById(R.id.webview);
        mTypeText = (TextView) view.findViewById(R.id.type_text);
        mTimeText = (TextView) view.findViewById(R.id.time_text);
        mTitleText = (TextView) view.findViewById(R.id.title_text);
        mSubTitleText = (TextView) view.findViewById(R.id.subtitle_text);

        // Two columns; auto-measure with nested scrolling off makes the grid lay out all its rows
        // and leave scrolling to its parent.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setNestedScrollingEnabled(false);
        mRecycleView.setLayoutManager(layoutManager);
        // Item spacing of 4dp, converted to pixels for this screen's density.
        mRecycleView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(this, 4)));
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (mShowCase != null) {
            // Progress stays up until the web content reports load finished; the listener set in
            // fillWebView hides it (fillWebView itself, when there is no content URL).
            showProgress();
            updateUI();
        } else if (!TextUtils.isEmpty(mShowCaseId) && !TextUtils.isEmpty(mShowCaseType)) {
            // Fetch path: the progress is shown by the request's onStart, not here.
            loadData(mShowCaseType, mShowCaseId);
        } else {
            // No card and not both of id and type, for example an id with an empty type: nothing
            // can be shown, so the screen closes.
            finish();
        }
    }

    /**
     * Shared by both paths; in the fetched path it runs from loadData's onNext. Header texts need
     * the details, while the web view and the like icon need only the card.
     */
    private void updateUI() {
        if (mShowCaseDetail != null) {
            mTitleText.setText(mShowCaseDetail.getTitle());
            mSubTitleText.setText(mShowCaseDetail.getSubTitle());
        }
        if (mShowCase != null) {
            mTimeText.setText(mShowCase.getFormatTime());
            mTypeText.setText(mShowCase.getTypeName());
            fillWebView();
            updateLikeMenuUI();
        }
    }

    /**
     * Reached from the web view's load-finished callback, so products appear after the article
     * content; without a content URL, at once.
     */
    private void updateRecommendProductsUI() {
        if (mShowCase != null) {
            ProductListAdapter adapter = new ProductListAdapter(this, mShowCase.getBestProductList());
            mRecycleView.setAdapter(adapter);
            mRecycleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Signed-out users get the sign-in dialog and no request is made. A true result marks the card
     * liked locally and refreshes the icon; false shows a failure toast; an API error shows its
     * message only when the error object is non-null.
     */
    private void favorite(final ShowCase showCase) {
        if (!UserInfoStore.getInstance().hasLogged()) {
            showSignInDialog();
        } else {
            API api = APIBuilder.create();
            APIHelper.execute(
                    api.favorite(showCase.getCardId(), showCase.getCardType()),
                    new APICallback<Boolean>() {
                        @Override
                        public void onNext(Boolean result) {
                            if (result) {
                                showCase.setIsLiked(true);
                                updateLikeMenuUI();
                            } else {
                                Toast.makeText(ShowCaseDetailActivity.this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onAPIError(com.nortebex.android.model.Error error) {
                            if (error != null) {
                                Toast.makeText(ShowCaseDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            // The like event is sent as soon as the request is issued, whatever its outcome, with
            // the time spent so far on this screen.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("Viewtime", String.valueOf(getTotalTime()));
            paramsMap.put("article_id", showCase.getCardId());
            paramsMap.put("article_type", "Theme");
            AnalyticsUtils.send(AnalyticsUtils.ID_SHOWCASE_LIKE, paramsMap);
        }
    }

    /**
     * Mirror of favorite for removing a like; a true result clears the liked flag, and no
     * analytics event is sent.
     */
    private void unFavorite(final ShowCase showCase) {
        if (!UserInfoStore.getInstance().hasLogged()) {
            showSignInDialog();
        } else {
            API api = APIBuilder.create();
            APIHelper.execute(
                    api.unFavorite(mShowCase.getCardId(), showCase.getCardType()),
                    new APICallback<Boolean>() {
                        @Override
                        public void onNext(Boolean result) {
                            if (result) {
                                showCase.setIsLiked(false);
                                updateLikeMenuUI();
                            } else {
                                Toast.makeText(ShowCaseDetailActivity.this, R.string.unfavorite_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onAPIError(com.nortebex.android.model.Error error) {
                            if (error != null) {
                                Toast.makeText(ShowCaseDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * onStart shows the progress and an error hides it. A non-null card replaces mShowCase and its
     * details, and updateUI then renders it; the type and id fields keep the values read from the
     * intent.
     */
    private void loadData(String cardType, String cardId) {
        API api = APIBuilder.create();
        APIHelper.execute(api.getShowcase(cardType, cardId), new APICallback<ShowCase>() {
            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ShowCase showCaseData) {
                if (showCaseData != null) {
                    mShowCase = showCaseData;
                    mShowCaseDetail = showCaseData.getDetails();
                    updateUI();
                }
            }
        });
    }


    private void fillWebView() {
        // An empty URL loads nothing, so the progress is hidden and the products shown at once;
        // the load listener is still attached.
        if (!TextUtils.isEmpty(mShowCase.getContentUrl())) {
            mWebView.loadUrl(mShowCase.getContentUrl());
        } else {
            hiddenProgress();
            updateRecommendProductsUI();
        }
        mWebView.setLoadListener(new CustomWebView.LoadListener() {
            @Override
            public void loadFinish() {
                hiddenProgress();
                updateRecommendProductsUI();
            }
        });
    }

    /**
     * The view-time event is sent only when details are known, so a failed fetch or a card without
     * details sends nothing. It runs before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mShowCaseDetail != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("Viewtime", String.valueOf(getTotalTime()));
            paramsMap.put("article_title", mShowCaseDetail.getTitle());
            AnalyticsUtils.send(AnalyticsUtils.ID_SHOWCASE_DETAILS, paramsMap);
        }
        super.onDestroy();
    }

    @Override
    protected void setupActionToolbar() {
        super.setupActionToolbar();
        setTitleFontSize(16);
    }

    /**
     * The menu may be built before or after the card arrives, so the icon is set both here and
     * from updateUI; updateLikeMenuUI does nothing while mFavMenuItem is null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_showcase_detail, menu);
        mFavMenuItem = menu.findItem(R.id.menu_favorite);
        updateLikeMenuUI();
        return true;
    }

    /**
     * Filled icon only for a present, liked card; otherwise the outline icon, including before the
     * card arrives.
     */
    private void updateLikeMenuUI() {
        if (mFavMenuItem != null) {
            if (mShowCase != null && mShowCase.isLiked()) {
                mFavMenuItem.setIcon(R.drawable.ic_action_favorite);
            } else {
                mFavMenuItem.setIcon(R.drawable.ic_action_unfavorite);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and favorite are always reported as handled, even when the tap does nothing; any
        // other item goes to the base class.
        boolean consume = true;
        if (item.getItemId() == R.id.menu_share) {
            // Nothing to share until the card has come.
            if (mShowCase != null) {
                Commons.callSystemShare(this, mShowCase);
            }
        } else if (item.getItemId() == R.id.menu_favorite) {
            // Toggles the state: a liked card is unliked, otherwise it is liked. Before the card
            // has come, or when its fetch failed, the tap does nothing.
            if (mShowCase != null) {
                if (mShowCase.isLiked()) {
                    unFavorite(mShowCase);
                } else {
                    favorite(mShowCase);
                }
            }
        } else {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }



}
