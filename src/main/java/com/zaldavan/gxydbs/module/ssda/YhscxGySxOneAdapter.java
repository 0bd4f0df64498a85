/*
 * Puts a nested list of filter fields inside a one-row adapter, so the outer list always has
 * exactly one section. The names, types, current values, option lists and callback are held by
 * reference and passed on unchanged to YhscxGySxTwoAdapter. Because every getView builds a new
 * inner adapter, calling notifyDataSetChanged after editing the values map rebuilds the field rows
 * from the map's current contents.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.widget.custom.MyListView;

import java.util.List;
import java.util.Map;

/**
 * The filter screen's single section: it nests a YhscxGySxTwoAdapter holding one row per filter
 * field. The section is rebuilt on every bind, so notifyDataSetChanged shows the current values.
 */
public class YhscxGySxOneAdapter extends BaseAdapter {
    private Activity context;
    private List<String> names;
    private List<Integer> types;
    private Map<String, Object> values;
    private List<List<Map<String, Object>>> dmfyList;
    private YhscxSxHdjk callback;

    public YhscxGySxOneAdapter(Activity context, List<String> names, List<Integer> types, Map<String, Object> values,
                               List<List<Map<String, Object>>> dmfyList, YhscxSxHdjk callback) {
        this.context = context;
        this.names = names;
        this.types = types;
        this.values = values;
        this.dmfyList = dmfyList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // There is always exactly one row, and getItem returns null because that row has no item
        // of its own.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        if (mView == null) {
            // The inflated row view is reused, but its inner adapter is replaced on every bind.
            // The position passed on is always 0 because getCount is 1.
            mView = LayoutInflater.from(context).inflate(R.layout.item_yhscx_gy_sx_one, null);
        }
        MyListView fieldList = (MyListView) mView.findViewById(R.id.lv_yhscx_gy_sx_two);
        fieldList.setAdapter(new YhscxGySxTwoAdapter(context, names, types, values, position, dmfyList, callback));
        return mView;
    }
}
