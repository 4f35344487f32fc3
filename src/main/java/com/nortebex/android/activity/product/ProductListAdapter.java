/*
 * Binds Product items into grid cards for the product list screens. The constructor keeps the
 * caller's list, and addItems appends to it and redraws everything. onBindViewHolder fills in the
 * title, the real price, an optional origin price, the brand, the supply and a thumbnail. It also
 * sets a click listener that opens ProductActivity for that product. getItem and getItemCount
 * treat a null list as empty.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.model.Product;
import com.nortebex.android.widget.PlaceHolderImageViewTarget;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same list object the caller passed in, not a copy, so addItems also grows the
     * caller's list.
     */
    private ArrayList<Product> products;
    private LayoutInflater layoutInflater;
    private Activity activity;
    public ProductListAdapter(Activity activity, ArrayList<Product> productList) {
        this.products = productList;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * productList must not be null, because addAll would throw; a null internal list is replaced
     * with an empty one first.
     */
    public void addItems(ArrayList<Product> productList) {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.addAll(productList);
        // Notifies a full data change instead of an inserted range, so every visible card is bound
        // again.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this class's ViewHolder, so this check passes for every
        // holder it made.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Product product = getItem(position);
            viewHolder.nameTextView.setText(product.getTitle());
            viewHolder.priceTextView.setText(Commons.formatPrice(product.getRealPrice()));
            // The origin price shows only when a currency is set and the origin price is not
            // exactly 0. INVISIBLE, unlike GONE, keeps the view's layout space.
            if (TextUtils.isEmpty(product.getCurrency()) || product.getOriginPrice() == 0) {
                viewHolder.originPriceTextView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.originPriceTextView.setVisibility(View.VISIBLE);
                viewHolder.originPriceTextView.setText(Commons.formatPrice(product.getCurrency(), product.getOriginPrice()));
            }

            viewHolder.brandNameTextView.setText(product.getBrandName());
            // The supply value is inserted into the R.string.supply_ format string.
            viewHolder.supplyTextView.setText(activity.getString(R.string.supply_, product.getSupply()));
            // Glide shows the product_default drawable until the thumbnail bitmap arrives.
            Glide.with(activity).load(product.getThumbImagePath())
                    .asBitmap()
                    .placeholder(R.drawable.product_default)
                    .into(new PlaceHolderImageViewTarget(viewHolder.productImageView));
            // The listener is set again on every bind because holders are recycled, and each bind
            // captures the product now at this position.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductActivity.start(activity, product.getId(),
                            product.getTitle(), product.getBrandName());
                }
            });
        }
    }

    private Product getItem(int position) {
        return products != null && products.size() != 0 && position < products.size() ? products.get(position) : null;

    }

    @Override
    public int getItemCount() {
        // Gives the list size, or 0 when the list is null.
        return products != null && products.size() != 0 ? products.size() : 0;
    }

    /**
     * Looks up each card's child views once per inflated item, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView productImageView;
        public TextView priceTextView;
        public TextView nameTextView;
        public TextView brandNameTextView;
        public TextView supplyTextView;
        private final TextView originPriceTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameTextView = (TextView) mView.findViewById(R.id.product_name);
            priceTextView = (TextView) mView.findViewById(R.id.product_price);
            originPriceTextView = (TextView) mView.findViewById(R.id.origin_price);
            productImageView = (ImageView) mView.findViewById(R.id.product_image);
            brandNameTextView = (TextView) mView.findViewById(R.id.brand_name);
            supplyTextView = (TextView) mView.findViewById(R.id.supply);
        }
    }
}
