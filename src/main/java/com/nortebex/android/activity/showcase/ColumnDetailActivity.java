/*
 * Shows one column article. onCreateContentView takes the id and title from the launching intent,
 * wires the like, share and "more" controls, and adds a recommendations fragment for the same id.
 * onViewCreated fetches the article for that id, so it depends on mId having been read first. The
 * fetched ShowCase in mShowCase is the state shared by every handler: taps are ignored until it
 * exists, and a successful favorite or unfavorite changes it in place before the like controls are
 * redrawn.
 */
package com.nortebex.android.activity.showcase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortebex.android.API;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.activity.product.RecommendProductsFragment;
import com.nortebex.android.model.Error;
import com.nortebex.android.model.ShowCase;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.CustomWebView;

public class ColumnDetailActivity extends BaseTitleActivity {
    /**
     * start() writes these keys and onCreateContentView reads them back; if they did not match,
     * mId and mTitle would come back null.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";

    private CustomWebView mWebView;
    private TextView mLikeTextView;
    private TextView mShareTextView;
    private ImageView mLikeImageView;
    private View mShareImageView;

    /**
     * Null until onNext of the fetch delivers the article. The click handlers test it for null,
     * while updateLikeUI assumes it is already set.
     */
    private ShowCase mShowCase;
    private String mId;
    private String mTitle;

    /**
     * The id passed here is later used both to fetch the article and to request its
     * recommendations.
     */
    public static void start(Activity activity, String id, String title) {
        Intent i = new Intent(activity, ColumnDetailActivity.class);
        i.putExtra(EXTRA_ID, id);
        i.putExtra(EXTRA_TITLE, title);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState) {
        // Read before anything else, because the fragment below and the later fetch both use mId.
        mId = getIntent().getStringExtra(EXTRA_ID);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(mTitle);

        View rootView = inflater.inflate(R.layout.activity_column_detail, container, false);
        mWebView = (CustomWebView) rootView.findViewById(R.id.webview);
        mLikeTextView = (TextView) rootView.findViewById(R.id.like_text);
        mShareTextView = (TextView) rootView.findViewById(R.id.share_text);
        mLikeImageView = (ImageView) rootView.findViewById(R.id.ic_like);
        mShareImageView = rootView.findViewById(R.id.ic_share);

        // Opens ShowcaseActivity with 2, where the story and topic screens pass 3 and 1.
        rootView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowcaseActivity.start(ColumnDetailActivity.this, 2);
            }
        });

        // The current isLiked value chooses the request: a liked article sends unFavorite and an
        // unliked one sends favorite. Nothing happens before the article has loaded.
        mLikeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowCase != null) {
                    if (mShowCase.isLiked()) {
                        unFavorite(mShowCase);
                    } else {
                        favorite(mShowCase);
                    }
                }
            }
        });

        // Sharing uses the loaded article, so a tap before it arrives is ignored.
        mShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowCase != null) {
                    Commons.callSystemShare(ColumnDetailActivity.this, mShowCase);
                }
            }
        });

        // On recreation the fragment manager restores the recommendations.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.recommend_products_layout, RecommendProductsFragment.newInstance(RecommendProductsFragment.TYPE_ARTICLE, mId))
                    .commit();
        }

        return rootView;
    }

    /**
     * A user who is not signed in only sees the sign-in dialog. Otherwise the icon is disabled
     * while the request with type "Article" is in flight, so repeated taps cannot send a duplicate
     * request. On a true response the local object is marked liked and its count is raised without
     * a refetch (for example 7 becomes 8). On a false response only a failure toast appears.
     */
    private void favorite(final ShowCase showCase) {
        if (!UserInfoStore.getInstance().hasLogged()) {
            showSignInDialog();
        } else {
            mLikeImageView.setEnabled(false);
            API api = APIBuilder.create();
            APIHelper.execute(api.favorite(showCase.getId(), "Article"),
                    new APICallback<Boolean>() {
                        @Override
                        public void onNext(Boolean resp) {
                            if (resp) {
                                Toast.makeText(ColumnDetailActivity.this, R.string.favorite_success, Toast.LENGTH_SHORT).show();
                                showCase.setIsLiked(true);
                                showCase.addLikeCount();
                                updateLikeUI();
                            } else {
                                Toast.makeText(ColumnDetailActivity.this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Turns the icon back on once the request finishes.
                        @Override
                        public void onCompleted() {
                            mLikeImageView.setEnabled(true);
                        }

                        @Override
                        public void onAPIError(Error error) {
                            // Both the error toast and the re-enable depend on the error being
                            // non-null; a null error leaves the icon and the screen unchanged.
                            if (error != null) {
                                Toast.makeText(ColumnDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                mLikeImageView.setEnabled(true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Mirrors favorite: it posts an unfavorite request with type "Article", and on a true response
     * it clears the liked flag and lowers the count, so 8 becomes 7. A false response only shows
     * the failure toast.
     */
    private void unFavorite(final ShowCase showCase) {
        if (!UserInfoStore.getInstance().hasLogged()) {
            showSignInDialog();
        } else {
            mLikeImageView.setEnabled(false);
            API api = APIBuilder.create();
            APIHelper.execute(api.unFavorite(showCase.getId(), "Article"),
                    new APICallback<Boolean>() {
                        @Override
                        public void onNext(Boolean resp) {
                            if (resp) {
                                Toast.makeText(ColumnDetailActivity.this, R.string.unfavorite_success, Toast.LENGTH_SHORT).show();
                                showCase.setIsLiked(false);
                                showCase.minusLikeCount();
                                updateLikeUI();
                            } else {
                                Toast.makeText(ColumnDetailActivity.this, R.string.unfavorite_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            mLikeImageView.setEnabled(true);
                        }

                        @Override
                        public void onAPIError(Error error) {
                            if (error != null) {
                                Toast.makeText(ColumnDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                mLikeImageView.setEnabled(true);
                            }
                        }
                    }
            );
        }
    }


    /**
     * Loads the article for mId, showing progress at the start and hiding it on error or
     * completion. Failures are not reported to the user here, unlike in the favorite calls.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        API api = APIBuilder.create();
        APIHelper.execute(api.getColumnArticle(mId), new APICallback<ShowCase>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onAPIError(Error error) {
                hiddenProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ShowCase showCase) {
                // Saved to the field first because updateUI and the click handlers read mShowCase
                // rather than this argument.
                mShowCase = showCase;
                updateUI();
            }
        });

    }

    /**
     * Skips everything while the article is null. Otherwise it writes the share count, loads the
     * web view only for a non-empty contentPath (null or "" leaves the web view as it was), and
     * then refreshes the like controls.
     */
    private void updateUI() {
        if (mShowCase != null) {
            mShareTextView.setText(String.valueOf(mShowCase.getShareCount()));

            if (!TextUtils.isEmpty(mShowCase.getContentPath())) {
                mWebView.loadUrl(mShowCase.getContentPath());
            }

            updateLikeUI();
        }
    }

    /**
     * The icon follows isLiked and the text shows getLikeCount. It reads mShowCase without a null
     * check, so it is only called after the article has loaded.
     */
    private void updateLikeUI() {
        if (mShowCase.isLiked()) {
            mLikeImageView.setImageResource(R.drawable.ic_liked);
        } else {
            mLikeImageView.setImageResource(R.drawable.ic_like);
        }
        mLikeTextView.setText(String.valueOf(mShowCase.getLikeCount()));
    }

}
