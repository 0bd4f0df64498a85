/*
 * Shows and edits one item of line data for an invoice form, keeping every entered value in the
 * map formData and copying it into ZjsrdkzpActivity.LWHWXX when the user confirms. setupViews
 * picks which rows are visible from ZjsrdkzpActivity.SKFXX "kpfsdm" and the AppSettings target
 * code prefix, restores earlier values, then attaches text watchers. These watchers keep sl, dj,
 * fpkjje, pmje/hsxse and kce consistent and mirror them into formData. Focus flags restrict the
 * watchers on user-typed fields to edits made while that field has focus, so the setText calls
 * that watchers make on each other do not set off more recalculation. Clicks open selection
 * dialogs for hwlwlb and the jldw views, and the confirm button runs validateInput before
 * publishing formData.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment hosted by the activity behind mActivity; it reads and writes static state of
 * ZjsrdkzpActivity (SKFXX, LWHWXX, ISLwhwxx, ISYear, ISSeason) and reads ZjsrdkzpSkfFragment.HWLW,
 * so those must be filled before this view is created.
 */
public class ZjsrdkzpLwhwxxFragment extends BaseFragment {
    @ViewInject(R.id.ed_zjsrdkfp_hwlwlb)
    private TextView hwlwlbView;
    @ViewInject(R.id.ed_zjsrdkfp_hwlwmc)
    private EditText hwlwmcEdit;
    @ViewInject(R.id.ed_zjsrdkfp_sl)
    private TextView slView;
    @ViewInject(R.id.ed_zjsrdkfp_dj)
    private EditText djEdit;
    @ViewInject(R.id.ed_zjsrdkfp_fpkjje)
    private EditText fpkjjeEdit;
    @ViewInject(R.id.tv_zjsrdkfp_jldw)
    private TextView jldwView;
    @ViewInject(R.id.tv_zjsrdkfp_jldw1)
    private TextView jldw1View;
    @ViewInject(R.id.tv_zjsrdkfp_jldwnew)
    private TextView jldwNewView;

    @ViewInject(R.id.ed_zjsrdkfp_sl1)
    private EditText slEdit;
    @ViewInject(R.id.ed_zjsrdkfp_kce)
    private EditText kceEdit;
    @ViewInject(R.id.ed_zjsrdkfp_hsxse)
    private EditText hsxseEdit;

    @ViewInject(R.id.ll_kce)
    private LinearLayout kceLayout;
    @ViewInject(R.id.ll_hsxse)
    private LinearLayout hsxseLayout;
    @ViewInject(R.id.ll_sl)
    private LinearLayout slLayout;
    @ViewInject(R.id.ll_dj)
    private LinearLayout djLayout;
    @ViewInject(R.id.ll_hsxse_pmje)
    private LinearLayout hsxsePmjeLayout;
    @ViewInject(R.id.ed_zjsrdkfp_pmje)
    private EditText pmjeEdit;
    /**
     * Header image taken from the hosting activity and hidden while this fragment is shown.
     */
    private ImageView rightImage;
    /**
     * Each focus flag is true only while its field has focus; the matching watcher recalculates
     * only then, so text set by another watcher does not start a second round of updates.
     */
    Boolean fpkjjeFocused = false;
    Boolean pmjeFocused = false;
    Boolean slFocused = false;
    Boolean djFocused = false;
    /**
     * Working copy of the form; it starts from ZjsrdkzpActivity.LWHWXX and only replaces that map
     * when the confirm button passes validation.
     */
    Map<String, Object> formData = new HashMap<String, Object>();

    /**
     * Static, so the last code chosen in any instance stays set; both jldwView's and jldw1View's
     * watchers write it before copying it into formData under "jldwdm".
     */
    public static String jldwdm = "";
    /**
     * Static option list of maps with "code", "pcode" and "text" keys; it is rebuilt on each jldw
     * or jldw1 click, and jldwNewView's dialog and jldwView's code lookup reuse whatever it holds
     * at that moment.
     */
    public static List<Map<String, Object>> JLDW = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zjsrzpkjlwhwxx, container, false);
        // Fills the @ViewInject fields and binds the @OnClick handler; this has to run before
        // setupViews, which uses those fields.
        ViewUtils.inject(this, view);
        // The activity is cast by the base class as mActivity; getmMy() supplies the header image
        // that this screen does not use.
        rightImage = mActivity.getmMy();
        rightImage.setVisibility(View.GONE);
        setupViews();
        return view;

    }

    /**
     * Runs once per view creation; the restore block runs before any listener is added, so
     * restored values do not fire the watchers and cause no recalculation.
     */
    private void setupViews() {
        setTitle("劳务货物信息");
        // Mode "02" uses the kce/hsxse rows to derive the amount; any other mode uses the sl/dj
        // rows, and the pmje row appears only for target codes starting with 10006 or 10008 and is
        // otherwise left as the layout declares it.
        if (ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("02")) {
            kceLayout.setVisibility(View.VISIBLE);
            hsxseLayout.setVisibility(View.VISIBLE);
            slLayout.setVisibility(View.GONE);
            djLayout.setVisibility(View.GONE);
            hsxsePmjeLayout.setVisibility(View.GONE);
        } else {
            kceLayout.setVisibility(View.GONE);
            hsxseLayout.setVisibility(View.GONE);
            slLayout.setVisibility(View.VISIBLE);
            djLayout.setVisibility(View.VISIBLE);
            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
                hsxsePmjeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Restores a previous entry; jldw is copied into all three unit views and hsxse into both
        // hsxseEdit and pmjeEdit, so whichever rows are visible show the same value.
        if (ZjsrdkzpActivity.LWHWXX != null && ZjsrdkzpActivity.LWHWXX.size() > 0) {
            formData.putAll(ZjsrdkzpActivity.LWHWXX);
            if (formData.containsKey("jldw") && formData.get("jldw") != null) {
                jldwView.setText(formData.get("jldw").toString());
                jldw1View.setText(formData.get("jldw").toString());
                jldwNewView.setText(formData.get("jldw").toString());
            }
            if (formData.containsKey("hwlwmc")) {
                hwlwmcEdit.setText(formData.get("hwlwmc").toString());
            }
            if (formData.containsKey("sl") && formData.get("sl") != null) {
                slView.setText(formData.get("sl").toString());
                slEdit.setText(formData.get("sl").toString());
            }
            if (formData.containsKey("dj") && formData.get("dj") != null) {
                // The saved dj is shown with two decimals, while the other restored values are
                // shown as stored.
                djEdit.setText(NumberUtils.formatTwoDecimals((Object) formData.get("dj").toString()));
            }
            if (formData.containsKey("kce") && formData.get("kce") != null) {
                kceEdit.setText(formData.get("kce").toString());
            }
            if (formData.containsKey("fpkjje") && formData.get("fpkjje") != null) {
                fpkjjeEdit.setText(formData.get("fpkjje").toString());
            }
            if (formData.containsKey("hsxse") && formData.get("hsxse") != null) {
                hsxseEdit.setText(formData.get("hsxse").toString());
                pmjeEdit.setText(formData.get("hsxse").toString());
            }
            // cleanString receives the raw map value, so a missing "hwlwlb" entry is passed
            // straight to it instead of being skipped like the keys above.
            hwlwlbView.setText(FwjgxxUtils.getInstance().cleanString(formData.get("hwlwlb")));
        }

        // Runs after the restore, so formData always starts with this fixed "hwlwmc" value; only a
        // later text change in hwlwmcEdit, seen by newTextWatcher, replaces it.
        formData.put("hwlwmc", "房屋租赁费");
        djEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    djFocused = true;
                } else {
                    djFocused = false;
                }
            }
        });
        // One newTextWatcher class serves both fields and tells them apart by the EditText
        // reference it was given.
        djEdit.addTextChangedListener(new newTextWatcher(djEdit));
        hwlwmcEdit.addTextChangedListener(new newTextWatcher(hwlwmcEdit));
        // Calls the DoubleTextWatcher behaviour first, then stores kce and, when hsxseEdit holds
        // text, recomputes fpkjjeEdit; there is no focus check, so text set from code also
        // triggers it.
        kceEdit.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!s.toString().isEmpty()) {
                    formData.put("kce", s.toString());
                    if (!TextUtils.isEmpty(hsxseEdit.getText().toString())) {
                        Double hsxse = Double.parseDouble(NumberUtils.formatTwoDecimals(hsxseEdit.getText()));
                        Double kce = Double.parseDouble(kceEdit.getText().toString());
                        // Example: hsxse 2100 and kce 100 give (2000 / 1.05) + 100 = 2004.76;
                        // hsxse 50 with kce 100 takes the else branch and the amount is 50.00.
                        if (hsxse >= kce) {
                            //当含税销售额≥扣除额：金额=(含税销售额-扣除额)/1.05+扣除额
                            Double je = (hsxse - kce) / 1.05 + kce;
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(je));
                        } else {//含税销售额＜扣除额：金额=含税销售额
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(hsxse));
                        }

                    }
                }
            }
        });
        // Same calculation as the kce watcher but started from hsxse; it also runs when
        // fpkjjeEdit's watcher writes hsxseEdit, because it has no focus check.
        hsxseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("hsxse", s.toString());
                    if (!TextUtils.isEmpty(kceEdit.getText().toString())) {
                        Double hsxse = Double.parseDouble(hsxseEdit.getText().toString());
                        Double kce = Double.parseDouble(NumberUtils.formatTwoDecimals(kceEdit.getText()));
                        if (hsxse >= kce) {
                            //当含税销售额≥扣除额：金额=(含税销售额-扣除额)/1.05+扣除额
                            Double je = (hsxse - kce) / 1.05 + kce;
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(je));
                        } else {//含税销售额＜扣除额：金额=含税销售额
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(hsxse));
                        }

                    }
                }
            }
        });
        // Choosing a unit here derives the quantity shown in slView from the months between SKFXX
        // "zlyfq" and "zlyfz", both ends counted, and looks up the unit's code in JLDW by its
        // text.
        jldwView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {

                    if (s.toString().equals("月")) {
                        // Date.getMonth is 0-based and getYear is offset from 1900, but only
                        // differences are used, so the offsets cancel out.
                        Date date1 = DateUtils.parseMonth(ZjsrdkzpActivity.SKFXX.get("zlyfq").toString());
                        Date date2 = DateUtils.parseMonth(ZjsrdkzpActivity.SKFXX.get("zlyfz").toString());
                        int month2 = date2.getMonth();
                        int month1 = date1.getMonth();
                        int year2 = date2.getYear();
                        int year1 = date1.getYear();
                        int sl = 0;
                        if (year2 == year1) {
                            sl = (month2 - month1) + 1;
                        } else {
                            // Example: start month index 10 and end month index 1 of the next year
                            // give (1 * 12 + 1 - 10) + 1 = 4 months.
                            sl = ((year2 - year1) * 12 + month2 - month1) + 1;
                        }

                        // Setting slView fires slView's watcher below, which turns the new
                        // quantity into fpkjje and pmje when dj is filled.
                        slView.setText(String.valueOf(sl));
                    } else if (s.toString().equals("季")) {
                        Date date1 = DateUtils.parseMonth(ZjsrdkzpActivity.SKFXX.get("zlyfq").toString());
                        Date date2 = DateUtils.parseMonth(ZjsrdkzpActivity.SKFXX.get("zlyfz").toString());
                        int month2 = date2.getMonth();
                        int month1 = date1.getMonth();
                        int year2 = date2.getYear();
                        int year1 = date1.getYear();
                        int sl = 0;
                        if (year2 == year1) {
                            sl = (month2 - month1) + 1;
                            // Integer division drops any remainder, so a 4-month span in quarters
                            // gives 1 and a 12-month span gives 4.
                            sl = sl / 3;
                        } else {
                            sl = ((year2 - year1) * 12 + month2 - month1) + 1;
                            sl = sl / 3;
                        }

                        slView.setText(String.valueOf(sl));
                    } else if (s.toString().equals("年")) {
                        Date date1 = DateUtils.parseMonth(ZjsrdkzpActivity.SKFXX.get("zlyfq").toString());
                        Date date2 = DateUtils.parseMonth(ZjsrdkzpActivity.SKFXX.get("zlyfz").toString());
                        int month2 = date2.getMonth();
                        int month1 = date1.getMonth();
                        int year2 = date2.getYear();
                        int year1 = date1.getYear();
                        int sl = 0;
                        if (year2 == year1) {
                            sl = (month2 - month1) + 1;
                            // Same truncation in years: an 18-month span gives 1 and a span under
                            // 12 months gives 0.
                            sl = sl / 12;
                        } else {
                            sl = ((year2 - year1) * 12 + month2 - month1) + 1;
                            sl = sl / 12;
                        }

                        slView.setText(String.valueOf(sl));
                    }

                    // If no JLDW entry matches the text, jldwdm keeps its previous static value
                    // and that value is stored under "jldwdm".
                    formData.put("jldw", s.toString());
                    if (JLDW != null && JLDW.size() > 0) {
                        for (int i = 0; i < JLDW.size(); i++) {
                            if (JLDW.get(i).get("text").equals(s.toString())) {
                                jldwdm = JLDW.get(i).get("code").toString();
                            }
                        }
                    }
                    formData.put("jldwdm", jldwdm);
                }
            }
        });

        // No focus check: this runs every time the quantity is set from code, mainly by jldwView's
        // watcher.
        slView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("sl", s.toString());
                    if (!TextUtils.isEmpty(djEdit.getText().toString())) {
                        Double sl = Double.parseDouble(slView.getText().toString());
                        Double dj = Double.parseDouble(djEdit.getText().toString());
                        // Example: sl 3 and dj 1000 give fpkjje "3000.00"; pmje is then that
                        // two-decimal string times 1.05, 3150.00, and is also stored under
                        // "hsxse".
                        fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(sl * dj));
                        formData.put("fpkjje", NumberUtils.formatTwoDecimals(sl * dj));
                        pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj), 1.05)));
                        formData.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj), 1.05)));
                    }
                }
            }
        });
        // Unlike jldwView, this view maps the three unit texts to fixed codes and leaves slView
        // unchanged; any other text keeps the previous jldwdm.
        jldw1View.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {

                    if (s.toString().equals("月")) {

                        jldwdm = "1211";
                    } else if (s.toString().equals("季")) {
                        jldwdm = "1212";
                    } else if (s.toString().equals("年")) {
                        jldwdm = "1213";
                    }

                    formData.put("jldw", s.toString());
                    formData.put("jldwdm", jldwdm);
                }
            }
        });
        // Takes the code from the view's tag instead of JLDW, so a tag must be present whenever
        // this view has text.
        jldwNewView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("jldw",jldwNewView.getText().toString());
                    formData.put("jldwdm",jldwNewView.getTag().toString());
                }
            }
        });
        // Tracks focus so the slEdit watcher acts only on user typing, not when fpkjje or pmje
        // clear the field from code.
        slEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    slFocused = true;
                } else {
                    slFocused = false;
                }
            }
        });
        // User-typed quantity: recomputes fpkjje and pmje/hsxse from sl * dj the same way as
        // slView's watcher, and clears all three when the field is emptied.
        slEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (slFocused) {
                    if (!s.toString().isEmpty()) {
                        formData.put("sl", s.toString());
                        if (!TextUtils.isEmpty(djEdit.getText().toString())) {
                            Double sl = Double.parseDouble(slEdit.getText().toString());
                            Double dj = Double.parseDouble(djEdit.getText().toString());
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(sl * dj));
                            formData.put("fpkjje", NumberUtils.formatTwoDecimals(sl * dj));
                            pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj), 1.05)));
                            formData.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj), 1.05)));
                        }
                    } else {
                        fpkjjeEdit.setText("");
                        formData.put("fpkjje", "");
                        pmjeEdit.setText("");
                        formData.put("hsxse", "");
                    }
                    // For target codes starting with 10006, 10007 or 10008, any focused edit of
                    // the quantity makes fpkjjeEdit editable again.
                    if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")) {
                        Double sl = Double.valueOf(WdsbUtils.toAmountString((Object) s.toString()));
                        Double dj = Double.valueOf(WdsbUtils.toAmountString((Object) djEdit.getText().toString()));
                        setEditEnabled(true, fpkjjeEdit);
                    }
                }
            }
        });
        // pmjeEdit only gets listeners for these two prefixes, the same ones for which setupViews
        // shows its row.
        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
            pmjeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        pmjeFocused = true;
                    } else {
                        pmjeFocused = false;
                    }
                }
            });
            pmjeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing in pmje works backwards: amount = pmje / 1.05, with kce fixed at
                    // zero, then dj = amount / sl when a quantity exists.
                    if (pmjeFocused) {
                        if (!s.toString().isEmpty()) {
                            try {
                                Double.parseDouble(s.toString());
                            } catch (Exception e) {

                                // Clearing non-numeric text re-enters this watcher with an empty
                                // string while still focused, which lands in the else branch and
                                // sets the amounts to "0.00".
                                pmjeEdit.setText("");
                                return;
                            }

                            Double hsxse = Double.parseDouble(s.toString());
                            // With kce at zero the formula reduces to hsxse / 1.05; example: 2100
                            // gives fpkjje 2000.00. Here hsxse goes into formData as a Double, not
                            // the String other watchers store.
                            Double kce =  0.00;
                            formData.put("hsxse", hsxse);
                            fpkjjeEdit.setText(NumberUtils
                                    .formatTwoDecimals((hsxse - kce) / 1.05
                                            + kce));
                            formData.put("fpkjje", NumberUtils
                                    .formatTwoDecimals((hsxse - kce) / 1.05
                                            + kce));
                            //数量已填时，由金额反算单价
                            if (!(slEdit.getText() + "").equals("")) {
                                // Example: fpkjje 2000.00 with sl 3 gives dj of about 666.67 after
                                // the six-decimal division is cut to two decimals; a failing
                                // division leaves dj unchanged.
                                try {
                                    djEdit.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils
                                            .divideSixDecimals(fpkjjeEdit.getText() + "",
                                                    slEdit.getText() + ""))));
                                    formData.put("dj", NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils
                                            .divideSixDecimals(fpkjjeEdit.getText() + "",
                                                    slEdit.getText() + ""))));
                                } catch (Exception e) {
                                }
                            } else {
                                // With no quantity, unit price has no meaning, so both fields and
                                // their formData entries are emptied.
                                djEdit.setText("");
                                slEdit.setText("");
                                formData.put("sl", "");
                                formData.put("dj", "");
                            }
                        } else {
                            // An emptied pmje sets the stored amounts to "0.00" rather than
                            // clearing them.
                            formData.put("hsxse", "0.00");
                            formData.put("fpkjje", "0.00");
                            fpkjjeEdit.setText("0.00");
                        }
                    }
                }
            });
        }
        // Tracks focus so the fpkjje watcher reacts only to user typing; the many setText calls on
        // fpkjjeEdit from other watchers are ignored by it.
        fpkjjeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fpkjjeFocused = true;
                } else {
                    fpkjjeFocused = false;
                }
            }
        });
        // User-typed amount: checks it is numeric, derives dj = amount / sl, then sets hsxseEdit
        // and pmjeEdit to amount * 1.05.
        fpkjjeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fpkjjeFocused) {
                    if (!s.toString().isEmpty()) {
                        try {
                            Double.parseDouble(s.toString());
                        } catch (Exception e) {

                            // Clearing the bad text re-enters this watcher with an empty string,
                            // which clears pmje and the stored amounts in the else branch.
                            fpkjjeEdit.setText("");
                            return;
                        }
                        //数量已填时，由金额反算单价
                        if (!(slEdit.getText() + "").equals("")) {
                            try {
                                // The shown dj is divided by slEdit's text, while the stored dj is
                                // divided by formData "sl"; both come from the same input only
                                // when the two hold the same quantity.
                                djEdit.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils
                                        .divideSixDecimals(s.toString(),
                                                slEdit.getText() + ""))));
                                formData.put("dj", NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils
                                        .divideSixDecimals(s.toString(),
                                                formData.get("sl")))));
                            } catch (Exception e) {
                            }
                        } else {
                            // No quantity means no unit price, so sl and dj are both reset and
                            // their formData entries emptied.
                            djEdit.setText("");
                            slEdit.setText("");
                            formData.put("sl", "");
                            formData.put("dj", "");
                        }
                        formData.put("fpkjje", s.toString());
                        // Example: amount 2000 gives 2100.00 in both hsxseEdit and pmjeEdit;
                        // writing hsxseEdit also fires its unguarded watcher.
                        hsxseEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(s.toString(), 1.05)));
                        pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(s.toString(), 1.05)));
                        formData.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(s.toString(), 1.05)));
                    } else {
                        // Emptying the amount clears fpkjje and pmje; hsxseEdit keeps its text.
                        fpkjjeEdit.setText("");
                        pmjeEdit.setText("");
                        formData.put("hsxse", "");
                        formData.put("fpkjje", "");
                    }
                }
            }
        });
        // Stores both the chosen category text and its code from the view's tag, so the tag must
        // be set together with the text.
        hwlwlbView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("hwlwlb", s.toString());
                    formData.put("hwlwlbdm", hwlwlbView.getTag().toString());
                }
            }
        });
        // The amount field starts editable only for the 10006/10007/10008 prefixes in mode "01",
        // and only when it cannot be computed from sl * dj.
        if ((AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008"))
                && ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("01")) {
            Double sl = Double.valueOf(WdsbUtils.toAmountString((Object) slEdit.getText().toString()));
            Double dj = Double.valueOf(WdsbUtils.toAmountString((Object) djEdit.getText().toString()));
            // Enabled when dj is 0 and sl ≥ 0, or when sl is 0 and dj > 0; example: sl 3, dj 0
            // enables it, while sl 3, dj 1000 disables it because the amount then comes from the
            // product.
            if ((sl == 0 && dj == 0.00) || (sl > 0 && dj == 0.00) || (sl == 0.00 && dj > 0.00)){
                setEditEnabled(true, fpkjjeEdit);

            } else{
                setEditEnabled(false, fpkjjeEdit);
            }

        } else {
            setEditEnabled(false, fpkjjeEdit);
        }
    }

    /**
     * One handler for the confirm button and the four selection views; the xUtils injection in
     * createViewImpl binds it.
     */
    @OnClick({R.id.ed_zjsrdkfp_hwlwlb, R.id.tv_zjsrdkfp_jldw, R.id.btn_sure, R.id.tv_zjsrdkfp_jldwnew,
            R.id.tv_zjsrdkfp_jldw1})
    public void onbtnClick(View view) {

        switch (view.getId()) {
            case R.id.btn_sure:
                // Only a fully valid form replaces the shared LWHWXX contents; setting ISLwhwxx
                // then lets the caller see that this section was filled.
                if (validateInput()) {
                    if (ZjsrdkzpActivity.LWHWXX != null) {
                        ZjsrdkzpActivity.LWHWXX.clear();
                    }
                    ZjsrdkzpActivity.LWHWXX.putAll(formData);
                    ZjsrdkzpActivity.ISLwhwxx = true;
                    mActivity.onBackPressed();
                }
                break;
            case R.id.ed_zjsrdkfp_hwlwlb:
                // Opens a selection dialog over ZjsrdkzpSkfFragment.HWLW that targets hwlwlbView,
                // whose watcher stores the picked text and tag code.
                PbUtils.showTcxsDialog(mActivity, "货物或应税劳务、服务类别", hwlwlbView, ZjsrdkzpSkfFragment.HWLW);
                break;
            case R.id.tv_zjsrdkfp_jldw:
                // The options depend on the activity flags: ISYear offers month, quarter and year,
                // ISSeason offers month and quarter, otherwise only month; ISYear is checked
                // first.
                JLDW.clear();
                if(ZjsrdkzpActivity.ISYear){
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("code", "1211");
                    map1.put("pcode", "01");
                    map1.put("text", "月");
                    JLDW.add(map1);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("code", "1212");
                    map2.put("pcode", "02");
                    map2.put("text", "季");
                    JLDW.add(map2);
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("code", "1213");
                    map3.put("pcode", "03");
                    map3.put("text", "年");
                    JLDW.add(map3);
                }else if (ZjsrdkzpActivity.ISSeason){
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("code", "1211");
                    map1.put("pcode", "01");
                    map1.put("text", "月");
                    JLDW.add(map1);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("code", "1212");
                    map2.put("pcode", "02");
                    map2.put("text", "季");
                    JLDW.add(map2);
                }else{
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("code", "1211");
                    map1.put("pcode", "01");
                    map1.put("text", "月");
                    JLDW.add(map1);
                }
                if (JLDW.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "计量单位", jldwView, JLDW);
                } else {
                    toast("计量单位没有数据");
                }
                break;
            // Always offers all three units, whatever the activity flags say, and leaves them in
            // JLDW for later use.
            case R.id.tv_zjsrdkfp_jldw1: {
                JLDW.clear();
                Map<String, Object> map1 = new HashMap<>();
                map1.put("code", "1211");
                map1.put("pcode", "01");
                map1.put("text", "月");
                JLDW.add(map1);
                Map<String, Object> map2 = new HashMap<>();
                map2.put("code", "1212");
                map2.put("pcode", "02");
                map2.put("text", "季");
                JLDW.add(map2);
                Map<String, Object> map3 = new HashMap<>();
                map3.put("code", "1213");
                map3.put("pcode", "03");
                map3.put("text", "年");
                JLDW.add(map3);
                if (JLDW.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "计量单位", jldw1View, JLDW);
                } else {
                    toast("计量单位没有数据");
                }
                break;
            }
            // Does not rebuild JLDW, so it offers whatever the last jldw or jldw1 click left there
            // and shows the toast while the list is empty.
            case R.id.tv_zjsrdkfp_jldwnew:
                if (JLDW.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "计量单位", jldwNewView, JLDW);
                } else {
                    toast("计量单位没有数据");
                }
                break;
        }
    }

    /**
     * Returns false after showing a toast for the first failed rule; mode "01" checks the quantity
     * and price, any other mode checks hsxse and kce, and every mode requires fpkjje > 0.
     */
    private Boolean validateInput() {
        if (ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("01")) {
            // The required and must-be-positive checks apply only outside the 10006/10007/10008
            // prefixes; the digit-length checks below apply to all.
            if (!AppSettings.getTargetCode().startsWith("10006") && !AppSettings.getTargetCode().startsWith("10007") &&
                    !AppSettings.getTargetCode().startsWith("10008")) {
                if (slEdit.getText().toString().isEmpty()) {
                    toast("数量不能为空");
                    return false;
                } else {
                    if (Double.valueOf(WdsbUtils.toAmountString((Object) slEdit.getText().toString())) <= 0) {
                        toast("数量需大于0");
                        return false;
                    }
                }
            }
            // Counts digits before the decimal point, or the whole text when there is none;
            // example: "1234567890123.5" has 13 integer digits and fails.
            if (slEdit.getText().toString().contains(".")) {
                if (slEdit.getText().toString().substring(0, slEdit.getText().toString().toString().indexOf(".")).length() > 12) {
                    toast("数量：整数位数不能大于12位!");
                    return false;
                }
            } else {

                if (slEdit.getText().toString().length() > 12) {
                    toast("数量：整数位数不能大于12位");
                    return false;
                }

            }
            //---------------------单价------------------------------------
            if (!AppSettings.getTargetCode().startsWith("10006") && !AppSettings.getTargetCode().startsWith("10007") &&
                    !AppSettings.getTargetCode().startsWith("10008")) {
                if (djEdit.getText().toString().isEmpty()) {
                    toast("单价不能为空");
                    return false;
                } else {
                    if (Double.valueOf(WdsbUtils.toAmountString((Object) djEdit.getText().toString())) <= 0) {
                        toast("单价需大于0");
                        return false;
                    }
                }
            }
            // Same 12-digit integer limit for dj, counted the same way as for the quantity.
            if (djEdit.getText().toString().contains(".")) {
                if (djEdit.getText().toString().substring(0, djEdit.getText().toString().toString().indexOf(".")).length() > 12) {
                    toast("单价：整数位数不能大于12位!");
                    return false;
                }
            } else {

                if (djEdit.getText().toString().length() > 12) {
                    toast("单价：整数位数不能大于12位");
                    return false;
                }

            }
        } else {
            if (hsxseEdit.getText().toString().isEmpty()) {
                toast("含税销售额不能为空");
                return false;
            } else {
                if (Double.valueOf(WdsbUtils.toAmountString((Object) hsxseEdit.getText().toString())) <= 0) {
                    toast("含税销售额需大于0");
                    return false;
                }
            }
            if (hsxseEdit.getText().toString().contains(".")) {
                // Decimal places are length − 1 − index of '.'; example: "12.123456789" has 12 − 1
                // − 2 = 9 places and fails the limit of 8.
                if (hsxseEdit.getText().toString().length() - 1 - hsxseEdit.getText().toString().indexOf(".") > 8) {
                    toast("含税销售额：小数位数不能大于8位");
                    return false;
                }
                if (hsxseEdit.getText().toString().substring(0, hsxseEdit.getText().toString().toString().indexOf(".")).length() > 10) {
                    toast("含税销售额：整数位数不能大于10位!");
                    return false;
                }
            } else if (hsxseEdit.getText().toString().length() > 10) {
                toast("含税销售额：整数位数不能大于10位");
                return false;

            }


            // kce follows the same rules as hsxse: required, above 0, at most 8 decimals and 10
            // integer digits.
            if (kceEdit.getText().toString().isEmpty()) {
                toast("扣除额不能为空");
                return false;
            } else {
                if (Double.valueOf(WdsbUtils.toAmountString((Object) kceEdit.getText().toString())) <= 0) {
                    toast("扣除额需大于0");
                    return false;
                }
            }
            if (kceEdit.getText().toString().contains(".")) {
                if (kceEdit.getText().toString().length() - 1 - kceEdit.getText().toString().indexOf(".") > 8) {
                    toast("扣除额：小数位数不能大于8位");
                    return false;
                }
                if (kceEdit.getText().toString().substring(0, kceEdit.getText().toString().toString().indexOf(".")).length() > 10) {
                    toast("扣除额：整数位数不能大于10位!");
                    return false;
                }
            } else if (kceEdit.getText().toString().length() > 10) {
                toast("扣除额：整数位数不能大于10位");
                return false;

            }

            // Example: kce 3000 against an amount of 2004.76 fails with the amount shown in the
            // toast; kce at or below the amount passes.
            Double hsxsekce = Double.valueOf(NumberUtils.formatTwoDecimals((Object) (kceEdit.getText().toString())));
            if ((hsxsekce) > 0) {
                Double hsxseje = Double.valueOf(fpkjjeEdit.getText().toString());
                if ((hsxsekce - hsxseje) > 0) {
                    toast("扣除额不能大于" + NumberUtils.formatTwoDecimals(hsxseje));
                    return false;
                }
            }

        }
        // Final check for every mode: the computed or typed amount must be above zero.
        if (Double.valueOf(WdsbUtils.toAmountString((Object) fpkjjeEdit.getText().toString())) <= 0) {
            toast("劳务货物信息金额合计不大于0，请重新录入");
            return false;
        }
        return true;
    }

    /**
     * 设置编辑框能否编辑
     *
     * @param editFlag
     */
    private void setEditEnabled(boolean editFlag, EditText editView) {
        // Changes the field only when its input type differs from the target, so repeated calls
        // with the same flag do nothing; TYPE_NULL together with no focus blocks typing, and
        // TYPE_CLASS_TEXT restores it.
        if ((editFlag ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL) != editView.getInputType()) {
            editView.setFocusable(editFlag);
            editView.setFocusableInTouchMode(editFlag);
            editView.setLongClickable(editFlag);
            editView.setInputType(editFlag ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
        }

    }

    /**
     * Shared watcher for djEdit and hwlwmcEdit; the constructor's EditText picks the branch in
     * afterTextChanged.
     */
    class newTextWatcher implements TextWatcher {
        private EditText editText;

        public newTextWatcher(EditText editView) {
            editText = editView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            // Unit price acts only while djEdit has focus; example: dj 1000 with sl 3 gives fpkjje
            // 3000.00 and pmje 3150.00, and an emptied dj sets both to "0.00".
            if (editText == djEdit) {
                if (djFocused) {
                    if (!TextUtils.isEmpty(str)) {
                        formData.put("dj", NumberUtils.formatTwoDecimals((Object) str));
                        if (!TextUtils.isEmpty(slEdit.getText().toString())) {
                            Double sl = Double.parseDouble(slEdit.getText().toString());
                            Double dj = Double.parseDouble(str);
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(sl * dj));
                            formData.put("fpkjje", NumberUtils.formatTwoDecimals(sl * dj));
                            pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj), 1.05)));
                            formData.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj), 1.05)));
                        }
                    } else {
                        fpkjjeEdit.setText("0.00");
                        formData.put("fpkjje", "0.00");
                        pmjeEdit.setText("0.00");
                        formData.put("hsxse", "0.00");
                    }
                    // After each focused dj edit, fpkjjeEdit's editability is reset with the same
                    // sl/dj rule used at the end of setupViews.
                    if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")) {
                        Double sl = Double.valueOf(WdsbUtils.toAmountString((Object) slEdit.getText().toString()));
                        Double dj = Double.valueOf(WdsbUtils.toAmountString((Object) s.toString()));
                        if ((sl == 0 && dj == 0.00) || (sl > 0 && dj == 0.00) || (sl == 0.00 && dj > 0.00)) {
                            setEditEnabled(true, fpkjjeEdit);
                        } else {
                            setEditEnabled(false, fpkjjeEdit);
                        }
                    }
                }
            } else if (editText == hwlwmcEdit) {
                // Item name has no focus check, so every text change, including the restore in
                // setupViews if listeners were added first, updates formData.
                formData.put("hwlwmc", str);
            }
        }
    }

    /**
     * Adds nothing beyond the base class's resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
