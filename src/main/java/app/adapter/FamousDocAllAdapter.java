/*
 * Binds doctor summaries to rows showing a round avatar, the name, a hospital line and up to three
 * labels. Avatars load through FinalBitmap as 200 by 200 images. Labels are gathered from the
 * department and two further fields and passed to a LabelsView, which is hidden when none are
 * present. getCount and getItem treat a null doctor list as having zero rows.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.FamousDocAllListResponseBean;
import com.rennevan.visit.widget.CircleImageView;
import com.rennevan.visit.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import common.http.api.config.ApiUrls;

public class FamousDocAllAdapter extends BaseAdapter {

	private Context context;
	private List<FamousDocAllListResponseBean.FamousDocAllListInternalResponseBean> doctors;
	private FinalBitmap bitmapUtils;

	public FamousDocAllAdapter(Context context, List<FamousDocAllListResponseBean.FamousDocAllListInternalResponseBean> doctors) {
		this.doctors = doctors;
		this.context = context;
		// A single FinalBitmap instance, created from the context, serves every avatar this
		// adapter loads.
		bitmapUtils = FinalBitmap.create(this.context);
	}

	public int getCount() {
		return doctors == null ? 0 : doctors.size();
	}

	public Object getItem(int position) {
		return doctors == null ? null : doctors.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_famous_doctor_all_item, null);
			holder = new ViewHolder();
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_headview);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.positionView = (TextView) convertView.findViewById(R.id.tv_position);
			TextView authView = (TextView) convertView.findViewById(R.id.tv_job);
			holder.tagsView  = (LabelsView) convertView.findViewById(R.id.other_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamousDocAllListResponseBean.FamousDocAllListInternalResponseBean doctor = doctors.get(position);
		// 头像
		String url2 = ApiUrls.IMAGE_URL + "?id=" + doctor.realpath + "&s=0&w=200&h=200";
		bitmapUtils.display(holder.avatarView, url2, new BitmapDisplayConfig());
		holder.nameView.setText(doctor.docname);
		// The line reads hosname（hoslevel） docpostion, with full-width parentheses. Null fields
		// appear as the text "null".
		holder.positionView.setText(doctor.hosname + "（" + doctor.hoslevel + "） " + doctor.docpostion);
		// Labels are collected in the order hosdep, fdis, sdis, skipping null or empty values. For
		// example, if only fdis is set, exactly one label is shown.
		List<String> list = new ArrayList<String>();
		if(!TextUtils.isEmpty(doctor.hosdep))list.add(doctor.hosdep);
		if(!TextUtils.isEmpty(doctor.fdis))list.add(doctor.fdis);
		if(!TextUtils.isEmpty(doctor.sdis))list.add(doctor.sdis);
		if(!list.isEmpty()){
			holder.tagsView.setVisibility(View.VISIBLE);
			// Existing child views are removed before the new labels are set, so a reused row
			// shows only this doctor's labels.
			holder.tagsView.removeAllViews();
			holder.tagsView.setContent(list);
		}else{
			holder.tagsView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView positionView;
		LabelsView tagsView;
	}

}
