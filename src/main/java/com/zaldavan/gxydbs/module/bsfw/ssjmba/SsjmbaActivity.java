/*
 * Hosts the tax reduction filing fragment and collects the lists and values that screen reads
 * through this activity's getters. onCreate adds the fragment and then starts independent
 * asynchronous loads, so fields may still be null when they are first read. One chain runs server
 * date, then the resident tax-item query, then the business dictionary, then name lookup and
 * filtering, and ends in zsxmDmList. A parallel server date-time call fills nowTimes. Two
 * dictionary queries fill jmzlxDmList and jmslxDmList. The progress dialog opened by startTimer is
 * dismissed when the business dictionary arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmba;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 类描述：减免税备案 私有属性、以及方法
 */
public class SsjmbaActivity extends BaseActivity {

	/**
	 * Read once, when the activity instance is created. If it is null, startTimer skips the whole
	 * server-time chain.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	String dzbzdszlDm = "BDA0310025";
	String slswsx_dm = "";
	String lcswsx_dm = "";
	String jbr="";
	/**
	 * Set to false when the user confirms the message that no resident tax items exist.
	 */
	Boolean sFlag = false;

	Boolean autoFillTime = true; // 判断是否需要带入文本框时间的标识

	List<Map<String, Object>> jmlist;
	/** 查询到的税费种认定信息 **/
	List<Map<String, Object>> sfzrdxxList = new ArrayList<>();

	/** 字典查询得到的征收项目列表 **/
	List<Map<String, Object>> zsxmSourceList =  new ArrayList<Map<String, Object>>();
	/**
	 * Written by initStatusBarPadding after filtering. It stays null when no branch there assigns
	 * it, for example when no resident item matches the dictionary.
	 */
	List<Map<String, Object>> zsxmDmList; //税种列表
	List<Map<String, Object>> jmzlxDmList;
	List<Map<String, Object>> jmslxDmList;
	//多种字典的合集
	Map<String, List<Map<String, Object>>> dmMap;
	String netTime;
	String nowTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);

		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//加载减免税备案界面
		transaction.add(R.id.contanier,new SsjmbaFragment());
		// commitAllowingStateLoss lets the transaction go through even after the state has been
		// saved; the cost is that it may be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
		//获取服务器时间
		startTimer();
		//获取减免种类字典
		forceLogout();
		// These two dictionary loads do not wait for the server-time chain, so their setters may
		// fire in any order relative to it.
		loadJmlxDict();
	}

	/**
	 * 查询服务器时间，并据此查询税费种认定信息
	 */
	private void startTimer() {
		// Without registration info there is no djxh to query with. Nothing below runs, including
		// the progress dialog.
		if(nsrdjxx == null)
			return;
		AnimDialogHelper.alertProgressMessage(context);
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("sxid")){//带有sxid时不设置默认时间
				autoFillTime = false;
			}
		}

		// The date call and the date-time call are separate requests, and their callbacks can
		// arrive in either order.
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String dateTime) {
				if(autoFillTime){
					setNetTime(dateTime);
				}
				//所属期起为当月1日，所属期止为月末
				String skssqq = dateTime.substring(0, 8) + "01";
				// The period start keeps the first eight characters of dateTime and appends "01",
				// so it relies on the day being in the ninth and tenth characters. getMonthEnd
				// derives the period end from the same value.
				String skssqz = DateUtils.getMonthEnd(new String[]{dateTime});
				// The resident query has to wait for the server date, because both period bounds
				// come from it.
				queryResidentInfo(skssqq, skssqz);
			}
		});
		DateUtils.getServerDateTime(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String dateTime) {
				if(autoFillTime) {
					setNowTimes(dateTime);
				}
			}
		});
	}

	/**
	 * 查询税费种认定信息
	 * @param skssqq
	 * @param skssqz
	 */
	private void queryResidentInfo(String skssqq,String skssqz) {
		// The request carries djxh and both period bounds as one string of tags, together with a
		// transaction id.
		Map<String, Object> param = new HashMap<>();
		param.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
				+ "<skssqq>" + skssqq + "</skssqq><skssqz>" + skssqz + "</skssqz>");
		param.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object data) {
				if (data != null) {
					Map<String, Object> outputMap = (Map<String, Object>) data;
					// Both checks are needed because the key can be present with a null value.
					// Only when this grid is present does the business dictionary load start.
					if (outputMap.containsKey("sfzrdxxGrid") && outputMap.get("sfzrdxxGrid") != null) {
						sfzrdxxList = JSONUtils.getListValue((Map<String, Object>)outputMap.get("sfzrdxxGrid"), "sfzrdxxGridlb");
						//查询业务流程对应的征收项目字典
						loadBusinessDict("00000000000");
					}
				}
				// This check also runs when data is null or has no grid. In that case sfzrdxxList
				// keeps its initial empty list and the message is shown.
				if(sfzrdxxList.size() == 0){
					AnimDialogHelper.alertConfirmMessage(context, "没有有效的税费种认定，不能做税收减免备案", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							dialog.dismiss();
							setsFlag(false);
						}
					});
				}

			}
		});
	}


	/**
	 * Requests the gjywlcdmcxzsxm dictionary filtered by one business-process code and the given
	 * swjgDm. The response is parsed into dmMap, which is then looked up by dictionary name.
	 */
	private void loadBusinessDict(String swjgDm){
		String dicttypes = "{\"value\":["
				+ "{\"dname\":\"gjywlcdmcxzsxm\",\"param\":[{\"swsx.ywlc_dm\":[\"LCA031005\"],\"dzb.swjg_dm\":[\""+swjgDm+"\"]}]}"
				+ "]}";
		DMUtils.queryDictRaw(this, dicttypes, new DMUtils.InitData() {
			@Override
			public void onResult(Object o) {
				// This closes the progress dialog opened in startTimer.
				AnimDialogHelper.dismiss();
				dmMap = DMUtils.parseDictResponse((Map<String, Object>) o);
				initStatusBarPadding();
			}
		});
	}
	/**
	 * When the dictionary is present, zsxmDmList becomes the resident items whose zsxmDm appears
	 * as a zsxm_dm in the dictionary, reduced to zsxm_dm and zsxmmc. When there are no resident
	 * items, the whole dictionary list is used instead. Without the dictionary, the resident items
	 * themselves are used. Every result passes through filterExcludedCodes before it is stored.
	 */
	private void initStatusBarPadding() {
		if (dmMap.containsKey("gjywlcdmcxzsxm")){
			zsxmSourceList = dmMap.get("gjywlcdmcxzsxm");
			// translateDmFields is given zsxmDm as the source field and zsxmmc as the target field
			// on sfzrdxxList. The callback then reads zsxmmc from those same rows.
			WdsbUtils.translateDmFields(context, new String[]{"dm_gy_zsxm"},
					new String[]{"zsxmDm"}, new String[]{"ZSXM_DM"},
					new String[]{"zsxmmc"}, sfzrdxxList,
					new DMUtils.OnDmFinishListener() {
						@Override
						public void onFinish(Map<String, Object> resultList) {
							final List<Map<String, Object>> if1TaxList = new ArrayList<Map<String, Object>>();
							if (sfzrdxxList != null && sfzrdxxList.size() > 0) {
								for (Map<String, Object> sfzrdxx : sfzrdxxList) {//税费种认定数据
									boolean zsfFlag = false;
									for (Map<String, Object> dm : zsxmSourceList) {//字典中的征收项目
										// For example, a resident row with zsxmDm "X1" is kept
										// only if some dictionary row has zsxm_dm "X1". The inner
										// loop stops at the first match.
										if (sfzrdxx.get("zsxmDm").equals(dm.get("zsxm_dm"))) {
											zsfFlag = true;
											break;
										}
									}
									if (zsfFlag) {
										Map<String, Object> dm1 = new HashMap<String, Object>();
										dm1.put("zsxm_dm", sfzrdxx.get("zsxmDm"));
										// A row without zsxmmc gets an empty name, so the list
										// never holds a missing name key.
										Object zsxmmc = sfzrdxx.containsKey("zsxmmc") ? sfzrdxx.get("zsxmmc") : "";
										dm1.put("zsxmmc", zsxmmc);
										if1TaxList.add(dm1);
									}
								}
								// When nothing matches, zsxmDmList is left as it was.
								if (if1TaxList.size() > 0){
									List<Map<String, Object>> if2TaxList = filterExcludedCodes("zsxm_dm", if1TaxList);
									setZsxmDmList(if2TaxList);
								}
							} else {
								// Filtering removes rows in place, so zsxmSourceList itself loses
								// the excluded codes as well.
								List<Map<String, Object>> if2TaxList = filterExcludedCodes("zsxm_dm", zsxmSourceList);
								setZsxmDmList(if2TaxList);
							}

						}

						@Override
						public void onFail(RemoteServiceInvokeError error, String errorMessage) {
						}
					});
		} else {
			if (sfzrdxxList != null && sfzrdxxList.size() > 0) {
				List<Map<String, Object>> if2TaxList = filterExcludedCodes("zsxm_dm", sfzrdxxList);
				setZsxmDmList(if2TaxList);
			}
		}
	}

	/**
	 * Removes the matching rows from the given list itself, not from a copy, and returns that same
	 * list. iterator.remove is what permits removal while the loop is running.
	 */
	private List<Map<String, Object>> filterExcludedCodes(String key, List<Map<String, Object>> list) {
		if(list != null){
			Iterator<Map<String, Object>> iterator = list.iterator();
			while (iterator.hasNext()) {
				Map<String, Object> item = iterator.next();
				// Concatenating with "" turns any value into a string. A missing key gives "null",
				// which matches none of the listed codes and is therefore kept.
				String value = item.get(key)+"";
				// 去掉排除列表中的征收项目
				if (value.equals("10106") || value.equals("10114") || value.equals("10116") || value.equals("10104") || value.equals("10119") || value.equals("10118")) {
					iterator.remove();
				}
			}
		}
		return list;
	}


	/**
	 * 获取减免种类代码字典
	 */
	private void forceLogout() {
		// Loads the dm_yh_jmzlx dictionary and stores it as jmzlxDmList.
		DMUtils.queryDictList(context, "dm_yh_jmzlx", new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				setJmzlxDmList((List<Map<String, Object>>) o);
			}
		});
	}

	/**
	 * 获取减免类型代码
	 */
	private void loadJmlxDict() {
		// Loads the dm_yh_jmlx dictionary and stores it as jmslxDmList.
		DMUtils.queryDictList(context, "dm_yh_jmlx", new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				setJmslxDmList((List<Map<String, Object>>) o);
			}
		});
	}
	/**
	 * startTimer sets netTime and nowTimes only when autoFillTime is true. With an sxid extra they
	 * stay null unless set through these setters.
	 */
	public String getNetTime() {
		return netTime;
	}

	public void setNetTime(String netTime) {
		this.netTime = netTime;
	}

	public String getNowTimes() {
		return nowTimes;
	}

	public void setNowTimes(String nowTimes) {
		this.nowTimes = nowTimes;
	}

	public String getSlswsx_dm() {
		return slswsx_dm;
	}

	public void setSlswsx_dm(String slswsx_dm) {
		this.slswsx_dm = slswsx_dm;
	}

	public String getDzbzdszlDm() {
		return dzbzdszlDm;
	}

	public void setDzbzdszlDm(String dzbzdszlDm) {
		this.dzbzdszlDm = dzbzdszlDm;
	}

	public String getLcswsx_dm() {
		return lcswsx_dm;
	}

	public void setLcswsx_dm(String lcswsx_dm) {
		this.lcswsx_dm = lcswsx_dm;
	}

	public String getJbr() {
		return jbr;
	}

	public void setJbr(String jbr) {
		this.jbr = jbr;
	}

	public Boolean getsFlag() {
		return sFlag;
	}

	/**
	 * The no-resident-items dialog calls this with false when the user confirms it.
	 */
	public void setsFlag(Boolean sFlag) {
		this.sFlag = sFlag;
	}

	public List<Map<String, Object>> getJmlist() {
		return jmlist;
	}

	public void setJmlist(List<Map<String, Object>> jmlist) {
		this.jmlist = jmlist;
	}

	public List<Map<String, Object>> getZsxmDmList() {
		return zsxmDmList;
	}

	public void setZsxmDmList(List<Map<String, Object>> zsxmDmList) {
		this.zsxmDmList = zsxmDmList;
	}

	public List<Map<String, Object>> getJmzlxDmList() {
		return jmzlxDmList;
	}

	public void setJmzlxDmList(List<Map<String, Object>> jmzlxDmList) {
		this.jmzlxDmList = jmzlxDmList;
	}

	public List<Map<String, Object>> getJmslxDmList() {
		return jmslxDmList;
	}

	public void setJmslxDmList(List<Map<String, Object>> jmslxDmList) {
		this.jmslxDmList = jmslxDmList;
	}
}
