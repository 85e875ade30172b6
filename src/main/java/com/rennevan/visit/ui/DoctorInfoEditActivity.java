/*
 * Collects a doctor's registration details and submits them. Each row opens a picker screen or a
 * dialog, and the choice comes back through one of the onEventMainThread handlers, which shows the
 * display text and keeps the key or code that will be submitted. Pressing the title button
 * validates these fields and then chains three requests. Each request is started from the handler
 * of the previous reply, and each handler filters on posterClass, so replies posted for other
 * screens are ignored. token is the only state passed from the register handler to the user-info
 * handler, so those two replies must arrive in that order.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.ActivityStack;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.eventbus.DocSelectDiseaseEvent;
import com.rennevan.visit.http.requestBean.PatientRegisterRequestBean;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;
import com.rennevan.visit.http.responseBean.DocPositionListResponseBean;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.PubKeyResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.DatePickerDialog;
import com.rennevan.visit.widget.GenderDialog;
import com.rennevan.visit.widget.TimeSelectListener;

import java.io.File;
import java.util.Calendar;

import org.bouncycastle.util.encoders.Base64;

/**
 * 医生注册：姓名、性别、出生年月、所在医院、所属科室、职称、擅长疾病（可多选），完成后开通账号并进入随访首页。
 * uid 和 pwd 由 IdentitySelectActivity 传入；患者注册见 PersonalInfoEditActivity，流程相同：
 * 完成 → 取公钥 → 提交注册 → 取用户信息 → 随访首页。
 */
public class DoctorInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText, birthText, genderText, hospitalText, sectionText, positionText, diseaseText;

    /**
     * Set by the register reply and reused when saving the full user record; it stays null until
     * then.
     */
    private String token;
    /**
     * Taken from the "uid" and "pwd" intent extras; null if the caller did not supply them.
     */
    private String doctorUid, password;
    /**
     * gender holds "F" or "M", not the displayed text.
     */
    private String name, gender;
    /**
     * Stays 0 when no birth date is picked, and 0 is then submitted as borntime.
     */
    private long birthTime;
    /**
     * These are the values sent to the server. positionName is the display name itself, and
     * diseaseKey is a comma-joined list of keys.
     */
    private String hospitalKey, departmentKey, positionName, diseaseKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The patient edit layout is reused here, which is why initViews hides the rows a doctor
        // does not fill.
        setContentView(R.layout.personal_info_edit_layout, "编辑医生信息");
        doctorUid = getIntent().getStringExtra("uid");
        password = getIntent().getStringExtra("pwd");
        initViews();
    }

    private void initViews() {
        // 医生不填头像、挂号ID、证件号和邀请码
        findViewById(R.id.head_layout).setVisibility(View.GONE);
        findViewById(R.id.info_register_num_layout).setVisibility(View.GONE);
        findViewById(R.id.info_identity_num_layout).setVisibility(View.GONE);
        findViewById(R.id.info_invite_code_layout).setVisibility(View.GONE);

        nameText = (TextView) findViewById(R.id.info_name_tv);
        birthText = (TextView) findViewById(R.id.info_birth_tv);
        genderText = (TextView) findViewById(R.id.info_gender_tv);
        hospitalText = (TextView) findViewById(R.id.info_hospital_tv);
        sectionText = (TextView) findViewById(R.id.info_section_tv);
        positionText = (TextView) findViewById(R.id.info_position_tv);
        diseaseText = (TextView) findViewById(R.id.info_disease_tv);

        findViewById(R.id.info_name_layout).setOnClickListener(this);
        findViewById(R.id.info_gender_layout).setOnClickListener(this);
        findViewById(R.id.info_birth_layout).setOnClickListener(this);
        findViewById(R.id.info_hospital_layout).setOnClickListener(this);
        findViewById(R.id.info_section_layout).setOnClickListener(this);
        // Set to VISIBLE here so the position row shows regardless of its state in the layout XML.
        findViewById(R.id.info_position_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.info_position_layout).setOnClickListener(this);
        findViewById(R.id.info_disease_layout).setOnClickListener(this);

        title_right_tv.setText("完成");
        // The click reaches onClick under the id title_right_tv_base.
        title_right_tv.setOnClickListener(this);
    }

    /**
     * 依次检查，第一个不合格的提示后停止；出生年月可不填。
     */
    private boolean validateInput() {
        // Checks the stored keys rather than the TextViews, so a row passes only after its picker
        // has reported back through an event handler.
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
        if (TextUtils.isEmpty(positionName)) {
            ToastUtils.showToast(getApplicationContext(), "请选择职称");
            return false;
        }
        // An empty disease selection leaves diseaseKey as an empty string, so validation fails
        // here.
        if (TextUtils.isEmpty(diseaseKey)) {
            ToastUtils.showToast(getApplicationContext(), "请选择擅长疾病");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_tv_base) {   //完成：先取公钥，注册在公钥返回后提交
            if (validateInput()) {
                // Passing this as the poster lets onEventMainThread(PubKeyResponseBean) recognise
                // the reply. Registration itself is sent from that handler.
                mHttpExecutor.executeGetRequest(ApiUrls.PUB_KEY_URL, PubKeyResponseBean.class, this, null);
            }
        } else if (id == R.id.info_name_layout) {
            Intent intent = new Intent(this, PersonalInfoEdit2Activity.class);
            intent.putExtra("title", getString(R.string.info_name));
            // The current name prefills the editor. Its ChangeEditContentEvent carries the same
            // title back, which is how the name handler claims the event.
            intent.putExtra("content", nameText.getText().toString());
            startActivity(intent);
        } else if (id == R.id.info_gender_layout) {
            showGenderPicker();
        } else if (id == R.id.info_birth_layout) {
            showBirthPicker("选择出生年月");
        } else if (id == R.id.info_hospital_layout) {
            startActivity(new Intent(this, HospitalSelectListActivity.class));
        } else if (id == R.id.info_section_layout) {
            Intent intent = new Intent(this, DepartmentSelectListActivity.class);
            // The department list is scoped by hospital key, which is still null if no hospital
            // has been chosen yet.
            intent.putExtra("hKey", hospitalKey);
            startActivity(intent);
        } else if (id == R.id.info_position_layout) {
            startActivity(new Intent(this, DocPositionSelectListActivity.class));
        } else if (id == R.id.info_disease_layout) {
            Intent intent = new Intent(this, DoctorDiseaseSelectListActivity.class);
            intent.putExtra("hKey", hospitalKey);
            // The disease list is filtered by both the hospital key and the department key.
            intent.putExtra("dKey", departmentKey);
            startActivity(intent);
        }
    }

    // 性别：显示 女/男，提交 F/M
    private void showGenderPicker() {
        final GenderDialog dialog = new GenderDialog(this, 0);
        dialog.show();
        // The listeners are attached after show(). Each one sets the display text and the code
        // together, then dismisses the dialog.
        dialog.setWomenClickListener("女", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText("女");
                gender = "F";
                dialog.dismiss();
            }
        });
        dialog.setManClickListener("男", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText("男");
                gender = "M";
                dialog.dismiss();
            }
        });
    }

    private void showBirthPicker(String title) {
        DatePickerDialog selector = new DatePickerDialog(mContext, R.style.PickerViewDialogTheme);
        // Birth years can only be picked between 1900 and 2015.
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
        // initWithCallback returns the position passed to showAt. The callback stores value in
        // birthTime and shows timeText.
        selector.showAt(position[0], position[1]);
    }

    // 编辑界面返回的姓名（按标题认领）
    public void onEventMainThread(ChangeEditContentEvent event) {
        // Only events whose title equals the info_name string update the name; events with other
        // titles are ignored.
        if (getString(R.string.info_name).equals(event.title)) {
            nameText.setText(event.content);
            name = event.content;
        }
    }

    // 选择列表返回的医院、科室、职称、擅长疾病
    public void onEventMainThread(HospitalListResponseBean.HospitalItemResponseBean responseBean) {
        hospitalText.setText(responseBean.hname);
        // hname is shown, while hkey is what gets validated and submitted as hoskey.
        hospitalKey = responseBean.hkey;
    }

    public void onEventMainThread(DepartmentListResponseBean.DepartmentItemResponseBean responseBean) {
        sectionText.setText(responseBean.dname);
        departmentKey = responseBean.dkey;
    }

    public void onEventMainThread(DocPositionListResponseBean.DocPositionListInternResponseBean responseBean) {
        positionText.setText(responseBean.posname);
        // Positions have no separate key: posname is both displayed and sent.
        positionName = responseBean.posname;
    }

    // 擅长疾病：名字以顿号、key 以逗号连起来
    public void onEventMainThread(DocSelectDiseaseEvent event) {
        StringBuilder names = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        // A separator is added only after the first item. For example, diseases A (k1) and B (k2)
        // give "A、B" and "k1,k2", and an empty list gives two empty strings.
        for (DiseaseListResponseBean.DiseaseItemResponseBean disease : event.data) {
            names.append(names.length() > 0 ? "、" : "").append(disease.disname);
            keys.append(keys.length() > 0 ? "," : "").append(disease.diskey);
        }
        diseaseText.setText(names);
        diseaseKey = keys.toString();
    }

    /**
     * 公钥到了：密码和设备号用公钥加密，个人信息 Base64 后一起提交注册。
     */
    public void onEventMainThread(PubKeyResponseBean responseBean) {
        // Replies posted by any other class are dropped, so another screen's public-key request
        // cannot start this registration. status is not checked here.
        if (responseBean.requestParams.posterClass != DoctorInfoEditActivity.class) {
            return;
        }
        // The password and the device token go into one JSON string so that both are encrypted
        // together.
        String pwdHint = String.format("{\"pwd\":\"%s\",\"sn\":\"%s\"}", password, VisitApp.deviceToken);
        try {
            RsaCodec codec = RsaCodecProvider.getCodec();
            codec.generateKeyFiles(new File(getFilesDir(), "public_moa.pem"), new File(getFilesDir(), "private_moa.pem"));
            // Encryption uses the server's key, parsed from responseBean.data; the .pem files
            // generated just before are not read here.
            RsaPublicKey rsaPublicKey = codec.loadPublicKey(responseBean.data);
            // RSA output is binary, so it is Base64-encoded before being placed in the request.
            String pwdEncoded = new String(Base64.encode(codec.encrypt(pwdHint.getBytes(), rsaPublicKey)));
            // A MODEL of X1 with release 12 gives "X1,android,12,android".
            String mobileInfo = android.os.Build.MODEL + ",android," + android.os.Build.VERSION.RELEASE + ",android";

            PatientRegisterRequestBean params = new PatientRegisterRequestBean();
            params.uid = doctorUid;
            params.pwd = pwdEncoded;
            params.version = AppConfigUtil.getVersionName(this);
            params.model = mobileInfo;
            // The profile fields are sent as Base64 of a JSON string. borntime is formatted with
            // %d, so a date that was never picked is sent as "0".
            String payload = String.format("{\"name\":\"%s\",\"borntime\":\"%d\",\"sex\":\"%s\",\"hoskey\":\"%s\",\"depkey\":\"%s\",\"posname\":\"%s\",\"diskey\":\"%s\"}",
                    name, birthTime, gender, hospitalKey, departmentKey, positionName, diseaseKey);
            params.attribute = new String(Base64.encode(payload.getBytes()));
            // The reply, typed as LoginResponseBean, continues in the next handler.
            mHttpExecutor.executePostRequest(ApiUrls.DOCTOR_REGISTER_URL, params, LoginResponseBean.class, this, null);
        } catch (Exception e) {
            // On any failure the stack trace is printed and no register request is sent.
            e.printStackTrace();
        }
    }

    // 注册成功：保存令牌，再取用户信息
    public void onEventMainThread(LoginResponseBean responseBean) {
        // Only a status of 0 on this screen's own request continues; any other status ends here
        // silently.
        if (responseBean.requestParams.posterClass != DoctorInfoEditActivity.class || responseBean.status != 0) {
            return;
        }
        // Kept in the field because the user-info handler saves the token again.
        token = responseBean.data.token;
        // A new UserInfo keeps id 0, and only token, uid and uuid are set at this stage.
        UserInfo userInfo = new UserInfo();
        userInfo.setToken(token);
        userInfo.setUid(doctorUid);
        userInfo.setUuid(responseBean.data.uuid);
        DataCacheManager.getInstance(this).saveUserInfo(userInfo);
        // The uid is appended to the query string unencoded.
        mHttpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + "?uid=" + doctorUid, UserInfoResponseBean.class, this, null);
    }

    // 用户信息到了：保存后只留随访首页
    public void onEventMainThread(UserInfoResponseBean responseBean) {
        if (responseBean.requestParams.posterClass != DoctorInfoEditActivity.class || responseBean.status != 0) {
            return;
        }
        UserInfoResponseBean.UserInfoInternBean info = responseBean.data;
        // Another fresh record: fields not copied here, such as mobile or isvip, stay null or
        // false.
        UserInfo userInfo = new UserInfo();
        userInfo.setToken(token);
        userInfo.setUid(doctorUid);
        userInfo.setType(info.type);
        userInfo.setAssisflag(info.assisflag);
        userInfo.setRealpath(info.realpath);
        userInfo.setName(info.name);
        userInfo.setUuid(info.uuid);
        DataCacheManager.getInstance(this).saveUserInfo(userInfo);
        // ActivityStack.finishAll runs before VisitMainActivity starts, and finish() also closes
        // this screen explicitly.
        ActivityStack.getInstance().finishAll();
        startActivity(new Intent(this, VisitMainActivity.class));
        finish();
    }
}
