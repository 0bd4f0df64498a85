/*
 * Builds an editable list of goods or service lines for an invoice form and keeps each row's
 * quantity, unit price, tax-inclusive sales, deduction and amount consistent as the user types.
 * Row data lives in the static list lwhwxx, which outlives the fragment, and loadCount decides
 * whether a visit starts a fresh list or redisplays the saved one. Each structural change (add,
 * delete, expand) installs a new adapter through refreshAdapter, whose synchronous
 * height-measuring pass calls getView for every row; that pass is where blank records are appended
 * and where a row's expand state is flipped. Per-field focus flags and amountMode decide which
 * text watcher recomputes which field. updateTotal sums all stored amounts into the total label.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.widget.custom.RecongnizeImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 劳务货物信息
 */

public class LwhwxxFragment extends BaseFragment {
    public static final String LWHWXXTITLE = "货物或应税劳务、服务信息";
    /**
     * These views are filled by ViewUtils.inject in createViewImpl, so they are null before that
     * call and every method that touches them runs after it.
     */
    @ViewInject(R.id.lv_fpdk)
    private ListView lvFpdk;
    @ViewInject(R.id.ll_zjlwhwxx)
    private LinearLayout llZjlwhwxx;
    @ViewInject(R.id.bt_submit)
    private Button btSubmit;
    @ViewInject(R.id.tv_jehj)
    private TextView tvJehj;

    /**
     * Row count reported by the adapter; after an add it is one more than lwhwxx.size() until the
     * measuring pass appends the matching blank record.
     */
    int rowCount = 1;
    /**
     * Static, so it counts fragment loads across instances: the value 1 means no list exists yet
     * and a new one must be created, while any later value redisplays the saved list.
     */
    public static int loadCount = 1;
    /**
     * One-based row number whose first bind appends a new blank record to lwhwxx; it is bumped on
     * append, so later binds of the same row do not append again.
     */
    int nextRowNum = 1;
    /**
     * Cleared by delete so that rebinding after a removal never appends; set again by the add
     * button and on reload.
     */
    Boolean appendMode = true;
    /**
     * Held false on reload while the saved rows are bound, so no extra blank row is appended to an
     * already complete list.
     */
    Boolean allowAppend = true;
    /**
     * Focus flags are 1 while the matching field has focus and 0 otherwise. The amount-related
     * watchers return early when their field is not focused, so values written into one field by
     * another field's watcher do not set off further recalculation. There is one set for the whole
     * fragment, shared by every row.
     */
    int priceFocused = 0;
    int taxFocused = 0;
    int amountFocused = 0;
    int qtyFocused = 0;
    int deductFocused = 0;
    /**
     * Set to 1 around some programmatic setText calls; the sales and deduction watchers check it
     * and skip their work while it is 1.
     */
    int suppressWatch = 0;
    /**
     * 0 means quantity or price edits multiply quantity by price into the amount; 1 means a
     * previous edit derived price or quantity from the amount, so later keystrokes keep deriving.
     * Reset to 0 when quantity or price loses focus or is cleared.
     */
    int amountMode = 0;
    /**
     * False only during the synchronous measuring pass in refreshAdapter; the expand toggle in
     * getView runs only then, so it happens once per refresh and not again on later layout passes.
     */
    Boolean refreshing = true;
    /** 点击展开/收起的行 position，-1 表示无；刷新时切换该行的展开状态 */
    int expandedRow = -1;
    /**
     * Shared row records, indexed by list position; adapter positions map directly onto these
     * indices.
     */
    public static List<Zzs_lwhwxxsj> lwhwxx;

    /**
     * Inflates the layout, injects the annotated views, then builds the page; injection must come
     * before initPage because every step there uses the injected views.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vContent = inflater.inflate(R.layout.fragment_lwhwxx, null);
        ViewUtils.inject(this, vContent);
        initPage();
        return vContent;
    }
    /**
     * Rows are loaded before the listeners are bound; the add button reads the last record, which
     * the first load creates.
     */
    private void initPage(){
        loadRows();
        initTitle();
        bindClickListeners();
    }
    /**
     * First load: new empty list, and the measuring pass of refreshAdapter appends one blank
     * record (rowCount 1 matches nextRowNum 1). Reload with, say, 3 saved rows: rowCount 3,
     * nextRowNum 4, appending blocked during the refresh, so the three saved rows are shown
     * unchanged and the total is recomputed.
     */
    private void loadRows() {
        if (loadCount == 1) {
            lwhwxx = new ArrayList<>();
            refreshAdapter();
        } else {
            rowCount = lwhwxx.size();
            nextRowNum = rowCount + 1;
            appendMode = true;
            allowAppend = false;
            refreshAdapter();
            allowAppend = true;
            updateTotal();
        }
        loadCount++;
    }

    private void initTitle() {
        setTitle(LWHWXXTITLE);
    }
    /**
     * Add: refuses when the last record has an empty name or amount; otherwise rowCount grows and
     * the refresh appends a blank record at the new last position. Example: 1 row, nextRowNum 2,
     * click → rowCount 2, getView(1) has p 2, so a record is added and nextRowNum becomes 3.
     */
    private void bindClickListeners() {
        llZjlwhwxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list always holds at least one record here, since the first load appends one
                // and delete refuses to go below one row.
                if (lwhwxx.get(lwhwxx.size() - 1).getItemName().equals("") || lwhwxx.get(lwhwxx.size() - 1).getAmount().equals("")) {
                    toast("请填写完该条数据再填写下一条");
                    return;
                }
                appendMode = true;
                rowCount = rowCount + 1;
                refreshAdapter();
            }
        });
        // Submit checks every record in order and stops at the first one with an empty name or
        // empty amount, showing the matching message; when all pass it sets the static flag on
        // GrbdczzsptfpdkFragment and pops this fragment off the back stack.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lwhwxx.size(); i++) {
                    if (lwhwxx.get(i).getItemName().equals("")) {
                        toast("货物（劳务）名称没有填写");
                        return;
                    }
                    if (lwhwxx.get(i).getAmount().equals("")) {
                        toast("金额没有填写");
                        return;
                    }
                }
                GrbdczzsptfpdkFragment.hwxxwc = true;
                getFragmentManager().popBackStack();
            }
        });
    }
    /**
     * Installs a fresh adapter, then measures every row with refreshing false. Because measuring
     * calls getView synchronously, the blank-record append and the expand toggle both happen here,
     * before the ListView's own layout calls getView again with refreshing true.
     */
    private void refreshAdapter() {
        lvFpdk.setAdapter(new myAdapter());
        refreshing = false;
        setListViewHeightBasedOnChildren(lvFpdk);
        refreshing = true;
    }
    /**
     * Gives the ListView a fixed height equal to all its rows plus dividers, so every row is laid
     * out at once. Example: three rows of 200 px with 2 px dividers give 600 + 2 × 2 = 604 px.
     * Measuring calls getView for every position, with the side effects described there.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes 0 as both measure specs, which is an UNSPECIFIED spec, so each
            // row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Adapter over rowCount rows; items and ids are just the position, and each row's data is read
     * from lwhwxx by that position.
     */
    class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rowCount;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, R.layout.fragment_zzsptfpdk_lwhwxx, null);
            ImageView ivLwhwxxdelete = (ImageView) view.findViewById(R.id.iv_lwhwxxdelete);
            TextView tvJlht = (TextView) view.findViewById(R.id.tv_lwhwxx);
            final EditText etLwhwmc = (EditText) view.findViewById(R.id.et_lwhwmc);
            final RecongnizeImageView ivSpeechRecongnizer = (RecongnizeImageView) view.findViewById(R.id.iv_speech_recongnizer);
            final EditText etGg = (EditText) view.findViewById(R.id.et_gg);
            final TextView etJldw = (TextView) view.findViewById(R.id.et_jldw);
            final EditText etSl = (EditText) view.findViewById(R.id.et_sl);
            final EditText etDj = (EditText) view.findViewById(R.id.et_dj);
            final EditText etHsxse = (EditText) view.findViewById(R.id.et_hsxse);
            final EditText etKce = (EditText) view.findViewById(R.id.et_kce);
            final EditText etJe = (EditText) view.findViewById(R.id.et_je);
            LinearLayout llYc = (LinearLayout) view.findViewById(R.id.ll_yc);
            LinearLayout llXs = (LinearLayout) view.findViewById(R.id.ll_xs);
            LinearLayout llJldw = (LinearLayout) view.findViewById(R.id.ll_jldw);
            final ImageView ivJldw = (ImageView) view.findViewById(R.id.iv_jldw);
            ImageView ivYc = (ImageView) view.findViewById(R.id.iv_yc);
            // One-based row number: it is shown in the row title and compared with nextRowNum to
            // decide whether to append.
            int p = position + 1;
            tvJlht.setText("劳务明细(" + p + ")");
            // Recognized speech replaces the item name and moves the cursor to the end; the name
            // watcher added below then stores it in the record.
            ivSpeechRecongnizer.setRecongnizeListener(new RecongnizeImageView.RecongnizeStringListener() {
                @Override
                public void onTextRecognized(String text) {
                    etLwhwmc.setText(text);
                    etLwhwmc.setSelection(etLwhwmc.length());
                }
            });
            // Delete removes this position's record and rebuilds with appending off, keeping
            // rowCount, nextRowNum and list size in step. Example: 3 rows, nextRowNum 4, delete
            // position 1 → rowCount 2, nextRowNum 3, list size 2. The last row cannot be deleted.
            ivLwhwxxdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowCount > 1) {
                        rowCount = rowCount - 1;
                        nextRowNum = nextRowNum - 1;
                        appendMode = false;
                        lwhwxx.remove(position);
                        refreshAdapter();
                        updateTotal();
                    } else {
                        toast("请至少保留一条信息");
                    }
                }
            });
            // Since aa holds this same literal, the first branch runs: sales, amount, spec,
            // quantity and price are editable; deduction and unit are not.
            String aa = "正常代开";
            if ("正常代开".equals(aa)) {
                etHsxse.setEnabled(true);
                etKce.setEnabled(false);
                etJe.setEnabled(true);
                etGg.setEnabled(true);
                etJldw.setEnabled(false);
                etSl.setEnabled(true);
                etDj.setEnabled(true);
            } else {
                etHsxse.setEnabled(true);
                etKce.setEnabled(true);
                etJe.setEnabled(false);
                etGg.setEnabled(false);
                etJldw.setEnabled(false);
                etSl.setEnabled(false);
                etDj.setEnabled(false);
            }
            // Appends a blank record the first time the row numbered nextRowNum is bound with both
            // flags on, so that the get(position) calls below find a record for the new last row.
            if ((nextRowNum == p) && appendMode && allowAppend) {
                nextRowNum = nextRowNum + 1;
                Zzs_lwhwxxsj zzs_lwhwxxsj = new Zzs_lwhwxxsj("", "", "1", "", "", "", "", "", "");
                lwhwxx.add(zzs_lwhwxxsj);
            }
            etLwhwmc.setText(lwhwxx.get(position).getItemName());
            etGg.setText(lwhwxx.get(position).getSpec());
            etJldw.setText(lwhwxx.get(position).getUnit());
            etSl.setText(YtdUtils.formatAmount(lwhwxx.get(position).getQuantity()));
            etDj.setText(YtdUtils.formatAmount(lwhwxx.get(position).getPrice()));
            etHsxse.setText(lwhwxx.get(position).getSalesWithTax());
            etKce.setText(lwhwxx.get(position).getDeduction());
            etJe.setText(lwhwxx.get(position).getAmount());
            // The record's unit value decides the row's expanded state: "1" shows the detail
            // section with the up arrow, any other value hides it with the down arrow.
            if (lwhwxx.get(position).getUnit().equals("1")) {
                llXs.setVisibility(View.VISIBLE);
                ivYc.setImageResource(R.drawable.xiang_shang_shou_qi);
            } else {
                llXs.setVisibility(View.GONE);
                ivYc.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }
            // During the measuring pass only, the clicked row's state is flipped and written back
            // into the record's unit value, so the ListView's later rebinds show the same state.
            if ((expandedRow == position) && !refreshing) {
                if (lwhwxx.get(position).getUnit().equals("1")) {
                    llXs.setVisibility(View.GONE);
                    lwhwxx.get(position).setUnit("0");
                    ivYc.setImageResource(R.drawable.xiang_xia_zhan_kai);
                } else {
                    llXs.setVisibility(View.VISIBLE);
                    lwhwxx.get(position).setUnit("1");
                    ivYc.setImageResource(R.drawable.xiang_shang_shou_qi);
                }
            }
            // Remembers the tapped row and rebuilds the list; the rebuild's measuring pass
            // performs the toggle and collapseRows then resets expandedRow.
            llYc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandedRow = position;
                    collapseRows();
                }
            });
            etLwhwmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the name on every change, with empty text stored as "", which submit
                    // and the add button treat as unfilled.
                    String d = etLwhwmc.getText().toString();
                    if (TextUtils.isEmpty(d)) {
                        lwhwxx.get(position).setItemName("");
                        return;
                    }
                    lwhwxx.get(position).setItemName(d);
                }
            });
            etGg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text returns without writing, so clearing the spec field leaves the
                    // previously stored spec in the record.
                    String d = etGg.getText().toString();
                    if (TextUtils.isEmpty(d)) {
                        return;
                    }
                    lwhwxx.get(position).setSpec(d);
                }
            });
            etJldw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Same pattern as spec: only non-empty text reaches the record's unit value,
                    // which also holds the expand state read above.
                    String d = etJldw.getText().toString();
                    if (TextUtils.isEmpty(d)) {
                        return;
                    }
                    lwhwxx.get(position).setUnit(d);
                }
            });
            etSl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Skipped unless the user is typing here, so quantities written by the price
                    // watcher do not recurse into this one.
                    if (qtyFocused == 0) return;
                    // A lone "." is wiped; that setText fires this watcher again with empty text
                    // and takes the clearing branch.
                    if (etSl.getText().toString().equals(".")) {
                        etSl.setText("");
                        return;
                    }
                    // Clearing quantity clears sales and amount in both the fields and the record,
                    // resets amountMode and refreshes the total.
                    if (TextUtils.isEmpty(etSl.getText().toString())) {
                        amountMode = 0;
                        etHsxse.setText("");
                        etJe.setText("");
                        lwhwxx.get(position).setSalesWithTax("");
                        lwhwxx.get(position).setAmount("");
                        lwhwxx.get(position).setGrossAmount( "");
                        lwhwxx.get(position).setQuantity(etSl.getText().toString());
                        updateTotal();
                    } else {
                        // A zero quantity is rejected by restoring the previously stored quantity.
                        if (YtdUtils.parseAmount(etSl.getText().toString()) == 0) {
                            suppressWatch = 1;
                            etSl.setText(lwhwxx.get(position).getQuantity());
                            suppressWatch = 0;
                            toast("数量不能为0");
                            return;
                        } else if (!(etDj.getText().toString().equals("")) && (amountMode == 0)) {
                            String aa = etSl.getText().toString();
                            lwhwxx.get(position).setQuantity(etSl.getText().toString());
                            String bb = etDj.getText().toString();
                            lwhwxx.get(position).setPrice(etDj.getText().toString());
                            Double cc = Double.valueOf(aa);
                            Double dd = Double.valueOf(bb);
                            Double ff = cc * dd;
                            Double ee = ff * 1.05;
                            lwhwxx.get(position).setAmount(NumberUtils.formatTwoDecimals(ff));
                            etJe.setText(NumberUtils.formatTwoDecimals(ff));
                            if (!(etHsxse.getText().toString().equals(""))) {
                                lwhwxx.get(position).setSalesWithTax("");
                                etHsxse.setText("");
                            }
                            lwhwxx.get(position).setGrossAmount(NumberUtils.formatTwoDecimals(ee));
                            updateTotal();
                        } else if ((etHsxse.getText().toString().equals(""))
                                && (etJe.getText().toString().equals("")) && (amountMode != 1)) {
                        } else {
                            // Derive mode: price = amount / quantity, shown through
                            // formatTwoDecimals but stored with six decimals. Example: amount 100,
                            // quantity 3 → stored price 33.333333.
                            amountMode = 1;
                            etHsxse.setText("");
                            lwhwxx.get(position).setSalesWithTax("");

                            Double xx = Double.valueOf(etJe.getText().toString());
                            DecimalFormat df = new DecimalFormat("0.000000");
                            Double yy = xx / Double.valueOf(etSl.getText().toString());
                            // This setText fires the price watcher, which saves the shown text
                            // first (price is unfocused, so it goes no further); the next line
                            // then overwrites it with the six-decimal value, so this order must be
                            // kept.
                            etDj.setText(NumberUtils.formatTwoDecimals(yy));
                            lwhwxx.get(position).setPrice(df.format(yy));
                        }
                        // Every branch that does not return ends by saving the typed quantity,
                        // including the one that changes nothing.
                        lwhwxx.get(position).setQuantity(etSl.getText().toString());
                    }
                }
            });
            etSl.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {

                            // Losing focus also resets amountMode, so the next quantity edit
                            // multiplies again.
                            if (hasFocus) {
                                qtyFocused = 1;
                            } else {
                                qtyFocused = 0;
                                amountMode = 0;
                            }
                        }
                    }
            );
            etHsxse.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {

                            if (hasFocus) {
                                taxFocused = 1;
                            } else {
                                taxFocused = 0;
                            }
                        }
                    }
            );
            // As with quantity, leaving the price field restores multiply mode.
            etDj.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                priceFocused = 1;
                            } else {
                                priceFocused = 0;
                                amountMode = 0;
                            }
                        }
                    }
            );
            etJe.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {

                            if (hasFocus) {
                                amountFocused = 1;
                            } else {
                                amountFocused = 0;
                            }
                        }
                    }
            );
            etKce.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                deductFocused = 1;
                            } else {
                                deductFocused = 0;
                            }
                        }
                    }
            );
            etDj.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Saves the text before the focus check, so even programmatic writes into the
                    // price field reach the record.
                    lwhwxx.get(position).setPrice(etDj.getText().toString());
                    if (priceFocused == 0) return;
                    if (etDj.getText().toString().equals(".")) {
                        etDj.setText("");
                        return;
                    }
                    if (TextUtils.isEmpty(etDj.getText().toString())) {
                        amountMode = 0;
                        etHsxse.setText("");
                        etJe.setText("");
                        lwhwxx.get(position).setSalesWithTax("");
                        lwhwxx.get(position).setGrossAmount( "");
                        lwhwxx.get(position).setAmount("");
                        lwhwxx.get(position).setPrice("");
                        updateTotal();
                    } else {
                        // With quantity present and multiply mode, amount = quantity × price and
                        // gross = amount × 1.05, mirroring the quantity watcher.
                        if (!(etSl.getText().toString().equals("")) && (amountMode == 0)) {
                            String aa = etSl.getText().toString();
                            String bb = etDj.getText().toString();
                            lwhwxx.get(position).setPrice( etDj.getText().toString());
                            lwhwxx.get(position).setQuantity(etSl.getText().toString());
                            Double cc = Double.valueOf(aa);
                            Double dd = Double.valueOf(bb);
                            Double ff = cc * dd;
                            Double ee = ff * 1.05;
                            lwhwxx.get(position).setAmount(NumberUtils.formatTwoDecimals(ff));
                            etJe.setText(NumberUtils.formatTwoDecimals(ff));
                            if (!(etHsxse.getText().toString().equals(""))) {
                                lwhwxx.get(position).setSalesWithTax("");
                                etHsxse.setText("");
                            }
                            lwhwxx.get(position).setGrossAmount(NumberUtils.formatTwoDecimals(ee));
                            updateTotal();
                        } else if (!(etHsxse.getText().toString().equals("")) || !(etJe.getText().toString().equals("")) || (amountMode == 1)) {
                            amountMode = 1;
                            etHsxse.setText("");
                            lwhwxx.get(position).setSalesWithTax("");
                            Double xx = Double.valueOf(etJe.getText().toString());
                            DecimalFormat df = new DecimalFormat("0.0000");
                            DecimalFormat df2 = new DecimalFormat("0.000000");
                            Double yy = xx / Double.valueOf(etDj.getText().toString());
                            etSl.setText(df.format(yy));
                            lwhwxx.get(position).setQuantity(df2.format(yy));
                        }
                    }
                }
            });
            etHsxse.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    String q = etHsxse.getText().toString();
                    // Returns unless the sales field is focused and no programmatic write is in
                    // progress.
                    if (taxFocused == 0) return;
                    if (suppressWatch == 1) return;
                    if (etHsxse.getText().toString().equals(".")) {
                        etHsxse.setText("");
                        return;
                    }
                    // Emptying sales with no deduction clears every numeric field of the row; with
                    // a deduction present the previous sales value is put back and a message is
                    // shown.
                    if (TextUtils.isEmpty(etHsxse.getText().toString())) {

                        if (etKce.getText().toString().equals("")) {
                            etDj.setText("");
                            etSl.setText("");
                            etJe.setText("");
                            suppressWatch = 1;
                            etKce.setText("");
                            suppressWatch = 0;
                            lwhwxx.get(position).setPrice("");
                            lwhwxx.get(position).setQuantity("");
                            lwhwxx.get(position).setAmount("");
                            lwhwxx.get(position).setGrossAmount("");
                            lwhwxx.get(position).setSalesWithTax("");
                            lwhwxx.get(position).setDeduction("");
                            updateTotal();
                            return;
                        }
                        etHsxse.setText(lwhwxx.get(position).getSalesWithTax());
                        toast("含税销售额必须大于扣除额");
                    } else {
                        // When quantity or price is missing: if quantity is present, price =
                        // (sales / 1.05 rounded to two decimals) / quantity. The literal
                        // comparison below holds, so amount = (sales − deduction) / 1.05. Example:
                        // sales 105, deduction 0 → amount 100.00.
                        if ((etSl.getText().toString().equals("")) || (etDj.getText().toString().equals(""))) {
                            DecimalFormat df = new DecimalFormat("0.000000");
                            if (!(etSl.getText().toString().equals(""))) {
                                double dd = Double.valueOf(q);
                                double ee = (double) dd / 1.05;
                                double hh = Double.valueOf(NumberUtils.formatTwoDecimals(ee));
                                Double pp = Double.valueOf(etSl.getText().toString());
                                Double oo = hh / pp;
                                etDj.setText(NumberUtils.formatTwoDecimals(oo));
                                lwhwxx.get(position).setPrice(df.format(oo));
                            }
                            String dd = etHsxse.getText().toString();
                            double mm = Double.valueOf(dd);
                            if ("正常代开".equals("正常代开")) {
                                double zzz = (mm - YtdUtils.parseAmount(etKce.getText().toString())) / 1.05;
                                etJe.setText(NumberUtils.formatTwoDecimals(zzz));
                                lwhwxx.get(position).setAmount(NumberUtils.formatTwoDecimals(zzz));
                                lwhwxx.get(position).setGrossAmount(dd);
                                lwhwxx.get(position).setSalesWithTax(dd);
                                updateTotal();
                            } else if ((mm >= YtdUtils.parseAmount(etKce.getText().toString())) && YtdUtils.parseAmount(etKce.getText().toString()) > 0) {
                                double zzz = (mm - YtdUtils.parseAmount(etKce.getText().toString())) / 1.05 + YtdUtils.parseAmount(etKce.getText().toString());
                                etJe.setText(NumberUtils.formatTwoDecimals(zzz));
                                lwhwxx.get(position).setAmount(NumberUtils.formatTwoDecimals(zzz));
                                lwhwxx.get(position).setGrossAmount(dd);
                                lwhwxx.get(position).setSalesWithTax(dd);
                                updateTotal();
                            } else {
                                if (!(etKce.getText().toString().equals(""))) {
                                    suppressWatch = 1;
                                    etHsxse.setText(lwhwxx.get(position).getSalesWithTax());
                                    suppressWatch = 0;
                                    toast("含税销售额必须大于扣除额");
                                }
                                lwhwxx.get(position).setSalesWithTax(etHsxse.getText().toString());
                            }
                        } else {
                            // Quantity and price both present: price and amount are both derived
                            // from sales. Example: sales 210, quantity 4 → 210 / 1.05 = 200, so
                            // price 50.00 and amount 200.00.
                            String cc = etHsxse.getText().toString();
                            String ff = etSl.getText().toString();
                            double bb = Double.valueOf(ff);
                            DecimalFormat df = new DecimalFormat("0.000000");
                            double ww = Double.valueOf(etHsxse.getText().toString());
                            double tt = (double) ww / 1.05;
                            double pp = Double.valueOf(NumberUtils.formatTwoDecimals(tt));
                            double rr = (double) pp / bb;
                            etDj.setText(NumberUtils.formatTwoDecimals(rr));
                            lwhwxx.get(position).setPrice(df.format(rr));
                            // 金额 = 含税销售额 / 1.05
                            double hh = Double.valueOf(cc);
                            double yy = (double) hh / 1.05;
                            etJe.setText(NumberUtils.formatTwoDecimals(yy));
                            lwhwxx.get(position).setAmount(NumberUtils.formatTwoDecimals(yy));
                            lwhwxx.get(position).setGrossAmount(cc);
                            lwhwxx.get(position).setSalesWithTax(cc);
                            updateTotal();
                        }
                    }
                }
            });
            etKce.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    String kk = etKce.getText().toString();
                    // Guarded like the sales watcher, by focus and suppressWatch.
                    if (deductFocused == 0) return;
                    if (suppressWatch == 1) return;
                    if (etKce.getText().toString().equals(".")) {
                        etKce.setText("");
                        return;
                    }
                    // An empty deduction is refused while sales exist, by restoring the stored
                    // deduction; with no sales the field may stay empty.
                    if (TextUtils.isEmpty(kk)) {
                        if (!(etHsxse.getText().toString().equals(""))) {
                            suppressWatch = 1;
                            etKce.setText(lwhwxx.get(position).getDeduction());
                            suppressWatch = 0;
                            toast("扣除额不能是空");
                        }
                    } else {
                        // A deduction needs sales first; without them the field and record are
                        // cleared.
                        if (etHsxse.getText().toString().equals("")) {
                            suppressWatch = 1;
                            etKce.setText("");
                            suppressWatch = 0;
                            lwhwxx.get(position).setDeduction("");
                            toast("请先输入含税销售额");
                        } else {
                            // A deduction larger than sales is replaced by the stored deduction; a
                            // deduction equal to sales is accepted.
                            if (Double.valueOf(etKce.getText().toString()) > Double.valueOf(etHsxse.getText().toString())) {
                                suppressWatch = 1;
                                etKce.setText(lwhwxx.get(position).getDeduction());
                                suppressWatch = 0;
                                toast("扣除额需要小于含税销售额");
                            } else {
                                // amount = (sales − deduction) / 1.05 + deduction. Example: sales
                                // 1050, deduction 50 → 1000 / 1.05 + 50 ≈ 1002.38.
                                Double bb = (Double.valueOf(etHsxse.getText().toString()) - YtdUtils.parseAmount(etKce.getText().toString()))
                                        / 1.05 + YtdUtils.parseAmount(etKce.getText().toString());
                                Double dd = bb * 1.05;
                                lwhwxx.get(position).setDeduction(kk);
                                etJe.setText(NumberUtils.formatTwoDecimals(bb));
                                lwhwxx.get(position).setAmount(NumberUtils.formatTwoDecimals(bb));
                                lwhwxx.get(position).setGrossAmount(etHsxse.getText().toString());
                                updateTotal();
                            }
                        }
                    }
                }
            });
            etJe.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    String jj = etJe.getText().toString();
                    // Runs only for the user's own typing in the amount field.
                    if (amountFocused == 0) return;
                    if (etJe.getText().toString().equals(".")) {
                        etJe.setText("");
                        return;
                    }
                    // Clearing the amount clears price, quantity and sales in the fields and the
                    // record. The price and quantity writes are unfocused, so those watchers do
                    // not recalculate.
                    if (TextUtils.isEmpty(etJe.getText().toString())) {
                        etDj.setText("");
                        etSl.setText("");
                        etHsxse.setText("");
                        lwhwxx.get(position).setPrice("");
                        lwhwxx.get(position).setQuantity("");
                        lwhwxx.get(position).setSalesWithTax("");
                        lwhwxx.get(position).setGrossAmount("");
                        lwhwxx.get(position).setAmount("");
                        updateTotal();
                    } else {
                        // When quantity or price is missing, a present quantity still gives price
                        // = amount / quantity. gross = amount × 1.05 either way, and any typed
                        // sales value is dropped.
                        if ((etSl.getText().toString().equals("")) || (etDj.getText().toString().equals(""))) {
                            DecimalFormat df = new DecimalFormat("0.000000");
                            if (!(etSl.getText().toString().equals(""))) {
                                Double dd = Double.valueOf(etSl.getText().toString());
                                double mm = Double.valueOf(etJe.getText().toString()) / dd;
                                etDj.setText(NumberUtils.formatTwoDecimals(mm));
                                lwhwxx.get(position).setPrice(df.format(mm));
                            }
                            Double yy = Double.valueOf(jj) * 1.05;
                            if (!(etHsxse.getText().toString().equals(""))) {
                                etHsxse.setText("");
                                lwhwxx.get(position).setSalesWithTax("");
                            }
                            lwhwxx.get(position).setGrossAmount(NumberUtils.formatTwoDecimals(yy));
                            lwhwxx.get(position).setAmount(jj);
                            updateTotal();

                        } else {
                            // Both present: quantity is kept and price is recomputed. Example:
                            // amount 200, quantity 4 → price 50.00, gross 210.00.
                            String cc = etJe.getText().toString();
                            String dd = etSl.getText().toString();
                            Double mm = Double.valueOf(cc) / Double.valueOf(dd);
                            DecimalFormat df = new DecimalFormat("0.000000");
                            etDj.setText(NumberUtils.formatTwoDecimals(mm));
                            lwhwxx.get(position).setPrice(df.format(mm));
                            //含税销售额
                            Double hh = Double.valueOf(jj) * 1.05;

                            if (!(etHsxse.getText().toString().equals(""))) {
                                etHsxse.setText("");
                                lwhwxx.get(position).setSalesWithTax("");
                            }
                            lwhwxx.get(position).setGrossAmount(NumberUtils.formatTwoDecimals(hh));
                            lwhwxx.get(position).setAmount(jj);
                            updateTotal();
                        }
                    }
                }
            });
            return view;
        }
    }
    /**
     * Sums the stored amount of every record, counting an empty amount as 0.00. Example: "20.00",
     * "" and "5.5" → 25.50元.
     */
    private void updateTotal() {
        Double num = 0.00;
        for (int i = 0; i < lwhwxx.size(); i++) {
            String aa = lwhwxx.get(i).getAmount();
            if (aa.equals("")) {
                aa = "0.00";
            }
            Double dd = Double.valueOf(aa);
            num = num + dd;
        }
        tvJehj.setText(NumberUtils.formatTwoDecimals(num) + "元");

    }
    /**
     * Resets rowCount and nextRowNum from the list size so the rebuild appends nothing, then
     * clears expandedRow only after the refresh, because the measuring pass reads it to flip the
     * tapped row.
     */
    private void collapseRows() {
        rowCount = lwhwxx.size();
        nextRowNum = rowCount + 1;
        refreshAdapter();
        expandedRow = -1;
    }
}
