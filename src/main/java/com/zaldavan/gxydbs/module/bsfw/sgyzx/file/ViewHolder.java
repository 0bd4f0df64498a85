/*
 * Caches child view lookups in a SparseArray kept as the parent view's tag, so repeated lookups
 * skip findViewById.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.util.SparseArray;
import android.view.View;

/**
 * A helper class to hold view
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View parentView, int id) {
        // The parent's tag must be unused or be this cache; any other tag fails the cast.
        SparseArray<View> holder = (SparseArray<View>) parentView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            parentView.setTag(holder);
        }
        View targetView = holder.get(id);
        if (targetView == null) {
            targetView = parentView.findViewById(id);
            holder.put(id, targetView);
        }
        return (T) targetView;
    }
}
