/*
 * Plain RecyclerView holder that only wraps the item view, used by BaseRecyclerViewAdapter.
 */
package com.zaldavan.gxydbs.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View Holder基类
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {
    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }
}
