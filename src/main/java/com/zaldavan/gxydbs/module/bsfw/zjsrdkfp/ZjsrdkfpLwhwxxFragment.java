/*
 * Edits the goods and labour lines of an invoice flow. It keeps a working map of field values in
 * step with the screen and writes that map back to the activity on confirm. initView picks one of
 * two layouts from the activity's kpfsdm value, copies any earlier values from
 * ZjsrdkfpActivity.LWHWXX into params, and wires listeners that recompute linked amounts: sl times
 * dj gives fpkjje, fpkjje times 1.05 gives hsxse, and (hsxse - kce) / 1.05 + kce gives fpkjje.
 * Focus flags stop several listeners from reacting to text that another listener set. onbtnClick
 * opens picker dialogs or, once checkInput passes, saves params and leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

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
 * 劳务货物信息
 *
 */

public class ZjsrdkfpLwhwxxFragment extends BaseFragment {
    /**
     * Activity-owned view taken from mActivity.getmMy() in createViewImpl and hidden while this
     * fragment is shown.
     */
    private ImageView mMyView;
    /**
     * Shows the chosen hwlwlb text; its view tag holds the matching code, which the watcher reads
     * into params.
     */
    @ViewInject(R.id.ed_zjsrdkfp_hwlwlb)
    private TextView hwlwlbView;
    /**
     * Read-only quantity that the jldwView watcher fills from the activity's zlyfq/zlyfz range;
     * its own watcher recomputes fpkjje from it and dj.
     */
    @ViewInject(R.id.ed_zjsrdkfp_sl)
    private TextView slView;
    /**
     * Price input; newTextWatcher recomputes totals from it, but only while djFocused is true.
     */
    @ViewInject(R.id.ed_zjsrdkfp_dj)
    private EditText djEdit;
    /**
     * Amount field. Other listeners set it by program, and its own watcher reacts only while
     * fpkjjeFocused is true; setEditable switches it between typed input and locked.
     */
    @ViewInject(R.id.ed_zjsrdkfp_fpkjje)
    private EditText fpkjjeEdit;
    @ViewInject(R.id.tv_zjsrdkfp_jldw)
    private TextView jldwView;
    @ViewInject(R.id.tv_zjsrdkfp_jldw1)
    private TextView jldw1View;

    /**
     * Unit picker whose view tag is expected to hold the unit code once a value is chosen, because
     * its watcher reads the code from getTag().
     */
    @ViewInject(R.id.tv_zjsrdkfp_jldwnew)
    private TextView jldwNewView;

    /**
     * Quantity typed by the user; initView shows it in the layout that is not "02", and checkInput
     * checks it in the "01" branch.
     */
    @ViewInject(R.id.ed_zjsrdkfp_sl1)
    private EditText slInputEdit;

    /**
     * kce input, shown only in the "02" layout; its watcher recomputes fpkjje whenever hsxse is
     * also present.
     */
    @ViewInject(R.id.ed_zjsrdkfp_kce)
    private EditText kceEdit;

    /**
     * hsxse input for the "02" layout; the fpkjje watcher also writes to it (fpkjje × 1.05) even
     * when its layout is hidden.
     */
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

    /**
     * Container for pmjeEdit, made visible only in the layout that is not "02" and only when the
     * target code starts with 10006 or 10008.
     */
    @ViewInject(R.id.ll_hsxse_pmje)
    private LinearLayout hsxsePmjeLayout;

    /**
     * pmje input; its watcher derives fpkjje and dj back from it, and that watcher is registered
     * only under the same target-code prefixes that show its container.
     */
    @ViewInject(R.id.ed_zjsrdkfp_pmje)
    private EditText pmjeEdit;
    /**
     * Focus flags set by the focus listeners below. The text watchers of fpkjjeEdit, pmjeEdit,
     * slInputEdit and djEdit act only while their own flag is true, so text that another listener
     * sets by program does not start a chain of recalculations.
     */
    Boolean fpkjjeFocused = false;
    Boolean pmjeFocused = false;
    Boolean slFocused = false;
    Boolean djFocused = false;
    /**
     * Static, so the last unit code survives across instances of this fragment. The jldwView and
     * jldw1View watchers both write it and then copy it into params; when no match is found, the
     * previous code stays.
     */
    public static String jldwdm = "";
    /**
     * Static option list of maps with "code", "pcode" and "text" keys. onbtnClick rebuilds it for
     * each picker, and the jldwNewView picker reuses whatever list was built last.
     */
    public static List<Map<String, Object>> JLDW = new ArrayList();//计量单位


    /**
     * Working copy of every field value. It is seeded from ZjsrdkfpActivity.LWHWXX, changed by the
     * listeners, and written back in full on confirm, so a key that no listener touches keeps its
     * restored value.
     */
    Map<String, Object> params = new HashMap<String, Object>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zjsrfpkjlwhwxx, container, false);
        // xUtils fills the @ViewInject fields and binds the @OnClick handler; it must run before
        // initView, which uses those fields straight away.
        ViewUtils.inject(this, v);
        mMyView = mActivity.getmMy();
        mMyView.setVisibility(View.GONE);
        initView();
        return v;
    }

    /**
     * Sets up the whole screen: it picks the layout, restores earlier values, then attaches the
     * listeners. Restoring comes before the listeners are attached, so the setText calls during
     * restore do not trigger any recalculation. The last step decides whether fpkjjeEdit starts
     * out editable.
     */
    private void initView() {
        setTitle("劳务货物信息");
        // ZjsrdkfpActivity.SKFXX must already hold "kpfsdm" here, because equals is called on the
        // value. "02" shows the kce/hsxse inputs; any other value shows sl/dj instead.
        if (ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("02")) {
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
        //如果是采集更新信息到此页面将信息填上
        if (ZjsrdkfpActivity.LWHWXX != null && ZjsrdkfpActivity.LWHWXX.size() > 0) {
            // params.putAll copies the previously saved map into params, so the confirm button
            // writes back old values for fields the user leaves alone.
            params.putAll(ZjsrdkfpActivity.LWHWXX);
            // One saved "jldw" value fills all three unit views, because the layout in use decides
            // which one is visible.
            if (params.containsKey("jldw") && params.get("jldw") != null) {
                jldwView.setText(params.get("jldw").toString());
                jldw1View.setText(params.get("jldw").toString());
                jldwNewView.setText(params.get("jldw").toString());
            }
            if (params.containsKey("sl") && params.get("sl") != null) {
                slView.setText(params.get("sl").toString());
                slInputEdit.setText(params.get("sl").toString());
            }
            if (params.containsKey("dj") && params.get("dj") != null) {
                // The restored dj goes through NumberUtils.formatTwoDecimals before it is
                // displayed, while sl, kce, fpkjje and hsxse are shown as stored.
                djEdit.setText(NumberUtils.formatTwoDecimals((Object) params.get("dj").toString()));
            }
            if (params.containsKey("kce") && params.get("kce") != null) {
                kceEdit.setText(params.get("kce").toString());
            }
            if (params.containsKey("fpkjje") && params.get("fpkjje") != null) {
                fpkjjeEdit.setText(params.get("fpkjje").toString());
            }
            if (params.containsKey("hsxse") && params.get("hsxse") != null) {
                hsxseEdit.setText(params.get("hsxse").toString());
                pmjeEdit.setText(params.get("hsxse").toString());
            }
            // hwlwlb is passed through FwjgxxUtils.cleanString even when params has no such key,
            // so this line runs with whatever params.get returns.
            hwlwlbView.setText(FwjgxxUtils.getInstance().cleanString(params.get("hwlwlb")));
        }
        // This write comes after the restore, so "hwlwmc" always ends up with this fixed text
        // whatever value was saved before.
        params.put("hwlwmc", "房屋租赁费");//劳务名称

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
        // newTextWatcher is given djEdit so that it can check which view fired; it acts only while
        // djFocused is true.
        djEdit.addTextChangedListener(new newTextWatcher(djEdit));

        // Not gated by focus: any change to kce with hsxse present recomputes fpkjje. Example:
        // hsxse 105 and kce 5 give (105 - 5) / 1.05 + 5 = 100.238..., which formatTwoDecimals then
        // formats. If kce is larger than hsxse, for example 3 against 5, fpkjje is set to hsxse
        // itself.
        kceEdit.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // An empty kce leaves both params and fpkjje as they were; only non-empty text is
                // stored.
                if (!s.toString().isEmpty()) {
                    params.put("kce", s.toString());
                    if (!TextUtils.isEmpty(hsxseEdit.getText().toString())) {
                        Double hsxse = Double.parseDouble(NumberUtils.formatTwoDecimals(hsxseEdit.getText()));
                        Double kce = Double.parseDouble(kceEdit.getText().toString());
                        if (hsxse >= kce) {
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals((hsxse - kce) / 1.05 + kce));
                        } else {
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(hsxse));
                        }
                    }
                }
            }
        });
        // Mirror of the kce watcher, keyed on hsxse changes. Here hsxse is parsed raw and kce goes
        // through formatTwoDecimals, the reverse of the kce watcher. With kce 0 and hsxse 105 the
        // result is 100.00.
        hsxseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {

                    params.put("hsxse", editable.toString());
                    if (!TextUtils.isEmpty(kceEdit.getText().toString())) {
                        Double hsxse = Double.parseDouble(hsxseEdit.getText().toString());
                        Double kce = Double.parseDouble(NumberUtils.formatTwoDecimals(kceEdit.getText()));
                        if (hsxse >= kce) {
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals((hsxse - kce) / 1.05 + kce));
                        } else {
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(hsxse));
                        }
                    }
                }
            }
        });


        // Derives the quantity from the activity's zlyfq/zlyfz month range whenever the unit text
        // becomes one of the three recognised literals. The slView watcher then takes over and
        // recomputes fpkjje. Any other text still updates jldw and jldwdm in params.
        jldwView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    if (editable.toString().equals("月")) {
                        // java.util.Date.getMonth() counts from zero and getYear() counts from
                        // 1900. Only differences are used, so both offsets cancel. SKFXX must hold
                        // both zlyfq and zlyfz.
                        Date date1 = DateUtils.parseMonth(ZjsrdkfpActivity.SKFXX.get("zlyfq").toString());
                        Date date2 = DateUtils.parseMonth(ZjsrdkfpActivity.SKFXX.get("zlyfz").toString());
                        int month1 = date2.getMonth();
                        int month = date1.getMonth();
                        int year1 = date2.getYear();
                        int year2 = date1.getYear();

                        int z = 0;
                        // The count is inclusive. A range from January to December of one year
                        // gives 11 - 0 + 1 = 12. A range from November to February of the next
                        // year gives 1 × 12 + (1 - 10 + 1) = 4.
                        if (year1 == year2) {
                            z = (month1 - month + 1);
                        } else {
                            z = (year1 - year2) * 12 + (month1 - month + 1);
                        }
                        slView.setText(String.valueOf(z));
                    } else if (editable.toString().equals("季")) {
                        Date date1 = DateUtils.parseMonth(ZjsrdkfpActivity.SKFXX.get("zlyfq").toString());
                        Date date2 = DateUtils.parseMonth(ZjsrdkfpActivity.SKFXX.get("zlyfz").toString());
                        int month1 = date2.getMonth();
                        int month = date1.getMonth();
                        int year1 = date2.getYear();
                        int year2 = date1.getYear();

                        int z = 0;
                        if (year1 == year2) {
                            // Integer division drops any remainder. A 12-month range gives 4, and
                            // a 4-month range gives 1.
                            z = (month1 - month + 1) / 3;
                        } else {
                            z = ((year1 - year2) * 12 + (month1 - month + 1)) / 3;
                        }
                        slView.setText(String.valueOf(z));
                    } else if (editable.toString().equals("年")) {
                        Date date1 = DateUtils.parseMonth(ZjsrdkfpActivity.SKFXX.get("zlyfq").toString());
                        Date date2 = DateUtils.parseMonth(ZjsrdkfpActivity.SKFXX.get("zlyfz").toString());
                        int month1 = date2.getMonth();
                        int month = date1.getMonth();
                        int year1 = date2.getYear();
                        int year2 = date1.getYear();

                        int z = 0;
                        if (year1 == year2) {
                            // Integer division again, so any range shorter than 12 months gives 0,
                            // and 23 months gives 1.
                            z = (month1 - month + 1) / 12;
                        } else {
                            z = ((year1 - year2) * 12 + (month1 - month + 1)) / 12;
                        }
                        slView.setText(String.valueOf(z));
                    }
                    params.put("jldw", editable.toString());
                    // Looks up the code for the chosen text in the current JLDW list. If several
                    // entries match, the last one wins; if none matches, jldwdm keeps its previous
                    // value.
                    if (JLDW != null && JLDW.size() > 0) {
                        for (int i = 0; i < JLDW.size(); i++) {
                            if (JLDW.get(i).get("text").equals(editable.toString())) {
                                jldwdm = JLDW.get(i).get("code").toString();
                            }
                        }
                    }
                    params.put("jldwdm", jldwdm);
                }
            }
        });
        // Fires for text set by the jldwView watcher as well as by the restore. With sl 12 and dj
        // 1000 it sets fpkjje to 12000.00 and pmje/hsxse to 12000.00 × 1.05 = 12600.00, in both
        // the views and params.
        slView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    params.put("sl", editable.toString());

                    if (!TextUtils.isEmpty(djEdit.getText().toString())) {
                        Double sl = Double.parseDouble(slView.getText().toString());
                        Double dj = Double.parseDouble(djEdit.getText().toString());
                        fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(sl * dj));
                        // fpkjje is formatted to two decimals before it is multiplied by 1.05, so
                        // hsxse is based on the rounded amount and not the raw product.
                        params.put("fpkjje", NumberUtils.formatTwoDecimals(sl * dj));

                        //含税销售额 = 开具金额 × 1.05
                        pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj),Double.valueOf(1.05))));
                        params.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj),Double.valueOf(1.05))));

                    }
                }
                // For these target-code prefixes, every slView change makes fpkjjeEdit editable
                // again, whether the text is empty or not.
                if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")){
                    Double sl = Double.valueOf(WdsbUtils.toAmountString(editable.toString()));
                    Double dj = Double.valueOf(WdsbUtils.toAmountString(djEdit.getText().toString()));
                    setEditable(true, fpkjjeEdit);
                }
            }
        });
        /**
         * 计量单位改变时更新计量单位代码
         */
        jldw1View.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    if (editable.toString().equals("月")) {
                        jldwdm = "1211";
                    } else if (editable.toString().equals("季")) {
                        jldwdm = "1212";
                    } else if (editable.toString().equals("年")) {
                        jldwdm = "1213";
                    }
                    params.put("jldw", editable.toString());
                    params.put("jldwdm", jldwdm);
                }
            }
        });
        /**
         * 计量单位改变触发
         */
        jldwNewView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    params.put("jldw", jldwNewView.getText().toString());
                    params.put("jldwdm", jldwNewView.getTag().toString());
                }
            }
        });
        slInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    slFocused = true;
                } else {
                    slFocused = false;
                }
            }
        });
        // Same recalculation as the slView watcher, but only while the user is typing in this
        // field.
        slInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (slFocused) {
                    if (!editable.toString().isEmpty()) {
                        params.put("sl", editable.toString());
                        if (!TextUtils.isEmpty(djEdit.getText().toString())) {
                            Double sl = Double.parseDouble(slInputEdit.getText().toString());
                            Double dj = Double.parseDouble(djEdit.getText().toString());
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(sl * dj));
                            params.put("fpkjje", NumberUtils.formatTwoDecimals(sl * dj));
                            pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj),Double.valueOf(1.05))));
                            params.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj),Double.valueOf(1.05))));
                        }
                    }else {
                        fpkjjeEdit.setText("");
                        pmjeEdit.setText("");
                        params.put("hsxse","");
                        params.put("fpkjje","");
                    }
                    // Under these prefixes, a focused edit of the quantity always makes fpkjjeEdit
                    // editable again, so the amount can be typed directly.
                    if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")){
                        Double sl = Double.valueOf(WdsbUtils.toAmountString(editable.toString()));
                        Double dj = Double.valueOf(WdsbUtils.toAmountString(djEdit.getText().toString()));
                        setEditable(true, fpkjjeEdit);
                    }
                }
            }
        });
        /**
         * 含税销售额（含免税收入）
         */
        if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
            // pmje reverse entry: the user types pmje and fpkjje and dj are derived from it. This
            // listener exists only for the 10006 and 10008 prefixes.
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
                public void afterTextChanged(Editable editable) {
                    if (pmjeFocused) {
                        if (!editable.toString().isEmpty()) {
                            // Text that does not parse, such as a lone ".", clears the field and
                            // returns. The field still has focus, so the clearing setText
                            // re-enters this watcher through the empty branch and resets the
                            // amounts to 0.00.
                            try {
                                Double.parseDouble(editable.toString());
                            } catch (Exception e) {
                                pmjeEdit.setText("");
                                return;
                            }
                            Double hsxse = Double.parseDouble(editable.toString());
                            // kce is fixed at zero, so the formula reduces to hsxse / 1.05. For
                            // example, 10500 gives 10000.00.
                            Double kce = 0.00;
                            fpkjjeEdit.setText(NumberUtils.formatTwoDecimals((hsxse - kce) / 1.05 + kce));
                            params.put("fpkjje", NumberUtils.formatTwoDecimals((hsxse - kce) / 1.05 + kce));
                            // hsxse is stored here as a Double, while every other path stores it
                            // as a String.
                            params.put("hsxse", hsxse);
                            // With a quantity present, dj is fpkjje divided by sl to six decimals
                            // and then shown to two. For example, 10000.00 / 12 = 833.333333,
                            // shown as 833.33. Any exception from the division leaves dj
                            // unchanged.
                            if (!(slInputEdit.getText() + "").equals("")) {
                                try {
                                    djEdit.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.divideSixDecimals(fpkjjeEdit.getText() + "", slInputEdit.getText() + ""))));
                                    params.put("dj", NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.divideSixDecimals(fpkjjeEdit.getText() + "", slInputEdit.getText() + ""))));
                                } catch (Exception e) {
                                }
                            } else {
                                djEdit.setText("");
                                slInputEdit.setText("");
                                params.put("sl", "");
                                params.put("dj", "");
                            }
                        } else {
                            params.put("fpkjje", "0.00");
                            params.put("hsxse", "0.00");
                            //清空数量、单价
                            djEdit.setText("");
                            slInputEdit.setText("");
                            params.put("sl", "");
                            params.put("dj", "");
                            fpkjjeEdit.setText("0.00");
                        }
                    }
                }
            });
        }
        // Tracks focus so that the watcher below reacts only to typed input and not to the many
        // places that set fpkjje by program.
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
        /**
         * 发票开具金额
         */
        fpkjjeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when the user types the amount. It then back-calculates dj from sl,
                // where possible, and derives hsxse and pmje as fpkjje × 1.05; for example, 100
                // gives 105.00 in both.
                if (fpkjjeFocused) {
                    if (!editable.toString().isEmpty()) {
                        try {
                            // Text that does not parse clears the field. The re-entry with empty
                            // text, still focused, runs the else branch, which clears dj, sl, pmje
                            // and their params.
                            Double.parseDouble(editable.toString());
                        } catch (Exception e) {
                            fpkjjeEdit.setText("");
                            return;
                        }
                        params.put("fpkjje", editable.toString());
                        if (!(slInputEdit.getText() + "").equals("")) {
                            try {
                                // The displayed dj divides by slInputEdit's text, but the stored
                                // dj divides by params.get("sl"). The two give the same value only
                                // while params holds the shown quantity.
                                djEdit.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.divideSixDecimals(editable.toString(), slInputEdit.getText() + ""))));
                                params.put("dj", NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.divideSixDecimals(editable.toString(), params.get("sl")))));
                            } catch (Exception e) {
                            }
                        } else {
                            djEdit.setText("");
                            slInputEdit.setText("");
                            params.put("sl", "");
                            params.put("dj", "");
                        }
                        // hsxseEdit and pmjeEdit both receive the same fpkjje × 1.05 value, so
                        // both layouts stay consistent. Only "hsxse" is written to params.
                        hsxseEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(editable.toString(),Double.valueOf(1.05))));
                        pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(editable.toString(), Double.valueOf(1.05))));
                        params.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(editable.toString(), Double.valueOf(1.05))));
                    } else {
                        djEdit.setText("");
                        slInputEdit.setText("");
                        pmjeEdit.setText("");
                        params.put("hsxse", "");
                        params.put("sl", "");
                        params.put("dj", "");
                    }
                }
            }
        });
        /**
         * 货物及劳务类别
         */
        hwlwlbView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    params.put("hwlwlb", editable.toString());
                    params.put("hwlwlbdm", hwlwlbView.getTag().toString());
                }
            }
        });
        // Sets the starting editability of fpkjjeEdit. It is editable only for these prefixes in
        // the "01" layout, and only when sl or dj, or both, are zero and the other is not
        // negative. In every other case it is locked.
        if((AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007")) && (ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("01"))){
            Double  sl =  Double.valueOf(WdsbUtils.toAmountString(slInputEdit.getText().toString()));
            Double  dj =  Double.valueOf(WdsbUtils.toAmountString(djEdit.getText().toString()));
            if ((sl == 0 && dj == 0) || sl > 0 && dj == 0 || sl == 0 && dj > 0) { //合计金额判断
                setEditable(true, fpkjjeEdit);//可编辑
            } else {
                setEditable(false, fpkjjeEdit);
            }
        }else{
            setEditable(false, fpkjjeEdit);
        }
    }

    /**
     * xUtils routes clicks on these view ids here once ViewUtils.inject has run in createViewImpl.
     */
    @OnClick({R.id.btn_sure, R.id.ed_zjsrdkfp_hwlwlb, R.id.tv_zjsrdkfp_jldw, R.id.tv_zjsrdkfp_jldw1,R.id.tv_zjsrdkfp_jldwnew})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.ed_zjsrdkfp_hwlwlb://货物及劳务类别
                // Opens a picker over ZjsrdkfpSkfFragment.HWLW that writes the choice into
                // hwlwlbView. That write triggers its watcher, which stores both text and code.
                PbUtils.showTcxsDialog(mActivity, "货物或应税劳务、服务类别", hwlwlbView,
                        ZjsrdkfpSkfFragment.HWLW);
                break;
            case R.id.tv_zjsrdkfp_jldw://计量单位
                // The shared list is cleared and rebuilt on each click. Its length follows the
                // activity flags: three units when ISYear is set, two when ISSeason is set, and
                // one otherwise. ISYear is checked first.
                JLDW.clear();
                if (ZjsrdkfpActivity.ISYear) {
                    Map<String, Object> p1 = new HashMap<String, Object>();
                    p1.put("code", "1211");
                    p1.put("pcode", "01");
                    p1.put("text", "月");
                    JLDW.add(p1);
                    Map<String, Object> p2 = new HashMap<String, Object>();
                    p2.put("code", "1212");
                    p2.put("pcode", "02");
                    p2.put("text", "季");
                    JLDW.add(p2);
                    Map<String, Object> p3 = new HashMap<String, Object>();
                    p3.put("code", "1213");
                    p3.put("pcode", "03");
                    p3.put("text", "年");
                    JLDW.add(p3);
                } else if (ZjsrdkfpActivity.ISSeason) {
                    Map<String, Object> p1 = new HashMap<String, Object>();
                    p1.put("code", "1211");
                    p1.put("pcode", "01");
                    p1.put("text", "月");
                    JLDW.add(p1);
                    Map<String, Object> p2 = new HashMap<String, Object>();
                    p2.put("code", "1212");
                    p2.put("pcode", "02");
                    p2.put("text", "季");
                    JLDW.add(p2);
                } else {
                    Map<String, Object> p1 = new HashMap<String, Object>();
                    p1.put("code", "1211");
                    p1.put("pcode", "01");
                    p1.put("text", "月");
                    JLDW.add(p1);
                }
                if (JLDW.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "计量单位", jldwView, JLDW);
                } else {
                    toast("计量单位没有数据");
                }
                break;
            case R.id.tv_zjsrdkfp_jldw1:
                // This picker always offers all three units, whatever the ISYear and ISSeason
                // flags say.
                JLDW.clear();
                Map<String, Object> p1 = new HashMap<String, Object>();
                p1.put("code", "1211");
                p1.put("pcode", "01");
                p1.put("text", "月");
                JLDW.add(p1);
                Map<String, Object> p2 = new HashMap<String, Object>();
                p2.put("code", "1212");
                p2.put("pcode", "02");
                p2.put("text", "季");
                JLDW.add(p2);
                Map<String, Object> p3 = new HashMap<String, Object>();
                p3.put("code", "1213");
                p3.put("pcode", "03");
                p3.put("text", "年");
                JLDW.add(p3);
                if (JLDW.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "计量单位", jldw1View, JLDW);
                } else {
                    toast("计量单位没有数据");
                }
                break;
            case R.id.tv_zjsrdkfp_jldwnew:
                // Reuses the JLDW list left by the last jldw or jldw1 click. If neither has been
                // clicked yet, the list may be empty and only a toast appears.
                if (JLDW.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "计量单位", jldwNewView, JLDW);
                } else {
                    toast("计量单位没有数据");
                }
                break;
            case R.id.btn_sure:
                // Saving replaces LWHWXX completely: it is cleared first so that keys missing from
                // params do not linger. ISLwhwxx is then set so the activity can tell the section
                // was filled, and the fragment goes back.
                if (checkInput()) {
                    if (ZjsrdkfpActivity.LWHWXX != null) {
                        ZjsrdkfpActivity.LWHWXX.clear();
                    }
                    ZjsrdkfpActivity.LWHWXX.putAll(params);
                    ZjsrdkfpActivity.ISLwhwxx = true;
                    mActivity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }
    /*
    输入内容校验
     */

    private Boolean checkInput() {
        if (ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {//部分地区不校验数量、单价是否为空及大于0
            // For target codes with prefixes 10006, 10007 or 10008, the empty and positive checks
            // on quantity are skipped; only the digit-count rules below apply to them.
            if(!(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008"))) {
                if (slInputEdit.getText().toString().isEmpty()) {
                    toast("数量不能为空");
                    return false;
                }
                if (Double.valueOf(WdsbUtils.toAmountString(slInputEdit.getText().toString())) <= 0.00) {
                    toast("数量需大于0");
                    return false;
                }
            }
            // Counts only the digits before the point. "1234567890123.5" has 13 and is rejected,
            // while "123456789012.99" has 12 and passes.
            if (slInputEdit.getText().toString().contains(".")) {
                if (slInputEdit.getText().toString().substring(0, slInputEdit.getText().toString().toString().indexOf(".")).length() > 12) {
                    toast("数量：整数位数不能大于12位!");
                    return false;
                }
            } else {
                if (slInputEdit.getText().toString().length() > 12) {
                    toast("数量：整数位数不能大于12位");
                    return false;
                }
            }
            if(!(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008"))){
                if (djEdit.getText().toString().isEmpty()) {
                    toast("单价不能为空");
                    return false;
                }
                if (Double.valueOf(WdsbUtils.toAmountString(djEdit.getText().toString())) <= 0.00) {
                    toast("单价需大于0");
                    return false;
                }
            }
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
            // In the non-"01" mode, hsxse and kce must each be present, greater than 0, have at
            // most 8 decimals and at most 10 integer digits.
            if (hsxseEdit.getText().toString().isEmpty()) {
                toast("含税销售额不能为空");
                return false;
            }
            if (Double.valueOf(WdsbUtils.toAmountString(hsxseEdit.getText().toString())) <= 0.00) {
                toast("含税销售额需大于0");
                return false;
            }
            if (hsxseEdit.getText().toString().contains(".")) {
                // Decimal count is the length minus the index of the point minus one.
                // "1.123456789" gives 11 - 1 - 1 = 9 and is rejected.
                if ((hsxseEdit.getText().toString().length() - 1 - hsxseEdit.getText().toString().indexOf(".")) > 8) {
                    toast("含税销售额：小数位数不能大于8位");
                    return false;
                }
                if (hsxseEdit.getText().toString().substring(0, hsxseEdit.getText().toString().toString().indexOf(".")).length() > 10) {
                    toast("含税销售额：整数位数不能大于10位!");
                    return false;
                }
            } else {
                if (hsxseEdit.getText().toString().length() > 10) {
                    toast("含税销售额：整数位数不能大于10位");
                    return false;
                }
            }
            if (kceEdit.getText().toString().isEmpty()) {
                toast("扣除额不能为空");
                return false;
            }
            if (Double.valueOf(WdsbUtils.toAmountString(kceEdit.getText().toString())) <= 0.00) {
                toast("扣除额需大于0");
                return false;
            }
            if (kceEdit.getText().toString().contains(".")) {
                if ((kceEdit.getText().toString().length() - 1 - kceEdit.getText().toString().indexOf(".")) > 8) {
                    toast("扣除额：小数位数不能大于8位");
                    return false;
                }
                if (kceEdit.getText().toString().substring(0, kceEdit.getText().toString().toString().indexOf(".")).length() > 10) {
                    toast("扣除额：整数位数不能大于10位!");
                    return false;
                }
            } else {
                if (kceEdit.getText().toString().length() > 10) {
                    toast("扣除额：整数位数不能大于10位");
                    return false;
                }
            }
            // kce may not exceed fpkjje. For example, kce 150 against an amount of 100 fails with
            // a toast showing the limit as 100.00, while equal values pass.
            if(Double.valueOf(NumberUtils.formatTwoDecimals((Object) kceEdit.getText().toString()))>0){
                Double kce = Double.valueOf(NumberUtils.formatTwoDecimals((Object) kceEdit.getText().toString()));
                Double hjje= Double.valueOf(fpkjjeEdit.getText().toString());
                if (kce-hjje>0){
                    toast("扣除额不能大于"+ NumberUtils.formatTwoDecimals(hjje));
                    return false;
                }
            }
        }
        // Shared final rule for both modes: the amount must be above zero, whether it was typed or
        // derived.
        if(Double.valueOf(WdsbUtils.toAmountString(fpkjjeEdit.getText().toString()))<=0.00){
            toast("劳务货物信息金额合计不大于0，请重新录入");
            return false;
        }
        return true;
    }

    /**
     * Price watcher for djEdit. It recomputes fpkjje as sl × dj and pmje/hsxse as that value ×
     * 1.05, and then, for some target codes, decides whether fpkjje may be typed directly.
     */
    class newTextWatcher implements TextWatcher {

        private EditText editText;

        public newTextWatcher(EditText editText) {
            this.editText = editText;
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
            // Compared by reference to the djEdit field, and active only while it has focus, so
            // text set by the restore or by the fpkjje/pmje watchers is ignored.
            if (editText == djEdit && djFocused) {
                if (!TextUtils.isEmpty(str)) {
                    params.put("dj", str);
                    // sl is read through formatTwoDecimals, so the product uses the quantity as
                    // that method formats it. For example, sl 3 and dj 250 give 750.00 and 787.50.
                    Double sl = Double.parseDouble(NumberUtils.formatTwoDecimals(slInputEdit.getText()));
                    Double dj = Double.parseDouble(str);
                    fpkjjeEdit.setText(NumberUtils.formatTwoDecimals(sl * dj));
                    params.put("fpkjje", NumberUtils.formatTwoDecimals(sl * dj));
                    //含税销售额（含免税收入）
                    pmjeEdit.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj),Double.valueOf(1.05))));
                    params.put("hsxse", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.formatTwoDecimals(sl * dj),Double.valueOf(1.05))));
                } else {
                    fpkjjeEdit.setText("0.00");
                    params.put("fpkjje", "0.00");
                    pmjeEdit.setText("0.00");
                    params.put("hsxse", "0.00");
                }
                if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10007") || AppSettings.getTargetCode().startsWith("10008")){
                    Double sl = Double.valueOf(WdsbUtils.toAmountString(slInputEdit.getText().toString()));
                    Double dj = Double.valueOf(WdsbUtils.toAmountString(s.toString()));
                    // fpkjjeEdit stays editable while either factor is zero and locked once both
                    // are positive, so a price-times-quantity total cannot then be overtyped.
                    if ((sl == 0 && dj == 0) || sl > 0 && dj == 0 || sl == 0 && dj > 0) { //合计金额判断
                        setEditable(true, fpkjjeEdit);//可编辑
                    } else {
                        setEditable(false, fpkjjeEdit);
                    }
                }
            }
        }
    }

    /**
     * Switches a field between plain-text input and TYPE_NULL, together with its focus and
     * long-click flags. It does nothing when the field already has the target input type, so
     * repeated calls from the watchers are harmless.
     */
    private void setEditable(boolean result, EditText editTxt) {
        if ((result ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL) != editTxt.getInputType()) {
            editTxt.setFocusable(result);
            editTxt.setFocusableInTouchMode(result);
            editTxt.setLongClickable(result);
            editTxt.setInputType(result ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
