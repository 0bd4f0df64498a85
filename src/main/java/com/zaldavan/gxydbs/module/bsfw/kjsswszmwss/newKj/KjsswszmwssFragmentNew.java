/*
 * Drives the screen for issuing a document-style tax payment certificate. On creation it runs a
 * compliance query, then either reloads a saved draft named by an "sxid" intent extra or starts a
 * new draft with a generated UUID. Application details and tax payment rows live in a static
 * kjsswszmwssUtil that the SqxxFragment and KjssxxxxFragment screens opened from here read and
 * write. refreshStatus turns that shared state into two done/not-done labels whenever this
 * fragment is shown again. Submit goes ahead only when the check passed and both labels read 已完成;
 * the rows and header fields are then sent as XML to the issuing service.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WszmxzNewFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开具税收完税证明（文书式）Fragment
 */
public class KjsswszmwssFragmentNew extends BaseFragment{
	/** 当前登录企业信息*/
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/** 总金额 */
	private double amount = 0.00;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqText;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;
	@ViewInject(R.id.all_sqxx)
	private LinearLayout sqxxLayout;
	@ViewInject(R.id.all_xxxx)
	private LinearLayout  xxxxLayout;
	@ViewInject(R.id.tv_kjsswszm_sqxx)
	private TextView sqxxStatusText;
	@ViewInject(R.id.tv_kjskxsxx)
	private TextView kjskxsxxStatusText;
	@ViewInject(R.id.btn_kjsswszm_submit)
	private Button submitButton;
	/**
	 * Static so the child fragments can reach it through getUtil() without holding this fragment;
	 * it is created in createViewImpl and set to null in onDestroy, so it is only usable between
	 * those two calls.
	 */
	private  static kjsswszmwssUtil util ;
	/**
	 * Starts true, so submission is not blocked before the compliance query answers; the query
	 * callback overwrites it.
	 */
	private boolean checkPassed = true;
	/**
	 * Identifier of the current draft: the "sxid" extra with spaces removed, or a fresh UUID when
	 * that extra is absent.
	 */
	private String sxId;
	@SuppressWarnings("unchecked")
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.kjsswszmwss,null);
		ViewUtils.inject(this, root);
		// The shared holder must exist before checkCompliance, because that callback may call
		// loadSxXml, which writes into it.
		util = new kjsswszmwssUtil();
		checkCompliance();
		bindViews();
		return root;
	}
	/**
	 * Matter codes passed to TysljkUtils.queryTysljk together with the taxpayer's djxh.
	 */
	private String slsxCode = "SLSXA051003001";
	private String lcsxCode = "LCSXA051003001";
	private void checkCompliance(){
    	// The progress dialog opened here is closed either in the no-sxid branch below or by
    	// loadSxXml's result or error handler.
    	AnimDialogHelper.alertProgressMessage(getActivity());
    	TysljkUtils.queryTysljk(mActivity, GlobalVar.getInstance().getNsrdjxx().getDjxh(), lcsxCode, slsxCode, new TysljkUtils.onJkResultListener() {

    		
    		@Override
    		public void onResult(boolean isSuccess) {
				// A failed check does not stop the draft from loading; it only makes the submit
				// button show an error later.
				checkPassed =  isSuccess;
        		 Bundle arguments = mActivity.getIntent().getExtras();
        		if(arguments != null && arguments.containsKey("sxid")){
        			sxId = arguments.getString("sxid").toString().replace(" ", "");
        			loadSxXml();
        		} else {
        			AnimDialogHelper.dismiss();
        			// A new draft fetches nothing, so both sections start as not done.
        			sxId = PbUtils.generateUuid(); 			
        		}

    		}
		});
	}
	
	
	/**
	 * Runs when a child fragment is popped and this one is shown again; refreshing here is how
	 * edits made in SqxxFragment or KjssxxxxFragment reach the status labels.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 隐藏标题栏的搜索图标
		ImageView my = (ImageView) mActivity.findViewById(R.id.my);
		// Hides the title-bar icon that KjssxxxxFragment makes visible.
		my.setVisibility(View.GONE);
		if (!hidden && util != null) {
			refreshStatus();	
		}

	}
	/**
	 * Fetches the saved draft for sxId and copies it into util: the reason and print format go
	 * into params, and each tax row goes into both items and selectedItems.
	 */
	private void loadSxXml(){
		Map<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("s", "<sxid>" + sxId + "</sxid>");
		parasMap.put("tranId",  "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", parasMap,
				new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						if (result != null) {
							Map<String, Object> map = (Map<String, Object>) result;
							// Each level of the nested response is checked for null; if
							// DzswjYspXmlsjbVO or yspzXmlsj is missing, util is left unchanged and
							// refreshStatus is not called.
							if(map.get("DzswjYspXmlsjbVO")!=null){
								Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
								if(DzswjYspXmlsjbVO.get("yspzXmlsj")!=null){
									Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
									Log.i("yspzXmlsj", "yspzXmlsj: "+yspzXmlsj);
									if(yspzXmlsj.get("zmSswszmjbxxVO")!=null){
										//申请信息
										Map<String, Object> zmSswszmjbxxVO = (Map<String, Object>) yspzXmlsj.get("zmSswszmjbxxVO");
										String sqly = ((zmSswszmjbxxVO.get("sqly") == null )? "" : zmSswszmjbxxVO.get("sqly").toString().replace(" ", ""));
										Map<String, Object> sqsj = new HashMap<String, Object>();
										sqsj.put("sqly", sqly);//申请理由
										sqsj.put("pzzkzl", "税收完税证明（文书式）");//凭证种类
										String dygs = (zmSswszmjbxxVO.get("dygs") == null )? "" : zmSswszmjbxxVO.get("dygs").toString().replace(" ", "");//打印格式
										// Only codes "2" and "1" are mapped; any other value
										// leaves dygs out of params, but params is still
										// non-empty, so the application section shows as done.
										if(dygs.equals("2")){
											sqsj.put("dygs", "2");//打印格式代码
											sqsj.put("dygsMc", "汇总");//打印格式名称	
										} else if(dygs.equals("1")){
											sqsj.put("dygs", "1");//打印格式代码
											sqsj.put("dygsMc", "明细");//打印格式名称
										}
										util.setParams(sqsj);
									}
									if(yspzXmlsj.get("ZmDzspxxVOList")!=null){
										//税款信息
										Map<String, Object> ZmDzspxxVOList = (Map<String, Object>) yspzXmlsj.get("ZmDzspxxVOList");
										if(ZmDzspxxVOList.get("ZmSswszmxgxxVOListlb")!=null){
											List<Map<String, Object>> ZmSswszmxgxxVOListlb = JSONUtils.getListValue(
													ZmDzspxxVOList, "ZmSswszmxgxxVOListlb");
											List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
											for(int i=0;i<ZmSswszmxgxxVOListlb.size();i++){
												Map<String, Object> map2 = ZmSswszmxgxxVOListlb.get(i);
												// Rows are renamed in place: ypzh, zspmmc, zsxmmc
												// and sjtje are copied to the keys the list and
												// submitDeclaration read, and the original keys stay
												// in the map.
												map2.put("dzsphm",  map2.get("ypzh"));//电子税票号码
												map2.put("zspmMc",  map2.get("zspmmc"));//征收品目名称
												map2.put("zsxmMc",  map2.get("zsxmmc"));//征收项目名称
												map2.put("sjje",  map2.get("sjtje"));//实缴金额
												mapList.add(map2);
											}
											// The same list object is stored as both the full list
											// and the selection, so a reloaded draft counts as
											// having tax rows chosen.
											util.setSelectedItems(mapList);
											util.setItems(mapList);
										}
									}	
									refreshStatus();
								}							
							}
						}

					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String rawData) {
						super.handleError(error, rawData);
						toast("初始化数据失败!");
						AnimDialogHelper.dismiss();
					}
		});
	}
	@SuppressWarnings("unchecked")
	private  void refreshStatus(){

		// A section counts as done when its part of util is non-null and non-empty; the submit
		// button compares against these label strings, so they must stay identical.
		if ((Map<String, Object>)util.getParams() != null  && ((Map<String, Object>)util.getParams()).size() > 0) {

			sqxxStatusText.setText("已完成");
			sqxxStatusText.setTextColor(getResources().getColor(R.color.T5));
		} else {
			sqxxStatusText.setText("未完成");
			sqxxStatusText.setTextColor(getResources().getColor(R.color.T1));
		}
		
		if (util.getSelectedItems() != null && util.getSelectedItems().size() > 0) {

			kjskxsxxStatusText.setText("已完成");
			kjskxsxxStatusText.setTextColor(getResources().getColor(R.color.T5));
		} else {
			kjskxsxxStatusText.setText("未完成");
			kjskxsxxStatusText.setTextColor(getResources().getColor(R.color.T1));
		}
	}
	
	/**
	 * Returns null before the first createViewImpl and after onDestroy, so callers must run while
	 * this fragment is alive.
	 */
	public static kjsswszmwssUtil getUtil() {
		return util;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		util = null;
		System.gc();
	}
	
	/**  
	 *  绑定控件事件  
	 */
	private void bindViews() {
		// The taxpayer shown comes from GlobalVar, read once when the field is initialised.
		nsrmcText.setText(nsrdjxx.getNsrmc());
		nsrsbhText.setText(nsrdjxx.getNsrsbh());
		// The application date is always today's date, not taken from the draft.
		sqrqText.setText(DateUtils.getToday());
		sqxxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new SqxxFragment());
			}
		});
		xxxxLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new KjssxxxxFragment());
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in a fixed order (compliance result, then application section, then
				// tax rows), and only the first failing one is reported.
				if(!checkPassed){
					AnimDialogHelper.alertErrorMessage(getActivity(),"校验不通过!", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
						}
					});
				} else {
					// Completion is read from the label text rather than from util, so it reflects
					// the most recent refreshStatus call.
					if (!sqxxStatusText.getText().toString().replace(" ","").equals("已完成")) {
						toast("请录入申请信息!");
					} else{
						if (!kjskxsxxStatusText.getText().toString().replace(" ", "").equals("已完成")) {
							toast("请录入开具税款详细信息!");
						}else{
							submit();							
						}
					}	
				
				}
				
			}
		});		
	}
	
	@SuppressWarnings("unchecked")
	private void submit(){

			submitDeclaration();

	}
	
	@SuppressWarnings("unchecked")
	private void submitDeclaration() {

		// 提交开具请求
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Each selected row becomes a map {SkmxVOlb: {...}} inside the skmx list; LinkedHashMap
		// keeps the fields in insertion order.
		List<Map<String, Object>> spxxd = util.getSelectedItems();//已选税款明细
		Map<String, Object> sqsj = util.getParams();
		List<Map<String, Object>> arraylb = new ArrayList<Map<String, Object>>();//税款明细
		for (int i = 0; i < spxxd.size(); i++) {
			Map<String, Object> map2 = spxxd.get(i);
			Map<String, Object> map3 = new LinkedHashMap<String, Object>();
			Map<String, Object> map4 = new LinkedHashMap<String, Object>();
			map3.put("SkmxVOlb",map4);
			map4.put("skssqq",map2.get("skssqq") == null ? "" : map2.get("skssqq").toString());
			// skssqq is sent as is, while skssqz loses its spaces and keeps only its first 10
			// characters, so a value like "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
			map4.put("skssqz",map2.get("skssqz") == null ?"" : map2.get("skssqz").toString().replace(" ", "").substring(0,10));
			map4.put("rkrq", map2.get("rkrq") == null ? "" : map2.get("rkrq"));//入库日期
			map4.put("zsxmDm", map2.get("zsxmDm") == null ? "" : map2.get("zsxmDm"));//征收项目代码
			map4.put("zspmDm",map2.get("zspmDm") == null ? "" : map2.get("zspmDm"));//征收品目代码
			map4.put("sbrq1", DateUtils.getToday());//申报日期
			// Each row gets its own new UUID, so resubmitting produces different spuuid values.
			map4.put("spuuid", PbUtils.generateUuid());
			map4.put("djxh", nsrdjxx.getDjxh());//登记序号
			map4.put("djzclxDm", nsrdjxx.getDjzclxDm());//登记注册类型代码
			map4.put("skssswjgDm", nsrdjxx.getZgswjDm());//税收所属征管机关
			map4.put("dzsphm", map2.get("ypzh") == null ? "" : map2.get("ypzh"));//电子税票号码
			// A missing amount falls back to the string "0.00"; kjje is filled from the same sjje
			// value, so the issued amount always equals the paid amount.
			map4.put("sjje", map2.get("sjje") == null ? "0.00" : map2.get("sjje"));//实缴金额
			map4.put("kjje", map2.get("sjje") == null ? "0.00" : map2.get("sjje"));

			// Fields with no value in the form are still sent, as empty strings.
			map4.put("zszmDm","");//完税证明代码
			map4.put("kssl","");//课税数量
			map4.put("jsyj","");//计税依据
			map4.put("sl1","");//税率
			map4.put("yskmDm","");//预算科目代码
			map4.put("skgkDm","");//税款国库代码
			map4.put("yhhbDm","");
			map4.put("yhyywdDm","");
			map4.put("yhzh","");
			map4.put("jkqx","");
			map4.put("ysfpblDm","");
			map4.put("jndmc","");

			arraylb.add(map3);
		}

		Map<String, Object> paramsMap = new HashMap<String, Object>();

		paramsMap.put("djxh", nsrdjxx.getDjxh());// 登记序号
		paramsMap.put("pzzlDm", "Z99001002");
		paramsMap.put("kpqd", "APPANDROID");

		// Print format "1" (明细) sends hzkjbz N; any other value, including "2" (汇总), sends Y.
		paramsMap.put("hzkjbz",sqsj.get("dygs").equals("1") ? "N" : "Y");//汇总开具bz
		paramsMap.put("gzxjaykj","Y");
		paramsMap.put("zgswskfjDm", nsrdjxx.getZgswskfjDm());
		paramsMap.put("swjgDm", nsrdjxx.getZgswjDm());//税务机关代码
		paramsMap.put("nsrmc", nsrdjxx.getNsrmc());//纳税人名称
		paramsMap.put("kjfwDm","undefined");//开具范围代码
		paramsMap.put("skmx",arraylb);
		Map<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("s", XmlUtils.toXml(paramsMap));
		parasMap.put("tranId",  "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.WSS.YS.KJNEW");
		RemoteServiceInvoker.invokeService(true, "D6666", parasMap,
				new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						Map<String, Object> map = (Map<String, Object>) result;
						// Success means retCode equals the string "0"; the DzswzmxVOlb list under
						// dzswzmx holds the issued certificates.
						if(map.containsKey("retCode") && map.get("retCode").equals("0")){
							Map<String, Object> map2 = (Map<String, Object>) map.get("dzswzmx");
							final List<Map<String, Object>> dzswzmx = JSONUtils.getListValue(map2, "DzswzmxVOlb");
							
							AnimDialogHelper.alertSuccessCancelMessage(mActivity, "开具成功，是否立即下载电子税收完税证明？", new AnimAlertDialog.OnAnimDialogClickListener() {
								
								@Override
								public void onClick(AnimAlertDialog dialog) {
									Bundle bundle=new Bundle();
									// Only the first certificate's dzswzUuid is passed on to the
									// download screen.
									bundle.putString("dzswzUuid", dzswzmx.get(0).get("dzswzUuid") + "");
									nextFragment(new WszmxzNewFragment(),bundle);
								}
							},new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									// Declining the download closes the hosting activity, not just
									// this fragment.
									mActivity.finish();
									dialog.dismiss();
								}
							});
						}else{
							// Any non-zero or missing retCode shows the service's retMsg text.
							AnimDialogHelper.alertErrorMessage(mActivity, (String)map.get("retMsg"));
						}
					}
					@Override
					public void handleError(RemoteServiceInvokeError error, String rawData) {
						AnimDialogHelper.dismiss();
						super.handleError(error, rawData);
					}
		});

	}




}
