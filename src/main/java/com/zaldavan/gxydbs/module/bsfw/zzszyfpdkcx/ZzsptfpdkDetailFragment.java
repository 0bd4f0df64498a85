/*
 * Shows the details of one invoice issuance application, fetched from the server by its item id.
 * When the view is created, the fragment arguments supply the id, title and tax bureau name. A
 * remote call returns nested maps, and parseDetail unpacks them into applicationMap, invoiceMap,
 * transportMap and the goods and vehicle lists. The fill methods then write those values into the
 * injected views. Code values become display names through dictionary queries. Their callbacks add
 * names to the row maps, build the two list adapters and, for the main query, dismiss the progress
 * dialog opened before the request.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税普通发票代开详情
 */
public class ZzsptfpdkDetailFragment extends BaseFragment {

	@ViewInject(R.id.tv_dkfpjsxxqrf_dz )//购货方地址
	private TextView ghfDzView;
	@ViewInject(R.id.tv_dkfpjsxxqrf_lxdh )//购货方联系电话
	private TextView ghfLxdhView;
	@ViewInject(R.id.tv_dkfpjsxxqrf_khyh )//购货方开户银行
	private TextView ghfKhyhView;
	@ViewInject(R.id.tv_dkfpjsxxqrf_yhyywdmc )//购货方银行业务网点名称
	private TextView ghfYhyywdmcView;
	@ViewInject(R.id.tv_dkfpjsxxqrf_zh )//购货方账号
	private TextView ghfZhView;
	//货物劳务信息列表
	@ViewInject(R.id.sl_listview )
	private ScrollListView goodsListView;
	//运输信息
	@ViewInject(R.id.ll_yhysxx )
	private AutoLinearLayout bankInfoLayout;//运输信息父view
	@ViewInject(R.id.tv_hwysxx_qyd )
	private TextView departureView;//起运地
	@ViewInject(R.id.tv_hwysxx_jyd )
	private TextView transitView;//经运地
	@ViewInject(R.id.tv_hwysxx_ddd )
	private TextView destinationView;//到达地
	//车辆信息列表
	@ViewInject(R.id.cl_listview )
	private ScrollListView vehicleListView;

	/**服务端返回*/
	private Map<String, Object> applicationMap;
	/**
	 * Invoice part of the reply (the fpdkZzsptfpVO entry), holding the seller fields prefixed xhf
	 * and the buyer fields prefixed ghf; parseDetail leaves it null when that entry is absent or
	 * null.
	 */
	private Map<String, Object> invoiceMap;
	/**
	 * Transport entry of the reply, holding the start, via and arrival places; it is only read
	 * when invoiceMap flags sflrhyxx as "Y".
	 */
	private Map<String, Object> transportMap;

	@ViewInject(R.id.sc_scrollview )
	private ScrollView scrollView;
	/**纳税人识别号*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_nsrsbh )
	private TextView nsrsbhView;
	/**纳税人名称*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_nsrmc )
	private TextView nsrmcView;
	/**纳税人地址*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_dz )
	private TextView dzView;
	/**纳税人开户银行*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_khyhhb )
	private TextView khyhhbView;
	/**纳税人银行业务网点名称*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_yhyywdmc )
	private TextView yhyywdmcView;
	/**纳税人银行账号*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_yhzh )
	private TextView yhzhView;
	/**纳税人联系电话*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_lxdh )
	private TextView lxdhView;
	/**经办人*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_jbr )
	private TextView jbrView;
	/**减免税类型*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_jmslx )
	private TextView jmslxView;
	/**代开发票类型*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_dkfplx )
	private TextView dkfplxView;
	/**减免原因*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_jmyy )
	private TextView jmyyView;
	/**纳税期限*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_nsqx )
	private TextView nsqxView;
	/**主管税务机关*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_zgswskfj )
	private TextView zgswskfjView;
	/**行政区划*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_xzqh )
	private TextView xzqhView;
	/**街道乡镇*/
	@ViewInject(R.id.tv_dkfpjsxxqrd_jdxz )
	private TextView jdxzView;
	/**
	 * Filled with 是 or 否 from the application's sfzczf value.
	 */
	@ViewInject(R.id.tv_dkfpjsxxqrd_sfczzf )
	private TextView sfczzfView;
	@ViewInject(R.id.tv_dkfpjsxxqrd_fybh )
	private TextView fybhView;
	/**开票方式**/
	@ViewInject(R.id.tv_dkfpjsxxqrd_kpfs )
	private TextView kpfsView;
	@ViewInject(R.id.tv_dkfpjsxxqrd_zjsrsfft )
	private TextView zjsrsfftView;
	/**
	 * Shows the application's qxq value as given; the next view shows qxz.
	 */
	@ViewInject(R.id.tv_dkfpjsxxqrd_zlyfq )
	private TextView zlyfqView;
	@ViewInject(R.id.tv_dkfpjsxxqrd_zlyfz )
	private TextView zlyfzView;
	/**项目名称**/
	@ViewInject(R.id.tv_dkfpjsxxqrd_xmmc )
	private TextView xmmcView;
	/**服务坐落地址**/
	@ViewInject(R.id.tv_dkfpjsxxqrd_fwzldz )
	private TextView fwzldzView;

	/**购货方纳税人识别号*/
	@ViewInject(R.id.tv_dkfpjsxxqrf_nsrsbh )
	private TextView ghfNsrsbhView;
	/**购货方名称*/
	@ViewInject(R.id.tv_dkfpjsxxqrf_fkfmc )
	private TextView ghfNsrmcView;

	//装载用户登录信息
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Item id read from the "sxid" argument and sent as the request key.
	 */
	private String itemId = "";
	private String applyDate = "";
	/**
	 * Shown as the competent tax bureau name instead of a dictionary lookup of zgswskfjDm.
	 */
	private String taxBureauName = "";

	/**
	 * Vehicle rows from the reply's vehicle grid; vehicleTypeList receives the names for their
	 * cllxDm codes once the dictionary query returns.
	 */
	private List<Map<String,Object>> vehicleList = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> vehicleTypeList = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> goodsList = new ArrayList<Map<String,Object>>();
	/**
	 * Replaced by the DM_GY_JLDW dictionary list in the main dictionary callback and used to turn
	 * dwslDm codes into unit names.
	 */
	private List<Map<String,Object>> unitList = new ArrayList<Map<String,Object>>();
	/**
	 * Codes collected from goodsList in row order for the dictionary query; holds a single empty
	 * string when there are no goods rows, so the query always gets one entry.
	 */
	private List<String> unitCodes = new ArrayList<String>();
	private List<String> goodsCodes = new ArrayList<String>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zzsptfpdkxq, container,
				false);
		// Injection must run before initData, because initData and the fill methods write to the
		// annotated view fields.
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	private void initData() {
		// 获取参数
		Bundle bundle = this.getArguments();
		itemId = (String) bundle.get("sxid");
		applyDate = (String) bundle.get("sqrq");
		String title= bundle.getString("title");
		setTitle( title+"详情");
		taxBureauName = (String) bundle.get("zgswskfjmc");
		// Starts the detail page at the top rather than at any position restored with the view.
		scrollView.smoothScrollTo(0, 0);// 滚动到起点
		requestDetail(itemId);
	}

	//请求服务端获取详情数据
	private void requestDetail(String itemId) {
		// Opened here and dismissed only in the main dictionary callback in fillTaxpayerInfo, so
		// it stays up until names for the codes are known.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The item id is wrapped in an sxid element as-is, e.g. "123" becomes "<sxid>123</sxid>".
		String requestParams = "<sxid>"
				+ itemId
				+ "</sxid>";

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("s", requestParams);
		requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		// The reply reaches handleResult, which hands it straight to parseDetail.
		RemoteServiceInvoker.invokeService("D6666", requestMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object arg0) {
						parseDetail(arg0);
					}
				});
	}

	private void parseDetail(Object arg0) {
		// Serialises the reply map to JSON and parses it back into a map, so that the lookups
		// below can cast each nested value to a map.
		Map<String, Object> jsonMap = JSONUtils.parseMap(JSONUtils.toJson((Map) arg0));
		Map<String, Object> yspsjMap =(Map<String, Object>) jsonMap.get("DzswjYspXmlsjbVO");
		// Path walked is DzswjYspXmlsjbVO, then yspzXmlsj, then zzsptfpFpdksbdVO, then the
		// application, invoice, goods, transport and vehicle entries inside that last map.
		if(yspsjMap.get("yspzXmlsj") != null){
			Map<String, Object> chukouzyMap = (Map<String, Object>) yspsjMap.get("yspzXmlsj") ;
			if (chukouzyMap.containsKey("zzsptfpFpdksbdVO") && chukouzyMap.get("zzsptfpFpdksbdVO") != null) {
				Map<String, Object> tableMap = (Map<String, Object>) chukouzyMap.get("zzsptfpFpdksbdVO");
				if (tableMap.containsKey("fpdkSqVO") && tableMap.get("fpdkSqVO") != null) {
					applicationMap = (Map<String, Object>) tableMap.get("fpdkSqVO");
				}
				if (tableMap.containsKey("fpdkZzsptfpVO") && tableMap.get("fpdkZzsptfpVO") != null) {
					invoiceMap = (Map<String, Object>) tableMap.get("fpdkZzsptfpVO");
				}
				// The string form is only an emptiness test; when it is non-empty, the same value
				// is cast to a map and its fpdkZzsptfpHlmxGridlb list becomes goodsList.
				String lwhwxxgridStr = WdsbUtils.toNonNullString(tableMap.get("fpdkZzsptfpHlmxGrid"));
				if (!lwhwxxgridStr.isEmpty()) {
					Map<String, Object> lwhwxxMap = (Map<String, Object>) tableMap.get("fpdkZzsptfpHlmxGrid");
					goodsList = JSONUtils.getListValue(lwhwxxMap,"fpdkZzsptfpHlmxGridlb");
				}
				for (Map<String, Object> map:goodsList) {
					unitCodes.add(WdsbUtils.toNonNullString(map.get("dwslDm")));//单位数量代码
					goodsCodes.add(WdsbUtils.toNonNullString(map.get("hwlwDm")));//货物劳务代码
				}
				// With no goods rows, one empty code is added to each list so that the goods and
				// unit code lists passed to queryDictsWithParams are never empty.
				if (goodsList.size() == 0) {
					unitCodes.add("");
					goodsCodes.add("");
				}
				String hwysgridStr = WdsbUtils.toNonNullString(tableMap.get("fpdkHwyszzsfpysxxVO"));
				if (!hwysgridStr.isEmpty()) {
					transportMap = (Map<String, Object>) tableMap.get("fpdkHwyszzsfpysxxVO");
				}
				// 车辆信息
				String hwysgridStrByclxxgrid = WdsbUtils.toNonNullString(tableMap.get("fpdkHwyszzsfpclmxGrid"));
				if (!hwysgridStrByclxxgrid.isEmpty()) {
					Map<String, Object> hwysDataMap = (Map<String, Object>) tableMap.get("fpdkHwyszzsfpclmxGrid");
					vehicleList = JSONUtils.getListValue(hwysDataMap,"fpdkHwyszzsfpclmxGridlb");
				}
				// Transport and vehicle details are filled only when sflrhyxx equals "Y" in any
				// letter case; for any other value the whole transport block is hidden.
				if (WdsbUtils.toNonNullString(invoiceMap.get("sflrhyxx")).equalsIgnoreCase("Y")) {
					fillTransportInfo();
				}else{
					bankInfoLayout.setVisibility(View.GONE);
				}
			}
		}

		// 装载登记信息
		if (applicationMap != null && invoiceMap != null) {
			// Both fill methods read applicationMap and invoiceMap directly, which is why they run
			// only when both were found; otherwise only the failure message is shown.
			fillTaxpayerInfo();
			fillPayerInfo();
		} else {
			AnimDialogHelper.alertMessage(mActivity,"数据获取失败");
		}
	}
	/**
	 * Starts one dictionary query for all code lookups and fills the plain text fields meanwhile.
	 * The three arrays passed to the query pair up by index: table name, code column and the codes
	 * to look up. For example, DM_GY_JLDW goes with JLDW_DM and unitCodes. The bank list carries
	 * two codes, seller then buyer, because both bank views read the same DM_GY_YHHB result.
	 */
	private void fillTaxpayerInfo() {

		// 将字典数据转换为code-text对
		DMUtils.queryDictsWithParams(mActivity,
				new String[] { "dm_dzswj_hwlw","DM_GY_JLDW", "DM_GY_YHHB",
						"dm_fp_dkfpjmslx" ,"DM_GY_NSQX","DM_GY_SWJG","DM_GY_XZQH",
						"DM_GY_JDXZ","DM_FP_DKFPLX"}, new String[] {
						"HWLW_DM", "JLDW_DM", "YHHB_DM" , "DKFPJMSLX_DM", "NSQX_DM",
						"SWJG_DM" , "XZQHSZ_DM" ,"JDXZ_DM","DKFPLX_DM"}, new List[] {goodsCodes , unitCodes,
						Arrays.asList(new String[] { WdsbUtils.toNonNullString(invoiceMap.get("xhfkhyhDm")),
								WdsbUtils.toNonNullString(invoiceMap.get("ghfkhyhDm")) }),
						Arrays.asList(new String[] {WdsbUtils.toNonNullString(applicationMap.get("jmslxDm"))}),
						Arrays.asList(new String[] { WdsbUtils.toNonNullString(applicationMap.get("nsqxDm"))}),
						Arrays.asList(new String[] { WdsbUtils.toNonNullString(applicationMap.get("zgswskfjDm"))}),
						Arrays.asList(new String[] { WdsbUtils.toNonNullString(applicationMap.get("xzqhszDm"))}),
						Arrays.asList(new String[] { WdsbUtils.toNonNullString(applicationMap.get("jdxzDm"))}),
						Arrays.asList(new String[] { WdsbUtils.toNonNullString(applicationMap.get("kplxDm"))}),
				},
				new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object result) {
						// This is the only place the progress dialog from requestDetail is
						// dismissed.
						AnimDialogHelper.dismiss();
						Map<String, Object> dictsMap = (Map<String, Object>) result;
						unitList = (List<Map<String, Object>>) dictsMap.get("DM_GY_JLDW");
						List<Map<String, Object>> goodsDictList = (List<Map<String, Object>>) dictsMap.get("dm_dzswj_hwlw");
						// Adds dwslMc and hwlw_Mc to each goods row from the first dictionary
						// entry whose code equals the row's code; a row with no match keeps no
						// name, and the adapter shows it blank.
						for(Map<String,Object> goods:goodsList){
							if (unitList.size() > 0) {
								for(Map<String, Object> item: unitList) {
									if (goods.get("dwslDm").equals(item.get("code"))) {
										//代码转换为名称显示，以下同样
										goods.put("dwslMc", (""+item.get("text")));
										break;
									}
								}
							}
							if(goodsDictList.size() >0 ){
								for(Map<String,Object> item: goodsDictList){
									if (goods.get("hwlwDm").equals(item.get("code"))) {
										goods.put("hwlw_Mc",(""+item.get("text")));
										break;
									}
								}
							}
						}
						// Per the existing note, this stops the list from taking focus and moving
						// the scroll view.
						goodsListView.setFocusable(false);//防止listview自动获取焦点
						// The adapter is built only after the names were added, because
						// lwhwAdapter reads dwslMc and hwlw_Mc from the rows.
						goodsListView.setAdapter(new lwhwAdapter(mActivity,goodsList,R.layout.item_zzszyfpdk_xq,new String[]{},new int[]{}));
						setDictText(khyhhbView,
								invoiceMap.get("xhfkhyhDm"),(List<Map<String, Object>>)  dictsMap.get("DM_GY_YHHB"));
						setDictText(ghfKhyhView,
								invoiceMap.get("ghfkhyhDm"),(List<Map<String, Object>>)  dictsMap.get("DM_GY_YHHB"));
						setDictText(jmslxView,
								applicationMap.get("jmslxDm"),(List<Map<String, Object>>)  dictsMap.get("dm_fp_dkfpjmslx"));
						setDictText(nsqxView,
								applicationMap.get("nsqxDm"),(List<Map<String, Object>>)  dictsMap.get("DM_GY_NSQX"));
						setDictText(xzqhView,
								applicationMap.get("xzqhszDm"),(List<Map<String, Object>>)  dictsMap.get("DM_GY_XZQH"));
						setDictText(jdxzView,
								applicationMap.get("jdxzDm"),(List<Map<String, Object>>)  dictsMap.get("DM_GY_JDXZ"));
						setDictText(dkfplxView,
								applicationMap.get("kplxDm"),(List<Map<String, Object>>)  dictsMap.get("DM_FP_DKFPLX"));
						// If no DM_FP_DKFPLX entry matched kplxDm, setDictText left the view
						// unchanged; an empty view then gets this fixed text.
						if(dkfplxView.getText().toString().isEmpty()){
							dkfplxView.setText("依法不需要办理税务登记的纳税人");
						}
					}

				});

		// Identifier and name come from the logged-in taxpayer held by GlobalVar, not from the
		// reply.
		nsrsbhView.setText(taxpayerInfo.getNsrsbh());
		if(GlobalVar.getInstance().isZrr()){//自然人取用户信息中的名称
			nsrmcView.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
		}else{
			nsrmcView.setText(taxpayerInfo.getNsrmc());
		}
		zgswskfjView.setText(taxBureauName);
		dzView.setText(WdsbUtils.toNonNullString(invoiceMap.get("xhfdz")));
		yhyywdmcView.setText(WdsbUtils.toNonNullString(invoiceMap.get("xhfyhyywdmc")));
		yhzhView.setText(WdsbUtils.toNonNullString(invoiceMap.get("xhfyhzh")));
		lxdhView.setText(WdsbUtils.toNonNullString(invoiceMap.get("xhflxdh")));
		jbrView.setText(WdsbUtils.toNonNullString(applicationMap.get("sqrxm")));
		jmyyView.setText(WdsbUtils.toNonNullString(applicationMap.get("jmyy")));
		// Only fplxDm "01" gives 正常代开; any other value, including an empty one, gives 差额征税代开.
		kpfsView.setText(WdsbUtils.toNonNullString(applicationMap.get("fplxDm")).equals("01")?"正常代开":"差额征税代开");
		String sfczzfDm = WdsbUtils.toNonNullString(applicationMap.get("sfzczf"));
		// "Y" or "1" maps to 是, and everything else to 否, e.g. "N" or "0" or an empty value gives
		// 否; zjsrsfft below is mapped the same way.
		sfczzfView.setText(sfczzfDm.equals("Y") || sfczzfDm.equals("1")?"是":"否");
		fybhView.setText(WdsbUtils.toNonNullString(applicationMap.get("fybh")));
		String zjsrsfftStr = WdsbUtils.toNonNullString(applicationMap.get("zjsrsfft"));
		zjsrsfftView.setText(zjsrsfftStr.equals("Y" )|| zjsrsfftStr.equals("1")?"是":"否");
		zlyfqView.setText(WdsbUtils.toNonNullString(applicationMap.get("qxq")));
		zlyfzView.setText(WdsbUtils.toNonNullString(applicationMap.get("qxz")));
		xmmcView.setText(WdsbUtils.toNonNullString(applicationMap.get("xmmc")));
		fwzldzView.setText(WdsbUtils.toNonNullString(applicationMap.get("fwzldz")));
	}

	/**
	 * Copies the buyer fields from invoiceMap into the buyer views as plain text, with no
	 * dictionary lookup; the buyer bank name is set in the dictionary callback.
	 */
	private void fillPayerInfo() {
		ghfNsrsbhView.setText(WdsbUtils.toNonNullString(invoiceMap.get("ghfnsrsbh")));
		ghfNsrmcView.setText(WdsbUtils.toNonNullString(invoiceMap.get("ghfnsrmc")));
		ghfDzView.setText(WdsbUtils.toNonNullString(invoiceMap.get("ghfdz")));
		ghfLxdhView.setText(WdsbUtils.toNonNullString(invoiceMap.get("ghflxdh")));
		ghfYhyywdmcView.setText(WdsbUtils.toNonNullString(invoiceMap.get("ghfyhyywdmc")));
		ghfZhView.setText(WdsbUtils.toNonNullString(invoiceMap.get("ghfyhzh")));
	}

	/**
	 * Sets the three place names, then resolves vehicle type names before building the vehicle
	 * list.
	 */
	private void fillTransportInfo(){// 运输信息
		departureView.setText(WdsbUtils.toNonNullString(transportMap.get("qyd")));
		transitView.setText(WdsbUtils.toNonNullString(transportMap.get("jyd")));
		destinationView.setText(WdsbUtils.toNonNullString(transportMap.get("ddd")));


		// 车辆信息
		if (vehicleList.size() > 0) {
			// Each code is taken through string concatenation, so a row without cllxDm contributes
			// the text "null".
			List<String> codes = new ArrayList<String>();
			for (Map<String, Object> item:vehicleList) {
				codes.add(""+item.get("cllxDm"));
			}

			// 初始化车辆类型
			DMUtils.queryDictListWithParams(mActivity, "DM_SB_CLLX", "CLLX_DM", codes, new CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object result) {
					// Stored before the adapter is set, because hwysxxAdapter.getView looks up
					// each row's type name in this list.
					vehicleTypeList = (ArrayList)result;
					vehicleListView.setFocusable(false);//防止listview自动获取焦点
					vehicleListView.setAdapter(new hwysxxAdapter(mActivity,vehicleList,R.layout.item_zzsptdk_hwysxx,new String[]{},new int[]{}));

				}
			});
		}
	}
	/**
	 * Searches dict in order and sets the text of the first entry whose code equals the given
	 * code, both compared as strings. A null or empty dict, or no match, returns without touching
	 * the view, so it keeps any earlier text.
	 */
	private void setDictText(TextView tv, Object code, List<Map<String, Object>> dict) {
		if (dict != null && dict.size() > 0) {
			for (Map<String, Object> map : dict) {
				if (WdsbUtils.toNonNullString(code).equals("" + map.get("code"))) {
					tv.setText(WdsbUtils.toNonNullString(map.get("text")));
					return;
				}
			}
		}
	}

	/**
	 * Vehicle rows: passing empty from and to arrays makes SimpleAdapter bind nothing, so
	 * super.getView only supplies the row layout and every field is set by hand.
	 */
	class hwysxxAdapter extends SimpleAdapter {
		private List<Map<String,Object>> dataList;
		public hwysxxAdapter(Context context,
							 List<? extends Map<String, ?>> data,
							 int resource,
							 String[] from,
							 int[] to) {
			super(context, data, resource, from, to);
			// Keeps the same list that was given to the superclass, so position indexes the same
			// row.
			this.dataList = (List<Map<String,Object>>) data;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Map<String, Object> _map = dataList.get(position);

			TextView tv_listTitle = (TextView) view.findViewById(R.id.listview_title);
			TextView tv_clzl = (TextView) view.findViewById(R.id.tv_hwysxx_clzl);//车辆种类
			TextView tv_clpzhm = (TextView) view.findViewById(R.id.tv_hwysxx_clpzhm);//车牌照号码
			TextView tv_cldw = (TextView) view.findViewById(R.id.tv_hwysxx_cldw);//车辆单位


			// Titles are numbered from 1, e.g. position 0 gives 车辆信息(1).
			tv_listTitle.setText( "车辆信息("+(position+1)+")");
			setDictText(tv_clzl, _map.get("cllxDm"), vehicleTypeList);//车辆类型
			tv_clpzhm.setText(WdsbUtils.toNonNullString(_map.get("clpzhm")));//车牌号码
			tv_cldw.setText(WdsbUtils.toNonNullString(_map.get("cldw")));//车辆单位

			// Scales the row's sizes through the autolayout library every time it is bound.
			AutoUtils.autoSize(view);

			return view;
		}
	}

	/**
	 * Goods rows, bound the same way as the vehicle rows. The type and unit names come from
	 * hwlw_Mc and dwslMc, which the dictionary callback added to each row before this adapter was
	 * built.
	 */
	class lwhwAdapter extends SimpleAdapter {
		private List<Map<String,Object>> dataList;
		public lwhwAdapter(Context context,
						   List<? extends Map<String, ?>> data,
						   int resource,
						   String[] from,
						   int[] to) {
			super(context, data, resource, from, to);
			this.dataList = (List<Map<String,Object>>) data;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Map<String, Object> _map = dataList.get(position);

			TextView tv_listTitle = (TextView) view.findViewById(R.id.listview_title);
			TextView tv_hwlw = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_hwhyslwfwlb);//货物类型
			TextView tv_hwmc = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_lwhwmc);//劳务货物名称
			TextView tv_gg = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_gg);//规格
			TextView tv_dwmc = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_jldw);//计量单位
			TextView tv_sl = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_sl);//数量
			TextView tv_dj = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_dj);//单价
			TextView tv_xse = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_hsxse);//销售额
			TextView tv_kce = (TextView) view.findViewById(R.id.tv_dkfpjsxx_kce );//扣除额
			TextView tv_je = (TextView) view.findViewById(R.id.tv_dkfpjsxxq_jebhs);//金额

			tv_listTitle.setText( "劳务货物信息（"+(position+1)+"）");
			tv_hwlw.setText(WdsbUtils.toNonNullString(_map.get("hwlw_Mc")));
			tv_hwmc.setText(WdsbUtils.toNonNullString(_map.get("hwlwmc")));
			tv_gg.setText(WdsbUtils.toNonNullString(_map.get("ggxh")));
			tv_dwmc.setText(WdsbUtils.toNonNullString(_map.get("dwslMc")));
			// The five amounts go through toPlainString2 and then formatValue, so a value that
			// comes out as exactly "0" is shown blank.
			tv_sl.setText(formatValue(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(_map.get("hlsl")))));
			tv_dj.setText(formatValue(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(_map.get("hldj")))));
			tv_xse.setText(formatValue(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(_map.get("xse")))));
			tv_kce.setText(formatValue(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(_map.get("kce")))));
			tv_je.setText(formatValue(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(_map.get("je")))));

			AutoUtils.autoSize(view);

			return view;
		}
	}

	/**
	 * Only the exact string "0" becomes empty; anything else, such as "0.00" or "12.5", is
	 * returned as its own text.
	 */
	private String formatValue(Object obj){
		if(obj.equals("0")){
			return "";
		}
		else{
			return obj.toString();
		}
	}

}
