/*
 * Edits the prescription ("药方") for one record and uploads it together with attached pictures.
 * Typing in the name box starts a search, and the event-bus handler loads the results into a
 * drop-down list. Picking a result sets selectedYf, and the add button turns it plus a dose into
 * an entry of selectedYfs, shown as labels. Pictures come in two sets: server ids passed in as
 * realpaths, shown as remote tiles, and local files from the gallery or camera, kept in
 * localPicPaths. Each grid tile's tag links it to its entry, so delete events can remove both.
 * Saving sends the entries and the remaining server ids as Base64 JSON along with the local files;
 * a successful reply copies selectedYfs into the application's pendingSubmits, which onCreate
 * reads back next time.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.SearchYfAdapter;
import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import app.json.core.JsonSerializer;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.DeleteYfEvent;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.YfSubmitBean;
import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;
import com.rennevan.visit.http.requestBean.YfSubmitRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.NewYfSearchResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YfEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int PHOTO_REQUEST_GALLERY = 101;
    private static final int PHOTO_REQUEST_CAMERA = 102;

    /**
     * Paths of pictures picked or shot on this screen; each becomes a File in the upload and is
     * removed when a DeleteLocalFileEvent names it.
     */
    private List<String> localPicPaths = new ArrayList<String>();
    /**
     * Server-side picture ids received through the "realpaths" extra; remote tiles are tagged with
     * them, and the ones still present are sent back as erealpaths on save.
     */
    private List<String> realPaths = new ArrayList<String>();
    // 拍照临时文件
    File cameraFile;
    /**
     * Path of the latest local picture; addImageView tags the new tile with it, so it must be set
     * before that call.
     */
    String currentPicPath;

    ImageView addUploadImageView;
    private CameraOptionsDialog photoPickDialog;
    private GridLayout gridLayout;
    private ListView searchListView;
    private SearchYfAdapter searchAdapter;
    EditText contentEditText;
    private EditText gramEditText;
    private Button submitButton;
    private Button sfButton;
    /**
     * Set just before a picked search result is written into contentEditText, so the watcher skips
     * that one change instead of starting a new search; the watcher clears it again.
     */
    private boolean skipTextWatch = false;
    /**
     * Appended to the capture file name so each photo in this session gets its own file, e.g. the
     * temp name followed by 0.jpg, then 1.jpg.
     */
    private int photoCounter = 0;
    /**
     * Entries built by the add button or copied from pendingSubmits; saving serialises this whole
     * list.
     */
    public List<YfSubmitInternalBean> selectedYfs = new ArrayList<YfSubmitInternalBean>();

    private List<NewYfSearchResponseBean.NewYfSearchInternalResponseBean> searchResults = new ArrayList<NewYfSearchResponseBean.NewYfSearchInternalResponseBean>();
    /**
     * Search result chosen from the drop-down; it stays null until a pick, is reset by clearInput,
     * and is checked first by the add button.
     */
    private NewYfSearchResponseBean.NewYfSearchInternalResponseBean selectedYf;
    private LabelsView yfDescLabels;
    private int mdetailId;

    private int imagePadding;
    private LinearLayout cardContainer;
    private int containerPadding;
    /**
     * Edge length of a grid tile in pixels, computed once in onCreate and reused by addImageView.
     */
    private int imageSize;
    private boolean fromPatient;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled pick or capture leaves nothing to add.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
        // 选择图片
            case PHOTO_REQUEST_GALLERY: {
                if (data == null) {
                    return;
                }
                // The gallery's content Uri is resolved to a file path; only a non-empty path is
                // recorded in localPicPaths and thumbnailed.
                Uri uri = data.getData();
                if (uri != null) {
                    String path = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(path)) {
                        currentPicPath = path;
                        localPicPaths.add(currentPicPath);
                        bitmap = ImageLoadUtils.loadThumbnail(path);
                    }
                    addImageView(bitmap);
                }

                break;
            }
            case PHOTO_REQUEST_CAMERA: {
                // The camera wrote to cameraFile, which openCamera set, so that file is the
                // picture; the intent data is not read.
                currentPicPath = cameraFile.getPath();
                localPicPaths.add(currentPicPath);
                addImageView(ImageLoadUtils.loadThumbnail(cameraFile.getPath()));
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 取消
            case R.id.tv_cancel: {
                photoPickDialog.dismiss();
                break;
            }
            // 相册
            case R.id.tv_ablum: {
                photoPickDialog.dismiss();
                openGallery();
                break;
            }
            // 相机
            case R.id.tv_camera: {
                photoPickDialog.dismiss();
                openCamera();
                break;
            }
            case R.id.sf_bt: {
                startActivity(new Intent(this, SfActivity.class));
                break;
            }
            case R.id.submit_bt: {
                // A dose needs a chosen search result; typing a name without picking it from the
                // list leaves selectedYf null.
                if (selectedYf == null) {
                    ToastUtils.showToast(this, "请输入药材名称");
                    return;
                }
                String gram = gramEditText.getText().toString().trim();
                if (TextUtils.isEmpty(gram)) {
                    ToastUtils.showToast(this, "请输入剂量");
                    return;
                }
                // Text that cannot be read as a number comes back as -1 and is rejected here.
                int gramInt = CommonUtils.toIntOrMinusOne(gram);
                if (gramInt == -1) {
                    ToastUtils.showToast(this, "请输入数字");
                    return;
                }
                // Copies the chosen result's id, key, name and unit, plus the dose, into a new
                // entry. The labels are then rebuilt from the whole list rather than appended, and
                // the inputs are reset for the next herb.
                YfSubmitInternalBean newYf = new YfSubmitInternalBean();
                newYf.yfgram = gramInt;
                newYf.yfid = selectedYf.id;
                newYf.yfkey = selectedYf.szm;
                newYf.yfname = selectedYf.hanzi;
                newYf.yfunit = selectedYf.unit;
                selectedYfs.add(newYf);
                yfDescLabels.removeAllViews();
                yfDescLabels.addDrugLabels(selectedYfs, true);
                clearInput();
                break;
            }
            case R.id.title_right_tv_base: {
                // Save action: every local picture path becomes a File for the upload, while
                // server pictures travel only as ids inside the JSON.
                List<File> uploadFiles = new ArrayList<File>();
                if (!localPicPaths.isEmpty()) {
                    for (String path : localPicPaths) {
                        File file = new File(path);
                        uploadFiles.add(file);
                    }
                }
                YfSubmitBean submitBean = new YfSubmitBean();
                submitBean.yfs = selectedYfs;
                submitBean.erealpaths = realPaths;
                String json = new JsonSerializer().toJson(submitBean);
                YfSubmitRequestBean requestBean = new YfSubmitRequestBean();
                // Base64.DEFAULT wraps its output with a line break every 76 characters, so a long
                // list is encoded across several lines.
                requestBean.yf = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
                requestBean.mdetailid = mdetailId;
                // The reply arrives through onEventMainThread(NewBaseResponseBean), which matches
                // it by this class and the submit URL.
                mHttpExecutor.executeUploadRequest(ApiUrls.YF_SUBMIT_URL, requestBean, uploadFiles, NewBaseResponseBean.class,
                        YfEditActivity.this, null);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yf_edit, "药方");
        // Extras: mdetailid names the record being edited (0 when absent), realpaths lists its
        // pictures already on the server, and from_patient switches to a view without input,
        // upload or save.
        mdetailId = getIntent().getIntExtra("mdetailid", 0);
        realPaths = getIntent().getStringArrayListExtra("realpaths");
        fromPatient = getIntent().getBooleanExtra("from_patient", false);
        if (fromPatient) {
            findViewById(R.id.yf_input_container).setVisibility(View.GONE);
        }
        contentEditText = (EditText) findViewById(R.id.content_et);
        gramEditText = (EditText) findViewById(R.id.gram_et);

        submitButton = (Button) findViewById(R.id.submit_bt);
        submitButton.setOnClickListener(this);
        sfButton = (Button) findViewById(R.id.sf_bt);
        sfButton.setOnClickListener(this);
        yfDescLabels = (LabelsView) findViewById(R.id.yf_desc_tv);

        // Entries stored by an earlier successful save are shown again, so editing continues from
        // that list.
        selectedYfs.addAll(((VisitApp) getApplication()).pendingSubmits);
        if (!selectedYfs.isEmpty()) {
            yfDescLabels.addDrugLabels(selectedYfs, true);
        }

        if (!fromPatient) {
            title_right_tv.setText("保存");
            title_right_tv.setOnClickListener(this);
        }
        addUploadImageView = (ImageView) findViewById(R.id.she_add_upload_iv);
        if (fromPatient) {
            addUploadImageView.setVisibility(View.GONE);
        }

        // The picker dialog is built on the first tap and shown on later taps; its cancel, album
        // and camera buttons are routed to this activity's onClick.
        addUploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPickDialog == null) {
                    photoPickDialog = new CameraOptionsDialog(YfEditActivity.this);
                    photoPickDialog.setButtonListeners("", YfEditActivity.this);
                } else {
                    photoPickDialog.show();
                }
            }
        });
        cardContainer = (LinearLayout) findViewById(R.id.cardContainer);

        // 自动计算适当方块大小
        gridLayout = (GridLayout) findViewById(R.id.grid_layout);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        gridLayout.removeAllViews();
        containerPadding = DensityUtil.dip2px(this, 20);
        cardContainer.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
        gridLayout.setDefaultGap(containerPadding);
        imagePadding = DensityUtil.dip2px(this, 5);

        // Splits the screen width into equal columns with a gap beside every column: e.g. 1080 px
        // wide, 60 px padding and 4 columns give (1080 - 60*5) / 4 = 195 px.
        imageSize = (screenWidth - (containerPadding) * (gridLayout.getColumnCount() + 1)) / gridLayout.getColumnCount();

        // Each remote tile is tagged with its server id, which a DeletePicEvent later matches, and
        // loads a 200x200 rendition from the image URL.
        for (final String path : realPaths) {
            ImageView addImageView = new ImageView(this);
            addImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addImageView.setPadding(imagePadding, 0, imagePadding, 0);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.width = imageSize;
            // The height is the width minus both side paddings, so the drawn area is square: 195
            // px wide with 15 px padding draws 165 by 165.
            param.height = imageSize - imagePadding * 2;
            addImageView.setLayoutParams(param);
            addImageView.setTag(path);
            String url = ApiUrls.IMAGE_URL;
            url = url + "?id=" + path + "&s=0&w=200&h=200";
            mFinalBitmap.display(addImageView, url);
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the remote picture in the gesture viewer with deletion enabled.
                    Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                    intent.putExtra("picUrl", path);
                    intent.putExtra("needdelete", true);
                    mContext.startActivity(intent);
                }
            });
            gridLayout.addView(addImageView);
        }

        searchListView = (ListView) findViewById(R.id.search_listview);
        if (searchAdapter == null) {
            searchAdapter = new SearchYfAdapter(this, searchResults);
            searchListView.setAdapter(searchAdapter);
        }
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swallows the single change caused by choosing a search result, so picking an
                // entry does not search for its own name.
                if (skipTextWatch) {
                    skipTextWatch = false;
                    return;
                }
                String key = s.toString().trim();
                // Each change calls cancelAllRequest and clears the old results before asking
                // again, so only results for the latest key are added; an empty key, e.g. after
                // clearInput, just empties the list.
                mHttpExecutor.cancelAllRequest();
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(key)) {
                    ConfigOption param = new ConfigOption();
                    // Error tips are turned off for these as-you-type searches.
                    param.showErrorTip = false;
                    mHttpExecutor.executeGetRequest(ApiUrls.YF_SEARCH_URL + "?skey=" + key,
                            NewYfSearchResponseBean.class, YfEditActivity.this, param);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                skipTextWatch = true;
                // The position indexes searchResults directly because this list has no header.
                NewYfSearchResponseBean.NewYfSearchInternalResponseBean yfResponseBean = searchResults.get(position);
                contentEditText.setText(yfResponseBean.hanzi);
                selectedYf = yfResponseBean;
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                searchListView.setVisibility(View.GONE);
            }
        });

    }

    public void onEventMainThread(final NewYfSearchResponseBean responseBean) {
        // Only search replies posted for this screen count. Results are appended to the list the
        // watcher cleared, an empty reply hides the drop-down, and a non-zero status leaves the
        // list as it is.
        if (responseBean != null && responseBean.requestParams.posterClass == YfEditActivity.class) {
            if (responseBean.status == 0) {
                if (responseBean.data.isEmpty()) {
                    searchListView.setVisibility(View.GONE);
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    searchResults.addAll(responseBean.data);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 从相册图片
     */
    private void openGallery() {
        // ACTION_PICK with an image type opens a picker, and onActivityResult resolves the Uri it
        // returns to a path; the size extras go along with the request.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        // 需要获得照片的路径
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍摄图片
     */
    private void openCamera() {
        // Without mounted external storage, nothing happens and no capture starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(CaptureConfig.captureDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";
            // The camera app writes the full picture to this file Uri, given as EXTRA_OUTPUT;
            // onActivityResult reads it back through cameraFile.
            cameraFile = new File(dir, fileName);
            Uri uri = Uri.fromFile(cameraFile);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        }
    }

    private void clearInput() {
        // Clearing contentEditText also runs the watcher with an empty key, which empties the
        // search list without sending a request.
        selectedYf = null;
        gramEditText.setText("");
        contentEditText.setText("");
    }

    /**
     * Builds a local tile sized like the remote ones and tagged with currentPicPath; the click
     * handler reads the tag back from the view, so each tile opens its own file.
     */
    private void addImageView(Bitmap bitmap) {
        ImageView addImageView = new ImageView(this);
        addImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addImageView.setPadding(imagePadding, 0, imagePadding, 0);
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.width = imageSize;
        param.height = imageSize - imagePadding * 2;
        addImageView.setLayoutParams(param);
        addImageView.setImageBitmap(bitmap);
        addImageView.setTag(currentPicPath);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YfEditActivity.this, ImageViewLocalGestureUI.class);
                intent.putExtra("filepath", (String) v.getTag());
                intent.putExtra("needdelete", true);
                startActivity(intent);
            }
        });
        gridLayout.addView(addImageView);
    }

    public void onEventMainThread(DeleteLocalFileEvent event) {
        // Removes the first tile whose tag equals the path, and the same path from localPicPaths;
        // remote tiles do not match because they carry server ids.
        if (TextUtils.isEmpty(event.filePath)) {
            return;
        }
        for (int i = 0; i < gridLayout.getChildCount(); ++i) {
            View childView = gridLayout.getChildAt(i);
            if (event.filePath.equals(childView.getTag())) {
                gridLayout.removeView(childView);
                localPicPaths.remove(event.filePath);
                break;
            }
        }
    }

    public void onEventMainThread(DeletePicEvent event) {
        // Like the local case, but matches server ids and drops the id from realPaths so it is not
        // sent on save.
        if (TextUtils.isEmpty(event.realPath)) {
            return;
        }
        for (int i = 0; i < gridLayout.getChildCount(); ++i) {
            View childView = gridLayout.getChildAt(i);
            if (event.realPath.equals(childView.getTag())) {
                gridLayout.removeView(childView);
                realPaths.remove(event.realPath);
                break;
            }
        }
    }

    public void onEventMainThread(NewBaseResponseBean newBaseBean) {
        // NewBaseResponseBean can answer other requests too, so only the submit reply posted for
        // this screen is handled.
        if (newBaseBean == null || newBaseBean.requestParams.posterClass != YfEditActivity.class
                || !newBaseBean.requestParams.url.equals(ApiUrls.YF_SUBMIT_URL)) {
            return;
        }
        // On success the saved list replaces pendingSubmits, a RefreshCaseEvent is posted on the
        // default bus, and the screen closes; any other status leaves it open.
        if (newBaseBean.status == 0) {
            ((VisitApp) getApplication()).pendingSubmits.clear();
            ((VisitApp) getApplication()).pendingSubmits.addAll(selectedYfs);
            EventBus.getDefault().post(new RefreshCaseEvent());
            finish();
        }
    }

    public void onEventMainThread(DeleteYfEvent event) {
        // 不允许遍历的同时直接移除，通过迭代器移除
        Iterator<YfSubmitInternalBean> iterator = selectedYfs.iterator();
        while (iterator.hasNext()) {
            YfSubmitInternalBean old = iterator.next();
            // Removes every entry with the same dose and key, not only the first.
            if (old.yfgram == event.data.yfgram && old.yfkey.equals(event.data.yfkey)) {
                iterator.remove();
            }
        }
    }
}
