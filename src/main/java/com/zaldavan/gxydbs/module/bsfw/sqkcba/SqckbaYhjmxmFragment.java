/*
 * Lets the user edit a list of reduction items held in the hosting activity's yhjmxmList, with one
 * card per map in a ListView. On creation it shows the existing items, or one blank item if there
 * are none. It then queries a dictionary whose rows fill six option lists for the pick dialogs.
 * Each card's text watchers copy picked names, view tags and typed values back into the activity's
 * map at that card's position, applying date, range and mutual-exclusion rules along the way. The
 * confirm and add buttons both require the last item to be complete, then either go back with
 * isYhjmxm set to 2 or append another blank item.
 */
package com.zaldavan.gxydbs.module.bsfw.sqkcba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠减免项目编辑界面，数据保存在SqkcbaActivity的yhjmxmList中
 */
public class SqckbaYhjmxmFragment extends BaseFragment {

	@ViewInject(R.id.lv_sqkcbayhjm_item)
	private ListView listView;

	/**
	 * Static, so one value is shared by every instance; the only write in this class is in
	 * finishWithResult, which sets 2 just before going back.
	 */
	public static int isYhjmxm = 1; // 1:正在创建2.结束创建

	/**
	 * Created by refreshList the first time there is something to show, and reused afterwards.
	 */
	private YhjmxmAdapter adapter;

	private SqkcbaActivity activity;

	/**
	 * Parsed dictionary response keyed by dictionary name. Besides filling the option lists, it is
	 * read again by the end-date watcher, so that range check depends on the query callback having
	 * already run.
	 */
	private Map<String, List<Map<String, Object>>> resultMap;
	/**
	 * Read from the "slswsx_dm" fragment argument and sent as the a.slswsx_dm query parameter.
	 */
	private String slswsxDm;
	//减免事项
	private List<Map<String, Object>> swsxList = new ArrayList<Map<String, Object>>();

	//减免性质核准大类
	private List<Map<String, Object>> ssjmxzhzList = new ArrayList<Map<String, Object>>();
	//减免性质大类
	private List<Map<String, Object>> ssjmxzdlList = new ArrayList<Map<String, Object>>();

	//减免性质小类
	private List<Map<String, Object>> ssjmxzxlList = new ArrayList<Map<String, Object>>();

	//税收优惠类型
	private List<Map<String, Object>> jmzlxList = new ArrayList<Map<String, Object>>();

	//减免类型
	private List<Map<String, Object>> jmlxList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
	                           Bundle savedInstanceState) {
		// 加载界面
		View contentView = inflater.inflate(R.layout.fragment_sqkcba_yhjmxm, container, false);
		// 绑定viewUtils
		ViewUtils.inject(this, contentView);

		setTitle("优惠减免项目");
		// The cast ties this fragment to SqkcbaActivity, because yhjmxmList and setYhjmxmList live
		// there; under any other activity this line throws ClassCastException.
		activity = (SqkcbaActivity) getActivity();

		AnimDialogHelper.alertProgressMessage(getContext());
		// Requires the fragment to have been created with arguments containing a String under
		// "slswsx_dm".
		slswsxDm = (String) getArguments().get("slswsx_dm");
		loadData();

		return contentView;
	}

	private void loadData() {
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {

			}
		});
		// Items the activity already holds are shown again; with none, a blank item is added so
		// there is always one card to fill in.
		if (activity.yhjmxmList.size() > 0) {
			refreshList();
		} else {
			// 列表为空时新增一个空项
			addEmptyItem();
		}
		//字典查询
		String body = "00000000000";
		// The first argument becomes the b.swjg_dm parameter and slswsxDm becomes a.slswsx_dm.
		requestDictionaries(body, slswsxDm);
		AnimDialogHelper.dismiss();
	}

	private void addEmptyItem() {
		// Every key is pre-set to "" because checkRequiredFields calls equals("") on these values
		// and getView reads them all. A missing key would make get return null instead of an empty
		// string.
		Map<String, String> map = new HashMap<>();

		// 减免事项
		map.put("jmsspsxMc", "");
		map.put("jmsspsxDm", "");
		// 减免期限起
		map.put("jmqxq", "");
		// 减免期限止
		map.put("jmqxz", "");
		// 减免性质
		map.put("ssjmxzhzMc", "");
		map.put("ssjmxzhzDm", "");
		map.put("ssjmxzdlMc", "");
		map.put("ssjmxzdlDm", "");
		map.put("ssjmxzxlMc", "");
		map.put("ssjmxzxlDm", "");

		//税收优惠类型
		map.put("jmzlxMc", "");
		map.put("jmzlxDm", "");
		//减免类型
		map.put("jmlxMc", "");
		map.put("jmlxDm", "");
		//减征率
		map.put("jzsl", "");
		map.put("jzfd", "");
		// 减征额
		map.put("jzed", "");

		// The blank map is handed to the activity first, so refreshList then finds it in
		// yhjmxmList and draws the new card.
		activity.setYhjmxmList(map);
		refreshList();
	}

	/**
	 * 查询下拉框列表
	 */
	private void requestDictionaries(String body, String bqsbywbs_dm) {
		// Builds the query JSON by string concatenation; only the two arguments vary, and
		// b.zsxm_dm is fixed to the literal in the code.
		String jsonQuery = "{\"value\":[{\"dname\":\"gjzsxmslswsxcxswsxjmxz\",\"param\":[{\"a.slswsx_dm\":[\"" +
			bqsbywbs_dm + "\"],\"b.zsxm_dm\":[\"10104\"],\"b.swjg_dm\":[\"" + body +
			"\"]}]}]}";
		DMUtils.queryDictRaw(getActivity(), jsonQuery, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				// Closes the progress dialog opened in createViewImpl once the response arrives.
				AnimDialogHelper.dismiss();
				resultMap = DMUtils.parseDictResponse((Map) result);
				// A single dictionary row can feed all six lists. A list gets an entry only when
				// the row's code field is non-null, and each entry is stored as a code/text pair
				// for the pick dialogs.
				for (Map<String, Object> resultDataMap : resultMap.get("gjzsxmslswsxcxswsxjmxz")) {
					Map<String, Object> jmsspsxMap = new HashMap<>();
					Map<String, Object> ssjmxzMap = new HashMap<>();
					Map<String, Object> ssjmxzdlMap = new HashMap<>();
					Map<String, Object> ssjmxzxlMap = new HashMap<>();
					Map<String, Object> jmzlxMap = new HashMap<>();
					Map<String, Object> jmlxMap = new HashMap<>();
					if (resultDataMap.get("swsx_dm") != null) {
						jmsspsxMap.put("code", resultDataMap.get("swsx_dm"));
						jmsspsxMap.put("text", resultDataMap.get("swsxmc"));
						swsxList.add(jmsspsxMap);
						// Several rows may carry the same code/text pair, so deduplicating after
						// each append keeps one entry per pair.
						removeDuplicates(swsxList);
					}

					if (resultDataMap.get("ssjmxz_dm") != null) {
						ssjmxzMap.put("code", resultDataMap.get("ssjmxz_dm"));
						ssjmxzMap.put("text", resultDataMap.get("ssjmxzmc"));
						ssjmxzhzList.add(ssjmxzMap);
						removeDuplicates(ssjmxzhzList);
					}

					if (resultDataMap.get("ssjmxzdl_dm") != null) {
						ssjmxzdlMap.put("code", resultDataMap.get("ssjmxzdl_dm"));
						ssjmxzdlMap.put("text", resultDataMap.get("ssjmxzdlmc"));
						ssjmxzdlList.add(ssjmxzdlMap);
						removeDuplicates(ssjmxzdlList);
					}

					if (resultDataMap.get("ssjmxzxl_dm") != null) {
						ssjmxzxlMap.put("code", resultDataMap.get("ssjmxzxl_dm"));
						ssjmxzxlMap.put("text", resultDataMap.get("ssjmxzxlmc"));
						ssjmxzxlList.add(ssjmxzxlMap);
						removeDuplicates(ssjmxzxlList);
					}

					if (resultDataMap.get("jmzlx_dm") != null) {
						jmzlxMap.put("code", resultDataMap.get("jmzlx_dm"));
						jmzlxMap.put("text", resultDataMap.get("jmzlxmc"));
						jmzlxList.add(jmzlxMap);
						removeDuplicates(jmzlxList);
					}

					if (resultDataMap.get("jmlx_dm") != null) {
						jmlxMap.put("code", resultDataMap.get("jmlx_dm"));
						jmlxMap.put("text", resultDataMap.get("jmlxmc"));
						jmlxList.add(jmlxMap);
						removeDuplicates(jmlxList);
					}
				}
			}
		});
	}

	/**
	 * 去除list中重复项
	 */
	private void removeDuplicates(List<Map<String, Object>> list) {
		// Map.equals compares every entry, so two entries match only when both code and text are
		// equal; the earlier one stays and the later one is removed.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> temp = list.get(i);
			for (int j = i + 1; j < list.size(); j++) {
				if (temp.equals(list.get(j))) {
					list.remove(j);
				}
			}
		}
	}

	@OnClick({R.id.btn_sqkcbayhjm_qd, R.id.ll_add_yhjmxm})
	public void onBtnClick(View view) throws ParseException {
		// Both buttons validate the last item first. checkRequiredFields returns true when
		// something is missing, so each action runs only on false.
		switch (view.getId()) {
			case R.id.btn_sqkcbayhjm_qd:
				// 确认提交按钮
				boolean confirmIncomplete = checkRequiredFields();
				if (!confirmIncomplete) {
					finishWithResult();
				}
				break;
			case R.id.ll_add_yhjmxm:
				// 新增按钮
				boolean addIncomplete = checkRequiredFields();
				if (!addIncomplete) {
					addEmptyItem();
				}
				break;
		}
	}

	private void finishWithResult() {
		// Set before onBackPressed so the value already reads 2 while the back navigation runs.
		isYhjmxm = 2;
		getActivity().onBackPressed();
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// 刷新减免列表
		if (activity.yhjmxmList.size() > 0) {
			// The adapter wraps the activity's list itself, so later additions and removals on
			// that list only need notifyDataSetChanged.
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new YhjmxmAdapter(activity.yhjmxmList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	private int compareStrings(String str1, String str2) {
		// Plain lexicographic comparison. For year-first, zero-padded date strings of a single
		// fixed format, this orders them chronologically, because characters are compared from the
		// year downward.
		return str1.compareTo(str2);
	}

	private String nullToEmpty(Object object) {
		// Turns null and the literal text "null" into "", so an absent value or one carried as the
		// string "null" shows as an empty field; anything else uses toString.
		return object == null ? "" : object.equals("null") ? "" : object.toString();
	}
	/**
	 * Returns true when the last item is incomplete, after a toast naming the first empty field in
	 * the order checked. Only the last item is checked, and an empty list returns false. Because
	 * the add button runs this check first, a new item is appended only after the current last
	 * item passes.
	 */
	private boolean checkRequiredFields() {
		if (activity.yhjmxmList.size() > 0) {
			int columnIndex = activity.yhjmxmList.size() - 1;
			// Example: a last item with jmsspsxMc filled and ssjmxzhzMc still "" passes this
			// check, stops at the next one with its toast, and returns true.
			if (activity.yhjmxmList.get(columnIndex).containsKey("jmsspsxMc") && activity.yhjmxmList.get
				(columnIndex).get("jmsspsxMc").equals("")) {
				toast("请选择减免税备案事项");
				return true;
			}
			if (activity.yhjmxmList.get(columnIndex).get("ssjmxzhzMc").equals("")) {
				toast("请选择减免性质");
				return true;
			}
			if (activity.yhjmxmList.get(columnIndex).get("jmqxq").equals("")) {
				toast("请选择有效期起");
				return true;
			}
			if (activity.yhjmxmList.get(columnIndex).get("jmqxz").equals("")) {
				toast("请选择有效期止");
				return true;
			}

			if (activity.yhjmxmList.get(columnIndex).get("ssjmxzdlMc").equals("")) {
				toast("请选择减免性质大类");
				return true;
			}

			if (activity.yhjmxmList.get(columnIndex).get("ssjmxzxlMc").equals("")) {
				toast("请选择减免性质小类");
				return true;
			}

			if (activity.yhjmxmList.get(columnIndex).get("jmzlxMc").equals("")) {
				toast("请选择税收优惠类型");
				return true;
			}
			if (activity.yhjmxmList.get(columnIndex).get("jmlxMc").equals("")) {
				toast("请选择减免类型");
				return true;
			}
		}
		return false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the activity's list by reference, so list.remove here and the watchers' writes to
	 * activity.yhjmxmList act on the same maps.
	 */
	private class YhjmxmAdapter extends BaseAdapter {
		List<? extends Map<String, String>> list;

		public YhjmxmAdapter(List<? extends Map<String, String>> data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int i) {
			return this.list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A new row view is inflated on every call, so each call binds fresh widgets and
			// listeners for the given position.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sqkcba_yhjm_view, null);

			TextView jmbasx_view = (TextView) view.findViewById(R.id.tv_sqkcbayhjm_jmbasx); //减免事项
			TextView yxqq_view = (TextView) view.findViewById(R.id.tv_sqkcbayhjm_yxqq); //有效期起
			TextView yxqz_view = (TextView) view.findViewById(R.id.tv_sqkcbayhjm_yxqz); //有效期止
			TextView jmxzmc_view = (TextView) view.findViewById(R.id.tv_sqkcbayhjm_jmxzmc);//减免性质核准大类名称
			TextView jmxzdl_view = (TextView) view.findViewById(R.id.tv__sqkcbayhjm_jmxzdl);//减免性质大类
			TextView jmxzxl_view = (TextView) view.findViewById(R.id.tv__sqkcbayhjm_jmxzxl);//减免性质小类
			TextView ssyhlx_view = (TextView) view.findViewById(R.id.tv_sqkcbayhjm_ssyhlx); //税收优惠类型
			final TextView jmlx_view = (TextView) view.findViewById(R.id.tv_sqkcbayhjm_jmlx); //减免类型
			final EditText jzsl_view = (EditText) view.findViewById(R.id.et_sqkcbayhjm_jzsl); //减征率
			final EditText jzfd_view = (EditText) view.findViewById(R.id.et_sqkcbayhjm_jzfd);
			final EditText jmed_view = (EditText) view.findViewById(R.id.et_sqkcbayhjm_jmed); //减免额
			final TextView titleNumberText = (TextView) view.findViewById(R.id.ty_yhjmxm_titleNumber); //标题+序列号

			ImageView mIVdeleteJmxm = (ImageView) view.findViewById(R.id.iv_yhjmxmdelete);
			mIVdeleteJmxm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal is allowed only while more than one item exists, so at least one
					// card always remains.
					if (activity.yhjmxmList.size() > 1) {
						list.remove(position);
						refreshList();
					}
				}
			});

			// Fields are filled before any text watcher is attached, so these initial setText
			// calls do not write back into the map.
			final Map<String, String> item = this.list.get(position);
			jmbasx_view.setText(nullToEmpty(item.get("jmsspsxMc")));
			jmbasx_view.setTag(nullToEmpty(item.get("jmsspsxDm")));
			jmxzmc_view.setText(nullToEmpty(item.get("ssjmxzhzMc")));
			jmxzmc_view.setTag(nullToEmpty(item.get("ssjmxzhzDm")));
			yxqq_view.setText(nullToEmpty(item.get("jmqxq")));
			yxqz_view.setText(nullToEmpty(item.get("jmqxz")));
			jmxzdl_view.setText(nullToEmpty(item.get("ssjmxzdlMc")));
			jmxzxl_view.setTag(nullToEmpty(item.get("ssjmxzdlDm")));
			jmxzxl_view.setText(nullToEmpty(item.get("ssjmxzxlMc")));
			jmxzxl_view.setTag(nullToEmpty(item.get("ssjmxzxlDm")));
			ssyhlx_view.setText(nullToEmpty(item.get("jmzlxMc")));
			ssyhlx_view.setTag(nullToEmpty(item.get("jmzlxDm")));
			jmlx_view.setText(nullToEmpty(item.get("jmlxMc")));
			jmlx_view.setTag(nullToEmpty(item.get("jmlxDm")));
			jzsl_view.setText(nullToEmpty(item.get("jzsl")));
			jzfd_view.setText(nullToEmpty(item.get("jzfd")));
			jmed_view.setText(nullToEmpty(item.get("jzed")));


			// 减免事项List
			jmbasx_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String biaoti = "减免税备案事项";
					// Each pick field checks its option list first; an empty list means the
					// dictionary produced no entries for it or has not answered yet.
					if (swsxList.size() == 0) {
						toast("未获取到数据");
					} else {
						// The dialog receives the target TextView. The watchers below read that
						// view's tag as the chosen code when its text changes.
						PbUtils.showTcxsDialog(mActivity, biaoti, jmbasx_view, swsxList);

					}
				}
			});
			//减免性质名称
			jmxzmc_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String biaoti = "减免性质名称";
					if (ssjmxzhzList.size() == 0) {
						toast("未获取到数据");
					} else {
						PbUtils.showTcxsDialog(mActivity, biaoti, jmxzmc_view, ssjmxzhzList);
					}
				}
			});
			//减免性质大类
			jmxzdl_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String biaoti = "减免性质大类";
					if (ssjmxzdlList.size() == 0) {
						toast("未获取到数据");
					} else {
						PbUtils.showTcxsDialog(mActivity, biaoti, jmxzdl_view, ssjmxzdlList);
					}
				}
			});

			//减免性质小类
			jmxzxl_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String biaoti = "减免性质小类";
					if (ssjmxzxlList.size() == 0) {
						toast("未获取到数据");
					} else {
						PbUtils.showTcxsDialog(mActivity, biaoti, jmxzxl_view, ssjmxzxlList);
					}
				}
			});

			//税收优惠类型
			ssyhlx_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String biaoti = "税收优惠类型";
					if (jmzlxList.size() == 0) {
						toast("未获取到数据");
					} else {
						PbUtils.showTcxsDialog(mActivity, biaoti, ssyhlx_view, jmzlxList);
					}
				}
			});

			// 减免类型
			jmlx_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String biaoti = "减免类型";
					if (jmlxList.size() == 0) {
						toast("未获取到数据");
					} else {
						PbUtils.showTcxsDialog(mActivity, biaoti, jmlx_view, jmlxList);
					}
				}
			});

			// 选择日期
			// 有效期起
			yxqq_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
						@Override
						public void onServerTime(String time) {
							// When Fjmqybz is anything other than "N", any picked date is accepted
							// as the start. Only for "N" are a chosen 减免性质 and a year no later
							// than 2017 required.
							if (!GlobalVar.getInstance().getNsrdjxx().getFjmqybz().equals("N")) {
								yxqq_view.setText(time);
							} else {
								if (jmxzmc_view.getText().toString().isEmpty()) {
									toast("请选择减免性质");
									return;
								}
								String currentYear = time.substring(0, 4); // 所选年份
								// The year is the first four characters of the picked value; 2017
								// itself passes, and any later year is rejected without setting
								// the field.
								if (Integer.parseInt(currentYear) > 2017) {
									//2017年以后无需进行居民企业所得税优惠备案的判断提示
									toast("纳税人为居民企业，2017年及以后年度无需进行居民企业所得税优惠备案");
									return;
								} else {
									yxqq_view.setText(time);
								}
							}
						}
					});
				}
			});

			// 日期有效期止
			yxqz_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An end date can be picked only after a start date exists.
					if (yxqq_view.getText().toString().isEmpty()) {
						toast("请选择有效期起");
						return;
					}
					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
						@Override
						public void onServerTime(String time) {
							String currentYear = time.substring(0, 4); // 所选年份
							String lastYear = yxqq_view.getText().toString().substring
								(0, 4);// 有效期起年份
							// Start and end must share the same four-character year prefix;
							// otherwise the pick is discarded and the field keeps its old text.
							if (lastYear.equals(currentYear)) {
								yxqz_view.setText(time);
							} else {
								toast("备案期限不得跨公历年度");
								return;
							}
						}
					});

				}
			});

			//<=================监听减免事项==================>
			jmbasx_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text returns early, in this watcher and every one below, so clearing a
					// field never overwrites a stored value through that path; only non-empty text
					// is copied.
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					// Writes to activity.yhjmxmList at this row's position and takes the code from
					// the view tag, which must already be set when the text changes or getTag()
					// returns null.
					activity.yhjmxmList.get(position).put("jmsspsxMc", jmbasx_view.getText().toString());
					activity.yhjmxmList.get(position).put("jmsspsxDm", jmbasx_view.getTag().toString());

				}
			});

			//<=================监听减免性质核准大类==================>
			jmxzmc_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					activity.yhjmxmList.get(position).put("ssjmxzhzMc", jmxzmc_view.getText().toString());
					activity.yhjmxmList.get(position).put("ssjmxzhzDm", jmxzmc_view.getTag().toString());
				}
			});

			//<=================监听减免性质大类==================>
			jmxzdl_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					activity.yhjmxmList.get(position).put("ssjmxzdlMc", jmxzdl_view.getText().toString());
					activity.yhjmxmList.get(position).put("ssjmxzdlDm", jmxzdl_view.getTag().toString());
				}
			});

			//<=================监听减免性质小类==================>
			jmxzxl_view.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					activity.yhjmxmList.get(position).put("ssjmxzxlMc", jmxzxl_view.getText().toString());
					activity.yhjmxmList.get(position).put("ssjmxzxlDm", jmxzxl_view.getTag().toString());
				}
			});

			//税收优惠类型，代码为"02"时减征率、减征幅度、减免额均不可编辑
			ssyhlx_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					activity.yhjmxmList.get(position).put("jmzlxMc", ssyhlx_view.getText().toString());
					activity.yhjmxmList.get(position).put("jmzlxDm", ssyhlx_view.getTag().toString());
					// Focusability is only switched off here and never switched back on for this
					// row view.
					if (ssyhlx_view.getTag().equals("02")) {
						jzsl_view.setFocusable(false);
						jzfd_view.setFocusable(false);
						jmed_view.setFocusable(false);
					}

				}
			});

			// 减免类型，根据代码锁定不需要填写的输入框
			jmlx_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					activity.yhjmxmList.get(position).put("jmlxMc", jmlx_view.getText().toString());
					activity.yhjmxmList.get(position).put("jmlxDm", jmlx_view.getTag().toString());
					// Tag "2" or "3" locks jzsl, and "1" locks jzfd and jmed; any other code
					// leaves all three editable.
					if (jmlx_view.getTag().equals("2") || jmlx_view.getTag().equals("3")) {
						jzsl_view.setFocusable(false);
					} else if (jmlx_view.getTag().equals("1")) {
						jzfd_view.setFocusable(false);
						jmed_view.setFocusable(false);
					}
				}
			});

			// 减免期限起
			yxqq_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					if (jmxzmc_view.getText().toString().isEmpty()) {
						toast("请选择减免性质");
						// Clearing re-enters this watcher with empty text, which returns at once;
						// the outer call then stores the now-empty text as jmqxq.
						yxqq_view.setText("");
					}
					activity.yhjmxmList.get(position).put("jmqxq", yxqq_view.getText().toString());
				}
			});

			// 减免期限止
			yxqz_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					// Checks run in order: 减免性质 chosen, then a start date present, then start
					// before end, then the dictionary range.
					if (jmxzmc_view.getText().toString().isEmpty()) {
						toast("请选择减免性质");
						yxqz_view.setText("");
					} else if (yxqq_view.getText().toString().isEmpty()) {
						toast("请选择有效期起");
						yxqz_view.setText("");
					} else {
						String ssjmxzhz_dm = "";
						if (jmxzmc_view.getTag() != null) {
							ssjmxzhz_dm = jmxzmc_view.getTag().toString();
						}
						String yxqqStr = yxqq_view.getText().toString();
						String yxqzStr = s.toString();

						// Start must be strictly before end; equal strings give 0 and are
						// rejected.
						int result = compareStrings(yxqqStr, yxqzStr);
						if (result < 0) {
							// Every dictionary row whose ssjmxz_dm equals the chosen tag is
							// checked. The picked start must not precede the first ten characters
							// of that row's yxqq, and the end must not pass those of its yxqz; any
							// failing row clears the end. If no row matches, no range check
							// applies.
							for (int i = 0; i < resultMap.get("gjzsxmslswsxcxswsxjmxz").size(); i++) {
								// 减免性质核准大类代码
								if (resultMap.get("gjzsxmslswsxcxswsxjmxz").get(i).get("ssjmxz_dm").toString()
									.equals(ssjmxzhz_dm)) {
									String yxqq;
									String yxqqDateSub;
									String yxqz;
									String yxqzDateSub;
									if (resultMap.get("gjzsxmslswsxcxswsxjmxz").get(i).get("yxqq") != null) {
										yxqq = resultMap.get("gjzsxmslswsxcxswsxjmxz").get(i).get("yxqq").toString();
										yxqqDateSub = yxqq.substring(0, 10);
									} else {
										yxqqDateSub = "";
									}

									if (resultMap.get("gjzsxmslswsxcxswsxjmxz").get(i).get("yxqz") != null) {
										yxqz = resultMap.get("gjzsxmslswsxcxswsxjmxz").get(i).get("yxqz").toString();
										yxqzDateSub = yxqz.substring(0, 10);
									} else {
										yxqzDateSub = "";
									}
									int resultqq = compareStrings(yxqqDateSub, yxqqStr);
									int resultqz = compareStrings(yxqzDateSub, yxqzStr);
									if (resultqq <= 0 && resultqz >= 0) {
									} else {
										toast("日期不在范围内");
										yxqz_view.setText("");
									}

								}
							}
						} else {
							toast("有效期止应大于有效期起");
							yxqz_view.setText("");
						}
					}
					// Stored after all checks, so a rejected end date is saved as "" because the
					// field was cleared above.
					activity.yhjmxmList.get(position).put("jmqxz", yxqz_view.getText().toString());
				}
			});

			jzsl_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					// The three numeric fields each require both type pickers to be filled first;
					// otherwise the input is cleared with a toast.
					if (ssyhlx_view.getText() == null || ssyhlx_view.getText().toString().isEmpty()) {
						toast("请选择税收优惠类型");
						jzsl_view.setText("");
					} else if (jmlx_view.getText() == null || jmlx_view.getText().toString().isEmpty()) {
						toast("请选择减免类型");
						jzsl_view.setText("");
					} else {
						if (!s.toString().isEmpty()) {
							// Accepts 0 to 1 inclusive: 0.5 is stored, while 1.2 is cleared with a
							// toast and not stored.
							Double d = Double.valueOf(s.toString());
							// 减征率须在0-1之间
							if (d < 0 || d > 1) {
								toast("请输入0-1的数值");
								jzsl_view.setText("");
								return;
							}
							activity.yhjmxmList.get(position).put("jzsl", jzsl_view.getText().toString());
						}
					}
				}
			});

			// 输入后清空jzed，只保留jzfd
			jzfd_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					if (ssyhlx_view.getText() == null || ssyhlx_view.getText().toString().isEmpty()) {
						toast("请选择税收优惠类型");
						jzfd_view.setText("");
					} else if (jmlx_view.getText() == null || jmlx_view.getText().toString().isEmpty()) {
						toast("请选择减免类型");
						jzfd_view.setText("");
					} else {
						// jzfd and jzed are kept apart: typing here clears the 减免额 field and its
						// stored jzed. The nested call into that field's watcher sees empty text
						// and returns early.
						if (jmed_view.getText().toString() != "") {
							jmed_view.setText("");
							activity.yhjmxmList.get(position).put("jzed", "");
							activity.yhjmxmList.get(position).put("jzfd", jzfd_view.getText().toString());
						} else {
							activity.yhjmxmList.get(position).put("jzfd", jzfd_view.getText().toString());
						}
					}
				}
			});

			// 减免额，输入后清空jzfd，只保留jzed
			jmed_view.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
					} else {
						return;
					}
					if (ssyhlx_view.getText() == null || ssyhlx_view.getText().toString().isEmpty()) {
						toast("请选择税收优惠类型");
						jmed_view.setText("");
					} else if (jmlx_view.getText() == null || jmlx_view.getText().toString().isEmpty()) {
						toast("请选择减免类型");
						jmed_view.setText("");
					} else {
						// Mirrors the jzfd watcher: typing an amount clears jzfd in both the view
						// and the map before storing jzed.
						if (jzfd_view.getText().toString() != "") {
							jzfd_view.setText("");
							activity.yhjmxmList.get(position).put("jzfd", "");
							activity.yhjmxmList.get(position).put("jzed", jmed_view.getText().toString());
						} else {
							activity.yhjmxmList.get(position).put("jzed", jmed_view.getText().toString());
						}
					}
				}
			});
			// Shows position + 1 in hexadecimal inside parentheses: position 0 gives "(1)" and
			// position 10 gives "(b)".
			titleNumberText.setText("(" + Integer.toHexString(position + 1) + ")");
			return view;
		}
	}

	/**
	 * No-op TextWatcher, so each anonymous watcher above overrides only afterTextChanged.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
