/*
 * Runs a withdrawal request screen in three network rounds. Asking for a code fetches a public
 * key, encrypts a small JSON holding the phone number and a timestamp on a worker thread, and
 * posts the result to the code endpoint; a successful reply starts a 60-second countdown on the
 * code button. Submitting validates the form and checks the code with the server, and only when
 * that check succeeds are the Base64 JSON withdrawal details sent. Wallet data loaded at start
 * fills the balance line and caps the amount, and every response handler ignores replies posted
 * for other screens or with a non-zero status.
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
import android.widget.TextView;

import com.google.gson.Gson;

import common.http.api.config.ApiUrls;
import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.CashOutRefreshEvent;
import com.lannevo.zyzk.http.requestbean.CashOutSubmitRequestBean;
import com.lannevo.zyzk.http.responsebean.WalletMainResponseBean;
import com.lannevo.zyzk.model.CashOutSubmitModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.AppIdModel;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.CodeCheckRequestBean;
import com.rennevan.visit.http.requestBean.GetCodeRequestBean;
import com.rennevan.visit.http.responseBean.CodePubKeyResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * @Description: 提现申请界面
 */
public class CashOutActivity extends BaseActivity implements View.OnClickListener {

	private Button submitButton;
	private TextView getAuthCodeView;
	private CashOutCountDownTimer countDownTimer;
	private EditText authCodeEdit, phoneEdit, alipayAccountEdit, alipayNameEdit, cashOutMoneyEdit;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted through it
	 * run on the main looper; the encryption worker uses it to hand its request back to the UI.
	 */
	private Handler handler = new Handler();

	/**
	 * Stays null until a successful wallet response arrives; while it is null, the fill-all link
	 * does nothing and the amount-versus-balance check is skipped.
	 */
	private WalletMainResponseBean.WalletMainInternalResponseBean walletInfo;
	private TextView remainBalanceView, cashOutAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cash_out, "提现申请");

		initViews();
		loadWalletInfo();
	}

	private void initViews() {
		ImageView underLine = (ImageView) findViewById(R.id.regist_underimg_right);
		phoneEdit = (EditText) findViewById(R.id.regist_phone);
		phoneEdit.setText(VisitApp.currentUser.getMobile());
		submitButton = (Button) findViewById(R.id.regist_bt);
		getAuthCodeView = (TextView) findViewById(R.id.regist_getauth_code);
		authCodeEdit = (EditText) findViewById(R.id.regist_auth_code);

		submitButton.setOnClickListener(this);
		getAuthCodeView.setOnClickListener(this);

		// 60000 ms in 1000 ms steps gives the one-minute resend lockout shown on the code button.
		countDownTimer = new CashOutCountDownTimer(60000, 1000);

		alipayAccountEdit = (EditText) findViewById(R.id.et_alipay_account);
		alipayNameEdit = (EditText) findViewById(R.id.et_alipay_name);
		cashOutMoneyEdit = (EditText) findViewById(R.id.et_cash_out_money);
		remainBalanceView = (TextView) findViewById(R.id.tv_cash_remain);
		cashOutAllView = (TextView) findViewById(R.id.tv_cash_out_all);
		cashOutAllView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (walletInfo == null)
					return;
				cashOutMoneyEdit.setText(walletInfo.yprice); // 账户余额
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.regist_getauth_code) {
			// The phone field is prefilled from the current user but stays editable, so it is
			// validated again on each code request.
			if (!CommonUtils.isValidPhone(phoneEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}

			// The key request carries the Gson JSON of a fresh AppIdModel, Base64-encoded, as the
			// detail query parameter; the reply is handled by the CodePubKeyResponseBean handler.
			AppIdModel appIdModel = new AppIdModel();
			String serialzeText = new Gson().toJson(appIdModel);
			String encodeToString = Base64.encodeToString(serialzeText.getBytes(), Base64.DEFAULT);
			mHttpExecutor.executeGetRequest(ApiUrls.CODE_PUB_KEY_URL + "?detail=" + encodeToString,
					CodePubKeyResponseBean.class, this, null);

		} else if (id == R.id.regist_bt) {
			// Checks run in field order and stop at the first failure, so each tap shows one
			// toast; the code field is tested without trimming.
			if (TextUtils.isEmpty(alipayAccountEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "请输入支付宝账号");
				return;
			}
			if (TextUtils.isEmpty(alipayNameEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "请输入支付宝认证姓名");
				return;
			}
			if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
				return;
			}
			if (TextUtils.isEmpty(cashOutMoneyEdit.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "请输入提现金额");
				return;
			}
			// The balance check runs only once wallet data has loaded: for example, input "120"
			// against yprice "100.5" gives 120 > 100.5 and is refused, while an amount equal to
			// the balance passes.
			if (walletInfo != null) {
				double inputValue = CommonUtils.toDoubleOrZero(cashOutMoneyEdit.getText().toString().trim());
				double yprice = CommonUtils.toDoubleOrZero(walletInfo.yprice);
				if (inputValue > yprice) {
					ToastUtils.showToast(getApplicationContext(), "提现金额不能大于账户余额");
					return;
				}
			}

			// 校验: 电话号码和验证码
			CodeCheckRequestBean requestBean = new CodeCheckRequestBean();
			requestBean.uid = phoneEdit.getText().toString();
			requestBean.val = authCodeEdit.getText().toString();
			// Only the code check is sent here; the withdrawal itself is posted from the
			// NewBaseResponseBean handler after this check returns status 0.
			mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL, requestBean, NewBaseResponseBean.class, this, null);
		}
	}

	/**
	 * @功能: 加载当前账户信息
	 */
	public void onEventMainThread(WalletMainResponseBean bean) {
		// Wallet replies requested by other screens also arrive here, hence the posterClass
		// filter; a failure status or missing data leaves the shown balance and walletInfo
		// unchanged.
		if (bean == null || bean.requestParams.posterClass != CashOutActivity.class)
			return;
		if (bean.status != 0)
			return;
		if (bean.data == null)
			return;

		remainBalanceView.setText("账户余额：" + bean.data.yprice);
		walletInfo = bean.data;
	}

	private void loadWalletInfo() {
		mHttpExecutor.executeGetRequest(ApiUrls.WALLET_MAIN_URL, WalletMainResponseBean.class, this, null);
	}

	/**
	 * @功能 处理提现申请及验证码接口的返回
	 */
	public void onEventMainThread(NewBaseResponseBean bean) {
		// One handler serves three endpoints, told apart by the request URL: the code sent, the
		// code checked, and the withdrawal submitted.
		RequestParams requestParams = bean.requestParams;
		if (requestParams.posterClass != CashOutActivity.class)
			return;
		if (bean.status != 0)
			return;

		if (requestParams.url.equals(ApiUrls.CASH_OUT_SUBMIT_URL)) {
			EventBus.getDefault().post(new CashOutRefreshEvent());
			finish();
			ToastUtils.showToast(this, "提现申请已提交");
		}
		if (bean.requestParams.url.equals(ApiUrls.GET_CODE_URL)) {
			// 请求获取验证码的接口
			ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
			// 控制计数器
			countDownTimer.start();
		}
		if (bean.requestParams.url.equals(ApiUrls.CODE_CHECK_URL)) {
			// 验证码验证通过
			CashOutSubmitModel submitModel = new CashOutSubmitModel();
			// The amount, name and account are read from the fields when the check reply arrives,
			// not when submit was tapped, and are then serialized with Gson and Base64-encoded
			// into the detail field.
			submitModel.txjg = cashOutMoneyEdit.getText().toString().trim();
			submitModel.zfbxm = alipayNameEdit.getText().toString().trim();
			submitModel.zfbzh = alipayAccountEdit.getText().toString().trim();

			String serialzeText = new Gson().toJson(submitModel);
			String encodeToString = Base64.encodeToString(serialzeText.getBytes(), Base64.DEFAULT);
			CashOutSubmitRequestBean cashOutSubmitRequestBean = new CashOutSubmitRequestBean();
			cashOutSubmitRequestBean.detail = encodeToString;
			mHttpExecutor.executePostRequest(ApiUrls.CASH_OUT_SUBMIT_URL, cashOutSubmitRequestBean, NewBaseResponseBean.class, this,
					null);
		}
	}

	/**
	 * @功能 获取RSA公钥
	 */
	public void onEventMainThread(CodePubKeyResponseBean bean) {
		// Follows the key request made in onClick; a missing or empty key ends the flow with no
		// toast.
		if (bean.requestParams.posterClass != CashOutActivity.class)
			return;

		String publicKey = bean.data;
		if (TextUtils.isEmpty(publicKey))
			return;

		// 还原公钥中被替换的字符
		publicKey = publicKey.replace("\r\n", "\n").replace("[a]", "z").replace("[A]", "Z");
		if (TextUtils.isEmpty(publicKey))
			return;

		// The loading dialog opened here is closed on the main thread just before the code request
		// is posted.
		showLoadingDialog();
		// The plaintext is a JSON object with string fields platform, mobile and ts, where ts is
		// System.currentTimeMillis() written by %d and wrapped in quotes.
		String originalContent = String.format("{\"platform\":\"ZYCCB\",\"mobile\":\"%s\",\"ts\":\"%d\"}", phoneEdit
				.getText().toString(), System.currentTimeMillis());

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

						// The plaintext bytes are encrypted with the key from the server, and the
						// ciphertext is Base64-encoded with Bouncy Castle into the code request's
						// detail field.
						byte[] encrypt = codec.encrypt(oContent.getBytes(), rsaPubKey);
						String discode = new String(org.bouncycastle.util.encoders.Base64.encode(encrypt));
						final GetCodeRequestBean getCodeRequestBean = new GetCodeRequestBean();
						getCodeRequestBean.detail = discode;
						// 他妈的放到主线程中执行
						handler.post(new Runnable() {

							@Override
							public void run() {
								closeLoadingDialog();
								mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL, getCodeRequestBean,
										NewBaseResponseBean.class, CashOutActivity.this, null);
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
	 * Drives the code button label: each tick disables the button and shows the whole seconds
	 * left, and finishing restores the label and makes the button clickable again.
	 */
	class CashOutCountDownTimer extends CountDownTimer {

		public CashOutCountDownTimer(long millisInFuture, long countDownInterval) {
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
			// Integer division truncates, so 59950 ms left becomes 59 and the label reads "59秒".
			String remainTime = millisUntilFinished / 1000 + "秒";
			getAuthCodeView.setText(remainTime);
		}
	}

}
