/*
 * Shows a list of people, each row with a name, an ID number and a role label. Tapping a row's
 * button hands that row's map and position to the FragmentStatuHd passed in. getRoleName turns
 * role codes into labels, and the code set it uses depends on the prefix of
 * AppSettings.getTargetCode().
 */
package com.zaldavan.gxydbs.module.bsfw.qyxxwh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class QyxxwhAdapter extends BaseAdapter{
	private Activity context;
	private List<Map<String, Object>> data;
	private FragmentStatuHd statusHelper;

	public QyxxwhAdapter(Activity context, List<Map<String, Object>> data,FragmentStatuHd statusHelper){
		this.context = context;
		this.data = data;
		this.statusHelper = statusHelper;
	}
	@Override
	public int getCount() {
		return data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new view is inflated only when none is offered, and the ViewHolder
		// is stored in the tag so findViewById runs once per view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bsry_lb, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//将数据加载到控件中
		viewHolder.tv_bsrxm.setText(data.get(position).get("bsrxm") + "");
		viewHolder.tv_sfzjhm.setText(data.get(position).get("sfzjhm") + "");
		// The role code is concatenated with "", so a missing rysfDm becomes "null", which matches
		// no case and shows an empty label.
		viewHolder.tv_ry.setText("(" + QyxxwhAdapter.getRoleName(data.get(position).get("rysfDm") + "") + "）");

		viewHolder.btn_sz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports the row's map, with its position passed for both index arguments.
				statusHelper.onStatusChanged(data.get(position),position,position);
			}
		});

		//返回视图
		return convertView;
	}

	class ViewHolder{
		private TextView tv_bsrxm;  //办税人姓名
		private TextView tv_sfzjhm; //身份证件号码
		private TextView tv_ry;     //人员身份
		private Button btn_sz;      //操作按钮

		public ViewHolder(View mRootView) {
			this.tv_bsrxm = (TextView)mRootView.findViewById(R.id.tv_bsrxm);
			this.tv_sfzjhm = (TextView)mRootView.findViewById(R.id.tv_zjhm);
			this.tv_ry = (TextView)mRootView.findViewById(R.id.tv_rysf);
			this.btn_sz = (Button)mRootView.findViewById(R.id.bt_xz);
		}
	}

	/**
	 * 转换人员身份
	 */
	public static String getRoleName(String rysfDm) {
		// For example, "50" gives 法定代表人 when the target code starts with 10006 but gives ""
		// otherwise, where the same label uses "01". Unknown codes leave roleName as "".
		String roleName = "";
		// 应用编码以10006开头时使用另一套人员身份代码
		if (AppSettings.getTargetCode().startsWith("10006")) {
			switch (rysfDm) {
				case "50":
					roleName = "法定代表人";
					break;
				case "30":
					roleName = "财务负责人";
					break;
				case "10":
					roleName = "办税人";
					break;
				case "":
					roleName = "";
					break;
				case "9":
					roleName = "购票人";
					break;
				default:
					break;
			}
		} else {
			switch (rysfDm) {
				case "01":
					roleName = "法定代表人";
					break;
				case "02":
					roleName = "财务负责人";
					break;
				case "03":
					roleName = "办税人";
					break;
				case "07":
					roleName = "购票人";
					break;
				case "":
					roleName = "";
					break;
				default:
					break;
			}
		}
		return roleName;
	}
}
