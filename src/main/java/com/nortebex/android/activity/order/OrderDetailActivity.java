/*
 * Shows the details of one order, found by the order number carried in the launch intent.
 * onCreateContentView reads that number and finds the views, then onViewCreated calls loadData,
 * which fetches the order through APIHelper. bindData then fills the address, one row per line
 * item, and a footer: either the unpaid footer with a pay button or the paid footer with the order
 * status. A receiver registered in onCreate reloads the order when a payment-success broadcast
 * arrives, and onDestroy unregisters it. onNewIntent, when the running instance receives one,
 * swaps in the new order number and reloads.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.activity.product.ProductActivity;
import com.nortebex.android.model.LineItem;
import com.nortebex.android.model.Order;
import com.nortebex.android.model.OrderStatus;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.LabelCardLayout;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseTitleActivity {

    /**
     * Extra key for the order number. start writes it, and onCreateContentView and onNewIntent
     * read it.
     */
    private static String EXTRA_ORDER_NUMBER = "order_number";

    private LabelCardLayout mAddressGroup;
    private LinearLayout mItemGroup;
    private LayoutInflater mLayoutInflater;
    /**
     * After each bindData, exactly one of mPaidLayout and mUnPaidLayout is visible, chosen by the
     * order status's needPaid.
     */
    private View mPaidLayout;
    private View mUnPaidLayout;
    /**
     * This is the order loadData always requests, so it must be set before any load, including
     * loads triggered by the broadcast receiver.
     */
    private String mOrderNumber;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver mPaymentSuccessReceiver;

    public static void start(Activity activity, String ordernumber) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_NUMBER, ordernumber);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing instance in the
        // task. Opening an order from a screen reached through this one returns to that instance
        // instead of piling up another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent is null, the previous order number is kept. An empty number makes the
        // activity finish.
        if (intent != null) {
            mOrderNumber = intent.getStringExtra(EXTRA_ORDER_NUMBER);
        }
        if (TextUtils.isEmpty(mOrderNumber)) {
            finish();
        }
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This action string has to match the broadcast sent when a payment succeeds.
        // OrderListActivity listens for the same action.
        IntentFilter intentFilter = new IntentFilter("com.nortebex.android.payment.success");
        mPaymentSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        };
        // Registering in onCreate and unregistering in onDestroy keeps reloads arriving while the
        // activity sits in the background, for example behind the payment screen.
        registerReceiver(mPaymentSuccessReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mPaymentSuccessReceiver);
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       FrameLayout container, Bundle savedInstanceState) {

        // The number is read before the views are looked up, because an empty number skips the
        // lookups entirely and finishes the activity.
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        mLayoutInflater = inflater;
        final View rootView = inflater.inflate(R.layout.activity_order_detail, container, false);

        // On this path the view fields stay null. The inflated root view is still returned so the
        // base class gets a content view.
        if (TextUtils.isEmpty(mOrderNumber)) {
            finish();
        } else {
            mAddressGroup = (LabelCardLayout) rootView.findViewById(R.id.address_group);
            mItemGroup = (LinearLayout) rootView.findViewById(R.id.item_group);
            mPaidLayout = rootView.findViewById(R.id.paid_layout);
            mUnPaidLayout = rootView.findViewById(R.id.unpaid_layout);
        }
        return rootView;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The first load runs here, after the content view exists, so bindData can find the views
        // it fills.
        loadData();
    }

    /**
     * Each call sends a fresh request for mOrderNumber. onStart shows progress, an error or
     * completion hides it, and only a non-null order is bound. If several loads overlap, for
     * example a broadcast and onNewIntent, each result is bound in the order it arrives.
     */
    private void loadData() {
        APIHelper.execute(APIBuilder.create().getOrder(mOrderNumber),
                new APICallback<Order>() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        hiddenProgress();
                    }

                    @Override
                    public void onCompleted() {
                        hiddenProgress();
                    }

                    @Override
                    public void onNext(final Order order) {
                        if (order != null) {
                            bindData(order);
                        }
                    }
                });
    }

    private void bindData(final Order order) {
        // A response can arrive after the activity has been destroyed. Binding is skipped then, so
        // no views are touched.
        if (isActivityDestroyed()) {
            return;
        }
        initAddressGroup(order);
        final ArrayList<LineItem> orderItems = order.getOrderItems();
        // The rows are cleared before being rebuilt, so a reload after payment does not duplicate
        // every line item.
        mItemGroup.removeAllViews();

        if (orderItems != null) {
            for (final LineItem orderItem : orderItems) {
                mItemGroup.addView(createLineItemView(mItemGroup, orderItem));
            }
        }
        final OrderStatus orderStatus = order.getOrderStatus();
        if (orderStatus.needPaid()) {
            mUnPaidLayout.setVisibility(View.VISIBLE);
            mPaidLayout.setVisibility(View.GONE);
            final View btn=mUnPaidLayout.findViewById(R.id.submit_btn);
            // The listener is replaced on every bind and captures this order. The button therefore
            // always pays for the order bound most recently.
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The payment screen gets the order number and total. When payment succeeds,
                    // its broadcast reaches mPaymentSuccessReceiver, which reloads this order so
                    // the paid footer shows.
                    OrderPaymentActivity.start(OrderDetailActivity.this,order.getOrderNumber(),order.getTotalAmount());
                }
            });
            // The total and status views are looked up on the activity's whole view tree, not
            // inside the footer layouts, so their ids must be unique in the content view.
            final TextView totalTextView = (TextView) findViewById(R.id.unpaid_total_text);
            totalTextView.setText(Commons.formatPrice(order.getTotalAmount()));
        } else {
            mUnPaidLayout.setVisibility(View.GONE);
            mPaidLayout.setVisibility(View.VISIBLE);

            final TextView totalTextView = (TextView) findViewById(R.id.paid_total_text);
            final TextView statusTextView = (TextView) findViewById(R.id.order_status_text);

            totalTextView.setText(Commons.formatPrice(order.getTotalAmount()));
            // Only the paid branch shows a status text; the unpaid footer shows just the total and
            // the pay button.
            statusTextView.setText(orderStatus.getStatusStr());
        }

    }

    /**
     * Builds one detached row for a line item; the caller adds it to mItemGroup. Each row is
     * freshly inflated, so it never carries over values from an earlier bind.
     */
    private View createLineItemView(LinearLayout parent, final LineItem lineItem) {
        final View itemView = mLayoutInflater.inflate(R.layout.item_lineitem2, parent, false);
        final TextView labelTextView = (TextView) itemView.findViewById(R.id.label_text);
        final TextView valueTextView = (TextView) itemView.findViewById(R.id.value_text);
        final TextView nameTextView = (TextView) itemView.findViewById(R.id.product_name_text);
        final TextView paramsTextView = (TextView) itemView.findViewById(R.id.product_params_text);
        final TextView priceTextView = (TextView) itemView.findViewById(R.id.product_price_text);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.product_image);
        final TextView shippingMethodTextView = (TextView) itemView.findViewById(R.id.shipping_method_value);

        labelTextView.setText(lineItem.getSupply());

        // The tracking link appears only when the item has a non-empty tracking state. Tapping it
        // opens tracking for this order and this line item's id.
        if (!TextUtils.isEmpty(lineItem.getTrackingState())) {
            valueTextView.setVisibility(View.VISIBLE);
            valueTextView.setText(lineItem.getTrackingState());
            valueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderTrackingActivity.start(OrderDetailActivity.this, mOrderNumber, lineItem.getId());
                }
            });
        } else {
            valueTextView.setVisibility(View.GONE);
        }

        nameTextView.setText(lineItem.getProductTitle());
        paramsTextView.setText(lineItem.getParamString());
        priceTextView.setText(Commons.formatPrice(lineItem.getPrice()));

        // Glide is called only for a non-empty image URL. Otherwise the image view keeps what the
        // freshly inflated layout gives it.
        if (!TextUtils.isEmpty(lineItem.getProductImage())) {
            Glide.with(this).
                    load(lineItem.getProductImage()).
                    into(imageView);
        }
        itemView.findViewById(R.id.product_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the product page with the item's product id and title, passing null as the
                // last argument.
                ProductActivity.start(OrderDetailActivity.this,lineItem.getProductId(),lineItem.getProductTitle(),null);
            }
        });
        // The shipping line is a fixed Chinese prefix followed by the formatted per-unit express
        // price.
        shippingMethodTextView.setText("每刻风物直邮 " + Commons.formatPrice(lineItem.getUnitExpressPrice()));
        return itemView;
    }

    /**
     * Fills the shipping name, address, phone and card number. Each view is found on the activity
     * and set to the matching order field, with no empty checks.
     */
    private void initAddressGroup(final Order order) {
        final TextView nameTextView = (TextView) findViewById(R.id.name_text);
        final TextView addressTextView= (TextView) findViewById(R.id.address_text);
        final TextView phoneTextView = (TextView) findViewById(R.id.phone_text);
        final TextView cardNumberTextView = (TextView) findViewById(R.id.card_number_text);

        nameTextView.setText(order.getShippingUserName());
        addressTextView.setText(order.getShippingAddress());
        phoneTextView.setText(order.getShippingUserPhone());
        cardNumberTextView.setText(order.getShippingCardNumber());
    }
}
