/*
 * Shows the service agreements linked to one user id and lets the user open any agreement's
 * detail. When the view is created it reads "yhid" from the arguments and sends a remote "D6666"
 * request carrying that id and today's date. On code "1" the response list replaces the items
 * field and refreshList shows it. Each row's detail link turns that row into a request map with
 * buildXyParams and opens FwxyxqPdfFragement with it. The adapter reads the items field directly,
 * so replacing the field and then notifying is enough to update the list.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwxxckFragment extends BaseFragment {
	@ViewInject(R.id.lv_fwxyts)
	private ListView listView ;
	/**
	 * Each successful response replaces this list. The inner adapter reads it through the
	 * enclosing instance, so an existing adapter sees the new list without being handed it.
	 */
	List<Map<String, Object>> items = new ArrayList<>();//获取用户账号下关联服务机构的所有服务协议清单列表
	myAdapter adapter;
	/**
	 * Stays an empty string when the arguments lack "yhid", and is then sent as it is.
	 */
	String yhid = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_fwxxck, null);
		ViewUtils.inject(this, contentView);
		setTitle("服务信息查看");

		if(getArguments() != null){
			Bundle bundle = getArguments();
			if(bundle.containsKey("yhid")){
				yhid = bundle.getString("yhid");
			}
		}

		// The request runs on every view creation, so a recreated view reloads the list from the
		// server.
		loadServiceList(yhid);

		return contentView;
	}
	
	/**
	 * The adapter is created on the first non-empty result and only notified after that. An empty
	 * result hides the list but keeps any existing adapter.
	 */
	private void refreshList() {
		if(items.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if(adapter == null) {

				adapter = new myAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}else{
			listView.setVisibility(View.GONE);
		}
	}

	class myAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.size();
		}


		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored, so no state from a
			// recycled row carries over.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwxxck, null);
			TextView tv_bh = (TextView) view.findViewById(R.id.tv_bh);
			TextView tv_bh1 = (TextView) view.findViewById(R.id.tv_bh1);
			TextView tv_nsrsbh = (TextView) view.findViewById(R.id.tv_nsrsbh);
			TextView tv_nsrmc = (TextView) view.findViewById(R.id.tv_nsrmc);
			TextView tv_fwsj = (TextView) view.findViewById(R.id.tv_fwsj);
			TextView tv_xq = (TextView) view.findViewById(R.id.tv_xq);
			// Row numbers start at 1, so position 0 is labelled "1".
			tv_bh1.setText((position+1)+" 委托协议采集编号：");
			tv_bh.setText(items.get(position).get("wtxycjbh").toString());
			tv_nsrmc.setText(items.get(position).get("wtrmc").toString());
			tv_nsrsbh.setText(items.get(position).get("wtfsbh").toString());
			// Only the first ten characters of the start and end values are shown, joined by "~".
			tv_fwsj.setText(items.get(position).get("fwsjq").toString().substring(0,10)+"~"+
					items.get(position).get("fwsjz").toString().substring(0,10));
			tv_xq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The row is looked up in items when the click happens, not when the row is
					// bound. A HashMap is Serializable, so the cast holds.
					bundle.putSerializable("fwxyxq", (Serializable) buildXyParams(items.get(position)));
					nextFragment(new FwxyxqPdfFragement(),bundle);
				}
			});
			return view;
		}
	}

	/**
	 * Copies sixteen fields from the row, each passed through toSafeString, into a "form" map.
	 * That map is nested under "form", turned into XML by XmlUtils, and paired with a fixed
	 * formId.
	 */
	private Map<String,Object> buildXyParams(Map map){
		Map<String,Object> form = new HashMap<String,Object>();
		form.put("wtfsbh",YhqxLoginHelper.toSafeString(map.get("wtfsbh")));
		form.put("fwjgsbh",YhqxLoginHelper.toSafeString(map.get("fwjgsbh")));
		form.put("wtxycjbh",YhqxLoginHelper.toSafeString(map.get("wtxycjbh")));
		form.put("wtfmc",YhqxLoginHelper.toSafeString(map.get("wtfmc")));
		form.put("fwjgtsyhid",YhqxLoginHelper.toSafeString(map.get("fwjgtsyhid")));
		form.put("tssj",YhqxLoginHelper.toSafeString(map.get("tssj")));
		form.put("fwsjq",YhqxLoginHelper.toSafeString(map.get("fwsjq")));
		form.put("fwsjz",YhqxLoginHelper.toSafeString(map.get("fwsjz")));
		form.put("fwyxq",YhqxLoginHelper.toSafeString(map.get("fwyxq")));
		form.put("qryj",YhqxLoginHelper.toSafeString(map.get("qryj")));
		form.put("qrjg",YhqxLoginHelper.toSafeString(map.get("qrjg")));
		form.put("qrsj",YhqxLoginHelper.toSafeString(map.get("qrsj")));
		form.put("wtfqryhid",YhqxLoginHelper.toSafeString(map.get("wtfqryhid")));
		form.put("qxqryy",YhqxLoginHelper.toSafeString(map.get("qxqryy")));
		form.put("qxqrsj",YhqxLoginHelper.toSafeString(map.get("qxqrsj")));
		form.put("wtfqxqryhid",YhqxLoginHelper.toSafeString(map.get("wtfqxqryhid")));

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("form",form);

		Map<String,Object> parameters = new HashMap<String,Object>();//发送的参数
		parameters.put("formId","WTXYXQ20181031001");
		parameters.put("params", XmlUtils.toXml(params));
		return parameters;
	}

	/*
	根据用户信息获取服务机构关联的服务协议清单
	 */
	private void loadServiceList(String yhid) {
		// The progress dialog opened here is dismissed first thing in the response handler.
		AnimDialogHelper.alertProgressMessage(mActivity);
		String time = DateUtils.getToday();
		// The request body is an XML fragment built by concatenating strings: the user id, then
		// today's date from DateUtils.
		String content = "<yhid>"+yhid+"</yhid><dqrq>" +time+"</dqrq>";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("s", content);
		parameters.put("tranId","DZSWJ_ZYYWQXGL_QDQXFWXXCX");
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object resultObj) {
						AnimDialogHelper.dismiss();
						Map result = (Map) resultObj;
						//获取查询返回状态（1：成功）
						String code = (String) result.get("code");
						if(code.equals("1")) {
							//获取数据
							Map yhxx = (Map) result.get("fwxyxxs");
							// The list is read from the "fwxyxx" key inside the nested "fwxyxxs"
							// map.
							items = JSONUtils.getListValue(yhxx, "fwxyxx");
							refreshList();
						} else {
							// On any other code, items is left unchanged, so the rows already
							// shown stay in place.
							FwxxckFragment.this.toast("获取信息失败");
						}
					}
				});
	}
}
