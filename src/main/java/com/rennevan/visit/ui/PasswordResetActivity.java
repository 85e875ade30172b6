/*
 * Resets a forgotten password in two server-checked stages, driven by HTTP responses that come
 * back as main-thread events. Tapping the code link fetches a public key and RSA-encrypts the
 * phone number and a timestamp with it. It then requests a verification code and, once the server
 * accepts, locks the link for 60 seconds. Submitting posts the phone and code for checking; on
 * success it fetches a second key, encrypts the password with the device token, posts the reset
 * and closes the screen when that succeeds. Each handler drops responses whose posterClass is
 * another class, so beans requested elsewhere are ignored.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;
import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.AppIdModel;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.CodeCheckRequestBean;
import com.rennevan.visit.http.requestBean.GetCodeRequestBean;
import com.rennevan.visit.http.requestBean.PwdResetRequestBean;
import com.rennevan.visit.http.responseBean.CodePubKeyResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PubKeyResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import java.io.File;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

	private Button registButton;
	private TextView getAuthCodeText;
	private EditText authCodeEdit;
	private EditText newPasswordEdit;
	private EditText passwordEdit;
	private EditText phoneEdit;
	/**
	 * Created once in initViews and started only after the server confirms a code was sent; while
	 * it runs the code link cannot be clicked.
	 */
	private CodeCountdownTimer countdownTimer;
	private ImageView underlineRightImage;

	/**
	 * Built on the main thread with the activity, so runnables posted to it from the worker thread
	 * in the code-key handler run on the main thread.
	 */
	private Handler handler = new Handler();

	private void initViews () {
		ImageView underlineLeftImage = (ImageView) findViewById(R.id.regist_underimg_left);
		underlineRightImage = (ImageView) findViewById(R.id.regist_underimg_right);

		phoneEdit = (EditText) findViewById(R.id.regist_phone);
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange (View view, boolean b) {
				underlineRightImage.setBackgroundResource(b ? R.drawable.input_right_press : R.drawable.input_right_normal);
			}
		});
		passwordEdit = (EditText) findViewById(R.id.regist_pass);
		newPasswordEdit = (EditText) findViewById(R.id.regist_pass_new);
		authCodeEdit = (EditText) findViewById(R.id.regist_auth_code);
		TextView phoneErrorTip = (TextView) findViewById(R.id.phone_regist_error_tip);
		TextView passwordErrorTip = (TextView) findViewById(R.id.pass_regist_error_tip);
		TextView authcodeErrorTip = (TextView) findViewById(R.id.code_regist_error_tip);
		getAuthCodeText = (TextView) findViewById(R.id.regist_getauth_code);
		registButton = (Button) findViewById(R.id.regist_bt);
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.regist_layout);

		registButton.setOnClickListener(this);
		getAuthCodeText.setOnClickListener(this);

		// 60 000 ms in total with a tick every 1 000 ms, so the link counts down through the
		// seconds to zero.
		countdownTimer = new CodeCountdownTimer(1000 * 60, 1000);
	}

	@Override
	public void onClick (View view) {
		switch (view.getId()) {
		case R.id.regist_getauth_code:
			if (!CommonUtils.isValidPhone(phoneEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			// The detail query value is the AppIdModel serialised to JSON and then Base64-encoded;
			// the reply is handled by the CodePubKeyResponseBean overload.
			String detail_code = new Gson().toJson(new AppIdModel());
			final String base64Detail = Base64.encodeToString(detail_code.getBytes(), Base64.DEFAULT);
			mHttpExecutor.executeGetRequest(ApiUrls.CODE_PUB_KEY_URL + "?detail=" + base64Detail,
					CodePubKeyResponseBean.class, this, null);

			break;
		case R.id.regist_bt:
			// Checks run in order: phone, code, password, then matching confirmation. The first
			// failure shows a toast and stops, and the two passwords are compared after trimming.
			if (!CommonUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
				return;
			}
			if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "密码不能为空");
				return;
			}
			if (!passwordEdit.getText().toString().trim()
					.equals(newPasswordEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "密码不一致");
				return;
			}

			// Only the code is checked here; the password is sent later, after this check succeeds
			// and the NewBaseResponseBean handler fetches a key.
			CodeCheckRequestBean params = new CodeCheckRequestBean();
			params.uid = phoneEdit.getText().toString();
			params.val = authCodeEdit.getText().toString();
			mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL, params,
					NewBaseResponseBean.class, this, null);

			break;
		default:
			break;
		}
	}

	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pwd_reset, "忘记密码");
		initViews();
	}

	/**
	 * Last stage of a reset: reached after the code check succeeded and PUB_KEY_URL returned a PEM
	 * key in data.
	 */
	public void onEventMainThread(final PubKeyResponseBean bean) {
		if(bean.requestParams.posterClass != PasswordResetActivity.class){
			return;
		}
		final String pubKeyPem = bean.data;
		// Plain text is a small JSON object holding the trimmed password and the app's device
		// token; it is RSA-encrypted with the server key and sent Base64-encoded as pwd.
		String detail = String.format("{\"pwd\":\"%s\",\"sn\":\"%s\"}", passwordEdit
				.getText().toString().trim(), VisitApp.deviceToken);
		try {
			RsaCodec codec = RsaCodecProvider.getCodec();
			codec.generateKeyFiles(
					new File(getFilesDir(), "public_moa.pem"),
					new File(getFilesDir(), "private_moa.pem"));
			RsaPublicKey publicKey = codec.loadPublicKey(pubKeyPem);
			byte[] ret = codec.encrypt(detail.getBytes(), publicKey);

			String base64 = new String(org.bouncycastle.util.encoders.Base64.encode(ret));
			PwdResetRequestBean params = new PwdResetRequestBean();
			// mobile is the trimmed phone text, the same form that passed validation on submit.
			params.mobile = phoneEdit.getText().toString().trim();
			params.pwd = base64;
			String url = ApiUrls.URL_PWD_RESET;
			mHttpExecutor.executePostRequest(url, params,
					NewBaseResponseBean.class, this, null);

		} catch (Exception e) {
		}
	}

	/**
	 * Shared handler for the three requests that expect NewBaseResponseBean. Any non-zero status
	 * ends the flow without a message, and the request URL selects the next step.
	 */
	public void onEventMainThread(NewBaseResponseBean response) {
		RequestParams requestParams = response.requestParams;
		if(requestParams.posterClass != PasswordResetActivity.class){
			return;
		}
		if (response.status != 0) {
			return;
		}

		if(requestParams.url.equals(ApiUrls.URL_PWD_RESET)){
			PasswordResetActivity.this.finish();
			ToastUtils.showToast(this,"密码重置成功");
		}

		if (response.requestParams.url.equals(ApiUrls.GET_CODE_URL)) {
			ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
			// The countdown starts only when the server accepts the code request, not when the
			// link is tapped.
			countdownTimer.start();
		}

		if (response.requestParams.url.equals(ApiUrls.CODE_CHECK_URL)) {
			// Code accepted: fetch the key for encrypting the new password; the reply goes to the
			// PubKeyResponseBean overload.
			mHttpExecutor.executeGetRequest(ApiUrls.PUB_KEY_URL,
					PubKeyResponseBean.class, this, null);
		}

	}

	public void onEventMainThread(CodePubKeyResponseBean bean) {
		if(bean.requestParams.posterClass != PasswordResetActivity.class){
			return;
		}
		String originKey = bean.data;
		if (TextUtils.isEmpty(originKey)) {
			return;
		}

		// The key text is normalised before parsing: CRLF line ends become LF and the markers [a]
		// and [A] become z and Z, so "M[A]b[a]" becomes "MZbz".
		final String pubKeyPem = originKey.replace("\r\n", "\n").replace("[a]", "z")
				.replace("[A]", "Z");
		if (TextUtils.isEmpty(pubKeyPem)) {
			return;
		}
		// The dialog covers the key work on the worker thread and is closed on the main thread
		// just before the code request is posted.
		showLoadingDialog();

		// Plain text for the code request holds a fixed platform tag, the phone as typed
		// (untrimmed) and the current time in milliseconds.
		final String detail = String.format("{\"platform\":\"%s\",\"mobile\":\"%s\",\"ts\":\"%d\"}",
				"ZYCCB",
				phoneEdit.getText().toString(),
				System.currentTimeMillis());

		try {
			// Key-file generation and RSA encryption run off the main thread; the result comes
			// back through handler because closing the dialog touches the UI.
			new Thread(new Runnable() {
				@Override
				public void run () {
					RsaCodec codec = RsaCodecProvider.getCodec();
					try {
						codec.generateKeyFiles(
								new File(getFilesDir(), "public_moa.pem"),
								new File(getFilesDir(), "private_moa.pem"));
						RsaPublicKey publicKey = codec.loadPublicKey(pubKeyPem);
						byte[] ret = codec.encrypt(detail.getBytes(), publicKey);
						String base64 = new String(org.bouncycastle.util.encoders.Base64.encode(ret));
						final GetCodeRequestBean params = new GetCodeRequestBean();
						params.detail = base64;

						handler.post(new Runnable() {
							@Override
							public void run () {
								closeLoadingDialog();
								mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL, params,
										NewBaseResponseBean.class, PasswordResetActivity.this, null);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
		}
	}

	// 倒数60秒
	class CodeCountdownTimer extends CountDownTimer {

		public CodeCountdownTimer (long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish () {
			getAuthCodeText.setText("获取验证码");
			getAuthCodeText.setClickable(true);
		}

		@Override
		public void onTick (long millisUntilFinished) {
			getAuthCodeText.setClickable(false);
			// Shows whole seconds left, rounded down: 45 300 ms remaining displays 45秒.
			getAuthCodeText.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
