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

    private void initViews(Context context, AttributeSet attrs){
        // Index 0 is the hint and 1 whether input is enabled (default true). Index 2 is the label
        // and 3 the label colour (default opaque grey 0xFF999999).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
        CharSequence label = a.getText(2);
        CharSequence hint = a.getText(0);
        mInputEnabled = a.getBoolean(1, true);
        int defaultTextColor = 0xFF999999;
        int textColor = a.getColor(3, defaultTextColor);
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.widget_input_layout, this, true);

        mLabelTextView = (TextView) findViewById(R.id.label_text);
        mValueEditView = (EditText) findViewById(R.id.value_edit);
        mLabelTextView.setText(label);
        mLabelTextView.setTextColor(textColor);
        // A missing or empty hint leaves the hint defined in the inflated layout.
        if (!TextUtils.isEmpty(hint)){
            mValueEditView.setHint(hint);
        }
        // The enabled flag is read before inflation and applied once here. Later changes to the
        // field do not reach the edit view.
        mValueEditView.setEnabled(mInputEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mInputEnabled){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public String getValue(){
        return mValueEditView.getText().toString();
    }

    public void setValue(String value){
        mValueEditView.setText(value);
    }

}
