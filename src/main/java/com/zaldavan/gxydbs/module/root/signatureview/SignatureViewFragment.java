/*
 * Lets the user draw a signature, loads the declaration data it belongs to, and hands both to a
 * PDF preview step. After injection and widget setup, the voucher number from the host intent
 * drives a remote query whose result fills four maps: business, taxpayer, summary and the first
 * invoice row. The confirm button needs a non-empty business map and a drawn signature. The
 * signature is then saved as a PNG, Base64-encoded into an XML form built from the map values, and
 * passed in a bundle to SignatureViewPdfFragment. uploadPdf is package-visible and is called from
 * SignatureViewFragmentHandler; when it succeeds it chains into saveArchive.
 */
package com.zaldavan.gxydbs.module.root.signatureview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.LinePathView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureViewFragment extends BaseFragment {

	/**
	 * Holds the inflated signature pad; resetSignature empties it and adds a fresh pad.
	 */
	@ViewInject(R.id.ll_allview)
	LinearLayout signatureContainer;

	/**
	 * Not injected: it is assigned from the inflated pad in initViews and replaced on each reset,
	 * so code must read this field rather than keep its own reference.
	 */
	LinePathView linePathView;

	@ViewInject(R.id.btn_sure)
	Button sureButton;

	@ViewInject(R.id.btn_clear)
	Button clearButton;

	/**
	 * Action bar text owned by the host activity, used here as the redo button; the PDF preview
	 * hides it, so onHiddenChanged shows it again.
	 */
	private TextView rightActionText;

	/**
	 * Set to a new UUID on every save attempt, so each save writes a new PNG.
	 */
	private String fileName = "";

	/**
	 * Starts empty. It stays empty when no query ran or the response had no business form, and the
	 * confirm button treats that as "no declaration found".
	 */
	private Map<String, Object> bizInfo = new HashMap<String, Object>();// 业务信息
	private Map<String, Object> taxpayerInfo = new HashMap<String, Object>();// 纳税人信息
	private Map<String, Object> summaryInfo = new HashMap<String, Object>();// 汇总信息
	private Map<String, Object> invoiceInfo = new HashMap<String, Object>();// 发票
	/**
	 * Filled from the business map's "clsbdh" only inside goToPdfPreview; saveArchive sends it, so
	 * it is empty until a preview has been built.
	 */
	private String vehicleDeclNo = "";
	/**
	 * Taken from the intent extra "pzxh"; it stays empty when the intent has no extras.
	 */
	private String voucherNo = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_signature, container, false);
		// Injection must come before initViews, because initViews uses signatureContainer and
		// sureButton, which are null until injected.
		ViewUtils.inject(this, mView);
		initViews();
		// Runs after initViews because the query result enables clearButton and sureButton.
		readIntentArgs();
		return mView;
	}

	private void initViews() {
		setTitle("签名");
		// The pad is inflated separately and added to the container, so resetSignature can discard
		// it and build an identical one the same way.
		View lineView = LayoutInflater.from(mActivity).inflate(R.layout.view_linepahtview, null);
		signatureContainer.addView(lineView);
		linePathView = (LinePathView) lineView.findViewById(R.id.pathview);
		// Same background, width and pen colour as in resetSignature; keep the two in step.
		linePathView.setBackColor(getResources().getColor(R.color.T6));
		linePathView.setPaintWidth(10);
		linePathView.setPenColor(getResources().getColor(R.color.T1));
		rightActionText = this.mActivity.getmActionBarRightTxt();
		rightActionText.setVisibility(View.VISIBLE);
		rightActionText.setText("重写");
		rightActionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSignature();
				;
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blocks the save while the query has not returned, returned no business form, or
				// never ran.
				if (bizInfo.size() == 0) {
					AnimDialogHelper.alertErrorMessage(mActivity, "未查询到申报信息");
					return;
				}
				saveSignatureImage();
			}
		});
	}

	private void readIntentArgs() {
		// Without extras no query is sent, so the business map stays empty and confirm reports the
		// error.
		if (mActivity.getIntent().getExtras() != null) {
			voucherNo = mActivity.getIntent().getExtras().getString("pzxh");
			queryApplyInfo(voucherNo);
		}
	}

	private void queryApplyInfo(String pzxh) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// 调用接口
		Map<String, Object> params = new HashMap<String, Object>();
		// The voucher number is placed inside the XML element by plain concatenation, with no
		// escaping.
		params.put("s", "<pzxh>" + pzxh + "</pzxh>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.APP.CXCLGZSSBXXBYPZXH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object returnObj) {
				// The progress dialog is dismissed here on success; the error path is left to the
				// base handler.
				AnimDialogHelper.dismiss();
				// 赋值
				handleQueryResult(returnObj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
				super.handleError(error, returnMsgCode);
			}

		});
	}

	private void handleQueryResult(Object returnObj) {
		// Each form section is optional. A missing section leaves the previous map (initially
		// empty), so later lookups of its keys yield null.
		Map<String, Object> map = (Map<String, Object>) returnObj;
		if (map.get("clgzssbxxForm") != null) {
			// The buttons are enabled only when the business form is present.
			clearButton.setEnabled(true);
			sureButton.setEnabled(true);
			bizInfo = (Map<String, Object>) map.get("clgzssbxxForm");// 业务信息
		}
		if (map.get("nsrxxForm") != null) {
			taxpayerInfo = (Map<String, Object>) map.get("nsrxxForm");// 纳税人信息
			// 设置证件类型名称
			DMUtils.queryDictValue(mActivity, "dm_gy_sfzjlx", "sfzjlx_dm", ""
					+ taxpayerInfo.get("nsrsfzjzlDm"), new CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object obj) {
					taxpayerInfo.put("sfzjlx_mc", (String) obj);
				}
			});
		}
		if (map.get("clgzssbhzxxForm") != null) {
			summaryInfo = (Map<String, Object>) map.get("clgzssbhzxxForm");// 汇总信息
		}
		// Only the first invoice row is used. The size() call requires getListValue to return a
		// non-null list even when "fpcjGrid" is absent.
		List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) map.get("fpcjGrid"), "fpcjGridlb");
		if (list.size() > 0)
			invoiceInfo = list.get(0);

		// Reports a missing business form as soon as the response arrives, as well as later when
		// confirm is pressed.
		if (bizInfo.size() == 0) {
			AnimDialogHelper.alertErrorMessage(mActivity, "未查询到申报信息");
		}
	}

	/**
	 * 下一页
	 */
	private void goToPdfPreview(String signaturePhoto) {
		// The saved PNG is Base64-encoded and becomes the content of the trailing <yhqm> element.
		String signatureBase64String= WdsbUtils.encodeFileToBase64(signaturePhoto);
		vehicleDeclNo = WdsbUtils.toNonNullString(bizInfo.get("clsbdh"));
		// A flat XML fragment built by concatenation without escaping. <tbrq> is today's date;
		// <sblx> and <sfblcldj> are fixed and <clndjdd> is empty; the other values come from the
		// four maps. The "\n" characters become part of the form text.
		String pdfXmlFormBuilder="<tbrq>"+DateUtils.getToday()+"</tbrq><nsrmc>"
				+ WdsbUtils.toNonNullString(taxpayerInfo.get("nsrmc"))+"</nsrmc>" + "<sblx>征税</sblx>"+"<zjmc>"
				+WdsbUtils.toNonNullString(taxpayerInfo.get("sfzjlx_mc"))+"</zjmc>" +"<zjhm>"
				+WdsbUtils.toNonNullString(taxpayerInfo.get("zjhm"))+"</zjhm>" +"<lxdh>"
				+WdsbUtils.toNonNullString(taxpayerInfo.get("lxdh"))+"</lxdh>"
				+"\n<dz>"+WdsbUtils.toNonNullString(taxpayerInfo.get("dz"))+"</dz>"+"\n<hgzbh>"
				+WdsbUtils.toNonNullString(bizInfo.get("jdczccchgz"))+"</hgzbh>"+"\n<clsbdm>"
				+WdsbUtils.toNonNullString(bizInfo.get("clsbdh"))+"</clsbdm>"+"\n<cpxh>"
				+WdsbUtils.toNonNullString(bizInfo.get("clcp"))+"</cpxh>"+"\n<pl>"
				+WdsbUtils.toNonNullString(bizInfo.get("pql"))+"</pl>"+"\n<dm>"
				+WdsbUtils.toNonNullString(invoiceInfo.get("fpDm"))+"</dm>"+"\n<hm>"
				+WdsbUtils.toNonNullString(invoiceInfo.get("jdcxstyfphm"))+"</hm>"+"\n<bhsjg>"
				+WdsbUtils.toNonNullString(summaryInfo.get("jsjg"))+"</bhsjg>"+"\n<gswsjg>"
				+WdsbUtils.toNonNullString(bizInfo.get("gswsjg"))+"</gswsjg>"+"\n<gs>"
				+WdsbUtils.toNonNullString(bizInfo.get("gsje"))+"</gs>"+"\n<xfs>"
				+WdsbUtils.toNonNullString(bizInfo.get("xfsse"))+"</xfs>"+"\n<gzrq>"
				+WdsbUtils.toNonNullString(bizInfo.get("gzrq"))+"</gzrq>"+"\n<jdcxstyfpjg>"
				+WdsbUtils.toNonNullString(invoiceInfo.get("jdcxstyfpjg"))
				+"</jdcxstyfpjg>\n<sfblcldj>是</sfblcldj>\n<clndjdd></clndjdd>\n<yhqm>"
				+signatureBase64String
				+"</yhqm>";
		// Nesting: the form string goes into params, params into data, and data is serialized with
		// XmlUtils.toXml. That result, with formId and pzxh, forms the request map the preview
		// fragment sends to load the PDF.
		Map<String, Object> params = new HashMap<>();
		Map<String, Object> data = new HashMap<>();
		params.put("form", pdfXmlFormBuilder);
		data.put("params", params);
		Map<String,Object> parmsp=new HashMap<>();
		parmsp.put("formId", "CGS20190603");
		parmsp.put("params", XmlUtils.toXml(data));
		parmsp.put("pzxh",voucherNo);
		Bundle bundle = new Bundle();
		// The cast holds because parmsp is a HashMap whose values are all strings.
		bundle.putSerializable("map", (Serializable)parmsp );
		bundle.putString("pzxh", voucherNo);
		bundle.putString("clsbdh", vehicleDeclNo);
		// The image path is passed on so the preview fragment can delete the PNG after archiving.
		bundle.putString("imgPath", signaturePhoto);
		nextFragment(new SignatureViewPdfFragment(), bundle);
	}

	//保存签名图片至本地的方法
	private void saveSignatureImage() {
		String path="";
		fileName = PbUtils.generateUuid();
		if (linePathView.getTouched()) {
			try {
				// If save throws, path stays ""; new File("").exists() is false, so the user gets
				// the failure toast instead of a preview.
				path = linePathView.save(PbUtils.imageDir + File.separator + fileName + ".png", fileName + ".png", true, 30);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (new File(path).exists()) {
				goToPdfPreview(path);
			} else {
				toast("生成签名图片失败");
			}
		} else {
			toast("您没有签名~");
		}
	}


	/**
	 * 重置签名
	 */
	private void resetSignature() {
		// Only a pad that has been drawn on is rebuilt. Reset works by discarding the view and
		// inflating a new LinePathView, not by clearing strokes.
		if (linePathView.getTouched()) {
			signatureContainer.removeAllViews();
			View lineView = LayoutInflater.from(mActivity).inflate(R.layout.view_linepahtview, null);
			signatureContainer.addView(lineView);
			linePathView = (LinePathView) lineView.findViewById(R.id.pathview);
			linePathView.setBackColor(getResources().getColor(R.color.T6));
			linePathView.setPaintWidth(10);
			linePathView.setPenColor(getResources().getColor(R.color.T1));
		}

	}

	/**
	 * Called by SignatureViewFragmentHandler after a successful submit. A "returnMessage" of Y
	 * (case-insensitive) leads to saveArchive; any other value is shown to the user as the error
	 * text.
	 */
	final void uploadPdf() {
		// 上传电子档案
		Map<String, Object> params = new HashMap<String, Object>();
		// The archive path is built from the voucher number; SignatureViewPdfFragment uses the
		// same format.
		params.put("s", "<lsrwbh>/" + voucherNo + "/cgssbxx/cgssbxx.pdf</lsrwbh>");
		params.put("tranId", "SWZJ.DZSWJ.JSPT.DZDA.UPLOADDZDA");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object returnObj) {
				// 正常保存
				Map<String, Object> response = (Map<String, Object>) returnObj;
				if (response.get("returnMessage") != null
						&& response.get("returnMessage").toString().equalsIgnoreCase("Y")) {
					saveArchive();
				} else {
					AnimDialogHelper.alertErrorMessage(mActivity, "" + response.get("returnMessage"));
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
				super.handleError(error, returnMsgCode);
			}
		});
	}

	private void saveArchive() {
		// 生成PDF文件
		Map<String, Object> params = new HashMap<String, Object>();
		// vehicleDeclNo is empty unless goToPdfPreview has already run.
		params.put("s", "<clsbdh>" + vehicleDeclNo + "</clsbdh><pzxh>" + voucherNo + "</pzxh><dybz>SBBSCBZ</dybz>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.APP.CREATECLGZSSBXXPDFANDUP");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object returnObj) {
				// 正常提交
				Map<String, Object> response = (Map<String, Object>) returnObj;
				// Only "sfxgcgbz" equal to Y (case-insensitive) counts as success; a missing flag
				// or any other value shows the archive failure.
				if (response.get("sfxgcgbz") != null
						&& response.get("sfxgcgbz").toString().equalsIgnoreCase("Y")) {
					AnimDialogHelper.alertSuccessMessage(mActivity, "提交成功");
				} else {
					AnimDialogHelper.alertErrorMessage(mActivity, "保存电子档案失败");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String returnMsgCode) {
				super.handleError(error, returnMsgCode);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// 返回该页面时，把设置再重置一下
		super.onHiddenChanged(hidden);
		// The preview fragment hides the right text in its loadPdf; it is restored when this
		// fragment becomes visible again, and nothing happens on hide.
		if (!hidden) {
			rightActionText.setVisibility(View.VISIBLE);
		}
	}

}
