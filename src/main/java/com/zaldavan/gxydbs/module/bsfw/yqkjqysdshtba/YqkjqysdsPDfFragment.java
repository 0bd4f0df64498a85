/*
 * Shows a PDF form fetched from a remote service and submits the saved application behind it.
 * createViewImpl reads the item fields from the arguments, then loadArguments sends the form id
 * and JSON parameters to loadPdf, which renders the returned form into ll_pdf. Pressing the button
 * calls submitSave, which posts the object stored under "saveyqkjqysds" in argumentBundle. On
 * success a dialog either opens WdysqFlzlUpActivity with the item data or finishes the activity.
 * argumentBundle is only set by loadArguments, so submitSave depends on createViewImpl having run
 * with arguments.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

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

public class YqkjqysdsPDfFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.ll_pdf)
	private LinearLayout ll_pdf;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	private String itemTitle;//事项标题
	private String itemId;//事项ID
	private String slswsxDm;//受理税务事项代码
	private String lcswsxDm;//流程税务事项代码
	private String dzbzdszlDm;//填报资料代码
	private String applyDate;//申请日期
	private String formId;//PDF表单 FormId
	private String ysqPdf;//PDF表单JSon参数

	/**
	 * Derived from itemId, for example "123" becomes "123.pdf"; a missing "sxid" gives "null.pdf"
	 * through string concatenation, and it stays "" when there are no arguments.
	 */
	private String pdfName = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, view);
		// Without arguments nothing loads and the button gets no click listener, so submitSave can
		// never run.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			itemTitle = bundle.getString("sxbt");
			itemId = bundle.getString("sxid");
			slswsxDm = bundle.getString("slswsx_dm");
			lcswsxDm = bundle.getString("lcswsx_dm");
			dzbzdszlDm = bundle.getString("dzbzdszlDm");
			applyDate = bundle.getString("sqrq");
			formId = bundle.getString("formid");//PDF表单 FormId
			ysqPdf  = bundle.getString("ysqpdf");//PDF表单JSon参数
			pdfName = itemId + ".pdf";
			btn_submit.setText("确定");
			btn_submit.setOnClickListener(this);
			loadArguments();
		}
		return view;
	}

	/**
	 * Holds the arguments so that submitSave can read the save payload when the button is pressed.
	 */
	Bundle argumentBundle;

	/**
	 * 加载数据
	 */
	private void loadArguments() {
		if (getArguments() != null) {
			argumentBundle = getArguments();
			//获取PDF表单 FormId, pdf表单JSON参数 请求PDF表单
			Map<String,Object> params = new HashMap<>();
			params.put("formId",formId);
			params.put("params",ysqPdf);
			loadPdf(params);
		}
	}

	@Override
	public void onClick(View v) {
		submitSave();
	}


	/**
	 * 保存申请信息
	 */
	private void submitSave() {
		AnimDialogHelper.alertProgressMessage(mActivity, "正在提交");
		Map<String, Object> params = new HashMap<>();
		params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// Bundle.get returns the stored value as an Object, so whatever was put under
		// "saveyqkjqysds" is sent unchanged as the "s" payload.
		params.put("s", argumentBundle.get("saveyqkjqysds"));
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// The first listener goes on to uploading the attached materials; the
						// second just finishes the activity.
						AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								SerializableMap map = new SerializableMap();

								// These keys match the ones createViewImpl reads, so the next
								// screen receives the same item data, plus the "sftjysq" flag set
								// to true.
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("sxbt", "源泉扣缴企业所得税合同备案");
								params.put("sxid", itemId);
								params.put("slswsx_dm", slswsxDm);
								params.put("lcswsx_dm", lcswsxDm);
								params.put("dzbzdszlDm", dzbzdszlDm);
								params.put("sftjysq", true);
								params.put("sqrq", applyDate);
								map.setMap(params);

								Bundle bundle = new Bundle();
								// SerializableMap wraps the HashMap so it can travel in the Bundle
								// as one Serializable extra.
								bundle.putSerializable("ysqMap", map);
								mActivity.nextActivity(WdysqFlzlUpActivity.class, false, bundle);
								// Finishing here takes this preview off the back stack once the
								// next screen is started.
								getActivity().finish();
							}
						}, new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								mActivity.finish();
							}
						});
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String message) {
						super.handleError(error, message);
					}
				});
	}

	/**
	 * 请求PDF表单
	 * @param params  PDF表单 FormId和JSON参数
	 */
	private void loadPdf(Map<String,Object> params) {
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object result) {
						int type = 1;
						// The service result is handed on unchanged together with pdfName, and the
						// form is rendered inside ll_pdf.
						PbUtils.showPdfReaderInLayout(result, type, pdfName, mActivity, ll_pdf);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String message) {
						super.handleError(error, message);
					}
				});
	}

}
