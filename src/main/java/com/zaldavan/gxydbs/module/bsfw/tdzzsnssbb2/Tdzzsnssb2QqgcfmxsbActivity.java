/*
 * Shows four collapsible sections built from the same eight-field cost layout, each backed by its
 * own Tdzzsnssb2QqgcfmxBean. bindWatchers attaches one watcher per field that copies the typed
 * text into the section's bean. The watcher then recomputes only that section's total and writes
 * it into both the bean's hj and the section's total label. Sections never sum into each other.
 * The beans are created in startTimer, which onCreate calls before bindWatchers so the watchers
 * capture real beans.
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
 *
 * @Description: 前期工程费明细申报表
 */
public class Tdzzsnssb2QqgcfmxsbActivity extends BaseActivity {

    /**
     * Null until startTimer runs; each bean belongs to exactly one of the four section views
     * below.
     */
    private Tdzzsnssb2QqgcfmxBean yxpzjeZjBean;
    private Tdzzsnssb2QqgcfmxBean yxpzjeQzfzbhtjeBean;
    private Tdzzsnssb2QqgcfmxBean bckcjeBean;
    private Tdzzsnssb2QqgcfmxBean bcwkcjeBean;

    /**
     * The four views share the field ids used in bindWatchers and updateTotal, so every lookup
     * goes through the given section view to reach the right fields.
     */
    @ViewInject(R.id.item_qqgcfmxsb_yxpzje_zj)
    private View yxpzjeZjView;
    @ViewInject(R.id.item_qqgcfmxsb_yxpzje_qzfzbhtje)
    private View yxpzjeQzfzbhtjeView;
    @ViewInject(R.id.item_qqgcfmxsb_bckcje)
    private View bckcjeView;
    @ViewInject(R.id.item_qqgcfmxsb_bcwkcje)
    private View bcwkcjeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssb2_qqgcfmxsbb);
        ViewUtils.inject(this);

        changeTitle("前期工程费明细申报表");

        // Must run before bindWatchers, because the bean references are captured at binding time;
        // a null bean captured there would fail on the first edit.
        startTimer();

        bindWatchers(yxpzjeZjView, yxpzjeZjBean);
        bindWatchers(yxpzjeQzfzbhtjeView, yxpzjeQzfzbhtjeBean);
        bindWatchers(bckcjeView, bckcjeBean);
        bindWatchers(bcwkcjeView, bcwkcjeBean);
    }

    /**
     * 绑定编辑框内容监听
     */
    private void bindWatchers(final View view, final Tdzzsnssb2QqgcfmxBean bean) {
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_ghfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setGhfy(s.toString());

                // Passing this section's view keeps the recompute local, so the other three
                // sections' totals are untouched.
                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_sjfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setSjfy(s.toString());

                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_xmkxxyjfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setXmkxxyjfy(s.toString());

                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_swfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setSwfy(s.toString());

                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_dzfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setDzfy(s.toString());

                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_ktfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setKtfy(s.toString());

                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_chfy)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setChfy(s.toString());

                updateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_qqgcfmxsb_qtypzc)).addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                bean.setQtypzc(s.toString());

                updateTotal(view, bean);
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
     * Adds all eight fields, and fields never edited still hold "0". Example: ghfy "200" and sjfy
     * "30.5" with the rest untouched give 230.5. Clearing ghfy then stores "", which counts as 0
     * and leaves 30.5.
     */
    private void updateTotal(View view, Tdzzsnssb2QqgcfmxBean bean) {
        double hj = parseAmount(bean.getGhfy()) + parseAmount(bean.getSjfy()) + parseAmount(bean.getXmkxxyjfy()) + parseAmount(bean.getSwfy()) + parseAmount(bean.getDzfy()) + parseAmount(bean.getKtfy()) + parseAmount(bean.getChfy()) + parseAmount(bean.getQtypzc());
        bean.setHj(NumberUtils.formatTwoDecimals(hj));
        ((TextView) view.findViewById(R.id.tv_qqgcfmxsb_hj)).setText(NumberUtils.formatTwoDecimals(hj));
    }

    /**
     * Each image button toggles only the section it belongs to.
     */
    @OnClick({ R.id.iv_qqgcfmxsb_yxpzje_zj,R.id.iv_qqgcfmxsb_yxpzje_qzfzbhtje, R.id.iv_qqgcfmxsb_bckcje, R.id.iv_qqgcfmxsb_bcwkcje })
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qqgcfmxsb_yxpzje_zj:
                toggleVisibility(yxpzjeZjView);
                break;
            case R.id.iv_qqgcfmxsb_yxpzje_qzfzbhtje:
                toggleVisibility(yxpzjeQzfzbhtjeView);
                break;
            case R.id.iv_qqgcfmxsb_bckcje:
                toggleVisibility(bckcjeView);
                break;
            case R.id.iv_qqgcfmxsb_bcwkcje:
                toggleVisibility(bcwkcjeView);
                break;
        }
    }

    /**
     * Only a VISIBLE view becomes GONE; GONE and INVISIBLE views both become VISIBLE.
     */
    private void toggleVisibility(View view){
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fresh beans start with every field at "0", so untouched fields count as 0 in every sum.
     */
    private void startTimer() {
        yxpzjeZjBean = new Tdzzsnssb2QqgcfmxBean();
        yxpzjeQzfzbhtjeBean = new Tdzzsnssb2QqgcfmxBean();
        bckcjeBean = new Tdzzsnssb2QqgcfmxBean();
        bcwkcjeBean = new Tdzzsnssb2QqgcfmxBean();

    }

}
