/*
 * Builds the common-formula page: a banner of ad images in a ViewPager plus a vertical list of
 * recommendation groups, all filled from one GET request. onCreate inflates the layout, registers
 * with the event bus, sizes and wires the pager, then sends the request, and pulling the scroll
 * view down sends it again. The response arrives in onEventMainThread, which rebuilds pageViews
 * from the ads and inflates one item view per recommendation group. Each banner image's click
 * opens a screen chosen by the ad's optype and dtype. With more than one ad, a Timer posts to
 * scrollHandler every five seconds so the pager advances on the main thread, wrapping from the
 * last page to the first.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.AvlablesAdapter;
import com.lannevo.zyzk.adapter.FangjiDetailsAdapter;
import com.lannevo.zyzk.http.responsebean.FangjiRecommendResponseBean;
import com.lannevo.zyzk.model.Ads;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiListActivity;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.ui.TopicAddActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.CirclePageIndicator;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/*******************
 * 方剂-常用方（包含轮播和推荐分组）
 *
 */
@SuppressLint("CutPasteId")
public class FangjiCyfFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the ViewPager and its indicator; its height is set from the screen width in
     * adjustPagerHeight.
     */
    private RelativeLayout pagerContainer;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private LinearLayout recommendContainer;
    /**
     * Created once in setupPager; it reads both adsList and pageViews, so those two lists must be
     * refilled together before notifyDataSetChanged is called.
     */
    private ImagePagerAdapter pagerAdapter;

    /**
     * Bitmap loader taken from the application object, used for both the banner images and the
     * group images.
     */
    private FinalBitmap imageLoader = VisitApp.getInstance().getBitmapUtils();

    private int screenWidth;

    /**
     * Timer and task for banner auto-advance; both are null when no auto-scroll is scheduled,
     * which cancelAutoScroll relies on.
     */
    private Timer scrollTimer;

    private TimerTask scrollTask;

    /**
     * Ads from the last response that had a non-empty ad list; its size is the pager's page count
     * and gives the last page index in scrollHandler.
     */
    private List<Ads> adsList = new ArrayList<Ads>();

    /**
     * One ImageView per entry of adsList, in the same order; ImagePagerAdapter hands these out by
     * position instead of creating pages.
     */
    private List<View> pageViews = new ArrayList<View>();

    private void adjustPagerHeight() {
        // 设置pager容器的高度
        ViewGroup.LayoutParams layoutParams = pagerContainer.getLayoutParams();
        // The banner is a quarter of the screen width tall, e.g. a 1080-pixel-wide screen gives a
        // 270-pixel pager.
        layoutParams.height = screenWidth / 4;
        pagerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Must run before any response arrives, since the response handler calls notifyDataSetChanged
     * on pagerAdapter.
     */
    private void setupPager() {
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the searchBt view registers this fragment as its click listener, in initViews; a
        // tap opens TopicAddActivity.
        switch (v.getId()) {
        case R.id.searchBt:
            Intent searchIntent = new Intent(getActivity(), TopicAddActivity.class);
            getActivity().startActivity(searchIntent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be inflated before initViews looks up views, screenWidth
        // must be read before adjustPagerHeight uses it, and bus registration and pager setup come
        // before the request so the response has a subscriber and an adapter to update.
        inflateContentView(R.layout.fragment_recommend);
        EventBus.getDefault().register(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        initViews();
        adjustPagerHeight();
        setupPager();
        requestRecommend();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no new messages are posted, then any queued scroll
        // message is dropped so the pager is not moved after destruction; the bus registration is
        // removed last.
        cancelAutoScroll();
        scrollHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The event bus hands every recommendation response to each registered subscriber, so results
     * are ignored unless this fragment sent the request; a non-zero status or missing data also
     * leaves the current content untouched.
     */
    public void onEventMainThread(FangjiRecommendResponseBean responseBean) {
        // 请求结果是当前Fragment发出
        if (responseBean == null || responseBean.requestParams.posterClass != FangjiCyfFragment.class) {
            return;
        }

        if (responseBean.status != 0) {
            return;
        }

        if (responseBean.data == null) {
            return;
        }

        // A missing or empty ad list keeps the previous banner; otherwise adsList and pageViews
        // are rebuilt together so the adapter's count and views stay in step.
        if (responseBean.data.ads != null && !responseBean.data.ads.isEmpty()) {
            adsList.clear();
            adsList.addAll(responseBean.data.ads);
            pageViews.clear();
            for (final Ads ad : adsList) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundColor(Color.parseColor("#b3b3b3"));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(ad);
                // The URL uses the ad's realpath as id with fixed size parameters; float
                // concatenation makes the tail &s=0&w=100.0&h=100.0.
                imageLoader.display(imageView, ApiUrls.IMAGE_URL + "?id=" + ad.realpath + "&s=" + 0 + "&w=" + 100.0f + "&h=" + 100.0f, new BitmapDisplayConfig());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // G_DETAIL picks a detail screen by dtype, each taking ad.opdetail under
                        // its own extra key (buuid, auuid, fuuid, muuid, pmuuid or jluuid); an
                        // unrecognised dtype leaves intent null and the tap does nothing.
                        if ("G_DETAIL".equals(ad.optype)) {
                            Intent intent = null;
                            if ("D_BOOK".equals(ad.dtype)) {
                                intent = new Intent();
                                intent.setClass(getActivity(), GujiDetailActivity.class);
                                intent.putExtra("buuid", ad.opdetail);
                            }

                            if ("D_YIAN".equals(ad.dtype)) {
                                intent = new Intent();
                                intent.setClass(getActivity(), YianDetailActivity.class);
                                intent.putExtra("auuid", ad.opdetail);
                            }

                            if ("D_FANGJI".equals(ad.dtype)) {
                                intent = new Intent();
                                intent.setClass(getActivity(), FangjiDetailActivity.class);
                                intent.putExtra("fuuid", ad.opdetail);
                            }

                            if ("D_MED".equals(ad.dtype)) {
                                intent = new Intent();
                                intent.setClass(getActivity(), ZhongyaoDetailActivity.class);
                                intent.putExtra("muuid", ad.opdetail);
                            }

                            if ("D_PFMF".equals(ad.dtype)) {
                                intent = new Intent();
                                intent.setClass(getActivity(), PianfangDetailActivity.class);
                                intent.putExtra("pmuuid", ad.opdetail);
                            }

                            if ("D_JINGLUO".equals(ad.dtype)) {
                                intent = new Intent();
                                intent.setClass(getActivity(), JingluoDetailActivity.class);
                                intent.putExtra("jluuid", ad.opdetail);
                            }

                            if (intent != null) {
                                startActivity(intent);
                            }
                        }

                        // 结果分类
                        if ("G_KIND".equals(ad.optype)) {
                            // G_KIND opens the list screen with opdetail as cuuid; each optype
                            // check is independent, so an unknown optype opens nothing.
                            Intent intent = new Intent(getActivity(), GujiListActivity.class);
                            intent.putExtra("cuuid", ad.opdetail);
                            startActivity(intent);
                        }

                        // 结果搜索
                        if ("G_SEARCH".equals(ad.optype)) {
                            // G_SEARCH passes the ad's own sindex as the search index and opdetail
                            // as the keywords.
                            Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                            intent.putExtra("index", ad.sindex);
                            intent.putExtra("keywords", ad.opdetail);
                            startActivity(intent);
                        }

                        // 结果跳转到H5页面
                        if ("G_WEB".equals(ad.optype)) {
                            // G_WEB loads opdetail as the page URL.
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", ad.opdetail);
                            startActivity(intent);
                        }
                    }
                });

                pageViews.add(imageView);
            }
            pagerAdapter.notifyDataSetChanged();
            // A single ad is shown without auto-scroll; startAutoScroll cancels any existing timer
            // first, so repeated refreshes do not stack timers.
            if (adsList.size() > 1) {
                startAutoScroll();
            }

            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }

        // Groups are rebuilt from scratch only when the response has at least one; each gets a
        // title, an optional image and two optional grids.
        if (responseBean.data.recommends != null && !responseBean.data.recommends.isEmpty()) {
            recommendContainer.removeAllViews();
            for (final FangjiRecommendResponseBean.Recommends recommend : responseBean.data.recommends) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View recommendView = inflater.inflate(R.layout.layout_cjb_item, null);
                GridView avlablesContainer = (GridViewForListView) recommendView.findViewById(R.id.container_avlables);
                GridView detailsContainer = (GridViewForListView) recommendView.findViewById(R.id.container_details);
                ImageView recommendImage = (ImageView) recommendView.findViewById(R.id.iv_recommend_img);
                TextView recommendTitle = (TextView) recommendView.findViewById(R.id.tv_recommend_title);
                recommendTitle.setText(recommend.kname);
                // The group image is shown only when it has a realpath; its click always searches
                // with index 2 and the ad's opdetail as keywords.
                if (null != recommend.ad && !TextUtils.isEmpty(recommend.ad.realpath)) {
                    recommendImage.setVisibility(View.VISIBLE);
                    imageLoader.display(recommendImage, ApiUrls.IMAGE_URL + "?id=" + recommend.ad.realpath + "&s=" + 0 + "&w=" + 100.0f + "&h=" + 100.0f,
                            new BitmapDisplayConfig());
                    recommendImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 结果搜索
                            Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                            intent.putExtra("index", 2);
                            intent.putExtra("keywords", recommend.ad.opdetail);
                            startActivity(intent);
                        }
                    });
                }

                // Each grid is made visible only when its list has items; otherwise it keeps the
                // visibility set in the item layout.
                if (null != recommend.avlables && !recommend.avlables.isEmpty()) {
                    avlablesContainer.setVisibility(View.VISIBLE);
                    avlablesContainer.setAdapter(new AvlablesAdapter(getActivity(), recommend.avlables));
                }

                if (null != recommend.details && !recommend.details.isEmpty()) {
                    detailsContainer.setVisibility(View.VISIBLE);
                    detailsContainer.setAdapter(new FangjiDetailsAdapter(getActivity(), recommend.details));
                }
                recommendContainer.addView(recommendView);
            }
        }
    }

    /**
     * Schedules the first advance 5000 ms after the call and then one every 5000 ms; the TimerTask
     * runs on the timer's background thread, so it only posts an empty message and leaves the page
     * change to scrollHandler.
     */
    private void startAutoScroll() {
        cancelAutoScroll();
        scrollTimer = new Timer();
        scrollTask = new TimerTask() {
            @Override
            public void run() {
                scrollHandler.obtainMessage().sendToTarget();
            }
        };
        scrollTimer.schedule(scrollTask, 5000, 5000);
    }

    /**
     * The null checks let this run when nothing is scheduled, as on the first startAutoScroll;
     * clearing the fields records that no timer exists.
     */
    private void cancelAutoScroll() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    /**
     * Created with the fragment on the main thread, so handleMessage runs there and may touch
     * views. The next page comes from the indicator's current page: with three ads, pages go 0, 1,
     * 2 and then wrap back to 0.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 当前页
            int cPage = pageIndicator.getmCurrentPage();
            // 最后一页
            if (cPage == adsList.size() - 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(cPage + 1);
            }
        }
    };

    /**
     * Looks up views in the inflated content; pulling the scroll view down repeats the
     * recommendation request, and pulling up does nothing.
     */
    private void initViews() {
        pagerContainer = (RelativeLayout) findViewInContent(R.id.viewpager_container);
        viewPager = (ViewPager) findViewInContent(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) findViewInContent(R.id.pager_indicator);
        recommendContainer = (LinearLayout) findViewInContent(R.id.container_ll);
        findViewInContent(R.id.searchBt).setVisibility(View.VISIBLE);
        findViewInContent(R.id.searchBt).setOnClickListener(this);
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestRecommend();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * Serves the prebuilt views from pageViews by position, adding a view to the container when
     * its page is instantiated and removing it when the page is destroyed.
     */
    final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key object is the view itself, as returned from instantiateItem.
            return arg0.equals(arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageView = pageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * Passes this fragment with the request, and onEventMainThread matches the response by
     * posterClass.
     */
    private void requestRecommend() {
        String url = ApiUrls.URL_FANGJI_RECOMMEND;
        VisitApp.getInstance().httpExecutor.executeGetRequest(url, FangjiRecommendResponseBean.class, this, null);
    }
}
