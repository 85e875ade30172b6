/*
 * Shows a banner carousel and a list of recommendation cards, both filled from one GET response.
 * onCreate inflates the layout, registers with EventBus, sizes the banner, attaches
 * AdsPagerAdapter and sends the request. The reply arrives in onEventMainThread, which rebuilds
 * ads and adViews (the two lists the adapter reads) and replaces every card in recommendContainer.
 * When more than one ad is present, a Timer posts a message every five seconds and handler
 * advances the pager on its own thread, wrapping to the first page. A pull-down refresh repeats
 * the request, and onDestroy cancels the timer and pending messages before unregistering.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.OptionGridAdapter;
import com.lannevo.zyzk.adapter.SearchKeywordAdapter;
import com.lannevo.zyzk.http.responsebean.CjbResponseBean;
import com.lannevo.zyzk.http.responsebean.CjbResponseBean.Recommends;
import com.lannevo.zyzk.model.Ads;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiListActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.ui.TopicAddActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.CirclePageIndicator;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

@SuppressLint("CutPasteId")
public class YianCjbFragment extends BaseFragment implements OnClickListener {
	private FinalBitmap bitmapLoader = VisitApp.getInstance().getBitmapUtils();
	private RelativeLayout bannerContainer;
	private ViewPager bannerPager;
	private CirclePageIndicator pageIndicator;

	/**
	 * Ads from the latest response. getCount and the wraparound in handler both read its size, so
	 * it must stay the same length as adViews.
	 */
	private List<Ads> ads = new ArrayList<Ads>();
	private int screenWidth;
	/**
	 * One ImageView per entry of ads, in the same order; instantiateItem looks pages up here by
	 * position.
	 */
	private List<View> adViews = new ArrayList<View>();
	private AdsPagerAdapter adsAdapter;
	/**
	 * Set together with autoScrollTimer by startAutoScroll and cleared together by stopAutoScroll;
	 * both are null while no carousel timer runs.
	 */
	private TimerTask autoScrollTask;
	private Timer autoScrollTimer;
	private LinearLayout recommendContainer;

	/**
	 * Only the search button has this fragment as its click listener; tapping it opens
	 * TopicAddActivity.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.searchBt) {
			Intent intent = new Intent(getActivity(), TopicAddActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_recommend);
		// Registered before loadBanners runs, so the response event can reach this fragment;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		// 屏幕的宽度。
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Order matters: initViews must find the views before adjustBannerHeight and setupPager
		// use them, and the adapter must exist before a response can call notifyDataSetChanged on
		// it.
		initViews();
		adjustBannerHeight();
		setupPager();
		loadBanners();
	}

	@Override
	public void onDestroy() {
		stopAutoScroll();
		// Drops any page-advance message the timer already queued, so handler does not move the
		// pager after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each CjbResponseBean; replies posted for other
	 * classes or with a non-zero status are ignored. A missing or empty ad list keeps the current
	 * banners and timer, and a missing or empty recommend list keeps the current cards.
	 */
	public void onEventMainThread(CjbResponseBean bean) {
		if (bean == null
				|| bean.requestParams.posterClass != YianCjbFragment.class
				|| bean.status != 0) {
			return;
		}

		if (null != bean.data) {

			// 显示广告。
			if (bean.data.ads != null && !bean.data.ads.isEmpty()) {
				// Both ads and adViews are cleared and refilled before notifyDataSetChanged, so
				// getCount and instantiateItem agree on the size.
				this.ads.clear();
				this.ads.addAll(bean.data.ads);

				adViews.clear();
				for (final Ads ad : ads) {
					ImageView iv = new ImageView(getActivity());
					iv.setBackgroundColor(Color.parseColor("#b3b3b3"));
					iv.setScaleType(ScaleType.FIT_XY);
					iv.setTag(ad);
					// The image URL passes realpath as id plus fixed s, w and h parameters; the
					// float literals are appended as 100.0.
					String url = ApiUrls.IMAGE_URL + "?id=" + ad.realpath
							+ "&s=0&w=" + 100f
							+ "&h=" + 100f;
					bitmapLoader.display(iv, url,
							new BitmapDisplayConfig());
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dispatch on optype: G_DETAIL picks a detail screen by dtype, while
							// G_KIND, G_SEARCH and G_WEB each open one screen. Any other value
							// does nothing, and opdetail carries the id, keywords or url for the
							// target.
							if ("G_DETAIL".equals(ad.optype)) {
								// Stays null when dtype is none of the four known kinds, and then
								// nothing starts; each detail screen receives its id under a
								// different extra key.
								Intent intent = null;
								
								if ("D_BOOK".equals(ad.dtype)) {
									intent = new Intent();
									intent.setClass(getActivity(),
											GujiDetailActivity.class);
									intent.putExtra("buuid", ad.opdetail);
								}
								
								if ("D_YIAN".equals(ad.dtype)) {
									intent = new Intent();
									intent.setClass(getActivity(),
											YianDetailActivity.class);
									intent.putExtra("auuid", ad.opdetail);
								}
								
								if ("D_FANGJI".equals(ad.dtype)) {
									intent = new Intent();
									intent.setClass(getActivity(),
											FangjiDetailActivity.class);
									intent.putExtra("fuuid", ad.opdetail);
								}
								
								if ("D_MED".equals(ad.dtype)) {
									intent = new Intent();
									intent.setClass(getActivity(),
											ZhongyaoDetailActivity.class);
									intent.putExtra("muuid", ad.opdetail);
								}
								
								if (null != intent)
									startActivity(intent);
							}
							
							if ("G_KIND".equals(ad.optype)) {
								Intent intent = new Intent(getActivity(),
										GujiListActivity.class);
								intent.putExtra("cuuid", ad.opdetail);
								startActivity(intent);
							}
							
							if ("G_SEARCH".equals(ad.optype)) {
								Intent intent = new Intent(getActivity(),
										SearchMainActivity.class);
								intent.putExtra("index", ad.sindex);
								intent.putExtra("keywords", ad.opdetail);
								startActivity(intent);
							}
							
							if ("G_WEB".equals(ad.optype)) {
								Intent intent = new Intent(getActivity(),
										WebViewActivity.class);
								intent.putExtra("url", ad.opdetail);
								startActivity(intent);
							}
						}
					});

					adViews.add(iv);
				}
				// Called only after adViews is complete, so the adapter sees the new count.
				adsAdapter.notifyDataSetChanged();

				// A single ad needs no rotation. startAutoScroll stops any earlier timer first, so
				// repeated refreshes do not stack timers.
				if (this.ads.size() > 1) {
					startAutoScroll();
				}

				pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {

					}
				});

			}

			// 显示推荐的数据。
			if (bean.data.recommends != null
					&& !bean.data.recommends.isEmpty()) {
				// Cards are rebuilt from scratch on each response that carries recommends.
				recommendContainer.removeAllViews();

				for (final Recommends r : bean.data.recommends) {
					View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_cjb_item, null);
					GridView avlablesGrid = (GridViewForListView) itemView.findViewById(R.id.container_avlables);
					GridView detailsGrid = (GridViewForListView) itemView.findViewById(R.id.container_details);
					ImageView recommendImage = (ImageView) itemView.findViewById(R.id.iv_recommend_img);
					TextView kNameTv = (TextView) itemView.findViewById(R.id.tv_recommend_title);
					kNameTv.setText(r.kname);
					Ads recommendAd = r.ad;

					// The image is wired only when the card has an ad with a non-empty realpath;
					// tapping it opens search with index 1 and the ad's opdetail as keywords.
					if (null != recommendAd
							&& !TextUtils.isEmpty(recommendAd.realpath)) {
						recommendImage.setVisibility(View.VISIBLE);
						String imgUrl = ApiUrls.IMAGE_URL + "?id=" + recommendAd.realpath
								+ "&s=0&w=" + 100f
								+ "&h=" + 100f;
						bitmapLoader.display(recommendImage, imgUrl,
								new BitmapDisplayConfig());
						recommendImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent it = new Intent(getActivity(),
										SearchMainActivity.class);
								it.putExtra("index", 1);
								it.putExtra("keywords", r.ad.opdetail);
								startActivity(it);
							}
						});
					}

					// Each grid is made visible and given an adapter only when its list has
					// entries; otherwise it keeps the visibility set in the layout.
					if (null != r.avlables && !r.avlables.isEmpty()) {
						avlablesGrid.setVisibility(View.VISIBLE);
						avlablesGrid.setAdapter(new OptionGridAdapter(
								getActivity(), r.avlables));
					}

					if (null != r.details && !r.details.isEmpty()) {
						detailsGrid.setVisibility(View.VISIBLE);
						detailsGrid.setAdapter(new SearchKeywordAdapter(
								getActivity(), r.details));
					}

					recommendContainer.addView(itemView);
				}
			}

		}

	}

	/**
	 * Each field is checked for null first, so this does nothing when no timer was started, as can
	 * happen in onDestroy.
	 */
	private void stopAutoScroll() {
		if (null != this.autoScrollTimer) {
			this.autoScrollTimer.cancel();
			this.autoScrollTimer = null;
		}
		if (null != this.autoScrollTask) {
			this.autoScrollTask.cancel();
			this.autoScrollTask = null;
		}
	}

	/**
	 * Nothing is returned here; the result arrives later as a CjbResponseBean event in
	 * onEventMainThread.
	 */
	private void loadBanners() {
		VisitApp.getInstance().httpExecutor
				.executeGetRequest(
						ApiUrls.CJB_URL,
						CjbResponseBean.class, this, null);
	}

	/**
	 * 设置每5秒更换一张图片。
	 */
	private void startAutoScroll() {
		// Stopping first keeps at most one Timer per fragment.
		stopAutoScroll();
		autoScrollTimer = new Timer();
		autoScrollTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread must not touch views, so it only posts an empty message, and
				// handler moves the pager on its own thread.
				handler.obtainMessage().sendToTarget();

			}
		};

		// The first tick comes after 5000 ms, then one every 5000 ms.
		autoScrollTimer.schedule(autoScrollTask, 5000, 5000);

	}

	private void setupPager() {
		this.adsAdapter = new AdsPagerAdapter();
		this.bannerPager.setAdapter(adsAdapter);
		// Binding the indicator to the pager lets handler read the current page from it.
		this.pageIndicator.setViewPager(bannerPager);
	}

	private void adjustBannerHeight() {
		LayoutParams layoutParams = bannerContainer.getLayoutParams();
		// The banner height is a quarter of the screen width; for example, 1080 px wide gives 270
		// px.
		layoutParams.height = screenWidth / 4;
		bannerContainer.setLayoutParams(layoutParams);
	}

	/**
	 * Created during field initialisation, so it uses the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int currentItem = pageIndicator.getmCurrentPage();

			// Advances one page and wraps around: with 3 ads, page 2 goes to 0 and pages 0 and 1
			// go to the next page.
			if (currentItem == ads.size() - 1) {
				bannerPager.setCurrentItem(0);
			} else {
				bannerPager.setCurrentItem(currentItem + 1);
			}
		}
	};

	private void initViews() {
		bannerContainer = (RelativeLayout) findViewInContent(R.id.viewpager_container);
		bannerPager = (ViewPager) findViewInContent(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewInContent(R.id.pager_indicator);
		recommendContainer = (LinearLayout) findViewInContent(R.id.container_ll);
		findViewInContent(R.id.searchBt).setVisibility(View.VISIBLE);
		findViewInContent(R.id.searchBt).setOnClickListener(this);

		// 上下拉刷新。
		this.scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		// Pulling down re-requests the banner and recommend data; pull-up has no action.
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadBanners();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}

	/**
	 * Serves the prebuilt views in adViews instead of inflating pages. A page's object is its
	 * view, which is why isViewFromObject compares them directly.
	 */
	final class AdsPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = adViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the pager but keeps it in adViews, so it can be added again
			// when the page returns.
			container.removeView(adViews.get(position));
		}
	}
}
