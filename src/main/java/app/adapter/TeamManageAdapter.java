/*
 * Lists teams using a view-holder pattern, showing tlname and tname in the first two text views of
 * each row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.TeamManageListResponseBean.TeamManageListInternalResponseBean;

import java.util.List;

/**
 * 团队管理Adapter
 */
public class TeamManageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Fetched once in the constructor from the system service and reused for every row.
     */
    private LayoutInflater inflater;
    private List<TeamManageListInternalResponseBean> items;
    /**
     * An instance field rather than a local, so it holds the holder of whichever row getView bound
     * last.
     */
    TeamManageViewHolder viewHolder;
    public TeamManageAdapter(Context context, List<TeamManageListInternalResponseBean> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // items must be non-null here, since size is called on it directly.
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
        // When items is null, getView returns null without inflating anything.
        if (null == items) {
            return null;
        }
        if (convertView == null) {
            // Inflating against parent without attaching applies the row root's layout parameters
            // from the XML, while the list view adds the row itself.
            convertView = inflater.inflate(R.layout.team_manage_item, parent, false);
            viewHolder = new TeamManageViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.thirdView = (TextView) convertView.findViewById(R.id.tv_3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeamManageViewHolder) convertView.getTag();
        }
        TeamManageListInternalResponseBean item = items.get(position);

        viewHolder.nameView.setText(item.tlname);
        viewHolder.typeView.setText(item.tname);

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class TeamManageViewHolder  {

        TextView nameView;
        TextView typeView;
        TextView thirdView;

    }
}
