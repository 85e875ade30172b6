/*
 * Shows and edits the photos attached to one record, identified by the mdetailid intent extra. On
 * creation it lays out a grid of equal tiles and requests the server's photo list. Each returned
 * photo becomes a tile tagged with its realpath and recorded in remotePaths. Users of type "doc"
 * also get an add tile that opens a camera/album dialog; each picked or captured file becomes a
 * tile tagged with its local path and recorded in pickedPaths. Delete events remove the matching
 * tile and path by tag. Saving uploads the picked files with the remaining remote paths, and a
 * successful response closes the screen.
 */
package com.rennevan.visit.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.constants.CaptureConfig;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.ModifyQueBlEvent;
import com.rennevan.visit.http.requestBean.BlPhotoSaveRequestBean;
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

public class YfphotoAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record id read from the mdetailid extra, 0 when absent; sent with both the list and the save
     * requests.
     */
    private int detailId;

    private Button prevButton;
    private Button nextButton;

    private CameraOptionsDialog photoPicker;

    private LinearLayout cardContainer;
    private GridLayout gridLayout;
    /**
     * Pixel sizes computed once in initViews and reused for every tile so all tiles match.
     */
    private int spacing;
    private int innerPadding;
    private int itemSize;
    /**
     * The add tile, placed in the grid only for "doc" users, so other tiles are added after it.
     */
    ImageView addButton;

    /**
     * Target file of the latest camera launch, read back when the capture result arrives.
     */
    File cameraFile;
    /**
     * Incremented on each camera launch so each capture in this activity gets a new file name.
     */
    private int captureCounter;

    /**
     * Server realpaths still shown, filled from the list response and shrunk by DeletePicEvent.
     */
    private List<String> remotePaths = new ArrayList<String>();

    /**
     * Local file paths picked or captured and not deleted; each is uploaded as a file on save.
     */
    private List<String> pickedPaths = new ArrayList<String>();

    /**
     * Path of the most recent pick or capture; addLocalImage uses it as the new tile's tag.
     */
    String currentPath;

    private void initViews() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
        gridLayout = (GridLayout) findViewById(R.id.grid_layout1);

        spacing = DensityUtil.dip2px(this, 20);
        innerPadding = DensityUtil.dip2px(this, 5);

        // Tile width is the screen width minus one gap on each side of every column, split evenly:
        // with a 1080-px screen, 60-px spacing and 3 columns, (1080 - 60*4) / 3 = 280, and the
        // height below is 280 minus twice the inner padding.
        itemSize = (width - spacing * (gridLayout.getColumnCount() + 1)) / gridLayout.getColumnCount();

        ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
        params.width = itemSize;
        params.height = itemSize - innerPadding * 2;
        // The grid is emptied first so the add tile, when present, is its first child.
        gridLayout.removeAllViews();
        cardContainer.setPadding(spacing, spacing, spacing, spacing);
        gridLayout.setDefaultGap(spacing);
        addButton = new ImageView(this);
        addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addButton.setPadding(innerPadding, 0, innerPadding, 0);
        addButton.setLayoutParams(params);
        addButton.setImageResource(R.drawable.add_white);
        addButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The first tap creates the dialog and wires its buttons to this activity's
                // onClick; show() is called on later taps.
                if (photoPicker == null) {
                    photoPicker = new CameraOptionsDialog(YfphotoAddActivity.this);
                    photoPicker.setButtonListeners("", YfphotoAddActivity.this);
                } else {
                    photoPicker.show();
                }
            }
        });
        // Only "doc" users can add photos; for others the grid holds remote tiles alone.
        if ("doc".equals(VisitApp.getCurrentUser().getType())) {
            gridLayout.addView(addButton);
        }

        nextButton = (Button) findViewById(R.id.btn_next);
        // The same user-type check turns the next button into the save button, or hides it for
        // other users.
        boolean isOther = "doc".equals(VisitApp.getCurrentUser().getType());
        if (isOther) {
            nextButton.setText("保存");
        } else {
            nextButton.setVisibility(View.GONE);
        }
        prevButton = (Button) findViewById(R.id.btn_previous);

        // The previous button is always hidden on this screen.
        prevButton.setVisibility(View.GONE);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.intro_ll).setVisibility(
                "doc".equals(VisitApp.getCurrentUser().getType()) ?
                        View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        Bitmap bitmap;
        switch (requestCode) {
            // Album result: the chosen URI is resolved to a file path, and only a non-empty path
            // becomes currentPath and is recorded in pickedPaths.
            case 103:
                String selectedImagePath;
                if (data == null) {
                    return;
                }
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    selectedImagePath =
                            ImageLoadUtils.getFilePathFromUri(selectedImageUri, getApplicationContext());
                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        bitmap = ImageLoadUtils.loadThumbnail(selectedImagePath);
                        currentPath = selectedImagePath;
                        pickedPaths.add(currentPath);
                    } else {
                        bitmap = null;
                    }
                    addLocalImage(bitmap);
                }
                break;
            // Camera result: the capture app wrote the image to cameraFile, so its path is
            // recorded and a thumbnail is loaded from it.
            case 104:
                currentPath = cameraFile.getPath();
                pickedPaths.add(currentPath);
                bitmap = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
                addLocalImage(bitmap);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the three dialog buttons; photoPicker is non-null here because only a created
        // dialog carries these listeners.
        switch (view.getId()) {
            case R.id.tv_ablum:
                photoPicker.dismiss();
                launchImagePicker(photoPicker.getPhotoPath());
                break;
            case R.id.tv_camera:
                photoPicker.dismiss();
                launchCamera(photoPicker.getPhotoPath());
                break;
            case R.id.tv_cancel:
                photoPicker.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yf_photo_add, "药方照片");

        Intent intent = getIntent();
        detailId = intent.getIntExtra("mdetailid", 0);
        // initViews must run before loadImages so the grid and tile sizes exist when the list
        // response arrives.
        initViews();
        loadImages();
    }

    public void onEventMainThread(SheImgGetListResponseBean responseBean) {
        // Skips null responses and those posted by other classes; a non-zero status shows the
        // server's statusText instead.
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != YfphotoAddActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            ToastUtils.showToast(this, responseBean.statusText);
            return;
        }
        List<SheImgGetListResponseBean.SheImgGetListInternalResponseBean> data = responseBean.data;
        // An empty list leaves the grid and remotePaths unchanged.
        if (data.isEmpty()) {
            return;
        }
        final FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
        // remotePaths is rebuilt from this response, one entry per returned photo, in order.
        remotePaths.clear();
        for (final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : data) {
            remotePaths.add(item.realpath);
            ImageView netView = new ImageView(this);
            netView.setScaleType(ImageView.ScaleType.FIT_XY);
            netView.setPadding(innerPadding, 0, innerPadding, 0);
            final ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
            params.width = itemSize;
            params.height = itemSize - innerPadding * 2;
            netView.setLayoutParams(params);
            // The tag lets the DeletePicEvent handler find this tile by realpath.
            netView.setTag(item.realpath);
            // The image loads through FinalBitmap from IMAGE_URL, with the realpath as the id
            // parameter.
            fb.display(netView, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
            netView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                    intent.putExtra("picUrl", item.realpath);
                    // Remote photos always open with deletion enabled, whatever the user type.
                    intent.putExtra("needdelete", true);
                    mContext.startActivity(intent);
                }
            });
            gridLayout.addView(netView);
        }
    }

    private void submit() {
        // Saving needs at least one photo, remote or local; with both lists empty only a prompt
        // appears.
        if (remotePaths.isEmpty() && pickedPaths.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "请选择照片");
            return;
        }

        // Each remaining picked path becomes a File for the upload.
        List<File> photos = new ArrayList<File>();
        if (!pickedPaths.isEmpty()) {
            for (String pickedPath : pickedPaths) {
                photos.add(new File(pickedPath));
            }
        }

        SsImageSubmitBean imageSubmitBean = new SsImageSubmitBean();
        imageSubmitBean.erealpaths = remotePaths;
        Gson serializer = new Gson();
        // The remote list travels inside the request bean, not as files: the bean is serialized to
        // JSON by Gson, and the JSON bytes are Base64-encoded with flag 0 (DEFAULT, which inserts
        // line breaks) into erealpaths.
        String jsonString = serializer.toJson(imageSubmitBean);
        byte[] bytes = jsonString.getBytes();
        BlPhotoSaveRequestBean blPhotoSaveRequestBean = new BlPhotoSaveRequestBean();
        blPhotoSaveRequestBean.erealpaths = Base64.encodeToString(bytes, 0);
        blPhotoSaveRequestBean.mdetailid = detailId;
        // The reply arrives as a NewBaseResponseBean and is handled by the matching
        // onEventMainThread.
        mHttpExecutor.executeUploadRequest(ApiUrls.YF_PHOTO_SAVE_URL, blPhotoSaveRequestBean, photos,
                NewBaseResponseBean.class, this, null);
    }

    /**
     * 载入图片
     */
    private void loadImages() {
        // The reply arrives in onEventMainThread(SheImgGetListResponseBean).
        mHttpExecutor.executeGetRequest(ApiUrls.YF_PHOTO_LIST_URL + "?mdetailid=" + detailId,
                SheImgGetListResponseBean.class, this, null);
    }

    /**
     * Opens the system image picker with request code 103, matched in onActivityResult.
     */
    private void launchImagePicker(String photoPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        startActivityForResult(intent, 103);
    }

    /**
     * Builds a tile the same size as the remote ones, tagged with currentPath so
     * DeleteLocalFileEvent can find it; a null bitmap gives a blank tile.
     */
    private void addLocalImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(innerPadding, 0, innerPadding, 0);
        final ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
        params.width = itemSize;
        params.height = itemSize - innerPadding * 2;
        imageView.setLayoutParams(params);

        imageView.setImageBitmap(bitmap);
        imageView.setTag(currentPath);
        imageView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YfphotoAddActivity.this, ImageViewLocalGestureUI.class);
                // The path is read from the tag at tap time, so each tile opens its own file.
                intent.putExtra("filepath", (String) view.getTag());
                // Only "doc" users get deletion in the local viewer.
                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });
        gridLayout.addView(imageView);
    }

    private void launchCamera(String photoPath) {
        String status = Environment.getExternalStorageState();
        // Without mounted external storage the camera is not launched and nothing is shown.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File dir = new File(CaptureConfig.captureDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The counter starts at 0, so the first capture is named captureTempName + "0.jpg", the
        // next captureTempName + "1.jpg".
        String fileName = CaptureConfig.captureTempName + (captureCounter++) + ".jpg";
        cameraFile = new File(dir, fileName);
        Uri captureFileUri = Uri.fromFile(cameraFile);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full image to cameraFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);
        startActivityForResult(intent, 104);
    }

    public void onEventMainThread(DeleteLocalFileEvent deleteLocalFileEvent) {
        // An empty path does nothing.
        if (TextUtils.isEmpty(deleteLocalFileEvent.filePath)) {
            return;
        }
        // Removes the first tile whose tag equals the path and the first equal entry in
        // pickedPaths, then stops; removing inside the loop is fine because of the break.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View childView = gridLayout.getChildAt(i);
            if (deleteLocalFileEvent.filePath.equals(childView.getTag())) {
                gridLayout.removeView(childView);
                pickedPaths.remove(deleteLocalFileEvent.filePath);
                break;
            }
        }
        gridLayout.addView(addButton);
    }

    public void onEventMainThread(DeletePicEvent deletePicEvent) {
        if (TextUtils.isEmpty(deletePicEvent.realPath)) {
            return;
        }
        // Same lookup for remote tiles, whose tags are realpaths; the path leaves remotePaths, so
        // the next save no longer sends it.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View childView = gridLayout.getChildAt(i);
            if (deletePicEvent.realPath.equals(childView.getTag())) {
                gridLayout.removeView(childView);
                remotePaths.remove(deletePicEvent.realPath);
                break;
            }
        }
    }

    public void onEventMainThread(NewBaseResponseBean responseBean) {
        // Reacts only to a successful response to this class's save request; other
        // NewBaseResponseBean posts, such as those for other URLs, are ignored.
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != YfphotoAddActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (!ApiUrls.YF_PHOTO_SAVE_URL.equals(responseBean.requestParams.url)) {
            return;
        }
        ToastUtils.showToast(getApplicationContext(), "添加成功");
        // After the success toast the screen closes and a ModifyQueBlEvent is posted on the
        // default EventBus for any subscriber.
        finish();
        EventBus.getDefault().post(new ModifyQueBlEvent());
    }

}
