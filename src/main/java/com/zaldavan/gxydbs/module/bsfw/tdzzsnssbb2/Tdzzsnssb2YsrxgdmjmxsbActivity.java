/*
 * Screen for entering eight rows of area figures, each row with six numeric fields, and showing
 * their column sums in a total row. onCreate inflates the layout, injects the views, creates one
 * bean per row and attaches a watcher to every field. Each watcher copies the new text into its
 * row's bean and calls calculateTotals, which re-parses all eight beans and writes the six sums
 * into totalBean and the total row's text views. Header icons toggle each row's visibility, and
 * the confirm button returns the row list and totalBean to the caller and closes.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 与收入相关的面积明细表
 */

public class Tdzzsnssb2YsrxgdmjmxsbActivity extends BaseActivity {

    /**
     * Container for one input row. Every row container has the same six EditText ids, and
     * bindWatchers resolves them inside the container so each row's fields stay separate.
     */
    @ViewInject(R.id.item_ysrxgdmjmxsbb_ptzz)
    private View ptzzView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_fptzz)
    private View fptzzView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_sp)
    private View spView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_ck)
    private View ckView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_bgl)
    private View bglView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_hs)
    private View hsView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_xxdggptss)
    private View xxdggptssView;

    @ViewInject(R.id.item_ysrxgdmjmxsbb_qt)
    private View qtView;

    /**
     * Total row. It holds only the TextViews that calculateTotals fills, so no watchers are bound
     * to it.
     */
    @ViewInject(R.id.item_ysrxgdmjmxsbb_hj)
    private View totalView;

    /**
     * One bean per input row, plus totalBean. initBeans creates the row beans, but totalBean stays
     * null until calculateTotals first runs, and each call replaces it with a new instance.
     */
    private YsrxgdmjmxsbBean ptzzBean,
            fptzzBean,
            spBean,
            ckBean,
            bglBean,
            hsBean,
            xxdggptssBean,
            qtBean,
            totalBean;

    /**
     * Row beans in on-screen order; calculateTotals sums them and the confirm button returns them
     * under the key "beans".
     */
    private List<YsrxgdmjmxsbBean> beans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ViewUtils.inject, which looks up the @ViewInject ids
        // in it.
        this.inflateContentView(R.layout.activity_tdzzsnssb2_ysrxgdmjmxssb);
        ViewUtils.inject(this);
        changeTitle("与收入相关的面积明细申报表");
        // The beans must exist before bindWatchers, because each watcher captures the bean
        // reference it is given; binding first would capture null, and the setters in
        // afterTextChanged would throw.
        initBeans();
        bindWatchers(ptzzView, ptzzBean);
        bindWatchers(fptzzView, fptzzBean);
        bindWatchers(spView, spBean);
        bindWatchers(ckView, ckBean);
        bindWatchers(bglView, bglBean);
        bindWatchers(hsView, hsBean);
        bindWatchers(xxdggptssView, xxdggptssBean);
        bindWatchers(qtView, qtBean);
    }

    /**
     * Creates a fresh bean for each input row and collects them in beans, in the same order the
     * rows are bound in onCreate; the watchers write into these same instances.
     */
    private void initBeans() {
        ptzzBean = new YsrxgdmjmxsbBean();
        fptzzBean = new YsrxgdmjmxsbBean();
        spBean = new YsrxgdmjmxsbBean();
        ckBean = new YsrxgdmjmxsbBean();
        bglBean = new YsrxgdmjmxsbBean();
        hsBean = new YsrxgdmjmxsbBean();
        xxdggptssBean = new YsrxgdmjmxsbBean();
        qtBean = new YsrxgdmjmxsbBean();

        beans = new ArrayList<YsrxgdmjmxsbBean>();
        beans.add(ptzzBean);
        beans.add(fptzzBean);
        beans.add(spBean);
        beans.add(ckBean);
        beans.add(bglBean);
        beans.add(hsBean);
        beans.add(xxdggptssBean);
        beans.add(qtBean);
    }

    // 绑定输入事件回调
    private void bindWatchers(View itemView, final YsrxgdmjmxsbBean bean) {
        // 1.使用土地面积
        EditText sytdmjEt = (EditText) itemView
                .findViewById(R.id.et_ysrxgdmjmxsb_sytdmj);

        // All six fields of the row follow the same pattern: afterTextChanged stores the full
        // current text in the bean, then recomputes every total, so each keystroke re-sums all
        // eight rows. The text is stored as typed, including an empty string when the field is
        // cleared.
        sytdmjEt.addTextChangedListener(new TextWatcher() {

            // Only afterTextChanged is used; the other two callbacks are required by TextWatcher
            // and are left empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setSytdmj(s.toString());
                calculateTotals();
            }
        });

        EditText zjzmjEt = (EditText) itemView
                .findViewById(R.id.et_ysrxgdmjmxsb_zjzmj);
        zjzmjEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setZjzmj(s.toString());
                calculateTotals();
            }

        });

        EditText ksjzmjEt = (EditText) itemView
                .findViewById(R.id.et_ysrxgdmjmxsb_ksjzmj);
        ksjzmjEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setKsjzmj(s.toString());
                calculateTotals();
            }
        });

        EditText ysjzmjEt = (EditText) itemView
                .findViewById(R.id.et_ysrxgdmjmxsb_ysjzmj);
        ysjzmjEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setYsjzmj(s.toString());
                calculateTotals();
            }
        });

        EditText wsjzmjEt = (EditText) itemView
                .findViewById(R.id.et_ysrxgdmjmxsb_wsjzmj);
        wsjzmjEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setWsjzmj(s.toString());
                calculateTotals();
            }
        });

        EditText zyjzmjEt = (EditText) itemView
                .findViewById(R.id.et_ysrxgdmjmxsb_zyjzmj);
        zyjzmjEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setZyjzmj(s.toString());
                calculateTotals();
            }
        });

    }

    /**
     * Handles the header icons of the eight input rows and of the total row, each toggling its own
     * container, plus the confirm button bt_sure.
     */
    @OnClick({R.id.iv_ysrxgdmjmxsbb_ptzz, R.id.iv_ysrxgdmjmxsbb_fptzz,
            R.id.iv_ysrxgdmjmxsbb_sp, R.id.iv_ysrxgdmjmxsbb_ck,
            R.id.iv_ysrxgdmjmxsbb_bgl, R.id.iv_ysrxgdmjmxsbb_hs,
            R.id.iv_ysrxgdmjmxsbb_xxdggptss, R.id.iv_ysrxgdmjmxsbb_qt,
            R.id.iv_ysrxgdmjmxsbb_hj, R.id.bt_sure})
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ysrxgdmjmxsbb_ptzz:
                toggleVisibility(ptzzView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_fptzz:
                toggleVisibility(fptzzView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_sp:
                toggleVisibility(spView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_ck:
                toggleVisibility(ckView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_bgl:
                toggleVisibility(bglView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_hs:
                toggleVisibility(hsView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_xxdggptss:
                toggleVisibility(xxdggptssView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_qt:
                toggleVisibility(qtView);
                break;
            case R.id.iv_ysrxgdmjmxsbb_hj:
                toggleVisibility(totalView);
                break;
            case R.id.bt_sure:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // beans is an ArrayList, which implements Serializable, so the cast succeeds.
                // totalBean is still null here if no field has been edited yet, since only
                // calculateTotals creates it.
                bundle.putSerializable("beans", (Serializable) beans);
                bundle.putSerializable("hjBean", totalBean);
                intent.putExtras(bundle);
                // Result code 0 is the value of Activity.RESULT_CANCELED; the data travels in the
                // extras "beans" and "hjBean".
                this.setResult(0, intent);
                finish();
                break;
        }
    }

    // 切换显示/隐藏
    private void toggleVisibility(View view) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. Hiding uses GONE, so
        // the row also gives up its layout space.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    // 汇总各项面积并显示到合计行
    private void calculateTotals() {
        try {
            // A new totalBean replaces the previous one before any parsing. If parsing fails
            // below, totalBean is this fresh bean while the text views keep the last sums shown.
            totalBean = new YsrxgdmjmxsbBean();
            double sytdmj = 0;
            double zjzmj = 0;
            double ksjzmj = 0;
            double ysjzmj = 0;
            double wsjzmj = 0;
            double zyjzmj = 0;
            // Sums each column over the eight rows. For example, sytdmj values "100" and "20.5" in
            // two rows with "0" elsewhere give 120.5. Any value that Double.parseDouble rejects,
            // such as the empty string of a cleared field, or a null getter result, throws and
            // skips the rest of the method.
            for (YsrxgdmjmxsbBean bean : beans) {
                sytdmj += Double.parseDouble(bean.getSytdmj());
                zjzmj += Double.parseDouble(bean.getZjzmj());
                ksjzmj += Double.parseDouble(bean.getKsjzmj());
                ysjzmj += Double.parseDouble(bean.getYsjzmj());
                wsjzmj += Double.parseDouble(bean.getWsjzmj());
                zyjzmj += Double.parseDouble(bean.getZyjzmj());
            }
            // The totals are stored as strings formatted by NumberUtils.formatTwoDecimals, and the
            // same strings are shown below.
            totalBean.setSytdmj(NumberUtils.formatTwoDecimals(sytdmj));
            totalBean.setZjzmj(NumberUtils.formatTwoDecimals(zjzmj));
            totalBean.setKsjzmj(NumberUtils.formatTwoDecimals(ksjzmj));
            totalBean.setYsjzmj(NumberUtils.formatTwoDecimals(ysjzmj));
            totalBean.setWsjzmj(NumberUtils.formatTwoDecimals(wsjzmj));
            totalBean.setZyjzmj(NumberUtils.formatTwoDecimals(zyjzmj));

            // The total TextViews are looked up inside totalView on every call rather than cached.
            TextView tv_sytdmj = (TextView) totalView.findViewById(R.id.tv_ysrxgdmjmxsb_sytdmj);
            tv_sytdmj.setText(totalBean.getSytdmj());


            TextView tv_zjzmj = (TextView) totalView.findViewById(R.id.tv_ysrxgdmjmxsb_zjzmj);
            tv_zjzmj.setText(totalBean.getZjzmj());


            TextView tv_ksjzmj = (TextView) totalView.findViewById(R.id.tv_ysrxgdmjmxsb_ksjzmj);
            tv_ksjzmj.setText(totalBean.getKsjzmj());


            TextView tv_ysjzmj = (TextView) totalView.findViewById(R.id.tv_ysrxgdmjmxsb_ysjzmj);
            tv_ysjzmj.setText(totalBean.getYsjzmj());


            TextView tv_wsjzmj = (TextView) totalView.findViewById(R.id.tv_ysrxgdmjmxsb_wsjzmj);
            tv_wsjzmj.setText(totalBean.getWsjzmj());


            TextView tv_zyjzmj = (TextView) totalView.findViewById(R.id.tv_ysrxgdmjmxsb_zyjzmj);
            tv_zyjzmj.setText(totalBean.getZyjzmj());

        } catch (Exception e) {
            // Both a NumberFormatException from parsing and a NullPointerException from a null
            // value land here. The error is only printed, and no text view has been changed yet.
            e.printStackTrace();
        }
    }
}
