/*
 * Drives one form screen that reads a taxpayer's registration, a period (tyqxq to tyqxz) and a
 * chosen fyDate, then hands them to MenuOneSfsb_FydjYLFragment. In createViewImpl, intent extras
 * holding "sxid" select edit mode, which loads a stored application through
 * loadExistingApplication. Extras without "sxid" select new mode: init runs loadServerDate, then
 * checkBusinessPrecondition and checkTysljk, then queryTaxpayerAgreement and applyPrecondition, so
 * each step starts only from the previous step's callback. Code-table callbacks fill fpzlList and
 * sfzjlxList, and the save click needs mutexFlag true and fyDate non-null. sxid, fyDate, tyqxq and
 * tyqxz are static, so they are shared by every instance of this fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.fydj;

import android.content.Context;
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
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复业登记
 */
public class MenuOneBsfw_FydjFragment extends BaseFragment implements
		CallBackAddress{
	/**
	 * Set from getActivity() in createViewImpl; used only by the error alert in
	 * queryTaxpayerAgreement.
	 */
	private Context context;
	// 加载过程中返回异常，保存该异常
	RemoteServiceInvokeError lastError;
	/**
	 * Singleton source of djxh, nsrsbh and nsrmc for both the new and the edit path.
	 */
	private GlobalVar globalVar = GlobalVar.getInstance();
	//sqxxvisibity
	private boolean sqxxFlagGone = true;
	// 登记序号
	private String djxh;

	//业务前置为true
	private boolean mutexFlag = false;
	private Calendar sqrqPicker = Calendar.getInstance();

	/**
	 * View owned by the host activity (getmMy()), so this fragment only toggles its visibility,
	 * icon and listener.
	 */
	private ImageView help_Img; // 帮助导航
	
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbh;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmc;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrq;

	@ViewInject(R.id.ll_sqxxBody)
	private LinearLayout sqxxBody;
	@ViewInject(R.id.btn_createDQDE)
	private Button btn_save;
	@ViewInject(R.id.et_sqxx_sqfyrq)
	private TextView et_sqfyrq;
	
	@ViewInject(R.id.tv_tydj_tyqxq)
	private TextView tv_tydj_tyqxq;
	
	@ViewInject(R.id.tv_tydj_tyqxz)
	private TextView tv_tydj_tyqxz;
	/**
	 * Every date string here (tyqxq, tyqxz, serverDate, picker result) is parsed with this one
	 * format, so they must all match its pattern or parsing throws.
	 */
	private SimpleDateFormat sdf = DateUtils.dateFormat;

	/**
	 * Static, so it is reset to "" on each createViewImpl and keeps a value only when the extras
	 * carry "sxid".
	 */
	public static String sxid = "";
	private String serverDate ;
	/**
	 * Static; a non-null value is what lets the save button proceed. It is cleared in onDestroy
	 * and when a picked date falls outside the period.
	 */
	public static String fyDate;
	public static String tyqxq;   // 停业期限起
	public static String tyqxz;  // 停业期限至

	/**
	 * Filled by loadExistingApplication or applyPrecondition and null until then; the detail
	 * clicks check for null or empty before opening.
	 */
	private List<Map<String, Object>> jcfpqkList;
	private List<Map<String, Object>> swzjzlList;
	private List<Map<String, Object>> qtswzlList;
	/**
	 * Code-table entries are appended with addAll and never cleared, so each callback for the same
	 * tag adds its entries again.
	 */
	List<Map<String, Object>> fpzlList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> sfzjlxList = new ArrayList<Map<String, Object>>();
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.fragment_menuone_bsfw_fydj, null);
		context = this.getActivity();
		// Must run after inflate and before setTitle or any injected view is used.
		ViewUtils.inject(MenuOneBsfw_FydjFragment.this,view);
		setTitle("复业登记");
		this.setupHelpButton();
		sxid = "";
		// The tag "sfzjlx" makes callBack route this table into sfzjlxList instead of fpzlList.
		InternewPostGet.loadDmDataWithList(getActivity(), "DM_PZ_QTDZZL","dm_pz_qtdzzl", "", this, "sfzjlx");
		
		//复业登记
		if(mActivity.getIntent().getExtras()!=null) {
			// Extras exist but may lack "sxid"; only that key picks edit mode.
			Bundle bundles = mActivity.getIntent().getExtras();
			setTitle(bundles.getString("title"));
			
			//修改
			if(bundles.containsKey("sxid")){
				btn_save.setText("修改");
				sxid = bundles.getString("sxid");
				// Edit mode loads the "fpzl" table right away, while new mode fills fpzlList later
				// through loadFpzlDict.
				InternewPostGet.loadDmDataWithList(getActivity(), "DM_FP_FPZL","dm_fp_fpzl", "", this, "fpzl");
				loadExistingApplication(sxid);
				// Races with loadExistingApplication, which also sets serverDate from the stored
				// slrq; whichever callback finishes last decides the date that picked dates are
				// checked against.
				DateUtils.getServerDate(mActivity, new ServerTimeListener() {

					@Override
					public void onServerTime(String result) {
						serverDate = result;
					}
				});
			}
			else{
				//新增
				init();
			}
		}
		return view;
	}

	/**
	 * 根据sxid获取申请信息
	 * @param sxid
	 */
	private void loadExistingApplication(String sxid) {
		// Dismissed in handleResult.
		AnimDialogHelper.alertProgressMessage(mActivity);
		final String ywbbdm = "D6666";
		Map<String, Object> params = new HashMap<String, Object>();
		// The request body is a small XML fragment; sxid is inserted without escaping.
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService(ywbbdm, params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						
						// Round-tripping through JSON turns the raw result into plain nested maps
						// before the casts below.
						Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
						// Walks DzswjYspXmlsjbVO, then yspzXmlsj, then fytqfysqb; a missing level
						// gives a NullPointerException here.
						Map<String, Object> dzswjTycxDjgxxxyVO = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
						Map<String, Object> jspzJbxx = (Map<String, Object>) dzswjTycxDjgxxxyVO.get("yspzXmlsj");
						Map<String, Object> jspz = (Map<String, Object>) jspzJbxx.get("fytqfysqb");

						// 复业日期
						et_sqfyrq.setText(jspz.get("fyrq").toString().replaceAll("/", "-"));
						fyDate = jspz.get("fyrq").toString().replaceAll("/","-");
						djxh = globalVar.getNsrdjxx().getDjxh();
						String nsrsbhStr = globalVar.getNsrdjxx().getNsrsbh();
						String nsrmcStr = globalVar.getNsrdjxx().getNsrmc();

						nsrsbh.setText(nsrsbhStr);
						nsrmc.setText(nsrmcStr);

						sqrq.setText(jspz.get("slrq").toString());
						// In edit mode the stored slrq becomes the lower bound in isFyDateValid.
						serverDate = sqrq.getText().toString();
						tv_tydj_tyqxq.setText(jspz.get("hztyqxq").toString());
						tv_tydj_tyqxz.setText(jspz.get("hztyqxz").toString());
						tyqxq = tv_tydj_tyqxq.getText().toString();
						tyqxz = tv_tydj_tyqxz.getText().toString();

						// Each grid is optional; when it is absent the matching list stays as it
						// was.
						if (jspz.containsKey("jcfpqkGrid") && jspz.get("jcfpqkGrid") != null)  //进销及发票情况为jcfpqkList
						{
							Map<String, Object> jcfpqk = (Map<String, Object>) jspz.get("jcfpqkGrid");
							jcfpqkList = JSONUtils.getListValue(jcfpqk, "jcfpqkGridlb");
						}

						if (jspz.containsKey("swzjzlGrid") && jspz.get("swzjzlGrid") != null)
						{
							Map<String, Object> swzj = (Map<String, Object>) jspz.get("swzjzlGrid");
							swzjzlList = JSONUtils.getListValue(swzj, "swzjzlGridlb");
						}

						if (jspz.containsKey("qtswzlmcGrid") && jspz.get("qtswzlmcGrid") != null)
						{
							Map<String, Object> qtqk = (Map<String, Object>) jspz.get("qtswzlmcGrid");
							qtswzlList = JSONUtils.getListValue(qtqk, "qtswzlmcGridlb");
						}

						return;

					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String rtnCode) {
						super.handleError(error, rtnCode);
					}
				});
	}
	/**
	 * 顶部标题右侧导航按钮 设置
	 */
	private void setupHelpButton() {
		// 设置帮助按钮监听
		help_Img = mActivity.getmMy();
		// Shown here and then kept in step with this fragment's visibility by onHiddenChanged.
		help_Img.setVisibility(View.VISIBLE);
		help_Img.setImageResource(R.drawable.wen_hao);
		help_Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 业务说明跳转
				Bundle bundles = new Bundle();
				YwsmFragment ywsm = new YwsmFragment();
				Bundle intentBundle = mActivity.getIntent().getExtras();
				String gnid = intentBundle.getString("id"); // 功能菜单的id
				// A missing "id" extra is sent to YwsmFragment as an empty GNID.
				gnid =gnid==null?"":gnid	;
				bundles.putString("GNID", gnid);
				nextFragment(ywsm, bundles);
			}
		});
	}
	/**
	 * Fills the identity fields at once, then opens a progress dialog that applyPrecondition later
	 * dismisses.
	 */
	public void init() {
		String nsrsbhStr = globalVar.getNsrdjxx().getNsrsbh();
		String nsrmcStr = globalVar.getNsrdjxx().getNsrmc();
		nsrsbh.setText(nsrsbhStr);
		nsrmc.setText(nsrmcStr);
		AnimDialogHelper.alertProgressMessage(mActivity);
		loadServerDate();
	}

	// 读取当前服务器日期
	private void loadServerDate() {
		// 读取服务器日期
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String result) {
				// The server date must arrive first, because applyPrecondition receives serverDate
				// and picked dates are compared against it.
				serverDate = result;
				sqrq.setText(serverDate);
				checkBusinessPrecondition(); // 业务前置
			}
		});
	}

	// *************** 业务前置 ****************
	private void checkBusinessPrecondition() {
		//预检查
		checkTysljk(
				globalVar.getNsrdjxx().getDjxh(),
				"LCSXA011004001",
				"SLSXA011004001",
				"");
	}

	/**
	 * 代码表加载完成后回调，按标识存入对应列表
	 */
	@Override
	public void callBack(Map<String, Object> result, String fpzl) {

		// Any tag other than "sfzjlx" (in practice "fpzl") goes to fpzlList; the result holds a
		// "value" list whose entries each carry a "data" list.
		if (fpzl.equals("sfzjlx"))
		{
			Map<String, Object> jcfpqk = JSONUtils.parseMap(JSONUtils.toJson(result));
			ArrayList<HashMap<String,Object>> data = (ArrayList<HashMap<String,Object>>)jcfpqk.get("value");

			for (Map<String, Object> map : data) {

				ArrayList<HashMap<String,Object>> data_1 = ( ArrayList<HashMap<String,Object>>)map.get("data");

				sfzjlxList.addAll(data_1);
			}
		}
		else
		{
			Map<String, Object> jcfpqk = JSONUtils.parseMap(JSONUtils.toJson(result));
			ArrayList<HashMap<String,Object>> data = (ArrayList<HashMap<String,Object>>)jcfpqk.get("value");

			for (Map<String, Object> map : data) {

				ArrayList<HashMap<String,Object>> data_1 = ( ArrayList<HashMap<String,Object>>)map.get("data");

				fpzlList.addAll(data_1);
			}

		}

	}

	@OnClick({R.id.btn_createDQDE,R.id.et_sqxx_sqfyrq,R.id.tv_lhfpmxxx,R.id.tv_lhqtswzlqk,R.id.tv_lhzlmxxx,R.id.tv_title_sqxx})
	public void setClick(View view) {
		switch (view.getId()) {
		case R.id.btn_createDQDE:
			// mutexFlag becomes true only in checkTysljk's callback.
			if (!mutexFlag)
			{
				AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
				return;
			}

			if (fyDate != null) {
				Bundle bundle = new Bundle();
				// Lists that were never loaded are passed as null values.
				bundle.putSerializable("lhfpmxlistMap", (Serializable) jcfpqkList);
				bundle.putSerializable("lhzlmxlistMap", (Serializable) swzjzlList);
				bundle.putSerializable("lhqtzlqklistMap", (Serializable) qtswzlList);
				bundle.putSerializable("DM_FP_FPZL", (Serializable) fpzlList);
				bundle.putSerializable("DM_GY_SFZJLX", (Serializable) sfzjlxList);
				nextFragment(new MenuOneSfsb_FydjYLFragment(), bundle);
			} else {
				AnimDialogHelper.alertErrorMessage(mActivity, "复业日期为空,不能生成申请表.");
			}
			break;
		case R.id.et_sqxx_sqfyrq:
			// Blocked only when both bounds are null; if just one is null, the picker opens and
			// the parse exception is swallowed, so nothing is set.
			if ( (tyqxq == null) && (tyqxz == null))
			{
				AnimDialogHelper.alertConfirmMessage(mActivity, "停业期限起止不能为空");
			}
			else
			{
				showFyDatePicker();
			}
			break;
		case R.id.tv_lhfpmxxx:
			if (jcfpqkList !=null && jcfpqkList.size()>0){
				Bundle bundle = new Bundle();
				bundle.putString("zjxl", "fp");
				// The invoice view also gets fpzlList so it can map codes to names.
				bundle.putSerializable("DM_FP_FPZL", (Serializable)fpzlList);
				bundle.putSerializable("list", (Serializable) jcfpqkList);
				nextFragment(new FydjFpOrSwzlDetailsFragment(), bundle);
			}else {
				toast("领回发票信息没有数据");
			}
			break;
		case R.id.tv_lhqtswzlqk:
			if (qtswzlList !=null && qtswzlList.size()>0){
				Bundle bundle = new Bundle();
				bundle.putString("zjxl", "qtswzl");
				bundle.putSerializable("list", (Serializable) qtswzlList);
				nextFragment(new FydjFpOrSwzlDetailsFragment(), bundle);
			}else {
				toast("领回其它税务资料情况没有数据");
			}
			break;
		case R.id.tv_lhzlmxxx:
			if (swzjzlList !=null && swzjzlList.size()>0){
				Bundle bundle = new Bundle();
				bundle.putString("zjxl", "swzj");
				bundle.putSerializable("list", (Serializable)swzjzlList);
				// The swzj view receives sfzjlxList under the key DM_DJ_SWZJZL.
				bundle.putSerializable("DM_DJ_SWZJZL", (Serializable)sfzjlxList);
				nextFragment(new FydjFpOrSwzlDetailsFragment(), bundle);
			}else {
				toast("领回税务资料信息没有数据");
			}
			break;
		case R.id.tv_title_sqxx:
			// Each tap flips between VISIBLE and GONE; sqxxFlagGone mirrors the current state.
			if (sqxxFlagGone){
				sqxxBody.setVisibility(View.VISIBLE);
				sqxxFlagGone = false;
			}else {
				sqxxBody.setVisibility(View.GONE);
				sqxxFlagGone = true;
			}
			break;
		default:
			break;
		}

	}

	//复业日期设置
	private void showFyDatePicker() {

		// No initial date is passed; the picked date arrives as a string in the callback.
		DateUtils.showDatePicker(mActivity, null , new ServerTimeListener() {
			@Override
			public void onServerTime(String result) {

				// Any parse failure, including a null serverDate, is caught and ignored, so the
				// field keeps its previous value.
				try {
					Date date1 = sdf.parse(tyqxq);
					Date date2 = sdf.parse(tyqxz);
					Date date3 = sdf.parse(result);
					Date serverdate = sdf.parse(serverDate);
					// Arguments go in order: period start, period end, picked date, server date.
					if (isFyDateValid(date1,date2,date3,serverdate))
					{
						fyDate = result;
						et_sqfyrq.setText(result);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Only fyDate is cleared; sxid, tyqxq and tyqxz keep their static values until they are
		// next overwritten.
		fyDate = null;
		super.onDestroy();
	}

	/** 前置节点检查 */
	private void checkTysljk(final String djxh, final String lcsx, final String slsx, final String gnid) {
		TysljkUtils.queryTysljk(mActivity, djxh, lcsx, slsx, new TysljkUtils.onJkResultListener() {
			@Override
			public void onResult(final boolean resultOK) {
				// A failed check leaves mutexFlag false, which blocks save, and no period query is
				// sent.
				mutexFlag = resultOK;
				if (mutexFlag)
				{
					// 查询停业申请信息
					queryTaxpayerAgreement(djxh);
				}
			}
		});
	}

	// 查询纳税人停业申请信息
	private void queryTaxpayerAgreement(final String djxh) {

		Map<String,Object> params = new HashMap<>();
		params.put("s", "<djxh>" + djxh + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRTYSQXX");
		// Uses the same service code "D6666" as loadExistingApplication, with a different tranId.
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {

				try {

					applyPrecondition(serverDate,true,(Map<String,Object>)result);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String rtnCode) {
				lastError = error;
				// mutexFlag is already true whenever this request is sent, so the service message
				// is shown.
				if (mutexFlag)
					AnimDialogHelper.alertErrorMessage(context, error.getMessage());

				try {
					// With false, applyPrecondition only dismisses the progress dialog, so the
					// period fields stay empty.
					applyPrecondition(serverDate,false,null);

				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * 处理停业申请信息查询结果
	 * @param serverdate
	 * @param isException 是否查询成功
	 * @param resultMap 查询返回的结果信息
	 * @throws Exception
	 */
	private void applyPrecondition( String serverdate ,Boolean isException,Map<String,Object> resultMap) throws Exception{

		// True is passed only from the success path, where resultMap is present.
		if (isException)
		{
			// Calendars start at the current time; if a field fails to parse, its calendar keeps
			// that time and the current date is shown instead.
			Calendar tyqxqCal = new GregorianCalendar();
			Calendar tyqxzCal = new GregorianCalendar();
			try {
				// hztyqxq is normalised through DateUtils.toDateString, while hztyqxz is converted
				// with string concatenation before parsing.
				tyqxqCal.setTime(DateUtils.dateFormat.parse(DateUtils.toDateString(resultMap.get("hztyqxq"))));
				tyqxzCal.setTime(DateUtils.dateFormat.parse(resultMap.get("hztyqxz")+""));
			}catch (Exception e) {
				e.printStackTrace();
			}
			tyqxq = sdf.format(tyqxqCal.getTime()).toString();
			tyqxz = sdf.format(tyqxzCal.getTime()).toString();
			tv_tydj_tyqxq.setText(sdf.format(tyqxqCal.getTime()));
			tv_tydj_tyqxz.setText(sdf.format(tyqxzCal.getTime()));

			if (resultMap.containsKey("lhswzjGrid") && resultMap.get("lhswzjGrid") != null)
			{
				Map<String, Object> swzj = (Map<String, Object>) resultMap.get("lhswzjGrid");
				swzjzlList = JSONUtils.getListValue(swzj, "lhswzjGridlb");
			}

			if (resultMap.containsKey("lhfpxxGrid") && resultMap.get("lhfpxxGrid") != null)
			{
				//收集发票种类代码，进行发票字典补录
				Map<String, Object> swzj = (Map<String, Object>) resultMap.get("lhfpxxGrid");
				jcfpqkList = JSONUtils.getListValue(swzj, "lhfpxxGridlb");

				List<String> fpzldm = new ArrayList<>();
				// Collects each jhfpzlDm so only the invoice codes present are looked up; entries
				// without the key are skipped.
				if (jcfpqkList.size()>0)
				{
					for (Map<String, Object> map : jcfpqkList) {
						if (map.containsKey("jhfpzlDm"))
						{
							fpzldm.add(map.get("jhfpzlDm").toString());
						}
					}

					//发票补录
					loadFpzlDict(fpzldm);
				}

			}

			// 其它税务资料情况
			if (resultMap.containsKey("lhqtswzlGrid") && resultMap.get("lhqtswzlGrid") != null)
			{
				Map<String, Object> qtswzl = (Map<String, Object>) resultMap.get("lhqtswzlGrid");
				qtswzlList = JSONUtils.getListValue(qtswzl, "lhqtswzlGridlb");
			}
		}
		// Runs on both success and failure; a failure inside the grid handling propagates to the
		// caller's catch before reaching it.
		AnimDialogHelper.dismiss();
	}

	//发票字典补录
	private void loadFpzlDict(List<String> fpzlDm){

		// Results are appended to fpzlList, the same list the edit path fills through callBack.
		DMUtils.queryDictWithParam(mActivity, "FPZL_DM","DM_FP_FPZL", fpzlDm, new DMUtils.OnfinishListener() {
			@Override
			public void onFinish(Map<String, Object> dictResult) {
				// Dismisses again, after applyPrecondition has already closed the dialog.
				AnimDialogHelper.dismiss();
				Map<String, Object> jcfpqk = JSONUtils.parseMap(JSONUtils.toJson(dictResult));
				ArrayList<HashMap<String,Object>> data = (ArrayList<HashMap<String,Object>>)jcfpqk.get("value");
				for (Map<String, Object> map : data) {
					ArrayList<HashMap<String,Object>> data_1 = ( ArrayList<HashMap<String,Object>>)map.get("data");
					fpzlList.addAll(data_1);
				}
			}
		});
	}



	/**
	 * Accepts date3 only if it lies in [date1, date2] inclusive and is not before date4. Example
	 * with days 10 to 20 and server day 12: day 15 passes; day 11 is in the period but before the
	 * server day, so it shows a toast and keeps the old value; day 25 is outside the period, so it
	 * shows a toast and also clears fyDate and the field.
	 */
	private boolean isFyDateValid(Date date1,Date date2,Date date3,Date date4){

		if (date3.getTime() >= date1.getTime()&&date3.getTime() <= date2.getTime())
		{
			if (date3.getTime() >= date4.getTime())
			{
				return true;
			}else {
				toast("复业日期应大于当前日期");
				return false;
			}
		}else {
			toast("复业日期不在停业期限内");
			fyDate = null;
			et_sqfyrq.setText("");
			return false;
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The help image belongs to the activity, so it is hidden while this fragment is hidden,
		// and its icon is set again when the fragment is shown.
		if (hidden){
			help_Img.setVisibility(View.GONE);
		}
		else {
			help_Img.setVisibility(View.VISIBLE);
			help_Img.setImageResource(R.drawable.wen_hao);
		}
	}

}
