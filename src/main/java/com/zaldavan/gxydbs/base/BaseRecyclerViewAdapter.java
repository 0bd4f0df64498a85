/*
 * Base RecyclerView adapter that keeps its own copy of the items, reports their count, inflates
 * item views and stores an item-click listener. Subclasses create and bind the views and call the
 * stored listener themselves.
 */
package com.zaldavan.gxydbs.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的Adapter基类
 */

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {
    protected ArrayList<T> items;
    Context context;
    protected OnItemClickRecyclerViewListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param items
     */
    public void setItems(List<T> items) {
        // Both branches copy into a new list, so later changes to the caller's list do not reach
        // the adapter; a null argument throws at items.size().
        if (this.items == null) {
            ArrayList<T> dataList = new ArrayList<>(items.size());
            dataList.addAll(items);
            this.items = dataList;
        } else {
            ArrayList<T> dataList = new ArrayList<>(items.size());
            dataList.addAll(items);
            this.items = dataList;
        }
        // Redraws every row, because a whole new list replaces the old one.
        notifyDataSetChanged();//设置所有数据都有变
    }

    /**
     * 通过位置获取数据
     *
     * @param position
     * @return
     */
    public T getItem(int position) {
        // Returns null before the first setItems; otherwise a position outside 0 to size - 1
        // throws.
        return items == null ? null : items.get(position);
    }

    /**
     * 数据条数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return getDataCount();
    }

    /**
     * 数据条数
     *
     * @return
     */
    public int getDataCount() {
        // Reports 0 until setItems has been called.
        return items == null ? 0 : items.size();
    }

    public View inflateItemView(int resLayout, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        // attachToRoot is false, so the parent is used only for layout params and RecyclerView
        // attaches the view itself.
        View view = li.inflate(resLayout, parent, false);
        return view;
    }

    /**
     * itemView中的事件点击监听接口
     */
    public interface OnItemClickRecyclerViewListener {
        /**
         * The item is passed as Object, so receivers must cast it back to T.
         */
        void onItemClick(View view, int position, Object item);
    }

    public interface OnLongClickListener {

    }

    /**
     * Only stores the listener; subclasses must call it from their click handlers.
     */
    public void setOnItemClickListener(OnItemClickRecyclerViewListener listener) {
        onItemClickListener = listener;
    }

    public Context getContext() {
        return context;
    }
}
