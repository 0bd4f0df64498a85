/*
 * Adapts a list of maps to list rows that show the clsbdh, sbrq1 and ynse entries. Recycled rows
 * keep a ViewHolder in their tag, so each bind reuses the cached views. A tap on a row's kjwszm
 * text reports the row position to the FragmentStatuHd handler passed in at construction.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class WszmkjNewAdapter extends BaseAdapter {
    private Activity context;
    private List<Map<String,Object>> items;
    private FragmentStatuHd statusHandler;

    public WszmkjNewAdapter(Activity context, List<Map<String, Object>> items, FragmentStatuHd statusHandler) {
        this.context = context;
        // The list is stored by reference, not copied.
        this.items = items;
        this.statusHandler=statusHandler;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder is read
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_wszmkj_show, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.clsbhText.setText(items.get(position).get("clsbdh")+"");
        // A missing sbrq1 shows an empty string; any other value keeps only its first 10
        // characters, and a value shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        holder.sbrqText.setText((items.get(position).get("sbrq1")+"").equals("null")?"":(items.get(position).get("sbrq1")+"").substring(0,10));
        holder.skText.setText(items.get(position).get("ynse")+"");
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was created for; that position goes in as both index arguments.
        holder.kjwszmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusHandler.onStatusChanged(null,position,position);
            }
        });

        return view;
    }

    /**
     * Caches the four view lookups for one row.
     */
    class ViewHolder {
        private TextView clsbhText,sbrqText,skText,kjwszmText;

        public ViewHolder(View view) {
            clsbhText = (TextView) view.findViewById(R.id.tv_clsbh_show);
            sbrqText = (TextView) view.findViewById(R.id.tv_sbrq_show);
            skText = (TextView) view.findViewById(R.id.tv_sk_show);
            kjwszmText = (TextView) view.findViewById(R.id.tv_kjwszm_show);
        }
    }

}
