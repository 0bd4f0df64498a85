/*
 * Builds the screen for the income-tax return in the class comment. It sets default period dates
 * and, when the global taxpayer record has an nsrsbh, shows a progress dialog and starts three
 * requests on the same service: collection method, investor list and fee-type record. Each
 * callback fills the fragment's own lists and views, so a dropdown only has entries once its
 * response has arrived. Picking an investor copies that row's ID number, registration number and
 * share ratio and translates its ID-type and country codes. The next button hands share ratio, tax
 * rate, investor name and ID number to the follow-up fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税生产经营所得纳税申报表（A表）
 */

public class GrsdsscjysdnssbbAdwnsrFragment extends BaseFragment {


	/**
	 * Holds the period end date while the view is built, then is re-set to the parsed period
	 * start.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Never assigned here, so getPeriodRange always receives 0.
	 */
	private int periodType;
	@ViewInject(R.id.tv_sfsb_skqq_A)
	private TextView periodStartView;
	@ViewInject(R.id.tv_sfsb_skqz_A)
	private TextView periodEndView;
	@ViewInject(R.id.tv_sfsb_sbrq_A)
	private TextView declareDateView;
	@ViewInject(R.id.tv_gssb_nsrslx)
	private TextView taxpayerTypeView;
	@ViewInject(R.id.tv_gssb_zsfs)
	private TextView collectionMethodView;
	@ViewInject(R.id.tv_gssb_tzzxx_name)
	TextView investorNameView;
	@ViewInject(R.id.tv_gssb_tzzxx_sfzlx)
	private TextView idTypeView;
	@ViewInject(R.id.tv_gssb_tzzxx_sfzha)
	TextView idNumberView;
	@ViewInject(R.id.tv_gssb_tzzxx_gj)
	private TextView countryView;
	@ViewInject(R.id.tv_gssb_tzzxx_nsrsbh)
	TextView investorTaxIdView;
	/**
	 * Code/text rows for the collection-method dialog, appended by loadCollectionMethods and empty
	 * until that response arrives.
	 */
	private List<Map<String, Object>> collectionMethods = new ArrayList<Map<String, Object>>();
	/**
	 * Code/text rows for the investor-name dialog; code is the row's index in investorList, stored
	 * as an Integer.
	 */
	private List<Map<String, Object>> investorItems = new ArrayList<Map<String, Object>>();

	private View rootView = null;// 缓存Fragment view
	/**
	 * Four fixed rows read by position in requestTaxpayerTypeInfo, so their order from
	 * initDropdownOptions must not change.
	 */
	private List<Map<String, Object>> taxpayerTypes = new ArrayList<Map<String, Object>>();

	private String[] collectionTypeLabels;
	/**
	 * Parallel to investorList; null until the investor response arrives, which the name dialog
	 * and the next button use as their guard.
	 */
	private String[] investorNames;
	/**
	 * Raw investor rows from the service, package-visible so the select listener can read them by
	 * dialog position.
	 */
	List<Map<String, Object>> investorList;


	private Nsrdjxx taxpayerInfo;
	/**
	 * These three are static, so every instance shares them and they outlive the fragment;
	 * createViewImpl clears gs_map and resets flag_map each time, but leaves gs_maps as it is.
	 */
	public static Map<String, Object> gs_map = new HashMap<String, Object>();
	public static Map<String, Object> gs_maps = new HashMap<String, Object>();
	public static Boolean flag_map = false;
	/**
	 * The activity's own image view from getmMy, which is why onHiddenChanged has to toggle its
	 * visibility.
	 */
	private ImageView helpButton;


	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout params are not applied.
		rootView = inflater.inflate(R.layout.fragment_menuone_sbjk_gszxsb,
				null);
		// Must run before any @ViewInject field is touched, or those fields are still null.
		ViewUtils.inject(this, rootView);
		flag_map=false;
		GrsdsscjysdnssbbAdwnsrFragment. gs_map.clear();
		setTitle("个人所得税生产经营所得纳税申报表（A表）");

		((TextView) rootView.findViewById(R.id.tv_gssb_tzz)).setText("投资者信息");
		// The period defaults to the whole previous month: calendar1 goes back one month and sets
		// day 1. calendar goes back one month, forward one, then sets day 0, which a lenient
		// Calendar rolls to the last day of the month before. A run on any day of a month gives
		// the 1st to the last day of the previous month.
		calendar.setTime(new Date());
		calendar.add(Calendar.MONTH, -1);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.add(Calendar.MONTH, -1);
		calendar1.set(Calendar.DAY_OF_MONTH, 1);
		declareDateView.setText(DateUtils.getToday());
		periodStartView.setText(DateUtils.formatDate(calendar1.getTime()));
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		periodEndView.setText(DateUtils.formatDate(calendar.getTime()));
		taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
		// Assumes the global record itself is non-null; with no nsrsbh, no request is sent and the
		// lists stay empty.
		if (taxpayerInfo.getNsrsbh() != null) {
			// Read later by substring tests that choose the taxpayer type.
			registrationTypeCode = taxpayerInfo.getDjzclxDm();
			try {
				// Re-seeds calendar from the displayed start; if parsing fails, the trace is
				// printed and calendar keeps the end date.
				calendar.setTime(DateUtils.monthFormat.parse(periodStartView
						.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 弹出progressdialog
			AnimDialogHelper.alertProgressMessage(mActivity);
			// Must come before requestTaxpayerTypeInfo, whose callback reads taxpayerTypes by
			// index. Only the investor-list callback dismisses the progress dialog.
			initDropdownOptions();
			requestCollectionMethods();
			requestInvestorList();
			requestTaxpayerTypeInfo();
		}
		initHelpButton();
		return rootView;
	}

	/**
	 * Shows the activity's help icon; a tap only shows a toast.
	 */
	private void initHelpButton() {
		helpButton = mActivity.getmMy();
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setImageResource(R.drawable.wen_hao);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				toast("业务说明");
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The icon belongs to the activity, so it is hidden while this fragment is hidden and
		// restored when it is shown again.
		if (hidden) {
			helpButton.setVisibility(View.GONE);
		} else {
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setImageResource(R.drawable.wen_hao);
		}
	}


	/**
	 * Row in investorList chosen through the name view; -1 means none yet.
	 */
	int selectedIndex = -1;
	/**
	 * Gates the taxpayer-type dialog; cleared once the service fixes the type.
	 */
	private Boolean typeEditable = true;
	/**
	 * Starts empty, so every contains test fails and the type stays editable until it is set.
	 */
	private String registrationTypeCode = "";
	/**
	 * zsfsDm from the collection-method response; "100" selects the two-entry list.
	 */
	private String collectionCode = "";




	/**
	 * Appends the four taxpayer-type rows, coded "0" to "3" in the order later read by index.
	 */
	private void initDropdownOptions() {
		collectionTypeLabels=new String[]{"查账征收（据实预缴）",
				"查账征收（按上年应纳税所得额预缴）  ","核定应税所得率征收（能准确核算收入总额的） ","核定应税所得率征收（能准确核算成本费用的）","核定应纳税所得额征收 ","税务机关认可的其他方式"};
		Map<String, Object> typeItem = new HashMap<String, Object>();
		typeItem.put("code", "0");
		typeItem.put("text", "个体工商户");
		taxpayerTypes.add(typeItem);
		Map<String, Object> typeItem1 = new HashMap<String, Object>();
		typeItem1.put("code", "1");
		typeItem1.put("text", "承包、承租经营者");
		taxpayerTypes.add(typeItem1);
		Map<String, Object> typeItem2 = new HashMap<String, Object>();
		typeItem2.put("code", "2");
		typeItem2.put("text", "个人独资企业");
		taxpayerTypes.add(typeItem2);
		Map<String, Object> typeItem3 = new HashMap<String, Object>();
		typeItem3.put("code", "3");
		typeItem3.put("text", "合伙企业");
		taxpayerTypes.add(typeItem3);

	}

	/**
	 * Dispatches clicks from the views named in the annotation by id; ids without a case do
	 * nothing.
	 */
	@OnClick({R.id.tv_sfsb_skqq_A,R.id.next,
			R.id.tv_sfsb_depthFrom_A,R.id.tv_gssb_zsfs,R.id.tv_gssb_tzzxx_name,R.id.tv_gssb_nsrslx,
			R.id.tv_sfsb_sbrq_A})
	public void onclicks(View view) {
		switch (view.getId()) {
			case R.id.tv_sfsb_skqq_A:
				showPeriodPicker();
				break;
			case R.id.tv_gssb_nsrslx:
				if (typeEditable)
					PbUtils.showTcxsDialog(mActivity,"类型",taxpayerTypeView, taxpayerTypes);
				break;


			case R.id.tv_gssb_tzzxx_name:
				// The name dialog opens only after the investor response has filled at least a
				// first name.
				if (investorNames == null || investorNames.length == 0 || investorNames[0]==null)
				{toast("没有信息");
					return;}
				PbUtils.showTcxsDialog(mActivity,"姓名",investorNameView, investorItems);
				// afterTextChanged reads the view's tag as the selected row; Integer.valueOf
				// throws if the tag is null or not numeric. The watcher is added each time the
				// view is clicked.
				investorNameView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}

					@Override
					public void afterTextChanged(Editable editable) {
						String ss=(String) investorNameView.getTag();
						selectedIndex=Integer.valueOf(ss);
						fillInvestorDetails();
					}
				});
				break;


			case  R.id.tv_gssb_zsfs:
				// Opens with whatever rows loadCollectionMethods has added so far.
				PbUtils.showTcxsDialog(mActivity,"征收方式",collectionMethodView, collectionMethods);
				break;

			case R.id.next:
				// The bundle is filled before the guard, but navigation happens only once investor
				// names exist.
				Bundle bundle = new Bundle();
				bundle.putString("fpbl",shareRatio );
				bundle.putString("sl",taxRate );
				bundle.putString("tzzmc",investorName );
				bundle.putString("tzzhm",investorIdNumber );
				if (investorNames == null || investorNames.length == 0 || investorNames[0]==null)
				{toast("投资者信息不完整");
					break;}
				sb_nextFragment(new MenuOneSbjk_Gszxsb2Fragment(),bundle,true,true,"gssbone");
				break;
		}
	}


	/**
	 * Package-visible so the select listener can overwrite it with the chosen row's fpbl.
	 */
	String shareRatio = "";
	/**
	 * Set from slhdwse in the taxpayer-type response; stays "" if that grid is absent.
	 */
	private String taxRate = "";

	/**
	 * 选择所属期并更新起止日期
	 */

	private void showPeriodPicker() {
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				// getPeriodRange returns the start at index 0 and the end at index 1 for the
				// picked date.
				String[] periods = DateUtils.getPeriodRange(date, periodType);
				periodStartView.setText(periods[0]);
				periodEndView.setText(periods[1]);
			}
		});
	}
	/**
	 * 投资者信息里选中的投资方信息
	 */
	String investorName = "";
	String investorIdNumber = "";

	/**
	 * Does nothing while selectedIndex is -1. Each toString throws if its key is missing from the
	 * row, and the ID type and country views are filled later, when translateDmCodes finishes.
	 */
	private void fillInvestorDetails() {
		if (selectedIndex != -1) {
			investorIdNumber = investorList.get(selectedIndex).get("tzfhhhrzjhm").toString();
			idNumberView.setText(investorList.get(selectedIndex).get("tzfhhhrzjhm").toString());
			investorTaxIdView.setText(investorList.get(selectedIndex).get("djxh").toString());
			List<Map<String, Object>> codeTranslistData = new ArrayList<Map<String, Object>>();
			Map<String, Object> translit = new HashMap<String, Object>();
			translit.put("tzfhhhrzjzlDm", investorList.get(selectedIndex).get("tzfhhhrzjzlDm"));
			translit.put("gjhdqszDm", investorList.get(selectedIndex).get("gjhdqszDm"));
			codeTranslistData.add(translit);
			translateDmCodes(codeTranslistData);
			shareRatio = investorList.get(selectedIndex).get("fpbl").toString();
			// Taken from the view, which already holds the newly chosen name when the watcher
			// fires.
			investorName = investorNameView.getText().toString();


		}
	}
	/**
	 * 请求征收方式
	 */
	private void requestCollectionMethods() {
		// Skipped without a djxh, leaving the collection-method list empty.
		if (!TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getDjxh())) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			// The period bounds and item code sent here are fixed literals, not the values in the
			// period views.
			String param = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
					+ "</djxh><skssqq>2016-01-01</skssqq><skssqz>2016-01-31</skssqz><zspmDm>101060200</zspmDm><hyDm/>";
			requestData.put("s", param);
			requestData.put("tranId", "SWZJ.HXZG.ZS.HDZSFSHQBYGS");
			// All requests use this service id; tranId selects the transaction.
			RemoteServiceInvoker.invokeService("D6666",
					requestData, new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object data) {
							Map<String, Object> formValues = (Map<String, Object>) data;
							loadCollectionMethods(formValues);
						}
					});
		}
	}

	/**
	 * Returns on an error key; otherwise the result is round-tripped through JSON so nested values
	 * come back as maps. hdzsfsGridlb is read as a single map, and zsfsDm decides which option
	 * list is appended.
	 */
	protected void loadCollectionMethods(Map<String, Object> result) {
		if (result.containsKey("error")) {
			toast((String)result.get("error"));
			return;
		}
		Map<String, Object> bodyJsonMap = JSONUtils.parseMap(JSONUtils
				.toJson(result));
		Map<String, Object> zushdzsfsGrid = (Map<String, Object>) bodyJsonMap.get("zshdzsfsGrid");
		Map<String, Object> zshdzsfsGridlb = (Map<String, Object>) zushdzsfsGrid.get("hdzsfsGridlb");
		collectionCode=zshdzsfsGridlb.get("zsfsDm").toString();
		// Both branches number their codes from "0", so a code identifies an option only together
		// with the branch that built the list.
		if (collectionCode.equals("100")) {
			Map<String, Object> collectionMethod1 = new HashMap<String, Object>();
			collectionMethod1.put("code", "0");
			collectionMethod1.put("text", "查账征收(据实预缴)");
			collectionMethods.add(collectionMethod1);

			Map<String, Object> collectionMethod2 = new HashMap<String, Object>();
			collectionMethod2.put("code", "1");
			collectionMethod2.put("text", "查账征收(按上年应纳税所得额预缴)");
			collectionMethods.add(collectionMethod2);
		}
		else {
			// Starts another request whose answer does not change the options added below.
			requestZsxmDetails();
			Map<String, Object> collectionMethod1 = new HashMap<String, Object>();
			collectionMethod1.put("code", "0");
			collectionMethod1.put("text", "核定应税所得率征收(能准确核算收入总额的)");
			collectionMethods.add(collectionMethod1);

			Map<String, Object> collectionMethod2 = new HashMap<String, Object>();
			collectionMethod2.put("code", "1");
			collectionMethod2.put("text", "核定应税所得率征收(能准确核算成本费用的)");
			collectionMethods.add(collectionMethod2);

			Map<String, Object> collectionMethod3 = new HashMap<String, Object>();
			collectionMethod3.put("code", "2");
			collectionMethod3.put("text", "核定应纳税所得额征收");
			collectionMethods.add(collectionMethod3);

			Map<String, Object> collectionMethod4 = new HashMap<String, Object>();
			collectionMethod4.put("code", "3");
			collectionMethod4.put("text", "税务机关认可的其他方式");
			collectionMethods.add(collectionMethod4);
	}



		}



	/**
	 * 请求投资者信息列表
	 */
	private void requestInvestorList() {
		if (!TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getDjxh())) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			String param = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>";
			requestData.put("s", param);
			requestData.put("tranId", "SWZJ.HXZG.DJ.CXTZFXXV3");
			RemoteServiceInvoker.invokeService("D6666",
					requestData, new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object data) {
							// The only callback that dismisses the progress dialog opened in
							// createViewImpl.
							AnimDialogHelper.dismiss();
							Map<String, Object> formValues = (Map<String, Object>) data;
							Map<String, Object> bodyJsonMap = JSONUtils.parseMap(JSONUtils.toJson(formValues));
							Map<String, Object> grid = (Map<String, Object>) bodyJsonMap.get("DJTzfxxGrid");
							// Read as a list of row maps; each row supplies tzfhhhrmc,
							// tzfhhhrzjhm, djxh, fpbl and the two code fields.
							investorList = (List<Map<String, Object>>) grid.get("DJTzfxxGridlb");
							investorNames = new String[Integer.valueOf(investorList.size())];
							for (int i = 0; i < investorList.size(); i++) {
								Map<String, Object> typeItem = new HashMap<String, Object>();
								typeItem.put("code", i);
								typeItem.put("text", investorList.get(i).get("tzfhhhrmc"));
								investorItems.add(typeItem);
								investorNames[i] = (String) investorList.get(i).get("tzfhhhrmc");
							}
							// Shows the first investor by default, so the response is expected to
							// hold at least one row.
							investorName = investorNames[0];
							// Concatenation gives the text "null" for a missing value, while the
							// toString calls below throw instead.
							investorIdNumber = investorList.get(0).get("tzfhhhrzjhm")+"";
							investorNameView.setText(investorList.get(0).get("tzfhhhrmc").toString());
							idNumberView.setText(investorList.get(0).get("tzfhhhrzjhm").toString());
							investorTaxIdView.setText(investorList.get(0).get("djxh").toString());
							shareRatio = investorList.get(0).get("fpbl").toString();
							List<Map<String, Object>> codeTranslistData = new ArrayList<Map<String, Object>>();
							Map<String, Object> translit = new HashMap<String, Object>();
							translit.put("tzfhhhrzjzlDm", investorList.get(0).get("tzfhhhrzjzlDm"));
							translit.put("gjhdqszDm", investorList.get(0).get("gjhdqszDm"));
							codeTranslistData.add(translit);
							translateDmCodes(codeTranslistData);
						}
					});
		}
	}
	/**
	 * 翻译证书类型和国籍名称
	 */
	void translateDmCodes(final List<Map<String, Object>> codeTranslistData) {
		// 翻译字典
		String[] dmNames = { "dm_gy_sfzjlx", "dm_gy_gjhdq" };
		// The four arrays are parallel: index 0 handles the ID type and index 1 the country, and
		// onFinish reads the results back under the target names.
		String[] fileds = { "tzfhhhrzjzlDm", "gjhdqszDm" };
		String[] mcfileds = { "sfzjlx_dm", "gjhdqsz_dm" };
		String[] targets = { "tzfhhhrzjzlMc", "gjhdqszMc" };
		DMUtils.translateDictFields(mActivity, dmNames,
				fileds, mcfileds, targets, codeTranslistData,
				new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> param) {
						// Reads the translated names from the first row of the list passed in; a
						// missing name shows as empty text. onFail leaves both views unchanged.
						if(codeTranslistData != null && codeTranslistData.size() > 0){
							Map<String,Object>map = (Map<String, Object>) codeTranslistData.get(0);
							countryView.setText(map.get("gjhdqszMc")==null?"":(map.get("gjhdqszMc")+""));
							idTypeView.setText(map.get("tzfhhhrzjzlMc")==null?"":(map.get("tzfhhhrzjzlMc")+""));
						}
					}
					@Override
					public void onFail(RemoteServiceInvokeError err,
							String message) {
					}
				});
	}
	/**
	 * 查询税费种认定信息，确定纳税人类型
	 */
	private void requestTaxpayerTypeInfo() {
		if (!TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getDjxh())) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			String param = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh><skssqq/><skssqz/><zsxmDm>10106</zsxmDm><zspmDm>101060200</zspmDm><zgswskfjDm/>";
			requestData.put("s", param);
			requestData.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
			RemoteServiceInvoker.invokeService("D6666",
					requestData, new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object data) {
							Map<String, Object> formValues = (Map<String, Object>) data;
							if (formValues.containsKey("error")) {
								toast((String)formValues.get("error"));
								return;
							}
							Map<String, Object> bodyJsonMap = JSONUtils.parseMap(JSONUtils.toJson(formValues));
							Map<String, Object> sfzrdxxGrid = (Map<String, Object>) bodyJsonMap.get("sfzrdxxGrid");
							// Without a grid, taxRate, the type text and typeEditable all keep
							// their values.
							if (sfzrdxxGrid != null) {
								Map<String, Object> sfzrdxxGridlb = (Map<String, Object>) sfzrdxxGrid.get("sfzrdxxGridlb");
								taxRate=sfzrdxxGridlb.get("slhdwse").toString();
								sfzrdxxGridlb.get("nsqxDm").toString();
								// A zspmDm of "101060300" fixes the type to row 1. Otherwise the
								// registration code is tested in order with contains: "41" gives
								// row 0, "171" row 2, "172" or "42" row 3. Any other code leaves
								// the type editable. Because of the order, a code containing both
								// "41" and "172" gets row 0.
								if (sfzrdxxGridlb.get("zspmDm").equals("101060300")) {
									typeEditable = false;
									taxpayerTypeView.setText(taxpayerTypes.get(1).get("text").toString());
								} else {
									 typeEditable = false;
									if (registrationTypeCode.contains("41")) {
										taxpayerTypeView.setText(taxpayerTypes.get(0).get("text").toString());
									} else if (registrationTypeCode.contains("171")) {
										taxpayerTypeView.setText(taxpayerTypes.get(2).get("text").toString());
									} else if (registrationTypeCode.contains("172") || registrationTypeCode.contains("42")) {
										taxpayerTypeView.setText(taxpayerTypes.get(3).get("text").toString());
									} else
										typeEditable = true;
								}
							}
						}
					});
		}
	}
	/**
	 * 查询征收项目相关信息，固定返回 "-1"
	 */
	private String requestZsxmDetails() {
		if (!TextUtils.isEmpty("10124406020000004904")) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			String param = "<djxh>"+"10124406020000004904"+"</djxh><zsxmDm>10106</zsxmDm>"+
					"<zspmDmLb><zspmDm>101060200</zspmDm></zspmDmLb>";

			requestData.put("s", param);
			requestData.put("tranId", "SWZJ.GSGL.ZS.HQGSDLHDXX");
			// Runs asynchronously; the reply is only seen when it carries an error key, which is
			// shown as a toast.
			RemoteServiceInvoker.invokeService("D6666",
					requestData, new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object data) {
							Map<String, Object> formValues = (Map<String, Object>) data;
							if (formValues.containsKey("error")) {
								toast((String)formValues.get("error"));
								return;
							}
							String resultJson = JSONUtils.toJson(formValues);
						}
					});
		}
		return "-1";
	}

}
