/*
 * Builds a membership page from a list of server-defined sections and runs a purchase dialog with
 * coupon support. The page response becomes one inflated block per section. Each section's ktype
 * selects which Gson type its raw JSON detail entries are parsed into, and which part of the block
 * becomes visible: a horizontal row, a grid or a text list. Choosing a price plan goes through
 * onBuy, which opens a VipPayDialog and then asks for the coupon count. Later events update that
 * count, bind a chosen coupon, and dismiss the dialog after payment. couponDialog is the state
 * shared by these handlers and stays null until the first onBuy by a logged-in user.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.VipPriceAdapter;
import com.lannevo.zyzk.adapter.VipPrivilegeAdapter;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean;
import com.lannevo.zyzk.http.responsebean.VipPageResponseBean;
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhekouCountResponseBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.VipPayDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

// 会员中心
@SuppressLint("CutPasteId")
public class VipCenterActivity extends BasePayActivity implements VipPriceAdapter.OnVipBuyListener {

	/**
	 * Parent for every section block. Blocks are appended in response order and are never removed
	 * here.
	 */
	private LinearLayout containerLayout;

	/**
	 * Application-wide image loader, used for the ad image and the book covers.
	 */
	private FinalBitmap bitmapLoader = VisitApp.getInstance().getBitmapUtils();
	/**
	 * Created in onBuy and null until then, which is why every later event handler checks it
	 * first.
	 */
	private VipPayDialog couponDialog;

	private void loadVipPage() {
		mHttpExecutor.executeGetRequest(ApiUrls.VIP_PAGE_URL, VipPageResponseBean.class, this, null);
	}

	private void findViews() {
		containerLayout = (LinearLayout) findViewById(R.id.container_ll);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vip_center, "会员中心");
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		findViews();
		// The page is requested once, after containerLayout is found, so the response handler can
		// append to it.
		loadVipPage();
	}

	public void onEventMainThread(VipPageResponseBean bean) {
		// Ignores page responses from requests posted by other classes or with a non-zero status.
		if (bean != null && bean.requestParams.posterClass == (VipCenterActivity.class)
				&& bean.status == 0) {
			if (bean.data != null && bean.data != null && !bean.data.isEmpty()) {

				// One Gson instance parses every section's detail entries, because detail holds
				// raw JsonObjects whose shape depends on ktype.
				Gson fromJson = new Gson();
				for (final VipPageResponseBean.VipPageInternalResponseBean item : bean.data) {
					View parentView = LayoutInflater.from(this).inflate(R.layout.layout_vip_item, null);

					ImageView tuijianImage = (ImageView) parentView.findViewById(R.id.iv_recommend_img);
					TextView tuijianTitle = (TextView) parentView.findViewById(R.id.tv_recommend_title);
					LinearLayout bookLayout = (LinearLayout) parentView.findViewById(R.id.container_book);
					tuijianTitle.setText(item.kname);
					// The ad image is shown, loaded and made clickable only when the ad has a
					// non-empty realpath.
					if (item.ad != null) {
						if (!TextUtils.isEmpty(item.ad.realpath)) {
							tuijianImage.setVisibility(View.VISIBLE);
							// The size parameters come from float literals, giving a URL such as
							// IMAGE_URL?id=<realpath>&s=0&w=100.0&h=100.0.
							String fullImgUrl = ApiUrls.IMAGE_URL + "?id=" + item.ad.realpath + "&s=0" + "&w=" + 100F
									+ "&h=" + 100F;
							bitmapLoader.display(tuijianImage, fullImgUrl, new BitmapDisplayConfig());
							tuijianImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// optype picks the navigation. G_DETAIL opens a detail page
									// chosen by dtype with opdetail as its id, G_KIND opens
									// GujiListActivity with opdetail as cuuid, G_SEARCH searches
									// with the ad's sindex and opdetail, and G_WEB loads opdetail
									// in WebViewActivity.
									if ("G_DETAIL".equals(item.ad.optype)) {
										Intent intent = null;
										if ("D_BOOK".equals(item.ad.dtype)) {
											intent = new Intent();
											intent.setClass(VipCenterActivity.this, GujiDetailActivity.class);
											intent.putExtra("buuid", item.ad.opdetail);
										}
										if ("D_YIAN".equals(item.ad.dtype)) {
											intent = new Intent();
											intent.setClass(VipCenterActivity.this, YianDetailActivity.class);
											intent.putExtra("auuid", item.ad.opdetail);
										}
										if ("D_FANGJI".equals(item.ad.dtype)) {
											intent = new Intent();
											intent.setClass(VipCenterActivity.this, FangjiDetailActivity.class);
											intent.putExtra("fuuid", item.ad.opdetail);
										}
										if ("D_MED".equals(item.ad.dtype)) {
											intent = new Intent();
											intent.setClass(VipCenterActivity.this, ZhongyaoDetailActivity.class);
											intent.putExtra("muuid", item.ad.opdetail);
										}
										if ("D_PFMF".equals(item.ad.dtype)) {
											intent = new Intent();
											intent.setClass(VipCenterActivity.this, PianfangDetailActivity.class);
											intent.putExtra("pmuuid", item.ad.opdetail);
										}
										if ("D_JINGLUO".equals(item.ad.dtype)) {
											intent = new Intent();
											intent.setClass(VipCenterActivity.this, JingluoDetailActivity.class);
											intent.putExtra("jluuid", item.ad.opdetail);
										}
										// A dtype matching none of the six checks leaves intent
										// null, so the tap does nothing.
										if(intent!=null){
											startActivity(intent);
										}
									}
									if ("G_KIND".equals(item.ad.optype)) {
										Intent intent = new Intent(VipCenterActivity.this, GujiListActivity.class);
										intent.putExtra("cuuid", item.ad.opdetail);
										startActivity(intent);
									}
									if ("G_SEARCH".equals(item.ad.optype)) {
										Intent intent = new Intent(VipCenterActivity.this, SearchMainActivity.class);
										intent.putExtra("index", item.ad.sindex);
										intent.putExtra("keywords", item.ad.opdetail);
										startActivity(intent);
									}
									if ("G_WEB".equals(item.ad.optype)) {
										Intent intent = new Intent(VipCenterActivity.this, WebViewActivity.class);
										intent.putExtra("url", item.ad.opdetail);
										startActivity(intent);
									}
								}
							});

						}
					}

					if (item.detail != null && !item.detail.isEmpty()) {

						// ktype decides both parsing and layout. A ktype matching none of the five
						// checks still adds the block, showing only its title and ad.
						if ("VIP_GUJI".equals(item.ktype)) {

							for (JsonObject jsonItem : item.detail) {
								final VipPageResponseBean.Guji guji = fromJson.fromJson(jsonItem,
										VipPageResponseBean.Guji.class);
								// The same scroll row and container are looked up on each pass.
								// Since detail is non-empty here, the row is always made visible.
								HorizontalScrollView hScrollView = (HorizontalScrollView) parentView
										.findViewById(R.id.scroll_layout);
								LinearLayout horizontalContainer = (LinearLayout) parentView
										.findViewById(R.id.horizontal_container);
								hScrollView.setVisibility(View.VISIBLE);
								View scrollItem = LayoutInflater.from(this).inflate(R.layout.layout_horizontal_item,
										null);

								TextView recommendTitle = (TextView) scrollItem.findViewById(R.id.tv_item_title);
								ImageView iv_book = (ImageView) scrollItem.findViewById(R.id.iv_book);
								TextView tv_free = (TextView) scrollItem.findViewById(R.id.tv_free);
								TextView tv_book_title = (TextView) scrollItem.findViewById(R.id.tv_book_title);
								tv_book_title.setText(guji.title);
								recommendTitle.setText(guji.comment);

								String fullImgUrl = ApiUrls.IMAGE_URL + "?id=" + guji.realpath + "&s=0" + "&w=" + 100F
										+ "&h=" + 100F;
								bitmapLoader.display(iv_book, fullImgUrl, new BitmapDisplayConfig());

								// The free label is shown only for entries whose free flag is set.
								tv_free.setVisibility(guji.free?View.VISIBLE:View.GONE);

								scrollItem.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(VipCenterActivity.this, GujiDetailActivity.class);
										// The title is passed along with the id, not just the id.
										intent.putExtra("buuid", guji.buuid);
										intent.putExtra("name", guji.title);
										startActivity(intent);
									}
								});

								horizontalContainer.addView(scrollItem);
							}
						}

						if ("VIP_SEP".equals(item.ktype)) {
							// Privilege entries are parsed in response order and shown through
							// VipPrivilegeAdapter in the grid.
							List<VipPageResponseBean.Tequan> list = new ArrayList<VipPageResponseBean.Tequan>();
							for (JsonObject jsonItem : item.detail) {
								VipPageResponseBean.Tequan tequan = fromJson.fromJson(jsonItem,
										VipPageResponseBean.Tequan.class);
								list.add(tequan);
							}
							GridViewForListView gridView = (GridViewForListView) parentView.findViewById(R.id.grid_tq);
							gridView.setVisibility(View.VISIBLE);
							gridView.setAdapter(new VipPrivilegeAdapter(this, list));
						}

						if ("VIP_JOIN".equals(item.ktype)) {
							// Price plans are parsed into a list for VipPriceAdapter. This
							// activity is registered as its buy listener, so choosing a plan calls
							// onBuy.
							List<VipPriceListResponseBean.VipPriceListInternalResponseBean> list = new ArrayList<VipPriceListResponseBean.VipPriceListInternalResponseBean>();
							for (JsonObject jsonItem : item.detail) {
								VipPriceListResponseBean.VipPriceListInternalResponseBean tequan = fromJson.fromJson(jsonItem,
										VipPriceListResponseBean.VipPriceListInternalResponseBean.class);
								list.add(tequan);
							}
							GridViewForListView gridView = (GridViewForListView) parentView.findViewById(R.id.grid_kt);
							gridView.setVisibility(View.VISIBLE);
							VipPriceAdapter vipPriceAdapter = new VipPriceAdapter(this, list);
							vipPriceAdapter.setListener(this);
							gridView.setAdapter(vipPriceAdapter);
						}

						// Each entry becomes a bulleted TextView in bookLayout that searches at
						// index 2 with its skey. The VIP_YIAN branch below does the same with
						// index 1.
						if ("VIP_FANGJI".equals(item.ktype)) {
							for (JsonObject jsonItem : item.detail) {
								final VipPageResponseBean.Fangji fangji = fromJson.fromJson(jsonItem,
										VipPageResponseBean.Fangji.class);
								TextView tv = new TextView(this);
								tv.setTextSize(16);
								tv.setTextColor(0xff666666);
								tv.setPadding(0, 0, 0, 15);
								tv.setText("• " + fangji.sname);
								tv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(VipCenterActivity.this, SearchMainActivity.class);
										intent.putExtra("index", 2);
										intent.putExtra("keywords", fangji.skey);
										startActivity(intent);
									}
								});
								bookLayout.addView(tv);
							}
						}

						if ("VIP_YIAN".equals(item.ktype)) {
							for (JsonObject jsonItem : item.detail) {
								final VipPageResponseBean.Yian yian = fromJson.fromJson(jsonItem,
										VipPageResponseBean.Yian.class);
								TextView tv = new TextView(this);
								tv.setTextSize(16);
								tv.setTextColor(0xff666666);
								tv.setPadding(0, 0, 0, 15);
								tv.setText("• " + yian.sname);
								tv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(VipCenterActivity.this, SearchMainActivity.class);
										intent.putExtra("index", 1);
										intent.putExtra("keywords", yian.skey);
										startActivity(intent);
									}
								});
								bookLayout.addView(tv);
							}
						}
					}
					containerLayout.addView(parentView);
				}

			}
		}
	}

	/**
	 * With no logged-in user it only opens the login screen. Otherwise it marks the entry whose
	 * uuid matches bean.uuid (compared with ==) as selected and clears every other entry, then
	 * builds the dialog from that list.
	 */
	@Override
	public void onBuy(VipPriceListResponseBean.VipPriceListInternalResponseBean bean,
			List<VipPriceListResponseBean.VipPriceListInternalResponseBean> allSelectionToDisselect) {
		if (VisitApp.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			for (VipPriceListResponseBean.VipPriceListInternalResponseBean item : allSelectionToDisselect) {
				if (item.uuid == bean.uuid) {
					item.selected = true;
				} else {
					item.selected = false;
				}
			}
			// Any exception while creating or showing the dialog is printed and swallowed.
			// couponDialog then keeps its previous value, and the count request below is still
			// sent.
			try {
				couponDialog = new VipPayDialog.VipPayDialogBuilder(this).create(allSelectionToDisselect);
				couponDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent with showErrorTip set to false, unlike the page request, which passes null
			// options.
			ConfigOption option = new ConfigOption();
			option.showErrorTip = false;
			mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUNT_URL, ZhekouCountResponseBean.class, this, option);
		}
	}

	public void onEventMainThread(ZhekouCountResponseBean bean) {
		if (bean != null && bean.requestParams.posterClass == VipCenterActivity.class
				&& bean.status == 0) {
			if (bean.data != null) {
				int count = bean.data.coupouscount;
				// A count of zero or less leaves the dialog untouched.
				if (count <= 0) {
					return;
				}
				if (couponDialog != null) {
					couponDialog.setCouponCount(count);
				}
			}
		}
	}

	/**
	 * There is no posterClass check here, so any coupon selection event is forwarded while a
	 * dialog exists.
	 */
	public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean bean) {
		if (couponDialog != null) {
			couponDialog.bindCoupon(bean);
		}
	}
	
	/**
	 * On a payment success event, the dialog is dismissed only if it is currently showing.
	 */
	public void onEventMainThread(PaySuccessEvent event){
		if(couponDialog!=null&&couponDialog.isShowing()){
			couponDialog.dismiss();
		}
	}
}
