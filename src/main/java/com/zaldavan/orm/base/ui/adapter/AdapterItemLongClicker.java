/*
 * The long-press counterpart of AdapterItemClicker reads the row's TagBean from IAdapter.TAG_KEY
 * and forwards its fields to IAdapterClick.onAdapterViewLongClick, which does nothing unless it is
 * overridden.
 */
package com.zaldavan.orm.base.ui.adapter;

import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;

public class AdapterItemLongClicker implements View.OnLongClickListener {

    IAdapterClick clicker = null;

    public AdapterItemLongClicker(IAdapterClick clicker) {
        this.clicker = clicker;
    }

    @Override
    @NotProguard
    public boolean onLongClick(View view) {
        Object tag = view.getTag(IAdapter.TAG_KEY);
        if (tag != null) {
            TagBean tagBean = (TagBean) tag;
            clicker.onAdapterViewLongClick(view, tagBean.position,tagBean.clickType, tagBean.adapterViewId);
        } else {
            logger.e("error error error");
        }
        // Returning false leaves the long press unconsumed, so the framework can still fire the
        // view's click listener when the finger is lifted.
        return false;
    }
}
