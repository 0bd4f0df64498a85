/*
 * Shows ClfytdxxBean entries as list rows. Each new row is inflated and its six TextViews are
 * cached in a ViewHolder tag. Text is written only for entries whose ytdzt is "17", and the
 * ytdshjg code is turned into a Chinese review-result label.
 */
package com.zaldavan.gxydbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfytdxxBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询预约适配器
 */

public class ClfjyAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument. The caller's list is kept by
	 * reference, so its changes appear after notifyDataSetChanged.
	 */
	private List<ClfytdxxBean> items = new ArrayList<>();
	private Activity activity;
	private LayoutInflater inflater;

	public ClfjyAdapter(Activity activity, List<ClfytdxxBean> items){
		this.items = items;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater is rebuilt from the parent's context each time a new row is created.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(
					R.layout.list_item_clfjy, null);
			holder.subscribeNumber = (TextView) convertView
					.findViewById(R.id.tv_subscribe_number);
			holder.applicantName = (TextView) convertView
					.findViewById(R.id.tv_subscribe_jbrxm);
			holder.appointmentTime = (TextView) convertView
					.findViewById(R.id.tv_subscribe_ytsj);
			holder.appointmentStatus = (TextView) convertView
					.findViewById(R.id.tv_subscribe_ytdzt);
			holder.reviewResult = (TextView) convertView
					.findViewById(R.id.tv_subscribe_ytdshjg);
			holder.businessAddress = (TextView) convertView
					.findViewById(R.id.tv_subscribe_jyfwdz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are written only when the bean is non-null and getYtdzt() equals "17". For any
		// other entry the returned row keeps whatever text it showed for an earlier position.
		ClfytdxxBean yytsinfo = items.get(position);
		if (yytsinfo != null && yytsinfo.getYtdzt().equals("17")){
			holder.subscribeNumber.setText(yytsinfo.getSxid());
			holder.applicantName.setText(yytsinfo.getJbrMc());
			holder.appointmentTime.setText(yytsinfo.getYtdDate());
			holder.appointmentStatus.setText(yytsinfo.getYtdztMc());
			holder.businessAddress.setText(yytsinfo.getJyfwdz());

			// "N" maps to 审核未通过 and "Y" maps to 审核通过. Any other value, including an empty string,
			// maps to 待预审.
			if (yytsinfo.getYtdshjg().equals("N")){//N核准未通过
				holder.reviewResult.setText("审核未通过");
			}else if (yytsinfo.getYtdshjg().equals("Y")){//Y核准通过
				holder.reviewResult.setText("审核通过");
			}else {
				holder.reviewResult.setText("待预审");
			}
		}
		return convertView;
	}


	public class ViewHolder {
		TextView subscribeNumber;
		TextView applicantName;
		TextView appointmentTime;
		TextView appointmentStatus;
		TextView reviewResult;
		TextView businessAddress;
	}

}
