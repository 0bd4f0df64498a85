/*
 * Drives a form with four collapsible sections that share one item layout, each holding eleven
 * amount inputs and a total label. onCreate inflates the layout, injects the annotated views,
 * creates one bean per section and then attaches watchers. Each keystroke copies that field's text
 * into its section's bean and re-sums all eleven values into the bean's total and the section's
 * label. The four header icons go through setClick to show or hide their section, and no section
 * reads another section's bean or total.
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

public class Tdzzsnssb2JcssfmxsbActivity extends BaseActivity {

    /**
     * Each of the four section containers is filled by ViewUtils.inject and stays null until
     * onCreate has run it.
     */
    @ViewInject(R.id.item_jcssfmxsb_yxpzje_zj)
    private View yxpzjeZjView;
    @ViewInject(R.id.item_jcssfmxsb_yxpzje_qzfzbhtje)
    private View yxpzjeQzfzbhtjeView;
    @ViewInject(R.id.item_jcssfmxsb_bckcje)
    private View bckcjeView;
    @ViewInject(R.id.item_jcssfmxsb_bcwkcje)
    private View bcwkcjeView;
    /**
     * One bean per section, paired in onCreate with the container of the same prefix; it holds the
     * raw text of that section's inputs plus its formatted total.
     */
    private Tdzzsnssb2JcssfmxBean yxpzjeZjBean;
    private Tdzzsnssb2JcssfmxBean yxpzjeQzfzbhtjeBean;
    private Tdzzsnssb2JcssfmxBean bckcjeBean;
    private Tdzzsnssb2JcssfmxBean bcwkcjeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tdzzsnssb2_jcssfmxsb);
        // ViewUtils.inject looks up the @ViewInject ids among the activity's views and binds the
        // @OnClick handler, so it runs after the layout is inflated.
        ViewUtils.inject(this);
        changeTitle("基础设施费明细申报表");
        // The beans must exist before bindWatchers, because each watcher captures the bean
        // reference passed in at bind time; a still-null field passed there would stay null inside
        // every watcher.
        initBeans();
        bindWatchers(yxpzjeZjView, yxpzjeZjBean);
        bindWatchers(yxpzjeQzfzbhtjeView, yxpzjeQzfzbhtjeBean);
        bindWatchers(bckcjeView, bckcjeBean);
        bindWatchers(bcwkcjeView, bcwkcjeBean);
    }

    private void initBeans() {
        yxpzjeZjBean = new Tdzzsnssb2JcssfmxBean();
        yxpzjeQzfzbhtjeBean = new Tdzzsnssb2JcssfmxBean();
        bckcjeBean = new Tdzzsnssb2JcssfmxBean();
        bcwkcjeBean = new Tdzzsnssb2JcssfmxBean();
    }

    /**
     * Every section uses the same child ids, so each lookup starts from itemView and only finds
     * that section's inputs; a lookup from the activity returns only the first match in the
     * hierarchy. Each watcher writes its own field into bean and then recomputes from all eleven
     * fields, so the total always reflects the latest text in every input of the section.
     */
    private void bindWatchers(final View itemView, final Tdzzsnssb2JcssfmxBean bean) {
        EditText et_kfxqndl = itemView.findViewById(R.id.et_jcssfmxsb_kfxqndl);
        et_kfxqndl.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored exactly as typed, including an empty string when the field is
                // cleared; parseAmount then reads that as zero.
                bean.setKfxqndl(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_gsgczc = itemView.findViewById(R.id.et_jcssfmxsb_gsgczc);
        et_gsgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setGsgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_gdgczc = itemView.findViewById(R.id.et_jcssfmxsb_gdgczc);
        et_gdgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setGdgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_gqgczc = itemView.findViewById(R.id.et_jcssfmxsb_gqgczc);
        et_gqgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setGqgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });


        EditText et_pwgczc = itemView.findViewById(R.id.et_jcssfmxsb_pwgczc);
        et_pwgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setPwgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_phgczc = itemView.findViewById(R.id.et_jcssfmxsb_phgczc);
        et_phgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setPhgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });


        EditText et_txgczc = itemView.findViewById(R.id.et_jcssfmxsb_txgczc);
        et_txgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setTxgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_zmgczc = itemView.findViewById(R.id.et_jcssfmxsb_zmgczc);
        et_zmgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setZmgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_hwgczc = itemView.findViewById(R.id.et_jcssfmxsb_hwgczc);
        et_hwgczc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setHwgczc(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        EditText et_lhfy = itemView.findViewById(R.id.et_jcssfmxsb_lhfy);
        et_lhfy.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setLhfy(s.toString());
                recalcTotal(itemView, bean);
            }
        });

        // The eleventh input; recalcTotal reads the same eleven getters, so a field added here
        // also has to be added to the sum there.
        EditText et_qtssgcfsdzc = itemView.findViewById(R.id.et_jcssfmxsb_qtssgcfsdzc);
        et_qtssgcfsdzc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setQtssgcfsdzc(s.toString());
                recalcTotal(itemView, bean);
            }
        });
    }

    // An empty field counts as zero
    private static double parseAmount(String text) {
        // Null also counts as zero, since TextUtils.isEmpty accepts null; any other text goes to
        // Double.parseDouble, which throws NumberFormatException on text that is not a number,
        // such as a lone ".", and this method does not catch it.
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
    }

    /**
     * Reads all eleven values back from the bean rather than from the EditTexts, so an input
     * counts only after its watcher has copied its text in.
     */
    private void recalcTotal(View view, Tdzzsnssb2JcssfmxBean bean) {
        double kfxqndl = parseAmount(bean.getKfxqndl());
        double gsgczc = parseAmount(bean.getGsgczc());
        double gdgczc = parseAmount(bean.getGdgczc());
        double gqgczc = parseAmount(bean.getGqgczc());
        double pwgczc = parseAmount(bean.getPwgczc());
        double phgczc = parseAmount(bean.getPhgczc());
        double txgczc = parseAmount(bean.getTxgczc());
        double zmgczc = parseAmount(bean.getZmgczc());
        double hwgczc = parseAmount(bean.getHwgczc());
        double lhfy = parseAmount(bean.getLhfy());
        double qtssgcfsdzc = parseAmount(bean.getQtssgcfsdzc());
        // Example: fields holding 100 and 20.5, with the other nine empty, give 100 + 20.5 + 0 * 9
        // = 120.5.
        double hj = kfxqndl + gsgczc + gdgczc + gqgczc + pwgczc
                + phgczc + txgczc + zmgczc + hwgczc + lhfy + qtssgcfsdzc;
        // The bean and the label both get NumberUtils.formatTwoDecimals of the same hj, so the
        // stored total matches the one on screen.
        bean.setHj(NumberUtils.formatTwoDecimals(Double.valueOf(hj)));
        ((TextView) view.findViewById(R.id.tv_jcssfmxsb_hj)).setText(NumberUtils.formatTwoDecimals(Double.valueOf(hj)));
    }

    /**
     * ViewUtils.inject binds this method to all four icon ids; each case toggles only the
     * container it names.
     */
    @OnClick({R.id.iv_jcssfmxsb_bcwkcje, R.id.iv_jcssfmxsb_bckcje, R.id.iv_jcssfmxsb_yxpzje_qzfzbhtje, R.id.iv_jcssfmxsb_yxpzje_zj})
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jcssfmxsb_bcwkcje:
                toggleVisibility(bcwkcjeView);
                break;
            case R.id.iv_jcssfmxsb_bckcje:
                toggleVisibility(bckcjeView);
                break;
            case R.id.iv_jcssfmxsb_yxpzje_qzfzbhtje:
                toggleVisibility(yxpzjeQzfzbhtjeView);
                break;
            case R.id.iv_jcssfmxsb_yxpzje_zj:
                toggleVisibility(yxpzjeZjView);
                break;
        }
    }

    /**
     * Anything not VISIBLE, INVISIBLE included, becomes VISIBLE; a visible section becomes GONE
     * and gives up its layout space.
     */
    private void toggleVisibility(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }
}
