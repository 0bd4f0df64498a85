/*
 * Displays a server-rendered PDF of an application form and, when opened with prepared data, lets
 * the user submit that form's XML. loadPdf starts everything. With a pdfflag argument, loadYspXml
 * fetches stored XML for an sxid and keeps its bank fields and detail rows in the shared code
 * object. translateDmCodes then adds names for the code fields, and buildPdfParams assembles form
 * and grid XML for requestPdf. Without the flag, prebuilt parameters from the arguments go
 * straight to requestPdf. The progress dialog opened in initFromArguments is dismissed at
 * whichever step ends the chain, on success or failure.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RkjmtssqPdfFragment extends PdfBaseFragment {

	/**
	 * Taxpayer record read from the global singleton when the fragment is created; its name and
	 * identification number are written into the form XML.
	 */
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private String remark = "";
	/**
	 * Tax value of the current detail row as text, overwritten for each row in buildPdfParams;
	 * totalTax holds the running sum.
	 */
	private String taxAmount = "0.00";
	private double totalTax = 0;
	/**
	 * Text value of bctsfe for the current row; totalAmount holds the running sum.
	 */
	private String currentAmount = "0.00";
	private double totalAmount = 0;
	String ysqXml;
	String sxid;
	String sqrq;
	/**
	 * Shared holder for the bank-account map and the detail rows: loadYspXml fills it and
	 * buildPdfParams reads it back.
	 */
	private RkjmdtssqCode code;

	/**
	 * Requests the stored XML for sxid and walks down DzswjYspXmlsjbVO, yspzXmlsj and lrtdsfxxVO;
	 * a null at any of these levels dismisses the progress dialog and stops there. Below
	 * lrtdsfxxVO the bank form and the detail grid are handled separately, so a missing jbxxqForm
	 * still lets the grid be processed.
	 */
	private void loadYspXml() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>"+sxid+"</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object returnValue) {
						if (returnValue != null) {
							Map<String, Object> valueMap = (Map<String, Object>) returnValue;
							if (valueMap.get("DzswjYspXmlsjbVO") != null) {
								Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) valueMap
										.get("DzswjYspXmlsjbVO");
								if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
									Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO
											.get("yspzXmlsj");
									if (yspzXmlsj.get("lrtdsfxxVO") != null) {
										Map<String, Object> lrtdsfxxVO = (Map<String, Object>) yspzXmlsj
												.get("lrtdsfxxVO");
										if (lrtdsfxxVO.get("jbxxqForm") != null) {
											Map<String, Object> jbxxqForm = (Map<String, Object>) lrtdsfxxVO
													.get("jbxxqForm");
											if (jbxxqForm != null) {
												// 银行账户信息
												Map<String, Object> yhzhxx = new HashMap<String, Object>();
												// Absent form values are stored as empty strings, so
												// later lookups of these keys get no nulls.
												yhzhxx.put(code.yhyywdDm,jbxxqForm.get("yhyywdDm") == null ? "" : jbxxqForm.get("yhyywdDm"));
												yhzhxx.put(code.zhmc,jbxxqForm.get("zhmc") == null ? "" : jbxxqForm.get("zhmc"));
												yhzhxx.put(code.yhzh,jbxxqForm.get("yhzh") == null ? "" : jbxxqForm.get("yhzh"));
												yhzhxx.put(code.tdsfyylxDm,jbxxqForm.get("tdsfyylxDm") == null ? "" : jbxxqForm.get("tdsfyylxDm"));
												yhzhxx.put(code.codeKey,jbxxqForm.get("tdsfyjwszg") == null ? "" : jbxxqForm.get("tdsfyjwszg"));
												// These two entries are fixed constants, not values
												// read from the response.
												yhzhxx.put(code.ttsjlxDm,"02");yhzhxx.put(code.tdsfsDm,"1");
												code.setExtraMap(yhzhxx);
											} else {
												AnimDialogHelper.dismiss();
											}
										} else {
											AnimDialogHelper.dismiss();
										}

										if (lrtdsfxxVO.get("tdsfmxGrid") != null) {
											Map<String, Object> tdsfmxGrid = (Map<String, Object>) lrtdsfxxVO
													.get("tdsfmxGrid");
											if (tdsfmxGrid.get("tdsfmxGridlb") != null) {
												List<Map<String, Object>> gridlbs = JSONUtils.getListValue(tdsfmxGrid,"tdsfmxGridlb");
												if (gridlbs != null) {
													// Copies bctdse into bctsfe in each row, because
													// buildPdfParams sums bctsfe as the requested
													// amount.
													for (int i = 0; i < gridlbs.size(); i++) {
														gridlbs.get(i).put("bctsfe",gridlbs.get(i).get("bctdse"));
													}
												}
												// buildPdfParams later reads the rows back through
												// code.getDetailList() and expects the name fields
												// listed in newFieldsMc.
												code.setDetailList(gridlbs);
												translateDmCodes(gridlbs);
											} else {
												AnimDialogHelper.dismiss();
											}
										} else {
											AnimDialogHelper.dismiss();
										}
									} else {
										AnimDialogHelper.dismiss();
									}
								} else {
									AnimDialogHelper.dismiss();
								}
							} else {
								AnimDialogHelper.dismiss();
							}
						} else {
							AnimDialogHelper.dismiss();
						}
					}
				});
	}

	/**
	 * 翻译代码的名称,直接填充到gridLb中的code名称
	 *
	 * @param gridLb
	 */
	private void translateDmCodes(List<Map<String, Object>> gridLb) {
		// An empty or null list closes the progress dialog here, yet translation is still started
		// below.
		if (gridLb == null || gridLb.size() <= 0) {
			AnimDialogHelper.dismiss();
		}
		// The four arrays each hold twelve entries and are passed together, so entries at one
		// index belong to the same code field; add or remove entries in all four at once.
		String[] fields = {
				"dm_gy_zsxm",
				"dm_gy_zspm",
				"cs_pz_pzzgb",
				"dm_gy_yskm ",
				"dm_gy_ysfpbl ",
				"dm_gy_gk ",
				"dm_gy_ssjmxzdl",
				"dm_gy_ssjmxzxl",
				"dm_gy_ssjmxz",
				"dm_yh_jmlx",
				"dm_zs_sksx",
				"dm_zs_skzl"};
		String[] oldFields = {"zsxmDm","zspmDm","pzzgDm","yskmDm","ysfpblDm","skgkDm","ssjmxzdlDm","ssjmxzxlDm","ssjmxzhzDm","jmlxDm","sksxDm","skzlDm"};
		String[] newFields = {"zsxm_dm","zspm_dm","pzzg_dm","yskm_dm","ysfpbl_dm","skgk_dm","ssjmxzdl_dm","ssjmxzxl_dm","ssjmxz_dm","jmlx_dm","SKSX_dm","skzl_dm"};
		String[] newFieldsMc = {"zsxmDmMc","zspmDmMc","pzzgMc","yskmDmMc","ysfpblDmMc","skgkDmMc","ssjmxzdlDmMc","ssjmxzxlDmMc","ssjmxzhzDmMc","jmlxDmMc","sksxDmMc","skzlDmMc"};
		// Only a successful translation goes on to buildPdfParams; a failure just closes the
		// dialog, and no PDF is requested.
		WdsbUtils.translateDmFields(mActivity, fields,oldFields,
				newFields, newFieldsMc,gridLb, new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> returnMap) {
						AnimDialogHelper.dismiss();
						buildPdfParams();
					}
					@Override
					public void onFail(RemoteServiceInvokeError errorInfo, String nextFieldValue) {
						AnimDialogHelper.dismiss();
					}
        });
	}

	/**
	 * Turns the detail rows and the bank map into the XML parameters of form 071008003 and
	 * requests the PDF.
	 */
	private void buildPdfParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// 明细gridlb
		List<Map<String, Object>> gridlb = new ArrayList<>();
		List<Map<String, Object>> s1gridlb = code.getDetailList() ;
		if(s1gridlb == null)
			s1gridlb = new ArrayList<>();
		for (int i = 0; i < s1gridlb.size(); i++) {
			Map<String, Object> gridlbMap = new HashMap<>();
			// Spaces are stripped before parsing and a missing se counts as 0.00; for example, se
			// values "12.50" and " 7.50" add up to a totalTax of 20.0. A non-numeric value makes
			// Double.valueOf throw NumberFormatException.
			taxAmount = s1gridlb.get(i).get("se") == null ? "0.00":s1gridlb.get(i).get("se").toString().replace(" ","");
			totalTax = totalTax + Double.valueOf(taxAmount);
			currentAmount = s1gridlb.get(i).get("bctsfe") == null ? "0.00":s1gridlb.get(i).get("bctsfe").toString().replace(" ","");
			totalAmount = totalAmount + Double.valueOf(currentAmount);
			// Keys carry the 1-based row index: the first row yields sz1, pmmc1, skssqq1, sphm1
			// and sjje1, the second sz2 and so on. Each row map is wrapped under a gridlb key.
			gridlbMap.put("sz" + (i + 1), s1gridlb.get(i).get("zsxmDmMc")== null ?"":s1gridlb.get(i).get("zsxmDmMc").toString());
			gridlbMap.put("pmmc" + (i + 1),s1gridlb.get(i).get("zspmDmMc")== null ?"":s1gridlb.get(i).get("zspmDmMc").toString());
			// Only the first seven characters of skssqq are kept.
			gridlbMap.put("skssqq" + (i + 1),s1gridlb.get(i).get("skssqq")== null ? "" :s1gridlb.get(i).get("skssqq").toString().substring(0,7));
			gridlbMap.put("sphm" + (i + 1),s1gridlb.get(i).get("dzsphm")== null ? "" : s1gridlb.get(i).get("dzsphm").toString());
			gridlbMap.put("sjje" + (i + 1),s1gridlb.get(i).get("se")== null ? "" : s1gridlb.get(i).get("se"));
			Map<String, Object> gridlbs = new HashMap<>();
			gridlbs.put("gridlb", gridlbMap);
			gridlb.add(gridlbs);
		}
		params.put("nsrmc", taxpayerInfo.getNsrmc());
		params.put("nsrsbh", taxpayerInfo.getNsrsbh());
		params.put("sqrq", DateUtils.getToday());
		params.put("sqrmc", taxpayerInfo.getNsrmc());
		Map<String, Object> yhxx =  code.getExtraMap();
		if(yhxx == null) {
			yhxx = new HashMap<>();
		}
		params.put("yhmc", yhxx.get(code.yhmc)== null ? "" : yhxx.get(code.yhmc));
		params.put("zhmc", yhxx.get(code.zhmc)== null?"":yhxx.get(code.zhmc));
		params.put("yhzh", yhxx.get(code.yhzh)== null?"":yhxx.get(code.yhzh));
		params.put("dtsfyylx", yhxx.get(code.dtsfyylx)== null?"":yhxx.get(code.dtsfyylx));
		params.put("hj", totalTax);
		params.put("sqtsje", totalAmount);
		// The form section is built as a literal XML string, tag by tag, with missing bank values
		// written as empty elements; the totals appear in Double.toString form, such as 20.0.
		String str = "<zhmc>"+( yhxx.get(code.zhmc)== null ? "" : yhxx.get(code.zhmc))+"</zhmc><nsrsbh>"+taxpayerInfo.getNsrsbh()+"</nsrsbh><hj>"+totalTax+"</hj>" +
						"<yhmc>"+( yhxx.get(code.yhmc)== null ? "" : yhxx.get(code.yhmc))+"</yhmc><sqtsje>"+totalAmount+"</sqtsje><sqrq>"+DateUtils.getToday()+"</sqrq>" +
						"<dtsfyylx>"+( yhxx.get(code.dtsfyylx)== null ? "" : yhxx.get(code.dtsfyylx))+"</dtsfyylx><sqrmc>"+taxpayerInfo.getNsrmc()+"</sqrmc>" +
						"<yhzh>"+( yhxx.get(code.yhzh)== null ? "" : yhxx.get(code.yhzh))+"</yhzh><nsrmc>"+taxpayerInfo.getNsrmc()+"</nsrmc>";

		// form holds the string above and grid holds the list of wrapped row maps; XmlUtils.toXml
		// turns both into the params value sent with the form id.
		Map<String, Object> orgnParmas = new HashMap<>();
		orgnParmas.put("form", str);
		orgnParmas.put("grid", gridlb);
		Map<String, Object> params1 = new HashMap<>();
		params1.put("formId", "071008003");
		params1.put("params", XmlUtils.toXml(orgnParmas));
		requestPdf(params1);
	}

	/**
	 * Chooses between the two entry paths by whether a pdfflag string argument is present; with no
	 * arguments at all, nothing is requested.
	 */
	private void initFromArguments() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.getString("pdfflag") != null) {
				sxid = (String) bundle.get("wdysq_sxid");
				// Hiding the submit button keeps saveApplication, which sends ysqXml, out of this
				// path, where ysqXml is never set.
				submitButton.setVisibility(View.GONE);
				AnimDialogHelper.alertProgressMessage(mActivity);
				loadYspXml();
			} else {
				// Here the PDF parameters arrive ready-made under ysqpdf, and ysqxml, sxid and
				// sqrq are kept for submission and the follow-up screen.
				Map<String, Object> params = (Map<String, Object>) bundle
						.getSerializable("ysqpdf");
				ysqXml = (String) bundle.get("ysqxml");
				sxid = (String) bundle.get("sxid");
				sqrq = (String) bundle.get("sqrq");
				AnimDialogHelper.alertProgressMessage(mActivity);
				requestPdf(params);
			}
		}
	}

	/**
	 * Sends the parameters to service D1004 and renders the returned bytes into pdfView, naming
	 * the file after sxid; both outcomes dismiss the progress dialog.
	 */
	private void requestPdf(Map<String, Object> params) {
		RemoteServiceInvoker.invokeService("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void handleResult(Object returnValue) {
						AnimDialogHelper.dismiss();
						PbUtils.showPdfBytesInView(returnValue, 1,sxid + ".pdf",
								mActivity, RkjmtssqPdfFragment.this.pdfView);
					}

					@Override
					public void handleError(RemoteServiceInvokeError errorInfo,
											String nextFieldValue) {
						AnimDialogHelper.dismiss();
						super.handleError(errorInfo, nextFieldValue);
					}
				});
	}


  /**
   * Saves the application XML through service D6666; on success the user chooses between the
   * attachment screen and closing the activity.
   */
  private void saveApplication(String xml) {
    AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
    Map<String, Object> param = new HashMap<>();
    param.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
    param.put("s", xml);
    RemoteServiceInvoker.invokeService("D6666", param,
      new ServiceResponseHandler(getActivity()) {
        @Override
        public void handleResult(Object returnValue) {
          AnimDialogHelper.dismiss();
          AnimDialogHelper.alertSuccessCancelMessage(mActivity,
              "上传成功,是否上传附列资料?",
            new AnimAlertDialog.OnAnimDialogClickListener() {
              @Override
              public void onClick(AnimAlertDialog dialog) {
                // Passes sxid, sqrq and fixed matter codes to the attachment-upload activity
                // inside a SerializableMap, so the map can travel in the Bundle through
                // putSerializable.
                SerializableMap mp = new SerializableMap();
                Map<String, Object> m = new HashMap<>();
                m.put("sxbt","入库减免退抵税申请");
                m.put("sxid", sxid);
                m.put("slswsx_dm", "SLSXA071008004");
                m.put("lcswsx_dm", "LCSXA071008001");
                m.put("dzbzdszlDm", "BDA0710122");
                m.put("sftjysq", true);
                m.put("sqrq", sqrq);
                mp.setMap(m);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("ysqMap", mp);
                mActivity.nextActivity(WdysqFlzlUpActivity.class, true,
                    bundle1);
              }
            }, new AnimAlertDialog.OnAnimDialogClickListener() {
              @Override
              public void onClick(AnimAlertDialog dialog) {
                // Declining ends the host activity.
                mActivity.finish();
              }
            });
        }
        @Override
        public void handleError(RemoteServiceInvokeError errorInfo, String nextFieldValue) {
          // Errors run the default error handling, then close the saving dialog and show a failure
          // toast.
          super.handleError(errorInfo, nextFieldValue);
          AnimDialogHelper.dismiss();
          toast("保存失败!");
        }
      });
	}

	/**
	 * Override of the base fragment's hook. The code holder is created before initFromArguments
	 * because both request paths it starts end up using it; the title and the submit handler are
	 * set afterwards.
	 */
	@Override
	protected void loadPdf() {
		// 初始化参数
		code = new RkjmdtssqCode();
		initFromArguments();
		setTitle("入库减免退抵税申请");
		submitButton.setText("提交申请表");
		submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Submits the XML that the arguments supplied under ysqxml.
              saveApplication(ysqXml);
            }
        });
	}
}
