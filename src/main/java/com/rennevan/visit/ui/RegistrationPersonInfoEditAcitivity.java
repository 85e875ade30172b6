/*
 * Collects a patient's registration details (name, registration number, ID type, ID number and one
 * ID photo) and submits them together with the photo file in one upload request. Each text value
 * is edited on another screen and comes back through an onEventMainThread handler, which updates
 * both the visible label and the field that validateInput later checks. The photo path starts at
 * the add tile, which opens a dialog whose buttons are routed to this activity's onClick. The
 * gallery or camera result then arrives in onActivityResult, and addPhoto swaps the add tile for a
 * thumbnail tagged with its path. A DeleteLocalFileEvent removes the thumbnail with that path and
 * brings back the add tile. Server replies are matched to this screen by poster class, and for the
 * submit reply also by URL.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.RegistrationPersonInfoAddRequestBean;
import com.rennevan.visit.http.responseBean.IdTypeGetResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationUserCheckIntroResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import java.io.File;

/**
 * 挂号-->个人信息
 */
public class RegistrationPersonInfoEditAcitivity extends BaseActivity implements OnClickListener{

    private RelativeLayout nameLayout;
    private RelativeLayout registerNumLayout;
    private RelativeLayout idTypeLayout;
    private RelativeLayout idNumLayout;
    private TextView nameText;
    private TextView registerNumText;
    private TextView idTypeText;
    private TextView idNumText;

    //输入框的内容
    private String realName;
    /**
     * checkNumber, certType and certNumber stay null until their events arrive, and validateInput
     * rejects the submit while any of them, or realName, is empty.
     */
    private String checkNumber;
    private String certType;
    private String certNumber;
    /**
     * Display name of the chosen ID type, sent as cername. validateInput does not check it.
     */
    private String certName;
    private TextView phoneText;
    private CameraOptionsDialog photoDialog;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 102;// 拍照
    private static final int REQUEST_CODE_PICK_IMAGE = 101;// 选择图片
    ImageView addPhotoView;
    /**
     * Path of the most recently picked or captured photo. addPhoto uses it as the thumbnail's tag,
     * the submit uploads it as a File, and validateInput requires it.
     */
    String photoPath;
    /**
     * Used as a suffix in the capture file name and then incremented, so each capture during this
     * activity's life writes a new file.
     */
    private int photoCounter;//拍照文件序号
    /**
     * Set just before the camera is launched and read back when REQUEST_CODE_TAKE_PHOTO returns,
     * since the camera result intent is not used for the path.
     */
    File photoFile;
    private GridLayout photoGrid;
    private LinearLayout cardContainer;
    /**
     * Width in pixels of one grid cell, computed once in initViews and reused for every tile.
     */
    private int photoSize;
    private int gridGap;
    private int photoSpacing;//图片间距
    private TextView descText;
    private TextView titleText;
    
    /*
     * 从相册中选择图片
     */
    private void pickPhotoFromGallery() {
        // The picked image comes back as a content Uri in onActivityResult, where it is resolved
        // to a file path.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /*
     * 拍照获取图片
     */
    private void takePhotoWithCamera() {
        // 检查sdcard是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When external storage is not mounted, the method returns without launching the
            // camera, so nothing is added to the grid.
            return;
        }
        // Creates the capture directory first so the camera app has somewhere to write the output
        // file.
        File dir = new File(CaptureConfig.captureDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 拍照获取图片
        String fileName = CaptureConfig.captureTempName+photoCounter+++".jpg";
        photoFile = new File(dir, fileName);
        Uri uri = Uri.fromFile(photoFile);
        // 启动拍照应用
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to photoFile, and the result handler
        // reads it from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }
    
    private void initViews() {
        descText = (TextView) findViewById(R.id.tv_desc_intro);
        titleText = (TextView) findViewById(R.id.tv_title_intro);
        nameLayout = (RelativeLayout) findViewById(R.id.info_name_layout);
        RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.info_phone_layout);
        registerNumLayout = (RelativeLayout) findViewById(R.id.register_num_layout);
        idTypeLayout = (RelativeLayout) findViewById(R.id.id_type_layout);
        idNumLayout = (RelativeLayout) findViewById(R.id.id_num_layout);
        nameLayout.setOnClickListener(this);
        registerNumLayout.setOnClickListener(this);
        idTypeLayout.setOnClickListener(this);
        idNumLayout.setOnClickListener(this);

        idTypeText = (TextView) findViewById(R.id.id_type_tv);
        nameText = (TextView) findViewById(R.id.info_name_tv);
        registerNumText = (TextView) findViewById(R.id.register_num_tv);
        idNumText = (TextView) findViewById(R.id.id_num_tv);
        
        phoneText = (TextView) findViewById(R.id.info_phone_tv);
        // The phone row is filled from the current user's uid.
        phoneText.setText(VisitApp.getCurrentUser().getUid());
        
        // The right title button acts as submit. Its click reaches onClick through the
        // title_right_tv_base branch.
        title_right_tv.setText("完成");
        title_right_tv.setOnClickListener(this);
        // 初始化grid
        cardContainer = (LinearLayout) findViewById(R.id.cardContainer);
        photoGrid = (GridLayout) findViewById(R.id.grid_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        photoGrid.removeAllViews();
        // 设置外面布局的padding

        gridGap=DensityUtil.dip2px(this, 20.0F);
        

        cardContainer.setPadding(gridGap, gridGap, gridGap, gridGap);
        // grid之间的间隔
        photoGrid.setDefaultGap(gridGap);
        // 计算图片间距
        photoSpacing = DensityUtil.dip2px(this, 5.0F);
        // 计算图片大小
        photoSize = (width-gridGap*(photoGrid.getColumnCount() + 1)) / photoGrid.getColumnCount();

        // A fixed sample tile is shown first. Its load URL carries the tile's height and width as
        // query parameters, while the full-screen viewer gets the bare path with needdelete false.
        ImageView imageView = new ImageView(this);
        String path ="http://img-host.example:8080/pub/sylla/mapi/img?id=20db05eee3dd40d0e7b428ec80af7266";
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setPadding(photoSpacing, 0, photoSpacing, 0);
        ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
        lp.width = photoSize ;
        // Height loses twice the spacing, so at 15 px spacing a 280 px cell becomes 280 x 250.
        lp.height =  photoSize  - photoSpacing*2;
        imageView.setLayoutParams(lp);
        mFinalBitmap.display(imageView, path + "&s=0&h=" + lp.height + "&w=" + lp.width);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationPersonInfoEditAcitivity.this, ImageViewGestureUI.class);
                intent.putExtra("picUrl", path);
                intent.putExtra("needdelete", false);
                startActivity(intent);
            }
        });
        photoGrid.removeAllViews();
        photoGrid.addView(imageView);
        
        // Tile that opens the photo source dialog. It has the same size as the photo tiles and is
        // removed while a local photo is shown.
        addPhotoView = new ImageView(this);
        addPhotoView.setScaleType(ScaleType.CENTER_CROP);
        addPhotoView.setPadding(photoSpacing, 0, photoSpacing, 0);
        ViewGroup.MarginLayoutParams lp1 = new GridLayout.LayoutParams();
        lp1.width = photoSize ;
        lp1.height =  photoSize  - photoSpacing*2;
        addPhotoView.setLayoutParams(lp1);
        addPhotoView.setImageResource(R.drawable.add_white);
        addPhotoView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is created once and given this activity as the listener for its
                // buttons, so its choices are handled by the tv_ablum, tv_camera and tv_cancel
                // branches of onClick.
                if (photoDialog == null) {
                    photoDialog = new CameraOptionsDialog(RegistrationPersonInfoEditAcitivity.this);
                    photoDialog.setButtonListeners("", RegistrationPersonInfoEditAcitivity.this);
                } else {
                    photoDialog.show();
                }
            }
        });
        photoGrid.addView(addPhotoView);
    }



    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Cancelled or failed results are ignored. The thread then pauses for 200 ms before the
        // result is handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
        case REQUEST_CODE_PICK_IMAGE:
            if (data == null) {
                return;
            }
            // The Uri is converted to a file path, and a thumbnail is loaded only when that path
            // is non-empty.
            Uri photoUri = data.getData();
            if (photoUri != null) {
                Bitmap bitmap = null;
                String realPath = ImageLoadUtils.getFilePathFromUri(photoUri, getApplicationContext());
                if (!TextUtils.isEmpty(realPath)) {
                    bitmap = ImageLoadUtils.loadThumbnail(realPath);
                    photoPath = realPath;
                }
                // 将图片显示在GridView中
                addPhoto(bitmap);
            }
            break;
        case REQUEST_CODE_TAKE_PHOTO:
            // The path comes from the file chosen in takePhotoWithCamera, so this branch depends
            // on photoFile having been set there.
            photoPath = photoFile.getPath();
            addPhoto(ImageLoadUtils.loadThumbnail(photoFile.getPath()));
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info_name_layout) {
            // The name, registration number and ID number rows all open the same editor, with a
            // title string. The edited value comes back as a ChangeEditContentEvent keyed by that
            // same title.
            Intent intent2 = new Intent(this, PersonalInfoEdit2Activity.class);
            intent2.putExtra("title", getString(R.string.info_name));
            startActivity(intent2);
        } else if (id == R.id.register_num_layout) {
            Intent intent3 = new Intent(this, PersonalInfoEdit2Activity.class);
            intent3.putExtra("title", getString(R.string.info_register_num));
            startActivity(intent3);
        } else if (id == R.id.id_num_layout) {
            // The ID number cannot be edited until an ID type has been chosen, which sets
            // certType.
            if (TextUtils.isEmpty(certType)) {
                ToastUtils.showToast(this, "请选择证件类型");
            }else {
                Intent intent5 = new Intent(this, PersonalInfoEdit2Activity.class);
                intent5.putExtra("title", getString(R.string.personal_id_num));
                startActivity(intent5);
            }
        } else if (id == R.id.id_type_layout) {
            Intent intent4 = new Intent(this, IdTypeSelectListActivity.class);
            startActivity(intent4);
        } else if (id == R.id.tv_ablum) { // 相片图库
            photoDialog.dismiss();
            pickPhotoFromGallery();
        } else if (id == R.id.tv_camera) { // 拍照
            photoDialog.dismiss();
            takePhotoWithCamera();
        } else if (id == R.id.tv_cancel) { // 取消对话框
            photoDialog.dismiss();
        } else if (id == R.id.title_right_tv_base) {//提交
            // A submit that fails validation shows the first failing message and sends nothing. On
            // success, the server's reply arrives as a NewBaseResponseBean.
            if (!validateInput()) {
                return;
            }
            RegistrationPersonInfoAddRequestBean registrationUserInfoAddRequestBean = new RegistrationPersonInfoAddRequestBean();
            registrationUserInfoAddRequestBean.uid = VisitApp.getCurrentUser().getUid();
            registrationUserInfoAddRequestBean.realname = realName;
            registrationUserInfoAddRequestBean.cername = certName;
            registrationUserInfoAddRequestBean.certype = certType;
            registrationUserInfoAddRequestBean.checknumber = checkNumber;
            registrationUserInfoAddRequestBean.cernumber = certNumber;
            mHttpExecutor.executeUploadRequest(ApiUrls.REGISTRATION_PERSON_INFO_ADD, registrationUserInfoAddRequestBean, new File(photoPath), NewBaseResponseBean.class, this, null);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's two-argument overload sets the layout and the screen title.
        setContentView(R.layout.layout_registration_person_info_edit, "编辑个人信息");
        initViews();
        // Fetches intro text for this screen. The reply is handled by the
        // RegistrationUserCheckIntroResponseBean handler.
        mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_USER_CHECK_INTRO, RegistrationUserCheckIntroResponseBean.class, this, null);
    }


    public void onEventMainThread(RegistrationUserCheckIntroResponseBean response) {
        // Replies posted for other screens or with a non-zero status are ignored, and the texts
        // are filled only when showflag is 1.
        if (response.requestParams.posterClass != RegistrationPersonInfoEditAcitivity.class) {
            return;
        }
    
        if (response.status != 0) {
            return;
        }
            
        // 处理数据
        RegistrationUserCheckIntroResponseBean.RegistrationUserCheckIntroInternResponseBean internResponseData = response.data;
        if (internResponseData.showflag == 1 ) {
            descText.setText(response.data.descs);
            titleText.setText(response.data.title);
        }
    }
    

    /**
     * 判断输入内容是否为空
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showToast(this, "姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(checkNumber)) {
            ToastUtils.showToast(this, "登记号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(certType)) {
            ToastUtils.showToast(this, "证件类型不能为空");
            return false;
        }
        if (TextUtils.isEmpty(certNumber)) {
            ToastUtils.showToast(this, "证件号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.showToast(this, "请上传证件照片");
            return false;
        }
        return true;
    }
    
    /**
     * Handles only the reply to this screen's info-add upload. A non-zero status shows the
     * server's statusText, while success shows a toast and closes the screen.
     */
    public void onEventMainThread(NewBaseResponseBean responseData) {
        if (responseData == null) {
            return;
        }

        RequestParams requestParams = responseData.requestParams;

        if (requestParams.posterClass != RegistrationPersonInfoEditAcitivity.class) {
            return;
        }

        if (!requestParams.url.equals(ApiUrls.REGISTRATION_PERSON_INFO_ADD)) {
            return;
        }
        // 处理网络请求失败的逻辑
        if (responseData.status != 0) {
            ToastUtils.showToast(this, responseData.statusText);
            return;
        }
        ToastUtils.showToast(this, "提交成功");
        finish();
        return;
    }
    
    //填写登记号、姓名或证件号之后的回显
    public void onEventMainThread(ChangeEditContentEvent event) {
        // Each branch matches the event's title against the same string resource passed to the
        // editor, so the title is the key that picks which field is updated.
        if (event.title.equals(getString(R.string.info_register_num))) {
            if (registerNumText != null) {
                registerNumText.setText(event.content);
                checkNumber = event.content;
            }
        }
        if (event.title.equals(getString(R.string.info_name))) {
            if (nameText != null) {
                nameText.setText(event.content);
                realName = event.content;
            }
        }
        if (event.title.equals(getString(R.string.personal_id_num))) {
            if (idNumText != null) {
                idNumText.setText(event.content);
                certNumber = event.content;
            }
        }
    }
    

    /**
     * Builds a thumbnail tile with the same size as the grid tiles and opens it in the local
     * viewer with needdelete true. After this call the add tile is gone until a
     * DeleteLocalFileEvent puts it back.
     */
    private void addPhoto(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setPadding(photoSpacing, 0, photoSpacing, 0);
        ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
        lp.width = photoSize ;
        lp.height =  photoSize  - photoSpacing*2;
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        // The tag captures photoPath as it stands now. The click handler and the delete handler
        // both read the tag, not the field.
        imageView.setTag(photoPath);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationPersonInfoEditAcitivity.this, ImageViewLocalGestureUI.class);
                intent.putExtra("filepath", (String)v.getTag());
                intent.putExtra("needdelete", true);
                startActivity(intent);
            }
        });
        photoGrid.removeView(addPhotoView);
        photoGrid.addView(imageView);
    }
    
    /**
     * Sets the ID type label together with both the code (certType) and the display name
     * (certName) that are sent on submit.
     */
    public void onEventMainThread(IdTypeGetResponseBean.IdTypeGetInternResponseBean event) {
        if (idTypeText != null) {
            idTypeText.setText(event.cername);
            certType = event.certype;
            certName = event.cername;
        }
    }
    
    public void onEventMainThread(DeleteLocalFileEvent event) {
        if (TextUtils.isEmpty(event.filePath)) {
            return;
        }
        // Tiles are matched by comparing the event path to each tile's tag. The sample tile has no
        // tag, so it is never matched.
        for (int i = 0; i < photoGrid.getChildCount(); i++) {
            View view = (View)photoGrid.getChildAt(i);
            if (event.filePath.equals(view.getTag())) {
                photoGrid.removeView(view);
            }
        }
        // Puts the add tile back after the photo is removed, so another photo can be chosen.
        photoGrid.addView(addPhotoView);
    }
}
