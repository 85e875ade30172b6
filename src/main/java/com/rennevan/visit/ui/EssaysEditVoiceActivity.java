/*
 * Records, lists, plays and deletes voice clips for the essay being edited. It starts from the
 * list passed in by the essay editor and posts the final list back as a ChangeVoiceFilePathsEvent
 * in onDestroy, so the caller gets the edited list when this screen closes. Holding the speak
 * button starts a recording in the user's voice directory, sliding the finger changes the hint and
 * the flag passed to stopRecording, and releasing stops it. The recorder gets a Handler whose
 * message codes drive progress, the countdown, the too-short warning and adding each finished clip
 * to the list.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.voice.VoicePlayer;
import app.voice.VoiceRecorder;
import app.adapter.VoiceListAdapter;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeVoiceFilePathsEvent;
import com.rennevan.visit.http.responseBean.SsVoiceListInternalResponseBean;
import com.rennevan.visit.util.FileUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CustomMessageDialog;
import com.rennevan.visit.widget.RippleProgress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EssaysEditVoiceActivity extends BaseActivity implements View.OnTouchListener,
        VoiceListAdapter.OnVoicePlayListener, VoiceListAdapter.OnVoiceLongClickListener {

    private ListView listView;

    private VoiceListAdapter voiceAdapter;

    /**
     * recordAllowed records whether the current press started a recording, so move and release can
     * skip recorder work; cancelPending is handed to stopRecording on release and then reset to
     * true; recordTimeout turns on once countdown messages begin.
     */
    private boolean recordAllowed = true, //是否 录音
            cancelPending = true, //是否 取消 发送
            recordTimeout; //是否 录音时间溢出

    private Button speakButton; //录音按钮
    private RelativeLayout recordLayout;

    private TextView timeText, hintText;
    private RippleProgress rippleProgress;

    private VoiceRecorder recorder;


    /**
     * Backs the list adapter directly, so each change must be followed by notifyDataSetChanged; it
     * is also the list posted back on destroy.
     */
    private List<SsVoiceListInternalResponseBean> voiceItems = new ArrayList<>();

    /**
     * Given to the recorder in initViews and created on the main thread, so its branches can touch
     * views. Code 10 carries a finished clip, 9 an Integer progress, 12 a Long elapsed time, and
     * 11 signals a recording that was too short; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    EssaysEditVoiceActivity.this.showShortRecordToast();
                    break;
                case 10:
                    if (recordLayout.getVisibility() == View.VISIBLE)
                        recordLayout.setVisibility(View.GONE);
                    //完成 录音并加入数组中
                    final SsVoiceListInternalResponseBean voiceItem = (SsVoiceListInternalResponseBean) msg.obj;
                    // The finished clip is added at the end and shown at once.
                    voiceItems.add(voiceItem);

                    voiceAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    EssaysEditVoiceActivity.this.setRecordProgress((Integer) msg.obj);
                    break;
                case 12:
                    Long value = (Long) msg.obj;
                    EssaysEditVoiceActivity.this.updateCountdown(value);
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void initViews() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.voice_listview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new RefreshListener());
        voiceAdapter = new VoiceListAdapter(this, voiceItems);
        listView.setAdapter(voiceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        speakButton = (Button) findViewById(R.id.btn_speek);
        recordLayout = (RelativeLayout) findViewById(R.id.voice_layout);

        rippleProgress = (RippleProgress) findViewById(R.id.rippleProgress);
        rippleProgress.setMax(25);
        timeText = (TextView) findViewById(R.id.record_time);
        hintText = (TextView) findViewById(R.id.record_hint1);

        speakButton.setOnTouchListener(this);
        voiceAdapter.setPlayListener(this);
        voiceAdapter.setLongClickListener(this);

        // If the recorder cannot be created, the user is told and recorder stays null; touch
        // handling checks for null, so the button still animates but nothing is recorded.
        if (recorder == null) {
            try {
                recorder = new VoiceRecorder(8000);
                recorder.setHandler(handler);
            } catch (Exception e) {
                ToastUtils.showToast(getApplicationContext(), "录音初始化错误");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ss, "编辑语音");

        // Expects the list the essay editor puts under voicefilePaths; its items are copied into
        // voiceItems before the adapter is built over that list.
        final ArrayList<SsVoiceListInternalResponseBean> voiceFilePaths = (ArrayList<SsVoiceListInternalResponseBean>) getIntent().getSerializableExtra("voicefilePaths");


        voiceItems.addAll(voiceFilePaths);


        // The directory must exist before the first recording is written into it.
        FileUtils.ensureDirExists(getVoiceDirectory());

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Posting here means the essay editor gets the list however this screen is closed; its
        // handler replaces its own list with this one.
        ChangeVoiceFilePathsEvent item = new ChangeVoiceFilePathsEvent();
        item.list = voiceItems;
        EventBus.getDefault().post(item);
        super.onDestroy();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for the speak button consumes the down event, so the same view keeps
        // receiving the move and up events.
        switch (view.getId()) {
            case R.id.btn_speek:
                handleSpeakTouch(view, motionEvent);
                return true;
            default:
                return false;
        }
    }

    private void showShortRecordToast() {
        recordLayout.setVisibility(View.GONE);
        Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
    }

    private void setRecordProgress(int progress) {
        rippleProgress.setProgress(progress);
    }

    public static String getVoiceDirectory() {
        // One folder per user under external storage, e.g. .../visit/<uid>/voice/; each recording
        // in it is named by its start time in milliseconds.
        return Environment.getExternalStorageDirectory().getPath() + "/visit/" + VisitApp.getCurrentUser().getUid() + "/voice/";
    }

    private void confirmDelete(final SsVoiceListInternalResponseBean bean) {
        try {
            final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
            dialog.setMessage("确认删除此条语音？");
            dialog.setCancelButton(R.string.exit_dialog_ok_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Only items with an empty srealpath are removed; for any other item the
                    // dialog closes and the list stays the same.
                    if (TextUtils.isEmpty(bean.srealpath)) {
                        voiceItems.remove(bean);
                        voiceAdapter.notifyDataSetChanged();
                    }
                }
            });
            dialog.setOkButton(R.string.exit_dialog_cancel_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Time of the last release; zero until the first release, which turns the quick-repeat check
     * off.
     */
    private long pressTime = 0;

    private void handleSpeakTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VoicePlayer.getInstance(getApplicationContext()).stop();

                // A press less than 300 ms after the last release is ignored: recordAllowed goes
                // false, so the following move and up events skip the recorder.
                if (pressTime > 0 && System.currentTimeMillis() - pressTime < 300) {
                    recordAllowed = false;
                    return;
                }
                // Without a mounted card no recording starts and the rest of the gesture is
                // ignored.
                if (!FileUtils.isSdCardMounted()) {
                    Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
                    recordAllowed = false;
                    break;
                }
                recordTimeout = false;
                timeText.setVisibility(View.GONE);
                rippleProgress.applyState(true, recordTimeout);
                speakButton.setText("松开结束");
                speakButton.setBackgroundResource(R.drawable.chat_voice_down_btn);
                hintText.setText("手指上滑,取消发送");
                recordLayout.setVisibility(View.VISIBLE);

                recordAllowed = true;
                if (recorder != null) {
                    // Each recording gets a new file named by the current time, so successive
                    // clips get distinct names.
                    recorder.startRecording(getVoiceDirectory() + System.currentTimeMillis() + ".mp3");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recordAllowed) {
                    updateTouchArea(motionEvent);
                }
                break;

            case MotionEvent.ACTION_UP:
                speakButton.setText("按住说话");
                speakButton.setBackgroundResource(R.drawable.bottombar_voice_btn);
                if (recordAllowed) {
                    recordLayout.setVisibility(View.GONE);
                    if (recorder != null) {
                        // cancelPending is true unless the last move left the button area;
                        // resetting it afterwards keeps a leftover false from carrying into the
                        // next press.
                        recorder.stopRecording(cancelPending);
                    }
                    cancelPending = true;
                }
                timeText.setVisibility(View.GONE);
                // Set on every release, even ignored ones, so rapid tapping keeps being throttled.
                pressTime = System.currentTimeMillis();
                break;
        }
    }

    public void updateTouchArea(MotionEvent motionEvent) {
        float trueX, trueY;
        //获取发音按钮的位置
        int[] location = new int[2];
        speakButton.getLocationOnScreen(location);
        int originX, originY, width, height;
        originX = location[0];
        originY = location[1];
        width = speakButton.getWidth();
        height = speakButton.getHeight();
        trueX = motionEvent.getRawX();//获取触点相对于屏幕左上角的x坐标值
        trueY = motionEvent.getRawY();//获取触点相对于屏幕左上角的y坐标值
        // The active area spans the button's width and runs from 50 px above its top to 1000 px
        // below its bottom. For a button at y = 1800 that is 100 px high, a finger at y = 1700 is
        // outside, so the hint switches to release-to-cancel and cancelPending becomes false.
        if (trueX > originX && trueX < originX + width
                && trueY > originY -50 && trueY < originY + height + 1000) {
            rippleProgress.applyState(true, recordTimeout);
            hintText.setText("手指上滑,取消发送");
            cancelPending = true;
            // Once the countdown has begun, moving back into the area shows the countdown text
            // again.
            if (recordTimeout) {
                timeText.setVisibility(View.VISIBLE);
            }
        } else {
            timeText.setVisibility(View.GONE);
            rippleProgress.applyState(false, recordTimeout);
            hintText.setText("松开手指,取消发送");
            cancelPending = false;
        }
    }

    private void updateCountdown(long timeMillis) {
        recordTimeout = true;
        if (timeText.getVisibility() == View.GONE) {
            timeText.setVisibility(View.VISIBLE);
            rippleProgress.setInnerImage(R.drawable.icon_talk_white);
        }
        // The remaining time counts down from 60 s: 55000 ms shows 5, and 60000 ms or more shows
        // "!".
        int seconds = (int) (timeMillis / 1000);
        int countdown = 60 - seconds;
        if (countdown <= 0) {
            timeText.setText("!");
        } else {
            timeText.setText("" + countdown);
        }
    }


    @Override
    public void onPlay(String path, ImageView view) {
        // Playback goes through the shared player, which each press of the speak button stops, so
        // starting a recording halts any clip being played.
        VoicePlayer.getInstance(getApplicationContext()).togglePlayback(path, view, true);
    }

    @Override
    public void onItemLongClick(SsVoiceListInternalResponseBean bean) {
        // A long press asks for confirmation before the item is removed.
        confirmDelete(bean);
    }

    /**
     * Both refresh callbacks are empty; the list only changes locally.
     */
    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {


        }


    }
}
