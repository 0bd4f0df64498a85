/*
 * Binds a list of certificate maps to rows of item_xz_cwkjba. Each row shows the map's
 * wcjyhdssglzmbh number with a 1-based index and its zmyxqxq to zmyxqxz validity range. The list
 * is kept by reference, so notifyDataSetChanged shows changes the caller makes to it.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class XzKqysssxbgAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private Context context;


    public XzKqysssxbgAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null, or this throws on the first layout pass.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed, so click handlers must read the caller's list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xz_cwkjba, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appends the 1-based position, so the first row for number "ABC" reads "ABC(1)".
        holder.nameView.setText(items.get(position).get("wcjyhdssglzmbh").toString() + "(" + (position + 1) + ")");
        // Keeps only the first ten characters of each validity value. Both values must be non-null
        // and at least ten characters long, or toString or substring throws while binding.
        holder.timeView.setText("（有效期"+ items.get(position).get("zmyxqxq").toString().substring(0,10) + "至" + items.get(position).get("zmyxqxz").toString().substring(0,10)+"）");
        return convertView;
    }


    /**
     * Caches the two TextViews in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView nameView, timeView;

        public ViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.item_xz_cwkj_tv_time);
            nameView = (TextView) convertView.findViewById(R.id.item_xz_cwkj_tv_name);
        }
    }

}
