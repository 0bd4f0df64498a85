/*
 * Fills a form from the user's registration record (`nsrdjxx`) and from rows returned by a remote
 * query. The user picks rows, and gives each picked row a `qxyy` and a `tzxsrqq` date. Two XML
 * strings built from those rows are then handed to `Ssyhzgqx_qtsPdfFragment`. `createViewImpl`
 * either loads saved data by `sxid` (`loadBySxid`, `setData`, `fillForm`) or runs the
 * `TysljkUtils` check and then `fillForm`. `fillForm` starts `queryExemptions`, which fills
 * `items` and `checkStates` and then chains dictionary queries whose last callback builds or
 * refreshes the adapter. The adapter and the button handler share `items` and `checkStates`, so
 * every row's state lives in those two collections rather than in the views.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx_qts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the whole screen; the list rows, the dictionary caches and the submit step all read and
 * write the fields below, filled asynchronously by remote callbacks.
 */
public class Ssyhzgqx_qtsFragment extends BaseFragment {

	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqText;
	@ViewInject(R.id.tv_ssyhzgqx_qts_scjyd)
	private TextView scjydText;
	@ViewInject(R.id.tv_ssyhzgqx_qts_lxdh)
	private TextView lxdhText;
	@ViewInject(R.id.tv_ssyhzgqx_qts_ssgly)
	private TextView ssglyText;

	public int posi;
	/**
	 * Set only by `setData` after loading by `sxid`; when non-null, `fillForm` reads the
	 * previously saved rows out of it instead of generating a new `sxid`.
	 */
	private Map<String,Object> responseData;
	@ViewInject(R.id.fragment_ssyhzg_qts_lv)
	private MyListview listView;

	SsyhzgqtsAdapter adapter;
	/**
	 * Keyed by index into `items`; `getView` and the button handler unbox `get(i)` directly, so
	 * every index of `items` must have an entry, which `queryExemptions` puts for each row it
	 * adds.
	 */
	Map<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();

	/**
	 * Static, so these caches are shared by every instance of the fragment; they only grow through
	 * `addAll` and nothing in this class clears them.
	 */
	public static List<Map<String, Object>> DM_GY_ZSXM = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_GY_SWSX = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_GY_YHZG = new ArrayList<Map<String, Object>>();

	/**
	 * Collected from every row of `exemptResults`, including rows kept out of `items`, and sent as
	 * the filter for the dictionary queries.
	 */
	List<String> zsxmCodes = new ArrayList<String>();
	List<String> swsxCodes = new ArrayList<String>();

	/** 纳税人登记信息 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/** 受理税务事项 */
	String slswsxDm = "SLSXA031001001";
	/** 流程事务事项 */
	String lcswsxDm = "LCSXA032001001";
	/** 同一受理校验 */
	Boolean tysljkPassed = false;

	/**
	 * All rows from the query; `items` holds only the rows the list displays, and each adapter row
	 * edits its map in place.
	 */
	List<Map<String,Object>> exemptResults = new ArrayList<Map<String, Object>>();
	List<Map<String,Object>> items = new ArrayList<Map<String, Object>>();
	List<Map<String,Object>> qxyyOptions = new ArrayList<Map<String, Object>>();
	/**
	 * Rebuilt on each button press from the checked rows that have both a `qxyy` and a `tzxsrqq`;
	 * both XML builders read only this list.
	 */
	List<Map<String,Object>> checkedItems = new ArrayList<Map<String, Object>>();
	/**
	 * Rows from a previously saved submission, matched to `items` by `yhpzuuid` to restore their
	 * checked state, reason code and date.
	 */
	List<Map<String,Object>> previousItems = new ArrayList<Map<String, Object>>();
	List<String> pcodes = new ArrayList<String>();

	//事项ID
	String sxid = "";
	/**
	 * Gets one entry per checked row during a button press, so its size is the count of checked
	 * rows to compare against `checkedItems`.
	 */
	List<String> selectedMarks = new ArrayList<String>();

	/**
	 * Starts at -10 so it matches no row position, which keeps the `TextWatcher` from storing text
	 * until a `qxyy` area has been tapped.
	 */
	int selectedPosition = -10;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ssyhzgqx_qts, container, false);
		ViewUtils.inject(this, view);
		// Without intent extras neither load path runs, so the form and list stay empty.
		Bundle exs = mActivity.getIntent().getExtras();
		if(exs != null){
			Bundle b = mActivity.getIntent().getExtras();
			setTitle(b.getString("title"));
			// A saved `sxid` skips the `Tysljk` check and reloads the earlier submission;
			// otherwise the check must pass before anything is loaded.
			if(b.containsKey("sxid")){
				sxid = b.getString("sxid");
				loadBySxid(sxid);
			}else{
				//同一受理校验
				checkTysljk();
			}

		}
		return view;
	}

	//同一受理校验
	private void checkTysljk() {
		// With no registration record, nothing runs and no progress dialog is shown.
		if(nsrdjxx != null){
			AnimDialogHelper.alertProgressMessage(mActivity);
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
				@Override
				public void onResult(boolean isPass) {
					tysljkPassed =  isPass;
					// Only a passing result fills the form; on failure this class does nothing
					// further.
					if(tysljkPassed){
						//将数据填入表单
						fillForm();
					}
				}
			});
		}
	}

	private void fillForm() {
		// The server date arrives asynchronously, while the header fields below are set at once
		// from `nsrdjxx`.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				//服务器时间
				sqrqText.setText(serverTime);
			}
		});

		nsrmcText.setText(nsrdjxx.getNsrmc());
		nsrsbhText.setText(nsrdjxx.getNsrsbh());
		scjydText.setText(nsrdjxx.getScjydz());
		lxdhText.setText(nsrdjxx.getFddbryddh());
		loadSwryName(nsrdjxx.getSsglyDm());

		// Non-null only when reached through `setData`, so the existing `sxid` is kept; a new
		// submission gets a fresh UUID used later as `lcslid`, `sxid`, `qxuuid` and the file name.
		if(responseData!=null){

			previousItems.clear();
			// Each level is cast to a map, so the saved response must contain this whole path down
			// to the `yhssyhzgqxsqspbGridlb` list.
			previousItems = JSONUtils.getListValue((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) 	
					((Map<String, Object>) responseData.get("DzswjYspXmlsjbVO")).get("yspzXmlsj")).get("SsyhzgqxVO")).get("yhssyhzgqxsqspbGrid"), "yhssyhzgqxsqspbGridlb");
			queryExemptions();
		}else{
			//新建的数据行
			sxid = PbUtils.generateUuid();
			queryExemptions();
		}

	}

	//查询减免信息
	private void queryExemptions(){

		// The service takes its argument as an XML fragment holding only `djxh`.
		String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("s", s);
		postData.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
		RemoteServiceInvoker.invokeService("D6666", postData, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object successData) {


				if (successData != null) {
					// The progress dialog opened in `checkTysljk` is closed only when data comes
					// back non-null.
					AnimDialogHelper.dismiss();
					Map<String, Object> resultMap = (Map<String, Object>) successData;
					if(resultMap.containsKey("jmsspjgGrid") && resultMap.get("jmsspjgGrid")!=null){
						exemptResults  = JSONUtils.getListValue((Map<String, Object>)resultMap.get("jmsspjgGrid"), "jmsspjgGridlb");
						if(exemptResults != null && exemptResults.size() > 0){
							for (int i = 0; i < exemptResults.size(); i++) {
								// Blank placeholders; `getView` later writes the dictionary texts
								// into `zsxm` and `ssyhsx`, and the dictionary `pcode` into
								// `ssyhzg`, for the XML builders.
								exemptResults.get(i).put("zsxm","");
								exemptResults.get(i).put("ssyhsx", "");
								exemptResults.get(i).put("ssyhzg", "");
								zsxmCodes.add(exemptResults.get(i).get("zsxmDm")+"");
								swsxCodes.add(exemptResults.get(i).get("jmsspsxDm")+"");

								// Rows whose `zsxmDm` is one of these three codes are kept in
								// `exemptResults` but not shown or submitted.
								if(!exemptResults.get(i).get("zsxmDm").equals("10114")
										&& !exemptResults.get(i).get("zsxmDm").equals("10118")
										&& !exemptResults.get(i).get("zsxmDm").equals("10119")){
									items.add(exemptResults.get(i));
									// After each added row, the loop re-walks all of `items` and
									// rewrites `checkStates` for every index. A row is checked
									// when a previous row has the same `yhpzuuid`. For example,
									// with `items` A and B and only B's `yhpzuuid` in
									// `previousItems`, the result is {0:false, 1:true}.
									for (int j = 0; j < items.size(); j++) {
										//是否选中
										Boolean isCheck = false;
										if(previousItems!=null && previousItems.size() > 0){
											for (int k = 0; k < previousItems.size(); k++) {
												// A match copies the saved reason code and date into
												// this row and adds the `xiugai` key that tells
												// `getView` to show the saved reason text.
												if(items.get(j).get("yhpzuuid").equals(previousItems.get(k).get("yhpzuuid"))){
													items.get(j).put("qxyyDm", previousItems.get(k).get("ssyhzgqxyyDm"));
													items.get(j).put("tzxsrqq", previousItems.get(k).get("sjjzrq"));
													items.get(j).put("xiugai", "修改");
													isCheck = true;
													break;
												}
											}
										}
										checkStates.put(j, isCheck);
									}
								}
							}

							// These three queries run independently and may finish in any order;
							// only the chain started by `loadSwsxDicts` redraws the list.
							loadZsxmDicts(zsxmCodes);
							loadSwsxDicts(swsxCodes);

							//取消原因
							loadQxyyDict();
						}

					}

				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorCode) {
				super.handleError(error, errorCode);
			}
		});
	}

	/**
	 * 根据事项ID加载已保存的数据
	 * @param sxid
	 */
	private void loadBySxid(String sxid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>"+sxid+"</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object successData) {
				// The success object is re-serialized and parsed through `JSONUtils` before being
				// stored as `responseData`.
				Map<String, Object> responseMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) successData));
				setData(responseMap);
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorCode) {
				super.handleError(error, errorCode);
			}
		});
	}

	private void setData(Map<String, Object> responseMap) {
		responseData = responseMap;
		fillForm();
	}

	/**
	 * 征收项目字典
	 */
	private void loadZsxmDicts(List<String> typeList) {

		List<RequestMapBean> requestList = new ArrayList<RequestMapBean>();

		// With a null or empty list, the request is sent with an empty `value` list.
		if(typeList != null && typeList.size() > 0){
			//指定代码项参数
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("zsxm_dm", typeList);

			List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
			paramList.add(map);

			RequestMapBean bean = new RequestMapBean();
			bean.setParam(paramList);
			bean.setDname("dm_gy_zsxm");
			requestList.add(bean);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", requestList);
		DMUtils.queryDictByMap(getActivity(), params, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMapObj) {

				Map<String, Object> responseMap = (Map<String, Object>) responseMapObj;
				if(responseMap!=null&&responseMap.size()>0){

					Map<String,Object> obj =JSONUtils.parseMap(JSONUtils.toJson(responseMap));
					ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>) obj.get("value");
					for (Map<String,Object> item: list) {

						String name = item.get("dname").toString();
						ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) item.get("data");
						// Only the entry named `DM_GY_ZSXM`, compared ignoring case, is appended
						// to the cache.
						if(name.equalsIgnoreCase("DM_GY_ZSXM")){
							DM_GY_ZSXM.addAll(data);
						}
					}
				}else{
					// An empty or null response leaves the cache unchanged.
					return;
				}
			}
		});
	}

	/**
	 * 减免事项字典
	 */
	private void loadSwsxDicts(List<String> typeList) {

		List<RequestMapBean> requestList = new ArrayList<RequestMapBean>();

		if(typeList != null && typeList.size() > 0){
			//指定代码项参数
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("swsx_dm", typeList);

			List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
			paramList.add(map);

			RequestMapBean bean = new RequestMapBean();
			bean.setParam(paramList);
			bean.setDname("dm_gy_swsx");
			requestList.add(bean);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", requestList);
		DMUtils.queryDictByMap(getActivity(), params, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMapObj) {

				Map<String, Object> responseMap = (Map<String, Object>) responseMapObj;
				if(responseMap!=null&&responseMap.size()>0){

					Map<String,Object> obj =JSONUtils.parseMap(JSONUtils.toJson(responseMap));
					ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>) obj.get("value");
					for (Map<String,Object> item: list) {

						String name = item.get("dname").toString();
						ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) item.get("data");
						// Appends to the static cache, so entries from earlier loads stay ahead of
						// these.
						if(name.equalsIgnoreCase("DM_GY_SWSX")){
							DM_GY_SWSX.addAll(data);
						}
					}

					// Each cached entry appends its `pcode` and starts a query with the list so
					// far. With three entries, three queries run, with lists of one, two and three
					// codes. Each of their callbacks appends to `DM_GY_YHZG` and refreshes the
					// list.
					for (Map<String,Object> item1: DM_GY_SWSX) {
						pcodes.add(item1.get("pcode").toString());
						loadYwlcDicts(pcodes);
					}
				}else{
					return;
				}
			}
		});
	}


	/**
	 *优惠资格
	 */
	private void loadYwlcDicts(List<String> typeList) {

		List<RequestMapBean> requestList = new ArrayList<RequestMapBean>();

		if(typeList != null && typeList.size() > 0){
			//指定代码项参数
			Map<String,Object> map = new HashMap<String, Object>();
			// The `pcodes` from `DM_GY_SWSX` are the filter here, and the matching entries go into
			// `DM_GY_YHZG`.
			map.put("ywlc_dm", typeList);

			List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
			paramList.add(map);

			RequestMapBean bean = new RequestMapBean();
			bean.setParam(paramList);
			bean.setDname("dm_gy_ywlc");
			requestList.add(bean);
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", requestList);
		DMUtils.queryDictByMap(getActivity(), params, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMapObj) {

				Map<String, Object> responseMap = (Map<String, Object>) responseMapObj;
				if(responseMap!=null&&responseMap.size()>0){

					Map<String,Object> obj =JSONUtils.parseMap(JSONUtils.toJson(responseMap));
					ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>) obj.get("value");
					for (Map<String,Object> item: list) {

						String name = item.get("dname").toString();
						ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) item.get("data");
						if(name.equalsIgnoreCase("DM_GY_YWLC")){
							DM_GY_YHZG.addAll(data);
						}
					}
					// The first callback to arrive creates and attaches the adapter; later ones
					// only redraw.
					refreshAdapter();
				}else{
					return;
				}
			}
		});
	}
	
	/**
	 * 税收管理员名称
	 * @param swryZhiwei
	 */
	private void loadSwryName(String swryZhiwei) {

		// One request map whose `SWRY_DM` holds the code; the four arrays are parallel, one slot
		// per dictionary to translate.
		List<Map<String,Object>> params = new ArrayList<Map<String,Object>>();
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("SWRY_DM",swryZhiwei);
		params.add(postData);

		String[] mDmArr = new String[]{"dm_gy_swry"};
		String[] keyArr = new String[]{"SWRY_DM"};
		String[] valueArr = new String[]{"SWRY_DM"};
		String[] textArr = new String[]{"SWRY_DMMc"};
		WdsbUtils.translateDmFields(mActivity,mDmArr,keyArr,valueArr,textArr,params,new DMUtils.OnDmFinishListener() {

			@Override
			public void onFinish(Map<String, Object> dm) {

				// The display name is read back from the request map, which translateDmFields fills in
				// under SWRY_DMMc.
				Map<String,Object> dm2 = params.get(0);
				// A missing translation shows an empty string rather than "null".
				ssglyText.setText(dm2.get("SWRY_DMMc")==null?"":""+dm2.get("SWRY_DMMc"));
			}

			@Override
			public void onFail(RemoteServiceInvokeError error, String errorCode) {
			}
		});
	}

	/**
	 * 点击事件
	 */
	@OnClick(R.id.btn_ssyhzgqx_qts)
	public void OnbtnOnclick(View view){
		if(view.getId() == R.id.btn_ssyhzgqx_qts){

			// `checkedItems` is rebuilt from scratch on every press, while `selectedMarks` is
			// cleared only on the paths below.
			checkedItems.clear();
			if(items != null){
				for (int i = 0; i < items.size(); i++) {
					// A checked row counts in `selectedMarks` always, but enters `checkedItems`
					// only if it has a `tzxsrqq` key and a non-empty `qxyy`.
					if(checkStates.get(i)){
						selectedMarks.add("1");
						if(items.get(i).containsKey("tzxsrqq") && items.get(i).get("qxyy") != null && !items.get(i).get("qxyy").toString().isEmpty()){
							checkedItems.add(items.get(i));
						}
					}
				}
			}

			if(selectedMarks.size() > 0){
				// Equal sizes mean every checked row is complete. For example, three checked rows
				// with two complete give 3 against 2, so the toast asks for the missing reason or
				// date.
				if(selectedMarks.size() == checkedItems.size()){
					try {
						Bundle bundle = new Bundle();	
						bundle.putString("sxid", sxid);
						bundle.putString("slswsx_dm", slswsxDm);
						bundle.putString("lcswsx_dm", lcswsxDm);
						bundle.putString("tbrq", sqrqText.getText().toString());
						// `buildPdfXml` can throw `ParseException`, so it is called inside this
						// try block; any exception here is printed and navigation does not happen.
						bundle.putString("ysqpdf",buildPdfXml());
						bundle.putString("formid", "031001003");
						bundle.putString("sxbt", "税收优惠资格取消_其他税种");
						bundle.putString("dzbzdszlDm", "BDA0320001");	
						bundle.putString("savessyhzgqx_qts", buildSaveXml());
						// The next fragment receives the `sxid`, both code constants, the date
						// shown in `sqrqText` and both XML strings.
						nextFragment(new Ssyhzgqx_qtsPdfFragment(),bundle);

						selectedMarks.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					toast("请选择条目对应的取消原因和停止享受日期");
					selectedMarks.clear();
				}
			}else{
				toast("请选择一条进行税收优惠取消");
			}
		}
	}

	/**
	 * 打印的xml文件
	 * @return
	 */
	private String buildPdfXml() throws ParseException {
		// Header fields come from the TextViews as shown, followed by one numbered set of tags per
		// checked row.
		StringBuffer sb = new StringBuffer();
		sb.append("<form>");
		sb.append("<nsrsbh>"+ nsrsbhText.getText().toString() +"</nsrsbh>");
		sb.append("<nsrsmc>"+ nsrmcText.getText().toString() +"</nsrsmc>");
		sb.append("</form>");

		sb.append("<grid>");
		sb.append("<gridlb>");	
		if(checkedItems.size() > 0){
			for (int j = 0; j < checkedItems.size(); j++) {
				// Tags carry the row's 1-based index, so the first row writes `zspm1`, `ssyhsx1`,
				// and so on, and the second row writes `zspm2`.
				sb.append("<zspm"+(j+1)+">"+ checkedItems.get(j).get("zsxm") +"</zspm"+(j+1)+">");
				sb.append("<ssyhsx"+(j+1)+">"+ checkedItems.get(j).get("ssyhsx") +"</ssyhsx"+(j+1)+">");
				// Tags `clzl` through `cbsbh` are always written empty for each row.
				sb.append("<clzl"+(j+1)+">"+"" +"</clzl"+(j+1)+">");  
				sb.append("<hphm"+(j+1)+">"+"" +"</hphm"+(j+1)+">");
				sb.append("<cpxh"+(j+1)+">"+"" +"</cpxh"+(j+1)+">");  
				sb.append("<clsbdm"+(j+1)+">"+"" +"</clsbdm"+(j+1)+">");  
				sb.append("<fdjhm"+(j+1)+">"+"" +"</fdjhm"+(j+1)+">");  
				sb.append("<cbzl"+(j+1)+">"+"" +"</cbzl"+(j+1)+">");  
				sb.append("<cbmc"+(j+1)+">"+"" +"</cbmc"+(j+1)+">");  
				sb.append("<cbsbh"+(j+1)+">"+"" +"</cbsbh"+(j+1)+">");  
				// Only the first ten characters are kept, so `jmqxq` and `jmqxz` must be at least
				// ten characters long.
				sb.append("<yyxqq"+(j+1)+">"+ checkedItems.get(j).get("jmqxq").toString().substring(0,10) +"</yyxqq"+(j+1)+">");
				sb.append("<yyxqz"+(j+1)+">"+ checkedItems.get(j).get("jmqxz").toString().substring(0,10) +"</yyxqz"+(j+1)+">"); 
				sb.append("<qqyx"+(j+1)+">"+ checkedItems.get(j).get("qxyy") +"</qqyx"+(j+1)+">");   
				sb.append("<yzxsssyhrq"+(j+1)+">"+ checkedItems.get(j).get("tzxsrqq") +"</yzxsssyhrq"+(j+1)+">");	
			}
		}		
		sb.append("</gridlb>");
		sb.append("</grid>");

		return sb.toString();
	}

	/**
	 * 拼接上传的xml
	 * @return
	 */
	private String buildSaveXml() {
		// Outer elements are plain XML; the `request` payload below is a whole XML document
		// written with `&lt;` and `&gt;`, so it travels as the text content of `<request>`.
		StringBuilder dzsq = new StringBuilder();
		dzsq.append("<DzswjYspSxVO>\n");
		dzsq.append("<xgrq></xgrq>\n");
		dzsq.append("<lrrDm>"+ PbUtils.getUserDm() +"</lrrDm>\n");
		dzsq.append("<yshryDm></yshryDm>\n");
		dzsq.append("<dzbzdszlDm>BDA0320001</dzbzdszlDm>\n");
		dzsq.append("<xtbm>DZSWJAPP</xtbm>\n");
		// 业务人员代码
		dzsq.append("<ywyDm>A03</ywyDm>\n");
		dzsq.append("<lrrq></lrrq>\n");
		dzsq.append("<yshsj></yshsj>\n");
		dzsq.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n");
		dzsq.append("<sxblztDm></sxblztDm>\n");
		dzsq.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
		dzsq.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm()+ "</zgswskfjDm>\n");
		dzsq.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n");
		// The same `sxid` fills `lcslid`, `sxid` and the zip file name.
		dzsq.append("<lcslid>" + sxid + "</lcslid>\n");
		dzsq.append("<slswsxDm>" + slswsxDm+ "</slswsxDm>\n");
		dzsq.append("<sqlsh></sqlsh>\n");// 返回的申请流水号
		dzsq.append("<filename>"+ sxid +".zip" +"</filename>\n");
		dzsq.append("<sxbt>").append("税收优惠资格取消_其他税种").append("</sxbt>\n");
		dzsq.append("<slyj></slyj>\n");
		dzsq.append("<spjg></spjg>\n");
		dzsq.append("<xgrDm></xgrDm>\n");
		dzsq.append("<cxbz></cxbz>\n");
		dzsq.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n");
		dzsq.append("<xzqhszDm></xzqhszDm>\n");
		dzsq.append("<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n");
		dzsq.append("<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>\n");
		dzsq.append("<xybz></xybz>\n");
		dzsq.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n");
		dzsq.append("<sxid>" + sxid + "</sxid>\n");
		dzsq.append("<scsxid></scsxid>\n");
		dzsq.append("<url/>\n");
		dzsq.append("<yhid></yhid>\n");
		dzsq.append("<wsbjqx></wsbjqx>\n");
		dzsq.append("</DzswjYspSxVO>\n");

		dzsq.append("<DzswjYspQtxxVO>\n");
		dzsq.append("<request>");
		dzsq.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;");
		dzsq.append("\t\t\t&lt;taxML xsi:type=\"HXZGYH00038Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" ");
		dzsq.append("\t\t\t\txsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_YH_00038_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" ");
		dzsq.append("\t\t\t\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;&lt;SsyhzgqxVO&gt;");
		dzsq.append("&lt;yhssyhzgqxsqspbGrid&gt;\n");

		// Rows are spliced into the escaped `yhssyhzgqxsqspbGrid` element.
		dzsq.append(buildGridXml());

		dzsq.append("&lt;/yhssyhzgqxsqspbGrid&gt;");
		dzsq.append("&lt;ccsyhzgqxsqspbGrid/&gt;");
		dzsq.append("&lt;dcbz&gt;N&lt;/dcbz&gt;");
		dzsq.append("&lt;jmsspsxDm&gt;&lt;/jmsspsxDm&gt;\n");
		dzsq.append("&lt;/SsyhzgqxVO&gt;");
		dzsq.append("&lt;/taxML&gt;");
		dzsq.append("</request>\n");
		dzsq.append("</DzswjYspQtxxVO>");
		return dzsq.toString();
	}

	/**
	 * 拼接表格数据
	 * @return
	 */
	private String buildGridXml() {
		// One escaped `yhssyhzgqxsqspbGridlb` block per checked row; an empty `checkedItems`
		// yields an empty string.
		StringBuffer otherdata = new StringBuffer();
		if(checkedItems.size() > 0){
			for (int i = 0; i < checkedItems.size(); i++) {
				otherdata.append("&lt;yhssyhzgqxsqspbGridlb&gt;");
				// Every row carries the same `qxuuid`, the current `sxid`.
				otherdata.append("&lt;qxuuid&gt;" + sxid + "&lt;/qxuuid&gt;\n");
				otherdata.append("&lt;yhpzuuid&gt;" + checkedItems.get(i).get("yhpzuuid") + "&lt;/yhpzuuid&gt;\n");
				otherdata.append("&lt;lcslid&gt;&lt;/lcslid&gt;\n");
				otherdata.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
				otherdata.append("&lt;ssyhzgqxyyDm&gt;"+ checkedItems.get(i).get("qxyyDm") +"&lt;/ssyhzgqxyyDm&gt;\n");
				otherdata.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");//录入人代码
				otherdata.append("&lt;lrrq&gt;&lt;/lrrq&gt;\n");//录入日期
				otherdata.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");//修改人代码
				otherdata.append("&lt;xgrq&gt;&lt;/xgrq&gt;\n");//修改日期
				otherdata.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
				otherdata.append("&lt;zsxmDm&gt;"+ checkedItems.get(i).get("zsxmDm") +"&lt;/zsxmDm&gt;\n");
				otherdata.append("&lt;jmsspsxDm&gt;"+ checkedItems.get(i).get("jmsspsxDm") +"&lt;/jmsspsxDm&gt;\n");
				otherdata.append("&lt;jmqxq&gt;"+ checkedItems.get(i).get("jmqxq") +"&lt;/jmqxq&gt;\n");
				otherdata.append("&lt;jmqxz&gt;"+ checkedItems.get(i).get("jmqxz") +"&lt;/jmqxz&gt;\n");
				// The user's chosen `tzxsrqq` date is sent as `sjjzrq`, the same field that
				// `queryExemptions` reads back into `tzxsrqq` when reloading.
				otherdata.append("&lt;sjjzrq&gt;"+ checkedItems.get(i).get("tzxsrqq") +"&lt;/sjjzrq&gt;\n");     				
				otherdata.append("&lt;zfrq1&gt;&lt;/zfrq1&gt;\n");
				otherdata.append("&lt;zfbz1&gt;&lt;/zfbz1&gt;\n");
				// `ssyhzg` is the `pcode` that `getView` stored from `DM_GY_SWSX`, so it stays
				// blank for a row never drawn.
				otherdata.append("&lt;ssyhzg&gt;"+ checkedItems.get(i).get("ssyhzg") +"&lt;/ssyhzg&gt;\n");
				otherdata.append("&lt;ztrq&gt;&lt;/ztrq&gt;\n");//状态日期
				otherdata.append("&lt;/yhssyhzgqxsqspbGridlb&gt;");
			}
		}
		return otherdata.toString();
	}

	//加载取消原因
	private void loadQxyyDict(){
		// The request is passed as a raw JSON string, unlike the map-based dictionary queries.
		String param = "{\"value\":["+
				"{\"dname\":\"DM_YH_SSYHZGQXYY\"}]}";

		DMUtils.queryDictRaw(getActivity(), param, new DMUtils.InitData() {
			@Override
			public void onResult(Object responseMapObj) {
				Map<String,Object> obj =JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) responseMapObj));
				ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>) obj.get("value");
				for (Map<String,Object> item: list) {

					String name = item.get("dname").toString();
					ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) item.get("data");
					if(name.equalsIgnoreCase("DM_YH_SSYHZGQXYY")){
						// `qxyyOptions` is an instance list, so unlike the static caches it starts
						// empty for each fragment.
						qxyyOptions.addAll(data);
					}
				}
			}
		});
	}

	private void refreshAdapter() {

		// The adapter is created lazily by the first dictionary callback, so the list stays empty
		// until then.
		if(adapter==null){
			adapter = new SsyhzgqtsAdapter();
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}



	/**
	 * Shows `items` and writes the dictionary texts, the chosen reason and the date back into each
	 * row's map, so the submit step reads state from `items`, not from the views.
	 */
	class SsyhzgqtsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reused views keep their holder in the tag, and every field below is re-bound for the
			// current position.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fragment_ssyhzgqx_qts, null);
				holder = new ViewHolder();
				holder.zsxmText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_zsxm);
				holder.zgText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_ssyhzg);
				holder.ssyhsxText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_ssyhsx);
				holder.yyxqqText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_yyxqq);
				holder.yyxqzText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_yyxqz);
				holder.yhzgText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_yhzg);
				holder.qxyyText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_qxyy);
				holder.qxyyLayout = (LinearLayout) convertView.findViewById(R.id.ll_qxyy);
				holder.tzxsrqLayout = (LinearLayout) convertView.findViewById(R.id.ll_tzxsrq);
				holder.tzxsrqText = (TextView) convertView.findViewById(R.id.tv_ssyhzg_qts_tzxsrqq);
				holder.checkBox  = (CheckBox)convertView.findViewById(R.id.box_clxsyhjmxx);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> item = items.get(position);
			// If no dictionary entry matches, the TextView keeps the text it already had.
			for (Map<String, Object> Zsxmdm : DM_GY_ZSXM) {
				if(Zsxmdm.get("code").equals(item.get("zsxmDm"))){
					holder.zsxmText.setText(Zsxmdm.get("text").toString());
				}
			}
			for (Map<String, Object> Swsxdm : DM_GY_SWSX) {
				if(Swsxdm.get("code").equals(item.get("jmsspsxDm"))){
					holder.ssyhsxText.setText(Swsxdm.get("text").toString());
					// The matching entry's `pcode` is stored on the row for `buildGridXml`.
					items.get(position).put("ssyhzg", Swsxdm.get("pcode").toString());
				}
			}
			// Every entry is written in turn, so the last cached entry's text is what each row
			// shows.
			for (Map<String, Object> Yhzgdm : DM_GY_YHZG) {
				holder.zgText.setText(Yhzgdm.get("text").toString());
			}

			// Only rows matched to saved data carry `xiugai`; translating their code into `qxyy`
			// here lets them pass the button's completeness check without being edited.
			if(item.containsKey("xiugai")){				
				for (Map<String, Object> Qxyydm : qxyyOptions) {
					if(Qxyydm.get("code").equals(items.get(position).get("qxyyDm"))){
						holder.qxyyText.setText(Qxyydm.get("text").toString());
						items.get(position).put("qxyy", Qxyydm.get("text").toString());
					}
				}
				holder.tzxsrqText.setText(item.get("tzxsrqq").toString());
			}
			posi = position;
			holder.yyxqqText.setText(item.get("jmqxq").toString().substring(0, 10));
			holder.yyxqzText.setText(item.get("jmqxz").toString().substring(0, 10));
			// The displayed texts are copied into the row so that `buildPdfXml` can print them.
			items.get(position).put("zsxm", holder.zsxmText.getText().toString());
			items.get(position).put("ssyhsx", holder.ssyhsxText.getText().toString());
			holder.yhzgText.setText("优惠资格("+(position+1)+")");						

			final ViewHolder boundHolder = holder;
			holder.qxyyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recording the position before opening the dialog lets the watcher accept the
					// text the dialog writes into `qxyyText`.
					selectedPosition = position;
					PbUtils.showTcxsDialog(mActivity, "取消原因", boundHolder.qxyyText, qxyyOptions); 
				}
			});

			holder.qxyyText.addTextChangedListener(new TextWatcher() {							
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}							
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}							
				@Override
				public void afterTextChanged(Editable s) {

					// Non-empty text is stored only for the row last tapped, with the view's tag
					// as its code; empty text clears both fields for any row.
					if(!s.toString().isEmpty() && position == selectedPosition){
						items.get(position).put("qxyy", s.toString());
						items.get(position).put("qxyyDm", boundHolder.qxyyText.getTag());
					}else if(s.toString().isEmpty()){
						items.get(position).put("qxyy", "");
						items.get(position).put("qxyyDm", "");
					}
				}
			});

			holder.tzxsrqLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
						@Override
						public void onServerTime(String serverTime) {

							// Both the `yyxqz` text and the picked date are parsed as
							// `yyyy-MM-dd`.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							try {
								Date date1 = sdf.parse(boundHolder.yyxqzText.getText().toString());
								Date date2 = sdf.parse(serverTime);

								// A picked date after the row's `yyxqz` is rejected with a toast;
								// the same date is accepted. If either string fails to parse,
								// `tzxsrqq` is left unchanged.
								if(date1.getTime() < date2.getTime()){
									toast("停止享受日期不能大于原有效期止");
								}else{
									items.get(position).put("tzxsrqq", serverTime);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Redrawing lets the block at the end of `getView` show the stored
							// `tzxsrqq`.
							notifyDataSetChanged();

						}
					});


				}
			});

			// Rows without a date get empty text, so a reused view does not show another row's
			// date.
			if(item.containsKey("tzxsrqq")){
				holder.tzxsrqText.setText(item.get("tzxsrqq").toString());
			}else{
				holder.tzxsrqText.setText("");
			}

			// Tapping the row toggles its entry in `checkStates` and redraws; the checkbox only
			// mirrors that state.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkStates.get(position)) {
						checkStates.put(position, false);

					} else {
						checkStates.put(position, true);
					}
					notifyDataSetChanged();
				}
			});
			if (checkStates.get(position)) {
				holder.checkBox.setChecked(true);

			} else {
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}
		/**
		 * Holds one row's views so that reused rows skip the `findViewById` lookups.
		 */
		class ViewHolder{
			TextView zsxmText;
			TextView zgText;
			TextView ssyhsxText;
			TextView yyxqqText;
			TextView yyxqzText;
			TextView yhzgText;
			TextView qxyyText;
			TextView tzxsrqText;	
			CheckBox checkBox;
			private LinearLayout qxyyLayout;
			private LinearLayout tzxsrqLayout;
		}

	}
}
