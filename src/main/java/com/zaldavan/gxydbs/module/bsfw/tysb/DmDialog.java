/*
 * Shows a titled list of strings in a dialog and reports the user's choice through
 * OnListeners.onSelect. The constructor hides the ll_bt view, sets the fragment_tcxslb body, fills
 * the title and list, and wires three ways out. Tapping a row passes that row's string, tv_qk
 * passes an empty string, and tv_qx only closes the dialog. Every way out dismisses the dialog,
 * and only the first two call the listener.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 通用名称弹框
 */
public class DmDialog extends BaseDialog {

	OnListeners listener;
	String title;
	List<String> items;
    TextView titleView;
    ListView listView;
    TextView clearButton;

    public interface OnListeners {

    	void onSelect(String str);
    }

    /**
     * listener and items must not be null. listener is called without a check on a row tap and on
     * tv_qk. items is read whenever the list draws a row.
     */
    public DmDialog(Context context, String title , List<String> items, OnListeners listener) {
        super(context, title);
		this.listener=listener;
		this.title=title;
		this.items=items;
		LinearLayout ll= (LinearLayout) findViewById(R.id.ll_bt);
		ll.setVisibility(View.GONE);
		setBodyLayout(R.layout.fragment_tcxslb);

		titleView=(TextView)findViewById(R.id.tv_jgmc);
		titleView.setText(title);
		listView=(ListView)findViewById(R.id.lv_zzslb);
		listView.setAdapter(new adapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes items directly. This holds because the adapter reports
				// items.size() rows in the list's own order.
				DmDialog.this.listener.onSelect(DmDialog.this.items.get(position));
				DmDialog.this.dismiss();
			}
		});
		((TextView) findViewById(R.id.tv_qx)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DmDialog.this.dismiss();
			}
		});


		clearButton=(TextView)findViewById(R.id.tv_qk);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener gets an empty string here rather than null, so an item whose text
				// is empty reaches it in the same form.
				DmDialog.this.listener.onSelect("");
				DmDialog.this.dismiss();
			}

		});
	}
	private class adapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewhodler holder;
			// A new row is inflated, given a holder in its tag and scaled by AutoUtils once. A
			// recycled row skips all three steps and reuses the holder's TextView.
			if (convertView==null){
				holder = new MyViewhodler();
				convertView= View.inflate(context, R.layout.list_item_tcxspb, null);
				holder.itemText = (TextView) convertView.findViewById(R.id.tv_view);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			}else {
				holder = (MyViewhodler) convertView.getTag();
			}
			holder.itemText.setText(items.get(position));
			return convertView;
		}
	}
	private class MyViewhodler{
		TextView itemText;
	}
}
