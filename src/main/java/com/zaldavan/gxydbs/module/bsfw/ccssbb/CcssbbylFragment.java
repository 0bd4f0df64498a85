/*
 * Builds and shows a PDF preview of a declaration form, then submits that form. On creation it
 * reads a serialized map from the arguments and the registration record from GlobalVar. It
 * flattens the row lists and totals into numbered form and grid entries, converts them to XML and
 * sends them to service D1004, and the result is rendered as a PDF inside contentPdf. A popup item
 * opens CcssbbfbylFragment with the four raw lists. The submit button, after confirmation, builds
 * an XML text by hand from the same shared fields and posts it to service D6666. initData must run
 * before initList and before any click, because every later step reads the fields it fills.
 */
package com.zaldavan.gxydbs.module.bsfw.ccssbb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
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

import org.json.JSONObject;

public class CcssbbylFragment extends BaseFragment{

	/**
	 * Container into which the PDF returned by D1004 is rendered.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout contentPdf;
	@ViewInject(R.id.iv_fbzs)
	private ImageView iv_fbzs;
	/**
	 * Taken from GlobalVar in initData; supplies the header values of both the preview form and
	 * the submitted XML.
	 */
	Nsrdjxx nsrdjxx = null;
	/**
	 * Value of the netDate argument; used as tbrq in the preview form, and as both sbrq1 and tbrq
	 * in the submitted XML.
	 */
	private String tbrq;
	/**
	 * Read from the cljbxx, cljsxx, cbjbxx and cbjsxx entries of FormMap. cllist and cblist give
	 * the preview grid rows and sbsjxxGrid; clqkxx and cbqkxx give the info grids and the counts
	 * clsl and cbsl.
	 */
	List<Map<String, Object>> clqkxx;
	List<Map<String, Object>> cllist;
	List<Map<String, Object>> cbqkxx;
	List<Map<String, Object>> cblist;
	/**
	 * Code tables that switchdm uses to turn zspmDm and jldwDm codes into display text.
	 */
	List<CxdmBean> zspmdn;
	List<CxdmBean> jldwdn;
	/**
	 * Read by position in initList at indexes 0 to 6, so it needs at least seven entries or get
	 * throws IndexOutOfBoundsException.
	 */
	List<String> hjxx;
	/**
	 * First element of the sb argument list, and the source of skssqq and skssqz.
	 */
	Map<String, Object> FormMap ;
	/**
	 * 弹出窗口
	 */
	private PopupWindowTool tool;
	/**
	 * Items for the popup menu; the item listener ignores the position, so each item opens the
	 * same preview.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Views are injected before initView runs, because initView uses iv_fbzs and the preview
	 * callback writes into contentPdf.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View viewContain = inflater.inflate(R.layout.fragment_menuone_sfsb_ccssbb, null);
		ViewUtils.inject(this,viewContain);
		initView();
		return viewContain;
	}

	/**
	 * Order matters here: initData fills the fields that initList reads, and initList sends the
	 * preview request at once.
	 */
	private void initView(){
		setTitle("申报表预览");
		list.add("预览车辆/船舶信息表");
		initData();
		initList();
		iv_fbzs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new popup is built on each tap of iv_fbzs and shown anchored to this
				// fragment's view.
				tool = new PopupWindowTool(getActivity(),list, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						Bundle bundle = new Bundle();
						// Wraps the four raw lists in a one-element list of maps under key fb, the
						// same shape as the sb argument.
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("cljbxx", clqkxx);
						m.put("cljsxx", cllist);
						m.put("cbjbxx", cbqkxx);
						m.put("cbjsxx", cblist);
						List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
						l.add(m);
						bundle.putSerializable("fb", (Serializable) l);
						nextFragment(new CcssbbfbylFragment(),bundle);
						tool.dismiss();
					}
				});
				tool.show(getView());
			}
		});
	}
	/**
	 * Builds the preview request: a form map of header values, one gridlb entry per row of cllist
	 * and then cblist, and a final gridhj totals entry. XmlUtils.toXml converts all of it into
	 * params, sent with a fixed formId. If initData found no arguments, FormMap, the lists and
	 * hjxx stay null and this throws NullPointerException.
	 */
	private void initList(){
		Map<String,Object> m = new HashMap<String, Object>();
		m.put("skssqq", (String) FormMap.get("skssqq"));
		m.put("skssqz", (String) FormMap.get("skssqz"));
		m.put("tbrq", tbrq);
		m.put("nsrsbh", nsrdjxx.getNsrsbh());
		m.put("nsrmc", nsrdjxx.getNsrmc());
		m.put("nsrsfzzlx", nsrdjxx.getFddbrsfzjlxDm());
		m.put("nsrsfzzhm", nsrdjxx.getFddbrsfzjhm());
		m.put("jzdz", nsrdjxx.getZcdz());
		m.put("lxr", nsrdjxx.getFddbrxm());
		m.put("lxfs", nsrdjxx.getZcdlxdh());
		List<Map<String,Object>> liset = new ArrayList<Map<String,Object>>();
		// Keys get a 1-based suffix, so the first row gives cchphm1, zspm1 and so on. Each row
		// sits in its own gridlb map.
		if(cllist.size()>0){
			for (int i = 1; i < cllist.size()+1; i++) {
				Map<String, Object> m1 = new HashMap<String, Object>();
				m1.put("cchphm" + i, nonull((String) cllist.get(i - 1).get("clpzhm")));
				m1.put("ccsbdm" + i,  nonull((String) cllist.get(i - 1).get("clsbdm")));
				// Codes are replaced by their text from the code table, and an unknown code gives
				// an empty string.
				m1.put("zspm" + i,  switchdm(nonull((String) cllist.get(i - 1).get("zspmDm")), zspmdn));
				m1.put("jsdw" + i,  switchdm(nonull((String) cllist.get(i - 1).get("jldwDm")), jldwdn));
				m1.put("jsdwdsl" + i,  nonull((String) cllist.get(i - 1).get("jsyj")));
				m1.put("dwse" + i,  nonull((String) cllist.get(i - 1).get("dwse")));
				m1.put("nyjse" + i,  nonull((String) cllist.get(i - 1).get("bnynse")));
				// nonull turns null, "null" or "true" into "", and yn then turns "" into 0.00. For
				// example, jmse "12.5" and jmse2 "" give 12.5 + 0.00 = 12.5, which is then
				// formatted to two decimals. A non-numeric value throws NumberFormatException.
				Double d = Double.valueOf(yn(nonull((String) cllist.get(i - 1).get("jmse"))))
						+Double.valueOf(yn(nonull((String) cllist.get(i - 1).get("jmse2"))));
				m1.put("bnjmse" + i, NumberUtils.formatTwoDecimals(d));
				m1.put("jmxzdm" + i,  nonull((String) cllist.get(i - 1).get("ssjmxzDm")));
				m1.put("jmszmh" + i, "");
				m1.put("dqyjse" + i,  nonull((String) cllist.get(i - 1).get("bqynse")));
				m1.put("bnyjse" + i,  nonull((String) cllist.get(i - 1).get("bqyjse")));
				m1.put("bqnybtse" + i,  nonull((String) cllist.get(i - 1).get("bqybtse")));
				Map<String, Object> m2 = new HashMap<String, Object>();
				m2.put("gridlb", m1);
				liset.add(m2);
			}
		}
		// Same mapping as the loop above; cblist suffixes restart at 1.
		if(cblist.size()>0){
			for (int i = 1; i < cblist.size()+1; i++) {
				Map<String, Object> m1 = new HashMap<String, Object>();
				m1.put("cchphm" + i, nonull((String) cblist.get(i - 1).get("clpzhm")));
				m1.put("ccsbdm" + i,  nonull((String) cblist.get(i - 1).get("clsbdm")));
				m1.put("zspm" + i,  switchdm(nonull((String) cblist.get(i - 1).get("zspmDm")), zspmdn));
				m1.put("jsdw" + i,  switchdm(nonull((String) cblist.get(i - 1).get("jldwDm")), jldwdn));
				m1.put("jsdwdsl" + i,  nonull((String) cblist.get(i - 1).get("jsyj")));
				m1.put("dwse" + i,  nonull((String) cblist.get(i - 1).get("dwse")));
				m1.put("nyjse" + i,  nonull((String) cblist.get(i - 1).get("bnynse")));
				Double d = Double.valueOf(yn(nonull((String) cblist.get(i - 1).get("jmse"))))
						+Double.valueOf(yn(nonull((String) cblist.get(i - 1).get("jmse2"))));
				m1.put("bnjmse" + i, NumberUtils.formatTwoDecimals(d));
				m1.put("jmxzdm" + i,  nonull((String) cblist.get(i - 1).get("ssjmxzDm")));
				m1.put("jmszmh" + i, "");
				m1.put("dqyjse" + i,  nonull((String) cblist.get(i - 1).get("bqynse")));
				m1.put("bnyjse" + i,  nonull((String) cblist.get(i - 1).get("bqyjse")));
				m1.put("bqnybtse" + i,  nonull((String) cblist.get(i - 1).get("bqybtse")));
				Map<String, Object> m2 = new HashMap<String, Object>();
				m2.put("gridlb", m1);
				liset.add(m2);
			}
		}
		// Positions 0 to 6 of hjxx map in order to nyjsehj, bnjmsehj, dqyjsehj, bnyjsehj,
		// bqnybtsehj, sbclzs and sbcbzs.
		Map<String,Object> m2 = new HashMap<String, Object>();
		m2.put("nyjsehj", hjxx.get(0));
		m2.put("bnjmsehj", hjxx.get(1));
		m2.put("dqyjsehj", hjxx.get(2));
		m2.put("bnyjsehj", hjxx.get(3));
		m2.put("bqnybtsehj", hjxx.get(4));
		m2.put("sbclzs", hjxx.get(5));
		m2.put("sbcbzs", hjxx.get(6));
		// The totals entry is appended after all row entries, so it is always the last grid
		// element.
		Map<String, Object> m3 = new HashMap<String, Object>();
		m3.put("gridhj", m2);
		liset.add(m3);
		Map<String,Object> m1 = new HashMap<String, Object>();
		m1.put("form", m);
		m1.put("grid", liset);
		Map<String, Object> avgue = new HashMap<String, Object>();
		avgue.put("formId", "CCSSBB20170308001");
		avgue.put("params",XmlUtils.toXml(m1));
		postReport(avgue);
	}

	/**
	 * Shows a progress dialog and calls D1004. On success the result object goes to
	 * PbUtils.showPdfReaderInLayout under the name ccssbbfb.pdf, to be drawn into contentPdf;
	 * errors fall through to the default handler.
	 */
	private void postReport(Map<String,Object> postMap){
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D1004",
				postMap, new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object obj) {
						PbUtils.showPdfReaderInLayout(obj, 2,
								"ccssbbfb.pdf", mActivity, contentPdf);

					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String json) {

						super.handleError(error,json);

					}

				});
	}

	/**
	 * Spaces are stripped from cxDm before it is compared with each entry's code, and the last
	 * matching entry wins. A null table, a null code or no match returns an empty string. Example:
	 * cxDm "01 " matches an entry whose code is "01".
	 */
	public String switchdm(String cxDm,List<CxdmBean> jbdm){
		String cxNr = "";
		if(jbdm==null){
			return "";
		}
		if(cxDm==null){
			return "";
		}
		for (int i = 0; i < jbdm.size(); i++) {
			if(jbdm.get(i).getCxDm().equals(cxDm.replace(" ", ""))){
				cxNr = jbdm.get(i).getCxNr();
			}

		}
		return cxNr;
	}
 /**
  * Returns "0.00" for an empty value.
  */
	private String yn(String value){
		// Only an exactly empty string is replaced. Callers pass values through nonull first, so a
		// null has already become empty by this point.
		if(value.equals("")){
			value="0.00";
		}

		return value;
	}

/**
 * Loads all shared state: nsrdjxx always, then, when arguments exist, tbrq from netDate and
 * FormMap from the first sb element, followed by the lists, code tables and totals. Any exception
 * is only printed, leaving the fields not yet assigned null.
 */
@SuppressWarnings("unchecked")
private void initData(){
	Bundle bundle = this.getArguments();
	nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	try {
		if(getArguments()!=null){
			tbrq = bundle.getString("netDate");
			// Throws if sb is missing or empty; the catch then leaves every field after tbrq
			// unset.
			FormMap = ((List<Map<String, Object>>)bundle.getSerializable("sb")).get(0);
			clqkxx = (List<Map<String, Object>>) FormMap.get("cljbxx");
			cllist = (List<Map<String, Object>>) FormMap.get("cljsxx");
			cbqkxx = (List<Map<String, Object>>) FormMap.get("cbjbxx");
			cblist = (List<Map<String, Object>>) FormMap.get("cbjsxx");
			zspmdn = (List<CxdmBean>) FormMap.get("zspmdn");
			jldwdn = (List<CxdmBean>) FormMap.get("jldwdn");
			hjxx = (List<String>) FormMap.get("hj");
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

	/**
	 * Returns an empty string for null, the text "null" or the text "true", and any other value
	 * unchanged.
	 */
	private String nonull(String pDept) {
		if(pDept == null || "null".equals(pDept)||"true".equals(pDept)) {
			return "";
		}
		return pDept;
	}

	/**
	 * Asks for confirmation first. Only the confirm listener calls submitReport; the cancel
	 * listener just closes the dialog.
	 */
	@OnClick(R.id.btn_yhssb_submit)
	public void setClick(View view){
		switch (view.getId()){
			case R.id.btn_yhssb_submit:
				AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要提交该申报表吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog animDialog) {
						submitReport();
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog animDialog) {
						animDialog.dismiss();
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Each row of cllist and then cblist is wrapped under sbsjxxGridlb and converted to XML, with
	 * the fragments concatenated in order. The rows of clqkxx are handled the same way under
	 * clqkxxGridlb. These strings are spliced into one XML text under key s.
	 */
	private void submitReport(){
		Map<String, Object> sbsjxxFroms = new HashMap<String, Object>();
		Map<String, Object> sbsjxxFrom;
		String sbsjxx = "";
		if(cllist.size()>0){
			for (int i = 0; i < cllist.size(); i++) {
				// The same map is reused; put replaces the previous row, so each toXml call sees
				// only the current row. For example, two rows give two fragments appended one
				// after the other.
				sbsjxxFroms.put("sbsjxxGridlb",cllist.get(i));
				sbsjxxFrom = sbsjxxFroms;
				sbsjxx = sbsjxx +  XmlUtils.toXml(sbsjxxFrom);
			}
		}
		if(cblist.size()>0){
			for (int i = 0; i < cblist.size(); i++) {
				sbsjxxFroms.put("sbsjxxGridlb",cblist.get(i));
				sbsjxxFrom = sbsjxxFroms;
				sbsjxx = sbsjxx +  XmlUtils.toXml(sbsjxxFrom);
			}
		}
		String clqkxxGrid = "";
		Map<String, Object> clqkxxGrids = new HashMap<String, Object>();
		if(clqkxx.size()>0){
			for (int i = 0; i < clqkxx.size(); i++) {
				clqkxxGrids.put("clqkxxGridlb",clqkxx.get(i));
				sbsjxxFrom = clqkxxGrids;
				clqkxxGrid = clqkxxGrid +  XmlUtils.toXml(sbsjxxFrom);
			}
		}
		Map<String, Object> cbqkxxGrids = new HashMap<String, Object>();
		String cbqkxxGrid = "";
		if(cbqkxx.size()>0){
			cbqkxxGrid = "";
			for (int i = 0; i < cbqkxx.size(); i++) {
				cbqkxxGrids.put("cbqkxxGridlb",cbqkxx.get(i));
				sbsjxxFrom = cbqkxxGrids;
				cbqkxxGrid = cbqkxxGrid +  XmlUtils.toXml(sbsjxxFrom);
			}
		}
		Map<String,Object> m = new HashMap<String, Object>();
		// Values are joined by plain string concatenation, so a getter that returns null appears
		// as the text null. clsl and cbsl carry the sizes of clqkxx and cbqkxx.
		m.put("s","<"
				+"ccssbywbw  bbh=\""
				              +"String\" "
				+"xmlbh=\""
				+"String\" "
				+"xmlmc=\""
				+"String\""
				 +">"
				+"<"
				+"ccssbb"
				+">"
				+"<"
				+"sbbhead"
				+">"
				+"<"
				+"djxh"
				+">"+nsrdjxx.getDjxh()+"</"
				+"djxh"
				+">"
				+"<"
				+"nsrsbh"
				+">"+nsrdjxx.getNsrsbh()+"</"
				+"nsrsbh"
				+">"
				+"<"
				+"nsrmc"
				+">"+nsrdjxx.getNsrmc()+"</"
				+"nsrmc"
				+">"
				+"<"
				+"sbrq1"
				+">"+tbrq+"</"
				+"sbrq1"
				+">"
				+"<"
				+"skssqq"
				+">"+(String) FormMap.get("skssqq")+"</"
				+"skssqq"
				+">"
				+"<"
				+"skssqz"
				+">"+(String) FormMap.get("skssqz")+"</"
				+"skssqz"
				+">"
				+"<"
				+"sblx"
				+">11</"
				+"sblx"
				+">"
				+"<"
				+"nsrlx"
				+">0</"
				+"nsrlx"
				+">"
				+"<"
				+"djzclxDm"
				+">"+nsrdjxx.getDjzclxDm()+"</"
				+"djzclxDm"
				+">"
				+"<"
				+"hyDm"
				+">"+nsrdjxx.getHyDm()+"</"
				+"hyDm"
				+">"
				+"<"
				+"sfzjhm"
				+">"+nsrdjxx.getFddbrsfzjhm()+"</"
				+"sfzjhm"
				+">"
				+"<"
				+"lxdh"
				+">"+nsrdjxx.getZcdlxdh()+"</"
				+"lxdh"
				+">"
				+"<"
				+"jdxzDm"
				+">"+nsrdjxx.getJdxzDm()+"</"
				+"jdxzDm" +
				">"
				+"<"
				+"dwlsgxDm"
				+">20</"
				+"dwlsgxDm"
				+">"
				+"<"
				+"zgswskfjDm"
				+">"+nsrdjxx.getZgswskfjDm()+"</"
				+"zgswskfjDm" +
				">"
				+"<"
				+"xzqhszDm"
				+">"+nsrdjxx.getScjydzxzqhszDm()+"</"
				+"xzqhszDm"
				+">"
				+"<"
				+"sfzjlxDm"
				+">"+nsrdjxx.getFddbrsfzjlxDm()+"</"
				+"sfzjlxDm"
				+">"
				+"<"
				+"tbrq"
				+">"+tbrq+"</"
				+"tbrq" +
				">"
				+"<"
				+"lxr"
				+">"+nsrdjxx.getBsrxm()+"</"
				+"lxr" +
				">"
				+"<"
				+"dz"
				+">"+nsrdjxx.getZcdz()+"</"
				+"dz"
				+">"
				+"</"
				+"sbbhead"
				+">"
				+"<"
				+"sbsjxxGrid"
				+">"+sbsjxx+"</"
				+"sbsjxxGrid"
				+">"
				+"<"
				+"slxxForm"
				+">"
				+"<"
				+"bsr/><slswjgDm/><slswjg/>"
				+"<"
				+"slrq"
				+">2017-02-28</"
				+"slrq"
				+">"
				+"<"
				+"slr"
				+">ZRDZSWJKHD</"
				+"slr"
				+">"
				+"<"
				+"dlrsfzjhm1/><dlr/><shr/>"
				+"<"
				+"shrq/>"
				+"<"
				+"shjl/>"
				+"<"
				+"clsl>"+clqkxx.size()+"</"
				+"clsl>"
				+"<"
				+"cbsl>"+cbqkxx.size()+"</"
				+"cbsl>"
				+"<swdlrjbr/><swdlrmc/><swdlrdz/>"
				+"</"
				+"slxxForm"
				+">"
				+"</"
				+"ccssbb"
				+">"
				+"<ccqkdjb>"
				+"<"
				+"clqkxxGrid"
				+">"
				+clqkxxGrid
				+"</"
				+"clqkxxGrid"
				+">"
				+"<cbqkxxGrid/>"
				+"</"
				+"ccqkdjb"
				+">"
				+"</"
				+"ccssbywbw"
				+">"
				+"<sbsbbcTjqtxxVO><"
				+"djxh>"
				+nsrdjxx.getDjxh()
				+"</djxh><zxbztzsuuid/><qzdbz/><scenceCs/><"
				+"hyDm>"
				+"</hyDm><xzqhszDm/><jdxzDm/><zgswskfjDm/><"
				+"/sbsbbcTjqtxxVO>");
		// tranId is sent alongside s in the same map to D6666.
		m.put("tranId", "SWZJ.HXZG.SB.CCSSBBCN");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", m,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// Converts the result to JSON and back to get a map, then reads pzxh from
						// sbsaveReturnVO. If sbsaveReturnVO is missing, this throws
						// NullPointerException.
						Map sbsaveReturnVO = (Map) JSONUtils.parseMap(JSONUtils.toJson((Map) result)).get("sbsaveReturnVO");
						final String pzxh = (String) sbsaveReturnVO.get("pzxh");
						// Confirm passes pzxh as yzpzxh_param to SkjnJsfNewActivity; cancel
						// finishes the host activity.
						AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
									 @Override
									 public void onClick(AnimAlertDialog animDialog) {
										 Bundle bundle = new Bundle();
										 bundle.putString("yzpzxh_param", pzxh);
										 mActivity.nextActivity(SkjnJsfNewActivity.class,true,bundle );
										 AnimDialogHelper.dismiss();
									 }
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									 @Override
									 public void onClick(AnimAlertDialog animDialog) {
										 mActivity.finish();
										 AnimDialogHelper.dismiss();
									 }
								}
						);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String json) {
						// Shows result.error.reason from the error JSON; a parse failure or a
						// missing key falls back to a generic message.
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObjects = jsonObject.getJSONObject("result");
							JSONObject jsonobjects = jsonObjects.getJSONObject("error");
							String code = jsonobjects.getString("reason");
							AnimDialogHelper.alertErrorMessage(mActivity,code);
						} catch (Exception e) {
							AnimDialogHelper.alertErrorMessage(mActivity,"网络异常或数据加载失败");
							e.printStackTrace();
						}
					}
				});
	}
}
