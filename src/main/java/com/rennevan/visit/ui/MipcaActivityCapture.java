/*
 * Scans a QR code and returns its text to the calling activity, either from the live camera
 * preview or from an image picked from the gallery. The camera path opens the camera through
 * CameraManager once the preview surface exists, and hands decoding to a CaptureActivityHandler,
 * which reports back through handleDecode. The gallery path resolves the picked URI to a file path
 * and decodes a downscaled copy on a worker thread. It posts the outcome to resultHandler on the
 * main thread. Both paths end in finishWithResult, which sets a "result" extra and finishes, or
 * shows a toast when the text is empty.
 */
package com.rennevan.visit.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.lannevo.zyzk.R;
import com.mining.app.zxing.view.ViewfinderView;

import scanner.camera.CameraManager;
import scanner.decoding.BitmapLuminanceSource;
import scanner.decoding.CaptureActivityHandler;
import scanner.decoding.InactivityTimer;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	/**
	 * Set only by initCamera after the camera opens, and cleared in onPause after
	 * quitSynchronously, so each resume builds a fresh handler.
	 */
	private CaptureActivityHandler handler;
	private String photoPath;
	/**
	 * Written by decodeFromFile on the worker thread, then read by resultHandler when it passes
	 * the bitmap along with the decoded text.
	 */
	private Bitmap scanBitmap;
	private ProgressDialog progressDialog;
	

	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume can open the camera at once
	 * instead of waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Both this and characterSet are reset to null in every onResume before they reach the
	 * CaptureActivityHandler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in onResume when the ringer is not in normal mode, which also stops initBeepSound
	 * from building a player.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private TextView rightTitleView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture);
		// Must run before any CameraManager.get() call made later in onResume, initCamera or
		// onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		
		inactivityTimer = new InactivityTimer(this);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		rightTitleView = (TextView) findViewById(R.id.title_right_tv);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setText("相册");
		rightTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosePhoto();
			}
		});
	}
	
	/**
	 * Request code 100 is the only case onActivityResult handles, so the two numbers must stay in
	 * step.
	 */
	private void choosePhoto(){
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);

		startActivityForResult(intent, 100);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick or any other request code falls through silently, leaving the preview
		// running.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Uri uri = data.getData();
				if (uri != null) {
					photoPath = getImagePathFromUri(uri, getApplicationContext());
					progressDialog = new ProgressDialog(MipcaActivityCapture.this);
					progressDialog.setMessage("正在扫描...");
					// Not cancelable, so the dialog stays up until resultHandler dismisses it for
					// either outcome.
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					// Decoding runs off the main thread, and results come back as what 300 with
					// the decoded text or what 303 with a failure message.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Result result = decodeFromFile(photoPath);
							if (result != null) {
								Message m = resultHandler.obtainMessage();
								m.what = 300;
								m.obj = result.getText();
								resultHandler.sendMessage(m);
							}else{
								Message m = resultHandler.obtainMessage();
								m.what = 303;
								m.obj = "Scan failed!";
								resultHandler.sendMessage(m);
							}
						}
					}).start();
				}
			}
		}
	}
	
	
	/**
	 * Created during activity construction, so it is bound to that thread's looper, and the
	 * dialog, toast and finish calls run there.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			progressDialog.dismiss();
			switch (msg.what) {
			case 300:
				finishWithResult((String) msg.obj,scanBitmap);
				break;

			case 303:
				Toast.makeText(MipcaActivityCapture.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops decoding before the camera driver is closed, and the null lets initCamera create a
		// new handler on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Without the surface, opening is deferred to surfaceCreated, which checks hasSurface so
		// the camera is not opened twice.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	private void initBeepSound() {
		// Builds the player only once per activity; on an IOException the player stays null and
		// playBeepAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start() replays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};


	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}




	public Result decodeFromFile(String photoPath) {
		// An empty path, which getImagePathFromUri returns on any failure, yields null, and the
		// caller turns that into message 303.
		if (TextUtils.isEmpty(photoPath)) {
			return null;
		}
		
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decodeFile call only fills outWidth and
		// outHeight, so the second call can choose a sample size.
		options.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(photoPath, options);  
		options.inJustDecodeBounds = false;
		  
		// scale down so the decoded image is about 200 pixels high
		int sampleSize = (int) (options.outHeight / (float) 200);  
		  
		// Example: outHeight 1000 gives 1000/200 = 5, so about 1/5 scale; outHeight 150 gives 0,
		// which is clamped to 1 so the image is read at full size.
		if (sampleSize <= 0)  
		    sampleSize = 1;  
		options.inSampleSize = sampleSize; 
		scanBitmap = BitmapFactory.decodeFile(photoPath, options);
		
		BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			// Not-found, checksum and format failures are all logged and end in the null return
			// below.
			return reader.decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Resets the inactivity timer and gives beep and vibration feedback before returning the text
	 * the same way as the gallery path.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		finishWithResult(result.getText(), barcode);
		
	}

	private void finishWithResult(String result, Bitmap bitmap){
		// An empty text keeps the activity open with a toast, so scanning can continue.
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
	
	
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera fails to open, the method returns before a handler is created, so no
			// preview decoding runs.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}


    /**
     * Resolves a picked image URI to a filesystem path: a "file" URI uses its path, a "content"
     * URI is looked up in the MediaStore DATA column, and any other scheme keeps the URI's string
     * form.
     */
    public static String getImagePathFromUri(Uri uri, Context context) {  
        String path = "";  
        try {  
            String scheme =  uri.getScheme();  
            path = String.valueOf(uri);  
            if (scheme.equalsIgnoreCase("file")) {  
                path = uri.getPath();  
            } else if (scheme.equalsIgnoreCase("content")) {  
                String[] proj = { MediaStore.Images.Media.DATA };  
                    android.support.v4.content.CursorLoader cursorLoader = new android.support.v4.content.CursorLoader(  
                            context, uri, proj, null, null, null);  
                    Cursor cursor = cursorLoader.loadInBackground();  
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
                    cursor.moveToFirst();  
                    path = cursor.getString(column_index); 
            }  
            // The check applies to every scheme, so a path that resolves to no existing file still
            // returns an empty string, after a toast.
            if (!(new File(path)).exists()) {  
                Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();  
                return "";  
            }  
        } catch (Exception e) {  
            // Also catches a URI with no scheme and a cursor lookup that fails, returning an empty
            // string, which decodeFromFile treats as no result.
            Toast.makeText(context, "获取文件失败", Toast.LENGTH_LONG).show();  
            return "";  
        }  
        return path;  
    }  

}
