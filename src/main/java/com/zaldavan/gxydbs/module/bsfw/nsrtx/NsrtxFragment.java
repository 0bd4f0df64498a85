/*
 * Shows the current taxpayer's reminder messages as a list. createViewImpl inflates the shared
 * list layout, injects the annotated views, sets the title, shows a fixed hint and a progress
 * dialog, then calls queryNsrtxInfo. Its remote call builds a tagged request from the registration
 * data held in GlobalVar. The result handler closes the dialog and either calls loadDataNull or
 * stores "nsrxxList" and binds it through showList.
 */
package com.zaldavan.gxydbs.module.bsfw.nsrtx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NsrtxFragment extends BaseFragment{
	@ViewInject(R.id.fragmentlistview)
	private ListView listView;
	@ViewInject(R.id.tv_hjxx)
	private TextView hintView;
	List<Map<String, Object>> nsrxxList;
	Map<String, Object> response;
	AutoSimpleAdapter adapter;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, null);
		// The @ViewInject fields stay null until this injection runs, so it must come before
		// hintView or listView is used.
		ViewUtils.inject(this, view);
		// The fragment must be created with an arguments bundle holding "title"; getArguments() is
		// null otherwise.
		setTitle(getArguments().getString("title"));
		hintView.setVisibility(View.VISIBLE);
		hintView.setText("提示:请在电子税务局web版首页的\"纳税人信息确认\"中处理!");
		// 加载中弹出框
		AnimDialogHelper.alertProgressMessage(mActivity);
		// 请求纳税人提醒信息
		queryNsrtxInfo();
		return view;
	}

	/**
	 * 查询纳税人提醒信息
	 * 
	 */
	private void queryNsrtxInfo() {
		// For djxh X and nsrsbh Y this yields "<djxh>X</djxh><nsrsbh>Y</nsrsbh>", sent as
		// parameter "s".
		String s = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
				+ "</djxh>" + "<nsrsbh>"
				+ GlobalVar.getInstance().getNsrdjxx().getNsrsbh()
				+ "</nsrsbh>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.NSRXXQR.QUERYMESSAGEINFO");
		params.put("s", s);
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						// 关闭进度条
						AnimDialogHelper.dismiss();
						response = (Map<String, Object>) result;
						// A response without a "messageList" map counts as no data.
						Map<String, Object> r = (Map) response.get("messageList");
						if (r == null) {
							loadDataNull();
						} else {
							nsrxxList = JSONUtils.getListValue(r, "nsrxxList");
							showList();
						}
					}
				});
	}

	/**
	 * 加载列表数据
	 * 
	 */
	private void showList() {
		// The key and view-id arrays pair by index: "qrzt" fills tv_title and "fssj" fills tv_sj
		// in each list_item_nsrtx row.
		adapter = new AutoSimpleAdapter(mActivity,
				nsrxxList,
				R.layout.list_item_nsrtx,
				new String[] { "qrzt","fssj" },
				new int[] { R.id.tv_title,R.id.tv_sj });
		listView.setAdapter(adapter);

	}

}
