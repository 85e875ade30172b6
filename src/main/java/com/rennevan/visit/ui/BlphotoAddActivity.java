/*
 * Shows the photos attached to one record detail, taken from the mdetailid extra, and lets users
 * whose type is "doc" add new ones from the gallery or camera and save the set. onCreate builds a
 * grid of equal tiles and then requests the uploaded list; the list response fills remotePaths and
 * adds remote tiles. Picked or captured images go into localPaths and get local thumbnail tiles.
 * Deletions made in the image viewer screens come back as bus events, which remove the tile whose
 * tag matches and drop that path. Saving sends remotePaths as encoded JSON plus localPaths as
 * files, and a matching success response closes the screen and posts ModifyQueBlEvent.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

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

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 添加病历照片
 */
public class BlphotoAddActivity extends BaseActivity implements View.OnClickListener{
    /** 候选列表 **/
    private List<String> localPaths = new ArrayList<String>();
    /**
     * Server realpath ids of images already uploaded. The list response refills it, DeletePicEvent
     * prunes it, and on save it is sent as erealpaths.
     */
    private List<String> remotePaths = new ArrayList<String>();

    private LinearLayout cardContainer;
    private GridLayout gridLayout;
    private int paddingPx;
    private int gapPx;
    /**
     * Tile width in pixels, set once in initViews. Every tile, the add tile included, uses this
     * width and a height of itemSize minus twice paddingPx, so initViews must run before any tile
     * is created.
     */
    private int itemSize;
    /**
     * Tile that opens the photo source dialog. It is only added for "doc" users, and after a local
     * file deletion it is re-added if it has no parent.
     */
    ImageView addButtonView;
    private CameraOptionsDialog photoDialog;

    /**
     * Path of the most recent local image. addLocalThumbnail copies it into the new tile's tag, so
     * it must be set before that call.
     */
    String photoPath;
    /**
     * Target file of the current camera capture. The 104 result is read from this field, not from
     * the result intent.
     */
    File photoFile;
    /**
     * Grows by one per capture, so each photo in this activity instance gets its own file name.
     */
    private int photoCounter;
    /**
     * Record detail id from the mdetailid extra, 0 when the extra is absent. It is used both for
     * the list query and for the save request.
     */
    private int detailId;

    /** 处理UI **/
    private void initViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int winWidth = metrics.widthPixels;  // 屏幕宽度（像素）

        cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
        gridLayout = (GridLayout)findViewById(R.id.grid_layout1);
        gapPx = DensityUtil.dip2px(this, 20.0F);
        paddingPx = DensityUtil.dip2px(this, 5.0F);
        // Splits the screen width into the grid's columns with one gap before each column and one
        // after the last. For example, a 1080 px screen with gapPx 60 and 3 columns gives (1080 -
        // 60 * 4) / 3 = 280.
        itemSize = (winWidth - gapPx * (gridLayout.getColumnCount() + 1)) / gridLayout.getColumnCount();

        ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
        lp.width = itemSize;
        // Keeps the tile close to square after horizontal padding. With itemSize 280 and paddingPx
        // 15 the height is 250.
        lp.height = lp.width - paddingPx * 2;

        // Clears any views the layout declared, so the grid holds only tiles added in code.
        gridLayout.removeAllViews();

        cardContainer.setPadding(gapPx, gapPx, gapPx, gapPx);
        gridLayout.setDefaultGap(gapPx);

        addButtonView = new ImageView(this);
        addButtonView.setScaleType(ScaleType.CENTER_CROP);
        addButtonView.setPadding(paddingPx, 0, paddingPx, 0);
        addButtonView.setLayoutParams(lp);
        addButtonView.setImageResource(R.drawable.add_white);
        addButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built lazily, with this activity as listener for its buttons.
                // Those clicks are handled in onClick by view id.
                if(photoDialog==null){
                    photoDialog = new CameraOptionsDialog(BlphotoAddActivity.this);
                    photoDialog.setButtonListeners("", BlphotoAddActivity.this);
                }else{
                    photoDialog.show();
                }

            }
        });

        // Only users whose type is "doc" get the add tile, the save button and the intro panel.
        // Other users get a grid they can only view.
        if("doc".equals(VisitApp.getCurrentUser().getType())){
            gridLayout.addView(addButtonView);
        }

        nextButton = (Button)findViewById(R.id.btn_next);
        if("doc".equals(VisitApp.getCurrentUser().getType())){
            nextButton.setText("保存");
        }else{
            nextButton.setVisibility(View.GONE);
        }

        previousButton = (Button)findViewById(R.id.btn_previous);
        previousButton.setVisibility(View.GONE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhotos();
            }

        });

        previousButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                BlphotoAddActivity.this.finish();
            }

        });
        findViewById(R.id.intro_ll).setVisibility("doc".equals(VisitApp.getCurrentUser().getType())?View.VISIBLE:View.GONE);
    }

    /** 上传列表 **/
    private void uploadPhotos() {

        // Both lists empty means nothing to save. A save with only remote paths still proceeds,
        // with an empty file list.
        if(remotePaths.isEmpty() && localPaths.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(),"请选择照片");
            return;
        }

        List<File> uploadFiles = new ArrayList<File>();

        if(!localPaths.isEmpty()) {
            // 组装上传参数
            for(String imagePath : localPaths) {
                uploadFiles.add(new File(imagePath));
            }
        }
        //开始上传
        SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
        // Remote ids are serialized as SsImageSubmitBean JSON and then Base64 encoded with the
        // DEFAULT flag, which wraps lines. Local images travel separately as upload files.
        ssImageSubmitBean.erealpaths = remotePaths;
        JsonSerializer seralizer = new JsonSerializer();
        String erealpaths = seralizer.toJson(ssImageSubmitBean);
        BlPhotoSaveRequestBean blPhotoSaveRequestBean = new BlPhotoSaveRequestBean();
        blPhotoSaveRequestBean.erealpaths = Base64.encodeToString(erealpaths.getBytes(),Base64.DEFAULT);
        blPhotoSaveRequestBean.mdetailid = detailId;
        // The reply arrives in onEventMainThread(NewBaseResponseBean), which matches it by poster
        // class and by this URL.
        mHttpExecutor.executeUploadRequest(ApiUrls.BL_PHOTO_SAVE_URL, blPhotoSaveRequestBean,uploadFiles,
                NewBaseResponseBean.class, this,null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bl_photo_add,"病例照片");
        detailId  = getIntent().getIntExtra("mdetailid",0);


        initViews();
        // Runs after initViews, so itemSize and paddingPx are set before the list response creates
        // tiles.
        loadImageList();
    }

    /** 查询所有已上传图片 **/
    public void onEventMainThread(SheImgGetListResponseBean bean) {
        // Responses reach every subscriber through the event bus, so only those posted for this
        // activity class are handled.
        if(bean == null || bean.requestParams.posterClass != BlphotoAddActivity.class) {
            return;
        }
        if(bean.status != 0) {
            ToastUtils.showToast(this, bean.statusText);
            return;
        }
        // An empty list leaves remotePaths and the grid as they are.
        if(bean.data.isEmpty()) {
            return;
        }

        FinalBitmap bitmapUtil = VisitApp.getInstance().getBitmapUtils();
        // remotePaths is rebuilt from this response in the same order as the tiles added below.
        remotePaths.clear();
        for(final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : bean.data) {
            remotePaths.add(item.realpath);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setPadding(paddingPx, 0, paddingPx, 0);

            ViewGroup.MarginLayoutParams lpImageView = new GridLayout.LayoutParams();
            lpImageView.width = itemSize;
            lpImageView.height = lpImageView.width - paddingPx * 2;
            imageView.setLayoutParams(lpImageView);
            // The realpath tag lets the DeletePicEvent handler find this tile.
            imageView.setTag(item.realpath);
            bitmapUtil.display(imageView,ApiUrls.IMAGE_URL+"?id="+item.realpath+"&s=0&w=200&h=200");

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets needdelete true only for "doc" users. A removal there is
                    // handled below through DeletePicEvent, which matches by realpath.
                    Intent intent = new Intent(mContext,ImageViewGestureUI.class);
                    intent.putExtra("picUrl",item.realpath);
                    if("doc".equals(VisitApp.getCurrentUser().getType())) {
                        intent.putExtra("needdelete",true);
                    }else{
                        intent.putExtra("needdelete",false);
                    }
                    mContext.startActivity(intent);
                }
            });
            gridLayout.addView(imageView);
        }

    }

    private void loadImageList(){
        // The result is handled by onEventMainThread(SheImgGetListResponseBean).
        mHttpExecutor.executeGetRequest(ApiUrls.SHE_IMG_LIST_URL+"?mdetailid="+detailId, SheImgGetListResponseBean.class, this,null);
    }

    private void pickImage(String url) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");

        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);

        // Request code 103 is treated as a gallery pick in onActivityResult.
        startActivityForResult(intent, 103);
    }

    private Button nextButton;
    private Button previousButton;

    private void addLocalThumbnail(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setPadding(paddingPx, 0, paddingPx, 0);

        ViewGroup.MarginLayoutParams lpImageView = new GridLayout.LayoutParams();
        lpImageView.width = itemSize;
        lpImageView.height = lpImageView.width - paddingPx * 2;
        imageView.setLayoutParams(lpImageView);
        imageView.setImageBitmap(bitmap);
        // Tagged with the current photoPath, so DeleteLocalFileEvent can match it. The click
        // handler reads the tag and not the field, because photoPath changes with later picks.
        imageView.setTag(photoPath);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlphotoAddActivity.this,ImageViewLocalGestureUI.class);
                String filepath = (String) v.getTag();
                intent.putExtra("filepath",filepath);
                if("doc".equals(VisitApp.getCurrentUser().getType())) {
                    intent.putExtra("needdelete",true);
                }else{
                    intent.putExtra("needdelete",false);
                }
                startActivity(intent);
            }
        });

        gridLayout.addView(imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture adds nothing.
        if(resultCode != RESULT_OK) {
            return;
        }

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        switch(requestCode) {
            case 103:
                if(data == null) {
                    return;
                }

                String path = "";
                Uri uri = data.getData();

                if (uri != null) {
                    Bitmap bitmap = null;

                    // Resolves the content uri to a file path. Only a non-empty path is stored in
                    // photoPath and localPaths.
                    path = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
                    if (!TextUtils.isEmpty(path)) {
                        bitmap = ImageLoadUtils.loadThumbnail(path);
                        photoPath = path;
                        localPaths.add(photoPath);
                    }
                    addLocalThumbnail(bitmap);
                }
                break;
            case 104:
                // The camera wrote into photoFile through EXTRA_OUTPUT, so the tile and upload
                // path come from that file and not from the result intent.
                photoPath = photoFile.getPath();
                localPaths.add(photoPath);
                Bitmap bitmap = ImageLoadUtils.loadThumbnail(photoFile.getPath());
                addLocalThumbnail(bitmap);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the photo source dialog. The album option leads to request 103 and the
        // camera option to 104, and each closes the dialog first.
        switch(v.getId()){
            case R.id.tv_ablum:
                photoDialog.dismiss();
                pickImage(photoDialog.getPhotoPath());
                break;
            case R.id.tv_camera:
                photoDialog.dismiss();
                takePhoto(photoDialog.getPhotoPath());
                break;
            case R.id.tv_cancel:
                photoDialog.dismiss();
                break;
        }
    }

    /** 照相 **/
    private void takePhoto(String photoPath) {
        // Without mounted external storage no capture is started and nothing changes.
        if(!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){
            return;
        }

        // The capture folder is created on demand before the file object is built inside it.
        File captureDir = new File(CaptureConfig.captureDir); //创建文件夹
        if(!captureDir.exists()){
            captureDir.mkdirs();
        }

        // Successive captures give names such as captureTempName plus 0.jpg, then 1.jpg.
        String name = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";
        photoFile = new File(captureDir, name);

        Uri uri = Uri.fromFile(photoFile);

        Intent it = new Intent();
        it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        BlphotoAddActivity.this.startActivityForResult(it, 104);
    }

    /** 本地文件删除事件 **/
    public void onEventMainThread(DeleteLocalFileEvent event) {
        // Removes the first tile whose tag equals the deleted file's path and drops that path from
        // localPaths. Stopping right after the removal avoids walking over the shifted child
        // indexes.
        if(TextUtils.isEmpty(event.filePath)) {
            return;
        }
        int childCount = gridLayout.getChildCount();
        for(int i=0; i < childCount; i++) {
            View view = gridLayout.getChildAt(i);
            if(event.filePath.equals(view.getTag())) {
                gridLayout.removeView(view);
                localPaths.remove(event.filePath);
                break;
            }
        }
        // Re-attaches the add tile only when it has no parent, since Android rejects adding a view
        // that already has one.
        if (addButtonView.getParent() == null) gridLayout.addView(addButtonView);

    }

    /**
     * Matches the same way as for local files, but by server realpath and against remotePaths; the
     * add tile is left untouched.
     */
    public void onEventMainThread(DeletePicEvent event) {
        if(TextUtils.isEmpty(event.realPath)) {
            return;
        }
        int childCount = gridLayout.getChildCount();
        for(int i=0; i < childCount; i++) {
            View view = gridLayout.getChildAt(i);
            if(event.realPath.equals(view.getTag())) {
                gridLayout.removeView(view);
                remotePaths.remove(event.realPath);
                break;
            }
        }
    }

    /** 上传病例 **/
    public void onEventMainThread(NewBaseResponseBean response) {
        // Reacts only to a success status for the save URL posted from this class. Any other
        // response returns without a message.
        if(response == null || response.requestParams.posterClass != BlphotoAddActivity.class) {
            return;
        }
        if(response.status != 0) {
            return;
        }
        if(!ApiUrls.BL_PHOTO_SAVE_URL.equals(response.requestParams.url)) {
            return;
        }

        finish();
        // After closing, announces the saved photos to other subscribers on the default bus.
        EventBus.getDefault().post(new ModifyQueBlEvent());
    }
}
