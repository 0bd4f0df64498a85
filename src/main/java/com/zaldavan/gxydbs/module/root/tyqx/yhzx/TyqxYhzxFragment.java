/*
 * Shows the user centre and keeps its header in step with the login state and the current user.
 * createViewImpl injects the annotated views, fills the header through refresh, registers a local
 * receiver for the refresh action and wires the click handlers; onDestroyView unregisters that
 * receiver. The identity-switch screen sends this action with isRefresh true, so the header is
 * redrawn from GlobalVar after a switch. Clicks are routed by view id to login, profile, real-name
 * verification, permission management, settings, CA and signature screens.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.smbs.ZcsyxyActivity;
import com.zaldavan.gxydbs.module.root.tyqx.ca.CAActivity;
import com.zaldavan.gxydbs.module.root.tyqx.dzqz.DzqzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.qxglmenu.TyqxQxglActivity;
import com.zaldavan.gxydbs.module.root.tyqx.qxglmenu.TyqxQxglMenuFragment;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.PersonalInformationFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TyqxYhzxFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.iv_new_tax_head)
	private ImageView iv_new_tax_head;


	@ViewInject(R.id.tv_login_btn)
	private TextView tv_login_btn;

	@ViewInject(R.id.tv_smrz_btn)
	private TextView tv_smrz_btn;

	@ViewInject(R.id.iv_new_tax_quan_xi_guan_li_btn)
	private ImageView iv_new_tax_quan_xi_guan_li_btn;

	@ViewInject(R.id.ll_yhxx)
	private LinearLayout ll_yhxx;

	@ViewInject(R.id.tv_yhmc)
	private TextView tv_yh_yhm;

	@ViewInject(R.id.tv_yhmc_with_flag)
	private TextView tv_yh_yhm_with_flag;

	@ViewInject(R.id.tv_yhlxfs)
	private TextView tv_yh_dh;

	@ViewInject(R.id.ll_yh_my_collection_layout)
	private LinearLayout ll_yh_my_collection_layout;

	@ViewInject(R.id.ll_yh_my_subscribe_layout)
	private LinearLayout ll_yh_my_subscribe_layout;

	@ViewInject(R.id.ll_visitor_local_collection_layout)
	private LinearLayout ll_visitor_local_collection_layout;

	@ViewInject(R.id.ll_setting_layout)
	private LinearLayout ll_setting_layout;

	@ViewInject(R.id.ll_check_update_layout)
	private LinearLayout ll_check_update_layout;

	@ViewInject(R.id.ll_about_layout)
	private LinearLayout ll_about_layout;

	@ViewInject(R.id.ll_yh_my_cazs_layout)
	private LinearLayout ll_yh_my_cazs_layout;

	@ViewInject(R.id.ll_yh_my_dzqz_layout)
	private LinearLayout ll_yh_my_dzqz_layout;


	@ViewInject(R.id.ll_wdl_layout)
	private LinearLayout ll_wdl_layout;

	@ViewInject(R.id.ll_yh_show_layout)
	private LinearLayout ll_yh_show_layout;


	/**
	 * Singleton read on each refresh; the current user is fetched from it again every time, so the
	 * header follows whatever user it holds.
	 */
	private GlobalVar globalVar = GlobalVar.getInstance();

	private BroadcastReceiver refreshReceiver;

	/**
	 * Set only by refresh when logged in; the verification click reads it.
	 */
	private User user;

	private TyqxQxglMenuFragment tyqxQxglMenuFragment;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menumine_new_tax_yhzx, null, true);

		// Injection must come first, because refresh and initListener use the annotated fields,
		// which stay null until injected.
		ViewUtils.inject(this, view);
		setTitle("用户中心");
		refresh();
		// Registered once per view creation and removed in onDestroyView, so registration and
		// removal stay paired.
		initBroadcast();
		initListener();
		return view;
	}

	private void initBroadcast() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.mine.info");
		refreshReceiver = new UpdateInfoBroadcastReceiver();
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver,filter);
	}

	private void refresh() {
		// Logged out: the guest layout and login button are shown, and the user details and both
		// action buttons are hidden.
		if(!PbUtils.isLoggedInWithUser()) {
			ll_wdl_layout.setVisibility(View.VISIBLE);
			ll_yh_show_layout.setVisibility(View.GONE);

			tv_login_btn.setVisibility(View.VISIBLE);
			ll_yhxx.setVisibility(View.GONE);
			tv_smrz_btn.setVisibility(View.GONE);
			iv_new_tax_quan_xi_guan_li_btn.setVisibility(View.GONE);
		}else{
			tyqxQxglMenuFragment = new TyqxQxglMenuFragment();
			ll_yh_show_layout.setVisibility(View.VISIBLE);
			ll_wdl_layout.setVisibility(View.GONE);
			tv_login_btn.setVisibility(View.GONE);
			tv_smrz_btn.setVisibility(View.VISIBLE);
			ll_yhxx.setVisibility(View.VISIBLE);
			// A null user leaves the logged-in layout shown with its text views unchanged.
			user = globalVar.getCurrentUser();
			if(user != null){

				tv_yh_dh.setText(user.getBdsjh());
				// Only an rztgbz of "Y" counts as verified: the flagged name view and the
				// permission button appear and the verification button hides. Null or any other
				// value gives the plain name and the verification button.
				if(user.getRztgbz() != null){
					if(user.getRztgbz().equals("Y")){
						tv_yh_yhm.setVisibility(View.GONE);
						tv_yh_yhm_with_flag.setVisibility(View.VISIBLE);
						tv_yh_yhm_with_flag.setText(user.getYhm());
						iv_new_tax_quan_xi_guan_li_btn.setVisibility(View.VISIBLE);
						tv_smrz_btn.setVisibility(View.GONE);
					}else{
						tv_yh_yhm_with_flag.setVisibility(View.GONE);
						tv_yh_yhm.setVisibility(View.VISIBLE);
						tv_yh_yhm.setText(user.getYhm());
						iv_new_tax_quan_xi_guan_li_btn.setVisibility(View.GONE);
						tv_smrz_btn.setVisibility(View.VISIBLE);
					}
				}else{
					tv_yh_yhm_with_flag.setVisibility(View.GONE);
					tv_yh_yhm.setVisibility(View.VISIBLE);
					tv_yh_yhm.setText(user.getYhm());
					iv_new_tax_quan_xi_guan_li_btn.setVisibility(View.GONE);
					tv_smrz_btn.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	private void initListener() {

		iv_new_tax_head.setOnClickListener(this);

		tv_login_btn.setOnClickListener(this);
		tv_smrz_btn.setOnClickListener(this);
		iv_new_tax_quan_xi_guan_li_btn.setOnClickListener(this);

		ll_yh_my_collection_layout.setOnClickListener(this);
		ll_yh_my_subscribe_layout.setOnClickListener(this);
		ll_visitor_local_collection_layout.setOnClickListener(this);

		ll_setting_layout.setOnClickListener(this);
		ll_check_update_layout.setOnClickListener(this);
		ll_about_layout.setOnClickListener(this);

		ll_yh_my_cazs_layout.setOnClickListener(this);
		ll_yh_my_dzqz_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		Bundle arguments;
		// Views that get this listener but have no case here, such as collection, subscription,
		// update check and about, fall to default and do nothing.
		switch(view.getId()) {
		case R.id.iv_new_tax_head:
			// The avatar opens login when logged out and personal information when logged in.
			if(!PbUtils.isLoggedInWithUser()) {
				mActivity.nextActivity(YhqxLoginActivity.class);
			}else{
				//个人信息维护
				nextFragment(new PersonalInformationFragment());
			}
			break;
		// 登录
		case R.id.tv_login_btn:
			mActivity.nextActivity(YhqxLoginActivity.class);
			break;
			// 实名认证
		case R.id.tv_smrz_btn:
			// Clears the static yhid on SmrzFragment before passing this user's name and id to the
			// next screen.
			SmrzFragment.yhid = "";
			arguments = new Bundle();
			arguments.putString("yhm", user.getYhm());
			arguments.putString("yhid", user.getYhid());
			mActivity.nextActivity(ZcsyxyActivity.class, false,arguments);
			break;
		case R.id.iv_new_tax_quan_xi_guan_li_btn:
			Bundle bundle = new Bundle();
			bundle.putString("flag", "isYhzx");
			mActivity.nextActivity(TyqxQxglActivity.class, false,bundle);
			break;
		case R.id.ll_setting_layout:
			mActivity.nextActivity(MineSettingActivity.class);
			break;
		case R.id.ll_yh_my_cazs_layout:
			mActivity.nextActivity(CAActivity.class);
			break;
		case R.id.ll_yh_my_dzqz_layout:
			mActivity.nextActivity(DzqzActivity.class);
			break;


		default:break;
		}
	}


	@Override
	public void onDestroyView() {
		// The receiver is unregistered before the view is torn down, so a later broadcast cannot
		// call refresh on views that are gone.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getBoolean returns false when the extra is absent, so only a broadcast carrying
			// isRefresh true triggers a refresh.
			boolean isRefresh = intent.getExtras().getBoolean("isRefresh");
			if (isRefresh){
				refresh();
			}

		}
	}
}
