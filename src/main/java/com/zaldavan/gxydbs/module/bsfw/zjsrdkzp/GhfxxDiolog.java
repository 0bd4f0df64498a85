/*
 * Shows a dialog that lists candidate records, each a map of string keys, and reports which row
 * the user tapped. The constructor fills a shared body layout, hides its bottom bar, sets the
 * heading to the row count and binds the list to an inner BaseAdapter that draws each map through
 * a recycled view holder. Tapping a row calls OnListener.onItemChosen with that row's position and
 * then dismisses. Tapping the cancel text only dismisses, so the listener hears nothing.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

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
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class GhfxxDiolog extends BaseDialog implements View.OnClickListener {

	ListView listView;
	LinearLayout bottomLayout;
	TextView titleText;
	TextView cancelText;
	List<Map<String, Object>> data;
	OnListener listener;

	public GhfxxDiolog(Context context, String title, List<Map<String, Object>> data, OnListener listener) {
		super(context, title);
		this.listener = listener;
		this.data = data;
		setBodyLayout(R.layout.fragment_nsrxxlb);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bt);
		bottomLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_zzslb);
		// The adapter gets this same list object rather than a copy, so the dialog and the adapter
		// read identical rows.
		listView.setAdapter(new adapter(this.data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen value passed here is always an empty string, so callers use the
				// position to find the row. For example, tapping the third row passes 2, and the
				// caller reads data.get(2).
				GhfxxDiolog.this.listener.onItemChosen(position, "");
				GhfxxDiolog.this.dismiss();
			}
		});

		titleText = (TextView) findViewById(R.id.tv_bt);
		// The heading counts the rows. For example, a list of three maps shows a count of 3 and
		// asks for one to be picked.
		titleText.setText("共有" + data.size() + "户纳税人，请选择1户");
		cancelText = (TextView) findViewById(R.id.tv_qx);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GhfxxDiolog.this.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private class adapter extends BaseAdapter {

		private List<Map<String, Object>> items;

		public adapter(List<Map<String, Object>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id follows the slot and not the record if the list
			// is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewhodler viewhodler;
			// A null convertView means there is no recycled row to reuse. A row is then inflated,
			// its seven TextViews are cached in a holder stored as the view's tag, and AutoUtils
			// scales it once. Recycled rows skip all of this and reuse the tagged holder.
			if (convertView == null) {
				viewhodler = new MyViewhodler();
				convertView = View.inflate(context, R.layout.list_item_ghfxx, null);
				viewhodler.taxpayerIdText = (TextView) convertView.findViewById(R.id.tv_nsrsbh);
				viewhodler.taxpayerNameText = (TextView) convertView.findViewById(R.id.tv_nsrmc);
				viewhodler.addressText = (TextView) convertView.findViewById(R.id.tv_dz);
				viewhodler.accountText = (TextView) convertView.findViewById(R.id.tv_yhzh);
				viewhodler.bankBranchText = (TextView) convertView.findViewById(R.id.tv_yhyywd);
				viewhodler.bankText = (TextView) convertView.findViewById(R.id.tv_khyh);
				viewhodler.phoneText = (TextView) convertView.findViewById(R.id.tv_lxdh);
				convertView.setTag(viewhodler);
				AutoUtils.autoSize(convertView);
			} else {
				viewhodler = (MyViewhodler) convertView.getTag();
			}
			// Each value is cast to String, so a map entry of another type throws
			// ClassCastException. A missing key yields null, which setText shows as empty.
			viewhodler.taxpayerIdText.setText((String) items.get(position).get("ghfnsrsbh"));
			viewhodler.addressText.setText((String) items.get(position).get("ghfdz"));
			viewhodler.taxpayerNameText.setText((String) items.get(position).get("ghfnsrmc"));
			// The bank text is not read straight from the map. Its code is looked up in the static
			// YHHB table of ZjsrdkzpSkfFragment, which ZjsrdkzpActivity.onDestroy clears.
			viewhodler.bankText.setText(YsqjmUtils.getTextByCode(ZjsrdkzpSkfFragment.YHHB,items.get(position).get("ghfkhyhDm").toString()));
			viewhodler.bankBranchText.setText((String) items.get(position).get("ghfyhyywdmc"));
			viewhodler.accountText.setText((String) items.get(position).get("ghfyhzh"));
			viewhodler.phoneText.setText((String) items.get(position).get("ghflxdh"));
			return convertView;
		}
	}

	private class MyViewhodler {
		TextView taxpayerIdText;
		TextView taxpayerNameText;
		TextView addressText;
		TextView accountText;
		TextView bankBranchText;
		TextView bankText;
		TextView phoneText;
	}

	public interface OnListener {
		/**
		 * chosenpostion is the zero-based list position, and from this dialog chosenValue is
		 * always empty.
		 */
		void onItemChosen(int chosenpostion, String chosenValue);
	}

}
