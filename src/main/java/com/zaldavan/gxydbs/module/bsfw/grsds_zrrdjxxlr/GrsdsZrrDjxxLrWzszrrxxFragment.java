/*
 * A form screen that edits one section of the record kept in the hosting GrsdsZrrDjxxLrActivity:
 * createViewImpl copies activity.allMap into formData and fillViews shows it, and the user then
 * edits it through text fields, code-list dialogs, date pickers, a yes/no toggle and a taxpayer
 * lookup. The lookup sends an identifier to a remote service and writes the chosen taxpayer's
 * code, name, address and postcode into formData under the caller's keys. The confirm button runs
 * collectFormData and then validateAndSave, in that order. If no unit group is only partly filled,
 * formData replaces activity.allMap, the home fragment marks the section done and the fragment
 * pops itself off the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无住所自然人信息fragment
 */
public class GrsdsZrrDjxxLrWzszrrxxFragment extends BaseFragment {
    /** 雇佣证件号码*/
    @ViewInject(R.id.et_ldjyzhm)
    private EditText employCertNoEdit;
    /** 选择“是”*/
    @ViewInject(R.id.tv_yes)
    private TextView yesButton;
    /** 选择“否”*/
    @ViewInject(R.id.tv_no)
    private TextView noButton;
    /** 境内职务*/
    @ViewInject(R.id.tv_jnzw)
    private TextView domesticPositionView;
    /** 境外职务*/
    @ViewInject(R.id.et_jwzw)
    private EditText overseasPositionEdit;
    /** 来华时间*/
    @ViewInject(R.id.tv_lhsj)
    private TextView hireDateView;
    /** 任职期限*/
    @ViewInject(R.id.et_rzqx)
    private EditText termEdit;
    /** 预计离境时间*/
    @ViewInject(R.id.tv_yjljsj)
    private TextView departureDateView;
    /** 预计离境地点*/
    @ViewInject(R.id.et_yjljdd)
    private EditText departurePlaceEdit;
    /** 境内任职受雇单位统一社会信用代码（纳税人识别号）*/
    @ViewInject(R.id.tv_jnrzsgdwkjywrsbh)
    private TextView domesticEmployerCodeView;
    /** 境内任职受雇单位名称*/
    @ViewInject(R.id.tv_jnrzsgdwmc)
    private TextView domesticEmployerNameView;
    /** 境内任职受雇单位地址*/
    @ViewInject(R.id.et_jnrzsgdwdz)
    private EditText domesticEmployerAddressEdit;
    /** 境内任职受雇单位邮政编码*/
    @ViewInject(R.id.et_jnrzsgdwyzbm)
    private EditText domesticEmployerPostcodeEdit;
    /** 境内受聘签约单位统一社会信用代码（纳税人识别号）*/
    @ViewInject(R.id.tv_jnspqydwkjywrsbh)
    private TextView domesticHirerCodeView;
    /** 境内受聘签约单位名称*/
    @ViewInject(R.id.tv_jnspqydwmc)
    private TextView domesticHirerNameView;
    /** 境内受聘签约单位地址*/
    @ViewInject(R.id.et_jnspqydwdz)
    private EditText domesticHirerAddressEdit;
    /** 境内受聘签约单位邮政编码*/
    @ViewInject(R.id.et_jnspqydwyzbm)
    private EditText domesticHirerPostcodeEdit;
    /** 境外派遣单位名称*/
    @ViewInject(R.id.et_jwpqdwmc)
    private EditText overseasDispatcherNameEdit;
    /** 境外派遣单位地址*/
    @ViewInject(R.id.et_jwpqdwdz)
    private EditText overseasDispatcherAddressEdit;
    /** 支付地*/
    @ViewInject(R.id.tv_zfd)
    private TextView paymentPlaceView;
    /** 境外支付国家或地区*/
    @ViewInject(R.id.tv_jwzfggbdq)
    private TextView overseasPaymentCountryView;

    /**
     * Cast from getActivity(); the fragment reads allMap, allDmData and homeFragment from it, so
     * it must be hosted by GrsdsZrrDjxxLrActivity.
     */
    private GrsdsZrrDjxxLrActivity activity;
    /**
     * Working copy of the form; views are filled from it and it is written back to the activity
     * only after validation passes.
     */
    private Map<String,Object> formData;
    /**
     * Held in a field rather than a local so the selection listener, which is created inside the
     * dialog's own constructor call, can dismiss it.
     */
    private nsrxxdiolog taxpayerListDialog;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_grsds_zrrdjxxlr_wzszrrxx,null);
        // Binds the @ViewInject fields and the @OnClick handler; it must run before fillViews,
        // which uses those fields.
        ViewUtils.inject(this,view);
        activity = (GrsdsZrrDjxxLrActivity)getActivity();
        // The map comes from PbUtils.deepCopy of activity.allMap, and edits go into it until
        // validateAndSave assigns it back.
        formData = PbUtils.deepCopy((HashMap)activity.allMap);
        fillViews();
        setTitle("无住所自然人信息");
        return view;
    }

    /**
     * Rewrites every view from formData, including the yes/no toggle, so any typed text not yet
     * stored in formData is replaced by formData's value. It is called again after each taxpayer
     * lookup or clear.
     */
    private void fillViews(){
        employCertNoEdit.setText(PbUtils.getStringFromMap(formData,"ldjyzhm"));
        // updateYesNoState both restyles the two buttons and writes the value back into formData
        // under the same key.
        updateYesNoState(PbUtils.getStringFromMap(formData,"sfssyddygdfjm"));
        // Picker fields show the display-name key (ending in Mc), while collectFormData stores the
        // selected code from the view's tag under the plain key.
        domesticPositionView.setText(PbUtils.getStringFromMap(formData,"jnzwMc"));
        overseasPositionEdit.setText(PbUtils.getStringFromMap(formData,"jwzw"));
        hireDateView.setText(PbUtils.getStringFromMap(formData,"lhsj"));
        termEdit.setText(PbUtils.getStringFromMap(formData,"rzqx"));
        departureDateView.setText(PbUtils.getStringFromMap(formData,"yjljsj"));
        departurePlaceEdit.setText(PbUtils.getStringFromMap(formData,"yjljdd"));
        domesticEmployerCodeView.setText(PbUtils.getStringFromMap(formData,"jnrzsgdwkjywrsbh"));
        domesticEmployerNameView.setText(PbUtils.getStringFromMap(formData,"jnrzsgdwmc"));
        domesticEmployerAddressEdit.setText(PbUtils.getStringFromMap(formData,"jnrzsgdwdz"));
        domesticEmployerPostcodeEdit.setText(PbUtils.getStringFromMap(formData,"jnrzsgdwyzbm"));
        domesticHirerCodeView.setText(PbUtils.getStringFromMap(formData,"jnspqydwkjywrsbh"));
        domesticHirerNameView.setText(PbUtils.getStringFromMap(formData,"jnspqydwmc"));
        domesticHirerAddressEdit.setText(PbUtils.getStringFromMap(formData,"jnspqydwdz"));
        domesticHirerPostcodeEdit.setText(PbUtils.getStringFromMap(formData,"jnspqydwyzbm"));
        overseasDispatcherNameEdit.setText(PbUtils.getStringFromMap(formData,"jwpqdwmc"));
        overseasDispatcherAddressEdit.setText(PbUtils.getStringFromMap(formData,"jwpqdwdz"));
        paymentPlaceView.setText(PbUtils.getStringFromMap(formData,"zfd"));
        overseasPaymentCountryView.setText(PbUtils.getStringFromMap(formData,"jwzfggbdqMc"));
    }

    @OnClick({R.id.tv_yes, R.id.tv_no,R.id.tv_jnzw,R.id.tv_lhsj,R.id.tv_yjljsj,R.id.tv_jnrzsgdwkjywrsbh,
            R.id.tv_jnspqydwkjywrsbh,R.id.tv_zfd,R.id.tv_jwzfggbdq,R.id.btn_sure})
    public void onClick(View v) {
        // Each picker writes its choice into the given TextView; the code lists come from the
        // activity's allDmData under a list key.
        switch(v.getId()) {
            case R.id.tv_yes:  updateYesNoState("Y"); break;
            case R.id.tv_no:  updateYesNoState("N"); break;
            case R.id.tv_jnzw:
                PbUtils.showTcxsDialog(mActivity,"选择职务",domesticPositionView, activity.allDmData.get("dm_zw")); break;
            case R.id.tv_lhsj: DateUtils.showDatePicker(mActivity,null,hireDateView); break;
            case R.id.tv_yjljsj: DateUtils.showDatePicker(mActivity,null,departureDateView); break;
            case R.id.tv_zfd:
                PbUtils.showTcxsDialog(mActivity,"选择支付地",paymentPlaceView, activity.allDmData.get("dm_zfd")); break;
            case R.id.tv_jwzfggbdq:
                // The code list is copied before filtering so removing an entry does not change
                // the shared list in allDmData.
                List<Map<String,Object>> list = PbUtils.deepCopyList(activity.allDmData.get("dm_gy_gjhdq"));
                // 境外支付国家或地区中去掉中国
                for(Map<String,Object> map:list){
                    // Breaking right after the remove is required: continuing a for-each loop
                    // after removing from the list would throw ConcurrentModificationException on
                    // the next step.
                    if(map.get("text").equals("中华人民共和国")){
                        list.remove(map);
                        break;
                    }
                }
                PbUtils.showTcxsDialog(mActivity,"请选择",overseasPaymentCountryView, list);
                break;
            case R.id.tv_jnrzsgdwkjywrsbh:
                 // Keys are ordered code, name, address, postcode; queryTaxpayerInfo writes the
                 // lookup result into them by that position.
                 showTaxpayerInputDialog(new String[]{"jnrzsgdwkjywrsbh", "jnrzsgdwmc", "jnrzsgdwdz", "jnrzsgdwyzbm"});
                 break;
            case R.id.tv_jnspqydwkjywrsbh:
                 // The fifth key receives the registration number, which is written only when
                 // exactly five keys are passed.
                 showTaxpayerInputDialog(new String[]{"jnspqydwkjywrsbh", "jnspqydwmc", "jnspqydwdz", "jnspqydwyzbm","jnspqydwdjxh"});
                 break;
            case R.id.btn_sure:
                // collectFormData must run first so formData holds the current view text and tags
                // before validateAndSave may hand it to the activity.
                collectFormData();
                validateAndSave();
                break;
        }
    }

    /**
     * Asks for a taxpayer identifier. Empty input clears the first four keys and refreshes the
     * views, and any other input starts a remote lookup.
     */
    private void showTaxpayerInputDialog(final String[] keys){
        InputContentDialog inputDialog = new InputContentDialog(mActivity,
                "请输入纳税人识别号(社会信用代码)", false, new InputContentDialog.onInputCompletedListener() {
            @Override
            public void onInputCompleted(String inputedText) {
                if(TextUtils.isEmpty(inputedText)){
                    // Only the first four keys are cleared; a fifth key, when passed, keeps its
                    // earlier value.
                    formData.put(keys[0],"");
                    formData.put(keys[1],"");
                    formData.put(keys[2],"");
                    formData.put(keys[3],"");
                    fillViews();
                }else{
                    queryTaxpayerInfo(inputedText, keys);
                }
            }
        });
        inputDialog.setClearVisible(true).show();
    }

    /**
     * 根据纳税人识别号查询纳税人信息
     * @param nsrsbh   纳税人识别号
     * @param keys   类型为{code,name,address,postcode}时，写入formData的字段名称
     */
    private void queryTaxpayerInfo(String nsrsbh,final String[] keys){
        // The progress dialog is shown here and dismissed at the start of handleResult.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,String> requestJson = new HashMap<>();
        // The query condition is the identifier wrapped in an nsrsbh element followed by the
        // string from PbUtils.getGdslxDm().
        String condition="<nsrsbh>"+nsrsbh+"</nsrsbh>"+PbUtils.getGdslxDm();
        requestJson.put("s", condition);
        requestJson.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666",requestJson, new ServiceResponseHandler(activity){
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String,Object> map = (Map<String,Object>)result;
                Map<String,Object> nsrxxGridMap = (Map<String,Object>) map.get("nsrxxGrid");
                // A missing nsrxxGrid is treated as no taxpayer found and only a toast is shown.
                if(nsrxxGridMap!=null){
                    Object nsrxxGridlb = nsrxxGridMap.get("nsrxxGridlb");
                    // The grid entry is either a list, when several taxpayers match, or a single
                    // object. A list opens a chooser, and a single object is applied directly.
                    if(nsrxxGridlb instanceof List){
                        // The typed list is parsed from the same raw list that the dialog shows,
                        // so the selected position indexes both.
                        final List<Nsrdjxx> list = JSONUtils.parseList(JSONUtils.toJson(nsrxxGridlb),Nsrdjxx.class);
                        taxpayerListDialog = new nsrxxdiolog(GrsdsZrrDjxxLrWzszrrxxFragment.this.mActivity, "纳税人信息列表", (List<Map<String, Object>>) nsrxxGridlb, new nsrxxdiolog.OnListener() {
                            @Override
                            public void onItemSelected(int position, String json) {
                                taxpayerListDialog.dismiss();
                                Nsrdjxx nsrdjxx = list.get(position);
                                formData.put(keys[0],nsrdjxx.getNsrsbh());
                                formData.put(keys[1],nsrdjxx.getNsrmc());
                                formData.put(keys[2],nsrdjxx.getScjydz());
                                formData.put(keys[3],nsrdjxx.getScjydyzbm());
                                // The length check keeps the four-key employer lookup from
                                // indexing past its array.
                                if(keys.length==5){
                                    formData.put(keys[4],nsrdjxx.getDjxh());
                                }
                                fillViews();
                            }
                        });
                        taxpayerListDialog.show();
                    }else{
                        // Anything that is not a List, such as a single map, is round-tripped
                        // through JSON into one Nsrdjxx and applied at once.
                        Nsrdjxx nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(nsrxxGridlb),Nsrdjxx.class);
                        formData.put(keys[0],nsrdjxx.getNsrsbh());
                        formData.put(keys[1],nsrdjxx.getNsrmc());
                        formData.put(keys[2],nsrdjxx.getScjydz());
                        formData.put(keys[3],nsrdjxx.getScjydyzbm());
                        if(keys.length==5){
                            formData.put(keys[4],nsrdjxx.getDjxh());
                        }
                        fillViews();
                    }
                }else{
                    GrsdsZrrDjxxLrWzszrrxxFragment.this.toast("未查询到纳税人信息");
                }
            }
        });
    }

    /**
     * 检查中断填写
     * @param errorMessagePrefix  错误信息的前缀
     * @param texts  需要检查断填写的信息
     */
    private String checkPartialFill(String errorMessagePrefix,String... texts){
        // Returns an empty string when none or all of the texts are filled, and a message
        // otherwise. For example, with four texts of which two are filled, count is 2, 1 <= 2 < 4
        // holds, and the message is the prefix followed by 4 and the fixed suffix.
        String errorMessage="";
        int count = 0;   //统计填写的个数
        for(String text:texts){
            // TextUtils.isEmpty counts only non-empty strings; a string of spaces still counts as
            // filled.
            if(!TextUtils.isEmpty(text)){
                count++;
            }
        }
        if (count>=1&&count<texts.length){
            errorMessage=errorMessagePrefix+texts.length+"项中只要填写一项，其他必填。";
        }
        return errorMessage;
    }

    /**
     * The value is stored in formData before restyling. "Y" highlights the yes button, and every
     * other value, including "N" or empty, takes the else branch and highlights no.
     */
    private void updateYesNoState(String value){
        formData.put("sfssyddygdfjm",value);
        if(value.equals("Y")){
            yesButton.setTextColor(getResources().getColor(R.color.white));
            yesButton.setBackgroundResource(R.color.T7);
            noButton.setTextColor(getResources().getColor(R.color.T7));
            noButton.setBackgroundResource(R.drawable.radius_white_right_corners);
        }else{
            yesButton.setTextColor(getResources().getColor(R.color.T7));
            yesButton.setBackgroundResource(R.drawable.radius_white_left_corners);
            noButton.setTextColor(getResources().getColor(R.color.white));
            noButton.setBackgroundResource(R.color.T7);
        }
    }

    private void collectFormData(){
        // Plain text fields are stored as they are. Picker fields store the tag as the code only
        // when a tag is set, so a code already in formData is kept if the user never picked.
        formData.put("ldjyzhm",employCertNoEdit.getText().toString());

        if(domesticPositionView.getTag() != null) formData.put("jnzw",domesticPositionView.getTag().toString());
        formData.put("jnzwMc", domesticPositionView.getText().toString());
        formData.put("jwzw",overseasPositionEdit.getText().toString());
        formData.put("lhsj",hireDateView.getText().toString());
        formData.put("rzqx",termEdit.getText().toString());
        formData.put("yjljsj",departureDateView.getText().toString());
        formData.put("yjljdd",departurePlaceEdit.getText().toString());

        formData.put("jnrzsgdwkjywrsbh",domesticEmployerCodeView.getText().toString());
        formData.put("jnrzsgdwmc",domesticEmployerNameView.getText().toString());
        formData.put("jnrzsgdwdz",domesticEmployerAddressEdit.getText().toString());
        formData.put("jnrzsgdwyzbm",domesticEmployerPostcodeEdit.getText().toString());

        formData.put("jnspqydwkjywrsbh",domesticHirerCodeView.getText().toString());
        formData.put("jnspqydwmc",domesticHirerNameView.getText().toString());
        formData.put("jnspqydwdz",domesticHirerAddressEdit.getText().toString());
        formData.put("jnspqydwyzbm",domesticHirerPostcodeEdit.getText().toString());

        formData.put("jwpqdwmc",overseasDispatcherNameEdit.getText().toString());
        formData.put("jwpqdwdz",overseasDispatcherAddressEdit.getText().toString());

        if(paymentPlaceView.getTag() != null) formData.put("zfd",paymentPlaceView.getTag().toString());
        formData.put("zfdMc", paymentPlaceView.getText().toString());
        if(overseasPaymentCountryView.getTag() != null) formData.put("jwzfggbdq",overseasPaymentCountryView.getTag().toString());
        formData.put("jwzfggbdqMc", overseasPaymentCountryView.getText().toString());
    }

    /**
     * 校验并保存数据
     */
    private void validateAndSave(){
        // Validation reads the view text, not formData. Each group's message is appended with no
        // separator, and an empty result means every group is empty or complete.
        String warning = "";
        // The employer and hirer groups check four fields each (code, name, address, postcode),
        // and the overseas dispatcher group checks two (name, address).
        warning += checkPartialFill("境内任职受雇单位",domesticEmployerCodeView.getText().toString(),domesticEmployerNameView.getText().toString(),
                domesticEmployerAddressEdit.getText().toString(),domesticEmployerPostcodeEdit.getText().toString());
        warning += checkPartialFill("境内受聘签约单位",domesticHirerCodeView.getText().toString(),domesticHirerNameView.getText().toString(),
                domesticHirerAddressEdit.getText().toString(),domesticHirerPostcodeEdit.getText().toString());
        warning += checkPartialFill("境外派遣单位",overseasDispatcherNameEdit.getText().toString(),overseasDispatcherAddressEdit.getText().toString());

        if(TextUtils.isEmpty(warning)){
            // The activity's map is replaced by this fragment's working map, so the other sections
            // see these edits from here on.
            activity.allMap = formData;
            // The key tells the home fragment which section to mark as completed.
            activity.homeFragment.refreshCompletedStatus("wzszrrxx");
            getFragmentManager().popBackStack();
        }else{
            // On failure the fragment stays open with the user's edits, and formData already holds
            // the collected values.
            AnimDialogHelper.alertConfirmMessage(mActivity, warning);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title is set once in createViewImpl, so it is set again each time the fragment
        // becomes visible after being hidden.
        if(!hidden){
            setTitle("无住所自然人信息");
        }
        super.onHiddenChanged(hidden);
    }
}
