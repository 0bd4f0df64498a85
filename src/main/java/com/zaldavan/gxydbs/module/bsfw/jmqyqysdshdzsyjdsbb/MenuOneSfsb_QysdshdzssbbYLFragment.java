/*
 * Previews a completed enterprise income tax return as a server-rendered PDF and then submits the
 * return as XML. When the view is created, the form values from the "map1" argument and the global
 * taxpayer record go into a request for form SB21800 through service D1004, and the reply is shown
 * inside pdfLayout. Pressing submit asks for confirmation. It then builds the declaration XML from
 * the same form values plus static lists and getters of MenuOneSfsb_JmqycgwgqyxxbgbActivity and a
 * static flag of MenuOneSfsb_Qysdshdzssb2Fragment, and sends it through service D6666. On success
 * it offers to open the payment screen with the returned voucher number.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：企业所得税核定征收月（季）度申报表预览及提交页面
 */

public class MenuOneSfsb_QysdshdzssbbYLFragment extends BaseFragment {

	// 显示pdf的布局
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	// 上一个页面传递过来的参数
	private SerializableMap serializableMap;
	// 上一个页面传递过来的参数
	private Map<String, Object> formData;
	/**
	 * Global taxpayer record read once in createViewImpl; submitDeclaration takes the name, the id
	 * and djxh from it and escapes each one.
	 */
	private Nsrdjxx taxpayerInfo;
	/**
	 * Name handed to PbUtils when the returned PDF is displayed.
	 */
	private String pdfFileName = "qysdshdzs.pdf";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 设置界面显示
		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		// Injection must run before the PDF response handler fills pdfLayout, or that field would
		// still be null.
		ViewUtils.inject(this, view);
		serializableMap = (SerializableMap) getArguments().getSerializable(
				"map");
		// formData must be set before loadPdfForm and submitDeclaration, because both read keys
		// from it; if the "map1" argument is absent, getMap throws a NullPointerException.
		formData = ((SerializableMap) getArguments().getSerializable("map1"))
				.getMap();
		taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

		// The PDF is requested as soon as the view is built, so the preview loads without any user
		// action.
		loadPdfForm();
		return view;
	}
	/**
	 * 申报xml数据拼接并上传服务器
	 */
	private void submitDeclaration() {
		// Optional block on foreign enterprise holdings, built from values held statically by
		// MenuOneSfsb_JmqycgwgqyxxbgbActivity. Free text goes through escapeXml so that characters
		// like & or < cannot break the document. Each list helper returns an empty string for an
		// empty list, which leaves its grid element empty.
		String jjlx = " <jmqycgwgqyxxbgbGrid>\n                    <jmqycgwgqyxxbgbGridlb>\n                        <bgrxxForm>\n                            <qymc>"
				+ escapeXml(taxpayerInfo.getNsrmc())
				+ "</qymc>\n                            <nssbh>"
				+ escapeXml(taxpayerInfo.getNsrsbh())
				+ "</nssbh>\n                        </bgrxxForm>\n                        <btzwgqyxxForm>\n                            <wgqyzwmc>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_china())
				+ "</wgqyzwmc>\n                            <wgqyzwcld>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_china())
				+ "</wgqyzwcld>\n                            <wgqywwmc>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_english())
				+ "</wgqywwmc>\n                            <wgqywwcld>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_english())
				+ "</wgqywwcld>\n                            <szgnssbh>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getSzgnssbh())
				+ "</szgnssbh>\n                            <zyywlx>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getZyywlx())
				+ "</zyywlx>\n                            <bgrcgbl>"
				+ escapeXml(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getBbrcgbl())
				+ "</bgrcgbl>\n                        </btzwgqyxxForm>\n                        <ybjqgfdqtgdGrid>\n                           "
				+ getGdmxXml()
				+ "                        </ybjqgfdqtgdGrid>\n                        <zgjmgrdrwgqygghdsqkGrid>\n                            "
				+ getJmmxXml() + "                        </zgjmgrdrwgqygghdsqkGrid>\n<bgrsgwgqygfqkGrid>" + getSgwgqygfmxXml()
				+ "</bgrsgwgqygfqkGrid><bgrczwgqygfqkGrid>" + getCzwgqygfmxXml()
				+ "</bgrczwgqygfqkGrid>                    </jmqycgwgqyxxbgbGridlb>\n                </jmqycgwgqyxxbgbGrid>\n";
		// When the flag is false the finished block is thrown away, so the getters and lists are
		// still read even though nothing from them is sent.
		if(!MenuOneSfsb_JmqycgwgqyxxbgbActivity.isjmqyflag){
			jjlx = "";
		}
		// Declaration body, an XML fragment with no single root element, sent as the "s"
		// parameter. Dates have slashes turned into dashes, so 2019/03/31 becomes 2019-03-31. Most
		// amounts fall back to "0.00" when the form value is the empty string, and a missing key
		// makes equals throw. For rates c10 and c15, "25%" is stripped to 25 and divided by 100,
		// giving 0.25. The c14 check compares the text form with "null", so only an absent or null
		// value is replaced.
		String s = "" + "  <sbxxGrid>\n" + "                <sbxxGridlb>\n"
				+ "                    <rdpzuuid/>\n"
				+ "                </sbxxGridlb>\n"
				+ "            </sbxxGrid>\n" + "            <jmxxGrid>\n"
				+ "                <jmxxGridlb>\n"
				+ "                    <yhpzuuid/>\n"
				+ "                </jmxxGridlb>\n"
				+ "            </jmxxGrid>\n" + "            <yjxxGrid>\n"
				+ "                <yjxxGridlb>\n"
				+ "                    <yjskuuid/>\n"
				+ "                </yjxxGridlb>\n"
				+ "            </yjxxGrid>\n"
				+ "            <qysdshdzsSbbdxxVO  xmlbh=\"String\" "
				+ "bbh=\"String\" xmlmc=\"String\">\n"
				+ "                <qysdshdzsyjdndsb>\n"
				+ "                    <nsrxxFrom>\n"
				+ "                        <nsrsbh>"
				+ escapeXml(taxpayerInfo.getNsrsbh())
				+ "</nsrsbh>\n"
				+ "                        <nsrmc>"
				+ escapeXml(taxpayerInfo.getNsrmc())
				+ "</nsrmc>\n"
				+ "                        <skssqq>"
				+ formData.get("skssqjqs").toString().replaceAll("/", "-")
				+ "</skssqq>\n"
				+ "                        <skssqz>"
				+ formData.get("skssqjjs").toString().replaceAll("/", "-")
				+ "</skssqz>\n"
				+ "                        <sbsxDm1>11"
				+ "</sbsxDm1>\n"
				+ "                        <sfyjdndsbDm>0</sfyjdndsbDm>\n"
				+ "                        <sbrq1>"
				+ formData.get("sbrq").toString().replaceAll("/", "-")
				+ "</sbrq1>\n"
				+ "                        <sfsyxxwlqy>"+getSfsyxxwlqy()+"</sfsyxxwlqy>\n"
				+ "                        <hyDm/>\n"
				+ "                        <qycyrsQnpjrs/>\n"
				+ "                        <zczeQnpjs/>\n"
				+ "                        <gjxzhjzhy/>\n"
				+ "                    </nsrxxFrom>\n"
				+ "                    <qysdsyddhndnssbbblFrom>\n"
				+ "                        <asrzeSrze>"
				+ (formData.get("c1").equals("") ? "0.00" : formData.get("c1"))
				+ "</asrzeSrze>\n"
				+ "                        <asrzeBzssr>"
				+ (formData.get("c2").equals("") ? "0.00" : formData.get("c2"))
				+ "</asrzeBzssr>\n"
				+ "                        <asrzeMssr>"
				+ (formData.get("c3").equals("") ? "0.00" : formData.get("c3"))
				+ "</asrzeMssr>\n"
				+ "                        <asrzeYssre>"
				+ (formData.get("c9").equals("") ? "0.00" : formData.get("c9"))
				+ "</asrzeYssre>\n"
				+ "                        <asrzeYssdl>"
				+ (formData.get("c10").equals("") ? "0.00"
						: Double.parseDouble(("" + formData.get("c10")).replace(
								"%", "")) / 100)
				+ "</asrzeYssdl>\n"
				+ "                        <asrzeYnssde>"
				+ (formData.get("c11").equals("") ? "0.00" : formData
						.get("c11"))
				+ "</asrzeYnssde>\n"
				+ "                        <acbfyCbfyze>\n"
				+ formData.get("c12")
				+ "                        </acbfyCbfyze>\n"
				+ "                        <acbfyYssdl>"
				+ (formData.get("c13").equals("") ? "0.00" : NumberUtils
						.divideTwoDecimals(
								("" + formData.get("c10")).replace("%", ""),
								100))
				+ "</acbfyYssdl>\n"
				+ "                        <acbfyYnssde>"
				+ (("" + formData.get("c14")).equals("null") ? "0.00"
						: formData.get("c14"))
				+ "</acbfyYnssde>\n"
				+ "                        <sl1>"
				+ (formData.get("c15").equals("") ? "0.00"
						: Double.parseDouble(("" + formData.get("c15")).replace(
								"%", "")) / 100)
				+ "</sl1>\n"
				+ "                        <ynsdse>"
				+ (formData.get("c16").equals("") ? "0.00" : formData
						.get("c16"))
				+ "</ynsdse>\n"
				+ "                        <fhtjdxxwlqyjmsdse>"
				+ (formData.get("c17").equals("") ? "0.00" : formData
						.get("c17"))
				+ "</fhtjdxxwlqyjmsdse>\n"
				+ "                        <yyjsdse>"
				+ (formData.get("c19").equals("") ? "0.00" : formData
						.get("c19"))
				+ "</yyjsdse>\n"
				+ "                        <ybtsdse>"
				+ (formData.get("c20").equals("") ? "0.00" : formData
						.get("c20"))
				+ "</ybtsdse>\n"
				+ "                        <swjghdynsdse>"
				+ (formData.get("c22").equals("") ? "0.00" : ""
						+ formData.get("c22"))
				+ "</swjghdynsdse>\n"
				+ "                        <gzlxsrmssr>"
				+ (formData.get("c4").equals("") ? "0.00" : formData.get("c4"))
				+ "</gzlxsrmssr>\n"
				+ "                        <dfzfzqlxsr>"
				+ (formData.get("c5").equals("") ? "0.00" : formData.get("c5"))
				+ "</dfzfzqlxsr>\n"
				+ "                        <fhtjjmqyzjgxhldqyxsy>"
				+ (formData.get("c6").equals("") ? "0.00" : formData.get("c6"))
				+ "</fhtjjmqyzjgxhldqyxsy>\n"
				+ "                        <fhtjdfylzzsr>"
				+ (formData.get("c7").equals("") ? "0.00" : formData.get("c7"))
				+ "</fhtjdfylzzsr>\n"
				+ "                        <qtmssr>\n"
				+ "</qtmssr>\n"
				+ "                        <jbzs>"
				+ (formData.get("c18").equals("") ? "0.00" : formData
						.get("c18")) + "</jbzs>\n"
				+ "                    </qysdsyddhndnssbbblFrom>\n"
				+ "                </qysdshdzsyjdndsb>\n" + jjlx +

				"            </qysdshdzsSbbdxxVO>\n"
				+ "            <sbSBbcTjqtxxVO>\n"
				+ "                <djxh>"
				+ escapeXml(taxpayerInfo.getDjxh())
				+ "</djxh>\n"
				+ "                <zxbztzsuuid/>\n"
				+ "                <qzdbz/>\n"
				+ "                <scenceCs/>\n"
				+ "                <hyDm/>\n"
				+ "                <xzqhszDm/>\n"
				+ "                <jdxzDm/>\n"
				+ "                <zgswskfjDm/>\n"
				+ "            </sbSBbcTjqtxxVO>\n";

		// Service D6666 receives exactly these two entries: the XML under "s" and the transaction
		// id under "tranId".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", s);
		params.put("tranId", "SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
				mActivity) {

			@Override
			public void handleResult(Object result) {
				// ClearAll runs before the result is inspected, so it happens on both the error
				// branch and the success branch.
				MenuOneSfsb_JmqycgwgqyxxbgbActivity.ClearAll();
				System.out.println("保存成功返回的数据:" + result.toString());
				// The response is treated as a map. An "error" key means the server rejected the
				// declaration, and only a toast is shown.
				Map<String,Object> reslutMap=(Map<String, Object>) result;
				// 判断异常
				if (reslutMap.containsKey("error")) {
					toast((String) reslutMap.get("error"));
					return;
				}else {
					// 正常的操作
					final String pzxh= ((Map) ((Map) result).get("SBSaveReturnVO")).get("pzxh").toString();
					// The dialog cannot be cancelled, so the user must pick one of the two
					// buttons, and both of them finish the host activity.
					BaseAlertDialog
							.create(mActivity, "申报成功，是否跳转到缴款页面？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
                                                            int which) {

											// The payment screen receives the voucher number under
											// the key "yzpzxh_param".
											Intent intent = new Intent(
													mActivity,
													SkjnJsfNewActivity.class);
											Bundle bundle = new Bundle();
											//凭证号
											bundle.putString("yzpzxh_param", pzxh);
											intent.putExtras(bundle);
											startActivity(intent);
											// Finishing right after startActivity means Back from
											// the payment screen does not return to this preview.
											mActivity.finish();
										}

									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
                                                            int which) {
											// Declining closes the whole host activity, not just
											// this fragment.
											getActivity().finish();
										}
									}).setCancelable(false).show();
				}
			}

		});
	
	}

	// 设置点击提交时的监听
	@OnClick(R.id.btn_submit)
	public void setClick(View view) {
		// Only btn_submit is bound to this handler, so the default branch does nothing.
		switch (view.getId()) {
		case R.id.btn_submit:
			// Submission happens only after explicit confirmation; cancelling just dismisses the
			// dialog.
			BaseAlertDialog
					.create(mActivity, "你确定要提交该申报表吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
                                                    int which) {
									// 现在开始提交
									submitDeclaration();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
			break;
		default:
			break;
		}

	}

	/**
	 * 是否属于小型微利企业（Y/N）
	 */
	private String getSfsyxxwlqy() {
		// Reads a static flag set by another fragment of this flow. "1" gives Y and any other
		// value gives N; a null flag throws.
		if(MenuOneSfsb_Qysdshdzssb2Fragment.issywxqy.equals("1")){
			return "Y";
		}
		return "N";
	}
	/**
	 * 加载查询pdf表单的信息
	 */
	private void loadPdfForm() {
		// Here a null taxpayer name or id becomes an empty string before it is sent to the PDF
		// service.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData
				.put("nsrsbh",
						nsrdjxx.getNsrsbh() == null ? "" : nsrdjxx
								.getNsrsbh());
		requestData.put("nsrmc", nsrdjxx.getNsrmc() == null ? ""
				: nsrdjxx.getNsrmc());
		requestData.put("skssqjqs", formData.get("skssqjqs"));
		requestData.put("skssqjjs", formData.get("skssqjjs"));

		// Line values pass through unchanged, without the percent stripping or the "0.00" defaults
		// that submission applies.
		requestData.put("c1", formData.get("c1"));
		requestData.put("c2", formData.get("c2"));
		requestData.put("c3", formData.get("c3"));
		requestData.put("c4", formData.get("c4"));
		requestData.put("c5", formData.get("c5"));
		requestData.put("c6", formData.get("c6"));
		requestData.put("c7", formData.get("c7"));
		requestData.put("c8", formData.get("c8"));
		requestData.put("c9", formData.get("c9"));
		requestData.put("c10", formData.get("c10"));
		requestData.put("c11", formData.get("c11"));
		requestData.put("c12", formData.get("c12"));
		requestData.put("c13", formData.get("c13"));
		requestData.put("c14", formData.get("c14"));
		requestData.put("c15", formData.get("c15"));
		requestData.put("c16", formData.get("c16"));
		requestData.put("c17", formData.get("c17"));
		requestData.put("c18", formData.get("c18"));
		requestData.put("c19", formData.get("c19"));
		requestData.put("c20", formData.get("c20"));
		requestData.put("c21", formData.get("c22"));
		requestData.put("sfsyxxwlqy", formData.get("sfsyxxwlqy"));
		// Fields the preview leaves blank are still sent, as empty strings.
		requestData.put("sshy", "");
		requestData.put("cyrs", "");
		requestData.put("zcze", "");
		requestData.put("gjxzhjzhy", "");
		requestData.put("qzrq", "");
		requestData.put("nsrgz", "");
		requestData.put("kjzg", "");
		requestData.put("dlsbzjjggz", "");
		requestData.put("jbr", "");
		requestData.put("jbrzyzjhm", "");
		requestData.put("zgswjgslzyz", "");
		requestData.put("srze", "");
		// The declaration date is sent to the PDF template as tbrq.
		requestData.put("tbrq", formData.get("sbrq"));
		requestData.put("blsbrq", "");
		requestData.put("slrq", "");

		Map<String, Object> params = new HashMap<String, Object>();
		// The form values are nested under "form" before XmlUtils turns the map into XML; that
		// text and the template id SB21800 are what D1004 receives.
		params.put("form", requestData);
		Map<String, Object> pdfParam = new HashMap<String, Object>();
		pdfParam.put("formId", "SB21800");
		pdfParam.put("params", XmlUtils.toXml(params));
		requestPdf(pdfParam);
	}

	/**
	 * 请求得到的pdf
	 */
	private void requestPdf(Map<String, Object> params) {
		// The progress dialog opened here is dismissed in both the result callback and the error
		// callback, so it cannot stay on screen after a reply.
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object data) {
						AnimDialogHelper.dismiss();
						// 展示出来
						PbUtils.showPdfReaderInLayout(data, 2, pdfFileName,
								mActivity, pdfLayout);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String desc) {
						AnimDialogHelper.dismiss();
						// The dialog is dismissed first, then the base handler does its default
						// error handling.
						super.handleError(error, desc);
					}
				});
	}

	/**
	 * 股东信息
	 */
	private String getGdmxXml() {
		// Emits one ybjqgfdqtgdGridlb element per shareholder, in list order. cglx comes from
		// getShareholderType and is not escaped, since it can only be "1", "2" or empty. The start
		// date has its slashes replaced by dashes before escaping.
		StringBuffer buffer = new StringBuffer();
		List<CgwgqyBean.GdmxBean> list = MenuOneSfsb_JmqycgwgqyxxbgbActivity.gdmxList;
		// An empty list yields an empty string, so the grid element in the main XML stays empty; a
		// null list throws.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				buffer.append("<ybjqgfdqtgdGridlb>");
				buffer.append("<cggdzwmc>" + escapeXml(list.get(i).getCggdmxChina()) + "</cggdzwmc>");
				buffer.append("<cggdwwmc>" + escapeXml(list.get(i).getCggdmxEnglish()) + "</cggdwwmc>");
				buffer.append("<jzdhcldzw>" + escapeXml(list.get(i).getJzdhcldChina()) + "</jzdhcldzw>");
				buffer.append("<jzdhcldww>" + escapeXml(list.get(i).getJzdhcldEnglish()) + "</jzdhcldww>");
				buffer.append("<cglx>" + getShareholderType(list.get(i).getCgblDetail()) + "</cglx>");
				buffer.append("<cgbl>" + escapeXml(list.get(i).getCgbl()) + "</cgbl>");
				buffer.append("<qyfeqsrq>" + escapeXml(list.get(i).getDd10qsrq().replaceAll("/", "-")) + "</qyfeqsrq>");
				buffer.append("</ybjqgfdqtgdGridlb>");
			}
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * 任职人员
	 */
	private String getJmmxXml() {
		// Emits one element per entry in jmmxList. Each bean getter fills the tag on the same
		// line, e.g. getRate fills zgmjgrxm and getRemark fills rzrqz, so keep these pairings if
		// the bean changes. The end-date and remark values have slashes turned into dashes.
		StringBuffer buffer = new StringBuffer();
		List<CgwgqyBean.JmmxBean> jmmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.jmmxList;
		if (jmmxList.size() > 0) {
			for (CgwgqyBean.JmmxBean bean : jmmxList) {
				buffer.append("<zgjmgrdrwgqygghdsqkGridlb>");
				buffer.append("<zgmjgrxm>" + escapeXml(bean.getRate()) + "</zgmjgrxm>");
				buffer.append("<zgjnczd>" + escapeXml(bean.getName()) + "</zgjnczd>");
				buffer.append("<sfzjlx>" + escapeXml(bean.getLevel()) + "</sfzjlx>");
				buffer.append("<sfzjhm>" + escapeXml(bean.getType()) + "</sfzjhm>");
				buffer.append("<zw>" + escapeXml(bean.getStartDate()) + "</zw>");
				buffer.append("<rzrqq>" + escapeXml(bean.getEndDate().replaceAll("/", "-")) + "</rzrqq>");
				buffer.append("<rzrqz>" + escapeXml(bean.getRemark().replaceAll("/", "-")) + "</rzrqz>");
				buffer.append("</zgjmgrdrwgqygghdsqkGridlb>");

			}
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * 收购外国企业股份情况
	 */
	private String getSgwgqygfmxXml() {
		// Emits one element per acquisition. The label from getCode becomes "1" or "2", and the
		// value from getName has slashes replaced by dashes.
		StringBuffer buffer = new StringBuffer();
		List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.sgwgqygfmxList;
		if (sgwgqygfmxList.size() > 0) {
			for (CgwgqyBean.SgwgqymxBean bean : sgwgqygfmxList) {
				buffer.append("<bgrsgwgqygfqkGridlb>");
				buffer.append("<bsggflx>" + getShareholderType(bean.getCode()) + "</bsggflx>");
				buffer.append("<jyrq>" + escapeXml(bean.getName().replaceAll("/", "-")) + "</jyrq>");
				buffer.append("<sgfs>" + escapeXml(bean.getType()) + "</sgfs>");
				buffer.append("<sgqbgrzwgqycgfe>" + escapeXml(bean.getAmount()) + "</sgqbgrzwgqycgfe>");
				buffer.append("<sghbgrzwgqycgfe>" + escapeXml(bean.getRemark()) + "</sghbgrzwgqycgfe>");
				buffer.append("</bgrsgwgqygfqkGridlb>");
			}
			return buffer.toString();
		} else {
			return "";
		}

	}

	/**
	 * 出让
	 */
	private String getCzwgqygfmxXml() {
		// Same shape as the acquisition list, but here the value from getName has dashes replaced
		// by slashes, so 2020-01-05 becomes 2020/01/05.
		StringBuffer buffer = new StringBuffer();
		List<CgwgqyBean.CzwgqymxBean> czwgqygfmxList = MenuOneSfsb_JmqycgwgqyxxbgbActivity.czwgqygfmxList;
		if (czwgqygfmxList.size() > 0) {
			for (CgwgqyBean.CzwgqymxBean bean : czwgqygfmxList) {
				buffer.append("<bgrczwgqygfqkGridlb>");
				buffer.append("<bczgflx>" + getShareholderType(bean.getCode()) + "</bczgflx>");
				buffer.append("<czrq>" + escapeXml(bean.getName().replaceAll("-", "/")) + "</czrq>");
				buffer.append("<czfs>" + escapeXml(bean.getType()) + "</czfs>");
				buffer.append("<czqbgrzwgqycgfe>" + escapeXml(bean.getAmount()) + "</czqbgrzwgqycgfe>");
				buffer.append("<czhbgrzwgqycgfe>" + escapeXml(bean.getRemark()) + "</czhbgrzwgqycgfe>");
				buffer.append("</bgrczwgqygfqkGridlb>");
			}
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * String.valueOf turns null into the text "null" instead of failing, and htmlEncode replaces
	 * &, <, > and quotes with entities.
	 */
	private String escapeXml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Exactly "有表决权股份" gives "1", any other non-empty text gives "2", and empty text gives "". A
	 * null argument throws at isEmpty.
	 */
	private String getShareholderType(String type) {
		if (!type.isEmpty()) {
			if (type.equals("有表决权股份")) {
				return "1";
			} else {
				return "2";
			}
		} else {
			return "";
		}
	}
}
