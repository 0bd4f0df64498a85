/*
 * Manages four collapsible sections that share one item layout, each with three amount inputs and
 * a total label. onCreate inflates and injects the views, creates one Tdzzsnssb2JzazgcfmxBean per
 * section and attaches the watchers. Every edit stores the raw text in that section's bean,
 * re-sums the three values, and writes the formatted total to both the bean and the label. The
 * header icons call setClick to show or hide a section. The flow matches
 * Tdzzsnssb2JcssfmxsbActivity, with three inputs in place of eleven.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

public class Tdzzsnssb2JzazgcfmxsbActivity extends BaseActivity {
    @ViewInject(R.id.item_jzazgcfmxsb_yxpzje_zj)
    private View yxpzjeZjView;
    @ViewInject(R.id.item_jzazgcfmxsb_yxpzje_qzfzbhtje)
    private View yxpzjeQzfzbhtjeView;
    @ViewInject(R.id.item_jzazgcfmxsb_bckcje)
    private View bckcjeView;
    @ViewInject(R.id.item_jzazgcfmxsb_bcwkcje)
    private View bcwkcjeView;
    private Tdzzsnssb2JzazgcfmxBean yxpzjeZjBean;
    private Tdzzsnssb2JzazgcfmxBean yxpzjeQzfzbhtjeBean;
    private Tdzzsnssb2JzazgcfmxBean bckcjeBean;
    private Tdzzsnssb2JzazgcfmxBean bcwkcjeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssb2_jzazgcfmxsb);
        ViewUtils.inject(this);
        changeTitle("建筑安装工程费明细申报");
        // Must come before bindWatchers: each watcher captures the bean reference at bind time, so
        // a null field passed in would stay null for it.
        initBeans();
        bindWatchers(yxpzjeZjView, yxpzjeZjBean);
        bindWatchers(yxpzjeQzfzbhtjeView, yxpzjeQzfzbhtjeBean);
        bindWatchers(bckcjeView, bckcjeBean);
        bindWatchers(bcwkcjeView, bcwkcjeBean);
    }

    private void initBeans() {
        yxpzjeZjBean = new Tdzzsnssb2JzazgcfmxBean();
        yxpzjeQzfzbhtjeBean = new Tdzzsnssb2JzazgcfmxBean();
        bckcjeBean = new Tdzzsnssb2JzazgcfmxBean();
        bcwkcjeBean = new Tdzzsnssb2JzazgcfmxBean();
    }

    /**
     * The child ids repeat in every section, so each lookup starts from itemView and reaches only
     * that section's inputs.
     */
    private void bindWatchers(final View itemView, final Tdzzsnssb2JzazgcfmxBean bean) {
        // The id et_jzazgcfmxsb_jzazfy feeds setJzgcfy; the id and the bean field are named
        // differently, so keep them paired when either one changes.
        EditText etJzazfy = itemView.findViewById(R.id.et_jzazgcfmxsb_jzazfy);
        etJzazfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setJzgcfy(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText etAzgcfy = itemView.findViewById(R.id.et_jzazgcfmxsb_azgcfy);
        etAzgcfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setAzgcfy(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText etQtjzazfy = itemView.findViewById(R.id.et_jzazgcfmxsb_qtjzazgcfy);
        etQtjzazfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setQtjzazgcfy(s.toString());
                recalcTotal(itemView, bean);
            }
        });
    }

    // An empty field counts as zero
    private static double parseAmount(String text) {
        // TextUtils.isEmpty also returns true for null; text that is not a number makes
        // Double.parseDouble throw NumberFormatException, and it is not caught here.
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
    }

    /**
     * Reads the three values from the bean rather than the EditTexts, so each input counts once
     * its watcher has stored its text.
     */
    private void recalcTotal(View view, Tdzzsnssb2JzazgcfmxBean bean) {
        double jzgcfy = parseAmount(bean.getJzgcfy());
        double azgcfy = parseAmount(bean.getAzgcfy());
        double qtjzazgcfy = parseAmount(bean.getQtjzazgcfy());
        // Example: 1000, 250.5 and an empty third field give 1000 + 250.5 + 0 = 1250.5, which is
        // then formatted for the bean and the label.
        double hj = jzgcfy + azgcfy + qtjzazgcfy;
        bean.setHj(NumberUtils.formatTwoDecimals(Double.valueOf(hj)));
        ((TextView) view.findViewById(R.id.tv_jzazgcfmxsb_hj)).setText(NumberUtils.formatTwoDecimals(Double.valueOf(hj)));
    }

    /**
     * ViewUtils.inject binds this handler to the four icon ids, and each case toggles only the
     * container it names.
     */
    @OnClick({R.id.iv_jzazgcfmxsb_bcwkcje, R.id.iv_jzazgcfmxsb_bckcje, R.id.iv_jzazgcfmxsb_yxpzje_qzfzbhtje, R.id.iv_jzazgcfmxsb_yxpzje_zj})
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jzazgcfmxsb_bcwkcje:
                toggleVisibility(bcwkcjeView);
                break;
            case R.id.iv_jzazgcfmxsb_bckcje:
                toggleVisibility(bckcjeView);
                break;
            case R.id.iv_jzazgcfmxsb_yxpzje_qzfzbhtje:
                toggleVisibility(yxpzjeQzfzbhtjeView);
                break;
            case R.id.iv_jzazgcfmxsb_yxpzje_zj:
                toggleVisibility(yxpzjeZjView);
                break;
        }
    }

    /**
     * Anything not VISIBLE, INVISIBLE included, becomes VISIBLE; a visible section becomes GONE
     * and releases its space.
     */
    private void toggleVisibility(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }
}
