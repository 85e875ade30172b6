/*
 * Lets the user gather lab-report photos for one order in a grid that mixes images already on the
 * server with new gallery or camera images, then saves them all in one upload. Creation builds the
 * grid with an add tile and requests the server list, and that response adds one tile per remote
 * image. Each tile's tag holds its path, so delete events find and drop both the tile and its
 * entry in the local or remote path list. Saving sends the remaining remote paths with the local
 * files, and a successful save reply closes the screen and posts ModifyQue7Event.
 */
package com.rennevan.visit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.ModifyQue7Event;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import com.google.gson.Gson;
import app.constants.CaptureConfig;
import common.http.api.config.ApiUrls;

public class Ques7PreviewActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout cardContainer;
	  private Button nextButton;
	  private Button previousButton;
	  private GridLayout gridLayout;
	  /**
	   * Paths of images picked or captured on this screen and not yet uploaded; each becomes a
	   * File in the save request.
	   */
	  private List<String> localImagePaths;
	  /**
	   * Server paths of images already stored for the order, filled from the list response and
	   * trimmed by DeletePicEvent; sent back on save.
	   */
	  private List<String> remoteImagePaths;
	  private String orderId;
	  /**
	   * Path of the most recent local image; addLocalImageView copies it into the new tile's tag,
	   * so it must be set before that call.
	   */
	  String currentImagePath;
	  private int gridGap;
	  private int itemPadding;
	  private int itemSize;
	  /**
	   * Appended to the camera file name so each capture in this activity writes a new file.
	   */
	  private int photoCounter;
	  private CameraOptionsDialog imagePickDialog;
	
	  ImageView addImageView;
	  /**
	   * Target file of the pending camera capture, set by openCamera and read back when request
	   * 104 returns.
	   */
	  File photoFile;

public Ques7PreviewActivity()
  {
    this.localImagePaths = new ArrayList();
    this.remoteImagePaths = new ArrayList();
  }

  private void initViews()
  {
	int screenWidth = getResources().getDisplayMetrics().widthPixels;
    this.cardContainer = ((LinearLayout)findViewById(R.id.cardContainer1));
    this.gridLayout = ((GridLayout)findViewById(R.id.grid_layout1));
     gridGap = DensityUtil.dip2px(this, 20.0F);
    this.itemPadding = DensityUtil.dip2px(this, 5.0F);
    // Splits the screen width into equal columns with a gap on both outer edges and between
    // columns. With a 1080 px screen, a 60 px gap and 3 columns: (1080 - 60 × 4) / 3 = 280 px per
    // tile.
    this.itemSize = ((screenWidth - this.gridGap * (1 + this.gridLayout.getColumnCount())) / this.gridLayout.getColumnCount());

    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
    layoutParams.width = this.itemSize;
    // Tiles are shorter than wide by twice the horizontal padding; a 280 px tile with 15 px
    // padding is 250 px high. Remote and local tiles repeat this sizing.
    layoutParams.height = (layoutParams.width - this.itemPadding * 2);
    // The add tile is added first, so tiles added later by the list response or a new photo come
    // after it.
    this.gridLayout.removeAllViews();
    
    this.cardContainer.setPadding(this.gridGap, this.gridGap, this.gridGap, this.gridGap);
    this.gridLayout.setDefaultGap(this.gridGap);
    this.addImageView = new ImageView(this);
    this.addImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    this.addImageView.setPadding(this.itemPadding, 0, this.itemPadding, 0);
    this.addImageView.setLayoutParams(layoutParams);
    this.addImageView.setImageResource(R.drawable.add_white);
    this.addImageView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
    	  if (imagePickDialog == null) {
    		  imagePickDialog = new CameraOptionsDialog(Ques7PreviewActivity.this);
              // The activity itself handles the dialog's album, camera and cancel buttons in
              // onClick(View).
              imagePickDialog.setButtonListeners("",Ques7PreviewActivity.this);
          } else {
        	  imagePickDialog.show();
          }
      }
    });
    
    this.gridLayout.addView(this.addImageView);
    this.nextButton = ((Button)findViewById(R.id.btn_next));
    this.nextButton.setText("保存");
    this.previousButton = (Button)findViewById(R.id.btn_previous);
    this.previousButton.setVisibility(View.GONE);
    this.nextButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        Ques7PreviewActivity.this.submitImages();
      }
    });
    this.previousButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        Ques7PreviewActivity.this.finish();
      }
    });
    // title_right_tv comes from the base class; it shows the step counter on the right of the
    // title bar.
    title_right_tv.setVisibility(View.VISIBLE);
    title_right_tv.setText("7/7");
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A cancelled picker or camera adds nothing.
	    if (resultCode != Activity.RESULT_OK) {
	    	return;
	    }
	    try {
	        Thread.currentThread().sleep(200);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
	    switch (requestCode) {
	    // 103 is the gallery request sent by openGallery; the picked URI is resolved to a file
	    // path, and only a non-empty path is stored in localImagePaths.
	    case 103:
	        if (data == null) {
	            return;
	        }
	        Uri uri = data.getData();
	        if (uri != null) {
	        	Bitmap bitmap = null;
	        	String imgPath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
	            if (!TextUtils.isEmpty(imgPath)) {
	            	bitmap = ImageLoadUtils.loadThumbnail(imgPath);
	            	currentImagePath = imgPath;
	            	localImagePaths.add(currentImagePath);
	            }
	            addLocalImageView(bitmap);
	        }
	        break;

	    // 104 is the camera request from openCamera; the photo was written to photoFile, so its
	    // path is used rather than the returned intent, which can be null when EXTRA_OUTPUT is
	    // set.
	    case 104:
	    	currentImagePath = photoFile
	                .getPath();
	        localImagePaths.add(currentImagePath);
	        Bitmap bmp = ImageLoadUtils.loadThumbnail(photoFile.getPath());
	        addLocalImageView(bmp);
	        break;

	    default:
	        break;
	    }
	}

  /**
   * Handles the image-pick dialog's buttons; they are only wired up once the dialog is built, so
   * imagePickDialog is non-null whenever this runs.
   */
  @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ablum:
			imagePickDialog.dismiss();
			openGallery(imagePickDialog.getPhotoPath());
			break;
		case R.id.tv_camera:
			imagePickDialog.dismiss();
			openCamera(imagePickDialog.getPhotoPath());
			break;
		case R.id.tv_cancel:
			imagePickDialog.dismiss();
			break;

		default:
			break;
		}
	}
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The second argument is the screen title passed to the base class.
    setContentView(R.layout.layout_ques7,"化验单");
    getIntent().getStringExtra("docuid");
    // The order id keys both the image list request and the save request.
    orderId = getIntent().getStringExtra("oid");
    initViews();
    loadImageList();
  }

  public void onEventMainThread(SheImgGetListResponseBean responseBean)
  {
    // Other screens can post this request type too, so only replies whose request came from this
    // class are handled.
    if ((responseBean == null) || (responseBean.requestParams.posterClass != Ques7PreviewActivity.class))
      return;
    if (responseBean.status != 0)
    {
      ToastUtils.showToast(this, responseBean.statusText);
      return;
    }
    // An empty list leaves the grid with just the add tile.
    if (responseBean.data.isEmpty())
      return;
    FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
    // Remote paths are rebuilt from this response alone.
    this.remoteImagePaths.clear();
    Iterator<SheImgGetListResponseBean.SheImgGetListInternalResponseBean> iterator = responseBean.data.iterator();
    while (iterator.hasNext() == true)
    {
    	final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item  = (SheImgGetListResponseBean.SheImgGetListInternalResponseBean)iterator.next();
      ImageView imageView = new ImageView(this);
      this.remoteImagePaths.add(item.realpath);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setPadding(this.itemPadding, 0, this.itemPadding, 0);
      GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
      layoutParams.width = this.itemSize;
      layoutParams.height = (layoutParams.width - this.itemPadding * 2);
      imageView.setLayoutParams(layoutParams);
      // The tag lets DeletePicEvent find this tile by its server path.
      imageView.setTag(item.realpath);
      // Loads a 200 × 200 thumbnail through FinalBitmap, passing the server path as the id
      // parameter.
      bitmapUtils.display(imageView, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
      imageView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          Intent intent = new Intent(Ques7PreviewActivity.this.mContext, ImageViewGestureUI.class);
          intent.putExtra("picUrl", item.realpath);
          // The full-screen viewer is opened with deletion allowed.
          intent.putExtra("needdelete", true);
          mContext.startActivity(intent);
        }
      });
      this.gridLayout.addView(imageView);
    }
  }

  private void submitImages()
  {
    // With both lists empty there is nothing to save, so a toast is shown instead of sending a
    // request.
    if ((this.remoteImagePaths.isEmpty()) && (this.localImagePaths.isEmpty()))
    {
      ToastUtils.showToast(getApplicationContext(), "请选择照片");
      return;
    }
    // Local paths become File objects for the upload; whether each file still exists is not
    // checked here.
    List<File> localImageFiles = new ArrayList();
    if (!this.localImagePaths.isEmpty())
    {
      Iterator<String> iterator = this.localImagePaths.iterator();
      while (iterator.hasNext() == true)
      {
        String path = iterator.next();
        localImageFiles.add(new File(path));
      }
    }
    
    SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
    // Remote images deleted earlier are no longer in this list, so only those still shown in the
    // grid are included.
    ssImageSubmitBean.erealpaths = this.remoteImagePaths;
    Gson jsonSerializer = new Gson();
    String base64 = jsonSerializer.toJson(ssImageSubmitBean);
    Ques5SaveRequestBean ques5SaveRequestBean = new Ques5SaveRequestBean();
    
    // already uploaded paths are sent as Base64-encoded JSON
    ques5SaveRequestBean.erealpaths = Base64.encodeToString(base64.getBytes(), Base64.DEFAULT);
    ques5SaveRequestBean.oid = this.orderId;
    // The reply arrives as NewBaseResponseBean in the matching onEventMainThread, which finishes
    // the screen on success.
    this.mHttpExecutor.executeUploadRequest(ApiUrls.QUES7_SAVE_URL, ques5SaveRequestBean, localImageFiles, NewBaseResponseBean.class, this, null);
  }

  private void loadImageList()
  {
    // The order id is sent as the oid query parameter; the reply arrives in
    // onEventMainThread(SheImgGetListResponseBean).
    this.mHttpExecutor.executeGetRequest(ApiUrls.QUES7_IMAGE_LIST_URL + "?oid=" + this.orderId, SheImgGetListResponseBean.class, this, null);
  }
  
  private void openGallery(String photoPath) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_PICK);
	    intent.setType("image/*");
	    intent.putExtra("noFaceDetection", true);
	    intent.putExtra("return-data", true);
	    intent.putExtra("outputX", 64);
	    intent.putExtra("outputY", 64);

	    // 103 routes the result to the gallery branch of onActivityResult.
	    startActivityForResult(intent, 103);
	}
  
  private void addLocalImageView(Bitmap bitmap) {
	  ImageView imageView = new ImageView(this);
	  
	  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setPadding(this.itemPadding, 0, this.itemPadding, 0);
      GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
      layoutParams.width = this.itemSize;
      layoutParams.height = (layoutParams.width - this.itemPadding * 2);
      imageView.setLayoutParams(layoutParams);
      imageView.setImageBitmap(bitmap);
      // The path is stored in the tag now because currentImagePath changes with the next image;
      // the click listener reads the tag.
      imageView.setTag(currentImagePath);
      imageView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
              Intent intent = new Intent(Ques7PreviewActivity.this,
                      ImageViewLocalGestureUI.class);
              intent.putExtra("filepath", (String) view.getTag());
              // Only users of type "doc" are allowed to delete a local image from the viewer.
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
  
  private void openCamera(String photoPath) {
	    String status = Environment.getExternalStorageState();
	    // Without mounted external storage the camera is not launched and nothing happens.
	    if (!status.equals(Environment.MEDIA_MOUNTED)) {
	        return;
	    }

	    File dir = new File(CaptureConfig.captureDir);
	    if (!dir.exists()) {
	        // The capture directory is created on demand.
	        dir.mkdirs();
	    }
	    // The first capture uses counter 0 and the next 1, giving captureTempName + "0.jpg", then
	    // captureTempName + "1.jpg".
	    String fileName = CaptureConfig.captureTempName
	            + (photoCounter++) + ".jpg";
	    photoFile = new File(dir, fileName);

	    Uri uri = Uri.fromFile(photoFile);

	    Intent intent = new Intent();
	    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    // The camera writes the full image to photoFile instead of returning a thumbnail.
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	    startActivityForResult(intent,
	            104);
	}
  
  /**
   * Removes the first tile whose tag equals the deleted file path and drops that path from
   * localImagePaths; an empty path is ignored.
   */
  public void onEventMainThread(DeleteLocalFileEvent deleteLocalFileEvent) {
	  	if(TextUtils.isEmpty(deleteLocalFileEvent.filePath)){
	  		return;
	  	}
	  	int count = gridLayout.getChildCount();
	  	for(int index = 0; index< count;index++){
	  		View childView = gridLayout.getChildAt(index);
	  		if(deleteLocalFileEvent.filePath.equals(childView.getTag())){
	  			gridLayout.removeView(childView);
	  			localImagePaths.remove(deleteLocalFileEvent.filePath);
	  			break;
	  		}
	  	}
	  	gridLayout.addView(addImageView);
  }
  
  /**
   * Same tag match for server images, dropping the path from remoteImagePaths so the next save
   * leaves it out; an empty path is ignored.
   */
  public void onEventMainThread(DeletePicEvent pic ) {
	  	if(TextUtils.isEmpty(pic.realPath)){
	  		return;
	  	}
	  	int count = gridLayout.getChildCount();
	  	for(int index = 0; index< count;index++){
	  		View childView = gridLayout.getChildAt(index);
	  		if(pic.realPath.equals(childView.getTag())){
	  			gridLayout.removeView(childView);
	  		  remoteImagePaths.remove(pic.realPath);
	  			break;
	  		}
	  	}

  }
  /**
   * Reacts only to a successful reply to this class's save request; a failed save shows nothing
   * and the screen stays open.
   */
  public void onEventMainThread(NewBaseResponseBean responseBean) {
	  if(responseBean == null) {
		  return;
	  }
	  
	  RequestParams requestParams = responseBean
	          .requestParams;
	  
	 
	  if (requestParams.posterClass != Ques7PreviewActivity.class) {
	      return;
	  }
	  
	  if (responseBean.status != 0) {
		  return;
	  }
	  
	  if(!ApiUrls.QUES7_SAVE_URL.equals(requestParams.url)){
		  return;
	  }
	  this.finish();
	  // Announces the change with ModifyQue7Event after finishing.
	  EventBus.getDefault().post(new ModifyQue7Event());
  }
  
}
