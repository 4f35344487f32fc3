/*
 * Shows one product's detail page: it resolves a product id, loads the product from the API, fills
 * the page, and lets the user like, share, report, buy in the app, or go to the source site. The
 * id comes from a view-intent query parameter or an intent extra, and `loadData` runs once the
 * content view exists. Its result lands in `mProduct`, which every click handler checks for null
 * before acting. Buying goes through a bottom dialog whose size, color and quantity choices feed
 * `checkout`. While started, the activity listens to the shared cart-count observable to keep the
 * menu badge current.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortebex.android.API;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.AnalyticsUtils;
import com.nortebex.android.BuildConfig;
import com.nortebex.android.CartCountObservable;
import com.nortebex.android.Commons;
import com.nortebex.android.MQHelper;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.ShoppingCartActivity;
import com.nortebex.android.activity.SizeHelperActivity;
import com.nortebex.android.activity.base.BaseSubTitleActivity;
import com.nortebex.android.activity.home.BrandStoryActivity;
import com.nortebex.android.activity.order.CheckoutActivity;
import com.nortebex.android.model.Brand;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.DetailProduct;
import com.nortebex.android.model.Error;
import com.nortebex.android.model.Product;
import com.nortebex.android.model.ProductColor;
import com.nortebex.android.model.ProductSize;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.CartCountActionView;
import com.nortebex.android.widget.QuantityLayout;
import com.viewpagerindicator.IconPageIndicator;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also registers itself as a cart-count observer between `onStart` and `onStop`, so
 * `updateCartView` can refresh the menu badge.
 */
public class ProductActivity extends BaseSubTitleActivity implements CartCountObservable.CartCountObserver {

    /**
     * Intent extra key for the product id. It is public so outside callers can build intents; it
     * is read only when no view-intent id was found.
     */
    public static String EXTRA_PRODUCT_ID = "product_id";

    /**
     * Extra for the title shown before the product loads. The `startFromOut` path never sets it,
     * so the title stays unset until the loaded product supplies one.
     */
    private static String EXTRA_PRODUCT_NAME = "product_name";
    private static String EXTRA_BRAND_NAME = "brand_name";

    /**
     * Stays null until `loadData` delivers a result, and it stays null if the request fails; click
     * handlers return early or do nothing while it is null.
     */
    private DetailProduct mProduct;

    /**
     * Id used for every API call and analytics event on this screen, resolved once in
     * `onCreateContentView`.
     */
    private String mProductId;

    private ImageView mSoldOutImageView;

    private IconPageIndicator mIndicator;

    private ViewPager mImageViewPager;

    private TextView mBrandNameText;

    private TextView mFromText;

    private TextView mPriceText;

    private TextView mOriginPriceText;

    private ImageView mLikeView;

    private View mLikeLayout;

    private View mServiceLayout;

    private ViewGroup mColorLayout;

    private ViewGroup mSizeLayout;

    private TextView mSizeHelperText;

    private TextView mColorText;

    private TextView mSizeText;

    private TextView mDescText;

    private TextView mCouponText;

    private ViewGroup mCouponLayout;

    private ImageView mShipmentImage;

    private ViewGroup mShipmentLayout;

    private ViewGroup mBrandLayout;

    private ImageView mBrandLogoImageView;

    private ViewGroup mBrandStoryLayout;

    private ViewGroup mBrandProductLayout;

    private ScrollView mScrollView;

    private Button mBuyBtn;

    private Button mOriginBuyBtn;

    private LayoutInflater mLayoutInflater;

    private CartCountActionView mCartActionView;

    /**
     * Does nothing when `product` is null. Otherwise it passes the id, brand and title so the
     * title shows before loading finishes.
     */
    public static void start(Activity activity, Product product) {
        if (product != null) {
            Intent i = new Intent(activity, ProductActivity.class);
            i.putExtra(ProductActivity.EXTRA_PRODUCT_ID, product.getId());
            i.putExtra(EXTRA_BRAND_NAME, product.getBrandName());
            i.putExtra(EXTRA_PRODUCT_NAME, product.getTitle());
            activity.startActivity(i);
        }
    }

    public static void start(Activity activity, String productId, String productName,
                             String brandName) {
        Intent i = new Intent(activity, ProductActivity.class);
        i.putExtra(ProductActivity.EXTRA_PRODUCT_ID, productId);
        i.putExtra(EXTRA_BRAND_NAME, brandName);
        i.putExtra(EXTRA_PRODUCT_NAME, productName);
        activity.startActivity(i);
    }

    /**
     * Adds `FLAG_ACTIVITY_NEW_TASK` because the context may not be an activity, and starting an
     * activity from a non-activity context requires a new task. Only the id is passed, so no title
     * shows until loading completes.
     */
    public static void startFromOut(Context context, String productId) {
        Intent i = new Intent(context, ProductActivity.class);
        i.putExtra(EXTRA_PRODUCT_ID, productId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Binds all views and their click handlers, resolves `mProductId`, and adds the
     * recommendations fragment. It does not load data; `onViewCreated` does that afterward.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, FrameLayout content,
                                       Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View view = inflater.inflate(R.layout.activity_product, content, false);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mImageViewPager = (ViewPager) view.findViewById(R.id.image_view_paper);
        mSoldOutImageView = (ImageView) view.findViewById(R.id.sold_out_image);
        mIndicator = (IconPageIndicator) view.findViewById(R.id.pager_indicator);
        mBrandNameText = (TextView) view.findViewById(R.id.brand_name_text);
        mFromText = (TextView) view.findViewById(R.id.from_text);
        mPriceText = (TextView) view.findViewById(R.id.price_text);
        mLikeLayout = view.findViewById(R.id.like_layout);
        mServiceLayout = view.findViewById(R.id.service_layout);

        mColorLayout = (ViewGroup) view.findViewById(R.id.color_layout);
        mSizeLayout = (ViewGroup) view.findViewById(R.id.size_layout);
        mSizeHelperText = (TextView) view.findViewById(R.id.size_help_text);
        mColorText = (TextView) view.findViewById(R.id.color_text);
        mSizeText = (TextView) view.findViewById(R.id.size_text);

        mDescText = (TextView) view.findViewById(R.id.desc_text);

        mOriginPriceText = (TextView) view.findViewById(R.id.origin_price_text);
        mCouponLayout = (ViewGroup) view.findViewById(R.id.coupon_layout);
        mCouponText = (TextView) view.findViewById(R.id.coupon_text);

        mShipmentLayout = (ViewGroup) view.findViewById(R.id.shipment_layout);
        mShipmentImage = (ImageView) view.findViewById(R.id.shipment_image);

        mBrandLayout = (ViewGroup) view.findViewById(R.id.brand_layout);
        mBrandLogoImageView = (ImageView) view.findViewById(R.id.brand_logo);
        mBrandStoryLayout = (ViewGroup) view.findViewById(R.id.brand_story_layout);
        mBrandProductLayout = (ViewGroup) view.findViewById(R.id.brand_product_layout);

        View reportBtn = view.findViewById(R.id.report_button);
        // The button stays hidden unless reporting is enabled in the build, yet it still gets a
        // listener; `onReportClick` checks the same flag again.
        if (BuildConfig.REPORTING) {
            reportBtn.setVisibility(View.VISIBLE);
        }
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReportClick();
            }
        });

        mLikeView = (ImageView) view.findViewById(R.id.like_view);
        // Toggles the like state from the product's current `isLiked` value. Before the product
        // loads, a tap does nothing.
        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProduct != null) {
                    if (mProduct.isLiked()) {
                        unFavorite();
                    } else {
                        favorite();
                    }
                }
            }
        });
        view.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShare();
            }
        });

        // Opens the customer-service screen with the product id and URL, but only once the product
        // has loaded.
        mServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProduct != null) {
                    MQHelper.startActivity(ProductActivity.this, mProduct.getId(), mProduct.getProductUrl());
                }
            }
        });

        // A view intent with an `id` query parameter takes precedence over the extra. For example,
        // a data URI whose query is `id=42` gives "42". The extra is used when the data is absent,
        // the parameter is missing, or it is empty.
        Intent i = getIntent();
        if (Intent.ACTION_VIEW.equalsIgnoreCase(i.getAction())) {
            if (i.getData() != null) {
                mProductId = i.getData().getQueryParameter("id");
            }
        }
        if (TextUtils.isEmpty(mProductId)) {
            mProductId = i.getStringExtra(EXTRA_PRODUCT_ID);
        }
        // The brand name is read here but not used in the rest of this method.
        String productName = i.getStringExtra(EXTRA_PRODUCT_NAME);
        final String brandName = i.getStringExtra(EXTRA_BRAND_NAME);
        setTitle(productName);
        mBuyBtn = (Button) view.findViewById(R.id.submit_btn);
        // The in-app buy flow always begins with the option dialog rather than going straight to
        // checkout.
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseParameterDialog();
            }
        });
        mOriginBuyBtn = (Button) view.findViewById(R.id.origin_buy_btn);
        mOriginBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProduct == null) {
                    return;
                }
                // With no jump description the source site opens at once; otherwise a confirmation
                // dialog shows that description first.
                if (TextUtils.isEmpty(mProduct.getSourceSiteJumpDesc())) {
                    openOriginWebsite();
                } else {
                    showOriginBuyDialog();
                }
            }
        });

        // Added after mProductId is resolved, so the fragment receives the final id. On
        // recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.recommend_products_layout, RecommendProductsFragment.newInstance(RecommendProductsFragment.TYPE_PRODUCT, mProductId))
                    .commit();
        }

        return view;
    }

    /**
     * Only reached after the null check in the origin-buy click handler, so `mProduct` is non-null
     * here. Cancel simply closes the dialog.
     */
    private void showOriginBuyDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("跳转提示")
                .setMessage(mProduct.getSourceSiteJumpDesc())
                .setPositiveButton(R.string.continue_visit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOriginWebsite();
                    }
                }).setNegativeButton(R.string.button_cancel, null)
                .create();
        dialog.show();
    }


    private void openOriginWebsite() {
        // Skips silently when the product isn't loaded or has no source URL, because the dialog's
        // continue button can reach this method too.
        if (mProduct != null && !TextUtils.isEmpty(mProduct.getSourceProductUrl())) {
            Commons.openWebBrowser(this, mProduct.getSourceProductUrl());
        }
    }

    /**
     * Builds a new dialog on each tap, and the option buttons are rebuilt from the model's
     * selected flags. A choice made in an earlier dialog therefore shows again when the dialog
     * reopens.
     */
    private void showChooseParameterDialog() {
        if (mProduct != null) {

            final AlertDialog alertDialog =
                    new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                            .setView(R.layout.dialog_choose_parameter).create();
            // `show` must come before `getWindow` and the `findViewById` calls: a layout given by
            // resource id is inflated only when the dialog is created, so those lookups would
            // return null earlier.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the current window attributes so only the size and gravity change. The dialog
            // spans the full width, wraps its height and sits at the bottom edge.
            lp.copyFrom(window.getAttributes());
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;

            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

            TextView priceTextView = (TextView) alertDialog.findViewById(R.id.price_text);
            View sizeLayout = alertDialog.findViewById(R.id.size_layout);
            FlowLayout sizeGroup = (FlowLayout) alertDialog.findViewById(R.id.size_group);
            // Replaced on every dialog open; `checkout` reads the quantity from whichever dialog
            // was opened last.
            mQuantityLayout = (QuantityLayout) alertDialog.findViewById(R.id.quantity_group);
            View colorLayout = alertDialog.findViewById(R.id.color_layout);
            FlowLayout colorGroup = (FlowLayout) alertDialog.findViewById(R.id.color_group);

            priceTextView.setText(Commons.formatPrice(mProduct.getRealPrice()));
            // These calls also set `mSelectedSizeView` and `mSelectedColorView` to the buttons
            // whose model entries are marked selected.
            updateSizeUI(sizeLayout, sizeGroup);
            updateColorUI(colorLayout, colorGroup);

            View nextBtn = alertDialog.findViewById(R.id.next_btn);

            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before starting checkout. The selected views and the quantity
                    // layout are still readable after dismissal, so `checkout` can use them.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    checkout();
                }
            });
        }
    }

    /**
     * Filled only by `showChooseParameterDialog`. `checkout` is called only from that dialog's
     * next button, so this is set whenever it is read.
     */
    private QuantityLayout mQuantityLayout;

    private void onReportClick() {
        // Checked again here so that a click cannot report anything when reporting is turned off
        // in the build.
        if (BuildConfig.REPORTING) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("举报该商品分类错误")
                    .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportProduct();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null)
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Does nothing before the product loads. After the system share sheet is launched, a share
     * event is logged with the time spent on the page and the product id.
     */
    private void callShare() {
        if (mProduct != null) {
            Commons.callSystemShare(this, mProduct);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("Viewtime", String.valueOf(getTotalTime()));
            paramsMap.put("itemid", mProductId);

            AnalyticsUtils.send(AnalyticsUtils.ID_PRODUCT_SHARE, paramsMap);
        }
    }

    /**
     * Button of the current color choice; its tag holds the `ProductColor`. It stays null when the
     * product has no colors, and then the color sent to checkout is null.
     */
    private View mSelectedColorView;

    /**
     * Button of the current size choice, tagged with its `ProductSize`. It is null when no sizes
     * exist.
     */
    private View mSelectedSizeView;

    /**
     * A user who is not logged in gets the sign-in dialog, and no request is made. Otherwise the
     * current size, color and quantity are sent to the checkout API, and a successful result opens
     * the checkout screen.
     */
    private void checkout() {
        if (mProduct != null) {
            if (!UserInfoStore.getInstance().hasLogged()) {
                showSignInDialog();
            } else {
                String color = getSelectedColor();
                String size = getSelectedSize();
                int quantity = mQuantityLayout.getQuantity();

                API api = APIBuilder.create();
                // A progress dialog covers the request: it is hidden on both completion and error,
                // and on error the server's message is shown when one exists.
                APIHelper.execute(api.checkout(mProductId, quantity, size, color), new APICallback<CheckoutData>() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onAPIError(Error error) {
                        hiddenProgressDialog();
                        if (error != null) {
                            showAlertMsg(error.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hiddenProgressDialog();
                    }

                    // A null result opens nothing, and the progress dialog is still hidden by
                    // `onCompleted`.
                    @Override
                    public void onNext(CheckoutData result) {
                        if (result != null) {
                            CheckoutActivity.start(ProductActivity.this, result);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the color from the selected button's tag and returns null when nothing is selected.
     * The tag is set before the button can be clicked, so the cast finds a `ProductColor`.
     */
    private String getSelectedColor() {
        String color = null;
        if (mSelectedColorView != null) {
            ProductColor productColor = (ProductColor) mSelectedColorView.getTag();
            color = productColor.getColor();
        }
        return color;
    }

    /**
     * Same lookup as for color, using the size button's `ProductSize` tag.
     */
    private String getSelectedSize() {
        String size = null;
        if (mSelectedSizeView != null) {
            ProductSize productSize = (ProductSize) mSelectedSizeView.getTag();
            size = productSize.getSize();
        }
        return size;
    }

    /**
     * Refuses with a toast until the product has loaded. Otherwise it posts a report for
     * `mProductId` under a progress dialog and toasts the result: success for true, failure for
     * false.
     */
    private void reportProduct() {
        if (mProduct == null) {
            Toast.makeText(this, "商品信息还未加载完！", Toast.LENGTH_SHORT).show();
            return;
        }
        API api = APIBuilder.create();
        APIHelper.execute(api.reportProduct(mProductId), new APICallback<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onAPIError(Error error) {
                hiddenProgressDialog();
                if (error != null) {
                    Toast.makeText(ProductActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
            }

            @Override
            public void onNext(Boolean result) {
                if (result) {
                    Toast.makeText(ProductActivity.this, "举报成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductActivity.this, "举报失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sign-in is required. The like button is disabled while the request runs, so repeated taps
     * cannot send duplicate requests. It is enabled again in both `onCompleted` and `onAPIError`.
     */
    private void favorite() {
        if (!UserInfoStore.getInstance().hasLogged()) {
            showSignInDialog();
        } else {
            mLikeLayout.setEnabled(false);
            API api = APIBuilder.create();
            APIHelper.execute(api.favorite(mProductId, "Product"), new APICallback<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    // The icon is updated only after the server confirms. A false result keeps the
                    // old state and shows the failure toast.
                    if (result) {
                        mProduct.setIsLiked(true);
                        mLikeView.setSelected(mProduct.isLiked());
                    } else {
                        Toast.makeText(ProductActivity.this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCompleted() {
                    mLikeLayout.setEnabled(true);
                }

                @Override
                public void onAPIError(Error error) {
                    Toast.makeText(ProductActivity.this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
                    mLikeLayout.setEnabled(true);
                }
            });

            // The like event is logged as soon as the request is sent, whatever the server later
            // answers.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("Viewtime", String.valueOf(getTotalTime()));
            paramsMap.put("itemid", mProductId);
            AnalyticsUtils.send(AnalyticsUtils.ID_PRODUCT_LIKE, paramsMap);
        }
    }

    /**
     * Mirror of `favorite` that clears the like state, with the same disable and re-enable
     * handling. It sends no analytics event.
     */
    private void unFavorite() {
        if (!UserInfoStore.getInstance().hasLogged()) {
            showSignInDialog();
        } else {
            mLikeLayout.setEnabled(false);
            API api = APIBuilder.create();
            APIHelper.execute(api.unFavorite(mProductId, "Product"), new APICallback<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    if (result) {
                        mProduct.setIsLiked(false);
                        mLikeView.setSelected(mProduct.isLiked());
                    } else {
                        Toast.makeText(ProductActivity.this, R.string.unfavorite_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCompleted() {
                    mLikeLayout.setEnabled(true);
                }

                @Override
                public void onAPIError(Error error) {
                    Toast.makeText(ProductActivity.this, R.string.unfavorite_fail, Toast.LENGTH_SHORT).show();
                    mLikeLayout.setEnabled(true);
                }
            });
        }
    }

    /**
     * Runs after `onCreateContentView`, so `mProductId` has already been resolved when loading
     * starts.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        loadData();
    }

    /**
     * Fetches the product once. The progress indicator is hidden on either outcome. An API error
     * leaves `mProduct` null, so the page stays empty and its buttons do nothing.
     */
    private void loadData() {
        API api = APIBuilder.create();
        APIHelper.execute(api.getProduct(mProductId), new APICallback<DetailProduct>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onAPIError(Error error) {
                hiddenProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(DetailProduct detailProduct) {
                // The product is stored and the default options marked before the UI is built,
                // because the option dialog reads those selected flags later.
                mProduct = detailProduct;
                initOptionsCheckedState();
                updateProductUI();
            }
        });
    }

    /**
     * Marks the first color and first size as selected in the model, so the option dialog opens
     * with a choice already made. For colors [Red, Blue], Red starts selected. Empty or null lists
     * are left as they are.
     */
    private void initOptionsCheckedState() {
        if (mProduct != null) {
            ArrayList<ProductColor> productColors = mProduct.getProductColors();
            if (productColors != null && productColors.size() > 0) {
                ProductColor color = productColors.get(0);
                color.setSelected(true);
            }
            ArrayList<ProductSize> productSizes = mProduct.getProductSizes();
            if (productSizes != null && productSizes.size() > 0) {
                ProductSize productSize = productSizes.get(0);
                productSize.setSelected(true);
            }
        }
    }

    /**
     * Applies the loaded product to every section of the page. It is skipped when the activity is
     * already destroyed, because the response can arrive after the user has left.
     */
    private void updateProductUI() {
        if (!isActivityDestroyed()) {
            if (mProduct != null) {
                // When the product can't be bought, the in-app buy button is disabled and the
                // source-site button offers viewing instead of buying. The sold-out overlay below
                // follows the same `canBuy` flag.
                if (!mProduct.canBuy()) {
                    mBuyBtn.setEnabled(false);
                    mOriginBuyBtn.setText("去原网站查看");
                    mBuyBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mBuyBtn.setEnabled(true);
                    mOriginBuyBtn.setText("去原网站购买");
                    mBuyBtn.setTextColor(getResources().getColor(R.color.white));
                }

                if (mProduct.canBuy()) {
                    mSoldOutImageView.setVisibility(View.GONE);
                } else {
                    mSoldOutImageView.setVisibility(View.VISIBLE);
                }

                // The product's own title replaces the one passed in the intent, but only when it
                // is non-empty.
                if (!TextUtils.isEmpty(mProduct.getTitle())) {
                    setTitle(mProduct.getTitle());
                }
                setSubTitle("此商品信息更新于" + mProduct.getUpdatedAtStr());
                mBrandNameText.setText(mProduct.getBrandName());
                // The description is treated as HTML and rendered through `Commons.fromHtml`.
                mDescText.setText(Commons.fromHtml(mProduct.getDescription()));
                if (TextUtils.isEmpty(mProduct.getCouponDesc())) {
                    mCouponLayout.setVisibility(View.GONE);
                } else {
                    mCouponLayout.setVisibility(View.VISIBLE);
                    mCouponText.setText(mProduct.getCouponDesc());
                }

                updateProductImage();
                mFromText.setText(getString(R.string.product_from_, mProduct.getSupply()));
                // The real price is formatted without a currency, while the original price is
                // formatted with the product's currency.
                mPriceText.setText(Commons.formatPrice(mProduct.getRealPrice()));
                mOriginPriceText.setText(Commons.formatPrice(mProduct.getCurrency(), mProduct.getOriginPrice()));
                mLikeView.setSelected(mProduct.isLiked());

                String colorStr = mProduct.getColorStr();
                String sizeStr = mProduct.getSizeStr();

                // The summary rows are hidden when the product has no color or size text. The
                // size-help link is wired only when sizes exist, and it passes whether the product
                // is for men.
                if (!TextUtils.isEmpty(colorStr)) {
                    mColorText.setText(colorStr);
                    mColorLayout.setVisibility(View.VISIBLE);
                } else {
                    mColorLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(sizeStr)) {
                    mSizeText.setText(sizeStr);
                    mSizeLayout.setVisibility(View.VISIBLE);
                    mSizeHelperText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SizeHelperActivity.start(ProductActivity.this, mProduct.forMan());
                        }
                    });
                } else {
                    mSizeLayout.setVisibility(View.GONE);
                }

                // The logistics description is loaded with Glide as an image, so when present it
                // is expected to be something Glide can load, such as an image URL.
                if (TextUtils.isEmpty(mProduct.getLogisticDesc())) {
                    mShipmentLayout.setVisibility(View.GONE);
                } else {
                    mShipmentLayout.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mProduct.getLogisticDesc()).into(mShipmentImage);
                }

                // The brand section appears only for products flagged this way; it gives entry
                // points to the brand's products and its story. The logo loads only when one is
                // provided.
                if (mProduct.isBrandIsChoice()) {
                    mBrandLayout.setVisibility(View.VISIBLE);
                    mBrandProductLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Brand brand = new Brand(mProduct.getBrandName(), mProduct.getBrandId());
                            BrandProductsActivity.start(ProductActivity.this, brand);
                        }
                    });
                    if (mProduct.getBrandLogo() != null) {
                        Glide.with(this).load(mProduct.getBrandLogo()).into(mBrandLogoImageView);
                    }
                    mBrandStoryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrandStoryActivity.start(ProductActivity.this, mProduct.getBrandId());
                        }
                    });
                } else {
                    mBrandLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the group and adds one button per size, so reopening the dialog never duplicates
     * buttons. With no sizes, the whole size section is hidden.
     */
    private void updateSizeUI(View sizeLayout, FlowLayout optionGroup) {
        optionGroup.removeAllViews();
        ArrayList<ProductSize> productSizes = mProduct.getProductSizes();
        if (productSizes != null && productSizes.size() > 0) {
            sizeLayout.setVisibility(View.VISIBLE);
            for (ProductSize size : productSizes) {
                View optionView = createButtonOptionView(size, optionGroup);
                optionGroup.addView(optionView);
            }
        } else {
            sizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works like `updateSizeUI`, except that null entries and entries with empty color text get no
     * button.
     */
    private void updateColorUI(View colorLayout, FlowLayout optionGroup) {
        optionGroup.removeAllViews();
        ArrayList<ProductColor> productColors = mProduct.getProductColors();
        if (productColors != null && productColors.size() > 0) {
            colorLayout.setVisibility(View.VISIBLE);
            for (ProductColor color : productColors) {
                if (color == null || TextUtils.isEmpty(color.getColor())) {
                    continue;
                }
                View optionView = createColorOptionView(color, optionGroup);
                optionGroup.addView(optionView);
            }
        } else {
            colorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the same button layout used for sizes. A button whose model is marked selected
     * becomes `mSelectedColorView`, so the selection from an earlier dialog carries over.
     */
    private View createColorOptionView(ProductColor color, ViewGroup optionGroup) {
        Button optionView = (Button) mLayoutInflater.inflate(R.layout.item_product_size, optionGroup, false);
        optionView.setText(color.getColor());
        if (color.isSelected()) {
            mSelectedColorView = optionView;
        }
        optionView.setSelected(color.isSelected());
        optionView.setTag(color);
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected button does nothing. Otherwise the model flag and the view
                // state move to the tapped button, and the previous button and its model are
                // cleared. Example: with Red selected, tapping Blue sets Blue true and Red false,
                // and `getSelectedColor` then returns Blue.
                if (mSelectedColorView != v) {
                    ProductColor currentColor = (ProductColor) v.getTag();
                    currentColor.setSelected(true);
                    v.setSelected(true);
                    if (mSelectedColorView != null) {
                        mSelectedColorView.setSelected(false);
                        ProductColor oldColor = (ProductColor) mSelectedColorView.getTag();
                        oldColor.setSelected(false);
                    }
                    mSelectedColorView = v;
                }
            }
        });
        return optionView;
    }

    /**
     * Size counterpart of `createColorOptionView`, using the same single-selection swap in both
     * the views and the `ProductSize` models.
     */
    private View createButtonOptionView(ProductSize size, ViewGroup optionGroup) {
        Button optionView = (Button) mLayoutInflater.inflate(R.layout.item_product_size, optionGroup, false);
        optionView.setText(size.getSize());
        if (size.isSelected()) {
            mSelectedSizeView = optionView;
        }
        optionView.setSelected(size.isSelected());
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedSizeView != v) {
                    ProductSize currentSize = (ProductSize) v.getTag();
                    currentSize.setSelected(true);
                    v.setSelected(true);
                    if (mSelectedSizeView != null) {
                        mSelectedSizeView.setSelected(false);
                        ProductSize oldSize = (ProductSize) mSelectedSizeView.getTag();
                        oldSize.setSelected(false);
                    }
                    mSelectedSizeView = v;
                }
            }
        });
        // The tag is set after the listener is attached but before the button is returned, so it
        // is present by the time the button can be clicked.
        optionView.setTag(size);
        return optionView;
    }

    /**
     * Rebuilds the image pager from the product's images. Tapping a page opens the full-screen
     * gallery at that position and logs a large-image event.
     */
    private void updateProductImage() {
        if (mProduct != null) {
            ImageAdapter imageAdapter = new ImageAdapter(this, mProduct.getImages());
            imageAdapter.setOnPageClickListener(new ImageAdapter.OnPageClickListener() {
                @Override
                public void onClick(int position) {
                    ProductImagesActivity.start(ProductActivity.this, mProduct.getImages(), position);

                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("Viewtime", String.valueOf(getTotalTime()));
                    paramsMap.put("itemid", mProductId);

                    AnalyticsUtils.send(AnalyticsUtils.ID_PRODUCT_BIG_IMAGE, paramsMap);
                }
            });
            mImageViewPager.setAdapter(imageAdapter);
            // The page indicator is attached only when there are at least two images, so a single
            // image shows no dots.
            if (mProduct.getImages() != null && mProduct.getImages().size() > 1) {
                mIndicator.setViewPager(mImageViewPager);
            }
        }
    }

    /**
     * Sends the page-view event, with the total viewing time and product id, before calling
     * `super.onDestroy`.
     */
    @Override
    protected void onDestroy() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Viewtime", String.valueOf(getTotalTime()));
        paramsMap.put("Product_ID", mProductId);

        AnalyticsUtils.send(AnalyticsUtils.ID_PRODUCT_DETAILS, paramsMap);

        super.onDestroy();
    }

    @Override
    protected int getSubTitleLayoutRes() {
        return R.layout.custom_actionbar_subtitle_product;
    }

    /**
     * The cart action shows the cart's item count and opens the cart.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The badge starts from the observable's cached count; later updates arrive through
        // `updateCartView`.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        mCartActionView = (CartCountActionView) menu.findItem(R.id.menu_cart).getActionView();
        mCartActionView.setBadgeNumber(CartCountObservable.getInstance().getCount());
        mCartActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.start(ProductActivity.this);
            }
        });
        return true;
    }

    /**
     * Registers as an observer first and then asks for a fresh count, so the asynchronous result
     * reaches this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CartCountObservable.getInstance().onActivityStart(this);
        CartCountObservable.getInstance().asyncGetCartCount();
    }

    @Override
    protected void onStop() {
        // Unregisters before `super.onStop`, so a stopped activity stops receiving badge updates.
        CartCountObservable.getInstance().onActivityStop(this);
        super.onStop();
    }

    /**
     * The menu can be created after the first count arrives, so the null check skips updates until
     * the action view exists.
     */
    @Override
    public void updateCartView(int count) {
        if (mCartActionView != null) {
            mCartActionView.setBadgeNumber(count);
        }
    }
}
