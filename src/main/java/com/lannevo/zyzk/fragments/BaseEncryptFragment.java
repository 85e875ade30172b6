/*
 * Fetches an encrypted payload and decrypts it through a chain of three requests, then hands the
 * plain result to a callback. postEncryptedRequest stores the callback and result type and POSTs;
 * the EncryptResponseBean reply keeps data.encrpt and asks for the AES key. That reply keeps the
 * wrapped key and asks for the private key. The last handler RSA-decrypts the wrapped key in an
 * AsyncTask, AES-decrypts the stored payload with it, and delivers the result on the main thread.
 * The fields link the steps, so each handler depends on the previous ones having already stored
 * their values.
 */
package com.lannevo.zyzk.fragments;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import common.http.api.config.ApiUrls;
import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;
import app.json.core.JsonSerializer;

import com.lannevo.zyzk.http.responsebean.AesKeyResponseBean;
import com.lannevo.zyzk.http.responsebean.EncryptResponseBean;
import com.lannevo.zyzk.http.responsebean.PrivateKeyResponseBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.NewBaseRequestBean;
import com.rennevan.visit.util.AesUtils;

import java.io.File;

import org.bouncycastle.util.encoders.Base64;

public class BaseEncryptFragment<T> extends BaseFragment {
	/**
	 * Holds data.encrpt from the first reply: the ciphertext that is AES-decrypted in the last
	 * step.
	 */
	private String encryptedKey;
	/**
	 * Base64 text of the AES key in RSA-encrypted form, taken from the second reply.
	 */
	private String wrappedAesKey;
	private Handler handler = new Handler();
	private ConfigOption requestOption = new ConfigOption();
	private ResultCallback<T> callback;
	private Class<T> resultType;
	private boolean returnString;

	/**
	 * Both overloads are empty by default. Which one is called depends on returnString, so a
	 * subclass overrides the overload that matches how it posted.
	 */
	public abstract class ResultCallback<T> {
		public void onResult(T result) {
		}

		public void onResult(String result) {
		}
	}

	public void onEventMainThread(EncryptResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == getClass()) {
			if (responseBean.status != 0) {
				return;
			}
			EncryptResponseBean.EncryptInternalResponseBean data = responseBean.data;
			if (data == null) {
				return;
			}
			encryptedKey = data.encrpt;
			// An empty or null payload ends the chain, and the callback is never reached.
			if (!TextUtils.isEmpty(encryptedKey)) {
				requestAesKey();
			}
		}
	};

	private void requestAesKey() {
		// The same ConfigOption instance is shared by all three requests, and each one turns off
		// the error tip.
		requestOption.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(
				ApiUrls.AES_KEY_URL, AesKeyResponseBean.class, this,
				requestOption);
	}

	private void requestPrivateKey() {
		requestOption.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(
				ApiUrls.PRIVATE_KEY_URL, PrivateKeyResponseBean.class, this,
				requestOption);
	}

	public void postEncryptedRequest(String url, NewBaseRequestBean data,
			ResultCallback<T> callback, Class<T> resultType, boolean returnType) {
		this.resultType = resultType;
		this.callback = callback;
		requestOption.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executePostRequest(url, data,
				EncryptResponseBean.class, this, requestOption);
		this.returnString = returnType;
	}

	public void onEventMainThread(AesKeyResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == getClass()) {
			if (responseBean.status != 0) {
				return;
			}
			String data = responseBean.data;
			if (data == null) {
				return;
			}
			wrappedAesKey = data;
			requestPrivateKey();
		}
	};

	public void onEventMainThread(PrivateKeyResponseBean responseBean) {
		if (responseBean != null
				&& responseBean.requestParams.posterClass == getClass()) {
			if (responseBean.status != 0) {
				return;
			}
			String data = responseBean.data;
			if (data == null) {
				return;
			}
			// The key text is normalised before parsing: CRLF becomes LF, and the markers "[a]"
			// and "[A]" become "z" and "Z".
			final String privateKey = data.replace("\r\n", "\n")
					.replace("[a]", "z").replace("[A]", "Z");
			// The activity is read on the main thread before the background task starts. When it
			// is detached the value is null, and key-file generation is skipped.
			final File keyDir = getActivity() != null ? getActivity()
					.getFilesDir() : null;

			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				@Override
				protected void onPostExecute(String result) {
					// Loading is hidden on every finish. A null or empty result, including one
					// from a caught exception, skips the callback.
					hideLoading();
					if (!TextUtils.isEmpty(result)) {
						// resultType must be non-null even when the raw string is wanted.
						if (callback != null && resultType != null) {
							if (!returnString) {
								JsonSerializer serializer = new JsonSerializer();
								callback.onResult(serializer.fromJson(result,
										resultType));
							} else {
								callback.onResult(result);
							}

						}
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					hideLoading();
				}

				@Override
				protected String doInBackground(String... params) {
					RsaCodec codec = RsaCodecProvider.getCodec();
					try {
						if (keyDir != null) {
							File publicKeyFile = new File(keyDir,
									"public_moa.pem");
							File privateKeyFile = new File(keyDir,
									"private_moa.pem");
							codec.generateKeyFiles(publicKeyFile,
									privateKeyFile);
						}
						RsaPublicKey rsaPrivateKey = codec
								.loadPrivateKey(privateKey);
						// The wrapped key is Base64-decoded and then RSA-decrypted. The bytes that
						// come out, read as a String, become the AES key for decryptBase64.
						byte[] aesByte = Base64.decode(wrappedAesKey.getBytes());
						byte[] decryptAesByte = codec.decrypt(aesByte,
								rsaPrivateKey);
						String originalData = AesUtils.decryptBase64(encryptedKey,
								new String(decryptAesByte));
						return originalData;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			};
			task.execute();
		}
	};

}
