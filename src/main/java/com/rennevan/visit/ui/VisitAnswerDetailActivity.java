/*
 * Shows the answers a patient gave on one completed follow-up form. onCreate reads the form id
 * from the "fmid" extra and sends a GET request for it. The parsed reply comes back through
 * onEventMainThread. That method adds one inflated row per question to questContainer. Text-type
 * questions show their answer as text, picture questions show a tappable grid of thumbnails, and
 * any other question type is skipped.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;

import java.util.List;

/**
 * 随访完成明细
 * 
 */
public class VisitAnswerDetailActivity extends BaseActivity {
	/**
	 * Form id taken from the "fmid" extra, or 0 when the extra is absent; it is sent as the fmid
	 * query parameter.
	 */
	private int formId;
	private LinearLayout questContainer;

	private void loadDetail() {
		String url = ApiUrls.VISIT_DETAIL_URL + "?fmid=" + formId;
		// The reply is not returned here; it arrives later in onEventMainThread, and this class is
		// passed so that the reply can be matched back to this screen.
		mHttpExecutor.executeGetRequest(url, VisitDetailResponseBean.class, this, null);
	}

	private void initViews() {
		questContainer = (LinearLayout) findViewById(R.id.ll_que4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_visit_answer, "完成明细");
		formId = getIntent().getIntExtra("fmid", 0);
		// initViews must run before loadDetail so that questContainer is set before any reply adds
		// rows to it.
		initViews();
		loadDetail();
	}

	/**
	 * 随访明细
	 */
	public void onEventMainThread(VisitDetailResponseBean result) {
		if (result == null) {
			return;
		}
		// Replies that another screen asked for are ignored, because every subscriber to this
		// response type may receive them.
		if (result.requestParams.posterClass != VisitAnswerDetailActivity.class) {
			return;
		}
		// Only status 0 counts as success; any other status leaves the screen empty.
		if (result.status != 0) {
			return;
		}
		// 成功
		List<QusBean> list = result.data;
		if (list != null && !list.isEmpty()) {
			int size = result.data.size();
			for (int i = 0; i < size; i++) {
				QusBean qus = result.data.get(i);
				View view = null;
				// Types 0, 1, 3, 4 and 5 use the text row and type 2 uses the picture row. For any
				// other type, view stays null and nothing is added.
				if (qus.qustype == 0 || qus.qustype == 1 || qus.qustype == 3 || qus.qustype == 4 || qus.qustype == 5) {
					view = LayoutInflater.from(this).inflate(R.layout.layout_item_ques, null);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_ques4);
					TextView tvContent = (TextView) view.findViewById(R.id.tv_content_ques4);

					tvTitle.setText(qus.dquscont);
					StringBuilder answer = new StringBuilder();
					if (qus.qustype == 3) { // 日期
						answer.append(DateUtils.formatDateIso(qus.stime));
					} else if (qus.qustype == 4) {
						// A type-4 range is shown as start 至 end.
						answer.append(DateUtils.formatDateIso(qus.mstime));
						answer.append(" 至 ");
						answer.append(DateUtils.formatDateIso(qus.metime));
					} else if (qus.qustype == 5) {
						answer.append(qus.tk);
					} else {
						// Types 0 and 1 list each selected option on its own line; trim then drops
						// the last newline.
						for (QusBean.Options opt : qus.options) {
							if (opt.selected == 1) {
								answer.append(opt.content).append("\n");
							}
						}
					}
					tvContent.setText(answer.toString().trim());
				} else if (qus.qustype == 2) {
					view = LayoutInflater.from(this).inflate(R.layout.layout_item_ques_pic, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_title_ques4);
					tv.setText(qus.dquscont);
					int width = this.getResources().getDisplayMetrics().widthPixels;
					
					LinearLayout lin = (LinearLayout) view.findViewById(R.id.cardContainer);
					GridLayout grid = (GridLayout) view.findViewById(R.id.grid_layout);
					int padding = DensityUtil.dip2px(this, 20.0F);
					int gap = DensityUtil.dip2px(this, 5.0F);
					// Screen width minus padding on both sides and between columns, divided by the
					// column count. For example, with a 1080px screen, 3 columns and 60px padding:
					// (1080 - 60*4) / 3 = 280.
					int itemWidth = (width-padding*(grid.getColumnCount()+1))/grid.getColumnCount();
					ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
					params.width = itemWidth;
					params.height = itemWidth - gap*2;
					grid.removeAllViews();
					lin.setPadding(padding, padding, padding, padding);
					grid.setDefaultGap(padding);
					// imgUrl is final so that the click listener can capture it.
					for (final String imgUrl : qus.imgs) {
						ImageView iv = new ImageView(this);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setPadding(gap, 0, gap, 0);
						ViewGroup.MarginLayoutParams iparams = new GridLayout.LayoutParams();
						iparams.width = itemWidth;
						// Height is the width minus the left and right gap padding. With a 280px
						// width and a 15px gap this gives 250.
						iparams.height = itemWidth - gap*2;
						iv.setLayoutParams(iparams);
						iv.setTag(imgUrl);
						//需要服务器给生成图片，默认200X200
						String pUrl = ApiUrls.IMAGE_URL + "?id=" + imgUrl + "&s=0&w=200&h=200";
						VisitApp.getInstance().getBitmapUtils().display(iv, pUrl);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,ImageViewGestureUI.class);
								// The full viewer receives the raw image id, not the resized
								// thumbnail URL, and is told not to offer deletion.
								intent.putExtra("picUrl",imgUrl);
								intent.putExtra("needdelete", false);
								mContext.startActivity(intent);
							}
						});
						grid.addView(iv);
					}
				}
				// 其他题型不显示
				if (view != null) {
					questContainer.addView(view);
				}
			}
		}
	}
}
