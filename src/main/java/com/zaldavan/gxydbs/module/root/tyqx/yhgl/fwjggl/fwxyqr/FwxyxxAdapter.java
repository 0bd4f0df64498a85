/*
 * Binds each agreement row map to a list item, showing its tax identifiers, its service period and
 * either confirmation or cancellation details depending on status. The confirm/cancel action opens
 * XyqrDiolog. From the dialog's result it adds the row's agreement number, today's date and a user
 * id, then sends the map to the presenter, which refreshes the list. The detail action builds an
 * XML form request for the row and opens a PDF fragment through the hosting fragment.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.fwxyqr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwxyxqPdfFragement;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.XyqrDiolog;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FwxyxxAdapter extends BaseAdapter {
	List<Map<String, Object>> dataList;
	Context context;
	/**
	 * Holds the most recent dialog; each click replaces it.
	 */
	XyqrDiolog dialog;
	FwxyqrFragmentMvp fragmentMvp;
	FwxyqrPersenter persenter;

	public FwxyxxAdapter(List list, Context context, FwxyqrFragmentMvp fragmentMvp, FwxyqrPersenter persenter) {
		this.dataList = list;
		this.context = context;
		this.fragmentMvp = fragmentMvp;
		this.persenter = persenter;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns the position itself, not the row map; row data is always read from dataList
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item view is inflated on every call and convertView is not reused, so the
		// listeners below always bind to this position's row.
		View v = View.inflate(context, R.layout.list_item_fwxyqr, null);
		TextView tvBh = (TextView) v.findViewById(R.id.tv_bh);
		TextView tvNsrsbh = (TextView) v.findViewById(R.id.tv_nsrsbh);
		TextView tvNsrmc = (TextView) v.findViewById(R.id.tv_nsrmc);
		TextView tvFwsj = (TextView) v.findViewById(R.id.tv_fwsj);
		TextView tvCjbh = (TextView) v.findViewById(R.id.tv_cjbh);
		TextView tvQrsj = (TextView) v.findViewById(R.id.tv_qrsj);
		TextView tvQrjg = (TextView) v.findViewById(R.id.tv_qrjg);
		TextView tvQxsj = (TextView) v.findViewById(R.id.tv_qxsj);
		TextView tvQxyy = (TextView) v.findViewById(R.id.tv_qxyy);
		TextView tvQxyh = (TextView) v.findViewById(R.id.tv_qxyh);
		TextView tvXq = (TextView) v.findViewById(R.id.tv_xq);
		TextView tvQrqx = (TextView) v.findViewById(R.id.tv_qrqx);
		TextView tvZt = (TextView) v.findViewById(R.id.tv_zt);
		LinearLayout llQrqx = (LinearLayout) v.findViewById(R.id.ll_qrqx);
		LinearLayout llFwsj = (LinearLayout) v.findViewById(R.id.ll_fwsj);
		LinearLayout llQrxx = (LinearLayout) v.findViewById(R.id.ll_qrxx);
		LinearLayout llQxxx = (LinearLayout) v.findViewById(R.id.ll_qxxx);
		// The displayed ordinal is one-based, so position 0 shows 1.
		tvCjbh.setText((position + 1) + " 委托协议采集编号:");
		tvNsrmc.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("wtfmc")));
		tvNsrsbh.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("wtfsbh")));
		tvFwsj.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("fwsjq")) + "-" + YhqxLoginHelper.toSafeString(dataList.get(position).get("fwsjz")));
		tvBh.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("wtxycjbh")));
		// The status code picks the layout. "1" hides both detail blocks and offers confirmation.
		// "2" shows the confirmation time and opinion and offers cancellation. Any other value
		// shows cancellation details and hides the action row.
		final String status = YhqxLoginHelper.toSafeString(dataList.get(position).get("sszyjgdjztDm"));
		if (status.equals("1")) {
			tvZt.setText("待确认");
			llQrxx.setVisibility(View.GONE);
			llQxxx.setVisibility(View.GONE);
			tvQrqx.setText("协议确认");
		} else if (status.equals("2")) {
			tvZt.setText("已确认");
			llQxxx.setVisibility(View.GONE);
			tvQrsj.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("qrsj")));
			tvQrjg.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("qryj")));
			tvQrqx.setText("协议取消");
		} else {
			tvZt.setText("取消");
			llQrxx.setVisibility(View.GONE);
			// With the action row gone, the click handler below, which parses status as an
			// integer, can only be reached for rows with status "1" or "2".
			llQrqx.setVisibility(View.GONE);
			tvQxsj.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("qxqrsj")));
			tvQxyy.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("qxqryy")));
			tvQxyh.setText(YhqxLoginHelper.toSafeString(dataList.get(position).get("wtfqxqryhid")));
		}
		llQrqx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status and position are captured as finals so the dialog callback acts on the
				// row that was tapped.
				dialog = new XyqrDiolog(context, "", Integer.valueOf(status), new XyqrDiolog.OnListener() {
					@Override
					public void onResult(Object obj) {
						Map map1;
						Map<String, Object> temp = (Map<String, Object>) obj;
						// Flag 1 means confirmation: the dialog's own map is reused, given the
						// agreement number, today's date as qrsj and the row's wtfqryhid, then
						// submitted via loadListByMap. Any other flag is treated as cancellation,
						// filling qxqrsj and wtfqxqryhid and submitting via reloadListByMap.
						int flag = (int) temp.get("flag");
						if (flag == 1) {
							map1 = temp;
							map1.put("wtxycjbh", YhqxLoginHelper.toSafeString(dataList.get(position).get("wtxycjbh")));
							map1.put("qrsj", DateUtils.getToday());
							map1.put("wtfqryhid", YhqxLoginHelper.toSafeString(dataList.get(position).get("wtfqryhid")));
							persenter.loadListByMap(map1);
						} else {
							map1 = temp;
							map1.put("wtxycjbh", YhqxLoginHelper.toSafeString(dataList.get(position).get("wtxycjbh")));
							map1.put("qxqrsj", DateUtils.getToday());
							map1.put("wtfqxqryhid", YhqxLoginHelper.toSafeString(dataList.get(position).get("wtfqxqryhid")));
							persenter.reloadListByMap(map1);
						}
					}
				});
				dialog.show();
			}
		});
		tvXq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The request map is stored as Serializable; buildFormParams returns a HashMap, so
				// the cast holds.
				bundle.putSerializable("fwxyxq", (Serializable) buildFormParams(dataList.get(position)));
				// filename carries the same form id that buildFormParams puts under formId.
				bundle.putString("filename", "WTXYXQ20181031001");
				fragmentMvp.nextFragment(new FwxyxqPdfFragement(), bundle);
			}
		});
		return v;
	}

	/**
	 * Copies the row's agreement fields into a form map, wraps it as a map with the single key
	 * form, converts that to XML, and returns a map with exactly two keys, formId and params.
	 */
	private Map<String, Object> buildFormParams(Map map) {
		Map<String,Object> form = new HashMap<>();
		form.put("wtfsbh", YhqxLoginHelper.toSafeString(map.get("wtfsbh")));
		form.put("fwjgsbh", YhqxLoginHelper.toSafeString(map.get("wtfsbh")));
		form.put("wtxycjbh", YhqxLoginHelper.toSafeString(map.get("wtxycjbh")));
		form.put("wtfmc", YhqxLoginHelper.toSafeString(map.get("wtfmc")));
		form.put("fwjgtsyhid", YhqxLoginHelper.toSafeString(map.get("fwjgtsyhid")));
		form.put("tssj", YhqxLoginHelper.toSafeString(map.get("tssj")));
		form.put("fwsjq", YhqxLoginHelper.toSafeString(map.get("fwsjq")));
		form.put("fwsjz", YhqxLoginHelper.toSafeString(map.get("fwsjz")));
		form.put("fwyxq", YhqxLoginHelper.toSafeString(map.get("fwyxq")));
		form.put("qryj", YhqxLoginHelper.toSafeString(map.get("qryj")));
		form.put("qrjg", YhqxLoginHelper.toSafeString(map.get("qrjg")));
		form.put("qrsj", YhqxLoginHelper.toSafeString(map.get("qrsj")));
		form.put("wtfqryhid", YhqxLoginHelper.toSafeString(map.get("wtfqryhid")));
		form.put("qxqryy", YhqxLoginHelper.toSafeString(map.get("qxqryy")));
		form.put("qxqrsj", YhqxLoginHelper.toSafeString(map.get("qxqrsj")));
		form.put("wtfqxqryhid", YhqxLoginHelper.toSafeString(map.get("wtfqxqryhid")));
		Map<String,Object> args = new HashMap<>();
		args.put("form",form);
		Map<String,Object> params = new HashMap<>();
		params.put("formId", "WTXYXQ20181031001");
		params.put("params", XmlUtils.toXml(args));
		return params;
	}
}
