/*
 * Shows one group of change-registration items as editable rows and gathers the user's edits.
 * createViewImpl reads the group from the activity's groupData at the "position" argument and
 * builds one row per item. addItemView picks each row's behaviour from dialogBz and bgxmDm: a
 * picker dialog, typed text, or the taxpayer-id row whose remote lookup fills the name row. Edits
 * collect in changeData, keyed by bgxmDm, and reverting a row also drops its code from the
 * activity's zzbgdjPdfList. The confirm button checks the merged values, then saveChanges copies
 * changeData into zzbgdjPdfList, marks items as changed and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.zzbgdj;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZzbgdjItemFragment extends BaseFragment {

	@ViewInject(R.id.ll_list)
	private LinearLayout llList;

	/**
	 * Pending edits of this group, keyed by bgxmDm. Each value is a map holding bgxmMc, bgxmDm,
	 * bgqnr (old text) and bghnr (new text). Picker rows also store bgqDm and bghDm codes. They
	 * reach the activity only through saveChanges.
	 */
	public Map<String, Object> changeData = new HashMap();
	private ZzbgdjActivity activity;
	private List<Map<String, Object>> itemList;
	/**
	 * Rows of the items with bgxmDm "049" and "048", kept so the taxpayer lookup and the "048"
	 * text watcher can update the name row and both change icons.
	 */
	public View swdlrMcView;
	public View swdlrNsrsbhView;
	/**
	 * Mirrors the "048" row's text through its watcher, so it stays "" in groups without that row
	 * and saveChanges skips its checks there.
	 */
	private String nsrsbh = "";
	private String nsrmc = "";
	/**
	 * Maps each looked-up taxpayer name to the id it was fetched for. The ("", "") entry put in
	 * createViewImpl matches the empty initial nsrmc.
	 */
	private Map<String, String> nameToNsrsbhMap = new HashMap<String, String>();
	/**
	 * The "048" item once its row is built. Until then it is an empty map, so applyTaxpayerInfo
	 * takes its "changed" branch.
	 */
	private Map<String, Object> currentItem = new HashMap<String, Object>();

	/**
	 * Builds the rows in list order, so the "049" and "048" row references are set before any user
	 * input can reach the listeners.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zzbgdj_item, null);
		ViewUtils.inject(this, view);

		activity = (ZzbgdjActivity) getActivity();
		Bundle bundle = getArguments();
		int position = bundle.getInt("position");
		// The group list must not be empty: its first entry supplies the page title, and an empty
		// list would throw on the next line.
		itemList = (List<Map<String, Object>>) activity.groupData.get(position);
		String title = (String) itemList.get(0).get("title");
		setTitle(title);
		for (Map<String, Object> item : itemList) {
			addItemView(item);
		}
		// With nsrmc still "", this entry makes the cached id "". So on blur any typed id of five
		// or more characters differs from it and triggers a lookup.
		nameToNsrsbhMap.put("", "");
		return view;
	}

	/**
	 * Creates and appends one row for the item and wires its listeners. The item map is captured
	 * by the listeners, so later edits compare against its "value" (the original content).
	 */
	private void addItemView(final Map<String, Object> item) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_zzbgdj_item, null);
		llList.addView(view);
		final ImageView changeIcon = (ImageView) view.findViewById(R.id.iv_yi_xiu_gai);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		final EditText contentEdit = (EditText) view.findViewById(R.id.et_content);
		// The "changed" flag is the string "true" or "false", written by saveChanges when the
		// group was saved before. It restores the change icon on rebuild.
		if (item.containsKey("changed")) {
			if (item.get("changed").equals("true")) {
				changeIcon.setVisibility(View.VISIBLE);
			} else {
				changeIcon.setVisibility(View.GONE);
			}
		} else {
			changeIcon.setVisibility(View.GONE);
		}
		// Items "030" and "086" are shown greyed and cannot take focus for typing.
		if (item.get("bgxmDm").equals("030") || item.get("bgxmDm").equals("086")) {
			contentEdit.setFocusable(false);
			contentEdit.setTextColor(getResources().getColor(R.color.T5));
		}
		title.setText((String) item.get("showBgxmMc"));
		// Text source priority: a saved new value (bghnr), then the picker's original display name
		// (tableMcQ), then the raw value, else empty.
		if (item.containsKey("bghnr")) {
			contentEdit.setText((String) item.get("bghnr"));
		} else if (item.containsKey("tableMcQ")) {
			contentEdit.setText((String) item.get("tableMcQ"));
		} else if (item.containsKey("value")) {
			contentEdit.setText((String) item.get("value"));
		} else {
			contentEdit.setText("");
		}
		// dialogBz must hold an Integer; unboxing a missing value would throw. Values of zero or
		// more index activity.tableList for a picker, and negative values mean typed input.
		final int bglx = (int) item.get("dialogBz");
		// Every typed-input kind except -9 gets the generic input hint.
		if (bglx < 0 && bglx != -9) {
			contentEdit.setHint("请输入");
		}
		// -4 and -7 take digits only; -8 is the decimal field that is later compared numerically.
		if (bglx == -4 || bglx == -7) {
			contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (bglx == -8) {
			contentEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (bglx == -2 || bglx == -5 || bglx == -6) {
			contentEdit.setInputType(3);
		}
		// The "049" name row is filled by the taxpayer lookup, so it is made read-only and its
		// view is kept.
		if (item.get("bgxmDm").equals("049")) {
			contentEdit.setFocusable(false);
			contentEdit.setTextColor(getResources().getColor(R.color.T5));
			swdlrMcView = view;
		}
		// The "048" id row gets a smaller, 18 dp hint, and its view is kept for the lookup
		// handlers.
		if (item.get("bgxmDm").equals("048")) {
			SpannableString ss = new SpannableString("请输入纳税人识别号/社会信用代码");
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
			ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentEdit.setHint(new SpannedString(ss));
			swdlrNsrsbhView = view;
		}
		// Picker rows show a selector icon on the right and are not focusable, so a tap opens the
		// choice dialog instead of the keyboard.
		if (bglx >= 0) {
			final Drawable drawable = getContext().getResources().getDrawable(R.drawable.tan_chuang_xuan_ze_qi);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			 contentEdit.setCompoundDrawables(null, null, drawable, null);//只放右边
			 contentEdit.setCompoundDrawablePadding(20);
			contentEdit.setFocusable(false);
			contentEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// dialogBz is read again on each click and selects the option table from the
					// activity's tableList.
					int type = (int) item.get("dialogBz");
					ZzbgdjActivity tempActivity = (ZzbgdjActivity) getActivity();
					List<Map<String, Object>> tableInfoList = tempActivity.tableList.get(type);
					TcxsDiolog tcxsDiolog = new TcxsDiolog(getActivity(), (String) item.get("showBgxmMc"), tableInfoList, new TcxsDiolog.OnListener() {
						@Override
						public void onSelected(String name, String code) {
							// The dialog reports "cancel" or an empty name when nothing was
							// chosen; the row is then left untouched.
							if (name.equals("cancel") || TextUtils.isEmpty(name)) {
								return;
							}

							contentEdit.setText(name);
							// Comparing by code rather than display name decides whether the
							// choice differs from the original. For example, original value "01"
							// and selecting code "02" records a change with bgqDm "01" and bghDm
							// "02".
							if (!code.equals(item.get("value"))) {
								changeIcon.setVisibility(View.VISIBLE);
								Map<String, Object> changeItemData = new HashMap();
								changeItemData.put("bgxmMc", item.get("bgxmMc"));
								changeItemData.put("bgxmDm", item.get("bgxmDm"));
								changeItemData.put("bgqnr", item.containsKey("tableMcQ") ? item.get("tableMcQ") : "");
								changeItemData.put("bgqDm", item.get("value"));
								changeItemData.put("bghnr", name);
								changeItemData.put("bghDm", code);
								changeData.put((String) item.get("bgxmDm"), changeItemData);
							} else {
								changeIcon.setVisibility(View.GONE);
								if (changeData.containsKey(item.get("bgxmDm"))) {
									changeData.remove((String) item.get("bgxmDm"));
								}
								// Reverting to the original code also withdraws any change saved
								// earlier into the activity, not only the pending one.
								if (((ZzbgdjActivity) getActivity()).zzbgdjPdfList.containsKey(item.get("bgxmDm"))) {
									((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove((String) item.get("bgxmDm"));
								}
							}
						}
					});
					tcxsDiolog.build().show();
				}
			});
		} else if (item.get("bgxmDm").equals("048")) {
			// Only the "048" row sets currentItem, which applyTaxpayerInfo later uses as the id
			// item.
			currentItem = item;
			contentEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					nsrsbh = editable.toString();
					// Clearing the id wipes both id and name changes, pending and saved, empties
					// the name row and hides both icons. This happens only when the item's "048"
					// entry is empty too.
					if (TextUtils.isEmpty(editable.toString()) && TextUtils.isEmpty((CharSequence) item.get("048"))) {
						changeData.remove("048");
						changeData.remove("049");
						swdlrMcView.findViewById(R.id.iv_yi_xiu_gai).setVisibility(View.GONE);
						swdlrNsrsbhView.findViewById(R.id.iv_yi_xiu_gai).setVisibility(View.GONE);
						((TextView) swdlrMcView.findViewById(R.id.et_content)).setText("");
						if (((ZzbgdjActivity) getActivity()).zzbgdjPdfList.containsKey(item.get("bgxmDm"))) {
							((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove((String) item.get("bgxmDm"));
						}
						if (((ZzbgdjActivity) getActivity()).zzbgdjPdfList.containsKey("049")) {
							((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove("049");
						}
					}

				}
			});
			contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On blur, an id of five or more characters triggers a lookup unless the last
					// resolved name is cached for this same id. A shorter non-empty id only shows
					// an error toast.
					if (!hasFocus) {
						if (contentEdit.getText().toString().length() >= 5) {//去拿纳税人信息
							if (!nameToNsrsbhMap.containsKey(nsrmc) || (nameToNsrsbhMap.containsKey(nsrmc) && !nsrsbh.equals(nameToNsrsbhMap.get(nsrmc)))) {
								queryTaxpayerInfo();
							}
						} else if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
							((BaseActivity) getActivity()).toast("输入的纳税人识别号或社会信用代码不正确!");
						}
					}
				}
			});
		} else {
			// For typed rows, blur only updates the icon; the text watcher below keeps changeData
			// in step with every keystroke.
			contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						String newValue = ((TextView) v).getText().toString();
						if (bglx == -8) {
							// Decimal rows compare numerically, and unparsable text counts as 0.
							// "12.50" against an original "12.5" hides the icon and drops the
							// entry the watcher added for the differing string.
							if (parseDouble(newValue) == parseDouble((String) item.get("value"))) {
								changeIcon.setVisibility(View.GONE);
								if (changeData.containsKey(item.get("bgxmDm"))) {
									changeData.remove((String) item.get("bgxmDm"));
								}
								if (((ZzbgdjActivity) getActivity()).zzbgdjPdfList.containsKey(item.get("bgxmDm"))) {
									((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove((String) item.get("bgxmDm"));
								}
							} else {
								changeIcon.setVisibility(View.VISIBLE);
							}
						} else {
							// Non-decimal rows compare as strings. An empty field over an empty or
							// missing original counts as unchanged.
							if (TextUtils.isEmpty(newValue) && TextUtils.isEmpty((CharSequence) item.get("value"))) {
								changeIcon.setVisibility(View.GONE);
							} else if (!newValue.equals(item.get("value"))) {
								changeIcon.setVisibility(View.VISIBLE);
							} else {
								changeIcon.setVisibility(View.GONE);
							}
						}
					}
				}
			});
			contentEdit.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					String newValue = editable.toString();
					// Empty over empty counts as no change, and any pending or saved entry for the
					// code is removed.
					if (TextUtils.isEmpty(newValue) && TextUtils.isEmpty((CharSequence) item.get("value"))) {
						if (changeData.containsKey(item.get("bgxmDm"))) {
							changeData.remove((String) item.get("bgxmDm"));
						}
						if (((ZzbgdjActivity) getActivity()).zzbgdjPdfList.containsKey(item.get("bgxmDm"))) {
							((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove((String) item.get("bgxmDm"));
						}
						return;
					}
					// Each differing keystroke replaces the whole entry, so bghnr always holds the
					// latest text. Typing back to the original removes both the pending and the
					// saved entry.
					if (!newValue.equals(item.get("value"))) {
						Map<String, Object> changeItemData = new HashMap();
						changeItemData.put("bgxmMc", item.get("bgxmMc"));
						changeItemData.put("bgxmDm", item.get("bgxmDm"));
						changeItemData.put("bgqnr", item.containsKey("value") ? item.get("value") : "");
						changeItemData.put("bghnr", newValue);
						changeData.put((String) item.get("bgxmDm"), changeItemData);
					} else {
						if (changeData.containsKey(item.get("bgxmDm"))) {
							changeData.remove((String) item.get("bgxmDm"));
						}
						if (((ZzbgdjActivity) getActivity()).zzbgdjPdfList.containsKey(item.get("bgxmDm"))) {
							((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove((String) item.get("bgxmDm"));
						}
					}

				}
			});
		}
	}

	/**
	 * 根据纳税人识别号查询纳税人信息
	 */
	private void queryTaxpayerInfo() {
		// Shows a progress dialog. The result handler dismisses it on success; the error handler
		// opens a message dialog instead.
		AnimDialogHelper.alertProgressMessage(getActivity(), "请求纳税人信息");
		Map params = new HashMap<>();
		// The request body is a tag string holding the current nsrsbh with an empty djxh tag and a
		// fixed gdslxDm tag, sent under the named tranId to service "D6666".
		params.put("s", "<nsrsbh>" + nsrsbh + "</nsrsbh><djxh></djxh><gdslxDm>2</gdslxDm>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(getActivity()) {
			@Override
			public void handleResult(Object obj) {
				AnimDialogHelper.dismiss();
				// The result is converted to JSON and parsed back into a map so nsrxxGrid can be
				// read as a map.
				Map<String, Object> responseMap = JSONUtils.parseMap(JSONUtils.toJson(obj));
				Map<String, Object> nsrxx = (Map<String, Object>) responseMap.get("nsrxxGrid");
				// The response can arrive after the fragment has left its activity; then no toast
				// or dialog is shown.
				if (ZzbgdjItemFragment.this.getActivity() == null) {
					return;
				}
				if (nsrxx == null) {
					((BaseActivity) ZzbgdjItemFragment.this.getActivity()).toast("没有查询到基本信息，请检查纳税人识别号或社会信用代码是否输入正确！");
				} else {
					final List<Map<String, Object>> taxpayers = JSONUtils.getListValue(nsrxx, "nsrxxGridlb");
					// Exactly one match is applied at once. Any other count, including zero, opens
					// a selection dialog over the returned list.
					if (taxpayers.size() == 1) {
						applyTaxpayerInfo(taxpayers.get(0));
					} else {
						nsrxxdiolog dialog = new nsrxxdiolog(ZzbgdjItemFragment.this.getActivity(), "纳税人信息列表", taxpayers, new nsrxxdiolog.OnListener() {
							@Override
							public void onItemSelected(int whichItem, String result) {
								applyTaxpayerInfo(taxpayers.get(whichItem));
							}
						});
						dialog.show();
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError data, String message) {
				try {
					String s = data.getMessage();
					// Messages mentioning the credit code are cut at the last full-width comma. A
					// message without that comma makes lastIndexOf return -1, substring throws,
					// and the generic error text is shown instead; a null message ends the same
					// way.
					if (s.contains("社会信用代码")) {
						s = s.substring(0, s.lastIndexOf('，'));
					}
					AnimDialogHelper.alertConfirmMessage(ZzbgdjItemFragment.this.mActivity, s);
				} catch (Exception e) {
					AnimDialogHelper.alertConfirmMessage(ZzbgdjItemFragment.this.mActivity, "获取数据出现错误");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 应用纳税人信息
	 */
	private void applyTaxpayerInfo(Map<String, Object> taxpayer) {
		// Records the chosen name and caches it against the current id, so blur and saveChanges
		// skip another lookup for the same pair.
		String newNsrmc = (String) taxpayer.get("nsrmc");
		nsrmc = newNsrmc;
		nameToNsrsbhMap.put(newNsrmc, nsrsbh);
		// If the id equals the item's original value, pending and saved changes for the id and the
		// "swdlrmc" code are dropped and their icons hidden. Otherwise changes for the id and for
		// "049" are recorded.
		if (currentItem.containsKey("value") && currentItem.get("value") != null && currentItem.get("value").equals(nsrsbh)) {
			changeData.remove((String) currentItem.get("bgxmDm"));
			((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove((String) currentItem.get("bgxmDm"));
			swdlrNsrsbhView.findViewById(R.id.iv_yi_xiu_gai).setVisibility(View.GONE);

			changeData.remove("swdlrmc");
			((ZzbgdjActivity) getActivity()).zzbgdjPdfList.remove("swdlrmc");
			if (swdlrMcView != null) {
				swdlrMcView.findViewById(R.id.iv_yi_xiu_gai).setVisibility(View.GONE);
			}
		} else {
			swdlrNsrsbhView.findViewById(R.id.iv_yi_xiu_gai).setVisibility(View.VISIBLE);
			Map<String, Object> changeItemData1 = new HashMap();
			changeItemData1.put("bgxmMc", currentItem.get("bgxmMc"));
			changeItemData1.put("bgxmDm", currentItem.get("bgxmDm"));
			changeItemData1.put("bgqnr", currentItem.containsKey("value") ? currentItem.get("value") : "");
			changeItemData1.put("bghnr", nsrsbh);
			changeData.put((String) currentItem.get("bgxmDm"), changeItemData1);

			Map<String, Object> changeItemData2 = new HashMap();
			changeItemData2.put("bgxmMc", "税务代理人名称");
			changeItemData2.put("bgxmDm", "049");
			// The old name for "049" comes from the activity's viewData entry with that code; a
			// missing or null value gives "". With no such entry, bgqnr stays unset.
			List<Map<String, Object>> viewDataList = ((ZzbgdjActivity) getActivity()).viewData;
			for (Map<String, Object> vdata : viewDataList) {
				if (vdata.get("bgxmDm").equals("049")) {
					if (vdata.containsKey("value") && vdata.get("value") != null) {
						changeItemData2.put("bgqnr", vdata.get("value"));
					} else {
						changeItemData2.put("bgqnr", "");
					}
				}
			}
			changeItemData2.put("bghnr", newNsrmc);
			changeData.put("049", changeItemData2);
		}
		// In both branches the name row gets the new name and shows its change icon.
		if (swdlrMcView != null) {
			((EditText) swdlrMcView.findViewById(R.id.et_content)).setText(newNsrmc);
			swdlrMcView.findViewById(R.id.iv_yi_xiu_gai).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns 0 for text that is not an integer, so "", "abc" and null all count as 0 in the
	 * checks below.
	 */
	private int parseIntSafe(String value) {
		int num;
		try {
			num = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
			num = 0;
		}
		return num;
	}

	/**
	 * Same fallback for decimals: "7.5" gives 7.5, while "" or null gives 0.
	 */
	public double parseDouble(String value) {
		double num;
		try {
			num = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
			num = 0;
		}
		return num;
	}

	/**
	 * Validates before saving. The local changeData holds the activity's saved changes overlaid
	 * with this fragment's pending ones, so pending values win for the same code.
	 */
	@OnClick({R.id.btn_sure})
	public void onClick(View view) {
		try {
			Map<String, Object> changeData = new HashMap();
			for (String code : activity.zzbgdjPdfList.keySet()) {
				changeData.put(code, activity.zzbgdjPdfList.get(code));
			}
			for (String code : this.changeData.keySet()) {
				changeData.put(code, this.changeData.get(code));
			}
			// For registration type "1120", the new or current counts for "084" and "085" are
			// checked. A code found in neither the merged map nor viewData counts as 0.
			if (GlobalVar.getInstance().getNsrdjxx().getKzztdjlxDm().equals("1120")) {
				int qyrs = 0;
				if (changeData.containsKey("084")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("084")).get("bghnr");
					qyrs = parseIntSafe(newValue);
				} else {
					// Without a change, the value comes from viewData, preferring a saved bghnr
					// over the original value. If several entries share the code, the last one
					// wins.
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("084")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							qyrs = parseIntSafe(newValue);
						}
					}
				}
				int gdgryrs = 0;
				if (changeData.containsKey("085")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("085")).get("bghnr");
					gdgryrs = parseIntSafe(newValue);
				} else {
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("085")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							gdgryrs = parseIntSafe(newValue);
						}
					}
				}
				// Fails when the fixed workers exceed the total or either is negative. For
				// example, 5 workers with 6 fixed shows the error and nothing is saved.
				if (gdgryrs > qyrs || qyrs < 0 || gdgryrs < 0) {
					AnimDialogHelper.alertErrorMessage(mActivity, "雇工人数或者其中固定工人数输入不正确");
					return;
				}
			} else {
				String result = "";
				double tzbl1 = 0.0d;
				if (changeData.containsKey("059")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("059")).get("bghnr");
					tzbl1 = parseDouble(newValue);
				} else {
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("059")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							tzbl1 = parseDouble(newValue);
						}
					}
				}
				double tzbl2 = 0.0d;
				if (changeData.containsKey("060")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("060")).get("bghnr");
					tzbl2 = parseDouble(newValue);
				} else {
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("060")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							tzbl2 = parseDouble(newValue);
						}
					}
				}
				double tzbl3 = 0.0d;
				if (changeData.containsKey("061")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("061")).get("bghnr");
					tzbl3 = parseDouble(newValue);
				} else {
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("061")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							tzbl3 = parseDouble(newValue);
						}
					}
				}
				// The three ratios must be non-negative and total at most 100. For example, 40 +
				// 30 + 35 = 105 adds the ratio error.
				if (tzbl1 < 0.0d || tzbl2 < 0.0d || tzbl3 < 0.0d || (tzbl1 + tzbl2 + tzbl3) > 100.0d) {
					result = result + "投资比例输入有误";
				}
				int cysl = 0;
				if (changeData.containsKey("020")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("020")).get("bghnr");
					cysl = parseIntSafe(newValue);
				} else {
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("020")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							cysl = parseIntSafe(newValue);
						}
					}
				}
				int wgcys = 0;
				if (changeData.containsKey("021")) {
					String newValue = (String) ((Map<String, Object>) changeData.get("021")).get("bghnr");
					wgcys = parseIntSafe(newValue);
				} else {
					List<Map<String, Object>> viewDataList = activity.viewData;
					for (Map<String, Object> vdata : viewDataList) {
						if (vdata.get("bgxmDm").equals("021")) {
							String newValue;
							if (vdata.containsKey("bghnr")) {
								newValue = (String) vdata.get("bghnr");
							} else {
								newValue = (String) vdata.get("value");
							}
							wgcys = parseIntSafe(newValue);
						}
					}
				}
				// Both messages are joined, so a bad ratio and a foreign count above the total are
				// reported together in one dialog.
				if (wgcys > cysl || cysl < 0 || wgcys < 0) {
					result = result + "  从业人数或者其中外籍人数输入有误";
				}
				if (!TextUtils.isEmpty(result)) {
					AnimDialogHelper.alertErrorMessage(mActivity, result);
					return;
				}
			}
			// Pending changes of these six codes, in this fragment only, require a confirmation
			// dialog first. Confirming saves, cancelling just closes the dialog.
			if (this.changeData.containsKey("042") || this.changeData.containsKey("043") || this.changeData.containsKey("044")
				|| this.changeData.containsKey("036") || this.changeData.containsKey("037") || this.changeData.containsKey("038")) {
				AnimDialogHelper.alertConfirmCancelMessage(mActivity, itemList.get(0).get("title") + "发生变化，请确认是否修改正确", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						saveChanges();
						dialog.dismiss();
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				});
				return;
			}
			saveChanges();
		} catch (Exception e) {
			e.printStackTrace();
			AnimDialogHelper.alertErrorMessage(activity, "您的输入有误");
		}
	}

	/**
	 * Adds the pending changes to the activity and leaves. It returns early for a short id or an
	 * id whose name is not yet resolved for it.
	 */
	private void saveChanges() {
		if (nsrsbh.length() < 5 && !TextUtils.isEmpty(nsrsbh)) {
			toast("您输入的纳税人识别号不正确");
			return;
		}
		// An id whose cached name belongs to a different id starts a new lookup and returns. The
		// user must press confirm again once the name is applied.
		if (!TextUtils.isEmpty(nsrsbh) && (TextUtils.isEmpty(nsrmc) || !nsrsbh.equals(nameToNsrsbhMap.get(nsrmc)))) {
			queryTaxpayerInfo();
			return;
		}
		for (String code : changeData.keySet()) {
			activity.zzbgdjPdfList.put(code, changeData.get(code));
		}
		// The activity's list is refreshed after the merge so it shows the newly saved codes.
		activity.fragment.refreshListView();
		// Marks every item of this group from the activity's saved list. Saved codes get bghnr and
		// "true", others "false" with bghnr removed, which addItemView reads when the group is
		// reopened.
		for (Map<String, Object> viewItem : itemList) {
			boolean isChanged = false;
			for (String code : activity.zzbgdjPdfList.keySet()) {
				if (viewItem.get("bgxmDm").equals(code)) {
					Map<String, Object> data = (Map<String, Object>) activity.zzbgdjPdfList.get(code);
					viewItem.put("bghnr", data.get("bghnr"));
					isChanged = true;
				}
			}
			if (isChanged) {
				viewItem.put("changed", "true");
			} else {
				viewItem.put("changed", "false");
				viewItem.remove("bghnr");
			}
		}
		getFragmentManager().popBackStack();
	}
}
