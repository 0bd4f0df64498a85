/*
 * Displays an application form as a PDF and saves the application. createViewImpl copies the
 * launch arguments into fields, wires the confirm button and calls loadFormData, which sends
 * formid and ysqpdf to service D1004 and renders the returned PDF into llPdf. Pressing the button
 * runs save, which posts the argument stored under savessyhzgqx to service D6666. On success the
 * user either moves on to attachment upload with the stored identifiers or closes the activity.
 * The getbundle field is shared between the load and save steps.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSyhzgqxPdfFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.ll_pdf)
	private LinearLayout llPdf;
	private String title;
	private String sxId;
	private String slswsxDm;
	private String lcswsxDm;
	private String dzbzdszlDm;
	private String tbDate;
	private String formId;
	private String ysqPdf;
	private ProgressDialog progressDialog = null;
	private String pdfname = "";
	Bundle getbundle;
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, view);
		// Without arguments nothing is read, the button gets no listener and no PDF is requested,
		// so the screen stays empty.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			title = bundle.getString("sxbt");
			sxId = bundle.getString("sxid");
			slswsxDm = bundle.getString("slswsx_dm");
			lcswsxDm = bundle.getString("lcswsx_dm");
			dzbzdszlDm = bundle.getString("dzbzdszlDm");
			tbDate = bundle.getString("tbrq");
			formId = bundle.getString("formid");
			ysqPdf = bundle.getString("ysqpdf");
			// The PDF file name comes from the item id, so an sxid of "1024" gives "1024.pdf".
			pdfname = sxId + ".pdf";
			btnSubmit.setText("确定");
			btnSubmit.setOnClickListener(this);
			loadFormData();
		}
		return view;

	}

	private void loadFormData() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (getArguments() != null) {
			// save later reads its payload from getbundle, which is only set here, so save relies
			// on this step having run.
			getbundle = getArguments();
			map.put("formId", formId);
			map.put("params", ysqPdf);
			requestPdf(map);
		}
	}

	// from报表请求服务
	private void requestPdf(Map<String, Object> params) {
		// The form id and the ysqpdf string are sent as formId and params, and the response goes
		// straight to PbUtils for display.
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object response) {
						// 用于显示pdf文件到layout
						PbUtils.showPdfReaderInLayout(response,
								1, pdfname, SSyhzgqxPdfFragment.this.mActivity, llPdf);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String messgae) {
						super.handleError(error, messgae);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// 保存事项申请
		save();
	}

	/**
	 * 保存流程信息 获取附送
	 */
	private void save() {
		// The progress message is raised before the request is sent.
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> requestBodyMap = new HashMap<String, Object>();
		requestBodyMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The save payload is passed on unchanged from the launch arguments under the key
		// savessyhzgqx.
		requestBodyMap.put("s", getbundle.get("savessyhzgqx"));
		RemoteServiceInvoker.invokeService("D6666", requestBodyMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object response) {
						AnimDialogHelper.alertSuccessCancelMessage(SSyhzgqxPdfFragment.this.mActivity,
								"保存成功，是否上传附列资料？",
								new AnimAlertDialog.OnAnimDialogClickListener() {

									@Override
									public void onClick(AnimAlertDialog dialog) {
										// The upload screen receives the identifiers from the
										// launch arguments, a fixed title, sftjysq set to true and
										// the fill date as sqrq, wrapped in a SerializableMap so
										// the map can travel in a Bundle.
										SerializableMap myMap = new SerializableMap();
										Map<String, Object> map = new HashMap<>();
										map.put("sxbt", "税收优惠资格取消");
										map.put("sxid", sxId);
										map.put("slswsx_dm",
												slswsxDm);
										map.put("lcswsx_dm",
												lcswsxDm);
										map.put("dzbzdszlDm",
												dzbzdszlDm);
										map.put("sftjysq", true);
										map.put("sqrq", tbDate);
										myMap.setMap(map);
										Bundle bundle = new Bundle();
										bundle.putSerializable("ysqMap", myMap);
										// 跳转至附列资料上传
										SSyhzgqxPdfFragment.this.mActivity.nextActivity(
												WdysqFlzlUpActivity.class, false,
												bundle);

									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {

									@Override
									public void onClick(AnimAlertDialog dialog) {
										// Declining the upload closes the host activity, after the
										// save has already succeeded.
										SSyhzgqxPdfFragment.this.mActivity.finish();

									}
								});
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String msg) {
						super.handleError(error, msg);
					}
				});
	}
}
