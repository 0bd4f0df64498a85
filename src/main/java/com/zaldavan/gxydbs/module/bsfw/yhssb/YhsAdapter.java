/*
 * Binds each tax-declaration row, a map of string keys to values, to a list item view and keeps
 * that map in step with what the user picks or types. Picking a collection item either copies a
 * matching preset from the static lists of MenuOneSfsb_YhssbYwsmFragment or fetches a rate with
 * remote service D1063 and recomputes the amounts. Picking a relief nature, and each text watcher,
 * write into the same row map. After each change a shallow copy of the row goes to
 * fragmentStatusHandler with status 1; deleting a row sends status 2 and refreshes the list.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YhsAdapter extends BaseAdapter {
    private Context context;
    /**
     * One map per list row, read and written by position; the keys are "1" to "10" and "13", plus
     * two keys worked out from the map size that hold the selected item code and the relief nature
     * code.
     */
    private List<Map<String, Object>> items;
    /**
     * Told about every row change with status 1 and every delete with status 2, always through a
     * copy of the row map rather than the live map.
     */
    private FragmentStatuHd fragmentStatusHandler;


    @Override
    public int getCount() {
        // The row count is the size of items, so items must not be null when the list is laid out.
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

    /**
     * Holds the views of one row; it is stored as the convertView tag so that a recycled view
     * reuses its holder instead of building a new one.
     */
    class ViewHolder {
        private TextView titleView;
        private TextView taxItemView;
        private EditText baseAmountEdit;
        private TextView taxableAmountView;
        private TextView reducedAmountView;
        private TextView rateView;
        private TextView payableView;
        private TextView reliefNatureView;
        private EditText rateEdit;
        private EditText reliefAmountEdit;
        private TextView resultView;
        private ImageView deleteButton;

        public ViewHolder(View itemView) {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;     //创建一个 列表项组件集合对象
        // A view is inflated only when there is nothing to recycle; otherwise the holder saved in
        // its tag is reused, so the calls below run again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yhssb_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The base amount is locked whenever key "3" is above zero, for example "12.00", and
        // unlocked at "0.00"; key "3" must hold a numeric string, because a missing key turns into
        // "null" and parseDouble throws.
        if (Double.parseDouble("" + items.get(position).get("3")) > 0) {
            holder.baseAmountEdit.setFocusable(false);
            holder.baseAmountEdit.setEnabled(false);
            holder.baseAmountEdit.setFocusableInTouchMode(false);
        } else {
            holder.baseAmountEdit.setFocusable(true);
            holder.baseAmountEdit.setEnabled(true);
            holder.baseAmountEdit.setFocusableInTouchMode(true);
        }
        holder.titleView.setText("申报明细（" + (position + 1) + "）");
        // The click callbacks and watchers below capture this holder and position, so each one
        // writes to the row and views it was bound with.
        final ViewHolder boundHolder = holder;
        holder.taxItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(context, "征收品目", MenuOneSfsb_YhssbYwsmFragment.CS_GY_GLB_ZSPM, new CallDm() {
                    @Override
                    public void onPairSelected(final String s, final String s1) {
                        // When mNsqx equals "11", the only check is that the code is not already
                        // in sczspm; in any other case it must also be absent from mBsdqzspm, and
                        // each hit shows a toast and drops the selection.
                        if (MenuOneSfsb_YhssbYwsmFragment.mNsqx.equals("11")) {
                            for (int i = 0; i < MenuOneSfsb_YhssbYwsmFragment.sczspm.size(); i++) {
                                if (s.equals(MenuOneSfsb_YhssbYwsmFragment.sczspm.get(i).get("code"))) {
                                    PbUtils.showToast(context, "请选择不同的征收品目");
                                    return;
                                }
                            }
                        } else {
                            for (int i = 0; i < MenuOneSfsb_YhssbYwsmFragment.mBsdqzspm.size(); i++) {
                                if (s.equals(MenuOneSfsb_YhssbYwsmFragment.mBsdqzspm.get(i).get("code"))) {
                                    PbUtils.showToast(context, "不能选择不是本属期的征收品目");
                                    return;
                                }
                            }
                            for (int i = 0; i < MenuOneSfsb_YhssbYwsmFragment.sczspm.size(); i++) {
                                if (s.equals(MenuOneSfsb_YhssbYwsmFragment.sczspm.get(i).get("code"))) {
                                    PbUtils.showToast(context, "请选择不同的征收品目");
                                    return;
                                }
                            }
                        }
                        // A preset whose key "12" equals the chosen code wins: its values "2" to
                        // "10" and "13" are copied into both the views and the row, and the method
                        // returns without any remote call.
                        for (int j = 0; j < MenuOneSfsb_YhssbYwsmFragment.mCshxx.size(); j++) {
                            if (s.equals(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("12"))) {
                                boundHolder.taxItemView.setText(s1);
                                boundHolder.baseAmountEdit.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("2"));
                                boundHolder.taxableAmountView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("3"));
                                boundHolder.reducedAmountView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("4"));
                                boundHolder.rateView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("5"));
                                boundHolder.payableView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("6"));
                                boundHolder.reliefNatureView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("8"));
                                boundHolder.resultView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("10"));
                                boundHolder.rateEdit.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("7"));
                                boundHolder.reliefAmountEdit.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("9"));
                                items.get(position).put("1", s1);
                                // The item code goes under the key equal to the row size minus
                                // two, so a 16-entry row stores it under "14"; the relief nature
                                // picker uses size minus one.
                                items.get(position).put("" + (items.get(position).size() - 2), s);
                                items.get(position).put("2", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("2"));
                                items.get(position).put("3", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("3"));
                                items.get(position).put("4", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("4"));
                                items.get(position).put("5", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("5"));
                                items.get(position).put("6", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("6"));
                                items.get(position).put("7", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("7"));
                                items.get(position).put("8", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("8"));
                                items.get(position).put("9", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("9"));
                                items.get(position).put("10", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("10"));
                                items.get(position).put("13", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(j).get("13"));
                                // A copy is made here so the handler gets a snapshot of the row
                                // and does not share the live map.
                                final Map<String, Object> item = new HashMap<>();
                                item.putAll(items.get(position));

                                fragmentStatusHandler.onStatusChanged(item, position, 1);
                                return;
                            }
                        }


                        // With no preset match, the taxable and reduced amounts fall back to
                        // "0.00" and the name and code are stored before the rate is looked up.
                        items.get(position).put("3", "0.00");
                        items.get(position).put("4", "0.00");
                        boundHolder.taxableAmountView.setText("0.00");
                        boundHolder.reducedAmountView.setText("0.00");
                        boundHolder.taxItemView.setText(s1);
                        items.get(position).put("1", s1);
                        items.get(position).put("" + (items.get(position).size() - 2), s);
                        // An empty code or the text "null" gives no remote lookup; the list is
                        // only redrawn from the row map.
                        if (s.equals("") || s.equals("null")) {
                            notifyDataSetChanged();
                        } else {
                            // The query asks table cs_gy_glb_zspm for field sl_1 where zspm_dm
                            // equals the chosen code, within the swjg_dm tree value taken from the
                            // registration data held in GlobalVar.
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("tableName", "cs_gy_glb_zspm");
                            paramMap.put("fields", "sl_1");
                            paramMap.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
                            paramMap.put("treeName", "swjg_dm");
                            paramMap.put("name", "zspm_dm");
                            paramMap.put("value", s);
                            RemoteServiceInvoker.invokeService("D1063", paramMap, new ServiceResponseHandler(context) {
                                @Override
                                public void handleResult(Object obj) {
                                    Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) obj).get("data");
                                    items.get(position).put("7", "0.00");
                                    // The text "null" in sl_1 becomes rate "0.00"; otherwise the
                                    // rate is formatted to two decimals and stored under key "5",
                                    // after key "7" has been reset to "0.00".
                                    items.get(position).put("5", NumberUtils.formatTwoDecimals(data.get("sl_1").equals("null") ? "0.00" : "" + data.get("sl_1")));
                                    // Payable under key "6" comes from multiply2 of the base
                                    // amount "2" and the new rate "5"; for a base of 1000 and a
                                    // rate of 0.05 it is 50.00.
                                    items.get(position).put("6", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2("" + items.get(position).get("2"), items.get(position).get("5"))));
                                    Double money = NumberUtils.subtract2((Object) ("" + items.get(position).get("6")), (Object) ("" + items.get(position).get("7")));
                                    // The final amount under key "10" is ("6" minus "7") minus the
                                    // relief amount "9"; with 6 = 50.00, 7 = 0.00 and 9 = 5.00 it
                                    // is 45.00.
                                    items.get(position).put("10", NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                                    boundHolder.rateView.setText(NumberUtils.formatTwoDecimals(data.get("sl_1").equals("null") ? "0.00" : "" + data.get("sl_1")));
                                    boundHolder.payableView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2("" + items.get(position).get("2"), items.get(position).get("5"))));
                                    boundHolder.resultView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                                    boundHolder.rateEdit.setText("0.00");
                                    Map<String, Object> item = new HashMap<>();
                                    item.putAll(items.get(position));
                                    fragmentStatusHandler.onStatusChanged(item, position, 1);
                                }

                                @Override
                                public void handleError(RemoteServiceInvokeError error, String message) {
                                    // On failure only a network toast is shown; the row keeps the
                                    // name, code and zeroed amounts written before the call, and
                                    // the handler is not told.
                                    PbUtils.showToast(YhsAdapter.this.context, "请检查网络");
                                }
                            });
                        }
                    }
                });
            }
        });
        holder.reliefNatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(context, "减免性质", MenuOneSfsb_YhssbYwsmFragment.DM_GY_SSJMXZ, new CallDm() {
                    @Override
                    public void onPairSelected(String s, String s1) {
                        // The relief nature name goes under key "8" and its code under the key
                        // equal to the row size minus one; the handler is not notified here.
                        items.get(position).put("8", s1);
                        items.get(position).put("" + (items.get(position).size() - 1), s);
                        boundHolder.reliefNatureView.setText(s1);
                    }
                });
            }
        });

        holder.baseAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is read through string concatenation, so an emptied field gives "" and
                // takes the else branch.
                if (!"".equals("" + editable)) {
                    // If either key "3" or key "4" is above zero, payable is recomputed only when
                    // "4" is above zero; with "3" above zero and "4" at zero, a typed base changes
                    // nothing.
                    if (Double.parseDouble("" + items.get(position).get("3")) > 0 || Double.parseDouble("" + items.get(position).get("4")) > 0) {
                        if (Double.parseDouble("" + items.get(position).get("4")) > 0) {
                            items.get(position).put("" + position, "" + editable);
                            // With a reduced amount, payable is base times rate times key "4":
                            // base 1000, rate 0.05 and "4" = 0.5 give 25.00.
                            Double reduced = NumberUtils.multiply2("" + editable, items.get(position).get("5"));
                            items.get(position).put("6", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(reduced, items.get(position).get("4"))));
                            Double money = NumberUtils.subtract2((Object) ("" + items.get(position).get("6")), (Object) ("" + items.get(position).get("7")));
                            items.get(position).put("10", NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                            boundHolder.payableView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2(reduced, items.get(position).get("4"))));
                            boundHolder.resultView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                            Map<String, Object> item = new HashMap<>();
                            item.putAll(items.get(position));
                            fragmentStatusHandler.onStatusChanged(item, position, 1);
                        }
                    } else {
                        // With no taxable or reduced amount, payable is simply base times rate,
                        // and the final amount is again ("6" minus "7") minus "9".
                        items.get(position).put("" + position, "" + editable);
                        items.get(position).put("6", NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2("" + editable, items.get(position).get("5"))));
                        Double money = NumberUtils.subtract2((Object) ("" + items.get(position).get("6")), (Object) ("" + items.get(position).get("7")));
                        items.get(position).put("10", NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                        boundHolder.payableView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.multiply2("" + editable, items.get(position).get("5"))));
                        boundHolder.resultView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                        Map<String, Object> item = new HashMap<>();
                        item.putAll(items.get(position));
                        fragmentStatusHandler.onStatusChanged(item, position, 1);

                    }
                } else {
                    // An emptied base amount is stored as "0.00"; setting the text re-enters this
                    // watcher with "0.00", which then runs the non-empty path and recomputes
                    // payable from a zero base.
                    items.get(position).put("" + position, "0.00");
                    boundHolder.baseAmountEdit.setText("0.00");
                    Map<String, Object> item = new HashMap<>();
                    item.putAll(items.get(position));
                    fragmentStatusHandler.onStatusChanged(item, position, 1);

                }

            }
        });
        holder.rateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Key "6" minus the typed text gives the interim amount, from which key "9" is
                // then subtracted; e.g. 50.00 minus 10.00 minus 5.00 leaves 35.00 under key "10".
                Double money = NumberUtils.subtract2((Object) ("" + items.get(position).get("6")), (Object) ("" + editable));
                items.get(position).put("" + position, "" + editable);
                items.get(position).put("10", NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                boundHolder.resultView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, items.get(position).get("9"))));
                Map<String, Object> item = new HashMap<>();
                item.putAll(items.get(position));
                fragmentStatusHandler.onStatusChanged(item, position, 1);

            }
        });
        holder.reliefAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!"".equals("" + editable)) {
                    // The relief amount may not exceed payable under key "6"; a larger value such
                    // as 60 against 50.00 is refused.
                    if (Double.parseDouble("" + editable) > Double.parseDouble("" + items.get(position).get("6"))) {
                        // restore the last accepted relief amount of this row
                        boundHolder.reliefAmountEdit.setText("" + items.get(position).get("9"));
                        items.get(position).put("9", items.get(position).get("9"));
                        Map<String, Object> item = new HashMap<>();
                        item.putAll(items.get(position));
                        fragmentStatusHandler.onStatusChanged(item, position, 1);
                        PbUtils.showToast(context, "减免额应小于等于应纳税额");
                    } else {
                        // The final amount is ("6" minus "7") minus the typed relief; with 6 =
                        // 50.00, 7 = 10.00 and a relief of 5 it is 35.00.
                        Double money = NumberUtils.subtract2((Object) ("" + items.get(position).get("6")), (Object) ("" + items.get(position).get("7")));
                        items.get(position).put("9", "" + editable);
                        items.get(position).put("10", NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, "" + editable)));
                        boundHolder.resultView.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.subtract2(money, "" + editable)));
                        Map<String, Object> item = new HashMap<>();
                        item.putAll(items.get(position));
                        fragmentStatusHandler.onStatusChanged(item, position, 1);
                    }

                } else {
                    // An emptied relief field stores "0.00" under key "9" but leaves key "10" and
                    // the result view as they were.
                    items.get(position).put("9", "0.00");
                    Map<String, Object> item = new HashMap<>();
                    item.putAll(items.get(position));
                    fragmentStatusHandler.onStatusChanged(item, position, 1);
                }
            }
        });

        // A name of "0.00" is shown as an empty field.
        holder.taxItemView.setText(("" + items.get(position).get("1")).equals("0.00") ? "" : ("" + items.get(position).get("1")));
        // These setText calls run after the watchers above are attached, so each edit field fires
        // its afterTextChanged, and those recompute the row and notify the handler during binding.
        holder.baseAmountEdit.setText("" + items.get(position).get("2"));
        holder.taxableAmountView.setText("" + items.get(position).get("3"));
        holder.reducedAmountView.setText("" + items.get(position).get("4"));
        holder.rateView.setText("" + items.get(position).get("5"));
        holder.payableView.setText("" + items.get(position).get("6"));
        holder.reliefNatureView.setText("" + items.get(position).get("8"));
        holder.resultView.setText("" + items.get(position).get("10"));
        holder.rateEdit.setText("" + items.get(position).get("7"));
        holder.reliefAmountEdit.setText("" + items.get(position).get("9"));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is copied twice and the second copy is handed to the handler with status
                // 2, so the handler gets a map separate from the one in items.
                Map<String, Object> map = new HashMap<>();
                map.putAll(items.get(position));
                Map<String, Object> item = new HashMap<>();
                item.putAll(map);
                items.get(position).remove(Integer.valueOf(position));
                fragmentStatusHandler.onStatusChanged(item, position, 2);

                // Redrawing after the handler call lets the list show whatever the handler has
                // done to items.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }
}
