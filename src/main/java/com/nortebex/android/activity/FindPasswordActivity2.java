/*
 * Resets the password in two steps on one screen. The usePhone extra fixes the mode: the login
 * field then takes either a phone number or an e-mail address, and is checked by the matching
 * validator. The send button requests a code with purpose "findpassword". Submitting sends the
 * same login, the code and the new password. Both requests put the login into exactly one of the
 * phone and email fields and pass null for the other, which the API leaves out. A successful reset
 * shows a toast and closes the screen.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.widget.APIHelper;

/**
 * Sets a new password for an account proven by a code sent to its phone or e-mail.
 */
public class FindPasswordActivity2 extends BaseTitleActivity {

    private static final String EXTRA_USE_PHONE = "use_phone";

    private boolean mUsePhone;
    private EditText mLoginText;
    private EditText mCodeText;
    private EditText mPasswordText;
    private Button mSendCodeButton;

    public static void start(Activity activity, boolean usePhone) {
        Intent intent = new Intent(activity, FindPasswordActivity2.class);
        intent.putExtra(EXTRA_USE_PHONE, usePhone);
        activity.startActivity(intent);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        // A missing extra falls back to phone mode.
        mUsePhone = getIntent().getBooleanExtra(EXTRA_USE_PHONE, true);
        setTitle(mUsePhone ? R.string.find_password_by_phone : R.string.find_password_by_email);
        View view = layoutInflater.inflate(R.layout.activity_find_password2, contentLayout, false);
        mLoginText = (EditText) view.findViewById(R.id.login_text);
        mLoginText.setHint(mUsePhone ? R.string.phone_number : R.string.email);
        mCodeText = (EditText) view.findViewById(R.id.code_text);
        mPasswordText = (EditText) view.findViewById(R.id.password_text);
        mSendCodeButton = (Button) view.findViewById(R.id.send_code_button);
        mSendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        view.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        return view;
    }

    /**
     * Returns null after showing a toast when the text does not match the mode's format, for
     * example an e-mail typed in phone mode. Callers stop on null.
     */
    private String getLogin() {
        String login = mLoginText.getText().toString();
        boolean valid = mUsePhone ? Commons.isValidPhonenNumber(login) : Commons.isValidEmail(login);
        if (!valid) {
            Toast.makeText(this, mUsePhone ? R.string.error_phone_number_invalid : R.string.error_email_invalid,
                    Toast.LENGTH_SHORT).show();
            return null;
        }
        return login;
    }

    /**
     * The button stays disabled until the request ends.
     */
    private void sendVerifyCode() {
        String login = getLogin();
        if (login != null) {
            // Disabled while the request is pending, so repeated taps cannot send several codes at
            // once.
            mSendCodeButton.setEnabled(false);
            APIHelper.execute(APIBuilder.create().getVerifyCode(mUsePhone ? login : null, mUsePhone ? null : login,
                    "findpassword"), new APICallback<Boolean>() {
                @Override
                public void onCompleted() {
                    // Success is handled here rather than in onNext, because the answer's value is
                    // ignored. The label changes so the user knows a second tap sends a new code.
                    mSendCodeButton.setEnabled(true);
                    mSendCodeButton.setText(R.string.send_again);
                }

                @Override
                public void onAPIError(com.nortebex.android.model.Error error) {
                    // Re-enabled here as well, because onCompleted does not follow an error.
                    mSendCodeButton.setEnabled(true);
                    if (error != null) {
                        showAlertMsg(error.getMessage());
                    }
                }

                @Override
                public void onNext(Boolean aBoolean) {
                }
            });
        }
    }

    private void resetPassword() {
        String login = getLogin();
        String code = mCodeText.getText().toString();
        String password = mPasswordText.getText().toString();
        // Checks run in order: login, then code, then password. Only the first problem is
        // reported, and nothing is sent until all three pass.
        if (login == null) {
            return;
        } else if (TextUtils.isEmpty(code)) {
            mCodeText.setError(getString(R.string.error_code_empty));
        } else if (TextUtils.isEmpty(password)) {
            mPasswordText.setError(getString(R.string.error_password_empty));
        } else {
            APIHelper.execute(APIBuilder.create().resetPassword(mUsePhone ? login : null, mUsePhone ? null : login,
                    code, password), new ProgressDialogCallback<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    Toast.makeText(FindPasswordActivity2.this, R.string.password_reset, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }
}
