/*
 * Backs a list of labelled form rows for one record, reading and writing each row's value in a
 * shared map keyed by the position as a string. Every edit sends a fresh copy of that map to the
 * status listener, together with the record's row index and status 1. The constructor starts a
 * dictionary query and keeps its rows for later. Tapping row 4 filters those rows by code prefix,
 * looks up their names and opens a pick dialog, while tapping row 5 opens a dialog with one empty
 * choice. The item type at each position decides which title view and which value view are shown.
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

public class HgzccsssTwoAdapter extends BaseAdapter {

    private Context             context;              // 上下文对象
    private List<String>        titles;               // 标题列表
    /**
     * Mutated in place by this adapter; keys are positions as strings ("0", "1", ...) plus "14"
     * and "15", which hold the codes picked for rows 4 and 5.
     */
    private Map<String, Object> values;               // 值集合
    private List<List<Map<String, Object>>> options;              // 下拉框选项
    private FragmentStatuHd     statusListener;       // 接口回调变量
    /**
     * Index of this record in the caller's list, passed back unchanged with every status change so
     * the listener knows which entry to replace.
     */
    private int                 rowIndex;             // 行下标
    /**
     * Indexed by position, so it needs at least getCount() entries; values 2, 4 and 5 switch the
     * visible views in getView.
     */
    private List<Integer>       itemTypes   = null;   // 项目类型
    /**
     * Set only inside the constructor's query callback, and read when row 4 is tapped.
     */
    private List<Map<String, Object>> dataList;        // 查询的品目表

    /**
     * The raw options list is stored in the typed field without a check; the dictionary query is
     * only started here, and its rows reach dataList through the callback, not a return value.
     */
    public HgzccsssTwoAdapter(Context context, Map<String, Object> values, int rowIndex, List<String> titles, List options, FragmentStatuHd statusListener, List<Integer> itemTypes){
        this.context = context;
        this.titles = titles;
        this.values = values;
        this.options = options;
        this.statusListener = statusListener;
        this.rowIndex = rowIndex;
        this.itemTypes = itemTypes;
        // 查询代码表
        DMUtils.queryDictWhereCallback(context, "cs_sb_hbswrdlztzzpz", "'N'", "SFCYCSBZ", new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                // The callback result is cast to a map whose "data" entry is the list of
                // dictionary rows; the click handler later needs a ZSPM_DM entry in each row.
                Map<String, Object> map = (Map<String, Object>) obj;
                dataList = (List<Map<String, Object>>) map.get("data");
            }
        });
    }

    @Override
    public int getCount() {
        // One row per title; titles, itemTypes and the value keys all use the same position.
        return titles.size();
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
        final ViewHolder holder;

        // A recycled view brings its holder back through the tag, so the lookups and watcher setup
        // run once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
            //获取item布局控件
            holder.itemName = (TextView) convertView.findViewById(R.id.item_mc);
        }

        else {
            holder = (ViewHolder) convertView.getTag();
        }

        //第一项不显示该布局
        if (position == 0) {
            // Row 0 hides the whole input layout, matching the watchers, which never write for
            // position 0.
            holder.showLayout.setVisibility(View.GONE);
        }

        else {
            holder.showLayout.setVisibility(View.VISIBLE);
        }

        //第3、4项使用数字输入
        if (position == 2 || position == 3) {
            // This default choice of edit field is overridden below for item types 4 and 5, which
            // hide both edit fields.
            holder.numberInput.setVisibility(View.VISIBLE);
            holder.nsrNameInput.setVisibility(View.GONE);
        } else {
            holder.numberInput.setVisibility(View.GONE);
            holder.nsrNameInput.setVisibility(View.VISIBLE);
        }

        //赋值
        holder.numberInput.setText(("" + values.get("" + position)).replace("null", ""));
        // All four value views get the same text; a missing or null value becomes "null" through
        // concatenation, and the replace turns that into "". Calling setText on the edit fields
        // also fires their watchers, so binding a row writes its value back and notifies the
        // listener.
        holder.nsrNameInput.setText(("" + values.get("" + position)).replace("null", ""));
        holder.dateText.setText(("" + values.get("" + position)).replace("null", ""));
        holder.dmText.setText(("" + values.get("" + position)).replace("null", ""));

        //设置标题
        holder.zbmzInfo.setText(titles.get(position));
        // Both title views get the title; the item type then decides which of them stays visible.
        holder.itemName.setText(titles.get(position));
        //判断是否展示
        if (itemTypes.get(position) == 2) {
            // Type 2 shows the plain name label and keeps whichever edit field was chosen by
            // position above.
            holder.itemName.setVisibility(View.VISIBLE);
            holder.zbmzInfo.setVisibility(View.GONE);
        }

        else if (itemTypes.get(position) == 4) {
            // Types 4 and 5 both show only the code text as the value view; they differ only in
            // which title view is visible.
            holder.itemName.setVisibility(View.GONE);
            holder.zbmzInfo.setVisibility(View.VISIBLE);
            holder.dmText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.GONE);
            holder.numberInput.setVisibility(View.GONE);
            holder.nsrNameInput.setVisibility(View.GONE);
        }

        else if (itemTypes.get(position) == 5) {
            holder.itemName.setVisibility(View.VISIBLE);
            holder.zbmzInfo.setVisibility(View.GONE);
            holder.dmText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.GONE);
            holder.numberInput.setVisibility(View.GONE);
            holder.nsrNameInput.setVisibility(View.GONE);
        }

        //点击代码表事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //征收品目
                if (position == 4) {
                    // Only dictionary rows whose ZSPM_DM starts with the fixed prefix are kept;
                    // their codes go to the name lookup, every other row is dropped.
                    List<String> dmList = new ArrayList<String>();
                    for (Map<String, Object> map : dataList) {
                        String zspmDm = map.get("ZSPM_DM").toString();
                        if (zspmDm.startsWith("1012130")) {
                            dmList.add(zspmDm);
                        }
                    }
                    // The second lookup turns the filtered codes into the code/text list that the
                    // dialog shows.
                    DMUtils.queryDictListWithParams(context, "dm_gy_zspm", "ZSPM_DM", dmList, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object object) {
                            System.out.println("征收品目 = " + object.toString());
                            List<Map<String, Object>> list = (List<Map<String, Object>>) object;
                            PbUtils.showCallDmDialog(context, "征收品目", list, new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    holder.dmText.setText(text);
                                    // The shown text goes under this row's key while the chosen
                                    // code goes under key "14", so the listener receives both.
                                    values.put(position + "", text);
                                    values.put("14", code);
                                    // A new HashMap is sent so the map held by the listener is a
                                    // separate object from the one this adapter keeps writing to.
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.putAll(values);
                                    statusListener.onStatusChanged(map, rowIndex, 1);
                                }
                            });
                        }
                    });
                }

                //征收子目
                else if (position == 5) {
                    // Row 5 offers one fixed choice with an empty code and the text 无; picking it
                    // stores 无 under key "5" and "" under key "15".
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    Map<String, Object> zsNamemap = new HashMap<String, Object>();
                    zsNamemap.put("code", "");
                    zsNamemap.put("text", "无");
                    list.add(zsNamemap);
                    PbUtils.showCallDmDialog(context, "征收子目", list, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            holder.dmText.setText(text);
                            values.put(position + "", text);
                            values.put("15", code);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.putAll(values);
                            statusListener.onStatusChanged(map, rowIndex, 1);
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * Looks up each widget of one inflated row and attaches the two text watchers once, bound to
     * the position passed at creation.
     */
    class ViewHolder {
        private EditText    numberInput;      // 数字
        private EditText    nsrNameInput;     // 纳税人名称
        private TextView    zbmzInfo,
                            dateText,
                            dmText,
                            itemName;         // 标题、日期、代码、名称文字
        private ImageView   zoneIcon;         // 下拉箭头
        private LinearLayout showLayout;      // 加载的item

        public ViewHolder(View convertView, final int position) {
            // 数字输入
            this.numberInput = (EditText) convertView.findViewById(R.id.et_number_input);
            // 标题
            this.zbmzInfo = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
            //日期
            this.dateText = (TextView) convertView.findViewById(R.id.tv_rqys);
            //代码
            this.dmText = (TextView) convertView.findViewById(R.id.tv_dmys);
            //下拉箭头
            this.zoneIcon = (ImageView) convertView.findViewById(R.id.iv_tcxzq);
            //item布局
            this.showLayout = (LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
            // 纳税人名称
            this.nsrNameInput = (EditText) convertView.findViewById(R.id.tv_nsrmc);

            // 输入数字的监听事件
            this.numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position 0 never writes or notifies. The Editable itself, not a String copy,
                    // is stored under the row's key, followed by a copied map sent with status 1.
                    if (position > 0) {
                        values.put(position + "", s);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.putAll(values);
                        statusListener.onStatusChanged(map, rowIndex, 1);
                    }
                }
            });

            //输入纳税人名称
            this.nsrNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same write-and-notify path as the number field, and both write the same key,
                    // so whichever field changes last sets the value.
                    if (position > 0) {
                        values.put(position + "", s);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.putAll(values);
                        statusListener.onStatusChanged(map, rowIndex, 1);
                    }
                }
            });

        }
    }
}
