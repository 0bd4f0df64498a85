/*
 * Shows one editable tax row per entry of a list of string-keyed maps and keeps each row's derived
 * amounts in step as the user edits. getView fills a recycled row from its map and wires two
 * picker dialogs. Picking an item code either copies a preset row from mCshxx or fetches a rate
 * through remote service D1063; picking a reduction type stores its name and code. Text watchers
 * on the three input fields rewrite the map's amount keys and the shown payable amount on each
 * change. Item picks that find a preset or get a D1063 result, and edits to fphybtse and jme, send
 * a copy of the row map to the FragmentStatuHd handler; those item picks also refresh the list.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.app.Activity;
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zaldavan.gxydbs.module.bsfw.yhssb.MenuOneSfsb_YhssbYwsmFragment.CS_GY_GLB_ZSPM;
import static com.zaldavan.gxydbs.module.bsfw.yhssb.MenuOneSfsb_YhssbYwsmFragment.DM_GY_SSJMXZ;
import static com.zaldavan.gxydbs.module.bsfw.yhssb.MenuOneSfsb_YhssbYwsmFragment.mBsdqzspm;
import static com.zaldavan.gxydbs.module.bsfw.yhssb.MenuOneSfsb_YhssbYwsmFragment.mCshxx;
import static com.zaldavan.gxydbs.module.bsfw.yhssb.MenuOneSfsb_YhssbYwsmFragment.sczspm;

public class YhsTwoAdapter extends BaseAdapter {


	/**
	 * Serves as the context for inflating rows and as the host for the picker dialogs and toasts.
	 */
	private Activity activity;
	//集合
	private List<Map<String, Object>> dataList;
	//循环加载id使用
	private List<Integer> rowIds;
	//选择的position
	private int selectedPosition;
	//刷新监听
	private FragmentStatuHd statusHandler;

	/**
	 * Sets no fields, so activity, dataList, rowIds and statusHandler all start null and must be
	 * given values before the list asks for rows.
	 */
	public YhsTwoAdapter() {
	}


	@Override
	public int getCount() {
		// The count comes from rowIds, not from dataList.
		return rowIds.size();
	}

	/**
	 * getView reads dataList by position directly, so getItem and getItemId carry no data.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup viewGroup) {
		final ViewHolder holder;
		//此行防止重用产生问题
		if (row == null) {
			//引入自定义控件
			row = LayoutInflater.from(activity).inflate(R.layout.item_yhssb_adapter, null);
			// The holder, and with it its three text watchers, keeps the position of the getView
			// call that inflated this row.
			holder = new ViewHolder(row, position);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// A positive key "3" locks the amount field. The value is read through string
		// concatenation, so a missing key becomes "null" and parseDouble throws.
		if (Double.parseDouble(dataList.get(position).get("3") + "") > 0) {
			holder.skrkgk.setFocusable(false);
			holder.skrkgk.setEnabled(false);
			holder.skrkgk.setFocusableInTouchMode(false);
		} else {
			holder.skrkgk.setFocusable(true);
			holder.skrkgk.setEnabled(true);
			holder.skrkgk.setFocusableInTouchMode(true);
		}
		// A stored name of exactly "0.00" shows as blank; any other value shows as text, including
		// a missing one printed as "null".
		if ((dataList.get(position).get("1") + "").equals("0.00")) {
			holder.ssqx.setText("");
		} else {
			holder.ssqx.setText(dataList.get(position).get("1") + "");
		}
		// skrkgk, fphybtse and jme are EditTexts, so each setText here runs that field's watcher,
		// which rewrites keys such as "2", "6", "7", "9" and "10" for the holder's bound position.
		holder.skrkgk.setText(dataList.get(position).get("2") + "");
		holder.ysfpbl.setText(dataList.get(position).get("3") + "");
		holder.zsxm.setText(dataList.get(position).get("4") + "");
		holder.zspm.setText(dataList.get(position).get("5") + "");
		holder.fpqybtse.setText(dataList.get(position).get("6") + "");
		holder.fpbl.setText(dataList.get(position).get("8") + "");
		holder.bqybtseShow.setText(dataList.get(position).get("10") + "");
		holder.fphybtse.setText(dataList.get(position).get("7") + "");
		holder.jme.setText(dataList.get(position).get("9") + "");

		//征收品目
		holder.ssqx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strTitle = "征收品目";
				List<Map<String, Object>> strTableName = CS_GY_GLB_ZSPM;
				PbUtils.showCallDmDialog(activity, strTitle, strTableName, new CallDm() {
					@Override
					public void onPairSelected(final String code, final String name) {
						//纳税期限不一致
						for (int n = 0; n < mBsdqzspm.size(); n++) {
							if (code.equals(mBsdqzspm.get(n).get("code"))) {
								PbUtils.showToast(activity, name + "纳税期限不一致，不允许申报");
								return;
							}
						}
						//已选择申报征收品目的不能再选择
						for (int n = 0; n < sczspm.size(); n++) {
							if (code.equals(sczspm.get(n).get("code"))) {
								PbUtils.showToast(activity, name + "已选择申报，请重新选择");
								return;
							}
						}

						// A preset in mCshxx whose "12" equals the chosen code supplies the whole
						// row. Keys 2 to 10 and 13 are copied, and the views are set to match
						// before the handler gets its copy.
						for (int i = 0; i < mCshxx.size(); i++) {
							if (code.equals(mCshxx.get(i).get("12"))) {
								dataList.get(position).put("1", name);
								// The key for the code is the current entry count minus two. With
								// 14 entries that is "12", the key the watchers test. A key not
								// yet in the map adds an entry, which moves the key used by later
								// writes.
								dataList.get(position).put((dataList.get(position).size() - 2) + "", code);
								dataList.get(position).put("2", mCshxx.get(i).get("2"));
								dataList.get(position).put("3", mCshxx.get(i).get("3"));
								dataList.get(position).put("4", mCshxx.get(i).get("4"));
								dataList.get(position).put("5", mCshxx.get(i).get("5"));
								dataList.get(position).put("6", mCshxx.get(i).get("6"));
								dataList.get(position).put("7", mCshxx.get(i).get("7"));
								dataList.get(position).put("8", mCshxx.get(i).get("8"));
								dataList.get(position).put("9", mCshxx.get(i).get("9"));
								dataList.get(position).put("10", mCshxx.get(i).get("10"));
								dataList.get(position).put("13", mCshxx.get(i).get("13"));
								holder.bqybtseShow.setText(mCshxx.get(i).get("10") + "");
								holder.jme.setText(mCshxx.get(i).get("9") + "");
								holder.fpbl.setText(mCshxx.get(i).get("8") + "");
								holder.fphybtse.setText(mCshxx.get(i).get("7") + "");
								holder.fpqybtse.setText(mCshxx.get(i).get("6") + "");
								holder.zspm.setText(mCshxx.get(i).get("5") + "");
								holder.zsxm.setText(mCshxx.get(i).get("4") + "");
								holder.ysfpbl.setText(mCshxx.get(i).get("3") + "");
								holder.skrkgk.setText(mCshxx.get(i).get("2") + "");
								holder.ssqx.setText(name);

								// The handler gets a new HashMap with the same entries, so adding
								// or removing keys there does not change the adapter's row map.
								Map<String, Object> item=new HashMap<>();
								item.putAll(dataList.get(position));
								statusHandler.onStatusChanged(item,position,1);

								// The refresh runs getView again for visible rows, which resets
								// their fields from the updated maps.
								notifyDataSetChanged();
								return;
							}
						}
						// Without a preset, keys "3" and "4" are zeroed. This unlocks the amount
						// field and sends later amount edits to the watcher's plain branch.
						dataList.get(position).put("3", "0.00");
						dataList.get(position).put("4", "0.00");
						holder.ysfpbl.setText("0.00");
						holder.zsxm.setText("0.00");

						holder.ssqx.setText(name);

						dataList.get(position).put("1", name);
						dataList.get(position).put((dataList.get(position).size() - 2) + "", code);
						// An empty or "null" code stops here, after the name and code are stored,
						// and no rate is requested.
						if (code.equals("") || code.equals("null")) {
							return;
						}
						// Service D1063 is asked for field sl_1 of table cs_gy_glb_zspm, filtered
						// by swjg_dm from GlobalVar's registration data and by zspm_dm equal to
						// the chosen code.
						Map<String, Object> param = new HashMap<>();
						param.put("tableName", "cs_gy_glb_zspm");
						param.put("fields", "sl_1");
						param.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
						param.put("treeName", "swjg_dm");
						param.put("name", "zspm_dm");
						param.put("value", code);
						RemoteServiceInvoker.invokeService("D1063", param,
								new ServiceResponseHandler(activity) {
									@Override
									public void handleResult(Object o) {
										// The result must be a map whose "data" map holds sl_1. If
										// sl_1 is the text "null", the rate becomes "0.00".
										Map<String, Object> dataReturn = (Map<String, Object>) o;
										Map<String, Object> data = (Map<String, Object>) dataReturn.get("data");
										// "7" is reset first. Then "5" takes the rate, "6" is
										// multiply2 of "2" and "5", and "10" is "6" less "7" less
										// "9". No 0.1 threshold or one-place rounding is applied
										// here, unlike in the watchers.
										dataList.get(position).put("7", "0.00");
										dataList.get(position).put("5", NumberUtils.formatTwoDecimals(data.get("sl_1").equals("null") ? "0.00" : data.get("sl_1") + ""));
										dataList.get(position).put("6", NumberUtils.formatTwoDecimals(NumberUtils.multiply2(dataList.get(position).get("2") + "", dataList.get(position).get("5")) + ""));

										Double d = NumberUtils.subtract2((Object) (dataList.get(position).get("6") + ""), (Object) (dataList.get(position).get("7") + ""));
										dataList.get(position).put("10", NumberUtils.formatTwoDecimals(NumberUtils.subtract2(d, dataList.get(position).get("9")) + ""));

										// The views are filled by recomputing from the same
										// sources rather than by reading back the map entries just
										// written.
										holder.zspm.setText(NumberUtils.formatTwoDecimals((data.get("sl_1").equals("null") ? "0.00" : data.get("sl_1") + "")));
										holder.fpqybtse.setText(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(dataList.get(position).get("2") + "", dataList.get(position).get("5")) + ""));
										holder.bqybtseShow.setText(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(d, dataList.get(position).get("9")) + ""));
										holder.fphybtse.setText("0.00");

										Map<String, Object> item=new HashMap<>();
										item.putAll(dataList.get(position));
										statusHandler.onStatusChanged(item,position,1);

										notifyDataSetChanged();
									}

									@Override
									public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
										PbUtils.showToast(activity, "请检查网络");
									}
								});
					}
				});
			}
		});
		//减免性质
		holder.fpbl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strTitle = "减免性质";
				List<Map<String, Object>> strTableName = DM_GY_SSJMXZ;
				PbUtils.showCallDmDialog(activity, strTitle, strTableName, new CallDm() {
					@Override
					public void onPairSelected(String code, String name) {
						dataList.get(position).put("8", name);
						dataList.get(position).put((dataList.get(position).size() - 1) + "", code);
						holder.fpbl.setText(name);
					}
				});
			}
		});

		return row;
	}

	//两位小数
	public String formatMoney(String money) {
		BigDecimal bd = new BigDecimal(money);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.toString();
	}

	//一位小数
	public String formatRate(String rate) {
		BigDecimal bd = new BigDecimal(rate);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		return bd.toString();
	}

	//取绝对值
	private Double abs(Double money) {
		if (money < 0) {
			return -money;
		} else {
			return money;
		}
	}

	/**
	 * 单行控件
	 */
	class ViewHolder {
		private TextView bqybtseShow, yqtBt, ssqx, ysfpbl, zsxm, zspm, fpqybtse, fpbl;
		private EditText skrkgk, fphybtse, jme;
		private ImageView skxxDelete;

		public ViewHolder(View row, final int position) {
			bqybtseShow = (TextView) row.findViewById(R.id.tv_bqybtse_show);
			yqtBt = (TextView) row.findViewById(R.id.tv_yqt_bt);
			skxxDelete = (ImageView) row.findViewById(R.id.iv_skxx_delete);
			ssqx = (TextView) row.findViewById(R.id.tv_yqt_ssqx);//征收品目
			skrkgk = (EditText) row.findViewById(R.id.tv_yqt_skrkgk);
			ysfpbl = (TextView) row.findViewById(R.id.tv_yqt_ysfpbl);
			zsxm = (TextView) row.findViewById(R.id.tv_yqt_zsxm);
			zspm = (TextView) row.findViewById(R.id.tv_yqt_zspm);//税率
			fpqybtse = (TextView) row.findViewById(R.id.tv_yqt_fpqybtse);//应纳税额
			fphybtse = (EditText) row.findViewById(R.id.et_yhs_fphybtse);
			fpbl = (TextView) row.findViewById(R.id.tv_yqt_fpbl);//减免性质
			jme = (EditText) row.findViewById(R.id.et_jme);//减免额

			//输入金额文本变化监听
			skrkgk.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Any exception, such as a non-numeric "3", "4" or typed text, ends the update
					// silently, and keys written before the failure stay written.
					try {
						// Plain branch: "2" takes the text and "6" is multiply2 of the text and
						// rate "5". yjze is "6" less "7", with each step rounded to two places by
						// formatMoney.
						if (!(Double.parseDouble(dataList.get(position).get("3") + "") > 0) && !(Double.parseDouble(dataList.get(position).get("4") + "") > 0)) {

							dataList.get(position).put("2", editable + "");
							dataList.get(position).put("6", formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(editable + "", dataList.get(position).get("5")) + "")));
							fpqybtse.setText(dataList.get(position).get("6") + "");
							String yjze = formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) (dataList.get(position).get("6") + ""), (Object) (dataList.get(position).get("7") + "")) + ""));

							// An empty "12" leaves "10" as it was. A missing "12" throws on
							// equals, and the catch drops the rest of the edit.
							if (!dataList.get(position).get("12").equals("")) {
								// For any code except 101110105, a difference from "9" under 0.1
								// in size becomes "0.00". Any larger difference is rounded to one
								// place and then shown with two, so 12.35 becomes 12.40.
								if (!dataList.get(position).get("12").equals("101110105")) {
									if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 0.1) {
										dataList.get(position).put("10", "0.00");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else {
										dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + ""))));
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								} else {
									// For code 101110105, a difference under 0.1 gives "0.00". One
									// strictly between 0.1 and 1 gives "1" or "-1" by its sign, so
									// 0.45 gives "1" and -0.3 gives "-1". Any other difference,
									// exactly 0.1 or 1 included, is rounded to one place as above.
									if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 0.1) {
										dataList.get(position).put("10", "0.00");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) > 0.1 && abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 1) {
										if (NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) < 0) {
											dataList.get(position).put("10", "-1");
											bqybtseShow.setText(dataList.get(position).get("10") + "");
										} else {
											dataList.get(position).put("10", "1");
											bqybtseShow.setText(dataList.get(position).get("10") + "");
										}
									} else {
										dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + ""))));
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								}
							}
						} else if (Double.parseDouble(dataList.get(position).get("4") + "") > 0) {
							dataList.get(position).put("2", editable + "");
							String yjze = formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(editable + "", dataList.get(position).get("5")) + ""));
							dataList.get(position).put("6", formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.multiply2(yjze, dataList.get(position).get("4")) + "")));
							yjze = formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) (dataList.get(position).get("6") + ""), (Object) (dataList.get(position).get("7") + "")) + ""));
							fpqybtse.setText(dataList.get(position).get("6") + "");
							if (!dataList.get(position).get("12").equals("")) {
								if (!dataList.get(position).get("12").equals("101110105")) {
									if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 0.1) {
										dataList.get(position).put("10", "0.00");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else {
										dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + ""))));
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								} else {
									if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 0.1) {
										dataList.get(position).put("10", "0.00");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) > 0.1 && abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 1) {
										if (NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) < 0) {
											dataList.get(position).put("10", "-1");
											bqybtseShow.setText(dataList.get(position).get("10") + "");
										} else {
											dataList.get(position).put("10", "1");
											bqybtseShow.setText(dataList.get(position).get("10") + "");
										}
									} else {
										dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + ""))));
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								}
							}
						}

					} catch (Exception e) {
					}

				}
			});

			//纳税货币金额变化监听
			fphybtse.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					try {
						// The difference is computed before "7" is stored. If anything in the try
						// block throws, the catch block redoes the work with the amount taken as
						// "0.0".
						String hbjebynse = formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) (dataList.get(position).get("6") + ""), (Object) (editable + "")) + ""));
						dataList.get(position).put("7", editable + "");
						if (!dataList.get(position).get("12").equals("")) {
							//征收品目代码不为101110105时
							if (!dataList.get(position).get("12").equals("101110105")) {

								if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) < 0.1) {
									dataList.get(position).put("10", "0.00");
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								} else {
									dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + ""))));
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								}

							} else {

								if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) < 0.1) {
									dataList.get(position).put("10", "0.00");
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								} else if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) > 0.1 && abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) < 1) {
									if (NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) < 0) {
										dataList.get(position).put("10", "-1");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else {
										dataList.get(position).put("10", "1");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								} else {
									dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + ""))));
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								}
							}
						}
					} catch (Exception e) {
						// Fallback path: "7" becomes "0.0", so hbjebynse is "6" alone before the
						// same threshold rules are applied.
						String hbjebynse = formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) (dataList.get(position).get("6") + ""), "0.0") + ""));
						dataList.get(position).put("7", "0.0");
						if (!dataList.get(position).get("12").equals("")) {

							//征收品目代码不为101110105时
							if (!dataList.get(position).get("12").equals("101110105")) {

								if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) < 0.1) {
									dataList.get(position).put("10", "0.00");
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								} else {
									dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + ""))));
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								}

							} else {

								if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) < 0.1) {
									dataList.get(position).put("10", "0.00");
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								} else if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) > 0.1 && abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + "")))) < 1) {
									if (NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) < 0) {
										dataList.get(position).put("10", "-1");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else {
										dataList.get(position).put("10", "1");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								} else {
									dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) hbjebynse, dataList.get(position).get("9")) + ""))));
									bqybtseShow.setText(dataList.get(position).get("10") + "");
								}
							}
						}
					}

					// Both paths end here, sending a copy of the row under selectedPosition rather
					// than under the holder's bound position.
					Map<String, Object> item=new HashMap<>();
					item.putAll(dataList.get(position));
					statusHandler.onStatusChanged(item,selectedPosition,1);

				}
			});

			//减免金额变化监听
			jme.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					//减免额应小于等于应纳税额
					try {
						// Both sides are parsed as doubles, so empty or non-numeric text throws
						// and the catch drops the edit without calling the handler.
						if (Double.parseDouble(editable + "") > Double.parseDouble(dataList.get(position).get("6") + "")) {
							dataList.get(position).put("9", dataList.get(position).get("7"));

							Map<String, Object> item=new HashMap<>();
							item.putAll(dataList.get(position));
							// This branch calls the handler here and again after the if/else, so
							// the handler sees the capped row twice.
							statusHandler.onStatusChanged(item,selectedPosition,1);

							PbUtils.showToast(activity, "减免额应小于等于应纳税额");
						} else {
							// yjze is "6" less "7". "9" then takes the typed reduction, and "10"
							// follows the same threshold rules as the other watchers.
							String yjze = formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) (dataList.get(position).get("6") + ""), (Object) (dataList.get(position).get("7") + "")) + ""));
							dataList.get(position).put("9", editable + "");//jme
							if (!dataList.get(position).get("12").equals("")) {
								//征收品目代码不为101110105时
								if (!dataList.get(position).get("12").equals("101110105")) {

									if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 0.1) {
										dataList.get(position).put("10", "0.00");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else {
										dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + ""))));
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}

								} else {

									if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 0.1) {
										dataList.get(position).put("10", "0.00");
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									} else if (abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) > 0.1 && abs(Double.parseDouble(formatMoney(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + "")))) < 1) {
										if (NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) < 0) {
											dataList.get(position).put("10", "-1");
											bqybtseShow.setText(dataList.get(position).get("10") + "");
										} else {
											dataList.get(position).put("10", "1");
											bqybtseShow.setText(dataList.get(position).get("10") + "");
										}
									} else {
										dataList.get(position).put("10", formatMoney(formatRate(NumberUtils.formatTwoDecimals(NumberUtils.subtract2((Object) yjze, dataList.get(position).get("9")) + ""))));
										bqybtseShow.setText(dataList.get(position).get("10") + "");
									}
								}
							}
						}

						// Every edit that parses sends a copy of the row map under
						// selectedPosition.
						Map<String, Object> item=new HashMap<>();
						item.putAll(dataList.get(position));
						statusHandler.onStatusChanged(item,selectedPosition,1);

					} catch (Exception e) {

					}

				}
			});

		}
	}
}
