/*
 * Sign-in screen offering password login plus WeChat and Weibo authorization. Every route ends in
 * onSignInSuccess, which either sends an account lacking phone and email to OAuthSignUpActivity or
 * stores the user, broadcasts a login action and finishes. A WeChat code arrives as an intent
 * extra and is read in both onCreate and onNewIntent, so it is handled whether the screen is
 * recreated or reused. The Weibo result returns through onActivityResult, which forwards it to the
 * handler created on the button click. Users already logged in are sent to HomeActivity from both
 * onCreate and onResume.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.activity.base.BaseActivity;
import com.nortebex.android.activity.home.HomeActivity;
import com.nortebex.android.model.UserInfo;
import com.nortebex.android.widget.APIHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInActivity extends BaseActivity {
    /**
     * Extra key for the WeChat authorization code; a missing or empty value starts no sign-in.
     */
    private static final String EXTRA_WX_CODE = "wx_code";

    private TextInputLayout mLoginLayout;
    private TextInputLayout mPasswordLayout;

    private EditText mLoginText;

    private EditText mPasswordText;

    private Button mSignInButton;

    private Button mSignUpButton;

    /**
     * Mirrors the password field's current input type; hiddenOrShowPassword flips it together with
     * the input type and icon so the three never disagree.
     */
    private boolean isPasswordVisible = false;

    private View mCloseBtn;

    /**
     * 微信 api
     */
    private IWXAPI mWxApi;

    /**
     * Kept as a field because onActivityResult must forward to the same handler that started
     * authorization; stays null until the Weibo button is pressed.
     */
    private SsoHandler mWeiboSsoHandler;

    /**
     * Relaunches this screen carrying a WeChat code; whether the instance is recreated or reused,
     * one of onCreate or onNewIntent picks the code up.
     */
    public static void startAgain(Activity activity,String wxCode){
        Intent intent = new Intent(activity,SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_WX_CODE,wxCode);
        activity.startActivity(intent);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String wxCode = intent.getStringExtra(EXTRA_WX_CODE);
            if (!TextUtils.isEmpty(wxCode)) {
                signInWithWechat(wxCode);
            }
        }
    }

    /**
     * Exchanges Weibo token data for a UserInfo. The progress dialog opens in onStart and is
     * hidden in both onCompleted and onAPIError, so it closes whether the call ends normally or
     * with an API error.
     */
    private void signInWithWeibo(String token, String refreshToken, String expiresIn, String uid) {
        APIHelper.execute(APIBuilder.create().weiboSignIn(token, refreshToken, expiresIn, uid), new APICallback<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgressDialog();
                if (error != null) {
                    Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                onSignInSuccess(userInfo);
            }
        });
    }

    /**
     * Same callback flow as signInWithWeibo, but the request carries only the WeChat authorization
     * code.
     */
    private void signInWithWechat(String wxCode) {
        APIHelper.execute(APIBuilder.create().wechatSignIn(wxCode), new APICallback<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgressDialog();
                if (error != null) {
                    Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
            }

            @Override
            public void onNext(UserInfo userInfo) {
                onSignInSuccess(userInfo);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the login check, so the redirect branch finishes without
        // wiring any views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        if (UserInfoStore.getInstance().hasLogged()) {
            HomeActivity.start(this);
            finish();
        } else {
            Intent intent = getIntent();
            // Must run before the WeChat button can be clicked, since onWechatBtnClick uses mWxApi
            // without a null check.
            regToWx();
            mCloseBtn = findViewById(R.id.close_btn);
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mLoginLayout = (TextInputLayout) findViewById(R.id.login_layout);
            mPasswordLayout = (TextInputLayout) findViewById(R.id.password_layout);

            mLoginText = (EditText) findViewById(R.id.login_text);
            mPasswordText = (EditText) findViewById(R.id.password_text);
            mSignInButton = (Button) findViewById(R.id.signin_button);
            mSignUpButton = (Button) findViewById(R.id.signup_button);

            findViewById(R.id.find_password_text)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FindPasswordActivity1.start(SignInActivity.this);
                        }
                    });
            mSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn();
                }
            });
            mSignUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpActivity1.start(SignInActivity.this, true);
                }
            });
            findViewById(R.id.webchat_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWechatBtnClick();
                }
            });
            findViewById(R.id.weibo_view)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onWeiboBtnClick();
                        }
                    });
            mPasswordText.setOnTouchListener(passwordDrawableClickListener);
            // One watcher is attached to both fields, so editing either re-evaluates both. Sign-in
            // is enabled only when the login passes Commons.validLogin and the password is
            // non-empty.
            TextWatcher formValidationWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (Commons.validLogin(mLoginText.getText().toString())
                            && !TextUtils.isEmpty(mPasswordText.getText())) {
                        mSignInButton.setEnabled(true);
                    } else {
                        mSignInButton.setEnabled(false);
                    }
                }
            };
            mLoginText.addTextChangedListener(formValidationWatcher);
            mPasswordText.addTextChangedListener(formValidationWatcher);
            // The fresh-launch counterpart of onNewIntent: a code in the launching intent starts
            // WeChat sign-in once the views are wired.
            if (intent != null) {
                String wxCode = intent.getStringExtra(EXTRA_WX_CODE);
                if (!TextUtils.isEmpty(wxCode)) {
                    signInWithWechat(wxCode);
                }
            }
        }

    }

    /**
     * Starts Weibo SSO. The listener continues only when the parsed token's session is valid,
     * reading expires_in straight from the returned bundle. Errors and cancellation leave the
     * screen unchanged.
     */
    private void onWeiboBtnClick() {
        // 创建授权认证信息
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
        mWeiboSsoHandler = new SsoHandler(this, authInfo);
        mWeiboSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                if (accessToken.isSessionValid()) {
                    String expiresIn = values.getString("expires_in");
                    //授权成功
                    signInWithWeibo(accessToken.getToken(),
                            accessToken.getRefreshToken(),
                            expiresIn,
                            accessToken.getUid());
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoStore.getInstance().hasLogged()) {
            HomeActivity.start(this);
            finish();
        }
    }

    /**
     * 微信授权登录
     */
    private void onWechatBtnClick() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mWxApi.sendReq(req);
    }

    private void regToWx() {
        // The same app id is used both to create the handle and to register it.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Both branches keep TYPE_CLASS_TEXT and swap only the password variation, so the keyboard
     * class stays the same while the masking changes.
     */
    private void hiddenOrShowPassword() {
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

    /**
     * Checks emptiness again with a toast even though the button is enabled only for valid input.
     * The request runs on a new thread, and callbacks are observed on the main thread so dialog
     * and toast calls happen on the UI thread.
     */
    private void signIn() {
        String login = mLoginText.getText().toString();
        String password = mPasswordText.getText().toString();

        if (TextUtils.isEmpty(login)) {
            Toast.makeText(this, "邮箱或电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            APIBuilder.create().signIn(login, password, null)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new APICallback<UserInfo>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        public void onCompleted() {
                            hiddenProgressDialog();
                        }

                        @Override
                        public void onAPIError(com.nortebex.android.model.Error error) {
                            hiddenProgressDialog();
                            if (error != null) {
                                Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(UserInfo userInfo) {
                            onSignInSuccess(userInfo);
                        }
                    });
        }
    }

    private void onSignInSuccess(UserInfo userInfo) {
        // A null result does nothing and leaves the screen open.
        if (userInfo != null) {
            // For example, authId "a1" with empty phone and email goes to OAuthSignUpActivity
            // without being saved or broadcast.
            if (needForceInputEmailOrPhone(userInfo)) {
                OAuthSignUpActivity.start(this, userInfo.getAuthId());
            } else {
                // The user is stored before the broadcast, so receivers that read UserInfoStore
                // see the new user.
                UserInfoStore.getInstance().saveUserInfo(userInfo);
                sendBroadcast(new Intent("com.nortebex.android.user.login"));
                finish();
            }
        }
    }

    private boolean needForceInputEmailOrPhone(UserInfo userInfo) {
        // True only when authId is non-empty and both phone and email are empty; an empty authId
        // always yields false.
        return !TextUtils.isEmpty(userInfo.getAuthId()) && TextUtils.isEmpty(userInfo.getPhone()) && TextUtils.isEmpty(userInfo.getEmail());
    }

    /**
     * Toggles visibility when a finger lifts over the right-hand drawable. Index 2 of
     * getCompoundDrawables is the right one. With getWidth() 1000 and a 60 px wide icon, an x of
     * 940 or more (from the field's own left edge) counts as a hit. Returning true consumes that
     * touch so the field ignores it.
     */
    View.OnTouchListener passwordDrawableClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int DRAWABLE_RIGHT = 2;

            // Only ACTION_UP is tested; down and move events return false and reach the field's
            // normal handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (mPasswordText.getWidth() - mPasswordText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    hiddenOrShowPassword();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mWeiboSsoHandler != null) {
            mWeiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
