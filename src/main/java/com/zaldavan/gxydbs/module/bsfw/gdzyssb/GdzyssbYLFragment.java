/*
 * Shows a preview PDF of a filled-in declaration and then submits that declaration to a remote
 * service. When the view is created, the map passed under the argument key gdzysmap becomes the
 * params field. buildParams then turns it, together with the taxpayer record, into a form/grid
 * map, and requestPdf sends that map to service D1004 and renders the returned document into
 * pdfLayout. The submit button runs submitDeclaration, which reads the same params and taxpayer
 * record to build an XML body for service D6666. On success the user chooses between opening
 * SkjnJsfNewActivity with the returned pzxh value or closing the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GdzyssbYLFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in createViewImpl, so it is null before that call; PbUtils
	 * renders the PDF into it.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout pdfLayout;
	/**
	 * Read from the GlobalVar singleton once, when the fragment object is constructed. Both the
	 * PDF form and the XML take nsrsbh and nsrmc from it, and the XML also takes djxh.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * File name handed to PbUtils.showPdfReaderInLayout together with the service result.
	 */
	private String pdfFileName = "gdzyssb.pdf";
	/**
	 * Set only in createViewImpl and read by both buildParams and submitDeclaration, so submitting
	 * relies on arguments having been present when the view was built.
	 */
	private Map<String, Object> params;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		// Binds the @ViewInject fields and @OnClick handlers to this view. It must run before
		// buildParams so that pdfLayout exists when the PDF arrives.
		ViewUtils.inject(this, view);
		// Any failure while reading the arguments or starting the PDF request is only printed, for
		// example a missing or differently typed gdzysmap entry. The view is still returned, and
		// params may stay null.
		try {
			if (getArguments() != null) {
				SerializableMap bundlemap = (SerializableMap) getArguments()
						.getSerializable("gdzysmap");
				params = bundlemap.getMap();
				buildParams();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Only btn_submit is bound, so the default branch is not reached through this annotation.
	 */
	@OnClick({ R.id.btn_submit })
	public void onbtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitDeclaration();
			break;
		default:
			break;
		}
	}

	// 申报数据
	private void submitDeclaration() {

		// The body is built by string concatenation. skssqq, skssqz, tbrq and zdsj must be present
		// because toString is called on them; each has every slash replaced by a hyphen, so a/b/c
		// is sent as a-b-c. Other params values are appended directly, where a missing key writes
		// the text null, while lxr, lxfs, sfjzcode, jmsdmcode, jzbl and swsxDm go through
		// WdsbUtils.toNonNullString. gdzysxx is inserted as ready-made XML between gdzyssbForm and
		// slrxxForm, and tbrq also fills slrq.
		final String xml = " <sbxxGrid>\n"
				+ "                <sbxxGridlb>\n"
				+ "                    <rdpzuuid/>\n"
				+ "                </sbxxGridlb>\n"
				+ "            </sbxxGrid>\n"
				+ "            <jmxxGrid>\n"
				+ "                <jmxxGridlb>\n"
				+ "                    <yhpzuuid/>\n"
				+ "                </jmxxGridlb>\n"
				+ "            </jmxxGrid>\n"
				+ "            <yjxxGrid>\n"
				+ "                <yjxxGridlb>\n"
				+ "                    <yjskuuid/>\n"
				+ "                </yjxxGridlb>\n"
				+ "            </yjxxGrid>\n"
				+ "            <gdzyssbb  bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">\n"
				+ "                <gdzyssbb>\n"
				+ "                    <nsrxxForm>\n"
				+ "                        <nsrsbh>"
				+ nsrdjxx.getNsrsbh()
				+ "</nsrsbh>\n"
				+ "                        <tdsybh/>\n"
				+ "                        <skssqq>"
				+ params.get("skssqq").toString().replaceAll("/", "-")
				+ "</skssqq>\n"
				+ "                        <skssqz>"
				+ params.get("skssqz").toString().replaceAll("/", "-")
				+ "</skssqz>\n"
				+ "                        <tbrq>"
				+ params.get("tbrq").toString().replaceAll("/", "-")
				+ "</tbrq>\n"
				+ "                        <nsrmc>"
				+ nsrdjxx.getNsrmc()
				+ "</nsrmc>\n"
				+ "                        <djlxDm>0</djlxDm>\n"
				+ "                        <djzclxDm>"
				+ params.get("djzclxDm")
				+ "</djzclxDm>\n"
				+ "                        <hyDm>"
				+ params.get("hyDm")
				+ "</hyDm>\n"
				+ "                        <sfzjlxDm>202</sfzjlxDm>\n"
				+ "                        <sfzjhm>"
				+ WdsbUtils.getOperatorIdNumber()
				+ "</sfzjhm>\n"
				+ "                        <xzqhszDm/>\n"
				+ "                        <jdxzDm/>\n"
				+ "                        <zgswskfjDm/>\n"
				+ "                        <lxr>"
				+ WdsbUtils.toNonNullString(params.get("lxr"))
				+ "</lxr>\n"
				+ "                        <lxfs>"
				+ WdsbUtils.toNonNullString(params.get("lxfs"))
				+ "</lxfs>\n"
				+ "                        <sbsxDm1/>\n"
				+ "                    </nsrxxForm>\n"
				+ "                    <gdzyssbForm>\n"
				+ "                        <xmmc>"
				+ params.get("xmmc")
				+ "</xmmc>\n"
				+ "                        <pzzdbm>"
				+ params.get("pzzdbm")
				+ "</pzzdbm>\n"
				+ "                        <pzzdwh>"
				+ params.get("pzzdwh")
				+ "</pzzdwh>\n"
				+ "                        <zdsj>"
				+ params.get("zdsj").toString().replaceAll("/", "-")
				+ "</zdsj>\n"
				+ "                        <tdzldz>"
				+ params.get("tdzldz")
				+ "</tdzldz>\n"
				+ "                        <zdytDm>"
				+ params.get("zdytDm")
				+ "</zdytDm>\n"
				+ "                        <zdfs1Dm>"
				+ params.get("zdfs1Dm")
				+ "</zdfs1Dm>\n"
				+ "                        <pzzdmj>"
				+ params.get("pzzdmj")
				+ "</pzzdmj>\n"
				+ "                        <sjzdmj>"
				+ params.get("sjzdmj")
				+ "</sjzdmj>\n"
				+ "                        <pzsj>"
				+ params.get("pzsj")
				+ "</pzsj>\n"
				+ "                        <setgbl1>"
				+ params.get("setgbl1")
				+ "</setgbl1>\n"
				+ "                        <jjkfq>"
				+ params.get("jjkfq")
				+ "</jjkfq>\n"
				+ "<bqsfsyxgmyhzc>"
				+ WdsbUtils.toNonNullString(params.get("sfjzcode"))
				+ "</bqsfsyxgmyhzc>"
				+ "<phjmxzDm>"
				+ WdsbUtils.toNonNullString(params.get("jmsdmcode"))
				+ "</phjmxzDm>"
				+ "<phjzbl>"
				+ WdsbUtils.toNonNullString(params.get("jzbl"))
				+ "</phjzbl>"
				+ "<phjmswsxDm>"
				+ WdsbUtils.toNonNullString(params.get("swsxDm"))
				+ "</phjmswsxDm>"
				+ "                    </gdzyssbForm>\n"
				+ params.get("gdzysxx")
				+ "                    <slrxxForm>\n"
				+ "                        <slr>ZRDZSWJKHD</slr>\n"
				+ "                        <slrq>"
				+ params.get("tbrq").toString().replaceAll("/", "-")
				+ "</slrq>\n"
				+ "                        <slswjg/>\n"
				+ "                        <dlr/>\n"
				+ "                        <dlrsfzjhm1/>\n"
				+ "                    </slrxxForm>\n"
				+ "                </gdzyssbb>\n"
				+ "            </gdzyssbb>\n"
				+ "            <sbSBbcTjqtxxVO>\n"
				+ "                <djxh>"
				+ nsrdjxx.getDjxh()
				+ "</djxh>\n"
				+ "                <zxbztzsuuid/>\n"
				+ "                <qzdbz/>\n"
				+ "                <scenceCs/>\n"
				+ "                <hyDm/>\n"
				+ "                <xzqhszDm/>\n"
				+ "                <jdxzDm/>\n"
				+ "                <zgswskfjDm/>\n"
				+ "            </sbSBbcTjqtxxVO>\n";
		// The request carries the XML under key s and the transaction identifier under tranId.
		// AnimDialogHelper.dismiss is called in the error branch of handleResult and in both
		// listeners of the success dialog.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("s", xml);
		map.put("tranId", "SWZJ.HXZG.SB.BCGDZYSSBB");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", map,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						// The result is treated as a map: an error key means the save failed, and
						// its value is shown as a toast. Otherwise sbSaveReturnVO must be present
						// with a non-null pzxh, or the next lines throw.
						final Map returnmap = (Map) result;
						if (returnmap.containsKey("error")) {
							AnimDialogHelper.dismiss();
							toast((String) returnmap.get("error"));
						} else {
							final Map returnvo = (Map) returnmap.get("sbSaveReturnVO");
							final String yzpzxh = returnvo.get("pzxh").toString();
							AnimDialogHelper.alertSuccessCancelMessage(mActivity,
									"申报成功，是否跳转到缴款页面？",
									new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            // The saved pzxh is passed to SkjnJsfNewActivity under
                                            // the key yzpzxh_param.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("yzpzxh_param", yzpzxh);
                                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                            AnimDialogHelper.dismiss();
                                        }
                                    },
									new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            // Declining closes the hosting activity instead of
                                            // returning to the form.
                                            mActivity.finish();
                                            AnimDialogHelper.dismiss();
                                        }
                                    });
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError err,
											String responseStr) {
						// The message shown is taken from result.error.reason in the raw response.
						// If the response is null, is not JSON or lacks any of those keys, a fixed
						// generic message is shown instead.
						try {
							JSONObject json = new JSONObject(responseStr);
							String reason = json.getJSONObject("result")
									.getJSONObject("error").getString("reason");
							AnimDialogHelper.alertErrorMessage(mActivity, reason);
						} catch (Exception e) {
							AnimDialogHelper.alertErrorMessage(mActivity,
									"网络异常或数据加载失败");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Copies selected params into a form map, adds the taxpayer and operator details, and formats
	 * the hj_ totals with WdsbUtils.formatAmount under new keys; for example params.hj_jmsl
	 * appears as jianshuiehj.
	 */
	private void buildParams() {
		// 拼装参数并请求PDF
		Map<String, Object> vssb = new HashMap<String, Object>();
		vssb.put("skssqq", params.get("skssqq"));
		vssb.put("skssqz", params.get("skssqz"));
		vssb.put("nsrsbh", nsrdjxx.getNsrsbh());
		vssb.put("nsrmc", nsrdjxx.getNsrmc());
		vssb.put("bsr", WdsbUtils.getOperatorName());
		vssb.put("sbrq", params.get("tbrq"));
		// The PDF gets the display names (sfjzmc, jmsdmmc, jzbl_bfb), while submitDeclaration
		// sends the matching codes (sfjzcode, jmsdmcode, jzbl).
		vssb.put("sfjz", WdsbUtils.toNonNullString(params.get("sfjzmc")));
		vssb.put("jmsdm", WdsbUtils.toNonNullString(params.get("jmsdmmc")));
		vssb.put("jzbl", WdsbUtils.toNonNullString(params.get("jzbl_bfb")));
		vssb.put("jzsehj", WdsbUtils.formatAmount(params.get("hj_jzsl")));
		vssb.put("jianshuiehj", WdsbUtils.formatAmount(params.get("hj_jmsl")));
		vssb.put("mssehj", WdsbUtils.formatAmount(params.get("hj_msse")));
		vssb.put("yjsehj", WdsbUtils.formatAmount(params.get("hj_yjsl")));
		vssb.put("jezhj", WdsbUtils.formatAmount(params.get("hj_jze")));
		vssb.put("ynsehj", WdsbUtils.formatAmount(params.get("hj_ynsl")));
		vssb.put("g1", "sdf");

		// This local map shadows the params field, so the grid below has to be read through
		// this.params.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("form", vssb);
		// The caller's gdzyspfd value is passed through unchanged as the grid.
		params.put("grid", this.params.get("gdzyspfd"));

		Map<String, Object> pdf = new HashMap<String, Object>();
		pdf.put("formId", "061001116"); // PDF生成请求参数
		// The form/grid map is serialized with XmlUtils.toXml and sent under params, next to the
		// fixed formId.
		pdf.put("params", XmlUtils.toXml(params));

		requestPdf(pdf);
	}

	/**
	 * Shows a progress dialog, then renders the service result into pdfLayout and dismisses the
	 * dialog. Errors are left to ServiceResponseHandler's own handleError.
	 */
	private void requestPdf(Map<String, Object> params) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object result) {
						PbUtils.showPdfReaderInLayout(result, 2, pdfFileName, mActivity, pdfLayout);
						AnimDialogHelper.dismiss();
					}

					@Override
					public void handleError(RemoteServiceInvokeError err,
											String responseStr) {
						super.handleError(err, responseStr);
					}
				});
	}
}
