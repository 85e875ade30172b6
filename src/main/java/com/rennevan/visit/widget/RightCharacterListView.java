/*
 * Draws the letters down equal vertical cells and maps the touch Y to a cell index. On DOWN and
 * MOVE, onLetterChangedAt fires only when that letter differs from current, so moving within one
 * cell reports nothing new. On UP or CANCEL, onLetterChanged gets the last letter, and current is
 * reset so the next press reports again.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条：竖排显示字母，手指按到哪个字母就回报哪个，抬起时回报结束。
 */
public class RightCharacterListView extends View {

	/**
	 * 字母变化监听
	 */
	public interface OnLetterChangedListener {
		// 按到某个字母（index 为它在字母表中的位置）
		void onLetterChangedAt(String letter, int index);

		// 手指抬起
		void onLetterChanged(String letter);
	}

	private List<String> letters = new ArrayList<String>();
	private OnLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String current;

	public RightCharacterListView(Context context) {
		super(context);
		init();
	}

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 is scaled with scaledDensity, so the text follows the user's font-size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLetters(List<String> letters) {
		// A null list becomes an empty one, so drawing and touch handling never see null.
		this.letters = letters == null ? new ArrayList<String>() : letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		// Each letter gets height/size pixels, and its baseline sits three quarters down its cell:
		// a height of 260 with 26 letters gives cells of 10 and baselines at 7.5, 17.5 and so on.
		float cell = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.isEmpty() || getHeight() == 0) {
			// With no letters or no height, touches go to View's default handling and no callbacks
			// fire.
			return super.onTouchEvent(event);
		}
		// y=95 on a height of 260 with 26 letters gives 9.5, truncated to 9; the clamp maps drags
		// above or below the view to the first or last letter.
		int index = (int) (event.getY() / getHeight() * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				String letter = letters.get(index);
				if (!letter.equals(current)) {
					current = letter;
					if (listener != null) {
						listener.onLetterChangedAt(letter, index);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onLetterChanged(current);
				}
				current = null;
				return true;
			default:
				return true;
		}
	}
}
