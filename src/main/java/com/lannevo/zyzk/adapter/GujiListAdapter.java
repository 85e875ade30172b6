/*
 * Shows the books of a category as item_guji_search rows with cover, name, author and summary,
 * plus a free badge only for books whose free flag is set. Each call rebinds every field of a
 * possibly recycled row and requests the cover through VisitApp's bitmap utility.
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
import com.lannevo.zyzk.http.responsebean.GujiListResponseBean.GujiListInternalResponseBean;
import com.rennevan.visit.app.VisitApp;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 分类下的古籍：封面、书名、作者、简介，免费的书带“免费”角标
 */
public class GujiListAdapter extends BaseAdapter {
	private List<GujiListInternalResponseBean> books;
	private LayoutInflater inflater;

	public GujiListAdapter(Context context, List<GujiListInternalResponseBean> books) {
		this.books = books;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_guji_search, parent, false);
		}
		GujiListInternalResponseBean book = books.get(position);
		((TextView) convertView.findViewById(R.id.tv1)).setText(book.name);
		((TextView) convertView.findViewById(R.id.tv2)).setText(book.author);
		((TextView) convertView.findViewById(R.id.tv3)).setText(book.summary);
		((TextView) convertView.findViewById(R.id.tv_book_title)).setText(book.name);
		// GONE rather than INVISIBLE, so rows of books that are not free keep no space for the
		// badge, and a recycled row that showed it hides it again.
		convertView.findViewById(R.id.tv_free).setVisibility(book.free ? View.VISIBLE : View.GONE);
		ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_book);
		// Float concatenation writes the sizes as 100.0, so the request is IMAGE_URL + "?id=" +
		// realpath + "&s=0&w=100.0&h=100.0"; a new BitmapDisplayConfig is built for each row.
		VisitApp.getInstance().getBitmapUtils().display(coverView,
				ApiUrls.IMAGE_URL + "?id=" + book.realpath + "&s=0&w=" + 100.0f + "&h=" + 100.0f, new BitmapDisplayConfig());
		return convertView;
	}
}
