/*
 * Shows a declaration PDF fetched from a remote service and, on the submit button, sends the
 * declaration XML to a second service. `loadPdf` is the hook that wires both steps: it reads the
 * fragment arguments, which starts the PDF request, and then binds the click listener. The submit
 * result's `returnvo` decides the next screen. A zero amount ends with a message and closes the
 * activity; any other amount offers a jump to the payment activity, carrying the returned `pzxh`.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 申报表 PDF 预览及提交页面.
 */
public class HjssbbBPdfFragment extends PdfBaseFragment {
	/**
	 * XML text taken from the "sbbxml" argument and sent unchanged as "s" on submit; it stays null
	 * when the fragment has no arguments.
	 */
	String sbbXml;

	@Override
	protected void loadPdf() {
		submitButton.setText("提交申报表");
		// Arguments are read before the listener is bound, so `sbbXml` is already set whenever a
		// click can reach `submitDeclaration`.
		loadArguments();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDeclaration();
			}
		});
	}

	private void loadArguments() {
		try {
			if (getArguments() != null) {
				Bundle b = getArguments();
				sbbXml = b.getString("sbbxml");
				// The "sbbpdf" map is used as-is as the request parameters; a failing cast or read
				// is only printed, and then no PDF is requested.
				Map<String, Object> m = (Map) b.getSerializable("sbbpdf");
				requestPdf(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestPdf(Map<String, Object> m) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D1004", m,
				new ServiceResponseHandler(mActivity) {
					@Override
					@SuppressLint("WrongCall")
					public void handleResult(Object response) {
						// The raw response is handed to PbUtils together with a file name, and
						// PbUtils renders it into `pdfView`.
						PbUtils.showPdfBytesInView(response, 1, "HjssbbB.pdf",
								mActivity, pdfView);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String exceptionType) {
						super.handleError(error, exceptionType);
					}
				});
	}

	private void submitDeclaration() {
		AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
		Map<String, Object> m = new HashMap<String, Object>();
		// The transaction id picks the backend operation, and the XML travels in "s".
		m.put("tranId", "SWZJ.HXZG.SB.BCHBSSBBB");
		m.put("s", sbbXml);

		RemoteServiceInvoker.invokeService("D6666", m,
				new ServiceResponseHandler(getActivity()) {
					@Override
					public void handleResult(Object response) {
						AnimDialogHelper.dismiss();
						// The response is serialized to JSON and parsed back so that `returnvo`
						// can be read as a plain map.
						Map<String, Object> returnvo = (Map) JSONUtils
								.parseMap(JSONUtils.toJson((Map) response)).get(
										"returnvo");
						final String pzxh = (String)returnvo.get("pzxh");
						// `ybtse` is parsed by adding 0.0 to it: "0.00" gives 0.0 and the
						// no-payment message, while "125.50" gives the prompt to pay.
						Double dSsl = NumberUtils.add2((String) returnvo.get("ybtse"), Double.valueOf(0.0));
						if(dSsl.doubleValue() == 0.0){
							AnimDialogHelper.alertConfirmMessage(
									mActivity,
									"应补退税额为0元，不需要缴款",
									new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											mActivity.finish();
										}
									});
						}else{
							AnimDialogHelper.alertSuccessCancelMessage(
									mActivity,
									"申报成功，是否跳转到缴款页面？",
									new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											Bundle b = new Bundle();
											// The voucher number from the response is the only
											// data passed on to the payment activity.
											b.putString("yzpzxh_param", pzxh);
											mActivity.nextActivity(
													SkjnJsfNewActivity.class,
													true, b);
											AnimDialogHelper.dismiss();
										}
									},
									new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											mActivity.finish();
											AnimDialogHelper.dismiss();
										}
									});
						}

					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String exceptionType) {
						super.handleError(error, exceptionType);
					}

				});
	}
}
