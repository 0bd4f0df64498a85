/*
 * Fetches a PDF, shows it, and saves the application when the button is pressed. createViewImpl
 * injects the views and relabels the button, then initData stores the fragment arguments in bundle
 * and, when present, sends formid and ysqpdf to service D1004, whose response is rendered into
 * pdfLayout. The button posts the saveysqxx argument to service D6666; on success a dialog either
 * opens WdysqFlzlUpActivity with values copied from bundle or finishes the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.wcjyzmhx;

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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看PDF文件
 */
public class WcjyzmhxPDFFragment extends BaseFragment implements OnClickListener{

	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	private String pdfName = "";
	/**
	 * Set only in initData; saveApplication and both dialog handlers read from it.
	 */
	private Bundle bundle;

	private String sxid = "";// 事项ID

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		// Must run before btnSubmit is touched, since injection is what assigns it and pdfLayout.
		ViewUtils.inject(this, view);
		btnSubmit.setText("确定");
		btnSubmit.setOnClickListener(this);
		initData();
		return view;
	}

	// 接收参数
	private void initData() {
		if (this.getArguments() != null) {
			bundle = this.getArguments();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			sxid = bundle.getString("sxid");
			// For sxid "88" the reader receives the name "88.pdf"; a missing sxid gives
			// "null.pdf".
			pdfName = sxid + ".pdf";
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
						// The response is handed unchanged to the PDF reader with pdfName and
						// shown inside pdfLayout.
						PbUtils.showPdfReaderInLayout(obj, 2, pdfName,
								mActivity, pdfLayout);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only btnSubmit is registered with this listener, so every click here is a save.
		saveApplication();
	}

	/**
	 * 保存申请表单
	 */
	private void saveApplication() {

		AnimDialogHelper
				.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// bundle.get forwards the stored value whatever its type.
		paramsMap.put("s", bundle.get("saveysqxx"));

		// 上传参数
		RemoteServiceInvoker.invokeService("D6666", paramsMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.alertSuccessCancelMessage(mActivity,
								"保存成功，是否上传附列资料？",
								new OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										// The next screen receives chosen argument values under
										// the same keys, plus sftjysq set to true, wrapped in a
										// SerializableMap under the key ysqMap.
										SerializableMap serializableMap = new SerializableMap();
										Bundle ysqxx = new Bundle();
										// 申请表单原有数据
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("sxbt", bundle.getString("sxbt"));
										// The filename argument is forwarded as well, so it
										// travels in the map too.
										map.put("filename", bundle.getString("filename"));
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
												WdysqFlzlUpActivity.class,false, ysqxx);
									}
								}, new OnAnimDialogClickListener() {

									@Override
									public void onClick(AnimAlertDialog dialog) {
										// Declining finishes the host activity without a separate
										// dismiss call on the dialog.
										mActivity.finish();
									}
								});
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String error_info_prefix) {
						// Adds nothing to the base handler, so errors get its default handling.
						super.handleError(error, error_info_prefix);
					}
				});
	}

}
