/*
 * List adapter that renders each document map as a row with three text fields, a current/history
 * status and a download link. Rows are recycled through ViewHolder tags, and every field is
 * rebound on each getView call so a recycled row never keeps stale data. Tapping the download link
 * passes a new map holding that row's dzsdwsuuid to the FragmentStatuHd callback, with both
 * integer arguments set to 1.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WddzswAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference and read on every call, so changes to the list show only after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mList;
    private FragmentStatuHd statusHd = null;

    public WddzswAdapter(Activity activity, List<Map<String, Object>> mList,FragmentStatuHd statusHd) {
        this.activity = activity;
        this.mList = mList;
        this.statusHd = statusHd;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates the layout and stores its holder as the view tag. A recycled row
        // reuses the tag, skipping the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_wddzws, null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_wszl.setText(isNull("" + mList.get(position).get(
                "dzbzdszlmc")));
        holder.tv_wszg.setText(isNull("" + mList.get(position).get("sdwswszg")));
        // The length check uses the cleaned value, but the substring is taken from the raw one. A
        // 19-character wszzrq keeps its first 10 characters, while a missing one yields "" because
        // "null" has only 4.
        holder.tv_wszzrq.setText(isNull("" + mList.get(position).get("wszzrq"))
                .length() > 10 ? ("" + mList.get(position).get("wszzrq"))
                .substring(0, 10) : isNull(""
                + mList.get(position).get("wszzrq")));
        // Only the string "1" counts as current; any other value, including a missing key, shows
        // as history.
        if (("" + mList.get(position).get("dqzt")).equals("1")) {
            holder.tv_zt.setText("当前");
        } else {
            holder.tv_zt.setText("历史");
        }

        // 没有文书编号时隐藏下载入口
        if (("" + mList.get(position).get("dzsdwsuuid")).equals("null")) {
            holder.tv_xz.setVisibility(View.GONE);
        } else {
            holder.tv_xz.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, so the captured position matches the row now shown,
        // not the one the recycled view first held.
        holder.tv_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("dzsdwsuuid","" + mList.get(position).get("dzsdwsuuid"));
                statusHd.onStatusChanged(map, 1, 1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_wszl;
        private TextView tv_wszg;
        private TextView tv_wszzrq;
        private TextView tv_zt;
        private TextView tv_xz;

        public ViewHolder(View convertView, int position) {
            tv_wszl = (TextView) convertView.findViewById(R.id.tv_wszl);
            tv_wszg = (TextView) convertView.findViewById(R.id.tv_wszg);
            tv_wszzrq = (TextView) convertView.findViewById(R.id.tv_wszzrq);
            tv_zt = (TextView) convertView.findViewById(R.id.tv_zt);
            tv_xz = (TextView) convertView.findViewById(R.id.tv_xz);
        }
    }

    /**
     * Maps null, or the literal "null" that "" + produces for a missing key, to an empty string.
     */
    private String isNull(String string) {
        if (string == null || string.equals("null")) {
            return "";
        } else {
            return string;
        }
    }
}
