/*
 * Shows a fixed-title list whose rows come from the "data" argument the fragment is created with,
 * a serialized list of maps with one map per row. The adapter copies five keys from each map into
 * the text views of a reused row, found once and kept in a ViewHolder.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 作废明细
 *
 */
public class MenuOneSbzfMxFragment extends BaseFragment {

    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        setTitle("作废明细");
        ViewUtils.inject(this, view);
        bindAdapter();
        return view;
    }

    /**
     * 数据适配器
     */
    private void bindAdapter() {
        // The caller must supply a "data" argument holding a List of Map; without it the list is
        // null and getCount fails when the list view asks for the row count.
        List<Map<String, Object>> data = (List<Map<String, Object>>) getArguments().getSerializable("data");
        listView.setAdapter(new MxBaseAdapter(data));
    }

    /**
     * 适配器
     */
    private class MxBaseAdapter extends BaseAdapter {

        private List<Map<String, Object>> items;

        /**
         * The list is kept as passed, so the row count always equals its current size.
         */
        private MxBaseAdapter(List<Map<String, Object>> items) {
            this.items = items;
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
            // Row ids are simply positions, so they do not stay with an item if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view and ViewHolder are created only when no recycled view is offered;
            // recycled views carry their holder in the tag, which avoids repeating the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_sbzfmx, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = items.get(position);
            // Each map must hold non-null values for zsxm, zspm, SKSSQQ, SKSSQZ and YBTSE, because
            // toString is called on each.
            viewHolder.tvItemName.setText(item.get("zsxm").toString());
            viewHolder.tvItemCode.setText(item.get("zspm").toString());
            viewHolder.tvPeriodStart.setText(item.get("SKSSQQ").toString());
            viewHolder.tvPeriodEnd.setText(item.get("SKSSQZ").toString());
            viewHolder.tvTaxAmount.setText(item.get("YBTSE").toString());
            return convertView;
        }

        private class ViewHolder {
            private final TextView tvItemName;
            private final TextView tvItemCode;
            private final TextView tvPeriodStart;
            private final TextView tvPeriodEnd;
            private final TextView tvTaxAmount;

            public ViewHolder(View view) {
                tvItemName = (TextView) view.findViewById(R.id.tv_zsxm);
                tvItemCode = (TextView) view.findViewById(R.id.tv_zspm);
                tvPeriodStart = (TextView) view.findViewById(R.id.tv_ssqq);
                tvPeriodEnd = (TextView) view.findViewById(R.id.tv_ssqz);
                tvTaxAmount = (TextView) view.findViewById(R.id.tv_ybtse);
            }
        }
    }
}
