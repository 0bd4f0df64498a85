package com.zaldavan.gxydbs.utils;

import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class JmUtils {

		/**
		 * Positions in the doubly encoded string after which a random character is inserted.
		 */
		private static final int[] splitPoints = {2,4,7,10,15};

		/**
		 * 将字符串base64加密，并将字母数字随机混淆在作为对参数的公用方法
		 */
		public static String obfuscate(String value) throws UnsupportedEncodingException {
			char[] spare = new char[]{65,66,67,68,69,70,71,72,
					73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90,97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,
					112,113,114,115,116,117,118,119,120,121,122,48,49,50,51,52,53,54,55,56,57};
			value = Base64.encode(Base64.encode(URLEncoder.encode(value,"utf-8").getBytes()).getBytes());
			String result ="";

			for(int j=0;j<splitPoints.length;j++){
				String num = "";
				int split = splitPoints[j];
				// A character is inserted only if at least one character follows the split. For
				// example, with length 5, characters go after positions 2 and 4, and then the last
				// character is appended unchanged.
				if((value.length()-1) >= split){
					if(j==0){
						num = value.substring(0,split);
					}else if(j==splitPoints.length-1){
						num = value.substring(splitPoints[j-1],split);
					}else{
						num = value.substring(splitPoints[j-1],split);
					}

					if(j!=splitPoints.length-1){
						num += spare[(int)((Math.random()*(spare.length-0)+0))];
					}else{
						// After the last split point, the rest of the string follows the inserted
						// character.
						num += spare[(int)((Math.random()*(spare.length-0)+0))]+value.substring(split);
					}

					result += num;
				}else{
					String s = value.substring(j==0?0:splitPoints[j-1]);
					result += s;
					break;
				}
			}
			return Base64.encode(result.getBytes());
		}

		/**
		 * 将obfuscate加密的字符串解密
		 */
		public static String deobfuscate(String v) throws UnsupportedEncodingException {
			v = new String(Base64.decode(v));
			String reuslt = "";
			int m = 0;
			for (int j = 0; j < splitPoints.length; j++) {
				// m counts the characters already removed, and each split is shifted by that
				// count. For example, the second segment is read from 3 to 5, skipping the
				// inserted character at index 2.
				int split = splitPoints[j] + m;
				String num = "";
				if (v.length() - 1 >= split) {
					if (j == 0) {
						num = v.substring(0, split);
					} else if (j == splitPoints.length - 1) {
						// Skips the inserted character at split and keeps everything after it.
						num = v.substring(splitPoints[j - 1] + m, split) + v.substring(split + 1);
					} else {
						num = v.substring(splitPoints[j - 1] + m, split);
					}
					reuslt += num;
				} else {
					String s = v.substring(j == 0 ? 0 : (splitPoints[j - 1] + m));
					reuslt += s;
					break;
				}
				m++;
			}
			// Two Base64 decodes match the two encodes done before insertion, and URL decoding
			// then restores the original text.
			reuslt = new String(Base64.decode(reuslt));
			String out = URLDecoder.decode(new String(Base64.decode(reuslt)),"utf-8");
			return out;
		}
	}
