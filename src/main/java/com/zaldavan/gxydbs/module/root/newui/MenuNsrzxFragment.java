/*
 * Shows the personal-center tab: a one-column list of five record entries, and a header that
 * switches between a natural-person view, a taxpayer view and a not-logged-in view. createViewImpl
 * injects the views, builds the list, registers a local broadcast receiver and fills the header.
 * The receiver listens for "action.refresh.mine.info"; it refreshes the header when "isRefresh" is
 * true and, when "dobacktask" is true, runs a taxpayer query on a new handler thread. The receiver
 * is unregistered in onDestroyView, and header clicks route to the login, info, message,
 * scan-login or settings screens.
 */
package com.zaldavan.gxydbs.module.root.newui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.DJGDSNsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.smdl.SmDlActivity;
import com.zaldavan.gxydbs.module.mine.MineInfomationActivity;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.mine.wdjk.WodejiaokuanFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.MyDeclareJKActivity;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqActivity;
import com.zaldavan.gxydbs.module.mine.wdytd.MyYtdActivity;
import com.zaldavan.gxydbs.module.mine.wdyy.MyYyActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuNsrzxFragment extends BaseFragment {
	@ViewInject(R.id.rv_menu)
	private RecyclerView recyclerView;
	@ViewInject(R.id.iv_head)
	private ImageView headImage;
	@ViewInject(R.id.iv_head2)
	private ImageView headImage2;
	@ViewInject(R.id.iv_a)
	private ImageView imageA;

	@ViewInject(R.id.tv_nsrsbh)
	private TextView taxpayerNumberText;
	@ViewInject(R.id.tv_nsrmc)
	private TextView taxpayerNameText;
	@ViewInject(R.id.tv_jbr)
	private TextView handlerNameText;
	@ViewInject(R.id.tv_xm)
	private TextView personNameText;
	@ViewInject(R.id.tv_sfzjhm)
	private TextView idNumberText;

	/**
	 * Package-private (both count labels) so the response handlers in this package can write the
	 * counts into them.
	 */
	@ViewInject(R.id.tv_byyjsb)
	TextView byyjsbText;
	@ViewInject(R.id.tv_byygsb)
	TextView byygsbText;

	@ViewInject(R.id.rl_nsrxx)
	private AutoRelativeLayout taxpayerLayout;
	@ViewInject(R.id.rl_zrrxx)
	private AutoRelativeLayout personLayout;
	@ViewInject(R.id.rl_nologin)
	private AutoRelativeLayout noLoginLayout;

	private GlobalVar globalVar = GlobalVar.getInstance();

	/**
	 * A new receiver is created on each view creation and paired with the unregister call in
	 * onDestroyView.
	 */
	private BroadcastReceiver refreshReceiver;

	@Override
	public View createViewImpl(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = arg0.inflate(R.layout.fragment_nsrzx, null, true);
		// Injection must come before initMenuList and updateUserInfoView, which both use the
		// injected fields.
		ViewUtils.inject(this, view);

		initMenuList();
		registerRefreshReceiver();
		updateUserInfoView();
		return view;
	}

	private void initMenuList() {
		List<Object> list = new ArrayList<Object>();
		// XjNsrzxAdapter reads each entry array by position (code, icon, label, then further
		// values and the target class), so new entries must keep the same field order.
		Object[] zpsq = new Object[] { "4007", R.drawable.yu_yue_ji_lu,
				"预约记录", "", 1, 0, MyYyActivity.class, "" };
		Object[] nazw = new Object[] { "4001", R.drawable.shen_bao_ji_lu,
				"申报记录", "", 1, 0, MyDeclareJKActivity.class, "" };
		Object[] sbfwz = new Object[] { "4002", R.drawable.jiao_kuan_ji_lu,
				"缴款记录", "", 1, 0, WodejiaokuanFragment.class, "" };

		Object[] jmbasb = new Object[] { "4004", R.drawable.yu_shen_qing_ji_lu,
				"预申请记录", "", 1, 0, WdysqActivity.class, "" };
		Object[] jmba = new Object[] { "4005", R.drawable.yu_tian_dan_ji_lu,
				"预填单记录", "", 1, 0, MyYtdActivity.class, "" };

		list.add(zpsq);// 预约记录
		list.add(nazw);// 申报记录
		list.add(sbfwz);// 缴款记录
		list.add(jmbasb);// 预申请记录
		list.add(jmba);// 预填单记录

		// A span count of 1 makes a single-column vertical list.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);
		recyclerView.setLayoutManager(gridLayoutManager);
		XjNsrzxAdapter adapter = new XjNsrzxAdapter(mActivity, list);
		recyclerView.setAdapter(adapter);
	}

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.mine.info");
		refreshReceiver = new UpdateInfoBroadcastReceiver();
		// 动态注册广播接收器
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				refreshReceiver, filter);
	}

	private void updateUserInfoView() {
		// Three header states. Exactly one of the no-login, person and taxpayer layouts is visible
		// after each call.
		if (PbUtils.isLoggedInWithUser()) {
			noLoginLayout.setVisibility(View.GONE);
			// Natural person: shows the name and ID number, and loads the avatar into headImage2
			// rather than headImage.
			if (GlobalVar.isZrr()) {
				personLayout.setVisibility(View.VISIBLE);
				taxpayerLayout.setVisibility(View.GONE);

				personNameText.setText(globalVar.getCurrentUser().getYhxm());
				idNumberText.setText(globalVar.getCurrentUser().getSfzjhm());

				imageA.setVisibility(View.GONE);
				PbUtils.loadUserAvatar(headImage2, 0);
			} else {
				personLayout.setVisibility(View.GONE);
				taxpayerLayout.setVisibility(View.VISIBLE);

				taxpayerNameText.setText(globalVar.getNsrdjxx().getNsrmc());
				taxpayerNumberText.setText(globalVar.getNsrdjxx().getNsrsbh());
				handlerNameText.setText(globalVar.getNsrdjxx().getBsrxm());

				imageA.setVisibility(View.VISIBLE);
				PbUtils.loadUserAvatar(headImage, 0);
				byygsbText.setText("2");
				byyjsbText.setText("3");
			}
		} else {
			// Logged out: the avatar is reset to the default drawable and both count labels are
			// cleared to empty text.
			noLoginLayout.setVisibility(View.VISIBLE);
			personLayout.setVisibility(View.GONE);
			taxpayerLayout.setVisibility(View.GONE);
			headImage.setImageResource(R.drawable.abaose);
			imageA.setVisibility(View.GONE);
			byygsbText.setText("");
			byyjsbText.setText("");
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super so that mActivity is still available for the
		// LocalBroadcastManager lookup.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				refreshReceiver);
		super.onDestroyView();
	}

	@OnClick({ R.id.iv_head, R.id.ll_setting, R.id.iv_message,
			R.id.iv_saoyisao, R.id.tv_dl })
	// 注解绑定多个按钮的点击事件,不用再 findViewById
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head: // 头像图片的点击事件，打开登录界面，或者我的信息界面。
			if (PbUtils.isLoggedInWithUser()) {
				mActivity.nextActivity(MineInfomationActivity.class);
			} else {
				mActivity.nextActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_dl: // 登录的文字点击事件，打开登录界面。
			mActivity.nextActivity(LoginActivity.class);
			break;
		case R.id.iv_message: // 跳转到消息中心
			// This case checks GlobalVar.isLogin, while the other cases check
			// PbUtils.isLoggedInWithUser.
			if (GlobalVar.getInstance().isLogin()) {
				Intent intent = new Intent(mActivity, MyNewsActivity.class);
				startActivity(intent);
			} else {
				toast("请先登录");
			}
			break;
		case R.id.iv_saoyisao: // 扫码事件
			if (PbUtils.isLoggedInWithUser()) {
				// Natural persons get a toast and an early return, so the scan screen opens only
				// for taxpayer logins.
				if (GlobalVar.isZrr()) {
					toast("自然人暂未开通扫码登录");
					return;
				}
				mActivity.nextActivity(SmDlActivity.class);
			} else {
				mActivity.nextActivity(LoginActivity.class);
			}
			break;
		case R.id.ll_setting: // 设置
			mActivity.nextActivity(MineSettingActivity.class);
			break;
		}
	}

	private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Assumes the broadcast carries extras. A flag that is absent reads as false, and both
			// actions can run for one broadcast, with the refresh first.
			if (intent.getExtras().getBoolean("isRefresh")) {
				updateUserInfoView();
			}
			if (intent.getExtras().getBoolean("dobacktask")) {
				startLoginLsHandler();
			}
		}

	}

	/**
	 * 在后台线程中查询纳税人信息
	 */
	private void startLoginLsHandler() {
		// Each call starts a fresh HandlerThread named "LoginLsHandler". The empty message only
		// exists to run queryTaxpayerInfo on that thread's looper.
		Message msg = new Message();
		HandlerThread thread = new HandlerThread("LoginLsHandler");
		thread.start();
		Handler loginLsHandler = new Handler(thread.getLooper(),
				new LoginLsHandler());
		loginLsHandler.sendMessage(msg);
	}

	private class LoginLsHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			queryTaxpayerInfo();
			// Returning false lets the Handler's own handleMessage run afterwards, which does
			// nothing for a plain Handler.
			return false;
		}
	}

	/**
	 * 获取纳税人信息
	 */
	private void queryTaxpayerInfo() {
		Map<String, Object> requestData = new HashMap<String, Object>();
		StringBuffer sqlpara = new StringBuffer();
		// Builds the "s" parameter as one tag. For example, an ssdabh of 123 gives
		// "<ssdabh>123</ssdabh>".
		sqlpara.append("<ssdabh>");
		sqlpara.append(GlobalVar.getInstance().getNsrdjxx().getSsdabh());
		sqlpara.append("</ssdabh>");
		requestData.put("s", sqlpara.toString());
		requestData.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYGDSNSRXX");
		// Calls service "D6666", with the transaction named by tranId; the callback below receives
		// the parsed result map.
		RemoteServiceInvoker.invokeService("D6666",requestData,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object obj) {
						// Drills into "DJGDSNsrxx" for four grid maps, any of which may be null.
						// Only the non-null grids are set on a new DJGDSNsrxx.
						Map<String, Object> mainMap = (Map<String, Object>) obj;
						Map<String, Object> resultMap = (Map<String, Object>) mainMap
								.get("DJGDSNsrxx");
						Map<String, Object> djdnsrMap = (Map<String, Object>) resultMap
								.get("DJDsNsrxxGrid");
						Map<String, Object> djddjnsrMap = (Map<String, Object>) resultMap
								.get("DJDsBydjNsrxxGrid");
						Map<String, Object> djgnsrMap = (Map<String, Object>) resultMap
								.get("DJGsNsrxxGrid");
						Map<String, Object> djgdjnsrMap = (Map<String, Object>) resultMap
								.get("DJGsBydjNsrxxGrid");

						JSONUtils.getListValue(djdnsrMap, "DJDsNsrxxlb");
						JSONUtils.getListValue(djddjnsrMap, "DJDsBydjNsrxxlb");
						JSONUtils.getListValue(djgnsrMap, "DJGsnsrxxlb");
						JSONUtils.getListValue(djgdjnsrMap, "DJGsBydjNsrxxlb");

						DJGDSNsrxx nsrquery = new DJGDSNsrxx();
						if (djdnsrMap != null) {
							nsrquery.setDJDsNsrxxGrid(djdnsrMap);
						}
						if (djddjnsrMap != null) {
							nsrquery.setDJDsBydjNsrxxGrid(djddjnsrMap);
						}
						if (djgnsrMap != null) {
							nsrquery.setDJGsNsrxxGrid(djgnsrMap);
						}
						if (djgdjnsrMap != null) {
							nsrquery.setDJGsBydjNsrxxGrid(djgdjnsrMap);
						}
					}
				});
	}

}
