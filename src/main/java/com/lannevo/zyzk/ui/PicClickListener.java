/*
 * Opens the detail picture full screen by passing the record's picture path, as the "picUrl"
 * extra, to the gesture image screen.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.view.View;

import com.lannevo.zyzk.model.JingluoDetailModel;
import com.rennevan.visit.ui.ImageViewGestureUI;

class PicClickListener implements View.OnClickListener
{
	final JingluoDetailActivity.DetailLoadCallback callback;
	final JingluoDetailModel model;

	PicClickListener(JingluoDetailActivity.DetailLoadCallback callback, JingluoDetailModel model)
	{
		this.callback = callback;
		this.model = model;
	}

	public void onClick(View view)
	{
		// Starts the viewer from the loading activity held by the callback.
		Intent intent = new Intent(this.callback.activity, ImageViewGestureUI.class);
		intent.putExtra("picUrl", this.model.jlrealpath);
		this.callback.activity.startActivity(intent);
	}
}
