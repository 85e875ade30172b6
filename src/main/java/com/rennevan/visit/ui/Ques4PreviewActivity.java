/*
 * An Android screen that loads one visit's questionnaire by GET, shows one page per question in a
 * ViewPager and collects the chosen options into answerBean. That list is seeded from options the
 * server already marks selected and is then kept current through the onItemUpdate callbacks from
 * each QuestionView. Saving sends the answers as Base64-encoded JSON by POST. Pictures for the
 * question on the current page are picked from the album or taken with the camera, uploaded, and
 * deleted by re-uploading the remaining path list. Every server reply comes back through an
 * onEventMainThread handler that checks posterClass, and these handlers share visitDetail,
 * currentPage, pageControllers and pendingDeletePath.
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
import android.widget.Button;

import app.adapter.ViewPagerAdapter;
import common.http.api.config.ApiUrls;
import app.callback.SelectionListener;
import app.constants.CaptureConfig;
import app.json.core.JsonSerializer;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.bean.Result1;
import com.rennevan.visit.bean.Result4RegistrationAnswer;
import com.rennevan.visit.bean.ResultBean1;
import com.rennevan.visit.bean.ResultBean4RegistrationAnswer;
import com.rennevan.visit.eventbus.AddVisitDetailPicEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.ModifyQue4Event;
import com.rennevan.visit.eventbus.SelectPicEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.NewBaseRequestBean;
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
import com.rennevan.visit.widget.QuestionView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问卷题目4回答页面
 */
public class Ques4PreviewActivity extends BaseActivity implements SelectionListener,
        View.OnClickListener {
    private Button saveButton;
    private Button backButton;
    /**
     * Starts as an empty bean and is replaced when the detail reply arrives; the picture handlers
     * index its data by currentPage.
     */
    VisitDetailResponseBean visitDetail = new VisitDetailResponseBean();
    /**
     * Holds one view per question; submitAnswers compares its size with the number of answered
     * questions.
     */
    private ArrayList<View> pageViews;
    /**
     * Comes from the "oid" extra and is sent both in the detail query and with the submitted
     * answers.
     */
    private String visitId;
    /**
     * The page shown once questions load; the default 0 leaves the pager on the first page.
     */
    private int startIndex;
    private ViewPager viewPager;
    /**
     * Holds one Result1 per answered question, found by qusid; collectSelectedOptions seeds it and
     * onItemUpdate edits it.
     */
    private ResultBean1 answerBean = new ResultBean1();
    /**
     * Runs parallel to pageViews, so index i holds the controller for page i; used for bus
     * registration and for removing picture views.
     */
    List<QuestionView> pageControllers = new ArrayList<>();
    private CameraOptionsDialog photoDialog;
    /**
     * 待添加图片的问题
     */
    public int currentPage;
    /**保存拍的图片file*/
    File photoFile;
    /**照相图片的计数值*/
    private int photoCounter;
    /**
     * Set when a delete request goes out and read when the NewBaseResponseBean for the upload URL
     * comes back.
     */
    String pendingDeletePath;

    private void loadVisitDetail() {
        // The reply is expected back in onEventMainThread(VisitDetailResponseBean), which accepts
        // only replies posted for this activity.
        this.mHttpExecutor.executeGetRequest(ApiUrls.VISIT_DETAIL_URL + "?oid=" + this.visitId, VisitDetailResponseBean.class, this, null);
    }

    private void setupPages() {
        // Each question gets a QuestionView numbered from 1 with the total: the third of five gets
        // 3 and 5. This activity is its listener, so selections reach onItemUpdate.
        List<QusBean> pages = visitDetail.data;
        if (pages != null) {
            int total = pages.size();

            for (int count = 0; count < total; ++count) {
                QuestionView controller = new QuestionView(mContext, visitDetail.data.get
                        (count), count + 1, total, this);
                pageViews.add(controller.createView());
                pageControllers.add(controller);

                // Only the first controller is put on the bus at build time, matching the first
                // page shown.
                if (count == 0) { // only manage first element
                    EventBus.getDefault().register(controller);
                }
            }
        }

        // The adapter is set even when data is null, which leaves the pager empty.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // currentPage decides which question the album, camera, upload and delete paths
                // act on.
                currentPage = index;
                for (int count = 0; count < pageControllers.size(); ++count) {
                    QuestionView controller = pageControllers.get(count);
                    // greenrobot EventBus throws if a subscriber registers twice, so each
                    // controller is unregistered before any register call.
                    if (EventBus.getDefault().isRegistered(controller)) {
                        EventBus.getDefault().unregister(controller);
                    }
                    if (currentPage == index) {
                        EventBus.getDefault().register(controller);
                    }
                }
            }

            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });
    }

    private void openAlbum() {
        // Opens the system image picker with request code 101; onActivityResult handles the
        // result.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 101);
    }

    private void openCamera() {
        String sdcardState = Environment.getExternalStorageState();
        // With external storage unmounted it returns without launching anything, and photoFile
        // keeps its earlier value.
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dir = new File(CaptureConfig.captureDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = CaptureConfig.captureTempName + photoCounter++ + ".jpg";
        photoFile = new File(dir, filename);

        // The camera writes to this file, so case 102 in onActivityResult reads photoFile rather
        // than the returned intent.
        Uri image = Uri.fromFile(photoFile);
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        //下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image);
        startActivityForResult(intent, 102);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        saveButton = ((Button) this.findViewById(R.id.btn_next));
        saveButton.setText("保存");
        backButton = ((Button) this.findViewById(R.id.btn_previous));
        // While this button is GONE, the finish listener below cannot be clicked.
        backButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ques4PreviewActivity.this.submitAnswers();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ques4PreviewActivity.this.finish();

            }
        });
        this.title_right_tv.setVisibility(View.VISIBLE);
        // Shows "4/7" as this screen's place in the step sequence.
        this.title_right_tv.setText(4+"/"+7);

        viewPager = ((ViewPager) this.findViewById(R.id.visit_pages));

        pageViews = new ArrayList<View>();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Covers both request codes: a cancelled pick or capture does nothing.
        if (resultCode != RESULT_OK) {
            // 可能是点击了返回或者拍照后用户取消照片
            return;
        }

        try {
            // 等待200毫秒
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Both upload cases attach the picture to the question on the page showing now.
        QusBean questionBean = visitDetail.data.get(this.currentPage);

        switch (requestCode) {

            case 101: // 选择图片
                if (data == null) {
                    return;
                }
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    //从相册中选择照片
                    String filePath = ImageLoadUtils.getFilePathFromUri(imageUri, getApplicationContext());
                    // When the Uri cannot be turned into a path, nothing is uploaded.
                    if (!TextUtils.isEmpty(filePath)) {
                        ImageLoadUtils.loadThumbnail(filePath);

                        VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
                        requestBean.qusid = questionBean.id;
                        JsonSerializer serializer = new JsonSerializer();
                        VisitDetailUploadJson visitDetailUploadJson = new VisitDetailUploadJson();
                        // The request carries the question's current image list as JSON along with
                        // the new file.
                        visitDetailUploadJson.realpath = questionBean.imgs;
                        requestBean.orealpaths = serializer.toJson(visitDetailUploadJson);

                        ConfigOption configOption = new ConfigOption();
                        // The question id travels in configOption so the upload reply can tag the
                        // added picture with it.
                        configOption.id = requestBean.qusid; // record the question id
                        this.mHttpExecutor
                                .executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, new File(filePath),
                                        VisitDetailUploadResponseBean.class, this, configOption);
                    }

                }

                break;
            case 102: // 拍摄照片
                // Uses the file that openCamera gave the camera as its output.
                ImageLoadUtils.loadThumbnail(photoFile.getPath());
                String filePath = photoFile.getPath();

                VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
                requestBean.qusid = questionBean.id;
                JsonSerializer serializer = new JsonSerializer();
                VisitDetailUploadJson visitDetailUploadJson = new VisitDetailUploadJson();
                visitDetailUploadJson.realpath = questionBean.imgs;
                requestBean.orealpaths = serializer.toJson(visitDetailUploadJson);

                ConfigOption configOption = new ConfigOption();
                configOption.id = requestBean.qusid; // record the question id
                this.mHttpExecutor
                        .executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, requestBean, new File(filePath),
                                VisitDetailUploadResponseBean.class, this, configOption);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ablum:
                photoDialog.dismiss();
                openAlbum(); // 打开相册
                break;
            case R.id.tv_camera:
                photoDialog.dismiss();
                openCamera(); // 打开相机
                break;
            case R.id.tv_cancel:
                photoDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_ques4, "身体情况");
        setSwipeBackEnable(false);
        Intent data = this.getIntent();
        String doctorId = data.getStringExtra("docuid");
        visitId = data.getStringExtra("oid");
        // Missing "index" gives 0, so no jump after loading.
        startIndex = data.getIntExtra("index", 0);
        // The views must exist before the request whose reply builds the pages.
        initViews();
        loadVisitDetail();
    }

    @Override
    protected void onDestroy() {
        // Takes off the bus any controllers still registered before the activity is torn down.
        for (int count = 0; count < pageControllers.size(); ++count) {
            QuestionView controller = pageControllers.get(count);
            if (EventBus.getDefault().isRegistered(controller)) {
                EventBus.getDefault().unregister(controller);
            }
        }
        super.onDestroy();
    }

    public void onEventMainThread(RegistrationAnswerResponseBean event) {
        // Acts only on a successful reply (status 0) to the answer POST from this activity; it
        // then closes the page and posts ModifyQue4Event.
        if (event != null) {
            if (event.requestParams.posterClass != Ques4PreviewActivity.class)
                return;

            if (event.status != 0) return;

            if (!ApiUrls.REGISTRATION_ANSWER_URL.equals(event.requestParams.url))
                return;

            // Close this page
            finish();
            ModifyQue4Event eventRefresh = new ModifyQue4Event();
            EventBus.getDefault().post(eventRefresh);
        }
    }

    private void submitAnswers() {
        // Each answered question has one entry, so with 5 pages and 4 entries the user gets a
        // toast and nothing is sent.
        if (answerBean.result.size() < pageViews.size()) {
            ToastUtils.showToast(getApplicationContext(), "请回答完所有问题");
            return;
        }
        ResultBean4RegistrationAnswer answerBeanRegistered = new ResultBean4RegistrationAnswer();
        // Only qusid and optid are sent; the question and option text stay local.
        for (int i = 0; i < answerBean.result.size(); i++) {
            Result4RegistrationAnswer result = new Result4RegistrationAnswer();
            result.qusid = answerBean.result.get(i).qusid;
            result.optid = answerBean.result.get(i).optid;
            answerBeanRegistered.result.add(result);
        }
        JsonSerializer serializer = new JsonSerializer();
        String json = serializer.toJson(answerBeanRegistered);
        // Flag 0 is Base64.DEFAULT, which wraps lines at 76 characters; getBytes uses the platform
        // charset, UTF-8 on Android.
        String base64 = Base64.encodeToString(json.getBytes(), 0);

        Ques4RequestBean requestBean = new Ques4RequestBean();
        requestBean.answer = base64;
        requestBean.oid = visitId;
        this.mHttpExecutor.executePostRequest(ApiUrls.REGISTRATION_ANSWER_URL, requestBean, RegistrationAnswerResponseBean
                .class, this, null);
    }

    public void onEventMainThread(VisitDetailResponseBean event) {
        // Replaces visitDetail, builds the pages and then seeds the answers from options already
        // selected.
        if (event != null) {
            if (event.requestParams.posterClass != Ques4PreviewActivity.class)
                return;
            VisitDetailResponseBean result = (VisitDetailResponseBean) event;

            visitDetail = result;
            setupPages();
            collectSelectedOptions(result);
        }
    }

    /**
     * Does a linear search by question id and returns -1 when that question has no answer yet.
     */
    private int findResultIndex(int qusid) {
        int total = answerBean.result.size();
        for (int i = 0; i < total; i++) {
            if (answerBean.result.get(i).qusid == qusid) {
                return i;
            }
        }
        return -1;
    }

    public void onEventMainThread(LoginResponseBean event) {
        // A successful LoginResponseBean posted for this activity shows a toast and closes the
        // page.
        if (event != null) {
            if (event.requestParams.posterClass == Ques4PreviewActivity.class) {
                if (event.status == 0) {
                    ToastUtils.showToast(this, "保存成功");
                    finish();
                }
            }
        }
    }

    public void onEventMainThread(SelectPicEvent event) {
        // On the first event the dialog is only created and its listeners set; later events show
        // it.
        if (photoDialog == null) {
            photoDialog = new CameraOptionsDialog(this);
            photoDialog.setButtonListeners("", this);
        } else {
            photoDialog.show();
        }
    }

    /**
     * Only types 0 and 1 with at least one option marked 1 are added. For options marked [0,1,1],
     * the entry gets the ids and text of the second and third options.
     */
    private void collectSelectedOptions(VisitDetailResponseBean result) {
        int total = result.data.size();
        int type;
        for (int i = 0; i < total; i++) {
            type = result.data.get(i).qustype;
            if (type == 0 || type == 1) {
                if (hasSelectedOption(result.data.get(i).options)) {
                    int subtotal = result.data.get(i).options.size();
                    Result1 resultItem = new Result1();
                    resultItem.qusid = result.data.get(i).id;
                    resultItem.quscont = result.data.get(i).quscont;
                    for (int j = 0; j < subtotal; j++) {
                        if (result.data.get(i).options.get(j).selected == 1) {
                            resultItem.optid.add(result.data.get(i).options.get(j).id);
                            resultItem.optcontent.add(result.data.get(i).options.get(j).content);
                        }
                    }
                    answerBean.result.add(resultItem);
                }
            }
        }
        // The jump happens here because pages exist only after setupPages has run.
        if (startIndex > 0) {
            viewPager.setCurrentItem(startIndex);
        }

    }

    public void onEventMainThread(VisitDetailUploadResponseBean event){
        if (event != null) {
            if (event.requestParams.posterClass != Ques4PreviewActivity.class)
                return;
            VisitDetailUploadResponseBean result = (VisitDetailUploadResponseBean) event;

            // A failed upload shows the server's statusText.
            if (result.status != 0) {
                ToastUtils.showToast(this, result.statusText);
                return;
            } else {
                // Only the first returned path is announced in AddVisitDetailPicEvent; qusid is
                // set only when configOption came back.
                if (!result.data.imgs.isEmpty()) {
                    AddVisitDetailPicEvent visitDetailPicEvent = new AddVisitDetailPicEvent();
                    ConfigOption configOption = result.requestParams.configOption;
                    if (configOption != null) {
                        visitDetailPicEvent.qusid = configOption.id;
                    }
                    visitDetailPicEvent.realpath = result.data.imgs.get(0);
                    EventBus.getDefault().post(visitDetailPicEvent);


                    // The path is recorded on the question showing when the reply arrives, and the
                    // contains check keeps repeated replies from adding it twice.
                    QusBean questionBean = visitDetail.data.get(this.currentPage);
                    if (!questionBean.imgs.contains(visitDetailPicEvent.realpath))
                        questionBean.imgs.add(visitDetailPicEvent.realpath);
                }
            }
        }
    }

    private boolean hasSelectedOption(List<QusBean.Options> options) {
        // Returns true at the first option marked 1; an empty list gives false.
        for (QusBean.Options option: options) {
            if (option.selected == 1) return true;
        }
        return false;
    }

    public void onEventMainThread(DeletePicEvent event) {
        QusBean questionBean = visitDetail.data.get(this.currentPage);
        List<String> pathURLS = new ArrayList<String>();
        // Drops every entry equal to the deleted path, so the list sent is what remains.
        for (String url : questionBean.imgs) {
            if (url.equals(event.realPath)) continue;
            pathURLS.add(url);
        }

        VisitPicUploadRequestBean requestBean = new VisitPicUploadRequestBean();
        requestBean.qusid = questionBean.id;
        JsonSerializer serializer = new JsonSerializer();
        VisitDetailUploadJson visitDetailUploadJson = new VisitDetailUploadJson();
        visitDetailUploadJson.realpath = pathURLS;
        requestBean.orealpaths = serializer.toJson(visitDetailUploadJson);

        // An upload with no file sends only the remaining path list; its reply arrives as
        // NewBaseResponseBean.
        this.mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, (NewBaseRequestBean) requestBean, (File) null,
                NewBaseResponseBean.class, this, (ConfigOption) null);
        // Remembered so the reply handler knows which picture view to remove.
        pendingDeletePath = event.realPath;
    }

    @Override
    public void onTimeUpdate(int type, int qusid, long time) {

    }

    @Override
    public void onTimeRangeUpdate(int type, int qusid, long from, long end) {

    }

    /**
     * optionId is boxed so that equals compares it with the list's Integer values; the result is
     * -1 when the id is absent.
     */
    private int indexOfOption(List<Integer> options, int optionId) {
        int total = options.size();
        for (int i = 0; i < total; i++) {
            if (Integer.valueOf(optionId).equals(options.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemUpdate(int type, int qusid, QuestionView.OptionTag tag, boolean selected) {
        int resultIndex;
        int optIndex;
        // Type 0 creates the entry or overwrites slot 0, so a single choice keeps one option. Type
        // 1 adds options on select; on deselect it removes one, or removes the whole entry when it
        // is the last option, which lowers the answered count that submitAnswers checks. Other
        // types are ignored.
        switch (type) {
            case 0: // 单选
                resultIndex = findResultIndex(qusid);
                if (resultIndex == -1) {
                    Result1 resultItem = new Result1();
                    resultItem.qusid = qusid;
                    resultItem.optid.add(tag.optionId);
                    resultItem.optcontent.add(tag.content);
                    resultItem.quscont = tag.questionContent;
                    answerBean.result.add(resultItem);
                } else {
                    answerBean.result.get(resultIndex).optid.set(0, tag.optionId);
                    answerBean.result.get(resultIndex).optcontent.set(0, tag.content);
                }
                break;
            case 1: // 多选
                resultIndex = findResultIndex(qusid);
                if (selected) {
                    if (resultIndex == -1) {
                        Result1 resultItem = new Result1();
                        resultItem.qusid = qusid;
                        resultItem.optid.add(tag.optionId);
                        resultItem.optcontent.add(tag.content);
                        resultItem.quscont = tag.questionContent;
                        answerBean.result.add(resultItem);
                    } else {
                        optIndex = indexOfOption(answerBean.result.get(resultIndex).optid, tag.optionId);
                        // An option already present is written back in place, so a repeated select
                        // adds no duplicate.
                        if (optIndex == -1) {
                            answerBean.result.get(resultIndex).optid.add(tag.optionId);
                            answerBean.result.get(resultIndex).optcontent.add(tag.content);
                        } else {
                            answerBean.result.get(resultIndex).optid.set(optIndex, tag.optionId);
                            answerBean.result.get(resultIndex).optcontent.set(optIndex, tag.content);
                        }
                    }
                } else {
                    if (resultIndex == -1) return;
                    optIndex = indexOfOption(answerBean.result.get(resultIndex).optid, tag.optionId);
                    if (optIndex == -1) return;
                    if (answerBean.result.get(resultIndex).optid.size() <= 1) {
                        answerBean.result.remove(resultIndex);
                    } else {
                        answerBean.result.get(resultIndex).optid.remove(optIndex);
                        answerBean.result.get(resultIndex).optcontent.remove(optIndex);
                    }
                }
                break;
        }
    }

    public void onEventMainThread(NewBaseResponseBean event) {
        if (event != null) {
            // Handles only replies to this activity's picture upload URL; on success it removes
            // the view for pendingDeletePath from the current page's controller.
            if (event.requestParams.posterClass == Ques4PreviewActivity.class) {
                if (event.requestParams.url.equals(ApiUrls.VISIT_PIC_UPLOAD_URL)) {
                    if (event.status != 0) {
                        ToastUtils.showToast(this, event.statusText);
                    } else {
                        DeletePicEvent deletePicEvent = new DeletePicEvent();
                        deletePicEvent.realPath = pendingDeletePath;
                        pageControllers.get(currentPage).removePicView(deletePicEvent);
                    }
                }
            }
        }
    }
}
