/*
 * Supplies ViewPager pages titled by each VisitTitleItemBean's typename, but builds real content
 * only for the page at selectedPosition. That content is a list of all visitItems shown through
 * PatientVisitAdapter, whose taps open the visit detail screen with the visit id and template id.
 * Returning POSITION_NONE from getItemPosition makes the pager drop and rebuild its pages on
 * notifyDataSetChanged, so a new selectedPosition takes effect then.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.PatientVisitListBean;
import com.rennevan.visit.bean.VisitTitleItemBean;
import com.rennevan.visit.ui.VisitDetailActivity;

import java.util.List;

public class VisitPagerAdapter extends PagerAdapter {
    private Context context;
    private List<VisitTitleItemBean> titles;
    private List<PatientVisitListBean> visitItems;
    private int selectedPosition;

    public VisitPagerAdapter(Context context, List<VisitTitleItemBean> titles, List<PatientVisitListBean> visitItems) {
        this.context = context;
        this.titles = titles;
        this.visitItems = visitItems;
    }

    /**
     * Only stores the index; pages already created keep their content until the pager instantiates
     * them again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // Pages other than the selected one get no view, and null is returned for them.
        if (position == selectedPosition) {
            // Inflated without a parent; the view is added to the container explicitly below.
            v = LayoutInflater.from(context).inflate(R.layout.fragment_visit, null);
            ListView listView = (ListView) v.findViewById(R.id.visit_pull_listview);

            listView.setAdapter(new PatientVisitAdapter(context,visitItems));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Here position is the tapped list row, shadowing the page position.
                    if (visitItems.size() < position)
                        return;

                    PatientVisitListBean item = visitItems.get(position);
                    if (item == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, VisitDetailActivity.class);
                    intent.putExtra("visit_id", item.id);
                    intent.putExtra("templateid", item.templateid);
                    context.startActivity(intent);
                }
            });

            container.addView(v);
        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the inflated views themselves, so removal uses the object directly, matching
        // the identity check in isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).typename;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
