/*
 * Lists finished downloads and lets the user open one according to its file type, or delete it
 * from a long-press action sheet. onCreateView builds the adapter over the downloads list.
 * onActivityCreated runs later and sets up the dialog and the resolver, then starts the first
 * load. loadData queries the resolver on a new thread and posts the result to handler, which
 * refills downloads and refreshes the adapter. Every download-change callback triggers a full
 * reload.
 */
package com.zaldavan.orm.lib.cibase.download;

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
import com.zaldavan.orm.base.utils.DocumentUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.image.PreImageViewFragment;
import com.zaldavan.orm.lib.cibase.player.play.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已下载完成
 * 
 */
public class DownloadFinishFragment extends BaseFragment implements
		DownloadProgress {

	private ListView listView = null;

	private DownloadResolver resolver = null;

	private MyAdapter adapter = null;

	private List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();

	private ActionSheetListDialog actionDialog = null;
	/**
	 * Row index of the last long-pressed item, -1 until a long press sets it. The delete sheet is
	 * shown only from that long press.
	 */
	private int selectedPosition = -1;

	@NotProguard
	@Override
	public int getLayoutId() {
		return R.layout.orm_widget_download_fragment;
	}

	@NotProguard
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The sheet is described as JSON with a cancel entry and a single delete item. If building
		// it throws, the failure is only logged.
		actionDialog = new ActionSheetListDialog(getRLActivity());
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject cJsonObject = new JSONObject();
			cJsonObject
					.put("title",
							ResUtils.getRes(getRLActivity()).getString(
									"aa_orm_cancel"));
			cJsonObject.put("color", "#000000");
			jsonObject.put("cancel", cJsonObject);

			JSONArray itArray = new JSONArray();
			JSONObject iJsonObject1 = new JSONObject();
			iJsonObject1.put("title",
					ResUtils.getRes(getRLActivity()).getString("aa_orm_delete"));
			iJsonObject1.put("color", "#ff2d2d");
			itArray.put(iJsonObject1);
			jsonObject.put("item", itArray);
			jsonObject.put("canceledOnTouchOutside", "0");
			actionDialog.setData(jsonObject, "");
		} catch (Exception e) {
			logger.e(e);
		}

		actionDialog.setOnItemClickListener(new ActionSheetListDialog.OnItemClickListener() {

			// The tag and position are ignored because the sheet has only one item. The row is
			// removed from the list and the view refreshed before the file deletion is requested
			// by downloadId.
			@Override
			public void onItemClickListener(String tag, int position) {
				DownloadInfo info = downloads.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				DlFactory.getInstance(getRLActivity()).deleteFile(info.downloadId);
			}
		});

		resolver = new DownloadResolver(getRLActivity());
		// Runs after onCreateView in the fragment lifecycle, so adapter already exists when
		// handler refreshes it.
		loadData();
	}

	@NotProguard
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new MyAdapter(getRLActivity(), new IAdapterClick() {

			@Override
			public void onAdapterViewLongClick(View view, int groupIndex,
					int childIndex, int index) {
				// groupIndex is used as the row position in downloads, both here and for the tap
				// handler below.
				selectedPosition = groupIndex;
				actionDialog.show();
			}

			@Override
			public void onAdapterViewClick(View view, int groupIndex,
					int childIndex, int index) {
				DownloadInfo info = downloads.get(groupIndex);
				try {
					// fileType picks the opener. 0 plays offline, 1 starts the music player action
					// with a one-item audioList, 2 and 3 open as documents, 4 previews an image
					// and 6 installs the APK. Any other value, such as 5, shows an error toast.
					if (info.fileType == 0) {// 视频
						PlayerUtils.doOfflinePlay(getRLActivity(), info.resId,
								info.title, info.localPath, null, 0l, 0, 0, 0,
								1);
					} else if (info.fileType == 1) {// 音频
						try {
							Intent intent = new Intent(
									"com.zaldavan.orm.lib.ci.action.PMusicPlayerActivity");
							String[] audioList = new String[] { info.localPath };
							intent.putExtra("audioList", audioList);
							intent.putExtra("fileIndex", 0);
							getRLActivity().startActivity(intent);
						} catch (Exception e) {
							logger.e(e);
						}
					} else if (info.fileType == 2 || info.fileType == 3) {// 打开文档
						DocumentUtils.openDocument(getRLActivity(),
								info.localPath);
					} else if (info.fileType == 4) {// 打开图片
						PreImageViewFragment.accessIn(getRLActivity(),
								info.localPath);
					} else if (info.fileType == 6) {// 打开apk
						FileUtils.installAPK(info.localPath,
								getRLActivity());
					} else {
						RLToast.showRLToast(
								getRLActivity(),
								ResUtils.getRes(getRLActivity()).getString(
										"cw_download_error_file_type"));
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}, downloads);
		listView.setAdapter(adapter);
		return view;
	}

	@NotProguard
	public void loadData() {
		new Thread() {
			@Override
			public void run() {
				// The query runs off the main thread, and only its result is handed to handler as
				// message 1, with the list in obj.
				handler.sendMessage(handler.obtainMessage(1,
						resolver.queryAllDownloadInfo(true)));
			};
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				List<DownloadInfo> infos = (List<DownloadInfo>) msg.obj;
				// Clearing and refilling keeps the same list object the adapter was built on; a
				// null result leaves the list empty.
				downloads.clear();
				if (infos != null) {
					downloads.addAll(infos);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		};

	};

	class MyAdapter extends IAdapter<List<DownloadInfo>> {

		public MyAdapter(Context context, IAdapterClick listener,
				List<DownloadInfo> data) {
			super(context, listener, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadInfo info = (DownloadInfo) datas.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.orm_widget_download_finish_fragment_item,
						null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView cover = (ImageView) convertView
					.findViewById(R.id.imageView);
			TextView play = (TextView) convertView.findViewById(R.id.play);
			title.setText(info.title);

			if (StringUtils.isNull(info.picUrl)) {
				cover.setVisibility(View.GONE);
			} else {
				cover.setVisibility(View.VISIBLE);
				IImage.loadImage(info.picUrl, cover);
			}

			// Types 0 and 1 get the play label; all other types get the open-file label.
			if (info.fileType == 1 || info.fileType == 0) {
				play.setText(ResUtils.getRes(getRLActivity()).getString(
						"cw_download_play"));
			} else {
				play.setText(ResUtils.getRes(getRLActivity()).getString(
						"cw_download_open_file"));
			}
			// A tap opens the item only on the play view, while a long press anywhere on the row
			// opens the delete sheet.
			setAdapterItemClick(convertView.findViewById(R.id.play),
					new TagBean(position));
			setAdapterItemLongClick(convertView, new TagBean(position));
			return convertView;
		}

	}

	@NotProguard
	@Override
	public void onDownloadChange(DownloadInfo info) {
		// The changed record is not used; the whole finished list is queried again instead.
		loadData();
	}
}
