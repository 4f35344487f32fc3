/*
 * RecyclerView decoration using the same half-gap scheme as SpacesItemDecoration, but with no gap
 * before the first row or item. Grids tell which items are in the first row by their span group,
 * and linear lists give every item the same trailing gap.
 */
package com.nortebex.android.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortebex.android.App;
import com.nortebex.android.R;

/**
 * 本类适用于RecyclerView&列表的space处理
 */
public class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {
	public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
	public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

	private int space;
	private final int orientation;

	@SuppressWarnings("ConstantConditions")
	public SpacesItemDecoration2() {
		space = App.get().getResources().getDimensionPixelOffset(R.dimen.vertical_divider_height) / 2;
		orientation = VERTICAL_LIST;
	}

	public SpacesItemDecoration2(int space) {
		// Integer halving drops odd pixels: 9 is stored as 4, giving 8-pixel gaps.
		this.space = space / 2;
		this.orientation = VERTICAL_LIST;
	}

	public SpacesItemDecoration2(int space, int orientation) {
		this.space = space / 2;
		this.orientation = orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		int position = parent.getChildAdapterPosition(view);
		if (lm instanceof GridLayoutManager) {
			GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			GridLayoutManager glm = (GridLayoutManager) lm;
			int spanCount = glm.getSpanCount();
			int spanSize = gridParams.getSpanSize();
			int index = gridParams.getSpanIndex();
			// An item spanning every column gets no side insets.
			if (spanCount == spanSize) {
				outRect.left = 0;
				outRect.right = 0;
			} else if (index == 0) {
				// 最左
				outRect.left = 0;
				outRect.right = space;
			} else if (index + spanSize == spanCount) {
				// 最右
				outRect.left = space;
				outRect.right = 0;
			} else {
				// 中间
				outRect.left = space;
				outRect.right = space;
			}

			// The span group index counts rows using the grid's own SpanSizeLookup, so wide items
			// cannot shift the result. For example, with spanCount 2, positions 0 and 1 get top 0
			// and position 2 gets top space, making a full 2*space gap between rows.
			if (glm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
				outRect.top = 0;
				outRect.bottom = space;
			} else {
				outRect.top = space;
				outRect.bottom = space;
			}
		} else if (lm instanceof LinearLayoutManager) {
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The list starts flush, and each item is followed by a full gap, for example 16
				// pixels when 16 was passed.
				outRect.top = 0;
				outRect.bottom = space * 2;
			} else {
				// Horizontal lists apply the same trailing gap on the right.
				outRect.left = 0;
				outRect.right = space * 2;
			}
		}
	}
}
