/*
 * Shows search results as rows holding each item's hanzi text. The row's TextView itself is stored
 * as the view tag instead of a holder object. The items list must be non-null, since the count and
 * item lookups index it directly.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.NewYfSearchResponseBean;

import java.util.List;

public class SearchYfAdapter extends BaseAdapter {

	private Context context;
	private List<NewYfSearchResponseBean.NewYfSearchInternalResponseBean> items;

	public SearchYfAdapter(Context context, List<NewYfSearchResponseBean.NewYfSearchInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yf, null);
			textView = (TextView) convertView.findViewById(R.id.text);
			// The tag is the TextView itself, so the cast on reuse is to TextView rather than a
			// holder.
			convertView.setTag(textView);
		}else{
			textView = (TextView) convertView.getTag();
		}
		textView.setText(items.get(position).hanzi);
		return convertView;
	}

	
}
