/*
 * Shows a full-screen payment picker: it checks the incoming order amount, reads payment methods
 * from a content provider, orders them by a saved key list and lays them out in a grid padded with
 * blank cells. A cash row from the provider is kept out of the grid and instead makes a separate
 * cash button visible; that button launches another activity and hands its result straight back.
 * Long-press dragging reorders cells and saves the new order under the same preference key that
 * sortEntries reads on the next launch. Each cancel or validation failure returns a JSON string in
 * the "result" extra through finishWithResult.
 */
package com.dorsaza.synthpayplugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.synthpayplugin.data.EmptyPayItem;
import com.dorsaza.synthpayplugin.data.ItemPayEntry;
import com.dorsaza.synthpayplugin.data.PayEntry;
import com.dorsaza.synthpayplugin.res.SynthPayColor;
import com.dorsaza.synthpayplugin.res.SynthPayDrawable;
import com.dorsaza.synthpayplugin.util.BitmapStringUtils;
import com.dorsaza.synthpayplugin.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynthPayPluginActivity extends Activity implements View.OnClickListener {

	GridView gridView;

	private String ulightPkgName;

	private PayEntryAdapter payAdapter;

	SynthPayView synthPayView;
	/**
	 * Set only inside getPayEntrys, so it holds its final value only after that call.
	 */
	private boolean hasCashItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 读取传入的 UlightPkgName
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("UlightPkgName")) {
			ulightPkgName = extras.getString("UlightPkgName");
		}

		// 从 extras 取 transData（JSON 订单参数）
		String orderJson = null;
		if (extras != null && extras.containsKey("transData")) {
			orderJson = extras.getString("transData");

			try {

				JSONObject json = new JSONObject(orderJson);

				if(json.has("amt")) {
					// getString returns text even when amt is a JSON number; Long.parseLong throws
					// on decimals or non-digits, which lands in the catch below.
					long amt = Long.parseLong(json.getString("amt"));
					// Accepted range is 1 to 99999999999 inclusive.
					if (amt <= 0 || amt > 99999999999L) {
						finishWithResult(false, "金额超限！");
					}
				}

			} catch (Exception e) {
				// 解析失败，直接返回错误
				finishWithResult(false, "参数错误！");
			}
		}

		// 初始化合成支付视图，传入原始 JSON 字符串（或 null）
		synthPayView = new SynthPayView(this);
		setContentView(synthPayView.getRootFrame());
		synthPayView.getLogoView().setOnClickListener(this);
		synthPayView.getPayTypeView().setOnClickListener(this);
		synthPayView.setOrderJson(orderJson);

		// 设置支付方式网格
		gridView = synthPayView.getOptionGrid();
		// The order of these calls matters: getPayEntrys also sets hasCashItem, which is read
		// below, and padding runs after sorting so the blank cells stay at the end.
		ArrayList payEntrys = getPayEntrys();
		padEntries(payEntrys);

		payAdapter = new PayEntryAdapter(this, payEntrys);
		gridView.setAdapter(payAdapter);

		synthPayView.getPayTypeView().setVisibility(hasCashItem ? View.VISIBLE : View.GONE); // 有现金支付项时才显示

	}

	public String getUlightPkgName() {
		return ulightPkgName;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		Log.d("SynthPayPluginActivity", "finish called");
		super.finish();
	}

	/**
	 * Each provider row becomes one ItemPayEntry built from its decoded image, name, appName and
	 * transId. Any exception stops the read and returns the rows collected so far, still sorted.
	 */
	public ArrayList getPayEntrys() {
		ArrayList entries = new ArrayList();
		// 查询
		Uri uri = Uri.parse("content://com.dorsaza.tss.mastercontrol.paystylelist");
		try {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
					String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					String appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
					String transId = cursor.getString(cursor.getColumnIndexOrThrow("transId"));

					// The cash row is never shown as a grid cell; it only switches on the separate
					// cash button.
					if ("现金".equals(name)) {
						hasCashItem = true;
						continue; // 跳过现金支付项
					}

					entries.add(new ItemPayEntry(this, BitmapStringUtils.decodeBitmap(image), name, appName, transId));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sortEntries(entries);

		return entries;
	}

	/**
	 * Reorders the list in place by the JSON array of keys that saveOrder stores. Entries whose
	 * appId+transCode key is found take that key's position, and the rest follow in their original
	 * order. With no stored keys or unreadable JSON the list is left as it was.
	 */
	private void sortEntries(ArrayList entries) {
		List<String> sortedKeys = new ArrayList<>();

		SharedPreferences sp = getSharedPreferences("trans_sort", MODE_PRIVATE);
		String cashers = sp.getString("casher_sort", ""); // 如果没有存储则返回空字符串

		try {

			if (!TextUtils.isEmpty(cashers)) {
				JSONArray cashersArray = new JSONArray(cashers);
				for (int i = 0; i < cashersArray.length(); i++) {
					sortedKeys.add(cashersArray.getString(i));
				}
			}

			if(sortedKeys == null || sortedKeys.size() == 0) {
				return;
			}

			List<PayEntry> sortedResult = new ArrayList<>();
			List<PayEntry> restResult = new ArrayList<>();

			// 初始化 sortedResult 的长度
			for (int i = 0; i < sortedKeys.size(); i++) {
				// One slot per stored key, so a slot's index equals the key's position. Slots
				// whose key matches no current entry stay null and are dropped below.
				sortedResult.add(null);
			}

			// 分类排序
			for (Object obj : entries) {
				PayEntry e = (PayEntry) obj;
				if (e instanceof ItemPayEntry) {
					ItemPayEntry ent = (ItemPayEntry) e;
					// Example: stored ["AX","BY"] with entries BY, CZ, AX puts AX in slot 0 and BY
					// in slot 1, and CZ goes to the rest, giving AX, BY, CZ.
					int idx = sortedKeys.indexOf(ent.getAppId() + ent.getTransCode());
					if (idx != -1) {
						sortedResult.set(idx, e);
					} else {
						restResult.add(e);
					}
				}
			}

			// 最终排序结果
			entries.clear();
			for (Object obj : sortedResult) {
				if (obj != null) // 只加入有效的条目
					entries.add(obj);
			}
			for (Object obj : restResult) {
				if (obj != null) // 只加入有效的条目
					entries.add(obj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		Log.d("SynthPayPluginActivity", "id = " + v.getId());
		Log.d("SynthPayPluginActivity", "IV_BACK_ID = " + v.getId());
		switch (v.getId()) {
			case 7340039: // 返回
				finishWithResult(false, "用户取消");
				break;
			case 7340036: // 现金支付
				// Request code 1000 is the one onActivityResult matches to forward the cash
				// result.
				Intent intent = new Intent("com.dorsaza.transcontroller.cashpay");
				intent.setPackage("com.dorsaza.tss.mastercontrol");
				intent.putExtra("amount", synthPayView.getAmountCents());
				startActivityForResult(intent, 1000);
				break;
		}
	}

	/**
	 * Builds one grid cell. The ids set on the icon and title are the ones getView uses to find
	 * them, so they must stay in step.
	 */
	final View createItemView() {
		// 垂直布局
		LinearLayout resultItemLayout = new LinearLayout(this);
		resultItemLayout.setGravity(Gravity.CENTER);
		resultItemLayout.setOrientation(LinearLayout.VERTICAL);

		{
			// 包含图标和文字的垂直布局
			LinearLayout resultItemTopLayout = new LinearLayout(this);
			resultItemTopLayout.setOrientation(LinearLayout.VERTICAL);
			resultItemTopLayout.setGravity(Gravity.CENTER);

			// -1 is MATCH_PARENT; the top block fills the width at a fixed 110dp height.
			LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(-1, DeviceUtil.dpToPx(this, 110));
			resultItemLayout.addView(resultItemTopLayout, topLayoutParam);

			// 图标
			ImageView icon = new ImageView(this);
			icon.setId(7340037);
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			{
				LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(this, 45), DeviceUtil.dpToPx(this, 45));
				iconLp.gravity = Gravity.CENTER_HORIZONTAL;
				resultItemTopLayout.addView(icon, iconLp);
			}

			// 文字
			TextView title = new TextView(this);
			title.setId(7340038);
			title.setGravity(Gravity.CENTER);
			title.setIncludeFontPadding(false);
			title.setTextColor(SynthPayColor.colorTextDark);
			title.setTextSize(13);

			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
				lp.setMargins(0, DeviceUtil.dpToPx(this, 6), 0, 0);
				resultItemTopLayout.addView(title, lp);
			}
		}

		return resultItemLayout;
	}

	/**
	 * Pads to at least a full three-by-three grid, then to whole rows of three. Example: 4 entries
	 * get 5 blanks, 10 get 2, 12 get none, and an empty list gets 9.
	 */
	private void padEntries(List entries) {

		int paddingCount = 0;
		if (entries.size() <= 9) {
			paddingCount = 9 - entries.size();
		} else {
			if (entries.size() % 3 != 0) {
				paddingCount = 3 - entries.size() % 3;
			}
		}

		for (int i = 0; i < paddingCount; i++) {
			entries.add(new EmptyPayItem());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000) {
			// The cash activity's result code and data go to this activity's caller unchanged.
			setResult(resultCode, data);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(ulightPkgName, "back is down");
			// Back first closes an overlay if dismissOverlay reports one; only when none is open
			// does it cancel.
			if(!synthPayView.dismissOverlay()) {
				finishWithResult(false, "用户取消");
			}

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home is consumed here instead of going to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置结果并关闭 Activity
	 */
	private void finishWithResult(boolean success, String message) {
		// The activity result is RESULT_OK in every case; success or failure is carried only by
		// resCode "00" or "FF". If building the JSON fails, no result is set but the activity
		// still finishes.
		try {
			JSONObject resultJson = new JSONObject();

			resultJson.put("appName", "");
			resultJson.put("transId", "");
			resultJson.put("resultCode", "0");
			resultJson.put("resultMsg", message);

			JSONObject transData = new JSONObject();
			transData.put("resCode", success ? "00" : "FF");
			transData.put("resDesc", message);

			resultJson.put("transData", transData);

			Intent data = new Intent();
			data.putExtra("result", resultJson.toString());
			setResult(RESULT_OK, data);

		} catch (JSONException e) {
			// ignore
		}
		finish();
	}

	class PayEntryAdapter extends BaseAdapter {

		/**
		 * A separate copy of the list, so drag reordering changes only the adapter's list.
		 */
		public ArrayList entries = new ArrayList();

		final SynthPayPluginActivity activity;

		public PayEntryAdapter(SynthPayPluginActivity activitiy, ArrayList entries) {
			this.activity = activitiy;
			this.entries.addAll(entries);
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}

		public PayEntry getEntry(int position) {
			return (PayEntry) entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Adapter position of the cell being dragged. It is set on long press and moved along as
		 * the dragged entry changes place.
		 */
		int dragIndex;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final PayEntry entry = getEntry(position);

			final View view;
			final ViewHolder holder;

			// A new cell is built only when there is no recycled view; recycled views keep their
			// ViewHolder in the tag.
			if (convertView == null) {
				convertView = createItemView();
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(7340037);
				holder.title = (TextView) convertView.findViewById(7340038);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			view = convertView;

			// Listeners are cleared because a recycled view may still carry those of a real entry;
			// blank cells can't be dragged, clicked or used as drop targets.
			if (entry instanceof EmptyPayItem) {
				view.setBackground(SynthPayDrawable.createLayeredBackground(activity));
				holder.icon.setImageBitmap(null);
				holder.title.setText("");
				view.setOnDragListener(null);
				view.setOnLongClickListener(null);
				view.setOnClickListener(null);
			} else {
				view.setBackground(SynthPayDrawable.createPressableBackground(activity));
				holder.icon.setImageBitmap(entry.getIcon());
				holder.title.setText(entry.getTitle());
				view.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View view, DragEvent event) {
						int action = event.getAction();
						// Example: dragging from 0 into cell 2 removes entry 0 and inserts it at
						// 2, so the former entries at 1 and 2 move to 0 and 1. The order is saved
						// and animateShift(0, 2) runs before dragIndex becomes 2.
						if (action == DragEvent.ACTION_DRAG_ENTERED) {
							if (dragIndex != position) {
								Object removed = entries.remove(dragIndex);
								entries.add(position, removed);
								saveOrder();
								notifyDataSetChanged();
								animateShift(dragIndex, position);
								dragIndex = position;
							}
						}
						return true;
					}
				});

				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View pressView) {
						// Records where the drag began so the drag listener knows which entry to
						// move.
						dragIndex = position;
						ClipData.Item item = new ClipData.Item(entry.getTitle());
						ClipData data = new ClipData(entry.getTitle(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);

						return pressView.startDrag(
								data,
								new View.DragShadowBuilder(pressView),
								null,
								0
									  );
					}
				});

				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View clickView) {
						// The order JSON is built at click time, so it reflects the view's current
						// state.
						String json = synthPayView.buildOrderJson();
						entry.pay(json);
					}
				});
			}

			return convertView;
		}

		/**
		 * Stores the keys of all non-blank entries in grid order as a JSON array, in the format
		 * sortEntries reads. Every non-blank entry is cast to ItemPayEntry.
		 */
		final void saveOrder() {
			JSONArray array = new JSONArray();
			for (Object o : entries) {
				PayEntry po = (PayEntry) o;
				if (o instanceof EmptyPayItem) continue;
				ItemPayEntry item = (ItemPayEntry) po;
				String appId = item.getAppId();
				String transCode = item.getTransCode();
				array.put(appId + transCode);
			}
			SharedPreferences sp = activity.getSharedPreferences("trans_sort", Context.MODE_PRIVATE);
			sp.edit().putString("casher_sort", array.toString()).apply();
		}

		/**
		 * Animates each cell between the old and new drag positions sliding in from the place its
		 * entry just left. Offsets are in multiples of the cell's own size, and the row logic
		 * assumes three cells per row.
		 */
		final void animateShift(int start, int pos) {

			if (start == pos) return;

			if(start > pos) {

				// 拖动方向：向前
				// 中间条目：自左侧一格移入
				// 行首条目（3的整数倍）：自上一行末尾移入
				for (int p = start; p > pos; --p) {

					View view;
					Animation animation;

					// A first-column cell received the entry from the end of the row above: two
					// cells to the right and one row up.
					if (p % 3 == 0) {
						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 2.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f
						);
					}
					else {
						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f
						);
					}
					animation.setDuration(300);
					// Grid children cover only the visible cells, so the adapter position is
					// shifted by the first visible position.
					view = activity.gridView.getChildAt(p - activity.gridView.getFirstVisiblePosition());
					view.clearAnimation();
					view.startAnimation(animation);
				}
			}
			else {

				// 拖动方向：向后
				// 中间条目：自右侧一格移入
				// 行尾条目：自下一行行首移入
				for (int p = start; p < pos; ++p) {

					View view;
					Animation animation;

					// A last-column cell received the entry from the start of the row below: two
					// cells to the left and one row down.
					if (p % 3 == 2) {
						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, -2.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f
						);
					}
					else {
						animation = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f
						);
					}
					animation.setDuration(300);
					view = activity.gridView.getChildAt(p - activity.gridView.getFirstVisiblePosition());
					view.clearAnimation();
					view.startAnimation(animation);
				}
			}
		}

		class ViewHolder {

			public ImageView icon;

			public TextView title;
		}

	}

}
