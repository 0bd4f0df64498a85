/*
 * Builds a form screen with three collapsible sections that share one set of amount fields. Each
 * section keeps its typed text in its own Tdzzsnssb2KcxmhzBean and shows a running total. onCreate
 * must run its steps in this order: inflate the layout, inject the annotated views, create the
 * beans, then attach text watchers, because each watcher captures both its section view and its
 * bean. Every edit copies the field's text into the bean and calls calculateTotal. calculateTotal
 * reparses the bean's stored amounts and writes the formatted sum back to the bean and to that
 * section's total label. Clicks on three header icons show or hide the matching section.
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
 * <p>标题: tdzzsnssb2_kcxmhzsb</p>
 */
public class Tdzzsnssb2KcxmhzsbActivity extends BaseActivity {

    /**
     * Section containers are filled by ViewUtils.inject. All three hold the same child ids, so
     * their fields must be looked up through the container rather than the activity.
     */
    @ViewInject(R.id.item_kcxmhzsb_yxpzje_zj)
    private View yxpzjeZjView;
    @ViewInject(R.id.item_kcxmhzsb_bckcje)
    private View bckcjeView;
    @ViewInject(R.id.item_kcxmhzsb_bcwkcje)
    private View bcwkcjeView;

    /**
     * There is one bean per section, paired in onCreate with the view of the same prefix. The
     * beans are created fresh in onCreate, so each section starts from a new bean's initial
     * values.
     */
    private Tdzzsnssb2KcxmhzBean yxpzjeZjBean;
    private Tdzzsnssb2KcxmhzBean bckcjeBean;
    private Tdzzsnssb2KcxmhzBean bcwkcjeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before ViewUtils.inject runs, or the @ViewInject ids could
        // not be found in the layout.
        inflateContentView(R.layout.activity_tdzzsnssb2_kcxmhzsb);
        ViewUtils.inject(this);
        changeTitle("扣除项目汇总申报");
        // Beans are created before bindWatchers because each watcher keeps the bean reference it
        // was given. A null here would make the first keystroke fail, and replacing a bean field
        // later would not reach the watchers already attached.
        initBeans();
        bindWatchers(yxpzjeZjView, yxpzjeZjBean);
        bindWatchers(bckcjeView, bckcjeBean);
        bindWatchers(bcwkcjeView, bcwkcjeBean);
    }

    private void initBeans() {
        yxpzjeZjBean = new Tdzzsnssb2KcxmhzBean();
        bckcjeBean = new Tdzzsnssb2KcxmhzBean();
        bcwkcjeBean = new Tdzzsnssb2KcxmhzBean();
    }

    /**
     * Attaches one watcher to each of the fifteen EditText fields in a section. Every lookup goes
     * through the section view, so fields with the same id in the three sections stay separate.
     * Each watcher stores the raw text without checks, empty strings included, and then recomputes
     * that section's total.
     */
    private void bindWatchers(final View view, final Tdzzsnssb2KcxmhzBean bean) {
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_qdtdsyqszfdje)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                // The text is stored before the total is recomputed, because calculateTotal reads
                // only from the bean and would otherwise miss this keystroke.
                bean.setQdtdsyqszfdje(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_fdckfcb)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setFdckfcb(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_tdzyjcqbcf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setTdzyjcqbcf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_jzazgcf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setJzazgcf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_jcssf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setJcssf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_ggptssf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setGgptssf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_kfjjfy)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setKfjjfy(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_qqgcf)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setQqgcf(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_fdckffy)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setFdckffy(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_lxzc)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setLxzc(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_yzrfdcygdsj)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setYzrfdcygdsj(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_yys)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setYys(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_cswhjss)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setCswhjss(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_jyfjs)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setJyfjs(v.toString());
                calculateTotal(view, bean);
            }
        });
        ((EditText) view.findViewById(R.id.et_kcxmhzsb_czbgddjjkcs)).addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable v) {
                bean.setCzbgddjjkcs(v.toString());
                calculateTotal(view, bean);
            }
        });
    }

    //计算合计
    private void calculateTotal(View view, Tdzzsnssb2KcxmhzBean bean) {
        // Only five of the fifteen stored amounts are added: qdtdsyqszfdje, fdckfcb, fdckffy,
        // yzrfdcygdsj and czbgddjjkcs. The other ten are kept in the bean but do not change hj.
        // For example, entries 100, 20.5, blank, 30 and abc in those five give 100 + 20.5 + 0 + 30
        // + 0 = 150.5.
        double hj = parseAmount(bean.getQdtdsyqszfdje()) + parseAmount(bean.getFdckfcb())
                + parseAmount(bean.getFdckffy()) + parseAmount(bean.getYzrfdcygdsj())
                + parseAmount(bean.getCzbgddjjkcs());
        // The same formatted string goes to the bean's hj and to the section's tv_kcxmhzsb_hj
        // label, so the two stay in step after every edit in that section.
        bean.setHj(NumberUtils.formatTwoDecimals(hj));
        ((TextView) view.findViewById(R.id.tv_kcxmhzsb_hj)).setText(NumberUtils.formatTwoDecimals(hj));
    }

    // 空白或无法解析的输入按 0 计
    private static double parseAmount(String text) {
        // The null check must come before trim, which would throw on null. Whitespace-only text
        // also counts as 0.
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        try {
            // Double.parseDouble ignores surrounding whitespace and also accepts forms such as 1e3
            // or Infinity, so 12.5 padded with spaces still yields 12.5.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // Any text that is not a number, such as 12,5 or a lone minus sign, counts as 0
            // instead of stopping the total.
            return 0;
        }
    }

    /**
     * ViewUtils.inject wires these three icon ids to this method. Each icon toggles only its own
     * section, leaving the other sections and all typed values as they are.
     */
    @OnClick({R.id.iv_kcxmhzsb_yxpzje_zj, R.id.iv_kcxmhzsb_bckcje, R.id.iv_kcxmhzsb_bcwkcje})
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.iv_kcxmhzsb_yxpzje_zj:
                toggleVisibility(yxpzjeZjView);
                break;
            case R.id.iv_kcxmhzsb_bckcje:
                toggleVisibility(bckcjeView);
                break;
            case R.id.iv_kcxmhzsb_bcwkcje:
                toggleVisibility(bcwkcjeView);
                break;
        }
    }

    /**
     * Anything not VISIBLE, including INVISIBLE, becomes VISIBLE. Hiding uses GONE, so the section
     * gives up its layout space, but its fields and bean keep their values.
     */
    private void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
