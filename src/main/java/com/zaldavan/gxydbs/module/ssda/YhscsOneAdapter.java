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
 * One row per result record. Each row nests a YhscxTwoAdapter that lists the titles with the
 * record's values, read under the keys "0", "1", ...; a tap there reaches the listener with the
 * row's index.
 */
public class YhscsOneAdapter extends BaseAdapter {
    private List<String> titles;
    private List<Map<String, Object>> rows;
    private Activity context;
    private TysbHdJk listener;

    public YhscsOneAdapter(List<String> titles, List<Map<String, Object>> rows, Activity context, TysbHdJk listener) {
        this.titles = titles;
        this.rows = rows;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_yhscx_new_one, null);
        }
        MyListView fieldList = (MyListView) mView.findViewById(R.id.lv_yhscx_two);
        fieldList.setAdapter(new YhscxTwoAdapter(context, titles, rows.get(position), position, listener));
        return mView;
    }
}
