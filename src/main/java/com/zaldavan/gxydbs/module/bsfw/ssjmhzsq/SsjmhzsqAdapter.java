/*
 * Backs a list of editable tax-relief rows, each row a Map whose keys come from the shared
 * SsjmhzsqCode object. getView builds a new row view, fills it from the row's map and sets which
 * of the rate, range and amount inputs may be edited, then bindListeners attaches click handlers
 * that open selection dialogs or date pickers, and text watchers that copy edited values back into
 * items at the row's position. Choosing a policy fills its code and, through isPeriodValid, copies
 * that policy's validity window into the row, and both date pickers check the chosen date against
 * that window. Entering a rate, range or amount clears the other two in both the view and the map.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmhzsq;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorTextview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row's state lives in the maps inside items, so the views can be rebuilt at any time from
 * the data.
 */
public class SsjmhzsqAdapter extends BaseAdapter {

	/**
	 * Rows are edited in place by the watchers; setItems stores the caller's list itself, so those
	 * edits show up in that list too.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private Context context;
	private BaseActivity activity;
	private SsjmhzsqCode code;

	public SsjmhzsqAdapter(Context context) {
		super();
		this.context = context;
		// The context must be a BaseActivity or this cast throws; the activity is used only to
		// show toasts.
		this.activity = (BaseActivity) context;
		// Fetched once when the adapter is built; it supplies every map key and the option lists
		// for the dialogs.
		this.code=SsjmhzsqFragment.getSsjmhzsqCode();
	}

	public void setItems(List<Map<String, Object>> listItems) {

		// A null or empty list is ignored and the current rows stay; use clearItems to empty the
		// adapter.
		if (listItems != null && listItems.size() > 0) {
			this.items = listItems;
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		if (items != null && items.size() > 0) {
			// Swaps in a new list instead of clearing the old one, so a list handed in through
			// setItems keeps its rows.
			items = new ArrayList<Map<String, Object>>();
			notifyDataSetChanged();
		}
	}

	public List<Map<String, Object>> getItems() {
		if (items == null)
			items = new ArrayList<Map<String, Object>>();
		return items;
	}

	public void addItem() {
		// The new row starts as an empty map, so getView shows blank text for every field.
		Map<String, Object> item = new HashMap<String, Object>();
		items.add(item);
		notifyDataSetChanged();
	}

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
		// The row's index doubles as its id, so ids shift when a row above is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> row = items.get(position);
		final MyViewHodler mHolder = new MyViewHodler();
		// A new view is inflated on every call and convertView is not reused, so each call gets
		// its own holder and its own set of listeners bound to the current position.
		convertView = View.inflate(context, R.layout.item_ssjmhzsq, null);
		mHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
		mHolder.indexView = (ColorTextview) convertView.findViewById(R.id.tv_tsfmx_index);
		// The label is 1-based: position 0 shows "(1)".
		mHolder.indexView.setText("享受减免税优惠(" + (position + 1) + ")");
		mHolder.itemNameView = (TextView) convertView.findViewById(R.id.tv_jmshzsx);
		// A missing key shows as empty text; any other value is shown through string
		// concatenation.
		mHolder.itemNameView.setText(row.get(code.jmshzsxKey) == null ? "" : row.get(code.jmshzsxKey) + "");
		mHolder.startDateView = (TextView) convertView.findViewById(R.id.tv_yxqq);
		

		mHolder.startDateView.setText(row.get(code.yxqqKey) == null ? "" : row.get(code.yxqqKey) + "");
		mHolder.endDateView = (TextView) convertView.findViewById(R.id.tv_yxqz);
		mHolder.endDateView.setText(row.get(code.yxqzKey) == null ? "" : row.get(code.yxqzKey) + "");
		mHolder.policyView = (TextView) convertView.findViewById(R.id.tv_jmzcyj);
		mHolder.policyView.setText(row.get(code.jmzcyjKey) == null ? "" : row.get(code.jmzcyjKey) + "");
		mHolder.codeView = (TextView) convertView.findViewById(R.id.tv_jmxzdm);
		mHolder.codeView.setText(row.get(code.jmxzdmKey) == null ? "" : row.get(code.jmxzdmKey) + "");
		mHolder.typeView= (TextView) convertView.findViewById(R.id.tv_jmzlx);
		mHolder.typeView.setText(row.get(code.jmzlxKey) == null ? "" : row.get(code.jmzlxKey) + "");
		mHolder.subTypeView= (TextView) convertView.findViewById(R.id.tv_jmslx);
		mHolder.subTypeView.setText(row.get(code.jmslxKey) == null ? "" : row.get(code.jmslxKey) + "");
		mHolder.rateView = (EditText) convertView.findViewById(R.id.tv_jzsl);
		// Fields are filled before bindListeners runs, so these setText calls do not fire the
		// watchers and write back into the map.
		mHolder.rateView.setText(row.get(code.jzslKey) == null ? "" : row.get(code.jzslKey) + "");
		mHolder.reductionRangeView = (EditText) convertView.findViewById(R.id.tv_jzfd);
		mHolder.reductionRangeView.setText(row.get(code.jzfdKey) == null ? "" : row.get(code.jzfdKey) + "");
		mHolder.reductionAmountView = (EditText) convertView.findViewById(R.id.tv_jzed);
		mHolder.reductionAmountView.setText(row.get(code.jzedKey) == null ? "" : row.get(code.jzedKey) + "");
		//已录入减征幅度或减征额度时，减征税率不可编辑
		if (row.get(code.jzfdKey) != null && !row.get(code.jzfdKey).toString().replace(" ", "").equals("")
				|| (row.get(code.jzedKey) != null && !row.get(code.jzedKey).toString().replace(" ", "").equals(
						"")))

		{
			// Blanks are stripped before the emptiness test, so a value of only spaces counts as
			// not entered.
			mHolder.rateView.setEnabled(false);
			mHolder.reductionRangeView.setEnabled(true);
			mHolder.reductionAmountView.setEnabled(true);
		}
		//已录入减征税率时，减征幅度和减征额度不可编辑
		if (row.get(code.jzslKey) != null && !row.get(code.jzslKey).toString().replace(" ", "").equals(""))

		{
			// This check runs after the one above, so a row holding both a rate and a range or
			// amount ends with the rate editable and the other two locked.
			mHolder.rateView.setEnabled(true);
			mHolder.reductionRangeView.setEnabled(false);
			mHolder.reductionAmountView.setEnabled(false);
		}
		bindListeners(mHolder, row, position);

		return convertView;
	}

	/**
	 * A plain bag of the row's views, created fresh in each getView call and passed to
	 * bindListeners.
	 */
	private class MyViewHodler {
		private ImageView deleteButton;
		private ColorTextview indexView;
		private TextView itemNameView;
		private TextView startDateView;
		private TextView endDateView;
		private TextView policyView;
		private TextView codeView;
		private TextView typeView;
		private TextView subTypeView;
		private EditText rateView;
		private EditText reductionRangeView;
		private EditText reductionAmountView;
	}

	/**
	 * Each listener captures the position fixed at bind time and uses it to index items when the
	 * event fires.
	 */
	private void bindListeners(final MyViewHodler holder, Map<String, Object> row, final int position) {

		// 删除事件
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (items != null && items.size() > 0) {
					// Removes the row at the captured position; notifyDataSetChanged then rebuilds
					// every view, so later rows are renumbered and rebound with their new
					// positions.
					items.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		// 减免税核准事项
		holder.itemNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog writes the chosen text into itemNameView, and the watcher below
				// stores it in the row.
				PbUtils.showSelectDialog(context, holder.itemNameView, code.getTaxItemList());
			}
		});
		holder.itemNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = holder.itemNameView.getText().toString().replace(" ", "");
				// Stored with every space removed, as are all the values the watchers write.
				items.get(position).put(code.jmshzsxKey, value);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 有效期起
		holder.startDateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener receives the picked date as a yyyy-MM-dd string.
				DateUtils.showDatePicker(context, null, new ServerTimeListener() {

					@Override
					public void onServerTime(String date) {

						// Keeps the first eight characters (year, month and both hyphens) and
						// appends "01", so any picked day becomes the first of that month.
						final String newStart = date.substring(0, 8) + "01";
						if (!newStart.substring(8, 10).replace(" ", "").equals("01")) {
							activity.toast("只能录入月初!");
							return;
						}
						String oldJkyxq_z = "";
						String oldJkyxq_q = "";
						if (items.get(position).get(code.jkyxqzKey) == null)

							oldJkyxq_z = "";
						else {
							// Trimmed to its first ten characters, the yyyy-MM-dd part, so any
							// time suffix is dropped; a stored value shorter than ten characters
							// would throw here.
							oldJkyxq_z = items.get(position).get(code.jkyxqzKey).toString().replace(" ", "");
							oldJkyxq_z = oldJkyxq_z.substring(0, 10);
						}
						if (items.get(position).get(code.jkyxqqKey) == null)

							oldJkyxq_q = "";
						else {
							oldJkyxq_q = items.get(position).get(code.jkyxqqKey).toString().replace(" ", "");
							oldJkyxq_q = oldJkyxq_q.substring(0, 10);
						}
						String yxq_z = holder.endDateView.getText().toString().replace(" ", "");
						items.get(position).put(code.yxqqKey, newStart);

						// Zero stands for a date that is absent or could not be parsed, and every
						// check below skips zero values.
						long newStartDate = 0;
						long newEndDate = 0;

						long oldZDate = 0;
						long oldqDate = 0;
						try {
							if (!newStart.equals(""))

							{
								newStartDate = parseDate("yyyy-MM-dd", newStart);
							}
							if (!yxq_z.equals(""))

							{
								newEndDate = parseDate("yyyy-MM-dd", yxq_z);
							}
							if (!oldJkyxq_z.equals(""))

							{
								oldZDate = parseDate("yyyy-MM-dd", oldJkyxq_z);
							}
							if (!oldJkyxq_q.equals(""))

							{
								oldqDate = parseDate("yyyy-MM-dd", oldJkyxq_q);
							}
						} catch (ParseException e) {

							// One parse failure resets all four values to zero, and the
							// missing-window check below then rejects the pick.
							e.printStackTrace();
							oldZDate = 0;
							newStartDate = 0;
							newEndDate = 0;
							oldqDate = 0;
						}
						// Checks run in order: start after end, then no policy window, then start
						// outside the window; the first failure shows its toast and stops.
						if (newStartDate != 0 && newEndDate != 0 && newStartDate > newEndDate) {
							activity.toast("有效期起不能大于有效期止!");
							return;
						}
						// The window start is filled only by isPeriodValid after a policy is
						// chosen, so no start date can be set until then.
						if (oldqDate == 0) {
							activity.toast("请选择减免政策依据!");
							return;
						}
						// Both bounds are inclusive: only a start strictly after the window end or
						// strictly before the window start is rejected.
						if (newStartDate != 0 && oldqDate != 0 && oldZDate != 0) {
							if (newStartDate > oldZDate || newStartDate < oldqDate) {

								activity.toast("所选择的文书有效期起范围不正确!");
								return;
							}
						}

						// The view shows the new start only after every check has passed.
						holder.startDateView.setText(newStart);
					}
					
				});

			}
		});
		// 有效期止
		holder.endDateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The end picker opens only once a start date is shown, because the checks below
				// compare the two.
				final String newStart = holder.startDateView.getText().toString().replace(" ", "");
				if (TextUtils.isEmpty(newStart) || newStart.equals("")) {
					activity.toast("请选择有效期起!");
					return;
				}
				DateUtils.showDatePicker(context, null, new ServerTimeListener() {

					@Override
					public void onServerTime(String date) {

						// The picked date goes through DateUtils.getMonthEnd, and its result is
						// used as the end date everywhere below.
						final String newEnd = DateUtils.getMonthEnd(new String[] { date });
						if (!newEnd.contains(newEnd)) {
							activity.toast("只能录入月末!");
							return;
						}

						String oldJkyxq_z = "";
						String oldJkyxq_q = "";
						if (items.get(position).get(code.jkyxqzKey) == null)

							oldJkyxq_z = "";
						else {
							oldJkyxq_z = items.get(position).get(code.jkyxqzKey).toString().replace(" ", "");
							oldJkyxq_z = oldJkyxq_z.substring(0, 10);
						}
						if (items.get(position).get(code.jkyxqqKey) == null)

							oldJkyxq_q = "";
						else {
							oldJkyxq_q = items.get(position).get(code.jkyxqqKey).toString().replace(" ", "");
							oldJkyxq_q = oldJkyxq_q.substring(0, 10);
						}
						items.get(position).put(code.yxqzKey, newEnd);

						long newStartDate = 0;
						long newEndDate = 0;
						long oldZDate = 0;
						long oldqDate = 0;
						try {
							if (!newStart.equals(""))

							{
								newStartDate = parseDate("yyyy-MM-dd", newStart);
							}
							if (!newEnd.equals(""))

							{
								newEndDate = parseDate("yyyy-MM-dd", newEnd);
							}
							if (!oldJkyxq_z.equals(""))

							{
								oldZDate = parseDate("yyyy-MM-dd", oldJkyxq_z);
							}
							if (!oldJkyxq_q.equals(""))

							{
								oldqDate = parseDate("yyyy-MM-dd", oldJkyxq_q);
							}

						} catch (ParseException e) {

							e.printStackTrace();
							oldqDate = 0;
							newStartDate = 0;
							newEndDate = 0;
							oldZDate = 0;
						}
						// Same order of checks as the start handler, here applied to the end date.
						if (newStartDate != 0 && newEndDate != 0 && newStartDate > newEndDate) {
							activity.toast("有效期起不能大于有效期止!");
							return;
						}
						if (oldqDate == 0) {
							activity.toast("请选择减免政策依据!");
							return;
						}
						// The end date must also fall inside the policy window, inclusive at both
						// ends.
						if (newEndDate != 0 && oldqDate != 0 && oldZDate != 0) {
							if (newEndDate > oldZDate || newEndDate < oldqDate) {

								activity.toast("所选择的文书有效期止范围不正确!");
								return;
							}
						}

						holder.endDateView.setText(newEnd);
					}
				});

			}
		});
		// 减免政策依据
		holder.policyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A policy can be chosen only after a relief item, judged by the item view's text
				// with spaces removed.
				if (holder.itemNameView.getText().toString().replace(" ", "").equals("")) {
					activity.toast("请选择减免税核准事项!");
					return;
				}
				PbUtils.showSelectDialog(context, holder.policyView, code.getReliefTypeList());
			}
		});
		holder.policyView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = holder.policyView.getText().toString().replace(" ", "");
				items.get(position).put(code.jmzcyjKey, value);
				// Both dates are cleared because they were checked against the window of the
				// previous policy.
				holder.startDateView.setText("");
				holder.endDateView.setText("");
				// 减免性质代码
				String name = holder.policyView.getText().toString();
				// The code is looked up in the same list the dialog offers, by the policy's shown
				// text; the codeView watcher then stores it.
				holder.codeView.setText(YsqjmUtils.getCodeByText(code.getReliefTypeList(), name));
				// Must run after codeView is set, because isPeriodValid matches list entries on
				// both the shown code and the shown policy before copying their window into the
				// row.
				isPeriodValid(holder, position);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 减免种类
		holder.typeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The three reduction inputs are cleared before the new kind is picked, and their
				// watchers store the empty values.
				holder.reductionRangeView.setText("");
				holder.reductionAmountView.setText("");
				holder.rateView.setText("");
				List<Map<String,Object>> reliefKindList = code.getReliefKindList();
				PbUtils.showSelectDialog(context, holder.typeView, reliefKindList);

			}
		});
		holder.typeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The relief kind and the relief type watchers use the same table of cases, each
				// reading the other view's current text, so the pair is re-evaluated whichever of
				// the two is chosen last.
				String type = "";
				if (TextUtils.isEmpty(s))
					type = "";
				else
					type = s.toString().replace(" ", "");
				String jmzlx = holder.typeView.getText().toString().replace(" ", "");
				String jmslx = holder.subTypeView.getText().toString().replace(" ", "");
				items.get(position).put(code.jmzlxKey, jmzlx);
				// "免征" locks all three inputs; "减征" with "税基式减免" or "税额式减免" opens range and
				// amount; "减征" with "税率式减免" opens only the rate; a type of "其他" opens all three;
				// any other pair leaves enabled states unchanged. Each matched case also stores
				// its blnr value.
				if (type.replace(" ", "").equals("免征")) {
					holder.reductionRangeView.setEnabled(false);
					holder.reductionAmountView.setEnabled(false);
					items.get(position).put(code.blnrKey, "其他");
 					holder.rateView.setEnabled(false);
				} else if (type.replace(" ", "").equals("减征")
						&& (jmslx.replace(" ", "").equals("税基式减免") || jmslx.replace(" ", "").equals("税额式减免"))) {

					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					holder.rateView.setEnabled(false);
					holder.reductionRangeView.setEnabled(true);
					holder.reductionAmountView.setEnabled(true);
					activity.toast("请录入减征幅度或减征额度中一项!");
					items.get(position).put(code.blnrKey, "减征幅度或减征额度");
				} else if (type.replace(" ", "").equals("减征") && jmslx.replace(" ", "").equals("税率式减免")) {
					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					holder.rateView.setEnabled(true);
					holder.reductionRangeView.setEnabled(false);
					holder.reductionAmountView.setEnabled(false);
					activity.toast("请录入减征税率!");
					items.get(position).put(code.blnrKey, "减征税率");
				} else if (jmslx.replace(" ", "").equals("其他")) {

					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					items.get(position).put(code.blnrKey, "其他");
					holder.rateView.setEnabled(true);
					holder.reductionRangeView.setEnabled(true);
					holder.reductionAmountView.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 减免税类型
		holder.subTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				holder.reductionRangeView.setText("");
				holder.reductionAmountView.setText("");
				holder.rateView.setText("");
				List<Map<String,Object>> reliefItemList = code.getReliefItemList();
				PbUtils.showSelectDialog(context, holder.subTypeView, reliefItemList);

			}
		});
		holder.subTypeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = "";
				if (TextUtils.isEmpty(s))
					value = "";
				else
					value = s.toString().replace(" ", "");
				String type = holder.typeView.getText().toString().replace(" ", "");
				items.get(position).put(code.jmslxKey, value);
				// Unlike the kind watcher, this "免征" branch also clears the three inputs before
				// locking them.
				if (type.replace(" ", "").equals("免征")) {
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					holder.rateView.setText("");
					holder.reductionRangeView.setEnabled(false);
					holder.reductionAmountView.setEnabled(false);
					items.get(position).put(code.blnrKey, "其他");
 					holder.rateView.setEnabled(false);
				} else if (type.replace(" ", "").equals("减征")
						&& (value.replace(" ", "").equals("税基式减免") || value.replace(" ", "").equals("税额式减免"))) {

					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					holder.rateView.setEnabled(false);
					holder.reductionRangeView.setEnabled(true);
					holder.reductionAmountView.setEnabled(true);
					activity.toast("请录入减征幅度或减征额度中一项!");
					items.get(position).put(code.blnrKey, "减征幅度或减征额度");

				} else if (type.replace(" ", "").equals("减征") && value.replace(" ", "").equals("税率式减免")) {
					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					holder.rateView.setEnabled(true);
					holder.reductionRangeView.setEnabled(false);
					holder.reductionAmountView.setEnabled(false);
					activity.toast("请录入减征税率!");
					items.get(position).put(code.blnrKey, "减征税率");
				} else if (value.replace(" ", "").equals("其他")) {

					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
 					holder.rateView.setEnabled(true);
					items.get(position).put(code.blnrKey, "其他");
					holder.reductionRangeView.setEnabled(true);
					holder.reductionAmountView.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 减征税率
		holder.rateView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = holder.rateView.getText().toString().replace(" ", "");
				// Stores the rate; a non-empty rate clears range and amount in the views and the
				// map. Those setText("") calls fire the other watchers with an empty value, which
				// skip their own clearing, so the updates do not loop.
				items.get(position).put(code.jzslKey, value);
				if (!value.replace(" ", "").equals("")) {
					holder.reductionRangeView.setText("");
					holder.reductionAmountView.setText("");
					items.get(position).put(code.jzfdKey, "");
					items.get(position).put(code.jzedKey, "");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 减征幅度
		final boolean[] ischange = { true };
		holder.reductionRangeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = holder.reductionRangeView.getText().toString().replace(" ", "");
				// Same exclusion as the rate watcher: a non-empty range clears rate and amount.
				items.get(position).put(code.jzfdKey, value);
				if (!value.replace(" ", "").equals("")) {
					holder.rateView.setText("");
					holder.reductionAmountView.setText("");
					items.get(position).put(code.jzslKey, "");
					items.get(position).put(code.jzedKey, "");

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				String s = text.toString().replace(" ", "");
				// Clears the range text when it is longer than two characters and the shared flag
				// is false.
				if (!s.equals("") && s.length() > 2 && !ischange[0])

					holder.reductionRangeView.setText("");

			}
		});

		// 减征额度
		holder.reductionAmountView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = holder.reductionAmountView.getText().toString().replace(" ", "");
				// A non-empty amount clears rate and range, completing the three-way exclusion.
				items.get(position).put(code.jzedKey, value);
				if (!value.replace(" ", "").equals("")) {
					holder.rateView.setText("");
					holder.reductionRangeView.setText("");
					items.get(position).put(code.jzslKey, "");
					items.get(position).put(code.jzfdKey, "");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {

			}
		});
		// 减免性质代码
		holder.codeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = holder.codeView.getText().toString().replace(" ", "");
				// Stores the code whether it was typed or set by the policy watcher.
				items.get(position).put(code.jmxzdmKey, value);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Copies the validity window, dl and xl codes of the data-list entry whose ssjmxz_dm and
	 * ssjmxzmc match the shown code and policy; if several entries match, the last one wins, and
	 * if none matches, the row keeps its earlier values. It then returns false when either shown
	 * date is missing or falls outside the window.
	 */
	private boolean isPeriodValid(MyViewHodler holder, int position) {
		boolean retuen = true;
		String policy = holder.policyView.getText().toString();
		String jmxzdm = holder.codeView.getText().toString();
		List<Map<String, Object>> jmxzList = code.getDataList();
		for (int i = 0; i < jmxzList.size(); i++) {
			// Every entry must hold both keys, or toString on a null value throws.
			String jmxzmc = jmxzList.get(i).get("ssjmxzmc").toString().replace(" ", "");
			String jmxzdm0 = jmxzList.get(i).get("ssjmxz_dm").toString().replace(" ", "");
			if (jmxzdm.replace(" ", "").equals(jmxzdm0) && policy.replace(" ", "").equals(jmxzmc)) {
				items.get(position).put(code.jkyxqqKey, jmxzList.get(i).get("yxqq"));
				items.get(position).put(code.jkyxqzKey, jmxzList.get(i).get("yxqz"));
				items.get(position).put(code.jmxzdlKey, jmxzList.get(i).get("ssjmxzdl_dm"));
				items.get(position).put(code.jmxzxlKey, jmxzList.get(i).get("ssjmxzxl_dm"));
			}
		}
		String oldJkyxq_z = "";
		String oldJkyxq_q = "";
		if (items.get(position).get(code.jkyxqzKey) == null)

			oldJkyxq_z = "";
		else {
			oldJkyxq_z = items.get(position).get(code.jkyxqzKey).toString().replace(" ", "");
			oldJkyxq_z = oldJkyxq_z.substring(0, 10);
		}
		if (items.get(position).get(code.jkyxqqKey) == null)

			oldJkyxq_q = "";
		else {
			oldJkyxq_q = items.get(position).get(code.jkyxqqKey).toString().replace(" ", "");
			oldJkyxq_q = oldJkyxq_q.substring(0, 10);
		}
		// Read without removing spaces, unlike the date handlers.
		String newStart = holder.startDateView.getText().toString();
		String yxq_z = holder.endDateView.getText().toString();
		long newStartDate = 0;
		long newEndDate = 0;
		long oldZDate = 0;
		long oldqDate = 0;
		try {
			if (!newStart.equals(""))

			{
				newStartDate = parseDate("yyyy-MM-dd", newStart);
			}
			if (!yxq_z.equals(""))

			{
				newEndDate = parseDate("yyyy-MM-dd", yxq_z);
			}
			if (!oldJkyxq_z.equals(""))

			{
				oldZDate = parseDate("yyyy-MM-dd", oldJkyxq_z);
			}
			if (!oldJkyxq_q.equals(""))

			{
				oldqDate = parseDate("yyyy-MM-dd", oldJkyxq_q);
			}
		} catch (ParseException e) {

			e.printStackTrace();
			oldqDate = 0;
			newStartDate = 0;
			newEndDate = 0;
			oldZDate = 0;
		}
		// Both shown dates are required; if either is missing, the result is false.
		if (newEndDate != 0 && newStartDate != 0) {
			if (oldZDate != 0) {
				if (newEndDate > oldZDate || newEndDate < oldqDate)

				{

					return false;
				}
			}
			if (oldqDate != 0) {

				if (newStartDate > oldZDate || newStartDate < oldqDate)

				{

					return false;
				}
			}

		} else {
			return false;
		}
		return retuen;
	}

	/**
	 * Builds a new formatter with the default locale on each call and returns epoch milliseconds;
	 * a ParseException goes to the caller, which then resets all four dates to zero.
	 */
	private Long parseDate(String pattern, String newStart) throws ParseException {
		return new SimpleDateFormat(pattern).parse(newStart).getTime();
	}

}
