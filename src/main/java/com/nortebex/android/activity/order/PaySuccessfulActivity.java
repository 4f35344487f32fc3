/*
 * Confirms a completed payment, keeping the order number from the launching intent. One button
 * opens that order's detail view and closes this screen. The other opens the home screen without
 * closing this one.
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
import com.nortebex.android.activity.home.HomeActivity;

public class PaySuccessfulActivity extends BaseTitleActivity {

    private static String EXTRA_ORDER_NUMBER = "order_number";

    private String mOrderNumber;

    public static void start(Activity activity, String ordernumber) {
        Intent i = new Intent(activity, PaySuccessfulActivity.class);
        i.putExtra(EXTRA_ORDER_NUMBER, ordernumber);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        return layoutInflater.inflate(R.layout.activity_pay_successful, parent, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.view_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started before finish here, while the failed and unknown
                // screens call finish first. The result is the same either way, because finish
                // does not stop the method.
                OrderDetailActivity.start(PaySuccessfulActivity.this, mOrderNumber);
                finish();
            }
        });

        findViewById(R.id.return_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(PaySuccessfulActivity.this);
            }
        });
    }
}
