/*
 * Fetches a PDF and shows it, then saves the application when the submit button is clicked.
 * createViewImpl injects the views, then initData keeps the fragment arguments in bundle and, when
 * there are any, calls loadPdf, which asks service D1004 for the PDF and renders the response into
 * pdfLayout. A click runs saveApplication, which sends the saveysqxx argument to service D6666. On
 * success a dialog either opens WdysqFlzlUpActivity with values copied from bundle or finishes the
 * host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class MenuTwoWbnsrjydbydjPdfFragment extends BaseFragment implements
		OnClickListener {

	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	private String pdfName = "";
	/**
	 * Arguments kept by initData; saveApplication and its dialog read the save payload and the
	 * forwarded values from here.
	 */
	private Bundle bundle;

	private String sxid = "";// 事项ID

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		// Injection is what assigns pdfLayout and btnSubmit, so it has to run before the listener
		// is set and before initData.
		ViewUtils.inject(this, view);
		btnSubmit.setOnClickListener(this);
		initData();
		return view;
	}

	// 接收参数
	private void initData() {
		mActivity.getmMy().setVisibility(View.GONE);
		if (this.getArguments() != null) {
			bundle = this.getArguments();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			sxid = bundle.getString("sxid");
			// With sxid "123" the name is "123.pdf"; a missing sxid yields "null.pdf", since
			// getString returns null.
			pdfName = sxid + ".pdf";
			// The request carries the formid argument as formId and the ysqpdf argument as params.
			paramMap.put("formId", bundle.getString("formid"));
			paramMap.put("params", bundle.getString("ysqpdf"));
			loadPdf(paramMap);
		}
	}

	// 加载PDF
	private void loadPdf(Map<String, Object> paramMap) {
		RemoteServiceInvoker.invokeService("D1004", paramMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object obj) {
						// The response object goes straight to the PDF reader together with
						// pdfName, and the reader is shown inside pdfLayout.
						PbUtils.showPdfReaderInLayout(obj, 1, pdfName,
								mActivity, pdfLayout);
					}
				});
	}

	@Override
	public void onClick(View v) {
		saveApplication();
	}

	/**
	 * 保存申请表单
	 */
	private void saveApplication() {

		AnimDialogHelper
				.alertProgressMessage(mActivity, "正在保存");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// bundle.get passes the saveysqxx argument through with whatever type it was stored as.
		paramsMap.put("s", bundle.get("saveysqxx"));

		// 上传参数
		RemoteServiceInvoker.invokeService("D6666", paramsMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// The static flag is set before the dialog appears, so it stays set
						// whichever button the user then picks.
						WdysqFragment.isUpdata = "1";
						AnimDialogHelper.alertSuccessCancelMessage(mActivity,
								"保存成功，是否上传附列资料？",
								new OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										dialog.dismiss();
										// The chosen argument values travel to the next screen
										// under the same keys, wrapped in a SerializableMap under
										// the key ysqMap.
										SerializableMap serializableMap = new SerializableMap();
										Bundle ysqxx = new Bundle();
										// 申请表单原有数据
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("sxbt", bundle.getString("sxbt"));
										map.put("sxid", bundle.getString("sxid"));
										map.put("slswsx_dm",
												bundle.getString("slswsx_dm"));
										map.put("lcswsx_dm",
												bundle.getString("lcswsx_dm"));
										map.put("dzbzdszlDm",
												bundle.getString("dzbzdszlDm"));
										// 是否跳转至预约申请入口
										map.put("sftjysq", true);
										map.put("sqrq", bundle.getString("sqrq"));
										serializableMap.setMap(map);
										ysqxx.putSerializable("ysqMap",
												serializableMap);
										mActivity.nextActivity(
												WdysqFlzlUpActivity.class,
												true, ysqxx);
									}
								}, new OnAnimDialogClickListener() {

									@Override
									public void onClick(AnimAlertDialog dialog) {
										// Declining closes the dialog and then the host activity.
										dialog.dismiss();
										mActivity.finish();
									}
								});
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String error_info_prefix) {
						super.handleError(error, error_info_prefix);
					}
				});
	}
}
