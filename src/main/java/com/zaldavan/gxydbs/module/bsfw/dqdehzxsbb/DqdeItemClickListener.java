/*
 * Handles a tap in a picker list. It reads the shown text at the tapped position from
 * DqdeUtils.searchAdapter, passes it to the listener together with the entry at the same position
 * in values, and then closes the dialog. Both lists are read by the same index, so they must stay
 * aligned.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.List;

final class DqdeItemClickListener implements AdapterView.OnItemClickListener {
    List values;
    DqdeUtils.OnGetSelectString listener;
    BaseDialog dialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String curItem = (String) DqdeUtils.searchAdapter
                .getItems().get(position);
        listener.onSelected(curItem,
                (String) values.get(position));
        dialog.dismiss();
    }
}
