/*
 * Shows receipt details for the DzswjYtdSxxxlb record passed in: its number, business name, masked
 * agent ID, agent name and entry time, plus a QR code built from the number and the masked ID.
 * loadArguments fills the views. When both codes are given, it also queries a dictionary table for
 * whether attachments are required. Only that query's callback calls setupScreenshotButton, which
 * either takes a screenshot at once and shows the result dialog, or reveals a manual screenshot
 * button.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FlzlscIndexSecondActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.ScreenShotUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** 
 * 预填单回执信息
 */
public class ClfytdhzcxFragment extends BaseFragment {
	@ViewInject(R.id.iv_2wm)
	private ImageView qrImageView;

	@ViewInject(R.id.tv_ytdbh)
	private TextView ytdNoText;

	@ViewInject(R.id.tv_ywmc)
	private TextView businessNameText;

	@ViewInject(R.id.tv_tbrzjhm)
	private TextView agentIdText;

	@ViewInject(R.id.tv_tbrmc)
	private TextView agentNameText;

	@ViewInject(R.id.tv_ytsj)
	private TextView ytdTimeText;

	@ViewInject(R.id.tv_cut)
	private TextView screenshotButton;

	private DzswjYtdSxxxlb ytdObj;
	private boolean isFromYtdSave;

	private int qrWidth = 400;
	private int qrHeight = 400;

	private GlobalVar globalVar = GlobalVar.getInstance();

	/**
	 * Stays true unless the first row of the dictionary query has BSFLZLBZ equal to "N". While it
	 * is true and the status code is "10", the result dialog offers an upload.
	 */
	private boolean needAttachment = true;

	View rootView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ytdhz, null);
		ViewUtils.inject(this, rootView);

		loadArguments();
		mActivity.getmMy().setVisibility(View.GONE);
		setTitle("预填单回执信息");
		return rootView;
	}

	private void queryAttachConfig(String SLSWSX_DM, String LCSWSX_DM) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The query names table cs_dzswj_sqlcpz and filters it by the two codes plus the "swjg"
		// entry parsed from the global APPJGSF setting. The values are joined into the JSON text
		// as they are.
		String text = "{\"value\":[{\"dname\":\"cs_dzswj_sqlcpz\",\"param\":["
				+ "{\"SLSWSX_DM\":[\"" + SLSWSX_DM + "\"]," + "\"LCSWSX_DM\":[\""
				+ LCSWSX_DM + "\"]," + "\"SWJG_DM\":[\""
				+ JSONUtils.parseMap(GlobalVar.getInstance().getXtcs().getAPPJGSF())
						.get("swjg") +"\"]}]}]}";

		DMUtils.queryDictRaw(mActivity, text, new DMUtils.InitData() {
			@Override
			@SuppressWarnings("unchecked")
			public void onResult(Object result) {
				// The progress dialog opened above is dismissed first, and only the first returned
				// row is read.
				AnimDialogHelper.dismiss();
				Map<String, List<Map<String, Object>>> resultMap = DMUtils
						.parseDictResponse((Map<String, Object>) result);
				if (resultMap.containsKey("cs_dzswj_sqlcpz")) {
					List<Map<String, Object>> tmpList = resultMap.get("cs_dzswj_sqlcpz");
					if (tmpList.size() > 0) {
						Map<String, Object> tmpMap = tmpList.get(0);
						if (tmpMap.get("BSFLZLBZ").equals("N") ){
							needAttachment=false;   // 非必须上传附件
						}
					}
				}
				setupScreenshotButton();
			}
		});
	}

	private void loadArguments() {
		try {
			Bundle dataBundle = getArguments();
			if (dataBundle == null) {
				AnimDialogHelper.alertErrorMessage(mActivity, "未传入参数");
				return;
			}

			ytdObj = (DzswjYtdSxxxlb)dataBundle.getSerializable("ytdobj");
			isFromYtdSave = dataBundle.getBoolean("isFromYtdSave");
			String SLSWSX_DM = dataBundle.getString("slswsx_dm");
			String LCSWSX_DM = dataBundle.getString("lcswsx_dm");
			// When either code is empty, no query runs. Because only its callback calls
			// setupScreenshotButton, neither the result dialog nor the screenshot button appears
			// in that case.
			if (!TextUtils.isEmpty(SLSWSX_DM) && !TextUtils.isEmpty(LCSWSX_DM)){
				queryAttachConfig(SLSWSX_DM, LCSWSX_DM);
			}

			String sqlsh = ytdObj.getSqlsh();
			String dlrsfzjhm = ytdObj.getDlrsfzjhm();
			createQRImage(sqlsh, dlrsfzjhm);

			ytdNoText.setText(sqlsh);
			businessNameText.setText(ytdObj.getSxbt());

			try {
				// Keeps characters 0 to 9 and 14 to 17 with four asterisks between them, so an
				// 18-character ID stays 18 long. A shorter or null value throws, and the catch
				// shows it unchanged.
				agentIdText.setText(dlrsfzjhm.substring(0, 10)+"****"+dlrsfzjhm.substring(14, 18));
			}
			catch(Exception e) {
				agentIdText.setText(dlrsfzjhm);
				e.printStackTrace();
			}

			agentNameText.setText(ytdObj.getDlrxm());
			ytdTimeText.setText(DateUtils.toDateString((Object) ytdObj.getLrrq()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//保存后直接截屏并弹出回执提示，否则显示手动截屏按钮
	private void setupScreenshotButton() {
		// Coming from a save, the screenshot is taken automatically; otherwise the user triggers
		// it with the button.
		if (isFromYtdSave) {
			showResultDialog();
		} else {
			screenshotButton.setVisibility(View.VISIBLE);
			screenshotButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean rt = ScreenShotUtils.takeScreenshot(mActivity);
					if (rt) {
						AnimDialogHelper.alertSuccessMessage(mActivity, "回执信息已截屏，保存在相册");
					} else {
						AnimDialogHelper.alertErrorMessage(mActivity, "截屏失败");
					}
				}
			});
		}
	}

	public void createQRImage(String sqlsh, String dlrsfzjhm) {
		try {
			int iLength = dlrsfzjhm.length();
			// Masks the four characters before the last four, so an 18-character ID keeps its
			// first 10 and last 4. IDs shorter than 8 characters throw here, and no image is set.
			String sfzjhm = dlrsfzjhm.substring(0, iLength-8) + "****" + dlrsfzjhm.substring(iLength-4, iLength);
			String content = "ytdh:{" + sqlsh + "};zjhm:{" + sfzjhm + "}";
			// 内容为空则不生成
			if (content == null || "".equals(content) || content.length() < 1)
				return;

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			// Holds one ARGB value per pixel in row-major order at index y * width + x. A 400 by
			// 400 image gives 160000 entries: black for set modules, white otherwise.
			int[] pixels = new int[qrWidth * qrHeight];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrWidth; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * qrWidth + x] = 0xff000000;
					else
						pixels[y * qrWidth + x] = 0xffffffff;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
			// 显示到一个ImageView上面
			qrImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示回执信息
	private void showResultDialog() {
		String screenshotsOk = "";
		// The text stays empty when the screenshot fails or JBRLXDH is null. When JBRLXDH equals
		// the "dicttable" service URL, the text also states the BLQX count of working days.
		boolean rt = ScreenShotUtils.takeScreenshot(mActivity);
		if (rt) {
			String skr_dh = globalVar.getXtcs().getJBRLXDH();
			if (skr_dh != null) {
				if (skr_dh.equals(AppSettings.getServiceUrl("dicttable"))) {
					String blqx = globalVar.getXtcs().getBLQX().toString();
					screenshotsOk = "请在"+blqx+"个工作日内在预填单审核结果查询功能查询审核结果。回执信息已自动截屏，保存在相册";
				}
				else {
					screenshotsOk = "回执信息已自动截屏，保存在相册";
				}
			}
		}

		boolean isNeedUpload = false;
		// Status "10" appends the upload question, adding a full stop only when text already comes
		// before it.
		if (ytdObj.getSxblztDm().equals("10")) {
			isNeedUpload = true;
			if (!screenshotsOk.isEmpty())
				screenshotsOk += "。";
			screenshotsOk += "是否上传附列资料？";
		}

		// With empty text, meaning no screenshot message and a status other than "10", no dialog
		// is shown and the activity stays open.
		if (!screenshotsOk.isEmpty()) {
			// The single-button dialog closes the activity. The confirm-cancel dialog appears only
			// when the upload is asked for and attachments are required; its confirm opens
			// FlzlscIndexSecondActivity with the record under "ytdxx".
			if (!isNeedUpload || !needAttachment) {
				AnimDialogHelper.alertSuccessMessage(mActivity, screenshotsOk, new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
						mActivity.finish();
					}
				});
			}
			else {
				AnimDialogHelper.alertSuccessCancelMessage(mActivity, screenshotsOk,
					new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("ytdxx", ytdObj);
						mActivity.nextActivity(FlzlscIndexSecondActivity.class, true, bundle);
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							mActivity.finish();
						}
					});
			}
		}
	}
}
