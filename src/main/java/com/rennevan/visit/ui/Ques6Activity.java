/*
 * Screen for collecting photos for one order. It loads the order's already-saved images from the
 * server into the photo grid and adds new ones picked from the gallery or taken with the camera.
 * It then uploads both sets together and opens Ques7Activity once the save succeeds. Two lists,
 * remotePaths for server realpaths and localPaths for device file paths, are kept in step with
 * grid tiles tagged by the same strings, so the delete events can find and remove both the tile
 * and its path. A second grid shows the fixed presetIds images, and replies arrive through the
 * onEventMainThread handlers, filtered by posterClass.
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.RequestParams;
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

public class Ques6Activity extends QuesBaseActivity implements View.OnClickListener {
    /**
     * Server-side realpaths of saved images; rebuilt from each list reply and sent back,
     * JSON-encoded, on submit.
     */
    private List<String> remotePaths = new ArrayList<String>();
    /**
     * Device file paths of newly added photos; each becomes an upload file on submit.
     */
    private List<String> localPaths = new ArrayList<String>();
    private Button nextButton;
    private Button previousButton;
    private String docUid;
    /**
     * Path of the photo being added; addLocalImage copies it into the new tile's tag, so it must
     * be set before that call.
     */
    String currentPicPath;
    /**
     * Image ids for the second grid; filled in onCreate before initViews, which iterates them
     * once.
     */
    private List<String> presetIds = new ArrayList<String>();
    private LinearLayout presetContainer;
    private GridLayout presetGrid;
    private int innerPadding;
    private int outerPadding;
    private CameraOptionsDialog photoPopup;
    /**
     * Target file of the pending camera capture, set by takePhoto and read back when request 104
     * returns.
     */
    File cameraFile;
    ImageView addButton;
    private LinearLayout photoContainer;
    private GridLayout photoGrid;
    /**
     * Width of one photo-grid tile in pixels, shared by the add button, server tiles and local
     * tiles.
     */
    private int tileSize;
    /**
     * Suffix for camera file names; incremented on each capture so successive shots get distinct
     * files.
     */
    private int photoCounter;

    private void initViews() {
        int width = getResources().getDisplayMetrics().widthPixels;
        photoContainer = (LinearLayout) findViewById(R.id.cardContainer1);
        photoGrid = (GridLayout) findViewById(R.id.grid_layout1);

        outerPadding = DensityUtil.dip2px(this, 20.0F);
        innerPadding = DensityUtil.dip2px(this, 5.0F);
        // Splits the screen width across columns after removing one outer gap per column plus one.
        // For example, a 1080 px width, 3 columns and a 60 px gap give (1080 - 4*60) / 3 = 280 px.
        tileSize = (width - (photoGrid.getColumnCount() + 1) * outerPadding) / photoGrid.getColumnCount();
        MarginLayoutParams params = new GridLayout.LayoutParams();
        params.width = tileSize;
        // Height is the width minus the horizontal inner padding on both sides; with 280 px and 15
        // px padding that is 250 px.
        params.height = params.width - innerPadding * 2;
        // The grid is emptied so the add button is its first child and later tiles follow it.
        photoGrid.removeAllViews();
        photoContainer.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
        photoGrid.setDefaultGap(outerPadding);
        addButton = new ImageView(this);
        addButton.setScaleType(ScaleType.CENTER_CROP);
        addButton.setPadding(innerPadding, 0, innerPadding, 0);
        addButton.setLayoutParams(params);
        addButton.setImageResource(R.drawable.add_white);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused afterwards; its buttons report
                // to this activity's onClick.
                if (photoPopup == null) {
                    photoPopup = new CameraOptionsDialog(Ques6Activity.this);
                    photoPopup.setButtonListeners("", Ques6Activity.this);
                } else {
                    photoPopup.show();
                }
            }
        });
        photoGrid.addView(addButton);
        nextButton = (Button) findViewById(R.id.btn_next);
        previousButton = (Button) findViewById(R.id.btn_previous);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhotos();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right_tv.setVisibility(View.VISIBLE);
        // The step counter shows 6/7, and the next step opens Ques7Activity.
        title_right_tv.setText("6/7");
        presetContainer = (LinearLayout) findViewById(R.id.cardContainer2);
        presetGrid = (GridLayout) findViewById(R.id.grid_layout2);
        int padding = DensityUtil.dip2px(this, 1.0F);
        presetContainer.setPadding(padding, padding, padding, padding);
        presetGrid.setDefaultGap(padding);
        // This local tileSize is only for the preset grid and its 1 px gaps; it hides the field,
        // which still sizes the photo grid.
        int tileSize = (width - (presetGrid.getColumnCount() + 1) * padding) / presetGrid.getColumnCount();
        FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
        for (final String picId : presetIds) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setPadding(innerPadding, 0, innerPadding, 0);
            MarginLayoutParams itemParams = new GridLayout.LayoutParams();
            itemParams.width = tileSize;
            itemParams.height = tileSize - innerPadding * 2;
            imageView.setLayoutParams(itemParams);
            // The id is stored as the tile tag, like the other tiles, although no handler here
            // looks up preset tiles.
            imageView.setTag(picId);
            // The image is fetched from IMAGE_URL with the id and a fixed 150x150 size in the
            // query.
            bitmapUtils.display(imageView, ApiUrls.IMAGE_URL + "?id=" + picId + "&s=0&w=150&h=150");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                    intent.putExtra("picUrl", picId);
                    if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                        intent.putExtra("needdelete", true);
                    } else {
                        intent.putExtra("needdelete", false);
                    }
                    intent.putExtra("needdelete", true);
                    mContext.startActivity(intent);
                }
            });
            presetGrid.addView(imageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled gallery pick or camera capture adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
        // 从相册选择
        case 103:
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String filePath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
                    Bitmap bmp = null;
                    if (!TextUtils.isEmpty(filePath)) {
                        bmp = ImageLoadUtils.loadThumbnail(filePath);
                        currentPicPath = filePath;
                        localPaths.add(currentPicPath);
                    }
                    // A tile is added even when no path was found, with a null bitmap and the
                    // previous currentPicPath as its tag.
                    addLocalImage(bmp);
                }
            }
            return;
        // 拍照
        case 104:
            // Camera result: the photo was written to cameraFile through EXTRA_OUTPUT, so the path
            // comes from that field rather than from the Intent.
            currentPicPath = cameraFile.getPath();
            localPaths.add(currentPicPath);
            // 将保存在本地的图片取出并缩小后显示在界面上
            Bitmap bitmap = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
            addLocalImage(bitmap);
            return;
        default:
            break;
        }

    }

    /**
     * Handles the three buttons of the camera options dialog, since this activity was registered
     * as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 选择照片
        case R.id.tv_ablum:
            // Each branch dismisses the dialog first, so it is gone when the gallery or camera
            // activity opens.
            photoPopup.dismiss();
            pickFromGallery(photoPopup.getPhotoPath());
            break;
        // 拍摄照片
        case R.id.tv_camera:
            photoPopup.dismiss();
            takePhoto(photoPopup.getPhotoPath());
            break;
        // 取消
        case R.id.tv_cancel:
            photoPopup.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is passed to the base class's two-argument setContentView.
        setContentView(R.layout.layout_ques6, "面照");
        docUid = getIntent().getStringExtra("docuid");
        presetIds.add("d5cbb401173609ed3460ef6f798eb286");
        presetIds.add("6f370e650e0fc69b0921a7aff5e8d29d");
        presetIds.add("24e5428b415eafc7ba7db1f9e2ebc587");
        presetIds.add("b887462d04077a08c6e9e838b55dd97d");
        // initViews must run after presetIds is filled and before the list request, whose reply
        // uses tileSize and photoGrid.
        initViews();
        showSaveConfirmDialog();
    }

    /**
     * Reply to the image-list request; ignored unless it was posted by this class.
     */
    public void onEventMainThread(SheImgGetListResponseBean bean) {
        if (bean != null) {
            RequestParams params = bean.requestParams;
            if (params.posterClass == Ques6Activity.class) {
                if (bean.status != 0) {
                    ToastUtils.showToast(this, bean.statusText);
                } else {
                    // An empty list returns early and leaves remotePaths as it was.
                    if (bean.data.isEmpty()) {
                        return;
                    }
                    FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
                    // remotePaths is cleared and refilled from this reply, one entry per returned
                    // item, in reply order.
                    remotePaths.clear();
                    for (final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : bean.data) {
                        remotePaths.add(item.realpath);
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ScaleType.FIT_XY);
                        imageView.setPadding(innerPadding, 0, innerPadding, 0);
                        MarginLayoutParams itemParams = new GridLayout.LayoutParams();
                        itemParams.width = tileSize;
                        itemParams.height = tileSize - innerPadding * 2;
                        imageView.setLayoutParams(itemParams);
                        // The realpath tag is what the DeletePicEvent handler matches to remove
                        // this tile.
                        imageView.setTag(item.realpath);
                        bitmapUtils.display(imageView, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                                intent.putExtra("picUrl", item.realpath);
                                intent.putExtra("needdelete", true);
                                mContext.startActivity(intent);
                            }
                        });
                        photoGrid.addView(imageView);
                    }
                }
                return;
            }
        }
    }

    /**
     * Uploads the new local files together with the kept server paths under orderId; at least one
     * of the two lists must be non-empty.
     */
    private void submitPhotos() {
        if (remotePaths.isEmpty() && localPaths.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "请选择照片");
            return;
        }
        List<File> files = new ArrayList<File>();
        if (!localPaths.isEmpty()) {
            for (String local : localPaths) {
                files.add(new File(local));
            }
        }
        SsImageSubmitBean submitBean = new SsImageSubmitBean();
        submitBean.erealpaths = remotePaths;
        // The remote paths are serialized with Gson and then Base64-encoded, so they travel as one
        // text field beside the files.
        String json = new com.google.gson.Gson().toJson(submitBean);
        Ques5SaveRequestBean requestBean = new Ques5SaveRequestBean();
        requestBean.erealpaths = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        requestBean.oid = orderId;
        // The reply arrives as a NewBaseResponseBean and is handled by the last response handler
        // below.
        mHttpExecutor.executeUploadRequest(ApiUrls.FACE_IMG_SAVE_URL, requestBean, files, NewBaseResponseBean.class, this, null);
    }

    /**
     * Despite its name, this only issues a GET for the order's saved image list, and the reply
     * comes back through the SheImgGetListResponseBean handler.
     */
    private void showSaveConfirmDialog() {
        String url = ApiUrls.FACE_IMG_LIST_URL + "?oid=" + orderId;
        mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, this, null);
    }

    private void pickFromGallery(String fileName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        // Request code 103 is matched in onActivityResult to treat the result as a gallery pick.
        startActivityForResult(intent, 103);
    }

    /**
     * Builds a photo-grid tile for a newly added photo, tagged with currentPicPath so it can be
     * removed later by file path.
     */
    private void addLocalImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setPadding(innerPadding, 0, innerPadding, 0);
        MarginLayoutParams itemParams = new GridLayout.LayoutParams();
        itemParams.width = tileSize;
        itemParams.height = tileSize - innerPadding * 2;
        imageView.setLayoutParams(itemParams);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(currentPicPath);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ques6Activity.this, ImageViewLocalGestureUI.class);
                // The path is read from the view's tag at click time rather than from
                // currentPicPath, which changes with each new photo.
                intent.putExtra("filepath", (String) v.getTag());
                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });
        photoGrid.addView(imageView);
    }

    /**
     * Starts the camera with a new file in CaptureConfig.captureDir as output, or does nothing
     * when external storage is not mounted.
     */
    private void takePhoto(String fileName) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File dir = new File(CaptureConfig.captureDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // With photoCounter at 0 the file is captureTempName + "0.jpg", and the next capture uses
        // "1.jpg".
        String path = CaptureConfig.captureTempName + photoCounter++ + ".jpg";
        cameraFile = new File(dir, path);
        Uri pictureUri = Uri.fromFile(cameraFile);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        // Request code 104 is matched in onActivityResult to read cameraFile back.
        startActivityForResult(intent, 104);
    }

    /**
     * Removes the first photo-grid tile whose tag equals the deleted local path, plus the first
     * equal entry in localPaths.
     */
    public void onEventMainThread(DeleteLocalFileEvent event) {
        if (TextUtils.isEmpty(event.filePath)) {
            return;
        }
        for (int i = 0; i < photoGrid.getChildCount(); i++) {
            View view = photoGrid.getChildAt(i);
            if (event.filePath.equals(view.getTag())) {
                photoGrid.removeView(view);
                localPaths.remove(event.filePath);
                break;
            }
        }
        photoGrid.addView(addButton);
    }

    /**
     * Removes the first tile tagged with the deleted server path and drops that path from
     * remotePaths, so it is left out of the next submit.
     */
    public void onEventMainThread(DeletePicEvent event) {
        if (TextUtils.isEmpty(event.realPath)) {
            return;
        }
        for (int i = 0; i < photoGrid.getChildCount(); i++) {
            View view = photoGrid.getChildAt(i);
            if (event.realPath.equals(view.getTag())) {
                photoGrid.removeView(view);
                remotePaths.remove(event.realPath);
                break;
            }
        }
    }

    /**
     * Handles the save reply; a non-zero status returns with no message.
     */
    public void onEventMainThread(NewBaseResponseBean bean) {
        if (bean != null) {
            RequestParams params = bean.requestParams;
            if (params.posterClass == Ques6Activity.class) {
                if (bean.status != 0) {
                    return;
                }
                // Only the save URL leads on, so other NewBaseResponseBean replies posted by this
                // class do not open the next step.
                if (!ApiUrls.FACE_IMG_SAVE_URL.equals(params.url)) {
                    return;
                }
                Intent intent = new Intent(this, Ques7Activity.class);
                // The order id and docUid are passed on so Ques7Activity continues the same order.
                intent.putExtra("oid", orderId);
                intent.putExtra("docuid", docUid);
                startActivity(intent);
            }
        }
    }

    /**
     * Closes this screen when the registration flow ends.
     */
    public void onEventMainThread(EndRegistrationEvent event) {
        this.finish();
    }

}
