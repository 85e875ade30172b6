/*
 * Shows short toasts at most once per two seconds: showing clears canShow and a delayed handler
 * message sets it back, so requests in between are created but never shown.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;


public class ToastUtils {

	private static Toast toast;

	private static boolean canShow = true;

	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			canShow = true;
			super.handleMessage(msg);
		}
	};
	public static void showToast(Context ctx, String txt) {
		if(ctx==null){
			return ;
		}	 
		toast = Toast.makeText(ctx, txt, Toast.LENGTH_SHORT);
		if(canShow){
			toast.show();
			canShow = false;
			handler.sendEmptyMessageDelayed(1, 2000);
		}

	}

 
}
