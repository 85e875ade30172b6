/*
 * Builds a scrolling home screen from several independent GET requests whose responses come back
 * as EventBus events, each handled by an onEventMainThread overload that ignores responses posted
 * for another class or carrying a nonzero status. onCreate inflates the layout, registers on the
 * bus, binds views, sizes and attaches the banner pager, then fires refreshData and the tip
 * request. Pull-to-refresh, login and logout re-run refreshData, and the wabao refresh event
 * re-runs only the score request. Two Handlers drive timed UI: pageHandler advances the banner on
 * ticks from a Timer thread, and tipHandler alternates showing and hiding rotating tips. onDestroy
 * stops the timer, empties both handlers' queues and unregisters, so no queued work reaches the
 * views after teardown.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ItemGridAdapter;
import com.lannevo.zyzk.adapter.ItemGridAdapter2;
import com.lannevo.zyzk.adapter.ItemImageAdapter;
import com.lannevo.zyzk.adapter.TopicGridAdapter;
import com.lannevo.zyzk.eventbus.LogoutRefreshEvent;
import com.lannevo.zyzk.eventbus.WabaoRefreshEvent;
import com.lannevo.zyzk.http.responsebean.MainResponseBean;
import com.lannevo.zyzk.http.responsebean.TipListResponseBean;
import com.lannevo.zyzk.model.Item;
import com.lannevo.zyzk.ui.AIXQActivity;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.FangjiMainActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiListActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.JbDetailActivity;
import com.lannevo.zyzk.ui.JbbkMainActivity;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.lannevo.zyzk.ui.JingluoMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.lannevo.zyzk.ui.PianfangMainActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.Top5Activity;
import com.lannevo.zyzk.ui.UpdateRecordListActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.ui.XFXAActivity;
import com.lannevo.zyzk.ui.XyActivity;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.lannevo.zyzk.ui.YianMainActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.lannevo.zyzk.ui.ZyMainActivity;
import com.lannevo.zyzk.ui.ZzDetailActivity;
import com.lannevo.zyzk.ui.ZzbkMainActivity;
import com.lannevo.zyzk.wabao.http.response.WabaoTotalScoreResponse;
import com.lannevo.zyzk.wabao.http.response.YuanbaoFenpeiListResponse;
import com.lannevo.zyzk.wabao.ui.WabaoMainActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.TopicAdBean;
import com.rennevan.visit.bean.UpdateListInternalResponseBean;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.TopicAdListResponseBean;
import com.rennevan.visit.http.responseBean.TopicOperationResponseBean;
import com.rennevan.visit.http.responseBean.UpdateListResponseBean;
import com.rennevan.visit.ui.NotificationActivity;
import com.rennevan.visit.ui.TopicAddActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.CircleImageView;
import com.rennevan.visit.widget.CirclePageIndicator;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.RadarView;
import com.rennevan.visit.widget.UPMarqueeView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * Fragment that is itself the click listener for the searchBt and btn_left views wired at the end
 * of initViews; every other clickable view gets its own anonymous listener.
 */
@SuppressLint("CutPasteId")
public class ZyzkFragment extends BaseFragment implements OnClickListener {

	/**
	 * Captured in onCreate before adjustViewPagerHeight, which sets the banner container to a
	 * quarter of this width, e.g. 1080 px wide gives a 270 px tall banner.
	 */
	private int screenWidth;
	private RelativeLayout viewPagerContainer;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;

	private LinearLayout zizuanLayout;
	private TextView tipText;
	private CircleImageView tipImage;
	private TextView zizuanTitle;
	private TextView zizuanSummary;

	private GridViewForListView categoryGrid;

	private GridViewForListView gujiGrid;
	private TextView gujiMore;

	private GridViewForListView yianGrid;
	private TextView yianMore;

	private GridViewForListView fangjiGrid;
	private TextView fangjiMore;

	private GridViewForListView zyGrid;
	private TextView zyMore;

	private UPMarqueeView flipper;
	private RadarView radarView;

	private LinearLayout updateLayout;
	private TextView updateMore;
	private LinearLayout tipLayout;

	/**
	 * Shared bitmap loader from the app singleton, used for both the banner images and the tip
	 * avatars.
	 */
	private FinalBitmap imageLoader = VisitApp.getInstance().getBitmapUtils();

	/**
	 * Banner data; its size is the pager count and the wrap-around point for auto-scroll, and it
	 * is kept index-aligned with adViews.
	 */
	private List<TopicAdBean> adTopics = new ArrayList<TopicAdBean>();
	private BannerPagerAdapter pagerAdapter;

	/**
	 * Backing list for the category grid; the click handler reads it by position, so it must stay
	 * the same list that was handed to the adapter.
	 */
	private List<TopicOperationResponseBean.TopicOperation> topicOperations = new ArrayList<TopicOperationResponseBean.TopicOperation>();

	/**
	 * One prebuilt ImageView per entry of adTopics, in the same order; the pager adapter adds and
	 * removes these by position instead of creating new views.
	 */
	private List<View> adViews = new ArrayList<View>();

	@Override
	public void onClick(View v) {
		// Only ids registered with this fragment as listener reach here; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.searchBt:// 按钮搜索
			Intent intent = new Intent(getActivity(), TopicAddActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_left:
			Intent intent2 = new Intent(getActivity(),
					NotificationActivity.class);
			getActivity().startActivity(intent2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, because every findViewInContent lookup resolves against the
		// inflated content.
		inflateContentView(R.layout.fragment_zyzk);
		// Registration comes before any request is issued, so responses delivered as events cannot
		// arrive while the fragment is not yet subscribed.
		EventBus.getDefault().register(this);

		screenWidth = getResources().getDisplayMetrics().widthPixels;

		initViews();
		// Depends on both screenWidth and viewPagerContainer, so it must follow the width read and
		// initViews.
		adjustViewPagerHeight();
		// The adapter has to exist before the banner response arrives, because that handler calls
		// notifyDataSetChanged on it.
		initViewPager();
		refreshData();
		// Tips are requested only here, not in refreshData, so pull-to-refresh, login and logout
		// do not reload them.
		loadTipList();
	}

	/**
	 * Teardown order matters: the timer is cancelled first so it posts nothing new, then both
	 * handler queues are emptied; otherwise a pending tip message, delayed by up to 6 s, or a page
	 * tick could run against views after destruction.
	 */
	@Override
	public void onDestroy() {

		if (flipper != null) {
			flipper.stopFlipping();
			flipper.removeAllViews();
		}

		if (radarView != null) {
			radarView.stop();
		}

		cancelTimer();
		pageHandler.removeCallbacksAndMessages(null);
		tipHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * Accepts only a successful tip response posted by this class. A null or empty list hides the
	 * tip strip and starts no cycle; otherwise tipList is replaced and the show/hide cycle begins
	 * with a TIP_INVOKE 3 s later.
	 */
	public void onEventMainThread(TipListResponseBean res) {
		if (res == null) {
			return;
		}
		// The same response types can be posted for other screens over the shared bus; comparing
		// posterClass with this class keeps only the requests made here.
		if (res.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}
		if (res.status != 0) {
			return;
		}
		List<TipListResponseBean.TipListInternalResponseBean> tipList = res.data;
		if (tipList == null || tipList.isEmpty()) {
			tipLayout.setVisibility(View.GONE);
			return;
		}

		this.tipList.clear();
		this.tipList.addAll(res.data);
		tipHandler.sendEmptyMessageDelayed(TIP_INVOKE, 3000);

	}

	/**
	 * Message codes for tipHandler: TIP_INVOKE shows the next tip, TIP_HIDE clears it and
	 * schedules the next one.
	 */
	private static final int TIP_INVOKE = 2;
	private static final int TIP_HIDE = 1;
	private List<TipListResponseBean.TipListInternalResponseBean> tipList = new ArrayList<TipListResponseBean.TipListInternalResponseBean>();
	/**
	 * Index of the next tip to show. It may equal tipList.size() between messages; the handler
	 * wraps it to 0 before reading.
	 */
	private int tipIndex;

	/**
	 * Two-state loop on the handler's thread: TIP_INVOKE shows tipList[tipIndex] and schedules
	 * TIP_HIDE 5 s later, and TIP_HIDE clears the strip and schedules the next TIP_INVOKE after a
	 * random pause. With three tips the order is 0, 1, 2, 0, and so on, each visible for 5 s.
	 */
	private Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIP_INVOKE: {
				// Wrap before reading, e.g. with three tips tipIndex becomes 3 after showing index
				// 2 and is reset here; this also covers a newer, shorter list replacing the old
				// one.
				if (tipIndex >= tipList.size()) {
					tipIndex = 0;
				}
				final TipListResponseBean.TipListInternalResponseBean tip = tipList.get(tipIndex);
				// Returning here schedules no TIP_HIDE and leaves tipIndex unchanged, so the cycle
				// stops until a new tip response queues TIP_INVOKE again.
				if (tip == null) {
					return;
				}
				tipLayout.setVisibility(View.VISIBLE);
				// The listener is rebuilt for every tip so it captures the tip now shown; tip.type
				// selects a detail screen and ruuid is passed under that screen's own extra key,
				// and an unmatched type does nothing.
				tipLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if ("VIP".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									VipCenterActivity.class);
							startActivity(intent);
						}
						if ("BOOK".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									GujiDetailActivity.class);
							intent.putExtra("buuid", tip.ruuid);
							startActivity(intent);
						}
						if ("YIAN".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									YianDetailActivity.class);
							intent.putExtra("auuid", tip.ruuid);
							startActivity(intent);
						}
						if ("FANGJI".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									FangjiDetailActivity.class);
							intent.putExtra("fuuid", tip.ruuid);
							startActivity(intent);
						}
						if ("PFMF".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									PianfangDetailActivity.class);
							intent.putExtra("pmuuid", tip.ruuid);
							startActivity(intent);
						}
						if ("JINGLUO".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									JingluoDetailActivity.class);
							intent.putExtra("jluuid", tip.ruuid);
							startActivity(intent);
						}
						if ("ZHENGZHUANG".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									ZzDetailActivity.class);
							intent.putExtra("zzuuid", tip.ruuid);
							startActivity(intent);
						}
						if ("DISEASE".equals(tip.type)) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									JbDetailActivity.class);
							intent.putExtra("jbuuid", tip.ruuid);
							startActivity(intent);
						}
						// A logged-out user is sent to login instead; a logged-in user gets the
						// invite page with their uuid appended as a query parameter.
						if ("INVITE".equals(tip.type)) {
							Intent intent = new Intent();
							if (VisitApp.currentUser == null) {
								intent.setClass(getActivity(), LoginActivity.class);
							} else {
								intent.setClass(getActivity(), WebViewActivity.class);
								intent.putExtra("url", ApiUrls.INVITE_URL + "?uuid="
										+ VisitApp.currentUser.getUuid());
							}
							startActivity(intent);
						}
					}
				});
				// uname and detail are joined with no separator between them.
				tipText.setText(tip.uname + tip.detail);
				String realpath = tip.realpath;
				// A realpath beginning with http is loaded as-is; anything else, including an
				// empty one, is sent to IMAGE_URL as an id with 80 by 80 size parameters.
				if (!TextUtils.isEmpty(realpath) && realpath.startsWith("http")) {
					imageLoader.display(tipImage, realpath,
							new BitmapDisplayConfig());
				} else {
					String url = ApiUrls.IMAGE_URL;
					imageLoader.display(tipImage, url + "?id=" + realpath
							+ "&s=0&w=80&h=80", new BitmapDisplayConfig());
				}
				// The hide is scheduled before the index advances, so the next TIP_INVOKE shows
				// the following tip.
				tipHandler.sendEmptyMessageDelayed(TIP_HIDE, 5000);
				tipIndex++;
			}
				break;
			case TIP_HIDE: {
				// nextFloat lies in [0, 1), so the int part of it times 3000 is 0 to 2999, and the
				// pause before the next tip is 3000 to 5999 ms.
				int timeout = (int) (new Random().nextFloat() * 3000) + 3000;
				tipLayout.setVisibility(View.GONE);
				tipText.setText("");
				tipImage.setImageResource(R.drawable.head_default);
				tipHandler.sendEmptyMessageDelayed(TIP_INVOKE, timeout);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Both objects are cancelled and nulled so startAutoScroll always builds fresh ones, since a
	 * cancelled java.util.Timer cannot schedule again. Safe to call when nothing was started.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Each load method builds a ConfigOption with showErrorTip off and issues a GET; the response
	 * class passed selects which onEventMainThread overload receives the result, and that handler
	 * accepts it only when requestParams.posterClass is this class.
	 */
	private void loadMainData() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp
				.getInstance()
				.httpExecutor
				.executeGetRequest(ApiUrls.MAIN_URL, MainResponseBean.class, this,
						option);
	}

	private void loadTopicAds() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp
				.getInstance()
				.httpExecutor
				.executeGetRequest(ApiUrls.TOPIC_AD_LIST_URL,
						TopicAdListResponseBean.class, this, option);
	}

	private void loadTopicOperations() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp
				.getInstance()
				.httpExecutor
				.executeGetRequest(ApiUrls.TOPIC_OPERATION_URL,
						TopicOperationResponseBean.class, this, option);
	}

	private void loadUpdateList() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp
				.getInstance()
				.httpExecutor
				.executeGetRequest(ApiUrls.UPDATE_LIST_URL,
						UpdateListResponseBean.class, this, option);
	}

	/**
	 * When logged out, fixed prompt texts are set and no request is made, which also resets the
	 * texts after a logout refresh. When logged in, the total-score request is sent, and its
	 * handler chains the fenpei list request.
	 */
	private void loadWabaoScore() {
		if (VisitApp.currentUser == null) {
			zizuanSummary.setText("领紫钻，兑现金红包，享受更多优惠");
			zizuanTitle.setText("登陆领取更多紫钻");

		}else {
			ConfigOption option = new ConfigOption();
			option.showErrorTip = false;
			VisitApp
					.getInstance()
					.httpExecutor
					.executeGetRequest(ApiUrls.WABAO_TOTAL_SCORE_URL,
							WabaoTotalScoreResponse.class, this, option);
		}
	}

	/**
	 * Timer and task for banner auto-scroll; both are null whenever auto-scroll is stopped.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Cancelling first keeps repeated banner responses from stacking timers. The first tick comes
	 * after 5 s and then every 5 s; the task runs on the timer's own thread and only posts a
	 * message, so pageHandler, not the timer thread, moves the ViewPager.
	 */
	private void startAutoScroll() {
		cancelTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				pageHandler.obtainMessage().sendToTarget();
			}
		};
		timer.schedule(timerTask, 5000, 5000);
	}

	/**
	 * Reads the current page from the indicator and wraps at the last index, e.g. with three ads
	 * the pages go 0, 1, 2, 0.
	 */
	private Handler pageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int pageIndex = pageIndicator.getmCurrentPage();
			if (pageIndex == adTopics.size() - 1) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(pageIndex + 1);
			}
		};
	};

	/**
	 * Binds every view field and attaches the click listeners; all later handlers assume these
	 * fields are non-null.
	 */
	private void initViews() {
		viewPagerContainer = (RelativeLayout) findViewInContent(R.id.viewpager_container);
		viewPager = (ViewPager) findViewInContent(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewInContent(R.id.pager_indicator);
		LinearLayout layout_s = (LinearLayout) findViewInContent(R.id.layout_s);
		TextView tv_lunbo = (TextView) findViewInContent(R.id.tv_lunbo);
		zizuanTitle = (TextView) findViewInContent(R.id.tv_zizuan_title);
		zizuanSummary = (TextView) findViewInContent(R.id.tv_zizuan_summary);
		zizuanLayout = (LinearLayout) findViewInContent(R.id.layout_zizuan);
		// Opens login for a logged-out user, otherwise WabaoMainActivity.
		zizuanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if (VisitApp.currentUser == null) {
					intent.setClass(getActivity(), LoginActivity.class);
				} else {
					intent.setClass(getActivity(), WabaoMainActivity.class);
				}
				startActivity(intent);
			}
		});
		categoryGrid = (GridViewForListView) findViewInContent(R.id.category_grid);
		gujiGrid = (GridViewForListView) findViewInContent(R.id.guji_grid);
		gujiMore = (TextView) findViewInContent(R.id.tv_guji_more);
		gujiMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), GujiMainActivity.class);
				startActivity(intent);
		}
		});
		yianGrid = (GridViewForListView) findViewInContent(R.id.yian_grid);
		yianMore = (TextView) findViewInContent(R.id.tv_yian_more);
		yianMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), YianMainActivity.class);
				startActivity(intent);
			}
		});
		fangjiGrid = (GridViewForListView) findViewInContent(R.id.fangji_grid);
		fangjiMore = (TextView) findViewInContent(R.id.tv_fangji_more);
		fangjiMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						FangjiMainActivity.class);
				startActivity(intent);
			}
		});
		zyGrid = (GridViewForListView) findViewInContent(R.id.zy_grid);
		zyMore = (TextView) findViewInContent(R.id.tv_zy_more);
		zyMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ZyMainActivity.class);
				startActivity(intent);
			}
		});
		refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
		MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
		header.setColorSchemeResources(R.color.orange);
		refreshLayout.setRefreshHeader(header);
		// Pull-to-refresh re-issues the five requests in refreshData; the tip list is not
		// reloaded.
		refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				refreshData();
			}
		});
		tipLayout = (LinearLayout) findViewInContent(R.id.ll_tip);
		tipImage = (CircleImageView) findViewInContent(R.id.iv_tip_head);
		tipText = (TextView) findViewInContent(R.id.tv_tip);
		findViewInContent(R.id.search_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SearchMainActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Uses the same login gate as the INVITE tip, appending the user's uuid to ITEM_PAGE_URL.
		findViewInContent(R.id.iv_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if (VisitApp.currentUser == null) {
					intent.setClass(getActivity(), LoginActivity.class);
				} else {
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("url", ApiUrls.ITEM_PAGE_URL + "?uuid="
							+ VisitApp.currentUser.getUuid());
				}
				startActivity(intent);
			}
		});
		updateLayout = (LinearLayout) findViewInContent(R.id.ll_update_latest);
		updateMore = (TextView) findViewInContent(R.id.tv_update_more);
		updateMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), UpdateRecordListActivity.class);
				startActivity(intent);
			}
		});
		flipper = (UPMarqueeView) findViewInContent(R.id.flipper_fujin);
		radarView = (RadarView) findViewInContent(R.id.radar);
		// These two ids are dispatched by the fragment's own onClick.
		findViewInContent(R.id.btn_left).setOnClickListener(this);
		findViewInContent(R.id.searchBt).setOnClickListener(this);
	}

	/**
	 * The adapter is set before the indicator is bound, so the indicator attaches to a pager that
	 * already has one.
	 */
	private void initViewPager() {
		pagerAdapter = new BannerPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
	}

	/**
	 * Integer division sets the height to a quarter of the screen width while the width is left
	 * unchanged, e.g. 1080 becomes 270, giving a 4:1 banner.
	 */
	private void adjustViewPagerHeight() {
		LayoutParams params = viewPagerContainer.getLayoutParams();
		params.height = screenWidth / 4;
		viewPagerContainer.setLayoutParams(params);
	}

	/**
	 * The five requests run independently and may complete in any order; each handler updates only
	 * its own section, except that the total-score handler also triggers the fenpei request.
	 */
	private void refreshData() {
		loadTopicAds();
		loadTopicOperations();
		loadMainData();
		loadWabaoScore();
		loadUpdateList();
	}

	private void loadTipList() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp
				.getInstance()
				.httpExecutor
				.executeGetRequest(ApiUrls.TIP_LIST_URL, TipListResponseBean.class, this, option);
	}

	/**
	 * Shows the total yuanbao and its cash value, rounded to two decimals by scaling by 100 before
	 * the division and dividing by 100 after. For example, yuanbao 500, dhmoney 1 and dhnumber 100
	 * give 50000, then round(500) = 500, then 5.0.
	 */
	public void onEventMainThread(WabaoTotalScoreResponse res) {
		if (res == null) {
			return;
		}
		if (res.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}
		if (res.status != 0) {
			return;
		}

		if (res.data == null) {
			return;
		}

		double score = res.data.yuanbao * res.data.dhmoney * 100.0;
		score = Math.round(score / res.data.dhnumber);
		score = score / 100;

		StringBuilder summary = new StringBuilder();
		// A positive value adds the cash part, and zero or less shows only the count. The font
		// tags colour the numbers once Html.fromHtml parses them.
		if (score > 0) {
			summary.append("已领取紫钻").append("<font color='#bd503b'>")
					.append(res.data.yuanbao).append("</font>").append(" 可折现")
					.append("<font color='#bd503b'>").append(score)
					.append("</font>").append("元");
		} else {
			summary.append("已领取紫钻").append("<font color='#bd503b'>")
					.append(res.data.yuanbao).append("</font>");
		}

		zizuanSummary.setText(Html.fromHtml(summary.toString()));

		// Kept for the fenpei handler, which needs dhmoney and dhnumber for its own conversion.
		wabaoScore = res.data;

		// The fenpei request is sent only after a successful total score, so its handler normally
		// finds wabaoScore already set.
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp
				.getInstance()
				.httpExecutor
				.executeGetRequest(ApiUrls.YUANBAO_FENPEI_LIST_URL, YuanbaoFenpeiListResponse.class, this, option);

	}
	
	private WabaoTotalScoreResponse.WabaoTotalScoreInternalResponse wabaoScore;

	/**
	 * Sums ybscore over all entries, rounds to two decimals and converts with the stored rate,
	 * then writes the result into the title. An empty list shows a fixed text instead.
	 */
	public void onEventMainThread(YuanbaoFenpeiListResponse res) {
		if (res == null) {
			return;
		}
		if (res.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}
		if (res.status != 0) {
			return;
		}
		List<YuanbaoFenpeiListResponse.YuanbaoFenpeiListInternalResponse> list = res.data;
		if (list == null || list.isEmpty()) {
			zizuanTitle.setText("暂无可领取紫钻");
			return;
		}

		// Example: ybscore 1.234 and 2.5 sum to about 3.734; times 100 gives 373.4, which rounds
		// to 373, giving myScore 3.73.
		float totalScore = 0;
		for (YuanbaoFenpeiListResponse.YuanbaoFenpeiListInternalResponse r : res.data) {
			totalScore += r.ybscore;
		}

		double myScore = Math.round(totalScore * 100);
		myScore = myScore / 100;
		double money = 0;
		// Without a stored rate, money stays 0 and only the pending count is shown. Continuing the
		// example with dhmoney 1 and dhnumber 100: 3.73 × 100 = 373, /100 = 3.73, which rounds to
		// 4, giving 0.04.
		if (wabaoScore != null) {
			money = myScore * wabaoScore.dhmoney * 100;
			money = Math.round(money / wabaoScore.dhnumber);
			money = money / 100;
		}

		StringBuilder summary = new StringBuilder();
		if (money > 0) {
			summary.append("待领取紫钻").append("<font color='#bd503b'>")
					.append(myScore).append("</font>").append(" 可折现")
					.append("<font color='#bd503b'>").append(money)
					.append("</font>").append("元");
		} else {
			summary.append("待领取紫钻").append("<font color='#bd503b'>")
					.append(myScore).append("</font>");
		}
		zizuanTitle.setText(Html.fromHtml(summary.toString()));

	}

	/**
	 * A non-empty list makes the update section visible and replaces the marquee's rows with one
	 * inflated two-line row per entry, showing tname and detail, then starts the radar animation.
	 * An empty list leaves the section as it was.
	 */
	public void onEventMainThread(UpdateListResponseBean rs) {
		if (rs == null) {
			return;
		}
		if (rs.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}
		if (rs.status != 0) {
			return;
		}
		List<UpdateListInternalResponseBean> list = rs.data;
		if (list == null || list.isEmpty()) {
			return;
		}
		updateLayout.setVisibility(View.VISIBLE);
		List<View> views = new ArrayList<>();

		for (UpdateListInternalResponseBean updateItem : rs.data) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_two_title2, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(updateItem.tname);
			TextView tv_summary = (TextView) view.findViewById(R.id.tv_summary);
			tv_summary.setText(updateItem.detail);
			views.add(view);
		}

		flipper.setViews(views);

		radarView.start();
	}

	/**
	 * Replaces adTopics and rebuilds adViews with one ImageView per ad, using a grey placeholder
	 * background, FIT_XY scaling and the ad as its tag, so both lists stay aligned for the pager
	 * adapter.
	 */
	public void onEventMainThread(final TopicAdListResponseBean res) {
		if (res == null) {
			return;
		}
		if (res.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}
		if (res.status != 0) {
			return;
		}
		List<TopicAdBean> list = res.data;
		if (list == null || list.isEmpty()) {
			return;
		}
		adTopics.clear();
		adTopics.addAll(res.data);

		adViews.clear();

		for (final TopicAdBean ad : adTopics) {
			ImageView img = new ImageView(getActivity());
			img.setBackgroundColor(Color.parseColor("#b3b3b3"));
			img.setScaleType(ScaleType.FIT_XY);
			img.setTag(ad);
			String url = ApiUrls.IMAGE_URL;
			String realpath = ad.realpath;
			// Concatenating Float.valueOf(100) writes the size as 100.0, so the query ends in
			// w=100.0&h=100.0.
			imageLoader.display(img, url + "?id=" + realpath + "&s=0&w="
					+ Float.valueOf(100) + "&h=" + Float.valueOf(100),
					new BitmapDisplayConfig());
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// For G_DETAIL, dtype picks the detail screen and its extra key. D_ZHENGZHUANG
					// and D_DISEASE start their own intent at once and leave intent null, so the
					// closing null check never starts a second screen.
					if ("G_DETAIL".equals(ad.optype)) {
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
						if ("D_PFMF".equals(ad.dtype)) {
							intent = new Intent();
							intent.setClass(getActivity(),
									PianfangDetailActivity.class);
							intent.putExtra("pmuuid", ad.opdetail);
						}
						if ("D_JINGLUO".equals(ad.dtype)) {
							intent = new Intent();
							intent.setClass(getActivity(),
									JingluoDetailActivity.class);
							intent.putExtra("jluuid", ad.opdetail);
						}
						if ("D_ZHENGZHUANG".equals(ad.dtype)) {
							Intent intent1 = new Intent();
							intent1.setClass(getActivity(),
									ZzDetailActivity.class);
							intent1.putExtra("zzuuid", ad.opdetail);
							startActivity(intent1);
						}
						if ("D_DISEASE".equals(ad.dtype)) {
							Intent intent1 = new Intent();
							intent1.setClass(getActivity(),
									JbDetailActivity.class);
							intent1.putExtra("jbuuid", ad.opdetail);
							startActivity(intent1);
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					// G_KIND opens the list screen for the category in opdetail.
					if ("G_KIND".equals(ad.optype)) {
						Intent intent = new Intent(getActivity(), GujiListActivity.class);
						intent.putExtra("cuuid", ad.opdetail);
						startActivity(intent);
					}
					// G_SEARCH passes the ad's own sindex as the search tab, with opdetail as the
					// keywords.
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
			adViews.add(img);
		}

		// Called after both lists are rebuilt, so the count the pager reads from adTopics matches
		// the views in adViews.
		pagerAdapter.notifyDataSetChanged();
		// Auto-scroll starts only with two or more ads; a single banner has nothing to rotate.
		if (adTopics.size() > 1) {
			startAutoScroll();
		}
		pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * A logout reloads every section; loadWabaoScore then resets the prompt texts because
	 * currentUser is null.
	 */
	public void onEventMainThread(LogoutRefreshEvent event) {
		refreshData();
	}

	/**
	 * Fills up to four grids; each one is updated only when its list is non-null and non-empty,
	 * otherwise the previous adapter stays. The click listeners read the same res.data lists the
	 * adapters were built from, so positions line up.
	 */
	public void onEventMainThread(final MainResponseBean res) {
		if (res == null) {
			return;
		}
		if (res.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}
		if (res.status != 0) {
			return;
		}
		if (res.data == null) {
			return;
		}

		List<Item> items = res.data.books;
		if (!(items == null || items.isEmpty())) {
			// Book items always open the detail screen, passing opdetail as buuid along with
			// showname.
			gujiGrid.setAdapter(new ItemGridAdapter2(getActivity(), res.data.books));
			gujiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Item item = res.data.books.get(position);
					Intent intent = new Intent();
					intent.setClass(getActivity(), GujiDetailActivity.class);
					intent.putExtra("buuid", item.opdetail);
					intent.putExtra("name", item.showname);
					startActivity(intent);
				}
			});
		}

		items = res.data.yians;
		if (!(items == null || items.isEmpty())) {
			yianGrid.setAdapter(new ItemImageAdapter(getActivity(), res.data.yians));
			yianGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Item item = res.data.yians.get(position);
					// yian items are routed by optype; a search opens tab index 1 with opdetail as
					// keywords.
					if ("G_DETAIL".equals(item.optype)) {
						Intent intent = new Intent(getActivity(),
								YianDetailActivity.class);
						intent.putExtra("auuid", item.opdetail);
						startActivity(intent);
					}
					if ("G_SEARCH".equals(item.optype)) {
						Intent intent = new Intent(getActivity(),
								SearchMainActivity.class);
						intent.putExtra("index", 1);
						intent.putExtra("keywords", item.opdetail);
						startActivity(intent);
					}
					if ("G_WEB".equals(item.optype)) {
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("url", item.opdetail);
						startActivity(intent);
					}
				}
			});
		}

		items = res.data.fangjis;
		if (!(items == null || items.isEmpty())) {
			fangjiGrid.setAdapter(new ItemImageAdapter(getActivity(),
					res.data.fangjis));
			fangjiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Item item = res.data.fangjis.get(position);
					// fangji items follow the same optype routing as yian items but search tab
					// index 2.
					if ("G_DETAIL".equals(item.optype)) {
						Intent intent = new Intent(getActivity(),FangjiDetailActivity.class);
						intent.putExtra("fuuid", item.opdetail);
						startActivity(intent);
					}
					if ("G_SEARCH".equals(item.optype)) {
						Intent intent = new Intent(getActivity(),
								SearchMainActivity.class);
						intent.putExtra("index", 2);
						intent.putExtra("keywords", item.opdetail);
						startActivity(intent);
					}
					if ("G_WEB".equals(item.optype)) {
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("url", item.opdetail);
						startActivity(intent);
					}
				}
			});
		}

		items = res.data.meds;
		if (!(items == null || items.isEmpty())) {
			zyGrid.setAdapter(new ItemGridAdapter(getActivity(), res.data.meds));
			zyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Medicine items always open the medicine detail screen, with opdetail passed
					// as muuid.
					Item item = res.data.meds.get(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ZhongyaoDetailActivity.class);
						intent.putExtra("muuid", item.opdetail);
						startActivity(intent);
				}
			});
		}
	}

	/**
	 * Replaces topicOperations and gives the category grid a new adapter over it. A click on an
	 * item with a non-empty kurl opens it in the web view and returns; otherwise ktype selects a
	 * main screen, and an unknown ktype does nothing.
	 */
	public void onEventMainThread(TopicOperationResponseBean res) {
		if (res == null) {
			return;
		}
		if (res.requestParams.posterClass != ZyzkFragment.class) {
			return;
		}

		if (res.status != 0) {
			return;
		}
		topicOperations.clear();
		topicOperations.addAll(res.data);
		categoryGrid.setAdapter(new TopicGridAdapter(getActivity(), topicOperations));
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				
				TopicOperationResponseBean.TopicOperation operation = topicOperations.get(position);
				if (!TextUtils.isEmpty(operation.kurl)) {
					intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("url", operation.kurl);
					startActivity(intent);
					return;
				}
				String type = operation.ktype;
				if ("GUJI".equals(type)){
					intent = new Intent();
					intent.setClass(getActivity(), GujiMainActivity.class);
					startActivity(intent);
				}
				if ("YIAN".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), YianMainActivity.class);
					startActivity(intent);
				}
				if ("FANGJI".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), FangjiMainActivity.class);
					startActivity(intent);
				}
				if ("ZHONGYAO".equals(type)){
					intent = new Intent();
					intent.setClass(getActivity(), ZyMainActivity.class);
					startActivity(intent);
				}
				if ("MR30FZ".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(),XyActivity.class);
					startActivity(intent);
				}
				if ("AIXQ".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), AIXQActivity.class);
					startActivity(intent);
				}
				if ("XFXA".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), XFXAActivity.class);
					startActivity(intent);
				}
				if ("PHB".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), Top5Activity.class);
					startActivity(intent);
				}
				if ("PFMF".equals(type)){
					intent = new Intent();
					intent.setClass(getActivity(),PianfangMainActivity.class);
					startActivity(intent);
				}
				if ("JINGLUO".equals(type)){
					intent = new Intent();
					intent.setClass(getActivity(),JingluoMainActivity.class);
					startActivity(intent);
				}
				if ("ZHENGZHUANG".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), ZzbkMainActivity.class);
					startActivity(intent);
				}
				if ("DISEASE".equals(type)) {
					intent = new Intent();
					intent.setClass(getActivity(), JbbkMainActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * A login reloads every section, so user-specific data such as the wabao score is requested
	 * with the new user.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		refreshData();
	}

	/**
	 * Only the zizuan section is refreshed, through the same score request and fenpei chain.
	 */
	public void onEventMainThread(WabaoRefreshEvent event) {
		loadWabaoScore();
	}

	/**
	 * Serves the prebuilt views in adViews instead of creating pages. The count comes from
	 * adTopics, and isViewFromObject compares the page view itself, since instantiateItem returns
	 * that view as its key.
	 */
	final class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adTopics.size();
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
			// A view can have only one parent, so the view at a position must have been removed by
			// destroyItem before it is added again here.
			View img = adViews.get(position);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same stored view by position, leaving it in adViews for reuse when the
			// page comes back.
			container.removeView(adViews.get(position));
		}
	}

}
