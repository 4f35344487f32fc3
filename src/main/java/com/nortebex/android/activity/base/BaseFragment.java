package com.nortebex.android.activity.base;

import android.support.v4.app.Fragment;

/**
 * Fragment base: its BaseActivity, and that activity's progress dialog and messages.
 */
public class BaseFragment extends Fragment {

    public BaseActivity getSafeActivity() {
        return (BaseActivity) getActivity();
    }

    public void showProgressDialog() {
        getSafeActivity().showProgressDialog();
    }

    public void hiddenProgressDialog() {
        getSafeActivity().hiddenProgressDialog();
    }

    public void showAlertMsg(String msg) {
        getSafeActivity().showAlertMsg(msg);
    }
}
