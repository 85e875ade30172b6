/*
 * Builds an AlertDialog holding the camera_options layout, with album, camera and cancel entries.
 * The constructor already shows it, so setButtonListeners is called afterwards, and show and
 * dismiss just forward to the inner dialog. The photo path is only stored here, for the caller to
 * set and read back.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;

public class CameraOptionsDialog {
	private TextView albumText;
	private TextView cameraText;
	private TextView cancelText;
	AlertDialog dialog;
	private String photoPath;
	
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	
	public void show(){
		dialog.show();
	}
	
	/**
	 * One listener serves all three entries and must tell them apart by the clicked view.
	 */
	public void setButtonListeners(String parent ,View.OnClickListener listener) {
		albumText.setOnClickListener(listener);
		cameraText.setOnClickListener(listener);
		cancelText.setOnClickListener(listener);	
	}
		
	public CameraOptionsDialog(Context context) {
		dialog = new AlertDialog.Builder(context,R.style.CustomListAlertDialog).create();
		// Showing first creates the AlertDialog's own content, which the setContentView call below
		// then replaces.
		dialog.show();
		Window window = dialog.getWindow();   
		window.setContentView(R.layout.camera_options);
		TextView messageText = (TextView) window.findViewById(R.id.message);
		LinearLayout buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		albumText = (TextView) window.findViewById(R.id.tv_ablum);
		cameraText = (TextView) window.findViewById(R.id.tv_camera);
		cancelText = (TextView) window.findViewById(R.id.tv_cancel);
	}    
	
	public void dismiss(){
		dialog.dismiss();
	}
}
