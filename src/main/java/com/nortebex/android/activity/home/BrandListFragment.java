/*
 * Loads recommended brands from the API and shows them as a two-column grid of logos, followed by
 * one footer cell spanning both columns that opens the full brand list. onCreateContentView builds
 * the grid and its span rule, onViewCreated starts loadData, and the load callback toggles
 * progress and either installs a new BrandListAdapter or shows the empty view. The adapter reports
 * one item more than it has brands: the last position is the footer, with view type 0, and every
 * other position binds a brand logo and a click target. The span rule reads mAdapter, so it
 * follows whichever adapter the latest load installed.
 */
package com.nortebex.android.activity.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.activity.product.BrandProductsActivity;
import com.nortebex.android.model.Brand;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

public class BrandListFragment extends BaseProgressFragment {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    /**
     * Replaced on each successful load and read by the span lookup, so it stays null until the
     * first non-empty brand list arrives.
     */
    private BrandListAdapter mAdapter;

    public BrandListFragment() {
        // Required empty public constructor
    }


    public static BrandListFragment newInstance(String param1, String param2) {
        return new BrandListFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_list, parent, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.empty_view);

        // Brand cells take one span each so they pair up in two columns, while the footer takes
        // both spans and sits alone on the last row.
        GridLayoutManager layoutManager = new GridLayoutManager(getSafeActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 5 brands the adapter reports 6 items, so position 5 is the footer
                // and gets span 2, while positions 0 to 4 get span 1.
                return position == getFooterPosition(mAdapter) ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        return view;
    }

    /**
     * Returns the last adapter index, which is where the adapter puts its footer; with no adapter
     * or no items it answers 0.
     */
    private int getFooterPosition(BrandListAdapter adapter) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return 0;
        }

        return adapter.getItemCount() - 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the content view exists, because the callback writes to
        // mRecyclerView and mEmptyView.
        loadData();
    }

    private void loadData() {
        // onStart shows progress, while onCompleted and onAPIError hide it; onNext alone decides
        // between the grid and the empty view.
        APIHelper.execute(APIBuilder.create().recommendBrands(), new APICallback<ArrayList<Brand>>() {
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
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
                showEmptyView();
            }

            @Override
            public void onNext(ArrayList<Brand> brandList) {
                // A null or empty list shows the empty view instead of a grid holding nothing but
                // the footer.
                if (brandList != null && brandList.size() > 0) {
                    mAdapter = new BrandListAdapter(brandList);
                    mRecyclerView.setAdapter(mAdapter);
                    showContentView();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showContentView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * getItemCount and getItemViewType must agree that the footer sits at index brandList.size();
     * onBindViewHolder relies on this to read brandList only at brand positions.
     */
    public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Brand> brandList;

        /**
         * Positions past the list, including the footer position, give null.
         */
        public Brand getItem(int position) {
            return brandList != null && brandList.size() > position ? brandList.get(position) : null;
        }

        public BrandListAdapter(ArrayList<Brand> brandList) {
            this.brandList = brandList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is what getItemViewType returns for the footer position.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_brand, parent, false);
                holder =  new FooterViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
                holder =  new ViewHolder(v);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders set their click listener when created and need no binding.
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                final Brand brand = brandList.get(position);
                // Holders are recycled, so a brand without a logo clears the pending Glide request
                // and the old drawable; otherwise it could show the previous brand's logo.
                if (!TextUtils.isEmpty(brand.getLogoPath())) {
                    Glide.with(getSafeActivity()).load(brand.getLogoPath()).into(viewHolder.mImageView);
                } else {
                    Glide.clear(viewHolder.mImageView);
                    viewHolder.mImageView.setImageDrawable(null);
                }

                // Each bind sets a new listener capturing this position's brand, replacing the one
                // from the holder's earlier use.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A brand whose id is "0" opens the full brand list, as the footer does,
                        // rather than a product page; getId() must be non-null here.
                        if (brand.getId().equals("0")) {
                            AllBrandListActivity.start(getSafeActivity());
                        } else {
                            BrandProductsActivity.start(getSafeActivity(), brand);
                        }

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the footer; a null list gives 0 and no footer at all.
            return brandList == null ? 0 : brandList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: 3 brands give 4 items, so position 3 is the footer (type 0) and positions 0
            // to 2 are brands (type 1).
            if (position == getItemCount() - 1) {
                return 0;
            } else {
                return 1;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.image);
            }
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
                // The footer carries no per-position data, so its click is set once at creation.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllBrandListActivity.start(getSafeActivity());
                    }
                });
            }
        }
    }


}
