/*
 * Search-condition screen for rollback applications, where the user picks a date-range type (this
 * month, quarter, year or custom) plus start and end dates, then confirms. On creation, if the
 * host activity's intent has extras, it restores the earlier values from the static cxrq list.
 * Otherwise it defaults to this month and fills the dates once the server date arrives. Picking a
 * preset type recomputes the start date from the server date through DateUtils.getPeriodRange,
 * while any other type clears both dates and enables the date pickers. Confirming sets mStatu1 and
 * goes back, and onDestroy saves the three fields into cxrq for the next visit.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 搜索条件
 *
 */
public class BbhtsqyhFragment extends BaseFragment {

    /**
     * Range index passed to DateUtils.getPeriodRange: 0 for month, 1 for quarter, 2 for year. The
     * default 0 matches the initial 本月 label.
     */
    private int rangeType;

    /**
     * Server date from the latest DateUtils.getServerDate callback; null until a callback runs.
     */
    private String serverDate;

    /**
     * Also the server date; it is written as the end date of every preset range.
     */
    private String currentDate;
    /**
     * Set to true once a query passes validation, just before leaving the screen; nothing here
     * resets it.
     */
    public static boolean mStatu1=false;
    private ImageView headerImage;

    /**
     * State shared across instances. onDestroy writes the range label, start date and end date at
     * indices 0, 1 and 2, and creation reads them back in that order.
     */
    public static List<String> cxrq = new ArrayList<String>();
    /**
     * Code/text pairs handed to the range-type dialog, filled by initRangeOptions.
     */
    List<Map<String, Object>> rangeOptions = new ArrayList<Map<String, Object>>();

    @ViewInject(R.id.tv_bbhtsq_sqrqlx)
    private TextView tvRangeType;

    @ViewInject(R.id.tv_bbhtsq_ssqq)
    private TextView tvStartDate;

    @ViewInject(R.id.tv_bbhtsq_ssqz)
    private TextView tvEndDate;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbhtsqyh, null);
        ViewUtils.inject(this, view);

        // Without intent extras, no title, header change, options or dates are set up.
        if (mActivity.getIntent().getExtras() != null) {
            setTitle("搜索条件");
            headerImage = mActivity.getmMy();
            headerImage.setVisibility(View.GONE);
            initRangeOptions();
            // When restoring, the saved dates are shown unchanged. The server date is fetched only
            // to give later preset changes a base, since this callback does not call
            // updateDateRange.
            if (cxrq.size() > 0) {
                tvRangeType.setText(cxrq.get(0));
                tvStartDate.setText(cxrq.get(1));
                tvEndDate.setText(cxrq.get(2));

                DateUtils.getServerDate(mActivity, new ServerTimeListener() {

                    @Override
                    public void onServerTime(String date) {
                        // 获取服务器时间成功
                        serverDate = date;
                        currentDate = date;
                    }
                });
            } else {
                initDefaultRange();
            }

        }
        return view;
    }

    /**
     * 填充默认申请日期的起止值
     */
    private void initDefaultRange() {
        tvRangeType.setText("本月");
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String date) {
                // 获取服务器时间成功
                serverDate = date;
                currentDate = date;
                updateDateRange(serverDate);
            }
        });
    }

    private void updateDateRange(String mDateStr) {

        // Only the first element of the returned range is used. The end date is always the current
        // server date, so a preset spans from the period start to today.
        String[] range = DateUtils.getPeriodRange(mDateStr, rangeType);
        tvStartDate.setText(range[0]);
        tvEndDate.setText(currentDate);
    }

    /**
     * Codes 0 to 2 match the rangeType values set in afterTextChanged; code 3 (自定义) has no preset
     * range.
     */
    private void initRangeOptions() {
        Map<String, Object> opt = new HashMap<String, Object>();
        opt.put("code", "0");
        opt.put("text", "本月");
        rangeOptions.add(opt);

        opt = new HashMap<String, Object>();
        opt.put("code", "1");
        opt.put("text", "本季");
        rangeOptions.add(opt);

        opt = new HashMap<String, Object>();
        opt.put("code", "2");
        opt.put("text", "本年");
        rangeOptions.add(opt);

        opt = new HashMap<String, Object>();
        opt.put("code", "3");
        opt.put("text", "自定义");
        rangeOptions.add(opt);
    }

    /**
     * 查询 并选择日期
     */
    @OnClick({R.id.tv_bbhtsq_sqrqlx, R.id.tv_bbhtsq_ssqq, R.id.tv_bbhtsq_ssqz, R.id.btn_cx_bbhtsq})
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bbhtsq_sqrqlx:
                // tvRangeType is passed to the dialog, and the watcher added below maps whatever
                // text the label then holds to a range type.
                PbUtils.showTcxsDialog(mActivity, "申请日期类型", tvRangeType, rangeOptions);
                tvRangeType.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().equals("本月")) {
                            setRangeType(0);
                        } else if (s.toString().equals("本季")) {
                            setRangeType(1);
                        } else if (s.toString().equals("本年")) {
                            setRangeType(2);
                        } else {
                            tvStartDate.setText("");
                            tvEndDate.setText("");
                        }
                    }
                });
                break;
            /**
             * 所属起
             */
            case R.id.tv_bbhtsq_ssqq:
                // Date pickers open only for a custom range, so preset ranges keep their computed
                // dates.
                if (tvRangeType.getText().toString().equals("自定义")) {
                    DateUtils.showDatePicker(mActivity, null, tvStartDate);
                }
                break;

            /**
             * 所属止
             */
            case R.id.tv_bbhtsq_ssqz:
                if (tvRangeType.getText().toString().equals("自定义")) {
                    DateUtils.showDatePicker(mActivity, null, tvEndDate);
                }
                break;
            case R.id.btn_cx_bbhtsq:
               // validateRange returns true when a date is missing, so false means both dates are
               // present.
               if(validateRange()==false){
                   mStatu1=true;
                   getActivity().onBackPressed();
               }
                break;
        }
    }
    /**
     * Recomputes the dates from serverDate, so it depends on the server-time callback having
     * already run.
     */
    private void setRangeType(int mRangeType) {
        this.rangeType = mRangeType;
        updateDateRange(serverDate);
    }



    /**
     * 校验所属期
     */
    private boolean validateRange() {

        // Returns true after a toast when the start or end date is empty, and false when both are
        // filled.
        if (tvStartDate.getText().toString().isEmpty()) {
            toast("请选择所属期启");
            return true;
        }
        if (tvEndDate.getText().toString().isEmpty()) {
            toast("请选择所属期止");
            return true;
        }
        return false;
    }
    @Override
    public void onDestroy() {
        // Clearing first keeps cxrq at exactly three entries, in the order createViewImpl reads
        // them.
        cxrq.clear();
        cxrq.add(tvRangeType.getText().toString()+"");
        cxrq.add(tvStartDate.getText().toString()+"");
        cxrq.add(tvEndDate.getText().toString()+"");
        super.onDestroy();
    }

}
