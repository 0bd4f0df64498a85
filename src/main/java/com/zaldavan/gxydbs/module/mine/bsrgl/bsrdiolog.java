/*
 * Dialog that lists person records (maps) in two row layouts chosen by cjbz. Rows with "N" show
 * the name, role and a collect button, and any other value shows the collected layout. Choices go
 * through OnListener.onSelect(pos, cz): 1 for tapping a collected row, 0 for the collect button on
 * an ID-card record ("201"), and -1 for the button on other ID types. The dialog dismisses itself
 * after each choice, and the body's button area is hidden.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class bsrdiolog extends BaseDialog implements View.OnClickListener {

    ListView listView;
    OnListener listener;
    /**
     * The list passed to the constructor is kept by reference and the adapter reads the same list.
     */
    List<Map<String, Object>> items;


    public bsrdiolog(Context context, final String title, List<Map<String, Object>> data, OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.items = data;
        // The body layout must be set before the findViewById calls below, which look up views
        // inside it.
        setBodyLayout(R.layout.fragment_bsrxxlb);
        // 隐藏按钮区域
        LinearLayout llBsrxxqr = (LinearLayout) findViewById(R.id.ll_bt);
        llBsrxxqr.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row with cjbz "N" does nothing, because such rows act through their
                // collect button; every record needs a non-null cjbz for this check.
                if (!items.get(position).get("cjbz").equals("N")) {
                    bsrdiolog.this.listener.onSelect(position, 1);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> records;

        public adapter(List<Map<String, Object>> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewhodler viewhodler;
            // A row view is inflated and sized once, and its holder is stored as the tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                viewhodler = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_bsrxx, null);
                viewhodler.nameText = (TextView) convertView.findViewById(R.id.tv_bsrxm);
                viewhodler.verifiedIcon = (ImageView) convertView.findViewById(R.id.iv_sfcj);
                viewhodler.typeText = (TextView) convertView.findViewById(R.id.tv_rysf);

                viewhodler.nameText2 = (TextView) convertView.findViewById(R.id.tv_bsrxm1);
                viewhodler.verifiedIcon2 = (ImageView) convertView.findViewById(R.id.iv_sfcj1);
                viewhodler.typeText2 = (TextView) convertView.findViewById(R.id.tv_rysf1);
                viewhodler.collectButton = (Button) convertView.findViewById(R.id.bt_cj);
                viewhodler.unverifiedLayout = (RelativeLayout) convertView.findViewById(R.id.ll_wcj);
                viewhodler.verifiedLayout = (RelativeLayout) convertView.findViewById(R.id.ll_ycj);

                convertView.setTag(viewhodler);
                AutoUtils.autoSize(convertView);
            } else {
                viewhodler = (MyViewhodler) convertView.getTag();
            }
            // Both layouts' visibility is set on every bind, so a row recycled from the other
            // state still shows correctly.
            if (records.get(position).get("cjbz").equals("N")) {
                viewhodler.verifiedLayout.setVisibility(View.GONE);
                viewhodler.unverifiedLayout.setVisibility(View.VISIBLE);
                viewhodler.nameText.setText((String) records.get(position).get("ryxm"));
                viewhodler.typeText.setText((String) records.get(position).get("rysfmc"));
                // The listener is set again on each bind so it uses this row's position rather
                // than the position from a recycled row.
                viewhodler.collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // "201" is the ID type code that ZjbsrFragment stores as the default
                        // sfzjlxDm.
                        if (records.get(position).get("sfzjlxDm").equals("201")) {
                            listener.onSelect(position, 0);
                            dismiss();
                        } else {
                            listener.onSelect(position, -1);
                            dismiss();
                        }
                    }
                });
            } else {
                viewhodler.unverifiedLayout.setVisibility(View.GONE);
                viewhodler.verifiedLayout.setVisibility(View.VISIBLE);
                viewhodler.nameText2.setText((String) records.get(position).get("ryxm"));
                viewhodler.typeText2.setText((String) records.get(position).get("rysfmc"));

            }

            return convertView;
        }
    }


    /**
     * cz is 1 for a collected row tapped, 0 for the collect button on a "201" record, and -1 for
     * the button on any other ID type.
     */
    public interface OnListener {
        void onSelect(int pos, int cz);
    }

    /**
     * The first three views belong to the uncollected layout and the "2" views to the collected
     * layout.
     */
    private class MyViewhodler {
        TextView nameText;
        ImageView verifiedIcon;
        TextView typeText;
        TextView nameText2;
        ImageView verifiedIcon2;
        TextView typeText2;
        Button collectButton;
        RelativeLayout unverifiedLayout, verifiedLayout;
    }

}
