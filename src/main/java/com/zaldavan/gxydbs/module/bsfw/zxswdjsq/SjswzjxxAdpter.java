/*
 * Shows a read-only list of maps, one row per map, with three text fields read from the keys
 * swzjzlKey, swzjhmKey and sjswzjslKey of ZxswdjsqCode. The list is held by reference, so removing
 * a row with its delete icon also removes it from the caller's list and from what getItems
 * returns. setItems swaps in a different list and redraws, while getView builds every row anew
 * from the current list.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorImageView;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorTextview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SjswzjxxAdpter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items =  new ArrayList<>();

    public SjswzjxxAdpter(Context context, List<Map<String, Object>> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * A null or empty list is ignored, so this cannot clear the adapter; the previous list and its
     * rows stay on screen.
     */
    public void setItems(List<Map<String, Object>> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public List<Map<String, Object>> getItems() {
        // Creates and keeps an empty list when none is held, so the caller gets a list object that
        // later getView calls also read from.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHodler mViewHodler = new MyViewHodler();
        // Read once per call; each label below comes from this map, with a missing or null value
        // shown as empty text.
        final Map<String, Object> map = items.get(position);

        View view = View.inflate(context, R.layout.list_item_sjswzjxx, null);
        mViewHodler.nameView = (TextView) view.findViewById(R.id.tv_swzjzl);
        String swzjzl;
        if (map.get(ZxswdjsqCode.swzjzlKey) == null) {
            swzjzl = "";
        } else {
            swzjzl = map.get(ZxswdjsqCode.swzjzlKey).toString();
        }
        mViewHodler.nameView.setText(swzjzl);
        mViewHodler.codeView = (TextView) view.findViewById(R.id.tv_swzjhm);
        String swzjhm;
        if (map.get(ZxswdjsqCode.swzjhmKey) == null) {
            swzjhm = "";
        } else {
            swzjhm = map.get(ZxswdjsqCode.swzjhmKey).toString();
        }
        mViewHodler.codeView.setText(swzjhm);
        mViewHodler.countView = (TextView) view.findViewById(R.id.tv_sjswzjsl);
        String sjswzjsl;
        if (map.get(ZxswdjsqCode.sjswzjslKey) == null) {
            sjswzjsl = "";
        } else {
            sjswzjsl = map.get(ZxswdjsqCode.sjswzjslKey).toString();
        }
        mViewHodler.countView.setText(sjswzjsl);
        mViewHodler.detailText = (ColorTextview) view.findViewById(R.id.tv_mx);
        // The label uses a one-based index, so the map at position 2 is numbered 3.
        mViewHodler.detailText.setText("税务证件信息(" + (position + 1) + ")");
        mViewHodler.deleteButton = (ColorImageView) view.findViewById(R.id.iv_delete);
        mViewHodler.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was built; the redraw then
                // rebuilds the rows, so numbering and captured positions match the shortened list.
                if (items != null && items.size() > 0) {
                    items.remove(position);
                    SjswzjxxAdpter.this.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    private class MyViewHodler {
        private TextView nameView;
        private TextView codeView;
        private TextView countView;
        private ColorTextview detailText;
        private ColorImageView deleteButton;
    }
}
