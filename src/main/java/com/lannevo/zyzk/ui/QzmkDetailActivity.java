/*
 * Shows one mock-exam entry that was passed in through the intent as a serializable "bean" extra.
 * The screen lists the entry's year, scores, time and answer count, its introduction and its kqbd
 * text. Two buttons open TikuQuestionListActivity for the same entry.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.QzmkListResponseBean;
import com.rennevan.visit.ui.BaseActivity;

@SuppressLint("CutPasteId")
public class QzmkDetailActivity extends BaseActivity {

	private TextView detailTextView;
	private TextView introTextView;
	private TextView kqbdTextView;

	private QzmkListResponseBean.QzmkListInternalResponseBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra is required: the bean's title is read on the next line, so starting this
		// screen without a "bean" extra fails. QzmkListSelectActivity supplies it.
		bean = (QzmkListResponseBean.QzmkListInternalResponseBean) this.getIntent().getSerializableExtra("bean");

		setContentView(R.layout.layout_qzmk_detail, bean.title);
		populateViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void populateViews() {
		detailTextView = (TextView) findViewById(R.id.tv_detail);
		String nd = bean.year;
		int sjfs = bean.tscore;
		int ktsj = bean.mktime;
		int hgfs = bean.pscore;
		int dtrs = bean.dtpcount;
		// Builds one HTML block with five gray labels, each followed by its value and unit,
		// separated by line breaks.
		detailTextView.setText(Html
		        .fromHtml("<font color='#333333'>年份： </font>" + nd + "年<br />" + "<font color='#333333'>试卷分数： </font>"
		                + sjfs + "分<br />" + "<font color='#333333'>答题时间： </font>" + ktsj + "分<br />"
		                + "<font color='#333333'>合格分数： </font>" + hgfs + "分<br />" + "<font color='#333333'>已答题人数： </font>"
		                + dtrs + "人<br />"));

		introTextView = (TextView) findViewById(R.id.tv_intro);
		introTextView.setText(bean.rcontent);

		kqbdTextView = (TextView) findViewById(R.id.tv_kqbd);
		kqbdTextView.setText(bean.kqbd);

		findViewById(R.id.btn_lianxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QzmkDetailActivity.this, TikuQuestionListActivity.class);
				intent.putExtra("qzmkuuid", bean.uuid);
				intent.putExtra("cpname", bean.title);
				// Both buttons send the same uuid and title, and only the from value differs: 8
				// here and 9 for the other button.
				intent.putExtra("from", 8);
				startActivity(intent);
			}
		});

		findViewById(R.id.btn_kaoshi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QzmkDetailActivity.this, TikuQuestionListActivity.class);
				intent.putExtra("qzmkuuid", bean.uuid);
				intent.putExtra("cpname", bean.title);
				intent.putExtra("from", 9);
				startActivity(intent);
			}
		});
	}
}
