/*
 * Shows a server-rendered PDF of the refund application and lets the user submit the application
 * XML. loadPdf reads the fragment arguments, which also starts the PDF request, and then wires the
 * submit button to saveApplication. The PDF comes from service "D1004" and is shown in pdfView.
 * Saving goes through "D6666". After a successful save, a dialog either opens the attachment
 * upload screen with the application's codes or closes the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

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

public class HsqjjsdjtsPdfFragment extends PdfBaseFragment {


    /**
     * These fields are filled once by loadArguments and stay null if there are no arguments; sxid
     * also names the PDF file, and applyDate is passed on as "sqrq".
     */
    String applyDate;
    String sxid;
    String ysqXml;

    @Override
    protected void loadPdf() {

        // The submit listener sends whatever ysqXml holds when it is clicked, so it is null if no
        // arguments were given.
        loadArguments();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveApplication(ysqXml);
            }
        });


    }

	private void loadArguments() {
		// Any failure, such as a bundle value of the wrong type, is only printed. The fields keep
		// whatever was set before the failure, and no PDF is requested.
		try {
			if (getArguments() != null) {
				Bundle bundle = getArguments();
				@SuppressWarnings("unchecked")
				Map<String, Object> param = (Map<String, Object>)bundle.getSerializable("ysqpdf");
				ysqXml = (String) bundle.get("ysqxml");
				applyDate =  (String)bundle.get("sqrq");
				sxid =  (String)bundle.get("sxid");
				// The PDF is requested only when arguments exist, using the "ysqpdf" map as the
				// request parameters.
				fetchPdf(param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    
    private void fetchPdf(Map<String, Object> pdfParam) {

		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D1004", pdfParam,
				new ServiceResponseHandler(mActivity) {
					@Override
					@SuppressLint("WrongCall")
					public void handleResult(Object response) {
						// The response is handed to PbUtils with the file name sxid + ".pdf"; for
						// example, sxid "123" gives "123.pdf".
						PbUtils.showPdfBytesInView(response, 1, sxid+".pdf", mActivity, pdfView);
					};

					@Override
					public void handleError(RemoteServiceInvokeError rsie,
											String txCode) {
						super.handleError(rsie, txCode);
					}
				});
	}

    private void saveApplication(final String params) {


        AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
        // The save request carries a transaction id and the raw application XML under "s".
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        paramMap.put("s", params);

        RemoteServiceInvoker.invokeService("D6666", paramMap,
                new ServiceResponseHandler(getActivity()) {
                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();

                            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // On confirm, the item title, sxid, fixed process codes,
                                    // sftjysq true and the apply date are packed into a
                                    // SerializableMap and passed to WdysqFlzlUpActivity under
                                    // "ysqMap".
                                    SerializableMap ysqMap = new SerializableMap();
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("sxbt",
                                            "汇算清缴结算多缴退税申请");
                                    map.put("sxid", sxid);
                                map.put("slswsx_dm","SLSXA071008003");
                                map.put("lcswsx_dm","LCSXA071008001");
                                map.put("dzbzdszlDm","BDA0710121");
                                map.put("sftjysq", true);
                                    map.put("sqrq", applyDate);
                                    ysqMap.setMap(map);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ysqMap", ysqMap);
                                    mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // Declining closes the host activity, which ends the flow
                                    // without attachments.
                                    mActivity.finish();
                                }
                            });

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError rsie,
                                            String txCode) {
                        // The base handler processes the error first; then the progress dialog is
                        // closed and a save-failure toast is shown.
                        super.handleError(rsie, txCode);
                        AnimDialogHelper.dismiss();
                        toast("保存失败!");
                    }
                });
    }

}
