/*
 * Shows voice messages as bars whose width grows with the clip's length in seconds and whose label
 * shows the formatted duration. Tapping a bar plays the clip through the listener set by
 * setPlayListener. If the clip has no local path yet, the tap first downloads it into the voice
 * directory and stores that path on the bean. A long press hands the bean to the listener set by
 * setLongClickListener. The context must be a BaseActivity, since the download path shows and
 * closes its loading dialog.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.FileDownloadListener;
import com.rennevan.visit.http.responseBean.SsVoiceListInternalResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.SsActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;
import common.http.api.config.ApiUrls;

import java.io.File;
import java.util.List;

/**
 * 语音列表适配器
 *
 */
public class VoiceListAdapter extends BaseAdapter {

	private Context context;
	private List<SsVoiceListInternalResponseBean> voiceList;
	private OnVoicePlayListener voicePlayListener;
	private OnVoiceLongClickListener longClickListener;

	private final int minWidth;
	private final int maxWidth;
	private final int widthStep;

	public VoiceListAdapter(Context context, List<SsVoiceListInternalResponseBean> voiceList) {
		this.voiceList = voiceList;
		this.context = context;
		minWidth = DensityUtil.dip2px(this.context, 85.0f);
		maxWidth = DensityUtil.dip2px(this.context, 229.0f);
		// Width added per second of audio, truncated to whole pixels: if the two limits come to
		// 170 and 458 pixels, the step is 288 / 60 = 4.8, stored as 4.
		widthStep = (int) ((maxWidth - minWidth) * 1.0f / 60.0f);
	}

	@Override
	public int getCount() {
		return voiceList == null ? 0 : voiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return voiceList == null ? null : voiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a missing row is inflated.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_sound_left1, null);
		}
		TextView durationText = (TextView) ViewHolderUtil.findCachedView(view, R.id.text_duration);
		final ImageView playView = (ImageView) ViewHolderUtil.findCachedView(view, R.id.image_play);
		View contentView = ViewHolderUtil.findCachedView(view, R.id.layout_content);

		final SsVoiceListInternalResponseBean voice = voiceList.get(position);
		int duration = voice.vlength;
		durationText.setText(formatDuration(duration));

		// 调整语音条长短
		if (duration >= 1) {
			ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
			// With the sample step of 4, a 10-second clip gets 170 + 4 * 10 = 210 pixels;
			// durations under 1 leave the width untouched.
			layoutParams.width = minWidth + widthStep * duration;
			contentView.setLayoutParams(layoutParams);
		}

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(voice.localpath)) {
					// 下载音频
					((BaseActivity) context).showLoadingDialog();
					// The file name uses the current time in milliseconds, so downloads made at
					// different moments get separate .mp3 files in the voice directory.
					VisitApp.getInstance().httpExecutor.executeDownloadRequest(ApiUrls.VOICE_DOWNLOAD_URL + voice.srealpath, SsActivity.getVoiceDir()
							+ System.currentTimeMillis() + ".mp3", new FileDownloadListener() {
						@Override
						public void onDownLoadComplete(File result) {
							((BaseActivity) context).closeLoadingDialog();
							if (voicePlayListener != null) {
								voicePlayListener.onPlay(result.getAbsolutePath(), playView);
							}
							// Storing the path on the bean makes later taps on this item play the
							// local file instead of downloading it again.
							voice.localpath = result.getAbsolutePath();
						}

						@Override
						public void onDownLoadFailed() {
							((BaseActivity) context).closeLoadingDialog();
							ToastUtils.showToast(context, "下载失败，请重试");
						}
					});
				} else {
					// 本地音频，直接播放
					if (voicePlayListener != null) {
						voicePlayListener.onPlay(voice.localpath, playView);
					}
				}
			}
		});

		contentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					longClickListener.onItemLongClick(voice);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return view;
	}

	/**
	 * 格式化时长
	 */
	private String formatDuration(int duration) {
		StringBuilder sb = new StringBuilder();
		// Up to 60, the value is printed in seconds, so 45 gives 45"; above 60, 75 gives 1'15" and
		// 120 gives 2', because a zero remainder is dropped.
		if (duration <= 60) {
			sb.append(duration).append("\"");
		} else {
			int second = duration / 60;
			int m = duration % 60;
			if (second > 0) {
				sb.append(second).append("'");
			}

			if (m > 0) {
				sb.append(m).append("\"");
			}
		}
		return sb.toString();
	}

	public void setPlayListener(OnVoicePlayListener listener) {
		voicePlayListener = listener;
	}

	public void setLongClickListener(OnVoiceLongClickListener listener) {
		longClickListener = listener;
	}

	public interface OnVoicePlayListener {
		void onPlay(String path, ImageView playView);
	}

	public interface OnVoiceLongClickListener {
		void onItemLongClick(SsVoiceListInternalResponseBean result);
	}
}
