/*
 * Shows one plan detail, lets permitted users edit it by picking values from server lists, and
 * submits it. A click fires an HTTP GET, and the response comes back as an EventBus event to the
 * onEventMainThread overload matching its type. Each handler keeps only responses whose
 * requestParams.posterClass is PlanActivity and whose status is 0, then opens a picker dialog or
 * another activity. bindPlan copies the fetched plan into this activity's fields and into the
 * application-wide pendingSubmits list. submitPlan reads those same fields back, serializes them
 * and posts them.
 */
package com.rennevan.visit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.JkSelectEvent;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.eventbus.TfFinishEvent;
import com.rennevan.visit.http.requestBean.PlanSubmitRequestBean;
import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;
import com.rennevan.visit.http.responseBean.FyjkListResponseBean;
import com.rennevan.visit.http.responseBean.FyjsListResponseBean;
import com.rennevan.visit.http.responseBean.FysjListResponseBean;
import com.rennevan.visit.http.responseBean.FysmListResponseBean;
import com.rennevan.visit.http.responseBean.HistoryListResponseBean;
import com.rennevan.visit.http.responseBean.HistoryPlanResponseBean;
import com.rennevan.visit.http.responseBean.JkSubmitBean;
import com.rennevan.visit.http.responseBean.PlanResponseBean;
import com.rennevan.visit.http.responseBean.PlanSubmitBean;
import com.rennevan.visit.http.responseBean.PlanSubmitResponseBean;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CustomMessageDialog;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlanActivity extends BaseActivity
{
    private TextView patientInfoView;
    private LabelsView yfDescView;
    private TextView doseCountView;
    private EditText jyDescEdit;
    private TextView drugNoteView;
    private TextView decoctionTimeView;
    private TextView jkView;
    private EditText bcDescEdit;
    private Button submitButton;
    /**
     * Read from the "mdetailid" extra, defaulting to 0, and embedded in the detail, history and
     * submit requests.
     */
    private int detailId;
    private TextView historyView;
    /**
     * Decides the submit endpoint: when null or empty the plan goes to PLAN_SUBMIT_URL, otherwise
     * to URL_ORDER_PLAN_SUBMIT with oid set.
     */
    private String orderId;
    /**
     * Compared with the current user's uid to decide whether an assistant user may edit this plan.
     */
    private String doctorUid;

    /**
     * Copied from the plan's finish value in bindPlan; the prescription editor opens only while it
     * is 0.
     */
    private int finishState;
    /**
     * Each key/name pair is filled either from the loaded plan or from a dialog pick (szm as key,
     * hanzi as name), and submitPlan sends both halves.
     */
    private String drugNoteKey;
    private String drugNoteName;
    private String decoctionTimeKey;
    private String decoctionTimeName;
    /**
     * Stays 0 until the loaded plan or the dose dialog supplies a number; submitted as jsnumber.
     */
    private int doseCount;

    /**
     * Last list from FyjkListResponseBean, kept so the plain titles returned in JkSelectEvent can
     * be mapped back to their szm keys.
     */
    private List<FyjkListResponseBean.FyjkListInternalResponseBean> jkList;
    /**
     * Exactly what submitPlan sends as jks; rebuilt from scratch by bindPlan and by each
     * JkSelectEvent.
     */
    private List<JkSubmitBean> selectedJks;

    {
        jkList = new ArrayList<>();
        selectedJks = new ArrayList<>();
    }

    /**
     * Binds the views and wires the four picker fields to list requests; no dialog opens on click,
     * it opens later when the matching response event arrives. Whether these fields react at all
     * is switched afterwards by bindPlan through setClickable.
     */
    private void initViews()
    {
        patientInfoView = (TextView) findViewById(R.id.patient_info_tv);
        yfDescView = (LabelsView) findViewById(R.id.yf_desc_tv);
        doseCountView = (TextView) findViewById(R.id.js_tv);
        jyDescEdit = (EditText) findViewById(R.id.jysm_et);
        drugNoteView = (TextView) findViewById(R.id.fysm_tv);
        decoctionTimeView = (TextView) findViewById(R.id.fysj_tv);
        jkView = (TextView) findViewById(R.id.jk_tv);
        bcDescEdit = (EditText) findViewById(R.id.bcsm_et);
        submitButton = (Button) findViewById(R.id.submit_bt);
        historyView = (TextView) findViewById(R.id.history_tv);
        doseCountView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reply is handled by onEventMainThread(FyjsListResponseBean), which shows
                // showDoseCountDialog.
                mHttpExecutor.executeGetRequest(ApiUrls.FYJS_LIST_URL, FyjsListResponseBean.class, PlanActivity.this, null);
            }
        });
        drugNoteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reply is handled by onEventMainThread(FysmListResponseBean), which shows
                // showDrugNoteDialog.
                mHttpExecutor.executeGetRequest(ApiUrls.FYSM_LIST_URL, FysmListResponseBean.class, PlanActivity.this, null);
            }
        });
        decoctionTimeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reply is handled by onEventMainThread(FysjListResponseBean), which shows
                // showTakeTimeDialog.
                mHttpExecutor.executeGetRequest(ApiUrls.FYSJ_LIST_URL, FysjListResponseBean.class, PlanActivity.this, null);
            }
        });
        jkView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reply is handled by onEventMainThread(FyjkListResponseBean), which starts
                // JkSelectActivity.
                mHttpExecutor.executeGetRequest(ApiUrls.FYJK_LIST_URL, FyjkListResponseBean.class, PlanActivity.this, null);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plan, "方案明细");
        // The extras must be read before the detail request below, because its URL embeds
        // detailId; with no extra it asks for mdetailid=0.
        detailId = getIntent().getIntExtra("mdetailid", 0);
        orderId = getIntent().getStringExtra("oid");
        doctorUid = getIntent().getStringExtra("docuid");

        initViews();

        mHttpExecutor.executeGetRequest(ApiUrls.URL_PLAN_DETAIL + "?mdetailid=" + detailId, PlanResponseBean.class, this, null);
    }

    public void onEventMainThread(PlanResponseBean planResponseBean)
    {
        // The posterClass check skips responses of this type that other screens requested; a
        // non-zero status is dropped with no message.
        if(planResponseBean != null && planResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(planResponseBean.status != 0)
            {
                return;
            }
            bindPlan(planResponseBean.data);
        }
    }

    /**
     * Labels are built from hanzi in list order, so the dialog's which index maps straight back to
     * items.get(which).
     */
    private void showDrugNoteDialog(final List<FysmListResponseBean.FysmListInternalResponseBean> items)
    {
        int length = items.size();
        List<String> itemStrings = new ArrayList<>();
        for(FysmListResponseBean.FysmListInternalResponseBean item : items)
        {
            itemStrings.add(item.hanzi);
        }
        String[] strings = itemStrings.toArray(new String[length]);
        try
        {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(strings, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    drugNoteView.setText(items.get(which).hanzi);
                    // szm is kept as the key and hanzi as the display name; submitPlan sends them
                    // as smkey and smname.
                    drugNoteKey = items.get(which).szm;
                    drugNoteName = items.get(which).hanzi;
                }
            });
            builder.setTitle("请填写服药说明");
            builder.create().show();
        }catch (Exception e)
        {

        }
    }

    /**
     * Same pattern as the other pickers, labelled with jsnumber as text, e.g. 7 becomes "7".
     */
    private void showDoseCountDialog(final List<FyjsListResponseBean.FyjsListInternalResponseBean> items)
    {
        int length = items.size();
        List<String> itemStrings = new ArrayList<>();
        for(FyjsListResponseBean.FyjsListInternalResponseBean item : items)
        {
            itemStrings.add(""+item.jsnumber);
        }
        String[] strings = itemStrings.toArray(new String[length]);
        try
        {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(strings, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // A pick shows the bare number, whereas bindPlan shows the loaded value with a
                    // suffix appended.
                    doseCountView.setText(""+ items.get(which).jsnumber);
                    doseCount = items.get(which).jsnumber;
                }
            });
            builder.setTitle("请填写剂数");
            builder.create().show();
        }catch (Exception e)
        {

        }
    }

    /**
     * Each entry holds the name and formatted finishtime, then, when yfs is non-empty, a new line
     * with every item as name, gram and unit run together plus a space. For example, name A, gram
     * 10, unit g gives "A10g ".
     */
    private void showHistoryPlanDialog(final List<PlanResponseBean.PlanInternalResponseBean> items)
    {
        int length = items.size();
        List<String> itemStrings = new ArrayList<>();
        for(PlanResponseBean.PlanInternalResponseBean item : items)
        {
            StringBuilder itemBuilder = new StringBuilder();
            itemBuilder.append("姓名：" + item.upinfo.name + "  就诊时间：" + DateUtils.formatDate(item.finishtime));
            List<PlanResponseBean.Yfs> yfsList = item.yfs;
            if(yfsList != null && !yfsList.isEmpty())
            {
                itemBuilder.append("\n药方：");
                for(PlanResponseBean.Yfs itemYfs : item.yfs)
                {
                    itemBuilder.append(itemYfs.yfname);
                    itemBuilder.append(itemYfs.yfgram);
                    itemBuilder.append(itemYfs.yfunit);
                    itemBuilder.append(" ");
                }
            }
            itemStrings.add(itemBuilder.toString());
        }
        String[] strings = itemStrings.toArray(new String[length]);
        try
        {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(strings, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(PlanActivity.this, HistoryPlanActivity.class);
                    ((VisitApp)getApplication()).currentPlan = items.get(which);
                    startActivity(intent);
                }
            });
            builder.setTitle("请选择历史方案");
            builder.create().show();
        }catch (Exception e)
        {

        }
    }

    /**
     * Filled by bindPlan with the realpath of each yfimgs entry; passed as "realpaths" to
     * YfEditActivity and DfActivity.
     */
    private ArrayList<String> imagePaths;
    {
        imagePaths = new ArrayList<>();
    }

    /**
     * Renders pendingSubmits as labels of the form name, space, gram and unit, e.g. "X 10g". An
     * empty list shows the placeholder text instead. In both branches the content area may get a
     * click listener that opens YfEditActivity, but each branch grants it under its own rule.
     */
    private void updatePrescriptionViews()
    {
        List<String> drugList = new ArrayList<>();
        for(YfSubmitInternalBean item : ((VisitApp)getApplication()).pendingSubmits)
        {
            drugList.add(item.yfname + " " + item.yfgram + item.yfunit);
        }
        if(((VisitApp)getApplication()).pendingSubmits.size() == 0)
        {
            ((TextView) findViewById(R.id.yf_desc_none)).setVisibility(View.VISIBLE);
            // Edit permission: a "doc" user who is not an assistant, or an assistant whose uid
            // equals doctorUid; && binds tighter than ||.
            if("doc".equals(VisitApp.getCurrentUser().getType()) && !VisitApp.getCurrentUser().isAssisflag()
                    || VisitApp.getCurrentUser().isAssisflag() && VisitApp.getCurrentUser().getUid().equals(doctorUid))
            {
                ((TextView) findViewById(R.id.yf_desc_none)).setText("还未开方，请填写处方");
                findViewById(R.id.yf_content_ll).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // finishState is checked at click time, so a value set later by bindPlan
                        // still applies.
                        if(finishState == 0)
                        {
                            Intent intent = new Intent(PlanActivity.this, YfEditActivity.class);
                            intent.putExtra("mdetailid", detailId);
                            intent.putStringArrayListExtra("realpaths", imagePaths);
                            intent.putExtra("from_patient", false);
                            startActivity(intent);
                        }
                    }
                });
            }else
            {
                ((TextView) findViewById(R.id.yf_desc_none)).setText("处方未填写");
            }
        }else
        {
            ((TextView) findViewById(R.id.yf_desc_none)).setVisibility(View.GONE);
            yfDescView.removeAllViews();
            yfDescView.setContent(drugList);
            // In the non-empty branch an assistant never gets the editor, even one matching
            // doctorUid; here finishState is checked when the listener is set, not when it is
            // clicked.
            if("doc".equals(VisitApp.getCurrentUser().getType()) && finishState == 0 && !VisitApp.getCurrentUser().isAssisflag())
            {
                findViewById(R.id.yf_content_ll).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(PlanActivity.this, YfEditActivity.class);
                        intent.putExtra("mdetailid", detailId);
                        intent.putStringArrayListExtra("realpaths", imagePaths);
                        intent.putExtra("from_patient", false);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * A plan object posted directly is bound with no posterClass or status filtering.
     */
    public void onEventMainThread(PlanResponseBean.PlanInternalResponseBean planResponseBean)
    {
        bindPlan(planResponseBean);

    }

    public void onEventMainThread(PlanSubmitResponseBean planSubmitResponseBean)
    {
        // On success the handler shows a toast, posts TfFinishEvent and then closes the screen; a
        // non-zero status keeps the screen open without a message.
        if(planSubmitResponseBean != null && planSubmitResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(planSubmitResponseBean.status != 0)
            {
                return;
            }
            ToastUtils.showToast(getApplicationContext(), "保存成功");
            EventBus.getDefault().post(new TfFinishEvent());
            finish();
        }
    }

    public void onEventMainThread(FyjsListResponseBean fyjsListResponseBean)
    {
        if(fyjsListResponseBean != null && fyjsListResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(fyjsListResponseBean.status != 0)
            {
                return;
            }
            // A null or empty list opens no dialog.
            List<FyjsListResponseBean.FyjsListInternalResponseBean> items = fyjsListResponseBean.data;
            if(items == null)
            {
                return;
            }
            if(!items.isEmpty())
            {
                showDoseCountDialog(items);
            }
        }
    }


    /**
     * Asks for confirmation first. The listener passed to setCancelButton does the save, and the
     * one passed to setOkButton only dismisses.
     */
    private void submitPlan()
    {
        try
        {
            final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
            dialog.setMessage("确认保存？");
            dialog.setCancelButton(R.string.exit_dialog_ok_btn, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    PlanSubmitBean planSubmitBean = new PlanSubmitBean();
                    planSubmitBean.bcsm = bcDescEdit.getText().toString().trim();
                    // This is the shared pendingSubmits list itself, so it includes edits made
                    // since bindPlan filled it.
                    planSubmitBean.yfs = ((VisitApp) getApplication()).pendingSubmits;
                    planSubmitBean.jks = selectedJks;
                    planSubmitBean.jsnumber = doseCount;
                    planSubmitBean.jydes = jyDescEdit.getText().toString().trim();
                    planSubmitBean.sjkey = decoctionTimeKey;
                    planSubmitBean.sjname = decoctionTimeName;
                    planSubmitBean.smkey = drugNoteKey;
                    planSubmitBean.smname = drugNoteName;

                    // The plan is sent as Base64-encoded JSON
                    JsonSerializer serializer = new JsonSerializer();
                    String planJson = serializer.toJson(planSubmitBean);
                    // getBytes uses the platform default charset, and Base64.DEFAULT wraps the
                    // output with line breaks every 76 characters plus a trailing newline.
                    planJson = Base64.encodeToString(planJson.getBytes(), Base64.DEFAULT);

                    PlanSubmitRequestBean planSubmitRequestBean = new PlanSubmitRequestBean();
                    planSubmitRequestBean.mdetailid = detailId;
                    planSubmitRequestBean.plan = planJson;
                    // TextUtils.isEmpty treats null and "" alike, so both take the plain submit
                    // URL.
                    if(TextUtils.isEmpty(orderId))
                    {
                        mHttpExecutor.executePostRequest(ApiUrls.PLAN_SUBMIT_URL, planSubmitRequestBean, PlanSubmitResponseBean.class, PlanActivity.this, null);
                    }else
                    {
                        planSubmitRequestBean.oid = orderId;
                        mHttpExecutor.executePostRequest(ApiUrls.URL_ORDER_PLAN_SUBMIT, planSubmitRequestBean, PlanSubmitResponseBean.class, PlanActivity.this, null);
                    }
                }
            });
            dialog.setOkButton(R.string.exit_dialog_cancel_btn, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Only the presence of data matters here; the list itself is not read. The history link is
     * shown, and a click requests the history plans for this detail and the current user.
     */
    public void onEventMainThread(HistoryListResponseBean historyListResponseBean)
    {
        if(historyListResponseBean != null && historyListResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(historyListResponseBean.status != 0)
            {
                return;
            }
            if(historyListResponseBean.data == null)
            {
                return;
            }

            historyView.setVisibility(View.VISIBLE);
            historyView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The reply arrives as HistoryPlanResponseBean and opens
                    // showHistoryPlanDialog.
                    mHttpExecutor.executeGetRequest(ApiUrls.URL_HISTORY_PLAN + "?mdetailid=" + detailId + "&docuid=" + VisitApp.getCurrentUser().getUid(), HistoryPlanResponseBean.class, PlanActivity.this, null);
                }
            });

        }
    }


    /**
     * Applies a fetched plan in order: the title button, the submit rights, the image paths, the
     * field locks, the saved values, the selected entries and finally the prescription list. A
     * null plan changes nothing.
     */
    private void bindPlan(PlanResponseBean.PlanInternalResponseBean items)
    {
        if(items == null)
        {
            return;
        }
        title_right_tv.setVisibility(View.VISIBLE);
        finishState = items.finish;
        title_right_tv.setText("底方");
        // imagePaths is read when clicked, so the paths added further down in this method are
        // included; when it is empty a toast is shown instead.
        title_right_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(imagePaths.isEmpty())
                {
                    ToastUtils.showToast(getApplicationContext(), "没有底方");
                }else
                {
                    Intent intent = new Intent(PlanActivity.this, DfActivity.class);
                    intent.putStringArrayListExtra("realpaths", imagePaths);
                    startActivity(intent);
                }

            }
        });

        // For an unfinished plan, users without edit rights lose the submit button, and editors
        // get it along with a history-list request. For a finished plan the button keeps its
        // layout state.
        if(items.finish != 1)
        {
            // This is the negation of the same edit rule used in updatePrescriptionViews.
            if(!("doc".equals(VisitApp.getCurrentUser().getType()) && !VisitApp.getCurrentUser().isAssisflag())
                    && !(VisitApp.getCurrentUser().isAssisflag() && VisitApp.getCurrentUser().getUid().equals(doctorUid)))
            {
                submitButton.setVisibility(View.GONE);
            }else
            {
                mHttpExecutor.executeGetRequest(ApiUrls.URL_HISTORY_LIST + "?mdetailid=" + detailId + "&docuid=" + VisitApp.getCurrentUser().getUid(), HistoryListResponseBean.class, PlanActivity.this, null);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("提交");
                submitButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        submitPlan();
                    }
                });
            }

        }

        List<PlanResponseBean.YFImgs> currentImgs = items.yfimgs;
        if(currentImgs != null && !currentImgs.isEmpty())
        {
            for(PlanResponseBean.YFImgs image : items.yfimgs)
            {
                imagePaths.add(image.realpath);
            }
        }



        // Fields are locked for a finished plan, a "pat" user, or an assistant whose uid differs
        // from doctorUid. Otherwise a "doc" user gets them enabled, and any other type keeps the
        // layout defaults.
        if(items.finish == 1 || "pat".equals(VisitApp.getCurrentUser().getType())
                || (VisitApp.getCurrentUser().isAssisflag() && !VisitApp.getCurrentUser().getUid().equals(doctorUid)))
        {
            jyDescEdit.setEnabled(false);
            bcDescEdit.setEnabled(false);
            doseCountView.setClickable(false);
            decoctionTimeView.setClickable(false);
            drugNoteView.setClickable(false);
            jkView.setClickable(false);
        }else if("doc".equals(VisitApp.getCurrentUser().getType()))
        {
            jyDescEdit.setEnabled(true);
            doseCountView.setClickable(true);
            bcDescEdit.setEnabled(true);
            decoctionTimeView.setClickable(true);
            drugNoteView.setClickable(true);
            jkView.setClickable(true);
        }


        // Each saved value replaces the view and its backing fields only when present; an empty
        // value leaves the earlier text and fields as they were.
        if(items.yfjf != null && !TextUtils.isEmpty(items.yfjf.jfdes))
        {
            jyDescEdit.setText(items.yfjf.jfdes);
        }
        if(items.fybc != null && !TextUtils.isEmpty(items.fybc.bcdes))
        {
            bcDescEdit.setText(items.fybc.bcdes);
        }
        // A jsnumber of 0 is treated as unset; 7 shows "7" plus the suffix and sets doseCount to
        // 7.
        if(items.yfjs != null && items.yfjs.jsnumber != 0)
        {
            doseCountView.setText(""+items.yfjs.jsnumber + "剂");
            doseCount = items.yfjs.jsnumber;
        }
        if(items.fysj != null && !TextUtils.isEmpty(items.fysj.sjname))
        {
            decoctionTimeView.setText(items.fysj.sjname);
            decoctionTimeKey = items.fysj.sjkey;
            decoctionTimeName = items.fysj.sjname;
        }
        if(items.fysm != null && !TextUtils.isEmpty(items.fysm.smname))
        {
            drugNoteView.setText(items.fysm.smname);
            drugNoteKey = items.fysm.smkey;
            drugNoteName = items.fysm.smname;
        }

        StringBuilder jkBuilder = new StringBuilder();
        // selectedJks is cleared even when the plan has no fyjk, but jkView is rewritten only if
        // at least one name was appended, so in that case its old text stays.
        selectedJks.clear();
        if(items.fyjk != null && !items.fyjk.isEmpty())
        {
            for(PlanResponseBean.Fyjk item : items.fyjk)
            {
                jkBuilder.append(item.jkname);
                jkBuilder.append(" ");
                JkSubmitBean itemBean = new JkSubmitBean();
                itemBean.jkkey = item.jkkey;
                itemBean.jkname = item.jkname;
                selectedJks.add(itemBean);
            }
        }
        if(jkBuilder.length() > 0)
        {
            jkView.setText(jkBuilder.toString());
        }

        // A sex value of "M" picks the first label; any other value picks the second.
        patientInfoView.setText(items.upinfo.name + " " + items.upinfo.uid + " " + (items.upinfo.sex.equals("M")?"男":"女"));
        ((VisitApp)getApplication()).pendingSubmits.clear();
        // pendingSubmits was just cleared and is refilled with copies of five fields from each
        // plan item, then updatePrescriptionViews renders the result.
        for(PlanResponseBean.Yfs item : items.yfs)
        {
            YfSubmitInternalBean bean = new YfSubmitInternalBean();
            bean.yfgram = item.yfgram;
            bean.yfid = item.yfid;
            bean.yfkey = item.yfkey;
            bean.yfname = item.yfname;
            bean.yfunit = item.yfunit;
            ((VisitApp)getApplication()).pendingSubmits.add(bean);
        }
        updatePrescriptionViews();
    }

    public void onEventMainThread(HistoryPlanResponseBean historyListResponseBean)
    {
        // A non-empty list opens the history picker; a null or empty list does nothing.
        if(historyListResponseBean != null && historyListResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(historyListResponseBean.status != 0)
            {
                return;
            }
            List<PlanResponseBean.PlanInternalResponseBean> items = historyListResponseBean.data;
            if(items == null)
            {
                return;
            }
            if(!items.isEmpty())
            {
                showHistoryPlanDialog(items);
            }
        }
    }

    public void onEventMainThread(FysmListResponseBean fysmListResponseBean)
    {
        // Same filtering as the other list handlers; only a non-empty list opens the dialog.
        if(fysmListResponseBean != null && fysmListResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(fysmListResponseBean.status != 0)
            {
                return;
            }
            List<FysmListResponseBean.FysmListInternalResponseBean> items = fysmListResponseBean.data;
            if(items == null)
            {
                return;
            }
            if(!items.isEmpty())
            {
                showDrugNoteDialog(items);
            }
        }
    }

    public void onEventMainThread(FysjListResponseBean fysjListResponseBean)
    {
        // Same filtering as the other list handlers; only a non-empty list opens
        // showTakeTimeDialog.
        if(fysjListResponseBean != null && fysjListResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(fysjListResponseBean.status != 0)
            {
                return;
            }
            List<FysjListResponseBean.FysjListInternalResponseBean> items = fysjListResponseBean.data;
            if(items == null)
            {
                return;
            }
            if(!items.isEmpty())
            {
                showTakeTimeDialog(items);
            }
        }
    }

    public void onEventMainThread(FyjkListResponseBean fyjkListResponseBean)
    {
        if(fyjkListResponseBean != null && fyjkListResponseBean.requestParams.posterClass == PlanActivity.class)
        {
            if(fyjkListResponseBean.status != 0)
            {
                return;
            }
            List<FyjkListResponseBean.FyjkListInternalResponseBean> items = fyjkListResponseBean.data;
            if(items == null)
            {
                return;
            }
            // jkList is replaced even by an empty list, leaving nothing for a later JkSelectEvent
            // to match.
            jkList.clear();
            jkList.addAll(items);
            if(!items.isEmpty())
            {
                ArrayList<String> titles = new ArrayList<>();
                for(FyjkListResponseBean.FyjkListInternalResponseBean item : items)
                {
                    titles.add(item.hanzi);
                }
                // Only the hanzi titles travel under "jk"; the selection comes back as a
                // JkSelectEvent.
                Intent intent = new Intent(this, JkSelectActivity.class);
                intent.putStringArrayListExtra("jk", titles);
                startActivity(intent);
            }
        }
    }

    /**
     * Re-renders from the current pendingSubmits without refetching the plan.
     */
    public void onEventMainThread(RefreshCaseEvent event)
    {
        updatePrescriptionViews();
    }

    /**
     * Output follows jkList order, not the event's order. The break adds each jkList entry at most
     * once, and titles missing from jkList are dropped. For example, jkList A,B,C with event C,A
     * gives text "A C " and keys for A then C.
     */
    public void onEventMainThread(JkSelectEvent event)
    {
        if(event != null && event.list != null)
        {
            selectedJks.clear();
            StringBuilder builder = new StringBuilder();
            for(FyjkListResponseBean.FyjkListInternalResponseBean item : jkList)
            {
                for(String title : event.list)
                {
                    if(title.equals(item.hanzi))
                    {
                        builder.append(title);
                        builder.append(" ");
                        JkSubmitBean bean = new JkSubmitBean();
                        bean.jkkey = item.szm;
                        bean.jkname = item.hanzi;
                        selectedJks.add(bean);
                        break;
                    }
                }
            }
            // Set even when nothing matched, which clears the earlier display.
            jkView.setText(builder.toString());
        }
    }


    /**
     * Same picker pattern as showDrugNoteDialog, but it fills the decoctionTime key/name pair that
     * submitPlan sends as sjkey and sjname.
     */
    private void showTakeTimeDialog(final List<FysjListResponseBean.FysjListInternalResponseBean> items)
    {
        int length = items.size();
        List<String> itemStrings = new ArrayList<>();
        for(FysjListResponseBean.FysjListInternalResponseBean item : items)
        {
            itemStrings.add(item.hanzi);
        }
        String[] strings = itemStrings.toArray(new String[length]);
        try
        {
            ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
            builder.setItems(strings, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    decoctionTimeView.setText(items.get(which).hanzi);
                    decoctionTimeKey = items.get(which).szm;
                    decoctionTimeName = items.get(which).hanzi;
                }
            });
            builder.setTitle("请填写服药时间");
            builder.create().show();
        }catch (Exception e)
        {

        }
    }
}
