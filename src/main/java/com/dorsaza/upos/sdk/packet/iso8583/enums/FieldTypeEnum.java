package com.dorsaza.upos.sdk.packet.iso8583.enums;

/**
 * Fixed length, or variable length with a two (LLVAR) or three (LLLVAR) digit length prefix.
 */
public enum FieldTypeEnum {
    FIXED, LLVAR, LLLVAR
}
