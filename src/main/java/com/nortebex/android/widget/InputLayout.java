/*
 * Labelled text field inflated from a layout, with XML attributes setting the label text and
 * colour, the hint and whether input is enabled. When input is disabled, the layout swallows
 * touches so the field cannot be edited. getValue and setValue read and write the field's text.
 */
package com.nortebex.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class InputLayout extends LinearLayout {

    private TextView mLabelTextView;
    private EditText mValueEditView;
    private boolean mInputEnabled = true;

    public InputLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(21)
    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * The attributes are read and recycled before inflating, and the values are applied once the
     * views exist.
     */
    private void initViews(Context context, AttributeSet attrs){
        // Input is enabled by default; the label colour defaults to opaque grey 0xFF999999.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
        CharSequence label = a.getText(R.styleable.InputLayout_inputLabel);
        CharSequence hint = a.getText(R.styleable.InputLayout_inputHint);
        mInputEnabled = a.getBoolean(R.styleable.InputLayout_inputEnabled, true);
        int defaultTextColor = 0xFF999999;
        int textColor = a.getColor(R.styleable.InputLayout_inputLabelColor, defaultTextColor);
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.widget_input_layout, this, true);

        mLabelTextView = (TextView) findViewById(R.id.label_text);
        mValueEditView = (EditText) findViewById(R.id.value_edit);
        mLabelTextView.setText(label);
        mLabelTextView.setTextColor(textColor);
        // An empty or missing hint leaves the inflated field's hint as it is.
        if (!TextUtils.isEmpty(hint)){
            mValueEditView.setHint(hint);
        }
        // The same flag also drives touch interception below, so the two stay in step.
        mValueEditView.setEnabled(mInputEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch from reaching the child views, including the edit
        // field, so tapping cannot give it focus.
        if (!mInputEnabled){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the text as a String, empty rather than null when nothing was typed.
     */
    public String getValue(){
        return mValueEditView.getText().toString();
    }

    public void setValue(String value){
        mValueEditView.setText(value);
    }

}
