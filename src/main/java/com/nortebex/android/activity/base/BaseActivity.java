package com.nortebex.android.activity.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.SignInActivity;
import com.nortebex.android.widget.CroutonExt;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Every screen's base: swipe back to close, the toolbar as support action bar, a progress dialog,
 * Crouton messages, the sign-in prompt, time on screen, and closing on the app-wide close
 * broadcast.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String ACTION_CLOSE_APP = "com.nortebex.android.close.app";

    private SwipeBackActivityHelper mSwipeBackHelper;
    private Toolbar mActionBarToolbar;
    private ProgressDialog mProgressDialog;
    private boolean mDestroyed;
    /**
     * Milliseconds on screen before the last pause, and when the screen was last resumed (0 while
     * paused).
     */
    private long mShownTime;
    private long mResumedAt;

    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackHelper = new SwipeBackActivityHelper(this);
        mSwipeBackHelper.onActivityCreate();
        registerReceiver(mCloseReceiver, new IntentFilter(ACTION_CLOSE_APP));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackHelper.onPostCreate();
        setupSwipeBack();
    }

    /**
     * Swipe back is on by default; a screen turns it off here.
     */
    protected void setupSwipeBack() {
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackHelper.getSwipeBackLayout();
    }

    /**
     * The layout's R.id.toolbar, made the support action bar on the first call.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onHomeAsUpClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onHomeAsUpClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShownTime = getTotalTime();
        mResumedAt = 0;
    }

    /**
     * Milliseconds this screen has been in the foreground.
     */
    public long getTotalTime() {
        return mShownTime + (mResumedAt == 0 ? 0 : SystemClock.elapsedRealtime() - mResumedAt);
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        hiddenProgressDialog();
        Crouton.clearCroutonsForActivity(this);
        unregisterReceiver(mCloseReceiver);
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return mDestroyed;
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setCancelable(false);
        }
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hiddenProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showAlertMsg(String msg) {
        showMsg(msg, CroutonExt.ALERT);
    }

    public void showAlertMsg(int resId) {
        showMsg(getString(resId), CroutonExt.ALERT);
    }

    public void showConfirmMsg(String msg) {
        showMsg(msg, CroutonExt.CONFIRM);
    }

    public void showConfirmMsg(int resId) {
        showMsg(getString(resId), CroutonExt.CONFIRM);
    }

    public void showInfoMsg(String msg) {
        showMsg(msg, CroutonExt.INFO);
    }

    public void showInfoMsg(int resId) {
        showMsg(getString(resId), CroutonExt.INFO);
    }

    private void showMsg(String msg, Style style) {
        if (!isActivityDestroyed()) {
            Crouton.makeText(this, msg, style).show();
        }
    }

    /**
     * A shop call made while the progress dialog shows; the shop's error message shows as an
     * alert.
     */
    public abstract class ProgressDialogCallback<T> extends APICallback<T> {
        @Override
        public void onStart() {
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
                showAlertMsg(error.getMessage());
            }
        }
    }

    /**
     * Asks the user to sign in, and opens the sign-in screen if they agree.
     */
    public void showSignInDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.need_sign_in)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SignInActivity.start(BaseActivity.this);
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }
}
