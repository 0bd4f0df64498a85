/*
 * Lists the "wsq" users of the host SqglActivity in a RecyclerView and shows a no-data layout when
 * the list is empty. Data arrives in two ways: from the "sqxx" arguments when the view is first
 * built, and from updateArguments when the activity's pager adapter instantiates the page. The
 * "授权" button on each row queries the identity types available to that user and shows a
 * multi-choice dialog. The chosen types are sent in a bind request, and on success
 * activity.initSxSqxx reloads everything, which reaches this fragment again through
 * updateArguments.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.ChooseMoreDiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未授权页面
 */
public class SqglWsqyhFragment extends BaseFragment {

	@ViewInject(R.id.fr_qygl_rv)
	private RecyclerView rvList;
	@ViewInject(R.id.auto_gygtgshgl_search)
	private AutoLinearLayout layoutSearch;
	@ViewInject(R.id.autoll_no_data)
	private AutoLinearLayout layoutNoData;
	
	/**
	 * Inflated once and reused on later createViewImpl calls, so injection and initViews run only
	 * once.
	 */
	private View rootView;
	private ChooseMoreDiolog chooseDialog;//多选对话框
	private SqglActivity activity;
	private Map<String, List<Map<String, Object>>> sqxxMap;
	private SqglWsqyhAdpater adapter;// 未授权人员列表适配器
	/**
	 * The adapter keeps this list instance, which is why updateArguments clears and refills it
	 * instead of replacing it.
	 */
	private List<Map<String,Object>> users = new ArrayList<>();//未授权人员列表数据
	/**
	 * Read when the fragment is constructed; its yhid is sent as sxsqyhid in the bind request.
	 */
	private User user = GlobalVar.getInstance().getCurrentUser();

	@Override
	public View createViewImpl(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

		// 获取缓存rootView，防止重复加载
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gygtgshgl_increase, container, false);
			ViewUtils.inject(this, rootView);
			initViews();
		}

		// 由于是引用了一个已存在的父控件，所以需要先把他从父控价中移除掉
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initViews(){
		// Requires the host to be SqglActivity; the request builders call its getters.
		activity = (SqglActivity) getActivity();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvList.setLayoutManager(mLayoutManager);
		layoutSearch.setVisibility(View.GONE);//隐藏掉搜索框
		if(getArguments()!=null){
			MySerializableMap args = (MySerializableMap) getArguments()
					.getSerializable("sqxx");
			Map<String, List<Map<String, Object>>> map = args.getMap();
			if (map.containsKey("wsq")) {
				users = map.get("wsq");
				refreshList();
			}
		}
	}
	
	/**
	 * 数据更新函数
	 * @param dataMap
	 */
	public void updateArguments(Map<String, List<Map<String, Object>>> dataMap) {
		this.sqxxMap = dataMap;
		// Before the view exists there are no injected views to update, so only the list changes
		// and the display is left to initViews.
		if(this.sqxxMap.containsKey("wsq")){
			users.clear();
			users.addAll(this.sqxxMap.get("wsq"));
			if(rootView!=null){
				refreshList();
			}
		}
	}
	
	/**
	 * 核心函数，显示列表数据，同时设置空界面是否隐藏
	 */
	private void refreshList() {
		// The empty state is set before the adapter is created or notified.
		updateEmptyState();
		if (adapter == null) {
			adapter = new SqglWsqyhAdpater(R.layout.item_sxgl, users);
			rvList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新空数据状态
	 */
	private void updateEmptyState() {
		if (users.size() > 0) {
			layoutNoData.setVisibility(View.GONE);
			rvList.setVisibility(View.VISIBLE);
		} else {
			layoutNoData.setVisibility(View.VISIBLE);
			rvList.setVisibility(View.GONE);
		}
	}

	class SqglWsqyhAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {

		public SqglWsqyhAdpater(int layoutResId,
				List<Map<String, Object>> data) {
			super(layoutResId, data);
		}

		@Override
		protected void onItemBound(BaseRecyclerViewHolder holder,
				List<Map<String, Object>> data, int position) {
			final Map<String, Object> item = data.get(position);
			// Missing name and document type values pass through toNonNullString after "" is
			// appended.
			holder.setText(R.id.tv_name, WdsbUtils.toNonNullString((Object) (item.get("zsfzzjxm")+"")));
			// The ID number and phone number are shown through WdsbUtils masking helpers.
			holder.setText(R.id.tv_sfzjhm, WdsbUtils.maskIdCard(item.get("zsfzjhm")+""));
			holder.setText(R.id.tv_sjhm, WdsbUtils.maskPhoneNumber(item.get("bdsjh")+""));
			holder.setText(R.id.tv_sflx, WdsbUtils.toNonNullString((Object) (item.get("zsfzzjzlMc")+"")));
			TextView tvSxgl = (TextView) holder.findView(R.id.tv_sxgl);
			tvSxgl.setText("授权");
			TextView tvSflxAdd = (TextView) holder.findView(R.id.tv_lx);
			// The type label is hidden in this list.
			tvSflxAdd.setVisibility(View.GONE);
			tvSxgl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showIdentityChooser(item);
				}
			});
		}

	}
	
	private void showIdentityChooser(final Map<String,Object> yhInfo) {
		// This progress dialog is dismissed at the start of the response handler, before either
		// branch.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map params = new HashMap();
		params.put("s", "<yhid>"+yhInfo.get("yhid")+"</yhid><nsrsbh>"+activity.getNsrsbh()+"</nsrsbh><djxh>"+activity.getDjxh()+"</djxh>");
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETYHSFLX");
		RemoteServiceInvoker.invokeService(true, "D6666",params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object obj) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) obj;
				if ("1".equals(map.get("code")+"")) {
					if (map.get("yhsflxs") != null) {
						List<Map<String, Object>> yhsflxAll = JSONUtils
								.getListValue(
										(Map<String, Object>) map.get("yhsflxs"),
										"yhsflx");
						// Only the rows the user confirms reach bindIdentityTypes.
						chooseDialog = new ChooseMoreDiolog(mActivity,
								true,
								"身份类型", yhsflxAll,
								null,
								new ChooseMoreDiolog.OnListener() {
									@Override
									public void onConfirm(
											List<Map<String, Object>> value) {
										bindIdentityTypes(yhInfo,value);
									}
								});
						chooseDialog.show();
					}else {
						AnimDialogHelper.alertMessage(mActivity,map.get("message")+"");
					}
				}else {
					AnimDialogHelper.alertMessage(mActivity,map.get("message")+"");
				}
			}
		});
	}

	private void bindIdentityTypes(Map<String, Object> yhInfo,
			List<Map<String, Object>> value) {
		// On success, initSxSqxx shows its own progress dialog, and its dictionary callback calls
		// AnimDialogHelper.dismiss.
		AnimDialogHelper.alertProgressMessage(mActivity);
		String yhsflxXml = buildIdentityTypesXml(value);
		Map params = new HashMap();
		// optype 1 binds the chosen types; sxsqyhid is the logged-in user's id, and yhsflxs holds
		// the XML from buildIdentityTypesXml.
		params.put("s", "<optype>1</optype><yhid>"+yhInfo.get("yhid")+"</yhid><nsrsbh>"+activity.getNsrsbh()+"</nsrsbh><nsrdjxh>"+activity.getDjxh()+"</nsrdjxh><nsrlxDm>"+activity.getNsrlx()+"</nsrlxDm><sxsqyhid>"+user.getYhid()+"</sxsqyhid><yhsflxs>"+yhsflxXml+"</yhsflxs>");
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXMERGESXSQ");
		RemoteServiceInvoker.invokeService(true, "D6666",params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object obj) {
				Map<String, Object> map = (Map<String, Object>) obj;
				if ("1".equals(map.get("code")+"")) {
					SqglWsqyhFragment.this.toast("已绑定");
					// The reload rebuilds dataMap and pushes it back into both pages.
					activity.initSxSqxx();
				}else {
					AnimDialogHelper.alertErrorMessage(mActivity,map.get("message")+"");
				}
			}
		});
	}

	/**
	 * Two chosen rows with yhsflxbm "A1" and "B2" yield two consecutive <yhsflx> elements with
	 * empty date and flag tags. An empty selection gives "".
	 */
	private String buildIdentityTypesXml(List<Map<String, Object>> value) {
		StringBuffer sb = new StringBuffer();
		for (Map<String, Object> item : value) {
			sb.append("<yhsflx>");
			sb.append("<yhsflxbm>"+item.get("yhsflxbm")+"</yhsflxbm><yhsflxMc>"+item.get("yhsflxmc")+"</yhsflxMc><yxqq></yxqq><yxqz></yxqz><sfzdysf></sfzdysf>");
			sb.append("</yhsflx>");
		}
		return sb.toString();
	}

}
