/*
 * Stand-in for the indexable list (com.woozzu.android.widget.IndexableListView), which no registry
 * serves. The app only uses it as a ListView whose adapter is a SectionIndexer; the index bar of
 * the original shows only with fast scroll, which the app never turns on.
 */
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
