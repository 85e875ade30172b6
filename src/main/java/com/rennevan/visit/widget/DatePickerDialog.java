/*
 * A wheel dialog for picking a year and month, plus a day when enabled, whose entries are numbers
 * with a suffix appended. A caller sets options, fills the wheels with initWithCallback or
 * setCurrentPosition, and shows it; the OK handler parses the selected entries and reports them to
 * a DateSelectListener or TimeSelectListener. Wheel changes reach onChanged, which updates the
 * shared selected year and month and rebuilds the day list from them. With showNow, setOptions
 * appends the date_now string as the last year entry, and choosing it clears the month and day
 * wheels.
 */
package com.rennevan.visit.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.adapter.WheelTextAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.wheelview.OnWheelChangedListener;
import com.rennevan.visit.widget.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends Dialog implements OnWheelChangedListener {
	private Context context;
	private View contentView;
	private TextView titleView;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private Button okButton;
	private Button cancelButton;
	private ArrayList<String> yearItems;
	private ArrayList<String> monthItems;
	private ArrayList<String> dayItems;
	private Calendar calendar;
	private boolean showDay;
	private boolean showNow;
	private DateSelectListener dateListener;
	private TimeSelectListener timeListener;
	/**
	 * Shared state: onChanged and initWithCallback update these, buildDayItems reads the year and
	 * month, and the OK handler overwrites them from the wheels.
	 */
	private String selectedYearText;
	private String selectedMonthText;
	private String selectedDayText;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Appended to each year or month entry; parsing removes only the last character before
	 * conversion.
	 */
	private String yearSuffix;
	private String monthSuffix;
	
			
			
	/**
	 * Inflates the layout without setting it as content; show or initWithCallback does that. The
	 * suffixes are read first because initItems appends them.
	 */
	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		contentView = getLayoutInflater().inflate(R.layout.dialog_date_picker_view, null);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		yearWheel = (WheelView) contentView.findViewById(R.id.firstWheelView);
		monthWheel = (WheelView) contentView.findViewById(R.id.secondWheelView);
		dayWheel = (WheelView) contentView.findViewById(R.id.thirdWheelView);
		okButton = (Button) contentView.findViewById(R.id.btnOk);
		cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
		yearSuffix = this.context.getResources().getString(R.string.reg_time_to_school_year);
		monthSuffix = this.context.getString(R.string.reg_time_to_school_month);
		initItems();
	}
			
	public void show() {
		setButtonListeners();
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		super.show();
	}
			
	/**
	 * Only positions the wheels and shows; listeners and content view come from an earlier
	 * initWithCallback or show.
	 */
	public void showAt(int initYear, int initMonth) {
		setCurrentPosition(initYear, initMonth);
			
		super.show();
	}
			
	public void setTitleText(String title) {
		if (title != null)
			titleView.setText(title);
	}
		
	/**
	 * Calendar field 1 is YEAR. With current year Y the list runs from Y-44 to Y, 45 entries
	 * oldest first; months run 1 to 12.
	 */
	public void initItems() {
		int nowYear = Calendar.getInstance().get(1);
		yearItems = new ArrayList();
		int i = 0;
		while (i <= 44) {
			yearItems.add(String.valueOf(nowYear - 44 + i) + yearSuffix);
			i++;
		}
		monthItems = new ArrayList();
		i = 0;
		while (i < 12) {
			monthItems.add(String.valueOf(i + 1) + monthSuffix);
			i++;
		}
	}
			
	/**
	 * Builds a fresh list from min to max inclusive, empty when min exceeds max; it reaches the
	 * wheel only at the next setAdapters, and a date_now entry added earlier by setOptions is
	 * lost.
	 */
	public void setYearRange(int min, int max) {
		if (yearItems != null) {
			yearItems.clear();
		}
		yearItems = new ArrayList();
		int i = min;
		while (i <= max) {
			yearItems.add(String.valueOf(i) + yearSuffix);
			i++;
		}
	}
			
	public void setButtonListeners() {
		// Dismisses first, then reads the wheels. Without showDay or a DateSelectListener the
		// result goes to the TimeSelectListener, or nowhere if none is set.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog.this.dismiss();
				DatePickerDialog.this.selectedYearText = ((String) DatePickerDialog.this.yearItems.get(DatePickerDialog.this.yearWheel.getCurrentItem()));
				if ((!showDay) || (dateListener == null)) {
					if (timeListener == null) {
						return;
					}
					Date date = new Date();
					// When showNow is set and the year text equals this literal, the listener gets
					// the current time and an empty text.
					if ((showNow) && ("\ufffd\ufffd\ufffd\ufffd".equals(selectedYearText))) {
						timeListener.onTimeSelected(date.getTime(), "");
						return;
					}
					selectedMonthText = ((String) monthItems.get(monthWheel.getCurrentItem()));
					selectedYear = CommonUtils.toIntOrMinusOne(selectedYearText.substring(0, selectedYearText.length() - 1));
					selectedMonth = CommonUtils.toIntOrMinusOne(selectedMonthText.substring(0, selectedMonthText.length() - 1));
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM");
					// Months are not zero-padded, so year Y with month 3 gives "Y-3", which the
					// numeric MM field of SimpleDateFormat still parses as March.
					String temp = selectedYear + "-" + selectedMonth;
					try {
						// On a parse failure date keeps the current time set above, and the
						// listener still gets the text.
						date = simpleDate.parse(temp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					timeListener.onTimeSelected(date.getTime(), temp);
					return;
				}
				if ((showNow) && ("\ufffd\ufffd\ufffd\ufffd".equals(selectedYearText))) {
					// Reports today's date from CommonUtils with -100 for the month and day
					// positions, the same month value setCurrentPosition treats as clearing the
					// month wheel.
					dateListener.onDateSelected(CommonUtils.getCurrentYear(), CommonUtils.getCurrentMonth(), CommonUtils.getCurrentDay(), yearWheel.getCurrentItem(), -100, -100);
					return;
				}
				selectedMonthText = ((String) monthItems.get(monthWheel.getCurrentItem()));
				// dayItems is built only by onChanged, so this path needs a wheel change after
				// showDay was set.
				selectedDayText = ((String) dayItems.get(dayWheel.getCurrentItem()));
				selectedYear = CommonUtils.toIntOrMinusOne(selectedYearText.substring(0, selectedYearText.length() - 1));
				selectedMonth = CommonUtils.toIntOrMinusOne(selectedMonthText.substring(0, selectedMonthText.length() - 1));
				selectedDay = CommonUtils.toIntOrMinusOne(selectedDayText.substring(0, selectedDayText.length() - 1));
						
				dateListener.onDateSelected(selectedYear, selectedMonth, selectedDay, 
						yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem());
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog.this.dismiss();
			}
		});
	}
	public void setOptions(boolean showDay, boolean showNow) {
		this.showDay = showDay;
		this.showNow = showNow;
		// Removes an existing date_now entry first so repeated calls do not add it twice.
		if (yearItems.contains(context.getResources().getString(R.string.date_now))) {
			yearItems.remove(context.getResources().getString(R.string.date_now));
		}
		if (showNow) {
			yearWheel.addChangingListener(this);
			yearItems.add(context.getResources().getString(R.string.date_now));
		}
		if (showDay) {
			dayWheel.setVisibility(View.VISIBLE);
			monthWheel.addChangingListener(this);
			yearWheel.addChangingListener(this);
		}
	}
	
	
	
	public void setAdapters() {
		yearWheel.setViewAdapter(new WheelTextAdapter(context, yearItems, 4));
		yearWheel.setVisibleItems(5);
		monthWheel.setViewAdapter(new WheelTextAdapter(context, monthItems, 4));
		monthWheel.setVisibleItems(5);
	}
	
	/**
	 * Takes list indexes, not year or month values: -1 selects the first entry, and a month of
	 * -100 removes the month adapter instead.
	 */
	public void setCurrentPosition(int year, int month) {
		setAdapters();
		if (year == -1) {
			yearWheel.setCurrentItem(0);
		} else {
			yearWheel.setCurrentItem(year);
		}
		if (month == -1) {
			monthWheel.setCurrentItem(0);
		} else if (month != -100) {
			monthWheel.setCurrentItem(month);
		} else {
			monthWheel.setViewAdapter(null);
		}
	}
			
	/**
	 * Returns the first index whose text contains the number, or the list size if none does. For
	 * month 2 the scan stops at the "2" entry, index 1, before reaching 12, because lower months
	 * come first.
	 */
	public int[] findPosition(int year, int month) {
		int index = 0;
		Calendar calendar = Calendar.getInstance();
		while (index < yearItems.size()) {
			if (((String) yearItems.get(index)).contains(String.valueOf(year))) {
				break;
			}
			index++;
		}
		int monthIndex = 0;
		while (monthIndex < monthItems.size()) {
			if (((String) monthItems.get(monthIndex)).contains(String.valueOf(month))) {
				break;
			}
			monthIndex++;
		}
		return new int[] { index, monthIndex };
	}
			
	/**
	 * Stores the callback, positions the wheels, seeds the selected values from them and sets
	 * listeners and content, but does not show; returns the indexes found.
	 */
	public int[] initWithCallback(final TimeSelectListener callback, int curYear, int curMonth) {
		this.timeListener = callback;
		int[] indexs = findPosition(curYear, curMonth);
		setCurrentPosition(indexs[0], indexs[1]);
		selectedYearText = ((String) yearItems.get(yearWheel.getCurrentItem()));
		if ((this.showNow) && ("\ufffd\ufffd\ufffd\ufffd".equals(selectedYearText))) {
			dayWheel.setViewAdapter(null);
		} else {
			selectedMonthText = ((String) monthItems.get(monthWheel.getCurrentItem()));
			selectedYear = CommonUtils.toIntOrMinusOne(selectedYearText.substring(0, selectedYearText.length() - 1));
			selectedMonth = CommonUtils.toIntOrMinusOne(selectedMonthText.substring(0, selectedMonthText.length() - 1));
		}
		setButtonListeners();
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
			
		return new int[] { indexs[0], indexs[1] };
	}
		
	/**
	 * Needs selectedYear and selectedMonth set first. Field 2 is the zero-based MONTH, so
	 * selectedMonth 4 becomes 3, April; field 5 is DAY_OF_MONTH, whose actual maximum gives the
	 * entry count.
	 */
	public ArrayList<String> buildDayItems() {
		ArrayList<String> items = new ArrayList();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		calendar.set(1, selectedYear);
		calendar.set(2, selectedMonth - 1);
		int dayCount = calendar.getActualMaximum(5);
		int index = 0;
		while (index < dayCount) {
			items.add(String.valueOf(index + 1) + "\ufffd\ufffd");
			index++;
		}
		return items;
	}
			
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel.getId() == R.id.firstWheelView) {
			// The date_now entry is last, so index size-1 means it is chosen; month and day wheels
			// are emptied and no days are built.
			if ((showNow) && (yearWheel.getCurrentItem() == yearItems.size() - 1)) {
				if (showDay) {
					dayItems.clear();
					dayWheel.setViewAdapter(null);
				}
				monthWheel.setViewAdapter(null);
				return;
			}
			selectedYearText = ((String) yearItems.get(yearWheel.getCurrentItem()));
			selectedYear = CommonUtils.toIntOrMinusOne(selectedYearText.substring(0, selectedYearText.length() - 1));
			if (monthWheel.getViewAdapter() == null) {
				monthWheel.setViewAdapter(new WheelTextAdapter(context, monthItems, 4));
			}
		} else if (wheel.getId() == R.id.secondWheelView) {
			selectedMonthText = ((String) monthItems.get(monthWheel.getCurrentItem()));
			selectedMonth = CommonUtils.toIntOrMinusOne(selectedMonthText.substring(0, selectedMonthText.length() - 1));
		}
		// Any year or month change rebuilds the days for the new month and resets the day
		// selection to the first.
		if (showDay) {
			dayItems = buildDayItems();
			dayWheel.setViewAdapter(new WheelTextAdapter(context, dayItems, 4));
			dayWheel.setVisibleItems(5);
			dayWheel.setCurrentItem(0);
		}
	}
}
