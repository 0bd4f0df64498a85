/*
 * Edits the basic-info page of a form whose values are kept in static fields of
 * FjmqyhzsbqysdszmsqActivity, so they outlive this fragment. When the view is created, the saved
 * values are restored; if a year is set but no date is, a remote query fills in the declaration
 * date and amount. Choosing a year in the picker runs the same query. The amount box is normalised
 * as the user types. The next button validates year, date and amount, copies the four values back,
 * sets the two completion flags and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.summaryapply;

import com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq.FjmqyhzsbqysdszmsqActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本信息页：申报年度、申报日期与金额的录入和查询
 */
public class FjmqyhzsbqysdszmsqjbxxFragment extends BaseFragment {
	/** 申报年度*/
	@ViewInject(R.id.tv_fjmqyzmsq_jbxxsbnd)
	TextView sbndView;
	/** 申报日期*/
	@ViewInject(R.id.tv_fjmqyzmsq_jbxxsbrq)
	TextView sbrqView;
	/** 金额输入框*/
	@ViewInject(R.id.ed_fjmqyzmsq_jbxxlrksze)
	EditText lrkszeInput;
	/** 主管税务机关名称*/
	@ViewInject(R.id.tv_fjmqyzmsq_hjjgszdzgswjg)
	TextView zgswjgView;
	/**
	 * Completion date view; it is only restored from and saved to the static zzwsrq and is never
	 * set by the query.
	 */
	@ViewInject(R.id.tv_fjmqyzmsq_jbxxwszzrq)
	TextView zzwsrqView;

    // 纳税人登记信息
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    // 查询得到的申报日期
    String queriedSbrq ;

    // 保证时间回调只处理一次
    Boolean timeCallbackPending = true;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_fjmqyhzsbqysdszmsqjbxx,container, false);
        // Injection has to run before restoreValues, which writes into the injected views.
        ViewUtils.inject(this, ret);
		restoreValues();
        return ret;
    }

    /**
     *  恢复用户设置值
     */
    private void restoreValues(){
        if(FjmqyhzsbqysdszmsqActivity.zzwsrq!= null) {
            zzwsrqView.setText(FjmqyhzsbqysdszmsqActivity.zzwsrq);
        }

        //申报年度
        if(FjmqyhzsbqysdszmsqActivity.sbnd!= null) {
            sbndView.setText(FjmqyhzsbqysdszmsqActivity.sbnd);
            // 申报日期未设置时查询
            if(FjmqyhzsbqysdszmsqActivity.sbrq== null) {
                queryRecord();
            }
        }

        //申报日期
        if(FjmqyhzsbqysdszmsqActivity.sbrq!= null) {
            sbrqView.setText(FjmqyhzsbqysdszmsqActivity.sbrq);
        }

        //录入金额
        if(FjmqyhzsbqysdszmsqActivity.lrksze!= null) {
            // This runs before the watcher below is attached, so the restored amount does not go
            // through normalisation.
            lrkszeInput.setText(FjmqyhzsbqysdszmsqActivity.lrksze);
        }

        if(nsrdjxx != null){
            zgswjgView.setText(nsrdjxx.getZgswjmc());
        }

        //设置输入框的状态
        lrkszeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText here fires this watcher again with the new text. For example,
                // 12.345 is cut to 12.34, 05 becomes 5 and returns so that the nested call stores
                // it, and 0.5 is kept as it is. Text the numeric check rejects becomes 0.00, which
                // the nested call then stores.
                String temp = s.toString().trim();
                if(MenuOneSfsb_TysbFragment.isNumeric(temp.toString().trim())){
                    if(temp.toString().contains(".")) {
                        if(temp.length()-1-(temp.toString().indexOf(".")) >2 ) {
                            temp = temp.toString().substring(0, temp.toString().indexOf(".") + 3);
                            lrkszeInput.setText(temp);
                            lrkszeInput.setSelection(temp.length());
                        }
                    }
                    if(temp.toString().trim().substring(0).equals(".")){
                        temp= "0"+temp;
                        lrkszeInput.setText(temp);
                        lrkszeInput.setSelection(2);
                    }
                    if(temp.toString().startsWith("0")&& temp.toString().trim().length()>1){
                        if(!temp.toString().substring(1,2).equals(".")){
                            temp=temp.toString();
                            String temp1 = temp.substring(1, temp.length());
                            lrkszeInput.setText(temp1);
                            lrkszeInput.setSelection(1);
                            return;
                        }
                    }
                    // Stored on every accepted edit, so the typed amount is kept even if next is
                    // never pressed.
                    FjmqyhzsbqysdszmsqActivity.lrksze= temp.toString();
                }else {
                    toast("请输入正确金额");
                    lrkszeInput.setText("0.00");
                }
            }



        });
    }

    @OnClick({R.id.ll_fjmqyzmsqjbxx_sbnd,R.id.btn_fjsure})
	public void onbtnClick(View view){
        switch(view.getId()){
            // 申报年度
            case R.id.ll_fjmqyzmsqjbxx_sbnd:
                // Reset so only the first callback from this picker updates the year and runs a
                // query; later callbacks are ignored.
                timeCallbackPending = true;;
                DateUtils.showYearPicker(mActivity, FjmqyhzsbqysdszmsqActivity.netTime,
                        new ServerTimeListener() {
                            @Override
                            public void onServerTime(String currentMillis) {
                                if(timeCallbackPending) {
                                    // Only the first four characters of the picker's string are
                                    // used as the year, both for display and for the query.
                                    sbndView.setText(currentMillis.substring(0, 4));
                                    queryRecord();
                                }
                                timeCallbackPending = false;
                            }
                        });
                break;
            //下一步
            case R.id.btn_fjsure:
                if(validateInput()){
                    // These are saved only after validation; the amount may already have been
                    // stored by the watcher or the query.
                    FjmqyhzsbqysdszmsqActivity.sbnd = sbndView.getText().toString();
                    FjmqyhzsbqysdszmsqActivity.sbrq= sbrqView.getText().toString();
                    FjmqyhzsbqysdszmsqActivity.lrksze= lrkszeInput.getText().toString();
                    FjmqyhzsbqysdszmsqActivity.zzwsrq= zzwsrqView.getText().toString();
                    mActivity.onBackPressed();
                }
                break;
        }
	}

    /**
     * 必填项验证
     */
    private Boolean validateInput(){
        // Stops at the first failure with a toast; the completion flags are set only when all
        // three checks pass.
        if( sbndView.getText().toString().isEmpty()){
            toast("请选择申报年度");
            return false;
        }

        if( sbrqView.getText().toString().isEmpty()){
            toast("申报日期不能为空");
            return false;
        }

        if(!MenuOneSfsb_TysbFragment.isNumeric(lrkszeInput.getText().toString())){
            toast("请正确输入金额");
            return false;
        }
        FjmqyhzsbqysdszmsqActivity.Fjjbxx= true;
        FjmqyhzsbqysdszmsqActivity.Fjflag = true;
        return true;
    }

    /** 查询所选年度的申报记录*/
    private void queryRecord(){
        // Without registration data there is no DJXH to query, so only a toast is shown.
        if(nsrdjxx == null) {
            toast("纳税人基本信息为空");
            return;
        }
        AnimDialogHelper.alertProgressMessage(mActivity, "查询中");
        Map params = new HashMap();
        // Covers the whole selected year: the period start is the year text plus -01-01 and the
        // period end is the year text plus -12-31.
        params.put("s",
                "<sqlxh>00010061211</sqlxh>" +
                        "<myhs>500</myhs>" +
                        "<dqy>1</dqy>" +
                        "<cxtj>" +
                        "<param><name>DJXH</name><value>"+ nsrdjxx.getDjxh()+"</value></param>" +
                        "<param><name>SKSSQQ</name><value>" + sbndView.getText() + "-01-01"+"</value></param>" +
                        "<param><name>SKSSQZ</name><value>" + sbndView.getText() + "-12-31"+"</value></param>" +
                        "</cxtj>"
        );
        params.put("tranId", "CX.DZCX.executeQueryKhd");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
				try {
					// Dismissed first so the progress dialog closes even if the parsing below
					// throws.
					AnimDialogHelper.dismiss();
					Boolean querySuccess = false;
					if(result!=null){
						Map cxjgMap = (Map) result;

						if(cxjgMap.containsKey("cxjg") && cxjgMap.get("cxjg")!=null){
							cxjgMap = (Map) cxjgMap.get("cxjg");
							if(cxjgMap.containsKey("row") && cxjgMap.get("row")!=null){

								// Expected shape: result.cxjg.row is a list of rows, and each row
								// has a column list of name/value maps.
								List<Map<String, Object>> rowList = JSONUtils.getListValue(cxjgMap, "row");

								// 查找凭证种类代码为BDA0610766的记录
								for(int index = 0; index<rowList.size() && (!querySuccess); index++){
									// The outer loop stops at the first matching row. Whatever ii
									// is, the check reads column 1, which must be named YZPZZLDM
									// with the value BDA0610766, so a row either matches on the
									// first pass or is passed over.
									List<Map<String, Object>> columnList = (List<Map<String, Object>>) rowList.get(index).get("column");
									for(int ii=0; ii<columnList.size(); ii++){
										if(!columnList.get(1).get("name").equals("YZPZZLDM")){
											continue;
										}
										if(!columnList.get(1).get("value").equals("BDA0610766")){
											continue;
										}

										// 取申报日期
										if(columnList.size()>=21
												&& columnList.get(20).containsKey("value")){
											// Index 20 holds the declaration date and index 36 the
											// amount; the size checks leave either one unset when
											// the row is shorter.
											queriedSbrq = columnList.get(20).get("value").toString();
										}

										// 取金额
										if(columnList.size()>=37
												&& columnList.get(36).containsKey("value")){
                                            FjmqyhzsbqysdszmsqActivity.lrksze = columnList.get(36).get("value").toString();
										}
										querySuccess= true;
										break;
									}
								}

							}
						}

						// No date means no declaration was found for that year; the dialog clears
						// both completion flags when it is dismissed.
						if(queriedSbrq!= null && !queriedSbrq.isEmpty()) {
							sbrqView.setText(queriedSbrq);
                            FjmqyhzsbqysdszmsqActivity.sbrq = queriedSbrq;
						}else{
							AnimDialogHelper.alertErrorMessage(mActivity, "纳税人应当先办理上所选年度企业所得税申报", new AnimAlertDialog.OnAnimDialogClickListener(){
								@Override
								public void onClick(AnimAlertDialog dialog) {
                                    FjmqyhzsbqysdszmsqActivity.Fjflag= false;
                                    FjmqyhzsbqysdszmsqActivity.Fjjbxx = false;
                                    dialog.dismiss();
								}
							} );
						}

                        // Shows the amount from the matched row, or the one stored earlier when
                        // the row had none.
                        if(FjmqyhzsbqysdszmsqActivity.lrksze != null) {
                            lrkszeInput.setText(FjmqyhzsbqysdszmsqActivity.lrksze);
                        }

					}

					// Also reached when the result is null. It clears the stored date and amount
					// and the date text; the amount box keeps its text and only gets a 0.00 hint.
					if(!querySuccess){
                        queriedSbrq = null;
                        FjmqyhzsbqysdszmsqActivity.sbrq = null;
                        FjmqyhzsbqysdszmsqActivity.lrksze = null;
						lrkszeInput.setHint("0.00");
						sbrqView.setText("");

						toast("未查询到符合条件的数据");
					}

				} catch (Exception e) {
					// Any cast or index failure while parsing lands here and shows a generic data
					// error.
					e.printStackTrace();
					AnimDialogHelper.alertErrorMessage(mActivity, "数据异常");
				}
            }

			@Override
			public void handleError(RemoteServiceInvokeError error, String statusText) {
				super.handleError(error, statusText);
			}
        });
    }


}
