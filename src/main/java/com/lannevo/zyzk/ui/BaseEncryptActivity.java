/*
 * Base for screens whose server data arrives encrypted and must be decrypted through three chained
 * requests before a callback gets it. getEncrypted or postEncrypted stores the callback, target
 * type and raw flag, then sends the request. The EncryptResponseBean handler keeps the ciphertext
 * and asks for the wrapped AES key. The AesKeyResponseBean handler keeps that key and asks for the
 * RSA key. The PrivateKeyResponseBean handler decrypts on a background task and then, on the main
 * thread, parses the JSON into resultClass or passes the raw string. The callback state has one
 * slot, so a second call before the chain ends replaces the first call's callback, type and flag.
 */
package com.lannevo.zyzk.ui;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;
import app.crypto.rsa.RsaCodec;
import app.crypto.rsa.RsaCodecProvider;
import app.crypto.rsa.RsaPublicKey;

import com.lannevo.zyzk.http.responsebean.AesKeyResponseBean;
import com.lannevo.zyzk.http.responsebean.EncryptResponseBean;
import com.lannevo.zyzk.http.responsebean.EncryptResponseBean.EncryptInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.PrivateKeyResponseBean;
import com.rennevan.visit.http.NewBaseRequestBean;
import com.rennevan.visit.util.AesUtils;

import java.io.File;

import org.bouncycastle.util.encoders.Base64;

public class BaseEncryptActivity<T> extends BasePayActivity {

	/**
	 * Ciphertext from the first step, read in doInBackground.
	 */
	private String encryptedContent;

	private Handler mHandler = new Handler();

	/**
	 * Base64 text of the RSA-encrypted AES key from the second step.
	 */
	private String encodedAesKey;

	public void onEventMainThread(final EncryptResponseBean response) {
		// this.getClass() is the runtime subclass, so replies posted by a subclass screen match
		// here.
		if (response != null && response.requestParams.posterClass == this.getClass()) {
			if (response.status != 0)
				return;
			EncryptInternalResponseBean data = response.data;
			if (data == null)
				return;
			encryptedContent = data.encrpt;
			// An empty or null ciphertext ends the chain, and no callback runs.
			if (!TextUtils.isEmpty(encryptedContent)) {
				fetchAesKey();
			}
		}
	}

	private void fetchPrivateKey() {
		mHttpExecutor.executeGetRequest(ApiUrls.PRIVATE_KEY_URL, PrivateKeyResponseBean.class, this, null);
	}

	private boolean rawResult;

	/**
	 * Replaced on each getEncrypted or postEncrypted call and read only in onPostExecute at the
	 * end of the chain.
	 */
	private ResultCallback<T> callback;

	private Class<T> resultClass;

	/**
	 * Both methods default to doing nothing, so a caller overrides only the one that matches its
	 * rawResult choice.
	 */
	public abstract class ResultCallback<T> {
		public void onResult(T data) {
		}

		public void onRawResult(String result) {
		}
	}

	/**
	 * A GET request whose decrypted result is parsed from JSON, with rawResult set to false.
	 */
	public void requestEncrypted(String url, ResultCallback<T> callback, Class<T> clazz) {
		getEncrypted(url, callback, clazz, false);
	}

	public void getEncrypted(String url, ResultCallback<T> callback, Class<T> clazz, boolean rawResult) {
		resultClass = clazz;
		this.callback = callback;
		mHttpExecutor.executeGetRequest(url, EncryptResponseBean.class, this, null);
		this.rawResult = rawResult;
	}

	public void postEncrypted(String url, NewBaseRequestBean request, ResultCallback<T> callback, Class<T> clazz,
			boolean rawResult) {
		resultClass = clazz;
		this.callback = callback;
		mHttpExecutor.executePostRequest(url, request, EncryptResponseBean.class, this, null);
		this.rawResult = rawResult;
	}

	public void onEventMainThread(final AesKeyResponseBean response) {
		if (response != null && response.requestParams.posterClass == this.getClass()) {
			if (response.status != 0)
				return;
			String data = response.data;
			// A null key ends the chain without a callback.
			if (data == null)
				return;
			encodedAesKey = data;
			fetchPrivateKey();
		}
	}

	private void fetchAesKey() {
		mHttpExecutor.executeGetRequest(ApiUrls.AES_KEY_URL, AesKeyResponseBean.class, this, null);
	}

	public void onEventMainThread(PrivateKeyResponseBean response) {
		if (response != null && response.requestParams.posterClass == this.getClass()) {
			if (response.status != 0)
				return;
			String data = response.data;
			if (data == null)
				return;
			// Normalizes CRLF to LF and turns the bracketed markers into letters before loading
			// the key; for example "[A]" becomes "Z".
			final String key = data.replace("\r\n", "\n").replace("[a]", "z").replace("[A]", "Z");
			// Closed again in onPostExecute, or in onCancelled if the task is cancelled.
			showLoadingDialog();
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPostExecute(String result) {
					closeLoadingDialog();
					// A null result, which doInBackground returns on any exception, skips the
					// callback, so failures reach the caller silently.
					if (!TextUtils.isEmpty(result)) {
						if (callback != null && resultClass != null) {
							if (!rawResult) {
								Gson serializer = new Gson();
								callback.onResult(serializer.fromJson(result, resultClass));
							} else {
								callback.onRawResult(result);
							}
						}
					}
					super.onPostExecute(result);

				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					closeLoadingDialog();
				}

				@Override
				protected String doInBackground(String... params) {
					RsaCodec rsaCodec = RsaCodecProvider.getCodec();
					try {
						// Writes a key pair to two files at the root of external storage on each
						// run; the decryption below uses the downloaded key, not these files.
						rsaCodec.generateKeyFiles(new File(Environment.getExternalStorageDirectory() + "/public_moa.pem"), new File(
								Environment.getExternalStorageDirectory() + "/private_moa.pem"));
						RsaPublicKey publicKey = rsaCodec.loadPrivateKey(key);
						// The wrapped key is Base64-decoded and RSA-decrypted, and its bytes
						// become the AES key string used to decrypt the Base64 ciphertext.
						byte[] decryptedKey = rsaCodec.decrypt(Base64.decode(encodedAesKey.getBytes()), publicKey);
						return AesUtils.decryptBase64(encryptedContent, new String(decryptedKey));
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

			}.execute();

		}
	}
}
