/*
 * Declares a class with no fields or methods.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

public class IccReaderExtra
{
}
