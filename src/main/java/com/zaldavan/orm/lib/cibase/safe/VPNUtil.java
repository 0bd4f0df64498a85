/*
 * Runs a VPN connection flow on behalf of an Activity. requestVPNPermission reports an already
 * connected VPN at once; otherwise it asks VPNFactory for permission with request code 4000. The
 * host must forward onActivityResult, and a granted result starts the VPN behind a loading dialog
 * the user cannot cancel. An internal VPNListner, attached in startVpn, turns a connection into
 * onVPNConnected and a disconnection into a retry/close dialog. A refused permission shows a
 * similar dialog; retrying repeats the matching step and the other choice calls onVPNRefused.
 * onDestroy dismisses any dialog still showing.
 */
package com.zaldavan.orm.lib.cibase.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.dialog.LoadingDialog;
import com.zaldavan.orm.base.vpn.VPNFactory;
import com.zaldavan.orm.base.vpn.VPNListner;
import com.zaldavan.orm.lib.ci.R;

public class VPNUtil {
	private Activity activity;
	private LoadingDialog loadingDialog = null;
	/**
	 * May be null; every place that notifies the caller checks it first.
	 */
	private OnVPNListener listener = null;
	@NotProguard
	public interface OnVPNListener{
		void onVPNRefused();
		void onVPNConnected();
	}

	@NotProguard 
	public VPNUtil(Activity activity, OnVPNListener listener){
		this.activity = activity;
		this.listener = listener;
		// Built once and reused for every attempt; being non-cancelable, it stays up until
		// internalListener reports a connection or a disconnection.
		this.loadingDialog = new LoadingDialog(activity);
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.setRLText(R.string.orm_widget_vpn_connect_loading);
	}
	
	private void startVpn(){
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	    // The listener is registered before startVPN so that callbacks from this attempt reach
	    // internalListener.
	    VPNFactory.getInstance(activity).setVPNListener(activity,internalListener);
		VPNFactory.getInstance(activity).startVPN(activity);
	
	}
	@NotProguard 
	public void requestVPNPermission(){
		// When the factory reports STATUS_CONNECTED (2), the caller is notified synchronously and
		// no permission request is made.
		if(getVPNStatus()==STATUS_CONNECTED){
			if(listener!=null){
				listener.onVPNConnected();
			}
			return;
		}
		// 4000 is the request code that onActivityResult checks, so the flow continues only if the
		// Activity forwards its result here.
		VPNFactory.getInstance(activity).requestVPNPermission(activity,4000);
	}
	
	/**
	 * Both dialogs are created lazily on first failure and then reused, so repeated failures show
	 * the same instance.
	 */
	private ChooseDialog errorDialog;
	private ChooseDialog connectErrorDialog;
	// status 2: the VPN disconnected; status 3: the VPN permission was refused
	private void showStatusDialog(int status,Bundle extras){
		if(status==2){
			if(connectErrorDialog == null){
				connectErrorDialog = new ChooseDialog(activity,
						activity.getString(R.string.orm_widget_vpn_connect_error),
						activity.getString(R.string.orm_widget_vpn_title),
						activity.getString(R.string.orm_widget_vpn_retry),
						activity.getString(R.string.orm_widget_vpn_close));
				connectErrorDialog.setCancelable(false);
				connectErrorDialog.setCanceledOnTouchOutside(false);
				connectErrorDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
					
					@Override
					public boolean onChooseDialog(ChooseDialog dialog, int level) {
						// Level 1 detaches internalListener and reruns requestVPNPermission, so a
						// reconnect passes the status check and the permission step again, and
						// startVpn attaches the listener anew; any other level reports refusal.
						if(level==1){
							VPNFactory.getInstance(activity).setVPNListener(activity,null);
							requestVPNPermission();
						}else{
							if(listener!=null){
								listener.onVPNRefused();
							}
						}
						return false;
					}
				});
			}
			connectErrorDialog.show();
		}else if(status==3){
			if(errorDialog == null){
				errorDialog = new ChooseDialog(activity,
						activity.getString(R.string.orm_widget_vpn_error),
						activity.getString(R.string.orm_widget_vpn_title),
						activity.getString(R.string.orm_widget_vpn_retry),
						activity.getString(R.string.orm_widget_vpn_close));
				errorDialog.setCancelable(false);
				errorDialog.setCanceledOnTouchOutside(false);
				errorDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
					
					@Override
					public boolean onChooseDialog(ChooseDialog dialog, int level) {
						if(level==1){
							// Retrying after a refusal goes straight to a new permission request
							// with the same code, without the connected-status check.
							VPNFactory.getInstance(activity).requestVPNPermission(activity,4000);
						}else{
							if(listener!=null){
								listener.onVPNRefused();
							}

						}
						return false;
					}
				});
			}
			errorDialog.show();
		}
	}
	@NotProguard 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// Results with other request codes are ignored, so the host can forward every result here.
 		if (requestCode == 4000) {
			if (resultCode == Activity.RESULT_OK) {
				startVpn();
			}else{
				// Any result other than RESULT_OK, including a cancel, is treated as a refused
				// permission.
				showStatusDialog(3,null);
			}
		}
	}
	@NotProguard 
	public boolean needConnectVPN(){
		return VPNFactory.getInstance(activity).hashVPN();
	}
	/**
	 * Connecting does nothing, because the loading dialog from startVpn is already showing.
	 */
	private VPNListner internalListener = new VPNListner() {
		@Override
		public void onVPNConnected(){
			// Detached before notifying, so later state changes from the factory no longer reach
			// this listener until startVpn runs again.
			VPNFactory.getInstance(activity).setVPNListener(activity,null);
			loadingDialog.dismiss();
			if(listener!=null){
				listener.onVPNConnected();
			}
		}

		@Override
		public void onVPNDisConnected(){
			loadingDialog.dismiss();
			// The listener stays registered here; the retry branch of the dialog detaches it.
			showStatusDialog(2,null);
		}
		@Override
		public void onVPNConnecting(){
		}
	};


	@NotProguard 
	public static int STATUS_INIT = 0;
	@NotProguard 
	public static int STATUS_CONNECTING = 1;
	@NotProguard 
	public static int STATUS_CONNECTED = 2;
	@NotProguard 
	public static int STATUS_DISCONNECTED = 3;
	
	@NotProguard 
	public static int STATUS_UNKNOW = -1;
	@NotProguard 
	public int getVPNStatus(){
		return VPNFactory.getInstance(activity).getVPNStatus();
	}
	@NotProguard 
	public void onDestroy(){
		// Each dialog may still be null or hidden, so each one is dismissed only if it exists and
		// is showing.
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if(errorDialog!=null && errorDialog.isShowing()){
			errorDialog.dismiss();
		}
		if(connectErrorDialog!=null && connectErrorDialog.isShowing()){
			connectErrorDialog.dismiss();
		}
	}

}
