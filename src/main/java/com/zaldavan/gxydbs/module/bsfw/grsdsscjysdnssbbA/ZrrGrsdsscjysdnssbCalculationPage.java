/*
 * A fragment that shows a tax calculation form and keeps every derived amount current while the
 * user types. Edits flow down a chain of text watchers: the input amounts set lrzeView or
 * ynssdeView, ynssdeView looks up sl and sskcs and sets ynseView, and ynseView, jmseView and
 * yyjseEdit together set ybtseView. Each watcher writes the value it accepts or derives into
 * resultMap. That map is restored from the hosting activity when the view is built and written
 * back on submit and on destroy. The launch arguments pick the calculation method, which sets the
 * title, hides rows and preloads default values that then run through the same chain.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Must be hosted by GrsdsscjysdnssbbAActivity: createViewImpl casts mActivity to it, and the saved
 * results, rate table, relief list and period dates all come from that activity.
 */
public class ZrrGrsdsscjysdnssbCalculationPage extends BaseFragment {

    @ViewInject(R.id.tv_zrrgs_jsTitle)
    private TextView titleView;

    /**
     * Row containers like this one are set to GONE by applyVisibility for some methods; the inputs
     * inside keep their watchers, so a hidden field can still feed the calculation with its
     * current text.
     */
    @ViewInject(R.id.ll_zrrgs_srze)
    private AutoLinearLayout srzeLayout;

    @ViewInject(R.id.ed_srze)
    private EditText srzeEdit;

    @ViewInject(R.id.ll_zrrgs_cbfy)
    private AutoLinearLayout cbfyLayout;

    @ViewInject(R.id.ed_cbfy)
    private EditText cbfyEdit;

    @ViewInject(R.id.ll_zrrgs_lrze)
    private AutoLinearLayout lrzeLayout;

    @ViewInject(R.id.tv_lrze)
    private TextView lrzeView;

    @ViewInject(R.id.ll_zrrgs_mbyqndks)
    private AutoLinearLayout mbyqndksLayout;

    @ViewInject(R.id.ed_mbyqndks)
    private EditText mbyqndksEdit;

    @ViewInject(R.id.ll_zrrgs_hhqyhhrfpbl)
    private AutoLinearLayout hhqyLayout;

    @ViewInject(R.id.ed_hhqyhhrfpbl)
    private EditText hhqyEdit;

    @ViewInject(R.id.ll_zrrgs_tzzjcfy)
    private AutoLinearLayout tzzjcfyLayout;

    @ViewInject(R.id.ed_tzzjcfy)
    private EditText tzzjcfyEdit;

    @ViewInject(R.id.ll_zrrgs_sssdl)
    private AutoLinearLayout sssdlLayout;

    @ViewInject(R.id.tv_yssdl)
    private TextView yssdlView;

    @ViewInject(R.id.tv_ynssde)
    private TextView ynssdeView;

    @ViewInject(R.id.tv_sl)
    private TextView slView;

    @ViewInject(R.id.tv_sskcs)
    private TextView sskcsView;

    @ViewInject(R.id.tv_ynse)
    private TextView ynseView;

    @ViewInject(R.id.tv_jmse)
    private TextView jmseView;

    @ViewInject(R.id.ed_yyjse)
    private EditText yyjseEdit;

    @ViewInject(R.id.tv_ybtse)
    private TextView ybtseView;

    /**
     * Arguments kept so applyVisibility can read "fpbl", "yssdl", "hdynse" and "sqyjse" from them.
     */
    private Bundle bundle;
    /**
     * Set from the "zsfs" argument and compared with the activity's method constants to choose
     * both the visible rows and the formula in the srze, cbfy and hhqy watchers.
     */
    private String calcMethod = "";
    /**
     * Set from the "lx" argument; "Y" makes the formulas apply the hhqyEdit ratio, and any other
     * value leaves the ratio out.
     */
    private String taxType = "N";
    /**
     * Set from the "jsbz" argument; any value other than "1" to "5" makes applyVisibility preset
     * tzzjcfyEdit from the period length.
     */
    private String calcFlag = "";
    private GrsdsscjysdnssbbAActivity activity;
    /**
     * Holds every accepted input and derived value by key; values are mostly strings, but several
     * watchers store Double objects, so readers of the map must accept both.
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();

    /**
     * Shared output of lookupSlSskcs: the method fills and returns this same array, so every
     * lookup overwrites the previous pair.
     */
    Double[] slSskcs = new Double[2];

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_zrrgsscjysdjspage, container, false);
        // Injection has to happen before any field is touched, because every view field is filled
        // by the @ViewInject annotations.
        ViewUtils.inject(this, contentView);
        // Assigned before fillFields because that method reads the saved result map from the
        // activity.
        activity = (GrsdsscjysdnssbbAActivity) mActivity;
        // Restoring before bindWatchers means the restored texts are shown as saved, without
        // recomputation; readArguments runs after, so the defaults it writes do flow through the
        // watchers and fill the dependent fields.
        fillFields();
        bindWatchers();
        readArguments();
        return contentView;
    }

    private void readArguments() {
        try {
            // With no arguments, calcMethod stays empty, taxType stays "N", calcFlag stays empty
            // and applyVisibility is skipped, so all rows stay visible.
            if (getArguments() != null) {
                bundle = getArguments();
                calcMethod = bundle.getString("zsfs");
                taxType = bundle.getString("lx");
                calcFlag = bundle.getString("jsbz");
                applyVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({
            R.id.iv_jmxx,
            R.id.btn_scsbb,
    })
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scsbb:
                // Blank texts count as 0.00 through textOrDefault; for example ynse 500 with jmse
                // 600 gives -100, so the toast is shown and the form stays open.
                if (Double.valueOf(textOrDefault(ynseView.getText())) - Double.valueOf(textOrDefault(jmseView.getText().toString())) >= 0) {
                    // Results are published to the activity before moving on, so the next fragment
                    // can read them from there.
                    activity.setJsjgMap(resultMap);
                    nextFragment(new ZrrGrsdsscjysdnssbPdfFragment());
                } else {
                    toast("减免税额不能大于应纳税额");
                }
                break;
            case R.id.iv_jmxx: {
                // jmseView is refreshed from activity.getJmsxList() in onHiddenChanged, when this
                // fragment's visibility changes again.
                nextFragment(new ZrrGrsdsscjysdnssbJmsxFragment());
            }
            break;
        }
    }

    private void fillFields() {
        // Runs only when the activity already holds results; the copy from PbUtils.deepCopy
        // becomes resultMap, and since no watcher is attached yet these setText calls only
        // redisplay the saved values.
        if (activity.getJsjgMap().size() > 0) {
            resultMap = PbUtils.deepCopy((HashMap<String, Object>) activity.getJsjgMap());
            srzeEdit.setText(WdsbUtils.toAmountString(resultMap.get("srze")));
            cbfyEdit.setText(WdsbUtils.toAmountString(resultMap.get("cbfy")));
            lrzeView.setText(WdsbUtils.toAmountString(resultMap.get("lrze")));
            hhqyEdit.setText(NumberUtils.formatTwoDecimals(resultMap.get("hhqyhhrfpbl")));
            mbyqndksEdit.setText(WdsbUtils.toAmountString(resultMap.get("mbyqndks")));
            yssdlView.setText(WdsbUtils.toAmountString(resultMap.get("yssdl")));
            tzzjcfyEdit.setText(NumberUtils.formatTwoDecimals(resultMap.get("tzzjcfy")));
            ynssdeView.setText(WdsbUtils.toAmountString(resultMap.get("ynssde")));
            slView.setText(WdsbUtils.toAmountString(resultMap.get("sl")));
            sskcsView.setText(WdsbUtils.toAmountString(resultMap.get("sskcs")));
            ynseView.setText(WdsbUtils.toAmountString(resultMap.get("ynse")));
            jmseView.setText(WdsbUtils.toAmountString(resultMap.get("jmse")));
            yyjseEdit.setText(WdsbUtils.toAmountString(resultMap.get("yyjse")));
            ybtseView.setText(WdsbUtils.toAmountString(resultMap.get("ybtse")));
        }
    }

    private void bindWatchers() {
        srzeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0.0, so clearing the field computes as if zero had been
                // entered.
                Double cbfy = 0.0;
                Double srze = 0.0;
                String ynssf = "0.0";
                if (!TextUtils.isEmpty(s.toString())) {
                    srze = Double.valueOf(s.toString().trim());
                }
                // A text that fails isNumeric is replaced by "0.00" below; that setText re-enters
                // this watcher with the replacement text.
                if (MenuOneSfsb_TysbFragment.isNumeric(s.toString().trim())) {
                    resultMap.put("srze", s.toString().trim());
                    // For this method the amount goes straight to ynssde as srze times yssdl, for
                    // example 100000 × 0.1 = 10000.00, and with taxType "Y" and a ratio of 50 it
                    // is further multiplied by 0.5 to give 5000.00.
                    if (calcMethod.equals(activity.HDZS_HDYSSDLZS_HSSRZE)) {
                        if (taxType.equals("N")) {
                            if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                ynssf = StrBig(new BigDecimal(srze).multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                            }
                        } else {
                            if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                if (parseRatio(hhqyEdit.getText().toString()) > 0) {
                                    ynssf = StrBig(new BigDecimal(srze).multiply(new BigDecimal(yssdlView.getText().toString()))
                                            .multiply(new BigDecimal(parseRatio(hhqyEdit.getText().toString()))));
                                } else {
                                    ynssf = StrBig(new BigDecimal(srze).multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                                }
                            }
                        }
                        // A negative result is shown and stored as 0.00; setting ynssdeView
                        // triggers its watcher, which carries the change on to sl, sskcs and ynse.
                        if (Double.valueOf(ynssf) < 0.0) {
                            ynssdeView.setText("0.00");
                            resultMap.put("ynssde", "0.00");
                        } else {
                            ynssdeView.setText(ynssf);
                            resultMap.put("ynssde", ynssf);
                        }
                    } else {
                        // Other methods subtract cbfy from srze instead; for example 80000 − 30000
                        // gives 50000.00 in lrzeView, whose watcher then derives ynssde.
                        if (!TextUtils.isEmpty(cbfyEdit.getText().toString())) {
                            cbfy = Double.valueOf(cbfyEdit.getText().toString());
                        }
                        String lrze = StrBig(new BigDecimal(srze).subtract(new BigDecimal(cbfy)).doubleValue());
                        lrzeView.setText(NumberUtils.formatTwoDecimals((Object) lrze));
                        resultMap.put("lrze", NumberUtils.formatTwoDecimals((Object) lrze));
                    }
                } else {
                    toast("请输入正确金额");
                    srzeEdit.setText("0.00");
                    resultMap.put("srze", "0.00");
                }
            }
        });

        cbfyEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double srze = 0.0;
                Double cbfy = 0.0;
                String ynssf = "0.0";
                if (!TextUtils.isEmpty(s.toString())) {
                    cbfy = Double.valueOf(s.toString().trim());
                }
                if (MenuOneSfsb_TysbFragment.isNumeric(s.toString().trim())) {
                    resultMap.put("cbfy", s.toString().trim());
                    // For this method ynssde is worked back from costs as cbfy / (1 − yssdl), then
                    // times yssdl, and with taxType "Y" and a positive ratio also times that
                    // ratio.
                    if (calcMethod.equals(activity.HDZS_HDYSSDLZS_HSCBFY)) {
                        if (taxType.equals("N")) {
                            if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                // With yssdl 0.5, cbfy 9000 gives 9000 / 0.5 = 18000 and then
                                // 18000 × 0.5 = 9000.00.
                                ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                        , 2)
                                        .multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                            }
                        } else {
                            if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                if (parseRatio(hhqyEdit.getText().toString()) > 0) {
                                    if (Double.valueOf(yssdlView.getText().toString()) > 0) {
                                        ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                , 2)
                                                .multiply(new BigDecimal(yssdlView.getText().toString()))
                                                .multiply(new BigDecimal(parseRatio(hhqyEdit.getText().toString()))).doubleValue());
                                    } else {
                                        ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                , 2)
                                                .multiply(new BigDecimal(parseRatio(hhqyEdit.getText().toString()))).doubleValue());
                                    }
                                } else {
                                    if (Double.valueOf(yssdlView.getText().toString()) > 0) {
                                        // These quotients are cut to two places with ROUND_DOWN
                                        // before multiplying, so no fraction of a cent is rounded
                                        // up.
                                        ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                , 2, BigDecimal.ROUND_DOWN)
                                                .multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                                    } else {
                                        ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                , 2, BigDecimal.ROUND_DOWN)
                                                .multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                                    }
                                }
                            }
                        }
                        if (Double.valueOf(ynssf) < 0.0) {
                            ynssdeView.setText("0.00");
                            resultMap.put("ynssde", "0.00");
                        } else {
                            ynssdeView.setText(ynssf);
                            resultMap.put("ynssde", ynssf);
                        }
                    } else {
                        // As in the srze watcher, any other method recomputes lrze, and setting
                        // lrzeView runs the lrze watcher.
                        if (!TextUtils.isEmpty(srzeEdit.getText().toString())) {
                            srze = Double.valueOf(srzeEdit.getText().toString());
                        }
                        String lrze = StrBig(new BigDecimal(srze).subtract(new BigDecimal(cbfy)).doubleValue());
                        lrzeView.setText(lrze);
                        resultMap.put("lrze", lrze);
                    }
                } else {
                    toast("请输入正确金额");
                    cbfyEdit.setText("0.00");
                    resultMap.put("cbfy", "0.00");
                }
            }
        });

        lrzeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes ynssde whenever lrzeView changes, whether the srze or cbfy watcher
                // set it; mbyqndks and tzzjcfy are read from their fields, and empty fields count
                // as 0.0.
                Double lrze = 0.0;
                Double mbyqndks = 0.0;
                Double tzzjcfy = 0.0;
                if (!TextUtils.isEmpty(lrzeView.getText())) {
                    lrze = Double.valueOf(lrzeView.getText().toString());
                    // Stored as a Double here, while the srze watcher stores the formatted string
                    // under the same key.
                    resultMap.put("lrze", lrze);
                }
                if (!TextUtils.isEmpty(mbyqndksEdit.getText().toString().trim())) {
                    mbyqndks = Double.valueOf(mbyqndksEdit.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(tzzjcfyEdit.getText().toString().trim())) {
                    tzzjcfy = Double.valueOf(tzzjcfyEdit.getText().toString().trim());
                }
                // With lrze 50000, mbyqndks 10000, taxType "Y" and a ratio of 50: (50000 − 10000)
                // × 0.5 − 10500 = 9500.00; with taxType "N" the ratio is skipped, giving 29500.00.
                String ynssf = "" + new BigDecimal(lrze).subtract(new BigDecimal(mbyqndks)).doubleValue();
                BigDecimal ynssf1 = new BigDecimal(ynssf);
                String ynssf2;
                if (taxType.equals("Y")) {
                    if (parseRatio(hhqyEdit.getText().toString()) > 0) {
                        ynssf2 = StrBig(ynssf1.multiply(new BigDecimal(parseRatio(hhqyEdit.getText().toString())))
                                .subtract(new BigDecimal(tzzjcfy)).doubleValue());
                    } else {
                        ynssf2 = StrBig(ynssf1.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                    }
                } else {
                    ynssf2 = StrBig(ynssf1.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                }
                // A result below zero, for example when tzzjcfy is larger than the remaining
                // amount, is clamped to 0.00.
                if (Double.valueOf(ynssf2) < 0.0) {
                    ynssdeView.setText("0.00");
                    resultMap.put("ynssde", "0.00");
                } else {
                    ynssdeView.setText(ynssf2);
                    resultMap.put("ynssde", ynssf2);
                }
            }
        });

        mbyqndksEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same formula as the lrze watcher, run when mbyqndks changes so that ynssde
                // follows it without lrze changing.
                Double lrze = 0.0;
                Double mbyqndks = 0.0;
                Double tzzjcfy = 0.0;
                if (!TextUtils.isEmpty(lrzeView.getText())) {
                    lrze = Double.valueOf(lrzeView.getText().toString());
                }
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mbyqndks = Double.valueOf(s.toString().trim());
                }
                if (!TextUtils.isEmpty(tzzjcfyEdit.getText().toString().trim())) {
                    tzzjcfy = Double.valueOf(tzzjcfyEdit.getText().toString().trim());
                }
                // The text is parsed above before this check, and only a value that passes
                // isNumeric is stored in resultMap.
                if (MenuOneSfsb_TysbFragment.isNumeric(s.toString().trim())) {
                    resultMap.put("mbyqndks", s.toString().trim());
                    // The difference is rounded to two places by StrBig before the ratio and
                    // tzzjcfy are applied.
                    String ynssf = StrBig(new BigDecimal(lrze).subtract(new BigDecimal(mbyqndks)).doubleValue());
                    BigDecimal ynssf1 = new BigDecimal(ynssf);
                    String ynssf2;
                    if (taxType.equals("Y")) {
                        if (parseRatio(hhqyEdit.getText().toString()) > 0) {
                            ynssf2 = StrBig(ynssf1.multiply(new BigDecimal(parseRatio(hhqyEdit.getText().toString())))
                                    .subtract(new BigDecimal(tzzjcfy)).doubleValue());
                        } else {
                            ynssf2 = StrBig(ynssf1.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                        }

                    } else {
                        ynssf2 = StrBig(ynssf1.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                    }
                    if (Double.valueOf(ynssf2) < 0.0) {
                        ynssdeView.setText("0.00");
                        resultMap.put("ynssde", "0.00");
                    } else {
                        ynssdeView.setText(ynssf2);
                        resultMap.put("ynssde", ynssf2);
                    }

                } else {
                    toast("请输入正确金额");
                    mbyqndksEdit.setText("0.00");
                    resultMap.put("mbyqndks", "0.00");
                }
            }
        });

        hhqyEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes ynssde with the new ratio, using whichever formula calcMethod
                // selects, so a ratio change has the same effect as re-entering the amount it
                // scales.
                String ynssf = "0.0";
                Double srze = 0.0;
                Double cbfy = 0.0;
                Double bl = 0.0;
                Double hhqybl = 0.0;
                // bl is the ratio as a fraction (50 becomes 0.5), and hhqybl is the raw percentage
                // used for the range check; an empty field leaves both at 0.0.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    bl = parseRatio(s.toString().trim());
                    hhqybl = Double.valueOf(s.toString().trim());
                    // The ratio is stored before validation; on rejection below it is replaced
                    // with a zero value.
                    resultMap.put("hhqyhhrfpbl", NumberUtils.formatTwoDecimals((Object) s.toString().trim()));
                }
                // Only percentages from 0 to 100 inclusive are accepted; anything else shows a
                // toast and resets the field to "0.00".
                if (0 <= hhqybl && hhqybl <= 100) {
                    if (MenuOneSfsb_TysbFragment.isNumeric(s.toString())) {
                        if (bl >= 0) {
                            // Same formula as the srze watcher: srze times yssdl, times bl when
                            // taxType is "Y" and bl is above zero.
                            if (calcMethod.equals(activity.HDZS_HDYSSDLZS_HSSRZE)) {
                                if (!TextUtils.isEmpty(srzeEdit.getText().toString())) {
                                    srze = Double.valueOf(srzeEdit.getText().toString().trim());
                                }
                                if (taxType.equals("N")) {
                                    if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                        ynssf = StrBig(new BigDecimal(srze).multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                        if (bl > 0) {
                                            ynssf = StrBig(new BigDecimal(srze).multiply(new BigDecimal(yssdlView.getText().toString())).multiply(new BigDecimal(bl)));
                                        } else {
                                            ynssf = StrBig(new BigDecimal(srze).multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                                        }
                                    }
                                }
                                if (Double.valueOf(ynssf) < 0.0) {
                                    ynssdeView.setText("0.00");
                                    resultMap.put("ynssde", "0.00");
                                } else {
                                    ynssdeView.setText(ynssf);
                                    resultMap.put("ynssde", ynssf);
                                }
                            } else if (calcMethod.equals(activity.HDZS_HDYSSDLZS_HSCBFY)) {
                                if (!TextUtils.isEmpty(cbfyEdit.getText().toString())) {
                                    cbfy = Double.valueOf(cbfyEdit.getText().toString().trim());
                                }
                                if (taxType.equals("N")) {
                                    if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                        if (Double.valueOf(yssdlView.getText().toString()) > 0) {
                                            ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                    , 2, BigDecimal.ROUND_DOWN)
                                                    .multiply(new BigDecimal(yssdlView.getText().toString())).doubleValue());
                                        } else {
                                            // When yssdl is not above zero the quotient cbfy / (1
                                            // − yssdl) is used alone, without the yssdl factor.
                                            ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                    , 2, BigDecimal.ROUND_DOWN).doubleValue());
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(yssdlView.getText().toString())) {
                                        if (bl > 0 && Double.valueOf(yssdlView.getText().toString()) > 0) {
                                            ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                    , 2, BigDecimal.ROUND_DOWN)
                                                    .multiply(new BigDecimal(yssdlView.getText().toString()))
                                                    .multiply(new BigDecimal(bl)).doubleValue());
                                        } else {
                                            // If either bl or yssdl is zero, only the quotient is
                                            // kept; with yssdl 0.5 and cbfy 9000 that gives
                                            // 18000.00.
                                            ynssf = StrBig(new BigDecimal(cbfy).divide(new BigDecimal((1 - Double.valueOf(yssdlView.getText().toString())))
                                                    , 2, BigDecimal.ROUND_DOWN).doubleValue());
                                        }
                                    }
                                }
                            } else {
                                // Every other method uses the profit chain: (lrze − mbyqndks),
                                // times bl for taxType "Y" when bl is above zero, minus tzzjcfy.
                                Double mbyqndks1 = 0.0;
                                Double lrze = 0.0;
                                Double tzzjcfy = 0.0;
                                if (!TextUtils.isEmpty(lrzeView.getText())) {
                                    lrze = Double.valueOf(lrzeView.getText().toString());
                                }
                                if (!TextUtils.isEmpty(tzzjcfyEdit.getText().toString().trim())) {
                                    tzzjcfy = Double.valueOf(tzzjcfyEdit.getText().toString().trim());
                                }
                                if (!TextUtils.isEmpty(mbyqndksEdit.getText().toString().trim())) {
                                    mbyqndks1 = Double.valueOf(mbyqndksEdit.getText().toString().trim());
                                }
                                String ynssf1 = StrBig(new BigDecimal(lrze).subtract(new BigDecimal(mbyqndks1)).doubleValue());
                                BigDecimal ynssf2 = new BigDecimal(ynssf1);
                                if (taxType.equals("Y")) {
                                    if (bl > 0) {
                                        ynssf = StrBig(ynssf2.multiply(new BigDecimal(bl))
                                                .subtract(new BigDecimal(tzzjcfy)).doubleValue());
                                    } else {
                                        ynssf = StrBig(ynssf2.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                                    }

                                } else {
                                    ynssf = StrBig(ynssf2.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                                }
                            }
                            // Clamping below zero and the write to ynssdeView happen here, after
                            // all three method branches, so each branch ends in the ynssde
                            // watcher.
                            if (Double.valueOf(ynssf) < 0.0) {
                                ynssdeView.setText("0.00");
                                resultMap.put("ynssde", "0.00");
                            } else {
                                ynssdeView.setText(ynssf);
                                resultMap.put("ynssde", ynssf);
                            }
                        } else {
                            toast("合伙企业合伙人分配比例只能输入0到100，请重新输入");
                            hhqyEdit.setText("0.00");
                            resultMap.put("hhqyhhrfpbl", "0.0");
                        }
                    } else {
                        toast("请输入正确比例");
                        hhqyEdit.setText("0.00");
                        resultMap.put("hhqyhhrfpbl", "0.00");
                    }
                } else {
                    toast("合伙企业合伙人分配比例只能输入0到100，请重新输入");
                    hhqyEdit.setText("0.00");
                    resultMap.put("hhqyhhrfpbl", "0.0");
                }
            }
        });

        tzzjcfyEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double lrze = 0.0;
                Double mbyqndks = 0.0;
                Double tzzjcfy = 0.0;
                Double hhqybl = 0.0;
                // Validated before anything is read; the profit formula below matches the lrze
                // watcher, rerun with the new tzzjcfy.
                if (MenuOneSfsb_TysbFragment.isNumeric(s.toString().trim())) {
                    resultMap.put("tzzjcfy", s.toString().trim());
                    if (!TextUtils.isEmpty(lrzeView.getText())) {
                        lrze = Double.valueOf(lrzeView.getText().toString());
                    }
                    if (!TextUtils.isEmpty(mbyqndksEdit.getText().toString().trim())) {
                        mbyqndks = Double.valueOf(mbyqndksEdit.getText().toString().trim());
                    }
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        tzzjcfy = Double.valueOf(s.toString().trim());
                    }

                    // The difference is not rounded before the ratio is applied here, unlike the
                    // mbyqndks watcher.
                    String ynssf = "" + new BigDecimal(lrze).subtract(new BigDecimal(mbyqndks)).doubleValue();
                    BigDecimal ynssf1 = new BigDecimal(ynssf);
                    String ynssf2;
                    if (taxType.equals("Y")) {
                        if (parseRatio(hhqyEdit.getText().toString()) > 0) {
                            ynssf2 = StrBig(ynssf1.multiply(new BigDecimal(parseRatio(hhqyEdit.getText().toString())))
                                    .subtract(new BigDecimal(tzzjcfy)).doubleValue());
                        } else {
                            ynssf2 = StrBig(ynssf1.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                        }
                    } else {
                        ynssf2 = StrBig(ynssf1.subtract(new BigDecimal(tzzjcfy)).doubleValue());
                    }
                    if (Double.valueOf(ynssf2) < 0.0) {
                        ynssdeView.setText("0.00");
                        resultMap.put("ynssde", "0.00");
                    } else {
                        ynssdeView.setText(ynssf2);
                        resultMap.put("ynssde", ynssf2);
                    }

                } else {
                    toast("请输入正确金额");
                    tzzjcfyEdit.setText("0.00");
                    resultMap.put("tzzjcfy", "0.00");
                }
            }
        });

        ynssdeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Turns ynssde into ynse with the bracket that lookupSlSskcs finds: ynse = ynssde
                // × sl − sskcs, clamped at zero.
                Double ynssde = 0.0;
                Double sl = 0.0;
                Double sskcs = 0.0;

                String ynse;
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    ynssde = Double.valueOf(s.toString().trim());
                }
                // Stored as a Double, replacing the string that the triggering watcher had already
                // put under the same key.
                resultMap.put("ynssde", ynssde);
                // This local name hides the field, but it points to the same array that
                // lookupSlSskcs fills and returns.
                Double[] slSskcs = lookupSlSskcs("" + ynssde);
                if (slSskcs != null) {
                    slView.setText(NumberUtils.formatTwoDecimals((Object) ("" + slSskcs[0])));
                    sskcsView.setText(NumberUtils.formatTwoDecimals((Object) ("" + slSskcs[1])));
                    resultMap.put("sl", NumberUtils.formatTwoDecimals((Object) ("" + slSskcs[0])));
                    resultMap.put("sskcs", NumberUtils.formatTwoDecimals((Object) ("" + slSskcs[1])));
                    if (!TextUtils.isEmpty(slView.getText().toString())) {
                        // sl and sskcs are read back from the views after formatting, so the
                        // formula uses the displayed values.
                        sl = Double.valueOf(slView.getText().toString());
                    }
                    if (!TextUtils.isEmpty(sskcsView.getText().toString())) {
                        sskcs = Double.valueOf(sskcsView.getText().toString());
                    }
                    // With ynssde 20000, sl 0.1 and sskcs 1500: 20000 × 0.1 − 1500 = 500.00; if no
                    // bracket matched, both values are 0 and ynse becomes 0.00.
                    ynse = StrBig(new BigDecimal(ynssde).multiply(new BigDecimal(sl)).subtract(new BigDecimal(sskcs)).doubleValue());
                    if (Double.valueOf(ynse) < 0.0) {
                        ynseView.setText("0.00");
                        resultMap.put("ynse", "0.00");
                    } else {
                        ynseView.setText(ynse);
                        resultMap.put("ynse", ynse);
                    }
                }
            }
        });

        ynseView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Computes ybtse = ynse − jmse − yyjse whenever ynse changes; the jmse and yyjse
                // watchers below apply the same formula, so any of the three can change the
                // result.
                Double ynse = 0.0;
                Double jmse = 0.0;
                Double yyjse = 0.0;
                String ybtse;
                if (!TextUtils.isEmpty(jmseView.getText().toString().trim())) {
                    jmse = Double.valueOf(jmseView.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(yyjseEdit.getText().toString().trim())) {
                    yyjse = Double.valueOf(yyjseEdit.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    ynse = Double.valueOf(s.toString().trim());
                }
                resultMap.put("ynse", ynse);

                // With ynse 500, jmse 100 and yyjse 200 the result is 200.00; with yyjse 450 it
                // would be −50, which is shown as 0.00.
                ybtse = StrBig(new BigDecimal(ynse).subtract(new BigDecimal(jmse)).subtract(new BigDecimal(yyjse)).doubleValue());
                if (Double.valueOf(ybtse) < 0.0) {
                    ybtseView.setText("0.00");
                    resultMap.put("ybtse", "0.00");
                } else {
                    ybtseView.setText(ybtse);
                    resultMap.put("ybtse", ybtse);
                }
            }
        });

        jmseView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fired by onHiddenChanged when jmseView is set from the list total; recomputes
                // ybtse with the new value.
                Double ynse = 0.0;
                Double jmse = 0.0;
                Double yyjse = 0.0;
                String ybtse;
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    jmse = Double.valueOf(s.toString().trim());
                }
                resultMap.put("jmse", jmse);
                if (!TextUtils.isEmpty(yyjseEdit.getText().toString().trim())) {
                    yyjse = Double.valueOf(yyjseEdit.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(ynseView.getText().toString().trim())) {
                    ynse = Double.valueOf(ynseView.getText().toString().trim());
                }
                ybtse = StrBig(new BigDecimal(ynse).subtract(new BigDecimal(jmse)).subtract(new BigDecimal(yyjse)).doubleValue());
                if (Double.valueOf(ybtse) < 0.0) {
                    ybtseView.setText("0.00");
                    resultMap.put("ybtse", "0.00");
                } else {
                    ybtseView.setText(ybtse);
                    resultMap.put("ybtse", ybtse);
                }
            }
        });

        yyjseEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double ynse = 0.0;
                Double jmse = 0.0;
                Double yyjse = 0.0;
                String ybtse;
                // Unlike the jmse watcher, the input is checked first; rejected text is reset to
                // "0.00".
                if (MenuOneSfsb_TysbFragment.isNumeric(s.toString().trim())) {
                    if (!TextUtils.isEmpty(jmseView.getText().toString().trim())) {
                        jmse = Double.valueOf(jmseView.getText().toString().trim());
                    }
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        yyjse = Double.valueOf(s.toString().trim());
                    }
                    resultMap.put("yyjse", yyjse);
                    if (!TextUtils.isEmpty(ynseView.getText().toString().trim())) {
                        ynse = Double.valueOf(ynseView.getText().toString().trim());
                    }
                    ybtse = StrBig(new BigDecimal(ynse).subtract(new BigDecimal(jmse)).subtract(new BigDecimal(yyjse)).doubleValue());
                    if (Double.valueOf(ybtse) < 0.0) {
                        ybtseView.setText("0.00");
                        resultMap.put("ybtse", "0.00");
                    } else {
                        ybtseView.setText(ybtse);
                        resultMap.put("ybtse", ybtse);
                    }
                } else {
                    toast("请输入正确金额");
                    yyjseEdit.setText("0.00");
                    resultMap.put("yyjse", "0.00");
                }
            }
        });
    }

    /**
     * Each hide or show resets jmseView from the activity's list, replacing anything set earlier,
     * and the jmse watcher then recomputes ybtse.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (activity.getJmsxList().size() > 0) {
            BigDecimal jmsesum = BigDecimal.ZERO;
            for (Map<String, Object> map : activity.getJmsxList()) {
                // Each entry needs a non-null "jmse" value in a form BigDecimal can parse, or this
                // loop throws.
                jmsesum = jmsesum.add(new BigDecimal(map.get("jmse").toString()));
            }
            jmseView.setText(NumberUtils.toPlainString2(StrBig(jmsesum.doubleValue())));
        } else {
            // An empty list resets jmseView to 0.00, which takes any earlier total out of ybtse.
            jmseView.setText("0.00");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An empty map is not pushed back, so in that case the activity keeps whatever it held
        // before.
        if (resultMap.size() > 0) {
            activity.setJsjgMap(resultMap);
        }
    }

    private void applyVisibility() {
        // Flags "1" to "5" keep tzzjcfyEdit as it is; any other value, including an empty string,
        // presets it from the period length.
        if (!calcFlag.equals("1") && !calcFlag.equals("2")
                && !calcFlag.equals("3") && !calcFlag.equals("4")
                && !calcFlag.equals("5")) {
            // Only the calendar months are compared: a period from month 1 to month 3 gives 3 − 1
            // + 1 = 3 months, so 3 × 3500 = 10500.00 is preset, and the tzzjcfy watcher then
            // recomputes ynssde.
            int tzjcsl = parseMonth(activity.getSkssqz())
                    - parseMonth(activity.getSkssqq());
            BigDecimal decimal = new BigDecimal(tzjcsl + 1);
            tzzjcfyEdit.setText(NumberUtils.formatTwoDecimals((Object) (""
                    + decimal.multiply(new BigDecimal("3500")).doubleValue())));
            // 投资者减除费用：所属期月数 × 3500
            resultMap.put("tzzjcfy", NumberUtils.formatTwoDecimals((Object) (""
                    + decimal.multiply(new BigDecimal("3500")).doubleValue())));
        }

        // Each method branch sets the title and hides the rows it does not use; a default read
        // from the arguments is written only when the activity holds no saved results, so restored
        // values are not overwritten.
        if (calcMethod.equals(activity.CZZS_JSYJ)) {
            titleView.setText("查账征收(据实预缴)");
            if (taxType.equals("N")) {
                hhqyLayout.setVisibility(View.GONE);
            } else {
                // Setting hhqyEdit triggers its watcher, which validates the preset ratio and
                // recomputes ynssde.
                if (activity.getJsjgMap().size() == 0) {
                    hhqyEdit.setText(NumberUtils.formatTwoDecimals((Object) bundle
                            .getString("fpbl")));
                    resultMap.put("hhqyhhrfpbl", NumberUtils
                            .formatTwoDecimals((Object) bundle.getString("fpbl")));
                }
            }
            sssdlLayout.setVisibility(View.GONE);
        } else if (calcMethod.equals(activity.CZZS_ASNDYNSSDE)) {
            titleView.setText("查账征收(按上年度应纳税所得额)");
            mbyqndksLayout.setVisibility(View.GONE);
            hhqyLayout.setVisibility(View.GONE);
            tzzjcfyLayout.setVisibility(View.GONE);
            sssdlLayout.setVisibility(View.GONE);
            if (activity.getJsjgMap().size() == 0) {
                yssdlView.setText(NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
                resultMap.put("yssdl", NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
            }
        } else if (calcMethod.equals(activity.HDZS_HDYNSSDEZS)) {
            titleView.setText("核定征收(核定应纳税所得额征收)");
            // For this method ynse is preset directly from "hdynse"; its watcher then works out
            // ybtse, and the ynssde step is not used.
            ynseView.setText(textOrDefault(bundle.getString("hdynse")));
            srzeLayout.setVisibility(View.GONE);
            cbfyLayout.setVisibility(View.GONE);
            lrzeLayout.setVisibility(View.GONE);
            mbyqndksLayout.setVisibility(View.GONE);
            hhqyLayout.setVisibility(View.GONE);
            tzzjcfyLayout.setVisibility(View.GONE);
            sssdlLayout.setVisibility(View.GONE);
            if (activity.getJsjgMap().size() == 0) {
                yssdlView.setText(NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
                resultMap.put("yssdl", NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
            }
        } else if (calcMethod.equals(activity.HDZS_SWJGRKDQTFS)) {
            titleView.setText("核定征收(税务机关认可的其它方式)");
            srzeLayout.setVisibility(View.GONE);
            cbfyLayout.setVisibility(View.GONE);
            lrzeLayout.setVisibility(View.GONE);
            mbyqndksLayout.setVisibility(View.GONE);
            hhqyLayout.setVisibility(View.GONE);
            tzzjcfyLayout.setVisibility(View.GONE);
            sssdlLayout.setVisibility(View.GONE);
            if (activity.getJsjgMap().size() == 0) {
                yssdlView.setText(NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
                resultMap.put("yssdl", NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
            }
        } else if (calcMethod.equals(activity.HDZS_HDYSSDLZS_HSSRZE)) {
            if (taxType.equals("N")) {
                hhqyLayout.setVisibility(View.GONE);
            } else {
                if (activity.getJsjgMap().size() == 0) {
                    hhqyEdit.setText(NumberUtils.formatTwoDecimals((Object) bundle
                            .getString("fpbl")));
                    resultMap.put("hhqyhhrfpbl", NumberUtils
                            .formatTwoDecimals((Object) bundle.getString("fpbl")));
                }
            }
            // yssdl is preset even when the ratio row is hidden, since the srze watcher multiplies
            // by yssdlView's text.
            if (activity.getJsjgMap().size() == 0) {
                resultMap.put("yssdl", NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
                yssdlView.setText(NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
            }
            titleView.setText("核定应税所得率征收(核算收入总额)");
            cbfyLayout.setVisibility(View.GONE);
            lrzeLayout.setVisibility(View.GONE);
            mbyqndksLayout.setVisibility(View.GONE);
            tzzjcfyLayout.setVisibility(View.GONE);
        } else if (calcMethod.equals(activity.HDZS_HDYSSDLZS_HSCBFY)) {
            if (taxType.equals("N")) {
                hhqyLayout.setVisibility(View.GONE);
            } else {
                if (activity.getJsjgMap().size() == 0) {
                    hhqyEdit.setText(NumberUtils.formatTwoDecimals((Object) bundle
                            .getString("fpbl")));
                    resultMap.put("hhqyhhrfpbl", NumberUtils
                            .formatTwoDecimals((Object) bundle.getString("fpbl")));
                }
            }
            if (activity.getJsjgMap().size() == 0) {
                resultMap.put("yssdl", NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
                yssdlView.setText(NumberUtils.formatTwoDecimals((Object) bundle
                        .getString("yssdl")));
            }
            titleView.setText("核定应税所得率征收(核算成本费用总额)");
            srzeLayout.setVisibility(View.GONE);
            lrzeLayout.setVisibility(View.GONE);
            mbyqndksLayout.setVisibility(View.GONE);
            tzzjcfyLayout.setVisibility(View.GONE);
        }
        // yyjse is preset for every method, including when none matched; its watcher then
        // recomputes ybtse.
        if (activity.getJsjgMap().size() == 0) {
            yyjseEdit.setText(NumberUtils.formatTwoDecimals((Object) bundle
                    .getString("sqyjse")));
            // 已预缴税额
            resultMap.put("yyjse", NumberUtils.formatTwoDecimals((Object) bundle
                    .getString("sqyjse")));
        }

    }

    /**
     * Rounds to two places with HALF_UP through the value's string form, so 1234.565 becomes
     * 1234.57; a Double printed as 1.0E7 comes out as 10000000.00.
     */
    public String StrBig(Object v) {
        BigDecimal res = new BigDecimal(v.toString()).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        //使用bigdecimal将科学计数法转化成数字
        String num = res.toString();
        return NumberUtils.toPlainString2(num);
    }

    /**
     * Converts a percentage text to a fraction: "25" gives 0.25, an empty text gives 0.0, and a
     * non-numeric text throws NumberFormatException.
     */
    private Double parseRatio(Object aObject) {
        if (!TextUtils.isEmpty(aObject.toString())) {
            return (Double.valueOf(aObject.toString())) / 100;
        }
        return 0.0;
    }

    /**
     * Treats null, the literal text "null" and an empty string all as "0.00", so later parsing
     * always gets a number-like text.
     */
    private String textOrDefault(Object aObject) {
        if (aObject == null || aObject.toString().equals("null")
                || aObject.toString().isEmpty()) {
            return "0.00";
        } else {
            return aObject.toString();
        }
    }

    /**
     * Finds the first row of activity.getSlSskcsList() whose range holds the amount, with ljbzq
     * exclusive and ljbzz inclusive; for rows (0, 15000] and (15000, 30000], an amount of 15000
     * falls in the first.
     */
    private Double[] lookupSlSskcs(String targetAmount) {
        if (activity.getSlSskcsList().size() > 0) {
            for (Map<String, Object> aMap : activity.getSlSskcsList()) {
                if (Double.valueOf(targetAmount) > Double
                        .valueOf(NumberUtils.toPlainString2(textOrDefault(aMap.get("ljbzq"))))
                        && Double.valueOf(targetAmount) <= Double
                        .valueOf(NumberUtils.toPlainString2(textOrDefault(aMap.get("ljbzz"))))
                        ) {
                    // Whichever branch runs, slot 0 gets sysl and slot 1 gets sskcs; the catch
                    // also handles a YXQZ text shorter than ten characters, which makes substring
                    // throw.
                    if (DateUtils.isDateAfter(activity.getSkssqq(), "2018-10-01")) {
                        try {
                            if (("" + aMap.get("YXQZ")).substring(0, 10).equals("2018-09-30")) {
                                slSskcs[0] = Double.valueOf(aMap.get("sysl")
                                        .toString());
                                slSskcs[1] = Double.valueOf(aMap.get("sskcs")
                                        .toString());
                            } else {
                                slSskcs[0] = Double.valueOf(aMap.get("sysl")
                                        .toString());
                                slSskcs[1] = Double.valueOf(aMap.get("sskcs")
                                        .toString());
                            }
                        } catch (Exception e) {
                            slSskcs[0] = Double.valueOf(aMap.get("sysl")
                                    .toString());
                            slSskcs[1] = Double.valueOf(aMap.get("sskcs")
                                    .toString());
                        }


                    } else {
                        slSskcs[0] = Double.valueOf(aMap.get("sysl")
                                .toString());
                        slSskcs[1] = Double.valueOf(aMap.get("sskcs")
                                .toString());
                    }

                    return slSskcs;
                }
            }
        }
        // With no matching row or an empty list, both slots are set to 0.0, so ynse comes out as
        // 0.00.
        slSskcs[0] = 0.0;
        slSskcs[1] = 0.0;
        return slSskcs;
    }

    /**
     * Returns the month from 1 to 12 for a date DateUtils.dateFormat can parse, and 0 when parsing
     * fails.
     */
    private int parseMonth(String date) {
        try {
            Calendar sbrq = Calendar.getInstance();
            sbrq.setTime(DateUtils.dateFormat.parse(date));
            // Calendar.MONTH counts from 0, so 1 is added.
            return sbrq.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
