/*
 * Loads the tax-calculation detail rows for one invoice-issuance application, identified by the
 * sxid argument, from remote service D6666 and shows them in a list with the summed tax.
 * createViewImpl injects the views and opens a progress dialog, then initView reads the arguments,
 * starts loadDetails and wires the two buttons. loadDetails walks the nested response maps to
 * reach the detail rows and gathers their codes for dictionary lookups. It adds up ybsfe into
 * totalTax, which decides the confirm label, and has DMUtils translate codes to names before
 * showDetails binds the adapter. The confirm button opens ZzszyfpdkjkActivity, and the void button
 * goes through a dialog to saveVoidApply, which disables both buttons.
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
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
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

/**
 * 增值税普通发票代开-计税信息确认
 */
public class ZssptfpdkqrFragment extends BaseFragment {

	@ViewInject(R.id.lv_dkfpjsxxqr)
	private ScrollListView dkfpListView;
	private dkfpJsxxqrAdapter dkfpAdapter;
	@ViewInject(R.id.jsxx_hj)
	private TextView jsxxTotalText;
	@ViewInject(R.id.tv_qrjk)
	private TextView confirmText;
	@ViewInject(R.id.btn_dkfpjsxx_qr)
	private AutoRelativeLayout confirmButton;
	@ViewInject(R.id.btn_dkfpjsxx_zf)
	private AutoRelativeLayout voidButton;
	@ViewInject(R.id.tv_zf)
	private TextView voidText;
	private View rootView = null;
	/**
	 * loadDetails points this at the same list object as fpdkDetails, and the adapter is later
	 * given that object too.
	 */
	private List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel arrays: index i of each names one dictionary table, the row key holding its code,
	 * the table's code column and the row key that receives the name.
	 */
	private String[] dmTableNames, dmCodeFields, dmDbCodeFields, dmNameFields;
	/**
	 * Only loadDetails adds to it, once per row that has a ybsfe value, starting from 0.
	 */
	private double totalTax = 0;
	List<Map<String, Object>> fpdkDetails = new ArrayList<Map<String, Object>>();

	/**
	 * Filled from the detail rows in row order; null codes are skipped, and duplicates are kept.
	 */
	List<String> zsxmCodes = new ArrayList<String>();
	List<String> zspmCodes = new ArrayList<String>();
	List<String> zszmCodes = new ArrayList<String>();
	List<String> hyCodes = new ArrayList<String>();

	/**
	 * Each list is replaced by the result object handed to the matching DMUtils callback in
	 * loadDetails.
	 */
	List<Map<String, Object>> zsxmDmList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> zspmDmList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> zszmDmList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> hyDmList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dkfpsqxxqr, null);
		// Must run before initView, which uses the injected views straight away.
		ViewUtils.inject(this, rootView);
		setTitle("代开发票申请计税信息确认");
		// Left open until loadDetails' response handler dismisses it.
		AnimDialogHelper.alertProgressMessage(getContext());
		initView();
		return rootView;
	}

	private void initView() {
		voidButton.setVisibility(View.GONE);
		// The arguments must hold String values for sxid and title; both are captured by the click
		// listeners below.
		final Bundle bundle = getArguments();
		final String sxid = (String) bundle.get("sxid");
		final String title = (String) bundle.get("title");
		// 加载代开发票计税信息
		loadDetails(sxid);
		// 确认缴款
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when the label reads 确认并缴款, which loadDetails sets when totalTax > 0.
				// It greys and disables both buttons before starting the payment screen so that a
				// second tap does nothing.
				if (confirmText.getText().toString().equals("确认并缴款")) {
					voidButton.setClickable(false);
					confirmButton.setClickable(false);
					voidText.setTextColor(getResources().getColor(R.color.T5));
					confirmText.setTextColor(getResources().getColor(R.color.T5));

					Intent intent = new Intent(getActivity(), ZzszyfpdkjkActivity.class);
					intent.putExtra("sxid", sxid);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			}

		});
		// 作废申请
		voidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the dialog's confirm action sends the void request, with tjbz set to N.
				AnimDialogHelper.alertConfirmCancelMessage(mActivity, "是否作废？", new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						saveVoidApply(sxid, "N", title);
						AnimDialogHelper.dismiss();
					}
				});
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void loadDetails(final String sxid) {
		// The sxid is placed as-is inside the XML fragment sent as parameter s.
		String xml = "<sxid>" + sxid + "</sxid>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", xml);
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object data) {

				if (data != null) {
					// Converting to JSON and back turns the response object into plain nested maps
					// that the casts below can read.
					Map<String, Object> parseMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
					Map<String, Object> d6666DzswjYspXmlsjbVO = (Map<String, Object>) parseMap
							.get("DzswjYspXmlsjbVO");
					// Path to the rows is DzswjYspXmlsjbVO → yspzXmlsj → zzsptfpFpdksbdVO →
					// fpdkSfmxGrid → fpdkSfmxGridlb. If a level is absent, fpdkDetails keeps its
					// earlier value, initially an empty list.
					if (d6666DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
						Map<String, Object> d6666YspzXml = (Map<String, Object>) d6666DzswjYspXmlsjbVO
								.get("yspzXmlsj");
						if (d6666YspzXml.containsKey("zzsptfpFpdksbdVO")
								&& d6666YspzXml.get("zzsptfpFpdksbdVO") != null) {
							Map<String, Object> d6666FpdkSbd = (Map<String, Object>) d6666YspzXml
									.get("zzsptfpFpdksbdVO");
							if (d6666FpdkSbd.get("fpdkSfmxGrid") != null) {
								fpdkDetails = JSONUtils.getListValue((Map<String, Object>) d6666FpdkSbd.get("fpdkSfmxGrid"),
										"fpdkSfmxGridlb");
								if (fpdkDetails != null && fpdkDetails.size() > 0) {

									// Gathers each code type from every row into its list for one
									// batched lookup per dictionary table.
									for (int i = 0; i < fpdkDetails.size(); i++) {
										if (fpdkDetails.get(i).get("zsxmDm") != null) {
											zsxmCodes.add(fpdkDetails.get(i).get("zsxmDm").toString());
										}
										if (fpdkDetails.get(i).get("zspmDm") != null) {
											zspmCodes.add(fpdkDetails.get(i).get("zspmDm").toString());
										}
										if (fpdkDetails.get(i).get("zszmDm") != null) {
											zszmCodes.add(fpdkDetails.get(i).get("zszmDm").toString());
										}
										if (fpdkDetails.get(i).get("hyDm") != null) {
											hyCodes.add(fpdkDetails.get(i).get("hyDm").toString());
										}
									}

									// The four queries are started without waiting for one
									// another; each callback stores its result in its field
									// whenever it runs.
									if (zsxmCodes != null && zsxmCodes.size() > 0) {
										DMUtils.queryDictListWithParams(mActivity, "dm_gy_zsxm", "zsxm_dm", zsxmCodes,
												new CallbackWithObjectHandler() {

													@Override
													public void onCallback(Object obj) {
														zsxmDmList = (List<Map<String, Object>>) obj;
													}
												});
									}

									if (zspmCodes != null && zspmCodes.size() > 0) {
										DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm", "zspm_dm", zspmCodes,
												new CallbackWithObjectHandler() {

													@Override
													public void onCallback(Object obj) {
														zspmDmList = (List<Map<String, Object>>) obj;
													}
												});
									}

									if (zszmCodes != null && zszmCodes.size() > 0) {
										DMUtils.queryDictListWithParams(mActivity, "dm_gy_zszm", "zszm_dm", zszmCodes,
												new CallbackWithObjectHandler() {

													@Override
													public void onCallback(Object obj) {
														zszmDmList = (List<Map<String, Object>>) obj;
													}
												});
									}

									if (hyCodes != null && hyCodes.size() > 0) {
										DMUtils.queryDictListWithParams(mActivity, "dm_gy_hy", "hy_dm", hyCodes,
												new CallbackWithObjectHandler() {

													@Override
													public void onCallback(Object obj) {
														hyDmList = (List<Map<String, Object>>) obj;
													}
												});
									}

								}
							}
						}
					}
					// 显示申报信息
					detailList = fpdkDetails;
					// For example, two rows with ybsfe 12.5 and 7.5 give totalTax 20.0 and the
					// label 确认并缴款. With no ybsfe values the total stays 0 and the label becomes
					// 确认. Text that is not a number makes Double.valueOf throw
					// NumberFormatException.
					Double shuie = 0d;
					for (int i = 0; i < detailList.size(); i++) {
						if (detailList.get(i).get("ybsfe") != null) {
							shuie = Double.valueOf(detailList.get(i).get("ybsfe").toString());
							totalTax += shuie;
						}
					}
					jsxxTotalText.setText(NumberUtils.formatTwoDecimals(totalTax));
					if (totalTax > 0) {
						confirmText.setText("确认并缴款");
					} else {
						confirmText.setText("确认");
					}
					// A total that is not positive leaves nothing to pay, so both buttons are
					// greyed and disabled at once and 已确认 is shown.
					if (confirmText.getText().toString().equals("确认")) {
						voidButton.setClickable(false);
						confirmButton.setClickable(false);
						voidText.setTextColor(getResources().getColor(R.color.T5));
						confirmText.setTextColor(getResources().getColor(R.color.T5));
						toast("已确认");
					}
					// Only the item, item-detail and sub-item codes are translated here; the
					// industry code is not in these arrays.
					dmTableNames = new String[]{"dm_gy_zspm", "dm_gy_zsxm", "dm_gy_zszm"};
					dmCodeFields = new String[]{"zspmDm", "zsxmDm", "zszmDm"};
					dmDbCodeFields = new String[]{"ZSPM_DM", "ZSXM_DM", "ZSZM_DM"};
					dmNameFields = new String[]{"zspmMc", "zsxmMc", "zszmMc"};
					// The name fields are written into the rows of detailList. onFinish closes the
					// progress dialog and binds the list, while onFail has an empty body, so on
					// failure the list is never bound.
					DMUtils.translateDictFields(getActivity(), dmTableNames, dmCodeFields, dmDbCodeFields, dmNameFields,
							detailList, new DMUtils.OnDmFinishListener() {
								@Override
								public void onFinish(Map<String, Object> dictMap) {
									AnimDialogHelper.dismiss();
									showDetails(detailList);
								}

								@Override
								public void onFail(RemoteServiceInvokeError error, String msg) {

								}
							});
					// Runs straight after the translation is started, so the progress dialog can
					// close before onFinish shows the rows.
					AnimDialogHelper.dismiss();
				}
			}
		});
	}

	/**
	 * The first call creates the adapter on this list. Later calls only refresh, so the adapter
	 * keeps showing the list object it was first given.
	 */
	private void showDetails(List<Map<String, Object>> details) {
		if (dkfpAdapter == null) {
			dkfpAdapter = new dkfpJsxxqrAdapter();
			dkfpAdapter.setRows(details);
			dkfpListView.setAdapter(dkfpAdapter);
		} else {
			dkfpAdapter.notifyDataSetChanged();
		}
	}

	private void saveVoidApply(String sxid, String tjbj, String title) {
		// The tjbj argument is sent inside the tjbz element.
		String xml = "<sxid>" + sxid + "</sxid>" + "<tjbz>" + tjbj + "</tjbz>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", xml);
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.SAVEZZSPTFPDKSQ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object data) {
				// Runs for whatever data comes back, greying and disabling both buttons and
				// reporting 已作废.
				voidButton.setClickable(false);
				confirmButton.setClickable(false);
				voidText.setTextColor(getResources().getColor(R.color.T5));
				confirmText.setTextColor(getResources().getColor(R.color.T5));
				AnimDialogHelper.dismiss();
				toast("已作废");
			}
		});
	}

	/**
	 * Reloads the details by calling loadDetails with its own sxid on fragment when a response
	 * arrives. Both fields must be set before that, and the parent handler gets null instead of an
	 * activity.
	 */
	private class DetailsReloadHandler extends ServiceResponseHandler {
		ZssptfpdkqrFragment fragment;
		String sxid;

		protected DetailsReloadHandler() {
			super(null);
		}

		@Override
		public void handleResult(Object data) {
			fragment.loadDetails(sxid);
		}
	}

	private class dkfpJsxxqrAdapter extends BaseAdapter {
		List<Map<String, Object>> rows;

		public void setRows(List<Map<String, Object>> rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			// Reports no rows until setRows has supplied a list.
			if (rows != null) {
				return rows.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns Integer 0 rather than null when no list has been set.
			if (rows != null) {
				return rows.get(position);
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every call and never reuses convertView.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dkfpjsxx, null);
			TextView titleNumber = (TextView) convertView.findViewById(R.id.tv_dkfp_titleNumber);
			TextView zsxmText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_zsxm);
			TextView zspmText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_zspm);
			TextView zszmText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_zszm);
			TextView skssqqText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_skssqq);
			TextView skssqzText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_skssqz);
			TextView jsfyjText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_jsfyj);
			TextView slText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_sl);
			TextView yjseText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_yjse);
			TextView jmsfeText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_jmsfe);
			TextView yjsfeText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_yjsfe);
			TextView ybsfeText = (TextView) convertView.findViewById(R.id.tv_dkfpjsxxqr_ybsfe);

			// Missing values are shown through toNonNullString; amount fields are also passed
			// through NumberUtils.toPlainString2.
			zsxmText.setText(WdsbUtils.toNonNullString(rows.get(position).get("zsxmMc")));
			zspmText.setText(WdsbUtils.toNonNullString(rows.get(position).get("zspmMc")));
			zszmText.setText(WdsbUtils.toNonNullString(rows.get(position).get("zszmMc")));
			skssqqText.setText(WdsbUtils.toNonNullString(rows.get(position).get("skssqq")));
			skssqzText.setText(WdsbUtils.toNonNullString(rows.get(position).get("skssqz")));
			jsfyjText.setText(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(rows.get(position).get("jsfyj"))));
			slText.setText(WdsbUtils.toNonNullString(rows.get(position).get("sfl")));
			yjseText.setText(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(rows.get(position).get("ynsfe"))));
			jmsfeText.setText(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(rows.get(position).get("jmsfe"))));
			yjsfeText.setText(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(rows.get(position).get("yjsfe"))));
			ybsfeText.setText(NumberUtils.toPlainString2(WdsbUtils.toNonNullString(rows.get(position).get("ybsfe"))));
			// The row label is the 1-based position in hexadecimal: position 0 shows (1), and
			// position 9 shows (a).
			titleNumber.setText("(" + Integer.toHexString(position + 1) + ")");
			return convertView;
		}

	}
}
