/*
 * Validates a phone number, obtains and checks an SMS code, then opens RegistActivity with that
 * number. Getting a code takes two requests: a GET for a public key carrying a Base64 JSON detail
 * query, then, on CodePubKeyResponseBean, an RSA-encrypted platform, mobile and timestamp payload
 * is built on a worker thread and posted to GET_CODE_URL. Both that request and the code check
 * answer with NewBaseResponseBean, so one handler tells them apart by request URL. A sent code
 * starts a countdown on the resend view, and a passed check launches the next screen.
 * LoginSuccessEvent finishes this screen as well.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.AppIdModel;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.CodeCheckRequestBean;
import com.rennevan.visit.http.requestBean.GetCodeRequestBean;
import com.rennevan.visit.http.responseBean.CodePubKeyResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import java.io.File;

public class RegistMainActivity extends BaseActivity implements
        View.OnClickListener {
    // add TextView 服务条款
    private TextView agreementView;
    /**
     * 手机图标
     */
    private ImageView phoneIconView;

    /**
     * 注册按钮
     */
    private Button registButton;
    /**
     * 手机号码输入框
     */
    private EditText phoneInput;
    /**
     * 验证码输入框
     */
    private EditText authCodeInput;
    /**
     * 获取验证码
     */
    private TextView getCodeView;
    /**
     * Counts down 60 seconds in one-second steps; started only after the server confirms a code
     * was sent.
     */
    private GetCodeCountDownTimer countDownTimer;

    /**
     * Created on the main thread so the worker thread can hand the code request back to the UI
     * thread.
     */
    private Handler handler = new Handler();

    private void initViews() {
        // add 服务条款
        agreementView = (TextView) findViewById(R.id.tv_xieyi);
        SpannableString sp = new SpannableString(agreementView.getText());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.orange));
        // The first five characters keep their color and the rest turns orange; the agreement text
        // must be at least five characters long, or the span start falls past the end.
        sp.setSpan(foregroundColorSpan, 5, agreementView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(sp);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistMainActivity.this, WebViewActivity.class);
                intent.putExtra("url", ApiUrls.USER_AGREEMENT_URL);
                startActivity(intent);
            }
        });
        phoneIconView = (ImageView) findViewById(R.id.regist_underimg_right);
        phoneInput = (EditText) findViewById(R.id.regist_phone);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the icon background to the pressed look while the phone field has focus.
                phoneIconView
                        .setBackgroundResource(hasFocus ? R.drawable.input_right_press
                                : R.drawable.input_right_normal);
            }
        });
        authCodeInput = (EditText) findViewById(R.id.regist_auth_code);
        getCodeView = (TextView) findViewById(R.id.regist_getauth_code);
        registButton = (Button) findViewById(R.id.regist_bt);
        registButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        // 60 * 1000 = 60000 ms in total, with onTick every 1000 ms.
        countDownTimer = new GetCodeCountDownTimer(60 * 1000, 1000);

        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_bt: // 注册按钮
                // The phone is checked by CommonUtils; the code is only checked for emptiness and
                // sent untrimmed.
                if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
                    return;
                }
                if (TextUtils.isEmpty(authCodeInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
                    return;
                }
                CodeCheckRequestBean codeCheckRequestBean = new CodeCheckRequestBean();
                codeCheckRequestBean.uid = phoneInput.getText().toString();
                codeCheckRequestBean.val = authCodeInput.getText().toString();
                // The answer arrives as NewBaseResponseBean with CODE_CHECK_URL as its request
                // URL.
                mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL,
                        codeCheckRequestBean, NewBaseResponseBean.class, this, null);
                break;
            case R.id.regist_getauth_code: // 获取验证码
                if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
                    return;
                }

                // A freshly built AppIdModel is serialized to JSON; flag 0 is Base64.DEFAULT,
                // whose output can hold '+', '/' and '=' and ends with a line break.
                String appIdModel = new Gson()
                        .toJson(new AppIdModel());
                String detail = Base64.encodeToString(appIdModel.getBytes(), 0);
                String url = ApiUrls.CODE_PUB_KEY_URL + "?detail=" + detail;
                // The key comes back in onEventMainThread(CodePubKeyResponseBean).
                mHttpExecutor.executeGetRequest(
                        url, CodePubKeyResponseBean.class,
                        this, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_regist_main);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles both the code-sending and the code-check responses, which share this response type.
     */
    public void onEventMainThread(final NewBaseResponseBean data) {
        RequestParams requestParams = data.requestParams;
        if (requestParams.posterClass != RegistMainActivity.class) {
            return;
        }
        if (data.status != 0) {
            return;
        }
        // The two URL checks are independent; a response matches at most one of them.
        if (requestParams.url.equals(ApiUrls.GET_CODE_URL)) {
            ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
            // Starting the timer makes the get-code view unclickable through onTick until
            // onFinish.
            countDownTimer.start();
        }
        if (data.requestParams.url.equals(ApiUrls.CODE_CHECK_URL)) {
            // The number is read from the field again when the check succeeds.
            Intent intent = new Intent(RegistMainActivity.this, RegistActivity.class);
            intent.putExtra("mobile", phoneInput.getText().toString());
            startActivity(intent);
        }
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
     * 登录后，通知
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        finish();
    }

    public void onEventMainThread(final CodePubKeyResponseBean data) {
        if (data.requestParams.posterClass != RegistMainActivity.class) {
            return;
        }
        // An empty key ends the flow before any dialog is shown.
        final String temp = data.data;
        if(TextUtils.isEmpty(temp)){
            return;
        }
        // Line endings are turned from "\r\n" into "\n", each "[a]" becomes "z" and each "[A]"
        // becomes "Z"; for example "ab[a]c" becomes "abzc".
        final String publicKey=temp.replace("\r\n","\n").replace("[a]","z").replace("[A]","Z");
        if(TextUtils.isEmpty(publicKey)){
            return;
        }
        showLoadingDialog();
        // ts is the current time in milliseconds, and the phone text goes into the JSON without
        // escaping.
        final String payload = String.format(
                "{\"platform\":\"%s\",\"mobile\":\"%s\",\"ts\":\"%d\"}", "ZYCCB",
                phoneInput.getText().toString(), System.currentTimeMillis()) ;
        try {
            // Key-file generation and RSA encryption run on a new thread; the request itself is
            // posted back through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RsaCodec codec = RsaCodecProvider.getCodec();
                    try {
                        codec.generateKeyFiles(new File(RegistMainActivity.this.getFilesDir(),
                                        "public_moa.pem"),
                                new File(RegistMainActivity.this.getFilesDir(),
                                        "private_moa.pem"));
                        RsaPublicKey publicKey1 = codec.loadPublicKey(publicKey);
                        byte[] encryptByte = codec.encrypt(payload.getBytes(), publicKey1);
                        // The ciphertext is Base64-encoded into text for the detail field.
                        String result = new String(org.bouncycastle.util.encoders.Base64.encode(encryptByte));
                        final GetCodeRequestBean requestBean = new GetCodeRequestBean();
                        requestBean.detail = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog is closed before the code request is sent.
                                closeLoadingDialog();
                                mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL,
                                        requestBean, NewBaseResponseBean.class,
                                        RegistMainActivity.this, null);
                            }
                        });
                    } catch (Exception e) {
                        // On failure nothing is posted, so no code request is sent.
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch(Exception e){
        }
    }

    /**
     * An inner class, because the timer updates getCodeView of the enclosing activity.
     */
    class GetCodeCountDownTimer extends CountDownTimer {
        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the countdown the view becomes a clickable resend prompt again.
            getCodeView.setText("重新发送");
            getCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            // Integer division truncates, so 59400 ms remaining shows "59秒".
            getCodeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
