/*
 * Shows a read-only summary of one questionnaire record, keyed by the oid extra, and lets the user
 * open the screen that edits each section. onCreate binds the views and then sends one GET per
 * section. Each response comes back to the onEventMainThread overload for its bean class. That
 * handler drops beans posted by other classes or with a nonzero status, then fills only its own
 * views. The three image lists share one bean class, so their handler picks the target grid from
 * the request url prefix. Modify events re-run only the matching section's request, and
 * EndRegistrationEvent closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.eventbus.ModifyQue2Event;
import com.rennevan.visit.eventbus.ModifyQue3Event;
import com.rennevan.visit.eventbus.ModifyQue4Event;
import com.rennevan.visit.eventbus.ModifyQue5Event;
import com.rennevan.visit.eventbus.ModifyQue6Event;
import com.rennevan.visit.eventbus.ModifyQue7Event;
import com.rennevan.visit.eventbus.UserinfoRefreshEvent;
import com.rennevan.visit.http.responseBean.PulseGetResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationGetResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class QuesPreviewActivity extends BaseActivity {

    /**
     * Record id read from the launching intent. Every section request appends it as the oid query
     * parameter, and every edit screen receives it as an extra. The click listeners read it only
     * when clicked, so it may be set after initViews.
     */
    private String oid;
    /**
     * Pixel width of one image cell, computed once in initViews from the screen width and reused
     * for every thumbnail.
     */
    private int cellSize;
    private GridLayout grid1;
    private GridLayout grid2;
    private GridLayout grid3;
    /**
     * Side padding in pixels on each thumbnail, 5dp converted by DensityUtil; thumbnail height is
     * cellSize minus twice this value.
     */
    private int gridGap;
    private LinearLayout que4Container;
    private TextView contentInfoText;
    private TextView titleInfoText;
    private LinearLayout cardContainer1;
    private LinearLayout cardContainer2;
    private LinearLayout cardContainer3;
    /**
     * 20dp in pixels, used both as the padding on all sides of the three card containers and as
     * each grid's default gap.
     */
    private int cardPadding;
    private TextView pulseText;
    private TextView zhusuText;
    private TextView modifyQue2View;
    private TextView modifyQue3View;
    private TextView modifyQue5View;
    private TextView modifyQue6View;
    private TextView modifyQue7View;
    private TextView modifyInfoView;
    private Button nextButton;
    /**
     * Second id from the launching intent, forwarded unchanged as the docuid extra to the
     * next-step screen and the section edit screens.
     */
    String docUid;

    /**
     * The reply reaches the SheImgGetListResponseBean handler, which sends it to grid1 because the
     * url starts with QUE5_IMG_LIST_URL.
     */
    private void loadGrid1Images() {
        String url = ApiUrls.QUE5_IMG_LIST_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, QuesPreviewActivity.this, null);
    }

    /**
     * Same as grid1 but with the QUES6 list url, so the reply is routed to grid2.
     */
    private void loadGrid2Images() {
        String url = ApiUrls.QUES6_IMAGE_LIST_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, QuesPreviewActivity.this, null);
    }

    /**
     * Same again with the QUES7 list url, routed to grid3.
     */
    private void loadGrid3Images() {
        String url = ApiUrls.QUES7_IMAGE_LIST_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, QuesPreviewActivity.this, null);
    }

    /**
     * Uses the current app user's uid, not oid. The reply fills the title and the allergy, history
     * and habits text.
     */
    private void loadUserInfo() {
        String uid = VisitApp.getInstance().getCurrentUser().getUid();
        String url = ApiUrls.USER_INFO_URL + "?uid=" + uid;
        VisitApp.getInstance().httpExecutor.executeGetRequest(url, UserInfoResponseBean.class, this, null);
    }

    /**
     * Binds views and wires click handlers. It reads no intent data itself, so it can run before
     * oid and docUid are stored.
     */
    private void initViews() {
        titleInfoText = (TextView) findViewById(R.id.tv_title_info);
        contentInfoText = (TextView) findViewById(R.id.tv_content_info);
        zhusuText = (TextView) findViewById(R.id.tv_content_que2);
        pulseText = (TextView) findViewById(R.id.tv_content_que3);
        que4Container = (LinearLayout) findViewById(R.id.ll_que4);
        nextButton = (Button) findViewById(R.id.btn_next);
        // This listener opens Ques8Activity by default; the registration handler replaces it when
        // the record is finished.
        nextButton.setEnabled(true);
        nextButton.setText("下一步");

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuesPreviewActivity.this, Ques8Activity.class);
                intent.putExtra("oid",oid);
                intent.putExtra("docuid",QuesPreviewActivity.this.docUid);
                startActivity(intent);
            }
        });

        modifyQue2View = (TextView) findViewById(R.id.tv_modify_que2);
        modifyQue3View = (TextView) findViewById(R.id.tv_modify_que3);
        modifyQue5View = (TextView) findViewById(R.id.tv_modify_que5);
        modifyQue6View = (TextView) findViewById(R.id.tv_modify_que6);
        modifyQue7View = (TextView) findViewById(R.id.tv_modify_que7);
        modifyInfoView = (TextView) findViewById(R.id.tv_modify_info);

        // Forces every edit link visible regardless of the layout's own visibility.
        modifyQue2View.setVisibility(View.VISIBLE);
        modifyQue3View.setVisibility(View.VISIBLE);
        modifyQue5View.setVisibility(View.VISIBLE);
        modifyQue6View.setVisibility(View.VISIBLE);
        modifyQue7View.setVisibility(View.VISIBLE);
        modifyInfoView.setVisibility(View.VISIBLE);


        // Opens the profile editor with no oid or docuid extras, since the profile shown belongs
        // to the current user.
        modifyInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuesPreviewActivity.this, HealthInfoEditActivity.class);
                startActivity(intent);
            }
        });

        // Each section edit link passes the same oid and docuid extras. When the matching
        // ModifyQue event arrives, only that section is fetched again here.
        modifyQue2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuesPreviewActivity.this, Ques2PreviewActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("docuid", docUid);
                startActivity(intent);
            }
        });

        modifyQue3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuesPreviewActivity.this, Ques3PreviewActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("docuid", docUid);
                startActivity(intent);
            }
        });

        modifyQue5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuesPreviewActivity.this, Ques5PreviewActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("docuid", docUid);
                startActivity(intent);
            }
        });

        modifyQue6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuesPreviewActivity.this, Ques6PreviewActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("docuid", docUid);
                startActivity(intent);
            }
        });

        modifyQue7View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuesPreviewActivity.this, Ques7PreviewActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("docuid", docUid);
                startActivity(intent);
            }
        });
        // Screen width in pixels, the basis for the cell size below.
        int pageWidth = getResources().getDisplayMetrics().widthPixels;

        cardContainer1 = (LinearLayout) findViewById(R.id.cardContainer1);
        grid1 = (GridLayout) findViewById(R.id.grid_layout1);

        cardContainer2 = (LinearLayout) findViewById(R.id.cardContainer2);
        grid2 = (GridLayout) findViewById(R.id.grid_layout2);

        cardContainer3 = (LinearLayout) findViewById(R.id.cardContainer3);
        grid3 = (GridLayout) findViewById(R.id.grid_layout3);

        cardPadding = DensityUtil.dip2px(this, 20.0F);
        gridGap = DensityUtil.dip2px(this, 5.0F);
        // Reserves one cardPadding per column plus one, then splits the rest. For example, with a
        // 1080px screen, 60px padding and 3 columns: (1080 - 60 * 4) / 3 = 280.
        cellSize = (pageWidth - (cardPadding * (grid1.getColumnCount() + 1))) / grid1.getColumnCount();
        // Clears any children the layout declares before the images arrive.
        grid1.removeAllViews();
        GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
        gridLayoutParams.width = cellSize;
        gridLayoutParams.height = gridLayoutParams.width - 2 * gridGap;

        cardContainer1.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        // Using cardPadding as the gap between cells matches the columns-plus-one paddings that
        // the cellSize formula subtracts.
        grid1.setDefaultGap(cardPadding);

        grid2.removeAllViews();
        cardContainer2.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        grid2.setDefaultGap(cardPadding);

        grid3.removeAllViews();
        cardContainer3.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        grid3.setDefaultGap(cardPadding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques_total_detail, "预览");
        initViews();
        Intent intent = getIntent();
        // Both ids must be stored before the requests below, which embed oid in their urls.
        oid = intent.getStringExtra("oid");
        docUid = getIntent().getStringExtra("docuid");

        // Each handler touches only its own views, so no reply depends on another having arrived
        // first.
        String registrationDetailUrl = ApiUrls.REGISTRATION_GET_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(registrationDetailUrl, RegistrationGetResponseBean.class, this, null);
        loadUserInfo();
        String zhusuUrl = ApiUrls.ZHUSU_GET_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(zhusuUrl, ZhusuGetResponseBean.class, this, null);
        String pulseInfoUrl = ApiUrls.PULSE_GET_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(pulseInfoUrl, PulseGetResponseBean.class, this, null);
        loadVisitDetail();
        loadGrid1Images();
        loadGrid2Images();
        loadGrid3Images();
    }

    public void onEventMainThread(ZhusuGetResponseBean responseBean) {
        // The posterClass check ignores beans requested by other screens that share this bean
        // type. A nonzero status or null data leaves the previous text unchanged.
        if (responseBean == null || responseBean.requestParams.posterClass != QuesPreviewActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }

        ZhusuGetResponseBean.ZhusuGetInternalResponseBean data = responseBean.data;
        if (data == null) {
            return;
        }
        zhusuText.setText(data.zhusu);
    }

    private void loadVisitDetail() {
        String url = ApiUrls.VISIT_DETAIL_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(url, VisitDetailResponseBean.class, this, null);
    }

    public void onEventMainThread(UserInfoResponseBean responseBean) {
        if (responseBean == null || responseBean.requestParams.posterClass != QuesPreviewActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        UserInfoResponseBean.UserInfoInternBean data = responseBean.data;
        if (data == null) {
            return;
        }
        // Null or empty allergy and history values are replaced by a fixed placeholder string. The
        // habits text uses the same placeholder when none are listed.
        String allergy = TextUtils.isEmpty(data.allergy) ? "还未填写" : responseBean.data.allergy;
        String hisdis = TextUtils.isEmpty(responseBean.data.hisdis) ? "还未填写" : responseBean.data.hisdis;
        StringBuilder stringBuilder = new StringBuilder();
        String lhabits = "";
        List<UserInfoResponseBean.Lhabits> lhabitsList = responseBean.data.lhabits;
        // Joins the habit names with commas and then cuts at the last comma, which is always the
        // trailing one. For example, names a and b build "a,b,", lastIndexOf gives 3, and
        // substring yields "a,b".
        if (lhabitsList != null && !lhabitsList.isEmpty()) {
            for (UserInfoResponseBean.Lhabits lhabit : responseBean.data.lhabits) {
                stringBuilder.append(lhabit.lhname);
                stringBuilder.append(",");
            }
            lhabits = stringBuilder.toString();
            int lastIndex = lhabits.lastIndexOf(",");
            lhabits = lhabits.substring(0, lastIndex);
        }
        if (TextUtils.isEmpty(lhabits)) {
            lhabits = "还未填写";
        }
        // Shows three labelled lines: allergy, past history and habits.
        contentInfoText.setText("过敏历史:" + allergy + "\n既往病史:" + hisdis + "\n生活习惯:" + lhabits);
        titleInfoText.setText(responseBean.data.name);
    }

    public void onEventMainThread(PulseGetResponseBean responseBean) {
        if (responseBean == null || responseBean.requestParams.posterClass != QuesPreviewActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }

        if (responseBean.data == null) {
            return;
        }
        // Concatenating an empty string turns the pulse value into text, whatever its type. If the
        // value were an int passed directly, setText would treat it as a resource id.
        pulseText.setText(responseBean.data.pulse + "");
    }

    public void onEventMainThread(VisitDetailResponseBean responseBean) {
        if (responseBean == null || responseBean.requestParams.posterClass != QuesPreviewActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        List<QusBean> data = responseBean.data;
        // A null or empty list returns before the clear below, so the earlier question cards stay
        // on screen.
        if (data == null || data.isEmpty()) {
            return;
        }
        int size = responseBean.data.size();
        // Clearing first makes a reload after ModifyQue4Event replace the cards instead of
        // appending duplicates.
        que4Container.removeAllViews();
        for (int i = 0; i < size; i++) {
            final QusBean item = responseBean.data.get(i);
            View view = LayoutInflater.from(QuesPreviewActivity.this).inflate(R.layout.layout_item_ques, null);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title_ques4);
            TextView contentText = (TextView) view.findViewById(R.id.tv_content_ques4);
            TextView modifyQue4View = (TextView) view.findViewById(R.id.tv_modify_que4);
            modifyQue4View.setVisibility(View.VISIBLE);
            // The tag stores the question's position, which is read back at click time and sent as
            // the index extra. For example, the second card's link sends 1.
            modifyQue4View.setTag(i);
            modifyQue4View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QuesPreviewActivity.this, Ques4PreviewActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("docuid", docUid);
                    intent.putExtra("index",((Integer)v.getTag()).intValue());
                    startActivity(intent);
                }
            });
            titleText.setText(item.dquscont);
            StringBuilder stringBuilder = new StringBuilder();
            // Lists only options whose selected flag is 1, one per line. trim drops the trailing
            // newline, and a question with nothing selected shows empty text.
            for (QusBean.Options opt : item.options) {
                if (opt.selected == 1) {
                    stringBuilder.append(opt.content);
                    stringBuilder.append("\n");
                }
            }
            contentText.setText(stringBuilder.toString().trim());
            que4Container.addView(view);
        }
    }

    public void onEventMainThread(SheImgGetListResponseBean responseBean) {
        if (responseBean == null || responseBean.requestParams.posterClass != QuesPreviewActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            // Only this handler shows the server's status text on failure; the others return
            // silently.
            ToastUtils.showToast(this, responseBean.statusText);
            return;
        }
        // An empty list returns before any grid is cleared, so that grid keeps its earlier images.
        if (responseBean.data.isEmpty()) {
            return;
        }
        FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();

        // All three lists share one bean class, so the url prefix tells which grid this reply
        // belongs to. Clearing that grid makes a reload replace its images rather than append.
        if (responseBean.requestParams.url.startsWith(ApiUrls.QUE5_IMG_LIST_URL)) {
            grid1.removeAllViews();
        }
        if (responseBean.requestParams.url.startsWith(ApiUrls.QUES6_IMAGE_LIST_URL)) {
            grid2.removeAllViews();
        }
        if (responseBean.requestParams.url.startsWith(ApiUrls.QUES7_IMAGE_LIST_URL)) {
            grid3.removeAllViews();
        }
        for (final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : responseBean.data) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(gridGap, 0, gridGap, 0);
            GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
            // Width is cellSize and height is smaller by twice gridGap, which equals the side
            // padding. This leaves a square image area: a 280px cell with 15px gap gives 250 by
            // 250.
            gridLayoutParams.width = cellSize;
            gridLayoutParams.height = gridLayoutParams.width - 2 * gridGap;
            imageView.setLayoutParams(gridLayoutParams);
            // The click handler reads realpath from the loop item, not from this tag, and passes
            // it as picUrl with deletion turned off.
            imageView.setTag(item.realpath);
            fb.display(imageView, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                    intent.putExtra("picUrl", item.realpath);
                    intent.putExtra("needdelete", false);
                    mContext.startActivity(intent);
                }
            });
            if (responseBean.requestParams.url.startsWith(ApiUrls.QUE5_IMG_LIST_URL)) {
                grid1.addView(imageView);
            }
            if (responseBean.requestParams.url.startsWith(ApiUrls.QUES6_IMAGE_LIST_URL)) {
                grid2.addView(imageView);
            }
            if (responseBean.requestParams.url.startsWith(ApiUrls.QUES7_IMAGE_LIST_URL)) {
                grid3.addView(imageView);
            }
        }
    }

    public void onEventMainThread(final RegistrationGetResponseBean responseBean) {
        if (responseBean == null || responseBean.requestParams.posterClass != QuesPreviewActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }

        RegistrationGetResponseBean.RegistrationGetInternalResponseBean data = responseBean.data;
        if (data == null) {
            return;
        }

        // Only a finished registration switches the next button to PlanActivity, carrying the
        // record's id. Otherwise the Ques8Activity listener from initViews stays in place.
        if (data.finishflag == 1) {
            nextButton.setEnabled(true);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlanActivity.class);
                    intent.putExtra("mdetailid", responseBean.data.id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Re-fetches only the zhusu section; the reply lands in the ZhusuGetResponseBean handler
     * above.
     */
    public void onEventMainThread(ModifyQue2Event event) {
        String zhusuUrl = ApiUrls.ZHUSU_GET_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(zhusuUrl, ZhusuGetResponseBean.class, this, null);
    }

    /**
     * Re-fetches only the pulse value.
     */
    public void onEventMainThread(ModifyQue3Event event) {
        String pulseInfoUrl = ApiUrls.PULSE_GET_URL + "?oid=" + oid;
        mHttpExecutor.executeGetRequest(pulseInfoUrl, PulseGetResponseBean.class, this, null);
    }

    /**
     * Reloads every question card; the handler clears que4Container before rebuilding it.
     */
    public void onEventMainThread(ModifyQue4Event event) {
        loadVisitDetail();
    }

    /**
     * Each image event reloads only its own grid, matching the url prefix routing in the image
     * handler.
     */
    public void onEventMainThread(ModifyQue5Event event) {
        loadGrid1Images();
    }

    public void onEventMainThread(ModifyQue6Event event) {
        loadGrid2Images();
    }

    public void onEventMainThread(ModifyQue7Event event) {
        loadGrid3Images();
    }

    /**
     * Refreshes the profile text after it has been edited.
     */
    public void onEventMainThread(UserinfoRefreshEvent event) {
        loadUserInfo();
    }

    /**
     * Closes this screen when an EndRegistrationEvent is received.
     */
    public void onEventMainThread(EndRegistrationEvent event) {
        finish();
    }
}
