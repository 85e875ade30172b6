/*
 * Binds a phone number to the signed-in user through a chain of network calls whose replies arrive
 * as EventBus events on the main thread. The get-code button fetches an RSA public key. The key's
 * reply handler encrypts a JSON of platform, mobile and timestamp on a worker thread, and the
 * handler then posts that ciphertext to request an SMS code. Submit first asks whether the number
 * already belongs to an account, then verifies the code, then sends the change request. All
 * outcomes after the existence check return through the single NewBaseResponseBean handler, which
 * tells them apart by request URL. A successful change updates and caches the current user, closes
 * the screen and broadcasts ChangeBaseInfoEvent.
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
import com.lannevo.zyzk.eventbus.ChangeBaseInfoEvent;
import com.lannevo.zyzk.http.responsebean.UserMobileExistResponseBean;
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

import de.greenrobot.event.EventBus;

import java.io.File;

public class MobileBdActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;
	private EditText codeInput;
	private ImageView phoneStatusIcon;
	private Button submitButton;
	private TextView getCodeButton;
	/**
	 * Built once in initViews and started only when the send-code request reports status 0; it
	 * also locks the get-code button while running.
	 */
	private CodeCountDownTimer codeCountDownTimer;
	/**
	 * Runs the send-code POST and the dialog dismissal back on the looper this activity was
	 * constructed on, after the worker thread finishes the RSA work.
	 */
	private Handler handler;

	public MobileBdActivity(){
		Boolean temp=false;
		// The no-argument Handler binds to the constructing thread's looper, so it must be created
		// here rather than inside the worker thread.
		handler=new Handler();
	}
	private void initViews() {
		ImageView imgLeft = (ImageView) findViewById(R.id.regist_underimg_left);
		phoneStatusIcon = (ImageView) findViewById(R.id.regist_underimg_right);
		phoneInput = (EditText) findViewById(R.id.regist_phone);
		// Only swaps the background of the right-hand icon to reflect focus; it does no
		// validation.
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneStatusIcon
							.setBackgroundResource(R.drawable.input_right_press);
				} else {
					phoneStatusIcon
							.setBackgroundResource(R.drawable.input_right_normal);
				}
			}
		});

		submitButton = (Button) findViewById(R.id.regist_bt);
		LinearLayout ll_regist_pass_rightImg = (LinearLayout) findViewById(R.id.regist_layout);
		getCodeButton = (TextView) findViewById(R.id.regist_getauth_code);
		codeInput = (EditText) findViewById(R.id.regist_auth_code);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// 60 000 ms in 1 000 ms steps, so the button shows a falling seconds count for one minute
		// before re-enabling.
		codeCountDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.regist_getauth_code) {
			// Invalid numbers stop here with a toast, so no public-key request is sent.
			if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			AppIdModel appIdModel = new AppIdModel();
			// The string returned by Gson.a is Base64-encoded and sent as the detail query
			// parameter. The reply arrives in onEventMainThread(CodePubKeyResponseBean).
			String detail = new Gson().toJson(appIdModel);
			detail = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
			mHttpExecutor
					.executeGetRequest(ApiUrls.CODE_PUB_KEY_URL + "?detail=" + detail,
							CodePubKeyResponseBean.class, this, null);
		} else if (id == R.id.regist_bt) {
			if (!CommonUtils
					.isValidPhone(phoneInput.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			// Submit does not check the code directly; the code check starts only when this
			// existence reply arrives in the handler below.
			mHttpExecutor.executeGetRequest(ApiUrls.USER_MOBILE_EXIST
					+ "?mobile="
					+ phoneInput.getText().toString().trim(),
					UserMobileExistResponseBean.class, this, null);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mobile_bd, "绑定手机号码");
		initViews();
	}

	public void onEventMainThread(UserMobileExistResponseBean result) {
		// Replies are delivered to every subscriber, so replies to requests posted by other
		// classes are ignored.
		if (result.requestParams.posterClass != MobileBdActivity.class) {
			return;
		}
		// A non-empty uuid in the reply means the number is already bound to another account, so
		// the chain stops.
		if(result.data!=null&&!TextUtils.isEmpty(result.data.uuid)){
			ToastUtils.showToast(getApplicationContext(), "该手机号已绑定其他传承宝账号");
			return;
		}
		// The code field is read only at this point, after the existence reply, so an empty code
		// is caught after one round trip.
		if (TextUtils.isEmpty(codeInput.getText().toString())) {
			ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
			return;
		}
		CodeCheckRequestBean codeCheckRequestBean = new CodeCheckRequestBean();
		codeCheckRequestBean.uid = phoneInput.getText().toString();
		codeCheckRequestBean.val = codeInput.getText().toString();
		mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL, codeCheckRequestBean, NewBaseResponseBean.class, this, null);
	}

	public void onEventMainThread(NewBaseResponseBean bean) {
		RequestParams requestParam = bean.requestParams;
		if (requestParam.posterClass != MobileBdActivity.class) {
			return;
		}
		// Any nonzero status ends the chain silently; each next step is sent only after the
		// previous one returned status 0.
		if (bean.status != 0) {
			return;
		}
		// Last step: the cached UserInfo table is cleared before the updated current user is
		// saved, so the saved copy carries the new mobile and the bound flag.
		if (requestParam.url.equals(ApiUrls.MOBILE_CHANGE_URL)) {
			DataCacheManager.getInstance(getApplicationContext()).clearTableDataCache(UserInfo.class);
			VisitApp.currentUser.setMobile(phoneInput.getText().toString());
			VisitApp.currentUser.setIsbdmobile(true);
			DataCacheManager.getInstance(getApplicationContext()).saveUserInfo(VisitApp.currentUser);
			this.finish();
			ToastUtils.showToast(this, "绑定手机号成功");
			//更新个人详情
			EventBus.getDefault().post(new ChangeBaseInfoEvent());
		}
		// The countdown starts only after the server confirms sending, so a failed send leaves the
		// button clickable.
		if (requestParam.url.equals(ApiUrls.GET_CODE_URL)) {
			ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
			codeCountDownTimer.start();
		}
		// A verified code triggers the actual change request, whose reply re-enters this method
		// and matches the first branch.
		if(requestParam.url.equals(ApiUrls.CODE_CHECK_URL)){
			MobileChangeRequestBean changeRequestBean=new MobileChangeRequestBean();
			changeRequestBean.mobile=phoneInput.getText().toString();
			mHttpExecutor.executePostRequest(ApiUrls.MOBILE_CHANGE_URL, changeRequestBean, NewBaseResponseBean.class, this, null);
		}
	}

	public void onEventMainThread(CodePubKeyResponseBean result) {
		if (result.requestParams.posterClass != MobileBdActivity.class) {
			return;
		}
		String publicKey = result.data;
		// With no key in the reply nothing is encrypted and no code is requested.
		if (TextUtils.isEmpty(publicKey)) {
			return;
		}
		// normalise line breaks and the [a]/[A] placeholders in the key
		final String pemKey = publicKey.replace("\r\n", "\n").replace("[a]", "z").replace("[A]", "Z");
		if (TextUtils.isEmpty(pemKey)) {
			return;
		}
		// The dialog opened here is closed only in the handler runnable below, once the request is
		// ready to send.
		showLoadingDialog();
		// The plaintext is built on the main thread before the worker starts, so the worker never
		// reads the EditText; ts is the current epoch in milliseconds.
		final String originStr = String
				.format("{\"platform\":\"%s\",\"mobile\":\"%s\",\"ts\":\"%d\"}",
						"ZYCCB", phoneInput.getText().toString(),
						System.currentTimeMillis());

		try {

			new Thread(new Runnable() {

				@Override
				public void run() {
					// RSA key handling and encryption run on this thread so the UI thread is not
					// blocked.
					RsaCodec codec = RsaCodecProvider.getCodec();
					try {
						codec.generateKeyFiles(
								new File(getFilesDir(), "public_moa.pem"),
								new File(getFilesDir(), "private_moa.pem"));

						// Encryption uses the key parsed from the server string; the two .pem
						// files written just above are not read in this method.
						RsaPublicKey key = codec.loadPublicKey(pemKey);
						byte[] t1 = codec.encrypt(originStr.getBytes(),
								key);
						// The ciphertext bytes are Base64-encoded into text so they can travel as
						// the detail field of the request bean.
						String cryptoPassword = new String(
								org.bouncycastle.util.encoders.Base64
										.encode(t1));
						final GetCodeRequestBean getCodeRequestBean = new GetCodeRequestBean();
						getCodeRequestBean.detail = cryptoPassword;
						// The bean is final so this runnable can capture it; the POST and the
						// dialog close run on the handler's thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								closeLoadingDialog();
								mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL,
										getCodeRequestBean,
										NewBaseResponseBean.class,
										MobileBdActivity.this, null);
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

	/**
	 * Inner class, so its callbacks read getCodeButton from the enclosing activity.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("获取验证码");
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 59 999 ms left shows 59 seconds; each tick also
			// keeps the button unclickable.
			getCodeButton.setClickable(false);
			getCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
