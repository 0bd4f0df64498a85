/*
 * Declares a class with no fields, constructors or methods.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

public class MagReaderReserved
{
}
