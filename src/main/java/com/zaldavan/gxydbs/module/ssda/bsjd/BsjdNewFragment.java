/*
 * Lists handled matters like the older query screen, but draws them with its own adapter and adds
 * an evaluation link to each row. handleResponse marks each row's approval result and evaluation
 * label, then translateDM1 sends one dictionary request for the code columns. The asynchronous
 * reply rewrites codes and dates in place, copies the rows into rowData and installs a new
 * MyAdapter. Tapping a row's link opens LrpjActivity only for matters not yet evaluated.
 */
package com.zaldavan.gxydbs.module.ssda.bsjd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.bspj.LrpjActivity;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsjdNewFragment extends BaseYhscxFragment {


	/**
	 * Replaced by a fresh instance on every successful dictionary reply.
	 */
	private MyAdapter adapter;

	@Override
    protected void initData() {
        showMore = true;
        layoutRes = R.layout.list_item_m3_bsjd;

        fromKeys = new String[] { "SXBT", "SPHJ", "SXBLZT_DM", "ZGSWSKFJ_DM","FYSPJG" ,"QSSJ","tv_detail" };
        toIds = new int[] { R.id.bsjd_ssywmc, R.id.bsjd_sphj, R.id.bsjd_zt, R.id.bsjd_bljg,R.id.bsjd_cljg ,R.id.bsjd_blwcsj, R.id.tv_detail};
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String todate = dateFormat.format(new Date());
        String beginDate = getStartDate();
        // Same body as BsjdFragment: fixed sqlxh and myhs, dqy set to startIndex, and DJXH plus a
        // JKRQQ to JKRQZ range from getStartDate to today.
        StringBuilder cxtj = new StringBuilder("<sqlxh>00010130296</sqlxh>");
        cxtj.append("<myhs>1000</myhs>");
        cxtj.append("<dqy>").append(startIndex).append("</dqy>");
        cxtj.append("<cxtj>");
        cxtj.append("<param><name>DJXH</name><value>").append(djxh).append("</value></param>");
        cxtj.append("<param><name>JKRQZ</name><value>").append(todate).append("</value></param>");
        cxtj.append("<param><name>JKRQQ</name><value>").append(beginDate).append("</value></param>");
        cxtj.append("<param><name>ZFBZ_1</name><value>N</value></param>");
        cxtj.append("</cxtj>");

        return cxtj.toString();
    }

	@Override
    protected void handleResponse(Object resp, Object pageInfo) {
		// The loading dialog is dismissed before the null check, so it closes on both paths.
		AnimDialogHelper.dismiss();
        List<Map<String, Object>> rows = this.getRowList(resp);
		if (rows == null) {
			this.loadDataNull();
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).get("SPJG") != null && rows.get(i).get("SPJG").equals("Y")) {
				rows.get(i).put("FYSPJG", "通过");
			} else {
				rows.get(i).put("FYSPJG", "");
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			// A BSPJBZ of "Y" marks a matter already evaluated; the adapter reads the same flag
			// for colour and click handling.
			if (rows.get(i).get("BSPJBZ") != null && rows.get(i).get("BSPJBZ").equals("Y")) {
				rows.get(i).put("tv_detail", "查看评价 >");
			} else {
				rows.get(i).put("tv_detail", "去评价 >");
			}
		}
        // 翻译代码数据
		String[] paramKeys = { "DM_DZSWJ_SXBLZT", "dm_gy_swjg" };
		String[] fromKeys = { "SXBLZT_DM", "ZGSWSKFJ_DM" };
		String[] dnames = { "SXBLZT_DM", "SWJG_DM" };
		String[] dateKeys = { "QSSJ" };
		// yeahKeys is null, so only the code columns and QSSJ are changed.
		translateDM1(paramKeys, fromKeys, dnames, rows, dateKeys, null);
    }

	/**
	 * Turns null into an empty string and anything else into its toString; used for the six field
	 * texts in each list row.
	 */
	private String nullToEmpty(Object o) {
		if (o == null) {
			return "";
		}
		return o.toString();
	}

	/**
	 * Builds one RequestMapBean per paramKeys index. Each bean carries a single map from the
	 * lower-cased dnames entry to the row values under fromKeys. All beans go in one
	 * queryDictByMap call under the value key; with two paramKeys that makes two beans, keyed
	 * sxblzt_dm and swjg_dm.
	 */
	public void translateDM1(final String[] paramKeys, final String[] fromKeys, final String[] dnames, final List<Map<String, Object>> rows, final String[] dateKeys, final String[] yeahKeys) {
		List<RequestMapBean> value = new ArrayList<RequestMapBean>();
		for (int i = 0; i < paramKeys.length; ++i) {
			List<String> rowList = getRowListByParam(rows, fromKeys[i]);
			Map<String, Object> connNDB = new HashMap<String, Object>();
			connNDB.put(dnames[i].toLowerCase(), rowList);

			List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
			param.add(connNDB);
			RequestMapBean bean = new RequestMapBean();
			bean.setParam(param);
			bean.setDname(paramKeys[i]);
			value.add(bean);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("value", value);
		DMUtils.queryDictByMap(getActivity(), param, new DMUtils.InitData() {

			@Override
			public void onResult(Object resp) {
				Map<String, Object> result = (Map<String, Object>) resp;
				// A null or empty reply shows the error state and leaves rowData and the list as
				// they were.
				if (result != null && result.size() > 0) {
					List<Map<String, Object>> values = (List<Map<String, Object>>) result.get("value");
					for (int i = 0; i < rows.size(); ++i) {
						for (int k = 0; k < values.size(); ++k) {// data jsonarray
																	// 代码表数据
							Map<String, Object> data = values.get(k);
							String dname = (String) data.get("dname");
							for (int j = 0; j < paramKeys.length; ++j) {
								if (dname.equals(paramKeys[j])) {
									List<Map<String, Object>> trans = (List<Map<String, Object>>) data.get("data");
									for (int l = 0; l < trans.size(); ++l) {// 遍历填入代码值
										// The row value must be non-null, as equals is called on
										// it, and codes compare as strings; the scan does not stop
										// at a match, so later entries are compared against the
										// replaced text.
										if (rows.get(i).get(fromKeys[j]).equals((trans.get(l).get("code") + ""))) {
											rows.get(i).put(fromKeys[j], trans.get(l).get("text").toString().trim() + "");
										}
									}
								}
							}
						}

						Map<String, Object> row = rows.get(i);
						if (dateKeys != null && dateKeys.length > 0) {
							for (int k = 0; k < dateKeys.length; ++k) {
								row.put(dateKeys[k], DateUtils.toDateString(row.get(dateKeys[k])));
							}
						}

						if (yeahKeys != null && yeahKeys.length > 0) {
							for (int k = 0; k < yeahKeys.length; ++k) {
								row.put(yeahKeys[k], nullToEmpty((String) row.get((String) yeahKeys[k])));
							}
						}
					}
					// With resetList set, only rows whose SLSWSX_DM text is non-empty are kept,
					// and each row must then hold SLSWSX_DM; the flag is cleared, so the next
					// reply shows all rows.
					if (resetList) {
						List<Map<String, Object>> resentData = new ArrayList<Map<String, Object>>();
						if (rows != null && rows.size() > 0) {
							for (int i = 0; i < rows.size(); ++i) {
								if (!(rows.get(i).get("SLSWSX_DM").toString().isEmpty())) {
									resentData.add(rows.get(i));
								}
							}
						}

						// rowData is cleared and refilled, not replaced, and ends up holding the
						// same maps rewritten above.
						rowData.clear();
						rowData.addAll(resentData);
						resetList = false;
					} else {
						rowData.clear();
						rowData.addAll(rows);
					}

					// The new adapter wraps rowData itself, so later changes to rowData appear at
					// the next redraw.
					adapter = new MyAdapter();
					adapter.setItems(rowData);
					listView.setAdapter(adapter);

				} else {
					loadDataError();
				}

			}
		});
	}

	/**
	 * Binds rowData maps to list_item_m3_bsjd rows through a view holder and wires each row's
	 * evaluation link.
	 */
	class MyAdapter extends BaseAdapter {
		List<Map<String, Object>> items;

		public void setItems(List<Map<String, Object>> items) {
			// Keeps the caller's list reference, not a copy.
			this.items = items;
		}

		class ViewHolder {
			TextView bsjd_ssywmc;
			TextView bsjd_sphj;
			TextView bsjd_zt;
			TextView bsjd_bljg;
			TextView bsjd_cljg;
			TextView bsjd_blwcsj;
			TextView tv_detail;
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			if (items != null) {
				return items.get(i);
			}
			return 0;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			View view = null;
			// First use inflates the row, caches its views in a holder stored as the tag and
			// scales it with AutoUtils; a recycled view reuses its holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_m3_bsjd, null);
				viewHolder.bsjd_ssywmc = (TextView) view.findViewById(R.id.bsjd_ssywmc);
				viewHolder.bsjd_sphj = (TextView) view.findViewById(R.id.bsjd_sphj);
				viewHolder.bsjd_zt = (TextView) view.findViewById(R.id.bsjd_zt);
				viewHolder.bsjd_bljg = (TextView) view.findViewById(R.id.bsjd_bljg);
				viewHolder.bsjd_cljg = (TextView) view.findViewById(R.id.bsjd_cljg);
				viewHolder.bsjd_blwcsj = (TextView)view.findViewById(R.id.bsjd_blwcsj);
				viewHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				view.setTag(viewHolder);
				AutoUtils.autoSize(view);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			viewHolder.bsjd_ssywmc.setText(nullToEmpty(items.get(position).get("SXBT")));// 事项标题
			viewHolder.bsjd_sphj.setText(nullToEmpty(items.get(position).get("SPHJ")));// 审批环节
			viewHolder.bsjd_zt.setText(nullToEmpty(items.get(position).get("SXBLZT_DM")));// 状态
			viewHolder.bsjd_bljg.setText(nullToEmpty(items.get(position).get("ZGSWSKFJ_DM")));// 业务主管
			viewHolder.bsjd_cljg.setText(nullToEmpty(items.get(position).get("FYSPJG")));// 处理结果
			viewHolder.bsjd_blwcsj.setText(nullToEmpty(items.get(position).get("QSSJ")));// 办理完成时间

			// The link text is identical in both branches; only the colour, T4 for evaluated and
			// T7 otherwise, tells them apart.
			if (items.get(position).get("BSPJBZ") != null && items.get(position).get("BSPJBZ").equals("Y")) {
				viewHolder.tv_detail.setTextColor(getResources().getColor(R.color.T4));
				viewHolder.tv_detail.setText("评价 >");
			} else {
				viewHolder.tv_detail.setTextColor(getResources().getColor(R.color.T7));
				viewHolder.tv_detail.setText("评价 >");
			}

			// The listener is set again on every bind, so a recycled view acts on its current
			// position.
			viewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// An evaluated matter only shows a toast; otherwise its title, lcswsxDm and
					// SXID go in the bundle passed to LrpjActivity.
					if (items.get(position).get("BSPJBZ") != null && items.get(position).get("BSPJBZ").equals("Y")) {
						toast("该事项已评价，不允许重复评价");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("title", nullToEmpty(items.get(position).get("SXBT")) + "");
						bundle.putString("lcswsxDm", nullToEmpty(items.get(position).get("lcswsxDm")) + "");
						bundle.putString("sxid", nullToEmpty(items.get(position).get("SXID")) + "");
						mActivity.nextActivity(LrpjActivity.class, false, bundle);
					}
				}
			});
			return view;
		}
	}
}
