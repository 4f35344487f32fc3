/*
 * RecyclerView decoration that stores half the requested gap and hands it out per item. In a grid,
 * neighbouring cells each add half on their facing sides, so inner gaps total the full space and
 * the outer left and right edges get none. Items it treats as the first row also get a double top.
 * In a linear list each item gets a full gap after it, and the first item also gets one before it.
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
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
	public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

	private int space;
	private final int orientation;

	public SpacesItemDecoration() {
		// The gap comes from a dimension resource through App.get(), so the application must
		// already exist.
		space = App.get().getResources().getDimensionPixelOffset(R.dimen.vertical_divider_height) / 2;
		orientation = VERTICAL_LIST;
	}

	public SpacesItemDecoration(int space) {
		// Integer halving drops odd pixels: 9 is stored as 4, giving 8-pixel gaps.
		this.space = space / 2;
		this.orientation = VERTICAL_LIST;
	}

	public SpacesItemDecoration(int space, int orientation) {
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

			// This holds for every first-row item, since each earlier item in that row spans at
			// least one column. For example, with spanCount 3, position 2 at index 2 gets a top of
			// 2*space, while position 3 at index 0 gets space.
			if (position <= index) {
				outRect.top = space * 2;
				outRect.bottom = space;
			} else {
				outRect.top = space;
				outRect.bottom = space;
			}
		} else if (lm instanceof LinearLayoutManager) {
			if (orientation == LinearLayoutManager.VERTICAL) {
				// With space 16 (stored as 8), the first item gets 16 above and below, and later
				// items get 0 above and 16 below.
				if (position == 0) {
					outRect.top = space * 2;
					outRect.bottom = space * 2;
				} else {
					outRect.top = 0;
					outRect.bottom = space * 2;
				}
			} else {
				// Horizontal lists apply the same rule to the left and right insets.
				if (position == 0) {
					outRect.left = space * 2;
					outRect.right = space * 2;
				} else {
					outRect.left = 0;
					outRect.right = space * 2;
				}
			}
		}
	}
}
