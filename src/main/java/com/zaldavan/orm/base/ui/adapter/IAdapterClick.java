/*
 * The callback target for adapter row events: click handling must be implemented, while the
 * long-click handler defaults to doing nothing.
 */
package com.zaldavan.orm.base.ui.adapter;

import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public abstract  class IAdapterClick {
    public abstract void onAdapterViewClick(View view, int position, int clickType,int adapterViewId);
    public  void onAdapterViewLongClick(View view, int position, int clickType,int adapterViewId){

    }
}
