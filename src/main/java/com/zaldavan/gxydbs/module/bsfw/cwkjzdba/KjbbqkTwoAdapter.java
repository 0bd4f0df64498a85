/*
 * Lays out the fields of one accounting-report entry as a vertical list, one row per label in
 * items, and lets the user fill them. The entry map is the caller's own object, so every pick or
 * typed value is written straight into it, keyed by row position. Rows 1 to 3 are read-only boxes
 * filled from pick dialogs that also store codes under "6", "7" and "8"; row 4 picks the report
 * type and stores its code under "9". Text typed into other rows goes back through the
 * FragmentStatuHd listener with the entry's row index and flag 1.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KjbbqkTwoAdapter extends BaseAdapter {

    private List<CxdmBean> dmBeans = new ArrayList<>();
    private Context context;
    private Map<String, Object> valueMap;
    private List<String> items;
    /**
     * Display type per position, read in getView: 1 shows only the title view, 2 only the name
     * view, 3 the title view with the picker icon, and anything else the name view with the icon.
     */
    private List<Integer> fTypeList;
    private FragmentStatuHd listener;
    /**
     * Index of this entry in the parent list; it is passed to the listener so the listener knows
     * which row to replace.
     */
    private int row;
    List<String> list = new ArrayList<>();

    /**
     * Keeps references to the caller's map and lists without copying them, so later changes by
     * either side are shared.
     */
    public KjbbqkTwoAdapter(Context context, Map<String, Object> savedMap, int index,List<String> list_cel, List<Integer> fList, FragmentStatuHd listener) {
        this.context = context;
        this.items = list_cel;
        this.valueMap = savedMap;
        this.listener = listener;
        this.row = index;
        this.fTypeList = fList;
    }


    @Override
    public int getCount() {

        return items.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // A row layout is inflated only when no recycled view is offered; nameView is looked
            // up here rather than inside ViewHolder.
            view = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            holder = new ViewHolder(view,position);
            view.setTag(holder);
            holder.nameView = (TextView) view.findViewById(R.id.item_mc);
        } else holder = (ViewHolder) view.getTag();
        // Rows 1 to 3 take values only from dialogs, so their boxes are disabled and unfocusable.
        // Other rows are explicitly re-enabled because views are recycled between positions.
        if(position==1||position==2||position==3){
            holder.inputEdit.setFocusable(false);
            holder.inputEdit.setEnabled(false);
            holder.inputEdit.setFocusableInTouchMode(false);
        }else {
            holder.inputEdit.setFocusable(true);
            holder.inputEdit.setEnabled(true);
            holder.inputEdit.setFocusableInTouchMode(true);
        }

        // The first and last rows hide the sxLayout block, and only the last row shows
        // mshowLayout.
        if (position == 0 || position == items.size()-1) {
            holder.sxLayout.setVisibility(View.GONE);
        } else {
            holder.sxLayout.setVisibility(View.VISIBLE);
        }
        holder.zbmzView.setText(items.get(position));
        holder.nameView.setText(items.get(position));
        if (position == items.size()-1) {
            holder.mshowLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mshowLayout.setVisibility(View.GONE);
        }
        for (int frr = 0; frr < fTypeList.size(); frr++) {
            if (fTypeList.get(position) == 1) {
                holder.zbmzView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
            } else if (fTypeList.get(position) == 2) {
                holder.zbmzView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
            } else if (fTypeList.get(position) == 3) {
                holder.zbmzView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            } else{
                holder.zbmzView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
            }
        }

        // Row 2 uses a different icon from all other rows.
        if (position == 2) {
            holder.iconView.setImageResource(R.drawable.m1001);
        } else {
            holder.iconView.setImageResource(R.drawable.tan_chuang_xuan_ze_qi);
        }

        // A missing value, or the literal string "null", shows as an empty box. Setting text here
        // also fires the holder's TextWatcher, which writes the value back and calls the listener
        // when the position is above 0.
        if(valueMap.get(position + "")==null){
            holder.inputEdit.setText("");
        }else{
            if(valueMap.get(position + "").equals("null")){
                holder.inputEdit.setText("");
            }else {
                holder.inputEdit.setText(valueMap.get(position + "") + "");
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on rows 1 to 4 open a selection; taps on other positions do nothing.
                if (position == 1) {
                    PbUtils.showCallDmDialog(context, "会计制度名称", CwkjzdbaDeatailFragment
                            .DM_GY_CWBBZL, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            // The text goes under the row key for display and the code under "6";
                            // notifyDataSetChanged redraws the list so the box shows the new text.
                            valueMap.put(position + "", text);
                            valueMap.put("6", code);
                            notifyDataSetChanged();
                        }
                    });
                } else if (position == 2) {
                    PbUtils.showCallDmDialog(context, "报送时间", CwkjzdbaDeatailFragment
                            .DM_GY_BBBSQ, new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            valueMap.put(position + "", text);
                            valueMap.put("7", code);
                            // A new reporting period clears the deadline text (key "3") and its
                            // code "8", because the deadline options below depend on the period.
                            valueMap.put(position+1 + "", "");
                            valueMap.put("8", "");
                            notifyDataSetChanged();
                        }
                    });
                } else if (position == 3) {
                    // The deadline list is built only when a period text is present; if the period
                    // is missing, empty or "null", the tap does nothing.
                    if(valueMap.get("2")!=null&&!valueMap.get("2").equals("")&&!valueMap.get("2").equals("null")) {
                        List<Map<String, Object>> add = new ArrayList<Map<String, Object>>();
                        // Period "月报" offers code "11" ("15日"), "季报" offers "21" ("15日"), and any
                        // other period text offers "31", "32" and "33" ("45日", "4个月", "5个月").
                        if(valueMap.get("2").equals("月报")){
                            Map<String, Object> map_yq1 = new HashMap<String, Object>();
                            map_yq1.put("code", "11");
                            map_yq1.put("text", "15日");
                            add.add(map_yq1);
                        }else if(valueMap.get("2").equals("季报")){
                            Map<String, Object> map_yq1 = new HashMap<String, Object>();
                            map_yq1.put("code", "21");
                            map_yq1.put("text", "15日");
                            add.add(map_yq1);
                        }else{
                            Map<String, Object> map_yq1 = new HashMap<String, Object>();
                            map_yq1.put("code", "31");
                            map_yq1.put("text", "45日");
                            Map<String, Object> map_yq2 = new HashMap<String, Object>();
                            map_yq2.put("code", "32");
                            map_yq2.put("text", "4个月");
                            Map<String, Object> map_yq3 = new HashMap<String, Object>();
                            map_yq3.put("code", "33");
                            map_yq3.put("text", "5个月");
                            add.add(map_yq1);
                            add.add(map_yq2);
                            add.add(map_yq3);
                        }
                        PbUtils.showCallDmDialog(context, "报送期限", add, new CallDm() {

                            @Override
                            public void onPairSelected(String code, String text) {
                                valueMap.put(position + "", text);
                                valueMap.put("8", code);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }else if(position==3){
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String value) {
                            valueMap.put(position + "", value);
                        }
                    });
                }else if (position == 4) {
                    // The same three report types as the fragment's table, codes "01" to "03",
                    // with the chosen code stored under "9". The fragment's submit check later
                    // compares this text with the period text under key "2".
                    List<Map<String, Object>> satrtx_zt = new ArrayList<Map<String, Object>>();
                    Map<String, Object> beforezrz_zt1 = new HashMap<String, Object>();
                    beforezrz_zt1.put("code", "01");
                    beforezrz_zt1.put("text", "月报表");
                    Map<String, Object> beforezrz_zt2 = new HashMap<String, Object>();
                    beforezrz_zt2.put("code", "02");
                    beforezrz_zt2.put("text", "季报表");
                    Map<String, Object> beforezrz_zt3 = new HashMap<String, Object>();
                    beforezrz_zt3.put("code", "03");
                    beforezrz_zt3.put("text", "年报表");
                    satrtx_zt.add(beforezrz_zt1);
                    satrtx_zt.add(beforezrz_zt2);
                    satrtx_zt.add(beforezrz_zt3);
                    PbUtils.showCallDmDialog(context, "报表类型", satrtx_zt, new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            valueMap.put(position + "", text);
                            valueMap.put("9", code);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * item布局
     */
    class ViewHolder {
        private EditText inputEdit;
        private TextView nameView;
        private TextView zbmzView;
        private ImageView iconView;
        private LinearLayout sxLayout;
        private LinearLayout mshowLayout;

        /**
         * Caches the row's views and attaches one TextWatcher per inflated view; the watcher keeps
         * the position passed here as its key.
         */
        public ViewHolder(View view,int position) {
            mshowLayout = (LinearLayout) view.findViewById(R.id.mshow);
            zbmzView = (TextView) view.findViewById(R.id.item_zbmz_xx);
            iconView = (ImageView) view.findViewById(R.id.iv_tcxzq);
            sxLayout = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
            inputEdit = (EditText) view.findViewById(R.id.tv_nsrmc);
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position 0 is never written back. Other positions store the new text, then
                    // send the listener a new map holding all current entries, so the listener
                    // gets a map distinct from valueMap.
                    if (position>0) {
                        valueMap.put(position + "", s + "");
                        Map<String,Object> map = new HashMap<>();
                        map.putAll(valueMap);
                        listener.onStatusChanged(map, row, 1);
                    }

                }
            });
        }
    }
}
