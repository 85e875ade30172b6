/*
 * Shows the answer report for one quiz: it fetches the encrypted question list for the intent's
 * "qzmkuuid", grades each question, and shows one state per question in a grid plus a score.
 * fetchAesKey binds the score text, grid and two buttons; it runs before the request because the
 * callback writes to adapter and scoreText. Both buttons reopen TikuQuestionListActivity for the
 * same quiz, differing only in the "from" value of 9 or 10.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.AnswerCardAdapter;
import com.lannevo.zyzk.http.responsebean.TikuQuestionListResponseBean.TikuQuestionListInternalResponseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class DatiBaogaoActivity extends BaseEncryptActivity<String> {
	private AnswerCardAdapter adapter;
	private GridView gridView;
	/**
	 * One state code per question, in question order; the same list object is handed to
	 * AnswerCardAdapter.
	 */
	private ArrayList<Integer> answers = new ArrayList<Integer>();
	private TextView scoreText;
	private String qzmKuuid;
	private String cpName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_datibaogao, "答题报告");
		qzmKuuid = getIntent().getStringExtra("qzmkuuid");
		cpName = getIntent().getStringExtra("cpname");
		// Must run before getEncrypted below so that adapter and scoreText are set by the time the
		// callback uses them.
		fetchAesKey();

		ResultCallback<String> mCallback = new ResultCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRawResult(String strResult) {
				// A TypeToken is needed because a plain class literal would lose the element type
				// of the generic list during Gson parsing.
				Type listType = new TypeToken<ArrayList<TikuQuestionListInternalResponseBean>>() {
				}.getType();
				List<TikuQuestionListInternalResponseBean> data = (List<TikuQuestionListInternalResponseBean>) new Gson()
						.fromJson(strResult, listType);
				ArrayList<Integer> states = new ArrayList<Integer>();
				// One point per correct answer, with no deduction for wrong or blank ones; 10
				// questions with 7 matches, 2 mismatches and 1 blank give "7分".
				int score = 0;
				for (TikuQuestionListInternalResponseBean item : data) {
					int state = 0; // 0 未答题 1 正确 2 错误
					if (TextUtils.isEmpty(item.answer.uanswer)) {
						state = 0;
					} else {
						// Exact string comparison, so an answer is right only if uanswer matches
						// zanswer character for character; "AB" against "BA" counts as wrong.
						if (item.answer.uanswer.equals(item.answer.zanswer)) {
							score++;
							state = 1;
						} else {
							state = 2;
						}
					}
					states.add(state);
				}
				// Refilled in place because the adapter holds this list object.
				answers.clear();
				answers.addAll(states);
				adapter.notifyDataSetChanged();
                scoreText.setText(score+"分");
			}
		};
		getEncrypted(ApiUrls.DATI_BAOGAO_URL + "?qzmkuuid=" + qzmKuuid, mCallback, String.class, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("CutPasteId")
	private void fetchAesKey() {
		scoreText = (TextView) findViewById(R.id.tv_score);
		gridView = (GridView) findViewById(R.id.gridview_content);
		adapter = new AnswerCardAdapter(this, answers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			}
		});
		findViewById(R.id.btn_zzyb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DatiBaogaoActivity.this, TikuQuestionListActivity.class);
				intent.putExtra("qzmkuuid", qzmKuuid);
				intent.putExtra("cpname", cpName);
				// The two buttons send the same quiz extras and differ only in this "from" code, 9
				// here and 10 below, which the question-list screen receives.
				intent.putExtra("from", 9);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_dtjx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DatiBaogaoActivity.this, TikuQuestionListActivity.class);
				intent.putExtra("qzmkuuid", qzmKuuid);
				intent.putExtra("cpname", cpName);
				intent.putExtra("from", 10);
				startActivity(intent);
			}
		});
	}

}
