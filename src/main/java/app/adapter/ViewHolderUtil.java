/*
 * Caches child lookups in a SparseArray stored as the parent's tag, so each id is searched once;
 * the tag must be null or that array, or the cast fails.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {
    public static <T extends View> T findCachedView(View parentView, int id) {
        SparseArray<View> cachedView = (SparseArray<View>) parentView.getTag();
        if (cachedView == null) {
            cachedView = new SparseArray<View>();
            parentView.setTag(cachedView);
        }
        View childView = cachedView.get(id);
        if (childView == null) {
            childView = parentView.findViewById(id);
            cachedView.put(id, childView);
        }
        return (T) childView;

    }

}
