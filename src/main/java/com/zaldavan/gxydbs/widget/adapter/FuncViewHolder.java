/*
 * Holds the icon and title views of one menu entry. They are looked up by id once, when the row is
 * created, so binding a recycled row needs no search.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Menu entry of AutoRVMenuAdapter: icon and title.
 */
public class FuncViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public FuncViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.text);
    }
}
