/*
 * Shows a vertical range seekbar of price marks and turns its two thumb positions into price query
 * parameters. The marks are fetched once the view exists, framed by 0 and ∞ and set on the
 * seekbar; the submit button asks the host activity to reload, and getSearchParams reads the
 * current thumbs.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseFragment;
import com.nortebex.android.widget.VerticalRangeSeekbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductPricesFragment extends BaseFragment {
    private AbstactProductsActivity mAbstactProductsActivity;
    private VerticalRangeSeekbar mRangeSeekbar;
    private LayoutInflater mLayoutInflater;
    /**
     * Set in onViewCreated and cancelled in onDestroyView.
     */
    private Subscription mSubscription;

    public static ProductPricesFragment newInstance() {
        Bundle args = new Bundle();
        ProductPricesFragment fragment = new ProductPricesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AbstactProductsActivity, or this cast throws ClassCastException.
        mAbstactProductsActivity = (AbstactProductsActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_product_prices, container, false);
        mRangeSeekbar = (VerticalRangeSeekbar) view.findViewById(R.id.seekbar);
        // Placeholder marks so the seekbar has both ends before the price list arrives, or if it
        // never does.
        mRangeSeekbar.setTextMarks("0", "∞");
        mLayoutInflater = inflater;
        view.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAbstactProductsActivity.loadFirst();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribed on a new thread and observed on the main thread because onNext updates
        // mRangeSeekbar; onDestroyView drops a reply still to come.
        mSubscription = APIBuilder.create().filterPrices()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallback<ArrayList<String>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ArrayList<String> prices) {
                        if (prices != null) {
                            // The reply is wrapped with 0 and ∞ as the outer marks, e.g. [100,
                            // 500] becomes [0, 100, 500, ∞]; the list is changed in place.
                            prices.add(0, "0");
                            prices.add("∞");
                            // Copied into an array because setTextMarks takes its marks as a
                            // String varargs parameter.
                            String[] priceList = new String[prices.size()];
                            for (int i = 0; i < prices.size(); i++) {
                                priceList[i] = prices.get(i);
                            }
                            mRangeSeekbar.setTextMarks(priceList);
                        }
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // mSubscription is non-null here because onViewCreated runs before onDestroyView for the
        // same view.
        mSubscription.unsubscribe();
        super.onDestroyView();
    }

    public Map<? extends String, ? extends String> getSearchParams() {
        // Capacity two, as at most two keys are added; the map stays empty before the view exists.
        HashMap<String, String> params = new HashMap<>(2);
        if (mRangeSeekbar != null) {
            String lower = mRangeSeekbar.getBottomValue();
            String upper = mRangeSeekbar.getTopValue();
            // lte_price is left out only when the bottom mark is ∞, and gte_price only when the
            // top mark is 0; any other position sends the mark text as is.
            if (!"∞".equals(lower)) {
                params.put("lte_price", lower);
            }
            if (!"0".equals(upper)) {
                params.put("gte_price", upper);
            }
        }
        return params;
    }
}
