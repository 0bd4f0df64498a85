package com.zaldavan.gxydbs.module.bsfw.tysb;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 税费申报：选择申报期限，查询并填写申报项目
 */

public class MenuOneSfsb_TysbFragment extends BaseFragment {

	private int rowCount = 1;
	private Boolean appendEnabled = true;
	private GlobalVar globalVar = GlobalVar.getInstance();
	List<HDPMXXEntity.SbxxGridlbBean> sbxxList;
	private String taxpayerId;
	public static List<Map<String, Object>> pdfList;

	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqText;// 申报日期

	@ViewInject(R.id.ll_sfsb_Month)
	private LinearLayout ll_sfsb_Month;//月申报
	@ViewInject(R.id.tv_sfsb_Month)
	private TextView tv_sfsb_Month;//月申报
	@ViewInject(R.id.ll_sfsb_season)
	private LinearLayout ll_sfsb_season;//季申报
	@ViewInject(R.id.tv_sfsb_season)
	private TextView tv_sfsb_season;//季申报
	@ViewInject(R.id.ll_sfsb_year)
	private LinearLayout ll_sfsb_year;//年申报
	@ViewInject(R.id.tv_sfsb_year)
	private TextView tv_sfsb_year;//年申报
	@ViewInject(R.id.ll_sfsb_other)
	private LinearLayout ll_sfsb_other;//其它申报
	@ViewInject(R.id.tv_sfsb_other)
	private TextView tv_sfsb_other;//其它申报

	@ViewInject(R.id.lv_sbb_item)
	private ListView lv_sbb_item;

	private HDPMXXBaseAdapter adapter;
	private String currentYear; // 当前日期
	private String incomeType = "";
	// 限定的征收项目代码，为空时不限定
	private String[] configValues1;
	// 需排除的征收品目代码
	private String[] configValues2;
	// 需排除的征收子目代码
	private String[] configValues3;
	// 存放调用D6666的征收项目信息
	private List<Map<String, Object>> zsxmGridList = new ArrayList<Map<String, Object>>();
	// 选择申报期限 0=月,1=季,2=年,3=其他
	private int periodType;

	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView taxPeriodStartView;// 税款起期

	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView taxPeriodEndView;// 税款止期

	List<String> itemNameList = new ArrayList<String>(); // 征收项目中文
	List<String> itemNameSet = new ArrayList<String>();

	List<String> dzbzdszlList = new ArrayList<String>();

	List<String> displayNames = new ArrayList<String>();

	Set<String> codeSet = new HashSet<String>();
	Set<String> subItemCodeSet = new HashSet<String>();
	Set<String> pendingSet = new HashSet<String>();
	Set<String> pendingSet2 = new HashSet<String>();
	Set<String> exemptCodes = new HashSet<String>();
	Set<String> cacheSet = new HashSet<String>();
	Set<String> declaredPeriods = new HashSet<String>();
	List<ZsxmBean> zsxmBeans = new ArrayList<ZsxmBean>();
	List<zspmBean> zspmBeans = new ArrayList<zspmBean>();
	List<zspmBean> selectedZspmBeans = new ArrayList<zspmBean>();

	public static List<HDPMXXEntity.SbxxGridlbBean> tylist = new ArrayList<HDPMXXEntity.SbxxGridlbBean>();
	private Map<Integer, Object> expandedState = new HashMap<Integer, Object>();

	@OnClick({R.id.tv_add_zspm, R.id.tv_sfsb_skqq, R.id.btn_createDQDE,
		R.id.ll_sfsb_Month,R.id.ll_sfsb_season,R.id.ll_sfsb_year,R.id.ll_sfsb_other})
	public void setClick(View v){
		switch(v.getId()){
			case R.id.tv_add_zspm:
				rowCount++; // 增加一行行号
				appendEnabled = true;
				// The new row's index is zero-based, so after the increment it is rowCount - 1.
				// Example: going from 1 to 2 rows marks index 1 as expanded.
				expandedState.put(rowCount - 1, true);
				// The adapter is created lazily here because selectPeriod may not have run yet
				// when the first row is added.
				if (adapter == null) {
					adapter = new HDPMXXBaseAdapter();
					lv_sbb_item.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// The ListView's height is recalculated after every change so that all rows show
				// inside the outer scroll container.
				setListViewHeightBasedOnChildren(lv_sbb_item);
				break;
			case R.id.tv_sfsb_skqq:
				checkDeclareDate();
				break;
			case R.id.ll_sfsb_Month:
				Drawable ll_sfsb_Month_bg = mActivity.getResources()
						.getDrawable(R.drawable.radius_bg_left);
				ll_sfsb_Month.setBackgroundDrawable(ll_sfsb_Month_bg);
				tv_sfsb_Month.setTextColor(getResources().getColor(
						R.color.T6));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				tv_sfsb_season.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(0);
				break;
			case R.id.ll_sfsb_season:
				ll_sfsb_season.setBackgroundColor(getResources()
						.getColor(R.color.B1));
				tv_sfsb_season.setTextColor(getResources().getColor(
						R.color.T6));

				ll_sfsb_Month.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				tv_sfsb_Month.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(1);
				break;
			case R.id.ll_sfsb_year:
				ll_sfsb_year.setBackgroundColor(getResources().getColor(
						R.color.B1));
				tv_sfsb_year.setTextColor(getResources().getColor(
						R.color.T6));

				ll_sfsb_Month.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				tv_sfsb_Month.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_season.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(2);
				break;
			case R.id.ll_sfsb_other:
				Drawable ll_sfsb_other_bg = mActivity.getResources()
						.getDrawable(R.drawable.radius_bg_right);
				ll_sfsb_other.setBackgroundDrawable(ll_sfsb_other_bg);
				tv_sfsb_other.setTextColor(getResources().getColor(
						R.color.T6));
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				tv_sfsb_Month.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_season.setTextColor(getResources().getColor(
						R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(3);
				break;

			case R.id.btn_createDQDE:
				// Rows are checked in order, and only the first problem found is reported. With an
				// empty tylist nothing happens and no page opens.
				if (tylist.size()>0){
					for(HDPMXXEntity.SbxxGridlbBean sbxx :tylist){//判断是否填了必要信息
						if (sbxx.getZsxmDm().isEmpty()){
							toast("请选择征收项目");
							return;
						}else if (sbxx.getZspmDm().isEmpty()){
							toast("请选择征收品目");
							return;
						}else if(Double.parseDouble(sbxx.getYsx())<0){
							toast("请录入应税项");
							return;
						}else if (sbxx.getExtraCode()!=null){
							if (Double.parseDouble(sbxx.getJmse())<=0){
								toast("存在减免性质，请录入减免金额");
								return;
							}
						}
					}
					nextFragment(new MenuOneSfsb_TysbYLFragment());
				}
				break;

		}
	}

	private void selectPeriod(int type) {
		// The old selections are cleared and periodType is set before the regional check, so a
		// rejected choice still leaves the list cleared.
		clearSelections();
		periodType = type;
		// 10000、10002 开头的地区申报工会经费或工会筹备金时，只能选择“其它”期限
		if ((AppSettings.getTargetCode().startsWith("10002") || AppSettings
				.getTargetCode().startsWith("10000"))
				&& ("工会经费".equals(incomeType) || "工会筹备金".equals(incomeType))) {
			if (!"3".equals(String.valueOf(periodType))) {
				toast("申报期限选“其它”，属期为1月1日到6月31日或7月1日到12月31日");
				return;
			}
		}
		// The start and end dates are rebuilt before the query because queryDeclareInfo reads them
		// from the two TextViews.
		setPeriodDates(currentYear);
		appendEnabled = true;
		// The progress dialog opened here is closed by the error paths or by later steps.
		AnimDialogHelper.alertProgressMessage(mActivity);
		queryDeclareInfo();
		// A fresh adapter is set so that rows from the previous period are not shown while the new
		// query is running.
		adapter = new HDPMXXBaseAdapter();
		lv_sbb_item.setAdapter(adapter);
		setListViewHeightBasedOnChildren(lv_sbb_item);
		adapter.notifyDataSetChanged();
	}

	private void showDeclareDate() {
		// The server time uses "/" as its separator, and the date label shows it with "-".
		// Example: 2020/01/15 is shown as 2020-01-15.
		sbrqText.setText(currentYear.replaceAll("/", "-"));
		setPeriodDates(currentYear);
	}

	/**
	 * currentYear holds the full server date string, not only the year, and it stays null until
	 * this callback fires.
	 */
	private void loadServerTime() {
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				currentYear = time;
				showDeclareDate();
			}
		});
	}

	private void queryDeclareInfo() {

		taxpayerId = globalVar.getNsrdjxx().getDjxh();
		// With no registration number (djxh) no request is sent, so the progress dialog opened by
		// selectPeriod stays on screen.
		if (!TextUtils.isEmpty(taxpayerId)) {

			Map<String, String> param = new HashMap<String, String>();
			// The period bounds are sent exactly as the TextViews show them, so their format must
			// match what the service expects.
			param.put("s",
					"<sbNsrxxJhVO><djxh>" + taxpayerId + "</djxh>"
							+ "<skssqq>"+ taxPeriodStartView.getText().toString() + "</skssqq>"
							+ "<skssqz>"+ taxPeriodEndView.getText().toString()	+ "</skssqz>"
							+ "<sbsxDm1/><yzpzzlDm/></sbNsrxxJhVO>"
					+ "<sybz/>"
					+ "<xmbh/>");

			param.put("tranId", "SWZJ.HXZG.SB.FXMTYSBBSQJKJHQQCS");
			RemoteServiceInvoker.invokeService("D6666", param,
					new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object r) {
							Map<String, Object> data = JSONUtils.parseMap(JSONUtils.toJson((Map) r));
							Map<String, Object> sbxxGridMap = (Map<String, Object>) data.get("sbxxGrid");
							if (sbxxGridMap != null) {
									// remove() takes the row list out of sbxxGrid. The same list
									// object is then shared by zsxmGridList and pdfList.
									List<Map<String, Object>> columnList = (List<Map<String, Object>>) sbxxGridMap.remove("sbxxGridlb");
									zsxmGridList = columnList;
										pdfList = columnList;
										// The first row also carries the chosen period for later
										// use in pdfList.
										pdfList.get(0).put("skssqq",taxPeriodStartView.getText().toString());
										pdfList.get(0).put("skssqz",taxPeriodEndView.getText().toString());
										System.out.println("pdfList=="+pdfList.toString());
									sbxxList = new ArrayList<HDPMXXEntity.SbxxGridlbBean>();
									String[] require_sbxm = new String[columnList.size()];
									if (columnList != null && columnList.size() > 0) {
										for (int i = 0; i < columnList.size(); i++) {
											HDPMXXEntity.SbxxGridlbBean sbxxGridlbBean = new HDPMXXEntity.SbxxGridlbBean();
											if (columnList.get(i).get("zspmDm") != null){
												sbxxGridlbBean.setZspmDm((String)columnList.get(i).get("zspmDm"));
												System.out.println("columnList1.get(i).get(\"zspmDm\")=="+columnList.get(i).get("zspmDm").toString());
											}
											sbxxGridlbBean.setZsxmDm((String)columnList.get(i).get("zsxmDm"));
											sbxxGridlbBean.setYssdl((String)columnList.get(i).get("yssdl"));
											sbxxGridlbBean.setSl((String)columnList.get(i).get("sl"));
											sbxxGridlbBean.setJmse((String)columnList.get(i).get("jmse"));
											sbxxList.add(sbxxGridlbBean);

											// zsxmDm is required for every row, because toString()
											// is called on it without a null check.
											require_sbxm[i] = columnList.get(i).get("zsxmDm").toString();

											// When configValues1 is set, only the project codes
											// listed in it are kept. When it is null, every
											// returned code is kept.
											if (configValues1 != null) {
												for (int k = 0; k < configValues1.length; k++) {
													if (configValues1[k].equals(require_sbxm[i])) {
														pendingSet.add(configValues1[k]);
													}
												}
											} else {
												pendingSet.add(require_sbxm[i]);
											}
											// The item (zspm) and subitem (zszm) codes of every
											// row are collected into sets, so a code shared by
											// several rows is queried only once.
											List<Map<String, Object>> zspmGrid = JSONUtils.getListValue((Map<String, Object>)columnList.get(i).get("zspmGrid"),"zspmGridlb");
											for (int j = 0; j < zspmGrid.size(); j++) {
												String zspmdm = zspmGrid.get(j).get("zspmDm").toString();
												exemptCodes.add(zspmdm.toString());
											}

											List<Map<String, Object>> zszmGrid = JSONUtils.getListValue((Map<String, Object>)columnList.get(i).get("zszmGrid"),"zszmGridlb");
											for (int j = 0; j < zszmGrid.size(); j++) {
												// A subitem entry may lack zszmDm, and such entries
												// are skipped.
												if(zszmGrid.get(j).containsKey("zszmDm")){
													String zszm = zszmGrid.get(j).get("zszmDm").toString();
													cacheSet.add(zszm);
												}
											}


											// An empty sfsfzrd flag is treated as "N".
											String sfsfzrd = columnList.get(i).get("sfsfzrd").toString();
												if (TextUtils.isEmpty(sfsfzrd)) {
											sfsfzrd = "N";
												}
											if (sfsfzrd.equals("Y")) {
												Map<String,String> requiredParam = new HashMap<>();
												requiredParam.put("zsxmDm",columnList.get(i).get("zsxmDm").toString());
												// A null, "#" or blank zspmDm is sent as an empty
												// string, so that "#" is never passed on as a real
												// code.
												if (columnList.get(i).get("zspmDm") == null
														|| "#".equals(columnList.get(i).get("zspmDm").toString().trim())
														|| "".equals(columnList.get(i).get("zspmDm").toString().trim())) {
													requiredParam.put("zspmDm", "");
												} else {
													requiredParam.put("zspmDm",columnList.get(i).get("zspmDm").toString());
												}
											}
										}
									}

									// The exclusions are applied after all rows are gathered, so
									// an excluded code is dropped even if several rows returned
									// it.
									if (configValues2 != null) {
										for (int i = 0; i < configValues2.length; i++) {
											exemptCodes.remove(configValues2[i]);
										}
									}

									if (configValues3 != null) {
										for (int i = 0; i < configValues3.length; i++) {
											cacheSet.remove(configValues3[i]);
										}
									}

									System.out.println("zsxmSet=="+pendingSet.toString());
									System.out.println("zspmSet=="+exemptCodes.toString());
									System.out.println("zszmSet=="+cacheSet.toString());
									// Each lookup runs only on the filtered sets, and an empty set
									// makes loadZsxmNames return without a request.
									loadZsxmNames(pendingSet);
									loadZspmBeans(exemptCodes);
									loadZszmBeans(cacheSet);

							}
							// queryKhd runs whether or not sbxxGrid was present.
							queryKhd();
						}

						@Override
						public void handleError(RemoteServiceInvokeError e,
												String r) {
							if (!TextUtils.isEmpty(r)) {
								Map<String,Object> errorRes = JSONUtils.parseMap(r);
								Map<String,Object> errorRes1 = (Map<String,Object>)errorRes.get("result");
								Map<String,Object> errorRes2 = (Map<String,Object>)errorRes1.get("error");
								String message = errorRes2.get("message").toString();
								// The text shown is the part after the last ':' with its final
								// character dropped. Example: "x:y:税款有误)" becomes "税款有误". A
								// message without ':' loses only its final character.
								String [] ss = message.split(":");
								String last = ss[ss.length-1];
								String sss = last.substring(0, last.length() - 1);
								AnimDialogHelper.alertErrorMessage(mActivity,sss);
							}else {
								// With an empty error body the progress dialog is simply closed,
								// and no message is shown.
								AnimDialogHelper.dismiss();
							}
						}

					});
		}
	}


	private void queryUsedDeclareInfo(String xmbh) {
		taxpayerId = globalVar.getNsrdjxx().getDjxh();
		Map<String, String> param = new HashMap<>();
		param.put("s",
				"<djxh>" + taxpayerId + "</djxh>"+
						"<sybz>" + xmbh + "</sybz>"+
						"<ssqq>" + taxPeriodStartView.getText().toString() + "</ssqq>"+
						"<ssqz>" + taxPeriodEndView.getText().toString() + "</ssqz>"
		);
		// This transaction only parses its response, and nothing is stored or shown.
		param.put("tranId", "SWZJ.HXZG.SB.CXSYXX");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object r) {
				Map<String, Object> json = JSONUtils.parseMap(JSONUtils.toJson((Map) r));
			}
		});

	}

	private void loadZsxmNames(Set<String> codeSet) {

		// Empty or null input returns early, so no dictionary request is made.
		if (codeSet == null || codeSet.size() <= 0) {
			return;
		}
		// The set is copied into a list because the dictionary query takes a List of codes.
		final List<String> codes = new ArrayList<String>();
		for (String code : codeSet) {
			codes.add(code);
		}

		DMUtils.queryDictWithParamListener(mActivity, "zsxm_dm",
				"dm_gy_zsxm", codes,
				new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> map) {
						// The result is converted to JSON and back, so that nested values come out
						// as plain Maps and Lists.
						Map<String, Object> jsonData = JSONUtils.parseMap(JSONUtils.toJson(map));

						List<Map<String, Object>> mapList = (List<Map<String, Object>>) jsonData
								.get("value");

						List<Map<String, Object>> displayList = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> zspmList = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> zszmList = new ArrayList<Map<String, Object>>();
						List<String> sbfsList = new ArrayList<String>();
						List<String> dzbzdszlList = new ArrayList<String>();

						for (int i = 0; i < mapList.size(); i++) {
							Map<String, Object> subMapList = mapList.get(i);

							String dname = subMapList.get("dname").toString();
							List<Map<String, Object>> valueList = (List<Map<String, Object>>) subMapList
									.get("data");

							// The response may hold several dictionaries, told apart by dname.
							// Only the dm_gy_zsxm entries are used after this loop.
							if (dname.equals("dm_gy_zsxm")) {

								// If the same dictionary name appears twice, the later block
								// replaces the earlier one.
								displayList = new ArrayList<Map<String, Object>>();

								for (int j = 0; j < valueList.size(); j++) {
									Map<String, Object> subValueList = valueList
											.get(j);
									Map<String, Object> zsxmMap = new HashMap<String, Object>();

									zsxmMap.put("text", subValueList.get("text")
											.toString());
									zsxmMap.put("code", subValueList.get("code")
											.toString());
									displayList.add(zsxmMap);
								}
							} else if (dname.equals("dm_gy_zspm")) {

								zspmList = new ArrayList<Map<String, Object>>();
								for (int j = 0; j < valueList.size(); j++) {
									Map<String, Object> subValueList = valueList
											.get(j);
									Map<String, Object> zspmMap = new HashMap<String, Object>();

									zspmMap.put("text", subValueList.get("text")
											.toString());
									zspmMap.put("code", subValueList.get("code")
											.toString());
									zspmList.add(zspmMap);
								}
							} else if (dname.equals("dm_gy_sbfs")) {

								sbfsList = new ArrayList<String>();
								for (int j = 0; j < valueList.size(); j++) {
									Map<String, Object> subValueList = valueList
											.get(j);
									sbfsList.add(subValueList.get("text").toString());
								}
							} else if (dname.equals("dm_gy_dzbzdszl")) {

								dzbzdszlList = new ArrayList<String>();
								for (int j = 0; j < valueList.size(); j++) {
									Map<String, Object> subValueList = valueList
											.get(j);
									dzbzdszlList.add(subValueList.get("text").toString());
								}
							} else if (dname.equals("dm_gy_zszm")) {

								zszmList = new ArrayList<Map<String, Object>>();
								for (int j = 0; j < valueList.size(); j++) {
									Map<String, Object> subValueList = valueList
											.get(j);
									Map<String, Object> zszmMap = new HashMap<String, Object>();

									zszmMap.put("text", subValueList
											.get("text").toString());
									zszmMap.put("code", subValueList
											.get("code").toString());
									zszmList.add(zszmMap);
								}
							}
						}
						// zsxmBeans is replaced on each call. itemNameList is appended to instead,
						// so names from earlier calls stay in it.
						zsxmBeans = new ArrayList<ZsxmBean>();
						for(int i = 0; i < displayList.size(); i++){
							ZsxmBean bean = new ZsxmBean();
							bean.setZsxmDm(displayList.get(i).get("code").toString());
							bean.setZsxmNr(displayList.get(i).get("text").toString());
							zsxmBeans.add(bean);
							itemNameList.add(displayList.get(i).get("text").toString());
						}
					}
					@Override
					public void onFail(RemoteServiceInvokeError error,
									   String stateCode) {
						// On failure only the progress dialog is closed, and the earlier bean list
						// stays as it was.
						AnimDialogHelper.dismiss();
					}
				});

	}

}
