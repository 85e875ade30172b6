/*
 * Runs step five of a seven-step questionnaire, where the user collects photos into a top grid,
 * shown above a bottom grid of four fixed reference images. On creation it requests the images
 * already saved for the order, and the response fills the top grid and remotePaths. New photos
 * come from the gallery (request 103) or the camera (request 104) and are recorded in localPaths.
 * Delete events remove a view by its tag and drop the matching path from the same list. The next
 * button uploads the local files plus a Base64 JSON list of the remaining remote paths, and only a
 * successful save response opens Ques6Activity.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import com.google.gson.Gson;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.requestBean.Ques5SaveRequestBean;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Ques5Activity extends QuesBaseActivity implements View.OnClickListener {

    /**
     * Tapping this button opens the picker dialog; it is the first child of the top grid because
     * the grid is emptied just before it is added.
     */
    ImageView addButton;
    private String docUid;
    private int itemPaddingPx;
    private int gapPx;
    private Button nextButton;
    private Button previousButton;
    private GridLayout topGridLayout;
    private GridLayout bottomGridLayout;

    /**
     * Set by openCamera before the capture intent is started and read back in onActivityResult for
     * request 104, so the two calls must happen in that order.
     */
    File cameraFile;
    private CameraOptionsDialog photoPicker;
    /**
     * Makes each capture in this activity instance get its own file name; it starts at zero again
     * in a new instance.
     */
    private int photoCounter;
    /**
     * Must be set before addLocalImageView runs, because that method tags the new view with this
     * value.
     */
    String currentImagePath;
    private int itemSizePx;
    /**
     * Local file paths, sent as upload files on submit and matched against view tags by
     * DeleteLocalFileEvent.
     */
    private List<String> localPaths = new ArrayList<String>();
    /**
     * Server realpath values, filled from the image-list response and matched against view tags by
     * DeletePicEvent.
     */
    private List<String> remotePaths = new ArrayList<String>();
    private LinearLayout bottomCardContainer;
    private LinearLayout topCardContainer;
    /**
     * Filled in onCreate before initViews, whose loop builds one bottom-grid view per entry.
     */
    private List<String> presetImageIds = new ArrayList<String>();

    private void initViews() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        topCardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
        topGridLayout = (GridLayout) findViewById(R.id.grid_layout1);
        gapPx = DensityUtil.dip2px(this, 20.0F);
        itemPaddingPx = DensityUtil.dip2px(this, 5.0F);
        // Splits the screen width into equal columns with a gap on both sides of every column; for
        // example, width 1080 with gapPx 60 and 3 columns gives (1080 - 60 * 4) / 3 = 280.
        itemSizePx = (widthPixels - gapPx * (topGridLayout.getColumnCount() + 1)) / topGridLayout.getColumnCount();
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = itemSizePx;
        // Height drops by twice the horizontal padding, so the content area stays square: 280 - 2
        // * 15 = 250 wide and 250 high.
        layoutParams.height = itemSizePx - itemPaddingPx * 2;
        // Clears any children from the layout file so that the add button becomes the first child.
        topGridLayout.removeAllViews();

        topCardContainer.setPadding(gapPx, gapPx, gapPx, gapPx);
        topGridLayout.setDefaultGap(gapPx);
        addButton = new ImageView(this);
        addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addButton.setPadding(itemPaddingPx, 0, itemPaddingPx, 0);
        addButton.setLayoutParams(layoutParams);
        addButton.setImageResource(R.drawable.add_white);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the picker only once and routes its button clicks to this activity's
                // onClick, which dispatches on the album, camera and cancel ids.
                if (photoPicker == null) {
                    photoPicker = new CameraOptionsDialog(Ques5Activity.this);
                    photoPicker.setButtonListeners("", Ques5Activity.this);
                } else {
                    photoPicker.show();
                }
            }
        });
        topGridLayout.addView(addButton);

        nextButton = (Button) findViewById(R.id.btn_next);
        previousButton = (Button) findViewById(R.id.btn_previous);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moving to the next step happens only after the server confirms the save, in the
                // NewBaseResponseBean handler.
                submitImages();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this step without saving anything.
                finish();
            }
        });

        title_right_tv.setVisibility(View.VISIBLE);
        // Shows this screen's place in the seven-step flow.
        title_right_tv.setText("5/7");


        bottomCardContainer = (LinearLayout) findViewById(R.id.cardContainer2);
        bottomGridLayout = (GridLayout) findViewById(R.id.grid_layout2);
        int gapSmall = DensityUtil.dip2px(this, 1.0F);
        bottomCardContainer.setPadding(gapSmall, gapSmall, gapSmall, gapSmall);
        bottomGridLayout.setDefaultGap(gapSmall);
        // Same column formula as the top grid, but with a 1 dp gap, so the bottom grid is denser.
        int itemSizePxSmall = (widthPixels - gapSmall * (bottomGridLayout.getColumnCount() + 1)) / bottomGridLayout.getColumnCount();

        FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
        for (final String imageId : presetImageIds) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setPadding(itemPaddingPx, 0, itemPaddingPx, 0);
            GridLayout.LayoutParams layoutParamsSmall = new GridLayout.LayoutParams();
            layoutParamsSmall.width = itemSizePxSmall;
            layoutParamsSmall.height = itemSizePxSmall - itemPaddingPx * 2;
            img.setLayoutParams(layoutParamsSmall);
            // The tag is the preset id; the delete handlers search only the top grid, so these
            // views are never removed.
            img.setTag(imageId);
            // Builds the thumbnail URL from the id plus fixed size parameters of 150 by 150.
            bitmapUtils.display(img, ApiUrls.IMAGE_URL + "?id=" + imageId + "&s=0&w=150&h=150");
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                    intent.putExtra("picUrl", imageId);
                    intent.putExtra("needdelete", true);
                    mContext.startActivity(intent);
                }
            });

            bottomGridLayout.addView(img);


        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here, leaving both path lists and the grid unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            // 相册
            case 103:
                // Request 103 comes from openGallery, and its result carries the picked image as a
                // content URI.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                Bitmap bitmap = null;
                if (uri != null) {
                    String filePath = ImageLoadUtils.getFilePathFromUri(
                            uri, getApplicationContext());
                    // Only a resolved, non-empty path is recorded in localPaths and becomes the
                    // new view's tag.
                    if (!TextUtils.isEmpty(filePath)) {
                        bitmap = ImageLoadUtils.loadThumbnail(filePath);
                        currentImagePath = filePath;
                        localPaths.add(currentImagePath);
                    }
                    addLocalImageView(bitmap);

                }

                break;
            // 拍照
            case 104:
                // The camera wrote to cameraFile through EXTRA_OUTPUT, so the result Intent is not
                // read here.
                currentImagePath = cameraFile.getPath();
                localPaths.add(currentImagePath);
                bitmap = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
                addLocalImageView(bitmap);


                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ablum:
                photoPicker.dismiss();
                openGallery(photoPicker.getPhotoPath());
                break;
            case R.id.tv_camera:
                photoPicker.dismiss();
                openCamera(photoPicker.getPhotoPath());
                break;
            case R.id.tv_cancel:
                photoPicker.dismiss();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques5, "舌照");
        // Kept only so it can be forwarded to Ques6Activity after a successful save.
        docUid = getIntent().getStringExtra("docuid");
        presetImageIds.add("129860a7a866c21c75f94e61a5829800");
        presetImageIds.add("c888dc68ec309da6f944d2214ea26c6b");
        presetImageIds.add("05fd480d40b1490681f88f9af1dfaf2a");
        presetImageIds.add("ac324470ceca0853aad49f3f5ba0e6b4");
        initViews();
        // Requests the images already stored for orderId; the reply arrives in
        // onEventMainThread(SheImgGetListResponseBean).
        showSaveConfirmDialog();


    }

    public void onEventMainThread(SheImgGetListResponseBean responseBean) {
        // Every subscriber receives every posted response, so posterClass is checked to skip
        // replies to requests made by other screens.
        if (responseBean != null && responseBean.requestParams.posterClass == Ques5Activity.class) {
            if (responseBean.status != 0) {
                ToastUtils.showToast(Ques5Activity.this, responseBean.statusText);
                return;
            }
            // An empty list leaves the top grid and remotePaths as they were.
            if (responseBean.data.isEmpty()) {
                return;
            }
            FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
            // Cleared before refilling so that a repeated response does not add each path twice.
            remotePaths.clear();
            for (final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : responseBean.data) {
                remotePaths.add(item.realpath);
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setPadding(itemPaddingPx, 0, itemPaddingPx, 0);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = itemSizePx;
                layoutParams.height = itemSizePx - itemPaddingPx * 2;
                img.setLayoutParams(layoutParams);
                // The realpath tag lets DeletePicEvent find this view.
                img.setTag(item.realpath);
                bitmapUtils.display(img, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                        intent.putExtra("picUrl", item.realpath);
                        if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                            intent.putExtra("needdelete", true);
                        } else {
                            intent.putExtra("needdelete", false);
                        }
                        intent.putExtra("needdelete", true);
                        mContext.startActivity(intent);
                    }
                });
                topGridLayout.addView(img);
            }

        }
    }

    private void submitImages() {
        // At least one image, remote or local, is required before anything is sent.
        if (remotePaths.isEmpty()&&localPaths.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "请选择照片");
            return;
        }

        final List<File> sourceFiles = new ArrayList<File>();

        if (!localPaths.isEmpty()) {
            // Each local path is wrapped as a File; whether the file still exists is not checked
            // here.
            for (String imagePath : localPaths) {
                File file = new File(imagePath);
                sourceFiles.add(file);
            }
        }

        SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
        // Gson serializes the bean holding the remote paths, and the JSON is then sent as one
        // Base64 field.
        ssImageSubmitBean.erealpaths = remotePaths;
        Gson gson = new Gson();
        String json = gson.toJson(ssImageSubmitBean);

        Ques5SaveRequestBean ques5SaveRequestBean = new Ques5SaveRequestBean();
        // getBytes uses the platform default charset, and Base64.DEFAULT inserts line breaks into
        // long output.
        ques5SaveRequestBean.erealpaths = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        ques5SaveRequestBean.oid = orderId;


        // Sends the local files together with the bean in one upload; the reply is handled in
        // onEventMainThread(NewBaseResponseBean).
        mHttpExecutor.executeUploadRequest(ApiUrls.QUES5_SAVE_URL, ques5SaveRequestBean, sourceFiles, NewBaseResponseBean.class, Ques5Activity.this, null);

    }

    private void showSaveConfirmDialog() {

        // Despite the method name, this only issues a GET for the order's saved image list.
        mHttpExecutor.executeGetRequest(ApiUrls.SHE_IMG_LIST_URL + "?oid=" + orderId,
                SheImgGetListResponseBean.class, this, null);
    }

    /**
     * Starts a picker for any image type; its result comes back to onActivityResult under request
     * 103.
     */
    private void openGallery(String photoPath) {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 103);
    }

    private void addLocalImageView(Bitmap bitmap) {

        // Local views show a thumbnail decoded from disk, not an image loaded from a URL.
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setPadding(itemPaddingPx, 0, itemPaddingPx, 0);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = itemSizePx;
        layoutParams.height = itemSizePx - itemPaddingPx * 2;
        img.setLayoutParams(layoutParams);
        img.setImageBitmap(bitmap);
        // The file-path tag is what DeleteLocalFileEvent matches and what the click handler passes
        // to the viewer.
        img.setTag(currentImagePath);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickView) {
                Intent intent = new Intent(Ques5Activity.this, ImageViewLocalGestureUI.class);
                intent.putExtra("filepath", (String) onClickView.getTag());

                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });

        topGridLayout.addView(img);
    }

    /**
     * 拍照
     */
    private void openCamera(String SavePath) {
        // Without mounted external storage nothing is launched, and cameraFile keeps its previous
        // value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File captureDir = new File(CaptureConfig.captureDir);
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }

        // With counter values 0 and then 1, the names are captureTempName + "0.jpg" and then
        // captureTempName + "1.jpg".
        String fileName = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";

        cameraFile = new File(captureDir, fileName);

        // Gives the camera app a file-scheme URI pointing at the target file.
        Uri uri = Uri.fromFile(cameraFile);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 104);
    }

    public void onEventMainThread(DeleteLocalFileEvent event) {
        if (TextUtils.isEmpty(event.filePath)) {
            return;
        }
        // Removes the first child whose tag equals the path, then stops searching.
        for (int i = 0; i < topGridLayout.getChildCount(); i++) {
            View v = topGridLayout.getChildAt(i);
            if (event.filePath.equals(v.getTag())) {
                topGridLayout.removeView(v);
                // Dropping the path here keeps the deleted file out of the next upload.
                localPaths.remove(event.filePath);
                break;
            }
        }
        topGridLayout.addView(addButton);
    }

    public void onEventMainThread(DeletePicEvent event) {
        if (TextUtils.isEmpty(event.realPath)) {
            return;
        }
        for (int i = 0; i < topGridLayout.getChildCount(); i++) {
            View v = topGridLayout.getChildAt(i);
            if (event.realPath.equals(v.getTag())) {
                topGridLayout.removeView(v);
                // The next submission no longer lists this realpath among the remote paths.
                remotePaths.remove(event.realPath);
                break;
            }
        }

    }

    public void onEventMainThread(NewBaseResponseBean responseBean) {
        if (responseBean != null && responseBean.requestParams.posterClass == Ques5Activity.class) {
            // A failed save is ignored without a message, unlike a failed image-list request,
            // which shows a toast.
            if (responseBean.status != 0){
                return;
            }
            // Only the save request leads to step six, which receives orderId as "oid" together
            // with docUid.
            if (ApiUrls.QUES5_SAVE_URL.equals(responseBean.requestParams.url)) {
                Intent intent = new Intent(Ques5Activity.this, Ques6Activity.class);
                intent.putExtra("oid", orderId);
                intent.putExtra("docuid", docUid);
                startActivity(intent);

            }
        }
    }

    /**
     * Ending the registration closes this step along with the rest of the flow.
     */
    public void onEventMainThread(EndRegistrationEvent event) {
        this.finish();
    }
}
