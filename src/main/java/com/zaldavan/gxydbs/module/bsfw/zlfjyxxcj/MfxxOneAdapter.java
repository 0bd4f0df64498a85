/*
 * Backs a list of buyer entries, each a map of field values. Each row gets a numbered heading, a
 * delete control and a nested one-row list whose MfxxTwoAdapter edits that same map. The list and
 * the FragmentStatuHd are held by reference. Edits made in the nested form and delete requests
 * both go out through onStatusChanged, tagged with the entry's position.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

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

public class MfxxOneAdapter extends BaseAdapter {
    private Activity activity;
    private List<Map<String, Object>> dataList;
    private FragmentStatuHd statusHandler;

    public MfxxOneAdapter(Activity activity, List<Map<String, Object>> list,
                          FragmentStatuHd statusHandler) {
        this.activity = activity;
        this.dataList = list;
        this.statusHandler = statusHandler;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an entry's id changes whenever an entry before it
        // leaves the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.item_jntzzzk_show, null);
            holder = new ViewHolder(view, position);
            view.setTag(holder);
        }

        // The listener is set again on every bind because a recycled view would otherwise keep a
        // click target bound to the position it showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting is refused when only one entry is left, so at least one buyer stays.
                // Otherwise the entry and its index are reported with status 2; the adapter itself
                // removes nothing from dataList.
                if (dataList.size() > 1) {
                    statusHandler.onStatusChanged(dataList.get(position), position, 2);
                }
                notifyDataSetChanged();
            }
        });
        // The heading is 1-based, so position 0 shows 买方信息(1).
        holder.titleView.setText("买方信息" + "(" + (position + 1) + ")");
        // A fresh nested adapter is built on every bind and receives the same map object held in
        // dataList, so its edits write straight into this list's entry.
        MfxxTwoAdapter twoAdapter = new MfxxTwoAdapter(activity, dataList.get(position), position, statusHandler);
        holder.twoList.setAdapter(twoAdapter);

        return view;
    }

    class ViewHolder {
        private LinearLayout expandLayout;
        private LinearLayout deleteButton;
        private TextView titleView;
        private MyListview twoList;

        public ViewHolder(View view, int position) {
            deleteButton = (LinearLayout) view.findViewById(R.id.delete);
            titleView = (TextView) view.findViewById(R.id.tv_zsxx);
            twoList = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
            expandLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }

}
