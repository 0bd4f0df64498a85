/*
 * Builds and fills a form screen from either a saved record or a certificate record, then passes
 * the collected values to a PDF step. init reads the host activity's intent. With an "sxid" extra
 * it fetches the saved pre-filing data and turns its codes into display names; otherwise it takes
 * a map from the fragment arguments and fetches a certificate by its "wcjyzmuuid". Names and codes
 * end up both in the TextViews and in the shared bydjInfo map. Region, street and tax-office lists
 * are cached on KqysssxbydjActivity, so the pick dialogs follow a cascade: region, then streets
 * and bureaus, then sub-offices.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxbydj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form fragment whose chosen values live in bydjInfo and in lists cached on the host activity; the
 * generate button hands bydjInfo over before moving on.
 */
public class KqysssxbydjFragment extends BaseFragment {

	/**
	 * Extras of the host activity's intent, kept because the load callback later reads "lrrq" from
	 * them.
	 */
	Bundle intentExtras;

	/**
	 * Host activity cast to its concrete type; it holds the cached dictionary lists and receives
	 * the finished maps, so this fragment only works inside KqysssxbydjActivity.
	 */
	private KqysssxbydjActivity activity;

	@ViewInject(R.id.tv_nsrmc)
	private TextView tvTaxpayerName;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView tvTaxpayerId;
	@ViewInject(R.id.tv_sqrq)
	private TextView tvApplyDate;
	@ViewInject(R.id.ed_kqysssxbgxx_bsrxm)
	private EditText edHandlerName;
	@ViewInject(R.id.ed_kqysssxbgxx_bsrlxdh)
	private EditText edHandlerPhone;
	@ViewInject(R.id.tv_kqysssxbgxx_lsgx)
	private TextView tvAffiliation;
	@ViewInject(R.id.tv_kqysssxbgxx_jydxzqh)
	private TextView tvBusinessRegion;
	@ViewInject(R.id.tv_kqysssxbgxx_jydjdxz)
	private TextView tvBusinessStreet;
	@ViewInject(R.id.tv_kqysssxbgxx_zgswj)
	private TextView tvMainTaxBureau;
	@ViewInject(R.id.tv_kqysssxbgxx_zgswskfj)
	private TextView tvMainTaxSubBureau;
	@ViewInject(R.id.cb_kqysssxbgxx_sfxdfjgtskq)
	private SwitchView swSubjectToDividend;
	@ViewInject(R.id.tv_kqysssxbgxx_qysds)
	private TextView tvEnterpriseIncomeTax;
	@ViewInject(R.id.tv_kqysssxbgxx_dszgssj)
	private TextView tvLocalTaxBureau;
	@ViewInject(R.id.tv_kqysssxbgxx_dszgswskfj)
	private TextView tvLocalTaxSubBureau;

	/**
	 * Record id; set from the intent when reopening a saved record, otherwise generated on the
	 * first generate tap and reused after that.
	 */
	private String sxid;
	/**
	 * Two-entry choice list for the enterprise income tax field, built lazily on its first tap.
	 */
	private List<Map<String, Object>> taxTypeList;
	/**
	 * Map taken from the loaded pre-filing data under "DJWbnsrjydbydjVO"; name fields are added to
	 * it before it is passed to the activity.
	 */
	private Map wcjyzmVo;
	/**
	 * Read once when the fragment is constructed; if it is null, fillTaxpayerInfo leaves every
	 * header field empty.
	 */
	private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Region dictionary entries from the latest lookup; the region dialog refuses to open while
	 * this is empty.
	 */
	private List<Map<String, Object>> regionList = new ArrayList<>();
	/**
	 * Form values sent on to the PDF step; loadYspData replaces this whole map with the loaded
	 * record, so the map's contents depend on which load path ran.
	 */
	private Map<String, Object> bydjInfo = new HashMap<>();
	/**
	 * Region code used as the filter when fetching streets and tax bureaus; it is updated by both
	 * load paths and by the region picker.
	 */
	private String regionCode = "";
	private Boolean fromSxid = false;// true：带sxid打开，申请日期取已保存的录入日期

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_kqysssxbydj, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	/**
	 * Selects one of two load paths; any exception thrown while setting up is printed and the
	 * screen is left partly filled.
	 */
	private void init() {
		activity = (KqysssxbydjActivity) getActivity();
		try {
			if (mActivity.getIntent().getExtras() != null) {
				intentExtras = mActivity.getIntent().getExtras();
				// 带事项id打开，加载已保存的数据
				if (intentExtras.containsKey("sxid")) {
					fromSxid = true;
					sxid = intentExtras.getString("sxid");
					fillTaxpayerInfo();
					setTitle(intentExtras.getString("title"));
					loadYspData(sxid);
				} else if (getArguments() != null) {
					bydjInfo = (Map<String, Object>) getArguments().getSerializable("kqy");
					loadWcjyzmData(WdsbUtils.toNonNullString(bydjInfo.get("wcjyzmuuid")));
					fillTaxpayerInfo();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获取纳税人基本信息
	private void fillTaxpayerInfo() {
		if (taxpayerRegInfo != null) {
			tvTaxpayerName.setText(taxpayerRegInfo.getNsrmc());
			tvTaxpayerId.setText(taxpayerRegInfo.getNsrsbh());
			edHandlerName.setText(WdsbUtils.getOperatorName());
			edHandlerPhone.setText(taxpayerRegInfo.getScjydlxdh());
			// A new record shows the server's date as the apply date and also gives it to the
			// activity; a reopened record gets its date from "lrrq" in loadYspData instead.
			if (!fromSxid) {
				DateUtils.getServerDate(mActivity, new ServerTimeListener() {

					@Override
					public void onServerTime(String time) {
						activity.setNetTime(time);
						tvApplyDate.setText(time);
					}
				});
			}
			List<String> list = new ArrayList<>();
			list.add(taxpayerRegInfo.getBsrsfzjzlDm());
			DMUtils.queryDictListWithParams(mActivity, "DM_GY_SFZJLX", "SFZJLX_DM", list, new CallbackWithObjectHandler() {

				@Override
				public void onCallback(Object obj) {
					List<Map<String, Object>> dmlst = (List<Map<String, Object>>) obj;
					// Only the first dictionary match is used; an empty result leaves "sfzjmc"
					// unset.
					if (dmlst.size() > 0) {
						bydjInfo.put("sfzjmc", "" + dmlst.get(0).get("text"));
					}
				}
			});
		}

	}

	// 根据sxid请求预申报数据
	private void loadYspData(String sxid) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		HashMap<String, Object> params = new HashMap<>();
		// The service expects the id wrapped in an XML element, for example sxid "abc" becomes
		// "<sxid>abc</sxid>".
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object oj) {
				AnimDialogHelper.dismiss();
				Map resultData = (Map) oj;
				// Round-trips the result through JSON so that the nested "DzswjYspXmlsjbVO" object
				// comes back as a plain Map.
				resultData = (Map) JSONUtils.parseMap(JSONUtils.toJson(resultData)).get("DzswjYspXmlsjbVO");// 由一个 Map对象转为一个 JSON对象再转为 Map对象
				if (resultData.get("yspzXmlsj") != null) {
					resultData = (Map) resultData.get("yspzXmlsj");// 预申报数据
					final Map bydjVO = (Map) resultData.get("BydjjbxxVO");// 报验登记基本信息
					wcjyzmVo = (Map) resultData.get("DJWbnsrjydbydjVO");
					// From this point bydjInfo is the loaded record itself, so later puts and
					// picker choices edit that record in place.
					bydjInfo = bydjVO;
					List<String> zcdzxzqhszDmList = new ArrayList<>();
					List<String> jdxzList = new ArrayList<>();
					List<String> dwlsgxList = new ArrayList<>();
					// 隶属关系
					dwlsgxList.add("" + bydjVO.get("dwlsgxDm"));
					zcdzxzqhszDmList.add("" + bydjVO.get("zcdzxzqhszDm"));
					regionCode = "" + bydjVO.get("zcdzxzqhszDm");
					jdxzList.add("" + bydjVO.get("jdxzDm"));

					// 税务机关代码
					List<String> zgswjKsfjList = new ArrayList<>();
					zgswjKsfjList.add("" + bydjVO.get("zgswjDm"));
					zgswjKsfjList.add("" + bydjVO.get("zgswskfjDm"));
					zgswjKsfjList.add("" + bydjVO.get("dszgswjDm"));
					zgswjKsfjList.add("" + bydjVO.get("dszgswskfjDm"));
					// Only the exact value "Y" turns the switch on; any other value leaves it off.
					swSubjectToDividend.setswitch(bydjInfo.get("sfdstsbydjxx").equals("Y") ? true : false);// Y：是；N：否

					tvApplyDate.setText(DateUtils.toDateString((Object) intentExtras.getString("lrrq")));
					activity.setNetTime(DateUtils.toDateString((Object) intentExtras.getString("lrrq")));
					// 根据代码查找名称
					final List<String> djzclxLst = new ArrayList<>();// 获取登记注册类型
					final List<String> jyfsLst = new ArrayList<>();
					final List<String> hyList2 = new ArrayList<>();
					djzclxLst.add(WdsbUtils.toNonNullString((Object) taxpayerRegInfo.getDjzclxDm()));
					// "jyfsdmjh" holds comma-separated codes, for example "A,B" becomes the list
					// [A, B].
					String jyfdsStr1 = WdsbUtils.toNonNullString(wcjyzmVo.get("jyfsdmjh"));
					String[] jyfsArrStr1 = jyfdsStr1.split(",");
					for (String str : jyfsArrStr1) {
						jyfsLst.add(str);
					}
					hyList2.add(WdsbUtils.toNonNullString(bydjVO.get("hyDm")));

					if (resultData.get("WbnsrjydbydjHwxxGrid") != null) {
						List<Map<String, Object>> wcjyzmhwxxlist = JSONUtils
								.getListValue((Map) resultData.get("WbnsrjydbydjHwxxGrid"), "WbnsrjydbydjHwxxGridlb");
						activity.setWcjyzmhwxxList(wcjyzmhwxxlist);
					}
					// Seven dictionaries are queried together; the callback reads each result by
					// dictionary name, not by position.
					DMUtils.queryDictsWithParams(mActivity, new String[] { "DM_DJ_DJZCLX", "DM_ZS_JYFS", "DM_GY_HY", "DM_GY_DWLSGX",
							"DM_GY_XZQH", "DM_GY_JDXZ","DM_GY_SWJG"}, new String[] { "DJZCLX_DM", "JYFS_DM", "HY_DM", "DWLSGX_DM",
							"XZQHSZ_DM", "JDXZ_DM","SWJG_DM" }, new List[] { djzclxLst, jyfsLst, hyList2,
							dwlsgxList, zcdzxzqhszDmList, jdxzList,zgswjKsfjList }, new CallbackWithObjectHandler() {

						@Override
						public void onCallback(Object obj) {
							Map resObj = (Map) obj;
							List<Map<String, Object>> jyfsLst = (List<Map<String, Object>>) resObj.get("DM_ZS_JYFS");
							List<Map<String, Object>> hyLst = (List<Map<String, Object>>) resObj.get("DM_GY_HY");
							List<Map<String, Object>> djzclxLst = (List<Map<String, Object>>) resObj.get("DM_DJ_DJZCLX");
							List<Map<String, Object>> dwlsgxlst = (List<Map<String, Object>>) resObj.get("DM_GY_DWLSGX");
							List<Map<String, Object>> dmJdxzLst = (List<Map<String, Object>>) resObj.get("DM_GY_JDXZ");
							List<Map<String, Object>> dmSwjgLst = (List<Map<String, Object>>) resObj.get("DM_GY_SWJG");
							if (dwlsgxlst.size() > 0) {
								tvAffiliation.setText("" + dwlsgxlst.get(0).get("text"));// 隶属关系
								bydjInfo.put("dwlsgxMc", "" + dwlsgxlst.get(0).get("text"));// 隶属关系
							}
							regionList = (List<Map<String, Object>>) resObj.get("DM_GY_XZQH");
							// With a resolved region, streets and tax bureaus for regionCode are
							// prefetched without a progress dialog, so that the later pickers
							// already have data.
							if (regionList.size() > 0) {
								tvBusinessRegion.setText("" + regionList.get(0).get("text"));// 经营地点行政区划
								bydjInfo.put("xzqhszMc", "" + regionList.get(0).get("text"));// 行政区划名称
								// 打开界面就加载街道乡镇和税务机关
								loadStreetList(regionCode, false);
								loadTaxOfficeList(regionCode, false);
							}
							if (dmJdxzLst.size() > 0) {
								tvBusinessStreet.setText("" + dmJdxzLst.get(0).get("text"));// 经营地点
								bydjInfo.put("jdxzMc", "" + dmJdxzLst.get(0).get("text"));// 街道乡镇名称
							}
							// 主管税务机关
							List<Map<String, Object>> guoshuiList = new ArrayList<>();
							List<Map<String, Object>> diShuiList = new ArrayList<>();
							for (Map<String, Object> data : dmSwjgLst) {
								if (!WdsbUtils.toNonNullString(data.get("code")).isEmpty()) {
									if (data.get("code").toString().substring(0, 1).endsWith("1")) {
										guoshuiList.add(data);
									} else {
										diShuiList.add(data);
									}
								}
							}
							// The order of the dictionary results is not fixed. If entry 0's code
							// ends with entry 1's "pcode", entry 0 is the bureau and entry 1 its
							// sub-office; otherwise the roles are swapped. For example code "X"
							// and pcode "X" make entry 0 the bureau.
							if (guoshuiList.size() >1) {
								if (WdsbUtils.toNonNullString(guoshuiList.get(0).get("code"))
										.endsWith(WdsbUtils.toNonNullString(guoshuiList.get(1).get("pcode")))) {
									tvMainTaxBureau.setText("" + guoshuiList.get(0).get("text"));// 主管税务局
									tvMainTaxSubBureau.setText("" + guoshuiList.get(1).get("text"));// 主管税务所（科、分局）
									bydjInfo.put("zgswjMc", "" + guoshuiList.get(0).get("text"));// 主管税务局
									bydjInfo.put("zgswskfjMc", "" + guoshuiList.get(1).get("text"));// 主管税务所（科、分局）
									// 打开界面就加载主管税务所（科、分局）
									loadSubTaxOfficeList(guoshuiList.get(0).get("code") + "", true);
								} else {
									tvMainTaxBureau.setText("" + guoshuiList.get(1).get("text"));// 主管税务局
									tvMainTaxSubBureau.setText("" + guoshuiList.get(0).get("text"));// 主管税务所（科、分局）
									bydjInfo.put("zgswjMc", "" + guoshuiList.get(1).get("text"));// 主管税务局
									bydjInfo.put("zgswskfjMc", "" + guoshuiList.get(0).get("text"));// 主管税务所（科、分局）
									// 打开界面就加载主管税务所（科、分局）
									loadSubTaxOfficeList(guoshuiList.get(1).get("code") + "", true);
								}
							}
							if(diShuiList.size() >0){
								if (diShuiList.size()>1) {
									if (WdsbUtils.toNonNullString(diShuiList.get(0).get("code"))
											.endsWith(WdsbUtils.toNonNullString(diShuiList.get(1).get("pcode")))) {
										tvLocalTaxBureau.setText("" + diShuiList.get(0).get("text"));// 地税主管税务局
										tvLocalTaxSubBureau.setText("" + diShuiList.get(1).get("text"));// 地税主管税务所（科、分局）
										bydjInfo.put("dszgswjMc", "" + diShuiList.get(0).get("text"));// 地税主管税务局
										bydjInfo.put("dszgswskfjMc", "" + diShuiList.get(1).get("text"));// 地税主管税务所（科、分局）
										// 打开界面就加载地税主管税务所（科、分局）
										loadSubTaxOfficeList(diShuiList.get(0).get("code") + "", true);
									} else {
										tvLocalTaxBureau.setText("" + diShuiList.get(1).get("text"));// 地税主管税务局
										tvLocalTaxSubBureau.setText("" + diShuiList.get(0).get("text"));// 地税主管税务所（科、分局）
										bydjInfo.put("dszgswjMc", "" + diShuiList.get(1).get("text"));// 地税主管税务局
										bydjInfo.put("dszgswskfjMc", "" + diShuiList.get(0).get("text"));// 地税主管税务所（科、分局）
										// 打开界面就加载地税主管税务所（科、分局）
										loadSubTaxOfficeList(diShuiList.get(1).get("code") + "", true);
									}
								} else {
									loadSubTaxOfficeList(diShuiList.get(0).get("code") + "", true);
									tvLocalTaxBureau.setText("" + diShuiList.get(0).get("text"));
									bydjInfo.put("dszgswjMc", "" + diShuiList.get(0).get("text"));// 地税主管税务局
								}
							}
							if (djzclxLst.size() > 0) {
								wcjyzmVo.put("djzclxMc", "" + djzclxLst.get(0).get("text"));
							}
							// Joins the method names with commas and drops the trailing comma, for
							// example texts "A","B" give "A,B," and then "A,B".
							if (jyfsLst.size() > 0) {
								StringBuffer jyfsStrbuf = new StringBuffer();
								for (Map map : jyfsLst) {
									jyfsStrbuf.append(map.get("text") + ",");
								}
								wcjyzmVo.put("jyfsMc", WdsbUtils.toNonNullString((Object) jyfsStrbuf.toString().substring(0,
										jyfsStrbuf.length() - 1)));
							}
							if (hyLst.size() > 0) {
								wcjyzmVo.put("hyMc", WdsbUtils.toNonNullString(hyLst.get(0).get("text")));// 行业名称
							}

							wcjyzmVo.put("lxrsj", WdsbUtils.toNonNullString(wcjyzmVo.get("lxdh")));// 联系电话
							wcjyzmVo.put("wcjyzhyDm", WdsbUtils.toNonNullString(bydjInfo.get("hyDm")));// 外出经营行业代码
							// Copies the tax-authority flag from wcjyzmVo into bydjInfo and shows
							// "1" or "2" as its name; any other value shows an empty field.
							bydjInfo.put("qysdsgljgbz", WdsbUtils.toNonNullString(wcjyzmVo.get("qysdsgljgbz")));// 企业所得税管理机关标志（1：国税；2：地税）
							tvEnterpriseIncomeTax.setText(getTaxTypeName(WdsbUtils.toNonNullString(bydjInfo.get("qysdsgljgbz"))));
							activity.setZmWcjyhdssglzmxxVO(wcjyzmVo);
						}
					});
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError rsie, String errormsg) {
				super.handleError(rsie, errormsg);
			}
		});
	}

	// 获取税种名称
	private String getTaxTypeName(String type) {
		if (type.equals("1")) {
			return "国税";
		}
		if (type.equals("2")) {
			return "地税";
		}
		return "";
	}

	@OnClick({ R.id.ll_kqysssxbgxx, R.id.tv_kqysssxbgxx_qysds, R.id.tv_kqysssxbgxx_lsgx, R.id.tv_kqysssxbgxx_jydxzqh,
			R.id.tv_kqysssxbgxx_jydjdxz, R.id.tv_kqysssxbgxx_dszgssj, R.id.tv_kqysssxbgxx_dszgswskfj,
			R.id.tv_kqysssxbgxx_zgswj, R.id.tv_kqysssxbgxx_zgswskfj, R.id.cb_kqysssxbgxx_sfxdfjgtskq,
			R.id.btn_scsqb })
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_kqysssxbgxx:// 变更信息
			nextFragment(new KqysssxbgxxFragment());
			break;
		case R.id.tv_kqysssxbgxx_qysds:
			// The same list instance is reused for later taps.
			if (taxTypeList == null) {
				taxTypeList = buildTaxTypeList();
			}
			PbUtils.showCallDmDialog(mActivity, "企业所得税", taxTypeList, new CallDm() {

				@Override
				public void onPairSelected(String dm, String mc) {
					tvEnterpriseIncomeTax.setText(mc);
					bydjInfo.put("qysdsgljgbz", dm);
				}
			});
			break;
		case R.id.tv_kqysssxbgxx_lsgx:// 隶属关系
			pickDm("隶属关系", tvAffiliation, "dm_gy_dwlsgx", activity.getDm_gy_dwlsgx());
			break;
		case R.id.tv_kqysssxbgxx_jydxzqh:// 经营地行政区划
			if (regionList.size() == 0) {
				toast("经营地行政区划没有数据");
				return;
			}
			PbUtils.showCallDmDialog(mActivity, "经营地行政区划", regionList, new CallDm() {

				@Override
				public void onPairSelected(String dm, String mc) {
					tvBusinessRegion.setText(mc);
					bydjInfo.put("xzqhszMc", mc);
					regionCode = dm;
					// A new region reloads streets with a progress dialog and reloads bureaus
					// without one; existing street and bureau choices are not cleared here.
					loadStreetList(dm, true);
					loadTaxOfficeList(regionCode, false);
				}
			});
			break;
		case R.id.tv_kqysssxbgxx_jydjdxz:// 经营地街道乡镇
			if (tvBusinessRegion.getText().toString().isEmpty()) {
				toast("请选择经营地行政区划");
				return;
			}
			if (activity.getDm_gy_jdxz() == null || activity.getDm_gy_jdxz().size() == 0) {
				toast("经营地街道乡镇没有数据");
				return;
			}
			PbUtils.showCallDmDialog(mActivity, "经营地街道乡镇", activity.getDm_gy_jdxz(), new CallDm() {

				@Override
				public void onPairSelected(String dm, String mc) {
					bydjInfo.put("jdxzDm", dm);
					bydjInfo.put("jdxzMc", mc);
					tvBusinessStreet.setText(mc);
				}
			});
			break;
		case R.id.tv_kqysssxbgxx_dszgssj:// 地税主管税务局
			if (tvBusinessRegion.getText().toString().isEmpty()) {
				toast("请选择经营地行政区划");
				return;
			}
			// If the bureau list has not been loaded yet, this tap only starts the load, and the
			// user taps again to pick.
			if (activity.getDm_gy_dsswjg() != null) {
				PbUtils.showCallDmDialog(mActivity, "地税主管税务局", activity.getDm_gy_dsswjg(), new CallDm() {

					@Override
					public void onPairSelected(String dm, String mc) {
						// A new bureau clears the sub-office text, its two bydjInfo entries and
						// the cached sub-office list, so that no sub-office from the old bureau
						// can remain selected.
						tvLocalTaxBureau.setText(mc);// 地税主管税务局
						bydjInfo.put("dszgswjDm", dm);
						bydjInfo.put("dszgswjMc", mc);
						tvLocalTaxSubBureau.setText("");// 地税主管税务所（科、分局）
						bydjInfo.put("dszgswskfjDm", "");
						bydjInfo.put("dszgswskfjMc", "");
						activity.setDm_gy_dsswjgksfj(null);
						// An empty chosen code leaves the sub-office blank instead of querying
						// with an empty parent code.
						if (dm == null || dm.isEmpty()) {
							tvLocalTaxSubBureau.setText("");// 地税主管税务所（科、分局）
							bydjInfo.put("dszgswskfjDm", dm);
							bydjInfo.put("dszgswskfjMc", mc);
						} else {
							loadSubTaxOfficeList(dm, true);
						}
					}
				});
			} else {
				loadTaxOfficeList(regionCode, true);
			}
			break;
		case R.id.tv_kqysssxbgxx_dszgswskfj:// 地税主管税务所
			if (tvLocalTaxBureau.getText().toString().isEmpty()) {
				toast("请选择地税主管税务局");
				return;
			}
			if (activity.getDm_gy_dsswjgksfj() == null || activity.getDm_gy_dsswjgksfj().size() == 0) {
				toast("地税主管税务所（分/局）没有数据");
				return;
			}
			PbUtils.showCallDmDialog(mActivity, "地税主管税务所（分/局）", activity.getDm_gy_dsswjgksfj(), new CallDm() {

				@Override
				public void onPairSelected(String dm, String mc) {
					tvLocalTaxSubBureau.setText(mc);
					bydjInfo.put("dszgswskfjDm", dm);
					bydjInfo.put("dszgswskfjMc", mc);
				}
			});
			break;
		case R.id.tv_kqysssxbgxx_zgswj:// 主管税务局
			if (tvBusinessRegion.getText().toString().isEmpty()) {
				toast("请选择经营地行政区划");
				return;
			}
			// Same flow as the local bureau above, but applied to the main bureau fields and
			// caches.
			if (activity.getDm_gy_swjg() != null) {
				PbUtils.showCallDmDialog(mActivity, "主管税务局", activity.getDm_gy_swjg(), new CallDm() {

					@Override
					public void onPairSelected(String dm, String mc) {
						tvMainTaxBureau.setText(mc);// 主管税务局
						bydjInfo.put("zgswjDm", dm);
						bydjInfo.put("zgswjMc", mc);
						tvMainTaxSubBureau.setText("");// 主管税务所（科、分局）
						bydjInfo.put("zgswskfjDm", "");
						bydjInfo.put("zgswskfjMc", "");
						activity.setDm_gy_swjgksfj(null);
						if (dm == null || dm.isEmpty()) {
							tvMainTaxSubBureau.setText("");// 主管税务所（科、分局）
							bydjInfo.put("zgswskfjDm", dm);
							bydjInfo.put("zgswskfjMc", mc);
						} else {
							loadSubTaxOfficeList(dm, true);
						}
					}
				});
			} else {
				loadTaxOfficeList(regionCode, true);
			}
			break;
		case R.id.tv_kqysssxbgxx_zgswskfj:// 主管税务所
			if (tvMainTaxBureau.getText().toString().isEmpty()) {
				toast("请选择主管税务局");
				return;
			}
			if (activity.getDm_gy_swjgksfj() == null || activity.getDm_gy_swjgksfj().size() == 0) {
				toast("主管税务所（分/局）没有数据");
				return;
			}
			PbUtils.showCallDmDialog(mActivity, "主管税务所（分/局）", activity.getDm_gy_swjgksfj(), new CallDm() {

				@Override
				public void onPairSelected(String dm, String mc) {
					tvMainTaxSubBureau.setText(mc);
					bydjInfo.put("zgswskfjDm", dm);
					bydjInfo.put("zgswskfjMc", mc);
				}
			});
			break;
		case R.id.cb_kqysssxbgxx_sfxdfjgtskq:
			// The switch is flipped by hand from its current state, and its value is read back
			// only when the form is generated.
			if(!swSubjectToDividend.getzrsr()){
				swSubjectToDividend.setswitch(true);
			}else{
				swSubjectToDividend.setswitch(false);
			}
			break;
		case R.id.btn_scsqb:// 生成申请表
			// Only the main bureau and its sub-office are required; all other fields may be empty
			// when generating.
			if (tvMainTaxBureau.getText().toString().isEmpty()) {
				toast("请选择主管税务局");
				return;
			}
			if (tvMainTaxSubBureau.getText().toString().isEmpty()) {
				toast("请选择主管税务所（分/局）");
				return;
			}
			if(sxid==null){
				sxid=PbUtils.generateUuid();
			}
			Bundle bundle = new Bundle();
			bundle.putString("sxid", sxid);
			// Writes the switch as "Y" or "N" into bydjInfo before the map is given to the
			// activity, so the PDF step sees the current state.
			bydjInfo.put("sfdstsbydjxx", swSubjectToDividend.getzrsr() ? "Y" : "N");// Y：是；N：否
			activity.setBydjjbxxVO(bydjInfo);
			nextFragment(new KqysssxbydjPdfFragment(),bundle);
			break;
		default:
			break;
		}
	}

	// 根据外出经营证明uuid加载证明信息
	private void loadWcjyzmData(String wcjyzmuuid) {
		if (wcjyzmuuid.isEmpty()) {
			return;
		}
		AnimDialogHelper.alertProgressMessage(mActivity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("s", "<wcjyzmuuid>" + wcjyzmuuid + "</wcjyzmuuid>");
		params.put("tranId", "SWZJ.HXZG.ZM.WCJYDWCJYZMBYWJZBH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object oj) {
				AnimDialogHelper.dismiss();
				if (oj == null) {
					return;
				}
				Map resultData = (Map) oj;
				if (resultData.containsKey("zmWcjyhdssglzmxxVO")) {
					Map dataMap = (Map) resultData.get("zmWcjyhdssglzmxxVO");
					List<String> hyList = new ArrayList<>();
					List<String> jyfsList = new ArrayList<>();
					List<String> djzclxList = new ArrayList<>();
					djzclxList.add(WdsbUtils.toNonNullString((Object) taxpayerRegInfo.getDjzclxDm()));

					String jyfsStr = WdsbUtils.toNonNullString(dataMap.get("jyfsdmjh"));
					String[] jyfsArrStr = jyfsStr.split(",");
					for (String str : jyfsArrStr) {
						jyfsList.add(str);
					}
					if (jyfsList.size() == 0) {
						jyfsList.add("0001");
					}
					// If "wcjyzhyDm" is empty, the taxpayer's own industry code is used; otherwise
					// the certificate's code is used. The chosen value is also written back into
					// dataMap.
					hyList.add((WdsbUtils.toNonNullString(dataMap.get("wcjyzhyDm")).isEmpty()) ? taxpayerRegInfo.getHyDm() : ""
							+ dataMap.get("wcjyzhyDm"));

					final List<String> jydxzqhszDmList = new ArrayList<>();
					regionCode="" + dataMap.get("wcjydxzqhszDm");
					dataMap.put("wcjyzhyDm", hyList.get(0));
					// Copies the validity start and end dates under the keys the later steps read,
					// formatted as date strings.
					dataMap.put("wcjyhdssglzmyxqxq", DateUtils.toDateString(dataMap.get("zmyxqxq")));
					dataMap.put("wcjyhdssglzmyxqxz", DateUtils.toDateString(dataMap.get("zmyxqxz")));
					jydxzqhszDmList.add(regionCode);

					// Captured as a final reference so that the async dictionary callback can add
					// names to the same map.
					final Map wcjyzmDataVo = dataMap;
					DMUtils.queryDictsWithParams(mActivity, new String[] { "DM_DJ_DJZCLX", "DM_ZS_JYFS", "DM_GY_HY", "DM_GY_XZQH" },
							new String[] { "DJZCLX_DM", "JYFS_DM", "HY_DM","XZQHSZ_DM" },
							new List[] { djzclxList, jyfsList, hyList ,jydxzqhszDmList}, new CallbackWithObjectHandler() {

								@Override
								public void onCallback(Object obj) {
									Map dmMap = (Map) obj;
									List<Map<String, Object>> jyfsLst = (List<Map<String, Object>>) dmMap.get("DM_ZS_JYFS");
									List<Map<String, Object>> hyLst = (List<Map<String, Object>>) dmMap.get("DM_GY_HY");
									List<Map<String, Object>> djzclxLst = (List<Map<String, Object>>) dmMap.get("DM_DJ_DJZCLX");
									regionList = (List<Map<String, Object>>) dmMap.get("DM_GY_XZQH");
									StringBuffer jyfsStrbuf = new StringBuffer();
									if (jyfsLst.size() > 0) {
										for (Map map : jyfsLst) {
											jyfsStrbuf.append(map.get("text") + ",");
										}
										wcjyzmDataVo.put("jyfsMc", WdsbUtils.toNonNullString((Object) jyfsStrbuf.toString().substring(
												0, jyfsStrbuf.length() - 1)));
									}
									// Unlike the other lookups, this one reads entry 0 without a
									// size check, so it expects the registration type to resolve
									// to at least one entry.
									wcjyzmDataVo.put("djzclxMc",WdsbUtils.toNonNullString(djzclxLst.get(0).get("text"))); 
									if (hyLst.size() > 0) {
										wcjyzmDataVo.put("hyMc", WdsbUtils.toNonNullString(hyLst.get(0).get("text")));
									}
									activity.setZmWcjyhdssglzmxxVO(wcjyzmDataVo);
								}
							});
				}
				// The goods grid is handled outside the certificate branch, so it is stored even
				// when "zmWcjyhdssglzmxxVO" is absent.
				if (resultData.get("wcjyzmhwxxGrid") != null) {
					List<Map<String, Object>> wcjyzmhwxxlist = JSONUtils.getListValue(
							(Map) resultData.get("wcjyzmhwxxGrid"), "wcjyzmhwxxGridlb");
					activity.setWcjyzmhwxxList(wcjyzmhwxxlist);
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError rsie, String errormsg) {
				super.handleError(rsie, errormsg);
			}
		});
	}

	// 加载街道乡镇信息
	private void loadStreetList(String xzqh, final Boolean isOpenDialog) {
		if (isOpenDialog) {
			AnimDialogHelper.alertProgressMessage(mActivity);
		}
		// The request is a JSON filter over DM_GY_JDXZ with xzqhsz_dm equal to the region code,
		// parsed into a Map for the invoker.
		String param = "{\"value\":[{\"dname\":\"DM_GY_JDXZ\",\"param\":[{\"xzqhsz_dm\":[\""
				+ xzqh + "\"]}],\"operation\":\"=\"}]}";

		RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(param), new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				ArrayList<Map<String, Object>> codeLst = (ArrayList<Map<String, Object>>) JSONUtils.parseMap(
						JSONUtils.toJson((Map) result)).get("value");
				// The reply's "value" array holds one entry per requested dictionary; only the
				// first one is requested, so its "data" is the street list.
				activity.setDm_gy_jdxz((List<Map<String, Object>>) codeLst.get(0).get("data"));
				if (activity.getDm_gy_jdxz() == null || activity.getDm_gy_jdxz().size() == 0) {
					toast("经营地街道乡镇没有数据");
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError e, String code) {
				super.handleError(e, code);
			}
		});
	}

	// 加载税务机关
	private void loadTaxOfficeList(String xzqh, final Boolean isOpenDialog) {
		if (isOpenDialog) {
			AnimDialogHelper.alertProgressMessage(mActivity);
		}
		String param = "{\"value\":[{\"dname\":\"dm_gy_swjg\",\"param\":[{\"xzqhsz_dm\":[\""
				+ xzqh
				+ "\"]},{\"swjgbz\":[\"0\"]}],\"operation\":\"=\"}]}";

		RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(param), new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) JSONUtils.parseMap(
						JSONUtils.toJson((Map) result)).get("value");
				List<Map<String, Object>> guoshuiList = (List<Map<String, Object>>) list.get(0)
						.get("data");
				List<Map<String, Object>> diShuiList = new ArrayList<>();
				List<Map<String, Object>> guoShuiList1 = new ArrayList<>();
				for (Map<String, Object> data : guoshuiList) {
					if (!WdsbUtils.toNonNullString(data.get("code")).isEmpty()) {
						if (data.get("code").toString().substring(0, 1).equals("1")) {
							guoShuiList1.add(data);
						} else {
							diShuiList.add(data);
						}
					}
				}
				if (guoShuiList1.size() > 0) {
					activity.setDm_gy_swjg(guoShuiList1);
				} else {
					toast("未获取到主管税务机关");
				}
				if (diShuiList.size() > 0) {
					activity.setDm_gy_dsswjg(diShuiList);
				} else {
					toast("未获取到地税税务机关");
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError e, String code) {
				super.handleError(e, code);
			}
		});
	}

	// 加载主管税务所（科、分局）
	private void loadSubTaxOfficeList(final String sswjDm, final Boolean isOpenDialog) {
		if (isOpenDialog) {
			AnimDialogHelper.alertProgressMessage(mActivity);
		}
		String param = "{\"value\":[{\"dname\":\"dm_gy_swjg\",\"param\":[{\"sjswjg_dm\":[\"" + sswjDm
				+ "\"]},{\"jgjc_dm\":[\"" + (sswjDm.substring(0, 1).equals("1") ? "51" : "52") // 代码以1开头用“51”，否则用“52”
				+ "\"]},{\"ghbz\":[\"Y\"]}],\"operation\":\"=\"}]}";

		RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(param), new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) JSONUtils.parseMap(
						JSONUtils.toJson((Map) result)).get("value");
				List<Map<String, Object>> subList = (List<Map<String, Object>>) list.get(0).get("data");
				// An empty result only shows a toast and keeps the previous cache, which the
				// bureau pickers have already set to null.
				if (sswjDm.substring(0, 1).equals("1")) {
					if (subList.size() == 0) {
						toast("主管税务所（分/局）没有数据");
						return;
					}
					activity.setDm_gy_swjgksfj(subList);
				} else {
					if (subList.size() == 0) {
						toast("地税主管税务所（分/局）没有数据");
						return;
					}
					activity.setDm_gy_dsswjgksfj(subList);
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError e, String code) {
				super.handleError(e, code);
			}
		});
	}

	// 从代码表选项中选择
	private void pickDm(final String msg, final TextView textView, String dm, List<Map<String, Object>> list) {

		if (list != null) {
			PbUtils.showTcxsDialog(mActivity, msg, textView, list);
		} else {
			AnimDialogHelper.alertProgressMessage(mActivity);
			DMUtils.queryDictList(mActivity, dm, new CallbackWithObjectHandler() {

				@Override
				public void onCallback(Object obj) {
					AnimDialogHelper.dismiss();
					if (textView == tvAffiliation) {
						activity.setDm_gy_dwlsgx((List<Map<String, Object>>) obj);
					} else if (textView == tvBusinessRegion) {
						activity.setDm_gy_xzqh((List<Map<String, Object>>) obj);
					} else if (textView == tvMainTaxBureau || textView == tvMainTaxSubBureau || textView == tvLocalTaxBureau
								|| textView == tvLocalTaxSubBureau) {
						activity.setDm_gy_swjg((List<Map<String, Object>>) obj);
					}
					// Only the affiliation field uses the code-and-name dialog; other views use
					// showTcxsDialog with the TextView itself.
					if(textView!=tvAffiliation){
						PbUtils.showTcxsDialog(mActivity, msg, textView,(List<Map<String, Object>>) obj);
					}else{
						PbUtils.showCallDmDialog(mActivity, msg,(List<Map<String, Object>>) obj,
								new CallDm() {
									@Override
									public void onPairSelected(String dm, String mc) {
										textView.setText(mc);// 隶属关系 
										bydjInfo.put("dwlsgxDm", dm);
										bydjInfo.put("dwlsgxMc", mc);
									}
								});
					}

				}
			});
		}
	}

	// 构造企业所得税
	private List<Map<String, Object>> buildTaxTypeList() {
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> data = new HashMap<>();
		data.put("code", "1");
		data.put("text", "国税");
		Map<String, Object> data1 = new HashMap<>();
		data1.put("code", "2");
		data1.put("text", "地税");
		list.add(data);
		list.add(data1);
		return list;
	}
}
