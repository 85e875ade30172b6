/*
 * Shows a gender picker in an AlertDialog whose window content is replaced by a layout with two
 * radio buttons, pre-checking one from the code passed in. The radio buttons and the dialog exist
 * only after show, so the listener setters and dismiss must be called after it.
 */
package com.rennevan.visit.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannevo.zyzk.R;

public class GenderDialog {
	Context context;
	AlertDialog dialog;
	private int gender;
	private RadioButton manRadio;
	private RadioButton womenRadio;
	
	public GenderDialog(Context context,int gender) {
		this.context = context;
		this.gender=gender;
	}

	public void setWomenClickListener(String text, android.view.View.OnClickListener listener) {
		womenRadio.setOnClickListener(listener);
	}

	public void show() {
		// The window is taken after show, so the layout set below replaces the content of the
		// dialog already on screen.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();

		// 设置窗口的内容页面,gender_dialog.xml文件中定义view内容
		window.setContentView(R.layout.gender_dialog);
		TextView tvTitle = (TextView)window.findViewById(R.id.title);
		TextView tvContent = (TextView)window.findViewById(R.id.message);
		LinearLayout layButton = (LinearLayout)window.findViewById(R.id.buttonLayout);
		
		manRadio = (RadioButton)window.findViewById(R.id.radio_man);
		womenRadio = (RadioButton)window.findViewById(R.id.radio_women);
		// Gender 1 checks the man button and 2 the women button; any other value leaves both
		// unchecked.
		if(gender==1){
			manRadio.setChecked(true);
		}
		else if(gender==2){
			womenRadio.setChecked(true);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setManClickListener(String text, android.view.View.OnClickListener listener) {
		manRadio.setOnClickListener(listener);
	}
}
