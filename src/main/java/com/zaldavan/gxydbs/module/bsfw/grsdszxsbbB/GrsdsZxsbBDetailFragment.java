/*
 * Lets the user build the detail rows of an individual income tax self-declaration (Form B), with
 * each row kept as a map in the host activity's list and shown as one inflated view inside
 * llContent. Editing an amount, choosing an income item or coming back from the deduction screen
 * calls recalculate, which writes the derived figures into the row map; refreshItemView then
 * copies them into that row's view. Choosing an income item first loads that item's rate and
 * quick-deduction table through loadSskcs. The next button checks every row before moving on.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsZxsbBDetailFragment extends BaseFragment {

	@ViewInject(R.id.ll_content)
	private LinearLayout llContent;

	private GrsdsZxsbBActivity activity;

	/**
	 * items is the same list object as the activity's grsdszxsbBbSbMx, so every add, remove or
	 * edit here is visible to the activity. countryList and projectList stay null until the
	 * dictionary query returns.
	 */
	private List<Map<String, Object>> items, countryList, projectList;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsdszxsb_b_detail, container,
				false);
		ViewUtils.inject(this, view);
		// The host activity supplies both the shared item list and headMap, which holds the period
		// dates copied into new rows.
		activity = (GrsdsZxsbBActivity) getActivity();
		items = activity.grsdszxsbBbSbMx;
		setupTitle();
		// The query is asynchronous, so its callback appends a blank row only after the view has
		// been returned. Each time the view is created, one more row is added.
		loadDictionaries();
		return view;
	}

	private void setupTitle() {
		setTitle("个人所得税自行申报(B表)明细");
		refreshItems();
	}

	private void loadDictionaries() {
		String[] dictNames = { "zj_grsdssdxmcx", "dm_gy_gjhdq" };
		DMUtils.queryDictsByNames(mActivity, dictNames, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				// The picker listeners read countryList and projectList when they are clicked, not
				// when they are built, so filling them after addItem still reaches the views built
				// here.
				addItem();
				Map<String, Object> map = (Map<String, Object>) o;
				countryList = (List<Map<String, Object>>) map.get("dm_gy_gjhdq");
				projectList = (List<Map<String, Object>>) map.get("zj_grsdssdxmcx");
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title is set again each time the fragment becomes visible.
		if (!hidden) {
			setTitle("个人所得税自行申报(B表)明细");
		}
	}

	/**添加一条申报明细信息*/
	private void addItem() {
		Map<String, Object> item = new HashMap<>();
		// A new row starts with the declaration period from the header (skssqq/skssqz) as its
		// income period and an empty nj.
		item.put("sdqq", activity.headMap.get("skssqq"));
		item.put("sdqz", activity.headMap.get("skssqz"));
		item.put("nj", "");
		items.add(item);
		refreshItems();
	}

	@OnClick({ R.id.ll_add_sbmx, R.id.btn_next })
	public void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.btn_next:
				String tip = "";
				if (items.size() < 1) {
					tip = tip + "请至少添加一条申报明细信息。";
				}
				// Row numbers in the messages are 1-based. Every failing check is appended to tip,
				// so a single dialog lists all the problems across all rows.
				int index = 1;
				for (Map<String, Object> item : items) {
					if (NumberUtils.toDouble(item.get("sre")) <= 0) {
						tip = tip + "第" + (index) + "项“收入额”必须大于0。";
					}
					if (NumberUtils.toDouble(item.get("ynssde")) < 0) {
						tip = tip + "第" + index + "项“应纳税所得额”不能小于0。";
					}
					if (!PbUtils.isValuePresent(item, "sdlygdqDm")) {
						tip = tip + "第" + index + "“所得来源国(地区)”必须选择。";
					}
					if (!PbUtils.isValuePresent(item, "sdxmDm")) {
						tip = tip + "第" + index + "“所得项目”必须选择。";
					}
					index++;
				}
				// The next screen is opened only when no check failed, which includes the case
				// where the list is empty.
				if (TextUtils.isEmpty(tip))
					nextFragment(new GrsdsZxsbBBqyjnseDetailFragment());
				else
					AnimDialogHelper.alertConfirmMessage(mActivity, tip);
				break;
			case R.id.ll_add_sbmx:
				addItem();
				break;
		}
	}

	/**刷新申报明细信息视图*/
	private void refreshItems() {
		// Every row view is rebuilt from the list, so each view's captured index matches its
		// position again after an add or delete.
		llContent.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			addItemView(items.get(i), i);
		}
	}

	private void addItemView(final Map<String, Object> item, final int index) {
		// Amounts are set before the text watchers are attached below, so filling in a saved row
		// does not trigger recalculate.
		final View view = LayoutInflater.from(mActivity).inflate(R.layout.item_grsds_zxsb_b_detail, null);
		llContent.addView(view);
		((TextView) view.findViewById(R.id.tv_title)).setText("申报明细(" + (index + 1) + ")");
		((TextView) view.findViewById(R.id.tv_sqkcxm)).setText((String) item.get("sqkcxmHj"));
		((TextView) view.findViewById(R.id.tv_sdlygdq)).setText((String) item.get("sdlygdqMc"));
		((TextView) view.findViewById(R.id.tv_sdxm)).setText((String) item.get("grsdssdxmMc"));
		((EditText) view.findViewById(R.id.et_sre)).setText((String) item.get("sre"));
		((TextView) view.findViewById(R.id.tv_sqkcxm)).setText((String) item.get("sqkcxmHj"));
		((TextView) view.findViewById(R.id.et_jcfy)).setText((String) item.get("jcfy"));
		((EditText) view.findViewById(R.id.et_zykcdjze)).setText((String) item.get("zykcjze"));
		((TextView) view.findViewById(R.id.tv_ynssde)).setText((String) item.get("ynssde"));
		((TextView) view.findViewById(R.id.tv_gzxjsdxmyynssde)).setText(NumberUtils.formatTwoDecimals(item.get("gzxjyynssde")));
		((TextView) view.findViewById(R.id.tv_sl)).setText((String) item.get("sl1"));
		((TextView) view.findViewById(R.id.tv_sskcs)).setText((String) item.get("sskcs"));
		((TextView) view.findViewById(R.id.tv_ynse)).setText(NumberUtils.formatTwoDecimals(item.get("ynse")));
		view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index was captured when this view was built. It is still correct here because
				// every delete rebuilds all views through refreshItems.
				items.remove(index);
				refreshItems();
				toast("删除成功");
			}
		});
		view.findViewById(R.id.tv_sqkcxm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//是否已选择所得项目
				if (!PbUtils.isValuePresent(item, "sdxmDm")) {
					toast("请先选择所得项目!");
					return;
				}
				Bundle args = new Bundle();
				args.putInt("position", index);
				GrsdsZxsbBSqkcxmFragment fragment = new GrsdsZxsbBSqkcxmFragment();
				fragment.setOnDataChangeListener(new GrsdsZxsbBSqkcxmFragment.onDataChangeListener() {
					@Override
					public void onDataChanged() {
						// When the deduction screen changes this row's data, for example its total
						// sqkcxmHj, the row's figures are recalculated.
						recalculate(index);
					}
				});
				nextFragment(fragment, args);
			}
		});
		view.findViewById(R.id.tv_sdlygdq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PbUtils.showCallDmDialog(mActivity, "选择来源国", countryList, new CallDm() {
					@Override
					public void onPairSelected(String code, String name) {
						((TextView) view.findViewById(R.id.tv_sdlygdq)).setText(name);
						item.put("sdlygdqMc", name);
						item.put("sdlygdqDm", code);
					}
				});
			}
		});
		view.findViewById(R.id.tv_sdxm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (projectList == null || projectList.size() < 1) {
					toast("未获取到所得项目信息");
					return;
				}
				new ReturnMapChooseDialog(mActivity, "选择所得项目", projectList, "GRSDSSDXMMC", new ReturnMapChooseDialog.onChooseListener() {
					@Override
					public void onChoose(Map<String, Object> pair) {
						((TextView) view.findViewById(R.id.tv_sdxm)).setText((String) pair.get("GRSDSSDXMMC"));
						item.put("grsdssdxmMc", pair.get("GRSDSSDXMMC"));
						item.put("zspmDm", pair.get("zspm_dm"));
						item.put("zspmMc", pair.get("GRSDSSDXMMC"));
						item.put("sdxmDm", pair.get("GRSDSSDXM_dm"));
						// A new income item needs its own rate table, so the table is fetched and
						// the row recalculated once it arrives.
						loadSskcs(index);
					}
				}).show();
			}
		});

		((EditText) view.findViewById(R.id.et_sre)).addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// The raw text is stored, and recalculate parses it, so a row's amounts always
				// reflect the latest keystroke.
				item.put("sre", s.toString());
				recalculate(index);
			}
		});
		((EditText) view.findViewById(R.id.et_zykcdjze)).addTextChangedListener(new DoubleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				item.put("zykcjze", s.toString());
				recalculate(index);
			}
		});
	}

	/**
	 计算减除费用、应纳税所得额、税率、速算扣除数及应纳税额
	 */
	private void recalculate(int index) {
		Map<String, Object> item = items.get(index);
		// Example: sre 5000 with no deductions and sdxmDm "0600": 20% is 1000, which is more than
		// 800, so jcfy is 1000 and the taxable income is 4000. The prefix 06 is above 4, so the
		// rate is 0.2. With no matching table row, sskcs is 0 and ynse is 800. With sre 3000, 20%
		// is only 600, so jcfy is 800.
		String sdxmDm = (String) item.get("sdxmDm");
		//应纳税所得额=收入额-申请扣除项目合计-准予扣除的捐赠额 (an amount not entered yet counts as 0)
		String ynssde = NumberUtils.subtractAll(WdsbUtils.toAmountString(item.get("sre")),
				WdsbUtils.toAmountString(item.get("sqkcxmHj")), WdsbUtils.toAmountString(item.get("zykcjze")));
		//减除费用：收入额的20%大于800时按20%，否则按800
		Double sre = NumberUtils.toDouble(item.get("sre"));
		double jcfy = 0;
		if (sdxmDm != null && (sdxmDm.equals("0400") || sdxmDm.equals("0500") || sdxmDm.equals("0600") || sdxmDm.startsWith("08"))) {
			Double sre200 = sre * 0.2;
			if (sre200 > 800) {
				jcfy = sre200;
			} else {
				jcfy = 800;
			}
		}
		item.put("jcfy", NumberUtils.formatTwoDecimals(jcfy));
		// The stored ynssde is before jcfy is subtracted. taxableIncome, which is used for the
		// rate and the tax, is after it.
		double taxableIncome = NumberUtils.toDouble((Object) ynssde) - jcfy;
		item.put("ynssde", ynssde);
		//工资、薪金所得按月均应纳税所得额计算
		double gzxjyynssde = 0;
		double taxBase = taxableIncome;
		// For wage items (prefix "01") the rate is looked up on the monthly average. For example,
		// a taxable income of 60000 gives a base of 5000, and the tax is (5000 × sysl − sskcs) ×
		// 12.
		if (sdxmDm != null && sdxmDm.startsWith("01")) {
			gzxjyynssde = taxableIncome / 12;
			taxBase = gzxjyynssde;
		}
		item.put("gzxjyynssde", gzxjyynssde + "");
		//所得税率1
		double sl1 = 0;
		//速算扣除数
		double sskcs = 0;
		if (item.containsKey("slSskcsList") && item.get("slSskcsList") != null) {
			List<Map<String, Object>> slSskcsList = (List<Map<String, Object>>) item.get("slSskcsList");
			// A row matches when ljbzq < taxBase ≤ ljbzz. If several rows match, the last one
			// wins. If none match, or no table is loaded, both values stay 0.
			for (Map<String, Object> row : slSskcsList) {
				if (taxBase > PbUtils.getDoubleFromMap(row, "ljbzq")
						&& taxBase <= PbUtils.getDoubleFromMap(row, "ljbzz")) {
					sl1 = PbUtils.getDoubleFromMap(row, "sysl");
					sskcs = PbUtils.getDoubleFromMap(row, "sskcs");
				}
			}
		}
		// For items whose first two digits are above 4, the rate is forced to 0.2 whatever the
		// table gave, while sskcs keeps its table value.
		if (sdxmDm != null && Integer.parseInt(sdxmDm.substring(0, 2)) > 4) {
			sl1 = 0.2;
		}
		// Values are stored with plain string concatenation, for example "0.2" or "0.0", so the
		// view shows them unformatted.
		item.put("sl1", sl1 + "");
		item.put("sskcs", sskcs + "");
		//应纳税额 = 应纳所得额 * 税率 - 速算扣除数，工资、薪金所得按月计算后乘以12
		double ynse = 0;
		if (sdxmDm != null && sdxmDm.startsWith("01")) {
			ynse = (gzxjyynssde * sl1 - sskcs) * 12;
		} else {
			ynse = taxableIncome * sl1 - sskcs;
		}
		item.put("ynse", ynse + "");
		item.put("ybtse", "0");
		refreshItemView(index);
	}

	private void refreshItemView(int index) {
		// This relies on llContent's children being in the same order as items, which refreshItems
		// guarantees.
		View view = llContent.getChildAt(index);
		Map<String, Object> item = items.get(index);
		((TextView) view.findViewById(R.id.tv_title)).setText("申报明细(" + (index + 1) + ")");
		((TextView) view.findViewById(R.id.tv_sqkcxm)).setText((String) item.get("sqkcxmHj"));
		((TextView) view.findViewById(R.id.tv_sdlygdq)).setText((String) item.get("sdlygdqMc"));
		((TextView) view.findViewById(R.id.tv_sdxm)).setText((String) item.get("grsdssdxmMc"));
		((TextView) view.findViewById(R.id.tv_sqkcxm)).setText((String) item.get("sqkcxmHj"));
		((TextView) view.findViewById(R.id.et_jcfy)).setText((String) item.get("jcfy"));
		((TextView) view.findViewById(R.id.tv_ynssde)).setText((String) item.get("ynssde"));
		((TextView) view.findViewById(R.id.tv_gzxjsdxmyynssde)).setText(NumberUtils.formatTwoDecimals(item.get("gzxjyynssde")));
		((TextView) view.findViewById(R.id.tv_sl)).setText((String) item.get("sl1"));
		((TextView) view.findViewById(R.id.tv_sskcs)).setText((String) item.get("sskcs"));
		((TextView) view.findViewById(R.id.tv_ynse)).setText(NumberUtils.formatTwoDecimals(item.get("ynse")));
	}

	private void loadSskcs(final int position) {

		AnimDialogHelper.alertProgressMessage(mActivity);
		//征收品目代码：10106+所得项目代码前两位
		List<String> codes = new ArrayList<String>();
		final Map<String, Object> item = items.get(position);
		// For example, sdxmDm "0600" gives the query code "1010606". This requires sdxmDm to be
		// set, which it always is when called from the item picker.
		codes.add("10106" + ((String) item.get("sdxmDm")).substring(0, 2));
		//加载税率、速算扣除数等
		DMUtils.queryDictWithParamListener(mActivity, "zspm_dm", "cs_sb_sskcs", codes, new DMUtils.OnDmFinishListener() {
			@Override
			public void onFinish(Map<String, Object> results) {
				AnimDialogHelper.dismiss();
				List<Map<String, Object>> list = (List<Map<String, Object>>) results.get("value");

				// Only the first result's data is kept as this row's rate table. recalculate then
				// applies it to the row's current amounts.
				item.put("slSskcsList", list.get(0).get("data"));
				recalculate(position);

				AnimDialogHelper.dismiss();
			}


			@Override
			public void onFail(RemoteServiceInvokeError error, String errorCode) {
				// On failure the row keeps whatever rate table it had before, so its figures are
				// not recalculated.
				AnimDialogHelper.dismiss();
			}
		});
	}
}
