package com.nortebex.android.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list nears its end. The caller loads page 1 itself (into a new
 * adapter); the first call is onLoadMore(2), then 3 and so on, each once the page asked for
 * before has grown the list. A new adapter starts the count again from page 1.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** How many items may still follow the last visible one when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 4;

    private final LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private int mCurrentPage = 1;
    private int mPreviousTotal = 0;
    /** True while waiting for a page (page 1 included) to add its items. */
    private boolean mLoading = true;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getAdapter() != mAdapter) {
            mAdapter = recyclerView.getAdapter();
            mCurrentPage = 1;
            mPreviousTotal = 0;
            mLoading = true;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            mLoading = true;
            mCurrentPage++;
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
