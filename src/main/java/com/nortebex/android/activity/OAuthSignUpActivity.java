/*
 * Handles the second step of signing up through an external account. The user enters a phone
 * number or email, asks the server for a verification code, then submits that code together with
 * the auth id from the launching intent. sendVerifyCode and onNextClick both validate the login
 * through checkLogin and put it into either the phone or the email argument, never both. A
 * 60-second countdown keeps the send button disabled between requests. On success the returned
 * user is stored, the login action is broadcast and the screen closes.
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
import android.widget.Toast;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.UserInfo;
import com.nortebex.android.widget.APIHelper;

public class OAuthSignUpActivity extends BaseTitleActivity {


    /**
     * Key shared by start() and onCreateContentView; both must use the same key or the auth id
     * never arrives.
     */
    private static String EXTRA_AUTH_ID = "auth_id";

    private TextInputLayout mLoginLayout;
    private EditText mLoginText;
    private TextInputLayout mCodeLayout;
    private EditText mCodeText;
    private Button mSendCodeButton;
    private Button mNextButton;
    /**
     * Set while a code request is in flight so extra taps send no second request; the request's
     * completion or error callback clears it.
     */
    private boolean requestingCode = false;
    /**
     * Stays null if the launching intent has no such extra, and is passed as is to the sign-up
     * call.
     */
    private String mAuthId;
    /**
     * The resend countdown, cancelled when the screen is destroyed.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Callers should launch through this method so the auth id is always in the extras.
     */
    public static void start(BaseActivity activity,String authId){
        Intent i = new Intent(activity,OAuthSignUpActivity.class);
        i.putExtra(EXTRA_AUTH_ID,authId);
        activity.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // The timer is null until a code has been requested; cancelling it stops ticks from
        // writing to the button after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            mAuthId = intent.getStringExtra(EXTRA_AUTH_ID);
        }
        return layoutInflater.inflate(R.layout.activity_signup_oauth,contentLayout,false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mLoginLayout = (TextInputLayout)findViewById(R.id.login_layout);
        mLoginText = (EditText)findViewById(R.id.login_text);
        mCodeLayout = (TextInputLayout) findViewById(R.id.code_layout);
        mCodeText = (EditText)findViewById(R.id.code_text);
        mSendCodeButton = (Button)findViewById(R.id.send_code_button);
        mSendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        // One watcher serves both fields and re-checks both after any edit. Next is enabled only
        // when the login passes Commons.validLogin and the code is non-empty, so a valid email
        // with an empty code leaves it disabled.
        TextWatcher formValidationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Commons.validLogin(mLoginText.getText().toString())
                        || TextUtils.isEmpty(mCodeText.getText())) {
                    mNextButton.setEnabled(false);
                } else {
                    mNextButton.setEnabled(true);
                }
            }
        };
        // The watcher dereferences mNextButton, so any code that sets text in these fields must
        // run after mNextButton is assigned below.
        mCodeText.addTextChangedListener(formValidationWatcher);
        mLoginText.addTextChangedListener(formValidationWatcher);

        mNextButton = (Button)findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });

    }

    private void sendVerifyCode() {
        // Drops taps while a request is running; an invalid login only shows a toast and sends
        // nothing.
        if(requestingCode)return;
        final String login = mLoginText.getText().toString();
        if(checkLogin(login)){
            requestingCode = true;
            mSendCodeButton.setEnabled(false);
            // A login that matches a phone number goes in the phone argument, and any other valid
            // login is sent as the email.
            boolean isPhone = Commons.isValidPhonenNumber(login);
            String phone = isPhone ? login : null;
            String email = !isPhone ? login : null;
            APIHelper.execute(APIBuilder.create().getVerifyCode(phone, email, "signup")
                    , new APICallback<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onCompleted() {
                            requestingCode = false;
                        }

                        @Override
                        public void onAPIError(com.nortebex.android.model.Error error) {
                            requestingCode = false;
                        }
                    });
            // The countdown starts as soon as the request is sent, whatever its outcome, and keeps
            // the button disabled for 60000 ms, ticking every 1000 ms. With 42300 ms left, the
            // label reads send_again plus "(42)" because integer division drops the remainder.
            // onFinish restores the plain label and enables the button again.
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                    mSendCodeButton.setText(getString(R.string.send_again) + "(" + second +")");
                }

                @Override
                public void onFinish() {
                    mSendCodeButton.setText(R.string.send_again);
                    mSendCodeButton.setEnabled(true);
                }
            }.start();
        }
    }

    /**
     * Returns Commons.validLogin's verdict and shows the invalid-login toast when it fails, so
     * callers simply skip their work on false.
     */
    private boolean checkLogin(String login) {
        boolean valid = Commons.validLogin(login);
        if (!valid) {
            Toast.makeText(this, R.string.error_email_or_phone_invalid, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * The checks run in order, login validity first and then a non-empty code; each failure shows
     * its own toast and sends no request.
     */
    private void onNextClick() {
        String login = mLoginText.getText().toString();
        if (checkLogin(login)) {
            String code = mCodeText.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this,R.string.error_verify_code_empty,Toast.LENGTH_SHORT).show();
                return;
            }
            final boolean isPhone = Commons.isValidPhonenNumber(login);
            String phone = isPhone ? login : null;
            String email = !isPhone ? login : null;

            // The auth id from the intent goes with the code; the last argument is always null
            // here.
            APIHelper.execute(APIBuilder.create().oauthSignUp(phone, email, code,mAuthId,null), new APICallback<UserInfo>() {
                @Override
                public void onStart() {
                    // The dialog shown here is hidden by both onCompleted and onAPIError, so it
                    // closes whichever way the call ends.
                    showProgressDialog();
                }

                @Override
                public void onCompleted() {
                    hiddenProgressDialog();
                }

                @Override
                public void onAPIError(com.nortebex.android.model.Error error) {
                    hiddenProgressDialog();
                    if(error != null) {
                        Toast.makeText(OAuthSignUpActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    // Success requires a non-empty token; any other response does nothing and
                    // leaves the screen open for another try.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                        Toast.makeText(OAuthSignUpActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        // The user is stored before finish(), so the screen that comes back
                        // already sees the logged-in user; Home rebuilds on the login broadcast.
                        UserInfoStore.getInstance().saveUserInfo(userInfo);
                        sendBroadcast(new Intent("com.nortebex.android.user.login"));
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void setupActionToolbar() {
        super.setupActionToolbar();

    }
}
