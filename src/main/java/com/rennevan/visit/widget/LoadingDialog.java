/*
 * Full-screen loading dialog. The constructor sets the loading layout and stretches the window to
 * the default display's width and height. dismissSafely posts the dismissal to the owning
 * activity's UI thread, and skips it when that activity is finishing or the dialog is not showing.
 */
package com.rennevan.visit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.lannevo.zyzk.R;

public class LoadingDialog extends Dialog
{
	private Activity activity;

	public LoadingDialog(Activity context)
	{
		super(context, R.style.dialog_normal);
		this.activity = context;
		setContentView(R.layout.dlg_loading);

		adjustWindowSize();
	}

	@SuppressWarnings("deprecation")
	private void adjustWindowSize()
	{
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();

		p.height = (int)(d.getHeight());
		p.width = (int)(d.getWidth());
		window.setAttributes(p);
	}

	public void dismissSafely()
	{
		if (!activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (isShowing())
					{
						dismiss();
					}
				}
			});
		}
	}
}
