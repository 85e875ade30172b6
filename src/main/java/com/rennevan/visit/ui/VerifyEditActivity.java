/*
 * Lets a user view and edit the photos for three certificate sections (1, 3 and 4), then upload
 * them one section after another. Each section owns a grid, an add icon, a list of device file
 * paths not yet uploaded and a list of ids for images already on the server. The ids come from
 * three list requests sent in onCreate and are matched back by ConfigOption id and rztype. The add
 * icon opens a dialog whose section string flows through launchCamera or pickImage into a request
 * code, and onActivityResult appends the chosen file to that section's grid and list. The next
 * button starts a chain in which each successful save response triggers the next section's upload,
 * and the last one closes the screen and posts a VerifyEvent.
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

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.VerifyEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.requestBean.VerifySaveRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.VerifyListResponseBean;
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

/**
 * Dialog button clicks come back through onClick. Bus events arrive through the onEventMainThread
 * overloads, which EventBus delivers on the main thread.
 */
public class VerifyEditActivity extends BaseActivity implements View.OnClickListener{

    private Button nextButton;
    private LinearLayout cardContainer1;
    private GridLayout gridLayout1;
    private LinearLayout cardContainer3;
    private GridLayout gridLayout3;
    private LinearLayout cardContainer4;
    private GridLayout gridLayout4;
    private LinearLayout cardContainer2;
    private GridLayout gridLayout2;
    /**
     * These pixel sizes are computed once in initViews and reused for every thumbnail added later,
     * so sections 1, 3 and 4 share one cell size.
     */
    private int gridGap;
    private int imagePadding;
    private int imageSize;
    /**
     * A new dialog is created on each add-icon tap. onClick reads its photo path to learn which
     * section the choice belongs to.
     */
    private CameraOptionsDialog pickerDialog;
    /**
     * Output file of the most recent camera launch. onActivityResult reads it for codes 104, 106
     * and 108, so only the latest capture is known.
     */
    File cameraFile;
    /**
     * Appended to the temp file name and incremented per capture, giving names ending in 0.jpg,
     * 1.jpg and so on within this activity instance.
     */
    private int photoCounter;
    /**
     * Device file paths picked or captured but not yet uploaded, one list per section. The upload
     * methods turn them into multipart files.
     */
    private List<String> localPaths1 = new ArrayList<String>();
    private List<String> localPaths3 = new ArrayList<String>();
    private List<String> localPaths4 = new ArrayList<String>();
    /**
     * Server ids of images already stored for each section. They are filled from the list
     * responses and sent back as Base64 JSON with each save.
     */
    private List<String> realPaths1 = new ArrayList<String>();
    private List<String> realPaths3 = new ArrayList<String>();
    private List<String> realPaths4 = new ArrayList<String>();
    /**
     * Ids of sample images shown read-only in grid 2.
     */
    private List<String> defaultImageIds = new ArrayList<String>();
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verify_edit,"执业资格证书");
        // Defaults to false. In that case no add icon is placed and the next button is hidden, so
        // the screen is view-only.
        editable = getIntent().getBooleanExtra("verify",false);
        defaultImageIds.add("5448b333839d9f1237f63dc1172c0b93");
        defaultImageIds.add("79a06f44f648b25a871887ce84c60d10");
        // The views must exist before the list requests go out, because their responses add
        // thumbnails to the grids and read imageSize.
        initViews();
        // Each request carries its section number in ConfigOption.id, which the list response
        // handler uses to clear the matching id list. The three requests do not wait on each
        // other, so responses may arrive in any order.
        loadVerifyListType1();
        loadVerifyListType3();
        loadVerifyListType4();
    }

    private void loadVerifyListType4() {
        ConfigOption configOption = new ConfigOption();
        configOption.id = 4;
        mHttpExecutor.executeGetRequest(ApiUrls.LIST_VERIFY_4_URL,VerifyListResponseBean.class,this,configOption);
    }

    private void loadVerifyListType3() {
        ConfigOption configOption = new ConfigOption();
        configOption.id = 3;
        mHttpExecutor.executeGetRequest(ApiUrls.LIST_VERIFY_3_URL,VerifyListResponseBean.class,this,configOption);
    }

    private void loadVerifyListType1() {
        ConfigOption configOption = new ConfigOption();
        configOption.id = 1;
        mHttpExecutor.executeGetRequest(ApiUrls.LIST_VERIFY_1_URL,VerifyListResponseBean.class,this,configOption);
    }

    /**
     * Last step of the upload chain, run after section 3 saves. It builds the same request as the
     * other two sections, from localPaths4 and realPaths4.
     */
    private void uploadThirdSection() {
        List<File> uploadFileList = new ArrayList<File>();
        if(!localPaths4.isEmpty()){
            for(String path : localPaths4){
                uploadFileList.add(new File(path));
            }
        }
        SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
        ssImageSubmitBean.erealpaths = realPaths4;
        JsonSerializer jsonSerializer = new JsonSerializer();
        String json = jsonSerializer.toJson(ssImageSubmitBean);
        VerifySaveRequestBean requestBean = new VerifySaveRequestBean();
        // Already uploaded paths are sent as Base64-encoded JSON
        requestBean.erealpaths = Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
        // null is passed here, whereas the list loads pass a ConfigOption. The save response
        // handler tells the sections apart by URL instead.
        mHttpExecutor.executeUploadRequest(ApiUrls.SAVE_VERIFY_4_URL,requestBean,uploadFileList,NewBaseResponseBean.class,this,null);
    }

    /**
     * Second step of the chain, run from the section-1 success response. When section 3 has
     * neither server ids nor local files, it shows a toast asking for a photo and the chain stops.
     */
    private void uploadSecondSection() {
        if(realPaths3.isEmpty() && localPaths3.isEmpty()){
            ToastUtils.showToast(getApplicationContext(), "请选择照片");
            return;
        }
        List<File> uploadFileList = new ArrayList<File>();
        if(!localPaths3.isEmpty()){
            for(String path : localPaths3){
                uploadFileList.add(new File(path));
            }
        }
        SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
        ssImageSubmitBean.erealpaths = realPaths3;
        JsonSerializer jsonSerializer = new JsonSerializer();
        String json = jsonSerializer.toJson(ssImageSubmitBean);
        VerifySaveRequestBean requestBean = new VerifySaveRequestBean();
        requestBean.erealpaths = Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
        mHttpExecutor.executeUploadRequest(ApiUrls.SAVE_VERIFY_3_URL,requestBean,uploadFileList,NewBaseResponseBean.class,this,null);
    }

    /**
     * First step of the chain, triggered by the next button. If section 1 holds nothing, the chain
     * never starts; otherwise its success response leads to uploadSecondSection.
     */
    private void uploadFirstSection() {
        if(realPaths1.isEmpty() && localPaths1.isEmpty()){
            ToastUtils.showToast(getApplicationContext(),"请选择照片");
            return;
        }
        List<File> uploadFileList = new ArrayList<File>();
        // Each pending local path becomes a File in the multipart upload. An empty list yields an
        // empty file list, and only the ids are sent.
        if(!localPaths1.isEmpty()){
            for(String path : localPaths1){
                uploadFileList.add(new File(path));
            }
        }
        SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
        ssImageSubmitBean.erealpaths = realPaths1;
        JsonSerializer jsonSerializer = new JsonSerializer();
        String json = jsonSerializer.toJson(ssImageSubmitBean);
        VerifySaveRequestBean requestBean = new VerifySaveRequestBean();
        // Base64.DEFAULT inserts line breaks into the output. The bytes come from the platform
        // default charset, which is UTF-8 on Android.
        requestBean.erealpaths = Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
        mHttpExecutor.executeUploadRequest(ApiUrls.SAVE_VERIFY_1_URL,requestBean,uploadFileList,NewBaseResponseBean.class,this,null);
    }

    private void initViews() {
        // Screen width in pixels; every cell size below is derived from it.
        int t = getResources().getDisplayMetrics().widthPixels;
        cardContainer1 = (LinearLayout) findViewById(R.id.cardContainer1);
        gridLayout1 = (GridLayout) findViewById(R.id.grid_layout1);
        cardContainer3 = (LinearLayout) findViewById(R.id.cardContainer3);
        gridLayout3 = (GridLayout) findViewById(R.id.grid_layout3);
        cardContainer4 = (LinearLayout) findViewById(R.id.cardContainer4);
        gridLayout4 = (GridLayout) findViewById(R.id.grid_layout4);
        gridGap = DensityUtil.dip2px(this, 20.0F);
        imagePadding = DensityUtil.dip2px(this, 5.0F);
        // The screen width, minus one gap per column plus one, is split evenly across the columns.
        // At 1080 px, density 3.0 (gap 60, padding 15) and, say, 3 columns: (1080 - 60*4) / 3 =
        // 280 wide and 280 - 30 = 250 high. Grid 1's column count is also used to size the cells
        // of grids 3 and 4.
        imageSize= (t - gridGap * (gridLayout1.getColumnCount()+1)) / gridLayout1.getColumnCount();
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = imageSize;
        params.height = params.width - 2* imagePadding;

        // Clearing the grid first makes the add icon its first cell, with later thumbnails
        // appended after it.
        gridLayout1.removeAllViews();
        cardContainer1.setPadding(gridGap,gridGap,gridGap,gridGap);
        gridLayout1.setDefaultGap(gridGap);
        addIcon1 = new ImageView(this);
        addIcon1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addIcon1.setPadding(imagePadding,0,imagePadding,0);
        addIcon1.setLayoutParams(params);
        addIcon1.setImageResource(R.drawable.add_white);
        addIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The string "1" tells onClick which section's camera or gallery request to start.
                // The activity itself handles the dialog's buttons.
                pickerDialog = new CameraOptionsDialog(VerifyEditActivity.this);
                pickerDialog.setPhotoPath("1");
                pickerDialog.setButtonListeners("",VerifyEditActivity.this);
                pickerDialog.show();
            }
        });
        if(editable){
            gridLayout1.addView(addIcon1);
        }

        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.width = imageSize;
        params3.height = params3.width - 2* imagePadding;

        gridLayout3.removeAllViews();
        cardContainer3.setPadding(gridGap,gridGap,gridGap,gridGap);
        gridLayout3.setDefaultGap(gridGap);
        addIcon3 = new ImageView(this);
        addIcon3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addIcon3.setPadding(imagePadding,0,imagePadding,0);
        addIcon3.setLayoutParams(params3);
        addIcon3.setImageResource(R.drawable.add_white);
        addIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog = new CameraOptionsDialog(VerifyEditActivity.this);
                // Same flow as section 1, tagged "3".
                pickerDialog.setPhotoPath("3");
                pickerDialog.setButtonListeners("",VerifyEditActivity.this);
                pickerDialog.show();
            }
        });
        if(editable){
            gridLayout3.addView(addIcon3);
        }

        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.width = imageSize;
        params4.height = params4.width - 2* imagePadding;

        gridLayout4.removeAllViews();
        cardContainer4.setPadding(gridGap,gridGap,gridGap,gridGap);
        gridLayout4.setDefaultGap(gridGap);
        addIcon4 = new ImageView(this);
        addIcon4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addIcon4.setPadding(imagePadding,0,imagePadding,0);
        addIcon4.setLayoutParams(params4);
        addIcon4.setImageResource(R.drawable.add_white);
        addIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog = new CameraOptionsDialog(VerifyEditActivity.this);
                // Same flow as section 1, tagged "4".
                pickerDialog.setPhotoPath("4");
                pickerDialog.setButtonListeners("",VerifyEditActivity.this);
                pickerDialog.show();
            }
        });
        if(editable){
            gridLayout4.addView(addIcon4);
        }

        nextButton = (Button) findViewById(R.id.btn_next);
        // Hidden in view-only mode, so no upload can start there.
        nextButton.setVisibility(editable?View.VISIBLE:View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts only the first upload; the later ones follow from the save responses in
                // onEventMainThread.
                uploadFirstSection();
            }
        });

        cardContainer2 = (LinearLayout) findViewById(R.id.cardContainer2);
        gridLayout2 = (GridLayout) findViewById(R.id.grid_layout2);
        // Grid 2 uses a 1 dp gap instead of the 20 dp used by the editable grids.
        int dp1 = DensityUtil.dip2px(this, 1.0F);
        cardContainer2.setPadding(dp1, dp1, dp1, dp1);
        gridLayout2.setDefaultGap(dp1);
        // Same split as imageSize, but with the 1 dp gap. At 1080 px, density 3 (gap 3) and 2
        // columns: (1080 - 9) / 2 = 535 by integer division.
        int w = (t - dp1 * (gridLayout2.getColumnCount()+1)) / gridLayout2.getColumnCount();
        FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();

        for(final String imageId : defaultImageIds){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(imagePadding,0,imagePadding,0);
            GridLayout.LayoutParams p = new GridLayout.LayoutParams();
            p.width = w;
            // Height is two thirds of the width minus both paddings: 535 * 2 / 3 = 356, minus 30
            // gives 326.
            p.height = p.width * 2 / 3 - 2* imagePadding;
            imageView.setLayoutParams(p);
            imageView.setTag(imageId);
            // FinalBitmap loads the image asynchronously from the image endpoint, with the id as a
            // query parameter.
            finalBitmap.display(imageView, ApiUrls.IMAGE_URL+"?id=" + imageId+"&s=0&w=400&h=300");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ImageViewGestureUI.class);
                    intent.putExtra("picUrl",imageId);
                    // The sample images are never offered for deletion in the viewer.
                    intent.putExtra("needdelete",false);
                    mContext.startActivity(intent);
                }
            });
            gridLayout2.addView(imageView);
        }
    }

    /**
     * Appends a thumbnail for a newly chosen local file to section 1. The tag comes from
     * pendingPath1, so the caller must set it first; that tag is the key the DeleteLocalFileEvent
     * handler matches.
     */
    private void addLocalImageToGrid1(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(imagePadding, 0, imagePadding, 0);
        GridLayout.LayoutParams p = new GridLayout.LayoutParams();
        p.width = imageSize;
        p.height = p.width - 2 * imagePadding;
        imageView.setLayoutParams(p);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(pendingPath1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyEditActivity.this, ImageViewLocalGestureUI.class);
                // Reads the tag at click time rather than pendingPath1, because later picks
                // overwrite pendingPath1.
                intent.putExtra("filepath", (String) v.getTag());
                // Only users whose type is "doc" get the delete option in the viewer.
                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });
        gridLayout1.addView(imageView);
    }

    /**
     * Section 3 counterpart of addLocalImageToGrid1, tagged with pendingPath3.
     */
    private void addLocalImageToGrid3(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(imagePadding, 0, imagePadding, 0);
        GridLayout.LayoutParams p = new GridLayout.LayoutParams();
        p.width = imageSize;
        p.height = p.width - 2 * imagePadding;
        imageView.setLayoutParams(p);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(pendingPath3);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyEditActivity.this, ImageViewLocalGestureUI.class);
                intent.putExtra("filepath", (String) v.getTag());
                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });
        gridLayout3.addView(imageView);
    }

    /**
     * Section 4 counterpart of addLocalImageToGrid1, tagged with pendingPath4.
     */
    private void addLocalImageToGrid4(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(imagePadding, 0, imagePadding, 0);
        GridLayout.LayoutParams p = new GridLayout.LayoutParams();
        p.width = imageSize;
        p.height = p.width - 2 * imagePadding;
        imageView.setLayoutParams(p);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(pendingPath4);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyEditActivity.this, ImageViewLocalGestureUI.class);
                intent.putExtra("filepath", (String) v.getTag());
                if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete", true);
                } else {
                    intent.putExtra("needdelete", false);
                }
                startActivity(intent);
            }
        });
        gridLayout4.addView(imageView);
    }

    /**
     * Starts the camera, writing into a new file under CaptureConfig.captureDir, and maps the
     * section string to a request code. Any string other than "1", "3" or "4" starts nothing.
     */
    private void launchCamera(String type) {
        // Returns without feedback when external storage is not mounted, so the tap does nothing.
        if(!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            return;
        }
        File dir = new File(CaptureConfig.captureDir);
        // Creates the capture directory, including any parents, on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filename = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";
        // Kept in a field because the camera returns only a result code; onActivityResult reads
        // the image from this file.
        cameraFile = new File(dir, filename);
        Uri uri = Uri.fromFile(cameraFile);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // Request codes 104/106/108: camera capture for sections 1/3/4
        if(type.equals("1")){
            startActivityForResult(intent,104);
        }
        if(type.equals("3")){
            startActivityForResult(intent,106);
        }
        if(type.equals("4")){
            startActivityForResult(intent,108);
        }
    }

    /**
     * Opens the image picker for the given section. onActivityResult reads the result from
     * data.getData(); the return-data and size extras are passed along, but no returned bitmap is
     * used.
     */
    private void pickImage(String type) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        // Request codes 103/105/107: gallery pick for sections 1/3/4
        if(type.equals("1")){
            startActivityForResult(intent,103);
        }
        if(type.equals("3")){
            startActivityForResult(intent,105);
        }
        if(type.equals("4")){
            startActivityForResult(intent,107);
        }

    }

    /**
     * Add-photo cells, one per section. They are built in initViews and placed only when editable.
     */
    private ImageView addIcon4;
    private ImageView addIcon1;
    private ImageView addIcon3;

    /**
     * Path of the latest file added to each section. It is set in onActivityResult just before the
     * matching addLocalImageToGrid call reads it as the view tag.
     */
    String pendingPath1;
    String pendingPath3;
    String pendingPath4;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            // Pauses the main thread for 200 ms before the image file is read.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap bm = null;
        switch (requestCode) {
            case 104:{
                // Camera result: the path comes from cameraFile, is recorded for upload, then
                // shown as a thumbnail.
                pendingPath1 = cameraFile.getPath();
                localPaths1.add(pendingPath1);
                bm = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
                addLocalImageToGrid1(bm);
                break;
            }
            case 106:{
                pendingPath3 = cameraFile.getPath();
                localPaths3.add(pendingPath3);
                bm = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
                addLocalImageToGrid3(bm);
                break;
            }
            case 108:{
                pendingPath4 = cameraFile.getPath();
                localPaths4.add(pendingPath4);
                bm = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
                addLocalImageToGrid4(bm);
                break;
            }
            case 103: {
                // Gallery result for section 1: the Uri is resolved to a file path, and only a
                // non-empty path is recorded in localPaths1.
                if(data == null) return;
                Uri source = data.getData();
                if(source != null){
                    String filepath = ImageLoadUtils.getFilePathFromUri(source, getApplicationContext());
                    if(!TextUtils.isEmpty(filepath)){
                        bm = ImageLoadUtils.loadThumbnail(filepath);
                        pendingPath1 = filepath;
                        localPaths1.add(pendingPath1);
                    }
                    addLocalImageToGrid1(bm);
                }
                break;
            }
            case 105:{
                // Gallery result for section 3, handled like code 103.
                if(data == null) return;
                Uri source = data.getData();
                if(source != null){
                    String filepath = ImageLoadUtils.getFilePathFromUri(source, getApplicationContext());
                    if(!TextUtils.isEmpty(filepath)){
                        bm = ImageLoadUtils.loadThumbnail(filepath);
                        pendingPath3 = filepath;
                        localPaths3.add(pendingPath3);
                    }
                    addLocalImageToGrid3(bm);
                }
                break;
            }
            case 107:{
                // Gallery result for section 4, handled like code 103.
                if(data == null) return;
                Uri source = data.getData();
                if(source != null){
                    String filepath = ImageLoadUtils.getFilePathFromUri(source, getApplicationContext());
                    if(!TextUtils.isEmpty(filepath)){
                        bm = ImageLoadUtils.loadThumbnail(filepath);
                        pendingPath4 = filepath;
                        localPaths4.add(pendingPath4);
                    }
                    addLocalImageToGrid4(bm);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog's album, camera and cancel buttons land here. The path string stored on the
        // dialog routes the request to section 1, 3 or 4.
        switch (view.getId())
        {
            case R.id.tv_ablum:
                pickerDialog.dismiss();
                pickImage(pickerDialog.getPhotoPath());
                break;
            case R.id.tv_camera:
                pickerDialog.dismiss();
                launchCamera(pickerDialog.getPhotoPath());
                break;
            case R.id.tv_cancel:
                pickerDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the save responses. Responses posted for other classes are dropped, and any non-zero
     * status ends the chain with no message. The URL selects the step: section 1 success starts
     * section 3, section 3 success starts section 4, and section 4 success closes the screen.
     */
    public void onEventMainThread(NewBaseResponseBean bean){
        if(bean == null || bean.requestParams.posterClass != VerifyEditActivity.class) return;
        if(bean.status != 0)
            return;
        if(ApiUrls.SAVE_VERIFY_1_URL.equals(bean.requestParams.url)){
            ToastUtils.showToast(getApplicationContext(),"上传医师执业证书成功");
            uploadSecondSection();
        }

        if(ApiUrls.SAVE_VERIFY_3_URL.equals(bean.requestParams.url)){
            ToastUtils.showToast(getApplicationContext(),"上传执业资格证书成功");
            uploadThirdSection();
        }

        if(ApiUrls.SAVE_VERIFY_4_URL.equals(bean.requestParams.url)){
            ToastUtils.showToast(getApplicationContext(),"上传完毕,请等待审核");
            finish();
            // finish() only requests closing and does not end this method, so listeners still
            // receive the VerifyEvent.
            EventBus.getDefault().post(new VerifyEvent());
        }
    }

    /**
     * Fills a section from server data. A non-zero status shows the server's status text. An empty
     * list returns before any clearing, leaving earlier ids in place.
     */
    public void onEventMainThread(VerifyListResponseBean bean){
        if(bean == null || bean.requestParams.posterClass != VerifyEditActivity.class) return;
        if(bean.status != 0){
            ToastUtils.showToast(this,bean.statusText);
            return;
        }else{
            if(bean.data.isEmpty()) return;
            FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();
            // configOption.id (1, 3 or 4) selects which id list to clear, so that list is rebuilt
            // from this response alone.
            switch (bean.requestParams.configOption.id){
                case 1:
                    realPaths1.clear();
                    break;
                case 3:
                    realPaths3.clear();
                    break;
                case 4:
                    realPaths4.clear();
                    break;
            }
            for(final VerifyListResponseBean.VerifyListInternalResponseBean internalResponseBean : bean.data){
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setPadding(imagePadding,0,imagePadding,0);
                GridLayout.LayoutParams p = new GridLayout.LayoutParams();
                p.width = imageSize;
                p.height = p.width - 2* imagePadding;
                image.setLayoutParams(p);
                // The tag is the server id, which is the key the DeletePicEvent handler matches.
                image.setTag(internalResponseBean.realpath);
                finalBitmap.display(image,ApiUrls.IMAGE_URL+"?id="+internalResponseBean.realpath +"&s=0&w=200&h=200");
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageViewGestureUI.class);
                        intent.putExtra("picUrl", internalResponseBean.realpath);
                        if ("doc".equals(VisitApp.getCurrentUser().getType())) {
                            intent.putExtra("needdelete", true);
                        } else {
                            intent.putExtra("needdelete", false);
                        }
                        intent.putExtra("needdelete", true);
                        mContext.startActivity(intent);
                    }
                });
                // Placement follows each item's rztype, not the request id: 0 goes to section 1, 1
                // to section 3 and 2 to section 4. Any other value leaves the view unattached and
                // the id unrecorded.
                switch(internalResponseBean.rztype){
                    case 0:{
                        realPaths1.add(internalResponseBean.realpath);
                        gridLayout1.addView(image);
                    }
                    break;
                    case 1:{
                        realPaths3.add(internalResponseBean.realpath);
                        gridLayout3.addView(image);
                    }
                    break;
                    case 2:{
                        realPaths4.add(internalResponseBean.realpath);
                        gridLayout4.addView(image);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Removes a local thumbnail once its path is reported. Each grid is scanned for the first
     * child whose tag equals the path, and that path is dropped from the section's pending list so
     * it is not uploaded.
     */
    public void onEventMainThread(DeleteLocalFileEvent event){
        if(TextUtils.isEmpty(event.filePath)) return;
        for(int i=0;i<gridLayout1.getChildCount();i++){
            View view = gridLayout1.getChildAt(i);
            if(event.filePath.equals(view.getTag())){
                gridLayout1.removeView(view);
                localPaths1.remove(event.filePath);
                // Breaking right after the removal avoids walking over child indexes that have
                // just shifted.
                break;
            }
        }
        if(editable)
            gridLayout1.addView(addIcon1);

        for(int i=0;i<gridLayout3.getChildCount();i++){
            View view = gridLayout3.getChildAt(i);
            if(event.filePath.equals(view.getTag())){
                gridLayout3.removeView(view);
                localPaths3.remove(event.filePath);
                break;
            }
        }
        if(editable)
            gridLayout3.addView(addIcon3);

        for(int i=0;i<gridLayout4.getChildCount();i++){
            View view = gridLayout4.getChildAt(i);
            if(event.filePath.equals(view.getTag())){
                gridLayout4.removeView(view);
                localPaths4.remove(event.filePath);
                break;
            }
        }
        if(editable)
            gridLayout4.addView(addIcon4);
    }

    /**
     * Same scan for server images: the matching view and its id leave the section, so the next
     * save no longer lists that id.
     */
    public void onEventMainThread(DeletePicEvent event){
        if(TextUtils.isEmpty(event.realPath)) return;
        for(int i=0;i<gridLayout1.getChildCount();i++){
            View view = gridLayout1.getChildAt(i);
            if(event.realPath.equals(view.getTag())){
                gridLayout1.removeView(view);
                realPaths1.remove(event.realPath);
                break;
            }
        }

        for(int i=0;i<gridLayout3.getChildCount();i++){
            View view = gridLayout3.getChildAt(i);
            if(event.realPath.equals(view.getTag())){
                gridLayout3.removeView(view);
                realPaths3.remove(event.realPath);
                break;
            }
        }

        for(int i=0;i<gridLayout4.getChildCount();i++){
            View view = gridLayout4.getChildAt(i);
            if(event.realPath.equals(view.getTag())){
                gridLayout4.removeView(view);
                realPaths4.remove(event.realPath);
                break;
            }
        }
    }
}
