/*
 * Shows a server-rendered PDF preview of a filing and saves the filing when the user confirms.
 * createViewImpl reads the item fields, form id and PDF parameters from the fragment arguments,
 * wires the submit button and calls loadPdf. loadPdf keeps the arguments in bundle and asks
 * service D1004 for the document, which is drawn into llPDF. Pressing the button calls
 * saveAndAskUpload, which sends the saved-form payload from bundle to service D6666. On success it
 * asks whether to upload supporting material, then either opens the upload screen or finishes the
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.annotation.SuppressLint;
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
 * PDF文件
 */
public class JljghgrfbgcbPDFFragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	@ViewInject(R.id.ll_pdf)
	private LinearLayout llPDF;

	/**
	 * Name given to the rendered PDF: the item id plus ".pdf", so sxid "A1" gives "A1.pdf".
	 */
	private String pdfFileName = "";

	private String pdfParams;
	private String formId;
	private String title;
	private String itemId;
	private String slswsx_dm;//受理税务事项
	private String lcswsx_dm;// 流程税务事项
	private String dzbzdszlDm;//电子报
	private String tbrq;
	/**
	 * Arguments kept by loadPdf; saveAndAskUpload reads the saved-form payload from it under
	 * "savejljghgr".
	 */
	Bundle bundle;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, view);
		try
		{
			// All setup, including the button listener, happens only when arguments exist. A click
			// can therefore only come after loadPdf has filled bundle.
			if (getArguments() != null){
				Bundle arguments = getArguments();
				title = arguments.getString("sxbt");
				itemId = arguments.getString("sxid");
				slswsx_dm=arguments.getString("slswsx_dm");
				lcswsx_dm=arguments.getString("lcswsx_dm");
				dzbzdszlDm=arguments.getString("dzbzdszlDm");
				tbrq=arguments.getString("tbrq");
				formId=arguments.getString("formid");
				pdfParams=arguments.getString("ysqpdf");
				pdfFileName = itemId + ".pdf";
				btn_submit.setText("确定");
				btn_submit.setOnClickListener(this);

				loadPdf();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}

	private void loadPdf() {
		if (getArguments() != null){
			bundle = getArguments();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("formId", formId);
			map.put("params", pdfParams);
			requestPdf(map);
		}
	}

	private void requestPdf(Map<String, Object> map) {
		// The response object is passed unchanged to PbUtils, which shows it inside llPDF under
		// pdfFileName; errors fall through to the base handler.
		RemoteServiceInvoker.invokeService("D1004", map,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall") @Override
					public void handleResult(Object data) {
						PbUtils.showPdfReaderInLayout(data, 1, pdfFileName, mActivity,llPDF);
					}
					@Override
					public void handleError(RemoteServiceInvokeError error, String message) {
						super.handleError(error, message);
					}
				});
	}

	@Override
	public void onClick(View v) {
		saveAndAskUpload();
	}
	private void saveAndAskUpload(){
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String ,Object> params=new HashMap<String, Object>();
		params.put("tranId","SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		//判断是否保存成功，提示下一步动作
		params.put("s",bundle.get("savejljghgr"));
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object data) {
						// Confirming packs the item metadata into a SerializableMap under "ysqMap"
						// for the upload screen, with sftjysq set to true and the fill date tbrq
						// passed as sqrq. Declining finishes the activity.
						AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？",
								new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										SerializableMap myMap=new SerializableMap();
										Map<String ,Object> map=new HashMap<String, Object>();
										map.put("sxbt","境内机构和个人发包工程作业或劳务项目备案");
										map.put("sxid",itemId);
										map.put("slswsx_dm",slswsx_dm);
										map.put("lcswsx_dm",lcswsx_dm);
										map.put("dzbzdszlDm",dzbzdszlDm);
										map.put("sftjysq",true);
										map.put("sqrq",tbrq);
										myMap.setMap(map);
										Bundle bundle=new Bundle();
										bundle.putSerializable("ysqMap",myMap);
										mActivity.nextActivity(WdysqFlzlUpActivity.class,true,bundle);
									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										mActivity.finish();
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
