/*
 * Shows doctor search suggestions, putting each item's kname into the text view of item_search_yf.
 * Instead of a holder class, the TextView itself is stored as the row's tag and read back on
 * reuse. The list must be non-null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DocSearchSuggestListResponseBean;

import java.util.List;

/**
 * Shows each doctor search suggestion's word (kname) as one line of text.
 */
public class DocSearchSuggestAdapter extends BaseAdapter {

	private Context context;
	private List<DocSearchSuggestListResponseBean.DocSearchSuggestListInternalResponseBean> items;

	public DocSearchSuggestAdapter(Context context, List<DocSearchSuggestListResponseBean.DocSearchSuggestListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Requires a non-null list.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// Parent given with attachToRoot false so the row keeps its XML layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yf, parent, false);
			textView = (TextView) convertView.findViewById(R.id.text);
			// The tag holds the TextView directly, so a reused row casts it back without a lookup.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		// Every bind overwrites the text, so reused rows never show a stale suggestion.
		textView.setText(items.get(position).kname);
		return convertView;
	}
}
