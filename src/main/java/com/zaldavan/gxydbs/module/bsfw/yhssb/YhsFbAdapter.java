/*
 * Shows and edits one tax allocation record, which is held in a single map with numeric string
 * keys ("5" is the amount before allocation, "6" the amount after, "7" the ratio, "11" the
 * category code). getView binds that map to one row. The row's pick dialogs and its amount watcher
 * write changes back into the same map. After most edits, a copy of the map goes to the callback
 * with this adapter's position and status 1, so the owner can replace its stored record. Option
 * lists and totals are read from static lists on YhsSbbFbFragment, which must be filled before the
 * user taps or types.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.Calldms;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map from the constructor is kept by reference, so changes made here also show in whatever
 * collection the caller took it from.
 */
public class YhsFbAdapter extends BaseAdapter {

    /**
     * The record's index in the owner's list, passed on to the callback; unrelated to getView's
     * position, which is always 0 because getCount returns 1.
     */
    private int position = 0;
    private Context context;

    public YhsFbAdapter(Context context, Map<String, Object> data, int position, FragmentStatuHd callback) {
        this.context = context;
        this.data = data;
        this.position = position;
        this.callback = callback;
    }

    /**
     * 按征收品目代码汇总指定字段
     */
    private String sumFieldByCode(String code, String field) {
        // Adds up one field over the yqtList rows whose "11" equals code; missing, null or empty
        // values count as 0.00, and a non-numeric value makes the BigDecimal constructor throw.
        // For example, matching values "0.30" and "0.25" sum to 0.55 before
        // NumberUtils.formatTwoDecimals.
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> item : YhsSbbFbFragment.yqtList) {
            if (WdsbUtils.toNonNullString(item.get("11")).equals(code)) {
                String value = toDisplayText(item.get(field));
                BigDecimal amount = new BigDecimal(value);
                sum = sum.add(amount);
            }
        }
        return NumberUtils.formatTwoDecimals(sum.doubleValue());
    }

    /**
     * Like sumFieldByCode but always on field "7" of the given list, matching codes through string
     * concatenation, so a row with no code reads as "null". It returns the raw double text, e.g.
     * "0.55", or "0.0" when nothing matches.
     */
    private String sumAmountByCode(String code, List<Map<String, Object>> taxList) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < taxList.size(); i++) {
            if (("" + taxList.get(i).get("11")).equals(code)) {
                sum = sum.add(new BigDecimal(toDisplayText(taxList.get(i).get("7"))));
            }
        }
        return "" + sum.doubleValue();
    }

    /**
     * Turns null, the literal "null" and empty text into "0.00", so the sums above parse zero
     * instead of failing.
     */
    private String toDisplayText(Object value) {
        if (value == null || value.toString().equals("null") || value.toString().isEmpty()) {
            return "0.00";
        }
        return value.toString();
    }

    /**
     * Ratio text with six decimals; a null value gives an all-zero six-decimal string.
     */
    private String formatRate(Object value) {
        if (value == null) {
            return "0.000000";
        }
        return NumberUtils.formatWithPattern("0.000000", value);
    }

    /**
     * Views of the single row; the text watcher is attached once, when the holder is created, so a
     * recycled row does not collect extra watchers.
     */
    class ViewHolder {
        private TextView tvRegion;
        private TextView tvPayee;
        private TextView tvAllocRatio;
        private TextView tvTaxItem;
        private TextView tvTaxCategory;
        private TextView tvAllocAmount;
        private EditText etAllocTax;
        private TextView tvAllocPercent;
        private View rootView;

        public ViewHolder(View view, int position) {
            rootView = view;
            tvRegion = (TextView) view.findViewById(R.id.tv_yqt_ssqx);
            tvPayee = (TextView) view.findViewById(R.id.tv_yqt_skrkgk);
            tvAllocRatio = (TextView) view.findViewById(R.id.tv_yqt_ysfpbl);
            tvTaxItem = (TextView) view.findViewById(R.id.tv_yqt_zsxm);
            tvTaxCategory = (TextView) view.findViewById(R.id.tv_yqt_zspm);
            tvAllocAmount = (TextView) view.findViewById(R.id.tv_yqt_fpqybtse);
            etAllocTax = (EditText) view.findViewById(R.id.et_yhs_fphybtse);
            tvAllocPercent = (TextView) view.findViewById(R.id.tv_yqt_fpbl);

            // This also fires when getView calls setText on etAllocTax, so simply binding "0.00"
            // or the stored "6" value re-runs the calculation below and may reach the callback.
            etAllocTax.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Cleared text leaves the map as it is.
                    if (s.length() < 1) {
                        return;
                    }
                    try {
                        String yhsMc = "" + data.get("5");
                    } catch (Exception e) {
                        return;
                    }
                    // Without an amount before allocation ("5" absent or null) no ratio can be
                    // worked out, so nothing is changed.
                    if (("" + data.get("5")).equals("null")) {
                        return;
                    }
                    Double amountZwsr = 0.0;
                    Double dzzbfie = 0.0;
                    Double dzzb = 0.0;
                    String sum = "0.00";
                    String result;
                    // Total of the "7" ratios already stored in yqtList for this record's category
                    // code.
                    String sum2 = sumFieldByCode("" + data.get("11"), "7");
                    String zksfpse = "0.00";
                    String newfpje = TextUtils.isEmpty(s.toString().trim()) ? "0.00" : s.toString().trim();
                    // amountZwsr stays 0.0, so this branch is taken when that total is zero. The
                    // result is then 1 minus the total from sumAmountByCode; a total of 0 gives
                    // "1.0", later shown as 1.000000.
                    if (amountZwsr - Double.valueOf(sum2) == 0) {
                        try {
                            sum2 = sumAmountByCode("" + data.get("11"), YhsSbbFbFragment.yqtList);
                            BigDecimal dzzb1 = new BigDecimal(1 - Double.valueOf(sum2));
                            dzzb1.setScale(6, BigDecimal.ROUND_HALF_UP);
                            result = dzzb1.doubleValue() + "";
                        } catch (Exception e) {
                            // An unparsable total falls back to "0.00".
                            result = sum;
                        }
                    } else {
                        // Here the divisor comes from zksfpse, which stays "0.00" in this method,
                        // so v is 0 and the result is the "0.00" text.
                        BigDecimal fpje = new BigDecimal(newfpje);      //当前分配金额
                        BigDecimal fpbl = new BigDecimal(zksfpse);         //总可分配金额
                        double v = Double.parseDouble(fpbl + "");
                        if (v > 0) {        //防止除数为0
                            result = fpje.divide(fpbl, 6, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                        } else {
                            result = zksfpse;
                        }
                    }
                    // Provisional ratio under "fpbl"; the block below may then replace the shown
                    // value with the typed-amount ratio.
                    data.put("fpbl", formatRate(result));
                    tvAllocPercent.setText(formatRate(result));
                    try {
                        // A typed amount is accepted only when the amount before allocation is
                        // positive and the typed amount does not exceed it. Then "7" gets
                        // typed/before (50 against 200 divides to 0.25), "6" gets the typed text,
                        // and a snapshot goes to the callback. Text that does not parse, such as a
                        // lone ".", is swallowed by the catch and changes nothing.
                        if (Double.parseDouble("" + data.get("5")) > 0) {
                            if (s.length() > 0) {
                                if (Double.parseDouble("" + data.get("5")) < Double.parseDouble("" + s)) {
                                    PbUtils.showToast(context, "分配后的应补退税额应小于分配前的应补退税额");
                                } else {
                                    tvAllocPercent.setText(NumberUtils.formatTwoDecimals("" + NumberUtils.divideTwoDecimals("" + s, data.get("5"))));
                                    data.put("7", NumberUtils.formatTwoDecimals("" + NumberUtils.divideTwoDecimals("" + s, data.get("5"))));
                                    data.put("6", "" + s);
                                    // A shallow copy, so later edits to data do not change what
                                    // the callback already received.
                                    Map<String, Object> itemMap = new HashMap<>();
                                    itemMap.putAll(data);
                                    callback.onStatusChanged(itemMap, YhsFbAdapter.this.position, 1);
                                }
                            }
                        } else {
                            // A zero or negative amount before allocation means no category has
                            // been chosen yet.
                            PbUtils.showToast(context, "请选择征收品目");
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 数据集(key--->value{key-->value})
     */
    private Map<String, Object> data;

    /**
     * 回调函数
     */
    private FragmentStatuHd callback;

    /**
     * 方法的描述:获取对象
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 方法的描述:获取Id
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 方法的描述:获取数量
     */
    @Override
    public int getCount() {
        // Exactly one row, because the adapter wraps a single record map.
        return 1;
    }

    /**
     * 方法的描述:获取视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in the view's tag, so the views are looked up only once per
        // inflated row.
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_show, null);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 所属区县
        viewHolder.tvRegion.setText(("" + data.get("0")).equals("null") ? "" : "" + data.get("0"));
        // 收款国库
        viewHolder.tvPayee.setText(("" + data.get("1")).equals("null") ? "" : "" + data.get("1"));
        // 预算分配比例
        viewHolder.tvAllocRatio.setText(("" + data.get("2")).equals("null") ? "" : "" + data.get("2"));
        // 征收项目
        viewHolder.tvTaxItem.setText(("" + data.get("3")).equals("null") ? "" : "" + data.get("3"));
        // 征收品目
        viewHolder.tvTaxCategory.setText(("" + data.get("4")).equals("null") ? "" : "" + data.get("4"));
        // 分配前应补退税额
        viewHolder.tvAllocAmount.setText(("" + data.get("5")).equals("null") ? "0.00" : "" + data.get("5"));

        // 分配后应补退税额
        if (data.get("6") == null) {
            // Each setText on the amount field triggers the watcher added in ViewHolder.
            try {
                viewHolder.etAllocTax.setText("0.00");
            } catch (Exception e) {
                viewHolder.etAllocTax.setText("0.00");
            }
        } else {
            try {
                viewHolder.etAllocTax.setText(("" + data.get("6")).equals("null") ? "0.00" : "" + data.get("6"));
            } catch (Exception e) {
                viewHolder.etAllocTax.setText("0.00");

            }
        }

        // 分配比例
        if (data.get("7") == null) {
            try {
                viewHolder.tvAllocPercent.setText("0.00");
            } catch (Exception e) {
                viewHolder.tvAllocPercent.setText("0.00");
            }
        } else {
            try {
                viewHolder.tvAllocPercent.setText(("" + data.get("7")).equals("null") ? "0.00" : "" + data.get("7"));
            } catch (Exception e) {
                viewHolder.tvAllocPercent.setText("0.00");

            }
        }
        //征收品目
        viewHolder.tvTaxCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a category is picked, each mAllxx row whose "12" equals the chosen code
                // copies its "10" into the amount before allocation. If several rows match, the
                // last one wins; if none match, "5" keeps its old value. The name and code are
                // then stored and a snapshot is reported.
                PbUtils.showCallDmDialog(context, "征收品目", YhsSbbFbFragment.mZspm, new CallDm() {
                    @Override
                    public void onPairSelected(String dm, String mc) {
                        viewHolder.tvTaxCategory.setText(mc);
                        for (int i = 0; i < YhsSbbFbFragment.mAllxx.size(); i++) {
                            if (YhsSbbFbFragment.mAllxx.get(i).get("12").equals(dm)) {
                                viewHolder.tvAllocAmount.setText("" + YhsSbbFbFragment.mAllxx.get(i).get("10"));
                                data.put("5", "" + YhsSbbFbFragment.mAllxx.get(i).get("10"));
                            }
                        }
                        data.put("4", mc);
                        data.put("11", dm);
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        itemMap.putAll(data);
                        callback.onStatusChanged(itemMap, YhsFbAdapter.this.position, 1);
                    }
                });
            }
        });

        //征收项目
        viewHolder.tvTaxItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one fixed option is offered, so the handler stores that fixed name and code
                // "10111" rather than the values it receives.
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("code", "10111");
                map.put("text", "印花税");
                list.add(map);
                PbUtils.showCallDmDialog(context, "征收项目", list, new CallDm() {
                    @Override
                    public void onPairSelected(String code1, String text1) {
                        viewHolder.tvTaxItem.setText(text1);
                        data.put("3", "印花税");
                        data.put("10", "10111");
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        itemMap.putAll(data);
                        callback.onStatusChanged(itemMap, YhsFbAdapter.this.position, 1);
                    }
                });

            }
        });
        //所属区县
        viewHolder.tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are built in mapList order, and the handler uses the returned index
                // end to read mapList, so both must stay in the same order.
                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < YhsSbbFbFragment.mapList.size(); i++) {
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("code", "" + YhsSbbFbFragment.mapList.get(i).get("XZQHSZ_DM"));
                    m.put("text", "" + YhsSbbFbFragment.mapList.get(i).get("XZQHSZ_MC"));
                    dataList.add(m);
                }
                PbUtils.showCalldmsDialog(context, "所属区县", dataList, 1, new Calldms() {
                    @Override
                    public void invoke(String key, String val, int end) {
                        // An empty selection clears the region, treasury and ratio fields
                        // together, both their names and their codes.
                        if (val.equals("")) {
                            data.put("0", "");
                            data.put("1", "");
                            data.put("2", "");
                            data.put("8", "");
                            data.put("9", "");
                            data.put("12", "");
                            viewHolder.tvRegion.setText("");
                            viewHolder.tvPayee.setText("");
                            viewHolder.tvAllocRatio.setText("");
                        } else {
                            //所属区县
                            data.put("0", "" + YhsSbbFbFragment.mapList.get(end).get("XZQHSZ_MC"));
                            //收款国库
                            data.put("1", ("" + YhsSbbFbFragment.mapList.get(end).get("GK_MC")).equals("null") ? "" : "" + YhsSbbFbFragment.mapList.get(end).get("GK_MC"));
                            //预算分配比例
                            data.put("2", ("" + YhsSbbFbFragment.mapList.get(end).get("YSFPBL_MC")).equals("null") ? "" : "" + YhsSbbFbFragment.mapList.get(end).get("YSFPBL_MC"));
                            //所属区县code
                            data.put("8", key);
                            //国库比例
                            data.put("9", YhsSbbFbFragment.mapList.get(end).get("YSFPBL_DM"));
                            //收款国库code
                            data.put("12", YhsSbbFbFragment.mapList.get(end).get("SKGK_DM"));
                            viewHolder.tvRegion.setText(val);
                            viewHolder.tvPayee.setText("" + YhsSbbFbFragment.mapList.get(end).get("GK_MC"));
                            viewHolder.tvAllocRatio.setText("" + YhsSbbFbFragment.mapList.get(end).get("YSFPBL_MC"));
                        }
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        itemMap.putAll(data);
                        callback.onStatusChanged(itemMap, YhsFbAdapter.this.position, 1);

                    }
                });
            }
        });
        //预算分配比例
        viewHolder.tvAllocRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ratio pick writes the same text into both "2" and "9" and sends no snapshot to
                // the callback. The owner sees it only through the shared map, or in the next
                // snapshot sent from another edit.
                PbUtils.showCalldmsDialog(context, "预算分配比例", YhsSbbFbFragment.ysfpbllistnew, 1, new Calldms() {
                    @Override
                    public void invoke(String key, String val, int end) {
                        //预算分配比例
                        data.put("2", val);
                        //国库比例
                        data.put("9", val);
                        viewHolder.tvAllocRatio.setText(val);
                    }
                });
            }
        });
        return convertView;
    }
}
