/*
 * Builds the main area of a drawer screen. The final content-view hook inflates a layout that
 * holds a toolbar, nests the subclass's view inside its content frame and then fires
 * onViewCreated. The toolbar override swaps the navigation icon for the drawer icon.
 */
package com.nortebex.android.activity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.R;

public abstract class BaseDrawerActionBarActivity extends BaseDrawerActivity {

    @Override
    protected final View onCreateContentView(LayoutInflater layoutInflater, @NonNull FrameLayout parent, Bundle savedInstanceState) {
        // 主内容区布局
        View view = layoutInflater.inflate(R.layout.activity_base_actionbar, parent, false);
        // 插入Toolbar中的内容
        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        // contentLayout is passed as the parent only so the subclass can build layout params; the
        // returned view is attached here, so implementations must not attach it themselves.
        contentLayout.addView(onCreateMainContentView(layoutInflater, contentLayout, savedInstanceState));

        // Runs before the returned view is added to the drawer's content frame, and before the
        // base class sets up the toolbar and drawer toggle, so subclasses cannot rely on those
        // here.
        onViewCreated(savedInstanceState);

        return view;
    }

    /**
     * Called from BaseDrawerActivity.onCreate after the content is inserted; the drawer toggle's
     * navigation click listener responds to this icon by opening the drawer.
     */
    @Override
    protected Toolbar getActionBarToolbar() {
        Toolbar toolbar = super.getActionBarToolbar();
        // 修改NavigationIcon为drawer按钮
        toolbar.setNavigationIcon(R.drawable.icon_drawer);
        return toolbar;
    }


    /**
     * parent is the frame inside the toolbar layout, and the caller adds the returned view to it.
     */
    public abstract View onCreateMainContentView(LayoutInflater inflater, @NonNull FrameLayout parent, Bundle savedInstanceState);

    protected void getIntentParams() {

    }

    /**
     * Empty hook, invoked once the main content has been nested.
     */
    protected void onViewCreated(Bundle savedInstanceState) {
    }

}
