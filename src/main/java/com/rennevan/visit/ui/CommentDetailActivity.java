/*
 * Shows one post with its author, text, images and like and comment counts in a list header, with
 * the comments under it, and lets the user comment, like, share or report it. The detail request
 * fills the header and the first comment page, and later comment pages come from a separate list
 * request. Both requests share the start offset, which advances by ten per page. Responses arrive
 * through the onEventMainThread overloads, which ignore results posted for other screens.
 * Successful like and comment responses update topicDetail in place, so the header counts change
 * without reloading.
 */
package com.rennevan.visit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.adapter.CommentAdapter;
import common.http.api.config.ApiUrls;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.CommentDetailItemBean;
import com.rennevan.visit.bean.TopicBean;
import com.rennevan.visit.http.requestBean.CommentAddRequestBean;
import com.rennevan.visit.http.requestBean.PraiseRequestBean;
import com.rennevan.visit.http.responseBean.CommentDetailResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.TopicSignalDetailResponseBean;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 评论详情界面，显示某个评论下的所有评论列表
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;						// 显示评论列表的listview
	private List<CommentDetailItemBean> commentList = new ArrayList<CommentDetailItemBean>();	// 评论列表
	private CommentAdapter adapter;			// 评论列表数据填充的adapter

	private EditText inputEdit; 			// 评论填写的编辑框
	private Button sendButton; 				// 发送评论按钮

	private int detailId; 					// 某个评论的id

	/**
	 * Offset sent as start for the next page; each successful page adds 10, matching size=10 in
	 * every request URL. A reload from the top resets it to 0 first.
	 */
	private int start; 						// 分页起始位置

	private View headerView;
	private ImageView avatarImage;
	private ImageView faverImage;
	private TextView unameText;
	private TextView ctimeText;
	private TextView contentText;
	private TextView faverCountText;
	private TextView commentCountText;
	private TextView shareCountText;

	private View shareLayout;
	private View faverLayout; // 点赞布局

	private LinearLayout cardContainer; // 图片的容器布局
	private GridLayout imageGrid; // 图片布局

	/**
	 * Null until the first successful detail response. Read by both share paths, and its praised
	 * and count fields are changed in place after a like or comment succeeds.
	 */
	private TopicSignalDetailResponseBean topicDetail;

	private String descs; // 评论内容描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_detail, "详情");
		// Falls back to 0 when the extra is absent; the same id is sent with detail, comment,
		// report and list requests.
		detailId = getIntent().getIntExtra("detailid", 0);
		// Must run before initViews, which adds headerView to the list and would otherwise add
		// null.
		bindHeaderViews();
		initViews();
		addListener();
		// The detail response carries both the header data and the first page of comments.
		loadTopicDetail();
	}

	private void addListener() {
		sendButton.setOnClickListener(this);
		// searchBt comes from BaseActivity and serves as the "more" button here; both clicks go to
		// onClick below.
		searchBt.setOnClickListener(this);
	}
	// region Initializes

	private void initViews() {
		searchBt.setBackgroundResource(R.drawable.icon_more);
		searchBt.setVisibility(View.VISIBLE);
		inputEdit = (EditText) findViewById(R.id.input_edit);
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setEnabled(true);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.detail_pull_listview);
		// BOTH enables pull-down, which reloads from the top, and pull-up, which fetches the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CommentDetailRefreshListener());
		
		adapter = new CommentAdapter(this, commentList);
		// The header is added before setAdapter, because ListView on older Android versions only
		// accepts headers added before an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		cardContainer = (LinearLayout) findViewById(R.id.cardContainer);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout);
		imageGrid.setVisibility(View.VISIBLE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		imageGrid.removeAllViews();

		gap = DensityUtil.dip2px(this, 20.0F);
		cardContainer.setPadding(gap, gap, gap, gap);
		cardContainer.setVisibility(View.VISIBLE);
		imageGrid.setDefaultGap(gap);
		imagePadding = DensityUtil.dip2px(this, 5.0F);
		// Fits the columns plus the gaps on each side into the screen width. For example, a 1080
		// px screen with gap 60 and 3 columns gives (1080 - 60 * 4) / 3 = 280 px per cell.
		imageSize = (screenWidth - (gap * (imageGrid.getColumnCount() + 1))) / imageGrid.getColumnCount();
	}


	/**
	 * The dialog reports the tapped row's index, so this order must match the switch cases: 0
	 * shares, 1 reports.
	 */
	private String[] menuItems = { "分享", "举报" };

	/**
	 * 显示更多按钮菜单
	 */
	private void showMoreDialog() {
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
			builder.setItems(menuItems, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int position) {
					switch (position) {
					case 0: // 分享
						// Sharing does nothing until the detail response has arrived.
						if (topicDetail == null) {
							return;
						}
						if (topicDetail.data == null) {
							return;
						}
						TopicBean shareTopicBean = new TopicBean();
						shareTopicBean.sharedrealpath = topicDetail.data.sharedrealpath;
						shareTopicBean.sharedtitle = topicDetail.data.sharedtitle;
						shareTopicBean.sharetype = topicDetail.data.sharetype;
						shareTopicBean.shareurl = topicDetail.data.shareurl;
						shareTopicBean.tdescs = topicDetail.data.tdescs;
						
						ShareSDK.initSDK(mContext);

						// Concatenating the float gives "&w=100.0&h=100.0" in the URL.
						String imgUrl = ApiUrls.IMAGE_URL + "?id=" + shareTopicBean.sharedrealpath + "&s=0&w="
								+ 100.0f + "&h="
								+ 100.0f;

						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();

						oks.setTitle(shareTopicBean.sharedtitle);
						oks.setText(shareTopicBean.tdescs);
						oks.setImageUrl(imgUrl);
						oks.setUrl(shareTopicBean.shareurl);
						oks.show(mContext);

						dialog.dismiss();
						break;
					case 1: // 举报
						Intent intent = new Intent();
						intent.setClass(mContext, ReportActivity.class);
						// The report screen gets the same detail id under the same extra key.
						intent.putExtra("detailid", detailId);
						startActivity(intent);
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			builder.setTitle("更多操作");
			builder.create().show();
		} catch (Exception e) {

		}
	}

	// endregion

	// region Event Handler

	public void onEventMainThread(CommentDetailResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}

		// Responses carry the class that posted the request; results meant for other screens are
		// dropped here.
		if (responseBean.requestParams.posterClass != CommentDetailActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		// start is 0 only after a new comment was posted, so this first page replaces the list
		// instead of adding to it.
		if (start == 0) {
			commentList.clear();
		}
		commentList.addAll(responseBean.data);
		adapter.notifyDataSetChanged();
		// For example, after the detail load start is 10, a pull-up requests start=10, and its
		// response moves start to 20.
		start += 10;
	}

	public void onEventMainThread(TopicSignalDetailResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != CommentDetailActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		// The detail request is only sent with start at 0, so its comments always replace the
		// list.
		commentList.clear();
		topicDetail = response;
		bindTopic(topicDetail);
		commentList.addAll(response.data.comments);
		adapter.notifyDataSetChanged();
		start += 10;
	}

	public void onEventMainThread(NewBaseResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != CommentDetailActivity.class) {
			return;
		}
		// All POST replies share this response type, so the request URL tells a comment reply from
		// a like reply.
		if (response.requestParams.url.equals(ApiUrls.COMMENT_ADD_URL)) { 	// 评论添加
			if (response.status != 0) {
				return;
			}
			inputEdit.setText("");
			// Bumps the stored count and shows it without a reload; this relies on topicDetail
			// already being set.
			commentCountText.setText(++topicDetail.data.commentnumber + "");
			start = 0;
			// Reloads the first comment page so the new comment appears; the list handler clears
			// the list because start is 0.
			String url = ApiUrls.COMMENT_LIST_URL + "?start=" + start + "&size=10&detailid=" + detailId;
			mHttpExecutor.executeGetRequest(url, CommentDetailResponseBean.class, this, null);
			return;
		}
		if (response.requestParams.url.equals(ApiUrls.PRAISE_URL)) { 	// 点赞
			if (response.status != 0) {
				Toast.makeText(mContext, response.statusText, Toast.LENGTH_LONG).show();
				return;
			}
			// Marking the stored detail as liked makes the next tap on the like area show the
			// "already liked" toast without sending a request.
			topicDetail.data.praised = 1;
			faverImage.setBackgroundResource(R.drawable.feed_icon_faver_pre);
			faverCountText.setText(++topicDetail.data.praisenumber + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			descs = inputEdit.getText().toString();
			// Trimmed first, so input made only of whitespace is rejected as empty.
			descs = descs.trim();
			if (TextUtils.isEmpty(descs)) {
				ToastUtils.showToast(this, "输入内容不能为空");
				return;
			}
			CommentAddRequestBean requestBean = new CommentAddRequestBean();
			requestBean.descs = descs;
			requestBean.detailid = detailId;
			requestBean.uid = VisitApp.getCurrentUser().getUid();
			mHttpExecutor.executePostRequest(ApiUrls.COMMENT_ADD_URL, requestBean, NewBaseResponseBean.class, this, null);
			break;
		case R.id.searchBt_base:
			showMoreDialog();
			break;
		}
	}

	/**
	 * Sends through the app-level executor with this activity as the poster; the reply comes back
	 * through the PRAISE_URL branch of the NewBaseResponseBean handler.
	 */
	private void praise(int detailid) {
		PraiseRequestBean requestBean = new PraiseRequestBean();

		requestBean.uid = VisitApp.getInstance().getCurrentUser().getUid();
		requestBean.detailid = detailid;
		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.PRAISE_URL, requestBean, NewBaseResponseBean.class,
				CommentDetailActivity.this, null);
	}

	// region Data Binding

	private int gap; // 控件之间的间距
	private int imagePadding; // 图片内置间距
	private int imageSize; // 图片大小

	/**
	 * 绑定话题相关信息
	 */
	private void bindTopic(final TopicSignalDetailResponseBean detail) {

		FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();

		BitmapDisplayConfig config = new BitmapDisplayConfig();
		String imgUrl = ApiUrls.IMAGE_URL + "?id=" + detail.data.realpath + "&s=0&w=" + 100.0f + "&h=" + 100.0f;
		bitmapUtils.display(avatarImage, imgUrl, config);

		unameText.setText(detail.data.uname);
		ctimeText.setText(DateUtils.formatDateTime(detail.data.ctime));
		contentText.setText(detail.data.tdescs);

		imageGrid.removeAllViews();

		List<String> imgList = detail.data.imgs;
		// A null image list is treated as no images, leaving the grid empty.
		final int len = imgList == null ? 0 : imgList.size();

		for (int i = 0; i < len; i++) {
			String picid = detail.data.imgs.get(i);
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(imagePadding, 0, imagePadding, 0);
			ViewGroup.MarginLayoutParams layoutParams = new GridLayout.LayoutParams();
			layoutParams.width = imageSize;
			// The cell width includes padding on both sides, so this height makes the visible
			// image square. For example, width 280 with padding 15 gives height 250 and a 250 px
			// wide content area.
			layoutParams.height = layoutParams.width - (imagePadding * 2);
			iv.setLayoutParams(layoutParams);
			String url = ApiUrls.IMAGE_URL + "?id=" + picid + "&s=0&w=200&h=200";
			bitmapUtils.display(iv, url);

			// The tag records the image's position so the listener can open the viewer at the
			// tapped picture.
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<String> picUrls = new ArrayList<String>();
					// Rebuilds the full URL list on each tap, using the same 200x200 URLs the grid
					// shows.
					for (int i = 0; i < detail.data.imgs.size(); i++) {
						picUrls.add(ApiUrls.IMAGE_URL + "?id=" + detail.data.imgs.get(i) + "&s=0&w=200&h=200");
					}

					int index = (Integer) v.getTag();
					Intent intent = new Intent(mContext, ImageListGestureUI.class);
					intent.putExtra("picUrls", (ArrayList<String>) picUrls);
					intent.putExtra("index", index);
					mContext.startActivity(intent);
				}
			});

			imageGrid.addView(iv);
		}

		if (detail.data.praised == 1) {
			faverImage.setBackgroundResource(R.drawable.feed_icon_faver_pre);
		} else {
			faverImage.setBackgroundResource(R.drawable.feed_icon_faver);
		}

		faverCountText.setText(detail.data.praisenumber + "");
		commentCountText.setText(detail.data.commentnumber + "");
		shareCountText.setText(detail.data.commentnumber + "");

		// 点赞
		faverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicSignalDetailResponseBean.TopicSignalDetailBean detailData = detail.data;
				// detail is the same object as topicDetail, so the praised flag set by the like
				// response is seen here.
				if (detailData.praised == 1) {
					Toast.makeText(mContext, "已经赞过", Toast.LENGTH_LONG).show();
					return;
				}

				CommentDetailActivity.this.praise(detailData.id);

			}
		});

		// 分享
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topicDetail == null) {
					return;
				}
				if (topicDetail.data == null) {
					return;
				}
				TopicBean shareTopicBean = new TopicBean();
				shareTopicBean.sharedrealpath = topicDetail.data.sharedrealpath;
				shareTopicBean.sharedtitle = topicDetail.data.sharedtitle;
				shareTopicBean.sharetype = topicDetail.data.sharetype;
				shareTopicBean.shareurl = topicDetail.data.shareurl;
				shareTopicBean.tdescs = topicDetail.data.tdescs;

				ShareSDK.initSDK(mContext);

				String imgUrl = ApiUrls.IMAGE_URL + "?id=" + shareTopicBean.sharedrealpath + "&s=0&w="
						+ 100.0f + "&h="
						+ 100.0f;

				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();

				oks.setTitle(shareTopicBean.sharedtitle);
				oks.setText(shareTopicBean.tdescs);
				oks.setImageUrl(imgUrl);
				oks.setUrl(shareTopicBean.shareurl);
				oks.show(mContext);
			}
		});
	}

	private void bindHeaderViews() {
		// Inflated without a parent because the view is attached later as the list header.
		headerView = getLayoutInflater().inflate(R.layout.topic_item, null);
		avatarImage = (ImageView) headerView.findViewById(R.id.iv_avatar);
		faverImage = (ImageView) headerView.findViewById(R.id.iv_faver);
		unameText = (TextView) headerView.findViewById(R.id.tv_uname);
		ctimeText = (TextView) headerView.findViewById(R.id.tv_ctime);
		contentText = (TextView) headerView.findViewById(R.id.tv_content);
		faverCountText = (TextView) headerView.findViewById(R.id.tv_faver_count);
		commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);
		shareCountText = (TextView) headerView.findViewById(R.id.tv_share_count);

		faverLayout = headerView.findViewById(R.id.layout_faver);
		headerView.findViewById(R.id.layout_comment);
		shareLayout = headerView.findViewById(R.id.layout_share);
	}

	// endregion

	// region REST

	private void loadTopicDetail() {
		// start is 0 at both call sites, so this always asks for the first page.
		mHttpExecutor.executeGetRequest(ApiUrls.TOPIC_DETAIL_URL + "?start=" + start + "&size=10&detailid=" + detailId,
				TopicSignalDetailResponseBean.class, this, null);
	}

	// end region

	// region custom classes

	class CommentDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		// 加载更多评论
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.COMMENT_LIST_URL + "?start=" + start + "&size=10&detailid=" + detailId,
					CommentDetailResponseBean.class, CommentDetailActivity.this, null);
		}

		// 从头重新加载详情
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Reset before reloading, so the detail handler's += 10 leaves start at 10 for the
			// next pull-up.
			start = 0;
			loadTopicDetail();
		}
	}
	// endregion
}
