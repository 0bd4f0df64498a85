/*
 * Shows the administrative-permit part of a permit-extension form. It restores earlier entries
 * from the static map YxswxzxkActivity.XZXKXX. It lets the user pick a permit item from
 * YxswxzxkActivity.xksxList, a renewal end date and an application reason. On confirm it validates
 * the input, writes its working map back to XZXKXX and goes back. Picking an item fills the
 * permit-period fields through a text watcher on the item view, and the reason is picked up in
 * onResume from YxswxzxkActivity.getSqly().
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.InputUtilActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交-行政许可信息
 */
public class YxswxzxkXzxkxxFragment extends BaseFragment {
    @ViewInject(R.id.tv_xzxkxx_xksx)
    private TextView xksxView;
    @ViewInject(R.id.tv_xzxkxx_xkyxqq)
    private TextView xkyxqqView;
    @ViewInject(R.id.tv_xzxkxx_xkyxqz)
    private TextView xkyxqzView;
    @ViewInject(R.id.tv_xzxkxx_sqyxyxqq)
    private TextView sqyxyxqqView;
    @ViewInject(R.id.tv_xzxkxx_xkyxyxqz)
    private TextView xkyxyxqzView;
    @ViewInject(R.id.tv_xzxkxx_sqly)
    private TextView sqlyView;


    //行政许可事项列表
    private List<Map<String,Object>> xksxList = new ArrayList<>();

    /**
     * Working copy of the form values; it is copied into YxswxzxkActivity.XZXKXX only when the
     * confirm button passes validation, so leaving any other way does not change the activity's
     * map from here.
     */
    private Map<String, Object> xzxkxxData = new HashMap<>();

    /**
     * Gate checked by validateInput; it is set when a restored or returned reason is non-empty,
     * and nothing in this class sets it back to false.
     */
    private Boolean sqlyFilled = false;
    /**
     * Counts onResume calls so the first resume, which follows createViewImpl where
     * fillFromActivity already filled the views, skips the reason refresh.
     */
    private int resumeCount = 0;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yxswxzxkxzxkxx, container, false);
        ViewUtils.inject(this, view);

        fillFromActivity();
        return view;
    }

    /**
     * Copies any saved values into xzxkxxData and the views, then attaches the watcher; the
     * watcher is added after the restore so that restoring the item name does not rerun the lookup
     * and overwrite the saved dates.
     */
    private void fillFromActivity() {
        mActivity.getmMy().setVisibility(View.GONE);
        if(YxswxzxkActivity.XZXKXX!=null&&YxswxzxkActivity.XZXKXX.size()>0){
            xzxkxxData.putAll(YxswxzxkActivity.XZXKXX);
            if(xzxkxxData.containsKey("swxzxkxmDm")){
                xksxView.setText((String) xzxkxxData.get("swxzxkxmMc"));
                xksxView.setTag(xzxkxxData.get("swxzxkxmDm"));
            }
            if(xzxkxxData.containsKey("xkyxqq")){
                xkyxqqView.setText((String) xzxkxxData.get("xkyxqq"));
            }
            if(xzxkxxData.containsKey("xkyxqz")){
                xkyxqzView.setText((String) xzxkxxData.get("xkyxqz"));
            }
            if(xzxkxxData.containsKey("sqywyxqq")){
                sqyxyxqqView.setText((String) xzxkxxData.get("sqywyxqq"));
            }
            if(xzxkxxData.containsKey("xkywyxqz")){
                xkyxyxqzView.setText((String) xzxkxxData.get("xkywyxqz"));
            }
            if(xzxkxxData.containsKey("sqly")&&!xzxkxxData.get("sqly").toString().isEmpty()){
                sqlyView.setText(xzxkxxData.get("sqly").toString());
                sqlyView.setTextColor(getResources().getColor(R.color.T2));
                sqlyFilled = true;
            }
        }


        xksxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty name means an item was picked. The entry whose swxzxkxmDm equals the
                // view's tag supplies the permit start and end, and the requested start is set to
                // the day after the permit end, e.g. an end of day N gives a requested start of
                // day N+1. The loop stops at the first match.
                if(!s.toString().isEmpty()){
                    if(YxswxzxkActivity.xksxList!=null&&YxswxzxkActivity.xksxList.size()>0){
                        for(Map<String,Object> map:YxswxzxkActivity.xksxList){
                            if(map.get("swxzxkxmDm").equals(xksxView.getTag())){
                                xkyxqqView.setText(map.get("xkyxqq").toString());
                                xkyxqzView.setText(map.get("xkyxqz").toString());
                                sqyxyxqqView.setText(nextDay((String)map.get("xkyxqz")));


                                xzxkxxData.put("swxzxkxmDm",xksxView.getTag());
                                xzxkxxData.put("swxzxkxmMc",xksxView.getText().toString());
                                xzxkxxData.put("xkyxqq",map.get("xkyxqq").toString());
                                xzxkxxData.put("xkyxqz",map.get("xkyxqz").toString());
                                xzxkxxData.put("sqywyxqq",sqyxyxqqView.getText().toString());
                                xzxkxxData.put("swxzxkuuid",map.get("swxzxkuuid"));
                                break;
                            }
                        }
                    }

                }else{
                    // Empty text clears every dependent view and blanks the same keys in the map,
                    // so a later confirm cannot carry the previous item's code, dates or uuid.
                    xksxView.setText("");
                    xksxView.setTag("");
                    xkyxqqView.setText("");
                    xkyxqzView.setText("");
                    sqyxyxqqView.setText("");


                    xzxkxxData.put("swxzxkxmMc","");
                    xzxkxxData.put("swxzxkxmDm","");
                    xzxkxxData.put("xkyxqq","");
                    xzxkxxData.put("xkyxqz","");
                    xzxkxxData.put("sqywyxqq","");
                    xzxkxxData.put("swxzxkuuid","");

                }

            }
        });
    }

    @OnClick({R.id.tv_xzxkxx_xksx,R.id.tv_xzxkxx_xkyxyxqz,R.id.tv_xzxkxx_sqly,R.id.btn_xzxkxx_sure})
    public void onbtnClick(View view){
        switch (view.getId()){
            case R.id.btn_xzxkxx_sure:
                if(validateInput()){
                    YxswxzxkActivity.ISXzxkxx = true;
                    // The renewal end date is read only from its view, because the date picker
                    // writes into the view and not into the map.
                    xzxkxxData.put("xkywyxqz",xkyxyxqzView.getText().toString());
                    // Clearing before putAll drops keys that the working map no longer holds.
                    YxswxzxkActivity.XZXKXX.clear();
                    YxswxzxkActivity.XZXKXX.putAll(xzxkxxData);
                    mActivity.onBackPressed();
                }
                break;
            case R.id.tv_xzxkxx_xksx:
                // The picker list is built from the activity's list on first tap and reused
                // afterwards; an empty result is rebuilt on the next tap.
                if(xksxList.size()==0){
                    xksxList = buildPermitItems();
                }
                if(xksxList.size()>0){
                    PbUtils.showTcxsDialog(mActivity,"许可事项", xksxView, xksxList);
                }else {
                    toast("许可事项没有数据");
                }

                break;
            case R.id.tv_xzxkxx_xkyxyxqz:
                DateUtils.showDatePicker(mActivity, YxswxzxkActivity.netTime,xkyxyxqzView);
                break;
            case R.id.tv_xzxkxx_sqly:
                //跳转到输入界面
                Bundle bundle = new Bundle();
                bundle.putString("title", "申请理由");
                if(xzxkxxData.containsKey("sqly")){
                    bundle.putString("content", (String) xzxkxxData.get("sqly"));
                }
                Intent intent = new Intent(mActivity, InputUtilActivity.class);
                intent.putExtras(bundle);
                // Request code 10; this fragment reads the entered reason in onResume through
                // YxswxzxkActivity.getSqly().
                mActivity.startActivityForResult(intent, 10);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the item, the renewal end date, the 60-day limit and the reason in that order,
     * showing a toast and returning false at the first failure.
     */
    private Boolean validateInput() {

        if(xksxView.getText().toString().isEmpty()){
            toast("许可事项不能为空");
            return false;
        }

        if(xkyxyxqzView.getText().toString().isEmpty()){
            toast("请选择许可延续有效期止");
            return false;
        }

        Date date1 = DateUtils.parseDate(sqyxyxqqView.getText().toString());
        Date date2 = DateUtils.parseDate(xkyxyxqzView.getText().toString());
        if (date2.before(date1)) {
            toast("许可延续有效期止需大于申请延误有效期起");
            return false;
        } else {
            // Counts whole days between the requested start and the renewal end, truncated by
            // integer division by 86,400,000 ms. A 59-day span passes, 60 or more is rejected, and
            // equal dates give 0 and pass.
            int gap = (int) ((date2.getTime() - date1.getTime()) / (24 * 60 * 60 * 1000));
            if(gap >= 60){
                toast("申请时间不能多于60天，请重新选择日期");
                return false;
            }
        }

        if(!sqlyFilled){
            toast("请填写申请理由");
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(resumeCount>0){
            mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
            // A non-empty reason from the activity replaces the stored one and marks it filled; a
            // null or empty one keeps whatever was already there.
            if(YxswxzxkActivity.getSqly()!=null&&!YxswxzxkActivity.getSqly().isEmpty()){
                sqlyFilled = true;
                xzxkxxData.put("sqly",YxswxzxkActivity.getSqly());
            }

            if(sqlyFilled){
                sqlyView.setText(""+xzxkxxData.get("sqly"));
                sqlyView.setTextColor(getResources().getColor(R.color.T2));
            }else {
                sqlyView.setText("请填写");
                sqlyView.setTextColor(getResources().getColor(R.color.T4));
            }
        }
        resumeCount++;
    }

    /**
     * Turns each activity entry that has a swxzxkxmMc into a code/text pair for
     * PbUtils.showTcxsDialog; entries without a name are skipped, and a null or empty source gives
     * an empty list.
     */
    private List<Map<String,Object>> buildPermitItems(){
        List<Map<String,Object>> list = new ArrayList<>();
        if(YxswxzxkActivity.xksxList==null||YxswxzxkActivity.xksxList.size()==0){
            return list;
        }

        Map<String,Object> map = null;
        for(Map m:YxswxzxkActivity.xksxList){
            if(m.containsKey("swxzxkxmMc")){
                map = new HashMap<>();
                map.put("code",m.get("swxzxkxmDm"));
                map.put("text",m.get("swxzxkxmMc"));
                list.add(map);
            }
        }

        return list;
    }

    /**
     * Returns the day after the given date in DateUtils format. If parsing or setting the time
     * throws, the calendar keeps the current time it was created with, so today's date is returned
     * instead.
     */
    private String nextDay(String date){
        Calendar calendar = new GregorianCalendar();
        try {
            calendar.setTime(DateUtils.parseDate(date));
            calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
        }catch (Exception e){
            e.printStackTrace();
        }
        date=DateUtils.formatDate(calendar.getTime());
        return date;
    }
}
