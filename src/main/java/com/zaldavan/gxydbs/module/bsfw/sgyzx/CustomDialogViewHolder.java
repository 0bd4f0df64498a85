/*
 * Binds one dialog list row: a Pair of text and color resource id fills the row's text view, and
 * any other bound object leaves the row unchanged.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.util.Pair;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

public class CustomDialogViewHolder extends TViewHolder {

    private TextView textView;

    @Override
    protected void initViews() {
        textView = (TextView) itemView.findViewById(R.id.custom_dialog_text_view);
    }

    @Override
    protected void bindData(Object o) {
        if (o instanceof Pair) {
            Pair<CharSequence, Integer> data = (Pair<CharSequence, Integer>) o;
            textView.setText((CharSequence) data.first);
            // data.second is a color resource id resolved through the inherited context, not a raw
            // ARGB value.
            textView.setTextColor(context.getResources().getColor((int) data.second));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_custom_dialog_list_item;
    }
}
