/*
 * Row view holder that forwards taps on the whole row to an optional OnItemClickListener along
 * with the row's adapter position. It also caches child views by id.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

  private OnItemClickListener itemClickListener;

  public BaseRecyclerViewHolder(final View itemView, OnItemClickListener itemClickListener) {
    super(itemView);
    this.itemClickListener = itemClickListener;
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BaseRecyclerViewHolder.this.itemClickListener != null) {
          // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is being removed
          // or the data changed before layout.
          BaseRecyclerViewHolder.this.itemClickListener.onItemClick(itemView, getAdapterPosition());
        }
      }
    });
  }

  private HashMap<Integer, View> views = new HashMap<>();

  public <T> T findView(Integer viewId) {
    View v = views.get(viewId);
    if (null == v) {
      v = itemView.findViewById(viewId);
      // A null result is stored too, but a stored null fails the check again, so a missing id is
      // searched on every call.
      views.put(viewId, v);
    }
    // The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
    // assigns the result.
    return (T) v;
  }

  public BaseRecyclerViewHolder setText(Integer viewId, String text) {
    TextView tv = findView(viewId);
    if (null != tv) {
      tv.setText(text);
    }
    return this;
  }
}
