/*
 * Lets the user enter any number of interest expense detail rows and shows running totals of the
 * borrowed amount and the allowed interest. startTimer inflates a row, pairs it with a new
 * Tdzzsnssb2LxzcmxsbBean kept in mLxzcmxsbBeanList, and wires each EditText to write its text into
 * that bean. Edits to the two amount fields call initStatusBarPadding, which re-sums every bean
 * and writes the totals into the summary TextViews. onCreate creates one row, and each tap on the
 * add button creates another. Rows are never removed.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 土地增值税年度纳税申报表2 利息支出明细表
 */

public class Tdzzsnssb2LxzcmxsbActivity extends BaseActivity {
    @ViewInject(R.id.ll_lxzcmx)
    private LinearLayout mLLlxzcmx;
    @ViewInject(R.id.ll_lxzcmxsb_hj)
    private View lxzcmxsbHj;
    /**
     *借款金额合计、允许列支的利息金额合计
     */
    @ViewInject(R.id.tv_lxzcmx_jkjehj)
    private TextView tvJkjehj;
    @ViewInject(R.id.tv_lxzcmx_yxlzlxjehj)
    private TextView tvYxlzlxjehj;

    /**
     * Reset to zero on every recompute, so they only hold the last totals shown.
     */
    private double total_je = 0;
    private double total_yxlzlxje = 0;

    /**
     * Holds one bean per inflated row, in the order the rows were added. A bean's index plus one
     * is its row's id.
     */
    private List<Tdzzsnssb2LxzcmxsbBean> mLxzcmxsbBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssb2_lxzcmxsb);
        // Must run after inflateContentView and before startTimer. startTimer adds the first row
        // into mLLlxzcmx, which stays null until injection.
        ViewUtils.inject(this);
        changeTitle("利息支出明细申报");
        startTimer();
    }

    @OnClick({R.id.iv_lxzcmxsb_hj, R.id.tv_add_lxzcmx})
    public void setClick(View v) {
        switch (v.getId()){
            case R.id.iv_lxzcmxsb_hj:
                // Shows or hides the totals panel without recomputing the totals.
                if (lxzcmxsbHj.getVisibility() == View.VISIBLE) {
                    lxzcmxsbHj.setVisibility(View.GONE);
                } else {
                    lxzcmxsbHj.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_lxzcmx:
                startTimer();
                break;
        }
    }

    private void startTimer() {
        Tdzzsnssb2LxzcmxsbBean lxzcmxsbBean = new Tdzzsnssb2LxzcmxsbBean();
        mLxzcmxsbBeanList.add(lxzcmxsbBean);
        // Set after the add, so the id equals the new list size: the first row gets 1 and the
        // third gets 3.
        lxzcmxsbBean.setId(mLxzcmxsbBeanList.size());
        final View v = LayoutInflater.from(this).inflate(R.layout.item_tdzzsnssb2_lxzcmxsb, null);
        mLLlxzcmx.addView(v);
        //标号
        TextView tvid = v.findViewById(R.id.tv_lxzcmx_id);
        tvid.setText("利息支出明细(" + lxzcmxsbBean.getId() + ")");
        //展开按钮
        View lxzcmxsb = v.findViewById(R.id.iv_lxzcmx);
        lxzcmxsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up inside this row's view v, so each row's button toggles only its own
                // data panel.
                final View childView = v.findViewById(R.id.ll_lxzcmx_data);
                if (childView.getVisibility() == View.VISIBLE) {
                    childView.setVisibility(View.GONE);
                } else {
                    childView.setVisibility(View.VISIBLE);
                }
            }
        });
        //借款金额
        EditText jrjgmc = v.findViewById(R.id.et_lxzcmx_jkje);
        jrjgmc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                lxzcmxsbBean.setJkje(s.toString());
                // Only the borrowed amount and allowed interest watchers refresh the totals. Term
                // and rate edits just update the bean.
                initStatusBarPadding();
            }
        });
        //借款期限
        EditText jkje = v.findViewById(R.id.et_lxzcmx_jkqx);
        jkje.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                lxzcmxsbBean.setJkqx(s.toString());
            }
        });
        //利率
        EditText jkqx = v.findViewById(R.id.et_lxzcmx_ll);
        jkqx.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                lxzcmxsbBean.setLl(s.toString());
            }
        });
        //允许列支的利息金额
        EditText yxlzlxje = v.findViewById(R.id.et_lxzcmx_yxlzlxje);
        yxlzlxje.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                lxzcmxsbBean.setYxlzlxje(s.toString());
                initStatusBarPadding();
            }
        });
    }

    /**
     * Sums over all beans each time instead of adjusting by a difference, so an edited row cannot
     * be counted twice. With two rows whose jkje are "100" and "", total_je becomes 100 + 0 =
     * 100.0.
     */
    private void initStatusBarPadding() {
        total_je = 0;
        total_yxlzlxje = 0;
        for (Tdzzsnssb2LxzcmxsbBean bean : mLxzcmxsbBeanList) {
            total_je = total_je + parseAmount(bean.getJkje());
            total_yxlzlxje = total_yxlzlxje + parseAmount(bean.getYxlzlxje());
        }
        tvJkjehj.setText(NumberUtils.formatTwoDecimals(total_je));
        tvYxlzlxjehj.setText(NumberUtils.formatTwoDecimals(total_yxlzlxje));
    }

    // 空白或未输完的金额按 0 计
    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

}
