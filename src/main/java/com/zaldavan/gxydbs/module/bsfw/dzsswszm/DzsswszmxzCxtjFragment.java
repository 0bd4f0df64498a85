/*
 * Collects the query conditions for certificates (a certificate type and an issue-date range),
 * sends them to remote service D6666 and opens DzsswszmxzFragment with the returned list. On
 * creation it loads the dictionary "dm_dzswj_pz_pzzl" asynchronously. The callback narrows the
 * list by the system parameter KJWSZMLX and then presets the type and the default dates.
 * selectedPzzlCode is the shared state: the chooser dialog writes it, and search() reads it.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：电子完税证明下载查询条件
 */
public class DzsswszmxzCxtjFragment extends BaseFragment {

    /** 凭证开具种类 */
    @ViewInject(R.id.tv_pzkjzl)
    private TextView pzkjzlView;

    /**
     * Type entries, each a map with "code" and "text" keys. This stays null until the dictionary
     * callback fires, and filterPzzlList may replace it with a filtered list.
     */
    private List<Map<String, Object>> pzzlList;

    /** 默认凭证种类代码 */
    private String selectedPzzlCode = "Z99001002";

    /** 填发日期起 */
    @ViewInject(R.id.tv_tfrqq)
    private TextView startDateView;

    /** 填发日期止 */
    @ViewInject(R.id.tv_tfrqz)
    private TextView endDateView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dzsswszmxz_cxtj, null);
        // Injection must run before loadPzzlCodes, because its callback writes to the injected
        // views.
        ViewUtils.inject(this, view);
        setTitle("电子完税证明查询");
        loadPzzlCodes();
        return view;
    }

    private void loadPzzlCodes() {
        // The result arrives in a callback. Filtering must finish before showDefaultPzzl, so the
        // preset is taken from the narrowed list.
        DMUtils.queryDictList(mActivity,"dm_dzswj_pz_pzzl",new CallbackWithObjectHandler(){
            @Override
            public void onCallback(Object obj) {
                pzzlList = (List<Map<String, Object>>)obj;
                filterPzzlList();
                showDefaultPzzl();
            }
        });


    }

    /**
     * 根据系统参数KJWSZMLX过滤凭证种类
     */
    private void filterPzzlList() {
        // When KJWSZMLX is null, no filtering happens and the full dictionary list is kept.
        if(GlobalVar.getInstance().getXtcs().getKJWSZMLX()!=null){
            String KJWSZMLX=GlobalVar.getInstance().getXtcs().getKJWSZMLX();


            List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : pzzlList) {
                // A code is kept when it occurs anywhere inside the KJWSZMLX string, because this
                // is a substring test and not an exact match against a split list.
                if (KJWSZMLX.contains((CharSequence)map.get("code"))) {
                    resultList.add(map);
                }
            }
            pzzlList = resultList;
            if (pzzlList.size() < 1) {//如果没有可开具的凭证种类，提示并返回
                // Confirming the dialog finishes the whole activity, so the form cannot be used
                // without at least one type.
                AnimDialogHelper.alertConfirmMessage(mActivity, "未获取到有效的凭证开具种类", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        mActivity.finish();
                    }
                });
            } else if (pzzlList.size() == 1) {//只有一种时置为默认值，并禁止更换
                // The single entry is shown and stored as the view's tag. Clicks are disabled so
                // the chooser cannot open.
                pzkjzlView.setText((String) pzzlList.get(0).get("text"));
                pzkjzlView.setTag(pzzlList.get(0).get("code"));
                pzkjzlView.setClickable(false);
            } else {
                //有多种时默认选中Z99001002
                for (Map map : pzzlList) {
                    // If no entry has code Z99001002, the view keeps whatever text the layout gave
                    // it.
                    if (map.get("code").equals("Z99001002")) {
                        pzkjzlView.setText((String) map.get("text"));
                        pzkjzlView.setTag(map.get("code"));
                    }
                }
            }
        }


    }

    /**
     * 默认凭证开具种类
     */
    private void showDefaultPzzl() {
        // Matches entries against selectedPzzlCode. If no entry matches, the type view is left as
        // it was.
        for(Map map : pzzlList){
            if( map.get("code").equals(selectedPzzlCode) ){
                pzkjzlView.setText((String)map.get("text"));
                pzkjzlView.setTag(map.get("code"));
            }
        }

        // The range starts on January 1 of the current year: if getToday() begins with YYYY, this
        // yields YYYY-01-01. The dates are reset on every call, including after a type is chosen
        // in the dialog.
        startDateView.setText(DateUtils.getToday().substring(0, 4)+"-01-01");
        // The end of the range is the month end that DateUtils.getMonthEnd computes for today.
        endDateView.setText(DateUtils.getMonthEnd(DateUtils.getToday()));
    }

    @OnClick({R.id.tv_pzkjzl,R.id.tv_tfrqq,R.id.tv_tfrqz,R.id.bt_search})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_pzkjzl:    //点击凭证开具种类
                // The dialog lists entries by their "text" key. A choice updates selectedPzzlCode
                // and reruns showDefaultPzzl, which also resets both dates.
                new ReturnMapChooseDialog(mActivity, "请选择开具种类", pzzlList, "text",

                        new ReturnMapChooseDialog.onChooseListener() {
                            @Override
                            public void onChoose(Map<String, Object> map) {
                                selectedPzzlCode = (String) map.get("code");
                                showDefaultPzzl();
                            }
                        }).hideClearButton().hideSearch().show();
                break;

            case R.id.tv_tfrqq: //点击开始日期
                // The picker opens on the field's current text. The picked value is checked
                // against the end date, and a rejected pick leaves the field unchanged.
                DateUtils.showDatePicker(mActivity, startDateView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        if (!isDateOrderValid(serverTime, endDateView.getText().toString()))
                            AnimDialogHelper.alertConfirmMessage(mActivity, "填发日期起必须小于等于填发日期止!");
                        else startDateView.setText(serverTime);
                    }
                });

                break;

            case R.id.tv_tfrqz: //点击结束日期
                DateUtils.showDatePicker(mActivity, endDateView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        // This mirrors the start-date case, with the picked value taking the end
                        // position in the order check.
                        if (!isDateOrderValid(startDateView.getText().toString(), serverTime))
                            AnimDialogHelper.alertConfirmMessage(mActivity, "填发日期起必须小于等于填发日期止!");
                        else endDateView.setText(serverTime);
                    }
                });
                break;

            case R.id.bt_search:    //点击查询按钮
                search();
                break;
            default:
                break;
        }
    }

    /**
     * 点击查询
     */
    private void search() {
        // The progress dialog is dismissed in both handleResult and handleError.
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String,Object> map = new HashMap<String, Object>();
        // The registration number comes from the current user when GlobalVar.isZrr() is true, and
        // otherwise from getNsrdjxx().
        map.put("djxh", GlobalVar.isZrr() ? GlobalVar.getInstance().getCurrentUser().getDjxh() : GlobalVar.getInstance().getNsrdjxx().getDjxh());
        map.put("pzzlDm",selectedPzzlCode);
        map.put("tfrqq",startDateView.getText().toString());
        map.put("tfrqz", endDateView.getText().toString());

        Map<String,Object> params = new HashMap<String, Object>();
        // The four fields travel as an XML string under key "s", next to the transaction id the
        // service dispatches on.
        params.put("s", XmlUtils.toXml(map));
        params.put("tranId","DZSWJ.ZHGLXT.SBJS.DZWSZM.CXYKJXX");

        RemoteServiceInvoker.invokeService("D6666",params , new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The list sits two levels deep: the map "YkjdzsswszmxxVOList" holds the list
                // "YkjdzsswszmxxVOlb". Note the different letter case of the two keys.
                Object resultObj = ((Map<String,Object>) result).get("YkjdzsswszmxxVOList");
                List<Map<String, Object>> itemList = JSONUtils.getListValue((Map<String,Object>)resultObj,"YkjdzsswszmxxVOlb");
                // An empty result shows a notice, but the method still goes on to open the list
                // page with an empty list.
                if (itemList.size()<1) AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到电子完税证明信息");
                Bundle bundle = new Bundle();
                bundle.putSerializable("YkjdzsswszmxxVOlb", (Serializable)itemList);
                // The list page passes this code on to the detail page, which uses it to decide
                // row visibility.
                bundle.putString("pzkjzlCode", selectedPzzlCode);
                nextFragment(new DzsswszmxzFragment(), bundle);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg){
                // Dismisses the progress dialog before the inherited handler reports the error.
                AnimDialogHelper.dismiss();
                super.handleError(error, errMsg);
            }
        });
    }

    /**
     * 判断日期顺序是否合法（start<=end），任一为空时视为合法
     */
    private boolean isDateOrderValid(String start, String end) {
        // When either side is empty, the check passes without calling DateUtils.
        if(TextUtils.isEmpty(start)||TextUtils.isEmpty(end)) return true;
        return DateUtils.isDateAfter(start, end);
    }
}
