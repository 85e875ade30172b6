package com.rennevan.visit.widget;

/**
 * time is milliseconds since the epoch. text is year-month, such as 2001-3, or empty for the
 * current time.
 */
public abstract interface TimeSelectListener {
	//if it is current time , the text=""
	public abstract void onTimeSelected(long time, String text);
}
