/*
 * A flow layout that lays out text label children from left to right and starts a new row when the
 * next label would not fit the width. onMeasure first measures every child, then
 * measureContentSize works out the group's size. onLayout places the labels using the same wrap
 * rule. The many add/set methods each build TextView labels from a different data list and store
 * the source item as the label's tag. A tap on a label either goes to a listener the caller passes
 * in, posts the tag on EventBus, or opens a confirm dialog that removes the label and posts an
 * event. Only setArrayListString clears old labels first; the others append.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.KemuListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangAdviseListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangDetailResponseBean;
import com.lannevo.zyzk.ui.SjztSelectActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteIllEvent;
import com.rennevan.visit.eventbus.DeleteYfEvent;
import com.rennevan.visit.eventbus.DeleteZhengzhuangEvent;
import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;
import com.rennevan.visit.http.responseBean.DocSearchHotListResponseBean;
import com.rennevan.visit.http.responseBean.NewDocInfoResponseBean;
import com.rennevan.visit.http.responseBean.YfRecommendHeaderListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 标签流式布局控件，继承自ViewGroup类
public class LabelsView extends ViewGroup {
	/**
	 * Set in the constructor to 6 density-scaled pixels, e.g. 12px at density 2.0;
	 * horizontalSpacing copies it, and both drive the wrap test and row gaps in onLayout and
	 * measureContentSize.
	 */
	private int verticalSpacing; // 垂直间隔
	private int horizontalSpacing; // 水平间隔
	/**
	 * Working cursors that are reset at the start of every onLayout pass; no other method reads
	 * them.
	 */
	private int currentX; // 当前坐标X
	private int currentY; // 当前坐标Y
	private Context context;

	public LabelsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 控件初始化
	 */
	public LabelsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        verticalSpacing = (int) (6 * VisitApp.screenDensity);
		horizontalSpacing = verticalSpacing;
	}

	/**
	 * Places children row by row from the measured sizes set in onMeasure, so it must use the same
	 * wrap test as measureContentSize or labels would fall outside the reported height.
	 */
	@Override
	/**
	 * 控件布局加载 
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		currentX = 0;
		// The first row starts one vertical gap below the top, matching the extra gap counted in
		// measureContentSize.
		currentY = verticalSpacing;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			// 如果当前坐标(X)+ 子结点宽度 + 水平间隔距离  > ViewGroup的宽度
			if (currentX + child.getMeasuredWidth() + horizontalSpacing > getMeasuredWidth()) {
				// The wrap test counts the trailing gap: with width 300, gap 12 and currentX 200,
				// a 90px child gives 302 > 300 and moves to a new row. The new row's offset adds
				// the height of the child placed just before the wrap. A first child that is wider
				// than the group also trips this test and is pushed down one extra gap.
				currentX = 0; // 设置X坐标为0

				// 设置Y坐标 = 当前坐标(Y) + 上一个子结点的高度 + 垂直间隔距离
				currentY += (i > 0 ? getChildAt(i - 1).getMeasuredHeight() : 0) + verticalSpacing;
			}

			// 布局结点
			child.layout(currentX, currentY, currentX + child.getMeasuredWidth(), currentY + child.getMeasuredHeight());

			currentX += child.getMeasuredWidth() + horizontalSpacing; // 计算X坐标
		}
	}

	/**
	 * super.onMeasure must run first, because it sets the measured width from widthMeasureSpec and
	 * measureContentSize reads that as its wrap limit.
	 */
	@Override
	/**
	 * 重新测量控件大小
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 遍历所有子View，并调用系统measureChild方法测量该View
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured against the group's own specs, so each label's measured size
			// is ready for both the size pass and onLayout.
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}

		int[] contentSize = measureContentSize();

		int width = contentSize[0];
		int height = contentSize[1];

		setMeasuredDimension(width, height);
	}

	/**
	 * 设置ViewGroup内容
	 */
	public void setArrayListString(ArrayList<String> datas) {
		// With null or empty input the group is simply left empty, since the clear happens before
		// the check.
		removeAllViews();   // 移除所有子结点
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (int i = 0; i < datas.size(); i++) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
			temp.setTextColor(getResources().getColor(R.color.pro_normal_text));
			temp.setText(datas.get(i));
			this.addView(temp);
		}
	}

	/**
	 * 动态设置LabesView所包括的内容，其中的每一项是一个标签控件
	 */
	 public void setContent(List<String> datas){
			// Appends to any labels already present, so repeated calls add up; these labels have
			// no click handling.
			if(datas == null ||datas.size() == 0){
				return;
			}
			TextView temp;
			for (String talk : datas) {
				// 代码创建TextView控件
				temp = new TextView(context);
				
				// 设置布局参数
		        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
		        // 应用布局参数
		        temp.setLayoutParams(params);
		        temp.setSingleLine(true);
		        temp.setEllipsize(TextUtils.TruncateAt.END);
		        temp.setGravity(Gravity.CENTER_VERTICAL);
		        temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
		        temp.setTextColor(getResources().getColor(R.color.white));
				temp.setText(talk);
				this.addView(temp);
			}
	 }

	/**
	 * Each label carries its YfSubmitInternalBean as its tag, and a tap opens confirmDeleteDrug,
	 * which casts that tag back. The tag type must therefore stay in step with that cast.
	 */
	public void addDrugLabels(List<YfSubmitInternalBean> datas, final boolean flag) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (final YfSubmitInternalBean talk : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setTag(talk);
			// Name, a space, then amount and unit joined with no separator between them.
			temp.setText(talk.yfname + " " + talk.yfgram + talk.yfunit);
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
 					confirmDeleteDrug(view);
				}
			});
			this.addView(temp);
		}
	}

	/**
	 * The item is stored as the tag so the shared onClickListener can find which entry was tapped
	 * through view.getTag(). addDocInfoLabels, addHotSearchLabels, addKemuLabels and
	 * addSelectItemLabels follow the same pattern.
	 */
	public void addRecommendLabels(List<YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean> datas, OnClickListener onClickListener) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setText(body.gxname);
			temp.setTag(body);
			temp.setOnClickListener(onClickListener);
			this.addView(temp);
		}
	}

	public void addDocInfoLabels(List<NewDocInfoResponseBean.NewDocInfoInternalResponseBean1> datas, OnClickListener onClickListener, boolean flag) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (NewDocInfoResponseBean.NewDocInfoInternalResponseBean1 body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setText(body.disname);
			temp.setTag(body);
			temp.setOnClickListener(onClickListener);
			this.addView(temp);
		}
	}

	public void addHotSearchLabels(List<DocSearchHotListResponseBean.DocSearchHotListInternalResponseBean> datas, OnClickListener onClickListener) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (DocSearchHotListResponseBean.DocSearchHotListInternalResponseBean body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setText(body.skey);
			temp.setTag(body);
			temp.setOnClickListener(onClickListener);
			this.addView(temp);
		}
	}

	/**
	 * 添加科目标签
	 */
	public void addKemuLabels(List<KemuListResponseBean.KemuListInternalResponseBean> datas, OnClickListener onClickListener) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (KemuListResponseBean.KemuListInternalResponseBean body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			// Padding is given in raw pixels (10 on each side), while setTextSize(15f) is in
			// scaled pixels, so the two scale differently across screen densities.
			temp.setPadding(10, 10, 10, 10);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setTextSize(15f);
			temp.setBackgroundResource(R.drawable.gray_label_bg);
			temp.setTextColor(getResources().getColor(R.color.text_title_sub));
			temp.setText(body.kmname);
			temp.setTag(body);
			temp.setOnClickListener(onClickListener);
			this.addView(temp);
		}
	}
	
	/**
	 * Uses the same gray style as addKemuLabels, with the text taken from LabelItem.label.
	 */
	public void addSelectItemLabels(List<SjztSelectActivity.LabelItem> datas, OnClickListener onClickListener) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (SjztSelectActivity.LabelItem body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setPadding(10, 10, 10, 10);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setTextSize(15f);
			temp.setBackgroundResource(R.drawable.gray_label_bg);
			temp.setTextColor(getResources().getColor(R.color.text_title_sub));
			temp.setText(body.label);
			temp.setTag(body);
			temp.setOnClickListener(onClickListener);
			this.addView(temp);
		}
	}

	/**
	 * 动态设置LabesView所包括的内容，其中的每一项是一个标签控件
	 */
	public void setContentCanClick(List<String> datas) {
		// The string serves as both text and tag. confirmDeleteDisease casts the tag back to
		// String for DeleteIllEvent, so two labels with equal text post equal payloads.
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (final String talk : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.positon_detail_tag_orange);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setText(talk);
			temp.setTag(talk);
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDeleteDisease(view, "提示", "确认删除此病症？");
				}
			});
			this.addView(temp);
		}
	}

	/**
	 * The button installed through setCancelButton, labelled with exit_dialog_ok_btn, is the one
	 * that deletes. It removes the tapped label from this group, posts a DeleteIllEvent carrying
	 * the label's String tag, and then dismisses; the other button only dismisses. Any exception
	 * while building or showing the dialog is printed and swallowed, so the label stays in place.
	 */
	private void confirmDeleteDisease(final View target, String title, String content) {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(context);
			dialog.setTitleText(title);
			dialog.setMessage(content);
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LabelsView.this.removeView(target);
					DeleteIllEvent data = new DeleteIllEvent();
					data.data = (String) target.getTag();
					EventBus.getDefault().post(data);
					dialog.dismiss();
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow as confirmDeleteDisease but with a fixed title and message. The tag is
	 * cast to YfSubmitInternalBean, which only addDrugLabels sets, and a DeleteYfEvent carries it.
	 */
	private void confirmDeleteDrug(final View target) {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(context);
			dialog.setTitleText("提示");
			dialog.setMessage("确认删除此药方？");
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LabelsView.this.removeView(target);
					DeleteYfEvent data = new DeleteYfEvent();
					data.data = (YfSubmitInternalBean) target.getTag();
					EventBus.getDefault().post(data);
					dialog.dismiss();
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow again for labels from setContentCanClick2. The tag must be the symptom
	 * detail bean, and DeleteZhengzhuangEvent carries it.
	 */
	private void confirmDeleteSymptom(final View target, String title, String content) {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(context);
			dialog.setTitleText(title);
			dialog.setMessage(content);
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LabelsView.this.removeView(target);
					DeleteZhengzhuangEvent data = new DeleteZhengzhuangEvent();
					data.data = (ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean) target.getTag();
					EventBus.getDefault().post(data);
					dialog.dismiss();
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动态设置LabesView所包括的内容，其中的每一项是一个标签控件
	 */
	public void setContentCanClick2(List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (final ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			// Uses the orange filled style with 15px horizontal and 10px vertical padding; a tap
			// asks through confirmDeleteSymptom before removing the label.
			temp.setPadding(15, 10, 15, 10);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.bg_shape_orange_solid);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setText(body.zzname);
			temp.setTag(body);
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDeleteSymptom(view, "提示", "确认删除此已选症状？");
				}
			});
			this.addView(temp);
		}
	}

	/**
	 * Unlike the other clickable variants, a tap here neither confirms nor removes. The label
	 * stays, and the bean from its tag is posted directly on EventBus, so subscribers must accept
	 * that bean type.
	 */
	public void setContentCanClick5(List<ZhkfZhengzhuangAdviseListResponseBean.ZhkfZhengzhuangAdviseListInternalResponseBean> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		TextView temp;
		for (final ZhkfZhengzhuangAdviseListResponseBean.ZhkfZhengzhuangAdviseListInternalResponseBean body : datas) {
			// 代码创建TextView控件
			temp = new TextView(context);

			// 设置布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 应用布局参数
			temp.setLayoutParams(params);
			temp.setPadding(15, 10, 15, 10);
			temp.setSingleLine(true);
			temp.setEllipsize(TextUtils.TruncateAt.END);
			temp.setGravity(Gravity.CENTER_VERTICAL);
			temp.setBackgroundResource(R.drawable.bg_shape_orange_solid);
			temp.setTextColor(getResources().getColor(R.color.white));
			temp.setText(body.name);
			temp.setTag(body);
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ZhkfZhengzhuangAdviseListResponseBean.ZhkfZhengzhuangAdviseListInternalResponseBean tag = (ZhkfZhengzhuangAdviseListResponseBean.ZhkfZhengzhuangAdviseListInternalResponseBean) view.getTag();
					EventBus.getDefault().post(tag);
				}
			});
			this.addView(temp);
		}
	}

	/**
	 * 动态计算容器控件的大小
	 */
	private int[] measureContentSize() {
		// Relies on the width set by super.onMeasure and on children that are already measured.
		// Each wrap adds a row plus the height of the child that opens it; the final height adds
		// the last child's height and one gap above, between and below all rows. Example: width
		// 300, gap 12, three 130x40 children give running widths 142, 284, then 426 > 300, so
		// there are 2 rows and height is 40. That yields 40 + 40 + 3*12 = 116, which is onLayout's
		// bottom at 104 plus a 12px margin.
		int width = getMeasuredWidth();

		int height = 0;
		int currentWidth = 0;
		int currentHeight = 0;
		int rows = 1;
		View child = null;

		for (int i = 0; i < getChildCount(); i++) {
			child = getChildAt(i);

			if (currentWidth + child.getMeasuredWidth() + horizontalSpacing > width) {
				rows++;
				height += child.getMeasuredHeight();

				// The wrapping child opens the new row, so its own width plus the gap becomes the
				// running width.
				currentWidth = child.getMeasuredWidth() + horizontalSpacing;

			} else {
				currentWidth += child.getMeasuredWidth() + horizontalSpacing;
				if (currentWidth > currentHeight) {
					currentHeight = currentWidth;
				}
			}
		}

		int[] temp = new int[2];

		// The measured width is returned unchanged whenever any child exists; no children or a
		// zero width yields 0 by 0.
		temp[0] = (width == 0 || child == null ? 0 : width);
		temp[1] = (width == 0 || child == null ? 0
				: +height + child.getMeasuredHeight() + (rows + 1) * verticalSpacing);

		return temp;
	}
}
