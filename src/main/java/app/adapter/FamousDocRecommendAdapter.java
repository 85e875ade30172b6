/*
 * Binds recommended doctors to rows with an avatar, name, post, hospital line, a styled booking
 * statistic and a slogan. The statistic is built as text from totalnumber and succnumber. Each
 * number is then located by searching for the fixed suffix after it and given size and colour
 * spans. getCount and getItem treat a null list as having zero rows.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.FamousDocRecommendListResponseBean;
import com.rennevan.visit.widget.CircleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import common.http.api.config.ApiUrls;

public class FamousDocRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<FamousDocRecommendListResponseBean.FamousDocRecommendListInternalResponseBean> doctors;
	private FinalBitmap bitmapUtils;

	public FamousDocRecommendAdapter(Context context, List<FamousDocRecommendListResponseBean.FamousDocRecommendListInternalResponseBean> doctors) {
		this.doctors = doctors;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_famous_doctor_recommend_item, null);
			holder = new ViewHolder();
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_headview);
			holder.authView = (TextView) convertView.findViewById(R.id.iv_auth);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.positionView = (TextView) convertView.findViewById(R.id.tv_position);
			holder.jobView = (TextView) convertView.findViewById(R.id.tv_job);
			holder.sloganView = (TextView) convertView.findViewById(R.id.tv_slogan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamousDocRecommendListResponseBean.FamousDocRecommendListInternalResponseBean doctor = doctors.get(position);
		//头像
		String url2 = ApiUrls.IMAGE_URL + "?id=" + doctor.realpath + "&s=0&w=200&h=200";
		// The avatar is requested at 200 by 200 through the shared FinalBitmap.
		bitmapUtils.display(holder.avatarView, url2, new BitmapDisplayConfig());
		holder.nameView.setText(doctor.docname);
		// The view held as authView shows the doctor's post, docpostion.
		holder.authView.setText(doctor.docpostion);
		
		// The span offsets below depend on this exact text: "人预约" plus two spaces is five
		// characters, so indexOf("人预约") + 5 is where succnumber begins. With 12 and 7 the text is
		// "12人预约  7人成功". The first range then covers 0 to 2 ("12") and the second 7 to 8 ("7").
		final String statistics = doctor.totalnumber + "人预约  " + doctor.succnumber + "人成功";
		SpannableString sp = new SpannableString(statistics);
		// With dip set to true, the size 18 is in density-independent pixels.
		sp.setSpan(new AbsoluteSizeSpan(18, true), 0, statistics.indexOf("人预约"), 0x00000021);
		sp.setSpan(new AbsoluteSizeSpan(18, true), statistics.indexOf("人预约") + 5, statistics.indexOf("人成功"), 0x00000021);
		// Colour spans are applied over the same two number ranges as the size spans.
		sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, statistics.indexOf("人预约"), 0x00000021);
		sp.setSpan(new ForegroundColorSpan(0xffff0000), statistics.indexOf("人预约") + 5, statistics.indexOf("人成功"), 0x00000021);
		holder.jobView.setText(sp);
		// Unlike FamousDocAllAdapter, this hospital line omits the post, which is already shown in
		// authView.
		holder.positionView.setText(doctor.hosname + "（" + doctor.hoslevel + "）");
		
		holder.sloganView.setText(doctor.slogan);
		return convertView;
	}

	class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView positionView;
		TextView jobView;
		
		TextView sloganView;
		TextView authView;
	}

}
