/*
 * Screen for four rows of tax amounts, each with two amount fields and a note field, plus a total
 * row. onCreate inflates and injects the views, creates the row beans and totalBean, then binds
 * watchers that copy each field's text into its row's bean. The two amount watchers also call
 * calculateTotals, which sums both amount columns over the four beans into totalBean and the two
 * total TextViews. Header icons toggle each row's visibility.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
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

public class Tdzzsnssb2YzrfdcygdsjmxsbActivity extends BaseActivity {


    @ViewInject(R.id.item_yzrfdcygdsjmxsb_yys)
    private View yysView;

    @ViewInject(R.id.item_yzrfdcygdsjmxsb_cswhjss)
    private View cswhjssView;

    @ViewInject(R.id.item_yzrfdcygdsjmxsb_jyfj)
    private View jyfjView;

    @ViewInject(R.id.item_yzrfdcygdsjmxsb_tdzzs)
    private View tdzzsView;

    /**
     * Container of the total row, used only for toggling; the sum TextViews below are injected
     * directly rather than looked up inside it.
     */
    @ViewInject(R.id.ll_yzrfdcygdsjmxsb_hj)
    private View totalRowView;

    @ViewInject(R.id.tv_yzrfdcygdsjmxsb_yjnskjehj)
    private TextView yjnskjeTotalView;
    @ViewInject(R.id.tv_yzrfdcygdsjmxsb_sjjnskjehj)
    private TextView sjjnskjeTotalView;

    /**
     * totalBean is not in beans and is never summed. Because initBeans creates it, calculateTotals
     * updates it in place instead of replacing it.
     */
    private Tdzzsnssb2YzrfdcygdsjmxBean yysBean,
            cswhjssBean,
            jyfjBean,
            tdzzsBean,
            totalBean;

    private List<Tdzzsnssb2YzrfdcygdsjmxBean> beans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContentView(R.layout.activity_tdzzsnssb2_yzrfdcygdsjmxsb);
        ViewUtils.inject(this);
        changeTitle("与转让房地产有关的税金明细申报表");

        // initBeans must run before bindWatchers, since each watcher captures the bean reference
        // it is given.
        initBeans();
        bindWatchers(yysView, yysBean);
        bindWatchers(cswhjssView, cswhjssBean);
        bindWatchers(jyfjView, jyfjBean);
        bindWatchers(tdzzsView, tdzzsBean);
    }

    private void bindWatchers(View itemView, final Tdzzsnssb2YzrfdcygdsjmxBean bean) {
        EditText etYjnskje = (EditText) itemView.findViewById(R.id.et_yzrfdcygdsjmxsb_yjnskje);
        etYjnskje.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setYjnskje(s.toString());
                calculateTotals();
            }
        });

        EditText etSjjnskje = (EditText) itemView.findViewById(R.id.et_yzrfdcygdsjmxsb_sjjnskje);
        etSjjnskje.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setSjjnskje(s.toString());
                calculateTotals();
            }
        });

        // The note is copied into the bean but does not trigger calculateTotals, since it is not
        // part of any sum.
        EditText etBz = (EditText) itemView.findViewById(R.id.et_yzrfdcygdsjmxsb_bz);
        etBz.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setBz(s.toString());
            }
        });



    }

    // 汇总各项税款金额并显示到合计行
    private void calculateTotals() {
        // Each bean starts at "0", so untouched rows add zero. For example, yjnskje "100" in one
        // row and "7" in another gives 107.0. A value Double.parseDouble rejects, such as "" after
        // clearing a field, makes the method return early, leaving totalBean and both TextViews at
        // their previous sums.
        double yjnskje = 0;
        double sjjnskje = 0;
        try {
            for (Tdzzsnssb2YzrfdcygdsjmxBean bean : beans) {

                yjnskje += Double.parseDouble(bean.getYjnskje());
                sjjnskje += Double.parseDouble(bean.getSjjnskje());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The bean and the TextViews get the same formatted strings from
        // NumberUtils.formatTwoDecimals.
        totalBean.setYjnskje(NumberUtils.formatTwoDecimals(yjnskje));
        totalBean.setSjjnskje(NumberUtils.formatTwoDecimals(sjjnskje));

        yjnskjeTotalView.setText(NumberUtils.formatTwoDecimals(yjnskje));
        sjjnskjeTotalView.setText(NumberUtils.formatTwoDecimals(sjjnskje));
    }

    // 初始化各项数据
    private void initBeans() {
        // beans holds only the four input rows in screen order; totalBean is created here but kept
        // out of the list.
        beans = new ArrayList<Tdzzsnssb2YzrfdcygdsjmxBean>();
        yysBean = new Tdzzsnssb2YzrfdcygdsjmxBean();
        cswhjssBean = new Tdzzsnssb2YzrfdcygdsjmxBean();
        jyfjBean = new Tdzzsnssb2YzrfdcygdsjmxBean();
        tdzzsBean = new Tdzzsnssb2YzrfdcygdsjmxBean();
        totalBean = new Tdzzsnssb2YzrfdcygdsjmxBean();

        beans.add(yysBean);
        beans.add(cswhjssBean);
        beans.add(jyfjBean);
        beans.add(tdzzsBean);
    }

    /**
     * Each icon toggles its own row container; the total icon toggles totalRowView.
     */
    @OnClick({R.id.iv_yzrfdcygdsjmxsb_yys, R.id.iv_yzrfdcygdsjmxsb_cswhjss, R.id.iv_yzrfdcygdsjmxsb_jyfj, R.id.iv_yzrfdcygdsjmxsb_tdzzs, R.id.iv_yzrfdcygdsjmxsb_hj})
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.iv_yzrfdcygdsjmxsb_yys:
                toggleVisibility(yysView);
                break;
            case R.id.iv_yzrfdcygdsjmxsb_cswhjss:
                toggleVisibility(cswhjssView);
                break;
            case R.id.iv_yzrfdcygdsjmxsb_jyfj:
                toggleVisibility(jyfjView);
                break;
            case R.id.iv_yzrfdcygdsjmxsb_tdzzs:
                toggleVisibility(tdzzsView);
                break;
            case R.id.iv_yzrfdcygdsjmxsb_hj:
                toggleVisibility(totalRowView);
                break;
        }
    }

    // 切换显示/隐藏
    private void toggleVisibility(View view) {
        // Anything not VISIBLE becomes VISIBLE. Hiding uses GONE, which frees the row's layout
        // space.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
