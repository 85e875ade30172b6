package com.rennevan.visit.widget.wheelview;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * oldValue、newValue 为改变前后的当前项位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
