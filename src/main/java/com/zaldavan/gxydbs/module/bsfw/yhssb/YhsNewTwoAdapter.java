/*
 * Binds one editable tax row held in the shared itemData map. Keys "1" to "11" hold the chosen
 * item name, income, the values under "3" and "4", the rate, the tax, the paid amount, the relief
 * name and amount, the result and the reduction, while the item and relief codes sit at keys
 * computed from the map size. getView locks or unlocks inputs, fills every view from the map and
 * wires two pickers; choosing an item copies a cached entry from
 * MenuOneSfsb_YhssbYwsmFragment.mCshxx or fetches a rate through services D1076 and then D1063.
 * Four TextWatchers, attached once per ViewHolder, recompute tax, relief, reduction and result on
 * each edit and pass a copy of the map to statusHelper.onStatusChanged. A watcher or picker that
 * writes into another watched EditText runs that field's watcher too, so one change can cascade
 * through several recalculations.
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getCount is fixed at 1, so the list shows a single row and every view, picker and watcher reads
 * and writes the same itemData map.
 */
public class YhsNewTwoAdapter extends BaseAdapter {
	/**
	 * Used to inflate the layout, read colours, show dialogs and toasts, and as the context for
	 * each ServiceResponseHandler.
	 */
	private Activity activity;
	/**
	 * The row's live data, kept by reference from the constructor; pickers and watchers mutate it
	 * in place and hand only HashMap copies to statusHelper.
	 */
	private Map<String, Object> itemData;
	private List<Integer> indexes;
	private List<CxdmBean> cxdmList = new ArrayList<CxdmBean>();
	List<String> codeList = new ArrayList<String>();
	private List<String> itemCodes;
	/**
	 * Receives a fresh copy of itemData after each recalculation, always with rowPosition and
	 * status 1.
	 */
	private FragmentStatuHd statusHelper;
	/**
	 * Cleared while getView writes stored values into the inputs, so the watchers fired by those
	 * setText calls still recompute but leave MenuOneSfsb_YhssbYwsmFragment.mzt untouched; set
	 * back to true once binding ends.
	 */
	private boolean dataBound = false;
	private int index = 0;
	/**
	 * Passed unchanged to every onStatusChanged call so the receiver can tell which row changed.
	 */
	private int rowPosition;


	/**
	 * Keeps references only; itemData is not copied, so the caller sees every change the adapter
	 * makes.
	 */
	public YhsNewTwoAdapter(Activity activity, Map<String, Object> itemData, int rowPosition, FragmentStatuHd statusHelper) {
		super();
		this.activity = activity;
		this.itemCodes = itemCodes;
		this.itemData = itemData;
		this.statusHelper = statusHelper;
		this.rowPosition = rowPosition;
		this.indexes = indexes;
	}


	@Override
	public int getCount() {
		// One row only; getItem and getItemId return placeholders, so row data must come from
		// itemData rather than from the adapter items.
		return 1;
	}


	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder and its watchers are created only when a view is inflated; a reused view
		// keeps its watchers, and they act on the adapter's current itemData because they read the
		// outer field.
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the row's layout params come from the list when it
			// is added.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_yhssb_adapter, null);
			viewHolder = new ViewHolder(convertView, position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// aa becomes 2 when any cached entry in mCshxx with the same code under key "12" has a
		// positive paid amount under "7"; in that case this method leaves paidTaxInput in whatever
		// enabled state it already has.
		int aa = 1;
		for (int i = 0; i < MenuOneSfsb_YhssbYwsmFragment.mCshxx.size(); i++) {
			if (itemData.get("12").equals(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("12"))) {
				if (Double.parseDouble(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("7")+"") >0) {
					aa =2;
				}
			}
		}
		if(aa!=2){
			// Otherwise the paid input is editable only while the row's own "7" is positive, e.g.
			// "0.00" gives a grey (T3) locked field and "12.50" an editable T2 one.
			if (Double.parseDouble(itemData.get("7")+"") <=0) {
				viewHolder.paidTaxInput.setTextColor(activity.getResources().getColor(R.color.T3));
				viewHolder.paidTaxInput.setFocusable(false);
				viewHolder.paidTaxInput.setEnabled(false);
				viewHolder.paidTaxInput.setFocusableInTouchMode(false);
			}else{
				viewHolder.paidTaxInput.setTextColor(activity.getResources().getColor(R.color.T2));
				viewHolder.paidTaxInput.setFocusable(true);
				viewHolder.paidTaxInput.setEnabled(true);
				viewHolder.paidTaxInput.setFocusableInTouchMode(true);
			}

		}

		// The ratio input unlocks only when "4" is positive and not exactly 1: "0.5" unlocks it,
		// while "1.00" (parsed to 1.0) or "0.00" keeps it locked.
		if (Double.parseDouble(itemData.get("4")+"") > 0 && Double.parseDouble(itemData.get("4")+"") !=1) {
			viewHolder.ratioInput.setTextColor(activity.getResources().getColor(R.color.T2));
			viewHolder.ratioInput.setFocusable(true);
			viewHolder.ratioInput.setEnabled(true);
			viewHolder.ratioInput.setFocusableInTouchMode(true);
		}else{
			viewHolder.ratioInput.setTextColor(activity.getResources().getColor(R.color.T3));
			viewHolder.ratioInput.setFocusable(false);
			viewHolder.ratioInput.setEnabled(false);
			viewHolder.ratioInput.setFocusableInTouchMode(false);

		}
		// Income can be typed only while both "3" and "4" are zero or negative; a positive value
		// in either locks it.
		if (Double.parseDouble(itemData.get("3")+"") > 0 || Double.parseDouble(itemData.get("4")+"") >0) {
			viewHolder.incomeInput.setTextColor(activity.getResources().getColor(R.color.T3));
			viewHolder.incomeInput.setFocusable(false);
			viewHolder.incomeInput.setEnabled(false);
			viewHolder.incomeInput.setFocusableInTouchMode(false);
		}else{
			viewHolder.incomeInput.setTextColor(activity.getResources().getColor(R.color.T2));
			viewHolder.incomeInput.setFocusable(true);
			viewHolder.incomeInput.setEnabled(true);
			viewHolder.incomeInput.setFocusableInTouchMode(true);
		}

		// Must come before the setText calls below; each of them fires its watcher, and only this
		// flag stops those programmatic edits from changing mzt.
		dataBound = false;
		// Stored "0.00" for the name and income is shown as an empty field; the income watcher
		// then reads the empty text as "0.00".
		viewHolder.periodView.setText(("" + itemData.get("1")).equals("0.00") ? "" : "" + itemData.get("1"));
		viewHolder.incomeInput.setText(("" + itemData.get("2")).equals("0.00") ? "" : "" + itemData.get("2"));
		viewHolder.ratioInput.setText("" + itemData.get("3"));
		viewHolder.taxTypeView.setText("" + itemData.get("4"));
		viewHolder.itemCodeView.setText("" + itemData.get("5"));
		viewHolder.taxBaseView.setText("" + itemData.get("6"));
		viewHolder.reliefTypeView.setText("" + itemData.get("8"));
		viewHolder.resultView.setText("" + itemData.get("10"));
		// Writing the paid and relief inputs fires their watchers, which validate, recompute "9",
		// "10" and "11" and push a status copy even during plain binding.
		viewHolder.paidTaxInput.setText("" + itemData.get("7"));
		viewHolder.reliefAmountInput.setText("" + itemData.get("9"));
		dataBound = true;
		// Final alias so the anonymous listeners below can update this row's views after
		// asynchronous service replies.
		final ViewHolder row = viewHolder;

		// 征收品目选择
		viewHolder.periodView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets the user pick an item code from CS_GY_GLB_ZSPM; the callback gets the code
				// and display name.
				PbUtils.showCallDmDialog(activity, "征收品目", MenuOneSfsb_YhssbYwsmFragment.CS_GY_GLB_ZSPM, new CallDm()  {
					@Override
					public void onPairSelected(final String code,final String name) {
						// Codes listed in mBsdqzspm are refused with a toast, and so are codes
						// already present in sczspm; in both cases itemData is left unchanged.
						for(int i =0;i<MenuOneSfsb_YhssbYwsmFragment.mBsdqzspm.size();i++){
							if(code.equals(MenuOneSfsb_YhssbYwsmFragment.mBsdqzspm.get(i).get("code"))){
								PbUtils.showToast(activity,name+"纳税期限不一致，不允许申报");
								return;
							}
						}
						for(int i=0;i<MenuOneSfsb_YhssbYwsmFragment.sczspm.size();i++){
							if(code.equals(MenuOneSfsb_YhssbYwsmFragment.sczspm.get(i).get("code"))){
								PbUtils.showToast(activity,name+"已选择申报，请重新选择");
								return;
							}
						}
						// Same rule as in the watchers: mzt moves to 3 unless it is already 1.
						if(MenuOneSfsb_YhssbYwsmFragment.mzt!=1)
							MenuOneSfsb_YhssbYwsmFragment.mzt=3;

						boolean isFound = false;
						// Looks the code up in the cached entries first; the first entry whose
						// "12" matches is used and the loop stops at the break.
						for(int i =0;i<MenuOneSfsb_YhssbYwsmFragment.mCshxx.size();i++){
							if(code.equals(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("12"))){
								isFound =true;
								itemData.put("1", name);
								// The key is computed from the size before the put; with 14
								// entries, size()-2 is "12", the key that getView and the paid-tax
								// check compare with mCshxx. Adding or removing keys in itemData
								// would move these positions.
								itemData.put("" + (itemData.size() - 2), code);
								// A cached income of "0.00" is stored as an empty string so the
								// field appears blank.
								itemData.put("2",("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("2")).equals("0.00") ? "" : "" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("2"));
								itemData.put("3", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("3"));
								itemData.put("4", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("4"));
								itemData.put("5", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("5"));
								itemData.put("6", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("6"));//应纳税额
								itemData.put("7", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("7"));//已缴税额
								itemData.put("8", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("8"));//减免性质
								itemData.put("9", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("9"));//减免额
								itemData.put("10", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("10"));
								itemData.put("13", MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("13"));

								// Each setText on an EditText here (relief, paid, ratio, income)
								// fires that field's watcher, which recomputes and pushes a status
								// copy before this loop finishes.
								row.resultView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("10"));
								row.reliefAmountInput.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("9"));
								row.reliefTypeView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("8"));
								row.paidTaxInput.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("7"));
								row.taxBaseView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("6"));
								row.itemCodeView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("5"));
								row.taxTypeView.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("4"));
								row.ratioInput.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("3"));
								row.incomeInput.setText("" + MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("2"));
								row.periodView.setText(name);

								// Only unlocks the paid input; the locking rules are applied again
								// by getView after notifyDataSetChanged.
								if(Double.parseDouble(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("7")+"") >0) {
									row.paidTaxInput.setTextColor(activity.getResources().getColor(R.color.T2));
									row.paidTaxInput.setFocusable(true);
									row.paidTaxInput.setEnabled(true);
									row.paidTaxInput.setFocusableInTouchMode(true);
								}

								// The copy is sent before notifyDataSetChanged, which runs getView
								// again and rebinds every view from itemData.
								Map<String, Object> sumitData = new HashMap<>();
								sumitData.putAll(itemData);
								statusHelper.onStatusChanged(sumitData, rowPosition, 1);
								notifyDataSetChanged();
								break;
							}

						}
						// No cached entry: the rate must come from the server.
						if(!isFound){
							// Skips the lookup when the code is null, empty or the literal text
							// "null".
							if (code != null && !code.equals("") && !code.equals("null")) {
								final Map<String, Object> params1 = new HashMap<>();
								params1.put("zsxm", "10111");
								params1.put("zspm", code);
								params1.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());//所属税务机关代码
								params1.put("UtilType", "getYhssbfsfzhddsfzxx");
								// First call checks the code's default period code (NSQX_DM) for
								// the current tax authority.
								RemoteServiceInvoker.invokeService("D1076", params1, new ServiceResponseHandler(activity) {
									@Override
									public void handleResult(Object responseValue) {
										Map<String, Object> map = (Map<String, Object>) responseValue;
										// A null reply ends silently, with no toast and no change
										// to itemData.
										if (map == null) {
											return;
										}
										Map<String, Object> value = (Map<String, Object>) map.get("value");
										// Refused only when NSQX_DM is present, not "null", not
										// "11" and different from mNsqx; a missing value or "11"
										// passes to the rate query.
										if (value != null && !("" + value.get("NSQX_DM")).equals("")
												&& !("" + value.get("NSQX_DM")).equals("null")
												&& !("" + value.get("NSQX_DM")).equals("11")
												&& !("" + value.get("NSQX_DM")).equals(MenuOneSfsb_YhssbYwsmFragment.mNsqx)) {
											PbUtils.showToast(activity, name+"默认纳税期限不一致，请重新选择");
										} else {
											// Second call reads field sl_1 of table cs_gy_glb_zspm
											// for this code under the current tax authority; the
											// result becomes the rate in "5".
											Map<String, Object> params = new HashMap<>();
											params.put("tableName", "cs_gy_glb_zspm");   //要调用的表代码
											params.put("fields", "sl_1");       //需要获取的字段
											params.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()); //下拉参数，税务机关代码
											params.put("treeName", "swjg_dm");
											params.put("name", "zspm_dm"); //下拉参数，名称
											params.put("value", code); //下拉参数，值
											RemoteServiceInvoker.invokeService("D1063", params, new ServiceResponseHandler(activity) {
												@Override
												public void handleResult(Object responseValue) {

													String name1="";
													String code1="";
													String name21="";
													String text = "";
													// Only these two item codes trigger an automatic
													// relief code: 101110599 pairs with 0009129907 and
													// 101110501 pairs with 0009129906.
													if (code.equals("101110599")){
														name21 = "Y";
														code1 = "0009129907";
														text = "2018年5月1日之后启用的营业账簿，可通过选择减免性质代码‘0009129907|其他账簿免征印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿免征收印花税";
													}
													if (code.equals("101110501")){
														name21 = "N";
														code1 = "0009129906";
														text = "2018年5月1日之后到账的实收资本和资本公积，可通过选择减免性质代码‘0009129906|资金账簿减半征收印花税|《财政部 税务总局关于对营业账簿减免印花税的通知》 财税〔2018〕50号’，享受资金账簿减半征收印花税";
													}
													// For a paired code, shows the notice text and looks
													// up the relief name in DM_GY_SSJMXZ; if no entry
													// matches, the name stays empty but the relief code
													// is still stored.
													if (!name21.isEmpty()){
														AnimDialogHelper.alertMessage(activity,text);
														for (Map<String, Object> stringObjectMap :MenuOneSfsb_YhssbYwsmFragment.DM_GY_SSJMXZ) {
															if (stringObjectMap.get("code").equals(code1))
															{
																name1 ="" + stringObjectMap.get("text");
																break;
															}
														}
														itemData.put("8", name1);
														itemData.put("" + (itemData.size() - 1), code1);
														row.reliefTypeView.setText(name1);
													} else {
														// Any other code clears the relief name and the
														// relief code key.
														itemData.put("8", "");
														itemData.put("" + (itemData.size() - 1), "");
														row.reliefTypeView.setText("");
													}

													// A fetched item starts with empty income and both
													// "3" and "4" at "0.00", which also locks the ratio
													// input and unlocks income on the next bind.
													itemData.put("2", "");
													itemData.put("3", "0.00");
													itemData.put("4", "0.00");
													row.ratioInput.setText("0.00");
													row.taxTypeView.setText("0.00");

													row.periodView.setText(name);
													itemData.put("1", name);
													// The item code goes to size()-2, next to the relief
													// code at size()-1 written above.
													itemData.put("" + (itemData.size() - 2), code);

													Map<String, Object> mapdata = (Map<String, Object>) ((Map<String, Object>) responseValue).get("data");
													// A missing data object gives a rate of "0.00".
													String dataValue2 = ("" + mapdata).equals("null") ? "0.00" : "" + mapdata.get("sl_1");

													itemData.put("7","0.00");
													itemData.put("5",NumberUtils.toPlainString2(dataValue2));
													// "2" was just set to "", so the product uses "0.00"
													// and the tax starts from zero times the rate.
													String t =NumberUtils.multiply2(("" + itemData.get("2")).equals("") ? "0.00" : "" + itemData.get("2"), itemData.get("5")) + "";
													itemData.put("6",NumberUtils.toPlainString2(t));
													// Relief follows the code pair: the
													// 101110599/0009129907 pair takes all of "6" and the
													// 101110501/0009129906 pair takes half, e.g. a tax
													// of 10.00 gives a relief of 5.
													if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
														itemData.put("9", itemData.get("6"));
														row.reliefAmountInput.setText(itemData.get("9")+"");
													}
													if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
														itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
														row.reliefAmountInput.setText(itemData.get("9")+"");
													}
													// Here the result is simply tax minus paid minus
													// relief, without the 0.1 and 1 thresholds the
													// watchers use.
													Double yjtse = NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"");
													itemData.put("10",NumberUtils.toPlainString2( NumberUtils.subtract2(yjtse, itemData.get("9"))+""));
													row.itemCodeView.setText(NumberUtils.toPlainString2(dataValue2));
													String h =NumberUtils.multiply2(("" + itemData.get("2")).equals("") ? "0.00" : "" + itemData.get("2"), itemData.get("5")) + "";
													row.taxBaseView.setText(NumberUtils.toPlainString2(h));
													row.resultView.setText(NumberUtils.toPlainString2( NumberUtils.subtract2(yjtse, itemData.get("9"))+""));
													row.paidTaxInput.setText("0.00");

													// The completed row is pushed, then the list rebinds
													// so the lock rules follow the reset values.
													Map<String, Object> sumitData = new HashMap<>();
													sumitData.putAll(itemData);
													statusHelper.onStatusChanged(sumitData, rowPosition, 1);
													notifyDataSetChanged();
												}

												@Override
												public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
													// Network failure only shows a toast; itemData keeps
													// its previous values.
													PbUtils.showToast(activity, "请检查网络");
												}
											});
										}

									}

									@Override
									public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s) {
										// Same handling for the first call: toast only, no change
										// to the row.
										PbUtils.showToast(activity, "请检查网络");
									}
								});
							}
						}
					}
				});
			}
		});


		// 减免性质
		viewHolder.reliefTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks a relief code from DM_GY_SSJMXZ; the callback recomputes the relief
				// amount, reduction and result before storing the new name and code.
				PbUtils.showCallDmDialog(activity, "减免性质", MenuOneSfsb_YhssbYwsmFragment.DM_GY_SSJMXZ, new CallDm() {

					@Override
					public void onPairSelected(String code, String text) {
						// The two code pairs set the relief to all or half of "6"; any other
						// combination resets the relief to "0.00".
						if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
							itemData.put("9", itemData.get("6"));
							row.reliefAmountInput.setText(itemData.get("9")+"");
						}else if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
							itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
							row.reliefAmountInput.setText(itemData.get("9")+"");
						}else{
							itemData.put("9", "0.00");//减免额
							row.reliefAmountInput.setText("0.00");
						}
						// Reduction is (tax − relief) × yhs_jzbl, e.g. 100 − 20 with yhs_jzbl 0.5
						// gives 40.00; it is stored under "11" and then subtracted in the result
						// below.
						String y = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9")+""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl));
						row.taxDueView.setText(y);
						itemData.put("11", y);//减征税额

						// 差额绝对值小于0.1时本期应交按0处理
						String yjtse = NumberUtils.subtractAll(WdsbUtils.toAmountString(itemData.get("6")+""),
								WdsbUtils.toAmountString(itemData.get("7")+""),
								WdsbUtils.toAmountString(itemData.get("9")+""),
								WdsbUtils.toAmountString(itemData.get("11")+""));
						// Only item 101110105 applies the second threshold: a result between 0.1
						// and 1 in size becomes ±1, e.g. −0.35 becomes "−1" and 0.6 becomes "1",
						// while 2.345 elsewhere becomes "2.35".
						if (!itemData.get("12").equals("101110105")){
							if (absValue(Double.parseDouble(yjtse)) < 0.1) {
								itemData.put("10", "0.00");
								row.resultView.setText(itemData.get("10") + "");
							} else {
								itemData.put("10", roundTo2(yjtse));
								row.resultView.setText(itemData.get("10") + "");
							}
						}else{
							if (absValue(Double.parseDouble(yjtse)) < 0.1) {
								itemData.put("10", "0.00");
								row.resultView.setText(itemData.get("10") + "");
							}else if (absValue(Double.parseDouble(yjtse)) >= 0.1 && absValue(Double.parseDouble(yjtse)) < 1) {
								if( Double.parseDouble(yjtse) < 0){
									itemData.put("10", "-1");
									row.resultView.setText(itemData.get("10") + "");
								}else {
									itemData.put("10", "1");
									row.resultView.setText(itemData.get("10") + "");
								}
							}else{
								itemData.put("10", roundTo2(yjtse));
								row.resultView.setText(itemData.get("10") + "");
							}

						}


						// Name and code are written last, so the calculations above still see the
						// relief code the row held before this pick.
						itemData.put("8", text);//减免性质名称
						itemData.put("" + (itemData.size() - 1), code);//减免性质代码
						row.reliefTypeView.setText(text);
					}
				});

			}
		});

		// Only one row exists, so the same convertView is returned for position 0.
		return convertView;

	}
	//四舍五入，保留2位
	public String roundTo2(String money) {
		// Rounds half up to two decimals from the exact decimal text: "2.345" gives "2.35" and
		// "-0.125" gives "-0.13". Text that is not a number throws NumberFormatException, which
		// sends a watcher into its catch branch.
		BigDecimal b = new BigDecimal(money);
		String s = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		return s;
	}
	//四舍五入，保留1位
	public String roundTo1(String money) {
		// One-decimal half-up rounding; the watchers wrap it in roundTo2, so 12.34 becomes "12.3"
		// and then "12.30".
		BigDecimal b = new BigDecimal(money);
		String s = b.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		return s;
	}
	/**
	 * Magnitude used for the 0.1 and 1 thresholds; works on the boxed Double, so a positive or
	 * zero value comes back unchanged.
	 */
	private Double absValue (Double d){
		if (d < 0){
			d = -d;
		}
		return d;
	}
	/**
	 * Holds the row's views and attaches the four watchers once; the watchers read the adapter's
	 * itemData and dataBound fields directly, so they always act on the current row map.
	 */
	class ViewHolder {
		private TextView periodView;
		private EditText ratioInput;
		private TextView taxTypeView;
		private TextView itemCodeView;
		private TextView taxBaseView;// 应纳税额
		private TextView reliefTypeView;// 减免性质
		private EditText reliefAmountInput;// 减免额
		private TextView resultView;
		private TextView titleView;// 标题
		private EditText paidTaxInput;// 已缴税额
		private TextView taxDueView;// 减征税额
		private  EditText incomeInput;

		private ImageView deleteButton;// 删除按钮

		/**
		 * Looks up every view by id, then wires watchers on income, ratio, paid tax and relief
		 * amount; the result, tax and reduction views are plain TextViews and fire no watcher.
		 */
		public ViewHolder(View convertView, int position) {
			resultView = (TextView) convertView.findViewById(R.id.tv_bqybtse_show);
			taxDueView = (TextView) convertView.findViewById(R.id.tv_zzsxgmnsrjze);
			titleView = (TextView) convertView.findViewById(R.id.tv_yqt_bt);
			deleteButton = (ImageView) convertView.findViewById(R.id.iv_skxx_delete);
			periodView = (TextView) convertView.findViewById(R.id.tv_yqt_ssqx);
			incomeInput = (EditText) convertView.findViewById(R.id.tv_yqt_skrkgk);
			ratioInput = (EditText) convertView.findViewById(R.id.tv_yqt_ysfpbl);
			taxTypeView = (TextView) convertView.findViewById(R.id.tv_yqt_zsxm);
			itemCodeView = (TextView) convertView.findViewById(R.id.tv_yqt_zspm);
			taxBaseView = (TextView) convertView.findViewById(R.id.tv_yqt_fpqybtse);
			paidTaxInput = (EditText) convertView.findViewById(R.id.et_yhs_fphybtse);
			reliefTypeView = (TextView) convertView.findViewById(R.id.tv_yqt_fpbl);
			reliefAmountInput = (EditText) convertView.findViewById(R.id.et_jme);

			// Income edits recompute the tax, relief, result and reduction according to which of
			// "3" and "4" are positive.
			incomeInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only user edits, or edits after binding, move mzt to 3, and never when it is
					// 1.
					if (dataBound ==true){
						if(MenuOneSfsb_YhssbYwsmFragment.mzt!=1)
							MenuOneSfsb_YhssbYwsmFragment.mzt=3;
					}
					String inputValue = "";
					// An empty field counts as "0.00", so deleting the text zeroes the income
					// instead of failing.
					if (s.length()<1){
						inputValue = "0.00";
					}else{
						inputValue = s+"";
					}

					try
					{
						// 将数据保存下来
						if (!(Double.parseDouble(itemData.get("3")+"") >0) && !(Double.parseDouble(itemData.get("4")+"") > 0)) {
							itemData.put("2", "" + inputValue);
							itemData.put("6",roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2("" + inputValue, itemData.get("5"))+""))  );//应纳税额
							taxBaseView.setText("" + itemData.get("6"));

							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
								itemData.put("9", itemData.get("6"));
								reliefAmountInput.setText(itemData.get("9")+"");
							}
							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
								itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
								reliefAmountInput.setText(itemData.get("9")+"");
							}

							// The tax minus the paid amount is the starting point that the relief
							// is subtracted from below.
							String h =roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));//初始应补（退）
							// With no item code under "12", "10" keeps its previous value here and
							// is changed only by the reduction step further down.
							if (!itemData.get("12").equals("")) {
								// 本期应交税额=初始应补（退）-减免税额
								if (!itemData.get("12").equals("101110105")) {
									if(absValue(Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+"")))) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else{
										// One-decimal rounding is applied before two-decimal
										// padding, so 12.34 is stored as "12.30".
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}
								} else {
									if(absValue(Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+"")))) < 0.1 ){
										itemData.put("10", "0.00");
										resultView.setText(""+itemData.get("10"));
									}else if (absValue(Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+"")))) >= 0.1 &&
											absValue(Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+"")))) < 1)  {
										if (NumberUtils.subtract2(h, itemData.get("9")) < 0) {
											itemData.put("10", "-1");
											resultView.setText(""+itemData.get("10"));
										}else{
											itemData.put("10", "1");
											resultView.setText(""+itemData.get("10"));
										}

									}else{
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))) );
										resultView.setText(""+itemData.get("10"));
									}
								}
							}
						} else if (Double.parseDouble(itemData.get("4")+"") > 0) {
							itemData.put("2", "" + inputValue);
							//四舍五入
							String newzm =roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2("" + s, itemData.get("5"))+""));
							itemData.put("6",roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2(newzm, itemData.get("4"))+"")));
							String newyjtse =roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));
							taxBaseView.setText("" + itemData.get("6"));

							if (!itemData.get("12").equals("")) {
								if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
									itemData.put("9", itemData.get("6"));
									reliefAmountInput.setText(itemData.get("9")+"");
								}
								if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
									itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
									reliefAmountInput.setText(itemData.get("9")+"");
								}
								// 本期应交税额=初始应补（退）-减免税额
								if (!itemData.get("12").equals("101110105")) {
									if(absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))))) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else {
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}

								} else {
									if(absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))))) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else if (absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) )  >= 0.1 &&
											absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) )  < 1){
										if( NumberUtils.subtract2(newyjtse, itemData.get("9"))  < 0){
											itemData.put("10", "-1");
											resultView.setText("" + itemData.get("10"));
										}else{
											itemData.put("10", "1");
											resultView.setText("" + itemData.get("10"));
										}
									}else{
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}
								}
							}
						}
						// Runs after both branches: "11" = (tax − relief) × yhs_jzbl, and "11" is
						// then taken off "10"; e.g. "10" 12.30, tax 100, relief 0 and yhs_jzbl 0.1
						// give "11" 10.00 and "10" 2.30.
						String zzsxgmjze = 	NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9")+""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl));
						taxDueView.setText(zzsxgmjze + "");
						itemData.put("11", zzsxgmjze+"");

						String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
						resultView.setText(bqybtse);
						itemData.put("10",bqybtse);

					} catch (Exception e) {
						// Any parse or format failure, such as typing "." or "-", redoes the work
						// with income "0.0"; the typed text stays in the field while "2" becomes
						// "0.0".
						incomeInput.setHint("0.00");
						// The fallback repeats the same two cases, with zero standing in for the
						// income.
						if (!(Double.parseDouble(itemData.get("3")+"") >0) && !(Double.parseDouble(itemData.get("4")+"") > 0)) {
							itemData.put("2", "0.0");
							itemData.put("6",roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2("0.0", itemData.get("5"))+""))  );//应纳税额
							taxBaseView.setText("" + itemData.get("6"));

							String h =roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));//初始应补（退）

							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
								itemData.put("9", itemData.get("6"));
								reliefAmountInput.setText(itemData.get("9")+"");
							}
							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
								itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
								reliefAmountInput.setText(itemData.get("9")+"");
							}

							if (!itemData.get("12").equals("")) {
								// 本期应交税额=初始应补（退）-减免税额
								if (!itemData.get("12").equals("101110105")) {
									if( absValue(Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+"")))) < 0.1) {
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									} else {
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}
								} else {
									if( absValue(Double.parseDouble(
											roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))))  < 0.1) {
										itemData.put("10", "0.00");
										resultView.setText(""+itemData.get("10"));
									}else if ( absValue( Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))) ) >= 0.1 &&
											absValue( Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))) )< 1 ) {
										if ( NumberUtils.subtract2(h, itemData.get("9")) < 0){
											itemData.put("10", "-1");
											resultView.setText(""+itemData.get("10"));
										}else{
											itemData.put("10", "1");
											resultView.setText(""+itemData.get("10"));
										}
									}else{
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(h, itemData.get("9"))+""))) );
										resultView.setText(""+itemData.get("10"));
									}
								}
							}

						} else if (Double.parseDouble(itemData.get("4")+"") > 0) {
							itemData.put("2", "0.0");
							//四舍五入
							String newzm =roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2("0.0", itemData.get("5"))+""));
							itemData.put("6",roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2(newzm, itemData.get("4"))+"")));
							String newyjtse =roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));
							taxBaseView.setText("" + itemData.get("6"));

							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
								itemData.put("9", itemData.get("6"));
								reliefAmountInput.setText(itemData.get("9")+"");
							}
							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
								itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
								reliefAmountInput.setText(itemData.get("9")+"");
							}

							if (!itemData.get("12").equals("")) {
								// 本期应交税额=初始应补（退）-减免税额
								if (!itemData.get("12").equals("101110105")) {
									if(absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))))) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else {
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}

								} else {
									if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) ) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else if ( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) ) >= 0.1 &&
													absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) ) < 1 ) {
										if( NumberUtils.subtract2(newyjtse, itemData.get("9"))  < 0){
											itemData.put("10", "-1");
											resultView.setText("" + itemData.get("10"));
										}else{
											itemData.put("10", "1");
											resultView.setText("" + itemData.get("10"));
										}
									}else{
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}
								}
							}
						}
						String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
						taxDueView.setText(zzsxgmjze + "");
						itemData.put("11", zzsxgmjze+"");

						String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
						resultView.setText(bqybtse);
						itemData.put("10",bqybtse);

					}
					// Both the normal and the fallback path reach this push, so every income edit,
					// including ones fired by binding, gives statusHelper a new copy.
					Map<String, Object> sumitData = new HashMap<>();
					sumitData.putAll(itemData);
					statusHelper.onStatusChanged(sumitData, rowPosition, 1);
				}
			});
			// Ratio edits store the typed value in "3" and rebuild the tax from it together with
			// "5" and "4".
			ratioInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (dataBound ==true){
						if(MenuOneSfsb_YhssbYwsmFragment.mzt!=1)
							MenuOneSfsb_YhssbYwsmFragment.mzt=3;
					}
					try
					{
						// 将数据保存下来
							if (Double.parseDouble(itemData.get("4")+"") > 0) {
								itemData.put("3", "" + s);
								// 四舍五入
								String newzm =roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2("" + s, itemData.get("5"))+""));
								itemData.put("6",roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2(newzm, itemData.get("4"))+"")));
								String newyjtse =roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));
								taxBaseView.setText("" + itemData.get("6"));

								if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
									itemData.put("9", itemData.get("6"));
									reliefAmountInput.setText(itemData.get("9")+"");
								}
								if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
									itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
									reliefAmountInput.setText(itemData.get("9")+"");
								}
								if (!itemData.get("12").equals("")) {
								// 本期应交税额=初始应补（退）-减免税额
								if (!itemData.get("12").equals("101110105")) {
									if(absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))))) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else {
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}

								} else {
									if(absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) )< 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else if (absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))))) >= 0.1 &&
											absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))))) < 1) {
										if( NumberUtils.subtract2(newyjtse, itemData.get("9"))  < 0){
											itemData.put("10", "-1");
											resultView.setText("" + itemData.get("10"));
										}else{
											itemData.put("10", "1");
											resultView.setText("" + itemData.get("10"));
										}
									}else{
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}
								}
								}
							}
							// This reduction and final subtraction run even when "4" is not
							// positive and nothing above changed.
							String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
							taxDueView.setText(zzsxgmjze + "");
							itemData.put("11", zzsxgmjze+"");

							String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
							resultView.setText(bqybtse);
							itemData.put("10",bqybtse);

					} catch (Exception e) {
						incomeInput.setHint("0.00");
						// In the fallback the ratio counts as "0.0", and all recomputation,
						// including the reduction, happens only when "4" is positive.
						if (Double.parseDouble(itemData.get("4")+"") > 0) {
							itemData.put("3", "0.0");
							//四舍五入
							String newzm =roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2("0.0", itemData.get("5"))+""));
							itemData.put("6",roundTo2(NumberUtils.toPlainString2( NumberUtils.multiply2(newzm, itemData.get("4"))+"")));
							String newyjtse =roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));
							taxBaseView.setText("" + itemData.get("6"));

							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
								itemData.put("9", itemData.get("6"));
								reliefAmountInput.setText(itemData.get("9")+"");
							}
							if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
								itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
								reliefAmountInput.setText(itemData.get("9")+"");
							}

							if (!itemData.get("12").equals("")) {
							// 本期应交税额=初始应补（退）-减免税额
							if (!itemData.get("12").equals("101110105")) {
								if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) )< 0.1){
									itemData.put("10", "0.00");
									resultView.setText("" + itemData.get("10"));
								}else {
									itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
									resultView.setText("" + itemData.get("10"));
								}

							} else {
								if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) )< 0.1){
									itemData.put("10", "0.00");
									resultView.setText("" + itemData.get("10"));
								}else if (absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) )  >= 0.1 &&
										absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+"")))) ) < 1) {
									if( NumberUtils.subtract2(newyjtse, itemData.get("9"))  < 0){
										itemData.put("10", "-1");
										resultView.setText("" + itemData.get("10"));
									}else{
										itemData.put("10", "1");
										resultView.setText("" + itemData.get("10"));
									}
								}else{
									itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(newyjtse, itemData.get("9"))+""))) );
									resultView.setText("" + itemData.get("10"));
								}
							}
							}

							String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
							taxDueView.setText(zzsxgmjze + "");
							itemData.put("11", zzsxgmjze+"");

							String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
							resultView.setText(bqybtse);
							itemData.put("10",bqybtse);

						}
					}
					// Every ratio edit ends with a status copy, whichever path ran.
					Map<String, Object> sumitData = new HashMap<>();
					sumitData.putAll(itemData);
					statusHelper.onStatusChanged(sumitData, rowPosition, 1);
				}
			});
			// Paid-tax edits are checked against the cached paid amount before they change the
			// row.
			paidTaxInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (dataBound ==true){
						if(MenuOneSfsb_YhssbYwsmFragment.mzt!=1)
							MenuOneSfsb_YhssbYwsmFragment.mzt=3;
					}
					try {
						// A typed amount above the cached "7" for the same code is refused: with a
						// cache of 50.00 and an entry of 60, the field is cleared and a toast is
						// shown. The return skips the push, and the clearing fires this watcher
						// again with empty text, which goes through the catch path.
						for (int i = 0; i < MenuOneSfsb_YhssbYwsmFragment.mCshxx.size(); i++) {
							if (itemData.get("12").equals(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("12"))) {
								if (Double.parseDouble(s + "") > Double.parseDouble(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("7") + "")) {
									paidTaxInput.setText("");
									PbUtils.showToast(activity, "输入的已缴税额大于实际已缴税额");
									return;
								}
							}
						}
						// 本期应交税额=初始应补（退）-已缴税额
						String yhsyjtse = roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", s+"")+""));
						// The paid amount is stored exactly as typed, e.g. "12.5", after the tax
						// minus paid difference has been taken from it.
						itemData.put("7", ""+s);

						// Same thresholds as the other watchers, applied to tax − paid − relief.
						if (!itemData.get("12").equals("")) {
							if (!itemData.get("12").equals("101110105")) {
								if(absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) )< 0.1){
									itemData.put("10", "0.00");
									resultView.setText("" + itemData.get("10"));
								}else {
									itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+""))) );
									resultView.setText("" + itemData.get("10"));
								}

							} else {
								if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) )< 0.1){
									itemData.put("10", "0.00");
									resultView.setText("" + itemData.get("10"));
								}else if ( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) ) >= 0.1 &&
										absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) ) < 1) {
									if( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))  < 0){
										itemData.put("10", "-1");
										resultView.setText("" + itemData.get("10"));
									}else{
										itemData.put("10", "1");
										resultView.setText("" + itemData.get("10"));
									}
								}else{
									itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+""))) );
									resultView.setText("" + itemData.get("10"));
								}
							}
						}


						// Relief is refreshed from the current tax; the tax is not changed here,
						// so it matches the relief used just above.
						if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
							itemData.put("9", itemData.get("6"));
							reliefAmountInput.setText(itemData.get("9")+"");
						}
						if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
							itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
							reliefAmountInput.setText(itemData.get("9")+"");
						}

						// Reduction and final subtraction, as in the income watcher.
						String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
						taxDueView.setText(zzsxgmjze + "");
						itemData.put("11", zzsxgmjze+"");

						String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
						resultView.setText(bqybtse);
						itemData.put("10",bqybtse);
					} catch (Exception e) {
						// Empty or non-numeric text (including the clearing above) falls back to a
						// paid amount of zero.
						paidTaxInput.setHint("0.00");
						for (int i = 0; i < MenuOneSfsb_YhssbYwsmFragment.mCshxx.size(); i++) {
							if (itemData.get("12").equals(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("12"))) {
								// Zero can only exceed the cached paid amount when that amount is
								// negative; then the previous "7" is written back and the method
								// returns without a push.
								if (Double.parseDouble("0.0") > Double.parseDouble(MenuOneSfsb_YhssbYwsmFragment.mCshxx.get(i).get("7") + "")) {
									paidTaxInput.setText(itemData.get("7")+"");
									PbUtils.showToast(activity, "输入的已缴税额大于实际已缴税额");
									return;
								}
							}
						}

						// The result is rebuilt as if nothing had been paid, and "7" becomes
						// "0.0".
						String yhsyjtse = roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", "0.0" + "")+""));
						itemData.put("7", "0.0");
						//本期应交税额计算
						if (!itemData.get("12").equals("")) {
							if (!itemData.get("12").equals("101110105")) {
								if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) ) < 0.1){
									itemData.put("10", "0.00");
									resultView.setText("" + itemData.get("10"));
								}else {
									itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+""))) );
									resultView.setText("" + itemData.get("10"));
								}

							} else {
								if(  absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) ) < 0.1){
									itemData.put("10", "0.00");
									resultView.setText("" + itemData.get("10"));
								}else if ( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+"")))) ) >= 0.1 &&
										absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+""))))) < 1){
									if( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))  < 0){
										itemData.put("10", "-1");
										resultView.setText("" + itemData.get("10"));
									}else{
										itemData.put("10", "1");
										resultView.setText("" + itemData.get("10"));
									}
								}else{
									itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhsyjtse, itemData.get("9"))+""))) );
									resultView.setText("" + itemData.get("10"));
								}
							}
						}

						if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110599")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129907"))){
							itemData.put("9", itemData.get("6"));
							reliefAmountInput.setText(itemData.get("9")+"");
						}
						if(((itemData.get("" + (itemData.size() - 2))+"").equals("101110501")) && ((itemData.get("" + (itemData.size() - 1))+"").equals("0009129906"))){
							itemData.put("9", NumberUtils.formatTwoDecimals(Double.valueOf(itemData.get("6")+"")/2));
							reliefAmountInput.setText(itemData.get("9")+"");
						}

						String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
						taxDueView.setText(zzsxgmjze + "");
						itemData.put("11", zzsxgmjze+"");

						String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
						resultView.setText(bqybtse);
						itemData.put("10", bqybtse);
					}
					// Each path that does not return pushes the row copy.
					Map<String, Object> sumitData = new HashMap<>();
					sumitData.putAll(itemData);
					statusHelper.onStatusChanged(sumitData, rowPosition, 1);
				}
			});
			// Relief edits are capped at the tax and then drive the result and reduction.
			reliefAmountInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (dataBound ==true){
						if(MenuOneSfsb_YhssbYwsmFragment.mzt!=1)
							MenuOneSfsb_YhssbYwsmFragment.mzt=3;
					}
					try {
						// A relief above "6" is refused: with a tax of 100 and an entry of 120 the
						// field is cleared and a toast is shown; the clearing fires the watcher
						// again, and the catch path sets the relief to "0.0".
						Double A = Double.parseDouble(s + "");
						Double B = Double.parseDouble(itemData.get("6") + "");
						if (A > B) {
							reliefAmountInput.setText("");
							PbUtils.showToast(activity, "减免额应小于等于应纳税额");
						} else {
							// Tax minus paid, before the typed relief is stored and subtracted.
							String yhs = roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));
							// 减免额
							itemData.put("9", s + "");
							// With no item code under "12", only the reduction below changes "10".
							if(!itemData.get("12").equals("")) {
								if (!itemData.get("12").equals("101110105")) {
									if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) ) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else {
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}

								} else {
									if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) ) < 0.1){
										itemData.put("10", "0.00");
										resultView.setText("" + itemData.get("10"));
									}else if ( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) ) >= 0.1 &&
											absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) )  < 1 ){
										if( NumberUtils.subtract2(yhs, itemData.get("9"))  < 0){
											itemData.put("10", "-1");
											resultView.setText("" + itemData.get("10"));
										}else{
											itemData.put("10", "1");
											resultView.setText("" + itemData.get("10"));
										}
									}else{
										itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+""))) );
										resultView.setText("" + itemData.get("10"));
									}
								}
							}
						}

						// Also runs after a refused entry, using whatever relief "9" already
						// holds.
						String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
						taxDueView.setText(zzsxgmjze + "");
						itemData.put("11", zzsxgmjze+"");

						String bqybtse = NumberUtils.formatTwoDecimals( NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
						resultView.setText(bqybtse);
						itemData.put("10",bqybtse);
					} catch (Exception e) {
						// Empty or unparsable relief text falls back to zero relief.
						reliefAmountInput.setHint("0.00");
						// Zero exceeds the tax only when the tax is negative; then the previous
						// relief text is written back, which fires this watcher once more.
						if ( Double.parseDouble("0.0") > Double.parseDouble(itemData.get("6") + "") ) {
							reliefAmountInput.setText(itemData.get("9") + "");
							PbUtils.showToast(activity,"减免额应小于等于应纳税额");
						} else{
								// Otherwise the relief becomes "0.0" and the result is rebuilt
								// from tax minus paid.
								String yhs = roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(itemData.get("6")+"", itemData.get("7")+"")+""));
								// 减免额
								itemData.put("9", "0.0");
								if(!itemData.get("12").equals("")) {
									if (!itemData.get("12").equals("101110105")) {
										if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) ) < 0.1){
											itemData.put("10", "0.00");
											resultView.setText("" + itemData.get("10"));
										}else {
											itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+""))) );
											resultView.setText("" + itemData.get("10"));
										}

									} else {
										if( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) ) < 0.1){
											itemData.put("10", "0.00");
											resultView.setText("" + itemData.get("10"));
										}else if ( absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) ) >= 0.1 &&
												absValue((Double.parseDouble(roundTo2(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+"")))) )  < 1  )  {
											if( NumberUtils.subtract2(yhs, itemData.get("9"))  < 0){
												itemData.put("10", "-1");
												resultView.setText("" + itemData.get("10"));
											}else{
												itemData.put("10", "1");
												resultView.setText("" + itemData.get("10"));
											}
										}else{
											itemData.put("10",roundTo2(roundTo1(NumberUtils.toPlainString2( NumberUtils.subtract2(yhs, itemData.get("9"))+""))) );
											resultView.setText("" + itemData.get("10"));
										}
									}
								}
							}

						// Reduction and final subtraction close the fallback just as they close
						// the normal path.
						String zzsxgmjze = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(NumberUtils.subtract2(itemData.get("6")+"", itemData.get("9") + ""), MenuOneSfsb_YhssbYwsmFragment.yhs_jzbl)) ;
						taxDueView.setText(zzsxgmjze + "");
						itemData.put("11", zzsxgmjze+"");

						String bqybtse = NumberUtils.formatTwoDecimals(NumberUtils.subtract2(itemData.get("10")+"", itemData.get("11")+""));
						resultView.setText(bqybtse);
						itemData.put("10",bqybtse);
					}
					// Every relief edit, accepted or refused, ends with a status copy sent to
					// statusHelper.
					Map<String, Object> sumitData = new HashMap<>();
					sumitData.putAll(itemData);
					statusHelper.onStatusChanged(sumitData, rowPosition, 1);
				}
			});
		}
	}

	}
