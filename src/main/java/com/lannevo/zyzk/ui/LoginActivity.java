/*
 * Runs the sign-in screen with three routes that end in the same token and user-info caching:
 * phone plus password, phone plus SMS code, and WeChat authorization. Each step is an asynchronous
 * request whose typed response arrives on one of the onEventMainThread overloads. Each overload
 * drops responses whose posterClass is another screen, then starts the next request. Before any
 * login post, a server public key is fetched and the secret is RSA-encrypted on a worker thread,
 * then the post is handed back to the main thread through handler. A successful user-info fetch
 * posts LoginSuccessEvent, which closes this activity.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;
import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.WxLoginCodeEvent;
import com.lannevo.zyzk.http.responsebean.WxOpenIdResponseBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.AppIdModel;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.requestBean.CodeCheckRequestBean;
import com.rennevan.visit.http.requestBean.GetCodeRequestBean;
import com.rennevan.visit.http.requestBean.LoginRequestBean;
import com.rennevan.visit.http.requestBean.WxLoginRequestBean;
import com.rennevan.visit.http.responseBean.CodePubKeyResponseBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PubKeyResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.http.responseBean.WxPubKeyResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.PasswordResetActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private LinearLayout loginLayout;
	private LinearLayout yzmLoginLayout;
	private Button loginTab;
	private Button loginButton;
	private Button yzmLoginTab;
	private Button yzmLoginButton;
	private EditText accountEdit;
	private EditText pwdEdit;
	private EditText phoneEdit;
	private EditText authCodeEdit;
	private TextView forgetPwdTip;
	private TextView getAuthCodeText;
	/**
	 * tabArrowLeft also serves as the mode flag: when it is VISIBLE, the PubKeyResponseBean
	 * handler treats the login as SMS-code login; the two tab clicks flip it opposite to
	 * tabArrowRight.
	 */
	private ImageView tabArrowLeft, tabArrowRight;
	private ImageView underlineRight;
	/**
	 * account and password are captured only when login_bt is clicked; account is later written as
	 * the cached mobile after any successful login, whichever route was used.
	 */
	private String account;
	private String password;
	/**
	 * Set from the login response and reused when the fuller UserInfo replaces the partial one
	 * after the user-info request.
	 */
	private String token;
	/**
	 * Built during construction on the main thread, so Runnables posted from the RSA worker
	 * threads run on the main thread, where dialogs and the HTTP executor are used.
	 */
	private Handler handler = new Handler();

	private void initViews() {
		agreementText = (TextView) findViewById(R.id.tv_xieyi);
		SpannableString sp = new SpannableString(agreementText.getText());
		// Colors the agreement text orange from index 5 to its end, so the first five characters
		// keep their color; the text needs at least five characters or setSpan throws.
		sp.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.orange)), 5,
				agreementText.getText().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(sp);
		agreementText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this,
						WebViewActivity.class);

				intent.putExtra("url", ApiUrls.USER_AGREEMENT_URL);
				startActivity(intent);
			}

		});
		findViewById(R.id.weixin_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the WeChat app for user-info authorization; the returned code comes back as
				// a WxLoginCodeEvent. wxApi is assigned in onCreate after initViews, which works
				// because it is read only at click time.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "zyccb_auth";
				wxApi.sendReq(req);
			}
		});
		tabArrowLeft = (ImageView) findViewById(R.id.showImg1);
		tabArrowRight = (ImageView) findViewById(R.id.showImg2);
		tabArrowRight.setVisibility(View.INVISIBLE);
		underlineRight = (ImageView) findViewById(R.id.regist_underimg_right);
		accountEdit = (EditText) findViewById(R.id.login_account_edit);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
		phoneEdit = (EditText) findViewById(R.id.yzm_phone);
		phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Swaps the right-hand underline drawable to its pressed look while the phone
				// field has focus.
				underlineRight
						.setBackgroundResource(arg1 ? R.drawable.input_right_press
								: R.drawable.input_right_normal);
			}
		});
		authCodeEdit = (EditText) findViewById(R.id.regist_auth_code);
		forgetPwdTip = (TextView) findViewById(R.id.login_forget_tip);
		getAuthCodeText = (TextView) findViewById(R.id.regist_getauth_code);
		loginTab = (Button) findViewById(R.id.login_tab);
		yzmLoginTab = (Button) findViewById(R.id.yzm_login_tab);
		loginButton = (Button) findViewById(R.id.login_bt);
		yzmLoginButton = (Button) findViewById(R.id.yzm_login_bt);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		yzmLoginLayout = (LinearLayout) findViewById(R.id.yzm_login_layout);

		loginTab.setOnClickListener(this);
		yzmLoginTab.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		yzmLoginButton.setOnClickListener(this);
		forgetPwdTip.setOnClickListener(this);
		getAuthCodeText.setOnClickListener(this);
		// One 60-second countdown ticking each second, started only after the server confirms the
		// code was sent.
		countDownTimer = new CodeCountDownTimer(60000, 1000);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		// The register link stays hidden until the password tab is chosen; clicking it opens
		// RegistMainActivity.
		title_right_tv.setText("注册");
		title_right_tv.setVisibility(android.view.View.GONE);
		title_right_tv.setOnClickListener(this);
		findViewById(R.id.tv_return).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.onBackPressed();

			}
		});
	}

	/**
	 * Disables the get-code link during the countdown and shows whole seconds left; integer
	 * division truncates, so 42,700 ms remaining shows as "42秒".
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Shows the resend label and makes the link clickable again so a new code can be
			// requested.
			getAuthCodeText.setText("重新发送");
			getAuthCodeText.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getAuthCodeText.setClickable(false);
			getAuthCodeText.setText(millisUntilFinished / 1000 + "秒");

		}
	}

	private CodeCountDownTimer countDownTimer;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Password tab: shows the register link and password layout, and hides tabArrowLeft so the
		// shared key handler picks password mode.
		if (id == R.id.login_tab) {
			title_right_tv.setVisibility(android.view.View.VISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
			yzmLoginLayout.setVisibility(View.GONE);

			loginTab.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			yzmLoginTab.setTextColor(mContext.getResources().getColor(
					R.color.text_title_sub));

			tabArrowRight.setVisibility(View.VISIBLE);
			tabArrowLeft.setVisibility(View.INVISIBLE);
		} else if (id == R.id.yzm_login_tab) {
			title_right_tv.setVisibility(android.view.View.GONE);
			loginLayout.setVisibility(View.GONE);
			yzmLoginLayout.setVisibility(View.VISIBLE);

			loginTab.setTextColor(mContext.getResources().getColor(
					R.color.text_title_sub));
			yzmLoginTab.setTextColor(mContext.getResources().getColor(
					R.color.orange));

			tabArrowRight.setVisibility(View.INVISIBLE);
			tabArrowLeft.setVisibility(View.VISIBLE);
		} else if (id == R.id.login_bt) {
			account = accountEdit.getText().toString();
			password = pwdEdit.getText().toString();

			// Validation runs before any request; on failure only a toast is shown and nothing is
			// sent.
			if (!CommonUtils.isValidPhone(account)) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtils.showToast(getApplicationContext(), "密码不能为空");
				return;
			}
			// Only the key is fetched here; the PubKeyResponseBean handler encrypts the password
			// and posts to LOGIN_URL.
			mHttpExecutor.executeGetRequest(ApiUrls.PUB_KEY_URL, PubKeyResponseBean.class, // 获取公钥
					this, null);

		} else if (id == R.id.yzm_login_bt) {
			if (!CommonUtils.isValidPhone(phoneEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "验证码不能为空");
				return;
			}
			// The code is checked first with uid set to the phone and val to the code; on status 0
			// the NewBaseResponseBean handler fetches the key, and the same code is then sent
			// again as the encrypted pwd.
			CodeCheckRequestBean requestBean = new CodeCheckRequestBean();
			requestBean.uid = phoneEdit.getText().toString();
			requestBean.val = authCodeEdit.getText().toString();
			mHttpExecutor.executePostRequest(ApiUrls.CODE_CHECK_URL, requestBean,
					NewBaseResponseBean.class, this, null);

		} else if (id == R.id.login_forget_tip) {
			startActivity(new Intent(this, PasswordResetActivity.class));

		} else if (id == R.id.regist_getauth_code) {
			if (!CommonUtils.isValidPhone(phoneEdit.getText().toString())) {
				ToastUtils.showToast(getApplicationContext(), "请输入合法手机号");
				return;
			}
			// The key request carries the AppIdModel, serialized by Gson and Base64-encoded, in
			// the detail query parameter.
			AppIdModel app = new AppIdModel();
			String app_str = new Gson().toJson(app);
			String paramVal = Base64.encodeToString(app_str.getBytes(),
					Base64.DEFAULT);
			mHttpExecutor.executeGetRequest(ApiUrls.CODE_PUB_KEY_URL + "?detail=" + paramVal, //
					CodePubKeyResponseBean.class, this, null);

		} else if (id == R.id.title_right_tv) {
			startActivity(new Intent(this, RegistMainActivity.class));

		}
	}

	// 验证码发送和验证
	public void onEventMainThread(NewBaseResponseBean res) {
		// GET_CODE_URL and CODE_CHECK_URL replies both arrive as NewBaseResponseBean, so the
		// request URL picks the next step; any nonzero status ends silently with no toast.
		RequestParams params = res.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}
		if (res.status != 0)
			return;
		// Only a confirmed send starts the countdown, so a failed send leaves the link clickable.
		if (res.requestParams.url.equals(ApiUrls.GET_CODE_URL)) {
			ToastUtils.showToast(getApplicationContext(), "验证码已经发送");
			// 计时器开始
			countDownTimer.start();
		}
		// A passed code check continues with the same key fetch the password button uses.
		if (res.requestParams.url.equals(ApiUrls.CODE_CHECK_URL)) {
			// 执行登录
			mHttpExecutor.executeGetRequest(ApiUrls.PUB_KEY_URL, PubKeyResponseBean.class, // 获取公钥
					this, null);
		}

	}

	// 获取验证码公钥后发送验证码
	public void onEventMainThread(CodePubKeyResponseBean res) {
		RequestParams params = res.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}
		String pubKey = res.data;
		if (TextUtils.isEmpty(pubKey))
			return;
		// 还原服务端转义过的公钥字符
		pubKey = pubKey.replace("\r\n", "\n");
		// For example "ab[a]c[A]" becomes "abzcZ"; the empty check that follows guards the
		// restored key before encryption.
		pubKey = pubKey.replace("[a]", "z");
		pubKey = pubKey.replace("[A]", "Z");

		if (TextUtils.isEmpty(pubKey))
			return;

		final String keyText = pubKey;
		showLoadingDialog();
		// The plain text is {"platform":"ZYCCB","mobile":"<phone>","ts":"<epoch ms>"}, with the
		// timestamp quoted as a string; the phone is read here on the main thread before the
		// worker starts.
		final String plainText = String.format(
				"{\"platform\":\"%s\",\"mobile\":\"%s\",\"ts\":\"%d\"}",
				"ZYCCB", phoneEdit.getText().toString(),
				System.currentTimeMillis());
		try {
			// RSA work runs off the main thread; the loading dialog shown above is closed only
			// from the posted Runnable.
			new Thread(new Runnable() {

				@Override
				public void run() {
					RsaCodec rsa = RsaCodecProvider.getCodec();
					try {
						// Writes public_moa.pem and private_moa.pem to the external storage root
						// before loading the server key; an exception anywhere in this block is
						// printed and no request is sent.
						rsa.generateKeyFiles(new File(Environment
								.getExternalStorageDirectory()
								+ "/public_moa.pem"), new File(Environment
								.getExternalStorageDirectory()
								+ "/private_moa.pem"));
						RsaPublicKey takePublicKey = rsa.loadPublicKey(keyText);

						byte[] data = rsa.encrypt(plainText.getBytes(),
								takePublicKey);
						// The Base64 text of the ciphertext becomes the detail field of the
						// get-code request.
						String pwd = new String(org.bouncycastle.util.encoders.Base64.encode(data));
						final GetCodeRequestBean request = new GetCodeRequestBean();
						request.detail = pwd;
						// Back on the main thread the dialog closes and GET_CODE_URL is posted;
						// its reply lands in the NewBaseResponseBean handler, which starts the
						// countdown.
						handler.post(new Runnable() {

							@Override
							public void run() {

								closeLoadingDialog();

								mHttpExecutor.executePostRequest(ApiUrls.GET_CODE_URL,
										request, NewBaseResponseBean.class,
										LoginActivity.this, null);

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

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_login_new);
		initViews();
		// Creates the WeChat API and registers the app id so the SendAuth request in initViews can
		// be sent.
		wxApi = WXAPIFactory.createWXAPI(this, CaptureConfig.wechatAppId, true);
		wxApi.registerApp(CaptureConfig.wechatAppId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {
		// Status 2 on PUB_KEY_URL shows a login-failed toast; the password, code and WeChat routes
		// all use that URL for their key. Statuses 0 and 1 do nothing here, and every event is
		// still passed to the base class.
		RequestParams params = event.requestParams;
		if (params.posterClass != LoginActivity.class)
			return;
		int status = event.requestStatus;
		switch (status) {
		case 0:

			break;
		case 1:

			break;
		case 2:
			if (params.url.equals(ApiUrls.PUB_KEY_URL)) {
				ToastUtils.showToast(this, "登录失败");
			}
			break;
		}
		super.onEventMainThread(event);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private IWXAPI wxApi;
	private TextView agreementText;

	// 微信登录
	public void onEventMainThread(final WxLoginCodeEvent event) {
		// The authorization code is exchanged for an openid; this event is not a request response,
		// so there is no posterClass check.
		final String code = event.code;
		mHttpExecutor.executeGetRequest(ApiUrls.WX_OPENID_URL + "?wxcode=" + code,
				WxOpenIdResponseBean.class, this, null);
	}

	// 微信登录
	public void onEventMainThread(final WxOpenIdResponseBean openId) {
		// An existing account (exist equal to 1) logs in at once; otherwise the dialog asks first
		// and logs in only on its OK button.
		if (openId == null) {
			return;
		}
		RequestParams params = openId.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}
		if (openId.status != 0) {
			return;
		}
		final WxOpenIdResponseBean.WxOpenIdInternalResponseBean wxOpenId = openId.data;
		if (wxOpenId == null) {
			return;
		}
		if (wxOpenId.exist == 1) {
			loginWithOpenId(wxOpenId.openid);
		} else {
			showNewAccountDialog(wxOpenId.openid);
		}

	}

	private void showNewAccountDialog(final String openId) {
		try {
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setTitleText("微信登录");
			dialog.setMessage("该第三方账户首次在中医传承宝使用继续登录将产生一个新的传承宝账号");
			dialog.setCancelButton(R.string.exit_dialog_cancel_btn,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// The OK button dismisses the dialog, then starts the openid login; cancel only
			// dismisses it.
			dialog.setOkButton("生成新账号", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					loginWithOpenId(openId);
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loginWithOpenId(final String msg) {
		// The openid travels in ConfigOption.msg so the key handler can read it back; the response
		// class, not the URL, separates this key fetch from the password one.
		final ConfigOption configOption = new ConfigOption();
		configOption.msg = msg;
		mHttpExecutor.executeGetRequest(ApiUrls.PUB_KEY_URL, WxPubKeyResponseBean.class,
				this, configOption);
	}

	// 微信获取公钥成功后
	public void onEventMainThread(final WxPubKeyResponseBean result) {
		final RequestParams params = result.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}
		final String pubKey = result.data;
		// Reads back the openid stored by loginWithOpenId.
		final String openId = (String) params.configOption.msg;
		showLoadingDialog();
		// Unlike the password route, pwd here is the literal "123456" rather than user input; sn
		// is VisitApp.deviceToken.
		final String plainText = String.format(
				"{\"pwd\":\"%s\",\"sn\":\"%s\"}", //
				"123456", VisitApp.deviceToken);
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RsaCodec rsa = RsaCodecProvider.getCodec();
					try {
						rsa.generateKeyFiles(new File(Environment
								.getExternalStorageDirectory()
								+ "/public_moa.pem"), new File(Environment
								.getExternalStorageDirectory()
								+ "/private_moa.pem"));
						RsaPublicKey takePublicKey = rsa.loadPublicKey(pubKey);

						byte[] data = rsa.encrypt(plainText.getBytes(),
								takePublicKey);
						String pwd = new String(org.bouncycastle.util.encoders.Base64.encode(data));
						String modelStr = Build.MODEL;
						String version = Build.VERSION.RELEASE;
						// Device description reads "<model>,android,<release>,android", for
						// example "X1,android,11,android"; the password and code logins build it
						// the same way.
						StringBuffer sb = new StringBuffer();
						sb.append(modelStr);
						sb.append(",");
						sb.append("android");
						sb.append(",");
						sb.append(version);
						sb.append(",");
						sb.append("android");
						final WxLoginRequestBean request = new WxLoginRequestBean();
						request.openid = openId;
						request.pwd = pwd;
						request.version = AppConfigUtil.getVersionName(LoginActivity.this);
						request.model = sb.toString();
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The WeChat login reply uses LoginResponseBean, so it joins the
								// same token-caching path as the other routes.
								mHttpExecutor.executePostRequest(
										ApiUrls.WX_LOGIN_URL,//
										request, LoginResponseBean.class,// 登录
										LoginActivity.this, null);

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

	// 获取公钥成功后
	public void onEventMainThread(PubKeyResponseBean result) {
		RequestParams params = result.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}
		final String pubKey = result.data;
		showLoadingDialog();
		// Mode is read at response time: with tabArrowLeft VISIBLE, the SMS code becomes pwd and
		// phoneEdit the mobile; otherwise the password and account captured at click time are
		// used.
		String pwdValue = tabArrowLeft.getVisibility() == View.VISIBLE ? authCodeEdit
				.getText().toString() : password;
		final String mobileValue = tabArrowLeft.getVisibility() == View.VISIBLE ? phoneEdit
				.getText().toString() : account;
		// For example, password "abc" gives {"pwd":"abc","sn":"<device token>"} before encryption.
		final String plainText = String.format(
				"{\"pwd\":\"%s\",\"sn\":\"%s\"}", //
				pwdValue, VisitApp.deviceToken);
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RsaCodec rsa = RsaCodecProvider.getCodec();
					try {
						rsa.generateKeyFiles(new File(Environment
								.getExternalStorageDirectory()
								+ "/public_moa.pem"), new File(Environment
								.getExternalStorageDirectory()
								+ "/private_moa.pem"));
						RsaPublicKey takePublicKey = rsa.loadPublicKey(pubKey);

						byte[] data = rsa.encrypt(plainText.getBytes(),
								takePublicKey);
						String pwd = new String(org.bouncycastle.util.encoders.Base64.encode(data));
						String modelStr = Build.MODEL;
						String version = Build.VERSION.RELEASE;
						StringBuffer sb = new StringBuffer();
						sb.append(modelStr);
						sb.append(",");
						sb.append("android");
						sb.append(",");
						sb.append(version);
						sb.append(",");
						sb.append("android");
						final LoginRequestBean request = new LoginRequestBean();
						request.mobile = mobileValue;
						request.pwd = pwd;
						request.version = AppConfigUtil.getVersionName(LoginActivity.this);
						request.model = sb.toString();
						handler.post(new Runnable() {

							@Override
							public void run() {
								String   url;
									// The same tabArrowLeft check is repeated on the main thread
									// to choose CODE_LOGIN_URL or LOGIN_URL.
									url =   tabArrowLeft.getVisibility() == View.VISIBLE ? ApiUrls.CODE_LOGIN_URL
											: ApiUrls.LOGIN_URL  ;; 
								mHttpExecutor.executePostRequest(
										url,//
										request, LoginResponseBean.class,// 登录
										LoginActivity.this, null);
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

	// 登录请求
	public void onEventMainThread(LoginResponseBean result) {
		RequestParams params = result.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}
		// A failed login shows the server's statusText when it has one, otherwise nothing.
		if (result.status != 0) {
			if (!TextUtils.isEmpty(result.statusText))
				ToastUtils.showToast(getApplicationContext(), result.statusText);
			return;
		}
		// Kept in the field so the user-info handler can store it again with the full profile.
		token = result.data.token;

		// Replaces any cached user with one holding the new token, uuid as both uid and uuid,
		// before the user-info request is made.
		DataCacheManager.getInstance(LoginActivity.this).clearTableDataCache(
				UserInfo.class);
		UserInfo u = new UserInfo();
		// 用户基本信息
		u.setToken(token);
		u.setUuid(result.data.uuid);
		u.setUid(result.data.uuid);
		DataCacheManager.getInstance(LoginActivity.this).saveUserInfo(u);
		// The reply goes to the UserInfoResponseBean handler, which finishes the login.
		mHttpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL, UserInfoResponseBean.class, // 获取用户信息
				this, null);
	}

	// 获取用户详细信息
	public void onEventMainThread(UserInfoResponseBean result) {
		if (result == null) {
			return;
		}
		RequestParams params = result.requestParams;
		if (params.posterClass != LoginActivity.class) {
			return;
		}

		if (result.status != 0) {
			return;
		}
		// The partial user saved after login is cleared again and replaced with the full profile
		// plus the stored token.
		UserInfoResponseBean.UserInfoInternBean userInfo = result.data;
		DataCacheManager.getInstance(LoginActivity.this).clearTableDataCache(
				UserInfo.class);
		UserInfo u = new UserInfo();
		// 用户基本信息
		u.setToken(token);
		u.setUid(userInfo.uuid);
		// account is only filled by the password button, so after code or WeChat login it holds
		// whatever was last typed there.
		u.setMobile(account);
		u.setIsvip(userInfo.isvip);
		u.setRealpath(userInfo.realpath);
		u.setName(userInfo.name);
		u.setUuid(userInfo.uuid);
		u.setSign(userInfo.sign);
		u.setIsbdmobile(userInfo.isbdmobile);

		DataCacheManager.getInstance(LoginActivity.this).saveUserInfo(u);
		// This activity also receives the event and finishes, and other subscribers learn of the
		// login.
		EventBus.getDefault().post(new LoginSuccessEvent());
	}

	public void onEventMainThread(LoginSuccessEvent event) {
		// Closes the screen once login has been cached.
		finish();
	}
}
