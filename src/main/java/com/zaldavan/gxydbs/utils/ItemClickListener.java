/*
 * Handles a tap on a row of the shared dropdown: it reads that row's string from
 * SelectUtils.adapter, shows it in textView and dismisses dialog, so both fields must be set
 * before the listener is attached.
 */
package com.zaldavan.gxydbs.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.dialog.BaseDialog;

final class ItemClickListener implements
        AdapterView.OnItemClickListener {
    TextView textView;
    BaseDialog dialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Indexes the adapter's current list, which may be the filtered one, so position matches
        // the row actually shown.
        String provinceName = SelectUtils.adapter.getItems().get(position);
        textView.setText(provinceName);
        dialog.dismiss();
    }

}
