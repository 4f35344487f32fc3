/*
 * Feeds a horizontal row of product cards. Each card shows the image, the brand name or title, and
 * the formatted real price, and it opens the product page when tapped. The list is held by
 * reference, and a null list shows as zero items.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.model.Product;
import com.nortebex.android.widget.PlaceHolderImageViewTarget;

import java.util.ArrayList;

public class HorizontalProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Product> productList;

    public HorizontalProductListAdapter(Activity activity, ArrayList<Product> productList) {
        mActivity = activity;
        this.productList = productList;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public Product getItem(int position) {
        // Returns null for a null list or a position at or past the end, e.g. position 5 in a list
        // of 5 items.
        return productList != null && productList.size() > position ? productList.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_category_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // A null list can't reach here, because getItemCount is 0 then and binding never
            // happens.
            final Product product = productList.get(position);
            viewHolder.mNameTextView.setText(product.getBrandNameOrTitle());
            viewHolder.mPriceTextView.setText(Commons.formatPrice(product.getRealPrice()));
            // Loads the thumbnail as a bitmap into a placeholder-aware target, showing the default
            // product image until it arrives.
            Glide.with(mActivity)
                    .load(product.getThumbImagePath())
                    .asBitmap()
                    .placeholder(R.drawable.product_default)
                    .into(new PlaceHolderImageViewTarget(viewHolder.mImageView));
            // The listener is set on each bind because holders are recycled; the captured product
            // keeps the click tied to the row now shown.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductActivity.start(mActivity, product.getId(), product.getTitle(), product.getBrandName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return productList == null ? 0 : productList.size();
    }

    /**
     * Looks up the image, name and price views once, when the holder is created, so binding
     * doesn't search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        private TextView mPriceTextView;
        private TextView mNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.product_image);
            mNameTextView = (TextView) itemView.findViewById(R.id.product_name);
            mPriceTextView = (TextView) itemView.findViewById(R.id.product_price);
        }
    }
}
