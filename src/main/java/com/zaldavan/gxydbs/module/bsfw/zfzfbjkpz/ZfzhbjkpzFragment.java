/*
 * Lists the current taxpayer's payment orders and lets the user void an order or open its detail
 * rows. loadOrders sends service TPPP04 an XML query with the taxpayer djxh, a date range for the
 * current month and status code 13. The "ddgrid" list from the reply replaces orders, and
 * refreshAdapter either creates ZfbAdapter or notifies it. cancelOrder sends the order number to
 * TPPP03; on success it flags the order map with "zuofei", so the row shows the revoked icon and
 * refuses a second void. The detail link fills the static mxlist and then pushes
 * ZfzfbjkmxFragment, which reads that list.
 */
package com.zaldavan.gxydbs.module.bsfw.zfzfbjkpz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZfzhbjkpzFragment extends BaseFragment {
	/** ListView */
	@ViewInject(R.id.fragmentlistview)
	private ListView listView;

	/** 开始时间 */
	private String startDate;
	/** 结束时间 */
	private String endDate;

	/** 订单适配器 */
	private ZfbAdapter adapter;
	/** 订单列表 */
	private List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	/** 明细 */
	public static List<Map<String, Object>> mxlist = new ArrayList<Map<String, Object>>();
	/** 纳税人信息 */
	private Nsrdjxx nsrdjxx;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_listview, null);
		ViewUtils.inject(this, view);

		Bundle bundle = getArguments();
		// A "title" argument is required: if it is absent, toString() on null throws.
		String title = bundle.get("title").toString();
		setTitle(title);
		// Must be set before loadOrders, which reads getDjxh() from it while building the request.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		loadOrders();
		return view;
	}

	private void loadOrders() {
		// The first ten characters of getMonthEnd() become the end date. Its first seven
		// characters with "-01" appended become the start date, so both dates share the same
		// year-month prefix.
		String nowDate = DateUtils.getMonthEnd().substring(0, 10);
		String startDateOfMonth = nowDate.substring(0, 7) + "-01";
		startDate = startDateOfMonth;
		endDate = nowDate;

		// Both handleResult and handleError dismiss this progress dialog, so it closes whether the
		// call succeeds or fails.
		AnimDialogHelper.alertProgressMessage(mActivity, "正在加载数据...");
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append("<djxh>");
		xmlStr.append(nsrdjxx.getDjxh());
		xmlStr.append("</djxh>");
		xmlStr.append("<cxrqq>");
		xmlStr.append(startDate);
		xmlStr.append("</cxrqq>");
		xmlStr.append("<cxrqz>");
		xmlStr.append(endDate);
		xmlStr.append("</cxrqz>");

		// The query asks only for orders with status code 13.
		xmlStr.append("<zfztlist>");
		xmlStr.append("<zfztlistlb>");
		xmlStr.append("<zfztDm>13</zfztDm>");
		xmlStr.append("</zfztlistlb>");
		xmlStr.append("</zfztlist>");

		xmlStr.append("<sfddbh>");
		xmlStr.append("</sfddbh>");

		Map<String, Object> parameters = new HashMap<String, Object>();
		// "s" carries the XML body; "tranId" names the transaction that the TPPP04 service runs.
		parameters.put("s", xmlStr.toString());
		parameters.put("tranId", "ZFPT.PAY.CXDDXX");
		RemoteServiceInvoker.invokeService("TPPP04", parameters, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				@SuppressWarnings("unchecked")
				Map<String, Object> response = (Map<String, Object>) result;
				Object obj = response.get("ddgridlb");
				// A reply without "ddgridlb" means there is nothing to list. Confirming the
				// message closes the host activity instead of showing an empty list.
				if (obj == null) {
					AnimDialogHelper.alertConfirmMessage(mActivity,"未查询到可作废的订单",new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							mActivity.finish();
						}
					});
				} else {
					// orders gets a new list object. ZfbAdapter reads the orders field on every
					// call, so notifyDataSetChanged is enough to show it.
					orders = JSONUtils.getListValue((Map<String, Object>) obj, "ddgrid");
					refreshAdapter();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError err, String msgInBiz) {
				AnimDialogHelper.dismiss();
				super.handleError(err, msgInBiz);
			}
		});
	}

	private void refreshAdapter() {
		// The first load creates and attaches the adapter; later loads and cancellations only
		// notify it.
		if (adapter == null) {
			adapter = new ZfbAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 撤销订单
	 *
	 * @param order
	 */
	private void cancelOrder(final Map<String, Object> order) {
		// Only the order number ddbh identifies the order to the TPPP03 call.
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append("<ddbh>");
		xmlStr.append(order.get("ddbh"));
		xmlStr.append("</ddbh>");

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("s", xmlStr.toString());
		parameters.put("tranId", "ZFPT.PAY.QXDD");
		RemoteServiceInvoker.invokeService("TPPP03", parameters, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				@SuppressWarnings("unchecked")
				Map<String, Object> response = (Map<String, Object>) result;
				// The void is recorded only in the local map, and the list is not fetched again.
				// getView and the cancel click both test for the presence of "zuofei".
				order.put("zuofei", "zuofei");
				refreshAdapter();
			}

			@Override
			public void handleError(RemoteServiceInvokeError err, String msgInBiz) {
				AnimDialogHelper.dismiss();
				super.handleError(err, msgInBiz);
			}
		});
	}

	/**
	 * 缴款订单信息查询(TPPP04)结果适配器
	 *
	 */
	class ZfbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled. A new row finds its views once and stores them in a
			// ViewHolder tag; a reused row reads them back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_zfyhdjspz, null);
				holder = new ViewHolder();
				holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_dzsphm);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_kjrq);
				holder.amountView = (TextView) convertView.findViewById(R.id.tv_kpjehj);
				holder.detailView = (TextView) convertView.findViewById(R.id.tv_zfyhdjspz_mx);
				holder.cancelView = (TextView) convertView.findViewById(R.id.tv_zfyhdjspz_zf);
				holder.revokedIcon = (ImageView) convertView.findViewById(R.id.iv_zuofe);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 初始化数据
			final Map<String, Object> order = orders.get(position);
			// Each order must contain ddbh, hjje, cjsj and zfztDm, or toString() throws. cjsj
			// needs at least ten characters for the date cut.
			holder.orderNoView.setText(order.get("ddbh").toString());
			holder.amountView.setText(NumberUtils.formatTwoDecimals((Object) order.get("hjje").toString()));
			holder.dateView.setText(order.get("cjsj").toString().substring(0, 10));
			// The cancel action is attached only for status codes 10 and 13. For any other code
			// the cancel view is hidden.
			if (order.get("zfztDm").equals("10") || order.get("zfztDm").equals("13")) {
				holder.cancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Once an order has been voided, the click shows a notice instead of
						// asking to call TPPP03 again.
						if (order.get("zuofei") != null) {
							AnimDialogHelper.alertConfirmMessage(mActivity,"该申报表已经作废");
						} else {
							AnimDialogHelper.alertConfirmCancelMessage(mActivity,"您确定要作废该缴税凭证吗？",new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									cancelOrder(order);
								}
							});
						}
					}
				});
			} else {
				holder.cancelView.setVisibility(View.GONE);
			}

			holder.detailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail rows are read from this order's "zfptDdGrid" map under
					// "zfptDsxxGridlb". Each row then gets "sjje", the two-decimal form of its
					// "sjse", which the detail list shows.
					mxlist.clear();
					mxlist = JSONUtils.getListValue((Map<String, Object>) order.get("zfptDdGrid"), "zfptDsxxGridlb");
					for (Map<String,Object> bean:
					ZfzhbjkpzFragment.mxlist) {
						bean.put("sjje",NumberUtils.formatTwoDecimals(bean.get("sjse")));
					}
					Bundle bundle = new Bundle();
					// The empty Bundle only keeps getArguments() non-null for the detail fragment;
					// the data goes through the static mxlist.
					nextFragment(new ZfzfbjkmxFragment(), bundle);
				}
			});

			// The icon is set in both branches because a recycled row may still carry the state of
			// a different order.
			if (order.get("zuofei") != null) {
				holder.revokedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.revokedIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so that getView does not search for them on every bind.
		 */
		class ViewHolder {
			/** 电子税票号码 */
			TextView orderNoView;
			/** 开具日期 */
			TextView dateView;
			/** 开票金额合计 */
			TextView amountView;
			/** 明细 */
			TextView detailView;
			/** 作废 */
			TextView cancelView;
			/** 作废图标 */
			ImageView revokedIcon;
		}
	}
}
