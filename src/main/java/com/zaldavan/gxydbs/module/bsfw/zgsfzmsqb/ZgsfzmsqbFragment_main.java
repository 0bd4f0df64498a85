/*
 * Builds the screen for applying for a tax resident identity certificate (中国税收居民身份证明), collects
 * its data, and hands a finished application to a PDF preview step. The public static maps and
 * lists hold the taxpayer's basic information, the treaty benefit rows and the branch/partnership
 * information. The section screens opened from this fragment's rows are started against that data,
 * and onResume re-reads it to show whether each section is complete. createViewImpl resets that
 * state and loads the country and treaty code tables. Once they arrive, it either reloads a saved
 * application for editing or runs an acceptance check. On submit, the same state becomes a form
 * map for the PDF service and an XML request string, both passed on to ZgsfzmsqbPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the main page of the application, with one tappable row per data section, a status
 * label per row and a submit button.
 */
public class ZgsfzmsqbFragment_main extends BaseFragment {
	/**
	 * These are public static, so their contents outlive any single fragment instance.
	 * createViewImpl replaces every one of them with an empty collection, and onDestroy sets them
	 * all to null. The three section holders use ZgsfzmsqbCode keys.
	 */
	public static Map<String, Object> mapNsrjbxxLr = new HashMap<String, Object>();
	public static List<Map<String, Object>> listSqkhssjmxgxx = new ArrayList<Map<String, Object>>();
	public static Map<String, Object> mapFzjghzhbxx = new HashMap<String, Object>();
	/**
	 * These lookup tables share one entry shape: a map with a "code" key and a "text" key.
	 * YsqjmUtils.getCodeByText and getTextByCode use them to convert between the stored text and
	 * the code sent to the server. sfdata is filled locally, and the other three come from
	 * loadDictionaries.
	 */
	public static List<Map<String, Object>> sfdata = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> gjhdqdata = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> xdmcdata = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> xdtkdata = new ArrayList<Map<String, Object>>();
	/**
	 * Injected by ViewUtils.inject in createViewImpl, so these views are null until then.
	 */
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView;
	@ViewInject(R.id.zgsfzmsqb_nsrjbxx)
	private TextView nsrjbxxStatus;
	@ViewInject(R.id.main_ll_nsrjbxx)
	private LinearLayout nsrjbxxLayout;

	@ViewInject(R.id.zgsfzmsqb_sqkjssjmxgxx)
	private TextView sqkjssjmxgxxStatus;

	@ViewInject(R.id.main_ll_sqkjssjmxgxx)
	private LinearLayout sqkjssjmxgxxLayout;
	@ViewInject(R.id.zgsfzmsqb_fzjghzhbxx)
	private TextView fzjghzhbxxStatus;
	@ViewInject(R.id.main_ll_fzjghzhbxx)
	private LinearLayout fzjghzhbxxLayout;
	@ViewInject(R.id.zgsfzmsqb_btn_submit)
	private Button submitButton;
	/**
	 * Read once, when the fragment object is constructed, so later changes to GlobalVar are not
	 * picked up by this instance.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Set to the opposite of GlobalVar.isZrr() in createViewImpl. Nothing in this fragment reads
	 * it.
	 */
	public static boolean isQy;
	/**
	 * Generated once for each fragment instance. The same value fills lcslid, filename (with
	 * ".zip"), sxid in the XML, and the "sxid" argument passed to the PDF fragment.
	 */
	private String sxid = PbUtils.generateUuid();
	String zgswjmc = "";
	String zgswjDm = "";

	/**
	 * Starts true, so submitting works when runTysljkCheck never runs. Only the acceptance-check
	 * callback changes it.
	 */
	private boolean checkPassed = true;

	@Override
	public void onResume() {
		super.onResume();

		// The basic-info section counts as complete as soon as its map holds any entry, without
		// checking individual fields.
		if (mapNsrjbxxLr != null && mapNsrjbxxLr.size() > 0) {
			nsrjbxxStatus.setText("已完成");
			nsrjbxxStatus.setTextColor(getResources().getColor(R.color.T5));
		} else {
			nsrjbxxStatus.setText("未完成");
			nsrjbxxStatus.setTextColor(getResources().getColor(R.color.T1));
		}

		// Treaty rows are complete only if every row has a non-blank item name and clause, plus an
		// income amount and a relief amount each strictly above zero. An empty list leaves flag
		// true and shows "已完成".
		if (listSqkhssjmxgxx != null) {
			boolean flag = true;
			int listCount = listSqkhssjmxgxx.size();
			for (int i = 0; i < listCount; i++) {
				Map<String, Object> map = listSqkhssjmxgxx.get(i);
				// Only ASCII spaces are stripped before the blank test, so a value made only of
				// spaces counts as missing.
				if (map.get(ZgsfzmsqbCode.benefitItemName) == null) {
					flag = false;
				}
				if (map.get(ZgsfzmsqbCode.benefitItemName) != null) {
					if (map.get(ZgsfzmsqbCode.benefitItemName).toString()
							.replace(" ", "").equals("")) {
						flag = false;
					}
				}

				if (map.get(ZgsfzmsqbCode.benefitItemClause) == null) {
					flag = false;
				}
				if (map.get(ZgsfzmsqbCode.benefitItemClause) != null) {
					if (map.get(ZgsfzmsqbCode.benefitItemClause).toString()
							.replace(" ", "").equals("")) {
						flag = false;
					}
				}

				if (map.get(ZgsfzmsqbCode.benefitIncomeAmount) == null) {
					flag = false;
				}
				if (map.get(ZgsfzmsqbCode.benefitIncomeAmount) != null) {
					// The amounts are stored as strings and parsed here. The seeded row holds
					// "0.00", which parses to 0.0, fails the > 0.0 test, and keeps a freshly
					// opened form at "未完成".
					String tempString = map
							.get(ZgsfzmsqbCode.benefitIncomeAmount).toString()
							.replace(" ", "");
					if (tempString.equals("")
							|| !(Double.valueOf(tempString) > 0.0)) {
						flag = false;
					}
				}

				if (map.get(ZgsfzmsqbCode.reliefAmount) == null) {
					flag = false;
				}
				if (map.get(ZgsfzmsqbCode.reliefAmount) != null) {
					String tempString = map
							.get(ZgsfzmsqbCode.reliefAmount).toString().replace(
									" ", "");
					if (tempString.equals("")
							|| !(Double.valueOf(tempString) > 0.0)) {
						flag = false;
					}
				}
			}
			// The status is set after every row has been scanned, so one incomplete row marks the
			// whole section incomplete.
			if (flag) {
				sqkjssjmxgxxStatus.setText("已完成");
				sqkjssjmxgxxStatus.setTextColor(getResources().getColor(
						R.color.T5));
			} else {
				sqkjssjmxgxxStatus.setText("未完成");
				sqkjssjmxgxxStatus.setTextColor(getResources().getColor(
						R.color.T1));
			}
		}

		// The branch/partnership status follows the same any-entry rule as basic info, but submit
		// does not require it.
		if (mapFzjghzhbxx != null && mapFzjghzhbxx.size() > 0) {
			fzjghzhbxxStatus.setText("已完成");
			fzjghzhbxxStatus.setTextColor(getResources().getColor(R.color.T5));
		} else {
			fzjghzhbxxStatus.setText("未完成");
			fzjghzhbxxStatus.setTextColor(getResources().getColor(R.color.T1));
		}
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zgsfzmsqb_mian,
				container, false);
		// Binding must run before bindClickListeners and the setText calls below, because they use
		// the injected views.
		ViewUtils.inject(this, view);
		setTitle("中国税收居民身份证明");
		bindClickListeners();
		// Fresh collections replace any data left by an earlier instance, since the static fields
		// persist across instances.
		listSqkhssjmxgxx = new ArrayList<Map<String, Object>>();
		mapFzjghzhbxx = new HashMap<String, Object>();
		mapNsrjbxxLr = new HashMap<String, Object>();
		zgswjmc = nsrdjxx.getZgswjmc();
		zgswjDm = nsrdjxx.getZgswjDm();
		// 纳税人类型
		if (GlobalVar.isZrr()) {
			isQy = false;
		} else {
			isQy = true;
		}
		// The tables are reset before initYesNoData adds the two yes/no entries. Reversing the
		// order would discard those entries.
		sfdata = new ArrayList<Map<String, Object>>();
		gjhdqdata = new ArrayList<Map<String, Object>>();
		xdmcdata = new ArrayList<Map<String, Object>>();
		xdtkdata = new ArrayList<Map<String, Object>>();
		nsrsbhView.setText(nsrdjxx.getNsrsbh());
		nsrmcView.setText(nsrdjxx.getNsrmc());
		sqrqView.setText(DateUtils.getToday());

		// 界面赋初值
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ZgsfzmsqbCode.reliefAmount, "0.00");
		map.put(ZgsfzmsqbCode.benefitIncomeAmount, "0.00");
		map.put(ZgsfzmsqbCode.taxAuthorityOffice, zgswjmc);
		map.put(ZgsfzmsqbCode.inputFinishFlag, false);
		listSqkhssjmxgxx.add(map);
		// Also starts the asynchronous dictionary load, which then picks the edit or
		// new-application path.
		initYesNoData();
		setHelpButton();
		return view;
	}

	private void setHelpButton() {
		// Reuses the image button supplied by the host activity as a help button. Tapping it opens
		// YwsmFragment with the GNID argument below.
		ImageView imgbtn_wh = mActivity.getmMy();
		imgbtn_wh.setVisibility(View.VISIBLE);
		imgbtn_wh.setImageResource(R.drawable.wen_hao);
		imgbtn_wh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("GNID", "2083");
				nextFragment(new YwsmFragment(), args);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the statics to null releases the data, but a static method or later callback
		// that reads them after this point would see null.
		mapNsrjbxxLr = null;
		listSqkhssjmxgxx = null;
		mapFzjghzhbxx = null;
		sfdata = null;
		gjhdqdata = null;
		xdmcdata = null;
		xdtkdata = null;
	}

	/**
	 * 是否下拉框缺省值显示
	 */
	private void initYesNoData() {
		// Builds the two yes/no entries: code "Y" with text "是", and code "N" with text "否".
		// buildXml and loadApplicationData convert the treaty flag through them.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("code", "Y");
		map1.put("text", "是");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("code", "N");
		map2.put("text", "否");
		sfdata.add(map1);
		sfdata.add(map2);

		// Chained here so the code tables are requested only after sfdata is ready.
		loadDictionaries();
	}

	private void bindClickListeners() {
		// Opens the basic-info entry screen as a separate activity. onResume runs on return and
		// refreshes the status label.
		nsrjbxxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ZgsfzmsqbActivity_Nsrjbxx.class);
				getActivity().startActivity(intent);
			}
		});

		// Opens the treaty benefit rows screen. Its completion status is recomputed in onResume
		// afterwards.
		sqkjssjmxgxxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ZgsfzmsqbActivity_sqssjmkxxmx.class);
				getActivity().startActivity(intent);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: the acceptance check result first, then the basic-info
				// status, then the treaty-row status. The first failure shows a toast and stops
				// the submit.
				if (!checkPassed) {
					toast("校验未通过!");
					return;
				}
				if (nsrjbxxStatus.getText().toString().replace(" ", "")
						.equals("未完成")) {
					toast("请录入纳税人基本信息!");
					return;
				}
				if (sqkjssjmxgxxStatus.getText().toString().replace(" ", "")
						.equals("未完成")) {
					toast("请录入申请开具税收居民相关信息!");
					return;
				}
				Bundle args = new Bundle();
				// The form map from buildFormParams travels as a Serializable and the request XML
				// as a string, together with sxid and the displayed application date.
				args.putSerializable("ysqpdf",
						(Serializable) buildFormParams());
				args.putString("ysqxml", buildXml());
				args.putString("sxid", sxid);
				args.putString("sqrq", sqrqView.getText().toString());
				nextFragment(new ZgsfzmsqbPdfFragment(), args);
			}
		});

		// Opens the branch/partnership entry screen. Its completion is optional for submit.
		fzjghzhbxxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ZgsfzmsqbFragment_fzjghzhb.class);
				getActivity().startActivity(intent);
			}
		});

		// The host activity's retry action repeats the whole dictionary load, which then reruns
		// handleIntentTitle.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {
				loadDictionaries();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private String buildXml() {
		// The stored Boolean treaty flag becomes "是" or "否" here. It is then turned into a code
		// through sfdata when written into the request, and a missing flag counts as false.
		String treatyCheckbox = "否";
		boolean tsyqBl = mapNsrjbxxLr.get(ZgsfzmsqbCode.treatyCheckbox) != null ? (boolean) mapNsrjbxxLr
				.get(ZgsfzmsqbCode.treatyCheckbox) : false;
		if (tsyqBl) {
			treatyCheckbox = "是";
		}

		// The outer part holds the service record fields in plain XML. The escaped taxML payload
		// inside the request element follows it.
		StringBuffer requestxmlBuffer = new StringBuffer();
		// 页面申报数据xml
		requestxmlBuffer.append("<DzswjYspSxVO><xgrq>")
				.append(DateUtils.getToday()).append("</xgrq><lrrDm>")
				.append(PbUtils.getAppDictCode())
				.append("</lrrDm><yshryDm></yshryDm><dzbzdszlDm>")
				.append("BDA0510009").append("</dzbzdszlDm><xtbm>")
				.append("DZSWJAPP")
				.append("</xtbm><ywyDm>A05</ywyDm><lrrq>")
				.append(sqrqView.getText().toString().replaceAll("/", "-"))
				.append("</lrrq><yshsj></yshsj><djxh>")
				.append(nsrdjxx.getDjxh())
				.append("</djxh><sxblztDm></sxblztDm><ysbtghzzlDm></ysbtghzzlDm><zgswskfjDm>")
				.append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm><nsrmc>")
				.append(nsrdjxx.getNsrmc()).append("</nsrmc><lcslid>")
				.append(sxid)
				.append("</lcslid><slswsxDm>SLSXA051005001</slswsxDm><sqlsh></sqlsh><filename>")
				.append(sxid)
				.append(".zip</filename><sxbt>中国税收居民身份证明</sxbt><slyj></slyj><spjg></spjg><xgrDm></xgrDm><cxbz></cxbz><lcswsxDm>LCSXA051005001</lcswsxDm><xzqhszDm>")
				.append(nsrdjxx.getScjydzxzqhszDm()).append("</xzqhszDm>")
				.append("<zgswjDm>").append(nsrdjxx.getZgswjDm())
				.append("</zgswjDm><sjgsdq>").append(nsrdjxx.getSjgsdq())
				.append("</sjgsdq><xybz></xybz><nsrsbh>")
				.append(nsrdjxx.getNsrsbh()).append("</nsrsbh><sxid>")
				.append(sxid)
				.append("</sxid><scsxid></scsxid><url></url><yhid></yhid><wsbjqx></wsbjqx></DzswjYspSxVO>");
		// The notification grid is always sent with a single row whose fields are all empty.
		requestxmlBuffer.append("<DzswjYspSxNsrtzfsxxGrid><DzswjYspSxNsrtzfsxxlb><xgrq></xgrq><xgrDm></xgrDm><lrrDm></lrrDm><lrrq></lrrq><tzhm></tzhm><tzfsDm></tzfsDm><sxid></sxid><uuid></uuid><sjgsdq></sjgsdq><yxbz></yxbz></DzswjYspSxNsrtzfsxxlb></DzswjYspSxNsrtzfsxxGrid>");

		// The three country values are stored as display text. Spaces are stripped so the text
		// matches gjhdqdata entries when it is converted to a code further down.
		String treatyCountry = mapNsrjbxxLr
				.get(ZgsfzmsqbCode.treatyCountry) == null ? "" : mapNsrjbxxLr
				.get(ZgsfzmsqbCode.treatyCountry).toString().replace(" ", "");
		String overseasBranchCountry = mapFzjghzhbxx
				.get(ZgsfzmsqbCode.overseasBranchCountry) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchCountry)
				.toString().replace(" ", "");
		String partnerCountry = mapFzjghzhbxx
				.get(ZgsfzmsqbCode.partnerCountry) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerCountry).toString()
				.replace(" ", "");

		// From here on every inner tag is written as &lt;/&gt; text. The whole taxML request
		// travels as the escaped content of a single outer <request> element. Values put inside it
		// must go through requestText, and code lookups are appended as returned.
		requestxmlBuffer
				.append("<DzswjYspQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;taxML xsi:type=\"HXZGZM00013Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZM_00013_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;");
		// 纳税人基本信息
		requestxmlBuffer
				.append("&lt;djxh&gt;")
				/* 登记序号 */
				.append(nsrdjxx.getDjxh())
				.append("&lt;/djxh&gt;")
				.append("&lt;ZMZgssjmsfzmxxVO&gt;")
				.append("&lt;djxh&gt;")
				/* 登记序号 */
				.append(nsrdjxx.getDjxh())
				.append("&lt;/djxh&gt;")
				.append("&lt;sqrlbDm&gt;")
				/* 申请人类别 */
				.append("1")
				.append("&lt;/sqrlbDm&gt;")
				.append("&lt;zcdz&gt;")
				/* 居民企业登记注册地址 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.registeredAddress)))
				.append("&lt;/zcdz&gt;")
				.append("&lt;sjgljgszd&gt;")
				/* 实际管理机构所在地 */
				.append(requestText(mapNsrjbxxLr
						.get(ZgsfzmsqbCode.actualManagementAddress)))
				.append("&lt;/sjgljgszd&gt;")
				.append("&lt;qylxdh&gt;")
				/* 境内机构联系电话 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.contactPhone)))
				.append("&lt;/qylxdh&gt;")
				.append("&lt;gjhdqszDm&gt;")
				/* 国家和地区所 */
				.append(YsqjmUtils.getCodeByText(gjhdqdata, treatyCountry))
				.append("&lt;/gjhdqszDm&gt;")
				.append("&lt;nsnd1&gt;")
				/* 申请人年度 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.taxYear)))
				.append("&lt;/nsnd1&gt;")
				.append("&lt;sqrhdlr&gt;")
				/* 申请人或代理人 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.applicantContact)))
				.append("&lt;/sqrhdlr&gt;")
				.append("&lt;ywxm&gt;")
				/* 对方纳税人英文名称 */
				.append(requestText(mapNsrjbxxLr
						.get(ZgsfzmsqbCode.counterpartyNameEn)))
				.append("&lt;/ywxm&gt;")
				.append("&lt;dssjmsfzmysytsyq&gt;")
				.append(YsqjmUtils.getCodeByText(sfdata, treatyCheckbox))
				.append("&lt;/dssjmsfzmysytsyq&gt;")
				.append("&lt;sqnd&gt;")
				/* 申请年度 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.applicationYear)))
				.append("&lt;/sqnd&gt;")
				.append("&lt;dfnsrmczw1&gt;")
				/* 对方纳税人名称 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyNameZh)))
				.append("&lt;/dfnsrmczw1&gt;")
				.append("&lt;dydfnsrsbh&gt;")
				/* 对方纳税人识别号 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyTaxId)))
				.append("&lt;/dydfnsrsbh&gt;")
				.append("&lt;yjsjgljgrddjmqypzwh&gt;")
				/* 居民企业批准文号 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.approvalNumber)))
				.append("&lt;/yjsjgljgrddjmqypzwh&gt;")
				.append("&lt;txdz&gt;")
				/* 境内机构通讯地址 */
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.mailingAddress)))
				.append("&lt;/txdz&gt;").append("&lt;/ZMZgssjmsfzmxxVO&gt;");
		// 享受协定信息
		requestxmlBuffer.append("&lt;xdxxGrid&gt;");
		// The treaty rows go into the escaped payload as one xdxxGridlb element per row in
		// listSqkhssjmxgxx.
		String xdxxGrid = buildXdxxGridXml();
		requestxmlBuffer.append(xdxxGrid);
		requestxmlBuffer.append("&lt;/xdxxGrid&gt;");
		// 分支机构和合伙企业信息
		requestxmlBuffer
				.append("&lt;ZMZgsszmsfzmFzjghzhbxxVO&gt;")
				.append("&lt;jnfzjgmc1&gt;")
				/* 境内分支机构名称 */
				.append(requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchName)))
				.append("&lt;/jnfzjgmc1&gt;")
				.append("&lt;jnfzjgszd&gt;")
				/* 境内分支机构所在地 */
				.append(requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchAddress)))
				.append("&lt;/jnfzjgszd&gt;")
				.append("&lt;jwfzjgmc1&gt;")
				/* 境外分支机构名称 */
				.append(requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchName)))
				.append("&lt;/jwfzjgmc1&gt;")
				.append("&lt;jwfzjgszgjdqDm&gt;")
				/* 境外分支机构所在国家 */
				.append(YsqjmUtils.getCodeByText(gjhdqdata,
						overseasBranchCountry))
				.append("&lt;/jwfzjgszgjdqDm&gt;")
				.append("&lt;hhqymc&gt;")
				/* 合伙企业名称 */
				.append(requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerName)))
				.append("&lt;/hhqymc&gt;")
				.append("&lt;hhqynsrsbh&gt;")
				/* 合伙企业纳税人识别号 */
				.append(requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerTaxId)))
				.append("&lt;/hhqynsrsbh&gt;")
				.append("&lt;hhqydjxh/&gt;")
				.append("&lt;hhqyszgjdqDm&gt;")
				/* 合伙企业所在国家 */
				.append(YsqjmUtils.getCodeByText(gjhdqdata,
						partnerCountry))
				.append("&lt;/hhqyszgjdqDm&gt;")
				.append("&lt;hhqyszd&gt;")
				/* 合伙企业所在地 */
				.append(requestText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerAddress)))
				.append("&lt;/hhqyszd&gt;").append("&lt;/ZMZgsszmsfzmFzjghzhbxxVO&gt;");
		// 纳税人英文名称
		requestxmlBuffer
				.append("&lt;nsrywmc&gt;")
				.append(requestText(mapNsrjbxxLr.get(ZgsfzmsqbCode.taxpayerEnglishName)))
				.append("&lt;/nsrywmc&gt;")
				.append("&lt;/taxML&gt;</request><xlhId>HWSEALDEMO**</xlhId></DzswjYspQtxxVO>");

		// The result has the service-record XML, the empty notification grid and the request
		// wrapper joined back to back, with no single root element.
		return requestxmlBuffer.toString();
	}

	/**
	 * 嵌入request节点的内层报文文本：先按内层XML转义，再按外层XML转义
	 */
	private static String requestText(Object value) {
		// A missing value becomes an empty element body rather than the text "null".
		if (value == null) {
			return "";
		}
		// Applied twice because the inner taxML document is itself carried as escaped text inside
		// <request>. For example, "A&B" becomes "A&amp;B" in the inner document and then
		// "A&amp;amp;B" in the outer one. Escaping only once would let the outer parser decode it
		// into a raw "&", which would break the inner XML.
		return escapeXml(escapeXml(value.toString()));
	}

	/**
	 * Only these five characters are replaced, so a value such as `a"b` becomes `a&quot;b`, and
	 * all other characters pass through unchanged.
	 */
	private static String escapeXml(String text) {
		// "&" must be replaced first. Otherwise the "&" in entities produced by the later
		// replacements would be escaped again, turning "<" into "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Builds the escaped row XML from listSqkhssjmxgxx. The item name and clause are converted
	 * from text to codes, and the two amounts pass through requestText.
	 */
	private String buildXdxxGridXml() {
		String xdxxGrid = "";
		for (int i = 0; i < listSqkhssjmxgxx.size(); i++) {
			String benefitItemCode = "";

			// A missing name or clause becomes "", and that empty text is what goes into the code
			// lookup.
			benefitItemCode = (listSqkhssjmxgxx.get(i)
					.get(ZgsfzmsqbCode.benefitItemName) == null ? ""
					: listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.benefitItemName)
					.toString());

			String benefitItemClauseCode = "";

			benefitItemClauseCode = (listSqkhssjmxgxx.get(i)
					.get(ZgsfzmsqbCode.benefitItemClause) == null ? ""
					: listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.benefitItemClause)
					.toString());

			StringBuffer xdxxGridlb = new StringBuffer();
			xdxxGridlb
					.append("&lt;xdxxGridlb&gt;")
					.append("&lt;nxsxdmc1&gt;")
					/* 享受协定待遇所得项目 */
					.append(YsqjmUtils.getCodeByText(xdmcdata, benefitItemCode))
					.append("&lt;/nxsxdmc1&gt;")
					.append("&lt;nxsxdtk&gt;")
					/* 享受协定条款 */
					.append(YsqjmUtils.getCodeByText(xdtkdata, benefitItemClauseCode))
					.append("&lt;/nxsxdtk&gt;")
					.append("&lt;nsxzdsrje&gt;")
					/* 拟享受协定待遇所得金额 */
					.append(requestText(listSqkhssjmxgxx.get(i)
							.get(ZgsfzmsqbCode.benefitIncomeAmount)))
					.append("&lt;/nsxzdsrje&gt;")
					.append("&lt;yjjmsje&gt;")
					/* 预计减免税额 */
					.append(requestText(listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.reliefAmount)))
					.append("&lt;/yjjmsje&gt;").append("&lt;/xdxxGridlb&gt;");
			// Rows are appended in list order. An empty list returns "", which leaves the xdxxGrid
			// element with no rows.
			xdxxGrid += xdxxGridlb.toString();
		}
		return xdxxGrid;
	}

	/**
	 * 加载代码表
	 */
	private void loadDictionaries() {
		// The callback reads results by position, so this order decides the tables: index 0
		// becomes gjhdqdata, index 1 becomes xdmcdata and index 2 becomes xdtkdata.
		List<String> categories = new ArrayList<String>();
		categories.add("dm_gy_gjhdq");
		categories.add("dm_gy_ssxd ");
		categories.add("dm_yh_syssxdtk ");
		YtdUtils.loadDmList(categories, mActivity,
				new YtdUtils.listener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(ArrayList<Map<String, Object>> mDataList) {
						// A null result goes through loadDataError, and the retry listener
						// registered in bindClickListeners can then run the load again.
						if (mDataList == null) {
							loadDataError();
						} else {
							gjhdqdata = (List<Map<String, Object>>) mDataList.get(0)
									.get("data");
							xdmcdata = (List<Map<String, Object>>) mDataList.get(1)
									.get("data");
							xdtkdata = (List<Map<String, Object>>) mDataList.get(2)
									.get("data");
							// Mode handling runs only after the tables are set, because edit mode
							// converts saved codes back to text with them.
							handleIntentTitle();

						}
					}
				});
	}

	private void handleIntentTitle() {
		// With no intent extras, neither the edit load nor the acceptance check runs.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			String title = "";
			if (bundle.getString("title") != null) {
				title = bundle.getString("title");
			}
			// This local variable hides the field of the same name. The saved application's id is
			// used only for the load request, and the field keeps its generated value.
			String sxid = "";
			if (bundle.getString("sxid") != null) {
				sxid = bundle.getString("sxid");
			}
			// A title equal to the form's own name, after stripping spaces, means an existing
			// application is being edited. Any other title starts a new application.
			if (title.replace(" ", "").equals("中国税收居民身份证明")) {// 修改、查询
				// 修改
				submitButton.setText("修改");
				loadApplicationData(sxid);
			} else {// 申请
				// 提示校验
				runTysljkCheck();
			}
		}
	}

	/**
	 * 修改时获取已保存的数据
	 */
	private void loadApplicationData(String Sxid) {
		// Fetches a saved application by its id and copies its fields back into the static section
		// holders. Codes are converted to display text, reversing what buildXml does.
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		Map<String, String> s = new HashMap<String, String>();
		// The request parameter is a small XML fragment that carries only the sxid.
		s.put("s", "<sxid>" + Sxid + "</sxid>");
		s.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", s,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object response) {
						AnimDialogHelper.dismiss();
						Map<String, Object> result = (Map<String, Object>) response;
						// The response is serialised to JSON and parsed back, to get a plain Map
						// tree before the nested lookups below.
						String resultString = JSONUtils.toJson(result);
						Map<String, Object> resultMap = JSONUtils
								.parseMap(resultString);
						Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) resultMap
								.get("DzswjYspXmlsjbVO");
						Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO
								.get("yspzXmlsj");
						// Only the first ten characters of xgrq are shown as the application date.
						// The value must be a String of at least ten characters.
						sqrqView.setText(((String) dzswjYspXmlsjbVO.get("xgrq"))
								.substring(0, 10));
						// Without saved payload data the method stops here, leaving the section
						// maps and status labels as they were.
						if (yspzXmlsj == null) {
							return;
						}

						// Each field copied below falls back to "" when it is missing from the
						// response, so the form maps never hold null for these keys.
						mapNsrjbxxLr.put(ZgsfzmsqbCode.taxpayerEnglishName,
								yspzXmlsj.get("nsrywmc") == null ? ""
										: yspzXmlsj.get("nsrywmc"));

						Map<String, Object> zMZgssjmsfzmxxVO = (Map<String, Object>) yspzXmlsj
								.get("ZMZgssjmsfzmxxVO");
						if (zMZgssjmsfzmxxVO != null) {
							// The saved yes/no code is turned into "是" or "否" through sfdata and
							// then into the Boolean that buildXml and buildFormParams expect. A
							// missing code defaults to the text "否".
							String treatyCheckbox = YsqjmUtils
									.getTextByCode(sfdata, zMZgssjmsfzmxxVO
											.get("dssjmsfzmysytsyq") == null ? "否"
											: zMZgssjmsfzmxxVO
											.get("dssjmsfzmysytsyq")
											.toString());
							boolean isTreatyCheckbox = treatyCheckbox
									.equals("是") ? true : false;
							mapNsrjbxxLr.put(ZgsfzmsqbCode.treatyCheckbox,
									isTreatyCheckbox);
							mapNsrjbxxLr.put(ZgsfzmsqbCode.applicantContact,
									zMZgssjmsfzmxxVO.get("sqrhdlr") == null ? ""
											: zMZgssjmsfzmxxVO.get("sqrhdlr"));
							mapNsrjbxxLr
									.put(ZgsfzmsqbCode.applicationYear,
											zMZgssjmsfzmxxVO.get("sqnd") == null ? ""
													: zMZgssjmsfzmxxVO
													.get("sqnd"));
							mapNsrjbxxLr.put(ZgsfzmsqbCode.mailingAddress,
									zMZgssjmsfzmxxVO.get("txdz") == null ? ""
											: zMZgssjmsfzmxxVO.get("txdz"));
							mapNsrjbxxLr.put(ZgsfzmsqbCode.contactPhone,
									zMZgssjmsfzmxxVO.get("qylxdh") == null ? ""
											: zMZgssjmsfzmxxVO.get("qylxdh"));
							// Country codes are turned back into gjhdqdata text, because the entry
							// screens and buildXml both work with the text form.
							mapNsrjbxxLr.put(ZgsfzmsqbCode.treatyCountry,
									YsqjmUtils.getTextByCode(gjhdqdata, zMZgssjmsfzmxxVO
											.get("gjhdqszDm") == null ? ""
											: zMZgssjmsfzmxxVO
											.get("gjhdqszDm")
											.toString()));
							mapNsrjbxxLr.put(ZgsfzmsqbCode.counterpartyNameEn,
									zMZgssjmsfzmxxVO.get("ywxm") == null ? ""
											: zMZgssjmsfzmxxVO.get("ywxm"));
							mapNsrjbxxLr
									.put(ZgsfzmsqbCode.counterpartyNameZh,
											zMZgssjmsfzmxxVO.get("dfnsrmczw1") == null ? ""
													: zMZgssjmsfzmxxVO
													.get("dfnsrmczw1"));
							mapNsrjbxxLr
									.put(ZgsfzmsqbCode.counterpartyTaxId,
											zMZgssjmsfzmxxVO.get("dydfnsrsbh") == null ? ""
													: zMZgssjmsfzmxxVO
													.get("dydfnsrsbh"));
							mapNsrjbxxLr.put(ZgsfzmsqbCode.registeredAddress,
									zMZgssjmsfzmxxVO.get("zcdz") == null ? ""
											: zMZgssjmsfzmxxVO.get("zcdz"));
							mapNsrjbxxLr
									.put(ZgsfzmsqbCode.approvalNumber,
											zMZgssjmsfzmxxVO.get("yjsjgljgrddjmqypzwh") == null ? ""
													: zMZgssjmsfzmxxVO
													.get("yjsjgljgrddjmqypzwh"));
							mapNsrjbxxLr
									.put(ZgsfzmsqbCode.actualManagementAddress,
											zMZgssjmsfzmxxVO.get("sjgljgszd") == null ? ""
													: zMZgssjmsfzmxxVO
													.get("sjgljgszd"));
							mapNsrjbxxLr.put(ZgsfzmsqbCode.taxYear,
									zMZgssjmsfzmxxVO.get("nsnd1") == null ? ""
											: zMZgssjmsfzmxxVO.get("nsnd1"));
						}
						Map<String, Object> zMZgsszmsfzmFzjghzhbxxVO = (Map<String, Object>) yspzXmlsj
								.get("ZMZgsszmsfzmFzjghzhbxxVO");
						if (zMZgsszmsfzmFzjghzhbxxVO != null) {
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.domesticBranchAddress,
									zMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgszd") == null ? ""
											: zMZgsszmsfzmFzjghzhbxxVO
											.get("jnfzjgszd"));
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.domesticBranchName,
									zMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgmc1") == null ? ""
											: zMZgsszmsfzmFzjghzhbxxVO
											.get("jnfzjgmc1"));
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.overseasBranchName,
									zMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgmc1") == null ? ""
											: zMZgsszmsfzmFzjghzhbxxVO
											.get("jwfzjgmc1"));
							mapFzjghzhbxx
									.put(ZgsfzmsqbCode.overseasBranchCountry,
											YsqjmUtils.getTextByCode(gjhdqdata,
													zMZgsszmsfzmFzjghzhbxxVO
															.get("jwfzjgszgjdqDm") == null ? ""
															: zMZgsszmsfzmFzjghzhbxxVO
															.get("jwfzjgszgjdqDm")
															.toString()));
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.partnerTaxId,
									zMZgsszmsfzmFzjghzhbxxVO.get("hhqynsrsbh") == null ? ""
											: zMZgsszmsfzmFzjghzhbxxVO
											.get("hhqynsrsbh"));
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.partnerName,
									zMZgsszmsfzmFzjghzhbxxVO.get("hhqymc") == null ? ""
											: zMZgsszmsfzmFzjghzhbxxVO
											.get("hhqymc"));
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.partnerAddress,
									zMZgsszmsfzmFzjghzhbxxVO.get("hhqyszd") == null ? ""
											: zMZgsszmsfzmFzjghzhbxxVO
											.get("hhqyszd"));
							mapFzjghzhbxx.put(
									ZgsfzmsqbCode.partnerCountry,
									YsqjmUtils.getTextByCode(gjhdqdata,
											zMZgsszmsfzmFzjghzhbxxVO
													.get("hhqyszgjdqDm") == null ? ""
													: zMZgsszmsfzmFzjghzhbxxVO
													.get("hhqyszgjdqDm")
													.toString()));
						}
						Map<String, Object> xdxxGrid = (Map<String, Object>) yspzXmlsj
								.get("xdxxGrid");
						if (xdxxGrid != null) {
							// When saved rows exist, they replace the whole list, including the
							// seeded row. Each server row map is reused and gets the ZgsfzmsqbCode
							// keys added to it.
							List<Map<String, Object>> xdxxGridlb = JSONUtils
									.getListValue(xdxxGrid, "xdxxGridlb");
							if (xdxxGridlb != null) {
								listSqkhssjmxgxx = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < xdxxGridlb.size(); i++) {// 每行item
									Map<String, Object> item = xdxxGridlb.get(i);
									item.put(ZgsfzmsqbCode.benefitItemName,
											YsqjmUtils
													.getTextByCode(xdmcdata, xdxxGridlb
															.get(i).get("nxsxdmc1") == null ? ""
															: xdxxGridlb
															.get(i)
															.get("nxsxdmc1")
															.toString()));
									item.put(
											ZgsfzmsqbCode.benefitItemClause,
											YsqjmUtils
													.getTextByCode(xdtkdata, xdxxGridlb
															.get(i).get("nxsxdtk") == null ? ""
															: xdxxGridlb
															.get(i)
															.get("nxsxdtk")
															.toString()));
									item.put(ZgsfzmsqbCode.benefitIncomeAmount,
											xdxxGridlb.get(i).get("nsxzdsrje") == null ? ""
													: xdxxGridlb.get(i).get(
													"nsxzdsrje"));
									item.put(ZgsfzmsqbCode.reliefAmount,
											xdxxGridlb.get(i).get("yjjmsje") == null ? ""
													: xdxxGridlb.get(i).get(
													"yjjmsje"));
									// Loaded rows are marked finished, unlike the seeded row,
									// which starts with false.
									item.put(ZgsfzmsqbCode.inputFinishFlag, true);
									listSqkhssjmxgxx.add(item);
								}
							}
						}

						// All three labels are forced to complete here. onResume later recomputes
						// the basic-info, treaty and branch labels from the loaded data.
						nsrjbxxStatus.setText("已完成");
						nsrjbxxStatus.setTextColor(getResources().getColor(
								R.color.T5));

						sqkjssjmxgxxStatus.setText("已完成");
						sqkjssjmxgxxStatus.setTextColor(getResources().getColor(
								R.color.T5));

						fzjghzhbxxStatus.setText("已完成");
						fzjghzhbxxStatus.setTextColor(getResources().getColor(
								R.color.T5));
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String rawData) {
						super.handleError(error, rawData);
						// After the base handler's own error handling, the shared load-error path
						// runs.
						loadDataError();
					}
				});
	}

	/**
	 * 提交前校验
	 */
	private void runTysljkCheck() {
		// Queries the unified acceptance check for this taxpayer and service. The boolean result
		// is stored in checkPassed, which the submit handler consults.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// 统一受理查询
		if (nsrdjxx != null) {
			TysljkUtils.queryTysljk(getActivity(), nsrdjxx.getDjxh(),
					"LCSXA051005001", "SLSXA051005001",
					new TysljkUtils.onJkResultListener() {
						@Override
						public void onResult(boolean result) {
							// The progress dialog opened above is dismissed only here, once the
							// check answers.
							checkPassed = result;
							AnimDialogHelper.dismiss();
						}
					});
		}
	}

	/**
	 * 组装数据
	 */
	private Map<String, Object> buildFormParams() {
		// 页面djxx数据
		Map<String, Object> form = new HashMap<String, Object>();
		// Collects the values for the PDF service. Header fields come from the visible labels, and
		// the rest come from the section maps, with "" in place of missing values.
		form.put("nsrmc", nsrmcView.getText().toString());
		form.put("nsrsbh", nsrsbhView.getText().toString());
		form.put("sqrq", sqrqView.getText().toString());
		form.put("nsrywxm", mapNsrjbxxLr
				.get(ZgsfzmsqbCode.taxpayerEnglishName) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.taxpayerEnglishName));
		boolean treatyChecked = false;
		if (mapNsrjbxxLr.get(ZgsfzmsqbCode.treatyCheckbox) != null) {
			treatyChecked = (boolean) mapNsrjbxxLr
					.get(ZgsfzmsqbCode.treatyCheckbox);
		}
		// The PDF form gets the display text "是" or "否", not the Y/N code used in the XML.
		form.put("tsyq", treatyChecked ? "是" : "否");
		form.put("sqrhdlr", mapNsrjbxxLr.get(ZgsfzmsqbCode.applicantContact) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.applicantContact));
		form.put("sqnd", mapNsrjbxxLr.get(ZgsfzmsqbCode.applicationYear) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.applicationYear));
		form.put("txdz", mapNsrjbxxLr.get(ZgsfzmsqbCode.mailingAddress) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.mailingAddress));
		form.put("lxdh", mapNsrjbxxLr.get(ZgsfzmsqbCode.contactPhone) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.contactPhone));
		// Countries are passed to the PDF as display text, unlike buildXml, which sends their
		// codes.
		form.put("dydfgjdq", mapNsrjbxxLr.get(ZgsfzmsqbCode.treatyCountry) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.treatyCountry));
		form.put("dfnsrmcyw", mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyNameEn) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyNameEn));
		form.put("dfnsrmczw", mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyNameZh) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyNameZh));
		form.put("dydfnsrsbh", mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyTaxId) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.counterpartyTaxId));
		form.put("zcdz", mapNsrjbxxLr.get(ZgsfzmsqbCode.registeredAddress) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.registeredAddress));
		form.put("pzwh", mapNsrjbxxLr.get(ZgsfzmsqbCode.approvalNumber) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.approvalNumber));
		form.put("sjgljgszd", mapNsrjbxxLr.get(ZgsfzmsqbCode.actualManagementAddress) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.actualManagementAddress));
		form.put("nsnd", mapNsrjbxxLr.get(ZgsfzmsqbCode.taxYear) == null ? ""
				: mapNsrjbxxLr.get(ZgsfzmsqbCode.taxYear));
		form.put("jnfzjgmc", mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchName) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchName));
		form.put("jnfzjgszd", mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchAddress) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchAddress));
		form.put("jwfzjgmc", mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchName) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchName));
		form.put("jwfzjgszgj", mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchCountry) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchCountry));
		form.put("hhqynsrsbh", mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerTaxId) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerTaxId));
		form.put("hhqymc", mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerName) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerName));
		form.put("hhqyszgj", mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerCountry) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerCountry));
		form.put("hhqyszd", mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerAddress) == null ? ""
				: mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerAddress));

		// 页面gird数据
		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listSqkhssjmxgxx.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Keys carry a one-based row number, so the first row uses "nsxxdmc1" and "yjjmje1"
			// and the second uses "nsxxdmc2" and "yjjmje2".
			item.put("nsxxdmc" + (i + 1),
					listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.benefitItemName) == null ? ""
							: listSqkhssjmxgxx.get(i)
							.get(ZgsfzmsqbCode.benefitItemName)
							.toString());
			item.put("nxsxdtk" + (i + 1),
					listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.benefitItemClause) == null ? ""
							: listSqkhssjmxgxx.get(i)
							.get(ZgsfzmsqbCode.benefitItemClause).toString());
			item.put("nxsxdsrje" + (i + 1), listSqkhssjmxgxx.get(i).get(
					ZgsfzmsqbCode.benefitIncomeAmount) == null ? ""
					: listSqkhssjmxgxx.get(i)
					.get(ZgsfzmsqbCode.benefitIncomeAmount).toString());
			item.put("yjjmje" + (i + 1),
					listSqkhssjmxgxx.get(i).get(ZgsfzmsqbCode.reliefAmount) == null ? ""
							: listSqkhssjmxgxx.get(i)
							.get(ZgsfzmsqbCode.reliefAmount).toString());
			// Each row map is wrapped under a "gridlb" key before it is added to the grid list.
			Map<String, Object> gridlb = new HashMap<String, Object>();
			gridlb.put("gridlb", item);
			grid.add(gridlb);
		}

		Map<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("form", form);
		formParams.put("grid", grid);

		// PDF接口请求参数
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("formId", "051005001");
		// The form and grid are converted to XML by XmlUtils and sent as the "params" string,
		// together with the fixed formId above.
		data.put("params", XmlUtils.toXml(formParams));
		return data;
	}

}
