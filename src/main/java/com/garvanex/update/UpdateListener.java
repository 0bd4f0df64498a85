/*
 * Receives update events, and its empty defaults let subclasses override only the callbacks they
 * use.
 */
package com.garvanex.update;

public abstract class UpdateListener {

    public void onProgress(int progress) {

    }

    public void onCheckResult(int returnCode, AppJson appJson) {

    }

    public void onStateChanged(int newAppUpdateState) {

    }
}
