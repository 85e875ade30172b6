/*
 * Registers a user for a mobile number handed over by the previous screen, through a chain of HTTP
 * calls whose results arrive as EventBus events on the main thread. A click that passes local
 * checks asks the server for a public key. The PubKeyResponseBean handler RSA-encrypts a JSON
 * payload holding the password and device token on a worker thread, then posts the register
 * request back on the main thread. A successful LoginResponseBean stores the token and uuid and
 * asks for the profile; the UserInfoResponseBean handler rebuilds the cached user and broadcasts
 * LoginSuccessEvent, which finishes this screen.
 */
package com.lannevo.zyzk.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.requestbean.RegistRequestBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.PubKeyResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.bouncycastle.util.encoders.Base64;

public class RegistActivity extends BaseActivity {
    /** 用户名 */
    private EditText usernameInput;
    /** 密码 */
    private EditText passwordInput;
    /** 确认密码 */
    private EditText confirmPasswordInput;
    /** 注册 */
    private Button registButton;
    /**
     * Phone number from the "mobile" intent extra; it is sent in the register request and later
     * stored as both uid and mobile of the cached user, and is null if the extra is absent.
     */
    private String mobile;
    /**
     * Token from the register response, kept so the profile handler can put it into the rebuilt
     * user record; it must be set before UserInfoResponseBean arrives.
     */
    private String token;
    /**
     * Created on the main thread, so runnables posted to it from the worker thread run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra("mobile");

        setContentView(R.layout.layout_regist, "注册");

        // 解析View
        usernameInput = (EditText) findViewById(R.id.username_et);
        passwordInput = (EditText) findViewById(R.id.pwd_et);
        confirmPasswordInput = (EditText) findViewById(R.id.pwd_et1);
        registButton = (Button) findViewById(R.id.regist_bt);
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input of only spaces counts as empty; an empty
                // confirmation is not caught here but fails the mismatch check below.
                if (TextUtils.isEmpty(usernameInput.getText().toString().trim())
                        || TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "用户名或密码不能为空");
                } else if(!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "两次输入密码不一致");
                } else {
                    // Starts the chain; the key comes back in
                    // onEventMainThread(PubKeyResponseBean).
                    mHttpExecutor.executeGetRequest(
                            ApiUrls.PUB_KEY_URL, PubKeyResponseBean.class,
                            RegistActivity.this, null);
                }
            }
        });
    }

    public void onEventMainThread(final PubKeyResponseBean data) {
        // Events go to every subscriber, so responses requested by other screens are dropped here.
        if (data.requestParams.posterClass != RegistActivity.class) {
            return;
        }
        if (data.status != 0) {
            return;
        }
        final String publicKey = data.data;
        showLoadingDialog();
        // 密码中的反斜杠和引号需转义，保证JSON有效
        final String payload = String.format("{\"pwd\":\"%s\",\"sn\":\"%s\"}",
                passwordInput.getText().toString().trim()
                        .replace("\\", "\\\\").replace("\"", "\\\""),
                VisitApp.deviceToken ) ;
        try {
            // Key-file generation and RSA encryption run off the main thread, and the network call
            // is handed back through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RsaCodec codec = RsaCodecProvider.getCodec();
                    try {
                        codec.generateKeyFiles(new File(RegistActivity.this.getFilesDir(),
                                        "public_moa.pem"),
                                new File(RegistActivity.this.getFilesDir(),
                                        "private_moa.pem"));
                        RsaPublicKey publicKey1 = codec.loadPublicKey(publicKey);
                        // getBytes() uses the platform default charset; the ciphertext is
                        // Base64-encoded so it can travel as the text field pwd.
                        byte[] newByte = codec.encrypt(payload.getBytes(), publicKey1);
                        String result = new String(Base64.encode(newByte));

                        String model = Build.MODEL;// 手机型号
                        String release = android.os.Build.VERSION.RELEASE;
                        // For model "Pixel 5" and release "13" this builds "Pixel
                        // 5,android,13,android".
                        StringBuffer os=new StringBuffer().append(model).append(",")
                                .append("android").append(",").append(release)
                                .append(",").append("android");
                        final RegistRequestBean bean = new RegistRequestBean();
                        bean.mobile = mobile;
                        bean.pwd = result;
                        bean.version = AppConfigUtil.getVersionName(RegistActivity.this);
                        bean.model = os.toString();
                        bean.name = usernameInput.getText().toString().trim();
                        // The POST is made on the main thread; its answer arrives as
                        // LoginResponseBean.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHttpExecutor.executePostRequest(
                                        ApiUrls.REGIST_URL, bean, LoginResponseBean.class,
                                        RegistActivity.this, null);
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while loading the key or encrypting is only printed, and no
                        // register request is sent.
                        e.printStackTrace();
                    }

                }
            }).start();
        }catch(Exception e){

        }
    }

    public void onEventMainThread(final LoginResponseBean data) {
        if (data.requestParams.posterClass != RegistActivity.class) {
            return;
        }
        if (data.status != 0) {
            // A non-zero status shows the server's statusText when there is one and ends the
            // chain.
            if (!TextUtils.isEmpty(data.statusText)) {
                ToastUtils.showToast(getApplicationContext(), data.statusText);
            }
            return;
        }
        token = data.data.token;
        // 保存到数据库
        DataCacheManager.getInstance(RegistActivity.this).clearTableDataCache(
                UserInfo.class);
        // The user table was just cleared, so this record with only token and uuid is the single
        // cached user until the profile arrives.
        UserInfo userInfo = new UserInfo();
        userInfo.setToken(token);
        userInfo.setUuid(data.data.uuid);

        DataCacheManager.getInstance(RegistActivity.this).saveUserInfo(userInfo);
        // Its answer is handled by onEventMainThread(UserInfoResponseBean).
        mHttpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL,
                UserInfoResponseBean.class, this, null);


    }

    public void onEventMainThread(final UserInfoResponseBean data) {
        // Only this handler guards against a null event.
        if (data == null) {
            return;
        }
        if (data.requestParams.posterClass != RegistActivity.class) {
            return;
        }
        if (data.status != 0) {
            return;
        }
        // The table is cleared again and refilled with one record that merges the stored token and
        // mobile with the profile fields; uid is set to the mobile number.
        UserInfoResponseBean.UserInfoInternBean userInfo = data.data;
        // 保存到数据库
        DataCacheManager.getInstance(RegistActivity.this).clearTableDataCache(
                UserInfo.class);
        UserInfo newUserinfo = new UserInfo();
        newUserinfo.setToken(token);
        newUserinfo.setUid(mobile);

        newUserinfo.setMobile(mobile);
        newUserinfo.setType(userInfo.type);
        newUserinfo.setRealpath(userInfo.realpath);
        newUserinfo.setName(userInfo.name);
        newUserinfo.setUuid(userInfo.uuid);
        newUserinfo.setIsvip(userInfo.isvip);
        newUserinfo.setSign(userInfo.sign);
        newUserinfo.setIsbdmobile(userInfo.isbdmobile);

        DataCacheManager.getInstance(RegistActivity.this).saveUserInfo(newUserinfo);
        // Every subscriber receives this, including the handler below, which closes this screen.
        EventBus.getDefault().post(new LoginSuccessEvent());
        ToastUtils.showToast(getApplicationContext(), "注册成功");
    }

    /**
     * 登录后，通知
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        // Also runs when another screen posts LoginSuccessEvent while this one is registered.
        finish();
    }
}
