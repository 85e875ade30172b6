/*
 * Feeds an expandable list whose headers are the strings in groups and whose rows are the Details
 * entries in children, paired by index so children.get(i) holds the rows under groups.get(i). The
 * list asks for counts first, then calls getGroupView and getChildView for each visible header and
 * row. Each of these reuses a recycled view when one is passed in and inflates a layout only when
 * none is.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean.Details;

import java.util.List;

/**
 * 按首字母分组的症状：组行显示字母，子行显示症状名字。
 */
public class ContactsExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groups;
	/**
	 * Needs an inner list at every group index, or getChildrenCount throws for that group; an
	 * empty inner list gives a header with no rows.
	 */
	private List<List<Details>> children;

	public ContactsExpandableAdapter(Context context, List<String> groups, List<List<Details>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids restart in each group, so the first row of every group has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycontacts_title_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(groups.get(groupPosition));
		return convertView;
	}

	/**
	 * Overwrites tv_title on each call, since a recycled row still shows the previous entry's
	 * name.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(children.get(groupPosition).get(childPosition).name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
