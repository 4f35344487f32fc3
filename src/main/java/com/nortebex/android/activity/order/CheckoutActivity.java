/*
 * Shows the order summary before purchase: the shipping address, each cart line item with its
 * shipping cost, and the total, all taken from a CheckoutData passed in the launching intent. The
 * address card opens the address list for a result, and the chosen address replaces the card and
 * becomes the one sent with the order. Submitting needs an address. On success the payment screen
 * opens with the new order number and total, this screen finishes and a broadcast is sent.
 * mAddress is the state that ties the address card, onActivityResult and submitOrder together.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.AddressListActivity;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.Address;
import com.nortebex.android.model.CheckoutData;
import com.nortebex.android.model.LineItem;
import com.nortebex.android.model.Order;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.LabelCardLayout;

import java.util.ArrayList;

/**
 * 结算
 */
public class CheckoutActivity extends BaseTitleActivity {

    /**
     * Intent extra key under which start stores the parcelable CheckoutData and
     * onCreateContentView reads it back.
     */
    private static String EXTRA_CHECKOUT_DATA = "checkout_data";

    /**
     * Address currently shown and used by submitOrder; null means the add-address prompt is shown
     * instead.
     */
    private Address mAddress;
    private CheckoutData mCheckoutData;
    private LabelCardLayout mAddressGroup;
    private LinearLayout mItemGroup;
    private TextView mTotalTextView;
    /**
     * Request code that marks results from the address list in onActivityResult.
     */
    private static final int CODE_CHOOSE_ADDRESS = 1;
    /**
     * Kept from onCreateContentView so views can be built later, for example when a new address
     * comes back.
     */
    private LayoutInflater mLayoutInflater;

    public static void start(Activity activity, CheckoutData checkoutData) {
        Intent i = new Intent(activity, CheckoutActivity.class);
        i.putExtra(EXTRA_CHECKOUT_DATA, checkoutData);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(final LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        mCheckoutData = getIntent().getParcelableExtra(EXTRA_CHECKOUT_DATA);
        mLayoutInflater = layoutInflater;
        View view = layoutInflater.inflate(R.layout.activity_checkout, parent, false);

        // Without checkout data the screen finishes at once, and no view references or click
        // handlers are set up.
        if (mCheckoutData == null) {
            finish();
        } else {
            mAddressGroup = (LabelCardLayout) view.findViewById(R.id.address_group);
            mItemGroup = (LinearLayout) view.findViewById(R.id.item_group);
            mTotalTextView = (TextView) view.findViewById(R.id.total_text);
            view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrder();
                }
            });
        }
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        bindData(mCheckoutData);
    }

    private void bindData(CheckoutData checkoutData) {
        // The address group is filled first, so mAddress starts as the checkout data's own
        // address, or null if it has none.
        initAddressGroup(checkoutData.getAddress());
        // init product line items
        ArrayList<LineItem> cartItems = checkoutData.getCartItems();
        if (cartItems != null) {
            // Each line item gets its own inflated row, appended in list order; a null list leaves
            // the group empty.
            for (LineItem cartItem : cartItems) {
                mItemGroup.addView(createLineItemView(mItemGroup, cartItem));
            }
        }

        // total
        mTotalTextView.setText(getString(R.string.total_price, Commons.formatPrice(checkoutData.getTotalAmount())));

    }

    private View createLineItemView(LinearLayout parent, LineItem lineItem) {
        View itemView = mLayoutInflater.inflate(R.layout.item_lineitem2, parent, false);
        TextView labelTextView = (TextView) itemView.findViewById(R.id.label_text);
        TextView valueTextView = (TextView) itemView.findViewById(R.id.value_text);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.product_name_text);
        TextView paramsTextView = (TextView) itemView.findViewById(R.id.product_params_text);
        TextView priceTextView = (TextView) itemView.findViewById(R.id.product_price_text);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.product_image);
        TextView shippingMethodTextView = (TextView) itemView.findViewById(R.id.shipping_method_value);
        // The supply value fills the row label, and the value text is hidden because this row
        // shows no separate value.
        labelTextView.setText(lineItem.getSupply());
        valueTextView.setVisibility(View.GONE);
        nameTextView.setText(lineItem.getProductTitle());
        paramsTextView.setText(lineItem.getParamString());
        priceTextView.setText(Commons.formatPrice(lineItem.getPrice()));
        // The image is loaded only when a path is present; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(lineItem.getProductImage())) {
            Glide.with(this).load(lineItem.getProductImage()).into(imageView);
        }
        // The shipping line joins the express name from the checkout data, a space and the
        // formatted per-unit express price of this item.
        shippingMethodTextView.setText(mCheckoutData.getExpressName() + " " + Commons.formatPrice(lineItem.getUnitExpressPrice()));

        return itemView;
    }

    private void initAddressGroup(Address address) {
        // Clearing first keeps exactly one card in the group whenever an address is set or
        // replaced.
        mAddressGroup.removeAllViews();
        if (address == null) {
            mAddress = null;
            mAddressGroup.addView(createAddAddressView(mAddressGroup));
        } else {
            mAddress = address;
            mAddressGroup.addView(createAddressView(mAddressGroup, address));
        }
    }

    private View createAddressView(ViewGroup parent, final Address address) {
        View view = mLayoutInflater.inflate(R.layout.item_address2, parent, false);
        TextView nameTextView = (TextView) view.findViewById(R.id.name_text);
        TextView addressTextView = (TextView) view.findViewById(R.id.address_text);
        TextView phoneTextView = (TextView) view.findViewById(R.id.phone_text);
        TextView cardNumberTextView = (TextView) view.findViewById(R.id.card_number_text);
        nameTextView.setText(address.getName());
        addressTextView.setText(address.getAddressString());
        phoneTextView.setText(address.getPhone());
        cardNumberTextView.setText(address.getIdentityCard());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current address id to the list; the chosen address comes back through
                // onActivityResult.
                AddressListActivity.startForResult(CheckoutActivity.this, CODE_CHOOSE_ADDRESS, address.getId());
            }
        });
        return view;
    }

    private View createAddAddressView(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.item_add_address, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No current address id is passed, since none is selected yet.
                AddressListActivity.startForResult(CheckoutActivity.this, CODE_CHOOSE_ADDRESS, null);
            }
        });
        return view;
    }

    private void submitOrder() {
        // No request is made without an address; a message asks for one instead.
        if (mAddress == null) {
            showInfoMsg(R.string.error_shipping_addresss_empty);
        } else {
            // Only the address id is sent with the order request.
            APIHelper.execute(APIBuilder.create().submitOrder(mAddress.getId()), new APICallback<Order>() {

                @Override
                public void onStart() {
                    showProgressDialog();
                }

                @Override
                public void onAPIError(com.nortebex.android.model.Error error) {
                    hiddenProgressDialog();
                    if (error != null) {
                        showAlertMsg(error.getMessage());
                    }
                }

                @Override
                public void onCompleted() {
                    hiddenProgressDialog();
                }

                @Override
                public void onNext(Order order) {
                    if (order != null) {
                        // Payment opens with the returned order number and total before this
                        // screen finishes. The fixed broadcast action is then sent to any
                        // receivers registered for it.
                        OrderPaymentActivity.start(CheckoutActivity.this, order.getOrderNumber(), order.getTotalAmount());
                        finish();
                        sendBroadcast(new Intent("com.nortebex.android.finish.cart.activity"));
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address changes only for an OK result with this request code and data carrying a
        // non-null address; a cancelled pick keeps the current one.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_CHOOSE_ADDRESS && data != null) {
                Address address = data.getParcelableExtra(AddressListActivity.EXTRA_ADDRESS);
                if (address != null) {
                    initAddressGroup(address);
                }
            }
        }
    }
}
