/*
 * Lets the user exchange a balance for cash after confirming a phone verification code. On start
 * it fetches the balance and exchange rate into totalScore, which drives the live cash preview,
 * the fill-all shortcut and the upper limit check. Requesting a code takes three steps: fetch a
 * server public key, RSA-encrypt a JSON detail on a background thread, then hand the result back
 * to the main thread to send the code request. Submitting first checks the code and sends the
 * exchange request only once that check succeeds; all plain replies arrive in the
 * NewBaseResponseBean callback, which branches on the request URL.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ZizuanCashOutRefreshEvent;
import com.lannevo.zyzk.wabao.http.response.WabaoTotalScoreResponse;
import com.lannevo.zyzk.wabao.http.response.WabaoTotalScoreResponse.WabaoTotalScoreInternalResponse;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.AppIdModel;
import com.rennevan.visit.http.requestBean.CodeCheckRequestBean;
import com.rennevan.visit.http.requestBean.GetCodeRequestBean;
import com.rennevan.visit.http.requestBean.ZizuanCashOutRequestBean;
import com.rennevan.visit.http.responseBean.CodePubKeyResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ZizuanCashOutActivity extends BaseActivity implements View.OnClickListener {

    private Button registButton;
    private TextView getCodeText;
    private EditText phoneEdit, authCodeEdit, accountEdit;

    private CodeCountDownTimer codeTimer;
    private TextView remainText, cashOutAllText;

    /**
     * Balance and rate from the server; null until that response arrives, and each user of it
     * checks for null first.
     */
    private WabaoTotalScoreInternalResponse totalScore;
    private TextView rateText, ratioText;

    /**
     * Created while the activity is built on the main thread, so runnables posted to it from the
     * encryption thread run on the main thread.
     */
    private Handler handler = new Handler();


    private void initViews() {
        ImageView imgUnderRight = (ImageView) this.findViewById(R.id.regist_underimg_right);

        phoneEdit = (EditText) this.findViewById(R.id.regist_phone);
        phoneEdit.setText(VisitApp.currentUser.getMobile());

        registButton = (Button) this.findViewById(R.id.regist_bt);
        getCodeText = (TextView) this.findViewById(R.id.regist_getauth_code);
        authCodeEdit = (EditText) this.findViewById(R.id.regist_auth_code);
        registButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);

        // Sixty seconds with a tick every second; started only after the server confirms a code
        // was sent.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);

        accountEdit = (EditText) this.findViewById(R.id.et_zizuan_account);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty or unparsable input becomes 0 and shows a zero amount.
                double count = CommonUtils.toDoubleOrZero(accountEdit.getText().toString());
                if (count <= 0) {
                    rateText.setText("折合现金：0元");
                } else {
                    // Before the rate is known, a positive entry leaves the preview text
                    // unchanged.
                    if (totalScore == null) {
                        return;
                    }

                    // Cash is count times dhmoney over dhnumber, rounded to two decimals: with
                    // count 150, dhmoney 1 and dhnumber 100 the product 150*1*100/100 is 150,
                    // which rounded and divided by 100.0 gives 1.5.
                    rateText.setText("折合现金：" + (Math.round(count * totalScore.dhmoney * 100 / totalScore.dhnumber) / 100.0) + "元");
                }
            }
        });

        remainText = (TextView) this.findViewById(R.id.tv_zizuan_cash_remain);
        cashOutAllText = (TextView) this.findViewById(R.id.tv_zizuan_cash_out_all);
        cashOutAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalScore == null) {
                    return;
                }

                // Fills in the displayed balance; setting the text fires the watcher, which
                // updates the preview.
                accountEdit.setText(totalScore.showyuanbao);
            }
        });

        rateText = (TextView) this.findViewById(R.id.tv_zizuan_zhexian);
        ratioText = (TextView) this.findViewById(R.id.tv_zizuan_bili);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_getauth_code:

                // The phone number is validated before any network call, so no key is fetched for
                // a bad number.
                if (!CommonUtils.isValidPhone(phoneEdit.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
                    return;
                }

                AppIdModel appIdModel = new AppIdModel();
                JsonSerializer serializer = new JsonSerializer();
                String appIdString = serializer.toJson(appIdModel);
                // The serialized AppIdModel is sent Base64 encoded as the detail query value.
                String detail = Base64.encodeToString(appIdString.getBytes(), Base64.DEFAULT);
                String url = ApiUrls.CODE_PUB_KEY_URL + "?detail=" + detail;
                // The reply goes to the CodePubKeyResponseBean callback, which carries on the code
                // request.
                mHttpExecutor.executeGetRequest(url, CodePubKeyResponseBean.class, this, null);

                break;
            case R.id.regist_bt:

                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入紫钻兑换数量");
                    return;
                }

                if (CommonUtils.toDoubleOrZero(accountEdit.getText().toString()) <= 0) {
                    ToastUtils.showToast(getApplicationContext(), "紫钻兑换数量必须大于0");
                    return;
                }

                // The upper bound is compared with yuanbao and skipped entirely while totalScore
                // is still null.
                if (totalScore != null && CommonUtils.toDoubleOrZero(accountEdit.getText().toString()) > totalScore.yuanbao) {
                    ToastUtils.showToast(getApplicationContext(), "超过可兑换最大数量");
                    return;
                }

                if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
                    return;
                }

                // The code is checked against the phone number first; the exchange itself is sent
                // from the callback only after this check returns status 0.
                CodeCheckRequestBean codeCheckRequest = new CodeCheckRequestBean();
                codeCheckRequest.uid = phoneEdit.getText().toString();
                codeCheckRequest.val = authCodeEdit.getText().toString();

                mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL, codeCheckRequest, NewBaseResponseBean.class, this, null);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_zizuan_cash_out, "兑换红包");
        initViews();

        // Fetches balance and rate once; the result lands in the WabaoTotalScoreResponse callback.
        mHttpExecutor.executeGetRequest(ApiUrls.WABAO_TOTAL_SCORE_URL, WabaoTotalScoreResponse.class, this, null);
    }

    /**
     * 异步请求回调函数
     */
    public void onEventMainThread(WabaoTotalScoreResponse response) {
        if (response == null) {
            return;
        }

        // Replies of this type posted for other screens are ignored; only those whose request came
        // from this class are handled.
        if (response.requestParams.posterClass != ZizuanCashOutActivity.class) {
            return;
        }

        if (response.status != 0) {
            return;
        }

        if (response.data == null) {
            return;
        }

        remainText.setText("紫钻总数：" + response.data.showyuanbao);
        // dhmoney is shown rounded to two decimals: 1.234 becomes round(123.4) / 100.0, which is
        // 1.23.
        ratioText.setText("兑换比例：" + (response.data.dhnumber) + "紫钻兑换" + (Math.round(response.data.dhmoney * 100) / 100.0) + "元");

        // Stored last, so the watcher and the checks see it only after both labels are filled.
        totalScore = response.data;
    }

    public void onEventMainThread(NewBaseResponseBean response) {
        if (response.requestParams.posterClass != ZizuanCashOutActivity.class) {
            return;
        }

        if (response.status != 0) {
            return;
        }
        // One callback serves three requests, told apart by their URL; a nonzero status stops all
        // of them.
        if (response.requestParams.url.equals(ApiUrls.ZIZUAN_CASH_OUT_URL)) {
            // Tells listeners the balance changed before this screen closes.
            EventBus.getDefault().post(new ZizuanCashOutRefreshEvent());
            finish();
            ToastUtils.showToast(this, "兑换红包成功");
        }
        if (response.requestParams.url.equals(ApiUrls.GET_CODE_URL)) {
            ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
            // The countdown keeps the code button disabled until it ends.
            codeTimer.start();
        }

        if (response.requestParams.url.equals(ApiUrls.CODE_CHECK_URL)) {
            ZizuanCashOutRequestBean cashOutRequest = new ZizuanCashOutRequestBean();
            // The exchange amount is read from the field when the code check returns, not when the
            // button was pressed.
            cashOutRequest.dnumber = accountEdit.getText().toString();

            mHttpExecutor.executePostRequest(ApiUrls.ZIZUAN_CASH_OUT_URL, cashOutRequest, NewBaseResponseBean.class, this, null);
        }

    }

    /**
     * 异步请求回调函数
     */
    public void onEventMainThread(CodePubKeyResponseBean response) {
        if (response.requestParams.posterClass != ZizuanCashOutActivity.class) {
            return;
        }

        String publicKey = response.data;
        if (TextUtils.isEmpty(publicKey)) {
            return;
        }

        // Line endings are normalized and the two bracketed markers are replaced before the key
        // text is parsed.
        String publickey = publicKey.replace("\r\n", "\n");
        publickey = publickey.replace("[a]", "z");
        publickey = publickey.replace("[A]", "Z");
        final String publickey2 = publickey;

        if (TextUtils.isEmpty(publickey)) {
            return;
        }

        showLoadingDialog();

        // The detail is a JSON object of platform, mobile and the current time in milliseconds,
        // filled in by String.format.
        String detailStr = "{\"platform\":\"%s\",\"mobile\":\"%s\",\"ts\":\"%d\"}";
        String platform = "ZYCCB";
        String mobile = phoneEdit.getText().toString();
        long ts = System.currentTimeMillis();
        detailStr = String.format(detailStr, platform, mobile, ts);
        final String detailStr2 = detailStr;

        try {
            // Key handling and encryption run off the main thread; the loading dialog stays up
            // until the request is handed back.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    RsaCodec codec = RsaCodecProvider.getCodec();

                    File keyFile = null;
                    File privateFile = null;
                    try {
                        keyFile = new File(Environment.getExternalStorageDirectory() + "/public_moa.pem");
                        privateFile = new File(Environment.getExternalStorageDirectory() + "/private_moa.pem");
                        // Writes a key pair to the two files on external storage before the server
                        // key is loaded.
                        codec.generateKeyFiles(keyFile, privateFile);

                        RsaPublicKey publicKey = codec.loadPublicKey(publickey2);
                        // The JSON detail is encrypted with the server's public key and then
                        // Base64 encoded to become the request field.
                        byte[] bytes = codec.encrypt(detailStr2.getBytes(), publicKey);

                        String detail = new String(org.bouncycastle.util.encoders.Base64.encode(bytes));

                        final GetCodeRequestBean getCodeRequest = new GetCodeRequestBean();
                        getCodeRequest.detail = detail;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                // The code request is sent from the main thread; its reply reaches
                                // the NewBaseResponseBean callback under GET_CODE_URL.
                                mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL, getCodeRequest, NewBaseResponseBean.class, ZizuanCashOutActivity.this, null);
                            }
                        });


                    } catch (Exception e) {
                        // On any failure in this block the stack trace is printed and no code
                        // request is sent.
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
        }


    }


    /**
     * Drives the code button: disabled with a seconds countdown while running, restored to its
     * label and made clickable when it finishes.
     */
    class CodeCountDownTimer extends CountDownTimer {


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeText.setText("获取验证码");
            getCodeText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeText.setClickable(false);
            // Whole seconds left: 59000 ms shows as 59.
            getCodeText.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
