/*
 * Help screen that fetches question-and-answer groups from the server once the view exists and
 * shows them in an expandable list. Each top-level QAItem is a group, and its getItems() list
 * supplies the children, each of which is also a QAItem with a name and content. A progress
 * indicator covers the load and is hidden on both completion and error. The adapter is built only
 * when data arrives, so a failed load leaves the list without an adapter.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.QAItem;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

public class QAActivity extends BaseTitleActivity {
    /**
     * Looked up in onCreateContentView and given its adapter in loadData's onNext.
     */
    private ExpandableListView mListView;
    public static void start(Activity activity) {
        Intent i = new Intent(activity, QAActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_qa, parent, false);
        mListView = (ExpandableListView) view.findViewById(R.id.expand_listview);
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Loading starts after the content view exists because onNext writes to mListView.
        loadData();
    }

    private void loadData() {
        APIHelper.execute(APIBuilder.create().getQAs(), new APICallback<ArrayList<QAItem>>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ArrayList<QAItem> qaItems) {
                // A fresh adapter is set for each response; a null list is allowed because the
                // adapter then reports zero groups.
                mListView.setAdapter(new MyAdapter(QAActivity.this,qaItems));
            }
        });
    }

    /**
     * Two-level adapter in which groups come from qaItems and each group's children come from its
     * getItems().
     */
    public class MyAdapter extends BaseExpandableListAdapter {
        private final ArrayList<QAItem> qaItems;
        private final LayoutInflater layoutInflater;

        public MyAdapter(Activity activity,ArrayList<QAItem> qaItems){
            super();
            this.qaItems = qaItems;
            layoutInflater = LayoutInflater.from(activity);
        }



        @Override
        public int getGroupCount() {
            return qaItems == null ? 0: qaItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            QAItem qaItem = (QAItem)getGroup(groupPosition);
            // A null list counts as empty at both levels; a group whose getItems() is null reports
            // 0 children and expands to no rows.
            return qaItem != null && qaItem.getItems() != null ? qaItem.getItems().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Out-of-range positions return null rather than throwing, and getChildrenCount and
            // getChild build on this.
            return qaItems != null && groupPosition < qaItems.size() ? qaItems.get(groupPosition) : null ;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            QAItem qaItem = (QAItem)getGroup(groupPosition);
            return qaItem != null && qaItem.getItems() != null && childPosition < qaItem.getItems().size() ? qaItem.getItems().get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0; because hasStableIds returns false, the list is told not to rely on
            // ids.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new row.
            View v = layoutInflater.inflate(R.layout.item_qa_group,parent,false);
            QAItem qaItem = (QAItem)getGroup(groupPosition);
            TextView nameTextView = (TextView) v.findViewById(R.id.name_text);
            nameTextView.setText(qaItem.getName());
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows show both the name and the content, while group rows show only the name.
            View v = layoutInflater.inflate(R.layout.item_qa_child,parent,false);
            QAItem qaItem = (QAItem)getChild(groupPosition, childPosition);
            TextView nameTextView = (TextView) v.findViewById(R.id.name_text);
            TextView contentTextView = (TextView) v.findViewById(R.id.content_text);
            nameTextView.setText(qaItem.getName());
            contentTextView.setText(qaItem.getContent());
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are display-only and cannot be selected.
            return false;
        }
    }
}
