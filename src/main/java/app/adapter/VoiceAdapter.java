/*
 * Shows voice clips as bars whose width grows with clip length, labeled with the length in seconds
 * or in minutes and seconds. Tapping a bar plays the clip through the PlayListener the owner set.
 * A clip with no local path is first downloaded into the voice directory while a loading dialog
 * shows. The downloaded path is then stored on the clip, so later taps play it directly. The
 * context must be a BaseActivity, since the dialog calls cast it to one.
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
import com.rennevan.visit.http.responseBean.EssaysDetailResponseBean.Voices;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.SsActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;

import java.io.File;
import java.util.List;

import common.http.api.config.ApiUrls;

public class VoiceAdapter extends BaseAdapter {

    private List<Voices> voices;

    private Context context;

    /**
     * Bar widths in pixels: minWidth is 85dp and maxWidth is 229dp, converted for the screen
     * density.
     */
    private final int minWidth;

    private final int maxWidth;

    /**
     * Pixels added per second: the span between the two widths split into 60 steps and truncated.
     * At density 2 this is (458 - 170) / 60 = 4.8, stored as 4.
     */
    private final int stepWidth;

    private PlayListener playListener;

    public VoiceAdapter(Context context, List<Voices> list) {
        voices = list;
        this.context = context;
        minWidth = DensityUtil.dip2px(this.context, 85.0f);
        maxWidth = DensityUtil.dip2px(this.context, 229.0f);
        stepWidth = (int) (((maxWidth - minWidth) * 1.0f) / 60);
    }

    @Override
    public int getCount() {
        return voices == null ? 0 : voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices == null ? null : voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_sound_left1, null);
        }

        // Child views are fetched through ViewHolderUtil by row view and id, instead of through a
        // holder class.
        TextView durationText = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.text_duration);
        final ImageView sound = (ImageView) ViewHolderUtil.findCachedView(convertView, R.id.image_play);
        View contentView = ViewHolderUtil.findCachedView(convertView, R.id.layout_content);

        final Voices voice = voices.get(position);

        int duration = voice.vlength;
        durationText.setText(formatDuration(duration));

        // Width is minWidth plus stepWidth per second. With the numbers above, a 10 second clip is
        // 170 + 40 = 210 px and a 60 second clip is 410 px. A clip over 60 seconds passes
        // maxWidth; 90 seconds gives 530 px. A duration below 1 leaves the layout width untouched.
        if (duration >= 1) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = minWidth + (stepWidth * duration);
            contentView.setLayoutParams(params);
        }

        // A new listener replaces the previous one on each bind, so a recycled row plays the clip
        // it now shows.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The download target is named by the current time in milliseconds plus .mp3
                // inside SsActivity.getVoiceDir, so successive downloads normally get separate
                // files.
                if (TextUtils.isEmpty(voice.localpath)) {
                    ((BaseActivity) context).showLoadingDialog();
                    StringBuilder builder = new StringBuilder();
                    builder.append(ApiUrls.VOICE_DOWNLOAD_URL);
                    builder.append(voice.srealpath);
                    VisitApp.getInstance().httpExecutor
                            .executeDownloadRequest(
                                    builder.toString(), SsActivity.getVoiceDir() + System.currentTimeMillis() + ".mp3",
                                    new FileDownloadListener(){

                                        @Override
                                        public void onDownLoadComplete(File file) {

                                            ((BaseActivity) context).closeLoadingDialog();
                                            // localpath is stored after playback is requested, so
                                            // the next tap skips the download even when no
                                            // listener is set.
                                            if (playListener != null) {
                                                playListener.play(file.getAbsolutePath(), sound);
                                            }

                                            voice.localpath = file.getAbsolutePath();
                                        }

                                        @Override
                                        public void onDownLoadFailed() {
                                            ((BaseActivity) context).closeLoadingDialog();
                                            // The dialog is closed before the toast. localpath
                                            // stays empty, so the next tap tries the download
                                            // again.
                                            ToastUtils.showToast(context, "下载失败，请重试");
                                        }

                            });

                } else {

                    if (playListener != null) {
                        playListener.play(voice.localpath, sound);
                    }
                }

            }

        });

        return convertView;
    }

    /**
     * Up to 60 seconds shows seconds followed by a double quote: 45 gives 45" and 60 gives 60".
     * Above 60, minutes take a single quote and seconds are added only when non-zero, so 75 gives
     * 1'15" and 120 gives 2'.
     */
    private String formatDuration(int duration) {

        StringBuilder builder = new StringBuilder();
        if (duration <= 60) {
            builder.append(duration);
            builder.append("\"");
        } else {
            int minutes = duration / 60;
            int second = duration % 60;
            if (minutes > 0) {
                builder.append(minutes);
                builder.append("'");
            }
            if (second > 0) {
                builder.append(second);
                builder.append("\"");
            }
        }

        return builder.toString();
    }

    /**
     * Must be set before a tap can play anything. With no listener, taps only download the clip
     * and store its path.
     */
    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 播放器接口
     *
     */
    public interface PlayListener {
        /**
         * Receives the local file path to play and the tapped row's play icon.
         */
        public void play(String path, ImageView imageView);
    }

}
