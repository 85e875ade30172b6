/*
 * Binds record rows for a list of ZizuanRecordListInternalResponse entries, reusing recycled views
 * through a holder stored in the view's tag. Each row shows the sqname value, sqtime formatted by
 * DateUtils, and the showscore value with a plus sign. Rows come from the item_zizuan_record
 * layout.
 */
package com.lannevo.zyzk.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.wabao.http.response.ZizuanRecordListResponse;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

public class ZizuanRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ZizuanRecordListResponse.ZizuanRecordListInternalResponse> records;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    ZizuanViewHolder holder;

    public ZizuanRecordAdapter(Context context, List<ZizuanRecordListResponse.ZizuanRecordListInternalResponse> records) {
        this.context = context;
        this.records = records;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int arg0) {
        return records.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // With no list, no row view is built.
        if (records == null)
            return null;
        // The three TextViews are looked up once, when a row is first inflated, and are read back
        // from the tag when the view is recycled.
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_zizuan_record, arg2, false);
            holder = new ZizuanViewHolder();
            holder.nameView = (TextView) arg1.findViewById(R.id.tv_name);
            holder.summary1View = (TextView) arg1.findViewById(R.id.tv_summary1);
            holder.summary2View = (TextView) arg1.findViewById(R.id.tv_summary2);
            arg1.setTag(holder);
        } else {
            holder = (ZizuanViewHolder) arg1.getTag();
        }
        ZizuanRecordListResponse.ZizuanRecordListInternalResponse record = records.get(arg0);
        // A null record leaves the recycled row with its previous text.
        if (record != null) {
            holder.nameView.setText(record.sqname);
            holder.summary1View.setText(DateUtils.formatDateTime(record.sqtime));
            // A "+" is prefixed to the score, so a showscore of 12 shows as "+12".
            holder.summary2View.setText("+"+record.showscore);
        }

        return arg1;
    }

    /**
     * Caches the row's TextViews so that binding avoids repeated findViewById lookups.
     */
    static class ZizuanViewHolder {
        TextView nameView;
        TextView summary1View;
        TextView summary2View;
 
    }

}
