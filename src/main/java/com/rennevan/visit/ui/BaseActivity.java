/*
 * Base activity that inflates a shared container holding a title bar and a content frame;
 * subclasses place their layout in the frame through the setContentView overloads. onCreate joins
 * ActivityStack and EventBus, both undone in onDestroy. It also sets up a swipe-back helper with
 * the gesture off, reads the "from_push" extra, and takes the shared HttpExecutor and FinalBitmap
 * from the application. The status and no-network event handlers show or close the loading dialog
 * and end any refresh state the subclass has assigned.
 */
package com.rennevan.visit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.ActivityStack;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.widget.LoadingDialog;
import com.rennevan.visit.widget.swipeback.SwipeBackActivityBase;
import com.rennevan.visit.widget.swipeback.SwipeBackActivityHelper;
import com.rennevan.visit.widget.swipeback.SwipeBackLayout;
import com.rennevan.visit.widget.swipeback.SwipeBackUtils;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalBitmap;

/**
 * 通用activity类，可继承后使用简单的api实现常用的功能。
 * getSwipeBackLayout获取滑动返回对象
 */
public class BaseActivity extends AppCompatActivity implements SwipeBackActivityBase {
    /**
     * Set to this in onCreate; subclasses may set it again.
     */
    protected Context mContext;
    // 请求框。
    protected LoadingDialog mProgressDialog;
    protected View titlelayout = null;
    // 空列表显示文字。
    protected TextView emptyView;
    // 网络请求工具类。
    public HttpExecutor mHttpExecutor;
    // 图片异步加载工具类。
    protected FinalBitmap mFinalBitmap;
    public ImageView searchBt,left_iv_base;
    public TextView titleTextView, title_right_tv;
    public ImageView title_btn_save;
    // 内容部分。
    protected FrameLayout contentContainer;
    // 内容。
    protected View rootView;
    // 是否从推送打开
    protected boolean fromNotification;
    // 有上拉下拉刷新的ListView时生效,否则为空
    protected PullToRefreshListView mPullToRefreshListView;
    // 有上拉下拉刷新的ScrollView时生效,否则为空
    protected PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Left null unless a subclass assigns it; the status handler skips it when null.
     */
    protected com.scwang.smartrefresh.layout.api.RefreshLayout mRefreshLayout;
    /**
     * Created in onCreate, so getSwipeBackLayout, setSwipeBackEnable and scrollToFinishActivity
     * work only after that.
     */
    private SwipeBackActivityHelper mHelper;

    public void closeLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissSafely();
        }
    }

    @SuppressWarnings({"unchecked"})
    public <T> T getFragmentByTag(String tag, Class<T> interfaceParam) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 获取滑动返回布局.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void hideInputMethod() {
        // Returns without hiding when no view has focus or the focused view has no window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (getCurrentFocus() == null) return;
            if (getCurrentFocus().getWindowToken() == null) return;
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super because this class's setContentView adds into contentContainer, which exists
        // only once this base layout is set.
        super.setContentView(R.layout.layout_base_container);
        ActivityStack.getInstance().push(this);
        EventBus.getDefault().register(this);
        mContext = this;

        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        // Swipe-back is off by default; a subclass calls setSwipeBackEnable(true) to allow it.
        setSwipeBackEnable(false);

        if (getIntent() != null) {
            // True when the intent came from the push notification built in GE_PushReceiver.
            fromNotification = getIntent().getBooleanExtra("from_push", false);
        }
        left_iv_base=(ImageView)findViewById(R.id.left_iv_base);
        findViewById(R.id.btnBack_base).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchBt =(ImageView)findViewById(R.id.searchBt_base);
        contentContainer = (FrameLayout) findViewById(R.id.content_FrameLayout);
        titleTextView = (TextView) findViewById(R.id.title_textView_base);
        title_right_tv = (TextView) findViewById(R.id.title_right_tv_base);
        titlelayout = findViewById(R.id.title_layout_base);
        // The cast requires the application class to be VisitApp.
        VisitApp application = (VisitApp) getApplicationContext();
        mHttpExecutor = application.httpExecutor;
        mFinalBitmap = application.getBitmapUtils();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }


    /**
     * Closes the dialog and ends the list refresh only; the scroll view and RefreshLayout are left
     * as they are.
     */
    public void onEventMainThread(NoNetworkEvent event) {
        closeLoadingDialog();
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper finishes its setup only after the activity's views are attached.
        mHelper.onPostCreate();
    }

    public void scrollToFinishActivity() {
        // The window is made translucent first so the previous activity shows through while this
        // one slides away.
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Shows the title bar and appends the layout. Inflating with a null parent drops the root's
     * layout_* attributes, and each call adds another child, with rootView pointing at the last
     * one.
     */
    public void setContentView(int layoutResID, String title) {
        titlelayout.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        rootView = getLayoutInflater().inflate(layoutResID, null);
        contentContainer.addView(rootView);
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }

    public void setTitleLayoutEnable(boolean enable) {
        titlelayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when rootView is already in the container; otherwise it clears whatever
     * replaced it and adds rootView back.
     */
    public void showContentView() {
        if (contentContainer.indexOfChild(rootView) >= 0) {
            return;
        }
        contentContainer.removeAllViews();
        contentContainer.addView(rootView);
    }

    /**
     * Creates the dialog once, not cancelable by outside taps, and skips show while finishing so
     * no dialog opens on a closing window.
     */
    public void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(BaseActivity.this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void onEventMainThread(RequestStatusEvent event) {

        // The match is on the exact runtime class, so a subclass only sees events posted with its
        // own class.
        if (event.requestParams.posterClass != getClass()) {
            return;
        }

        // Status 0 shows the dialog, 1 and 2 close it and end every assigned refresh view, and
        // other values are ignored.
        switch (event.requestStatus) {
            case 0:
                showLoadingDialog();
                break;
            case 1:
            case 2:
                closeLoadingDialog();
                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.onRefreshComplete();
                }
                if (mPullToRefreshScrollView != null) {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
                if(mRefreshLayout != null){
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Hides the title bar for screens that bring their own header.
        titlelayout.setVisibility(View.GONE);
        rootView = getLayoutInflater().inflate(layoutResID, null);
        contentContainer.addView(rootView);
    }

    /**
     * 设置界面内容。
     *
     * @param layoutResID 布局文件
     * @param titleID     标题栏文字
     */
    public void setContentView(int layoutResID, int titleID) {
        // Leaves the title bar's visibility unchanged and only sets its text.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        contentContainer.addView(rootView);
        titleTextView.setText(titleID);
    }
}
