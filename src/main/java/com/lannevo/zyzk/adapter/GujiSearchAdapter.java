/*
 * Adapter for book search results. Each row shows the name, author, comment and matched snippet,
 * each passed through HighlightAdapter's keyword colouring, plus a free badge and a cover image
 * loaded from a built URL. Rows are recycled through a holder set as the view's tag, and the
 * holder field is replaced on every getView call. A null item is skipped, so a recycled row keeps
 * its old content.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.GujiSearchResultResponseBean.GujiSearchResultInternalResponseBean;
import com.rennevan.visit.app.VisitApp;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class GujiSearchAdapter extends HighlightAdapter{
	private Context context;
	private List<GujiSearchResultInternalResponseBean> items;
	private LayoutInflater inflater;
	

	public GujiSearchAdapter(Context context,List<GujiSearchResultInternalResponseBean> items) {
		this.context=context;
		this.items=items;
		this.inflater = (LayoutInflater) this.context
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

	GujiSearchViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null) {
			return null;
		}
		// All seven child views are looked up only when a row is first inflated. Later calls read
		// them back from the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_guji_search, parent, false);
			holder = new GujiSearchViewHolder();
			holder.titleView=(TextView)convertView.findViewById(R.id.tv1);
			holder.authorView=(TextView)convertView.findViewById(R.id.tv2);
			holder.commentView=(TextView)convertView.findViewById(R.id.tv3);
			holder.resultView=(TextView)convertView.findViewById(R.id.tv4);
			holder.bookTitleView=(TextView)convertView.findViewById(R.id.tv_book_title);
			holder.coverView=(ImageView)convertView.findViewById(R.id.iv_book);
			holder.freeView=(TextView)convertView.findViewById(R.id.tv_free);
			convertView.setTag(holder);
		}else{
			holder=(GujiSearchViewHolder)convertView.getTag();
		}
		GujiSearchResultInternalResponseBean item=items.get(position);
		if(item!=null){
			// With an empty keyword none of these five calls writes text, so the text views show
			// whatever the row held before.
			setHighlightText(item.sresult, holder.resultView);
			setHighlightText(item.name, holder.titleView);
			setHighlightText(item.author, holder.authorView);
			setHighlightText(item.comment, holder.commentView);
			// The name feeds both titleView and bookTitleView, so the book name appears twice in
			// the row.
			setHighlightText(item.name, holder.bookTitleView);
			holder.freeView.setVisibility(item.free?View.VISIBLE:View.GONE);
			
			String location=ApiUrls.IMAGE_URL;
			String realpath=item.realpath;
			// This is the same URL shape as the grid adapter: a realpath of "abc" yields IMAGE_URL
			// plus ?id=abc&s=0&w=100.0&h=100.0.
			String sub="?id="+realpath+"&s=0&w="+100.0f+"&h="+100.0f;
			location+=sub;
	        VisitApp.getInstance().getBitmapUtils().display(holder.coverView,location,new BitmapDisplayConfig());
		}
		return convertView;
	}
	
	static class GujiSearchViewHolder {
		TextView titleView;
		TextView authorView;
		TextView commentView;
		TextView resultView;
		TextView bookTitleView;
		TextView freeView;
		ImageView coverView;
	}
}
