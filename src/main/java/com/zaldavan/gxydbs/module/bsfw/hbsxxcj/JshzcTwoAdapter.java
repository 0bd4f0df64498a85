/*
 * Shows one row per entry in itemNames for a form. Each row's value comes from dataMap under the
 * row index as a string. Which label and value views are visible is chosen first by row index and
 * then by typeList. Tapping some rows opens a code picker or a date picker: the chosen text is
 * stored under the row's key, any code under a fixed numeric key, and a copy of dataMap goes to
 * statusHd.onStatusChanged. Text typed into the two edit fields is written back the same way. The
 * caller's dataMap instance is changed in place, and zsxxList is filled by the constructor's
 * dictionary callback and read when row 4 is tapped.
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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JshzcTwoAdapter extends BaseAdapter {
    private Context context;
    private List<String> itemNames;
    /**
     * Keys are row indexes as strings ("1", "2", ...), plus the code keys "11", "14", "15" and
     * "16" written by the pickers; the instance passed to the constructor is stored and updated,
     * not copied.
     */
    private Map<String,Object> dataMap;
    /**
     * Index 0 supplies the options for row 1's picker and index 1 those for row 6's picker.
     */
    private List<List<Map<String, Object>>> optionLists;
    /**
     * Dictionary rows from the constructor's query; row 4 reads their ZSPM_DM values.
     */
    private List<Map<String, Object>> zsxxList;
    private FragmentStatuHd statusHd;
    /**
     * The adapter's own index, distinct from the row index in getView; every onStatusChanged call
     * passes this value, not the row index.
     */
    private int position;
    /**
     * One type per row; typeList must hold at least as many entries as itemNames, because getView
     * reads it by row index.
     */
    private List<Integer> typeList;
    public JshzcTwoAdapter(Context context, Map<String, Object> dataMap, int position, List<String> itemText, List options, FragmentStatuHd statusHd, List<Integer> typeList) {
        this.context = context;
        this.itemNames = itemText;
        this.dataMap=dataMap;
        this.optionLists=options;
        this.statusHd=statusHd;
        this.position=position;
        this.typeList=typeList;

        // Passes the table name, the quoted value 'N' and the column name SFCYCSBZ to the
        // dictionary query; the callback expects a map whose "data" entry is the row list kept in
        // zsxxList.
        DMUtils.queryDictWhereCallback(context, "cs_sb_hbswrdlztzzpz", "'N'", "SFCYCSBZ", new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                Map<String, Object> mapzspm = (Map<String, Object>) data;
                zsxxList = (List<Map<String, Object>>) mapzspm.get("data");

            }
        });
    }

    private List<String> selectedList = new ArrayList<>();
    @Override
    public int getCount() {
        // One row per item name.
        return itemNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Row data is read from dataMap by index, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder clickHolder;
        final ViewHolder holder;
        // A ViewHolder is built only when a view is inflated, so its text watchers are registered
        // once per view, not on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            holder = new ViewHolder(convertView,position);
            convertView.setTag(holder);
            // itemMc is the one view looked up outside the ViewHolder constructor.
            holder.itemMc = (TextView)convertView.findViewById(R.id.item_mc);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        clickHolder = holder;

        // Row 0 hides llShowSy; every other row shows it.
        if (position==0) {
            clickHolder.llShowSy.setVisibility(View.GONE);
        }else{
            clickHolder.llShowSy.setVisibility(View.VISIBLE);
        }
        // Default by index: rows 2 and 3 are edited through etNumberInput and the rest show
        // tvNsrmc; the typeList branches below can override this.
        if (position==2 || position==3){
            clickHolder.etNumberInput.setVisibility(View.VISIBLE);
            clickHolder.tvNsrmc.setVisibility(View.GONE);
        }else {
            clickHolder.etNumberInput.setVisibility(View.GONE);
            clickHolder.tvNsrmc.setVisibility(View.VISIBLE);
        }
        // The same value goes into all four value views, and visibility decides which one is seen.
        // A missing key concatenates to "null", which replace turns into "", so a row with no "7"
        // entry shows empty. Setting text on the two EditTexts also runs their watchers.
        clickHolder.etNumberInput.setText((dataMap.get(position+"")+"").replace("null",""));
        clickHolder.tvNsrmc.setText((dataMap.get(position+"")+"").replace("null",""));
        clickHolder.tvRqys.setText((dataMap.get(position+"")+"").replace("null",""));
        clickHolder.tvDmys.setText((dataMap.get(position+"")+"").replace("null",""));

        clickHolder.itemZbmzXx.setText(itemNames.get(position));
        clickHolder.itemMc.setText(itemNames.get(position));
        // the item type decides which label and which value view are shown
        if (typeList.get(position)==2){
            // Type 2 only switches the label to itemMc; the value views keep the visibility chosen
            // by index above.
            clickHolder.itemMc.setVisibility(View.VISIBLE);
            clickHolder.itemZbmzXx.setVisibility(View.GONE);
        }else if (typeList.get(position)==3){
            // Type 3 shows itemZbmzXx as the label and only tvRqys as the value.
            clickHolder.itemMc.setVisibility(View.GONE);
            clickHolder.itemZbmzXx.setVisibility(View.VISIBLE);
            clickHolder.tvRqys.setVisibility(View.VISIBLE);
            clickHolder.tvDmys.setVisibility(View.GONE);
            clickHolder.etNumberInput.setVisibility(View.GONE);
            clickHolder.tvNsrmc.setVisibility(View.GONE);
        }else if (typeList.get(position)==4){
            // Type 4 shows itemZbmzXx as the label and only tvDmys as the value.
            clickHolder.itemMc.setVisibility(View.GONE);
            clickHolder.itemZbmzXx.setVisibility(View.VISIBLE);
            clickHolder.tvDmys.setVisibility(View.VISIBLE);
            clickHolder.tvRqys.setVisibility(View.GONE);
            clickHolder.etNumberInput.setVisibility(View.GONE);
            clickHolder.tvNsrmc.setVisibility(View.GONE);
        }else if (typeList.get(position)==5){
            // Type 5 pairs the itemMc label with tvDmys as the only value view.
            clickHolder.itemMc.setVisibility(View.VISIBLE);
            clickHolder.itemZbmzXx.setVisibility(View.GONE);
            clickHolder.tvDmys.setVisibility(View.VISIBLE);
            clickHolder.tvRqys.setVisibility(View.GONE);
            clickHolder.etNumberInput.setVisibility(View.GONE);
            clickHolder.tvNsrmc.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, so it always uses this bind's
        // position and holder. Rows with no branch below (0, 2, 3, 7 to 9, above 10) do nothing
        // when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position==1){
                    // The chosen text is stored under "1" and its code under "11"; the handler
                    // gets a new HashMap copy, so later edits to dataMap do not change what it
                    // received.
                    PbUtils.showCallDmDialog(context, "处理方类型", optionLists.get(0), new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            clickHolder.tvDmys.setText(text);
                            dataMap.put(position+"",text);
                            dataMap.put("11",code);
                            Map dataMapNew=new HashMap();
                            dataMapNew.putAll(dataMap);
                            statusHd.onStatusChanged(dataMapNew,JshzcTwoAdapter.this.position,1);
                        }
                    });
                }
                else if (position==4){
                    // Keeps only codes that start with "1012130". For example, "101213001" is kept
                    // and "101214001" is dropped; only the kept codes are looked up in dm_gy_zspm.
                    List<String> codes=new ArrayList<>();
                    for (Map<String, Object> stringObjectMap : zsxxList) {
                        String PM_DM=stringObjectMap.get("ZSPM_DM").toString();
                        if (PM_DM.startsWith("1012130")){
                            codes.add(PM_DM);
                        }
                    }
                    DMUtils.queryDictListWithParams(context, "dm_gy_zspm", "ZSPM_DM", codes, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object object) {
                            System.out.println("征收品目 = " + object.toString());
                            // The lookup result is used directly as the picker's option list; the
                            // chosen code goes under "14".
                            List<Map<String, Object>> options = (List<Map<String, Object>>) object;
                            PbUtils.showCallDmDialog(context, "征收品目", options, new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    clickHolder.tvDmys.setText(text);
                                    dataMap.put(position+"",text);
                                    dataMap.put("14",code);
                                    Map dataMapNew=new HashMap();
                                    dataMapNew.putAll(dataMap);
                                    statusHd.onStatusChanged(dataMapNew,JshzcTwoAdapter.this.position,1);
                                }
                            });
                        }
                    });
                }
                else if (position==5){
                    // A single option with an empty code and the text "无"; choosing it stores ""
                    // under "15".
                    List<Map<String, Object>> strings =new ArrayList<>();
                    Map<String,Object> map0=new HashMap<>();
                    map0.put("code","");
                    map0.put("text","无");
                    strings.add(map0);
                    PbUtils.showCallDmDialog(context, "征收子目", strings, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            clickHolder.tvDmys.setText(text);
                            dataMap.put(position+"",text);
                            dataMap.put("15",code);
                            Map dataMapNew=new HashMap();
                            dataMapNew.putAll(dataMap);
                            statusHd.onStatusChanged(dataMapNew,JshzcTwoAdapter.this.position,1);
                        }
                    });

                }
                else if (position==6){
                    // Options come from optionLists index 1, and the chosen code goes under "16".
                    PbUtils.showCallDmDialog(context, "处理方式", optionLists.get(1), new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            clickHolder.tvDmys.setText(text);
                            dataMap.put(position+"",text);
                            dataMap.put("16",code);
                            Map dataMapNew=new HashMap();
                            dataMapNew.putAll(dataMap);
                            statusHd.onStatusChanged(dataMapNew,JshzcTwoAdapter.this.position,1);
                        }
                    });
                }
                else if (position==10){
                    // Only the picked date string is stored, under "10", with no separate code
                    // key.
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String time) {
                            clickHolder.tvRqys.setText(time);
                            dataMap.put(position+"",time);
                            Map dataMapNew=new HashMap();
                            dataMapNew.putAll(dataMap);
                            statusHd.onStatusChanged(dataMapNew,JshzcTwoAdapter.this.position,1);
                        }
                    });
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView itemMc;
        private EditText etNumberInput;
        private TextView itemZbmzXx;
        private TextView tvRqys;
        private TextView tvDmys;
        private ImageView ivTcxzq;
        private LinearLayout llShowSy;
        private EditText tvNsrmc;

        /**
         * The position passed here is fixed when the holder is created and is the key both
         * watchers write under.
         */
        public ViewHolder(View convertView, final int position) {
            etNumberInput = (EditText) convertView.findViewById(R.id.et_number_input);
            itemZbmzXx = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
            tvRqys = (TextView) convertView.findViewById(R.id.tv_rqys);
            tvDmys = (TextView) convertView.findViewById(R.id.tv_dmys);
            ivTcxzq = (ImageView) convertView.findViewById(R.id.iv_tcxzq);
            llShowSy = (LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
            tvNsrmc = (EditText) convertView.findViewById(R.id.tv_nsrmc);

            etNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Row 0 never writes. Other rows store the Editable object itself, so reading
                    // it later with + "" gives its current text.
                    if (position > 0) {
                        dataMap.put(position + "", s);
                        Map dataMapNew = new HashMap();
                        dataMapNew.putAll(dataMap);
                        // Each text change sends a new copy of the whole map.
                        statusHd.onStatusChanged(dataMapNew, JshzcTwoAdapter.this.position, 1);
                    }
                }
            });
            tvNsrmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as etNumberInput: rows above 0 write under their captured key and
                    // then report a fresh copy.
                    if (position > 0) {
                        dataMap.put(position + "", s);
                        Map dataMapNew = new HashMap();
                        dataMapNew.putAll(dataMap);
                        statusHd.onStatusChanged(dataMapNew, JshzcTwoAdapter.this.position, 1);
                    }
                }
            });
        }
    }

}
