package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.nsrxxdiolog;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.zfxxdiolog;
import com.zaldavan.gxydbs.widget.custom.RecongnizeImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 增值税普通发票代开
 */
public class ZzsptfpdkFragment extends BaseFragment{

    View rootView;
    PopupWindow popupWindow;
    List<String> optionList;
    List<String> messageList;
    ListView listView;
    int itemCount2 = 1;
    int pageSize = 1;
    private Boolean autoAppend = true;
    @ViewInject(R.id.et_kpfs)//开票方式
    private TextView invoiceModeView;
    nsrxxdiolog taxpayerDialog;
    fddiolog fdDialog;
    zfxxdiolog payDialog;
    Boolean canEdit = true;
    Boolean canNext = true;
    Boolean confirmed = false;
    String djxh = "";
    private List<String> idTypeList;
    public static ArrayList<Zzs_lwhwxxsj> lwhwxx;
    int itemCount = 0;
    int rowIndex = 0;
    int taxCount = 0;


    private class MyViewhodler {
        TextView textView;
    }

    /**
     * Renders validation messages. Each item starts with a one-character row index followed by the
     * missing-field text, so only rows 0 to 9 parse here.
     */
    private class jyadapter extends BaseAdapter {

        private List<String> items;

        public jyadapter(List<String> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myViewhodler;
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                convertView = View.inflate(getActivity(), R.layout.list_jyview,
                        null);
                myViewhodler.textView = (TextView) convertView
                        .findViewById(R.id.tv_view);
                convertView.setTag(myViewhodler);
            } else {
                myViewhodler = (MyViewhodler) convertView.getTag();
            }
            // Only the first character is read as the row index. It is shown 1-based, so "0..."
            // displays as row 1.
            int a = Integer.valueOf(this.items.get(position).substring(0, 1)); //明细行号
            myViewhodler.textView.setText("劳务货物信息" + (a + 1) + "还有如下没有填写:"
                    + this.items.get(position).substring(1));
            return convertView;
        }

    }


    /**
     * Plain string list for the popup window options.
     */
    class adapter extends BaseAdapter {

        private List<String> items;

        public adapter(List<String> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler myViewhodler;
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                convertView = View.inflate(getActivity(),
                        R.layout.list_item_popwindows, null);
                myViewhodler.textView = (TextView) convertView
                        .findViewById(R.id.tv_view);
                convertView.setTag(myViewhodler);
            } else {
                myViewhodler = (MyViewhodler) convertView.getTag();
            }

            myViewhodler.textView.setText(this.items.get(position));
            return convertView;
        }

    }

    int quantityFocus = 0;
    int deductionFocus = 0;
    int reservedCount = 0;//表示是否是计算里面操作 0表示非计算 1表示计算
    int calcMode = 0;//操作数量获得焦点的模式 0表示计算 1表示手动操作

    /**
     * Holder for a bank name, bank account and account number, with empty strings as defaults.
     */
    class yhxx {
        private String bankAccount = "";
        private String bankName = "";
        private String accountNo = "";

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }


        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }


        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

    }

    /**
     * One row per goods/service line. The row count comes from itemCount2, and each row reads and
     * writes lwhwxx.get(i).
     */
    class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemCount2;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call and convertView is ignored. Each row therefore
            // gets fresh listeners, and watchers never pile up on a reused view.
            View view2 = View.inflate(mActivity, R.layout.fragment_zzsptfpdk_lwhwxx, null);
            ImageView id_lwhwxxdelete = (ImageView) view2.findViewById(R.id.iv_lwhwxxdelete);
            TextView tv_lwhwxx = (TextView) view2.findViewById(R.id.tv_lwhwxx);
            final EditText et_lwhwmc = (EditText) view2.findViewById(R.id.et_lwhwmc);
            RecongnizeImageView iv_speech_recongnizer = (RecongnizeImageView) view2.findViewById(R.id.iv_speech_recongnizer);
            final EditText et_gg = (EditText) view2.findViewById(R.id.et_gg);
            final TextView et_jldw = (TextView) view2.findViewById(R.id.et_jldw);
            final EditText et_sl = (EditText) view2.findViewById(R.id.et_sl);
            final EditText et_dj = (EditText) view2.findViewById(R.id.et_dj);
            final EditText et_hsxse = (EditText) view2.findViewById(R.id.et_hsxse);
            final EditText et_kce = (EditText) view2.findViewById(R.id.et_kce);
            final EditText et_je = (EditText) view2.findViewById(R.id.et_je);
            LinearLayout ll_jldw = (LinearLayout) view2.findViewById(R.id.ll_jldw);
            ImageView iv_jldw = (ImageView) view2.findViewById(R.id.iv_jldw);

            // One-based row number, used for the title and to detect the last row.
            final int a = i + 1;
            tv_lwhwxx.setText("货物或应税劳务、服务名称信息" + a);


            iv_speech_recongnizer.setRecongnizeListener(new RecongnizeImageView.RecongnizeStringListener() {

                @Override
                public void onTextRecognized(String message) {
                    et_lwhwmc.setText(message);
                    et_lwhwmc.setSelection(et_lwhwmc.length());
                }

            });

            //删除一行数据
            id_lwhwxxdelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At least one row must remain. Deleting shrinks both the row count and
                    // pageSize so they stay in step with lwhwxx.
                    if (itemCount2 > 1) {
                        itemCount2--;
                        pageSize--;
                        // Turning off autoAppend stops the redraw after a delete from adding a new
                        // blank model entry for the new last row.
                        autoAppend = false;
                        // Removes by the position captured when this view was built, which relies
                        // on initListView redrawing every row straight away.
                        lwhwxx.remove(i);
                        initListView();
                        updateTotals();
                    } else {
                        toast("请至少保留一条信息");
                    }

                }
            });

            System.out.println("开票方式" + invoiceModeView.getText().toString());
            // In 正常代开 mode the quantity, unit price, spec and amount fields are editable and the
            // deduction is locked. Any other mode allows only sales-with-tax and deduction.
            if (invoiceModeView.getText().toString().equals("正常代开")) {
                et_hsxse.setEnabled(true);
                et_kce.setEnabled(false);
                et_je.setEnabled(true);

                et_gg.setEnabled(true);
                et_jldw.setEnabled(false);
                et_sl.setEnabled(true);
                et_dj.setEnabled(true);

                // The unit can only be picked from idTypeList. The icon and the layout open the
                // same picker.
                ll_jldw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (idTypeList.size() == 0) {
                            toast("没有数据");
                            return;
                        }
                        fdDialog = new fddiolog(mActivity, "计量单位", idTypeList, new fddiolog.OnListener() {

                            @Override
                            public void onSelect(String id, String content) {
                                // Setting the text also fires the unit watcher, which stores the
                                // same value again.
                                et_jldw.setText(id);
                                lwhwxx.get(i).setUnit(id);
                                fdDialog.dismiss();
                            }
                        });
                        fdDialog.show();
                    }
                });
                iv_jldw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (idTypeList.size() == 0) {
                            toast("没有数据");
                            return;
                        }
                        fdDialog = new fddiolog(mActivity, "计量单位", idTypeList, new fddiolog.OnListener() {

                            @Override
                            public void onSelect(String id, String content) {
                                et_jldw.setText(id);
                                lwhwxx.get(i).setUnit(id);
                                fdDialog.dismiss();
                            }
                        });
                        fdDialog.show();
                    }
                });


            } else {
                et_hsxse.setEnabled(true);
                et_kce.setEnabled(true);
                et_je.setEnabled(false);

                et_gg.setEnabled(false);
                et_jldw.setEnabled(false);
                et_sl.setEnabled(false);
                et_dj.setEnabled(false);
            }

            // When the last row is drawn for the first time, a blank model entry is appended and
            // pageSize moves one ahead. This keeps lwhwxx at least as long as the visible rows
            // before get(i) is called below.
            if (pageSize == a && autoAppend) {
                System.out.println("经过");
                pageSize++;
                Zzs_lwhwxxsj zzs_lwhwxxsj = new Zzs_lwhwxxsj("", "", "", "", "", "", "", "", "");
                lwhwxx.add(zzs_lwhwxxsj);

            }
            System.out.println("大小" + lwhwxx.size());
            // Fields are filled from the model before the watchers are attached, so the initial
            // fill never triggers a recalculation.
            et_lwhwmc.setText(lwhwxx.get(i).getGoodsName());
            et_gg.setText(lwhwxx.get(i).getSpecification());
            et_jldw.setText(lwhwxx.get(i).getUnit());
            // Quantity and unit price are shown formatted, while the model keeps more digits, such
            // as six decimals for a derived price.
            et_sl.setText(formatAmount(lwhwxx.get(i).getQuantity()));
            System.out.println("数量" + lwhwxx.get(i).getQuantity());

            et_dj.setText(formatAmount(lwhwxx.get(i).getUnitPrice()));
            System.out.println("单价" + lwhwxx.get(i).getUnitPrice());
            et_hsxse.setText(lwhwxx.get(i).getSalesWithTax());
            et_kce.setText(lwhwxx.get(i).getDeduction());
            et_je.setText(lwhwxx.get(i).getAmount());

            // Clearing the name also clears it in the model. Spec and unit ignore empty text and
            // keep their old value.
            et_lwhwmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    System.out.println("输入的长度" + editable.length());
                    String a = et_lwhwmc.getText().toString();
                    if (TextUtils.isEmpty(a)) {
                        lwhwxx.get(i).setGoodsName("");
                        return;
                    } else {
                        lwhwxx.get(i).setGoodsName(a);
                    }

                }
            });

            et_gg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_gg.getText().toString();

                    if (TextUtils.isEmpty(a)) {
                        return;
                    } else {
                        lwhwxx.get(i).setSpecification(a);
                    }
                }
            });

            et_jldw.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_jldw.getText().toString();

                    if (TextUtils.isEmpty(a)) {
                        return;
                    } else {
                        lwhwxx.get(i).setUnit(a);
                    }
                }
            });

            //数量
            et_sl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only input made while quantity has focus recalculates. Values written by
                    // other watchers land here with quantityFocus 0 and are ignored.
                    if (quantityFocus == 0) {
                        return;
                    }

                    // A lone "." is cleared so Double.valueOf never sees it.
                    if (et_sl.getText().toString().equals(".")) {
                        et_sl.setText("");
                        return;
                    }

                    //数量删空
                    if (TextUtils.isEmpty(et_sl.getText().toString())) {
                        // Clearing the quantity resets to calculate mode and blanks the derived
                        // sales-with-tax, amount and gross in both the view and the model.
                        calcMode = 0;
                        et_hsxse.setText("");
                        et_je.setText("");

                        lwhwxx.get(i).setSalesWithTax("");
                        lwhwxx.get(i).setAmount("");
                        lwhwxx.get(i).setGrossAmount("");
                        lwhwxx.get(i).setQuantity(et_sl.getText().toString());
                        updateTotals();
                        return;
                    }

                    // A zero quantity is rejected by putting the stored value back. reservedCount
                    // is raised around the setText so the sales and deduction watchers skip the
                    // echo.
                    if (YtdUtils.toDouble(et_sl.getText().toString()) == 0) {
                        reservedCount = 1;
                        et_sl.setText(lwhwxx.get(i).getQuantity());
                        reservedCount = 0;
                        toast("数量不能为0");
                        return;
                    }


                    // Calculate mode with a known price: amount = quantity × price, and gross =
                    // amount × 1.05. For example, 2 × 50 gives 100, so gross is 105.
                    if (!et_dj.getText().toString().equals("") && calcMode == 0) {

                        String sl = et_sl.getText().toString();
                        lwhwxx.get(i).setQuantity(et_sl.getText().toString());
                        String dj = et_dj.getText().toString();
                        lwhwxx.get(i).setUnitPrice(et_dj.getText().toString());

                        Double sl_d = Double.valueOf(sl);
                        Double dj_d = Double.valueOf(dj);
                        Double je_d = sl_d * dj_d;
                        Double ksx_d = je_d * 1.05d;
                        //在计算金额显示的时候一律进行格式化
                        lwhwxx.get(i).setAmount(NumberUtils.formatNumber(je_d));
                        et_je.setText(NumberUtils.formatNumber(je_d));

                        // A typed sales-with-tax no longer matches the recomputed amount, so it is
                        // cleared.
                        if (!et_hsxse.getText().toString().equals("")) {
                            lwhwxx.get(i).setSalesWithTax("");
                            et_hsxse.setText("");
                        }


                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatNumber(ksx_d));

                        updateTotals();

                    } else if (!et_hsxse.getText().toString().equals("") || !et_je.getText().toString().equals("") || calcMode == 1) {
                        calcMode = 1;
                        et_hsxse.setText("");
                        lwhwxx.get(i).setSalesWithTax("");
                        Double je_d = Double.valueOf(et_je.getText().toString());
                        // The model keeps six decimals of the derived price, while the field shows
                        // NumberUtils formatting.
                        DecimalFormat df = new DecimalFormat("0.000000");
                        Double sl_d = Double.valueOf(et_sl.getText().toString());
                        Double dj_d = je_d / sl_d;
                        et_dj.setText(NumberUtils.formatNumber(dj_d));
                        lwhwxx.get(i).setUnitPrice(df.format(dj_d));
                    }

                    // The quantity is stored on every path that reaches here, including the
                    // derive-price path.
                    lwhwxx.get(i).setQuantity(et_sl.getText().toString());

                }
            });


            //单价
            et_dj.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The price goes into the model before the focus check, so programmatic writes
                    // from other watchers are also saved.
                    lwhwxx.get(i).setUnitPrice(et_dj.getText().toString());

                    // Only input made while the price field has focus (itemCount 1) recalculates.
                    // Other writes stop here.
                    if (itemCount == 0) {
                        return;
                    }


                    if (et_dj.getText().toString().equals(".")) {
                        et_dj.setText("");
                        return;

                    }


                    // Clearing the price resets to calculate mode and blanks amount, sales and
                    // gross.
                    if (TextUtils.isEmpty(et_dj.getText().toString())) {
                        calcMode = 0;
                        et_hsxse.setText("");
                        et_je.setText("");
                        lwhwxx.get(i).setSalesWithTax("");
                        lwhwxx.get(i).setGrossAmount("");
                        lwhwxx.get(i).setAmount("");
                        lwhwxx.get(i).setUnitPrice("");
                        updateTotals();
                        return;
                    }


                    // Same rule as the quantity watcher: amount = quantity × price and gross =
                    // amount × 1.05.
                    if (!et_sl.getText().toString().equals("") && calcMode == 0) {

                        String sl = et_sl.getText().toString();
                        String dj = et_dj.getText().toString();
                        lwhwxx.get(i).setUnitPrice(dj);
                        lwhwxx.get(i).setQuantity(sl);

                        Double sl_d = Double.valueOf(sl);
                        Double dj_d = Double.valueOf(dj);
                        Double je_d = sl_d * dj_d;

                        Double ksx_d = je_d * 1.05d;
                        lwhwxx.get(i).setAmount(NumberUtils.formatNumber(je_d));
                        et_je.setText(NumberUtils.formatNumber(je_d));

                        if (!et_hsxse.getText().toString().equals("")) {
                            lwhwxx.get(i).setSalesWithTax("");
                            et_hsxse.setText("");
                        }


                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatNumber(ksx_d));
                        updateTotals();

                    } else if (!et_hsxse.getText().toString().equals("") || !et_je.getText().toString().equals("") || calcMode == 1) {
                        calcMode = 1;
                        et_hsxse.setText("");
                        lwhwxx.get(i).setSalesWithTax("");
                        Double je_d = Double.valueOf(et_je.getText().toString());
                        DecimalFormat df = new DecimalFormat("0.0000");
                        DecimalFormat df1 = new DecimalFormat("0.000000");
                        Double sl_d = Double.valueOf(et_dj.getText().toString());
                        Double dj_d = je_d / sl_d;
                        et_sl.setText(df.format(dj_d));
                        lwhwxx.get(i).setQuantity(df1.format(dj_d));
                    }


                }
            });

            et_hsxse.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_hsxse.getText().toString();


                    // Recalculates only while sales-with-tax has focus (rowIndex 1) and no restore
                    // is in progress (reservedCount 0).
                    if (rowIndex == 0) {
                        return;
                    }

                    if (reservedCount == 1) {
                        return;
                    }

                    if (et_hsxse.getText().toString().equals(".")) {
                        et_hsxse.setText("");
                        return;
                    }

                    // Clearing sales with no deduction wipes the whole row. If a deduction exists,
                    // the old sales value is put back, because sales must stay above the
                    // deduction.
                    if (TextUtils.isEmpty(et_hsxse.getText().toString())) {

                        if (et_kce.getText().toString().equals("")) {

                            et_dj.setText("");
                            et_sl.setText("");
                            et_je.setText("");

                            // reservedCount shields the deduction watcher from this programmatic
                            // clear.
                            reservedCount = 1;
                            et_kce.setText("");
                            reservedCount = 0;

                            lwhwxx.get(i).setUnitPrice("");
                            lwhwxx.get(i).setQuantity("");
                            lwhwxx.get(i).setAmount("");
                            lwhwxx.get(i).setGrossAmount("");
                            lwhwxx.get(i).setSalesWithTax("");
                            lwhwxx.get(i).setDeduction("");

                            updateTotals();

                            return;
                        } else {
                            et_hsxse.setText(lwhwxx.get(i).getSalesWithTax());
                            toast("含税销售额必须大于扣除额");
                            return;
                        }
                    }


                    // With both quantity and price present: amount = sales / 1.05 and price =
                    // rounded amount / quantity. For example, 210 / 1.05 gives 200, and with
                    // quantity 4 the price is 50.
                    if (!et_sl.getText().toString().equals("") && !et_dj.getText().toString().equals("")) {
                        DecimalFormat df1 = new DecimalFormat("0.000000");

                        Double sl_d = Double.valueOf(et_sl.getText().toString());
                        // The amount is rounded through NumberUtils before dividing, so the shown
                        // price matches the shown amount.
                        Double dj_d = Double.valueOf(NumberUtils.formatNumber(Double.valueOf(Double.valueOf(et_hsxse.getText().toString()) / 1.05d))) / sl_d;
                        et_dj.setText(NumberUtils.formatNumber(dj_d));
                        lwhwxx.get(i).setUnitPrice(df1.format(dj_d));

                        Double je_d = Double.valueOf(a) / 1.05d;

                        et_je.setText(NumberUtils.formatNumber(je_d));
                        lwhwxx.get(i).setAmount(NumberUtils.formatNumber(je_d));

                        // Here gross equals the typed sales-with-tax, not amount × 1.05, so no
                        // rounding drift is added.
                        lwhwxx.get(i).setGrossAmount(a);
                        lwhwxx.get(i).setSalesWithTax(a);

                        updateTotals();

                    } else {
                        DecimalFormat df1 = new DecimalFormat("0.000000");

                        // With quantity only, the price is still derived from sales / 1.05.
                        if (!et_sl.getText().toString().equals("")) {
                            Double sl_d = Double.valueOf(et_hsxse.getText().toString());
                            Double dj_d = Double.valueOf(NumberUtils.formatNumber(Double.valueOf(sl_d / 1.05d)));
                            Double dj_d1 = dj_d / Double.valueOf(et_sl.getText().toString());
                            et_dj.setText(NumberUtils.formatNumber(dj_d1));
                            lwhwxx.get(i).setUnitPrice(df1.format(dj_d1));
                        }


                        Double je_d = Double.valueOf(a);
                        if (invoiceModeView.getText().toString().equals("正常代开")) {


                            // In 正常代开 the deduction is taken off before dividing: amount = (sales
                            // − deduction) / 1.05. An empty deduction counts as 0.
                            Double je_d1 = (je_d - YtdUtils.toDouble(et_kce.getText().toString())) / 1.05d;
                            et_je.setText(NumberUtils.formatNumber(je_d1));
                            lwhwxx.get(i).setAmount(NumberUtils.formatNumber(je_d1));

                            lwhwxx.get(i).setGrossAmount(a);
                            lwhwxx.get(i).setSalesWithTax(a);

                            updateTotals();
                        } else {
                            // Other modes require a positive deduction no larger than sales. Then
                            // amount = (sales − deduction) / 1.05 + deduction, e.g. (1050 − 50) /
                            // 1.05 + 50 ≈ 1002.38.
                            if (je_d >= YtdUtils.toDouble(et_kce.getText().toString()) && YtdUtils.toDouble(et_kce.getText().toString()) > 0) {
                                Double je_d1 = (je_d - YtdUtils.toDouble(et_kce.getText().toString())) / 1.05d + YtdUtils.toDouble(et_kce.getText().toString());
                                et_je.setText(NumberUtils.formatNumber(je_d1));
                                lwhwxx.get(i).setAmount(NumberUtils.formatNumber(je_d1));

                                lwhwxx.get(i).setGrossAmount(a);
                                lwhwxx.get(i).setSalesWithTax(a);

                                updateTotals();
                            } else {
                                // A sale below the deduction is rolled back to the stored value.
                                // The raised reservedCount makes the nested call return early.
                                if (!et_kce.getText().toString().equals("")) {
                                    reservedCount = 1;
                                    et_hsxse.setText(lwhwxx.get(i).getSalesWithTax());
                                    reservedCount = 0;
                                    toast("含税销售额必须大于扣除额");
                                }

                                // With no deduction entered yet, the sales value is still stored
                                // so the deduction watcher can check against it.
                                lwhwxx.get(i).setSalesWithTax(et_hsxse.getText().toString());
                            }

                        }


                    }


                }
            });


            // Losing quantity focus also returns to calculate mode, so the next edit multiplies
            // again instead of deriving the price.
            et_sl.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        quantityFocus = 1;
                    } else {
                        quantityFocus = 0;
                        calcMode = 0;
                    }
                }
            });


            et_hsxse.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        rowIndex = 1;
                    } else {
                        rowIndex = 0;
                    }
                }
            });


            // Leaving the price field likewise resets calcMode to 0.
            et_dj.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        itemCount = 1;
                    } else {
                        itemCount = 0;
                        calcMode = 0;
                    }
                }
            });


            et_je.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        taxCount = 1;
                    } else {
                        taxCount = 0;
                    }
                }
            });

            et_kce.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        deductionFocus = 1;
                    } else {
                        deductionFocus = 0;
                    }
                }
            });


            et_kce.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_kce.getText().toString();
                    // Only deduction input made while it has focus, and not during a restore, is
                    // handled.
                    if (deductionFocus == 0) {
                        return;
                    }

                    if (reservedCount == 1) {
                        return;
                    }


                    if (et_kce.getText().toString().equals(".")) {
                        et_kce.setText("");
                        return;
                    }


                    // An emptied deduction is put back whenever sales exists, so the row never
                    // holds sales without a deduction.
                    if (TextUtils.isEmpty(a)) {

                        if (!et_hsxse.getText().toString().equals("")) {
                            reservedCount = 1;
                            et_kce.setText(lwhwxx.get(i).getDeduction());
                            reservedCount = 0;
                            toast("扣除额不能是空");
                        }

                        return;
                    }

                    // A deduction needs sales-with-tax first. Without it the input is cleared.
                    if (et_hsxse.getText().toString().equals("")) {
                        reservedCount = 1;
                        et_kce.setText("");
                        reservedCount = 0;
                        lwhwxx.get(i).setDeduction("");
                        toast("请先输入含税销售额");
                    } else {

                        // The deduction may equal the sales but not exceed it. A larger value is
                        // rolled back to the stored deduction.
                        if (Double.valueOf(et_kce.getText().toString()) > Double.valueOf(et_hsxse.getText().toString())) {
                            reservedCount = 1;
                            et_kce.setText(lwhwxx.get(i).getDeduction());
                            reservedCount = 0;
                            toast("扣除额需要小于含税销售额");
                        } else {
                            //正常计算方式
                            Double je_d = (Double.valueOf(et_hsxse.getText().toString()) - YtdUtils.toDouble(et_kce.getText().toString())) / 1.05d + YtdUtils.toDouble(et_kce.getText().toString());
                            Double hx_d = je_d * 1.05d;

                            lwhwxx.get(i).setDeduction(a);
                            et_je.setText(NumberUtils.formatNumber(je_d));
                            lwhwxx.get(i).setAmount(NumberUtils.formatNumber(je_d));
                            lwhwxx.get(i).setGrossAmount(et_hsxse.getText().toString());
                            updateTotals();
                        }

                    }


                    System.out.println("hw" + lwhwxx.get(i).getDeduction());

                }
            });


            et_je.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String a = et_je.getText().toString();


                    // Only input made while the amount field has focus (taxCount 1) recalculates.
                    // Amounts written by the other watchers stop here.
                    if (taxCount == 0) {
                        return;
                    }
                    if (et_je.getText().toString().equals(".")) {
                        et_je.setText("");
                        return;
                    }
                    // Clearing the amount blanks price, quantity and sales in the view and the
                    // model.
                    if (TextUtils.isEmpty(et_je.getText().toString())) {
                        et_dj.setText("");
                        et_sl.setText("");
                        et_hsxse.setText("");
                        lwhwxx.get(i).setUnitPrice("");
                        lwhwxx.get(i).setQuantity("");
                        lwhwxx.get(i).setSalesWithTax("");
                        lwhwxx.get(i).setGrossAmount("");
                        lwhwxx.get(i).setAmount("");
                        updateTotals();
                        return;
                    }


                    // When the amount is edited, the price is derived as amount / quantity and
                    // gross as amount × 1.05, e.g. 100 gives 105. Any sales-with-tax is cleared
                    // because it no longer matches.
                    if (!et_sl.getText().toString().equals("") && !et_dj.getText().toString().equals("")) {

                        DecimalFormat df1 = new DecimalFormat("0.000000");
                        Double sl_d = Double.valueOf(et_sl.getText().toString());
                        Double dj_d = Double.valueOf(et_je.getText().toString()) / sl_d;

                        et_dj.setText(NumberUtils.formatNumber(dj_d));
                        lwhwxx.get(i).setUnitPrice(df1.format(dj_d));

                        //含税销售额
                        Double ksh = Double.valueOf(a) * 1.05d;

                        if (!et_hsxse.getText().toString().equals("")) {
                            et_hsxse.setText("");
                            lwhwxx.get(i).setSalesWithTax("");

                        }


                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatNumber(ksh));

                        lwhwxx.get(i).setAmount(a);

                        updateTotals();

                    } else {
                        DecimalFormat df1 = new DecimalFormat("0.000000");

                        // Without both fields, the price is derived only when a quantity exists.
                        // Gross is still amount × 1.05.
                        if (!et_sl.getText().toString().equals("")) {
                            Double sl_d = Double.valueOf(et_sl.getText().toString());
                            Double dj_d = Double.valueOf(a) / sl_d;
                            et_dj.setText(NumberUtils.formatNumber(dj_d));
                            lwhwxx.get(i).setUnitPrice(df1.format(dj_d));


                        }

                        //含税销售额
                        Double ksh = Double.valueOf(a) * 1.05d;
                        if (!et_hsxse.getText().toString().equals("")) {
                            et_hsxse.setText("");
                            lwhwxx.get(i).setSalesWithTax("");

                        }

                        lwhwxx.get(i).setGrossAmount(NumberUtils.formatNumber(ksh));

                        lwhwxx.get(i).setAmount(a);

                        updateTotals();
                    }
                }
            });

            return view2;
        }
    }

}
