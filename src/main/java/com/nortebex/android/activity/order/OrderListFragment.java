/*
 * Shows one tab's orders as a RecyclerView of cards. Each card lists the order's line items and
 * offers a delete action when the order is closed; tapping a card opens OrderDetailActivity.
 * updateUI may run before or after the view exists: the list is stored in mOrderList, and the
 * adapter is built either right away or later in onCreateView. Deleting asks for confirmation,
 * calls the delete API and, on success, sends the order-delete broadcast. The hosting list
 * activity then reloads every tab, so the row is not removed here.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseFragment;
import com.nortebex.android.model.LineItem;
import com.nortebex.android.model.Order;
import com.nortebex.android.model.OrderStatus;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class OrderListFragment extends BaseFragment {
    private OrderAdapter mAdapter;
    /**
     * The latest list from updateUI is kept here so onCreateView can build the adapter when the
     * view is created after the data arrives.
     */
    private ArrayList<Order> mOrderList;
    private RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.recycleview, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeActivity()));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration());
        // A null list means no data has arrived yet. The recycler then stays without an adapter
        // until updateUI runs.
        if (mOrderList != null) {
            mAdapter = new OrderAdapter(getSafeActivity(), mOrderList);
            mRecyclerView.setAdapter(mAdapter);
        }
        return rootView;
    }

    /**
     * Each call builds a new adapter instead of notifying the old one. The adapter holds the same
     * list object that is stored in mOrderList.
     */
    public void updateUI(ArrayList<Order> orderList) {
        mOrderList = orderList;
        // If onCreateView has not run yet, mRecyclerView is null and the list is only stored for
        // later.
        if (mRecyclerView != null) {
            mAdapter = new OrderAdapter(getSafeActivity(), mOrderList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void showDeleteConfirmDialog(final Order order) {
        Dialog dialog = new AlertDialog.Builder(getSafeActivity())
                .setMessage(R.string.dialog_title_delete_this_order)
                .setPositiveButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrder(order);
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Progress is shown before the request starts, since this callback has no onStart. A failed
     * request and a false result both show the same fixed failure message.
     */
    private void deleteOrder(final Order order) {
        showProgressDialog();
        APIHelper.execute(APIBuilder.create().deleteOrder(order.getOrderNumber()),
                new APICallback<Boolean>() {
                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        hiddenProgressDialog();
                        showAlertMsg("删除失败，请重新尝试");
                    }

                    @Override
                    public void onCompleted() {
                        hiddenProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean ret) {

                        if (ret) {
                            final Intent intent = new Intent();
                            intent.setAction("com.nortebex.android.order.delete");
                            // The action must match the filter OrderListActivity registers. Its
                            // reload rebuilds every tab, which is how the deleted row disappears.
                            getSafeActivity().sendBroadcast(intent);
                        } else {
                            showAlertMsg("删除失败，请重新尝试");
                        }

                    }
                });
    }

    /**
     * Caches the views of one item_order card so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView numberTextView;
        public TextView statusTextView;
        public TextView removeText;
        public LinearLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            numberTextView = (TextView) mView.findViewById(R.id.number_text);
            statusTextView = (TextView) mView.findViewById(R.id.status_text);
            itemLayout = (LinearLayout) mView.findViewById(R.id.item_group);
            removeText = (TextView) mView.findViewById(R.id.remove_text);
        }
    }

    /**
     * The adapter is a non-static inner class so its click handlers can call the fragment's
     * showDeleteConfirmDialog and getSafeActivity.
     */
    public class OrderAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final ArrayList<Order> orderList;
        private final LayoutInflater layoutInflater;
        private final Activity activity;

        public OrderAdapter(Activity activity, ArrayList<Order> orderList) {
            super();
            this.activity = activity;
            this.layoutInflater = LayoutInflater.from(activity);
            this.orderList = orderList;
        }

        public String getResString(int textId) {
            return activity.getString(textId);
        }

        /**
         * Formats the arguments into a string resource using the activity's resources; the order
         * number header is built this way.
         */
        public String getResString(int textId, Object... formatArgs) {
            return activity.getString(textId, formatArgs);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card is inflated with the parent's context, while the line-item rows inside it
            // use the adapter's activity-based inflater.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Order order = getItem(position);
            holder.numberTextView.setText(getResString(R.string.order_number_, order.getOrderNumber()));
            holder.statusTextView.setText(order.getStateStr());
            // Holders are recycled, so line-item rows left from the previously bound order must be
            // cleared before this order's rows are added.
            holder.itemLayout.removeAllViews();
            // Cards read line items from getProducts, while the detail screen reads getOrderItems.
            ArrayList<LineItem> lineItems = order.getProducts();
            if (lineItems != null) {
                for (LineItem lineItem : lineItems) {
                    View itemView = layoutInflater.inflate(R.layout.item_order_lineitem,
                            holder.itemLayout, false);
                    TextView nameTextView = (TextView) itemView.findViewById(R.id.product_name_text);
                    TextView paramsTextView = (TextView) itemView.findViewById(R.id.product_params_text);
                    TextView priceTextView = (TextView) itemView.findViewById(R.id.product_price_text);
                    TextView sourceTextView = (TextView) itemView.findViewById(R.id.product_source_text);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.product_image);
                    nameTextView.setText(lineItem.getProductTitle());
                    paramsTextView.setText(lineItem.getParamString());
                    priceTextView.setText(Commons.formatPrice(lineItem.getPrice()));

                    // Glide is called only for a non-empty image URL. Each row is freshly
                    // inflated, so no earlier image carries over.
                    if (!TextUtils.isEmpty(lineItem.getProductImage())) {
                        Glide.with(activity)
                                .load(lineItem.getProductImage())
                                .into(imageView);
                    }
                    sourceTextView.setText(lineItem.getSupply());
                    holder.itemLayout.addView(itemView);
                }
            }
            final OrderStatus orderState = order.getOrderStatus();
            // The remove link is shown only for closed orders. The else branch hides it again,
            // since a recycled holder may have shown it for a closed order.
            if (orderState.closed()) {
                holder.removeText.setVisibility(View.VISIBLE);
                holder.removeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteConfirmDialog(order);
                    }
                });
            } else {
                holder.removeText.setVisibility(View.GONE);
            }

            // The listener is reset on every bind, so a recycled card opens the order now at this
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(getSafeActivity(), order.getOrderNumber());
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList == null ? 0 : orderList.size();
        }

        public Order getItem(int position) {
            // Returns null for positions outside the list. onBindViewHolder relies on only being
            // asked for positions below getItemCount.
            return (orderList != null && position < orderList.size()) ? orderList.get(position) : null;
        }

        /**
         * Removes the order by equality from the list the adapter holds, which is the same object
         * as the fragment's mOrderList, then redraws the whole list.
         */
        public void deleteItem(Order order) {
            if (orderList != null) {
                orderList.remove(order);
                notifyDataSetChanged();
            }
        }
    }
}
