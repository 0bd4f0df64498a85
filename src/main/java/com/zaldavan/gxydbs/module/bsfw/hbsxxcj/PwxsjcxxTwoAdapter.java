/*
 * Feeds a list of labelled form rows, one per entry in labels. Each row shows a text input, a
 * number input, a date text or a picked-code text, chosen by its position and its entry in
 * itemTypes. Values live in the shared formData map under the row index as a string, and picker
 * rows also store the chosen code under keys "15", "16", "17" and "19". Every edit or pick copies
 * formData into a new map and passes it to statusHandler along with the adapter's own position and
 * 1. The constructor starts a dictionary query whose result row 6 reads, and row 6 also needs a
 * category picked at row 5 first.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PwxsjcxxTwoAdapter extends BaseAdapter {

	/**
	 * Row captions: its size is the row count, and itemTypes must have at least as many entries
	 * because getView reads both by the same index.
	 */
	private List<String> labels;
	/**
	 * Shared with the caller and written in place: keys "0", "1", ... hold each row's shown value,
	 * and keys "15", "16", "17" and "19" hold the codes picked at rows 5, 6, 7 and 9.
	 */
	private Map<String, Object> formData;
	private FragmentStatuHd statusHandler;
	/**
	 * Index of this whole form in the caller, passed back on every status change. It differs from
	 * the row position that getView and the watchers use, hence the
	 * PwxsjcxxTwoAdapter.this.position qualifier.
	 */
	private int position;
	private Context context;
	/**
	 * Per-row layout choice read in getView: types 1, 3 and 4 show itemExtra as the caption, types
	 * 2 and 5 show itemName, type 3 shows the date text, and types 4 and 5 show the code text.
	 */
	private List<Integer> itemTypes;// style
	private List<String> list = new ArrayList<>();
    /**
     * Set asynchronously by the constructor's query; each entry's ZSPM_DM value becomes a lookup
     * key when row 6 is clicked.
     */
    private List<Map<String, Object>> dataList;

	public PwxsjcxxTwoAdapter(Context context,
			Map<String, Object> formData, int position, List<String> labels,
			List<?> list, FragmentStatuHd hd,
			List<Integer> itemTypes) {
		this.context = context;
		this.labels = labels;
		this.formData = formData;
		this.statusHandler = hd;
		this.position = position;
		this.itemTypes = itemTypes;
        // Loads the dictionary rows once per adapter. The callback only stores the "data" list, so
        // code that reads dataList relies on this result having arrived.
        DMUtils.queryDictWhereCallback(context, "cs_sb_hbswrdlztzzpz", "'N'", "SFCYCSBZ", new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                Map result = (Map) obj;
                dataList = (List<Map<String, Object>>) result.get("data");
            }
        });
	}

	@Override
	public int getCount() {
		return this.labels.size();
	}

	/**
	 * No backing object per row; rows are driven by labels and formData instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no view can be recycled. The holder then keeps the
		// widget references and its text watchers, which stay bound to the position given here
		// even when the view is later reused for another row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_jntzzzk_two_show, null);
			holder = new ViewHolder(convertView, position);
			convertView.setTag(holder);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.item_mc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 hides the showLayout block, so it shows only its caption.
		if (position == 0) {
			holder.showLayout.setVisibility(View.GONE);
		} else {
			holder.showLayout.setVisibility(View.VISIBLE);
		}
		// Rows 2 and 3 take numeric input and all other rows free text; itemTypes 3, 4 and 5 below
		// override this by hiding both inputs.
		if(position!=2&&position!=3){
			holder.numberInput.setVisibility(View.GONE);
			holder.nameInput.setVisibility(View.VISIBLE);	
		}else{
			holder.numberInput.setVisibility(View.VISIBLE);
			holder.nameInput.setVisibility(View.GONE);
		}
		// Every widget gets the same formData value. A missing value concatenates to "null", which
		// replace blanks out, though it would also strip "null" from inside real text. Calling
		// setText on the inputs fires their afterTextChanged, so binding a row writes the value
		// back and notifies statusHandler.
		holder.numberInput.setText((formData.get("" + position) + "").replace(
				"null", ""));
		holder.nameInput.setText((formData.get("" + position) + "").replace(
				"null", ""));
		holder.dateText.setText((formData.get("" + position) + "").replace(
				"null", ""));
		holder.codeText.setText((formData.get("" + position) + "").replace(
				"null", ""));
		holder.itemExtra.setText(labels.get(position));
		holder.itemName.setText(labels.get(position));
		// Types 1 and 2 only choose which caption shows; they leave the input, date and code
		// widgets as set above or as left by an earlier row.
		if (itemTypes.get(position) == 1) {
			holder.itemName.setVisibility(View.GONE);
			holder.itemExtra.setVisibility(View.VISIBLE);
		} else if (itemTypes.get(position) == 2) {// name
			holder.itemName.setVisibility(View.VISIBLE);
			holder.itemExtra.setVisibility(View.GONE);
		} else if (itemTypes.get(position) == 3) {
			holder.itemName.setVisibility(View.GONE);
			holder.itemExtra.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.codeText.setVisibility(View.GONE);
			holder.numberInput.setVisibility(View.GONE);
			holder.nameInput.setVisibility(View.GONE);
		} else if (itemTypes.get(position) == 4) {
			holder.itemName.setVisibility(View.GONE);
			holder.itemExtra.setVisibility(View.VISIBLE);
			holder.codeText.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.GONE);
			holder.numberInput.setVisibility(View.GONE);
			holder.nameInput.setVisibility(View.GONE);
		} else if (itemTypes.get(position) == 5) {
			holder.itemName.setVisibility(View.VISIBLE);
			holder.itemExtra.setVisibility(View.GONE);
			holder.codeText.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.GONE);
			holder.numberInput.setVisibility(View.GONE);
			holder.nameInput.setVisibility(View.GONE);
		}
		// Final copy so the picker callbacks can update this row's code text.
		final ViewHolder clickHolder = holder;
		// A new listener replaces the old one on each bind, so clicks always use the current
		// position; only rows 5, 6, 7 and 9 react.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 5 picks the pollutant category. For example, choosing the second entry puts
				// its text under "5" and "A" under "15", which row 6 then reads.
				if (position == 5) {
					Map<String, Object> d1 = new HashMap<String, Object>();
					Map<String, Object> d2 = new HashMap<String, Object>();
					d1.put("code", "W");
					d1.put("text", "水污染物");
					d2.put("code", "A");
					d2.put("text", "大气污染物");
					List<Map<String, Object>> list = new ArrayList<>();
					list.add(d1);
					list.add(d2);
					PbUtils.showCallDmDialog(context, "应税污染物类别", list,
							new CallDm() {

								@Override
								public void onPairSelected(String key, String text) {
									clickHolder.codeText.setText(text);// text显示的
									// The shown text goes under the row key and the code under
									// "15". The snapshot copy keeps later edits to formData out of
									// the map passed on.
									formData.put(position + "", text);
									formData.put("15", key);// 存的是key 如w a
									Map<String, Object> map = new HashMap<String, Object>();
									map.putAll(formData);
									statusHandler.onStatusChanged(map,
											PwxsjcxxTwoAdapter.this.position, 1);
								}
							});
				} else if (position == 6) {
					// Row 6 depends on the category from row 5; without it, only a toast is shown,
					// and duration 1 equals Toast.LENGTH_LONG.
					if (formData.get("15") == null) {
						Toast.makeText(context, "请先选择应税污染物类别", 1).show();
					} else {
						final String t = formData.get("15") + "";
						List<String> keys = new ArrayList<>();
						// Collects the ZSPM_DM of every row loaded by the constructor query, so
						// the lookup below returns only items from that set.
						for (Map<String, Object> map : dataList) {
                            keys.add(map.get("ZSPM_DM").toString());
                        }
                        DMUtils.queryDictListWithParams(context, "dm_gy_zspm", "ZSPM_DM", keys, new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object object) {
                                List<Map<String, Object>> needData = new ArrayList<>();
                                List<Map<String, Object>> maps = (List<Map<String, Object>>) object;
                                // Filters the lookup result by pcode: category "A" keeps pcode
                                // 101211100, and any other stored code keeps 101212100 or
                                // 101212300. An empty result still opens the dialog, with no
                                // entries.
                                if ("A".equals(t)) {
                                    for (Map<String, Object> map : maps) {
                                        if (map.get("pcode").toString().equals("101211100")) {
                                            needData.add(map);
                                        }
                                    }
                                } else {
                                    for (Map<String, Object> map : maps) {
                                        if ("101212100".equals(map.get("pcode").toString()) || "101212300".equals(map.get("pcode").toString())) {
                                            needData.add(map);
                                        }
                                    }
                                }
                                PbUtils.showCallDmDialog(context, "征收品目", needData, new CallDm() {
                                    @Override
                                    public void onPairSelected(String key, String text) {
                                        clickHolder.codeText.setText(text);// text显示的
                                        formData.put(position + "", text);
                                        formData.put("16", key);// 存的是key
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.putAll(formData);
                                        statusHandler.onStatusChanged(map,
                                                PwxsjcxxTwoAdapter.this.position, 1);
                                    }
                                });
                            }
                        });

					}
				} else if (position == 7) {
					// Row 7 offers a single entry whose code is the integer 0; the picked key is
					// stored under "17".
					List<Map<String, Object>> dms = new ArrayList<>();
					Map<String, Object> data = new HashMap<>();
					data.put("code", 0);
					data.put("text", "无");
					dms.add(data);
					PbUtils.showCallDmDialog(context, "征收子目", dms, new CallDm() {
						@Override
						public void onPairSelected(String key, String text) {
							clickHolder.codeText.setText(text);// text显示的
							formData.put(position + "", text);
							formData.put("17", key);// 存的是key
							Map<String, Object> map = new HashMap<String, Object>();
							map.putAll(formData);
							statusHandler.onStatusChanged(map,
									PwxsjcxxTwoAdapter.this.position, 1);
						}
					});
				} else if (position == 9) {
					// Row 9 picks the unit from four fixed codes, 0208 to 0211, stored under "19"
					// with the text under "9".
					Map<String, Object> d1 = new HashMap<String, Object>();
					Map<String, Object> d2 = new HashMap<String, Object>();
					Map<String, Object> d3 = new HashMap<String, Object>();
					Map<String, Object> d4 = new HashMap<String, Object>();
					d1.put("code", "0208");
					d1.put("text", "毫克");
					d2.put("code", "0209");
					d2.put("text", "克");
					d3.put("code", "0210");
					d3.put("text", "千克（公斤）");
					d4.put("code", "0211");
					d4.put("text", "吨");
					List<Map<String, Object>> list = new ArrayList<>();
					list.add(d1);
					list.add(d2);
					list.add(d3);
					list.add(d4);
					PbUtils.showCallDmDialog(context, "污染物单位", list,
							new CallDm() {

								@Override
								public void onPairSelected(String key, String text) {
									clickHolder.codeText.setText(text);// text显示的
									formData.put(position + "", text);
									formData.put("19", key);// 存的是key
									Map<String, Object> map = new HashMap<String, Object>();
									map.putAll(formData);
									statusHandler.onStatusChanged(map,
											PwxsjcxxTwoAdapter.this.position, 1);
								}
							});
				}
			}
		});
		return convertView;
	}

	/**
	 * Inner class so its watchers can write to the adapter's formData and statusHandler; getView
	 * assigns itemName after construction.
	 */
	class ViewHolder {

		private EditText numberInput;
		private TextView dateText;
		private TextView codeText;
		private LinearLayout showLayout;
		private TextView itemName;
		private TextView itemExtra;
		private EditText nameInput;

		/**
		 * position is fixed at inflation and captured by both watchers, so they keep writing to
		 * that row's key.
		 */
		public ViewHolder(View view, final int position) {
			numberInput=(EditText) view.findViewById(R.id.et_number_input);
			itemExtra = (TextView) view.findViewById(R.id.item_zbmz_xx);
			dateText = (TextView) view.findViewById(R.id.tv_rqys);
			codeText = (TextView) view.findViewById(R.id.tv_dmys);
			showLayout = (LinearLayout) view
					.findViewById(R.id.jntzzzk_ll_show_sy);
			nameInput=(EditText) view.findViewById(R.id.tv_nsrmc);
			numberInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Row 0 is never written, and the Editable itself is stored rather than a
					// String.
					if (position > 0) {
						formData.put(position + "", s);
						Map<String, Object> map = new HashMap<String, Object>();
						map.putAll(formData);
						statusHandler.onStatusChanged(map,
								PwxsjcxxTwoAdapter.this.position, 1);
					}
				}
			});
			nameInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Same write-back as the number input, so both inputs of a row share one
					// formData key.
					if (position > 0) {
						formData.put(position + "", s);
						Map<String, Object> map = new HashMap<String, Object>();
						map.putAll(formData);
						statusHandler.onStatusChanged(map,
								PwxsjcxxTwoAdapter.this.position, 1);
					}
				}
			});
		}

	}

}
