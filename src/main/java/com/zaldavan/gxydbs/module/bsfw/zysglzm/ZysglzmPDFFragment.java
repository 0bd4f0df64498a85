/*
 * Previews a generated application PDF and then saves the application. loadPdf reads formid and
 * ysqpdf from the caller's arguments, requests the preview through service D1004 and renders the
 * result into pdfLayout under a name built from sxid. The confirm button sends saveysqxx through
 * D6666. On success, a dialog either opens WdysqFlzlUpActivity with selected arguments or closes
 * the activity. submitForm reads the arguments field, which loadPdf sets only when arguments
 * exist.
 */
package com.zaldavan.gxydbs.module.bsfw.zysglzm;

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

public class ZysglzmPDFFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	/**
	 * Built as sxid plus .pdf, so sxid A1 gives A1.pdf; stays empty when there are no arguments.
	 */
	private String pdfFileName = "";
	private String sxId = "";
	/**
	 * Kept from loadPdf for the save call and the follow-up dialog; it remains null if the
	 * fragment got no arguments.
	 */
	private Bundle arguments;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this,view);
		submitButton.setText("确定");
		submitButton.setOnClickListener(this);
		// The preview request starts at view creation, and the confirm button does not wait for it
		// to return.
		loadPdf();
		return view;
	}

	/**
	 * 请求预览PDF
	 */
	private void loadPdf() {
		if (getArguments() != null) {
			arguments = getArguments();
			Map<String, Object> m = new HashMap<String, Object>();
			sxId = arguments.getString("sxid");
			pdfFileName = sxId + ".pdf";
			m.put("formId", arguments.getString("formid"));
			m.put("params", arguments.getString("ysqpdf"));
			requestPdf(m);
		}
	}

	/**
	 * pdf预览请求+pdf预览内容展示
	 */
	private void requestPdf(Map<String, Object> m) {
		RemoteServiceInvoker.invokeService("D1004", m,  new ServiceResponseHandler(mActivity) {
			
			@Override
			public void handleResult(Object result) {
				// The response object, the constant 1 and the file name go straight to PbUtils,
				// which places the reader inside pdfLayout.
				PbUtils.showPdfReaderInLayout(result, 1, pdfFileName, mActivity, pdfLayout);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		submitForm();
	}

	private void submitForm() {
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> ma = new HashMap<String, Object>();
		// tranId names the backend transaction, and s carries the saved application data unchanged
		// from the arguments.
		ma.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		ma.put("s", arguments.get("saveysqxx"));
		RemoteServiceInvoker.invokeService("D6666",ma,new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				//提交成功 跳转上传附列资料界面
				AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
					
					@Override
					public void onClick(AnimAlertDialog dialog) {
						// Forwards eight entries: seven copied from the arguments plus sftjysq set
						// to true. The map is wrapped in SerializableMap so it can travel in a
						// Bundle under ysqMap.
						SerializableMap map = new SerializableMap();
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("sxbt", arguments.getString("sxbt"));
						param.put("filename", arguments.getString("filename"));
						param.put("sxid", arguments.getString("sxid"));
						param.put("slswsx_dm", arguments.getString("slswsx_dm"));
						param.put("lcswsx_dm", arguments.getString("lcswsx_dm"));
						param.put("dzbzdszlDm", arguments.getString("dzbzdszlDm"));
						param.put("sftjysq", true);
						param.put("sqrq", arguments.getString("sqrq"));
						map.setMap(param);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ysqMap", map);
						mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
					}
				}, new AnimAlertDialog.OnAnimDialogClickListener() {
					
					@Override
					public void onClick(AnimAlertDialog dialog) {
						// Declining the upload ends the whole activity instead of returning to the
						// preview.
						mActivity.finish();
					}
				});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String exception) {
				//提交失败
				super.handleError(error, exception);
			}
		});
	}


}
