/*
 * Second sign-up step: it takes a login, either a phone number or an email, and a verification
 * code from the launching intent, asks for a password, and sends all three to the sign-up API.
 * start() packs the extras, onViewCreated reads them and wires the password field and the next
 * button, and signUp decides whether the login goes as mobile or email before callSignUpAPI sends
 * the request. A touch on the field's right-hand icon toggles password visibility, with
 * isPasswordVisible tracking the current state.
 */
package com.nortebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignUpActivity2 extends BaseTitleActivity {
    /**
     * Intent extra keys written by start() and read back in onViewCreated, so both sides must use
     * the same constants.
     */
    private static String EXTRA_LOGIN = "extra_login";
    private static String EXTRA_CODE = "extra_code";

    private String mLogin;
    private String mCode;
    private EditText mPasswordText;
    private Button mNextButton;
    /**
     * Starts false, so the first toggle switches the field to the visible input type and the
     * display icon.
     */
    private boolean isPasswordVisible = false;
    /**
     * Set once in onViewCreated and read in signUp to decide which API parameter carries mLogin.
     */
    private boolean mUsePhone = false;

    public static void start(BaseActivity activity, String login, String code) {
        Intent i = new Intent(activity, SignUpActivity2.class);
        i.putExtra(EXTRA_LOGIN, login);
        i.putExtra(EXTRA_CODE, code);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout contentLayout, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.activity_sign_up2, contentLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mLogin = getIntent().getStringExtra(EXTRA_LOGIN);
        mCode = getIntent().getStringExtra(EXTRA_CODE);

        //判断是手机还是邮箱
        if(TextUtils.isEmpty(mLogin)) {
            // With no login there is nothing to register, so the screen closes and none of the
            // views below get wired.
            finish();
        } else {
            mUsePhone = PhoneNumberUtils.isGlobalPhoneNumber(mLogin);

            mPasswordText = (EditText) findViewById(R.id.password_text);
            mPasswordText.setOnTouchListener(passwordDrawableClickListener);

            mNextButton = (Button) findViewById(R.id.next_button);
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signUp();
                }
            });


            //用于验证注册表单的状态，是否可提交
            TextWatcher formValidationWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Enables the button only while the field holds text; until the first edit, the
                // button keeps the enabled state set by the layout.
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(mPasswordText.getText())) {
                        mNextButton.setEnabled(false);
                    } else {
                        mNextButton.setEnabled(true);
                    }
                }
            };

            mPasswordText.addTextChangedListener(formValidationWatcher);

        }


    }

    //是否隐藏密码
    private void hiddenOrShowPassword() {
        // Flips the flag, input type and icon together: masked text shows the hide icon and
        // visible text shows the display icon.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            mPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_hide, 0);
        } else {
            isPasswordVisible = true;
            mPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_display, 0);
        }
    }

    View.OnTouchListener passwordDrawableClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // A finger lift whose raw X lies within the right drawable's width of the field's
                // right edge counts as a tap on the icon. For example, with right = 1000 and an
                // icon 60 wide, x ≥ 940 toggles. Returning true consumes that touch, while every
                // other touch returns false and editing works as usual.
                if (event.getRawX() >= (mPasswordText.getRight() - mPasswordText.getCompoundDrawables()[2].getBounds().width())) {
                    hiddenOrShowPassword();
                    return true;
                }
            }

            return false;
        }
    };

    @Override
    protected void setupActionToolbar() {
        super.setupActionToolbar();
    }

    //注册
    private void signUp() {
        final String password = mPasswordText.getText().toString();

        // Repeats the watcher's empty check and shows an inline error on the field instead of
        // calling the API.
        if (TextUtils.isEmpty(password)) {
            mPasswordText.setError("密码不能为空");
        } else {
            // Exactly one of email and mobile is non-null. A phone login sends mobile = mLogin and
            // email = null; an email login is the reverse.
            String mobile = mUsePhone ? mLogin : null;
            callSignUpAPI(mUsePhone ? null : mLogin, mobile, mCode, password);
        }
    }

    private void callSignUpAPI(String email, String mobile, String code, final String password) {
        // The request runs on a new thread and its callbacks run on the main thread, so the
        // handlers below can touch views and show toasts.
        APIBuilder.create().signUp(mobile, email, password, mCode, null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallback<UserInfo>() {
                    @Override
                    public void onCompleted() {
                        hiddenProgressDialog();
                    }

                    @Override
                    public void onAPIError(com.nortebex.android.model.Error error) {
                        hiddenProgressDialog();
                        if (error != null) {
                            Toast.makeText(SignUpActivity2.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // Success requires a non-empty token. Any other response does nothing, and
                        // the user stays on this screen. The user is stored and announced before the
                        // profile step starts, and this screen finishes so back does not return to
                        // password entry.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                            //注册成功
                            Toast.makeText(SignUpActivity2.this, "注册成功", Toast.LENGTH_SHORT).show();
                            UserInfoStore.getInstance().saveUserInfo(userInfo);
                            sendBroadcast(new Intent("com.nortebex.android.user.login"));
                            SignUpActivity3.start(SignUpActivity2.this);
                            finish();
                        }
                    }
                });
    }

}
