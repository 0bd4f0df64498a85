/*
 * Turns the reader service's magnetic-card search callback into a CardInfoEntity and hands it to
 * the owning ReadSwipeCardAction's listener. It shares the owner's ReadCardAction state object: it
 * first waits on that object's monitor, then acts only if the state is START_LISTENER, moving it
 * to LISTENED. Track data and LRC results are copied only on a zero return code, and numeric LRC
 * codes are mapped to LrcEnum values.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.cardslot.ReadState;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.LrcEnum;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener$Stub;

class OnSearchMagCardListenerWrapper extends OnSearchMagCardListener$Stub {
    final ReadSwipeCardAction owner;

    OnSearchMagCardListenerWrapper(ReadSwipeCardAction o) {
        owner = o;
    }

    @Override
    public void onSearchResult(int retCode, MagCardInfoEntity info)
            throws RemoteException {
        Log.d("ReadSwipeCardAction", "sync wait init done");

        // The empty block only waits until any thread holding the monitor of owner.state releases
        // it, so the state read below happens after that holder has finished.
        synchronized (owner.state) {
            Log.d("ReadSwipeCardAction", "sync init done");
        }

        Log.d("ReadSwipeCardAction", "status is " + owner.state.state);
        // Only a callback in START_LISTENER state goes on; setting LISTENED right after makes any
        // later callback for the same search return here.
        if (owner.state.state != ReadState.START_LISTENER) {
            Log.d("ReadSwipeCardAction", "callback not inited or called");
            return;
        }

        owner.state.state = ReadState.LISTENED;

        CardInfoEntity entity = new CardInfoEntity();
        entity.setCardType(CardTypeEnum.MAG_CARD);
        // On a non-zero retCode the entity carries only the card type and SWIPE slot type, with no
        // tracks or LRC values.
        if (retCode == 0) {
            entity.setTrack1(info.getTrack1());
            entity.setTrack1Lrc(convertLrc(info.getTrack1Lrc()));
            entity.setTrack2(info.getTrack2());
            entity.setTrack2Lrc(convertLrc(info.getTrack2Lrc()));
            entity.setTrack3(info.getTrack3());
            entity.setTrack3Lrc(convertLrc(info.getTrack3Lrc()));
        }
        entity.setSlotType(CardSlotTypeEnum.SWIPE);
        owner.listener.onCardInfo(retCode, entity);

    }

    /**
     * Maps 0 to PASS, 1 to NOT_PASS and 2 to NOT_VERIFY; any other code, such as 3, returns null.
     */
    private LrcEnum convertLrc(int lrc) {
        LrcEnum lrcEnum = null;
        switch (lrc) {
            case 0:
                lrcEnum = LrcEnum.PASS;
                break;
            case 1:
                lrcEnum = LrcEnum.NOT_PASS;
                break;
            case 2:
                lrcEnum = LrcEnum.NOT_VERIFY;
                break;
        }

        return lrcEnum;
    }

}
