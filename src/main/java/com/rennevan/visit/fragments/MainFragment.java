/*
 * Builds the home tab: a pull-to-refresh topic list with a header that holds an ad pager and a row
 * of operation icons, plus a top bar with an announcement strip and an unread-message marker.
 * onCreate inflates and wires the views, then sends five HTTP requests through the app's shared
 * executor. Each response comes back as an EventBus event on the main thread and goes to the
 * matching onEventMainThread overload, which drops responses posted for other classes or with a
 * non-zero status. Topics are paged through topicOffset in steps of 10, and loadingMore tells the
 * topic handler whether to replace the list or append to it.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TopicAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.TopicAdBean;
import com.rennevan.visit.bean.TopicBean;
import com.rennevan.visit.eventbus.AddTopicEvent;
import com.rennevan.visit.http.requestBean.AnnoucementCloseRequestBean;
import com.rennevan.visit.http.responseBean.AnnoucemenResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.TopicAdListResponseBean;
import com.rennevan.visit.http.responseBean.TopicListResponseBean;
import com.rennevan.visit.http.responseBean.TopicOperationResponseBean;
import com.rennevan.visit.http.responseBean.UnreadCountResponseBean;
import com.rennevan.visit.ui.CommentDetailActivity;
import com.rennevan.visit.ui.EssaysEditActivity;
import com.rennevan.visit.ui.NotificationActivity;
import com.rennevan.visit.ui.SfActivity;
import com.rennevan.visit.ui.TopicAddActivity;
import com.rennevan.visit.widget.CircleImageView;
import com.rennevan.visit.widget.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

@SuppressLint("CutPasteId")
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private ImageView addButton;
	private ImageView leftButton;
	private ImageView newMessageIcon;
	private ViewPager topPager;
	private CirclePageIndicator pagerIndicator;
	private TopAdPagerAdapter topAdAdapter;
	private RelativeLayout pagerContainer; // 定位相对布局
	private LinearLayout operationContainer;
	/**
	 * Pixel width read in onCreate; adjustPagerHeight sizes the pager container from it, so it
	 * must be set first.
	 */
	private int screenWidth;

	private View announcementLayout;
	private TextView announcementText;
	/**
	 * Last successful announcement response; requestCloseAnnouncement reads data.aid from it, so a
	 * response with data must have arrived before the close button is pressed.
	 */
	private AnnoucemenResponseBean announcement;
	private ImageView closeButton;

	private ListView topicListView;
	private TopicAdapter topicAdapter;
	// loadingMore: 0: refreshing 1 loading more
	private int loadingMore = 0;
	/**
	 * Shared bitmap loader from the application, used to fetch the operation icons.
	 */
	private FinalBitmap imageLoader = VisitApp.getInstance().getBitmapUtils();

	/**
	 * Start index of the next topic page: it grows by 10 after each successful topic response and
	 * is reset to 0 by pull-down and AddTopicEvent. After the first load it is 10, so a pull-up
	 * asks for start=10.
	 */
	private int topicOffset = 0;
	/**
	 * Its size is the pager's page count and sets the point where auto-scroll wraps.
	 */
	private List<TopicAdBean> topicAds = new ArrayList<TopicAdBean>();
	private List<TopicBean> topics = new ArrayList<TopicBean>();
	private List<TopicOperationResponseBean.TopicOperation> operations = new ArrayList<TopicOperationResponseBean.TopicOperation>();
	/**
	 * Pre-built pager pages, indexed by the same position as topicAds, so it needs at least as
	 * many views as there are ads.
	 */
	private List<View> pageViews = new ArrayList<View>();
	/**
	 * The timer and its task are cancelled and cleared together by stopAutoScroll.
	 */
	private TimerTask adTimerTask;
	private Timer adTimer;

	/**
	 * Does not build pages: it attaches and detaches the views held in pageViews, and each view is
	 * its own page key.
	 */
	final class TopAdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return topicAds.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged does
			// not rebuild pages that already exist.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the key, which is what isViewFromObject compares against.
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

	}

	/**
	 * Must run after initViews, because topicListView is assigned there. onItemClick subtracts 2
	 * from list positions, which assumes two rows come before the first topic, this header
	 * included.
	 */
	private void initHeaderView() {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_index_header, null);
		pagerContainer = (RelativeLayout) headerView.findViewById(R.id.viewpager_container);
		topPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		pagerIndicator = (CirclePageIndicator) headerView.findViewById(R.id.pager_indicator);
		operationContainer = (LinearLayout) headerView.findViewById(R.id.layout_s);
		TextView lunbo = (TextView) headerView.findViewById(R.id.tv_lunbo);
		topicListView.addHeaderView(headerView);
	}

	/**
	 * Looks up views in the inflated content, so inflateContentView must have run first. listView
	 * is not declared in this class, so it is an inherited field.
	 */
	private void initViews() {
		titleView = (TextView) findViewInContent(R.id.title_name);
		titleView.setText(getString(R.string.tab_main));

		announcementLayout = findViewInContent(R.id.layout_zoumadeng);
		announcementText = (TextView) findViewInContent(R.id.tv_zoumadeng);
		closeButton = (ImageView) findViewInContent(R.id.iv_close);
		closeButton.setOnClickListener(this);

		addButton = (ImageView) findViewInContent(R.id.searchBt);
		addButton.setBackgroundResource(R.drawable.topbar_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);

		leftButton = (ImageView) findViewInContent(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		newMessageIcon = (ImageView) findViewInContent(R.id.iv_new);

		listView = (PullToRefreshListView) findViewInContent(R.id.pull_listview);

		topicListView = listView.getRefreshableView();

		topicAdapter = new TopicAdapter(getActivity(), topics);
		topicListView.setAdapter(topicAdapter);
		// BOTH enables pull-down and pull-up, so MainRefreshListener receives both callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new MainRefreshListener());

		topicListView.setOnItemClickListener(this);
		
		findViewInContent(R.id.sf_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SfActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		findViewInContent(R.id.essays_textview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EssaysEditActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	private void initTopPager() {
		topAdAdapter = new TopAdPagerAdapter();
		topPager.setAdapter(topAdAdapter);
		// Binds the indicator to the pager; autoScrollHandler reads the current page back from the
		// indicator.
		pagerIndicator.setViewPager(topPager);
	}

	/**
	 * Integer math gives height = width * 2 / 5; for example, 1080 px wide gives a 432 px tall
	 * pager.
	 */
	private void adjustPagerHeight() {
		ViewGroup.LayoutParams params = pagerContainer.getLayoutParams();
		params.height = screenWidth * 2 / 5;
		pagerContainer.setLayoutParams(params);
	}

	/**
	 * Dispatches by view id for the three views registered in initViews.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchBt) {
			Intent intent = new Intent(getActivity(), TopicAddActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.btn_left) {
			Intent intent = new Intent(getActivity(), NotificationActivity.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.iv_close) {
			// The strip is hidden locally before the request, so it disappears whatever the server
			// replies.
			announcementLayout.setVisibility(View.GONE);
			requestCloseAnnouncement();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because initViews and initHeaderView look up views in this content.
		inflateContentView(R.layout.fragment_main);
		// Registered before any request is sent, so no response event is missed.
		EventBus.getDefault().register(this);
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Order matters: initViews creates topicListView, initHeaderView adds the header and sets
		// pagerContainer, and adjustPagerHeight and initTopPager then use those views.
		initViews();
		initHeaderView();
		adjustPagerHeight();
		initTopPager();
		// These requests run asynchronously; their results arrive through the onEventMainThread
		// overloads below.
		requestTopicList();
		requestTopicAds();
		requestUnreadCount();
		requestOperations();
		requestAnnouncement();
	}

	private void requestAnnouncement() {
		String url = ApiUrls.ANNOUNCEMENT_URL + "?uid=" + VisitApp.getCurrentUser().getUid();
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, AnnoucemenResponseBean.class, this, null);
	}

	private void requestUnreadCount() {
		String url = ApiUrls.UNREAD_COUNT_URL + "?uid=" + VisitApp.getCurrentUser().getUid();
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, UnreadCountResponseBean.class, this, null);
	}

	private void requestCloseAnnouncement() {
		AnnoucementCloseRequestBean requestBean = new AnnoucementCloseRequestBean();
		requestBean.uid = VisitApp.getCurrentUser().getUid();
		// Needs announcement to hold a response with data; otherwise this line dereferences null.
		requestBean.aid = announcement.data.aid;
		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.ANNOUNCEMENT_CLOSE_URL, requestBean, NewBaseResponseBean.class, this, null);
	}

	private void requestTopicAds() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.TOPIC_AD_LIST_URL, TopicAdListResponseBean.class, this, null);
	}

	private void requestTopicList() {
		// The page size of 10 must match the step that the topic handler adds to topicOffset.
		String url = ApiUrls.TOPIC_LIST_URL + "?uid=" + VisitApp.getCurrentUser().getUid() + "&start=" + this.topicOffset + "&size=10";
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, TopicListResponseBean.class, this, null);
	}

	private void requestOperations() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.TOPIC_OPERATION_URL, TopicOperationResponseBean.class, this, null);
	}

	/**
	 * Clears both fields after cancelling, so a second call does nothing.
	 */
	private void stopAutoScroll() {
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
		if (adTimerTask != null) {
			adTimerTask.cancel();
			adTimerTask = null;
		}
	}

	// moves the ad pager to the next page, wrapping around to the first one
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps from the last index back to 0; with 3 ads the pages go 0, 1, 2, 0.
			int current = pagerIndicator.getmCurrentPage();
			if (current == topicAds.size() - 1) {
				topPager.setCurrentItem(0);
			} else {
				topPager.setCurrentItem(current + 1);
			}
		};
	};

	/**
	 * Stops the timer, drops queued scroll messages and unregisters from the bus, so no callback
	 * touches the views of a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		stopAutoScroll();
		autoScrollHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventMainThread(TopicAdListResponseBean responseBean) {
	}

	public void onEventMainThread(AnnoucemenResponseBean responseBean) {
		// The executor records the posting class, so responses of the same type requested by other
		// screens are ignored here.
		if (responseBean == null || responseBean.requestParams.posterClass != MainFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		this.announcement = responseBean;
		if (this.announcement.data == null) {
			return;
		}
		this.announcementText.setText(announcement.data.msg);
		// The flag decides whether the strip is shown; see updateAnnouncementView.
		updateAnnouncementView(announcement.data.flag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the two rows above the first topic; for example, list position 2 maps to
		// topics[0].
		TopicBean topic = topics.get(position - 2);
		Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
		intent.putExtra("detailid", topic.id);
		startActivity(intent);
	}
	
	/**
	 * Flag 0 hides the strip. Flag 1 shows it on a yellow background and selects the text, which
	 * lets a marquee-ellipsized TextView scroll. Any other value leaves visibility as it was.
	 */
	private void updateAnnouncementView(int type) {
		switch (type) {
		case 0:
			announcementLayout.setVisibility(View.GONE);
			break;
		case 1:
			announcementLayout.setVisibility(View.VISIBLE);
			announcementText.setBackgroundColor(0xffffff00);
			announcementText.setSelected(true);
			break;
		}
	}

	public void onEventMainThread(TopicListResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != MainFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// 0 (refresh) replaces the list; 1 (loading more) appends the new page to it.
		if (this.loadingMore == 0) {
			this.topics.clear();
		}
		this.topics.addAll(responseBean.data);
		this.topicAdapter.notifyDataSetChanged();
		// Grows by 10 even when fewer topics come back; a final page of 4 still moves the offset
		// from 20 to 30.
		this.topicOffset += 10;

	}

	public void onEventMainThread(UnreadCountResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != MainFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// Any positive unread count shows the new-message icon; zero or less hides it.
		if (responseBean.data.ncount > 0) {
			newMessageIcon.setVisibility(View.VISIBLE);
		} else {
			newMessageIcon.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(TopicOperationResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != MainFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// Rebuilds the whole row on every response, so repeated responses do not stack up
		// duplicate items.
		this.operations.clear();
		this.operations.addAll(responseBean.data);
		operationContainer.removeAllViews();
		for (final TopicOperationResponseBean.TopicOperation operation : operations) {

			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.main_grid_item_layout, null);

			CircleImageView iconView = ((CircleImageView) itemView.findViewById(R.id.item_image));
			TextView title = (TextView) itemView.findViewById(R.id.item_text);

			// The icon is fetched by the operation's realpath at a fixed 200x200 size.
			String path = ApiUrls.IMAGE_URL + "?id=" + operation.realpath + "&s=0&w=200&h=200";
			imageLoader.display(iconView, path, new BitmapDisplayConfig());

			// Each item has weight 1, so all items share the row's leftover width evenly.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			itemView.setLayoutParams(params);
			// The tag keeps the operation on its view for click handling.
			itemView.setTag(operation);
			itemView.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				}
			});
			operationContainer.addView(itemView);
		}
	}

	/**
	 * Restarts from the first page, replacing the list.
	 */
	public void onEventMainThread(AddTopicEvent addTopicEvent) {
		// Makes the same reset as pull-down, so the next topic response replaces the list from
		// start=0.
		this.loadingMore = 0;
		this.topicOffset = 0;
		String url = ApiUrls.TOPIC_LIST_URL + "?uid=" + VisitApp.getCurrentUser().getUid() + "&start=" + this.topicOffset + "&size=10";
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, TopicListResponseBean.class, this, null);
	}

	/**
	 * OnRefreshListener2 gives pull-down and pull-up separate callbacks.
	 */
	class MainRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Keeps topicOffset, so the request fetches the next page and the response appends it.
			loadingMore = 1;
			requestTopicList();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Resets paging and also reloads the header data, unread count and operations; the
			// announcement is not reloaded.
			loadingMore = 0;
			topicOffset = 0;
			requestTopicList();
			requestTopicAds();
			requestUnreadCount();
			requestOperations();
		}

	}
}
