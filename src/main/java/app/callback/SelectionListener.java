package app.callback;

import com.rennevan.visit.widget.QuestionView;

/*
 * Callbacks for option and time selection changes
 */
public interface SelectionListener {

	// called when an option is checked or unchecked
	public void onItemUpdate(int positionGroup, int positionChild, 
			 QuestionView.OptionTag tag, boolean check);
	
	// called when a single time is picked
	public void onTimeUpdate(int positionGroup, int positionChild, long utcTimeValue);
	
	// called when a time range is picked
	public void onTimeRangeUpdate(int positionGroup, int positionChild, long start, long end);
}
