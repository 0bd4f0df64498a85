/*
 * Serves as an abstract base for query screens that act either as a condition page or as a result
 * page, chosen by the "isConditionPage" argument. The condition page lists the items from
 * getItemConf and keeps their current values in realConf, which starts as a deep copy of
 * defaultConf; on query it hands realConf to targetFragment in a Bundle. The result page reads
 * that map back, builds an XML request chosen by getTranId and SQLXH, and sends it through
 * RemoteServiceInvoker. It flattens each returned row's column list into a name-to-value map and
 * shows rowList through dataHandler. translateDM can first replace code values with dictionary
 * text and format dates and amounts; subclasses supply the items, the row layout, the keys and the
 * view ids.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SelectSectionsAdapter;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SelectSectionsFragment;
import com.zaldavan.gxydbs.tools.share2.FileUtil;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宁夏 查询条件页面/查询结果页面基类
 */
public  abstract class BaseYhscxFragmentNingXia extends BaseFragment {
	/**
	 * The constants below are keys into defaultConf and realConf and the param names written into
	 * the request XML; the string value, not the identifier, reaches the server, so KJRQQ sends
	 * "JKRQQ", the same name as JKRQQ.
	 */
	public static final String DJXH = "djxh";//登记序号
	public final static String CXRQ = "CXRQ";// 查询日期
	public final static String CXRQQ = "CXRQQ";// 查询日期起
	public final static String CXRQZ = "CXRQZ";// 查询日期止
	public final static String RQQ = "RQQ";// 查询日期起
	public final static String RQZ = "RQZ";// 查询日期止
	public final static String KJRQQ = "JKRQQ";// 开具日期起
	public final static String KJRQZ = "JKRQZ";// 开具日期止
	public final static String YXQQ = "YXQQ";// 有效期起
	public final static String YXQZ = "YXQZ";// 有效期止
	public final static String HZRQQ = "HZRQQ";// 汇总日期起
	public final static String HZRQZ = "HZRQZ";// 汇总日期止
	public final static String SBRQQ = "SBRQQ";// 申报日期起
	public final static String SBRQZ = "SBRQZ";// 申报日期止
	public final static String RDRQQ = "RDRQQ";// 认定日期起
	public final static String RDRQZ = "RDRQZ";// 认定日期止
	public final static String JKRQQ = "JKRQQ";// 交款日期起
	public final static String JKRQZ = "JKRQZ";// 交款日期止
	public final static String BARQQ = "BARQQ";// 备案日期起
	public final static String BARQZ = "BARQZ";// 备案日期止

	public final static String QXRQQ = "QXRQQ";
	public final static String QXRQZ = "QXRQZ";
	public final static String ZFBZ = "ZFBZ_1";// 作废

	
	public final static String YZFSRQQ ="YZFSRQQ";//欠税起
	public final static String YZFSRQZ ="YZFSRQZ";//欠税止
	public final static String TJLY ="SJLYQD";
	public final static String SSQJQ="SSQJQ_1";//所属期间起
	public final static String SSQJZ="SSQJZ_1";//所属期间止

	public final static String WFXWBH = "WFXWBH";// 违法行为编号
	public final static String WFXWMC = "WFXWMC";// 违法行为名称

	public final static String CYRQQ = "CYRQQ";// 采样日期起
	public final static String CYRQZ = "CYRQZ";// 采样日期止
	public final static String SPRQQ = "SPRQQ";// 审批日期起
	public final static String SPRQZ = "SPRQZ";// 审批日期止

	public final static String ZSXM_DM = "ZSXM_DM";// 征收项目
	public final static String ZSPM_DM = "ZSPM_DM";// 征税品目
	public final static String SSWFXWCLZT_DM="SSWFXWCLZT_DM";
	public final static String SSWFLX_DM="SSWFLX_DM";
	public final static String SXBLZT_DM="SXBLZT_DM";
	public final static String ZFJGLX_DM="ZFJGLX_DM";
	public final static String DJRQQ = "DJRQQ";// 登记日期起
	public final static String DJRQZ = "DJRQZ";// 登记日期止
	public final static String SQRQQ = "SQRQQ";// 申请日期起
	public final static String SQRQZ = "SQRQZ";// 申请日期止

	public final static String HDZXQQ = "HDZXQQ";
	public final static String HDZXQZ = "HDZXQZ";

	public static final String SQLXH = "sqlxh";

	public static final String ND="ND";
	
	/**
	 * Static, so one value is shared by every instance; createViewImpl and onDestroy both set it
	 * back to "0".
	 */
	public static String Dehdxxcx="0";
	public final static String YHZHXZ_DM="YHZHXZ_DM";//银行账户性质

	public final static String SKSSQQ = "skssqq";// 税款所属期起
	public final static String SKSSQZ = "skssqz";// 税款所属期止

	public final static String DBCXSQRQQ = "dbcxsqrqq";
	public final static String DBCXSQRQZ = "dbcxsqrqz";

	public final static String ZLBSDL_DM ="zlbsdlDm";
	public final static String ZLBSXL_DM ="zlbsxlDm";

	/**
	 * Sent as the dqy page number in several fixed requests built by the show-more link; it starts
	 * at 1.
	 */
	protected int currentPage = 1;
	
	/**
	 * layoutId, fromKeys and toViewIds feed AutoSimpleAdapter; dataHandler builds no adapter while
	 * any of them is unset (0 or null).
	 */
	protected int layoutId;// 借口返回结果后展示的布局id
	protected String[] fromKeys;// 借口返回数据的字段显示
	protected int[] toViewIds;// 对于id在某个界面中显示
	protected SimpleDateFormat dateFormat = DateUtils.dateFormat;
	/**
	 * Holds the starting value of every condition item, plus a "<key>MC" label for dictionary
	 * items; a subclass must put SQLXH here before initMapConf runs whenever an item of kind 2 or
	 * 3 exists, because that code calls equals on it.
	 */
	public Map<String, Object> defaultConf = new HashMap<String, Object>();
	/**
	 * The values the user is editing; it is replaced by a fresh deep copy of defaultConf on reset
	 * and sent between pages through the "realConf" Bundle entry.
	 */
	public HashMap<String, Object> realConf= new HashMap<String, Object>();
	protected Fragment targetFragment;
	protected Nsrdjxx taxpayerInfo;
	protected ImageView selectButton;
	protected ImageView shareButton;
	
	protected ArrayList<Map<String, Object>> rowList = new ArrayList<Map<String,Object>>();
	
	/**
	 * Each row from getItemConf: index 1 is the condition key, index 2 the kind of default ("1" to
	 * "7"), and index 3 the dictionary name for kind "1".
	 */
	public String[][] strConf;
	
	// 为1时显示欠税合计
	protected int displayMode=0;
	public TextView tv_jecount;
	public SelectSectionsFragment selectSectionsFragment;
	public View footView;
	// 为true时只保留SLSWSX_DM不为空的行
	protected boolean filterByTaxItem = false;
	protected boolean extraFlag = false;

	public View heardView;

	protected void initExtra() {}

	/**
	 * Returns NumberUtils.formatTwoDecimals of the parsed value; input that Double.parseDouble
	 * rejects, such as "abc", "" or null, yields "0.00" instead of throwing.
	 */
	protected String formatAmount(String amount) {
		try {
			double value = Double.parseDouble(amount);
			return NumberUtils.formatTwoDecimals(value);
		} catch (Exception e) {
			e.printStackTrace();
			return "0.00";
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Passes an empty string, so queryRemote builds the request from the current realConf.
	 */
	public void selectedAndInitHttp(){
		queryRemote("");
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps must run in this order: initExtra lets a subclass fill fields such as SQLXH
		// before initMapConf reads them, and initMapConf overwrites realConf with defaults before
		// loadRealConfFromArgs replaces it with the map from the condition page. Any exception is
		// only printed, and rootView is returned as far as it was set.
		try {
			setTitle(getArguments().get("title").toString());
			Dehdxxcx="0";
			taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
			initExtra();
			View main=null;
			if(getArguments() != null && getArguments().containsKey("isConditionPage")) {
				isConditionPage = getArguments().getBoolean("isConditionPage");
			}
			if(isConditionPage) {
				main = inflater.inflate(R.layout.fragment_yhscx_select_layout, null);
				rootView=main;
			}else {
				main = inflater.inflate(R.layout.fragment_cx_parent_layout2, null, true);
				rootView=main;
			}
			initMapConf();
			loadRealConfFromArgs();
			initViews(main);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * On the condition page this builds the item list and the reset control. On the result page it
	 * clears old rows, sends the query from realConf and attaches an adapter over rowList. A
	 * CXSJFW value that is not an integer throws here, and createViewImpl catches it.
	 */
	void initViews(View main) {
		if(isConditionPage) {
			initConditionViews(main);
			setQueryButtonListener();
			setTitle("筛选条件");
			sectionsAdapter = new SelectSectionsAdapter(this,getActivity());
			selectListView.setAdapter(sectionsAdapter);
			setRightCleanText();
		}else {
			emptyText = (TextView) main.findViewById(R.id.tv_ti_shi);
			emptyLayout = (LinearLayout) main.findViewById(R.id.ll_zan_wu_xin_xi);
			initResultViews(main);
			clearResults();
			queryRemote("");
			queryRange = Integer.parseInt(GlobalVar.getInstance().getXtcs().getCXSJFW());
			adapter = new AutoSimpleAdapter(mActivity, rowList, layoutId, fromKeys, toViewIds);
			resultListView.setAdapter(adapter);
			initShareButton();
		}
	}

	/**
	 * Replaces realConf with the map the condition page stored under "realConf", so the result
	 * page queries with the user's choices instead of the defaults.
	 */
	final void loadRealConfFromArgs(){
		if (getArguments()!=null&&getArguments().containsKey("realConf")){
			realConf = (HashMap<String, Object>) getArguments().getSerializable("realConf");
		}
	}
	/**
	 * Does nothing until an adapter exists; otherwise empties rowList and refreshes the list.
	 */
	private void clearResults() {
		if (adapter!=null){
			rowList.clear();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fills defaultConf from strConf by kind. Kind 1 gets an empty code labelled "全部", except
	 * dictionary dm_gy_zsxm, which gets "10101"/"增值税". Kinds 2 and 3 get a start and end date
	 * chosen by SQLXH; the general case takes the yyyy-MM-dd date one month back, keeps its first
	 * eight characters "yyyy-MM-" and appends "01" for the start, and uses DateUtils.getMonthEnd
	 * of that date for the end. Kind 4 gets an empty string, kind 5 the first seven characters of
	 * today's formatted date, kind 6 "N" and kind 7 today.
	 */
	public void initMapConf() {
		strConf = getItemConf();
		for (String[] strings : strConf) {
			if (strings[2]=="1"){
				if (strings[3] == "dm_gy_zsxm") {
					defaultConf.put(strings[1],"10101");
					defaultConf.put(strings[1]+"MC","增值税");
				}else {
					defaultConf.put(strings[1],"");
					defaultConf.put(strings[1]+"MC","全部");
				}
			}else if (strings[2]=="2"){
				if(defaultConf.get(SQLXH).equals("00010070276")){
					defaultConf.put(strings[1],DateUtils.getYear()+"-01-01");
				}else if(defaultConf.get(SQLXH).equals("00010071231")){
					defaultConf.put(strings[1],DateUtils.getToday().substring(0, 8)+"01");
				}else if(defaultConf.get(SQLXH).equals("00010061211")){
					defaultConf.put(strings[1],DateUtils.getToday().substring(0, 8)+"01");
				}else if(defaultConf.get(SQLXH).equals("00010130296")){
					defaultConf.put(strings[1],DateUtils.getToday().substring(0, 8)+"01");
				}else{
					defaultConf.put(strings[1],getDateAfterMonths(-1).substring(0,8)+"01");
				}


			}else if (strings[2]=="3"){
				if(defaultConf.get(SQLXH).equals("00010070276")){
					defaultConf.put(strings[1],DateUtils.getYear()+"-12-31");
				}else if(defaultConf.get(SQLXH).equals("00010071231")){
					defaultConf.put(strings[1],DateUtils.getMonthEnd(new String[]{DateUtils.getToday()}));
				}else if(defaultConf.get(SQLXH).equals("00010061211")){
					defaultConf.put(strings[1],DateUtils.getMonthEnd(new String[]{DateUtils.getToday()}));
				}else if(defaultConf.get(SQLXH).equals("00010130296")){
					defaultConf.put(strings[1],DateUtils.getToday());
				}else{
					defaultConf.put(strings[1],DateUtils.getMonthEnd(new String[]{getDateAfterMonths(-1)}));
				}




			}else if (strings[2]=="4"){
				defaultConf.put(strings[1],"");
			}
			else if (strings[2]=="5"){
				defaultConf.put(strings[1],DateUtils.formatDate(new Date()).substring(0, 7));
			}
			else if (strings[2]=="6"){
				defaultConf.put(strings[1],"N");
			}
			else if (strings[2]=="7"){//单日期
				defaultConf.put(strings[1],DateUtils.getToday());
			}
		}
		// djxh is added after the loop so every request has it, and realConf gets a deep copy so
		// later edits leave the defaults unchanged for reset.
		defaultConf.put("djxh", taxpayerInfo.getDjxh());
		realConf=PbUtils.deepCopy((HashMap<String, Object>) defaultConf);
	}
	/**
	 * Shows the activity's filter icon; each tap builds a new SelectSectionsFragment bound to this
	 * fragment and opens it.
	 */
	public void initSelectButton(){
		selectButton=mActivity.getmMy();
		selectButton.setVisibility(View.VISIBLE);
		selectButton.setImageResource(R.drawable.shai_xuan_2);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSectionsFragment = new SelectSectionsFragment();
				selectSectionsFragment.setYhscxFragment(BaseYhscxFragmentNingXia.this);
				nextFragment(selectSectionsFragment);
			}
		});
	}

	public TextView tv_right_txt;
	/**
	 * Hides the "重置" text that the condition page puts in the same toolbar slot, then shows the
	 * share icon. Sharing starts only after the user confirms the warning dialog; cancel just
	 * closes it.
	 */
	public void initShareButton(){
		tv_right_txt= (TextView) getActivity().findViewById(R.id.tv_right_txt);
		tv_right_txt.setVisibility(View.GONE);
		shareButton = mActivity.getmGengduo();
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimDialogHelper.alertConfirmCancelMessage(mActivity, "您确定要使用分享功能分享此页面数据吗？由此造成的风险和后果，需自行承担，请慎重操作!", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
						FileUtil.sharePage(mActivity);

					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
			}
		});
	}
	private SelectSectionsAdapter sectionsAdapter;
	/**
	 * Redraws the condition list; before the condition page has built its adapter it does nothing.
	 */
	public void initChoice() {
		if (sectionsAdapter!=null) {
			sectionsAdapter.notifyDataSetChanged();
		}
	}

	private ListView selectListView;
	private Button queryButton;

	private TextView emptyText;
	private LinearLayout emptyLayout;

	private void initConditionViews(View view) {
		selectListView = (ListView) view.findViewById(R.id.listview);
		queryButton = (Button) view.findViewById(R.id.bt_submit);
		queryButton.setText("查询");
	}

	/**
	 * The result page is targetFragment, which a subclass must set; it gets the same title,
	 * isConditionPage false and the current realConf, which it reads in loadRealConfFromArgs.
	 * Without a target only a toast is shown.
	 */
	private void setQueryButtonListener() {
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (targetFragment!=null){
						Bundle bundle=new Bundle();
						bundle.putString("title",getArguments().getString("title"));
						bundle.putBoolean("isConditionPage", false);
						bundle.putSerializable("realConf", realConf);
						nextFragment(targetFragment,bundle);
					}else {
						toast("未配置跳转页面");
					}
			}
		});
	}
	/**
	 * Reset builds a new deep copy of defaultConf and a new adapter, so the list shows the default
	 * values again.
	 */
	public void setRightCleanText(){
		mActivity.getmGengduo().setVisibility(View.GONE);
		tv_right_txt= (TextView) getActivity().findViewById(R.id.tv_right_txt);
		tv_right_txt.setText("重置");
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realConf = PbUtils.deepCopy((HashMap<String, Object>) defaultConf);
				sectionsAdapter = new SelectSectionsAdapter(BaseYhscxFragmentNingXia.this,mActivity);
				selectListView.setAdapter(sectionsAdapter);
			}
		});
	}

	public void nextFragments(Fragment fragment){
		nextFragment(fragment);
	}
	
	/*
	 * 当前日期加上指定月数后的日期
	 */
	protected String getDateAfterMonths(int month) {
		Date date = new Date();
		Date newDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MONTH, month);
		newDate = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String resDate = dateFormat.format(newDate);
		return resDate;
	}
	
	/**
	 * 三年之前
	 * @return
	 */
	protected String getThreeYearsAgoDate() {
		// Same arithmetic with three years; Calendar turns February 29 into February 28 in a
		// non-leap year.
		Date date = new Date();
		Date newDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, -3);
		newDate = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String resDate = dateFormat.format(newDate);
		return resDate;
	}
	
	/*
	 * 1年之前的日期
	 */
	protected String getOneYearAgoDate() {
		Date date = new Date();
		Date newDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, -1);
		newDate = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String resDate = dateFormat.format(newDate);
		return resDate;
	}

	/**
	 * Default of 3, replaced on the result page by the CXSJFW system value.
	 */
	protected int queryRange = 3;
	/**
	 * 层级跳转 true:查询条件页面 false:结果页面
	 */
	protected boolean isConditionPage=true;
	protected ListView resultListView;
	/**
	 * The footer is added here, before initViews sets the adapter, which older Android versions
	 * require for addFooterView.
	 */
	private void initResultViews(View main) {
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		tv_right_txt= (TextView) getActivity().findViewById(R.id.tv_right_txt);
		resultListView = (ListView) main.findViewById(R.id.sbjsxx_byysbcx_lv);
		if(displayMode==1){
			tv_jecount=(TextView)main.findViewById(R.id.tv_qsze);
			tv_jecount.setVisibility(View.VISIBLE);
		}
		footView = inflater.inflate(R.layout.list_add_footer, null);
		resultListView.addFooterView(footView);
		showMoreText = (TextView) main.findViewById(R.id.tv_show_more2);
		showMoreText.setVisibility(View.VISIBLE);
		moreText = (TextView) main.findViewById(R.id.tv_gengduo);
		showMoreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scroll position is saved so that dataHandler can restore it after the new
				// rows arrive. rowList is emptied before the wider request goes out. That request
				// ignores realConf: its shape is fixed for each SQLXH and covers three years or
				// one year back to today, with myhs asking for up to 1000 rows per page. An empty
				// or unlisted SQLXH sends nothing, but the link is still hidden.
				scrollPosition = resultListView.getFirstVisiblePosition();
				rowList.clear();
				if(!WdsbUtils.toNonNullString(defaultConf.get(SQLXH)).equals("")) {
						if(defaultConf.get(SQLXH).equals("00010061211")) {
							queryRemote("<"+ SQLXH+">"+defaultConf.get(SQLXH)+"</"+ SQLXH+">"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + "YXBZ" + "</name>"
									+ "<value>" + "Y" + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + SBRQQ + "</name>"
									+ "<value>" + getThreeYearsAgoDate() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + SBRQZ + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + ZFBZ + "</name>"
									+ "<value>" + "N" + "</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010071231")){
							queryRemote("<"+ SQLXH+">"+defaultConf.get(SQLXH)+"</"+ SQLXH+">"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + "YXBZ" + "</name>"
									+ "<value>" + "Y" + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + JKRQQ + "</name>"
									+ "<value>" + getThreeYearsAgoDate() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + JKRQZ + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010071209")){
							queryRemote("<"+ SQLXH+">"+"00010071209"+"</"+ SQLXH+">"
									+"<myhs>"+""+1000+"</myhs>"//每页1000
									+"<dqy>"+""+currentPage+"</dqy>"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + "TZLX" + "</name>"
									+ "<value>" + "1"  + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + "WDQYJ" + "</name>"
									+ "<value>" + "Y"  + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + YZFSRQZ + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + YZFSRQQ + "</name>"
									+ "<value>" + getThreeYearsAgoDate()+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + "QJJZRQ" + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010011226")){
							queryRemote("<"+ SQLXH+">"+"00010011226"+"</"+ SQLXH+">"
									+"<myhs>"+""+1000+"</myhs>"//每页1000
									+"<dqy>"+""+currentPage+"</dqy>"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + "YXBZ" + "</name>"
									+ "<value>" + "Y"  + "</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010070276")){
							queryRemote("<"+ SQLXH+">"+"00010070276"+"</"+ SQLXH+">"
									+"<myhs>"+""+1000+"</myhs>"//每页1000
									+"<dqy>"+1+"</dqy>"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + HDZXQZ + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + HDZXQQ + "</name>"
									+ "<value>" + getOneYearAgoDate()+ "</value>"//1年前至今
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010120315")){
							queryRemote("<"+ SQLXH+">"+"00010120315"+"</"+ SQLXH+">"
									+"<myhs>"+""+1000+"</myhs>"//每页1000
									+"<dqy>"+""+currentPage+"</dqy>"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + DJRQZ + "</name>"
									+ "<value>" + getOneYearAgoDate()+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + DJRQQ + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + ZFBZ + "</name>"
									+ "<value>" + "N" + "</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010021213")){
							queryRemote("<"+ SQLXH+">"+"00010021213"+"</"+ SQLXH+">"
									+"<myhs>"+""+1000+"</myhs>"//每页1000
									+"<dqy>"+""+currentPage+"</dqy>"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + HZRQZ + "</name>"
									+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + HZRQQ + "</name>"
									+ "<value>" + getOneYearAgoDate()+ "</value>"//1年前至今
									+ "</param>"
									+ "<param>"
									+ "<name>" + "YXBZ" + "</name>"
									+ "<value>" +"Y" + "</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("00010061230")){
							// nd is the first seven characters of today's yyyy-MM-dd date, that is
							// "yyyy-MM".
							String nd =new SimpleDateFormat("yyyy-MM-dd").format(new Date()).substring(0,7);
							queryRemote("<"+ SQLXH+">"+"00010061230"+"</"+ SQLXH+">"
									+"<myhs>"+""+1000+"</myhs>"//每页1000
									+"<dqy>"+""+currentPage+"</dqy>"
									+ "<cxtj>"
									+ "<param>"
									+ "<name>" + "DJXH" + "</name>"
									+ "<value>" + taxpayerInfo.getDjxh() + "</value>"
									+ "</param>"
									+ "<param>"
									+ "<name>" + ND + "</name>"
									+ "<value>" + nd +"</value>"
									+ "</param>"
									+ "</cxtj>"
							);
						}else if(defaultConf.get(SQLXH).equals("sfzrd")){
						// These two forms send top-level elements only, with no sqlxh element or
						// cxtj wrapper.
						queryRemote("<" + DJXH + ">" + taxpayerInfo.getDjxh() + "</" + DJXH + ">"
								+ "<" + SKSSQZ + ">" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "</" + SKSSQZ + ">"
								+ "<" + SKSSQQ + ">" + getOneYearAgoDate() + "</" + SKSSQQ + ">"
						);
					}else if(defaultConf.get(SQLXH).equals("00010130296")){
						queryRemote("<" + DJXH + ">" + taxpayerInfo.getDjxh() + "</" + DJXH + ">"
								+ "<" + DBCXSQRQZ + ">" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "</" + DBCXSQRQZ + ">"
								+ "<" + DBCXSQRQQ + ">" + getOneYearAgoDate() + "</" + DBCXSQRQQ + ">");

					}
				}
				showMoreText.setVisibility(View.GONE);
				
			}
		});
		((BaseActivity) getActivity()).setOnRetryListener(new BaseActivity.onRetryListener() {
			
			@Override
			public void onRetry() {
				queryRemote("");
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if(isConditionPage) {
				setRightCleanText();
			}else {
				initShareButton();
			}

		}
	}

	/**
	 * Must return the item rows described at strConf; initMapConf reads them, and buildRequestXml
	 * reads them again to choose which realConf keys to send.
	 */
	public abstract String[][] getItemConf();

	/**
	 * For transaction ids ending in CX.DZCX.executeQueryKhd it writes sqlxh, then a cxtj block
	 * that always holds DJXH and YXBZ=Y. Each strConf key with a non-empty realConf value follows,
	 * then fixed extras for some SQLXH values. BBCSH wraps the whole realConf in bbcxVO, and every
	 * other id sends realConf as plain XML.
	 */
	private String buildRequestXml() {
		StringBuilder cxtj = new StringBuilder();
		// The month alignment writes into realConf itself: a start of "yyyy-MM-dd" becomes
		// "yyyy-MM-01" and the end becomes the month end, so the aligned values stay in realConf
		// afterwards.
		if(defaultConf.get(SQLXH).equals("00010070276")){
			// 起止日期对齐到月初和月末
			String HDZXQQ = realConf.get("HDZXQQ").toString();
			String HDZXQZ = realConf.get("HDZXQZ").toString();
			realConf.put("HDZXQQ",HDZXQQ.substring(0,7)+"-01");
			realConf.put("HDZXQZ",DateUtils.getMonthEnd(new String[]{HDZXQZ.substring(0,7)+"-01"}));
		}
		if(getTranId().endsWith("CX.DZCX.executeQueryKhd")){
			cxtj.append("<"+ SQLXH+">" + defaultConf.get(SQLXH) + "</" + SQLXH + ">");
			cxtj.append("<cxtj>");
			cxtj.append("<param><name>"+"DJXH"+"</name><value>"+taxpayerInfo.getDjxh()+"</value></param>");
			cxtj.append("<param><name>"+"YXBZ"+"</name><value>"+"Y"+"</value></param>");
			for (String[] strings : strConf) {
				// Every strConf key must be present in realConf, because equals is called on its
				// value; empty values are left out of the request.
				if (!realConf.get(strings[1]).equals("")) {
					cxtj.append("<param><name>" + strings[1]
							+ "</name><value>" + realConf.get(strings[1])
							+ "</value></param>");
				}
			}
			if(defaultConf.get(SQLXH).equals("00010071209")){
				cxtj.append("<param><name>" +"WDQYJ"
						+ "</name><value>" + "Y"
						+ "</value></param>");
				cxtj.append("<param><name>" +"TZLX"
						+ "</name><value>" + "1"
						+ "</value></param>");
				cxtj.append("<param>"
						+ "<name>" + "QJJZRQ" + "</name>"
						+ "<value>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())+ "</value>"
						+ "</param>");
			}else if(defaultConf.get(SQLXH).equals("00010130296")){
				cxtj.append("<param><name>" +ZFBZ
						+ "</name><value>" + "N"
						+ "</value></param>");
			}else if(defaultConf.get(SQLXH).equals("00010120315")){
				cxtj.append("<param><name>" +ZFBZ
						+ "</name><value>" + "N"
						+ "</value></param>");
			}else if(defaultConf.get(SQLXH).equals("00010061211")){
				cxtj.append("<param><name>" +ZFBZ
						+ "</name><value>" + "N"
						+ "</value></param>");
			}

			cxtj.append("</cxtj>");
		}else if(getTranId().equals("DZSWJ.ZHGLXT.SBJS.BBCSH")){
			return "<bbhtsqCshCxVO></bbhtsqCshCxVO>"
					+ "<bbcxVO>"
					+ XmlUtils.toXml(realConf)
					+ "</bbcxVO>"
					+ "<czlx>1</czlx>";
		}else if(getTranId().equals("SWZJ.GZPT.ZXBS.CLIENT.QUERYWDSX")) {
			// The end date is passed through DateUtils.addDate and written back into realConf
			// before the map is serialized.
			if (realConf.get(DBCXSQRQZ) != null) {
				realConf.put(DBCXSQRQZ, DateUtils.addDate("" + realConf.get(DBCXSQRQZ), 5, 1));
			}
			return XmlUtils.toXml(realConf);
		}
		else{
			return XmlUtils.toXml(realConf);
		}
		return cxtj.toString();
	}
	
	/**
	 * An empty s means build the request from realConf; any other s is sent as is. The progress
	 * dialog opened here is closed by the loadData methods or by translateDM. Results go to
	 * handleQueryResult, and errors take the default ServiceResponseHandler path.
	 */
	private void queryRemote(String s) {
		AnimDialogHelper.alertProgressMessage(getContext());
		Map<String,Object> requestParams= new HashMap<String, Object>();
		if (TextUtils.isEmpty(s)){
			requestParams.put("s", buildRequestXml());
		}else {
			requestParams.put("s", s);
		}
		requestParams.put("tranId", getTranId());
		RemoteServiceInvoker.invokeService("D6666", requestParams, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
				handleQueryResult(result);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}

		});

	}

	/**
	 * Subclasses override this; buildRequestXml picks the request format from it, with the default
	 * matched by endsWith.
	 */
	protected String getTranId(){
		return "CX.DZCX.executeQueryKhd";
	};

	protected boolean isLoaded;
	protected TextView showMoreText;
	protected TextView moreText;
	protected int scrollPosition;

	/**
	 * The total line is hidden so that an amount from an earlier query is not left showing after a
	 * failure.
	 */
	@Override
	public void loadDataError() {
		if(displayMode==1){
			tv_jecount.setVisibility(View.GONE);
		}
		AnimDialogHelper.dismiss();
		super.loadDataError();
	}

	@Override
	protected void loadDataNull() {
		emptyText.setText("查询无数据");
		resultListView.setVisibility(View.GONE);
		rowList.clear();
		AnimDialogHelper.dismiss();
		super.loadDataSuccess();
		emptyLayout.setVisibility(View.VISIBLE);
		if(displayMode==1){
			tv_jecount.setVisibility(View.GONE);
		}
	}
	@Override
	protected void loadDataSuccess() {
		emptyLayout.setVisibility(View.GONE);
		if(displayMode==1){
			tv_jecount.setVisibility(View.VISIBLE);
		}
		AnimDialogHelper.dismiss();
		super.loadDataSuccess();
		if(displayMode==1){
			tv_jecount.setText("总共欠税："+formatAmount(totalTax+"")+"元");
		}
	}

	/**
	 * Summed from each row's YBTSE in translateDM for SQLXH 00010071209 and shown when displayMode
	 * is 1.
	 */
	protected double totalTax = 0;
	/**
	 * Expects cxjg.sum.rows to hold the row count; cxjg.row is a single map when the count is 1
	 * and a list otherwise. Each row carries a "column" list of name/value maps, and a map with
	 * one entry (name only) is stored as "". A count of 0 shows the empty state.
	 */
	protected void handleQueryResult(Object obj) {
		Map<String, Object> map = (Map<String, Object>) obj;
		int total = Integer.parseInt(((Map) ((Map) map.get("cxjg")).get("sum")).get("rows").toString());

		if (total > 0) {
			List<Map<String, Object>> rows = new ArrayList<>();
			if (total == 1) {
				rows.add((Map<String, Object>) ((Map) map.get("cxjg")).get("row"));
			} else {
				rows = (List<Map<String, Object>>) ((Map) map.get("cxjg")).get("row");
			}

			List<Map<String, Object>> rows_1 = new ArrayList<Map<String, Object>>();
			rows_1.addAll(rows);

			for (Map<String, Object> stringObjectMap : rows_1) {
				Map<String, Object> map2 = new HashMap<>();
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) stringObjectMap.get("column");//展开column标签，把里面的内容分解
				for (Map<String, Object> iterator : list1) {
					if (iterator.size() == 1) {
						map2.put(iterator.get("name").toString(), "");//只有name没有value时置为空
					} else {
						map2.put(iterator.get("name").toString(), iterator.get("value"));
					}
				}
				rowList.clear();
				rowList.add(map2);
				totalTax = 0;

			}
			dataHandler.sendEmptyMessage(0);
		} else {

			loadDataNull();

		}
	}
	/**
	 * Applies the same flattening as handleQueryResult but into a new list, leaving the rowList
	 * field alone. With zero rows it shows the empty state and returns null, so callers must check
	 * for null.
	 */
	public List<Map<String, Object>> getRowList(Object obj){
		Map<String, Object> map = (Map<String, Object>) obj;
		int total = Integer.parseInt(((Map) ((Map) map.get("cxjg")).get("sum")).get("rows").toString());

		if (total > 0) {
			List<Map<String, Object>> rows = new ArrayList<>();
			if (total == 1) {
				rows.add((Map<String, Object>) ((Map) map.get("cxjg")).get("row"));
			} else {
				rows = (List<Map<String, Object>>) ((Map) map.get("cxjg")).get("row");
			}

			List<Map<String, Object>> rows_1 = new ArrayList<Map<String, Object>>();
			rows_1.addAll(rows);
			List<Map<String, Object>> rowList=new ArrayList<>();
			for (Map<String, Object> stringObjectMap : rows_1) {
				Map<String, Object> map2 = new HashMap<>();
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) stringObjectMap.get("column");//展开column标签，把里面的内容分解
				for (Map<String, Object> iterator : list1) {
					if (iterator.size() == 1) {
						map2.put(iterator.get("name").toString(), "");//只有name没有value时置为空
					} else {
						map2.put(iterator.get("name").toString(), iterator.get("value"));
					}
				}
				rowList.add(map2);

			}
		    return rowList;
		} else {

			loadDataNull();
			return null;
		}
	}
	/**
	 * Rows without the key are skipped, so the result can be shorter than rowList and its
	 * positions need not match. A null value becomes the string "null". An empty name or a null
	 * list returns null.
	 */
	public List<String>getRowListByParam(List<Map<String, Object>>rowList,String name){
		if (TextUtils.isEmpty(name)){
			return null;
		}
		if (rowList!=null) {
			List<String> list = new ArrayList<>();
			for (int i = 0; i < rowList.size(); i++) {
				Map<String, Object> map = rowList.get(i);
				if (map != null && map.containsKey(name)) {
					list.add(map.get(name) + "");
				}
			}
			return list;

		}else {
			return null;
		}
	}
	/**
	 * code, key and keyCaps are parallel arrays, each at least as long as code. One RequestMapBean
	 * is built per dictionary code[i], holding the lowercased keyCaps[i] mapped to every value of
	 * column key[i], and all are sent in a single DMUtils.queryDictByMap call. When the response
	 * arrives the rows are translated, dates and amounts are formatted, rowList is filled and
	 * dataHandler is told which list to show.
	 */
	public void translateDM(final String[] code,final String[] key,final String[]keyCaps,final List<Map<String, Object>>rows,final String[]dateFormat,final String[]moneyFormat) {
		final List<RequestMapBean> requestMapList = new ArrayList<>();
		for(int i=0;i<code.length;i++){
			List<String> codes = getRowListByParam(rows,key[i]);
			//填充请求参数
			Map<String,Object> param = new HashMap<>();
			param.put(keyCaps[i].toLowerCase(),codes);
			//查询code对应的中文码值
			List<Map<String,Object>> dataList = new ArrayList<>();
			dataList.add(param);

			RequestMapBean requestMapBean = new RequestMapBean();
			requestMapBean.setParam(dataList);
			requestMapBean.setDname(code[i]);
			requestMapList.add(requestMapBean);
		}
		Map<String, Object> requestParams = new HashMap<>();
		requestParams.put("value",requestMapList);
		//调用码值接口
		DMUtils.queryDictByMap(getActivity(), requestParams, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				Map<String, Object> response = (Map<String, Object>) result;
				// A null or empty response is treated as a failure and goes to loadDataError
				// instead of showing the untranslated rows.
				if (response!=null&&response.size()>0){
					//处理响应
					List<Map<String, Object>> listResponse = (List<Map<String, Object>>) response.get("value");
					for (int i=0;i<rows.size();i++) {
						for(int j=0;j<listResponse.size();j++) {
							Map<String, Object> stringObjectMap = listResponse.get(j);
							String dname = (String) stringObjectMap.get("dname");
							for (int k=0;k<code.length;k++){
								if (dname.equals(code[k])){
									List<Map<String, Object>> data = (List<Map<String, Object>>) stringObjectMap.get("data");
									for (int l=0;l<data.size();l++){
										// Each row's key[k] value must be non-null. A match
										// compares strings, so a row value "1" matches a
										// dictionary code 1 after code + "", and the cell is
										// replaced by the trimmed text.
										if (rows.get(i).get(key[k]).equals(data.get(l).get("code")+"")){
											rows.get(i).put(key[k],data.get(l).get("text").toString().trim() + "");
										}
									}
								}
							}
						}
						Map<String, Object> row = rows.get(i);
						if (dateFormat != null && dateFormat.length > 0) {
							for (int m = 0; m < dateFormat.length; m++) {
								row.put(dateFormat[m], DateUtils.toDateString(row.get(dateFormat[m])));
							}
						}
						if (moneyFormat != null && moneyFormat.length > 0) {
							for (int m = 0; m < moneyFormat.length; m++) {
								row.put(moneyFormat[m], formatAmount((String) row.get(moneyFormat[m])));
							}
						}
					}
					// The hook sees the translated and formatted rows before any filtering and
					// before they are copied into rowList.
					onDataLoaded(rows);
					// filterByTaxItem acts once: it is set back to false after one filtered load,
					// and rows whose SLSWSX_DM is missing would throw on toString.
					if (filterByTaxItem){
						List<Map<String, Object>> rowsProcessed = new ArrayList<>();
						if(rows!=null&&rows.size()>0){
							for(int i=0;i<rows.size();i++){
								if (!rows.get(i).get("SLSWSX_DM").toString().isEmpty()) {
									rowsProcessed.add(rows.get(i));
								}
							}
						}
						rowList.clear();
						rowList.addAll(rowsProcessed);
						filterByTaxItem = false;
					}else {
						rowList.clear();
						rowList.addAll(rows);
					}
					if (rowList!=null&&rowList.size()>0) {
						//按银行账户性质筛选
						yhzhxzList.clear();

						for (Map<String, Object> map : rowList) {
							if(defaultConf.get(SQLXH).equals("00010011226")) {
								// The comparison works on text because translation has already
								// replaced YHZHXZ_DM codes with their text, which is then checked
								// against the "MC" label the user chose.
								if (realConf.get(YHZHXZ_DM)!=null&&realConf.get(YHZHXZ_DM+"MC").equals(map.get(YHZHXZ_DM))) {
									yhzhxzList.add(map);
								}
							}else if(defaultConf.get(SQLXH).equals("00010071209")){
								totalTax += Double.parseDouble(map.get("YBTSE") + "");
							}

						}
						Log.e("skze","skze="+totalTax);
						// Message 1 shows only the rows matching the chosen account type; message
						// 0 shows all of rowList.
						if (yhzhxzList.size()>0){
							dataHandler.sendEmptyMessage(1);
							AnimDialogHelper.dismiss();
						}else{
							dataHandler.sendEmptyMessage(0);
							AnimDialogHelper.dismiss();
						}

					}
				}else {
					BaseYhscxFragmentNingXia.this.loadDataError();
				}
			}
		});
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the fragment. Case 0
	 * builds the adapter on first use and calls setitemclick; later loads only refresh it and
	 * restore scrollPosition. Case 1 swaps in an adapter over yhzhxzList, but only when an adapter
	 * already exists.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 显示全部结果
				if (rowList.size() >= 1) {
					resultListView.setVisibility(View.VISIBLE);
					loadDataSuccess();
					if (adapter == null) {
						if (layoutId == 0 || fromKeys == null || toViewIds == null) {
							return;
						}
						adapter = new AutoSimpleAdapter(mActivity, rowList, layoutId, fromKeys, toViewIds);
						resultListView.setAdapter(adapter);
						setitemclick(rowList);
					} else {
						adapter.notifyDataSetChanged();
						resultListView.setSelection(scrollPosition);
					}

				} else {
					loadDataNull();
				}
				break;
			case 1: // 显示按银行账户性质筛选后的结果
				if (yhzhxzList.size() >= 1) {
					resultListView.setVisibility(View.VISIBLE);
					loadDataSuccess();
					if (layoutId == 0 || fromKeys == null || toViewIds == null) {
						return;
					}
					if (adapter != null) {
						adapter = null;
						adapter = new AutoSimpleAdapter(mActivity, yhzhxzList, layoutId, fromKeys, toViewIds);
						resultListView.setAdapter(adapter);
					}
				} else {
					loadDataNull();
				}
				break;
			default:
				break;
			}
		};
	};
	public SimpleAdapter adapter;
	/**
	 * Rows that match the chosen bank account type; it is refilled in translateDM for SQLXH
	 * 00010011226.
	 */
	public List<Map<String,Object>> yhzhxzList = new ArrayList<Map<String, Object>>();

	/**
	 * Subclass hook; rows may be changed in place before they reach rowList.
	 */
	protected void onDataLoaded(List<Map<String, Object>> rows) {
		
	}

	/**
	 * Subclass hook, called once when dataHandler first creates the adapter.
	 */
	public void setitemclick(List<Map<String, Object>> rowList) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
		// Resets the shared static flag and tells the activity loading has finished, so no loading
		// state is left on screen after this fragment is gone.
		Dehdxxcx="0";
		mActivity.loadDataSuccess();
	
	}
	/**
	 * Filled from the ybnsrrdsj response field by TaxpayerRecognizeDateHandler.
	 */
	int taxpayerRecognizeDate = 0;
	/**
	 * The view returned by createViewImpl; TaxpayerRecognizeDateHandler passes it back into
	 * initViews.
	 */
	View rootView =null;



}
