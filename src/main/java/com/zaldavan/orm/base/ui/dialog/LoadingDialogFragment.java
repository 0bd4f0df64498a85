/*
 * Wraps a LoadingDialog in a DialogFragment so the fragment manager controls showing and
 * dismissing it.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseDialogFragment;

@NotProguard
public class LoadingDialogFragment extends BaseDialogFragment {
    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new dialog is made on each creation, so tip text set on an earlier instance is not
        // carried over.
        LoadingDialog dialog = new LoadingDialog(getRLActivity());
        return dialog;
    }

}
