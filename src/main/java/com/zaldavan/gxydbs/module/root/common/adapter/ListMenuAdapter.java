/*
 * Turns a list of maps into list rows, each showing the map's "text" entry and revealing an icon
 * when its "isDo" flag is true; recycled rows reuse a ViewHolder kept in the view's tag.
 */
package com.zaldavan.gxydbs.module.root.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/**
 * 菜单适配
 * @Project: gxydbs
 * @Package com.zaldavan.gxydbs.module.root.common.adapter
 */
public class ListMenuAdapter extends BaseAdapter {

    /**
     * Held by reference, so later changes the caller makes to this list are what the adapter
     * reads.
     */
    private List<Map<String, Object>> data;
    
    public ListMenuAdapter(List<Map<String, Object>> data) {
        super();
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when none is offered for reuse, and its two children are cached
        // in the tag so reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_m1_sbjk_sbfsb, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_listview_icon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each map needs a non-null "text" entry and a Boolean "isDo" entry, since both are
        // dereferenced.
        viewHolder.textView.setText(data.get(position).get("text").toString());
        Boolean isDo = (Boolean) data.get(position).get("isDo");
        if (isDo) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    private class ViewHolder {
        private ImageView iconView;
        private TextView textView;
    }
}
