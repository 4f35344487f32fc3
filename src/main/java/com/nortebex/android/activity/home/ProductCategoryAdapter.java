/*
 * Lists categories as rows, each with its name, a horizontally scrolling strip of that category's
 * products and an "all" link. The adapter is built either for a brand or for a category. When a
 * brand was given, the link opens that brand's products within the row's category; otherwise it
 * opens the row's category alone. Each row's strip gets a new HorizontalProductListAdapter on
 * every bind, while the layout manager and spacing are set once per holder.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.product.BrandCategoryProductsActivity;
import com.nortebex.android.activity.product.CategoryProductsActivity;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.Category;
import com.nortebex.android.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class ProductCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private final ArrayList<Category> categories;
    /**
     * Set only by the brand constructor; whether it is present decides which page the "all" link
     * opens.
     */
    private Brand brand;
    private Category category;
    private LayoutInflater layoutInflater;

    public ProductCategoryAdapter(Activity activity, Brand brand, ArrayList<Category> categoryList) {
        super();
        this.categories = categoryList;
        this.activity = activity;
        this.brand = brand;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Leaves brand null, so "all" clicks in this adapter open plain category pages.
     */
    public ProductCategoryAdapter(Activity activity, Category category, ArrayList<Category> categoryList) {
        super();
        this.categories = categoryList;
        this.activity = activity;
        this.category = category;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // This local shadows the category field; the row and its click use the item at this
            // position.
            final Category category = getItem(position);
            viewHolder.nameTextView.setText(category.getName());
            addCategoryProducts(viewHolder.recyclerView, category);
            viewHolder.allTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Brand takes priority, and the category null check guards only the plain
                    // category branch.
                    if (ProductCategoryAdapter.this.brand != null) {
                        BrandCategoryProductsActivity.start(
                                activity,
                                ProductCategoryAdapter.this.brand,
                                category);
                    } else if (category != null) {
                        CategoryProductsActivity.start(
                                activity,
                                category);
                    }
                }
            });
        }
    }

    /**
     * A null category gets an adapter over a null list, which shows zero items rather than leaving
     * the previous row's products in a recycled holder.
     */
    private void addCategoryProducts(RecyclerView recyclerView, Category category) {
        if (category == null) {
            recyclerView.setAdapter(new HorizontalProductListAdapter(activity, null));
        } else {
            recyclerView.setAdapter(new HorizontalProductListAdapter(activity, category.getProducts()));
        }
    }

    private Category getItem(int position) {
        // Returns null for a null or empty list and for positions at or past the end, e.g.
        // position 3 of 3 categories.
        return categories == null || categories.size() == 0 || position >= categories.size() ? null :
                categories.get(position);
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, otherwise the list size.
        return categories == null || categories.size() == 0 ? 0 : categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public RecyclerView recyclerView;
        public TextView nameTextView;
        public TextView allTextView;

        public ViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            mView = view;
            nameTextView = (TextView) mView.findViewById(R.id.name_text);
            allTextView = (TextView) mView.findViewById(R.id.all_text);
            recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
            // The layout manager and spacing decoration are added here, once per holder; adding
            // them on bind would stack another decoration on each rebind. The spacing is 8dp
            // converted to pixels for the screen density.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(context, 8), 0));
        }
    }
}
