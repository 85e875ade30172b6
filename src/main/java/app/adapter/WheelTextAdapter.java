package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.wheelview.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器：每项一行居中的文字，选中项（当前项）深色，其余浅色。
 */
public class WheelTextAdapter implements WheelViewAdapter {

	private Context context;
	private ArrayList<String> items;
	// 每项文字上下的内边距（dp）
	private int itemPadding;

	public WheelTextAdapter(Context context, ArrayList<String> items, int itemPadding) {
		this.context = context;
		this.items = items;
		this.itemPadding = itemPadding;
	}

	public int getItemsCount() {
		// A null list gives zero items, though getItem still reads the list directly.
		return items == null ? 0 : items.size();
	}

	public View getItem(int index, ViewGroup parent) {
		// A new TextView is built on every call; no view is reused and parent is ignored.
		TextView textView = newTextView();
		textView.setText(items.get(index));
		return textView;
	}

	public View getEmptyItem(ViewGroup parent) {
		TextView textView = newTextView();
		// Empty items get the same styling and padding as real ones, so they take up the same
		// height.
		textView.setText("");
		return textView;
	}

	private TextView newTextView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Converts itemPadding from dp to pixels, applied to the top and bottom only.
		int padding = DensityUtil.dip2px(context, itemPadding);
		textView.setPadding(0, padding, 0, padding);
		// The first matching state set wins: a selected view gets the first colour, and the empty
		// set matches every other view. Putting the empty set first would make every item use the
		// light colour.
		textView.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] { Color.parseColor("#333333"), Color.parseColor("#AAAAAA") }));
		return textView;
	}
}
