/*
 * Empty class that declares no fields or methods and holds no behavior.
 */
package com.dorsaza.upos.uapi.device.serialport;

public class SerialPortHelper
{
}
