/*
 * Holds one card type name as a public static string that is not final.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

public class IccCardTypes
{
	public static String industryCard = "INDUSTRYCARD";
	
}
