package com.zaldavan.orm.lib.ci.plugin.documentreader;

import com.zaldavan.orm.lib.ci.R;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginAction;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.utils.DocumentUtils;
import com.zaldavan.orm.base.utils.LocalDataUtil;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;

import java.io.File;

import org.json.JSONObject;

/**
 * 文档浏览器
 *
 */
@ORMPluginAction.Actions({
	// Pairs the action id "CIPDFPreviewer" with PdfFragment's class name through the
	// ORMPluginAction annotation.
	@ORMPluginAction(actionId = "CIPDFPreviewer", actionValue = "com.zaldavan.orm.lib.ci.plugin.documentreader.PdfFragment")})
public class CIPDocumentReader extends CIPlugin {
	public CIPDocumentReader(CIInterface CIInterface) {
		super(CIInterface);
	}

	/**
	 * 1：pdf, 0：其他文件
	 */
	private int mode = 1;
	// Callback info from the most recent openDocumentReader call. onActivityResult passes it to
	// execJs, so a second open before a result arrives replaces the first caller.
	private CIArgs args;
	// Set from the "follow" key of the last addPdfView call, which defaults to 1 (true). It picks
	// whether the view goes into the web view or into the frame layout above it.
	private boolean follow;
	// The view most recently added by addPdfView; the next call detaches it from its parent before
	// building a new one.
	private PdfView pdfView;

	// An existing file is opened through DocumentUtils; a missing path only shows the
	// cipdocumentreader_toast message.
	private void openFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			RLToast.showRLToast(cipCxt.getCIActivity(), finder.getString("cipdocumentreader_toast"));
			return;
		}
		DocumentUtils.openDocument(cipCxt.getCIActivity(), file.getAbsolutePath());
	}

	// Right-button text handed to PdfFragment. It is only overwritten when a fourth argument is
	// present, so otherwise the value from an earlier call stays.
	private String action = "";

	@ORMPluginInteface
	@NotProguard
	public void openDocumentReader(String[] args, CIArgs callbackInfo) {
		// Stored before opening so that onActivityResult can answer this caller.
		this.args = callbackInfo;
		openByArgs(args);
	}

	private void openByArgs(String[] args) {
		try {
			// With no URL nothing opens and no callback is ever made.
			if (args == null || args.length < 1) {
				return;
			}
			final String url = args[0];
			String title = "";
			try {
				if (args.length >= 2) {
					// A non-numeric second argument is logged and leaves mode unchanged, which is
					// 1 on the first call.
					mode = Integer.parseInt(args[1]);
				}
			} catch (Exception e) {
				logger.e(e);
			}
			try {
				if (args.length >= 3) {
					title = args[2];
				}
			} catch (Exception e) {
				logger.e(e);
			}
			try {
				if (args.length >= 4) {
					action = args[3];
				}
			} catch (Exception e) {
				logger.e(e);
			}

			if (url.startsWith("localdata://")) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("url", url);
					int targetType = LocalDataUtil.uriToType(url);
					if (targetType == 3) {
						FitFactory.getInstance(cipCxt.getCIActivity()).openImagePreview(cipCxt.getCIActivity(), jsonObject.toString(), 1000);
					} else if (targetType == 1 || targetType == 2) {
						Intent intent = PdfFragment.getIntent(cipCxt.getCIActivity(), url, title, action);
						startActivityForResult(intent, 1000);
					} else if (targetType == 4) {
						FitFactory.getInstance(cipCxt.getCIActivity()).openZipPreview(cipCxt.getCIActivity(), jsonObject.toString(), 1000);
					} else if (targetType == -1) {
						RLToast.showRLToast(cipCxt.getCIActivity(), cipCxt.getCIActivity().getString(R.string.cipdocumentreader_toast));
					}
				} catch (Exception e) {
					logger.e(e);
				}
				return;
			}

			// Prefix checks use the formatted URL, but PdfFragment receives the raw url and
			// formats it again itself.
			String formatUrl = UrlChange.formatURL(url);
			// In mode 1, an asset PDF opens in PdfFragment, which copies the asset itself. Any
			// other asset is copied to local storage by FileTask and then opened with openFile.
			if (formatUrl.startsWith("file:///android_asset/")) {
				if (formatUrl.endsWith(".pdf") && mode == 1) {
					Intent intent = PdfFragment.getIntent(cipCxt.getCIActivity(), url, title, action);
					startActivityForResult(intent, 1000);
				} else {
					String path = formatUrl.replace("file:///android_asset/", "");
					FileTask task = new FileTask(cipCxt.getCIActivity(), path, new FileTaskCallback() {
						@Override
						public void onFinish(String path) {
							openFile(path);
						}
					});
					task.execute();
				}
			} else if (formatUrl.startsWith("/")) {
				if (formatUrl.endsWith(".pdf") && mode == 1) {
					Intent intent = PdfFragment.getIntent(cipCxt.getCIActivity(), url, title, action);
					startActivityForResult(intent, 1000);
				} else {
					openFile(formatUrl);
				}
			} else {
				RLToast.showRLToast(cipCxt.getCIActivity(), finder.getString("cipdocumentreader_toast"));
			}
		} catch (Exception e) {
			logger.e(e);
		}

	}

	@ORMPluginInteface
	@NotProguard
	public void addPdfView(String[] args, CIArgs callbackInfo) {
		if (args == null || args.length < 1) {
			return;
		}
		// The display's pixel size is the base that fractional size and position values are
		// multiplied by.
		WindowManager wm = cipCxt.getCIActivity().getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		try {
			//清理之前添加的视图
			if (pdfView != null && pdfView.getParent() != null) {
				((ViewGroup) pdfView.getParent()).removeView(pdfView);
			}
			JSONObject info = new JSONObject(args[0]);

			int width = 0;
			// Values up to 1 are fractions of the screen and values above 1 are pixels. On a
			// 1080-pixel-wide screen, width 0.5 gives 540, width 0 or any negative value becomes 1
			// and gives 1080, and width 300 gives 300.
			double w = info.optDouble("width");
			if (w < 0) {
				w = 0;
			}
			if (w == 0) {
				w = 1;
			}
			width = (int) (w * screenWidth);
			if (w > 1) {
				width = (int) w;
			}

			int height = 0;
			// Height follows the same fraction-or-pixel rule with 0 meaning the full screen
			// height. For example, 0.25 on a 1920-pixel-high screen gives 480.
			double h = info.optDouble("height");

			if (h == 0) {
				h = 1;
			}
			height = (int) (h * screenHeight);
			if (h > 1) {
				height = (int) h;
			}

			// Missing x and y default to 0 and negatives clamp to 0. Then x 0.1 on a 1080-pixel
			// screen gives 108, while x 200 gives 200 pixels.
			double x = info.optDouble("x", 0);
			double y = info.optDouble("y", 0);

			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			int widgetX = (int) (x * screenWidth);
			int widgetY = (int) (y * screenHeight);
			if (x > 1) {
				widgetX = (int) x;
			}
			if (y > 1) {
				widgetY = (int) y;
			}
			String path = info.optString("filePath");
			follow = 1 == info.optInt("follow", 1);

			// The new view takes the id of the resource named cipvideo_frag_id.
			int videoID = finder.getResIdID("cipvideo_frag_id");

			final PdfView pdfView = new PdfView(cipCxt.getCIActivity());
			pdfView.setId(videoID);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = widgetX;
			params.topMargin = widgetY;
			this.pdfView = pdfView;

			// In follow mode the view is added straight into the web view with AbsoluteLayout
			// params, so x and y are offsets from the web view's left and top.
			if (follow) {//跟随webview
				//绝对布局
				int mLeft = widgetX;//左边到webview的left的距离
				int mTop = widgetY;//顶部到webview的top的距离
				AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(width, height, mLeft, mTop);
				pdfView.setTag("ViewoPlayerViewTag");
				if (pdfView.getParent() != null) {
					cipCxt.getWebView().removeView(pdfView);
				}
				cipCxt.getWebView().addView(pdfView, absParams);
			} else {//不跟随webview
				int mLeft = params.leftMargin;//x
				int mTop = params.topMargin;//y
				int mWidth = params.width;//width
				int mHeight = params.height;//height

				FrameLayout.LayoutParams pparams = new FrameLayout.LayoutParams(mWidth, mHeight);
				pparams.gravity = 0;
				pparams.leftMargin = mLeft;
				pparams.topMargin = mTop;

				if (pdfView.getParent() != null) {
					((ViewGroup) pdfView.getParent()).removeView(this.pdfView);
				}
				FrameLayout mFrameLayout = (FrameLayout) cipCxt.getWebView().getParent().getParent();
				mFrameLayout.addView(this.pdfView, params);
			}
			// Only paths ending in .pdf are loaded; any other ending leaves the view empty and
			// shows no message.
			path = UrlChange.formatURL(path);
			String formatUrl = StringUtils.nullToString(path);
			if (formatUrl.endsWith(".pdf")) {
				// An asset PDF is copied out by FileTask first, and its callback loads the copy
				// into the view created in this call.
				if (formatUrl.startsWith("file:///android_asset/")) {
					final String tpath = formatUrl.replace("file:///android_asset/", "");
					FileTask task = new FileTask(cipCxt.getCIActivity(), tpath, new FileTaskCallback() {
						@Override
						public void onFinish(String path) {
							if (pdfView != null) {
								pdfView.setFile(path);
							}
						}
					});
					task.execute();
				} else if (formatUrl.startsWith("/")) {
					// An absolute path loads directly, without a copy.
					pdfView.setFile(formatUrl);
				} else {
					RLToast.showRLToast(cipCxt.getCIActivity(), finder.getString("cipdocumentreader_toast"));
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	// The lifecycle hooks below do no work and return false.
	@Override
	public boolean onPause() {

		return false;
	}

	@Override
	public boolean onResume() {

		return false;
	}

	@Override
	public boolean onDestroy() {

		return false;
	}

	@Override
	public boolean onCreate() {

		return false;
	}

	@Override
	public String getPluginName() {

		return "cipDocumentReader";
	}

	// Only request code 1000 is handled, which every startActivityForResult and FitFactory call
	// here uses. RESULT_OK, set by the PdfFragment right button, sends "1" to the stored callback,
	// and any other result sends "0".
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				execJs(args, "1");
			} else {
				execJs(args, "0");
			}
		}
	}
}
