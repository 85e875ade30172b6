/*
 * Runs the fourth questionnaire step for an order: it fetches the visit detail for `orderId`,
 * builds one `QuestionView` page per question, records the user's choices in `answerResult`, and
 * posts them before opening `Ques5Activity`. Server replies come back as `onEventMainThread`
 * handlers, and each handler acts only on replies whose `posterClass` is this activity.
 * `currentPage` is state shared by several paths: photo picks, captures, upload results and
 * deletions all apply to `visitDetail.data.get(currentPage)`. The required order is
 * `requestVisitDetail`, then its response builds the pages and seeds answers, then `onItemUpdate`
 * edits them, then `showSaveConfirmDialog` submits.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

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
import com.rennevan.visit.bean.ResultBean4RegistrationAnswer;
import com.rennevan.visit.eventbus.AddVisitDetailPicEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.eventbus.SelectPicEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.Ques4RequestBean;
import com.rennevan.visit.http.requestBean.VisitDetailUploadJson;
import com.rennevan.visit.http.requestBean.VisitPicUploadRequestBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationAnswerResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailUploadResponseBean;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.CustomMessageDialog2;
import com.rennevan.visit.widget.QuestionView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Ques4Activity extends QuesBaseActivity implements
        View.OnClickListener, SelectionListener {
    /**
     * Replaced by the detail response; its `data` list lines up with the pager, so index
     * `currentPage` is the question on screen.
     */
    VisitDetailResponseBean visitDetail = new VisitDetailResponseBean();
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    /**
     * Holds one `Result1` per answered question, keyed by `qusid`; its size is compared with the
     * page count to decide whether every question is answered.
     */
    private ResultBean1 answerResult = new ResultBean1();
    /**
     * Updated only in `onPageSelected`, so it stays 0 until the user swipes.
     */
    public int currentPage;
    private CameraOptionsDialog actionSheet;
    /**
     * Appended to the temporary capture name so that each capture in this activity writes a new
     * file, e.g. name0.jpg, then name1.jpg.
     */
    private int photoCounter;
    /**
     * The camera writes into this file; `onActivityResult` reads it back for request 102.
     */
    File photoFile;
    List<QuestionView> questionViews = new ArrayList<QuestionView>();
    private Button nextButton;
    private Button previousButton;
    private TextView tipText;
    private String docUid;
    /**
     * Set when a deletion request is sent and read when its response arrives, to remove the
     * matching picture view.
     */
    private String deletedPicPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques4, "身体情况");
        setSwipeBackEnable(false);
        // Not used on this screen beyond being forwarded to `Ques5Activity`.
        docUid = getIntent().getStringExtra("docuid");
        initViews();
        // Pages are not built here; they are built when the detail response reaches
        // `onEventMainThread(VisitDetailResponseBean)`.
        requestVisitDetail();
    }
    @Override
    protected void onDestroy() {
        // Unregisters any question view still on the event bus, so the bus keeps no subscriber
        // from this screen after it is destroyed.
        for (int i = 0; i < questionViews.size(); i++) {
            QuestionView q = questionViews.get(i);
            if (EventBus.getDefault().isRegistered(q)) {
                EventBus.getDefault().unregister(q);
            }
        }
        super.onDestroy();
    }
    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_ques_tip);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("操作提示："+"请滑动切换问题并进行作答，所有问题回答完毕之后方可进行下一步操作");
        nextButton = (Button) findViewById(R.id.btn_next);
        previousButton = (Button) findViewById(R.id.btn_previous);
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSaveConfirmDialog();
            }
        });
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("4/7");
        viewPager = (ViewPager) findViewById(R.id.visit_pages);
        pageViews = new ArrayList<View>();
    }
    /**
     * Builds one page per question and registers only the first question view; `onPageSelected`
     * moves the registration as the user swipes.
     */
    private void setupPages() {
        if (visitDetail.data != null) {
            final int count = visitDetail.data.size();
            // `i` is incremented inside the constructor call, so `data.get(i)` reads the current
            // index and `++i` passes the 1-based number; with count 3, items 0, 1 and 2 get
            // numbers 1, 2 and 3.
            for (int i = 0; i < count;) {
                QuestionView qus = new QuestionView(mContext,
                        visitDetail.data.get(i), ++i, count, this);
                pageViews.add(qus.createView());
                questionViews.add(qus);
                // After the increment, `i - 1 == 0` means item 0; it is registered here because
                // `onPageSelected` does not fire for the initial page.
                if (i - 1 == 0) {
                    EventBus.getDefault().register(qus);
                }
            }
        }
        // The adapter is set even when `data` is null, which leaves the pager empty.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // only the question view of the visible page receives events
                for (int i = 0; i < questionViews.size(); i++) {
                    QuestionView q = questionViews.get(i);
                    if (EventBus.getDefault().isRegistered(q)) {
                        EventBus.getDefault().unregister(q);
                    }
                    // Every view is first unregistered and then only the selected one is
                    // registered again, so at most one question view receives bus events at a
                    // time.
                    if (i == position) {
                        EventBus.getDefault().register(q);
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * The picked image comes back to `onActivityResult` under request code 101.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        startActivityForResult(intent, 101);
    }
    private void capturePhoto() {
        String sdState = Environment.getExternalStorageState();
        // Without mounted external storage, no camera is launched and the user gets no message.
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File path = new File(CaptureConfig.captureDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        String fileName = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";
        photoFile = new File(path, fileName);
        Uri fileUri = Uri.fromFile(photoFile);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With `EXTRA_OUTPUT` the camera writes the image to `photoFile`, which is why the 102
        // branch reads the file and not the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 102);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture does nothing.
        if (resultCode != RESULT_OK)
            return;
        try {
            Thread.sleep(200l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The photo is attached to the question that is visible when the result arrives.
        QusBean visitItem = visitDetail.data.get(currentPage);
        if (requestCode == 101) {
            if(data == null) return;
            Uri photoUri = data.getData();
            if (photoUri != null) {
                String filePath = ImageLoadUtils.getFilePathFromUri(photoUri,
                        getApplicationContext());
                if (!TextUtils.isEmpty(filePath)) {
                    ImageLoadUtils.loadThumbnail(filePath);
                    VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
                    requestBean.qusid = visitItem.id;
                    Gson jsonSerializer = new Gson();
                    VisitDetailUploadJson json = new VisitDetailUploadJson();
                    // Sends the question's current image list as JSON `realpath` together with the
                    // new file, so the server receives the existing paths alongside the upload.
                    json.realpath = visitItem.imgs;
                    requestBean.orealpaths = jsonSerializer.toJson(json);
                    ConfigOption configOption = new ConfigOption();
                    // Carries the question id through the request, so the upload response can tag
                    // its `AddVisitDetailPicEvent`.
                    configOption.id = requestBean.qusid;
                    mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, new File(filePath),
                            VisitDetailUploadResponseBean.class, this, configOption);
                }
            }
        } else if (requestCode == 102) {
            // `photoFile` was set by `capturePhoto` before the camera was launched.
            ImageLoadUtils.loadThumbnail(photoFile.getPath());
            String filePath = photoFile.getPath();
            VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
            requestBean.qusid = visitItem.id;
            Gson jsonSerializer = new Gson();
            VisitDetailUploadJson json = new VisitDetailUploadJson();
            json.realpath = visitItem.imgs;
            requestBean.orealpaths = jsonSerializer.toJson(json);
            ConfigOption configOption = new ConfigOption();
            configOption.id = requestBean.qusid;
            mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, new File(filePath),
                    VisitDetailUploadResponseBean.class, this, configOption);
        }
    }
    @Override
    public void onClick(View v) {
        // Handles the three action-sheet buttons, and each of them dismisses the sheet.
        switch (v.getId()) {
            case R.id.tv_camera:
                actionSheet.dismiss();
                capturePhoto();
                break;
            case R.id.tv_ablum:
                actionSheet.dismiss();
                pickImage();
                break;
            case R.id.tv_cancel:
                actionSheet.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * `questionNo` is switched on as the question type, 0 for single choice and 1 for multiple
     * choice; `flag` tells a multiple-choice check from an uncheck.
     */
    @Override
    public void onItemUpdate(int questionNo, int qid, QuestionView.OptionTag result,
                             boolean flag) {
        switch (questionNo) {
            case 0:// 单选
                int index1 = findResultIndex(qid);
                // For single choice, a new entry is created on first answer; after that, slot 0 of
                // `optid` and `optcontent` is overwritten with the new choice.
                if (index1 == -1) {
                    Result1 item = new Result1();
                    item.qusid = qid;
                    item.optid.add(result.optionId);
                    item.optcontent.add(result.content);
                    item.quscont = result.questionContent;
                    answerResult.result.add(item);
                } else {
                    answerResult.result.get(index1).optid.set(0, result.optionId);
                    answerResult.result.get(index1).optcontent.set(0, result.content);
                }
                break;
            case 1:// 多选
                int index2 = findResultIndex(qid);
                // On uncheck, removing the last remaining option drops the whole entry, so the
                // question counts as unanswered again; `optid` [3] unchecking 3 removes the entry,
                // while [3,5] unchecking 3 leaves [5].
                if (!flag) {
                    if (index2 != -1) {
                        int index = indexOfOption(answerResult.result.get(index2).optid,
                                result.optionId);
                        if (index != -1) {
                            if (answerResult.result.get(index2).optid.size() <= 1) {
                                answerResult.result.remove(index2);
                            } else {
                                answerResult.result.get(index2).optid.remove(index);
                                answerResult.result.get(index2).optcontent.remove(index);
                            }
                        }
                    }
                } else {
                    if (index2 == -1) {
                        Result1 item = new Result1();
                        item.qusid = qid;
                        item.optid.add(result.optionId);
                        item.optcontent.add(result.content);
                        item.quscont = result.questionContent;
                        answerResult.result.add(item);
                    } else {
                        int index = indexOfOption(answerResult.result.get(index2).optid,
                                result.optionId);
                        // `optid` and `optcontent` are added in step so that both lists keep the
                        // same length and order.
                        if (index == -1) {
                            answerResult.result.get(index2).optid.add(result.optionId);
                            answerResult.result.get(index2).optcontent.add(result.content);
                        } else {
                            // If the option is already present, the same values are written back
                            // and the entry is unchanged.
                            answerResult.result.get(index2).optid.set(index, result.optionId);
                            answerResult.result.get(index2).optcontent.set(index, result.content);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onTimeUpdate(int questionType, int qid, long newTime) {
    }
    @Override
    public void onTimeRangeUpdate(int questionType, int qid, long rangeStartTime,
                                  long rangeEndTime) {
    }
    /**
     * Linear search by question id; returns -1 when the question has no entry yet.
     */
    private int findResultIndex(int qid) {
        for (int i = 0, count = answerResult.result.size(); i < count; i++) {
            if(answerResult.result.get(i).qusid == qid) return i;
        }
        return -1;
    }
    private int indexOfOption(List<Integer> list, int option) {
        for (int i = 0, l = list.size(); i < l; i++) {
            // `list.get(i)` is unboxed for `==`, so this compares numeric values rather than
            // Integer references.
            if(list.get(i) == option) return i;
        }
        return -1;
    }
    /**
     * Seeds `answerResult` from options the server already marks `selected == 1`, so previously
     * saved answers count toward completion; only types 0 and 1 are read, and questions with no
     * selected option are skipped.
     */
    private void collectSelectedAnswers(final VisitDetailResponseBean visitDetail) {
        final int count = visitDetail.data.size();
        for (int item = 0; item < count; item++) {
            int qustype = visitDetail.data.get(item).qustype;
            if (qustype == 0
                    || qustype == 1) {
                if (hasSelectedOption(visitDetail.data.get(item).options)) {
                    int childCount = visitDetail.data.get(item).options.size();
                    Result1 answer = new Result1();
                    answer.qusid = visitDetail.data.get(item).id;
                    answer.quscont = visitDetail.data.get(item).quscont;
                    for (int option = 0; option < childCount; option++) {
                        if (visitDetail.data.get(item).options.get(option).selected == 1) {
                            answer.optid.add(visitDetail.data.get(item).options
                                    .get(option).id);
                            answer.optcontent.add(visitDetail.data.get(item).options
                                    .get(option).content);
                        }
                    }
                    answerResult.result.add(answer);
                }
            }
        }
    }
    /**
     * Returns false for an empty option list.
     */
    private boolean hasSelectedOption(List<QusBean.Options> l) {
        for (QusBean.Options deque : l) {
            if (deque.selected == 1) {
                return true;
            }
        }
        return false;
    }
    /**
     * The response is handled by `onEventMainThread(VisitDetailResponseBean)`.
     */
    private void requestVisitDetail() {
        mHttpExecutor.executeGetRequest(ApiUrls.VISIT_DETAIL_URL
                + "?oid=" + orderId, VisitDetailResponseBean.class,
                this, null);
    }
    private void showSaveConfirmDialog() {
        // Completeness is a count comparison: with 5 pages and 4 answered entries, the dialog is
        // shown and nothing is sent.
        if (answerResult.result.size() < pageViews.size()) {
            try {
                // If the dialog cannot be shown, the exception is only logged and the method still
                // returns.
                final CustomMessageDialog2 dialog = new CustomMessageDialog2(mContext);
                dialog.setTitleText("请回答完所有问题");
                dialog.setMessage("请滑动切换问题并进行作答，所有问题回答完毕之后方可进行下一步操作");
                dialog.setOkButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Only `qusid` and `optid` are copied for submission; `optcontent` and `quscont` are not
        // sent.
        ResultBean4RegistrationAnswer result = new ResultBean4RegistrationAnswer();
        for (int i = 0; i < answerResult.result.size(); i++) {
            Result4RegistrationAnswer resultBean = new Result4RegistrationAnswer();
            resultBean.qusid = answerResult.result.get(i).qusid;
            resultBean.optid = answerResult.result.get(i).optid;
            result.result.add(resultBean);
        }
        Gson jsonSerializer = new Gson();
        String str = jsonSerializer.toJson(result);
        Ques4RequestBean ques4RequestBean = new Ques4RequestBean();
        // The answer JSON is Base64-encoded with the `DEFAULT` flags, which insert line breaks in
        // the output.
        ques4RequestBean.answer = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        ques4RequestBean.oid = orderId;
        mHttpExecutor.executePostRequest(ApiUrls.REGISTRATION_ANSWER_URL, ques4RequestBean, RegistrationAnswerResponseBean.class, this, null);
    }
    public void onEventMainThread(VisitDetailResponseBean visitDetails) {
        // The bus delivers responses to every subscriber, so the `posterClass` check keeps replies
        // to other screens out of this one.
        if (visitDetails != null && visitDetails.requestParams.posterClass == Ques4Activity.class) {
            visitDetail = visitDetails;
            setupPages();
            collectSelectedAnswers(visitDetail);
        }
    }
    public void onEventMainThread(RegistrationAnswerResponseBean registrationAnswerResponseBean) {
        if (registrationAnswerResponseBean != null) {
            RequestParams requestParams = registrationAnswerResponseBean.requestParams;
            // A nonzero status is dropped silently; only a successful reply to the answer URL
            // opens the next step.
            if (requestParams.posterClass == Ques4Activity.class) {
                if (registrationAnswerResponseBean.status != 0)
                    return;
                if (ApiUrls.REGISTRATION_ANSWER_URL.equals(requestParams.url)) {
                    // This activity stays on the back stack, and the next step receives the same
                    // order id and `docUid`.
                    Intent intent = new Intent(Ques4Activity.this, Ques5Activity.class);
                    intent.putExtra("oid", orderId);
                    intent.putExtra("docuid", docUid);
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * Closes this step whenever any sender posts `EndRegistrationEvent`.
     */
    public void onEventMainThread(EndRegistrationEvent endRegistrationEvent) {
        finish();
    }
    /**
     * A successful login-type response posted for this class shows a toast and closes the screen.
     */
    public void onEventMainThread(LoginResponseBean loginResponseBean) {
        if (loginResponseBean != null) {
            if (loginResponseBean.requestParams.posterClass == Ques4Activity.class) {
                if (loginResponseBean.status != 0)
                    return;
                ToastUtils.showToast(Ques4Activity.this, "保存成功");
                finish();
            }
        }
    }
    /**
     * The first event only creates the sheet and wires its buttons to `onClick`; later events show
     * it.
     */
    public void onEventMainThread(SelectPicEvent event) {
        if (actionSheet == null) {
            actionSheet = new CameraOptionsDialog(this);
            actionSheet.setButtonListeners("", this);
        } else {
            actionSheet.show();
        }
    }
    /**
     * On a successful upload, the first returned path is broadcast with the question id and added
     * to the current question's images unless already there, so later uploads and deletions send a
     * complete list.
     */
    public void onEventMainThread(VisitDetailUploadResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == Ques4Activity.class) {
            if (responseBean.status != 0) {
                ToastUtils.showToast(Ques4Activity.this, responseBean.statusText);
                return;
            }
            // An empty `imgs` list in a successful reply produces no event and no change.
            if (!responseBean.data.imgs.isEmpty()) {
                AddVisitDetailPicEvent event = new AddVisitDetailPicEvent();
                ConfigOption configOption = responseBean.requestParams.configOption;
                if (configOption != null) {
                    event.qusid = configOption.id;
                }
                event.realpath = responseBean.data.imgs.get(0);
                EventBus.getDefault().post(event);
                QusBean qusBean = visitDetail.data.get(currentPage);
                if (!qusBean.imgs.contains(event.realpath)) {
                    qusBean.imgs.add(event.realpath);
                }
            }
        }
    }
    /**
     * Deletions are sent to the picture-upload URL and parsed as `NewBaseResponseBean`, so the URL
     * check keeps only those replies.
     */
    public void onEventMainThread(NewBaseResponseBean newBaseResponseBean) {
        if (newBaseResponseBean != null) {
            RequestParams requestParams = newBaseResponseBean.requestParams;
            if (requestParams.posterClass == Ques4Activity.class) {
                if (!requestParams.url.equals(ApiUrls.VISIT_PIC_UPLOAD_URL)) {
                    return;
                }
                if (newBaseResponseBean.status != 0) {
                    ToastUtils.showToast(Ques4Activity.this, newBaseResponseBean.statusText);
                    return;
                }
                DeletePicEvent deletePicEvent = new DeletePicEvent();
                deletePicEvent.realPath = deletedPicPath;
                // The view removed belongs to the current page, and the path comes from
                // `deletedPicPath` stored when the request was sent.
                questionViews.get(currentPage).removePicView(deletePicEvent);
            }
        }
    }
    /**
     * Removes a picture by resending the question's image list without that path (every equal
     * entry is dropped) and with no file attached.
     */
    public void onEventMainThread(DeletePicEvent deletePicEvent) {
        QusBean qusBean = visitDetail.data.get(currentPage);
        List<String> leftImgs = new ArrayList<String>();
        for (String s : qusBean.imgs) {
            if (!s.equals(deletePicEvent.realPath)) {
                leftImgs.add(s);
            }
        }
        VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
        requestBean.qusid = qusBean.id;
        Gson jsonSerializer = new Gson();
        VisitDetailUploadJson json = new VisitDetailUploadJson();
        json.realpath = leftImgs;
        requestBean.orealpaths = jsonSerializer.toJson(json);
        mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, (File) null,
                NewBaseResponseBean.class, this, null);
        // Stored for the `NewBaseResponseBean` handler, which runs when the deletion reply is
        // delivered.
        deletedPicPath = deletePicEvent.realPath;
    }
}
