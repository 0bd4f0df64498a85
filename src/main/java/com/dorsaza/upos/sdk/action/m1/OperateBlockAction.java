/*
 * Runs an M1 block operation on MainAction's shared reader, passing the operation type, block
 * number, data and length held in this action's fields. The handler's return value becomes result,
 * and a RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/***
 * M1操作块
 */
public class OperateBlockAction extends Action {

	// 要操作的块号
	private int blockNumber;
	// 操作类型
	private OperateTypeEnum operateType;
	// 要操作的值
	private byte[] data;
	// 长度
	private int length;

	@Override
	public void execute(String appName) throws CallServiceException {
		try {
			IccCardReader mIccCardReader = MainAction.getInstance().getIccCardReader();
			// The operation type goes to the handler as its int code. The data array and length
			// are forwarded exactly as stored.
			this.result = MainAction.getInstance().getEngine().getM1CardHandler(mIccCardReader)
					.operateBlock(operateType.toInt(), blockNumber, data, length);
		} catch (RemoteException e) {
			Log.e("OperateBlockAction", "operateBlock with remote exception", e);
			throw new CallServiceException();
		}

	}

}
