/*
 * Renders one card's nine field rows and writes edits back into that card's value map, keyed by
 * row index as a string. Rows with a visible text field store typed text through a watcher. Rows
 * 3, 4, 5 and 7 open a choice dialog on click and store the chosen text at the row key and its
 * code at 10 plus the row index. After each change, a copy of the whole map goes to
 * FragmentStatuHd.onStatusChanged with code 1 and the card index. The constructor loads dmList,
 * which row 3's click filters before querying its choices.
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

public class HgzhlyssTwoAdapter extends BaseAdapter {

    private Context context;

    /**
     * There is one row per label. getCount returns its size, and labels, viewTypes and the values
     * keys are all read by the same row index.
     */
    private List<String> labels;

    /**
     * The card's map from the outer adapter, written in place. Keys are row indexes as strings for
     * display text, and 13, 14, 15 and 17 for picked codes.
     */
    private Map<String, Object> values;

    private List<Integer> viewTypes;

    /**
     * Entry 0 feeds row 5's dialog and entry 1 feeds row 7's.
     */
    private List<List<Map<String, Object>>> optionLists;

    private FragmentStatuHd callback;

    /**
     * The card's index within the outer list, sent with every status callback. It is distinct from
     * getView's row position.
     */
    private int position;

    public HgzhlyssTwoAdapter(
            Context context,
            Map<String, Object> values,
            int position,
            List<String> labels,
            List options,
            FragmentStatuHd callback,
            List<Integer> viewTypes) {
        this.context = context;
        this.labels = labels;
        this.values = values;
        this.optionLists = options;
        this.callback = callback;
        this.position = position;
        this.viewTypes = viewTypes;

        // dmList is set only when this result handler runs. Row 3's click loops over dmList, so
        // that click needs the handler to have run first.
        DMUtils.queryDictWhereCallback(
                this.context,
                "cs_sb_hbswrdlztzzpz",
                "'N'",
                "SFCYCSBZ",
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object result) {
                        Map<String, Object> data = (Map<String, Object>) result;
                        dmList = (List<Map<String, Object>>) data.get("data");
                    }
                }
        );
    }

    private List<Map<String, Object>> dmList;

    @Override
    public int getCount() {
        return this.labels.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_jntzzzk_two_show, null);
            holder = new ViewHolder(view, position);
            view.setTag(holder);
            // itemName is looked up here, only when a view is first inflated, rather than in the
            // ViewHolder constructor. Recycled views get it back through the tag.
            holder.itemName = (TextView) view.findViewById(R.id.item_mc);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Row 0 has an empty label, so its section is hidden.
        if (position == 0) {
            holder.sySection.setVisibility(View.GONE);
        } else {
            holder.sySection.setVisibility(View.VISIBLE);
        }

        // Chooses which text input is visible. For row 3, the type-4 branch below runs afterwards
        // and hides both inputs, so the later block wins.
        if (position == 2 || position == 3) {
            holder.numberInput.setVisibility(View.VISIBLE);
            holder.nsrmcInput.setVisibility(View.GONE);
        } else {
            holder.numberInput.setVisibility(View.GONE);
            holder.nsrmcInput.setVisibility(View.VISIBLE);
        }
        // All four views take the same value. A missing key gives "" + null, which is "null" and
        // becomes "", but replace also strips "null" from inside any stored text. setText on the
        // inputs fires their watchers, which write the value back and notify the callback.
        holder.numberInput.setText(("" + this.values.get("" + position)).replace("null", ""));
        holder.nsrmcInput.setText(("" + this.values.get("" + position)).replace("null", ""));
        holder.rqysText.setText(("" + this.values.get("" + position)).replace("null", ""));
        holder.dmysText.setText(("" + this.values.get("" + position)).replace("null", ""));

        holder.zbmzText.setText(this.labels.get(position));
        holder.itemName.setText(this.labels.get(position));

        // Type 2 keeps the input chosen above. Types 4 and 5 hide both inputs and show dmysText
        // for a picked value; type 4 labels the row with zbmzText and type 5 with itemName.
        if (this.viewTypes.get(position) == 2) {
            holder.itemName.setVisibility(View.VISIBLE);
            holder.zbmzText.setVisibility(View.GONE);
        } else if (this.viewTypes.get(position) == 4) {
            holder.itemName.setVisibility(View.GONE);
            holder.zbmzText.setVisibility(View.VISIBLE);
            holder.dmysText.setVisibility(View.VISIBLE);
            holder.rqysText.setVisibility(View.GONE);
            holder.numberInput.setVisibility(View.GONE);
            holder.nsrmcInput.setVisibility(View.GONE);
        } else if (this.viewTypes.get(position) == 5) {
            holder.itemName.setVisibility(View.VISIBLE);
            holder.zbmzText.setVisibility(View.GONE);
            holder.dmysText.setVisibility(View.VISIBLE);
            holder.rqysText.setVisibility(View.GONE);
            holder.numberInput.setVisibility(View.GONE);
            holder.nsrmcInput.setVisibility(View.GONE);
        }



        // A final copy of the holder for the dialog callbacks, which set the picked text on this
        // row's dmysText.
        final ViewHolder currentHolder = holder;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Row 3's choices: codes in dmList whose ZSPM_DM starts with this prefix become
                // the filter for a dm_gy_zspm lookup, and the lookup's result list fills the
                // dialog.
                if (position == 3) {
                    List<String> pmIds = new ArrayList<String>();
                    for (Map<String, Object> zspm : dmList) {
                        String zspmId = zspm.get("ZSPM_DM").toString();

                        if (zspmId.startsWith("1012130")) {
                            pmIds.add(zspmId);
                        }
                    }

                    DMUtils.queryDictListWithParams(context, "dm_gy_zspm", "ZSPM_DM", pmIds, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object result) {
                            System.out.println("征收品目 = " + result.toString());
                            List<Map<String, Object>> data = (List<Map<String, Object>>) result;
                            PbUtils.showCallDmDialog(
                                    HgzhlyssTwoAdapter.this.context,
                                    "征收品目",
                                    data,
                                    new CallDm() {
                                        @Override
                                        public void onPairSelected(String k, String v) {
                                            currentHolder.dmysText.setText(v);
                                            // Text goes under key "3" for display and the code
                                            // under "13". The map sent is a new HashMap, so later
                                            // puts into values do not alter it.
                                            HgzhlyssTwoAdapter.this.values.put("" + position, v);
                                            HgzhlyssTwoAdapter.this.values.put("13", k);
                                            Map<String, Object> result = new HashMap<String, Object>();
                                            result.putAll(HgzhlyssTwoAdapter.this.values);
                                            callback.onStatusChanged(result, HgzhlyssTwoAdapter.this.position, 1);
                                        }
                                    }
                            );
                        }
                    });

                } else if (position == 4) { // 征收子目
                    // Row 4 offers a single choice, text 无 with an empty code, so picking it
                    // stores "" under key "14".
                    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("code", "");
                    map.put("text", "无");
                    data.add(map);

                    PbUtils.showCallDmDialog(
                            HgzhlyssTwoAdapter.this.context,
                            "征收子目",
                            data,
                            new CallDm() {
                                @Override
                                public void onPairSelected(String k, String v) {
                                    currentHolder.dmysText.setText(v);
                                    HgzhlyssTwoAdapter.this.values.put("" + position, v);
                                    HgzhlyssTwoAdapter.this.values.put("14", k);
                                    Map<String, Object> result = new HashMap<String, Object>();
                                    result.putAll(HgzhlyssTwoAdapter.this.values);
                                    callback.onStatusChanged(result, HgzhlyssTwoAdapter.this.position, 1);
                                }
                            }
                    );

                } else if (position == 5) { // 固体废物来源
                    // Row 5 lists optionLists entry 0. The picked text goes to key "5" and its
                    // code to "15".
                    PbUtils.showCallDmDialog(
                            HgzhlyssTwoAdapter.this.context,
                            "综合利用固体废物来源",
                            HgzhlyssTwoAdapter.this.optionLists.get(0),
                            new CallDm() {
                                @Override
                                public void onPairSelected(String k, String v) {
                                    currentHolder.dmysText.setText(v);
                                    HgzhlyssTwoAdapter.this.values.put("" + position, v);
                                    HgzhlyssTwoAdapter.this.values.put("15", k);
                                    Map<String, Object> result = new HashMap<String, Object>();
                                    result.putAll(HgzhlyssTwoAdapter.this.values);
                                    callback.onStatusChanged(result, HgzhlyssTwoAdapter.this.position, 1);
                                }
                            }
                    );

                } else if (position == 7) { // 综合利用方式
                    // Row 7 uses optionLists entry 1 and stores its code under "17". Rows 0–2, 6
                    // and 8 match no branch, so clicking them does nothing.
                    PbUtils.showCallDmDialog(
                            HgzhlyssTwoAdapter.this.context,
                            "综合利用方式",
                            HgzhlyssTwoAdapter.this.optionLists.get(1),
                            new CallDm() {
                                @Override
                                public void onPairSelected(String k, String v) {
                                    currentHolder.dmysText.setText(v);
                                    HgzhlyssTwoAdapter.this.values.put("" + position, v);
                                    HgzhlyssTwoAdapter.this.values.put("17", k);
                                    Map<String, Object> result = new HashMap<String, Object>();
                                    result.putAll(HgzhlyssTwoAdapter.this.values);
                                    callback.onStatusChanged(result, HgzhlyssTwoAdapter.this.position, 1);
                                }
                            }
                    );
                }
            }
        });

        return view;
    }

    class ViewHolder {

        private TextView zbmzText;

        private TextView rqysText;

        private TextView dmysText;

        private EditText numberInput;

        private ImageView tcxzqIcon;

        private LinearLayout sySection;

        private TextView itemName;

        private EditText nsrmcInput;

        /**
         * Watchers are attached once per holder, so rowPosition is the row the view was first
         * inflated for. A recycled view keeps writing under that key while it shows another row.
         */
        public ViewHolder(View view, final int rowPosition) {
            this.numberInput = (EditText)view.findViewById(R.id.et_number_input);
            this.zbmzText = (TextView) view.findViewById(R.id.item_zbmz_xx);
            this.rqysText = (TextView) view.findViewById(R.id.tv_rqys);
            this.dmysText = (TextView) view.findViewById(R.id.tv_dmys);
            this.tcxzqIcon = (ImageView) view.findViewById(R.id.iv_tcxzq);
            this.sySection = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
            this.nsrmcInput = (EditText) view.findViewById(R.id.tv_nsrmc);

            this.numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Row 0 never writes. The Editable itself is stored, and later displays read
                    // it through string concatenation. The position sent is the adapter's card
                    // index field, because ViewHolder has no field of that name.
                    if (rowPosition > 0) {
                        HgzhlyssTwoAdapter.this.values.put("" + rowPosition, editable);
                        Map< String, Object> result = new HashMap<String, Object>();
                        result.putAll(HgzhlyssTwoAdapter.this.values);
                        callback.onStatusChanged(result, position, 1);
                    }
                }
            });

            this.nsrmcInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same rule as the number field: skip row 0, store under rowPosition and send
                    // a copy with the card index.
                    if (rowPosition > 0) {
                        HgzhlyssTwoAdapter.this.values.put("" + rowPosition, editable);
                        Map< String, Object> result = new HashMap<String, Object>();
                        result.putAll(HgzhlyssTwoAdapter.this.values);
                        callback.onStatusChanged(result, position, 1);
                    }
                }
            });
        }
    }
}
