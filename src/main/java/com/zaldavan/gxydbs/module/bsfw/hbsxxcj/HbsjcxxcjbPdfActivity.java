/*
 * Shows the collection form as a PDF fetched from the D1004 service and, on submit, posts the save
 * XML handed in by the previous screen to D6666. The form request either arrives ready in the
 * pdfMap extra or, when the gtfw extra is true, is rebuilt here from the shared bean and the
 * taxpayer record. A progress dialog opened before each call is closed in the response handler.
 * The jcxxcjb extra decides how the save response is read and whether the record uuid is stored.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * pdf在线预览.
 */
public class HbsjcxxcjbPdfActivity extends BaseActivity {


    @ViewInject(R.id.all_pdf_ll)
    private PDFView pdfView;

    @ViewInject(R.id.all_pdf_btn_submit)
    private Button submitButton;
	/**
	 * tranId for the save call, taken from the saveId extra.
	 */
	private String saveId;
	private String saveParam;
	private String recordUuid;

	/**
	 * True when opened from the basic-information collection screen, whose save response has a
	 * different shape.
	 */
	private boolean fromJcxxcjb = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.all_pdf_rq);
        ViewUtils.inject(this);
        changeTitle("申报表预览");

        startTimer();
    }

    /**
     * Reads all extras before any request so the submit handler already has saveParam, saveId and
     * recordUuid.
     */
    private void startTimer() {
        boolean gtfw  = getIntent().getBooleanExtra("gtfw", false);
        // 是否来自基础信息采集表
        fromJcxxcjb  = getIntent().getBooleanExtra("jcxxcjb", false);
		saveParam = getIntent().getStringExtra("saveParam");
		saveId = getIntent().getStringExtra("saveId");
		recordUuid = getIntent().getStringExtra("uuid");
		// 当前时间
		DateUtils.getToday();
		if(gtfw) {
			initStatusBarPadding();
		}else{
			// Without gtfw, the caller must supply pdfMap already built.
			Map<String, Object> pdfFormvo = (Map<String, Object>) getIntent().getSerializableExtra("pdfMap");
			requestPdf(pdfFormvo);
		}
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnimDialogHelper.alertProgressMessage(context, "保存中");
                forceLogout();
            }
        });
    }

	/**
	 * Builds the same form map as the collection screen's buildPdfForm from the bean's current
	 * values, then requests the PDF.
	 */
	private void initStatusBarPadding() {

		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		HbsjcxxcjBean bean = HbsjcxxcjBean.getInstance();

		String nsrmc = nsrdjxx.getNsrmc();
		String nsrsbh = nsrdjxx.getNsrsbh();
		String nsrhblxr = bean.getContactName();
		String lxdh = bean.getPhone();


		Map<String, Object> formMap = new HashMap<String, Object>(32);
		formMap.put("nsrmc", nsrmc);
		formMap.put("nsrsbh", nsrsbh);
		formMap.put("nsrhblxr", nsrhblxr);
		formMap.put("lxdh", lxdh);
		formMap.put("gtfw", "√");
		if("Y".equals(bean.getCycleFlag())){
			formMap.put("sfcycycsfjs_y", "√");
		}else {
			formMap.put("sfcycycsfjs_n", "√");
		}
		if("Y".equals(bean.getIndustryFlag())){
			formMap.put("sfcshygc_y", "√");
		}else {
			formMap.put("sfcshygc_n", "√");
		}
		if("Y".equals(bean.getWsjzFlag())){
			formMap.put("cxwsjzclcs", "√");
		}
		if("Y".equals(bean.getShljFlag())){
			formMap.put("shljjzclcs", "√");
		}
		if("Y".equals(bean.getPwxkzFlag())){
			formMap.put("sfqdpwxkz_y", "√");
		}else {
			formMap.put("sfqdpwxkz_n", "√");
		}

		Map<String, Object> surveyMap = new HashMap<String, Object>(4);
		surveyMap.put("form", formMap);

		Map<String, Object> pdfMap = new HashMap<String, Object>(4);

		pdfMap.put("formId", "HJBSSJCXXCJB20180418001");
		pdfMap.put("params", XmlUtils.toXml(surveyMap));

		requestPdf(pdfMap);
	}

    /**
     * 请求pdf.
     *
     * @param pdfFormvo
     *         the pdf formvo
     */
    private void requestPdf(Map<String, Object> pdfFormvo) {
		String ws_method = "D1004";
		RemoteServiceInvoker.invokeService(ws_method, pdfFormvo, new ServiceResponseHandler(context) {

			@SuppressLint("WrongCall")
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();

				String taxBillName = SystemClock.currentThreadTimeMillis() + ".pdf";
				PbUtils.showPdfBytesInView(result, 3, taxBillName, HbsjcxxcjbPdfActivity.this.context, pdfView);
			}

			@Override
			public void handleError(RemoteServiceInvokeError errorCode, String errorMsg) {
				// Closes the dialog before the default error handling so a failed fetch does not
				// leave it showing.
				AnimDialogHelper.dismiss();
				super.handleError(errorCode, errorMsg);
			}
		});



    }


	/**
	 * 提交保存参数, 成功后关闭页面
	 */

	private void forceLogout() {


			Map maps = new HashMap();
			// Removes every occurrence of the text null, which is what null values become when
			// appended into the XML.
			maps.put("s", saveParam.replaceAll("null", ""));
			maps.put("tranId", saveId);

			RemoteServiceInvoker.invokeService(true, "D6666", maps, new ServiceResponseHandler(HbsjcxxcjbPdfActivity.this) {

				@Override
				public void handleResult(Object result) {
					// The dialog closes on every response; if the success markers below are
					// missing, the page simply stays open.
					AnimDialogHelper.dismiss();
					System.out.println("保存信息 == " + result);
					Map map = (Map) result;

					// From the collection screen, success means the returned DJHbsjcxxcjbVO
					// carries hbsjcxxuuid, and the uuid sent in is then stored under that key via
					// SPUtils; other callers succeed when bccgbz is 0.
					if (fromJcxxcjb) {
						//返回值类型不同 所以用if 判断取值
						final Map jcxxcj = (Map) map.get("DjHjbhsdjfhxx");
						final Map djcxcjbxx = (Map) jcxxcj.get("DJHbsjcxxcjbVO");
						if(djcxcjbxx.containsKey("hbsjcxxuuid")){
							SPUtils.put(context, "hbsjcxxuuid", recordUuid);
							toast("保存成功");
							finish();
						}
					} else {
						String bcgbz = map.get("bccgbz").toString();
						if (bcgbz.equals("0")) {
							toast("保存成功");
							finish();
						}
					}


				}

			});

	}

}
