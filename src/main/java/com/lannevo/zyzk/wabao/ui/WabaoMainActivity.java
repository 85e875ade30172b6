/*
 * Treasure screen: on creation it fires three GET requests, and each response updates the UI
 * through a matching onEventMainThread handler filtered by posterClass. The allocation list fills
 * a FloatView of collectable items. Tapping an item posts a collect request, adds its score
 * locally to the diamond counter in the title bar, and plays a sound. The recommendation list
 * builds horizontal cards that route to web pages or other screens. Cash-out refresh events
 * re-fetch the totals, and onDestroy posts a refresh event and frees the media player.
 */
package com.lannevo.zyzk.wabao.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.WabaoRefreshEvent;
import com.lannevo.zyzk.eventbus.ZizuanCashOutRefreshEvent;
import com.lannevo.zyzk.ui.BodanMainActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.ui.ZizuanCashOutActivity;
import com.lannevo.zyzk.wabao.http.request.ShouquRequestBean;
import com.lannevo.zyzk.wabao.http.response.WabaoRecommendListResponse;
import com.lannevo.zyzk.wabao.http.response.WabaoTotalScoreResponse;
import com.lannevo.zyzk.wabao.http.response.YuanbaoFenpeiListResponse;
import com.smoke.zhangchen.floatviewlib.FloatView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import common.http.api.config.ApiUrls;

public class WabaoMainActivity extends BaseActivity {
    FloatView floatView;
    LinearLayout container;
    /**
     * Created in onCreate and released in onDestroy; it is reused for each collect click.
     */
    private MediaPlayer mediaPlayer;

    private void playSound() {
        try {
            // MediaPlayer.create returns null on failure, and any exception from start (including
            // that null) is only logged, so a collect click never crashes on sound.
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wabao_main);
        // The inherited mContext is set here because the card builder uses it for dp-to-pixel
        // conversion.
        mContext = this;
        mediaPlayer = MediaPlayer.create(this, R.raw.sound);
        initViews();
        ConfigOption configOption = new ConfigOption();
        // Suppresses the error tip for all three background loads on this screen.
        configOption.showErrorTip = false;
        //元宝分配列表
        mHttpExecutor.executeGetRequest(ApiUrls.YUANBAO_FENPEI_LIST_URL, YuanbaoFenpeiListResponse.class, this, configOption);
        //紫钻总分
        mHttpExecutor.executeGetRequest(ApiUrls.WABAO_TOTAL_SCORE_URL, WabaoTotalScoreResponse.class, this, configOption);
        //挖宝推荐列表
        mHttpExecutor.executeGetRequest(ApiUrls.WABAO_RECOMMEND_LIST_URL, WabaoRecommendListResponse.class, this, configOption);
    }

    @Override
    protected void onDestroy() {
        // Posted before teardown so that other subscribers can refresh after this screen closes.
        EventBus.getDefault().post(new WabaoRefreshEvent());
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Called whether or not the player was playing; stop runs first only when it is.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Their text always has a 3-character label prefix followed by the number, which the click
     * handlers and the collect handler strip with substring(3).
     */
    TextView zizuanText, yuanqiText;

    public void onEventMainThread(WabaoTotalScoreResponse responseResult) {
        if (responseResult == null || responseResult.requestParams.posterClass != WabaoMainActivity.class) {
            return;
        }

        switch (responseResult.status) {
            case 0:
                // A successful response with no data leaves both counters unchanged.
                if (responseResult.data == null) {
                    return;
                }
                zizuanText.setText("紫钻 " + responseResult.data.showyuanbao);
                yuanqiText.setText("元气 " + responseResult.data.yuanqi);
                break;
            default:
                break;
        }

    }

    private void initViews() {
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        floatView = (FloatView) findViewById(R.id.float_view);
        zizuanText = (TextView) findViewById(R.id.tv_title_zizuan);
        zizuanText.setText("紫钻 0");
        yuanqiText = (TextView) findViewById(R.id.tv_title_yuanqi);
        yuanqiText.setText("元气 0");
        zizuanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WabaoMainActivity.this, ZizuanRecordActivity.class);
                // For example, "紫钻 12.5".substring(3) yields "12.5", which is passed on as the
                // score.
                intent.putExtra("score", zizuanText.getText().toString().substring(3));
                startActivity(intent);
            }
        });
        yuanqiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WabaoMainActivity.this, YuanqiRecordActivity.class);
                intent.putExtra("score", yuanqiText.getText().toString().substring(3));
                startActivity(intent);
            }
        });
        container = (LinearLayout) findViewById(R.id.horizontal_container);
        // Empties any placeholder children before the recommendation cards are added.
        container.removeAllViews();
        TextView renwuTextView = (TextView) findViewById(R.id.tv_renwu);
        SpannableString renwuText = new SpannableString(renwuTextView.getText().toString());
        // The underline spans the whole label.
        renwuText.setSpan(new UnderlineSpan(), 0, renwuTextView.getText().toString().length(), 0);
        renwuTextView.setText(renwuText);
        renwuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WabaoMainActivity.this, WabaoRenwuActivity.class);
                startActivity(intent);
            }
        });
        TextView duihuanTextView = (TextView) findViewById(R.id.tv_duihuan);
        SpannableString duihuanText = new SpannableString(duihuanTextView.getText().toString());
        duihuanText.setSpan(new UnderlineSpan(), 0, duihuanTextView.getText().toString().length(), 0);
        duihuanTextView.setText(duihuanText);
        duihuanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 紫钻兑现
                Intent i = new Intent();
                // With no user the login screen opens; a user with a bound mobile goes to cash
                // out, and otherwise to mobile binding.
                UserInfo user = VisitApp.currentUser;
                if (user == null) {
                    i.setClass(WabaoMainActivity.this, LoginActivity.class);
                } else if (user.isIsbdmobile()) {
                    i.setClass(WabaoMainActivity.this, ZizuanCashOutActivity.class);
                } else {
                    i.setClass(WabaoMainActivity.this, MobileBdActivity.class);
                }
                startActivity(i);
            }
        });
    }

    public void onEventMainThread(ZizuanCashOutRefreshEvent event) {
        ConfigOption configOption = new ConfigOption();
        configOption.showErrorTip = false;
        // Re-fetches only the totals, so the counters reflect the balance after a cash-out.
        mHttpExecutor.executeGetRequest(ApiUrls.WABAO_TOTAL_SCORE_URL, WabaoTotalScoreResponse.class, this, configOption);
    }

    public void onEventMainThread(final YuanbaoFenpeiListResponse responseResult) {
        if (responseResult == null || responseResult.requestParams.posterClass != WabaoMainActivity.class) {
            return;
        }

        switch (responseResult.status) {
            case 0:
                List<YuanbaoFenpeiListResponse.YuanbaoFenpeiListInternalResponse> temp = responseResult.data;
                if (temp != null && !temp.isEmpty()) {
                    List<Number> list = new ArrayList<>();
                    for (YuanbaoFenpeiListResponse.YuanbaoFenpeiListInternalResponse datum : responseResult.data) {
                        // Scores are passed in response order, so a FloatView position matches the
                        // same index in responseResult.data.
                        list.add(datum.ybscore);
                    }
                    floatView.setList(list);
                    floatView.setOnItemClickListener(new FloatView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, Number score) {
                            //收取元宝
                            ShouquRequestBean shouquRequestBean = new ShouquRequestBean();
                            // The final responseResult is captured, so the position picks the item
                            // from the list the floats were built from.
                            shouquRequestBean.ybuuid = responseResult.data.get(position).uuid;
                            ConfigOption configOption = new ConfigOption();
                            configOption.showErrorTip = false;
                            mHttpExecutor.executePostRequest(ApiUrls.YUANBAO_SHOUQU_URL, shouquRequestBean, NewBaseResponseBean.class, WabaoMainActivity.this, configOption);
                            try {
                                // The counter is updated immediately, before the collect request
                                // answers. Example: "紫钻 10.0" plus a score of 2 shows "紫钻 12.0".
                                // If the text does not parse, the exception is logged and the text
                                // stays as it was.
                                float former = Float.parseFloat(zizuanText.getText().toString().substring(3));
                                float now = former + score.floatValue();
                                zizuanText.setText("紫钻 " + now);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            playSound();
                        }
                    });
                } else {
                    // A null or empty list clears the floats.
                    floatView.setList(new ArrayList<Number>());
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(final WabaoRecommendListResponse responseResult) {
        if (responseResult == null || responseResult.requestParams.posterClass != WabaoMainActivity.class) {
            return;
        }

        switch (responseResult.status) {
            case 0:
                List<WabaoRecommendListResponse.WabaoRecommendInternalListResponse> temp = responseResult.data;
                // An empty list keeps the existing cards; control then falls through to default,
                // which does nothing.
                if (temp != null && !temp.isEmpty()) {
                    container.removeAllViews();
                    for (final WabaoRecommendListResponse.WabaoRecommendInternalListResponse recommendItem : responseResult.data) {
                        View itemView = LayoutInflater.from(this).inflate(R.layout.item_renwu, null);
                        // Each card is 150×180 dp with a 10 dp right margin, converted to pixels
                        // for this display.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 150.0F), DensityUtil.dip2px(mContext, 180.0F));
                        lp.rightMargin = DensityUtil.dip2px(mContext, 10.0F);
                        itemView.setLayoutParams(lp);
                        TextView textView1, textView2, textView3;
                        ImageView imageView;
                        textView1 = (TextView) itemView.findViewById(R.id.tv1);
                        textView2 = (TextView) itemView.findViewById(R.id.tv2);
                        textView3 = (TextView) itemView.findViewById(R.id.tv3);
                        imageView = (ImageView) itemView.findViewById(R.id.iv_item);
                        textView1.setText(recommendItem.rname);
                        textView2.setText(recommendItem.rtitle);
                        textView3.setText(recommendItem.summary);
                        String url = ApiUrls.IMAGE_URL;
                        String realPath = recommendItem.realpath;
                        // Requests the image by its realpath id at 100×100.
                        VisitApp.getInstance().getBitmapUtils().display(imageView, url + "?id=" + realPath + "&s=0&w=100&h=100", new BitmapDisplayConfig());
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A non-empty rurl always wins; only without one does openflag 0
                                // show the coming-soon toast, and after that rtype picks the
                                // target screen, with unknown types also showing the toast.
                                if (!TextUtils.isEmpty(recommendItem.rurl)) {
                                    Intent intent = new Intent(WabaoMainActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", recommendItem.rurl);
                                    startActivity(intent);
                                } else if (recommendItem.openflag == 0) {
                                    ToastUtils.showToast(getApplicationContext(), "即将开启，敬请期待");
                                } else if ("YUEDU".equals(recommendItem.rtype)) {
                                    Intent intent = new Intent(WabaoMainActivity.this, GujiMainActivity.class);
                                    startActivity(intent);
                                } else if ("VIPCZ".equals(recommendItem.rtype)) {
                                    Intent intent = new Intent(WabaoMainActivity.this, VipCenterActivity.class);
                                    startActivity(intent);
                                } else if ("CTING".equals(recommendItem.rtype)) {
                                    Intent intent = new Intent(WabaoMainActivity.this, BodanMainActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "即将开启，敬请期待");
                                }
                            }
                        });
                        container.addView(itemView);
                    }
                    break;
                }
            default:
                break;
        }
    }

}
