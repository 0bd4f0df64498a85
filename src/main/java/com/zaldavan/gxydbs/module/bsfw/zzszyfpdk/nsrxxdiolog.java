/*
 * Lists taxpayer records, each a map of string fields, and lets the user pick one. The title
 * reports the count. Tapping a row passes the row's index back through OnListener and closes the
 * dialog; the cancel text closes it without any callback. Each row shows the identifier, a status
 * derived from a code, the name, the tax office, the address and a circular badge built by
 * FjmqyUtils.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqyUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class nsrxxdiolog extends BaseDialog implements View.OnClickListener {

    /**
     * Each map must hold String values under nsrsbh, nsrztDm, nsrmc, zgswskfjmc and scjydz,
     * because getView casts them directly.
     */
    List<Map<String,Object>> taxpayers;
    TextView titleView20;
    TextView cancelView;
    LinearLayout bottomBar;
    OnListener listener;
    ListView listView;
    public nsrxxdiolog(Context context, final String title, final List<Map<String,Object>> taxpayers, OnListener listener) {
        super(context, title);

        this.listener = listener;
        this.taxpayers = taxpayers;
        setBodyLayout(R.layout.fragment_nsrxxlb);
        bottomBar = (LinearLayout)findViewById(R.id.ll_bt);
        // The bottom button bar is hidden, so selection happens only by tapping a row.
        bottomBar.setVisibility(View.GONE);

        listView = (ListView)findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(taxpayers));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is reported, with an empty code. The caller resolves the index
                // against its own list, which is the same list the adapter displays.
                nsrxxdiolog.this.listener.onItemSelected(position,"");
                dismiss();
            }
        });

        titleView20 = (TextView)findViewById(R.id.tv_bt);
        // The count is taken once, at construction; e.g. three records give "共有3户纳税人，请选择1户".
        titleView20.setText("共有"+taxpayers.size()+"户纳税人，请选择1户");
        cancelView = (TextView)findViewById(R.id.tv_qx);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    private class adapter extends BaseAdapter {

        private List<Map<String,Object>> items;

        public adapter(List<Map<String,Object>> items) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler holder = null;
            // Holder lookups happen only when a new row is inflated; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_nsrxx, null);
                holder.taxNoView = (TextView)convertView.findViewById(R.id.tv_nsrsbh);
                holder.statusView = (TextView)convertView.findViewById(R.id.tv_zt);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_nsrmc);
                holder.taxOfficeView = (TextView)convertView.findViewById(R.id.tv_zgswskfj);
                holder.addressView = (TextView)convertView.findViewById(R.id.tv_jydz);
                holder.headView = (TextView)convertView.findViewById(R.id.tv_head);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }else{
                holder = (MyViewhodler) convertView.getTag();
            }
            holder.taxNoView.setText((String)items.get(position).get("nsrsbh"));
            // A code of "03" shows "正常" and any other code shows "报验".
            holder.statusView.setText((((String)items.get(position).get("nsrztDm")).equals("03"))?"正常":"报验");
            holder.nameView.setText((String)items.get(position).get("nsrmc"));
            holder.taxOfficeView.setText((String)items.get(position).get("zgswskfjmc"));
            holder.addressView.setText((String)items.get(position).get("scjydz"));
            // The badge is derived from the identifier and the name, which are passed along with
            // the head view to FjmqyUtils.
            FjmqyUtils.setCircleBackground((String)items.get(position).get("nsrsbh"),(String)items.get(position).get("nsrmc"),holder.headView);
            return convertView;
        }


    }

    private class MyViewhodler {

        TextView taxNoView;
        TextView statusView;
        TextView nameView;
        TextView taxOfficeView;
        TextView addressView;
        TextView headView;
    }

    /**
     * position indexes the taxpayer list given to the constructor; this dialog always passes an
     * empty code.
     */
    public interface OnListener {
        void onItemSelected(int position,String code);
    }
}
