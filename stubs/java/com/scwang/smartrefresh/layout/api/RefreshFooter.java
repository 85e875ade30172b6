package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter (the library is not served): a marker type.
 */
public interface RefreshFooter {
}
