/*
 * Shows pre-filled forms (DzswjYtdSxxxlb) as list rows with serial number, title, taxpayer id and
 * name, entry date and a status label. Each row's button opens FlzlscIndexSecondActivity with the
 * record when its status code is "10", and otherwise shows a toast. The Activity given to the
 * constructor builds the Intent and the toast. getCount, getItem and getView read the same list
 * reference the caller passed in.
 */
package com.zaldavan.gxydbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FlzlscIndexSecondActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class Flzl_Ytdcx_Adapter extends BaseAdapter {

	private List<DzswjYtdSxxxlb> ytdList;
	private LayoutInflater inflater;
	private Activity activity;

	/**
	 * Only the list and the Activity are kept here; the inflater is created later in getView from
	 * the parent's context.
	 */
	public Flzl_Ytdcx_Adapter(Activity activity, List<DzswjYtdSxxxlb> ytdList) {
		this.ytdList = ytdList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ytdList.size();
	}

	@Override
	public Object getItem(int position) {
		return ytdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its seven views are cached in a ViewHolder stored as the view
		// tag, so recycled rows skip findViewById. AutoUtils.autoSize scales a row once, when it
		// is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_item_subscribe, null);
			holder.subscribeNumberView = (TextView) convertView.findViewById(R.id.tv_subscribe_number);
			holder.ywmcView = (TextView) convertView.findViewById(R.id.tv_subscribe_ywmc);
			holder.nsrsbhView = (TextView) convertView.findViewById(R.id.tv_subscribe_nsrsbh);
			holder.nsrmcView = (TextView) convertView.findViewById(R.id.tv_subscribe_nsrmc);
			holder.ytsjView = (TextView) convertView.findViewById(R.id.tv_subscribe_ytsj);
			holder.ytdztView = (TextView) convertView.findViewById(R.id.tv_subscribe_ytdzt);
			holder.ljscButton = (TextView) convertView.findViewById(R.id.btn_ljsc);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DzswjYtdSxxxlb ytd = ytdList.get(position);
		if (ytd != null) {
			// Text fields are written only for status code "10"; rows with any other code get no
			// text set here.
			if (ytd.getSxblztDm().equals("10")) {
				holder.subscribeNumberView.setText(ytd.getSqlsh());
				holder.ywmcView.setText(ytd.getSxbt());
				holder.nsrsbhView.setText(ytd.getNsrsbh());
				holder.nsrmcView.setText(ytd.getNsrmc());
				holder.ytsjView.setText(DateUtils.toDateString((Object) ytd.getLrrq()));
				if (ytd.getSxblztDm().equals("10")) {
					holder.ytdztView.setText("已提交待上传附列资料");
				} else if (ytd.getSxblztDm().equals("11")) {
					holder.ytdztView.setText("已提交待预审");
				} else if (ytd.getSxblztDm().equals("12")) {
					holder.ytdztView.setText("已提交无需预审");
				} else if (ytd.getSxblztDm().equals("13")) {
					holder.ytdztView.setText("已预审");
				}
			}

			// The listener is set again on every bind, so a recycled button acts on the record now
			// at this position and not on the one it showed before. The status code is checked
			// again at click time.
			holder.ljscButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ytd.getSxblztDm().equals("10")) {
						Intent intent = new Intent(activity, FlzlscIndexSecondActivity.class);
						Bundle bundle = new Bundle();
						// The whole record travels as a Serializable extra under the key "ytdxx",
						// and the receiving activity must read that same key.
						bundle.putSerializable("ytdxx", ytd);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "该预填单无需提交附列资料信息或已处于审批状态", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

		return convertView;
	}

	public class ViewHolder {
		TextView subscribeNumberView;
		TextView ywmcView;
		TextView nsrsbhView;
		TextView nsrmcView;
		TextView ytsjView;
		TextView ytdztView;
		TextView ljscButton;
	}
}
