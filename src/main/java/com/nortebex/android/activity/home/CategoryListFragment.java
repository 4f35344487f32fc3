/*
 * Fetches the category list once the view exists and flattens it into one list: each group's name,
 * then that group's categories. A three-column grid shows the list. The span lookup and the
 * adapter both read that list and tell names from categories by type alone, so every name fills a
 * whole row. Each answer rebuilds the list and sets a new adapter, and a progress view shows while
 * the request runs.
 */
package com.nortebex.android.activity.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseProgressFragment;
import com.nortebex.android.model.Category;
import com.nortebex.android.model.CategoryData;
import com.nortebex.android.model.CategoryGroup;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

/**
 * The category tab: each group's name over a grid of its categories. A category opens
 * CategoryInfoActivity.
 */
public class CategoryListFragment extends BaseProgressFragment {

    /**
     * Columns in the grid, and also the span a group name takes, so a name fills exactly one row.
     */
    private static final int SPAN_COUNT = 3;

    private RecyclerView mRecyclerView;
    /**
     * Group names (String) and their categories (Category), in display order.
     */
    private final ArrayList<Object> mItems = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycleview, parent, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getSafeActivity(), SPAN_COUNT);
        // Runs at layout time against mItems, the same list the adapter shows, so spans and rows
        // always agree.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A group name takes the whole row.
                return mItems.get(position) instanceof String ? SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts when the view is created. On an API error only the progress view is
        // hidden, so the grid keeps whatever adapter it already had.
        APIHelper.execute(APIBuilder.create().categoryList(), new APICallback<CategoryData>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onNext(CategoryData categoryData) {
                // Cleared first so a second answer replaces the list instead of appending to it.
                // Example: group A with categories c1 and c2, then group B with none, gives A, c1,
                // c2, B. Positions 0 and 3 span three columns; 1 and 2 take one each. Null data or
                // a null group list leaves the grid empty.
                mItems.clear();
                if (categoryData != null && categoryData.getList() != null) {
                    for (CategoryGroup group : categoryData.getList()) {
                        mItems.add(group.getName());
                        if (group.getCategoryCount() > 0) {
                            mItems.addAll(group.getCategories());
                        }
                    }
                }
                // A new adapter is set after each rebuild, which makes the grid lay out the whole
                // list again.
                mRecyclerView.setAdapter(new CategoryAdapter());
            }
        });
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_CATEGORY = 1;

        @Override
        public int getItemViewType(int position) {
            // Same test as the span lookup: a String is a group name, and anything else is a
            // category.
            return mItems.get(position) instanceof String ? TYPE_GROUP : TYPE_CATEGORY;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_GROUP ? R.layout.item_category_group : R.layout.item_category;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // The holder keeps no fields because views are looked up at bind time, so both layouts
            // need a name_text view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = mItems.get(position);
            TextView nameTextView = (TextView) holder.itemView.findViewById(R.id.name_text);
            if (item instanceof Category) {
                final Category category = (Category) item;
                nameTextView.setText(category.getCnName());
                // Only category rows get a click listener. Group rows have their own view type, so
                // a recycled group view never carries one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryInfoActivity.start(getSafeActivity(), category);
                    }
                });
            } else {
                nameTextView.setText((String) item);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
