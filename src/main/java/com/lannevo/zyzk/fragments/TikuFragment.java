/*
 * Drives the question-bank home tab. It requests the selected exam kind, the global question total
 * and the user's free-question quota over HTTP, and updates its text views when the matching
 * replies arrive on the main thread through EventBus. Every reply handler ignores beans whose
 * posterClass is not this fragment. The selected kind in kindModel is state that every entry
 * button reads: for a logged-in user it is filled from the local cache at creation, then replaced
 * and re-cached whenever the kind request succeeds. Entry buttons lead to login, to VIP purchase
 * or to a feature screen, depending on login state, the VIP flag and the quota in freeCount.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ChangeBaseInfoEvent;
import com.lannevo.zyzk.http.requestbean.TikuKindSaveRequestBean;
import com.lannevo.zyzk.http.responsebean.KaoshiKindSelectResponseBean;
import com.lannevo.zyzk.http.responsebean.TikuFreeCountResponseBean;
import com.lannevo.zyzk.http.responsebean.TikuKindNewListSubResponseBean;
import com.lannevo.zyzk.http.responsebean.TikuSubListResponseBean;
import com.lannevo.zyzk.http.responsebean.TikuTotalCountResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhentiKemuResponseBean;
import com.lannevo.zyzk.model.KaoshiKindSelectModel;
import com.lannevo.zyzk.ui.ChapterSelectActivity;
import com.lannevo.zyzk.ui.CuotiKindSelectActivity;
import com.lannevo.zyzk.ui.HistoryKindSelectActivity;
import com.lannevo.zyzk.ui.KemuSelectActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MrylChapterSelectActivity;
import com.lannevo.zyzk.ui.NewTikuKindSelectActivity;
import com.lannevo.zyzk.ui.QzmkListSelectActivity;
import com.lannevo.zyzk.ui.ShoucangKemuSelectActivity;
import com.lannevo.zyzk.ui.SjztSelectActivity;
import com.lannevo.zyzk.ui.TikuSubSelectActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.PrefsManager;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;

/**
 * The fragment stays registered with EventBus from onCreate until onDestroy, and each
 * onEventMainThread overload is picked by the type of the posted object.
 */
@SuppressLint("CutPasteId")
public class TikuFragment extends BaseFragment {

    private TextView subText;//专业
    private TextView subChangeView;// 更改专业
    private TextView kaoshiText;//考试种类
    private TextView kaoshiChangeView;//  更改考试种类
    private TextView totalText;//题库总量
    /**
     * Holds the HTML sentence with the global total read from preferences, with the number shown
     * in a highlight color.
     */
    private TextView totalAllText;
    private TextView freeText;// 可免费使用的数量

    private TextView titleName;//标题名称

    /**
     * The selected exam kind, null until it comes from the cache or the server. Most entries pass
     * its kuuid, sname or fstuuid as extras, and an empty fstuuid counts as no selection.
     */
    private KaoshiKindSelectModel kindModel;
    /**
     * Latest free-quota data, null until the first successful free-count reply. While it is null,
     * non-VIP users are sent to the VIP screen from gated entries.
     */
    private TikuFreeCountResponseBean.TikuFreeCountInternalResponseBean freeCount;


    // 获取免费题目数量
    private void loadFreeCount() {

            // Without a kind there is no kuuid for the query, so nothing is sent; onResume can
            // call this before any kind is known.
            if (kindModel == null) {
                return;
            }
            ConfigOption configOption = new ConfigOption();
            // The error tip is turned off for this background request because it runs on every
            // resume and after every kind reload.
            configOption.showErrorTip = false;
            // The reply reaches onEventMainThread(TikuFreeCountResponseBean); passing this
            // fragment as the poster is what lets that handler accept it.
            VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.TIKU_FREE_COUNT
                    + "?kuuid=" + kindModel.kuuid, TikuFreeCountResponseBean.class, TikuFragment.this, configOption);

    }

    /**
     * 加载考试种类
     */
    private void loadKaoshiKind() {
        // Uses default options, so unlike the two count requests an error tip may show. It is
        // called at creation, on pull-to-refresh, after login and after a successful kind save.
        ConfigOption configOption = new ConfigOption();
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.KAOSHI_KIND_SELECT, KaoshiKindSelectResponseBean.class, this, configOption);
    }

    /**
     * Requests the past-exam subject for the current kind. The ZhentiKemuResponseBean handler then
     * opens the chapter screen or shows a toast.
     */
    private void loadZhentiKemu(){
        if (kindModel == null) {
            return;
        }
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ZHENTI_KEMU_URL
                + "?kuuid=" + kindModel.kuuid, ZhentiKemuResponseBean.class, TikuFragment.this, null);
    }

    private void updateTotalText() {
        // Reads the cached global total, so it shows the last stored value until a
        // TIKU_TOTAL_COUNT reply stores a newer one and calls this again.
        int total = PrefsManager.getInstance(getActivity()).getTikuTotalCount();
        totalAllText.setText(Html.fromHtml("截止目前为止题库共有<font color='#bd503b'>" + total + "</font>题，全网最全！"));
        // For a logged-in user totalText shows the selected kind's own quscount, so the global
        // total replaces it only when nobody is logged in.
        if (VisitApp.currentUser == null) {
            totalText.setText("共" + total + "道");
        }
    }

    private void openKindSelect() {
        Intent intent = new Intent(getActivity(), NewTikuKindSelectActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up views, and registration comes
        // before the requests so that their replies are received.
        inflateContentView(R.layout.layout_tiku_main);
        EventBus.getDefault().register(this);
        initViews();
        loadKaoshiKind();

        ConfigOption configOption = new ConfigOption();
        configOption.showErrorTip = false;
        // The global total request has no parameters, so unlike the kind-based requests it can go
        // out before any kind is known.
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.TIKU_TOTAL_COUNT, TikuTotalCountResponseBean.class, this, configOption);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(TikuFreeCountResponseBean responseBean) {
        // A reply is used only if it belongs to this fragment's request, has status 0 and carries
        // data.
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != TikuFragment.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data == null) {
            return;
        }
        UserInfo userInfo = VisitApp.currentUser;
        // VIP users see an unlimited label. Others see the two counts, for example aquscount 3 and
        // fquscount 10 gives "3/10道".
        if(userInfo != null && userInfo.isIsvip()){
            freeText.setText("答题数量无限制");
        }else {
            freeText.setText(responseBean.data.aquscount + "/" + responseBean.data.fquscount + "道");
        }

        // Stored even for VIP users, but only non-VIP checks compare its two counts.
        freeCount = responseBean.data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requested on each resume; the request is skipped while kindModel is null.
        loadFreeCount();
    }

    /**
     * Has a side effect: with no kind or an empty fstuuid it opens the kind selection screen
     * before returning false, so callers only need to return.
     */
    private boolean hasKindSelected() {
        if (kindModel == null || TextUtils.isEmpty(kindModel.fstuuid)) {
            openKindSelect();
            return false;
        }
        return true;
    }

    /**
     * Gate for the subject screen. Logged out goes to LoginActivity, and a VIP user passes
     * straight through. A non-VIP user passes only while aquscount < fquscount: 9 of 10 passes,
     * but 10 of 10 or a null freeCount shows the VIP toast and opens VipCenterActivity.
     */
    private void openKemuSelect() {
        if (!hasKindSelected()) {
            return;
        }
        if (VisitApp.currentUser != null) {
            if(VisitApp.currentUser.isIsvip()){
                Intent intent = new Intent();
                intent.setClass(getActivity(), KemuSelectActivity.class);
                intent.putExtra("kuuid", kindModel.kuuid);
                intent.putExtra("kname", kindModel.sname);
                startActivity(intent);
            }else{
                if(freeCount != null && freeCount.aquscount < freeCount.fquscount){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), KemuSelectActivity.class);
                    intent.putExtra("kuuid", kindModel.kuuid);
                    intent.putExtra("kname", kindModel.sname);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(getActivity().getApplicationContext(), "请充值VIP");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VipCenterActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Same gate as openKemuSelect, but passing it only sends the subject request. The chapter
     * screen opens later from the ZhentiKemuResponseBean handler.
     */
    private void openZhentiSelect(){
        if (!hasKindSelected()) {
            return;
        }

        if (VisitApp.currentUser != null) {
            if(VisitApp.currentUser.isIsvip()){
                loadZhentiKemu();
            }else{
                if(freeCount != null && freeCount.aquscount < freeCount.fquscount){
                    loadZhentiKemu();
                }else{
                    ToastUtils.showToast(getActivity().getApplicationContext(), "请充值VIP");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VipCenterActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Must run after inflateContentView. It binds the views, fills them from preferences and the
     * kind cache, and wires every entry click.
     */
    private void initViews() {
        totalAllText = (TextView) findViewInContent(R.id.tv_tiku_total_all);
        totalText = (TextView) findViewInContent(R.id.tv_tiku_total);
        freeText = (TextView) findViewInContent(R.id.tv_tiku_free);
        // Runs as soon as both total views exist, so the cached kind below can still overwrite
        // totalText for a logged-in user.
        updateTotalText();
        subText = (TextView) findViewInContent(R.id.tv_tiku_sub);
        subChangeView = (TextView) findViewInContent(R.id.tv_tiku_sub_change);
        subChangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changing the sub-type needs a chosen kind, because its fstuuid is passed to
                // TikuSubSelectActivity.
                if (!hasKindSelected()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TikuSubSelectActivity.class);
                intent.putExtra("fstuuid", kindModel.fstuuid);
                startActivity(intent);
            }
        });

        kaoshiText = (TextView) findViewInContent(R.id.tv_tiku_kaoshi);
        kaoshiChangeView = (TextView) findViewInContent(R.id.tv_tiku_kaoshi_change);
        kaoshiChangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changing the kind is not gated, so it works with nothing selected and while
                // logged out.
                Intent intent = new Intent(getActivity(),NewTikuKindSelectActivity.class);
                startActivity(intent);
            }
        });
        titleName = (TextView) findViewInContent(R.id.title_name);
        titleName.setText(getString(R.string.tab_tiku));

        // 如果已登录需要从本地缓存更新数据
        if (VisitApp.currentUser != null) {
            // Looked up by the user's uuid, the same value the kind handler writes into
            // kindModel.uid before saving.
            kindModel = DataCacheManager.getInstance(getActivity().getApplicationContext()).selectByID(
                    KaoshiKindSelectModel.class, VisitApp.currentUser.getUuid(), String.class);

            // If nothing is cached, the layout's default texts stay in place.
            if (kindModel != null) {
                kaoshiText.setText(kindModel.tname);
                totalText.setText("共" + kindModel.quscount + "道"); // 题库数量
                subText.setText(kindModel.sname);
            }

        }

        // Fills the inherited refreshLayout field. A pull only reloads the exam kind, and that
        // handler then reloads the free count.
        refreshLayout = (RefreshLayout) findViewInContent(R.id.rfl);
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadKaoshiKind();
            }

        });

        // This view and the next one open the same subject entry.
        findViewInContent(R.id.ll_kdlx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openKemuSelect();
            }
        });
        findViewInContent(R.id.iv_kaodian).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openKemuSelect();
            }
        });
        // Same login, VIP and quota gate as openKemuSelect, written inline, leading to
        // MrylChapterSelectActivity with only kuuid as an extra.
        findViewInContent(R.id.ll_mryl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }

                if (VisitApp.currentUser != null) {
                    if(VisitApp.currentUser.isIsvip()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MrylChapterSelectActivity.class);
                        intent.putExtra("kuuid", kindModel.kuuid);
                        startActivity(intent);
                    }else{
                        if(freeCount != null && freeCount.aquscount < freeCount.fquscount){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MrylChapterSelectActivity.class);
                            intent.putExtra("kuuid", kindModel.kuuid);
                            startActivity(intent);
                        }else{
                            ToastUtils.showToast(getActivity().getApplicationContext(), "请充值VIP");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), VipCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The wrong-answer entry needs login only, with no VIP or quota check.
        findViewInContent(R.id.ll_ctzx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }
                if (VisitApp.currentUser != null) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CuotiKindSelectActivity.class);
                    intent.putExtra("kuuid", kindModel.kuuid);
                    intent.putExtra("kname", kindModel.sname);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The favorites entry also needs login only, and passes kuuid and sname like the
        // wrong-answer entry.
        findViewInContent(R.id.ll_scjl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }
                if (VisitApp.currentUser != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShoucangKemuSelectActivity.class);
                    intent.putExtra("kuuid", kindModel.kuuid);
                    intent.putExtra("kname", kindModel.sname);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The mock-exam entry needs login only and passes fstuuid instead of kuuid.
        findViewInContent(R.id.ll_mnks).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }
                if (VisitApp.currentUser != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),QzmkListSelectActivity.class);
                    intent.putExtra("fstuuid", kindModel.fstuuid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // This view and the next one both go through openZhentiSelect, so the screen opens only
        // after the subject reply arrives.
        findViewInContent(R.id.ll_lnzt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openZhentiSelect();
            }
        });
        findViewInContent(R.id.iv_zhenti).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openZhentiSelect();
            }
        });
        // The answer-history entry needs login only.
        findViewInContent(R.id.ll_dtls).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }
                if (VisitApp.currentUser != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HistoryKindSelectActivity.class);
                    intent.putExtra("kuuid", kindModel.kuuid);
                    intent.putExtra("kname", kindModel.sname);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // For a logged-in user this only shows a fixed message; no screen opens.
        findViewInContent(R.id.ll_sjfx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }
                if (VisitApp.currentUser != null) {
                    ToastUtils.showToast(TikuFragment.this.getActivity(), "答题量太少，系统暂时无法出具数据报告。");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same gate as openKemuSelect, leading to SjztSelectActivity with kuuid and sname.
        findViewInContent(R.id.ll_sjzt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasKindSelected()) {
                    return;
                }

                if (VisitApp.currentUser != null) {
                    if(VisitApp.currentUser.isIsvip()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SjztSelectActivity.class);
                        intent.putExtra("kuuid", kindModel.kuuid);
                        intent.putExtra("kname", kindModel.sname);
                        startActivity(intent);
                    }else{
                        if(freeCount != null && freeCount.aquscount < freeCount.fquscount){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SjztSelectActivity.class);
                            intent.putExtra("kuuid", kindModel.kuuid);
                            intent.putExtra("kname", kindModel.sname);
                            startActivity(intent);
                        }else{
                            ToastUtils.showToast(getActivity().getApplicationContext(), "请充值VIP");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), VipCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Only a logged-in user's result is adopted and cached. When logged out, kindModel stays as it
     * was, but the free count is still requested.
     */
    public void onEventMainThread(KaoshiKindSelectResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != TikuFragment.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        KaoshiKindSelectModel model = responseBean.data;
        if (model == null) {
            return;
        }
        UserInfo userInfo = VisitApp.currentUser;
        if (userInfo != null) {
            kindModel = model;
            // uid is set before saving so that the cached entry matches the uuid lookup in
            // initViews.
            kindModel.uid = userInfo.getUuid();
            DataCacheManager.getInstance(getActivity().getApplicationContext()).save(KaoshiKindSelectModel.class,
                    kindModel, String.class);
            kaoshiText.setText(kindModel.tname);
            subText.setText(kindModel.sname);
            totalText.setText("共" + kindModel.quscount + "道");
        }
        // Runs after kindModel is replaced, so the query uses the new kuuid.
        loadFreeCount();

    }

    /**
     * Saves the global total to preferences, so later launches show it before the server answers.
     */
    public void onEventMainThread(TikuTotalCountResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != TikuFragment.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data == null) {
            return;
        }
        PrefsManager.getInstance(getActivity()).setTikuTotalCount(responseBean.data.tquscount);
        updateTotalText();
    }

    public void onEventMainThread(ZhentiKemuResponseBean responseBean){
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != TikuFragment.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data == null) {
            // Status 0 with no data means the kind has no past-exam subject, so a toast is shown
            // instead of opening a screen.
            ToastUtils.showToast(getActivity(),"当前考试种类下暂无真题");
            return;
        }
        Intent intent = new Intent(getActivity(),ChapterSelectActivity.class);
        // Uses whatever kindModel is current when the reply arrives.
        intent.putExtra("kuuid",kindModel.kuuid);
        intent.putExtra("kmuuid",responseBean.data.kmuuid);
        intent.putExtra("kmname",responseBean.data.kmname);
        startActivity(intent);
    }

    /**
     * A generic reply type shared by many requests. Only a successful TIKU_KIND_SAVE from this
     * fragment matters here, told apart by the request url.
     */
    public void onEventMainThread(NewBaseResponseBean responseBean){
        RequestParams params = responseBean.requestParams;
        if(params.posterClass != TikuFragment.class){
            return;
        }
        if(responseBean.status != 0){
            return;
        }

        if(ApiUrls.TIKU_KIND_SAVE.equals(params.url)){
            // Reloading fetches the newly saved kind, which re-caches it and refreshes the quota.
            loadKaoshiKind();
        }
    }

    /**
     * A new login may have a different cached kind, so the kind is fetched again.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        loadKaoshiKind();
    }
    /**
     * Acts only when logged out: it clears the selection and labels, and updateTotalText puts the
     * global total back into totalText because currentUser is null.
     */
    public void onEventMainThread(ChangeBaseInfoEvent event) {
        if (VisitApp.currentUser == null) {
            kindModel = null;
            kaoshiText.setText("暂未选择考试种类");
            subText.setText("暂未选择题库种类");
            updateTotalText();
        }
    }
    /**
     * A chosen sub-type arrives as this bean. Logged out goes to login; otherwise its kuuid and
     * fstuuid are posted to TIKU_KIND_SAVE, and the NewBaseResponseBean handler receives the
     * reply.
     */
    public void onEventMainThread(TikuSubListResponseBean.TikuSubListInternalResponseBean model){
        if(VisitApp.currentUser == null){
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else{
            TikuKindSaveRequestBean bean = new TikuKindSaveRequestBean();
            bean.kuuid = model.kuuid;
            bean.fstuuid = model.fstuuid;
            VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.TIKU_KIND_SAVE,bean,NewBaseResponseBean.class,this,null);
        }
    }

    /**
     * Same save path for Fenleits items, but the fields map differently: fkuuid becomes kuuid and
     * uuid becomes fstuuid.
     */
    public void onEventMainThread(TikuKindNewListSubResponseBean.Fenleits model){
        if(VisitApp.currentUser == null){
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else{
            TikuKindSaveRequestBean bean = new TikuKindSaveRequestBean();
            bean.kuuid = model.fkuuid;
            bean.fstuuid = model.uuid;
            VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.TIKU_KIND_SAVE,bean,NewBaseResponseBean.class,this,null);
        }
    }


}
