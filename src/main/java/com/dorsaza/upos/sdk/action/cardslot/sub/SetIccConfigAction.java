/*
 * Applies a configuration Bundle to the ICC reader that serves a chosen card slot. The slot enum
 * picks a reader index from the engine, the reader's configure return value becomes the action's
 * result, and a RemoteException is logged and turned into CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class SetIccConfigAction extends Action {

    private CardSlotTypeEnum slotType;

    private Bundle config;

    public SetIccConfigAction(CardSlotTypeEnum type, Bundle config) {
        this.config = config;
        slotType = type;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        IccCardReader reader = null;
        try {
            // Setting false first means the result stays false when the slot is unsupported or the
            // engine returns no reader.
            result = false;
            // slotType must be non-null, since switching on a null enum throws
            // NullPointerException.
            switch (this.slotType) {

                case ICC1:
                    reader = MainAction.getInstance().getEngine().getIccCardReader(1);
                    // A null reader is skipped silently, leaving the result false.
                    if (null != reader) {
                        result = reader.configure(this.config);
                    }
                    break;
                case ICC2:
                    reader = MainAction.getInstance().getEngine().getIccCardReader(2);
                    if (null != reader) {
                        result = reader.configure(this.config);
                    }
                    break;
                case ICC3:
                    reader = MainAction.getInstance().getEngine().getIccCardReader(3);
                    if (null != reader) {
                        result = reader.configure(this.config);
                    }
                    break;
                case RF:
                    // the RF slot is served by reader 7
                    reader = MainAction.getInstance().getEngine().getIccCardReader(7);
                    if (null != reader) {
                        result = reader.configure(this.config);
                    }
                    break;
                // Slot types other than ICC1, ICC2, ICC3 and RF are only logged, and the result
                // stays false.
                default:
                    Log.e("SetIccConfigAction", "error card type in set ic config : " + slotType);
                    break;
            }
        } catch (RemoteException e) {
            Log.e("SetIccConfigAction", "ic setconfig with remote exception", e);
            throw new CallServiceException();
        }
    }

}
