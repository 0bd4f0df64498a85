/*
 * Renders one group row per entry map in the shared list, titled by its 1-based index, with a
 * delete control and a nested single-row list bound to that entry's map. Deletion is not done
 * here: it is passed to the fragment's callback with operate 2. The same callback is handed to
 * each nested adapter for field updates.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

/**
 * 减免信息分组列表的 Adapter，每组内嵌一个 WhsyjsfSBFBTwoAdapter
 */
public class WhsyjsfSBFBOneAdapter extends BaseAdapter {
    /**
     * This is the same list the fragment edits, so the size checked before deleting reflects the
     * callback's earlier removals.
     */
    private List<Map<String, Object>> items;
    private Activity activity;
    private FragmentStatuHd callback;


    public WhsyjsfSBFBOneAdapter(Activity activity,
                                 List<Map<String, Object>> items, FragmentStatuHd callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_jntzzzk_show,
                    null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, not only at inflation, so a recycled view deletes the
        // position it currently shows.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 至少保留一条
                if (items.size() > 1) {
                    callback.onStatusChanged(items.get(position), position, 2);
                }
                // This redraw runs even when nothing was removed; with one entry left, a click
                // only refreshes the list.
                notifyDataSetChanged();
            }
        });
        // Position 0 shows as 减免(1).
        holder.summaryText.setText("减免(" + (position + 1) + ")");
        // A fresh nested adapter is built on every bind, so the field text is always read again
        // from items.get(position).
        WhsyjsfSBFBTwoAdapter twoAdapter = new WhsyjsfSBFBTwoAdapter(activity, items.get(position),
                position, callback);
        holder.twoList.setAdapter(twoAdapter);

        return convertView;
    }

    class ViewHolder {
        private LinearLayout deleteLayout;
        private TextView summaryText;
        private MyListview twoList;
        private LinearLayout collapseLayout;

        public ViewHolder(View view, int position) {
            deleteLayout = (LinearLayout) view.findViewById(R.id.delete);
            summaryText = (TextView) view.findViewById(R.id.tv_zsxx);
            twoList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
            collapseLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }
}
