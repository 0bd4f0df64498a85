/*
 * Shows a dialog with three lists of monitoring results, one for each list passed to the
 * constructor, each under a pass or fail heading. The headings come from three static flags on
 * TysljkUtilsForZXDJ that are read once during construction, so those flags must be set before the
 * dialog is created, and later changes do not update a dialog that is already built. Each list
 * gets its own instance of the inner adapter, which shows an item's jkxmms text and turns its
 * jkjgDm code into a colored status. Tapping tv_qx dismisses the dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.TysljkUtilsForZXDJ;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class TysljkDialog extends Dialog
{

	public TysljkDialog(Context context, List<Map<String, Object>> alItems, List<Map<String, Object>> djItems, List<Map<String, Object>> jbzgItems)
	{
		// R.style.AlertDialog supplies the window style; the content view is attached only at the
		// end, after every child view has been filled in.
		super(context, R.style.AlertDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_jbzx, null);
		ListView lv1 = (ListView) view.findViewById(R.id.lv_zzslb1);
		ListView lv2 = (ListView) view.findViewById(R.id.lv_zzslb2);
		ListView lv3 = (ListView) view.findViewById(R.id.lv_zzslb3);

		TextView tv_jkjg_list1 = (TextView) view.findViewById(R.id.tv_jkjg1);
		TextView tv_jkjg_list2 = (TextView) view.findViewById(R.id.tv_jkjg2);
		TextView tv_jkjg_list3 = (TextView) view.findViewById(R.id.tv_jkjg3);
		TextView tv_qx = (TextView) view.findViewById(R.id.tv_qx);

		// alPassed drives the first heading, djPassed the second and jbzgPassed the third, in the
		// same order as alItems, djItems and jbzgItems.
		if(TysljkUtilsForZXDJ.alPassed)tv_jkjg_list1.setText("监控通过");
		else tv_jkjg_list1.setText("监控不通过");

		if(TysljkUtilsForZXDJ.djPassed)tv_jkjg_list2.setText("监控通过");
		else tv_jkjg_list2.setText("监控不通过");

		if(TysljkUtilsForZXDJ.jbzgPassed)tv_jkjg_list3.setText("监控通过");
		else tv_jkjg_list3.setText("监控不通过");

		lv1.setAdapter(new adapter(alItems,context));
		lv2.setAdapter(new adapter(djItems,context));
		lv3.setAdapter(new adapter(jbzgItems,context));
		tv_qx.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TysljkDialog.this.dismiss();
			}
		});

		setContentView(view);
	}

	/**
	 * Holds each list by reference and never modifies it; getCount reads items.size() on each
	 * call.
	 */
	private class adapter extends BaseAdapter
	{

		private List<Map<String,Object>> items;
		private Context context;

		public adapter(List<Map<String,Object>> items,Context context){
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int i)
		{
			return items.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			MyViewhodler myViewhodler = null;
			// A row is inflated only when no view is offered for reuse; its holder is then stored
			// as the tag, and AutoUtils.autoSize scales it that one time. A reused view brings its
			// holder back through getTag.
			if(view==null)
			{
				myViewhodler = new MyViewhodler();
				view = View.inflate(context,R.layout.item_zxswdj_jbzx,null);
				myViewhodler.nameView = (TextView) view.findViewById(R.id.tv_jkmc);
				myViewhodler.resultView = (TextView) view.findViewById(R.id.tv_jkjg);
				view.setTag(myViewhodler);
				AutoUtils.autoSize(view);
			}
			else
			{
				myViewhodler = (MyViewhodler) view.getTag();
			}
			Map<String,Object> map = items.get(position);
			myViewhodler.nameView.setText(WdsbUtils.toNonNullString(map.get("jkxmms")));

			// Code "1" shows a pass in green, "2" a fail in red and "3" an error in red; any other
			// code sets neither text nor color here.
			if(WdsbUtils.toNonNullString(map.get("jkjgDm")).equals("1"))
			{
				myViewhodler.resultView.setText("监控通过");
				myViewhodler.resultView.setTextColor(context.getResources().getColor(R.color.green));
			}
			else if(WdsbUtils.toNonNullString(map.get("jkjgDm")).equals("2"))
			{
				myViewhodler.resultView.setText("监控不通过");
				myViewhodler.resultView.setTextColor(context.getResources().getColor(R.color.red));
			}
			else if(WdsbUtils.toNonNullString(map.get("jkjgDm")).equals("3"))
			{
				myViewhodler.resultView.setText("监控异常");
				myViewhodler.resultView.setTextColor(context.getResources().getColor(R.color.red));
			}

			return view;
		}
	}

	/**
	 * Caches a row's two TextViews so that a recycled view skips findViewById.
	 */
	private class MyViewhodler
	{
		TextView nameView;
		TextView resultView;
	}
}
