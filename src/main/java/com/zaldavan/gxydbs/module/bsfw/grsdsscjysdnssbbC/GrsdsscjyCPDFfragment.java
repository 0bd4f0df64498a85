/*
 * Builds a preview and submission for an annual investor income-tax summary form. When the view is
 * created, it reads the current user and flattens the host activity's form body and invested-unit
 * list into a map. It sends that map as XML to service D1004 and shows the returned PDF in ll_pdf.
 * The submit button asks for confirmation. It then assembles two nested-map XML documents (the
 * summary form and a tax-relief report), compresses them into a request sent to service D6666, and
 * routes the user by the returned voucher number and the payable tax stored in payableTax.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.zaldavan.gxydbs.base.model.User;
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

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生产经营所得投资者个人所得税汇总申报表 PDF 预览及提交
 */
public class GrsdsscjyCPDFfragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Host activity, cast in createViewImpl; it supplies the form body, the unit and relief lists,
	 * homeFragment and nowDate read by every builder here.
	 */
	private GrsdsscjyCActivity activity;

	@ViewInject(R.id.ll_pdf)
	private LinearLayout layout_pdf;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	//用户信息
	private Nsrdjxx nsrdjxx;
	private User user;
	/**
	 * Written by setSb from the body's ybtse value and read by the D6666 result handler; setSb
	 * runs synchronously before the request is sent, so the handler always sees the value of the
	 * current submission.
	 */
	private double payableTax;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection must come before initData, which sets the button text. initData must run
		// before fillFormParams, which reads user.
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl,null);

		ViewUtils.inject(this, view);
		activity = (GrsdsscjyCActivity) mActivity;
		initData();
		fillFormParams();
		// Reads the title extra from the host activity's launch intent.
		setTitle(getActivity().getIntent().getExtras().getString("title"));

		return view;
	}

	/**
	 * 数据填充
	 */
	private void fillFormParams() {
		// Works on a deep copy so the preview-only keys added below never land in the activity's
		// body map, which setSb later serializes for submission.
		Map param = PbUtils.deepCopy((HashMap) activity.scjysdtzzgrsdshzsbbBody);
		// The tax period is the whole calendar year sdnd, from Y-01-01 to Y-12-31.
		param.put("skssqq", activity.homeFragment.sdnd + "-01-01");
		param.put("skssqz", activity.homeFragment.sdnd + "-12-31");
		param.put("xm", user.getNsrmc());//姓名
		param.put("sfzjlx", activity.homeFragment.tzexxMap.get("sfzjlxmc"));//证件类型
		param.put("gjdq", activity.homeFragment.tzexxMap.get("gjdqmc"));
		param.put("sfzjhm", user.getZjhm());//身份证件号码
		param.put("nsrsbh", user.getNsrsbh());//纳税人识别号

		// Ordinary units are numbered from suffix 2, while a unit flagged sfhjd=Y goes to the hjd_
		// keys instead. For example, entries A(N), T(Y), B give btzdwmc2=A, hjd_btzdwmc=T,
		// btzdwmc3=B. With more than one flagged unit, the last one overwrites the hjd_ keys, and
		// entries lacking sfhjd count as ordinary.
		int kk = 2;
		for (Map st : activity.tzdwxxList) {
			//合计单的被投资单位填入hjd_字段，其余按序号编号
			if (!st.containsKey("sfhjd") || !st.get("sfhjd").equals("Y")) {
				param.put("btzdwmc" + kk, st.get("btzdwnsrmc"));//被投资单位名称
				param.put("btzdwnsrsbh" + kk, st.get("btzdwnsrsbh"));//被投资单位纳税人识别号
				param.put("fpbl" + kk, st.get("fpbl"));//分配比例
				param.put("ynssde" + kk, st.get("ynssde"));//应纳税所得额
				kk++;
			} else {
				param.put("hjd_btzdwmc", st.get("btzdwnsrmc"));//被投资单位名称
				param.put("hjd_btzdwnsrsbh", st.get("btzdwnsrsbh"));//被投资单位纳税人识别号
				param.put("hjd_fpbl", st.get("fpbl"));//分配比例
				param.put("hjd_ynssde", st.get("ynssde"));//应纳税所得额
			}
		}
		param.put("nsrqz", user.getNsrmc());//纳税人签字
		param.put("qzrq", activity.nowDate);//签字日期

		param.put("dlsbrq", activity.nowDate);//代理申报日期
		param.put("slrq", activity.nowDate);//受理日期

		// The filled map is nested under form and serialized to XML. formId selects which template
		// the D1004 service fills.
		Map<String, Object> paramDate = new HashMap<>();
		paramDate.put("form", param);
		Map<String,Object> params = new HashMap<>();
		params.put("formId", "A06669");
		params.put("params", XmlUtils.toXml(paramDate));
		requestPdf(params);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Also sets the submit button label; btn_submit is only available after ViewUtils.inject.
		btn_submit.setText("提交申报表");
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		user = GlobalVar.getInstance().getCurrentUser();
	}

	/**
	 * 组装申报数据
	 */
	@SuppressWarnings("unchecked")
	private String setSb() {
		Map<String, Object> xmlmap = new HashMap<>();
		Map<String, Object> sbbforxml = new HashMap<>(); //sbb层的xml
		Map<String, Object> ywbwforxml = new HashMap<>(); //taxml层的yw
		Map<String, Object> scjysdtzzgrsdshzsbbYwbwforxml = new HashMap<>();
		Map<String, Object> sbbheadforxml = new HashMap<>();
		Map<String, Object> tzzxxforxml = new HashMap<>();//投资者信息集合
		List<Map<String, Object>> btzdwlbforxml = new ArrayList<>();//被投资单位列表
		Map<String, Object> sbxx = new HashMap<>();//申报信息
		Map tzexxMap = activity.homeFragment.tzexxMap;
		Map sbbbodyXml = activity.scjysdtzzgrsdshzsbbBody;
		// Captured here for the result handler to decide whether to offer the payment screen.
		payableTax = PbUtils.getDoubleFromMap(sbbbodyXml, "ybtse");
		xmlmap.put("sbxxbcrequest", sbxx);
		ywbwforxml.put("scjysdtzzgrsdshzsbbYwbw", scjysdtzzgrsdshzsbbYwbwforxml);
		scjysdtzzgrsdshzsbbYwbwforxml.put("scjysdtzzgrsdshzsbb", sbbforxml);
		sbbforxml.put("scjysdtzzgrsdshzsbbHead", sbbheadforxml);
		sbbforxml.put("scjysdtzzgrsdshzsbbBody", sbbbodyXml);
		sbbbodyXml.put("tzzxx", tzzxxforxml);
		sbbbodyXml.put("btzdwlb", btzdwlbforxml);

		// A new UUID is generated on each call, so every submit attempt carries a distinct
		// business serial number.
		sbxx.put("jywysbh",PbUtils.generateUuid());//业务唯一序列号
		sbxx.put("djxh", user.getDjxh()); //登记序号
		sbxx.put("sblxDm", "0");    //申报类型代码
		sbxx.put("skssqq", activity.homeFragment.sdnd + "-01-01");//所属期起
		sbxx.put("skssqz", activity.homeFragment.sdnd + "-12-31"); //所属期止
		sbxx.put("slswjgDm", AppSettings.getServiceUrl("dicttable"));//受理税务机关代码
		sbxx.put("version", "v1.0");//版本号
		sbxx.put("yzpzzlDm", "BDA0610755");//凭证代码

		sbbheadforxml.put("skssqq", activity.homeFragment.sdnd + "-01-01"); //所属期起
		sbbheadforxml.put("skssqz", activity.homeFragment.sdnd + "-12-31"); //所属期止
		sbbheadforxml.put("tbrq", activity.nowDate);//填报日期
		sbbheadforxml.put("dljg", "");
		sbbheadforxml.put("jbr", "");//经办人
		sbbheadforxml.put("dljbrzyzjhm", "");
		sbbheadforxml.put("dlsbrq",activity.nowDate);//代理申报日期
		sbbheadforxml.put("slswjgDm", AppSettings.getServiceUrl("dicttable"));
		sbbheadforxml.put("slswjgmc", AppSettings.getServiceUrl("dicttable"));
		// The receiver code and the receiver name both take PbUtils.getAppDictCode().
		sbbheadforxml.put("slrDm", PbUtils.getAppDictCode());
		sbbheadforxml.put("slr", PbUtils.getAppDictCode());
		sbbheadforxml.put("slrq", activity.nowDate);//受理日期
		sbbheadforxml.put("sblxDm", "0");
		sbbheadforxml.put("bsrxm", user.getNsrmc());//办税人姓名
		sbbheadforxml.put("ssglyDm", "");//所属管理员


		tzzxxforxml.put("xm", user.getNsrmc());
		tzzxxforxml.put("sfzjlxDm", user.getZjzlDm());//证件类型代码
		tzzxxforxml.put("sfzjhm", user.getZjhm());//证件号码
		tzzxxforxml.put("gjdqdm", tzexxMap.get("gjdq"));
		tzzxxforxml.put("nsrsbh", user.getNsrsbh());//纳税人识别号
		tzzxxforxml.put("djxh", user.getDjxh());
		tzzxxforxml.put("tzdwDjxh", "");
		// An sdxmFlag of 1 selects the first item and levy-item code pair, and any other value
		// selects the second.
		tzzxxforxml.put("sdxmDm", activity.homeFragment.sdxmFlag == 1 ? "0200" : "0300");
		tzzxxforxml.put("zspmDm",activity.homeFragment.sdxmFlag == 1 ? "101060200" : "101060300");
		// The unit type is filled only when sdxmFlag is 1: "1" if liangGeHuoLiangeYiShangFlag is
		// 1, otherwise "0". For any other sdxmFlag it is empty.
		tzzxxforxml.put("btzdwlx", activity.homeFragment.sdxmFlag == 1 ? (activity.liangGeHuoLiangeYiShangFlag == 1 ? "1" : "0") : "");//被投资单位类型


		// The list starts with one total entry holding btzdwynssdehj, so it ends with one entry
		// more than tzdwxxList.
		Map<String, Object> fkpHz1 = new HashMap<>();
		fkpHz1.put("hjje", sbbbodyXml.get("btzdwynssdehj"));//合计金额
		btzdwlbforxml.add(fkpHz1);

		//被投资单位xml
		int BtzdwOrderNum = 1;
		// Each unit becomes a dfpjfrmxLb entry. hh counts every unit from 1, the flagged total
		// unit included, so A(N), T(Y), B give hh 1, 2, 3.
		for (Map st : activity.tzdwxxList) {
			Map<String, Object> btzdwHz = new HashMap<>();
			Map<String, Object> btzdwLbforXmls = new HashMap<>();
			btzdwLbforXmls.put("dfpjfrmxLb", btzdwHz);
			if (!st.containsKey("sfhjd") || !st.get("sfhjd").equals("Y")) {
				btzdwHz.put("sfhjd", "N");//是否合计单
			} else {
				btzdwHz.put("sfhjd", "Y");//是否合计单
			}
			btzdwHz.put("hh", BtzdwOrderNum + "");
			btzdwHz.put("btzdwmc", st.get("btzdwnsrmc"));
			btzdwHz.put("btzdwnsrsbh", st.get("btzdwnsrsbh"));

			// The ratio is forced to "100" when sdxmFlag is 2 or the two-or-more flag is 1;
			// otherwise the unit's own fpbl is used.
			if ((activity.homeFragment.sdxmFlag == 2) || (activity.liangGeHuoLiangeYiShangFlag == 1)) {
				btzdwHz.put("fpbl", "100");//分配比例
			} else {
				btzdwHz.put("fpbl", st.get("fpbl"));
			}
			btzdwHz.put("je", st.get("ynssde"));
			btzdwHz.put("tzdwDjxh", st.get("btzdwdjxh"));//被投资单位登记序号
			btzdwHz.put("zgswjgDm", "");
			btzdwHz.put("zgswksfjDm", "");
			btzdwlbforxml.add(btzdwLbforXmls);
			BtzdwOrderNum++;

		}
		// The two documents are keyed by file name. The second wraps the relief report built by
		// setSbXml, and both are compressed and encoded together as ywbw.
		Map<String, String> TaxMLforxml = new HashMap<>();
		TaxMLforxml.put("TaxMLBd_BDA0610755.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
				"<taxML xsi:type=\"scjysdtzzgrsdshzsbbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ XmlUtils.toXml(scjysdtzzgrsdshzsbbYwbwforxml) + "</taxML>");
		TaxMLforxml.put("TaxMLBd_BDA0610752.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
				"<taxML xsi:type=\"grsdsjmssxbgbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ setSbXml() + "</taxML>");
		// ywbw has to be set before sbxx is serialized in the return statement below, or the form
		// documents would be left out of the request.
		sbxx.put("ywbw", "<![CDATA[" + IitmsNfjrMessageCompressor.compressAndEncode(TaxMLforxml) + "]]]]><![CDATA[>");

		// Every angle bracket of the serialized request is turned into an entity, like the
		// hand-written prolog and root, so the whole document travels as escaped text in the s
		// parameter.
		return "&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot; standalone=&quot;yes&quot;?&gt;" +
				"&lt;taxML xsi:type=&quot;sbxxbcrequest&quot; xmlns=&quot;http://www.chinatax.gov.cn/dataspec/&quot; xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;&gt;"
				+ XmlUtils.toXml(sbxx).replace("<", "&lt;").replace(">", "&gt;") + "&lt;/taxML&gt;";
	}

	/**
	 * Builds the tax-relief report: a head with the taxpayer, the period and today's date, and a
	 * body with one jmssxHz row per entry of ssjmsxList, numbered from 1. An empty list yields an
	 * empty jmssxHzlb.
	 */
	private String setSbXml() {
		//纳税人减免税情况报告表
		Map<String, Object> taxMlforXML = new HashMap<>();
		Map<String, Object> JmssxbgbByDsforXML = new HashMap<>();//减免税情况报告表
		Map<String, Object> GrsdsJmssxbgbforxml = new HashMap<>();//纳税人减免税情况报告表表头
		Map<String, Object> GrsdsjmssxbgbBoayforxml = new HashMap<>();//纳税人减免税情况报告表表体
		Map<String, Object> GrsdsjmssxbgbHzforxml = new HashMap<>();//纳税人减免税情况报告表汇总
		Map<String, Object> GrsdsjmssxbgbHjforxml = new HashMap<>();//纳税人减免税情况报告表合计
		List<Map<String, Object>> GrsdsjmssxbgbHzlbforXml = new ArrayList<>();
		taxMlforXML.put("grsdsjmssxbgbBzds", JmssxbgbByDsforXML);
		JmssxbgbByDsforXML.put("head", GrsdsJmssxbgbforxml);
		JmssxbgbByDsforXML.put("body", GrsdsjmssxbgbBoayforxml);
		GrsdsJmssxbgbforxml.put("nsrsbh", user.getNsrsbh());//纳税人识别号
		GrsdsJmssxbgbforxml.put("nsrmc", user.getNsrmc());//纳税人名称
		GrsdsJmssxbgbforxml.put("djxh", user.getDjxh());//登记序号
		GrsdsJmssxbgbforxml.put("skssqq", user.getDjxh());//税款所属起期
		GrsdsJmssxbgbforxml.put("skssqq", activity.homeFragment.sdnd + "-01-01");  //所属期起
		GrsdsJmssxbgbforxml.put("skssqz", activity.homeFragment.sdnd + "-12-31");  //所属期止

		GrsdsJmssxbgbforxml.put("tbrq1", activity.nowDate);//填表日期
		GrsdsJmssxbgbforxml.put("slrq", activity.nowDate);//受理日期
		GrsdsJmssxbgbforxml.put("sbrq", activity.nowDate);//申报日期
		GrsdsJmssxbgbforxml.put("lrrq", activity.nowDate);//录入日期
		GrsdsJmssxbgbforxml.put("slrxm", PbUtils.getAppDictCode());//受理人姓名
		GrsdsJmssxbgbforxml.put("slrDm", PbUtils.getAppDictCode());//受理人代码
		GrsdsJmssxbgbforxml.put("slswjgDm", AppSettings.getServiceUrl("dicttable"));//受理税务机关代码
		GrsdsJmssxbgbforxml.put("slswjgMc", AppSettings.getServiceUrl("dicttable"));//受理税务机关名称
		GrsdsJmssxbgbforxml.put("slswjgMc", AppSettings.getServiceUrl("dicttable"));//受理税务机关名称

		// The total always reports zero relieved persons, while its amount is the form body's
		// jmse.
		GrsdsjmssxbgbHjforxml.put("jmrsHj", "0");
		Object jmse = activity.scjysdtzzgrsdshzsbbBody.get("jmse");

		GrsdsjmssxbgbHjforxml.put("jmseHj", jmse);
		int ii = 1;
		for (Map str : activity.ssjmsxList) {
			Map<String, Object> JmsxHzLb = new HashMap<>();//纳税人减免税情况报告表上报表减免的税款项目
			Map<String, Object> jmssxByRsForXML = new HashMap<>();//纳税人减免税情况报告表减免所得税
			JmsxHzLb.put("jmssxHz", jmssxByRsForXML);
			jmssxByRsForXML.put("hh", ii + "");//行次
			// Every row takes the same reduction amount from the investor map's jmse, while jmsehz
			// comes from each relief entry's own jmse.
			Object jzed = activity.homeFragment.tzexxMap.get("jmse");

			jmssxByRsForXML.put("jzed", jzed);//减征额度
			jmssxByRsForXML.put("jzed", activity.homeFragment.tzexxMap.get("jmse"));//减征额度
			jmssxByRsForXML.put("jmsxDm", str.get("swsx_dm"));//减免税项税务事项代码
			jmssxByRsForXML.put("jmsxmc", str.get("swsx_mc"));//减免税项税务事项名称
			jmssxByRsForXML.put("jmxzDm", str.get("jmxz_dm"));//减免性质代码
			jmssxByRsForXML.put("jmxzmc", str.get("jmxz_mc"));//减免性质名称
			jmssxByRsForXML.put("jmrs", "0");//减免人数
			jmssxByRsForXML.put("jmsehz", str.get("jmse"));//减免税额汇总

			GrsdsjmssxbgbHzlbforXml.add(JmsxHzLb);
			ii++;

		}
		GrsdsjmssxbgbHzforxml.put("jmssxHzlb", GrsdsjmssxbgbHzlbforXml);
		GrsdsjmssxbgbBoayforxml.put("grsdsjmssxbgbHz", GrsdsjmssxbgbHzforxml);
		GrsdsjmssxbgbBoayforxml.put("grsdsjmssxbgbHj", GrsdsjmssxbgbHjforxml);
		return XmlUtils.toXml(taxMlforXML);
	}

	/**
	 * Reads undo.zip under PbUtils.unzipFileDir into one buffer sized by the file length and
	 * returns it as Base64; NO_WRAP keeps it on one line.
	 */
	public String encodeBase64File(String path) throws Exception {
		File filezip = new File(PbUtils.unzipFileDir + "/undo.zip");//压缩包文件
		FileInputStream fis0 = new FileInputStream(filezip);
		byte[] buffer = new byte[(int) filezip.length()];
		fis0.read(buffer);
		fis0.close();
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

	/**
	 * 弹窗确认
	 *
	 * @param v
	 */
	@OnClick(R.id.btn_submit)
	@Override
	public void onClick(View v) {
		// Submission goes ahead only from the confirm button of this declaration dialog; cancel
		// just closes it.
		AnimDialogHelper.alertConfirmCancelMessage(mActivity,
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

	/**
	 * 弹窗确定后
	 */
	private void submitDeclaration() {
		// The progress dialog stays up while setSb builds the request and until a result dialog
		// replaces it.
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> req = new HashMap<>();
		req.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");
		req.put("s", setSb());// 设置申报xml信息

		RemoteServiceInvoker.invokeService("D6666", req, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> rMap = (Map<String, Object>) result;
				// Either an error key or a missing or empty voucher number yields the same retry
				// message and stops there.
				if (rMap.containsKey("error")) {
					AnimDialogHelper.alertErrorMessage(GrsdsscjyCPDFfragment.this.mActivity, "申报过程中出现了错误，您可以检查数据后重试！");
					return;
				}
				final String yzpzxh = (String) rMap.get("yzpzxh");
				if (TextUtils.isEmpty(yzpzxh)) {
					AnimDialogHelper.alertErrorMessage(GrsdsscjyCPDFfragment.this.mActivity, "申报过程中出现了错误，您可以检查数据后重试！");
					return;
				}

				// With tax due, the user may open the payment screen with the voucher number as
				// yzpzxh_param. Both choices finish the host activity, as does the no-payment
				// branch.
				if (payableTax > 0.0d) {
					AnimDialogHelper.alertSuccessCancelMessage(GrsdsscjyCPDFfragment.this.mActivity, "申报成功，是否跳转到缴款页面?", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							Intent intent = new Intent(GrsdsscjyCPDFfragment.this.mActivity, SkjnJsfNewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("yzpzxh_param", yzpzxh);//申报完成后的凭证序号
							intent.putExtras(bundle);
							GrsdsscjyCPDFfragment.this.startActivity(intent);
							GrsdsscjyCPDFfragment.this.mActivity.finish();
							AnimDialogHelper.dismiss();
						}
					}, new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							GrsdsscjyCPDFfragment.this.mActivity.finish();
						}
					});
				} else {
					AnimDialogHelper.alertSuccessMessage(GrsdsscjyCPDFfragment.this.mActivity, "申报成功,无需缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							GrsdsscjyCPDFfragment.this.mActivity.finish();
							AnimDialogHelper.dismiss();
						}
					});
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				// Failures are left to the base handler.
				super.handleError(error, errorMessage);
			}
		});

	}

	/**
	 * 请求填充PDF页面
	 */
	private void requestPdf(Map<String, Object> req) {
		// Service D1004 returns the filled form, which PbUtils renders into ll_pdf as scjyc.pdf
		// before the progress dialog is dismissed.
		RemoteServiceInvoker.invokeService("D1004", req, new ServiceResponseHandler(mActivity) {
			@SuppressLint("WrongCall")
			@Override
			public void handleResult(Object result) {
				PbUtils.showPdfReaderInLayout(result, 2, "scjyc.pdf", GrsdsscjyCPDFfragment.this.mActivity, layout_pdf);
				AnimDialogHelper.dismiss();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				super.handleError(error, errorMessage);
			}
		});
	}
}
