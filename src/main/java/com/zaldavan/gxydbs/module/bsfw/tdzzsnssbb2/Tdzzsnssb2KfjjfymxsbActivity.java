/*
 * Drives a screen of three collapsible sections that each list the same nine expense fields. Each
 * section keeps its text in its own Tdzzsnssb2KfjjfymxBean and shows a live total. Typing in any
 * field copies the text into that section's bean and recalculates the sum of all nine fields,
 * which is written to the bean's hj and to the section's total label. The setup order in onCreate
 * matters: layout, view injection, bean creation, then watcher binding. Three header icons show or
 * hide their sections without touching entered values.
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

/**
 * <p>标题: tdzzsnssb2_kfjjfymxsb</p>
 */
public class Tdzzsnssb2KfjjfymxsbActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject. The three containers reuse one set of child ids, so fields are
     * always found through their container.
     */
    @ViewInject(R.id.item_kfjjfymxsb_yxpzje_zj)
    private View yxpzjeZjView;
    @ViewInject(R.id.item_kfjjfymxsb_bckcje)
    private View bckcjeView;
    @ViewInject(R.id.item_kfjjfymxsb_bcwkcje)
    private View bcwkcjeView;

    /**
     * Each bean is paired with the section view of the same prefix, and each watcher keeps the
     * bean it was bound with.
     */
    private Tdzzsnssb2KfjjfymxBean yxpzjeZjBean;
    private Tdzzsnssb2KfjjfymxBean bckcjeBean;
    private Tdzzsnssb2KfjjfymxBean bcwkcjeBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssb2_kfjjfymxsb);
        // Must follow inflateContentView so the injected ids can be found in the current layout.
        ViewUtils.inject(this);
        changeTitle("开发间接费用明细申报");
        // The beans must exist before bindWatchers captures them, or the first edit would call a
        // setter on null.
        initBeans();
        bindWatchers(yxpzjeZjView, yxpzjeZjBean);
        bindWatchers(bckcjeView, bckcjeBean);
        bindWatchers(bcwkcjeView, bcwkcjeBean);
    }

    private void initBeans() {
        yxpzjeZjBean = new Tdzzsnssb2KfjjfymxBean();
        bckcjeBean = new Tdzzsnssb2KfjjfymxBean();
        bcwkcjeBean = new Tdzzsnssb2KfjjfymxBean();
    }

    /**
     * Attaches nine watchers, one per field. Every lookup is scoped to the section view, so
     * identical ids in the three sections never cross over.
     */
    private void bindWatchers(final View view, final Tdzzsnssb2KfjjfymxBean bean) {
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_glrygz)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                // The bean is updated before the total, so calculateTotal, which reads only from
                // the bean, includes this keystroke.
                bean.setGlrygz(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_zgflf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setZgflf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_zjf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setZjf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_xlf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setXlf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_bgf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setBgf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_sdf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setSdf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_ldbhf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setLdbhf(v.toString());
                calculateTotal(view, bean);
            }
        });

        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_zzftxf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setZzftxf(v.toString());
                calculateTotal(view, bean);
            }
        });

        ((EditText) view.findViewById(R.id.et_kfjjfymxsb_qtfsdjjfy)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setQtfsdjjfy(v.toString());
                calculateTotal(view, bean);
            }
        });
    }

    //计算合计
    private void calculateTotal(View view, Tdzzsnssb2KfjjfymxBean bean) {
        // All nine fields are added. Example: glrygz 5000, zgflf 800, zjf blank, xlf 120.5 and the
        // untouched fields still at their default "0" give 5000 + 800 + 0 + 120.5 = 5920.5. A
        // field holding x would add 0.
        double hj = parseAmount(bean.getGlrygz()) + parseAmount(bean.getZgflf())
                + parseAmount(bean.getZjf()) + parseAmount(bean.getXlf())
                + parseAmount(bean.getBgf()) + parseAmount(bean.getSdf())
                + parseAmount(bean.getLdbhf()) + parseAmount(bean.getZzftxf())
                + parseAmount(bean.getQtfsdjjfy());
        // The bean and the label get the same formatted string, so they cannot drift apart after
        // an edit.
        bean.setHj(NumberUtils.formatTwoDecimals(hj));
        ((TextView) view.findViewById(R.id.tv_kfjjfymxsb_hj)).setText(NumberUtils.formatTwoDecimals(hj));
    }

    // 空白或无法解析的输入按 0 计
    private static double parseAmount(String text) {
        // Checked before trim, because trim on null would throw.
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        try {
            // The values are parsed as double, so a sum such as 0.1 + 0.2 gives
            // 0.30000000000000004 before formatting.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // Malformed text such as 1.2.3 counts as 0, so one bad field never blocks the rest of
            // the total.
            return 0;
        }
    }

    /**
     * Bound by ViewUtils.inject to the three header icons. Each case toggles only its own section.
     */
    @OnClick({R.id.iv_kfjjfymxsb_yxpzje_zj, R.id.iv_kfjjfymxsb_bckcje, R.id.iv_kfjjfymxsb_bcwkcje})
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.iv_kfjjfymxsb_yxpzje_zj:
                toggleVisibility(yxpzjeZjView);
                break;
            case R.id.iv_kfjjfymxsb_bckcje:
                toggleVisibility(bckcjeView);
                break;
            case R.id.iv_kfjjfymxsb_bcwkcje:
                toggleVisibility(bcwkcjeView);
                break;
        }
    }

    private void toggleVisibility(View view) {
        // INVISIBLE counts as hidden and is turned VISIBLE. Hiding uses GONE, which frees the
        // section's layout space but keeps its text and bean.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
