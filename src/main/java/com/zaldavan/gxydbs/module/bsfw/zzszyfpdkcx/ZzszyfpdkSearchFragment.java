/*
 * Builds the search form for the invoice-issuing query: a start date, an end date and a
 * handling-status choice. On creation it fills both dates and builds the eight status options. It
 * also takes over the host activity's action-bar text as a reset button. Date fields open pickers,
 * and the end-date picker refuses a date that sorts before the start. Confirming writes the dates
 * into static fields of ZzszyfpdkcxActivity, then pushes ZzszyfpdkcxFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzszyfpdkSearchFragment extends BaseFragment {

    ZzszyfpdkcxActivity activity;
    @ViewInject(R.id.tv_dkfp_sqrqq)
    private TextView qssj; // 开始日期
    @ViewInject(R.id.tv_dkfp_sqrqz)
    private TextView jssj; // 截至日期
    @ViewInject(R.id.tv_dkfp_sxblzt)
    private TextView sxblzt;// 事项办理状态

    private View view = null;
    private TextView tv_chongzhi;
    private ImageView iv;
    /**
     * Status options for the handling-status dialog: each entry pairs a "code" with its display
     * "text", added in the order shown.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zzszyfpsearch, null);
        ViewUtils.inject(this, view);
        // The page title comes from the "title" extra of the intent that started the host
        // activity.
        setTitle(mActivity.getIntent().getStringExtra("title"));
        initData();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void initData() {

        // The default start keeps the first eight characters of today's string and appends "01";
        // the end date defaults to today itself.
        qssj.setText(DateUtils.getToday().substring(0, 8) + "01");
        jssj.setText(DateUtils.getToday());
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("code", "01");
        map1.put("text", "已提交");
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("code", "03");
        map2.put("text", "已获取档案");

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("code", "04");
        map3.put("text", "已预审");

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("code", "06");
        map4.put("text", "已生成回执");

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("code", "19");
        map5.put("text", "已缴款");

        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("code", "22");
        map6.put("text", "未缴款");
        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("code", "23");
        map7.put("text", "已撤销");
        Map<String, Object> map8 = new HashMap<String, Object>();
        map8.put("code", "24");
        map8.put("text", "无需缴款");
        list.add(map1);
        list.add(map2);
        list.add(map3);
        list.add(map4);
        list.add(map5);
        list.add(map6);
        list.add(map7);
        list.add(map8);



        // These two views belong to the host activity, not to this layout, so onHiddenChanged must
        // hide and restore them when other fragments cover this one.
        tv_chongzhi = mActivity.getmActionBarRightTxt();
        iv = mActivity.getmMy();

        tv_chongzhi.setVisibility(View.VISIBLE);
        tv_chongzhi.setText("重置");
        // Reset restores only the two default dates; the chosen handling status is left as it is.
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qssj.setText(DateUtils.getToday().substring(0, 8) + "01");
                jssj.setText(DateUtils.getToday());
            }
        });
        mActivity.loadDataSuccess();
    }

    @OnClick({R.id.tv_dkfp_sqrqq, R.id.tv_dkfp_sqrqz, R.id.tv_dkfp_sxblzt, R.id.btn_dkfp_qd})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dkfp_sqrqq:
                showDatePicker(qssj);
                break;

            case R.id.tv_dkfp_sqrqz :
                pickEndDate();
                break;

            case R.id.tv_dkfp_sxblzt:
                // The dialog gets the option list and the target TextView, so the choice is
                // written straight into sxblzt.
                PbUtils.showChooseMoreDialog(mActivity,"事项办理状态",sxblzt,list);
                break;
            // 提交
            case R.id.btn_dkfp_qd:
                // validateDates returns true when a date is missing, so the search runs only on
                // false. The result fragment is built with no arguments, so the dates reach it
                // only through these static fields.
                if(!validateDates()){
                    ZzszyfpdkcxActivity.isSearch = "N";
                    ZzszyfpdkcxActivity.sqrqq = qssj.getText().toString();
                    ZzszyfpdkcxActivity.sqrqz=  jssj.getText().toString();
                    nextFragment(new ZzszyfpdkcxFragment());
                }
                break;
            default:
                break;
        }
    }

    private void showDatePicker(TextView tv) {
        ServerTimeListener listener = null;
        // The picker opens on the field's current text and writes the picked value back into that
        // same field.
        DateUtils.showDatePicker(mActivity, tv.getText().toString(), tv);
    }

    /**
     * 获取结束日期
     */
    private void pickEndDate() {
        String startDate = qssj.getText().toString();
        // The end date can only be picked once a start date exists, because the picked value is
        // checked against it.
        if (startDate.isEmpty()) {
            toast("请选择录入日期起");
        } else {
            // The picker opens with no initial value, and the chosen string arrives in
            // onServerTime.
            DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

                @Override
                public void onServerTime(String time) {
                    // A start that sorts after the picked end is rejected with a toast and jssj is
                    // left unchanged; equal dates are accepted.
                    if (compareDates(qssj.getText().toString(), time) > 0) {
                        toast("录入日期起应大于录入日期止");
                    } else {
                        jssj.setText(time);
                    }
                }

            });
        }
    }
    /**
     * 比较日期大小
     *
     */
    private int compareDates(String start, String end) {
        // This is a plain lexicographic comparison. It follows calendar order only when both
        // strings share the same zero-padded layout.
        return start.compareTo(end);
    }

    /**
     * 验证日期
     *
     * @return 日期未选择时返回true
     */
    private boolean validateDates() {

        // 验证日期
        if (qssj.getText().toString().isEmpty()) {
            toast("请选择录入日期起");
            return true;
        }
        if (jssj.getText().toString().isEmpty()) {
            toast("请选择录入日期止");
            return true;
        }

        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding removes the reset text from the shared action bar. Showing again restores it,
        // hides the activity's image view, and re-sends the ready signal to the host.
        if (hidden) {
            tv_chongzhi.setVisibility(View.GONE);
        } else {
            // 显示的界面
            tv_chongzhi.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            tv_chongzhi.setText("重置");
            mActivity.loadDataSuccess();
        }

    }
}
