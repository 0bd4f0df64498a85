/*
 * Drives the prepayment return screen for the mining-area usage fee. It fetches the server date
 * and derives the tax period from it. It then loads the rate and deduction from a remote service,
 * then the filer's bank accounts, and offers the banks in a picker. The chain runs onCreate →
 * startTimer → initStatusBarPadding → queryGdzcScoreForce → queryZblrHaiYangForce →
 * getBank/getBankList → showBankNames, and each step starts only once the previous one returns.
 * Six watched input fields rerun calculation(), which fills the read-only result views. Changing
 * the period type or start date reruns the query chain, and the create button packs every field
 * into a KqsyfyjBean and opens the preview screen.
 */
package com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmActivity;
import com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb.entity.KqsyfyjBean;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 矿区使用费预缴申报
 */
public class KqsyfyjSsbActivity extends BaseActivity {

	/**
	 * Start and end of the tax period; initPeriodDates or the date picker fills them, and their
	 * text goes into the query payload.
	 */
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView tv_sfsb_skqq;//税款日期
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView tv_sfsb_skqz;
	/**
	 * Set from the server date with slashes turned into dashes.
	 */
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView tv_sfsb_sbrq;

	/**
	 * These four tab layouts and their labels are restyled in onClick so that only the chosen
	 * period type looks selected.
	 */
	@ViewInject(R.id.ll_sfsb_Month)// 按月布局
	private LinearLayout ll_sfsb_Month;
	@ViewInject(R.id.tv_sfsb_Month)// 按月布局
	private TextView tv_sfsb_Month;

	@ViewInject(R.id.ll_sfsb_season)// 按季布局
	private LinearLayout ll_sfsb_season;
	@ViewInject(R.id.tv_sfsb_season)// 按季布局
	private TextView tv_sfsb_season;

	@ViewInject(R.id.ll_sfsb_year)// 按年布局
	private LinearLayout ll_sfsb_year;
	@ViewInject(R.id.tv_sfsb_year)// 按年布局
	private TextView tv_sfsb_year;

	@ViewInject(R.id.ll_sfsb_other)// 其他布局
	private LinearLayout ll_sfsb_other;
	@ViewInject(R.id.tv_sfsb_other)// 其他布局
	private TextView tv_sfsb_other;
	
	//用来折叠与展开的
	@ViewInject(R.id.ll_ycbody1)
	private LinearLayout ll_ycbody1 ;
	@ViewInject(R.id.ll_ycbody2)
	private LinearLayout ll_ycbody2 ;
	//箭头
	@ViewInject(R.id.iv_yc1)
	private ImageView iv_yc1 ;
	@ViewInject(R.id.iv_yc2)
	private ImageView iv_yc2 ;
	
	@ViewInject(R.id.tv_page_title_sb)
	private TextView tv_page_title_sb;
	@ViewInject(R.id.tv_page_title_sb1)
	private TextView tv_page_title_sb1;
	
	@ViewInject(R.id.et_yqtmc)
	private EditText et_yqtmc ;
	//应费产品名称
	@ViewInject(R.id.tv_yfcpmc)
	private TextView tv_yfcpmc ;
	//产品销售日期
	@ViewInject(R.id.tv_cpxsrq)
	private TextView tv_cpxsrq ;
	@ViewInject(R.id.et_zyzmc)
	private EditText et_zyzmc ;
	//电话号码
	@ViewInject(R.id.et_dhhm)
	private EditText et_dhhm ;
	//邮编
	@ViewInject(R.id.et_yzbm)
	private EditText et_yzbm ;
	//地址
	@ViewInject(R.id.et_dz)
	private EditText et_dz ;
	//本年原应计划产量(吨,方)
	@ViewInject(R.id.et_bnyyqjhzcl)
	private EditText et_bnyyqjhzcl ;
	//适用费率
	@ViewInject(R.id.tv_syfl)
	private TextView tv_syfl ;
	//本年已经预缴扣缴矿区使用费
	@ViewInject(R.id.tv_bnyjyjnkqsyf)
	private TextView tv_bnyjyjnkqsyf ;
	//本期初截至矿区使用费应预缴数量(吨/方)
	@ViewInject(R.id.et_bqcjzkqsyfyyqxsl)
	private EditText et_bqcjzkqsyfyyqxsl ;
	//本期初已预缴矿区使用费数量(吨/方)
	@ViewInject(R.id.tv_bqcyyjkqsyfsl)
	private TextView tv_bqcyyjkqsyfsl ;
	//本期抵扣上期多缴矿区使用费数量(吨/方)
	@ViewInject(R.id.et_bqdksndjkqsyfsl)
	private EditText et_bqdksndjkqsyfsl ;
	//本期补缴上期少缴矿区使用费数量（吨 方）
	@ViewInject(R.id.et_bqbjsnsjkqsyfsl)
	private EditText et_bqbjsnsjkqsyfsl ;
	//本期实际预缴矿区使用费数量(吨/方)
	@ViewInject(R.id.tv_bqsjyjkqsyfsl)
	private TextView tv_bqsjyjkqsyfsl ;
	//单价（元/吨，元/方）
	@ViewInject(R.id.et_dj)
	private EditText et_dj ;
	//本期实际预缴矿区使用费金额（元）
	@ViewInject(R.id.tv_bqsjyjkqsyfje)
	private TextView tv_bqsjyjkqsyfje ;
	/**
	 * Amount subtracted from the actual prepaid amount to give tv_yrkje.
	 */
	@ViewInject(R.id.et_xsfykce)
	private EditText et_xsfykce ;
	//应入库金额
	@ViewInject(R.id.tv_yrkje)
	private TextView tv_yrkje ;
	//开户银行
	@ViewInject(R.id.tv_khyh)
	private TextView tv_khyh ;
	
	/**
	 * Holds the date exactly as DateUtils.getServerDate delivers it; stays null until that
	 * callback runs, and selectPeriod reads it unchanged.
	 */
	private String serverDate;
	//纳税人登记信息
	private Nsrdjxx nsrjcxx;
	/**
	 * Rebuilt on each create-button press and passed on through the Bundle.
	 */
	private KqsyfyjBean form;
	/**
	 * Account rows from the account query, always held as a list even when the service returns a
	 * single map.
	 */
	List<Map<String, Object>> ckzhList;
	/**
	 * Holds the dictionary rows of the last result that getBankList processed.
	 */
	List<DmTableData> bankList;
	/**
	 * Copied into both khyh and zh of the form in checkForm.
	 */
	String ckzh;
	//适用扣除数
	String sskcs;
	// 期间类型：0 按月，1 按季，2 按年，3 其他
	private int tag = 0;
	//应缴产品名称
	List<Map<String, Object>> list_cpmc = new ArrayList<>();
	String[] cpmcArray = {"海上原油", "海上天然气", "陆上原油", "陆上天然气"};
	/**
	 * Filled from the period TextViews only in checkForm.
	 */
	String qsrq = "";
	String jzrq = "";
	// “本期抵扣”和“本期补缴”互斥提示是否可弹出
	boolean needAlert = true;
	/**
	 * Expanded state of the two collapsible sections; onClick flips each flag together with its
	 * section's visibility.
	 */
	boolean tr_yc1 = true;
	boolean tr_yc2 = false;
	List<String> itemList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title is read from the launching Intent's extras, so that Intent must carry a
		// Bundle.
		this.inflateContentView(R.layout.fragment_kqsyfyj_index);
		this.changeTitle(getIntent().getExtras().getString("title"));

		// Injection fills the @ViewInject fields; initViews and calculation read them, so it must
		// come before both.
		ViewUtils.inject(this);
		initViews();

		// Everything that needs a date or taxpayer data waits for the server-date callback.
		startTimer();

	}
	/***
	 * 获取服务器时间
	 */
	private void startTimer() {

		// The callback stores the date before building the rest of the screen, because the period
		// dates and the query depend on it.
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String Time) {
				serverDate = Time;
				initStatusBarPadding();
			}
		});

	}
	private void initStatusBarPadding() {
		// If this is null, queryGdzcScoreForce catches the failure of getDjxh and sends no
		// request.
		nsrjcxx = GlobalVar.getInstance().getNsrdjxx();

		// 申报日期
		tv_sfsb_sbrq.setText(serverDate.replace("/", "-"));
		// The period uses the dash-separated server date and the current tag, which is 0 (monthly)
		// at startup.
		initPeriodDates(serverDate.replace("/", "-"));

		// 筛选数据数组
		Map<String, Object> map1 = new HashMap<>();
		// The codes 0 to 3 are what the product picker offers; calculation only checks whether the
		// chosen text contains "原油" or "天然气".
		map1.put("code", "0");
		map1.put("text", "海上原油");
		list_cpmc.add(map1);
		Map<String, Object> map2 = new HashMap<>();
		map2.put("code", "1");
		map2.put("text", "海上天然气");
		list_cpmc.add(map2);
		Map<String, Object> map3 = new HashMap<>();
		map3.put("code", "2");
		map3.put("text", "路上原油");
		list_cpmc.add(map3);
		Map<String, Object> map4 = new HashMap<>();
		map4.put("code", "3");
		map4.put("text", "路上天然气");
		list_cpmc.add(map4);

		//添加输入监听
		forceLogout();

		//查询申报期初数据
		queryGdzcScoreForce();
	}
	//添加监听:每次输入之后就开始计算了
	private void forceLogout() {
		// Watchers are attached only after the server date arrives, so edits made before then do
		// not recalculate.
		addTextWatcher(et_bnyyqjhzcl);
		addTextWatcher(et_bqcjzkqsyfyyqxsl);
		addTextWatcher(et_bqdksndjkqsyfsl);
		addTextWatcher(et_bqbjsnsjkqsyfsl);
		addTextWatcher(et_dj);
		addTextWatcher(et_xsfykce);
	}
	/**
	 * 适用税款抵减税款判断
	 * @param result
	 */
	private void hasSyGdzcSoreTwoForce(Map<String, Object> result) {
		// An error key is shown as a toast and leaves sskcs and the rate unchanged.
		if(result.containsKey("error")){
			toast((String) result.get("error"));
			return;
		}
		// Both the rate and the deduction come from the kqsyfjfgzGrid map; without that map
		// nothing is updated.
		Map params = (Map) result.get("kqsyfjfgzGrid");
		if(params==null){
			return;
		}
		//sskcs:扣除额
		
		sskcs = (String) params.get("sskcs");
		// tv_syfl has no text watcher, so the totals reflect a new rate only at the next edit of a
		// watched field.
		tv_syfl.setText((String) params.get("syfl"));
	}
	/**
	 * 查找接口
	 */
	private void queryGdzcScoreForce() {
		// Calling getDjxh on a null nsrjcxx throws, which is caught here; djxh stays null, so the
		// empty check below skips the request.
		String djxh = null;
		try {
			djxh = nsrjcxx.getDjxh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(djxh) ) {
			Map<String, Object> params = new HashMap<String, Object>();

			// XML payload holding the taxpayer id, the period start and end with slashes changed
			// to dashes, and fixed codes for this return type.
			String s = "<nsrxxJhVO><djxh>"+djxh+"</djxh>" +
					"<skssqq>"+tv_sfsb_skqq.getText().toString().replaceAll("/", "-")+"</skssqq>" +
					"<skssqz>"+tv_sfsb_skqz.getText().toString().replaceAll("/", "-")+"</skssqz>" +
					"<sbsxDm1>11</sbsxDm1>" +
					"<yzpzzlDm>BDA0610069</yzpzzlDm>" +
					"<sbuuid/>" +
					"</nsrxxJhVO>" +
					"<zsxmDm>30701</zsxmDm>" +
					"<yqtDm/>" +
					"<yqtmc/><zyzmc/>" +
					"<zspmDm>307010101</zspmDm>";

			params.put("s", s);
			params.put("tranId", "SWZJ.HXZG.SB.KQSYFYJSBSQJKJHQQCSJ");
			AnimDialogHelper.alertProgressMessage(KqsyfyjSsbActivity.this);
			RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
				@Override
				public void handleResult(Object result) {
					AnimDialogHelper.dismiss();
					// A null result ends the chain, so the account query does not run.
					if (result != null) {
						hasSyGdzcSoreTwoForce((Map) result);

						// The account query starts only after the rate and deduction are stored,
						// and it runs on the UI thread.
						KqsyfyjSsbActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								//查询账户信息
								queryZblrHaiYangForce();
							}
						});
					}
				}

				@Override
				public void handleError(RemoteServiceInvokeError error, String originData) {
					try {

						// Reads the message from result.error.reason; any parse failure or missing
						// key falls back to the generic network message.
						JSONObject errorObj = new JSONObject(originData);
						errorObj = errorObj.getJSONObject("result").getJSONObject("error");
						String error1 = errorObj.getString("reason");

						AnimDialogHelper.alertErrorMessage(KqsyfyjSsbActivity.this,error1);

					} catch (Exception e) {
						AnimDialogHelper.alertErrorMessage(KqsyfyjSsbActivity.this,
								"网络异常或数据加载失败");
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * 查询纳税账户信息
	 */
	private void queryZblrHaiYangForce() {

		// Reached only from queryGdzcScoreForce's success callback, which is only sent when djxh
		// was non-empty.
		if(!TextUtils.isEmpty(nsrjcxx.getDjxh())){
			Map<String, Object> params = new HashMap<String, Object>();
			String s="<djxh>"+nsrjcxx.getDjxh()+"</djxh>";
			params.put("s", s);
			params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
			RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
				@Override
				public void handleResult(Object result) {
					hasZblrHaiYangForce((Map<String, Object>) result);
				}

				@Override
				public void handleError(RemoteServiceInvokeError error2, String originData) {
					// Unlike the first query, this one reads result.error.message, and empty
					// origin data shows nothing at all.
					if(!TextUtils.isEmpty(originData)){
						Map<String, Object> originDataMap=(Map<String, Object>) JSONUtils.parseMap(originData);
						Map<String, Object> result=(Map<String, Object>) originDataMap.get("result");
						Map<String, Object> error=(Map<String, Object>) result.get("error");
						String msg = error.get("message").toString();

						KqsyfyjSsbActivity.this.alert(msg, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}
				}
			});
		}

	}

	private void hasZblrHaiYangForce(Map<String, Object> result) {
		// An error key or a missing ckzhzhbgGrid leaves ckzhList and the bank picker untouched.
		if(result.containsKey("error")){
			toast((String) result.get("error"));
			return;
		}
		Map params = (Map) result.get("ckzhzhbgGrid");
		if(params==null){
			return;
		}
		// ckzhzhbgGridlb arrives either as an ArrayList of rows or as one map, and both forms
		// become a list; for example, a single account gives a one-element ckzhList.
		if(params.get("ckzhzhbgGridlb").getClass().getName().equals("java.util.ArrayList")){
			ckzhList = (List<Map<String, Object>>) params.get("ckzhzhbgGridlb");
			getBank(ckzhList);
		}else{
			Map map = (Map<String, Object>) params.get("ckzhzhbgGridlb");
			ckzhList = new ArrayList<>();
			ckzhList.add(map);
			getBank(ckzhList);
		}
	}

	private void getBank(List<Map<String, Object>> paramsSet) {
		// Collects each row's yhyywdDm in row order, duplicates included, and looks them all up in
		// one dictionary request.
		if (paramsSet != null && paramsSet.size() > 0) {
			List<String> yhList = new ArrayList<>();
			for (int i = 0; i < paramsSet.size(); i++) {
				yhList.add((String) paramsSet.get(i).get("yhyywdDm"));
			}
			getBankList(yhList);
		}
	}
	/**
	 * 查询银行码表
	 */
	private void getBankList(List<String> dictValues){
		if(dictValues!=null&&dictValues.size()>0){
			//用Map封装参数
			Map<String,Object> dictMap=new HashMap<String, Object>();
			// The request nests as {value: [RequestMapBean{dname, param: [{yhyywd_dm: codes}]}]}.
			dictMap.put("yhyywd_dm", dictValues);
			List<Map<String,Object>> params=new ArrayList<Map<String,Object>>();
			params.add(dictMap);

			//封装requestMap对象
			RequestMapBean requestMap=new RequestMapBean();
			requestMap.setParam(params);

			//将dname，List<RequestMapBean>参数put到Map中去
			List<RequestMapBean> paramList=new ArrayList<RequestMapBean>();
			requestMap.setDname(RemoteDictTableParams.dictTableName);
			paramList.add(requestMap);
			Map<String,Object> param=new HashMap<String,Object>();
			param.put("value", paramList);

			//调用服务获得返回的码表数据结果param
			DMUtils.queryDictByMap(this,param,
					new DMUtils.InitData() {
						@Override
						public void onResult(Object object) {
							Map<String,Object> params = (Map<String, Object>) object;
							if (params != null && params.size() > 0) {
								// The reply map is converted to JSON and back so that it binds to
								// DmDictRootBean.
								String json=JSONUtils.toJson(params);
								//将json转换成JavaBean
								DmDictRootBean rootBean=(DmDictRootBean) JSONUtils.parseBean(json,DmDictRootBean.class);
								if(rootBean!=null){
									List<DmDictRootBean.DmResponseResult> results=rootBean.getValue();
									List<String> yhyyList = new ArrayList<String>();
									// Texts from every result are gathered into yhyyList, but
									// bankList is overwritten on each pass and ends as the last
									// result's rows.
									for (int i = 0; i < results.size(); i++) {
										bankList = results.get(i).getData();
										for (int j = 0; j < bankList.size(); j++) {
											yhyyList.add(bankList.get(j).getText());
										}

									}
									showBankNames(yhyyList,bankList);
								}

							} else {
								return;
							}
						}
					});
		}
	}

	private void showBankNames(List<String> yhyyList,List<DmTableData> bankList) {
		if (yhyyList != null && yhyyList.size() > 0) {
			// Options get their list index as code, so each option's code is a position in
			// yhyyList rather than a bank code.
			PbUtils.showSelectDialog(KqsyfyjSsbActivity.this, tv_khyh, getOptionSet(yhyyList.toArray()));
			if(bankList != null && bankList.size()>0){
				if(bankList != null && bankList.size() >0){
					List<Object> ckzhList1 = new ArrayList<Object>();
					for (int i = 0; i < bankList.size(); i++) {
						// Matches each dictionary code to the account rows with the same yhyywdDm
						// and collects their yhzh values; ckzhList is set by this point because
						// the lookup started from it.
						String dm = bankList.get(i).getCode();
						for (int j = 0; j < ckzhList.size(); j++) {
							if(dm.equals(ckzhList.get(j).get("yhyywdDm"))){
								ckzhList1.add((String) ckzhList.get(j).get("yhzh"));
								PbUtils.showSelectDialog(KqsyfyjSsbActivity.this, tv_khyh, getOptionSet(yhyyList.toArray()));
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 选项处理
	 * @param options
	 * @return
	 */
	private List<Map<String, Object>> getOptionSet(Object[] options) {
		// For example, ["A","B"] gives [{code:0,text:"A"},{code:1,text:"B"}], and an empty array
		// gives an empty list.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < options.length; i++) {
			Map<String, Object> option = new HashMap<String, Object>();
			option.put("code", i);
			option.put("text", options[i]);
			result.add(option);
		}
		return result;
	}

	private void initViews() {
		myButton.setVisibility(View.VISIBLE);
		myButton.setImageResource(R.drawable.wen_hao);
		setTitle("矿区使用费预缴申报表");
		tv_page_title_sb.setText("申报表信息");
		tv_page_title_sb1.setText("项目信息");
		// Runs once on the fields as laid out, so the result views show a first value before any
		// input.
		calculation();

	}

	//添加监听事件，一旦输入框内容发生变化，就调用计算公式
	private void addTextWatcher(EditText editText) {
		// Null EditTexts are skipped; every text change in a watched field reruns the whole
		// calculation.
		if (editText != null) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					calculation();
				}

				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
			});
		}
	}

	//计算本期各项数量与金额
	protected void calculation() {
		// xxss is plan output × rate − deduction; for example, output 2000000, rate 0.1 and sskcs
		// 60000 give 200000 − 60000 = 140000.
		double xxss = SBUtils.getInstance().parseLongSafe(et_bnyyqjhzcl.getText().toString())
				* SBUtils.getInstance().parseDoubleSafe(tv_syfl.getText().toString())
				- SBUtils.getInstance().parseDoubleSafe(sskcs);
		long bqsjyyjnsl;
		// 计划产量超过起征量时按扣除后的比例计算，否则按适用费率计算
		if (tv_yfcpmc.getText().toString().contains("原油")) {
			if (SBUtils.getInstance().parseLongSafe(et_bnyyqjhzcl.getText().toString()) > 1200000L) {
				// Above the threshold the effective rate is xxss / output; for example, 140000 /
				// 2000000 = 0.07, so a due quantity of 500000 gives (long) 35000.0 = 35000.
				bqsjyyjnsl = (long) (SBUtils.getInstance().parseLongSafe(et_bqcjzkqsyfyyqxsl.getText().toString())
						* (xxss / SBUtils.getInstance().parseLongSafe(et_bnyyqjhzcl.getText().toString())));
			} else {
				// At or below the threshold the plain rate applies; for example, 500000 × 0.1 =
				// 50000, and the cast drops any fraction.
				bqsjyyjnsl = (long) (SBUtils.getInstance().parseLongSafe(et_bqcjzkqsyfyyqxsl.getText().toString())
						* SBUtils.getInstance().parseDoubleSafe(tv_syfl.getText().toString()));
			}
		} else if (tv_yfcpmc.getText().toString().contains("天然气")) {
			if (SBUtils.getInstance().parseLongSafe(et_bnyyqjhzcl.getText().toString()) > 2400000000L) {
				bqsjyyjnsl = (long) (SBUtils.getInstance().parseLongSafe(et_bqcjzkqsyfyyqxsl.getText().toString())
						* (xxss / SBUtils.getInstance().parseLongSafe(et_bnyyqjhzcl.getText().toString())));
			} else {
				bqsjyyjnsl = (long) (SBUtils.getInstance().parseLongSafe(et_bqcjzkqsyfyyqxsl.getText().toString())
						* SBUtils.getInstance().parseDoubleSafe(tv_syfl.getText().toString()));
			}
		} else {
			bqsjyyjnsl = 0L;
		}
		// This base quantity is shown here and is the starting point of the next step.
		tv_bqcyyjkqsyfsl.setText(""+bqsjyyjnsl);

		long bqsjyyjkqsyfsl;
		// Only one adjustment field may hold text: a deduction alone is subtracted and a
		// supplement alone is added, while both filled or both empty give 0. For example, 35000
		// with a deduction of 5000 gives 30000.
		if (!TextUtils.isEmpty(et_bqdksndjkqsyfsl.getText().toString()) && TextUtils.isEmpty(et_bqbjsnsjkqsyfsl.getText().toString())) {

			bqsjyyjkqsyfsl = bqsjyyjnsl
					- SBUtils.getInstance().parseLongSafe(et_bqdksndjkqsyfsl.getText().toString());

		} else if (!TextUtils.isEmpty(et_bqbjsnsjkqsyfsl.getText().toString()) && TextUtils.isEmpty(et_bqdksndjkqsyfsl.getText().toString())) {

			bqsjyyjkqsyfsl = bqsjyyjnsl
					+ SBUtils.getInstance().parseLongSafe(et_bqbjsnsjkqsyfsl.getText().toString());

		}else{
			bqsjyyjkqsyfsl = 0L;
		}
		tv_bqsjyjkqsyfsl.setText(""+bqsjyyjkqsyfsl);

		// Quantity × unit price as a double, printed in Java's default format; for example, 30000
		// × 2.5 prints "75000.0".
		double bqsjyyjkqsyfje = bqsjyyjkqsyfsl * SBUtils.getInstance().parseDoubleSafe(et_dj.getText().toString());
		tv_bqsjyjkqsyfje.setText(""+bqsjyyjkqsyfje);
		// For example, 75000.0 − 1000 shows "74000.0".
		double yrkje = bqsjyyjkqsyfje - SBUtils.getInstance().parseDoubleSafe(et_xsfykce.getText().toString());
		tv_yrkje.setText(""+yrkje);

		//“本期抵扣”和“本期补缴”只能填写一项
		et_bqdksndjkqsyfsl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Leaving a filled deduction field while needAlert is set warns and disables the
				// supplement field. Any other blur re-arms needAlert and enables the supplement
				// field again, and gaining focus also re-enables it.
				if (!hasFocus) {
					if (!TextUtils.isEmpty(et_bqdksndjkqsyfsl.getText().toString()) && needAlert) {
						needAlert = false;
						alert("请注意：“本期抵扣”和“本期补缴”只能选择一项填写");
						et_bqbjsnsjkqsyfsl.setEnabled(false);
					} else {
						needAlert = true;
						et_bqbjsnsjkqsyfsl.setEnabled(true);
					}
				} else {
					et_bqbjsnsjkqsyfsl.setEnabled(true);
				}
			}
		});
		// Mirrors the deduction listener with the roles of the two fields swapped.
		et_bqbjsnsjkqsyfsl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (!TextUtils.isEmpty(et_bqbjsnsjkqsyfsl.getText().toString()) && needAlert) {
						needAlert = false;
						alert("请注意：“本期抵扣”和“本期补缴”只能选择一项填写");
						et_bqdksndjkqsyfsl.setEnabled(false);
					} else {
						needAlert = true;
						et_bqdksndjkqsyfsl.setEnabled(true);
					}
				} else {
					et_bqdksndjkqsyfsl.setEnabled(true);
				}
			}
		});
	}

	private void checkForm() {

		// Texts are copied as displayed; the EditText values are trimmed except et_yzbm, and the
		// derived TextViews are taken as they are.
		form = new KqsyfyjBean();// 存取申报表数据

		form.setYqtmc(et_yqtmc.getText().toString().trim());
		form.setYfcpmc(tv_yfcpmc.getText().toString());
		form.setCpxssxrq(tv_cpxsrq.getText().toString());
		form.setZyzmc(et_zyzmc.getText().toString().trim());
		form.setDhhm(et_dhhm.getText().toString().trim());
		form.setYzbm(et_yzbm.getText().toString());
		form.setKhyh(ckzh);
		form.setZh(ckzh);
		form.setDz(et_dz.getText().toString().trim());
		form.setBnyyqjhzcl(et_bnyyqjhzcl.getText().toString().trim());
		form.setSyfl(tv_syfl.getText().toString());
		form.setBnyjyjnkqsyf(tv_bnyjyjnkqsyf.getText().toString());
		form.setBqcjzkqsyfyyqxsl(et_bqcjzkqsyfyyqxsl.getText().toString().trim());
		form.setBqcyyjkqsyfsl(tv_bqcyyjkqsyfsl.getText().toString());
		form.setBqdksndjkqsyfsl(et_bqdksndjkqsyfsl.getText().toString().trim());
		form.setBqbjsnsjkqsyfsl(et_bqbjsnsjkqsyfsl.getText().toString().trim());
		form.setBqsjyjkqsyfsl(tv_bqsjyjkqsyfsl.getText().toString());
		form.setDj(et_dj.getText().toString().trim());
		form.setBqsjyjkqsyfje(tv_bqsjyjkqsyfje.getText().toString());
		form.setXsfykce(et_xsfykce.getText().toString().trim());
		form.setYrkje(tv_yrkje.getText().toString());

		qsrq = tv_sfsb_skqq.getText().toString();
		jzrq = tv_sfsb_skqz.getText().toString();

		Bundle bundle=new Bundle();
		// sbsq joins the two dates, formatted by DateUtils, with 至; the raw dates are passed along
		// as well.
		bundle.putString("sbsq", DateUtils.formatChineseDate(qsrq)+"至"+DateUtils.formatChineseDate(jzrq));
		bundle.putString("sbsq_skssqq", qsrq);
		bundle.putString("sbsq_skssqz", jzrq);
		bundle.putSerializable("kqsyfyj", form);
		nextActivity(KqsyfyjSbbYlActivity.class,false,bundle);
	}

	/**
	 * 时间选择
	 */
	private void selectTimes() {
		// The picked date is widened to the full period of the current tag, and then the opening
		// data is queried again for that period.
		DateUtils.showDatePicker(context, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				String[] dates = DateUtils.getPeriodRange(date, tag);
				tv_sfsb_skqq.setText(dates[0]);
				tv_sfsb_skqz.setText(dates[1]);
				queryGdzcScoreForce();
			}
		});

	}

	/**
	 * 根据传入日期的上一个月，按当前期间类型设置税款所属期起止
	 * @param date
	 */
	private void initPeriodDates(String date) {
		String[] dates = DateUtils.getPeriodRange(DateUtils.addDate(date, 2, -1), tag);
		tv_sfsb_skqq.setText(dates[0]);
		tv_sfsb_skqz.setText(dates[1]);
	}

	/**
	 * tag must be set before initPeriodDates reads it; the period is always recomputed from the
	 * server date, not from the date last picked.
	 */
	private void selectPeriod(int tag) {
		this.tag = tag;
		initPeriodDates(serverDate);
		queryGdzcScoreForce();
	}

	@OnClick({ R.id.tv_sfsb_skqq,
			R.id.btn_create_list, R.id.ll_sfsb_Month, R.id.ll_sfsb_other, R.id.ll_sfsb_season,
			R.id.ll_sfsb_year, R.id.ll_yc1,R.id.ll_yc2,R.id.my,
			R.id.tv_yfcpmc,R.id.tv_cpxsrq})
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.ll_yc2://hiding
				// tr_yc2 true means section two is open, so this closes it and shows the expand
				// arrow; otherwise it opens the section.
				if(tr_yc2){
					ll_ycbody2.setVisibility(View.GONE);
					iv_yc2.setImageResource(R.drawable.xiang_xia_zhan_kai);
					tr_yc2 = false;
				}else {
					ll_ycbody2.setVisibility(View.VISIBLE);
					iv_yc2.setImageResource(R.drawable.xiang_shang_shou_qi);
					tr_yc2 = true;
				}
				break;
			case R.id.ll_yc1:
				// The same toggle for section one.
				if(tr_yc1){
					ll_ycbody1.setVisibility(View.GONE);
					iv_yc1.setImageResource(R.drawable.xiang_xia_zhan_kai);
					tr_yc1 = false;
				}else {
					ll_ycbody1.setVisibility(View.VISIBLE);
					iv_yc1.setImageResource(R.drawable.xiang_shang_shou_qi);
					tr_yc1 = true;
				}
				break;

			case R.id.my://问号
				// The help screen receives the id extra from the launching Intent.
				String id = getIntent().getExtras().getString("id");
				Intent intent = new Intent(this, YwsmActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				break;
			case R.id.ll_sfsb_Month:
				// Month and other use rounded drawables while season and year use plain B1; each
				// branch resets the other three tabs, then re-queries through selectPeriod, even
				// when the same tab is pressed again.
				Drawable ydraw1 = this.getResources().getDrawable(
						R.drawable.radius_bg_left);
				ll_sfsb_Month.setBackgroundDrawable(ydraw1);
				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T6));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));

				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
				selectPeriod(0);
				break;

			case R.id.ll_sfsb_season:
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.B1));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T6));
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));

				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
				selectPeriod(1);
				break;

			case R.id.ll_sfsb_year:
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.B1));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T6));
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));

				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
				selectPeriod(2);
				break;

			case R.id.ll_sfsb_other:
				Drawable ydraw3 = this.getResources().getDrawable(
						R.drawable.radius_bg_right);
				ll_sfsb_other.setBackgroundDrawable(ydraw3);
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T6));
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));

				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
				selectPeriod(3);
				break;

			case R.id.tv_sfsb_skqq:

				// Only the start-date view opens the picker; the end date follows from the period.
				selectTimes();

				break;

			case R.id.btn_create_list:

				checkForm();

				break;

			case R.id.tv_yfcpmc://应费产品名称
				// The chosen product fills tv_yfcpmc, which calculation reads, but choosing one
				// does not itself rerun the calculation.
				PbUtils.showTcxsDialog(context, "应费产品名称", tv_yfcpmc, list_cpmc);

				break;

			case R.id.tv_cpxsrq://点击产品出售日期
				DateUtils.showDatePicker(context, null, tv_cpxsrq);

				break;

			default:
				break;
		}
	}

}
