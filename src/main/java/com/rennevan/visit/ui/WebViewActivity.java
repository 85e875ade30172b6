package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.ui.WalletMainActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ShareUtils;
import com.rennevan.visit.util.UrlParser;

/**
 * 外部网页
 * 
 * @类名 WebViewActivity.java
 */
public class WebViewActivity extends BaseActivity {
	/**
	 * Stored as ivReload's tag: TAG_LOADING makes the button stop the load, and TAG_LOADED makes
	 * it reload.
	 */
	public static final int TAG_LOADING = 1;
	public static final int TAG_LOADED = 2;
	
	private String mUrl, mTitle;
	private WebView mWebView;
	ProgressBar progressBar;
	private boolean isShow;
	
	ImageView ivBackward,ivForward,ivReload;
	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A non-blank title extra always wins; without one, a page titled "Help" sets the
			// screen title to "Help".
			setTitle(!CommonUtils.isBlankString(mTitle) ? mTitle : title);
		}
	};

	private WebAppBridge mWebApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview, "");
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		initViews();
		initWebView();
		addListener();
	}
	
	private void addListener(){
		ivBackward.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {  
		            mWebView.goBack();  
		        }
				checkNavigationBtnEnabled();
			}
		});
		
		ivForward.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {  
		            mWebView.goForward();  
		        }
				checkNavigationBtnEnabled();
			}
		});
		
		ivReload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tag is set in initViews before any click is possible, so unboxing it for the
				// comparisons finds a value.
				Integer tag = (Integer)ivReload.getTag();
				if(tag == TAG_LOADING)
					mWebView.stopLoading();
				else if(tag == TAG_LOADED)
					mWebView.reload();
			}
		});
	}
	
	private void checkNavigationBtnEnabled(){
		if (mWebView.canGoBack()) {  
            ivBackward.setEnabled(true);  
        }else{
        	ivBackward.setEnabled(false);  
        }
		if (mWebView.canGoForward()) {  
            ivForward.setEnabled(true);  
        }else{
        	ivForward.setEnabled(false);  
        }
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.mProgress);
		mWebView =  (WebView)findViewById(R.id.my_webwiew);
		// Starts at 25 percent scale; the wide viewport and zoom settings let the user zoom in
		// from there.
		mWebView.setInitialScale(25);
		mWebView.getSettings().setSupportZoom(true);// 支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// 处理加载进度和标题
		mWebView.setWebChromeClient(wvcc);
		
		ivBackward =  (ImageView)findViewById(R.id.ivBackward);
		ivForward = (ImageView)findViewById(R.id.ivForward);
		ivReload = (ImageView)findViewById(R.id.ivReload);
		// Starts in the loading state with the close icon, because initWebView issues a load right
		// away.
		ivReload.setTag(TAG_LOADING);
		ivReload.setImageResource(R.drawable.selector_webview_close);
	}

	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebApp  = new WebAppBridge();
		// Page JavaScript reaches the bridge as window.Android, and only its @JavascriptInterface
		// methods can be called from the page.
		mWebView.addJavascriptInterface(mWebApp, "Android");		
		mWebView.loadUrl(mUrl);
		mWebView.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// Takes focus on touch so page inputs can receive keys; returning false still
				// leaves the event to the WebView.
				mWebView.requestFocus();
				return false;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the progress bar, refreshes back and forward enabling, and switches the
				// button to reload; onPageStarted reverses each of these.
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
				checkNavigationBtnEnabled();
				ivReload.setTag(TAG_LOADED);
				ivReload.setImageResource(R.drawable.selector_webview_reload);
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
				checkNavigationBtnEnabled();
				ivReload.setTag(TAG_LOADING);
				ivReload.setImageResource(R.drawable.selector_webview_close);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the zyccb scheme is intercepted. An unparsed link or an unknown authority
				// falls through to the default, which lets the WebView load it.
				if (url.startsWith("zyccb://")) {
					UrlParser.ParsedUrl parsed = UrlParser.parseUrl(url);
					if (parsed != null && parsed.params != null) {
						// Both share and cashreward hand the link's title, content and url
						// parameters to ShareUtils.share and keep the WebView on the current page.
						if ("share".equals(parsed.authority) || "cashreward".equals(parsed.authority)) {
							String title = parsed.params.get("title");
							String content = parsed.params.get("content");
							String shareUrl = parsed.params.get("url");
							ShareUtils.share(WebViewActivity.this, title, content, "e31bd00077dc7f12b1bca631699636db", shareUrl, null);
							return true;
						} else if ("vipcenter".equals(parsed.authority)) {
							Intent intent = new Intent();
							intent.setClass(WebViewActivity.this, VipCenterActivity.class);
							startActivity(intent);
							return true;
						} else if ("cashdetail".equals(parsed.authority)) {
							Intent intent = new Intent();
							// Without a logged-in user the link opens the login screen instead of
							// the wallet.
							if (VisitApp.currentUser == null) {
								intent.setClass(WebViewActivity.this, LoginActivity.class);
							} else {
								intent.setClass(WebViewActivity.this, WalletMainActivity.class);
							}
							startActivity(intent);
							return true;
						}
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(isShow && keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		// Back walks the page history first and leaves the activity only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
	        mWebView.goBack();  
	        return true;  
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is removed from its parent before destroy is called, as destroy expects.
			// The following steps stop loading, turn off JavaScript and clear state, and any error
			// thrown by destroy is ignored.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {
			}
		}

		super.onDestroy();
	}
	
	class WebAppBridge implements Marker {
		@JavascriptInterface
		public void runAndroidMethod(String str) {
		}
	}
}
