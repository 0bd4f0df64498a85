/*
 * Shows one record passed in the fragment arguments under the key "wszm" and lets the user save
 * the screen as an image. createViewImpl inflates the layout, looks up the views and wires the
 * save button, then calls bindData. bindData fills the text views from the map and hands its
 * "ewtmc" entry to createQRImage, which draws a QR code bitmap into qrImage. The save button
 * captures the screen through ScreenShotUtils; on success it shows a dialog whose confirm action
 * finishes the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.ScreenShotUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Map;

public class WszmXXFragment extends BaseFragment {
	private TextView modelText,engineText,vehicleIdText,taxTypeText,authorityText;
	private ImageView qrImage;
	private Map<String,Object> dataMap;
	/**
	 * Pixel size of both the encoded matrix and the bitmap; at 200 by 200 the pixel array holds
	 * 40,000 entries.
	 */
	private int qrWidth=200;
	private int qrHeight=200;
	private Button saveButton;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wszm_zs_fragment, null);

		modelText = (TextView) view.findViewById(R.id.tv_clsbh_show);
		engineText = (TextView) view.findViewById(R.id.tv_sbrq_show);
		vehicleIdText = (TextView) view.findViewById(R.id.tv_sk_show);
		taxTypeText = (TextView) view.findViewById(R.id.tv_nslx);
		authorityText = (TextView) view.findViewById(R.id.tv_zsjgmc);
		qrImage = (ImageView) view.findViewById(R.id.iv_er_wei_ma);
		saveButton = (Button) view.findViewById(R.id.btn_scsbb);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveScreenshot();
			}
		});

		// Must run after the findViewById assignments above, because bindData writes into those
		// view fields.
		bindData();

		return view;
	}

	private void bindData() {
		// Expects a Serializable Map under "wszm"; a fragment created without arguments throws
		// here.
		dataMap = (Map<String, Object>) getArguments().getSerializable("wszm");
		// Appending "" turns a missing or null value into the text "null"; only fdjhm is filtered
		// on the next line.
		modelText.setText(dataMap.get("clcpxh")+"");
		engineText.setText((dataMap.get("fdjhm")+"").equals("null")?"":(dataMap.get("fdjhm")+""));
		vehicleIdText.setText(dataMap.get("clsbdh")+"");
		taxTypeText.setText("征税车辆");
		authorityText.setText(dataMap.get("zsjgMc")+"");
		// A missing "ewtmc" entry becomes the text "null", which is not empty, so it still reaches
		// the encoder.
		createQRImage(dataMap.get("ewtmc")+"");
	}

	/**
	 * 生成二维码
	 */
	public void createQRImage(String str)
	{
		try
		{
			// An empty input returns early and leaves the image view unchanged.
			if (null == str || "".equals(str) || str.length() < 1) {
				return;
			}

			// The UTF-8 hint lets non-ASCII text be encoded into the QR matrix.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//生成二维码矩阵信息
			BitMatrix matrix = new QRCodeWriter().encode(str,
					BarcodeFormat.QR_CODE, qrWidth, qrHeight,hst);
			// 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
			int[] pixels = new int[qrWidth * qrHeight];
			// Fills the pixels in row-major order at index y*qrWidth+x; for example, x=3 and y=2
			// gives index 403.
			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrWidth; x++) {
					if (matrix.get(x, y)) {
						// 记录黑块信息
						pixels[y * qrWidth + x] = 0xff000000;
					} else {
						pixels[y * qrWidth + x] = 0xFFFFFFFF;
					}
				}
			}
			// ARGB_8888 keeps the fully opaque black and white values exactly as written into the
			// array.
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
					Bitmap.Config.ARGB_8888);
			// 通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
			qrImage.setImageBitmap(bitmap);
		}
		catch (Exception e)
		{
			// Encoding failures are only logged, and the image view keeps its previous content.
			e.printStackTrace();
		}
	}

	private void saveScreenshot() {
		// takeScreenshot reports success as a boolean, which picks the dialog shown below.
		boolean saveSuccess = ScreenShotUtils.takeScreenshot(mActivity);
		if(saveSuccess) {
			AnimDialogHelper.alertSuccessMessage(mActivity, "已截屏，保存在相册", new AnimAlertDialog.OnAnimDialogClickListener() {
				@Override
				public void onClick(AnimAlertDialog dialog) {
					// Confirming the success dialog closes the whole screen.
					getActivity().finish();
				}
			});
		}else{
			AnimDialogHelper.alertErrorMessage(mActivity, "截屏失败");
		}
	}

}
