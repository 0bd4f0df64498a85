/*
 * Writes an M1 block through the M1 handler for MainAction's shared reader. The block number and
 * bytes are taken from the caller's BlockEntity. The handler's return value becomes result, and a
 * RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * 写M1区块
 */
public class WriteBlockAction extends Action {

	// 块内容
	private BlockEntity blockEntity;

	public WriteBlockAction(BlockEntity blockEntity) {
		this.blockEntity = blockEntity;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IccCardReader mIccCardReader = MainAction.getInstance().getIccCardReader();
			// The entity's data array is sent as is, with no check on its length.
			this.result = MainAction.getInstance().getEngine().getM1CardHandler(mIccCardReader).writeBlock(
					blockEntity.getBlockNumber(),
					blockEntity.getData());
		} catch (RemoteException e) {
			Log.d("ReadBlockAction", "writeblock with remote exception", e);
			throw new CallServiceException();
		}
	}

}
