/*
 * Binds the showcase timeline, with one of two row kinds chosen per card: single cards become
 * product rows with an image pager, brand, name and price, and other cards become article rows
 * with a cover scaled to the screen width and one horizontal strip of products per group. The
 * adapter keeps its own list, grown by addItems. Taps open the card's detail screen, the product
 * page, or the listing for the card's type.
 */
package com.nortebex.android.activity.showcase;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.home.ShowCaseProductListAdapter;
import com.nortebex.android.activity.product.ImageAdapter;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.model.Product;
import com.nortebex.android.model.ShowCase;
import com.nortebex.android.model.ShowCaseDetail;
import com.nortebex.android.model.ShowCaseProductGroup;
import com.nortebex.android.widget.InnerViewPager;
import com.nortebex.android.widget.PlaceHolderImageViewTarget;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;

public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType; onCreateViewHolder gives the article layout only to
     * VIEW_TYPE_ARTICLE and the product layout to any other value.
     */
    public static final int VIEW_TYPE_ARTICLE = 1;
    public static final int VIEW_TYPE_PRODUCT = 2;


    private BaseActivity activity;
    private ArrayList<ShowCase> showCaseList;
    private final LayoutInflater mLayoutInflater;
    /**
     * Screen width in pixels, read once; cover heights are scaled against it, which assumes the
     * cover spans the full screen width.
     */
    private final int mItemWidth;


    public TimeLineAdapter(BaseActivity activity, ArrayList<ShowCase> items) {
        // The list is copied, so addItems never changes the caller's list; items must not be null.
        showCaseList = new ArrayList<>(items);
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mItemWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Appends a page and rebinds every row; items must not be null.
     */
    public void addItems(ArrayList<ShowCase> items) {
        showCaseList.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_ARTICLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_showcase, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_item, parent, false);
            holder = new ProductViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the binding, so it relies on onCreateViewHolder and
        // getItemViewType agreeing for this position.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final ShowCase showCase = getActualItem(position);
            ShowCaseDetail showCaseDetail = showCase.getDetails();
            // The cast assumes the cover's parent in item_showcase is a LinearLayout.
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) viewHolder.mImageView.getLayoutParams();
            // Height keeps the cover's aspect ratio at full width: on a 1080-pixel screen an
            // 800x600 cover gets 1080*600/800 = 810 pixels. Without both sizes above zero the
            // layout params are left as they are.
            if (showCaseDetail != null && showCaseDetail.getCoverWidth() > 0 && showCaseDetail.getCoverHeight() > 0) {
                int height = mItemWidth * showCaseDetail.getCoverHeight() / showCaseDetail.getCoverWidth();
                imageLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageLp.height = height;
                viewHolder.mImageView.setLayoutParams(imageLp);
            }
            Glide.with(activity).load(showCase.getCoverPath())
                    .asBitmap().placeholder(R.drawable.ic_placeholder_big)
                    .into(new PlaceHolderImageViewTarget(viewHolder.mImageView));
            viewHolder.mTimeView.setText(showCase.getFormatTime());
            viewHolder.mFlagView.setImageResource(showCase.getTypeFlagIconId());
            // Listeners are set on every bind so a recycled row opens the card it now shows.
            viewHolder.mFlagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowcaseActivity.start(activity, showCase.getCardType());
                }
            });
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowCaseDetailActivity.start(activity, showCase);
                }
            });


            // The product strips are rebuilt on every bind from this card's groups.
            initBestProductViews(showCase, viewHolder.mProductLayout, viewHolder.mInnerLayout);
        } else if (holder instanceof ProductViewHolder) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final ShowCase showCase = getActualItem(position);
            // Single cards are expected to carry a product; its fields are read below without a
            // null check.
            final Product product = showCase.getProduct();

            viewHolder.mFlagView.setImageResource(showCase.getTypeFlagIconId());
            viewHolder.mTimeView.setText(showCase.getFormatTime());
            ArrayList<String> images = showCase.getImages();
            final ImageAdapter imageAdapter = new ImageAdapter(activity, showCase.getImages());
            viewHolder.mImageViewPager.setAdapter(imageAdapter);
            // With more than one image, the indicator is bound and shown, and the pager keeps
            // horizontal swipes to itself. A reused row's indicator is already bound to this pager,
            // so its dots are rebuilt for the new images, from the first. With one image or none,
            // the indicator is hidden and the parent may intercept the swipes.
            if (images != null && images.size() > 1) {
                viewHolder.mPageIndicator.setViewPager(viewHolder.mImageViewPager);
                viewHolder.mPageIndicator.setCurrentItem(0);
                viewHolder.mPageIndicator.notifyDataSetChanged();
                viewHolder.mPageIndicator.setVisibility(View.VISIBLE);
                viewHolder.mImageViewPager.allowParantIntercept(false);
            } else {
                viewHolder.mPageIndicator.setVisibility(View.GONE);
                viewHolder.mImageViewPager.allowParantIntercept(true);
            }
            viewHolder.mBrandNameTextView.setText(product.getBrandName());
            viewHolder.mProductNameTextView.setText(product.getTitle());
            viewHolder.mProductPriceTextView.setText(Commons.formatPrice(product.getRealPrice()));
            viewHolder.mTitleTextView.setText(product.getTitle());
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductActivity.start(activity, product);
                }
            });
            // A tap on any image page opens the same product as a tap on the row.
            imageAdapter.setOnPageClickListener(new ImageAdapter.OnPageClickListener() {
                @Override
                public void onClick(int position) {
                    ProductActivity.start(activity, product);
                }
            });
            viewHolder.mFlagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowcaseActivity.start(activity, showCase.getCardType());
                }
            });
        }
    }


    /**
     * Old strips are removed first so a recycled row keeps none of the previous card's. With no
     * groups the section is hidden and the inner layout gets 16dp bottom padding; otherwise the
     * padding is 0 and each group with at least one product gets a strip. Null or empty groups are
     * skipped, so a card whose groups are all empty shows a visible but empty section.
     */
    private void initBestProductViews(ShowCase showCase, ViewGroup productLayout, ViewGroup innerLayout) {
        productLayout.removeAllViews();
        ArrayList<ShowCaseProductGroup> groupList = showCase.getBestProducts();
        if (groupList == null || groupList.size() == 0) {
            productLayout.setVisibility(View.GONE);
            innerLayout.setPadding(
                    innerLayout.getPaddingLeft(),
                    innerLayout.getPaddingTop(),
                    innerLayout.getPaddingRight(),
                    Commons.dip2px(activity, 16)
            );
        } else {
            innerLayout.setPadding(
                    innerLayout.getPaddingLeft(),
                    innerLayout.getPaddingTop(),
                    innerLayout.getPaddingRight(),
                    Commons.dip2px(activity, 0)
            );
            productLayout.setVisibility(View.VISIBLE);
            for (ShowCaseProductGroup productGroup : groupList) {
                if (productGroup == null || productGroup.getProducts() == null || productGroup.getProducts().size() <= 0) {
                    continue;
                }
                productLayout.addView(createBestProductGroupView(showCase, productGroup, productLayout));
            }
        }
    }


    /**
     * The strip is inflated against productLayout for its layout params but not attached; the
     * caller adds it. It scrolls horizontally with the over-scroll effect turned off.
     */
    private View createBestProductGroupView(ShowCase showCase,
                                            ShowCaseProductGroup productGroup,
                                            ViewGroup productLayout) {
        View itemView = mLayoutInflater.inflate(R.layout.item_showcase_product_list, productLayout, false);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ShowCaseProductListAdapter(activity, showCase, productGroup.getProducts()));
        return itemView;
    }


    /**
     * Returns null for a position at or past the end; callers use the result directly, so only
     * positions below getItemCount are expected.
     */
    public ShowCase getActualItem(int position) {
        if (showCaseList != null && position < showCaseList.size()) {
            return showCaseList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return showCaseList == null ? 0 : showCaseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ShowCase showCase = getActualItem(position);
        // isSingle alone decides the row kind for a card.
        return showCase.isSingle() ? VIEW_TYPE_PRODUCT : VIEW_TYPE_ARTICLE;
    }

    /**
     * Views of an article row; the padding of mInnerLayout and the children of mProductLayout are
     * reset on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView mImageView;
        private final ImageView mFlagView;
        private final TextView mTimeView;
        private final ViewGroup mProductLayout;
        private final ViewGroup mInnerLayout;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) mView.findViewById(R.id.image_view);
            mFlagView = (ImageView) mView.findViewById(R.id.flag_view);
            mTimeView = (TextView) mView.findViewById(R.id.time_text);

            mInnerLayout = (ViewGroup) mView.findViewById(R.id.inner_layout);
            mProductLayout = (ViewGroup) mView.findViewById(R.id.product_layout);
        }
    }

    /**
     * Views of a single-product row, including the image pager and its page indicator.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final InnerViewPager mImageViewPager;
        private final TextView mTitleTextView;
        private final TextView mBrandNameTextView;
        private final TextView mProductNameTextView;
        private final TextView mProductPriceTextView;
        private final ImageView mFlagView;
        private final TextView mTimeView;
        private final IconPageIndicator mPageIndicator;

        public ProductViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTextView = (TextView) mView.findViewById(R.id.title_text);
            mBrandNameTextView = (TextView) mView.findViewById(R.id.brand_name);
            mProductNameTextView = (TextView) mView.findViewById(R.id.product_name);
            mProductPriceTextView = (TextView) mView.findViewById(R.id.product_price);
            mImageViewPager = (InnerViewPager) mView.findViewById(R.id.image_view_paper);

            mFlagView = (ImageView) mView.findViewById(R.id.flag_view);
            mTimeView = (TextView) mView.findViewById(R.id.time_text);
            mPageIndicator = (IconPageIndicator) mView.findViewById(R.id.pager_indicator);
        }
    }
}
