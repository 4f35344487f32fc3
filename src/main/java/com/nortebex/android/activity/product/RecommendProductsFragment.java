/*
 * Shows recommended products for a given type and id as a two-column grid inside a product detail
 * page. newInstance stores the type and id in the fragment arguments. onCreateView reads them
 * back, builds the grid and hides the content. onViewCreated subscribes to the recommendProducts
 * request and reveals the content only when the result has products. onDestroyView ends the
 * subscription, so the content stays hidden if the request fails or returns no products.
 */
package com.nortebex.android.activity.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseFragment;
import com.nortebex.android.model.Error;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.widget.SpacesItemDecoration2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 产品详细页 推荐数据列表
 */
public class RecommendProductsFragment extends BaseFragment {

    /**
     * Public type names; this class itself only forwards whatever type string newInstance
     * received.
     */
    public static final String TYPE_PRODUCT = "Product";
    public static final String TYPE_ARTICLE = "Article";
    public static final String TYPE_THEME = "Theme";
    public static final String TYPE_STORY = "Story";

    private static final String KEY_TYPE_ID = "type_id";
    private static final String KEY_TYPE = "type";
    private String mTypeId;
    private String mType;
    private View mContentView;
    private RecyclerView mRecyclerView;
    private Subscription mSubscription;

    /**
     * Passing type and id through arguments instead of fields means they survive when the system
     * recreates the fragment.
     */
    public static RecommendProductsFragment newInstance(String type, String id) {
        final Bundle args = new Bundle();
        RecommendProductsFragment fragment = new RecommendProductsFragment();
        args.putString(KEY_TYPE_ID, id);
        args.putString(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Android recreates fragments through a public no-argument constructor, so this one must
     * exist.
     */
    public RecommendProductsFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, mType and mTypeId stay null and are sent to the request as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(KEY_TYPE);
            mTypeId = bundle.getString(KEY_TYPE_ID);
        }
        mContentView = inflater.inflate(R.layout.frag_recommend_products, container, false);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        // Turning off the list's own nested scrolling and enabling auto-measure lets the grid take
        // the height of all its rows instead of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(getSafeActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration2(Commons.dip2px(getSafeActivity(), 4)));
        // Hidden until a result with at least one product arrives, so an empty or failed request
        // shows nothing.
        mContentView.setVisibility(View.GONE);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request runs on a new thread, and results come back on the main thread, where views
        // are touched; onDestroyView drops a reply still to come.
        mSubscription = APIBuilder.create().recommendProducts(mType, mTypeId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallback<ProductData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ProductData productData) {
                        if (productData != null && productData.getProductList() != null) {
                            ProductListAdapter adapter = new ProductListAdapter(getSafeActivity(), productData.getProductList());
                            // For example, a reply with an empty product list still sets the
                            // adapter, but the content stays GONE.
                            if (adapter.getItemCount() > 0) {
                                mContentView.setVisibility(View.VISIBLE);
                            }
                            mRecyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onAPIError(Error error) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // mSubscription is assigned in onViewCreated, which runs before this, and it is cancelled
        // before super.onDestroyView so the callback cannot reach views that are being torn down.
        mSubscription.unsubscribe();
        super.onDestroyView();
    }
}
