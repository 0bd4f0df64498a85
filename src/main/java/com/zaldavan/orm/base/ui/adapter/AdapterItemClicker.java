/*
 * Sends a tapped adapter row to an IAdapterClick, taking the position, click type and view id from
 * the TagBean stored on the view under IAdapter.TAG_KEY. One instance is shared by all rows of an
 * adapter, so each row's data lives only in its tag.
 */
package com.zaldavan.orm.base.ui.adapter;

import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;

public class AdapterItemClicker implements View.OnClickListener {
    IAdapterClick clicker = null;

    public AdapterItemClicker(IAdapterClick clicker) {
        this.clicker = clicker;
    }

    @Override
    @NotProguard
    public void onClick(View view) {
        if (clicker != null) {
            Object tag = view.getTag(IAdapter.TAG_KEY);
            if (tag != null) {
                TagBean tagBean = (TagBean) tag;
                clicker.onAdapterViewClick(view, tagBean.position, tagBean.clickType, tagBean.adapterViewId);
            } else {
                logger.e("error error error");
            }
        }
    }
}
