/*
 * Books an appointment at a tax service hall for a pre-filled form passed in the Intent. At
 * startup, forceLogout fills in today's date and the office from the login data and the form, then
 * starts a chain of remote calls: queryFwfw, then loadYyrqSelect, then startTimer. startTimer
 * chooses slot-based or window-based booking and loads either time slots (querySjdInOneDay) or
 * windows (initStatusBarPadding). Picking an office name in swjgEdit, or a new date, reruns part
 * of that chain. All calls share the fields bsfwtDm, fwfwDm, selectedDate and bookableDates, so
 * each step relies on the earlier ones having set them.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.TranslateDmEntity;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.ZzbgdjUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuOneYyph_ytd_Activity extends BaseActivity{

	@ViewInject(R.id.ll_yysj)
	private RelativeLayout ytdSectionLayout; // 预填单预约模块
	@ViewInject(R.id.ll_body_ck)
	private LinearLayout counterBodyLayout;  // 柜台式预约
	@ViewInject(R.id.ll_yyck)
	private RelativeLayout windowLayout; 	 // 预约窗口布局
	@ViewInject(R.id.list_yysj)
	private LinearLayout slotListLayout;  // 预约时间段布局
	@ViewInject(R.id.et_yyswjg)
	private EditText swjgEdit;  // 预约税务机关
	
	private SwjgDialog swjgDialog;
	private String zgswskfjName; // 主管税务部门名称
	private String agentIdCard; // 代理人身份证件号码
	/**
	 * Starts from the login data, is replaced by the form's code in forceLogout, and is replaced
	 * again by a SwjgDialog choice; both office-list queries use it as their key.
	 */
	private String zgswjDm; // 主管税务机关代码
	private String lcswsxDm; // 流程事项代码
	/**
	 * Set by queryFwfw and kept between calls; it falls back to DT003 only while it is still null.
	 */
	private String fwfwDm; // 服务范围代码
	private String sxbt; // 事项标题
	private String nsrmc; // 纳税人名称
	private String ytdNumber; // 预填单号
	private DzswjYtdSxxxlb ytdInfo;
	/**
	 * Held as the date string from DateUtils and matched exactly against bookableDates entries, so
	 * both must use the same format.
	 */
	private String selectedDate;
	/**
	 * The book button needs this in "yw" mode; it is cleared whenever the chosen date is not in
	 * bookableDates.
	 */
	private String selectedSlot;
	/**
	 * Must be non-null before the book button opens window-based booking.
	 */
	private String yyckDm;	// 预约窗口-代码
	private String bsfwtMc;	// 办税服务台-名称
	/**
	 * Sent as swjgDm in the service-scope, date, office-type, slot and window queries; set from
	 * login for natural persons, or by the name lookup in swjgEdit's watcher.
	 */
	private String bsfwtDm;	// 办税服务台-代码
	private String zgswskfjDm;	// 主管税务分局-代码
	
	/**
	 * Set from the glwd value returned to startTimer: "yw" selects slot booking and any other
	 * value selects window booking; while it is null the book button does nothing.
	 */
	private String glwdType;
	
	/**
	 * Slots for selectedDate that still have places, rebuilt by querySjdInOneDay.
	 */
	List<YyphEntity> bookingSlots;
	/**
	 * Windows that still have places, rebuilt by initStatusBarPadding.
	 */
	List<YyphEntity> windowList;
	/**
	 * Pairs each office name with its code so that the swjgEdit watcher can turn a chosen name
	 * back into bsfwtDm.
	 */
	List<YyphEntity> swjgList;

	@ViewInject(R.id.yydate)
	private TextView dateView;
	@ViewInject(R.id.yydate1)
	private TextView dateView1;
	@ViewInject(R.id.et_yybsfwt)
	private EditText bsfwtEdit;
	@ViewInject(R.id.ll_body_yw)
	private LinearLayout bodyYwLayout;
	
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Half-hour start times as {hour, minute} pairs from 8:00 to 17:00, with 12:30 absent (18
	 * entries).
	 */
	private int[][] slotTimes = { { 8, 0 }, { 8, 30 }, { 9, 0 }, { 9, 30 },
			{ 10, 0 }, { 10, 30 }, { 11, 0 }, { 11, 30 }, { 12, 0 }, { 13, 0 },
			{ 13, 30 }, { 14, 0 }, { 14, 30 }, { 15, 0 }, { 15, 30 },
			{ 16, 0 }, { 16, 30 }, { 17, 0 } };
	/**
	 * Office names shown by showTaxOfficeDialog; the two office loaders append to it, and a new
	 * SwjgDialog choice empties it first.
	 */
	List<String> swjgNames = new ArrayList<String>();
	/**
	 * Dates the server accepts for booking, filled by loadYyrqSelect and checked before any slot
	 * or window query.
	 */
	List<String> bookableDates = new ArrayList<String>();

	private String spare01 = "0";
	private String spare02 = "0";
	private String spare03 = "0";
	private String spare04 = "0";
	private String spare05 = "0";
	private String spare06 = "0";
	private String spare07 = "0";
	private String spare08 = "0";
	private String spare09 = "0";
	private String spare10 = "0";
	private String spare11 = "0";
	private String spare12 = "0";
	private String spare13 = "0";
	private String spare14 = "0";
	private String spare15 = "0";
	private String spare16 = "0";
	private String spare17 = "0";
	private String spare18 = "0";
	private String spare19 = "0";
	private String spare20 = "0";
	private String spare21 = "0";
	private String spare22 = "0";
	private String spare23 = "0";
	private String spare24 = "0";
	private String spare25 = "0";
	private String spare26 = "0";
	private String spare27 = "0";
	private String spare28 = "0";
	private String spare29 = "0";
	private String spare30 = "0";
	private String spare31 = "0";
	private String spare32 = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_yyph_yy);
		ViewUtils.inject(this);
		changeTitle("预填单预约排号");
		// Must run after ViewUtils.inject, because it writes to the injected date views and edit
		// fields.
		forceLogout();
	}
	
	/**
	 * 查询办税服务台的管理网点类型，并按类型切换预约布局
	 * */
	private void startTimer(){
		// The request sends an XML-like fragment under "s" and names the server operation in
		// "tranId"; every remote call in this class follows this pattern.
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<swjgDm>").append(bsfwtDm).append("</swjgDm>");
		sb.append("<cityid>450000</cityid>");
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETDTZYGLWD");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {

					@Override
					public void handleResult(Object body) {
						// The body is turned into JSON and parsed back, giving a plain map to read
						// keys from.
						Map<String, Object> response = JSONUtils.parseMap(JSONUtils.toJson(body));
						if (response != null  && response.get("glwd") != null) {
							String s=response.get("glwd").toString();
							glwdType=s;
							// Slot mode: shows only the "yw" body and hides the window and
							// slot-list areas.
							if(glwdType.equals("yw")) {
								ytdSectionLayout.setVisibility(View.VISIBLE);
								bodyYwLayout.setVisibility(View.VISIBLE);
								slotListLayout.setVisibility(View.GONE);
								counterBodyLayout.setVisibility(View.GONE);
								windowLayout.setVisibility(View.GONE);
								
								// Slots are only fetched for a date the server listed; otherwise
								// the stale slot choice is dropped, so the user must pick again.
								if (bookableDates.contains(selectedDate)) {
									// 预约日期是日历可预约日期
									querySjdInOneDay(selectedDate);
								} else {
									selectedSlot = null;
								}
							} else {
								// Window mode changes the layout only once a service scope is
								// known; with fwfwDm null the visibility stays as it was.
								if (fwfwDm != null) {
									ytdSectionLayout.setVisibility(View.VISIBLE);
									counterBodyLayout.setVisibility(View.VISIBLE);
									windowLayout.setVisibility(View.VISIBLE);
									slotListLayout.setVisibility(View.VISIBLE);
									bodyYwLayout.setVisibility(View.GONE);
									if (bookableDates.contains(selectedDate)) {
										// 预约日期是日历可预约日期
										initStatusBarPadding();
									} else {
										// The window area stays visible but the slot list is
										// hidden until a bookable date is picked.
										slotListLayout.setVisibility(View.GONE);
									}
								}
							}
						} else {
							// A missing glwd hides every booking section, leaving only the date
							// and office fields.
							ytdSectionLayout.setVisibility(View.GONE);
							counterBodyLayout.setVisibility(View.GONE);
							windowLayout.setVisibility(View.GONE);
							bodyYwLayout.setVisibility(View.GONE);
							slotListLayout.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void handleError(RemoteServiceInvokeError error,String body) {
						// Reads the message at result.error.message and shows it in an alert whose
						// button does nothing; an empty body shows nothing. The other error
						// handlers in this class work the same way.
						if(!TextUtils.isEmpty(body)){
							Map<String, Object> object = JSONUtils.parseMap(body);
							Map<String, Object> map2 = (Map<String, Object>) object.get("result");
							Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
							String  msg = map3.get("message").toString();
							alert(msg,new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}
					}
				});
	}
	
	/**
	 * Fetches the windows that serve fwfwDm at office bsfwtDm on selectedDate and rebuilds
	 * windowList from them.
	 */
	private void initStatusBarPadding() {
		final Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<swjgDm>").append(bsfwtDm).append("</swjgDm>");// 选择的税务机关代码
		sb.append("<fwfwDm>").append(fwfwDm).append("</fwfwDm>");// 业务代码
		sb.append("<qdDm>APP</qdDm>");
		sb.append("<cxrq>").append(selectedDate).append("</cxrq>");
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYALLZXCK");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {

					@Override
					public void handleResult(Object body) {
						List<Map<String, Object>> listWindow = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> windowListLB = new ArrayList<Map<String, Object>>();
						Map<Integer, Boolean> obj1 = new HashMap<Integer, Boolean>();
						Map<String, Object> response = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) body));
						Map<String, Object> windowGrid = (Map<String, Object>) response.get("ZxckGrid");
						if (null != windowGrid) {
							windowListLB = JSONUtils.getListValue(windowGrid,
									"ZxckLB");
							// windowList is replaced only when the grid is present; without it the
							// previous list stays.
							windowList = new ArrayList<YyphEntity>();
							if (windowListLB != null && windowListLB.size() > 0) {
								for (int i = 0; i < windowListLB.size(); i++) {
									// Windows whose remaining count syhs is the string "0" are
									// left out; for example counts "3", "0", "1" keep two windows.
									if (!windowListLB.get(i).get("syhs").toString().equals("0")) {
										listWindow.add(windowListLB.get(i));
									}
								}
							}

							if (listWindow != null && listWindow.size() > 0) {
								for (int i = 0; i < listWindow.size(); i++) {
									YyphEntity entity = new YyphEntity();
									entity.setCode((String) listWindow.get(i).get("code"));
									entity.setText((String) listWindow.get(i).get("caption"));
									entity.setSyxw((String) listWindow.get(i).get("syhs"));
									entity.setKyyzxw((String) listWindow.get(i).get("kyyzrs"));
									windowList.add(entity);
									obj1.put(i, false);// 初始化
								}
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String body) {
						if (!TextUtils.isEmpty(body)) {
							Map<String, Object> object = JSONUtils
									.parseMap(body);
							Map<String, Object> map2 = (Map<String, Object>) object.get("result");
							Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
							String msg = map3.get("message").toString();

							alert(msg, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
						}
					}
				});
	}
	
	/**
	 * Seeds the date, the office and the form fields at startup, then starts queryFwfw when both a
	 * process item and an office code are known.
	 */
	private void forceLogout() {
		// Both date views start on today, so the book button reads the same date in either mode
		// until one is picked.
		selectedDate = DateUtils.getToday();
		dateView.setText(selectedDate);
		dateView1.setText(selectedDate);
		if(GlobalVar.getInstance().isLogin()) {
			// For a natural person the sub-bureau code is used directly as the office code, so the
			// query chain can start below.
			if(GlobalVar.isZrr()) {
				// 自然人：以主管税务分局作为办税服务台
				zgswskfjName = GlobalVar.getInstance().getNsrdjxx().getZgswskfjmc();
				bsfwtDm = GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm();
				bsfwtMc = GlobalVar.getInstance().getNsrdjxx().getZgswjmc();
			} else {
				// 非自然人：按主管税务机关查询办税服务厅
				zgswskfjName = GlobalVar.getInstance().getNsrdjxx().getZgswskfjmc();
				zgswskfjDm = GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm();
				bsfwtMc = GlobalVar.getInstance().getNsrdjxx().getZgswjmc();
				zgswjDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
				// The request string is built now, so it uses the login's zgswjDm even though the
				// form's code replaces it a few lines further on.
				loadSwjgdtByZn();
			}
			if(bsfwtMc != null) {
				bsfwtEdit.setText(bsfwtMc);
			}
		}
		
		// 读取预填单信息
		ytdInfo = (DzswjYtdSxxxlb) getIntent().getSerializableExtra("ytdxx");
		if(ytdInfo != null){
			ytdNumber = ytdInfo.getLcslid().toString();
			agentIdCard = ytdInfo.getDlrsfzjhm().toString();
			zgswjDm = ytdInfo.getZgswjDm().toString();
			lcswsxDm = ytdInfo.getLcswsxDm().toString();
			sxbt = ytdInfo.getSxbt().toString(); // 事项标题
			nsrmc = ytdInfo.getNsrmc().toString(); // 纳税人名称
			// 显示办税服务厅(台)名称
			if(bsfwtMc == null) {
				List<TranslateDmEntity> tDms = new ArrayList<TranslateDmEntity>();
				TranslateDmEntity t = new TranslateDmEntity();
				t.setCode("DM_GY_SWJG");
				t.setText("SWJG_DM");
				t.setCodes(Arrays.asList(new String[]{zgswjDm}));
				tDms.add(t);
				
				ZzbgdjUtils.translateDms(context, tDms, new ZzbgdjUtils.OnTranslateDmsListener() {
					@Override
					public void onSuccess(final List<List<String>> result) {
						if(result != null && result.size() != 0) {
							bsfwtMc = result.get(0).get(0);
							bsfwtEdit.setText(bsfwtMc);
							// Once a name is known, the office list under zgswjDm is loaded for
							// the selection dialog.
							loadQxxjSwdt();
						}
					}
					
					@Override
					public void onError(String msg) {
					}
				});
			}
			
			// A logged-in non-natural person has no bsfwtDm yet, so the booking sections stay
			// hidden until an office name is chosen in swjgEdit.
			if(lcswsxDm !=null && bsfwtDm !=null){
				queryFwfw(lcswsxDm);
			}else{
				ytdSectionLayout.setVisibility(View.GONE);
				slotListLayout.setVisibility(View.GONE);
			}
		}
		
		// Runs when an office name is put into swjgEdit, most often from showTaxOfficeDialog, and
		// restarts the query chain for that office.
		swjgEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String swjg=swjgEdit.getText().toString().trim();
				if(TextUtils.isEmpty(swjg)){
					return;
				}
				if(swjgList!=null){
					// When several entries share the name, the last one wins; when none matches,
					// the previous bsfwtDm is kept.
					for(int i=0;i<swjgList.size();i++){
						if(swjg.equals(swjgList.get(i).getText())){
							bsfwtDm=swjgList.get(i).getCode();
						}
					}
				}
				// The query runs even when no name matched, using whatever bsfwtDm already holds.
				queryFwfw(lcswsxDm);
			}
		});

	}

	
	/**
	 * Looks up the service-scope code for the process item at office bsfwtDm, then goes on to the
	 * bookable dates.
	 */
	private void queryFwfw(String lcswsxDm) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<swjgDm>").append(bsfwtDm).append("</swjgDm>");
		sb.append("<cityId>450000</cityId>");
		sb.append("<lcswsxDm>").append(lcswsxDm).append("</lcswsxDm>");
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETFWFWSELECT");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {

					@Override
					public void handleResult(Object body) {
						List<Map<String, Object>> listLB = new ArrayList<Map<String, Object>>();
						Map<String, Object> response = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) body));
						Map<String, Object> FwfwSelectGrid = (Map<String, Object>) response.get("FwfwSelectGrid");
						if (null != FwfwSelectGrid) {
							listLB = JSONUtils.getListValue(FwfwSelectGrid,"FwfwSelectLB");
							// Each entry overwrites fwfwDm, so only the last one counts; entries A
							// then B leave B.
							if (listLB != null && listLB.size() > 0) {
								for (int i = 0; i < listLB.size(); i++) {
									fwfwDm = listLB.get(i).get("fwfwDm").toString();
								}
							}
						}
						// An empty or missing list keeps any value an earlier call set; the
						// default applies only on the first lookup.
						if(fwfwDm == null) {
							// 不存在服务范围代码时，取默认值
							fwfwDm = "DT003";
						}
						
						// 查询成功后在进行查询可预约日期初始化可选时间段
						loadYyrqSelect();
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,String body) {
						if(!TextUtils.isEmpty(body)){
							Map<String, Object> object = JSONUtils.parseMap(body);
							Map<String, Object> map2 = (Map<String, Object>) object.get("result");
							Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
							String  msg = map3.get("message").toString();
							alert(msg,new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}
					}
				});
	}
	
	/**
	 * Fetches the day's slots for office bsfwtDm and scope fwfwDm on the given date and rebuilds
	 * bookingSlots.
	 */
	private void querySjdInOneDay(String querryDate) {
		final Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<swjgDm>").append(bsfwtDm).append("</swjgDm>");// 选择的税务机关代码
		sb.append("<fwfwDm>").append(fwfwDm).append("</fwfwDm>");// 业务代码
		sb.append("<zxck>").append("</zxck>");
		sb.append("<qdDm>").append("APP").append("</qdDm>");// 渠道代码
		sb.append("<date>").append(querryDate).append("</date>"); // 日期
		// Always asks for the whole 08:00-17:00 day, and sends no window.
		sb.append("<sjd>").append("08:00-17:00").append("</sjd>");// 时间段
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETONEDAYSJD");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {
					@Override
					public void handleResult(Object body) {
						List<Map<String, Object>> listSjd = new ArrayList<Map<String, Object>>();
						Map<Integer, Boolean> obj = new HashMap<Integer, Boolean>();
						Map<String, Object> response = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) body));
						Map<String, Object> SjdInOneDayGrid = (Map<String, Object>) response.get("SjdInOneDayGrid");
						if (null != SjdInOneDayGrid) {
							// The list is removed from the freshly parsed map, which nothing else
							// holds.
							List<Map<String, Object>> listLB = (List<Map<String, Object>>) SjdInOneDayGrid.remove("SjdInOneDayLB");
							bookingSlots = new ArrayList<YyphEntity>();
							if (listLB != null && listLB.size() > 0) {
								for (int i = 0; i < listLB.size(); i++) {
									// Slots whose remaining count syxw is the string "0" are
									// dropped before the entities are built.
									if (!listLB.get(i).get("syxw").toString().equals("0")) {
										listSjd.add(listLB.get(i));
									}
								}
							}
							if (listSjd != null && listSjd.size() > 0) {
								for (int i = 0; i < listSjd.size(); i++) {
									YyphEntity entity = new YyphEntity();
									entity.setSfgq((String) listSjd.get(i).get("sfgq"));
									entity.setYysjd((String) listSjd.get(i).get("yysjd"));
									entity.setKyyzxw((String) listSjd.get(i).get("kyyzxw"));
									entity.setSyxw((String) listSjd.get(i).get("syxw"));
									bookingSlots.add(entity);
									obj.put(i, false);// 初始化
								}
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String body) {
						if (!TextUtils.isEmpty(body)) {
							Map<String, Object> object = JSONUtils
									.parseMap(body);
							Map<String, Object> map2 = (Map<String, Object>) object.get("result");
							Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
							String msg = map3.get("message").toString();
							alert(msg, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {}
							});
						}
					}
				});
	}

	/**
	 * Both date links open the same picker; the book button sends the user to slot booking or
	 * window booking depending on glwdType.
	 */
	@OnClick({ R.id.setdate, R.id.bt_yy, R.id.setdate1,R.id.tv_hswjg,R.id.tv_swjg})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setdate:
			pickDate();
			break;
		case R.id.setdate1:
			pickDate();
			break;
		case R.id.bt_yy: // 预约
			String bsfwt=bsfwtEdit.getText().toString();
			// Before the office type is known, the button does nothing and shows no message.
			if(this.glwdType != null) {
				if(this.glwdType.equals("yw")) {
					if(this.selectedSlot != null) {
						// Slot booking passes the date, the chosen slot, the office name and code,
						// the scope, the process item, the form number, the title and the taxpayer
						// name.
						String  yysj= dateView.getText().toString(); // 预约时间
						Intent intent = new Intent(MenuOneYyph_ytd_Activity.this, MenuOneYyph_ywyy_Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("yysj",yysj);
						bundle.putString("yysjd",selectedSlot);
						bundle.putString("yybsfwt",bsfwt);
						bundle.putString("fwfwDm",fwfwDm);
						bundle.putString("lcswsxDm", lcswsxDm);
						bundle.putString("swjgDm", bsfwtDm);
						bundle.putString("ytdh", ytdNumber);
						bundle.putString("sxbt", sxbt);
						bundle.putString("nsrmc", nsrmc);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						toast("请选择预约时间段!");
					}
				} else {
					if(this.yyckDm != null) {
						// Window booking reads dateView1, passes the title under "lcswsxMc" and
						// the window under "yyck", and sends an empty taxpayer name.
						String  yysj= dateView1.getText().toString(); // 预约时间
						Intent intent = new Intent(MenuOneYyph_ytd_Activity.this, MenuOneYyph_ck_Fragment.class);
						Bundle bundle = new Bundle();
						bundle.putString("yysj",yysj);
						bundle.putString("yybsfwt",bsfwt);
						bundle.putString("fwfwDm",fwfwDm);
						bundle.putString("lcswsxDm", lcswsxDm);
						bundle.putString("swjgDm", bsfwtDm);
						bundle.putString("lcswsxMc", sxbt);
						bundle.putString("yyck", yyckDm);
						bundle.putString("nsrmc", "");
						bundle.putString("ytdh", ytdNumber);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						toast("请选择预约窗口!");
					}
				}
			}
			break;
			
		case R.id.tv_hswjg: // 选择税务机关
			swjgDialog = new SwjgDialog(context, new SwjgDialog.OngetSwjgListener() {
				@Override
				public void onSelected(String name, String code) {
					// The "请选择" entry is a placeholder and changes nothing.
					if (name.equals("请选择")) {
					} else {
						zgswjDm = code;
						bsfwtEdit.setText(name);
						// The office loaders append to swjgNames, so the old agency's names are
						// removed before the new list is loaded; null entries are left in place.
						if (!swjgNames.isEmpty()) {
							Iterator<String> iterator = swjgNames.iterator();
							while (iterator.hasNext()) {
								String v = iterator.next();
								if (v != null) {
									iterator.remove();
								}
							}
						}
						// A logged-in non-natural person loads offices by agency and sub-bureau;
						// everyone else loads by agency alone.
						if(GlobalVar.getInstance().isLogin()) {
							if(GlobalVar.isZrr()) {
								loadQxxjSwdt();
							} else {
								loadSwjgdtByZn();
							}
						} else {
							loadQxxjSwdt();
						}
					}
				}
			}, 1);
			swjgDialog.show();
			break;
		case R.id.tv_swjg: // 选择办税服务厅
			// The dialog is given the shared swjgNames list itself, so it shows whatever the last
			// loader left there.
			showTaxOfficeDialog(swjgNames);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes the picked date from the picker callback, shows it in both date views, and loads slots
	 * or windows only when the server lists the date.
	 */
	private void pickDate(){
		DateUtils.showDatePicker(context, null, new ServerTimeListener() {
			@Override
			public void onServerTime(String localServerTimeStamp) {
				// 选择的预约日期
				selectedDate = localServerTimeStamp;
				// 判断选择日期是否可预约
				if (bookableDates.contains(selectedDate)) {
					// Calls equals on glwdType, so it expects startTimer to have set the office
					// type already.
					if(glwdType.equals("yw")) {
						dateView.setText(selectedDate);
						dateView1.setText(selectedDate);
						querySjdInOneDay(selectedDate);
					} else {
						dateView.setText(selectedDate);
						dateView1.setText(selectedDate);
						// In window mode the slot-list area is shown again before the windows are
						// fetched.
						slotListLayout.setVisibility(View.VISIBLE);
						initStatusBarPadding();
					}
				} else {
					// An unbookable date is still shown, but the slot choice is cleared so the
					// book button refuses in slot mode.
					dateView.setText(selectedDate);
					dateView1.setText(selectedDate);
					toast("当前日期不可预约");
					selectedSlot = null;
				}
			}
		});
	}
	
	/**
	 * 选择办税服务厅，可按名称过滤
	 * 
	 */
	protected void showTaxOfficeDialog(final List<String> list) {
		// Choosing a name writes it to swjgEdit, whose watcher sets bsfwtDm and reruns queryFwfw,
		// so this dialog only supplies the name.
		final BaseDialog dialog = new BaseDialog(context);
		dialog.setBodyLayout(R.layout.fragment_zzsfpdklbb);
		dialog.setTitleText("选择预约办税服务厅");
		dialog.show();
		
		final ListView listView = (ListView) dialog.findViewById(R.id.lv_zzslb);
		final Button dialogceanl = (Button) dialog.findViewById(R.id.btn_ssjmspcx_view);
		final EditText editText = (EditText) dialog.findViewById(R.id.et_ss);
	
		listView.setAdapter(new MyAdapter(list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String res = list.get(position);
				swjgEdit.setText(list.get(position));
				dialog.dismiss();
			}

		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters by case-sensitive substring against the full list on each change, not
				// against the previous result; an empty query matches every name.
				String str = editText.getText().toString().trim();
				final List<String> lst = new ArrayList<String>();
				for (String x : list) {
					if (x.contains(str))
						lst.add(x);
				}
				listView.setAdapter(new MyAdapter(lst));
				// The click listener is replaced so that positions index into the filtered list
				// lst instead of the full list.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String res = lst.get(position);
						swjgEdit.setText(lst.get(position));
						dialog.dismiss();
					}

				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	/**
	 * Shows a list of names in the office dialog, keeping the given list itself rather than a
	 * copy.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> list3;

		public MyAdapter(List<String> list3) {
			this.list3 = list3;
		}

		@Override
		public int getCount() {
			return list3.size();
		}

		@Override
		public Object getItem(int position) {
			return list3.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewhodler myViewhodler = null;
			// A recycled row reuses the holder stored in its tag, so the lookup by id happens once
			// per row view.
			if (convertView == null) {
				myViewhodler = new MyViewhodler();
				convertView = View.inflate(context,
						R.layout.list_item_popwindows, null);
				myViewhodler.textView = (TextView) convertView
						.findViewById(R.id.tv_view);
				convertView.setTag(myViewhodler);
			} else {
				myViewhodler = (MyViewhodler) convertView.getTag();
			}
			myViewhodler.textView.setText(list3.get(position));

			return convertView;
		}

	}

	private class MyViewhodler {
		TextView textView;
	}
	
	/**
	 * 查询所选税务机关下属的办税服务厅
	 * 
	 */
	private void loadQxxjSwdt() {
		// Loads the offices under agency zgswjDm into swjgNames and swjgList.
		Map<String,Object> params = new HashMap<String,Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<swjgDm>").append(zgswjDm).append("</swjgDm>");//选择的税务机关代码
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.DTYYQXXJSWJGDT");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object body) {
				 Map<String, Object> response= JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) body));
				 List<Map<String, Object>> listLB = new ArrayList<Map<String, Object>>();
				 Map<String, Object> SwjgdtGrid = (Map<String, Object>) response.get("QxxjSwdtGrid");
				if( null != SwjgdtGrid ){
					listLB = JSONUtils.getListValue(SwjgdtGrid,"QxxjSwdtLB");
					// swjgList is replaced while the names are appended, so swjgNames depends on
					// the dialog handler clearing it first.
					swjgList=new ArrayList<YyphEntity>();
					if(listLB!=null && listLB.size()>0){
						for(int i=0;i<listLB.size();i++){
							swjgNames.add((String)listLB.get(i).get("swjgmc"));
							YyphEntity yyphEntity=new YyphEntity();
							yyphEntity.setText((String) listLB.get(i).get("swjgmc"));
							yyphEntity.setCode((String) listLB.get(i).get("swjgDm"));
							swjgList.add(yyphEntity);
						}
					}
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error,String body) {
				if(!TextUtils.isEmpty(body)){
					Map<String, Object> object = JSONUtils.parseMap(body);
					Map<String, Object> map2 = (Map<String, Object>) object.get("result");
					Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
					String  msg = map3.get("message").toString();
					alert(msg,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
		});
	}
	
	/**
	 * 按主管税务机关和主管税务分局查询办税服务厅
	 * 
	 */
	private void loadSwjgdtByZn() {
		// Loads offices by agency and sub-bureau, filling the same two lists as loadQxxjSwdt.
		Map<String,Object> params = new HashMap<String,Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<qxjswjgDm>").append(zgswjDm).append("</qxjswjgDm>");//选择的税务机关代码
		sb.append("<zgswskfjDm>").append(zgswskfjDm).append("</zgswskfjDm>");//主管税务分局代码
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETSWJGDTBYZN");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object body) {
				 Map<String, Object> response= JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) body));
				 List<Map<String, Object>> listLB = new ArrayList<Map<String, Object>>();
				 Map<String, Object> SwjgdtGrid = (Map<String, Object>) response.get("SwjgdtByZnGrid");
					if( null != SwjgdtGrid ){
						listLB = JSONUtils.getListValue(SwjgdtGrid,"SwjgdtByZnLB");
						swjgList=new ArrayList<YyphEntity>();
						if(listLB!=null && listLB.size()>0){
							for(int i=0;i<listLB.size();i++){
								swjgNames.add((String)listLB.get(i).get("swjgmc"));
								YyphEntity yyphEntity=new YyphEntity();
								yyphEntity.setText((String) listLB.get(i).get("swjgmc"));
								yyphEntity.setCode((String) listLB.get(i).get("swjgDm"));
								swjgList.add(yyphEntity);
							}
						}
					}
			}
			@Override
			public void handleError(RemoteServiceInvokeError error,String body) {
				if(!TextUtils.isEmpty(body)){
					Map<String, Object> object = JSONUtils.parseMap(body);
					Map<String, Object> map2 = (Map<String, Object>) object.get("result");
					Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
					String  msg = map3.get("message").toString();
					alert(msg,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Loads the bookable dates for office bsfwtDm and scope fwfwDm, then goes on to the
	 * office-type check.
	 */
	private void loadYyrqSelect() {
		
		Map<String,Object> params = new HashMap<String,Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<swjgDm>").append(bsfwtDm).append("</swjgDm>");
		sb.append("<fwfwDm>").append(fwfwDm).append("</fwfwDm>");
		sb.append("<qdDm>").append("APP").append("</qdDm>");
		params.put("s", sb.toString());
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETYYRQSELECT");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object body) {
				Map<String, Object> response= JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) body));
				List<Map<String, Object>> listLB = new ArrayList<Map<String, Object>>();
				Map<String, Object> YyrqSelectGrid = (Map<String, Object>) response.get("YyrqSelectGrid");
				if( null != YyrqSelectGrid ){
					listLB = JSONUtils.getListValue(YyrqSelectGrid,"YyrqSelectLB");
					if(listLB!=null && listLB.size()>0){
						for(int i=0;i<listLB.size();i++){
							// Captions are appended without first clearing the list, so dates from
							// earlier calls stay in bookableDates.
							bookableDates.add((String) listLB.get(i).get("caption"));
						}
					}
				}
				// The office-type step runs even when the grid is absent, but not after an error.
				startTimer();
			}
			@Override
			public void handleError(RemoteServiceInvokeError error,String body) {
				if(!TextUtils.isEmpty(body)){
					Map<String, Object> object = JSONUtils.parseMap(body);
					Map<String, Object> map2 = (Map<String, Object>) object.get("result");
					Map<String, Object> map3 = (Map<String, Object>) map2.get("error");
					String  msg = map3.get("message").toString();
					
					alert(msg,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
		});
	}
	
	
}
