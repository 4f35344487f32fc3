/*
 * Shows one brand's page as a two-column grid. The brand's categories come first, each a
 * full-width row with a horizontal strip of its products and a link to the whole category; the
 * brand's products follow, loaded page by page as the user scrolls. loadData fetches the
 * categories and creates the adapter, and only when that request completes does it ask for product
 * page 1. The endless scroll listener requests later pages until the page number passes the total
 * reported by the latest response, then removes itself. Adapter positions below getCategoryCount
 * are category rows; the rest map to products, offset by that count.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.activity.product.BrandCategoryProductsActivity;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.Category;
import com.nortebex.android.model.Product;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.EndlessRecyclerOnScrollListener;
import com.nortebex.android.widget.PlaceHolderImageViewTarget;
import com.nortebex.android.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class BrandInfoActivity extends BaseTitleActivity {

    /**
     * Key of the Intent extra that carries the Brand, which goes in as a Parcelable and is read
     * back with getParcelableExtra.
     */
    private static String KEY_BRAND = "brand";

    private Brand mBrand;
    private RecyclerView mRecyclerView;
    private BrandInfoAdapter mAdapter;
    /**
     * Starts at Integer.MAX_VALUE, so paging is not cut off before the first product response
     * reports the real total.
     */
    private int mTotalPage = Integer.MAX_VALUE;

    public static void start(Activity context, Brand brand) {
        Intent i = new Intent(context, BrandInfoActivity.class);
        i.putExtra(KEY_BRAND, brand);
        context.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycleview, contentLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        mBrand = getIntent().getParcelableExtra(KEY_BRAND);

        mRecyclerView = ((RecyclerView) findViewById(R.id.recycler_view));

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Category rows span both columns and product cards take one each; until the
                // adapter exists, every position gets one column.
                return mAdapter != null && position < mAdapter.getCategoryCount() ? 2 : 1;
            }
        });

        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(getBaseContext(), 4)));

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The listener passes the page it wants. With a reported total of 3, a request for
                // page 4 detaches the listener, so no further requests are made.
                if (current_page > mTotalPage) {
                    mRecyclerView.removeOnScrollListener(this);
                } else {
                    loadProducts(current_page);
                }
            }
        });

        if (mBrand != null) {
            setTitle(mBrand.getName());
        }

        loadData();
    }

    private void loadData() {
        // The intent must carry a brand: mBrand is used here unchecked, unlike the title step
        // above.
        APIHelper.execute(APIBuilder.create().brandCategories(mBrand.getId()),
                new APICallback<ArrayList<Category>>() {

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onCompleted() {
                        hiddenProgress();
                        // Page 1 of products is requested only after the category request
                        // completes, so the adapter it appends to has normally been set by onNext.
                        loadProducts(1);
                    }

                    @Override
                    public void onNext(ArrayList<Category> categories) {

                        // The adapter starts with no products; each product page is appended to it
                        // later through addItems.
                        mAdapter = new BrandInfoAdapter(BrandInfoActivity.this, null,
                                categories, mBrand);
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {

                        hiddenProgress();
                    }
                });
    }

    private void loadProducts(int current_page) {

        APIHelper.execute(APIBuilder.create().brandProducts(mBrand.getId(), current_page),
                new APICallback<ProductData>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ProductData productData) {

                        if (productData != null) {

                            if (productData.getMeta() != null) {
                                // Refreshed on every page, so the stop check in onLoadMore follows
                                // the latest total.
                                mTotalPage = productData.getMeta().getTotalPages();
                            }

                            if (mAdapter != null) {
                                // Pages that arrive while mAdapter is still null are dropped.
                                mAdapter.addItems(productData.getProductList());
                            }
                        }
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                    }
                });
    }

    /**
     * Lays out the category rows first, then the products. The two lists are held separately, and
     * each position is routed to one of them by comparing it with getCategoryCount.
     */
    public static class BrandInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * onCreateViewHolder treats any view type other than VIEW_TYPE_PRODUCT as a category row.
         */
        private int VIEW_TYPE_CATEGORY = 1;
        private int VIEW_TYPE_PRODUCT = 2;

        private ArrayList<Product> products;
        ArrayList<Category> categories;
        private Activity activity;
        private LayoutInflater layoutInflater;
        private final Brand brand;

        public BrandInfoAdapter(Activity activity, ArrayList<Product> products,
                                ArrayList<Category> categories, Brand brand) {
            this.products = products;
            this.categories = categories;
            this.activity = activity;
            this.brand = brand;

            layoutInflater = LayoutInflater.from(activity);
        }

        public void addItems(ArrayList<Product> productList) {

            if (products == null) {
                products = new ArrayList<>();
            }

            products.addAll(productList);
            // A full notifyDataSetChanged also rebinds the category rows, and each rebind gives
            // its strip a new horizontal adapter.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            if (VIEW_TYPE_PRODUCT == viewType) {
                View view = layoutInflater.inflate(R.layout.item_product, parent, false);
                holder = new ProductViewHolder(view);
            } else {
                View view = layoutInflater.inflate(R.layout.header_brand_info, parent, false);
                holder = new CategoryViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ProductViewHolder) {
                final ProductViewHolder productHolder = (ProductViewHolder) holder;
                // getProduct returns null when the position has no product, and the setText calls
                // here would then throw, so binding relies on getItemCount matching the two lists.
                final Product product = getProduct(position);
                productHolder.nameTextView.setText(product.getTitle());
                productHolder.priceTextView.setText(Commons.formatPrice(product.getRealPrice()));
                productHolder.brandNameTextView.setText(product.getBrandName());
                productHolder.supplyTextView.setText(activity.getString(R.string.supply_, product.getSupply()));

                Glide.with(activity).load(product.getThumbImagePath()).asBitmap().placeholder(R.drawable.product_default).
                        into(new PlaceHolderImageViewTarget(productHolder.productImageView));

                productHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductActivity.start(activity, product.getId(), product.getTitle(), product.getBrandName());
                    }
                });
            } else if (holder instanceof CategoryViewHolder) {
                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                final Category category = getCategory(position);
                categoryViewHolder.nameTextView.setText(category.getName());
                addCategoryProducts(categoryViewHolder.recyclerView, category);

                categoryViewHolder.allTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrandCategoryProductsActivity.start(activity, brand, category);
                    }
                });
            }
        }

        /**
         * A new HorizontalProductListAdapter is set on every bind; a null category produces a
         * strip built from a null list.
         */
        private void addCategoryProducts(RecyclerView recyclerView, Category category) {
            if (category == null) {
                recyclerView.setAdapter(new HorizontalProductListAdapter(activity, null));
            } else {
                recyclerView.setAdapter(new HorizontalProductListAdapter(activity, category.getProducts()));
            }
        }

        private Product getProduct(int position) {
            Product product = null;
            if (products != null && products.size() != 0) {
                // Product rows start right after the categories. For example, with 3 categories,
                // position 5 maps to product index 2.
                int index = position - getCategoryCount();
                if (index < products.size()) {
                    product = products.get(index);
                }
            }
            return product;
        }

        private Category getCategory(int position) {

            Category category = null;
            if (categories != null && categories.size() != 0) {

                if (position < categories.size()) {
                    category = categories.get(position);
                }
            }

            return category;
        }

        @Override
        public int getItemCount() {
            return getCategoryCount() + getProductCount();
        }

        public int getCategoryCount() {
            return categories == null ? 0 : categories.size();
        }

        public int getProductCount() {
            return products == null ? 0 : products.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < getCategoryCount() ? VIEW_TYPE_CATEGORY : VIEW_TYPE_PRODUCT;
        }

        public static class ProductViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public TextView nameTextView;
            public TextView priceTextView;
            public ImageView productImageView;
            public TextView brandNameTextView;
            public TextView supplyTextView;

            public ProductViewHolder(View view) {
                super(view);
                mView = view;
                nameTextView = (TextView) mView.findViewById(R.id.product_name);
                priceTextView = (TextView) mView.findViewById(R.id.product_price);
                productImageView = (ImageView) mView.findViewById(R.id.product_image);
                brandNameTextView = (TextView) mView.findViewById(R.id.brand_name);
                supplyTextView = (TextView) mView.findViewById(R.id.supply);
            }
        }

        public static class CategoryViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public TextView nameTextView;
            public TextView allTextView;
            public RecyclerView recyclerView;

            /**
             * The horizontal layout and spacing are set once per holder, so rebinding only swaps
             * the strip's adapter and spacing decorations never stack up.
             */
            public CategoryViewHolder(View view) {
                super(view);
                Context context = view.getContext();
                mView = view;
                nameTextView = (TextView) mView.findViewById(R.id.name_text);
                allTextView = (TextView) mView.findViewById(R.id.all_text);
                recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new SpacesItemDecoration(Commons.dip2px(context, 8), 0));
            }
        }
    }
}
