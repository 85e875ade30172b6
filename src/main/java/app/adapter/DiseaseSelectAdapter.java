/*
 * Shows each disease option as a row with its name and a check icon, which is visible only while
 * the option's isChecked flag is set. Rows are recycled through a holder stored in the view tag.
 * The adapter reads the list it was given directly, so flipping isChecked and calling
 * notifyDataSetChanged redraws the marks.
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
import com.rennevan.visit.http.responseBean.RegistrationDiseaseSelectResponseBean.RegistrationDiseaseSelectInternResponseBean;

import java.util.ArrayList;

public class DiseaseSelectAdapter extends BaseAdapter {

    private ArrayList<RegistrationDiseaseSelectInternResponseBean> items;

    private Context context;

    public DiseaseSelectAdapter(Context context, ArrayList<RegistrationDiseaseSelectInternResponseBean> list) {
        items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; neither this method nor getItem checks it.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DiseaseSelectViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with no parent, so the list does not apply the layout root's layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_position_detail_select_item, null);
            viewHolder = new DiseaseSelectViewHolder();
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_ok);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DiseaseSelectViewHolder) convertView.getTag();
        }

        RegistrationDiseaseSelectInternResponseBean bean = items.get(position);

        viewHolder.nameView.setText(bean.disname);

        // Visibility is set in both cases because a recycled row may still show the icon from the
        // option it displayed before.
        if (bean.isChecked) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class DiseaseSelectViewHolder {
        ImageView checkIcon; // 选择图标
        TextView nameView; // 名字
    }

}
