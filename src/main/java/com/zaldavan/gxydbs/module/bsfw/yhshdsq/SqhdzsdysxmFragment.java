/*
 * Collects the items of an application for assessed tax collection: each item has a levy item, a
 * voucher type, an assessment type with its fixed amount or ratio, and a remark. Items live in the
 * static list YhshdsqFragment.Sqhdzsdysxm, and the chosen dates and tax period live in the static
 * SqhdzsdysxmRq, so both outlast this fragment. Opening the view restores the saved dates, shows
 * or seeds the item list, and starts two remote loads: registered assessment records for the
 * taxpayer, and the voucher-type dictionary. Choosing a tax period first asks the server whether
 * anything was already filed in the date range. Choosing a levy item filters the loaded records to
 * those whose validity covers the range, translates their codes to names, and offers them in a
 * dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：申请核定征收的应税项目
 */
public class SqhdzsdysxmFragment extends BaseFragment {
	/**
	 * Set to 2 only when the confirm button passes validation, just before the fragment pops
	 * itself off the back stack.
	 */
	public static  int  Sqhdzsdysxm_=1;//标记是否退出申请界面
	@ViewInject(R.id.tv_yhshdsq_rqq)
	private TextView startDateView;//开始日期
	@ViewInject(R.id.tv_yhshdsq_rqz)
	private TextView endDateView;//结束日期
	@ViewInject(R.id.lv_yhshdsq_item)
	private MyListView itemListView;//数据列表
	@ViewInject(R.id.tv_yhs_nsqx)
	private TextView taxPeriodView;//纳税期限
	private ZspmAdapter zspmAdapter;//适配器
	/**
	 * Holds exactly three entries once saved: index 0 is the start date, 1 the end date, 2 the tax
	 * period code ("06" or "08"). initView reads all three whenever the list is not empty.
	 */
	public static List<String> SqhdzsdysxmRq = new ArrayList<>();//保存的日期值
	private RelativeLayout menuView;//三道杠按钮
	private ImageView myView;//+按钮
	private String[] dmTableNames;
	private String[] dmCodeFields; // 字典类型，数组
	private String[] dmCodeColumns; // 代码名所在列，数组
	private String[] dmTextFields; // 代码名称存储，数组
	/**
	 * Rebuilt by rebuildZspmOptions from the translated records; entries have "code" and "text"
	 * keys.
	 */
	private List<Map<String, Object>> zspmItems = new ArrayList<Map<String,Object>>();//征收品目列表集合
	/**
	 * Deduplicated copy of zspmItems; this list is what the levy item dialog displays.
	 */
	private List<Map<String, Object>> zspmOptions = new ArrayList<Map<String,Object>>();//征收品目列表显示选项
	private List<Map<String, Object>> periodOptions = new ArrayList<Map<String,Object>>();//纳税期限选项
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();//纳税人登记信息
	protected ArrayList<Map<String, Object>> itemRecords = new ArrayList<Map<String, Object>>();
	/**
	 * Assessment records from the server, kept after filtering in loadTaxRecords; checkPeriod
	 * reads their validity dates and levy codes.
	 */
	protected List<Map<String, Object>> validRecords = new ArrayList<Map<String, Object>>();
	/**
	 * Assessment type of the row most recently bound in getView (true means fixed amount, "1";
	 * false means ratio). validateItems uses it to decide which field the last item must fill.
	 */
	public Boolean HDLX =true;//核定类型
	/**
	 * Levy codes of the records whose validity covers the chosen dates; replaced whole by each
	 * checkPeriod call.
	 */
	private List<Map<String, Object>> selectedItems =new ArrayList<Map<String, Object>>();//选择的项目列表
	/**
	 * Voucher-type options from the DM_ZS_YHSZSPZLX dictionary, filled asynchronously by
	 * loadDmOptions.
	 */
	private List<Map<String, Object>> certTypes = new ArrayList<Map<String,Object>>();//凭征列表
	/**
	 * Becomes "Y" when checkPeriod finds a covering record. As a field, its value carries over
	 * between calls.
	 */
	private String conflictFlag ="N";//避让标识

	@Override
	public View createViewImpl(LayoutInflater paramLayoutInflater,ViewGroup paramViewGroup, Bundle paramBundle) {
		// 对子view进行初始化
		View view = paramLayoutInflater.inflate(R.layout.fragment_yhshdsq_sqhdzsdysxm, paramViewGroup, false);
		// Xutils初始化
		ViewUtils.inject(this, view);
		// 设置顶部标题
		setTitle("申请核定征收的应税项目");
		// 显示初始化弹框
		AnimDialogHelper.alertProgressMessage(getContext());
		// 对应税项目界面进行初始化
		initView();
		return view;
	}

	/**
	 * Runs once per view creation. It wires the shared top menu, builds the period options,
	 * restores saved state, then starts the two remote loads. The progress dialog is dismissed
	 * right after the loads are started, and loadTaxRecords dismisses it again when its reply
	 * arrives.
	 */
	private void initView() {
		//获取三道杠菜单的位置
		menuView = mActivity.getmMenu();
		//获取+菜单的位置
		myView = mActivity.getmMy();
		//显示三道杠菜单
		menuView.setVisibility(View.VISIBLE);
		//设置三道杠点击事件
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap builds a new popup, which shows query shortcuts to other screens.
				PopupMenu popup = new PopupMenu(getActivity(), view);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.yhscx_menu, popup.getMenu());
				popup.show();
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.yhs_szcx:
							//点击了税种查询
							//获取菜单下标2的值
							Object[] menu = FunctionManager.queryMenus[2];
							// In the FunctionManager.queryMenus row, entry 0 is put as "id", entry
							// 2 as "title", and entry 6 holds the fragment class, which is
							// instantiated by name. The second case repeats this with row 6.
							Bundle args = new Bundle();
							//获取中 0号位置的值 代表tag 添加到args
							args.putString("id", (String) menu[0]);
							args.putString("title", (String) menu[2]);
							//调用此方法 获取反射工具类
							Class<BaseFragment> class1 = (Class<BaseFragment>) menu[6];
							String fragmentClassName = class1.getName();
							//超类调用子类
							BaseFragment baseFragment = FragmentByActivity.reflexBaseFragment(fragmentClassName);
							//跳转到对应页面
							nextFragment(baseFragment, args);
							break;
						case R.id.yhs_ysbcx:
							Object[] menus = FunctionManager.queryMenus[6];
							Bundle arg = new Bundle();
							arg.putString("id", (String) menus[0]);
							arg.putString("title", (String) menus[2]);
							Class<BaseFragment> class2 = (Class<BaseFragment>) menus[6];
							String fragmentClassNames = class2.getName();
							BaseFragment baseFragments = FragmentByActivity.reflexBaseFragment(fragmentClassNames);
							nextFragment(baseFragments, arg);
							break;

						default:
							break;
						}
						// Returning false for both handled items leaves the event unconsumed.
						return false;
					}
				});
			}
		});
		
		//纳税期限选项
		Map<String, Object> yearOption = new HashMap<String, Object>();
		// The variable names are swapped relative to their content: code "06" is shown as 月
		// (month) and "08" as 季 (quarter). The same two codes are matched when the saved period is
		// restored below.
		yearOption.put("code", "06");
		yearOption.put("text", "月");
		
		Map<String, Object> monthOption = new HashMap<String, Object>();
		monthOption.put("code", "08");
		monthOption.put("text", "季");
		
		periodOptions.add(yearOption);
		periodOptions.add(monthOption);
		//恢复保存的日期和纳税期限
		if (SqhdzsdysxmRq.size()>0) {
			startDateView.setText(SqhdzsdysxmRq.get(0));
			endDateView.setText(SqhdzsdysxmRq.get(1));
			if (SqhdzsdysxmRq.get(2).equals("06")) {
				taxPeriodView.setText("月");
				taxPeriodView.setTag(SqhdzsdysxmRq.get(2));
			}
			if (SqhdzsdysxmRq.get(2).equals("08")) {
				taxPeriodView.setText("季");
				taxPeriodView.setTag(SqhdzsdysxmRq.get(2));
			}
		}
		//刷新列表
		if(YhshdsqFragment.Sqhdzsdysxm.size()>0){
			refreshItemList();
		}else{
			addItem();
		}
		loadTaxRecords();
		loadDmOptions();
		// 隐藏初始化弹框
		AnimDialogHelper.dismiss();
	}
	
	/**
	 * The validators return true when something is missing and have already shown a toast, so each
	 * branch proceeds only on false.
	 */
	@OnClick({ R.id.btn_yhshdsq_qd,
		R.id.tv_yhs_addZspm, R.id.tv_yhs_nsqx, R.id.tv_yhshdsq_rqq,
		R.id.tv_yhshdsq_rqz  })
			public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yhshdsq_qd://确定按钮
			boolean flag = validateItems();
			if (!flag){
				// The dates and period are saved before leaving, so the next visit can restore
				// them.
				Sqhdzsdysxm_=2;
				saveDates();
				getActivity().onBackPressed();
			}
			break;
		case R.id.tv_yhs_addZspm:
			boolean val = validateItems();
			if (!val) {
				addItem();
			}
			break;
		case R.id.tv_yhs_nsqx:
			// The period dialog opens only after the server reports no filed data in the range;
			// see onConflictCheck.
			boolean vals = validatePeriod();
			if (!vals) {
				queryPeriodConflict(startDateView.getText().toString(),endDateView.getText().toString());
			}
			break;
		case R.id.tv_yhshdsq_rqq:
			pickStartDate(startDateView);
			break;
		case R.id.tv_yhshdsq_rqz:
			pickEndDate();
			break;
		default:
			break;
		}
	}
	// 保存日期和期限
	private void saveDates() {
		// getTag() is assumed non-null here. validateItems has checked that the period text is
		// filled, and the tag is set alongside that text.
		SqhdzsdysxmRq.clear();
		SqhdzsdysxmRq.add(startDateView.getText().toString());
		SqhdzsdysxmRq.add(endDateView.getText().toString());
		SqhdzsdysxmRq.add(taxPeriodView.getTag().toString());
	}
	//结束日期
	private void pickEndDate() {
		// The end date needs a start date to compare against. A picked end date must be strictly
		// later than the start; an equal or earlier date is rejected with a toast and the view
		// keeps its old value.
		String date = startDateView.getText().toString();
		if(date.isEmpty()){
			toast("请选择申请核定期限起");
		}else{
			DateUtils.showDatePicker(mActivity, null, new ServerTimeListener(){
				@Override
				public void onServerTime(String date) {
					if(compareDate(startDateView.getText().toString(), date)>=0){
						toast("申请核定期限起应大于申请核定期限止");
					}else{							
						endDateView.setText(date);
					}
				}

			});
		}
	}
	//日期比较
	private int compareDate(String d1, String d2) {
		// Plain lexicographic comparison. It orders dates correctly only when both strings use the
		// same zero-padded, year-first format.
		return d1.compareTo(d2);
	}
	//查询期限是否有冲突
	private void queryPeriodConflict(String startDate,String endDate) {
		// With no registration number the method returns silently, and no dialog or toast appears.
		String djxh = nsrdjxx.getDjxh();
		if (!TextUtils.isEmpty(djxh)) {
			Map<String, Object> methodParams = new HashMap<String, Object>();
			// Builds the query conditions as text: the registration number, the start and end
			// dates, and a fixed flag ZFBZ_1=N. Page size 50 and page 1 are passed along with
			// them.
			String stringBuilder = "<sqlxh>00010120316</sqlxh>\n" + "<myhs>50</myhs>\n" + "<dqy>1</dqy>\n" + "<cxtj>\n" + "    <param>\n"
					+ "        <name>DJXH</name>\n" + "        <value>"
					+ djxh + "</value>\n"
					+ "    </param>\n" + "    <param>\n" + "        <name>DJRQQ</name>\n"
					+ "        <value>"+startDate+"</value>\n" + "    </param>\n" + "    <param>\n"
					+ "        <name>DJRQZ</name>\n" + "        <value>"+endDate+"</value>\n" + "    </param>\n" + "    <param>\n"
					+ "        <name>ZFBZ_1</name>\n" + "        <value>N</value>\n" + "    </param>\n" + "</cxtj>";
			methodParams.put("s", stringBuilder);
			methodParams.put("tranId", "CX.DZCX.executeQueryKhd");
			// 访问后台服务并且设置回调
			RemoteServiceInvoker.invokeService("D6666",
					methodParams, new ServiceResponseHandler(mActivity) {
						@Override
						public void handleResult(Object result) {
							AnimDialogHelper.dismiss();
							onConflictCheck(result);
						}
					});
		}
	}
	//判断期限是否有重叠
	private void onConflictCheck(Object result) {
		// Reads result.cxjg.sum.rows as the count of matching filed records. Any missing level
		// along that path throws.
		int sum = Integer.parseInt(((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) result).get("cxjg"))
				.get("sum")).get("rows").toString());
		// A count of 0 means nothing was filed in the range, so the user may pick month or
		// quarter. The chosen option is written into taxPeriodView.
		if (sum <= 0) {				
			PbUtils.showTcxsDialog(mActivity, "纳税期限", taxPeriodView, periodOptions);	
		}else{
			toast( "该属期内有已申报数据不能进行核定");
		}
	}

	/**
	 * Each new row starts with assessment type "1" (fixed amount), amount and ratio "0", and the
	 * text fields empty. validateItems therefore flags the empty levy item, voucher type and
	 * remark first.
	 */
	private void addItem() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("zspm", "");
		m.put("hdzspzlx", "");
		m.put("hdlx", "1");
		m.put("hdde", "0");
		m.put("hdbl", "0");
		m.put("bz", "");
		YhshdsqFragment.Sqhdzsdysxm.add(m);
		refreshItemList();
	}
	
	private void pickStartDate(TextView dateView) {
		// The picker writes the chosen date straight into the given view. Unlike the end date,
		// there is no ordering check here.
		DateUtils.showDatePicker(mActivity, null, dateView);
	}

	private void refreshItemList() {
		// The adapter is created once and wraps the shared static list directly, so later changes
		// need only notifyDataSetChanged.
		if(YhshdsqFragment.Sqhdzsdysxm.size()>0){
			this.itemListView.setVisibility(View.VISIBLE);
			if (zspmAdapter == null) {
				zspmAdapter = new ZspmAdapter(YhshdsqFragment.Sqhdzsdysxm);
				itemListView.setAdapter(zspmAdapter);
			} else {
				this.zspmAdapter.notifyDataSetChanged();
			}
		}else{
			this.itemListView.setVisibility(View.GONE);
		}
	}
	
	//征收品目
	private class ZspmAdapter extends BaseAdapter {
		/**
		 * This is the same list object as YhshdsqFragment.Sqhdzsdysxm. The watchers below write to
		 * the static list by position, and deletion removes through this reference.
		 */
		List<? extends Map<String, Object>> items;
		public ZspmAdapter(List<? extends Map<String, Object>> items) {
			this.items = items;
		}
		@Override
		public int getCount() {
			return this.items.size();
		}
		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View v, ViewGroup p) {
			// A new row view is inflated on every call and the recycled view is ignored. Listeners
			// are therefore attached once per fresh view and never stack up on a reused one.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_yhshdsq_zspm_view, null);		
			//征收品目
			final TextView zspmTextView = (TextView) view.findViewById(R.id.tv_yhs_zspm);
			//核定征收证类型
			final TextView zspmTypeTextView = (TextView) view.findViewById(R.id.tv_yhs_hdzspzlx);
			TextView titleNumberView = (TextView) view.findViewById(R.id.tv_zspm_titleNumber);
			// 核定类型
			final SwitchView hdlxSwitch = (SwitchView) view.findViewById(R.id.choose_hdlx);
			//核定定额
			final EditText hddeEdit = (EditText) view.findViewById(R.id.et_yhs_hdde);
			// 核定比例
			final EditText hdblEdit = (EditText) view.findViewById(R.id.et_yhs_hdbl);		
			// 备注
			final EditText bzEdit = (EditText) view.findViewById(R.id.et_yhs_bz);
			// 核定定额布局
			final AutoLinearLayout hddeLayout = (AutoLinearLayout) view.findViewById(R.id.ll_yhs_hdde);
			// 核定比例布局
			final AutoLinearLayout hdblLayout = (AutoLinearLayout) view.findViewById(R.id.ll_yhs_hdbl);
			ImageView delete = (ImageView) view.findViewById(R.id.iv_yhshdsq_delete);
			// 删除条目
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last remaining row cannot be deleted. After a removal, the rebuilt views
					// get the new positions that their listeners capture.
					int size = YhshdsqFragment.Sqhdzsdysxm.size();
					if(size>1){
						//移除当前条目
						items.remove(position);
						refreshItemList();
					}
				}
			});
			//获取当前位置的数据
			final Map<String, Object> item = this.items.get(position);
			// The stored values are set before any watcher is attached, so filling the row does
			// not write back into the map.
			zspmTextView.setText(nullToEmpty(item.get("zspm")));
			zspmTypeTextView.setText(nullToEmpty(item.get("hdzspzlx")));
			hdblEdit.setText(nullToEmpty(item.get("hdbl")));
			hddeEdit.setText(nullToEmpty(item.get("hdde")));
			bzEdit.setText(nullToEmpty(item.get("bz")));

			// Shows either the amount or the ratio field according to the row's "hdlx", and
			// updates the shared HDLX flag along the way.
			if (YhshdsqFragment.Sqhdzsdysxm.size()>0 && !YhshdsqFragment.Sqhdzsdysxm.get(position).get("hdlx").equals("")) {
				if (YhshdsqFragment.Sqhdzsdysxm.get(position).get("hdlx").equals("1")) {
					hddeLayout.setVisibility(View.VISIBLE);
					hdblLayout.setVisibility(View.GONE);
					hdlxSwitch.setswitch(true);
					HDLX = true;
				} else {
					hddeLayout.setVisibility(View.GONE);
					hdblLayout.setVisibility(View.VISIBLE);
					hdlxSwitch.setswitch(false);
					HDLX = false;
				}
			}else{
				hdblLayout.setVisibility(View.GONE);
			}
			//核定定额监听
			hddeEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// An emptied field returns early, so the map keeps the last non-empty value
					// that was typed.
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdde", s.toString());
				}
			});
			//核定比例监听
			hdblEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					if(!s.toString().isEmpty()){
						Double wd = Double.valueOf(s.toString());
						// Accepts 0 to 1 inclusive; for example 0.5 is stored, while 1.2 shows a
						// toast and clears the field. Clearing fires this watcher again with empty
						// text, which returns early.
						if (wd<0 || wd>1) {
							toast("请输入0-1的数值");
							hdblEdit.setText("");
					}else{
						YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdbl", s.toString());
					}
				}
				}
			});
			//核定类型监听
			hdlxSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				// Toggling only switches which field is visible. The row's "hdlx" changes when the
				// user types into the newly shown field, through the watchers below.
				boolean state = hdlxSwitch.getzrsr();
				if (!state) {
					hdlxSwitch.setswitch(true);
					hdblLayout.setVisibility(View.GONE);
					hddeLayout.setVisibility(View.VISIBLE);
				} else {
					hdlxSwitch.setswitch(false);
					hddeLayout.setVisibility(View.GONE);
					hdblLayout.setVisibility(View.VISIBLE);
				}
			}
		});

			//核定定额监听
			hddeEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdde", s.toString());
					// This second watcher on the amount field also marks the row as a fixed-amount
					// assessment. It runs with the first watcher, which stores the same "hdde"
					// value.
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdlx", "1");
				}
			});
			//核定比例监听
			hdblEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					if(!s.toString().isEmpty()){
						Double wd = Double.valueOf(s.toString());
						if (wd<0 || wd>1) {
							toast("请输入0-1的数值");
							hdblEdit.setText("");
					}else{
						YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdbl", s.toString());
						// Typing a valid ratio marks the row as a ratio assessment ("2").
						YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdlx", "2");
					}
				}
				}
			});
			//征收品目监听
			zspmTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Levy items depend on the date range, so both dates must be chosen first.
					if (startDateView.getText().toString().isEmpty() || endDateView.getText().toString().isEmpty()) {
						toast("请选择核定日期");
					}else{
						boolean checkPeriod = checkPeriod(startDateView.getText().toString(),endDateView.getText().toString());
						if (checkPeriod) {
							// The dialog opens only when checkPeriod found at least one covering
							// record; otherwise the click does nothing more.
							if(selectedItems.size()>0){
								dmTableNames = new String[] { "dm_gy_zspm" };
								dmCodeFields = new String[] { "zspmDm" };
								dmCodeColumns = new String[] { "ZSPM_DM" };
								dmTextFields = new String[] { "zspmDmMc" };
								// Looks up each record's zspmDm in the dm_gy_zspm dictionary
								// (column ZSPM_DM) and writes the name into zspmDmMc of the same
								// maps.
								DMUtils.translateDictFields(getActivity(), dmTableNames, dmCodeFields, dmCodeColumns,dmTextFields, selectedItems,new DMUtils.OnDmFinishListener() {
											@Override
											public void onFinish(Map<String, Object> dmData) {
												// Runs after the translation completes, so the
												// options carry both code and name.
												rebuildZspmOptions(selectedItems);
												PbUtils.showTcxsDialog(mActivity, "征收品目", zspmTextView, zspmOptions);
											}	
											@Override
											public void onFail(RemoteServiceInvokeError error,String msg) {
												
											}
										});	
							}
							}
					}
				}
			});
			//凭证类型监听
			zspmTypeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Options come from certTypes. They are empty until the dictionary reply in
					// loadDmOptions has arrived.
					PbUtils.showTcxsDialog(mActivity, "核定征收凭证类型", zspmTypeTextView, certTypes);
				}
			});
			//查询征收品目的值，保存
			zspmTextView.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					// Stores the displayed name and the view's tag as the code, so the row keeps
					// both after a selection.
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("zspm", zspmTextView.getText());
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("zspmDm", zspmTextView.getTag());
				}
			});
			//查询凭征类型的值，保存
			zspmTypeTextView.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdzspzlx", zspmTypeTextView.getText());
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("hdzspzlxDm", zspmTypeTextView.getTag());
				}
			});
			//查询备注的值
			bzEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					if (val.isEmpty()) {
						return;
					}
					YhshdsqFragment.Sqhdzsdysxm.get(position).put("bz", s.toString());
				}
			});
			//计数控件的设置
			titleNumberView.setText("(" + String.valueOf(position+1) + ")");
			// Rows are numbered from one, so position 0 shows "(1)".
			return view;
		}
	}

	//避让处理
	private boolean checkPeriod(String date1, String date2) {
		// This local list shadows the selectedItems field and replaces it at the end through
		// setSelectedItems.
		List<Map<String, Object>> selectedItems =new ArrayList<Map<String, Object>>();
		for (int j = 0; j <validRecords.size(); j++) {		
			// Only the first 10 characters of each validity boundary are kept, dropping anything
			// after the date part, before the lexicographic comparison.
			String str11 = validRecords.get(j).get("rdyxqq").toString().substring(0, 10);
			String str12 = validRecords.get(j).get("rdyxqz").toString().substring(0, 10);
			int startLess = compareDate(str11, date1);
			int endLess = compareDate(str12, date2);
			// A record matches when its validity starts on or before the requested start and ends
			// on or after the requested end, that is, it covers the whole range.
			if (startLess<=0 &&endLess>=0) {
				Map<String, Object> m = new HashMap<String, Object>();
				conflictFlag = "Y";
				String zspm = validRecords.get(j).get("zspmDm").toString();
				m.put("zspmDm",zspm);
				selectedItems.add(m);
			}
		}
		setSelectedItems(selectedItems);
		// The result depends on conflictFlag and not on this call's match count.
		if(conflictFlag.equals("Y")){
			return true;
		}else{
			toast("该属期内有已申报数据不能进行核定！");
			return false;
		}
	}
	
	private void  setSelectedItems(List<Map<String, Object>> list){
		selectedItems=list;
	}

	/**
	 * 重新构建征收品目选项表
	 * 
	 * @param list
	 */
	private void rebuildZspmOptions(List list) {
		// Records without a zspmDm are skipped, so they never appear as options.
		zspmItems.clear();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) list.get(i);
			Map<String, Object> childMap = new HashMap<String, Object>();
			if (!(map.get("zspmDm") == null)) {
				childMap.put("code", map.get("zspmDm"));
				childMap.put("text", map.get("zspmDmMc"));
				zspmItems.add(childMap);
			}
		}
		// 去重分装
		Set<Map<String, Object>> unique = new HashSet<Map<String, Object>>();
		// Deduplication relies on HashMap equality: two options are the same only when both code
		// and text are equal. The first occurrence's order is kept.
		List<Map<String, Object>> chs = new ArrayList<Map<String, Object>>();
		for (Object c : zspmItems) {
			if (unique.add((Map<String, Object>) c)) {
				chs.add((Map<String, Object>) c);
			}
		}
		zspmOptions = chs;
	}
	
	// 隐藏或者显示标题栏
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The menu button belongs to the hosting activity and is shared, so this fragment hides it
		// when hidden. On showing it, the + button is hidden as well.
		if (hidden) {
			menuView.setVisibility(View.GONE);// 三道杠
		} else {
			menuView.setVisibility(View.VISIBLE);// 三道杠
			myView.setVisibility(View.GONE);// +
		}
	}

	/**
	 * No-op TextWatcher, so each listener above overrides only afterTextChanged.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Turns stored values into display text; a null becomes an empty string.
	 */
	private String nullToEmpty(Object str) {
		if (str == null) {
			return "";
		}
		return str.toString();
	}

	/**
	 * Returns true when something is missing. The dates and period are checked, but only the last
	 * row of the list is examined: once that row is complete, a new row may be added or the form
	 * confirmed.
	 */
	private boolean validateItems() {
		if(YhshdsqFragment.Sqhdzsdysxm.size()>0){
			int i =YhshdsqFragment.Sqhdzsdysxm.size()-1;
			if (startDateView.getText().toString().isEmpty()) {
				toast( "请填写申请核定期限起");
				return true;
			}
			if (endDateView.getText().toString().isEmpty()) {
				toast( "请填写申请核定期限止");
				return true;
			}
			if (taxPeriodView.getText().toString().isEmpty()) {
				toast( "请选择纳税期限");
				return true;
			}
			if (YhshdsqFragment.Sqhdzsdysxm.get(i).get("zspm").toString().equals("")) {
				toast("请选择征收品目");
				return true;
			}
			if (YhshdsqFragment.Sqhdzsdysxm.get(i).get("hdzspzlx").toString().equals("")) {
				toast("请选择核定征收凭证类型");
				return true;
			}
			// HDLX reflects the row bound most recently in getView, not necessarily the last row
			// checked here.
			if(HDLX){
				if (YhshdsqFragment.Sqhdzsdysxm.get(i).get("hdde").toString().equals("")) {
					toast("请填写核定定额");
					return true;
				}
			}else{
				if (YhshdsqFragment.Sqhdzsdysxm.get(i).get("hdbl").toString().equals("")) {
					toast("请填写核定比例");
					return true;
				}
			}

			// The remark is required even though addItem starts it empty.
			if (YhshdsqFragment.Sqhdzsdysxm.get(i).get("bz").toString().equals("")) {
				toast("请填写备注");
				return true;
			}
		}
		// An empty item list passes validation with no checks at all.
		return false;
	}
	
	//纳税期限校验
	private boolean validatePeriod() {
		// Only the dates are needed before the server can be asked about filed data in the range.
		if (startDateView.getText().toString().isEmpty()) {
			toast( "请填写申请核定期限起");
			return true;
		}
		if (endDateView.getText().toString().isEmpty()) {
			toast( "请填写申请核定期限止");
			return true;
		}
		return false;
	}
	
	//获取核定征收的日期
	private void  loadTaxRecords(){
		// The request is just the taxpayer registration number, with a transaction id that selects
		// the assessment-record query.
		String sfzrds = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
		Map<String, Object> invokeParams = new HashMap<>();
		invokeParams.put("s", sfzrds);
		invokeParams.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		// 访问后台服务并且设置回调
		RemoteServiceInvoker.invokeService("D6666", invokeParams,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// A null result leaves validRecords as it was, and then levy item
						// selection finds no matches.
						if (result != null) {
							Map<String, Object> sfzrdxxGrid = (Map<String, Object>) JSONUtils
									.parseMap(JSONUtils.toJson((Map<?, ?>) result)).get("sfzrdxxGrid");
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							list = JSONUtils.getListValue(sfzrdxxGrid,
									"sfzrdxxGridlb");	
							//移除征收项目不是10111且有效标志不为Y的记录
							for (int i = 0; i < list.size(); i++) {
								Map<String, Object> map1 = list.get(i);
							// A record is removed only when both its levy type is not "10111" and
							// it is not flagged valid. Matching either condition keeps it: a
							// record with levy type "10111" but flag "N" stays.
							if(!map1.get("zsxmDm").equals("10111") && !map1.get("yxbz").equals("Y")){
							  list.remove(i);
							  // Stepping back after a removal makes the next loop pass read the
							  // element that shifted into index i.
							  i--;
							 }
						  }								
						  // Replaces the list with the filtered one. checkPeriod reads this field
						  // on every levy item click.
						  setValidRecords(list);		
						}
						AnimDialogHelper.dismiss();		
					}
		});
	}
	
	private void setValidRecords(List<Map<String, Object>> list){
		validRecords = list;
	}
	
	//加载相关字典项
	private void loadDmOptions() {
		// Requests a single dictionary by name. The reply lists each requested dictionary with its
		// "dname" and its "data" rows.
		String dnames = "{\"value\":[" + "{\"dname\":\"DM_ZS_YHSZSPZLX\"}"
				+ "]}";

		DMUtils.queryDictRaw(getActivity(), dnames,
				new DMUtils.InitData() {
					@Override
					// 解析字典每一项的值
					public void onResult(Object result) {
						Map<String, Object> map = JSONUtils.parseMap(JSONUtils
								.toJson((Map<?, ?>) result));
						@SuppressWarnings("unchecked")
						ArrayList<Map<String, Object>> dnameList = (ArrayList<Map<String, Object>>) map
								.get("value");
						//分类添加 字段
						for (Map<String, Object> dmMap : dnameList) {
							String dname = dmMap.get("dname").toString();
							ArrayList<Map<String, Object>> dlist = (ArrayList<Map<String, Object>>) dmMap.get("data");
							// Rows from a matching dictionary are appended, not replaced, so a
							// second reply would add duplicates to certTypes.
							if (dname.equalsIgnoreCase("DM_ZS_YHSZSPZLX")) {
								certTypes.addAll(dlist);
							}						
						}
					}
				});
	}
}
