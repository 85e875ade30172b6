/*
 * Backs an expandable list of team members grouped by initial letter. Group i's header comes from
 * letters and its members from members at the same index, so both lists must match in length and
 * order. Each child row shows the doctor's name and an avatar. The avatar is loaded through the
 * app-wide bitmap utility from an image URL built from the member's realpath. All children are
 * clickable.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.TeamMemberListResponseBean.TeamMemberListInternalResponseBean;

import common.http.api.config.ApiUrls;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.util.List;

/**
 * 团队成员按首字母分组的列表：letters.get(i) 是第 i 组的标题，members.get(i) 是该组的成员
 */
public class TeamMemberAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> letters;
	private List<List<TeamMemberListInternalResponseBean>> members;

	public TeamMemberAdapter(Context context, List<String> letters,
			List<List<TeamMemberListInternalResponseBean>> members) {
		this.context = context;
		this.letters = letters;
		this.members = members;
	}

	@Override
	public int getGroupCount() {
		// The group count comes only from letters, so members must have at least as many inner
		// lists.
		return letters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each inner list must be non-null; an empty one gives a header with no members.
		return members.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return members.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position is used as its id, so ids repeat across groups; hasStableIds
		// returning false matches that.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Header rows use mycontacts_title_item, inflated without a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.mycontacts_title_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(letters.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Member rows are inflated with no parent, so team_member_item's root params are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.team_member_item, null);
		}
		// The avatar URL is ApiUrls.IMAGE_URL plus a query; for realpath "x" it ends in
		// "?id=x&s=0&w=200&h=200". A new BitmapDisplayConfig is created on every bind.
		TeamMemberListInternalResponseBean member = members.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(member.docname);
		// 头像按 200x200 取
		VisitApp.getInstance().getBitmapUtils().display((ImageView) convertView.findViewById(R.id.iv_headview),
				ApiUrls.IMAGE_URL + "?id=" + member.realpath + "&s=0&w=200&h=200", new BitmapDisplayConfig());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
