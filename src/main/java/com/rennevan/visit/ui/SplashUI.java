/*
 * Shows the splash layout, waits two seconds, then asks the user to accept the service and privacy
 * protocol (remembered in PrefsManager) before requesting phone-state and storage permissions
 * through EasyPermissions. Once all three permissions are held, whether granted directly or after
 * a trip to system settings, it stores a device token on VisitApp, makes sure the shared
 * HttpExecutor exists, then opens the main activity and closes itself. Refusing the protocol, or
 * any denial not marked permanent, just finishes the activity.
 */
package com.rennevan.visit.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.PrefsManager;
import com.rennevan.visit.widget.ProtocolDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 可以在此引导页进初始化及判断权限操作
 */
public class SplashUI extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * All three must be granted together; checkPermissions and the request both use this whole
     * array.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,//设备信息
            Manifest.permission.READ_EXTERNAL_STORAGE,//sd卡
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//sd卡
    };

    /**
     * Handles only message 1001, which scheduleSplash posts with a 2000 ms delay, so the protocol
     * check runs once per onCreate.
     */
    private Handler splashHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1001) {
                PrefsManager prefsManager = PrefsManager.getInstance(getApplicationContext());
                // Once the flag is set, later launches skip the dialog and go straight to the
                // permission step.
                if (prefsManager.isProtocolRead()) {
                    phoneStateAndStorageTask();
                } else {
                    showPrivacyDialog();
                }
            }
        }
    };

    /**
     * Any exception while building or showing the dialog is only printed, which leaves the splash
     * on screen with nothing further scheduled.
     */
    private void showPrivacyDialog() {
        try {
            final ProtocolDialog protocolDialog = new ProtocolDialog(mContext);
            protocolDialog.setTitleText("服务协议和隐私政策");
            // Not cancelable, so only one of the two buttons can leave the dialog.
            protocolDialog.setCancelable(false);
            protocolDialog.setCancelButton("暂不使用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolDialog.dismiss();
                    SplashUI.this.finish();
                }
            });
            protocolDialog.setOkButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolDialog.dismiss();
                    PrefsManager prefsManager = PrefsManager.getInstance(getApplicationContext());
                    // The flag is saved before permissions are requested, so accepting is
                    // remembered even if permissions are later denied.
                    prefsManager.setProtocolRead(true);
                    phoneStateAndStorageTask();
                }
            });
            protocolDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统设置页返回
        if (requestCode == 16061) {
            // If some permission is still missing, nothing happens here and the splash stays open.
            if (checkPermissions()) {
                //权限已同意
                VisitApp.deviceToken = AppConfigUtil.getDeviceToken(this);
                goToMain();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        //延迟2秒后继续启动流程
        scheduleSplash();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //回调权限请求结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this method again by itself once every permission for request code 124
     * is granted, which is why onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(124)
    public void phoneStateAndStorageTask() {
        if (checkPermissions()) {
            //权限已同意
            VisitApp.deviceToken = AppConfigUtil.getDeviceToken(this);
            goToMain();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_phone_state_ask), 124, requiredPermissions);
        }
    }

    /**
     * 检查权限
     */
    private boolean checkPermissions() {
        return EasyPermissions.hasPermissions(this, requiredPermissions);
    }

    private void scheduleSplash() {
        splashHandler.sendEmptyMessageDelayed(1001, 2000);
    }

    //前往主页面
    private void goToMain() {
        // The cast relies on the manifest declaring VisitApp as the application class; the
        // executor is created only when absent, so repeated calls reuse it.
        VisitApp application = (VisitApp) getApplicationContext();
        if (application.httpExecutor == null) {
            application.httpExecutor = new HttpExecutor(getApplicationContext());
        }

        Intent intent = new Intent(this, ZyzkMainActivity.class);
        startActivity(intent);
        // finish comes before the transition override so the fade animations apply to this exit.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // With a permanent denial the system prompt no longer appears, so the user is sent to app
        // settings; the return lands in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.rationale_title)
                    .setRationale(R.string.rationale_permission_ask_again)
                    .build().show();
            //权限不同意-设置引导
        } else {
            //权限不同意
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }
}
