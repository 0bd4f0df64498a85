/*
 * Holds the icon and title views of one menu entry. They are found by id once, when the row is
 * created, and reused when the row is rebound.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Menu entry of AutoRVMenuNewAdapter: icon and title.
 */
public class NewFuncViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public NewFuncViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.text);
    }
}
