/*
 * Shows one medicine's details, loaded by its muuid, and lets a logged-in user add or remove it as
 * a favorite. onCreate binds the views, wires the "more" button to ZhongyaoDetailMoreActivity and
 * the top-bar button to a favorite-status GET, then calls loadDetail. Three onEventMainThread
 * overloads, chosen by reply type, handle the replies. One fills the detail views, one opens a
 * one-item dialog to toggle the favorite, and one confirms an add or cancel with a toast and a
 * ShoucangRefreshEvent. medName is set only when the detail reply carries a name, and it is passed
 * on as the title of the "more" screen.
 */
package com.lannevo.zyzk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.requestbean.ShoucangChangeRequestBean;
import com.lannevo.zyzk.http.responsebean.ShoucangStatusResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhongyaoDetailResponseBean;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.ShoucangSubmitModel;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.ListAlertDialog;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZhongyaoDetailActivity extends BaseActivity {
    private TextView nameView, descView, propertiesView, tcdesView;

    TextView sdpyView;

    private String muuid;

    private LabelsView effectLabels, attendLabels;

    private TextView moreButton;

    /**
     * This stays null until a detail reply with a non-empty mname arrives. Tapping "more" before
     * then passes null, and the "more" screen falls back to its default title.
     */
    private String medName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhongyao_detail, "明细");

        muuid = getIntent().getStringExtra("muuid");

        nameView = (TextView) findViewById(R.id.tv_0);
        sdpyView = (TextView) findViewById(R.id.tv_1);
        descView = (TextView) findViewById(R.id.tv_2);
        propertiesView = (TextView) findViewById(R.id.tv_3);
        tcdesView = (TextView) findViewById(R.id.tv_4);

        effectLabels = (LabelsView) findViewById(R.id.label_gx);
        attendLabels = (LabelsView) findViewById(R.id.label_zz);

        moreButton = (TextView) findViewById(R.id.tv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ZhongyaoDetailActivity.this, ZhongyaoDetailMoreActivity.class);
                i.putExtra("muuid", muuid);
                i.putExtra("name", medName);
                startActivity(i);
            }
        });

        searchBt.setBackgroundResource(R.drawable.icon_more);
        searchBt.setVisibility(View.VISIBLE);
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Without a current user the button opens the login screen and returns without
                // asking for the favorite status.
                if(VisitApp.currentUser == null){
                    Intent i = new Intent(ZhongyaoDetailActivity.this, LoginActivity.class);
                    startActivity(i);
                    return;
                }

                // The reply is handled by onEventMainThread(ShoucangStatusResponseBean), which
                // builds the toggle dialog.
                mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_STATUS_URL + "?ruuid=" + muuid, ShoucangStatusResponseBean.class, ZhongyaoDetailActivity.this, null);
            }
        });

        loadDetail();
    }

    /**
     * bean is final so the dialog listener can read bean.data later, when the user picks the item,
     * to choose the endpoint.
     */
    public void onEventMainThread(final ShoucangStatusResponseBean bean){
        if(bean != null && bean.requestParams.posterClass == ZhongyaoDetailActivity.class){
            if(bean.status != 0){
                return;
            }

            String[] methods = new String[1];
            // A data value of 0 gives the add label here and SHOUCANG_ADD_URL below. Any other
            // value gives the cancel label and SHOUCANG_CANCEL_URL, so label and endpoint always
            // agree.
            methods[0] = bean.data == 0 ? "收藏" : "取消收藏";

            try {
                ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
                builder.setItems(methods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog holds a single item, so its index is 0.
                        if (which == 0) {
                            ShoucangSubmitModel shoucang = new ShoucangSubmitModel();
                            shoucang.rtype = "MED";
                            shoucang.ruuid = muuid;
                            // The favorite is sent as Gson JSON, then Base64-encoded into the
                            // detail field. The DEFAULT flag wraps lines and ends the output with
                            // a newline.
                            String base64 = Base64.encodeToString(new Gson().toJson(shoucang).getBytes(), Base64.DEFAULT);
                            ShoucangChangeRequestBean shoucangChangeRequestBean = new ShoucangChangeRequestBean();
                            shoucangChangeRequestBean.detail = base64;
                            String url = null;
                            if(bean.data == 0){
                                url = ApiUrls.SHOUCANG_ADD_URL;
                            }else{
                                url = ApiUrls.SHOUCANG_CANCEL_URL;
                            }

                            // Both endpoints reply with NewBaseResponseBean.
                            // onEventMainThread(NewBaseResponseBean) tells them apart by the
                            // request URL.
                            mHttpExecutor.executePostRequest(url, shoucangChangeRequestBean, NewBaseResponseBean.class, ZhongyaoDetailActivity.this, null);
                            dialog.dismiss();
                        }
                    }
                });
                builder.setTitle("选择操作");
                builder.create().show();
            } catch (Exception e) {
            }
        }
    }

    private void loadDetail() {
        mHttpExecutor.executeGetRequest(ApiUrls.ZHONGYAO_DETAIL_URL + "?muuid=" + muuid, ZhongyaoDetailResponseBean.class, this, null);
    }

    public void onEventMainThread(ZhongyaoDetailResponseBean bean) {
        if (bean != null) {
            if (bean.requestParams.posterClass == ZhongyaoDetailActivity.class) {
                if (bean.status != 0) {
                    return;
                }

                if(bean.data == null){
                    return;
                }

                // A browse-history entry with the current time is written only when a name came
                // back. The same branch sets medName.
                if(!TextUtils.isEmpty(bean.data.mname)){
                    nameView.setText(medName = bean.data.mname);

                    BrowseCache model = new BrowseCache();
                    model.name = medName;
                    model.time = System.currentTimeMillis();
                    model.uuid = muuid;
                    model.type = 4;

                    DataCacheManager.getInstance(getApplicationContext()).insert(model, BrowseCache.class, false);
                }

                if(!TextUtils.isEmpty(bean.data.sdpy)){
                    sdpyView.setText("[" + bean.data.sdpy + "]");
                }

                if(!TextUtils.isEmpty(bean.data.desc)){
                    descView.setText(bean.data.desc);
                }

                if(!TextUtils.isEmpty(bean.data.tcdes)){
                    tcdesView.setText(bean.data.tcdes);
                }


                // The nature, taste and vis texts are each built by joining item names with "、",
                // dropping the trailing separator and adding a one-character prefix. For example,
                // names A and B give "A、B、", then "A、B", then "性A、B". A null or empty list leaves
                // the part as "".
                String nature = "";

                if(bean.data.nature != null && !bean.data.nature.isEmpty()){
                    StringBuilder builder = new StringBuilder();
                    for(ZhongyaoDetailResponseBean.Item item : bean.data.nature){
                        builder.append(item.name + "、");
                    }

                    // The list is non-empty here, so at least one separator exists to remove.
                    builder.deleteCharAt(builder.length() - 1);
                    nature = "性" + builder.toString();
                }

                String taste = "";

                if(bean.data.taste != null && !bean.data.taste.isEmpty()){
                    StringBuilder builder = new StringBuilder();
                    for(ZhongyaoDetailResponseBean.Item item : bean.data.taste){
                        builder.append(item.name + "、");
                    }

                    builder.deleteCharAt(builder.length() - 1);
                    taste = "味" + builder.toString();
                }

                String vis = "";

                if(bean.data.vis != null && !bean.data.vis.isEmpty()){
                    StringBuilder builder = new StringBuilder();
                    for(ZhongyaoDetailResponseBean.Item item : bean.data.vis){
                        builder.append(item.name + "、");
                    }

                    builder.deleteCharAt(builder.length() - 1);
                    vis = "归" + builder.toString();
                }


                // Empty parts still get their separating spaces, so with only taste present the
                // text is " 味X ".
                propertiesView.setText(nature + " " + taste + " "  + vis );

                // Labels are only set for a non-empty list; otherwise the LabelsView keeps
                // whatever it already showed.
                if(bean.data.effect != null && !bean.data.effect.isEmpty()){
                    List<String> effects = new ArrayList<String>();

                    for(ZhongyaoDetailResponseBean.Item item : bean.data.effect){
                        effects.add(item.name);
                    }

                    effectLabels.setContent(effects);
                }


                if(bean.data.attend != null && !bean.data.attend.isEmpty()){

                    List<String> attends = new ArrayList<String>();

                    for(ZhongyaoDetailResponseBean.Item item : bean.data.attend){
                        attends.add(item.name);
                    }

                    attendLabels.setContent(attends);;
                }
            }
        }
    }

    /**
     * Add and cancel replies share this type, so the request URL decides the toast. A reply from
     * any other URL posted by this class passes the checks and does nothing.
     */
    public void onEventMainThread(NewBaseResponseBean bean){
        if(bean != null){
            if(bean.requestParams.posterClass == ZhongyaoDetailActivity.class){
                if(bean.status != 0){
                    return;
                }

                if(bean.requestParams.url.equals(ApiUrls.SHOUCANG_ADD_URL)){
                    ToastUtils.showToast(getApplicationContext(), "已收藏");
                    // The refresh event goes out only after the server reports success (status 0),
                    // so any other subscribers react to a confirmed change.
                    EventBus.getDefault().post(new ShoucangRefreshEvent());
                }

                if(bean.requestParams.url.equals(ApiUrls.SHOUCANG_CANCEL_URL)){
                    ToastUtils.showToast(getApplicationContext(), "已取消收藏");
                    EventBus.getDefault().post(new ShoucangRefreshEvent());
                }
            }
        }
    }
}
