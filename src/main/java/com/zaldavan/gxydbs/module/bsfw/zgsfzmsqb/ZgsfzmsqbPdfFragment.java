/*
 * Shows the application as a PDF and lets the user submit it. loadPdf, overriding PdfBaseFragment,
 * reads the arguments bundle, requests the PDF from service D1004 with the "ysqpdf" map, and wires
 * the submit button to upload the stored "ysqxml" string through service D6666. After a successful
 * save the user either goes to the attachment upload screen with the application id and date, or
 * closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;

import java.util.HashMap;
import java.util.Map;

public class ZgsfzmsqbPdfFragment extends PdfBaseFragment {

	/**
	 * These fields are set only by loadArguments. applicationId also names the PDF file and is
	 * sent with the attachment request.
	 */
	String xmlContent;
	String applicationId;
	String applicationDate;
	
	private void loadArguments(){
		Bundle bundle=this.getArguments();
		// getArguments must hold these keys; a missing bundle throws at the first get.
		Map<String, Object> pdfMap =(Map<String, Object>) bundle.getSerializable("ysqpdf");
		xmlContent= (String) bundle.get("ysqxml");
		//申请序号和申请日期
		applicationId=(String)bundle.get("sxid");
		applicationDate=(String)bundle.get("sqrq");
		// Runs after applicationId is set, because the success handler uses it to name the PDF
		// file.
		requestPdf(pdfMap);
	}
	
	private void requestPdf(Map<String, Object> body) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D1004", body,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object resultObject) {
						// 调用接口成功后显示pdf格式文件
						PbUtils.showPdfBytesInView(resultObject, 1, applicationId + ".pdf",mActivity,pdfView);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String errorCode) {
						// Errors are left entirely to the base handler.
						super.handleError(error, errorCode);
					}
				});
	}
	
	//xml文件上传
	private void saveApplication(String xml) {
		AnimDialogHelper.alertProgressMessage(mActivity,"保存中");

		// tranId names the save transaction, and "s" carries the application XML.
		Map<String, Object> body = new HashMap<>();
		body.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		body.put("s", xml);
		// 递交按钮点击调用接口成功后
		RemoteServiceInvoker.invokeService("D6666",body, new ServiceResponseHandler(getActivity()) {
			@Override
			public void handleResult(Object resultObject) {
				// The progress dialog is closed before the confirmation dialog opens.
				AnimDialogHelper.dismiss();
				AnimDialogHelper.alertSuccessCancelMessage(mActivity,
						"上传成功,是否上传附列资料?",
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								// The map is wrapped in SerializableMap so that putSerializable
								// can place it in the Bundle.
								SerializableMap serializableMap = new SerializableMap();
								Map<String, Object> map = new HashMap<>();
								// 请求上传文件所需参数
								map.put("sxbt", "中国税收居民身份证明");
								// 请求上传文件所需参数
								map.put("sxid", applicationId);
								// 请求上传文件所需参数
								map.put("slswsx_dm", "SLSXA051005001");
								// 请求上传文件所需参数
								map.put("lcswsx_dm", "LCSXA051005001");
								// 请求上传文件所需参数
								map.put("dzbzdszlDm", "BDA0510009");
								map.put("sftjysq", true);
								// 申请日期
								map.put("sqrq", applicationDate);
								serializableMap.setMap(map);
								Bundle bundle = new Bundle();
								// The attachment screen reads these values under the key "ysqMap".
								bundle.putSerializable("ysqMap", serializableMap);

								// 页面跳转
								mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
							}
						}, new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								// Declining the attachment upload closes the host activity.
								mActivity.finish();
							}
						});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String errorCode) {
				super.handleError(error, errorCode);
				// On failure the user stays on this screen and can press submit again.
				AnimDialogHelper.dismiss();
				toast("保存失败!");
			}
		});
	}
	
	@Override
	protected void loadPdf() {
		// loadArguments runs before the listener is attached, so xmlContent is already set by the
		// time submit can be pressed.
		loadArguments();
		//提交按钮点击事件
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//上传申请xml
				saveApplication(xmlContent);
			}
		});
	}
}
