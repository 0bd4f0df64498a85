/*
 * Collects the agent's tax office, ID number, name and, when configured, phone number, then opens
 * fcjyxxcjNewFragment with them in a Bundle. The ID number and name can also be filled by
 * photographing an ID card. The click handler checks the shared token flag and starts the SDK
 * camera, which writes to a fixed file, and onActivityResult passes that file to the OCR call.
 * Results travel between screens through static fields on fcjyxxcjActivity and through
 * fcjyxxcjNewFragment.tag. onResume and onHiddenChanged copy any waiting name and number into the
 * inputs and then clear them.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.idscan.util.Debug;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class fcjyxxcjSearchFragment extends BaseFragment {

	// 定义变量
	@ViewInject(R.id.tv_swjg)
	TextView tvSwjg;
	@ViewInject(R.id.et_sfzhm)
	EditText etSfzhm;
	@ViewInject(R.id.et_xm)
	EditText etXm;
	@ViewInject(R.id.ll_lxdh)
	LinearLayout llLxdh;
	@ViewInject(R.id.et_lxdh)
	EditText etLxdh;
	/**
	 * Filled by the dialog callback with the second code part and the second and third name parts,
	 * and handed to each new dialog.
	 */
	List<String> swjgList = new ArrayList<String>();// 所选择的税务机构代码和名称

	/**
	 * Set when the office dialog opens and cleared by its dismiss listener, so a second tap while
	 * the dialog is open only shows a toast.
	 */
	Boolean isClicking = false;// 判断是否点击

	private GlobalVar globalVar = GlobalVar.getInstance();// 全局变量

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_fcjyxxcjsearch, null);
		ViewUtils.inject(this, view);

		// 设置联系电话框是否显示以及置默认值
		String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
		// When JBRLXDH is null the phone row keeps the visibility set in its layout.
		if (jbrlxdh != null) {
			if (jbrlxdh.equals(AppSettings.getServiceUrl("dicttable"))) {
				llLxdh.setVisibility(View.VISIBLE);

				// Pre-fills the device's line number; any exception is only logged, so the view is
				// still returned.
				try {
					TelephonyManager tm = (TelephonyManager) mActivity
							.getSystemService(Context.TELEPHONY_SERVICE);
					String number = tm.getLine1Number();
					etLxdh.setText(number);
				} catch (Exception e) {
					Debug.a(e.toString());
				}
			} else {
				llLxdh.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@OnClick({ R.id.btn_search, R.id.tv_swjg, R.id.tv_sfzh })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_search:// 查询
			String swjg = tvSwjg.getText().toString().trim();
			String sfzh = etSfzhm.getText().toString().trim();
			String xm = etXm.getText().toString().trim();
			String lxdh = etLxdh.getText().toString().trim();
			// Checks run in order, and only the first missing field is reported.
			if (swjg.isEmpty()) {
				toast("请选择税务机关");
			} else if (sfzh.isEmpty()) {
				toast("请输入经办人身份证件号码");
			} else if (xm.isEmpty()) {
				toast("请经办人输入姓名");
			} else {// 基本判断
				String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
				// Same condition as in createViewImpl: when it holds, the phone number is
				// required; otherwise an empty phone is passed on as an empty string.
				if (jbrlxdh != null && jbrlxdh.equals(AppSettings.getServiceUrl("dicttable"))) {
					if (lxdh.isEmpty()) {
						toast("请经办人输入手机号码");
					} else {
						if (Validator.isIdCard(sfzh)) {// 身份证验证
							Bundle bundle = new Bundle();
							bundle.putString("swjg", swjg);
							// The tag holds the office code set by the dialog callback.
							bundle.putString("swjgDm", tvSwjg.getTag()
									.toString());
							bundle.putString("sfzhm", sfzh);
							bundle.putString("xm", xm);
							bundle.putString("lxdh", lxdh);
							// Both branches build the same five keys, which the next fragment
							// reads by these names.
							this.nextFragment(new fcjyxxcjNewFragment(),
									bundle, false, false);
						} else {
							toast("经办人身份证件号码错误");
						}
					}
				} else {
					if (Validator.isIdCard(sfzh)) {// 身份证验证
						Bundle bundle = new Bundle();
						bundle.putString("swjg", swjg);
						bundle.putString("swjgDm", tvSwjg.getTag()
								.toString());
						bundle.putString("sfzhm", sfzh);
						bundle.putString("xm", xm);
						bundle.putString("lxdh", lxdh);
						this.nextFragment(new fcjyxxcjNewFragment(), bundle,
								false, false);
					} else {
						toast("经办人身份证件号码错误");
					}
				}
			}

			break;
		case R.id.tv_swjg:// 税务机关
			final SlswjgDiolog d = new SlswjgDiolog(this.getActivity(),
					swjgList, new SlswjgDiolog.OngetSwjgListener() {

						@Override
						public void onRegionSelected(String regionSelected,
								String regionDmSelected) {
							// Cleared first so the list holds only the latest selection.
							swjgList.clear();
							if (regionSelected.equals("")) {
								tvSwjg.setText(regionSelected);
								tvSwjg.setTag(regionDmSelected);
							} else {
								// Expects both strings split by '/'. For example, names 'A/B/C'
								// and codes 'a/b' show 'A' with tag 'a' and store [b, B, C].
								String[] regionArray = regionSelected
										.split("/");
								String[] codeArray = regionDmSelected
										.split("/");
								tvSwjg.setText(regionArray[0]);
								tvSwjg.setTag(codeArray[0]);
								swjgList.add(codeArray[1]);
								swjgList.add(regionArray[1]);
								swjgList.add(regionArray[2]);
							}
						}
					}, 4);
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isClicking = false;// 不能连续点击
				}
			});
			// The dialog is built before this check, so when one is already open the new one is
			// never shown.
			if (isClicking == true) {
				toast("请不要重复点击");
				return;
			}
			isClicking = true;
			d.show();
			break;
		case R.id.tv_sfzh:// 身份证识别
			// Marks that the ID scan path was used, which turns on the copy-back in onResume and
			// onHiddenChanged.
			fcjyxxcjNewFragment.tag = 1;

			// isTokenReady shows the reason when it returns false, so this simply stops.
			if (!isTokenReady()) {
				return;
			}

			Intent intent = new Intent(getActivity(), CameraActivity.class);
			// The camera writes the photo to the same fixed file that onActivityResult reads back
			// for request 102.
			intent.putExtra("outputFilePath",
					getSaveFile(getContext()).getAbsolutePath());
			intent.putExtra("contentType", "IDCardFront");
			this.startActivityForResult(intent, 102);

			break;

		}
	}

	// 回显身份证识别得到的身份证号和姓名
	@Override
	public void onResume() {
		super.onResume();

		// Each value is cleared after copying so a recognised result is applied only once.
		if (fcjyxxcjNewFragment.tag == 1) {
			if (!fcjyxxcjActivity.sfzh.equals("")) {
				etSfzhm.setText(fcjyxxcjActivity.sfzh);
				fcjyxxcjActivity.sfzh = "";
			}

			if (!fcjyxxcjActivity.xm.equals("")) {
				etXm.setText(fcjyxxcjActivity.xm);
				fcjyxxcjActivity.xm = "";
			}
		}
	}

	// 身份证识别
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 201 and 202 carry a content Uri that is resolved to a file path; request 102
		// uses the fixed save file and the contentType extra returned by the camera.
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			String filePath = getPathFromUri(uri);
			recognizeIdCard("front", filePath);
		}
		if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			String filePath = getPathFromUri(uri);
			recognizeIdCard("back", filePath);
		}

		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String contentType = data.getStringExtra("contentType");
				String filePath = getSaveFile(getContext()).getAbsolutePath();
				if (!TextUtils.isEmpty(contentType)) {
					if ("IDCardFront".equals(contentType)) {
						// Only the front path catches exceptions, closing the progress dialog and
						// showing a network message.
						try {
							recognizeIdCard("front", filePath);
						} catch (Exception ex) {
							AnimDialogHelper.dismiss();
							toast("网络异常");
						}
					} else if ("IDCardBack".equals(contentType)) {
						recognizeIdCard("back", filePath);
					}
				}
			}
		}
	}

	/**
	 * 身份证识别
	 * 
	 * @param idCardSide
	 *            身份证正反面类型
	 * @param filePath
	 *            图片路径
	 */
	private void recognizeIdCard(String idCardSide, String filePath) {
		// The progress dialog opened here is dismissed in both onError and handleResult.
		AnimDialogHelper.alertProgressMessage(this.getContext());
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		// 设置身份证正反面
		param.setIdCardSide(idCardSide);
		// 设置方向检测
		param.setDetectDirection(true);
		// 设置图像压缩质量
		param.setImageQuality(20);

		// The listener is raw-typed, so onResult casts its argument to IDCardResult.
		OCR.getInstance().recognizeIDCard(param, new OnResultListener() {
			@Override
			public void onResult(Object r) {
				handleResult((IDCardResult) r);
			}

			@Override
			public void onError(OCRError error) {
				AnimDialogHelper.dismiss();
				fcjyxxcjSearchFragment.this.toast(error.getMessage());
			}

			public void handleResult(IDCardResult result) {
				AnimDialogHelper.dismiss();
				if (result != null) {

					// Written to the static fields, then copied straight into the inputs and
					// cleared, the same steps onResume uses.
					fcjyxxcjActivity.xm = result.getName().toString();
					fcjyxxcjActivity.sfzh = result.getIdNumber().toString();

					if (!fcjyxxcjActivity.sfzh.equals("")) {
						etSfzhm.setText(fcjyxxcjActivity.sfzh);
						fcjyxxcjActivity.sfzh = "";
					}

					if (!fcjyxxcjActivity.xm.equals("")) {
						etXm.setText(fcjyxxcjActivity.xm);
						fcjyxxcjActivity.xm = "";
					}

				}
			}
		});
	}

	private String getPathFromUri(Uri uri) {

		ContentResolver cr = getActivity().getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		// With no cursor the Uri's own path is used; otherwise the path is read from the DATA
		// column of the first row.
		if (cursor == null) {
			return uri.getPath();
		} else {
			cursor.moveToFirst();
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			cursor.close();
			return path;
		}
	}

	public File getSaveFile(Context context) {
		// Uses the same name every time, so each scan overwrites the previous picture.
		File file = new File(context.getFilesDir(), "pic.jpg");
		return file;
	}

	// token控制

	private boolean isTokenReady() {
		if (!fcjyxxcjActivity.hasGotToken) {
			toast("token还未成功获取，请检查网络状态");
		}
		return fcjyxxcjActivity.hasGotToken;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Repeats the onResume copy-back, because showing a hidden fragment does not call
		// onResume.
		if (fcjyxxcjNewFragment.tag == 1) {
			if (!fcjyxxcjActivity.sfzh.equals("")) {
				etSfzhm.setText(fcjyxxcjActivity.sfzh);
				fcjyxxcjActivity.sfzh = "";
			}

			if (!fcjyxxcjActivity.xm.equals("")) {
				etXm.setText(fcjyxxcjActivity.xm);
				fcjyxxcjActivity.xm = "";
			}
		}

		super.onHiddenChanged(hidden);

	}

}
