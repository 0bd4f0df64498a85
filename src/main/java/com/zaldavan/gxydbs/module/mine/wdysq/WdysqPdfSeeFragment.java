/*
 * Shows a returned document inside the fragment: either a PDF at a local path passed in the
 * arguments, or an attachment fetched from the server. For the fetch, downloadFlzl asks the remote
 * service to stage the attachment as a zip named after the uuid. On its result, fetchFlzlZip
 * downloads that zip by the same uuid. saveAndUnzip then writes it under downloadDir, extracts it
 * to extractDir, and opens the first extracted file either as an image activity or in the PDF
 * view. The uuid field carries the attachment id between these steps, and onDestroy removes both
 * directories.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.github.barteksc.pdfviewer.PDFView;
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
 * 回执文件预览
 */
public class WdysqPdfSeeFragment extends BaseFragment {

	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	@ViewInject(R.id.ll_pdf)
	private PDFView pdfView;

	/**
	 * Read from the "sxid" argument and sent as the gldh value of the staging request.
	 */
	String sxid = "";
	String registrationSerial = "";
	/**
	 * Set by downloadFlzl; it names both the server-side zip and the local zip file, and is the fn
	 * query value of the download.
	 */
	String uuid = "";
	// 文件写入字节流
	InputStream byteInput = null;
	// 文件保存流
	OutputStream fileOutput = null;
	// 预览的文件地址
	private List<String> filePaths = new ArrayList<String>();

	// 文件存储地址
	String downloadDir = PbUtils.zipFileDir + File.separator + "ysqhz";
	// 文件解压地址
	String extractDir = PbUtils.unzipFileDir + File.separator + "ysqhz";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_sbb_yl, null);
        // Fills the @ViewInject fields, so it must run before submitButton or pdfView is touched.
        ViewUtils.inject(this, view);
		submitButton.setVisibility(View.GONE);

		if (getArguments() != null) {
			Bundle bundle = getArguments();
			sxid = bundle.getString("sxid");

			// The download path needs both "uuid" and "dzbzdszlDm"; otherwise "pdf_path" is read
			// as a local file to display.
			if (bundle.containsKey("uuid") && bundle.containsKey("dzbzdszlDm")) {
				downloadFlzl(bundle.getString("uuid"),
						bundle.getString("dzbzdszlDm"));
			} else {
				showPdf(bundle.getString("pdf_path"));
			}

			if (bundle.containsKey("title")) {
				setTitle(bundle.getString("title"));
			}
		}

		return view;
	}

	/**
	 * 下载附报资料上传文件
	 * 
	 * @param zl_id
	 * @param dzbzdszlDm
	 */
	private void downloadFlzl(String zl_id, String dzbzdszlDm) {
		this.uuid = zl_id;

		// Server-side target is the FLZLURL setting plus the uuid and ".zip", e.g. uuid abc gives
		// FLZLURL + "abc.zip".
		String saveDirPath = GlobalVar.getInstance().getXtcs()
				.getFLZLURL()
				+ uuid + ".zip";
		String qdmc = GlobalVar.getInstance().getXtcs().getFTPURL();
		// This progress dialog stays up until saveAndUnzip or the download failure handler
		// dismisses it.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("tranId", "SWZJ.DZSWJ.JSPT.DZDA.DOWNLOADFLZL");
		// Request body for the DOWNLOADFLZL transaction, built as an XML string; gldh, djxh,
		// flzlno, saveDirPath and qdmc carry values and the other elements are sent empty.
		String s = "   <params>\n" + "                <gldh>"
				+ sxid
				+ "</gldh>\n"
				+ "                <djxh>"
				+ registrationSerial
				+ "</djxh>\n"
				+ "                <flzlno>"
				+ dzbzdszlDm
				+ "</flzlno>\n"
				+ "                <saveDirPath>"
				+ saveDirPath
				+ "</saveDirPath>\n"
				+ "                <fileName/>\n"
				+ "                <kzsx/>\n"
				+ "                <ywbt/>\n"
				+ "                <qdmc>"
				+ qdmc
				+ "</qdmc>\n"
				+ "                <filePath/>\n"
				+ "                <swsxdm/>\n"
				+ "                <swjgdm/>\n"
				+ "                <nsrsbh/>\n"
				+ "                <nsrmc/>\n" + "            </params>\n";
		parameters.put("s", s);
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// The zip is requested only after the staging call returns a result, and
						// that request is posted to the UI thread.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fetchFlzlZip();
							}
						});
					}
				});
	}

	/**
	 * 获取附件压缩包
	 */
	private void fetchFlzlZip() {
		try {
			// The file is fetched by name: the http.downloadFile URL plus ?fn= and the uuid, which
			// must match the name used in saveDirPath.
			RemoteServiceInvoker.downloadDataFile(AppSettings
					.getServiceUrl("http.downloadFile") + "?fn=" + uuid, null,
					null, new BinaryHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binaryData) {
							saveAndUnzip(binaryData);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {
							// On failure nothing is written; the toast is shown and the progress
							// dialog closed.
							toast("查看回执失败");
							AnimDialogHelper.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			toast("下载文件异常");
		}
	}

	/**
	 * 存储、解压文件并预览文件
	 * 
	 * @param binaryData
	 */
	private void saveAndUnzip(byte[] binaryData) {
		try {

			// Wraps the whole response so it can be copied to disk in 1024-byte chunks.
			byteInput = new ByteArrayInputStream(binaryData);
			String localFileName = downloadDir + File.separator + uuid + ".zip";

			// 判断是否存在文件保存路径
			File saveDirFile = new File(downloadDir);
			if (!saveDirFile.exists()) {
				// mkdirs creates the whole downloadDir chain when it is missing.
				saveDirFile.mkdirs();
			}

			// 压缩文件存储的本地地址
			File zipFile = new File(localFileName);
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}

			// 写入文件
			fileOutput = new FileOutputStream(localFileName);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = byteInput.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, len);
			}
			fileOutput.flush();

			// Extraction runs only after the flush, so the zip on disk is complete.
			ZipControl.unzip(zipFile, extractDir);

			// 读取所有文件
			filePaths.clear();
			File file = new File(extractDir);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					File temp = files[i];

					// Goes one level into subdirectories; their entries are added as they are,
					// without descending further.
					if (temp.isDirectory()) {
						File[] f = temp.listFiles();
						for (int j = 0; j < f.length; j++) {
							String path = f[j].getAbsolutePath();
							filePaths.add(path);
						}
					} else {
						String path = temp.getAbsolutePath();
						filePaths.add(path);
					}
				}

				// Closed once listing ends, before the display choice.
				AnimDialogHelper.dismiss();

				// 显示查看的文件
				if (filePaths.size() > 0) {
					String path = filePaths.get(0);
					// The extension is the text after the last dot, e.g. "/x/hz.PDF" gives "PDF",
					// matched case-insensitively; other extensions show nothing.
					String filename = path.substring(
							path.lastIndexOf(".") + 1, path.length());

					if (filename
							.equalsIgnoreCase("jpg")
							|| filename
									.equalsIgnoreCase("png")
							|| filename
									.equalsIgnoreCase("jpeg")) {

						Intent intent = new Intent(mActivity,
								ImageShowActivity.class);
						intent.putExtra("img_path", path);
						startActivity(intent);
						
					} else if (filename
							.equalsIgnoreCase("pdf")) {
						
						showPdf(path);
					}
				}
			}

		} catch (Exception e) {
			// Any failure while saving, extracting or listing closes the dialog and is only
			// logged.
			AnimDialogHelper.dismiss();
			e.printStackTrace();
		} finally {
			try {
				fileOutput.close();
				byteInput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the file into the PDF view from page 0 with horizontal swiping; if loading throws, an
	 * error dialog whose button goes back is shown.
	 */
	private void showPdf(String path) {
		try {
			pdfView.fromFile(new File(path)).swipeHorizontal(true).enableSwipe(true)
					.defaultPage(0).load();

		} catch (Exception e) {
			e.printStackTrace();
			AnimDialogHelper.alertErrorMessage(mActivity, "读取PDF文件出错",
					new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							mActivity.onBackPressed();
						}
					});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 刪除预览的文件
		PbUtils.deleteFiles(new File(downloadDir), new File(extractDir));
	}
}
