/*
 * Holds the label text view of a section row, found by id once when the row is created.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Section label row of AutoRVMenuAdapter.
 */
public class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public TextViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.text);
    }
}
