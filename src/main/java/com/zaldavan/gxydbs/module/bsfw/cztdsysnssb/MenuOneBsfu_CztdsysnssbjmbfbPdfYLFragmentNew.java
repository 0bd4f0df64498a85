/*
 * Builds a PDF preview of a town land-use tax return and then submits the same return to a remote
 * service. The period type and reduction rows come from the fragment arguments. Everything else
 * comes from static fields of MenuOneBsfu_CztdsysnssbFragmentNew: header data, current and
 * past-period rows, totals and preferential-reduction values. That screen must therefore have
 * filled them before this one is created. createViewImpl starts the preview at once; a click then
 * runs submitReport, which nests the data into maps, turns them into XML and sends them, and its
 * result handler picks between a plain success dialog and an offer to open the payment screen.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城镇土地使用税申报（减免信息联合申报）PDF预览及提交界面
 */
public class MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragmentNew extends BaseFragment implements View.OnClickListener,CallBackAddress,CallBackError {
   
	//申报信息按钮
	@ViewInject(R.id.ll_sbxx)
	public Button mSb;
	
	//预览Layout
	@ViewInject(R.id.ll_yhs_pdf)
	public PDFView ll_pdf;
	
	/**
	 * Cached singleton, read only by showPdfPreview for the taxpayer name; submitReport calls
	 * GlobalVar.getInstance() directly.
	 */
	private GlobalVar globalVar = GlobalVar.getInstance();
	
	//减免信息
	private List<List<String>> jmxxList = new ArrayList<List<String>>();
	
	//申报目录
	private List<List<String>> menuRows;
	
	//申报标示
	private String submitType;
	
	/**
	 * Inflates the layout, binds the annotated views and, when arguments exist, loads the
	 * reduction rows and period type and starts the preview request. Without arguments jmxxList
	 * stays the empty list, submitType stays null and no preview is requested.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		// Must run before mSb is touched below, because the @ViewInject fields stay null until
		// injection.
		ViewUtils.inject(this, view);
		
		/** 监听 */
		mSb.setOnClickListener(this);
		
		if (this.getArguments() != null) {
			// Each inner list is one reduction row that submitReport reads by column index: 0 land
			// number, 1 and 2 period bounds, 3 reduction code, 5 area, 7 unit amount, 8 reduction
			// amount, 9 land grade code; columns 4 and 6 are not read.
			jmxxList = (List<List<String>>) this.getArguments().getSerializable("jmxx");
			// "1" selects current-period rows and "2" past-period rows when submitting, while the
			// preview treats every value other than "1" as past-period.
			submitType = this.getArguments().getString("sbsq");
			showPdfPreview();
		}
		
		return view;
	}

	/**
	 * Every click starts a submission whatever view sent it; mSb is the only view this class
	 * registers the listener on.
	 */
	@Override
	public void onClick(View v) {
	     /** 申报 */
			submitReport();

	}
	
	/**
	 * 提交地税接口
	 * 
	 */
	private void submitReport() {
		// 进度对话框
		AnimDialogHelper.alertProgressMessage(mActivity);
		
		//申报目录  当期申报
		menuRows = MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuList;
		
		// Rows are re-read from the static list at click time. With no current-period rows nothing
		// is sent, even when submitType is "2" and past rows exist.
		if(menuRows.size() > 0) {
		
		Map<String, Object> gridMaster = new HashMap<String, Object>();
		Map<String, Object> wqsbxxMap = new HashMap<String, Object>();
		gridMaster.put("wqsbxxGridlb", wqsbxxMap);

		
		// Header block later stored as "nsrxxForm": many codes go out as empty strings and the
		// date is today. The "" + prefix turns a missing bsr or period bound into the text "null"
		// rather than a null value.
		Map<String, Object> formMaster = new HashMap<String, Object>();
		formMaster.put("zgswskfjDm", ""); 
		formMaster.put("sbrq", DateUtils.getToday());
		formMaster.put("bsr", "" + MenuOneBsfu_CztdsysnssbFragmentNew.nsrxxVOshow.get("bsr"));
		
		formMaster.put("dlrsfzjhm1", "");
		formMaster.put("sjtbSj", ""); 
		formMaster.put("jdxzDm", "");
		formMaster.put("swdlrmc", "");//代理人名称
		
		// A natural person (isZrr) takes the registration number from the logged-in user, anyone
		// else from the taxpayer registration record.
		if(GlobalVar.isZrr()){
			formMaster.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());	
		} else{
			formMaster.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());	
		}
		
		// mJbxx is read by position: 4 feeds sfzjlxDm, 3 lsgx, 6 lxr, 1 djzclxDm, 7 lxfs and 2
		// sshyDm; indexes 0 and 5 are not read.
		formMaster.put("sfzjlxDm", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(4));
		formMaster.put("nsrlx", "0");
		formMaster.put("lsgx", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(3));
		formMaster.put("uuid", "");
		formMaster.put("lxr", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(6));
		formMaster.put("sblx", "11");
		formMaster.put("lrrDm", "");
		formMaster.put("xzqhszDm", "");
		formMaster.put("sbuuid", "");
		if(GlobalVar.isZrr()){
			formMaster.put("djzclxDm", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(1));
		} else{
			formMaster.put("djzclxDm", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(1));
		}

		formMaster.put("lxfs", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(7));
		formMaster.put("xgrDm", "");
		formMaster.put("sjgsdq", "");
		formMaster.put("sshyDm", MenuOneBsfu_CztdsysnssbFragmentNew.mJbxx.get(2));
		formMaster.put("skssqq", "" + MenuOneBsfu_CztdsysnssbFragmentNew.nsrxxVOshow.get("skssqq"));
		formMaster.put("skssqz", "" + MenuOneBsfu_CztdsysnssbFragmentNew.nsrxxVOshow.get("skssqz"));

		//备案信息
		//税源编号
		formMaster.put("sybh1", WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("sybh")));
		formMaster.put("sbsxDm1", "");
		// phyhMap supplies the source number, matter code, start and end times, ratio and
		// reduction code, each passed through WdsbUtils.toNonNullString. The ratio is divided by
		// 100: if toAmountString yields "50", Double.valueOf gives 50.0, the value becomes 0.5 and
		// formatTwoDecimals formats it. Text that Double.valueOf cannot parse throws
		// NumberFormatException and ends the submission there.
		formMaster.put("phjmswsxDm", WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("swsxDm"))); 
		//获得税收减免开始时间
		formMaster.put("syxgmjzzcqssj", WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("qssj"))); 
		//获得税收减免结束时间
		formMaster.put("syxgmjzzczzsj", WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("zzsj"))); 
		//减征比例
		formMaster.put("phjzbl", NumberUtils.formatTwoDecimals(Double.valueOf(WdsbUtils.toAmountString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("jzbl")))/100));
		//减免性质代码
		formMaster.put("phjmxzDm", WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("jmsdms")));
		
		
		//汇总 和 优惠补 充信息
		//享受减征标志
		String phyh = WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("sfjz"));
		// Only the exact text "是" maps to "Y"; an empty value or any other text, such as "否", maps
		// to "X".
		if(!phyh.isEmpty()){
			formMaster.put("bqsfsyxgmyhzc", phyh.equals("是") ? "Y" : "X"); 
		} else{
			formMaster.put("bqsfsyxgmyhzc", "X"); 
		}

		
		//申报数据
		Map<String, Object> dqgridMaster = new HashMap<String, Object>();
		//当期申报明细
		List<Object> dqgridlgxxs = new ArrayList<Object>(); 		
		// Each current row becomes a map under "dqsbxxGridlb", wrapped in its own one-key map.
		// Columns 0 and 4 to 12 are read, so a row needs at least 13 entries. Slashes in period
		// dates become dashes, so yyyy/MM/dd is sent as yyyy-MM-dd.
		if(submitType.equals("1")){
			for (int i = 0; i < menuRows.size(); i++) {
				Map<String, Object> dqsbxxMap = new HashMap<String, Object>();
				Map<String, Object> dqsbxxInsideMap = new HashMap<String, Object>();
				//土地编号
				dqsbxxInsideMap.put("tdsybh", menuRows.get(i).get(0)); 
				//土地等级代码
				dqsbxxInsideMap.put("tddjDm", menuRows.get(i).get(12) + "");
				//单位税额
				dqsbxxInsideMap.put("dwse", menuRows.get(i).get(4));
				//所属期起
				dqsbxxInsideMap.put("skssqq", menuRows.get(i).get(5).replaceAll("/", "-"));
				//所属期止
				dqsbxxInsideMap.put("skssqz", menuRows.get(i).get(6).replaceAll("/", "-"));
				//本期应纳税额
				dqsbxxInsideMap.put("ynse", menuRows.get(i).get(7));
				//本期减免税额
				dqsbxxInsideMap.put("jmse", menuRows.get(i).get(8));
				//普惠减免税额
				dqsbxxInsideMap.put("phjmse", menuRows.get(i).get(9));
				//本期已缴税额
				dqsbxxInsideMap.put("yjse", menuRows.get(i).get(10));
				//本期应补（退）税额
				dqsbxxInsideMap.put("ybtse", menuRows.get(i).get(11));
				
				dqsbxxMap.put("dqsbxxGridlb", dqsbxxInsideMap);
				dqgridlgxxs.add(dqsbxxMap);
			}
		}
		
		
		//往期明细
		List<Object> gridlgxxs = new ArrayList<Object>();  
		// Past rows from mMuLuListWq use six columns in order: start, end, payable, reduction,
		// paid, due. Unlike current rows, their dates are sent unchanged.
		if(submitType.equals("2")){

			
			if (MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.size()>0) {
				for (int i = 0; i < MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.size(); i++) {
					Map<String, Object> gridlgxxMap = new HashMap<String, Object>();
					Map<String, Object> gridlgxxInsideMap = new HashMap<String, Object>();
					
					gridlgxxInsideMap.put("skssqq", MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(0));
					gridlgxxInsideMap.put("skssqz", MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(1));
					gridlgxxInsideMap.put("ynse", MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(2));
					gridlgxxInsideMap.put("jmse", MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(3));
					gridlgxxInsideMap.put("yjse", MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(4));
					gridlgxxInsideMap.put("ybtse", MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(5));
					
					gridlgxxMap.put("wqsbxxGridlb", gridlgxxInsideMap);
					gridlgxxs.add(gridlgxxMap);
				}
			}
		}
		
		//减免明细
		List<Object> gridlgxxsjms = new ArrayList<Object>(); 
		// Reduction rows come from the arguments rather than the static lists and are sent for
		// either period type. A null or empty jmxxList leaves this grid empty.
		if(jmxxList !=null && jmxxList.size() >0){
			for (int i = 0; i < jmxxList.size(); i++) {
				Map<String, Object> gridlgxxMap = new HashMap<String, Object>();
				Map<String, Object> gridlgxxInsideMap = new HashMap<String, Object>();
				
				//土地编号
				gridlgxxInsideMap.put("tdsybh", jmxxList.get(i).get(0)); 
				//所属期起
				gridlgxxInsideMap.put("skssqq", jmxxList.get(i).get(1).replaceAll("/", "-"));
				//所属期止
				gridlgxxInsideMap.put("skssqz", jmxxList.get(i).get(2).replaceAll("/", "-"));
				//减免性质代码
				gridlgxxInsideMap.put("ssjmxzDm", jmxxList.get(i).get(3));
				// 减免面积
				gridlgxxInsideMap.put("jmmj", jmxxList.get(i).get(5));
				//土地等级代码
				gridlgxxInsideMap.put("tddjDm", jmxxList.get(i).get(9));
				//单位税额
				gridlgxxInsideMap.put("dwse", jmxxList.get(i).get(7));
				//减免税额
				gridlgxxInsideMap.put("jmse", jmxxList.get(i).get(8));
				
				gridlgxxMap.put("jmxxGridlb", gridlgxxInsideMap);
				gridlgxxsjms.add(gridlgxxMap);
			}
		}
		
		
			//当期
		dqgridMaster.put("dqsbxxGrid", dqgridlgxxs); 
		//主表
		dqgridMaster.put("nsrxxForm", formMaster);
		//往期
		dqgridMaster.put("wqsbxxGrid", gridlgxxs);
		//减免
		dqgridMaster.put("jmxxGrid", gridlgxxsjms);
		
		// Header and three grids are combined into one map and turned into XML. That body is
		// paired with the element name cztdsyssbVO through two lists built in step, one name for
		// one body.
		List<String> xmls = new ArrayList<String>();
		xmls.add("cztdsyssbVO");
		List<String> jsons = new ArrayList<String>();
		jsons.add(XmlUtils.toXml(dqgridMaster).toString());

		
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The XML payload travels under "s" and the transaction id under "tranId".
		parameters.put("s", ZJXmlUtils.toXmlElements(xmls, jsons));

		parameters.put("tranId", "SWZJ.HXZG.SB.BCCZTDSYSXX");

		// The reply is serialised to JSON and parsed back into a map so that its "returnvo" entry
		// can be read as a map.
		RemoteServiceInvoker.invokeService(true, "D6666", parameters, new ServiceResponseHandler(this.mActivity){
			@Override
			public void handleResult(Object result) {
				Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson(result));
				// A null map and a missing "returnvo" both count as success without a voucher
				// number, so only a self-dismissing success dialog is shown.
				if (resultMap == null) {
					/** 城镇土地使用税（减免备案）保存发送申报弹框成功 --使用税信息提交弹框确定按钮  */
					AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
						public void onClick(AnimAlertDialog alertDialog) {
							AnimDialogHelper.dismiss();
						}
					});
				} else {

					Map returnMap =(Map) resultMap.get("returnvo");
					if (returnMap == null) {
						/** 城镇土地使用税（减免备案）保存发送申报弹框成功 --使用税信息提交弹框确定按钮  */
						AnimDialogHelper.alertSuccessCancelMessage(getActivity(), "申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
							public void onClick(AnimAlertDialog alertDialog) {
								AnimDialogHelper.dismiss();
							}
						});
					}
					else{
						
					// Converted with + "", so a missing number becomes the text "null" and is
					// still passed on. It is final because the listener below captures it.
					final String pzxh= (String) returnMap.get("pzxh") + "";

					/** 城镇土地使用税（减免备案）保存发送申报弹框成功-----交款 */
					AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
						// Confirming opens the payment activity with the voucher number under
						// "yzpzxh_param". The second listener finishes the host activity instead.
						public void onClick(AnimAlertDialog alertDialog) {
							Bundle bundle = new Bundle();
							bundle.putString("yzpzxh_param", pzxh);
							mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
							AnimDialogHelper.dismiss();
						}
					}, new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog alertDialog) {
							mActivity.finish();
							AnimDialogHelper.dismiss();
						}
					});
					}
				}
			}

			
			// Shows the service message; closing that dialog shows a toast and dismisses it.
			// super.handleError then also receives the error.
			@Override
			public void handleError(RemoteServiceInvokeError errorMsg,
					String mes) {
				
				AnimDialogHelper.alertErrorMessage(getActivity(), mes, new AnimAlertDialog.OnAnimDialogClickListener() {
					public void onClick(AnimAlertDialog alertDialog) {
						toast("暂无申报信息");
						AnimDialogHelper.dismiss();
					}
				});
				super.handleError(errorMsg, mes);
			}
		});
		}else{
			toast("暂无申报信息");
		}
	}
	
	  /**
	    * PDF预览展示
	    * 
	    */
	    private void showPdfPreview(){

	    	// The progress dialog opens before the request, and postAndShowPdf below receives this
	    	// fragment as its listener.
	    	AnimDialogHelper.alertProgressMessage(mActivity);
	    	
			// Header fields of the printed form. skssq joins period start and end with a dash, and
			// nsrmc and nsrfl depend on whether the user is a natural person ("个人") or a unit
			// ("单位").
			Map<String, Object> formMap = new HashMap<String, Object>();
			formMap.put("skssq", MenuOneBsfu_CztdsysnssbFragmentNew.nsrxxVOshow.get("skssqq")+"-"+MenuOneBsfu_CztdsysnssbFragmentNew.nsrxxVOshow.get("skssqz"));
			formMap.put("tbrq", DateUtils.getToday());
			formMap.put("nsrmc", GlobalVar.isZrr() ? globalVar.getCurrentUser().getNsrmc():globalVar.getNsrdjxx().getNsrmc());
			formMap.put("nsrfl", GlobalVar.isZrr() ? "个人":"单位");
			// mjbxxPDFshow holds display texts by position; sfzjlx prints index 2 followed by
			// index 3 in parentheses, so "A" and "B" give "A(B)".
			formMap.put("djzclx", MenuOneBsfu_CztdsysnssbFragmentNew.mjbxxPDFshow.get(0));
			formMap.put("ssyh", MenuOneBsfu_CztdsysnssbFragmentNew.mjbxxPDFshow.get(1));
			formMap.put("sfzjlx", MenuOneBsfu_CztdsysnssbFragmentNew.mjbxxPDFshow.get(2)+"("+MenuOneBsfu_CztdsysnssbFragmentNew.mjbxxPDFshow.get(3)+")");
			formMap.put("lxr", MenuOneBsfu_CztdsysnssbFragmentNew.mLxfs.get(0));
			formMap.put("lxfs", MenuOneBsfu_CztdsysnssbFragmentNew.mLxfs.get(1));
			formMap.put("sfjz", MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("sfjz")); //是否享受减征
			formMap.put("qssj", MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("qssj"));
			formMap.put("zzsj", MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("zzsj"));
			formMap.put("jmsdm", MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("jmsdm")); //减免税性质代码
			formMap.put("jzbl", MenuOneBsfu_CztdsysnssbFragmentNew.phyhMap.get("jzbl")); //减征比例

			// Current totals: mTotalInfo is read in order payable, reduction, paid, due. An mJmmj
			// equal to the text "null" prints as "0.00".
			formMap.put("tdzmjdqhj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalZmj); //土地所有人、经营人或使用人合计土地总面积（平方米）
			formMap.put("bqynsedqhj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfo.get(0));
			formMap.put("jmszmjdqhj", MenuOneBsfu_CztdsysnssbFragmentNew.mJmmj.equals("null") ? "0.00" : MenuOneBsfu_CztdsysnssbFragmentNew.mJmmj); //减免税种面积（平方米）
			formMap.put("bqjmsedqhj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfo.get(1));
			formMap.put("bqyjsedqhj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfo.get(2));
			formMap.put("bqybtsedqhj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfo.get(3));

			
			// Past total row: the fixed label "合计" and "*" fill the start and end columns,
			// followed by the four mTotalInfoWq totals in the same order.
			formMap.put("skssqqhjmc", "合计"); //往期合计名称
			formMap.put("skssqzmc", "*"); //往期所属期止固定
			formMap.put("bqynseshj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfoWq.get(0));
			formMap.put("bqjmsehj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfoWq.get(1));
			formMap.put("bqyjseshj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfoWq.get(2));
			formMap.put("bqybtseshj", MenuOneBsfu_CztdsysnssbFragmentNew.mTotalInfoWq.get(3));

			// The chained assignment also stores the current rows in menuRows; submitReport
			// reloads them before sending anyway.
			List<List<String>> dqmenuRows = menuRows = MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuList;
			
			List<Object> msbList = new ArrayList<Object>(); 
			
			//本期
			if(submitType.equals("1")){//当期申报
				// Keys carry the 1-based row position, so the first row writes zdddh1, tddj1 and
				// so on. Columns 0, 2, 3, 4, 7, 8, 9 and 10 fill the form, while the month,
				// reduction code, area and reduction amount slots stay blank.
				for (int i = 0; i < dqmenuRows.size(); i++) {
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("zdddh"+(i+1), dqmenuRows.get(i).get(0));   //宗地单元号
					map.put("tddj"+(i+1), dqmenuRows.get(i).get(2));   //土地等级
					map.put("sebz"+(i+1), dqmenuRows.get(i).get(4));  //适用税额标准
					map.put("tdzmj"+(i+1), dqmenuRows.get(i).get(3));    //土地总面积
					map.put("jsyf"+(i+1), ""); //计税月份
					map.put("bqynse"+(i+1), dqmenuRows.get(i).get(7));  //本期应纳税额
					map.put("jmxzdm"+(i+1), ""); //减免性质代码
					map.put("jmszmj"+(i+1), ""); //减免税种面积
					map.put("bqjmse"+(i+1), dqmenuRows.get(i).get(8));  //本期减免税额
					map.put("jze"+(i+1), ""); //减征额
					map.put("bqyjse"+(i+1), dqmenuRows.get(i).get(9)); //本期已缴税额
					map.put("bqybtse"+(i+1), dqmenuRows.get(i).get(10));  //本期应补（退）税额
					
					Map<String, Object> rowsMap = new HashMap<String, Object>();
					rowsMap.put("gridlb", map);
					msbList.add(rowsMap);
				}
			}else{//往期申报
				
				// Past rows use their own key set (skssqq, bqynses and so on) with the same
				// numbering from 1, into the same list.
				if(MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.size()>0){
					for (int i = 0; i < MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("skssqq"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(0));   //所属期起
						map.put("skssqz"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(1));   //所属期止
						map.put("bqynses"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(2));  //本期应纳税额
						map.put("bqjmses"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(3)); //本期减免税额
						map.put("bqyjses"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(4));  //本期已缴税额
						map.put("bqybtses"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mMuLuListWq.get(i).get(5));  //本期应补（退）税额
						
						Map<String, Object> rowsMap = new HashMap<String, Object>();
						rowsMap.put("gridlb", map);
						msbList.add(rowsMap);
					}
				}
			}
			
			// Reduction rows are always appended after the period rows and are numbered from 1
			// again with their own key prefixes.
			for (int i = 0; i < MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tdbh"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(0));    //土地编号
				map.put("ssqq"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(1));   //所属期起
				map.put("ssqz"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(2));  //所属期止
				map.put("jmxzdms"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(3)); //减免性质代码
				// Angle brackets in the description become parentheses before the form is
				// converted to XML by XmlUtils.toXml.
				map.put("jmxzmcjms"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(4).replaceAll("<", "(").replaceAll(">", ")"));  //减免性质描述
				map.put("jmsmjs"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(5)); //减免税面积
				map.put("tddjjms"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(6)); //土地等级
				map.put("sebzs"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(7));  //税额标准
				map.put("bqjmsess"+(i+1), MenuOneBsfu_CztdsysnssbFragmentNew.mJmszSbShowList.get(i).get(8));  //本期减免税
				
				Map<String, Object> rowsMap = new HashMap<String, Object>();
				rowsMap.put("gridlb", map);
				msbList.add(rowsMap);
			}
			
			// The print request carries the form under "form" and every row under "grid",
			// converted to XML and sent with a fixed form id.
			Map<String, Object> mapForm = new HashMap<String, Object>();
			mapForm.put("form", formMap);
			mapForm.put("grid", msbList);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("formId", "CZTDSYSNSSBBJTBSM20180604");
			map.put("params", XmlUtils.toXml(mapForm));
			
			// Requests the rendered form and shows it in ll_pdf under the file name
			// cztdsyssbb.pdf.
			InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, "cztdsyssbb.pdf", "pdf", map, this);
			   
	    }

		/**
		 * Shows the text "申报成功" through alertErrorMessage; the map and type arguments are not
		 * read, and closing only dismisses the dialog.
		 */
		@Override
		public void callBack(Map<String, Object> map, String type) {
			AnimDialogHelper.alertErrorMessage(getActivity(), "申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
				public void onClick(AnimAlertDialog alertDialog) {
					AnimDialogHelper.dismiss();
				}
			});
		}

		
		/**
		 * Shows errorMsg in an error dialog; errorCode is not used.
		 */
		@Override
		public void callBackError(String errorCode, String errorMsg) {
			AnimDialogHelper.alertErrorMessage(getActivity(), errorMsg, new AnimAlertDialog.OnAnimDialogClickListener() {
				public void onClick(AnimAlertDialog alertDialog) {
					AnimDialogHelper.dismiss();
				}
			});
		}
}
