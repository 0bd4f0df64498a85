/*
 * Item-click listener that reports the clicked row's text and code entries to the owning dialog's
 * listener.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

class UtilsDialog$1 implements AdapterView.OnItemClickListener {
    UtilsDialog dialog;
    List items;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes items directly, so items must be the list the ListView shows, and
        // each entry needs non-null text and code values.
        dialog.listener.onItemSelected(((Map)items.get(i)).get("text").toString(),((Map)items.get(i)).get("code").toString());
    }
}
