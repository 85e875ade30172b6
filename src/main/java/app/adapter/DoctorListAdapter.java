/*
 * Fills doctor rows with a circular avatar, name, sex, areas of expertise, department and title,
 * and a verification icon. Avatars are fetched through an afinal FinalBitmap loader created once
 * per adapter. The other fields are plain text set from the record at each position. getCount and
 * getItem treat a null list as empty, so getView is asked for no rows in that case.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DoctorListResponseBean;
import com.rennevan.visit.http.responseBean.DoctorListResponseBean.DoctorItemBean;
import com.rennevan.visit.http.responseBean.DoctorListResponseBean.Favorite;
import com.rennevan.visit.widget.CircleImageView;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class DoctorListAdapter extends BaseAdapter {

    private List<DoctorListResponseBean.DoctorItemBean> doctors;

    private Context context;

    private FinalBitmap bitmapLoader;

    public DoctorListAdapter(Context context, List<DoctorListResponseBean.DoctorItemBean> list) {
        doctors = list;
        this.context = context;
        bitmapLoader = FinalBitmap.create(this.context);
    }

    @Override
    public int getCount() {
        return doctors==null?0:doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors==null?null:doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DoctorViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_doctor_item, null);
            viewHolder = new DoctorViewHolder();
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_headview);
            viewHolder.authIcon = (ImageView) convertView.findViewById(R.id.iv_auth);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.positionView = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.jobView = (TextView) convertView.findViewById(R.id.tv_job);
            viewHolder.expView = (TextView) convertView.findViewById(R.id.tv_exp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoctorViewHolder) convertView.getTag();
        }

        DoctorItemBean bean = doctors.get(position);

        // The avatar URL requests a 200 by 200 image with s=0, keyed by the record's realpath; for
        // example, realpath abc gives IMAGE_URL?id=abc&s=0&w=200&h=200. A fresh
        // BitmapDisplayConfig on each call uses the loader's default display settings.
        StringBuilder builder = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
        builder.append("?id=");
        builder.append(bean.realpath);
        builder.append("&s=0");
        builder.append("&w=200");
        builder.append("&h=200");

        bitmapLoader.display(viewHolder.avatar, builder.toString(), new BitmapDisplayConfig());

        viewHolder.nameView.setText(bean.name);

        // Only an exact "M" maps to the male label, and any other value shows the female label.
        // sex must be non-null because equals is called on it.
        viewHolder.positionView.setText((bean.sex.equals("M") ? "男" : "女"));

        // Disease names are appended after the label, each followed by a comma, and the last comma
        // is then cut off. Favorites A and B give 擅长领域：A,B, which is trimmed to 擅长领域：A,B. With no
        // favorites no comma is added, so the label alone remains. The favorite list must be
        // non-null for the loop.
        StringBuilder sb = new StringBuilder();
        sb.append("擅长领域：");
        for (Favorite f: bean.favorite){
            sb.append(f.disname);
            sb.append(",");
        }
        String src = sb.toString();
        if (src.contains(",")) {
            src = src.substring(0, src.lastIndexOf(","));
        }
        viewHolder.jobView.setText(src);

        viewHolder.expView.setText(bean.depname + " | " + bean.positionname);

        // Only verify values 0 and 1 set the icon background; any other value leaves the
        // background the row already had.
        if (bean.verify == 0) {
            viewHolder.authIcon.setBackgroundResource(R.drawable.uncertification);
        } else if (bean.verify == 1) {
            viewHolder.authIcon.setBackgroundResource(R.drawable.certification);
        }

        return convertView;
    }

    class DoctorViewHolder {
        CircleImageView avatar; // 头像
        ImageView authIcon; // 认证图标
        TextView nameView; // 名字
        TextView positionView; // 性别
        TextView jobView; // 擅长领域
        TextView expView; // 科室与职称
    }

}
