/*
 * Lets the user build a table of rows that split one refund-base amount across districts,
 * treasuries, budget ratios, collection items and sub-items, stored as maps in the host activity's
 * shared skxxList so the rows outlive this fragment. On creation it reads the base amount from the
 * arguments, starts the dictionary queries, seeds one fixed option each for item and sub-item, and
 * then shows either the existing rows or one new blank row. Each row's views write user choices
 * straight back into that row's map, and some edits derive other fields: a district picks its
 * treasury and ratio, and an after-amount yields a ratio. The add and confirm buttons validate
 * before adding a row or leaving the screen, and onDestroy drops a lone untouched row.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqtqyskfpbFragment extends BaseFragment {
	@ViewInject(R.id.lv_yqtskfp_item)
	private ListView listView;
	// 适配器
	private YqtskfpAdapter adapter;
	/**
	 * Base amount from the "fpqybtfe" argument; each new row starts with it as its before-amount,
	 * and every row's before-amount view shows it.
	 */
	private String refundBase = "";
	private Map<String, String> collectItemMap = new HashMap<String, String>();
	private Map<String, String> collectSubItemMap = new HashMap<String, String>();
	private List ysfpblDmList = new ArrayList();/** 预算分配比例码表 */
	/**
	 * Raw rows of the district/treasury/ratio mapping table; the three code lists below are filled
	 * from its columns, index by index.
	 */
	private List<Map<String, Object>> dmList = new ArrayList();
	private List<String> xzqhDmList = new ArrayList();
	private List<String> skgkDmList = new ArrayList();
	private List<String> ysfpblDmCodes = new ArrayList();

	/**
	 * Dictionary entries resolved from those code lists, read by the district watcher through
	 * their "pcode" and "text" keys.
	 */
	private List<Map<String, Object>> xzqhItems = new ArrayList();
	private List<Map<String, Object>> skgkItems = new ArrayList();
	private List<Map<String, Object>> ysfpblItems = new ArrayList();

	/**
	 * One fixed option each, keyed code/pcode/text, offered by the item and sub-item pickers.
	 */
	private List<Map<String, Object>> zsxmOptions = new ArrayList();
	private List<Map<String, Object>> zspmOptions = new ArrayList();

	CjrjybzjActivity activity;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_cjrbzj_yqtskfp, container,
				false);
		ViewUtils.inject(this, view);
		setTitle("油气田税款分配表");
		loadData(); 
		return view;
	}

	/**
	 * Reads the arguments, so the fragment must be created with a Bundle carrying these keys. The
	 * activity cast assumes the host is CjrjybzjActivity.
	 */
	private void loadData() {
		Bundle bundle = getArguments();
		refundBase = bundle.getString("fpqybtfe");
		collectItemMap = (Map) bundle.getSerializable("zsxm");
		collectSubItemMap = (Map) bundle.getSerializable("zspm");
		activity = (CjrjybzjActivity) getActivity();
		loadDmLists();
		loadYsfpblDm();

		Map<String, Object> map1 = new HashMap<String, Object>();
		Map<String, Object> map2 = new HashMap<String, Object>();
		map1.put("code", "30218");
		map1.put("pcode", "30218");
		map1.put("text", "残疾人就业保障金");

		map2.put("code", "302180100");
		map2.put("pcode", "302180100");
		map2.put("text", "残疾人就业保障金");
		zspmOptions.add(map2);
		zsxmOptions.add(map1);

		// Rows already in the activity's list come from an earlier visit and are shown again; a
		// blank row is added only when the list is empty.
		if (activity.skxxList.size() > 0) {
			refreshList();
		}else {
			addDefaultItem();
		}
	}
	@OnClick({R.id.tv_yhs_addSkxx,R.id.btn_yqtskfp_qd})
	public void onBtnClick(View v) {
		switch (v.getId()) {
			case R.id.tv_yhs_addSkxx:
				// validateCurrent returns true when a check fails, so a new row is added only when
				// the last row is complete.
				if (!validateCurrent()) {
					addDefaultItem();
				}
				break;
			case R.id.btn_yqtskfp_qd:
				// The screen closes only when validateAll reports no failure; on failure it has
				// already shown a toast.
				if (!validateAll()) {
					getActivity().onBackPressed();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Every key is given a non-null value because the checks below call toString on these entries
	 * directly.
	 */
	private void addDefaultItem() {
		Map<String, Object> item = new HashMap<>();
		item.put("ssqx", "");
		item.put("ssqxDm", "");
		item.put("skrkgk", "");
		item.put("skrkgkDm", "");
		item.put("ysfpbl", "");
		item.put("ysfpblDm", "");
		item.put("zsxmMc", "");
		item.put("zspmMc", "");
		item.put("zsxmDm", "");
		item.put("zspmDm", "");
		item.put("fpqybtse", refundBase);
		item.put("fphybtse", "");
		item.put("fpbl", "");
		activity.skxxList.add(item);
		refreshList();
	}

	/**
	 * The adapter wraps the activity's list itself, so it is built once and later changes to the
	 * list only need a notify. The height is measured again after each change because the row
	 * count may have changed.
	 */
	private void refreshList() {
		if (activity.skxxList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new YqtskfpAdapter(activity.skxxList);
				listView.setAdapter(adapter);
			}
			else {
				adapter.notifyDataSetChanged();
			}
		}
		
		measureListViewHeight(listView);
	}

	/**
	 * Sizes the ListView to the sum of all its rows so it shows every row at once. Each row is
	 * inflated and measured afresh at the screen width minus 10dp with unbounded height. Nothing
	 * happens until an adapter is set.
	 */
	public void measureListViewHeight(final ListView listView) {

		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final int width = display.getWidth();

		ListAdapter listAdapterItem = listView.getAdapter();
		if (listAdapterItem == null)
		{
			return;
		}
		//对listview每一个子项进行测量
		int itemHeight = 0;
		// AT_MOST caps each row at that width but lets it wrap narrower.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width-dpToPx(mActivity, 10), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapterItem.getCount(); i++)
		{
			View listItem = listAdapterItem.getView(i, null, listView);
			listItem.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
			itemHeight += listItem.getMeasuredHeight();
		}
		int totalHeight = itemHeight + (listView.getDividerHeight() * listAdapterItem.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
	/**
	 * Rounds to the nearest pixel: at density 3, 10dp gives 30 + 0.5 = 30.5, truncated to 30.
	 */
	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	/**
	 * 加载地区、国库、预算分配比例对照码表
	 */
	private void loadDmLists(){
		// The mapping-table query must finish before the three dependent queries can run, because
		// they need the code lists it gathers. Until the inner callbacks fill them, the district
		// picker and the auto-fill see empty lists.
		DMUtils.queryDictList(getContext(),"CS_SB_YQTFPDQGKBIDZB", new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				dmList = (List) o;
				for (int i = 0 ; i < dmList.size() ;i++){
					Map item = dmList.get(i);
					xzqhDmList.add(""+ item.get("XZQHSZ_DM"));
					skgkDmList.add(""+ item.get("SKGK_DM"));
					ysfpblDmCodes.add(""+ item.get("YSFPBL_DM"));
				}
				DMUtils.queryDictListWithParams(getContext(),"dm_gy_xzqh","XZQHSZ_DM",xzqhDmList, new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object o) {
						xzqhItems = (List) o;
					}
				});
				DMUtils.queryDictListWithParams(getContext(),"dm_gy_gk ","SKGK_DM",skgkDmList, new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object o) {
						skgkItems = (List) o;
					}
				});
				DMUtils.queryDictListWithParams(getContext(),"dm_gy_ysfpbl ","YSFPBL_DM",ysfpblDmCodes, new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object o) {
						ysfpblItems = (List) o;
					}
				});
			}
		});
	}


	/**
	 * Loads the full ratio table for the ratio picker, unlike ysfpblItems, which holds only the
	 * ratios named in the mapping table.
	 */
	private void loadYsfpblDm(){
		DMUtils.queryDictList(getContext(),"dm_gy_ysfpbl", new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				ysfpblDmList = (List) o;
			}
		});
	}

	/**
	 * Null becomes "" so map entries can be shown in TextViews without a null check.
	 */
	private String toStringOrEmpty(Object value) {
		if (value == null) {
			return "";
		}
		else {
			return value.toString();
		}
	}
	/**
	 * Returns true after a toast on the first failure, false when all pass or the list is empty.
	 * Only the last row's fields are checked, then the ratio strings of all rows are summed and
	 * must equal 1.0 exactly; a row whose ratio is empty makes Double.valueOf throw.
	 */
	private boolean validateAll() {
		if (activity.skxxList.size() > 0) {
			int i = activity.skxxList.size() - 1;
			if (activity.skxxList.get(i).get("ssqx").toString().equals("")) {
				toast("所属区县项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("skrkgk").toString().equals("")) {
				toast("税款入库国库项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("ysfpbl").toString().equals("")) {
				toast("预算分配比例项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("zsxmDm").toString().equals("")) {
				toast("征收项目项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("zspmDm").toString().equals("")) {
				toast("征收品目项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("fpqybtse").toString().equals("")) {
				toast("分配前应补退税额项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("fphybtse").toString().equals("")) {
				toast("分配后应补退税额项未填写，请填写");
				return true;
			}
			double fpdbl = 0;
			for (int n = 0; n < activity.skxxList.size(); n++) {
				fpdbl+= Double.valueOf(activity.skxxList.get(n).get("fpbl").toString());
			}
			if (fpdbl!=1.0) {
				toast("分配比例不等于1");
				return true;
			}
		}
		return false;
	}
	/**
	 * The same field checks as validateAll, still only on the last row, but without the ratio sum,
	 * so a row can be added before the ratios add up.
	 */
	private boolean validateCurrent() {
		if (activity.skxxList.size() > 0) {
			int i = activity.skxxList.size() - 1;
			if (activity.skxxList.get(i).get("ssqx").toString().equals("")) {
				toast("所属区县项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("skrkgk").toString().equals("")) {
				toast("税款入库国库项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("ysfpbl").toString().equals("")) {
				toast("预算分配比例项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("zsxmDm").toString().equals("")) {
				toast("征收项目项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("zspmDm").toString().equals("")) {
				toast("征收品目项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("fpqybtse").toString().equals("")) {
				toast("分配前应补退税额项未填写，请填写");
				return true;
			}
			if (activity.skxxList.get(i).get("fphybtse").toString().equals("")) {
				toast("分配后应补退税额项未填写，请填写");
				return true;
			}

		}

		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A lone row that is still blank is removed so the activity does not keep an untouched
		// placeholder; the next visit then adds a fresh one.
		if (isSingleBlankItem()) {
			activity.skxxList.clear();
		}
	}
	/**
	 * True only for exactly one row whose selectable fields and after-amount are all empty.
	 * fpqybtse is not tested because it always holds the base amount, and fpbl is not tested
	 * either.
	 */
	private boolean isSingleBlankItem() {
		if (activity.skxxList.size() == 1) {
			int i = activity.skxxList.size() - 1;
			return activity.skxxList.get(i).get("ssqx").toString().equals("")
					&& activity.skxxList.get(i).get("skrkgk").toString().equals("")
					&& activity.skxxList.get(i).get("ysfpbl").toString().equals("")
					&& activity.skxxList.get(i).get("zsxmDm").toString().equals("")
					&& activity.skxxList.get(i).get("zspmDm").toString().equals("")
					&& activity.skxxList.get(i).get("fphybtse").toString().equals("");
		}
		return false;
	}
	/**
	 * Its items list is the activity's skxxList, so removing from it here changes the shared data.
	 */
	private class YqtskfpAdapter extends BaseAdapter {
		public YqtskfpAdapter(List<? extends Map<String, Object>> data) {
			this.items = data;
		}
			List<? extends Map<String, Object>> items;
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
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_yqtskfp_skxx_view, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder currentHolder = holder;
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the row at the position captured when the view was bound, then
					// refreshList redraws the list and resizes it.
					if (activity.skxxList.size() > 0) {
						items.remove(position);
						refreshList();
					}
				}
			});
			// Each name field goes to a view's text and its code to that view's tag, so views hold
			// both halves of each pair.
			Map<String, Object> item = items.get(position);
			holder.zsxmText.setText(toStringOrEmpty(item.get("zsxmMc")));
			holder.zsxmText.setTag(toStringOrEmpty(item.get("zsxmDm")));
			holder.zspmText.setText(toStringOrEmpty(item.get("zspmMc")));
			holder.zspmText.setTag(toStringOrEmpty(item.get("zspmDm")));
			holder.fpqybtseText.setText(refundBase);

			holder.ssqxText.setText(toStringOrEmpty(item.get("ssqx")));
			holder.ssqxText.setTag(toStringOrEmpty(item.get("ssqxDm")));
			holder.skrkgkText.setText(toStringOrEmpty(item.get("skrkgk")));
			holder.skrkgkText.setTag(toStringOrEmpty(item.get("skrkgkDm")));
			holder.ysfpblText.setText(toStringOrEmpty(item.get("ysfpbl")));
			holder.ysfpblText.setTag(toStringOrEmpty(item.get("ysfpblDm")));
			holder.fphybtseEdit.setText(toStringOrEmpty(item.get("fphybtse")));
			holder.fpblText.setText(toStringOrEmpty(item.get("fpbl")));
			holder.ssqxText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 PbUtils.showTcxsDialog(YqtqyskfpbFragment.this.mActivity,"所属区县", currentHolder.ssqxText, xzqhItems);
				}
			});
			holder.ysfpblText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ratio picker opens only after a district is chosen, since choosing a
					// district can fill the ratio.
					if (!currentHolder.ssqxText.getText().toString().isEmpty()) {
						PbUtils.showTcxsDialog(YqtqyskfpbFragment.this.mActivity,"预算分配比例", currentHolder.ysfpblText, ysfpblDmList);
					}

				}
			});
			holder.zsxmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PbUtils.showCallDmDialog(YqtqyskfpbFragment.this.mActivity,"征收项目", zsxmOptions,
							new CallDm() {
								@Override
								public void onPairSelected(String key, String value) {
									activity.skxxList.get(position).put("zsxmMc", value);
									activity.skxxList.get(position).put("zsxmDm", key);
									currentHolder.zsxmText.setText(value);
									currentHolder.zsxmText.setTag(key);

								}
							});
				}
			});
			holder.zspmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sub-item picker reuses the item picker's title text but offers
					// zspmOptions and writes the zsxx sub-item fields.
					PbUtils.showCallDmDialog(YqtqyskfpbFragment.this.mActivity,"征收项目", zspmOptions,
							new CallDm() {
								@Override
								public void onPairSelected(String key, String value) {
									activity.skxxList.get(position).put("zspmMc", value);
									activity.skxxList.get(position).put("zspmDm", key);
									currentHolder.zspmText.setText(value);
									currentHolder.zspmText.setTag(key);

								}
							});
				}
			});
			// 根据所属区县自动带出税款入库国库和预算分配比例
			holder.ssqxText.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
					    return;
					}
					currentHolder.skrkgkText.setText("");
					currentHolder.ysfpblText.setText("");
					activity.skxxList.get(position).put("ssqx", s.toString());



					// Each block scans the whole list and keeps the last entry whose pcode
					// matches; with no match the field stays cleared.
					if (currentHolder.ssqxText.getTag().toString().equals("440100")) {
						for (int i =0;i<skgkItems.size();i++) {
							String pcode = (String) skgkItems.get(i).get("pcode");
							if (pcode.equals("4408010006")) {
								currentHolder.skrkgkText.setText((String) skgkItems.get(i).get("text"));
								currentHolder.skrkgkText.setTag("4408010006");
								activity.skxxList.get(position).put("skrkgk", (String) skgkItems.get(i).get("text"));
								activity.skxxList.get(position).put("skrkgkDm", "4408010006");

							}
						}
						for (int i =0;i<ysfpblItems.size();i++) {
							String pcode = (String) ysfpblItems.get(i).get("pcode");
							if (pcode.equals("24420053")) {
								currentHolder.ysfpblText.setText((String)ysfpblItems.get(i).get("text"));
								currentHolder.ysfpblText.setTag("24420053");
								activity.skxxList.get(position).put("ysfpbl", (String) ysfpblItems.get(i).get("text"));
								activity.skxxList.get(position).put("ysfpblDm", "24420053");
							}
						}
					}

					if (currentHolder.ssqxText.getTag().toString().equals("440103")) {
						for (int i =0;i<skgkItems.size();i++) {
							String pcode = (String) skgkItems.get(i).get("pcode");
							if (pcode.equals("4408010007")) {
								currentHolder.skrkgkText.setText((String) skgkItems.get(i).get("text"));
								currentHolder.skrkgkText.setTag("4408010007");
								activity.skxxList.get(position).put("skrkgk", (String) skgkItems.get(i).get("text"));
								activity.skxxList.get(position).put("skrkgkDm", "4408010007");

							}
						}
						for (int i =0;i<ysfpblItems.size();i++) {
							String pcode = (String) ysfpblItems.get(i).get("pcode");
							if (pcode.equals("24420054")) {
								currentHolder.ysfpblText.setText((String)ysfpblItems.get(i).get("text"));
								currentHolder.ysfpblText.setTag("24420054");
								activity.skxxList.get(position).put("ysfpbl", (String) ysfpblItems.get(i).get("text"));
								activity.skxxList.get(position).put("ysfpblDm", "24420054");
							}
						}
					}

					if (currentHolder.ssqxText.getTag().toString().equals("440606")) {
						for (int i =0;i<skgkItems.size();i++) {
							String pcode = (String) skgkItems.get(i).get("pcode");
							if (pcode.equals("2440804002")) {
								currentHolder.skrkgkText.setText((String) skgkItems.get(i).get("text"));
								currentHolder.skrkgkText.setTag("2440804002");
								activity.skxxList.get(position).put("skrkgk", (String) skgkItems.get(i).get("text"));
								activity.skxxList.get(position).put("skrkgkDm", "2440804002");

							}
						}
						for (int i =0;i<ysfpblItems.size();i++) {
							String pcode = (String) ysfpblItems.get(i).get("pcode");
							if (pcode.equals("24411031")) {
								currentHolder.ysfpblText.setText((String)ysfpblItems.get(i).get("text"));
								currentHolder.ysfpblText.setTag("24411031");
								activity.skxxList.get(position).put("ysfpbl", (String) ysfpblItems.get(i).get("text"));
								activity.skxxList.get(position).put("ysfpblDm", "24411031");
							}
						}
					}

					if (currentHolder.ssqxText.getTag().toString().equals("440600")) {
						for (int i =0;i<skgkItems.size();i++) {
							String pcode = (String) skgkItems.get(i).get("pcode");
							if (pcode.equals("2441324001")) {
								currentHolder.skrkgkText.setText((String) skgkItems.get(i).get("text"));
								currentHolder.skrkgkText.setTag("2441324001");
								activity.skxxList.get(position).put("skrkgk", (String) skgkItems.get(i).get("text"));
								activity.skxxList.get(position).put("skrkgkDm", "2441324001");

							}
						}
						for (int i =0;i<ysfpblItems.size();i++) {
							String pcode = (String) ysfpblItems.get(i).get("pcode");
							if (pcode.equals("24411001")) {
								currentHolder.ysfpblText.setText((String)ysfpblItems.get(i).get("text"));
								currentHolder.ysfpblText.setTag("24411001");
								activity.skxxList.get(position).put("ysfpbl", (String) ysfpblItems.get(i).get("text"));
								activity.skxxList.get(position).put("ysfpblDm", "24411001");
							}
						}
					}

					// The district name and code are stored last, from the view's text and its
					// tag.
					activity.skxxList.get(position).put("ssqx", s.toString());
					activity.skxxList.get(position).put("ssqxDm", currentHolder.ssqxText.getTag());
				}
			});
			holder.fphybtseEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
					    return;
					}
					// The before-amount defaults to 1 when its view is empty; a zero before-amount
					// yields ratio "0" instead of dividing by zero.
					double fpqybtse = 1;//税款分配前应补退税额
					double fphybtse = 0;//税款分配后应补退税额
					if (!currentHolder.fpqybtseText.getText().toString().isEmpty()) {
					    fpqybtse = Double.valueOf(currentHolder.fpqybtseText.getText().toString());
					}
					if (!s.toString().isEmpty()) {
						fphybtse = Double.valueOf(currentHolder.fphybtseEdit.getText().toString());
					}
					double fphybtse1 = 0;//税款分配后应补退税额1
					double fpb1 = 0;//分配比例1
					for (int n=0;n<activity.skxxList.size();n++) {
						Map<String, Object> item1 = activity.skxxList.get(n);
						if (!item1.get("fphybtse").toString().equals("")) {
							fphybtse1+= Double.valueOf(item1.get("fphybtse").toString());
						}
						if (!item1.get("fpbl").toString().equals("")) {
							fpb1+= Double.valueOf(item1.get("fpbl").toString());
						}
					}
					if (fphybtse1+fphybtse-fpqybtse!= 0) {
						if (fpqybtse==0) {
							currentHolder.fpblText.setText("0");
						}else {
							currentHolder.fpblText.setText(String.format("%.6f", fphybtse/fpqybtse));
						}
					}else {
						currentHolder.fpblText.setText(1-fpb1+"");
					}
					// The row's after-amount is stored only after the sum loop, so the loop reads
					// this row's previous value.
					activity.skxxList.get(position).put("fphybtse", s.toString());
				}
			});
			holder.fpblText.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().isEmpty()) {
					    return;
					}
					if (Double.valueOf(s.toString())>1) {
						toast("分配比例不能大于1");
						currentHolder.fpblText.setText("");
					}else {
						activity.skxxList.get(position).put("fpbl", s.toString());
					}
				}
			});
			holder.titleNumber.setText("("+ Integer.toHexString(position + 1) +")");
			return convertView;
		}
		/**
		 * Holds the row's child views, found once per inflated view, so rebinding skips the
		 * findViewById lookups.
		 */
		class ViewHolder{
			private TextView titleNumber;
			private ImageView deleteIcon;
			private TextView ssqxText;
			private TextView skrkgkText;
			private TextView ysfpblText;
			private TextView zsxmText;
			private TextView zspmText;
			private TextView fpqybtseText;
			private EditText fphybtseEdit;
			private TextView fpblText;

			private View itemView;

			public ViewHolder(View itemView) {
				this.itemView = itemView;
				titleNumber = (TextView) itemView.findViewById(R.id.tv_skxx_titleNumber);
				deleteIcon = (ImageView) itemView.findViewById(R.id.iv_skxx_delete);
				ssqxText = (TextView) itemView.findViewById(R.id.tv_yqt_ssqx);
				skrkgkText = (TextView) itemView.findViewById(R.id.tv_yqt_skrkgk);
				ysfpblText = (TextView) itemView.findViewById(R.id.tv_yqt_ysfpbl);
				zsxmText = (TextView) itemView.findViewById(R.id.tv_yqt_zsxm);
				zspmText = (TextView) itemView.findViewById(R.id.tv_yqt_zspm);
				fpqybtseText = (TextView) itemView.findViewById(R.id.tv_yqt_fpqybtse);
				fphybtseEdit = (EditText) itemView.findViewById(R.id.et_yhs_fphybtse);
				fpblText = (TextView) itemView.findViewById(R.id.tv_yqt_fpbl);
			}
		} 
	}
	/**
	 * Empty TextWatcher, so the anonymous watchers above override only afterTextChanged.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
	}
}
