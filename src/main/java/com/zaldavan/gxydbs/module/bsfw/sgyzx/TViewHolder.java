package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds one list row: inflates its layout, finds its views and binds an item to them.
 */
public abstract class TViewHolder {
    protected Context context;
    protected View itemView;

    public View getView(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews();
        itemView.setTag(this);
        return itemView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindData(Object item);
}
