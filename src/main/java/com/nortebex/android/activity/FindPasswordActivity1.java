/*
 * First step of password recovery: the user picks email or phone, and FindPasswordActivity2 starts
 * with a flag that is true for phone. The email path finishes this screen, while the phone path
 * leaves it on the stack, so Back comes back here only after choosing phone.
 */
package com.nortebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseTitleActivity;

public class FindPasswordActivity1 extends BaseTitleActivity {


    /**
     * Takes a BaseActivity rather than any Activity, so only the app's own screens can open it.
     */
    public static void start(BaseActivity activity) {
        Intent i = new Intent(activity, FindPasswordActivity1.class);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout frameLayout, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.activity_find_password1, frameLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        Button byEmailButton = (Button) findViewById(R.id.by_email);
        Button byPhoneButton = (Button) findViewById(R.id.by_phone);

        byEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity2.start(FindPasswordActivity1.this, false);
                finish();
            }
        });

        byPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity2.start(FindPasswordActivity1.this, true);
            }
        });
    }
}
