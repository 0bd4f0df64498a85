/*
 * Edits the amounts of one income item, chosen by the lowercase argument "key", from the
 * activity's grsdMap. The item's entries are copied into valueMap and shown, editability is set by
 * item type, and then seven numeric fields get text watchers. Each edit stores the text and calls
 * recalculate, which derives the total, the taxable income for some types, the tax payable (20%
 * for types not listed), and the amount still due or refundable. Confirm checks total ≥ taxable
 * income ≥ tax payable, puts valueMap in place of the item in grsdMap, refreshes the home status
 * and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 *         个人所得税扣缴申报(十二)税目明细
 * 
 */
public class Grsds12wsbSuodeDetailFragment extends BaseFragment {

	/**
	 * Keys shared by valueMap and the grsdMap item.
	 */
	public static final String SDXM = "sdxm";
	public static final String JN = "jn";
	public static final String JW = "jw";
	public static final String HJ = "hj";
	public static final String YNSSDE = "ynssde";// 应纳税所得额
	public static final String YNSE = "ynse";// 应纳税额
	public static final String YJKSE = "yjkse";
	public static final String DKSE = "dkse";
	public static final String JMSE = "jmse";
	public static final String YBSE = "ybse";
	public static final String YTSE = "ytse";
	public static final String BZ = "bz";
	public static final String BZBZ = "bzbz";
	/**
	 * 保存当前税目的具体填报信息
	 */
	Map<String, Object> detailMap;

	@ViewInject(R.id.et_nsdejn)
	private TextView jnView;
	@ViewInject(R.id.et_nsdejw)
	private TextView jwView;
	@ViewInject(R.id.et_nsdehj)
	private TextView hjView;
	@ViewInject(R.id.et_ynssde)
	private TextView ynssdeView;
	@ViewInject(R.id.et_ynse)
	private TextView ynseView;
	@ViewInject(R.id.et_yjkse)
	private TextView yjkseView;
	@ViewInject(R.id.et_dkse)
	private TextView dkseView;
	@ViewInject(R.id.et_jmse)
	private TextView jmseView;
	@ViewInject(R.id.et_ybse)
	private TextView ybseView;
	@ViewInject(R.id.et_ytse)
	private TextView ytseView;
	@ViewInject(R.id.et_bz)
	private TextView bzView;

	private String sdType;

	private Grsds12wsbActivity sdActivity;
	/**
	 * 编辑中的填报值，确认后写回
	 */
	private Map<String, Object> valueMap = new HashMap<String, Object>();
	/**
	 * Pairs each watched key with its view so that the watcher loops can find it.
	 */
	private Map<String, TextView> viewMap = new HashMap<String, TextView>();
	private Map<String, TextWatcher> watcherMap = new HashMap<String, TextWatcher>();
	/**
	 * The seven user-editable numeric keys; hj, ybse and ytse are only derived, and bz has its own
	 * watcher without recalculation.
	 */
	private String[] watchedKeys = { JN, JW, YNSSDE, YNSE, YJKSE, DKSE, JMSE };

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_grsds12wsb_suodedetail,
				null);
		ViewUtils.inject(this, v);

		// Lowercasing makes the key match the grsdMap keys and the lowercase type names compared
		// in applyEnableState and recalculate.
		sdType = this.getArguments().getString("key").toLowerCase();
		sdActivity = (Grsds12wsbActivity) getActivity();
		setTitle(sdActivity.sdPageTitleMap.get(sdType));

		detailMap = (Map<String, Object>) sdActivity.getGrsdMap().get(sdType);
		// Entries are copied so that edits stay in valueMap until confirm; leaving the page
		// without confirming leaves grsdMap's item untouched.
		for (String key : detailMap.keySet()) {
			valueMap.put(key, detailMap.get(key));
		}
		// Values are shown before any watcher is attached, so the initial setText calls don't
		// trigger recalculate. registerViews must run before attachWatchers, which looks views up
		// in viewMap.
		showValues();
		applyEnableState();
		registerViews();
		createWatchers();
		attachWatchers();
		return v;
	}

	// 注册控件，方便查询
	private void registerViews() {
		viewMap.put(JN, jnView);
		viewMap.put(JW, jwView);
		viewMap.put(YNSSDE, ynssdeView);
		viewMap.put(YNSE, ynseView);
		viewMap.put(YJKSE, yjkseView);
		viewMap.put(DKSE, dkseView);
		viewMap.put(JMSE, jmseView);
	}

	private void createWatchers() {
		TextWatcher jnWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(JN, s.toString());
				recalculate(JN);
			}
		};
		TextWatcher jwWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(JW, s.toString());
				recalculate(JW);
			}
		};

		TextWatcher ynssdeWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(YNSSDE, s.toString());
				recalculate(YNSSDE);
			}
		};
		TextWatcher ynseWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(YNSE, s.toString());
				recalculate(YNSE);
			}
		};
		TextWatcher yjkseWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(YJKSE, s.toString());
				recalculate(YJKSE);
			}
		};
		TextWatcher dkseWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(DKSE, s.toString());
				recalculate(DKSE);
			}
		};
		TextWatcher jmseWatcher = new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(JMSE, s.toString());
				recalculate(JMSE);
			}
		};
		watcherMap.put(JN, jnWatcher);
		watcherMap.put(JW, jwWatcher);
		watcherMap.put(YNSSDE, ynssdeWatcher);
		watcherMap.put(YNSE, ynseWatcher);
		watcherMap.put(YJKSE, yjkseWatcher);
		watcherMap.put(DKSE, dkseWatcher);
		watcherMap.put(JMSE, jmseWatcher);
	}

	private void attachWatchers() {
		// The remark is only stored and has no effect on any amount.
		bzView.addTextChangedListener(new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				valueMap.put(BZ, s.toString());
			}
		});
		for (String key : watchedKeys) {
			TextView field = viewMap.get(key);
			field.addTextChangedListener(watcherMap.get(key));
		}
	}

	private void showValues() {
		jnView.setText((String) valueMap.get(JN));
		jwView.setText((String) valueMap.get(JW));
		hjView.setText((String) valueMap.get(HJ));
		ynssdeView.setText((String) valueMap.get(YNSSDE));
		ynseView.setText((String) valueMap.get(YNSE));
		yjkseView.setText((String) valueMap.get(YJKSE));
		dkseView.setText((String) valueMap.get(DKSE));
		jmseView.setText((String) valueMap.get(JMSE));
		ybseView.setText((String) valueMap.get(YBSE));
		ytseView.setText((String) valueMap.get(YTSE));
		bzView.setText((String) valueMap.get(BZ));
	}

	@OnClick(R.id.btn_confirm)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// If nothing was edited, hj is the stored value rather than a recalculated one.
			double hj = PbUtils.getDoubleFromMap(valueMap, HJ);
			double ynssde = PbUtils.getDoubleFromMap(valueMap, YNSSDE);
			double ynse = PbUtils.getDoubleFromMap(valueMap, YNSE);
			// For example, a total of 1000 with taxable income of 1200 is rejected.
			if (hj < ynssde) {
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"应纳税所得额不能大于年所得额-合计！");
				return;
			}
			if (ynssde < ynse) {
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"应纳税所得额不能小于应纳税额！");
				return;
			}
			// valueMap itself becomes the item in grsdMap, so later edits on a new page start from
			// it.
			sdActivity.getGrsdMap().put(sdType, valueMap);
			sdActivity.homeFragment.refreshSdStatus(sdType);
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断哪些字段可编辑
	 */
	private void applyEnableState() {
		// For qtsd and orsd both taxable income and tax are derived by recalculate (income =
		// total, tax = 20%), so both are greyed with T5. Total, tax due and refund are read-only
		// for every type.
		if (sdType.equals("qtsd")
				|| sdType.equals("orsd")) {
			ynssdeView.setEnabled(false);
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
			ynssdeView.setTextColor(getResources().getColor(
					R.color.T5));
			hjView.setEnabled(false);
			ybseView.setEnabled(false);
			ytseView.setEnabled(false);
			return;
		} else {
			ynssdeView.setEnabled(true);
			ynseView.setEnabled(true);
			hjView.setEnabled(false);
			ybseView.setEnabled(false);
			ytseView.setEnabled(false);
		}		

		// 这些税目的应纳税额由应纳税所得额计算得出，不可编辑
		if (this.sdType.equals("txqsyfsd")) {
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
		} else if (this.sdType.equals("ccznsd")) {
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
		} else if (this.sdType.equals("cczrsd")) {
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
		} else if (this.sdType.equals("gpzrsd")) {
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
		} else if (this.sdType.equals("grfwzrsd")) {
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
		} else if (this.sdType.equals("lxgxhlsd")) {
			ynseView.setEnabled(false);
			ynseView.setTextColor(getResources().getColor(
					R.color.T5));
		} else {
			ynseView.setEnabled(true);
		}


	}

	/**
	 * Detaching the other watchers keeps the setText calls below from firing their recalculations
	 * in turn. The edited field keeps its watcher, which is why its own view is never rewritten
	 * here.
	 */
	private void recalculate(String valueKey) {
		// 计算期间暂时移除其他字段的监听，避免相互触发
		for (String key : watchedKeys) {
			if (!key.equals(valueKey)) {
				TextView field = viewMap.get(key);
				field.removeTextChangedListener(watcherMap.get(key));
			}
		}
		// Total = domestic + foreign; for example, 3000 + 500 gives 3500.
		double hj = PbUtils.getDoubleFromMap(valueMap, JN)
				+ PbUtils.getDoubleFromMap(valueMap, JW);
		double ynssde;

		// Taxable income follows the total only when jn or jw changed and the type is orsd, qtsd
		// or lxgxhlsd; otherwise the entered value is kept.
		if (valueKey.equals(JN) || valueKey.equals(JW)) {
			if (sdType.equals("orsd")) {
				ynssde = hj;
			} else if (sdType.equals("qtsd")) {
				ynssde = hj;
			} else if (sdType.equals("lxgxhlsd")) {
				ynssde = hj;
			} else {
				ynssde = PbUtils.getDoubleFromMap(valueMap, YNSSDE);
			}
		} else {
			ynssde = PbUtils.getDoubleFromMap(valueMap, YNSSDE);
		}

		double ynse = 0.00;
		// Five types keep the entered tax; every other type gets 20% of taxable income, for
		// example 3500 × 0.2 = 700.
		if (sdType.equals("gzxjsd")) {
			ynse = PbUtils.getDoubleFromMap(valueMap, YNSE);
		} else if (sdType.equals("gtgshscjy")) {
			ynse = PbUtils.getDoubleFromMap(valueMap, YNSE);
		} else if (sdType.equals("qsydwcb")) {
			ynse = PbUtils.getDoubleFromMap(valueMap, YNSE);
		} else if (sdType.equals("lwbcsd")) {
			ynse = PbUtils.getDoubleFromMap(valueMap, YNSE);
		} else if (sdType.equals("gcsd")) {
			ynse = PbUtils.getDoubleFromMap(valueMap, YNSE);
		} else {
			ynse = ynssde * 0.2;
		}

		double yjkse = PbUtils.getDoubleFromMap(valueMap, YJKSE);
		double dkse = PbUtils.getDoubleFromMap(valueMap, DKSE);
		double jmse = PbUtils.getDoubleFromMap(valueMap, JMSE);
		// Tax minus prepaid, credited and relieved amounts; for example, 700 − 200 − 100 − 0 = 400
		// gives 400 due and 0 refund, while −50 gives 0 due and 50 refund.
		double s1 = ynse - yjkse - dkse - jmse;

		// 差额为正记为应补税额，为负记为应退税额
		double ybse = 0;
		double ytse = 0;
		ybse = s1 > 0 ? s1 : 0;
		ytse = s1 > 0 ? 0: 0-s1 ;

		valueMap.put(HJ, NumberUtils.formatTwoDecimals(hj));
		hjView.setText(NumberUtils.formatTwoDecimals(hj));
		
		valueMap.put(YBSE, NumberUtils.formatTwoDecimals(ybse));
		// "ybse" and "ytse" are not watched keys, so valueKey never matches them and both views
		// are always rewritten.
		if(!valueKey.equals("ybse")){
			ybseView.setText(NumberUtils.formatTwoDecimals(ybse));
		}
		valueMap.put(YTSE, NumberUtils.formatTwoDecimals(ytse));
		if(!valueKey.equals("ytse")){
			ytseView.setText(NumberUtils.formatTwoDecimals(ytse));
		}
		// The field being edited is left as typed, because rewriting it would fire its
		// still-attached watcher and recurse. Its stored value is still normalised to two
		// decimals.
		valueMap.put(JMSE, NumberUtils.formatTwoDecimals(jmse));
		if(!valueKey.equals(JMSE)){
			jmseView.setText(NumberUtils.formatTwoDecimals(jmse));
		}
		valueMap.put(YNSE, NumberUtils.formatTwoDecimals(ynse));
		if(!valueKey.equals(YNSE)){
			ynseView.setText(NumberUtils.formatTwoDecimals(ynse));
		}
		valueMap.put(YNSSDE, NumberUtils.formatTwoDecimals(ynssde));
		if(!valueKey.equals(YNSSDE)){
			ynssdeView.setText(NumberUtils.formatTwoDecimals(ynssde));
		}


		// The watchers come back in the same order, which restores the state that attachWatchers
		// set up.
		for (String key : watchedKeys) {
			if (!key.equals(valueKey)) {
				TextView field = viewMap.get(key);
				field.addTextChangedListener(watcherMap.get(key));
			}
		}

	}

}
