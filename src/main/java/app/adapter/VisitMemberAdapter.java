/*
 * Supplies grid cells for a list of visit members, each cell showing an avatar and the member's
 * name. A cell is inflated once, its two subviews are kept in a MemberHolder stored as the view
 * tag, and the cell is refilled on recycle. Avatars are fetched through the FinalBitmap obtained
 * from the application singleton, using the same id and size URL form as the patient list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.VisitMemberListResponseBean.VisitMemberListInternalResponseBean;
import com.rennevan.visit.widget.CircleImageView;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class VisitMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private FinalBitmap bitmapLoader = null;
	private List<VisitMemberListInternalResponseBean> members;

	static class MemberHolder {
		public CircleImageView icon;
		public TextView desc;
	}

	public void onPositionChanged(int newCurrentPage) {
	}

	public VisitMemberAdapter(Context context,
			List<VisitMemberListInternalResponseBean> members) {
		this.context = context;
		this.bitmapLoader = VisitApp.getInstance().getBitmapUtils();
		this.members = members;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared across getView calls and overwritten on each one, so it only refers to the holder of
	 * the row bound most recently.
	 */
	MemberHolder holder;

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// With a null member list no row is built and null is returned.
		if (members == null)
			return null;

		if (convertView == null) {
			// Inflating against parent with attachToRoot false gives the cell the grid's layout
			// params without adding it; the grid adds the returned view itself.
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder = new MemberHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.gif_icon);
			holder.desc = (TextView) convertView.findViewById(R.id.gif_desc);
			convertView.setTag(holder);
		} else {
			holder = (MemberHolder) convertView.getTag();
		}

		VisitMemberListInternalResponseBean member = members.get(pos);

		String url = ApiUrls.IMAGE_URL;
		String realPath = member.realpath;
		// Realpath abc gives IMAGE_URL?id=abc&s=0&w=200&h=200, and a fresh default
		// BitmapDisplayConfig is passed on every call.
		String pic = url + "?id=" + realPath + "&s=0" + "&w=200" + "&h=200";
		bitmapLoader.display(holder.icon, pic, new BitmapDisplayConfig());
			
		holder.desc.setText(member.name);
		return convertView;
	}
}
