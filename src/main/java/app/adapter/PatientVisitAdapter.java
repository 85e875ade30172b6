/*
 * Lists a patient's follow-up visits, each row showing a title, a validity-date line built from
 * failtime, the hospital name and a colored status label. Rows are reused via a holder stored in
 * the view tag, and the status code picks one of four fixed background color and text pairs.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.PatientVisitListBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

public class PatientVisitAdapter extends BaseAdapter {
    private Context context;
    private List<PatientVisitListBean> items;
    private LayoutInflater inflater;
    /**
     * Shared holder reference reassigned on each getView call; it is only meaningful during that
     * call.
     */
    PatientVisitViewHolder holder;

    public PatientVisitAdapter(Context context, List<PatientVisitListBean> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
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
        if (items == null) {
            return null;
        }

        if (convertView == null) {

            // Inflated against the parent with attachToRoot false, so the item's layout params
            // come from the list while the list itself adds the row.
            convertView = inflater.inflate(R.layout.patient_visit_item, parent, false);
            holder = new PatientVisitViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.visit_title);
            holder.outtimeView = (TextView) convertView.findViewById(R.id.tv_outtime);
            holder.statusView = (TextView) convertView.findViewById(R.id.visit_status);
            holder.hospitalView = (TextView) convertView.findViewById(R.id.visit_hospital);
            convertView.setTag(holder);
        } else {
            holder = (PatientVisitViewHolder) convertView.getTag();
        }

        PatientVisitListBean v = items.get(position);
        holder.titleView.setText(v.title);

        // Prefixes a fixed label to the formatted failtime to form the expiry line.
        holder.outtimeView.setText("有效期至"+DateUtils.formatDate(v.failtime));
        holder.hospitalView.setText(v.hosname);

        // Status codes 0 to 3 each set both color and text; any other value matches no case and
        // leaves the label as a recycled row last set it.
        switch (v.status) {
            case 0:
                holder.statusView.setBackgroundColor(Color.parseColor("#289ff1"));
                holder.statusView.setText("新随访");
                break;
            case 1:
                holder.statusView.setBackgroundColor(Color.parseColor("#FFA500"));
                holder.statusView.setText("进行中");
                break;
            case 2:
                // Case 2 uses the framework's predefined red rather than a parsed hex string.
                holder.statusView.setBackgroundColor(Color.RED);
                holder.statusView.setText("已完成");
                break;
            case 3:
                holder.statusView.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.statusView.setText("已过期");
                break;

        }

        return convertView;
    }


    /**
     * Static so holders keep no reference to the adapter instance.
     */
    static class PatientVisitViewHolder {
        TextView titleView;
        TextView outtimeView;
        TextView statusView;
        TextView hospitalView;

    }


}
