/*
 * RecyclerView holder that caches child views by id, so repeated lookups for the same id skip
 * findViewById.
 */
package com.lannevo.zyzk.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.HashSet;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    /** 存储所有的view */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Holds the same view that was passed to the superclass constructor.
     */
    public View itemView;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        new HashSet<>();
        new HashSet<>();
        this.itemView = itemView;
    }

    /**
     * 读取view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // On a cache miss the view is looked up once in itemView and stored. The result is then
        // cast to whatever type the caller expects.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
