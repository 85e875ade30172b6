/*
 * Renders a book's table of contents as rows of Node text. Each row is indented by the node's
 * level and colored orange when the node's code matches currentCode, general_black otherwise.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.Node;

import java.util.List;

/**
 * 古籍目录：按层级缩进，正在读的一节用另一种颜色
 */
public class GujiCatalogueAdapter extends BaseAdapter {
	private Context context;
	private List<Node> nodes;
	/**
	 * Fixed at construction; if it is null, no row matches, since equals(null) is false.
	 */
	private String currentCode;

	public GujiCatalogueAdapter(Context context, List<Node> nodes, String currentCode) {
		this.context = context;
		this.nodes = nodes;
		this.currentCode = currentCode;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title1, parent, false);
		}
		Node node = nodes.get(position);
		TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
		titleView.setText(node.text);
		// Indent is level × 20 × density pixels, truncated: level 2 at density 1.5 gives 60 px,
		// and level 0 gives none.
		float density = context.getResources().getDisplayMetrics().density;
		titleView.setPadding((int) (node.level * 20 * density), 0, 0, 0);
		boolean current = node.code != null && node.code.equals(currentCode);
		// A color is set on every call, so a recycled row that was highlighted goes back to black.
		titleView.setTextColor(context.getResources().getColor(current ? R.color.orange : R.color.general_black));
		return convertView;
	}
}
