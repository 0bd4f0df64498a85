/*
 * Drives a single Android form screen for filing a record of payments under construction or labour
 * contracts. On creation it chains asynchronous steps: it fetches the server date, runs a
 * precondition check, loads the filer's report numbers and the currency code table, and then
 * optionally loads saved data before filling the views. Form values live in the host activity's
 * jbxxForm map, and payment rows live in its zfkxxxList. Each row view is tagged with its own map
 * from that list, so edits write straight into the shared data. Submitting copies every field into
 * those maps, validates them, and only opens the PDF fragment when no error was found.
 */
package com.zaldavan.gxydbs.module.bsfw.contractpayrecord;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：境内机构和个人发包工程作业或劳务合同款项支付情况备案
 **/
public class JnjghgrfbgczyhlwhtkxzfqkbaFragment extends BaseFragment{
    @ViewInject(R.id.tv_nsrmc)private TextView taxpayerNameView;
    @ViewInject(R.id.tv_nsrsbh)private TextView taxpayerIdView;
    @ViewInject(R.id.tv_sqrq)private TextView applyDateView;
    @ViewInject(R.id.tv_ybgbbh)private TextView reportNoView;
    @ViewInject(R.id.et_fbfjbr)private EditText payerHandlerInput;
    @ViewInject(R.id.et_fbflxdh)private EditText payerPhoneInput;
    @ViewInject(R.id.et_cbssbh)private EditText contractorTaxIdInput;
    @ViewInject(R.id.et_cbsmc)private EditText contractorNameInput;
    @ViewInject(R.id.tv_zfjehj)private TextView totalPaymentView;
    @ViewInject(R.id.et_fkpzfs)private EditText payCertCountInput;
    @ViewInject(R.id.swt_btn_jnjg)private SwitchButton institutionSwitch;//我单位委托外单位开具境内机构和个人发包工程作业或劳务合同款项支付情况备案表
    @ViewInject(R.id.ll_content)private LinearLayout contentLayout;//添加支付款项信息
    /**
     * Filled by loadCodeTables from dictionary DM_GY_HB, with entries read by their "code" and
     * "text" keys. It must be loaded before loadSxidData maps currency codes and before any
     * currency dialog opens.
     */
    private List<Map<String, Object>> payCodeList;//支付币种
    /**
     * Set once by loadServerDate. It is shown as the application date and is the reference for
     * accepting or rejecting each picked payment date.
     */
    private String serverDate;//服务器的当前时间
    private JnjghgrfbgczyhlwhtkxzfqkbaActivity hostActivity;
    /**
     * Read once when the fragment object is built. If it is null, checkPrecondition sends no
     * request and the rest of the loading chain never runs.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();//纳税人登记信息
    /**
     * Becomes true only when the precondition callback reports a pass. Until then the generate
     * button shows the refusal message instead of submitting.
     */
    private boolean precheckPassed = false;
	private ImageView helpButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_jnjghgrfbgczyhlwhtkxzfqkba,container,false);
        ViewUtils.inject(this, mView);
        hostActivity = (JnjghgrfbgczyhlwhtkxzfqkbaActivity)this.getActivity();
        // Assumes the launching intent carries extras, because getExtras() is dereferenced
        // directly. A missing "title" falls back to the fixed Chinese title.
        setTitle(mActivity.getIntent().getExtras().getString("title")==null?"境内机构和个人发包工程作业或劳务合同款项支付情况备案":mActivity.getIntent().getExtras().getString("title"));
        setupHelpButton();
        // Starts the loading chain. Nothing else on the form gets data until the server date
        // arrives.
        loadServerDate();
        return mView;
    }

    /**
     * 设置控件第二行的问号
     */
    private void setupHelpButton() {
    	// The button belongs to the host activity rather than this fragment's layout, which is why
    	// onHiddenChanged has to show and hide it.
    	helpButton = mActivity.getmMy();
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wen_hao);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The help screen is keyed by the "id" extra of the launching intent, passed on as
                // GNID.
                bundle.putString("GNID",getActivity().getIntent().getStringExtra("id"));
                nextFragment(new YwsmFragment(),bundle);
            }
        });
    }

    /**
     * 加载服务器时间
     */
    private void loadServerDate() {
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                // The date is stored here and copied to hostActivity.netDate before the precheck
                // starts. populateFields and the date picker, both reached later in the chain,
                // depend on serverDate.
                serverDate = serverTime;
                hostActivity.netDate=serverDate;
                checkPrecondition();//业务前置条件校验
            }
        });
    }

    /**
     * 业务前置条件校验
     */
    private void checkPrecondition() {
        // With no registration info the check is skipped, so precheckPassed stays false and
        // submitting is refused.
        if(taxpayerInfo!=null){
            String nsrsbh = taxpayerInfo.getDjxh();
            //前置条件校验
            AnimDialogHelper.alertProgressMessage(mActivity);
            // Sends the registration number from getDjxh together with the two item codes held by
            // the host activity.
            TysljkUtils.queryTysljk(mActivity,nsrsbh,hostActivity.lcswsx_dm,hostActivity.slswsx_dm,new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean passed) {
                    precheckPassed = passed;
                    if(precheckPassed){
                        loadReportNumbers();
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_create_sqb,R.id.tv_ybgbbh,R.id.ll_zjzfkx})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_create_sqb://生成申请表
                if(!precheckPassed){
                    AnimDialogHelper.alertErrorMessage(mActivity,"该户存在业务前置条件不满足的情况，不予受理。");
                }else{
                    submitForm();
                }
                break;
            case R.id.tv_ybgbbh://原报告表编号
                // The choices come from hostActivity.bhList, which loadReportNumbers filled.
                // Picking an entry copies its "bh" value into the field.
                new ReturnMapChooseDialog(mActivity, "报告表编号", hostActivity.bhList, "bh", new ReturnMapChooseDialog.onChooseListener() {
                    @Override
                    public void onChoose(Map<String, Object> selectedMap) {
                        if (selectedMap != null) {
                            reportNoView.setText((String)(selectedMap.get("bh")));
                        }
                    }
                }).show();
                break;
            case R.id.ll_zjzfkx:
                // Appends an empty map and rebuilds every row, so the new row gets the next number
                // and a working delete button.
                Map<String,Object> paymentData = new HashMap<>();
                hostActivity.zfkxxxList.add(paymentData);
                refreshPaymentItems();
                break;
        }
    }

    /**
     * 生成申请表
     */
    private void submitForm() {
        // Errors are collected rather than returned on the first one, so the user sees every
        // missing field in one dialog.
        List<String> errorList = new ArrayList<>();

        // Every value is written into jbxxForm before it is validated, so a failed submit still
        // keeps what the user typed.
        hostActivity.jbxxForm.put("cbsmc",contractorNameInput.getText().toString());
        hostActivity.jbxxForm.put("cbsnsrsbh",contractorTaxIdInput.getText().toString());
        String isInstitution = "否";
        if(institutionSwitch.isChecked()){
            isInstitution = "是";
        }
        hostActivity.jbxxForm.put("sfjfkpzfyjqbbswjgbaBz",isInstitution);//是否我单位委托外单位开
        // telno is reused as scratch space for each field's text in turn, and is not specific to
        // the phone number.
        String telno = reportNoView.getText().toString();
        hostActivity.jbxxForm.put("ybgbbh",telno);
        if(TextUtils.isEmpty(telno)){
            errorList.add("\"原报告表编号\"不能为空");
        }
        telno = payerHandlerInput.getText().toString();
        hostActivity.jbxxForm.put("nsrjbr",telno);
        if(TextUtils.isEmpty(telno)){
            errorList.add("\"发包方经办人\"不能为空");
        }
        telno = payerPhoneInput.getText().toString();
        hostActivity.jbxxForm.put("lxdh",telno);
        if(TextUtils.isEmpty(telno)){
            errorList.add("\"发包方联系电话\"不能为空");
        }
        telno = payCertCountInput.getText().toString();
        hostActivity.jbxxForm.put("fkpzfs",telno);
        if(TextUtils.isEmpty(telno)){
            errorList.add("\"付款凭证份数\"不能为空");
        }

        //支付款项信息
        for(int i=0,count=contentLayout.getChildCount();i<count;i++){
            View paymentView = contentLayout.getChildAt(i);
            Map<String,Object> paymentData = (Map<String, Object>) paymentView.getTag();

            TextView zfrqView = (TextView)paymentView.findViewById(R.id.tv_zfrq);
            telno = zfrqView.getText().toString();
            paymentData.put("zfrq",telno);
            if(TextUtils.isEmpty(telno)){
                // Row numbers are 1-based, matching the "(n)" shown in each row's title.
                errorList.add("支付款项信息("+(i+1)+")的\"支付日期\"不能为空");
            }

            TextView zfjeView = (TextView)paymentView.findViewById(R.id.tv_zfje);
            telno = zfjeView.getText().toString();
            paymentData.put("zfje", telno);
            if(TextUtils.isEmpty(telno)){
                errorList.add("支付款项信息("+(i+1)+")的\"支付金额\"不能为空");
            }

            TextView zfbzView = (TextView)paymentView.findViewById(R.id.tv_zfbz);
            telno = zfbzView.getText().toString();
            paymentData.put("zfbzMc", telno);
            if(TextUtils.isEmpty(telno)){
                errorList.add("支付款项信息("+(i+1)+")的\"支付币种\"不能为空");
            }

            TextView skrxmView = (TextView)paymentView.findViewById(R.id.tv_skrxm);
            telno = skrxmView.getText().toString();
            paymentData.put("skrmc", telno);
            if(TextUtils.isEmpty(telno)){
                errorList.add("支付款项信息("+(i+1)+")的\"收款人姓名\"不能为空");
            }

            TextView kxxzView = (TextView)paymentView.findViewById(R.id.tv_kxxz);
            telno = kxxzView.getText().toString();
            paymentData.put("kxxzmc", telno);
            if(TextUtils.isEmpty(telno)){
                errorList.add("支付款项信息("+(i+1)+")的\"款项性质\"不能为空");
            }
        }

        //错误提示
        if(errorList.size()>0){
            StringBuilder msg = new StringBuilder();
            msg.append("提示:");
            // Numbering runs from 1 to the error count. For example, two errors give "提示:", then
            // "1、" with the first message and "2、" with the second, each on its own line.
            for(int i=1,n=errorList.size()+1;i<n;i++){
                msg.append("\n").append(i).append("、").append(errorList.get(i-1));
            }
            AnimDialogHelper.alertConfirmMessage(mActivity,msg.toString());
            return;
        }

        // Reached only when errorList is empty. The collected data stays in the host activity's
        // maps.
        JnjghgrfbgczyhlwhtkxzfqkbaPdfFragment nextFragment = new JnjghgrfbgczyhlwhtkxzfqkbaPdfFragment();
        nextFragment(nextFragment);
    }

    /**
     * Fills the header from taxpayerInfo and the editable fields from jbxxForm. It runs after the
     * code table loads, either with the saved form from loadSxidData or with whatever jbxxForm
     * already holds.
     */
    private void populateFields(){
        taxpayerNameView.setText(taxpayerInfo.getNsrmc());
        taxpayerIdView.setText(taxpayerInfo.getNsrsbh());
        reportNoView.setText(PbUtils.getStringFromMap(hostActivity.jbxxForm,"ybgbbh"));
        payerHandlerInput.setText(PbUtils.getStringFromMap(hostActivity.jbxxForm,"nsrjbr"));
        payerPhoneInput.setText(PbUtils.getStringFromMap(hostActivity.jbxxForm,"lxdh"));
        contractorTaxIdInput.setText(PbUtils.getStringFromMap(hostActivity.jbxxForm,"cbsnsrsbh"));
        contractorNameInput.setText(PbUtils.getStringFromMap(hostActivity.jbxxForm,"cbsmc"));
        payCertCountInput.setText(PbUtils.getStringFromMap(hostActivity.jbxxForm,"fkpzfs"));

        // A stored "1" turns the switch off, and any other stored value turns it on. If the key is
        // absent, the switch keeps its current state.
        if(hostActivity.jbxxForm.containsKey("sfjfkpzfyjqbbswjgbaBz")){
            if(hostActivity.jbxxForm.get("sfjfkpzfyjqbbswjgbaBz").equals("1")){
                institutionSwitch.setChecked(false);
            }else{
                institutionSwitch.setChecked(true);
            }
        }

        applyDateView.setText(serverDate);
        //承包商纳税人识别号失去焦点时查询纳税人基本信息
        contractorTaxIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup fires only when the field loses focus, not on each keystroke.
                if(!hasFocus){
                    // Text shorter than 15 characters gives a toast and sends no request. An
                    // 18-character number, for example, is queried.
                    if (contractorTaxIdInput.getText().toString().length() >= 15) {
                        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
                        Map<String, Object> param = new HashMap<String, Object>();
                        // htmlEncode escapes characters such as < and & so the typed text cannot
                        // alter the XML fragment around it.
                        param.put("s", "<nsrsbh>" + TextUtils.htmlEncode(contractorTaxIdInput.getText().toString()) + "</nsrsbh><djxh></djxh><gdslxDm>2</gdslxDm>");
                        param.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
                            @Override
                            public void handleResult(Object result) {
                            	AnimDialogHelper.dismiss();
                                // The JSON round trip turns the raw result into a plain map tree
                                // before its nested values are read.
                                Map<String,Object> reply = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)result));
                                Map<String,Object> taxpayersGrid = (Map<String,Object>)reply.get("nsrxxGrid");
                                if(taxpayersGrid==null){
                                    hostActivity.toast("没有查询到基本信息!");
                                }else{
                                    // final so the selection callback can index into the same list
                                    // that the dialog displays.
                                    final List<Map<String,Object>> taxpayersLb = JSONUtils.getListValue(taxpayersGrid,"nsrxxGridlb");
                                    new nsrxxdiolog(mActivity, "纳税人信息列表", taxpayersLb, new nsrxxdiolog.OnListener() {
                                        @Override
                                        public void onItemSelected(int position, String data) {
                                            // position indexes taxpayersLb directly, so the dialog
                                            // rows must keep the list's order.
                                            Map<String, Object> selectedTaxpayer = taxpayersLb.get(position);
                                            contractorNameInput.setText((String) selectedTaxpayer.get("nsrmc"));
                                        }
                                    }).show();
                                }

                            }
                            @Override
                			public void handleError(RemoteServiceInvokeError error,String message){
                                // The progress dialog is closed before the default error handling
                                // and toast run.
                                AnimDialogHelper.dismiss();
                				super.handleError(error, message);
                				hostActivity.toast("加载失败!");
                			}
                        });
                    } else {
                        hostActivity.toast("输入的纳税人识别号不正确!");
                    }
                }
            }
        });
    }

    /**
     * 刷新款项列表
     */
    private void refreshPaymentItems(){
        // A full rebuild removes every view and recreates one per list entry, so titles and the
        // indices captured by the delete buttons always match list positions.
        contentLayout.removeAllViews();
        // An empty list gets one blank row, so the form always shows at least one payment entry.
        // Otherwise the total is recomputed from the existing rows.
        if(hostActivity.zfkxxxList.size()<1){
            Map<String,Object> paymentData = new HashMap<>();
            hostActivity.zfkxxxList.add(paymentData);
        }else{
            updateTotalPayment();
        }
        for(int i=0;i<hostActivity.zfkxxxList.size();i++){
            Map<String,Object> paymentData = hostActivity.zfkxxxList.get(i);
            addPaymentItemView(paymentData,i);
        }
    }

    /**
     * Builds one row view for paymentItem and wires each input so that edits write back into that
     * same map. index sets the row title and decides whether the row can be deleted.
     */
    private void addPaymentItemView(final Map<String,Object> paymentItem, final int index){
        View paymentView = LayoutInflater.from(hostActivity).inflate(R.layout.item_zfkxxx,null);
        contentLayout.addView(paymentView);
        // Linking the view to its map lets submitForm find the data through getTag.
        paymentView.setTag(paymentItem);

        ((TextView)paymentView.findViewById(R.id.tv_title)).setText("支付款项信息("+(index+1)+")");
        final TextView zfrqView = (TextView)paymentView.findViewById(R.id.tv_zfrq);
        zfrqView.setText((String)paymentItem.get("zfrq"));
        zfrqView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker reuses ServerTimeListener, and its callback receives the picked date
				// string.
				DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
					@Override
					public void onServerTime(String serverTime) {	
						// Following the dialog messages, the first test rejects a date later than
						// the application date and the second rejects dates beyond a window
						// derived from serverDate by DateUtils.addDate. Only a date that passes
						// both is shown and stored.
						if(DateUtils.isDateAfter(serverDate, serverTime)){
							AnimDialogHelper.alertConfirmMessage(mActivity, "支付日期不能大于申请日期，请重新填写");
						}else if(DateUtils.isDateAfter(serverTime, DateUtils.addDate(serverDate, 5, -30))){
							AnimDialogHelper.alertConfirmMessage(mActivity, "您选择的该日期已逾期，如确认该日期，请前往大厅办理!");
						}else{
							zfrqView.setText(serverTime);
							paymentItem.put("zfrq",serverTime);
						}
					}
				});
			}
		});
        final TextView zfbzView = (TextView)paymentView.findViewById(R.id.tv_zfbz);
        zfbzView.setText(PbUtils.getStringFromMap(paymentItem,"zfbzMc"));
        zfbzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists payCodeList. The key is the currency code and the value is its
                // display name.
                PbUtils.showCallDmDialog(mActivity, "支付币种", payCodeList, new CallDm() {
                    @Override
                    public void onPairSelected(String key, String value) {
                        zfbzView.setText(value);
                        // htbz holds the code that loadSxidData later matches against the table's
                        // "code" to rebuild zfbzMc.
                        paymentItem.put("htbz",key);
                        paymentItem.put("zfbzMc", value);
                    }
                });
            }
        });
        EditText zfjeView = (EditText)paymentView.findViewById(R.id.tv_zfje);
        // Each text change stores the amount and recomputes the total. The saved amount is set
        // into this field only after the watcher is attached, so building a row also triggers one
        // recompute.
        zfjeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                paymentItem.put ("zfje", s.toString());
                updateTotalPayment();
            }
        });
        // The first row has no delete button, so the list cannot drop below one entry through the
        // UI.
        if(index!=0){
            paymentView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured index stays valid because every removal is followed by a full
                    // rebuild that recaptures fresh indices.
                    hostActivity.zfkxxxList.remove(index);
                    updateTotalPayment();
                    refreshPaymentItems();
                }
            });
        }else{
            paymentView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }

        ((TextView)paymentView.findViewById(R.id.tv_zfje)).setText((String)paymentItem.get("zfje"));
        ((TextView)paymentView.findViewById(R.id.tv_zfbz)).setText((String)paymentItem.get("zfbzMc"));
        EditText et_skrxm_view = (EditText)paymentView.findViewById(R.id.tv_skrxm);
        // The saved name is set before the watcher is added, so the initial fill does not write
        // back into the map.
        et_skrxm_view.setText((String)paymentItem.get("skrmc"));
        et_skrxm_view.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                paymentItem.put("skrmc", s.toString());
            }
        });
        EditText et_kxxz_view = (EditText)paymentView.findViewById(R.id.tv_kxxz);
        et_kxxz_view.setText((String)paymentItem.get("kxxzmc"));
        et_kxxz_view.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                paymentItem.put("kxxzmc", s.toString());
            }
        });
    }

    /**
     * 加载备案的报表编号
     */
    private void loadReportNumbers(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Report numbers are queried by registration number only.
        String inString = "<djxh>"+taxpayerInfo.getDjxh()+"</djxh>";
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("s", inString);
        param.put("tranId", "SWZJ.HXZG.SB.CXBHBYNSRSBH");

        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                //解析报表信息
                Map<String,Object> resultMap = (Map<String,Object>)result;
                Map<String,Object> grid = (Map<String,Object>)resultMap.get("babhxxGrid");
                hostActivity.bhList = JSONUtils.getListValue(grid,"babhxx");
                // A non-empty list continues the chain. With exactly one entry it is filled in
                // automatically, and otherwise the user picks one from the field. A null or empty
                // list shows an error and stops loading.
                if(hostActivity.bhList!=null&&hostActivity.bhList.size()>0) {
                	if(hostActivity.bhList.size()==1)
                		reportNoView.setText((String)(hostActivity.bhList.get(0).get("bh")));
                	loadCodeTables();
                }else{
                    AnimDialogHelper.alertErrorMessage(mActivity, "没有进行过境内机构和个人发包工程作业或劳务项目备案，不能进行下一步操作");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,String message){
                super.handleError(error, message);
            }
        });
    }

    /**
     * Fetches a previously saved form by its sxid and replaces the host activity's form and row
     * list with it.
     */
    private void loadSxidData(String sxid){
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("s", "<sxid>"+sxid+"</sxid>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                //解析详细信息
                try{
                    Map<String,Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson(result));
                    // The data sits several maps deep. Any missing level causes an exception that
                    // the catch below turns into a parse-error dialog.
                    Map<String,Object> DzswjYspXmlsjbVO = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
                    Map<String,Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                    Map<String,Object> Nsrdjxxvo = (Map<String, Object>) yspzXmlsj.get("Jnjghgrfbgczyhlwhtkxzfqkb");
                    Map<String,Object> Nsrdjxxvo2 = (Map<String, Object>) Nsrdjxxvo.get("Jnjghgrfbgczyhlwhtkxzfqkb");
                    // These assignments replace the host's maps outright, so rows added earlier in
                    // the session are dropped.
                    hostActivity.jbxxForm = (Map<String, Object>) Nsrdjxxvo2.get("jbxxForm");
                    Map<String,Object> zfkxxxGrid = (Map<String, Object>) Nsrdjxxvo2.get("zfkxxxGrid");
                    hostActivity.zfkxxxList = JSONUtils.getListValue(zfkxxxGrid,"zfkxxxGridlbVO");
                    
                    
                    // Saved rows carry only the currency code htbz. Each one gets its display name
                    // from the payCodeList entry whose "code" equals it, which is why this step
                    // needs the code table loaded first.
                    for(Map<String,Object> map: hostActivity.zfkxxxList){
                    	for(Map<String,Object> map2: payCodeList){
                    		if(map.get("htbz").equals(map2.get("code"))){
                    			map.put("zfbzMc", map2.get("text"));
                    		}
                    	}
                    }
                    
					// populateFields runs before the rebuild, and refreshPaymentItems then
					// recreates rows from the newly loaded list and recomputes the total.
					populateFields();
                    refreshPaymentItems();
                    AnimDialogHelper.dismiss();
                }catch(Exception e){
                    AnimDialogHelper.alertErrorMessage(mActivity, "数据解析出现错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,String message){
                super.handleError(error, message);
            }
        });
    }

    /**
     * Sums "zfje" over every map in zfkxxxList rather than over the views. For example, rows of
     * "100" and "20.5" give 120.5, which is formatted and written both to the total view and to
     * jbxxForm under "jehj".
     */
    private void updateTotalPayment(){
        double result = 0d;
        Map<String, Object> data;
        for(int i=0,n=hostActivity.zfkxxxList.size();i<n;i++){
            data = hostActivity.zfkxxxList.get(i);
            result+=PbUtils.getDoubleFromMap(data,"zfje");
        }
        totalPaymentView.setText(NumberUtils.formatTwoDecimals(result));
        hostActivity.jbxxForm.put("jehj",NumberUtils.formatTwoDecimals(result));
    }

    //加载支付币种数据
    private void loadCodeTables() {
        // Loads the currency dictionary DM_GY_HB. This is the last step of the chain before the
        // form is filled.
        DMUtils.queryDictList(mActivity, "DM_GY_HB", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                // Closes the progress dialog that checkPrecondition opened.
                AnimDialogHelper.dismiss();
                payCodeList = (List<Map<String, Object>>) result;
                //存在sxid，则进行网络查询
                if (!TextUtils.isEmpty(hostActivity.effectSxid)) {
                    loadSxidData(hostActivity.effectSxid);
                } else {
                    populateFields();
                    refreshPaymentItems();
                }
            }

            @Override
            public void onFailure(Context context, String des, boolean isServiceError) {
                super.onFailure(context, des, isServiceError);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
        // The shared help button is shown only while this fragment is visible, so other fragments
        // of the activity do not display it.
        if(!hidden){
            helpButton.setVisibility(View.VISIBLE);
        }else{
        	helpButton.setVisibility(View.GONE);
        }
    }
}
