/*
 * Binds a flat list of essay entries to a ListView using essays_item_layout, with the same
 * field-by-field binding as the child rows of EssaysExpandableAdapter but no divider handling.
 * Each row keeps a holder in its tag to avoid repeated view lookups. getCount and getItem treat a
 * null list as empty. A ListView only asks for views below the count, so getView is never reached
 * while the list is null.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.EssaysListResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import common.http.api.config.ApiUrls;

import java.util.List;

public class EssaysListAdapter extends BaseAdapter {

  
	private Context context;
	private List<EssaysListResponseBean.EssaysListInternalResponseBean1> essays;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	public EssaysListAdapter(Context context, List<EssaysListResponseBean.EssaysListInternalResponseBean1> list) {
		this.essays = list;
		this.context = context;
		
		imageLoader = ImageLoader.getInstance();

		// Unlike the expandable adapter, these options show head_default while an image loads and
		// when the URI is empty. Caching and no-scale decoding are the same.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.head_default);
		builder.showImageForEmptyUri(R.drawable.head_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.NONE);
		this.displayOptions = builder.build();
	}

	public int getCount() {
		// A null list reports zero rows.
		return essays == null ? 0 : essays.size();
	}

	public Object getItem(int position) {
		return essays == null ? null : essays.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.essays_item_layout, null);
			holder = new ViewHolder();
			holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.weekView = (TextView) convertView.findViewById(R.id.week_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			holder.locationView = (TextView) convertView.findViewById(R.id.location_tv);
			convertView.findViewById(R.id.cardholder_line);

			
			holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
			holder.weatherView = (ImageView) convertView.findViewById(R.id.weather_iv);
			holder.tagView = (ImageView) convertView.findViewById(R.id.tag_iv);
			holder.dateView = (TextView) convertView.findViewById(R.id.datedd_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same entry type is used as for child rows in the expandable adapter, so the two
		// adapters bind identical fields.
		EssaysListResponseBean.EssaysListInternalResponseBean1 essay = essays.get(position);
		// The photo is visible only for a non-empty imgrealpath. It is requested at 400 by 400;
		// otherwise it is GONE and the row collapses around it.
		if(!TextUtils.isEmpty(essay.imgrealpath)){
			holder.picView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ApiUrls.IMAGE_URL + "?id=" + essay.imgrealpath + "&s=0&w=400&h=400", holder.picView, displayOptions);
		}else{
			holder.picView.setVisibility(View.GONE);
		}
		// Concatenating with an empty string turns datedd into text whatever its type.
		holder.dateView.setText(essay.datedd+ "");
		imageLoader.displayImage(ApiUrls.IMAGE_URL + "?id=" + essay.wrealpath, holder.weatherView, displayOptions);
		// Blank values leave these TextViews unchanged rather than clearing them.
		if(!CommonUtils.isBlankString(essay.weekname))holder.weekView.setText(essay.weekname);
		if(!CommonUtils.isBlankString(essay.datehm))holder.timeView.setText(essay.datehm);
		if(!CommonUtils.isBlankString(essay.content))holder.contentView.setText(essay.content);
		if(!CommonUtils.isBlankString(essay.location))holder.locationView.setText(essay.location);
		// The tag icon is shown exactly when tagflag is true.
		if(!essay.tagflag){
			holder.tagView.setVisibility(View.GONE);
		}else{
			holder.tagView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	

	/**
	 * Has no divider field; this adapter never changes cardholder_line.
	 */
	static class ViewHolder {
		ImageView picView;
		TextView weekView;
		TextView timeView;
		TextView locationView;
		TextView contentView;
		ImageView weatherView;
		ImageView tagView;
		TextView dateView;
	}
	
}
