/*
 * Lists follow-up visits, each row showing the template title and a date range. The range is built
 * from the visit's start and end times. The two text views are cached in a ViewHolder in the row's
 * tag on first inflation and rebound on reuse. The list must be non-null, because getCount reads
 * its size directly.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DocVisitListResponseBean.DocVisitListInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

/**
 * 医生发出的随访：每行显示模版标题和起止日期
 */
public class DocVisitListAdapter extends BaseAdapter {
    private Context context;
    private List<DocVisitListInternalResponseBean> visits;

    public DocVisitListAdapter(Context context, List<DocVisitListInternalResponseBean> visits) {
        this.context = context;
        this.visits = visits;
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Parent passed with attachToRoot false so doc_visit_item keeps its own layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.doc_visit_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_visit_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_visit_time);
            // Holder cached in the tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DocVisitListInternalResponseBean visit = visits.get(position);
        holder.titleView.setText(visit.title);
        // stime and etime each go through DateUtils.formatDate and are joined by " 至 ", giving
        // "<start> 至 <end>" in one text view.
        holder.timeView.setText(DateUtils.formatDate(visit.stime) + " 至 " + DateUtils.formatDate(visit.etime));
        return convertView;
    }

    /**
     * Static holder keeping the title and range views of one row.
     */
    static class ViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
