/*
 * Feeds a ListView with one row per label, pairing each label with the value that extrasMap holds
 * under the row position written as a string key ("0", "1", ...). Rows 0, 7 and 13 also show a
 * group heading for domestic payer, overseas payee and contract information. Callers must
 * therefore supply labels and keys in the same order.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.List;
import java.util.Map;

public class FwmydxmdwzfswbacyAdapater extends BaseAdapter {

	private Activity activity;
	private Map<String,Object> extrasMap;
	private List<String> labels;

	public FwmydxmdwzfswbacyAdapater(Activity activity,
                                     Map<String,Object> extrasMap, List<String> labels) {
    	this.activity = activity;
    	this.extrasMap = extrasMap ;
    	this.labels = labels;
    }

	public int getCount() {
		// The row count comes from labels alone, so a label with no matching map key still gets a
		// row.
		return labels.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View view = convertView;
		if(view==null){
			view = LayoutInflater.from(activity).inflate(R.layout.item_fwmy_cy, null);
			holder = new ViewHolder(view, position);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
        holder.labelView.setText(labels.get(position));
        // The key is the position as text, so position 16 reads extrasMap.get("16"); the string
        // concatenation turns a missing entry into "null" before DateUtils.nullToEmpty sees it.
        holder.valueView.setText(DateUtils.nullToEmpty(""+extrasMap.get(""+position)));

        //在每组的首行显示分组标题
        if (position ==0){
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.certInfoView.setText("境内支付人");
		} else if (position == 7){
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.certInfoView.setText("境外收款人");
		} else if (position == 13){
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.certInfoView.setText("合同信息");
		} else {
			// Recycled views can still carry a visible heading from an earlier row, so every other
			// position must hide it explicitly.
			holder.deleteLayout.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {

		private final LinearLayout deleteLayout;
		private final TextView certInfoView;
		private final TextView labelView;
		private final TextView valueView;

		public ViewHolder(View view, int position) {
			deleteLayout = (LinearLayout) view.findViewById(R.id.delete);
			certInfoView = (TextView) view.findViewById(R.id.tv_zsxx);
			labelView = (TextView) view.findViewById(R.id.tv_zbtm);
			valueView = (TextView) view.findViewById(R.id.ty_zbzs);
		}
	}

}
