/*
 * Shows a read-only PDF preview of a saved resident enterprise income tax adjustment application,
 * identified by the sxid passed in the fragment arguments. Four asynchronous steps run one after
 * another through callbacks: loadFormData fetches the saved form maps, fillDmNames turns codes
 * into display names, loadIndustryName resolves the industry, and buildPdfParams assembles the
 * form XML that requestPdf sends to the server. The PDF that comes back is rendered into
 * pdfLayout. Each step relies on fields set by the step before it: jbxxData, sqnrData, zsfsData
 * and hylb.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JmqysdstzhdsqPdfXqFragment extends BaseFragment {

	/**
	 * Taxpayer registration record taken from GlobalVar; buildPdfParams reads nsrsbh and nsrmc
	 * from it.
	 */
	private Nsrdjxx nsrdjxx;
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	/**
	 * 预览数据
	 */
	Map<String, Object> jbxxData, sqnrData;
	/**
	 * Pass/fail flags keyed by check name, where "Y" renders as 合格 and any other value as 不合格.
	 */
	Map<String, String> zsfsData;
	/**
	 * 事项ID, pdf文件名
	 */
	private String sxid = "", pdfFileName;

	/**
	 * Industry name from the dictionary lookup; stays empty until loadIndustryName's callback sets
	 * it.
	 */
	private String hylb = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, contentView);

		initData();

		try {
			// With no arguments nothing is requested, and the view is returned without a PDF.
			if (getArguments() != null) {
				sxid = getArguments().getString("wdysq_sxid");
				setTitle("居民企业所得税调整核定申请");

				if (TextUtils.isEmpty(sxid)) {
					AnimDialogHelper.alertErrorMessage(mActivity, "未获取到预填单信息");
				} else {
					setTitle("居民企业所得税调整核定申请");
					loadFormData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contentView;
	}

	private void initData() {
		// The submit button is hidden because this screen only displays the generated PDF.
		submitButton.setVisibility(View.GONE);
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	}

	/**
	 * 查询预填单XML数据
	 */
	private void loadFormData() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		// The request body wraps the id in an XML tag, so "abc" is sent as "<sxid>abc</sxid>".
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object data) {
						try {
							// Round-tripping through JSON gives a plain nested Map whatever object
							// type the response arrives as.
							Map<String, Object> map = JSONUtils
									.parseMap(JSONUtils.toJson(data));
							// The three form maps sit two levels down, under DzswjYspXmlsjbVO and
							// then yspzXmlsj; a missing level throws, and the catch shows the
							// parse error.
							map = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
							map = (Map<String, Object>) map.get("yspzXmlsj");
							jbxxData = (Map<String, Object>) map.get("jbxxFormVo");
							sqnrData = (Map<String, Object>) map.get("sqnrFormVo");
							zsfsData = (Map<String, String>) map.get("zsfsFormVo");
							fillDmNames();

						} catch (Exception e) {
							AnimDialogHelper.alertErrorMessage(JmqysdstzhdsqPdfXqFragment.this.mActivity,
									"数据解析出现错误");
							e.printStackTrace();
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String msg) {
						// Errors go to the base handler's default behaviour, and the chain stops
						// there.
						super.handleError(error, msg);
					}
				});
	}

	/**
	 * 查询行业信息
	 *
	 */
	private void loadIndustryName() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Looks up the name for jbxxData's hyDm in dm_gy_hy; the callback stores it and moves on
		// to building the PDF request.
		DMUtils.queryDictValue(mActivity, "dm_gy_hy", "hy_dm", (String)jbxxData.get("hyDm"), new CallbackWithObjectHandler() {

			@Override
			public void onCallback(Object data) {
				hylb = (String) data;
				buildPdfParams();
			}

		});
	}

	/**
	 * 填充代码表字段名称数据
	 */
	private void fillDmNames() {
		// Copies every application entry into jbxxData, so a key present in both maps takes the
		// sqnrData value.
		for(String key : sqnrData.keySet()){
			jbxxData.put(key, sqnrData.get(key));
		}
		// jbxxData's zsfsDm is replaced by the previous year's code (snzsfsDm), while sqnrData
		// keeps the requested code. The same translation therefore yields last year's method name
		// for snzsfs and the requested one for hdff.
		jbxxData.put("zsfsDm",jbxxData.get("snzsfsDm"));
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		params.add(sqnrData);
		params.add(jbxxData);
		// The four arrays are read in parallel by index. For example, entry 1 looks up zsfsDm in
		// column zsfs_dm of dm_gy_zsfs, and buildPdfParams later reads the result as zsfsMc.
		String[] tableNames = {"dm_gy_zszm", "dm_gy_zsfs", "dm_rd_yjfs"};
		String[] codeIndexName = {"zsfsDm", "zsfsDm", "qysdsyjfsDm"};
		String[] codeFieldName = {"zszm_dm", "zsfs_dm", "yjfs_dm"};
		String[] nameIndexName = {"zszmMc", "zsfsMc", "qysdsyjfsMc"};

		DMUtils.translateDictFields(mActivity, tableNames, codeIndexName,codeFieldName,nameIndexName, params, new DMUtils.OnDmFinishListener() {

			@Override
			public void onFinish(Map<String, Object> data) {
				loadIndustryName();
			}

			@Override
			public void onFail(RemoteServiceInvokeError error,
					String errorMsg) {
				// On failure only an alert is shown, and no PDF is requested.
				AnimDialogHelper.alertErrorMessage(mActivity, "获取数据出现错误");
			}
		});
	}

	/**
	 * 构造PDF参数信息
	 *
	 */
	private void buildPdfParams() {
		pdfFileName = sxid + ".pdf";

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<form>");

		strBuf.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
		strBuf.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
		strBuf.append("<hylb>" + hylb + "</hylb>");
		strBuf.append("<scjyfwzyywbdqk>"+PbUtils.getStringFromMap(jbxxData, "scjyfwbdqk")+"</scjyfwzyywbdqk>");
		strBuf.append("<bqynssdehynseysqhdebdqk>"+PbUtils.getStringFromMap(jbxxData, "bqynssdehynseysqhdebdqk")+"</bqynssdehynseysqhdebdqk>");
		strBuf.append("<snsrze>"+PbUtils.getStringFromMap(jbxxData, "snsrze")+"</snsrze>");
		strBuf.append("<sncbfye>"+PbUtils.getStringFromMap(jbxxData, "sncbfye")+"</sncbfye>");
		strBuf.append("<snzczb>"+PbUtils.getStringFromMap(jbxxData, "snzczb")+"</snzczb>");
		strBuf.append("<snyclhfle>"+PbUtils.getStringFromMap(jbxxData, "snyclxhle")+"</snyclhfle>");
		strBuf.append("<snzgrs>"+PbUtils.getStringFromMap(jbxxData, "snzgrs")+"</snzgrs>");
		strBuf.append("<snrldlhfle>"+PbUtils.getStringFromMap(jbxxData, "snrldlhfle")+"</snrldlhfle>");
		strBuf.append("<sngdzcyz>"+PbUtils.getStringFromMap(jbxxData, "sngdzcyz")+"</sngdzcyz>");
		strBuf.append("<snspxsle>"+PbUtils.getStringFromMap(jbxxData, "snspxsle")+"</snspxsle>");
		strBuf.append("<snsdse>"+PbUtils.getStringFromMap(jbxxData, "snsdse")+"</snsdse>");
		strBuf.append("<snzsfs>"+PbUtils.getStringFromMap(jbxxData, "zsfsMc")+"</snzsfs>");
		// Each check compares with "Y", so "N" or any other text prints 不合格; the qtqk tag takes
		// its value from the qtqk2 flag.
		strBuf.append("<zbszqk>"+(zsfsData.get("zbszqk").equals("Y") ? "合格" : "不合格")+"</zbszqk>");
		strBuf.append("<srhsqk>"+(zsfsData.get("srhsqk").equals("Y") ? "合格" : "不合格")+"</srhsqk>");
		strBuf.append("<cbfyhsqk>"+(zsfsData.get("cbfyhsqk").equals("Y") ? "合格" : "不合格")+"</cbfyhsqk>");
		strBuf.append("<nssbqk>"+(zsfsData.get("nssbqk").equals("Y") ? "合格" : "不合格")+"</nssbqk>");
		strBuf.append("<lxnsywqk>"+(zsfsData.get("lxnsywqk").equals("Y") ? "合格" : "不合格")+"</lxnsywqk>");
		strBuf.append("<qtqk>"+(zsfsData.get("qtqk2").equals("Y") ? "合格" : "不合格")+"</qtqk>");
		strBuf.append("<hdqxq>"+sqnrData.get("sqhdqxq")+"</hdqxq>");
		strBuf.append("<hdqxz>"+sqnrData.get("sqhdqxz")+"</hdqxz>");
		strBuf.append("<hdff>"+sqnrData.get("zsfsMc")+"</hdff>");
		// Payment period code "06" prints 月, and any other code prints 季.
		strBuf.append("<yjqk>"+(sqnrData.get("qysdsyjqxDm").equals("06")?"月":"季")+"</yjqk>");
		strBuf.append("<yjfs>"+sqnrData.get("qysdsyjfsMc")+ "</yjfs>");
		// Adds fields that depend on the requested method. Codes 403 and 404 both put the yssdl
		// value into different tags, 402 adds the assessed amounts and rate, and other codes add
		// nothing.
		switch ((String) sqnrData.get("zsfsDm")) {
			case "403"://收入核定
				strBuf.append("<asrhd>"+sqnrData.get("yssdl")+"</asrhd>");
				break;
			case "404"://成本（费用）核定
				strBuf.append("<acbfyhd>"+sqnrData.get("yssdl")+"</acbfyhd>");
				break;
			case "402"://核定应纳税所得额/所得税额
				strBuf.append("<nhdynssde>"+PbUtils.getStringFromMap(sqnrData, "nhdynssde")+"</nhdynssde>");
				strBuf.append("<nhdsdse>"+PbUtils.getStringFromMap(sqnrData, "nhdsdse")+"</nhdsdse>");
				strBuf.append("<sl>"+PbUtils.getStringFromMap(sqnrData, "sl1")+"</sl>");
				break;
			default:
				break;
		}
		strBuf.append("</form>");
		// The payload has no single root: the form element is followed by an empty grid element.
		strBuf.append("<grid>");
		strBuf.append("</grid>");

		Map<String, Object> pmap = new HashMap<>();
		pmap.put("formId", "071013001");
		pmap.put("params", strBuf.toString());
		requestPdf(pmap);
	}

	/**
	 * 根据PDF参数获得二进制流
	 * @param pmap
	 *            接口参数
	 */
	private void requestPdf(Map<String, Object> pmap) {
		RemoteServiceInvoker.invokeService("D1004", pmap,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object data) {
						// The response data is rendered into pdfLayout under a fixed file name.
						// Dismissing here closes the progress dialogs opened in loadFormData and
						// loadIndustryName.
						PbUtils.showPdfReaderInLayout(data, 1, "jmqysdstzhdsq.pdf", JmqysdstzhdsqPdfXqFragment.this.mActivity, pdfLayout);
						AnimDialogHelper.dismiss();
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String msg) {
						super.handleError(error, msg);
					}
				});
	}

}
