/*
 * Shows a generated PDF of a vehicle and vessel tax preference cancellation form and lets the user
 * save the application. loadPdf calls loadArguments, which picks a mode from the fragment
 * arguments. In preview mode the submit button is hidden, and the saved "data" map is enriched
 * with dictionary names and joined by "yhpzuuid". The result is flattened into a numbered form
 * grid and sent as XML to service "D1004". Otherwise the passed "ysqpdf" map goes straight to
 * "D1004". Either way the returned bytes are shown in pdfView. Submitting sends ysqXml to "D6666"
 * and can then open the attachment upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsPdfFragment extends PdfBaseFragment{

	/**
	 * Only the non-preview branch of loadArguments fills these fields, except sxId, which both
	 * branches set. saveApplication and its dialog read them later.
	 */
	String ysqXml;
	String sxId;
	String taxItemCode;
	String processItemCode;
	String sqDate;
	
	
	/** 纳税人信息 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/** 加载传递的数据 */
	private void loadArguments() {
		// With no arguments nothing is requested and no progress dialog is shown.
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Any non-null "pdfflag" string selects preview mode; its value is never read.
			if (bundle.getString("pdfflag") != null) {// 预览界面
				sxId =(String)  bundle.get("sxid");
				submitButton
						.setVisibility(View.GONE);
				// If "data" is absent, preview mode only hides the button and loads nothing.
				Serializable sitem = bundle.getSerializable("data");
				if (sitem != null) {
					Map<String, Object> map = (Map<String, Object>) sitem;
					AnimDialogHelper.alertProgressMessage(getActivity());
					Log.i("testTag", "map  :  " + map.toString());
					loadYsqData(map);

				}
			} else {

				// The "ysqpdf" map is passed unchanged as the "D1004" request parameters. The
				// other strings are kept for saveApplication and the attachment step.
				Map<String, Object> ysqMap = (Map<String, Object>) bundle
						.getSerializable("ysqpdf");
				ysqXml =(String)  bundle.get("ysqxml");
				sxId =(String)  bundle.get("sxid");
				taxItemCode =(String) bundle.get("slswsxDm");
				processItemCode=(String)  bundle.get("lcswsxDm");
				sqDate =(String)  bundle.get("sqrq");
				// The dialog opened here is closed by requestPdf's result or error handler.
				AnimDialogHelper.alertProgressMessage(mActivity);
				requestPdf(ysqMap);

			}
		}
	}




	/**
	 * Expects ysqData to hold "yhssyhzgqxsqspbGrid" -> "yhssyhzgqxsqspbGridlb" (preference
	 * records) and "ccsyhzgqxsqspbGrid" -> "ccsyhzgqxsqspbGridlb" (vehicle and vessel rows). If
	 * the first grid or its list is missing, it closes the dialog, shows a toast and navigates
	 * back.
	 */
	private void loadYsqData(final Map<String, Object> ysqData){
		Log.i("mapData","mapData :  "+  ysqData);
		final List<Map<String, Object>> yhQuery = new ArrayList<Map<String, Object>>();


		if (ysqData.get("yhssyhzgqxsqspbGrid") == null) {
			AnimDialogHelper.dismiss();
			toast("索取数据失败!");
			getActivity().onBackPressed();
			return;
		}
		final Map<String, Object> yhMap = (Map<String, Object>) ysqData.get("yhssyhzgqxsqspbGrid");
		if(yhMap.get("yhssyhzgqxsqspbGridlb")==null){
			AnimDialogHelper.dismiss();
			toast("索取数据失败!");
			getActivity().onBackPressed();
			return;
		}


		// Translation is given dictionary dm_gy_swsx, source field jmsspsxDm, column SWSX_DM and
		// target field jmsspsxMc for the rows of yhList. buildFormAndSubmit later reads jmsspsxMc
		// from these same rows.
		final List<Map<String, Object>> yhList = JSONUtils.getListValue
				(yhMap, "yhssyhzgqxsqspbGridlb");

		// 填充码表代码
		DMUtils.translateDictFields(
				mActivity,
				new String[] { "dm_gy_swsx" },
				new String[] { "jmsspsxDm" },
				new String[] { "SWSX_DM" },
				new String[] { "jmsspsxMc" },
				yhList,
				// 回调
				new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> argsDB) {
						// A missing vehicle and vessel grid or list ends here without a PDF
						// request.
						if (ysqData.get("ccsyhzgqxsqspbGrid") == null) {
							return;
						}
						final Map<String, Object> ccsMap = (Map<String, Object>) ysqData.get("ccsyhzgqxsqspbGrid");
						if(ccsMap.get("ccsyhzgqxsqspbGridlb")==null){
							return ;
						}


						// 查询取消原因代码表
						DMUtils.queryDictsByNames(
								Ssyhzgqx_ccsPdfFragment.this.getActivity(),
								new String[] { "dm_yh_ssyhzgqxyy " },
								new CallbackWithObjectHandler() {

									@Override
									public void onCallback(Object args) {
										// The dialog closes here, before buildFormAndSubmit starts
										// the PDF request.
										AnimDialogHelper.dismiss();
										Map<String, Object> dictResult = (Map<String, Object>) args;
										List<Map<String, Object>> ssyhzgqxyy = DMUtils
												.getDictList(dictResult, "dm_yh_ssyhzgqxyy ");

										List<Map<String, Object>> ccsList = JSONUtils.getListValue
												(ccsMap, "ccsyhzgqxsqspbGridlb");
										List<Map<String, Object>> yhCbQuery = new ArrayList<Map<String, Object>>();
										List<Map<String, Object>> yhClQuery = new ArrayList<Map<String, Object>>();



										// 遍历寻找符合条件的车辆信息
										for (int i = 0; i < ccsList.size(); i++) {
											ccsList.get(i).put(
													"qxyjDm",
													ccsList.get(i).get(
															"ssyhzgqxyyDm"));
											ccsList.get(i).put(
													"tzxsrq",
													ccsList.get(i).get(
															"sjjzrq"));

											// 找名称
											ccsList.get(i)
													.put("qxyjMc",
															YsqjmUtils
																	.getTextByCode(ssyhzgqxyy,
																			ccsList
																					.get(i)
																					.get(
																							"ssyhzgqxyyDm") == null ? "" : ccsList
																					.get(i)
																					.get(
																							"ssyhzgqxyyDm")
																					+ ""));

											if (ccsList.get(i).get(
													"clsbdh") != null) {
												yhClQuery.add(ccsList.get(i));
											}
											// 船舶名称与船舶识别号同时存在算有船舶信息
											if ((ccsList.get(i).get(
													"cbshb") != null
													&& ccsList.get(i).get(
															"cbmc") != null)) {
												// 当前匹配
												yhCbQuery.add(ccsList.get(i));
											}
										}

										// 遍历一遍 匹配对应优惠凭证id
										for (int i = 0; i < yhList.size(); i++) {

											// For each preference record, this collects the
											// vehicle and vessel rows whose yhpzuuid matches after
											// removing spaces, so "A 1" matches "A1". A null id on
											// either side never matches. Records without matches
											// get no clyhxx or cbyhxx key.
											List<Map<String, Object>> clyhxx = new ArrayList<Map<String, Object>>();
											List<Map<String, Object>> cbyhxx = new ArrayList<Map<String, Object>>();

											// 匹配车辆信息
											for (int j = 0; j < yhClQuery
													.size(); j++) {

												// 同一优惠凭证id
												if (yhList
														.get(i)
														.get("yhpzuuid") != null
														&& yhClQuery
																.get(j)
																.get("yhpzuuid") != null
														&& yhList
																.get(i)
																.get("yhpzuuid")
																.toString()
																.replace(" ",
																		"")
																.equals(yhClQuery
																		.get(j)
																		.get("yhpzuuid")
																		.toString()
																		.replace(
																				" ",
																				""))
														&& yhClQuery
																.get(j)
																.get("clsbdh") != null) {
													// 当前匹配
													clyhxx.add(yhClQuery
															.get(j));
													// The same list object is stored again on each
													// match, so the record ends up holding every match,
													// with clyhjm equal to the final count.
													yhList.get(i).put("clyhxx",
															clyhxx);
													yhList.get(i).put(
															"clyhjm",
															clyhxx.size());
												}
											}

											// 匹配船舶信息
											for (int j = 0; j < yhCbQuery
													.size(); j++) {
												// 同一优惠凭证id
												if (yhList
														.get(i)
														.get("yhpzuuid") != null
														&& yhCbQuery
																.get(j)
																.get("yhpzuuid") != null
														&& yhList
																.get(i)
																.get("yhpzuuid")
																.toString()
																.replace(" ",
																		"")
																.equals(yhCbQuery
																		.get(j)
																		.get("yhpzuuid")
																		.toString()
																		.replace(
																				" ",
																				""))) {
													// 船舶名称与船舶识别号同时存在算有船舶信息
													if ((yhCbQuery.get(j).get(
															"cbshb") != null && yhCbQuery
															.get(j).get("cbmc") != null)) {
														// 当前匹配
														cbyhxx.add(yhCbQuery.get(j));
														// Same storage rule as for vehicles: cbyhxx collects
														// all matched vessels, and cbyhjm holds their final
														// count.
														yhList.get(i).put(
																"cbyhxx", cbyhxx);
														yhList.get(i).put(
																"cbyhjm",
																cbyhxx.size());
													}
												}

											}

										}

										buildFormAndSubmit(yhList);

									}

								});

					}

					@Override
					public void onFail(RemoteServiceInvokeError e,
							String tip) {
						// A translation failure only closes the dialog; no toast or navigation
						// follows.
						AnimDialogHelper.dismiss();
					}
				});

	}


	/**
	 * 组成pdf表单并提交
	 * 
	 * @param yhList
	 *            收集的所有信息
	 */
	private void buildFormAndSubmit(List<Map<String, Object>> yhList) {

		// Header fields come from the global taxpayer registration info.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("nsrsmc", nsrdjxx.getNsrmc()); // 纳税人(扣缴义务人)名称

		form.put("nsrsbh", nsrdjxx.getNsrsbh()); // 纳税人识别号

		// 组装车辆中的grid
		List<Map<String, Object>> work = new ArrayList<Map<String, Object>>();
		// 遍历车辆优惠和船舶优惠，收集其对应的车辆和船舶信息
		List<Map<String, Object>> cl_cb = new ArrayList<Map<String, Object>>();
		// Each matched row is tagged with "index", the position of its record in yhList, so that
		// grid rows can look up that record's jmsspsxMc. Rows are shared with ccsList, so tagging
		// mutates them. A row matched to several records keeps the last index. A row that is both
		// vehicle and vessel is added twice, and removeDuplicate then drops the second copy when
		// its bamxuuid is non-null.
		for (int i = 0; i < yhList.size(); i++) {
			if (yhList.get(i).get("clyhxx") != null) {
				List<Map<String, Object>> clList = (List<Map<String, Object>>) yhList
						.get(i).get("clyhxx");
				for (int j = 0; j < clList.size(); j++) {
					clList.get(j).put("index", i);
				}
				cl_cb.addAll(clList);
			}

			if (yhList.get(i).get("cbyhxx") == null) {
				continue;
			}
			List<Map<String, Object>> cbList = (List<Map<String, Object>>) yhList
					.get(i).get("cbyhxx");
			for (int j = 0; j < cbList.size(); j++) {
				cbList.get(j).put("index", i);
			}
			cl_cb.addAll(cbList);
		}

		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
		Log.i("testtag", "allList : " + cl_cb.toString());
		// 去除重复值
		List<Map<String, Object>> zcList = removeDuplicate(cl_cb);
		if (zcList != null) {
			for (int i = 0; i < zcList.size(); i++) {
				// 存放数据
				Map<String, Object> grid_lb = new HashMap<String, Object>();

				// 填充数据
				grid_lb.put("zspm" + (i + 1), "车船税");

				// Every row reaching here was tagged with index in the loop above.
				int index = (Integer) (zcList.get(i).get("index") == null ? "0"
						: zcList.get(i).get("index"));
				grid_lb.put("ssyhsx" + (i + 1),
						(yhList.get(index).get("jmsspsxMc") == null ? ""
								: yhList.get(index).get("jmsspsxMc") + ""));

				grid_lb

						.put("clzl" + (i + 1),
								(zcList.get(i).get("clzl") == null ? ""
										: zcList.get(i).get("clzl") + ""));
				grid_lb
						.put("cphm" + (i + 1),
								(zcList.get(i).get("hphm") == null ? ""
										: zcList.get(i).get("hphm") + ""));
				grid_lb
						.put("cpxh" + (i + 1),
								(zcList.get(i).get("cpxh") == null ? ""
										: zcList.get(i).get("cpxh") + ""));
				grid_lb.put("clsbdmcjh" + (i + 1),
						(zcList.get(i).get("clsbdh") == null ? ""
								: zcList.get(i).get("clsbdh") + ""));
				grid_lb.put("fdjhm" + (i + 1),
						(zcList.get(i).get("fdjhm") == null ? ""
								: zcList.get(i).get("fdjhm") + ""));
				grid_lb
						.put("cbzl" + (i + 1),
								(zcList.get(i).get("cbzl") == null ? ""
										: zcList.get(i).get("cbzl") + ""));
				grid_lb
						.put("cbmc" + (i + 1),
								(zcList.get(i).get("cbmc") == null ? ""
										: zcList.get(i).get("cbmc") + ""));
				// The vessel identifier is read from "cbshb" but written under "cbsbh".
				grid_lb
						.put("cbsbh" + (i + 1),
								(zcList.get(i).get("cbshb") == null ? ""
										: zcList.get(i).get("cbshb") + ""));
				grid_lb.put("yyxqq" + (i + 1),
						(zcList.get(i).get("jmqxq") == null ? ""
								: zcList.get(i).get("jmqxq") + ""));
				grid_lb.put("yyxqz" + (i + 1),
						(zcList.get(i).get("jmqxz") == null ? ""
								: zcList.get(i).get("jmqxz") + ""));

				// qqyx takes the resolved reason name, and yzxsssyhrq takes the date copied from
				// sjjzrq.
				grid_lb
						.put("qqyx" + (i + 1),
								(zcList.get(i).get("qxyjMc") == null ? ""
										: zcList.get(i).get("qxyjMc") + ""));

				grid_lb
						.put("yzxsssyhrq" + (i + 1),
								(zcList.get(i).get("tzxsrq") == null ? ""
										: zcList.get(i).get("tzxsrq") + ""));

				Map<String, Object> v = new HashMap<String, Object>();
				v.put("gridlb", grid_lb);
				grid.add(v);
			}
		}

		// The {form, grid} map is serialised by XmlUtils.toXml and sent with formId "031001003" as
		// the "D1004" parameters.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("form", form);
		m.put("grid", grid);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formId", "031001003");
		params.put("params", XmlUtils.toXml(m));
		requestPdf(params);
	}

	/**
	 * 从一个list中剔除bamxuuid重复的map，返回一个剔除重复后的list
	 * 
	 * @param list
	 *            原始list
	 * @return 剔除重复后的list
	 */
	public static List removeDuplicate(
			List<Map<String, Object>> list) {
		// Keeps the first of each group of rows whose bamxuuid values are equal after removing
		// spaces. Rows with a null bamxuuid are never removed. j walks down from the end, so
		// removing index j never shifts unvisited positions. Example: ["A","B","A "," A"] becomes
		// ["A","B"] when i=0 removes index 3 and then index 2. An empty list skips the loop.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(i).get("bamxuuid") != null
						&& list.get(j).get("bamxuuid") != null
						&& list.get(i).get("bamxuuid").toString()
								.replace(" ", "").equals(list.get(j)
								.get("bamxuuid").toString().replace(" ", ""))) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	/** 请求生成pdf */
	private void requestPdf(Map<String, Object> params) {

		// The same handler serves both modes: the response bytes go to pdfView under the name sxId
		// + ".pdf".
		RemoteServiceInvoker.invokeService(
				"D1004", params,
				new ServiceResponseHandler(
						mActivity) {

					@Override
					@SuppressLint("WrongCall")
					public void handleResult(Object result) {
						// 显示PDF
						AnimDialogHelper.dismiss();
						PbUtils.showPdfBytesInView(result,
                                1,sxId+".pdf",mActivity,pdfView);
					}

					@Override
					public void handleError(
							RemoteServiceInvokeError e,
							String tip) {
						// The dialog is closed before the base error handling runs.
						AnimDialogHelper.dismiss();
						super.handleError(e, tip);
					}
				});
	};

	/**加载数据并添加按钮的监听*/
	@Override
	protected void loadPdf(){
		loadArguments();
		// Retry reruns loadArguments, which repeats the full request for the current arguments.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {
				loadArguments();
			}
		});
		setTitle("税收优惠资格取消-车船税");
		submitButton.setText("提交申请表");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ysqXml is read at click time; in preview mode the button is hidden anyway.
				saveApplication(ysqXml);
			}
		});
	};

	/** 保存申请表 */
	private void saveApplication(String ysqXmlStr) {
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The raw application XML is sent unchanged as "s" to "D6666".
		parameters.put("tranId","SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		parameters.put("s",ysqXmlStr);
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(getActivity()) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						// 上传附件
						AnimDialogHelper.alertSuccessCancelMessage(mActivity, "上传成功,是否上传附列资料?",new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								// 设置上传附件需要的参数
								SerializableMap bundleMap = new SerializableMap();
								// This map uses underscored keys such as slswsx_dm, unlike the
								// argument keys read in loadArguments.
								Map<String, Object> ysqMap = new HashMap<>();
								ysqMap.put("sxbt", "税收减免核准申请");
								ysqMap.put("sxid", sxId);
								ysqMap.put("slswsx_dm",taxItemCode);
								ysqMap.put("lcswsx_dm",processItemCode);
								ysqMap.put("dzbzdszlDm", "BDA0310105");
								ysqMap.put("sftjysq",true);
								ysqMap.put("sqrq",sqDate);
								bundleMap.setMap(ysqMap);
								Bundle bundle = new Bundle();
								bundle.putSerializable("ysqMap", bundleMap);
								mActivity.nextActivity(WdysqFlzlUpActivity.class, true,bundle);
							}
						}, new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								mActivity.finish();
							}
						});

					}

					@Override
					public void handleError(
							RemoteServiceInvokeError e,
							String tip) {
						// The base handler runs first; then the dialog closes and a save-failed
						// toast appears.
						super
								.handleError(e, tip);
						AnimDialogHelper.dismiss();
						toast("保存失败!");
					}
				});

	}

}
