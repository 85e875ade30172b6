/*
 * Lists patients as rows with a circular avatar, name, department and visit reason. Avatars go
 * through the shared Universal Image Loader with options built once in the constructor. The holder
 * in each row's tag saves repeated view lookups when rows are recycled. getCount and getItem treat
 * a null list as empty.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class PatientAdapter extends BaseAdapter {

    private List<PatientListInternalResponseBean> patients;

    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PatientAdapter(Context context, List<PatientListInternalResponseBean> list) {
        patients = list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        // The default head drawable shows while loading and for an empty URL; no failure image is
        // set here. ImageScaleType.NONE decodes the image without scaling it down to the view.
        // Both caches keep avatars that scroll back into view from reloading.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.head_default);
        builder.showImageForEmptyUri(R.drawable.head_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.NONE);
        displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        return patients==null?0:patients.size();
    }

    @Override
    public Object getItem(int position) {
        return patients==null?null:patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PatientViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_item_layout, null);
            viewHolder = new PatientViewHolder();
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.cardholder_head_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.cardholder_name);
            viewHolder.depNameView = (TextView) convertView.findViewById(R.id.cardholder_dep_name);
            viewHolder.disNameView = (TextView) convertView.findViewById(R.id.cardholder_dis_name);
            convertView.findViewById(R.id.cardholder_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PatientViewHolder) convertView.getTag();
        }

        PatientListInternalResponseBean bean = patients.get(position);

        // Requests a 200 by 200 image with s=0, keyed by the patient's realpath; for example,
        // realpath abc gives IMAGE_URL?id=abc&s=0&w=200&h=200.
        StringBuilder builder = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
        builder.append("?id=");
        builder.append(bean.realpath);
        builder.append("&s=0");
        builder.append("&w=200");
        builder.append("&h=200");

        imageLoader.displayImage(builder.toString(), viewHolder.avatar, displayOptions);

        // Each text is set only when its field is not blank. A blank or missing value leaves the
        // view with the text it already held.
        if (!CommonUtils.isBlankString(bean.name)) {
            viewHolder.nameView.setText(bean.name);
        }

        if (!CommonUtils.isBlankString(bean.depname)) {
            viewHolder.depNameView.setText(bean.depname);
        }

        if (!CommonUtils.isBlankString(bean.disname)) {
            viewHolder.disNameView.setText(bean.disname);
        }

        return convertView;
    }

    /**
     * Declared static, so holders keep no reference to the adapter.
     */
    static class PatientViewHolder {
        CircleImageView avatar; // 头像
        TextView nameView; // 名字
        TextView depNameView; // 所属科室
        TextView disNameView; // 就诊原因
    }

}
