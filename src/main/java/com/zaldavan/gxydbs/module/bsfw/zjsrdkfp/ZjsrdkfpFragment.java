/*
 * Drives the summary screen of a multi-step application. It shows the taxpayer's name, identifier
 * and date, preloads dictionary option lists into static fields of the sibling fragments, and
 * seeds or restores the static SKFXX, FKFXX and LWHWXX maps and completion flags on
 * ZjsrdkfpActivity. Any path not rejected by checkTaxpayerScale goes through loadDictionaries,
 * then either loadBankAccount or straight to the handler. The handler then picks
 * fillDefaultSkfInfo or loadApplyDetail depending on whether the intent carries an sxid key. Child
 * screens open through nextFragment, onHiddenChanged repaints the status texts from the activity
 * flags, and the submit button checks those flags before opening the PDF fragment with the
 * application id.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjkd.DkfpyjkdFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjsrdkfpFragment extends BaseFragment{
	public static HashMap<String, Object> XZXKXX = new HashMap<String,Object>();
	@ViewInject(R.id.tv_nsrmc)
	private TextView taxpayerNameText;
	
	@ViewInject(R.id.tv_nsrsbh)
	private TextView taxpayerIdText;
	
	@ViewInject(R.id.tv_sqrq)
	private TextView applyDateText;
	
	@ViewInject(R.id.tv_yxswxzxk_dlrxx)
	private TextView agentInfoText;
	
	@ViewInject(R.id.tv_bgswxzxk_nsrxx)
	private TextView changeTaxpayerText;
	
	@ViewInject(R.id.btn_yxswxzxk)
	private Button permitButton;
	
	@ViewInject(R.id.tv_bgswxzxk_bgxm)
	private TextView changeItemText;
	
	@ViewInject(R.id.ll_zjsrdkfp_fpyjxx)
	private LinearLayout invoiceOpinionLayout;
	
	@ViewInject(R.id.tv_fpyjxx)
	private TextView invoiceOpinionText;
	
	
	//登录信息
	private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx(); 
	/**
	 * Both taxpayerRegInfo above and this user are read from GlobalVar once, when the fragment
	 * instance is built, and are not refreshed afterwards.
	 */
	private User user = GlobalVar.getInstance().getCurrentUser();
	
	/**
	 * Application id, where empty means a new application. initView sets it from the sxid extra,
	 * the handler overwrites it, and the first submit gives it a generated UUID.
	 */
	private String applyId = "";
	/**
	 * Detail rows of a saved application, filled by loadApplyDetail; only row 0 is ever read or
	 * updated here.
	 */
	List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> cachedList = new ArrayList<Map<String, Object>>();
	/**
	 * Translated bank account rows. loadDictNames assigns a list with at least one row before
	 * sending the handler message, and fillDefaultSkfInfo reads that row 0 on the non-Zrr path.
	 */
	List<Map<String, Object>> bankList  = new ArrayList<Map<String, Object>>();
	
	/**
	 * Opinion data returned by DkfpyjkdFragment. It is passed back to that fragment each time it
	 * opens and, once it holds an lxdh value, forwarded with the submit bundle.
	 */
	Map<String,Object> opinionMap = new HashMap<String,Object>();
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_zjsrdkfp, container, false);
		// Injection must run before initView, which dereferences the @ViewInject fields and relies
		// on the @OnClick binding.
		ViewUtils.inject(this, rootView);	
		// This progress dialog stays up across the whole loading chain. It is closed by the
		// handler's default-fill branch, by loadApplyDetail's result handler, or by the dismiss in
		// a rejection dialog's click handler.
		AnimDialogHelper.alertProgressMessage(mActivity);
		initView();
		return rootView;
	} 

	/**
	 * Sets up the static parts of the screen, reads the application id and title from the intent
	 * extras, and starts the loading chain.
	 */
	private void initView() {
		// Targets whose code starts with 10007 hide the opinion row and start the three status
		// texts as 未填写 in T9. Other targets show the row and leave the texts as laid out until
		// onHiddenChanged or loadApplyDetail sets them.
		if(AppSettings.getTargetCode().startsWith("10007")) {
			invoiceOpinionLayout.setVisibility(View.GONE);
			agentInfoText.setText("未填写");
			agentInfoText.setTextColor(getResources().getColor(R.color.T9));
			changeTaxpayerText.setText("未填写");
			changeTaxpayerText.setTextColor(getResources().getColor(R.color.T9));
			changeItemText.setText("未填写");
			changeItemText.setTextColor(getResources().getColor(R.color.T9));
		} else {
			invoiceOpinionLayout.setVisibility(View.VISIBLE);
		}
		invoiceOpinionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback takes only the first row of the returned list and merges it into
				// opinionMap, so earlier keys missing from that row survive. get(0) requires
				// paramList to hold at least one row.
				ListMapHd listMap = new ListMapHd() {
					
					@Override
					public void onListChanged(List<Map<String, Object>> paramList, int paramInt) {
						opinionMap.putAll(paramList.get(0));
						invoiceOpinionText.setText("是");
						invoiceOpinionText.setTextColor(getResources().getColor(R.color.T3));
					}
				};
				DkfpyjkdFragment fragment = new DkfpyjkdFragment();
				fragment.setListMapHd(listMap);
				Bundle bundle = new Bundle();
				// Passes the current opinionMap under the yjxx key; the callback above writes its
				// result back into the same field.
				bundle.putSerializable("yjxx", (Serializable)opinionMap);
				nextFragment(fragment,bundle);
			}
		});
	
		//获取申请ID
		applyId = FwjgxxUtils.getInstance().cleanString(mActivity.getIntent().getExtras()
				.getString("sxid"));
		
		//显示纳税人基本信息
		if (GlobalVar.getInstance().isZrr()) {
			// Zrr accounts show name and id from the User object, others from the registration
			// record.
			taxpayerNameText.setText(user.getNsrmc());
			taxpayerIdText.setText(user.getNsrsbh());
		} else {
			taxpayerNameText.setText(taxpayerRegInfo.getNsrmc());
			taxpayerIdText.setText(taxpayerRegInfo.getNsrsbh());
		}
		// Today's date is shown and stored in ZjsrdkfpActivity.netTime; loadApplyDetail later
		// replaces both with the saved application's xgrq date.
		applyDateText.setText(DateUtils.getToday());
		
		setTitle(mActivity.getIntent().getExtras().getString("title"));
		ZjsrdkfpActivity.netTime = DateUtils.getToday();
		// Only a new application from a non-Zrr account goes through checkTaxpayerScale first. An
		// existing application, or any Zrr account, loads dictionaries at once.
		if (applyId.equals("")) {
			if(GlobalVar.getInstance().isZrr()) {
				loadDictionaries();
			} else {
				this.checkTaxpayerScale();
			}
		} else {
			this.loadDictionaries();
		}
	}
	
	/**
	 * Fetches seven dictionary tables in one call and fills the static option lists of
	 * ZjsrdkfpSkfFragment and ZjsrdkfpLwhwxxFragment. It then continues the chain with
	 * loadBankAccount for a new application, or with a handler message that leads to
	 * loadApplyDetail. KPFS and HWLW are built locally without any remote call.
	 */
	private void loadDictionaries() {
		// Two table names end with a space. The result map is read below with the same spelling,
		// so the names in this array and the lookup keys must stay identical.
		DMUtils.queryDictsByNames(mActivity,
				new String[] {"dm_gy_xzqh","dm_gy_jdxz ","dm_gy_yhhb","dm_fp_dkfpjmslx","dm_gy_nsqx", "dm_fp_dkfplx",
						"dm_gy_jldw "}, 
				new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object paramObject) {
						Map<String, List<Map<String, Object>>> map = 
								(Map<String, List<Map<String, Object>>>) paramObject;
						//用字典数据给下拉列表赋值
				        ZjsrdkfpSkfFragment.XZQH.addAll(DMUtils.getDictList((Map) map,"dm_gy_xzqh"));
				        ZjsrdkfpSkfFragment.JDXZ.addAll(DMUtils.getDictList((Map) map,"dm_gy_jdxz "));
				        ZjsrdkfpSkfFragment.YHHB.addAll(DMUtils.getDictList((Map) map,"dm_gy_yhhb"));
				        ZjsrdkfpLwhwxxFragment.JLDW.addAll(DMUtils.getDictList((Map) map,"dm_gy_jldw "));
				        ZjsrdkfpSkfFragment.DKFPLX.addAll(DMUtils.getDictList((Map) map,"dm_fp_dkfplx"));
				        List<Map<String, Object>> nSAllList = DMUtils.getDictList((Map) map,"dm_gy_nsqx");
				        // Only dm_gy_nsqx entries whose code is 06, 08 or 11 are kept in NSQX. A
				        // table holding codes 01, 06 and 11 would yield two options.
				        for(int i = 0 ; i < nSAllList.size() ; i++){
				        	if(nSAllList.get(i).get("code").equals("06") || nSAllList.get(i).get("code").equals("08") || nSAllList.get(i).get("code").equals("11")){
				        		ZjsrdkfpSkfFragment.NSQX.add(nSAllList.get(i));
				        	}
				        }
				        List<Map<String, Object>> mSLXAllList = DMUtils.getDictList((Map) map,"dm_fp_dkfpjmslx");
				        // JMSLX keeps five codes for non-Zrr accounts: 10401, 10402, 10501, 10502
				        // and 90000. Zrr accounts get those five plus 10100, 10200 and 10300.
				        if(!GlobalVar.getInstance().isZrr()){
				        	for(int i = 0 ; i < mSLXAllList.size() ; i++){
					        	if(mSLXAllList.get(i).get("code").equals("10401") || mSLXAllList.get(i).get("code").equals("10402") || 
					        			mSLXAllList.get(i).get("code").equals("10501") || mSLXAllList.get(i).get("code").equals("10502") || 
					        			mSLXAllList.get(i).get("code").equals("90000")){
					        		ZjsrdkfpSkfFragment.JMSLX.add(mSLXAllList.get(i));
					        	}
					        }
				        } else {
				        	for(int i = 0 ; i < mSLXAllList.size() ; i++){
					        	if(mSLXAllList.get(i).get("code").equals("10100") || mSLXAllList.get(i).get("code").equals("10200") || 
					        			mSLXAllList.get(i).get("code").equals("10300") || mSLXAllList.get(i).get("code").equals("10401") || 
					        			mSLXAllList.get(i).get("code").equals("10402") || mSLXAllList.get(i).get("code").equals("10501") || 
					        			mSLXAllList.get(i).get("code").equals("10502")|| mSLXAllList.get(i).get("code").equals("90000")){
					        		ZjsrdkfpSkfFragment.JMSLX.add(mSLXAllList.get(i));
					        	}
					        }
				        }
						//新申请时查询银行账户信息，已有申请时加载申请数据
				        if(applyId.equals("")) {
				        	loadBankAccount();
				        } else {
				        	handler.sendEmptyMessage(0);
				        }
					}
		});
		// KPFS and HWLW are cleared before being rebuilt, so after this call they hold exactly two
		// and five fixed options. KPFS code 01 is the default that fillDefaultSkfInfo writes.
		ZjsrdkfpSkfFragment.KPFS.clear();
		//开票方式
		Map<String,Object> item21 = new HashMap<String,Object>();
    	item21.put("code", "01");
    	item21.put("text", "正常代开");
		Map<String,Object> item22 = new HashMap<String,Object>();
    	item22.put("code", "02");
    	item22.put("text", "差额征税代开");
    	ZjsrdkfpSkfFragment.KPFS.add(item21);
    	ZjsrdkfpSkfFragment.KPFS.add(item22);
    	//劳务信息
		ZjsrdkfpSkfFragment.HWLW.clear();
	    // Each entry uses the same code/text key shape as the dictionary rows, so the option
	    // screens can treat both alike.
	    Map<String,Object> item11 = new HashMap<String,Object>();
	    item11.put("code", "3040502020101000000");
	    item11.put("text", "公共住房租赁");
		Map<String,Object> item12 = new HashMap<String,Object>();
		item12.put("code", "3040502020102000000");
	    item12.put("text", "个人出租住房");
		Map<String,Object> item13 = new HashMap<String,Object>();
		item13.put("code", "3040502020199000000");
		item13.put("text", "其他住房租赁服务");
		Map<String,Object> item14 = new HashMap<String,Object>();
		item14.put("code", "3040502029901000000");
		item14.put("text", "军队空余房产租赁服务");
		Map<String,Object> item15 = new HashMap<String,Object>();
		item15.put("code", "3040502029902000000");
		item15.put("text", "其他情况不动产经营租赁服务");
		ZjsrdkfpSkfFragment.HWLW.add(item11);
		ZjsrdkfpSkfFragment.HWLW.add(item12);
		ZjsrdkfpSkfFragment.HWLW.add(item13);
		ZjsrdkfpSkfFragment.HWLW.add(item14);
		ZjsrdkfpSkfFragment.HWLW.add(item15);
	}
	
	/**
	 * Seeds SKFXX and FKFXX for a new application; it runs from the handler only when the intent
	 * has no sxid key. Zrr accounts get the user's name and phone, empty location and bank fields,
	 * and a fixed dkfplx code 22. Other accounts take the tax office from the registration record
	 * and bank, region and street values from bankList row 0.
	 */
	private void fillDefaultSkfInfo(){
		if (GlobalVar.getInstance().isZrr()) {
        	taxpayerNameText.setText(user.getNsrmc());
			taxpayerIdText.setText(user.getNsrsbh());
			
	        ZjsrdkfpActivity.SKFXX.put("jbr", user.getNsrmc());
	        ZjsrdkfpActivity.SKFXX.put("skflxdh", user.getLxdh());
	        ZjsrdkfpActivity.SKFXX.put("zgsws", "");
	        ZjsrdkfpActivity.SKFXX.put("zgswsdm", "");
	        ZjsrdkfpActivity.SKFXX.put("xzqh", "");
	        ZjsrdkfpActivity.SKFXX.put("xzqhdm", "");
	        ZjsrdkfpActivity.SKFXX.put("jdxz", "");
	        ZjsrdkfpActivity.SKFXX.put("jdxzdm", "");
	        ZjsrdkfpActivity.SKFXX.put("yhhbdm", "");
	        ZjsrdkfpActivity.SKFXX.put("yhhb", "");
	        ZjsrdkfpActivity.SKFXX.put("khyh", "");
	        ZjsrdkfpActivity.SKFXX.put("khyhdm", "");
	        ZjsrdkfpActivity.SKFXX.put("dkfplxdm", "22");
	        ZjsrdkfpActivity.SKFXX.put("dkfplx", "依法不需要办理税务登记证的纳税人");
		} else {
			taxpayerNameText.setText(GlobalVar.getInstance().getNsrdjxx().getNsrmc());  
	        taxpayerIdText.setText(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
	        
	        ZjsrdkfpActivity.SKFXX.put("jbr", Constants.userCode);
	        ZjsrdkfpActivity.SKFXX.put("zgsws", FwjgxxUtils.getInstance().cleanString(this.taxpayerRegInfo.getZgswskfjmc()));
	        ZjsrdkfpActivity.SKFXX.put("zgswsdm", FwjgxxUtils.getInstance().cleanString(this.taxpayerRegInfo.getZgswskfjDm()));
	        // bankList has a row 0 here because loadDictNames always assigns one before the
	        // message is sent. When the taxpayer has no accounts, that row carries only region and
	        // street fields, so the bank keys read as absent.
	        ZjsrdkfpActivity.SKFXX.put("yhhbdm", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("yhhbDm")));
	        ZjsrdkfpActivity.SKFXX.put("yhhb", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("yhhbMc")));
	        ZjsrdkfpActivity.SKFXX.put("khyh", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("yhyywdMc")));
	        ZjsrdkfpActivity.SKFXX.put("khyhdm", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("yhyywdDm")));
	        ZjsrdkfpActivity.SKFXX.put("zh", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("yhzh")));
	        ZjsrdkfpActivity.SKFXX.put("xzqh", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("xzqhszMc")));
	        ZjsrdkfpActivity.SKFXX.put("xzqhdm", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("xzqhszDm")));
	        ZjsrdkfpActivity.SKFXX.put("jdxz", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("jdxzMc")));
	        ZjsrdkfpActivity.SKFXX.put("jdxzdm", FwjgxxUtils.getInstance().cleanString(bankList.get(0).get("jdxzDm")));
	        ZjsrdkfpActivity.SKFXX.put("skflxdh", FwjgxxUtils.getInstance().cleanString(this.taxpayerRegInfo.getScjydlxdh()));
		}
		// These defaults apply to both account kinds: both flags start at 否, and kpfs starts at
		// 正常代开 with code 01, the first KPFS entry. dz is taken from taxpayerRegInfo even for Zrr
		// accounts.
		ZjsrdkfpActivity.SKFXX.put("cb_sfczfw", "否");
		ZjsrdkfpActivity.SKFXX.put("kpfsdm", "01");
		ZjsrdkfpActivity.SKFXX.put("kpfs", "正常代开");
		ZjsrdkfpActivity.SKFXX.put("dz", this.taxpayerRegInfo.getScjydz());
		ZjsrdkfpActivity.SKFXX.put("cb_zjsfft", "否");
		// Only the FKFXX bank fields are blanked; other FKFXX keys keep whatever they held before.
		ZjsrdkfpActivity.FKFXX.put("yhhbdm", "");
    	ZjsrdkfpActivity.FKFXX.put("yhhb", "");
    	ZjsrdkfpActivity.FKFXX.put("khyh", "");
    	ZjsrdkfpActivity.FKFXX.put("khyhdm", "");
	}
	
	/**
	 * 检查纳税人规模是否允许申请
	 */
	private void checkTaxpayerScale() {
		 // Asks service D6666 for the taxpayer's qualification records by djxh. A record of type
		 // 201 or 202 ends the flow with an error dialog that finishes the activity. Otherwise
		 // targets 10008 and 10006 go on to loadDictionaries directly, and all other targets must
		 // also pass checkSpecialCompany.
		 Map<String, String> params = new HashMap<String, String>();
	     String str = "<djxh>"+taxpayerRegInfo.getDjxh()+"</djxh>";
	     params.put("s", str);  
	     params.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
	     RemoteServiceInvoker.invokeService("D6666", params,
	      new ServiceResponseHandler(mActivity) {
	          @Override
			   public void handleResult(Object obj) { 
	        	  @SuppressWarnings("unchecked")
				  Map<String, Object> result = (Map<String,Object>)obj;
				  //存在一般纳税人资格(201、202)时不允许申请
				  if (null != result.get("nsrzgxxGrid")) {
					  List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>)result.get("nsrzgxxGrid"), "nsrzgxxGridlb");
					  for (Map<String, Object> nsrzgxxGridlb : list) {
						  // Stops at the first matching record. The return also skips the
						  // continuation below, so the error dialog is the only outcome.
						  if (nsrzgxxGridlb.get("nsrzglxDm").equals("201") || nsrzgxxGridlb.get("nsrzglxDm").equals("202")) {
							  AnimDialogHelper.alertErrorMessage(mActivity,
										"只有小规模纳税人可以进行该申请",
										new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog animAlertDialog) {
												AnimDialogHelper.dismiss();
												mActivity.finish();
											}
										});
								return;
						  }
					  }
					  // Targets starting with 10008 or 10006 skip the special-invoice check
					  // entirely.
					  if(AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10006")){
						  loadDictionaries();
				        }
				        else{
				        	//判断是否是自开专票纳税人
				        	FwjgxxUtils.getInstance().checkSpecialCompany(mActivity, taxpayerRegInfo.getDjxh(), new FwjgxxUtils.OnListener() {
				        		@Override
				        		public void onResult(Object result) {
				        			// A true result lets the application proceed to
				        			// loadDictionaries; false shows the error and closes the
				        			// activity when the dialog is confirmed.
				        			if ((Boolean)result == true) {
				        				loadDictionaries();
				        			} else {
				        				AnimDialogHelper.alertErrorMessage(mActivity,
				        						"自开专用发票纳税人不可用",
				        						new AnimAlertDialog.OnAnimDialogClickListener() {
				        							@Override
				        							public void onClick(AnimAlertDialog animAlertDialog) {
				        								AnimDialogHelper.dismiss();
				        								mActivity.finish();
				        							}
				        						});
				        			}
				        		} 
				        	});
				        }
					  } else {
				        	// Same continuation as above, for a response without nsrzgxxGrid. A
				        	// taxpayer with no qualification records is therefore treated like one
				        	// with no 201 or 202 record.
				        	if(AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10006")){
				        		loadDictionaries();
				        }
				        else{
							//判断是否是自开专票纳税人
							FwjgxxUtils.getInstance().checkSpecialCompany(mActivity, taxpayerRegInfo.getDjxh(), new FwjgxxUtils.OnListener() {
								@Override
								public void onResult(Object result) {
									if ((Boolean)result == true) {
										loadDictionaries();
									} else {
										AnimDialogHelper.alertErrorMessage(mActivity,
												"自开专用发票纳税人不可用",
												new AnimAlertDialog.OnAnimDialogClickListener() {
													@Override
													public void onClick(AnimAlertDialog animAlertDialog) {
														AnimDialogHelper.dismiss();
														mActivity.finish();
													}
												});
									}
								}
							});
				        }
					}
	          }
	          
	          @Override
	        	public void handleError(RemoteServiceInvokeError error, String message) {
			      // Errors go to the base handler; nothing in this override continues the loading
			      // chain.
			      super.handleError(error, message);
			  }
	      });
	    } 
	
	/**
	 * 获取银行账号信息
	 */
	private void loadBankAccount() {
		// Non-Zrr accounts fetch their bank accounts by djxh and hand them to loadDictNames, or an
		// empty list when the response lacks ckzhzhbgGrid. Zrr accounts skip the lookup and go
		// straight to the handler message, leaving bankList empty.
		if (!GlobalVar.getInstance().isZrr()) {
			Map<String, String> params = new HashMap<String, String>();
		    params.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
		    params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		    RemoteServiceInvoker.invokeService("D6666",
		     params, new ServiceResponseHandler(mActivity) {
		    
		       @SuppressWarnings("unchecked")
		       @Override
		       public void handleResult(Object obj) {
		            Map<String, Object> result = (Map<String, Object>)((Map<String, Object>) obj).get("ckzhzhbgGrid");
		            if(null != result){
		            	List<Map<String, Object>> objListTemp = JSONUtils.getListValue(result, "ckzhzhbgGridlb");
		            	loadDictNames(objListTemp);
		            }else{
		            	List<Map<String, Object>> objListTemp = new ArrayList<Map<String, Object>>();
		            	loadDictNames(objListTemp);
		            }
		        }
		    });
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 加载银行账户字典
	 */
	private void loadDictNames(final List<Map<String, Object>> yhzhList) {
		 // Translates the dictionary codes in the account rows into names, then stores the rows in
		 // bankList and sends handler message 0. With accounts, each row's jdxzDm and xzqhszDm are
		 // first overwritten with the registration record's values, so region and street come from
		 // registration. With no accounts, a single synthetic row carrying just those two codes is
		 // translated instead, so bankList is never left empty.
		 if(yhzhList.size() > 0){
			 for(int i = 0 ; i < yhzhList.size() ; i++){
				 yhzhList.get(i).put("jdxzDm", this.taxpayerRegInfo.getJdxzDm());
				 yhzhList.get(i).put("xzqhszDm", this.taxpayerRegInfo.getScjydzxzqhszDm());
			 }
			// The four arrays are read by position, one entry per translated field. The name keys
			// in mcds (yhhbMc, yhyywdMc, xzqhszMc, jdxzMc) are the keys fillDefaultSkfInfo later
			// reads from bankList row 0.
			String[] dictnames = {"dm_gy_yhhb", RemoteDictTableParams.dictTableName,
					"dm_gy_xzqh","dm_gy_jdxz "};
			String[] fields = {"yhhbDm", "yhyywdDm", "xzqhszDm", "jdxzDm"};
			String[] displayFields = {"yhhb_dm", "yhyywd_dm", "xzqhsz_dm", "jdxz_dm"};
			String[] mcds = {"yhhbMc", "yhyywdMc", "xzqhszMc", "jdxzMc"};
			DMUtils.translateDictFields(this.mActivity, dictnames, fields, displayFields,  mcds,
					yhzhList,
					new DMUtils.OnDmFinishListener() {
						@Override
						public void onFinish(Map<String, Object> result) {
							// bankList is replaced only on success. onFail sends no message, so
							// the handler step does not run on that path.
							bankList = yhzhList;
							handler.sendEmptyMessage(0);
						}
						@Override
						public void onFail(RemoteServiceInvokeError error, String message) {
						}
					});
		 } else{
			 final List<Map<String, Object>> yhzhList2 = new ArrayList<Map<String, Object>>();
			 Map<String,Object> map = new HashMap<String,Object>();
			 map.put("jdxzDm", this.taxpayerRegInfo.getJdxzDm());
			 map.put("xzqhszDm", this.taxpayerRegInfo.getScjydzxzqhszDm());
			 yhzhList2.add(map);
			 String[] dictnames = {
					 "dm_gy_xzqh","dm_gy_jdxz "};
			 String[] fields = { "xzqhszDm", "jdxzDm"};
			 String[] displayFields = { "xzqhsz_dm", "jdxz_dm"};
			 String[] mcds = { "xzqhszMc", "jdxzMc"};
			 DMUtils.translateDictFields(this.mActivity, dictnames, fields, displayFields,  mcds,
					 yhzhList2,
					new DMUtils.OnDmFinishListener() {
						@Override
						public void onFinish(Map<String, Object> result) {
							bankList = yhzhList2;
							handler.sendEmptyMessage(0);
						}
						@Override
						public void onFail(RemoteServiceInvokeError error, String message) {
						}
					});
		 }
	    }
	/**
	 * 加载已申请开票数据
	 */
	
	private void loadApplyDetail(String applyId){
		Map<String, String> params = new HashMap<String, String>();
        String str = "<sxid>"+ applyId + "</sxid>";
        params.put("s", str); 
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
    		RemoteServiceInvoker.invokeService("D6666", params,
    			new ServiceResponseHandler(mActivity) {
        		@SuppressWarnings("unchecked")
        		@Override
    				public void handleResult(Object obj) {
        			// The progress dialog opened in createViewImpl is closed as soon as a result
        			// arrives.
        			AnimDialogHelper.dismiss();
        			// Round-trips the response through JSON text, so the maps read below are the
        			// ones JSONUtils.parseMap builds.
        			Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>)obj));
        			Map<String, Object> yspzXmlsjbVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
        			// xgrq replaces today's date both in netTime and on screen.
        			ZjsrdkfpActivity.netTime = DateUtils.toDateString(yspzXmlsjbVO.get("xgrq"));
    				applyDateText.setText(ZjsrdkfpActivity.netTime);
    				if (null != yspzXmlsjbVO.get("yspzXmlsj")) {
    					Map<String, Object> yspzXmlsj = (Map<String, Object>) yspzXmlsjbVO.get("yspzXmlsj");
    					if (yspzXmlsj.containsKey("zzsptfpFpdksbdVO") && yspzXmlsj.get("zzsptfpFpdksbdVO") != null) {
    						Map<String, Object> zzsptfpFpdksbdVO = (Map<String, Object>) yspzXmlsj.get("zzsptfpFpdksbdVO");
    						// The grid is used only when its key is present, its value is
    						// non-null, and it does not print as an empty string. Otherwise
    						// detailList keeps its earlier contents, which stay empty unless a
    						// previous load filled them.
    						if (zzsptfpFpdksbdVO.containsKey("fpdkZzsptfpHlmxGrid") && zzsptfpFpdksbdVO.get("fpdkZzsptfpHlmxGrid") != null && !("" + zzsptfpFpdksbdVO.get("fpdkZzsptfpHlmxGrid")).isEmpty()){
    							detailList = JSONUtils.getListValue((Map<String, Object>)zzsptfpFpdksbdVO.get("fpdkZzsptfpHlmxGrid"), "fpdkZzsptfpHlmxGridlb"); 
    						}
    						if (zzsptfpFpdksbdVO.containsKey("fpdkZzsptfpVO") && zzsptfpFpdksbdVO.get("fpdkZzsptfpVO") != null) {
                    			// Cast to HashMap rather than Map, so the parsed value must be a
                    			// HashMap instance.
                    			HashMap<String, Object> fpdkZzsptfpVO = (HashMap<String, Object>) zzsptfpFpdksbdVO.get("fpdkZzsptfpVO");
                    			if(fpdkZzsptfpVO.containsKey("xhflxdh"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("skflxdh", fpdkZzsptfpVO.get("xhflxdh"));
                    			}
                    			// The bank name is looked up from the YHHB list by its code, not
                    			// read from the response; the remaining seller fields are copied
                    			// through cleanString.
                    			ZjsrdkfpActivity.SKFXX.put("yhhb", YsqjmUtils.getTextByCode(ZjsrdkfpSkfFragment.YHHB,(String)fpdkZzsptfpVO.get("xhfkhyhDm")));
                			    ZjsrdkfpActivity.SKFXX.put("yhhbdm", FwjgxxUtils.getInstance().cleanString(fpdkZzsptfpVO.get("xhfkhyhDm")));
                			    ZjsrdkfpActivity.SKFXX.put("khyh", FwjgxxUtils.getInstance().cleanString(fpdkZzsptfpVO.get("xhfyhyywdmc")));
                			    ZjsrdkfpActivity.SKFXX.put("zh", FwjgxxUtils.getInstance().cleanString(fpdkZzsptfpVO.get("xhfyhzh")));
                			    ZjsrdkfpActivity.SKFXX.put("dz", FwjgxxUtils.getInstance().cleanString(fpdkZzsptfpVO.get("xhfdz")));
                			    if(fpdkZzsptfpVO.containsKey("ghfnsrsbh"))
                			    {
                			    	ZjsrdkfpActivity.FKFXX.put("nsrsbh", fpdkZzsptfpVO.get("ghfnsrsbh"));
                			    }
                			    if(fpdkZzsptfpVO.containsKey("ghfnsrmc"))
                			    {
                			    	ZjsrdkfpActivity.FKFXX.put("nsrmc", fpdkZzsptfpVO.get("ghfnsrmc"));
                			    }
                			    if(fpdkZzsptfpVO.containsKey("ghfdz"))
                			    {
                			    	ZjsrdkfpActivity.FKFXX.put("dz", fpdkZzsptfpVO.get("ghfdz"));
                			    }
                			    if(fpdkZzsptfpVO.containsKey("ghflxdh"))
                			    {
                			    	ZjsrdkfpActivity.FKFXX.put("lxdh", fpdkZzsptfpVO.get("ghflxdh"));
                			    }
                			    if(fpdkZzsptfpVO.containsKey("ghfyhzh"))
                			    {
                			    	ZjsrdkfpActivity.FKFXX.put("zh", fpdkZzsptfpVO.get("ghfyhzh"));
                			    }
                			    // The buyer's bank code is also written into detailList row 0 as
                			    // yhhbDm. The translation started in the fpdkSqVO block then turns
                			    // it into yhhbMc, which ends up in FKFXX yhhb, so this block must
                			    // run before that one.
                			    if(fpdkZzsptfpVO.containsKey("ghfkhyhDm"))
                			    {
                			    	if(detailList.size() > 0){
										detailList.get(0).put("yhhbDm", fpdkZzsptfpVO.get("ghfkhyhDm"));
									}
                			    	ZjsrdkfpActivity.FKFXX.put("yhhbdm", fpdkZzsptfpVO.get("ghfkhyhDm"));
                			    }
                			    if(fpdkZzsptfpVO.containsKey("ghfyhyywdmc"))
                			    {
                			    	ZjsrdkfpActivity.FKFXX.put("khyh", fpdkZzsptfpVO.get("ghfyhyywdmc"));
                			    }
                			    // bz is written unconditionally through cleanString, unlike the
                			    // optional buyer keys above.
                			    ZjsrdkfpActivity.FKFXX.put("bz", FwjgxxUtils.getInstance().cleanString(fpdkZzsptfpVO.get("bz")));
                			    
                			}
    						if (zzsptfpFpdksbdVO.containsKey("fpdkSqVO") && zzsptfpFpdksbdVO.get("fpdkSqVO") != null) {
                    			HashMap<String, Object> fpdkSqVO = (HashMap<String, Object>) zzsptfpFpdksbdVO.get("fpdkSqVO");
                    			// All row-0 work, including the item fields and the name
                    			// translation, is skipped when the saved application has no detail
                    			// rows.
                    			if(detailList.size() > 0){
                    				// The region, street and tax office codes from fpdkSqVO are
                    				// copied into row 0 so the translation below can resolve their
                    				// names.
                    				detailList.get(0).put("xzqhszDm", fpdkSqVO.get("xzqhszDm"));
    								detailList.get(0).put("jdxzDm", fpdkSqVO.get("jdxzDm"));
    								detailList.get(0).put("zgswskfjDm", fpdkSqVO.get("zgswskfjDm"));
									ZjsrdkfpActivity.SKFXX.put("kpfsdm", fpdkSqVO.get("fplxDm"));
									ZjsrdkfpActivity.SKFXX.put("kpfs", YsqjmUtils.getTextByCode(ZjsrdkfpSkfFragment.KPFS,(String)fpdkSqVO.get("fplxDm")));
									ZjsrdkfpActivity.SKFXX.put("dkfplxdm", fpdkSqVO.get("kplxDm"));
									ZjsrdkfpActivity.SKFXX.put("dkfplx", YsqjmUtils.getTextByCode(ZjsrdkfpSkfFragment.DKFPLX,(String)fpdkSqVO.get("kplxDm")));
									// LWHWXX takes its item values from row 0 only; further rows
									// are not read.
									ZjsrdkfpActivity.LWHWXX.put("sl", FwjgxxUtils.getInstance().cleanString(detailList.get(0).get("hlsl")));
									ZjsrdkfpActivity.LWHWXX.put("dj", FwjgxxUtils.getInstance().cleanString(detailList.get(0).get("hldj")));
									ZjsrdkfpActivity.LWHWXX.put("kce", FwjgxxUtils.getInstance().cleanString(detailList.get(0).get("kce")));
									ZjsrdkfpActivity.LWHWXX.put("fpkjje", FwjgxxUtils.getInstance().cleanString(detailList.get(0).get("je")));
									ZjsrdkfpActivity.LWHWXX.put("hsxse", FwjgxxUtils.getInstance().cleanString(detailList.get(0).get("xse")));
									ZjsrdkfpActivity.LWHWXX.put("hwlwlb", detailList.get(0).get("hwlwmc"));    
	                    			if (detailList.get(0).containsKey("dwslDm") && detailList.get(0).get("dwslDm") != null) {
	                    				ZjsrdkfpActivity.LWHWXX.put("jldw", YsqjmUtils.getTextByCode(ZjsrdkfpLwhwxxFragment.JLDW,(String) detailList.get(0).get("dwslDm")));
	                    				ZjsrdkfpActivity.LWHWXX.put("jldwdm", detailList.get(0).get("dwslDm"));
	                    			}
	                    			// Table names here are upper case, and the name keys written
	                    			// (xzqhMc, jdxzMc, zgswskfjMc, yhhbMc) differ from the keys
	                    			// used in loadDictNames. onFinish reads exactly these keys.
	                    			DMUtils.translateDictFields(mActivity, new String[] {
            								"DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG", "DM_GY_YHHB" }, new String[] { "xzqhszDm",
            								"jdxzDm", "zgswskfjDm", "yhhbDm" }, new String[] { "XZQHSZ_DM", "JDXZ_DM",
            								"SWJG_DM", "YHHB_DM" }, new String[] { "xzqhMc", "jdxzMc", "zgswskfjMc",
            								"yhhbMc" }, detailList, new DMUtils.OnDmFinishListener() {
            									@Override
            									public void onFinish(Map<String, Object> result) {
            										// Each name is copied only when the translation
            										// added its key. The bank name goes to FKFXX because
            										// row 0's yhhbDm was set to the buyer's bank code
            										// above.
            										Map<String, Object> tmpMap = detailList.get(0);
            										if(tmpMap.containsKey("xzqhMc")){
            											ZjsrdkfpActivity.SKFXX.put("xzqh", tmpMap.get("xzqhMc"));
            										}
            										if(tmpMap.containsKey("jdxzMc")){
            											ZjsrdkfpActivity.SKFXX.put("jdxz", tmpMap.get("jdxzMc"));
            										}
            										if(tmpMap.containsKey("zgswskfjMc")){
            											ZjsrdkfpActivity.SKFXX.put("zgsws", tmpMap.get("zgswskfjMc"));
            										}
            										if(tmpMap.containsKey("yhhbMc")){
            											ZjsrdkfpActivity.FKFXX.put("yhhb", tmpMap.get("yhhbMc"));
            										}
            									}
            					
            								@Override
            								public void onFail(RemoteServiceInvokeError error, String message) {
            								}
            							});
                    			} 
                    			// These optional fields are copied only when their key is present;
                    			// otherwise any earlier SKFXX value stays.
                    			if(fpdkSqVO.containsKey("fwzldz"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("fwzldz", fpdkSqVO.get("fwzldz"));
                    			}
                    			if(fpdkSqVO.containsKey("zgswskfjDm"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("zgswsdm",fpdkSqVO.get("zgswskfjDm"));
                    			}
                    			if(fpdkSqVO.containsKey("jdxzDm"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("jdxzdm", fpdkSqVO.get("jdxzDm"));
                    			}
                    			if(fpdkSqVO.containsKey("xzqhszDm"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("xzqhdm",fpdkSqVO.get("xzqhszDm"));
                    			}
                    			if(fpdkSqVO.containsKey("qxq"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("zlyfq", fpdkSqVO.get("qxq"));
                    			}
                    			if(fpdkSqVO.containsKey("qxz"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("zlyfz", fpdkSqVO.get("qxz"));
                    			}
                    			if(fpdkSqVO.containsKey("jmyy"))
                    			{
                    				ZjsrdkfpActivity.SKFXX.put("jmyy", fpdkSqVO.get("jmyy"));
                    			}
                    			// jbr, jmslx and nsqx are written unconditionally. Their texts
                    			// come from the JMSLX and NSQX lists filtered in loadDictionaries,
                    			// so only codes kept by that filter can be matched.
                    			ZjsrdkfpActivity.SKFXX.put("jbr", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("sqrxm")));
                    			ZjsrdkfpActivity.SKFXX.put("jmslx", YsqjmUtils.getTextByCode(ZjsrdkfpSkfFragment.JMSLX,(String)fpdkSqVO.get("jmslxDm")));
                    			ZjsrdkfpActivity.SKFXX.put("jmslxdm", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("jmslxDm")));
                    			ZjsrdkfpActivity.SKFXX.put("nsqx", YsqjmUtils.getTextByCode(ZjsrdkfpSkfFragment.NSQX,(String)fpdkSqVO.get("nsqxDm")));
                    			ZjsrdkfpActivity.SKFXX.put("nsqxdm", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("nsqxDm")));
                    			if(fpdkSqVO.containsKey("sfzczf"))
                    			{
                    				// Only the value Y maps to 是; anything else, including an
                    				// empty value, becomes 否. For example, sfzczf N gives
                    				// cb_sfczfw 否.
                    				String cbZfwxzd = FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("sfzczf")).equals("Y")? "是" : "否";
                    				ZjsrdkfpActivity.SKFXX.put("cb_sfczfw", cbZfwxzd);
                    			}
                    			if(fpdkSqVO.containsKey("zjsrsfft"))
                    			{
                    				String cbZjsfft = FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("zjsrsfft")).equals("Y")? "是" : "否";
                    				ZjsrdkfpActivity.SKFXX.put("cb_zjsfft", cbZjsfft);
                    			}
    						}
    					}
    				}
                		
                	// All three sections are marked filled once a saved application is loaded,
                	// whichever parts the response actually carried.
                	ZjsrdkfpActivity.ISSkfxx = true;
            		ZjsrdkfpActivity.ISFkfxx = true;
            		ZjsrdkfpActivity.ISLwhwxx = true;
            		
            		// Uses the same texts and colours that onHiddenChanged uses for a filled
            		// section.
            		if(AppSettings.getTargetCode().startsWith("10007")) {
            			agentInfoText.setText("已填写");
            			agentInfoText.setTextColor(getResources().getColor(R.color.B1));
            			changeTaxpayerText.setText("已填写");
            			changeTaxpayerText.setTextColor(getResources().getColor(R.color.B1));
            			changeItemText.setText("已填写");
            			changeItemText.setTextColor(getResources().getColor(R.color.B1));
            		} else {
            			agentInfoText.setText("已完成");
            			agentInfoText.setTextColor(getResources().getColor(R.color.T3));
            			changeTaxpayerText.setText("已完成");
            			changeTaxpayerText.setTextColor(getResources().getColor(R.color.T3));
            			changeItemText.setText("已完成");
            			changeItemText.setTextColor(getResources().getColor(R.color.T3));
            		}
           		}
    		});
	}

	 /**
	  * xUtils binds this method to the four listed ids during ViewUtils.inject in createViewImpl.
	  */
	 @OnClick({ R.id.ll_zjsrdkfp_skfjbxx, R.id.ll_zjsrdkfp_fkfjbxx, 
		 R.id.ll_zjsrdkfp_lwhwxx, R.id.btn_yxswxzxk})
	 public void onbtnClick(View v) {
		 switch (v.getId()) {
		 case R.id.ll_zjsrdkfp_skfjbxx:
			 nextFragment(new ZjsrdkfpSkfFragment());
			 break;
		 case R.id.ll_zjsrdkfp_fkfjbxx:
			 nextFragment(new ZjsrdkfpFkfFragment());
			 break;
		 case R.id.ll_zjsrdkfp_lwhwxx:
			 // The item section opens only after the ISSkfxx flag is true; a null flag counts as
			 // not filled.
			 if (null!=ZjsrdkfpActivity.ISSkfxx && ZjsrdkfpActivity.ISSkfxx) {
					nextFragment(new ZjsrdkfpLwhwxxFragment());
			 } else {
				toast("请填写收款方基本信息");
			 }
			 break;
		 case R.id.btn_yxswxzxk:		
			 // applyId is generated once, on the first valid submit, and kept in the field, so
			 // later submits reuse the same id.
			 if(checkRequiredInfo()){
				if(applyId.isEmpty())
					applyId = PbUtils.generateUuid();
				Bundle bundle = new Bundle();
				bundle.putString("sxbt",
						mActivity.getIntent().getExtras().getString("title"));
				bundle.putString("sxid", applyId);
				// Concatenation yields "null" when lxdh is absent or null, so opinion data is
				// attached only after the opinion screen has supplied an lxdh value.
				if(!(""+opinionMap.get("lxdh")).equals(("null"))){
					opinionMap.put("sxid", applyId);
					// slswsxDm is a fixed code, and zgswjDm is the tax office code already stored
					// in SKFXX.
					opinionMap.put("slswsxDm","SXW021000242");
					opinionMap.put("zgswjDm", FwjgxxUtils.getInstance().cleanString(ZjsrdkfpActivity.SKFXX.get("zgswsdm")));
					bundle.putSerializable("yjxx",(Serializable)opinionMap);
				}
				nextFragment(new ZjsrdkfpPdfFragment(), bundle);
			}	 
			 break;
		 default:	
			 break;
		 }
	 }
	
	/**
	 * 检查是否填写了必填项
	 */
	private Boolean checkRequiredInfo(){	
		// Checks in a fixed order: user, then the ISSkfxx, ISFkfxx and ISLwhwxx flags. The first
		// failure shows its toast and returns false, so only one message appears. Null flags count
		// as not filled; for example, ISSkfxx true with ISFkfxx null reports the FKFXX section.
		if (user == null) {
			toast("自然人基本信息为空");
			return false;
		} else if(null!=ZjsrdkfpActivity.ISSkfxx && ZjsrdkfpActivity.ISSkfxx){
			if(null!=ZjsrdkfpActivity.ISFkfxx && ZjsrdkfpActivity.ISFkfxx){
				if(null!=ZjsrdkfpActivity.ISLwhwxx && ZjsrdkfpActivity.ISLwhwxx){
					return true;
				}
				else {
					toast("请填写劳务货物信息");
					return false;
				}
			}else{
				toast("请填写付款方基本信息");
				return false;
			}
		}else{
			toast("请填写收款方基本信息");
			return false;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// When this fragment is shown again, the three status texts are repainted from the
		// activity flags. agentInfoText follows ISFkfxx, changeTaxpayerText follows ISSkfxx, and
		// changeItemText follows ISLwhwxx. Target 10007 uses 已填写/未填写 in B1/T9; other targets use
		// 已完成/未完成 in T3/T2.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (null!=ZjsrdkfpActivity.ISFkfxx && ZjsrdkfpActivity.ISFkfxx) {
				if(AppSettings.getTargetCode().startsWith("10007")) {
				 	agentInfoText.setTextColor(getResources().getColor(R.color.B1));
					agentInfoText.setText("已填写");
				}else {	
					agentInfoText.setTextColor(getResources().getColor(R.color.T3));
					agentInfoText.setText("已完成");
				}
			} else {
			 	if(AppSettings.getTargetCode().startsWith("10007")) {
				 	agentInfoText.setText("未填写");
				 	agentInfoText.setTextColor(getResources().getColor(R.color.T9));
				}else {
					agentInfoText.setText("未完成");
					agentInfoText.setTextColor(getResources().getColor(R.color.T2));
				}
			}

			if (null!=ZjsrdkfpActivity.ISSkfxx && ZjsrdkfpActivity.ISSkfxx) {
				if(AppSettings.getTargetCode().startsWith("10007")) {
					changeTaxpayerText.setText("已填写");
					changeTaxpayerText.setTextColor(getResources().getColor(R.color.B1));
				}else {	
					changeTaxpayerText.setText("已完成");
					changeTaxpayerText.setTextColor(getResources().getColor(R.color.T3));
				}
			} else {
				if(AppSettings.getTargetCode().startsWith("10007")) {
					changeTaxpayerText.setText("未填写");
					changeTaxpayerText.setTextColor(getResources().getColor(R.color.T9));
				}else {
					changeTaxpayerText.setText("未完成");
					changeTaxpayerText.setTextColor(getResources().getColor(R.color.T2));
				}
			}

			if (null!=ZjsrdkfpActivity.ISLwhwxx && ZjsrdkfpActivity.ISLwhwxx) {
				if(AppSettings.getTargetCode().startsWith("10007")) {
					changeItemText.setText("已填写");
					changeItemText.setTextColor(getResources().getColor(R.color.B1));
				}else {	
					changeItemText.setText("已完成");
					changeItemText.setTextColor(getResources().getColor(R.color.T3));
				}
			} else {
				if(AppSettings.getTargetCode().startsWith("10007")) {
					changeItemText.setText("未填写");
					changeItemText.setTextColor(getResources().getColor(R.color.T9));
				}else {
					changeItemText.setText("未完成");
					changeItemText.setTextColor(getResources().getColor(R.color.T2));
				}
			}
		}
	}
	
	@Override
	public void onDestroy() 
	{
		// Resets the static initialized flag of ZjsrdkfpSkfFragment; the static option lists
		// filled by loadDictionaries are not cleared here.
		super.onDestroy();
		ZjsrdkfpSkfFragment.initialized = false;
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment, so message 0 is handled
	 * later on that thread rather than inside the sender's call.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// The branch depends on whether the intent has an sxid key, not on applyId being
				// non-empty. An intent whose sxid key holds an empty value therefore still takes
				// the load path.
				if (mActivity.getIntent().getExtras() != null) {
					Bundle bundle = mActivity.getIntent().getExtras();
					if(bundle.containsKey("sxid")) {
						applyId = bundle.getString("sxid");
						// applyId takes the raw extra here, without cleanString, and the button is
						// relabelled 修改 for an existing application.
						permitButton.setText("修改"); 
						loadApplyDetail(applyId);
					} else {
				    	//填充默认收款方信息
						fillDefaultSkfInfo();
						AnimDialogHelper.dismiss();
					}
		    	}
				
			}
			// Returning false lets Handler also run its own handleMessage, which is not overridden
			// here.
			return false;
		}
	});
}
