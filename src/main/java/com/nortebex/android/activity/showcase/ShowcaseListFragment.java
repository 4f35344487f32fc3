/*
 * Lists showcases of one type in pages. When the view is created, loadFirst fetches page one
 * behind a progress view and builds a TimeLineAdapter from it; an endless-scroll listener then
 * asks for further pages, and loadMore appends each to that adapter. Requests run on a new thread
 * and deliver results on the main thread. The type comes from the arguments that newInstance sets.
 */
package com.nortebex.android.activity.showcase;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.model.ShowCaseData;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowcaseListFragment extends BaseProgressFragment {

    /**
     * Argument key for the showcase type.
     */
    private static String EXTRA_TYPE = "extra_type";

    private String mType;
    private RecyclerView mRecyclerView;
    private TimeLineAdapter mAdapter;
    /**
     * Upper page bound for onLoadMore; at its starting value Integer.MAX_VALUE no page number
     * exceeds it, so paging goes on for as long as the listener fires.
     */
    private int mTotalPage = Integer.MAX_VALUE;

    public ShowcaseListFragment() {
    }

    public static ShowcaseListFragment newInstance(String type) {
        ShowcaseListFragment showcaseFragment = new ShowcaseListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TYPE, type);
        showcaseFragment.setArguments(arguments);
        return showcaseFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase, container, false);
        // Arguments must be set, as newInstance does; the type is read here before any request
        // uses it.
        mType = getArguments().getString(EXTRA_TYPE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getSafeActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Past the last page the listener removes itself, so further scrolling makes no
                // calls; with a bound of 3, page 4 removes it.
                if (currentPage > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    loadMore(currentPage);
                }
            }
        });
        return view;
    }

    /**
     * No progress is shown for later pages, and errors are dropped without feedback.
     */
    private void loadMore(int currentPage) {
        APIBuilder.create()
                .showcases(mType, currentPage)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallback<ShowCaseData>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ShowCaseData showCaseData) {
                        // If page one has not arrived, or came back null, there is no adapter and
                        // the page is dropped.
                        if (showCaseData != null && mAdapter != null) {
                            mAdapter.addItems(showCaseData.getList());
                        }
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {

                    }
                });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFirst();
    }

    /**
     * Page one builds a new adapter, replacing any earlier one. The progress is hidden on
     * completion or on error; a null result sets no adapter.
     */
    private void loadFirst() {
        APIBuilder.create()
                .showcases(mType, 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallback<ShowCaseData>() {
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
                        if (showCaseData != null) {
                            mAdapter = new TimeLineAdapter(getSafeActivity(), showCaseData.getList());
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        hiddenProgress();
                    }
                });
    }
}
