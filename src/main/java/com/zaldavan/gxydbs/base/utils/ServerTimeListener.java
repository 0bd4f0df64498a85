package com.zaldavan.gxydbs.base.utils;

public abstract class ServerTimeListener {

    public abstract void onServerTime(String time);

    /**
     * Optional hook with an empty default, so subclasses need only implement onServerTime.
     */
    public void onTimeUpdate(String time) {
        
    }

    /** The server time could not be had; does nothing unless overridden. */
    public void onFailure(String message) {
    }

}
