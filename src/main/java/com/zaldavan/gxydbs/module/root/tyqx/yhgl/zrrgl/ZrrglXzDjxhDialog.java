/*
 * A dialog that lists taxpayer records, each a map read for djxh, nsrmc and nsrsbh, and hands the
 * tapped record to an OnListener before closing. The constructor sets the body layout and hides
 * its header row. It then binds the list to an inner adapter over the caller's list and makes the
 * cancel text dismiss the dialog.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class ZrrglXzDjxhDialog extends BaseDialog {
	OnListener listener;
	ListView listView;
	List<Map<String,Object>> items;
	TextView titleText;
	TextView cancelButton;
	LinearLayout titleLayout;
	//--------------------------------------------------------------------------------------------------
	//	OnListener
	//--------------------------------------------------------------------------------------------------
	public interface OnListener {
		/**
		 * Receives the very map from the list that was tapped, just before the dialog dismisses
		 * itself.
		 */
		void onItemSelected(Map<String,Object> item);
	}
	//--------------------------------------------------------------------------------------------------
	//	构造器
	//--------------------------------------------------------------------------------------------------
	public ZrrglXzDjxhDialog(Context context,String title, List<Map<String, Object>> items, OnListener listener) {
		super(context, title);
		this.listener = listener;
		this.items = items;

		// The body layout must be set before the findViewById calls below, which look up views
		// inside it.
		setBodyLayout(R.layout.fragment_nsrxxlb);

		titleLayout = (LinearLayout) findViewById(R.id.ll_bt);
		// The header row is hidden, so the title text set below stays out of sight while ll_bt is
		// gone.
		titleLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_zzslb);
		// The adapter holds the caller's list itself, not a copy.
		listView.setAdapter(new adapter(this.items));
		titleText=(TextView)findViewById(R.id.tv_bt);
		titleText.setText(title);
		//取消按钮处理
		cancelButton = (TextView) findViewById(R.id.tv_qx);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Holds the three row text views so a recycled row skips the findViewById lookups.
	 */
	private class MyViewhodler{
		TextView nsrmcText;
		TextView nsrsbhText;
		TextView djxhText;
	}
	//--------------------------------------------------------------------------------------------------
	//	适配器
	//--------------------------------------------------------------------------------------------------
	private class adapter extends BaseAdapter {
		private List<Map<String,Object>> items;
		public adapter(List<Map<String,Object>> items){
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int i) {
			return items.get(i);
		}
		@Override
		public long getItemId(int i) {
			// The position doubles as the item id.
			return i;
		}
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			MyViewhodler hodler;
			// New rows are inflated, looked up, tagged with the holder and scaled by AutoUtils
			// once. Recycled rows reuse the holder stored in the tag.
			if(view == null) {
				hodler = new MyViewhodler();
				view = View.inflate(context, R.layout.item_dialog_zrrgl, null);
				hodler. djxhText = (TextView)view.findViewById(R.id.item_dialog_djxh);
				hodler.nsrmcText = (TextView)view.findViewById(R.id.item_dialog_nsrmc);
				hodler.nsrsbhText= (TextView)view.findViewById(R.id.item_dialog_nsrsbh);
				view.setTag(hodler);
				AutoUtils.autoSize(view);
			}else{
				hodler = (MyViewhodler)view.getTag();
			}
			// The click listener is set on every bind, not only on inflation, because a recycled
			// row now shows a different position. A tap reports that item, then dismisses.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemSelected(items.get(position));
					dismiss();
				}
			});
			//赋值
			hodler.djxhText.setText((String)items.get(position).get("djxh"));
			hodler.nsrmcText.setText((String)items.get(position).get("nsrmc"));
			hodler.nsrsbhText.setText((String)items.get(position).get("nsrsbh"));
			return view;
		}
	}

}
