/*
 * Empty class that declares no fields or methods, so it carries no behavior.
 */
package com.dorsaza.upos.uapi.device.scanner;

public class ScannerHelper
{
}
