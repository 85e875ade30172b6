/*
 * Runs the patient's profile form and the registration call that follows it. Name, registration
 * number, identity number and invite code are typed on a separate edit screen, which sends each
 * value back as a ChangeEditContentEvent. Hospital, department and disease arrive as list-item
 * beans from selection screens. Gender, birth date and avatar come from dialogs and the camera or
 * album. The fields of the activity are the state shared by these handlers. Tapping the title
 * button starts a chain of steps: fetch the public key, post the registration, then fetch the user
 * info, save it and open the main screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.CaptureConfig;
import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.ActivityStack;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.http.requestBean.PatientRegisterRequestBean;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.PubKeyResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.BitmapFileUtils;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.PrefsManager;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.CircleImageView;
import com.rennevan.visit.widget.DatePickerDialog;
import com.rennevan.visit.widget.GenderDialog;
import com.rennevan.visit.widget.TimeSelectListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;

import org.bouncycastle.util.encoders.Base64;

public class PersonalInfoEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows; each is routed through the single onClick below by its view id.
     */
    private RelativeLayout headLayout, nameLayout, registerNumLayout, identityNumLayout, birthLayout, genderLayout, hospitalLayout, sectionLayout, diseaseLayout, inviteCodeLayout;

    private CircleImageView headImage;
    /**
     * Display only; the values actually submitted live in the string and key fields further down.
     */
    private TextView identityNumText, nameText, registerNumText, inviteCodeText, birthText, genderText, hospitalText, sectionText, diseaseText;
    private CameraOptionsDialog photoDialog;
    /**
     * Grows by one on each camera launch, so each capture in this activity instance gets its own
     * temp file name.
     */
    private int photoCounter;
    /**
     * The file the camera is told to write to; the 0x66 branch of onActivityResult reads it back.
     */
    File photoFile;

    /**
     * Set from the registration response and reused when the full user info is saved in the last
     * step.
     */
    private String token;
    /**
     * inviteCode starts as an empty string, while the other fields stay null until an edit event
     * fills them.
     */
    private String patientUid, name, registerNum, identityNum, gender, inviteCode = "";
    /**
     * Milliseconds from the date picker; it stays 0 if no date is picked, and validateInput does
     * not check it.
     */
    private long birthTime;
    /**
     * Keys taken from the selection screens; the department and disease screens receive
     * hospitalKey (and departmentKey), so these are meant to be chosen in that order.
     */
    private String hospitalKey, departmentKey, diseaseKey;
    /**
     * Plain password passed in by the previous screen; it is encrypted only at submission, in the
     * public-key handler.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_edit_layout, "编辑个人信息");
        // The uid and pwd extras are required by the registration request built later.
        patientUid = getIntent().getStringExtra("uid");
        password = getIntent().getStringExtra("pwd");
        // Called only for its side effect; the returned instance is discarded.
        PrefsManager.getInstance(this);

        initViews();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The edit screen echoes back the title extra it was opened with. Comparing that title with
     * the same string resources used in onClick decides which single field is updated. The null
     * checks skip an event that arrives before initViews has bound the views.
     */
    public void onEventMainThread(ChangeEditContentEvent event) {
        if (event.title.equals(getString(R.string.info_name))) {
            if (nameText != null) {
                nameText.setText(event.content);
                name = event.content;
            }
        }
        if (event.title.equals(getString(R.string.info_register_num))) {
            if (registerNumText != null) {
                registerNumText.setText(event.content);
                registerNum = event.content;
            }
        }
        if (event.title.equals(getString(R.string.info_invite_code))) {
            if (inviteCodeText != null) {
                inviteCodeText.setText(event.content);
                inviteCode = event.content;
            }
        }
        if (event.title.equals(getString(R.string.info_identity_num))) {
            if (identityNumText != null) {
                identityNumText.setText(event.content);
                identityNum = event.content;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this marker flag goes into outState; the entered field values are not written.
        outState.putBoolean("savestate", true);
    }

    /**
     * Binds every row and text view, and registers this activity as the click listener for every
     * row and for the inherited title button.
     */
    private void initViews() {
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.info_name_layout);
        registerNumLayout = (RelativeLayout) findViewById(R.id.info_register_num_layout);
        inviteCodeLayout = (RelativeLayout) findViewById(R.id.info_invite_code_layout);
        birthLayout = (RelativeLayout) findViewById(R.id.info_birth_layout);
        genderLayout = (RelativeLayout) findViewById(R.id.info_gender_layout);
        hospitalLayout = (RelativeLayout) findViewById(R.id.info_hospital_layout);
        sectionLayout = (RelativeLayout) findViewById(R.id.info_section_layout);
        diseaseLayout = (RelativeLayout) findViewById(R.id.info_disease_layout);
        identityNumLayout = (RelativeLayout) findViewById(R.id.info_identity_num_layout);
        headImage = (CircleImageView) findViewById(R.id.head_image);
        identityNumText = (TextView) findViewById(R.id.info_identity_num_tv);
        nameText = (TextView) findViewById(R.id.info_name_tv);
        registerNumText = (TextView) findViewById(R.id.info_register_num_tv);
        inviteCodeText = (TextView) findViewById(R.id.info_invite_code_tv);
        birthText = (TextView) findViewById(R.id.info_birth_tv);
        genderText = (TextView) findViewById(R.id.info_gender_tv);
        hospitalText = (TextView) findViewById(R.id.info_hospital_tv);
        sectionText = (TextView) findViewById(R.id.info_section_tv);
        diseaseText = (TextView) findViewById(R.id.info_disease_tv);
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        registerNumLayout.setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        sectionLayout.setOnClickListener(this);
        diseaseLayout.setOnClickListener(this);
        identityNumLayout.setOnClickListener(this);

        // The title button's id is handled in onClick as R.id.title_right_tv_base.
        title_right_tv.setText("完成");
        title_right_tv.setOnClickListener(this);

    }


    /**
     * Checks run in order and stop at the first empty value, so at most one toast appears per tap.
     * Registration number, identity number, birth time and invite code are not required here.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getApplicationContext(), "姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(gender)) {
            ToastUtils.showToast(getApplicationContext(), "性别不能为空");
            return false;
        }

        if (TextUtils.isEmpty(hospitalKey)) {
            ToastUtils.showToast(getApplicationContext(), "请选择所在医院");
            return false;
        }

        if (TextUtils.isEmpty(departmentKey)) {
            ToastUtils.showToast(getApplicationContext(), "请选择所属科室");
            return false;
        }

        if (TextUtils.isEmpty(diseaseKey)) {
            ToastUtils.showToast(getApplicationContext(), "请选择疾病名称");
            return false;
        }
        return true;
    }


    /**
     * The label shown is Chinese text, but gender stores the server code "F" or "M". Listeners are
     * attached right after show(), within the same main-thread call, before any click can be
     * handled.
     */
    private void showGenderPicker(int defaultSelectedIndex) {

        final GenderDialog dialog = new GenderDialog(this, defaultSelectedIndex);
        dialog.show();

        dialog.setWomenClickListener("女", new OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText("女");
                gender = "F";
                dialog.dismiss();
            }
        });
        dialog.setManClickListener("男", new OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText("男");
                gender = "M";
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing if external storage is not mounted. Otherwise it makes sure the capture
     * directory exists and passes a file Uri as EXTRA_OUTPUT, so the camera writes the full image
     * into photoFile. Request code 0x66 matches the camera branch of onActivityResult.
     */
    private void takePhoto() {

        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dirForSaveImage = new File(CaptureConfig.captureDir);
        if (!dirForSaveImage.exists()) {
            dirForSaveImage.mkdirs();
        }
        // Post-increment inside the concatenation: with photoCounter at 0 the name is
        // captureTempName + "0.jpg", and the counter becomes 1.
        String fileName = CaptureConfig.captureTempName + photoCounter++ + ".jpg";// 图片命名;
        photoFile = new File(dirForSaveImage, fileName);

        Uri uri = Uri.fromFile(photoFile);

        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 0x66);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture is ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String imagePath = null;
        switch (requestCode) {
            // Album result: the content Uri is resolved to a file path, and only a non-empty path
            // opens the crop screen.
            case 0x65:// 从相册或者文件浏览器返回
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();

                if (null != uri) {
                    imagePath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageLoadUtils.loadScaledBitmap(imagePath, 1024, 1024);
                        startActivity(new Intent(mContext, CropImgActivity.class).putExtra("url", imagePath));
                    }
                }

                break;

            // Camera result: the thumbnail is shown at once, then the crop screen opens. fromFlag
            // 1 marks a camera origin; the album branch does not send it.
            case 0x66:// 拍照返回

                Bitmap thumbnail = ImageLoadUtils.loadThumbnail(photoFile.getPath());
                headImage.setImageBitmap(thumbnail);
                startActivity(new Intent(mContext, CropImgActivity.class).putExtra("url", photoFile.getPath())
                        .putExtra("fromFlag", 1));

                break;
        }

    }

    /**
     * Asks for any image; the result comes back through request code 0x65, where only
     * data.getData() is read. The size and face-detection extras are hints for the picker app.
     */
    private void pickFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);

        startActivityForResult(intent, 0x65);
    }


    /**
     * One handler serves the form rows, the title button and the photo dialog's buttons, because
     * the dialog receives this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv_base:   //完成
                if (!validateInput()) {
                    return;
                }
                // Submission only requests the public key here. Registration continues in
                // onEventMainThread(PubKeyResponseBean) once the response is posted.
                mHttpExecutor.executeGetRequest(ApiUrls.PUB_KEY_URL, PubKeyResponseBean.class, this, null);
                break;
            case R.id.head_layout:   //修改头像
                // The dialog is built once and reused; later taps call show() on the existing
                // instance.
                if (photoDialog == null) {
                    photoDialog = new CameraOptionsDialog(this);
                    photoDialog.setButtonListeners("", this);
                } else {
                    photoDialog.show();
                }

                break;
            case R.id.info_identity_num_layout:   //证件ID
                Intent Iidentity = new Intent(this, PersonalInfoEdit2Activity.class);
                // The title passed here is the key that onEventMainThread(ChangeEditContentEvent)
                // matches to route the edited value back to this field.
                Iidentity.putExtra("title",getString(R.string.info_identity_num));
                Iidentity.putExtra("content",identityNumText.getText().toString());
                startActivity(Iidentity);
                break;
            case R.id.info_name_layout:   //姓名
                Intent Iname = new Intent(this, PersonalInfoEdit2Activity.class);
                Iname.putExtra("title",getString(R.string.info_name));
                Iname.putExtra("content",nameText.getText().toString());
                startActivity(Iname);
                break;
            case R.id.info_gender_layout:   //性别
                showGenderPicker(0);
                break;
            case R.id.info_section_layout:   //科室
                Intent Isection = new Intent(this, DepartmentSelectListActivity.class);
                // hospitalKey is null if no hospital has been picked yet.
                Isection.putExtra("hKey", hospitalKey);
                startActivity(Isection);
                break;
            case R.id.info_register_num_layout:   //挂号ID
                Intent Iregister = new Intent(this, PersonalInfoEdit2Activity.class);
                Iregister.putExtra("title",getString(R.string.info_register_num));
                Iregister.putExtra("content",registerNumText.getText().toString());
                startActivity(Iregister);
                break;
            case R.id.info_invite_code_layout:
                Intent Iinvite = new Intent(this, PersonalInfoEdit2Activity.class);
                Iinvite.putExtra("title",getString(R.string.info_invite_code));
                // The hint text marks the invite code as optional for the user.
                Iinvite.putExtra("hint","如果有，请输入邀请码");
                Iinvite.putExtra("content",inviteCodeText.getText().toString());
                startActivity(Iinvite);
                break;
            case R.id.info_disease_layout:
                Intent Idisease = new Intent(this, DiseaseSelectListActivity.class);
                Idisease.putExtra("hKey", hospitalKey);
                Idisease.putExtra("dKey", departmentKey);
                startActivity(Idisease);
                break;

            case R.id.info_hospital_layout:   //所在医院
                Intent Ihospital = new Intent(this, HospitalSelectListActivity.class);
                startActivity(Ihospital);
                break;
            case R.id.info_birth_layout:   //出生年月
                showBirthPicker("选择出生年月");
                break;
            case R.id.tv_ablum:   //从相册选择
                // These three ids belong to the photo dialog's buttons, so photoDialog has already
                // been created when they are clicked.
                photoDialog.dismiss();
                pickFromAlbum();
                break;
            case R.id.tv_camera:   //拍照
                photoDialog.dismiss();
                takePhoto();
                break;
            case R.id.tv_cancel:   //取消
                photoDialog.dismiss();
                break;
        }
    }


    /**
     * Years 1900 to 2015 are allowed, and the initial year is the current year minus four.
     * initWithCallback returns a two-element position that showAt uses. The callback stores the
     * picked milliseconds in birthTime and shows the formatted text.
     */
    private void showBirthPicker(String title) {


        DatePickerDialog selector = new DatePickerDialog(mContext, R.style.PickerViewDialogTheme);
        selector.setYearRange(1900, 2015);
        selector.setTitleText(title);
        selector.setOptions(false, false);
        int[] position = selector.initWithCallback(new TimeSelectListener() {
            @Override
            public void onTimeSelected(long value, String timeText) {
                birthTime = value;
                birthText.setText(timeText);
            }
        }, Calendar.getInstance().get(Calendar.YEAR) - 4, 9);
        selector.showAt(position[0], position[1]);


    }

    /**
     * The event's contents are not read. The avatar is reloaded from the fixed crop output path,
     * captureDir + captureFileName.
     */
    public void onEventMainThread(ChangeAvatarEvent event) {
        Bitmap bitmapFromFile = BitmapFileUtils.decodeSafely(CaptureConfig.captureDir + CaptureConfig.captureFileName);
        headImage.setImageBitmap(bitmapFromFile);
    }

    /**
     * Each selection screen posts its chosen item; the name is shown and the key stored for
     * submission.
     */
    public void onEventMainThread(HospitalListResponseBean.HospitalItemResponseBean responseBean) {
        if (hospitalText != null) {
            hospitalText.setText(responseBean.hname);
            hospitalKey = responseBean.hkey;
        }
    }

    public void onEventMainThread(DepartmentListResponseBean.DepartmentItemResponseBean responseBean) {
        if (sectionText != null) {
            sectionText.setText(responseBean.dname);
            departmentKey = responseBean.dkey;
        }
    }

    public void onEventMainThread(DiseaseListResponseBean.DiseaseItemResponseBean responseBean) {
        if (diseaseText != null) {
            diseaseText.setText(responseBean.disname);
            diseaseKey = responseBean.diskey;
        }
    }


    public void onEventMainThread(PubKeyResponseBean responseBean) {
        // Key responses requested by other screens are ignored, so only this screen's own request
        // continues the chain.
        if (responseBean.requestParams.posterClass != PersonalInfoEditActivity.class) {
            return;
        }
        String publicKey = responseBean.data;
        // The JSON holds the password and the device token. It is RSA-encrypted with the key from
        // the server, so only the holder of the matching private key can read it.
        String pwdHint = String.format("{\"pwd\":\"%s\",\"sn\":\"%s\"}", password, VisitApp.deviceToken);
        RsaCodec codec = null;
        try {

            codec = RsaCodecProvider.getCodec();
            // Writes a key pair into the app's files directory; the key used for encryption below
            // is parsed from the server string, not from these files.
            codec.generateKeyFiles(new File(getFilesDir(), "public_moa.pem"), new File(getFilesDir(), "private_moa.pem"));
            RsaPublicKey rsaPublicKey = codec.loadPublicKey(publicKey);
            byte[] pwdEncrypted = codec.encrypt(pwdHint.getBytes(), rsaPublicKey);
            String pwdEncoded = new String(Base64.encode(pwdEncrypted));
            String phoneModel = android.os.Build.MODEL;
            String phoneReleaseVersion = android.os.Build.VERSION.RELEASE;
            // Joined as model, "android", release, "android"; for example, model X1 with release
            // 13 gives "X1,android,13,android".
            StringBuffer mobileInfo = new StringBuffer(phoneModel).append(",android").append(",").append(phoneReleaseVersion).append(",").append("android");

            PatientRegisterRequestBean params = new PatientRegisterRequestBean();
            params.uid = patientUid;
            params.pwd = pwdEncoded;
            params.version = AppConfigUtil.getVersionName(this);
            params.model = mobileInfo.toString();
            // borntime is formatted with %d, giving decimal milliseconds inside quotes, for
            // example "0" when no date was picked. The profile is only Base64-encoded, not
            // encrypted.
            String payload = String.format("{\"name\":\"%s\",\"regisid\":\"%s\",\"identifyid\":\"%s\",\"borntime\":\"%d\",\"sex\":\"%s\",\"hoskey\":\"%s\",\"depkey\":\"%s\",\"invitecode\":\"%s\",\"diskey\":\"%s\"}", name, registerNum, identityNum, birthTime, gender, hospitalKey, departmentKey, inviteCode,diseaseKey);
            byte[] payloadEncoded = Base64.encode(payload.getBytes());
            params.attribute = new String(payloadEncoded);

            mHttpExecutor.executePostRequest(ApiUrls.PATIENT_REGISTER_URL, params, LoginResponseBean.class, this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 注册结果：保存令牌后取用户信息（第三步，见下面的 UserInfoResponseBean）。
     */
    public void onEventMainThread(LoginResponseBean responseBean) {
        // A non-zero status stops the chain silently. The token and uuid are saved right away,
        // before the user-info call, so the cache holds the token even if that call fails.
        if (responseBean.requestParams.posterClass != PersonalInfoEditActivity.class || responseBean.status != 0) {
            return;
        }
        token = responseBean.data.token;
        com.rennevan.visit.model.UserInfo userInfo = new com.rennevan.visit.model.UserInfo();
        userInfo.setToken(token);
        userInfo.setUid(patientUid);
        userInfo.setUuid(responseBean.data.uuid);
        DataCacheManager.getInstance(this).saveUserInfo(userInfo);
        mHttpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + "?uid=" + patientUid, UserInfoResponseBean.class, this, null);
    }

    /**
     * Final step: rebuilds the cached UserInfo with the token from the previous step plus the
     * server's profile fields, overwriting the partial record. Every activity is then finished
     * through ActivityStack, the main screen is started and this activity is closed.
     */
    public void onEventMainThread(UserInfoResponseBean responseBean) {
        if (responseBean != null) {
            if (responseBean.requestParams.posterClass != PersonalInfoEditActivity.class) {
                return;
            }
            // A non-zero status leaves the user on this screen, with the partial record from the
            // login step still cached.
            if (responseBean.status != 0) {
                return;
            }

            UserInfoResponseBean.UserInfoInternBean userInfoInternBean = responseBean.data;

            //保存用户信息
            com.rennevan.visit.model.UserInfo userInfo = new com.rennevan.visit.model.UserInfo();
            userInfo.setToken(token);
            userInfo.setUid(patientUid);
            userInfo.setType(userInfoInternBean.type);
            userInfo.setAssisflag(userInfoInternBean.assisflag);
            userInfo.setRealpath(userInfoInternBean.realpath);
            userInfo.setName(userInfoInternBean.name);
            userInfo.setUuid(userInfoInternBean.uuid);
            DataCacheManager.getInstance(PersonalInfoEditActivity.this).saveUserInfo(userInfo);
            ActivityStack.getInstance().finishAll();
            startActivity(new Intent(PersonalInfoEditActivity.this, VisitMainActivity.class));
            finish();
        }
    }
}
