/*
 * Shows a dialog in which the user drills down a region hierarchy one list at a time: province,
 * then city, then county, and in one variant a fourth street/town level fetched separately. The
 * flat region list is either loaded as the code list dm_gy_xzqh or passed in by the caller.
 * Entries whose text contains 省 or that have no pcode become the first list, and each later list
 * is the entries whose pcode equals the code just picked. The shared field level (0, 1, 2) decides
 * how the next tap on the ListView is read, while sheng, shi and xian collect the picked codes and
 * tv the joined display text written to the caller's TextView. Picks are reported through
 * OnListener or, for the four-level constructor, through jdxzOnListener.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorDiologTextView;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorRightTextView;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QgxzqhDialog extends BaseDialog {

	/**
	 * Flat list of region maps read by the keys text, code and pcode; after fillProvinces it no
	 * longer holds the top-level entries, which have moved to provinces.
	 */
	private List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
	/**
	 * Top-level entries, shown first and shown again whenever the province label or the clear
	 * button is tapped.
	 */
	private List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> extraRegions = new ArrayList<Map<String, Object>>();
	private int count;

	private Context context4;
	/**
	 * Selection depth: 0 means the next list tap picks a province, 1 a city, 2 a county.
	 */
	private int level = 0;
	private MyAdater adapter;
	private BaseActivity activity;
	private OnListener listener;
	/**
	 * Codes of the picked province, city and county with spaces removed; each stays empty until
	 * its level is picked, so early callbacks pass empty strings for the deeper levels.
	 */
	private String sheng = "";
	private String shi = "";
	private String xian = "";
	/**
	 * Display text built by appending each picked name, for example picking A then B gives AB; it
	 * is written to the caller's TextView.
	 */
	private String tv = "";
	/**
	 * Set only by the four-level constructor; the other two constructors report through listener
	 * instead.
	 */
	private jdxzOnListener listener2;

	/**
	 * Three-level picker that loads the region list itself; the context must be a BaseActivity,
	 * since it is cast to one below.
	 */
	public QgxzqhDialog(Context context, String layout, TextView textView,
			OnListener listener) {
		super(context);
		context4 = context;
		this.listener = listener;
		setBodyLayout(R.layout.popwindow_show_xzqh);
		((ColorRightTextView) findViewById(R.id.bt_match_location))
				.setVisibility(View.GONE);
		// 添加省市区按钮
		final TextView tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		TextView tv_jgmc = (TextView) findViewById(R.id.tv_jgmc);
		tv_jgmc.setText(layout);
		activity = (BaseActivity) context;
		final TextView tv_xian = (TextView) findViewById(R.id.tv_xian);
		tv_xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves back to county level so the next tap replaces the county pick; the list
				// itself is not changed here.
				level = 2;
				tv_xian.setText("请选择");
			}
		});
		final TextView tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_shi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 1;
				tv_xian.setVisibility(View.GONE);
				tv_shi.setText("请选择");
			}
		});
		tv_xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_shi.setVisibility(View.GONE);
		tv_xian.setVisibility(View.GONE);
		// Restarts at the province level and hides the deeper labels; the codes in sheng, shi and
		// xian keep their values until new picks overwrite them.
		tv_sheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 0;
				adapter.setItems(provinces);
				tv_sheng.setText("请选择");
				tv_shi.setText("请选择");
				tv_xian.setText("请选择");
				tv_shi.setVisibility(View.GONE);
				tv_xian.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.tv_jg)).setVisibility(View.GONE);
		// 清空
		((ColorDiologTextView) findViewById(R.id.tv_qk))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						level = 0;
						adapter.setItems(provinces);
						tv_sheng.setText("请选择");
						tv_shi.setText("请选择");
						tv_xian.setText("请选择");
						tv_shi.setVisibility(View.GONE);
						tv_xian.setVisibility(View.GONE);
					}
				});
		// 取消
		((ColorDiologTextView) findViewById(R.id.ll_qxcz))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		ListView lv_sbqx = (ListView) findViewById(R.id.lv_swjg);
		adapter = new MyAdater();
		lv_sbqx.setAdapter(adapter);
		// The progress message is closed by fillProvinces once the region list arrives.
		AnimDialogHelper.alertProgressMessage(context, "加载中");
		loadRegions();
		lv_sbqx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Map<String, Object>> items = adapter.getItems();
				// On a province tap, the city list replaces the province list if the province has
				// children; otherwise the dialog closes. Either way the listener hears the current
				// codes, so it is called once per level, not only at the end.
				if (level == 0) {
					level = 1;
					tv = items.get(position).get("text") + "";
					tv_sheng.setText(items.get(position).get("text") + "");
					Object obj = items.get(position).get("code");
					if (obj != null)
						sheng = obj.toString().replace(" ", "");
					else {
						sheng = "";
					}

					List<Map<String, Object>> region = getChildRegions(sheng);

					if (region != null && region.size() > 0) {
						tv_shi.setVisibility(View.VISIBLE);
						adapter.setItems(region);
					} else {
						dismiss();
						tv_shi.setVisibility(View.GONE);
					}
					listener.onRegionChanged(sheng, shi, xian);
					textView.setText(tv);
				} else if (level == 1) {
					level = 2;
					// Appends the city name to the province name already held in tv.
					tv = tv + items.get(position).get("text") + "";
					tv_shi.setText(items.get(position).get("text") + "");
					Object obj = items.get(position).get("code");
					if (obj != null)
						shi = obj.toString().replace(" ", "");
					else {
						shi = "";
					}
					List<Map<String, Object>> region = getChildRegions(shi);

					if (region != null && region.size() > 0) {
						tv_xian.setVisibility(View.VISIBLE);
						adapter.setItems(region);
					} else {
						dismiss();
						tv_xian.setVisibility(View.GONE);
					}
					listener.onRegionChanged(sheng, shi, xian);
					textView.setText(tv);
				} else if (level == 2) {

					// A county pick always ends the selection: the full text is shown, the three
					// codes are reported and the dialog closes.
					tv = tv + items.get(position).get("text") + "";
					Object obj = items.get(position).get("code");
					textView.setText(tv);
					if (obj != null)
						xian = obj.toString().replace(" ", "");
					else {
						xian = "";
					}
					listener.onRegionChanged(sheng, shi, xian);
					tv_xian.setText(items.get(position).get("text") + "");

					dismiss();
				}

			}
		});
	}

	/**
	 * Four-level picker. When a province, city or county has no child entries in the region list,
	 * loadSubRegions fetches its street/town entries, and the final choice goes to jdxzOnListener
	 * together with the fourth code.
	 */
	@SuppressWarnings("unchecked")
	public QgxzqhDialog(Context context4, String string, TextView textView,
			jdxzOnListener listener) {
		super(context4);
		this.context4 = context4;
		listener2 = listener;
		setBodyLayout(R.layout.popwindow_show_xzqh);
		((ColorRightTextView) findViewById(R.id.bt_match_location))
				.setVisibility(View.GONE);
		// 添加省市区按钮
		final TextView tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		TextView tv_jgmc = (TextView) findViewById(R.id.tv_jgmc);
		final TextView tv_jg = (TextView) findViewById(R.id.tv_jg);
		tv_jg.setVisibility(View.GONE);
		tv_jgmc.setText(string);
		activity = (BaseActivity) context4;
		final TextView tv_xian = (TextView) findViewById(R.id.tv_xian);
		tv_xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 2;
				tv_xian.setText("请选择");
			}
		});
		final TextView tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_shi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 1;
				tv_xian.setVisibility(View.GONE);
				tv_shi.setText("请选择");
			}
		});
		tv_xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_jg.setText("请选择");
				tv_jg.setVisibility(View.GONE);
			}
		});
		tv_shi.setVisibility(View.GONE);
		tv_xian.setVisibility(View.GONE);
		tv_sheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 0;
				adapter.setItems(provinces);
				tv_sheng.setText("请选择");
				tv_shi.setText("请选择");
				tv_xian.setText("请选择");
				tv_shi.setVisibility(View.GONE);
				tv_xian.setVisibility(View.GONE);
			}
		});

		// 清空
		((ColorDiologTextView) findViewById(R.id.tv_qk))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						level = 0;
						adapter.setItems(provinces);
						tv_sheng.setText("请选择");
						tv_shi.setText("请选择");
						tv_xian.setText("请选择");
						tv_shi.setVisibility(View.GONE);
						tv_xian.setVisibility(View.GONE);
					}
				});
		// 取消
		((ColorDiologTextView) findViewById(R.id.ll_qxcz))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		final ListView lv_sbqx = (ListView) findViewById(R.id.lv_swjg);
		adapter = new MyAdater();
		lv_sbqx.setAdapter(adapter);
		AnimDialogHelper.alertProgressMessage(context4, "加载中");
		loadRegions();

		lv_sbqx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<Map<String, Object>> items = adapter.getItems();
				// Unlike the three-level constructors, no callback fires on the province or city
				// tap; reporting happens only inside loadSubRegions.
				if (level == 0) {
					level = 1;
					tv = items.get(position).get("text") + "";
					tv_sheng.setText(items.get(position).get("text") + "");
					Object obj = items.get(position).get("code");
					if (obj != null)
						sheng = obj.toString().replace(" ", "");
					else {
						sheng = "";
					}
					List<Map<String, Object>> region = getChildRegions(sheng);

					if (region != null && region.size() > 0) {
						tv_shi.setVisibility(View.VISIBLE);
						adapter.setItems(region);

					} else {
						// For a province with no cities, the street/town list is fetched by the
						// province code, and tv_shi then labels the street pick.
						loadSubRegions(sheng, tv_shi, textView, tv, lv_sbqx);
					}
				} else if (level == 1) {
					level = 2;
					tv = tv + items.get(position).get("text") + "";
					tv_shi.setText(items.get(position).get("text") + "");
					Object obj = items.get(position).get("code");
					if (obj != null)
						shi = obj.toString().replace(" ", "");
					else {
						shi = "";
					}
					List<Map<String, Object>> region = getChildRegions(shi);
					if (region != null && region.size() > 0) {
						tv_xian.setVisibility(View.VISIBLE);
						adapter.setItems(region);
					} else {
						loadSubRegions(shi, tv_xian, textView, tv, lv_sbqx);
					}
				} else if (level == 2) {

					tv = tv + items.get(position).get("text");
					Object obj = items.get(position).get("code");
					if (obj != null)
						xian = obj.toString().replace(" ", "");
					else {
						xian = "";
					}
					getChildRegions(xian);

					// A county always goes on to the street/town lookup, and tv_jg is the label
					// that later shows the street pick.
					loadSubRegions(xian, tv_jg, textView, tv, lv_sbqx);

					tv_xian.setText(items.get(position).get("text") + "");

				}

			}

		});
	}

	/**
	 * Same flow as the first constructor, but the caller supplies the region list, so nothing is
	 * fetched and showProvinces leaves the top-level entries in regions.
	 */
	public QgxzqhDialog(Context context, String layout, TextView textView,
			List<Map<String, Object>> regionList, OnListener listener) {
		super(context);
		context4 = context;
		this.listener = listener;
		regions = regionList;
		setBodyLayout(R.layout.popwindow_show_xzqh);
		((ColorRightTextView) findViewById(R.id.bt_match_location))
				.setVisibility(View.GONE);
		// 添加省市区按钮
		final TextView tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		TextView tv_jgmc = (TextView) findViewById(R.id.tv_jgmc);
		tv_jgmc.setText(layout);
		activity = (BaseActivity) context;
		final TextView tv_xian = (TextView) findViewById(R.id.tv_xian);
		tv_xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 2;
				tv_xian.setText("请选择");
			}
		});
		final TextView tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_shi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 1;
				tv_xian.setVisibility(View.GONE);
				tv_shi.setText("请选择");
			}
		});
		tv_xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_shi.setVisibility(View.GONE);
		tv_xian.setVisibility(View.GONE);
		tv_sheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level = 0;
				adapter.setItems(provinces);
				tv_sheng.setText("请选择");
				tv_shi.setText("请选择");
				tv_xian.setText("请选择");
				tv_shi.setVisibility(View.GONE);
				tv_xian.setVisibility(View.GONE);
			}
		});

		((TextView) findViewById(R.id.tv_jg)).setVisibility(View.GONE);
		// 清空
		((ColorDiologTextView) findViewById(R.id.tv_qk))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						level = 0;
						adapter.setItems(provinces);
						tv_sheng.setText("请选择");
						tv_shi.setText("请选择");
						tv_xian.setText("请选择");
						tv_shi.setVisibility(View.GONE);
						tv_xian.setVisibility(View.GONE);
					}
				});
		// 取消
		((ColorDiologTextView) findViewById(R.id.ll_qxcz))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		ListView lv_sbqx = (ListView) findViewById(R.id.lv_swjg);
		adapter = new MyAdater();
		lv_sbqx.setAdapter(adapter);
		AnimDialogHelper.alertProgressMessage(context, "加载中");
		showProvinces();
		lv_sbqx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Map<String, Object>> items = adapter.getItems();
				if (level == 0) {
					level = 1;
					tv = items.get(position).get("text") + "";
					tv_sheng.setText(items.get(position).get("text") + "");
					Object obj = items.get(position).get("code");
					if (obj != null)
						sheng = obj.toString().replace(" ", "");
					else {
						sheng = "";
					}

					List<Map<String, Object>> region = getChildRegions(sheng);

					if (region != null && region.size() > 0) {
						tv_shi.setVisibility(View.VISIBLE);
						adapter.setItems(region);
					} else {
						dismiss();
						tv_shi.setVisibility(View.GONE);
					}
					listener.onRegionChanged(sheng, shi, xian);
					textView.setText(tv);
				} else if (level == 1) {
					level = 2;
					tv = tv + items.get(position).get("text") + "";
					tv_shi.setText(items.get(position).get("text") + "");
					Object obj = items.get(position).get("code");
					if (obj != null)
						shi = obj.toString().replace(" ", "");
					else {
						shi = "";
					}
					List<Map<String, Object>> region = getChildRegions(shi);

					if (region != null && region.size() > 0) {
						tv_xian.setVisibility(View.VISIBLE);
						adapter.setItems(region);
					} else {
						dismiss();
						tv_xian.setVisibility(View.GONE);
					}
					listener.onRegionChanged(sheng, shi, xian);
					textView.setText(tv);
				} else if (level == 2) {

					tv = tv + items.get(position).get("text") + "";
					Object obj = items.get(position).get("code");
					textView.setText(tv);
					if (obj != null)
						xian = obj.toString().replace(" ", "");
					else {
						xian = "";
					}
					listener.onRegionChanged(sheng, shi, xian);
					tv_xian.setText(items.get(position).get("text") + "");

					dismiss();
				}

			}
		});
	}

	/**
	 * Returns a new list of every entry whose pcode, with spaces removed, equals pcode; entries
	 * without a pcode never match. For example, pcode X matches entries whose pcode is X or " X ".
	 * pcode must not be null, and the callers keep that rule by using an empty string for a
	 * missing code.
	 */
	private List<Map<String, Object>> getChildRegions(String pcode) {
		List<Map<String, Object>> retCodes = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < regions.size(); i++) {
			Map<String, Object> region = regions.get(i);
			Object objPcode = region.get("pcode");
			String regionPcode = "";
			if (objPcode != null)
				regionPcode = objPcode.toString().replace(" ", "");
			if (objPcode != null && pcode.equals(regionPcode)) {
				retCodes.add(region);
			}
		}
		return retCodes;
	}

	@SuppressWarnings("unchecked")
	private void loadRegions() {
		List<String> dmlxList = new ArrayList<String>();
		dmlxList.add("dm_gy_xzqh");
		YtdUtils.loadDmList(dmlxList, (BaseActivity) context4, new YtdUtils.listener() {

			@Override
			public void onResult(ArrayList<Map<String, Object>> data) {

				if (data != null) {
					regions = (List<Map<String, Object>>) data.get(0).get(
							"data");
					fillProvinces();
				}
			}
		});
	}

	/**
	 * Loads the street/town entries under the given region code; if there are
	 * none, the current selection is reported right away.
	 */
	@SuppressWarnings("unchecked")
	private void loadSubRegions(String dm, final TextView tv_shi,
			final TextView textView, final String selectedText, final ListView lv_sbqx) {
		// Queries the dm_gy_jdxz dictionary with xzqhsz_dm set to dm. A non-empty result fills the
		// list and swaps the ListView's item listener, so the next tap is the street/town pick and
		// no longer goes through level. An empty or null result reports the current codes at once
		// with an empty fourth code and closes the dialog.
		DMUtils.queryDictListWithParams(context4, "dm_gy_jdxz ", "xzqhsz_dm",
				Arrays.asList(new String[] { dm }), new CallbackWithObjectHandler() {
					@Override
					public void onCallback(Object result) {
						// One-element array so the anonymous listener can set the street/town
						// code, since a captured local must be effectively final.
						final String[] str = { "" };
						if (result != null) {
							List<Map<String, Object>> listMap = (List<Map<String, Object>>) result;
							if (listMap != null && listMap.size() > 0) {
								tv_shi.setVisibility(View.VISIBLE);
								adapter.setItems(listMap);
								lv_sbqx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										List<Map<String, Object>> items = adapter
												.getItems();
										// Appends the street/town name to the text built so far,
										// which then holds all four names.
										tv = tv + items.get(position).get("text");
										Object obj = items.get(position).get(
												"code");
										tv_shi.setText(items.get(position).get(
												"text") + "");
										textView.setText(tv);
										if (obj != null)
											str[0] = obj.toString().replace(" ", "");
										else {
											str[0] = "";
										}

										listener2
												.onSelected(sheng, shi, xian, str[0]);

										textView.setText(tv);

										dismiss();
									}
								});
							} else {
								textView.setText(tv);
								listener2.onSelected(sheng, shi, xian, str[0]);
								dismiss();
							}
						} else {
							textView.setText(tv);
							listener2.onSelected(sheng, shi, xian, str[0]);
							dismiss();
						}
					}

				});
	}

	/**
	 * Moves each top-level entry, meaning one whose text contains 省 or whose pcode is null, from
	 * regions into provinces. The loop removes entries from the same list it walks, so i is
	 * stepped back after each removal to look at the entry that shifted into that index.
	 */
	private void fillProvinces() {
		if (regions == null)
			regions = new ArrayList<Map<String, Object>>();
		count = regions.size() - 1;
		List<Map<String, Object>> regionList = regions;
		for (int i = 0; i < regions.size(); i++) {
			Map<String, Object> region = regions.get(i);
			if (region.get("text").toString().contains("省")
					|| region.get("pcode") == null) {
				provinces.add(region);
				regionList.remove(i);
				i--;
			}
		}
		count = regionList.size();

		// Shows the province list and closes the progress message opened by the constructor.
		adapter.setItems(provinces);
		AnimDialogHelper.dismiss();
	}

	// Same as fillProvinces, but keeps the top-level entries in the region list
	private void showProvinces() {
		if (regions == null)
			regions = new ArrayList<Map<String, Object>>();
		count = regions.size() - 1;
		List<Map<String, Object>> regionList = regions;
		for (int i = 0; i < regions.size(); i++) {
			Map<String, Object> region = regions.get(i);
			if (region.get("text").toString().contains("省")
					|| region.get("pcode") == null) {
				// Entries are added to provinces but also stay in regions, so getChildRegions
				// still searches them.
				provinces.add(region);
			}
		}
		count = regionList.size();

		adapter.setItems(provinces);
		AnimDialogHelper.dismiss();
	}


	/**
	 * Adapter over a list of maps that shows the text value of each map in a list_item_tcxslb row.
	 */
	private class MyAdater extends BaseAdapter {
		private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		/**
		 * Keeps the given list itself rather than a copy, and ignores null so the current list
		 * stays shown.
		 */
		private void setItems(
				List<Map<String, Object>> items) {
			if (items != null) {

				this.items = items;
				notifyDataSetChanged();
			}
		}

		private List<Map<String, Object>> getItems() {
			if (this.items == null) {
				this.items = new ArrayList<Map<String, Object>>();
			}
			return this.items;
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
			// The position doubles as the id; no stable ids are kept.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, and the holder is
			// not stored on the view.
			Map<String, Object> map = items.get(position);
			MyViewHolder holder = new MyViewHolder();
			View cview = View.inflate(context4, R.layout.list_item_tcxslb, null);
			holder.textView = (TextView) cview.findViewById(R.id.tv_view);
			holder.textView.setText(map.get("text") + "");
			return cview;
		}

		private class MyViewHolder {
			private TextView textView;
		}

	}

	/**
	 * Receives the province, city and county codes as they stand at the time of the tap.
	 */
	public interface OnListener {
		public void onRegionChanged(String sheng, String shi, String xian);
	}

	/**
	 * Receives the same three codes plus the street/town code, which is empty when no street/town
	 * was picked.
	 */
	public interface jdxzOnListener {
		public void onSelected(String sheng, String shi, String xian, String jdxz);
	}
}
