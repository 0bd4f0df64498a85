/*
 * Builds the list of tax declaration rows for one period and hands it to the next screen. Choosing
 * a term tab, or tapping the start-date view, derives a period from the server date.
 * queryDeclareInfo then fetches the declarable items for that period; its reply fills zsxmGridList
 * and the code sets, starts three dictionary lookups that fill the names the row dialogs offer,
 * and ends by calling queryKhd. The queryKhd reply goes to handleQueryResult, which either loads
 * more item names or, when there are no rows and the YQSB setting is "N", runs queryYqsbStatus,
 * which can disable the create button. Rows live in the static tylist, which the adapter shows and
 * calculate totals; replies arrive through callbacks, so the shared fields hold whatever the
 * latest reply wrote.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import android.graphics.drawable.Drawable;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.lidroid.xutils.view.annotation.event.OnClick;
import android.widget.BaseAdapter;
import android.widget.EditText;

public class MenuOneSfsb_TysbFragment extends BaseFragment {

	private Context context;
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView taxPeriodStartView;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView taxPeriodEndView;
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqView;
	@ViewInject(R.id.ll_sfsb_Month)
	private LinearLayout monthLayout;
	@ViewInject(R.id.tv_sfsb_Month)
	private TextView monthText;
	@ViewInject(R.id.ll_sfsb_season)
	private LinearLayout llSeason;
	@ViewInject(R.id.tv_sfsb_season)
	private TextView seasonText;
	@ViewInject(R.id.ll_sfsb_year)
	private LinearLayout llYear;
	@ViewInject(R.id.tv_sfsb_year)
	private TextView tvYear;
	@ViewInject(R.id.ll_sfsb_other)
	private LinearLayout llOther;
	@ViewInject(R.id.tv_sfsb_other)
	private TextView otherText;
	@ViewInject(R.id.lv_sbb_item)
	private ListView sbbListView;
	@ViewInject(R.id.btn_createDQDE)
	private Button btnCreate;
	@ViewInject(R.id.tv_ysxhj)
	private TextView ysxTotalView;
	@ViewInject(R.id.tv_jsxhj)
	private TextView jsxTotalView;
	@ViewInject(R.id.tv_jsyjhj)
	private TextView jsyjTotalView;
	@ViewInject(R.id.tv_jmehj)
	private TextView jmeTotalView;
	@ViewInject(R.id.tv_bqybtsehj)
	private TextView bqybtseTotalView;
	@ViewInject(R.id.tv_bqynsehj)
	private TextView bqynseTotalView;
	@ViewInject(R.id.tv_bqyjsehj)
	private TextView bqyjseTotalView;
	private Calendar calendar = Calendar.getInstance();
	private SelectPicPopupWindow popupWindow;
	/**
	 * Registration record taken from GlobalVar in init; its djxh fills queryKhd and
	 * queryYqsbStatus, while queryDeclareInfo reads djxh from GlobalVar again.
	 */
	private Nsrdjxx nsrdjxx;
	private String otherValue = "";
	/**
	 * Term chosen on the tabs: 0 month, 1 quarter, 2 year, 3 other; setPeriodDates picks its case
	 * from it, and it starts at 0.
	 */
	private int periodType;
	private String periodCode;
	/**
	 * Holds the full server date string from loadServerTime, not just a year; it stays null until
	 * that reply comes, and until then setPeriodDates does nothing.
	 */
	private String currentYear;
	private String selectedZsxmName = "";
	private String selectedItemCode = "";
	/**
	 * Compared in selectPeriod with two income names; while it holds its empty start value, the
	 * term restriction there never applies.
	 */
	private String incomeType = "";
	private String monthValue = "";
	private String exemptionCode = "";
	private String selectedZspmCode = "";
	private String rateValue = "0.00";
	/**
	 * The sbxxGridlb rows of the last queryDeclareInfo reply, each with zsxmDm, sl and a zspmGrid
	 * of sub-items; the sub-item dialog and queryYqsbStatus read it.
	 */
	private List<Map<String,Object>> zsxmGridList = new ArrayList<Map<String,Object>>();
	private GlobalVar globalVar = GlobalVar.getInstance();
	/**
	 * Optional code filters read by queryDeclareInfo: configValues1 keeps only the item codes it
	 * lists, configValues2 drops zspm codes and configValues3 drops zszm codes; null means no
	 * filtering.
	 */
	private String[] configValues1;
	private String[] configValues2;
	private String[] configValues3;
	/**
	 * Points at the same list object as zsxmGridList after queryDeclareInfo, with the period start
	 * and end added to its first row; being static, it outlives this fragment.
	 */
	public static List<Map<String,Object>> pdfList;
	/**
	 * Item names appended by every loadZsxmNames reply and never cleared, so names can repeat;
	 * queryYqsbStatus intersects it with the names from the status query.
	 */
	List<String> itemNameList = new ArrayList<String>();
	List<String> itemNameSet = new ArrayList<String>();
	private List<String> taxSourceNames;
	List<String> dzbzdszlList = new ArrayList<String>();
	private List<String> displayNames = new ArrayList<String>();
	private Map<String,Object> cxjgResult;
	private List<Map<String,Object>> columnsList;
	private List<Map<String,Object>> rowsList;
	/**
	 * Item and sub-item names from the last queryYqsbStatus reply, emptied at the start of each
	 * reply that has rows.
	 */
	Set<String> codeSet = new HashSet<>();
	Set<String> subItemCodeSet = new HashSet<>();
	/**
	 * Item codes from queryDeclareInfo, filtered by configValues1 when that is set; like
	 * exemptCodes and cacheSet it is only ever added to, so codes from earlier periods stay.
	 */
	Set<String> pendingSet = new HashSet<String>();
	/**
	 * Values of column 24 from the queryKhd rows, reset by each handleQueryResult; declaredPeriods
	 * takes column 31 the same way.
	 */
	Set<String> pendingSet2 = new HashSet<String>();
	/**
	 * zspmDm codes of every sub-item in the declaration reply, less configValues2; cacheSet holds
	 * the zszmDm codes less configValues3.
	 */
	Set<String> exemptCodes = new HashSet<String>();
	Set<String> cacheSet = new HashSet<String>();
	Set<String> payableSet = new HashSet<String>();
	Set<String> zszmCodes = new HashSet<String>();
	Set<String> declaredPeriods = new HashSet<String>();
	/**
	 * Item and sub-item code/name pairs from the dictionary lookups; each lookup replaces its list
	 * whole, and the row dialogs list their names.
	 */
	List<ZsxmBean> zsxmBeans = new ArrayList<>();
	List<zspmBean> zspmBeans = new ArrayList<>();
	List<HDPMXXEntity.SbxxGridlbBean> sbxxList;
	List<zspmBean> selectedZspmBeans = new ArrayList<>();
	List<String> exemptionNames = new ArrayList<String>();
	/**
	 * Set to 1 when the first entry of a list bound to onItemClickListener is tapped.
	 */
	public static int isLook ;
	/**
	 * Rows the user is editing. It is static, so it is shared by every instance and outlives the
	 * view, which is why createViewImpl and clearSelections empty it and the create key reads it.
	 */
	public static List<HDPMXXEntity.SbxxGridlbBean> tylist = new ArrayList<HDPMXXEntity.SbxxGridlbBean>();
	/**
	 * Starts at 1 while tylist is empty; each added row increments it first and marks key rowCount
	 * - 1 unfolded, and a delete lowers it but never below 1.
	 */
	private int rowCount = 1;
	private Boolean appendEnabled = true;
	private int pageCount = 1;	
	private List<Map<String,Object>> rowList;
	
	/**
	 * Fold state keyed by list position: true shows the row's detail area, and a missing key or
	 * false hides it.
	 */
	private Map<Integer,Object> expandedState = new HashMap<Integer,Object>();
	/**
	 * Both formats round half up once init sets their mode; NumberUtils supplies the patterns.
	 */
	private DecimalFormat amountFormat = new DecimalFormat(NumberUtils.zeroOneDecimal);
	private DecimalFormat rateFormat = new DecimalFormat(NumberUtils.zeroTwoDecimals);
	

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_tysb, null);
		context = this.getActivity();
		// Binds every @ViewInject field and @OnClick method on this view; init and setupHelpButton
		// depend on it.
		ViewUtils.inject(this, view);
		 // tylist is static, so rows left by an earlier instance would otherwise appear in the new
		 // list.
		 tylist.clear();
		init();
		setupHelpButton();
		return view;
	}

	public void init() {
		
		/**
		 * 金额格式四舍五入
		 */
		amountFormat.setRoundingMode(RoundingMode.HALF_UP);
		rateFormat.setRoundingMode(RoundingMode.HALF_UP);
		/**
		 * 页面标题设置
		 */
		if (mActivity.getIntent().getExtras().containsKey("title")) {
			this.setTitle(mActivity.getIntent().getExtras().getString("title"));
		}
		taxSourceNames = new ArrayList<String>();
		taxSourceNames.add("1--土地");
		taxSourceNames.add("4--房产");
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		/**
		 * 页面加载进度框
		 */
		AnimDialogHelper.alertProgressMessage(mActivity);
		// loadServerTime answers through a callback, so queryDeclareInfo on the next line sends
		// whatever period text the views hold at this moment; the server date fills them in later.
		loadServerTime();
		queryDeclareInfo();

		/**
		 * 第一个手风琴展开
		 */
		expandedState.put(0, true);
		/**
		 * ListView随内容自适应加载
		 */
		sbbListView.setFocusable(false);
		adapter = new HDPMXXBaseAdapter();
		sbbListView.setAdapter(adapter);
		// Called again after every change to the row count so the list's height follows its rows.
		WdsbUtils.fitListViewHeight(mActivity, sbbListView);
	}

	private ImageView helpImage;

	/**
	 * helpImage is the activity's shared icon, not part of this layout, so onHiddenChanged hides
	 * it and restores it as this fragment leaves and returns.
	 */
	private void setupHelpButton() {
		helpImage = mActivity.getmMy();
		helpImage.setVisibility(View.VISIBLE);
		helpImage.setImageResource(R.drawable.wen_hao);
		// 点击问号图片跳转到帮助界面
		helpImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help screen to open is chosen by the "id" extra of the activity's intent,
				// which is passed on as GNID.
				Bundle args = new Bundle();
				args.putString("GNID", mActivity.getIntent().getExtras().getString("id"));
				nextFragment(new YwsmFragment(), args);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			helpImage.setVisibility(View.GONE);
		} else {
			helpImage.setVisibility(View.VISIBLE);
			helpImage.setImageResource(R.drawable.wen_hao);
		}
	}

	/**
	 * True when the text is all digits, including the empty string because the first pattern
	 * allows zero digits, or when it is a plain decimal with no leading zeros and at most two
	 * decimal places. For example, "007" passes the first pattern and "0.5" and "12.34" pass the
	 * second, while "1.234", "01.5" and "-1" fail both.
	 */
	public static boolean isNumeric(String str){  
	    Pattern pattern = Pattern.compile("[0-9]*");  
	    Pattern pattern2 = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
	    boolean isStr = pattern.matcher(str).matches();
	    boolean isStr2 = pattern2.matcher(str).matches();
	    if(isStr||isStr2){
	        return true;  
	    }
	    return false;  
	 }  

	/**
	 * Queries rows for this taxpayer and period by filling the {djxh}, {skssqq} and {skssqz} slots
	 * of a fixed query; with no djxh nothing is sent. The reply is handed to handleQueryResult.
	 */
	private void queryKhd() {
		String jsonTemp = "<sqlxh>00010061211</sqlxh><myhs>500</myhs><dqy>1</dqy><cxtj><param><name>DJXH</name><value>{djxh}</value></param><param><name>SKSSQQ</name><value>{skssqq}</value></param><param><name>SKSSQZ</name><value>{skssqz}</value></param><param><name>YZPZZLDM</name><value>BDA0610100</value></param><param><name>ZFBZ_1</name><value>N</value></param></cxtj>";
		String djxh = nsrdjxx.getDjxh();
		if (!TextUtils.isEmpty(djxh)) {
			jsonTemp = jsonTemp.replace("{djxh}", djxh);
			jsonTemp = jsonTemp.replace("{skssqq}", taxPeriodStartView.getText().toString());
			jsonTemp = jsonTemp.replace("{skssqz}", taxPeriodEndView.getText().toString());

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("s", jsonTemp);
			paramsMap.put("tranId", "CX.DZCX.executeQueryKhd");
			// Both handlers dismiss the progress dialog opened in init or selectPeriod, so this
			// call ends the loading that queryDeclareInfo began.
			RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {

				@Override
				public void handleResult(Object result) {
					AnimDialogHelper.dismiss();
					handleQueryResult((Map<String, Object>) result);
				}

				@Override
				public void handleError(RemoteServiceInvokeError error, String message) {
					AnimDialogHelper.dismiss();
					if (!TextUtils.isEmpty(message)) {
						Map<String, Object> map = JSONUtils.parseMap(message);
						Map<String, Object> map2 = (Map<String, Object>) map.get("result");
						Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
						String errMessage = map3.get("message").toString();
						// The text shown is the part after the last colon with its final character
						// dropped: a message "a:b:text)" shows "text".
						String[] replace_str = errMessage.split(":");
						int length = replace_str.length;
						String error_str = replace_str[length - 1];
						error_str = error_str.substring(0, error_str.length() - 1);
						AnimDialogHelper.alertErrorMessage(mActivity, error_str);
					}
				}

			});
		}
	}

	/**
	 * Queries the status service for this taxpayer and period. When the reply has rows whose names
	 * match the declarable items and their sub-items, it shows a confirmation listing them and
	 * disables the create button.
	 */
	private void queryYqsbStatus() {

		AnimDialogHelper.alertProgressMessage(mActivity);
		// Re-enabled first, so a disable from an earlier period does not carry over; only a
		// matching reply disables it again.
		btnCreate.setEnabled(true);
		String jsonTemp = "<SBYqwsbxxQueryVO><djxh>{djxh}</djxh><skssqq>{skssqq}</skssqq><skssqz>{skssqz}</skssqz></SBYqwsbxxQueryVO>";
		String djxh = nsrdjxx.getDjxh();
		if (!TextUtils.isEmpty(djxh)) {
			jsonTemp = jsonTemp.replace("{djxh}", djxh);
			jsonTemp = jsonTemp.replace("{skssqq}", taxPeriodStartView.getText().toString());
			jsonTemp = jsonTemp.replace("{skssqz}", taxPeriodEndView.getText().toString());
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("s", jsonTemp);
			paramsMap.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");
			RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {

				@Override
				public void handleResult(Object result) {
					AnimDialogHelper.dismiss();
					Map<String, Object> map = (Map<String, Object>) result;
					Map<String, Object> map1 = (Map<String, Object>) map.get("SBYqwsbxxGrid");
					final List<Map<String, Object>> gridList = JSONUtils.getListValue((Map<String, Object>) map1, "SBYqwsbxxGridlb");
					// An empty reply leaves codeSet and subItemCodeSet as they were.
					if (gridList.size() > 0) {
						// Each of these loops removes every non-null entry, which empties the set
						// before this reply's names go in.
						if (!codeSet.isEmpty()) {
							for (java.util.Iterator<String> it = codeSet
									.iterator(); it.hasNext();) {
								String s = (String) it.next();
								if (s != null) {
									it.remove();
								}
							}
						}
						if (!subItemCodeSet.isEmpty()) {
							for (java.util.Iterator<String> it = subItemCodeSet
									.iterator(); it.hasNext();) {
								String s = (String) it.next();
								if (s != null) {
									it.remove();
								}
							}
						}


						// Fills zsxmMc and zspmMc on each grid row with the dictionary names for
						// its zsxmDm and zspmDm; the comparison below runs only after that, in
						// onFinish.
						DMUtils.translateDictFields(mActivity, new String[]{"dm_gy_zsxm", "dm_gy_zspm"}, new String[]{"zsxmDm", "zspmDm"}, new String[]{"zsxm_dm", "zspm_dm"}, new String[]{"zsxmMc", "zspmMc"}, gridList, new DMUtils.OnDmFinishListener() {
							@Override
							public void onFinish(Map<String, Object> dmCache) {
								if(gridList != null && gridList.size() > 0) {
									for(int i = 0;i<gridList.size();i++){
										codeSet.add(gridList.get(i).get("zsxmMc").toString());
										subItemCodeSet.add(gridList.get(i).get("zspmMc").toString());
									}
									List<Map<String,Object>> zsxmList = new ArrayList<Map<String,Object>>();

									Set<String> sbyesDm = new HashSet<String>();
									List<String> sbyesName = new ArrayList<String>();

									// noszz is itemNameList without the reply's item names, so
									// szzdeclare (itemNameList less noszz) keeps only the names
									// found in both. For example, itemNameList [A, B, C] and
									// codeSet {B, X} give noszz [A, C] and szzdeclare [B].
									Collection<String> noszz = new ArrayList<String>( itemNameList );
									Collection<String> szzdeclare = new ArrayList<String>( itemNameList );

									noszz.removeAll( codeSet );
									szzdeclare.removeAll(noszz);
									// The cast holds because szzdeclare was built as an ArrayList
									// above.
									ArrayList<String> sbnoNmae = (ArrayList<String>) szzdeclare;
									if(sbnoNmae.size() > 0){
										for(int i = 0;i<sbnoNmae.size();i++){
											for(int j=0;j<zsxmBeans.size();j++){
												Map<String,Object> map3 = new HashMap<String,Object>();
												// Spaces are removed from the dictionary name but
												// not from the list name before comparing, so the
												// match is made against the name without spaces.
												if (zsxmBeans.get(j).getZsxmNr().replace(" ", "").equals(sbnoNmae.get(i))) {
													map3.put("code", zsxmBeans.get(j).getZsxmDm().toString());
													map3.put("text", zsxmBeans.get(j).getZsxmNr()
															.toString());
													zsxmList.add(map3);
												}
											}
										}
									}


									// For each matched item code, every sub-item code that the
									// declaration reply lists under that item is gathered into
									// sbyesDm.
									if(zsxmList.size() > 0) {
										for (int i = 0; i < zsxmList.size(); i++) {
											for (int j = 0; j < zsxmGridList.size(); j++) {
												if(zsxmList.get(i).get("code")!=null){
													if(zsxmList.get(i).get("code").equals(zsxmGridList.get(j).get("zsxmDm").toString())){
														Map<String,Object> map2 = (Map<String, Object>) zsxmGridList.get(j);
														List<Map<String, Object>> zspmlist = JSONUtils.getListValue((Map<String, Object>) map2.get("zspmGrid"),"zspmGridlb");
														for(int k = 0;k < zspmlist.size();k++){
															sbyesDm.add(zspmlist.get(k).get("zspmDm").toString());

														}
													}
												}

											}
										}
									}



									// Turns those codes back into names through zspmBeans, so a
									// code with no looked-up name is left out.
									for(int i=0;i<zspmBeans.size();i++){
										for(java.util.Iterator iterator = sbyesDm.iterator(); iterator.hasNext();) {
											if(zspmBeans.get(i).getZspmDm().toString().equals(iterator.next())){
												sbyesName.add(zspmBeans.get(i).getZspmNr().toString());
											}
										}
									}

									// The same two-step difference as above: zspmOverdue ends up
									// holding the sub-item names found both in sbyesName and in
									// the reply.
									Collection<String> zspmRest = new ArrayList<String>( sbyesName );
									Collection<String> zspmOverdue = new ArrayList<String>( sbyesName );

									zspmRest.removeAll( subItemCodeSet );
									zspmOverdue.removeAll( zspmRest );

									// Any match blocks creation for this period until
									// queryYqsbStatus runs again and re-enables the button.
									if(zspmOverdue.size() > 0){
										AnimDialogHelper.alertConfirmMessage(mActivity, "您已超过申报期限，请前往办税服务厅申报，未申报征收项目："+szzdeclare+"，征收品目："+zspmOverdue);
										btnCreate.setEnabled(false);
									}


								}
							}
							// A failed name lookup leaves codeSet and subItemCodeSet empty and the
							// button enabled.
							@Override
							public void onFail(RemoteServiceInvokeError error, String errMessage) {

							}
						});

					}
				}

				// Same error-text extraction as in queryKhd.
				@Override
				public void handleError(RemoteServiceInvokeError error, String message) {
					AnimDialogHelper.dismiss();
					if (!TextUtils.isEmpty(message)) {
						Map<String, Object> map = JSONUtils.parseMap(message);
						Map<String, Object> map2 = (Map<String, Object>) map.get("result");
						Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
						String errMessage = map3.get("message").toString();
						String[] replace_str = errMessage.split(":");
						int length = replace_str.length;
						String error_str = replace_str[length - 1];
						error_str = error_str.substring(0, error_str.length() - 1);

						AnimDialogHelper.alertErrorMessage(mActivity, error_str);
					}
				}

			});

		}

	}

	/**
	 * Reads the row count of the queryKhd reply. Rows feed their column-24 values to
	 * loadZsxmNames, and a reply with no rows may trigger queryYqsbStatus.
	 */
	protected void handleQueryResult(Map<String, Object> result) {
		// An "error" key ends handling with a toast before the sets are reset, so they keep the
		// previous reply's values.
		if (result.containsKey("error")) {
			toast((String) result.get("error"));
			return;
		}
		// Empties pendingSet2 and declaredPeriods by removing each non-null entry, so that only
		// this reply's values remain.
		if (!pendingSet2.isEmpty()) {
			for (java.util.Iterator<String> it = pendingSet2
					.iterator(); it.hasNext();) {
				String s = (String) it.next();
				if (s != null) {
					it.remove();
				}
			}
		}
		if (!declaredPeriods.isEmpty()) {
			for (java.util.Iterator<String> it = declaredPeriods
					.iterator(); it.hasNext();) {
				String s = (String) it.next();
				if (s != null) {
					it.remove();
				}
			}
		}
		// A JSON round trip turns the reply into plain maps and lists for the casts below.
		cxjgResult = JSONUtils.parseMap(JSONUtils.toJson(result));
		if (cxjgResult != null) {
			Map<String, Object> map = (Map<String, Object>) cxjgResult.get("cxjg");
			Map<String, Object> sumMap = (Map<String, Object>) map.get("sum");
			Integer sum = Integer.valueOf(sumMap.get("rows").toString());
			System.out.print("rows=="+sum);
			if(sum != 0) {
				// With exactly one row, "row" is read as a single map holding its "column" list;
				// with more, it is read as a list of such maps. Columns are taken by position, so
				// each row needs at least 32 of them.
				if(sum==1){
					if (map != null) {
						Map<String, Object> rowMap = (Map<String, Object>) map.get("row");
						if (rowMap != null) {
							columnsList = (List<Map<String, Object>>) rowMap.get("column");
							String pendingText = columnsList.get(24).get("value").toString();
							String declaredText = columnsList.get(31).get("value").toString();
							pendingSet2.add(pendingText);
							declaredPeriods.add(declaredText);
							// Loading names from pendingSet2 replaces zsxmBeans and appends to
							// itemNameList.
							loadZsxmNames(pendingSet2);
						}
					}
				}else{
					rowsList = (List<Map<String, Object>>) map.get("row");
					for (int i = 0; i < rowsList.size(); i++) {
						List<Map<String,Object>> columns =(List<Map<String, Object>>) rowsList.get(i).get("column");
						String pendingText = columns.get(24).get("value").toString();
						String declaredText = columns.get(31).get("value").toString();
						pendingSet2.add(pendingText);
						declaredPeriods.add(declaredText);
					}
					loadZsxmNames(pendingSet2);


				}

			}else{
				// With no rows, the status query runs only when the system setting YQSB is exactly
				// "N".
				String yqsb = globalVar.getXtcs().getYQSB();
				if(yqsb!=null&&yqsb.equals("N")){
					queryYqsbStatus();
				}
			}

		}

	}

	/**
	 * Closes popupWindow; its next-create key opens a fresh instance of this screen.
	 */
	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			if (v.getId() == R.id.btn_nextCreate) {
				nextFragment(new MenuOneSfsb_TysbFragment());
			}
		}
	};
	/**
	 * Only position 0 does anything: it sets isLook to 1 and closes the popup.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				isLook = 1;
				popupWindow.dismiss();
			}
		}
	};
	private AdapterView.OnItemClickListener emptyItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	private HDPMXXBaseAdapter adapter;
	DmDialog dmDialog;

	private String taxpayerId;

	/**
	 * xUtils routes taps on the listed views here by their ids.
	 */
	@OnClick({R.id.tv_add_zspm, R.id.tv_sfsb_skqq, R.id.btn_createDQDE,
		R.id.ll_sfsb_Month,R.id.ll_sfsb_season,R.id.ll_sfsb_year,R.id.ll_sfsb_other})
	public void setClick(View v){
		switch(v.getId()){
			case R.id.tv_add_zspm:
				// rowCount is raised before use, so the new row's fold key is rowCount - 1.
				rowCount++; // 增加一行行号
				// A new row starts with placeholder names and every amount at 0.00, so calculate
				// and the create check can parse it before anything is typed.
				tylist.add(new HDPMXXEntity.SbxxGridlbBean("请选择项目", "0.00", "0.00", "0.00", "0.00", "0.00", "0.00",
						"0.00", "请选择子目", "请选择品目", "请选择减免性质", "0.00", "0.00", "0.00", "", "", ""));
				appendEnabled = true;
				expandedState.put(rowCount - 1, true);
				// init normally sets the adapter; this check lets adding work even without it.
				if (adapter == null) {
					adapter = new HDPMXXBaseAdapter();
					sbbListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				WdsbUtils.fitListViewHeight(mActivity, sbbListView);
				break;
			// Tapping the start date refetches the server date and recomputes the period for the
			// current term; it sends no declaration query itself.
			case R.id.tv_sfsb_skqq:
				loadServerTime();
				break;
			// Each term tab highlights itself, resets the other three to transparent with text
			// colour T2, then calls selectPeriod with its index; the outer tabs use rounded
			// drawables and the inner ones the B1 colour.
			case R.id.ll_sfsb_Month:
				Drawable ll_sfsb_Month_bg = mActivity.getResources()
						.getDrawable(R.drawable.radius_bg_left);
				monthLayout.setBackgroundDrawable(ll_sfsb_Month_bg);
				monthText.setTextColor(getResources().getColor(
						R.color.T6));
				llSeason.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llOther.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llYear.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				seasonText.setTextColor(getResources().getColor(
						R.color.T2));
				tvYear.setTextColor(getResources().getColor(
						R.color.T2));
				otherText.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(0);
				break;
			case R.id.ll_sfsb_season:
				llSeason.setBackgroundColor(getResources()
						.getColor(R.color.B1));
				seasonText.setTextColor(getResources().getColor(
						R.color.T6));

				monthLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llOther.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llYear.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				monthText.setTextColor(getResources().getColor(
						R.color.T2));
				tvYear.setTextColor(getResources().getColor(
						R.color.T2));
				otherText.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(1);
				break;
			case R.id.ll_sfsb_year:
				llYear.setBackgroundColor(getResources().getColor(
						R.color.B1));
				tvYear.setTextColor(getResources().getColor(
						R.color.T6));

				monthLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llOther.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llSeason.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				monthText.setTextColor(getResources().getColor(
						R.color.T2));
				seasonText.setTextColor(getResources().getColor(
						R.color.T2));
				otherText.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(2);
				break;
			case R.id.ll_sfsb_other:
				Drawable ll_sfsb_other_bg = mActivity.getResources()
						.getDrawable(R.drawable.radius_bg_right);
				llOther.setBackgroundDrawable(ll_sfsb_other_bg);
				otherText.setTextColor(getResources().getColor(
						R.color.T6));
				monthLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llYear.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				llSeason.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				monthText.setTextColor(getResources().getColor(
						R.color.T2));
				seasonText.setTextColor(getResources().getColor(
						R.color.T2));
				tvYear.setTextColor(getResources().getColor(
						R.color.T2));
				selectPeriod(3);
				break;

			// Does nothing when there are no rows; otherwise every row is checked in order, and
			// the first failure shows a toast and stops.
			case R.id.btn_createDQDE:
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
					// The next screen opens only after every row has passed.
					nextFragment(new MenuOneSfsb_TysbYLFragment());
				}
				break;

		}
	}

	/**
	 * Switches the term: it clears the rows, records the type, recomputes the dates and refetches
	 * the declaration data behind a fresh adapter.
	 */
	private void selectPeriod(int type) {
		// Rows are cleared and periodType is set before the check below, so a refused tab still
		// empties the list and changes the term.
		clearSelections();
		periodType = type;
		// 10000、10002 开头的地区申报工会经费或工会筹备金时，只能选择“其它”期限
		if ((AppSettings.getTargetCode().startsWith("10002") || AppSettings
				.getTargetCode().startsWith("10000"))
				&& ("工会经费".equals(incomeType) || "工会筹备金".equals(incomeType))) {
			// For those target codes and income names, only the "other" term (3) may continue; any
			// other term shows a toast and returns before the dates or data change.
			if (!"3".equals(String.valueOf(periodType))) {
				toast("申报期限选“其它”，属期为1月1日到6月31日或7月1日到12月31日");
				return;
			}
		}
		// Uses the stored server date; if it has not arrived yet, the period views keep their old
		// text.
		setPeriodDates(currentYear);
		appendEnabled = true;
		AnimDialogHelper.alertProgressMessage(mActivity);
		// queryDeclareInfo reads the period views just set, and its chain ends in queryKhd, which
		// closes the progress dialog.
		queryDeclareInfo();
		// A new adapter over the same static tylist makes the list rebind from scratch.
		adapter = new HDPMXXBaseAdapter();
		sbbListView.setAdapter(adapter);
		WdsbUtils.fitListViewHeight(mActivity, sbbListView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the server date with its slashes turned into dashes and derives the period from it.
	 */
	private void showDeclareDate() {
		sbrqView.setText(currentYear.replaceAll("/", "-"));
		setPeriodDates(currentYear);
	}

	/**
	 * The server date arrives through a callback; only then are the date and period views filled
	 * in.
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

	/**
	 * Fetches the declarable items for this taxpayer and period, stores them in zsxmGridList and
	 * pdfList, collects their item, sub-item and subitem codes into sets, starts the three name
	 * lookups, and then calls queryKhd. Nothing is sent when GlobalVar has no djxh.
	 */
	private void queryDeclareInfo() {

		taxpayerId = globalVar.getNsrdjxx().getDjxh();
		if (!TextUtils.isEmpty(taxpayerId)) {

			Map<String, String> param = new HashMap<String, String>();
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
									// remove takes the row list out of the reply map and returns
									// it.
									List<Map<String, Object>> columnList = (List<Map<String, Object>>) sbxxGridMap.remove("sbxxGridlb");
									zsxmGridList = columnList;
										// pdfList is the same list object, so the period added to
										// its first row also shows in zsxmGridList.
										pdfList = columnList;
										pdfList.get(0).put("skssqq",taxPeriodStartView.getText().toString());
										pdfList.get(0).put("skssqz",taxPeriodEndView.getText().toString());
										System.out.println("pdfList=="+pdfList.toString());
									// sbxxList gets a fresh bean for each reply row, with the
									// codes, yssdl, sl and jmse copied as they are.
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

											require_sbxm[i] = columnList.get(i).get("zsxmDm").toString();

											// When configValues1 is set, only the item codes it
											// lists join pendingSet; when it is null, every code
											// does.
											if (configValues1 != null) {
												for (int k = 0; k < configValues1.length; k++) {
													if (configValues1[k].equals(require_sbxm[i])) {
														pendingSet.add(configValues1[k]);
													}
												}
											} else {
												pendingSet.add(require_sbxm[i]);
											}
											// Every zspmDm under the row goes into exemptCodes; in
											// the zszm grid, only entries that have a zszmDm key
											// are taken.
											List<Map<String, Object>> zspmGrid = JSONUtils.getListValue((Map<String, Object>)columnList.get(i).get("zspmGrid"),"zspmGridlb");
											for (int j = 0; j < zspmGrid.size(); j++) {
												String zspmdm = zspmGrid.get(j).get("zspmDm").toString();
												exemptCodes.add(zspmdm.toString());
											}

											List<Map<String, Object>> zszmGrid = JSONUtils.getListValue((Map<String, Object>)columnList.get(i).get("zszmGrid"),"zszmGridlb");
											for (int j = 0; j < zszmGrid.size(); j++) {
												if(zszmGrid.get(j).containsKey("zszmDm")){
													String zszm = zszmGrid.get(j).get("zszmDm").toString();
													cacheSet.add(zszm);
												}
											}


											// An empty sfsfzrd counts as "N".
											String sfsfzrd = columnList.get(i).get("sfsfzrd").toString();
												if (TextUtils.isEmpty(sfsfzrd)) {
											sfsfzrd = "N";
												}
											if (sfsfzrd.equals("Y")) {
												Map<String,String> requiredParam = new HashMap<>();
												requiredParam.put("zsxmDm",columnList.get(i).get("zsxmDm").toString());
												// For "Y" rows, the sub-item code in requiredParam
												// is left blank when it is missing, "#" or only
												// spaces.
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

									// The filters run after the loop, so codes listed in
									// configValues2 or configValues3 are removed even if an
									// earlier period added them.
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
									// The three lookups reply independently and in any order; each
									// one fills its own list.
									loadZsxmNames(pendingSet);
									loadZspmBeans(exemptCodes);
									loadZszmBeans(cacheSet);

							}
							// Runs even when the reply has no sbxxGrid, so the chain always
							// reaches queryKhd and its dialog dismissal.
							queryKhd();
						}

						@Override
						public void handleError(RemoteServiceInvokeError e,
												String r) {
							// Same error-text extraction as in queryKhd; with no message, only the
							// progress dialog is dismissed.
							if (!TextUtils.isEmpty(r)) {
								Map<String,Object> errorRes = JSONUtils.parseMap(r);
								Map<String,Object> errorRes1 = (Map<String,Object>)errorRes.get("result");
								Map<String,Object> errorRes2 = (Map<String,Object>)errorRes1.get("error");
								String message = errorRes2.get("message").toString();
								String [] ss = message.split(":");
								String last = ss[ss.length-1];
								String sss = last.substring(0, last.length() - 1);
								AnimDialogHelper.alertErrorMessage(mActivity,sss);
							}else {
								AnimDialogHelper.dismiss();
							}
						}

					});
		}
	}


	/**
	 * Sends a query with the given xmbh as sybz, together with the taxpayer and period; the reply
	 * is parsed into a local map only.
	 */
	private void queryUsedDeclareInfo(String xmbh) {
		taxpayerId = globalVar.getNsrdjxx().getDjxh();
		Map<String, String> param = new HashMap<>();
		param.put("s",
				"<djxh>" + taxpayerId + "</djxh>"+
						"<sybz>" + xmbh + "</sybz>"+
						"<ssqq>" + taxPeriodStartView.getText().toString() + "</ssqq>"+
						"<ssqz>" + taxPeriodEndView.getText().toString() + "</ssqz>"
		);
		param.put("tranId", "SWZJ.HXZG.SB.CXSYXX");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object r) {
				Map<String, Object> json = JSONUtils.parseMap(JSONUtils.toJson((Map) r));
			}
		});

	}

	/**
	 * Looks up the names of the given item codes and rebuilds zsxmBeans from the dm_gy_zsxm part
	 * of the reply, appending each name to itemNameList; null or empty input sends nothing. The
	 * parameter hides the codeSet field.
	 */
	private void loadZsxmNames(Set<String> codeSet) {

		if (codeSet == null || codeSet.size() <= 0) {
			return;
		}
		// Copied into a list because the lookup takes its codes as a list.
		final List<String> codes = new ArrayList<String>();
		for (String code : codeSet) {
			codes.add(code);
		}

		DMUtils.queryDictWithParamListener(mActivity, "zsxm_dm",
				"dm_gy_zsxm", codes,
				new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> map) {
						Map<String, Object> jsonData = JSONUtils.parseMap(JSONUtils.toJson(map));

						List<Map<String, Object>> mapList = (List<Map<String, Object>>) jsonData
								.get("value");

						List<Map<String, Object>> displayList = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> zspmList = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> zszmList = new ArrayList<Map<String, Object>>();
						List<String> sbfsList = new ArrayList<String>();
						// This local list hides the field of the same name, so the field is not
						// touched here.
						List<String> dzbzdszlList = new ArrayList<String>();

						// The reply can hold several dictionaries, told apart by dname; only the
						// dm_gy_zsxm entries reach a field, and the other lists stay local to this
						// callback.
						for (int i = 0; i < mapList.size(); i++) {
							Map<String, Object> subMapList = mapList.get(i);

							String dname = subMapList.get("dname").toString();
							List<Map<String, Object>> valueList = (List<Map<String, Object>>) subMapList
									.get("data");

							if (dname.equals("dm_gy_zsxm")) {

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
						// zsxmBeans is replaced, so whichever lookup finishes last, from
						// queryDeclareInfo or from handleQueryResult, decides the item choices.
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
						// On failure only the progress dialog is dismissed; zsxmBeans keeps its
						// old contents.
						AnimDialogHelper.dismiss();
					}
				});

	}

	/**
	 * Drops the rows filled in for the previous period, leaving one empty row unfolded.
	 */
	private void clearSelections() {
		// tylist ends up empty, so no row is shown until the add key is pressed; rowCount and the
		// fold map return to their start values.
		tylist.clear();
		rowCount = 1;
		expandedState.clear();
		expandedState.put(0, true);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the tax period before the given server date ("yyyy/MM/dd" or "yyyy-MM-dd") for the chosen
	 * term: the previous month, quarter or year; "other" gives the previous half year.
	 */
	private void setPeriodDates(String date) {
		if (TextUtils.isEmpty(date)) {
			return;
		}
		// The date is split on slash, dash or space, and only the year and month parts are used.
		String[] parts = date.trim().split("[/\\- ]");
		int year = Integer.parseInt(parts[0]);
		int month = Integer.parseInt(parts[1]);
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.clear();
		end.clear();
		switch (periodType) {
			case 0:
				// Calendar months count from 0, so month - 2 is the month before the server's.
				// Calendar is lenient by default, so for server month 1 the value -1 rolls back to
				// the twelfth month of the previous year.
				start.set(year, month - 2, 1);
				end.set(year, month - 2, 1);
				break;
			case 1:
				// (month - 1) / 3 * 3 is the first month index of the current quarter, and
				// subtracting 3 gives the previous quarter. Server month 5 gives 4 / 3 * 3 - 3 =
				// 0, so indexes 0 to 2; server month 2 gives 0 - 3 = -3, which rolls over to
				// indexes 9 to 11 of the previous year.
				int quarterStart = (month - 1) / 3 * 3 - 3;
				start.set(year, quarterStart, 1);
				end.set(year, quarterStart + 2, 1);
				break;
			case 2:
				start.set(year - 1, 0, 1);
				end.set(year - 1, 11, 1);
				break;
			default:
				// In the first half of the year the period is the second half of last year; from
				// month 7 on, it is the first half of this year.
				if (month <= 6) {
					start.set(year - 1, 6, 1);
					end.set(year - 1, 11, 1);
				} else {
					start.set(year, 0, 1);
					end.set(year, 5, 1);
				}
				break;
		}
		// Moves the end date to the last day of its month, so a one-month term spans the whole
		// month.
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		taxPeriodStartView.setText(format.format(start.getTime()));
		taxPeriodEndView.setText(format.format(end.getTime()));
	}

	/**
	 * Looks up the names of the declared items' codes, filling zspmBeans; an empty set sends no
	 * request.
	 */
	private void loadZspmBeans(Set<String> codes) {
		if (codes == null || codes.isEmpty()) {
			return;
		}
		DMUtils.queryDictWithParamListener(mActivity, "zspm_dm", "dm_gy_zspm", new ArrayList<String>(codes),
				new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> map) {
						Map<String, Object> jsonData = JSONUtils.parseMap(JSONUtils.toJson(map));
						List<Map<String, Object>> dictionaries = (List<Map<String, Object>>) jsonData.get("value");
						// Replaced whole on each reply; only entries of the dm_gy_zspm dictionary
						// are kept.
						zspmBeans = new ArrayList<zspmBean>();
						for (Map<String, Object> dictionary : dictionaries) {
							if (!"dm_gy_zspm".equals(dictionary.get("dname"))) {
								continue;
							}
							for (Map<String, Object> row : (List<Map<String, Object>>) dictionary.get("data")) {
								zspmBean bean = new zspmBean();
								bean.setZspmDm(row.get("code").toString());
								bean.setZspmNr(row.get("text").toString());
								zspmBeans.add(bean);
							}
						}
					}

					@Override
					public void onFail(RemoteServiceInvokeError error, String stateCode) {
						// On failure zspmBeans keeps its old contents, and the sub-item dialog
						// goes on offering those names.
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * Looks up the names of the subitem (zszm) codes into exemptionNames; an empty set sends no
	 * request.
	 */
	private void loadZszmBeans(Set<String> codes) {
		if (codes == null || codes.isEmpty()) {
			return;
		}
		DMUtils.queryDictWithParamListener(mActivity, "zszm_dm", "dm_gy_zszm", new ArrayList<String>(codes),
				new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> map) {
						Map<String, Object> jsonData = JSONUtils.parseMap(JSONUtils.toJson(map));
						// Replaced on each reply; only the names are kept, and their codes are
						// dropped.
						exemptionNames = new ArrayList<String>();
						for (Map<String, Object> dictionary : (List<Map<String, Object>>) jsonData.get("value")) {
							if ("dm_gy_zszm".equals(dictionary.get("dname"))) {
								for (Map<String, Object> row : (List<Map<String, Object>>) dictionary.get("data")) {
									exemptionNames.add(row.get("text").toString());
								}
							}
						}
					}

					@Override
					public void onFail(RemoteServiceInvokeError error, String stateCode) {
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * A row's tax base is its taxable less its deductible amount, its tax that base at its rate, and
	 * what is still to pay that tax less relief and prepaid tax; the totals add up every row.
	 */
	private void calculate(HDPMXXEntity.SbxxGridlbBean bean) {
		// For example, a taxable 100.00 and a deductible 20.00 give a base of 80.00; at a rate of
		// 0.03 the tax is 2.40, and with 0.50 relief and 1.00 prepaid, 0.90 remains.
		bean.setJsyj(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(bean.getYsx(), bean.getJsx())));
		bean.setYnse(NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(NumberUtils.multiply2(bean.getJsyj(), bean.getSl())))));
		bean.setBqybtse(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(NumberUtils.subtract2(bean.getYnse(), bean.getJmse()), bean.getYjse())));
		// Totals are summed from the stored strings of every row, so the other rows contribute
		// their values as last calculated.
		Double ysx = 0d, jsx = 0d, jsyj = 0d, jmse = 0d, ybtse = 0d, ynse = 0d, yjse = 0d;
		for (HDPMXXEntity.SbxxGridlbBean row : tylist) {
			ysx = NumberUtils.add2(ysx, row.getYsx());
			jsx = NumberUtils.add2(jsx, row.getJsx());
			jsyj = NumberUtils.add2(jsyj, row.getJsyj());
			jmse = NumberUtils.add2(jmse, row.getJmse());
			ybtse = NumberUtils.add2(ybtse, row.getBqybtse());
			ynse = NumberUtils.add2(ynse, row.getYnse());
			yjse = NumberUtils.add2(yjse, row.getYjse());
		}
		ysxTotalView.setText(NumberUtils.formatTwoDecimals(ysx));
		jsxTotalView.setText(NumberUtils.formatTwoDecimals(jsx));
		jsyjTotalView.setText(NumberUtils.formatTwoDecimals(jsyj));
		jmeTotalView.setText(NumberUtils.formatTwoDecimals(jmse));
		bqybtseTotalView.setText(NumberUtils.formatTwoDecimals(ybtse));
		bqynseTotalView.setText(NumberUtils.formatTwoDecimals(ynse));
		bqyjseTotalView.setText(NumberUtils.formatTwoDecimals(yjse));
		// Refreshing the list rebinds each row, which writes the new values back into its views
		// and inputs.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows tylist directly and keeps no copy, so any change to that static list needs
	 * notifyDataSetChanged.
	 */
	class HDPMXXBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tylist.size();
		}

		@Override
		public Object getItem(int position) {
			return tylist.get(position);
		}

		/**
		 * One declared item a row: its codes and amounts, the taxable and deductible amounts the
		 * user types, a key that folds the row and one that deletes it.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused; the holder keeps their child views.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.list_item_tysb, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final HDPMXXEntity.SbxxGridlbBean bean = tylist.get(position);
			holder.titleNumberView.setText(String.valueOf(position + 1));
			holder.zsxmView.setText(bean.getZsxm());
			holder.zspmView.setText(bean.getZspm());
			holder.zszmView.setText(bean.getZszm());
			holder.yssdlView.setText(bean.getYssdl());
			holder.jsyjView.setText(bean.getJsyj());
			holder.sldwseView.setText(bean.getSl());
			holder.bqynseView.setText(bean.getYnse());
			holder.bqjmseView.setText(bean.getJmse());
			holder.bqyjseView.setText(bean.getYjse());
			holder.bqybtseView.setText(bean.getBqybtse());
			holder.sskcsView.setText(bean.getSskcs());
			holder.jmxzView.setText(bean.getJmxz());
			holder.ysxInput.setText(bean.getYsx());
			holder.jsxInput.setText(bean.getJsx());
			// Listeners are set on every bind because a reused row may now show another bean; each
			// one captures this position's bean.
			holder.ysxInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The typed value is saved and recalculated only when the field loses focus,
					// so a value still being typed is not yet in the totals.
					if (!hasFocus) {
						bean.setYsx(WdsbUtils.toAmountString(holder.ysxInput.getText().toString()));
						calculate(bean);
					}
				}
			});
			holder.jsxInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						bean.setJsx(WdsbUtils.toAmountString(holder.jsxInput.getText().toString()));
						calculate(bean);
					}
				}
			});
			holder.zsxmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> names = new ArrayList<String>();
					for (ZsxmBean zsxm : zsxmBeans) {
						names.add(zsxm.getZsxmNr());
					}
					// Choosing an item resets the sub-item to its placeholder and an empty code,
					// since the sub-items offered depend on the item; calculate runs even if no
					// name matched.
					new DmDialog(mActivity, "征收项目", names, new DmDialog.OnListeners() {
						@Override
						public void onSelect(String str) {
							for (ZsxmBean zsxm : zsxmBeans) {
								if (zsxm.getZsxmNr().equals(str)) {
									bean.setZsxm(str);
									bean.setZsxmDm(zsxm.getZsxmDm());
									bean.setZspm("请选择品目");
									bean.setZspmDm("");
								}
							}
							calculate(bean);
						}
					}).show();
				}
			});
			holder.zspmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item's sub-items and their rates are those the declaration query gave for it.
					final Map<String, String> rates = new HashMap<String, String>();
					// Only rows of zsxmGridList with this row's item code count; a sub-item's own
					// sl is used when it has one, otherwise the item row's sl.
					for (Map<String, Object> row : zsxmGridList) {
						if (String.valueOf(row.get("zsxmDm")).equals(bean.getZsxmDm())) {
							for (Map<String, Object> zspm : JSONUtils.getListValue((Map<String, Object>) row.get("zspmGrid"), "zspmGridlb")) {
								rates.put(String.valueOf(zspm.get("zspmDm")), String.valueOf(zspm.containsKey("sl") ? zspm.get("sl") : row.get("sl")));
							}
						}
					}
					List<String> names = new ArrayList<String>();
					for (zspmBean zspm : zspmBeans) {
						// A sub-item is offered only when it has both a looked-up name and a rate
						// entry, so with no item chosen the list is empty.
						if (rates.containsKey(zspm.getZspmDm())) {
							names.add(zspm.getZspmNr());
						}
					}
					new DmDialog(mActivity, "征收品目", names, new DmDialog.OnListeners() {
						@Override
						public void onSelect(String str) {
							for (zspmBean zspm : zspmBeans) {
								if (zspm.getZspmNr().equals(str) && rates.containsKey(zspm.getZspmDm())) {
									bean.setZspm(str);
									bean.setZspmDm(zspm.getZspmDm());
									// The rate chosen here is the one calculate multiplies the
									// base by.
									bean.setSl(rates.get(zspm.getZspmDm()));
								}
							}
							calculate(bean);
						}
					}).show();
				}
			});
			// A missing key counts as folded.
			boolean expanded = Boolean.TRUE.equals(expandedState.get(position));
			holder.zsxmCloseLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
			holder.tysbShowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expandedState.put(position, !Boolean.TRUE.equals(expandedState.get(position)));
					notifyDataSetChanged();
				}
			});
			holder.sbmxDeleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind. Fold states stay keyed by
					// position, so rows that move up take the state of their new position.
					tylist.remove(position);
					rowCount = Math.max(1, rowCount - 1);
					notifyDataSetChanged();
					WdsbUtils.fitListViewHeight(mActivity, sbbListView);
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 缓存申报明细列表项中的各个视图 **/
		public  class ViewHolder {
			/** 序号 **/
			public final TextView titleNumberView;
			/** 征收项目 **/
			public final TextView zsxmView;
			/** 征收品目 **/
			public final TextView zspmView;
			/** 征收子目 **/
			public final TextView zszmView;
			public final TextView yssdlView;
			/** 计税依据 **/
			public final TextView jsyjView;
			/**
			 * Shows sl, the rate set by the sub-item dialog.
			 */
			public final TextView sldwseView;
			/**本期应纳税额**/
			public final TextView bqynseView;
			/**本期减免税额**/
			public final TextView bqjmseView;
			/**
			 * Shows yjse, the prepaid amount that calculate subtracts; no input in the row edits
			 * it.
			 */
			public final TextView bqyjseView;
			public final TextView bqybtseView;
			public final TextView sskcsView;
			public final TextView sybzView;
			public final TextView syzlView;
			public final TextView sybhView;
			public final TextView jmxzView;
			/** 应税项 **/
			public final EditText ysxInput;
			/** 减税项 **/
			public final EditText jsxInput;
			/**
			 * Shown or hidden according to the fold state of the row's position.
			 */
			public final LinearLayout zsxmCloseLayout;
			public final LinearLayout tysbItemLayout;
			/**删除**/
			public final ImageView sbmxDeleteIcon;
			/**展开***/
			public final ImageView tysbShowIcon;

			public final View itemRootView;

			/**
			 * Finds each child view once, so reused rows skip the lookups.
			 */
			public ViewHolder(View itemRootView) {
				titleNumberView = (TextView) itemRootView
						.findViewById(R.id.ty_titleNumber);
				zsxmView = (TextView) itemRootView
						.findViewById(R.id.ty_zsxm);
				zspmView = (TextView) itemRootView
						.findViewById(R.id.ty_zspm);
				zszmView = (TextView) itemRootView
						.findViewById(R.id.ty_zszm);
				yssdlView = (TextView) itemRootView
						.findViewById(R.id.ty_yssdl);
				jsyjView = (TextView) itemRootView
						.findViewById(R.id.ty_jsyj);
				sldwseView = (TextView) itemRootView
						.findViewById(R.id.ty_sldwse);
				bqynseView = (TextView) itemRootView
						.findViewById(R.id.tv_bqynse);
				bqjmseView = (TextView) itemRootView
						.findViewById(R.id.ty_bqjmse);
				bqyjseView = (TextView) itemRootView
						.findViewById(R.id.et_bqyjse);
				bqybtseView = (TextView) itemRootView
						.findViewById(R.id.tv_bqybtse);
				sskcsView = (TextView) itemRootView
						.findViewById(R.id.ty_sskcs);
				sybzView = (TextView) itemRootView
						.findViewById(R.id.ty_sybz);
				syzlView = (TextView) itemRootView
						.findViewById(R.id.ty_syzl);
				sybhView = (TextView) itemRootView
						.findViewById(R.id.ty_sybh);
				jmxzView = (TextView) itemRootView
						.findViewById(R.id.ty_jmxz);
				ysxInput = (EditText) itemRootView
						.findViewById(R.id.ty_ysx);
				jsxInput = (EditText) itemRootView
						.findViewById(R.id.ty_jsx);
				zsxmCloseLayout = (LinearLayout) itemRootView
						.findViewById(R.id.ll_sfsb_tysb_zsxm_close);
				tysbItemLayout = (LinearLayout) itemRootView
						.findViewById(R.id.ll_tysb_item);
				sbmxDeleteIcon = (ImageView) itemRootView
						.findViewById(R.id.iv_sbmxdelete);
				tysbShowIcon = (ImageView) itemRootView
						.findViewById(R.id.iv_tysb_show);
				this.itemRootView = itemRootView;
			}
		}

	}

}
