/*
 * Changes the user's mobile number behind a verification code. Requesting a code fetches a public
 * key, encrypts a JSON with the entered number and a timestamp on a worker thread, and posts it to
 * the code endpoint; success starts a 60-second countdown on the code button. Submitting checks
 * the number and code with the server, and a passing check triggers the change request. When that
 * request succeeds, the new number is written to the shared current user and the local cache
 * before the screen closes. Responses for other screens or with a non-zero status are ignored.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;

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
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.CodeCheckRequestBean;
import com.rennevan.visit.http.requestBean.GetCodeRequestBean;
import com.rennevan.visit.http.requestBean.MobileChangeRequestBean;
import com.rennevan.visit.http.responseBean.CodePubKeyResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import java.io.File;

/**
 * @Description: 更改手机号码界面
 */
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {

	private Button submitButton;
	private TextView getAuthCodeView;
	/**
	 * Underline image beside the number field; its background follows the field's focus.
	 */
	private ImageView focusImageView;
	private ChangeMobileCountDownTimer countDownTimer;
	private EditText authCodeEdit, mobileEdit;
	/**
	 * Built during construction on the main thread, so runnables posted from the encryption worker
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mobile_change, "更改手机号码");

		initViews();
	}

	private void initViews() {
		ImageView underLine = (ImageView) findViewById(R.id.regist_underimg_left);
		focusImageView = (ImageView) findViewById(R.id.regist_underimg_right);
		mobileEdit = (EditText) findViewById(R.id.regist_phone);
		mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int resourceID = hasFocus ? R.drawable.input_right_press : R.drawable.input_right_normal;
				focusImageView.setBackgroundResource(resourceID);
			}
		});
		submitButton = (Button) findViewById(R.id.regist_bt);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.regist_layout);
		getAuthCodeView = (TextView) findViewById(R.id.regist_getauth_code);
		authCodeEdit = (EditText) findViewById(R.id.regist_auth_code);

		submitButton.setOnClickListener(this);
		getAuthCodeView.setOnClickListener(this);

		// 60000 ms in 1000 ms ticks gives the one-minute lock on the code button.
		countDownTimer = new ChangeMobileCountDownTimer(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.regist_getauth_code) {
			if (!CommonUtils.isValidPhone(mobileEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}

			// The key request sends the Base64 of a Gson-serialized AppIdModel as the detail query
			// parameter.
			AppIdModel appIdModel = new AppIdModel();
			String serialzeText = new Gson().toJson(appIdModel);
			String encodeToString = Base64.encodeToString(serialzeText.getBytes(), Base64.DEFAULT);
			mHttpExecutor.executeGetRequest(ApiUrls.CODE_PUB_KEY_URL + "?detail=" + encodeToString,
					CodePubKeyResponseBean.class, this, null);

		} else if (id == R.id.regist_bt) {
			// Unlike the code request, this check trims the number first; the code itself only has
			// to be non-empty.
			if (!CommonUtils.isValidPhone(mobileEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
				return;
			}
			// 校验: 电话号码和验证码
			CodeCheckRequestBean requestBean = new CodeCheckRequestBean();
			requestBean.uid = mobileEdit.getText().toString();
			requestBean.val = authCodeEdit.getText().toString();
			// Only the code is checked here; the change request follows in the NewBaseResponseBean
			// handler after this check returns status 0.
			mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL, requestBean, NewBaseResponseBean.class, this, null);
		}
	}

	/**
	 * @功能 处理更改手机号及验证码接口的返回
	 */
	public void onEventMainThread(NewBaseResponseBean bean) {
		// One handler covers three endpoints, told apart by URL: the code sent, the code checked,
		// and the number changed.
		RequestParams requestParams = bean.requestParams;
		if (requestParams.posterClass != ChangeMobileActivity.class)
			return;
		if (bean.status != 0)
			return;

		if (requestParams.url.equals(ApiUrls.MOBILE_CHANGE_URL)) {
			// 清除所有的UserInfo实例
			DataCacheManager.getInstance(getApplicationContext()).clearTableDataCache(UserInfo.class);
			// The number is read from the field when the change reply arrives and set on the
			// shared currentUser before saving, so memory and cache hold the same value.
			VisitApp.currentUser.setMobile(mobileEdit.getText().toString());
			// 保存最新的UserInfo实例
			DataCacheManager.getInstance(getApplicationContext()).saveUserInfo(VisitApp.currentUser);

			finish();
			ToastUtils.showToast(this, "更改手机号成功");
		}

		if (bean.requestParams.url.equals(ApiUrls.GET_CODE_URL)) {
			// 请求获取验证码的接口
			ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
			// 控制计数器
			countDownTimer.start();
		}

		if (bean.requestParams.url.equals(ApiUrls.CODE_CHECK_URL)) {
			// 验证码验证通过
			MobileChangeRequestBean mobileChangeRequestBean = new MobileChangeRequestBean();
			// The change request carries only the number that is in the field when the check
			// succeeds.
			mobileChangeRequestBean.mobile = mobileEdit.getText().toString();
			mHttpExecutor.executePostRequest(ApiUrls.MOBILE_CHANGE_URL, mobileChangeRequestBean, NewBaseResponseBean.class, this,
					null);
		}
	}

	/**
	 * @功能 获取RSA公钥
	 */
	public void onEventMainThread(CodePubKeyResponseBean bean) {
		// Follows the key request made in onClick; a missing key ends the flow with no toast.
		if (bean.requestParams.posterClass != ChangeMobileActivity.class)
			return;

		String publicKey = bean.data;
		if (TextUtils.isEmpty(publicKey))
			return;

		// 还原公钥中被替换的字符
		publicKey = publicKey.replace("\r\n", "\n").replace("[a]", "z").replace("[A]", "Z");
		if (TextUtils.isEmpty(publicKey))
			return;

		showLoadingDialog();
		// The plaintext is a JSON object whose platform, mobile and ts values are all strings; ts
		// is the current time in milliseconds.
		String originalContent = String.format("{\"platform\":\"ZYCCB\",\"mobile\":\"%s\",\"ts\":\"%d\"}",
				mobileEdit.getText().toString(), System.currentTimeMillis());

		try {
			final String oContent = originalContent;
			final String pbKey = publicKey;
			new Thread(new Runnable() {
				@Override
				public void run() {
					RsaCodec codec = RsaCodecProvider.getCodec();
					try {
						File publicKeyFile = new File(getFilesDir(), "public_moa.pem");
						File privateKeyFile = new File(getFilesDir(), "private_moa.pem");
						codec.generateKeyFiles(publicKeyFile, privateKeyFile);

						final RsaPublicKey rsaPubKey = codec.loadPublicKey(pbKey);

						// The plaintext is encrypted with the server's key, and the ciphertext is
						// Base64-encoded with Bouncy Castle to become the code request's detail.
						byte[] encrypt = codec.encrypt(oContent.getBytes(), rsaPubKey);
						String discode = new String(org.bouncycastle.util.encoders.Base64.encode(encrypt));
						final GetCodeRequestBean getCodeRequestBean = new GetCodeRequestBean();
						getCodeRequestBean.detail = discode;
						// 他妈的放到主线程中执行
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The loading dialog opened before the worker started is closed
								// here, on the main thread, right before the code request goes
								// out.
								closeLoadingDialog();
								mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL, getCodeRequestBean,
										NewBaseResponseBean.class, ChangeMobileActivity.this, null);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception ex) {
		}
	}

	/**
	 * Each tick disables the code button and shows the whole seconds left, so 42100 ms gives
	 * "42秒"; finishing restores the label and makes the button clickable again.
	 */
	class ChangeMobileCountDownTimer extends CountDownTimer {

		public ChangeMobileCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getAuthCodeView.setText("获取验证码");
			getAuthCodeView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getAuthCodeView.setClickable(false);
			String remainTime = millisUntilFinished / 1000 + "秒";
			getAuthCodeView.setText(remainTime);
		}
	}

}
