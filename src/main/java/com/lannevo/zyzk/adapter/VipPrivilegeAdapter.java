/*
 * Shows VIP privileges as rows with an icon and a title. The icon is fetched through VisitApp's
 * bitmap utilities from a URL built from ApiUrls.IMAGE_URL and the item's realpath. Views are
 * cached in a PrivilegeViewHolder tag, and a null list shows nothing.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.VipPageResponseBean.Tequan;
import com.rennevan.visit.app.VisitApp;

import common.http.api.config.ApiUrls;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.util.List;

/**
 * 会员特权：图标和名称。
 */
public class VipPrivilegeAdapter extends BaseAdapter {

	private List<Tequan> items;

	private Context context;

	public VipPrivilegeAdapter(Context context, List<Tequan> items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Zero rows when the list is null.
	 */
	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * Returns null instead of throwing when the list is null.
	 */
	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivilegeViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_privilege, null);
			holder = new PrivilegeViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (PrivilegeViewHolder) convertView.getTag();
		}
		Tequan item = items.get(position);
		holder.titleView.setText(item.title);
		// 100F is concatenated as a float, so the size parameters read "100.0". For realpath "x",
		// the URL is IMAGE_URL followed by "?id=x&s=0&w=100.0&h=100.0".
		String fullImgUrl = ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0" + "&w=" + 100F + "&h=" + 100F;
		// A new load is started on each bind, so a recycled row's ImageView is retargeted to the
		// current privilege's icon.
		VisitApp.getInstance().getBitmapUtils().display(holder.iconView, fullImgUrl, new BitmapDisplayConfig());
		return convertView;
	}

	/**
	 * Holds the icon and title views of one row; it is set as the tag when the row is inflated and
	 * read back for reuse.
	 */
	class PrivilegeViewHolder {

		ImageView iconView;

		TextView titleView;
	}
}
