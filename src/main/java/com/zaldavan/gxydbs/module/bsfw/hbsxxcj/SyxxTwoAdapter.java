/*
 * Builds the rows of a form list in which each row index stands for one field, and each field's
 * value lives in a shared map keyed by that index as a string. getView uses the row index and
 * viewTypes to choose which views show, fills them from the map, and binds a click handler that
 * opens the picker the row needs: a date picker, a code list dialog, a region dialog or a two-step
 * dictionary lookup. A pick writes the shown text or code under the row key and a second value
 * under the row index plus 20. It then hands a copy of the whole map to the status handler. Rows
 * 11 and 20 read keys written by rows 10 and 19, so those rows must be picked first.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getCount follows labels, while getView also indexes viewTypes by row, so viewTypes needs at
 * least as many entries as labels or binding a row throws IndexOutOfBoundsException.
 */
public class SyxxTwoAdapter extends BaseAdapter{
	private List<String> labels;
    /**
     * Option lists for the code dialogs: entry 0 feeds row 5, and entries 1 to 4 feed rows 15 to
     * 18 in that order.
     */
    private  List<List<Map<String, Object>>> optionGroups;
    /**
     * Passed to the region dialog opened from row 10, and emptied once a region is picked there.
     */
    private List<String> selectedSwjgNames = new ArrayList<String>();// 已选择的税务机关
    /**
     * Kept in a field so the selection callback can dismiss the dialog it came from; each click on
     * row 10 replaces it.
     */
    private SlswjgDiolog swjgDialog;
    private Context context;
    private FragmentStatuHd statusHandler;
    /**
     * The caller's own map, so every write made here is also seen by the caller. Keys are row
     * indexes as strings plus the companion keys "25", "30", "31" and "35" to "40".
     */
    private Map<String, Object> values;
    /**
     * Index of this whole list within the enclosing form, passed on every onStatusChanged call.
     * Inside getView the row parameter shadows it, which is why the callbacks write
     * SyxxTwoAdapter.this.position.
     */
    private int position;
    /**
     * Display kind of each row, 1 to 6, which decides whether labelView or itemNameView shows and
     * whether the date or code view shows.
     */
    private List<Integer> viewTypes;

    /**
     * Stores each argument as given without checks, so a null list fails only later, when getCount
     * or getView reads it.
     */
    public SyxxTwoAdapter(Context context,Map<String, Object> values,int position, List<String> labels, List optionGroups, FragmentStatuHd statusHandler, List<Integer> viewTypes)
    {
        this.context = context;
        this.labels = labels;
        this.values = values;
        this.optionGroups = optionGroups;
        this.statusHandler = statusHandler;
        this.position = position;
        this.viewTypes = viewTypes;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so row data has to be read from values by row key, not from the adapter
        // item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            // The holder is built only when a view is inflated, and its text watchers keep the row
            // position passed at that moment for as long as the view lives.
            holder = new ViewHolder(convertView, position);
            // labelView is bound here rather than in the ViewHolder constructor; a recycled view
            // gets it back with the holder from the tag.
            convertView.setTag(holder);
            //初始化布局
            holder.labelView = (TextView) convertView.findViewById(R.id.item_mc);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 0 hides the value area and shows only its label; its edits are also never written
        // back (see the watchers).
        if (position == 0) {
            holder.showLayout.setVisibility(View.GONE);
        } else {
            holder.showLayout.setVisibility(View.VISIBLE);
        }

        // Rows 2 and 3 take text through inputEdit and every other row through nameEdit; view
        // types 3 to 6 below hide both fields again.
        if (position == 2|| position == 3) {
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.nameEdit.setVisibility(View.GONE);
        } else {
            holder.inputEdit.setVisibility(View.GONE);
            holder.nameEdit.setVisibility(View.VISIBLE);
        }
        // All four value views get the same text. A missing key becomes "null" through string
        // concatenation and shows as empty, so a map without "7" gives "" on row 7. Setting text
        // on the two EditTexts also runs their TextWatchers, which write the value back and notify
        // the handler for rows above 0.
        holder.inputEdit.setText((values.get("" + position) + "").equals ("null") ? "" : values.get("" + position) + "");
        holder.nameEdit.setText((values.get("" + position) + "").equals("null") ? "" : values.get("" + position) + "");
        holder.dateView.setText((values.get("" + position) + "").equals("null") ? "" : values.get("" + position) + "");
        holder.dmView.setText((values.get("" + position) + "").equals("null") ? "" : values.get("" + position) + "");
        holder.itemNameView.setText(labels.get(position));
        holder.labelView.setText(labels.get(position));

        // Types 1 and 2 only choose between itemNameView and labelView, leaving the edit fields as
        // set above. Types 3 and 4 show a date or code value beside itemNameView, and 5 and 6 do
        // the same beside labelView. Any other type changes none of these views, so a recycled
        // view keeps its previous visibility.
        if( viewTypes.get(position) == 1 ){
            holder.labelView.setVisibility(View.GONE);
            holder.itemNameView.setVisibility(View.VISIBLE);
            holder.dmView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        }else if( viewTypes.get(position) == 2 ){
            holder.labelView.setVisibility(View.VISIBLE);
            holder.itemNameView.setVisibility(View.GONE);
            holder.dmView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        }else if( viewTypes.get(position) == 3 ){
            holder.labelView.setVisibility(View.GONE);
            holder.itemNameView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dmView.setVisibility(View.GONE);
            holder.inputEdit.setVisibility(View.GONE);
            holder.nameEdit.setVisibility(View.GONE);
        }else if( viewTypes.get(position) == 4 ){
            holder.labelView.setVisibility(View.GONE);
            holder.itemNameView.setVisibility(View.VISIBLE);
            holder.dmView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.inputEdit.setVisibility(View.GONE);
            holder.nameEdit.setVisibility(View.GONE);
        }else if( viewTypes.get(position) == 5 ){
            holder.labelView.setVisibility(View.VISIBLE);
            holder.itemNameView.setVisibility(View.GONE);
            holder.dmView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.inputEdit.setVisibility(View.GONE);
            holder.nameEdit.setVisibility(View.GONE);
        }else if( viewTypes.get(position) == 6 ){
            holder.labelView.setVisibility(View.VISIBLE);
            holder.itemNameView.setVisibility(View.GONE);
            holder.dmView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.inputEdit.setVisibility(View.GONE);
            holder.nameEdit.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind and replaces the old one, so a recycled view always
        // acts for the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择日期
                if (position == 3 || position == 4 || position == 6 || position == 7) {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener(){
                        @Override
                        public void onServerTime(String sysDate) {
                            finalHolder.dateView.setText(sysDate);
                            values.put("" + position, sysDate);
                            // The handler gets a new HashMap holding all current entries, so later
                            // writes to values do not change the map it received. The same
                            // copy-and-notify step follows every pick below.
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                        }
                    });
                }

                if (position == 5) {
                    // Row 5 keeps the picked text under "5" and its code under "25".
                    PbUtils.showCallDmDialog(context, "排放口大类", optionGroups.get(0), new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            finalHolder.dmView.setText(text);
                            values.put("" + position, text);
                            values.put("25", code);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                        }
                    });
                }else if (position == 10) {
                    swjgDialog = new SlswjgDiolog(context,
                            selectedSwjgNames, new SlswjgDiolog.OngetSwjgListener() {

                        @Override
                        public void onRegionSelected(String swjgDm, String swjgMc) {
                            selectedSwjgNames.clear();
                            // Row 10 keeps the picked code under "10" and the name under "30"; row
                            // 11 later reads "30" as its region.
                            values.put("" + position, swjgDm);
                            values.put("30", swjgMc);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                            // The shown text is the part after the first slash of the code, for
                            // example "a/b" shows "b", so codes are expected to hold at least one
                            // slash. The map and handler are updated before this split.
                            String[] index = swjgDm.split("/");
                            finalHolder.dmView.setText(index[1]);
                            swjgDialog.dismiss();
                        }
                    }, 2);
                    swjgDialog.show();
                } else if (position == 11) {
                    // 选择所在街乡
                    Object tcxzqhdm = values.get("30");
                    String tcxzqh = tcxzqhdm + "";
                    // The null check comes first because a missing key concatenates to "null",
                    // which is not empty; both a missing and an empty value show a toast and stop.
                    if (tcxzqhdm == null || TextUtils.isEmpty(tcxzqh)) {
                        Toast.makeText(context, "请先选择行政区划", Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<String> slids = new ArrayList<String>();
                    ArrayList<CxdmBean> zjzxxxs = new ArrayList<CxdmBean>();
                    // The street lookup is asked for exactly one region, the one picked on row 10.
                    slids.add(tcxzqh);
                    YtdUtils.loadJdxzList(context, slids, zjzxxxs,
                            new YtdUtils.newlistener() {

                                @Override
                                public void onResult(
                                        Map<String, Object> datas) {
                                    List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
                                    // The "nr" entry must be a list of CxdmBean; each bean becomes
                                    // a map with "text" and "code" for the dialog.
                                    List<CxdmBean> tchdmsource = (List<CxdmBean>) datas
                                            .get("nr");
                                    // 用于对话框显示
                                    for (int i = 0; i < tchdmsource.size(); i++) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        // 城乡内容
                                        map.put("text", tchdmsource.get(i).getCxNr());
                                        // 城乡代码
                                        map.put("code", tchdmsource.get(i).getCxDm());
                                        regions.add(map);
                                    }

                                    PbUtils.showCallDmDialog(context, "所在街乡", regions, new CallDm() {
                                        @Override
                                        public void onPairSelected(
                                                String code, String text) {
                                            finalHolder.dmView.setText(text);
                                            // Row 11 keeps the street text under "11" and its code
                                            // under "31".
                                            values.put("" + position, text);
                                            values.put("31", code);
                                            Map<String, Object> result = new HashMap<String, Object>();
                                            result.putAll(values);
                                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                                        }
                                    });

                                }
                            });
                } else if (position == 15) {
                    // Rows 15 to 18 follow the row 5 pattern with optionGroups entries 1 to 4,
                    // storing codes under "35" to "38".
                    PbUtils.showCallDmDialog(context, "排放方式", optionGroups.get(1), new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            finalHolder.dmView.setText(text);
                            values.put("" + position, text);
                            values.put("35", code);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                        }
                    });
                }else if (position == 16) {
                    PbUtils.showCallDmDialog(context, "排放去向", optionGroups.get(2), new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            finalHolder.dmView.setText(text);
                            values.put("" + position, text);
                            values.put("36", code);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                        }
                    });
                }else if (position == 17) {
                    PbUtils.showCallDmDialog(context, "许可证管控要求", optionGroups.get(3), new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            finalHolder.dmView.setText(text);
                            values.put("" + position, text);
                            values.put("37", code);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                        }
                    });
                }else if (position == 18) {
                    PbUtils.showCallDmDialog(context, "大气污染物排放口类别", optionGroups.get(4), new CallDm() {

                        @Override
                        public void onPairSelected(String code, String text) {
                            finalHolder.dmView.setText(text);
                            values.put("" + position, text);
                            values.put("38", code);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                        }
                    });
                }else if (position == 19) {
                    // The department codes come from the "hbjg" entry of the APPJGSF JSON in the
                    // global settings; toString needs that entry to be present.
                    String codes = JSONUtils.parseMap(
                            GlobalVar.getInstance().getXtcs().getAPPJGSF()).get(
                            "hbjg").toString();
                    HjbhzgbmDiolog_ swjyDialog = new HjbhzgbmDiolog_(context, codes, finalHolder.dmView, new HjbhzgbmDiolog_.OnItemClickListener()
                    {
                        @Override
                        public void onItemPicked(Object key, Object text)
                        {
                            // Row 19 stores the picked key under "19" and its text under "39"; the
                            // dialog also gets dmView directly.
                            values.put("" + position, key);
                            values.put("39", text);
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.putAll(values);
                            statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);

                        }
                    });

                    swjyDialog.show();
                } else if (position == 20) {
                    // 税务机关
                    Object code = values.get("39");
                    System.out.println("code == " + code);
                    if(code == null || TextUtils.isEmpty(code.toString())){
                        Toast.makeText(context, "请先选择环境保护主管部门", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Two lookups in turn: the first table lists rows whose HBJGDMS matches, and
                    // the SWJG_DM of its first row is then looked up in dm_gy_swjg. The "text" of
                    // that result goes under "20" and on screen, and its "code" goes under "40".
                    DMUtils.queryDictWhereCallback(context, "cs_dj_hbjgyswjgdzb", "HBJGDMS", code.toString(), new DMUtils.InitData() {
                        @Override
                        public void onResult(Object data) {
                            List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) data, "data");
                            try {
                                DMUtils.queryFirstDictRow(context, "dm_gy_swjg", "SWJG_DM", list.get(0).get("SWJG_DM") + "", new CallbackWithObjectHandler() {
                                    @Override
                                    public void onCallback(Object object) {
                                        Map<String, Object> map = (Map<String, Object>) object;
                                        finalHolder.dmView.setText(map.get("text") + "");
                                        values.put("" + position, map.get("text"));
                                        values.put("40", map.get("code"));
                                        Map<String, Object> result = new HashMap<String, Object>();
                                        result.putAll( values );
                                        statusHandler.onStatusChanged( result , SyxxTwoAdapter.this.position , 1 );

                                    }
                                });
                            }catch (Exception e){
                                // An empty or missing first result makes list.get(0) throw, and
                                // the row is cleared: "" under "20" and "40", then the handler is
                                // notified. The catch covers only what is thrown while the second
                                // lookup is started.
                                finalHolder.dmView.setText("");
                                values.put("" + position, "");
                                values.put("40", "");
                                Map<String, Object> result = new HashMap<String, Object>();
                                result.putAll( values );
                                statusHandler.onStatusChanged( result , SyxxTwoAdapter.this.position , 1 );
                            }
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * A non-static inner class, so the watchers can reach values and statusHandler of the adapter.
     */
    class ViewHolder {
        private EditText inputEdit, nameEdit;
        private TextView itemNameView, labelView, dateView, dmView;
        private ImageView regionIcon;
        private LinearLayout showLayout;

        public ViewHolder(View convertView, final int position) {
            this.inputEdit = (EditText) convertView.findViewById(R.id.et_number_input);
            this.itemNameView = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
            this.dateView = (TextView) convertView.findViewById(R.id.tv_rqys);
            this.dmView = (TextView) convertView.findViewById(R.id.tv_dmys);
            // Bound here but not used anywhere in this adapter.
            this.regionIcon = (ImageView) convertView.findViewById(R.id.iv_tcxzq);
            this.showLayout = (LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
            this.nameEdit = (EditText) convertView.findViewById(R.id.tv_nsrmc);

            // 文本框事件
            inputEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Row 0 never writes; other rows store the Editable itself rather than a
                    // String, and readers turn it into text by concatenation.
                    if (position > 0) {
                        values.put("" + position, s);
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.putAll(values);
                        statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                    }

                }
            });

            nameEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same write-back as inputEdit, for rows that use nameEdit.
                    if (position > 0) {
                        values.put("" + position, s);
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.putAll(values);
                        statusHandler.onStatusChanged(result, SyxxTwoAdapter.this.position, 1);
                    }

                }
            });
        }
    }
}
