/*
 * Shows unpaid-payment records passed in the arguments under "jkmap" and offers a button that
 * opens SkjnJsfNewActivity to pay them. createViewImpl puts the records from getListcolum() into
 * MyQjkAdapter. It also extracts the PZXH value of the first record into pzxhText through
 * WdsbUtils.getSecondPart. onClick passes that text as "yzpzxh_param" and then closes the host
 * activity. Each list row shows five fields, matched by name from that record's "column" list.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

/**
 * 历史详情-欠缴款信息
 */
public class MyDeclareQjkFragment extends BaseFragment {
	@ViewInject(R.id.lv_wdsb_qjk_details)
	private ListView detailListView;
	private Bundle arguments;
	MyDeclareFragment.SeriableListMap listMap;
	/**
	 * Voucher number from the first record. It stays empty if there are no arguments or the first
	 * record has no PZXH entry.
	 */
	private String pzxhText="";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mydeclare_qjk_detail, null);
		setTitle("缴纳信息");
		ViewUtils.inject(this,view);
		arguments = getArguments();
		if (arguments != null) {
			listMap = (MyDeclareFragment.SeriableListMap) arguments.getSerializable("jkmap");
			// ViewUtils.inject must have run before this point, since it fills detailListView.
			detailListView.setAdapter(new MyQjkAdapter(mActivity, listMap.getListcolum()));
			
			// Only record 0 is read, so get(0) needs at least one record. If PZXH appears more
			// than once, the last match wins.
			List<Map<String, Object>>tempdata=(List<Map<String, Object>>) listMap.getListcolum().get(0).get("column");
			for(int i=0;i<tempdata.size();i++){
				if( tempdata.get(i).get("name").toString().equals("PZXH")){
					pzxhText=WdsbUtils.getSecondPart(tempdata.get(i).get("value").toString());
				}
			}
		}
		return view;
	}

	/**
	 * 缴款按钮
	 */
	@OnClick({ R.id.btn_qjk_detail })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qjk_detail:
			Intent intent=new Intent(mActivity, SkjnJsfNewActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("yzpzxh_param", pzxhText);
			intent.putExtras(bundle);
			startActivity(intent);
			// The host activity finishes right after the payment screen starts, so pressing back
			// there does not return to this screen.
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * listitem适配器
	 */
	class MyQjkAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> items;

		public MyQjkAdapter(Context context, List<Map<String, Object>> items) {
			super();
			this.context = context;
			this.items = items;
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
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// The row is inflated once per row view, and the holder kept in the tag lets recycled
			// views skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_qjkxx, null);
				holder.paymentAmountText = (TextView) convertView.findViewById(R.id.tv_wdsb_qjx_jkje);
				holder.taxItemText = (TextView) convertView.findViewById(R.id.tv_wdsb_qjk_zsxm);
				holder.taxSubItemText = (TextView) convertView.findViewById(R.id.tv_wdsb_qjx_zspm);
				holder.periodStartText = (TextView) convertView.findViewById(R.id.tv_wdsb_qjx_ssqq);
				holder.periodEndText = (TextView) convertView.findViewById(R.id.tv_wdsb_qjx_ssqz);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Fields are picked by exact name, and names other than these five are ignored. There
			// is no key-count check here, so each matched entry is expected to carry a "value"
			// key.
			List<Map<String, Object>> tempdata = (List<Map<String, Object>>) items.get(position).get("column");
			for (int i = 0; i < tempdata.size(); i++) {
				if (tempdata.get(i).get("name").toString().equals("ZSXM_DM")) {
					holder.taxItemText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
				} else if (tempdata.get(i).get("name").toString().equals("ZSPM_DM")) {
					holder.taxSubItemText.setText(WdsbUtils.getFirstPart(tempdata.get(i).get("value").toString()));
				} else if (tempdata.get(i).get("name").toString().equals("SKSSQQ")) {
					// Slashes become dashes, so "a/b/c" is shown as "a-b-c".
					holder.periodStartText.setText(tempdata.get(i).get("value").toString().replaceAll("/", "-"));
				} else if (tempdata.get(i).get("name").toString().equals("SKSSQZ")) {
					holder.periodEndText.setText(tempdata.get(i).get("value").toString().replaceAll("/", "-"));
				} else if (tempdata.get(i).get("name").toString().equals("YBTSE")) {
					// The payment amount is taken from YBTSE and formatted by
					// NumberUtils.formatTwoDecimals.
					holder.paymentAmountText.setText(NumberUtils.formatTwoDecimals(tempdata.get(i).get("value")));
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView taxItemText, taxSubItemText, periodStartText, periodEndText, paymentAmountText;
		}
	}
}
