/*
 * Shows a PDF preview of a periodic declaration built from rows handed in by the previous screen,
 * then submits the same rows to the server. On creation the arguments fill pdfList and the two
 * code lists. buildPreviewRequest then sums the rows into one form, and requestPdf renders the
 * returned document into llPdf. The submit button runs submitDeclaration, which writes the code
 * lists back into the rows, wraps them in one XML payload and calls service D6666 with tranId. On
 * success the user may move on to SkjnJsfNewActivity with the returned pzxh, and either choice
 * finishes the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.content.Context;
import android.content.Intent;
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申报预览：定期定额
 */
public class MenuOneSfsb_DqdenssbbYLFragment extends BaseFragment {
	
	@ViewInject(R.id.ll_pdf)
	private LinearLayout llPdf;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	private Context context;
	private User user;
	private Nsrdjxx nsrdjxx;
	private String pdfFileName = "dqdenssbb.pdf";
	/**
	 * Rows from the previous screen. Each map must hold the keys read below, and numeric values
	 * must be parseable strings, since they go through toString and Double.valueOf.
	 */
	private List<Map<String, Object>> pdfList;
	/**
	 * Once submitDeclaration assigns it, this is the same list object as pdfList, so codes written
	 * into its maps also land in pdfList.
	 */
	private List<Map<String, Object>> pdfRows;
	/**
	 * Parallel to pdfList by index, as is zspmCodes: entry i is written into row i at submit, so a
	 * shorter list throws IndexOutOfBoundsException.
	 */
	private List<String> zsxmCodes;
	private List<String> zspmCodes;
	private String netDate = "";
	/**
	 * Static, so it outlives this instance. Once set after a successful submit whose jump is
	 * declined, every later instance opens with the submit button disabled, and nothing in this
	 * file clears it.
	 */
	public static boolean isNoSubmit = false;
	private final String tranId = "SWZJ.HXZG.SB.DQDEHZXSBBC";
	/**
	 * Blocks a second tap while a submit is in flight. Only handleError sets it back, so after a
	 * success this instance accepts no further submits.
	 */
	private boolean canSubmit = true;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		context = getActivity();
		ViewUtils.inject(this, view);
		
		setTitle("申报表预览");
		// 获取传递过来的参数
		if(getArguments()!=null){
			// Expects the Serializable holder from MenuOneSfsb_DqdenssbbFragment under the key
			// mapList. buildPreviewRequest reads the first row of pdfList, so arguments carrying
			// at least one row are needed.
			MenuOneSfsb_DqdenssbbFragment.initPdfListSerializable pdfPrinter = (MenuOneSfsb_DqdenssbbFragment.initPdfListSerializable)getArguments().get("mapList");
			pdfList = pdfPrinter.getPdfList();
			zsxmCodes = pdfPrinter.getZsxm();
			zspmCodes = pdfPrinter.getZspm();
			netDate = pdfPrinter.getNetDate();
			
		}
		if(isNoSubmit){
			btnSubmit.setEnabled(false);
		}else{
			btnSubmit.setEnabled(true);
		}
		// 获取登记信息
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		user = GlobalVar.getInstance().getCurrentUser();

		// Starts the preview request as soon as the view exists; the progress dialog it opens is
		// closed when the PDF arrives.
		buildPreviewRequest(); //组织预览所需要的请求参数
		return view;
	}
	
	@OnClick({R.id.btn_submit})
	public void setClick(View view){
		switch (view.getId()) {
		case R.id.btn_submit:
			// Both flags must allow it: isNoSubmit covers a declaration finished from an earlier
			// instance, and canSubmit covers a request still pending.
			if(isNoSubmit == false &&canSubmit){
				canSubmit = false;
				//组织申报所需要的请求参数
				submitDeclaration();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 组织申报数据并提交
	 */
	private void submitDeclaration(){
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Aliases pdfList rather than copying it, so the puts below change the rows shared with
		// the preview data.
		pdfRows = pdfList; 
		// Writes the codes onto each row by index. jmxzDm takes the row's own jmxzCode, which
		// becomes null when that key is absent and is then handled at ssjmxzDm.
		for(int i = 0; i < pdfRows.size(); i++){
			Map<String, Object> sm = pdfRows.get(i);
			sm.put("zsxmDm", zsxmCodes.get(i));
			sm.put("zspmDm", zspmCodes.get(i));
			sm.put("jmxzDm", pdfList.get(i).get("jmxzCode"));
		}
		Map<String, Object> sbxx = new HashMap<String, Object>();
		Map<String, Object> dqdezxsb = new HashMap<String, Object>();
		Map<String, Object> sbbhead = new HashMap<String, Object>();
		sbbhead.put("nsrsbh", nsrdjxx.getNsrsbh());
		sbbhead.put("nsrmc", nsrdjxx.getNsrmc());
		// The header period comes from the first row alone, so an empty list throws here.
		sbbhead.put("skssqq",pdfRows.get(0).get("skssqq").toString());
		sbbhead.put("skssqz", pdfRows.get(0).get("skssqz").toString());
		sbbhead.put("sbsxDm1", "");
		// The submit payload uses slash-separated dates, so every hyphen in netDate becomes a
		// slash; the preview form sends netDate unchanged.
		sbbhead.put("sbrq1", netDate.replace("-", "/")); 
		dqdezxsb.put("sbbhead", sbbhead);

		List<Object> dqdezxsbGrid = new ArrayList<Object>();
		for(int i = 0; i < pdfRows.size(); i++){
			/**
			 * 获取数据
			 */
			Map<String, Object> dqdezxsbmxb= new HashMap<String, Object>();
			// Amounts pass through DqdeUtils.formatTwoDecimals, while hdjsyj, sl1 and yjse are
			// sent exactly as stored.
			dqdezxsbmxb.put("zsxmDm", pdfRows.get(i).get("zsxmDm").toString());//征收项目code
			dqdezxsbmxb.put("zspmDm",pdfRows.get(i).get("zspmDm").toString());//征收品目code
			dqdezxsbmxb.put("jsyj",DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("jsyj").toString()));//计税依据,应纳税所得额
			dqdezxsbmxb.put("hdjsyj", pdfRows.get(i).get("hdynsjye").toString());//核定计税依据,核定应纳所得税
			dqdezxsbmxb.put("sl1", pdfRows.get(i).get("sl1").toString());
			dqdezxsbmxb.put("bqynse", DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("ynse").toString()));
			dqdezxsbmxb.put("hdynse", DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("hdse").toString()));
			dqdezxsbmxb.put("jmse", DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("jmse").toString()));
			dqdezxsbmxb.put("yjse", pdfRows.get(i).get("yjse").toString());
			// The amount still due is ynse minus jmse minus yjse, computed in double. For example
			// 300, 50 and 100 give 150.0, which is then formatted.
			dqdezxsbmxb.put("ybtse", DqdeUtils.formatTwoDecimals(String.valueOf(Double.valueOf(pdfRows.get(i).get("ynse").toString())-Double.valueOf(pdfRows.get(i).get("jmse").toString())-Double.valueOf(pdfRows.get(i).get("yjse").toString()))));
			dqdezxsbmxb.put("skssqq", pdfRows.get(i).get("skssqq").toString());
			dqdezxsbmxb.put("skssqz", pdfRows.get(i).get("skssqz").toString());
			dqdezxsbmxb.put("rdpzuuid", pdfRows.get(i).get("rdpzuuid").toString());
			dqdezxsbmxb.put("rdzsuuid", pdfRows.get(i).get("rdzsuuid").toString());
			// jsbz1 is optional: a missing value makes toString throw, the exception is caught,
			// and an empty string is sent.
			String jsbzStr = "";
			try{
				jsbzStr = pdfRows.get(i).get("jsbz1").toString();
			}catch(Exception e){
				e.printStackTrace();
			}
			dqdezxsbmxb.put("jsbz1", jsbzStr);
			dqdezxsbmxb.put("pzmxxh", "");
			dqdezxsbmxb.put("jmwsuuid", "");
			dqdezxsbmxb.put("ysbse", DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("ysbje").toString()));
			dqdezxsbmxb.put("kyyjje", "");
			dqdezxsbmxb.put("wdqzdbz", pdfRows.get(i).get("wdqzdbz").toString());
			dqdezxsbmxb.put("zfsbz", pdfRows.get(i).get("zfsbz").toString());
			dqdezxsbmxb.put("zszmDm", "");
			dqdezxsbmxb.put("yssdl", DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("yssdl").toString()));
			// A null jmxzDm, from a row with no jmxzCode, lands in the catch and is sent as an
			// empty string.
			try{
				dqdezxsbmxb.put("ssjmxzDm", pdfRows.get(i).get("jmxzDm").toString());
			}catch(Exception e){
				dqdezxsbmxb.put("ssjmxzDm", "");
				e.printStackTrace();
			}
			dqdezxsbmxb.put("ysx", DqdeUtils.formatTwoDecimals(pdfRows.get(i).get("xssr").toString()));
			dqdezxsbmxb.put("arzsbz", "");
			Map<String, Object> dqdezxsbGridlb = new HashMap<String, Object>();
			// Each detail map is wrapped under its own dqdezxsbGridlb key, so each row becomes a
			// separate wrapped entry in the grid list.
			dqdezxsbGridlb.put("dqdezxsbGridlb", dqdezxsbmxb);
			dqdezxsbGrid.add(dqdezxsbGridlb);
		}
		dqdezxsb.put("dqdezxsbGrid", dqdezxsbGrid);
		Map<String, Object> slrxxForm = new HashMap<String, Object>();
		// slrDm is a fixed code, and the other slrxxForm fields are sent empty except slrq, which
		// takes the same slash date as the header.
		slrxxForm.put("slrDm", "ZRDZSWJKHD");
		slrxxForm.put("slswjgDm", "");
		slrxxForm.put("slrq", netDate.replace("-", "/")); // 网络日期
		slrxxForm.put("swdlrmc", "");
		slrxxForm.put("swdlrlxdh", "");
		slrxxForm.put("swdlrjbr", "");
		slrxxForm.put("cwfzr", "");
		slrxxForm.put("fddbr", "");
		slrxxForm.put("bsy", "");
		dqdezxsb.put("slrxxForm", slrxxForm);
		Map<String, Object> dqdeDoc = new HashMap<String, Object>();
		dqdeDoc.put("dqdezxsb", dqdezxsb);
		Map<String, Object> map  = new HashMap<String, Object>();
		// The service takes one XML string under s. It holds fixed empty grids, the converted
		// dqdeDoc wrapped in dqdezxSbbdxxVO, and a trailer carrying the registration's djxh and
		// zgswskfjDm values.
		map.put("s", "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid>"
				+"<jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid>"
				+"<yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>"
				+"<dqdezxSbbdxxVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">"
				+XmlUtils.toXml(dqdeDoc)+"</dqdezxSbbdxxVO>"
				+ "<sbSBbcTjqtxxVO>"
				+ "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
				+"<zxbztzsuuid/>"
				+"<qzdbz/>"
				+ "<scenceCs>wssb</scenceCs>"
				+ "<hyDm/>"
				+"<xzqhszDm/>"
				+"<jdxzDm/>"
				+ "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>"
				+ "</sbSBbcTjqtxxVO>");
		map.put("tranId", tranId);
		try {
			// Exceptions thrown while starting the call are only printed; canSubmit stays false on
			// that path.
			RemoteServiceInvoker.invokeService(true, "D6666", map, new ServiceResponseHandler(mActivity) {
				@Override
				public void handleResult(Object result) {
					Map<String, Object> res = (Map<String, Object>)result;
					// A result map with an error key is a rejection delivered as a result, so its
					// text is toasted and no payment prompt appears.
					if(res.containsKey("error")){
						MenuOneSfsb_DqdenssbbYLFragment.this.toast((String) res.get("error"));
						return;
					}

					// Round-trips sbSaveReturnVO through JSON to turn it into a map. Its pzxh is
					// the value handed to the payment screen.
					Map<String, Object> ys = JSONUtils.parseMap(JSONUtils.toJson(res.get("sbSaveReturnVO")));
					final String yzpzxh = ys.get("pzxh").toString();

					AnimDialogHelper.alertConfirmCancelMessage(mActivity,
							"申报成功，是否跳转到缴款页面?",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog animDialog) {
									// Accepting opens SkjnJsfNewActivity with pzxh under
									// yzpzxh_param and finishes the host activity, so back
									// navigation does not return to this preview.
									Intent intent =new Intent(mActivity,SkjnJsfNewActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("yzpzxh_param", yzpzxh);
									intent.putExtras(bundle);

									startActivity(intent);
									mActivity.finish();

									animDialog.dismiss();
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog animDialog) {
									// Declining sets the static flag, so later instances treat the
									// declaration as made, and then closes the host activity.
									isNoSubmit = true;
									btnSubmit.setEnabled(false);
									mActivity.finish();

									animDialog.dismiss();
								}
							}
					);
				}

				@Override
				public void handleError(RemoteServiceInvokeError er, String message){
					// Re-enables submitting so the user can retry after any failure.
					canSubmit = true;
					try{
						// The server's text is read from the JSON path result.error.message. A
						// missing level or a non-JSON message throws and falls through to the
						// generic network-error dialog.
						Map<String, Object> responseMap = JSONUtils.parseMap(message);
						Map<String, Object> result = (Map<String, Object>)responseMap.get("result");
						Map<String, Object> error = (Map<String, Object>)result.get("error");

						message = error.get("message").toString();
						AnimDialogHelper.alertErrorMessage(mActivity, message, new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								animDialog.dismiss();
							}
						});
					}catch(Exception e){
						e.printStackTrace();
						AnimDialogHelper.alertErrorMessage(mActivity, "网络错误或者服务器加载失败！", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								animDialog.dismiss();
							}
						});
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * 构建预览所需要的参数
	 */
	private void buildPreviewRequest() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		//定期定额正式申报-表单预览
		//建立request对象
		Map<String, Object> request  =new HashMap<String, Object> ();
		Map<String, Object> form = new HashMap<String, Object> ();
		form.put("nsrsbh", ""+nsrdjxx.getNsrsbh());//纳税人识别号
		form.put("nsrmc", ""+nsrdjxx.getNsrmc());//纳税人名称
		// The period for the whole form is taken from the first row, as in submitDeclaration.
		form.put("skssqssj", pdfList.get(0).get("skssqq").toString());//申报开始日期
		form.put("skssjssj", pdfList.get(0).get("skssqz").toString());//申报结束日期
		form.put("tbrq", netDate);//填表日期使用网络日期
		form.put("bsr", ""+user.getYhxm());//办税人
		form.put("sbrq", netDate);//申报日期使用网络日期
		form.put("slr", "");//受理人
		form.put("slrq", "");//受理日期
		form.put("slswjg", "");//受理税务机关
		
		//定期定额征收申报grid对象
		List<Object> grid = new ArrayList<Object>();
		// A single map holds every row's cells, told apart by a 1-based suffix: two rows give
		// zsxm1, zsxm2, jsyj1, jsyj2 and so on.
		Map<String, Object> griddata = new HashMap<String, Object>();
		//按照申报明细循环填充
		double hdse = 0.00;
		double jmse = 0.00;
		double yjse = 0.00;
		double lastBse = 0.00;
		double yje = 0.00;
		int zf = 1;
		for(int zc = 0; zc <pdfList.size(); zc++){
			griddata.put("zsxm"+zf, pdfList.get(zc).get("zsxmDm").toString());//征收项目
			griddata.put("zspm"+zf, pdfList.get(zc).get("zspmDm").toString());
			griddata.put("jsyj"+zf, DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("jsyj").toString())); //计税依据
			griddata.put("hdjsyj"+zf, DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("hdynsjye").toString()));//核定计税依据
			griddata.put("slzsl"+zf,pdfList.get(zc).get("sl1").toString());
			yje = yje+ Double.valueOf(pdfList.get(zc).get("ynse").toString());
			griddata.put("bqynse"+zf, DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("ynse").toString()));
			hdse +=  Double.valueOf(pdfList.get(zc).get("hdse").toString());
			griddata.put("hdynse"+zf, DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("hdse").toString()));
			jmse += Double.valueOf(DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("jmse").toString()));
			griddata.put("jmse"+zf, DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("jmse").toString()));
			yjse += Double.valueOf(DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("yjse").toString()));
			griddata.put("bqyjse"+zf, DqdeUtils.formatTwoDecimals(pdfList.get(zc).get("yjse").toString()));
			// Per-row balance from the raw values: ynse minus jmse minus yjse. For example 120, 20
			// and 30 give 100.0, stored as bqybse with the row suffix.
			double bse = Double.valueOf(pdfList.get(zc).get("ynse").toString())-Double.valueOf(pdfList.get(zc).get("jmse").toString()) -Double.valueOf(pdfList.get(zc).get("yjse").toString());
			lastBse += bse;
			griddata.put("bqybse"+zf, DqdeUtils.formatTwoDecimals(String.valueOf(bse)));
			zf++;
		}
		Map<String, Object> gridlb = new HashMap<String, Object> ();
		gridlb.put("gridlb", griddata);
		grid.add(gridlb);
		// The totals row leaves hj1 to hj4 blank and puts the five sums above in hj5 to hj9; it
		// follows the detail entry in grid.
		Map<String, Object> gridhj = new HashMap<String, Object> ();//*总和行*//
		gridhj.put("hj1", "");
		gridhj.put("hj2", "");
		gridhj.put("hj3", "");
		gridhj.put("hj4", "");
		gridhj.put("hj5", DqdeUtils.formatTwoDecimals(String.valueOf(yje)));//本期应纳税额
		gridhj.put("hj6", DqdeUtils.formatTwoDecimals(String.valueOf(hdse)));//核定应纳税额
		gridhj.put("hj7", DqdeUtils.formatTwoDecimals(String.valueOf(jmse)));//减免税额
		gridhj.put("hj8", DqdeUtils.formatTwoDecimals(String.valueOf(yjse)));//已缴税额
		gridhj.put("hj9", DqdeUtils.formatTwoDecimals(String.valueOf(lastBse)));//应补缴税额
		Map<String, Object> griddatalb = new HashMap<String, Object>();
		griddatalb.put("gridhj", gridhj);
		grid.add(griddatalb);
		Map<String, Object> params = new HashMap<String, Object> ();
		params.put("form", form);
		params.put("grid", grid);
		// formId is a fixed form code sent with the form and grid maps, which travel as one XML
		// string under params.
		request.put("formId", "B0651500");
		request.put("params", XmlUtils.toXml(params));
		requestPdf(request);
	}
	
	/**
	 * 请求预览PDF并显示在页面中
	 * @param request 预览请求参数
	 */
	private void requestPdf(Map<String, Object> request) {
		RemoteServiceInvoker.invokeService("D1004", request, new ServiceResponseHandler(
				mActivity) {

			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss(); // 关闭进度条
				// Hands the returned result to PbUtils together with pdfFileName so the PDF is
				// shown inside llPdf.
				PbUtils.showPdfReaderInLayout(result, 2,pdfFileName,mActivity,llPdf);
			}

			@Override
			public void handleError(RemoteServiceInvokeError er, String message) {
				// Unlike the submit handler, errors here get only the base handler's default
				// handling.
				super.handleError(er, message);
			}
		});
	}

}
