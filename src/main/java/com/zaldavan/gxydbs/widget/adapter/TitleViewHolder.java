/*
 * Holds the title text view of the page title row, found by id once when the row is created.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Page title row of AutoSecondaryAdapter.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public TitleViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.text);
    }
}
