/*
 * Builds an on-screen PDF preview of an annual personal income tax return and then submits that
 * return. When the view is created, it reads the basic-information, income-item and totals maps
 * held by the host Grsds12wsbActivity. It resolves three dictionary codes to display text through
 * an asynchronous lookup, fills formParam with PDF field names, turns it into XML and requests the
 * rendered PDF from service D1004, which is shown in pdfLayout. The submit button asks the user to
 * confirm a declaration. buildSubmitXml then rebuilds the data from the activity's maps under the
 * server's field names and sends it through D6666. ybseTotal and ytseTotal, captured while the
 * preview was built, choose which success dialog follows.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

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
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Grsds12wsbPDFfragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Injected by xUtils from btn_submit; its label is set in InitData and it is disabled only
	 * when the user declines to go to payment after a successful submission.
	 */
	@ViewInject(R.id.btn_submit)
	private Button btn_save;
	/**
	 * Container that requestPdf fills with the PDF reader view once the rendered document arrives.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;



	private Nsrdjxx nsrdjxx;

	/**
	 * Current user from GlobalVar; supplies the name, ID type and number, registration number and
	 * phone used in both the preview and the submitted XML.
	 */
	private User user;
	/**
	 * Host activity cast from mActivity; every map and list read by this fragment comes from it.
	 */
	private Grsds12wsbActivity activity;
	/**
	 * Sub-maps of jbxxMap taken in initGrsds12w; each stays null when its key is absent, which is
	 * why the callback guards them before filling PDF fields.
	 */
	private Map<String, Object> zrrjbxxMap;
	private Map<String, Object> rzsgdwMap;
	private Map<String, Object> qdjysdMap;
	private Map<String, Object> jbxxMap;

	/**
	 * Total amount still to pay, taken from the activity's totals map "ybse"; it stays 0 unless
	 * that map was non-empty when the dictionary callback ran, and a value above 0 selects the
	 * payment prompt after submission.
	 */
	private double ybseTotal;
	/**
	 * Total refund amount from the totals map "ytse"; it is consulted only when ybseTotal is not
	 * above 0.
	 */
	private double ytseTotal;
	// formData的内容，对应PDF文件的字段
	private Map<String, Object> formParam = new HashMap<String, Object>();

	/**
	 * Injection must run before InitData because InitData writes to btn_save, and the activity
	 * cast must precede initGrsds12w, which reads all its data from it. The title comes from the
	 * launching intent's "title" extra, so those extras must be present.
	 */
	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, view);
		activity=(Grsds12wsbActivity) mActivity;
		InitData();
		initGrsds12w();
		this.setTitle(getActivity().getIntent().getExtras().getString("title"));
		return view;
	}

	/**
	 * Sets the submit label and caches the registration info and current user from GlobalVar; user
	 * must be set before initGrsds12w, which reads it right away.
	 */
	private void InitData() {
		btn_save.setText("提交申报表");
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		user = GlobalVar.getInstance().getCurrentUser();
	}

	/**
	 * Does nothing at all when the activity's basic-info map is null or empty: no progress dialog,
	 * no PDF and no totals, so a later submission sees ybseTotal and ytseTotal as 0.
	 */
	@SuppressWarnings("unchecked")
	private void initGrsds12w() {
		//基本信息
		if(activity.getJbxxMap()!=null&&activity.getJbxxMap().size()>0){
			jbxxMap = activity.getJbxxMap();
			if(jbxxMap.containsKey("zrrjbxx")){
				zrrjbxxMap = (Map<String, Object>) jbxxMap.get("zrrjbxx");
			}
			if(jbxxMap.containsKey("rzsgdw")){
				rzsgdwMap = (Map<String, Object>) jbxxMap.get("rzsgdw");
			}
			if(jbxxMap.containsKey("qdjysd")){
				qdjysdMap = (Map<String, Object>) jbxxMap.get("qdjysd");
			}

			// Progress dialog shown here is dismissed only in requestPdf's success handler, after
			// the whole chain of dictionary query, form build and PDF request.
			AnimDialogHelper.alertProgressMessage(mActivity);
			// Queries three dictionary tables in one call; the three arrays run in parallel, so
			// table i is filtered on column i by the value list i (the user's ID type, the
			// nationality code and the occupation code).
			DMUtils.queryDictsWithParams(mActivity,
					new String[]{"dm_gy_sfzjlx", "dm_gy_gjhdq", "dm_gy_zy"},
					new String[]{"SFZJLX_DM", "GJHDQSZ_DM", "ZY_DM"}, new List[]{Arrays.asList(user.getZjzlDm()),Arrays.asList("" + zrrjbxxMap.get("gjdq")),Arrays.asList("" + zrrjbxxMap.get("zy"))},
					new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object o) {
							// The callback result is keyed by table name, and getDictList extracts
							// each table's rows as code/text maps for lookupDmText.
							Map objectMap = (Map) o;
							List<Map<String, Object>> dm_gy_sfzjlx = DMUtils.getDictList(objectMap, "dm_gy_sfzjlx");
							List<Map<String, Object>> dm_gy_gjhdq = DMUtils.getDictList(objectMap, "dm_gy_gjhdq");
							List<Map<String, Object>> dm_gy_zy = DMUtils.getDictList(objectMap, "dm_gy_zy");

							formParam.put("sdnf", WdsbUtils.toNonNullString(jbxxMap.get("sdnf")));
							formParam.put("tbrq", WdsbUtils.toNonNullString(jbxxMap.get("tbrq")));
							// Code fields are shown as dictionary text rather than raw codes;
							// lookupDmText yields an empty string when the code is missing or not
							// found.
							formParam.put("sfzzlx", lookupDmText(user.getZjzlDm(), dm_gy_sfzjlx));
							if (zrrjbxxMap != null) {
								formParam.put("nsrxm", WdsbUtils.toNonNullString(user.getNsrmc()));
								formParam.put("gjdq", lookupDmText(zrrjbxxMap.get("gjdq"), dm_gy_gjhdq));
								formParam.put("sfzjhm", WdsbUtils.toNonNullString(user.getZjhm()));
								formParam.put("zw", WdsbUtils.toNonNullString(zrrjbxxMap.get("zwmc")));
								formParam.put("zy", lookupDmText(zrrjbxxMap.get("zy"), dm_gy_zy));
								formParam.put("zhts", WdsbUtils.toNonNullString(zrrjbxxMap.get("zhts")));
								formParam.put("jnyxlxdz", WdsbUtils.toNonNullString(zrrjbxxMap.get("jnyxlxdz")));
								formParam.put("jnyxlxdzyb", WdsbUtils.toNonNullString(zrrjbxxMap.get("jnyxlxdzyb")));
								formParam.put("lxdh", WdsbUtils.toNonNullString(zrrjbxxMap.get("lxdh")));
							}
							if (rzsgdwMap != null) {
								formParam.put("rzsgdw", WdsbUtils.toNonNullString(rzsgdwMap.get("rzsgdwnsrmc")));
								formParam.put("rzsgdwswdm", WdsbUtils.toNonNullString(rzsgdwMap.get("rzsgdwnsrsbh")));
								formParam.put("rzsgdwsshy", WdsbUtils.toNonNullString(rzsgdwMap.get("rzsgdwsshymc")));
							}
							if (qdjysdMap != null) {
								formParam.put("jydwnsrsbh", WdsbUtils.toNonNullString(qdjysdMap.get("jydwnsrsbh")));
								formParam.put("jydwnsrmc", WdsbUtils.toNonNullString(qdjysdMap.get("jydwnsrmc")));
							}
							// Each known income key maps to a numbered PDF row through
							// putTaxItemFields; for example "gzxjsd" fills a1_jn, a1_hj and so on.
							// Keys missing from the activity map leave their row's fields unset.
							if (activity.getGrsdMap() != null && activity.getGrsdMap().size() > 0) {
								// 工资薪金所得
								if (activity.getGrsdMap().get("gzxjsd") != null) {
									Map<String, Object> gzxjsd = (Map<String, Object>) activity.getGrsdMap().get("gzxjsd");

									putTaxItemFields("1", gzxjsd);
								}
								if (activity.getGrsdMap().get("gtgshscjy") != null) {
									Map<String, Object> gtgshscjy = (Map<String, Object>) activity.getGrsdMap().get("gtgshscjy");
									putTaxItemFields("2", gtgshscjy);
								}
								if (activity.getGrsdMap().get("qsydwcb") != null) {
									Map<String, Object> qsydwcb = (Map<String, Object>) activity.getGrsdMap().get("qsydwcb");
										putTaxItemFields("3", qsydwcb);
								}
								if (activity.getGrsdMap().get("lwbcsd".toString()) != null) {
									Map<String, Object> lwbcsd = (Map<String, Object>) activity.getGrsdMap().get(
											"lwbcsd");
										putTaxItemFields("4", lwbcsd);

								}
								if (activity.getGrsdMap().get("gcsd") != null) {
									Map<String, Object> gcsd = (Map<String, Object>) activity.getGrsdMap().get("gcsd");
										putTaxItemFields("5", gcsd);

								}
								if (activity.getGrsdMap().get("txqsyfsd".toString()) != null) {
									Map<String, Object> txqsyfsd = (Map<String, Object>) activity.getGrsdMap().get(
											"txqsyfsd");
										putTaxItemFields("6", txqsyfsd);

								}
								if (activity.getGrsdMap().get("lxgxhlsd") != null) {
									Map<String, Object> lxgxhlsd = (Map<String, Object>) activity.getGrsdMap().get(
											"lxgxhlsd");
										putTaxItemFields("7", lxgxhlsd);

								}
								if (activity.getGrsdMap().get("ccznsd") != null) {
									Map<String, Object> ccznsd = (Map<String, Object>) activity.getGrsdMap().get(
											"ccznsd");
										putTaxItemFields("8", ccznsd);

								}
								if (activity.getGrsdMap().get("cczrsd") != null) {
									Map<String, Object> cczrsd = (Map<String, Object>) activity.getGrsdMap().get(
											"cczrsd");

										putTaxItemFields("9", cczrsd);
								}
								// Stock-transfer and personal-housing-transfer income are written
								// as sub-rows of row 9 with their own names inside the key
								// (a9_gpzrsdjn), so they do not clash with the a9_jn fields
								// written for "cczrsd".
								if (activity.getGrsdMap().get("gpzrsd") != null) {
									Map<String, Object> gpzrsd = (Map<String, Object>) activity.getGrsdMap().get(
											"gpzrsd");
										formParam.put("a9_gpzrsdjn", WdsbUtils.toNonNullString(gpzrsd.get("jn")));
										formParam.put("a9_gpzrsdjw", WdsbUtils.toNonNullString(gpzrsd.get("jw")));
										formParam.put("a9_gpzrsdhj", WdsbUtils.toNonNullString(gpzrsd.get("hj")));
										formParam.put("a9_gpzrsdynssde",
												WdsbUtils.toNonNullString(gpzrsd.get("ynssde")));
										formParam.put("a9_gpzrsdynse", WdsbUtils.toNonNullString(gpzrsd.get("ynse")));
										formParam.put("a9_gpzrsdyjse", WdsbUtils.toNonNullString(gpzrsd.get("yjkse")));
										formParam.put("a9_gpzrsddkse", WdsbUtils.toNonNullString(gpzrsd.get("dkse")));
										formParam.put("a9_gpzrsdjmse", WdsbUtils.toNonNullString(gpzrsd.get("jmse")));
										formParam.put("a9_gpzrsdybse", WdsbUtils.toNonNullString(gpzrsd.get("ybse")));
										formParam.put("a9_gpzrsdytse", WdsbUtils.toNonNullString(gpzrsd.get("ytse")));
										formParam.put("a9_gpzrsdbz", WdsbUtils.toNonNullString(gpzrsd.get("bz")));
								}
								if (activity.getGrsdMap().get("grfwzrsd") != null) {
									Map<String, Object> grfwzrsd = (Map<String, Object>) activity.getGrsdMap().get(
											"grfwzrsd");
										formParam.put("a9_grfwzrsdjn", WdsbUtils.toNonNullString(grfwzrsd.get("jn")));
										formParam.put("a9_grfwzrsdjw", WdsbUtils.toNonNullString(grfwzrsd.get("jw")));
										formParam.put("a9_grfwzrsdhj", WdsbUtils.toNonNullString(grfwzrsd.get("hj")));
										formParam.put("a9_grfwzrsdynssde",
												WdsbUtils.toNonNullString(grfwzrsd.get("ynssde")));
										formParam.put("a9_grfwzrsdynse", WdsbUtils.toNonNullString(grfwzrsd.get("ynse")));
										formParam.put("a9_grfwzrsdyjse", WdsbUtils.toNonNullString(grfwzrsd.get("yjkse")));
										formParam.put("a9_grfwzrsddkse", WdsbUtils.toNonNullString(grfwzrsd.get("dkse")));
										formParam.put("a9_grfwzrsdjmse", WdsbUtils.toNonNullString(grfwzrsd.get("jmse")));
										formParam.put("a9_grfwzrsdybse", WdsbUtils.toNonNullString(grfwzrsd.get("ybse")));
										formParam.put("a9_grfwzrsdytse", WdsbUtils.toNonNullString(grfwzrsd.get("ytse")));
										formParam.put("a9_grfwzrsdbz", WdsbUtils.toNonNullString(grfwzrsd.get("bz")));

								}

								if (activity.getGrsdMap().get("orsd") != null) {
									Map<String, Object> orsd = (Map<String, Object>) activity.getGrsdMap().get("orsd");
										putTaxItemFields("10", orsd);
								}
								if (activity.getGrsdMap().get("qtsd") != null) {
									Map<String, Object> qtsd = (Map<String, Object>) activity.getGrsdMap().get("qtsd");
										putTaxItemFields("11", qtsd);
								}
								// Fills the totals row and, as a side effect, captures the payable
								// and refundable totals that later decide the post-submission
								// dialog.
								if(activity.hjxxMap!=null&&activity.hjxxMap.size()>0){
									//合计栏设值
									formParam.put("hj_jn",WdsbUtils.toNonNullString(activity.hjxxMap.get("jn")));
									formParam.put("hj_jw",WdsbUtils.toNonNullString(activity.hjxxMap.get("jw")));
									formParam.put("hj_hj",WdsbUtils.toNonNullString(activity.hjxxMap.get("hj")));
									formParam.put("hj_ynssde",WdsbUtils.toNonNullString(activity.hjxxMap.get("ynssde")));
									formParam.put("hj_ynse",WdsbUtils.toNonNullString(activity.hjxxMap.get("ynse")));
									formParam.put("hj_yjse",WdsbUtils.toNonNullString(activity.hjxxMap.get("yjkse")));
									formParam.put("hj_dkse",WdsbUtils.toNonNullString(activity.hjxxMap.get("dkse")));
									formParam.put("hj_jmse",WdsbUtils.toNonNullString(activity.hjxxMap.get("jmse")));
									formParam.put("hj_ybse",WdsbUtils.toNonNullString(activity.hjxxMap.get("ybse")));
									formParam.put("hj_ytse",WdsbUtils.toNonNullString(activity.hjxxMap.get("ytse")));
									ybseTotal = PbUtils.getDoubleFromMap(activity.hjxxMap, "ybse");
									ytseTotal = PbUtils.getDoubleFromMap(activity.hjxxMap, "ytse");
								}
							}


							// Signature and blank agent and tax-office fields. Because formParam
							// is a HashMap, this "lxdh" put replaces the contact phone taken from
							// zrrjbxx earlier with the user's own phone.
							formParam.put("nsrqz", user.getNsrmc());
							formParam.put("dlr", "");
							formParam.put("lxdh", WdsbUtils.toNonNullString(user.getLxdh()));
							formParam.put("swjgslr", "");
							formParam.put("swjgslsj", "");
							formParam.put("slsbswjgmc", "");

							// The PDF service expects the field map nested under "form"; formId
							// selects the PDF template the fields are merged into.
							Map<String, Object> gridParam = new HashMap<String, Object>();
							gridParam.put("form", formParam);

							Map<String, Object> requestParam = new HashMap<String, Object>();
							requestParam.put("formId", "GRSDSNSSBB20180112001");
							requestParam.put("params", (XmlUtils.mapToXml(gridParam)));
							requestPdf(requestParam);
						}
					});
		}
	}

	/**
	 * Builds the submission XML directly from the activity's maps rather than from formParam, so
	 * it sends codes (gjDm, zyDm, sfzjlxDm) where the preview showed dictionary text. The result
	 * has the registration number, tax office, a header form and three repeating grids.
	 */
	private String buildSubmitXml() {
		Map<String, Object> xmlMap = new HashMap<String, Object>();
		xmlMap.put("djxh",user.getDjxh());
		// 税务机关
		xmlMap.put("swjgDm", PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"), "swjg"));
		// form
		Map<String, Object> formMap = new HashMap<String, Object>();
		formMap.put("kjdjxh", user.getDjxh());
		formMap.put("sdnf", activity.getJbxxMap().get("sdnf"));
		formMap.put("tbrq", PbUtils.getStringFromMap(activity.getJbxxMap(),"tbrq"));
		formMap.put("nsrxm", user.getNsrmc());
		formMap.put("gjDm", PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"gjdq"));
		formMap.put("sfzjlxDm", user.getZjzlDm());
		formMap.put("sfzjhm", user.getZjhm());
		formMap.put("zw", PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"zw"));
		formMap.put("zyDm", PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"zy"));
		// Industry is sent as the code key "rzsgdwsshy", while the preview printed the name key
		// "rzsgdwsshymc".
		formMap.put("rzdwsbh",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("rzsgdw"),"rzsgdwnsrsbh"));
		formMap.put("rzdwMc",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("rzsgdw"),"rzsgdwnsrmc"));
		formMap.put("rzdwSshyDm",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("rzsgdw"),"rzsgdwsshy"));
		formMap.put("zhts",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"zhts"));
		formMap.put("jnyxlxdz",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"jnyxlxdz"));
		formMap.put("jnjzdyzbm",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"jnyxlxdzyb"));
		formMap.put("lxdh",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"lxdh"));
		formMap.put("jdxzDm",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("zrrjbxx"),"jdxz"));
		formMap.put("jydwNsrsbh",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("qdjysd"),"jydwnsrsbh"));
		formMap.put("jydwNsrmc",PbUtils.getStringFromMap((Map<String, Object>) activity.getJbxxMap().get("qdjysd"),"jydwnsrmc"));
		// Header form is nested under "sbbxxForm". Values read with PbUtils from absent sub-maps
		// depend on that helper's handling of a null map.
		xmlMap.put("sbbxxForm", formMap);
		// sbxxGrid
		List<Map<String, Object>> sbxxGridList = new ArrayList<Map<String, Object>>();
		xmlMap.put("sbxxGrid", sbxxGridList);
		// Only income items whose "hj" total is above 0 become grid rows; for example, an item
		// with hj 0 is omitted even if other fields are set. Row order follows the activity map's
		// key iteration order.
		for (String key : activity.getGrsdMap().keySet()) {
			Map<String, Object> grsdMap = (Map<String, Object>) activity.getGrsdMap().get(key);
			if (PbUtils.getDoubleFromMap(grsdMap, "hj") > 0) {
				// Each row is wrapped in a single-key map "sbxxGridlb", so the XML holds one
				// repeated element per income item inside sbxxGrid.
				Map<String, Object> sbxxGridlbMap = new HashMap<String, Object>();
				Map<String, Object> sbxxGridlb = new HashMap<String, Object>();
				sbxxGridlbMap.put("sbxxGridlb", sbxxGridlb);
				sbxxGridlb.put("bzbz",  grsdMap.get("bzbz"));
				sbxxGridlb.put("sdxm",  grsdMap.get("sdxm"));
				sbxxGridlb.put("jnNsde",  grsdMap.get("jn"));
				sbxxGridlb.put("jwNsde",  grsdMap.get("jw"));
				sbxxGridlb.put("hjNsde",  grsdMap.get("hj"));
				sbxxGridlb.put("ynssde",  grsdMap.get("ynssde"));
				sbxxGridlb.put("ynse",  grsdMap.get("ynse"));
				sbxxGridlb.put("yjkse",  grsdMap.get("yjkse"));
				sbxxGridlb.put("dkse",  grsdMap.get("dkse"));
				sbxxGridlb.put("jmse",  grsdMap.get("jmse"));
				sbxxGridlb.put("ybse",  grsdMap.get("ybse"));
				sbxxGridlb.put("ytse",  grsdMap.get("ytse"));
				sbxxGridlb.put("bz",  grsdMap.get("bz"));
				sbxxGridList.add(sbxxGridlbMap);
			}
		}
		// jmsxGrid
		List<Map<String, Object>> jmsxGridList = new ArrayList<Map<String, Object>>();
		// One reduction/exemption row per entry of the activity's list, each repeating the user's
		// name and ID so the rows stand alone; an empty list yields an empty grid.
		for(Map<String, Object> jmsx : activity.getJmsxList()){
			Map<String, Object> jmsxGridlbMap = new HashMap<String, Object>();
			Map<String, Object> jmsxGridlb = new HashMap<String, Object>();
			jmsxGridlbMap.put("jmsxGridlb", jmsxGridlb);
			jmsxGridlb.put("xm",user.getNsrmc());
			jmsxGridlb.put("sfzjlxDm", user.getZjzlDm());
			jmsxGridlb.put("sfzjhm", user.getZjhm());
			jmsxGridlb.put("jmsxDm", PbUtils.getStringFromMap(jmsx, "swsx_dm"));
			jmsxGridlb.put("jmxzDm", PbUtils.getStringFromMap(jmsx, "jmxz_dm"));
			jmsxGridlb.put("jmse", PbUtils.getStringFromMap(jmsx, "jmse"));
			jmsxGridList.add(jmsxGridlbMap);
		}
		// ssxdGrid
		List<Map<String, Object>> ssxdGridList = new ArrayList<Map<String, Object>>();
		// Same pattern for the treaty-relief list: identity fields repeated per row, with income
		// type, country code, treaty name and relieved amount taken from each entry.
		for(Map<String, Object> ssxd : activity.getSsxdList()){
			Map<String, Object> ssxdGridlbMap = new HashMap<String, Object>();
			Map<String, Object> ssxdGridlb = new HashMap<String, Object>();
			ssxdGridlbMap.put("ssxdGridlb", ssxdGridlb);
			ssxdGridlb.put("xm",user.getNsrmc());
			ssxdGridlb.put("sfzjlxDm", user.getZjzlDm());
			ssxdGridlb.put("sfzjhm", user.getZjhm());
			ssxdGridlb.put("sdlx", PbUtils.getStringFromMap(ssxd, "sdlx_dm"));
			ssxdGridlb.put("xdgjhdqDm", PbUtils.getStringFromMap(ssxd, "xdgjhdq_dm"));
			ssxdGridlb.put("ssxdmc", PbUtils.getStringFromMap(ssxd, "ssxd_mc"));
			ssxdGridlb.put("jmse", PbUtils.getStringFromMap(ssxd, "jmse"));
			ssxdGridList.add(ssxdGridlbMap);
		}
		// Both grids are added even when empty, so the XML always carries the jmsxGrid and
		// ssxdGrid elements.
		xmlMap.put("jmsxGrid", jmsxGridList);
		xmlMap.put("ssxdGrid",  ssxdGridList);
		return XmlUtils.mapToXml(xmlMap);
	}

	@OnClick(R.id.btn_submit)
	@Override
	public void onClick(View v) {
		AnimDialogHelper.alertConfirmCancelMessage(mActivity, "我声明，此纳税申报表示根据《中华人民共和国个人所得税法》及有关法律、法规的规定填报的，我保证它是真实的、可靠的、完整的。",

				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						submitForm();
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(final AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
	}
	/**
	 * Sends the submission XML through service D6666 with a fixed transaction id; the XML is built
	 * at click time, so it reflects the activity's data as it is then.
	 */
	private void submitForm() {
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSSEWSBSAVE");
		params.put("s", buildSubmitXml());
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(
				mActivity) {
			@Override
			public void handleResult(Object data) {
				// Success is judged only by a non-empty voucher number "yzpzxh" in the response.
				// The branches test payable before refundable: ybse 120 and ytse 0 gives the
				// payment prompt; ybse 0 and ytse 50 gives the refund notice; both 0 gives "no
				// payment needed".
				@SuppressWarnings("unchecked")
				final String yzpzxh = (String) ((Map<String, Object>) data).get("yzpzxh");
				if (TextUtils.isEmpty(yzpzxh)) {
					AnimDialogHelper.alertErrorMessage(mActivity, "申报过程中出现了错误，您可以检查数据后重试！");
				} else if (ybseTotal > 0) {
					AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面?",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									// Hands the voucher number to the payment screen as
									// "yzpzxh_param" and closes the host activity, so back
									// navigation does not return to the submitted form.
									Intent it = new Intent(mActivity, SkjnJsfNewActivity.class);
									Bundle extra = new Bundle();
									extra.putString("yzpzxh_param", yzpzxh);
									it.putExtras(extra);
									startActivity(it);
									mActivity.finish();
									AnimDialogHelper.dismiss();
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									// Declining payment disables the submit button and closes the
									// host activity.
									btn_save.setEnabled(false);
									mActivity.finish();
									AnimDialogHelper.dismiss();
								}
							});
				} else if (ytseTotal > 0) {
					AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功,存在应退金额，请到大厅进行退款处理。",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									mActivity.finish();
									AnimDialogHelper.dismiss();
								}
							});
				} else {
					AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功,无需缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							mActivity.finish();
							AnimDialogHelper.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * Writes one income row into formParam by prefixing each suffix with "a" plus the row number.
	 * The PDF suffix "_yjse" is filled from the source key "yjkse"; for example, row "3" gets
	 * a3_yjse from yjkse.
	 */
	private void putTaxItemFields(String taxItemName, Map<String, Object> taxItem){
		formParam.put("a"+taxItemName+"_jn", WdsbUtils.toNonNullString(taxItem.get("jn")));
		formParam.put("a"+taxItemName+"_jw", WdsbUtils.toNonNullString(taxItem.get("jw")));
		formParam.put("a"+taxItemName+"_hj", WdsbUtils.toNonNullString(taxItem.get("hj")));
		formParam.put("a"+taxItemName+"_ynssde",
				WdsbUtils.toNonNullString(taxItem.get("ynssde")));
		formParam.put("a"+taxItemName+"_ynse", WdsbUtils.toNonNullString(taxItem.get("ynse")));
		formParam.put("a"+taxItemName+"_yjse", WdsbUtils.toNonNullString(taxItem.get("yjkse")));
		formParam.put("a"+taxItemName+"_dkse", WdsbUtils.toNonNullString(taxItem.get("dkse")));
		formParam.put("a"+taxItemName+"_jmse", WdsbUtils.toNonNullString(taxItem.get("jmse")));
		formParam.put("a"+taxItemName+"_ybse", WdsbUtils.toNonNullString(taxItem.get("ybse")));
		formParam.put("a"+taxItemName+"_ytse", WdsbUtils.toNonNullString(taxItem.get("ytse")));
		formParam.put("a"+taxItemName+"_bz", WdsbUtils.toNonNullString(taxItem.get("bz")));
	}
	// 请求PDF并显示
	private void requestPdf(Map<String, Object> requestParam) {
		// Renders the returned document inside pdfLayout and dismisses the progress dialog opened
		// in initGrsds12w. The error path only delegates to the base handler.
		RemoteServiceInvoker.invokeService("D1004", requestParam, new
				ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object result) {
						PbUtils.showPdfReaderInLayout(result, 2, "grsds12w.pdf", mActivity, pdfLayout);
						AnimDialogHelper.dismiss();
					}
					@Override
					public void handleError(RemoteServiceInvokeError error, String message) {
						super.handleError(error, message);
					}
				});
	}
	/**
	 * Linear scan of code/text rows where the first row whose "code" equals dmValue wins. equals
	 * is type-sensitive, so an Integer code never matches a String "code". A null value, a null
	 * list or no match all give an empty string, while a matched row lacking "text" gives the
	 * string "null".
	 */
	private String lookupDmText(Object dmValue, List<Map<String, Object>> dmList) {
		if (dmValue != null && dmList != null) {
			for (Map<String, Object> dm : dmList) {
				if (dmValue.equals(dm.get("code"))) {
					return "" + dm.get("text");
				}
			}
		}
		return "";

	}

}
