/*
 * Shows one cell per question, labeled with its 1-based number and given a background chosen from
 * its state in the list. Position serves as both the item id and the question index, so the list's
 * order must match the questions.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;

import java.util.List;

/**
 * 答题卡：每道题一个格子，显示题号；状态 0 未答题、1 正确、2 错误用不同底色区分
 */
public class AnswerCardAdapter extends BaseAdapter {
	private List<Integer> states;
	private LayoutInflater inflater;

	public AnswerCardAdapter(Context context, List<Integer> states) {
		this.states = states;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return states.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_answer_card, parent, false);
		}
		TextView indexView = (TextView) convertView.findViewById(R.id.tv_index);
		// Numbers start at 1; for example, position 0 shows "1".
		indexView.setText(String.valueOf(position + 1));
		// Any state other than 1 or 2, including 0, gets the unanswered background. A null element
		// fails when it is unboxed for the switch.
		switch (states.get(position)) {
		case 1:
			indexView.setBackgroundResource(R.drawable.datika_right_bg);
			break;
		case 2:
			indexView.setBackgroundResource(R.drawable.datika_wrong_bg);
			break;
		default:
			indexView.setBackgroundResource(R.drawable.datika_none_bg);
			break;
		}
		return convertView;
	}
}
