/*
 * Builds one survey question page from a QusBean and reports answers through a SelectionListener.
 * createView calls buildPage, which picks a layout by qus.qustype: single choice, multiple choice,
 * pictures, single date, date range or fill-in text. buildPage fills the shared header views and
 * wires listeners that pass option tags, dates or ranges to the callback. The picture page keeps
 * gridLayout and addButton in fields, so onEventMainThread and removePicView can later add or
 * remove thumbnails. Dates come from showDatePicker, which StartTimeClickListener also calls
 * through the package-visible context, qus and answerCallback fields.
 */
package com.rennevan.visit.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.eventbus.AddVisitDetailPicEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.SelectPicEvent;
import com.rennevan.visit.ui.ImageViewGestureUI;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import app.callback.SelectionListener;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionView
{
	private TextView titleView;
	private TextView descView;
	private TextView totalNumView;
	private TextView curNumView;
	private EditText answerEdit;
	private RadioGroup radioGroup;
	/**
	 * Package-visible, like qus and answerCallback, because StartTimeClickListener reads these
	 * fields directly.
	 */
	Context context;
	QusBean qus;
	private View rootView;
	SelectionListener answerCallback;
	LinearLayout cardContainer;
	/**
	 * Set only by the picture branch of buildPage; onEventMainThread, newPicView and removePicView
	 * depend on it afterwards.
	 */
	GridLayout gridLayout;
	/**
	 * index and total are only shown as header text: index 3 and total 10 display as "3" and
	 * "/10".
	 */
	private int index;
	private int total;

	public QuestionView(Context context, QusBean qus, int index, int total,
			SelectionListener callback)
	{
		this.context = context;
		this.qus = qus;
		this.answerCallback = callback;
		this.index = index;
		this.total = total;
	}

	public void buildPage()
	{
		//qustype 0-单选题, 1-多选题, 2-图片, 3-时间单选, 4-时间范围, 5-填空
		int qustype = qus.qustype;
		// A qustype outside 0 to 5 falls to default and leaves rootView as it was, which is null
		// on a fresh object, so createView then returns null.
		switch (qustype)
		{
		case 0:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.visit_radio_page, null);
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descView = (TextView) rootView.findViewById(R.id.tv_des);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			curNumView = (TextView) rootView.findViewById(R.id.tv_cur_num);
			radioGroup = (RadioGroup) rootView.findViewById(R.id.visit_radio);
			if (qus != null)
			{
				
				titleView.setText(qus.quscont);
				titleView.setText("(单选)"+qus.quscont);
				// Joins hosname and depname with a hyphen; trim strips only outer whitespace, so
				// the hyphen stays even when a name is empty.
				descView.setText((qus.hosname+"-"+qus.depname).trim());
				curNumView.setText(""+index);
				totalNumView.setText("/"+total);

				// qus.options must be non-null here; each option becomes one button, and a
				// selected flag of 1 pre-checks it.
				int size = qus.options.size();
				for (int i = 0; i < size; i++)
				{
					RadioButton radioButton = (RadioButton) LayoutInflater
							.from(context).inflate(R.layout.radio_button, null);
					// The option id becomes the button id, which arrives as checkedId and is used
					// to find the button again.
					radioButton.setId(qus.options.get(i).id);
					radioButton.setText(qus.options.get(i).content);
					// The tag carries the option id, option text and question text, so the
					// callback receives them without looking into qus again.
					OptionTag tag = new OptionTag();
					tag.optionId = qus.options.get(i).id;
					tag.content = qus.options.get(i).content;
					tag.questionContent=qus.quscont;
					radioButton.setTag(tag);
					if (qus.options.get(i).selected == 1)
						radioButton.setChecked(true);
					else
						radioButton.setChecked(false);

					radioGroup.addView(radioButton);
				}
				// The listener is attached only after the loop, so the pre-checks above are not
				// reported; only later changes reach onItemUpdate with type 0.
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId)
							{
								// checkedId is the option id that was set as the button id, so
								// this lookup returns that option's button and its tag.
								RadioButton btn = (RadioButton) rootView
										.findViewById(checkedId);
								OptionTag tag = (OptionTag) btn.getTag();
								answerCallback.onItemUpdate(0, qus.id, tag,
										true);
							}
						});

			}
			break;
		case 1:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.visit_checkbox_page, null);
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descView = (TextView) rootView.findViewById(R.id.tv_des);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			curNumView = (TextView) rootView.findViewById(R.id.tv_cur_num);
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_visit_check);
			if (qus != null)
			{
				
				titleView.setText("(多选)"+qus.quscont);
				descView.setText((qus.hosname+"-"+qus.depname).trim());
				curNumView.setText(""+index);
				totalNumView.setText("/"+total);

				int size = qus.options.size();
				for (int i = 0; i < size; i++)
				{
					CheckBox checkbox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
					// Every checkbox of the question gets the question id, so getId() in the
					// listener yields qus.id rather than the option id; the option is identified
					// by the tag.
					checkbox.setId(qus.id);
					checkbox.setText(qus.options.get(i).content);
					OptionTag tag = new OptionTag();
					tag.optionId = qus.options.get(i).id;
					tag.content = qus.options.get(i).content;
					tag.questionContent=qus.quscont;
					checkbox.setTag(tag);
					if (qus.options.get(i).selected == 1)
						checkbox.setChecked(true);
					else
						checkbox.setChecked(false);

					// Attached after setChecked, so the initial state is not reported; each toggle
					// reports type 1 with isChecked true or false.
					checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							OptionTag btnTab = (OptionTag)buttonView.getTag();
							answerCallback.onItemUpdate(1, buttonView.getId(), btnTab,isChecked);
						}
					});
					layout.addView(checkbox);
				}

			}
			break;
		case 2:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.visit_photo_page, null);
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descView = (TextView) rootView.findViewById(R.id.tv_des);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			curNumView = (TextView) rootView.findViewById(R.id.tv_cur_num);
			
			if (qus != null) {
				titleView.setText("(图片)"+qus.quscont);
				descView.setText((qus.hosname+"-"+qus.depname).trim());
				curNumView.setText(""+index);
				totalNumView.setText("/"+total);
			}
			cardContainer = (LinearLayout) rootView
					.findViewById(R.id.cardContainer);
			gridLayout = (GridLayout) rootView.findViewById(R.id.grid_layout);

			DisplayMetrics metric = context.getResources().getDisplayMetrics();
			int width1 = metric.widthPixels;
			// Clears the grid before the stored pictures and the add button are appended.
			gridLayout.removeAllViews();

			// The 20 dp value serves as container padding, as the grid gap and as the gap term in
			// picWidth.
			int marginSize = DensityUtil.dip2px(context, 20);
			cardContainer.setPadding(marginSize, marginSize, marginSize,
					marginSize);
			gridLayout.setDefaultGap(marginSize);
			int picInnerMargin=DensityUtil.dip2px(context, 5);
			// picture width: screen width minus the gaps around and between the columns
			int picWidth = (width1 - marginSize * (gridLayout.getColumnCount() + 1))/ gridLayout.getColumnCount();
			List<String> imgs = qus.imgs;
			// qus.imgs must be non-null; each entry goes into the URL's id parameter and is kept
			// as the view's tag.
			for (int photoIndex = 0; photoIndex < imgs.size(); photoIndex++)
			{
				ImageView picView = new ImageView(context);
				picView.setScaleType(ScaleType.CENTER_CROP);
				picView.setPadding(picInnerMargin, 0, picInnerMargin, 0);
				LayoutParams Lparams = new GridLayout.LayoutParams();
				Lparams.width = picWidth;
				// Height subtracts the horizontal padding on both sides, so the visible area is
				// square: with a 1080 px screen, 3 columns and margins of 60 and 15 px, picWidth
				// is (1080 - 60*4)/3 = 280 and the height is 280 - 30 = 250.
				Lparams.height = picWidth - picInnerMargin * 2;
				picView.setLayoutParams(Lparams);
				String realPath = imgs.get(photoIndex);
				String imgUrl = ApiUrls.IMAGE_URL+"?id="+imgs.get(photoIndex)+"&s="+0+"&w="+200+"&h="+200;
				
				// Loads through the application's shared bitmap loader; the cast throws
				// ClassCastException unless the application object is a VisitApp.
				VisitApp myApp = (VisitApp) context.getApplicationContext();
				myApp.getBitmapUtils().display(picView, imgUrl);
				// The tag lets removePicView find this view by its path, and lets the click
				// handler pass that path to the viewer.
				picView.setTag(realPath);
				gridLayout.addView(picView);
				picView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, ImageViewGestureUI.class);
						it.putExtra("picUrl", (String)v.getTag());
						it.putExtra("needdelete", true);
						context.startActivity(it);
					}
				});
			}

			// Kept in a field so onEventMainThread can take it out and append it again after a new
			// picture, keeping it last in the grid.
			addButton = new ImageView(context);
			addButton.setScaleType(ScaleType.CENTER_CROP);
			addButton.setPadding(picInnerMargin, 0, picInnerMargin, 0);
			LayoutParams Lparams = new GridLayout.LayoutParams();
			Lparams.width = picWidth;
			Lparams.height = picWidth - picInnerMargin * 2;
			addButton.setLayoutParams(Lparams);
			addButton.setBackgroundResource(R.drawable.add_white);
			addButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picture selection happens outside this class: the click only posts a
					// SelectPicEvent carrying the whole QusBean.
					SelectPicEvent addPicEvent = new SelectPicEvent();
					addPicEvent.qusBean=qus;
					EventBus.getDefault().post(addPicEvent);
				}
			});
			gridLayout.addView(addButton);

			break;
		case 3:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.visit_time_single_page, null);
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descView = (TextView) rootView.findViewById(R.id.tv_des);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			curNumView = (TextView) rootView.findViewById(R.id.tv_cur_num);
			if (qus != null) {
				titleView.setText("(时间)"+qus.quscont);
				descView.setText((qus.hosname+"-"+qus.depname).trim());
				curNumView.setText(""+index);
				totalNumView.setText("/"+total);
			}
			final TextView timeView=(TextView) rootView.findViewById(R.id.info_time_tv);
			// A stored stime of zero or less counts as no date yet, so the text stays as the
			// layout left it.
			if (qus.stime>0) {
				timeView.setText(DateUtils.formatDateIso(qus.stime));
			}
			RelativeLayout timeLayout = (RelativeLayout) rootView.findViewById(R.id.info_time_layout);
			timeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each picked date replaces the text and goes to onTimeUpdate as milliseconds,
					// with type 3.
					showDatePicker(context, "请选择时间", new TimeSelectListener() {
						@Override
						public void onTimeSelected(String strTime, long time) {
							timeView.setText(strTime);
							answerCallback.onTimeUpdate(3, qus.id, time);
						}
					});
				}
			});
			break;
		case 4:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.visit_time_multi_page, null);
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descView = (TextView) rootView.findViewById(R.id.tv_des);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			curNumView = (TextView) rootView.findViewById(R.id.tv_cur_num);
			if (qus != null) {
				titleView.setText("(时间)"+qus.quscont);
				descView.setText((qus.hosname+"-"+qus.depname).trim());
				curNumView.setText(""+index);
				totalNumView.setText("/"+total);
			}
			
			RelativeLayout timeStartLayout = (RelativeLayout) rootView.findViewById(R.id.info_time_start_layout);
			final TextView timeStartView=(TextView) rootView.findViewById(R.id.info_time_start_tv);
			// The tags hold the millisecond values the range callback reads; stored start and end
			// values are loaded only when greater than zero.
			if (qus.mstime>0) {
				timeStartView.setTag(qus.mstime);
				timeStartView.setText(DateUtils.formatDateIso(qus.mstime));
			}
			
			RelativeLayout timeEndLayout = (RelativeLayout) rootView.findViewById(R.id.info_time_end_layout);
			final TextView timeEndView=(TextView) rootView.findViewById(R.id.info_time_end_tv);
			if (qus.metime>0) {
				timeEndView.setTag(qus.metime);
				timeEndView.setText(DateUtils.formatDateIso(qus.metime));
			}
			
			// The start row uses StartTimeClickListener and the end row uses the inline listener
			// below; both store the chosen time as a Long tag.
			timeStartLayout.setOnClickListener(new StartTimeClickListener(this,timeStartView,timeEndView));
			timeEndLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker(context, "请选择结束时间", new TimeSelectListener() {
						@Override
						public void onTimeSelected(String strTime, long time) {
							timeEndView.setText(strTime);
							timeEndView.setTag(time);
							String startStrTime=timeStartView.getText().toString();
							// The range is reported only once the start view has text; the start
							// value is then taken from its tag, not parsed from the text.
							if (!TextUtils.isEmpty(startStrTime)) {
								//完成新增时间范围
								answerCallback.onTimeRangeUpdate(4, qus.id, ((Long)timeStartView.getTag()), time);
							}
						}
					});
				}
			});
			
			break;
		case 5:
			rootView = LayoutInflater.from(context).inflate(
					R.layout.visit_tk_page, null);
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			descView = (TextView) rootView.findViewById(R.id.tv_des);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			curNumView = (TextView) rootView.findViewById(R.id.tv_cur_num);
			answerEdit = (EditText) rootView.findViewById(R.id.tk_answer_et);

			if (qus != null) {
				titleView.setText(qus.quscont);
				titleView.setText("(填空)"+qus.quscont);
				descView.setText((qus.hosname+"-"+qus.depname).trim());
				curNumView.setText(""+index);
				totalNumView.setText("/"+total);
				// TextUtils.isEmpty treats null and empty alike, so either one clears the field.
				if (!TextUtils.isEmpty(qus.tk))
				{
					answerEdit.setText(qus.tk);
				} else
				{
					answerEdit.setText("");
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Created anew on each picture-page build; null until the picture branch of buildPage runs.
	 */
	ImageView addButton;

	/**
	 * Attached to each option view and passed to onItemUpdate. optionId holds the option id.
	 */
	public class OptionTag
	{
		public int optionId;
		public String content;
		public String questionContent;
	}

	public QusBean getQuestion()
	{
		return qus;
	}

	/**
	 * Rebuilds the whole page on every call and returns the new root, which getView then keeps
	 * returning.
	 */
	public View createView()
	{
		buildPage();
		return rootView;
	}

	/**
	 * Null until createView has run.
	 */
	public View getView()
	{
		return rootView;
	}

	/**
	 * When this object is registered with EventBus, the onEventMainThread name makes EventBus
	 * deliver on the main thread. Events for other questions are ignored, and the handler relies
	 * on gridLayout and addButton from a built picture page.
	 */
	public void onEventMainThread(final AddVisitDetailPicEvent event) {
		if (event.qusid != qus.id)
			return;
		
		// Removing addButton and adding it again after the new picture keeps it as the last cell.
		gridLayout.removeView(addButton);
		ImageView imgView = newPicView();
		imgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ImageViewGestureUI.class);
				it.putExtra("picUrl", event.realpath);
				it.putExtra("needdelete", true);
				context.startActivity(it);
			}
		});
		// Same tag scheme as the pictures built in buildPage, so removePicView can find this one
		// too.
		imgView.setTag(event.realpath);
		gridLayout.addView(imgView);
		gridLayout.addView(addButton);
		// Same URL form as buildPage, with realpath in the id parameter.
		String imgUrl = ApiUrls.IMAGE_URL+"?id="+event.realpath+"&s="+0+"&w="+200+"&h="+200;
		
		VisitApp myApp = (VisitApp) context.getApplicationContext();
		myApp.getBitmapUtils().display(imgView, imgUrl);
	}

	/**
	 * Shows a date picker dialog and passes the chosen date to the callback.
	 */
	void showDatePicker(Context ctx, String title,
			final TimeSelectListener callback)
	{
		final DatePicker picker = new DatePicker(ctx);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setIcon(null);
		builder.setView(picker);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						int year = picker.getYear();
						// DatePicker months run from 0 to 11, so one is added before the string is
						// built.
						int month = picker.getMonth() + 1;
						int date = picker.getDayOfMonth();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// Month and day are not zero-padded, which SimpleDateFormat still parses
						// for MM and dd; the result is local midnight of that day in the default
						// time zone.
						String strDt = year + "-" + month + "-" + date;
						Date dt = null; 
						try {
							dt = sdf.parse(strDt);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// On a ParseException dt stays null and the callback is skipped, so the
						// dialog closes without reporting anything.
						if (dt != null) {
							// The long passed on is milliseconds since the epoch, from
							// Date.getTime.
							callback.onTimeSelected(strDt, dt.getTime());
						}
					}
				});
		builder.create();
		builder.show();

	}

	/**
	 * Builds an empty thumbnail with the same size and padding as buildPage's pictures; it reads
	 * the column count from gridLayout, so it works only after the picture page is built.
	 */
	public ImageView newPicView() {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int width1 = metric.widthPixels;
		int marginSize = DensityUtil.dip2px(context, 20);
		int picInnerMargin = DensityUtil.dip2px(context, 5);
		// picture width: screen width minus the gaps around and between the columns
		int picWidth = (width1 - marginSize * (gridLayout.getColumnCount() + 1)) / gridLayout.getColumnCount();
		ImageView picView = new ImageView(context);
		picView.setScaleType(ScaleType.CENTER_CROP);
		picView.setPadding(picInnerMargin, 0, picInnerMargin, 0);
		LayoutParams Lparams = new GridLayout.LayoutParams();
		Lparams.width = picWidth;
		Lparams.height = picWidth - picInnerMargin * 2;
		picView.setLayoutParams(Lparams);
		
		return picView;
	}
	
	public void removePicView(DeletePicEvent event) {
		// Stops at the first child whose tag equals the path, so only one view goes when a path
		// was added twice; the add button has no tag and never matches.
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			View childView = gridLayout.getChildAt(i);
			if (event.realPath.equals(childView.getTag())) {
				gridLayout.removeView(childView);
				break;
			}
		}
	}

	//Interface definition for a callback to be invoked when a time is selected.
	public interface TimeSelectListener {
		/**
		 * Receives the picked date both as the text shown in the views and as milliseconds since
		 * the epoch.
		 */
		public void onTimeSelected(String strDate, long unixTime);
	}

}
