/*
 * Shows a pre-application PDF fetched from a remote service and submits the related feedback form.
 * createViewImpl copies the fragment arguments into fields, wires the submit button and calls
 * loadPdf. loadPdf sends formId and the ysqpdf argument to service D1004, and the result is
 * rendered into layoutPdf under the name sxid.pdf. Pressing submit opens a progress dialog and
 * sends the savesssxfk argument to service D6666. Success offers to continue to
 * WdysqFlzlUpActivity with the stored item fields, while failure shows the server's error message;
 * both handlers dismiss the shared progressDialog.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class KqysxsxPdfFragment extends BaseFragment implements View.OnClickListener
{
	@ViewInject(R.id.ll_wcjyzm_pdf)
	private LinearLayout layoutPdf;

	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	/**
	 * Replaced by itemId plus ".pdf" once arguments are read; if sxid is absent, string
	 * concatenation yields "null.pdf".
	 */
	private String pdfName = "";

	private Bundle args;
	private String title;
	private String itemId;
	private String slswsxDm;
	private String lcswsxDm;
	private String dzbzdszlDm;
	private String applyDate;
	private String formId;
	private String ysqPdf;
	private ProgressDialog progressDialog = null;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_qtszhdsq_pdf, null);
		ViewUtils.inject(this, view);
		// The click listener and the PDF load are set up only when arguments exist, so without
		// them the button does nothing; any exception is printed and the inflated view is still
		// returned.
		try {
			if (getArguments() != null) {
				args = getArguments();
				title = args.getString("sxbt");
				itemId = args.getString("sxid");
				slswsxDm = args.getString("slswsx_dm");
				lcswsxDm = args.getString("lcswsx_dm");
				dzbzdszlDm = args.getString("dzbzdszlDm");
				applyDate = args.getString("sqrq");
				formId = args.getString("formid");
				ysqPdf = args.getString("ysqpdf");
				// Set before loadPdf because the D1004 result handler reads pdfName when it
				// renders.
				pdfName = itemId + ".pdf";
				submitButton.setOnClickListener(this);
				loadPdf();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}


	/**
	 * 获取预申请PDF
	 */
	private void loadPdf() {
		if(getArguments() != null) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("formId", formId);
				m.put("params", ysqPdf);
				fetchPdf(m);
		}
	}
	private void fetchPdf(Map<String, Object> m)
	{
		RemoteServiceInvoker.invokeService("D1004", m, new ServiceResponseHandler(mActivity) {

			@SuppressLint("WrongCall")
			@Override
			public void handleResult(Object result)
			{
				// The raw service result goes straight to PbUtils together with the file name and
				// the target layout.
				PbUtils.showPdfReaderInLayout(result, 3, pdfName, mActivity, layoutPdf);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String result) {
				super.handleError(error,result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(getArguments() != null)
		{
			// Kept in a field so both D6666 handlers can dismiss it; submitForm reads args, hence
			// the arguments check.
			progressDialog = ProgressDialog.show(mActivity, "", "正在提交...");
			submitForm();
		}
	}

	/**
	 * 提交经营地涉税事项反馈表
     */
	private void submitForm() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The savesssxfk argument is forwarded unchanged under key "s".
		m.put("s", args.get("savesssxfk"));
		RemoteServiceInvoker.invokeService("D6666", m, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				progressDialog.dismiss();
				AnimDialogHelper.alertSuccessCancelMessage(mActivity,
						"上传成功，是否上传附列资料?",
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								dialog.dismiss();
								SerializableMap serializableMap = new SerializableMap();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("sxbt", "经营地涉税事项反馈");
								map.put("sxid", itemId);
								map.put("slswsx_dm", slswsxDm);
								map.put("lcswsx_dm", lcswsxDm);
								map.put("dzbzdszlDm", dzbzdszlDm);
								// Only this map is wrapped in SerializableMap and passed as
								// "ysqMap"; the PDF-specific fields are not included.
								map.put("sftjysq", true);
								map.put("sqrq", applyDate);
								serializableMap.setMap(map);
								Bundle bundle = new Bundle();
								bundle.putSerializable("ysqMap", serializableMap);
								mActivity.nextActivity(WdysqFlzlUpActivity.class, false, bundle);
								// The next screen is started before the hosting activity finishes.
								getActivity().finish();
							}
						},
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								dialog.dismiss();
								mActivity.finish();
							}
						}
				);
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String result) {
				// The parent handler runs first, then the dialog is closed.
				super.handleError(error, result);
				progressDialog.dismiss();
				if (result != null) {
					// Expects a body shaped like {"result":{"error":{"message":...}}}; the
					// message's last character is dropped, so "保存失败。" is shown as "保存失败".
					Map map = (Map) JSONUtils.parseMap(result).get("result");
					String err = ((Map) map.get("error")).get("message").toString();
					BaseAlertDialog.create(mActivity, err.substring(0,err.length()-1))
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							}).setCancelable(false).show();        }
			}
		});
	}
}
