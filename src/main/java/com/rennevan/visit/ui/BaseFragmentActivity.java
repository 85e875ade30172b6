/*
 * Minimal FragmentActivity base that joins ActivityStack and EventBus for its lifetime and offers
 * a single loading dialog.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.rennevan.visit.app.ActivityStack;
import com.rennevan.visit.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * fragment 基类.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private LoadingDialog progressDialog;

    public void closeLoadingDialog() {
        if (progressDialog != null)
            progressDialog.dismissSafely();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Leaves the stack and EventBus before super.onDestroy.
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the dialog lazily, not cancelable by outside taps, and shows it only when it is not
     * already showing.
     */
    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
