/*
 * Lists the user's orders in four tabs: all, awaiting payment, shipping and closed. loadData
 * fetches the full list in one request, and PagerAdapter.updateOrderList splits it by status and
 * hands each subset to that tab's OrderListFragment. Reloads happen when the content view is
 * created, on onNewIntent, and when a payment-success or order-delete broadcast arrives.
 * OrderListFragment sends the delete broadcast after a successful delete, so deleting from any tab
 * refreshes all of them. One receiver covers both broadcasts: it is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.nortebex.android.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.App;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseDrawerActivity;
import com.nortebex.android.model.Order;
import com.nortebex.android.model.OrderStatus;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseDrawerActivity {
    private ViewPager mViewPager;
    /**
     * Every list result is routed through mAdapter, so it is created in onCreateContentView before
     * the first loadData call.
     */
    private PagerAdapter mAdapter;

    private BroadcastReceiver mRefreshReceiver;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing list instance and removes the screens
        // above it, instead of stacking a new list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter paymentSuccessFilter = new IntentFilter("com.nortebex.android.payment.success");
        IntentFilter orderDeleteFilter = new IntentFilter("com.nortebex.android.order.delete");
        // A single receiver instance is registered with two filters. The one unregisterReceiver
        // call in onDestroy removes both registrations.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        };
        registerReceiver(mRefreshReceiver, paymentSuccessFilter);
        registerReceiver(mRefreshReceiver, orderDeleteFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, FrameLayout container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_drawer_tabs, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The adapter gets the support fragment manager so that, after recreation, it can reuse
        // the tab fragments the manager restored.
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The tab labels come from PagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        loadData();
        return rootView;
    }

    @Override
    protected int getSelfDrawerItem() {
        return R.id.menu_orders;
    }

    /**
     * Each load replaces the data in all four tabs at once. onNext passes the list unchanged; a
     * null list reaches updateOrderList and empties every tab.
     */
    private void loadData() {
        APIHelper.execute(APIBuilder.create().orderList(),
                new APICallback<ArrayList<Order>>() {
                    @Override
                    public void onStart() {
                        OrderListActivity.this.showProgressDialog();
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        OrderListActivity.this.hiddenProgressDialog();
                    }

                    @Override
                    public void onCompleted() {
                        OrderListActivity.this.hiddenProgressDialog();
                    }

                    @Override
                    public void onNext(ArrayList<Order> orderList) {
                        mAdapter.updateOrderList(orderList);
                    }
                });

    }

    /**
     * The order of mFragmentTitles fixes the tab order. It must stay in step with the fixed
     * indices 0 to 3 that updateOrderList writes to.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        // tab标题
        private final int[] mFragmentTitles = new int[]{
                R.string.order_all,
                R.string.order_need_pay,
                R.string.order_shipping,
                R.string.order_closed
        };

        /**
         * All four fragments are created or recovered once, in the constructor. getItem hands back
         * these same instances, so updateOrderList always reaches the fragments the pager shows.
         */
        private final List<OrderListFragment> mFragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            // After recreation the fragment manager restores the tabs under the tags this adapter
            // gave them, and those are the ones shown, so those are the ones filled.
            for (int i = 0; i < mFragmentTitles.length; i++) {
                Fragment restored = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
                // The cast assumes any fragment found under one of these tags is an
                // OrderListFragment.
                mFragments.add(restored != null ? (OrderListFragment) restored : new OrderListFragment());
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return App.get().getString(mFragmentTitles[position]);
        }

        /**
         * Every order goes into the all list and into at most one status list, tested in the order
         * needPaid, shipping, closed. An order matching none of these appears only under all.
         * Example: A unpaid, B shipping, C closed and D matching nothing give tab sizes 4, 1, 1
         * and 1.
         */
        public void updateOrderList(ArrayList<Order> orderList) {
            final ArrayList<Order> allOrderList = new ArrayList<>();
            final ArrayList<Order> needPayOrderList = new ArrayList<>();
            final ArrayList<Order> shippingOrderList = new ArrayList<>();
            final ArrayList<Order> closedOrderList = new ArrayList<>();
            if (orderList != null) {
                for (Order order : orderList) {
                    allOrderList.add(order);
                    final OrderStatus orderStatus = order.getOrderStatus();
                    if (orderStatus.needPaid()) {
                        needPayOrderList.add(order);
                    } else if (orderStatus.shipping()) {
                        shippingOrderList.add(order);
                    } else if (orderStatus.closed()) {
                        closedOrderList.add(order);
                    }
                }
            }

            // New lists are built on every call, so each fragment swaps its whole list rather than
            // appending to the old one.
            mFragments.get(0).updateUI(allOrderList);
            mFragments.get(1).updateUI(needPayOrderList);
            mFragments.get(2).updateUI(shippingOrderList);
            mFragments.get(3).updateUI(closedOrderList);
        }
    }

}
