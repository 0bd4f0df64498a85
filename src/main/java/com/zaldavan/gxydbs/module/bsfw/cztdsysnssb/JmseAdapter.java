/*
 * Lists one expandable block per entry of itemInfos, each with a numbered header and a nested
 * MyListview filled by a CztdsyssbbjmsfbAdapter. Tapping a block flips its flag in the shared
 * isCheckByPosition map and redraws, which hides or shows that nested list.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

public class JmseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller and changed in place on each tap; every position from 0 to
     * getCount()-1 needs an entry, because get(position) is unboxed to boolean and a missing key
     * throws NullPointerException.
     */
    private Map<Integer, Boolean> isCheckByPosition;
    private List<List<String>> itemInfos;

    public JmseAdapter(Context context, List<List<String>> itemInfos,Map<Integer, Boolean> isCheckByPosition) {
        this.context = context;
        this.itemInfos = itemInfos;
        this.isCheckByPosition = isCheckByPosition;
    }

    @Override
    public int getCount() {
        return itemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.item_fragment_bsfw_cztdsyssb_sbxx, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (itemInfos.size() > 0) {
            // A new nested adapter is built on every bind, recycled views included, so the nested
            // list always shows itemInfos at this position.
            CztdsyssbbjmsfbAdapter adapter = new CztdsyssbbjmsfbAdapter(context, itemInfos.get(position));
            holder.listView.setAdapter(adapter);
            // true hides the nested list and false shows it.
            if (isCheckByPosition.get(position)) {
                holder.listView.setVisibility(View.GONE);
            } else {
                holder.listView.setVisibility(View.VISIBLE);
            }
        }
        // Header numbering is 1-based: position 0 shows (1).
        holder.infoView.setText("申报减免信息(" + (position + 1) + ")");
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isCheckByPosition.get(position)) {
                    isCheckByPosition.put(position, false);
                } else {
                    isCheckByPosition.put(position, true);
                }
                // notifyDataSetChanged makes getView run again, which applies the new visibility.
                notifyDataSetChanged();
            }
        });
        return v;
    }

    class ViewHolder {
        private MyListview listView;
        private TextView infoView;

        public ViewHolder(View view) {
            listView = (MyListview) view.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_mlv);
            infoView = (TextView) view.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_tv_show_info);
        }

    }

}
