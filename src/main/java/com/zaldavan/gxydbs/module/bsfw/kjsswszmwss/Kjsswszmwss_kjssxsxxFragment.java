/*
 * Shows the payment rows a certificate can be issued for and keeps them in
 * KjsswszmwssFragment.kjssxsxxList for the main form. When opened with arguments, it queries the
 * remote service for the period skssqq to skssqz and replaces the shared list with the returned
 * rows. It then has DMUtils translate the item codes and binds the list. When opened without
 * arguments, it just shows the current shared list. The toolbar search icon opens SelectFragment,
 * and the submit button pops back to the previous fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开具税款缴纳信息
 */
public class Kjsswszmwss_kjssxsxxFragment extends BaseFragment {

	@ViewInject(R.id.lv_kjssxsxx)
	private ListView listView;

	@ViewInject(R.id.btn_kjssxsxx_submit)
	private Button submitBtn;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kjsswszm_kjssxsxx, null);
		ViewUtils.inject(this, view);
		loadData();
		// 返回键
		bindSubmit();
		return view;
	}

	private void bindSubmit() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only pops the back stack. The chosen rows already live in the shared static
				// list, which the main form reads when it is shown again.
				getFragmentManager().popBackStack();
			}
		});
	}

	/**
	 * 初始化列表
	 * 
	 */
	private void loadData() {
		// Reuses the activity's R.id.my icon as a search button; KjsswszmwssFragment hides it
		// again during its own view setup.
		ImageView my = (ImageView) mActivity.findViewById(R.id.my);
		my.setVisibility(View.VISIBLE);
		my.setImageResource(R.drawable.sou_suo_bai_se);
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextFragment(new SelectFragment(), false, true);
			}
		});

		try {
			Bundle bundle = getArguments();
			// Arguments carry a period to query, so the rows are fetched. Without arguments, the
			// rows already in the shared list are shown.
			if (bundle != null) {
				AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
				String skssqq = (String) bundle.get("skssqq");
				String skssqz = (String) bundle.get("skssqz");

				//查询完税证明开具应税款
				String s = "<djxh>"
						+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
						+ "</djxh><nsrsbh>"
						+ GlobalVar.getInstance().getNsrdjxx().getNsrsbh()
						+ "</nsrsbh><skssqq>" + skssqq + "</skssqq>"
						+ "<skssqz>" + skssqz + "</skssqz>"
						+ "<pzzlDm>Z99001002</pzzlDm>";//凭证种类代码

				// The payload s is an XML fragment of djxh, nsrsbh, the period bounds from the
				// arguments and a fixed voucher type code. It is sent with a fixed tranId through
				// service D6666.
				Map<String, Object> serviceParams = new HashMap<>();
				serviceParams.put("s", s);
				serviceParams.put("tranId",
						"DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.WSS.YS.CXWHKSKMXNEW");
				RemoteServiceInvoker.invokeService("D6666", serviceParams,
						new ServiceResponseHandler(mActivity) {

							@Override
							public void handleError(RemoteServiceInvokeError error,
													String tranId) {
								super.handleError(error, tranId);
							}

							@Override
							public void handleResult(Object result) {
								AnimDialogHelper.dismiss();//关闭加载动画
								Map ret = (Map) result;
								// A missing grid clears the shared list instead of keeping it, so
								// earlier selections do not survive a search with no results.
								if (ret.get("WhkWszmxxGrid") == null) {
									toast("没有数据");
									// 没有数据时清空已选的开具税款缴纳信息
									KjsswszmwssFragment.kjssxsxxList.clear();
								} else {
									// The static field is reassigned, not filled. The main form
									// reads the field each time, so it sees the new list.
									KjsswszmwssFragment.kjssxsxxList = JSONUtils.getListValue(
											(Map)ret.get("WhkWszmxxGrid"),
											"WhkWszmxxGridlb");
									bindList(KjsswszmwssFragment.kjssxsxxList);
								}
							}
						});
			}
			else {
				// The adapter is given the shared list itself, so it shows whatever rows are
				// currently stored there.
				listView.setAdapter(new KjssxsxxAdapter(mActivity, KjsswszmwssFragment.kjssxsxxList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindList(final List<Map<String, Object>> list) {
		// The four arrays are parallel. Entry 0 pairs dictionary dm_gy_zsxm with code key zsxmDm,
		// dictionary key zsxm_dm and name key zsxmMc; entry 1 does the same for zspm. These name
		// keys are the ones the adapter and the main form read.
		String[] dmarray = new String[] { "dm_gy_zsxm", "dm_gy_zspm" };
		String[] sjdmkey_array = new String[] { "zsxmDm", "zspmDm" };
		String[] dmmckey_array = new String[] { "zsxm_dm", "zspm_dm" };
		String[] mc = new String[] { "zsxmMc", "zspmMc" };

		DMUtils.translateDictFields(mActivity, dmarray, sjdmkey_array,
				dmmckey_array, mc, list, new DMUtils.OnDmFinishListener() {
					@Override
					public void onFail(RemoteServiceInvokeError error, String tranId) {

					}

					@Override
					public void onFinish(Map<String, Object> retTranslate) {
						// The adapter is set only in onFinish. onFail is empty, so after a failed
						// translation the list gets no adapter.
						listView.setAdapter(new KjssxsxxAdapter(mActivity, list));
					}
				});
	}

	/**
	 * Caches one row's eight TextViews so a recycled row skips the findViewById lookups.
	 */
	public static class MyViewHolder {
		private TextView titleView;
		private TextView ypzhView;
		private TextView zsxmView;
		private TextView zspmView;
		private TextView skssqqView;
		private TextView skssqzView;
		private TextView rkrqView;
		private TextView sjjeView;
	}

	public class KjssxsxxAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> items;

		/**
		 * Keeps the list reference it is given, so later changes to that same list object show up
		 * on the next redraw.
		 */
		public KjssxsxxAdapter(Context mContext, List items) {
			this.context = mContext;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			MyViewHolder holder;
			// A new row is inflated, and its views cached in the tag, only when the ListView
			// passes no view to recycle.
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = View.inflate(context, R.layout.item_kjsswszm,
						null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_cxjg_title);
				holder.ypzhView = (TextView) convertView
                        .findViewById(R.id.tv_kjsswszm_ypzh);
				holder.zsxmView = (TextView) convertView
						.findViewById(R.id.tv_kjsswszm_zsxm);
				holder.zspmView = (TextView) convertView
						.findViewById(R.id.tv_kjsswszm_zspm);
				holder.skssqqView = (TextView) convertView
						.findViewById(R.id.tv_kjsswszm_skssqq);
				holder.skssqzView = (TextView) convertView
						.findViewById(R.id.tv_kjsswszm_skssqz);
				holder.rkrqView = (TextView) convertView
						.findViewById(R.id.tv_kjsswszm_rkrq);
				holder.sjjeView = (TextView) convertView
						.findViewById(R.id.tv_kjsswszm_sjtje);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			// Row titles count from 1: position 0 shows 开具税款信息1.
			holder.titleView.setText("开具税款信息"+(i+1));
			// Each value is read with toString(), so every row needs non-null zsxmMc, zspmMc, sjje
			// and dzsphm. The three dates show only their first ten characters and must be at
			// least that long.
			holder.zsxmView.setText(items.get(i).get("zsxmMc").toString());
			holder.zspmView.setText(items.get(i).get("zspmMc").toString());
			holder.sjjeView.setText(items.get(i).get("sjje").toString());
			holder.ypzhView.setText(items.get(i).get("dzsphm").toString());
			holder.rkrqView.setText(items.get(i).get("rkrq").toString().substring(0,10));
			holder.skssqqView.setText(items.get(i).get("skssqq").toString().substring(0,10));
			holder.skssqzView.setText(items.get(i).get("skssqz").toString().substring(0,10));
			return convertView;
		}
	}
}
