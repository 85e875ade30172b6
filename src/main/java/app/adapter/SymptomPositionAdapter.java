/*
 * Lists body positions for symptom selection, showing each kindname with a check mark that is
 * visible only when isChecked is true. Marking the current position means setting that flag on the
 * right item before the list is drawn or refreshed. The list must be non-null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.SymptomPositionListResponseBean.SymptomPositionListInternResponseBean;

import java.util.List;

/**
 * 症状位置列表，当前位置打勾
 */
public class SymptomPositionAdapter extends BaseAdapter {

	private List<SymptomPositionListInternResponseBean> items;
	private Context context;

	public SymptomPositionAdapter(Context context, List<SymptomPositionListInternResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Requires a non-null list; empty gives zero rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same shared selection row as the other pickers, inflated without a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_position_detail_select_item, null);
		}
		// The check visibility is reset on every bind, so a recycled row shows only the new item's
		// state.
		SymptomPositionListInternResponseBean bean = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.kindname);
		// 选中的行显示勾
		convertView.findViewById(R.id.iv_ok).setVisibility(bean.isChecked ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
