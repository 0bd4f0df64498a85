/*
 * Drives a form screen that either creates a new request or edits a saved one, depending on
 * whether the launching intent carries an "sxid" extra. On creation it injects the views, shows a
 * progress dialog, starts a remote flow check that sets KqysssxbgActivity.YFlag, and loads three
 * dictionaries into static lists. The text watchers, pickers and prefill code use those lists to
 * map between display text and codes. In edit mode loadSxid fills the fields from the saved
 * record; in new mode loadServerTime stamps the server date and may prefill from a certificate. On
 * submit, validateForm gates building a PDF XML and a save XML, which are passed with the id to
 * KqysssxbgPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbg;

import android.net.ParseException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members such as mActivity, toast, nextFragment and setTitle are not declared here, so they are
 * inherited through BaseFragment.
 */
public class KqysssxbgFragment extends BaseFragment {
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqText;
	@ViewInject(R.id.ed_kqysssxbg_jbrmc)
	private EditText jbrmcEdit;
	@ViewInject(R.id.ed_kqysssxbg_jbrsjhm)
	private EditText jbrsjhmEdit;
	@ViewInject(R.id.ed_kqysssxbg_jbrzjhm)
	private EditText jbrzjhmEdit;
	@ViewInject(R.id.ed_kqysssxbg_kqysssxlxr)
	private EditText lxrmcEdit;
	@ViewInject(R.id.ed_kqysssxbg_lxrzjhm)
	private EditText lxrzjhmEdit;
	@ViewInject(R.id.ed_kqysssxbg_lxrsjhm)
	private EditText lxrsjhmEdit;
	@ViewInject(R.id.ed_kqysssxbg_kqyjyd)
	private EditText kqyjydEdit;
	@ViewInject(R.id.ed_kqysssxbg_kqyjydxzqh)
	private TextView kqyjydxzqhText;
	@ViewInject(R.id.ed_kqysssxbg_kqyjydjdxz)
	private TextView kqyjydjdxzText;
	@ViewInject(R.id.ed_kqysssxbg_jyfs)
	private TextView jyfsText;
	@ViewInject(R.id.ed_kqysssxbg_htmc)
	private EditText htmcEdit;
	@ViewInject(R.id.ed_kqysssxbg_htbh)
	private EditText htbhEdit;
	@ViewInject(R.id.tv_kqysssxbg_htyxqq)
	private TextView htyxqqText;
	@ViewInject(R.id.tv_kqysssxbg_htyxqz)
	private TextView htyxqzText;
	@ViewInject(R.id.ed_kqysssxbg_htje)
	private EditText htjeEdit;
	@ViewInject(R.id.ed_kqysssxbg_htdfnsrsbh)
	private EditText htdfnsrsbhEdit;
	@ViewInject(R.id.ed_kqysssxbg_htdfmc)
	private EditText htdfmcEdit;
	private ImageView helpImage;

	/**
	 * Code for the selected street entry. The kqyjydjdxzText watcher and the edit-mode prefill set
	 * it, and buildSaveXml writes it out. Because it is static, its value outlives this instance
	 * and carries over to the next one.
	 */
	public static String jdxzdm = "";
	/**
	 * Code for the selected entry in the jyfs dictionary. The jyfsText watcher and the edit-mode
	 * prefill set it, and buildSaveXml writes it. Like jdxzdm, it is static and keeps its last
	 * value.
	 */
	public static String jyfsdm = "";
	/**
	 * Region code. The region dialog callback and the edit-mode prefill set it. The street picker
	 * filters on it, and buildSaveXml writes it as wcjydxzqhszDm.
	 */
	public static String str = "";
	/**
	 * Street dictionary rows with "code", "pcode" and "text" keys. loadDictionaries appends to
	 * this list rather than replacing it, and being static it is shared by all instances.
	 */
	public static List<Map<String, Object>> JDXZ = new ArrayList<Map<String, Object>>();
	/**
	 * Rows with "code" and "text" keys. The dictionary callback replaces the whole list, and the
	 * jyfs dialog, the watcher and loadCertificate read it.
	 */
	public static List<Map<String, Object>> JYFS = new ArrayList<Map<String, Object>>();
	/**
	 * Region dictionary rows, appended to by loadDictionaries. In the shown code only
	 * loadCertificate reads it, to turn a region code into its display text.
	 */
	public static List<Map<String, Object>> XZQH = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> QYSDS = new ArrayList<Map<String, Object>>();

	@ViewInject(R.id.btn_kqysssxbg)
	private Button submitButton;

	/**
	 * Read once, when the fragment instance is constructed. validateForm refuses to submit while
	 * it is null, so the XML builders can dereference it without their own checks.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();// 获取纳税人登记信息
	/**
	 * An empty value means no id exists yet. Edit mode sets it from the intent extra. Otherwise
	 * the first submit generates it, and later submits reuse that id.
	 */
	private String sxId = "";
	private List<SwxzxkBean> swxzxkList = new ArrayList<SwxzxkBean>();
	/**
	 * loadSxid adds the fetched record here so DMUtils.translateDictFields can work on it as a
	 * list. The prefill then reads only element 0.
	 */
	List<Map<String, Object>> zmList = new ArrayList<Map<String,Object>>();
	Map<String, Object> recordMap;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_kqysssxbg, container, false);
		ViewUtils.inject(this, view);
		// This dialog is dismissed later by the load callbacks, not by this method. Candidates are
		// loadSxid's onFinish/onFail, fillNsrInfo and loadCertificate.
		AnimDialogHelper.alertProgressMessage(mActivity);

		setupHelpButton();
		// Must run after ViewUtils.inject, because initPage writes to the injected views.
		initPage();

		return view;
	}

	private void initPage() {

		// Both of these calls are asynchronous. The flag and the dictionary lists fill in some
		// time after initPage returns.
		checkFlowPass();// 检查前置是否通过提交和修改的时候使用
		loadDictionaries();// 读取常用字典

		// With no extras, neither mode runs: the title, header fields and date are left unset.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle b = mActivity.getIntent().getExtras();
			setTitle(b.getString("title"));
			if (b.containsKey("sxid")) {// 修改状态
				sxId = b.getString("sxid");
				submitButton.setText("修改");
				loadSxid(sxId);
				// Edit mode skips loadServerTime, and with it fillNsrInfo, so the header fields
				// are filled here instead.
				if (nsrdjxx != null) {
					nsrmcText.setText(nsrdjxx.getNsrmc());
					nsrsbhText.setText(nsrdjxx.getNsrsbh());
				}
			} else {// 申请状态
				loadServerTime();// 获取系统时间
			}
		}

		kqyjydxzqhText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Keeps jdxzdm in step with the displayed street name by looking the text up in JDXZ. For
		// example, text "X" that matches a row {"text":"X","code":"C"} sets jdxzdm to "C". Empty
		// text, or text with no matching row, leaves jdxzdm unchanged. When several rows match,
		// the last one wins.
		kqyjydjdxzText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!editable.toString().isEmpty() && JDXZ != null && JDXZ.size() > 0) {
					for (int i = 0; i < JDXZ.size(); i++) {
						if (JDXZ.get(i).get("text").equals(editable.toString())) {
							jdxzdm = JDXZ.get(i).get("code").toString();
						}
					}

				}
			}
		});

		// Same lookup as the street watcher, applied to JYFS. A matching row's code goes into
		// jyfsdm; empty or unmatched text leaves jyfsdm as it was.
		jyfsText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!editable.toString().isEmpty() && JYFS != null && JYFS.size() > 0) {
					for (int i = 0; i < JYFS.size(); i++) {
						if (JYFS.get(i).get("text").equals(editable.toString())) {
							jyfsdm = JYFS.get(i).get("code").toString();
						}
					}

				}
			}
		});

	}

	// 加载用户申报信息
	private void loadSxid(String sxid) {

		// "s" carries the id wrapped in an sxid element, and "tranId" selects the remote
		// transaction called through service "D6666".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object o) {

				Map<String, Map<String, Object>> resultMapTemp = (Map<String, Map<String, Object>>) o;
				// The response is serialised to JSON and parsed again. The DzswjYspXmlsjbVO entry
				// of the parsed map holds the saved record.
				Map<String, Object> result = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson(resultMapTemp)).get(
						"DzswjYspXmlsjbVO");

				// The saved xgrq date becomes the shared netTime. validateForm later treats
				// netTime as today when checking the contract start date.
				KqysssxbgActivity.netTime = DateUtils.toDateString(result.get("xgrq"));
				sqrqText.setText(KqysssxbgActivity.netTime);

				// Fields are filled only when the whole path is present: yspzXmlsj, then
				// wjcyzmsqb, then zmWcjyhdssglzmxxVO. If any level is missing, nothing is filled.
				if (result.get("yspzXmlsj") != null) {
					// 判断是否有关联记录和申请表
					Map<String, Object> yspzxmlsjObject = (Map<String, Object>) result.get("yspzXmlsj");
					if (yspzxmlsjObject.containsKey("wjcyzmsqb") && yspzxmlsjObject.get("wjcyzmsqb") != null) {
						Map<String, Object> wjcyzmsqb = (Map<String, Object>) yspzxmlsjObject.get("wjcyzmsqb");
						if (wjcyzmsqb.containsKey("zmWcjyhdssglzmxxVO") && wjcyzmsqb.get("zmWcjyhdssglzmxxVO") != null) {
							// 跨区域经营基本信息
							Map<String, Object> jbxxMap = (Map<String, Object>) wjcyzmsqb.get("zmWcjyhdssglzmxxVO");

							// translateDictFields receives four parallel arrays. Position i pairs
							// dictionary i with record field i, dictionary column i and name key
							// i. The name keys xzqhMc, jdxzMc and jyfsMc are the ones onFinish
							// reads back from the record.
							zmList.add(jbxxMap);

							/*
							 * 获取代码表信息
							 */
							DMUtils.translateDictFields(mActivity, new String[] { "DM_GY_XZQH", "DM_GY_JDXZ", "dm_zs_jyfs" },
									new String[] { "wcjydxzqhszDm", "jdxzDm", "jyfsdmjh" }, new String[] { "XZQHSZ_DM",
											"JDXZ_DM", "JYFS_DM" }, new String[] { "xzqhMc", "jdxzMc", "jyfsMc" },
									zmList, new DMUtils.OnDmFinishListener() {

										@Override
										public void onFinish(Map<String, Object> dictMap) {
											AnimDialogHelper.dismiss();
											
											// Element 0 is the record added above, provided zmList
											// was empty before this load.
											recordMap = zmList.get(0);
											// Each field is copied only when its key exists with a
											// non-null value. A missing value leaves the view as
											// it was.
											if(recordMap.containsKey("jbr") && recordMap.get("jbr") != null){
												jbrmcEdit.setText(recordMap.get("jbr").toString());
											}
											if(recordMap.containsKey("jbrzj") && recordMap.get("jbrzj") != null){
												jbrzjhmEdit.setText(recordMap.get("jbrzj").toString());
											}
											if(recordMap.containsKey("jbrsj") && recordMap.get("jbrsj") != null){
												jbrsjhmEdit.setText(recordMap.get("jbrsj").toString());
											}
											
											if(recordMap.containsKey("lxr") && recordMap.get("lxr") != null){
												lxrmcEdit.setText(recordMap.get("lxr").toString());
											}
											if(recordMap.containsKey("lxdh") && recordMap.get("lxdh") != null){
												// lxdh fills lxrzjhmEdit, the same pairing
												// buildSaveXml uses when it writes lxrzjhmEdit back
												// as lxdh.
												lxrzjhmEdit.setText(recordMap.get("lxdh").toString());
											}
											
											if(recordMap.containsKey("lxrsj") && recordMap.get("lxrsj") != null){
												lxrsjhmEdit.setText(recordMap.get("lxrsj").toString());
											}
											
											if(recordMap.containsKey("wcjyd") && recordMap.get("wcjyd") != null){
												kqyjydEdit.setText(recordMap.get("wcjyd").toString());
											}

											// Setting jyfsText fires its watcher, which may set
											// jyfsdm from the display text. The direct assignment
											// from jyfsdmjhmc further down runs afterwards, so the
											// record's value wins.
											if(recordMap.containsKey("jyfsMc") && recordMap.get("jyfsMc") != null){
												jyfsText.setText(recordMap.get("jyfsMc").toString());
											}

											if(recordMap.containsKey("wcjyhwmc") && recordMap.get("wcjyhwmc") != null){
												htmcEdit.setText(recordMap.get("wcjyhwmc").toString());
											}

											if(recordMap.containsKey("htbh") && recordMap.get("htbh") != null){
												htbhEdit.setText(recordMap.get("htbh").toString());
											}

											if(recordMap.containsKey("wcjyhwdhtje") && recordMap.get("wcjyhwdhtje") != null){
												htjeEdit.setText(recordMap.get("wcjyhwdhtje").toString());
											}
											
											if(recordMap.containsKey("wcjyhwyxqxq") && recordMap.get("wcjyhwyxqxq") != null){
												// Both validity dates are copied exactly as stored.
												// loadCertificate, by contrast, cuts them to ten
												// characters.
												htyxqqText.setText(recordMap.get("wcjyhwyxqxq").toString());
											}
											
											if(recordMap.containsKey("wcjyhwyxqxz") && recordMap.get("wcjyhwyxqxz") != null){
												htyxqzText.setText(recordMap.get("wcjyhwyxqxz").toString());
											}
											
											if(recordMap.containsKey("htdfnsrmc") && recordMap.get("htdfnsrmc") != null){
												htdfmcEdit.setText(recordMap.get("htdfnsrmc").toString());
											}
											if(recordMap.containsKey("htdfnsrsbh") && recordMap.get("htdfnsrsbh") != null){
												htdfnsrsbhEdit.setText(recordMap.get("htdfnsrsbh").toString());
											}
											
											if(recordMap.containsKey("xzqhMc") && recordMap.get("xzqhMc") != null){
												kqyjydxzqhText.setText(recordMap.get("xzqhMc").toString());
											}
											
											if(recordMap.containsKey("jdxzMc") && recordMap.get("jdxzMc") != null){
												// This text change fires the street watcher. jdxzdm
												// is then set directly from jdxzDm below, which
												// overrides whatever the watcher found.
												kqyjydjdxzText.setText(recordMap.get("jdxzMc").toString());
											}
											
											if(recordMap.containsKey("jyfsdmjhmc") && recordMap.get("jyfsdmjhmc") != null){
												jyfsdm = recordMap.get("jyfsdmjhmc").toString();
											}
											
											if(recordMap.containsKey("jdxzDm") && recordMap.get("jdxzDm") != null){
												jdxzdm = recordMap.get("jdxzDm").toString();
											}
											
											if(recordMap.containsKey("wcjydxzqhszDm") && recordMap.get("wcjydxzqhszDm") != null){
												// Restoring str lets the street picker filter by
												// this record's region without reopening the region
												// dialog.
												str = recordMap.get("wcjydxzqhszDm").toString();
											}

										}

										@Override
										public void onFail(RemoteServiceInvokeError error, String message) {
											AnimDialogHelper.dismiss();
										}
									});
						}
					}
				}
			}
		});
	}

	private void loadDictionaries() {

		// Each of the three queries is asynchronous and independent. A picker opened before its
		// list arrives sees an empty list and shows a toast instead.
		DMUtils.queryDictsByNames(mActivity, new String[] { "dm_gy_xzqh" },
				new CallbackWithObjectHandler() {

					@Override
					public void onCallback(Object object) {
						Map<String, Object> dmMap = (Map<String, Object>) object;
						XZQH.addAll(DMUtils.getDictList(dmMap, "dm_gy_xzqh"));
					}
				});

		DMUtils.queryDictsByNames(mActivity, new String[] { "dm_gy_jdxz " },
				new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object object) {
						Map<String, Object> dmMap = (Map<String, Object>) object;
						JDXZ.addAll(DMUtils.getDictList(dmMap, "dm_gy_jdxz "));
					}
				});

		// Fetches dm_zs_jyfs limited to rows whose jyfs_dm is one of the listed codes, so the jyfs
		// picker offers only those entries.
		DMUtils.queryDictListWithParams(mActivity, "dm_zs_jyfs", "jyfs_dm",
				Arrays.asList("05", "07", "08", "09", "10", "17", "18", "19", "20", "33", "34", "99"),
				new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object object) {
						// Replaces the list reference rather than appending, so reloading this
						// dictionary does not pile up duplicate rows.
						JYFS = (List<Map<String, Object>>) object;
					}
				});
	}

	/**
	 * 读取服务器时间
	 */
	private void loadServerTime() {
		// Runs before the server time request, so the header and any certificate prefill are
		// started first.
		fillNsrInfo();// 填充数据

		// 刷新获取服务器时间
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				// netTime and the date label are set together. validateForm parses netTime as
				// today's date.
				KqysssxbgActivity.netTime = serverTime;
				sqrqText.setText(serverTime);
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void fillNsrInfo() {
		if (nsrdjxx != null) {
			nsrmcText.setText(nsrdjxx.getNsrmc());
			nsrsbhText.setText(nsrdjxx.getNsrsbh());

			// 填充其他数据
			if (!XzKqysssxbgFragment.wcjyzmuuid.equals("")) {
				loadCertificate();

			} else {
				AnimDialogHelper.dismiss();
			}
		}
	}

	/**
	 * 读取经营证明信息
	 */
	private void loadCertificate() {
		// Request body for the lookup: the uuid wrapped in a wcjyzmuuid element, sent with the
		// tranId below.
		String wcjyzmuuidXml = "<wcjyzmuuid>" + XzKqysssxbgFragment.wcjyzmuuid + "</wcjyzmuuid>";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", wcjyzmuuidXml);
		params.put("tranId", "SWZJ.HXZG.ZM.WCJYDWCJYZMBYWJZBH");

		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				// The progress dialog is closed here only for a non-null response. handleError
				// closes it on failure.
				if (o != null) {
					AnimDialogHelper.dismiss();
				}

				Map<String, Object> resultMapTemp = (Map<String, Object>) o;
				// After the JSON round trip, zmWcjyhdssglzmxxVO holds the single-value fields. The
				// goods rows are read further down from the unconverted response.
				Map<String, Object> result = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson(resultMapTemp)).get(
						"zmWcjyhdssglzmxxVO");
				if (result != null) {

					if (result.containsKey("jbr")) {
						jbrmcEdit.setText(result.get("jbr").toString());
					}
					if (result.containsKey("jbrzj")) {
						jbrzjhmEdit.setText(result.get("jbrzj").toString());
					}
					if (result.containsKey("jbrsj")) {
						jbrsjhmEdit.setText(result.get("jbrsj").toString());
					}

					if (result.containsKey("lxr")) {
						lxrmcEdit.setText(result.get("lxr").toString());
					}
					if (result.containsKey("lxrzj")) {
						// In this path the id field of the contact comes from lxrzj, while edit
						// mode fills the same view from lxdh.
						lxrzjhmEdit.setText(result.get("lxrzj").toString());
					}
					if (result.containsKey("lxrsj")) {
						lxrsjhmEdit.setText(result.get("lxrsj").toString());
					}

					if (result.containsKey("wcjyd")) {
						kqyjydEdit.setText(result.get("wcjyd").toString());
					}
					// The code is mapped to a name by scanning XZQH. The last matching row wins,
					// and no match, or a list not yet loaded, leaves the name empty. For example,
					// code "R1" with a row {"code":"R1","text":"North"} shows "North".
					if (result.containsKey("wcjydxzqhszDm")) {
						String qhmc = "";

						if (XZQH != null && XZQH.size() > 0) {
							for (int i = 0; i < XZQH.size(); i++) {
								if (XZQH.get(i).get("code").equals(result.get("wcjydxzqhszDm").toString())) {
									qhmc = XZQH.get(i).get("text").toString();
								}
							}
						}

						kqyjydxzqhText.setText(qhmc);
					}

					// 街道乡镇
					if (result.containsKey("jdxzDm")) {
						String qhmc = "";

						if (JDXZ != null && JDXZ.size() > 0) {
							for (int i = 0; i < JDXZ.size(); i++) {
								if (JDXZ.get(i).get("code").equals(result.get("jdxzDm").toString())) {
									qhmc = JDXZ.get(i).get("text").toString();
								}
							}
						}
						kqyjydjdxzText.setText(qhmc);
					}

					// As with the street, jyfsdm is left to the jyfsText watcher, which fires when
					// this text is set.
					if (result.containsKey("jyfsdmjh")) {
						String qhmc = "";

						if (JYFS != null && JYFS.size() > 0) {
							for (int i = 0; i < JYFS.size(); i++) {
								if (JYFS.get(i).get("code").equals(result.get("jyfsdmjh").toString())) {
									qhmc = JYFS.get(i).get("text").toString();
								}
							}
						}
						jyfsText.setText(qhmc);
					}
					if (result.containsKey("htdfnsrsbh")) {
						htdfnsrsbhEdit.setText(result.get("htdfnsrsbh").toString());
					}

					if (result.containsKey("htdfnsrmc")) {
						htdfmcEdit.setText(result.get("htdfnsrmc").toString());
					}

					if (result.containsKey("wcjyhtzje")) {
						htjeEdit.setText(result.get("wcjyhtzje").toString());
					}
				}

				// Only the first row of the goods grid is used. Its name, number and validity
				// dates fill the contract fields.
				List<Map<String, Object>> wcjyzmhwxxGridlbList = JSONUtils.getListValue((Map<String, Object>) resultMapTemp
						.get("wcjyzmhwxxGrid"), "wcjyzmhwxxGridlb");
				if (wcjyzmhwxxGridlbList.size() > 0) {
					if (wcjyzmhwxxGridlbList.get(0).containsKey("wcjyhwmc")) {
						htmcEdit.setText(wcjyzmhwxxGridlbList.get(0).get("wcjyhwmc").toString());
					}
					if (wcjyzmhwxxGridlbList.get(0).containsKey("htbh")) {
						htbhEdit.setText(wcjyzmhwxxGridlbList.get(0).get("htbh").toString());
					}
					if (wcjyzmhwxxGridlbList.get(0).containsKey("wcjyhwyxqxq")) {
						// Only the first ten characters of the stored value are shown.
						htyxqqText.setText(wcjyzmhwxxGridlbList.get(0).get("wcjyhwyxqxq").toString().substring(0, 10));
					}
					if (wcjyzmhwxxGridlbList.get(0).containsKey("wcjyhwyxqxz")) {
						htyxqzText.setText(wcjyzmhwxxGridlbList.get(0).get("wcjyhwyxqxz").toString().substring(0, 10));
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMsg) {
				// The superclass handles the error first; then the dialog opened in createViewImpl
				// is closed.
				super.handleError(error, errorMsg);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * 检查流程是否通过
	 */
	private void checkFlowPass() {
		// Reset before the query starts. Until the listener reports true, including when nsrdjxx
		// is null, validateForm rejects every submit.
		KqysssxbgActivity.YFlag = false;

		if (nsrdjxx != null) {
			// The two process codes and the registration number from nsrdjxx are passed to the
			// check. Whatever result it reports is stored as the flag.
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA051006001", "SLSXA051006001",
					new TysljkUtils.onJkResultListener() {
						@Override
						public void onResult(boolean flag) {
							KqysssxbgActivity.YFlag = flag;
						}
					});
		}
	}

	@OnClick({ R.id.tv_kqysssxbg_htyxqz, R.id.tv_kqysssxbg_htyxqq, R.id.btn_kqysssxbg,
			R.id.ed_kqysssxbg_jyfs, R.id.ed_kqysssxbg_kqyjydjdxz, R.id.ed_kqysssxbg_kqyjydxzqh })
	public void onbtnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_kqysssxbg_htyxqz:// 合同有效期止

			// The end date can be picked only after a start date exists, which keeps the
			// end-versus-start check in validateForm meaningful.
			if (!htyxqqText.getText().toString().isEmpty()) {
				pickDate(htyxqzText);
			} else {
				toast("请首先填写合同有效期限起");
			}

			break;

		case R.id.tv_kqysssxbg_htyxqq:// 合同有效期起
			pickDate(htyxqqText);
			break;

		case R.id.btn_kqysssxbg:
			// Nothing is built unless every check passes. The first failing check shows its own
			// toast.
			if (validateForm()) {

				if (sxId.isEmpty()) {
					// A new request gets its id on the first valid submit. Because sxId is kept, a
					// second submit from the same screen reuses that id.
					sxId = PbUtils.generateUuid();
				}

				Bundle bundle = new Bundle();
				bundle.putString("sxbt", "跨区域涉税事项报告");

				bundle.putString("sxid", sxId);
				// Both XML strings read the current view contents, so they match what was just
				// validated.
				bundle.putString("ysqpdf", buildPdfXml());
				bundle.putString("saveysqxx", buildSaveXml());
				nextFragment(new KqysssxbgPdfFragment(), bundle);
			}
			break;
		case R.id.ed_kqysssxbg_jyfs:// 经营方式
			if (JYFS.size() > 0) {
				PbUtils.showTcxsDialog(mActivity, "经营方式", jyfsText, JYFS);
			} else {
				toast("经营方式没有数据");
			}
			break;
		case R.id.ed_kqysssxbg_kqyjydjdxz:// 街道乡镇
			if (JDXZ.size() > 0) {
				// Builds a list of street rows whose pcode starts with the selected region code.
				// For example, with str "123456", a row with pcode "123456789" is kept and copied
				// with pcode "123456". If str is empty, no row matches and the dialog opens with
				// an empty list.
				List<Map<String, Object>> qhList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < JDXZ.size(); i++) {
					if (str.equals(JDXZ.get(i).get("pcode").toString().substring(0, 6))) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("code", JDXZ.get(i).get("code").toString());
						data.put("pcode", JDXZ.get(i).get("pcode").toString().substring(0, 6));
						data.put("text", JDXZ.get(i).get("text").toString());
						qhList.add(data);
					}
				}
				PbUtils.showTcxsDialog(mActivity, "跨区域经营地街道乡镇", kqyjydjdxzText, qhList);
			} else {
				toast("街道乡镇没有数据");
			}
			break;

		case R.id.ed_kqysssxbg_kqyjydxzqh:// 行政区划
			// The callback gives a path-like name and a code. A non-empty name is split on "/" and
			// its second segment is shown, so "A/B" displays "B". The street text is cleared
			// because it belonged to the old region, and str takes the new code. The street
			// watcher ignores empty text, so jdxzdm keeps its previous value until a new street is
			// picked.
			swjgDialog = new SlswjgDiolog(mActivity, new ArrayList<>(),
					new SlswjgDiolog.OngetSwjgListener() {

						@Override
						public void onRegionSelected(String swjgmc, String swjgdm) {
							if (swjgmc.equals("")) {
								kqyjydxzqhText.setText("");
								kqyjydxzqhText.setTag("");
							} else {
								String[] temp = swjgmc.split("/");
								kqyjydxzqhText.setText(temp[1]);
								kqyjydxzqhText.setTag("");
								kqyjydjdxzText.setText("");
								str = swjgdm;

								swjgDialog.dismiss();
							}
						}
					}, 2);
			swjgDialog.show();
			break;

		default:
			break;
		}
	}

	private void pickDate(TextView v) {
		// The target view is passed to the picker together with the activity.
		DateUtils.showDatePicker(mActivity, null, v);
	}

	/**
	 * Kept as a field so the region callback can dismiss the dialog it belongs to.
	 */
	private SlswjgDiolog swjgDialog;

	// pdf文件
	private String buildPdfXml() throws ParseException {

		// A flat form document. User-entered values go through xmlText once, because here they are
		// element text of this document only.
		StringBuffer pdfXml = new StringBuffer();
		pdfXml.append("<form>");
		pdfXml.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
		pdfXml.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
		pdfXml.append("<jbrmc>" + xmlText(jbrmcEdit.getText()) + "</jbrmc>");
		pdfXml.append("<jbrzjhm>" + xmlText(jbrzjhmEdit.getText()) + "</jbrzjhm>");
		pdfXml.append("<jbrsjhm>" + xmlText(jbrsjhmEdit.getText()) + "</jbrsjhm>");
		pdfXml.append("<lxrmc>" + xmlText(lxrmcEdit.getText()) + "</lxrmc>");
		pdfXml.append("<lxrzjhm>" + xmlText(lxrzjhmEdit.getText()) + "</lxrzjhm>");
		pdfXml.append("<lxrsjhm>" + xmlText(lxrsjhmEdit.getText()) + "</lxrsjhm>");
		pdfXml.append("<jydz>" + xmlText(kqyjydEdit.getText()) + "</jydz>");// 经营地址
		pdfXml.append("<jyfs>" + xmlText(jyfsText.getText()) + "</jyfs>");// 经营方式
		// This element is always written empty.
		pdfXml.append("<qysds>" + "" + "</qysds>");
		pdfXml.append("<htmc>" + xmlText(htmcEdit.getText()) + "</htmc>");
		pdfXml.append("<htbh>" + xmlText(htbhEdit.getText()) + "</htbh>");
		pdfXml.append("<htje>" + xmlText(htjeEdit.getText()) + "</htje>");
		// Start and end dates are joined into one element, separated by " 至 ".
		pdfXml.append("<htyxqx>" + xmlText(htyxqqText.getText()) + " 至 " + xmlText(htyxqzText.getText())
				+ "</htyxqx>");

		pdfXml.append("<htxdfmc>" + xmlText(htdfmcEdit.getText()) + "</htxdfmc>");
		pdfXml.append("<htxdfnsrsbh>" + xmlText(htdfnsrsbhEdit.getText()) + "</htxdfnsrsbh>");
		// The same name as jbrmc, written a second time under jbrmc1.
		pdfXml.append("<jbrmc1>" + xmlText(jbrmcEdit.getText()) + "</jbrmc1>");

		pdfXml.append("<rq1>" + xmlText(sqrqText.getText()) + "</rq1>");// 申请日期
		pdfXml.append("</form>");
		return pdfXml.toString();
	}

	// 申报信息
	private String buildSaveXml() {
		StringBuffer saveXml = new StringBuffer();

		// The first element is literal XML built from nsrdjxx, sxId and fixed codes. sxId appears
		// as lcslid, as sxid and in the zip file name. lrrq takes the date label with every "/"
		// replaced by "-", so "a/b/c" becomes "a-b-c". Several views feed more than one element:
		// htjeEdit fills wcjyhtzje, wcjyhwdhtje and wcjyhwzz, and lxrmcEdit fills both lxr and
		// sqr.
		saveXml.append("<DzswjYspSxVO>\n" + "        <xgrq></xgrq>\n"
				+ "        <lrrDm>00000000APP</lrrDm>\n" + "        <yshryDm></yshryDm>\n"
				+ "        <dzbzdszlDm>BDA0110254</dzbzdszlDm>\n" + "        <xtbm>DZSWJAPP</xtbm>\n"
				+ "        <ywyDm>A01</ywyDm>\n" + "        <lrrq>"
				+ sqrqText.getText().toString().replaceAll("/", "-")
				+ "</lrrq>" + "        <yshsj></yshsj>" + "        <djxh>"
				+ nsrdjxx.getDjxh() + "</djxh>"
				+ "        <sxblztDm></sxblztDm>"
				+ "        <ysbtghzzlDm></ysbtghzzlDm>"
				+ "        <zgswskfjDm>" + nsrdjxx.getZgswskfjDm()
				+ "</zgswskfjDm>\n" + "        <nsrmc>" + nsrdjxx.getNsrmc()
				+ "</nsrmc>\n" + "        <lcslid>" + sxId
				+ "</lcslid>\n" + "        <slswsxDm>SLSXA051006001</slswsxDm>\n"
				+ "        <sqlsh></sqlsh>\n" + "        <filename>" + sxId
				+ ".zip</filename>\n" + "        <sxbt>跨区域涉税事项报告</sxbt>\n"
				+ "        <slyj></slyj>\n" + "        <spjg></spjg>\n"
				+ "        <xgrDm></xgrDm>\n" + "        <cxbz></cxbz>\n"
				+ "        <lcswsxDm>LCSXA051006001</lcswsxDm>\n"
				+ "        <xzqhszDm></xzqhszDm>\n" + "        <zgswjDm>"
				+ nsrdjxx.getZgswjDm() + "</zgswjDm>\n"
				+ "        <sjgsdq></sjgsdq>\n" + "        <xybz></xybz>\n"
				+ "        <nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n"
				+ "        <sxid>" + sxId + "</sxid>\n"
				+ "        <scsxid></scsxid>\n"
				+ "        <url></url>\n"
				+ "        <yhid></yhid>\n"
				+ "        <wsbjqx></wsbjqx>\n"
				+ "        </DzswjYspSxVO>");
		// The request body is a complete XML document escaped as text. Literal markup is written
		// as &lt; and &gt;, and user values go through nestedXmlText.
		saveXml.append("                <DzswjYspQtxxVO>"
				+ "               <request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n"
				+ "               &lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n"
				+ "               &lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n"
				+ "     &lt;djxh&gt;" + nsrdjxx.getDjxh()+ "&lt;/djxh&gt;\n" + "    &lt;lcslid&gt;"
				+ sxId + "&lt;/lcslid&gt;\n" + "   &lt;wjcyzmsqb&gt;\n"
				+ "   &lt;zmWcjyhdssglzmxxVO&gt;\n" + "    &lt;djxh&gt;"
				+ nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" + "    &lt;lcslid&gt;"
				+ sxId + "&lt;/lcslid&gt;\n" + "    &lt;jbr&gt;"
				+ nestedXmlText(jbrmcEdit.getText()) + "&lt;/jbr&gt;\n" + "    &lt;jbrsj&gt;"
				+ nestedXmlText(jbrsjhmEdit.getText()) + "&lt;/jbrsj&gt;\n" + "    &lt;jbrzj&gt;"
				+ nestedXmlText(jbrzjhmEdit.getText()) + "&lt;/jbrzj&gt;\n" + "    &lt;lxr&gt;"
				+ nestedXmlText(lxrmcEdit.getText()) + "&lt;/lxr&gt;\n" + "    &lt;lxdh&gt;"
				+ nestedXmlText(lxrzjhmEdit.getText()) + "&lt;/lxdh&gt;\n" + "    &lt;lxrsj&gt;"
				+ nestedXmlText(lxrsjhmEdit.getText()) + "&lt;/lxrsj&gt;\n" + "    &lt;wcjydxzqhszDm&gt;"
				+ nestedXmlText(str) + "&lt;/wcjydxzqhszDm&gt;\n" + "    &lt;jdxzDm&gt;"
				+ nestedXmlText(jdxzdm) + "&lt;/jdxzDm&gt;\n" + "    &lt;wcjyd&gt;"
				+ nestedXmlText(kqyjydEdit.getText()) + "&lt;/wcjyd&gt;\n"
				+ "    &lt;qysds&gt;"+ "&lt;/qysds&gt;\n"
				+ "    &lt;jyfsdmjh&gt;" + nestedXmlText(jyfsdm) + "&lt;/jyfsdmjh&gt;\n"
				+ "    &lt;wcjyhtzje&gt;" + nestedXmlText(htjeEdit.getText())
				+ "&lt;/wcjyhtzje&gt;\n" + "    &lt;sqr&gt;"
				+ nestedXmlText(lxrmcEdit.getText()) + "&lt;/sqr&gt;\n"
				+ "    &lt;wcjyzhyDm&gt;5310&lt;/wcjyzhyDm&gt;\n"
				+ "    &lt;zmyxqxq&gt;" + nestedXmlText(htyxqqText.getText())
				+ "&lt;/zmyxqxq&gt;\n" + "    &lt;zmyxqxz&gt;"
				+ nestedXmlText(htyxqzText.getText()) + "&lt;/zmyxqxz&gt;\n"
				+ "    &lt;wcjyhwmc&gt;" + nestedXmlText(htmcEdit.getText())
				+ "&lt;/wcjyhwmc&gt;\n" + "    &lt;htbh&gt;"
				+ nestedXmlText(htbhEdit.getText())	+ "&lt;/htbh&gt;\n"
				+ "    &lt;wcjyhwyxqxq&gt;" + nestedXmlText(htyxqqText.getText())
				+ "&lt;/wcjyhwyxqxq&gt;\n" + "    &lt;wcjyhwyxqxz&gt;"
				+ nestedXmlText(htyxqzText.getText())+ "&lt;/wcjyhwyxqxz&gt;\n"
				+ "    &lt;wcjyhwdhtje&gt;" + nestedXmlText(htjeEdit.getText())
				+ "&lt;/wcjyhwdhtje&gt;\n" + "    &lt;htdfnsrsbh&gt;"
				+ nestedXmlText(htdfnsrsbhEdit.getText())
				+ "&lt;/htdfnsrsbh&gt;\n" + "    &lt;htdfnsrmc&gt;"
				+ nestedXmlText(htdfmcEdit.getText())
				+ "&lt;/htdfnsrmc&gt;\n"
				+ "    &lt;/zmWcjyhdssglzmxxVO&gt;\n"
				+ "   &lt;insertHwxxGrid&gt;\n"
				+ "   &lt;wcjyzmhwxxGridlb&gt;\n" + "    &lt;wcjyhwmc&gt;"
				+ nestedXmlText(htmcEdit.getText()) + "&lt;/wcjyhwmc&gt;\n"
				+ "    &lt;wcjyhwsl&gt;"+ "&lt;/wcjyhwsl&gt;\n"
				+ "    &lt;wcjyhwyxqxq&gt;" + nestedXmlText(htyxqqText.getText())
				+ "&lt;/wcjyhwyxqxq&gt;\n" + "    &lt;wcjyhwyxqxz&gt;"
				+ nestedXmlText(htyxqzText.getText())
				+ "&lt;/wcjyhwyxqxz&gt;\n" + "    &lt;wcjyhwxsdd&gt;"
				+ nestedXmlText(kqyjydEdit.getText())
				+ "&lt;/wcjyhwxsdd&gt;\n" + "    &lt;wcjyhwzz&gt;"
				+ nestedXmlText(htjeEdit.getText())
				+ "&lt;/wcjyhwzz&gt;\n"
				+ "    &lt;/wcjyzmhwxxGridlb&gt;\n" + "    &lt;/insertHwxxGrid&gt;\n" + "    &lt;/wjcyzmsqb&gt;\n"
				+ "   &lt;SwjgVO&gt;\n" + "    &lt;htdfnsrmc&gt;"
				+ nestedXmlText(htdfmcEdit.getText()) + "&lt;/htdfnsrmc&gt;\n" + "    &lt;zmyxqxq&gt;"
				+ nestedXmlText(htyxqqText.getText()) + "&lt;/zmyxqxq&gt;\n" + "    &lt;zmyxqxz&gt;"
				+ nestedXmlText(htyxqzText.getText()) + "&lt;/zmyxqxz&gt;\n" + "    &lt;htdfnsrsbh&gt;"
				+ nestedXmlText(htdfnsrsbhEdit.getText()) + "&lt;/htdfnsrsbh&gt;\n" + "    &lt;htdfnsrdjxh&gt;"
				+ "&lt;/htdfnsrdjxh&gt;\n" + "    &lt;/SwjgVO&gt;\n" + " &lt;/taxML&gt; </request></DzswjYspQtxxVO>");

		// Returns the two elements one after the other as a single string.
		return saveXml.toString();
	}

	private String xmlText(CharSequence value) {
		// htmlEncode escapes &, <, > and quote characters, so "a<b" becomes "a&lt;b". A null value
		// turns into the text "null" through String.valueOf.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	// 嵌套在request文本中的XML内容需要两次转义
	private String nestedXmlText(CharSequence value) {
		// Values here go inside the escaped XML carried in the request element, so they are
		// escaped twice. For example "&" becomes "&amp;" and then "&amp;amp;". Once the outer
		// document is parsed, the inner XML still sees "&amp;".
		return xmlText(xmlText(value));
	}

	// 验证表单
	private Boolean validateForm() {

		// Checks run in a fixed order, and the first failure shows a toast and stops. The flow
		// flag comes first, so nothing else is checked while it is false.
		if (!KqysssxbgActivity.YFlag) {
			toast("校验不通过，不能申请");
			return false;
		}

		if (nsrdjxx == null) {
			toast("纳税人基本信息为空");
			return false;
		}
		// Only the two mobile number fields are trimmed before checking. The other fields are
		// tested as typed.
		if (!Validator.isMobileNumber(jbrsjhmEdit.getText().toString().trim())) {
			toast("经办人手机号码有误");
			return false;
		}
		if (lxrmcEdit.getText().toString().isEmpty()) {
			toast("跨区域涉税事项联系人不能为空");
			return false;
		}
		if (!Validator.isMobileNumber(lxrsjhmEdit.getText().toString().trim())) {
			toast("联系人手机号码有误");
			return false;
		}
		if (kqyjydxzqhText.getText().toString().isEmpty()) {
			toast("跨区域经营地行政区划不能为空");
			return false;
		}
		if (kqyjydEdit.getText().toString().isEmpty()) {
			toast("跨区域经营地不能为空");
			return false;
		}
		if (jyfsText.getText().toString().isEmpty()) {
			toast("经营方式不能为空");
			return false;
		}
		if (htmcEdit.getText().toString().isEmpty()) {
			toast("合同名称不能为空");
			return false;
		}
		// The string length equals its byte count only when every character encodes to one byte in
		// the platform's default charset. "AB12" gives 4 and 4 and passes, while a CJK character
		// adds extra bytes under UTF-8 and fails. An empty value passes this check.
		if (htbhEdit.getText().toString().length() != htbhEdit.getText().toString().getBytes().length) {
			toast("合同编号不能输入中文");
			return false;
		}
		if (htyxqqText.getText().toString().isEmpty()) {
			toast("合同有效期起不能为空");
			return false;
		}
		if (htyxqzText.getText().toString().isEmpty()) {
			toast("合同有效期止不能为空");
			return false;
		}
		Date htyxfq= DateUtils.parseDate(htyxqqText.getText().toString());
		Date htyxfz = DateUtils.parseDate(htyxqzText.getText().toString());
		// netTime is the date set from the server or from the saved record. Before it arrives,
		// this parse has no date to work with.
		Date dqrq = DateUtils.parseDate(KqysssxbgActivity.netTime);
		// Date.before is strict. A start date equal to today passes, and one day earlier fails.
		if (htyxfq.before(dqrq)){
			toast("合同有效期起必须大于等于当天");
			return false;
		}
		// An end date equal to the start date passes. Only an end date earlier than the start
		// fails.
		if (htyxfz.before(htyxfq)){
			toast("合同有效期止需大于合同有效期起");
			return false;
		}
		if (htjeEdit.getText().toString().isEmpty()) {
			toast("合同金额不能为空");
			return false;
		}
		// The same one-byte-per-character check as for the contract number. An empty value passes
		// here too.
		if (htdfnsrsbhEdit.getText().toString().length() != htdfnsrsbhEdit.getText().toString().getBytes().length) {
			toast("合同对方纳税人识别号不能输入中文");
			return false;
		}
		if (htdfmcEdit.getText().toString().isEmpty()) {
			toast("合同对方名称不能为空");
			return false;
		}
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The help image is a view owned by the activity, so its icon and click listener are set
		// again each time this fragment is shown or hidden.
		setupHelpButton();
	}

	private void setupHelpButton() {
		// The image view is taken from the activity, not from this fragment's layout.
		helpImage = mActivity.getmMy();// 帮助按钮
		helpImage.setVisibility(View.VISIBLE);// 显示帮助按钮
		helpImage.setImageResource(R.drawable.wen_hao);
		helpImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 进入业务帮助界面
				Bundle b = new Bundle();
				// The help page gets the intent's "id" extra as GNID. A missing value is sent as
				// an empty string.
				String gnid = mActivity.getIntent().getExtras().getString("id");
				gnid = gnid == null ? "" : gnid;
				b.putString("GNID", gnid);
				nextFragment(new YwsmFragment(), b);
			}
		});
	}

	// 行政许可信息
	private class SwxzxkBean {
	}
}
