/*
 * Builds and submits a financial accounting system filing from data that earlier screens prepared.
 * When the view is created, the fragment reads the item id and the four-part sections list, then
 * posts a form-and-grid XML that renders a preview PDF. It also wires the button to submission.
 * Submission wraps a taxML message, written with entity-escaped angle brackets, inside an outer
 * XML request and sends it through RemoteServiceInvoker; on success the user may go on to an
 * upload screen. CwkjzdbaActivity.sxid and sfxz, CwkjzdbaDeatailFragment.jbrMap and its code
 * tables, and GlobalVar's taxpayer record are static state shared with other screens.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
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
 *财务会计制度备案信息提交
 * */
public class CwkjzdBaPdfFragment extends BaseFragment implements CallBackError {

	/**
	 * Injected by ViewUtils.inject in createViewImpl. Clicking it calls submitFilings, so it must
	 * not be touched before that injection has run.
	 */
	@ViewInject(R.id.ll_sbxx)
	public Button mSb;

	/**
	 * PDF view that InternewPostGet.postAndShowPdf fills with the preview rendered from
	 * requestPdf's parameters.
	 */
	@ViewInject(R.id.ll_yhs_pdf)
	public PDFView ll_pdf;

	/**
	 * Filing data read from the "allxx" argument. Index 0, row 0 holds the header fields
	 * (cwkjzdmc, yxqq, yxqz, zfbz, zfbz1, cwkjzdbauuid, cwkjzdmcCode). Index 1, row 0 holds the
	 * method fields. Index 2 holds report rows keyed by digit strings, and index 3 holds
	 * other-document rows keyed by sczt, qtzlmc, qtzlbz and qtzlqkuuid. requestPdf reads all four
	 * indexes, so a shorter list throws.
	 */
	private List<List<Map<String, Object>>> sections;

	/**
	 * Sent in the outer request, in taxML's ysqywslxxbVO block and to the upload screen; lcswsxDm
	 * goes to the outer request and the upload screen only.
	 */
	private String slswsxDm = "SLSXA011030001";
	private String lcswsxDm = "LCSXA011030001";
	/**
	 * A fresh UUID per fragment instance, replaced by CwkjzdbaActivity.sxid when that is
	 * non-empty. It names the preview PDF and the zip, and fills every lcslid and sxid tag, so all
	 * parts of one filing share it.
	 */
	private String lcslid = PbUtils.generateUuid();

	/**
	 * Order matters here: injection must come before any use of mSb and ll_pdf, and readArguments
	 * must come before requestPdf, which needs both lcslid and sections.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
								  Bundle savedInstanceState) {
		// Inflated without a parent, so root layout params from the XML are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		ViewUtils.inject(this, view);
		readArguments();
		this.requestPdf();
		mSb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFilings();
			}
		});
		return view;
	}

	/**
	 * 1 by default; readArguments sets it to 2 when there is no sxid to reuse.
	 */
	private int sourceMode = 1;

	private void readArguments() {
		// An existing item id is reused as lcslid so the filing continues that item; null or ""
		// keeps the generated UUID.
		if (CwkjzdbaActivity.sxid != null && !CwkjzdbaActivity.sxid.equals("")) {//根据事项ID判断。
			lcslid = CwkjzdbaActivity.sxid;
		} else {
			//空白新建流程
			sourceMode = 2;
		}
		// A failed cast is only printed and leaves sections null; requestPdf then fails on its
		// first sections access.
		try {
			if (getArguments() != null) {
				sections = (List<List<Map<String, Object>>>) getArguments().getSerializable("allxx");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Form values go under "form" and one map per grid row goes under "grid". XmlUtils turns the
	 * pair into the params of form "011030003", which the PDF service renders.
	 */
	private void requestPdf() {
		Map<String, Object> params = new HashMap<>();
		// Taxpayer id and name come from GlobalVar's registration record, so getNsrdjxx() must be
		// non-null before the preview is requested.
		params.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh()); //纳税人识别号
		params.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());    //纳税人名称
		params.put("cwkj_jbr", WdsbUtils.toNonNullString(CwkjzdbaDeatailFragment.jbrMap.get("jbr")));
		params.put("fzr", WdsbUtils.toNonNullString(CwkjzdbaDeatailFragment.jbrMap.get("fzr")));
		// bgrq uses today's date from DateUtils, the same date the submitted message uses for its
		// date fields.
		params.put("bgrq", DateUtils.getToday());
		// Prefixing or appending "" turns a missing value into the text "null" rather than
		// throwing.
		params.put("cwkjzdmc", "" + sections.get(0).get(0).get("cwkjzdmc")); //会计制度
		params.put("yxqq", sections.get(0).get(0).get("yxqq") + "");  //起
		params.put("yxqz", sections.get(0).get(0).get("yxqz") + "");  //止
		params.put("sfzf", sections.get(0).get(0).get("zfbz") + "");  //是否作废
		// Section 1 must hold at least one row, since get(0) is called before the check. The check
		// only skips a null or empty row map, which leaves these six keys out of the form.
		if (sections.get(1).get(0) != null && sections.get(1).get(0).size()>0) {
			Map<String,Object> map = sections.get(1).get(0);
			params.put("dzyhptxffmc", WdsbUtils.toNonNullString(map.get("dzyhptxffmc")));
			params.put("zjffdlmc", WdsbUtils.toNonNullString(map.get("zjfsdlmc")));
			params.put("zjffxlmc", WdsbUtils.toNonNullString(map.get("zjfsxlmc")));
			params.put("cbhsffmc", WdsbUtils.toNonNullString(map.get("cbhsffmc")));   // 成本核算方法名称
			params.put("cwbbbsxl", WdsbUtils.toNonNullString(map.get("zlbsxlmc")));//财务报表
			params.put("cwbbbsmx", WdsbUtils.toNonNullString(map.get("zlbsmxmc")));  //财务报表
		}
		// Row keys carry a 1-based index suffix: the first report row gives kjbbmc1, kjbblx1,
		// bsqj1, bsqx1 and kjbbbz1, and the second gives kjbbmc2 and so on. Each row map is
		// wrapped alone under "gridlb".
		List<Map<String, Object>> grid = new ArrayList<>();
		for (int i = 0; i < sections.get(2).size(); i++) {
			Map<String, Object> map = new HashMap<>();
			// Key "6" holds the report kind code, shown as its text from DM_GY_CWBBZL; keys "7"
			// and "8" are translated the same way below.
			map.put("kjbbmc" + (i + 1), translateCode(CwkjzdbaDeatailFragment.DM_GY_CWBBZL, "" + sections.get(2).get(i).get("6")));   //报表种类
			// Key "9" codes the report type: "01" monthly, "02" quarterly, "03" yearly. Any other
			// value leaves kjbblx out, and a missing "9" throws.
			if (sections.get(2).get(i).get("9").equals("01")) {  //报表类型
				map.put("kjbblx" + (i + 1), "月报表");
			} else if (sections.get(2).get(i).get("9").equals("02")) {
				map.put("kjbblx" + (i + 1), "季报表");
			} else if (sections.get(2).get(i).get("9").equals("03")) {
				map.put("kjbblx" + (i + 1), "年报表");
			}
			map.put("bsqj" + (i + 1), translateCode(CwkjzdbaDeatailFragment.DM_GY_BBBSQ, "" + sections.get(2).get(i).get("7")));  //报送期间
			map.put("bsqx" + (i + 1), translateCode(CwkjzdbaDeatailFragment.DM_DJ_CWKJBBBSQX, "" + sections.get(2).get(i).get("8"))); //报送期限
			map.put("kjbbbz" + (i + 1), WdsbUtils.toNonNullString(sections.get(2).get(i).get("5"))); //备注
			// The wrapper gives every grid entry the same single key, "gridlb", with the numbered
			// fields inside.
			Map<String, Object> oneGrid = new HashMap<>();
			oneGrid.put("gridlb", map);
			grid.add(oneGrid);
		}
		// Other-document rows are numbered from 1 again, so the first one gives qizlmc1 and
		// qtzlbz1 in its own gridlb map, placed after all report rows.
		if (sections.get(3) != null && sections.get(3).size()>0) {
			List<Map<String, Object>> qtzl = sections.get(3);
			for (int i=0;i<qtzl.size();i++) {
				Map<String,Object> map = new HashMap<>();
				map.put("qizlmc"+(i+1),qtzl.get(i).get("qtzlmc"));
				map.put("qtzlbz"+(i+1),qtzl.get(i).get("qtzlbz"));
				Map<String,Object> map2 = new HashMap<>();
				map2.put("gridlb",map);
				grid.add(map2);
			}
		}
		// The data map holds exactly two keys: "form" for the flat field map and "grid" for the
		// list of wrapped rows.
		Map<String, Object> data = new HashMap<>();
		data.put("form", params);
		data.put("grid", grid);
		Map<String, Object> allDATA = new HashMap<>();
		allDATA.put("formId", "011030003");
		// XmlUtils.toXml serializes the nested form and grid maps, and the result is passed on as
		// a string value.
		allDATA.put("params", XmlUtils.toXml(data));
		// Passing this as CallBackError routes preview errors to callBackError.
		InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, lcslid + ".pdf", "pdf", allDATA, this);
	}

	/**
	 * 提交备案信息
	 */
	private void submitFilings() {
		// The progress dialog stays up until ServiceResponseHandler's result or error handling
		// runs.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The outer message is plain XML, and only nsrmc is escaped here, once, through escapeXml.
		// The request element then receives taxML whose angle brackets are already written as &lt;
		// and &gt;, so the taxML travels as text.
		String params = "<DzswjYspSxVO>\n" +
				"\t\t<xgrq></xgrq>\n" +
				"\t\t<lrrDm>"+PbUtils.getAppDictCode()+"</lrrDm>\n" +
				"\t\t<yshryDm></yshryDm>\n" +
				"\t\t<dzbzdszlDm>BDA0110135</dzbzdszlDm>\n" +
				"\t\t<xtbm>DZSWJAPP</xtbm>\n" +
				"\t\t<ywyDm>A01</ywyDm>\n" +
				"\t\t<lrrq>"+ DateUtils.getToday() +"</lrrq>\n" +
				"\t\t<yshsj></yshsj>\n" +
				"\t\t<djxh>"+ GlobalVar.getInstance().getNsrdjxx().getDjxh() +"</djxh>\n" +
				"\t\t<sxblztDm></sxblztDm>\n" +
				"\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
				"\t\t<zgswskfjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</zgswskfjDm>\n" +
				"\t\t<nsrmc>"+ escapeXml(GlobalVar.getInstance().getNsrdjxx().getNsrmc()) +"</nsrmc>\n" +
				"\t\t<lcslid>"+ lcslid +"</lcslid>\n" +
				"\t\t<slswsxDm>"+slswsxDm+"</slswsxDm>\n" +
				"\t\t<sqlsh></sqlsh>\n" +
				"\t\t<filename>"+ lcslid +".zip</filename>\n" +
				"\t\t<sxbt> 财务会计制度备案</sxbt>\n" +
				"\t\t<slyj></slyj>\n" +
				"\t\t<spjg></spjg>\n" +
				"\t\t<xgrDm></xgrDm>\n" +
				"\t\t<cxbz></cxbz>\n" +
				"\t\t<lcswsxDm>"+lcswsxDm+"</lcswsxDm>\n" +
				"\t\t<xzqhszDm></xzqhszDm>\n" +
				"\t\t<zgswjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() +"</zgswjDm>\n" +
				"\t\t<sjgsdq>" + GlobalVar.getInstance().getNsrdjxx().getSjgsdq() + "</sjgsdq>\n" +
				"\t\t<xybz></xybz>\n" +
				"\t\t<nsrsbh>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "</nsrsbh>\n" +
				"\t\t<sxid>" + lcslid +"</sxid>\n" +
				"\t\t<scsxid></scsxid>\n" +
				"\t\t<url></url>\n" +
				"\t\t<yhid></yhid>\n" +
				"\t\t<wsbjqx></wsbjqx>\n" +
				"</DzswjYspSxVO>"
				+"<DzswjYspQtxxVO>" +
				"<request>";
		// When sfxz equals 1, buildFullXml sends the rows as inserts only. Any other value makes
		// buildTaxXml group the rows by their status.
		if (CwkjzdbaActivity.sfxz==1){
			params +=  buildFullXml() +"</request></DzswjYspQtxxVO>";
		} else{
			params +=  buildTaxXml() + "</request></DzswjYspQtxxVO>";
		}
		Map<String, Object> header = new HashMap<>();
		// Tax office fields go into the header only when GlobalVar.isZrr() is false, and swry only
		// when getSsglyDm() is non-null.
		if (!GlobalVar.isZrr()) {
			header.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
			if (GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null) {
				header.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
			}
		}
		Map<String, Object> body = new HashMap<>();
		// Missing values concatenated above appear as the text "null", and this step strips every
		// such occurrence from the whole message, e.g. <yxqq>null</yxqq> becomes <yxqq></yxqq>. It
		// matches those four letters anywhere, including inside other text.
		body.put("s", params.replaceAll("null", ""));
		body.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// Service D6666 dispatches on tranId. The handler gets mActivity for its own dialogs.
		RemoteServiceInvoker.invokeServiceWithParams("D6666", header, body, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				JSONUtils.toJson(result);
				// Success offers a choice: confirming opens the attachment upload screen for this
				// lcslid, and cancelling closes the activity.
				AnimDialogHelper.alertSuccessCancelMessage(CwkjzdBaPdfFragment.this.mActivity, "上传成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						// The upload screen receives sxid, the two process codes, the form code
						// used in the outer message, sftjysq set to true and today's date, all
						// wrapped in a SerializableMap under "ysqMap".
						SerializableMap smap = new SerializableMap();
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("sxbt", "欠税人处置不动产或者大额资产报告");
						m.put("sxid", lcslid);
						m.put("slswsx_dm", slswsxDm);
						m.put("lcswsx_dm", lcswsxDm);
						m.put("dzbzdszlDm", "BDA0110135");
						m.put("sftjysq", true);
						m.put("sqrq", DateUtils.getToday());
						smap.setMap(m);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ysqMap", smap);
						// The bundle reaches the upload screen through the host activity's
						// nextActivity.
						CwkjzdBaPdfFragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						// Declining ends the host activity, so the filing flow closes after a
						// successful submit.
						CwkjzdBaPdfFragment.this.mActivity.finish();
					}
				});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String busiMessage) {
				// Errors get only the default ServiceResponseHandler handling; nothing else is
				// done here.
				super.handleError(error, busiMessage);
			}
		});
	}

	/**
	 * 按新增、修改、删除分组组装的报文
	 */
	private String buildTaxXml() {
		// Used when sfxz is not 1. Header and method values come from sections 0 and 1, as in
		// requestPdf. Free-text values go through escapeNestedXml so they stay escaped after the
		// outer layer is read, while codes, uuids and dates are inserted as they stand. zlbsxlDm
		// joins zlbsxlDm and zlbsmxDm with a comma: "A" and "B" give "A,B", and two missing values
		// give ",".
		String taxXml = "&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n" +
				"&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"HXZGDJ00147Request\" xmlmc=\"财务会计制度备案\" xmlbh=\"hxzgdj00147request\" bbh=\"v1.0\"&gt;\n" +
				"  &lt;cwkjzdjhsrbabgsVO&gt;\n" +
				"    &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
				"    &lt;dzbzdsbgxmGrid/&gt;\n" +

				buildAccountingGrid() + buildOtherDocGrid() +
				"    &lt;cwkjzdjhsrjbabgsVO&gt;\n" +
				"      &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid")+ "&lt;/cwkjzdbauuid&gt;\n" +
				"      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n" +
				"      &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
				"      &lt;cwkjzdbz&gt;"+ escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("cwkjzdbz"))) +"&lt;/cwkjzdbz&gt;\n" +
				"      &lt;dzyhptxffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("dzyhptxffDm")) + "&lt;/dzyhptxffDm&gt;\n" +
				"      &lt;dzyhptxffbz&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("dzyhptxffbz"))) + "&lt;/dzyhptxffbz&gt;\n" +
				"      &lt;zjffbz&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("zjffbz"))) + "&lt;/zjffbz&gt;\n" +
				"      &lt;cbhsffbz&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("cbhsffbz"))) + "&lt;/cbhsffbz&gt;\n" +
				"      &lt;kjhsrjmc&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjhsrjmc"))) + "&lt;/kjhsrjmc&gt;\n" +
				"      &lt;kjhsrjbz&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjhsrjbz"))) + "&lt;/kjhsrjbz&gt;\n" +
				"      &lt;kjhsrjbbh&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjhsrjbbh"))) + "&lt;/kjhsrjbbh&gt;\n" +
				"      &lt;kjhsrjqysj&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjhsrjqysj"))) + "&lt;/kjhsrjqysj&gt;\n" +
				"      &lt;kjhsrjsjklxmc&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjhsrjsjklxmc"))) + "&lt;/kjhsrjsjklxmc&gt;\n" +
				"      &lt;zjfsdlDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("zjfsdlDm")) + "&lt;/zjfsdlDm&gt;\n" +
				"      &lt;zjfsxlDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("zjfsxlDm")) + "&lt;/zjfsxlDm&gt;\n" +
				"      &lt;cbhsffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("cbhsffDm")) + "&lt;/cbhsffDm&gt;\n" +
				"      &lt;kjzdzzDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjzdzzDm")) +"&lt;/kjzdzzDm&gt;\n" +
				"      &lt;kcyqzyqyktzctxffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("kcyqzyqyktzctxffDm")) + "&lt;/kcyqzyqyktzctxffDm&gt;\n" +
				"      &lt;kcyqzyqykqqyzczhffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("kcyqzyqykqqyzczhffDm")) + "&lt;/kcyqzyqykqqyzczhffDm&gt;\n" +
				"      &lt;kcyqzyqykfzczjffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("kcyqzyqykfzczjffDm")) + "&lt;/kcyqzyqykfzczjffDm&gt;\n" +
				"      &lt;yxqq&gt;" + sections.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n" +
				"      &lt;yxqz&gt;" + sections.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n" +
				"      &lt;qycwzdDm/&gt;\n" +
				"      &lt;lrrDm&gt;DZSWJAPP&lt;/lrrDm&gt;\n" +
				"      &lt;cwzdbz&gt;"+ escapeNestedXml(WdsbUtils.toNonNullString(sections.get(1).get(0).get("cwzdbz"))) +" &lt;/cwzdbz&gt;\n" +
				"      &lt;zlbsxlDm&gt;"+ WdsbUtils.toNonNullString(sections.get(1).get(0).get("zlbsxlDm")) +","+WdsbUtils.toNonNullString(sections.get(1).get(0).get("zlbsmxDm")) +"&lt;/zlbsxlDm&gt;\n" +
				"    &lt;/cwkjzdjhsrjbabgsVO&gt;\n" +
				"    &lt;ysqywslxxbVO&gt;\n" +
				"      &lt;lrrDm&gt;"+PbUtils.getAppDictCode()+"&lt;/lrrDm&gt;\n" +
				"      &lt;nsrsbh&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
				"      &lt;nsrmc&gt;" + escapeNestedXml(GlobalVar.getInstance().getNsrdjxx().getNsrmc()) + "&lt;/nsrmc&gt;\n" +
				"      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n" +
				"      &lt;slswsxDm&gt;" + slswsxDm + "&lt;/slswsxDm&gt;\n" +
				"      &lt;slrDm&gt;" + GlobalVar.getInstance().getNsrdjxx().getSsglyDm() + "&lt;/slrDm&gt;\n" +
				"      &lt;slrq&gt;" + DateUtils.getToday() + "&lt;/slrq&gt;\n" +
				"      &lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n" +
				"      &lt;lrrq&gt;" + DateUtils.getToday() + "&lt;/lrrq&gt;\n" +
				"      &lt;slswjgDm&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/slswjgDm&gt;\n" +
				"      &lt;jbr&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(CwkjzdbaDeatailFragment.jbrMap.get("jbr"))) + "&lt;/jbr&gt;\n" +
				"      &lt;fzr&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(CwkjzdbaDeatailFragment.jbrMap.get("fzr"))) + "&lt;/fzr&gt;\n" +
				"      &lt;bgrq1&gt;" + DateUtils.getToday() + "&lt;/bgrq1&gt;\n" +
				"    &lt;/ysqywslxxbVO&gt;\n" +
				"    &lt;cwkjzdhsrjbaGrid&gt;\n" +
				"      &lt;cwkjzdhsrjbaGridlb&gt;\n" +
				"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
				"        &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n" +
				"        &lt;kjzdzzDm&gt;" + sections.get(0).get(0).get("cwkjzdmcCode") + "&lt;/kjzdzzDm&gt;\n" +
				"        &lt;yxqq&gt;" + sections.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n" +
				"        &lt;yxqz&gt;" + sections.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n" +
				"        &lt;zfbz1&gt;" + sections.get(0).get(0).get("zfbz1") + "&lt;/zfbz1&gt;\n" +
				"      &lt;/cwkjzdhsrjbaGridlb&gt;\n" +
				"    &lt;/cwkjzdhsrjbaGrid&gt;\n" +
				"  &lt;/cwkjzdjhsrbabgsVO&gt;\n" +
				"&lt;/taxML&gt;\n";
		return taxXml;
	}

	/**
	 * 会计报表Grid
	 */
	private String buildAccountingGrid() {
		// Three passes over section 2 sort rows by status key "0". Status "1" goes to
		// insertkjbbqkGrid, "2" to updatekjbbqkGrid and "3" to deletekjbbqkGrid; any other status
		// is left out, and noStatuskjbbqkGrid stays empty. List order is kept within each grid.
		String gridAdd = "";
		// kjbbmcuuid is read from the key equal to row size minus 2, so a row with 12 entries
		// yields key "10". The uuid must sit at that numbered position.
		for (int i = 0 ; i<sections.get(2).size() ;i++){
			// equals is called on key "0", so every report row needs a status or this throws.
			if (sections.get(2).get(i).get("0").equals("1")){ //1=新增
				gridAdd = gridAdd + "      &lt;kjbbqkGridlb&gt;\n" +
						"        &lt;kjbbmcuuid&gt;" + sections.get(2).get(i).get(""+(sections.get(2).get(i).size()-2)) + "&lt;/kjbbmcuuid&gt;\n" +
						"        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
						"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
						"        &lt;cwbbzlDm&gt;" + sections.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n" +
						"        &lt;kjbbbsqxDm&gt;" + sections.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n" +
						"        &lt;bbbsqDm&gt;" + sections.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n" +
						"        &lt;kjbbbz&gt;" + escapeNestedXml(sections.get(2).get(i).get("5")) + "&lt;/kjbbbz&gt;\n" +
						"        &lt;cwkjbblxDm&gt;" + sections.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n" +
						"        &lt;sjgsdq&gt;24406060700&lt;/sjgsdq&gt;\n" +
						"      &lt;/kjbbqkGridlb&gt;\n";
			}
		}
		// Update pass: the same element layout as inserts, applied to rows with status "2".
		String taskUpdate = "";
		for (int i = 0 ; i<sections.get(2).size() ;i++){
			if (sections.get(2).get(i).get("0").equals("2")){ //2=修改
				taskUpdate = taskUpdate + "      &lt;kjbbqkGridlb&gt;\n" +
						"        &lt;kjbbmcuuid&gt;" + sections.get(2).get(i).get(""+(sections.get(2).get(i).size()-2)) + "&lt;/kjbbmcuuid&gt;\n" +
						"        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
						"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
						"        &lt;cwbbzlDm&gt;" + sections.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n" +
						"        &lt;kjbbbsqxDm&gt;" + sections.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n" +
						"        &lt;bbbsqDm&gt;" + sections.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n" +
						"        &lt;kjbbbz&gt;" + escapeNestedXml(sections.get(2).get(i).get("5")) + "&lt;/kjbbbz&gt;\n" +
						"        &lt;cwkjbblxDm&gt;" + sections.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n" +
						"        &lt;sjgsdq&gt;24406060700&lt;/sjgsdq&gt;\n" +
						"      &lt;/kjbbqkGridlb&gt;\n";
			}
		}
		// Delete pass: the same layout again, applied to rows with status "3".
		String taskDelete = "";
		for (int i = 0 ; i<sections.get(2).size() ;i++){
			if (sections.get(2).get(i).get("0").equals("3")){ //3=删除
				taskDelete = taskDelete + "      &lt;kjbbqkGridlb&gt;\n" +
						"        &lt;kjbbmcuuid&gt;" + sections.get(2).get(i).get(""+(sections.get(2).get(i).size()-2)) + "&lt;/kjbbmcuuid&gt;\n" +
						"        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
						"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
						"        &lt;cwbbzlDm&gt;" + sections.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n" +
						"        &lt;kjbbbsqxDm&gt;" + sections.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n" +
						"        &lt;bbbsqDm&gt;" + sections.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n" +
						"        &lt;kjbbbz&gt;" + escapeNestedXml(sections.get(2).get(i).get("5")) + "&lt;/kjbbbz&gt;\n" +
						"        &lt;cwkjbblxDm&gt;" + sections.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n" +
						"        &lt;sjgsdq&gt;24406060700&lt;/sjgsdq&gt;\n" +
						"      &lt;/kjbbqkGridlb&gt;\n";
			}
		}
		// Each group opens and closes its element even when it is empty, so the message always
		// carries all four grids.
		return "    &lt;insertkjbbqkGrid&gt;\n" +
				gridAdd +
				"    &lt;/insertkjbbqkGrid&gt;\n" +
				"    &lt;updatekjbbqkGrid&gt;\n" +
				taskUpdate +
				"    &lt;/updatekjbbqkGrid&gt;\n" +
				"    &lt;deletekjbbqkGrid&gt;\n" +
				taskDelete +
				"&lt;/deletekjbbqkGrid&gt;\n" +
				"    &lt;noStatuskjbbqkGrid&gt;\n" +
				"    &lt;/noStatuskjbbqkGrid&gt;\n";
	}

	/**
	 * 其他资料目录
	 */
	private String buildOtherDocGrid() {
		// Uses the same three-way split as buildAccountingGrid, applied to section 3 and keyed by
		// "sczt". Rows carry their own qtzlqkuuid instead of a size-based key. An empty section 3
		// still yields the four empty grid elements.
		String gridAdd = "";
		for (int i = 0 ; i<sections.get(3).size() ;i++){
			// A row without sczt throws here.
			if (sections.get(3).get(i).get("sczt").equals("1")){ //1=新增
				gridAdd = gridAdd + "      &lt;qtzlGridlb&gt;\n" +
						"        &lt;qtzlqkuuid&gt;" + sections.get(3).get(i).get("qtzlqkuuid") + "&lt;/qtzlqkuuid&gt;\n" +
						"        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
						"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
						"        &lt;qtzlmc&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlmc")) + "&lt;/qtzlmc&gt;\n" +
						"        &lt;qtzlbz&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlbz")) + "&lt;/qtzlbz&gt;\n" +
						"      &lt;/qtzlGridlb&gt;\n";
			}
		}
		// Update pass for rows whose sczt is "2", with the same fields as inserts.
		String taskUpdate = "";
		for (int i = 0 ; i<sections.get(3).size() ;i++){
			if (sections.get(3).get(i).get("sczt").equals("2")){ //2=修改
				taskUpdate = taskUpdate + "      &lt;qtzlGridlb&gt;\n" +
						"        &lt;qtzlqkuuid&gt;" + sections.get(3).get(i).get("qtzlqkuuid") + "&lt;/qtzlqkuuid&gt;\n" +
						"        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
						"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
						"        &lt;qtzlmc&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlmc")) + "&lt;/qtzlmc&gt;\n" +
						"        &lt;qtzlbz&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlbz")) + "&lt;/qtzlbz&gt;\n" +
						"      &lt;/qtzlGridlb&gt;\n";
			}
		}
		// Delete pass for rows whose sczt is "3".
		String taskDelete = "";
		for (int i = 0 ; i<sections.get(3).size() ;i++){
			if (sections.get(3).get(i).get("sczt").equals("3")){ //3=删除
				taskDelete = taskDelete + "      &lt;qtzlGridlb&gt;\n" +
						"        &lt;qtzlqkuuid&gt;" + sections.get(3).get(i).get("qtzlqkuuid") + "&lt;/qtzlqkuuid&gt;\n" +
						"        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
						"        &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
						"        &lt;qtzlmc&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlmc")) + "&lt;/qtzlmc&gt;\n" +
						"        &lt;qtzlbz&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlbz")) + "&lt;/qtzlbz&gt;\n" +
						"      &lt;/qtzlGridlb&gt;\n";
			}
		}
		return "    &lt;insertqtzlGrid&gt;\n" +
				gridAdd +
				"    &lt;/insertqtzlGrid&gt;\n" +
				"    &lt;updateqtzlGrid&gt;\n" +
				taskUpdate +
				"    &lt;/updateqtzlGrid&gt;\n" +
				"    &lt;deleteqtzlGrid&gt;\n" +
				taskDelete+
				"    &lt;/deleteqtzlGrid&gt;\n" +
				"    &lt;noStatusqtzlGrid&gt;\n" +
				"    &lt;/noStatusqtzlGrid&gt;\n";
	}

	/**
	 * 全部按新增组装的报文
	 */
	private String buildFullXml() {
		// Used when sfxz is 1. Every report row from buildAccountingRows and each other-document
		// row with sczt "1" go into the insert grids, while the update, delete and noStatus grids
		// are empty elements. Remark and software fields are sent empty. Only the codes, the
		// period dates, the ysqywslxxbVO block and the header grid carry values.
		String taxXml = "&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n" +
				"&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"HXZGDJ00147Request\" xmlmc=\"财务会计制度备案\" xmlbh=\"hxzgdj00147request\" bbh=\"v1.0\"&gt;\n" +
				"  &lt;cwkjzdjhsrbabgsVO&gt;\n" +
				"    &lt;dzbzdsbgxmGrid/&gt;\n" +
				"    &lt;insertkjbbqkGrid&gt;\n" +

				buildAccountingRows() +
				"    &lt;/insertkjbbqkGrid&gt;\n" +
				"    &lt;updatekjbbqkGrid/&gt;\n" +
				"    &lt;deletekjbbqkGrid/&gt;\n" +
				"    &lt;noStatuskjbbqkGrid/&gt;\n" +
				"    &lt;insertqtzlGrid&gt;\n" +
				buildOtherDocRows() +
				"    &lt;/insertqtzlGrid&gt;\n" +
				"    &lt;updateqtzlGrid/&gt;\n" +
				"    &lt;deleteqtzlGrid/&gt;\n" +
				"    &lt;noStatusqtzlGrid/&gt;\n" +
				"    &lt;cwkjzdjhsrjbabgsVO&gt;\n" +
				"      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() +"&lt;/djxh&gt;\n" +
				"      &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n" +
				"      &lt;cwkjzdbz/&gt;\n" +
				"      &lt;dzyhptxffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("dzyhptxffDm")) + "&lt;/dzyhptxffDm&gt;\n" +
				"      &lt;dzyhptxffbz/&gt;\n" +
				"      &lt;zjffbz/&gt;\n" +
				"      &lt;cbhsffbz/&gt;\n" +
				"      &lt;kjhsrjmc/&gt;\n" +
				"      &lt;kjhsrjbz/&gt;\n" +
				"      &lt;kjhsrjbbh/&gt;\n" +
				"      &lt;kjhsrjqysj/&gt;\n" +
				"      &lt;kjhsrjsjklxmc/&gt;\n" +
				"      &lt;zjfsdlDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("zjfsdlDm")) + "&lt;/zjfsdlDm&gt;\n" +
				"      &lt;zjfsxlDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("zjfsxlDm")) + "&lt;/zjfsxlDm&gt;\n" +
				"      &lt;cbhsffDm&gt;" + WdsbUtils.toNonNullString(sections.get(1).get(0).get("cbhsffDm")) + "&lt;/cbhsffDm&gt;\n" +
				"      &lt;kjzdzzDm&gt;" +  WdsbUtils.toNonNullString(sections.get(1).get(0).get("kjzdzzDm")) +"&lt;/kjzdzzDm&gt;\n" +
				"      &lt;kcyqzyqyktzctxffDm/&gt;\n" +
				"      &lt;kcyqzyqykqqyzczhffDm/&gt;\n" +
				"      &lt;kcyqzyqykfzczjffDm/&gt;\n" +
				"      &lt;yxqq&gt;" + sections.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n" +
				"      &lt;yxqz&gt;" + sections.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n" +
				"      &lt;qycwzdDm/&gt;\n" +
				"      &lt;lrrDm&gt;DZSWJAPP&lt;/lrrDm&gt;\n" +
				"      &lt;zlbsxlDm&gt;"+ WdsbUtils.toNonNullString(sections.get(1).get(0).get("zlbsxlDm")) +","+WdsbUtils.toNonNullString(sections.get(1).get(0).get("zlbsmxDm")) +"&lt;/zlbsxlDm&gt;\n" +
				"      &lt;cwzdbz/&gt;\n" +
				"    &lt;/cwkjzdjhsrjbabgsVO&gt;\n" +
				"    &lt;ysqywslxxbVO&gt;\n" +
				"      &lt;lrrDm&gt;"+PbUtils.getAppDictCode()+"&lt;/lrrDm&gt;\n" +
				"      &lt;nsrsbh&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "&lt;/nsrsbh&gt;\n" +
				"      &lt;nsrmc&gt;" + escapeNestedXml(GlobalVar.getInstance().getNsrdjxx().getNsrmc()) + "&lt;/nsrmc&gt;\n" +
				"      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() +"&lt;/djxh&gt;\n" +
				"      &lt;slswsxDm&gt;" + slswsxDm + "&lt;/slswsxDm&gt;\n" +
				"      &lt;slrDm&gt;"+ GlobalVar.getInstance().getNsrdjxx().getSsglyDm() + "&lt;/slrDm&gt;\n" +
				"      &lt;slrq&gt;" + DateUtils.getToday() + "&lt;/slrq&gt;\n" +
				"      &lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n" +
				"      &lt;lrrq&gt;" + DateUtils.getToday() + "&lt;/lrrq&gt;\n" +
				"      &lt;slswjgDm&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/slswjgDm&gt;\n" +
				"      &lt;jbr&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(CwkjzdbaDeatailFragment.jbrMap.get("jbr"))) + "&lt;/jbr&gt;\n" +
				"      &lt;fzr&gt;" + escapeNestedXml(WdsbUtils.toNonNullString(CwkjzdbaDeatailFragment.jbrMap.get("fzr"))) + "&lt;/fzr&gt;\n" +
				"      &lt;bgrq1&gt;" + DateUtils.getToday() + "&lt;/bgrq1&gt;\n" +
				"    &lt;/ysqywslxxbVO&gt;\n" +
				"    &lt;cwkjzdhsrjbaGrid&gt;\n" +
				"      &lt;cwkjzdhsrjbaGridlb&gt;\n" +
				"      &lt;cwkjzdbauuid&gt;" + sections.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n" +
				"      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n" +
				"        &lt;kjzdzzDm&gt;" + sections.get(0).get(0).get("cwkjzdmcCode") + "&lt;/kjzdzzDm&gt;\n" +
				"      &lt;yxqq&gt;" + sections.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n" +
				"      &lt;yxqz&gt;" + sections.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n" +
				"        &lt;zfbz1&gt;" + sections.get(0).get(0).get("zfbz1") + "&lt;/zfbz1&gt;\n" +
				"      &lt;/cwkjzdhsrjbaGridlb&gt;\n" +
				"    &lt;/cwkjzdhsrjbaGrid&gt;\n" +
				"  &lt;/cwkjzdjhsrbabgsVO&gt;\n" +
				"&lt;/taxML&gt;\n";
		return taxXml;
	}

	/**
	 * Emits one kjbbqkGridlb per section 2 row whatever its status key, with only the five code
	 * and remark fields and no uuid or lcslid. Three rows give three entries.
	 */
	private String buildAccountingRows() {
		String gridlb = "";
		for (int i=0;i<sections.get(2).size();i++) {
			gridlb = gridlb + "      &lt;kjbbqkGridlb&gt;\n" +
					"        &lt;cwbbzlDm&gt;" + sections.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n" +
					"        &lt;kjbbbsqxDm&gt;" + sections.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n" +
					"        &lt;bbbsqDm&gt;" + sections.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n" +
					"        &lt;kjbbbz&gt;" + escapeNestedXml(sections.get(2).get(i).get("5")) + "&lt;/kjbbbz&gt;\n" +
					"        &lt;cwkjbblxDm&gt;" + sections.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n" +
					"      &lt;/kjbbqkGridlb&gt;\n";
		}
		return gridlb;
	}

	/**
	 * Keeps only rows with sczt "1", each with its name and remark escaped twice; a row without
	 * sczt throws.
	 */
	private String buildOtherDocRows() {
		String grilb = "";
		for (int i = 0 ; i<sections.get(3).size() ;i++){
			if (sections.get(3).get(i).get("sczt").equals("1")){ //1=新增
				grilb = grilb + "      &lt;qtzlGridlb&gt;\n" +
						"        &lt;qtzlmc&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlmc")) + "&lt;/qtzlmc&gt;\n" +
						"        &lt;qtzlbz&gt;" + escapeNestedXml(sections.get(3).get(i).get("qtzlbz")) + "&lt;/qtzlbz&gt;\n" +
						"      &lt;/qtzlGridlb&gt;\n";
			}
		}
		return grilb;
	}

	/**
	 * Replaces the five XML special characters with entities, so "<a&b>" gives "&lt;a&amp;b&gt;".
	 * String.valueOf turns null into "null", which submitFilings later strips from the message.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Applies escapeXml twice because the taxML message is carried as already-escaped text inside
	 * the outer request, so a value must survive two rounds of unescaping. For example, "A&B"
	 * becomes "A&amp;amp;B", which reads back as "A&amp;B" after the outer layer and as "A&B"
	 * inside taxML.
	 */
	private static String escapeNestedXml(Object value) {
		return escapeXml(escapeXml(value));
	}

	/**
	 * Linear lookup in a code table of maps with "code" and "text" keys. The first matching
	 * entry's text is returned, and an unknown code comes back unchanged: "X" with no entry
	 * returns "X". An entry lacking "code" throws.
	 */
	private String translateCode(List<Map<String, Object>> dm, String code) {
		for (int k = 0; k < dm.size(); k++) {
			// Callers build code with "" + value, so a missing value is looked up as the text
			// "null".
			if (dm.get(k).get("code").equals(code)) {
				return dm.get(k).get("text") + "";
			}
		}
		return code;
	}

	/**
	 * Receives errors from the preview request, and the empty body means a failed preview triggers
	 * nothing further here.
	 */
	@Override
	public void callBackError(String message, String code) {

	}


}
