/*
 * Shows and edits the six fields of one entry map in a single row, writing each change into that
 * map and then sending a copy of it to the FragmentStatuHd with operate 1. Text fields write keys
 * "0", "1", "2", "4" and "5" as their text changes. The voucher type field opens a selection
 * dialog over four fixed choices and writes the chosen name to "3" and its code to "5".
 * WhsyjsfSBFBOneAdapter rebuilds this adapter on every group bind, so the map it holds stays fixed
 * for its lifetime.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhsyjsfSBFBTwoAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> labels;
    /**
     * Edits are written straight into this map. Because the fragment's callback replaces its list
     * entry with a copy, the fragment's list stays in step only through those copies.
     */
    private Map<String, Object> values;
    private FragmentStatuHd callback;
    private int position;
    /**
     * Four fixed choices for the selection dialog, each a map with a "code" from "0" to "3" and a
     * "text" label; for example, code "1" pairs with 财政票据.
     */
    private final List<Map<String, Object>> typeItems;

    public WhsyjsfSBFBTwoAdapter(Activity activity, Map<String,Object> values, int position, FragmentStatuHd callback) {
        super();
        this.activity = activity;
        this.labels = labels;
        this.values = values;
        this.callback = callback;
        this.position = position;
        typeItems = new ArrayList<Map<String, Object>>();
        // Every adapter instance builds the same four entries; the branch picks the label for each
        // code.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", "" + i);
            if (i == 0) {
                map.put("text", "发票");
            } else if (i == 1) {
                map.put("text", "财政票据");
            } else if (i == 2) {
                map.put("text", "境外支付单据");
            } else if (i == 3) {
                map.put("text", "其他票证");
            }
            typeItems.add(map);
        }
    }

    @Override
    public int getCount() {
        // Each group shows only its single entry map, so there is exactly one row.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_whsyjsfsb_fb, null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each setText on an EditText fires the watchers attached in ViewHolder. Binding therefore
        // writes the shown text back into values and sends five update callbacks. A null value
        // shows as the text "null".
        holder.taxpayerIdEdit.setText(values.get("0")+"");
        holder.sellerNameEdit.setText(values.get("1")+"");
        holder.serviceNameEdit.setText(values.get("2")+"");
        holder.voucherTypeText.setText(values.get("3")+"");
        holder.voucherNumberEdit.setText(values.get("4")+"");
        holder.amountEdit.setText(values.get("5")+"");
        // This holder is captured for the dialog callback, which runs after getView has returned.
        final ViewHolder selectedHolder = holder;
        holder.voucherTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the four type choices and a CallDm whose onPairSelected
                // handles the choice.
                PbUtils.showCallDmDialog(activity, "减免性质", typeItems, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String name) {
                        // Choosing 财政票据, for example, writes "3" = 财政票据 and "5" = "1". Only the
                        // type text view is updated on screen.
                        values.put("3", name);
                        values.put("5", code);
                        selectedHolder.voucherTypeText.setText(name);
                        // A copy is sent so the fragment's list gets its own map rather than the
                        // one this adapter keeps writing to.
                        Map<String,Object> temp = new HashMap<String, Object>();
                        temp.putAll(values);
                        callback.onStatusChanged(temp, position, 1);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * The watchers are attached once, when the row view is inflated, and each writes its field's
     * key into values before sending a copy.
     */
    class ViewHolder {
        private EditText taxpayerIdEdit, sellerNameEdit, serviceNameEdit, voucherNumberEdit, amountEdit;
        private TextView voucherTypeText;

        public ViewHolder(View view, int position) {
            taxpayerIdEdit = (EditText) view.findViewById(R.id.item_et_kpfnsrsbh);
            sellerNameEdit = (EditText) view.findViewById(R.id.item_et_kpfdwmc);
            serviceNameEdit = (EditText) view.findViewById(R.id.item_et_fwxmmc);
            voucherTypeText = (TextView) view.findViewById(R.id.item_tv_pzmc);
            voucherNumberEdit = (EditText) view.findViewById(R.id.item_tv_pzhm);
            amountEdit = (EditText) view.findViewById(R.id.item_et_je);

            taxpayerIdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The Editable passed in is stored, not a String; the fragment's validation
                    // reads it through String.valueOf.
                    values.put("0", s);
                    // Each watcher copies the whole map, so the fragment always receives all six
                    // fields, not just the changed one.
                    Map<String,Object> temp = new HashMap<String, Object>();
                    temp.putAll(values);
                    callback.onStatusChanged(temp	, position, 1);
                }
            });
            sellerNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This field writes key "1", one of the keys the fragment's validation
                    // requires.
                    values.put("1", s);
                    Map<String,Object> temp = new HashMap<String, Object>();
                    temp.putAll(values);
                    callback.onStatusChanged(temp	, position, 1);
                }
            });
            serviceNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This field writes key "2", also required by validation.
                    values.put("2", s);
                    Map<String,Object> temp = new HashMap<String, Object>();
                    temp.putAll(values);
                    callback.onStatusChanged(temp	, position, 1);
                }
            });
            voucherNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Key "3" is skipped here; only the type dialog sets it.
                    values.put("4", s);
                    Map<String,Object> temp = new HashMap<String, Object>();
                    temp.putAll(values);
                    callback.onStatusChanged(temp	, position, 1);
                }
            });
            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The type dialog also writes key "5", so whichever write comes last wins.
                    values.put("5", s);
                    Map<String,Object> temp = new HashMap<String, Object>();
                    temp.putAll(values);
                    callback.onStatusChanged(temp	, position, 1);
                }
            });
        }
    }
}
