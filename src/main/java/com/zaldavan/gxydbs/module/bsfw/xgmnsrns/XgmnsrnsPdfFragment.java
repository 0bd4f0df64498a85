/*
 * Shows a tax form as a PDF and, when opened with form data, lets the user save it as an
 * application. loadPdf() picks the mode. With an "sxid" argument the fields come from the
 * arguments. Without it, a saved item's XML is fetched from service D6666 and the submit button is
 * hidden. Either way showFormPdf() wraps the fields and the registration record in form XML and
 * sends it to service D1004, whose reply is drawn into pdfView. Submitting sends buildSaveXml() to
 * D6666, then offers to open the attachment upload screen or close. The string fields are shared
 * state, filled by either path and read by both XML builders.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnsrns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

public class XgmnsrnsPdfFragment extends PdfBaseFragment {
	/**
	 * Read from the global singleton when the fragment is created. Its getters fill taxpayer
	 * identity in both the PDF form and the save XML.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Kept so the save path can read "sxbt" and "sxid" again after loadPdf() returns.
	 */
	Bundle args;
	String sxid = "";
	String ssqq1 = "";// 累计应税货物销售额计算时间起
	String ssqz1 = "";// 累计应税货物销售额计算时间止
	String ssqq2 = "";// 累计应税服务销售额计算时间起
	String ssqz2 = "";// 累计应税服务销售额计算时间止
	String lwhwxse = "";// 累计应税货物销售额
	String ysfwxse = "";// 累计应税服务销售额
	String qksm = "";// 情况说明
	String nsryj = ""; // 纳税人意见
	/**
	 * These three codes go into the save XML and are passed to WdysqFlzlUpActivity after a
	 * successful save.
	 */
	String slswsxDm = "SLSXA011034002";
	String lcswsxDm = "LCSXA011034002";
	String dzbzdszlDm = "BDA0110232";

	Boolean fromWdysq = false;
	String sqrq = "";

	@Override
	protected void loadPdf() {
		mActivity.getmMy().setVisibility(View.GONE);
		try {

			// With no arguments nothing is loaded, but the submit listener below is still
			// attached.
			if (getArguments()!=null) {
				args = getArguments();
				// The presence of "sxid" marks a new application. Its absence marks the read-only
				// view of a saved one.
				if (args.containsKey("sxid")) {
					sxid = args.getString("sxid");
					ssqq1 = args.getString("ssqq1");
					ssqz1 = args.getString("ssqz1");
					ssqq2 = args.getString("ssqq2");
					ssqz2 = args.getString("ssqz2");
					lwhwxse = args.getString("lwhwxse");
					ysfwxse = args.getString("ysfwxse");
					qksm = args.getString("qksm");
					// The nsryj field is filled from the "xzxgmnsrnslx" key. buildSaveXml() later
					// passes it through ChangeNslx, so it is expected to hold one of the four
					// description strings or "".
					nsryj = args.getString("xzxgmnsrnslx");
					sqrq = args.getString("sqrq");
					showFormPdf();
				} else {
					// 只查看已保存的事项，不能再提交
					fromWdysq = true;
					this.setTitle(args.getString("wdysq_ywmc"));
					submitButton.setVisibility(View.GONE);
					// The saved item's id is used only in the request. The sxid field stays "" in
					// this mode.
					loadYspData(args.getString("wdysq_sxid"));
				}
			}

			// Attached in both modes; in view mode the button is hidden, so saving is reachable
			// only with arguments.
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveApplication();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载已保存事项的审批表单信息
	private void loadYspData(String sxid) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		final Map<String, Object> params = new HashMap<String, Object>();
		// Parameter "s" carries an XML fragment, and "tranId" names the backend operation. Both
		// requests in this class that go to D6666 use this pair.
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();

						// The result is serialized to JSON and parsed back into a Map before the
						// nested lookups below.
						Map<String, Object> resultMap = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
						Map<String, Object> dzswj = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
						// In view mode the application date shown on the PDF is the saved record's
						// xgrq.
						sqrq = DateUtils.toDateString(dzswj.get("xgrq"));

						// If yspzXmlsj or brdzzsybnsrForm is absent, showFormPdf() is never called
						// and no PDF appears.
						if (dzswj.get("yspzXmlsj") != null) {
							Map<String, Object> nsrsb = (Map<String, Object>) dzswj.get("yspzXmlsj");
							if (nsrsb.containsKey("brdzzsybnsrForm") && nsrsb.get("brdzzsybnsrForm") != null) {
								Map<String, Object> nsrsbinfo = (Map<String, Object>) nsrsb.get("brdzzsybnsrForm");
								// Each field is overwritten only when its key holds a non-null
								// value; otherwise it keeps its "" default. These keys are the
								// ones buildSaveXml() writes inside brdzzsybnsrForm, so a saved
								// form reads back into the same fields.
								if (nsrsbinfo.containsKey("nsryj") && nsrsbinfo.get("nsryj") != null)
									nsryj = nsrsbinfo.get("nsryj").toString();
								if (nsrsbinfo.containsKey("ljyshwxsejssjq") && nsrsbinfo.get("ljyshwxsejssjq") != null)
									ssqq1 = nsrsbinfo.get("ljyshwxsejssjq").toString();
								if (nsrsbinfo.containsKey("ljyshwxsejssjz") && nsrsbinfo.get("ljyshwxsejssjz") != null)
									ssqz1 = nsrsbinfo.get("ljyshwxsejssjz").toString();
								if (nsrsbinfo.containsKey("ljyshwxse") && nsrsbinfo.get("ljyshwxse") != null)
									lwhwxse = nsrsbinfo.get("ljyshwxse").toString();
								if (nsrsbinfo.containsKey("ljysfwxsejssjq") && nsrsbinfo.get("ljysfwxsejssjq") != null)
									ssqq2 = nsrsbinfo.get("ljysfwxsejssjq").toString();
								if (nsrsbinfo.containsKey("ljysfwxsejssjz") && nsrsbinfo.get("ljysfwxsejssjz") != null)
									ssqz2 = nsrsbinfo.get("ljysfwxsejssjz").toString();
								if (nsrsbinfo.containsKey("ljysfwxse") && nsrsbinfo.get("ljysfwxse") != null)
									ysfwxse = nsrsbinfo.get("ljysfwxse").toString();
								if (nsrsbinfo.containsKey("qksm") && nsrsbinfo.get("qksm") != null)
									qksm = nsrsbinfo.get("qksm").toString();
								
								showFormPdf();
							
							}
						}
					}
				});
	}

	// 保存审批信息
	private void saveApplication() {
		// Disabled to block double submission. Only handleError re-enables it, so after a
		// successful save it stays off.
		submitButton.setEnabled(false);
		AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		params.put("s", buildSaveXml());
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object object) {
						WdysqFragment.isUpdata = "1";
						// The first listener runs on confirm and opens the upload screen. The
						// second closes this activity.
						AnimDialogHelper.alertSuccessCancelMessage(mActivity,
								"保存成功，是否上传附列资料？",
								new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										dialog.dismiss();
										SerializableMap serializableMap = new SerializableMap();
										Map<String, Object> map = new HashMap<String, Object>();
										// sxbt and sxid come from the original arguments. The date
										// sent is XgmnsrnsActivity.netTime, not the sqrq field.
										map.put("sxbt", args.getString("sxbt"));
										map.put("sxid", args.getString("sxid"));
										map.put("slswsx_dm", slswsxDm);
										map.put("lcswsx_dm", lcswsxDm);
										map.put("dzbzdszlDm", dzbzdszlDm);
										map.put("sftjysq", true);
										map.put("sqrq", XgmnsrnsActivity.netTime);
										serializableMap.setMap(map);
										Bundle bundle = new Bundle();
										bundle.putSerializable("ysqMap",
												serializableMap);
										mActivity.nextActivity(
												WdysqFlzlUpActivity.class,
												true, bundle);

									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										dialog.dismiss();
										mActivity.finish();
									}
								});

					}

					/**
					 * 处理网络请求错误
					 */
					@Override
					public void handleError(RemoteServiceInvokeError e,
											String resultString) {
						super.handleError(e, resultString);
						// Re-enabled only after a failure, so the user can retry.
						submitButton.setEnabled(true);
					}

				});

	}

	// 生成表单参数并加载PDF
	private void showFormPdf() {
		// Values are concatenated as they are. Tags for handler, agent, ID document, taxpayer
		// type, acceptor and acceptance date are always sent empty.
		StringBuffer formBuffer = new StringBuffer();
		formBuffer.append("<form>");
		formBuffer.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");// 纳税人识别号
		formBuffer.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");// 纳税人名称
		formBuffer.append("<ssqq1>" + ssqq1 + "</ssqq1>");// 累计应税货物销售额计算时间起
		formBuffer.append("<ssqz1>" + ssqz1 + "</ssqz1>");// 累计应税货物销售额计算时间止
		formBuffer.append("<lwhwxse>" + lwhwxse + "</lwhwxse>");// 累计应税货物销售额
		formBuffer.append("<ssqq2>" + ssqq2 + "</ssqq2>");// 累计应税服务销售额计算时间起
		formBuffer.append("<ssqz2>" + ssqz2 + "</ssqz2>");// 累计应税服务销售额计算时间止
		formBuffer.append("<ysfwxse>" + ysfwxse + "</ysfwxse>");// 累计应税服务销售额
		formBuffer.append("<qksm>" + qksm + "</qksm>");// 情况说明
		formBuffer.append("<jbrmc></jbrmc>");// 经办人名称
		formBuffer.append("<fddbrmc>" + nsrdjxx.getFddbrxm() + "</fddbrmc>");// 法定代表人名称
		formBuffer.append("<dlrmc></dlrmc>");// 代理人名称
		formBuffer.append("<sqrq>" + sqrq + "</sqrq>");
		formBuffer.append("<blrsfzjlx></blrsfzjlx>");// 办理人身份证件类型
		formBuffer.append("<blrsfzjhm></blrsfzjhm>");// 办理人身份证件号码
		formBuffer.append("<xzxgmnsrnslx></xzxgmnsrnslx>");
		formBuffer.append("<slrmc></slrmc>");// 受理人名称
		formBuffer.append("<slrq></slrq>");// 受理日期
		formBuffer.append("</form>");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("params", formBuffer.toString());
		// formId selects the form template that service D1004 renders with these params.
		params.put("formId", "011034005");
		loadPdf(params);
	}

	private String buildSaveXml() {
		StringBuffer sb = new StringBuffer();
		// Outer record: lrrDm and xgrDm both come from PbUtils.getAppDictCode(), lrrq is
		// XgmnsrnsActivity.netTime, and sxid fills both lcslid and sxid.
		sb.append("<DzswjYspSxVO><xgrq></xgrq>\n" +
				"<lrrDm>"+ PbUtils.getAppDictCode() +"</lrrDm>\n" +
				"<yshryDm></yshryDm>\n" +
				"<dzbzdszlDm>"+dzbzdszlDm+"</dzbzdszlDm>\n" +
				"<xtbm>DZSWJAPP</xtbm>\n" +
				"<ywyDm>A13</ywyDm>\n" +
				"<lrrq>"+XgmnsrnsActivity.netTime+"</lrrq>\n" +
				"<yshsj></yshsj>\n" +
				"<djxh>"+nsrdjxx.getDjxh()+"</djxh>\n" +
				"<sxblztDm></sxblztDm>\n" +
				"<ysbtghzzlDm></ysbtghzzlDm>\n" +
				"<zgswskfjDm>"+nsrdjxx.getZgswskfjDm()+"</zgswskfjDm>\n" +
				"<nsrmc>"+nsrdjxx.getNsrmc()+"</nsrmc>\n" +
				"<lcslid>"+sxid+"</lcslid>\n" +
				"<slswsxDm>"+slswsxDm+"</slswsxDm>\n" +
				"<sqlsh></sqlsh>\n" +
				"<filename></filename>\n" +
				"<sxbt>"+args.getString("sxbt")+"</sxbt>\n" +
				"<slyj></slyj>\n" +
				"<spjg></spjg>\n" +
				"<xgrDm>"+ PbUtils.getAppDictCode() +"</xgrDm>\n" +
				"<cxbz></cxbz>\n" +
				"<lcswsxDm>"+lcswsxDm+"</lcswsxDm>\n" +
				"<xzqhszDm></xzqhszDm>\n" +
				"<zgswjDm>"+nsrdjxx.getZgswjDm()+"</zgswjDm>\n" +
				"<sjgsdq></sjgsdq>\n" +
				"<xybz></xybz>\n" +
				"<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>\n" +
				"<sxid>"+sxid+"</sxid>\n" +
				"<scsxid></scsxid>\n" +
				"<url></url>\n" +
				"<yhid></yhid>\n" +
				"<wsbjqx></wsbjqx>\n" +
				"</DzswjYspSxVO>");

		// The inner taxML document is written with &lt; and &gt; so it travels as text inside
		// request and is not parsed as child elements of the outer XML.
		sb.append("<DzswjYspQtxxVO>\n" +
				"<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
				"&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
				"&lt;taxML xsi:type=\"HXZGRD00128Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_RD_00128_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
				"&lt;brdzzsybnsrForm&gt;\n" +
				"&lt;nsryj&gt;"+ChangeNslx(nsryj)+"&lt;/nsryj&gt;\n" +
				"&lt;ljyshwxsejssjq&gt;"+ssqq1+"&lt;/ljyshwxsejssjq&gt;\n" +
				"&lt;ljyshwxsejssjz&gt;"+ssqz1+"&lt;/ljyshwxsejssjz&gt;\n" +
				"&lt;ljyshwxse&gt;"+lwhwxse+"&lt;/ljyshwxse&gt;\n" +
				"&lt;ljysfwxsejssjq&gt;"+ssqq2+"&lt;/ljysfwxsejssjq&gt;\n" +
				"&lt;ljysfwxsejssjz&gt;"+ssqz2+"&lt;/ljysfwxsejssjz&gt;\n" +
				"&lt;ljysfwxse&gt;"+ysfwxse+"&lt;/ljysfwxse&gt;\n" +
				"&lt;qksm&gt;"+qksm+"&lt;/qksm&gt;\n" +
				"&lt;sqrq&gt;"+sqrq+"&lt;/sqrq&gt;\n" +
				"&lt;jbr&gt;&lt;/jbr&gt;\n" +
				"&lt;fddbr&gt;"+nsrdjxx.getFddbrxm()+"&lt;/fddbr&gt;\n" +
				"&lt;dlr&gt;&lt;/dlr&gt;\n" +
				"&lt;slr&gt;"+PbUtils.getAppDictCode()+"&lt;/slr&gt;\n" +
				"&lt;slrq&gt;"+sqrq+"&lt;/slrq&gt;\n" +
				"&lt;slswjgmc&gt;"+nsrdjxx.getZgswjmc()+"&lt;/slswjgmc&gt;\n" +
				"&lt;/brdzzsybnsrForm&gt;\n" +
				"&lt;sfybc&gt;N&lt;/sfybc&gt;&lt;/taxML&gt;\n" +
				"</request></DzswjYspQtxxVO>");

		// The result is two sibling elements with no enclosing root. saveApplication() sends it as
		// the "s" parameter. Inside the inner form, nsryj is the code returned by ChangeNslx, slrq
		// repeats sqrq, and slr is the app dictionary code.
		return sb.toString();
	}

	// 调用pdf
	private void loadPdf(Map<String, Object> params) {
		AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					@SuppressLint("WrongCall")
					public void handleResult(Object object) {
						// The reply is handed to PbUtils together with the file name sxid +
						// ".pdf". In view mode sxid is "", so the name is ".pdf". The progress
						// dialog is dismissed afterwards.
						PbUtils.showPdfBytesInView(object, 1, sxid + ".pdf",
								mActivity, pdfView);
						AnimDialogHelper.dismiss();
					}

					/**
					 * 处理网络请求错误
					 */
					@Override
					public void handleError(RemoteServiceInvokeError e,
											String resultString) {
						super.handleError(e, resultString);
					}
				});
	}

	/**
	 * Maps a taxpayer-type code to its description; for example "03" gives the text for
	 * enterprises that rarely have taxable activity. This is the reverse of ChangeNslx. An unknown
	 * code or "" returns "", and a null key throws NullPointerException from the String switch.
	 */
	public String ChangeNslx1(String key){
		String res  = "";
		switch (key){
			case "01":
				res = "个体工商户以外的其他个人";
				break;
			case "02":
				res = "选择按照小规模纳税人纳税的非企业性单位";
				break;
			case "03":
				res = "选择按照小规模纳税人纳税的不经常发生应税行为的企业";
				break;
			case "04":
				res = "选择按照小规模纳税人纳税的不经常发生应税行为的个体工商户";
				break;
			case "":
				res = "";
				break;
		}
		return res;
	}

	/**
	 * Maps one of the four exact description strings to its code; for example "个体工商户以外的其他个人" gives
	 * "01". Any other text, including "", returns "". A null key throws NullPointerException,
	 * which buildSaveXml() would hit if the nsryj argument was missing.
	 */
	public String ChangeNslx(String key){
		String res  = "";
		switch (key){
			case "个体工商户以外的其他个人":
				res = "01";
				break;
			case "选择按照小规模纳税人纳税的非企业性单位":
				res = "02";
				break;
			case "选择按照小规模纳税人纳税的不经常发生应税行为的企业":
				res = "03";
				break;
			case "选择按照小规模纳税人纳税的不经常发生应税行为的个体工商户":
				res = "04";
				break;
			case "":
				res = "";
				break;
		}
		return res;
	}
}
