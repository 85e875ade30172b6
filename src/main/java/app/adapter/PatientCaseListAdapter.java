/*
 * Lists a patient's case records, showing each one's addtime in the bl_list_item text view. Rows
 * are reused through convertView with only the text replaced. A null list counts as zero rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.PatientCaseListResponseBean;

import java.util.List;

/**
 * Binds each case record's visit date into a one-line row.
 */
public class PatientCaseListAdapter extends BaseAdapter {

	private Context context;
	private List<PatientCaseListResponseBean.PatientCaseListInternalResponseBean> items;

	public PatientCaseListAdapter(Context context, List<PatientCaseListResponseBean.PatientCaseListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Null list gives zero rows; getItem still assumes a non-null list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id equals position, so ids move when records are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root's layout_* attributes are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.bl_list_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.bl_item_tv);
		text.setText(items.get(position).addtime);
		return convertView;
	}
}
