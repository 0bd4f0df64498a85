/*
 * Non-instantiable holder of padding constants: 40 spaces and 40 zeros with their matching
 * lengths, a CRLF newline, a lock object, and the platform line separator read once at class load.
 */
package cn.com.lanbemex.foundation.util;

public class StringUtil
{
	static String spaces = "                                        ";

	static int spaceLength = 40;

	static String zeros = "0000000000000000000000000000000000000000";

	static int zeroLength = 40;

	private static String newLine = "\r\n";

	static Object lock = new Object();

	public static final String lineSeparator = System.getProperty("line.separator");

	private StringUtil() {
	}
}
