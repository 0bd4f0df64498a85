/*
 * Fetches a generated PDF for the form map and displays it, with a button that closes the
 * activity. createViewImpl injects the annotated views, reads "from" and calls requestPdf.
 * requestPdf wraps the map under another "form" key, serializes it with XmlUtils and sends it with
 * a fixed formId through RemoteServiceInvoker. The response object goes to PbUtils for display in
 * mPDFView.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class FwmydxmdwzfswbacyPDFFragment extends BaseFragment {

	@ViewInject(value = R.id.ll_yhs_pdf)
	private PDFView mPDFView;

	@ViewInject(value = R.id.ll_sbxx)
	private Button btn_wc;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		// Injection must come before btn_wc and mPDFView are used, because both annotated fields
		// are null until it runs.
		ViewUtils.inject(this, view);
		Map<String, Object> form = (Map<String, Object>) getArguments().getSerializable("from");
		requestPdf(form);
		btn_wc.setText("完成");
		btn_wc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	private void requestPdf(Map<String, Object> form) {
		// The progress dialog opened here is closed in both handleResult and handleError.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> tag = new HashMap<String, Object>();
		tag.put("form", form);
		Map<String, Object> params = new HashMap<String, Object>();
		// The same formId string is passed to PbUtils when the result is shown.
		params.put("formId", "fwmyddwzf20200513");
		params.put("params", XmlUtils.toXml(tag));
		sendRequest(params);
	}


	private void sendRequest(Map<String, Object> params){

		RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity){
			@Override
			public void handleResult(Object obj) {
				AnimDialogHelper.dismiss();
				PbUtils.showPdfBytesInView(obj, 2, "fwmyddwzf20200513",
						FwmydxmdwzfswbacyPDFFragment.this.mActivity, mPDFView);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				// The base handler's error handling runs first, and then the progress dialog is
				// closed.
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}


}
