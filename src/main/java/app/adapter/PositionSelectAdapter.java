/*
 * Lists position choices by name, with a check icon on the checked ones, and reuses recycled rows
 * through a view holder stored as the row's tag.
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
import com.rennevan.visit.http.responseBean.JkSelectBean;

import java.util.List;

/**
 * 职位选择Adapter
 */
public class PositionSelectAdapter extends BaseAdapter {

    /**
     * Public, so code outside the adapter can reach the beans whose isChecked flags decide which
     * rows show the check icon.
     */
    public List<JkSelectBean> items;
    private Context context;

    public PositionSelectAdapter(Context context, List<JkSelectBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionSelectViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_position_detail_select_item, null);
            viewHolder = new PositionSelectViewHolder();
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_ok);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);

        } else {
            // A recycled row carries its holder in the tag, which spares the findViewById lookups.
            viewHolder = (PositionSelectViewHolder) convertView.getTag();
        }
        final JkSelectBean jkItem = items.get(position);

        viewHolder.nameView.setText(jkItem.jkName);
        // Both branches are needed: a recycled row may still show the icon from the item it
        // displayed before.
        if (jkItem.isChecked) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class PositionSelectViewHolder {
        ImageView checkIcon;
        TextView nameView;
    }

}
