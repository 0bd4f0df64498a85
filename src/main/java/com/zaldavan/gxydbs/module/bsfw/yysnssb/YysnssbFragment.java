/*
 * Lets the user add purchase rows of two kinds, keeps one YysnssbBean per row in rows, and
 * recomputes that row and the grand total on every keystroke. The period shown at the top comes
 * from a server date fetched asynchronously in createViewImpl, and netDate stays empty until that
 * reply arrives. next() checks the rows and the date, then sums the due, paid and
 * refund-or-supplement amounts. It sends a copy of the rows, the period and these totals in a
 * Bundle to YysnssbPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 烟叶税纳税申报: the rows of tobacco leaf bought in the last month. Each row's tax is its price
 * paid plus the 10% price subsidy, at the row's rate; the rows go on to YysnssbPdfFragment.
 */
public class YysnssbFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built from a string so the factor is exactly 1.1; the double constructor would carry binary
     * error into every amount.
     */
    private static final BigDecimal SUBSIDY = new BigDecimal("1.1");

    private TextView ssqqText;
    private TextView ssqzText;
    private TextView ynsehjText;
    private LinearLayout rowsLayout;
    private final ArrayList<YysnssbBean> rows = new ArrayList<YysnssbBean>();
    /**
     * Empty until the server time arrives; next() refuses to continue while it is empty.
     */
    private String netDate = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yysnssb, null);
        setTitle("烟叶税纳税申报");
        ssqqText = (TextView) rootView.findViewById(R.id.tv_yysnssb_ssqq);
        ssqzText = (TextView) rootView.findViewById(R.id.tv_yysnssb_ssqz);
        ynsehjText = (TextView) rootView.findViewById(R.id.tv_yysnssb_ynsehj);
        rowsLayout = (LinearLayout) rootView.findViewById(R.id.ll_yysnssb_rows);
        ((Button) rootView.findViewById(R.id.btn_yysnssb_add_sg)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_yysnssb_add_gm)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_yysnssb_next)).setOnClickListener(this);
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                // Keeps at most the first ten characters before deriving the period; a shorter
                // reply is used whole.
                netDate = time.length() > 10 ? time.substring(0, 10) : time;
                // Element 0 is shown as the period start and element 1 as the end; next() later
                // reads both back from these views.
                String[] period = DateUtils.getPreviousPeriodRange(netDate, 0);
                ssqqText.setText(period[0]);
                ssqzText.setText(period[1]);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yysnssb_add_sg:
                addRow("收购烟叶");
                break;
            case R.id.btn_yysnssb_add_gm:
                addRow("购买烟叶");
                break;
            case R.id.btn_yysnssb_next:
                next();
                break;
        }
    }

    private void addRow(String mc) {
        final YysnssbBean bean = new YysnssbBean();
        bean.init();
        // Taken from the size before the add, so ids run 0, 1, 2 in step with list positions; this
        // page offers no way to remove a row.
        bean.setId(rows.size());
        bean.setMc(mc);
        rows.add(bean);
        View row = View.inflate(mActivity, R.layout.item_yysnssb, null);
        ((TextView) row.findViewById(R.id.tv_yysnssb_mc)).setText(mc);
        final EditText dengjiEdit = (EditText) row.findViewById(R.id.et_yysnssb_dengji);
        final EditText danjiaEdit = (EditText) row.findViewById(R.id.et_yysnssb_danjia);
        final EditText sgslEdit = (EditText) row.findViewById(R.id.et_yysnssb_sgsl);
        final TextView sgjkText = (TextView) row.findViewById(R.id.tv_yysnssb_sgjk);
        final TextView yingnseText = (TextView) row.findViewById(R.id.tv_yysnssb_yingnse);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setDengji(dengjiEdit.getText().toString());
                // Price and quantity are stored after going through amount, so a blank field is
                // saved as "0" and compute can always parse them.
                bean.setDanjia(amount(danjiaEdit).toPlainString());
                bean.setSgsl(amount(sgslEdit).toPlainString());
                // Must run before the views below are updated, since they show the values compute
                // just wrote.
                compute(bean);
                sgjkText.setText(bean.getSgjk());
                yingnseText.setText(bean.getYingnse());
                ynsehjText.setText(total().toPlainString());
            }
        };
        dengjiEdit.addTextChangedListener(watcher);
        danjiaEdit.addTextChangedListener(watcher);
        sgslEdit.addTextChangedListener(watcher);
        rowsLayout.addView(row);
    }

    /**
     * Trims first; empty or unparsable text makes the constructor throw NumberFormatException,
     * which is read as zero.
     */
    private static BigDecimal amount(EditText edit) {
        try {
            return new BigDecimal(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** 价款 = 单价 × 数量; 收购金额 = 价款 × 1.1; 应纳税额 = 收购金额 × 税率; 应补退 = 应纳 − 已缴. */
    static void compute(YysnssbBean bean) {
        // Each step is rounded half-up to two places before the next: price 12.345 and quantity 1
        // give 12.35, then 13.59 (from 13.585), then 2.72 at a rate of 0.20. The bean's sl and
        // yinse must already hold parseable numbers, or the constructor throws.
        BigDecimal sgjk = new BigDecimal(bean.getDanjia()).multiply(new BigDecimal(bean.getSgsl()))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal yysgje = sgjk.multiply(SUBSIDY).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal yingnse = yysgje.multiply(new BigDecimal(bean.getSl())).setScale(2, BigDecimal.ROUND_HALF_UP);
        bean.setSgjk(sgjk.toPlainString());
        bean.setYysgje(yysgje.toPlainString());
        bean.setYingnse(yingnse.toPlainString());
        // Due minus already paid; a negative result means more was paid than is due.
        bean.setYrkse(yingnse.subtract(new BigDecimal(bean.getYinse())).toPlainString());
    }

    /**
     * Adds up every row's yingnse, so each one must parse as a number.
     */
    private BigDecimal total() {
        BigDecimal sum = BigDecimal.ZERO;
        for (YysnssbBean bean : rows) {
            sum = sum.add(new BigDecimal(bean.getYingnse()));
        }
        return sum;
    }

    private void next() {
        if (rows.isEmpty()) {
            toast("请添加烟叶收购信息");
            return;
        }
        if (netDate.length() == 0) {
            toast("正在获取服务器时间，请稍候");
            return;
        }
        BigDecimal ynsehj = BigDecimal.ZERO;
        BigDecimal yjsehj = BigDecimal.ZERO;
        BigDecimal yrksehj = BigDecimal.ZERO;
        for (YysnssbBean bean : rows) {
            // sgjk is 0.00 when price or quantity is blank or zero, so one test covers both; the
            // first failing row stops the whole step.
            if (bean.getDengji().length() == 0 || new BigDecimal(bean.getSgjk()).signum() <= 0) {
                toast(bean.getMc() + "的等级、单价和数量不能为空");
                return;
            }
            ynsehj = ynsehj.add(new BigDecimal(bean.getYingnse()));
            yjsehj = yjsehj.add(new BigDecimal(bean.getYinse()));
            yrksehj = yrksehj.add(new BigDecimal(bean.getYrkse()));
        }
        Bundle bundle = new Bundle();
        // A new list goes into the bundle so later additions to rows do not change it; the beans
        // themselves are shared, not copied.
        bundle.putSerializable("list", (Serializable) new ArrayList<YysnssbBean>(rows));
        bundle.putString("ssqq", ssqqText.getText().toString());
        bundle.putString("ssqz", ssqzText.getText().toString());
        bundle.putString("netDate", netDate);
        bundle.putString("ynsehj", ynsehj.toPlainString());
        bundle.putString("yjsehj", yjsehj.toPlainString());
        bundle.putString("yrksehj", yrksehj.toPlainString());
        nextFragment(new YysnssbPdfFragment(), bundle);
    }
}
