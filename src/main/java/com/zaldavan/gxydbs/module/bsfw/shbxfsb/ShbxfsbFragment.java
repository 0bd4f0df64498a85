/*
 * Runs a social insurance fee declaration screen. It loads the payer's social insurance
 * registrations, queries the detail rows that can be declared for a chosen code and period, lets
 * the user tick rows, and submits them as an XML declaration. Startup runs initData, then
 * initListeners. initListeners loads the handling-agency dictionary and queries registrations only
 * in its callback. Filling the code field from that query fires the code's watcher, which starts
 * the first detail query. Later changes to the code, the start or end date, or the year re-run
 * queryRefundInfo, which replaces sbckxxList and the adapter. Row clicks collect serial numbers
 * that the submit button turns back into rows.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社保费申报
 */
public class ShbxfsbFragment extends BaseFragment {
	/**
	 * ViewUtils.inject in createViewImpl fills these from the fragment_shbxfsb layout, so no view
	 * field may be touched before that call.
	 */
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;// 纳税人识别号
	@ViewInject(R.id.tv_dwmc)
	private TextView dwmcText;// 单位名称
	@ViewInject(R.id.tv_dworzrrmc)
	private TextView dworzrrmcText;// 单位或自然人名称标题
	@ViewInject(R.id.tv_sbbh)
	private TextView sbbhText;// 社保编号
	@ViewInject(R.id.tv_sbjbjg)
	private TextView sbjbjgText;// 社保经办机构
	@ViewInject(R.id.tv_fkssqq)
	private TextView fkssqqText;// 费款所属期起
	@ViewInject(R.id.tv_fkssqz)
	private TextView fkssqzText;// 费款所属期止
	@ViewInject(R.id.tv_fkhdnd)
	private TextView fkhdndText;// 费款核定年度
	@ViewInject(R.id.lv_sbfsbmx)
	private ListView sbmxListView;// 社保费申报明细列表
	/**
	 * initData shows this period-range row and hides the year row below, so the screen opens in
	 * start/end date mode.
	 */
	@ViewInject(R.id.ll_fkhdrq_layout)
	private LinearLayout fkhdrqLayout;// 费款所属期
	@ViewInject(R.id.ll_fkhdnd_layout)
	private LinearLayout fkhdndLayout;// 核定年度
	private Nsrdjxx nsrdjxx;
	private Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * Registration number sent in every query and in nothing else here; it stays empty when no
	 * Nsrdjxx is held globally.
	 */
	private String djxh = "";
	/**
	 * Replaced by querySbdjxx. Its first entry gives the default code and, for personal payers,
	 * the tax office codes used at submit and on the payment jump.
	 */
	protected List<Map<String, Object>> sbdjxxList=new ArrayList<Map<String, Object>>();// 社保登记信息集合
	/**
	 * Replaced by each detail query. Its row maps also receive zsxm_mc and zspm_mc names and serve
	 * as the adapter's data.
	 */
	protected List<Map<String, Object>> sbckxxList=new ArrayList<Map<String, Object>>();// 社保查控信息集合
	private List<Map<String, Object>> zsxmList=new ArrayList<Map<String, Object>>();//征收项目字典集合
	private List<Map<String, Object>> zspmList=new ArrayList<Map<String, Object>>();//征收品目字典集合
	/**
	 * Picker entries built from sbdjxxList: code is the 1-based position and text is the sbbm, so
	 * two registrations give codes 1 and 2.
	 */
	private List<Map<String, Object>> sbbmList=new ArrayList<Map<String, Object>>();//社保编码集合
	private List<String> selectedSblshList=new ArrayList<>();//选择的申报流水号集合
	protected List<Map<String, Object>> selectedRows=new ArrayList<>();//选中的list数据
    private List<Map<String, Object>> sbjbjgDmList = new ArrayList<Map<String, Object>>();// 社保经办机构字典
    /**
     * Agency code of the currently chosen social insurance code. The code watcher sets it, and
     * every detail query reads it, including those fired by date or year changes.
     */
    String sbjbjgDm="";
	// 费款核定年度日期
	private String fkhdndDate = "";


	/**
	 * Views are inflated and injected first because initData writes into them; the title is read
	 * from the hosting activity's intent extras under the key title.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shbxfsb, null);
		ViewUtils.inject(this, view); // 注入view和事件
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		setTitle(getActivity().getIntent().getExtras().getString("title"));// 设置标题
		initData();
		return view;
	}

	/**
	 * Fills the header fields and the default period, then registers the listeners as the last
	 * step.
	 */
	private void initData() {
		if (nsrdjxx != null) {
			djxh=nsrdjxx.getDjxh();
			nsrsbhText.setText(nsrdjxx.getNsrsbh());
		}
		dworzrrmcText.setText("单位名称");
		dwmcText.setText(nsrdjxx.getNsrmc());
		fkhdndLayout.setVisibility(View.GONE);
		fkhdrqLayout.setVisibility(View.VISIBLE);
		// Keeps the first eight characters of today's string and appends 01, so with a
		// ten-character year-month-day form the default start becomes day 01 of the current month.
		fkssqqText.setText(DateUtils.getToday().substring(0, 8) + "01");
		fkssqzText.setText(DateUtils.getToday());
		// Must stay after the setText calls above; registering earlier would fire two detail
		// queries with an empty code from the default dates.
		initListeners();
	}
	
	/**
	 * 查询社保登记信息
	 */
	private void querySbdjxx() {
		// The request body is an XML fragment sent under key s, and tranId picks the back-end
		// service; every remote call in this class uses this shape against D6666.
		String paramString = "<djxh>" + djxh + "</djxh>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", paramString);// 请求参数
		params.put("tranId", "SWZJ.GSGL.DJ.SBDJXXCX");// 服务ID
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				// A null result only dismisses the progress dialog, while a result without
				// sbdjxxGrid shows a toast and leaves the fields unchanged.
				if (result != null) {
					// Round-trips the result through JSON to get plain nested maps before reading
					// the grid.
					final Map<String, Object> reMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
					if (reMap.get("sbdjxxGrid")==null) {
						ShbxfsbFragment.this.toast("暂无更多数据");
					} else {
						Map<String, Object> sdMap = (Map<String, Object>) reMap.get("sbdjxxGrid");
						sbdjxxList = JSONUtils.getListValue(sdMap, "sbdjxxlb");		
						//默认显示第一个社保编码信息
						sbbhText.setText(WdsbUtils.toNonNullString(sbdjxxList.get(0).get("sbbm")));
						// The name lookup needs sbjbjgDmList to be filled; that holds because this
						// method is called only from the dictionary callback in initListeners.
						sbjbjgText.setText(DMUtils.getDictText(WdsbUtils.toNonNullString(sbdjxxList.get(0).get("sbjbjgDm"))
								,sbjbjgDmList));
						for (int i = 0; i < sbdjxxList.size(); i++) {
							Map<String, Object> map=new HashMap<>();
							map.put("code", i+1);
							map.put("text", sbdjxxList.get(i).get("sbbm"));
							sbbmList.add(map);
						}
					}
					
				}else {
					AnimDialogHelper.dismiss();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorCode) {
				super.handleError(error, errorCode);
			}
		});
	}

	/**
	 * Queries the declarable rows for one code, agency and declaration date range. On success it
	 * fetches the ZSXM and ZSPM dictionaries for the codes found, then builds a new list adapter.
	 */
	private void queryRefundInfo(String sbbm,String sbjbjgDm,String sbshrqq,String sbshrqz,String fkhdnd) {
		AnimDialogHelper.alertProgressMessage(getContext());
		// Empty arguments still produce empty tags; the year watcher, for example, sends an empty
		// sbshrqq and sbshrqz.
		String paramString = "<djxh>" + djxh + "</djxh>"
					+ "<sbbm>" + sbbm + "</sbbm>"
					+ "<sbjbjg_dm>" + sbjbjgDm + "</sbjbjg_dm>"
					+ "<sbshrqq>" + sbshrqq + "</sbshrqq>"
					+ "<sbshrqz>" + sbshrqz + "</sbshrqz>"
					;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", paramString);// 请求参数
		params.put("tranId", "SWZJ.GSGL.RD.STSBCKXXCX");// 服务ID
		// 查询社保申报明细
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				if (result != null) {
					final Map<String, Object> reMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
					// No sbhdxxlb block means no rows: the old list and adapter stay as they were,
					// and the user is asked to pick another period.
					if (reMap.get("sbhdxxlb")==null) {
						AnimDialogHelper.alertConfirmMessage(mActivity,
								"未查询到相关社保数据，请选择其他属期查询", new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog animAlertDialog) {
										AnimDialogHelper.dismiss();
									}
								});
					} else {
						Map<String, Object> sdMap = (Map<String, Object>) reMap.get("sbhdxxlb");
						sbckxxList = JSONUtils.getListValue(sdMap, "SbckxxResp");		
						// An empty row list builds no adapter, so the previously shown rows remain
						// on screen.
						if(sbckxxList.size()>0){
							// Codes are collected per row, duplicates included, as filters for the
							// dictionary lookup.
							List<String> zsxmDmList=new ArrayList<>();
							List<String> zspmDmList=new ArrayList<>();
							for (Map<String, Object> map:sbckxxList) {
								zsxmDmList.add(WdsbUtils.toNonNullString(map.get("zsxm_dm")));
								zspmDmList.add(WdsbUtils.toNonNullString(map.get("zspm_dm")));
							}
							// Each dictionary name pairs by position with its code column and its
							// filter list.
							DMUtils.queryDictsWithParams(mActivity,
									new String[] { "DM_GY_ZSXM",  "DM_GY_ZSPM" },
									new String[] { "ZSXM_DM",  "ZSPM_DM"	}, //
									new List[] {
											  zsxmDmList,zspmDmList 
											}
									, //
									new CallbackWithObjectHandler() {
										@Override
										public void onCallback(Object result) {
											AnimDialogHelper.dismiss();
											Map<String, Object> reMap = (Map<String, Object>) result;
											// 填充征收项目
											zsxmList = (List<Map<String, Object>>) reMap.get("DM_GY_ZSXM");
											zspmList= (List<Map<String, Object>>) reMap.get("DM_GY_ZSPM");
											// Copies the readable project name into each row under
											// zsxm_mc by matching the row's zsxm_dm against each
											// dictionary code; a row with no match gets no zsxm_mc
											// key.
											for (Map<String, Object> map:sbckxxList) {
												if(zsxmList.size()>0){
													for (Map<String, Object> zsxmMap:zsxmList) {
														if(map.get("zsxm_dm").equals(zsxmMap.get("code"))){
															map.put("zsxm_mc", zsxmMap.get("text")+"");
															break;
														}
													}
												}
											}
											// Same merge for item names: zspm_dm is matched
											// against the ZSPM dictionary codes and the text is
											// stored as zspm_mc.
											for (Map<String, Object> map:sbckxxList) {
												if(zspmList.size()>0){
													for (Map<String, Object> zspmMap:zspmList) {
														if(map.get("zspm_dm").equals(zspmMap.get("code"))){
															map.put("zspm_mc", zspmMap.get("text")+"");
															break;
														}
													}
												}
											}
											// A new adapter over the same row maps; from and to
											// are empty because sbmxAdapter binds every view
											// itself.
											sbmxListView.setAdapter(new sbmxAdapter(mActivity, sbckxxList,
													R.layout.item_shbxfsb_sbmx, new String[] {}, new int[] {}));
											}
									});
						}
					}
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorCode) {
				// Errors show a confirm dialog that names no cause, instead of calling the base
				// handler.
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"未查询到相关数据,请选择其他属期查询", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animAlertDialog) {
								AnimDialogHelper.dismiss();
							}
						});
			}
		});
	
	}

	private void initListeners() {
		// 社保编号  
		sbbhText.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// 当该值变化时触发，重新查询申报明细
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					// When several registrations share the chosen code the last match wins; with
					// no match, sbjbjgDm keeps its previous value.
					String sbbh = sbbhText.getText().toString().trim();
					for(int i=0;i<sbdjxxList.size();i++){
						if(sbbh.equals(sbdjxxList.get(i).get("sbbm"))){
							sbjbjgDm=sbdjxxList.get(i).get("sbjbjgDm").toString();
						}
					}
					sbjbjgText.setText(DMUtils.getDictText(sbjbjgDm,sbjbjgDmList));
						// Date mode: both period dates come from the text fields and the year is
						// sent empty.
						queryRefundInfo(WdsbUtils.toNonNullString((Object) sbbhText.getText()), 
								sbjbjgDm,
								WdsbUtils.toNonNullString((Object) fkssqqText.getText()),
								WdsbUtils.toNonNullString((Object) fkssqzText.getText()),
								"");
				}
			}
		});
		// 费款所属期起
		fkssqqText.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// 当该值变化时触发，重新查询申报明细
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					// Uses the agency code from the last code lookup, which is still empty if no
					// code has been chosen yet.
					queryRefundInfo(WdsbUtils.toNonNullString((Object) sbbhText.getText()), 
							sbjbjgDm,
							WdsbUtils.toNonNullString((Object) fkssqqText.getText()),
							WdsbUtils.toNonNullString((Object) fkssqzText.getText()),
							"");
				}
			}
		});
		// 费款所属期止
		fkssqzText.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// 当该值变化时触发，重新查询申报明细
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					queryRefundInfo(WdsbUtils.toNonNullString((Object) sbbhText.getText()),
							sbjbjgDm, 
							WdsbUtils.toNonNullString((Object) fkssqqText.getText()),
							WdsbUtils.toNonNullString((Object) fkssqzText.getText()),
							""
					);
				}
			}
		});

		// 费款核定年度
		fkhdndText.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// 当该值变化时触发，重新查询申报明细
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					// Year mode sends empty period dates and only the year text.
					queryRefundInfo(WdsbUtils.toNonNullString((Object) sbbhText.getText()),
							sbjbjgDm,
							"",
							"",
							WdsbUtils.toNonNullString((Object) fkhdndText.getText())
					);
				}
			}
		});
		//查询社保经办机构字典
		final String dmName = "dm_gs_sbjbjg";
        // Registrations are queried only after this dictionary arrives, so the agency-name lookups
        // in querySbdjxx and the code watcher have entries to match.
        DMUtils.queryDictsByNames(mActivity, new String[] { dmName },
                new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object result) {
						AnimDialogHelper.dismiss(); // 关闭加载动画
                        Map<String, Object> reMap = (Map<String, Object>) result;
                        sbjbjgDmList.addAll(DMUtils.getDictList(reMap, dmName));
						querySbdjxx();
					}
				});
	
		
	}

	@OnClick({R.id.tv_sbbh, R.id.tv_fkssqq, R.id.tv_fkssqz, R.id.bt_submit, R.id.tv_fkhdnd})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sbbh:
			// sbhText is handed to the picker as its target, so a choice that changes the text
			// re-runs the detail query through the watcher.
			if (sbbmList.size() > 0) {
				PbUtils.showTcxsDialog(mActivity, "社保编码", sbbhText, sbbmList);// 显示弹出下拉单
			}else {
				toast("社保编码没有数据");
			}
			break;
		case R.id.tv_fkssqq:
			pickDate(fkssqqText);// 调用时间选择器
			break;
		case R.id.tv_fkssqz:
			chooseFkssqz();
			break;
		case R.id.bt_submit://申报提交
			// validateInput returns true when a field is missing, so submission goes ahead only on
			// false.
			boolean flag = validateInput();
			if (!flag) {
				if(selectedSblshList.size()>0){
					// Resolves each chosen serial number to every detail row carrying it and
					// appends those rows to selectedRows before submitting.
					for (int i = 0; i < selectedSblshList.size(); i++) {
						for (int j = 0; j < sbckxxList.size(); j++) {
							if(selectedSblshList.get(i).equals(sbckxxList.get(j).get("sblsh"))){
								selectedRows.add(sbckxxList.get(j));
							}
						}
					}
					submitDeclaration();
				}else{
					toast("请选择申报项目！");
				}
			}

			break;
		case R.id.tv_fkhdnd:
			chooseFkhdnd();
			break;

		default:
			break;
		}
	}
	/**
	 * Opens a year picker seeded with January 1 of the current year; the chosen value goes into
	 * fkhdndText and fires the year watcher.
	 */
	private void chooseFkhdnd() {
		fkhdndDate=DateUtils.getYear();
		DateUtils.showYearPicker(this.getActivity(), fkhdndDate+"-01-01",  new ServerTimeListener() {
			@Override
			public void onServerTime(String currentTime) {
				fkhdndDate = currentTime;
				fkhdndText.setText(fkhdndDate);
			}
		});
		
	}


	private 
	void pickDate(final TextView dateText) {
		// Hands the TextView itself to the picker, so the picked text fires that field's watcher
		// and a new detail query.
		DateUtils.showDatePicker(mActivity, null, dateText);
	}
	
	/**
	 * 费款所属期止   在费款所属期起大于所属期止
	 */
	private void chooseFkssqz() {
		// A start date is required first because the chosen end date is checked against it.
		if(fkssqqText.getText().toString().isEmpty()){
			toast("请选择费款核定期起");
		}else{
			DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
				@Override
				public void onServerTime(String currentTime) {
					// A positive result means the start sorts after the chosen end, and the end
					// field is then left unchanged.
					int compare = compareDate(fkssqqText.getText().toString(), currentTime);
					if(compare>0)
						toast("费款核定期起应大于费款核定期止");
					else
						fkssqzText.setText(currentTime);
				}
			});
		}
		
	}
	
	/**
	 * Compares plain strings lexicographically, so the result follows date order only when both
	 * use the same fixed-width, zero-padded year-month-day layout; equal dates give 0 and are
	 * accepted.
	 */
	private int compareDate(String time1,String time2){
		return time1.compareTo(time2);
	}

	/**
	 * Returns true on the first empty field (code, then start, then end) after a toast, and false
	 * when all three are filled.
	 */
	private boolean validateInput() {
		if (sbbhText.getText().toString().isEmpty()) {
			ShbxfsbFragment.this.toast("请选择社保编码");
			return true;
		}
		if (fkssqqText.getText().toString().isEmpty()) {
			ShbxfsbFragment.this.toast("请选择费款核定期起");
			return true;
		}
		if (fkssqzText.getText().toString().isEmpty()) {
			ShbxfsbFragment.this.toast("请选择费款核定期止");
			return true;
		}
		return false;
	}

	/**
	 * 申报
	 */
	private void submitDeclaration() {
		// Builds a head map and one detail element per selected row, wraps both in XML, and
		// submits them; on success it offers a jump to the payment screen.
		AnimDialogHelper.alertProgressMessage(mActivity);

		Map<String, Object> sbxxMap = new HashMap<String, Object>();
		// Personal payers take their identity from the current user and their tax office codes
		// from the first registration. Unit payers take all of them from nsrdjxx.
		if (GlobalVar.isZrr()) {
			sbxxMap.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
			sbxxMap.put("nsrsbh", GlobalVar.getInstance().getCurrentUser().getNsrsbh());
			sbxxMap.put("zgswjgDm", sbdjxxList.get(0).get("zgswjgDm")+"");
			sbxxMap.put("zgswksfjDm", sbdjxxList.get(0).get("zgswskfjDm")+"");
			sbxxMap.put("djzclxDm", GlobalVar.getInstance().getCurrentUser().getDjzclxDm());
			sbxxMap.put("sfzjlxDm", "201");
			sbxxMap.put("sfzjhm",
					GlobalVar.getInstance().getCurrentUser().getSfzjhm());
			sbxxMap.put("ssglyDm", PbUtils.getAppDictCode());
			sbxxMap.put("yzpzzlDm", "BDA0610223");
			sbxxMap.put("sbxxly", "0");
		} else {
			sbxxMap.put("djxh", nsrdjxx.getDjxh());
			sbxxMap.put("nsrsbh", nsrdjxx.getNsrsbh());
			sbxxMap.put("zgswjgDm", nsrdjxx.getZgswjDm());
			sbxxMap.put("zgswksfjDm", nsrdjxx.getZgswskfjDm());
			sbxxMap.put("djzclxDm", GlobalVar.getInstance().getNsrdjxx().getDjzclxDm());
			sbxxMap.put("hyDm", GlobalVar.getInstance().getNsrdjxx().getHyDm());
			sbxxMap.put("dwlsgxDm", nsrdjxx.getDwlsgxDm());
			sbxxMap.put("ssglyDm", nsrdjxx.getSsglyDm());
			sbxxMap.put("yzpzzlDm", "BDA0610222");
			sbxxMap.put("sbxxly", "2");
		}
		sbxxMap.put("nsrmc", dwmcText.getText().toString());
		sbxxMap.put("sjgsrq", DateUtils.getToday());
		sbxxMap.put("sbfs", "32");
		sbxxMap.put("zsfs", "400");
		sbxxMap.put("sbsxDm", "11");// 申报属性
		sbxxMap.put("lrrDm", PbUtils.getAppDictCode());// 录入人代码
		sbxxMap.put("sbrq", DateUtils.getToday());// 获取当前系统时间
		//申报明细
		String sbmx = "";
		for(int i=0;i<selectedRows.size();i++){
			Map<String, Object> sbmxMap=new HashMap<String, Object>();
			// Query keys are renamed for the request: sbjbjg_dm becomes sbjbjgDm, jfbl becomes
			// jffl and yjfe_je becomes yjfe.
			sbmxMap.put("sbbm", WdsbUtils.toNonNullString(selectedRows.get(i).get("sbbm")));
			sbmxMap.put("sblsh", WdsbUtils.toNonNullString(selectedRows.get(i).get("sblsh")));
			sbmxMap.put("xxh", WdsbUtils.toNonNullString(selectedRows.get(i).get("xxh")));
			sbmxMap.put("sbjbjgDm", WdsbUtils.toNonNullString(selectedRows.get(i).get("sbjbjg_dm")));
			sbmxMap.put("zsxmDm", WdsbUtils.toNonNullString(selectedRows.get(i).get("zsxm_dm")));
			sbmxMap.put("zspmDm", WdsbUtils.toNonNullString(selectedRows.get(i).get("zspm_dm")));
			sbmxMap.put("sjzspmDm", WdsbUtils.toNonNullString(selectedRows.get(i).get("sjzspm_dm")));
			sbmxMap.put("zszmDm", WdsbUtils.toNonNullString(selectedRows.get(i).get("zszm_dm")));
			sbmxMap.put("skssqq", WdsbUtils.toNonNullString(selectedRows.get(i).get("skssqq")));
			sbmxMap.put("skssqz", WdsbUtils.toNonNullString(selectedRows.get(i).get("skssqz")));
			sbmxMap.put("jfjs", WdsbUtils.toNonNullString(selectedRows.get(i).get("jfjs")));
			// Keeps the part before the first dot, so 12.00 becomes 12; the value is cast to
			// String and is expected to contain a dot.
			String jfrs=(String)selectedRows.get(i).get("jfrs");
			sbmxMap.put("jfrs", jfrs.substring(0, jfrs.indexOf(".")));
			sbmxMap.put("jffl", WdsbUtils.toNonNullString(selectedRows.get(i).get("jfbl")));
			sbmxMap.put("yjfe", WdsbUtils.toNonNullString(selectedRows.get(i).get("yjfe_je")));
			sbmxMap.put("bz", WdsbUtils.toNonNullString(selectedRows.get(i).get("bz")));
			Map<String, Object> newMap=new HashMap<>();
			newMap.put("ShbxfStandardHdsbDetail", sbmxMap);
			sbmx+=XmlUtils.toXml(newMap);
		}
		
		// 构造申报请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		// The body is the head element followed by the detail list, sent under s with the submit
		// service ID.
		params.put("s", "<ShbxfStandardHdsbHead>" + XmlUtils.toXml(sbxxMap) + "</ShbxfStandardHdsbHead>" + "<ShbxfStandardHdsbDetailList>" 
					+ sbmx+"</ShbxfStandardHdsbDetailList>");
		params.put("tranId", "SWZJ.GSGL.SB.STSBFHDSBBCYZXX");
		// 提交申报
		RemoteServiceInvoker.invokeService(true, "D6666", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						// Takes yzpzxh from the first result entry; it is the key passed on to the
						// payment screen.
						Map<String, Object> rep = (Map<String, Object>) ((Map<String, Object>) result).get("ShbxfStandardHdsbResultList");
						List<Map<String, Object>> lists = JSONUtils.getListValue(rep, "ShbxfStandardHdsbResult");
						final String yzpzxh = (String) lists.get(0).get("yzpzxh");
						AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？",
								new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog animAlertDialog) {
											// Confirm opens ShbxfjkActivity with the serial number
											// and sfFlag 2; personal payers also pass the first
											// registration's zgswskfjDm.
											Bundle bundle = new Bundle();
											bundle.putString("yzpzxh_param", yzpzxh);
											bundle.putString("sfFlag", "2");
											if (GlobalVar.isZrr()) {
												bundle.putString("zgswskfjDm", sbdjxxList.get(0).get("zgswskfjDm")+"");
											}
											mActivity.nextActivity(ShbxfjkActivity.class, true, bundle);
									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog animAlertDialog) {
										// Cancel closes the hosting activity and the dialog.
										mActivity.finish();
										AnimDialogHelper.dismiss();
									}
								});
					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String errorCode) {
						super.handleError(error, errorCode);
					}
				});

	}

	/**
	 * Binds each detail row by hand and toggles its selection on click, sharing selectedSblshList
	 * with the fragment.
	 */
	class sbmxAdapter extends SimpleAdapter {

		private List<Map<String, Object>> items;
		public sbmxAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			// Keeps the list object the fragment passed in, so the row maps read here are the ones
			// that hold the merged names.
			items = (List<Map<String, Object>>) data;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// super.getView supplies or reuses the row view; with empty from and to it binds
			// nothing, so every field is set below.
			View v = super.getView(position, convertView, parent);
			final Map<String, Object> item = items.get(position);
			TextView sbbmText=(TextView) v.findViewById(R.id.tv_sbmx_sbbm);//社保编码
			TextView sblshText=(TextView) v.findViewById(R.id.tv_sbmx_sblsh);//申报流水号
			TextView sbshText=(TextView) v.findViewById(R.id.tv_sbmx_sbsh);
			TextView fksqqText=(TextView) v.findViewById(R.id.tv_sbmx_fksqq);//费款期起
			TextView fksqzText=(TextView) v.findViewById(R.id.tv_sbmx_fksqz);//费款期止
			TextView zsxmText=(TextView) v.findViewById(R.id.tv_sbmx_zsxm);//征收项目
			TextView zspmText=(TextView) v.findViewById(R.id.tv_sbmx_zspm);//征收品目
			TextView feText=(TextView) v.findViewById(R.id.tv_sbmx_fe);
			TextView jfjsText=(TextView) v.findViewById(R.id.tv_sbmx_jfjs);//缴费基数
			TextView jflText=(TextView) v.findViewById(R.id.tv_sbmx_fl);//费率
			TextView jfrsText=(TextView) v.findViewById(R.id.tv_sbmx_jfrs);//缴费人数
			TextView yjfeText=(TextView) v.findViewById(R.id.tv_sbmx_yjfe);//应缴费额
			final CheckBox cb=(CheckBox) v.findViewById(R.id.cb_dkfpjysk);
			AutoRelativeLayout sbmxBtn=(AutoRelativeLayout) v.findViewById(R.id.btn_sbmx_tjsb);
			sbbmText.setText(WdsbUtils.toNonNullString(item.get("sbbm")));
			sblshText.setText(WdsbUtils.toNonNullString(item.get("sblsh")));
			sbshText.setText(WdsbUtils.toNonNullString(item.get("sbshrq")));
			fksqqText.setText(WdsbUtils.toNonNullString(item.get("skssqq")));
			fksqzText.setText(WdsbUtils.toNonNullString(item.get("skssqz")));
			zsxmText.setText(WdsbUtils.toNonNullString(item.get("zsxm_mc")));
			zspmText.setText(WdsbUtils.toNonNullString(item.get("zspm_mc")));
			jfjsText.setText(WdsbUtils.toNonNullString(item.get("jfjs")));
			jflText.setText(WdsbUtils.toNonNullString(item.get("jfbl")));
			jfrsText.setText(WdsbUtils.toNonNullString(item.get("jfrs")));
			yjfeText.setText(WdsbUtils.toNonNullString(item.get("yjfe_je")));
			// 点击行切换选中状态
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(selectedSblshList.contains(WdsbUtils.toNonNullString(item.get("sblsh")))){
						selectedSblshList.remove(WdsbUtils.toNonNullString(item.get("sblsh")));
						cb.setChecked(false);
					}else{
						selectedSblshList.add(WdsbUtils.toNonNullString(item.get("sblsh")));
						cb.setChecked(true);
					}
				}
			});
		
			// Scales the row's sizes to the screen through autolayout before it is returned.
			AutoUtils.autoSize(v);
			return v;
		}
	}
	
}
