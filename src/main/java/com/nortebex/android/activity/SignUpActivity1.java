/*
 * Sign-up first step: collects a phone number or an email and a verification code, then passes
 * both to SignUpActivity2 and finishes. The mode comes from the use_phone extra (default phone),
 * and switching mode restarts this screen with the opposite flag. Sending a code disables the
 * button, requests a "signup" code, and runs a 60-second countdown that re-enables it; onDestroy
 * cancels the timer. Next is enabled only for a login valid in the current mode plus a non-empty
 * code, and onNextClick checks both again with toasts.
 */
package com.nortebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.widget.APIHelper;

public class SignUpActivity1 extends BaseTitleActivity {

    /**
     * Key of the boolean mode extra; when it is absent, phone mode is used.
     */
    private static String EXTRA_USE_PHONE = "use_phone";

    private TextInputLayout mLoginLayout;
    private EditText mLoginText;
    private TextInputLayout mCodeLayout;
    private EditText mCodeText;

    private Button mSendCodeButton;
    private Button mNextButton;
    /**
     * Blocks overlapping code requests and is cleared on completion or API error. Re-enabling the
     * button is left to the countdown, not the request.
     */
    private boolean requestingCode = false;
    private boolean mUsePhone = true;
    /**
     * The resend countdown, cancelled when the screen is destroyed.
     */
    private CountDownTimer mCountDownTimer;


    public static void start(BaseActivity activity, boolean usePhone) {
        Intent intent = new Intent(activity, SignUpActivity1.class);
        intent.putExtra(EXTRA_USE_PHONE, usePhone);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        // mUsePhone is set here and later read by onViewCreated, the watcher and both validators.
        mUsePhone = getIntent().getBooleanExtra(EXTRA_USE_PHONE, true);
        if (mUsePhone) {
            setTitle(R.string.signup_use_phone);
        } else {
            setTitle(R.string.signup_use_email);
        }
        return layoutInflater.inflate(R.layout.activity_sign_up1, contentLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mLoginLayout = (TextInputLayout) findViewById(R.id.login_layout);
        mLoginText = (EditText) findViewById(R.id.login_text);
        mCodeLayout = (TextInputLayout) findViewById(R.id.code_layout);
        mCodeText = (EditText) findViewById(R.id.code_text);
        mSendCodeButton = (Button) findViewById(R.id.send_code_button);

        TextView changeTextView = (TextView) findViewById(R.id.change_text);
        if (mUsePhone) {
            mLoginLayout.setHint(getString(R.string.phone_number));
            changeTextView.setText(R.string.change_to_email);
            // Restarts with the opposite mode and finishes this instance, so only one sign-up
            // screen stays on the back stack.
            changeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(SignUpActivity1.this, false);
                    finish();
                }
            });
        } else {
            mLoginLayout.setHint(getString(R.string.email));
            changeTextView.setText(R.string.change_to_phone);
            changeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(SignUpActivity1.this, true);
                    finish();
                }
            });
        }

        mSendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        // Uses the silent isLoginValid on every edit of either field; the toasting checkLogin is
        // kept for button clicks.
        TextWatcher formValidationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isLoginValid(mLoginText.getText().toString())
                        && !TextUtils.isEmpty(mCodeText.getText())) {
                    mNextButton.setEnabled(true);
                } else {
                    mNextButton.setEnabled(false);
                }
            }
        };
        mCodeText.addTextChangedListener(formValidationWatcher);
        mLoginText.addTextChangedListener(formValidationWatcher);
        mNextButton = (Button) findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }

    @Override
    protected void setupActionToolbar() {
        super.setupActionToolbar();
    }

    private void sendVerifyCode() {
        if (!requestingCode) {
            String login = mLoginText.getText().toString();
            if (checkLogin(login)) {
                requestingCode = true;
                mSendCodeButton.setEnabled(false);
                // Exactly one of phone and email is non-null, chosen by the current mode.
                String phone = mUsePhone ? login : null;
                String email = mUsePhone ? null : login;
                APIHelper.execute(APIBuilder.create().getVerifyCode(phone, email, "signup"), new APICallback<Boolean>() {
                    @Override
                    public void onCompleted() {
                        requestingCode = false;
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        requestingCode = false;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
                // Starts right after the request is issued, whatever its outcome: 60000 ms in
                // total with a tick every 1000 ms.
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates; for example, 59400 ms left shows "(59)".
                        long leftSecond = millisUntilFinished / 1000;
                        mSendCodeButton.setText(getString(R.string.send_again)+"("+leftSecond+")");
                    }

                    @Override
                    public void onFinish() {
                        mSendCodeButton.setText(R.string.send_again);
                        mSendCodeButton.setEnabled(true);
                    }
                }.start();
            }
        }
    }


    /**
     * Same mode-based test as checkLogin, but with no toast, so it can run on every keystroke.
     */
    private boolean isLoginValid(String login) {
        boolean valid;
        if (mUsePhone) {
            valid = Commons.isValidPhonenNumber(login);
        } else {
            valid = Commons.isValidEmail(login);
        }
        return valid;
    }

    private boolean checkLogin(String login) {
        if (mUsePhone) {
            if (!Commons.isValidPhonenNumber(login)) {
                Toast.makeText(this, R.string.error_phone_number_invalid, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (!Commons.isValidEmail(login)) {
                Toast.makeText(this, R.string.error_email_invalid, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the login first, then the code, stopping at the first failure with its own toast. On
     * success it finishes, so back from the next step skips this screen.
     */
    private void onNextClick() {
        String login = mLoginText.getText().toString();
        if (!checkLogin(login)) {
            return;
        }
        String code = mCodeText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.error_verify_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SignUpActivity2.start(this, login, code);
        finish();
    }
}
