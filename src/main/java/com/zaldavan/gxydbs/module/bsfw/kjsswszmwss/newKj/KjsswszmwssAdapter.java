/*
 * List adapter that shows each selected tax item as a card, titled with its 1-based position, with
 * eight text fields read from the item map. setItems swaps in a new list and refreshes the view.
 * Row maps must use the keys zsxmMc, zspmMc, sjje, dzsphm, rkrq, skssqq and skssqz.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KjsswszmwssAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> items = new ArrayList<>();
	private BaseActivity activity;

	public KjsswszmwssAdapter(Context context) {
		this.context = context;
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity) this.context;
	}
	public void setItems(List<Map<String, Object>> tjxx){
		// Null or empty input is ignored, so the adapter keeps showing its previous rows. A
		// non-empty list is held by reference, not copied.
		if (tjxx != null && tjxx.size() > 0){
			this.items = tjxx;
			this.notifyDataSetChanged();
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyViewHodler hodler = new MyViewHodler();
		// A fresh row is inflated on every call and convertView is not reused, so MyViewHodler
		// only groups the lookups made during this call.
		convertView = View.inflate(context, R.layout.item_kjsswszm, null);

		hodler.titleText = (TextView) convertView.findViewById(R.id.tv_cxjg_title);
		hodler.ypzhText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_ypzh);
		hodler.zsxmText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_zsxm);
		hodler.zspmText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_zspm);
		hodler.skssqqText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_skssqq);
		hodler.skssqzText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_skssqz);
		hodler.rkrqText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_rkrq);
		hodler.sjtjeText = (TextView) convertView.findViewById(R.id.tv_kjsswszm_sjtje);

		Map<String, Object> map = items.get(position);

		// Position 0 is shown as (1).
		hodler.titleText.setText("开具税款信息"+"("+(position+1)+")");
		hodler.zsxmText.setText(map.get("zsxmMc").toString());
		hodler.zspmText.setText(map.get("zspmMc").toString());
		hodler.sjtjeText.setText(map.get("sjje").toString());
		hodler.ypzhText.setText(map.get("dzsphm").toString());
		// Every listed key must be non-null, and the three dates must be at least ten characters
		// long; otherwise toString or substring throws while the row is drawn.
		hodler.rkrqText.setText(map.get("rkrq").toString().substring(0,10));
		hodler.skssqqText.setText(map.get("skssqq").toString().substring(0,10));
		hodler.skssqzText.setText(map.get("skssqz").toString().substring(0,10));



		return convertView;
	}

	private class MyViewHodler {
		private TextView titleText;
		private TextView ypzhText;
		private TextView zsxmText;
		private TextView zspmText;

		private TextView skssqqText;
		private TextView skssqzText;
		private TextView rkrqText;
		private TextView sjtjeText;

	}
}
