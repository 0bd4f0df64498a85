/*
 * Edits one disposal facility row: each list position shows one field, with its title taken from
 * labels and its control chosen by the matching entry in types. Values are read from and written
 * back to the row map under the position as a string key, and picker selections also store their
 * code under keys "13" to "16". After each edit the whole map is copied and passed to the
 * FragmentStatuHd with flag 1 and the parent row index, so the owner of the row list can replace
 * its entry. The item picker depends on dictionary rows that the constructor loads through a
 * callback into data.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 合规处置设施 子项适配器
 *
 */
public class HgczssTwoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Dictionary rows set by the constructor's query callback; null until that callback has run,
     * and read by the item picker to collect codes.
     */
    private List<Map<String, Object>> data;
    private List<String> labels;
    /**
     * Index of the parent row, reported with every update; getView's own position parameter
     * shadows it, so callbacks reach it as HgczssTwoAdapter.this.position.
     */
    private int position;
    /**
     * This is the parent's row map itself, so the puts below change the parent's data before any
     * copy is sent.
     */
    private Map<String, Object> values; // 当前条目的数据
    private FragmentStatuHd statusHandler;// 用于回调使用
    private List<Integer> types;// 控件type
    /**
     * Must hold at least two lists: index 0 feeds the waste source picker and index 1 the disposal
     * method picker.
     */
    private List<List<Map<String, Object>>> sourceLists;// 下拉选项列表

    public HgczssTwoAdapter(Context context, Map<String, Object> values, int position,
                            List<String> labels, List children, FragmentStatuHd statusHandler, List<Integer> types){
        this.context = context;
        this.labels = labels;
        this.values = values;
        this.sourceLists = children;
        this.statusHandler = statusHandler;
        this.position = position;
        this.types = types;
        // The result map's "data" entry is stored when the callback fires; nothing here waits for
        // it, so the adapter can be bound before data is set.
        DMUtils.queryDictWhereCallback(context, "cs_sb_hbswrdlztzzpz", "'N'","SFCYCSBZ", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map map = (Map) result;
                data = (List<Map<String, Object>>) map.get("data");
            }
        });
    }

    @Override
    public int getCount() {
        // One entry per label, so the parent's title list fixes the field count, eight for a
        // disposal facility row.
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_jntzzzk_two_show, null);
            // The holder's watchers keep the position given here, so a recycled view keeps writing
            // under the key of the position it was first inflated for.
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
            // 标题
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_mc);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 has an empty title, and its layout is hidden so the first entry shows
        // nothing.
        if(position == 0){
            viewHolder.showLayout.setVisibility(View.GONE);
        }else{
            viewHolder.showLayout.setVisibility(View.VISIBLE);
        }
        // Positions 2 and 3 start with the number input and all others with the name input; the
        // type branches below may then hide both.
        if (position==2||position==3){
            viewHolder.numberInput.setVisibility(View.VISIBLE);
            viewHolder.nameInput.setVisibility(View.GONE);
        }else{
            viewHolder.numberInput.setVisibility(View.GONE);
            viewHolder.nameInput.setVisibility(View.VISIBLE);
        }
        // A missing key gives the string "null", which the replace turns into "", so an absent "5"
        // shows an empty field. Setting an EditText's text runs its TextWatcher, so these binds
        // also send an update for positions above 0.
        String value = ("" + values.get("" + position)).replace("null", "");
        viewHolder.numberInput.setText(value);
        String value0 = ("" + values.get("" + position)).replace("null", "");
        viewHolder.nameInput.setText(value0);
        String value1 = ("" + values.get("" + position)).replace("null", "");
        viewHolder.dateView.setText(value1);
        String value2 = ("" + values.get("" + position)).replace("null", "");
        viewHolder.codeView.setText(value2);
        //标题
        String value3 = labels.get(position);
        viewHolder.infoView.setText(value3);
        String value4 = labels.get(position);
        viewHolder.titleView.setText(value4);
        // Type 2 only switches the title views and leaves the input chosen above; types 4 and 5
        // hide both inputs and show the code view the pickers write into. Traced for position 3:
        // the number input is first made visible, then type 4 hides it and shows the code view
        // with the title in infoView.
        if (types.get(position) == 2) {//输入,日期控件显示
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.infoView.setVisibility(View.GONE);
        } else if (types.get(position) == 4) {//征收品目控件显示
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.infoView.setVisibility(View.VISIBLE);
            viewHolder.codeView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.GONE);
            viewHolder.numberInput.setVisibility(View.GONE);
            viewHolder.nameInput.setVisibility(View.GONE);
        } else if (types.get(position) == 5) {//征收子目控件显示
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.infoView.setVisibility(View.GONE);
            viewHolder.codeView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.GONE);
            viewHolder.numberInput.setVisibility(View.GONE);
            viewHolder.nameInput.setVisibility(View.GONE);
        }
        /**
         * 根据position不同,对该条目创建不同的选择框(即:征收品目,征收子目等选择框)
         */
        final ViewHolder viewHolder1 = viewHolder;
        // The listener is set again on every bind and replaces the earlier one; only positions 3
        // to 6 open a picker, and taps on other positions do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 3) {// 征收品目
                    List<String> codes = new ArrayList<>();// 征收品目的适配list
                    // Reads data as the constructor's callback stored it and keeps only codes with
                    // the fixed prefix; these become the key list for the dm_gy_zspm lookup.
                    for (Map<String, Object> datum : data) {
                        String ZSPM_DM = datum.get("ZSPM_DM").toString();
                        if (ZSPM_DM.startsWith("1012130")){
                            codes.add(ZSPM_DM);
                        }
                    }
                    DMUtils.queryDictListWithParams(context, "dm_gy_zspm", "ZSPM_DM", codes, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object result) {
                            System.out.println("征收品目 = " + result.toString());
                            List<Map<String, Object>> datas = (List<Map<String, Object>>) result;
                            PbUtils.showCallDmDialog(context, "征收品目" ,datas, new CallDm() {
                                @Override
                                public void onPairSelected(String key, String value2) {
                                    // The chosen text goes under the field's key and its code
                                    // under "13"; a copy of the row is sent, so the callback
                                    // receives a map separate from values.
                                    viewHolder1.codeView.setText(value2);
                                    values.put("" + position, value2);
                                    values.put("13", key);
                                    Map<String, Object> map = new HashMap<>();
                                    map.putAll(values);
                                    statusHandler.onStatusChanged(map, HgczssTwoAdapter.this.position, 1);
                                }
                            });
                        }
                    });
                }
                else if (position == 4) {// 征收子目
                    // This picker offers a single choice whose code is empty and whose text is 无,
                    // so selecting it stores "" under "14".
                    List<Map<String, Object>> datas = new ArrayList<>();
                    //征收子目 无法选择
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("code", "");
                    map1.put("text", "无");
                    datas.add(map1);
                    PbUtils.showCallDmDialog(context, "征收子目" ,datas, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value2) {
                            viewHolder1.codeView.setText(value2);
                            values.put("" + position, value2);
                            values.put("14", key);
                            Map<String, Object> map = new HashMap<>();
                            map.putAll(values);
                            statusHandler.onStatusChanged(map, HgczssTwoAdapter.this.position, 1);
                        }
                    });
                }
                else if (position == 5) {// 处置固体废物来源
                    // Requires sourceLists to have an entry at index 0; the selected code is
                    // stored under "15".
                    PbUtils.showCallDmDialog(context, "综合利用固体废物来源",
                            sourceLists.get(0), new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value2) {
                            viewHolder1.codeView.setText(value2);
                            values.put("" + position, value2);
                            values.put("15", key);
                            Map<String, Object> map = new HashMap<>();
                            map.putAll(values);
                            statusHandler.onStatusChanged(map, HgczssTwoAdapter.this.position, 1);
                        }
                    });
                }
                else if (position == 6) {// 处置方式
                    // Requires sourceLists to have an entry at index 1; the selected code is
                    // stored under "16".
                    PbUtils.showCallDmDialog(context, "综合利用方式",
                            sourceLists.get(1), new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value2) {
                            viewHolder1.codeView.setText(value2);
                            values.put("" + position, value2);
                            values.put("16", key);
                            Map<String, Object> map = new HashMap<>();
                            map.putAll(values);
                            statusHandler.onStatusChanged(map, HgczssTwoAdapter.this.position, 1);
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one field's views; its constructor also attaches watchers to both inputs, so each
     * holder is created once per inflated view and reused afterwards.
     */
    class ViewHolder {
        private TextView codeView;
        private TextView dateView;
        private TextView infoView;
        private ImageView regionIcon;
        private LinearLayout showLayout;
        private TextView titleView;
        private EditText numberInput;
        private EditText nameInput;

        public ViewHolder(View view,int position) {
            numberInput = (EditText) view.findViewById(R.id.et_number_input);
            infoView = (TextView) view.findViewById(R.id.item_zbmz_xx);
            dateView = (TextView) view.findViewById(R.id.tv_rqys);
            codeView = (TextView) view.findViewById(R.id.tv_dmys);
            regionIcon = (ImageView) view.findViewById(R.id.iv_tcxzq);
            showLayout = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
            nameInput = (EditText) view.findViewById(R.id.tv_nsrmc);
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position 0 is never reported; other positions store the Editable itself, not
                    // a String, under the key and then send a copy of the row with flag 1.
                    if (position>0){
                        HgczssTwoAdapter.this.values.put("" + position, s);
                        Map<String, Object> map = new HashMap<>();
                        map.putAll(HgczssTwoAdapter.this.values);
                        statusHandler.onStatusChanged(map, HgczssTwoAdapter.this.position, 1);
                    }
                }
            });
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the number input's watcher, so both inputs write to the same
                    // key, including the hidden one when getView sets its text.
                    if (position>0){
                        HgczssTwoAdapter.this.values.put("" + position, s);
                        Map<String, Object> map = new HashMap<>();
                        map.putAll(HgczssTwoAdapter.this.values);
                        statusHandler.onStatusChanged(map, HgczssTwoAdapter.this.position, 1);
                    }
                }
            });
        }
    }
}
