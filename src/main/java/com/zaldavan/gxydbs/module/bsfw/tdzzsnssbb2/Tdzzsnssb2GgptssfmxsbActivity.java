/*
 * Lets the user enter the public supporting facilities cost breakdown in four sections, each a
 * block of thirteen amount inputs with its own total. onCreate inflates and injects the views,
 * creates one bean per section, then binds each section's inputs to its bean. Every text change
 * stores the raw text in the bean and recomputes that section's total, writing it both to the bean
 * and to the section's total TextView. Header icons collapse or expand a section without touching
 * its data.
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
 * 公共配套设施费明细申报表
 */
public class Tdzzsnssb2GgptssfmxsbActivity extends BaseActivity {

    /**
     * Each section contains children with the same ids, which is why every lookup below is done
     * inside a section view rather than on the activity.
     */
    @ViewInject(R.id.item_ggptssfmxsb_yxpzje_zj)
    private View yxpzjeZjView;
    @ViewInject(R.id.item_ggptssfmxsb_yxpzje_qzfzbhtje)
    private View yxpzjeQzfzbhtjeView;
    @ViewInject(R.id.item_ggptssfmxsb_bckcje)
    private View bckcjeView;
    @ViewInject(R.id.item_ggptssfmxsb_bcwkcje)
    private View bcwkcjeView;

    /**
     * One bean per section, paired with the view injected in the same position; in this class each
     * bean changes only through that section's watchers.
     */
    private Tdzzsnssb2GgptssfmxBean zjBean;
    private Tdzzsnssb2GgptssfmxBean qzfzbhtjeBean;
    private Tdzzsnssb2GgptssfmxBean bckcjeBean;
    private Tdzzsnssb2GgptssfmxBean bcwkcjeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssb2_ggptssfmxsb);
        // Injection must follow inflateContentView, otherwise the annotated fields and the OnClick
        // binding would find no views.
        ViewUtils.inject(this);

        changeTitle("公共配套设施费明细申报表");

        // The beans must exist before bindInputs, because each watcher captures the bean reference
        // passed in; a null here would surface as a NullPointerException on the first text change.
        initBeans();

        bindInputs(yxpzjeZjView, zjBean);
        bindInputs(yxpzjeQzfzbhtjeView, qzfzbhtjeBean);
        bindInputs(bckcjeView, bckcjeBean);
        bindInputs(bcwkcjeView, bcwkcjeBean);
    }

    private void initBeans() {
        zjBean = new Tdzzsnssb2GgptssfmxBean();
        qzfzbhtjeBean = new Tdzzsnssb2GgptssfmxBean();
        bckcjeBean = new Tdzzsnssb2GgptssfmxBean();
        bcwkcjeBean = new Tdzzsnssb2GgptssfmxBean();
    }

    /**
     * Attaches one watcher per amount field, thirteen in all, each writing to its own setter and
     * then recomputing the whole section total. The view is passed on to updateTotal so it can
     * reach that section's total TextView.
     */
    private void bindInputs(final View view, final Tdzzsnssb2GgptssfmxBean bean) {
        EditText wyglyffyl = (EditText) view.findViewById(R.id.et_ggptssfmxsb_wyglyffyl);
        wyglyffyl.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // s.toString() is never null, so the bean always holds a String the parser can
                // handle; clearing the box stores "".
                bean.setWyglyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText bdzfy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_bdzfy);
        bdzfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setBdzfy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText rlzfy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_rlzfy);
        rlzfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setRlzfy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText scfy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_scfy);
        scfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setScfy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText jwhyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_jwhyffy);
        jwhyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setJwhyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText pcsyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_pcsyffy);
        pcsyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setPcsyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText yeyyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_yeyyffy);
        yeyyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setYeyyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText xxyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_xxyffy);
        xxyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setXxyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText tesyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_tesyffy);
        tesyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setTesyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText ggcsfy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_ggcsfy);
        ggcsfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setGgcsfy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText zxcpyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_zxcpyffy);
        zxcpyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setZxcpyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText ydtxyffy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_ydtxyffy);
        ydtxyffy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setYdtxyffy(s.toString());
                updateTotal(view, bean);
            }
        });
        EditText qtfyyxggssfy = (EditText) view.findViewById(R.id.et_ggptssfmxsb_qtfyyxggssfy);
        qtfyyxggssfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setQtfyyxggssfy(s.toString());
                updateTotal(view, bean);
            }
        });
    }

    /**
     * Re-sums all thirteen amounts on every change instead of adjusting by a delta, so a deleted
     * or replaced value cannot leave the total stale. Example: wyglyffy "12.5", bdzfy "3", rlzfy
     * "" and the rest "0" give 12.5 + 3 + 0 = 15.5, which is then formatted to two decimals.
     */
    private void updateTotal(View view, Tdzzsnssb2GgptssfmxBean bean) {
        double total =
                parseAmount(bean.getWyglyffy()) + parseAmount(bean.getBdzfy())
                        + parseAmount(bean.getRlzfy()) + parseAmount(bean.getScfy())
                        + parseAmount(bean.getJwhyffy()) + parseAmount(bean.getPcsyffy())
                        + parseAmount(bean.getYeyyffy()) + parseAmount(bean.getXxyffy())
                        + parseAmount(bean.getTesyffy()) + parseAmount(bean.getGgcsfy())
                        + parseAmount(bean.getZxcpyffy()) + parseAmount(bean.getYdtxyffy())
                        + parseAmount(bean.getQtfyyxggssfy());
        // The same formatted string goes into the bean and onto the screen, so the stored hj
        // matches what the user sees.
        bean.setHj(NumberUtils.formatTwoDecimals(total));
        TextView hj = (TextView) view.findViewById(R.id.tv_ggptssfmxsb_hj);
        hj.setText(NumberUtils.formatTwoDecimals(total));
    }

    // An empty or incomplete entry counts as zero
    private double parseAmount(String value) {
        try {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3",
            // which counts as 1000. An empty string, a lone "." or a lone "-" throws and falls
            // through to the catch.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each header icon maps to its own section. A click only changes visibility, so a hidden
     * section keeps its typed values and its total.
     */
    @OnClick({R.id.iv_ggptssfmxsb_yxpzje_zj, R.id.iv_ggptssfmxsb_yxpzje_qzfzbhtje, R.id.iv_ggptssfmxsb_bckcje, R
            .id.iv_ggptssfmxsb_bcwkcje})
    public void setClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_ggptssfmxsb_yxpzje_zj:
                toggleVisibility(yxpzjeZjView);
                break;
            case R.id.iv_ggptssfmxsb_yxpzje_qzfzbhtje:
                toggleVisibility(yxpzjeQzfzbhtjeView);
                break;
            case R.id.iv_ggptssfmxsb_bckcje:
                toggleVisibility(bckcjeView);
                break;
            case R.id.iv_ggptssfmxsb_bcwkcje:
                toggleVisibility(bcwkcjeView);
                break;
        }
    }

    /**
     * Anything not VISIBLE, including INVISIBLE, becomes VISIBLE, so two clicks starting from GONE
     * bring a section back to GONE.
     */
    private void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
