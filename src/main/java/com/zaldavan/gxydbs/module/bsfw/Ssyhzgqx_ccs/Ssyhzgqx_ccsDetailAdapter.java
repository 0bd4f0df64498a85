/*
 * Backs a list of preference records, each a vehicle or a vessel row held as a mutable map, and
 * lets the user tick, delete or edit a row in place. getView binds the shared fields, shows only
 * the block for the adapter's type, and attaches click handlers that write straight into the row
 * map, so the caller reads the user's choices back from getDataList. Bulk setters apply one cancel
 * reason name or one stop date to every row. The stop-date picker rejects dates outside the row's
 * original validity period.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsDetailAdapter extends BaseAdapter {
	private Context context;
	private Ssyhzgqx_ccsDetailFragment fragment;
	/**
	 * Rows are written in place under the keys checked, qxyjMc and tzxsrq, so edits show in
	 * whatever list the caller passed in.
	 */
	private List<Map<String, Object>> dataList;
	/** 类型  1：车辆  2：船舶 */
	private int type;
	/**
	 * Holds the state the most recently clicked checkbox had before its click; it is rewritten on
	 * every click.
	 */
	private boolean lastChecked = true;

	public Ssyhzgqx_ccsDetailAdapter(Context context, Ssyhzgqx_ccsDetailFragment fragment, int type,
			List<Map<String, Object>> dataList) {
		this.context = context;
		this.fragment = fragment;
		this.type = type;
		this.dataList = dataList;
	}



	public void setDataList(List<Map<String, Object>> dataList){
		// A null list is ignored and the current rows stay shown.
		if(dataList!=null){
			this.dataList = dataList;
			notifyDataSetChanged();
		}
	}

	public void setQxyjMc(String qxyjMc){
		// Only the display name is changed; each row's qxyjDm stays as it was. An empty list
		// leaves the view unrefreshed.
		if(dataList!=null&&dataList.size()>0){
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).put("qxyjMc",qxyjMc);
			}
			notifyDataSetChanged();
		}
	}

	public void setTzxsrq(String tzxsrq){
		if(dataList!=null&&dataList.size()>0){
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).put("tzxsrq",tzxsrq);
			}
			notifyDataSetChanged();
		}
	}

	public List<Map<String, Object>> getDataList() {
		// Replaces a null list with an empty one so callers never get null.
		if(dataList == null)dataList = new ArrayList<>();
		return dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> dataMap = dataList.get(position);
		String title = type == 1 ? "车辆优惠信息" : "船舶优惠信息";
		final ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_ssyhzgqx_css_detail, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Titles are numbered from one, so position 0 shows (1).
		vh.tvTitle.setText(title + "(" + (position + 1) + ")");
		// A row counts as ticked only when it has a checked key set to true; rows never clicked
		// show unticked.
		vh.boxYhxx.setChecked(dataMap.containsKey("checked") && (boolean)dataMap.get("checked"));
		vh.tvStartDate.setText(dataMap.containsKey("jmqxq") ? DateUtils.toDateString((Object) dataMap.get("jmqxq").toString()) : "");
		vh.tvEndDate.setText(dataMap.containsKey("jmqxz") ? DateUtils.toDateString((Object) dataMap.get("jmqxz").toString()) : "");
		vh.tvNjmse.setText(dataMap.containsKey("njmse") ? (NumberUtils.formatTwoDecimals((Object) dataMap.get("njmse").toString())) : "");
		vh.tvNynse.setText(dataMap.containsKey("nynse") ? (NumberUtils.formatTwoDecimals((Object) dataMap.get("nynse").toString())) : "");
		vh.tvQxyj.setText(dataMap.containsKey("qxyjMc") ? dataMap.get("qxyjMc").toString() : "");
		// The tag keeps the reason code next to the displayed reason name.
		vh.tvQxyj.setTag(dataMap.containsKey("qxyjDm") ? dataMap.get("qxyjDm").toString() : "");
		vh.tvTzxsrq.setText(dataMap.containsKey("tzxsrq")? dataMap.get("tzxsrq").toString() : "");
		// Type 1 hides the vessel block and type 2 hides the vehicle block; any other type leaves
		// both visible and unfilled.
		if (type == 1) {
			vh.llCbyhjm.setVisibility(View.GONE);
			vh.tvClsbdh.setText(dataMap.containsKey("clsbdh") ? dataMap.get("clsbdh").toString() : "");
			vh.tvFdjh.setText(dataMap.containsKey("fdjhm") ? dataMap.get("fdjhm").toString() : "");
			vh.tvCpxh.setText(dataMap.containsKey("cpxh1") ? dataMap.get("cpxh1").toString() : "");
			vh.tvHphm.setText(dataMap.containsKey("hphm") ? dataMap.get("hphm").toString() : "");
		} else if (type == 2) {
			vh.llClyhjm.setVisibility(View.GONE);
			vh.tvCbsbdh.setText(dataMap.containsKey("cbsbh") ? dataMap.get("cbsbh").toString() : "");
			vh.tvCbmc.setText(dataMap.containsKey("cbmc") ? dataMap.get("cbmc").toString() : "");
		}
		// The position captured at bind time is removed; notifyDataSetChanged rebinds every row so
		// later rows get their new positions.
		vh.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dataList && dataList.size() > 0) {
					dataList.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		vh.boxYhxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored value is flipped. A row without one is stored as true, matching the
				// checkbox, which was shown unticked and has just become ticked. For example, a
				// fresh row clicked twice goes true, then false.
				Object checked = dataMap.get("checked");
				if (checked != null) {//视图存在过checked
					lastChecked = (boolean) checked;//上一次选择情况
					if (lastChecked) {//上一次选择状态
						dataMap.put("checked", false);
					} else {
						dataMap.put("checked", true);
					}
				} else {//初始状态视图不存在或被复用,没有add过checked
					lastChecked = true;
					dataMap.put("checked", lastChecked);//初始化默认为选中状态
				}
			}
		});
		vh.llQxyy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ssyhzgqx_ccsUtils.chooseCancelReason(context, vh.tvQxyj, dataMap);
			}
		});
		vh.llTzxsrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker result is checked by plain string comparison against the shown start
				// and end dates, so the order is right only when both use the same fixed-width
				// format. For example, 2020-01-15 sorts before 2020-02-01 and is rejected. An
				// empty end date makes every non-empty choice count as later.
				DateUtils.showDatePicker(context, null, new ServerTimeListener() {
					@Override
					public void onServerTime(String result) {
						//判断日期不能早于原有效期起且不能晚于原有效期止
						if(result.compareTo(vh.tvStartDate.getText().toString())<0){
							PbUtils.showToast(context,"停止享受日期不能小于原有效期起！");
						}else if(result.compareTo(vh.tvEndDate.getText().toString())>0){
							PbUtils.showToast(context,"停止享受日期不能大于原有效期止！");
						}else{
							vh.tvTzxsrq.setText(result);
							// Only an accepted date reaches both the label and the row map.
							dataMap.put("tzxsrq",result);
						}
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one row layout so a recycled view skips the findViewById lookups.
	 */
	class ViewHolder {
		private final View root;
		private TextView tvTitle;
		private ImageView ivDelete;
		private LinearLayout llQxyy;
		private LinearLayout llTzxsrq;
		private CheckBox boxYhxx;
		private TextView tvStartDate;
		private TextView tvEndDate;
		private TextView tvNjmse;
		private TextView tvNynse;
		private TextView tvQxyj;
		private TextView tvTzxsrq;

		/** 车辆优惠 */
		private AutoLinearLayout llClyhjm;
		private TextView tvClsbdh;
		private TextView tvFdjh;
		private TextView tvCpxh;
		private TextView tvHphm;

		/** 船舶优惠 */
		private AutoLinearLayout llCbyhjm;
		private TextView tvCbsbdh;
		private TextView tvCbmc;

		private ViewHolder(View root) {
			tvTitle = (TextView) root.findViewById(R.id.tv_title);
			ivDelete = (ImageView) root.findViewById(R.id.iv_delete);
			llQxyy = (LinearLayout) root.findViewById(R.id.ll_qxyy);
			llTzxsrq = (LinearLayout) root.findViewById(R.id.ll_tzxsrq);
			boxYhxx = (CheckBox) root.findViewById(R.id.box_yhxx);
			tvStartDate = (TextView) root.findViewById(R.id.tv_yyxqq);
			tvEndDate = (TextView) root.findViewById(R.id.tv_yyxqz);
			tvNjmse = (TextView) root.findViewById(R.id.tv_njmse);
			tvNynse = (TextView) root.findViewById(R.id.tv_nynse);
			tvQxyj = (TextView) root.findViewById(R.id.tv_qxyj);
			tvTzxsrq = (TextView) root.findViewById(R.id.tv_tzxsrq);

			llClyhjm = (AutoLinearLayout) root.findViewById(R.id.ll_clyhjm);
			tvClsbdh = (TextView) root.findViewById(R.id.tv_clsbdh);
			tvFdjh = (TextView) root.findViewById(R.id.tv_fdjh);
			tvCpxh = (TextView) root.findViewById(R.id.tv_cpxh);
			tvHphm = (TextView) root.findViewById(R.id.tv_hphm);

			llCbyhjm = (AutoLinearLayout) root.findViewById(R.id.ll_cbyhjm);
			tvCbsbdh = (TextView) root.findViewById(R.id.tv_cbsbdh);
			tvCbmc = (TextView) root.findViewById(R.id.tv_cbmc);

			this.root = root;
		}
	}
}
