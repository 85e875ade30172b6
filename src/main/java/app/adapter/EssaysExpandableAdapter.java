/*
 * Feeds an ExpandableListView from a list of essay groups, each holding a date title (dateyd) and
 * a nested data list of essay entries. Group rows show only that title. Child rows inflate
 * essays_item_layout and fill in the photo, weather icon, date, week, time, content, location and
 * tag flag of one entry. Both kinds of row keep a holder in the view's tag, so a recycled row
 * skips the findViewById lookups. Every call reads the essays list directly, so the list and each
 * group's data list must be non-null.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

public class EssaysExpandableAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private List<EssaysListResponseBean.EssaysListInternalResponseBean> essays;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public EssaysExpandableAdapter(Context context, List<EssaysListResponseBean.EssaysListInternalResponseBean> essays) {
		this.context = context;
		this.essays = essays;
		
		// The loader is a process-wide singleton. The options built here apply to every image this
		// adapter requests: caching in memory and on disk, and ImageScaleType.NONE so bitmaps are
		// decoded without scaling.
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options.imageScaleType(ImageScaleType.NONE);
		displayOptions = options.build();
	}

	@Override
	public int getGroupCount() {
		return essays.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's own data list, so a group whose list is empty
		// shows only its header row.
		return essays.get(groupPosition).data.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return essays.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return essays.get(groupPosition).data.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which fits hasStableIds returning false; a child id is unique
		// only within its own group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        return true;  
    }  
  
	@Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;  
        if(convertView == null){
        	// Because the root passed to inflate is null, the parent list does not apply the
        	// layout params declared on the root of essays_item_layout.
        	convertView = LayoutInflater.from(context).inflate(R.layout.essays_item_layout, null);
        	holder = new ChildHolder();
        	holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
        	holder.weekView = (TextView) convertView.findViewById(R.id.week_tv);
        	holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
        	holder.locationView = (TextView) convertView.findViewById(R.id.location_tv);
			holder.cardholderLine = convertView.findViewById(R.id.cardholder_line);
			
        	holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
        	holder.weatherView = (ImageView) convertView.findViewById(R.id.weather_iv);
        	holder.tagView = (ImageView) convertView.findViewById(R.id.tag_iv);
        	holder.dateView = (TextView) convertView.findViewById(R.id.datedd_tv);
        	
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        EssaysListResponseBean.EssaysListInternalResponseBean1 essay = essays.get(groupPosition).data.get(childPosition);
        // The photo is shown only when imgrealpath is non-empty; otherwise it is GONE and takes no
        // space. Its URL asks for a 400 by 400 image, e.g. an id of a1 gives IMAGE_URL +
        // "?id=a1&s=0&w=400&h=400".
        if(!TextUtils.isEmpty(essay.imgrealpath)){
    		holder.picView.setVisibility(View.VISIBLE);
    		imageLoader.displayImage(ApiUrls.IMAGE_URL + "?id=" + essay.imgrealpath + "&s=0&w=400&h=400", holder.picView, displayOptions);
    	}else{
    		holder.picView.setVisibility(View.GONE);
    	}
    	// Appending an empty string turns datedd into text whatever its type; a null reference
    	// would show as "null".
    	holder.dateView.setText(essay.datedd+ "");
		// The weather icon is requested on every bind, with no emptiness check and no size
		// parameters.
		imageLoader.displayImage(ApiUrls.IMAGE_URL + "?id=" + essay.wrealpath, holder.weatherView, displayOptions);
		// Each of these four text fields is set only when it is non-blank; a blank value leaves
		// the TextView's current text in place.
		if(!CommonUtils.isBlankString(essay.weekname))holder.weekView.setText(essay.weekname);
		if(!CommonUtils.isBlankString(essay.datehm))holder.timeView.setText(essay.datehm);
		if(!CommonUtils.isBlankString(essay.content))holder.contentView.setText(essay.content);
		if(!CommonUtils.isBlankString(essay.location))holder.locationView.setText(essay.location);
		// The divider line is hidden only under the last child of a group: with 3 children it is
		// hidden at childPosition 2 and shown at 0 and 1.
		if(essays.get(groupPosition).data.size() - 1 == childPosition) {
			holder.cardholderLine.setVisibility(View.GONE);
		} else {
			holder.cardholderLine.setVisibility(View.VISIBLE);
		}
		// The tag icon's visibility follows tagflag directly.
		if(!essay.tagflag){
			holder.tagView.setVisibility(View.GONE);
		}else{
			holder.tagView.setVisibility(View.VISIBLE);
		}
        return convertView;  
    }

	/**
	 * Caches the views of one child row; cardholderLine is the divider toggled per position.
	 */
	static class ChildHolder {
		ImageView picView;
		TextView weekView;
		TextView timeView;
		TextView locationView;
		TextView contentView;
		ImageView weatherView;
		ImageView tagView;
    	TextView dateView;
    	View cardholderLine;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.essays_list_title_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		String date = essays.get(groupPosition).dateyd;
		// The group title changes only for a non-blank date; otherwise the view keeps the text it
		// already had.
		if (!CommonUtils.isBlankString(date)) {
			holder.titleView.setText(date);
		}
		return convertView;
	}

	static class GroupHolder {
		TextView titleView;
	}

}
