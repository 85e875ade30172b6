/*
 * A ViewPager adapter with one page per symptom category, titled by the category name. Only the
 * page at selectedIndex gets a grid adapter over the shared details list, and the other pages hold
 * an empty grid. Since getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page, which is how a new selectedIndex or new details reach the screen. Tapping an unselected
 * symptom in the grid marks it, redraws the grid and posts the bean to EventBus's default bus.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangKindResponseBean.ZhkfZhengzhuangKindInternalResponseBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 智慧开方的症状分类页：一个分类一页，标题是分类名；当前页（selectedIndex）显示 details 里的症状格子。
 * 点一个未选的症状：标为已选并把它发到 EventBus（ZhkfMainFragment 收这个症状）。
 */
public class ZhengzhuangPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Supplies page titles and, through notifyDataSetChanged, the page count; held by reference
	 * and must be non-null.
	 */
	private List<ZhkfZhengzhuangKindInternalResponseBean> categories;
	/**
	 * One list shared by the grid adapter and the click handler. Its contents are shown on
	 * whichever page is selected, with no check of which category they belong to.
	 */
	private List<ZhkfZhengzhuangDetailInternalResponseBean> details;
	/**
	 * Defaults to 0, so the first page gets the grid until setSelectedIndex is called.
	 */
	private int selectedIndex;
	// 页数只在 notifyDataSetChanged 时跟上 categories，ViewPager 要求两者一致
	private int count;

	public ZhengzhuangPagerAdapter(Context context, List<ZhkfZhengzhuangKindInternalResponseBean> categories,
			List<ZhkfZhengzhuangDetailInternalResponseBean> details) {
		this.context = context;
		this.categories = categories;
		this.details = details;
		// The page count is fixed at this size until the next notifyDataSetChanged.
		this.count = categories.size();
	}

	/**
	 * Only stores the index. Pages already built keep their old content until notifyDataSetChanged
	 * rebuilds them, so call that afterwards.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * count is refreshed before the superclass notifies the pager, so ViewPager reads the new size
	 * in the same pass. For example, if categories grows from 5 to 7, getCount returns 5 until
	 * this runs and 7 after.
	 */
	@Override
	public void notifyDataSetChanged() {
		count = categories.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).name;
	}

	/**
	 * instantiateItem returns the page view itself as the key, so an identity comparison matches a
	 * page to its key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 每次刷新都重画页面
		return POSITION_NONE;
	}

	/**
	 * Inflates a new page on each call. Only the selected position gets a grid adapter and click
	 * handler; any other position adds a page whose grid stays empty.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.layout_zhengzhuang_page, container, false);
		GridView grid = (GridView) page.findViewById(R.id.gv_zhengzhuang);
		if (position == selectedIndex) {
			final DetailGridAdapter gridAdapter = new DetailGridAdapter();
			grid.setAdapter(gridAdapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// pos indexes details directly, matching the positions DetailGridAdapter uses
					// for the same list.
					ZhkfZhengzhuangDetailInternalResponseBean bean = details.get(pos);
					// An already-selected symptom is ignored, so each bean is posted at most once
					// while its flag stays true.
					if (bean.selected) {
						return;
					}
					// The flag is set before the notify call so the redraw already shows the cell
					// in the selected style.
					bean.selected = true;
					gridAdapter.notifyDataSetChanged();
					// The bean object itself is posted, so subscribers receive the same instance
					// the grid displays.
					EventBus.getDefault().post(bean);
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view passed back as this position's key.
		container.removeView((View) object);
	}

	/**
	 * 当前页的症状格子：已选的橙底白字
	 */
	private class DetailGridAdapter extends BaseAdapter {

		/**
		 * details must be non-null; its size is the number of symptom cells on the selected page.
		 */
		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Background and text colour are set on every bind. A selected symptom gets the orange
		 * background and white text, and an unselected one gets gray with the sub-title colour, so
		 * a recycled cell never keeps the other state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, parent, false);
			}
			ZhkfZhengzhuangDetailInternalResponseBean bean = details.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.child_tv);
			tv.setText(bean.zzname);
			if (bean.selected) {
				convertView.setBackgroundResource(R.drawable.orange_label_bg);
				tv.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundResource(R.drawable.gray_label_bg);
				tv.setTextColor(context.getResources().getColor(R.color.text_title_sub));
			}
			return convertView;
		}
	}
}
