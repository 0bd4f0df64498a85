/*
 * Lets the user build two editable lists, reduction items and tax-agreement rows, and shows the
 * live sum of both lists' amounts. Each row is a map of code/name pairs plus a jmse amount. On
 * creation the fragment copies any lists the hosting JmsxHost activity already holds and may seed
 * blank rows. It takes the reduction rules from the host's cache or, when that is empty, from a
 * remote call that then fills the cache. Row pickers and amount watchers write into the row maps,
 * re-render through the adapter refresh helpers and recompute the total. Confirming validates the
 * reduction rows, hands them to the host, flags confirmation and leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税减免事项报告表：填写减免事项与税收协定
 */
public class ZrrGrsdsscjysdnssbJmsxFragment extends BaseFragment {

	/**
	 * Host activity that holds the lists and the rule cache between visits; assigned in loadData
	 * before any other use.
	 */
	private JmsxHost activity;

	/**
	 * Reduction rows; SsjmAdapter writes swsx_dm/swsx_mc, jmxz_dm/jmxz_mc and jmse into each map.
	 */
	private List<Map<String, Object>> jmsxItems = new ArrayList<Map<String, Object>>();
	/**
	 * Agreement rows; SshdAdapter writes sdlx_*, xdgjhdq_*, ssxd_* and jmse into each map.
	 */
	private List<Map<String, Object>> ssxdItems = new ArrayList<Map<String, Object>>();
	private SsjmAdapter ssjmAdapter;
	private SshdAdapter sshdAdapter;
	/**
	 * Rule records keyed swsxDm/swsxMc/jmxzDm/jmxzMc, feeding both pickers of a reduction row.
	 */
	private List<Map<String, Object>> ruleList = new ArrayList<Map<String, Object>>();
	/**
	 * Nature choices for the item picked last in any row; assigned from filterJmxzByDm, so it is
	 * the same object as filteredList and changes whenever that list is refilled.
	 */
	private List<Map<String, Object>> jmxzList = new ArrayList<Map<String, Object>>();
	/**
	 * Choices for the agreement-row pickers; when a list is empty its picker shows a no-data toast
	 * instead of a dialog.
	 */
	private List<Map<String, Object>> countryList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> incomeTypeList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> taxAgreementList = new ArrayList<Map<String, Object>>();
	/**
	 * Reused buffer that each filterJmxzByDm call clears and refills.
	 */
	private List<Map<String, Object>> filteredList = new ArrayList<Map<String, Object>>();
	/**
	 * Code last passed to filterJmxzByDm, so picking the same item again skips refiltering; starts
	 * empty.
	 */
	private String currentSwsxDm = "";

	@ViewInject(R.id.lv_jmsx)
	private ListView jmsxListView;

	@ViewInject(R.id.lv_ssxd)
	private ListView ssxdListView;

	/**
	 * Shows the summed jmse of both lists as two-decimal text.
	 */
	@ViewInject(R.id.tv_hjje)
	private TextView totalAmountView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_grsds12wjmsxbgb, container, false);
		// Injection must come before loadData, because loadData refreshes the injected list views
		// and writes the total view.
		ViewUtils.inject(this, rootView);
		loadData();
		return rootView;
	}

	private void loadData() {
		setTitle("个人所得税减免事项报告表");
		// The cast requires the host activity to implement JmsxHost; any other host throws
		// ClassCastException here.
		activity = (JmsxHost) getActivity();

		// A blank reduction row is seeded only when the host has neither list filled and has not
		// confirmed. For example, a first visit shows one blank row in each list, while a revisit
		// after confirming with both lists empty shows none.
		if (activity.getJmsxList() != null && activity.getJmsxList().size() > 0) {
			jmsxItems = PbUtils.deepCopyList(activity.getJmsxList());
		} else if ((activity.getSsxdList() == null || activity.getSsxdList().size() == 0) && !activity.getJmSure()) {
			jmsxItems.add(new HashMap<String, Object>());
		}

		if (activity.getSsxdList() != null && activity.getSsxdList().size() > 0) {
			ssxdItems = PbUtils.deepCopyList(activity.getSsxdList());
		} else if ((activity.getJmsxList() == null || activity.getJmsxList().size() == 0) && !activity.getJmSure()) {
			ssxdItems.add(new HashMap<String, Object>());
		}

		refreshJmsxAdapter();
		refreshSshdAdapter();
		updateTotal();

		// Rules are requested only when the host cache is empty; requestJmsxRules dismisses this
		// progress dialog on success.
		if (activity.getCs_gssb_jmsxx_gzpz() == null || activity.getCs_gssb_jmsxx_gzpz().size() == 0) {
			AnimDialogHelper.alertProgressMessage(mActivity);
			requestJmsxRules();
		} else {
			ruleList = PbUtils.deepCopyList(activity.getCs_gssb_jmsxx_gzpz());
		}
	}

	/**
	 * Add buttons append an empty map and refresh, so the new row renders and the list view grows
	 * to fit. Confirm stores only when validateInput passes; the confirmation flag then stops
	 * blank-row seeding on later visits.
	 */
	@OnClick({ R.id.ll_add_12wjmsx, R.id.ll_add_12ssxd, R.id.btn_sure })
	public void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.ll_add_12wjmsx:
				jmsxItems.add(new HashMap<String, Object>());
				refreshJmsxAdapter();
				break;
			case R.id.ll_add_12ssxd:
				ssxdItems.add(new HashMap<String, Object>());
				refreshSshdAdapter();
				break;
			case R.id.btn_sure:
				if (validateInput(true)) {
					activity.setJmsxList(jmsxItems);
					activity.setJmSure(true);
					mActivity.onBackPressed();
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks only reduction rows, in order, and stops at the first failure. Each row needs
	 * non-empty swsx_dm and jmxz_dm, and when a jmse key exists it must be non-empty and parse to
	 * a positive number. An empty list passes, and so does a row with no jmse key. For example,
	 * jmse "0.00" fails with the not-greater-than-zero toast. Double.valueOf throws
	 * NumberFormatException on non-numeric text.
	 */
	private Boolean validateInput(Boolean showToast) {
		if (jmsxItems.size() > 0) {
			for (Map<String, Object> item : jmsxItems) {
				if (WdsbUtils.toNonNullString(item.get("swsx_dm")).isEmpty()) {
					if (showToast) {
						toast("减免事项不能为空,请选择");
					}
					return false;
				}

				if (WdsbUtils.toNonNullString(item.get("jmxz_dm")).isEmpty()) {
					if (showToast) {
						toast("减免性质名称不能为空,请选择");
					}
					return false;
				}

				if (item.containsKey("jmse")) {
					if (WdsbUtils.toNonNullString(item.get("jmse")).isEmpty()) {
						if (showToast) {
							toast("减免事项中减免税额不能为空，请填写");
						}
						return false;
					} else {
						Double jmse = Double.valueOf("" + item.get("jmse"));
						if (jmse <= 0) {
							if (showToast) {
								toast("减免事项中减免税额不能小于等于0，请填写");
							}
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * The first call creates and attaches the adapter; later calls only notify. Callers that null
	 * the field get a fresh adapter set on the list, which rebinds every row. Height is
	 * re-measured either way, since the list view is sized to its content.
	 */
	private void refreshJmsxAdapter() {
		if (ssjmAdapter == null) {
			ssjmAdapter = new SsjmAdapter();
			jmsxListView.setAdapter(ssjmAdapter);
		} else {
			ssjmAdapter.notifyDataSetChanged();
		}
		measureListViewHeight(jmsxListView);
	}

	private void refreshSshdAdapter() {
		if (sshdAdapter == null) {
			sshdAdapter = new SshdAdapter();
			ssxdListView.setAdapter(sshdAdapter);
		} else {
			sshdAdapter.notifyDataSetChanged();
		}
		measureListViewHeight(ssxdListView);
	}

	/**
	 * Inflates every row anew through getView with no recycled view. Each row is measured at a
	 * width capped at screen width minus 5dp, and the heights are summed. Divider space is added,
	 * and the sum becomes the list's layout height. A height spec of 0 is UNSPECIFIED, so each row
	 * takes its natural height.
	 */
	public void measureListViewHeight(ListView listView) {
		int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Example: a 1080px screen at density 3.0 loses 15px for 5dp, giving an AT_MOST width of
		// 1065.
		int listWidth = width - dpToPx(mActivity, 5f);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST);

		for (int index = 0; index < adapter.getCount(); index++) {
			View itemView = adapter.getView(index, null, listView);
			itemView.measure(widthSpec, 0);
			totalHeight += itemView.getMeasuredHeight();
		}

		totalHeight += listView.getDividerHeight() * adapter.getCount() - 1;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 gives
		// 13.75 + 0.5 = 14.25, so 14.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Keeps the rule records whose swsxDm equals the given code, in rule-list order. It returns
	 * the shared filteredList itself, so a caller holding the result sees later refills. An empty
	 * ruleList yields an empty list.
	 */
	private List<Map<String, Object>> filterJmxzByDm(String swsxDm) {
		currentSwsxDm = swsxDm;
		filteredList.clear();
		if (ruleList.size() > 0) {
			for (Map<String, Object> item : ruleList) {
				if (swsxDm.equals(item.get("swsxDm"))) {
					filteredList.add(item);
				}
			}
		}
		return filteredList;
	}

	/**
	 * Binds jmsxItems to rows; the item id is the position.
	 */
	class SsjmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jmsxItems.size();
		}

		@Override
		public Object getItem(int index) {
			return jmsxItems.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			JmViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_grsds12ssjm, null);
				viewHolder = new JmViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (JmViewHolder) convertView.getTag();
			}

			// Listeners are attached anew on every bind and capture this bind's position, so each
			// must act on the row the view currently shows.
			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removal shifts later rows down. Discarding the adapter forces every row to
					// rebind with its new position and title, and the total drops the removed
					// amount.
					jmsxItems.remove(position);
					ssjmAdapter = null;
					refreshJmsxAdapter();
					updateTotal();
					toast("删除成功");
				}
			});

			viewHolder.jmsxText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ruleList.size() > 0) {
						// Lists all rule records. A selection clears the row's nature, since it
						// belonged to the previous item. The nature choices are refiltered only
						// when the code differs from currentSwsxDm.
						WdsbUtils.showKeyTcxsDialog(mActivity, "减免事项", "swsxDm", "swsxMc", ruleList, new CallDm() {
							@Override
							public void onPairSelected(String key, String value) {
								jmsxItems.get(position).put("swsx_dm", key);
								jmsxItems.get(position).put("swsx_mc", value);
								viewHolder.jmsxText.setText(value);

								jmsxItems.get(position).put("jmxz_dm", "");
								jmsxItems.get(position).put("jmxz_mc", "");
								ssjmAdapter = null;
								refreshJmsxAdapter();

								if (!currentSwsxDm.equals(key)) {
									jmxzList = filterJmxzByDm(key);
								}
							}
						});
					} else {
						toast("未获取到减免事项数据");
					}
				}
			});

			viewHolder.jmxzmcText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A nature can be picked only after this row has an item. The choices come
					// from the fragment-wide jmxzList.
					if (WdsbUtils.toNonNullString(jmsxItems.get(position).get("swsx_dm")).isEmpty()) {
						toast("请先选择减免事项");
					} else if (jmxzList.size() > 0) {
						WdsbUtils.showKeyTcxsDialog(mActivity, "减免性质名称", "jmxzDm", "jmxzMc", jmxzList, new CallDm() {
							@Override
							public void onPairSelected(String key, String value) {
								jmsxItems.get(position).put("jmxz_dm", key);
								jmsxItems.get(position).put("jmxz_mc", value);
								viewHolder.jmxzmcText.setText(value);
								ssjmAdapter = null;
								refreshJmsxAdapter();
							}
						});
					} else {
						toast("减免性质名称未获取到数据");
					}
				}
			});

			viewHolder.jmseEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text first stores "0.00". Text that isNumeric rejects resets both the
					// field and the map to "0.00", and that setText fires this watcher again with
					// "0.00". Otherwise the trimmed string is stored as typed, and the total is
					// recomputed.
					String value = viewHolder.jmseEdit.getText().toString().trim();
					if (value.isEmpty()) {
						jmsxItems.get(position).put("jmse", "0.00");
					}
					if (!MenuOneSfsb_TysbFragment.isNumeric(value)) {
						toast("请输入正确金额");
						viewHolder.jmseEdit.setText("0.00");
						jmsxItems.get(position).put("jmse", "0.00");
					} else {
						jmsxItems.get(position).put("jmse", value);
					}
					updateTotal();
				}
			});

			// Rows are numbered from 1 in the title.
			viewHolder.titleText.setText("减免事项(" + (position + 1) + ")");
			// Runs after the watcher is attached, so setting the text fires afterTextChanged,
			// which writes the formatted amount back into the map.
			viewHolder.jmseEdit.setText(NumberUtils.formatTwoDecimals(jmsxItems.get(position).get("jmse")));
			viewHolder.jmsxText.setText(WdsbUtils.toNonNullString(jmsxItems.get(position).get("swsx_mc")));
			viewHolder.jmxzmcText.setText(WdsbUtils.toNonNullString(jmsxItems.get(position).get("jmxz_mc")));
			return convertView;
		}

		/**
		 * Caches a row's child views once per inflated view; getView reuses it through the view
		 * tag.
		 */
		class JmViewHolder {
			View rootView;
			TextView titleText;
			TextView jmsxText;
			TextView jmxzmcText;
			EditText jmseEdit;
			ImageView deleteIcon;

			public JmViewHolder(View view) {
				this.rootView = view;
				this.titleText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssjm_title);
				this.jmsxText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssjm_jmsx);
				this.jmxzmcText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssjm_jmxzmc);
				this.jmseEdit = (EditText) this.rootView.findViewById(R.id.ed_ssjm12w_ssjm_jmse);
				this.deleteIcon = (ImageView) this.rootView.findViewById(R.id.iv_ssjm12w_ssjm_delete);
			}
		}
	}

	/**
	 * Binds ssxdItems the same way as SsjmAdapter, but its three pickers are independent, draw
	 * from their own lists and clear nothing.
	 */
	class SshdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ssxdItems.size();
		}

		@Override
		public Object getItem(int index) {
			return ssxdItems.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SsxdViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_grsds12wssxd, null);
				viewHolder = new SsxdViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SsxdViewHolder) convertView.getTag();
			}

			viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removal shifts later rows; the rebuilt adapter renumbers them and the total
					// drops the removed amount.
					ssxdItems.remove(position);
					sshdAdapter = null;
					refreshSshdAdapter();
					updateTotal();
					toast("删除成功");
				}
			});

			viewHolder.sdlxText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (incomeTypeList.size() > 0) {
						// The chosen code and name go into the row map, then the rebuilt adapter
						// shows the name.
						PbUtils.showCallDmDialog(mActivity, "所得类型", incomeTypeList, new CallDm() {
							@Override
							public void onPairSelected(String key, String value) {
								ssxdItems.get(position).put("sdlx_dm", key);
								ssxdItems.get(position).put("sdlx_mc", value);
								sshdAdapter = null;
								refreshSshdAdapter();
							}
						});
					} else {
						toast("所得类型没有数据");
					}
				}
			});

			viewHolder.xdgjhdqText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (countryList.size() > 0) {
						PbUtils.showCallDmDialog(mActivity, "协定国家或地区", countryList, new CallDm() {
							@Override
							public void onPairSelected(String key, String value) {
								ssxdItems.get(position).put("xdgjhdq_dm", key);
								ssxdItems.get(position).put("xdgjhdq_mc", value);
								sshdAdapter = null;
								refreshSshdAdapter();
							}
						});
					} else {
						toast("协定国家或地区没有数据");
					}
				}
			});

			viewHolder.ssxdmcText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (taxAgreementList.size() > 0) {
						PbUtils.showCallDmDialog(mActivity, "税收协定名称及条款", taxAgreementList, new CallDm() {
							@Override
							public void onPairSelected(String key, String value) {
								ssxdItems.get(position).put("ssxd_dm", key);
								ssxdItems.get(position).put("ssxd_mc", value);
								sshdAdapter = null;
								refreshSshdAdapter();
							}
						});
					} else {
						toast("税收协定名称及条款没有数据");
					}
				}
			});

			viewHolder.jmseEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Same amount handling as a reduction row: empty text stores "0.00", and text
					// isNumeric rejects resets the field and the map to "0.00". Otherwise the
					// trimmed text is stored, then the total is recomputed.
					String value = viewHolder.jmseEdit.getText().toString().trim();
					if (value.isEmpty()) {
						ssxdItems.get(position).put("jmse", "0.00");
					}
					if (!MenuOneSfsb_TysbFragment.isNumeric(value)) {
						toast("请输入正确金额");
						viewHolder.jmseEdit.setText("0.00");
						ssxdItems.get(position).put("jmse", "0.00");
					} else {
						ssxdItems.get(position).put("jmse", value);
					}
					updateTotal();
				}
			});

			viewHolder.titleText.setText("税收协定(" + (position + 1) + ")");
			// Fires the watcher above, writing the formatted amount back into the map.
			viewHolder.jmseEdit.setText(NumberUtils.formatTwoDecimals(ssxdItems.get(position).get("jmse")));
			viewHolder.sdlxText.setText(WdsbUtils.toNonNullString(ssxdItems.get(position).get("sdlx_mc")));
			viewHolder.ssxdmcText.setText(WdsbUtils.toNonNullString(ssxdItems.get(position).get("ssxd_mc")));
			viewHolder.xdgjhdqText.setText(WdsbUtils.toNonNullString(ssxdItems.get(position).get("xdgjhdq_mc")));
			return convertView;
		}

		class SsxdViewHolder {
			View rootView;
			TextView titleText;
			TextView sdlxText;
			TextView xdgjhdqText;
			TextView ssxdmcText;
			EditText jmseEdit;
			ImageView deleteIcon;

			public SsxdViewHolder(View view) {
				this.rootView = view;
				this.titleText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssxd_title);
				this.sdlxText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssxd_sdlx);
				this.xdgjhdqText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssxd_xdgjhdq);
				this.ssxdmcText = (TextView) this.rootView.findViewById(R.id.tv_ssjm12w_ssxd_ssxdmcjtk);
				this.jmseEdit = (EditText) this.rootView.findViewById(R.id.ed_ssjm12w_ssxd_jmse);
				this.deleteIcon = (ImageView) this.rootView.findViewById(R.id.iv_ssjm12w_ssxd_delete);
			}
		}
	}

	/**
	 * Adds every jmse from both lists as BigDecimal, treating a missing or empty value as 0.00. A
	 * non-numeric stored string makes the BigDecimal constructor throw NumberFormatException.
	 */
	private void updateTotal() {
		BigDecimal total = BigDecimal.ZERO;
		if (jmsxItems.size() > 0) {
			for (Map<String, Object> item : jmsxItems) {
				total = total.add(new BigDecimal(WdsbUtils.toNonNullString(item.get("jmse")).isEmpty() ? "0.00" : item.get("jmse") + ""));
			}
		}
		if (ssxdItems.size() > 0) {
			for (Map<String, Object> item : ssxdItems) {
				total = total.add(new BigDecimal(WdsbUtils.toNonNullString(item.get("jmse")).isEmpty() ? "0.00" : item.get("jmse") + ""));
			}
		}
		BigDecimal result = new BigDecimal(total.doubleValue());
		result.setScale(2, BigDecimal.ROUND_HALF_UP);
		// The "#.00" pattern produces the two decimals before NumberUtils.formatTwoDecimals. For
		// example, amounts "12.5" and "0.35" sum to 12.85 and show "12.85", and a sum of 3 shows
		// "3.00".
		totalAmountView.setText(NumberUtils.formatTwoDecimals(new DecimalFormat("#.00").format(result.doubleValue())));
	}

	/**
	 * Calls service D6666 with the GETJMSX transaction id and a blank s parameter. On success it
	 * dismisses the progress dialog and reads the XXFW00251LB list from the grid. It drops records
	 * whose sbjygz is "3", sets SXA031900042 aside, and appends the rest in response order. It
	 * then deduplicates and caches the result on the host.
	 */
	private void requestJmsxRules() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "");
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.APP.GETJMSX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
				AnimDialogHelper.dismiss();
				// Holds the SXA031900042 record; an empty map means none was found. If it appears
				// more than once, the last one kept wins.
				Map<String, Object> pageData = new HashMap<String, Object>();
				Map<String, Object> result = (Map<String, Object>) response;
				if (result.get("XXXFW00251Grid") != null) {
					List<Map<String, Object>> grid = (List<Map<String, Object>>) JSONUtils.getListValue((Map<String, Object>) result.get("XXXFW00251Grid"), "XXFW00251LB");
					for (Map<String, Object> item : grid) {
						// Each record must carry non-null sbjygz and swsxDm, because equals is
						// called on those values.
						if (!item.get("sbjygz").equals("3")) {
							if (!item.get("swsxDm").equals("SXA031900042")) {
								ruleList.add(item);
							} else {
								pageData = item;
							}
						}
					}
					// 将事项 SXA031900042 放到列表第二位
					if (ruleList.size() > 2 && pageData.size() > 0) {
						// Needs more than two other kept records. For example, A, B, C plus X
						// becomes A, X, B, C, while with only A and B kept, X is left out
						// entirely.
						ruleList.add(1, pageData);
					}
					// removeDuplicates runs after the insert, so a dropped duplicate ahead of it can move the
					// entry out of second place.
					WdsbUtils.removeDuplicates(ruleList);
					// Filling the host cache makes later visits take the copy branch in loadData
					// instead of calling the service.
					activity.setCs_gssb_jmsxx_gzpz(ruleList);
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				// Errors go to the base handler's reporting; the rule list stays as it was.
				super.handleError(error, errorMessage);
			}
		});
	}
}
