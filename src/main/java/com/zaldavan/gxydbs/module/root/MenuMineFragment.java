/*
 * Shows the "mine" tab: a menu grid built from the fourth element of the stored permission list,
 * and a profile header that switches between logged-in and logged-out layouts. refreshProfile
 * fills the header from GlobalVar, may load an evaluation-grade picture pair and, for
 * non-natural-person users, fetches contact-person details into GlobalVar. Each view creation
 * registers a local broadcast receiver that reruns refreshProfile on request, and the receiver is
 * unregistered when the view is destroyed.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.MineInfomationActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的页面
 */
public class MenuMineFragment extends BaseFragment {
	@ViewInject(R.id.iv_head)
	private ImageView headImage;// 头像

	@ViewInject(R.id.iv_top)
	private ImageView topImage;
	@ViewInject(R.id.iv_bottom)
	private ImageView bottomImage;
	@ViewInject(R.id.tv_yhzcm)
	private TextView yhzcmText;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;
	@ViewInject(R.id.all_notlogin)
	private AutoLinearLayout notLoginLayout;
	@ViewInject(R.id.all_login)
	private AutoLinearLayout loginLayout;
	@ViewInject(R.id.rv_menu)
	private RecyclerView menuRecyclerView;

	/**
	 * A new receiver is created and registered in each createViewImpl, and onDestroyView
	 * unregisters it, so only the current view's receiver stays registered.
	 */
	private BroadcastReceiver refreshReceiver;
	private AutoRVMenuAdapter menuAdapter;//菜单适配器
	private GlobalVar globalVar = GlobalVar.getInstance();
	/**
	 * Headers are Strings and menu entries are other objects, as the span lookup expects. Unlike
	 * the home tab, headers with no entries are not filtered out here.
	 */
	private List<Object> menuItems = new ArrayList<>(); //菜单项

	/**
	 * 加载功能清单
	 */
	private void loadMenu() {
		List<Map<String, Object>> datas = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
		// Fixed index 3: the permission list needs at least four elements or this throws.
		Map<String, Object> map = datas.get(3);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			menuItems.add(entry.getKey());
			FunctionManager.collectMenuItems(menuItems,
					entry.getValue().toString(), 3);
		}

		// 设置RecyclerView的展示为二列网格模式 并把标题的占列数设为2
		final GridLayoutManager layoutManager = new GridLayoutManager(mActivity,
				2);

		// 开始设置占列数
		layoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

					@Override
					public int getSpanSize(int position) {
						// Headers span both columns of the two-column grid, so each section starts
						// on a new row.
						if (menuItems.get(position) instanceof String) {
							return 2;
						}
						return 1;
					}
				});

		menuRecyclerView.setLayoutManager(layoutManager);
		menuAdapter = new AutoRVMenuAdapter(mActivity, menuItems);
		menuRecyclerView.setAdapter(menuAdapter);
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_menumine_gx, null,
				true);
		ViewUtils.inject(this, view);
		// Emptied because the fragment keeps this list when its view is rebuilt; without this,
		// loadMenu would append a second copy of the menu.
		menuItems.clear();
		loadMenu();
		// Runs after ViewUtils.inject so the view fields it touches are bound.
		refreshProfile();
		//注册接收器，刷新个人信息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refresh.mine.info");
		refreshReceiver = new UpdateInfoBroadcastReceiver();
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				refreshReceiver, intentFilter);
		return view;
	}

	/**
	 * 刷新个人信息
	 */
	private void refreshProfile() {
		// Cleared first so a grade picture from an earlier refresh does not remain when the grade
		// is not requested again or comes back unmatched.
		bottomImage.setImageDrawable(null);
		topImage.setImageDrawable(null);
		if (PbUtils.isLoggedInWithUser()) {
			notLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			yhzcmText.setText(globalVar.getCurrentUser().getYhzcm());
			nsrsbhText.setText(globalVar.getNsrdjxx()
					.getNsrsbh());
			if (GlobalVar.isZrr()) {
				nsrmcText.setText(globalVar.getCurrentUser()
						.getNsrmc());
				
			} else {
				String xyzt = GlobalVar.getInstance().getXtcs().getXYDJ();
				String dsfs = AppSettings.getTargetCode();
				// The grade is requested only when XYDJ is exactly "Y" and the target code starts
				// with "10000" or "10006"; otherwise both grade images stay empty.
				if (xyzt.equals("Y")&&(dsfs.startsWith("10000") || dsfs.startsWith("10006"))) {
					BsrglUtils.loadEvaluationGrade(mActivity,
							new BsrglUtils.Ongetlistener<String>() {

						@Override
						public void onResult(String content) {
							// Each of A, B, C, D and M selects its own top and bottom picture, and
							// an empty string selects the grey pair. Any other value leaves both
							// images cleared.
							switch (content) {
							case "A":
								topImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.shang_ceng_a));
								bottomImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.di_ceng_a));
								break;
							case "B":
								topImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.shang_ceng_b));
								bottomImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.di_ceng_b));
								break;
							case "C":
								topImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.shang_ceng_c));
								bottomImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.di_ceng_c));
								break;
							case "D":
								topImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.shang_ceng_d));
								bottomImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.di_ceng_d));
								break;
							case "M":
								topImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.shang_ceng_m));
								bottomImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.di_ceng_m));
								break;
							case "":
								topImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.shang_ceng_huise));
								bottomImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.di_ceng_huise));
								break;
							}
						}
					});
				}
				// In this branch the name and the contact lookup come from the registration info.
				// The natural-person branch takes the name from the current user and skips the
				// lookup.
				nsrmcText.setText(globalVar.getNsrdjxx()
						.getNsrmc());
				loadContactInfo();
			}
			
			PbUtils.loadUserAvatar(headImage, 0);
		} else {
			notLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			headImage.setImageResource(R.drawable.mo_ren_tou_xiang);
		}
	}

	/**
	 * 获取经办人信息
	 */
	private void loadContactInfo() {
		// Queries service D6666 by djxh with lx 1 and expects the response to nest the contact
		// under jbrList, then jbrXxVO. If either level is missing, nothing is stored.
		Map<String, Object> parameters = new HashMap<>();
		parameters.put(
				"s",
				"<djxh>"+ globalVar.getNsrdjxx().getDjxh()
						+ "</djxh><lx>1</lx>");
		parameters.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETJBRXXBYDJXH");
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object obj) {
						Map<String, Object> data = (Map<String, Object>) obj;
						Map<String, Object> jbrxxVO = (Map<String, Object>) data
								.get("jbrList");
						if (jbrxxVO == null) {
							return;
						}
						Map<String, Object> jbr = (Map<String, Object>) jbrxxVO
								.get("jbrXxVO");
						if (jbr == null) {
							return;
						}
						// 经办人信息
						Object zjlx = jbr.get("zjlx");
						Object jbrmc = jbr.get("jbrmc");
						Object jbrsfzjhm = jbr.get("jbrsfzjhm");
						Object lxdh = jbr.get("lxdh");

						// All four values go into jbrMap even when null, replacing any earlier
						// ones.
						globalVar.jbrMap.put("zjlx", zjlx);
						globalVar.jbrMap.put("jbrmc", jbrmc);
						globalVar.jbrMap.put("jbrsfzjhm", jbrsfzjhm);
						globalVar.jbrMap.put("lxdh",
								lxdh);
						// Extras are updated only when type, name and ID number are all present
						// and the type is "201". A missing phone number leaves the previous Extras
						// phone value in place.
						if (zjlx != null && jbrmc != null && jbrsfzjhm != null) {
							if (zjlx.toString().equals("201")) {// 只有身份证才有值
								Extras extras = GlobalVar.getInstance()
										.getExtras();
								extras.setJbrmc(jbrmc.toString());
								extras.setJbrsfzjhm(jbrsfzjhm.toString());
								extras.setJbrzjlx(zjlx.toString());
								if (lxdh != null) {
									extras.setLxdh(lxdh.toString());
								}
							}
						}
					}
				});
	}

	@OnClick({ R.id.iv_head, R.id.tv_regiest, R.id.tv_login,
		R.id.iv_setting,})
	public void onClick(View v) {
		// The head icon opens the profile screen when logged in and the login screen otherwise.
		// The login and register links always open their own screens.
		switch (v.getId()) {
		case R.id.iv_head: {
			if (PbUtils.isLoggedInWithUser()) {
				mActivity.nextActivity(MineInfomationActivity.class);
			} else {
				mActivity.nextActivity(LoginActivity.class);
			}
			break;
		}
		case R.id.iv_setting: {
			mActivity.nextActivity(MineSettingActivity.class);
			break;
		}
		case R.id.tv_login: {
			mActivity.nextActivity(LoginActivity.class);
			break;
		}
		case R.id.tv_regiest: {
			mActivity.nextActivity(RegisterActivity.class);
			break;
		}
		default:
			break;
		}
	}

	// 我的页面需要刷新时的广播接收器
	private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the "action.refresh.mine.info" local broadcast, but refreshes only when it
			// carries a true "isRefresh" extra. Other broadcasts on that action change nothing.
			if (intent.getExtras().getBoolean("isRefresh")) {
				refreshProfile();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in createViewImpl, so a rebuilt view does not leave an extra
		// receiver registered.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				refreshReceiver);
		super.onDestroyView();
	}
}
