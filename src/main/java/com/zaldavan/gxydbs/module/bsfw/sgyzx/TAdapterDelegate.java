package com.zaldavan.gxydbs.module.bsfw.sgyzx;

/**
 * Tells a list adapter how many view types it has and which holder shows each position.
 */
public interface TAdapterDelegate {
    int getViewTypeCount();

    boolean enabled(int position);

    Class<? extends TViewHolder> viewHolderAtPosition(int position);
}
