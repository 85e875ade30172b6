/*
 * Shows one essay's detail screen, starting from the id passed in the intent extra "esid". Each
 * detail, previous or next GET response arrives on the main thread through EventBus in
 * onEventMainThread(EssaysDetailResponseBean), which rebuilds the image grid, voice list and text
 * fields. The backward and forward buttons send the current essaysId, and each response replaces
 * essaysId with the shown essay's id, so navigation always moves from the displayed essay. Delete
 * asks for confirmation, sends a POST, and its success handler broadcasts a DeleteEssaysEvent and
 * closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapter.VoiceAdapter;
import common.http.api.config.ApiUrls;

import app.voice.VoicePlayer;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteEssaysEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.DeleteEssaysRequestBean;
import com.rennevan.visit.http.responseBean.EssaysDetailResponseBean;
import com.rennevan.visit.http.responseBean.EssaysDetailResponseBean.EssaysDetailInternalResponseBean;
import com.rennevan.visit.http.responseBean.EssaysDetailResponseBean.Imgs;
import com.rennevan.visit.http.responseBean.EssaysDetailResponseBean.Tags;
import com.rennevan.visit.http.responseBean.EssaysDetailResponseBean.Voices;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.FileUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CustomMessageDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 明细界面
 */
public class EssaysDetailActivity extends BaseActivity implements OnClickListener,VoiceAdapter.PlayListener {

	/**
	 * Grid views and pixel sizes are looked up and computed again on every detail response, not in
	 * initViews.
	 */
	private LinearLayout cardContainer;
	private GridLayout gridLayout;
	private int gridGap;
	private int imagePadding;
	private int imageSize;
	/**
	 * Rebuilt on each detail response with the realpath of every image, in display order.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Starts as the intent extra (0 when absent) and is then set from each response's detail id;
	 * previous, next and delete all send this value.
	 */
	private int essaysId;
	private TextView contentView;
	private TextView locationView;
	private TextView timeView;
	private TextView tagView;
	private ImageView weatherView;
	/**
	 * The same list instance backs voiceAdapter, so it is changed in place and must not be
	 * reassigned.
	 */
	private List<Voices> voices = new ArrayList<EssaysDetailResponseBean.Voices>();
	private VoiceAdapter voiceAdapter;
	private ListView voiceListView;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.layout_essays_detail, "明细");
		// Missing extra gives 0, which is still sent as esid in the first request.
		essaysId = getIntent().getIntExtra("esid", 0);
		
		// The directory path depends on the current user's uid, so a user must be logged in before
		// this runs.
		FileUtils.ensureDirExists(getVoiceDir());//确保目录存在
		initViews();
		// Passing this activity as poster lets the response handler recognise its own results
		// through requestParams.posterClass.
		mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_DETAIL_URL+"?esid="+essaysId, EssaysDetailResponseBean.class,
				EssaysDetailActivity.this, null);
	}

	private void initViews() {
		voiceListView=((ListView) findViewById(R.id.voice_listview));
		voiceAdapter=new VoiceAdapter(this, voices);
		voiceListView.setAdapter(voiceAdapter);
		voiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
		});
		// Voice rows call back into play() when their play control is tapped.
		voiceAdapter.setPlayListener(this);
		contentView=(TextView) findViewById(R.id.content_tv);
		timeView = (TextView) findViewById(R.id.time_tv);
		locationView=(TextView) findViewById(R.id.location_tv);
		tagView=(TextView) findViewById(R.id.tag_tv);
		weatherView= (ImageView) findViewById(R.id.weather_iv);
		
		findViewById(R.id.ivBackward).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the id of the essay currently shown, because the response handler updates
				// essaysId.
				mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_PREVIOUS_URL+"?esid="+essaysId, EssaysDetailResponseBean.class,
						EssaysDetailActivity.this, null);
				
			}
		});
		findViewById(R.id.ivForward).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_NEXT_URL+"?esid="+essaysId, EssaysDetailResponseBean.class,
						EssaysDetailActivity.this, null);
			}
		});
		
		findViewById(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDeleteDialog();
				
			}
		});
	}

	/*
	 * 删除备忘帖子成功通知
	 */
	public void onEventMainThread(NewBaseResponseBean result) {

		// Only results of requests posted by this activity are handled; a nonzero status is
		// dropped with no message.
		if (result != null && result.requestParams.posterClass == EssaysDetailActivity.class) {
			RequestParams requestParams = result.requestParams;
			if (result.status != 0 ) {
				return;
			}
			// Only the delete request is handled here; detail responses go to the other handler.
			if (requestParams.url.equals(ApiUrls.DELETE_ESSAYS_URL)) {
				ToastUtils.showToast(
						getApplicationContext(),
						"删除成功");
				
				// Carries the deleted id so other subscribers can drop the essay, then the screen
				// closes.
				DeleteEssaysEvent dpe=new DeleteEssaysEvent();
				dpe.id=essaysId;
				EventBus.getDefault().post(dpe);
				finish();
			} 

		}

	}
	public static String getVoiceDir() {
		
		// For uid 42 this gives the external storage path followed by /visit/42/voice/.
		return Environment.getExternalStorageDirectory().getPath() + "/visit/"
				+ VisitApp.getCurrentUser().getUid() + "/voice/";
	}
	private void showDeleteDialog() {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
			dialog.setTitleText("确认删除？");
			dialog.setMessage("删除后将不会显示在列表中");
			// The cancel-button slot carries the confirm label and sends the delete; the OK slot
			// carries the cancel label and only dismisses.
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					DeleteEssaysRequestBean req=new DeleteEssaysRequestBean();
					req.esid=essaysId;
					// The result comes back through onEventMainThread(NewBaseResponseBean).
					mHttpExecutor.executePostRequest(ApiUrls.DELETE_ESSAYS_URL, req, NewBaseResponseBean.class,
							EssaysDetailActivity.this, null);
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			// If building or showing the dialog throws, the trace is printed and no dialog
			// appears.
			e.printStackTrace();
		}

	}
	@Override
	public void play(String url, ImageView ivPlay) {
		// A single shared player toggles playback for the tapped url and updates the given icon.
		VoicePlayer voicePlayer=VoicePlayer.getInstance(getApplicationContext());
		voicePlayer.togglePlayback(url, ivPlay, true);
	}

	public void onEventMainThread(EssaysDetailResponseBean result) {

		if (result != null && result.requestParams.posterClass == EssaysDetailActivity.class) {
			if (result.status != 0 ) {
				return;
			}
			EssaysDetailInternalResponseBean data=result.data;
			if (data==null) {
				return;
			}
			// Without a detail object the previous id stays, so previous/next keep working from
			// the old essay.
			if (data.detail!=null) {
				essaysId=data.detail.id;
			}
			ScrollView scrollView=(ScrollView) findViewById(R.id.content_scrollview);
			// Scrolls the content to its bottom after each load.
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
			cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
			// 初始化分东控制母件
			gridLayout = (GridLayout) findViewById(R.id.grid_layout1);
			// Cleared before the image check so an essay without images leaves an empty grid
			// instead of the previous essay's images.
			gridLayout.removeAllViews();
			List<Imgs> imgs=result.data.imgs;
			if (imgs!=null&&!imgs.isEmpty()) {
				
				final int screen_width = getResources().getDisplayMetrics().widthPixels;

				int imageWidth;
				// Column choice: 1 image uses 1 column, 2 use 2, 3 use 3, 4 use a 2x2 grid, 5 or
				// more use 3; imageWidth is the pixel size requested from the server.
				switch (result.data.imgs.size()) {
				case 1:
					gridLayout.setColumnCount(1);
					imageWidth = VisitApp.screenWidth;
					break;
				case 2:
					gridLayout.setColumnCount(2);
					imageWidth = VisitApp.screenWidth / 2;
					
					break;
				case 3:
					gridLayout.setColumnCount(3);
					imageWidth = VisitApp.screenWidth / 3;
					break;
				case 4:
					gridLayout.setColumnCount(2);
					imageWidth = VisitApp.screenWidth / 2;
					break;
				default:
					gridLayout.setColumnCount(3);
					imageWidth = VisitApp.screenWidth / 3;
					break;
				}

				gridGap = DensityUtil.dip2px(this, 20);
				
				imagePadding = DensityUtil.dip2px(this, 5);

				// 通过间的宽度和列数来计算的大小
				imageSize = (screen_width - gridGap
						* (gridLayout.getColumnCount() + 1))
						/ gridLayout.getColumnCount();
				ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
				params.width = imageSize;
				params.height = imageSize - imagePadding * 2;

				gridLayout.removeAllViews();

				cardContainer.setPadding(gridGap, gridGap, gridGap, gridGap);
				gridLayout.setDefaultGap(gridGap);

				imagePaths.clear();
				for (final Imgs img : result.data.imgs) {
					imagePaths.add(img.realpath);

					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setPadding(imagePadding, 0, imagePadding, 0);

					ViewGroup.MarginLayoutParams params2 = new GridLayout.LayoutParams();
					params2.width = imageSize;
					params2.height = imageSize - imagePadding * 2;
					iv.setLayoutParams(params2);
					iv.setTag(img.realpath);
					// Requests a square image of imageWidth pixels based on VisitApp.screenWidth,
					// while the view size comes from the display metrics.
					bitmapUtils.display(iv, ApiUrls.IMAGE_URL+"?id="+img.realpath+"&s=0&w="+imageWidth+"&h="+imageWidth);

					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 去看大图
							Intent intent=new Intent(mContext,ImageViewGestureUI.class);
							// Opens the full-size viewer for this image's realpath with deletion
							// turned off.
							intent.putExtra("picUrl", img.realpath);
							intent.putExtra("needdelete", false);
							mContext.startActivity(intent);
						}
					});

					gridLayout.addView(iv);
				}
			}
			
			
			// Cleared on every response; the adapter is notified only when new voices are added,
			// and an empty list is hidden instead.
			voices.clear();
			List<Voices> voices2=result.data.voices;
			if (voices2!=null&&!voices2.isEmpty()) {
				voiceListView.setVisibility(View.VISIBLE);
				voices.addAll(result.data.voices);
				voiceAdapter.notifyDataSetChanged();
			}else {
				voiceListView.setVisibility(View.GONE);
			}
			
			
			// Content text is shown only when detail exists and content is non-empty.
			if (result.data.detail!=null&&!TextUtils.isEmpty(result.data.detail.content)) {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(result.data.detail.content);
			}else {
				contentView.setVisibility(View.GONE);
			}
			if (result.data.detail!=null&&!TextUtils.isEmpty(result.data.detail.dateydm)) {
				timeView.setVisibility(View.VISIBLE);
				// Joins date and week name, ending with a trailing space.
				timeView.setText(result.data.detail.dateydm+" "+result.data.detail.weekname+" ");
			}else {
				timeView.setVisibility(View.GONE);
			}
			
			if (result.data.location!=null) {
				StringBuilder sb=new StringBuilder();
				// City, sub-city and street are joined with no separator; the row is hidden when
				// the joined text is empty.
				sb.append(result.data.location.lcity);
				sb.append(result.data.location.sublcity);
				sb.append(result.data.location.thorou);
				if (!TextUtils.isEmpty(sb.toString())) {
					locationView.setVisibility(View.VISIBLE);
					locationView.setText(sb.toString());
				}else {
					locationView.setVisibility(View.GONE);
				}
				
			}else {
				locationView.setVisibility(View.GONE);
			}
			
			List<Tags> tags=result.data.tags;
			if (tags!=null&&!tags.isEmpty()) {
				tagView.setVisibility(View.VISIBLE);
				StringBuilder sb=new StringBuilder();
				// Every tag is followed by a comma, including the last, so tags a and b show as
				// "a,b,".
				for (Tags tag1 : result.data.tags) {
					sb.append(tag1.tag);
					sb.append(",");
				}
				tagView.setText(sb.toString());
			}else {
				tagView.setVisibility(View.GONE);
			}
			
			if (result.data.wrealpath!=null) {
				weatherView.setVisibility(View.VISIBLE);
				// The weather icon url passes only the id, with no size parameters.
				bitmapUtils.display(weatherView, ApiUrls.IMAGE_URL+"?id="+result.data.wrealpath.iurealpath);
			}else {
				weatherView.setVisibility(View.GONE);
			}
		}
	}

}
