/*
 * Loads one book's details by buuid, fills the cover, name, author and summary, and records the
 * visit in the browse cache. isLocked decides both whether the unlock button shows and whether
 * tapping it does anything, judging from the free, buy and vip flags and the paytip. Unlocking
 * needs a logged-in user and passes the paytip and at most one of sharetip or buytip to
 * GujiPayActivity. A PaySuccessEvent sends a fresh request, whose response reruns the same
 * fill-in, browse-cache insert included.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.responsebean.GujiDetailResponseBean;
import com.lannevo.zyzk.model.BrowseCache;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 古籍详情：封面、书名、作者、简介；开始阅读、目录，锁定的书可去解锁。
 * 调用方传古籍uuid（buuid），可带书名（name）作标题。
 */
public class GujiDetailActivity extends BaseActivity implements View.OnClickListener {
	private String bUuid;
	private String bookName;
	private GujiDetailResponseBean.GujiDetailInternalResponseBean detail;

	private ImageView coverView;
	private TextView nameView;
	private TextView authorView;
	private TextView summaryView;
	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bUuid = getIntent().getStringExtra("buuid");
		bookName = getIntent().getStringExtra("name");
		// With no name extra the title falls back to a string resource; the response may replace
		// it later.
		setContentView(R.layout.layout_guji_detail, TextUtils.isEmpty(bookName) ? getString(R.string.l2d_guji_detail_title) : bookName);
		coverView = (ImageView) findViewById(R.id.iv_book);
		nameView = (TextView) findViewById(R.id.tv_book_name);
		authorView = (TextView) findViewById(R.id.tv_author);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		payButton = (Button) findViewById(R.id.bt_pay);
		findViewById(R.id.bt_read).setOnClickListener(this);
		findViewById(R.id.bt_mulu).setOnClickListener(this);
		payButton.setOnClickListener(this);
		loadDetail();
	}

	private void loadDetail() {
		mHttpExecutor.executeGetRequest(ApiUrls.GUJI_DETAIL + "?buuid=" + bUuid, GujiDetailResponseBean.class, this, null);
	}

	public void onEventMainThread(GujiDetailResponseBean bean) {
		// Only responses posted for this activity class are handled; a failed status or null data
		// leaves the screen and detail unchanged.
		if (bean == null || bean.requestParams.posterClass != GujiDetailActivity.class) {
			return;
		}
		if (bean.status != 0 || bean.data == null) {
			return;
		}
		detail = bean.data;
		if (!TextUtils.isEmpty(detail.name)) {
			// A non-empty server name overrides the extra; otherwise the extra, which may be null,
			// is kept.
			bookName = detail.name;
			setTitle(bookName);
		}
		nameView.setText(bookName);
		authorView.setText(detail.author);
		summaryView.setText(detail.summary);
		// The cover is fetched from the image endpoint by its realpath id with fixed width and
		// height, which concatenate as "100.0".
		mFinalBitmap.display(coverView, ApiUrls.IMAGE_URL + "?id=" + detail.realpath + "&s=0&w=" + 100.0f + "&h=" + 100.0f, new BitmapDisplayConfig());
		// Recomputed on each response, so the reload after a successful unlock hides the button.
		payButton.setVisibility(isLocked() ? View.VISIBLE : View.GONE);

		// 记入最近浏览（类型 1 古籍）
		BrowseCache cache = new BrowseCache();
		cache.name = bookName;
		cache.time = System.currentTimeMillis();
		cache.uuid = bUuid;
		cache.type = 1;
		// This runs on every successful response, including the reload after a PaySuccessEvent.
		DataCacheManager.getInstance(getApplicationContext()).insert(cache, BrowseCache.class, false);
	}

	/**
	 * 不免费、未购买、不是会员，且有会员解锁提示时算锁定
	 */
	private boolean isLocked() {
		// Until the detail arrives, detail is null and the book counts as unlocked. Example: free
		// false, buy false, a non-vip user and a non-empty paytip puuid means locked; the same
		// case with an empty puuid means not locked, so the button stays hidden.
		if (detail == null || detail.free || detail.buy) {
			return false;
		}
		if (VisitApp.currentUser != null && VisitApp.currentUser.isIsvip()) {
			return false;
		}
		return detail.paytip != null && !TextUtils.isEmpty(detail.paytip.puuid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_read: {
			Intent intent = new Intent(this, GujiReaderActivity.class);
			intent.putExtra("buuid", bUuid);
			intent.putExtra("bname", bookName);
			startActivity(intent);
			break;
		}
		case R.id.bt_mulu: {
			Intent intent = new Intent(this, GujiCatalogueActivity.class);
			intent.putExtra("buuid", bUuid);
			intent.putExtra("bname", bookName);
			startActivity(intent);
			break;
		}
		case R.id.bt_pay:
			// The same check guards the click, so a visible button does nothing once the book
			// counts as unlocked.
			if (!isLocked()) {
				break;
			}
			if (VisitApp.currentUser == null) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			// 与阅读页相同：分享解锁优先，没有时才带单本购买
			Intent intent = new Intent(this, GujiPayActivity.class);
			intent.putExtra("paytip", detail.paytip);
			intent.putExtra("name", bookName);
			intent.putExtra("buuid", bUuid);
			if (null != detail.sharetip && !TextUtils.isEmpty(detail.sharetip.puuid)) {
				intent.putExtra("sharetip", detail.sharetip);
			} else if (null != detail.buytip && !TextUtils.isEmpty(detail.buytip.puuid)) {
				intent.putExtra("buytip", detail.buytip);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 解锁成功后重新取详情
	 */
	public void onEventMainThread(PaySuccessEvent event) {
		// Any PaySuccessEvent triggers a reload, not only one for this book.
		loadDetail();
	}
}
