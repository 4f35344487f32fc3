/*
 * Shopping cart screen that loads the cart from the server and lists its line items in swipeable
 * rows with remove and move-to-likes actions. It also shows the summed price and starts checkout.
 * Both row actions go through changeCart, which reloads the whole cart when a change succeeds, so
 * the list, the total and the shared cart count are rebuilt from the server's response rather than
 * edited locally. The first load uses the inline progress view and later reloads use a dialog. A
 * broadcast receiver registered for the screen's lifetime lets other code close it.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.CartCountObservable;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.activity.order.CheckoutActivity;
import com.nortebex.android.model.CartResponse;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.LineItem;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

import rx.Observable;

public class ShoppingCartActivity extends BaseTitleActivity {
    private View mEmptyLayout;
    private View mContentLayout;
    private ListView mListView;
    private TextView mTotalTextView;
    private CartAdapter mAdapter;
    /**
     * Closes the cart when the finish-cart action is broadcast; the destroyed check skips finish()
     * on a screen already torn down.
     */
    private BroadcastReceiver mFinishCartActivityReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isActivityDestroyed())finish();
        }
    };

    public static void start(Activity activity) {
        Intent i = new Intent(activity, ShoppingCartActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistration in onDestroy; the two must stay matched,
        // since unregistering a receiver that was never registered throws.
        registerReceiver(mFinishCartActivityReceiver,new IntentFilter("com.nortebex.android.finish.cart.activity"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFinishCartActivityReceiver);
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_shopping_cart, parent, false);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mContentLayout = view.findViewById(R.id.content_layout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mTotalTextView = (TextView) view.findViewById(R.id.total_text);
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckoutClick();
            }
        });
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // true selects the inline progress view for this first load.
        loadData(true);
    }


    /**
     * Posts the reload to the main looper, so it runs after the current callback has returned
     * rather than inside it, and always with the dialog-style progress.
     */
    public void loadDataDelay(){
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadData(false);
            }
        });
    }

    /**
     * first picks the progress style: true uses showProgress and hiddenProgress, false uses the
     * dialog. Error and completion both hide whichever one onStart showed.
     */
    private void loadData(final boolean first) {
        APIHelper.execute(APIBuilder.create().shoppingCartList(), new APICallback<CartResponse>() {
            @Override
            public void onStart() {
                if (first) {
                    showProgress();
                } else {
                    showProgressDialog();
                }
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                if (first) {
                    hiddenProgress();
                } else {
                    hiddenProgressDialog();
                }
            }

            @Override
            public void onCompleted() {
                if (first) {
                    hiddenProgress();
                } else {
                    hiddenProgressDialog();
                }
            }

            @Override
            public void onNext(CartResponse cartResponse) {
                // A null response is treated as an empty cart: the adapter gets null, the total is
                // formatted from 0 and the empty layout shows, but the shared cart count is left
                // unchanged.
                ArrayList<LineItem> cartList = null;
                if (cartResponse != null) {
                    cartList = cartResponse.getLineItems();
                }

                mAdapter = new CartAdapter(ShoppingCartActivity.this, cartList);
                mListView.setAdapter(mAdapter);
                mTotalTextView.setText(getString(R.string.total_price, mAdapter.getFormatTotalPrice()));
                if (cartResponse != null) {
                    // The shared count comes from the server's cart item count, not from the
                    // number of rows in the list.
                    CartCountObservable.getInstance().updateCartCount(cartResponse.getCartItemCount());
                }
                // Uses getCount rather than the adapter's isEmpty, which always returns false.
                updateEmptyLayout(mAdapter.getCount() > 0);
            }
        });
    }

    private void updateEmptyLayout(boolean hasItem) {
        if (hasItem) {
            mEmptyLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        }
    }

    private void onCheckoutClick() {
        // Refuses checkout with a message when no cart has loaded yet (mAdapter null) or the cart
        // has no rows.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            showInfoMsg(R.string.shopping_cart_empty);
            return;
        }
        // Only onNext is overridden here; on success, the checkout data from the server is handed
        // to CheckoutActivity.
        APIHelper.execute(APIBuilder.create().cartCheckout(), new ProgressDialogCallback<CheckoutData>() {
            @Override
            public void onNext(CheckoutData checkoutData) {
                CheckoutActivity.start(ShoppingCartActivity.this, checkoutData);
            }
        });
    }

    private void moveToFavorite(final LineItem lineItem) {
        changeCart(APIBuilder.create().moveCartItemToLikes(lineItem.getId()));
    }

    private void removeCartItem(final LineItem lineItem) {
        changeCart(APIBuilder.create().removeCartItem(lineItem.getId()));
    }

    /**
     * Sends a change of the cart, then reloads it.
     */
    private void changeCart(Observable<Boolean> change) {
        // Errors show the server's message and trigger no reload, so a failed change leaves the
        // list as it was.
        APIHelper.execute(change, new APICallback<Boolean>() {
            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                if (error != null) {
                    showAlertMsg(error.getMessage());
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The value is not checked; any result that arrives triggers the reload.
                loadDataDelay();
            }
        });
    }

    public class CartAdapter  extends BaseSwipeAdapter{
        private ArrayList<LineItem> cartList;
        private LayoutInflater layoutInflater;
        private Context context;
        /**
         * The list is held by reference and may be null; getCount treats null as zero rows.
         */
        public CartAdapter(Context context,ArrayList<LineItem> lineItems){
            this.cartList = lineItems;
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
        }
        @Override
        public int getCount() {
            return cartList == null ? 0 : cartList.size();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getItem(int position) {
            return cartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // The swipe adapter finds each row's SwipeLayout by this id inside the inflated item
            // layout.
            return R.id.swipe_layout;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Only inflates; all binding happens in fillValues, which also runs when a row is
            // reused.
            return layoutInflater.inflate(R.layout.item_shoppingcart_lineitem,parent,false);
        }

        @Override
        public void fillValues(int position, View convertView) {
            // lineItem is final so the click listeners below capture this position's item. They
            // are set again on every bind, which replaces the listeners of the previous item in a
            // reused row.
            final LineItem lineItem = (LineItem) getItem(position);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.product_name_text);
            TextView paramsTextView = (TextView) convertView.findViewById(R.id.product_params_text);
            TextView priceTextView = (TextView) convertView.findViewById(R.id.product_price_text);
            TextView sourceTextView  = (TextView) convertView.findViewById(R.id.product_source_text);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.product_image);
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            // Dragging from the left edge reveals the bottom wrapper that holds the remove and
            // like icons.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left,convertView.findViewById(R.id.bottom_wrapper));
            convertView.findViewById(R.id.ic_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCartItem(lineItem);

                }
            });
            convertView.findViewById(R.id.ic_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToFavorite(lineItem);

                }
            });

            nameTextView.setText(lineItem.getProductTitle());
            paramsTextView.setText(lineItem.getParamString());
            priceTextView.setText(Commons.formatPrice(lineItem.getPrice()));
            // An item without an image URL skips loading and shows no picture.
            if(!TextUtils.isEmpty(lineItem.getProductImage())){
                Glide.with(context).load(lineItem.getProductImage()).into(imageView);
            } else {
                // Clearing the Glide request stops a reused row from later showing an image that
                // was still loading for its previous item.
                Glide.clear(imageView);
                imageView.setImageDrawable(null);
            }
            sourceTextView.setText(lineItem.getSupply());
        }

        /**
         * Adds up each item's price as a float and formats the sum; prices 12.5 and 7.5 give 20.0
         * for Commons.formatPrice, and a null or empty list gives 0.
         */
        public String getFormatTotalPrice() {
            float price = 0f;
            if (cartList != null) {
                for (LineItem lineItem : cartList) {
                    price += lineItem.getPrice();
                }
            }
            return Commons.formatPrice(price);
        }

    }
}
