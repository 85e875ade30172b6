/*
 * Callback pair for tab choice: one fires for a newly selected position, the other when the
 * current position is chosen again.
 */
package com.cytavo.official.widget.tablayout.listener;

/**
 * <p>描述：tab选择监听</p>
 */

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
