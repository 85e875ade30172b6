/*
 * Shows a grid of cards, one for each entry of the server's list, and opens a section screen when
 * a card is tapped. onCreate registers with EventBus, inflates the layout, sizes the grid and then
 * sends the GET request. The reply arrives in onEventMainThread, which accepts only beans whose
 * posterClass is this fragment. That handler replaces the grid's children with a card per entry,
 * and each card's click maps the entry's ktype to an activity plus an "index" extra. onDestroy
 * unregisters, so the same instance must not receive events after that point.
 */
package com.lannevo.zyzk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.BaokuListResponseBean;
import com.lannevo.zyzk.ui.FangjiMainActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.JbbkMainActivity;
import com.lannevo.zyzk.ui.JingluoMainActivity;
import com.lannevo.zyzk.ui.PianfangMainActivity;
import com.lannevo.zyzk.ui.YianMainActivity;
import com.lannevo.zyzk.ui.ZyMainActivity;
import com.lannevo.zyzk.ui.ZzbkMainActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaokuFragment extends BaseFragment {
	private GridLayout gridLayout;
	private LinearLayout cardContainer;
	private int itemMargin;
	private int padding;
	private int itemSize;

	public BaokuFragment() {
		VisitApp.getInstance().getBitmapUtils();
	}

	/**
	 * The fragment is passed as the poster with no ConfigOption. The reply is read only by
	 * onEventMainThread, which checks that the poster class matches.
	 */
	private void requestBaokuList() {
		String url = ApiUrls.BAOKU_LIST_URL;
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, BaokuListResponseBean.class,
				BaokuFragment.this, null);
	}

	private void setupGrid() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// findViewInContent relies on inflateContentView having already run, which onCreate
		// guarantees by calling it first.
		cardContainer = (LinearLayout) findViewInContent(R.id.cardContainer1);
		gridLayout = (GridLayout) findViewInContent(R.id.grid_layout1);
		padding = DensityUtil.dip2px(getActivity(), 20);
		itemMargin = DensityUtil.dip2px(getActivity(), 5);
		// The column count plus one padding gaps are taken from the screen width and the rest is
		// split between columns. For example, with 1080px, a padding of 60px and 3 columns, the
		// result is (1080 - 60*4) / 3 = 280.
		itemSize = (screenWidth - padding
				* (gridLayout.getColumnCount() + 1))
				/ gridLayout.getColumnCount();
		ViewGroup.MarginLayoutParams headerLayoutParams = new GridLayout.LayoutParams();
		headerLayoutParams.width = itemSize;
		headerLayoutParams.height = headerLayoutParams.width - itemMargin * 2;
		// The grid is emptied before any data arrives. The same padding value is used both around
		// the card container and as the grid's default gap.
		gridLayout.removeAllViews();
		cardContainer.setPadding(padding, padding, padding, padding);
		gridLayout.setDefaultGap(padding);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before requestBaokuList so that a subscriber already exists when the
		// reply event is posted.
		EventBus.getDefault().register(this);
		inflateContentView(R.layout.layout_baoku);

		setupGrid();
		requestBaokuList();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(BaokuListResponseBean baokuListResponseBean) {
		// Other screens' BaokuListResponseBean events fail the posterClass test and are ignored.
		if (baokuListResponseBean != null
				&& baokuListResponseBean.requestParams.posterClass == BaokuFragment.class) {
			// A non-zero status, a null list or an empty list returns early and leaves the current
			// cards in place.
			if (baokuListResponseBean.status != 0) {
				return;
			}
			List<BaokuListResponseBean.BaokuListInternalResponseBean> list = baokuListResponseBean.data;
			if(list==null||list.isEmpty()){
				return;
			}
			// The old cards are cleared first, so a repeated reply rebuilds the grid instead of
			// adding duplicates.
			gridLayout.removeAllViews();
			for (final BaokuListResponseBean.BaokuListInternalResponseBean bean : baokuListResponseBean.data) {
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_baoku, null);
				TextView tv1 = (TextView) v.findViewById(R.id.tv1);
				TextView tv2 = (TextView) v.findViewById(R.id.tv2);
				TextView tv3 = (TextView) v.findViewById(R.id.tv3);
				// A space is appended after the name.
				tv1.setText(bean.kname + " ");
				tv2.setText(bean.knumber);
				tv3.setText(bean.ktip);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The checks are independent ifs, but a ktype can equal at most one
						// literal, so at most one sets the intent. An unknown or null ktype leaves
						// the intent null, and the tap does nothing.
						Intent intent = null;
						if ("BAOKU_GUJI".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									GujiMainActivity.class);
							// GUJI, YIAN and FANGJI open with index 1; the other five types use
							// index 0.
							intent.putExtra("index", 1);
						}
						if ("BAOKU_YIAN".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									YianMainActivity.class);
							intent.putExtra("index", 1);
						}
						if ("BAOKU_FANGJI".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									FangjiMainActivity.class);
							intent.putExtra("index", 1);
						}
						if ("BAOKU_MED".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									ZyMainActivity.class);
							intent.putExtra("index", 0);
						}
						if ("BAOKU_PFMF".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									PianfangMainActivity.class);
							intent.putExtra("index", 0);
						}
						if ("BAOKU_JINGLUO".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									JingluoMainActivity.class);
							intent.putExtra("index", 0);
						}
						if ("BAOKU_ZHENGZHUANG".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									ZzbkMainActivity.class);
							intent.putExtra("index", 0);
						}
						if ("BAOKU_DISEASE".equals(bean.ktype)) {
							intent = new Intent(getActivity(),
									JbbkMainActivity.class);
							intent.putExtra("index", 0);
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
				});
				gridLayout.addView(v);
			}
		}
	};
}
