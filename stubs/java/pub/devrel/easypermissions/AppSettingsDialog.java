/*
 * Shows a dialog whose OK opens this app's system settings screen for a result, from the Fragment
 * host when there is one.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

/**
 * Stand-in for EasyPermissions 1.x's AppSettingsDialog (the served 3.x is AndroidX-only): a dialog
 * whose OK opens this app's system settings for result DEFAULT_SETTINGS_REQ_CODE.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Object mHost;
    private final Activity mActivity;
    private final String mTitle;
    private final String mRationale;

    private AppSettingsDialog(Object host, Activity activity, String title, String rationale) {
        mHost = host;
        mActivity = activity;
        mTitle = title;
        mRationale = rationale;
    }

    /**
     * A title or rationale never set stays null here, so the dialog shows none; the library's
     * builder fills in default texts.
     */
    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        if (mHost instanceof Fragment) {
                            ((Fragment) mHost).startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {

        private final Object mHost;
        private final Activity mActivity;
        private String mTitle;
        private String mRationale;

        public Builder(@NonNull Activity activity) {
            mHost = activity;
            mActivity = activity;
        }

        public Builder(@NonNull Fragment fragment) {
            mHost = fragment;
            mActivity = fragment.getActivity();
        }

        public Builder setTitle(@StringRes int title) {
            mTitle = mActivity.getString(title);
            return this;
        }

        public Builder setRationale(@StringRes int rationale) {
            mRationale = mActivity.getString(rationale);
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mHost, mActivity, mTitle, mRationale);
        }
    }
}
