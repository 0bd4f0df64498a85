/*
 * Screen that hosts Nsd12YsgssbFragment and routes back navigation. On create it adds the
 * fragment, unless a logged-in user is not a natural person, in which case an alert sends the user
 * back. Back, from the toolbar icon or the back key, posts message 1 to the handler passed to
 * setHandler. When the fragment's static position is -1 or isYtdhz is set, it instead asks to
 * abandon (isBack) or reports success (isYtdhz).
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;

public class Nsd12ysgssbActivity extends BaseActivity {

	/**
	 * Public static flags: isBack asks for confirmation before leaving, and isYtdhz marks a
	 * finished submission and is reset on each create.
	 */
	public static boolean isBack;
	public static boolean isYtdhz;
	Handler handler;
	private ImageView  backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("个人所得税申报（年所得12万)预填单");
		isYtdhz=false;
		backButton=(ImageView) findViewById(R.id.back);
		if(PbUtils.isLoggedInWithUser()){
			if(GlobalVar.isZrr()){
				//纳税人
				startTimer();
			}else{
				alert("单位纳税人不可填写.", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				});
			}
		}else{
			startTimer();
		}
		backButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(  Nsd12YsgssbFragment.position!=-1 && !isYtdhz){
							initStatusBarPadding();
						}else {
							if (isBack) {
								AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？",
										new AnimAlertDialog.OnAnimDialogClickListener() {

											@Override
											public void onClick(AnimAlertDialog dialog) {
												AnimDialogHelper.dismiss();
												onBackPressed();
											}
										});
							} else if (isYtdhz) {
								alert("申报成功.", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}
					}
				});
	}

	private void startTimer() {
		// The static source id is cleared first so a value from an earlier launch does not carry
		// over, then set from the wdytd_sxid extra when present.
		Nsd12YsgssbFragment.sourceSxid=null;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contanier, new Nsd12YsgssbFragment());
		// commitAllowingStateLoss lets the add go through even after state has been saved, at the
		// cost of possibly losing it on restore.
		transaction.commitAllowingStateLoss();
		if (getIntent().getStringExtra("wdytd_sxid")!=null) {
			Nsd12YsgssbFragment.sourceSxid = getIntent().getStringExtra("wdytd_sxid");
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if( Nsd12YsgssbFragment.position==-1 || isYtdhz){
				if (isBack) {
					AnimDialogHelper.alertConfirmCancelMessage(context, "是否放弃操作？",
							new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
									onBackPressed();
								}
							});
				} else if (isYtdhz) {
					alert("申报成功.", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
				// Returning super's result lets the default back handling run alongside the dialog
				// just shown.
				return super.onKeyDown(keyCode, event);
			}
			// Otherwise the key is consumed and message 1 is posted to the handler; keys other
			// than back also return false without reaching super.
			initStatusBarPadding();
		}
		return false;
	}

	@Override
	public void configureActionBar() {
		super.configureActionBar();
	}

	private void initStatusBarPadding() {
		// Needs setHandler to have been called first, since handler is null until then.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
