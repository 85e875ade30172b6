/*
 * Backs a list of habit entries where each row shows the habit name and a check icon. Rows are
 * reused through a holder stored in the view tag, and the icon's visibility follows each entry's
 * isChecked flag, so changing that flag and then calling notifyDataSetChanged updates the marks.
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
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;

import java.util.List;

public class HabitSelectAdapter extends BaseAdapter {

    /**
     * Public so callers can read or swap the list; a null list is reported as zero rows, and
     * getItem then returns null.
     */
    public List<UserInfoResponseBean.Lhabits> habits ;
    private Context context;

    public HabitSelectAdapter(Context context, List<UserInfoResponseBean.Lhabits> habits) {
        this.habits = habits;
        this.context = context;
    }

    @Override
    public int getCount() {
        return habits==null?0:habits.size();
    }

    @Override
    public Object getItem(int position) {
        return habits==null?null:habits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HabitViewHolder holder;
        if(convertView==null){
            // Inflated without a parent, so the root layout params in the item layout are not
            // applied.
            convertView= LayoutInflater.from(context).inflate(R.layout
                    .layout_position_detail_select_item, null);
            holder=new HabitViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_ok);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder=(HabitViewHolder) convertView.getTag();
        }

        final UserInfoResponseBean.Lhabits habit = habits.get(position);
        holder.nameView.setText(habit.lhname);
        // Both branches set visibility so a recycled row never keeps the previous habit's check
        // state.
        if (habit.isChecked) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }


    class HabitViewHolder {
        TextView nameView;
        ImageView checkIcon;
    }


}
