/*
 * Shows unfinished downloads as list rows with a title, an optional picture, a progress bar and a
 * play/pause button. The rows are loaded from DownloadResolver on a background thread and handed
 * to messageHandler, which replaces the backing list. Updates arrive through onDownloadChange or a
 * broadcast receiver running the same logic: completed entries leave the list, visible rows are
 * patched in place, and unknown entries are appended. Tapping the button starts or pauses a
 * download through DlFactory according to its status. A long press opens a delete action sheet.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DlFactory;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.adapter.IAdapter;
import com.zaldavan.orm.base.ui.adapter.IAdapterClick;
import com.zaldavan.orm.base.ui.adapter.TagBean;
import com.zaldavan.orm.base.ui.dialog.ActionSheetListDialog;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadUnFinishFragment extends BaseFragment implements
		DownloadProgress {
	private ListView listView = null;
	private DownloadResolver downloadResolver = null;
	private MyAdapter adapter = null;
	/**
	 * The same list instance is handed to the adapter, so every mutation here becomes visible
	 * after notifyDataSetChanged.
	 */
	private List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
	private boolean initialized = false;
	private ActionSheetListDialog actionDialog = null;
	/**
	 * Set by a row long press and read by the action sheet's delete item to choose which entry to
	 * remove.
	 */
	private int selectedIndex = -1;

	class MyAdapter extends IAdapter<List<DownloadInfo>> {
		public MyAdapter(Context context, IAdapterClick clickLis,
				List<DownloadInfo> datas) {
			super(context, clickLis, datas);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadInfo item = datas.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.orm_widget_download_unfinish_fragment_item,
						null);
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.imageView);
			title.setText(item.title);
			if (StringUtils.isNull(item.picUrl)) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				IImage.loadImage(item.picUrl, img);
			}

			updateItemView(convertView, item);
			// The click goes only to the play button, while a long press anywhere on the row opens
			// the delete sheet; both carry the row position.
			setAdapterItemClick(convertView.findViewById(R.id.play), new TagBean(position));
		
			setAdapterItemLongClick(convertView, new TagBean(position));

			// The boxed download id is the tag, and findViewWithTag compares tags with equals, so
			// updates can locate a visible row by id.
			convertView.setTag(item.downloadId);

			return convertView;
		}

	}

	@NotProguard
	@Override
	public int getLayoutId() {
		return R.layout.orm_widget_download_fragment;
	}

	@NotProguard
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		downloadResolver = new DownloadResolver(getRLActivity());
		actionDialog = new ActionSheetListDialog(getRLActivity());

		// Builds the action sheet as JSON: a black cancel entry, a single red delete item, and
		// "canceledOnTouchOutside" set to "0".
		try {
			JSONObject jsonObject_cancel = new JSONObject();
			jsonObject_cancel.put("title",  ResUtils.getRes(getRLActivity()).getString("aa_orm_cancel"));
			jsonObject_cancel.put("color", "#000000");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cancel", jsonObject_cancel);

			JSONArray jsonObjectItemArray = new JSONArray();
			JSONObject jsonObjectItem = new JSONObject();
			jsonObjectItem.put("title",  ResUtils.getRes(getRLActivity()).getString("aa_orm_delete"));
			jsonObjectItem.put("color", "#ff2d2d");
			jsonObjectItemArray.put(jsonObjectItem);
			jsonObject.put("item", jsonObjectItemArray);

			jsonObject.put("canceledOnTouchOutside", "0");
			actionDialog.setData(jsonObject, "");
		} catch (Exception e1) {
			logger.e(e1);
		}

		actionDialog.setOnItemClickListener(new ActionSheetListDialog.OnItemClickListener() {

			@Override
			public void onItemClickListener(String data, int position) {
				// The entry is removed and the list refreshed before the pause and file deletion
				// are requested through DlFactory.
				DownloadInfo info = downloads.remove(selectedIndex);
				DlFactory.getInstance(getRLActivity()).pause(info.downloadId);
				adapter.notifyDataSetChanged();
				DlFactory.getInstance(getRLActivity())
						.deleteFile(info.downloadId);

			}
		});
		applyDefaultStyle();
	}

	@NotProguard
	@Override
	public void onDetach() {
		super.onDetach();

	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadInfo info = (DownloadInfo) intent
					.getSerializableExtra("info");
			// remove, indexOf and contains all match through DownloadInfo.equals against the
			// entries already in the list.
			if (info != null) {

				// -3: 已完成
				if (info.status == -3) {
					downloads.remove(info);
					adapter.notifyDataSetChanged();
				} else {
					// A visible row is patched field by field and redrawn without rebuilding the
					// list; when no row is visible, the entry is appended only if the list lacks
					// it.
					View view = listView.findViewWithTag(info.downloadId);
					if (view != null) {
						int index = downloads.indexOf(info);
						DownloadInfo item = downloads.get(index);
						item.progress = info.progress;
						item.status = info.status;
						item.localPath = info.localPath;
						item.speed = info.speed;
						updateItemView(view, item);
					} else {
						if (!downloads.contains(info)) {
							downloads.add(info);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	@NotProguard
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		listView = (ListView) v.findViewById(R.id.listView);
		adapter = new MyAdapter(getRLActivity(), new IAdapterClick() {

			@Override
			public void onAdapterViewLongClick(View view, int position,
					int state, int tag) {
				super.onAdapterViewLongClick(view, position, state, tag);
				selectedIndex = position;
				actionDialog.show();
			}

			@Override
			public void onAdapterViewClick(View view, int position, int state,
					int tag) {
				// Error (-1), paused (-2) and warning (-4) restart the download; any other status,
				// including waiting and downloading, pauses it.
				DownloadInfo item = downloads.get(position);
				switch (item.status) {
				case -1: // 错误
				case -2: // 暂停
				case -4: // 警告
					DlFactory.getInstance(getRLActivity()).start(
							item.downloadId);
					break;
				default:
					DlFactory.getInstance(getRLActivity()).pause(
							item.downloadId);
					break;
				}

			}
		}, downloads);
		listView.setAdapter(adapter);
		return v;
	}

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 carries the rows queried by applyDefaultStyle; a null list leaves the
				// display empty.
				List<DownloadInfo> infos = (List<DownloadInfo>) msg.obj;
				downloads.clear();
				if (infos != null)
					downloads.addAll(infos);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Queries the rows off the main thread and posts them to messageHandler, which updates the
	 * list and adapter.
	 */
	private void applyDefaultStyle() {
		new Thread() {
			@Override
			public void run() {
				List<DownloadInfo> downloadInfos = downloadResolver
						.queryAllDownloadInfo(false);
				messageHandler.sendMessage(messageHandler.obtainMessage(1,
						downloadInfos));
			}
		}.start();
	}

	@NotProguard
	@Override
	public void onDownloadChange(DownloadInfo info) {
		if (info != null) {
			// -3: 已完成
			if (info.status == -3) {
				downloads.remove(info);
				adapter.notifyDataSetChanged();
			} else {
				View view = listView.findViewWithTag(info.downloadId);
				if (view != null) {
					int index = downloads.indexOf(info);
					DownloadInfo item = downloads.get(index);
					item.progress = info.progress;
					item.status = info.status;
					item.localPath = info.localPath;
					item.speed = info.speed;
					updateItemView(view, item);
				} else {
					if (!downloads.contains(info)) {
						downloads.add(info);
						adapter.notifyDataSetChanged();
					}
				}
			}

		}
	}

	private void updateItemView(View convertView, DownloadInfo item) {
		TextView play = (TextView) convertView.findViewById(R.id.play);
		TextView tvProgress = (TextView) convertView
				.findViewById(R.id.tvProgress);
		ProgressBar progressbar = (ProgressBar) convertView
				.findViewById(R.id.progressbar);

		// progress is the 0–100 percent computed by the service.
		progressbar.setProgress(item.progress);
		// -1: 错误, -4: 警告, -2: 暂停
		if (item.status == -1
				|| item.status == -4
				|| item.status == -2) {
			tvProgress.setText( ResUtils.getRes(getRLActivity()).getString("cw_download_pause"));
			play.setBackgroundResource(R.drawable.orm_widget_start_btn);
		} else {
			// 1: 等待下载
			if (item.status == 1) {
				tvProgress.setText( ResUtils.getRes(getRLActivity()).getString("cw_download_waitdownload"));
			} else {
				tvProgress.setText( ResUtils.getRes(getRLActivity()).getString("cw_download_downloading")
						+ item.progress + "%");
			}
			play.setBackgroundResource(R.drawable.orm_widget_pause_btn);
		}

	}
}
