package com.rennevan.visit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.AboutInfoResponseBean;
import com.rennevan.visit.http.responseBean.UpdateCheckResponseBean;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.ShareUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionNameView;
    private View checkUpdateLayout, introduceLayout, shareLayout, feedBackLayout,
            policyLayout, copyrightLayout, serveProtocolLayout,markLayout;
    private View contactLayout,declareLayout;

    /**
     * Must run after setContentView in onCreate, because these ids live in the inflated content
     * layout.
     */
    private void initViews() {
        TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright);

        shareLayout = findViewById(R.id.layout_share);
        feedBackLayout = findViewById(R.id.layout_feed_back);
        policyLayout = findViewById(R.id.layout_policy);
        copyrightLayout = findViewById(R.id.layout_copyright);
        serveProtocolLayout = findViewById(R.id.layout_serve_protocol);
        introduceLayout = findViewById(R.id.layout_introduce);
        checkUpdateLayout = findViewById(R.id.layout_check_update);
        contactLayout = findViewById(R.id.layout_contact);
        declareLayout = findViewById(R.id.layout_declare);
        markLayout = findViewById(R.id.layout_mark);
        versionNameView = (TextView) findViewById(R.id.tv_versionName);
        // Shows the app name, a space, then ccbVersion.
        versionNameView.setText(getString(R.string.app_name) + " " + VisitApp.getInstance().ccbVersion);
    }

    /**
     * Registers every row on onClick below; the text views need no listener.
     */
    private void addListener() {
        feedBackLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        serveProtocolLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        declareLayout.setOnClickListener(this);
        markLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked row's id; an id with no branch does nothing.
        int id = view.getId();
        if (id == R.id.layout_feed_back) {
            Intent intent = new Intent();
            intent.setClass(mContext, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_declare) {//免责声明
            Intent intent_a = new Intent(this, WebViewActivity.class);
            intent_a.putExtra("url", ApiUrls.DECLARE_PAGE);
            startActivity(intent_a);
        } else if (id == R.id.layout_contact) {//联系我们
            Intent intent_b = new Intent(this, WebViewActivity.class);
            intent_b.putExtra("url", ApiUrls.CONTACT_PAGE);
            startActivity(intent_b);
        } else if (id == R.id.layout_policy) {//隐私政策
            ConfigOption option0 = new ConfigOption();
            option0.id = R.id.layout_policy;
            mHttpExecutor.executeGetRequest(ApiUrls.ABOUT_INFO + "?type=policy", AboutInfoResponseBean.class, this, option0);
        } else if (id == R.id.layout_copyright) {//版权信息
            ConfigOption option1 = new ConfigOption();
            option1.id = R.id.layout_copyright;
            mHttpExecutor.executeGetRequest(ApiUrls.ABOUT_INFO + "?type=copyright", AboutInfoResponseBean.class, this, option1);
        } else if (id == R.id.layout_serve_protocol) {
            Intent intent1 = new Intent(this, WebViewActivity.class);
            intent1.putExtra("url", "http://www.app-site.example/web/pages/statement/privacy/detail.jsp");
            startActivity(intent1);
        } else if (id == R.id.layout_introduce) {//功能介绍
            // Sends a null option, so the executor's default request config applies; the version
            // here comes from AppConfigUtil, not ccbVersion.
            mHttpExecutor.executeGetRequest(ApiUrls.FUNCTION_INTRODUCE + "?version=" + AppConfigUtil.getVersionName(this), AboutInfoResponseBean.class, this, null);
        } else if (id == R.id.layout_check_update) {
            ConfigOption option = new ConfigOption();
            option.showErrorTip = false;//异常请求时不显示错误信息
            // With ccbVersion "2.1" the query reads "?mtp=1&version=2.1&apptype=ZYCCB"; the answer
            // reaches the UpdateCheckResponseBean handler.
            mHttpExecutor.executeGetRequest(ApiUrls.UPDATE_CHECK_URL + "?mtp=1&version=" + VisitApp.ccbVersion + "&apptype=ZYCCB", UpdateCheckResponseBean.class, this, option);
        } else if (id == R.id.layout_share) {
            ShareUtils.shareContent(this, getString(R.string.app_name), ApiUrls.SHARE_URL);
        } else if (id == R.id.layout_mark) {//去应用市场
            try {
                // When no app handles the market: URI, startActivity throws and the catch shows a
                // toast instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent inten_Mark = new Intent(new Intent(Intent.ACTION_VIEW, uri));
                // NEW_TASK opens the store in its own task rather than on top of this screen.
                inten_Mark.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inten_Mark);
            } catch (Exception e){
                ToastUtils.showToast(getApplicationContext(), "未找到应用商店");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title comes from the about_us string; mContext is set again after the base class has set
        // it.
        setContentView(R.layout.layout_about_us, getString(R.string.about_us));
        mContext = this;
        initViews();
        addListener();
    }

    /**
     * 版本检查接口返回数据
     */
    public void onEventMainThread(final UpdateCheckResponseBean responseBean) {
        // Nothing happens for a null bean, a bean posted for another activity, a non-zero status
        // or missing data.
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != AboutUsActivity.class) return;
        if (responseBean.status != 0) return;
        if (responseBean.data == null) return;
        // utype 0 shows an up-to-date toast, 1 offers an optional upgrade, and 2 forces one; any
        // other value is ignored.
        switch (responseBean.data.utype) {
            case 0:
                ToastUtils.showToast(getApplicationContext(), "当前已是最新版本");
                break;
            case 1://弹窗提示用户更新但可继续使用旧版应用
                // Declared final so the button listeners can dismiss it.
                final ConfirmDialog dialog2 = new ConfirmDialog(this);
                dialog2.setTitleText("发现新版本:" + responseBean.data.name);
                dialog2.setMessage(responseBean.data.descs);
                dialog2.setOkButton("升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Upgrade opens data.url with a VIEW intent, leaving the download to
                        // whatever app handles that URL.
                        Uri content_url = Uri.parse(responseBean.data.url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
                dialog2.setCancelButton(R.string.exit_dialog_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                dialog2.show();
                break;
            case 2://用户不可继续使用旧版本
                final ConfirmDialog dialog3 = new ConfirmDialog(this);
                dialog3.setTitleText("发现新版本:" + responseBean.data.name);
                dialog3.setMessage(responseBean.data.descs);
                // Not cancelable, so back and outside taps cannot close it; only the two buttons
                // can.
                dialog3.setCancelable(false);
                dialog3.setOkButton("升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(responseBean.data.url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
                dialog3.setCancelButton(R.string.exit_dialog_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        // Cancelling a forced upgrade also finishes this activity, so the user
                        // cannot stay on the old version from here.
                        finish();
                    }
                });
                dialog3.show();
                break;
            default:
                break;
        }

    }

    public void onEventMainThread(AboutInfoResponseBean responseBean) {
        // Ignores null beans and beans posted for another activity.
        if (responseBean == null || responseBean.requestParams.posterClass != AboutUsActivity.class)
            return;

        // A non-zero status shows the server's statusText and opens nothing.
        if (responseBean.status != 0) {
            ToastUtils.showToast(this, responseBean.statusText);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        // data.url is appended to BASE_URL as is, so it must be a path that fits directly after
        // BASE_URL.
        intent.putExtra("url", ApiUrls.BASE_URL + responseBean.data.url);
        startActivity(intent);
    }
}
