/*
 * Fetches the saved XML data of an online invoice-collection application by its id, reshapes it
 * into a form-and-grid XML payload, and has a second remote service render that payload as a PDF
 * shown in the PDFView. Control passes from view creation to reading the id argument and posting
 * the first request. The asynchronous callBack then builds taxpayer fields from global
 * registration data and flattens the invoice rows. Finally it sends the render request, and that
 * result handler displays the bytes. The fields sxid, yspzData and invoiceGridItems are filled
 * along this path, and the second request can start only after the first response arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FplyxqPDFFragment extends BaseFragment implements CallBackAddress, CallBackError {

	/**
	 * Application id read from the "wdysq_sxid" argument; when the fragment has no arguments it
	 * stays null and no request is sent.
	 */
	private String sxid;

	@ViewInject(R.id.ll_yhs_pdf)
	private PDFView pdfView;
	
	@ViewInject(R.id.ll_sbxx)
	public Button mSb;
	/**
	 * Set in callBack to the yspzXmlsj section of the response, or to an empty map when that key
	 * is absent.
	 */
	private Map<String, Object> yspzData;
	/**
	 * Rows taken from the fpWslpMxGridlb list under fpWslpMxGrid in yspzData; flattenGridRows
	 * reshapes them before submission.
	 */
	private List<Map<String, Object>> invoiceGridItems;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		setTitle("网上领票申请");
		pdfView = (PDFView) view.findViewById(R.id.ll_yhs_pdf);
		mSb =(Button) view.findViewById(R.id.ll_sbxx);
		mSb.setText("返回");
		// The button is hidden because this screen only displays the rendered PDF.
		mSb.setVisibility(View.GONE);
		readArguments();
		return view;
	}

	private void readArguments() {
		if(getArguments() != null) {
			sxid = getArguments().getString("wdysq_sxid");
			fetchYspSxxml(sxid);
		}
	}

	private void fetchYspSxxml(String sxid) {
		List<String> keys = new ArrayList<>();
		keys.add("sxid");
		List<String> values = new ArrayList<>();
		values.add(sxid);
		// This fragment is passed as both callbacks, so a success arrives in callBack and a
		// failure in callBackError.
		InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
	}

	@Override
	public void callBack(Map<String, Object> response, String nsrxx) {
		Map yspXmlMap =(Map) response.get("DzswjYspXmlsjbVO");
		// 如果不包含"yspzXmlsj"这个key, 后面的操作不好处理, 故给个默认值
		yspzData = yspXmlMap.containsKey("yspzXmlsj") 
				? (Map) yspXmlMap.get("yspzXmlsj") 
				: new HashMap<String, Object>();
		invoiceGridItems = JSONUtils.getListValue((Map)yspzData.get("fpWslpMxGrid"), "fpWslpMxGridlb");
		Map<String, Object> taxpayerInfo = buildTaxpayerInfo();
		List<Map<String, Object>> flattenedGridItems = flattenGridRows(invoiceGridItems);
		// The render request can only be built here, since both the grid rows and the PDF data
		// depend on the first response.
		submitFormData(taxpayerInfo, flattenedGridItems);
	}

	@Override
	public void callBackError(String httpCode, String msg) {

	}
	
	private void submitFormData(Map<String, Object> form, List<Map<String, Object>> grid) {
		Map<String, Object> formData = new HashMap<>();
		formData.put("form", form);
		formData.put("grid", grid);
		Map<String, Object> param = new HashMap<>();
		param.put("formId", "FPLY20190706");
		// Form and grid are serialized into one XML string, sent with the template id FPLY20190706
		// to service D1004.
		param.put("params", XmlUtils.mapToXml(formData)); // form(纳税人信息), grid(领票明细)
		sendRemoteRequest(param);
	}
	
	private void sendRemoteRequest(Map<String, Object> param) {
		RemoteServiceInvoker.invokeService("D1004", param, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object response) {
				// The loading dialog is closed before the returned bytes are rendered into
				// pdfView.
				AnimDialogHelper.dismiss();
				
				PbUtils.showPdfBytesInView(response, 2, "FPLY20190716", FplyxqPDFFragment.this.mActivity, pdfView);//请求到服务，并得到数据后显示数据
				
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}
	
	/**
	 * Takes the taxpayer id and name from the global registration record and stamps today's date
	 * as the application date; GlobalVar must already hold an Nsrdjxx, or the getter calls throw a
	 * NullPointerException.
	 */
	private Map<String, Object> buildTaxpayerInfo() {
		Nsrdjxx basicInfo = GlobalVar.getInstance().getNsrdjxx();
		Map<String, Object> taxpayerInfo = new HashMap<>();
		taxpayerInfo.put("nsrsbh", basicInfo.getNsrsbh());
		taxpayerInfo.put("nsrmc", basicInfo.getNsrmc());
		taxpayerInfo.put("sprq", DateUtils.getToday());
		return taxpayerInfo;
	}

	// 需要将申报表中每一项拆成一条
	private List<Map<String, Object>> flattenGridRows(List<Map<String, Object>> originalItems) {
		// Each source row becomes its own {gridlb: {...}} entry whose keys carry a 1-based index.
		// For example, the second row (i = 1) yields fpzlmc2, then dw2 from sycxlgptpsl, then
		// fpsl2 from bs.
		List<Map<String, Object>> flattenedRows = new ArrayList<>();
		for(int i = 0; i < originalItems.size(); i++) {
			// LinkedHashMap keeps the three keys in insertion order.
			Map<String, Object> fz = new LinkedHashMap<>();
			// String concatenation turns a missing value into the text "null" instead of a null
			// entry.
			fz.put("fpzlmc" + (i + 1), "" + originalItems.get(i).get("fpzlmc"));
			fz.put("dw" + (i + 1), "" + originalItems.get(i).get("sycxlgptpsl"));
			fz.put("fpsl" + (i + 1), "" + originalItems.get(i).get("bs"));
			Map<String, Object> dw = new LinkedHashMap<>();
			dw.put("gridlb", fz);
			flattenedRows.add(dw);
		}
		return flattenedRows;
	}
}
