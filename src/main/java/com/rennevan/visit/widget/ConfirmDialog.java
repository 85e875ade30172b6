/*
 * A Dialog on the dlg_custom1 layout with a title, a message and cancel and OK entries. The
 * constructor sets the layout and then looks up the views, so every setter can be called right
 * after construction, and setTitle and setTitleText also make the title visible. show refuses to
 * show for a finishing Activity, and both show and dismiss swallow exceptions the platform throws
 * in the cases wrapped in try.
 */
package com.rennevan.visit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;

/**
 * 自定义dialog
 */
public class ConfirmDialog extends Dialog {
	private TextView titleView;
	private TextView messageView;
	private TextView cancelButton;
	private TextView okButton;
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		messageView = (TextView) findViewById(R.id.tv_msg);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);				
	}
	
	public ConfirmDialog(Context context) {
		this(context, R.style.CustomListAlertDialog);
	}
	
	public void setTitleText(String titleText){
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(titleText);
	}
	
	public void dismiss(){
	    try {
	        super.dismiss();
	    }catch (Exception e){

        }
	}
	
	
	/**
	 * Overrides Dialog.setTitle(int) so the id goes to the layout's own title view rather than the
	 * window title.
	 */
	public void setTitle(int resId){
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(resId);
	}
	
	/**
	 * With an Activity context a finishing Activity skips the show and exceptions are not caught;
	 * any other context shows inside a try that discards failures.
	 */
	public void show(){
		if (getContext() instanceof Activity){
			if (((Activity) getContext()).isFinishing()){
				return;
			}
			super.show();
		}else {
		    try {
		        super.show();
		    }catch (Exception e){
                
            }
		}
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dlg_custom1);
		setCanceledOnTouchOutside(true);
		initViews();
	}
	
	public void setCancelButton(String text, android.view.View.OnClickListener listener){
		
		cancelButton.setText(text);
		cancelButton.setOnClickListener(listener);
	}
	
	
	public void setMessage(String message){
 		messageView.setText(message);
 	}
	
	public void setCancelButton(int resId, android.view.View.OnClickListener listener){
		 
		cancelButton.setText(resId);
		cancelButton.setOnClickListener(listener);
	}
	
	public void setOkButton(String text, android.view.View.OnClickListener listener){
		  
		okButton.setText(text);
		okButton.setOnClickListener(listener);
	}
	
}
