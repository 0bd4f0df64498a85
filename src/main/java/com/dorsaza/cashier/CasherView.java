/*
 * Shows payment methods as a three-column grid of icon-and-label cells and starts the chosen
 * method's payment when a cell is tapped. On construction it queries a content provider for the
 * method list, wraps each row as a PayEntry and hands the list to the adapter, which copies it and
 * pads it with blank cells. Callers can then add entries, remove them by name, and set the
 * transaction string that each tap passes to pay.
 */
package com.dorsaza.cashier;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.cashier.data.BizPayItem;
import com.dorsaza.cashier.data.CashPayItem;
import com.dorsaza.cashier.data.EmptyPayItem;
import com.dorsaza.cashier.data.PayEntry;
import com.dorsaza.cashier.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CasherView extends RelativeLayout {

	/**
	 * Unpadded source list of PayEntry objects; the adapter keeps its own padded copy, so name
	 * lookups here never meet blank cells.
	 */
	private List items;
	
	PayStyleAdapter adapter;
	/**
	 * Transaction data handed to pay on each tap; it stays empty until setTranData is called.
	 */
	String tranData = "";
	
	public CasherView(Context context){
		super(context);
		initView();
	}
	
	public CasherView(Context context, AttributeSet attrs){
		super(context,attrs);
		initView();
	}
	
	public CasherView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView();
	}
	
	// fills the grid with empty cells: at least 9 cells, otherwise up to a full row of 3
	final void padItems(List list){
		int count = 0;
		
		// For example 4 entries get 5 blanks to make 9, 11 entries get 3 - 2 = 1 blank to make 12,
		// and 12 entries get none.
		if(list.size() <= 9) count = 9 - list.size();
		else if(list.size() % 3 != 0) count = 3 - list.size() % 3;
		
		for(int i=0;i<count;i++)
			list.add(new EmptyPayItem());
	}
	
	final Drawable getbg(){
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable d1 = new ColorDrawable(0xffeeeeee);
		ColorDrawable d2 = new ColorDrawable(Color.WHITE);
		
		// The pressed state must be added first, because a StateListDrawable uses the first state
		// that matches and a pressed cell is also enabled, so it would otherwise match the white
		// drawable.
		drawable.addState(new int[]{android.R.attr.state_pressed}, d1);
		drawable.addState(new int[]{android.R.attr.state_enabled}, d2);
		
		return drawable;
	}
	
	public void refresh(){
		// Does nothing before initView has created the adapter; otherwise the adapter recopies and
		// repads the current list.
		if(adapter != null){
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initView(){
		// The list must be loaded before the adapter exists, and the refresh call at the end of
		// this method copies it in.
		loadPayStyles();
		Log.d("View", "result = " + items);
		GridView view = new GridView(getContext());
		view.setColumnWidth(DeviceUtils.dpToPx(getContext(), 120));
		view.setGravity(Gravity.CENTER);
		view.setNumColumns(3);
		view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// One-pixel gaps over the gray background draw the lines between the white cells.
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setBackgroundColor(Color.GRAY);
		// A transparent selector hides the default highlight, leaving press feedback to each
		// cell's own background from getbg.
		view.setSelector(new ColorDrawable(0));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		adapter = new PayStyleAdapter(this);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the adapter's padded list, so tapping a blank cell calls
				// EmptyPayItem's pay, which does nothing.
				adapter.getEntry(position).pay(tranData);
			}
		});
		refresh();
	}
	
	private void loadPayStyles(){
		// The same list is reused on later calls and cleared first so rows are not added twice.
		if(items == null) items  = new ArrayList();
		if(items != null && items.size() > 0)
			items.clear();
		final String AUTHORITY = "com.dorsaza.tss.mastercontrol.paystylelist";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        try {
            Cursor c = getContext().getContentResolver().query(CONTENT_URI, null, null, null, null);

            // Each row must supply image, name, appName and transId columns; getColumnIndexOrThrow
            // throws if one is missing, and the catch below then stops loading, keeping the
            // entries already added.
            while (c.moveToNext()) {                      

                Bitmap bitmap = DeviceUtils.decodeBitmap(c.getString(c.getColumnIndexOrThrow("image")));
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                String appName = c.getString(c.getColumnIndexOrThrow("appName"));
                String transId = c.getString(c.getColumnIndexOrThrow("transId"));
                // Only a row whose name equals this literal becomes a CashPayItem; every other row
                // becomes a BizPayItem, and both casts need the Context to be an Activity.
                if("现金".equals(name)){
                	CashPayItem payitem = new CashPayItem((Activity) getContext(),bitmap, name, appName, transId);
                	items.add(payitem);
                } else {
                	BizPayItem payitem = new BizPayItem((Activity)getContext(),bitmap, name, appName, transId);
                	items.add(payitem);                	
                }
                Log.d("View", "name = " + name);
            }
            c.close();

        } catch (Exception e) {
            System.err.println("getBaseSysInfo exception:" + e);
            e.printStackTrace();
        }

	}
	

	// the width spec is used for both dimensions
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	
	public void setTranData(String tran){
		tranData = tran;
	}
	
	public void setWhiteList(List whitelist){
		// Appends entries after those loaded from the provider; a null or empty list leaves the
		// grid unchanged.
		if(whitelist != null && whitelist.size() > 0){
			items.addAll(whitelist);
			refresh();
		}
	}
	
	public void setBlacklist(List blacklist){
		if(blacklist != null && blacklist.size() > 0 && items != null && items.size() > 0){
			for(int i=0;i<blacklist.size();i++){
				// Each blacklist element must be a String, compared with entry names.
				String item = (String) blacklist.get(i);
				if(item.isEmpty()) continue;
				for(int j=0;j<items.size();j++){
					if(item.equals(((PayEntry)items.get(j)).getName())){
						// Only the first entry with that name is removed, so later duplicates
						// stay; the break also stops j from stepping past the element shifted into
						// this slot.
						items.remove(j);
						break;
					}
				}
			}
			
			refresh();
		}
	}
	
	/**
	 * Feeds the grid from a private copy of the view's list, so padding never alters
	 * CasherView.items.
	 */
	static class PayStyleAdapter extends BaseAdapter {
		
		private List items = new ArrayList();
		final CasherView view;
		
		PayStyleAdapter(CasherView view){
			this.view = view;
		}
		
		private void setItems(List items){
			this.items.clear();
			// Copying before padding means each refresh starts from the unpadded list, so blank
			// cells do not pile up.
			this.items.addAll(items);
			view.padItems(this.items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}
		
		public PayEntry getEntry(int position){
			return (PayEntry) items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayEntry entry = getEntry(position);
			ViewHolder holder;
			View cv;
			// A new cell is built only when the grid has none to recycle; the ViewHolder stored as
			// the tag lets a recycled cell be rebound without rebuilding its children.
			if(convertView == null){
				holder= new ViewHolder();
				LinearLayout root = new LinearLayout(view.getContext());
				cv = root;
				root.setOrientation(LinearLayout.VERTICAL);
				root.setGravity(Gravity.CENTER);
				root.setBackground(view.getbg());
				LinearLayout container = new LinearLayout(view.getContext());
				container.setOrientation(LinearLayout.VERTICAL);
				container.setGravity(Gravity.CENTER);
				holder.icon = new ImageView(view.getContext());
				holder.icon.setScaleType(ScaleType.FIT_XY);
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(view.getContext(),45), DeviceUtils.dpToPx(view.getContext(), 45));
			
				container.addView(holder.icon, lps);
				holder.label = new TextView(view.getContext());
				holder.label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				holder.label.setIncludeFontPadding(false);
				lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lps.setMargins(0, DeviceUtils.dpToPx(view.getContext(), 6), 0, 0);
				container.addView(holder.label, lps);
				
				// The inner box is fixed at 120 dp square, matching the column width set in
				// initView.
				root.addView(container,new LinearLayout.LayoutParams(DeviceUtils.dpToPx(view.getContext(),120), DeviceUtils.dpToPx(view.getContext(), 120)));
					
				root.setTag(holder);
			} else {
				cv = convertView;
				holder = (ViewHolder)cv.getTag();
			}
			// Blank cells get a null bitmap and an empty label, which clears whatever a recycled
			// cell showed before.
			holder.icon.setImageBitmap(entry.getIcon());
			holder.label.setText(entry.getName());
			return cv;	
		}
		
		class ViewHolder {
			ImageView icon;
			TextView label;
		}
		
	}
}
