/*
 * Shows an editable breakdown of one entry of the host activity's fyjhzData list, recomputes
 * taxable base, tax due, relief and balance as the user edits, and writes the edited copy back
 * when confirmed. loadData deep-copies the entry's item maps, fetches the cs_sb_sskcs dictionary
 * rows for 10106 items, then populateItems inflates one row view per item and bindItem wires its
 * watchers. Every edit flows through recalculate, which mutates the item map and its row's
 * TextViews in place; the 10106 jsbz1=1 path instead finishes asynchronously through the shared
 * currentItem and currentItemView fields. The confirm button validates all items before replacing
 * the activity's entry at position.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects mActivity to be a MenuOneBsfu_DqdegtgshnsfyjsbbActivity; every cast to it below throws
 * otherwise.
 */
public class DqdehfyjhzsbDetailFragment extends BaseFragment {

	@ViewInject(R.id.ll_content)
	LinearLayout contentLayout;

	@ViewInject(R.id.tv_sure)
	TextView confirmButton;

	/**
	 * Index into the activity's fyjhzData, read from the "position" argument; the same index is
	 * replaced on confirm.
	 */
	private int position;

	// cs_sb_sskcs 码表数据，按累计区间匹配适用税率和扣除数
	private List<Map<String, Object>> sskcsRules;

	/**
	 * Row views parallel to items by index, so itemViews.get(i) always shows items.get(i).
	 */
	private List<View> itemViews;

	/**
	 * Working copies of the entry's item maps; the activity's data is untouched until confirm
	 * succeeds.
	 */
	private List<Map<String, Object>> items;

	/**
	 * Registration data captured once at construction and used for the relief-type query.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Target of the asynchronous D1067 result; populateItems sets it to the latest 10106 item
	 * whose jsbz1 is absent or "1".
	 */
	Map<String, Object> currentItem;
	View currentItemView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout must contain ll_content and tv_sure, which ViewUtils.inject binds to
		// the annotated fields.
		View contentView = inflater.inflate(
				R.layout.fragment_dqdehfyjhzsb_detail, null);
		ViewUtils.inject(this, contentView);

		// A loading failure is only logged, so the fragment still shows an empty content area
		// rather than crashing.
		try {
			loadData();
		} catch (Exception e) {

			e.printStackTrace();
		}

		((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).isBackCheck = true;
		((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).isFromDetailPage = true;
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).isFromDetailPage = false;
	}

	/**
	 * Does nothing without arguments; otherwise shows a progress dialog that only the dictionary
	 * callbacks dismiss, and rows are built only after onFinish.
	 */
	private void loadData() {
		try {
			if (getArguments() != null) {
				AnimDialogHelper.alertProgressMessage(mActivity);

				Bundle args = getArguments();
				// Each map is copied entry by entry, so put calls on the copies leave the
				// originals alone, though nested values stay shared.
				items = new ArrayList<Map<String, Object>>();

				position = args.getInt("position");

				for (Map<String, Object> map : ((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).fyjhzData
						.get(position)) {
					Map<String, Object> clone = new HashMap<String, Object>();
					for (Map.Entry<String, Object> entry : map.entrySet()) {
						clone.put(entry.getKey(), entry.getValue());
					}
					items.add(clone);
				}

				// Each 10106 item contributes its zspmDm minus the last two characters, e.g. a
				// ten-character code yields its first eight; recalculate later matches rules whose
				// zspm_dm is contained in the full code.
				List<String> querys = new ArrayList<String>();
				for (Map<String, Object> item : items) {
					if (item.get("zsxmDm").equals("10106")) {
						String zspm_dm = (String) item.get("zspmDm");
						querys.add(zspm_dm.substring(0, zspm_dm.length() - 2));
					}
				}
				// Throws if a 10106 item has a zspmDm shorter than two characters, which is caught
				// by the outer handler and leaves the page empty.
				DMUtils.queryDictWithParamListener(mActivity, "zspm_dm",
						"cs_sb_sskcs", querys, new DMUtils.OnDmFinishListener() {

							@Override
							public void onFinish(Map<String, Object> result) {
								AnimDialogHelper.dismiss();

								// Only the first result group's "data" list becomes the rule
								// table; on failure the dialog closes and no rows are built.
								List<Map<String, Object>> list = (List<Map<String, Object>>) result
										.get("value");
								sskcsRules = (List<Map<String, Object>>) ((Map<String, Object>) list
										.get(0)).get("data");

								populateItems();
							}

							@Override
							public void onFail(RemoteServiceInvokeError error,
									String respXml) {
								AnimDialogHelper.dismiss();
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any formatting exception, such as a non-numeric or null amount, falls back to "0.00" for
	 * display only; the map keeps its value.
	 */
	private String formatAmount(Object amount) {
		try {
			return NumberUtils.formatTwoDecimals(amount);
		} catch (Exception e) {
			e.printStackTrace();
			return "0.00";
		}
	}

	/**
	 * Fills one row from items.get(itemIndex) and attaches watchers that write edits straight into
	 * that map before recalculating the row.
	 */
	private void bindItem(View view, final int itemIndex) {

		final Map<String, Object> item = items.get(itemIndex);

		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_id))
				.setText("申报项目(" + (itemIndex + 1) + ")");
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_zsxm))
				.setText((String) item.get("ZSXM_DM"));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_zspm))
				.setText((String) item.get("ZSPM_DM"));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_yyts))
				.setText((String) item.get("yyts"));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_ysx))
				.setText(formatAmount(item.get("ysx")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_hdjsyj))
				.setText(formatAmount(item.get("hdynsjye")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_sjjsyj))
				.setText(formatAmount(item.get("sjynsjye")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_qzd))
				.setText(formatAmount(item.get("qzd")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_sl))
				.setText((String) item.get("sl1"));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_ynse))
				.setText(formatAmount(item.get("ynse")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_jmse))
				.setText(formatAmount(item.get("jmse")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_ysbse))
				.setText(formatAmount(item.get("yjse")));
		((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_ybse))
				.setText(formatAmount(item.get("ybtse")));
		if (item.containsKey("bz")) {
			((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_bz))
					.setText((String) item.get("bz"));
		}

		final TextView jmxzView = (TextView) view
				.findViewById(R.id.dqdefyjhzsb_detail_jmxz);
		EditText ysxEditText = (EditText) view
				.findViewById(R.id.dqdefyjhzsb_detail_ysx);
		// An emptied ysx field stores "0" but skips recalculation, so the displayed totals keep
		// their previous values until the next non-empty edit.
		ysxEditText.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					if (TextUtils.isEmpty(editable.toString())) {
						item.put("ysx", "0");
						return;
					}

					item.put("ysx", editable.toString());
					recalculate(item, view, false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Kept in a variable so it can be stored as the jmse field's tag; recalculate uses that
		// tag to detach this watcher while it writes the field itself.
		final MyTextWatcher jmseWatcher = new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					if (TextUtils.isEmpty(editable.toString())) {
						item.put("jmse", "0");
						return;
					}

					item.put("jmse", editable.toString());
					recalculate(item, view, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		EditText jmseEditText = (EditText) view
				.findViewById(R.id.dqdefyjhzsb_detail_jmse);
		// Throws NumberFormatException if jmse is missing or not numeric, which aborts binding of
		// this and later rows in populateItems.
		if (Double.parseDouble((String) item.get("jmse")) > 0
				&& item.containsKey("ssjmxzmc")) {
			jmxzView.setText(item.get("ssjmxzmc") + "");
		}
		jmseEditText.setTag(jmseWatcher);
		jmseEditText.addTextChangedListener(jmseWatcher);

		((EditText) view.findViewById(R.id.dqdefyjhzsb_detail_bz))
				.addTextChangedListener(new MyTextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						item.put("bz", editable.toString());
					}
				});
		// The picker fills jmxzView; confirm later reads both its text and its tag.
		view.findViewById(R.id.dqdefyjhzsb_detail_jmxz).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadReliefTypes(jmxzView, item);
					}
				});

		// Runs once with fromJmse true so the stored jmse is kept rather than reset by the
		// threshold rule in the qzd branch.
		recalculate(item, view, true);
	}

	/**
	 * Queries the relief types for the item's project, item and period, then shows them in a
	 * picker that writes into target.
	 */
	private void loadReliefTypes(final TextView target,
			Map<String, Object> item) {
		AnimDialogHelper.alertProgressMessage(mActivity);

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("djxh", nsrdjxx.getDjxh());
		map.put("zsxmDm", item.get("zsxmDm"));
		map.put("zspmDm", item.get("zspmDm"));
		map.put("skssqq", item.get("skssqq"));
		map.put("skssqz", item.get("skssqz"));
		map.put("jmzlxDm", "");
		map.put("ssjmxzDmRes", "");
		map.put("swjgDm", nsrdjxx.getZgswjDm());

		// "s" holds the XML of the parameters added so far; tranId is put afterwards and so is not
		// part of that XML.
		map.put("s", XmlUtils.toXml(map));
		map.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST");

		RemoteServiceInvoker.invokeService("D6666", map,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						// An empty result or a missing or null ssjmxzxxVO1List both end with the
						// same toast, and the progress dialog is already closed.
						if (result == null) {
							DqdehfyjhzsbDetailFragment.this.toast("未查询到减免性质");
							return;
						}
						Map<String, Object> resultMap = (Map<String, Object>) result;

						if (!resultMap.containsKey("ssjmxzxxVO1List")
								|| resultMap.get("ssjmxzxxVO1List") == null) {
							DqdehfyjhzsbDetailFragment.this.toast("未查询到减免性质");
							return;
						}

						List<Map<String, Object>> jmxzList = JSONUtils
								.getListValue(
										(Map<String, Object>) resultMap
												.get("ssjmxzxxVO1List"),
										"ssjmxzxxVO1lb");

						// Each entry gets "code" and "text" copies of its ssjmxzDm and ssjmxzmc
						// for the picker dialog.
						for (Map<String, Object> jmxz : jmxzList) {
							jmxz.put("code", jmxz.get("ssjmxzDm"));
							jmxz.put("text", jmxz.get("ssjmxzmc"));
						}

						PbUtils.showTcxsDialog(DqdehfyjhzsbDetailFragment.this.mActivity, "减免性质", target,
								jmxzList);
					}
				});
	}

	/**
	 * Must run after sskcsRules is set, because bindItem's initial recalculate reads it for 10106
	 * items whose jsbz1 is neither absent nor "1".
	 */
	private void populateItems() {
		itemViews = new ArrayList<View>();
		try {
			for (int i = 0; i < items.size(); i++) {
				Map<String, Object> item = items.get(i);
				View itemView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_dqdehfyjhzsb_detail, null);
				itemViews.add(itemView);

				// Assigned before bindItem so the initial recalculate of this row already finds
				// currentItem pointing at it; with several matching items the last one wins.
				if (item.get("zsxmDm").equals("10106")) {
					if (!item.containsKey("jsbz1")
							|| item.get("jsbz1").equals("1")) {
						currentItem = item;
						currentItemView = itemView;
					}
				}

				// Any exception here stops the loop, leaving later items without rows while
				// confirm still iterates all items.
				bindItem(itemView, i);
				contentLayout.addView(itemView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Validation runs only on click; edits are already in items, so leaving without confirming
		// discards them with the copies.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean allPass = true;
				String failedZsxmStringJmse = "";
				String failedZsxmStringNo = "";
				// Copies each row's chosen relief name and its view tag into the item, but only
				// when the picker text is non-empty, so an existing ssjmxzmc is never cleared.
				for (int i = 0; i < items.size(); i++) {
					String jmxz = ((TextView) itemViews.get(i).findViewById(
							R.id.dqdefyjhzsb_detail_jmxz)).getText()
							.toString();
					String jmxzDm = (String) ((TextView) itemViews.get(i)
							.findViewById(R.id.dqdefyjhzsb_detail_jmxz))
							.getTag();
					if (!TextUtils.isEmpty(jmxz)) {
						items.get(i).put("ssjmxzmc", jmxz);
						items.get(i).put("ssjmxz_dm", jmxzDm);
					}
				}

				// Collects the ZSXM_DM of every failing item, separated by spaces, so a single
				// dialog lists all problems.
				for (Map<String, Object> item : items) {
					// Fails when relief exceeds tax due, e.g. ynse "100.00" with jmse "150" adds
					// that item to the first message.
					if (Double.parseDouble((String) item.get("ynse")) < Double
							.parseDouble((String) item.get("jmse"))) {
						allPass = false;
						failedZsxmStringJmse += item.get("ZSXM_DM") + " ";
					}

					// A positive relief needs a relief name on the item, either from binding data
					// or from the picker copied above.
					if (Double.parseDouble((String) item.get("jmse")) > 0
							&& !item.containsKey("ssjmxzmc")) {
						allPass = false;
						failedZsxmStringNo += item.get("ZSXM_DM") + " ";
					}
				}

				// On failure the dialog shows the collected messages followed by an adjustment
				// prompt and nothing is written back.
				if (!allPass) {
					String failedMsg = "";

					if (!TextUtils.isEmpty(failedZsxmStringJmse)) {
						failedMsg += failedZsxmStringJmse + "减免税额不能大于应纳税额。";
					}
					if (!TextUtils.isEmpty(failedZsxmStringNo)) {
						failedMsg += failedZsxmStringNo
								+ "减免税额大于零，请选择一个减免性质。";
					}

					failedMsg += "请进行调整";

					AnimDialogHelper.alertConfirmMessage(mActivity, failedMsg);
					return;
				}

				((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).fyjhzData
                    .remove(position);
				((MenuOneBsfu_DqdegtgshnsfyjsbbActivity) mActivity).fyjhzData
                    .add(position, items);

				// Back navigation closes this page after the activity's entry at position has been
				// replaced by items.
				mActivity.onBackPressed();
			}
		});
	}

	/**
	 * Reads the item's numeric strings, derives the taxable base, tax due and balance, then writes
	 * them both to the row views and back into the item map; fromJmse marks calls triggered by a
	 * jmse edit.
	 */
	private void recalculate(Map<String, Object> item, View view,
			boolean fromJmse) {
		TextView ynseView = (TextView) view
				.findViewById(R.id.dqdefyjhzsb_detail_ynse);
		TextView ybseView = (TextView) view
				.findViewById(R.id.dqdefyjhzsb_detail_ybse);
		TextView zljsyjView = (TextView) view
				.findViewById(R.id.dqdefyjhzsb_detail_sjjsyj);
		TextView slView = (TextView) view
				.findViewById(R.id.dqdefyjhzsb_detail_sl);

		TextView jmseEditText = (TextView) view
				.findViewById(R.id.dqdefyjhzsb_detail_jmse);
		// The tag set in bindItem; it is null if called before setTag, and removing or adding a
		// null watcher is not expected here.
		TextWatcher jmseWatcher = (TextWatcher) jmseEditText.getTag();

		double ynsdseSum = Double.parseDouble((String) item.get("sjynsjye"));
		double ysbseSum = Double.parseDouble((String) item.get("yjse"));

		double sl1 = Double.parseDouble((String) item.get("sl1"));
		double jmse = Double.parseDouble((String) item.get("jmse"));
		String qzdStr = (String) item.get("qzd");
		double qzd;
		// An empty qzd counts as zero and resets its view to "0.00", which sends the item to the
		// later branches.
		if (!TextUtils.isEmpty(qzdStr)) {
			qzd = Double.parseDouble(qzdStr);
		} else {
			qzd = 0;
			((TextView) view.findViewById(R.id.dqdefyjhzsb_detail_qzd))
					.setText("0.00");
		}
		double ynse = Double.parseDouble((String) item.get("ynse"));

		double hdynsjye = Double.parseDouble((String) item.get("hdynsjye"));// 核定应纳税所得额
		double ysx = Double.parseDouble((String) item.get("ysx"));
		double yyyfs = Double.parseDouble((String) item.get("yyyfs"));
		double yssdl = Double.parseDouble((String) item.get("yssdl"));
		// A non-positive yssdl is treated as 1, so sjsr equals ysx.
		yssdl = yssdl > 0 ? yssdl : 1;
		String zsxmDm = (String) item.get("zsxmDm");
		// With qzd 10000, ysx 5000, yssdl 1 and hdynsjye 4000, the base becomes 5000, and since
		// 5000 is not above 10000 the relief equals the whole tax due, leaving ybtse as minus
		// yjse.
		if (qzd > 0) { // 有起征点时单独计算
			double sjsr = ysx * yssdl;
			hdynsjye = sjsr < hdynsjye ? hdynsjye : sjsr;// 取实际收入额与核定应纳税所得额较大的值作为新的核定应纳税所得额

			ynse = sl1 * hdynsjye;// 重新计算应纳税额
			// Only edits other than jmse reset relief to 0 or to the full tax due; a user-typed
			// jmse is kept.
			if (!fromJmse) {
				if (hdynsjye > qzd) {
					jmse = 0;
				} else {
					jmse = ynse;
				}

				// The watcher is detached while the field is written so this setText does not
				// re-enter recalculate through the jmse watcher.
				jmseEditText.removeTextChangedListener(jmseWatcher);
				jmseEditText.setText(jmse + "");
				item.put("jmse", jmse + "");
				jmseEditText.addTextChangedListener(jmseWatcher);
			}
			item.put("jmse", NumberUtils.formatTwoDecimals(jmse));

			// Worked example: ynse 300, yjse 100, jmse 0 gives ybtse 200.
			double ybtse = ynse - ysbseSum - jmse;// 应补（退）税额=应纳税额-已缴税额-减免税额

			ynseView.setText(NumberUtils.formatTwoDecimals(ynse));
			ybseView.setText(NumberUtils.formatTwoDecimals(ybtse));
			zljsyjView.setText(NumberUtils.formatTwoDecimals(hdynsjye));

			item.put("ynse", NumberUtils.formatTwoDecimals(ynse));
			item.put("ybtse", NumberUtils.formatTwoDecimals(ybtse));
			item.put("sjynsjye", NumberUtils.formatTwoDecimals(hdynsjye));
			return;
		}

		// 10106 items use jsbz1, absent meaning 1: 1 asks the server for a rate, 3 subtracts
		// GRSDSKCE first, and other values use the local rule table.
		if (zsxmDm.equals("10106")) {
			int jsbz = Integer
					.parseInt(null == item.get("jsbz1") ? "1"
							: (String) item.get("jsbz1"));
			if (jsbz == 1) {
				double sjsr = ysx * yssdl;
				hdynsjye = sjsr < hdynsjye ? hdynsjye : sjsr;// 取实际收入额与核定应纳税所得额较大的值作为新的核定应纳税所得额

				this.currentItem.put("sjynsjye",
						NumberUtils.formatTwoDecimals(hdynsjye));

				// djrq must hold a four-digit year at positions 0 to 3 and a two-digit month at 5
				// and 6.
				final String djrq = GlobalVar.getInstance().getNsrdjxx()
						.getDjrq();
				double months;
				// A registration in the current year counts months from the registration month
				// through December, e.g. month 04 gives 13 minus 4, which is 9; otherwise a full
				// 12.
				if (djrq.substring(0, 4)
						.equals(DateUtils.formatNow(DateUtils.yearFormat))) {
					months = 13 - Integer.parseInt(djrq.substring(5, 7));
				} else {
					months = 12;
				}

				// Annualises the base, e.g. hdynsjye 12000, yyyfs 3 and 9 months give 36000, sent
				// as grsdsnjye.
				ynsdseSum = (hdynsjye / yyyfs) * (months);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("swjg_dm", GlobalVar.getInstance().getNsrdjxx()
						.getZgswjDm());
				params.put("dexm_dm", item.get("dexmDm"));
				params.put("grsdsnjye", ynsdseSum + "");

				// The result is applied to currentItem and currentItemView rather than the item
				// and view passed in, and errors leave the row unchanged.
				RemoteServiceInvoker.invokeService("D1067", params,
						new ServiceResponseHandler(mActivity) {

							@Override
							public void handleResult(Object result) {
								try {
									double sls = Double
											.parseDouble((String) currentItem
													.get("sl1"));
									double sjsr = Double
											.parseDouble((String) currentItem
													.get("sjynsjye"));
									double jmseTmp = Double
											.parseDouble((String) currentItem
													.get("jmse"));
									double yjseTmp = Double
											.parseDouble((String) currentItem
													.get("yjse"));

									Map<String, Object> map1 = (Map<String, Object>) result;
									List<Map<String, Object>> zszmInfo = (List<Map<String, Object>>) map1
											.get("zszmInfo");
									// Without zszmInfo the item's own sl1 is kept; otherwise the
									// first entry's XX, which must be a Double, replaces it.
									if (zszmInfo != null) {
										sls = (Double) zszmInfo.get(0).get("XX");
									}

									// Uses sjynsjye stored at the start of this path, e.g. 12000
									// times 0.05 gives 600, minus yjse and jmse for ybtse.
									double ynseTmp = sjsr * sls;
									double ybtseTmp = ynseTmp - yjseTmp
											- jmseTmp;

									((TextView) currentItemView
											.findViewById(R.id.dqdefyjhzsb_detail_ynse))
											.setText(NumberUtils
													.formatTwoDecimals(ynseTmp));
									((TextView) currentItemView
											.findViewById(R.id.dqdefyjhzsb_detail_ybse))
											.setText(NumberUtils
													.formatTwoDecimals(ybtseTmp));
									((TextView) currentItemView
											.findViewById(R.id.dqdefyjhzsb_detail_sjjsyj))
											.setText(NumberUtils
													.formatTwoDecimals(sjsr));
									((TextView) currentItemView
											.findViewById(R.id.dqdefyjhzsb_detail_sl))
											.setText(NumberUtils
													.formatOptionalDecimals(sls));

									currentItem
											.put("ynse",
													NumberUtils
															.formatTwoDecimals(ynseTmp));
									currentItem
											.put("ybtse",
													NumberUtils
															.formatTwoDecimals(ybtseTmp));
									currentItem
											.put("calculateSl",
													NumberUtils
															.formatOptionalDecimals(sls));
									currentItem
											.put("sjynsjye",
													NumberUtils
															.formatTwoDecimals(sjsr));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void handleError(RemoteServiceInvokeError error,
									String respXml) {
							}
						});
			} else {
				double sjsr = ysx * yssdl;
				// Throws NumberFormatException if GRSDSKCE is not an integer string.
				if (jsbz == 3) {// 减去系统参数中的扣除额
					sjsr = sjsr
							- Integer
							.parseInt(GlobalVar
									.getInstance()
									.getXtcs().getGRSDSKCE());
				}
				// The larger of the actual income and the stored base wins, so deductions never
				// push the base below hdynsjye.
				hdynsjye = sjsr < hdynsjye ? hdynsjye : sjsr;// 取实际收入额与核定应纳税所得额较大的值作为新的核定应纳税所得额
				double hdsroMonth = hdynsjye / yyyfs;

				final String djrq = GlobalVar.getInstance().getNsrdjxx()
						.getDjrq();
				double months;
				if (djrq.substring(0, 4)
						.equals(DateUtils.formatNow(DateUtils.yearFormat))) {
					months = 13 - Integer.parseInt(djrq.substring(5, 7));
				} else {
					months = 12;
				}

				// Annualised income used only to pick the rule row.
				double ljhds = hdsroMonth * months;// 核定收入
				List<Map<String, Object>> jsdj = new ArrayList<Map<String, Object>>();
				// Keeps rules whose zspm_dm is contained in the item's full zspmDm, matching the
				// shortened codes queried in loadData.
				for (Map<String, Object> i : sskcsRules) {
					String zspm_dm = (String) i.get("zspm_dm");
					if (((String) item.get("zspmDm")).contains(zspm_dm)) {
						jsdj.add(i);
					}
				}

				Map<String, Object> sysl = null;
				// A row matches when ljbzq is less than ljhds and ljhds is at most ljbzz; if
				// ranges overlap the last match wins.
				for (Map<String, Object> map : jsdj) {
					double dayuquyu = (double) map.get("ljbzq");
					double xiaoyuquyu = (double) map.get("ljbzz");
					if (ljhds > dayuquyu && ljhds <= xiaoyuquyu) {
						sysl = map;
					}
				}

				// With no matching range, nothing is updated and the previous figures stay on
				// screen and in the map.
				if (sysl == null) {
					return;
				}

				// Scales the annual deduction to this period, e.g. sskcs 900, 12 months and yyyfs
				// 3 give 225, so ynse is sysl times hdynsjye minus 225.
				double sskcs = (double) sysl.get("sskcs") / months * yyyfs;
				double sysl1 = (double) sysl.get("sysl") * hdynsjye;
				double ynseTmp = sysl1 - sskcs;

				double ybtseTmp = ynseTmp - ysbseSum - jmse;

				// The matched sysl replaces sl1 in the item, so later recalculations start from
				// it.
				item.put("sl1", String.valueOf(((double) sysl.get("sysl"))));
				slView.setText(sysl.get("sysl") + "");
				item.put("sjynsjye", NumberUtils.formatTwoDecimals(hdynsjye));
				zljsyjView.setText(NumberUtils.formatTwoDecimals(hdynsjye));
				item.put("ynse", NumberUtils.formatTwoDecimals(ynseTmp));
				ynseView.setText(NumberUtils.formatTwoDecimals(ynseTmp));
				item.put("ybtse", NumberUtils.formatTwoDecimals(ybtseTmp));
				ybseView.setText(NumberUtils.formatTwoDecimals(ybtseTmp));
			}
		} else {
			// Other project codes compare actual income alpha with the stored base; at or below
			// it, tax due on screen is hdynsjye times sl1.
			double alpha = ysx * yssdl;
			if (alpha <= hdynsjye) {
				double ynseTmp = hdynsjye * sl1;
				double ybtseTmp = ynseTmp - jmse;

				ynseView.setText(NumberUtils.formatTwoDecimals(ynseTmp));
				ybseView.setText(NumberUtils.formatTwoDecimals(ybtseTmp));
				zljsyjView.setText(NumberUtils.formatTwoDecimals(hdynsjye));

				item.put("ynse", NumberUtils.formatTwoDecimals(alpha * sl1));
				item.put("ybtse", NumberUtils.formatTwoDecimals(ybtseTmp));
				item.put("sjynsjye", NumberUtils.formatTwoDecimals(hdynsjye));

				return;
			}

			// Above the base, actual income drives the figures, e.g. alpha 8000 and sl1 0.03 give
			// 240, minus yjse and jmse for ybtse.
			double ynseTmp = sl1 * (alpha);

			double ybtseTmp = ynseTmp - ysbseSum - jmse;

			ynseView.setText(NumberUtils.formatTwoDecimals(ynseTmp));
			ybseView.setText(NumberUtils.formatTwoDecimals(ybtseTmp));
			zljsyjView.setText(NumberUtils.formatTwoDecimals(ysx));

			item.put("ynse", NumberUtils.formatTwoDecimals(ynseTmp));
			item.put("ybtse", NumberUtils.formatTwoDecimals(ybtseTmp));
			item.put("sjynsjye", NumberUtils.formatTwoDecimals(alpha));
			return;
		}
	}
}
