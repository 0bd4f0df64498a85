/*
 * Previews and submits a deferred tax payment application inside its host YqjnsksqActivity. When
 * the view is created it fixes an sxid, builds form and grid maps from the activity's pending
 * rows, its qtxxMap and the global registration record, turns them into XML and asks service D1004
 * for a PDF, which is shown in ll_pdf. The submit button rebuilds the same data as XML text,
 * nesting an entity-escaped taxML document inside an outer element, and sends it through D6666. On
 * success the user can go on to attachment upload, which receives the same sxid and codes, or
 * close the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares sxid, netDate, nsrjbxx and czr across preview and submit; all four are set in
 * createViewImpl before the user can press submit.
 */
public class YqjnsksqPdfFragment extends BaseFragment {
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	@ViewInject(R.id.ll_pdf)
	private LinearLayout ll_pdf;
	
	/**
	 * Read as text with the year at positions 0–3, month at 5–6 and day at 8–9; buildPdfParams
	 * cuts it by those positions, so it must be at least 10 characters long.
	 */
	private String netDate = "";
	/**
	 * Used as the PDF name, the zip file name, lcslid and sxid in the payload, and in the
	 * attachment bundle, so preview, submission and upload all share one value.
	 */
	private String sxid = "";
	private Nsrdjxx nsrjbxx;
	/**
	 * Filled only after buildPdfParams has run; submitSave uses it as lrrDm and xgrDm in the outer
	 * record.
	 */
	private String czr;
	/**
	 * Source of pengdingListData, qtxxMap, swxzxkMap, effectSxid and the sibling fragment's
	 * netDate.
	 */
	private YqjnsksqActivity activity;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl,
				null);
		ViewUtils.inject(this, view);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		activity = (YqjnsksqActivity)mActivity;
		// Must come before buildPdfParams, which reads netDate and nsrjbxx at once.
		initData();
		sxid = activity.effectSxid;
		// isEmpty covers both null and "", so either case gets a fresh UUID instead of the
		// activity's value.
		if(TextUtils.isEmpty(sxid)){
			sxid = PbUtils.generateUuid();
		}
		// Starts the network request for the preview as soon as the view is built, before it is
		// shown.
		buildPdfParams();
		czr = PbUtils.getAppDictCode();
		return view;
	}
	
	private void initData() {
		btn_submit.setText("提交申请表");
		// Copied once here; a later change in the sibling fragment does not reach this field,
		// although submitSave also reads the sibling's value directly for xkyxqq.
		netDate =activity.yqjnsksqFragment.netDate;
		// Must be non-null, since buildPdfParams and submitSave call its getters without a check.
		nsrjbxx = GlobalVar.getInstance().getNsrdjxx();
	}
	
	@OnClick({ R.id.btn_submit })
	public void setOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitSave();
			break;
		default:
			break;
		}
	}
	
	private String pdf_name;
	private Map<String, Object> pdf_params;

	/**
	 * Builds the preview request: a grid list and a form map go into one VO, XmlUtils.toXml turns
	 * it into text, and that text is sent with a fixed formId.
	 */
	private void buildPdfParams() {
		// The progress dialog is dismissed only in requestPdf's handleResult.
		AnimDialogHelper.alertProgressMessage(mActivity);
		pdf_name = sxid+ ".pdf";
		
		//***********************************************grid 

		List<Map<String, Object>> gridlb = new ArrayList<Map<String, Object>>();

		// Row keys carry a 1-based suffix: the first row gets sz1, sksssq1, ynse1 and so on, the
		// second sz2 and so on. Each row is wrapped in its own map under "gridlb", giving
		// [{gridlb:{sz1…}}, {gridlb:{sz2…}}]. An empty pending list gives an empty grid.
		int i = 1;
		for (Map<String, Object> temp : activity.pengdingListData) {
			Map<String, Object> gridMap = new HashMap<String, Object>();
			gridMap.put("sz" + i, temp.get("zsxmMc"));
			// String concatenation joins start and end with "-", for example "A" and "B" give
			// "A-B"; a missing value becomes the text "null".
			gridMap.put("sksssq" + i, temp.get("skssqq") + "-" + temp.get("skssqz"));
			gridMap.put("ynse" + i, temp.get("ynse"));
			gridMap.put("sqyqjnse" + i, temp.get("yqynse"));
			gridMap.put("sqyqjnqx" + i, temp.get("yqjnqx"));
			i = i + 1;
			Map<String, Object> gridlbMap = new HashMap<>();
			gridlbMap.put("gridlb", gridMap);
			gridlb.add(gridlbMap);
		}
		//***********************************************form
		Map<String, Object> form = new HashMap<>();
		Nsrdjxx nsr = nsrjbxx;
		form.put("nsrmc", nsr.getNsrmc());
		form.put("nsrsbh", nsr.getNsrsbh());
		form.put("dqhbzjye", activity.qtxxMap.get("dqhbzjye"));
		form.put("dqyfzggzzcys", activity.qtxxMap.get("dqyfzggzzcys"));
		form.put("dqshbxfzcys", activity.qtxxMap.get("dqshbxfzcys"));
		form.put("sqyqjnskly", activity.qtxxMap.get("sqyqjnskly"));
		form.put("jbr", activity.qtxxMap.get("sqr"));
		form.put("fddbrfzr", nsr.getFddbrxm());
		//表格的日期（年、月、日）
		String nf=netDate.substring(0, 4);
		String yf=netDate.substring(5, 7);
		String rq=netDate.substring(8, 10);
		form.put("jbn",nf);
		form.put("jby",yf);
		form.put("jbri",rq);
		form.put("fdn", nf);
		form.put("fdy", yf);
		form.put("fdr", rq);

		//*********************************************** paramXML
		//创建pdf报表的参数VO
		Map<String, Object> reqParamsVO = new HashMap<String, Object>();
		reqParamsVO.put("form", form);
		reqParamsVO.put("grid", gridlb);

		//自动生成xml
		String xml=XmlUtils.toXml(reqParamsVO);

		// 报表ID
		pdf_params = new HashMap<String, Object>();
		// The report id is a fixed constant sent next to the generated XML under "params".
		pdf_params.put("formId", "071007001");
		pdf_params.put("params", xml);

		requestPdf(pdf_params);
	}

	/**
	 * 通用读取PDF的方法
	 */
	private void requestPdf(Map<String, Object> pdf_params) {
		// On success the response is rendered into ll_pdf under pdf_name and the dialog is closed;
		// errors go to the base handler.
		RemoteServiceInvoker.invokeService("D1004", pdf_params,
				new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
						PbUtils.showPdfReaderInLayout(response, 1,
						pdf_name, mActivity, ll_pdf);
				AnimDialogHelper.dismiss();

			}

			@Override
			public void handleError(RemoteServiceInvokeError error,
					String exmessage) {
				super.handleError(error, exmessage);
			}
		});
	}
	
	/**
	 * The payload "s" joins two parts: the DzswjYspSxVO record and a DzswjYspQtxxVO whose request
	 * element holds the escaped taxML text built below.
	 */
	private void submitSave() {
		AnimDialogHelper.alertProgressMessage(mActivity,"正在保存");
		
		String s_spofForm_lrrDm = czr;
		String s_spofForm_zgswskfjDm = nsrjbxx.getZgswskfjDm();
		String s_spofForm_lcslid = sxid;
		String s_spofForm_nsrmc = nsrjbxx.getNsrmc();
		// Same base name as the preview PDF, with a .zip extension instead.
		String s_spofForm_filename = sxid+ ".zip"; // 传到接口的文件名
		String s_spofForm_url = ""; // 流程地址
		String s_spofForm_wsbjqx = ""; //网上办结期限
		String s_spofForm_sqlsh = ""; // 申请流水号
		String s_spofForm_sxid = sxid;
		String s_spofForm_xybz = ""; // 校验标志
		String s_spofForm_xgrDm = czr;
		String s_spofForm_dzbzdszlDm = "BDA0710049";// 电子版的资料Dm
		String s_spofForm_sxbt = "延期缴纳税款申请"; // 事项标题
		String s_spofForm_xgrq = ""; // 修改日期
		String s_spofForm_slswsxDm = "SLSXA131001010";// 受理稅務事項Dm
		String s_spofForm_cxbz = ""; // 撤銷標識
		String s_spofForm_sjgsdq = nsrjbxx.getZgswskfjDm();
		String s_spofForm_lrrq = netDate;
		String s_spofForm_yhid = "";
		// Despite the variable name, this holds the "dlrzz" entry and is written to the dlrzz
		// element; the sfzjhm element takes "dlrsfzhm". A missing key gives the text "null".
		String s_spofForm_sfzjhm = String.valueOf(activity.swxzxkMap.get("dlrzz"));
		String s_spofForm_ywyDm = "A01";
		String s_spofForm_lcswsxDm = "LCSXA131001006"; // 流程稅務事項Dm
		String s_spofForm_djxh = nsrjbxx.getDjxh();
		String s_spofForm_slyj_spyj=""; // 受理意见 ，审批意见
		String s_spofForm_sxblztDm = ""; // 事項處理状态Dm
		String s_spofForm_nsrsbh = nsrjbxx.getNsrsbh(); 
		String s_spofForm_yshsj = ""; // 與審核時間
		String s_spofForm_yshryDm = ""; // 與審核人員Dm
		String s_spofForm_ysbtghzzlDm = ""; // 與報送的給的資料Dm
		// Takes the six characters at positions 1–6 of the tax office code, so the code must be at
		// least 7 characters long.
		String s_spofForm_xzqhszDm = nsrjbxx.getZgswskfjDm().substring(1, 7);// 行政地區
		String s_spofForm_zgswjDm = nsrjbxx.getZgswjDm();
		String s_spofForm_scsxid = "";
		
		// The same empty slyj_spyj value fills both slyj and spjg; xtbm is fixed text.
		String s_sxVO = "<DzswjYspSxVO><xgrq>"+s_spofForm_xgrq+"</xgrq><lrrDm>"+s_spofForm_lrrDm+"</lrrDm><yshryDm>"+s_spofForm_yshryDm+"</yshryDm><dzbzdszlDm>"+s_spofForm_dzbzdszlDm+"</dzbzdszlDm><xtbm>DZSWJAPP</xtbm><ywyDm>"+s_spofForm_ywyDm+"</ywyDm><lrrq>"+s_spofForm_lrrq+"</lrrq><yshsj>"+s_spofForm_yshsj+"</yshsj><djxh>"+s_spofForm_djxh+"</djxh><sxblztDm>"+s_spofForm_sxblztDm+"</sxblztDm><ysbtghzzlDm>"+s_spofForm_ysbtghzzlDm+"</ysbtghzzlDm><zgswskfjDm>"+s_spofForm_zgswskfjDm+"</zgswskfjDm><nsrmc>"+s_spofForm_nsrmc+"</nsrmc><lcslid>"+s_spofForm_lcslid+"</lcslid><slswsxDm>"+s_spofForm_slswsxDm+"</slswsxDm><sqlsh>"+s_spofForm_sqlsh+"</sqlsh><filename>"+s_spofForm_filename+"</filename><sxbt>"+s_spofForm_sxbt+"</sxbt><slyj>"+s_spofForm_slyj_spyj+"</slyj><spjg>"+s_spofForm_slyj_spyj+"</spjg><xgrDm>"+s_spofForm_xgrDm+"</xgrDm><cxbz>"+s_spofForm_cxbz+"</cxbz><lcswsxDm>"+s_spofForm_lcswsxDm+"</lcswsxDm><xzqhszDm>"+s_spofForm_xzqhszDm+"</xzqhszDm><zgswjDm>"+s_spofForm_zgswjDm+"</zgswjDm><sjgsdq>"+s_spofForm_sjgsdq+"</sjgsdq><xybz>"+s_spofForm_xybz+"</xybz><nsrsbh>"+s_spofForm_nsrsbh+"</nsrsbh><sxid>"+s_spofForm_sxid+"</sxid><scsxid>"+s_spofForm_scsxid+"</scsxid><url>"+s_spofForm_url+"</url><yhid>"+s_spofForm_yhid+"</yhid><wsbjqx>"+s_spofForm_wsbjqx+"</wsbjqx></DzswjYspSxVO>";
		
		// The same map feeds the PDF form, so the preview and the submission read identical
		// values.
		Map<String, String> qtxxForm = activity.qtxxMap;
		String t_nsrsbh = nsrjbxx.getNsrsbh();
		String t_nsrmc = nsrjbxx.getNsrmc();
		String t_nsrfddbr = nsrjbxx.getFddbrxm();
		String t_yzxxForm_dqhbzjye = qtxxForm.get("dqhbzjye");
		String t_dqyfzggzzcys =  qtxxForm.get("dqyfzggzzcys");
		String t_dqshbxfzcys = qtxxForm.get("dqshbxfzcys");
		String t_sqyqjnskly = qtxxForm.get("sqyqjnskly");
		
		StringBuilder sb = new StringBuilder();
		 // Walks pengdingListData in the same order as the preview grid, writing one yzxxGridlb
		 // per row; an empty list leaves yzxxGrid empty.
		 for (Map<String, Object> temp : activity.pengdingListData) {
			String s_zsuuid =String.valueOf(temp.get("zsuuid"));
			String s_sksxDm = String.valueOf(temp.get("sksxDm"));
			String s_zsxmDm = String.valueOf(temp.get("zsxmDm"));
			String s_zspmDm = String.valueOf(temp.get("zspmDm"));
			String s_skssqq = String.valueOf(temp.get("skssqq"));
			String s_skssqz = String.valueOf(temp.get("skssqz"));
			String s_jkqx = String.valueOf(temp.get("jkqx"));
			String s_yjkqx = String.valueOf(temp.get("yjkqx"));
			String s_ynse = String.valueOf(temp.get("ynse"));
			// The row's yqynse goes out as yqjnse. yqjnqx is appended as an Object below, which
			// StringBuilder writes as "null" when absent.
			String s_yqjnse = String.valueOf(temp.get("yqynse"));
				// Entries are written pre-escaped with &lt; and &gt; because the grid is embedded
				// inside the request text, which itself sits inside an outer XML element as
				// character data rather than as child nodes.
				sb.append("&lt;yzxxGridlb&gt;&lt;zsuuid&gt;")
					.append(s_zsuuid)
					.append("&lt;/zsuuid&gt;&lt;sksxDm&gt;")
					.append(s_sksxDm).append("&lt;/sksxDm&gt;&lt;zsxmDm&gt;")
					.append(s_zsxmDm).append("&lt;/zsxmDm&gt;&lt;zspmDm&gt;")
					.append(s_zspmDm).append("&lt;/zspmDm&gt;&lt;skssqq&gt;")
					.append(s_skssqq).append("&lt;/skssqq&gt;&lt;skssqz&gt;")
					.append(s_skssqz).append("&lt;/skssqz&gt;&lt;jkqx&gt;")
					.append(s_jkqx).append("&lt;/jkqx&gt;&lt;yjkqx&gt;")
					.append(s_yjkqx).append("&lt;/yjkqx&gt;&lt;ynse&gt;")
					.append(s_ynse).append("&lt;/ynse&gt;&lt;yqjnse&gt;")
					.append(s_yqjnse).append("&lt;/yqjnse&gt;&lt;yqjkqx&gt;")
					.append(temp.get("yqjnqx"))
					.append("&lt;/yqjkqx&gt;&lt;/yzxxGridlb&gt;");
		 }

		String yzxxGrid = sb.toString();
		
		
		// 转义后的请求报文，放在 <request> 节点内
		StringBuilder requestStr = new StringBuilder();
		// The lrrDm fields call getAppDictCode again instead of using czr, and sfzjlxDm is read
		// with PbUtils.getStringFromMap instead of String.valueOf.
		requestStr
		.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;")
		.append("&lt;taxML xsi:type=\"HXZGFP15135Request\" xmlmc=\"对纳税人延期缴纳税款的核准\" xmlbh=\"hxzgfp15135request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;")
		.append("&lt;fpSwxzxkVO&gt;&lt;sjgsdq&gt;")
		.append(s_spofForm_zgswjDm).append("&lt;/sjgsdq&gt;&lt;djxh&gt;")
		.append(s_spofForm_djxh)
		.append("&lt;/djxh&gt;&lt;swxzxkuuid xsi:nil=\"true\"/&gt;&lt;xkyxqz&gt;9999-12-31&lt;/xkyxqz&gt;&lt;swxzxkxmDm&gt;06&lt;/swxzxkxmDm&gt;&lt;xkyxqq&gt;")
		.append(activity.yqjnsksqFragment.netDate).append("&lt;/xkyxqq&gt;&lt;swxzxkztDm&gt;1&lt;/swxzxkztDm&gt;&lt;lrrDm&gt;")
		.append(PbUtils.getAppDictCode()).append("&lt;/lrrDm&gt;&lt;xgrDm&gt;")
		.append(PbUtils.getAppDictCode()).append("&lt;/xgrDm&gt;&lt;swjgDm&gt;")
		.append(s_spofForm_zgswjDm).append("&lt;/swjgDm&gt;&lt;lcslid&gt;")
		.append(s_spofForm_lcslid).append("&lt;/lcslid&gt;&lt;/fpSwxzxkVO&gt;")
		.append("&lt;fpSwxzxkSbzsVO&gt;&lt;slswjgDm xsi:nil=\"true\"/&gt;")
		.append("&lt;slrDm xsi:nil=\"true\"/&gt;&lt;dlrzz&gt;")
		.append(s_spofForm_sfzjhm)
		.append("&lt;/dlrzz&gt;&lt;lrrDm&gt;").append(PbUtils.getAppDictCode())
		.append("&lt;/lrrDm&gt;&lt;fddbr&gt;").append(t_nsrfddbr)
		.append("&lt;/fddbr&gt;&lt;xgrq xsi:nil=\"true\"/&gt;&lt;sqdbh&gt;")
		.append("&lt;/sqdbh&gt;&lt;sfzjhm&gt;").append(String.valueOf(activity.swxzxkMap.get("dlrsfzhm")))
		.append("&lt;/sfzjhm&gt;&lt;dlrxm&gt;")
		.append(String.valueOf(activity.swxzxkMap.get("dlr")))
		.append("&lt;/dlrxm&gt;&lt;sfzjlxDm&gt;")
		.append(PbUtils.getStringFromMap(activity.swxzxkMap, "dlrsfzzl_dm"))
		.append("&lt;/sfzjlxDm&gt;&lt;dlrlxdh&gt;")
		.append(String.valueOf(activity.swxzxkMap.get("dlrdh")))
		.append("&lt;/dlrlxdh&gt;&lt;zz&gt;")
		.append(String.valueOf(activity.swxzxkMap.get("zz")))
		.append("&lt;/zz&gt;&lt;xgrDm xsi:nil=\"true\"/&gt;&lt;yzbm&gt;")
		.append(String.valueOf(activity.swxzxkMap.get("yzbm")))
		.append("&lt;/yzbm&gt;&lt;slrq xsi:nil=\"true\"/&gt;&lt;lxdh&gt;")
		.append(nsrjbxx.getScjydlxdh()).append("&lt;/lxdh&gt;")
		.append("&lt;/fpSwxzxkSbzsVO&gt;")

		.append("&lt;SwxzxkYqjnskxxVo&gt;&lt;yqjnsksqb&gt;")
		.append("&lt;jbxxForm&gt;&lt;nsrsbh&gt;").append(t_nsrsbh)
		.append("&lt;/nsrsbh&gt;&lt;nsrmc&gt;").append(t_nsrmc)
		.append("&lt;/nsrmc&gt;&lt;fddbrxm&gt;").append(t_nsrfddbr)
		.append("&lt;/fddbrxm&gt;&lt;/jbxxForm&gt;")
		.append("&lt;yzxxForm&gt;&lt;dqhbzjye&gt;")
		.append(t_yzxxForm_dqhbzjye).append("&lt;/dqhbzjye&gt;")
		.append("&lt;dqyfzggzzc&gt;").append(t_dqyfzggzzcys)
		.append("&lt;/dqyfzggzzc&gt;&lt;dqshbxfzcys&gt;")
		.append(t_dqshbxfzcys)
		.append("&lt;/dqshbxfzcys&gt;&lt;/yzxxForm&gt;")
		.append("&lt;sqForm&gt;&lt;sqly&gt;")
		.append(t_sqyqjnskly)
		.append("&lt;/sqly&gt;&lt;sqr&gt;")
		.append(qtxxForm.get("sqr"))
		.append("&lt;/sqr&gt;&lt;sqrq&gt;")
		.append(netDate)
		.append("&lt;/sqrq&gt;&lt;/sqForm&gt;")
		
		.append("&lt;yzxxGrid&gt;")
		.append(yzxxGrid)
		.append("&lt;/yzxxGrid&gt;")
		.append("&lt;/yqjnsksqb&gt;")
		.append("&lt;djxh&gt;")
		.append(nsrjbxx.getDjxh()).append("&lt;/djxh&gt;")
		.append("&lt;/SwxzxkYqjnskxxVo&gt;")
		.append("&lt;/taxML&gt;");

		
		// ****************************************************** 核心参数
		
		Map<String, Object> spofFormMap = new HashMap<String, Object>();
		// The inner request text stays escaped, so the outer XML keeps it as character data and
		// not as child elements.
		spofFormMap.put("s", s_sxVO + "<DzswjYspQtxxVO><request>" + requestStr.toString() + "</request></DzswjYspQtxxVO>");

		Map<String, Object> serParaMap = new HashMap<String, Object>();
		// swjg and swry are sent only for a non-zrr taxpayer, and swry only when getSsglyDm is
		// non-null; otherwise serParaMap goes out empty.
		if (!GlobalVar.getInstance().isZrr()) {
			serParaMap.put("swjg", nsrjbxx.getZgswskfjDm());
			if (nsrjbxx.getSsglyDm() != null) {
				serParaMap.put("swry", nsrjbxx.getSsglyDm());
			}
		}
		

		// Sent in the same map as the payload, not in serParaMap.
		spofFormMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		
		//***************************************************** 调接口 
		
		RemoteServiceInvoker.invokeServiceWithParams("D6666", serParaMap,
				spofFormMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {

				JSONUtils.toJson(response);
				
				// Confirming opens the attachment upload screen; cancelling closes the activity.
				AnimDialogHelper.alertSuccessCancelMessage(mActivity,"上传成功，是否上传附列资料?",
				
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
							// Repeats the sxid, slswsx_dm, lcswsx_dm and dzbzdszlDm values used in
							// the submitted record, with sftjysq set to true and netDate as sqrq.
							SerializableMap ysqMap = new SerializableMap();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("sxbt","延期缴纳税款申请");
							map.put("sxid", sxid);
							map.put("slswsx_dm", "SLSXA131001010");
							map.put("lcswsx_dm", "LCSXA131001006");
							map.put("dzbzdszlDm", "BDA0710049");
							map.put("sftjysq", true);
							map.put("sqrq", netDate);
							ysqMap.setMap(map);
							Bundle bundle = new Bundle();
							// SerializableMap wraps the map so it can go into the Bundle as one
							// Serializable extra under "ysqMap".
							bundle.putSerializable("ysqMap", ysqMap);
							mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);
						}
					}, new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
							mActivity.finish();
						}
					});
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError error,
					String exmessage) {
				// Submit errors go only to the base handler; the fragment keeps its state, so
				// submit can be pressed again.
				super.handleError(error, exmessage);
			}
		});
		
	}
}
