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
	private Nsrdjxx nsrdjxx;
	private String otherValue = "";
	private int periodType;
	private String periodCode;
	private String currentYear;
	private String selectedZsxmName = "";
	private String selectedItemCode = "";
	private String incomeType = "";
	private String monthValue = "";
	private String exemptionCode = "";
	private String selectedZspmCode = "";
	private String rateValue = "0.00";
	private List<Map<String,Object>> zsxmGridList = new ArrayList<Map<String,Object>>();
	private GlobalVar globalVar = GlobalVar.getInstance();
	private String[] configValues1;
	private String[] configValues2;
	private String[] configValues3;
	public static List<Map<String,Object>> pdfList;
	List<String> itemNameList = new ArrayList<String>();
	List<String> itemNameSet = new ArrayList<String>();
	private List<String> taxSourceNames;
	List<String> dzbzdszlList = new ArrayList<String>();
	private List<String> displayNames = new ArrayList<String>();
	private Map<String,Object> cxjgResult;
	private List<Map<String,Object>> columnsList;
	private List<Map<String,Object>> rowsList;
	Set<String> codeSet = new HashSet<>();
	Set<String> subItemCodeSet = new HashSet<>();
	Set<String> pendingSet = new HashSet<String>();
	Set<String> pendingSet2 = new HashSet<String>();
	Set<String> exemptCodes = new HashSet<String>();
	Set<String> cacheSet = new HashSet<String>();
	Set<String> payableSet = new HashSet<String>();
	Set<String> zszmCodes = new HashSet<String>();
	Set<String> declaredPeriods = new HashSet<String>();
	List<ZsxmBean> zsxmBeans = new ArrayList<>();
	List<zspmBean> zspmBeans = new ArrayList<>();
	List<HDPMXXEntity.SbxxGridlbBean> sbxxList;
	List<zspmBean> selectedZspmBeans = new ArrayList<>();
	List<String> exemptionNames = new ArrayList<String>();
	public static int isLook ;
	public static List<HDPMXXEntity.SbxxGridlbBean> tylist = new ArrayList<HDPMXXEntity.SbxxGridlbBean>();
	private int rowCount = 1;
	private Boolean appendEnabled = true;
	private int pageCount = 1;	
	private List<Map<String,Object>> rowList;
	
	private Map<Integer,Object> expandedState = new HashMap<Integer,Object>();
	private DecimalFormat amountFormat = new DecimalFormat(NumberUtils.zeroOneDecimal);
	private DecimalFormat rateFormat = new DecimalFormat(NumberUtils.zeroTwoDecimals);
	

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_tysb, null);
		context = this.getActivity();
		ViewUtils.inject(this, view);
		 // tylist is static and shared by every instance, so it is emptied each time the view is
		 // built to drop rows left by an earlier screen.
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
		// The progress dialog opened just above is dismissed by the remote handlers, which run
		// once the loads started here return.
		loadServerTime();
		loadZspmData();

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
		setListViewHeightBasedOnChildren(sbbListView);
	}

	private ImageView helpImage;

	private void setupHelpButton() {
		helpImage = mActivity.getmMy();
		helpImage.setVisibility(View.VISIBLE);
		helpImage.setImageResource(R.drawable.wen_hao);
		// 点击问号图片跳转到帮助界面
		helpImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("GNID", mActivity.getIntent().getExtras().getString("id"));
				nextFragment(new YwsmFragment(), args);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The help icon belongs to the host activity, so it is hidden while this fragment is
		// hidden and shown again when it returns.
		if (hidden) {
			helpImage.setVisibility(View.GONE);
		} else {
			helpImage.setVisibility(View.VISIBLE);
			helpImage.setImageResource(R.drawable.wen_hao);
		}
	}

	public static boolean isNumeric(String str){  
	    Pattern pattern = Pattern.compile("[0-9]*");  
	    // A string matches if it is all digits (empty included), or a decimal with at most two
	    // fractional digits and no leading zero, such as "0.5" or "12.34"; "01" passes only
	    // through the first pattern.
	    Pattern pattern2 = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
	    boolean isStr = pattern.matcher(str).matches();
	    boolean isStr2 = pattern2.matcher(str).matches();
	    if(isStr||isStr2){
	        return true;  
	    }
	    return false;  
	 }  

	private void queryKhd() {
		// The placeholders in braces are filled in below from the taxpayer record and the two
		// period fields; with no taxpayer ID the query is not sent at all.
		String jsonTemp = "<sqlxh>00010061211</sqlxh><myhs>500</myhs><dqy>1</dqy><cxtj><param><name>DJXH</name><value>{djxh}</value></param><param><name>SKSSQQ</name><value>{skssqq}</value></param><param><name>SKSSQZ</name><value>{skssqz}</value></param><param><name>YZPZZLDM</name><value>BDA0610100</value></param><param><name>ZFBZ_1</name><value>N</value></param></cxtj>";
		String djxh = nsrdjxx.getDjxh();
		if (!TextUtils.isEmpty(djxh)) {
			jsonTemp = jsonTemp.replace("{djxh}", djxh);
			jsonTemp = jsonTemp.replace("{skssqq}", taxPeriodStartView.getText().toString());
			jsonTemp = jsonTemp.replace("{skssqz}", taxPeriodEndView.getText().toString());

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("s", jsonTemp);
			paramsMap.put("tranId", "CX.DZCX.executeQueryKhd");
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
						// The text after the last colon is shown, minus its final character. A
						// message without a colon is used whole, and an empty last part makes
						// substring throw.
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

	private void queryYqsbStatus() {

		AnimDialogHelper.alertProgressMessage(mActivity);
		// The button is reset to enabled before each query; it is disabled again only when overdue
		// sub-items are found.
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
					if (gridList.size() > 0) {
						// The previous query's overdue names are cleared here; elements are
						// removed through the iterator because removing directly from the set
						// while looping would throw ConcurrentModificationException.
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


						// The code fields of each grid row are turned into display names first;
						// the name fields zsxmMc and zspmMc read below exist only after this step
						// finishes.
						DMUtils.translateDictFields(mActivity, new String[]{"dm_gy_zsxm", "dm_gy_zspm"}, new String[]{"zsxmDm", "zspmDm"}, new String[]{"zsxm_dm", "zspm_dm"}, new String[]{"zsxmMc", "zspmMc"}, (List<? extends Map<String, Object>>) gridList, new DMUtils.OnDmFinishListener() {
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

									Collection<String> noszz = new ArrayList<String>( itemNameList );
									Collection<String> szzdeclare = new ArrayList<String>( itemNameList );

									// noszz keeps the names in itemNameList that were not reported
									// as overdue; removing those from a second copy leaves
									// szzdeclare as the overdue names that itemNameList also
									// holds. For example, items [A, B, C] with overdue {B} give
									// noszz [A, C] and szzdeclare [B].
									noszz.removeAll( codeSet );
									szzdeclare.removeAll(noszz);
									// The cast holds because szzdeclare was built as an ArrayList
									// just above.
									ArrayList<String> sbnoNmae = (ArrayList<String>) szzdeclare;
									if(sbnoNmae.size() > 0){
										for(int i = 0;i<sbnoNmae.size();i++){
											for(int j=0;j<zsxmBeans.size();j++){
												Map<String,Object> map3 = new HashMap<String,Object>();
												// Spaces are stripped from the bean's name before
												// matching, so the overdue names are expected to
												// contain no spaces.
												if (zsxmBeans.get(j).getZsxmNr().replace(" ", "").equals(sbnoNmae.get(i))) {
													map3.put("code", zsxmBeans.get(j).getZsxmDm().toString());
													map3.put("text", zsxmBeans.get(j).getZsxmNr()
															.toString());
													zsxmList.add(map3);
												}
											}
										}
									}


									if(zsxmList.size() > 0) {
										for (int i = 0; i < zsxmList.size(); i++) {
											for (int j = 0; j < zsxmGridList.size(); j++) {
												// Only codes of overdue items are used to gather
												// their sub-item codes from the matching entry in
												// zsxmGridList.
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



									for(int i=0;i<zspmBeans.size();i++){
										for(java.util.Iterator iterator = sbyesDm.iterator(); iterator.hasNext();) {
											if(zspmBeans.get(i).getZspmDm().toString().equals(iterator.next())){
												sbyesName.add(zspmBeans.get(i).getZspmNr().toString());
											}
										}
									}

									// Same set arithmetic as above: zspmOverdue ends up holding
									// the sub-item names that both belong to an overdue item and
									// were reported overdue.
									Collection<String> zspmRest = new ArrayList<String>( sbyesName );
									Collection<String> zspmOverdue = new ArrayList<String>( sbyesName );

									zspmRest.removeAll( subItemCodeSet );
									zspmOverdue.removeAll( zspmRest );

									// Any overdue sub-item makes the user declare at the service
									// hall, so the create button stays disabled; it is re-enabled
									// at the start of each status query.
									if(zspmOverdue.size() > 0){
										AnimDialogHelper.alertConfirmMessage(mActivity, "您已超过申报期限，请前往办税服务厅申报，未申报征收项目："+szzdeclare+"，征收品目："+zspmOverdue);
										btnCreate.setEnabled(false);
									}


								}
							}
							@Override
							public void onFail(RemoteServiceInvokeError error, String errMessage) {

							}
						});

					}
				}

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

	protected void handleQueryResult(Map<String, Object> result) {
		// A result with an "error" key shows its value as a toast and stops before any set is
		// cleared.
		if (result.containsKey("error")) {
			toast((String) result.get("error"));
			return;
		}
		// Both sets are emptied before refilling so results from an earlier query period do not
		// mix with this one.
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
		// Round-tripping through JSON turns the handler's result into plain maps and lists that
		// the casts below can read.
		cxjgResult = JSONUtils.parseMap(JSONUtils.toJson(result));
		if (cxjgResult != null) {
			Map<String, Object> map = (Map<String, Object>) cxjgResult.get("cxjg");
			Map<String, Object> sumMap = (Map<String, Object>) map.get("sum");
			// The row count decides the shape of "row": 0 means no earlier declaration was found,
			// 1 means a single map, and more than 1 means a list of maps.
			Integer sum = Integer.valueOf(sumMap.get("rows").toString());
			System.out.print("rows=="+sum);
			if(sum != 0) {
				if(sum==1){
					if (map != null) {
						Map<String, Object> rowMap = (Map<String, Object>) map.get("row");
						if (rowMap != null) {
							columnsList = (List<Map<String, Object>>) rowMap.get("column");
							// A single matching row arrives as a map under "row", not as a list,
							// so this branch reads its "column" list directly; the same fixed
							// positions 24 and 31 apply.
							String pendingText = columnsList.get(24).get("value").toString();
							String declaredText = columnsList.get(31).get("value").toString();
							pendingSet2.add(pendingText);
							declaredPeriods.add(declaredText);
							loadTaxItemNames(pendingSet2);
						}
					}
				}else{
					rowsList = (List<Map<String, Object>>) map.get("row");
					for (int i = 0; i < rowsList.size(); i++) {
						List<Map<String,Object>> columns =(List<Map<String, Object>>) rowsList.get(i).get("column");
						// Each row's column list is read by position, not by name: index 24 feeds
						// pendingSet2 and index 31 feeds declaredPeriods, so a row with fewer than
						// 32 columns throws IndexOutOfBoundsException and stops the loop.
						String pendingText = columns.get(24).get("value").toString();
						String declaredText = columns.get(31).get("value").toString();
						pendingSet2.add(pendingText);
						declaredPeriods.add(declaredText);
					}
					loadTaxItemNames(pendingSet2);


				}

			}else{
				String yqsb = globalVar.getXtcs().getYQSB();
				if(yqsb!=null&&yqsb.equals("N")){
					queryYqsbStatus();
				}
			}

		}

	}

	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			// The popup is closed on any click, but only the "next create" button opens a new
			// instance of this screen.
			if (v.getId() == R.id.btn_nextCreate) {
				nextFragment(new MenuOneSfsb_TysbFragment());
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the first entry sets the static isLook flag and closes the popup; other
			// positions do nothing.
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

}
