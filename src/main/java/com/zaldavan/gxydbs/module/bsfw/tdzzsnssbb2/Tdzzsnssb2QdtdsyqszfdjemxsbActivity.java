/*
 * Builds a form with two expandable groups of amount rows. The user can append rows to either
 * group, and each group shows a live total row. Each appended row gets a fresh bean kept in that
 * group's list, and text watchers on the row's edit fields copy every edit into the bean. Any
 * amount edit then re-sums the beans of both groups and writes the sums into each group's total
 * bean and its total row's views. Both lists must exist before the first row is added, which
 * onCreate ensures by calling startTimer before addItem.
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
 *
 * @Description: 取得土地使用权所支付的金额明细申报表
 */
public class Tdzzsnssb2QdtdsyqszfdjemxsbActivity extends BaseActivity {

    @ViewInject(R.id.ll_qdtdsyqszfdjemxsb_zftdjkzfqk)
    private LinearLayout zftdjkzfqkLayout;
    @ViewInject(R.id.ll__zftdjkzfqk_items)
    private LinearLayout zftdjkzfqkItemsLayout;
    @ViewInject(R.id.item_zftdjkzfqk_hj)
    private View zftdjkzfqkTotalView;
    /**
     * One bean per row added to zftdjkzfqkItemsLayout, in the order the rows were appended; rows
     * are never removed, so the list and the child views stay in step.
     */
    private List<Tdzzsnssb2QdtdsyqszfdjemxBean> zftdjkzfqkBeanList;
    /**
     * Holds the formatted sums of the first group; its values are replaced on every recompute and
     * never typed by the user.
     */
    Tdzzsnssb2QdtdsyqszfdjemxBean zftdjkzfqkTotalBean = new Tdzzsnssb2QdtdsyqszfdjemxBean();

    @ViewInject(R.id.ll_qdtdsyqszfdjemxsb_zftdzyfyqk)
    private LinearLayout zftdzyfyqkLayout;
    @ViewInject(R.id.ll__zftdzyfyqk_items)
    private LinearLayout zftdzyfyqkItemsLayout;
    @ViewInject(R.id.item_zftdzyfyqk_hj)
    private View zftdzyfyqkTotalView;
    /**
     * Same role as zftdjkzfqkBeanList for the second group's rows in zftdzyfyqkItemsLayout.
     */
    private List<Tdzzsnssb2QdtdsyqszfdjemxBean> zftdzyfyqkBeanList;
    Tdzzsnssb2QdtdsyqszfdjemxBean zftdzyfyqkTotalBean = new Tdzzsnssb2QdtdsyqszfdjemxBean();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be inflated before ViewUtils.inject so the annotated views can be found,
        // and injection must come before addItem, which adds rows to the injected item layouts.
        inflateContentView(R.layout.activity_tdzzsnssb2_qdtdsyqszfdjemxsb);
        ViewUtils.inject(this);

        changeTitle("取得土地使用权所支付的金额明细申报表");

        // Only allocates the two bean lists; it must run before addItem, which appends to them.
        startTimer();

        // Each group starts with one empty row.
        addItem(0);
        addItem(1);
    }

    private void startTimer() {
        zftdjkzfqkBeanList = new ArrayList<>();
        zftdzyfyqkBeanList = new ArrayList<>();
    }

    /**
     * The image buttons expand or collapse a group, and the add labels append a row to the
     * matching group.
     */
    @OnClick({R.id.iv_qdtdsyqszfdjemxsb_zftdjkzfqk, R.id.iv_qdtdsyqszfdjemxsb_zftdzyfyqk, R.id.tv_add_zftdjkzfqk, R.id.tv_add_zftdzyfyqk})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qdtdsyqszfdjemxsb_zftdjkzfqk:
                toggleVisibility(zftdjkzfqkLayout);
                break;
            case R.id.iv_qdtdsyqszfdjemxsb_zftdzyfyqk:
                toggleVisibility(zftdzyfyqkLayout);
                break;
            case R.id.tv_add_zftdjkzfqk:
                addItem(0);
                break;
            case R.id.tv_add_zftdzyfyqk:
                addItem(1);
                break;
        }
    }

    /**
     * A GONE view becomes VISIBLE, while a VISIBLE or INVISIBLE view becomes GONE.
     */
    private void toggleVisibility(View view){
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 添加子项
     * @param type  类型：0-支付土地价款情况；1-转移费用情况
     */
    private void addItem(int type){
        // Declared final so the watchers below can capture it; each watcher writes only into this
        // row's bean.
        final Tdzzsnssb2QdtdsyqszfdjemxBean bean = new Tdzzsnssb2QdtdsyqszfdjemxBean();
        View view = LayoutInflater.from(this).inflate(R.layout.item_tdzzsnssb2_qdtdsyqszfdjemxsb, null);
        // Type 0 goes to the first group, and any other value, not just 1, goes to the second.
        if (type == 0) {
            zftdjkzfqkBeanList.add(bean);
            zftdjkzfqkItemsLayout.addView(view);
        } else {
            zftdzyfyqkBeanList.add(bean);
            zftdzyfyqkItemsLayout.addView(view);
        }

        // 每个属性定义成输入框
        ((EditText) view.findViewById(R.id.et_qdtdsyqszfdjemxsb_yxpzje)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setYxpzje(s.toString());

                // Re-sums both groups, not just this row's group, so every keystroke in an amount
                // field refreshes both total rows.
                initStatusBarPadding();
            }
        });
        ((EditText) view.findViewById(R.id.et_qdtdsyqszfdjemxsb_bckcje)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setBckcje(s.toString());

                initStatusBarPadding();
            }
        });
        ((EditText) view.findViewById(R.id.et_qdtdsyqszfdjemxsb_bcwkcje)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setBcwkcje(s.toString());

                initStatusBarPadding();
            }
        });
        ((EditText) view.findViewById(R.id.et_qdtdsyqszfdjemxsb_bz)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The remark field only updates the bean and triggers no recompute, since it is
                // not summed.
                bean.setBz(s.toString());
            }
        });
    }

    // 空白或无法解析的金额按0计
    private double parseAmount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Totals each of the three amount columns per group by parsing every row's text. Example:
     * first-group rows with yxpzje "100" and "50.5" give 150.5, while a row holding "" or "1,000"
     * adds 0. Each sum is stored in the total bean and shown in the total row. That row's fields
     * are looked up by the same ids as an item row's fields.
     */
    private void initStatusBarPadding() {
        double yxpzje = 0f;
        double bckcje = 0f;
        double bcwkcje = 0f;
        for (Tdzzsnssb2QdtdsyqszfdjemxBean b : zftdjkzfqkBeanList) {
            yxpzje += parseAmount(b.getYxpzje());
            bckcje += parseAmount(b.getBckcje());
            bcwkcje += parseAmount(b.getBcwkcje());
        }
        zftdjkzfqkTotalBean.setYxpzje(NumberUtils.formatTwoDecimals(yxpzje));
        zftdjkzfqkTotalBean.setBckcje(NumberUtils.formatTwoDecimals(bckcje));
        zftdjkzfqkTotalBean.setBcwkcje(NumberUtils.formatTwoDecimals(bcwkcje));

        ((TextView) zftdjkzfqkTotalView.findViewById(R.id.et_qdtdsyqszfdjemxsb_yxpzje)).setText(NumberUtils.formatTwoDecimals(yxpzje));
        ((TextView) zftdjkzfqkTotalView.findViewById(R.id.et_qdtdsyqszfdjemxsb_bckcje)).setText(NumberUtils.formatTwoDecimals(bckcje));
        ((TextView) zftdjkzfqkTotalView.findViewById(R.id.et_qdtdsyqszfdjemxsb_bcwkcje)).setText(NumberUtils.formatTwoDecimals(bcwkcje));

        // Resets the accumulators so the second group's sums do not include the first group's
        // values.
        yxpzje = 0f;
        bckcje = 0f;
        bcwkcje = 0f;
        for (Tdzzsnssb2QdtdsyqszfdjemxBean b : zftdzyfyqkBeanList) {
            yxpzje += parseAmount(b.getYxpzje());
            bckcje += parseAmount(b.getBckcje());
            bcwkcje += parseAmount(b.getBcwkcje());
        }
        zftdzyfyqkTotalBean.setYxpzje(NumberUtils.formatTwoDecimals(yxpzje));
        zftdzyfyqkTotalBean.setBckcje(NumberUtils.formatTwoDecimals(bckcje));
        zftdzyfyqkTotalBean.setBcwkcje(NumberUtils.formatTwoDecimals(bcwkcje));

        ((TextView) zftdzyfyqkTotalView.findViewById(R.id.et_qdtdsyqszfdjemxsb_yxpzje)).setText(NumberUtils.formatTwoDecimals(yxpzje));
        ((TextView) zftdzyfyqkTotalView.findViewById(R.id.et_qdtdsyqszfdjemxsb_bckcje)).setText(NumberUtils.formatTwoDecimals(bckcje));
        ((TextView) zftdzyfyqkTotalView.findViewById(R.id.et_qdtdsyqszfdjemxsb_bcwkcje)).setText(NumberUtils.formatTwoDecimals(bcwkcje));
    }

}
