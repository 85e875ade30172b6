/*
 * Runs a symptom-based search screen: the user picks symptoms from categorised pager tabs and
 * optionally one disease, and the screen shows advised extra symptoms and a paged result list.
 * onCreate wires the views and requests the symptom categories. The category response loads
 * details for the first tab, and tab switches either reuse cached details per category or request
 * them. Every change to the selection ends in requestAesKey, which posts the selection as Base64
 * JSON for advice and restarts the results at offset 0. Server responses and selection events all
 * arrive as EventBus main-thread events, filtered by poster class where they carry one.
 */
package com.lannevo.zyzk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZhengzhuangPagerAdapter;
import com.lannevo.zyzk.adapter.ZhkfResultAdapter;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.requestbean.ZhkfZhengzhuangAdviseRequestBean;
import com.lannevo.zyzk.http.requestbean.ZhkfZhengzhuangResultListRequestBean;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean;
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhekouCountResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfResultListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangAdviseListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangDetailResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangKindResponseBean;
import com.lannevo.zyzk.model.Diseases;
import com.lannevo.zyzk.model.ZhkfZhengzhuangAdviseModel;
import com.lannevo.zyzk.ui.BasePayActivity;
import com.lannevo.zyzk.ui.BingzhongSelectMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.ZhkfResultDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteZhengzhuangEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.ListViewForListView;
import com.rennevan.visit.widget.VipPayDialog;
import com.rennevan.visit.widget.tabindicator.TabPageIndicator;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhkfMainFragment extends BaseEncryptFragment<String> {

    private TextView titleText;

    /**
     * Base64 JSON of the last selection sent by requestAesKey. Load-more reuses it so that later
     * pages query the same selection.
     */
    private String adviseDetails;

    private TextView selectedBingzhongText;

    private VipPayDialog vipDialog;

    /**
     * Offset of the next result page. It is reset to 0 for a new selection and grows by 10 after
     * each received page, giving 0, 10, 20 and so on.
     */
    private int pageStart;

    /**
     * Uuid of the chosen disease. It is empty or null when no disease narrows the search.
     */
    private String diseaseUuid;

    private LabelsView adviseLabels, selectedLabels;

    private View adviseLayout, emptyView;

    private ViewPager pager;

    TabPageIndicator indicator;

    private ZhengzhuangPagerAdapter pagerAdapter;

    /**
     * Details of the current tab, passed to pagerAdapter by reference, so it is cleared and
     * refilled in place and never reassigned.
     */
    private List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean> pageDetails = new ArrayList<>();

    /**
     * Also shared by reference with pagerAdapter, and likewise refilled in place.
     */
    List<ZhkfZhengzhuangKindResponseBean.ZhkfZhengzhuangKindInternalResponseBean> categories = new ArrayList<>();

    /**
     * Details per category uuid. These are the same objects that showDetails copies into
     * pageDetails, so setting selected here changes what the pager draws after a notify.
     */
    private Map<String, List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean>> detailsCache = new HashMap<>();

    /**
     * The user's chosen symptoms in order of choice. Their zzuuids form the search request, and
     * their names become the result keywords.
     */
    private List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean> selectedDetails = new ArrayList<>();

    private ListViewForListView contentListView;

    /**
     * Shared with resultAdapter. The first page replaces its contents; later pages append.
     */
    private List<ZhkfResultListResponseBean> results = new ArrayList<>();

    private ZhkfResultAdapter resultAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.layout_zhkf);
        // Must be registered before the category request below, because every response is handled
        // in an EventBus method.
        EventBus.getDefault().register(this);
        titleText = (TextView) findViewInContent(R.id.title_name);
        titleText.setText(getString(R.string.tab_zhkf));

        adviseLabels = (LabelsView) findViewInContent(R.id.lv_advise);
        selectedLabels = (LabelsView) findViewInContent(R.id.lv_selected);
        emptyView = findViewInContent(R.id.rl_selected_empty);
        emptyView.setVisibility(View.VISIBLE);
        adviseLayout = findViewInContent(R.id.ll_advise);
        adviseLayout.setVisibility(View.GONE);
        contentListView = (ListViewForListView) findViewInContent(R.id.lv_content);
        resultAdapter = new ZhkfResultAdapter(getActivity(), results);
        contentListView.setAdapter(resultAdapter);
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A free result (freeflag 1) opens directly. A paid result needs a logged-in user
                // and opens only for VIP users; for anyone else the VIP price list is requested,
                // and its handler opens the pay dialog.
                ZhkfResultListResponseBean bean = results.get(position);
                if (bean.fzmain.freeflag == 1) {//免费
                    Intent intent = new Intent(getActivity(), ZhkfResultDetailActivity.class);
                    intent.putExtra("fzuuid", bean.fzmain.uuid);
                    intent.putExtra("title", bean.localtitle);
                    intent.putExtra("summary", bean.localsummary);
                    startActivity(intent);
                } else {
                    UserInfo currentUser = VisitApp.currentUser;
                    if (currentUser == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if (currentUser.isIsvip()) {
                            Intent intent = new Intent(getActivity(), ZhkfResultDetailActivity.class);
                            intent.putExtra("fzuuid", bean.fzmain.uuid);
                            intent.putExtra("title", bean.localtitle);
                            intent.putExtra("summary", bean.localsummary);
                            startActivity(intent);
                        } else {
                            VisitApp.getInstance().httpExecutor.executeGetRequest(
                                    ApiUrls.VIP_PRICE_LIST_URL,
                                    VipPriceListResponseBean.class, ZhkfMainFragment.this, null);
                        }
                    }
                }
            }
        });
        refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
        BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
        footer.setAnimatingColor(getResources().getColor(R.color.orange));
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no disease chosen, load-more runs only if symptoms are selected, matching
                // requestAesKey, which does not search when both are empty. With a disease chosen,
                // it always loads the next page.
                if (TextUtils.isEmpty(diseaseUuid)) {
                    if (selectedDetails != null && !selectedDetails.isEmpty()) {
                        loadResults(adviseDetails);
                    }
                } else {
                    loadResults(adviseDetails);
                }
            }
        });

        selectedBingzhongText = (TextView) findViewInContent(R.id.tv_selected_bingzhong);
        findViewInContent(R.id.rl_selected_bingzhong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BingzhongSelectMainActivity.class);
                startActivity(intent);
            }
        });
        findViewInContent(R.id.iv_bingzhong_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the disease and reruns the search. If no symptoms are selected either,
                // requestAesKey only hides the advice panel.
                diseaseUuid = "";
                selectedBingzhongText.setText("暂不限定某一疾病");

                requestAesKey();
            }
        });
        findViewInContent(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the selection is already empty. Otherwise it unmarks every
                // cached detail so the pager's checked state matches the empty selection, then
                // redraws, shows the placeholder and reruns the search.
                if (selectedDetails != null && !selectedDetails.isEmpty()) {
                    selectedDetails.clear();
                    selectedLabels.removeAllViews();
                    for (String str : detailsCache.keySet()) {
                        List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean> list = detailsCache.get(str);
                        for (ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean bean : list) {
                            bean.selected = false;
                        }
                    }
                    pagerAdapter.notifyDataSetChanged();
                    indicator.notifyDataSetChanged();
                    requestPrivateKey();
                    requestAesKey();
                }
            }
        });


        // ViewPager
        pager = (ViewPager) findViewInContent(R.id.pager);
        pagerAdapter = new ZhengzhuangPagerAdapter(getActivity(), categories, pageDetails);

        pager.setAdapter(pagerAdapter);
        indicator = (TabPageIndicator) findViewInContent(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Uses the cache when it has entries for that category. A missing or empty entry
                // triggers a fresh request, and its response fills the cache.
                List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean> beans = detailsCache.get(categories.get(i).uuid);
                if (beans == null || beans.isEmpty()) {
                    loadDetails(categories.get(i).uuid);
                } else { //重新从缓存读取
                    showDetails(beans);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts the chain: the categories response triggers the details request for the first
        // category.
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.ZHKF_ZHENGZHUANG_KIND,
                ZhkfZhengzhuangKindResponseBean.class, this, null);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * On success with at least one category, replaces the shared list in place and loads the first
     * category's details. The tabs are redrawn only when those details arrive, through
     * showDetails.
     */
    public void onEventMainThread(ZhkfZhengzhuangKindResponseBean bean) {
        if (bean != null && bean.requestParams.posterClass == ZhkfMainFragment.class) {
            if (bean.status != 0) return;
            List<ZhkfZhengzhuangKindResponseBean.ZhkfZhengzhuangKindInternalResponseBean> beans = bean.data;
            if (beans == null || beans.isEmpty()) return;
            categories.clear();
            categories.addAll(bean.data);
            loadDetails(categories.get(0).uuid);
        }
    }

    /**
     * Only toggles the empty-selection placeholder: visible when no symptom is selected, hidden
     * otherwise.
     */
    private void requestPrivateKey() {
        if (selectedDetails == null || selectedDetails.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The category uuid goes both into the query string and into configOption.msg, so the response
     * handler knows which cache key to store under.
     */
    private void loadDetails(String uuid) {
        ConfigOption configOption = new ConfigOption();
        configOption.msg = uuid;
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.ZHKF_ZHENGZHUANG_DETAIL + "?cjkinduuid=" + uuid,
                ZhkfZhengzhuangDetailResponseBean.class, this, configOption);
    }

    /**
     * Hides the advice panel and returns when neither symptoms nor a disease are chosen. Otherwise
     * it builds the model from the selected zzuuids (an empty list when there are none) and
     * diseaseUuid, then serialises it with Gson and Base64-encodes it.
     */
    private void requestAesKey() {

        if ((selectedDetails == null || selectedDetails.isEmpty()) && CommonUtils.isBlankString(diseaseUuid)) {
            adviseLayout.setVisibility(View.GONE);
            return;
        }
        ZhkfZhengzhuangAdviseModel model = new ZhkfZhengzhuangAdviseModel();

        if (selectedDetails != null && !selectedDetails.isEmpty()) {
            List<String> idLists = new ArrayList<>();
            for (ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean bean : selectedDetails) {
                idLists.add(bean.zzuuid);
            }
            model.zzuuids = idLists;
        } else {
            model.zzuuids = new ArrayList<>();
        }
        model.disuuid = diseaseUuid;

        Gson gson = new Gson();
        String modelString = gson.toJson(model);
        byte[] cipher = modelString.getBytes();
        // Base64.DEFAULT inserts line breaks into long output; the string is sent and reused
        // exactly as produced.
        String details = Base64.encodeToString(cipher, Base64.DEFAULT);
        ZhkfZhengzhuangAdviseRequestBean requestBean = new ZhkfZhengzhuangAdviseRequestBean();
        requestBean.details = details;
        ConfigOption configOption = new ConfigOption();
        configOption.showErrorTip = false;
        // Error tips are turned off for the advice request, so a failure shows nothing and the
        // panel keeps its previous state.
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.ZHKF_ZHENGZHUANG_ADVISE,
                requestBean,
                ZhkfZhengzhuangAdviseListResponseBean.class, this, configOption);

        //加载结果
        pageStart = 0;
        // pageStart is reset before loadResults copies it into the request, so this first page
        // replaces the old results.
        adviseDetails = details;
        loadResults(details);
    }


    /**
     * Copies the beans into the shared pageDetails list, tells the adapter which page is current,
     * then redraws the pager and the tabs.
     */
    private void showDetails(List<ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean> beans) {

        // 重新渲染pager
        pageDetails.clear();
        pageDetails.addAll(beans);
        pagerAdapter.setSelectedIndex(pager.getCurrentItem());
        pagerAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }


    /**
     * Caches the details under the category uuid carried in configOption.msg, then shows them. A
     * non-zero status caches nothing, so the next visit to that tab requests the details again.
     */
    public void onEventMainThread(ZhkfZhengzhuangDetailResponseBean bean) {

        if (bean != null && bean.requestParams.posterClass == ZhkfMainFragment.class) {
            if (bean.status != 0) return;
            detailsCache.put((String) bean.requestParams.configOption.msg, bean.data);
            showDetails(bean.data);
        }
    }

    /**
     * A detail bean event appends that symptom, rebuilds the selected labels from the whole list,
     * and reruns the search.
     */
    public void onEventMainThread(ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean bean) {
        selectedDetails.add(bean);
        selectedLabels.removeAllViews();
        selectedLabels.setContentCanClick2(selectedDetails);
        requestPrivateKey();
        requestAesKey();
    }


    /**
     * An advised symptom becomes a detail bean marked selected that carries only zzuuid and name.
     * It is then added like a picked symptom.
     */
    public void onEventMainThread(ZhkfZhengzhuangAdviseListResponseBean.ZhkfZhengzhuangAdviseListInternalResponseBean bean) {
        ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean b = new ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean();
        b.selected = true;
        b.zzuuid = bean.zzuuid;
        b.zzname = bean.name;
        selectedDetails.add(b);
        selectedLabels.removeAllViews();

        selectedLabels.setContentCanClick2(selectedDetails);
        requestPrivateKey();
        requestAesKey();
    }

    /**
     * Requests 10 results starting at pageStart through the encrypted post helper. The callback
     * gets plain JSON, parses it into a list, replaces or appends results, sets the keywords and
     * advances the offset.
     */
    private void loadResults(String details) {
        ZhkfZhengzhuangResultListRequestBean bean = new ZhkfZhengzhuangResultListRequestBean();
        bean.details = details;
        bean.start = pageStart;
        bean.size = 10;
        postEncryptedRequest(ApiUrls.ZHKF_ZHENGZHUANG_RESULT_LIST, bean, new ResultCallback<String>() {
            @Override
            public void onResult(String plainData) {
                ArrayList<ZhkfResultListResponseBean> beans = new Gson()
                        .fromJson(plainData, new TypeToken<ArrayList<ZhkfResultListResponseBean>>() {
                        }.getType());
                // pageStart is read when the response arrives, so it must still hold this
                // request's offset at that moment.
                if (pageStart == 0) {
                    results.clear();
                }
                results.addAll(beans);
                // Keywords are the selected names, each followed by a space. For example, the
                // names A and B give "A B ".
                StringBuilder sb = new StringBuilder();
                for (ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean b : selectedDetails) {
                    sb.append(b.zzname).append(" ");
                }
                resultAdapter.setKeywords(sb.toString());
                resultAdapter.notifyDataSetChanged();
                pageStart += 10;
            }
        }, String.class, true);
    }

    /**
     * Removes the deleted symptom from the selection and redraws the labels. It then clears
     * selected on the first matching cached bean in each category and refreshes the pager. Finally
     * it updates the placeholder and reruns the search.
     */
    public void onEventMainThread(DeleteZhengzhuangEvent event) {
        for (ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean b : selectedDetails) {
            if (event.data.zzuuid.equals(b.zzuuid)) {
                selectedDetails.remove(event.data);
                selectedLabels.removeAllViews();
                selectedLabels.setContentCanClick2(selectedDetails);
                break;
            }
        }
        for (String s : detailsCache.keySet()) {
            for (ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean b : detailsCache.get(s)) {
                if (event.data.zzuuid.equals(b.zzuuid)) {
                    b.selected = false;
                    pagerAdapter.notifyDataSetChanged();
                    indicator.notifyDataSetChanged();
                    break;
                }
            }
        }
        requestPrivateKey();
        requestAesKey();

    }

    /**
     * Shows the advice panel only when the advice request succeeds with at least one entry.
     * Otherwise the panel keeps its current visibility.
     */
    public void onEventMainThread(ZhkfZhengzhuangAdviseListResponseBean bean) {
        if (bean != null && bean.requestParams.posterClass == ZhkfMainFragment.class) {
            if (bean.status != 0) return;
            List<ZhkfZhengzhuangAdviseListResponseBean.ZhkfZhengzhuangAdviseListInternalResponseBean> beans = bean.data;
            if (beans == null || beans.isEmpty()) return;

            adviseLayout.setVisibility(View.VISIBLE);
            adviseLabels.removeAllViews();
            adviseLabels.setContentCanClick5(bean.data);
        }
    }

    /**
     * A chosen disease replaces any earlier one and reruns the search, which keeps the symptom
     * selection.
     */
    public void onEventMainThread(Diseases diseases) {
        diseaseUuid = diseases.uuid;
        selectedBingzhongText.setText(diseases.name);
        requestAesKey();
    }

    /**
     * Builds and shows the VIP pay dialog from the price list, then requests the discount count
     * with error tips off. The cast needs the host activity to be a BasePayActivity; any exception
     * while building the dialog is only logged.
     */
    public void onEventMainThread(VipPriceListResponseBean bean) {
        if (bean != null && bean.requestParams.posterClass == ZhkfMainFragment.class && bean.status == 0) {
            if (bean.data == null || bean.data.isEmpty()) {
                return;
            }
            try {
                vipDialog = new VipPayDialog.VipPayDialogBuilder((BasePayActivity) getActivity()).create(bean.data);
                vipDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConfigOption configOption = new ConfigOption();
            configOption.showErrorTip = false;
            VisitApp.getInstance().httpExecutor.executeGetRequest(
                    ApiUrls.ZHEKOU_COUNT_URL,
                    ZhekouCountResponseBean.class, this, configOption);
        }
    }

    /**
     * Passes the count to the dialog only when it is positive and a dialog has been created.
     */
    public void onEventMainThread(ZhekouCountResponseBean bean) {
        if (bean != null && bean.requestParams.posterClass == ZhkfMainFragment.class && bean.status == 0) {
            if (bean.data == null) return;
            int couponCount = bean.data.coupouscount;
            if (couponCount <= 0) return;
            if (vipDialog != null) {
                vipDialog.setCouponCount(couponCount);
            }
        }
    }

    /**
     * A chosen coupon is bound to the open pay dialog, if one exists.
     */
    public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean bean) {
        if (vipDialog != null) {
            vipDialog.bindCoupon(bean);
        }
    }

    /**
     * After a successful payment, the pay dialog is closed if it is still showing.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }
}
