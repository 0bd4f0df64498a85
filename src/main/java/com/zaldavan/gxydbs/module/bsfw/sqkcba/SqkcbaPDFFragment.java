/*
 * Shows the filled relief form as a PDF and submits it. The fragment's arguments supply the item
 * identifiers, form id, PDF parameters and save payload. When arguments are present, the PDF is
 * requested from service D1004 and drawn into pdfLayout, and the button is wired to save.
 * Submitting sends the saveyhshdsq argument to D6666. On success a dialog either opens the
 * attachment upload screen with the item details or finishes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.sqkcba;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

/**
 * 展示pdf实例化类
 * PDF表单集合
 */
public class SqkcbaPDFFragment extends BaseFragment implements View.OnClickListener{
	/** 提交 */
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	/** 展示pdf  */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;// 加载pdf布局
	private ProgressDialog progressDialog = null;
	private String sxbtTitle,sxidValue,slswsxDm,lcswsxDm,dzbzdszlDm,tbrq,formId,ysqPdfParams;
	private String pdfName = "";
	Bundle args;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl,null);
		ViewUtils.inject(this, view);
		// Without arguments nothing loads and the button gets no listener, so onClick, and with it
		// the read of args, runs only once arguments exist.
		if (getArguments() != null) {
            Bundle bundle = getArguments();
			this.sxbtTitle = bundle.getString("sxbt");
			this.sxidValue = bundle.getString("sxid");
			this.slswsxDm = bundle.getString("slswsx_dm");
			this.lcswsxDm = bundle.getString("lcswsx_dm");
			this.dzbzdszlDm = bundle.getString("dzbzdszlDm");
			this.tbrq = bundle.getString("tbrq");
			this.formId = bundle.getString("formid");
			this.ysqPdfParams = bundle.getString("ysqpdf");
			// The PDF file name is built from the item id; for example, sxid A1 gives A1.pdf.
			this.pdfName = sxidValue+".pdf";
			submitButton.setText("确定");
			submitButton.setOnClickListener(this);
			this.loadPdf();
		}

		return view;
	}

	/**
	 * pdf展示
	 */
	private void loadPdf() {
		if (getArguments() != null) {
            // args is assigned only here, and submitSave later reads the save payload from it.
            this.args = getArguments();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("formId", formId);
			params.put("params", ysqPdfParams);
			requestPdfFile(params);// 调用PDF解析接口
		}
	}

	/**
	 * 调用PDF接口（D1004）
	 *
	 * @param params
	 */
	private void requestPdfFile(Map<String, Object> params) {
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object result) {
						// The response object goes straight to PbUtils together with the file name
						// and the target layout.
						PbUtils.showPdfReaderInLayout(result, 1, pdfName,
								mActivity, pdfLayout);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											 String message) {
						super.handleError(error, message);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The progress dialog opens before the request so that it shows while the save runs.
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		submitSave();
	}

	/**
	 * 提交保存
	 */
	private void submitSave(){
		Map<String, Object> map = new HashMap<>();
		map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The payload is the saveyhshdsq argument passed through as is; this fragment builds no
		// body of its own.
		map.put("s",args.get("saveyhshdsq"));
		RemoteServiceInvoker.invokeService("D6666", map,new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				//返回结果
				AnimDialogHelper.alertSuccessCancelMessage(mActivity,"保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {//上传附列资料
						// The upload screen receives the item details in a SerializableMap under
						// ysqMap, with sftjysq set to true and the fill date passed as sqrq.
						SerializableMap e = new SerializableMap();
						Map<String, Object> formMap = new HashMap<>();
						formMap.put("sxbt","企业所得税减免税备案");
						formMap.put("sxid",sxidValue);
						formMap.put("slswsx_dm",slswsxDm);
						formMap.put("lcswsx_dm",lcswsxDm);
						formMap.put("dzbzdszlDm",dzbzdszlDm);
						formMap.put("sftjysq",true);
						formMap.put("sqrq",tbrq);
						e.setMap(formMap);
						Bundle b = new Bundle();
						b.putSerializable("ysqMap", e);
						mActivity.nextActivity(WdysqFlzlUpActivity.class,false,b);
						// Finishing after starting the upload screen removes this form from the
						// back stack, so back does not return to it.
						getActivity().finish();
					}
				},new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						// Declining the upload finishes the activity without opening the upload
						// screen.
						mActivity.finish();
						dialog.dismiss();
					}
				});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				super.handleError(error, message);
			}
		});
	}
}
