/*
 * Inner adapter that renders a single identity card inside an outer row and reports taps. It fills
 * four text fields from the display map keyed "0" to "3" and picks the labels for fields 2 and 3
 * from the row's type code. On click it calls the shared FragmentStatuHd with the outer row index
 * rather than its own item position.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NsrzxChangeIdentityTwoAdapter extends BaseAdapter {

    private Activity context;
    private List<String> data;
    private Map<String, Object> map;
    /**
     * Index of the outer row, not of this adapter's single item; this is the value a click
     * reports.
     */
    private int position;
    private FragmentStatuHd itemCallback;
    /**
     * Type code from the fragment: 1 or 4 for a natural person, 2 or 5 for an enterprise or
     * individual business, 3 or 6 for any other type.
     */
    private Integer juge;
    List<String> strings = new ArrayList<>();

    private boolean checked = false;
    private List<Integer> flag;
    private int mode = 0;

    public NsrzxChangeIdentityTwoAdapter(Activity context,
                                         Map<String, Object> map, int position, Integer juge,
                                         FragmentStatuHd fragmentStatuHd) {
        this.context = context;
        this.data = data;
        this.map = map;
        this.itemCallback = fragmentStatuHd;
        this.position = position;
        this.juge = juge;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // Each outer row always shows exactly one card.
        return 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item__nsrzx_change_identity_two, null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Values are turned into text, so a key absent from the map shows as "null".
        holder.tv_xm.setText(map.get("0")+"");
        holder.tv_nsrsbh.setText(map.get("1")+"");
        holder.tv_zjlx.setText(map.get("2")+"");
        holder.tv_zjhm.setText(map.get("3")+"");


        // Example: a later enterprise identity has code 5 and gets the tax-authority and
        // user-identity-type labels. Codes 3 and 6 hide ll_show and relabel only the first field.
        if (juge == 4 || juge == 1) {
            //显示纳税人证件
            holder.ll_show.setVisibility(View.VISIBLE);
            holder.tv_zbmz_zjlx.setText("身份证件类型：");
            holder.tv_zjhm_zb.setText("身份证件号码：");
        } else if (juge == 5 || juge == 2) {
            holder.ll_show.setVisibility(View.VISIBLE);
            holder.tv_zbmz_zjlx.setText("主管税务机关：");
            holder.tv_zjhm_zb.setText("用户身份类型：");
        } else {
            holder.ll_show.setVisibility(View.GONE);
            holder.tv_zbmz_zjlx.setText("用户身份类型：");
        }

            // The listener is set again on every bind and replaces the previous one. It passes
            // null info and where = 1; the fragment's handler reads only the position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCallback.onStatusChanged(null, NsrzxChangeIdentityTwoAdapter.this.position, 1);


                }


            });


        return convertView;
    }


    class ViewHolder {
        private TextView tv_xm;
        private TextView tv_nsrsbh;
        private TextView tv_zbmz_zjlx;
        private TextView tv_zjlx;
        private TextView tv_zjhm_zb;
        private TextView tv_zjhm;

        private LinearLayout ll_show;


        public ViewHolder(View convertView, int position) {

            tv_xm = (TextView) convertView.findViewById(R.id.tv_xm);
            tv_nsrsbh = (TextView) convertView.findViewById(R.id.tv_nsrsbh);
            tv_zbmz_zjlx = (TextView) convertView.findViewById(R.id.tv_zbmz_zjlx);
            tv_zjlx = (TextView) convertView.findViewById(R.id.tv_zjlx);
            tv_zjhm_zb = (TextView) convertView.findViewById(R.id.tv_zjhm_zb);
            tv_zjhm = (TextView) convertView.findViewById(R.id.tv_zjhm);

            ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);

        }
    }


}
