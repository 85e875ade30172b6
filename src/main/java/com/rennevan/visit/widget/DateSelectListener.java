package com.rennevan.visit.widget;

/**
 * The position arguments are wheel indexes. When the now entry is chosen, monthPosition and
 * dayPosition are -100.
 */
public abstract interface DateSelectListener {
	//year = the really year of selected date, month = the real month of sedected  date, day = the real day of selected date
	//yearPosition listViewAdapter position
	public abstract void onDateSelected(int year, int month, int day, int yearPosition, int monthPosition, int dayPosition);
}
