/*
 * Feeds a ListView of prescription-syndrome results: each row shows a title, a free/VIP tag and
 * the symptom text, with every occurrence of each selected symptom colored orange. getView copies
 * fzmain's name and symptoms into the bean's localtitle and localsummary, then displays those
 * local fields, so a row whose fzmain is null shows whatever they already held. setKeywords only
 * stores the string, and rows pick it up the next time getView runs.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZhkfResultListResponseBean;

import java.util.List;

/**
 * 智慧开方结果列表：方证名、免费/VIP 标记、症状（已选症状标红）。
 * 绑定时把标题和摘要记进 localtitle / localsummary，点开详情时带过去。
 */
public class ZhkfResultAdapter extends BaseAdapter {

	private Context context;
	private List<ZhkfResultListResponseBean> items;
	// 已选症状名，空格分隔
	private String keywords;

	public ZhkfResultAdapter(Context context, List<ZhkfResultListResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can exist before data arrives.
		return items == null ? 0 : items.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhkf_result, parent, false);
		}
		ZhkfResultListResponseBean bean = items.get(position);
		// The local fields are only overwritten when fzmain is present; otherwise earlier values
		// stay and are shown.
		if (bean.fzmain != null) {
			bean.localtitle = bean.fzmain.name;
			bean.localsummary = bean.fzmain.zhengzhuang;
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.localtitle);
		// A missing fzmain counts as VIP; only a freeflag of exactly 1 shows 免费.
		boolean free = bean.fzmain != null && bean.fzmain.freeflag == 1;
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(free ? "免费" : "VIP");
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(highlight(bean.localsummary));
		return convertView;
	}

	private CharSequence highlight(String text) {
		// With no text or no keywords the plain string is returned without any spans.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keywords)) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		int color = context.getResources().getColor(R.color.orange);
		// Keywords are split on single spaces; trim and the empty-word skip absorb leading,
		// trailing and doubled spaces. Example: keywords "头痛 发热" on "头痛，发热，头痛" colors [0,2), [6,8)
		// and [3,5).
		for (String word : keywords.trim().split(" ")) {
			if (word.isEmpty()) {
				continue;
			}
			int from = text.indexOf(word);
			while (from >= 0) {
				span.setSpan(new ForegroundColorSpan(color), from, from + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The next search starts after the whole match, so matches never overlap: "aa" in
				// "aaa" colors only [0,2).
				from = text.indexOf(word, from + word.length());
			}
		}
		return span;
	}
}
