/*
 * A FrameLayout that inserts a loading header above its children and keeps it scrolled out of
 * view. onLayout adds the header once, stacks the visible children top to bottom, then scrolls
 * down by the header's height. When a scroller animation ends with refreshPending set,
 * computeScroll blocks touches through bouncingBack and runs the RefreshListener inline or on
 * SerialTaskRunner. It then sends a message whose handler clears the block and scrolls the header
 * away again.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lannevo.zyzk.R;
import com.rennevan.visit.util.SerialTaskRunner;

public class PullDownView extends FrameLayout {
	private boolean topViewPending = true;
	private int topViewHeight;
	private Scroller scroller;
	private FrameLayout.LayoutParams topLayoutParams;
	private View topView;
	private RefreshListener refreshListener;
	private ResizeListener resizeListener;
	private Context context;
	
	public PullDownView(Context context) {
		this(context, null);
	}
	
	public interface RefreshListener {
		public void onRefresh();
	}
	
	public interface ResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}
	
	/**
	 * While the scroller is running, each frame moves to its current offset and asks for another
	 * frame. Once it finishes with refreshPending set, the flag is cleared first so the refresh
	 * runs only once. In both branches the message is sent after onRefresh returns, so the
	 * bounce-back waits for the refresh even on the task-runner path.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (refreshPending) {
			refreshPending = false;
			bouncingBack = true;
			if(needStartThread){
				 SerialTaskRunner.execute(new Runnable() {//交由任务执行器执行刷新监听事件
					
					@Override
					public void run() {
						if (refreshListener != null)
							refreshListener.onRefresh();
						
						Message msg = scrollHandler.obtainMessage
       						(BOUNCE_SCROLL_RESULT);
		    			msg.sendToTarget();
					}
				});
			}else{
				if (refreshListener != null)
					refreshListener.onRefresh();
				
				Message msg = scrollHandler.obtainMessage(BOUNCE_SCROLL_RESULT);
				msg.sendToTarget();
			}
		}
		super.computeScroll();
	}

	private static final int BOUNCE_SCROLL_RESULT = 0xff00;
	private boolean refreshPending = false;
	private boolean bouncingBack = false;
	private boolean needStartThread = false;//是否通过任务执行器执行刷新监听事件
	
	/**
	 * Returning false drops every touch while a refresh and its bounce-back are in progress.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (bouncingBack) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	public int getTopViewHeight(){
		return topViewHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The header is added at index 0 only on the first layout. It is inflated here unless
		// setPullDownTopPadding already created it, in which case its padding and params are kept.
		if (topViewPending) {
			if (topView == null) {
				topView = FrameLayout.inflate(context, R.layout.chat_pulldown_loading, null);
				topLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				topView.setPadding(0, 0, 0, 0);
			}
			addView(topView, 0, topLayoutParams);
			topViewPending = false;
		}

		int childCount = getChildCount();

		int sumh = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int h = child.getMeasuredHeight();
			// GONE children take no space; the others are stacked at their full measured width,
			// each starting where the previous one ended.
			if (child.getVisibility() != GONE) {
				int w = child.getMeasuredWidth();
				int hh = sumh + h;
				child.layout(0, sumh, w, hh);
				sumh = hh;
			}
		}
		topViewHeight = topView.getHeight();
		// Scrolling down by the header's height keeps the header above the visible area, so the
		// first other child shows at the top.
		scrollTo(0, topViewHeight);
		
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	if (resizeListener != null) {
    		resizeListener.OnResize(w, h, oldw, oldh);
    	}
    	super.onSizeChanged(w, h, oldw, oldh);
    }
	
	/**
	 * 头View出始化显示或隐藏
	 * @param b true为显示
	 */
	public final void setTopViewInitialize(boolean b) {
		// Has an effect only once the header exists, that is after the first layout or a
		// setPullDownTopPadding call; INVISIBLE still keeps its space.
		int visibility;
		if (b) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}
		if (topView != null) topView.setVisibility(visibility);
	}
	
	public final void setAllowRefersh(boolean allow) {
		
	}
	
	public final void setOnRefreshAdapterDataListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setResizeListener(ResizeListener listener) {
		resizeListener = listener;
	}
	
	/**
	 * When true, onRefresh runs on SerialTaskRunner instead of directly inside computeScroll.
	 */
	public void setIsNeedStartThread(boolean b){
		needStartThread = b;
	}
	
	/**
	 * 设置下拉头部的顶部内边距
	 */
	public void setPullDownTopPadding(int paddingTop){
		// May run before the first layout. The params are rebuilt here too because onLayout only
		// creates them when it inflates the header itself.
		if(topView==null){
			topView = FrameLayout.inflate(context, R.layout.chat_pulldown_loading, null);
		}
		topLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topView.setPadding(0, paddingTop, 0, 0);
	}
	
	/**
	 * Built with the default constructor, so it is bound to the looper of the thread that creates
	 * the view. This lets the background refresh path hand the bounce-back to that thread.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BOUNCE_SCROLL_RESULT:
					bouncingBack = false;
					scrollTo(0, topViewHeight);
					break;
			}
			
			super.handleMessage(msg);
			
		}
	};
	
	public PullDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		this.context = context;
	}
}
