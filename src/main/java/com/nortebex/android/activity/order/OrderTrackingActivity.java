/*
 * Shows the shipment tracking timeline for one order. The order number and tracking id come from
 * the launching intent. Once the view exists, the events are fetched from the server. bindData
 * turns each event into a row inflated by createItem and inserts it at the top of mContentLayout,
 * so the rows appear in reverse of the list order. The end, middle and start icons and the
 * highlight color are chosen by each event's index in the list.
 */
package com.nortebex.android.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.TrackingEvent;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

public class OrderTrackingActivity extends BaseTitleActivity {

    private static String EXTRA_ORDER_NUMBER = "order_number";
    private static String EXTRA_TRACKING_ID = "tracking_id";

    private String mOrderNumber;
    private String mTrackingId;

    /**
     * The inflater is kept so that createItem can inflate rows later, when the server responds.
     */
    private LayoutInflater mLayoutInflater;

    public static void start(Activity activity, String ordernumber, String trackingId) {
        Intent i = new Intent(activity, OrderTrackingActivity.class);
        i.putExtra(EXTRA_ORDER_NUMBER, ordernumber);
        i.putExtra(EXTRA_TRACKING_ID, trackingId);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_order_tracking, parent, false);
        mLayoutInflater = layoutInflater;
        mOrderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        mTrackingId = getIntent().getStringExtra(EXTRA_TRACKING_ID);
        mContentLayout = (LinearLayout)view.findViewById(R.id.content_layout);
        return view;
    }

    /**
     * loadData is started here, after onCreateContentView has set mContentLayout, because bindData
     * writes into that layout.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadData();
    }

    private LinearLayout mContentLayout;

    private void loadData() {
        APIHelper.execute(APIBuilder.create().getOrderTracking(mOrderNumber, mTrackingId), new APICallback<ArrayList<TrackingEvent>>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            // On an error only the progress indicator is hidden, and the content layout keeps its
            // inflated state.
            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ArrayList<TrackingEvent> eventList) {
                bindData(eventList);
            }
        });
    }

    private void bindData(ArrayList<TrackingEvent> eventList) {
        // A null or empty event list hides the whole content layout.
        if (eventList ==null || eventList.size() == 0){
            mContentLayout.setVisibility(View.GONE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            // A single event is shown as the start point: start icon, highlight color, and
            // position 0, so its divider is hidden.
            if (eventList.size() == 1) {
                View itemView = createItem(eventList.get(0), R.drawable.ic_tracking_start, 0xff6dc538, 0, mContentLayout);
                mContentLayout.addView(itemView, 0);

            } else {
                // Example with 3 events: index 0 gets the end icon and grey text with no divider,
                // index 1 the middle icon, and index 2 the start icon in the highlight color.
                // Because each row is inserted at index 0, the screen shows them top to bottom as
                // 2, 1, 0.
                for (int i = 0; i < eventList.size(); i++) {
                    int iconRes = R.drawable.ic_tracking_middle;
                    int textColor = 0xff666666;
                    TrackingEvent event = eventList.get(i);
                    if (i == 0) {
                        iconRes = R.drawable.ic_tracking_end;
                    } else if (i == eventList.size() - 1) {
                        iconRes = R.drawable.ic_tracking_start;
                        textColor = 0xff6dc538;
                    }
                    View itemView = createItem(event, iconRes, textColor, i, mContentLayout);
                    mContentLayout.addView(itemView, 0);
                }
            }
        }
    }

    /**
     * The same color is applied to both the time and the description text. Only the row for list
     * position 0 hides its divider, and that row ends up at the bottom of the timeline.
     */
    private View createItem(TrackingEvent event, int iconResource, int color, int position, LinearLayout contentLayout) {
        View itemView = mLayoutInflater.inflate(R.layout.item_tracking_event, contentLayout, false);
        TextView timeTextView = (TextView) itemView.findViewById(R.id.time_text);
        TextView descTextView = (TextView) itemView.findViewById(R.id.desc_text);
        View iconView = itemView.findViewById(R.id.icon_view);
        View dividerView = itemView.findViewById(R.id.divider_view);
        timeTextView.setTextColor(color);
        descTextView.setTextColor(color);
        timeTextView.setText(event.getEventTime());
        descTextView.setText(event.getEventDesc());
        iconView.setBackgroundResource(iconResource);
        if (position == 0){
            dividerView.setVisibility(View.GONE);
        }
        return itemView;
    }
}
