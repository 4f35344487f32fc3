/*
 * Collapsible product parameter group with a name header, an arrow and a text body inside an
 * ExpandableLayout. initViews reads the name and the starting expanded state from XML attributes,
 * inflates the layout into this view, finds the children and then applies the state. The expanded
 * flag is shared by the arrow's click handler, setExpand and updateExpandUI. updateExpandUI is the
 * one place that brings the arrow icon and the layout into line with that flag.
 */
package com.nortebex.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortebex.android.R;

/**
 * 产品规格组
 */
public class ProductParamGroup extends FrameLayout {
	private TextView mGroupNameTextView;
	private ImageView mArrowView;
	private TextView mContentTextView;
	private ExpandableLayout mExpandableLayout;

	/**
	 * initViews overwrites this with the paramExpanded attribute, which itself defaults to true
	 * when it is absent.
	 */
	private boolean expanded = true;

	public ProductParamGroup(Context context) {
		super(context);
		initViews(context, null);
	}

	public ProductParamGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public ProductParamGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ProductParamGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ProductParamGroup);
		String groupName = t.getString(R.styleable.ProductParamGroup_paramGroupName);
		expanded = t.getBoolean(R.styleable.ProductParamGroup_paramExpanded, true);
		// Recycling returns the pooled TypedArray; it must not be read after this call.
		t.recycle();

		LayoutInflater.from(context).inflate(R.layout.widget_product_params, this, true);
		mGroupNameTextView = (TextView) findViewById(R.id.group_name);
		mGroupNameTextView.setText(groupName);
		mContentTextView = (TextView) findViewById(R.id.content_text);
		mArrowView = (ImageView) findViewById(R.id.arrow_view);
		mExpandableLayout = (ExpandableLayout) findViewById(R.id.expandable_layout);
		// This must run after the findViewById calls, because it uses the arrow and layout fields.
		updateExpandUI();
		mArrowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the arrow toggles the group; taps on the name or body do nothing.
				expanded = !expanded;
				updateExpandUI();
			}
		});
	}

	public void setExpand(boolean expand) {
		this.expanded = expand;
		updateExpandUI();
	}

	public void setGroupName(String groupName) {
		mGroupNameTextView.setText(groupName);
	}

	public void setContent(String content) {
		// Empty content hides the whole expandable part, whatever the expanded flag says, and
		// leaves the previous text in place; non-empty content shows it again.
		if (TextUtils.isEmpty(content)) {
			mExpandableLayout.setVisibility(GONE);
		} else {
			mExpandableLayout.setVisibility(VISIBLE);
			mContentTextView.setText(content);
		}
	}

	/**
	 * An up arrow means the body is shown and a down arrow means it is hidden.
	 */
	private void updateExpandUI() {
		if (expanded) {
			mArrowView.setImageResource(R.drawable.ic_arrow_up);
			mExpandableLayout.show();
		} else {
			mArrowView.setImageResource(R.drawable.ic_arrow_down);
			mExpandableLayout.hide();
		}
	}
}
