/*
 * Preview and submission of the property tax return. On creation it sends the "pdfxx" parameters
 * to D1004 and shows the returned PDF in pdfLayout. Submission needs a confirmation, then sends
 * the stored "fcjyxx" body through D6666. On success it offers to open the payment screen with the
 * returned voucher number.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * Preview and submission of the new property tax return. The arguments carry "pdfxx", the ready
 * D1004 preview parameters (formId and params), and "fcjyxx", the save request body.
 */
public class FcsnssbbNewPdfFragment extends BaseFragment {
	@ViewInject(R.id.ll_fcsnssbb_pdf)
	private LinearLayout pdfLayout;

	/**
	 * Stays empty when the fragment has no arguments, and in that case submit sends an empty body.
	 */
	private String saveXml = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bsfw_fcsnssbb_pdf, null);
		ViewUtils.inject(this, view);
		setTitle("房产税纳税申报表预览");
		Bundle arguments = getArguments();
		if (arguments != null) {
			saveXml = arguments.getString("fcjyxx");
			Map<String, Object> previewParams = (Map<String, Object>) arguments.getSerializable("pdfxx");
			// The preview is requested on every view creation. The response is handed straight to
			// the PDF reader, which draws it into pdfLayout.
			RemoteServiceInvoker.invokeService("D1004", previewParams, new ServiceResponseHandler(mActivity) {
				@Override
				public void handleResult(Object result) {
					PbUtils.showPdfReaderInLayout(result, 2, "fcsnssbb.pdf", mActivity, pdfLayout);
				}
			});
		}
		return view;
	}

	@OnClick(R.id.btn_fcsnssbb)
	public void onSubmitClick(View view) {
		BaseAlertDialog dialog = BaseAlertDialog.create(mActivity, "你确定要提交该申报表吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog cannot be dismissed by back or by tapping outside, so the user must pick one
		// of the two buttons.
		dialog.setCancelable(false).show();
	}

	private void submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", saveXml);
		// Both values go to the D6666 gateway: "s" carries the saved XML body and tranId names the
		// save operation.
		params.put("tranId", "SWZJ.HXZG.SB.SAVEFCSSYSYXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> resultMap = (Map<String, Object>) result;
				// A response with an "error" key only shows that message. No voucher is read and
				// no dialog follows.
				if (resultMap.containsKey("error")) {
					toast((String) resultMap.get("error"));
					return;
				}
				// The voucher number from returnvo becomes the payment screen's "yzpzxh_param"
				// extra.
				final String pzxh = ((Map<String, Object>) resultMap.get("returnvo")).get("pzxh").toString();
				BaseAlertDialog dialog = BaseAlertDialog.create(mActivity, "申报成功，是否跳转到缴款页面？");
				dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mActivity, SkjnJsfNewActivity.class);
						intent.putExtra("yzpzxh_param", pzxh);
						startActivity(intent);
						// Closing the host activity after starting the payment screen means back
						// does not return to the return that was just submitted.
						mActivity.finish();
					}
				});
				dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setCancelable(false).show();
			}
		});
	}
}
