/*
 * Callback that receives the IAppUpdate once the update service is connected.
 */
package com.garvanex.update;

public interface IUpdateCallbackImpl$IUpdateCallbackImplListener {
    void onServiceReady(IAppUpdate appUpdate);
}
