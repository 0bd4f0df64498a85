/*
 * Renders one record map as one row per label and keeps that map in step with what the user types
 * or picks. Keys "0" to "5" hold each row's display text, while "6", "7" and "8" hold the codes
 * chosen for calculation method, levy item and levy sub-item. The constructor starts two
 * asynchronous loads: a dictionary query that fills dataList and a remote call that appends codes
 * to selectedCodes. Rows 1 to 3 open code pickers, and row 3 needs the code row 2 stored under
 * "7". Every change sends a copy of the map to FragmentStatuHd with status 1.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DqswrwTwoAdapter extends BaseAdapter {
	private Context context;
	private FragmentStatuHd statusHandler;
	private List<String> labels;
	private Map<String, Object> values;
	private List<List<Map<String, Object>>> childData;
	/**
	 * Index of this record in the outer list; passed back with every status change.
	 */
	private int parentPosition;//item的位置
	/**
	 * Stays null until the dictionary callback runs; the row 2 and row 3 clicks read ZSPM_DM and
	 * ZSZM_DM from its entries.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Filter codes for the levy-item query. Entries are only ever appended: the remote load adds
	 * one per record, and each row 2 click adds more unless the method code is "4".
	 */
	private List<String> selectedCodes=new ArrayList<String>();
	/**
	 * Parallel to labels; selects which label and value views a row shows.
	 */
	private List<Integer> viewTypes;

	public DqswrwTwoAdapter(Context context, Map<String, Object> values, int pos, List<String> labels,
							List childData, FragmentStatuHd fragmentStatuHd, List<Integer> viewTypes) {
		this.context = context;
		this.labels = labels;
		this.values = values;
		this.childData = childData;
		this.statusHandler = fragmentStatuHd;
		this.parentPosition = pos;
		this.viewTypes = viewTypes;
		// Its result map's "data" list becomes dataList.
		DMUtils.queryDictWhereCallback(context, "cs_sb_hbswrdlztzzpz", "'N'", "SFCYCSBZ", new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				Map retMap = (Map) result;
				dataList = (List<Map<String, Object>>) retMap.get("data");
			}
		});
		loadRemoteData();
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 对应listView中每个item的操作。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_jntzzzk_two_show, null);
			// The position is fixed into the text watchers here, so a recycled view keeps writing
			// to the key of the row it was first created for.
			holder = new ViewHolder(convertView, position);
			convertView.setTag(holder);
			// Assigned here rather than in ViewHolder, so only views inflated through this branch
			// set it.
			holder.itemName = (TextView) convertView.findViewById(R.id.item_mc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalHolder = holder;
		if (position == 0) {
			holder.syLayout.setVisibility(View.GONE);
		} else {
			holder.syLayout.setVisibility(View.VISIBLE);
		}
		if (position == 2 || position == 3) {
			holder.numberInput.setVisibility(View.VISIBLE);
			holder.nsrNameInput.setVisibility(View.GONE);
		} else {
			holder.numberInput.setVisibility(View.GONE);
			holder.nsrNameInput.setVisibility(View.VISIBLE);
		}

		// Concatenating a missing value gives "null", which replace turns into "". Calling setText
		// on the two inputs fires their watchers, so binding alone writes values and notifies the
		// handler when pos > 0.
		holder.numberInput.setText(("" + values.get("" + position)).replace("null", ""));
		holder.nsrNameInput.setText(("" + values.get("" + position)).replace("null", ""));
		holder.rqysText.setText(("" + values.get("" + position)).replace("null", ""));
		holder.dmysText.setText(("" + values.get("" + position)).replace("null", ""));

		// Both label views get the same text; the view type below decides which one is visible.
		holder.zbmzText.setText(labels.get(position));
		holder.itemName.setText(labels.get(position));

		//根据不同类型的文字给文字加不同样式
		if (viewTypes.get(position) == 2) {

			// Type 2 keeps the input chosen by the position check above, e.g. rows 4 and 5 show
			// nsrNameInput.
			holder.itemName.setVisibility(View.VISIBLE);
			holder.zbmzText.setVisibility(View.GONE);

		} else if (viewTypes.get(position) == 4) {

			// Type 4 overrides the position check, so rows 1 and 2 show only the picked text and
			// no input.
			holder.itemName.setVisibility(View.GONE);
			holder.zbmzText.setVisibility(View.VISIBLE);
			holder.dmysText.setVisibility(View.VISIBLE);
			holder.rqysText.setVisibility(View.GONE);
			holder.numberInput.setVisibility(View.GONE);
			holder.nsrNameInput.setVisibility(View.GONE);

		} else if (viewTypes.get(position) == 5) {

			// Type 5 (row 3) shows the first label view with the picked text.
			holder.itemName.setVisibility(View.VISIBLE);
			holder.zbmzText.setVisibility(View.GONE);
			holder.dmysText.setVisibility(View.VISIBLE);
			holder.rqysText.setVisibility(View.GONE);
			holder.numberInput.setVisibility(View.GONE);
			holder.nsrNameInput.setVisibility(View.GONE);

		}

		// The listener is replaced on each bind; clicks on rows 0, 4 and 5 do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 1) {
					// Row 1 offers childData index 0; a pick stores its text under "1" and its
					// code under "6".
					PbUtils.showCallDmDialog(context, "污染物排放量计算方法", childData.get(0), new CallDm() {
						@Override
						public void onPairSelected(String code, String text) {
							finalHolder.dmysText.setText(text);
							values.put("" + position, text);
							values.put("6", code);
							// values is the outer adapter's own map, so it is already updated; the
							// handler gets a separate copy.
							Map<String, Object> updateNsrxx = new HashMap<String, Object>();
							updateNsrxx.putAll(values);
							statusHandler.onStatusChanged(updateNsrxx, parentPosition, 1);//修改某个字段
						}
					});
				} else if (position == 2) {
					// For any method code other than "4", dictionary item codes that do not start
					// with "1012130" are added to the filter.
					if (!"4".equals(values.get("6").toString())) {
						for (Map<String, Object> map : dataList) {
							String zspmDm = map.get("ZSPM_DM").toString();
							if (!zspmDm.startsWith("1012130")) {
								selectedCodes.add(zspmDm);
							}
						}
					}

					// Only levy items whose ZSPM_DM is in selectedCodes come back; a pick stores
					// its text under "2" and its code under "7".
					DMUtils.queryDictListWithParams(context, "dm_gy_zspm", "ZSPM_DM", selectedCodes, new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object result) {
							System.out.println("征收品目 = " + result.toString());
							List mlist = (List) result;
							PbUtils.showCallDmDialog(context, "征收品目", mlist, new CallDm() {
								@Override
								public void onPairSelected(String code, String text) {
									finalHolder.dmysText.setText(text);
									values.put("" + position, text);
									values.put("7", code);
									Map<String, Object> updateNsrxx = new HashMap<String, Object>();
									updateNsrxx.putAll(values);
									statusHandler.onStatusChanged(updateNsrxx, parentPosition, 1);//修改某个字段
								}
							});
						}
					});

				} else if (position == 3) {
					// A missing "7" becomes "", which blocks the picker and shows a toast.
					String pmDm = values.get("7") == null ? "" : values.get("7") + "";
					if (TextUtils.isEmpty(pmDm)) {
						Toast.makeText(context, "请先选择征收品目", Toast.LENGTH_LONG).show();
						return;
					}
					List<String> codeList = new ArrayList<String>();
					// Keeps the sub-item codes that begin with the chosen item code. For example,
					// with item "10121", "1012101" is kept and "1012201" is not.
					for (Map<String, Object> map : dataList) {
						String zszm = map.get("ZSZM_DM") + "";
						if (zszm.startsWith(pmDm)) {
							codeList.add(map.get("ZSZM_DM") + "");
						}
					}
					// Matches are looked up in dm_gy_zszm; a pick stores its text under "3" and
					// its code under "8".
					if(codeList.size() > 0) {
						DMUtils.queryDictListWithParams(context, "dm_gy_zszm", "ZSZM_DM", codeList, new CallbackWithObjectHandler() {
							@Override
							public void onCallback(Object result) {
								System.out.println("征收子目 = " + result.toString());
								List mlist = (List) result;
								PbUtils.showCallDmDialog(context, "征收子目", mlist, new CallDm() {
									@Override
									public void onPairSelected(String code, String text) {
										finalHolder.dmysText.setText(text);
										values.put("" + position, text);
										values.put("8", code);
										Map<String, Object> updateNsrxx = new HashMap<String, Object>();
										updateNsrxx.putAll(values);
										statusHandler.onStatusChanged(updateNsrxx, parentPosition, 1);//修改某个字段
									}
								});
							}
						});
					} else {
						// With no matches, the only choice offered is "无" with an empty code, so
						// picking it stores "" under "8".
						List<Map<String, Object>> mlist = new ArrayList<>();
						Map<String, Object> map = new HashMap<>();
						map.put("code", "");
						map.put("text", "无");
						mlist.add(map);
						PbUtils.showCallDmDialog(context, "征收子目", mlist, new CallDm() {
							@Override
							public void onPairSelected(String code, String text) {
								finalHolder.dmysText.setText(text);
								values.put("" + position, text);
								values.put("8", code);
								Map<String, Object> updateNsrxx = new HashMap<String, Object>();
								updateNsrxx.putAll(values);
								statusHandler.onStatusChanged(updateNsrxx, parentPosition, 1);//修改某个字段
							}
						});
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private EditText numberInput;
		private EditText nsrNameInput;
		private TextView rqysText;
		private TextView dmysText;
		private TextView zbmzText;
		private ImageView tcxzqIcon;
		private LinearLayout syLayout;
		private TextView itemName;
		public ViewHolder(View view, final int pos) {
			this.numberInput = (EditText) view.findViewById(R.id.et_number_input);
			this.zbmzText = (TextView) view.findViewById(R.id.item_zbmz_xx);
			this.rqysText = (TextView) view.findViewById(R.id.tv_rqys);
			this.dmysText = (TextView) view.findViewById(R.id.tv_dmys);
			this.tcxzqIcon = (ImageView) view.findViewById(R.id.iv_tcxzq);
			this.syLayout = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
			this.nsrNameInput = (EditText) view.findViewById(R.id.tv_nsrmc);
			this.numberInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					// Row 0 is the header and is never written back.
					if (pos > 0) {
						// The Editable itself is stored, not a String copy.
						values.put("" + pos, s);
						Map<String, Object> updateNsrxx = new HashMap<String, Object>();
						updateNsrxx.putAll(values);
						statusHandler.onStatusChanged(updateNsrxx, parentPosition, 1);//修改某个字段
					}
				}
			});

			this.nsrNameInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					if (pos > 0) {
						values.put("" + pos, s);
						Map<String, Object> updateNsrxx = new HashMap<String, Object>();
						updateNsrxx.putAll(values);
						statusHandler.onStatusChanged(updateNsrxx, parentPosition, 1);//修改某个字段
					}
				}
			});
		}
	}

	/**
	 * Requests this taxpayer's base records by djxh and appends each record's zspmDm to
	 * selectedCodes for the levy-item filter.
	 */
	private void loadRemoteData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<djxh>"+ GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXPWXSJCXXCJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				// Dismisses the loading dialog before the result is parsed.
				AnimDialogHelper.dismiss();
				Map retMap = (Map) result;
				Map hbscpwxscjb = (Map)retMap.get("Hbscpwxscjb");
				if(null!=hbscpwxscjb){
					Map pwxsjcxxcjGrid = (Map)hbscpwxscjb.get("PwxsjcxxcjGrid");
					List mlist;
					// 单条记录时为Map，多条时为List
					try {
						// One record arrives as a Map and several as a List. Casting a List to Map
						// throws, and the catch then reads the same key as a List.
						mlist = new ArrayList();
						mlist.add((Map) pwxsjcxxcjGrid.get("PwxsjcxxcjGridlb"));
					}catch (Exception e){
						mlist = (List)pwxsjcxxcjGrid.get("PwxsjcxxcjGridlb");
					}
					for (Map<String,Object> map:(List<Map<String,Object>>)mlist) {
						selectedCodes.add(map.get("zspmDm").toString());
					}
				}
			}
		});
	}
}
