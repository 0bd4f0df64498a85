/*
 * Previews and submits a tax declaration. The data comes from static fields of
 * MenuOneBsfu_CztdsysnssbFragment, so that fragment must fill them before this one is created or
 * its button is clicked. On creation, loadPdfPreview builds a form map and a grid of rows,
 * converts them to XML and hands them to InternewPostGet. InternewPostGet shows the returned PDF
 * and reports back through callBack or callBackError. On click, submitReport builds a second
 * request from the same static data and sends it through RemoteServiceInvoker. Its handler shows
 * the outcome and can open SkjnJsfNewActivity with the returned pzxh.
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
 * 城镇土地使用税申报表PDF预览及提交
 */
public class MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment extends BaseFragment
implements View.OnClickListener,CallBackAddress, CallBackError {

	/**
	 * Filled by ViewUtils.inject in createViewImpl and passed to InternewPostGet.postAndShowPdf,
	 * which renders the downloaded file into it.
	 */
	@ViewInject(R.id.ll_yhs_pdf)
	public PDFView ll_pdf;
	/**
	 * The only view given this fragment as click listener, so onClick does not check which view
	 * was clicked.
	 */
	@ViewInject(R.id.ll_sbxx)
	public Button mSb;


	/**
	 * Reassigned from MenuOneBsfu_CztdsysnssbFragment.mMuLuList at the start of both
	 * loadPdfPreview and submitReport, so it refers to the same list object as that static field.
	 */
	private List<List<String>> menuList;
	private GlobalVar globalVar = GlobalVar.getInstance();
	
	/**
	 * Replaced by the "jmxx" serializable argument when arguments are present; otherwise it stays
	 * an empty list.
	 */
	private List<List<String>> jmxxList = new ArrayList<List<String>>();


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		// Must run before mSb is used below, since the injected fields are null until then.
		ViewUtils.inject(this, rootView);
		mSb.setOnClickListener(this);

		// The PDF request is made only when arguments exist; without them the fragment shows no
		// preview.
		if(this.getArguments()!=null){
			// Unchecked cast; if the bundle has no "jmxx" entry, getSerializable returns null and
			// jmxxList becomes null.
			this.jmxxList = (List<List<String>>)this.getArguments().getSerializable("jmxx");
			// 加载pdf
			loadPdfPreview();
		}
		return rootView;
	}

	@Override
	public void onClick(View view) {
		submitReport();
	}
	
	
	/**
	 * 
	* @Description: 提交申请表单
	 */
	private void submitReport() {
		menuList = MenuOneBsfu_CztdsysnssbFragment.mMuLuList;
		// Submission goes ahead if either list has rows, but sbzt alone decides which list is
		// sent. For example, sbzt 1 with an empty mMuLuList and a filled mMuLuListWq sends an
		// empty dqsbxxGrid.
		if(menuList.size()>0 || MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.size()>0) {
			AnimDialogHelper.alertProgressMessage(mActivity);
			Map<String, Object> params = new HashMap<String, Object>();
			
			Map<String,Object> grid = new HashMap<String, Object>();
			new HashMap<String, Object>().put("wqsbxxGridlb", grid);
			
			// Header fields of the request; this map is sent under "nsrxxForm".
			Map<String,Object> form = new HashMap<String, Object>();
			form.put("zgswskfjDm", globalVar.getNsrdjxx().getZgswskfjDm());
			form.put("sbrq", DateUtils.getToday());
			// String concatenation turns a missing "bsr" value into the text "null" rather than a
			// null entry.
			form.put("bsr", ""+MenuOneBsfu_CztdsysnssbFragment.nsrxxVOshow.get("bsr"));
			form.put("dlrsfzjhm1", "");
			form.put("sjtbSj", "");
			
			form.put("jdxzDm", "");     //jdxzDm
			form.put("swdlrmc", "");    //swdlrmc
			
			
			
			
			// The djxh comes from the current user when GlobalVar.isZrr() is true, and from the
			// registration info otherwise.
			if(GlobalVar.isZrr()){
				form.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
			} else {
				form.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
			}
			// mJbxx is read by position (indices 1, 2, 3, 4, 6 and 7), so it must hold at least
			// eight entries or get throws IndexOutOfBoundsException.
			form.put("sfzjlxDm", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(4));
			form.put("nsrlx", "0");
			form.put("lsgx", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(3));
			form.put("uuid", "");
			form.put("lxr", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(7));
			form.put("sblx", "11");
			form.put("lrrDm", "");
			form.put("xzqhszDm", "");
			form.put("sbuuid", "");    //sbuuid
			
			if(GlobalVar.isZrr()){
				form.put("djzclxDm", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(1));    //djzclxDm
			} else {
				form.put("djzclxDm", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(1));    //djzclxDm
			}
			form.put("lxfs", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(6));    //lxfs
			form.put("xgrDm", "");    //xgrDm
			form.put("sjgsdq", "");    //sjgsdq
			form.put("sshyDm", MenuOneBsfu_CztdsysnssbFragment.mJbxx.get(2));    //sshyDm
			form.put("skssqq",""+MenuOneBsfu_CztdsysnssbFragment.nsrxxVOshow.get("skssqq"));    //skssqq
			form.put("skssqz",""+MenuOneBsfu_CztdsysnssbFragment.nsrxxVOshow.get("skssqz"));    //skssqz
			form.put("sybh1",WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("sybh")));    //sybh1
			form.put("sbsxDm1","");    //sbsxDm
			form.put("phjmswsxDm",WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("swsxDm")));    //phjmswsxDm
			form.put("syxgmjzzcqssj",WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("qssj")));    //syxgmjzzcqssj
			form.put("syxgmjzzczzsj",WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("zzsj")));    //syxgmjzzczzsj
			// jzbl is taken as a percentage and divided by 100 before formatting, e.g. "50" gives
			// 0.5. A value that toAmountString does not turn into a number makes Double.valueOf
			// throw NumberFormatException.
			form.put("phjzbl",NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("jzbl")))/100)));    //phjzbl
			form.put("phjmxzDm",WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("jmsdms")));    //phjmxzDm
			// Maps the sfjz answer to a flag: only "是" gives "Y"; every other value, including
			// empty, gives "X".
			String qq = WdsbUtils.toNonNullString(MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("sfjz"));
			if(!qq.isEmpty()){
				if(qq.equals("是")){
					qq = "Y";
				}else{
					qq="X";
				}
			}else{
				qq = "X";
			}
			form.put("bqsfsyxgmyhzc",qq);
			
			Map<String,Object> requestData = new HashMap<String, Object>();
			
			// Rows for dqsbxxGrid are built only when sbzt is 1. Each menuList row is read at
			// indices 0 and 4 to 12, so it needs at least 13 entries.
			List<Map<String,Object>> grid1List = new ArrayList<Map<String,Object>>();
			if(MenuOneBsfu_CztdsysnssbFragment.sbzt==1){
				for(int i=0;i<menuList.size();i++) {
					Map<String,Object> grid1Map = new HashMap<String, Object>();
					Map<String,Object> grid1lb = new HashMap<String, Object>();
					grid1lb.put("tdsybh", menuList.get(i).get(0));      //土地税源编号
					// Cast and concatenation turn a null entry into the text "null".
					grid1lb.put("tddjDm", ""+((String)menuList.get(i).get(12)));       //土地等级
					grid1lb.put("dwse", menuList.get(i).get(4));        //单位税额
					// Slashes become hyphens, so a date written as yyyy/MM/dd is sent as
					// yyyy-MM-dd; the wqsbxxGrid dates below are sent unchanged.
					grid1lb.put("skssqq", menuList.get(i).get(5).replaceAll("/", "-"));   //税款所属期起
					grid1lb.put("skssqz", menuList.get(i).get(6).replaceAll("/", "-"));    //税款所属期止
					grid1lb.put("ynse", menuList.get(i).get(7));
					grid1lb.put("jmse", menuList.get(i).get(8));
					grid1lb.put("phjmse", menuList.get(i).get(9));
					grid1lb.put("yjse", menuList.get(i).get(10));     
					grid1lb.put("ybtse", menuList.get(i).get(11));  
					
					// Each row is wrapped in its own single-key map, so the grid is a list of
					// {"dqsbxxGridlb": row} entries.
					grid1Map.put("dqsbxxGridlb", grid1lb);
					grid1List.add(grid1Map);
				}
			}
			
			
			
			
			// Rows for wqsbxxGrid are built only when sbzt is 2, from indices 0 to 5 of each
			// mMuLuListWq row.
			List<Map<String,Object>> grid1List1 = new ArrayList<Map<String,Object>>();
			if(MenuOneBsfu_CztdsysnssbFragment.sbzt==2){
				for(int i=0;i<MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.size();i++) {
					Map<String,Object> grid1Map = new HashMap<String, Object>();
					Map<String,Object> grid1lb = new HashMap<String, Object>();
					grid1lb.put("skssqq", MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(0));
					grid1lb.put("skssqz", MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(1));
					grid1lb.put("ynse",   MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(2));
					grid1lb.put("jmse",   MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(3));
					grid1lb.put("yjse", MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(4));
					grid1lb.put("ybtse",MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(5));
					grid1Map.put("wqsbxxGridlb", grid1lb);
					grid1List1.add(grid1Map);
				}
			}
			
			
			
			// Nothing is added to this list, so jmxxGrid is always sent empty.
			List<Map<String,Object>> grid1List2 = new ArrayList<Map<String,Object>>();
			
			// All four grids are always present as keys. When sbzt is neither 1 nor 2, both row
			// grids are empty.
			requestData.put("dqsbxxGrid", grid1List);
			requestData.put("nsrxxForm", form);
			requestData.put("wqsbxxGrid", grid1List1);
			requestData.put("jmxxGrid", grid1List2);
			
			// xmlnames and xmlValues are parallel lists, with one element name paired with one XML
			// value for ZJXmlUtils.toXmlElements.
			List<String> xmlnames = new ArrayList<String>();
			xmlnames.add("cztdsyssbVO");
			
			List<String> xmlValues = new ArrayList<String>();
			xmlValues.add(XmlUtils.toXml(requestData).toString());

			params.put("s", ZJXmlUtils.toXmlElements(xmlnames, xmlValues));
			params.put("tranId","SWZJ.HXZG.SB.BCCZTDSYSXX");
			RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
				@Override
				public void handleResult(Object vo) {

					// Round-trips the response through JSON to read it as a map, whatever its
					// runtime type.
					Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson(vo));
					// A null parsed result is still reported as success, but without the option to
					// go on to payment.
					if (result == null) {
							AnimDialogHelper.alertSuccessCancelMessage(MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.getActivity(),
								"申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
							}
						});
					} else {
						// When "returnvo" is missing, the plain success dialog is shown and there
						// is no pzxh to pass on.
						Map<String,Object> success = (Map<String,Object>)result.get("returnvo");
						if (success == null) {
							AnimDialogHelper.alertSuccessCancelMessage(MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.getActivity(),
									"申报成功", new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											AnimDialogHelper.dismiss();
										}
									});
						} else {

							// Declared final so the click listener below can capture it;
							// concatenation makes a missing pzxh the text "null".
							final String pzxh = ""+((String)success.get("pzxh"));
							String typeStr = "申报成功，是否跳转到缴款页面？";
							// The first listener opens SkjnJsfNewActivity with pzxh under
							// "yzpzxh_param"; the second finishes the hosting activity. Both then
							// dismiss the dialog.
							AnimDialogHelper.alertSuccessCancelMessage(MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.mActivity, typeStr,
									new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(AnimAlertDialog dialog) {
											Bundle b = new Bundle();
											b.putString("yzpzxh_param", pzxh);
											MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.mActivity.nextActivity(SkjnJsfNewActivity.class, true, b);
											AnimDialogHelper.dismiss();
										}
									}, new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.mActivity.finish();
											AnimDialogHelper.dismiss();
										}
									});
						}
					}

				}

				@Override
				public void handleError(RemoteServiceInvokeError error,
						String context) {
					// Shows the error text from context, and shows a toast when the dialog is
					// clicked.
					AnimDialogHelper.alertErrorMessage(MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.getActivity(), context,
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									MenuOneBsfu_CztdsysnssbjmbfbPdfYLFragment.this.toast("暂无申报信息");
									AnimDialogHelper.dismiss();
								}
							});
					
					// Runs the base handler after this fragment's dialog has been shown.
					super.handleError(error, context);
				}

				
			});
			
		} else {
			// Reached when both static lists are empty; no request is sent.
			toast("暂无申报信息");
		}
	}
	
	

	/**
	 * 加载预览PDF
	 */
	private void loadPdfPreview() {
		
		AnimDialogHelper.alertProgressMessage(mActivity);  
		
		Map<String, Object> formMap = new HashMap<String, Object>();
		// Joins the period start and end with "-"; a missing value appears as "null" in the text.
		formMap.put("skssq", MenuOneBsfu_CztdsysnssbFragment.nsrxxVOshow.get("skssqq")+"-"
				+MenuOneBsfu_CztdsysnssbFragment.nsrxxVOshow.get("skssqz"));  //所属时期
		formMap.put("tbrq", DateUtils.getToday());        //填表日期
		formMap.put("nsrsbh", globalVar.getNsrdjxx().getNsrsbh());   //纳税人识别号
		// Name and taxpayer category follow GlobalVar.isZrr(), while the contact fields below
		// always come from the registration info.
		formMap.put("nsrmc", (GlobalVar.isZrr()?globalVar.getCurrentUser().getNsrmc():globalVar.getNsrdjxx().getNsrmc()));    //纳税人名称
		formMap.put("nsrfl", (GlobalVar.isZrr()?"个人":"单位"));  //纳税人分类
		formMap.put("djzclx",MenuOneBsfu_CztdsysnssbFragment.mjbxxPDFshow.get(0)); //登记注册类型
		formMap.put("ssyh",MenuOneBsfu_CztdsysnssbFragment.mjbxxPDFshow.get(1));

		formMap.put("sfzjlx",MenuOneBsfu_CztdsysnssbFragment.mjbxxPDFshow.get(2));//证件类型
		formMap.put("lxr",GlobalVar.getInstance().getNsrdjxx().getCwfzrxm());  //纳税人联系人
		formMap.put("lxfs", GlobalVar.getInstance().getNsrdjxx().getFddbryddh()); //联系电话
		
		formMap.put("sfjz", MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("sfjz")); //是否减征
		formMap.put("qssj", MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("qssj")); //起始时间
		formMap.put("zzsj", MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("zzsj")); //截至时间
		formMap.put("jmsdm", MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("jmsdm"));
		// An empty jzbl stays empty; any other value gets a percent sign, e.g. "50" becomes "50%".
		// A missing "jzbl" key makes equals throw NullPointerException.
		formMap.put("jzbl",MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("jzbl").equals("")?"":MenuOneBsfu_CztdsysnssbFragment.phyhMap.get("jzbl")+"%"); //减征比例
		
		formMap.put("skssqqhjmc", "合计");
		formMap.put("skssqzmc", "*");
		
		// sbzt 1 uses mTotalZmj and mTotalInfo indices 0, 2, 3 and 4. Any other sbzt, not just 2,
		// uses mTotalInfoWq indices 0 to 3.
		if(MenuOneBsfu_CztdsysnssbFragment.sbzt==1){
			formMap.put("tdzmjdqhj", MenuOneBsfu_CztdsysnssbFragment.mTotalZmj);
			formMap.put("bqynsedqhj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(0));
			formMap.put("jmszmjdqhj", "");
			formMap.put("bqjmsedqhj", "");
			formMap.put("jzedqhj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(2));
			formMap.put("bqyjsedqhj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(3));
			formMap.put("bqybtsedqhj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(4));
		} else {
			formMap.put("bqynseshj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfoWq.get(0));
			formMap.put("bqjmsehj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfoWq.get(1));
			formMap.put("bqyjseshj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfoWq.get(2));
			formMap.put("bqybtseshj", MenuOneBsfu_CztdsysnssbFragment.mTotalInfoWq.get(3));
		}
		
		
		menuList = MenuOneBsfu_CztdsysnssbFragment.mMuLuList;
		
		List<Map<String, Object>> mxData = new ArrayList<Map<String, Object>>();
		
		if(MenuOneBsfu_CztdsysnssbFragment.sbzt==1){
			// Keys get a 1-based row suffix, e.g. the first row writes "zdddh1" and "tddj1". Here
			// tddj comes from index 2, while submitReport reads index 12 for tddjDm.
			for (int i = 0 ; i < menuList.size();i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				itemMap.put("zdddh"+(i+1), menuList.get(i).get(0) );
				itemMap.put("tddj"+(i+1), menuList.get(i).get(2) );
				itemMap.put("sebz"+(i+1), menuList.get(i).get(4) );
				itemMap.put("tdzmj"+(i+1), menuList.get(i).get(3) );
				itemMap.put("jsyf"+(i+1), "");
				itemMap.put("bqynse"+(i+1), menuList.get(i).get(7) );
				itemMap.put("jmxzdm"+(i+1), "");
				itemMap.put("jmszmj"+(i+1), "");
				itemMap.put("bqjmse"+(i+1), menuList.get(i).get(8) );
				itemMap.put("jze"+(i+1), menuList.get(i).get(9) );
				itemMap.put("bqyjse"+(i+1),menuList.get(i).get(10) );
				itemMap.put("bqybtse"+(i+1), menuList.get(i).get(11) );
				
				Map<String, Object> gridMap = new HashMap<String, Object>();
				gridMap.put("gridlb", itemMap);
				mxData.add(gridMap);
			}
		}

		if(MenuOneBsfu_CztdsysnssbFragment.sbzt==2){
			if(MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.size()>0){
				for (int i = 0 ; i < MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.size();i++) {
					Map<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("skssqq"+(i+1),MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(0) );       
					itemMap.put("skssqz"+(i+1),MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(1) );          
					itemMap.put("bqynses"+(i+1),MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(2) );          
					itemMap.put("bqjmses"+(i+1),MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(3));    
					itemMap.put("bqyjses"+(i+1),MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(4) );             
					itemMap.put("bqybtses"+(i+1),MenuOneBsfu_CztdsysnssbFragment.mMuLuListWq.get(i).get(5));             
				
					Map<String, Object> gridMap = new HashMap<String, Object>();
					gridMap.put("gridlb", itemMap);
					mxData.add(gridMap);
				}
			}
		}
		
		

		// These rows are added to the same mxData after the rows above. Their numbering starts
		// again at 1, so only the key names tell the two kinds of row apart. Each row needs at
		// least nine entries.
		for (int i = 0 ; i < MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.size();i++) {
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("tdbh"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(0) );       //土地编号
			itemMap.put("ssqq"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(1) );              //所属期起
			itemMap.put("ssqz"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(2) );              //所属期止
			itemMap.put("jmxzdms"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(3) );              //减免性质dm
			// Angle brackets become parentheses, e.g. "a<b>" becomes "a(b)", so the name adds no
			// angle brackets to the XML built from forSend.
			itemMap.put("jmxzmcjms"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(4).replaceAll("<", "(").replaceAll(">", ")"));  //减免性质名称
			itemMap.put("jmsmjs"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(5) );          //减免面积
			itemMap.put("tddjjms"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(6) );
			itemMap.put("sebzs"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(7) );
			itemMap.put("bqjmsess"+(i+1), MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList.get(i).get(8) );
			
			Map<String, Object> gridMap = new HashMap<String, Object>();
			gridMap.put("gridlb", itemMap);
			mxData.add(gridMap);
		}
		
		
		// The payload has two parts, "form" and "grid", and is sent as XML under "params" with the
		// fixed formId.
		Map<String, Object> forSend = new HashMap<String, Object>();
		forSend.put("form", formMap);
		forSend.put("grid", mxData);
		
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("formId", "CZTDSYSNSSBBJTBSM20180604");
		param.put("params",XmlUtils.toXml(forSend));
		
		// Passes this fragment as the callback, so the result comes back through callBack or
		// callBackError.
		InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, "cztdsyssbb.pdf", "pdf", param, this);
		
	}
	
	
	
	
	

	/**
	* @param resultCode 
	* @param errString 错误返回
	*/
	@Override
	public void callBackError(String resultCode, final String errString) {
		// Shows the error text passed in, and closes the dialog on click.
		AnimDialogHelper.alertErrorMessage(getActivity(), errString,
				new AnimAlertDialog.OnAnimDialogClickListener() {
			@Override
			public void onClick(AnimAlertDialog dialog) {
				AnimDialogHelper.dismiss();
			}
		});
	}


	@Override
	public void callBack(Map<String, Object> params, String resultCode) {
				// Reads neither argument; it shows the fixed text "申报成功" and dismisses the dialog
				// on click.
				AnimDialogHelper.alertErrorMessage(getActivity(), "申报成功",
						new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
	}
	
	
}
