package com.dorsaza.upos.sdk.packet.iso8583.enums;

/**
 * Side on which a short value is padded up to its length.
 */
public enum PadDirEnum {
    LEFT, RIGHT
}
