/*
 * Questionnaire page 5 (舌照, 5/7): the user adds photos from the camera or the gallery, sees
 * server-side photos, and saves them all for one order. Picked and captured photos become
 * thumbnails in the first grid, and their paths go into localImagePaths. Server photos come back
 * in the list response and are appended to that same grid, with their realpath values in
 * remoteImagePaths. A second grid shows thumbnails for the fixed imageIds. EventBus handlers drop
 * thumbnails and paths when an image viewer reports a deletion. Saving uploads the local files
 * plus the remote paths, and only a successful save response closes the page.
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
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.ModifyQue5Event;
import com.rennevan.visit.http.requestBean.Ques5SaveRequestBean;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import app.constants.CaptureConfig;
import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

/**
 * 问卷第5页：舌照
 */
public class Ques5PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Card and grid holding the add button, the thumbnails of picked or captured photos and the
     * thumbnails from the list response.
     */
    private LinearLayout localContainer;
    private GridLayout localImageGrid;
    private LinearLayout remoteContainer;
    private GridLayout remoteImageGrid;
    ImageView addImageView;
    /**
     * Suffix for capture file names, raised on each camera launch so captures from one activity
     * instance do not share a file; it starts again at 0 with a new instance.
     */
    private int photoCounter;
    private int outerPadding;
    private int innerPadding;
    private int thumbnailSize;
    /**
     * Files sent as upload parts on save; entries are added in onActivityResult and removed by
     * DeleteLocalFileEvent.
     */
    private List<String> localImagePaths = new ArrayList<>();
    private String orderId; // 订单号
    /**
     * realpath values from the last non-empty list response, sent back on save; DeletePicEvent
     * removes entries.
     */
    private List<String> remoteImagePaths = new ArrayList<>();
    private CameraOptionsDialog photoDialog;
    /**
     * Target file of the last camera launch; onActivityResult reads it back for request 104, so
     * takePhoto must set it before the camera returns.
     */
    File photoFile;
    /**
     * Must be set before addLocalImageView runs, because that method uses it as the new
     * thumbnail's tag.
     */
    String currentImagePath; // 当前选择图片路径
    /**
     * Ids shown in the second grid; they are filled in onCreate before initViews builds that grid.
     */
    private List<String> imageIds = new ArrayList<>(); // 远程图片的id
    private Button saveButton;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques5, "舌照");
        Intent intent = getIntent();
        intent.getStringExtra("docuid");
        // Order id used both in the list URL and in the save request.
        orderId = intent.getStringExtra("oid");
        imageIds.add("129860a7a866c21c75f94e61a5829800");
        imageIds.add("c888dc68ec309da6f944d2214ea26c6b");
        imageIds.add("05fd480d40b1490681f88f9af1dfaf2a");
        imageIds.add("ac324470ceca0853aad49f3f5ba0e6b4");
        // initViews must run before loadRemoteImages, because the list response handler needs
        // thumbnailSize, innerPadding and localImageGrid to be set.
        initViews();
        loadRemoteImages();
    }

    private void initViews() {
        int ww = getResources().getDisplayMetrics().widthPixels;
        localContainer = findViewById(R.id.cardContainer1);
        localImageGrid = findViewById(R.id.grid_layout1);
        outerPadding = DensityUtil.dip2px(this, 20.0F);
        innerPadding = DensityUtil.dip2px(this, 5.0F);
        // Splits the screen width into equal columns with a gap before, between and after them;
        // e.g. width 1080, gap 60 and 4 columns give (1080 - 60 * 5) / 4 = 195.
        thumbnailSize = (ww - outerPadding
                * (localImageGrid.getColumnCount() + 1))
                / localImageGrid.getColumnCount();
        ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
        lp.width = thumbnailSize;
        // Height is reduced by the same padding applied left and right, so the drawable area stays
        // square.
        lp.height = thumbnailSize - innerPadding * 2;
        // Clearing the grid first leaves the add button as the first child, with thumbnails
        // appended after it.
        localImageGrid.removeAllViews();
        localContainer
                .setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
        localImageGrid.setDefaultGap(outerPadding);
        addImageView = new ImageView(this);
        addImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addImageView.setPadding(innerPadding, 0, innerPadding, 0);
        addImageView.setLayoutParams(lp);
        addImageView.setImageResource(R.drawable.add_white);
        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; setButtonListeners sends its album, camera
                // and cancel taps to this activity's onClick.
                if (photoDialog == null) {
                    photoDialog = new CameraOptionsDialog(Ques5PreviewActivity.this);
                    photoDialog.setButtonListeners("",
                            Ques5PreviewActivity.this);
                } else {
                    photoDialog.show();
                }
            }
        });
        localImageGrid.addView(addImageView);
        // The layout's next and previous buttons are reused: next becomes save, and previous is
        // hidden.
        saveButton = findViewById(R.id.btn_next);
        saveButton.setText("保存");
        backButton = findViewById(R.id.btn_previous);
        backButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitImages();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("5/7");
        remoteContainer = findViewById(R.id.cardContainer2);
        remoteImageGrid = findViewById(R.id.grid_layout2);
        // The second grid uses a 1 dp gap, and its cell size is computed the same way as
        // thumbnailSize.
        int padding = DensityUtil.dip2px(this, 1.0F);
        remoteContainer.setPadding(padding, padding, padding, padding);
        remoteImageGrid.setDefaultGap(padding);
        int size = (ww - padding * (remoteImageGrid.getColumnCount() + 1))
                / remoteImageGrid.getColumnCount();
        FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
        for (final String id : imageIds) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(innerPadding, 0, innerPadding, 0);
            lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size - innerPadding * 2;
            imageView.setLayoutParams(lp);
            // The id is kept as the tag and is also the id query parameter of the thumbnail URL.
            imageView.setTag(id);
            // FinalBitmap loads the image asynchronously into the view; w and h request a 150 px
            // thumbnail.
            fb.display(imageView, ApiUrls.IMAGE_URL
                    + "?id=" + id + "&s=0&w=150&h=150");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens the gesture viewer for this id with deletion allowed.
                    Intent intent = new Intent(mContext,
                            ImageViewGestureUI.class);
                    intent.putExtra("picUrl",
                            id);
                    intent.putExtra("needdelete", true);
                    mContext.startActivity(intent);
                }
            });
            remoteImageGrid.addView(imageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures are ignored.
        if (resultCode != RESULT_OK)
            return;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            // 104 is the request code of takePhoto; the camera has written the full image into
            // photoFile, and only a thumbnail of it is shown.
            case 104: // 拍照
                currentImagePath = photoFile.getPath();
                localImagePaths.add(currentImagePath);
                Bitmap b = ImageLoadUtils.loadThumbnail(photoFile.getPath());
                addLocalImageView(b);
                break;
            // 103 is the request code of pickFromAlbum; the content URI is resolved to a file
            // path, which is recorded only when it is not empty.
            case 103: // 从相册
                if (data == null) {
                    return;
                }
                Bitmap bitmap = null;
                Uri uri = data.getData();
                if (uri != null) {
                    String filePath = ImageLoadUtils.getFilePathFromUri(
                            uri, getApplicationContext());
                    if (!TextUtils.isEmpty(filePath)) {
                        bitmap = ImageLoadUtils.loadThumbnail(filePath);
                        currentImagePath = filePath;
                        localImagePaths.add(currentImagePath);
                    }
                    addLocalImageView(bitmap);
                }
                break;
        }
    }

    /**
     * Opens the system image picker; its result comes back to onActivityResult under request code
     * 103.
     */
    private void pickFromAlbum(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64); // 输出是X方向的像素
        intent.putExtra("outputY", 64);

        startActivityForResult(intent, 103);
    }

    /**
     * Appends one thumbnail to the first grid, tagged with currentImagePath so
     * DeleteLocalFileEvent can find it by path. Tapping it opens the local viewer, which gets the
     * delete option only when the current user type is "doc".
     */
    private void addLocalImageView(Bitmap b) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(innerPadding, 0, innerPadding, 0);
        ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
        lp.width = thumbnailSize;
        lp.height = thumbnailSize - innerPadding * 2;
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(b);
        imageView.setTag(currentImagePath);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ques5PreviewActivity.this,
                        ImageViewLocalGestureUI.class);
                intent.putExtra("filepath", (String) v.getTag());
                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });
        localImageGrid.addView(imageView);
    }

    /**
     * Does nothing unless external storage is mounted. Otherwise it creates the capture directory
     * if needed, names the file captureTempName plus the counter (counter 0 gives the name
     * followed by "0.jpg") and asks the camera to write there through EXTRA_OUTPUT.
     */
    private void takePhoto(final String path) {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File outDir = new File(CaptureConfig.captureDir);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            String fileFullName = CaptureConfig.captureTempName + (photoCounter++)
                    + ".jpg";
            photoFile = new File(outDir, fileFullName);
            Uri uri = Uri.fromFile(photoFile);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 104);
        }
    }

    /**
     * Receives the dialog's button taps; each choice dismisses the dialog before acting.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_ablum:
                photoDialog.dismiss();
                pickFromAlbum(photoDialog.getPhotoPath());
                break;
            case R.id.tv_camera:
                photoDialog.dismiss();
                takePhoto(photoDialog.getPhotoPath());
                break;
            case R.id.tv_cancel:
                photoDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the photo list response. posterClass filters out responses meant for other screens,
     * a non-zero status shows statusText, and empty data leaves earlier thumbnails and paths
     * unchanged.
     */
    public void onEventMainThread(SheImgGetListResponseBean response) {
        if (response == null) {
            return;
        }
        if (response.requestParams.posterClass != Ques5PreviewActivity.class)
            return;
        if (response.status != 0) {
            ToastUtils.showToast(Ques5PreviewActivity.this,
                    response.statusText);
            return;
        }
        if (response.data.isEmpty()) {
            return;
        }
        FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
        // Only the path list is cleared; thumbnails from an earlier response stay in the grid.
        remoteImagePaths.clear();
        for (final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : response.data) {
            remoteImagePaths.add(item.realpath);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(innerPadding, 0, innerPadding, 0);
            ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
            lp.width = thumbnailSize;
            lp.height = thumbnailSize - innerPadding * 2;
            imageView.setLayoutParams(lp);
            // realpath is used as the image id in the URL and as the tag that DeletePicEvent
            // matches.
            imageView.setTag(item.realpath);
            fb.display(imageView, ApiUrls.IMAGE_URL
                    + "?id=" + item.realpath + "&s=0&w=200&h=200");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            ImageViewGestureUI.class);
                    intent.putExtra("picUrl",
                            item.realpath);
                    if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                        intent.putExtra("needdelete", true);
                    } else {
                        intent.putExtra("needdelete", false);
                    }
                    intent.putExtra("needdelete", true);
                    mContext.startActivity(intent);
                }
            });
            // Server thumbnails are added to the first grid, which is why DeletePicEvent searches
            // localImageGrid.
            localImageGrid.addView(imageView);
        }
    }

    /**
     * Requires at least one local or remote photo. Local paths become upload files, and the remote
     * paths are serialized by Gson into the SsImageSubmitBean JSON, then Base64-encoded with
     * DEFAULT flags, which wraps long output into lines.
     */
    private void submitImages() {
        if (remoteImagePaths.isEmpty() && localImagePaths.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "请选择照片");
            return;
        }
        List<File> files = new ArrayList<>();
        if (!localImagePaths.isEmpty()) {
            for (String p : localImagePaths) {
                files.add(new File(p));
            }
        }
        SsImageSubmitBean sis = new SsImageSubmitBean();
        sis.erealpaths = remoteImagePaths;
        Gson serializer = new Gson();
        String reps = serializer.toJson(sis);
        Ques5SaveRequestBean request = new Ques5SaveRequestBean();
        request.erealpaths = Base64.encodeToString(reps.getBytes(), Base64.DEFAULT);
        request.oid = orderId;
        // The result is handled by the NewBaseResponseBean handler, which matches on
        // QUES5_SAVE_URL.
        mHttpExecutor.executeUploadRequest(ApiUrls.QUES5_SAVE_URL,
                request, files, NewBaseResponseBean.class, this, null);
    }

    /**
     * Requests the saved photos for this order; the handler for SheImgGetListResponseBean accepts
     * the response only when its posterClass is this activity.
     */
    private void loadRemoteImages() {
        String url = ApiUrls.SHE_IMG_LIST_URL
                + "?oid=" + orderId;
        mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class,
                this, null);
    }

    /**
     * Removes the first thumbnail tagged with the deleted file path, together with that path, then
     * re-attaches addImageView if it has no parent.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(DeleteLocalFileEvent event) {
        if (TextUtils.isEmpty(event.filePath))
            return;
        for (int i = 0; i < localImageGrid.getChildCount(); i++) {
            View view = localImageGrid.getChildAt(i);
            if (event.filePath.equals(view.getTag())) {
                localImageGrid.removeView(view);
                localImagePaths.remove(event.filePath);
                break;
            }
        }
        if (addImageView.getParent() == null) localImageGrid.addView(addImageView);
    }

    /**
     * Removes the first thumbnail in the first grid tagged with the deleted realpath, and that
     * path, so the path is no longer sent on save.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(DeletePicEvent event) {
        if (TextUtils.isEmpty(event.realPath)) {
            return;
        }
        for (int i = 0; i < localImageGrid.getChildCount(); i++) {
            View view = localImageGrid.getChildAt(i);
            if (event.realPath.equals(view.getTag())) {
                localImageGrid.removeView(view);
                remoteImagePaths.remove(event.realPath);
                break;
            }
        }
    }

    /**
     * Reacts only to a successful response from this activity's save request: it closes the page
     * and posts ModifyQue5Event to subscribers.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NewBaseResponseBean response) {
        if (response == null) {
            return;
        }
        if (response.requestParams.posterClass != Ques5PreviewActivity.class)
            return;
        if (response.status != 0) {
            return;
        }
        if (!ApiUrls.QUES5_SAVE_URL.equals(response.requestParams.url)) {
            return;
        }
        finish();
        EventBus.getDefault().post(new ModifyQue5Event());
    }
}
