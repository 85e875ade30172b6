/*
 * Shows the recommendation screen: an auto-scrolling ad banner above a list of recommendation
 * sections, all filled from one recommend request. onCreate binds the views, sizes the banner,
 * attaches the pager adapter, registers with EventBus and sends the request; the response arrives
 * in onEventMainThread, which rebuilds the banner and sections and starts the scroll timer. The
 * timer posts to scrollHandler, which moves the ViewPager one page on, and onDestroy tears the
 * timer, handler and EventBus registration down. bannerAds and bannerViews are shared by the
 * response handler, the scroll handler and BannerPagerAdapter.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.AvlablesAdapter;
import com.lannevo.zyzk.adapter.AvlablesAdapter2;
import com.lannevo.zyzk.http.responsebean.RecommendResponseBean;
import com.lannevo.zyzk.model.Ads;
import com.lannevo.zyzk.model.Books;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiListActivity;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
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
public class RecommendFragment extends BaseFragment {

	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private RelativeLayout bannerContainer;
	/**
	 * Shared bitmap loader from the application; every image on this screen is loaded through it.
	 */
	private FinalBitmap imageLoader = VisitApp.getInstance().getBitmapUtils();
	private BannerPagerAdapter bannerAdapter;
	/**
	 * Kept parallel with bannerViews: the view at index i was built from the ad at index i, and
	 * the adapter reads its count from this list and its pages from that one.
	 */
	private List<Ads> bannerAds = new ArrayList<Ads>();
	private List<View> bannerViews = new ArrayList<View>();
	/**
	 * Display width in pixels, read once in onCreate and used only to derive the banner height.
	 */
	private int screenWidth;
	private Timer scrollTimer;

	private TimerTask scrollTask;
	private LinearLayout recommendContainer;

	/**
	 * Runs each auto-scroll tick on the handler's looper rather than on the Timer's background
	 * thread. It advances from the indicator's current page and wraps at the end: with 3 ads, page
	 * 1 goes to 2 and page 2 goes back to 0.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int current = pageIndicator.getmCurrentPage();
			if (current == bannerAds.size() - 1) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(current + 1);
			}
		};
	};

	@Override
	public void onDestroy() {
		// The timer is cancelled before pending messages are cleared, so no new tick can be queued
		// after the clear.
		stopTimer();
		scrollHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void setupBanner() {
		// Must run after initViews, since it uses viewPager and pageIndicator; the indicator is
		// tied to the pager so it follows page changes.
		bannerAdapter = new BannerPagerAdapter();
		viewPager.setAdapter(bannerAdapter);
		pageIndicator.setViewPager(viewPager);
	}

	private void adjustBannerHeight() {
		ViewGroup.LayoutParams bannerContainerLp = bannerContainer.getLayoutParams();
		// Keeps the banner at a 4:1 width-to-height ratio, for example a 1080 px wide screen gives
		// a 270 px tall banner.
		bannerContainerLp.height = screenWidth / 4;
		bannerContainer.setLayoutParams(bannerContainerLp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_recommend);
		// Registration happens before loadRecommends so that the response event can reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// initViews must come first: adjustBannerHeight, setupBanner and the response handler all
		// use the fields it assigns.
		initViews();
		adjustBannerHeight();
		setupBanner();
		loadRecommends();
	}

	/**
	 * Accepts only successful responses (status 0) whose posterClass is this fragment, so
	 * responses posted for other screens are ignored. The banner and the recommendation list are
	 * each rebuilt only when the response carries a non-empty list for them; otherwise what is
	 * already shown stays.
	 */
	public void onEventMainThread(final RecommendResponseBean bean) {
		if (bean != null && bean.requestParams.posterClass == RecommendFragment.class) {
			if (bean.status == 0) {

				if (bean.data != null) {

					if (bean.data.ads != null && !bean.data.ads.isEmpty()) {
						// Both lists are cleared and refilled together so they stay the same
						// length and in the same order.
						bannerAds.clear();
						bannerAds.addAll(bean.data.ads);
						bannerViews.clear();
						for (final Ads ads : bannerAds) {
							ImageView imageView = new ImageView(getActivity());
							imageView.setBackgroundColor(Color.parseColor("#b3b3b3"));
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							// The ad is kept on the view as its tag.
							imageView.setTag(ads);
							// The float constants print as "100.0", so a realpath of abc gives
							// IMAGE_URL + "?id=abc&s=0&w=100.0&h=100.0".
							imageLoader.display(imageView, ApiUrls.IMAGE_URL + "?id=" + ads.realpath + "&s=0&w=" + 100.0F + "&h=" + 100.0F + "", new BitmapDisplayConfig());
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Routing is chosen by optype. For G_DETAIL, dtype picks both
									// the detail screen and the extra name carrying opdetail; a
									// dtype matching none of the six leaves intent null and the
									// click does nothing.
									if ("G_DETAIL".equals(ads.optype)) {
										Intent intent = null;
										if ("D_BOOK".equals(ads.dtype)) {
											intent = new Intent();
											intent.setClass(getActivity(), GujiDetailActivity.class);
											intent.putExtra("buuid", ads.opdetail);
										}
										if ("D_YIAN".equals(ads.dtype)) {
											intent = new Intent();
											intent.setClass(getActivity(), YianDetailActivity.class);
											intent.putExtra("auuid", ads.opdetail);
										}
										if ("D_FANGJI".equals(ads.dtype)) {
											intent = new Intent();
											intent.setClass(getActivity(), FangjiDetailActivity.class);
											intent.putExtra("fuuid", ads.opdetail);
										}
										if ("D_MED".equals(ads.dtype)) {
											intent = new Intent();
											intent.setClass(getActivity(), ZhongyaoDetailActivity.class);
											intent.putExtra("muuid", ads.opdetail);
										}

										if ("D_PFMF".equals(ads.dtype)) {
											intent = new Intent();
											intent.setClass(getActivity(), PianfangDetailActivity.class);
											intent.putExtra("pmuuid", ads.opdetail);
										}

										if ("D_JINGLUO".equals(ads.dtype)) {
											intent = new Intent();
											intent.setClass(getActivity(), JingluoDetailActivity.class);
											intent.putExtra("jluuid", ads.opdetail);
										}
										if (intent != null) {
											startActivity(intent);
										}
									}
									if ("G_KIND".equals(ads.optype)) {
										Intent intent = new Intent(getActivity(), GujiListActivity.class);
										intent.putExtra("cuuid", ads.opdetail);
										startActivity(intent);
									}
									if ("G_SEARCH".equals(ads.optype)) {
										Intent intent = new Intent(getActivity(), SearchMainActivity.class);
										// The search screen is opened on the tab given by the ad's
										// own sindex.
										intent.putExtra("index", ads.sindex);
										intent.putExtra("keywords", ads.opdetail);
										startActivity(intent);
									}

									if ("G_WEB".equals(ads.optype)) {
										Intent intent = new Intent(getActivity(), WebViewActivity.class);
										intent.putExtra("url", ads.opdetail);
										startActivity(intent);
									}
								}
							});
							bannerViews.add(imageView);
						}

						// The adapter's count comes from bannerAds, so it must be told after the
						// lists are refilled.
						bannerAdapter.notifyDataSetChanged();
						// Auto-scroll starts only with at least two ads; with one ad no timer is
						// started here.
						if (bannerAds.size() > 1) {
							startAutoScroll();
						}

						// Sets a page-change listener with empty callbacks on the indicator.
						pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int arg0) {
							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {

							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});
					}
					if (bean.data.recommends != null && !bean.data.recommends.isEmpty()) {
						// Old sections are removed first, so a refresh replaces the list instead
						// of appending to it.
						recommendContainer.removeAllViews();
						for (final RecommendResponseBean.Recommends recommend : bean.data.recommends) {
							// Each recommendation gets its own inflated item, so the views looked
							// up below belong to that item only.
							View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_item, null);
							LinearLayout containerTop = (LinearLayout) itemView.findViewById(R.id.container_top);
							LinearLayout container = (LinearLayout) itemView.findViewById(R.id.horizontal_container);
							container.removeAllViews();
							LinearLayout containerBook = (LinearLayout) itemView.findViewById(R.id.container_book);
							GridView containerCategory = (GridViewForListView) itemView.findViewById(R.id.container_category);
							GridView containerImage = (GridViewForListView) itemView.findViewById(R.id.container_img);
							TextView tv1 = (TextView) itemView.findViewById(R.id.tv1);
							TextView tv2 = (TextView) itemView.findViewById(R.id.tv2);
							TextView tv3 = (TextView) itemView.findViewById(R.id.tv3);
							ImageView iv_book = (ImageView) itemView.findViewById(R.id.iv_book);
							TextView tv_free = (TextView) itemView.findViewById(R.id.tv_free);
							TextView tv_count = (TextView) itemView.findViewById(R.id.tv_count);
							TextView tv_new_book = (TextView) itemView.findViewById(R.id.tv_new_book);
							ImageView iv_recommend_img = (ImageView) itemView.findViewById(R.id.iv_recommend_img);
							TextView tv_recommend_title = (TextView) itemView.findViewById(R.id.tv_recommend_title);
							TextView tv_book_title = (TextView) itemView.findViewById(R.id.tv_book_title);
							// Parts of the item are only ever switched to VISIBLE when their data
							// is present; when data is absent they stay as the layout inflated
							// them.
							tv_recommend_title.setText(recommend.kname);
							if (recommend.ad != null) {
								if (!TextUtils.isEmpty(recommend.ad.realpath)) {
									iv_recommend_img.setVisibility(View.VISIBLE);
									imageLoader.display(iv_recommend_img, ApiUrls.IMAGE_URL + "?id=" + recommend.ad.realpath + "&s=0&w=" + 100.0F + "&h=" + 100.0F + "", new BitmapDisplayConfig());
									iv_recommend_img.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Unlike the banner, G_DETAIL here always opens the
											// book detail screen, with no dtype check.
											if ("G_DETAIL".equals(recommend.ad.optype)) {
												Intent intent = new Intent();
												intent.setClass(getActivity(), GujiDetailActivity.class);
												intent.putExtra("buuid", recommend.ad.opdetail);
												startActivity(intent);
											}

											if ("G_SEARCH".equals(recommend.ad.optype)) {
												Intent intent = new Intent(getActivity(), SearchMainActivity.class);
												// Search from a section ad always opens tab 0,
												// whereas banner ads pass their own sindex.
												intent.putExtra("index", 0);
												intent.putExtra("keywords", recommend.ad.opdetail);
												startActivity(intent);
											}
											if ("G_KIND".equals(recommend.ad.optype)) {
												Intent intent = new Intent(getActivity(), GujiListActivity.class);
												intent.putExtra("cuuid", recommend.ad.opdetail);
												startActivity(intent);
											}

											if ("G_WEB".equals(recommend.ad.optype)) {
												Intent intent = new Intent(getActivity(), WebViewActivity.class);
												intent.putExtra("url", recommend.ad.opdetail);
												startActivity(intent);
											}
										}
									});
								}

							}

							if (recommend.books != null && !recommend.books.isEmpty()) {
								containerBook.setVisibility(View.VISIBLE);
								// The first book fills the large top card and the rest go into the
								// horizontal row; with 4 books that is 1 top card and 3 row items.
								final Books book = recommend.books.get(0);
								imageLoader.display(iv_book, ApiUrls.IMAGE_URL + "?id=" + book.realpath + "&s=0&w=" + 100.0F + "&h=" + 100.0F + "", new BitmapDisplayConfig());
								tv_free.setVisibility(book.free ? View.VISIBLE : View.GONE);
								tv_new_book.setVisibility(book.newflag ? View.VISIBLE : View.GONE);
								tv_book_title.setText(book.name);
								// The reader count shows only when positive, as text such as
								// "12人在读"; a count of zero or less hides it.
								if (book.tnumber > 0) {
									tv_count.setVisibility(View.VISIBLE);
									tv_count.setText(book.tnumber + "人在读");
								} else {
									tv_count.setVisibility(View.GONE);
								}
								tv1.setText(book.name);
								tv2.setText(book.comment);
								tv3.setText(book.summary);
								containerTop.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(getActivity(), GujiDetailActivity.class);
										intent.putExtra("buuid", book.uuid);
										startActivity(intent);

									}
								});
								// Starts at 1 because the book at index 0 is already shown in the
								// top card.
								for (int i = 1; i < recommend.books.size(); i++) {
									final Books book1 = recommend.books.get(i);
									View itemView1 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_item1, null);
									TextView tv_title = (TextView) itemView1.findViewById(R.id.tv_item_title);
									ImageView iv_book1 = (ImageView) itemView1.findViewById(R.id.iv_book);
									TextView tv_free1 = (TextView) itemView1.findViewById(R.id.tv_free);
									TextView tv_count1 = (TextView) itemView1.findViewById(R.id.tv_count);
									TextView tv_new_book1 = (TextView) itemView1.findViewById(R.id.tv_new_book);
									TextView tv_book_title1 = (TextView) itemView1.findViewById(R.id.tv_book_title);
									tv_book_title1.setText(book1.name);
									tv_title.setText(book1.comment);
									imageLoader.display(iv_book1, ApiUrls.IMAGE_URL + "?id=" + book1.realpath + "&s=0&w=" + 100.0F + "&h=" + 100.0F + "", new BitmapDisplayConfig());
									tv_free1.setVisibility(book1.free ? View.VISIBLE : View.GONE);
									if (book1.tnumber > 0) {
										tv_count1.setVisibility(View.VISIBLE);
										tv_count1.setText(book1.tnumber + "人在读");
									} else {
										tv_count1.setVisibility(View.GONE);
									}
									tv_new_book1.setVisibility(book1.newflag ? View.VISIBLE : View.GONE);
									// Each row item opens the detail screen for the book it was
									// built from; book1 is final so the listener can capture it.
									itemView1.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(getActivity(), GujiDetailActivity.class);
											intent.putExtra("buuid", book1.uuid);
											startActivity(intent);

										}
									});
									container.addView(itemView1);
								}
							}
							if (recommend.avlables != null && !recommend.avlables.isEmpty()) {
								containerCategory.setVisibility(View.VISIBLE);
								// Each section gets a new adapter over its own avlables list.
								containerCategory.setAdapter(new AvlablesAdapter(getActivity(), recommend.avlables));
							}
							if (recommend.avimgs != null && !recommend.avimgs.isEmpty()) {
								containerImage.setVisibility(View.VISIBLE);
								containerImage.setAdapter(new AvlablesAdapter2(getActivity(), recommend.avimgs));
							}
							recommendContainer.addView(itemView);
						}
					}

				}
			}
		}
	}

	/**
	 * Both references are nulled so that a later startAutoScroll builds a fresh Timer and
	 * TimerTask; a cancelled Timer cannot be scheduled again.
	 */
	private void stopTimer() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
	}

	private void loadRecommends() {
		// The response comes back as a RecommendResponseBean event, which onEventMainThread
		// filters on posterClass.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.RECOMMEND_URL, RecommendResponseBean.class, RecommendFragment.this, null);
	}

	private void startAutoScroll() {
		// Stopping first means a refresh that calls this again replaces the running timer instead
		// of adding a second one.
		stopTimer();
		scrollTimer = new Timer();
		scrollTask = new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so it only posts a message and
				// lets scrollHandler change the page.
				scrollHandler.obtainMessage().sendToTarget();
			}
		};
		// The first tick fires after 5 seconds, then once every 5 seconds until stopTimer.
		scrollTimer.schedule(scrollTask, 5000, 5000);
	}

	private void initViews() {
		bannerContainer = (RelativeLayout) findViewInContent(R.id.viewpager_container);
		viewPager = (ViewPager) findViewInContent(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewInContent(R.id.pager_indicator);
		recommendContainer = (LinearLayout) findViewInContent(R.id.container_ll);
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		// Pulling down sends the recommend request again, and the response rebuilds the screen;
		// pulling up does nothing.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadRecommends();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		ScrollView refreshableView = scrollView.getRefreshableView();
		// Focus is requested on the inner ScrollView that the pull-to-refresh wrapper holds.
		refreshableView.setFocusable(true);
		refreshableView.setFocusableInTouchMode(true);
		refreshableView.requestFocus();
	}

	/**
	 * Pages are not created here: instantiateItem attaches the views already built in
	 * onEventMainThread, and destroyItem detaches them without discarding them.
	 */
	final class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerAds.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view itself, as returned by instantiateItem.
			return arg0.equals(arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to the PagerAdapter default.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view1 = bannerViews.get(position);
			container.addView(view1);
			return view1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up by position in bannerViews, the same list instantiateItem took
			// it from.
			container.removeView(bannerViews.get(position));
		}
	}

}
