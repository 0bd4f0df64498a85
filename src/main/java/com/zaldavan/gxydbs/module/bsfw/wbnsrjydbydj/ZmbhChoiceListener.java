/*
 * Dialog click handler: the clicked index picks a certificate number from options, which the
 * fragment looks up and shows before the dialog closes; both fields must be assigned first.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import android.content.DialogInterface;

class ZmbhChoiceListener implements DialogInterface.OnClickListener {
    MenuTwoWbnsrjydbydjFragment fragment;
    String[] options;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.onZmbhSelected(options[i]);
        fragment.wjzbhText.setText(options[i]);
        dialogInterface.dismiss();
    }
}
