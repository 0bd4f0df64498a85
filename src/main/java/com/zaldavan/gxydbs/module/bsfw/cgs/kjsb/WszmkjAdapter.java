/*
 * Binds vehicle certificate rows into item_wszmkj_show views. getView reuses row views through
 * ViewHolder and fills their texts from the row map's keys. The issue text and the arrow image
 * both report the row position to the listener, which opens the details. data is the caller's list
 * held by reference, so refilling it and calling notifyDataSetChanged updates the rows.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class WszmkjAdapter extends BaseAdapter {

    private Activity context;
    private List<Map<String, Object>> data;
    private FragmentStatuHd listener;

    public WszmkjAdapter(Activity context, List<Map<String, Object>> data, FragmentStatuHd listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem returns null and getItemId returns 0; a click reaches its row through the position
     * passed to the listener.
     */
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

        final ViewHolder holder;
        // Inflates only when no recycled view is offered; the holder is kept in the tag so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wszmkj_show, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.clsbhView.setText(data.get(position).get("clcpxh") + "");
        // 发动机号码
        holder.sbrqView.setText((data.get(position).get("fdjhm") + "").equals("null") ? "" : data.get(position).get("fdjhm") + "");
        holder.skView.setText(data.get(position).get("clsbdh") + "");

        // Every row shows the same fixed type label.
        holder.nslxView.setText("征税车辆");

        holder.zsjgmcView.setText(data.get(position).get("zsjgMc") + "");
        // Listeners are set again on every bind, so a recycled view reports its current position,
        // not the one it was created for.
        holder.kjwszmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map argument is null; the receiver looks up the row by position.
                listener.onStatusChanged(null, position, position);
            }
        });
        holder.xybImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, position, position);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views found once in the constructor, so rebinding a recycled row
     * skips the lookups.
     */
    class ViewHolder {

        private TextView clsbhView;
        // 发动机号码
        private TextView sbrqView;
        private TextView skView;
        // 纳税类型
        private TextView nslxView;
        private TextView zsjgmcView;
        private ImageView xybImage;

        private TextView kjwszmView;


        public ViewHolder(View v) {
            clsbhView = (TextView) v.findViewById(R.id.tv_clsbh_show);
            sbrqView = (TextView) v.findViewById(R.id.tv_sbrq_show);
            skView = (TextView) v.findViewById(R.id.tv_sk_show);
            nslxView = (TextView) v.findViewById(R.id.tv_nslx);
            zsjgmcView = (TextView) v.findViewById(R.id.tv_zsjgmc);
            xybImage = (ImageView) v.findViewById(R.id.iv_xyb);
            kjwszmView = (TextView) v.findViewById(R.id.tv_kjwszm_show);
        }
    }
}
