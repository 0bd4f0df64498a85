package com.dorsaza.upos.uapi.engine;

/**
 * Told when the device service's process dies.
 */
public interface DeathRecipientListener {
    void onBinderDied();
}
