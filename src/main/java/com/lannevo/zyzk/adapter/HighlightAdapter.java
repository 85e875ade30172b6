/*
 * Base adapter that colours matches of a space-separated search keyword inside a TextView's text,
 * while subclasses supply the rows. Its own list methods report no items and return no views.
 */
package com.lannevo.zyzk.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class HighlightAdapter extends BaseAdapter{
	private String keyword="";
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	/**
	 * The keyword is trimmed and split on single spaces. Each part is sought in the upper-cased
	 * text, then in the lower-cased text, and only its first hit is coloured at that index in the
	 * original text. For "Herb" with keyword "h", the upper-case search fails and the lower-case
	 * search finds index 0. A mixed-case part such as "He" finds neither. Null or empty text
	 * clears the view.
	 */
	public void setHighlightText(String text,TextView textView){
		if(TextUtils.isEmpty(keyword)){
			return;
		}
		boolean isContain=false;
		String k=keyword.trim();
		if(!TextUtils.isEmpty(text)){
			String[] keywords=k.split(" ");
			SpannableString s=new SpannableString(text);
			for (String cur : keywords) {
				int p=text.toUpperCase().indexOf(cur);
				if(p==-1){
					p=text.toLowerCase().indexOf(cur);
				}
				if(p!=-1){
					ForegroundColorSpan textColoredSpan=new ForegroundColorSpan(Color.rgb(0xbd, 0x50, 0x3b));
					s.setSpan(textColoredSpan, p, p+cur.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					isContain=true;
				}
			}
			// If no part matched, plain text is set so no span object is kept.
			if(isContain){
				textView.setText(s);
			}else{
				textView.setText(text);
			}
		}else{
			textView.setText("");
		}
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
