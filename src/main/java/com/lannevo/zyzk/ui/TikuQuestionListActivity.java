/*
 * Shows a set of questions one per page in a ViewPager, loading them from one of eleven server
 * endpoints picked by the "from" intent extra. In practice modes each answer is sent and graded as
 * soon as it is given; in fromType 9 answers are only collected and sent together on submission.
 * onCreate reads the ids, fetchAesKey binds the bottom bar and the pager, and only then
 * fetchPrivateKey requests the list, because the list callback needs the pager to exist. The
 * shared questions list and the index-aligned pageViews list are rebuilt together on each load.
 * Option rows keep their Options model in the view tag, and its optstatus (0 unselected, 3 pending
 * selection, 1 and 2 graded correct or wrong) drives both drawing and submission.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.DatikaSelectEvent;
import com.lannevo.zyzk.eventbus.TikuShoucangChangeEvent;
import com.lannevo.zyzk.http.requestbean.Base64RequestBean;
import com.lannevo.zyzk.http.requestbean.MrylQingkongRequestBean;
import com.lannevo.zyzk.http.requestbean.QingkongRequestBean;
import com.lannevo.zyzk.http.requestbean.QuestionListRequestBean;
import com.lannevo.zyzk.http.requestbean.QzmkQingkongRequestBean;
import com.lannevo.zyzk.http.requestbean.TikuShoucangRequestBean;
import com.lannevo.zyzk.http.responsebean.TikuQuestionListResponseBean;
import com.lannevo.zyzk.model.CuotiQuestionListRequestModel;
import com.lannevo.zyzk.model.MrylAnswerRequestModel;
import com.lannevo.zyzk.model.MrylMultiAnswerRequestModel;
import com.lannevo.zyzk.model.QingkongRequestModel;
import com.lannevo.zyzk.model.QuestionListRequestModel;
import com.lannevo.zyzk.model.QzmkKaoshiSubmitRequestModel;
import com.lannevo.zyzk.model.QzmkLianxiAnswerRequestModel;
import com.lannevo.zyzk.model.QzmkLianxiMultiAnswerRequestModel;
import com.lannevo.zyzk.model.SjztAnswerRequestModel;
import com.lannevo.zyzk.model.SjztMultiAnswerRequestModel;
import com.lannevo.zyzk.model.TikuAnswerRequestModel;
import com.lannevo.zyzk.model.TikuMultiAnswerRequestModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CustomMessageDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed on String so the encrypted request callbacks hand back raw response text, which the list
 * callback parses itself with Gson.
 */
public class TikuQuestionListActivity extends BaseEncryptActivity<String> {
    private ViewPager pager;
    /**
     * One inflated page per question, at the same index as questions. A page's view stays here
     * after destroyItem detaches it, so its option rows are built once and keep their state while
     * the user swipes.
     */
    List<View> pageViews = new ArrayList<View>();
    /**
     * The questions currently shown. Each load replaces the whole list, and every handler indexes
     * it by the pager's current position.
     */
    List<TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean> questions = new ArrayList<TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean>();
    private LinearLayout previousLayout;
    private LinearLayout shoucangLayout;
    private LinearLayout datikaLayout;
    private LinearLayout nextLayout;
    private TextView shoucangText;
    private LinearLayout clearLayout;
    private String knowledgeUuid;
    private String subjectUuid;
    private String courseUuid;
    private String courseName;
    /**
     * Mode from the "from" extra, 0 when absent. It picks the list endpoint (cases 0 to 10), the
     * answer endpoint, and which bottom buttons are visible.
     */
    public int fromType;
    private String sectionUuid;
    /**
     * Mode-specific ids: dailyPracticeUuid is used by mode 4, mockExamUuid by modes 5 to 7,
     * fullMockExamUuid by modes 8 to 10 and by the report screen.
     */
    private String dailyPracticeUuid;
    private String mockExamUuid;
    private String fullMockExamUuid;
    /**
     * Submit bar, shown only in fromType 9, where answers are collected locally and sent in one
     * request.
     */
    private LinearLayout submitLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null for a missing key, so ids the current mode does not pass
        // stay null.
        knowledgeUuid = getIntent().getStringExtra("kuuid");
        subjectUuid = getIntent().getStringExtra("kmuuid");
        courseName = getIntent().getStringExtra("cpname");
        courseUuid = getIntent().getStringExtra("cpuuid");
        sectionUuid = getIntent().getStringExtra("zduuid");
        dailyPracticeUuid = getIntent().getStringExtra("mryluuid");
        mockExamUuid = getIntent().getStringExtra("sjztuuid");
        fullMockExamUuid = getIntent().getStringExtra("qzmkuuid");
        fromType = getIntent().getIntExtra("from", 0);
        setContentView(R.layout.layout_tiku_question_list, courseName);
        // Order matters: fetchAesKey assigns pager and shoucangText, which the list callback
        // started by fetchPrivateKey uses when it sets the adapter and the label.
        fetchAesKey();
        fetchPrivateKey();
    }

    /**
     * Handles a list response delivered over EventBus in the same way as the callback in
     * fetchPrivateKey. Responses posted for other classes, non-zero statuses and null or empty
     * lists are ignored, so the current pages stay as they are.
     */
    public void onEventMainThread(TikuQuestionListResponseBean bean) {
        if (null == bean) {
            return;
        }
        if (bean.requestParams.posterClass == TikuQuestionListActivity.class) {
            if (bean.status != 0) {
                return;
            }
            List<TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean> list = bean.data;
            if (null != list && !list.isEmpty()) {
                // Rebuilds both lists in step: one fresh page view per question, then a new
                // adapter so the pager drops every old page. The title starts at the first
                // question, e.g. "1/25" for 25 questions.
                questions.clear();
                questions.addAll(bean.data);
                title_right_tv.setText("1" + "/" + questions.size());
                pageViews.clear();
                for (int i = 0; i < questions.size(); i++) {
                    pageViews.add(getLayoutInflater().inflate(R.layout.layout_tiku_question_viewpager, null));
                }
                pager.setAdapter(new QuestionPagerAdapter());
                // The collection button label follows the first question's shoucang flag: 1 shows
                // the remove label, any other value the add label.
                shoucangText.setText(questions.get(0).question.shoucang == 1 ? "取消收藏" : "加入收藏");
            }
        }
    }

    /**
     * Requests the question list for the current fromType. It is also called after a successful
     * clear to reload the list from the server.
     */
    private void fetchPrivateKey() {
        ResultCallback<String> resultCallback = new ResultCallback<String>() {
            @Override
            public void onRawResult(String rawResult) {
                // A TypeToken is needed because the generic element type of ArrayList is erased at
                // runtime, and Gson needs it to build the internal bean objects.
                Type t = new TypeToken<ArrayList<TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean>>() {
                }.getType();
                Gson parser = new Gson();
                List<TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean> list = parser.fromJson(rawResult, t);
                // A null or empty result leaves the questions already shown untouched. Otherwise
                // the pages are rebuilt as in the event handler above.
                if (null != list && !list.isEmpty()) {
                    questions.clear();
                    questions.addAll(list);
                    title_right_tv.setText("1" + "/" + questions.size());
                    pageViews.clear();
                    for (int i = 0; i < questions.size(); i++) {
                        pageViews.add(getLayoutInflater().inflate(R.layout.layout_tiku_question_viewpager, null));
                    }
                    pager.setAdapter(new QuestionPagerAdapter());
                    shoucangText.setText(questions.get(0).question.shoucang == 1 ? "取消收藏" : "加入收藏");
                }
            }

        };
        Gson parser = new Gson();
        Base64RequestBean base64RequestBean = new Base64RequestBean();
        // Modes 0 to 3 POST a JSON model, Base64-encoded into detail, through postEncrypted. Modes
        // 4 to 10 GET with a single id in the query string. Any other value sends no request, and
        // the pager stays empty.
        switch (fromType) {
            case 0:
                // Mode 0: list for a knowledge point, identified by course, subject and knowledge
                // ids.
                QuestionListRequestModel zsdRequestModel = new QuestionListRequestModel();
                zsdRequestModel.cpuuid = courseUuid;
                zsdRequestModel.kmuuid = subjectUuid;
                zsdRequestModel.kuuid = knowledgeUuid;
                String zsdRequestDetail = parser.toJson(zsdRequestModel).toString();
                // Base64.DEFAULT breaks long output into lines with newline characters. Every
                // encoded request in this activity uses the same flag.
                String encodedZSDRequestDetail = Base64.encodeToString(zsdRequestDetail.getBytes(), Base64.DEFAULT);
                base64RequestBean.detail = encodedZSDRequestDetail;
                postEncrypted(ApiUrls.QUESTION_LIST_URL, base64RequestBean, resultCallback, String.class, true);
                break;
            case 1:
                // Mode 1 sends the same three ids plus the section id zduuid.
                CuotiQuestionListRequestModel cuotiReqModel = new CuotiQuestionListRequestModel();
                cuotiReqModel.cpuuid = courseUuid;
                cuotiReqModel.kmuuid = subjectUuid;
                cuotiReqModel.kuuid = knowledgeUuid;
                cuotiReqModel.zduuid = sectionUuid;
                String cuotiRequestDetail = parser.toJson(cuotiReqModel).toString();
                String encodedCuotiRequestDetail = Base64.encodeToString(cuotiRequestDetail.getBytes(), Base64.DEFAULT);
                base64RequestBean.detail = encodedCuotiRequestDetail;
                postEncrypted(ApiUrls.CUOTI_QUESTION_LIST_URL, base64RequestBean, resultCallback, String.class, true);

                break;
            case 2:
                // Mode 2 sends the same model as mode 0 to a different URL.
                QuestionListRequestModel shoucangRequestModel = new QuestionListRequestModel();
                shoucangRequestModel.cpuuid = courseUuid;
                shoucangRequestModel.kmuuid = subjectUuid;
                shoucangRequestModel.kuuid = knowledgeUuid;
                String shoucangRequestDetail = parser.toJson(shoucangRequestModel).toString();
                String encodedshoucangRequestDetail = Base64.encodeToString(shoucangRequestDetail.getBytes(), Base64.DEFAULT);
                base64RequestBean.detail = encodedshoucangRequestDetail;
                postEncrypted(ApiUrls.SHOUCANG_QUESTION_LIST_URL, base64RequestBean, resultCallback, String.class, true);
                break;
            case 3:
                // Mode 3 sends the same model as mode 1 to a different URL.
                CuotiQuestionListRequestModel shoucangCuotiReqModel = new CuotiQuestionListRequestModel();
                shoucangCuotiReqModel.cpuuid = courseUuid;
                shoucangCuotiReqModel.kmuuid = subjectUuid;
                shoucangCuotiReqModel.kuuid = knowledgeUuid;
                shoucangCuotiReqModel.zduuid = sectionUuid;
                String shoucangCuotiRequestDetail = parser.toJson(shoucangCuotiReqModel).toString();
                String encodedShoucangCuotiRequestDetail = Base64.encodeToString(shoucangCuotiRequestDetail.getBytes(), Base64.DEFAULT);
                base64RequestBean.detail = encodedShoucangCuotiRequestDetail;
                postEncrypted(ApiUrls.SHOUCANG_CUOTI_QUESTION_LIST_URL, base64RequestBean, resultCallback, String.class, true);

                break;
            case 4:
                // Modes 4 to 10 append their id as is, without URL encoding, under a mode-specific
                // parameter name.
                String mrylCatalogRequestUrl = ApiUrls.MRYL_QUESTION_LIST_URL + "?mryluuid=" + dailyPracticeUuid;
                getEncrypted(mrylCatalogRequestUrl, resultCallback, String.class, true);
                break;
            case 5:
                String sjztCatalogRequestUrl = ApiUrls.SJZT_QUESTION_LIST_URL + "?sjztuuid=" + mockExamUuid;
                getEncrypted(sjztCatalogRequestUrl, resultCallback, String.class, true);
                break;
            case 6:
                String sjztCuotiUrl = ApiUrls.SJZT_CUOTI_QUESTION_LIST_URL + "?sjztuuid=" + mockExamUuid;
                getEncrypted(sjztCuotiUrl, resultCallback, String.class, true);
                break;
            case 7:
                String sjztShoucangUrl = ApiUrls.SJZT_SHOUCANG_QUESTION_LIST_URL + "?sjztuuid=" + mockExamUuid;
                getEncrypted(sjztShoucangUrl, resultCallback, String.class, true);
                break;
            case 8:
                String qzmkLianxiUrl = ApiUrls.QZMK_LIANXI_QUESTION_LIST_URL + "?qzmkuuid=" + fullMockExamUuid;
                getEncrypted(qzmkLianxiUrl, resultCallback, String.class, true);
                break;
            case 9:
                String qzmkKaoshiUrl = ApiUrls.QZMK_KAOSHI_QUESTION_LIST_URL + "?qzmkuuid=" + fullMockExamUuid;
                getEncrypted(qzmkKaoshiUrl, resultCallback, String.class, true);
                break;
            case 10:
                String qzmkKaoshiCuotiUrl = ApiUrls.QZMK_KAOSHI_CUOTI_QUESTION_LIST_URL + "?qzmkuuid=" + fullMockExamUuid;
                getEncrypted(qzmkKaoshiCuotiUrl, resultCallback, String.class, true);
                break;
        }


    }

    /**
     * Confirms before wiping the recorded answers. It is reachable only while clearLayout is
     * visible, which holds for fromType 0, 4 and 8 and for values outside 0 to 10.
     */
    private void showClearConfirm() {
        try {
            CustomMessageDialog clearConfirmDialog = new CustomMessageDialog(mContext);
            clearConfirmDialog.setTitleText("再做一遍");
            clearConfirmDialog.setMessage("是否清空当前章节下所作答答案明细？");
            // The cancel-button slot carries the OK text and performs the clear, while setOkButton
            // carries the cancel text and only dismisses. Keep this pairing when editing.
            clearConfirmDialog.setCancelButton(R.string.exit_dialog_ok_btn,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearConfirmDialog.dismiss();
                            // Mode 4 clears by daily-practice id and mode 8 by full-mock id. Every
                            // other mode that can reach this dialog takes the default path.
                            switch (fromType) {
                                case 4:
                                    MrylQingkongRequestBean qingkongRequestBean = new MrylQingkongRequestBean();
                                    qingkongRequestBean.mryluuid = dailyPracticeUuid;
                                    // Nothing is reset locally here. A success reply reaches
                                    // onEventMainThread(NewBaseResponseBean), which reloads the
                                    // whole list through fetchPrivateKey.
                                    mHttpExecutor.executePostRequest(ApiUrls.MRYL_QINGKONG_URL, qingkongRequestBean, NewBaseResponseBean.class,
                                            TikuQuestionListActivity.this, null);
                                    break;
                                case 8:
                                    QzmkQingkongRequestBean qzmkQingkongRequestBean = new QzmkQingkongRequestBean();
                                    qzmkQingkongRequestBean.qzmkuuid = fullMockExamUuid;
                                    mHttpExecutor.executePostRequest(ApiUrls.QZMK_QINGKONG_URL, qzmkQingkongRequestBean, NewBaseResponseBean.class,
                                            TikuQuestionListActivity.this, null);
                                    break;
                                default:
                                    // QingkongRequestModel is held through the
                                    // QuestionListRequestModel type and carries the same three
                                    // ids, sent Base64-encoded in detail.
                                    QuestionListRequestModel clearConfirmRequestModel = new QingkongRequestModel();
                                    clearConfirmRequestModel.cpuuid = courseUuid;
                                    clearConfirmRequestModel.kmuuid = subjectUuid;
                                    clearConfirmRequestModel.kuuid = knowledgeUuid;
                                    Gson parser = new Gson();
                                    String clearConfirmRequestDetail = parser.toJson(clearConfirmRequestModel).toString();
                                    String encodedclearConfirmRequestDetail = Base64.encodeToString(clearConfirmRequestDetail.getBytes(), Base64.DEFAULT);
                                    QingkongRequestBean questionListRequestBean = new QingkongRequestBean();
                                    questionListRequestBean.detail = encodedclearConfirmRequestDetail;
                                    mHttpExecutor.executePostRequest(ApiUrls.QINGKONG_URL, questionListRequestBean, NewBaseResponseBean.class,
                                            TikuQuestionListActivity.this, null);
                                    break;
                            }

                        }
                    });
            clearConfirmDialog.setOkButton(R.string.exit_dialog_cancel_btn,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击取消按钮关闭dialog
                            clearConfirmDialog.dismiss();
                        }
                    });
            clearConfirmDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, and nothing is
            // sent.
            e.printStackTrace();
        }

    }

    /**
     * Binds the bottom bar and the pager and sets which buttons show for fromType. It sends no
     * request. Each click handler returns at once while questions is empty, so taps before the
     * list arrives do nothing.
     */
    private void fetchAesKey() {
        previousLayout = (LinearLayout) findViewById(R.id.ll_previous);
        previousLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isEmpty()) {
                    return;
                }
                // Moves one page back. On the first page it shows a toast instead.
                int item = pager.getCurrentItem();
                if (item == 0) {
                    ToastUtils.showToast(getApplicationContext(), "当前是第一题");
                } else {
                    pager.setCurrentItem(item - 1);
                }
            }
        });
        shoucangText = (TextView) findViewById(R.id.tv_shoucang);
        shoucangLayout = (LinearLayout) findViewById(R.id.ll_shoucang);
        shoucangLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isEmpty()) {
                    return;
                }
                // Collecting needs a logged-in user. Without one, LoginActivity opens and no
                // request is sent.
                if (VisitApp.currentUser == null) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(TikuQuestionListActivity.this, LoginActivity.class);
                    startActivity(loginIntent);

                } else {
                    int item = pager.getCurrentItem();
                    TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean currentQuestion = (TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean) questions.get(item);
                    TikuShoucangRequestBean tikuShoucangRequestBean = new TikuShoucangRequestBean();
                    tikuShoucangRequestBean.qusuuid = currentQuestion.question.uuid;
                    // The URL follows the current flag: 1 sends a cancel, any other value an add.
                    // The flag and label change only when the success reply arrives in
                    // onEventMainThread.
                    mHttpExecutor.executePostRequest(currentQuestion.question.shoucang == 1 ? ApiUrls.SHOUCANG_CANCEL_URL : ApiUrls.SHOUCANG_ADD_URL, tikuShoucangRequestBean, NewBaseResponseBean.class,
                            TikuQuestionListActivity.this, null);
                }

            }
        });
        datikaLayout = (LinearLayout) findViewById(R.id.ll_datika);
        // The answer card is hidden in modes 1, 2, 3, 6 and 7.
        if (fromType == 1 || fromType == 2 || fromType == 3 || fromType == 6 || fromType == 7) {
            datikaLayout.setVisibility(View.GONE);
        }
        datikaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isEmpty()) {
                    return;
                }

                // Builds one status per question, in list order, for the answer grid: 0 when the
                // user answer is empty, 1 when it equals zanswer as a string, 2 otherwise. A
                // multiple answer therefore counts as correct only when its text matches exactly,
                // e.g. "A,C" against "A,C".
                ArrayList<Integer> content = new ArrayList<Integer>();
                for (TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean bean : questions) {
                    int datikaItemStatus = 0;
                    if (TextUtils.isEmpty(bean.answer.uanswer)) {
                        datikaItemStatus = 0;
                    } else if (bean.answer.uanswer.equals(bean.answer.zanswer)) {
                        //回答正确
                        datikaItemStatus = 1;
                    } else {
                        datikaItemStatus = 2;
                    }
                    content.add(datikaItemStatus);
                }
                // DatikaGridActivity receives the statuses under "content". A chosen cell comes
                // back to this screen as a DatikaSelectEvent.
                Intent intent = new Intent(TikuQuestionListActivity.this, DatikaGridActivity.class);
                intent.putIntegerArrayListExtra("content", content);
                startActivity(intent);
            }
        });

        clearLayout = (LinearLayout) findViewById(R.id.ll_clear);
        // Clearing is hidden in modes 1, 2, 3, 5, 6, 7, 9 and 10, so it shows for 0, 4 and 8.
        switch (fromType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                clearLayout.setVisibility(View.GONE);
                break;
        }

        clearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isEmpty()) {
                    return;
                }
                showClearConfirm();
            }
        });
        nextLayout = (LinearLayout) findViewById(R.id.ll_next);
        nextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isEmpty()) {
                    return;
                }

                int item = pager.getCurrentItem();
                // The last index is size minus one. With 10 questions, item 9 shows the toast and
                // does not advance.
                if (item == questions.size() - 1) {
                    ToastUtils.showToast(getApplicationContext(), "当前是最后一题");
                } else {
                    pager.setCurrentItem(item + 1);
                }
            }
        });
        submitLayout = (LinearLayout) findViewById(R.id.ll_qzmk_submit);
        submitLayout.setVisibility(fromType == 9 ? View.VISIBLE : View.GONE);
        submitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isEmpty()) {
                    return;
                }
                // Collects exam answers as "questionUuid-optionUuid" strings. Questions with
                // nothing selected add no entry, so a list shorter than questions means some are
                // unanswered.
                List<String> answerContent = new ArrayList<String>();
                for (TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean bean : questions) {
                    StringBuilder multiUanswerBuilder = new StringBuilder();
                    for (TikuQuestionListResponseBean.Options opt : bean.options) {
                        // Only rows at optstatus 3 count. In fromType 9 option clicks only ever
                        // set 0 or 3, so selections wait here until submission.
                        if (opt.optstatus != 3) {
                            continue;
                        }
                        // qustype 1 takes the first selected option and stops scanning that
                        // question.
                        if (CommonUtils.toIntOrMinusOne(bean.question.qustype) == 1) {
                            answerContent.add(bean.question.uuid + "-" + opt.uuid);
                            break;
                        }
                        if (CommonUtils.toIntOrMinusOne(bean.question.qustype) == 2) {
                            multiUanswerBuilder.append(opt.uuid).append(",");
                        }
                    }
                    // qustype 2 keeps the trailing comma, e.g. a question q2 with o1 and o3
                    // selected gives "q2-o1,o3,".
                    if (CommonUtils.toIntOrMinusOne(bean.question.qustype) == 2 && multiUanswerBuilder.length() > 0) {
                        answerContent.add(bean.question.uuid + "-" + multiUanswerBuilder.toString());
                    }
                }
                submitExam(answerContent);
            }
        });
        pager = (ViewPager) findViewById(R.id.viewpager_question);
        // Keeps one page on each side attached. Pages farther away go through destroyItem, but
        // their views stay in pageViews.
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title is 1-based: position 4 of 20 questions shows "5/20". The collection
                // label follows the newly selected question's flag.
                title_right_tv.setText((position + 1) + "/" + questions.size());
                shoucangText.setText(questions.get(position).question.shoucang == 1 ? "取消收藏" : "加入收藏");
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }

            @Override
            public void onPageScrolled(int arg0,
                                       float arg1, int arg2) {


            }
        });

    }

    public void onEventMainThread(DatikaSelectEvent event) {
        // Jumps straight to the index picked on the answer card, without scroll animation.
        pager.setCurrentItem(event.index, false);
    }


    /**
     * Routes every simple reply by its request URL. Replies posted for other classes and replies
     * with a non-zero status are dropped without any message.
     */
    public void onEventMainThread(NewBaseResponseBean bean) {
        if (null == bean) {
            return;
        }
        RequestParams reqParams = bean.requestParams;
        if (reqParams.posterClass == TikuQuestionListActivity.class) {
            if (bean.status != 0) {
                return;
            }
            if (reqParams.url.equals(ApiUrls.SHOUCANG_ADD_URL)) {
                // The flag is set on whichever question is on screen when the reply arrives, and
                // the label then changes to the remove text.
                int item = pager.getCurrentItem();
                TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean shoucangQuestion = (TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean) questions.get(item);
                shoucangQuestion.question.shoucang = 1;
                shoucangText.setText("取消收藏");
                // Broadcasts a data-less change event on the default bus for any subscriber.
                EventBus.getDefault().post(new TikuShoucangChangeEvent());

            }
            if (bean.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL)) {
                int item = pager.getCurrentItem();
                TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean shoucangQuestion = (TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean) questions.get(item);
                // The cancel reply resets the flag to 0 and restores the add label, mirroring the
                // add branch.
                shoucangQuestion.question.shoucang = 0;
                shoucangText.setText("加入收藏");
                EventBus.getDefault().post(new TikuShoucangChangeEvent());

            }
            // All three clear endpoints reload the full list, which rebuilds every page and
            // returns to the first question.
            if (bean.requestParams.url.equals(ApiUrls.QINGKONG_URL)) {
                fetchPrivateKey();
            }
            if (bean.requestParams.url.equals(ApiUrls.QZMK_QINGKONG_URL)) {
                fetchPrivateKey();
            }
            if (bean.requestParams.url.equals(ApiUrls.MRYL_QINGKONG_URL)) {
                fetchPrivateKey();
            }

            // On successful submission, opens the report screen with the full-mock id and course
            // name. finish() removes this screen so Back does not return to the finished exam.
            if (bean.requestParams.url.equals(ApiUrls.QZMK_KAOSHI_SUBMIT_URL)) {
                ToastUtils.showToast(getApplicationContext(), "完成交卷");
                Intent baogaoIntent = new Intent(this, DatiBaogaoActivity.class);
                baogaoIntent.putExtra("qzmkuuid", fullMockExamUuid);
                baogaoIntent.putExtra("cpname", courseName);
                startActivity(baogaoIntent);
                finish();
            }
        }
    }

    /**
     * Asks before submitting the exam. The message and the dismiss label depend on the count: e.g.
     * 3 questions with 2 collected entries shows the unfinished-questions text and the
     * continue-answering button.
     */
    private void submitExam(final List<String> answerContent) {
        try {
            final CustomMessageDialog exitDialog = new CustomMessageDialog(mContext);
            exitDialog.setTitleText("交卷");
            exitDialog.setMessage(answerContent.size() < questions.size() ? "您还有题目尚未做完，确定交卷吗？" : "您已完成全部作答，确定交卷吗？");
            // Here too the cancel-button slot confirms and the OK slot only dismisses.
            exitDialog.setCancelButton("确定交卷",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                            QzmkKaoshiSubmitRequestModel submitRequestModel = new QzmkKaoshiSubmitRequestModel();
                            // The answer strings go out as a JSON array inside the model,
                            // Base64-encoded in detail. Success is handled by the submit branch of
                            // onEventMainThread.
                            submitRequestModel.answer = answerContent;
                            submitRequestModel.qzmkuuid = fullMockExamUuid;
                            Gson parser = new Gson();
                            String submitRequestDetail = parser.toJson(submitRequestModel).toString();
                            String encodedsubmitRequestDetail = Base64.encodeToString(submitRequestDetail.getBytes(), Base64.DEFAULT);
                            Base64RequestBean requestBean = new Base64RequestBean();
                            requestBean.detail = encodedsubmitRequestDetail;
                            mHttpExecutor.executePostRequest(ApiUrls.QZMK_KAOSHI_SUBMIT_URL, requestBean, NewBaseResponseBean.class,
                                    TikuQuestionListActivity.this, null);
                        }
                    });
            exitDialog.setOkButton(answerContent.size() < questions.size() ? "继续答题" : "暂不交卷",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            exitDialog.dismiss();
                        }
                    });
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serves the pre-inflated pageViews for questions. A new instance is set on every load rather
     * than notifying the old one.
     */
    private final class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {


            // Each page object is the view itself, since instantiateItem returns the view it adds.
            return arg0.equals(arg1);
        }

        @Override
        public int getItemPosition(Object object) {


            // Uses the default position, so existing pages are never re-queried. Fresh content
            // comes only from setting a new adapter.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the page view inflated for this index. Option rows are added only on the
            // first visit, as the child-count check below controls.
            View view = pageViews.get(position);
            TextView questionText = (TextView) view.findViewById(R.id.tv_question);
            // The summary is optional and becomes an empty string when missing, so it adds nothing
            // to the text.
            String explain = questions.get(position).question.zhaiyao;
            if (TextUtils.isEmpty(explain)) {
                explain = "";
            }
            // Renders the type description in a coloured font tag, followed by the summary and the
            // question name. All three pass through Html.fromHtml.
            questionText.setText(Html.fromHtml("<font color='#bd503b'>" + questions.get(position).question.qustypedesc + "</font> " + explain + questions.get(position).question.name));
            final LinearLayout questionLayout = (LinearLayout) view.findViewById(R.id.ll_question);
            final LinearLayout answerLayout = (LinearLayout) view.findViewById(R.id.ll_answer);
            TextView jiexiText = (TextView) view.findViewById(R.id.tv_jiexi_answer);
            // The analysis text is set only when present, so a missing one leaves the layout's
            // text.
            if (null != questions.get(position).answer && null != questions.get(position).answer.jiexi) {
                jiexiText.setText(Html.fromHtml(questions.get(position).answer.jiexi));
            }
            final TextView myAnswerText = (TextView) view.findViewById(R.id.tv_select_answer);
            if (null != questions.get(position).answer) {
                myAnswerText.setText(questions.get(position).answer.uanswer);
            }
            TextView cankaoAnswerText = (TextView) view.findViewById(R.id.tv_cankao_answer);
            if (null != questions.get(position).answer) {
                cankaoAnswerText.setText(questions.get(position).answer.zanswer);
            }
            final Button multiSelectButton = (Button) view.findViewById(R.id.btn_multi_select);
            // Confirms a multiple-choice answer in practice modes, then sends it and grades it
            // locally.
            multiSelectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Hidden after one press, and the answer panel shown below blocks further row
                    // clicks.
                    multiSelectButton.setVisibility(View.GONE);

                    StringBuilder myAnswerBuilder = new StringBuilder();
                    StringBuilder myAnswerUUIDBuilder = new StringBuilder();
                    // Gathers the letters and option ids of rows at optstatus 3, in row order,
                    // each followed by a comma.
                    for (int i = 0; i < questionLayout.getChildCount(); i++) {
                        View optionLayout = questionLayout.getChildAt(i);
                        TikuQuestionListResponseBean.Options opt = (TikuQuestionListResponseBean.Options) optionLayout.getTag();
                        if (opt.optstatus != 3) {
                            continue;
                        }
                        myAnswerBuilder.append(opt.ozimu).append(",");
                        myAnswerUUIDBuilder.append(opt.uuid).append(",");
                    }

                    // Drops the trailing comma: "o1,o3," becomes "o1,o3". At least one option must
                    // be selected, since lastIndexOf gives -1 on an empty builder. Row clicks
                    // enable the button only when the count is above zero.
                    String moptuuid = myAnswerUUIDBuilder.toString().substring(0, myAnswerUUIDBuilder.toString().lastIndexOf(","));
                    String url = "";
                    String detail = "";
                    Gson parser = new Gson();
                    // Picks the endpoint as the single-choice path does: mode 4 daily practice, 8
                    // full-mock practice, 5 mock exam, any other mode the knowledge-point answer
                    // with course ids.
                    switch (fromType) {
                        case 4:
                            MrylMultiAnswerRequestModel multiRequestModel = new MrylMultiAnswerRequestModel();
                            multiRequestModel.qusuuid = questions.get(position).question.uuid;
                            multiRequestModel.moptuuid = moptuuid;
                            multiRequestModel.mryluuid = dailyPracticeUuid;
                            detail = parser.toJson(multiRequestModel);
                            url = ApiUrls.MRYL_ANSWER_URL;
                            break;
                        case 8:
                            QzmkLianxiMultiAnswerRequestModel qzmkMultiRequestModel = new QzmkLianxiMultiAnswerRequestModel();
                            qzmkMultiRequestModel.qusuuid = questions.get(position).question.uuid;
                            qzmkMultiRequestModel.moptuuid = moptuuid;
                            qzmkMultiRequestModel.qzmkuuid = fullMockExamUuid;
                            detail = parser.toJson(qzmkMultiRequestModel);
                            url = ApiUrls.QZMK_LIANXI_ANSWER_URL;
                            break;
                        case 5:
                            SjztMultiAnswerRequestModel sjztMultiRequestModel = new SjztMultiAnswerRequestModel();
                            sjztMultiRequestModel.qusuuid = questions.get(position).question.uuid;
                            sjztMultiRequestModel.moptuuid = moptuuid;
                            sjztMultiRequestModel.sjztuuid = mockExamUuid;
                            detail = parser.toJson(sjztMultiRequestModel);
                            url = ApiUrls.SJZT_ANSWER_URL;
                            break;
                        default:
                            TikuMultiAnswerRequestModel tikuMultiRequestModel = new TikuMultiAnswerRequestModel();
                            tikuMultiRequestModel.qusuuid = questions.get(position).question.uuid;
                            tikuMultiRequestModel.moptuuid = moptuuid;
                            tikuMultiRequestModel.kuuid = knowledgeUuid;
                            tikuMultiRequestModel.kmuuid = subjectUuid;
                            tikuMultiRequestModel.cpuuid = courseUuid;
                            detail = parser.toJson(tikuMultiRequestModel);
                            url = ApiUrls.TIKU_ANSWER_URL;
                            break;
                    }


                    String encodedDetail = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
                    QuestionListRequestBean requestBean = new QuestionListRequestBean();
                    requestBean.detail = encodedDetail;
                    ConfigOption configOption = new ConfigOption();
                    // With showErrorTip off, send failures show no tip. Local grading below runs
                    // whatever the reply is.
                    configOption.showErrorTip = false;
                    mHttpExecutor.executePostRequest(url, requestBean,
                            NewBaseResponseBean.class, this, configOption);
                    // The user answer becomes comma-joined letters, e.g. "A,C", and is shown in
                    // the answer panel.
                    String myMultiAnswer = myAnswerBuilder.toString().substring(0, myAnswerBuilder.toString().lastIndexOf(","));
                    if (null != questions.get(position).answer) {
                        questions.get(position).answer.uanswer = myMultiAnswer;
                        answerLayout.setVisibility(View.VISIBLE);

                        myAnswerText.setText(questions.get(position).answer.uanswer);
                    }
                    // Grades set-wise: equal counts and every user letter among the correct ones.
                    // With zanswer "A,B,D", "A,B" fails on count (2 against 3), while "D,B,A"
                    // passes.
                    String[] zAnswers = questions.get(position).answer.zanswer.split(",");
                    String[] uAnswers = questions.get(position).answer.uanswer.split(",");
                    List<String> zOpts = new ArrayList<String>();
                    for (String zAnswer : zAnswers) {
                        zOpts.add(zAnswer);
                    }
                    List<String> uOpts = new ArrayList<String>();
                    for (String uAnswer : uAnswers) {
                        uOpts.add(uAnswer);
                    }
                    boolean answerCorrect = true;
                    if (zAnswers.length != uAnswers.length) {
                        answerCorrect = false;
                    } else {
                        for (String uAnswer : uAnswers) {
                            if (!zOpts.contains(uAnswer)) {
                                answerCorrect = false;
                            }
                        }
                    }
                    // A correct answer marks every correct option green at optstatus 1. A wrong
                    // answer marks only the user's picks red at optstatus 2 and leaves the correct
                    // options plain.
                    for (int i = 0; i < questionLayout.getChildCount(); i++) {
                        View optionLayout = questionLayout.getChildAt(i);
                        TextView itemImage = (TextView) optionLayout.findViewById(R.id.tv_image);
                        TextView itemText = (TextView) optionLayout.findViewById(R.id.tv_content);
                        TikuQuestionListResponseBean.Options opt = (TikuQuestionListResponseBean.Options) optionLayout.getTag();

                        if (answerCorrect) {
                            if (zOpts.contains(opt.ozimu)) {
                                opt.optstatus = 1;
                                itemImage.setBackgroundResource(R.drawable.zhengque);
                                itemImage.setText("");
                                itemText.setTextColor(getResources().getColor(R.color.green));
                                itemText.setText(opt.name);
                            } else {
                                itemImage.setText(opt.ozimu);
                                itemText.setText(opt.name);
                            }
                        } else {
                            if (uOpts.contains(opt.ozimu)) {
                                opt.optstatus = 2;
                                itemImage.setBackgroundResource(R.drawable.cuowu);
                                itemImage.setText("");
                                itemText.setTextColor(getResources().getColor(R.color.red));
                                itemText.setText(opt.name);
                            } else {
                                itemImage.setText(opt.ozimu);
                                itemText.setText(opt.name);
                            }
                        }
                    }
                }
            });
            // Option rows are built only on the first visit to this page view, so later visits
            // keep the marks and states already drawn.
            if (questionLayout.getChildCount() == 0) {
                // Unanswered: hide the answer panel. The confirm button shows only for qustype 2
                // outside fromType 9.
                if (TextUtils.isEmpty(questions.get(position).answer.uanswer)) {
                    answerLayout.setVisibility(View.GONE);
                    if (CommonUtils.toIntOrMinusOne(questions.get(position).question.qustype) != 2 || fromType == 9) {
                        multiSelectButton.setVisibility(View.GONE);
                    } else {
                        multiSelectButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Already answered: show the panel and no confirm button. The visible panel
                    // also blocks row clicks.
                    answerLayout.setVisibility(View.VISIBLE);
                    multiSelectButton.setVisibility(View.GONE);
                }
                for (final TikuQuestionListResponseBean.Options opt : questions.get(position).options) {
                    View optionLayout = getLayoutInflater().inflate(R.layout.item_tiku_question, null);
                    // The tag links the row to its Options model. The confirm, exam-submit and
                    // click handlers all read rows through it.
                    optionLayout.setTag(opt);
                    final TextView itemImage = (TextView) optionLayout.findViewById(R.id.tv_image);
                    final TextView itemText = (TextView) optionLayout.findViewById(R.id.tv_content);
                    // Unanswered rows show their letter and text. For an answered question of a
                    // qustype other than 1 or 2, this branch sets neither.
                    if (TextUtils.isEmpty(questions.get(position).answer.uanswer)) {
                        itemImage.setText(opt.ozimu);
                        itemText.setText(opt.name);
                    } else {
                        // Single choice: the option matching zanswer turns green, and the user's
                        // own pick turns red when it differs. With answer B and zanswer C, B is
                        // red and C is green.
                        if (CommonUtils.toIntOrMinusOne(questions.get(position).question.qustype) == 1) {
                            if (opt.ozimu.equals(questions.get(position).answer.zanswer)) {
                                opt.optstatus = 1;
                                itemImage.setBackgroundResource(R.drawable.zhengque);
                                itemImage.setText("");
                                itemText.setTextColor(getResources().getColor(R.color.green));
                                itemText.setText(opt.name);
                            } else if (opt.ozimu.equals(questions.get(position).answer.uanswer)) {
                                opt.optstatus = 2;
                                itemImage.setBackgroundResource(R.drawable.cuowu);
                                itemImage.setText("");
                                itemText.setTextColor(getResources().getColor(R.color.red));
                                itemText.setText(opt.name);
                            } else {
                                itemImage.setText(opt.ozimu);
                                itemText.setText(opt.name);
                            }
                        }
                        // Multiple choice uses the same set-wise grading and colouring as the
                        // confirm handler above.
                        if (CommonUtils.toIntOrMinusOne(questions.get(position).question.qustype) == 2) {


                            String[] zAnswers = questions.get(position).answer.zanswer.split(",");
                            String[] uAnswers = questions.get(position).answer.uanswer.split(",");
                            List<String> zOpts = new ArrayList<String>();
                            for (String zAnswer : zAnswers) {
                                zOpts.add(zAnswer);
                            }
                            List<String> uOpts = new ArrayList<String>();
                            for (String uAnswer : uAnswers) {
                                uOpts.add(uAnswer);
                            }
                            boolean answerCorrect = true;
                            if (zAnswers.length != uAnswers.length) {
                                answerCorrect = false;
                            } else {
                                for (String uAnswer : uAnswers) {
                                    if (!zOpts.contains(uAnswer)) {
                                        answerCorrect = false;
                                    }
                                }
                            }
                            if (answerCorrect) {
                                if (zOpts.contains(opt.ozimu)) {
                                    opt.optstatus = 1;
                                    itemImage.setBackgroundResource(R.drawable.zhengque);
                                    itemImage.setText("");
                                    itemText.setTextColor(getResources().getColor(R.color.green));
                                    itemText.setText(opt.name);
                                } else {
                                    itemImage.setText(opt.ozimu);
                                    itemText.setText(opt.name);
                                }
                            } else {
                                if (uOpts.contains(opt.ozimu)) {
                                    opt.optstatus = 2;
                                    itemImage.setBackgroundResource(R.drawable.cuowu);
                                    itemImage.setText("");
                                    itemText.setTextColor(getResources().getColor(R.color.red));
                                    itemText.setText(opt.name);
                                } else {
                                    itemImage.setText(opt.ozimu);
                                    itemText.setText(opt.name);
                                }
                            }
                        }
                    }
                    optionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A visible answer panel means the question is graded, so clicks are
                            // ignored.
                            if (answerLayout.getVisibility() == View.VISIBLE) {
                                return;
                            }

                            if (CommonUtils.toIntOrMinusOne(questions.get(position).question.qustype) == 1) {
                                // Exam mode works like a radio group: every row resets to 0 with
                                // its letter, then the clicked row becomes 3. Nothing is sent
                                // until submission.
                                if (fromType == 9) {

                                    for (int i = 0; i < questionLayout.getChildCount(); i++) {
                                        View optionLayout = questionLayout.getChildAt(i);
                                        TikuQuestionListResponseBean.Options clickOpt = (TikuQuestionListResponseBean.Options) optionLayout.getTag();
                                        clickOpt.optstatus = 0;
                                        TextView itemImage = (TextView) optionLayout.findViewById(R.id.tv_image);
                                        itemImage.setBackgroundResource(R.drawable.circle_bg);
                                        itemImage.setText(clickOpt.ozimu);
                                    }
                                    opt.optstatus = 3;
                                    itemImage.setBackgroundResource(R.drawable.zhengque);
                                    itemImage.setText("");
                                } else {
                                    // Practice modes send a single answer at once, with the same
                                    // endpoint choice as the multiple-choice confirm.
                                    Gson parser = new Gson();
                                    String url = "";
                                    String detail = "";
                                    switch (fromType) {
                                        case 4:
                                            MrylAnswerRequestModel singleRequestModel = new MrylAnswerRequestModel();
                                            singleRequestModel.qusuuid = questions.get(position).question.uuid;
                                            singleRequestModel.soptuuid = opt.uuid;
                                            singleRequestModel.mryluuid = dailyPracticeUuid;
                                            detail = parser.toJson(singleRequestModel);
                                            url = ApiUrls.MRYL_ANSWER_URL;
                                            break;
                                        case 8:
                                            QzmkLianxiAnswerRequestModel qzmkAnswerRequestModel = new QzmkLianxiAnswerRequestModel();
                                            qzmkAnswerRequestModel.qusuuid = questions.get(position).question.uuid;
                                            qzmkAnswerRequestModel.soptuuid = opt.uuid;
                                            qzmkAnswerRequestModel.qzmkuuid = fullMockExamUuid;
                                            detail = parser.toJson(qzmkAnswerRequestModel);
                                            url = ApiUrls.QZMK_LIANXI_ANSWER_URL;
                                            break;
                                        case 5:
                                            SjztAnswerRequestModel sjztAnswerRequestModel = new SjztAnswerRequestModel();
                                            sjztAnswerRequestModel.qusuuid = questions.get(position).question.uuid;
                                            sjztAnswerRequestModel.soptuuid = opt.uuid;
                                            sjztAnswerRequestModel.sjztuuid = mockExamUuid;
                                            detail = parser.toJson(sjztAnswerRequestModel);
                                            url = ApiUrls.SJZT_ANSWER_URL;
                                            break;
                                        default:
                                            TikuAnswerRequestModel tikuAnswerRequestModel = new TikuAnswerRequestModel();
                                            tikuAnswerRequestModel.qusuuid = questions.get(position).question.uuid;
                                            tikuAnswerRequestModel.soptuuid = opt.uuid;
                                            tikuAnswerRequestModel.kuuid = knowledgeUuid;
                                            tikuAnswerRequestModel.kmuuid = subjectUuid;
                                            tikuAnswerRequestModel.cpuuid = courseUuid;
                                            detail = parser.toJson(tikuAnswerRequestModel);
                                            url = ApiUrls.TIKU_ANSWER_URL;
                                            break;
                                    }
                                    String encodedDetail = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
                                    QuestionListRequestBean requestBean = new QuestionListRequestBean();
                                    requestBean.detail = encodedDetail;
                                    ConfigOption configOption = new ConfigOption();
                                    configOption.showErrorTip = false;
                                    mHttpExecutor.executePostRequest(url, requestBean,
                                            NewBaseResponseBean.class, this, configOption);
                                    // Showing the panel locks the question against further clicks,
                                    // and uanswer is updated so the answer card sees the new
                                    // answer.
                                    answerLayout.setVisibility(View.VISIBLE);
                                    myAnswerText.setText(opt.ozimu);
                                    questions.get(position).answer.uanswer = opt.ozimu;
                                    // Wrong pick: mark it red, then find the first row whose
                                    // letter equals zanswer and mark it green. Right pick: mark it
                                    // green only.
                                    if (!opt.ozimu.equals(questions.get(position).answer.zanswer)) {
                                        opt.optstatus = 2;
                                        itemImage.setBackgroundResource(R.drawable.cuowu);
                                        itemImage.setText("");
                                        itemText.setTextColor(getResources().getColor(R.color.red));
                                        for (int i = 0; i < questionLayout.getChildCount(); i++) {
                                            View optionLayout = questionLayout.getChildAt(i);
                                            TikuQuestionListResponseBean.Options clickOpt = (TikuQuestionListResponseBean.Options) optionLayout.getTag();
                                            if (clickOpt.ozimu.equals(questions.get(position).answer.zanswer)) {
                                                clickOpt.optstatus = 1;
                                                TextView correctImage = (TextView) optionLayout.findViewById(R.id.tv_image);
                                                correctImage.setText("");
                                                correctImage.setBackgroundResource(R.drawable.zhengque);
                                                TextView correctText = (TextView) optionLayout.findViewById(R.id.tv_content);
                                                correctText.setTextColor(getResources().getColor(R.color.green));
                                                correctText.setText(clickOpt.name);
                                                break;
                                            }
                                        }
                                    } else {
                                        opt.optstatus = 1;
                                        itemImage.setBackgroundResource(R.drawable.zhengque);
                                        itemImage.setText("");
                                        itemText.setTextColor(getResources().getColor(R.color.green));
                                    }
                                }
                            }
                            // qustype 2 toggles rows between 0 and 3. Rows already graded at 1 or
                            // 2 are not changed.
                            if (CommonUtils.toIntOrMinusOne(questions.get(position).question.qustype) == 2) {
                                if (opt.optstatus == 3) {
                                    opt.optstatus = 0;
                                    itemImage.setBackgroundResource(R.drawable.circle_bg);
                                    itemImage.setText(opt.ozimu);
                                } else if (opt.optstatus == 0) {
                                    opt.optstatus = 3;
                                    itemImage.setBackgroundResource(R.drawable.zhengque);
                                    itemImage.setText("");
                                }
                                if (fromType == 9) {
                                } else {
                                    // Counts rows at optstatus 3 and enables the confirm button
                                    // only when there is at least one, e.g. deselecting the last
                                    // pick disables it.
                                    int choosedCount = 0;
                                    for (int i = 0; i < questionLayout.getChildCount(); i++) {
                                        View optionLayout = questionLayout.getChildAt(i);
                                        TikuQuestionListResponseBean.Options tagOpt = (TikuQuestionListResponseBean.Options) optionLayout.getTag();
                                        if (tagOpt.optstatus == 3) {
                                            choosedCount++;
                                        }
                                    }
                                    multiSelectButton.setEnabled(choosedCount > 0);
                                }
                            }
                        }
                    });

                    questionLayout.addView(optionLayout);
                }
            }
            // The page view is attached again on each instantiation. destroyItem detached it but
            // kept it in pageViews.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


            // Detaches the view but keeps it in pageViews, so its built rows and states survive
            // until the next load.
            container.removeView(pageViews.get(position));
        }

    }
}
