/*
 * Lets the user build a list of illness labels. The list starts from the "list" intent extra. Each
 * button click appends the trimmed, non-empty text and redraws the LabelsView, and a
 * DeleteIllEvent removes a matching entry. On back press the whole list is posted as an
 * IllListEvent so listeners get the edited result.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.DeleteIllEvent;
import com.rennevan.visit.eventbus.IllListEvent;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IllEditActivity extends BaseActivity {

	EditText contentEditText;
	private Button submitButton;
	public List<String> list = new ArrayList<String>();
	private LabelsView labelsView;

	@Override
	public void onBackPressed() {
		IllListEvent event = new IllListEvent();
		// The event carries this activity's own list object, not a new list built for the event.
		event.list = list;
		EventBus.getDefault().post(event);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ill_edit, "添加病症");
		ArrayList<String> mList = getIntent().getStringArrayListExtra("list");
		if (null != mList && !mList.isEmpty()) {
			list.addAll(mList);
		}
		contentEditText = (EditText) findViewById(R.id.content_et);
		submitButton = (Button) findViewById(R.id.submit_bt);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEditText.getText().toString().trim();
				// Input is trimmed first, so whitespace-only text counts as empty and is rejected
				// with a toast.
				if (content.isEmpty()) {
					ToastUtils.showToast(getApplicationContext(), "病症不能为空");
				} else {
					list.add(content);
					// The labels are cleared and then rebuilt from the full list, rather than only
					// the new entry being added.
					labelsView.removeAllViews();
					labelsView.setContentCanClick(list);
					contentEditText.setText("");
				}
			}
		});

		labelsView = (LabelsView) findViewById(R.id.yf_desc_tv);
		if (!list.isEmpty()) {
			labelsView.setContentCanClick(list);
		}

	}

	/**
	 * Removes only the first entry equal to event.data, so duplicates after it stay. The break
	 * matters because changing the list inside a for-each and then continuing the loop throws
	 * ConcurrentModificationException.
	 */
	public void onEventMainThread(DeleteIllEvent event) {
		for (String str : list) {
			if (event.data.equals(str)) {
				list.remove(str);
				break;
			}
		}
	}
}
