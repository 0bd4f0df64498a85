/*
 * Runs the home screen of a yearly declaration form. On creation it takes the shared maps from the
 * host activity and starts two chains of D6666 remote calls. One chain loads the unit lists,
 * falling back to the person's registration record (zrrxx) when a list is empty. The other checks
 * whether the year is already declared and, if not, sums income rows into the per-key entries of
 * grsdMap. Status labels follow static isDone flags of three sibling editor fragments, and each
 * income row's view shows its entry's hj. Tapping a row opens an editor fragment with a key extra,
 * and the next button runs three checks in order before opening Grsds12wsbHJFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 表单主界面
 */
public class Grsds12wsbHomeFragment extends BaseFragment {
	/**
	 * Host activity, cast in createViewImpl, so this fragment works only inside
	 * Grsds12wsbActivity, whose getters supply every shared map and list used below.
	 */
	private Grsds12wsbActivity activity;
	@ViewInject(R.id.tv_xm)
	private TextView xm_tv;
	@ViewInject(R.id.tv_sfzhm)
	private TextView sfzhm_tv;
	@ViewInject(R.id.tv_sdnf)
	private TextView sdnf_tv;
	@ViewInject(R.id.tv_nsrjbxx_status)
	private TextView nsrjbxx_status_tv;
	@ViewInject(R.id.tv_rzsgdwjbxx_status)
	private TextView rzsgdwjbxx_status_tv;
	@ViewInject(R.id.tv_qdjysddnsrjbxx_status)
	private TextView qdjysdnsrjbxx_status_tv;
	@ViewInject(R.id.tv_gzxjsd)
	private TextView gzxjsd_tv;
	@ViewInject(R.id.tv_gtgshscjysd)
	private TextView gtgshscjysd_tv;
	@ViewInject(R.id.tv_qsydwcbczjysd)
	private TextView qsydwcbczjysd_tv;
	@ViewInject(R.id.tv_lwbcsd)
	private TextView lwbcsd_tv;
	@ViewInject(R.id.tv_gcsd)
	private TextView gcsd_tv;
	@ViewInject(R.id.tv_txqsyfsd)
	private TextView txqsyfsd_tv;
	@ViewInject(R.id.tv_lxgxhlsd)
	private TextView lxgxhlsd_tv;
	@ViewInject(R.id.tv_ccznsd)
	private TextView ccznsd_tv;
	@ViewInject(R.id.tv_cczrsd)
	private TextView cczrsd_tv;
	@ViewInject(R.id.tv_gpzrsd)
	private TextView gpzrsd_tv;
	@ViewInject(R.id.tv_grfwzrsd)
	private TextView grfwzrsd_tv;
	@ViewInject(R.id.tv_orsd)
	private TextView orsd_tv;
	@ViewInject(R.id.tv_qtsd)
	private TextView qtsd_tv;

	/**
	 * Both come from GlobalVar in loadData; nsrdjxx's djxh goes into the status, income-row and
	 * registration-record queries.
	 */
	private User user;
	private Nsrdjxx nsrdjxx;

	/**
	 * Taken from the activity's getters in loadData. jbxxMap gathers basic-info entries (sdnf,
	 * tbrq, rzsgdwList, qdjysdList, zrrjbxx, rzsgdw, qdjysd), and grsdMap holds one amount map per
	 * income key.
	 */
	private Map jbxxMap;
	private Map grsdMap;

	/**
	 * Income key to its total view, filled by bindTextViews. refreshSdStatus(type) and
	 * refreshSdAmounts look views up here, so every grsdMap key needs an entry.
	 */
	private Map<String, TextView> sdTextViews = new HashMap<String, TextView>();
	/**
	 * List from the activity; loadSwjgDm appends one {code: zgswskfjDm} map per unit and then
	 * sends the whole list to DMUtils.translateDictFields.
	 */
	private List<Map<String, Object>> swjgDmList;

	/**
	 * Reply of the status query in checkDeclared. It starts as an empty map, so
	 * checkFormsComplete's sbztDm test does not match before that reply arrives.
	 */
	private Map sbztInfo = new HashMap();

	/**
	 * Set only by loadZrrInfo's handler. The second query in loadYearSummary uses it to choose
	 * between storing the query lists as they are and applying the registration-record fallbacks.
	 */
	boolean zrrInfoLoaded = false;

	//自然人列表
	List<Map<String,Object>> zrrRzsgdwList = new ArrayList<>();
	/**
	 * Lists taken from the registration record in loadZrrInfo; they are used only when the
	 * matching query list is empty.
	 */
	List<Map<String,Object>> zrrQdjysdList = new ArrayList<>();

	//档案中获取的列表
	List<Map<String,Object>> xxfwRzsgdwList;

	/**
	 * Views are injected before loadData runs because it writes the name, id and year labels at
	 * once. loadData only starts requests. bindTextViews then fills sdTextViews, which the reply
	 * handlers need once they reach refreshSdStatus(type) or refreshSdAmounts.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsds12wsb, null);
		ViewUtils.inject(this, view);

		activity = (Grsds12wsbActivity) getActivity();

		loadData();
		bindTextViews();
		return view;
	}

	/**
	 * Keys must match the grsdMap keys exactly; note that gtgshscjy and qsydwcb differ from their
	 * view names.
	 */
	private void bindTextViews(){
		sdTextViews.put("gzxjsd",gzxjsd_tv);
		sdTextViews.put("gtgshscjy",gtgshscjysd_tv);
		sdTextViews.put("qsydwcb",qsydwcbczjysd_tv);
		sdTextViews.put("lwbcsd",lwbcsd_tv);
		sdTextViews.put("gcsd",gcsd_tv);
		sdTextViews.put("txqsyfsd",txqsyfsd_tv);
		sdTextViews.put("lxgxhlsd",lxgxhlsd_tv);
		sdTextViews.put("ccznsd",ccznsd_tv);
		sdTextViews.put("cczrsd",cczrsd_tv);
		sdTextViews.put("gpzrsd",gpzrsd_tv);
		sdTextViews.put("grfwzrsd",grfwzrsd_tv);
		sdTextViews.put("orsd",orsd_tv);
		sdTextViews.put("qtsd",qtsd_tv);
	}

	//type 为 null 时刷新三项基本信息的状态，否则刷新对应所得项的合计
	public void refreshSdStatus(String type){
		// The three flags are static fields of the sibling editor fragments, which checkDeclared
		// clears. checkFormsComplete reads these labels back as text, so the strings 已完成 and 未完成
		// must stay as written. T5 colours a finished item and T1 an unfinished one.
		if(type == null){
			if (Grsds12wsbJbxxFragment.isDone) {
				nsrjbxx_status_tv.setText("已完成");
				nsrjbxx_status_tv.setTextColor(getResources().getColor(R.color.T5));
			}else{
				nsrjbxx_status_tv.setText("未完成");
				nsrjbxx_status_tv.setTextColor(getResources().getColor(R.color.T1));
			}

			if (Grsds12wsbRzsgdwFragment.isDone) {
				rzsgdwjbxx_status_tv.setText("已完成");
				rzsgdwjbxx_status_tv.setTextColor(getResources().getColor(R.color.T5));
			}else{
				rzsgdwjbxx_status_tv.setText("未完成");
				rzsgdwjbxx_status_tv.setTextColor(getResources().getColor(R.color.T1));
			}

			if (Grsds12wsbQdjysdFragment.isDone) {
				qdjysdnsrjbxx_status_tv.setText("已完成");
				qdjysdnsrjbxx_status_tv.setTextColor(getResources().getColor(R.color.T5));
			}else{
				qdjysdnsrjbxx_status_tv.setText("未完成");
				qdjysdnsrjbxx_status_tv.setTextColor(getResources().getColor(R.color.T1));
			}
		}else{
			// type must be a key of both sdTextViews and grsdMap, and that entry's hj must be a
			// String or null for the cast.
			TextView tv = sdTextViews.get(type);
			Map m = (Map) activity.getGrsdMap().get(type);
			tv.setText((String)m.get("hj"));
		}
	}

	/**
	 * Each time the fragment becomes visible again, the title is reset from the "title" extra of
	 * the activity's launch intent; that extra must exist.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			setTitle(activity.getIntent().getExtras().getString("title"));
		}
		super.onHiddenChanged(hidden);
	}

	private void loadData() {
		// This progress dialog is dismissed in loadZrrSdData's reply handler.
		AnimDialogHelper.alertProgressMessage(activity);

		jbxxMap = activity.getJbxxMap();
		grsdMap = activity.getGrsdMap();
		swjgDmList = activity.getDm_gy_swjg_fromkj();
		user = GlobalVar.getInstance().getCurrentUser();
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

		xm_tv.setText(user.getNsrmc());
		sfzhm_tv.setText(user.getZjhm());

		// Today's date shifted by -1 in field 1 and formatted with yearFormat. The result is the
		// year label, stored in jbxxMap as sdnf and used to build every query's range, sdnf-01-01
		// to sdnf-12-31.
		String sdnf = DateUtils.addDate(DateUtils.getToday(), 1, -1, DateUtils.yearFormat);
		sdnf_tv.setText(sdnf);
		jbxxMap.put("sdnf", sdnf);

		// Two independent request chains start here: unit lists through loadYearSummary, then
		// status and income rows through checkDeclared. Neither waits for the other.
		loadYearSummary(sdnf);

		checkDeclared(sdnf);

		//获取服务器时间
		DateUtils.getServerDate(activity,new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				// tbrq is written only from this callback's time string.
				jbxxMap.put("tbrq",time);
			}
		});
	}

	/**
	 * Fetches two unit lists for the year, one query nested inside the other's reply. It then
	 * either stores both lists and calls loadZrrInfo, or, if the registration record was already
	 * loaded, applies its fallbacks and goes straight to loadSwjgDm.
	 */
	private void loadYearSummary(final String sdnf){
		Map params = new HashMap();
		// The s parameter is a run of XML-style tags, here djxh plus the year's first and last
		// day, built as sdnf-01-01 and sdnf-12-31.
		params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>" +
				"<skssqq>" + sdnf + "-01-01</skssqq>" +
				"<skssqz>" + sdnf + "-12-31</skssqz>");
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.APP.QUERYKJDWXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
			@Override
			public void handleResult(Object result) {
				// The first reply fills xxfwRzsgdwList from XXFW00255Grid/XXFW00255LB, which the
				// nested reply reads.
				Map grid = (Map) ((Map) result).get("XXFW00255Grid");
				xxfwRzsgdwList = JSONUtils.getListValue(grid,"XXFW00255LB");
				Map params = new HashMap();
				params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>" +
						"<skssqq>" + sdnf + "-01-01</skssqq>" +
						"<skssqz>" + sdnf + "-12-31</skssqz>");
				params.put("tranId","DZSWJ.ZHGLXT.XXFW.APP.QUERYTZDWXX");
				// Started only inside the first reply, so xxfwRzsgdwList is already set when this
				// handler runs.
				RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
					@Override
					public void handleResult(Object result) {
						Map tzdwxxGrid = (Map) ((Map) result).get("XXFW00256Grid");
						List<Map<String, Object>> qdjysdList = JSONUtils.getListValue(tzdwxxGrid,"XXFW00256LB");
						// With the registration record already loaded, a non-empty query list wins
						// and the zrr list is only a fallback. A missing employer list prompts the
						// user, while an empty qdjysd list is left unset without a prompt.
						if(zrrInfoLoaded){
							if(xxfwRzsgdwList.size() > 0){
								jbxxMap.put("rzsgdwList",xxfwRzsgdwList);
							}else{
								if(zrrRzsgdwList.size() > 0){
									jbxxMap.put("rzsgdwList",zrrRzsgdwList);
								}else{
									AnimDialogHelper.alertConfirmMessage(activity,"请先到自然人登记信息录入模块维护任职受雇单位信息");
								}
							}

							if(qdjysdList.size() > 0){
								jbxxMap.put("qdjysdList",qdjysdList);
							}else{
								if(zrrQdjysdList.size() > 0){
									jbxxMap.put("qdjysdList",zrrQdjysdList);
								}
							}
							loadSwjgDm();
						}else{
							// First pass: both query lists are stored even when empty, and
							// loadZrrInfo replaces the empty ones.
							jbxxMap.put("rzsgdwList",xxfwRzsgdwList);
							jbxxMap.put("qdjysdList",qdjysdList);
							loadZrrInfo();
						}
					}
				});
			}
		});
	}

	/**
	 * Loads the person's registration record (zrrxx), fills whichever of rzsgdwList and qdjysdList
	 * is still empty, and runs loadSwjgDm. It then either stops the form over missing personal
	 * fields or copies those fields into jbxxMap's zrrjbxx map.
	 */
	private void loadZrrInfo() {
		Map params = new HashMap();
		params.put("s", "<zrrdjxh>" + nsrdjxx.getDjxh() + "</zrrdjxh>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSZRRJCXXBBCSH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
			@Override
			public void handleResult(Object result) {
				zrrInfoLoaded = true;

				Map zrrxx = (Map) ((Map) result).get("zrrxx");

				// The lists stored by loadYearSummary must be non-null here because size() is
				// called on them.
				if(((List)jbxxMap.get("rzsgdwList")).size() == 0) {
					if(zrrxx == null){
						AnimDialogHelper.alertConfirmMessage(activity,"请先到自然人登记信息录入模块维护任职受雇单位信息");
					}else{
						// Employer units come from zrrrzdwxxlb/zrrrzdwxx. If that list is empty
						// too, the user is told to maintain the record first.
						List<Map<String, Object>> qbdw = JSONUtils.getListValue((Map) (zrrxx.get("zrrrzdwxxlb")), "zrrrzdwxx");
						if (qbdw.size() == 0) {
							AnimDialogHelper.alertConfirmMessage(activity,"请先到自然人登记信息录入模块维护任职受雇单位信息");
						}else{
							zrrRzsgdwList = qbdw;
							jbxxMap.put("rzsgdwList", zrrRzsgdwList);
						}
					}
				}

				if(((List)jbxxMap.get("qdjysdList")).size() == 0){
					if(zrrxx != null) {
						// Business-income units come from zrrtzqkxxlb/zrrtzqkxx; an empty result
						// leaves the list empty, with no prompt.
						List<Map<String, Object>> qdly = JSONUtils.getListValue((Map) (zrrxx.get("zrrtzqkxxlb")), "zrrtzqkxx");
						if (qdly.size() != 0) {
							zrrQdjysdList = qdly;
							jbxxMap.put("qdjysdList", zrrQdjysdList);
						}
					}
				}
				// Runs after both lists are final but before the field check, so it also runs when
				// the check below closes the activity.
				loadSwjgDm();

				if(zrrxx != null) {
					// Collects the label of each empty field, each followed by 、. For example,
					// empty zw and xlDm give 职务、学历、.
					StringBuilder builder = new StringBuilder();
					Object gjdq = zrrxx.get("gjdq");
					if (StringUtils.isEmpty(gjdq)) builder.append("国籍地区、");

					Object zw = zrrxx.get("zw");
					if (StringUtils.isEmpty(zw)) builder.append("职务、");

					Object zy = zrrxx.get("zyDm");
					if (StringUtils.isEmpty(zy)) builder.append("职业、");

					Object xl = zrrxx.get("xlDm");
					if (StringUtils.isEmpty(xl)) builder.append("学历、");

					Object lxdh = zrrxx.get("yddhhm");
					if (StringUtils.isEmpty(lxdh)) builder.append("手机号码、");

					Object hjszd = zrrxx.get("hjszd");
					if (StringUtils.isEmpty(hjszd)) builder.append("户籍所在地、");

					Object jcjzd = zrrxx.get("jcjzd");
					if (StringUtils.isEmpty(jcjzd)) builder.append("经常居住地、");

					// The prompt applies only when AppSettings' target code starts with 10002 and
					// at least one field is empty. Its confirm button dismisses the dialog and
					// finishes the activity.
					if(AppSettings.getTargetCode().startsWith("10002")&& builder.toString().length() > 0){
						// Drops the trailing 、, so 职务、学历、 becomes 职务、学历.
						String tishi = builder.toString().substring(0,builder.toString().length() - 1);
						//提示
						AnimDialogHelper.alertConfirmMessage(activity,"您的 " + tishi + " 未录入，请先到自然人登记信息录入模块进行维护", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
								activity.finish();
							}
						});
					}else{
						// This branch also runs when fields are empty under another target code,
						// so empty values are copied as they are. jbxxMap must already hold a
						// zrrjbxx map; zhts is cleared to "".
						Map j = (Map)jbxxMap.get("zrrjbxx");
						j.put("gjdq",gjdq);
						j.put("zw",zw);
						// zwmc is the dictionary text of zw, looked up in the activity's zw code
						// list.
						j.put("zwmc", DMUtils.getDictText(zrrxx.get("zw"),activity.getDm_gy_zw()));
						j.put("zy", zy);
						j.put("lxdh", lxdh);
						j.put("zhts", "");
						j.put("jnyxlxdz", zrrxx.get("jzdz"));
						j.put("jnyxlxdzyb", zrrxx.get("jzdzyzbm"));
					}
				}
			}
		});
	}

	/**
	 * Reads both final unit lists from jbxxMap and removes duplicates from each through WdsbUtils.
	 * It then queues each unit's zgswskfjDm for dm_gy_swjg translation, with code as the source
	 * field and text as the target.
	 */
	private void loadSwjgDm(){
		List<Map<String,Object>> swjgList = (List<Map<String, Object>>) jbxxMap.get("rzsgdwList");
		List<Map<String,Object>> fcoList = (List<Map<String, Object>>) jbxxMap.get("qdjysdList");

		WdsbUtils.removeDuplicates(swjgList);
		WdsbUtils.removeDuplicates(fcoList);

		// Entries already in swjgDmList are kept, and units with an empty zgswskfjDm are skipped.
		// When the list is still empty afterwards, no translation call is made.
		for(Map m:swjgList){
			if(!StringUtils.isEmpty(m.get("zgswskfjDm"))) {
				Map params = new HashMap();
				params.put("code", m.get("zgswskfjDm"));
				swjgDmList.add(params);
			}
		}

		for(Map m:fcoList){
			if(!StringUtils.isEmpty(m.get("zgswskfjDm"))) {
				Map params = new HashMap();
				params.put("code", m.get("zgswskfjDm"));
				swjgDmList.add(params);
			}
		}

		if(swjgDmList.size() > 0){
			DMUtils.translateDictFields(mActivity,
					new String[] { "dm_gy_swjg" },
					new String[] { "code" },
					new String[] { "swjg_dm" },
					new String[] { "text" },
					swjgDmList, new DMUtils.OnDmFinishListener() {
						@Override
						public void onFinish(Map<String, Object> parsedDmMap) {
						}

						@Override
						public void onFail(RemoteServiceInvokeError error, String errorMsg) {
						}
					});
		}

	}

	/**
	 * Queries the declaration status for the year. If it is not 03, it clears the three isDone
	 * flags, redraws the status labels and goes on to load the income rows.
	 */
	private void checkDeclared(final String sdnf) {
		Map params = new HashMap();
		// yzpzzlDm is fixed to BDA0610009 here and in loadZrrSdData.
		params.put("s", "<yzpzzlDm>BDA0610009</yzpzzlDm>" + "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
				"<skssqq>" + sdnf + "-01-01</skssqq>" +
				"<skssqz>" + sdnf + "-12-31</skssqz>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSCXSBZT");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
			@Override
			public void handleResult(Object result) {
				// activity.initSdData runs first on every reply, before loadZrrSdData adds rows
				// into grsdMap.
				activity.initSdData();

				sbztInfo = (Map)result;

				// Status 03 means the year is already declared. The user is only told, and income
				// rows are not loaded; checkFormsComplete later blocks the next step for the same
				// code.
				if("03".equals(sbztInfo.get("sbztDm"))){
					AnimDialogHelper.alertConfirmMessage(activity,"您在 " + sdnf + " 年度已经申报，无需重复申报");
				}else{
					//修改状态标志
					Grsds12wsbJbxxFragment.isDone = false;
					Grsds12wsbRzsgdwFragment.isDone = false;
					Grsds12wsbQdjysdFragment.isDone = false;
					refreshSdStatus(null);
					loadZrrSdData(sdnf);
				}

			}
		});
	}

	/**
	 * Copies each entry's jn into hj and shows it. Any hj edited in a detail screen is overwritten
	 * with the summed jn, and every grsdMap key must have a view in sdTextViews.
	 */
	private void refreshSdAmounts(){
		for (String key : activity.getGrsdMap().keySet()) {
			Map m = (Map) activity.getGrsdMap().get(key);
			m.put("hj", m.get("jn"));

			TextView tv = sdTextViews.get(key);
			tv.setText((String)m.get("hj"));
		}

	}

	/**
	 * Pulls five row lists for the year and adds them into the grsdMap entries chosen by each
	 * row's zspmDm, keeping running sums in the entries themselves. It then calls
	 * refreshSdAmounts. Amounts go through PbUtils.getDoubleFromMap, and most sums are written
	 * back with formatTwoDecimals.
	 */
	private void loadZrrSdData(String sdnf){
		Map params = new HashMap();
		params.put("s", "<yzpzzlDm>BDA0610009</yzpzzlDm>" + "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
				"<skssqq>" + sdnf + "-01-01</skssqq>" +
				"<skssqz>" + sdnf + "-12-31</skssqz>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYZRR12WSBXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
			@Override
			public void handleResult(Object result) {
				// Closes the progress dialog that loadData opened.
				AnimDialogHelper.dismiss();

				Map r = (Map) result;

				List<Map<String, Object>> kjfhList = JSONUtils.getListValue((Map)r.get("SbKjgrsdsbgbMxGird"),"SbKjgrsdsbgbMxGirdlb");

				List<Map<String, Object>> ncsrList = JSONUtils.getListValue((Map)r.get("SbZxsbNssbAMxGird"),"SbZxsbNssbAMxGirdlb");

				List<Map<String, Object>> scjysdlist = JSONUtils.getListValue((Map)r.get("SbScjysdNssbAMxGird"),"SbScjysdNssbAMxGirdlb");

				//房产交易
				List<Map<String,Object>> cwfczfjyList = JSONUtils.getListValue((Map)r.get("SbFcjyFwzrMxGird"),"SbFcjyFwzrMxGirdlb");

				List<Map<String, Object>> dkList = JSONUtils.getListValue((Map)r.get("FpDkFpSfMxGird"),"FpDkFpSfMxGirdlb");

				Map ccznsd = (Map)activity.getGrsdMap().get("ccznsd");
				Map grfwzrsd = (Map)activity.getGrsdMap().get("grfwzrsd");
				Map cczrsd = (Map)activity.getGrsdMap().get("cczrsd");

				// Invoice rows feed ccznsd. Source jnsde goes to jn and source ykjse to yjkse.
				// These sums are written as the plain double concatenated with "", not through
				// formatTwoDecimals.
				for(Map<String, Object> m : dkList){
					ccznsd.put("jn", PbUtils.getDoubleFromMap(ccznsd, "jn")  + PbUtils.getDoubleFromMap(m, "jnsde") + "");
					ccznsd.put("ynssde", PbUtils.getDoubleFromMap(ccznsd, "ynssde")  + PbUtils.getDoubleFromMap(m, "ynssde") + "");
					ccznsd.put("ynse", PbUtils.getDoubleFromMap(ccznsd, "ynse") + PbUtils.getDoubleFromMap(m, "ynse") + "");
					ccznsd.put("yjkse", PbUtils.getDoubleFromMap(ccznsd, "yjkse")  + PbUtils.getDoubleFromMap(m, "ykjse") + "");
					ccznsd.put("jmse", PbUtils.getDoubleFromMap(ccznsd, "jmse") + PbUtils.getDoubleFromMap(m, "jmse") + "");
				}

				// Each house-trade row is added to both grfwzrsd and cczrsd, which is why
				// checkIncomeTotals leaves grfwzrsd out of its totals.
				for(Map<String, Object> m : cwfczfjyList){
					grfwzrsd.put("ynse", PbUtils.getDoubleFromMap(grfwzrsd, "ynse") + PbUtils.getDoubleFromMap(m, "ynse") + "");
					grfwzrsd.put("jn", PbUtils.getDoubleFromMap(grfwzrsd, "jn")  + PbUtils.getDoubleFromMap(m, "jnsde") + "");
					grfwzrsd.put("ynssde", PbUtils.getDoubleFromMap(grfwzrsd, "ynssde")  + PbUtils.getDoubleFromMap(m, "ynssde") + "");
					grfwzrsd.put("yjkse", PbUtils.getDoubleFromMap(grfwzrsd, "yjkse")  + PbUtils.getDoubleFromMap(m, "ykjse") + "");
					grfwzrsd.put("jmse", PbUtils.getDoubleFromMap(grfwzrsd, "jmse") + PbUtils.getDoubleFromMap(m, "jmse") + "");

					cczrsd.put("jn", PbUtils.getDoubleFromMap(cczrsd, "jn")  + PbUtils.getDoubleFromMap(m, "jnsde") + "");
					cczrsd.put("ynssde", PbUtils.getDoubleFromMap(cczrsd, "ynssde")  + PbUtils.getDoubleFromMap(m, "ynssde") + "");
					cczrsd.put("ynse", PbUtils.getDoubleFromMap(cczrsd, "ynse") + PbUtils.getDoubleFromMap(m, "ynse") + "");
					cczrsd.put("yjkse", PbUtils.getDoubleFromMap(cczrsd, "yjkse")  + PbUtils.getDoubleFromMap(m, "ykjse") + "");
					cczrsd.put("jmse", PbUtils.getDoubleFromMap(cczrsd, "jmse") + PbUtils.getDoubleFromMap(m, "jmse") + "");
				}

				// Each row must carry a zspmDm string. The first matching branch wins, the
				// contains tests are prefix-style, and rows matching no branch are ignored.
				for(Map<String, Object> m : kjfhList){
					double sre = PbUtils.getDoubleFromMap(m,"sre");
					double mssdje = PbUtils.getDoubleFromMap(m,"mssdje");
					double ylbxje = PbUtils.getDoubleFromMap(m,"ylbxje");
					double yilbxje = PbUtils.getDoubleFromMap(m,"yilbxje");
					double sybxje = PbUtils.getDoubleFromMap(m,"sybxje");
					double zfgjjje = PbUtils.getDoubleFromMap(m,"zfgjjje");
					// Row income net of the exempt part and four deductions. For example, sre
					// 10000, mssdje 0, ylbxje 800, yilbxje 200, sybxje 50 and zfgjjje 1000 give
					// 7950, which is added to the target's jn.
					double hjFromZhgl = sre - mssdje - ylbxje - yilbxje - sybxje - zfgjjje;
					if(((String) m.get("zspmDm")).contains("1010601")) {
						//工资薪金所得
						Map target = (Map) activity.getGrsdMap().get("gzxjsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101060400")) {
						//劳务报酬
						Map target = (Map) activity.getGrsdMap().get("lwbcsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101060500")) {
						//稿酬
						Map target = (Map) activity.getGrsdMap().get("gcsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101060600")) {
						//特许权使用费
						Map target = (Map) activity.getGrsdMap().get("txqsyfsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).contains("1010607")) {
						//利息股息红利
						Map target = (Map) activity.getGrsdMap().get("lxgxhlsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).contains("1010608")) {
						//财产租赁所得
						Map target = (Map) activity.getGrsdMap().get("ccznsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl ;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).contains("1010609")) {
						//财产转让所得
						Map target = (Map) activity.getGrsdMap().get("cczrsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						double yjkse = PbUtils.getDoubleFromMap(target, "yjkse") + PbUtils.getDoubleFromMap(m, "yjkse") + PbUtils.getDoubleFromMap(m, "ybtse");
						target.put("yjkse", NumberUtils.formatTwoDecimals(yjkse));

						if(((String) m.get("zspmDm")).equals("101060901")) {
							//股票转让所得
							Map fczzr = (Map) activity.getGrsdMap().get("gpzrsd");
							double hj2 = PbUtils.getDoubleFromMap(fczzr, "jn") + hjFromZhgl;
							fczzr.put("jn", NumberUtils.formatTwoDecimals(hj2));
							addAmounts(fczzr, m);
						}else if(((String) m.get("zspmDm")).equals("101060902")) {
							//个人房屋转让所得
							Map tdzzr = (Map) activity.getGrsdMap().get("grfwzrsd");
							double hj3 = PbUtils.getDoubleFromMap(tdzzr, "jn") + hjFromZhgl;
							tdzzr.put("jn", NumberUtils.formatTwoDecimals(hj3));
							addAmounts(tdzzr, m);
						}
					}else if(((String) m.get("zspmDm")).equals("101061000")) {
						//偶然所得
						Map target = (Map) activity.getGrsdMap().get("orsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101061100")) {
						//其他所得
						Map target = (Map) activity.getGrsdMap().get("qtsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}
				}

				// The second list goes through the same net-income formula and zspmDm routing as
				// the first.
				for(Map<String, Object> m : ncsrList){
					double sre = PbUtils.getDoubleFromMap(m,"sre");
					double mssdje = PbUtils.getDoubleFromMap(m,"mssdje");
					double ylbxje = PbUtils.getDoubleFromMap(m,"ylbxje");
					double yilbxje = PbUtils.getDoubleFromMap(m,"yilbxje");
					double sybxje = PbUtils.getDoubleFromMap(m,"sybxje");
					double zfgjjje = PbUtils.getDoubleFromMap(m,"zfgjjje");
					double hjFromZhgl = sre - mssdje - ylbxje - yilbxje - sybxje - zfgjjje;

					if(((String) m.get("zspmDm")).contains("1010601")) {
						//工资薪金所得
						Map target = (Map) activity.getGrsdMap().get("gzxjsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101060400")) {
						//劳务报酬
						Map target = (Map) activity.getGrsdMap().get("lwbcsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101060500")) {
						//稿酬
						Map target = (Map) activity.getGrsdMap().get("gcsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101060600")) {
						//特许权使用费
						Map target = (Map) activity.getGrsdMap().get("txqsyfsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).contains("1010607")) {
						//利息股息红利
						Map target = (Map) activity.getGrsdMap().get("lxgxhlsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).contains("1010608")) {
						//财产租赁所得
						Map target = (Map) activity.getGrsdMap().get("ccznsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl ;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).contains("1010609")) {
						//财产转让所得
						Map target = (Map) activity.getGrsdMap().get("cczrsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						double yjkse = PbUtils.getDoubleFromMap(target, "yjkse") + PbUtils.getDoubleFromMap(m, "yjkse") + PbUtils.getDoubleFromMap(m, "ybtse");
						target.put("yjkse", NumberUtils.formatTwoDecimals(yjkse));

						if(((String) m.get("zspmDm")).equals("101060901")) {
							//股票转让所得
							Map fczzr = (Map) activity.getGrsdMap().get("gpzrsd");
							double hj2 = PbUtils.getDoubleFromMap(fczzr, "jn") + hjFromZhgl;
							fczzr.put("jn", NumberUtils.formatTwoDecimals(hj2));
							addAmounts(fczzr, m);
						}else if(((String) m.get("zspmDm")).equals("101060902")) {
							//个人房屋转让所得
							Map tdzzr = (Map) activity.getGrsdMap().get("grfwzrsd");
							double hj3 = PbUtils.getDoubleFromMap(tdzzr, "jn") + hjFromZhgl;
							tdzzr.put("jn", NumberUtils.formatTwoDecimals(hj3));
							addAmounts(tdzzr, m);
						}
					}else if(((String) m.get("zspmDm")).equals("101061000")) {
						//偶然所得
						Map target = (Map) activity.getGrsdMap().get("orsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}else if(((String) m.get("zspmDm")).equals("101061100")) {
						//其他所得
						Map target = (Map) activity.getGrsdMap().get("qtsd");
						double hj = PbUtils.getDoubleFromMap(target, "jn") + hjFromZhgl;
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						addAmounts(target, m);
					}
				}
				
				// Business rows take jn from the row's ynssde rather than from the net-income
				// formula, and add both ybtse and yijse to yjkse.
				for(Map<String,Object> m : scjysdlist){

					if(((String) m.get("zspmDm")).contains("101060200")) {
						//个体工商户生产经营所得

						Map target = (Map) activity.getGrsdMap().get("gtgshscjy");
						double hj = PbUtils.getDoubleFromMap(target,"jn") + PbUtils.getDoubleFromMap(m,"ynssde");
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						double yjkse = PbUtils.getDoubleFromMap(target,"yjkse") + PbUtils.getDoubleFromMap(m,"ybtse") + PbUtils.getDoubleFromMap(m,"yijse");
								target.put("yjkse", NumberUtils.formatTwoDecimals(yjkse));
						//应纳税所得额 合计
						double ynssde = PbUtils.getDoubleFromMap(target,"ynssde") + PbUtils.getDoubleFromMap(m,"ynse");
						target.put("ynssde", NumberUtils.formatTwoDecimals(ynssde));
						//应纳税额 合计
						double ynse = PbUtils.getDoubleFromMap(target,"ynse") + PbUtils.getDoubleFromMap(m,"ynse");
						target.put("ynse", NumberUtils.formatTwoDecimals(ynse));
						//减免税额
						double jmse = PbUtils.getDoubleFromMap(target,"jmse") + PbUtils.getDoubleFromMap(m,"jmse");
						target.put("jmse", NumberUtils.formatTwoDecimals(jmse));
					}else if(((String) m.get("zspmDm")).equals("101060300")) {
						// An exact code match on 101060300 feeds qsydwcb.
						Map target = (Map) activity.getGrsdMap().get("qsydwcb");
						double hj = PbUtils.getDoubleFromMap(target,"jn") + PbUtils.getDoubleFromMap(m,"ynssde");
						target.put("jn", NumberUtils.formatTwoDecimals(hj));
						double yjkse = PbUtils.getDoubleFromMap(target,"yjkse") + PbUtils.getDoubleFromMap(m,"ybtse") + PbUtils.getDoubleFromMap(m,"yijse");
						target.put("yjkse", NumberUtils.formatTwoDecimals(yjkse));
						//应纳税所得额 合计
						double ynssde = PbUtils.getDoubleFromMap(target,"ynssde") + PbUtils.getDoubleFromMap(m,"ynssde");
						target.put("ynssde", NumberUtils.formatTwoDecimals(ynssde));
						//应纳税额 合计
						double ynse = PbUtils.getDoubleFromMap(target,"ynse") + PbUtils.getDoubleFromMap(m,"ynse");
						target.put("ynse", NumberUtils.formatTwoDecimals(ynse));
						//减免税额
						double jmse = PbUtils.getDoubleFromMap(target,"jmse") + PbUtils.getDoubleFromMap(m,"jmse");
						target.put("jmse", NumberUtils.formatTwoDecimals(jmse));
					}
				}

				// Shows the new jn sums as hj for every income key.
				refreshSdAmounts();
			}
		});
	}

	/**
	 * Adds each key of amountKeys from source into target and formats the result. yjkse also takes
	 * the source's ybtse. For example, target yjkse 100, source yjkse 50 and ybtse 20 give 170.
	 */
	private void addAmounts(Map<String, Object> target, Map<String, Object> source) {
		for(String key:amountKeys){
			if(key.equals("yjkse")){
				double yjkse = PbUtils.getDoubleFromMap(target, key) + PbUtils.getDoubleFromMap(source, key) + PbUtils.getDoubleFromMap(source, "ybtse");
				target.put(key, NumberUtils.formatTwoDecimals(yjkse));
			}else {
				double tje = PbUtils.getDoubleFromMap(target, key) + PbUtils.getDoubleFromMap(source, key);
				target.put(key, NumberUtils.formatTwoDecimals(tje));
			}
		}
	}

	/**
	 * Amount fields that addAmounts carries from a row into its income entry; jn is handled by the
	 * callers.
	 */
	String[] amountKeys = new String[]{"ynssde", "ynse", "jmse", "yjkse"};

	/**
	 * The key extra names the entry the opened editor works on. The three basic-info screens use
	 * zrrjbxx, rzsgdw and qdjysd, and every income row reuses Grsds12wsbSuodeDetailFragment with
	 * its GrsdKey string.
	 */
	@OnClick({2131296368, 2131296358, 2131296355, 2131296339, 2131296338, 2131296356, 2131296342, 2131296335,
			2131296364, 2131296343, 2131296329, 2131296330, 2131296336, 2131296337, 2131296349, 2131296357, 2131299199,
			2131303370, 2131296590})
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			// The relief screen opens without a key bundle.
			case R.id.iv_jmxx://减免税
				nextFragment(new Grsds12wJmsxbgbFragment());
				break;
			case R.id.all_zrrjbxx:
				bundle.putString("key", "zrrjbxx");
				nextFragment(new Grsds12wsbJbxxFragment(), bundle);
				break;
			case R.id.all_rzsgdwjbxx:
				bundle.putString("key", "rzsgdw");
				nextFragment(new Grsds12wsbRzsgdwFragment(), bundle);
				break;
			case R.id.all_qdjysddnsrjbxx:
				bundle.putString("key", "qdjysd");
				nextFragment(new Grsds12wsbQdjysdFragment(), bundle);
				break;
			case R.id.btn_next:
				goNext();
				break;
			case R.id.all_gzxjsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.GZXJSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_gtgshscjysd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.GTGSHSCJY.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_qsydwcbczjysd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.QSYDWCB.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_lwbcsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.LWBCSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_gcsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.GCSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_txqsyfsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.TXQSYFSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_lxgxhlsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.LXGXHLSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_ccznsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.CCZNSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_cczrsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.CCZRSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_gpzrsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.GPZRSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_grfwzrsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.GRFWZRSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_orsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.ORSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			case R.id.all_qtsd:
				bundle.putString("key", Grsds12wsbActivity.GrsdKey.QTSD.toString());
				nextFragment(new Grsds12wsbSuodeDetailFragment(), bundle);
				break;
			default:
		}
	}

	/**
	 * The checks run in order and stop at the first failure, each showing its own message. Only
	 * checkIncomeTotals writes state, so hjxxMap is filled only when the first two checks pass.
	 */
	private void goNext() {
		// 检查录入信息
		if (!checkFormsComplete() || !checkIncomeTotals()
				|| !checkTransferAmounts())
			return;

		nextFragment(new Grsds12wsbHJFragment());

	}

	/**
	 * 检查是否录入项目
	 */
	private boolean checkFormsComplete() {
		// Blocks the step when the year's status is 03, then when any basic-info label still reads
		// 未完成. Because the labels are read as text, refreshSdStatus must have run.
		if("03".equals(sbztInfo.get("sbztDm"))){
			AnimDialogHelper.alertConfirmMessage(activity,"您在 " +sdnf_tv.getText().toString() + " 年度已经申报，无需重复申报");
			return false;
		}

		if ("未完成".equals(nsrjbxx_status_tv.getText())) {
			toast("自然人基本信息未完成,请填写");
			return false;
		}
		if ("未完成".equals(rzsgdwjbxx_status_tv.getText())){
			toast("任职(受雇)单位基本信息未完成,请填写");
			return false;
		}
		if ("未完成".equals(qdjysdnsrjbxx_status_tv.getText())){
			toast("取得经营所得的纳税人信息未完成,请填写");
			return false;
		}

		// A gzxjsd hj that formats to "0" under the ZERO pattern counts as no income. Otherwise
		// jbxxMap's rzsgdw HashMap must hold the unit's taxpayer number, name and industry.
		if(!"0".equals(NumberUtils.formatWithPattern(NumberUtils.ZERO,((HashMap)grsdMap.get("gzxjsd")).get("hj")))){
			if(StringUtils.isEmpty(((HashMap)jbxxMap.get("rzsgdw")).get("rzsgdwnsrsbh"))
					|| StringUtils.isEmpty(((HashMap)jbxxMap.get("rzsgdw")).get("rzsgdwnsrmc"))
					|| StringUtils.isEmpty(((HashMap)jbxxMap.get("rzsgdw")).get("rzsgdwsshy"))){
				toast("任职(受雇)单位基本信息存在未填写项");
				return false;
			}
		}

		// Income in either business item requires the qdjysd unit's taxpayer number and name.
		boolean gtgshscjy = !"0".equals(NumberUtils.formatWithPattern(NumberUtils.ZERO,((HashMap)grsdMap.get("gtgshscjy")).get("hj")));
		boolean qsydwcb = !"0".equals(NumberUtils.formatWithPattern(NumberUtils.ZERO,((HashMap)grsdMap.get("qsydwcb")).get("hj")));
		if(gtgshscjy || qsydwcb){
			if(StringUtils.isEmpty(((HashMap)jbxxMap.get("qdjysd")).get("jydwnsrsbh"))
					|| StringUtils.isEmpty(((HashMap)jbxxMap.get("qdjysd")).get("jydwnsrmc"))){
				toast("取得经营所得的纳税人信息存在未填写项");
				return false;
			}
		}

		return true;
	}

	//验证收入总额
	private boolean checkIncomeTotals() {
		//合计金额
		double jnHj = 0.00;
		// Sums every column over all income entries and rejects totals below the thresholds. It
		// then requires the entries' jmse sum to equal the jmse sums of the activity's jmsx and
		// ssxd lists, and on success stores the totals in activity.hjxxMap.
		double jwHj = 0.00;
		double hjHj = 0.00;
		double ynssdeHj = 0.00;
		double ynseHj = 0.00;
		double yjkseHj = 0.00;
		double dkseHj = 0.00;
		double jmseHj = 0.00;
		double ybseHj = 0.00;
		double ytseHj = 0.00;

		double jmseReal = 0.00;
		double jmseSsx = 0.00;//所得项目的减免税合计
		double jmseJmsx = 0.00;//减免税的减免税合计

		Map<String, Object> m;
		for (String key : activity.getGrsdMap().keySet()) {
			m = (Map)activity.getGrsdMap().get(key);
			// gpzrsd and grfwzrsd are skipped because their amounts are already inside cczrsd;
			// counting them would add the same income twice.
			if(!key.equals("gpzrsd")&&!key.equals("grfwzrsd")) {
				jnHj += PbUtils.getDoubleFromMap(m, "jn");
				jwHj += PbUtils.getDoubleFromMap(m, "jw");
				hjHj += PbUtils.getDoubleFromMap(m, "hj");
				ynssdeHj += PbUtils.getDoubleFromMap(m, "ynssde");
				ynseHj += PbUtils.getDoubleFromMap(m, "ynse");
				yjkseHj += PbUtils.getDoubleFromMap(m, "yjkse");
				dkseHj += PbUtils.getDoubleFromMap(m, "dkse");
				jmseHj += PbUtils.getDoubleFromMap(m, "jmse");
				ybseHj += PbUtils.getDoubleFromMap(m, "ybse");
				ytseHj += PbUtils.getDoubleFromMap(m, "ytse");
			}
		}
		// For example, an hj total of 119999.99 is rejected and 120000 passes.
		if (hjHj < 120000) {
			AnimDialogHelper.alertConfirmMessage(activity,"年收入所得额小于12W，不允许申报！");
			return false;
		}
		if (ynssdeHj <= 0) {
			AnimDialogHelper.alertConfirmMessage(activity,"应纳税所得额合计必须大于0，不允许申报！");
			return false;
		}
		if(ynseHj <=0){
			AnimDialogHelper.alertConfirmMessage(activity,"应纳税额合计必须大于0，不允许申报！");
			return false;
		}

		List<Map<String,Object>> jmList_jmsx = activity.getJmsxList();
		for(Map<String,Object> m2:jmList_jmsx){
			jmseJmsx += PbUtils.getDoubleFromMap(m2, "jmse");
		}

		List<Map<String,Object>> ssxdList_all = activity.getSsxdList();
		for(Map<String,Object> m2:ssxdList_all){
			jmseSsx += PbUtils.getDoubleFromMap(m2, "jmse");
		}

		// The entries' jmse total must equal this sum under ==, with no tolerance.
		jmseReal = jmseJmsx + jmseSsx;//所得项目减免税+减免税 = 减免税总额

		if (!(jmseHj == jmseReal)) {
			AnimDialogHelper.alertConfirmMessage(activity,"减免金额合计值与减免表中的合计值不一致，不允许申报！");
			return false;
		}

		// The totals are written only on success, just before goNext opens Grsds12wsbHJFragment.
		activity.hjxxMap.put("jn", NumberUtils.formatTwoDecimals(jnHj));
		activity.hjxxMap.put("jw", NumberUtils.formatTwoDecimals(jwHj));
		activity.hjxxMap.put("hj", NumberUtils.formatTwoDecimals(hjHj));
		activity.hjxxMap.put("ynssde", NumberUtils.formatTwoDecimals(ynssdeHj));
		activity.hjxxMap.put("ynse", NumberUtils.formatTwoDecimals(ynseHj));
		activity.hjxxMap.put("yjkse", NumberUtils.formatTwoDecimals(yjkseHj));
		activity.hjxxMap.put("dkse", NumberUtils.formatTwoDecimals(dkseHj));
		activity.hjxxMap.put("jmse", NumberUtils.formatTwoDecimals(jmseHj));
		activity.hjxxMap.put("ybse", NumberUtils.formatTwoDecimals(ybseHj));
		activity.hjxxMap.put("ytse", NumberUtils.formatTwoDecimals(ytseHj));
		return true;
	}

	//验证转让所得各项
	private boolean checkTransferAmounts() {

		//股票转让
		double jn1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "jn");
		//个人房屋转让
		double jn2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "jn");

		// Reads seven columns of gpzrsd, grfwzrsd and cczrsd. A missing column reads through
		// PbUtils.getDoubleFromMap, like every amount in this class.
		double jw1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "jw");
		double jw2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "jw");

		double ynssde1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "ynssde");
		double ynssde2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "ynssde");

		double ynse1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "ynse");
		double ynse2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "ynse");

		double yjkse1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "yjkse");
		double yjkse2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "yjkse");

		double dkse1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "dkse");
		double dkse2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "dkse");

		double jmse1 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("gpzrsd"), "jmse");
		double jmse2 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("grfwzrsd"), "jmse");


		//财产转让
		double jn3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "jn");
		double jw3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "jw");
		double ynssde3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "ynssde");
		double ynse3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "ynse");
		double yjkse3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "yjkse");
		double dkse3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "dkse");
		double jmse3 = PbUtils.getDoubleFromMap((Map) activity.getGrsdMap().get("cczrsd"), "jmse");

		// Each cczrsd column must be at least the sum of its two sub-items. For example, gpzrsd jn
		// 3000 and grfwzrsd jn 5000 with cczrsd jn 7000 fail, because 7000 < 8000.
		if (jn3 < jn1 + jn2 || jw3 < jw1 + jw2 || ynssde3 < ynssde1 + ynssde2 || ynse3 < ynse1 + ynse2 || yjkse3 < yjkse1 + yjkse2 || dkse3 < dkse1 + dkse2 || jmse3 < jmse1 + jmse2) {
			AnimDialogHelper.alertConfirmMessage(activity,"财产转让所得各项必须大于其中股票转让所得和其中个人房屋转让所得相应项之和！");
			return false;
		}

		return true;
	}

}
