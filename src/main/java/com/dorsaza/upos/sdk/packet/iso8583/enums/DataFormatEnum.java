package com.dorsaza.upos.sdk.packet.iso8583.enums;

/**
 * How a field's data (and its length prefix) is written on the wire. DEFAULT is ASCII.
 */
public enum DataFormatEnum {
    DEFAULT, ASCII, BCD, BINARY
}
