/*
 * Collects query conditions for prompt messages: a start date, an end date and a message status
 * chosen from a fixed code list. On confirm, the fields are checked; if they are complete, they
 * are passed as a map to the FragmentStatuHd callback and the page goes back. The callback must be
 * set through setFraghd before the confirm button is pressed. bindViews registers this fragment as
 * the click handler for all four views, fills the status options and hides the action bar image.
 */
package com.zaldavan.gxydbs.module.ggfw.fxts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提示提醒查询条件页面
 *
 */
public class Tstxtjcx extends BaseFragment implements View.OnClickListener {
    private TextView startDateView;
    private TextView endDateView;
    private TextView statusView;
    private Button confirmButton;
    /**
     * Image view taken from the activity's action bar, hidden by rightshow while this page is
     * shown.
     */
    protected ImageView myView;
    /**
     * 信息状态列表
     */
    private List<Map<String, Object>> statusOptions=new ArrayList<Map<String, Object>>();
    private FragmentStatuHd callback;
    /**
     * 传值
     * @param tscxsb
     */
    public void setFraghd(FragmentStatuHd tscxsb) {
        callback=tscxsb;
    }

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_tstxtjcx, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        startDateView=(TextView) view.findViewById(R.id.fragment_txrqq) ;
        endDateView=(TextView) view.findViewById(R.id.fragment_txrqz) ;
        statusView=(TextView) view.findViewById(R.id.fragment_xxzt) ;
        confirmButton=(Button)view.findViewById(R.id.btn_qr);
        confirmButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        //数据字典
        //1-已读未处理2-已读已处理0-未读未处理04-全部
        Map<String, Object> all=new HashMap<>();
        all.put("code", "04");
        all.put("text", "全部");
        statusOptions.add(all);

        Map<String, Object> unreadUnhandled=new HashMap<>();
        unreadUnhandled.put("code", "0");
        unreadUnhandled.put("text", "未读未处理");
        statusOptions.add(unreadUnhandled);

        Map<String, Object> readUnhandled=new HashMap<>();
        readUnhandled.put("code", "1");
        readUnhandled.put("text", "已读未处理");
        statusOptions.add(readUnhandled);

        Map<String, Object> readHandled=new HashMap<>();
        readHandled.put("code", "2");
        readHandled.put("text", "已读已处理");
        statusOptions.add(readHandled);
        rightshow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_qr:
                 // validateInput returns true when a field is missing, so the conditions are sent
                 // only when it returns false.
                 if(!validateInput()){
                     Map map=new HashMap();
                     map.put("rqq",""+startDateView.getText());
                     map.put("rqz",""+endDateView.getText());
                     map.put("xxmc",""+statusView.getText());
                     // "xxdm" carries the status code that the picker stored as the tag, while
                     // "xxmc" carries its display text.
                     map.put("xxdm",""+statusView.getTag());
                     // The conditions go out with both int arguments set to 1, whereas the row
                     // adapter in this package sends code 2.
                     callback.onStatusChanged(map,1,1);
                     getActivity().onBackPressed();
                 }
                break;
            case R.id.fragment_txrqq:
                // The start date is written directly into its field, with no check against the end
                // date.
                DateUtils.showDatePicker(getActivity(),null,startDateView);
                break;
            case R.id.fragment_txrqz:
                DateUtils.showDatePicker(getActivity(), null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String dateStr) {
                        // The chosen end date is rejected and the field cleared whenever
                        // DateUtils.isDateAfter(dateStr, start text) is true. Otherwise the date
                        // is shown.
                        if(DateUtils.isDateAfter(dateStr,startDateView.getText()+"")){
                            toast("日期止必须大于起");
                            endDateView.setText("");
                        }else {
                            endDateView.setText(dateStr);
                        }
                    }
                });
                break;
            case R.id.fragment_xxzt:
                PbUtils.showCallDmDialog(getActivity(), "消息状态", statusOptions, new CallDm() {
                    @Override
                    public void onPairSelected(String key, String titleValue) {
                        statusView.setText(titleValue);
                        // The code is kept in the tag so that the confirm handler can send it
                        // separately from the visible text.
                        statusView.setTag(key);
                    }
                });
                break;
        }
    }
    public void rightshow() {
        myView = mActivity.getmMy() ;
        myView.setVisibility(View.GONE);
    }
    /**
     * Checks start date, end date and status in that order, showing a toast and returning true at
     * the first field that is empty or reads "null". It returns false only when all three are
     * filled.
     */
    private Boolean validateInput(){
        if(("" + startDateView.getText()).equals("") ||("" + startDateView.getText()).equals("null")){
            toast("请选择日期起");
            return true;
        }
        if(("" + endDateView.getText()).equals("") ||("" + endDateView.getText()).equals("null")){
            toast("请选择日期止");
            return true;
        }
        if(("" + statusView.getText()).equals("") ||("" + statusView.getText()).equals("null")){
            toast("请选择消息状态");
            return true;
        }
        return false;
    }
}
