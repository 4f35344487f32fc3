/*
 * Shown when the payment poll could not confirm that the order was paid. Like the failed screen,
 * it offers the order detail view or the order list. A refresh button asks the server for the
 * order status once more through getOrderStatus2. If the order is now paid, this screen closes and
 * the success screen opens. Otherwise the user stays here and can refresh again.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.OrderStatus;
import com.nortebex.android.widget.APIHelper;

public class PayUnknownActivity extends BaseTitleActivity {

    private static String EXTRA_ORDER_NUMBER = "order_number";

    private String mOrderNumber;

    public static void start(Activity activity, String ordernumber) {
        Intent i = new Intent(activity, PayUnknownActivity.class);
        i.putExtra(EXTRA_ORDER_NUMBER, ordernumber);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        return layoutInflater.inflate(R.layout.activity_pay_unknown, parent, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.view_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                OrderDetailActivity.start(PayUnknownActivity.this, mOrderNumber);
            }
        });

        findViewById(R.id.return_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.start(PayUnknownActivity.this);
            }
        });

        mRefreshButton= (Button) findViewById(R.id.refresh_btn);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button stays disabled while a request is in flight, so taps cannot
                // stack requests. onAPIError or onCompleted enables it again.
                mRefreshButton.setEnabled(false);
                checkOrderStatus();
            }
        });
    }


    private Button mRefreshButton;


    private void checkOrderStatus() {
        APIHelper.execute(APIBuilder.create().getOrderStatus2(mOrderNumber), new APICallback<OrderStatus>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgressDialog();
                mRefreshButton.setEnabled(true);
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
                mRefreshButton.setEnabled(true);
            }

            @Override
            public void onNext(OrderStatus orderStatus) {
                // A null status or an unpaid order leaves the screen unchanged with no message
                // shown. Only the refresh button comes back once the request completes.
                if (orderStatus != null && orderStatus.isPaid()) {
                    finish();
                    PaySuccessfulActivity.start(PayUnknownActivity.this,mOrderNumber);
                }
            }
        });

    }
}
