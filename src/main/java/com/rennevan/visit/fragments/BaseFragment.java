/*
 * Base for fragments that inflate their layout once and return that same view from every
 * onCreateView. Subclasses assign listView, scrollView or refreshLayout and register on the event
 * bus. Request-status events for the subclass's own requests then show or hide a shared loading
 * dialog and end any refresh in progress. A no-network event hides the dialog in every registered
 * fragment.
 */
package com.rennevan.visit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    protected Context context;
    protected LoadingDialog loadingDialog;

    protected PullToRefreshListView listView;
    protected PullToRefreshScrollView scrollView;
    protected RefreshLayout refreshLayout;

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewInContent(int id) {
        // Returns null until inflateContentView has run; the cast is unchecked, so a mismatched
        // target type fails at the caller's assignment.
        if (rootView == null)
            return null;

        return (T) rootView.findViewById(id);
    }

    public void inflateContentView(int layoutResID) {
        // Must run before onCreateView, usually in onCreate, because onCreateView returns this
        // view directly.
        rootView = LayoutInflater.from(getActivity())
                .inflate(layoutResID, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same rootView is reused each time the view is recreated, so it is first detached
        // from its old parent; a view that still has a parent cannot be added again. rootView must
        // already be inflated here.
        final ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * 接受请求返回的event
     * @param responseBean
     */
    public void onEventMainThread(RequestStatusEvent responseBean) {
        // Events for requests posted by another class are ignored, so several fragments listening
        // at once do not react to each other's requests.
        if(responseBean.requestParams.posterClass != getClass()) {
            return;
        }

        switch (responseBean.requestStatus) {
        case 0:
            showLoading();
            break;
        // Statuses 1 and 2 both end loading: the dialog is hidden and each refresh widget the
        // subclass assigned is told to stop, so no spinner keeps running.
        case 1:
        case 2:
            hideLoading();
        	if (listView != null) {
        		listView.onRefreshComplete();
			}
        	if (scrollView != null) {
        		scrollView.onRefreshComplete();
			}
        	
        	if (refreshLayout != null) {
        		refreshLayout.finishRefresh();
        		refreshLayout.finishLoadMore();
			}
        default:
            break;
        }
    }
    
    /**显示对话框*/
    protected void showLoading() {
        // The dialog is built once and then reused; the isShowing check stops repeated start
        // events from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**隐藏对话框*/
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }
    }

    /**
     * 接受请求返回的event
     * @param noNetworkEvent
     */
    public void onEventMainThread(NoNetworkEvent noNetworkEvent) {
        // This handler has no poster-class filter, so every registered fragment hides its dialog;
        // of the refresh widgets, only listView is ended here.
        hideLoading();
        if (listView != null) {
            listView.onRefreshComplete();
	}
    }
}
