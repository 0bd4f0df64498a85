/*
 * Shows, for a chosen city, a list of service halls with their online windows, waiting counts and
 * the business types each one handles. On creation the city from GlobalVar is turned into a city
 * code through a dictionary lookup, and that code drives a remote organ-info request that fills
 * organList. Tapping the city row opens a picker that sets cityId directly and reloads. organList
 * is the one shared state: loads clear or replace it and the adapter reads it on every call, so
 * each change needs a notify or a new adapter. Each rendered row sends its own second request to
 * fill in its business types.
 */
package com.zaldavan.gxydbs.module.bsfw.dtdfqkc;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog_copy;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtdhqkcxFragment extends BaseFragment {

	/**
	 * Tapping this row opens the city picker; tvCity shows the chosen name, or "请选择" when none is
	 * set.
	 */
	@ViewInject(R.id.ll_city)
	AutoLinearLayout llCity;
	@ViewInject(R.id.tv_city)
	private TextView tvCity;

	@ViewInject(R.id.lv_dtdhqk)
	private ListView lvDtdhqk;
	
	private SlswjgDiolog_copy dialog;
	private MyAdapter adapter;

	private List dialogData = new ArrayList();
	/**
	 * Rows the adapter shows, each a map read by keys such as swjgmc, zxck, dhrs, csbh and swjgDm;
	 * a response may replace the whole list object rather than refill it.
	 */
	private List<Map> organList = new ArrayList<>();
	/**
	 * Sent as the cityid of the organ request; set either from the dictionary lookup or from the
	 * picker.
	 */
	private String cityId="";
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dtdhqkcx, null);
		ViewUtils.inject(this, view);
		
		String city=GlobalVar.getInstance().city;

		System.out.println("城市="+city);
		// Only for a target code starting with "10004" does an empty located city stop here and
		// ask the user to pick; for any other target the lookup runs with whatever city is set,
		// empty included.
		if(AppSettings.getTargetCode().startsWith("10004")){
			if(TextUtils.isEmpty(city)){
				tvCity.setText("请选择");
				AnimDialogHelper
						.alertConfirmMessage(
								mActivity,
								"定位失败，请选择税务大厅位置",
								new AnimAlertDialog.OnAnimDialogClickListener() {

									@Override
									public void onClick(AnimAlertDialog dialog) {
										dialog.dismissWithAnimation();
									}

								});
			}else{
				loadCityCode(city);
			}
		}else{
			loadCityCode(city);
		}
		// Bound on every path, so the user can still pick a city by hand after the lookup is
		// skipped.
		bindCityClick();
		return view;
	}

	private void loadCityCode(String city) {
		// Looks up dm_gy_xzqh rows whose XZQHMC equals the city name; the callback takes the first
		// row's code as cityId and only then calls loadOrganInfo, so the list load always waits
		// for this lookup.
		DMUtils.queryDictRowsByParam(getActivity(), "dm_gy_xzqh", "XZQHMC", city, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object result) {
				Map resultMap = (Map) result;
				Map cityidList = DMUtils
						.parseDictResponse(resultMap);
				List<Map> cityidMap = (List<Map>) cityidList.get("dm_gy_xzqh");
				cityId = cityidMap.get(0).get("code").toString();
				loadOrganInfo();
			}
		});
	}

	private void loadOrganInfo() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Emptied before the request, so the single-entry fallback below appends to an empty list
		// and a failed request leaves no stale rows.
		organList.clear();
		Map formData1 = new HashMap();
		// For a cityId of "X1" the parameter becomes "<cityid>X1</cityid>".
		String searchXml = "<cityid>" + cityId + "</cityid>";
		formData1.put("s", searchXml);
		formData1.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETORGANINFO");
		RemoteServiceInvoker.invokeService("D6666", formData1,
				new ServiceResponseHandler(mActivity) {
					 @Override
					 @SuppressWarnings("unchecked")
                    public void handleResult(Object result) {
						Map resultMap = (Map) result;
						
						Map itemDataPageGrid = (Map) resultMap.get("DtyySwjgxxGrid");
						try {
							// When the grid holds a list, organList becomes that list object
							// itself; the adapter still sees it because it reads the field on
							// every call.
							organList = (List<Map>) itemDataPageGrid.get("DtyySwjgLB");
						} catch (Exception e) {
							// a single entry comes back as a map instead of a list
							Map mapLB = (Map) itemDataPageGrid.get("DtyySwjgLB");
							organList.add(mapLB);
						}
						 // The adapter is made on the first completed load; later loads only
						 // notify it.
						 if(adapter == null){
								adapter = new MyAdapter();
								lvDtdhqk.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						AnimDialogHelper.dismiss();
					}
					 @Override
					public void handleError(RemoteServiceInvokeError error,
							String errorMsg) {
					super.handleError(error, errorMsg);
					 // Even on failure the list is refreshed, so the cleared organList shows as
					 // empty.
					 if(adapter == null){
							adapter = new MyAdapter();
							lvDtdhqk.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
				};
				});

	}

	private void bindCityClick() {
		llCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A new dialog is built on every tap, with 2 passed through as its last argument;
				// the listener gets a display name and a code.
				dialog = new SlswjgDiolog_copy(mActivity, dialogData, new SlswjgDiolog_copy.OngetSwjgListener() {

							@Override
							public void onSelected(String paramString1, String paramString2) {
								// Cleared before the branch, so both outcomes drop the current
								// rows.
								organList.clear();
								// An empty name means nothing was chosen: the label resets, the
								// empty list is shown, no request is sent and the dialog stays
								// open.
								if (TextUtils.isEmpty(paramString1)) {
									tvCity.setText("请选择");
									if(adapter == null){
										adapter = new MyAdapter();
										lvDtdhqk.setAdapter(adapter);
									}else{
										adapter.notifyDataSetChanged();
									}
								} else {
									tvCity.setText(paramString1);
									// The picker's second value is used as cityId directly, so the
									// dictionary lookup is not needed here.
									cityId = paramString2;
									loadOrganInfo();
									dialog.dismiss();
								}
							}
						}
				,2);
				dialog.show();
			}
		});
	}
	// 用于缓存widget减少findviewById的调用
	private static class MyHolder {
		private TextView tvBsfwt;
		private TextView tvZxck;
		private TextView tvDdrs;
		private TextView tvZkxq;
		private TextView tvPjblsj;
		private TextView tvYblrs;
		private TextView tvKbywlx;
		private ImageView ivYjd;
		private ImageView ivJtxxls;
		private AutoLinearLayout llDetail;
		private AutoLinearLayout llZkxq;
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Maps each list position to the row view built for it, so a position always gets back the
		 * same view and holder; entries are kept for as long as the adapter lives.
		 */
		private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return organList.size();
		}

		@Override
		public Object getItem(int position) {
			return organList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final MyHolder holder;
			// The convertView passed in is not reused; this cache alone decides whether a row must
			// be inflated.
			if (viewCache.get(position) == null) {
				holder = new MyHolder();
				convertView = View.inflate(mActivity,
						R.layout.item_dtdhqk, null);

				holder.tvBsfwt = (TextView) convertView
						.findViewById(R.id.tv_bsfwt);
				holder.tvZxck = (TextView) convertView
						.findViewById(R.id.tv_zxck);
				holder.tvDdrs = (TextView) convertView
						.findViewById(R.id.tv_ddrs);
				holder.tvZkxq = (TextView) convertView
						.findViewById(R.id.tv_zkxq);
				holder.tvPjblsj = (TextView) convertView
						.findViewById(R.id.tv_pjblsj);
				holder.tvYblrs = (TextView) convertView
						.findViewById(R.id.tv_yblrs);
				holder.tvKbywlx = (TextView) convertView
						.findViewById(R.id.tv_kbywlx);
				holder.ivYjd = (ImageView) convertView
						.findViewById(R.id.iv_yjd);
				holder.ivJtxxls = (ImageView) convertView
						.findViewById(R.id.iv_jtxxls);
				holder.llDetail = (AutoLinearLayout) convertView
						.findViewById(R.id.ll_detail);
				holder.llZkxq = (AutoLinearLayout) convertView
						.findViewById(R.id.ll_zkxq);
				// The holder rides on the view's tag, so a cached view brings back its own field
				// references.
				convertView.setTag(holder);

				viewCache.put(position, convertView);
			} else {
				convertView = viewCache.get(position);
				holder = (MyHolder) convertView.getTag();
			}
			// Name, online windows and waiting count are rewritten on every bind; swjgmc goes
			// through toString, so each row needs that key.
			holder.tvBsfwt.setText(organList.get(position).get("swjgmc").toString());
			holder.tvZxck.setText("在线窗口："+organList.get(position).get("zxck"));
			holder.tvDdrs.setText("等候人数："+organList.get(position).get("dhrs"));
		
			Map simpleFwfwMap = new HashMap();
			// For csbh "A" and swjgDm "B" this gives "<csbh>A</csbh><swjgDm>B</swjgDm>".
			String searchXml = "<csbh>"
					+ organList.get(position).get("csbh")
					+ "</csbh><swjgDm>"
					+ organList.get(position).get("swjgDm")
					+ "</swjgDm>";
			simpleFwfwMap.put("s", searchXml);
			simpleFwfwMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.SPFWFWSELECT");
			// A fresh request goes out each time this row is bound, and its reply writes into the
			// holder captured here; since views are cached per position, that holder still belongs
			// to this row when the reply arrives.
			RemoteServiceInvoker.invokeService("D6666", simpleFwfwMap,
					new ServiceResponseHandler(mActivity) {
						 @Override
						 @SuppressWarnings("unchecked")
						public void handleResult(Object result) {
							System.out.println("position == "+position);
							System.out.println("result == "+result.toString());
							Map resultMap = (Map) result;
							
							Map itemDataPageGrid = (Map) resultMap.get("SimpleFwfwGrid");
							List mapLB;
							try {
								 mapLB = (List<Map>) itemDataPageGrid.get("SimpleFwfwLB");
							} catch (Exception e) {
								 // a single entry comes back as a map instead of a list
								 Map mapLB1= (Map) itemDataPageGrid.get("SimpleFwfwLB");
								 mapLB = new ArrayList();
								 mapLB.add(mapLB1);
							}
							StringBuilder sb = new StringBuilder();
							sb.append("可办理业务类型：");
							// Captions are joined with "、", with none after the last: captions a,
							// b, c give "可办理业务类型：a、b、c", and an empty list leaves only the prefix.
							for(int i=0;i<mapLB.size();i++){
								if(i!=mapLB.size()-1){
									sb.append(((Map)mapLB.get(i)).get("caption"));
									sb.append("、");
								}else{
									sb.append(((Map)mapLB.get(i)).get("caption"));
								}	
							}
							holder.tvKbywlx.setText(sb.toString());
						}
						 @Override
						public void handleError(RemoteServiceInvokeError error,
								String errorMsg) {
						super.handleError(error, errorMsg);
						}
					});
			// Set again on each bind, replacing the previous listener on the cached view.
			holder.llZkxq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label text holds the expanded state: "展开详情" means collapsed, so a tap
					// shows the detail, changes the label to "收起详情" and sets the up arrow; the
					// next tap reverses all three.
					if (holder.tvZkxq.getText().toString().equals("展开详情")) {
						holder.llDetail.setVisibility(View.VISIBLE);
						holder.tvZkxq.setText("收起详情");
						holder.ivJtxxls.setImageResource(R.drawable.jian_tou_xiang_shang_lan_se);
					} else {
						holder.llDetail.setVisibility(View.GONE);
						holder.tvZkxq.setText("展开详情");
						holder.ivJtxxls.setImageResource(R.drawable.jian_tou_xiang_xia_lan_se);
					}
				}
			});
		
			return convertView;
		}
	}
}
