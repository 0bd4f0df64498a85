/*
 * Binds appointment maps to item_wd_yy_new_show rows. It does not call the server; it reports each
 * row's action through a FragmentStatuHd callback. Status Y shows a cancel action and every other
 * status shows a rebook action. The click handler tells the two apart by the button's label and
 * passes code 1 for cancel or 2 for rebook, together with the row position.
 */
package com.zaldavan.gxydbs.module.mine.wdyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class WdYyNewAdapter extends BaseAdapter {
	private List<Map<String, Object>> items;
	private Context context;
	private List<Boolean> selections;
	
	//窗口事件处理
	private FragmentStatuHd actionListener;
	
	/**
	 * The item and selection lists are stored by reference. The caller can change items and call
	 * notifyDataSetChanged to refresh the rows.
	 */
	public WdYyNewAdapter(Context context,List<Map<String, Object>> items,
			List<Boolean> selections,FragmentStatuHd actionListener) {
		this.context = context;
		this.items = items;
		this.selections = selections;
		this.actionListener = actionListener;
	}

	@Override
	public int getCount() {
		
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		
		return null;
	}

	@Override
	public long getItemId(int i) {
		
		return 0;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder kept in the view's tag, so every field below is
		// set again on each bind.
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.item_wd_yy_new_show, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.serviceView.setText(""+this.items.get(position).get("swjgMc"));
		viewHolder.businessTypeView.setText(""+this.items.get(position).get("fwfwSm"));
		// yyrq is cut to ten characters only when it is longer than ten. A missing date shows as
		// "null". yysjd follows after one space.
		viewHolder.appointTimeView.setText(((""+this.items.get(position).get("yyrq")).length()>10 ? (""+this.items.get(position).get("yyrq")).substring(0,10) : ""+this.items.get(position).get("yyrq"))+" "+this.items.get(position).get("yysjd")+"");
		viewHolder.codeView.setText(""+this.items.get(position).get("xlh"));
		viewHolder.itemNameView.setText(""+this.items.get(position).get("xm"));
		viewHolder.idCardView.setText(""+this.items.get(position).get("sfzjhm"));
		viewHolder.phoneView.setText(""+this.items.get(position).get("sjh"));
		// Y means valid and G means expired. Any other status, including a missing one, is shown
		// as cancelled.
		if((""+this.items.get(position).get("yyztSm")).equals("Y")){
			viewHolder.statusView.setText("有效");
			viewHolder.cancelView.setText("取消预约");
			viewHolder.cancelLayout.setVisibility(View.VISIBLE);
		}else{
			if((""+this.items.get(position).get("yyztSm")).equals("G")){
				viewHolder.statusView.setText("过期");
				// Expired rows hide the action when the app's target code starts with 1000. For
				// other target codes the action stays visible.
				if(AppSettings.getTargetCode().startsWith("1000")||AppSettings.getTargetCode().startsWith("10004")){
					viewHolder.cancelLayout.setVisibility(View.GONE);
				}else{
					viewHolder.cancelLayout.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.cancelLayout.setVisibility(View.VISIBLE);
				viewHolder.statusView.setText("已取消");
			}
			// Every status other than Y gets the rebook label, including an expired row whose
			// button is hidden.
			viewHolder.cancelView.setText("再次预约");
		}
		
		viewHolder.cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The action is chosen by reading back the label set above, so changing one of
				// these texts means changing the other as well.
				if(viewHolder.cancelView.getText().toString().equals("取消预约")){
					// The first argument is null; the position identifies the row in the caller's
					// items list.
					actionListener.onStatusChanged(null, 1, position);
				}else{
					actionListener.onStatusChanged(null, 2, position);
				}
				
			}
		});
		return view;
	}

	class ViewHolder{
		private TextView statusView;
		private TextView serviceView;
		private TextView businessTypeView;
		private TextView appointTimeView;
		private TextView codeView;
		private TextView itemNameView;
		private TextView idCardView;
		private TextView phoneView;
		private LinearLayout cancelLayout;
		private TextView cancelView;
		
		public ViewHolder(View view) {
			statusView = (TextView) view.findViewById(R.id.item_wd_yy_tv_zt);
			serviceView = (TextView) view.findViewById(R.id.item_wd_yy_tv_bsfwt);
			businessTypeView = (TextView) view.findViewById(R.id.item_wd_yy_tv_ywlx);
			appointTimeView = (TextView) view.findViewById(R.id.item_wd_yy_tv_yysj);
			codeView = (TextView) view.findViewById(R.id.item_wd_yy_tv_yym);
			itemNameView = (TextView) view.findViewById(R.id.item_wd_yy_tv_yysxm);
			idCardView = (TextView) view.findViewById(R.id.item_wd_yy_tv_yyrsfzhm);
			phoneView = (TextView) view.findViewById(R.id.item_wd_yy_dhhm);
			cancelLayout = (LinearLayout) view.findViewById(R.id.ll_wdyy_qxyy);
			cancelView = (TextView) view.findViewById(R.id.tv_qxyyy);
		}
	} 
	

}
