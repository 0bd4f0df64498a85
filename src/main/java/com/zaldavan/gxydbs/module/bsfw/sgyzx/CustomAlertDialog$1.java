/*
 * Adapter delegate for the dialog's list. It reports one view type per entry in dialog.items,
 * enables every position and builds every row with CustomDialogViewHolder; dialog must be set
 * before use.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

class CustomAlertDialog$1 implements TAdapterDelegate {
    CustomAlertDialog dialog;

    CustomAlertDialog$1() {
    }

    @Override
    public int getViewTypeCount() {
        return dialog.items.size();
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int arg0) {
        return CustomDialogViewHolder.class;
    }
}
