/*
 * A screen where the user picks an application period and fills one or more taxable-item rows,
 * each with an item, a sub-item, a sub-sub-item, a calculation basis, an amount, a rate and a
 * payment period. On creation it requests the taxpayer's recognition records remotely, drops rows
 * with two excluded item codes and derives the distinct payment-period codes, which a dictionary
 * call turns into picker options. The rows themselves live in the host activity's ysxList, which
 * the list adapter binds and its text watchers write back into. The item pickers cascade, filtered
 * by recognition records whose validity covers the chosen period. The confirm button validates the
 * last row before going back.
 */
package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: 申请其他收入核定 申请核定征收的应税项目
 */
public class QtszhdsqSqhdzsdysxFragment extends BaseFragment {

	/**
	 * Host activity, cast in createViewImpl; its hdqx and ysxList hold the period and the rows, so
	 * they survive this fragment being rebuilt.
	 */
	private QtszhdsqActivity sqActivity;
	@ViewInject(R.id.tv_qtszhdnsrxx_sqhdqxq)
	private TextView tvStart;
	@ViewInject(R.id.tv_qtszhdnsrxx_sqhdqxz)
	private TextView tvEnd;
	@ViewInject(R.id.lv_lwjy_item)
	private ScrollListView lvYsxm;

	/**
	 * Scratch arrays that every DMUtils.translateDictFields call in this class overwrites, so they
	 * only ever describe the latest lookup.
	 */
	private String[] dmNames, codeFields, sharedNames, textFields,hdjsDmNames;
	private Nsrdjxx nsrdjxx = GlobalVar
			.getInstance().getNsrdjxx();
	/**
	 * Recognition rows left after the two excluded codes are removed; handleSfzrdxx replaces the
	 * list, and the date check and the picker filters read it. It stays empty until the remote
	 * call returns.
	 */
	protected List<Map<String, Object>> sfzrdxxList = new ArrayList<>();
	/**
	 * Starts as "N" and is only ever set to "Y" here, so once any check has matched a record,
	 * checkDateRange returns true for the rest of this fragment's life.
	 */
	private String zsxmConflictFlag = "N";
	private YsxmAdapter adapter;
	/**
	 * Static, so the value is shared by all instances and outlives this fragment; only the confirm
	 * button sets it to 2.
	 */
	public static int isSqzsdysx=1;//是否点击了确定：1代表没有点击 2代表点击
	/**
	 * Rebuilt by collectZsxm as {code, text} maps; its unique twin drops maps equal in both
	 * entries, since HashMap equality compares every key and value.
	 */
	private List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> zsxmUniqueList = new ArrayList<Map<String, Object>>();//tcxs对话框需要数据中text的唯一性
	private List<Map<String, Object>> zspmList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> zspmUniqueList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> zszmList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> zszmUniqueList = new ArrayList<Map<String, Object>>();
	/**
	 * Entries are copied from the dictionary response as they are and handed straight to the
	 * picker dialog.
	 */
	private List<Map<String, Object>> hdjsyjList = new ArrayList<Map<String, Object>>();
	/**
	 * {code, text} pairs built by collectNsqx; entries are appended without clearing the list
	 * first.
	 */
	private List<Map<String, Object>> nsqxList= new ArrayList<Map<String, Object>>();
	/**
	 * Single-key {nsqxDm} maps; the dictionary translation is expected to add nsqxDmMc into these
	 * same maps, because collectNsqx reads it back from them.
	 */
	private List nsqxRaw=new ArrayList();
	private List<Map<String, Object>> filteredZsxmList = new ArrayList<>();//从查询的数据中过滤出来的征收项目的集合
	private List<Map<String, Object>> zspmFilterList=new ArrayList<>();//过滤出来的征收品目集合
	private List<Map<String, Object>> zszmFilterList=new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_qtszhd_sqhdzsdysx, container, false);
		
		// Injection must run before any @ViewInject field is touched, and initData below already
		// uses tvStart and lvYsxm.
		ViewUtils.inject(this, v);
		this.setTitle("申请核定征收的应税项目");
		// The host must be a QtszhdsqActivity or this cast throws.
		sqActivity = (QtszhdsqActivity) getActivity();

		// 弹出并立即关闭进度框
		AnimDialogHelper.alertProgressMessage(getContext());
		AnimDialogHelper.dismiss();
		
		//初始化数据......
		initData();

		return v;
	}

	/**
	 * Starts two asynchronous loads, then restores the saved period and rows at once, so the rows
	 * are shown before the remote data arrives; with no saved rows, one blank row is added.
	 */
	private void initData() {
		//查询认定信息
		loadSfzrdxx();
		//查询核定计算依据字典
		loadHdjsyjDicts();


		//申请核定期限
		DateUtils.getToday();
		//已有申请核定期限时自动带入填入的时间
		if(sqActivity.hdqx.size()>0){
			// Only the first saved period map is used.
			tvStart.setText(sqActivity.hdqx.get(0).get("sqhdqxq"));
			tvEnd.setText( sqActivity.hdqx.get(0).get("sqhdqxz"));
		}
		
		//显示填写的应税项目信息
		if (sqActivity.ysxList.size() > 0) {
			refreshYsxList();
		} else {
			addYsxm();
		}
		

	}


	/*查询认定信息*/
	private void loadSfzrdxx() {
		//拼接信息
		String param = "<djxh>"+ nsrdjxx.getDjxh() +"</djxh>";
		// The XML fragment carrying the taxpayer's djxh goes under "s", and tranId names the
		// backend transaction the service call forwards to.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", param);
		params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// A null result skips the processing, but the progress dialog is still dismissed
				// below.
				if (result != null) {
					// Serialising to JSON and parsing back yields plain maps that JSONUtils can
					// read lists from.
					Map<String, Object> rMap = JSONUtils
							.parseMap(JSONUtils.toJson((Map<String, Object>) result));
					Map sfzrdxxGrid = (Map<String, Object>) rMap
							.get("sfzrdxxGrid");
					List<Map<String, Object>> sfzrdxxGridlb=new ArrayList();
					sfzrdxxGridlb= JSONUtils.getListValue(sfzrdxxGrid, "sfzrdxxGridlb");
					for(int i=0;i<sfzrdxxGridlb.size();i++){
						Map<String,Object> sfzrdx=sfzrdxxGridlb.get(i);
						// Every row must carry zsxmDm, because equals is called on it directly.
						if(sfzrdx.get("zsxmDm").equals("10104")||sfzrdx.get("zsxmDm").equals("10111")){
							//请排除水利建设基金和地方教育附加（地方教育费附加）的过滤掉
							sfzrdxxGridlb.remove(i);
							// remove shifts the later rows left, so the index steps back to test
							// the row that moved into slot i.
							i--;
						}
					}
					handleSfzrdxx(sfzrdxxGridlb);
				}
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * Points sfzrdxxList at the filtered rows and collects each row's nsqxDm into nsqxRaw,
	 * dropping repeats as it goes, then starts the dictionary lookup for the payment periods. The
	 * lookup runs even when no rows came back.
	 */
	private void handleSfzrdxx(List<Map<String, Object>> sfzrdxxGridlb) {
		if(!sfzrdxxGridlb.isEmpty()){
			for(int i=0;i<sfzrdxxGridlb.size();i++){
				HashMap<String, String> map = new HashMap<>();
				Map<String, Object> m =  sfzrdxxGridlb.get(i);
				// The same list object is assigned on every pass, so sfzrdxxList shares it with
				// the caller.
				sfzrdxxList=sfzrdxxGridlb;//供期限校验和过滤使用

				//去除重复的纳税期限
				map.put("nsqxDm", m.get("nsqxDm").toString());
				nsqxRaw.add(map);
				// After each add, later maps equal to an earlier one are removed; for codes A, B,
				// A the third add finds index 2 equal to index 0 and removes it, leaving A, B.
				for(int j=0;j<nsqxRaw.size();j++){
					Map<String, String> mapObject=(Map<String, String>) nsqxRaw.get(j);
					for(int x=j+1;x<nsqxRaw.size();x++){
						Map<String, String> map2=(Map<String, String>) nsqxRaw.get(x);
						if(mapObject.equals(map2)){
							nsqxRaw.remove(x);
						}
					}
				}
			}}
		// 加载纳税期限字典
		loadNsqxDicts(nsqxRaw);
	}

	/**
	 * With an empty list nothing is requested, and nsqxList stays empty, so the payment-period
	 * picker has no options.
	 */
	private void loadNsqxDicts(final List list) {
		if(list.size()>0){
			dmNames = new String[]{"dm_gy_nsqx"};
			codeFields = new String[]{"nsqxDm"};
			sharedNames = new String[] { "NSQX_DM" };
			textFields = new String[]{"nsqxDmMc"};

			DMUtils.translateDictFields(getActivity(), dmNames, codeFields,
					sharedNames, textFields, list, new DMUtils.OnDmFinishListener() {
				@Override
				public void onFinish(Map<String, Object> data) {
					// Runs after the translation has put the names into the same list, which is
					// why collectNsqx can read nsqxDmMc from it.
					collectNsqx(list);
				}
				@Override
				public void onFail(RemoteServiceInvokeError e, String msg) {
				}
			});
		}
	}

	private void collectNsqx(List list) {
		for(int i=0;i<list.size();i++){
			Map<String, Object> m=(Map<String, Object>) list.get(i);
			Map<String,Object> map=new HashMap<>();
			// Rows without a code add no option.
			if(m.get("nsqxDm")!=null){
				map.put("code", m.get("nsqxDm"));
				map.put("text", m.get("nsqxDmMc"));
				nsqxList.add(map);
			}
		}
	}

	/**
	 * Turns translated recognition rows into {code, text} picker entries and keeps the first
	 * occurrence of each distinct pair, in order; two rows for the same item become one dialog
	 * entry.
	 */
	private void collectZsxm(List list) {
		zsxmList.clear();
		for(int i=0;i<list.size();i++){
			Map<String, Object> m=(Map<String, Object>) list.get(i);
			Map<String,Object> map=new HashMap<>();
			if(m.get("zsxmDm")!=null){
				map.put("code", m.get("zsxmDm"));
				map.put("text", m.get("zsxmDmMc"));
				zsxmList.add(map);
			}
		}
		//去除重复的征收项目
		Set<Object> set = new HashSet<>();
		List<Map<String,Object>> newZsxmList = new ArrayList<>();
		for(Map<String,Object> map:zsxmList){
			// HashSet.add returns false for a map equal in content to one already seen.
			if (set.add(map)) {
				newZsxmList.add(map);
			}
		}
		// The field is reassigned, not cleared, so a list handed out earlier is left unchanged.
		zsxmUniqueList=newZsxmList;
	}

	/**
	 * Same pattern as collectZsxm, for the zspmDm/zspmDmMc keys.
	 */
	private void collectZspm(List list) {
		zspmList.clear();
		for(int i=0;i<list.size();i++){
			Map<String, Object> m=(Map<String, Object>) list.get(i);
			Map<String,Object> map=new HashMap<>();
			if(m.get("zspmDm")!=null){
				map.put("code", m.get("zspmDm"));
				map.put("text", m.get("zspmDmMc"));
				zspmList.add(map);
			}
		}
		//去除重复的征收品目
		Set<Object> set = new HashSet<>();
		List<Map<String,Object>> newZspmList = new ArrayList<>();
		for(Map<String,Object> map:zspmList){
			if (set.add(map)) {
				newZspmList.add(map);
			}
		}
		zspmUniqueList=newZspmList;
	}
	/**
	 * Same pattern as collectZsxm, for the zszmDm/zszmDmMc keys.
	 */
	private void collectZszm(List list){
		zszmList.clear();
		for(int i=0;i<list.size();i++){
			Map<String, Object> m=(Map<String, Object>) list.get(i);
			Map<String,Object> map=new HashMap<>();
			if(m.get("zszmDm")!=null){
				map.put("code", m.get("zszmDm"));
				map.put("text", m.get("zszmDmMc"));
				zszmList.add(map);
			}
		}
		//去除重复的征收子目
		Set<Object> set = new HashSet<>();
		List<Map<String,Object>> newZszmList = new ArrayList<>();
		for(Map<String,Object> map:zszmList){
			if (set.add(map)) {
				newZszmList.add(map);
			}
		}
		zszmUniqueList=newZszmList;
	}
	/*检测页面核定期限与认定信息期限是否冲突，并保存从中过滤出来的征收项目信息*/
	private Boolean checkDateRange(String htStartTime, String htEndTime) {
		// Keeps each recognition row whose validity [rdyxqq, rdyxqz] contains the chosen period,
		// comparing the first ten characters as strings. String order matches date order only
		// while both sides use the same zero-padded year-month-day layout: a record valid from
		// month 01 to 12 contains a period from 03 to 06, since "..-01" sorts before "..-03" and
		// "..-12" after "..-06". This local list shadows the zsxmList field.
		List<Map<String, Object>> zsxmList = new ArrayList<>();
		for (int i = 0; i < sfzrdxxList.size(); i++) {
			// rdyxqq and rdyxqz must be at least ten characters long, or substring throws.
			String sfzrdxxqsTime = sfzrdxxList.get(i).get("rdyxqq")
					.toString().substring(0, 10);
			String sfzrdxxzzTime = sfzrdxxList.get(i).get("rdyxqz")
					.toString().substring(0, 10);
			int startflag = compareDate(sfzrdxxqsTime, htStartTime);
			int endflag = compareDate(sfzrdxxzzTime, htEndTime);
			if (startflag <= 0 && endflag >= 0) {
				Map<String, Object> m = new HashMap<>();
				Map<String,Object> map=new HashMap<>();
				zsxmConflictFlag = "Y";
				//要过滤出的数据
				m.put("zsxmDm", sfzrdxxList.get(i).get("zsxmDm").toString());
				zsxmList.add(m);//与认定期限不冲突的征收项目信息
			}
		}
		// Stored even when empty; the item click then finds nothing to offer.
		setFilteredZsxm(zsxmList);
		if (zsxmConflictFlag.equals("Y")) {
			return true;
		} else {
			toast("该属期内有已申报数据不能进行核定！");
			return false;
		}
	}
	/*保存过滤出的征收项目集合*/
	private void setFilteredZsxm(List<Map<String, Object>> filter){
		filteredZsxmList=filter;
	}

	/**
	 * Plain String.compareTo: negative when s1 sorts first, zero when the strings are equal.
	 */
	private int compareDate(String s1, String s2) {
		return s1.compareTo(s2);
	}

	private void loadHdjsyjDicts() {
		hdjsDmNames = new String[] {"dm_zs_qtnshdjsyj"};
		DMUtils.queryDictsByNames(getActivity(),hdjsDmNames,new CallbackWithObjectHandler() {
			
			@Override
			public void onCallback(Object rdata) {
				Map<String, Object> rMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) rdata));
				// The response must contain this key as a list, or the addAll below fails.
				ArrayList hdjsyjParam = (ArrayList) rMap.get("dm_zs_qtnshdjsyj");

				// Appended, so each call adds to whatever entries are already there.
				hdjsyjList.addAll(hdjsyjParam);
		
			}
		});
	}

	@OnClick({ R.id.tv_qtszhdnsrxx_sqhdqxq, R.id.tv_qtszhdnsrxx_sqhdqxz,
			R.id.ll_add_ysxm, R.id.btn_qtszhdsqhdzsdysx_qd })
	public void onBtnClick(View v) throws ParseException {
		switch (v.getId()) {

		case R.id.tv_qtszhdnsrxx_sqhdqxq:
			// The start picker writes into tvStart directly; the period is saved to the activity
			// only when an end date is picked.
			pickDate(tvStart);

			break;
		case R.id.tv_qtszhdnsrxx_sqhdqxz:
			//如果开始日期不为空的话
			if(tvStart.getText()!=null&&tvStart.getText().length()>0){
					// The end date must sort strictly after the start text; an equal date is
					// rejected with the toast.
					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
						
						@Override
						public void onServerTime(String time) {
							if(compareDate(tvStart.getText().toString(),time)<0){
								tvEnd.setText(time);
								//Activity数据实时存取
								if(tvEnd.getText()==null||tvEnd.getText()==""){

								}else{
									// Both ends are stored together, so the start is saved only
									// alongside a valid end.
									Map<String,String> qxMap =new HashMap<>();
									qxMap.put("sqhdqxq",tvStart.getText().toString());
									qxMap.put("sqhdqxz",tvEnd.getText().toString());
									sqActivity.setHdqxList(qxMap);
								}

							}else{
								toast("申请核定期限止应大于申请核定期限起");
							}
						}
					});

			}else{
				toast("请选择申请核定期限起");
			}

			break;
		case R.id.ll_add_ysxm:

			// 添加一条应税项目
			if (!validateYsxList()) {
				addYsxm();
			} else {
				return;
			}
			break;
		case R.id.btn_qtszhdsqhdzsdysx_qd:
			// 返回前一个页面
			if(!validateYsxList()){
				// Marks the confirm for other screens through the static flag before leaving.
				isSqzsdysx=2;
				getActivity().onBackPressed();
			}

			break;
		default:
			break;

		}
	}
	
	/**
	 * Every display field starts as an empty string so validateYsxList can call toString on it;
	 * the code keys such as zsxmDm are added only when a picker fills the row.
	 */
	private void addYsxm() {
		Map<String, String> m = new HashMap<>();
		m.put("zsxmDmMc", "");
		m.put("zspmDmMc", "");
		m.put("zszmDmMc", "");
		m.put("qtnshdjsyjDmMc", "");
		m.put("hdjsyjje", "0");
		m.put("sl1", "");
		m.put("nsqxDmMc", "");
		m.put("hdse", "");
		sqActivity.setYsxList(m);
		refreshYsxList();
	}

	private void pickDate(final TextView tv) {
		DateUtils.showDatePicker(mActivity, null, tv);
	}

	/**
	 * The adapter is created once around sqActivity.ysxList itself, so later refreshes need only
	 * notifyDataSetChanged, as long as that list object is not replaced.
	 */
	private void refreshYsxList() {
		if(sqActivity.ysxList.size()>0){
			lvYsxm.setVisibility(View.VISIBLE);	
			if(adapter == null){
				adapter=new YsxmAdapter(sqActivity.ysxList);
				lvYsxm.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			

		}else{
			lvYsxm.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps null to "" so TextView never shows "null".
	 */
	private String toText(Object o){
		if(o==null){
			return "";
		}else{
			return o.toString();
		}
	}

	/**
	 * Checks the period, then the fields of the last row only, in a fixed order, toasting the
	 * first gap found; true means invalid. An empty row list passes. The sub-sub-item is not
	 * required, and a rate of "." is caught only after the payment period is present.
	 */
	private boolean validateYsxList() {
		if(sqActivity.ysxList.size()>0){
			int len=sqActivity.ysxList.size()-1;
			if (tvStart.getText().toString().isEmpty()) {
				toast("请填申请核定期限起");
				return true;
			}
			if (tvEnd.getText().toString().isEmpty()) {
				toast("请填申请核定期限止");
				return true;
			} else if (sqActivity.ysxList.get(len).get("zsxmDmMc").toString()
					.equals("")) {
				toast("请选择征收项目");
				return true;
			} else if (sqActivity.ysxList.get(len).get("zspmDmMc").toString()
					.equals("")) {
				toast("请选择征收品目");
				return true;
			} else if (sqActivity.ysxList.get(len).get("qtnshdjsyjDmMc").toString()
					.equals("")) {
				toast("请选择核定计税依据项目");
				return true;
			} else if (sqActivity.ysxList.get(len).get("sl1").toString()
					.equals("")) {
				toast("请填写税率或征收率");
				return true;
				}else if (sqActivity.ysxList.get(len).get("nsqxDmMc").toString()
						.equals("")) {
					toast("请选择纳税期限");
					return true;}
					else if (sqActivity.ysxList.get(len).get("sl1").toString()
					.equals(".")){
				toast("请填写正确的税率或征收率");
				return true;
			}
		}

		return false;

	}

	// 滑动 保存信息
	private class YsxmAdapter extends BaseAdapter {

		/**
		 * The same list as sqActivity.ysxList, so removing an item here removes it from the
		 * activity's data.
		 */
		List<? extends Map<String, String>> ysxmlist;

		public YsxmAdapter(List<? extends Map<String, String>> ysxmlist) {
			this.ysxmlist = ysxmlist;
		}

	
		@Override
		public int getCount() {
			return ysxmlist.size();
		}

		@Override
		public Object getItem(int position) {
			return ysxmlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated on every call and convertView is ignored, so each bind
			// attaches its listeners to a new view only.
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_qtszhd_ysxm_view, null);
			final TextView tvZsxm = (TextView) v
					.findViewById(R.id.tv_qtszhd_zsxm);
			final TextView tvZspm = (TextView) v
					.findViewById(R.id.tv_qtszhd_zspm);
			final TextView tvZszm = (TextView) v
					.findViewById(R.id.tv_qtszhd_zszm);
			final TextView tvHdjsyj = (TextView) v
					.findViewById(R.id.tv_qtszhd_hdjsyjxm);
			final TextView tvNsqx = (TextView) v.findViewById(R.id.tv_qtsz_nsqx);
			final TextView tvSjynse = (TextView) v
					.findViewById(R.id.tv_qtsz_sjynse);
			final EditText etHdyjsyje = (EditText) v
					.findViewById(R.id.et_hdyjsyjje);
			final EditText etSlhzsl = (EditText) v
					.findViewById(R.id.et_slhzsl);
			final EditText etYhsBz = (EditText) v.findViewById(R.id.et_yhs_bz);
			final AutoLinearLayout llHdde = (AutoLinearLayout) v
					.findViewById(R.id.ll_yhs_hdde);
			final AutoLinearLayout llHdbl = (AutoLinearLayout) v
					.findViewById(R.id.ll_yhs_hdbl);
			final TextView tvTitleNumber = (TextView) v
					.findViewById(R.id.ty_ysxm_titleNumber);

			ImageView imageView = (ImageView) v
					.findViewById(R.id.iv_qtszhddelete);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// At least one row is always kept.
					if(sqActivity.ysxList.size()>1){
						//移除该位置的应税项目
						ysxmlist.remove(position);
						refreshYsxList();//刷新页面
					}
	
				}
			});

			Map<String, String> item = ysxmlist.get(position);
			tvZsxm.setText(toText(item.get("zsxmDmMc")));
			tvZspm.setText(toText(item.get("zspmDmMc")));
			tvZszm.setText(toText(item.get("zszmDmMc")));
			tvNsqx.setText(toText(item.get("nsqxDmMc")));
			tvHdjsyj.setText(toText(item.get("qtnshdjsyjDmMc")));
			etHdyjsyje.setText(toText(item.get("hdjsyjje")));
			etSlhzsl.setText(toText(item.get("sl1")));
			tvSjynse.setText(toText(item.get("hdse")));

	
			tvZsxm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//选择征收项目前先校验起止日期是否填写及与认定期限是否冲突
					if(tvStart.getText().toString().isEmpty()||tvEnd.getText().toString().isEmpty()){
						toast("请选择核定日期");
					}else{
						// checkDateRange shows its own toast when no record covers the period.
						if(checkDateRange(tvStart.getText().toString(),tvEnd.getText().toString())) {
							// With no covering records, nothing is shown.
							if(filteredZsxmList.size()>0){
								//征收项目
								dmNames = new String[] { "dm_gy_zsxm" };
								codeFields = new String[] { "zsxmDm" };
								sharedNames = new String[] { "ZSXM_DM" };
								textFields = new String[] { "zsxmDmMc" };

								// 注意，查询类型为 gy, 并使用 callback 方式处理结果
								DMUtils.translateDictFields(getActivity(), dmNames, codeFields, sharedNames, textFields, filteredZsxmList,
										new DMUtils.OnDmFinishListener() {
											@Override
											public void onFinish(Map<String, Object> data) {
												// The translation has added zsxmDmMc to the filtered
												// rows by the time this runs.
												collectZsxm(filteredZsxmList);
												// The watchers below read the view's tag as the
												// code, so the chosen entry's code must end up on
												// the tag.
												PbUtils.showTcxsDialog(mActivity, "征收项目", tvZsxm, zsxmUniqueList);
											}

											@Override
											public void onFail(RemoteServiceInvokeError e, String msg) {
											}
										});
							}
						}

					}
				}
			});

			tvZspm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//选择征收品目先验证起止时间与所选征收项目
					if(tvStart.getText().toString().isEmpty()||tvEnd.getText().toString().isEmpty()){
						toast("请选择核定日期");
					}else {
						if(checkDateRange(tvStart.getText().toString(),tvEnd.getText().toString())){
							//按所选征收项目过滤出征收品目
							if(tvZsxm.getText().toString().isEmpty()){
								toast("请选择征收项目");
							}else {
								// Keeps the recognition rows whose zsxmDm equals the code on the
								// item view's tag.
								zspmFilterList.clear();
								for(int i=0;i<sfzrdxxList.size();i++){
									Map<String, Object> filterMap = sfzrdxxList.get(i);
									String zsxm=(String) filterMap.get("zsxmDm");
									if(tvZsxm.getTag().toString().equals(zsxm)){
										zspmFilterList.add(filterMap);
									}
								}
								if(zspmFilterList.size()>0){
									//征收品目
									dmNames = new String[] { "dm_gy_zspm" };
									codeFields = new String[] { "zspmDm" };
									sharedNames = new String[] { "ZSPM_DM" };
									textFields = new String[] { "zspmDmMc" };

									// 注意，查询类型为 gy, 并使用 callback 方式处理结果
									DMUtils.translateDictFields(getActivity(), dmNames, codeFields, sharedNames, textFields, zspmFilterList,
											new DMUtils.OnDmFinishListener() {
												@Override
												public void onFinish(Map<String, Object> data) {
													collectZspm(zspmFilterList);
													PbUtils.showTcxsDialog(mActivity, "征收品目", tvZspm, zspmUniqueList);
												}

												@Override
												public void onFail(RemoteServiceInvokeError e, String msg) {
												}
											});
								}

							}
						}

					}
				}
			});

			tvZszm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//选择征收子目先验证客户选择的征收品目与征收子目集合中的征收品目是否相同
					if(tvZspm.getText().toString().isEmpty()){
						toast("请选择征收品目");
					}else {
						zszmFilterList.clear();
						for(int i=0;i<sfzrdxxList.size();i++){
							Map<String, Object> map = sfzrdxxList.get(i);
							String zspm=(String) map.get("zspmDm");
							if(tvZspm.getText().toString().equals(zspm)){
								// Only rows that actually carry a sub-sub-item code are offered;
								// otherwise "无征收子目" is shown.
								if(map.containsKey("zszmDm")){
									zszmFilterList.add(map);
								}
							}

						}
						if(zszmFilterList.size()>0){
							//征收子目
							dmNames = new String[] { "dm_gy_zszm" };
							codeFields = new String[] { "zszmDm" };
							sharedNames = new String[] { "ZSZM_DM" };
							textFields = new String[] { "zszmDmMc" };

							// 注意，查询类型为 gy, 并使用 callback 方式处理结果
							DMUtils.translateDictFields(getActivity(), dmNames, codeFields, sharedNames, textFields, zszmFilterList,
									new DMUtils.OnDmFinishListener() {
										@Override
										public void onFinish(Map<String, Object> data) {
											collectZszm(zszmFilterList);
											PbUtils.showTcxsDialog(mActivity, "征收子目", tvZszm, zszmUniqueList);
										}

										@Override
										public void onFail(RemoteServiceInvokeError e, String msg) {
										}
									});
						}else{toast("无征收子目");}
					}

				}
			});
			tvHdjsyj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The basis entries go to the dialog in dictionary form, with no collect step.
					PbUtils.showTcxsDialog(mActivity, "核定计税依据项目", tvHdjsyj,hdjsyjList);
				}
			});
			tvNsqx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PbUtils.showTcxsDialog(mActivity, "纳税期限", tvNsqx, nsqxList);
				}
			});

			

			// The watchers are added after the setText calls above, so filling a reused row does
			// not clear the dependent fields or write back into the row.
			tvZsxm.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, so the row map keeps its previous value when a field
					// is cleared.
					if (s.toString().isEmpty()) {
						return;
					} else {
						//当征收项目改变时征收品目与征收子目随之清空
						tvZspm.setText("");
						tvZszm.setText("");
						// position is captured at bind time; writes go to that index of the shared
						// row list.
						sqActivity.ysxList.get(position).put("zsxmDmMc",
								tvZsxm.getText().toString());
						sqActivity.ysxList.get(position).put("zsxmDm",
								tvZsxm.getTag().toString());

					}

				}
			});

			tvZspm.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
						return;
					} else {
						tvZszm.setText("");
						sqActivity.ysxList.get(position).put("zspmDmMc",
								tvZspm.getText().toString());
						sqActivity.ysxList.get(position).put("zspmDm",
								tvZspm.getTag().toString());

					}
				}
			});

			tvZszm.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
						return;
					} else {
						sqActivity.ysxList.get(position).put("zszmDmMc",
								tvZszm.getText().toString());
						sqActivity.ysxList.get(position).put("zszmDm",
								tvZszm.getTag().toString());

					}
				}
			});

			tvHdjsyj.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
						return;
					} else {
						sqActivity.ysxList.get(position).put("qtnshdjsyjDmMc",
								tvHdjsyj.getText().toString());
						sqActivity.ysxList.get(position).put("qtnshdjsyjDm",
								tvHdjsyj.getTag().toString());

					}
				}
			});
			//纳税期限
			tvNsqx.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
						return;
					} else {
						sqActivity.ysxList.get(position).put("nsqxDmMc",
								tvNsqx.getText().toString());
						sqActivity.ysxList.get(position).put("nsqxDm",
								tvNsqx.getTag().toString());

					}
				}
			});

			etHdyjsyje.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

					if (s.toString().isEmpty()) {
						return;
					} else {
						//核定计算依据金额改变时本页面核定税额也联动改变(前提是税率不为空)
						if (!etSlhzsl.getText().toString().isEmpty()&&!etSlhzsl.getText().toString().equals(".")) {
							double hdjsyjValue=Double.valueOf(etHdyjsyje.getText().toString());
							double slValue=Double.valueOf(etSlhzsl.getText().toString());
							double hdsejeValue=hdjsyjValue*slValue;
							tvSjynse.setText(String.format("%.2f",hdsejeValue));

						}
						
						// The basis is stored whether or not a rate is present.
						sqActivity.ysxList.get(position).put("hdjsyjje",
								etHdyjsyje.getText().toString());
						

					}

				}
			});

			etSlhzsl.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
						return;
					} else if(etHdyjsyje.getText().toString().isEmpty()){
						toast("请填写核定计税依据金额");
						// Clearing the field re-enters this watcher with empty text, which returns
						// at once.
						etSlhzsl.setText("");
					}else if (s.toString().isEmpty()||s.toString().equals(".")){
						return;
					}else{
						// The accepted range is 0 to 1 inclusive; an out-of-range value clears the
						// field, and sl1 keeps its previous value.
						Double slValue=Double.valueOf(s.toString());
						if(slValue<0||slValue>1){
							toast("请输入0-1的数值");
							etSlhzsl.setText("");
						}else{
							double hdjsyjValue=Double.valueOf(etHdyjsyje.getText().toString());
							double slhzslValue=Double.valueOf(etSlhzsl.getText().toString());
							// A basis of 2000 at rate 0.05 gives 100.00, which is stored as hdse
							// together with sl1.
							double hdseje=hdjsyjValue*slhzslValue;
							tvSjynse.setText(String.format("%.2f",hdseje));
							sqActivity.ysxList.get(position).put("sl1",
									etSlhzsl.getText().toString());
							sqActivity.ysxList.get(position).put("hdse",
									tvSjynse.getText().toString());
						}

					}
				}
			});

			// The row number is rendered by Integer.toHexString, so the tenth row shows "(a)".
			tvTitleNumber.setText("("
					+ Integer.toHexString(position + 1) + ")");

			return v;
		}
	}

	/**
	 * No-op TextWatcher, so the listeners above override only afterTextChanged.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
