/*
 * After attachToActivity, this layout sits in the DecorView and wraps what was the DecorView's
 * first child. A drag is taken over only when DOWN lands within 20 dp of the left edge and the
 * finger then moves right by more than the touch slop. The content then follows the finger through
 * translationX. On release past half the width the activity finishes with no transition; otherwise
 * the content snaps back to 0.
 */
package com.rennevan.visit.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回布局：包住界面的内容，打开手势后从左边缘向右拖过一半宽度即关闭界面，
 * 不足一半时内容回到原位。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 从左边缘多少像素内按下才开始拖动
     */
    private static final int EDGE_SIZE_DP = 20;

    private Activity mActivity;

    private View mContentView;

    private boolean mEnable = true;

    private boolean mDragging;

    private float mDownX;

    private final int mEdgeSize;

    private final int mTouchSlop;

    public SwipeBackLayout(Context context) {
        super(context);
        // For example, at density 3 the edge is 60 px.
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 把界面 DecorView 的内容移进本布局
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The window's content must already be set, so that the decor's child 0 is the content
        // root being moved here.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * 内容滑出右边并关闭界面
     */
    public void scrollToFinishActivity() {
        if (mContentView != null) {
            mContentView.setTranslationX(getWidth());
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // Zero animations stop the system from animating the already slid-out content again.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a rightward move from a DOWN at the edge starts a drag; moves from
                // elsewhere or to the left never set it.
                if (mDownX <= mEdgeSize && event.getX() - mDownX > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, later events of the gesture come to onTouchEvent; the flag is
        // cleared at the next DOWN.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // A DOWN that reaches here because no child consumed it claims the gesture only at
                // the edge.
                return mDownX <= mEdgeSize;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the content cannot slide left of its place.
                mContentView.setTranslationX(Math.max(0, event.getX() - mDownX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // The width is halved in integers: at width 1080, a release at translation 600
                // (over 540) finishes the activity.
                if (mContentView.getTranslationX() > getWidth() / 2) {
                    scrollToFinishActivity();
                } else {
                    mContentView.setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
