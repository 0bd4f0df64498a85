/*
 * Binds the ten rows of one person record to its map: text rows are written back as the user
 * types, and three rows are filled from a code-selection dialog. getView sets visibility,
 * enablement and labels for each position, and getValue and setValue map rows 1 to 8 onto map
 * keys. The ViewHolder attaches a text watcher chosen by the position it was created for. Typed
 * edits update data and send a copy with the record's index and type 1 to FragmentStatuHd. Dialog
 * choices write both a name and a code key into data and re-bind the rows.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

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
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcglryTwoAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private Map<String, Object> data;
    /**
     * Index of the record in the fragment's list, sent with each callback.
     */
    private int index;
    private FragmentStatuHd fragmentStatuHd;
    /**
     * Parallel to list: 1 selects item_zbmz_xx as the label view, any other value selects
     * zsxx_text.
     */
    private List<Integer> style;

    public GcglryTwoAdapter(Context context, Map<String, Object> data, int i, List<String> list, final FragmentStatuHd fragmentStatuHd, List<Integer> style) {
        this.context = context;
        this.list = list;
        this.data = data;
        this.fragmentStatuHd = fragmentStatuHd;
        this.index = i;
        this.style = style;
    }
    @Override
    public int getCount() {
        return this.list.size();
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
    public View getView(final int position, View v, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (v != null) {
            viewHolder = (ViewHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            viewHolder = new ViewHolder(v, position);
            v.setTag(viewHolder);
            viewHolder.zsxx_text = (TextView) v.findViewById(R.id.item_mc);
        }

        // Rows 0 and 9 hide ll_show; getValue returns "" for both, so they carry no record value.
        if(position == 0 || position == 9){
            viewHolder.ll_show.setVisibility(View.GONE);
        } else {
            viewHolder.ll_show.setVisibility(View.VISIBLE);
        }

        // Only row 9 shows mshow.
        if(position == 9){
            viewHolder.mshow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mshow.setVisibility(View.GONE);
        }

        // Rows 2, 3 and 4 cannot be edited by keyboard; their values come from the dialog opened
        // in the click listener below.
        if(position == 2 || position ==3 || position == 4){
            viewHolder.et_nsrmc.setFocusable(false);
            viewHolder.et_nsrmc.setEnabled(false);
            viewHolder.et_nsrmc.setFocusableInTouchMode(false);
        } else {
            viewHolder.et_nsrmc.setFocusable(true);
            viewHolder.et_nsrmc.setEnabled(true);
            viewHolder.et_nsrmc.setFocusableInTouchMode(true);
        }

        // Rows 7 and 8, keyed yzbm and lxdh, use et_jnlxdz; all other rows use et_nsrmc.
        if(position == 7 || position ==8){
            viewHolder.et_jnlxdz.setVisibility(View.VISIBLE);
            viewHolder.et_nsrmc.setVisibility(View.GONE);
        }else{
            viewHolder.et_jnlxdz.setVisibility(View.GONE);
            viewHolder.et_nsrmc.setVisibility(View.VISIBLE);
        }

        // Both fields are set to the same value. setText fires whichever watcher the holder
        // attached, so a bind also writes the shown text back and raises a type 1 callback. For
        // example, a record with no sfzhm shows "null" in row 5.
        viewHolder.et_jnlxdz.setText(getValue(position));
        viewHolder.et_nsrmc.setText(getValue(position));
        viewHolder.item_zbmz_xx.setText(list.get(position));
        viewHolder.zsxx_text.setText(list.get(position));
        if (style.get(position) == 1) {
            viewHolder.zsxx_text.setVisibility(View.GONE);
            viewHolder.item_zbmz_xx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zsxx_text.setVisibility(View.VISIBLE);
            viewHolder.item_zbmz_xx.setVisibility(View.GONE);
        }

        // The tcxzq icon marks the three dialog rows.
        if(position == 2 || position == 3 || position ==4){
            viewHolder.tcxzq.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tcxzq.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so it captures the current position; rows other than
        // 2, 3 and 4 do nothing on click.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (position == 2) {

                    // The chosen country's name goes under gj and its code under gjDm.
                    // notifyDataSetChanged then re-binds, so row 2 shows the name through
                    // getValue. No FragmentStatuHd call is made here.
                    PbUtils.showCallDmDialog(context, "国籍", JwzczzkgqyjmsfrzsqFragment.DM_GY_GJHDQ, new CallDm() {
                        @Override
                        public void onPairSelected(String id, String name) {

                            data.put("gj", name);
                            data.put("gjDm", id);
                            notifyDataSetChanged();
                        }
                    });
                } else if (position == 3) {
                    // Same pattern for sex: the second argument, the name, goes under xb and the
                    // first, the code, under xbDm.
                    PbUtils.showCallDmDialog(context, "性别", JwzczzkgqyjmsfrzsqFragment.GM_GY_XB, new CallDm() {
                        @Override
                        public void onPairSelected(String s, String s1) {

                            data.put("xb", s1);
                            data.put("xbDm", s);
                            notifyDataSetChanged();
                        }
                    });
                } else if (position == 4) {


                    // Identity document type: the name goes under zfzjzl and the code under
                    // sfzjzlDm.
                    PbUtils.showCallDmDialog(context, "身份证件种类", JwzczzkgqyjmsfrzsqFragment.DM_GY_SFZJLX, new CallDm() {
                        @Override
                        public void onPairSelected(String id, String name) {

                            data.put("zfzjzl", name);
                            data.put("sfzjzlDm", id);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        return v;
    }

    class ViewHolder {

        private TextView item_zbmz_xx;
        private EditText et_jnlxdz, et_nsrmc;
        private TextView zsxx_text;
        private ImageView tcxzq;
        private LinearLayout ll_show;
        private LinearLayout mshow;

        /**
         * The watcher choice depends on the creation position and stays fixed for the holder's
         * lifetime.
         */
        public ViewHolder(View view, final int position) {
            item_zbmz_xx = (TextView) view.findViewById(R.id.item_zbmz_xx);
            tcxzq = (ImageView) view.findViewById(R.id.iv_tcxzq);
            ll_show = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
            et_nsrmc = (EditText) view.findViewById(R.id.tv_nsrmc);
            et_jnlxdz = (EditText) view.findViewById(R.id.et_number_input);
            mshow = (LinearLayout) view.findViewById(R.id.mshow);

            // Selection rows (2, 3, 4) are filled from a dialog, not by typing
            if (position == 2 || position == 3 || position == 4) {

            } else {
                // Rows 7 and 8 report through et_jnlxdz, the same field getView shows for them.
                if (position == 7 || position == 8) {
                    et_jnlxdz.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Excludes row 0; row 9 also passes this check, but setValue ignores
                            // it.
                            if (position > 0) {
                                setValue(position, s + "");
                                // The fragment stores this snapshot copy at index in its list.
                                Map<String, Object> map = new HashMap<>();
                                map.putAll(data);
                                fragmentStatuHd.onStatusChanged(map, index, 1);
                            }
                        }
                    });
                } else {
                    et_nsrmc.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (position > 0) {
                                setValue(position, s + "");
                                Map<String, Object> map = new HashMap<>();
                                map.putAll(data);
                                fragmentStatuHd.onStatusChanged(map, index, 1);
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Row-to-key map for rows 1 to 8: xm, gj, xb, zfzjzl, sfzhm, jnlzdz, yzbm, lxdh. Rows 0 and 9
     * give "". A missing or null value becomes the text "null" through + "".
     */
    private String getValue(int position) {
        String value = "";
        switch (position) {
            case 1:
                value = data.get("xm") + "";
                break;
            case 2:
                value = data.get("gj") + "";
                break;
            case 3:
                value = data.get("xb") + "";
                break;
            case 4:
                value = data.get("zfzjzl") + "";
                break;
            case 5:
                value = data.get("sfzhm") + "";
                break;
            case 6:
                value = data.get("jnlzdz") + "";
                break;
            case 7:
                value = data.get("yzbm") + "";
                break;
            case 8:
                value = data.get("lxdh") + "";
                break;

        }
        return value;
    }
    /**
     * Inverse of getValue. It writes only the display keys, never the gjDm, xbDm or sfzjzlDm
     * codes, and ignores rows 0 and 9.
     */
    private void setValue(int position, String value) {
        switch (position) {
            case 1:
                data.put("xm", value);
                break;
            case 2:
                data.put("gj", value);
                break;
            case 3:
                data.put("xb", value);
                break;
            case 4:
                data.put("zfzjzl",value);
                break;
            case 5:
                data.put("sfzhm", value);
                break;
            case 6:
                data.put("jnlzdz", value);
                break;
            case 7:
                data.put("yzbm", value);
                break;
            case 8:
                data.put("lxdh", value);
                break;

        }

    }
}
