/*
 * Loads a paged list of showcases of every type into a vertical RecyclerView, showing a progress
 * state for the first page and an empty view when that page fails or has no items. loadFirst
 * fetches page 1, stores the total page count from its meta and creates the adapter. Later pages
 * are requested by the endless scroll listener through loadMore and appended to that adapter. The
 * callbacks write into mRecyclerView, mEmptyView and mAdapter, so the view must exist before any
 * request starts.
 */
package com.nortebex.android.activity.showcase;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.ActivityAPICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.model.ShowCase;
import com.nortebex.android.model.ShowCaseData;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;

public class TimelineFragment extends BaseProgressFragment {

    private RecyclerView mRecyclerView;
    private TimeLineAdapter mAdapter;
    private View mEmptyView;

    /**
     * Starts at Integer.MAX_VALUE so that no page cap applies until the first response supplies
     * the real total page count.
     */
    private int mTotalPage = Integer.MAX_VALUE;

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSafeActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The listener reports a page number; once it passes the known total (for example page 4
        // when mTotalPage is 3), the listener removes itself and no further requests are made.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (currentPage > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    loadMore(currentPage);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateContentView has assigned mRecyclerView and mEmptyView, which the
        // first-page callbacks use.
        loadFirst();
    }

    /**
     * Requests the given page and appends its items without touching the progress or empty views.
     */
    private void loadMore(int currentPage) {
        APIHelper.execute(APIBuilder.create().showcases(ShowCase.TYPE_ALL, currentPage), new ActivityAPICallback<ShowCaseData>(getSafeActivity()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ShowCaseData showCaseData) {
                        if (showCaseData != null && showCaseData.getList() != null && showCaseData.getList().size() > 0) {
                            // Items are appended only after loadFirst has created the adapter; if
                            // it has not, this page's data is discarded.
                            if (mAdapter != null) {
                                mAdapter.addItems(showCaseData.getList());
                            }
                        }
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        if (error != null) {
                            // Errors on later pages are only logged, so the list already shown
                            // stays visible.
                            Log.i("test", error.getMessage());
                        }
                    }

                }

        );
    }

    private void loadFirst() {
        // onStart shows the progress indicator and onCompleted hides it.
        APIHelper.execute(APIBuilder.create().showcases(ShowCase.TYPE_ALL, 1), new ActivityAPICallback<ShowCaseData>(getSafeActivity()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onCompleted() {
                        hiddenProgress();
                    }

                    @Override
                    public void onNext(ShowCaseData showCaseData) {
                        // A null response, a null list or an empty list all lead to the empty view
                        // instead of an adapter.
                        if (showCaseData != null && showCaseData.getList() != null && showCaseData.getList().size() > 0) {
                            mTotalPage = showCaseData.getMeta().getTotalPages();
                            mAdapter = new TimeLineAdapter(getSafeActivity(), showCaseData.getList());
                            mRecyclerView.setAdapter(mAdapter);
                            showContentView();

                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        // Progress is hidden here too, since a failed request may not reach
                        // onCompleted.
                        hiddenProgress();
                        showEmptyView();
                    }

                }

        );
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showContentView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }
}
