/*
 * Shows a static screen: start() launches it from any activity, and the title-bar base class
 * places the inflated about layout into its content frame.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;

public class AboutUsActivity extends BaseTitleActivity {

    public static void start(Activity activity) {
        Intent i = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout frameLayout, Bundle savedInstanceState) {
        // With attachToRoot false, inflate returns the layout's own root rather than the frame,
        // and the frame only supplies layout parameters.
        return layoutInflater.inflate(R.layout.activity_about_us, frameLayout, false);
    }

}
