/*
 * Shows the doctor-finding tab: a pull-to-refresh list of recommended doctors, with a paged grid
 * header above it. onCreate builds the title and list, then attaches the header, which needs the
 * inner ListView to exist first. It then registers on the EventBus and sends two GETs, one for
 * recommendations and one for header items. Each response arrives as a main-thread event.
 * Recommendations are appended to the list, or replace it when pageOffset is 0. Header items are
 * split into pages of eight grid cells and shown in a ViewPager with a dot indicator. Pulling down
 * resets pageOffset and repeats both requests.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.FamousDocRecommendAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeTeamEvent;
import com.rennevan.visit.http.responseBean.DoctorListResponseBean;
import com.rennevan.visit.http.responseBean.FamousDocHeaderListResponseBean;
import com.rennevan.visit.http.responseBean.FamousDocHeaderListResponseBean.FamousDocHeaderInternalListResponseBean;
import com.rennevan.visit.http.responseBean.FamousDocRecommendListResponseBean;
import com.rennevan.visit.http.responseBean.FamousDocRecommendListResponseBean.FamousDocRecommendListInternalResponseBean;
import com.rennevan.visit.ui.DocSearchActivity;
import com.rennevan.visit.ui.FamousDocAllActivity;
import com.rennevan.visit.ui.NewDocInfoActivity;
import com.rennevan.visit.widget.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 名医fragment
 *
 */
@SuppressLint("CutPasteId")
public class FamousDocFragment extends BaseFragment implements OnClickListener {

    private TextView titleView;
    private ImageView searchButton;
    private RelativeLayout headerLayout;
    private ViewPager viewPager;
    private CirclePageIndicator pagerIndicator;

    private ListView innerListView;
    private TextView allDocButton;

    /**
     * Number of header pages. setupHeaderPages computes it, and the header handler then reads it
     * to decide whether the pager indicator is shown.
     */
    private int pageCount;

    private FamousDocRecommendAdapter adapter;

    private List<FamousDocRecommendListInternalResponseBean> recommendList = new ArrayList<FamousDocRecommendListInternalResponseBean>();

    /**
     * Header items from the last non-empty header response. Each GridPageAdapter copies its page's
     * slice from this list.
     */
    private List<FamousDocHeaderInternalListResponseBean> headerList = new ArrayList<FamousDocHeaderInternalListResponseBean>();

    /**
     * Decides whether the next recommendation response replaces or extends recommendList. It is
     * reset to 0 on pull-down and on a doctor's ChangeTeamEvent, and raised by 10 for each
     * successful recommendation response.
     */
    private int pageOffset;

    private FinalBitmap bitmapLoader;

    /**
     * The bitmap loader is taken from the application once, and every header grid cell later uses
     * it to load its image.
     */
    public FamousDocFragment() {
        this.bitmapLoader = VisitApp.getInstance().getBitmapUtils();
    }

    private void loadRecommendList() {

        // The request carries no paging parameters, so its content does not depend on pageOffset.
        // pageOffset only controls whether the handler clears the list first.
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.FAMOUS_DOC_RECOMMEND_LIST_URL,
                FamousDocRecommendListResponseBean.class, this, null);
    }

    @Override
    public void onClick(View v) {

        // Only the search button is registered with this listener; any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.searchBt:
                Intent intent = new Intent(getActivity(), DocSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.layout_famous_doc);

        EventBus.getDefault().register(this);
        // initTitleAndList must run first because it assigns innerListView, which initHeader uses
        // to add the header view. In the reverse order, initHeader would dereference a null field.
        this.initTitleAndList();
        this.initHeader();

        // Both requests name this fragment as poster, which is what the two response handlers
        // check before using the data.
        loadRecommendList();
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.FAMOUS_DOC_HEADER_LIST_URL,
                FamousDocHeaderListResponseBean.class, this, null);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ChangeTeamEvent event) {

        // Only users of type "doc" trigger the request; for any other type the event is ignored.
        if ("doc".equals(VisitApp.getCurrentUser().getType())) {
            // 医生
            pageOffset = 0;
            // Sends offset 0 (just reset), page size 10 and the current user's uid to the doctor
            // list endpoint.
            VisitApp
                    .getInstance()
                    .httpExecutor
                    .executeGetRequest(
                            ApiUrls.DOCTOR_LIST_URL + "?start=" + pageOffset
                                    + "&size=" + 10
                                    + "&uid=" + VisitApp.getCurrentUser().getUid(),
                            DoctorListResponseBean.class, this, null);

        }

    }

    private void initHeader() {

        // The header is inflated without a parent and added to the list as a header row, so it
        // scrolls together with the recommendations.
        View headerView = (View) LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_famous_doc_header, null);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.viewpager_container);
        viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        pagerIndicator = (CirclePageIndicator) headerView
                .findViewById(R.id.pager_indicator);

        // If a header response has no items, only headerLayout is hidden later; the header row
        // itself stays in the list.
        innerListView.addHeaderView(headerView);
    }

    private void initTitleAndList() {
        titleView = (TextView) findViewInContent(R.id.title_name);
        titleView.setText(getString(R.string.tab_find_doc));
        searchButton = (ImageView) findViewInContent(R.id.searchBt);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        // 滚动列表
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // Both "doc" and "pat" users get pull-from-start only. Any other user type leaves the mode
        // untouched.
        if ("doc".equals(VisitApp.getCurrentUser().getType())) {
            // 医生登录 , 下拉刷新
            listView.setMode(Mode.PULL_FROM_START);
        } else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
            listView.setMode(Mode.PULL_FROM_START);
        }

        innerListView = listView.getRefreshableView();
        listView.setOnRefreshListener(new FamousDocRefreshListener());
        adapter = new FamousDocRecommendAdapter(getActivity(), recommendList);
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions 0 and 1 come before the recommendations, one of them being the header
                // added in initHeader, so position 2 maps to recommendList[0]. The doctor's name
                // and docuid are passed as extras.
                FamousDocRecommendListInternalResponseBean bean = recommendList
                        .get(position - 2);
                String docuid = bean.docuid;
                Intent intent = new Intent(getActivity(),
                        NewDocInfoActivity.class);
                intent.putExtra("docname", bean.docname);
                intent.putExtra("uid", docuid);
                startActivity(intent);
            }
        });

        allDocButton = (TextView) findViewInContent(R.id.doc_all_bt);
        allDocButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        FamousDocAllActivity.class);
                startActivity(intent);
            }
        });

    }

    private void setupHeaderPages(ViewPager viewPager) {

        int pageSize = 8;
        // Rounds up so a partial last page still gets a grid. For example, 19 items give 19 / 8 =
        // 2.375, so 3 pages holding 8, 8 and 3 items.
        pageCount = (int) Math.ceil((float) headerList.size() / pageSize);

        List<View> pageViews = new ArrayList<View>();

        // Each page is its own GridView, and its adapter holds only that page's slice of
        // headerList.
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.gif_grid, null);
            gridView.setAdapter(new GridPageAdapter(i));
            pageViews.add(gridView);
        }

        // A new pager adapter is set on every non-empty header response, replacing all earlier
        // pages.
        viewPager.setAdapter(new HeaderPagerAdapter(pageViews));
    }

    private class GridPageAdapter extends BaseAdapter {

        private ArrayList<FamousDocHeaderInternalListResponseBean> gifItems = new ArrayList<FamousDocHeaderInternalListResponseBean>();

        /**
         * Takes items from page*8 up to min(page*8 + 8, size). For page 2 of 19 items, that is
         * indexes 16 to 18. The slice is copied into gifItems here, so later changes to headerList
         * do not reach an existing page.
         */
        public GridPageAdapter(int page) {
            int pageSize = 8;
            int startIndex = page * pageSize;
            int endIndex = startIndex + pageSize;
            if (endIndex > headerList.size())
                endIndex = headerList.size();
            this.gifItems.addAll(headerList.subList(startIndex, endIndex));
        }

        @Override
        public int getCount() {
            return gifItems.size();
        }

        @Override
        public Object getItem(int position) {
            return gifItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the grid hands back a recycled cell, the holder stored in its tag is reused
            // instead of looking the views up again.
            GifViewHolder gifHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.gif_item, null);
                gifHolder = new GifViewHolder(convertView);
                convertView.setTag(gifHolder);
            } else {
                gifHolder = (GifViewHolder) convertView.getTag();
            }

            String baseUrl = ApiUrls.IMAGE_URL;
            String imagePath = gifItems.get(position).realpath;
            // The item's realpath is sent as the id query parameter of the image endpoint,
            // together with fixed extra parameters.
            String url = baseUrl + "?id=" + imagePath
                    + "&s=0&w=200&h=200";

            // A recycled cell is rebound here with the image and caption of its new position.
            bitmapLoader.display(gifHolder.icon, url, new BitmapDisplayConfig());
            gifHolder.desc.setText(gifItems.get(position).disname);
            return convertView;
        }

    }

    /**
     * Holds the icon and caption views of one grid cell. One holder is created per inflated cell
     * and stored as that cell's tag.
     */
    static class GifViewHolder {

        public GifViewHolder(View convertView) {
            if (icon == null) {

                icon = (ImageView) convertView.findViewById(R.id.gif_icon);
            }

            if (desc == null) {
                desc = (TextView) convertView.findViewById(R.id.gif_desc);
            }
        }

        public ImageView icon;
        public TextView desc;
    }

    /**
     * Serves a fixed list of prebuilt page views and uses each view itself as its page key.
     */
    private static class HeaderPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public HeaderPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. It stays in pageViews and is added back if the page is
            // shown again.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned view is the key later passed to isViewFromObject and destroyItem, which
            // is why an identity comparison is enough there.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class FamousDocRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        // 加载下一页
        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

            // Only patient users load more. The same unpaged request is sent, and because
            // pageOffset is no longer 0 after a first response, its rows are added after the
            // current ones.
            if ("pat".equals(VisitApp.getCurrentUser().getType())) {
                // 病人
                loadRecommendList();
            }
        }

        // 重新加载推荐列表和头部
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            // Resetting before the requests makes the next recommendation response replace the
            // list rather than append to it.
            pageOffset = 0;
            loadRecommendList();
            // FamousDocFragment.this is needed here, since plain this would be the listener, and
            // the response handlers only accept the fragment class as poster.
            VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.FAMOUS_DOC_HEADER_LIST_URL,
                    FamousDocHeaderListResponseBean.class, FamousDocFragment.this, null);
        }

    }

    public void onEventMainThread(FamousDocRecommendListResponseBean listBean) {

        // Ignores responses requested by other screens that share this response type.
        if (listBean == null
                || listBean.requestParams.posterClass != FamousDocFragment.class)
            return;

        if (listBean.status != 0)
            return;

        // Offset 0 marks a first load or a reload, so the old recommendations are dropped before
        // the new ones are added.
        if (pageOffset == 0)
            recommendList.clear();

        recommendList.addAll(listBean.data);
        adapter.notifyDataSetChanged();
        // A failed or foreign response returns earlier, so only a successful one advances the
        // offset.
        pageOffset += 10;
    }

    public void onEventMainThread(FamousDocHeaderListResponseBean listBean) {

        if (listBean == null
                || listBean.requestParams.posterClass != FamousDocFragment.class)
            return;

        if (listBean.status != 0)
            return;

        List<FamousDocHeaderInternalListResponseBean> items = listBean.data;
        // A missing or empty item list hides the header container and keeps the previous
        // headerList and pages.
        if (items == null || items.isEmpty()) {
            headerLayout.setVisibility(View.GONE);
        } else {
            // The list is replaced, not appended, so a pull-down rebuilds the pages from the new
            // items only.
            headerList.clear();
            headerList.addAll(listBean.data);
            this.setupHeaderPages(viewPager);
            pagerIndicator.setViewPager(viewPager);
            // The indicator shows only for two or more pages. INVISIBLE rather than GONE keeps its
            // space in the header layout.
            pagerIndicator.setVisibility(pageCount > 1 ? View.VISIBLE
                    : View.INVISIBLE);
        }

    }

}
