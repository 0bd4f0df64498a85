/*
 * Builds a preview PDF and a submission payload from the same grouped row maps that the host
 * activity holds, using taxpayer data from the GlobalVar singleton. createViewImpl calls loadPdf,
 * which first looks up the industry text in a dictionary, then builds a form section, one numbered
 * grid entry per row and a totals entry, and posts them as XML through InternewPostGet.
 * InternewPostGet reports back through callBack or callBackError. A button click runs
 * submitReport, which reads fyjhzRows; loadPdf only assigns it inside the dictionary callback, so
 * submitReport depends on that callback having run.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.ZJXmlUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both InternewPostGet callback interfaces so that the PDF request in loadPdf can
 * report back to this fragment.
 */
public class DqdegtgshnsfyjssbbYLFragment extends BaseFragment implements View.OnClickListener,CallBackAddress,CallBackError{

	/**
	 * Filled by ViewUtils.inject in createViewImpl and stays null until then; loadPdf passes it to
	 * InternewPostGet to display the returned PDF.
	 */
	@ViewInject(R.id.ll_yhs_pdf)
	private PDFView pdfView;
	
	@ViewInject(R.id.ll_sbxx)
	private Button saveBtn;
	
	/**
	 * Singleton holding the taxpayer registration record, from which the identifier, name and
	 * registration number are read for both payloads.
	 */
	private GlobalVar gl=GlobalVar.getInstance();
	
	/**
	 * Groups of row maps whose amounts are strings; it is assigned by reference from the
	 * activity's fyjhzData in the loadPdf callback.
	 */
	List<List<Map<String,Object>>> fyjhzRows;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root.
		View view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		ViewUtils.inject(this,view);
		
		// loadPdf only starts the asynchronous dictionary query, so the listener on the next line
		// is attached before any rows are loaded.
		loadPdf();
		saveBtn.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Every click starts a new submission.
		submitReport();
	}
	
	//提交申报表
	private void submitReport(){
		//开始提交数据
		AnimDialogHelper.alertProgressMessage(mActivity);
		
		//nsrxxForm
		Map formMap = new HashMap();
		// Entries for the nsrxxForm section, whose XML becomes the first element of the request.
		formMap.put("nsrsbh", gl.getNsrdjxx().getNsrsbh());
		formMap.put("nsrmc", gl.getNsrdjxx().getNsrmc());
		formMap.put("skssqq", ((MenuOneBsfu_DqdegtgshnsfyjsbbActivity)mActivity).skssqq);
		formMap.put("skssqz", ((MenuOneBsfu_DqdegtgshnsfyjsbbActivity)mActivity).skssqz);
		formMap.put("sbsxDm1", "11");
		// Slashes in the shared netDate are replaced with hyphens before it is sent as the
		// declaration date.
		formMap.put("sbrq1", MenuOneBsfu_DqdegtgshnsfyjsbbFragment.netDate.replaceAll("/","-"));
		
		//sbsbbcTjqtxxVO
		Map swbcfszbMap = new HashMap();
		swbcfszbMap.put("djxh", gl.getNsrdjxx().getDjxh());
		
		Map SbbslxxMap = new HashMap();
		SbbslxxMap.put("slrq", MenuOneBsfu_DqdegtgshnsfyjsbbFragment.netDate.replaceAll("/","-"));
		
		List modelBList = new ArrayList();
		String xmlString = "";
		// Flattens all groups in order; each row becomes one formCommit map, wrapped under
		// dqdehfyhzsbGridlb, and the XML for every row is appended into one string.
		for (int i = 0; i < fyjhzRows.size(); i++) {
			List<Map<String,Object>> grid = fyjhzRows.get(i);
			for (int j = 0; j < grid.size(); j++) {
				
				Map lineData = grid.get(j);
				
				//提交表单
				Map formCommit = new HashMap();
				//提交表单root
				Map formsRoot = new HashMap();
				
				formCommit.put("zsxmDm", lineData.get("zsxmDm"));
				formCommit.put("zspmDm", lineData.get("zspmDm"));
				formCommit.put("jsyj", lineData.get("jsyj"));
				formCommit.put("hdse", lineData.get("hdynsjye"));//核定应纳税额
				// A calculateSl entry takes precedence over sl1; either value is cast to String,
				// so a non-string value throws ClassCastException.
				formCommit.put("sl1", lineData.containsKey("calculateSl")?(String) lineData.get("calculateSl"):(String) lineData.get("sl1"));//税率
				formCommit.put("ynse", lineData.get("ynse"));//应纳税额
				
				
				
				// The outgoing hdynsjye field takes the row's ynse, while hdse above took the
				// row's hdynsjye.
				formCommit.put("hdynsjye", lineData.get("ynse"));
				formCommit.put("jmse", lineData.get("jmse"));
				formCommit.put("yjse", lineData.get("yjse"));
				formCommit.put("ybtse", lineData.get("ybtse"));
				formCommit.put("sjynsjye", lineData.get("sjynsjye"));
				// Takes the first seven characters of skssqq, e.g. "yyyy-mm-dd" gives "yyyy-mm"; a
				// shorter or null value throws.
				formCommit.put("ssny", ((String) lineData.get("skssqq")).substring(0, 7));
				formCommit.put("qzdbz", "Y");//欠征单标志  Y is yes N is no
				formCommit.put("skssqq", lineData.get("skssqq"));
				formCommit.put("skssqz", lineData.get("skssqz"));
				formCommit.put("zfsbz", lineData.get("zfsbz"));
				formCommit.put("rdzsuuid", lineData.get("rdzsuuid"));
				formCommit.put("qybz", "Y");
				formCommit.put("yyts", lineData.get("yyts"));
				formCommit.put("jmbz", "Y");//减免标志 Y is yes N is no
				formCommit.put("qzd", lineData.get("qzd"));
				formCommit.put("rdpzuuid", lineData.get("rdpzuuid"));
				formCommit.put("zsxmmc", lineData.get("ZSXM_DM"));
				formCommit.put("zspmmc", lineData.get("ZSPM_DM"));
				formCommit.put("fpje", lineData.get("fpje"));
				formCommit.put("hyDm", lineData.get("hyDm"));
				//当减免税额大于零时 提交该字段
				if(Double.parseDouble((String) lineData.get("jmse"))>0&&lineData.containsKey("ssjmxz_dm")){
					formCommit.put("ssjmxzDm", lineData.get("ssjmxz_dm"));//税收减免性质代码
				}
	
				formsRoot.put("dqdehfyhzsbGridlb", formCommit);
				
				modelBList.add(formCommit);
				
				//转成xml
				xmlString+=XmlUtils.toXml(formsRoot).toString();
				
				
			}
		}
		// Section names and XML bodies are paired by index in toXmlElements, so both lists must
		// keep the same order.
		List<String> modelAList = new ArrayList<String>();
		modelAList.add("nsrxxForm");
		modelAList.add("sbsbbcTjqtxxVO");
		modelAList.add("SbbslxxVO");
		modelAList.add("dqdehfyhzsbxxGridlbVO");
		
		List<String> modelXMLList = new ArrayList<String>();
		modelXMLList.add(XmlUtils.toXml(formMap).toString());
		modelXMLList.add(XmlUtils.toXml(swbcfszbMap).toString());
		modelXMLList.add(XmlUtils.toXml(SbbslxxMap).toString());
		modelXMLList.add(xmlString);
		
		
		
		Map argumentMap = new HashMap();
		argumentMap.put("s",ZJXmlUtils.toXmlElements(modelAList, modelXMLList));
		argumentMap.put("tranId", "SWZJ.HXZG.SB.DQDEHFYHZSBBCQJK");

		// Sends the combined XML under service code D6666, with tranId selecting the save
		// operation.
		RemoteServiceInvoker.invokeService(true,"D6666", argumentMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object object) {

						Map<String,Object> map=(Map<String,Object>)object;
  						// A response carrying an error key shows it and stops before any pzxh is
  						// read.
  						if(map.containsKey("error")){
								toast((String) map.get("error"));
								return;
						}
  						
  						// Round-trips sbSaveReturnVO through JSON to get a plain map. If pzxh is
  						// missing, toString throws.
  						String Str  = JSONUtils.toJson(map.get("sbSaveReturnVO"));
						Map<String, Object> map1 = JSONUtils.parseMap(Str);
						final String pzxh=map1.get("pzxh").toString();
  						
						// The first listener passes pzxh as yzpzxh_param to SkjnJsfNewActivity;
						// the second closes the host activity.
						AnimDialogHelper.alertSuccessCancelMessage(mActivity, "\u7533\u62a5\u6210\u529f\uff0c\u662f\u5426\u8df3\u8f6c\u5230\u7f34\u6b3e\u9875\u9762\uff1f", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								Bundle bundle = new Bundle();
								bundle.putString("yzpzxh_param", pzxh);
								mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
								
								AnimDialogHelper.dismiss();
							}
						},  new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								mActivity.finish();
								AnimDialogHelper.dismiss();
							}
						});
					}
					@Override
					public void handleError(RemoteServiceInvokeError error, String rawData) {
						// Reads result.error.message from the raw JSON, keeps the text after the
						// last colon and drops its final character; for "A:B:detail]" that gives
						// "detail". Any parse failure falls back to a fixed toast.
						AnimDialogHelper.dismiss();
						//根据返回结果弹出错误提示
						try {
							Map<String,Object> rawDataMap = JSONUtils.parseMap(rawData);
							Map<String,Object> resultMap = (Map<String, Object>) rawDataMap.get("result");
							Map<String,Object> errorMap = (Map<String, Object>) resultMap.get("error");
							Object message = errorMap.get("message");
							String[] msg = message.toString().split(":");
							String alertValue = msg[msg.length-1];
							alertValue=alertValue.substring(0,alertValue.length()-1);
							
							alert(alertValue, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						} catch (Exception e) {
							toast("\u63d0\u4ea4\u7533\u62a5\u8868\u51fa\u9519");
							e.printStackTrace();
						}
					}
		});
		
	}
	/**
	 * 查询行业名称后生成申报表预览PDF并显示
	 */
	private void loadPdf(){
		// This progress dialog is dismissed in callBack or callBackError once InternewPostGet
		// finishes.
		AnimDialogHelper.alertProgressMessage(mActivity);
		//先查询行业名称
		final List<String> paramList = new ArrayList<String>();
		// The registered industry code is the only parameter of the hy_dm lookup in dm_gy_hy.
		paramList.add(GlobalVar.getInstance().getNsrdjxx().getHyDm());
		DMUtils.queryDictWithParamListener(mActivity, "hy_dm", "dm_gy_hy",paramList,new DMUtils.OnDmFinishListener() {
			
			@Override
			public void onFinish(Map<String, Object> map) {
				String hy="";
				// Follows value[0].data[0].text. On any missing level the exception is only
				// printed, hy keeps its initial value and the preview is still built.
				try {
					 hy = new JSONObject(map).getJSONArray("value").getJSONObject(0).getJSONArray("data")
							.getJSONObject(0).getString("text");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				fyjhzRows=((MenuOneBsfu_DqdegtgshnsfyjsbbActivity)mActivity).fyjhzData;
				
				Map<String, Object> forms = new HashMap<String, Object>();
				Nsrdjxx nsrxx = GlobalVar.getInstance().getNsrdjxx();
				//提交表单root
				Map<String, Object> formsRootTM = new HashMap<String, Object>();
				//构造表单
				formsRootTM.put("nsrsbh", nsrxx.getNsrsbh()==null?"":nsrxx.getNsrsbh());
				formsRootTM.put("nsrmc", nsrxx.getNsrmc()==null?"":nsrxx.getNsrmc());
				formsRootTM.put("yzxm", "");//业主姓名
				formsRootTM.put("skssqq", ((MenuOneBsfu_DqdegtgshnsfyjsbbActivity)mActivity).skssqq);
				formsRootTM.put("skssqz", ((MenuOneBsfu_DqdegtgshnsfyjsbbActivity)mActivity).skssqz);
				formsRootTM.put("scjydz", nsrxx.getScjydz());
				formsRootTM.put("hy", hy);
				formsRootTM.put("cyrs", nsrxx.getCyrs());
				formsRootTM.put("lxdh", "");//联系电话
				forms.put("form", formsRootTM);
				
				//提交表格
				List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
				// The counter runs across all groups, so keys are numbered continuously: with
				// three rows in the first group, the first row of the second group gets suffix 4
				// (ny4, sz4 and so on).
				int iCout = 0;
				for (int i = 0; i < fyjhzRows.size(); i++) {
					List<Map<String,Object>> grid = fyjhzRows.get(i);
					for (int j = 0; j < grid.size(); j++) {
						Map<String,Object> map1 = grid.get(j);
						Map<String, Object> gridMap=new HashMap<String, Object>();
						
						iCout+=1;
						gridMap.put("ny"+iCout, map1.get("skssqq"));
						gridMap.put("sjyynsjye"+iCout,NumberUtils.formatTwoDecimals(map1.get("sjynsjye")));
						gridMap.put("hdyynsjye"+iCout, NumberUtils.formatTwoDecimals(map1.get("hdynsjye")));
						// Combines the two display fields into one cell separated by "|".
						gridMap.put("sz"+iCout, map1.get("ZSXM_DM")+"|"+map1.get("ZSPM_DM"));
						gridMap.put("sl"+iCout, map1.get("sl1"));
						gridMap.put("ynse"+iCout, NumberUtils.formatTwoDecimals(map1.get("ynse")));
						gridMap.put("ysbnse"+iCout, NumberUtils.formatTwoDecimals(map1.get("yjse")));
						gridMap.put("btse"+iCout, NumberUtils.formatTwoDecimals(map1.get("ybtse")));
						gridMap.put("bz"+iCout, map1.get("bz"));
						
						Map<String, Object> formsRootCase = new HashMap<String, Object>();
						formsRootCase.put("gridlb", gridMap);
						
						gridList.add(formsRootCase);
						
					}
					
				}
				
				double sjyynsjyeHj=0;//实际应纳税经营额合计
				double hdyynsjyeHj=0;//核定应纳税经营额合计
				double ynseHj=0;//应纳税额合计
				double ysbnseHj=0;//已缴税额合计
				double btseHj=0;//补退税额合计
				
				// Second pass over the same rows; each amount string is parsed and summed as a
				// double, and rounding to two decimals happens only when the totals are formatted
				// below.
				for (int i = 0; i < fyjhzRows.size(); i++) {
					List<Map<String,Object>> grid = fyjhzRows.get(i);
					for (int j = 0; j < grid.size(); j++) {
						Map<String,Object> map1 = grid.get(j);
						sjyynsjyeHj+=Double.parseDouble((String)map1.get("sjynsjye"));
						hdyynsjyeHj+=Double.parseDouble((String)map1.get("hdynsjye"));
						ynseHj+=Double.parseDouble((String)map1.get("ynse"));
						ysbnseHj+=Double.parseDouble((String)map1.get("yjse"));
						btseHj+=Double.parseDouble((String)map1.get("ybtse"));
					}
				}
				Map<String, Object> gridTotalMap=new HashMap<String, Object>();
				gridTotalMap.put("sjyynsjyehj", NumberUtils.formatTwoDecimals(Double.valueOf(sjyynsjyeHj)));
				gridTotalMap.put("hdyynsjyehj",NumberUtils.formatTwoDecimals(Double.valueOf(hdyynsjyeHj)));
				gridTotalMap.put("ynsehj",NumberUtils.formatTwoDecimals(Double.valueOf(ynseHj)));
				gridTotalMap.put("ysbnsehj",NumberUtils.formatTwoDecimals(Double.valueOf(ysbnseHj)));
				gridTotalMap.put("btsehj",NumberUtils.formatTwoDecimals(Double.valueOf(btseHj)));
				
				Map<String, Object> formsRootCase = new HashMap<String, Object>();
				formsRootCase.put("gridhj", gridTotalMap);
				
				// The totals entry is added after all gridlb entries, so it is always the last
				// element of the grid list.
				gridList.add(formsRootCase);
				
				
				
				forms.put("grid", gridList); 
				//提交
				Map newForms2 = new HashMap<String, Object>();
				newForms2.put("formId", "DQDEFYHZSBBD20170301001");
				newForms2.put("params",XmlUtils.toXml(forms));
				
				// Posts the form under the fixed formId and shows the result in pdfView; this
				// fragment receives the success or error callback.
				InternewPostGet.postAndShowPdf(getActivity(), pdfView, "cztdsyssbb.pdf","pdf", newForms2,DqdegtgshnsfyjssbbYLFragment.this);
				
			}
			
			@Override
			public void onFail(RemoteServiceInvokeError error, String rawData) {
				
			}
			});
		}

	@Override
	public void callBackError(String error, String msg) {
		// Closes the progress dialog opened by loadPdf and shows the message from InternewPostGet
		// in an alert that does nothing on click.
		AnimDialogHelper.dismiss();
		alert(msg, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}

	@Override
	public void callBack(Map<String, Object> map, String tipInfo) {
		// Closes the progress dialog once the preview request succeeds and shows a fixed message;
		// the map and tipInfo arguments are not read.
		AnimDialogHelper.dismiss();

		alert("\u7533\u62a5\u6210\u529f", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}


}
