/*
 * Shows a doctor's profile on two swipeable pages with a two-dot page indicator, and starts a
 * registration check from that profile. onCreate inflates the pages, binds their widgets and then
 * requests the user info for the "uid" extra. The EventBus callback fills the first page and
 * copies the doctor's shake points into the list held by the second page's adapter. The
 * registration button sends a check request, and its response decides whether to open time
 * selection, open the personal-info editor or show a toast. Both callbacks ignore responses whose
 * request was posted by another class.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.PagerViewAdapter;
import app.adapter.ShakePointAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.RegistrationCheckResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationCheckResponseBean.RegistrationCheckInternResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean.Favorite;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean.ShakePoint;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean.UserInfoInternBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CircleImageView;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 医生个人主页
 */
public class DoctorDetailActivity extends BaseActivity implements
		OnPageChangeListener, OnClickListener {

	/**
	 * 两个view的数组 分页用这个存储
	 */
	private List<View> pageViews = new ArrayList<View>();

	/**
	 * 两个页面要显示的内容
	 */
	private View pageOne, pageTwo;

	/**
	 * 分页控件
	 */
	private ViewPager viewPager;

	/**
	 * 分页适配器
	 */
	private PagerViewAdapter viewPagerAdapter;

	/**
	 * viewpager容器
	 */
	private RelativeLayout container;

	/**
	 * 存储两个点的数组
	 */
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();

	/**
	 * 第一个点
	 */
	private ImageView dotOne;

	/**
	 * 第二个点
	 */
	private ImageView dotTwo;

	/**
	 * 认证图标
	 */
	private ImageView certifyImage;

	/**
	 * 当前页下标
	 */
	private int currentDot;

	/**
	 * 医生头像
	 */
	private CircleImageView headImage;

	/**
	 * 标签页医生名字
	 */
	private TextView nameView;

	/**
	 * 标签页 医院
	 */
	private TextView companyView;

	/**
	 * 标签页 擅长领域
	 */
	private TextView positionView;

	/**
	 * 标签页 科室和职位
	 */
	private TextView experienceView;

	/**
	 * 散粒列表
	 */
	private ListView pointList;

	/**
	 * 分享
	 */
	private LinearLayout shareLayout;

	/**
	 * 交换名片
	 */
	private LinearLayout exchangeCardLayout;

	/**
	 * 病历
	 */
	private LinearLayout chartLayout;

	/**
	 * 空页面
	 */
	private LinearLayout emptyLayout;

	/**
	 * 散粒适配器
	 */
	private ShakePointAdapter shakePointAdapter;

	/**
	 * Shared with shakePointAdapter and refilled in place with clear and addAll, so the adapter
	 * keeps reading the same list instance.
	 */
	private List<ShakePoint> shakePoints = new ArrayList<ShakePoint>();

	/**
	 * Null until a successful user-info response arrives; onClick checks it before reading verify.
	 */
	private UserInfoInternBean userInfo;

	/**
	 * The doctor's uid from the intent, used for the info request and forwarded when time
	 * selection is opened.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_doctor_detail, "个人主页");
		initViews();
		// bindViews looks up widgets inside pageOne and pageTwo, so it has to run after initViews
		// has inflated them.
		bindViews(pageOne, pageTwo);
		userId = getIntent().getStringExtra("uid");
		String url = ApiUrls.USER_INFO_URL + "?uid=" + userId;
		mHttpExecutor.executeGetRequest(url, UserInfoResponseBean.class, this,
				null);
	}

	/**
	 * Only status 0 is handled; any other status leaves the views in the state bindViews set.
	 */
	public void onEventMainThread(final UserInfoResponseBean result) {
		if (result == null
				|| result.requestParams.posterClass != DoctorDetailActivity.class) {
			return;
		}
		int status = result.status;
		switch (status) {
		case 0:
			final UserInfoInternBean info = result.data;
			userInfo = info;
			FinalBitmap bitmap = ((VisitApp) getApplication())
					.getBitmapUtils();
			// The head image is requested at 200 by 200, while tapping it opens the full viewer
			// with the bare realpath.
			bitmap.display(headImage, ApiUrls.IMAGE_URL + "?id="
					+ info.realpath + "&s=0&w=200&h=200",
					new BitmapDisplayConfig());
			headImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(DoctorDetailActivity.this,
							ImageViewGestureUI.class);
					i.putExtra("picUrl", info.realpath);
					startActivity(i);
				}
			});
			companyView.setText(info.hosname);
			StringBuilder sb = new StringBuilder();
			sb.append("擅长领域:");
			// Each disease name is followed by a comma and the last comma is then cut: entries A
			// and B give "擅长领域:A,B," and then "擅长领域:A,B". With no entries there is no comma, so
			// only the label remains.
			for (Favorite p : info.favorite) {
				sb.append(p.disname + ",");
			}
			String str = sb.toString();
			if (str.contains(",")) {
				str = str.substring(0, str.lastIndexOf(","));
			}
			positionView.setText(str);
			experienceView.setText(info.depname + " | " + info.positionname);
			nameView.setText(info.name);
			int verify = info.verify;
			// Only 0 and 1 change the badge; any other value keeps whatever background the layout
			// set.
			if (verify == 0) {
				certifyImage.setBackgroundResource(R.drawable.uncertification);
			} else if (verify == 1) {
				certifyImage.setBackgroundResource(R.drawable.certification);
			}
			List<UserInfoResponseBean.ShakePoint> shakepoint = info.shakepoint;
			// The empty placeholder shows for a null or empty list; otherwise it is hidden and the
			// adapter is refreshed with the new items.
			if (shakepoint != null) {
				if (!shakepoint.isEmpty()) {
					emptyLayout.setVisibility(View.GONE);
					shakePoints.clear();
					shakePoints.addAll(shakepoint);
					shakePointAdapter.notifyDataSetChanged();
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void initViews() {

		LayoutInflater inflater = LayoutInflater.from(this);
		// 初始化两个分页view
		pageOne = inflater.inflate(R.layout.otherperson_page_1, null);
		pageTwo = inflater.inflate(R.layout.otherperson_page_2, null);
		// 添加各个页面数据
		pageViews.add(pageOne);
		pageViews.add(pageTwo);
		// 实例化ViewPager
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// With only two pages, this limit keeps both pages attached while swiping, so the widgets
		// bound in bindViews stay in place.
		viewPager.setOffscreenPageLimit(3);
		// 设置分页适配器
		viewPagerAdapter = new PagerViewAdapter(pageViews);
		viewPager.setAdapter(viewPagerAdapter);

		container = (RelativeLayout) findViewById(R.id.container);
		// Touches anywhere on the container are forwarded to the ViewPager, so a swipe outside the
		// pager's own bounds still changes the page.
		container.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		// 绑定回调
		viewPager.setOnPageChangeListener(this);

		// viewPager容器的点
		dotOne = (ImageView) this.findViewById(R.id.dots_one);

		dotTwo = (ImageView) this.findViewById(R.id.dots_two);

		dots.add(dotOne);
		dots.add(dotTwo);
		// 初始化点的选中状态
		initDots();
	}

	/**
	 * 改变点的点中状态
	 */
	private void selectDot(int currentDot) {
		// The inequality test matters: if the index equalled currentDot, the dot would be set to
		// selected and then immediately reset to plain. Out-of-range indexes are ignored.
		if (currentDot >= 0 && currentDot <= (dots.size() - 1)
				&& this.currentDot != currentDot) {
			dots.get(currentDot).setImageResource(R.drawable.dot_selected);
			dots.get(this.currentDot).setImageResource(R.drawable.dot);
			this.currentDot = currentDot;
		}
	}

	@Override
	public void onClick(View v) {
		// Registration is gated twice: nothing happens before the user info has loaded, and an
		// unverified doctor (verify 0) only produces a toast.
		switch (v.getId()) {

		case R.id.exchange_card_layout:
			if (userInfo != null) {
				int verify2 = userInfo.verify;
				if (verify2 == 0) {
					ToastUtils.showToast(getApplicationContext(), "此医生尚未认证,还不能挂号");
				} else {
					String url = ApiUrls.REGISTRATION_CHECK_URL + "?uid="
							+ VisitApp.getCurrentUser().getUid();
					mHttpExecutor.executeGetRequest(url,
							RegistrationCheckResponseBean.class, this, null);
				}
			}
			break;
		case R.id.personal_chart_layout:
			break;
		case R.id.personalpage_share_layout:
			Intent intent = new Intent();
			intent.setClass(mContext, BuyActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Repaints the container on every scroll step so it stays in step with the pager during a
		// swipe.
		if (container != null) {
			container.invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
		selectDot(arg0);
	}

	/**
	 * Resets every dot to plain and tags it with its index, then selects dot 0. currentDot has to
	 * start at 0, matching the pager's first page, so that selectDot later clears the correct dot.
	 */
	private void initDots() {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(R.drawable.dot);
			dots.get(i).setTag(i);
		}
		currentDot = 0;
		dots.get(currentDot).setImageResource(R.drawable.dot_selected);
	}

	private void bindViews(View pageOne, View pageTwo) {
		certifyImage = (ImageView) pageOne
				.findViewById(R.id.personal_page_renzheng);

		headImage = (CircleImageView) pageOne.findViewById(R.id.personal_head);

		exchangeCardLayout = (LinearLayout) pageOne
				.findViewById(R.id.exchange_card_layout);

		shareLayout = (LinearLayout) pageOne
				.findViewById(R.id.personalpage_share_layout);

		// The registration entry is shown only to users whose type is "pat"; the chart entry is
		// always hidden.
		String type = VisitApp.getCurrentUser().getType();

		if ("pat".equals(type)) {
			exchangeCardLayout.setVisibility(View.VISIBLE);
		} else {
			exchangeCardLayout.setVisibility(View.GONE);
		}

		pageOne.findViewById(R.id.ll_chart);
		chartLayout = (LinearLayout) pageOne
				.findViewById(R.id.personal_chart_layout);
		chartLayout.setVisibility(View.GONE);
		nameView = (TextView) pageOne.findViewById(R.id.personal_page_name);

		companyView = (TextView) pageOne
				.findViewById(R.id.personal_page_company);

		positionView = (TextView) pageOne
				.findViewById(R.id.personal_page_position);

		experienceView = (TextView) pageOne
				.findViewById(R.id.personal_page_experience);

		pointList = (ListView) pageTwo.findViewById(R.id.person_point);

		shakePointAdapter = new ShakePointAdapter(this, shakePoints);

		pointList.setAdapter(shakePointAdapter);

		ImageView personalPointLine = (ImageView) pageTwo
				.findViewById(R.id.personal_point_line);

		emptyLayout = (LinearLayout) pageTwo.findViewById(R.id.empty_image);
		LinearLayout person_point_layout = (LinearLayout) pageTwo
				.findViewById(R.id.person_point_layout);
		// The placeholder starts visible and is hidden only when a response brings a non-empty
		// shake point list.
		emptyLayout.setVisibility(View.VISIBLE);

		exchangeCardLayout.setOnClickListener(this);
		chartLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	public void onEventMainThread(
			RegistrationCheckResponseBean registrationCheckResponseBean) {
		if (registrationCheckResponseBean == null
				|| registrationCheckResponseBean.requestParams.posterClass != DoctorDetailActivity.class) {
			return;
		}
		int status = registrationCheckResponseBean.status;
		switch (status) {
		case 0:
			RegistrationCheckInternResponseBean data = registrationCheckResponseBean.data;
			if (data.ghflag == 1) {
				// 可以挂号
				Intent intent = new Intent(DoctorDetailActivity.this,
						RegistrationTimeSelectListActivity.class);
				// Time selection receives the doctor's uid, not the current user's.
				intent.putExtra("uid", userId);
				startActivity(intent);
			} else {
				// 不能挂号
				if ("nosginfo".equals(data.type)) {
					startActivity(new Intent(DoctorDetailActivity.this,
							RegistrationPersonInfoEditAcitivity.class));
				}
				if ("sginfoauditing".equals(registrationCheckResponseBean.data.type)) {
					if (!TextUtils.isEmpty(registrationCheckResponseBean.data.descs)) {
						ToastUtils
								.showToast(getApplicationContext(),
										registrationCheckResponseBean.data.descs);
					}
				}
				if ("ghing".equals(registrationCheckResponseBean.data.type)) {
					if (!TextUtils.isEmpty(registrationCheckResponseBean.data.descs)) {
						ToastUtils
								.showToast(getApplicationContext(),
										registrationCheckResponseBean.data.descs);
					}
				}

			}
			break;
		}
	}
}
