package com.dorsaza.upos.sdk.action.cardslot;

/**
 * Progress of one card read: started, listeners armed, and a card reported.
 */
public enum ReadState {
    START_ACTION, START_LISTENER, LISTENED
}
