/*
 * Shows one visit questionnaire as swipeable pages, keeps the user's answers in memory, uploads
 * question pictures and submits the answers. onCreate requests a tips check and the questionnaire
 * detail, and each reply comes back to the onEventMainThread overload for its response type. Each
 * handler acts only when the reply's requestParams.posterClass is this activity. The detail reply
 * builds one QuestionView per question and seeds the answer containers from options and times the
 * server already holds. SelectionListener callbacks then keep those containers current until
 * submitAnswers serialises them. Only the QuestionView of the visible page stays registered on
 * EventBus, so picture events reach only that page.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import app.adapter.ViewPagerAdapter;
import common.http.api.config.ApiUrls;
import app.callback.SelectionListener;
import app.constants.CaptureConfig;
import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.bean.Result1;
import com.rennevan.visit.bean.Result4RegistrationAnswer;
import com.rennevan.visit.bean.ResultBean1;
import com.rennevan.visit.bean.ResultBean4MultiTime;
import com.rennevan.visit.bean.ResultBean4RegistrationAnswer;
import com.rennevan.visit.bean.ResultBean4SingleTime;
import com.rennevan.visit.bean.ResultBean4Tk;
import com.rennevan.visit.eventbus.AddVisitDetailPicEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.SelectPicEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.VisitAnswerRequestBean;
import com.rennevan.visit.http.requestBean.VisitDetailUploadJson;
import com.rennevan.visit.http.requestBean.VisitPicUploadRequestBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailUploadResponseBean;
import com.rennevan.visit.http.responseBean.VisitTipsCheckResponseBean;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.QuestionView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the picture dialog and as the SelectionListener for every
 * QuestionView. It holds one answer container per question kind, and those containers outlive page
 * changes.
 */
public class VisitDetailActivity extends BaseActivity implements View.OnClickListener, SelectionListener {

    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    /**
     * Stays 0 when the launching intent has no "visit_id" extra, and that 0 is then sent as fmid
     * in every request.
     */
    private int visitId;
    /**
     * Replaced by the detail reply. data.get(i) is the question shown on page i, so
     * visitDetail.data, pageViews and pageFragments share one index.
     */
    VisitDetailResponseBean visitDetail = new VisitDetailResponseBean();
    /**
     * Index of the visible page, set only by onPageSelected and 0 before any swipe. The picture
     * handlers use it to find the question to change.
     */
    public int currentPage;
    /**
     * Holds at most one Result1 per qusid, whose optid and optcontent lists are parallel and stay
     * the same length.
     */
    private ResultBean1 choiceAnswers = new ResultBean1();// 全部选择题答案
    private ResultBean4SingleTime signalTimeAnswers = new ResultBean4SingleTime();// 时间选择， 单个时间
    private ResultBean4MultiTime multiTimeAnswers = new ResultBean4MultiTime();// 时间区间， 一次取两个时间戳
    private ResultBean4Tk tkAnswers = new ResultBean4Tk();// 填空题

    /**
     * Built lazily on the first SelectPicEvent and reused after that.
     */
    private CameraOptionsDialog pickDialog;
    List<QuestionView> pageFragments = new ArrayList<QuestionView>();
    /**
     * Goes up on each capture, so every photo gets its own file name in the capture directory.
     */
    private int photoCounter;
    /**
     * Output file of the last capture, read back when request 102 returns.
     */
    File photoFile;

    /**
     * Path named by the most recent DeletePicEvent. Only one is kept, so a second delete sent
     * before the first reply overwrites it.
     */
    private String deletedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_visit_detail, "详细");

        if (getIntent() != null) {
            visitId = getIntent().getIntExtra("visit_id", 0);
        }
        initViews();

        addListener();

        // 验证是否填写过cflag，如果未填写展示提示界面。
        String url = ApiUrls.VISIT_TIPS_CHECK_URL + "?fmid=" + visitId;
        // The tips check and the detail load below are independent asynchronous requests, told
        // apart by response class when they return.
        mHttpExecutor.executeGetRequest(url, VisitTipsCheckResponseBean.class, this, null);

        loadVisitDetail();
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
            }
        });
    }

    /**
     * 加载问卷详细信息
     */
    private void loadVisitDetail() {
        String url = ApiUrls.VISIT_DETAIL_URL + "?fmid=" + visitId;
        mHttpExecutor.executeGetRequest(url, VisitDetailResponseBean.class, this, null);
    }

    /**
     * 设置分页
     */
    private void setupPages() {
        List<QusBean> data = visitDetail.data;
        if (data != null) {
            int pageCount = data.size();
            for (int i = 0; i < pageCount; i++) {
                // Pages are numbered from 1 for display, so question i shows as "i+1 of
                // pageCount". The activity is passed in to receive answer callbacks.
                QuestionView page = new QuestionView(mContext, visitDetail.data.get(i), i + 1, pageCount, this);
                pageViews.add(page.createView());
                pageFragments.add(page);
                // No page-selected callback runs for the initial page, so page 0 is registered
                // here so that it gets events before any swipe.
                if (i == 0) {// 给第一个fragment注册eventBus
                    EventBus.getDefault().register(page);
                }
            }

        }
        // 设置适配器
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // 设置页面改变监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // 当前page注册eventBus ， 其他page 反注册。
                for (int i = 0; i < pageFragments.size(); i++) {
                    QuestionView fragment = pageFragments.get(i);
                    // Every registered page is unregistered before the selected one is registered
                    // in the same pass. This keeps at most one page subscribed and never registers
                    // a page twice.
                    if (EventBus.getDefault().isRegistered(fragment)) {
                        EventBus.getDefault().unregister(fragment);
                    }
                    if (i == position) {
                        EventBus.getDefault().register(fragment);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 从相册中选择图片
     */
    private void pickFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);

        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        // Request code 101 marks an album pick in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * 拍照
     */
    private void capturePhoto() {
        String status = Environment.getExternalStorageState();
        // Without mounted external storage nothing is launched and no feedback is given.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File file = new File(CaptureConfig.captureDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // With photoCounter at 0 the name is captureTempName + "0.jpg" and the next capture uses
        // "1.jpg".
        String captureFileName = CaptureConfig.captureTempName + photoCounter++ + ".jpg";
        photoFile = new File(file, captureFileName);

        Uri uri = Uri.fromFile(photoFile);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file Uri instead of returning it, which is why
        // case 102 reads photoFile rather than the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, 102);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("提交");

        viewPager = (ViewPager) findViewById(R.id.visit_pages);
        // Must exist before setupPages appends to it.
        pageViews = new ArrayList<View>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Assumes the detail has loaded and currentPage is a valid index into data. The question
        // is taken before the switch so the upload is tied to the page that was visible.
        QusBean currentQus = visitDetail.data.get(currentPage);
        String realPath = null;
        switch (requestCode) {
            case 101:// 相册
                if (data == null)
                    return;
                Uri uri = data.getData();
                if (uri == null)
                    return;
                // Turns the picked content Uri into a file path. A missing or empty path drops the
                // pick silently.
                realPath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
                if (TextUtils.isEmpty(realPath))
                    return;
                ImageLoadUtils.loadThumbnail(realPath);
                break;
            case 102:// 拍照
                realPath = photoFile.getPath();
                ImageLoadUtils.loadThumbnail(realPath);
                break;
            default:
                return;
        }

        // 界面预览完成， 上传图片
        VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
        requestBean.fmid = visitId;
        requestBean.qusid = currentQus.id;
        Gson serializer = new Gson();
        VisitDetailUploadJson json = new VisitDetailUploadJson();
        // The question's existing image paths go along as JSON in orealpaths, so the request
        // carries both the kept list and the new file.
        json.realpath = currentQus.imgs;
        requestBean.orealpaths = serializer.toJson(json);

        ConfigOption configOption = new ConfigOption();
        // The question id rides along in the request's config option and comes back with the
        // reply, where the upload handler reads it to tag the added picture.
        configOption.id = requestBean.qusid;
        mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, new File(realPath),
                VisitDetailUploadResponseBean.class, this, configOption);
    }

    @Override
    public void onClick(View v) {
        // Every dialog button dismisses the dialog first, and album and camera then start their
        // own activity.
        switch (v.getId()) {
            case R.id.tv_ablum:
                pickDialog.dismiss();
                pickFromAlbum();
                break;
            case R.id.tv_camera:
                pickDialog.dismiss();
                capturePhoto();
                break;
            case R.id.tv_cancel:
                pickDialog.dismiss();
                break;
        }
    }

    public void onEventMainThread(VisitDetailResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == VisitDetailActivity.class) {
            visitDetail = responseBean;
            // Pages are built first, and then fillAnswers copies the server-side answers.
            // fillAnswers reads visitDetail.data without a null check.
            setupPages();
            fillAnswers(responseBean);// 记录问卷中已填写的答案
        }
    }

    private void submitAnswers() {
        // TODO: 校验是否全部填写

        if (choiceAnswers.result.isEmpty() && signalTimeAnswers.result.isEmpty()) {
            multiTimeAnswers.result.isEmpty();
        }
        // The submission carries only qusid and optid for each choice question. optcontent and
        // quscont stay local.
        ResultBean4RegistrationAnswer answers = new ResultBean4RegistrationAnswer();
        for (int i = 0; i < choiceAnswers.result.size(); i++) {
            Result4RegistrationAnswer answer = new Result4RegistrationAnswer();
            answer.qusid = choiceAnswers.result.get(i).qusid;
            answer.optid = choiceAnswers.result.get(i).optid;
            answers.result.add(answer);
        }

        // Fill-in answers are rebuilt from scratch on every submit from each type-5 page's
        // EditText, so pressing submit twice does not duplicate them.
        tkAnswers.result.clear();
        for (QuestionView page : pageFragments) {
            if (page.getQuestion().qustype == 5) {// 填空题
                ResultBean4Tk.ResultBean4TkIntern answer = tkAnswers.new ResultBean4TkIntern();
                answer.qusid = page.getQuestion().id;
                // Relies on each fill-in page's view containing tk_answer_et.
                EditText tkEditText = (EditText) page.getView().findViewById(R.id.tk_answer_et);
                answer.tk = tkEditText.getText().toString();
                tkAnswers.result.add(answer);
            }
        }

        Gson gson = new Gson();
        String answerJson = gson.toJson(answers);
        String singalTimeAnswerJson = gson.toJson(signalTimeAnswers);
        String multiTimeAnswerJson = gson.toJson(multiTimeAnswers);
        String tkAnswerJson = gson.toJson(tkAnswers);

        VisitAnswerRequestBean requestBean = new VisitAnswerRequestBean();
        requestBean.fmid = visitId;
        // Each answer set is sent as Base64 of its JSON. Base64.DEFAULT inserts line breaks into
        // the encoded text, and getBytes uses the platform default charset.
        requestBean.answer = Base64.encodeToString(answerJson.getBytes(), Base64.DEFAULT);
        requestBean.signaltanswer = Base64.encodeToString(singalTimeAnswerJson.getBytes(), Base64.DEFAULT);
        requestBean.multitanswer = Base64.encodeToString(multiTimeAnswerJson.getBytes(), Base64.DEFAULT);
        requestBean.tkanswer = Base64.encodeToString(tkAnswerJson.getBytes(), Base64.DEFAULT);

        // The reply is parsed as LoginResponseBean and handled by that overload below.
        mHttpExecutor.executePostRequest(ApiUrls.VISIT_ANSWER_URL, requestBean, LoginResponseBean.class, this, null);
    }

    /**
     * 校验填写过问卷
     */
    public void onEventMainThread(VisitTipsCheckResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == VisitDetailActivity.class) {
            if (responseBean.data != null && responseBean.status == 0) {
                // When the server says the tips questionnaire has not been filled, it is opened on
                // top of this activity, which stays in the back stack. A non-zero status or
                // missing data does nothing.
                if (!responseBean.data.cflag) {// 跳提示问卷
                    Intent intent = new Intent(this, VisitTipsActivity.class);
                    intent.putExtra("visit_id", visitId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 找到当前填写的问题的结果，找到了返回result下标，否则返回-1
     */
    private int findQusIndex(int qusid) {
        // Linear scan that returns the first Result1 for the question. This relies on the
        // one-entry-per-qusid rule kept by onItemUpdate and fillAnswers.
        int trueSize = choiceAnswers.result.size();
        for (int i = 0; i < trueSize; i++) {
            if (choiceAnswers.result.get(i).qusid == qusid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选择题答案更改事件
     *
     * @param type 0 单选，1 多选
     * @param qusid 问题id
     * @param answerTag 选项信息
     * @param selected 是否选中
     */
    @Override
    public void onItemUpdate(int type, int qusid, QuestionView.OptionTag answerTag, boolean selected) {
        switch (type) {
            case 0:// 单选
                // A single choice keeps exactly one option at index 0. Picking option 7 and then
                // option 9 leaves optid [9], with optcontent replaced alongside.
                int resultIndex = findQusIndex(qusid);
                if (resultIndex == -1) {
                    // 本地尚未记录本题的答案
                    Result1 result = new Result1();

                    result.fmid = visitId;
                    result.qusid = qusid;
                    result.optid.add(answerTag.optionId);
                    result.optcontent.add(answerTag.content);
                    result.quscont = answerTag.questionContent;
                    choiceAnswers.result.add(result);
                } else {
                    // 已经记录了，更新result
                    choiceAnswers.result.get(resultIndex).optid.set(0, answerTag.optionId);
                    choiceAnswers.result.get(resultIndex).optcontent.set(0, answerTag.content);
                }
                break;
            case 1:// 多选
                resultIndex = findQusIndex(qusid);

                // For a multiple choice, selecting adds the option to the question's entry, or
                // creates the entry with it. An option already present is overwritten in place, so
                // no duplicate is added.
                if (selected) {// 选中时往result里面添加
                    if (resultIndex == -1) {
                        // 本地尚未记录本题的答案
                        Result1 result = new Result1();

                        result.fmid = visitId;
                        result.qusid = qusid;
                        result.optid.add(answerTag.optionId);
                        result.optcontent.add(answerTag.content);
                        result.quscont = answerTag.questionContent;
                        choiceAnswers.result.add(result);
                    } else {
                        // 已经记录了，更新result
                        int selectedOptionIndex = indexOfOption(choiceAnswers.result.get(resultIndex).optid,
                                answerTag.optionId);
                        if (selectedOptionIndex == -1) {
                            choiceAnswers.result.get(resultIndex).optid.add(answerTag.optionId);
                            choiceAnswers.result.get(resultIndex).optcontent.add(answerTag.content);
                        } else {
                            choiceAnswers.result.get(resultIndex).optid.set(selectedOptionIndex, answerTag.optionId);
                            choiceAnswers.result.get(resultIndex).optcontent.set(selectedOptionIndex, answerTag.content);
                        }
                    }
                } else {// 未选中时删除result
                    // Deselecting an option that was never recorded is ignored.
                    if (resultIndex == -1)
                        return;
                    int selectedOptionIndex = indexOfOption(choiceAnswers.result.get(resultIndex).optid,
                            answerTag.optionId);
                    if (selectedOptionIndex == -1)
                        return;

                    // Removing the last option drops the whole entry. With optid [4], deselecting
                    // 4 removes the question, so submitAnswers leaves it out instead of sending an
                    // empty list.
                    if (choiceAnswers.result.get(resultIndex).optid.size() <= 1) {
                        // 已经只有这个答案了，删除此问题
                        choiceAnswers.result.remove(resultIndex);
                    } else {
                        // 不止这一个答案，单独删除此选项
                        choiceAnswers.result.get(resultIndex).optid.remove(selectedOptionIndex);
                        choiceAnswers.result.get(resultIndex).optcontent.remove(selectedOptionIndex);
                    }
                }
                break;

            default:
                break;
        }

    }

    private int indexOfOption(List<Integer> optids, int optId) {
        int count = optids.size();
        for (int i = 0; i < count; i++) {
            // The boxed list element is unboxed, so ids are compared by value.
            if (optids.get(i) == optId) {
                return i;
            }
        }
        return -1;
    }

    public void onEventMainThread(LoginResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == VisitDetailActivity.class) {
            // Only status 0 gives the success toast and closes the screen. Any other status leaves
            // the screen open without a message.
            if (responseBean.status == 0) {
                ToastUtils.showToast(this, "提交成功");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 反注册eventBus
        for (int i = 0; i < pageFragments.size(); i++) {
            QuestionView fragment = pageFragments.get(i);
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
        super.onDestroy();
    }

    public void onEventMainThread(SelectPicEvent event) {
        // The first event builds the dialog and sets this activity as its button listener. Later
        // events call show on the same instance.
        if (pickDialog == null) {
            pickDialog = new CameraOptionsDialog(this);
            pickDialog.setButtonListeners("", this);
        } else {
            pickDialog.show();
        }
    }

    public void onEventMainThread(VisitDetailUploadResponseBean event) {
        if (event != null && event.requestParams.posterClass == VisitDetailActivity.class) {
            // A non-zero status shows the server's statusText and adds nothing.
            if (event.status != 0) {
                ToastUtils.showToast(this, event.statusText);
                return;
            }
            // The first returned path becomes the new picture. It is posted for the registered
            // page to display and is recorded on the question at currentPage.
            if (!event.data.imgs.isEmpty()) {
                AddVisitDetailPicEvent responseEvent = new AddVisitDetailPicEvent();
                ConfigOption option = event.requestParams.configOption;
                // The reply's config option carries the question id that onActivityResult stored,
                // so the posted event names the question that uploaded the picture.
                if (option != null) {
                    responseEvent.qusid = option.id;
                }
                responseEvent.realpath = event.data.imgs.get(0);
                EventBus.getDefault().post(responseEvent);

                QusBean qustion = visitDetail.data.get(currentPage);
                // The path is recorded only if the question does not already hold it. This keeps
                // imgs free of duplicates, and the next upload's orealpaths includes the path.
                if (!qustion.imgs.contains(responseEvent.realpath))
                    qustion.imgs.add(responseEvent.realpath);
            }
        }
    }

    public void onEventMainThread(DeletePicEvent event) {
        QusBean qustion = visitDetail.data.get(currentPage);
        // Copies every image path of the visible question except the deleted one. If the path is
        // stored more than once, every copy is dropped.
        List<String> newRealPaths = new ArrayList<String>();
        for (String org : qustion.imgs) {
            if (!org.equals(event.realPath))
                newRealPaths.add(org);
        }
        VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
        requestBean.fmid = visitId;
        requestBean.qusid = qustion.id;
        Gson serializer = new Gson();
        VisitDetailUploadJson json = new VisitDetailUploadJson();
        json.realpath = newRealPaths;
        requestBean.orealpaths = serializer.toJson(json);
        // Deleting reuses the upload URL with no file, sending only the reduced path list. The
        // reply is parsed as NewBaseResponseBean, so it reaches the handler below and not the
        // upload handler.
        mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, (File) null,
                NewBaseResponseBean.class, this, (ConfigOption) null);
        // Stored for the reply handler, which gets only a status and needs this to know which
        // picture view to remove.
        deletedPath = event.realPath;
    }

    public void onEventMainThread(NewBaseResponseBean event) {
        // Only delete replies are taken here: the upload shares their URL, and its reply (a
        // subclass) reaches this handler too.
        if (event == null || event.requestParams.posterClass != VisitDetailActivity.class
                || !event.requestParams.url.equals(ApiUrls.VISIT_PIC_UPLOAD_URL) || event instanceof VisitDetailUploadResponseBean)
            return;
        if (event.status != 0) {
            ToastUtils.showToast(this, event.statusText);
            return;
        }
        DeletePicEvent responseEvent = new DeletePicEvent();
        responseEvent.realPath = deletedPath;
        // Only the view is removed here. The question's imgs list is left as it is in memory.
        QuestionView page = pageFragments.get(currentPage);
        page.removePicView(responseEvent);
    }

    /**
     * 时间单选更新事件
     *
     * @param type 问题类型
     * @param qusid 问题id
     * @param timestamp 时间戳
     */
    @Override
    public void onTimeUpdate(int type, int qusid, long timestamp) {
        switch (type) {
            // Type 3 keeps one timestamp per question. A repeat pick replaces the stored value,
            // and the first pick appends a new entry.
            case 3:
                List<ResultBean4SingleTime.ResultBean4SingleTimeIntern> list = signalTimeAnswers.result;
                boolean isAnswed = false;
                for (ResultBean4SingleTime.ResultBean4SingleTimeIntern intern : list) {
                    if (intern.qusid == qusid) {
                        intern.signaltime = timestamp;
                        isAnswed = true;
                        break;
                    }
                }
                if (!isAnswed) {
                    ResultBean4SingleTime.ResultBean4SingleTimeIntern intern = signalTimeAnswers.new ResultBean4SingleTimeIntern();
                    intern.qusid = qusid;
                    intern.signaltime = timestamp;
                    signalTimeAnswers.result.add(intern);
                }
                break;
        }
    }

    /**
     * 时间区间更新事件
     *
     * @param type 问题类型
     * @param qusid 问题id
     * @param startTimestamp 起始
     * @param endTimestamp 结束
     */
    @Override
    public void onTimeRangeUpdate(int type, int qusid, long startTimestamp, long endTimestamp) {
        switch (type) {
            // Type 4 stores a start and end pair per question. An existing pair is overwritten as
            // a whole and a new question appends one entry.
            case 4:
                List<ResultBean4MultiTime.ResultBean4MultiTimeIntern> list = multiTimeAnswers.result;
                boolean isAnswed = false;
                for (ResultBean4MultiTime.ResultBean4MultiTimeIntern intern : list) {
                    if (intern.qusid == qusid) {
                        intern.multistime = startTimestamp;
                        intern.multietime = endTimestamp;
                        isAnswed = true;
                        break;
                    }
                }
                if (!isAnswed) {
                    ResultBean4MultiTime.ResultBean4MultiTimeIntern intern = multiTimeAnswers.new ResultBean4MultiTimeIntern();
                    intern.qusid = qusid;
                    intern.multistime = startTimestamp;
                    intern.multietime = endTimestamp;
                    multiTimeAnswers.result.add(intern);
                }
                break;
        }
    }


    /**
     * 将问卷中已有的答案记录到本地，包括选择题和时间题
     */
    private void fillAnswers(VisitDetailResponseBean visitDetail) {
        // Called once per detail reply right after setupPages, so each question gets at most one
        // entry. A second detail reply would add duplicates to these lists.
        int qusCount = visitDetail.data.size();
        for (int i = 0; i < qusCount; i++) {
            switch (visitDetail.data.get(i).qustype) {
            // 选择题答案记录
                case 0:// 单选
                case 1:// 多选
                    // Choice questions with no selected option are skipped, so choiceAnswers holds
                    // only answered questions, matching what onItemUpdate maintains.
                    if (!hasSelectedOption(visitDetail.data.get(i).options)) {
                        // 本题没有选中项
                        continue;
                    }
                    int optionCount = visitDetail.data.get(i).options.size();
                    Result1 result = new Result1();
                    result.fmid = visitId;
                    result.qusid = visitDetail.data.get(i).id;
                    result.quscont = visitDetail.data.get(i).quscont;
                    for (int j = 0; j < optionCount; j++) {
                        QusBean.Options option = visitDetail.data.get(i).options.get(j);
                        // Only options with selected equal to 1 count. With options flagged
                        // [0,1,1] the entry gets the second and third ids and contents, in list
                        // order.
                        if (option.selected == 1) {
                            result.optid.add(visitDetail.data.get(i).options.get(j).id);
                            result.optcontent.add(visitDetail.data.get(i).options.get(j).content);
                        }
                    }
                    choiceAnswers.result.add(result);
                    break;
                case 3:
                    // Time questions are always recorded with whatever stime or mstime and metime
                    // the server sent, even when the user has not chosen a time.
                    ResultBean4SingleTime.ResultBean4SingleTimeIntern sqstion = signalTimeAnswers.new ResultBean4SingleTimeIntern();
                    sqstion.qusid = visitDetail.data.get(i).id;
                    sqstion.signaltime = visitDetail.data.get(i).stime;
                    signalTimeAnswers.result.add(sqstion);
                    break;
                case 4:
                    ResultBean4MultiTime.ResultBean4MultiTimeIntern mqstion = multiTimeAnswers.new ResultBean4MultiTimeIntern();
                    mqstion.qusid = visitDetail.data.get(i).id;
                    mqstion.multistime = visitDetail.data.get(i).mstime;
                    mqstion.multietime = visitDetail.data.get(i).metime;
                    multiTimeAnswers.result.add(mqstion);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 校验此问题是否有选中项。
     */
    private boolean hasSelectedOption(List<QusBean.Options> options) {
        // Returns on the first option flagged 1. An empty list gives false.
        for (QusBean.Options option : options) {
            if (option.selected == 1) {
                return true;
            }
        }
        return false;
    }
}
