/*
 * Feeds an expandable list where each group is a title string and each child is a patient record.
 * Group position i pairs groupTitles[i] with childItems[i], so both lists must have the same
 * length and order. The count and getter methods index the lists directly, so an out-of-range
 * position throws from List.get. Row views are inflated once, their subviews kept in a holder set
 * as the view tag, and refilled each time the row is recycled. Avatars load asynchronously through
 * the image loader.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.CircleImageView;

import java.util.List;

import common.http.api.config.ApiUrls;

public class PatientListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groupTitles;
	private List<List<PatientListInternalResponseBean>> childItems;
	private ImageLoader loader;
	/**
	 * Built once in the constructor and reused for every avatar request. The default head drawable
	 * shows while loading or for an empty URI. Results are cached in memory and on disk, with no
	 * scaling on decode.
	 */
	private DisplayImageOptions options;

	public PatientListAdapter(Context context, List<String> groupTitles,
			List<List<PatientListInternalResponseBean>> childItems) {
		this.context = context;
		this.groupTitles = groupTitles;
		this.childItems = childItems;

		loader = ImageLoader.getInstance(); // Get singleton instance
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.head_default);
		builder.showImageForEmptyUri(R.drawable.head_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.NONE);
		options = builder.build();
	}

	@Override
	public Object getChild(int groupPos, int childPos) {
		return childItems.get(groupPos).get(childPos);
	}

	/**
	 * Ids are plain positions, and hasStableIds returns false, so the list does not rely on an id
	 * surviving a data change.
	 */
	@Override
	public long getChildId(int groupPos, int childPos) {
		return childPos;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild,
			View convertView, ViewGroup parent) {
		PatientHolder patientHolder;
		// A null convertView means no recycled row is available, so one is inflated and its
		// subviews are cached in a PatientHolder tag; later recycles then skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.patient_item_layout, null);
			patientHolder = new PatientHolder();
			patientHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.cardholder_head_image);
			patientHolder.nameText = (TextView) convertView
					.findViewById(R.id.cardholder_name);
			patientHolder.starNameText = (TextView) convertView
					.findViewById(R.id.cardholder_name1);
			patientHolder.depNameText = (TextView) convertView
					.findViewById(R.id.cardholder_dep_name);
			patientHolder.disNameText = (TextView) convertView
					.findViewById(R.id.cardholder_dis_name);
			patientHolder.divider = (View) convertView
					.findViewById(R.id.cardholder_line);
			convertView.setTag(patientHolder);
		} else {
			patientHolder = (PatientHolder) convertView.getTag();
		}

		final PatientListInternalResponseBean patient = childItems.get(
				groupPos).get(childPos);

		// get photo
		String url = ApiUrls.IMAGE_URL;
		String realPath = patient.realpath;
		// The avatar URL carries the record's realpath as id plus fixed s=0, w=200 and h=200
		// parameters, e.g. realpath abc gives IMAGE_URL?id=abc&s=0&w=200&h=200.
		loader.displayImage(url + "?id=" + realPath + "&s=0" + "&w=200" + "&h=200", patientHolder.avatar, options);

		// Only one of the two name views is visible: starred patients use starNameText and others
		// use nameText. The other view is set to GONE so a recycled row never shows both.
		if (patient.starflag) {
			patientHolder.starNameText.setVisibility(View.VISIBLE);
			patientHolder.starNameText.setText(patient.name);
			patientHolder.nameText.setVisibility(View.GONE);
		} else {
			patientHolder.nameText.setVisibility(View.VISIBLE);
			patientHolder.nameText.setText(patient.name);
			patientHolder.starNameText.setVisibility(View.GONE);
		}

		// set department information
		if (!CommonUtils.isBlankString(patient.depname))
			patientHolder.depNameText.setText(patient.depname);

		// Appends every symptom name followed by one space, so symptoms cough and fever give
		// "cough fever " with a trailing space. An empty symptom list leaves the text empty.
		StringBuilder detail = new StringBuilder();
		for (int i = 0; i < patient.patsymptoms.size(); ++i) {
			detail.append(patient.patsymptoms.get(i).disname);
			detail.append(" ");
		}
		if (detail.toString().isEmpty()) {
			patientHolder.disNameText.setText("");
		} else {
			patientHolder.disNameText.setText(detail.toString());
		}

		// The divider is hidden only under the group's last child: with three children, childPos 2
		// hides it while 0 and 1 show it. It is set both ways because the view may be recycled
		// from another position.
		if (childItems.get(groupPos).size() - 1 == childPos) {
			patientHolder.divider.setVisibility(View.GONE);
		} else {
			patientHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int position) {
		return childItems.get(position).size();
	}

	@Override
	public Object getGroup(int position) {
		return groupTitles.get(position);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int position) {
		return position;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TitleHolder titleHolder;
		// Same holder pattern as the child rows, with only the title TextView cached in the tag.
		if (convertView == null) {
			titleHolder = new TitleHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycontacts_title_item, null);
			titleHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(titleHolder);
		} else {
			titleHolder = (TitleHolder) convertView.getTag();
		}
		String title = groupTitles.get(position);
		// A blank title leaves whatever text the TextView already holds.
		if (!CommonUtils.isBlankString(title)) {
			titleHolder.title.setText(title);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}

	static class TitleHolder {
		TextView title;
	}

	/**
	 * Lets getChildView refill a recycled row without looking its subviews up again.
	 */
	static class PatientHolder {
		CircleImageView avatar; // avatar
		TextView nameText; // name
		TextView starNameText; // the name shown for starred patients
		TextView depNameText; // department information
		TextView disNameText; // symptom names
		View divider;
	}
}
