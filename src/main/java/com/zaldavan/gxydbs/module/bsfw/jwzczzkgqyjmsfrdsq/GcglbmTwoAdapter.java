/*
 * Binds a fixed set of labelled rows to one record held in a map, so that each row shows one map
 * value and typing into a row writes it back. getView picks which of two EditTexts a row uses and
 * which of two label views it shows, driven by the position and the parallel style list. getValue
 * and setValue map rows 1 to 4 onto the same four keys. After each edit the watcher stores the
 * text in data and hands a copy of the whole map, with the record's index and type 1, to the
 * FragmentStatuHd callback.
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
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcglbmTwoAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * The record being edited; getValue and both watchers read and write this same map, so edits
     * survive a re-bind.
     */
    private Map<String, Object> data;
    /**
     * Position of this record in the caller's list, passed back unchanged with each callback so
     * the caller knows which entry to replace.
     */
    private int index;
    private FragmentStatuHd fragmentStatuHd;
    /**
     * One flag per row, read in getView: 1 shows item_zbmz_xx as the label, any other value shows
     * zsxx_text.
     */
    private List<Integer> style;

    public GcglbmTwoAdapter(Context context, Map<String, Object> data, int i, List<String> list, final FragmentStatuHd fragmentStatuHd, List<Integer> style) {
        this.context = context;
        this.list = list;
        this.data = data;
        this.fragmentStatuHd = fragmentStatuHd;
        this.index = i;
        this.style = style;
    }

    @Override
    public int getCount() {
        // The row count comes from the title list alone, so style needs at least as many entries
        // for style.get to succeed.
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
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (v != null) {
            // A recycled view already carries its holder in the tag, so child lookups and watcher
            // setup are skipped.
            viewHolder = (ViewHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            // The watchers attached here capture this creation position and write to that row's
            // key.
            viewHolder = new ViewHolder(v, position);
            v.setTag(viewHolder);
            viewHolder.zsxx_text = (TextView) v.findViewById(R.id.item_mc);
        }
        // Row 0 hides ll_show, and getValue returns "" for it, so it works as a heading row with
        // no value.
        if (position == 0) {
            viewHolder.ll_show.setVisibility(View.GONE);
        } else {
            viewHolder.ll_show.setVisibility(View.VISIBLE);
        }
        // Rows 3 and 4 use et_jnlxdz instead of et_nsrmc; each row shows exactly one of the two
        // fields.
        if(position == 3 || position == 4){
            viewHolder.et_jnlxdz.setVisibility(View.VISIBLE);
            viewHolder.et_nsrmc.setVisibility(View.GONE);
        }else{
            viewHolder.et_jnlxdz.setVisibility(View.GONE);
            viewHolder.et_nsrmc.setVisibility(View.VISIBLE);
        }
        // Both fields get the same text. setText fires their watchers, so each bind also writes
        // the shown value back through setValue and raises a callback for rows above 0.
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

        return v;
    }

    class ViewHolder {

        private TextView item_zbmz_xx;
        private EditText et_jnlxdz,et_nsrmc;
        private TextView zsxx_text;
        private ImageView tcxzq;
        private LinearLayout ll_show;

        public ViewHolder(View view, final int position) {
            et_jnlxdz = (EditText) view.findViewById(R.id.et_number_input);
            item_zbmz_xx = (TextView) view.findViewById(R.id.item_zbmz_xx);
            tcxzq = (ImageView) view.findViewById(R.id.iv_tcxzq);
            ll_show = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
            et_nsrmc = (EditText) view.findViewById(R.id.tv_nsrmc);
            et_jnlxdz.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Row 0 has no key in setValue, so it is kept out of reporting.
                    if (position > 0) {
                        setValue(position, s + "");
                        // The callback gets a snapshot copy; later edits change data, not the map
                        // the caller stored.
                        Map<String, Object> map = new HashMap<>();
                        map.putAll(data);

                        fragmentStatuHd.onStatusChanged(map, index, 1);
                    }
                }
            });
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


    /**
     * Position to key: 1 mc, 2 jnlzdz, 3 yzbm, 4 lxdh; any other position yields "". Concatenating
     * with "" turns a missing or null value into the text "null", which the field then shows.
     */
    private String getValue(int position) {
        String value = "";
        switch (position) {

            case 1:
                value =data.get("mc")+"";
                break;
            case 2:
                value = data.get("jnlzdz")+"";
                break;
            case 3:
                value =data.get("yzbm")+"";
                break;
            case 4:
                value = data.get("lxdh")+"";
                break;

        }
        return value;
    }

    /**
     * Inverse of getValue for rows 1 to 4; any other position leaves data unchanged.
     */
    private void setValue(int position, String value) {
        switch (position) {
            case 1:
                data.put("mc", value);
                break;
            case 2:
                data.put("jnlzdz", value);
                break;
            case 3:
                data.put("yzbm", value);
                break;
            case 4:
                data.put("lxdh", value);
                break;

        }

    }
}
