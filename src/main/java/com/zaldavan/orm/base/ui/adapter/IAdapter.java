/*
 * A base list adapter over any List that leaves row views to subclasses through getView. getCount
 * and getItem treat a null list as empty. setAdapterItemClick and setAdapterItemLongClick store a
 * TagBean on a row view and attach one lazily created listener that is shared by all rows and
 * calls the IAdapterClick given at construction. updateData swaps or empties the list and then
 * notifies observers.
 */
package com.zaldavan.orm.base.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.logger;

import java.util.List;

@NotProguard
public abstract class IAdapter<T extends List> extends BaseAdapter {
    protected T datas = null;
    protected IAdapterClick clicker = null;
    /**
     * View.setTag(int, Object) needs a key that is an application resource id, and a string
     * resource id meets that.
     */
    public static final int TAG_KEY = R.string.aa_orm_tag_tag_bean;
    protected Context context = null;
    protected LayoutInflater inflater = null;
    private AdapterItemClicker itemClicker = null;
    private AdapterItemLongClicker itemLongClicker = null;

    public IAdapter(Context context, IAdapterClick clicker, T datas) {
        this.datas = datas;
        this.clicker = clicker;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View view, ViewGroup viewGroup);

    protected Bundle invoke(Bundle data) {
        return null;
    }

    /**
     * With no clicker, nothing is attached, not even the tag. The tag is rewritten on every bind,
     * so a recycled view reports its current position.
     */
    public void setAdapterItemClick(View view, TagBean tagBean) {
        if (clicker == null) {
            return;
        }
        if (itemClicker == null) {
            itemClicker = new AdapterItemClicker(clicker);
        }
        view.setTag(TAG_KEY,tagBean);
        view.setOnClickListener(itemClicker);
    }

    public void setAdapterItemLongClick(View view, TagBean tagBean) {
        if (clicker == null) {
            return;
        }
        if (itemLongClicker == null) {
            itemLongClicker = new AdapterItemLongClicker(clicker);
        }
        view.setTag(TAG_KEY, tagBean);
        view.setOnLongClickListener(itemLongClicker);
    }

    /**
     * Asks the list view's own adapter for every row, measures each with unspecified specs, and
     * sets the list height to the sum plus the dividers between rows. For example, three 48px rows
     * with a 2px divider give 144 + 2*2 = 148px. Any exception is logged and ignored.
     */
    public  void setListViewHeightBasedOnChildren(ListView listView) {
        try {
            IAdapter adapter = (IAdapter)listView.getAdapter();
            if (adapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            listView.setLayoutParams(params);
        }catch (Exception e){
            logger.e(e);
        }
    }

    /**
     * A null argument empties the current list in place instead of dropping it, so anyone sharing
     * that list object sees it emptied as well.
     */
    public void updateData(T datas) {
        if (datas == null) {
            this.datas.clear();
        } else {
            this.datas = datas;
        }
        notifyDataSetChanged();
    }
}
