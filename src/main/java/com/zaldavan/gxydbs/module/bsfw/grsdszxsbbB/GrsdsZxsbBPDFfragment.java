/*
 * Shows the filled-in declaration as a PDF preview and then submits it. On creation it flattens
 * the host activity's shared header map, detail rows (grsdszxsbBbSbMx), calculation rows (jsList)
 * and nowDate, along with the current user, into a form map. It serializes that map to XML and
 * sends it to service D1004, which returns the PDF shown in pdfLayout. The submit button opens a
 * confirmation dialog. Only on confirm does it build a nested, escaped taxML request from the same
 * activity data and send it to service D6666. A returned yzpzxh then offers a jump to the payment
 * screen.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import gov.gt3.iitms.base.app.comp.nfjr.IitmsNfjrMessageCompressor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申报表PDF预览及提交fragment
 */
public class GrsdsZxsbBPDFfragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Host activity, cast from mActivity; every request here reads its shared fields, so they must
	 * be filled before this fragment is shown.
	 */
	private GrsdsZxsbBActivity activity;



	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;

	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	/**
	 * Set in initViews from GlobalVar, so it is null until initViews has run.
	 */
	private User user;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, view);
		activity = (GrsdsZxsbBActivity) mActivity;

		// Must run before buildPdfRequest, which reads user.getNsrmc() and user.getZjhm().
		initViews();

		buildPdfRequest();
		// The title comes from the extras of the intent that launched the host activity.
		String title = getActivity().getIntent().getExtras().getString("title");
		setTitle(title);
		return view;
	}
    //获取pdf
	private void buildPdfRequest() {
		// Flat form map whose key names are the field names of the PDF template sent to D1004.
		Map<String, Object> reqParamsFormMap = new HashMap<String, Object>();
		reqParamsFormMap.put("skssqq", activity.headMap.get("skssqq"));
		reqParamsFormMap.put("skssqz", activity.headMap.get("skssqz"));
		reqParamsFormMap.put("xm", user.getNsrmc());
		reqParamsFormMap.put("sfzjlx", activity.headMap.get("sfzjlxMc"));
		reqParamsFormMap.put("gjdq", activity.headMap.get("gjMc"));
		reqParamsFormMap.put("sfzjhm", user.getZjhm());
		// Row suffixes start at 1, so two detail rows give keys sdxm1, sre1, … and then sdxm2,
		// sre2, ….
		int grsdssdxmCount = 1;
		for (Map<String, Object> mxItem : activity.grsdszxsbBbSbMx) {
			reqParamsFormMap.put("sdlygdq" + grsdssdxmCount,
					mxItem.get("sdlygdqMc"));
			reqParamsFormMap.put("sdxm" + grsdssdxmCount,
					mxItem.get("grsdssdxmMc"));
			// Each money value goes through NumberUtils.formatTwoDecimals before it is placed in
			// the form.
			reqParamsFormMap.put("sre" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("sre")));
			reqParamsFormMap.put("jbylbxf" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("ylbxje")));
			reqParamsFormMap.put("jbyilbxf" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("yilbxje")));
			reqParamsFormMap.put("sybxf" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("sybx")));
			reqParamsFormMap.put("zfgjj" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("zfgjj")));
			reqParamsFormMap.put("ccyz" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("ccyz")));
			reqParamsFormMap.put("yxkcdsf" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("yxkcse")));
			reqParamsFormMap.put("qt" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("qtkce")));
			reqParamsFormMap.put("hj" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("sqkcxmHj")));
			reqParamsFormMap.put("jcfy" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("jcfy")));
			reqParamsFormMap.put("zykcdjze" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("zykcjze")));
			reqParamsFormMap.put("ynssde" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("ynssde")));
			reqParamsFormMap.put("yynssde" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("gzxjyynssde")));
			reqParamsFormMap.put("sl" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("sl1")));
			reqParamsFormMap.put("sskcs" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("sskcs")));
			reqParamsFormMap.put("ynse" + grsdssdxmCount,
					NumberUtils.formatTwoDecimals(mxItem.get("ynse")));
			grsdssdxmCount++;
		}
		// Calculation rows get their own counter from 1, so gbdq1 and sdxm1 can both exist without
		// clashing.
		int jsmxCount = 1;
		for (Map<String, Object> mxItem : activity.jsList) {
			reqParamsFormMap.put("gbdq" + jsmxCount, mxItem.get("gbdqMc"));
			reqParamsFormMap.put("kcxe" + jsmxCount,
					NumberUtils.formatTwoDecimals(mxItem.get("kcxe")));
			reqParamsFormMap.put("jwynse" + jsmxCount,
					NumberUtils.formatTwoDecimals(mxItem.get("jwynse")));
			reqParamsFormMap.put("wnwbkye" + jsmxCount,
					NumberUtils.formatTwoDecimals(mxItem.get("wnbkye")));
			reqParamsFormMap.put("bqybjse" + jsmxCount,
					NumberUtils.formatTwoDecimals(mxItem.get("bqybjse")));
			reqParamsFormMap.put("wkcye" + jsmxCount,
					NumberUtils.formatTwoDecimals(mxItem.get("wkcye")));

			jsmxCount++;
		}

		reqParamsFormMap.put("nsrqz", user.getNsrmc());
		// The same nowDate from the activity fills both the signing date and the acceptance date.
		reqParamsFormMap.put("qzrq", activity.nowDate);
		reqParamsFormMap.put("slr", PbUtils.getAppDictCode());
		reqParamsFormMap.put("slrq", activity.nowDate);
		// The form map is nested under "form" before XML serialization, and the resulting XML
		// string is sent as "params" next to the template formId.
		Map<String, Object> mSendInfo = new HashMap<String, Object>();
		mSendInfo.put("form", reqParamsFormMap);
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("formId", "GRSDSZXNSSBB20180207001");
		mapParams.put("params", XmlUtils.toXml(mSendInfo));
		requestPdf(mapParams);

	}

	private void initViews() {
		btnSubmit.setText("提交申报表");
		user = GlobalVar.getInstance().getCurrentUser();
	}

	/*
	 * 接口-D6666
	 */
	private String buildReqParams() {
		// reqParams only collects sbxxbcrequestMap; the string returned below is built from
		// sbxxbcrequestMap itself.
		Map<String, Object> reqParams = new HashMap<String, Object>();
		Map<String, Object> sbxxbcrequestMap = new HashMap<String, Object>();
		Map<String, Object> taxMlMap = new HashMap<String, Object>();
		Map<String, Object> grsdszxsbBbMap = new HashMap<String, Object>();
		Map<String, Object> grsdszxsbBbDataMap = new HashMap<String, Object>();
		// The head is the activity's own headMap, so any change made to it before submit is sent
		// as is.
		grsdszxsbBbMap.put("head", activity.headMap);
		grsdszxsbBbMap.put("body", grsdszxsbBbDataMap);
		List<Map<String, Object>> grsdszxsbBbSbMxList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> grsdszxsbBbJsMxList = new ArrayList<Map<String, Object>>();
		// Each detail row is wrapped in a one-entry map keyed "grsdszxsbBbSbMx", so XmlUtils
		// writes one named element per row; calculation rows below are wrapped the same way.
		for (Map<String, Object> mxItem : activity.grsdszxsbBbSbMx) {
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("grsdszxsbBbSbMx", mxItem);
			grsdszxsbBbSbMxList.add(itemMap);
		}
		for (Map<String, Object> mxItem : activity.jsList) {
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("grsdszxsbBbJsMx", mxItem);
			grsdszxsbBbJsMxList.add(itemMap);
		}
		grsdszxsbBbDataMap.put("grsdszxsbBbSbLb", grsdszxsbBbSbMxList);
		grsdszxsbBbDataMap.put("grsdszxsbBbSbHj", activity.grsdszxsbBbSbHj);
		grsdszxsbBbDataMap.put("grsdszxsbBbNsJs", grsdszxsbBbJsMxList);

		taxMlMap.put("grsdszxsbBb", grsdszxsbBbMap);
		reqParams.put("sbxxbcrequest", sbxxbcrequestMap);
		// A new UUID is generated on each call, so each submit attempt carries a distinct jywysbh.
		sbxxbcrequestMap.put("jywysbh", PbUtils.generateUuid());
		sbxxbcrequestMap.put("djxh", user.getDjxh());
		sbxxbcrequestMap.put("sblxDm", "0");
		sbxxbcrequestMap.put("skssqq", activity.headMap.get("skssqq"));
		sbxxbcrequestMap.put("skssqz", activity.headMap.get("skssqz"));
		sbxxbcrequestMap.put("slswjgDm", AppSettings.getServiceUrl("dicttable"));
		sbxxbcrequestMap.put("version", "v1.0");
		sbxxbcrequestMap.put("yzpzzlDm", "BDA0610351");
		sbxxbcrequestMap.put("ywlxDm", "A061001112");
		Map<String, Object> attachFile = new HashMap<String, Object>();

		// The inner business XML is a full taxML document, with its declaration and namespaces,
		// built around the serialized grsdszxsbBb map and keyed by the file name it is sent as.
		attachFile
				.put("TaxMLBd_BDA0610351.xml",
						"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
								+ "\n"
								+ "<taxML xsi:type=\"grsdszxsbBYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
								+ XmlUtils.toXml(taxMlMap) + "</taxML>");

		// The attachment map is compressed and encoded into a string, which is then placed in ywbw
		// inside CDATA markers.
		sbxxbcrequestMap.put("ywbw", "<![CDATA["
				+ IitmsNfjrMessageCompressor
						.compressAndEncode(attachFile)
				+ "]]]]><![CDATA[>");
		// 请求报文整体转义后放入外层taxML
		String req = XmlUtils.toXml(sbxxbcrequestMap);
		// Only angle brackets are replaced, which turns the whole request XML into text for the
		// outer envelope.
		req = req.replace("<", "&lt;").replace(">", "&gt;");
		// The outer declaration and taxML opening tag are written already escaped so they match
		// the escaped body.
		req = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot; standalone=&quot;yes&quot;?&gt;"
				+ "&lt;taxML xsi:type=&quot;sbxxbcrequest&quot; xmlns=&quot;http://www.chinatax.gov.cn/dataspec/&quot; xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;&gt;"
				+ req + "&lt;/taxML&gt;";
		return req;
	}
    //确认声明后提交申报信息
	@Override
	@OnClick(2131296650)
	public void onClick(View v) {
		// Submission happens only from the confirm button of this declaration dialog; cancel just
		// closes it.
		AnimDialogHelper
				.alertConfirmCancelMessage(
						mActivity,
						"我声明，此纳税申报表示根据《中华人民共和国个人所得税法》及有关法律、法规的规定填报的，我保证它是真实的、可靠的、完整的。",
						new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								submitDeclaration();
							}
						}, new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
							}
						});

	}
    //提交申报信息
	private void submitDeclaration() {

		// The progress dialog shown here is replaced by the error or success dialog in the
		// handler.
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> tranData = new HashMap<String, Object>();
		tranData.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");
		// The escaped taxML string from buildReqParams goes under key "s" together with the
		// transaction id.
		tranData.put("s", buildReqParams());
		RemoteServiceInvoker.invokeService("D6666", tranData,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						Map<String, Object> map = (Map<String, Object>) result;
						// An "error" key in the result counts as failure even when the call itself
						// succeeded.
						if (map.containsKey("error")) {
							AnimDialogHelper.alertErrorMessage(mActivity,
									"申报过程中出现了错误，您可以检查数据后重试！");
						} else {
							final String yzpzxh = (String) map.get("yzpzxh");
							// A response without a yzpzxh, null or empty, is treated as failure
							// too, because the payment screen needs that value.
							if(TextUtils.isEmpty(yzpzxh)){
								AnimDialogHelper.alertErrorMessage(mActivity,
										"申报过程中出现了错误，您可以检查数据后重试！");
								return;
							}
							// Both buttons finish the host activity; only the confirm button first
							// opens the payment screen.
							AnimDialogHelper.alertSuccessCancelMessage(
									mActivity, "申报成功，是否跳转到缴款页面?",
									new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(AnimAlertDialog dialog) {
											//跳转到缴款页面
											Intent intent = new Intent(
													mActivity,
													SkjnJsfNewActivity.class);
											Bundle extras = new Bundle();
											// The payment activity receives the returned yzpzxh
											// under the key yzpzxh_param.
											extras.putString("yzpzxh_param",
												yzpzxh);
											intent.putExtras(extras);
											startActivity(intent);
											mActivity.finish();
											AnimDialogHelper.dismiss();
										}

									},new AnimAlertDialog.OnAnimDialogClickListener() {
									
									@Override
									public void onClick(AnimAlertDialog arg0) {
										AnimDialogHelper.dismiss();
										mActivity.finish();
									}
								});
						}

					}

					// 失败
					@Override
					public void handleError(RemoteServiceInvokeError error,
							String message) {
						super.handleError(error, message);
					}

				});
	}

	/*
	 * 接口-D1004
	 */
	private void requestPdf(Map<String, Object> mapParams) {
		RemoteServiceInvoker.invokeService("D1004", mapParams,
				new ServiceResponseHandler(mActivity) {
					// 显示pdf
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object result) {
						// The raw D1004 result is handed to PbUtils, which renders it into
						// pdfLayout under the file name zxsb_b.pdf.
						PbUtils.showPdfReaderInLayout(result,
								2, "zxsb_b.pdf",
								mActivity, pdfLayout);
						// The dialog is dismissed only after the PDF has been placed in the
						// layout.
						AnimDialogHelper.dismiss();
					}

					// 失败
					@Override
					public void handleError(RemoteServiceInvokeError error,
							String message) {
						super.handleError(error, message);
					}

				});
	}

}
