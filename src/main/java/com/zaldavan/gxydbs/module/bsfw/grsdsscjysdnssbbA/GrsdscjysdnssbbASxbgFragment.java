/*
 * Shows an editable list of relief-item report rows, each a three-string list of item, nature and
 * amount, backed by one list that the fragment and its inner adapter both hold. Creating the view
 * injects the annotated views, then seeds two rows and attaches the adapter, so listView must be
 * injected before initList runs. A click on the sxbg_ll view appends a new row only when the last
 * row has all three fields non-empty, and each row's delete area removes that row unless it is the
 * only one left.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 减免事项报告明细
 */
public class GrsdscjysdnssbbASxbgFragment extends BaseFragment {

    @ViewInject(R.id.fragment_grsdsscjysdnssb_a_sxbg_mlv)
    private ListView listView;

    /**
     * Each inner list holds the item at index 0, the nature at 1 and the amount at 2; the adapter
     * keeps a reference to this same list object, so changes made here show after
     * notifyDataSetChanged.
     */
    private List<List<String>> rows;

    private GrsdsscjysdnssbbAAdapter adapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjysdnssb_a_sxbg, null);
        // Fills the @ViewInject fields from the inflated view; initList needs listView to be set
        // by this call.
        ViewUtils.inject(this, view);
        initList();
        return view;
    }

    private void initList() {
        rows = new ArrayList<List<String>>();
        // Seeds two rows with the values "1", "1", "0.00", so the list starts non-empty.
        for (int i = 0; i < 2; i++) {
            List<String> row = new ArrayList<String>();
            row.add("1");
            row.add("1");
            row.add("0.00");
            rows.add(row);
        }

        adapter = new GrsdsscjysdnssbbAAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
    }

    @OnClick(2131298661)
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_grsdsscjysdnssb_a_sxbg_ll) {
            // Index of the last row; rows is never empty here because it starts with two entries
            // and the delete handler always keeps at least one.
            int lenth = rows.size() - 1;
            // Example: a last row of ["", "", "0.00"] fails the check on index 0 and shows the
            // toast, while ["1", "1", "0.00"] passes and a row is appended. New rows start with a
            // blank item and nature but an amount of "0.00".
            if (!(rows.get(lenth).get(0).equals("")) && !(rows.get(lenth).get(1).equals("")) && !(rows.get(lenth).get(2).equals(""))) {
                List<String> row = new ArrayList<String>();
                row.add("");
                row.add("");
                row.add("0.00");
                rows.add(row);
                adapter.notifyDataSetChanged();
            } else {
                toast("请填写完上一条信息");
            }
        }
    }

    class GrsdsscjysdnssbbAAdapter extends BaseAdapter {

        private Context context;
        private List<List<String>> items;

        public GrsdsscjysdnssbbAAdapter(Context context, List<List<String>> items) {
            this.context = context;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grsdsscjysdnssb_a_sxbg, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Titles count from 1, so position 0 is shown as (1).
            holder.titleText.setText("减免事项报告("+(position+1)+")");
            holder.jmsxText.setText(items.get(position).get(0));
            holder.jmxzText.setText(items.get(position).get(1));
            holder.jmjeEdit.setText(items.get(position).get(2));
            // The listener captures this row's position when the view is bound;
            // notifyDataSetChanged rebinds the remaining rows, so later positions are refreshed
            // after a removal. Removal needs more than one row, so the final remaining row can't
            // be deleted.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rows.size() > 1) {
                        rows.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }

        class ViewHolder {

            //删除
            private LinearLayout deleteLayout;

            //减免事项
            private TextView jmsxText;

            //减免性质
            private TextView jmxzText;

            //减免金额
            private EditText jmjeEdit;

            private TextView titleText;

            public ViewHolder(View view) {
                deleteLayout = (LinearLayout) view.findViewById(R.id.item_grsdsscjysdnssb_a_sxbg_delete_ll);
                jmsxText = (TextView) view.findViewById(R.id.item_grsdsscjysdnssb_a_sxbg_tv_jmsx);
                jmxzText = (TextView) view.findViewById(R.id.item_grsdsscjysdnssb_a_sxbg_tv_jmxz);
                jmjeEdit = (EditText) view.findViewById(R.id.item_grsdsscjysdnssb_a_sxbg_et_jmje);
                titleText = (TextView) view.findViewById(R.id.tv_saletitle);
            }
        }
    }

}
