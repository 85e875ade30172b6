/*
 * Shows extra information for one medicine, grouped into selectable categories. onCreate reads the
 * muuid and name extras, using a default title when the name is empty. initViews sizes the grid
 * and binds pull-down to loadCategories, then the first category load is sent. The category reply
 * rebuilds the grid with one tappable label per category, highlights the first and calls loadItems
 * for it. Tapping a label moves the highlight there and loads that category's items. The item
 * reply replaces the rows in itemContainer with name/content pairs.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZhongyaoDetailMoreCategoryResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhongyaoDetailMoreItemResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;

import java.util.List;

@SuppressLint("CutPasteId")
public class ZhongyaoDetailMoreActivity extends BaseActivity {
    private GridLayout gridLayout;
    private LinearLayout itemContainer;
    private String medUuid;
    private TextView categoryTitle;
    private LinearLayout cardContainer;
    private int itemWidth, verticalMargin, gap;

    private void initViews(){

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;

        itemContainer = (LinearLayout)findViewById(R.id.container);
        cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
        gridLayout = (GridLayout) findViewById(R.id.grid_layout1);

        gap = DensityUtil.dip2px(this, 10.0F);
        verticalMargin = DensityUtil.dip2px(this, 5.0F);

        // Splits the screen width into the grid's columns after gaps on both outer edges and
        // between columns. With a 1080 px screen, a 30 px gap and 3 columns: (1080 - 30 × 4) / 3 =
        // 320.
        itemWidth = (screenWidth - gap * (gridLayout.getColumnCount() + 1))
                / gridLayout.getColumnCount();

        GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
        gridLayoutParams.width = itemWidth;
        gridLayoutParams.height = itemWidth - 2 * verticalMargin;

        gridLayout.removeAllViews();

        cardContainer.setPadding(gap, gap, gap, gap);
        gridLayout.setDefaultGap(gap);

        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
        // Only pull-down does anything: it reloads the categories, whose reply selects the first
        // category again and reloads its items.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadCategories();
            }
        });

        categoryTitle = (TextView) findViewById(R.id.tv_cat_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        medUuid = getIntent().getStringExtra("muuid");

        String name = getIntent().getStringExtra("name");
        if(TextUtils.isEmpty(name)){
            name = "明细";
        }

        setContentView(R.layout.layout_zhongyao_more, name);

        initViews();

        loadCategories();
    }

    public void onEventMainThread(ZhongyaoDetailMoreCategoryResponseBean bean) {
        if (bean != null) {
            if (bean.requestParams.posterClass == ZhongyaoDetailMoreActivity.class) {
                if (bean.status != 0) {
                    return;
                }

                // A failed or empty reply keeps the current grid and items on screen.
                if (bean.data == null || bean.data.isEmpty()) {
                    return;
                }

                gridLayout.removeAllViews();
                for (final ZhongyaoDetailMoreCategoryResponseBean.ZhongyaoDetailMoreCategoryInternalResponseBean category : bean.data) {

                    // Kept final so the click listener can compare this exact view with each grid
                    // child to find the tapped one.
                    final LinearLayout categoryView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_item_layout1, null);
                    TextView label = (TextView) categoryView.findViewById(R.id.child_tv);

                    label.setText(category.oname);

                    categoryView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Each child is restyled: the tapped one gets the orange background
                            // and white text, and every other one is reset to gray, so only one
                            // label looks selected.
                            for (int j = 0; j < gridLayout.getChildCount(); j++) {
                                LinearLayout childAt = (LinearLayout) gridLayout.getChildAt(j);

                                TextView txt = (TextView) childAt.findViewById(R.id.child_tv);

                                if (categoryView.equals(childAt)) {

                                    categoryTitle.setText(category.oname);

                                    childAt.setBackgroundResource(R.drawable.orange_label_bg);
                                    txt.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    childAt.setBackgroundResource(R.drawable.gray_label_bg);
                                    txt.setTextColor(getResources().getColor(R.color.text_title_sub));
                                }
                            }


                            // Items load after the highlight update; their reply replaces the rows
                            // in itemContainer.
                            loadItems(category.otype);
                        }
                    });

                    gridLayout.addView(categoryView);
                }


                // the first category starts out selected
                LinearLayout categoryView = (LinearLayout) gridLayout.getChildAt(0);

                TextView label = (TextView) categoryView.findViewById(R.id.child_tv);

                categoryView.setBackgroundResource(R.drawable.orange_label_bg);

                label.setTextColor(getResources().getColor(R.color.white));

                // get(0) is reached only after the empty check above, so the first category
                // exists. The title and item load match the label just highlighted.
                categoryTitle.setText(bean.data.get(0).oname);

                loadItems(bean.data.get(0).otype);
            }
        }
    }

    private void loadCategories() {
        mHttpExecutor.executeGetRequest(ApiUrls.ZHONGYAO_MORE_CATEGORY_URL + "?muuid=" + medUuid, ZhongyaoDetailMoreCategoryResponseBean.class, this, null);
    }

    private void loadItems(String type) {
        mHttpExecutor.executeGetRequest(ApiUrls.ZHONGYAO_MORE_ITEM_URL + "?muuid=" + medUuid + "&otype=" + type, ZhongyaoDetailMoreItemResponseBean.class, this, null);
    }

    public void onEventMainThread(ZhongyaoDetailMoreItemResponseBean bean){
        if(bean != null){
            if(bean.requestParams.posterClass == ZhongyaoDetailMoreActivity.class){
                if(bean.status != 0){
                    return;
                }

                // An empty reply leaves the previous category's rows visible, even though the
                // highlight has already moved.
                if (bean.data == null || bean.data.isEmpty()) {
                    return;
                }

                // The rows are cleared first so switching category replaces them instead of
                // stacking.
                itemContainer.removeAllViews();

                for(ZhongyaoDetailMoreItemResponseBean.ZhongyaoDetailMoreItemInternalResponseBean item : bean.data){

                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_zhongyao_detail_more_item, null);

                    ((TextView) itemView.findViewById(R.id.parent_tv)).setText(item.name);
                    ((TextView) itemView.findViewById(R.id.child_tv)).setText(item.content);

                    itemContainer.addView(itemView);
                }
            }
        }
    }
}
