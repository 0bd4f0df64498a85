/*
 * Authenticates an M1 card block through the M1 handler for MainAction's shared reader, using the
 * key type, block number, key and uid carried by an AuthEntity. The handler's answer is stored in
 * result, and a RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * M1获取权限
 */
public class AuthorityAction extends Action {

	// M1认证参数
	private AuthEntity authEntity;

	public AuthorityAction(AuthEntity authEntity) {
		this.authEntity = authEntity;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IccCardReader mIccCardReader = MainAction.getInstance().getIccCardReader();
			// The key type enum is passed as its int code, and the uid as bytes. The key and block
			// number go through unchanged.
			this.result = MainAction.getInstance().getEngine().getM1CardHandler(mIccCardReader).authority(
					authEntity.getKeyType().toInt(), 
					authEntity.getBlockNumber(), 
					authEntity.getKey(), 
					authEntity.getUid().getBytes());
		} catch (RemoteException e) {
			Log.e("AuthorityAction", "authority with remote exception", e);
			throw new CallServiceException();
		}
	}

}
