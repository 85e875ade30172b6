/*
 * Edits one text value and hands it back over EventBus. It opens with the "title", "content" and
 * "hint" extras. Tapping the title-bar action posts a ChangeEditContentEvent with the original
 * title and the new text, then closes.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;

import de.greenrobot.event.EventBus;

public class ChangeContentActivity extends BaseActivity implements View.OnClickListener {

	private String title;
	private String content;
	private String hint;
	private EditText contentEt;
	
	
	@Override
	public void onClick(View v) {
		// Reacts only to the title-bar action. An empty field shows a toast and keeps the screen
		// open, so no event is posted with empty content.
		if(v.getId() == R.id.title_right_tv_base){
			content = contentEt.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			ChangeEditContentEvent event = new ChangeEditContentEvent();
			// The title from the starting intent is sent back unchanged, so a receiver can match
			// the edited text to the field it asked for.
			event.title = title;
			event.content = content;
			EventBus.getDefault().post(event);
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		hint = getIntent().getStringExtra("hint");
		
		
		setContentView(R.layout.personal_info_edit2_layout,title);
		contentEt = (EditText) findViewById(R.id.content);
		contentEt.setHint(hint);
		contentEt.setText(content);
		// Puts the cursor at the end of the prefilled text. This is skipped when no "content"
		// extra was given.
		if(content != null){
			contentEt.setSelection(content.length());
		}
		title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
