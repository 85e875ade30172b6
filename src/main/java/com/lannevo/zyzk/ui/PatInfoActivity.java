/*
 * Shows the current user's avatar, name and signature and lets the user change each of them.
 * Tapping the avatar row asks for camera and storage permissions, opens an image picker and
 * uploads the picked file; a successful upload triggers a user-info fetch, and that reply
 * refreshes the avatar. Tapping the name or signature row opens an editor screen, and its
 * ChangeEditContentEvent becomes a POST request. Replies arrive as EventBus events handled on the
 * main thread, and each handler updates the views and the shared current-user object, then
 * rewrites the cached user record.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cuixbo.lib.imagepicker.ImagePicker;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ChangeBaseInfoEvent;
import com.lannevo.zyzk.http.requestbean.ChangeSignRequestBean;
import com.lannevo.zyzk.http.requestbean.ChangeUsernameRequestBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.PersonalInfoEdit2Activity;
import com.rennevan.visit.widget.CircleImageView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PatInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * All three must be granted together, because hasCameraPermission checks the whole array, so
     * holding only the camera permission still counts as missing.
     */
    private static final String[] PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private RelativeLayout headLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout signLayout;

    private CircleImageView headImage;
    private TextView nameText;
    private TextView signText;

    /**
     * Set in onCreate, and the sign and name reply handlers change it in place before saving it to
     * the cache.
     */
    private UserInfo userInfo;

    /**
     * Must run after setContentView so findViewById finds the inflated views; the three row
     * layouts, not the inner views, take the clicks.
     */
    private void bindViews() {
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.info_name_layout);
        signLayout = (RelativeLayout) findViewById(R.id.info_sign_layout);

        headImage = (CircleImageView) findViewById(R.id.head_image);
        nameText = (TextView) findViewById(R.id.info_name_tv);
        signText = (TextView) findViewById(R.id.info_sign_tv);

        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }

    /**
     * A path starting with "http" (which also matches "https") is shown as is. Any other path,
     * including null or empty, is replaced by IMAGE_URL?id=<realpath>&s=0&w=200&h=200, and that
     * fallback reads the current user's realpath, not the argument.
     */
    private void loadHeadImage(String path) {
        FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            fb.display(headImage, path, new BitmapDisplayConfig());
        } else {
            String imageUrl = ApiUrls.IMAGE_URL;
            String id = VisitApp.getCurrentUser().getRealpath();
            imageUrl += "?id=" + id + "&s=0&w=200&h=200";
            fb.display(headImage, imageUrl, new BitmapDisplayConfig());
        }
    }

    /**
     * A null or empty signature shows the placeholder instead, and because onClick sends the
     * label's text as the editor content, the editor then starts with that placeholder.
     */
    private void showUserInfo() {
        loadHeadImage(userInfo.getRealpath());
        nameText.setText(userInfo.getName());
        String signTxt = "";
        if (TextUtils.isEmpty(userInfo.getSign())) {
            signTxt = "暂无签名";
        } else {
            signTxt = userInfo.getSign();
        }
        signText.setText(signTxt);
    }

    // 选图后上传为头像
    private void openImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance(this);
        imagePicker.setCrop(true);
        imagePicker.start();
        imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri uri, String imagePath) {
                // Uploads with this activity as poster, and the reply comes back as a
                // NewBaseResponseBean event handled below.
                mHttpExecutor.executeUploadRequest(ApiUrls.UPLOAD_AVATAR_URL, null, new File(imagePath), NewBaseResponseBean.class, PatInfoActivity.this, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Picker results are forwarded only while all three permissions are held, the same check
        // that guards every call to openImagePicker here.
        if (hasCameraPermission()) {
            ImagePicker.getInstance(this).onActivityResult(requestCode, resultCode, intent);
        }

        // 从应用设置页返回
        if (requestCode == 16061) {
            // The picker reopens only if the permissions were actually granted in settings;
            // otherwise the user must tap the avatar again.
            if (hasCameraPermission()) {
                openImagePicker();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // The name and signature branches open the same editor and differ only in the title extra,
        // which later decides which request is sent.
        int id = v.getId();
        if (id == R.id.title_right_tv_base) {
            finish();
        } else if (id == R.id.head_layout) {
            requestCameraPerm();
        } else if (id == R.id.info_sign_layout) {
            Intent intent = new Intent(PatInfoActivity.this, PersonalInfoEdit2Activity.class);
            // This title must equal the one compared in the ChangeEditContentEvent handler, or the
            // edit is dropped without a message.
            intent.putExtra("title", getString(R.string.info_pat_sign));
            intent.putExtra("content", signText.getText().toString());
            startActivity(intent);
        } else if (id == R.id.info_name_layout) {
            Intent intent = new Intent(PatInfoActivity.this, PersonalInfoEdit2Activity.class);
            // The literal name title is matched again in the edit handler, so both places must
            // change together.
            intent.putExtra("title", "用户名");
            intent.putExtra("content", nameText.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pat_info, "个人信息");

        // This is the shared object itself, so setSign and setName below also change
        // VisitApp.currentUser.
        userInfo = VisitApp.currentUser;

        // Views must be bound before showUserInfo writes into them.
        bindViews();
        showUserInfo();
    }

    @Override
    protected void onDestroy() {
        // After this the onEventMainThread handlers no longer receive events from the default bus.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * 修改签名或者修改用户名
     */
    public void onEventMainThread(ChangeEditContentEvent editEvent) {
        // The new text also goes into option.msg, so the reply handler can apply it once the
        // server accepts it without reading it back from the response.
        if (editEvent.title.equals(getString(R.string.info_pat_sign))) {
            ChangeSignRequestBean requestBean = new ChangeSignRequestBean();
            requestBean.sign = editEvent.content;
            ConfigOption option = new ConfigOption();
            option.msg = editEvent.content;
            mHttpExecutor.executePostRequest(ApiUrls.CHANGE_SIGN_URL, requestBean, NewBaseResponseBean.class, PatInfoActivity.this, option);
        }

        if (editEvent.title.equals("用户名")) {
            ChangeUsernameRequestBean requestBean = new ChangeUsernameRequestBean();
            requestBean.name = editEvent.content;
            ConfigOption option = new ConfigOption();
            option.msg = editEvent.content;
            mHttpExecutor.executePostRequest(ApiUrls.CHANGE_USERNAME_URL, requestBean, NewBaseResponseBean.class, PatInfoActivity.this, option);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied, and after a full
        // grant for code 124 it re-runs the method annotated with that code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("savestate", true);
    }

    /****************headImage Picker************************************************************************************************/
    @AfterPermissionGranted(124)
    public void requestCameraPerm() {
        if (hasCameraPermission()) {
            openImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, "编辑头像上传需要开启相机权限和文件读写权限", 124, PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial shows the dialog that leads to app settings; after a plain
        // denial nothing happens, and the next avatar tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle(R.string.rationale_title).setRationale(R.string.rationale_permission_ask_again).build().show();
        }
    }

    /**
     * 上传头像、修改签名或用户名返回
     */
    public void onEventMainThread(NewBaseResponseBean result) {
        // Each registered subscriber gets these events, so replies posted for other classes are
        // dropped by posterClass, and a non-zero status is ignored with no message.
        if (result == null)
            return;

        RequestParams p = result.requestParams;
        if (p.posterClass != PatInfoActivity.class)
            return;

        if (result.status != 0)
            return;

        // A successful upload does not set the avatar itself; it fetches the user info, and the
        // UserInfoResponseBean handler applies the new realpath.
        if (ApiUrls.UPLOAD_AVATAR_URL.equals(p.url)) {
            mHttpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + "?uid=" + VisitApp.getCurrentUser().getUid(), UserInfoResponseBean.class, PatInfoActivity.this, null);
        }

        // The sign and name branches work alike: the text kept in configOption.msg is shown and
        // written into the shared user, the UserInfo cache table is cleared before the user is
        // saved, and ChangeBaseInfoEvent is posted.
        if (ApiUrls.CHANGE_SIGN_URL.equals(result.requestParams.url)) {
            ConfigOption option = result.requestParams.configOption;
            // A null option skips the update even when the server reported success.
            if (option != null) {
                String sign = (String) option.msg;
                signText.setText(sign);
                userInfo.setSign(sign);
                DataCacheManager.getInstance(getApplicationContext()).clearTableDataCache(UserInfo.class);
                DataCacheManager.getInstance(getApplicationContext()).saveUserInfo(userInfo);
                EventBus.getDefault().post(new ChangeBaseInfoEvent());
            }
        }

        if (ApiUrls.CHANGE_USERNAME_URL.equals(result.requestParams.url)) {
            ConfigOption option = result.requestParams.configOption;
            if (option != null) {
                String userName = (String) option.msg;
                nameText.setText(userName);
                userInfo.setName(userName);
                DataCacheManager.getInstance(getApplicationContext()).clearTableDataCache(UserInfo.class);
                DataCacheManager.getInstance(getApplicationContext()).saveUserInfo(userInfo);
                EventBus.getDefault().post(new ChangeBaseInfoEvent());
            }
        }
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, PERMISSIONS);
    }

    /**
     * This is the last step of the avatar flow, reached from the GET sent after an upload, and the
     * same poster and status filters apply.
     */
    public void onEventMainThread(UserInfoResponseBean result) {
        if (result == null)
            return;

        if (result.requestParams.posterClass != PatInfoActivity.class)
            return;

        if (result.status != 0)
            return;

        UserInfoResponseBean.UserInfoInternBean data = result.data;

        // Only realpath and name are copied onto the current user before it is saved, so its other
        // fields keep their values.
        DataCacheManager.getInstance(PatInfoActivity.this).clearTableDataCache(UserInfo.class);
        UserInfo uInfo = VisitApp.getCurrentUser();
        uInfo.setRealpath(data.realpath);
        uInfo.setName(data.name);
        DataCacheManager.getInstance(PatInfoActivity.this).saveUserInfo(uInfo);

        // The success toast and the avatar reload come only after this fetch, not when the upload
        // returns; ChangeAvatarEvent then tells other subscribers.
        Toast.makeText(mContext, "设置头像成功", Toast.LENGTH_LONG).show();
        loadHeadImage(data.realpath);
        EventBus.getDefault().post(new ChangeAvatarEvent());
    }
}
