/*
 * Shows a detail screen for one result, built from the fzuuid, title and summary extras. The
 * fzuuid is posted in an encrypted request. The raw JSON reply is parsed as a list of name/content
 * models. When that list is non-empty, the passed-in summary is put in front under the fixed label
 * "症状", and one inflated row per entry replaces whatever the container held before.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.requestbean.ZhkfResultDetailRequestBean;
import com.lannevo.zyzk.model.ZhkfResultDetailModel;

import common.http.api.config.ApiUrls;

import java.util.LinkedList;

public class ZhkfResultDetailActivity extends BaseEncryptActivity<String> {

    private String fzUuid;
    private String title;
    private String summary;
    private LinearLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extra keys must match the ones put into the Intent by whatever starts this screen;
        // a missing key yields null.
        fzUuid = getIntent().getStringExtra("fzuuid");

        title = getIntent().getStringExtra("title");
        summary = getIntent().getStringExtra("summary");

        setContentView(R.layout.layout_zhkd_result_detail, title);

        containerLayout  =(LinearLayout) findViewById(R.id.ll_container);

        fetchAesKey();
    }

    /**
     * Wraps fzUuid in a request bean and hands it to postEncrypted. The reply reaches onRawResult
     * as an unparsed JSON string, because String.class is passed as the result type.
     */
    private void fetchAesKey(){
        ZhkfResultDetailRequestBean bean = new ZhkfResultDetailRequestBean();
        bean.fzuuid = fzUuid;
        postEncrypted(ApiUrls.ZHKF_RESULT_DETAIL_URL, bean, new ResultCallback<String>() {
            @Override
            public void onRawResult(String json) {
                super.onRawResult(json);

                Gson serializer = new Gson();
                // The TypeToken keeps the generic element type through erasure. LinkedList is
                // requested so addFirst is available below. A null or empty result leaves the
                // container as it was.
                LinkedList<ZhkfResultDetailModel> models = serializer.fromJson(json, new TypeToken<LinkedList<ZhkfResultDetailModel>>(){}.getType());
                if (models != null && !models.isEmpty()){

                    // the summary passed in is shown as the first entry
                    ZhkfResultDetailModel model = new ZhkfResultDetailModel();
                    model.name = "症状";
                    model.content = summary;

                    models.addFirst(model);

                    // Clearing first means a repeated reply replaces the rows instead of appending
                    // a second copy.
                    containerLayout.removeAllViews();
                    for (ZhkfResultDetailModel resultDetailModel : models){
                        LayoutInflater inflater = LayoutInflater.from(ZhkfResultDetailActivity.this);
                        // Inflating with a null parent drops the item root's own layout params, so
                        // addView gives it the container's defaults.
                        View view = inflater.inflate(R.layout.item_zhkf_result_detail, null);

                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        TextView tvSummary = (TextView) view.findViewById(R.id.tv_summary);

                        tvTitle.setText(resultDetailModel.name);
                        tvSummary.setText(resultDetailModel.content);

                        containerLayout.addView(view);
                    }
                }
            }
        },String.class,true);
    }
}
