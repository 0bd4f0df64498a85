/*
 * When a list row is clicked, runs the listener at the same index in dialog.separateListeners,
 * then dismisses the dialog; dialog must be set before any click.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.view.View;
import android.widget.AdapterView;

class CustomAlertDialog$2 implements AdapterView.OnItemClickListener {
    CustomAlertDialog dialog;

    CustomAlertDialog$2() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        dialog.separateListeners.get(position).onSeparateItemClick();
        dialog.dismiss();
    }
}
