/*
 * Shows the taxpayer centre screen: a login button when no one is signed in, otherwise the current
 * taxpayer's name, number and type with identity-switch and permission controls. createViewImpl
 * injects the views, fills them through refreshUserInfo, registers a local broadcast receiver,
 * binds clicks and sizes the status-bar spacer. The receiver runs refreshUserInfo again when a
 * broadcast carries a true isRefresh, and handleNsrzxResult overwrites the shown taxpayer with
 * data from a remote reply. Clicks open the login, permission, CA, e-seal or identity-switch
 * screens, while the record rows only show a placeholder toast.
 */
package com.zaldavan.gxydbs.module.root;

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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.ca.CAActivity;
import com.zaldavan.gxydbs.module.root.tyqx.dzqz.DzqzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.qxglmenu.TyqxQxglActivity;
import com.zaldavan.gxydbs.module.root.tyqx.qxglmenu.TyqxQxglMenuFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.PersonalInformationFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzx.NsrzxChangeIdentityActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.Map;

public class TyqxNsrzxFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.tv_bartitle)
	private TextView titleText;
	@ViewInject(R.id.tv_qiehuan_btn)
	private TextView switchIdentityBtn;
	@ViewInject(R.id.tv_login_btn)  //用户登录
	private TextView loginBtn;
	@ViewInject(R.id.iv_new_tax_quan_xi_guan_li_btn) //权限管理按钮
	private ImageView quanXiManageBtn;
	@ViewInject(R.id.ll_nsrxx) //纳税人信息
	private LinearLayout nsrInfoLayout;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrNameText;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrSbhText;
	@ViewInject(R.id.tv_nsrsf)
	private TextView nsrTypeText;
	@ViewInject(R.id.ll_sbjl_layout)
	private LinearLayout sbjlLayout;
	@ViewInject(R.id.ll_jkjl_layout)
	private LinearLayout jkjlLayout;
	@ViewInject(R.id.ll_sqjl_layout)
	private LinearLayout sqjlLayout;
	@ViewInject(R.id.ll_xxjl_layout)
	private LinearLayout xxjlLayout;
	@ViewInject(R.id.ll_zxjl_layout)
	private LinearLayout zxjlLayout;
	@ViewInject(R.id.ll_cazsgl_layout)
	private LinearLayout caLayout;
	@ViewInject(R.id.ll_dzqzgl_layout)
	private LinearLayout dzqzLayout;
	@ViewInject(R.id.v_increase)
	private View statusBarPlaceholder;
	private GlobalVar globalVar = GlobalVar.getInstance();
	/**
	 * Captured when the fragment is constructed; refreshUserInfo reads globalVar.getCurrentUser()
	 * again instead of using this.
	 */
	private User user = GlobalVar.getInstance().getCurrentUser();
	private TyqxQxglMenuFragment qxglMenuFragment;
	/**
	 * idName and idNumber are set only from a successful remote reply in handleNsrzxResult.
	 */
	private String idName;
	private String idNumber;
	private BroadcastReceiver updateReceiver;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menumine_new_tax_nsrzx, null, true);
		ViewUtils.inject(this, v);
		titleText.setText("纳税人中心") ;
		// Must run after injection, because it writes to the injected views.
		refreshUserInfo();
		registerUpdateReceiver();
		bindClickListeners();
		adjustStatusBarPadding();
		return v;
	}

	private void adjustStatusBarPadding() {
		// Assumes the spacer sits in a LinearLayout; a height of 0 from getStatusBarHeight
		// collapses it.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)statusBarPlaceholder.getLayoutParams();
		lp.height = getStatusBarHeight();
		statusBarPlaceholder.setLayoutParams(lp);
	}

	private void refreshUserInfo(){
		if(!PbUtils.isLoggedInWithUser()){
			loginBtn.setVisibility(View.VISIBLE);
			nsrInfoLayout.setVisibility(View.GONE);
			switchIdentityBtn.setVisibility(View.GONE);
		}else{
			//创建模块Fragment
			qxglMenuFragment = new TyqxQxglMenuFragment();
			nsrInfoLayout.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
			switchIdentityBtn.setVisibility(View.VISIBLE);
			if(globalVar.getCurrentUser() != null){
				if(globalVar.getCurrentUser().getRztgbz() != null){
					// Only "Y" shows the permission button and only "N" hides it; a null or other
					// flag leaves its visibility as it was.
					if(globalVar.getCurrentUser().getRztgbz().equals("Y")){
						quanXiManageBtn.setVisibility(View.VISIBLE);
					}else if(globalVar.getCurrentUser().getRztgbz().equals("N")){
						quanXiManageBtn.setVisibility(View.GONE);
					}
				}
				//切换显示纳税人
				Map<String, Object> userSfxx = JSONUtils.parseMap((String)SPUtils.get(getActivity(), "userSfxx",""));
				// userSfxx is JSON kept in shared preferences, with an empty string as default;
				// when parsing gives null, the texts keep their earlier values.
				if (userSfxx!=null){
					// String concatenation turns a missing value into the text "null" instead of
					// throwing.
					nsrNameText.setText(""+userSfxx.get("nsrmc"));  //纳税人名称
					nsrSbhText.setText(""+userSfxx.get("nsrsbh"));
					// nsrlxDm "0" shows 自然人, "1" shows 企业, and anything else, including a missing
					// key, shows 服务机构.
					if((""+userSfxx.get("nsrlxDm")).equals("0")){
						nsrTypeText.setText("自然人");
					}else if((""+userSfxx.get("nsrlxDm")).equals("1")){
						nsrTypeText.setText("企业");
					}else{
						nsrTypeText.setText("服务机构");
					}
				}
			}
		}
	}
	
	
	final void handleNsrzxResult(Map<String, Object> map) {
		if (map != null) {
			// An "error" key has its text toasted, and the progress dialog is dismissed only on
			// the other branch.
			if (map.containsKey("error")) {
				//弹出信息
				toast((String) map.get("error"));
			} else {
				AnimDialogHelper.dismiss();
				String code = (String) map.get("code");
				// Codes "0" and "-1" show ERRMSG in an error alert; "1" carries the identity
				// record under yhzcrzxx; any other code only dismisses the dialog.
				if(code.equals("0")||code.equals("-1")){
					String ERRMSG = (String) map.get("ERRMSG");
					AnimDialogHelper.alertErrorMessage(mActivity, ERRMSG);
				}else if (code.equals("1")){
					Map<String,Object> zsmap = (Map<String,Object>) map.get("yhzcrzxx");
					if(zsmap != null){
						idName = (String) zsmap.get("zsfzzjxm");
						idNumber = (String) zsmap.get("zsfzjhm");
						String rztgbz = (String) zsmap.get("rztgbz");
						if(rztgbz != null){
							// "Y" reveals the permission button, and nothing in this method hides
							// it.
							if(rztgbz.equals("Y")){
								quanXiManageBtn.setVisibility(View.VISIBLE);
							}
						}
						// The type text is set to 自然人 whatever the stored nsrlxDm is; a null
						// yhzcrzxx leaves the display unchanged.
						nsrNameText.setText(idName);
						nsrSbhText.setText(idNumber);
						nsrTypeText.setText("自然人");
					}
				}
			}
		}
	}
	/** 注册登录成功后信息更新广播 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.mine.info");
		updateReceiver = new UpdateInfoBroadcastReceiver();
		// Registered with the local broadcast manager, so only in-app broadcasts with
		// action.refresh.mine.info reach it.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(updateReceiver, filter);
	}

	private void bindClickListeners() {
		loginBtn.setOnClickListener(this);
		quanXiManageBtn.setOnClickListener(this);
		sbjlLayout.setOnClickListener(this);
		jkjlLayout.setOnClickListener(this);
		sqjlLayout.setOnClickListener(this);
		xxjlLayout.setOnClickListener(this);
		zxjlLayout.setOnClickListener(this);
		caLayout.setOnClickListener(this);
		dzqzLayout.setOnClickListener(this);
		switchIdentityBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The identity switch starts NsrzxChangeIdentityActivity with request code 1, and
		// onActivityResult only hands that result to the base class.
		switch (v.getId()) {
			case R.id.tv_login_btn:
				//登录
				mActivity.nextActivity(YhqxLoginActivity.class);
				break;
			case R.id.iv_new_tax_quan_xi_guan_li_btn:
				//权限管理
				Bundle bundle=new Bundle();
				bundle.putString("flag","isNsrzx");
				mActivity.nextActivity(TyqxQxglActivity.class,false,bundle);
				break;
			case R.id.ll_sbjl_layout:
				//申报记录
				toast("页面建设中...") ;
				break;
			case R.id.ll_jkjl_layout:
				//缴款记录
				toast("页面建设中...") ;
				break;
			case R.id.ll_sqjl_layout:
				//申请记录
				toast("页面建设中...") ;
				break;
			case R.id.ll_xxjl_layout:
				//信息记录
				toast("页面建设中...") ;
				break;
			case R.id.ll_zxjl_layout:
				//咨询记录
				toast("页面建设中...") ;
				break;
			case R.id.ll_cazsgl_layout:
				//CA证书管理
				mActivity.nextActivity(CAActivity.class);
				break;
			case R.id.ll_dzqzgl_layout:
				//电子签章管理
				mActivity.nextActivity(DzqzActivity.class);
				break;
			case R.id.tv_qiehuan_btn:
				//切换纳税人身份
				Intent intent = new Intent(getActivity(),NsrzxChangeIdentityActivity.class);
				startActivityForResult(intent,1);
				break;
			case R.id.iv_new_tax_nsr_head:
				//个人信息
				nextFragment(new PersonalInformationFragment());
				break;
		}
	}
	 
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight() {
		try {
			// Reads the platform's internal status_bar_height resource id by reflection, then
			// converts that dimension to pixels; any exception makes the method return 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
	}

	private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Only a true isRefresh extra runs refreshUserInfo again; a false value does nothing.
			if (bundle.getBoolean("isRefresh")) {
				//登录成功
				refreshUserInfo();
			}
		}
	}
}
