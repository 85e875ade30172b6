/*
 * Measures every non-GONE child at an exact cell width with free height, then sums row heights,
 * each the tallest child in that row, plus gaps. onLayout walks the children in the same order and
 * fills rows left to right. Both passes compute the cell width with the same formula, so positions
 * match the measurement. Gaps go only between columns and rows, not at the padding edges.
 */
package com.rennevan.visit.widget.gridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格布局：子view按列数从左到右、从上到下排列，格子之间留出间隔。
 * 列数由 android:columnCount 指定（默认3）。
 */
public class GridLayout extends ViewGroup {

	private int columnCount = 3;
	// 格子之间的间隔
	private int defaultGap;

	public GridLayout(Context context) {
		this(context, null);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
		// The column count is kept at 1 or more, because it is used as a divisor and as a modulus.
		columnCount = Math.max(1, a.getInt(0, columnCount));
		a.recycle();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int count) {
		columnCount = Math.max(1, count);
		requestLayout();
	}

	public void setDefaultGap(int gap) {
		defaultGap = gap;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With width 330, no padding, gap 15 and 3 columns, the cell width is (330-30)/3=100; any
		// remainder of the integer division is left at the right.
		int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - defaultGap * (columnCount - 1)) / columnCount);
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			count++;
			// A row closes after every columnCount-th visible child, adding its height plus one
			// gap.
			if (count % columnCount == 0) {
				height += rowHeight + defaultGap;
				rowHeight = 0;
			}
		}
		// A partial last row is added without a gap, and a full last row has its extra gap
		// removed: 6 children 100 high in 3 columns with gap 15 give 115+115-15=215.
		if (count % columnCount != 0) {
			height += rowHeight;
		} else if (count > 0) {
			height -= defaultGap;
		}
		// Width is taken straight from the spec size, while resolveSize fits the summed height to
		// the parent's height constraint.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight() - defaultGap * (columnCount - 1)) / columnCount);
		int top = getPaddingTop();
		int rowHeight = 0;
		int column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int left = getPaddingLeft() + column * (cellWidth + defaultGap);
			// Each child gets its measured size; with exact-width measuring, that width is the
			// cell width.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			column++;
			// Same row-wrap rule as onMeasure, so rows line up with the measured height.
			if (column == columnCount) {
				column = 0;
				top += rowHeight + defaultGap;
				rowHeight = 0;
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of other types are converted through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}

	/**
	 * 格子的布局参数
	 */
	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
