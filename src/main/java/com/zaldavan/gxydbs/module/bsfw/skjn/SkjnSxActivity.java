/*
 * A tax-payment filter screen that collects a levy item, a period mode and start/end dates, and
 * returns them to the caller. startTimer, run once from onCreate, binds the views and builds both
 * option lists before any click can arrive. The text shown in periodView drives everything else:
 * which date rows are visible, which picker opens, and which fields initStatusBarPadding requires.
 * When the input is valid, the confirm button returns a map under "fusj" with result code 1000 and
 * closes the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 税款缴纳筛选
 */
public class SkjnSxActivity extends BaseActivity implements View.OnClickListener {

    private TextView taxItemView;//征收项目
    private TextView startDateView;//起始日期
    private TextView endDateView;//结束日期
    /**
     * The displayed mode label is compared by exact text in the picker callback, the start-date
     * click and the validation, so it must match the text values in periodOptions.
     */
    private TextView periodView;//属期
    private Button confirmButton;//确定按钮
    private LinearLayout startDateLayout;//起始日期
    private LinearLayout endDateLayout;//结束日期
    /**
     * Caption of the start-date row; the period dialog sets it to "所属期起" or "申报日期".
     */
    private TextView dateLabel;//1：所属期 2：申报日期
    /**
     * Filled from the "zsxm" extra; each map supplies a code/text pair to the selection dialog,
     * and an empty list makes the item view inert.
     */
    private List<Map<String, Object>> taxItems = new ArrayList<Map<String, Object>>();
    /**
     * Three fixed entries (codes "0", "1", "2") added in startTimer.
     */
    private List<Map<String, Object>> periodOptions = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_skjn_sx);
        changeTitle("税款缴纳筛选");
        // Must follow inflateContentView, otherwise findViewById returns null for every view bound
        // there.
        startTimer();
    }

    /**
     * 初始化控件
     */
    private void startTimer() {
        taxItemView = (TextView) findViewById(R.id.tv_zsxm);
        startDateView = (TextView) findViewById(R.id.tv_skssqq);
        endDateView = (TextView) findViewById(R.id.tv_skssqz);
        periodView = (TextView) findViewById(R.id.tv_sq);
        confirmButton = (Button) findViewById(R.id.btn_qr);
        startDateLayout = (LinearLayout) findViewById(R.id.ll_sqq);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_sqz);
        dateLabel = (TextView) findViewById(R.id.tv_zssq);

        confirmButton.setOnClickListener(this);
        taxItemView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        periodView.setOnClickListener(this);

        // Only the Intent is null-checked, so the launcher must put a List of maps under "zsxm".
        // Without extras, getExtras() returns null, and without that key addAll receives null;
        // either way a NullPointerException is thrown.
        if (getIntent() != null) {
            taxItems.addAll((List<Map<String, Object>>) getIntent().getExtras().get("zsxm"));
        }

        // Only the "text" values matter on this screen, because the dialog callback branches on
        // the text and ignores the code.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("code", "0");
        m.put("text", "全部");
        periodOptions.add(m);

        Map<String, Object> m1 = new HashMap<String, Object>();
        m1.put("code", "1");
        m1.put("text", "税款所属期");
        periodOptions.add(m1);

        Map<String, Object> m2 = new HashMap<String, Object>();
        m2.put("code", "2");
        m2.put("text", "申报日期");
        periodOptions.add(m2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qr:
                // A true return means a required field is missing and a toast has already been
                // shown, so the result is sent only when validation passes.
                if (!initStatusBarPadding()) {
                    //返回上一级
                    Map<String, Object> m = new HashMap<String, Object>();
                    // The levy item and mode go back as display text, not codes. The dates stay
                    // empty when the mode is "全部", and the end date stays empty for "申报日期".
                    m.put("zsxm", "" + taxItemView.getText());
                    m.put("sksq", "" + periodView.getText());
                    m.put("ssqq", startDateView.getText());
                    m.put("ssqz", endDateView.getText());
                    Intent i = new Intent();
                    i.putExtra("fusj", (Serializable) m);
                    setResult(1000, i);
                    finish();
                }
                break;
            case R.id.tv_skssqq:
                //起始日期
                if (("" + periodView.getText()).equals("申报日期")) {
                    DateUtils.showMonthPicker(this, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String dateTime) {
                            startDateView.setText(dateTime);
                        }
                    });
                } else {
                    DateUtils.showDayPicker(this, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String dateTime) {
                            // "" + getText() turns a null text into "null", so both checks treat
                            // an unset end date as empty.
                            if (("" + endDateView.getText()).equals("") || ("" + endDateView.getText()).equals("null")) {
                                //结束时间为空的时候，则开始时间直接确认
                                startDateView.setText(dateTime);
                            } else {
                                // Years are compared through the first four characters, which
                                // assumes picker and DateUtils.getToday strings start with a
                                // four-digit year. If the end date is in the current year, the
                                // start must be in the current year too, or a toast is shown.
                                if ((DateUtils.getToday()).substring(0, 4).equals(("" + endDateView.getText()).substring(0, 4))) {
                                    //若本年有结束时间，且年度和选择同年
                                    if ((DateUtils.getToday()).substring(0, 4).equals(dateTime.substring(0, 4))) {
                                        //若开始和结束时间年度相同
                                        if (DateUtils.isDateAfter("" + dateTime, "" + endDateView.getText())) {
                                            startDateView.setText(dateTime);
                                        } else {
                                            AnimDialogHelper.alertConfirmMessage(SkjnSxActivity.this, "税款所属期起不能大于所属期止");
                                        }
                                    } else {
                                        toast("当年税款属期不能跨年度选择");
                                    }
                                } else {
                                    //结束时间不在本年
                                    if (DateUtils.isDateAfter("" + dateTime, "" + endDateView.getText())) {
                                        startDateView.setText(dateTime);
                                    } else {
                                        AnimDialogHelper.alertConfirmMessage(SkjnSxActivity.this, "税款所属期起不能大于所属期止");
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.tv_skssqz:
                //结束日期
                DateUtils.showDayPicker(this, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String dateTime) {
                        // An empty or "null" start date lets any end date through unchecked.
                        if (("" + startDateView.getText()).equals("") || ("" + startDateView.getText()).equals("null")) {
                            //开始时间为空的时候，则结束时间直接确认
                            endDateView.setText(dateTime);
                        } else {
                            // With the start in the current year, only order is checked: the end
                            // is kept when isDateAfter(picked, start) is false.
                            if ((DateUtils.getToday()).substring(0, 4).equals(("" + startDateView.getText()).substring(0, 4))) {
                                //若本年有开始时间，且是本年
                                if (!DateUtils.isDateAfter("" + dateTime, "" + startDateView.getText())) {
                                    endDateView.setText(dateTime);
                                } else {
                                    AnimDialogHelper.alertConfirmMessage(SkjnSxActivity.this, "税款所属期起不能大于所属期止");
                                }
                            } else {
                                //开始时间不在本年
                                if ((DateUtils.getToday()).substring(0, 4).equals((dateTime).substring(0, 4))) {
                                    toast("往年税款属期不能跨年度选择");
                                } else {
                                    if (!DateUtils.isDateAfter("" + dateTime, "" + startDateView.getText())) {
                                        endDateView.setText(dateTime);
                                    } else {
                                        AnimDialogHelper.alertConfirmMessage(SkjnSxActivity.this, "税款所属期起不能大于所属期止");
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.tv_sq:
                //属期
                PbUtils.showCallDmDialog(this, "属期选择", periodOptions, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        // Empty, "null" and "全部" all become "全部". Both rows are hidden and both
                        // dates cleared, so old dates are not returned.
                        if (text.equals("") || text.equals("null") || text.equals("全部")) {
                            periodView.setText("全部");
                            //全部条件下不需要时间筛选，所以隐藏
                            startDateLayout.setVisibility(View.GONE);
                            endDateLayout.setVisibility(View.GONE);
                            startDateView.setText("");
                            endDateView.setText("");
                        } else {
                            if (text.equals("税款所属期")) {
                                periodView.setText(text);
                                // Every mode change clears both dates, so a range picked under one
                                // mode is never carried into another.
                                startDateView.setText("");
                                endDateView.setText("");
                                dateLabel.setText("所属期起");
                                startDateLayout.setVisibility(View.VISIBLE);
                                endDateLayout.setVisibility(View.VISIBLE);
                            } else {
                                periodView.setText(text);
                                startDateView.setText("");
                                endDateView.setText("");
                                dateLabel.setText("申报日期");
                                startDateLayout.setVisibility(View.VISIBLE);
                                // Filing-date mode shows only the start row; the end date stays
                                // empty, which validation accepts for this mode.
                                endDateLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            case R.id.tv_zsxm:
                //征收项目
                if (taxItems.size() > 0) {
                    PbUtils.showCallDmDialog(this, "征收项目", taxItems, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            // Only the text is stored; the selected code is dropped.
                            taxItemView.setText(text);
                        }
                    });
                }
                break;
        }
    }


    /**
     * 检验必填项
     */
    private boolean initStatusBarPadding() {
        // Validation returns true to block confirmation. Example: mode "税款所属期" with a start date
        // but no end date toasts "请选择所属期止" and returns true.
        if (("" + periodView.getText()).equals("税款所属期")) {
            if (("" + startDateView.getText()).equals("") || ("" + startDateView.getText()).equals("null")) {
                toast("请选择所属期起");
                return true;
            } else if (("" + endDateView.getText()).equals("") || ("" + endDateView.getText()).equals("null")) {
                toast("请选择所属期止");
                return true;
            }
        } else if (("" + periodView.getText()).equals("申报日期")) {
            if (("" + startDateView.getText()).equals("") || ("" + startDateView.getText()).equals("null")) {
                toast("请选择申报日期");
                return true;
            }
        } else if (("" + periodView.getText()).equals("全部")) {
            // "全部" needs no dates and passes at once.
            return false;
        } else {
            // Any other mode text, such as the layout's initial text, means no mode has been
            // chosen yet.
            toast("请选择时间筛选");
            return true;
        }
        return false;
    }

}
