package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;

/**
 * Gives the chat the device's location and shows a place on a map. The host sets one with
 * GlobalVar.setLocationProvider; without one the chat sends no locations.
 */
public interface LocationProvider {

    void requestLocation(Context context, Callback callback);

    void openMap(Context context, double latitude, double longitude, String address);

    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }
}
