/*
 * Shows one patient's details and lets the user star the patient, edit the patient's tags, or
 * start a message or a phone dial. onCreate reads the uid and bdocuid extras and sends a GET for
 * the detail. The PatientDetailResponseBean handler fills the views and caches uuid, patientName,
 * starred and symptoms. Later actions read those cached fields. The title-bar button opens a
 * confirm dialog whose text and URL depend on starred, and the NewBaseResponseBean handler flips
 * the flag when the server accepts the change. The tag row hands symptoms to
 * IllUpdateEditActivity, and an IllListEvent replaces them.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddPatientEvent;
import com.rennevan.visit.eventbus.IllListEvent;
import com.rennevan.visit.http.requestBean.P2pStartRequestBean;
import com.rennevan.visit.http.requestBean.StarMarkRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.P2pStartResponseBean;
import com.rennevan.visit.http.responseBean.PatientDetailResponseBean;
import com.rennevan.visit.im.ConversationBean;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;
import com.rennevan.visit.widget.LabelsView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class PatientInfoDetailActivity extends BaseActivity {

    private ImageView headImage;
    private TextView tvUsername;
    private String uid;
    private String bdocUid;
    private String uuid;
    private TextView contactTv;
    private TextView hospitalTv;
    private TextView depTv;
    private TextView idTagTv;
    private TextView bornTimeTv;
    private RelativeLayout idTagLayout;
    /**
     * Holds the server's star flag: it is set from the detail reply and after each successful mark
     * or unmark, and the dialog reads it to choose its message, button text and URL.
     */
    private boolean starred;
    /**
     * Holds the disease names of the patient's tags: they are sent to IllUpdateEditActivity and
     * are refilled in place from the detail reply or an IllListEvent.
     */
    public ArrayList<String> symptoms = new ArrayList<>();
    private LabelsView tagsView;

    /**
     * Stays null until the detail reply arrives, and the message button treats null as not loaded
     * yet.
     */
    public String patientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_patient_info_detaill, "病人明细");

        // If an extra is missing, getStringExtra returns null, and string concatenation below then
        // writes the text "null" into the query.
        uid = getIntent().getStringExtra("uid");
        bdocUid = getIntent().getStringExtra("bdocuid");
        initViews();

        String url = ApiUrls.PATIENT_DETAIL_URL + "?patuid=" + uid + "&bdocuid=" + bdocUid;
        // The reply is picked up by onEventMainThread(PatientDetailResponseBean), which accepts it
        // only when posterClass is this activity.
        mHttpExecutor.executeGetRequest(url, PatientDetailResponseBean.class, this, null);
    }

    private void initViews() {
        // The shared title-bar search button is shown here with a "more" icon and opens the star
        // dialog instead.
        searchBt.setVisibility(View.VISIBLE);
        searchBt.setBackgroundResource(R.drawable.icon_more);
        searchBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStarMarkDialog();
            }
        });
        bornTimeTv = (TextView) findViewById(R.id.info_borntime_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        hospitalTv = (TextView) findViewById(R.id.hospital_tv);
        idTagTv = (TextView) findViewById(R.id.id_tag_tv);
        depTv = (TextView) findViewById(R.id.dep_tv);
        headImage = (ImageView) findViewById(R.id.me_iv_myhead);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        TextView tvStatus = (TextView) findViewById(R.id.tv_status);
        tagsView = (LabelsView) findViewById(R.id.tags_tv);
        idTagLayout = (RelativeLayout) findViewById(R.id.id_tag_layout);
        idTagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientInfoDetailActivity.this, IllUpdateEditActivity.class);
                // Passes whatever symptoms holds at click time, which is an empty list if the
                // detail reply had no tags or has not arrived.
                intent.putStringArrayListExtra("list", symptoms);
                intent.putExtra("uid", uid);
                intent.putExtra("bdocuid", bdocUid);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_message).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores the tap until the detail reply has set patientName.
                if (patientName == null) {
                    return;
                }
                P2pStartRequestBean requestBean = new P2pStartRequestBean();
                requestBean.cuid = uid;
                requestBean.sid = "";
                // Starts a peer session for this patient with an empty sid, and the reply is
                // handled by onEventMainThread(P2pStartResponseBean).
                mHttpExecutor.executePostRequest(ApiUrls.P2P_START_URL, requestBean, P2pStartResponseBean.class, PatientInfoDetailActivity.this, null);
            }
        });

        findViewById(R.id.btn_phone).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed without the user.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel://" + uid));
                mContext.startActivity(phoneIntent);
            }
        });
    }

    private void showStarMarkDialog() {
        // If building or showing the dialog throws, the stack trace is printed and no dialog
        // appears.
        try {
            final ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setMessage(starred ? "将病人去除星级标记之后，病人列表的红色五角星会消失。" : "将病人增加星级标记之后，病人列表会出现一颗红色五角星。");
            dialog.setOkButton(starred ? "取消标记" : "星级标记", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    StarMarkRequestBean requestBean = new StarMarkRequestBean();
                    requestBean.patuid = uid;
                    // starred is read when OK is pressed, so an unmark request goes out when the
                    // patient is starred and a mark request otherwise. The reply handler tells
                    // them apart by this URL.
                    mHttpExecutor.executePostRequest(starred ? ApiUrls.STAR_UNMARK_URL : ApiUrls.STAR_MARK_URL, requestBean, NewBaseResponseBean.class, PatientInfoDetailActivity.this, null);
                }
            });
            dialog.setCancelButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(P2pStartResponseBean responseBean) {
        // Replies posted for other screens share this event type, so only those tagged with this
        // activity's class are handled.
        if (responseBean != null && responseBean.requestParams.posterClass == PatientInfoDetailActivity.class) {
            if (responseBean.status != 0) {
                return;
            }
            if (responseBean.data == null) {
                return;
            }
            P2pStartResponseBean.P2pStartInternalResponseBean data = responseBean.data;
            if (data == null) {
                return;
            }
            // A reply without a session id is dropped.
            if (TextUtils.isEmpty(data.sid)) {
                return;
            }
            ConversationBean conversationBean = new ConversationBean();
            conversationBean.name = patientName;
            conversationBean.sid = data.sid;
            conversationBean.uid = uid;
            conversationBean.uuid = uuid;
        }
    }

    public void onEventMainThread(PatientDetailResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == PatientInfoDetailActivity.class) {
            if (responseBean.status != 0) {
                return;
            }
            PatientDetailResponseBean.PatientDetailInternalResponseBean data = responseBean.data;
            if (data == null) {
                return;
            }

            uuid = data.uuid;
            patientName = data.name;
            // A borntime of 0 means the patient never set one, so placeholder text is shown
            // instead of a formatted date.
            bornTimeTv.setText(data.borntime == 0 ? "病人未设置" : DateUtils.formatDate(data.borntime));
            contactTv.setText(data.uid);
            hospitalTv.setText(data.hosname);
            depTv.setText(data.depname);
            tvUsername.setText(data.name);
            List<PatientDetailResponseBean.Patsymptoms> tagList = data.patsymptoms;

            // When the reply has no tags, the earlier label text, tag views and symptoms are left
            // as they were.
            if (tagList != null && !tagList.isEmpty()) {
                idTagTv.setText("此病人共有" + data.patsymptoms.size() + "个标签");
                List<String> labelList = new ArrayList<String>();
                for (PatientDetailResponseBean.Patsymptoms patsymptoms : data.patsymptoms) {
                    labelList.add(patsymptoms.disname);
                }
                // Removes the existing label views before the new list is set.
                tagsView.removeAllViews();
                tagsView.setContent(labelList);
                symptoms.clear();
                symptoms.addAll(labelList);
            }
            // Updating starred here keeps the next dialog consistent with the server.
            starred = data.starflag;
            VisitApp.getInstance().getBitmapUtils()
                    .display(headImage, ApiUrls.IMAGE_URL + "?id=" + responseBean.data.realpath + "&s=0&w=200&h=200", new BitmapDisplayConfig());
        }
    }

    public void onEventMainThread(NewBaseResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == PatientInfoDetailActivity.class) {
            if (responseBean.status != 0) {
                return;
            }
            // Mark and unmark both reply with NewBaseResponseBean, so the request URL decides
            // which one succeeded.
            if (ApiUrls.STAR_MARK_URL.equals(responseBean.requestParams.url)) {
                ToastUtils.showToast(getApplicationContext(), "标记成功");
                starred = true;
                // AddPatientEvent is posted after either change so that other subscribers on the
                // bus can react.
                EventBus.getDefault().post(new AddPatientEvent());
            }
            if (ApiUrls.STAR_UNMARK_URL.equals(responseBean.requestParams.url)) {
                ToastUtils.showToast(getApplicationContext(), "取消标记成功");
                starred = false;
                EventBus.getDefault().post(new AddPatientEvent());
            }

        }
    }

    /**
     * The poster is not checked, so any IllListEvent replaces symptoms. If the new list is empty,
     * the label text and tag views keep their old content.
     */
    public void onEventMainThread(IllListEvent event) {
        symptoms.clear();
        symptoms.addAll(event.list);
        if (!symptoms.isEmpty()) {
            idTagTv.setText("此病人共有" + symptoms.size() + "个标签");
            tagsView.removeAllViews();
            tagsView.setContent(symptoms);
        }
    }
}
