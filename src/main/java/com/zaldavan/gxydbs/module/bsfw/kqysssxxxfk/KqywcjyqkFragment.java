/*
 * Lets the user edit a list of outside business rows and keeps five running totals for them. The
 * rows are string maps in the host KqxsssxxxfkActivity's wcjyqkList, and the saved totals live in
 * its wcjyqkHjList. On creation the fragment reads both, adds a blank row when the list is empty,
 * and renders rows through WcjyAdapter. Each row's text watchers write edits straight back into
 * the row map and recompute the matching total over all rows. The add and confirm buttons first
 * require the last row to be complete; confirm then stores the totals on the activity and
 * navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class KqywcjyqkFragment extends BaseFragment {
	@ViewInject(R.id.lv_kqy_wcjyqkitem)
	private ScrollListView listView;

	@ViewInject(R.id.tv_kqy_yyjskjehj)
	private TextView yyjskjeTotal;

	@ViewInject(R.id.tv_kqy_sjhtjehj)
	private TextView sjhtjeTotal;

	@ViewInject(R.id.tv_kqy_zkhj)
	private TextView zkTotal;

	@ViewInject(R.id.tv_kqy_dkhj)
	private TextView dkTotal;

	@ViewInject(R.id.tv_kqy_ybyjskjehj)
	private TextView ybyjskjeTotal;

	/**
	 * Set by casting getActivity(), so the fragment works only when hosted by KqxsssxxxfkActivity;
	 * any other host throws ClassCastException.
	 */
	private KqxsssxxxfkActivity activity;
	private WcjyAdapter adapter;

	/**
	 * Filled asynchronously by loadZsxmDict and offered as choices in the collection-item dialog;
	 * it stays empty until the callback arrives.
	 */
	private List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();
	private String[] dmCodes;
	/**
	 * Static, so the value is shared by every instance and outlives the fragment; it starts at 1
	 * and is set to 2 on confirm.
	 */
	public static int isWcjyqk = 1;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kqy_wcjyqk, container, false);
		ViewUtils.inject(this, view);
		this.setTitle("外出经营情况");
		activity = (KqxsssxxxfkActivity) getActivity();
		AnimDialogHelper.alertProgressMessage(this.getContext());
		AnimDialogHelper.dismiss();
		refreshData();
		return view;
	}

	/**
	 * 加载数据
	 */
	private void refreshData() {
		loadZsxmDict();
		DateUtils.getToday();
		// An empty list receives one blank row, so there is always a row to edit.
		if (activity.wcjyqkList.size() <= 0) {
			addEmptyItem();
		} else {
			refreshList();
		}
		// Only the first saved totals map is used; a missing key shows as empty text through
		// toText.
		if(activity.wcjyqkHjList.size()>0){
			Map<String,String> map = new HashMap<String ,String >();
			map = activity.wcjyqkHjList.get(0);
			yyjskjeTotal.setText(toText(map.get("yyjskjehj")));
			sjhtjeTotal.setText(toText(map.get("sjhtjehj")));
			zkTotal.setText(toText(map.get("zkhj")));
			dkTotal.setText(toText(map.get("dkhj")));
			ybyjskjeTotal.setText(toText(map.get("ybyjskjehj")));
		}
	}


	private void loadZsxmDict() {
		dmCodes = new String[]{"DM_GY_ZSXM"};
		// The callback converts the result to a plain map through a JSON round trip and appends
		// the DM_GY_ZSXM entries; each call appends, so entries are not deduplicated.
		DMUtils.queryDictsByNames(getActivity(), dmCodes, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object result) {
				Map<String, Object> dmMap = JSONUtils.parseMap(JSONUtils.toJson((Map) result));
				List<Map<String, Object>> maps = (ArrayList<Map<String, Object>>) dmMap.get("DM_GY_ZSXM");
				zsxmList.addAll(maps);
			}
		});
	}

	@OnClick({R.id.ll_add_kqywcjyqk,R.id.btn_kqy_wcjyqkqd})
	public void onBtnClick(View v) throws ParseException {
		switch (v.getId()) {
			case R.id.ll_add_kqywcjyqk:
				// validateLastItem returns true when the last row is incomplete, so a new row is
				// added only after the current last one is filled.
				if(!validateLastItem()){
					addEmptyItem();
				}
				break;
			case R.id.btn_kqy_wcjyqkqd:
				if(!validateLastItem()) {
					// The flag is set and the totals saved before navigating back, so the activity
					// holds them when this fragment leaves.
					isWcjyqk = 2;
					saveTotals();
					getActivity().onBackPressed();
				}
				break;
			default:
				break;
		}
	}



	//保存合计金额
	private void saveTotals() {
		// Reads the displayed total views, so the saved totals match what the user sees, including
		// values left by a delete.
		Map<String, String> wcjyhjList = new HashMap<String ,String >();
		wcjyhjList.put("yyjskjehj",toText(yyjskjeTotal.getText().toString()));
		wcjyhjList.put("sjhtjehj",toText(sjhtjeTotal.getText().toString()));
		wcjyhjList.put("zkhj",toText(zkTotal.getText().toString()));
		wcjyhjList.put("dkhj",toText(dkTotal.getText().toString()));
		wcjyhjList.put("ybyjskjehj",toText(ybyjskjeTotal.getText().toString()));
		activity.setWcjyqkHjList(wcjyhjList);
	}
	//校验最后一条数据
	private boolean validateLastItem()
	{
		// Returns true to mean incomplete. Fields are checked in order and only the first empty
		// one is reported. kjfpjezk and kjfpjedk are not checked; new rows start them at "0.0". An
		// empty list counts as complete.
		if(activity.wcjyqkList.size()>0) {
			boolean re = false;
			int size = activity.wcjyqkList.size()-1;
			// Each row must contain every checked key; rows built by addEmptyItem have them all.
			if(activity.wcjyqkList.get(size).get("wcjyhwmc").equals("")) {
				toast("请填写合同包含的项目名称");
				re = true;
			}else if(activity.wcjyqkList.get(size).get("zsxmMc").equals("")) {
				toast("请选择征收项目");
				re = true;
			}else if(activity.wcjyqkList.get(size).get("yjskzsl").equals("")) {
				toast("请填写预缴税款征收率");
				re = true;
			}else if(activity.wcjyqkList.get(size).get("yyjskje").equals("")) {
				toast("请填写已预缴税款金额");
				re = true;
			}else if(activity.wcjyqkList.get(size).get("sjhtje").equals("")) {
				toast("请填写实际合同金额");
				re = true;
			}else if(activity.wcjyqkList.get(size).get("ybyjskje").equals("")) {
				toast("请填写应补预缴税款金额");
				re = true;
			}
			return re;
		}else
			return false;
	}

	private void addEmptyItem()
	{
		// zsxmDm is not preset; getView shows it as empty through toText until a project is
		// picked.
		Map<String, String> item = new HashMap<String, String>();
		item.put("wcjyhwmc", "");
		item.put("zsxmMc", "");
		item.put("yjskzsl", "");
		item.put("yyjskje", "");
		item.put("sjhtje", "");
		item.put("kjfpjezk", "0.0");
		item.put("kjfpjedk", "0.0");
		item.put("ybyjskje", "");
		activity.setWcjyqkList(item);
		refreshList();
	}

	private void refreshList()
	{
		if (activity.wcjyqkList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			// The adapter is created once over the activity's list; later calls only notify it, so
			// the list must be changed in place.
			if (adapter == null) {
				adapter = new WcjyAdapter(activity.wcjyqkList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 对象转文本(可处理null)
	 */
	private String toText(Object obj) {
		if (obj == null) {
			return "";
		} else {
			return obj.toString();
		}
	}

	/**
	 * 金额文本转数值(空值按0计)
	 */
	private double amountOf(Object obj) {
		String text = toText(obj);
		// Empty text counts as zero: "" gives 0.0 and "12.5" gives 12.5.
		return text.isEmpty() ? 0.0 : Double.valueOf(text);
	}

	private boolean isValidDecimal(String s) {
		// Accepts digits with an optional point and at most two decimals: "12", "12." and "12.34"
		// pass, while "12.345" and ".5" fail.
		Pattern p = Pattern.compile("^\\d+\\.?\\d{0,2}$");
		boolean matches = p.matcher(s).matches();
		return matches;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class WcjyAdapter extends BaseAdapter {
		/**
		 * 使用字符串映射数组保存数据
		 */
		List<? extends Map<String, String>> items;

		public WcjyAdapter(List<? extends Map<String, String>> items) {
			// Stores the given list reference itself, so removals here also change
			// activity.wcjyqkList.
			super();
			this.items = items;
		}

		/**
		 * 得到项目数
		 */
		public int getCount() {
			return items.size();
		}

		/**
		 * 得到项目
		 */
		public Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * 得到项目id
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 取得每一项的视图
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so watchers are never
			// stacked on a reused view.
			LayoutInflater li = LayoutInflater.from(getActivity());
			convertView = li.inflate(R.layout.fragment_kqy_wcjyqk_view, null);

			final TextView zsxmView = (TextView) convertView.findViewById(R.id.tv_kqywcjy_zsxm);
			final EditText wcjyhwmcEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_htbhdxmmc);
			final EditText yjskzslEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_yjskzsl);
			final EditText yyjskjeEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_yyjskje);
			final EditText sjhtjeEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_sjhtje);
			final EditText zkEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_zk);
			final EditText dkEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_dk);
			final EditText ybyjskjeEdit = (EditText) convertView.findViewById(R.id.et_kqywcjy_ybyjnskje);
			final TextView titleNumberView = (TextView) convertView.findViewById(R.id.tv_kqywcjyqk_titleNumber);

			titleNumberView.setText("("+Integer.toHexString(position+1)+")");
			ImageView deleteImg =  (ImageView) convertView.findViewById(R.id.iv_kqywcjydelete);
			deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// At least one row is always kept; the delete acts on the shared list, then
					// refreshes it.
					if(activity.wcjyqkList.size()>1) {//不能小于1条
						items.remove(position);
						refreshList();
						// 计算合计值
						Double yyjskjehjzt = 0.0;//预缴税款金额合计
						Double sjhtjehjzt = 0.0;//实际合同合计
						Double ybyjskjehj = 0.0;//应补预缴税款合计
						Double dkhjzt = 0.0;
						Double zkhjzt = 0.0;
						// All five totals are rebuilt from the remaining rows, because the field
						// watchers run only when text is typed. For example, rows whose yyjskje
						// values are "100" and "" give 100.0.
						for(int i =0 ; i < items.size();i++){
							Map map =items.get(i);
							yyjskjehjzt=yyjskjehjzt+amountOf(map.get("yyjskje").toString());
							sjhtjehjzt=sjhtjehjzt+amountOf(map.get("sjhtje").toString());
							ybyjskjehj=ybyjskjehj+amountOf(map.get("ybyjskje").toString());
							dkhjzt=dkhjzt+amountOf(map.get("kjfpjedk").toString());
							zkhjzt=zkhjzt+amountOf(map.get("kjfpjezk").toString());
						}
						yyjskjeTotal.setText(yyjskjehjzt.toString());
						sjhtjeTotal.setText(sjhtjehjzt.toString());
						zkTotal.setText(zkhjzt.toString());
						dkTotal.setText(dkhjzt.toString());
						ybyjskjeTotal.setText(ybyjskjehj.toString());
					}
				}
			});

			// Fields are filled before any watcher is attached below, so populating a row neither
			// writes back nor recomputes totals.
			Map<String, String> map = items.get(position);
			wcjyhwmcEdit.setText(toText(map.get("wcjyhwmc")));
			yjskzslEdit.setText(toText(map.get("yjskzsl")));
			yyjskjeEdit.setText(toText(map.get("yyjskje")));
			sjhtjeEdit.setText(toText(map.get("sjhtje")));
			zkEdit.setText(toText(map.get("kjfpjezk")));
			dkEdit.setText(toText(map.get("kjfpjedk")));
			ybyjskjeEdit.setText(toText(map.get("ybyjskje")));
			zsxmView.setText(toText(map.get("zsxmMc")));
			zsxmView.setTag(toText(map.get("zsxmDm")));

			zsxmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PbUtils.showTcxsDialog(mActivity, "征收项目", zsxmView, zsxmList);
				}
			});

			// The code is read from the view's tag when the text changes, so the tag must already
			// hold the matching code before the text is set.
			zsxmView.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Every watcher ignores empty text, so clearing a field leaves its previous
					// value in the row map.
					if (s.toString().isEmpty()) return;
					activity.wcjyqkList.get(position).put("zsxmMc", s.toString());
					activity.wcjyqkList.get(position).put("zsxmDm", zsxmView.getTag().toString());
				}
			});


			wcjyhwmcEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					activity.wcjyqkList.get(position).put("wcjyhwmc", s.toString());
				}
			});
			yjskzslEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					Double value = Double.valueOf(s.toString());
					// A rate is stored only within 0 to 1 inclusive: "0.03" is kept, while "1.5"
					// triggers a toast and is cleared. Clearing fires this watcher again with
					// empty text, which returns early.
					if (value.doubleValue() >= 0 && value.doubleValue() <= 1) {
						activity.wcjyqkList.get(position).put("yjskzsl", s.toString());
					}else{
						toast("请录入0-1的数");
						yjskzslEdit.setText("");
					}
				}
			});

			sjhtjeEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					// A badly formatted amount is cleared; a valid one is stored, and the total is
					// summed over all rows, skipping empty entries.
					boolean isBx = isValidDecimal(s.toString());
					if (isBx) {
						Double sjhtjeZf = 0.00;
						activity.wcjyqkList.get(position).put("sjhtje", s.toString());
						for(int i=0;i<activity.wcjyqkList.size();i++){
							if(!activity.wcjyqkList.get(i).get("sjhtje").equals("")){
								sjhtjeZf += Double.valueOf(activity.wcjyqkList.get(i).get("sjhtje"));
							}
						}
						sjhtjeTotal.setText(sjhtjeZf.toString());
					} else {
						toast("最多录入2位小数");
						sjhtjeEdit.setText("");
					}
				}
			});
			zkEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					Double zkhjZf = 0.00;
					if(s.toString().equals("")){
						activity.wcjyqkList.get(position).put("kjfpjezk", "0.0");
					}else{
						activity.wcjyqkList.get(position).put("kjfpjezk", s.toString());
					}
					// The total is re-summed over all rows rather than adjusted by the change, so
					// it always reflects the current maps: discounts "0.0" and "2.5" give 2.5.
					for(int i=0;i<activity.wcjyqkList.size();i++){
						if(!activity.wcjyqkList.get(i).get("kjfpjezk").equals("")){
							zkhjZf += Double.valueOf(activity.wcjyqkList.get(i).get("kjfpjezk"));
						}
					}
					zkTotal.setText(zkhjZf.toString());
				}
			});
			dkEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					Double dkhjZf = 0.00;
					if(s.toString().equals("")){
						activity.wcjyqkList.get(position).put("kjfpjedk", "0.0");
					}else{
						activity.wcjyqkList.get(position).put("kjfpjedk", s.toString());
					}
					for(int i=0;i<activity.wcjyqkList.size();i++){
						if(!activity.wcjyqkList.get(i).get("kjfpjedk").equals("")){
							dkhjZf += Double.valueOf(activity.wcjyqkList.get(i).get("kjfpjedk"));
						}
					}
					dkTotal.setText(dkhjZf.toString());
				}
			});
			yyjskjeEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					Double yyjskjezf = 0.00;
					if(s.toString().equals("")){
						activity.wcjyqkList.get(position).put("yyjskje", "0.0");
					}else{
						activity.wcjyqkList.get(position).put("yyjskje", s.toString());
					}
					for(int i=0;i<activity.wcjyqkList.size();i++){
						if(!activity.wcjyqkList.get(i).get("yyjskje").equals("")){
							yyjskjezf += Double.valueOf(activity.wcjyqkList.get(i).get("yyjskje"));
						}
					}
					yyjskjeTotal.setText(yyjskjezf.toString());
				}
			});
			ybyjskjeEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) return;
					Double ybyjskjezf = 0.00;
					// Unlike sjhtje, this amount is stored without a format check before the total
					// is re-summed.
					activity.wcjyqkList.get(position).put("ybyjskje", s.toString());
					for(int i=0;i<activity.wcjyqkList.size();i++){
						if(!activity.wcjyqkList.get(i).get("ybyjskje").equals("")){
							ybyjskjezf += Double.valueOf(activity.wcjyqkList.get(i).get("ybyjskje"));
						}
					}
					ybyjskjeTotal.setText(ybyjskjezf.toString());
				}
			});
			return convertView;
		}
	}

	/**
	 * Empty TextWatcher, so the anonymous watchers above override only afterTextChanged.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
