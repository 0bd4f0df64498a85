/*
 * Generic RecyclerView adapter that inflates one layout for every row, scales it with AutoUtils
 * and wraps it in a BaseRecyclerViewHolder that carries the shared click listener. Subclasses fill
 * rows by overriding convert, and can override onItemBound, which runs after convert, when they
 * need the whole list and the position.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerViewAdapter 基类
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

  private int layoutId;
  private List<T> items = new ArrayList<>();
  private OnItemClickListener itemClickListener;

  public BaseRecyclerViewAdapter(int layoutId, List<T> items) {
    this.layoutId = layoutId;
    // The passed list replaces the default empty list and is used directly; a null list makes
    // getItemCount throw.
    this.items = items;
  }

  @Override
  public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    AutoUtils.autoSize(view);
    // The listener is read when a holder is created, so holders built before
    // setOnItemClickListener is called keep the old value.
    return new BaseRecyclerViewHolder(view, itemClickListener);
  }

  @Override
  public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
    T item = items.get(position);
    convert(holder, item);
    onItemBound(holder, items, position);
  }

  protected void convert(BaseRecyclerViewHolder holder, T item) {

  }

  protected void onItemBound(BaseRecyclerViewHolder holder, List<T> items, int position) {

  }


  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

}
