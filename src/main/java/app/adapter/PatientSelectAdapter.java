/*
 * Backs an expandable patient picker. Group i's title comes from groupNames and its patients from
 * groups at the same index, so both lists must have the same length and order. Child rows show the
 * patient's name and a check mark driven by isChecked, and every child is clickable. The adapter
 * only reads isChecked; changing it and refreshing the list happen in the hosting screen's click
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;

import java.util.List;

/**
 * 选择病人：groupNames.get(i) 是 groups.get(i) 这一组的标题，选中的病人打勾
 */
public class PatientSelectAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groupNames;
	private List<List<PatientListInternalResponseBean>> groups;

	public PatientSelectAdapter(Context context, List<String> groupNames,
			List<List<PatientListInternalResponseBean>> groups) {
		this.context = context;
		this.groupNames = groupNames;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from groupNames alone; if groups is shorter, getChildrenCount
		// fails for the extra groups.
		return groupNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each inner list must be non-null; an empty one yields a group with no children.
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the position within its group, so ids repeat across groups;
		// hasStableIds returns false accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Group headers reuse mycontacts_title_item, the same row type TeamMemberAdapter uses
			// for its letter headers.
			convertView = LayoutInflater.from(context).inflate(R.layout.mycontacts_title_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(groupNames.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the list's default layout params apply to the child
			// row.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_position_detail_select_item, null);
		}
		PatientListInternalResponseBean patient = groups.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(patient.name);
		// Set on every bind, so a recycled row loses a stale check when the new patient is not
		// selected.
		convertView.findViewById(R.id.iv_ok).setVisibility(patient.isChecked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 行可点，点击由界面的 OnChildClickListener 处理
		return true;
	}
}
