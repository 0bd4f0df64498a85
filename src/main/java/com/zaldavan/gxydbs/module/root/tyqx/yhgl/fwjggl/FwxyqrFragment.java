/*
 * Lets the signed-in user pick one of their linked companies and then review, confirm or cancel
 * that company's service agreements. On creation it fetches the company list and opens a picker.
 * Choosing a new taxpayer number triggers an agreement query for statuses 1 to 3. The result fills
 * the full list and, through splitByStatus, three per-status lists. Each row opens either a
 * confirm/cancel dialog, whose result is posted as an XML fragment to the remote service, or a PDF
 * detail page. A dropdown filter opened from the action bar swaps the list adapter between the
 * full list and the per-status lists.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.DragViewGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwxyqrFragment extends BaseFragment {

	/**
	 * 页面控件
	 */
	@ViewInject(R.id.lv_fwxyqr) private ListView listView;
	/**
	 * Wrapper around the company selector row; relayout() is called on it after the pending filter
	 * is chosen.
	 */
	@ViewInject(R.id.dv_qtqy) private DragViewGroup dragView;
	/**
	 * Shows the label of the active filter; only the filter popup sets its text.
	 */
	@ViewInject(R.id.tv_nr) private TextView contentText;
	
	/**
	 * 页面工具
	 */
	TextView filterText;
	/**
	 * Both dialogs are rebuilt on every opening, so each field holds only the last dialog shown.
	 */
	CompanyDiolog companyDialog;
	XyqrDiolog xyqrDialog;
	
	/**
	 * 页面变量
	 */
	List<Map<String, Object>> companyList = new ArrayList<>();
	/**
	 * Full result of the last agreement query. The three lists below are filled from it by
	 * splitByStatus and back the filter options.
	 */
	List<Map<String, Object>> agreementList = new ArrayList<>();
	List<Map<String, Object>> pendingList = new ArrayList<>();
	List<Map<String, Object>> confirmedList = new ArrayList<>();
	List<Map<String, Object>> cancelledList = new ArrayList<>();
	/**
	 * Taxpayer number of the chosen company; an empty value means none has been chosen yet, so the
	 * first selection always queries.
	 */
	String selectedTaxpayerId = "";
	Map<String, Object> selectedCompany;
	
	/**
	 * 加载页面
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_fwxyqr, null);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated layout; this must
		// run before any of those fields is used.
		ViewUtils.inject(this, rootView);
		setTitle("服务协议确认");
		// Runs asynchronously; the company picker opens from the callback once the list arrives.
		loadCompanies();
		initFilter();
		return rootView;
	}
	
	/**
	 * 初始化过滤
	 */
	private void initFilter() {
		// This text view belongs to the host activity's action bar, so its text, visibility and
		// listener are set here in code.
		filterText = mActivity.getmActionBarRightTxt();
		filterText.setText("过滤");
		filterText.setVisibility(View.VISIBLE);
		filterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, and its constructor shows it anchored below
				// the filter text.
				new PopupWindows(mActivity, filterText);
			}
		});
	}

	/**
	 * 点击打开企业选择对话框
	 */
	@OnClick(R.id.ll_qtqy)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_qtqy:
			// The list is empty until loadCompanies succeeds, so taps before then, or after a
			// failed load, do nothing.
			if (companyList.size() >= 1) {
				showCompanyDialog();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载企业列表
	 */
	private void loadCompanies() {
		// Queries the companies linked to the current user's id; reCode "1" means success.
		FwjgglUtils.getInstance().queryOrgList(mActivity, GlobalVar.getInstance().getCurrentUser().getYhid(), new FwjgglUtils.OnListener() {
			@Override
			public void onResult(Object object) {
				Map<String, Object> retMap = (Map<String, Object>) object;
				String statusCode = (String) retMap.get("reCode");
				if (statusCode.equals("1")) {
					Map respMap = (Map<String, Object>) retMap.get("QdqxYhynsrglxxcxResponse");
					if (respMap != null) {
						// This replaces the list object. If the response body is missing, the old
						// list stays and no picker opens.
						companyList = JSONUtils.getListValue(respMap, "QdqxYhynsrglxxcxResponselb");
						showCompanyDialog();
					}
				} else {
					toast("获取信息失败");
				}
			}
		});
	}
	
	/**
	 * 查询协议
	 */
	private void queryAgreement(String taxpayerId) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Requests agreements in states 1, 2 and 3, the same codes getView shows as pending,
		// confirmed and cancelled.
		String param = "<fwjgsbh>" + taxpayerId + "</fwjgsbh><xyzts><xyzt>1</xyzt><xyzt>2</xyzt><xyzt>3</xyzt></xyzts>";
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("s", param);
		reqMap.put("tranId", "DZSWJ_ZYYWQXGL_QDQXFWJGXYTSXXCX");
		// Every request in this class goes to service D6666, with the XML body in "s" and the
		// operation chosen by tranId.
		RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				// The progress dialog is dismissed before the status check, so it closes in both
				// branches.
				AnimDialogHelper.dismiss();
				Map<String, Object> retMap = (Map<String, Object>) result;
				String statusCode = (String) retMap.get("code");
				if (statusCode.equals("1")) {
					Map respMap = (Map<String, Object>) retMap.get("fwxys");
					if (respMap != null) {
						agreementList = JSONUtils.getListValue(respMap, "fwxy");
						// Sorts the agreements into the pending, confirmed and cancelled lists for
						// the filter popup; the list view itself starts on the full list.
						FwjgglUtils.getInstance().splitByStatus(agreementList, pendingList, confirmedList, cancelledList);
						listView.setAdapter(new myAdapter(agreementList));
					}
				} else {
					toast("服务协议查询失败");
				}
			}
		});
	}
	
	/**
	 * 企业选择对话框
	 */
	private void showCompanyDialog() {
		// Built anew each time from the current companyList.
		companyDialog = new CompanyDiolog(mActivity, "企业/个体工商户", companyList, new CompanyDiolog.OnListener() {
			
			@Override
			public void onSelect(Object o) {
				// The first choice always queries. After that, a query runs only if the taxpayer
				// number changes: picking A then A queries once, while picking A then B queries
				// twice and replaces selectedCompany.
				if (selectedTaxpayerId.equals("")) {
					selectedCompany = (Map<String, Object>) o;
					selectedTaxpayerId = YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh"));
					queryAgreement(selectedTaxpayerId);
				} else {
					Map<String, Object> selected = (Map<String, Object>) o;
					String taxpayerId = YhqxLoginHelper.toSafeString(selected.get("nsrsbh"));
					if (!selectedTaxpayerId.equals(taxpayerId)) {
						selectedCompany = selected;
						selectedTaxpayerId = YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh"));
						queryAgreement(selectedTaxpayerId);
					}
				}
			}
		});
		companyDialog.show();
	}
	
	/**
	 * 转义用户输入中的XML特殊字符
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first. If it were done last, the entities added for the other characters
		// would be escaped again, so "<" would end up as "&amp;lt;" instead of "&lt;". Null input
		// is returned as null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * 协议确认
	 */
	private void confirmAgreement(Map<String, Object> map) {
		// Reads the agreement number, opinions and date that the row's dialog callback put into
		// the map; the user id comes from the current session, not from the map.
		String agreementId = YhqxLoginHelper.toSafeString(map.get("wtxycjbh"));
		String qryj = YhqxLoginHelper.toSafeString(map.get("qryj"));
		String qrjgyj = YhqxLoginHelper.toSafeString(map.get("qrjgyj"));
		String qrsj = YhqxLoginHelper.toSafeString(map.get("qrsj"));
		String wtfqryhid = GlobalVar.getInstance().getCurrentUser().getYhid();
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The request body is a bare sequence of XML elements with no root element, the same shape
		// used by the other two requests.
		String param = "<wtxycjbh>" + agreementId + "</wtxycjbh><qryj>" + escapeXml(qryj) +"</qryj><qrjgyj>" + escapeXml(qrjgyj) + "</qrjgyj><qrsj>" + qrsj + "</qrsj><wtfqryhid>" + wtfqryhid + "</wtfqryhid>";
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("s", param);
		reqMap.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSAVEXYQRXX");
		RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> retMap = (Map<String, Object>) result;
			}
		});
	}
	
	/**
	 * 协议取消
	 */
	private void cancelAgreement(Map<String, Object> map) {
		String agreementId = YhqxLoginHelper.toSafeString(map.get("wtxycjbh"));
		// The cancellation reason is read from the dialog result's qryj key and sent as qxqryy;
		// the date is the qxqrsj value the row callback added.
		String qryy = YhqxLoginHelper.toSafeString(map.get("qryj"));
		String qrsj = YhqxLoginHelper.toSafeString(map.get("qxqrsj"));
		String qxqryhid = GlobalVar.getInstance().getCurrentUser().getYhid();
		AnimDialogHelper.alertProgressMessage(mActivity);
		String param = "<wtxycjbh>" + agreementId + "</wtxycjbh><qxqryy>" + escapeXml(qryy) + "</qxqryy><qxqrsj>" + qrsj + "</qxqrsj><wtfqxqryhid>" + qxqryhid + "</wtfqxqryhid>";
		Map<String, Object> reqMap = new HashMap<>();
		reqMap.put("s", param);
		reqMap.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSAVEXYQXXX");
		RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				Map<String, Object> retMap = (Map<String, Object>) result;
				String statusCode = YhqxLoginHelper.toSafeString(retMap.get("code"));
				// On success, the current company's agreements are queried again so the row shows
				// its new status; otherwise the server's message is shown.
				if (statusCode.equals("1")) {
					queryAgreement(selectedTaxpayerId);
				} else {
					toast(YhqxLoginHelper.toSafeString(retMap.get("message")));
				}
			}
		});
		
	}
	
	/**
	 * 转入查看详情中的数据
	 */
	private Map<String, Object> buildParams(Map<String, Object> item) {
		// Copies the agreement fields into a form map, passing each through toSafeString so every
		// value is a String.
		Map<String, Object> formKey = new HashMap<>();
		formKey.put("wtfsbh", YhqxLoginHelper.toSafeString(item.get("wtfsbh")));
		formKey.put("fwjgsbh", YhqxLoginHelper.toSafeString(item.get("wtfsbh")));
		formKey.put("wtxycjbh", YhqxLoginHelper.toSafeString(item.get("wtxycjbh")));
		formKey.put("wtfmc", YhqxLoginHelper.toSafeString(item.get("wtfmc")));
		formKey.put("fwjgtsyhid", YhqxLoginHelper.toSafeString(item.get("fwjgtsyhid")));
		formKey.put("tssj", YhqxLoginHelper.toSafeString(item.get("tssj")));
		formKey.put("fwsjq", YhqxLoginHelper.toSafeString(item.get("fwsjq")));
		formKey.put("fwsjz", YhqxLoginHelper.toSafeString(item.get("fwsjz")));
		formKey.put("fwyxq", YhqxLoginHelper.toSafeString(item.get("fwyxq")));
		formKey.put("qryj", YhqxLoginHelper.toSafeString(item.get("qryj")));
		formKey.put("qrjg", YhqxLoginHelper.toSafeString(item.get("qrjg")));
		formKey.put("qrsj", YhqxLoginHelper.toSafeString(item.get("qrsj")));
		formKey.put("wtfqryhid", YhqxLoginHelper.toSafeString(item.get("wtfqryhid")));
		formKey.put("qxqryy", YhqxLoginHelper.toSafeString(item.get("qxqryy")));
		formKey.put("qxqrsj", YhqxLoginHelper.toSafeString(item.get("qxqrsj")));
		formKey.put("wtfqxqryhid", YhqxLoginHelper.toSafeString(item.get("wtfqxqryhid")));
		
		// The form is nested under the key "form" and serialised to XML; the detail page receives
		// this XML together with the form id.
		Map<String, Object> pdfParams = new HashMap<>();
		pdfParams.put("form", formKey);
		
		Map<String, Object> params = new HashMap<>();
		params.put("formId", "WTXYXQ20181031001");
		params.put("params", XmlUtils.toXml(pdfParams));
		return params;
	}
	
	/**
	 * 列表适配
	 */
	class myAdapter extends BaseAdapter {
		
		/**
		 * Held by reference; the filter switches lists by installing a new adapter rather than
		 * changing this list.
		 */
		List<Map<String, Object>> items;

		public myAdapter(List list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// listeners are rebuilt with its own position.
			View view = View.inflate(mActivity, R.layout.list_item_fwxyqr, null);
			TextView cjbhText = (TextView) view.findViewById(R.id.tv_bh);
			TextView nsrsbhText = (TextView) view.findViewById(R.id.tv_nsrsbh);
			TextView nsrmcText = (TextView) view.findViewById(R.id.tv_nsrmc);
			TextView fwsjText = (TextView) view.findViewById(R.id.tv_fwsj);
			TextView wtxyText = (TextView) view.findViewById(R.id.tv_cjbh);
			TextView qrsjText = (TextView) view.findViewById(R.id.tv_qrsj);
			TextView qrjgText = (TextView) view.findViewById(R.id.tv_qrjg);
			TextView qxsjText = (TextView) view.findViewById(R.id.tv_qxsj);
			TextView qxyyText = (TextView) view.findViewById(R.id.tv_qxyy);
			TextView qxyhText = (TextView) view.findViewById(R.id.tv_qxyh);
			TextView xqText = (TextView) view.findViewById(R.id.tv_xq);
			TextView qrText = (TextView) view.findViewById(R.id.tv_qrqx);
			TextView ztText = (TextView) view.findViewById(R.id.tv_zt);
			
			LinearLayout qrqxLayout = (LinearLayout) view.findViewById(R.id.ll_qrqx);
			LinearLayout fwsjLayout = (LinearLayout) view.findViewById(R.id.ll_fwsj);
			LinearLayout qrLayout = (LinearLayout) view.findViewById(R.id.ll_qrxx);
			LinearLayout qxLayout = (LinearLayout) view.findViewById(R.id.ll_qxxx);
			
			wtxyText.setText((position + 1) + " " + "委托协议采集编号:");
			nsrmcText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtfmc")));
			nsrsbhText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtfsbh")));
			fwsjText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("fwsjq")) + "-" + YhqxLoginHelper.toSafeString(items.get(position).get("fwsjz")));
			cjbhText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtxycjbh")));
			
			/* 判断状态 */
			final String status = YhqxLoginHelper.toSafeString(items.get(position).get("sszyjgdjztDm"));
			// Status "1" (pending) hides both detail blocks, and the action offers confirmation.
			// Status "2" (confirmed) shows the confirmation date and opinion, and the action
			// offers cancellation.
			if (status.equals("1")) {
				ztText.setText("待确认");
				qrLayout.setVisibility(View.GONE);
				qxLayout.setVisibility(View.GONE);
				qrText.setText("协议确认");
			} else if (status.equals("2")) {
				ztText.setText("已确认");
				qxLayout.setVisibility(View.GONE);
				qrsjText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("qrsj")));
				qrjgText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("qryj")));
				qrText.setText("协议取消");
			} else {
				// Any code other than "1" or "2" is shown as cancelled, with its cancellation
				// time, reason and user, and with no action block.
				ztText.setText("取消");
				qrLayout.setVisibility(View.GONE);
				qrqxLayout.setVisibility(View.GONE);
				qxsjText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("qxqrsj")));
				qxyyText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("qxqryy")));
				qxyhText.setText(YhqxLoginHelper.toSafeString(items.get(position).get("wtfqxqryhid")));
			}
			
			/* 协议确认与取消 */
			qrqxLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the row's status to the dialog parsed as an int.
					xyqrDialog = new XyqrDiolog(mActivity, "", Integer.valueOf(status), new XyqrDiolog.OnListener() {
						@Override
						public void onResult(Object object) {
							Map map = (Map) object;
							// A flag of 1 sends a confirmation and any other value sends a
							// cancellation; either way, the row's agreement number and today's
							// date are added first.
							if ((int) map.get("flag") == 1) {
								map.put("wtxycjbh", YhqxLoginHelper.toSafeString(items.get(position).get("wtxycjbh")));
								map.put("qrsj", DateUtils.getToday());
								map.put("wtfqryhid", YhqxLoginHelper.toSafeString(items.get(position).get("wtfqryhid")));
								confirmAgreement(map);
							} else {
								map.put("wtxycjbh", YhqxLoginHelper.toSafeString(items.get(position).get("wtxycjbh")));
								map.put("qxqrsj", DateUtils.getToday());
								map.put("wtfqxqryhid", YhqxLoginHelper.toSafeString(items.get(position).get("wtfqxqryhid")));
								cancelAgreement(map);
							}
						}
					});
					xyqrDialog.show();
				}
			});
			
			/* 详情 */
			xqText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// buildParams returns a HashMap, which is Serializable, so this cast holds.
					bundle.putSerializable("fwxyxq", (Serializable) buildParams(items.get(position)));
					bundle.putString("filename", "WTXYXQ20181031001");
					
					FwxyxqPdfFragement fragment = new FwxyxqPdfFragement();
					nextFragment(fragment, bundle);
				}
			});
			return view;
		}
		
	}
	
	/**
	 * 过滤类
	 */
	public class PopupWindows extends PopupWindow{
		
		/**
		 * Shows itself from the constructor, so callers only need to create it. A full-screen
		 * size, a background drawable and outside-touchable together let a touch outside the
		 * options dismiss it.
		 */
		public PopupWindows(final Context context, View parent) {  
	        super(context);  
	          
	        View view = View.inflate(context, R.layout.item_popubwindows_sx, null);  
	        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
	        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);  
	        TextView qbText = (TextView) view.findViewById(R.id.tv_qb); 
	        TextView yqrText = (TextView) view.findViewById(R.id.tv_yqr);  
	        TextView dqrText = (TextView) view.findViewById(R.id.tv_dqr);  
	        TextView yqxText = (TextView) view.findViewById(R.id.tv_yqx);  
	        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
	          
	        setWidth(ViewGroup.LayoutParams.FILL_PARENT);  
	        setHeight(ViewGroup.LayoutParams.FILL_PARENT);  
	        setBackgroundDrawable(new BitmapDrawable());  
	        setFocusable(true);  
	        setOutsideTouchable(true);  
	        setContentView(view);  
	        showAsDropDown(parent);  
	        update();
	        
	        qbText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each option installs a new adapter over one of the lists filled in
					// queryAgreement and updates the label; before any query, those lists are
					// empty.
					listView.setAdapter(new myAdapter(agreementList));
					contentText.setText("全部");
					dismiss();
				}
			});
	        
	        dqrText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.setAdapter(new myAdapter(pendingList));
					contentText.setText("待确认");
					dragView.relayout();
					dismiss();
				}
			});
	        
	        yqrText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.setAdapter(new myAdapter(confirmedList));
					dismiss();
					contentText.setText("已确认");
				}
			});
	        
	        yqxText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.setAdapter(new myAdapter(cancelledList));
					contentText.setText("已取消");
					dismiss();
				}
			});
		}
	}
	
	/**
	 * 显示filter
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs both when the fragment is hidden and when it is shown again, restoring the shared
		// action-bar filter button.
		filterText.setVisibility(View.VISIBLE);
		super.onHiddenChanged(hidden);
	}
	
}
