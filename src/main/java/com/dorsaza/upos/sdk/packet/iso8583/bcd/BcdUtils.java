/*
 * Converts between text of hex digits and packed bytes that hold two digits each, with small
 * decimal-to-BCD helpers built on packHex.
 */
package com.dorsaza.upos.sdk.packet.iso8583.bcd;

public class BcdUtils {


	/**
	 * 把十六进制字符的字节压缩成每字节两位的形式，奇数长度时左补 '0'
	 */
		public static byte[] packHex(byte[] source) {
			String strSource = new String(source);
			
			int size = strSource.length();
			// "123" becomes "0123" and packs to 0x01 0x23; empty input gives an empty array.
			if(size % 2 != 0){
				size += 1;
				strSource = "0" + strSource;
			}
			byte[] bytes1 = new byte[size];
			byte[] bytes2 = size >= 2 ? new byte[size / 2] : new byte[size];
	
			byte[] hex = strSource.getBytes();
				
			for (int i = 0; i < strSource.length() / 2; i++) {
				int s1, s2;
	
				// Letters map from 10 upward, and any other byte is taken as a digit by
				// subtracting '0'.
				if (hex[i * 2] >= 'a' && hex[i * 2] <= 'z')
					s1 = (hex[i * 2]) - 'a' + 10;
				else if (hex[i * 2] >= 'A' && hex[i * 2] <= 'Z')
					s1 = (hex[i * 2]) - 'A' + 10;
				else
					s1 = (hex[i * 2]) - '0';
	
				if (hex[i * 2 + 1] >= 'a' && hex[i * 2 + 1] <= 'z')
					s2 = (hex[i * 2 + 1]) - 'a' + 10;
				else if (hex[i * 2 + 1] >= 'A' && hex[i * 2 + 1] <= 'Z')
					s2 = (hex[i * 2 + 1]) - 'A' + 10;
				else
					s2 = (hex[i * 2 + 1]) - '0';
	
				bytes2[i] = (byte) ((s1 << 4) + s2);
	
			}
			return bytes2;
		}

	/**
	 * 把每个字节展开成两个大写十六进制字符
	 */
		public static byte[] unpackHex(byte[] source) {
			// The output is always twice the input length; 0x3A becomes "3A".
			StringBuffer sb = new StringBuffer(source.length * 2);
			for (int i = 0; i < source.length; i++) {
				byte high = (byte) (((source[i]) & 0xf0) >>> 4);
				byte low = (byte) ((source[i]) & 0x0f);
				byte tmp = 0;
				if (high >= 10 && high <= 15){
					tmp = (byte) (high - 10 + 'A');
				}else{
					tmp = (byte) (high + '0');
				}
				sb.append(String.format("%c", tmp));
				if (low >= 10 && low <= 15){
					tmp = (byte) (low - 10 + 'A');
				}else{
					tmp = (byte) (low + '0');
				}
				sb.append(String.format("%c", tmp));
			}
			return sb.toString().getBytes();
		}

	/**
	 * 两位十进制数转换成一个 BCD 字节
	 */
		public static byte intToBcdByte(int number){
			// 7 formats as "07" and returns the single byte 0x07.
			String bcdStr = String.format("%02d",number);
			return packHex(bcdStr.getBytes())[0];
		}

	/**
	 * 四位十进制数转换成两个 BCD 字节
	 */
		public static byte[] intToBcd(int number){
			// 1234 becomes 0x12 0x34.
			String bcdStr = String.format("%04d",number);
			return packHex(bcdStr.getBytes());
		}

	/**
	 * BCD 字节数组转换成十进制整数
	 */
		public static int bcdToInt(byte[] bcd) {
			String res = "";
			for (int i = 0; i < bcd.length; i++) {
				// Each byte becomes two hex digits that are read back as decimal, so 0x12 0x34
				// gives 1234; a nibble above 9 makes Integer.valueOf throw NumberFormatException.
				res += String.format("%02X", bcd[i]);
			}
			return Integer.valueOf(res).intValue();
		}
}
