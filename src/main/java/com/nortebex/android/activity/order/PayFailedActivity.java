/*
 * Shown after a failed payment, keeping the order number from the launching intent. One button
 * closes this screen and opens the order's detail view. The other opens the order list and leaves
 * this screen in place.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;

public class PayFailedActivity extends BaseTitleActivity {

    private static String EXTRA_ORDER_NUMBER = "order_number";

    private String mOrderNumber;

    public static void start(Activity activity, String ordernumber) {
        Intent i = new Intent(activity, PayFailedActivity.class);
        i.putExtra(EXTRA_ORDER_NUMBER, ordernumber);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        return layoutInflater.inflate(R.layout.activity_pay_failed, parent, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.view_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only marks the activity to close, so the detail screen is still started
                // afterwards using this activity as context.
                finish();
                OrderDetailActivity.start(PayFailedActivity.this, mOrderNumber);
            }
        });

        findViewById(R.id.return_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.start(PayFailedActivity.this);
            }
        });
    }
}
