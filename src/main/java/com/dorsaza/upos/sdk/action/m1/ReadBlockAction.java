/*
 * Reads an M1 block through the M1 handler for MainAction's shared reader. The block number and
 * data buffer come from the caller's BlockEntity. The handler's return value becomes result, and a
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
 * 读M1卡
 */
public class ReadBlockAction extends Action {

	// 块内容
	private BlockEntity blockEntity;

	public ReadBlockAction(BlockEntity blockEntity) {
		this.blockEntity = blockEntity;
	}

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IccCardReader mIccCardReader = MainAction.getInstance().getIccCardReader();
			// The BlockEntity's own data array is the buffer handed to readBlock.
			this.result = MainAction.getInstance().getEngine().getM1CardHandler(mIccCardReader).readBlock(
					blockEntity.getBlockNumber(), 
					blockEntity.getData());
		} catch (RemoteException e) {
			Log.e("ReadBlockAction", "readBlock with remote exception", e);
			throw new CallServiceException();
		}
	}

}
