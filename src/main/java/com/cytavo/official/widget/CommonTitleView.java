/*
 * A title bar that inflates a layout with left, center, right and extra slot containers and fills
 * those slots on demand. Each setter clears a slot before adding new content, so a slot holds one
 * child at a time. All listener setters write one shared callback field and register this view as
 * the click handler, and onClick routes each click to the callback by the clicked slot's id.
 */
package com.cytavo.official.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannevo.zyzk.R;

/**
 * 公用标题栏样式
 * 
 * 
 */
public class CommonTitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * These are looked up once in initViews. Their ids also drive click routing in onClick.
	 */
	private LinearLayout leftLayout, centerLayout, rightLayout, extraLayout;

	public OnTitleClickListener clickListener;

	/**
	 * Both constructors run initViews, so the slot fields are set before any setter can run.
	 */
	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CommonTitleView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Passing this as the root attaches the inflated children directly, which is why
		// findViewById on this view can find the slots.
		LayoutInflater.from(context).inflate(R.layout.layout_title_common, this);
		leftLayout = (LinearLayout) findViewById(R.id.ll_title_left);
		centerLayout = (LinearLayout) findViewById(R.id.ll_title_center);
		rightLayout = (LinearLayout) findViewById(R.id.ll_title_right);
		extraLayout = (LinearLayout) findViewById(R.id.ll_title_extra);
	}

	/**
	 * 初始化标题栏样式
	 */
	public void setupTitle(Context context, View titleView, int rightImgId) {
		// 标题栏背景色
		setBackgroundResource(R.color.white);
		// 返回图标
		setLeftImage(context, R.drawable.icon_back_black);
		// 右侧图标
		setRightImage(context, rightImgId);
		// 标题
		setCenterView(titleView);
	}

	/**
	 * 设置左侧图标
	 * 
	 * @param context
	 * @param imgId
	 */
	public void setLeftImage(Context context, int imgId) {
		// A fresh ImageView is built on every call. Clearing the slot first keeps repeated calls
		// from stacking icons.
		ImageView leftImage = new ImageView(context);
		leftImage.setImageResource(imgId);
		leftLayout.removeAllViews();
		leftLayout.addView(leftImage);
	}

	/**
	 * 设置中间标题
	 * 
	 * @param titleView
	 */
	public void setCenterView(View titleView) {
		// The caller's view is added as is, so under Android's rules it must not already have a
		// parent.
		centerLayout.removeAllViews();
		centerLayout.addView(titleView);
	}

	/**
	 * 设置右侧图标
	 * 
	 * @param context
	 * @param imgId
	 */
	public void setRightImage(Context context, int imgId) {
		ImageView rightImage = new ImageView(context);
		rightImage.setImageResource(imgId);
		rightLayout.removeAllViews();
		rightLayout.addView(rightImage);
	}

	/**
	 * @return 左右区域最大宽度
	 */
	public int getMaxMargin() {
		Log.d("CommonTitleView", "getMaxMargin: " + leftLayout.getWidth() + "--" + rightLayout.getWidth() + "--"
				+ extraLayout.getWidth());
		// This returns the larger of the left width and the right plus extra width, for example
		// left 48, right 40 and extra 20 gives 60. Widths read 0 before the first layout pass.
		if (rightLayout.getWidth() + extraLayout.getWidth() >= leftLayout.getWidth()) {
			return rightLayout.getWidth() + extraLayout.getWidth();
		} else {
			return leftLayout.getWidth();
		}
	}

	// ------------------------------------------------------------------------
	// 点击事件回调

	/**
	 * 设置点击回调
	 * 
	 * @param clickListener
	 */
	public void setOnTitleClickListener(OnTitleClickListener clickListener) {
		// There is only one callback field, so any later listener setter replaces the callback for
		// every slot already registered.
		this.clickListener = clickListener;
		leftLayout.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		extraLayout.setOnClickListener(this);
	}

	public void setOnSideClickListener(OnTitleClickListener clickListener) {
		this.clickListener = clickListener;
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	public void setOnLeftClickListener(OnTitleClickListener clickListener) {
		this.clickListener = clickListener;
		leftLayout.setOnClickListener(this);
	}

	public void setOnCenterClickListener(OnTitleClickListener clickListener) {
		this.clickListener = clickListener;
		centerLayout.setOnClickListener(this);
	}

	public void setOnRightClickListener(OnTitleClickListener clickListener) {
		this.clickListener = clickListener;
		rightLayout.setOnClickListener(this);
	}

	public void setOnExtraClickListener(OnTitleClickListener clickListener) {
		this.clickListener = clickListener;
		extraLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The view passed in is the clicked slot container, so its id picks which callback method
		// runs.
		switch (view.getId()) {
		case R.id.ll_title_left:
			if (clickListener != null) {
				clickListener.onLeftClick(view);
			}
			break;
		case R.id.ll_title_center:
			if (clickListener != null) {
				clickListener.onCenterClick(view);
			}
			break;
		case R.id.ll_title_right:
			if (clickListener != null) {
				clickListener.onRightClick(view);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 标题栏点击事件监听类
	 * 
	 * 
	 */
	public static abstract class OnTitleClickListener {

		/**
		 * The empty default bodies let subclasses override only the regions they handle.
		 */
		public void onLeftClick(View v) {

		}

		public void onCenterClick(View v) {

		}

		public void onRightClick(View v) {

		}
	}

}
