/*
 * Lists the staff of a tax service organisation chosen by the current user. On view creation it
 * fetches the user's organisations, stores them in companyList and opens a CompanyDiolog. Picking
 * an organisation stores its djxh and sends a remote query for that organisation's staff. The rows
 * returned replace staffList, and myAdapter renders them. Tapping ll_qtqy reopens the picker. In
 * each staff row, one button opens FwxxckFragment with the person's yhid. The avatar opens
 * FwjgryxqFragment with the person's details in a Bundle.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务机构人员查询
 */

public class FwjgrycxFragment extends BaseFragment {

	@ViewInject(R.id.lv_fwxyts)
	private ListView listView;
	/**
	 * Each staff load replaces this list as a whole. myAdapter reads this field on every call, so
	 * reassigning it and notifying the adapter is enough to show the new rows.
	 */
	List<Map<String, Object>> staffList=new ArrayList<>();
	List<Map<String, Object>> companyList=new ArrayList<>();
	myAdapter adapter;// 适配器
	CompanyDiolog companyDialog;
	Map<String,Object> selectedCompany;
	/**
	 * An empty string means no organisation has been picked yet. Each later selection is compared
	 * with this value so that re-picking the current organisation sends no new request.
	 */
	String selectedDjxh = "";// 纳税人id号
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fwjgrycx, null);
		ViewUtils.inject(this, view);
		setTitle("服务机构人员查询");
		loadStaffOrgs();
		return view;
	}

	private void loadStaffOrgs(){
		// The query is keyed by the logged-in user's yhid. Only reCode "1" counts as success. If a
		// success reply has no response body, nothing is shown and no toast appears.
		FwjgglUtils.getInstance().queryOrgList(mActivity, GlobalVar.getInstance().getCurrentUser().getYhid(), new FwjgglUtils.OnListener() {
			@Override
			public void onResult(Object object) {
				Map<String,Object> retData = (Map<String,Object>)object;
				if (retData.get("reCode").equals("1")){
					Map<String,Object> responseData = (Map<String, Object>) retData.get("QdqxYhynsrglxxcxResponse");
					if (responseData!=null){
						companyList=JSONUtils.getListValue(responseData, "QdqxYhynsrglxxcxResponselb");
						// The picker opens by itself as soon as the list arrives, so the user must
						// choose before any staff are loaded.
						showCompanyDialog();
					}
				}else {
					toast("获取信息失败");
				}
			}
		});
	}

	private void showCompanyDialog(){
		companyDialog=new CompanyDiolog(mActivity,"涉税专业服务机构", companyList, new CompanyDiolog.OnListener() {
			@Override
			public void onSelect(Object param1) {
				// The first selection always loads. After that, a load happens only when the
				// picked djxh differs from selectedDjxh.
				if (selectedDjxh.equals("")) {
					selectedCompany = (Map<String, Object>) param1;
					selectedDjxh = YhqxLoginHelper.toSafeString(selectedCompany.get("djxh"));
					loadStaffList(selectedDjxh);
				} else {
					Map<String, Object> param2 = (Map<String, Object>) param1;
					String cellKey = YhqxLoginHelper.toSafeString(param2.get("djxh"));
					if (!selectedDjxh.equals(cellKey)) {
						selectedCompany = param2;
						selectedDjxh = YhqxLoginHelper.toSafeString(selectedCompany.get("djxh"));
						loadStaffList(selectedDjxh);
					}
				}
			}
		});
		companyDialog.show();
	}

	// 刷新列表
	private void refreshList() {
		// An empty result hides the list, so rows from an earlier organisation do not stay on
		// screen. The adapter is created on the first non-empty load and only notified after that.
		if (staffList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new myAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	private void loadStaffList(String org) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The request body is the djxh wrapped in one XML element. For example, org "123" gives
		// "<djxh>123</djxh>".
		String s="<djxh>"+org+"</djxh>";
		Map<String, Object> params = new HashMap<>();
		params.put("s", s);
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSWJGRYXXCX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object retData) {
				// This closes the progress dialog that loadStaffList opened, before the result
				// code is checked.
				AnimDialogHelper.dismiss();
				Map<String, Object> result = (Map<String, Object>) retData;
				if (result.get("code").equals("1")) {
					Map<String, Object> Data = (Map<String, Object>) result.get("swryxxs");
					staffList = JSONUtils.getListValue(Data, "swryxx");
					refreshList();
				} else {
					toast("获取信息失败");
				}
			}
		});
	}


	@OnClick(R.id.ll_qtqy)
	public void onClick(View v) {
		if (v.getId()==R.id.ll_qtqy){
			// The picker can only be reopened after a non-empty organisation list has loaded.
			if (companyList.size()>0){
				showCompanyDialog();
			}
		}
	}

	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return staffList.size();
		}

		@Override
		public Object getItem(int position) {
			return staffList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, and convertView is not reused.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwjgrycx, null);

			RelativeLayout mBtnQdxx = (RelativeLayout)convertView.findViewById(R.id.btn_fwxxck);
			ImageView icon=(ImageView)convertView.findViewById(R.id.iv_ai_head);
			TextView tv_sfzjhm=(TextView) convertView.findViewById(R.id.tv_sfzhm);
			TextView tv_sjhm=(TextView) convertView.findViewById(R.id.tv_sjhm);
			TextView tv_sfzjzl=(TextView) convertView.findViewById(R.id.tv_sfzjzl);
			TextView tv_xm=(TextView) convertView.findViewById(R.id.tv_xm);
			TextView tv_fwnx=(TextView) convertView.findViewById(R.id.tv_fwnx);
			// The ID-type label is set only for code "201". Any other code leaves the layout's
			// default text.
			if("201".equals(staffList.get(position).get("sfzjzlDm").toString())){
				tv_sfzjzl.setText("居民身份证");
			}
			tv_sfzjhm.setText((String)staffList.get(position).get("sfzjhm"));
			tv_sjhm.setText((String)staffList.get(position).get("phone"));
			tv_xm.setText((String)staffList.get(position).get("xm"));
			tv_fwnx.setText("服务年限："+staffList.get(position).get("cssszyfwnx")+"年");
			tv_fwnx.setTextColor(getActivity().getResources().getColor(R.color.title_color));

			mBtnQdxx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();
					// position is captured as final, so each click listener reads the row it was
					// built for.
					bundle.putString("yhid",staffList.get(position).get("yhid").toString());
					nextFragment(new FwxxckFragment(),bundle);
				}
			});

			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();
					// These Bundle keys must match the ones FwjgryxqFragment.loadArguments looks
					// up.
					bundle.putString("sfzjhm",staffList.get(position).get("sfzjhm").toString());//证件号码
					bundle.putString("sfzjzlDm",staffList.get(position).get("sfzjzlDm").toString());//证件类型
					bundle.putString("xm",staffList.get(position).get("xm").toString());//姓名
					bundle.putString("phone",staffList.get(position).get("phone").toString());//电话
					bundle.putString("zyzgzsbh",staffList.get(position).get("zyzgzsbh").toString());//职业资格证书编号
					bundle.putString("zyzgzsmc",staffList.get(position).get("zyzgzsmc").toString());//职业资格证书名称
					nextFragment(new FwjgryxqFragment(),bundle);
				}
			});

			return convertView;
		}
	}

}
