/*
 * Shows and edits the record held in activity.selectJmsyhsxxx, a map shared with CcsjmbaActivity
 * and changed in place by every picker here. On creation it starts two code-list queries. When the
 * exemption-type list arrives, it fills the views from an existing selection, or copies the only
 * entry of activity.jmsyhsxxxHttpList into the selection first. Taps open pickers for the item,
 * the relief type and the exemption type. The confirm button checks three fields, tells
 * activity.fragment to refresh its status and pops this fragment off the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcsjmbaJmsyhsxxxFragment extends BaseFragment {

    public CcsjmbaActivity activity;
    //以下是显示信息
    @ViewInject(R.id.tv_jmsbasx)
    private TextView taxMatterText;
    @ViewInject(R.id.tv_jmxzmc)
    private TextView reliefNameText;
    @ViewInject(R.id.tv_jmyxqq)
    private TextView validFromText;
    @ViewInject(R.id.tv_jmyxqz)
    private TextView validToText;
    @ViewInject(R.id.tv_jmxzdl)
    private TextView reliefCategoryText;
    @ViewInject(R.id.tv_jmxzxl)
    private TextView reliefSubcategoryText;
    @ViewInject(R.id.tv_jmzlx)
    private TextView reliefTypeText;
    @ViewInject(R.id.tv_jmlx)
    private TextView exemptionTypeText;

    //以下是代码表缓存
    private List<Map<String, Object>> exemptionTypes = new ArrayList<Map<String, Object>>();
    /**
     * Both code lists start empty and are replaced when their queries return, so a picker opened
     * before then sees an empty list.
     */
    private List<Map<String, Object>> reliefTypes = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ccsjmba_jmsyhsxxx, container, false);
        ViewUtils.inject(this, v);
        // The host must be a CcsjmbaActivity, or this cast throws; every later step reads and
        // writes its fields.
        activity = (CcsjmbaActivity) getActivity();

        setTitle("减免税优惠事项信息");

        // This query also drives the first fill of the views, so the fields stay as the layout set
        // them until it returns.
        loadExemptionTypes();
        loadReliefTypes();

        return v;
    }

    /**
     * Every value comes from the shared selection map, so it can be called again after any picker
     * changes that map to redraw all eight fields.
     */
    private void fillViews() {

        taxMatterText.setText(PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"swsxmc"));
        reliefNameText.setText(PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"ssjmxzmc"));
        // The raw value is read as a string and then passed as an Object to
        // DateUtils.toDateString, which formats it for display.
        validFromText.setText(DateUtils.toDateString((Object) PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"yxqq")));
        validToText.setText(DateUtils.toDateString((Object) PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"yxqz")));
        reliefCategoryText.setText(PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"ssjmxzdlmc"));
        reliefSubcategoryText.setText(PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"ssjmxzxlmc"));

        reliefTypeText.setText(PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"jmzlxmc"));

        exemptionTypeText.setText(PbUtils.getStringFromMap(activity.selectJmsyhsxxx,"jmlxmc"));
    }

    /**
     * 加载减免类型，加载完成后填充已选或唯一的事项
     */
    private void loadExemptionTypes() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        DMUtils.queryDictList(mActivity, "dm_yh_jmlx ", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object response) {
                AnimDialogHelper.dismiss();
                exemptionTypes = (List<Map<String, Object>>) response;

                // There are three cases: a selection that is not empty is shown as it is; an empty
                // selection with exactly one fetched item is filled from that item; otherwise
                // nothing is filled and the user must pick.
                if(activity.selectJmsyhsxxx.size() >= 1){
                    fillViews();
                }else  if(activity.jmsyhsxxxHttpList.size() == 1){
                    Map<String ,Object> map = activity.jmsyhsxxxHttpList.get(0);
                    // Keys are copied into the existing map rather than replacing it, so the
                    // activity keeps the same map instance.
                    for(String key:map.keySet()){
                        activity.selectJmsyhsxxx.put(key,map.get(key));
                    }
                    fillViews();
                }
            }
        });
    }

    /**
     * 加载减免征类型
     */
    private void loadReliefTypes() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        DMUtils.queryDictList(mActivity, "dm_yh_jmzlx", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object response) {
                // This callback only stores the list; the relief-type picker reads it when the
                // user taps.
                reliefTypes = (List<Map<String, Object>>) response;
            }
        });
    }

    @OnClick(value = {R.id.tv_jmsbasx, R.id.tv_jmzlx, R.id.tv_jmlx, R.id.btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_jmsbasx:{
                new ReturnMapChooseDialog(mActivity,"请选择",activity.jmsyhsxxxHttpList,"swsxmc",new ReturnMapChooseDialog.onChooseListener(){
                    @Override
                    public void onChoose(Map<String,Object> map) {
                        // A null choice replaces the activity's map with a new empty one, which
                        // clears the selection; fillViews then redraws from that empty map.
                        if(map == null){
                            activity.selectJmsyhsxxx = new HashMap<String, Object>();
                        }else{
                            // Merging with put overwrites keys the chosen map shares with the
                            // earlier selection, and leaves keys that only the earlier selection
                            // had.
                            for(String key:map.keySet()){
                                activity.selectJmsyhsxxx.put(key,map.get(key));
                            }
                        }
                        fillViews();
                    }
                }).show();
            }
            break;
            case R.id.tv_jmzlx:{
                // 已有减免征类型代码时不允许再选择
                if(activity.selectJmsyhsxxx.containsKey("jmzlx_dm") && activity.selectJmsyhsxxx.get("jmzlx_dm") != null && !TextUtils.isEmpty((String)activity.selectJmsyhsxxx.get("jmzlx_dm"))){

                    return;
                }
                // The picker writes both the code and the name, and the name is what the confirm
                // check later reads.
                PbUtils.showCallDmDialog(mActivity, "请选择减免征类型", reliefTypes, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String name) {
                        reliefTypeText.setText(name);
                        activity.selectJmsyhsxxx.put("jmzlx_dm",code);
                        activity.selectJmsyhsxxx.put("jmzlxmc",name);
                    }
                });
            }
            break;

            case R.id.tv_jmlx: {
                // If the list is empty, because the query has not returned or returned nothing, a
                // toast is shown instead of an empty picker.
                if (exemptionTypes.size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "请选择减免类型", exemptionTypes, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String name) {
                            exemptionTypeText.setText(name);
                            activity.selectJmsyhsxxx.put("jmlx_dm",code);
                            activity.selectJmsyhsxxx.put("jmlxmc",name);
                        }
                    });
                } else {
                    toast("没有可供选择的减免类型");
                }
            }
            break;

            case R.id.btn_sure:{
                // The checks run in order and stop at the first failure, so only one message shows
                // at a time: first that an item is chosen, then the relief-type name, then the
                // exemption-type name.
                if(activity.selectJmsyhsxxx.size() < 1){
                    AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个\"减免税备案事项\"");
                    return;
                }
                if(TextUtils.isEmpty(PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "jmzlxmc"))){
                    AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个\"减免征类型\"");
                    return;
                }
                if(TextUtils.isEmpty(PbUtils.getStringFromMap(activity.selectJmsyhsxxx, "jmlxmc"))){
                    AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个\"减免类型\"");
                    return;
                }
                // The status refresh runs before the pop, so the previous screen already reflects
                // the completed selection when it returns.
                activity.fragment.refreCompleteStatus();
                getFragmentManager().popBackStack();
            }
            break;
        }
    }
}
