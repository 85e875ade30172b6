/*
 * Shows one stored plan from the application-wide currentPlan and, depending on whether the plan
 * is finished and whether the current user type is "doc" or "pat", lets the screen copy the plan,
 * edit and submit it, or only read it. onCreate binds the views in initViews before showPlan runs.
 * showPlan fills the fields, picks the title-button action and copies the plan's yfs entries into
 * the shared pendingSubmits list, which refreshYfSection renders. Tapping a field sends a GET
 * request, and its response arrives as an EventBus event. An onEventMainThread overload then opens
 * a picker and stores the choice in fields that the submit click packs into a Base64 JSON post.
 */
package com.rennevan.visit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.JkSelectEvent;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.http.requestBean.PlanSubmitRequestBean;
import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;
import com.rennevan.visit.http.responseBean.FyjkListResponseBean;
import com.rennevan.visit.http.responseBean.FyjsListResponseBean;
import com.rennevan.visit.http.responseBean.FysjListResponseBean;
import com.rennevan.visit.http.responseBean.FysmListResponseBean;
import com.rennevan.visit.http.responseBean.JkSubmitBean;
import com.rennevan.visit.http.responseBean.PlanResponseBean;
import com.rennevan.visit.http.responseBean.PlanSubmitBean;
import com.rennevan.visit.http.responseBean.PlanSubmitResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses title_right_tv, mHttpExecutor and the two-argument setContentView from BaseActivity; the
 * click action of the title button is chosen at runtime, first in initViews and then possibly
 * again in showPlan.
 */
public class HistoryPlanActivity extends BaseActivity{

    private TextView patientInfoView;
    private LabelsView labelsView;
    //剂数
    private TextView jsView;
    /**
     * Count chosen in the count picker; it stays 0 until a choice is made and is sent as jsnumber
     * on submit.
     */
    private int jsNumber;

    //煎药说明
    private EditText jyDescEdit;

    //服药说明
    private TextView fysmView;
    /**
     * Key (szm) and display name (hanzi) of the chosen instruction entry; both are null until that
     * picker is used and are sent as smkey and smname.
     */
    private String smKey;
    private String smName;

    //服药时间
    private TextView fysjView;
    /**
     * Key and name of the chosen time entry, filled only by showFysjDialog and sent as sjkey and
     * sjname.
     */
    private String sjKey;
    private String sjName;

    //服药禁忌
    private TextView jkView;
    /**
     * Rebuilt from scratch by the JkSelectEvent handler and sent as jks on submit; it stays empty
     * if no selection event has arrived.
     */
    private List<JkSubmitBean> jkSubmitList = new ArrayList<>();

    //备注说明
    private EditText bcDescEdit;

    /**
     * Filled in showPlan with the realpath of each yfimgs entry and forwarded to YfEditActivity
     * under the "realpaths" extra.
     */
    private ArrayList<String> realPaths = new ArrayList<>();

    /**
     * Sent as mdetailid both to YfEditActivity and in the plan submit request.
     */
    private int mDetailId;

    private int finishState; //0:处方未完成 1:处方已完成

    /**
     * Holds the latest FYJK response list; the JkSelectEvent handler maps the selected names back
     * to entries through it, so it must be filled before a selection arrives.
     */
    private List<FyjkListResponseBean.FyjkListInternalResponseBean> jkList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.layout_plan, "历史方案");

        initViews();

        // initViews runs first so that the views exist and the copy action is installed, which
        // showPlan may then replace; a null currentPlan makes showPlan return and leaves every
        // field at its layout default.
        showPlan(((VisitApp)this.getApplication()).currentPlan);

    }


    /**
     * Accepts only responses whose posterClass is this activity, so replies to other screens'
     * submits are dropped; a nonzero status ends silently with no toast.
     */
    public void onEventMainThread(PlanSubmitResponseBean responseBean) {
        if (responseBean == null || responseBean.requestParams.posterClass != HistoryPlanActivity.class)
            return;

        if (responseBean.status!= 0)
            return;

        ToastUtils.showToast(getApplicationContext(), "保存成功");
    }


    private void initViews() {
        patientInfoView = findViewById(R.id.patient_info_tv);
        labelsView = findViewById(R.id.yf_desc_tv);
        jsView = findViewById(R.id.js_tv);
        jyDescEdit = findViewById(R.id.jysm_et);
        fysmView = findViewById(R.id.fysm_tv);
        fysjView = findViewById(R.id.fysj_tv);
        jkView = findViewById(R.id.jk_tv);
        bcDescEdit = findViewById(R.id.bcsm_et);
        TextView historyView = findViewById(R.id.history_tv);

        // The default title action copies the plan. showPlan replaces this listener for unfinished
        // plans seen by a doctor and hides the button for other users on unfinished plans, so the
        // copy action stays for finished plans.
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("复制此方案");
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((VisitApp)getApplication()).currentPlan.finish=0;
                // finish is set to 0 on the shared currentPlan object itself, so every later
                // reader of currentPlan sees it as unfinished; the object is posted for whichever
                // subscriber handles its type before this screen closes.
                EventBus.getDefault().post(((VisitApp)getApplication()).currentPlan);

                finish();
            }
        });

        jsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only requests the options; the picker opens in the FyjsListResponseBean
                // handler, which accepts the response only when its posterClass is this activity.
                mHttpExecutor.executeGetRequest(ApiUrls.FYJS_LIST_URL, FyjsListResponseBean.class, HistoryPlanActivity.this, null);

            }
        });

        fysmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is handled by the FysmListResponseBean overload, which opens
                // showFysmDialog.
                mHttpExecutor.executeGetRequest(ApiUrls.FYSM_LIST_URL, FysmListResponseBean.class, HistoryPlanActivity.this, null);

            }
        });

        fysjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is handled by the FysjListResponseBean overload, which opens
                // showFysjDialog.
                mHttpExecutor.executeGetRequest(ApiUrls.FYSJ_LIST_URL, FysjListResponseBean.class, HistoryPlanActivity.this, null);

            }
        });

        jkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply goes to the FyjkListResponseBean handler, which launches
                // JkSelectActivity instead of a dialog.
                mHttpExecutor.executeGetRequest(ApiUrls.FYJK_LIST_URL, FyjkListResponseBean.class, HistoryPlanActivity.this, null);

            }
        });

    }

    /**
     * Labels are the hanzi of each entry in list order, so the which index of the click maps
     * straight back to items; for example, picking the second label stores items.get(1).szm in
     * smKey and its hanzi in smName.
     */
    private void showFysmDialog(final List<FysmListResponseBean.FysmListInternalResponseBean> items) {
        int cnt = items.size();
        List<String> listItems = new ArrayList<>();
        for (FysmListResponseBean.FysmListInternalResponseBean innerBean : items) {
            listItems.add(innerBean.hanzi);
        }
        String[] content = listItems.toArray(new String[cnt]);
        // Any exception while building or showing the dialog is caught and ignored, and the
        // previous choice is left unchanged.
        try {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fysmView.setText(items.get(which).hanzi);
                    smKey = items.get(which).szm;
                    smName = items.get(which).hanzi;
                }
            });
            builder.setTitle("请填写服药说明");
            builder.create().show();
        } catch (Exception e) {
        }

    }

    /**
     * Same pattern as the instruction picker: the chosen entry's szm and hanzi go into sjKey and
     * sjName for the submit request.
     */
    private void showFysjDialog(final List<FysjListResponseBean.FysjListInternalResponseBean> items) {
        int cnt = items.size();
        List<String> listItems = new ArrayList<>();
        for (FysjListResponseBean.FysjListInternalResponseBean innerBean : items) {
            listItems.add(innerBean.hanzi);
        }
        String[] content = listItems.toArray(new String[cnt]);
        try {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fysjView.setText(items.get(which).hanzi);
                    sjKey = items.get(which).szm;
                    sjName = items.get(which).hanzi;

                }
            });
            builder.setTitle("请填写服药时间");
            builder.create().show();
        } catch (Exception e) {
        }

    }

    /**
     * Labels are the jsnumber values as text, so 7 becomes "7"; the chosen int goes into jsNumber,
     * and the view shows the bare number without the unit suffix that the read-only display in
     * showPlan adds.
     */
    private void showFyjsDialog(final List<FyjsListResponseBean.FyjsListInternalResponseBean> items) {
        int cnt = items.size();
        List<String> listItems = new ArrayList<>();
        for (FyjsListResponseBean.FyjsListInternalResponseBean innerBean : items) {
            listItems.add(innerBean.jsnumber + "");
        }
        String[] content = listItems.toArray(new String[cnt]);
        try {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    jsView.setText(items.get(which).jsnumber + "");
                    jsNumber= items.get(which).jsnumber;
                }
            });
            builder.setTitle("请填写剂数");
            builder.create().show();
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the section from the application-wide pendingSubmits list, not from the plan, so it
     * shows whatever entries are pending; each tag is the name, a space, then gram and unit
     * joined, so yfgram 10 with yfunit "g" gives "name 10g".
     */
    private void refreshYfSection() {
        List<String> tags = new ArrayList<>();
        for (YfSubmitInternalBean current : ((VisitApp) getApplication()).pendingSubmits) {
            String tag = current.yfname + " " + current.yfgram + current.yfunit;
            tags.add(tag);
        }
        // With no entries, a "doc" user gets a tappable row that opens YfEditActivity, and a "pat"
        // user only sees placeholder text.
        if (((VisitApp) getApplication()).pendingSubmits.size() == 0) {
            ((TextView) findViewById(R.id.yf_desc_none)).setVisibility(View.VISIBLE);

            if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                ((TextView) findViewById(R.id.yf_desc_none)).setText("还未开方，请填写处方");
                findViewById(R.id.yf_content_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent yfEditIntent = new Intent(HistoryPlanActivity.this, YfEditActivity.class);
                        yfEditIntent.putExtra("mdetailid", mDetailId);
                        yfEditIntent.putStringArrayListExtra("realpaths", realPaths);
                        yfEditIntent.putExtra("from_patient", false);
                        startActivity(yfEditIntent);
                    }
                });
            } else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
                ((TextView) findViewById(R.id.yf_desc_none)).setText("处方未填写");
            }
        } else {
            ((TextView) findViewById(R.id.yf_desc_none)).setVisibility(View.GONE);
            // Old labels are removed before setContent so that repeated refreshes do not stack
            // duplicate tags.
            labelsView.removeAllViews();
            labelsView.setContent(tags);

            // Existing entries are editable only by a doctor while finishState is 0; showPlan sets
            // finishState before it calls this method.
            if ("doc".equals(VisitApp.getCurrentUser().getType()) && finishState == 0) {
                findViewById(R.id.yf_content_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent yfEditIntent = new Intent(HistoryPlanActivity.this, YfEditActivity.class);
                        yfEditIntent.putExtra("mdetailid", mDetailId);
                        yfEditIntent.putStringArrayListExtra("realpaths", realPaths);
                        yfEditIntent.putExtra("from_patient", false);
                        startActivity(yfEditIntent);
                    }
                });
            }

        }
    }

    /**
     * Three checks run in turn: a null or foreign response, then a nonzero status, then a null or
     * empty list; each one ends without opening the dialog.
     */
    public void onEventMainThread(FyjsListResponseBean responseBean) {
        if (null == responseBean || responseBean.requestParams.posterClass != HistoryPlanActivity.class)
            return;

        if (responseBean.status != 0)
            return;

        List<FyjsListResponseBean.FyjsListInternalResponseBean> result = responseBean.data;
        if (null == result) {
            return;
        }
        if (!result.isEmpty())
            showFyjsDialog(result);

    }

    /**
     * Same filtering as the count handler; only a non-empty list opens the instruction picker.
     */
    public void onEventMainThread(FysmListResponseBean responseBean) {
        if (null == responseBean || responseBean.requestParams.posterClass != HistoryPlanActivity.class)
            return;

        if (responseBean.status != 0)
            return;

        List<FysmListResponseBean.FysmListInternalResponseBean> result = responseBean.data;
        if (null == result) {
            return;
        }
        if (!result.isEmpty())
            showFysmDialog(result);
    }

    /**
     * Same filtering again; only a non-empty list opens the time picker.
     */
    public void onEventMainThread(FysjListResponseBean responseBean) {
        if (null == responseBean || responseBean.requestParams.posterClass != HistoryPlanActivity.class)
            return;

        if (responseBean.status != 0)
            return;

        List<FysjListResponseBean.FysjListInternalResponseBean> result = responseBean.data;
        if (null == result) {
            return;
        }
        if (!result.isEmpty())
            showFysjDialog(result);

    }

    /**
     * Reads everything from the given plan; it must run after initViews, because it writes to the
     * bound views and may replace the title click listener.
     */
    public void showPlan(PlanResponseBean.PlanInternalResponseBean bestPlan) {
        if (bestPlan == null)
            return;

        // Stored first, because refreshYfSection reads finishState at the end of this method to
        // decide whether entries can be edited.
        this.finishState = bestPlan.finish;

        // A finish value of 0, or any other value except 1, is treated as unfinished.
        if (bestPlan.finish != 1) {//处方未完成
            if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                title_right_tv.setText("提交");
                title_right_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Packs the current editable state: the trimmed text of both edits, the
                        // shared pendingSubmits list, jkSubmitList and the picker selections.
                        // Values that were never chosen go out as null keys and names and a
                        // jsnumber of 0.
                        PlanSubmitBean submitBest = new PlanSubmitBean();
                        submitBest.bcsm = bcDescEdit.getText().toString().trim();
                        submitBest.yfs = ((VisitApp) getApplication()).pendingSubmits;
                        submitBest.jks = jkSubmitList;
                        submitBest.jsnumber = jsNumber;
                        submitBest.jydes = jyDescEdit.getText().toString().trim();
                        submitBest.sjkey = sjKey;
                        submitBest.sjname = sjName;
                        submitBest.smkey = smKey;
                        submitBest.smname = smName;
                        // The bean is serialised with Gson, turned into bytes with the platform
                        // default charset and Base64-encoded with DEFAULT flags, which wrap long
                        // output into lines; the result travels in the plan field beside
                        // mdetailid.
                        String postText = Base64.encodeToString(new Gson().toJson(submitBest).getBytes(), Base64.DEFAULT);
                        PlanSubmitRequestBean requestBean = new PlanSubmitRequestBean();
                        requestBean.mdetailid = mDetailId;
                        requestBean.plan = postText;

                        mHttpExecutor.executePostRequest(ApiUrls.PLAN_SUBMIT_URL, requestBean, PlanSubmitResponseBean.class, HistoryPlanActivity.this, null);

                    }
                });
            } else {
                // Users other than a doctor get no title action at all on an unfinished plan.
                title_right_tv.setVisibility(View.GONE);
            }
        }

        if (bestPlan.yfimgs != null && !bestPlan.yfimgs.isEmpty()) {
            for (PlanResponseBean.YFImgs yfImgs : bestPlan.yfimgs) {
                realPaths.add(yfImgs.realpath);
            }
        }

        // Read-only mode for finished plans or patients: each field shows the stored value, or the
        // fallback text when the value is null, empty or (for the count) 0, and is disabled or
        // made unclickable so that no picker opens; for example, jsnumber 5 shows "5" plus the
        // suffix, while 0 shows the fallback.
        if (bestPlan.finish == 1 || "pat".equals(VisitApp.getCurrentUser().getType())) {//处方已完成或者当前是患者

            if (null != bestPlan.yfjf) {
                jyDescEdit.setText(TextUtils.isEmpty(bestPlan.yfjf.jfdes) ? "无": bestPlan.yfjf.jfdes);
            } else {
                jyDescEdit.setText("无");
            }
            jyDescEdit.setEnabled(false);

            if (null != bestPlan.fybc) {
                bcDescEdit.setText(TextUtils.isEmpty(bestPlan.fybc.bcdes) ? "无" : bestPlan.fybc.bcdes);
            } else {
                bcDescEdit.setText("无");
            }
            bcDescEdit.setEnabled(false);

            if (null != bestPlan.yfjs) {
                jsView.setText(bestPlan.yfjs.jsnumber == 0 ? "无" : bestPlan.yfjs.jsnumber + "剂");
            } else {
                jsView.setText("无");
            }

            jsView.setClickable(false);

            if (null != bestPlan.fysj) {
                fysjView.setText(TextUtils.isEmpty(bestPlan.fysj.sjname) ? "无" :  bestPlan.fysj.sjname);
            } else {
                fysjView.setText("无");
            }

            fysjView.setClickable(false);

            if (null != bestPlan.fysm) {
                fysmView.setText(TextUtils.isEmpty(bestPlan.fysm.smname) ? "无" : bestPlan.fysm.smname);
            } else {
                fysmView.setText("无");
            }

            fysmView.setClickable(false);

            // Each jkname is followed by a space, so two items A and B give "A B "; a null or
            // empty list leaves the builder empty, and the fallback text is shown.
            StringBuilder builder = new StringBuilder();
            if (null != bestPlan.fyjk && !bestPlan.fyjk.isEmpty()) {
                for (PlanResponseBean.Fyjk item : bestPlan.fyjk) {
                    builder.append(item.jkname);
                    builder.append(" ");
                }

            }
            jkView.setText(!TextUtils.isEmpty(builder.toString()) ? builder.toString() : "无");
            jkView.setClickable(false);

        } else if ("doc".equals(VisitApp.getCurrentUser().getType())) {//处方未完成，当前是医生
            // For a doctor on an unfinished plan, the fields are enabled but not filled from the
            // plan here, so only values typed or picked on this screen are submitted.
            jyDescEdit.setEnabled(true);
            jsView.setClickable(true);
            bcDescEdit.setEnabled(true);
            fysjView.setClickable(true);
            fysmView.setClickable(true);
            jkView.setClickable(true);
        }

        // Any sex value other than exactly "M" maps to the second label.
        patientInfoView.setText(bestPlan.upinfo.name + " " + bestPlan.upinfo.uid + " " + (bestPlan.upinfo.sex.equals("M") ? "男" : "女"));

        ((VisitApp) getApplication()).pendingSubmits.clear();

        // pendingSubmits is cleared just before this loop and refilled with copies of the plan's
        // yfs entries, so the app-wide pending list mirrors this plan before the section is
        // redrawn and before the submit click reads it.
        for (PlanResponseBean.Yfs current : bestPlan.yfs) {
            YfSubmitInternalBean yfSubmitInternalBean = new YfSubmitInternalBean();
            yfSubmitInternalBean.yfgram = current.yfgram;
            yfSubmitInternalBean.yfid = current.yfid;
            yfSubmitInternalBean.yfkey = current.yfkey;
            yfSubmitInternalBean.yfname = current.yfname;
            yfSubmitInternalBean.yfunit = current.yfunit;
            ((VisitApp) getApplication()).pendingSubmits.add(yfSubmitInternalBean);
        }
        refreshYfSection();

    }

    /**
     * jkList is replaced before the empty check, so the selection handler always matches against
     * the latest response; only a non-empty list launches JkSelectActivity, with the hanzi names
     * under the "jk" extra.
     */
    public void onEventMainThread(FyjkListResponseBean responseBean) {
        if(null == responseBean || responseBean.requestParams.posterClass != HistoryPlanActivity.class)
            return;

        if(responseBean.status != 0)
            return;

        List<FyjkListResponseBean.FyjkListInternalResponseBean> jks = responseBean.data;
        if(null == jks)
            return;

        jkList.clear();
        jkList.addAll(jks);

        if(jks.isEmpty())
            return;

        ArrayList<String> stringList = new ArrayList<>();
        for (FyjkListResponseBean.FyjkListInternalResponseBean item : jks) {
            stringList.add(item.hanzi);
        }

        Intent intent = new Intent(HistoryPlanActivity.this, JkSelectActivity.class);
        intent.putStringArrayListExtra("jk", stringList);
        startActivity(intent);

    }

    /**
     * Redraws the section from pendingSubmits whenever a RefreshCaseEvent is posted, without
     * reading the plan again.
     */
    public void onEventMainThread(RefreshCaseEvent event) {
        refreshYfSection();
    }

    /**
     * Walks jkList in its own order, not selection order, and breaks after the first match so each
     * list entry is added at most once; selected names missing from jkList are dropped. For
     * example, jkList A, B, C with selection C, A gives the text "A C " and submit entries A then
     * C.
     */
    public void onEventMainThread(JkSelectEvent jkSelectEvent) {
        if(null == jkSelectEvent || null == jkSelectEvent.list)
            return;

        this.jkSubmitList.clear();
        StringBuilder builder = new StringBuilder();
        for (FyjkListResponseBean.FyjkListInternalResponseBean item : jkList) {
            for (String selectTag : jkSelectEvent.list) {
                if (selectTag.equals(item.hanzi)) {
                    builder.append(selectTag);
                    builder.append(" ");

                    JkSubmitBean bean = new JkSubmitBean();
                    bean.jkkey = item.szm;
                    bean.jkname = item.hanzi;
                    this.jkSubmitList.add(bean);
                    break;
                }
            }
        }

        // Replaces the view text even when nothing matched, which leaves it empty.
        jkView.setText(builder.toString());

    }
}
