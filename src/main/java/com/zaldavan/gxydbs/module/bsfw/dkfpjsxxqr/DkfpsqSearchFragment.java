/*
 * Builds a search form for application start date, end date and processing status. On confirm it
 * hands the chosen values back through static fields on DkfpjsxxqrActivity and goes back.
 * createViewImpl inflates and injects the views, and initData fills the fixed status list and
 * turns the host's right action-bar text into a reset button. onBtnClick opens the date and status
 * pickers; an end date can only be picked after a start date and must sort after it, and confirm
 * needs both dates. onHiddenChanged hides or restores the shared action-bar text as the fragment
 * is hidden or shown.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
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

public class DkfpsqSearchFragment extends BaseFragment {
    DkfpjsxxqrActivity activity;
    @ViewInject(R.id.tv_dkfp_sqrqq) private TextView startDateView;
    @ViewInject(R.id.tv_dkfp_sqrqz) private TextView endDateView;
    @ViewInject(R.id.tv_dkfp_sxblzt) private TextView statusView;
    private View rootView = null;
    /**
     * Code/text pairs offered by the status picker; each code is a two-digit string, such as "01"
     * for the first entry.
     */
    private List<Map<String, Object>> statusList = new ArrayList<>();
    /**
     * These two views belong to the host activity's action bar, not to this layout; they are
     * fetched in initData and used again in onHiddenChanged, so that method needs initData to have
     * run.
     */
    private TextView rightActionText ;
    private ImageView myImageView ;


    @Override
    public View createViewImpl(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        rootView = paramLayoutInflater.inflate(R.layout.fragment_dkfpsearch, null);
        // Binds the @ViewInject fields and the @OnClick handler to the inflated layout; without it
        // those fields stay null.
        ViewUtils.inject(this, rootView);
        setTitle("搜索条件");
        AnimDialogHelper.alertProgressMessage(getContext());
        AnimDialogHelper.dismiss();
        initData();
        return rootView;
    }

    private void initData() {
        //初始化事项办理状态
        Map<String, Object> map = new HashMap<>();
        map.put("code","01");
        map.put("text","已提交");
        Map<String, Object> map1 = new HashMap<>();
        map1.put("code","03");
        map1.put("text","已获取档案");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("code","04");
        map2.put("text","已预审");
        Map<String, Object> map3 = new HashMap<>();
        map3.put("code","06");
        map3.put("text","已生成回执");
        Map<String, Object> map4 = new HashMap<>();
        map4.put("code","19");
        map4.put("text","已缴款");
        Map<String, Object> map5 = new HashMap<>();
        map5.put("code","22");
        map5.put("text","未缴款");
        Map<String, Object> map6 = new HashMap<>();
        map6.put("code","23");
        map6.put("text","已撤销");
        Map<String, Object> map7 = new HashMap<>();
        map7.put("code","24");
        map7.put("text","无需缴款");
        // The order of these adds fixes the order of entries in the picker.
        statusList.add(map);
        statusList.add(map1);
        statusList.add(map2);
        statusList.add(map3);
        statusList.add(map4);
        statusList.add(map5);
        statusList.add(map6);
        statusList.add(map7);

        // The reset label lives on the host's shared action bar, so this listener replaces any
        // listener set there before. Clearing the three views empties the criteria without leaving
        // the screen.
        rightActionText = mActivity.getmActionBarRightTxt();
        myImageView = mActivity.getmMy();
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText("重置");
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索条件重置
                startDateView.setText("");
                endDateView.setText("");
                statusView.setText("");
            }
        });
        mActivity.loadDataSuccess();
    }

    @OnClick({R.id.tv_dkfp_sqrqq, R.id.tv_dkfp_sqrqz,R.id.tv_dkfp_sxblzt, R.id.btn_dkfp_qd})
    public void onBtnClick(View pView) {
        switch (pView.getId()) {
            case R.id.tv_dkfp_sqrqq://申请日期起
                showDatePicker(startDateView);
                break;
            case R.id.tv_dkfp_sqrqz://申请日期止
                pickEndDate();
                break;
            case R.id.tv_dkfp_sxblzt://事项办理状态
                PbUtils.showTcxsDialog(mActivity, "事项办理状态", statusView, statusList);
                break;
            case R.id.btn_dkfp_qd://确定
                // validateDateRange returns true when a date is missing, so true means stop here;
                // it has already shown the toast.
                if (validateDateRange()){
                    return;
                }else{
                    // Criteria go into static fields of DkfpjsxxqrActivity rather than a result
                    // intent, and isSearch is set to "N" each time before the back press.
                    DkfpjsxxqrActivity.isSearch = "N";
                    //申请日期起
                    DkfpjsxxqrActivity.sqrqq = startDateView.getText().toString();
                    //申请日期止
                    DkfpjsxxqrActivity.sqrqz = endDateView.getText().toString();
                    //事项办理状态
                    if(!statusView.getText().toString().isEmpty())
                        DkfpjsxxqrActivity.code = statusView.getTag().toString();
                    else
                        DkfpjsxxqrActivity.code = "";
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择
     */
    private void showDatePicker(TextView view) {
        DateUtils.showDatePicker(mActivity, null, view);
    }

    //选择结束时间
    private void pickEndDate() {
        // The end date depends on the start date, so without one the picker never opens.
        if (startDateView.getText().toString().isEmpty()) {
            toast("请选择申请日期起");
        } else {
            DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                @Override
                public void onServerTime(String s) {
                    // 判断开始日期是否大于结束日期
                    if (compareDates(startDateView.getText().toString(), s) >= 0) {
                        toast("申请日期起应大于申请日期止");
                    } else {
                        endDateView.setText(s);
                    }
                }
            });
        }
    }

    //判断开始日期是否大于结束日期
    private int compareDates(String d1,String d2){
        return  d1.compareTo(d2);
    }

    //判断日期
    private boolean validateDateRange(){
        if (startDateView.getText().toString().isEmpty()){
            toast("请选择申请日期起");
            return true;
        }
        if (endDateView.getText().toString().isEmpty()){
            toast("请选择申请日期止");
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action-bar text is shared with other screens, so hiding this fragment hides it.
        // Showing the fragment again restores the "重置" label and hides the host's other icon.
        if (hidden){
            rightActionText.setVisibility(View.GONE);
        } else {
            rightActionText.setVisibility(View.VISIBLE);
            myImageView.setVisibility(View.GONE);
            rightActionText.setText("重置");
        }

    }
}
