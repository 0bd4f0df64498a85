/*
 * Shows the booking notice for the online appointment flow and passes the tax-office code on to
 * the hall chooser. On view creation, loadNotice parses the APPJGSF JSON from the global system
 * parameters into a region code and a tax-office code. It stores the tax-office code in swjgDm,
 * then asks DMUtils for the region name asynchronously. The callback builds the six-point notice
 * and writes it into tvNotice. The button click hands swjgDm to ChooseBsdtFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zxyy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ZxyyYyxzFragment extends BaseFragment {

	@ViewInject(R.id.tv_num)
	private TextView tvNotice;
	
	/**
	 * Stays empty until loadNotice copies the swjg entry into it, and is sent on under the key
	 * swjgDm.
	 */
	private String swjgDm = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zxyy_yyxz, null);
		ViewUtils.inject(this, view);
		// Runs after inject, because the callback writes into the injected tvNotice.
		loadNotice();
		return view;
	}

	private void loadNotice() {
		// The progress dialog stays up until the dictionary callback dismisses it.
		AnimDialogHelper.alertProgressMessage(getContext());
		setTitle("预约须知");
		
		Map map = JSONUtils.parseMap(GlobalVar.getInstance().getXtcs().getAPPJGSF());
		// Concatenating with an empty string turns a missing key into the text "null" instead of a
		// null reference.
		String dmxzqh = map.get("xzqh") + "";
		String appjgsf = map.get("swjg") + "";
		swjgDm = appjgsf;
		// 查询行政区划名称后拼接预约须知文本
		DMUtils.queryDictValue(getActivity(), "dm_gy_xzqh", "XZQHSZ_DM", dmxzqh, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object result) {
				AnimDialogHelper.dismiss();
				String dmxzqh = (String) result;
				String swjg;
				// Only the first character decides the label: a tax-office code starting with 1
				// gives 国家税务总局, and any other first character gives 地方税务局.
				if(appjgsf.substring(0, 1).toString().equals("1")){
					swjg = "国家税务总局";
				}else{
					swjg = "地方税务局";
				}
				String applx;
				// Only a target code beginning with 10006 selects app_name_ysc_ln; every other
				// prefix, listed or not, resolves to app_name.
				if(AppSettings.getTargetCode().startsWith("10006")){
					applx = getResources().getString(R.string.app_name_ysc_ln);
				}else if(AppSettings.getTargetCode().startsWith("10004")){
					applx = getResources().getString(R.string.app_name);
				}else if(AppSettings.getTargetCode().startsWith("10007")){
					applx = getResources().getString(R.string.app_name);
				}else if(AppSettings.getTargetCode().startsWith("10008")){
					applx = getResources().getString(R.string.app_name);
				}else{
					applx = getResources().getString(R.string.app_name);
				}
				// The label and the looked-up region name appear in both point 1 and point 6, as
				// label + region name + 税务局.
				String string = "1.预约办税服务是"+swjg+dmxzqh+"税务局便民措施之一，预约办税渠道包括网站和"+applx+"APP；\n\n"
						  + "2.填写的预约信息必须真实准确，办理业务必须带齐所需资料（复印件需按照规定加盖公章），否则将会影响您的业务办理；\n\n"
						  + "3.预约成功后，请按照系统提示时间段到办税服务厅凭预约码取号，取号成功即可享受预约时间段内优先办税服务；\n\n"
						  + "4.无法按时前往办税服务厅办理业务，请通过“我的预约”功能取消该次预约；\n\n"
						  + "5.纳税人同一天在同一办税大厅只能成功预约一次；\n\n"
						  + "6.如需进一步了解业务办理流程及所需资料，请通过"+swjg+dmxzqh+"税务局官方网站、"+applx+"APP等渠道查询当地办税指南；           ";
				tvNotice.setText(string);
			}
		});
		
	}

	@OnClick({R.id.btn_zxyy_yyxz})
	public void initClick(View v){
		int i = v.getId();
		if(i == R.id.btn_zxyy_yyxz){
			Bundle bundle = new Bundle();
			bundle.putString("swjgDm", swjgDm);
			nextFragment(new ChooseBsdtFragment(), bundle);
		}
	}

}
