/*
 * Builds list rows for ZhongyaoInternalResponseBean items, reusing recycled views through a
 * tag-stored holder. Each row shows the name, a joined alias line or a fixed placeholder, and the
 * msdpy value in brackets. The name, alias and msdpy text go through setHighlightText, inherited
 * from HighlightAdapter.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;

import java.util.List;

public class ZhongyaoAdapter2 extends HighlightAdapter {
    private Context context;
    private List<ZhongyaoInternalResponseBean> items;
    private LayoutInflater inflater;
    /**
     * Shared across calls and reassigned on every getView, so it only ever refers to the row
     * currently being bound.
     */
    ZhongyaoViewHolder holder;

    public ZhongyaoAdapter2(Context context, List<ZhongyaoInternalResponseBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // With no list, no row view is built.
        if (items == null)
            return null;
        // A new row is inflated only when there is no recycled view. Its three TextViews are
        // looked up once and kept in the tag, so reused rows skip findViewById.
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_zhongyao, arg2, false);
            holder = new ZhongyaoViewHolder();
            holder.nameView = (TextView) arg1.findViewById(R.id.tv_name);
            holder.summary1View = (TextView) arg1.findViewById(R.id.tv_summary1);
            holder.summary2View = (TextView) arg1.findViewById(R.id.tv_summary2);
            arg1.setTag(holder);
        } else {
            holder = (ZhongyaoViewHolder) arg1.getTag();
        }
        ZhongyaoInternalResponseBean item = items.get(arg0);
        // A null item leaves the reused row showing whatever it was last bound to.
        if (item != null) {
            setHighlightText(item.mname, holder.nameView);
            List<ZhongyaoInternalResponseBean.Alias> aliases = item.alias;
            if (aliases != null && !aliases.isEmpty()) {
                StringBuilder aliasBuilder = new StringBuilder();
                for (ZhongyaoInternalResponseBean.Alias aliasBean : item.alias) {
                    aliasBuilder.append(aliasBean.aname);
                    aliasBuilder.append("、");
                }
                // Each alias is followed by "、", so the last character is always a spare
                // separator: aliases A and B build "A、B、", which is trimmed to "A、B". The list is
                // known to be non-empty here, so there is at least one character to delete.
                aliasBuilder.deleteCharAt(aliasBuilder.length() - 1);
                setHighlightText(aliasBuilder.toString(), holder.summary1View);
            } else {
                // The placeholder means "no alias yet" and is set directly, not through
                // setHighlightText.
                holder.summary1View.setText("暂无别名");
            }
            // The value is wrapped in square brackets, so "abc" shows as "[abc]".
            setHighlightText("[" + item.msdpy + "]", holder.summary2View);
        }

        return arg1;
    }

    static class ZhongyaoViewHolder {
        TextView nameView;
        TextView summary1View;
        TextView summary2View;
    }

}
