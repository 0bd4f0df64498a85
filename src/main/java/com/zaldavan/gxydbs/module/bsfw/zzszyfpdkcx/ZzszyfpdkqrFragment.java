/*
 * Shows a list of tax detail rows fetched for one sxid and offers a confirm button and a void
 * button. createViewImpl injects the views, opens a progress dialog and calls loadData, which
 * reads sxid and title from the arguments, calls loadDetail and wires both buttons. loadDetail
 * calls service D6666, walks the nested response maps down to the rows, sums their ybsfe values
 * into totalTax, sets the confirm label from that total, and has codes translated into names
 * before showList hands the rows to the inner adapter. The confirm label text is the shared state
 * that decides whether a confirm click opens ZzszyfpdkjkActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzszyfpdkqrFragment extends BaseFragment {

	private View rootView = null;
	
	@ViewInject(R.id.lv_dkfpjsxxqr)
	private ScrollListView listView;
	
	/**
	 * Rows shown by the list; loadDetail replaces this with detailList, and the adapter keeps the
	 * reference it got on the first showList call.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	@ViewInject(R.id.jsxx_hj)
	private TextView totalText;
	@ViewInject(R.id.tv_qrjk)
	private TextView confirmText;
	@ViewInject(R.id.btn_dkfpjsxx_qr)
	private AutoRelativeLayout confirmLayout;
	@ViewInject(R.id.btn_dkfpjsxx_zf)
	private AutoRelativeLayout cancelLayout;
	@ViewInject(R.id.tv_zf)
	private TextView cancelText;

	/**
	 * Each loadDetail run adds its rows' ybsfe values to the current value; it only starts at zero
	 * when the fragment object is created.
	 */
	private double totalTax = 0;
	private dkfpJsxxqrAdapter adapter;

	/**
	 * Parallel arrays passed to DMUtils.translateDictFields; entry i of each describes one
	 * code-to-name translation.
	 */
	private String[] dmTableNames;
	private String[] dmCodeFields;
	private String[] dmCodeKeys;
	private String[] dmNameFields;

	List<Map<String,Object>> detailList = new ArrayList<Map<String,Object>>();
	/**
	 * Codes collected from the detail rows, one list per dictionary; loadDetail only appends to
	 * them, and rows lacking a code add nothing.
	 */
	List<String> zsxmCodes = new ArrayList<String>();
	List<String> zspmCodes = new ArrayList<String>();
	List<String> zszmCodes = new ArrayList<String>();
	List<String> hyCodes = new ArrayList<String>();
	/**
	 * Each is replaced by the list delivered to the matching DMUtils.queryDictListWithParams
	 * callback in loadDetail.
	 */
	List<Map<String,Object>> zsxmDicts = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> zspmDicts = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> zszmDicts = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> hyDicts = new ArrayList<Map<String,Object>>();
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
								  Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_dkfpsqxxqr, null);
		// Injection must run before loadData, which uses the injected layouts and text views
		// straight away.
		ViewUtils.inject(this, rootView);
		setTitle("代开发票申请计税信息确认");
		// The progress dialog stays open until loadDetail's response handling dismisses it.
		AnimDialogHelper.alertProgressMessage(getContext());
		loadData();
		return rootView;
	}

	private void loadData() {
		// The void button starts hidden, so its listener below only takes effect once the layout
		// is made visible.
		cancelLayout.setVisibility(View.GONE);
		Bundle bundle = getArguments();
		// The arguments must carry sxid and title as strings; both are captured by the click
		// listeners below.
		final String sxid = (String) bundle.get("sxid");
		final String title = (String) bundle.get("title");
		loadDetail(sxid);
		//确认按钮
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label doubles as state: loadDetail sets this text only when totalTax is
				// above zero, so a click under the plain confirm label does nothing.
				if (confirmText.getText().toString().equals("确认并缴款")) {
					// Both buttons are disabled and greyed before starting the payment screen, so
					// this screen cannot start it again.
					cancelLayout.setClickable(false);
					confirmLayout.setClickable(false);
					cancelText.setTextColor(getResources().getColor(R.color.T5));
					confirmText.setTextColor(getResources().getColor(R.color.T5));
					Intent intent = new Intent(getActivity(), ZzszyfpdkjkActivity.class);
					intent.putExtra("sxid",sxid);
					intent.putExtra("title",title);
					startActivity(intent);
				}
			}

			});

		//作废按钮
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voiding only happens after the user accepts the dialog; the flag N is sent as
				// tjbz.
				AnimDialogHelper.alertConfirmCancelMessage(mActivity, "是否作废？", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						//调用作废接口
						cancelInvoice(sxid, "N", title);
						AnimDialogHelper.dismiss();
					}
				});
			}
		});
	}

	void loadDetail(final String sxid) {
		// The request body is a small XML fragment passed as parameter s, sent with service key
		// D6666 and the tranId.
		String s = "<sxid>" + sxid + "</sxid>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", s);
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						if (result != null) {

							// Serialising the result to JSON and parsing it back yields plain
							// nested maps, which the casts below rely on.
							String data = JSONUtils.toJson((Map) result);
							Map<String, Object> map = JSONUtils.parseMap(data);
							Map<String, Object> getDataTree = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
							// From yspzXmlsj down, each level of the path yspzXmlsj,
							// fpzzszyfpdksbdVO, fpdkSfmxGrid, fpdkSfmxGridlb is checked; if one is
							// missing, detailList keeps its previous value.
							if(getDataTree.get("yspzXmlsj") != null) {
								Map<String, Object> getData = (Map<String, Object>) getDataTree.get("yspzXmlsj");

								if (getData.containsKey("fpzzszyfpdksbdVO")) {
									if((getData.get("fpzzszyfpdksbdVO")) != null) {
										Map<String, Object> lsxx = (Map<String, Object>) getData.get("fpzzszyfpdksbdVO");
										//如果代开发票事项存在即填充列表
										if(lsxx.containsKey("fpdkSfmxGrid")) {
											if((lsxx.get("fpdkSfmxGrid")) != null){
												Map<String, Object> mxsjMap = (Map<String, Object>) lsxx.get("fpdkSfmxGrid");
												detailList = JSONUtils.getListValue(mxsjMap, "fpdkSfmxGridlb");
												if((detailList) != null && (detailList).size() > 0) {

													// Each row adds at most one code to each list; the
													// same code from several rows is added each time.
													for(int i=0; i<detailList.size(); i++) {
														if(detailList.get(i).get("zsxmDm") != null) {
															zsxmCodes.add(detailList.get(i).get("zsxmDm").toString());
														}
														if(detailList.get(i).get("zspmDm") != null) {
															zspmCodes.add(detailList.get(i).get("zspmDm").toString());
														}
														if(detailList.get(i).get("zszmDm") != null) {
															zszmCodes.add(detailList.get(i).get("zszmDm").toString());
														}
														if(detailList.get(i).get("hyDm") != null) {
															hyCodes.add(detailList.get(i).get("hyDm").toString());
														}
													}

													if(zsxmCodes != null && zsxmCodes.size() > 0) {
														// Each lookup runs only when at least one code was
														// found, and its callback replaces the matching
														// dictionary list.
														DMUtils.queryDictListWithParams(mActivity, "dm_gy_zsxm", "zsxm_dm",
																zsxmCodes, new CallbackWithObjectHandler() {
																	@Override
																	public void onCallback(Object obj) {
																		zsxmDicts = (List<Map<String, Object>>)obj;
																	}
															});
													}

													if(zspmCodes != null && zspmCodes.size() > 0) {
														DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm", "zspm_dm",
																zspmCodes, new CallbackWithObjectHandler() {
																	@Override
																	public void onCallback(Object obj) {
																		zspmDicts = (List<Map<String, Object>>)obj;
																	}
																});
													}

													if(zszmCodes != null && zszmCodes.size() > 0) {
														DMUtils.queryDictListWithParams(mActivity, "dm_gy_zszm", "zszm_dm",
																zszmCodes, new CallbackWithObjectHandler() {
																	@Override
																	public void onCallback(Object obj) {
																		zszmDicts = (List<Map<String, Object>>)obj;
																	}
																});
													}

													if(hyCodes != null && hyCodes.size() > 0) {
														DMUtils.queryDictListWithParams(mActivity, "dm_gy_hy", "hy_dm",
																hyCodes, new CallbackWithObjectHandler() {
																	@Override
																	public void onCallback(Object obj) {
																		hyDicts = (List<Map<String, Object>>)obj;
																	}
																});
													}
												}
											}
										}
									}
								}
							}
							// When the path was incomplete this is the previous detailList, so an
							// empty first load gives zero rows and a zero total.
							dataList = detailList;
							for(int i = 0;i<dataList.size();i++){
								// Rows without ybsfe count as 0. Example: rows with 12.5, none and
								// 7.5 add 20.0 to totalTax, shown with two decimals, and the label
								// becomes the pay-and-confirm text.
								Double ybsfe = 0.0;
								if(dataList.get(i).get("ybsfe") != null) {
									ybsfe = Double.valueOf(dataList.get(i).get("ybsfe").toString());
								}
								totalTax += ybsfe;
							}
							totalText.setText(NumberUtils.formatTwoDecimals(totalTax));
							if(totalTax > 0) {
								confirmText.setText("确认并缴款");
							} else {
								confirmText.setText("确认");
							}

							// A total of zero or below leaves the plain label, so both buttons are
							// locked and greyed and a toast is shown.
							if(confirmText.getText().toString().equals("确认")){
								cancelLayout.setClickable(false);
								confirmLayout.setClickable(false);
								cancelText.setTextColor(getResources().getColor(R.color.T5));
								confirmText.setTextColor(getResources().getColor(R.color.T5));
								toast("已确认");
							}
							// Index i pairs a dictionary table, the code field in each row, the
							// dictionary key column and the name field; index 0 pairs dm_gy_zspm,
							// zspmDm, ZSPM_DM and zspmMc.
							dmTableNames = new String[]{"dm_gy_zspm", "dm_gy_zsxm", "dm_gy_zszm"};
							dmCodeFields = new String[]{"zspmDm", "zsxmDm", "zszmDm"};
							dmCodeKeys = new String[]{"ZSPM_DM", "ZSXM_DM", "ZSZM_DM"};
							dmNameFields = new String[]{"zspmMc", "zsxmMc", "zszmMc"};
							DMUtils.translateDictFields(getActivity(), dmTableNames, dmCodeFields,
									dmCodeKeys, dmNameFields, dataList, new DMUtils.OnDmFinishListener() {
										@Override
										public void onFinish(Map<String, Object> values) {
											AnimDialogHelper.dismiss();
											// The list is first shown here, after translation
											// reports it has finished.
											showList(dataList);
										}

										@Override
										public void onFail(RemoteServiceInvokeError error,
														   String serviceKey) {

										}
									});
							// This dismiss runs right after translation is started, before
							// onFinish; onFinish calls dismiss again.
							AnimDialogHelper.dismiss();
						}
					}
				});
	}

	private void showList(List<Map<String, Object>> list) {
		// The first call binds the given list; later calls ignore the argument and only refresh,
		// so the bound list object must be the one that changed.
		if (adapter == null) {
			adapter = new dkfpJsxxqrAdapter();
			adapter.setData(list);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Null becomes an empty string, so missing fields show blank text instead of null.
	 */
	private String toText(Object obj) {
		if (obj != null) {
			return obj.toString();
		} else {
			return "";
		}
	}

	private void cancelInvoice(final String sxid, final String tjbz, String title){
		// tjbz travels with sxid in the same XML fragment sent as parameter s.
		String s = "<sxid>"+sxid+"</sxid><tjbz>"+tjbz+"</tjbz>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", s);
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.SAVEZZSPTFPDKSQ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// The result is not inspected; once handleResult runs, both buttons are locked and
				// greyed, the dialog closed and a toast shown.
				cancelLayout.setClickable(false);
				confirmLayout.setClickable(false);
				cancelText.setTextColor(getResources().getColor(R.color.T5));
				confirmText.setTextColor(getResources().getColor(R.color.T5));
				AnimDialogHelper.dismiss();
				toast("已作废");
			}
		});
	}

	/**
	 * Renders one item_dkfpjsxx row for each map in data, reading its fields by key.
	 */
	private class dkfpJsxxqrAdapter extends BaseAdapter {
		// 内部类
		List<Map<String, Object>> data;// 定义数据。
		public void setData(List<Map<String, Object>> data) {
			this.data = data;
		}// 为数据赋值的方法

		@Override
		public int getCount() {// 总共有几行
			// A null list reports zero rows, so the list stays empty until setData has run.
			if (data != null) {
				return data.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {// 每行是什么
			if (data != null) {
				return data.get(position);
			} else {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_dkfpjsxx, null);

			// 序号对应的控件
			TextView titleNumber = (TextView) view.findViewById(R.id.tv_dkfp_titleNumber);

			// 税目名称信息
			TextView sz = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zsxm);
			TextView sm = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zspm);
			TextView sdm = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zszm);
			TextView skqq = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_skssqq);
			TextView skzq = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_skssqz);
			TextView jsfyj = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_jsfyj);
			TextView sl = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_sl);
			TextView ynse = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yjse);
			TextView jmse = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_jmsfe);
			TextView yjse = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yjsfe);
			TextView ynsfe = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_ybsfe);

			//税目名称信息
			sz.setText(toText((data.get(position).get("zsxmMc"))));//征收项目名称
			sm.setText(toText((data.get(position).get("zspmMc"))));//征收品目名称
			sdm.setText(toText((data.get(position).get("zszmMc"))));//征收子目名称

			skqq.setText(toText((data.get(position).get("skssqq"))));//税款所属期起
			skzq.setText(toText((data.get(position).get("skssqz"))));//税款所属期止

			// Amount fields go through NumberUtils.toPlainString2 after null-to-empty conversion;
			// the period dates and the rate sfl are shown as received.
			jsfyj.setText(NumberUtils.toPlainString2(toText((data.get(position).get("jsfyj")))));//计税依据
			sl.setText(toText((data.get(position).get("sfl"))));//税率
			ynse.setText(NumberUtils.toPlainString2(toText((data.get(position).get("ynsfe")))));
			jmse.setText(NumberUtils.toPlainString2(toText((data.get(position).get("jmsfe")))));//减免税税额
			yjse.setText(NumberUtils.toPlainString2(toText((data.get(position).get("yjsfe")))));
			ynsfe.setText(NumberUtils.toPlainString2(toText((data.get(position).get("ybsfe")))));//应补（退）税额

			titleNumber.setText("(" + Integer.toHexString(position+1) + ")");

			return view;
		}
	}
}
