/*
 * Shows one application's receipts: header fields come from the fragment arguments, a remote query
 * fetches the receipt rows, and a dictionary query then turns each row's code into a title before
 * MyHzAdapter binds the list. Each row's button opens WdysqPdfSeeFragment for that receipt. A
 * separate path downloads a zip named by fileName, saves it to external storage, extracts it,
 * lists the files in FlzlImgAdapter and disables the selectedIndex row. Tapping an extracted image
 * or PDF opens a viewer. gridItems, dictItems, fileList and enabledStates are shared across these
 * steps, and onDestroy removes the zip and extraction folder.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 回执查看
 *
 */
public class WdysqHZSeeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_wdysqflzl_ywmc)
	private TextView ywmcView;
	@ViewInject(R.id.tv_wdysqflzl_nsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_wdysqflzl_nsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_wdysqflzl_sqrq)
	private TextView sqrqView;
	@ViewInject(R.id.lv_wdysq_hz)
	private ScrollListView hzListView;
	@ViewInject(R.id.ll_wdysqflzl)
	private LinearLayout flzlLayout;
	@ViewInject(R.id.lv_wdysq_flzlhz)
	private ScrollListView flzlListView;
	@ViewInject(R.id.tv_page_title)
	private TextView titleView;

	/**
	 * Filled from the arguments and sent in the receipt query; sxid is also passed on to the PDF
	 * fragment from each row.
	 */
	String sxid = "";
	String djxh = "";
	String fileName = "";
	/**
	 * Receipt rows parsed from the query response; MyHzAdapter keeps this same list reference when
	 * it is created.
	 */
	List<Map<String, Object>> gridItems;
	/**
	 * Dictionary entries with "code" and "text" keys that getDictText scans to turn a receipt code
	 * into its title.
	 */
	List<Map<String, Object>> dictItems = new ArrayList<>();
	/**
	 * The dzbzdszlDm code of each receipt row in grid order, cleared at the start of every query
	 * result.
	 */
	List<String> dmCodes = new ArrayList<>();

	String zipFileName = "";
	private String zipFilePath;                 // 压缩文件在本地的存储路径
	private String unzipDirPath;                // 本地解压目录文件夹
	String zipDirName = "zipFile";              // 专门用于压缩文件下载的创建文件夹
	/**
	 * Held as fields so the finally block in saveAndUnzip can close them after the copy and unzip.
	 */
	InputStream is = null;
	OutputStream os = null;

	private ProgressDialog progressDialog = null;
	/**
	 * Absolute paths of extracted files; its order gives both the FlzlImgAdapter rows and the
	 * position used by onItemClick.
	 */
	private List<String> fileList = new ArrayList<>();
	/**
	 * Maps a receipt row position to whether its view button is enabled; every index is set true
	 * when MyHzAdapter is built, and selectedIndex is set false once extracted files are found.
	 */
	private Map<Integer, Boolean> enabledStates = new HashMap<Integer, Boolean>();
	private MyHzAdapter hzAdapter;
	private int selectedIndex;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wsysqhzsee, null);
		ViewUtils.inject(this, v);
		setTitle("回执查看");
		titleView.setText("回执种类");

		// Without arguments no query runs and the header text views stay empty.
		if (getArguments() != null) {
			Bundle args = getArguments();
			sxid = args.getString("sxid");
			djxh = args.getString("djxh");
			ywmcView.setText(args.getString("sxbt"));
			nsrsbhView.setText(args.getString("nsrsbh"));
			nsrmcView.setText(args.getString("nsrmc"));
			sqrqView.setText(args.getString("lrrq"));

			flzlListView.setOnItemClickListener(this);
			queryReceipts(sxid, djxh);
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String filePath = fileList.get(position);
		// The extension is the text after the last dot, e.g. "/a/b.PDF" gives "PDF"; a path with
		// no dot yields the whole path, so neither branch matches and the tap does nothing.
		String fileType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

		// 根据文件类型确定打开方式
		if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")) {
			Intent intent = new Intent(mActivity, ImageShowActivity.class);
			intent.putExtra("img_path", filePath);
			startActivity(intent);
		} else if (fileType.equalsIgnoreCase("pdf")) {
			Bundle args = new Bundle();
			args.putString("pdf_path", filePath);
			nextFragment(new WdysqPdfSeeFragment(), args);
		}
	}

	/**
	 * 根据sxid和djxh查询回执信息
	 */
	private void queryReceipts(String sxid, String djxh) {
		// The dialog shown here is dismissed in the no-grid branch below or once the dictionary
		// callback gets a non-empty result.
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The two ids are wrapped in tags, e.g. sxid "1" and djxh "2" give
		// "<sxid>1</sxid><djxh>2</djxh>".
		String sxidXml = "<sxid>" + sxid + "</sxid><djxh>" + djxh + "</djxh>";
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.QUERYYSPHZXXLISTBYSXID");
		dataMap.put("s", sxidXml);
		RemoteServiceInvoker.invokeService("D6666", dataMap, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
				dmCodes.clear();
				Map<String, Object> dataMap = (Map<String, Object>) result;
				// The rows sit two levels deep: returnValueGrid, then returnValueGridlb inside it.
				if (dataMap.get("returnValueGrid") != null) {
					Map<String, Object> xxmap = (Map<String, Object>) dataMap.get("returnValueGrid");
					gridItems = JSONUtils.getListValue(xxmap, "returnValueGridlb");

					if (gridItems.size() > 0) {
						for (Map<String, Object> item : gridItems) {
							// Concatenating with "" turns a missing code into the string "null"
							// instead of a null entry.
							dmCodes.add(item.get("dzbzdszlDm") + "");
						}
					}
					// Called even when no rows came back; queryDictNames then sends an empty
					// request list.
					queryDictNames(dmCodes);
				} else {
					AnimDialogHelper.dismiss();

					toast("未查询到回执信息");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}

	/**
	 * Builds one request for dictionary dm_gy_dzbzdszl filtered by the given codes; the receipt
	 * list is bound only in its callback, so titles can be resolved before rows are drawn.
	 */
	private void queryDictNames(List<String> dmCodes) {
		List<RequestMapBean> reqMapList = new ArrayList<RequestMapBean>();
		// With no codes the request list stays empty, but the dictionary call is still made with
		// it.
		if (dmCodes != null && dmCodes.size() > 0) {
			Map<String, Object> map = new HashMap<>();
			map.put("DZBZDSZL_DM", dmCodes);

			List<Map<String, Object>> mapParams = new ArrayList<>();
			mapParams.add(map);

			RequestMapBean reqBean = new RequestMapBean();
			reqBean.setParam(mapParams);
			reqBean.setDname("dm_gy_dzbzdszl");
			reqMapList.add(reqBean);
		}
		Map<String, Object> map = new HashMap<>();
		map.put("value", reqMapList);

		DMUtils.queryDictByMap(getActivity(), map, new DMUtils.InitData() {
			@Override
			public void onResult(Object caches) {
				Map<String, Object> cMap = (Map<String, Object>) caches;
				// A null or empty result returns here, before the dialog is dismissed or the list
				// is bound.
				if (cMap == null || cMap.size() <= 0) {
					return;
				}
				dictItems.clear();
				AnimDialogHelper.dismiss();

				// Round-tripping through JSON gives plain maps and lists, which the casts of
				// "value" and "data" below depend on.
				Map<String, Object> data = JSONUtils.parseMap(JSONUtils.toJson(cMap));
				ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data.get("value");
				for (Map<String, Object> map : list) {
					String dName = map.get("dname").toString();
					ArrayList<Map<String, Object>> dictList = (ArrayList<Map<String, Object>>) map.get("data");
					// The name is compared ignoring case, so the lowercase name sent in the
					// request matches an uppercase one in the response.
					if (dName.equalsIgnoreCase("DM_GY_DZBZDSZL")) {
						dictItems.addAll(dictList);
					}
				}

				// 配置listview控件
				if (hzAdapter == null) {
					hzAdapter = new MyHzAdapter(gridItems);
					hzListView.setAdapter(hzAdapter);
				} else {
					hzAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * One row per receipt: the title comes from dictItems and the button opens the PDF fragment
	 * for that row.
	 */
	class MyHzAdapter extends BaseAdapter {
		List<Map<String, Object>> items;

		public MyHzAdapter(List<Map<String, Object>> items) {
			this.items = items;
			// Every row index starts enabled here; this is the only place positions are added to
			// enabledStates.
			initEnabledStates(items);
		}

		/*** 初始化状态，默认按钮均为可点击 */
		private void initEnabledStates(List<Map<String, Object>> items) {
			for (int i = 0; i < items.size(); i++) {
				enabledStates.put(i, true);
			}
		}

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
			final ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_wdysqhzck, null);
				vh.titleView = (TextView) convertView.findViewById(R.id.tv_wdysq_hz_title);
				vh.seeButton = (Button) convertView.findViewById(R.id.btn_wsysq_hzsee);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> item = items.get(position);
			// An empty title is shown when the code has no dictionary entry.
			vh.titleView.setText(getDictText(item.get("dzbzdszlDm") + ""));
			vh.seeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putString("sxid", sxid);
					// The PDF fragment receives this row's uuid and code along with the fragment's
					// sxid.
					args.putString("uuid", item.get("uuid").toString());
					args.putString("dzbzdszlDm", item.get("dzbzdszlDm").toString());
					nextFragment(new WdysqPdfSeeFragment(), args);
				}
			});
			// 设置按钮是否可点击
			vh.seeButton.setEnabled(enabledStates.get(position));
			return convertView;
		}

		// 缓存条目控件
		class ViewHolder {
			TextView titleView;
			Button seeButton;
		}
	}

	/**
	 * Linear scan where the first entry whose code matches wins, e.g. code "01" against
	 * {code:"01", text:"X"} returns "X"; returns "" when the dictionary is empty, the code is
	 * empty or nothing matches.
	 */
	private String getDictText(String code) {
		if (dictItems.size() > 0) {
			if (!code.isEmpty()) {
				for (Map<String, Object> item : dictItems) {
					if (item.get("code").toString().equals(code)) {
						return item.get("text").toString();
					}
				}
			}
		}
		return "";
	}

	/**
	 * The request URL is the configured "http.downloadFile" address plus "?fn=" and fileName, e.g.
	 * fileName "abc" gives "<address>?fn=abc"; the bytes of a successful response go to
	 * saveAndUnzip.
	 */
	final void downloadAttachment() {
		try {
			String url = AppSettings.getServiceUrl("http.downloadFile");
			String param = "?fn=";

			RemoteServiceInvoker.downloadDataFile(url + param + fileName, null, null,
					new BinaryHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] data) {
							saveAndUnzip(data);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable errData) {
							toast("下载附列资料失败");
							dismissProgress();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			toast("下载文件异常");
		}
	}

	/**
	 * Writes the bytes to <external storage>/zipFile/<fileName>.zip, e.g. "abc" gives
	 * ".../zipFile/abc.zip", extracts it into <external storage>/ysqhzZip, then rebuilds the file
	 * list.
	 */
	private void saveAndUnzip(byte[] data) {
		try {
			String filesDirPath = Environment.getExternalStorageDirectory() + "";
			zipFileName = fileName + ".zip";
			zipFilePath = filesDirPath + "/" + zipDirName + "/" + zipFileName;
			unzipDirPath = filesDirPath + "/ysqhzZip";
			File util_file = new File(zipFilePath);
			is = new ByteArrayInputStream(data);
			// When that zip already exists, nothing is written, extracted or listed.
			if (util_file.exists()) {
				System.out.println("exits");
			} else {
				String path = filesDirPath + "/" + zipDirName;
				File fileDir = new File(path);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				if (!util_file.exists()) {
					util_file.createNewFile();
				}
				os = new FileOutputStream(util_file);
				// The bytes are copied in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
				os.flush();

				// Extraction runs after flush so the archive is complete on disk when it is read.
				ZipControl.unzip(new File(zipFilePath), unzipDirPath);
				loadFileList();
			}
		} catch (Exception ex) {
			dismissProgress();
			ex.printStackTrace();
		} finally {
			try {
				os.close();
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Collects paths one level deep: top-level entries of the extraction folder, plus every entry
	 * inside each of its subfolders, which are themselves not listed.
	 */
	private void loadFileList() {
		fileList.clear();
		String uploadPathStr = Environment.getExternalStorageDirectory() + "/ysqhzZip"; // 解压目录
		File file = new File(uploadPathStr);
		// When the extraction folder is missing nothing is listed and the dialog is not dismissed
		// here.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File fileItem = files[i];
				if (fileItem.isDirectory()) {
					File[] newList = fileItem.listFiles();
					for (int j = 0; j < newList.length; j++) {
						String strPath = newList[j].getAbsolutePath();
						fileList.add(strPath);
					}
				} else {
					String strPath = fileItem.getAbsolutePath();
					fileList.add(strPath);
				}
			}
			dismissProgress();
			// Only when at least one file was found: the selectedIndex row is disabled, the panel
			// shown and a new adapter set over fileList itself.
			if (fileList.size() > 0) {
				enabledStates.put(selectedIndex, false);
				hzAdapter.notifyDataSetChanged();

				flzlLayout.setVisibility(View.VISIBLE);
				FlzlImgAdapter ifa = new FlzlImgAdapter(mActivity, fileList);
				flzlListView.setAdapter(ifa);
			}
		}
	}

	/* 适配类 */
	class FlzlImgAdapter extends BaseAdapter {
		private List<String> files;
		private Context context;
		private LayoutInflater layoutInflater;

		public FlzlImgAdapter(Context context, List<String> files) {
			this.files = files;
			this.context = context;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// The inflater comes from the parent's context and is stored on first inflate.
				layoutInflater = LayoutInflater.from(parent.getContext());
				convertView = layoutInflater.inflate(R.layout.item_wdysq_flzlhzsess, null);

				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
				holder.fileNameView = (TextView) convertView.findViewById(R.id.tv_wdysq_filename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String filePath = files.get(position); // 获取文件路径
			// E.g. "/x/ysqhzZip/a/b.jpg" shows "b.jpg".
			holder.fileNameView.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
			String fileType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
			if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png")
					|| fileType.equalsIgnoreCase("jpeg")) {
				// Images are decoded as thumbnails bounded to 400 by 800; when compress returns
				// null, a recycled row keeps whatever image it showed before.
				ImageCompress imageCompress = new ImageCompress();
				ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
				options.sourceUri = Uri.fromFile(new File(filePath));
				options.maxWidth = 400;
				options.maxHeight = 800;
				Bitmap bitmap = imageCompress.compress(context, options);
				if (bitmap != null) {
					holder.imageView.setImageBitmap(bitmap);
				}
			} else if (fileType.equalsIgnoreCase("txt")) {
				holder.imageView.setImageResource(R.drawable.text);
			} else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
				holder.imageView.setImageResource(R.drawable.word);
			} else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
				holder.imageView.setImageResource(R.drawable.excel);
			} else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
				holder.imageView.setImageResource(R.drawable.powerpoint);
			} else if (fileType.equalsIgnoreCase("html")) {
				holder.imageView.setImageResource(R.drawable.html);
			} else if (fileType.equalsIgnoreCase("pdf")) {
				holder.imageView.setImageResource(R.drawable.pdf);
			} else {
				// Any extension not matched above gets the generic icon.
				holder.imageView.setImageResource(R.drawable.unknown);
			}

			return convertView;
		}

		// 缓存条目控件
		public class ViewHolder {
			ImageView imageView;
			TextView fileNameView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 删除zip文件
		if (zipFilePath != null) {
			DeleteFile(new File(zipFilePath));
		}
		// 删除解压目录
		if (unzipDirPath != null) {
			DeleteFile(new File(unzipDirPath));
		}
	}

	/*** 删除文件 */
	public void DeleteFile(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// A null from listFiles is treated like an empty folder, which is simply deleted.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				DeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * Clearing the field after dismiss makes repeated calls do nothing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
