/*
 * Feeds a RecyclerView with the first products of one showcase, capped at six cells. When the list
 * holds more than six products, the sixth cell becomes a more tile that opens the showcase detail
 * screen instead of a product. Each product cell shows brand, formatted price and a Glide-loaded
 * thumbnail, and tapping it opens the product screen. getItemCount and getItemViewType together
 * decide the layout, and onCreateViewHolder and onBindViewHolder follow that decision.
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
import com.nortebex.android.activity.showcase.ShowCaseDetailActivity;
import com.nortebex.android.model.Product;
import com.nortebex.android.model.ShowCase;
import com.nortebex.android.widget.PlaceHolderImageViewTarget;

import java.util.ArrayList;

/**
 * showcase
 */
public class ShowCaseProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the Glide context and as the launcher of both the product screen and the showcase
     * detail screen.
     */
    private final Activity mActivity;

    /**
     * Upper bound on cells: with 10 products getItemCount returns 6, positions 0 to 4 show
     * products and position 5 shows the more tile.
     */
    private static final int MAX_ITEM = 6;

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_MORE = 1;
    private ArrayList<Product> productList;
    private ShowCase showCase;

    private LayoutInflater mLayoutInflater;

    public ShowCaseProductListAdapter(Activity activity, ShowCase showCase, ArrayList<Product> productList) {
        this.mActivity = activity;
        this.showCase = showCase;
        this.productList = productList;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    public Product getItem(int position) {
        // Returns null rather than throwing when the list is null or the position is past its end.
        return productList != null && productList.size() > position ? productList.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than normal gets the more layout, whose holder binds no fields.
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = mLayoutInflater.inflate(R.layout.item_showcase_product, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_more, parent, false);
            holder = new MoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // No null check is needed here because getItemCount returns 0 for a null list, so
            // RecyclerView binds nothing in that case.
            final Product product = productList.get(position);
            viewHolder.mBrandTextView.setText(product.getBrandName());
            viewHolder.mPriceTextView.setText(Commons.formatPrice(product.getRealPrice()));

            Glide.with(mActivity)
                    .load(product.getThumbImagePath())
                    .asBitmap()
                    .placeholder(R.drawable.product_default)
                    .into(new PlaceHolderImageViewTarget(viewHolder.mImageView));
            // product is final so the listener captures the product of this bind; a recycled
            // holder gets a new listener on its next bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductActivity.start(mActivity, product.getId(), product.getTitle(), product.getBrandName());
                }
            });

            // 背景
            if (position == getItemCount() - 1) {
                // The last cell gets the first background and all others the second. With exactly
                // 6 products, position 5 is a product and gets the first background. With more
                // than 6, the last product (position 4) gets the second background and the more
                // tile sets the first one itself.
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_showcase_product1);
            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_showcase_product2);
            }
        } else {
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowCaseDetailActivity.start(mActivity, showCase);
                }
            });
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_showcase_product1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, otherwise the smaller of the list size and MAX_ITEM.
        return productList == null ? 0 : productList.size() > MAX_ITEM ? MAX_ITEM : productList.size();
    }

    /**
     * Unlike getItemCount, this returns the full list size, which getItemViewType uses to tell
     * whether products were cut off.
     */
    public int getListCount() {
        return productList == null ? 0 : productList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The more tile appears only when products were cut off; with exactly 6 products, position
        // 5 stays a normal cell.
        return getListCount() > MAX_ITEM && position == (MAX_ITEM - 1) ? VIEW_TYPE_MORE : VIEW_TYPE_NORMAL;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mBrandTextView;
        private TextView mPriceTextView;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.product_image);
            mBrandTextView = (TextView) itemView.findViewById(R.id.brand_name);
            mPriceTextView = (TextView) itemView.findViewById(R.id.product_price);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

}
