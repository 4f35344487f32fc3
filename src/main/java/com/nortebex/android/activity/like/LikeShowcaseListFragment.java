/*
 * Shows the showcases the user liked as a vertical list, using the timeline adapter. One request
 * for page 1 is made once the view exists, and no further pages are loaded. Progress is shown when
 * the request starts and hidden when it completes or fails.
 */
package com.nortebex.android.activity.like;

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
import com.nortebex.android.activity.showcase.TimeLineAdapter;
import com.nortebex.android.model.ShowCaseData;
import com.nortebex.android.widget.APIHelper;

/**
 * 我喜欢的 showcase
 */
public class LikeShowcaseListFragment extends BaseProgressFragment {
    private RecyclerView mRecyclerView;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static LikeShowcaseListFragment newInstance() {
        LikeShowcaseListFragment showcaseFragment = new LikeShowcaseListFragment();
        Bundle arguments = new Bundle();
        showcaseFragment.setArguments(arguments);
        return showcaseFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase, parent, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set only when a response arrives; on API error the list stays empty and
        // no message is shown.
        APIHelper.execute(APIBuilder.create().likeShowcaseList(1), new APICallback<ShowCaseData>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ShowCaseData showCaseData) {
                // A null response leaves the RecyclerView without any adapter.
                if (showCaseData != null) {
                    mRecyclerView.setAdapter(new TimeLineAdapter(getSafeActivity(), showCaseData.getList()));
                }
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }
        });
    }
}
