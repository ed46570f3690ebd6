/*
 * Computes MD5 digests of UTF-8 text as hex strings in three forms: MD5 gives 32 uppercase
 * characters, MD5_16 takes the middle 16 of those, and getUCMD5Str gives 32 lowercase characters.
 */
package com.fenmetix.libsupersdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * Any failure, such as a null input, is logged and returns null.
	 */
	public final static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] bytes = s.getBytes("UTF-8");
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(bytes);
			byte[] md = mdTemp.digest();
			int j = md.length;
			// The 16-byte digest becomes 32 characters, high nibble first, so byte 0xA5 becomes
			// "A5".
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符
				byte byte0 = md[i]; // 取第 i 个字节
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换, >>>
															// 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			return new String(str); // 换后的结果转换为字符串
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	public final static String MD5_16(String pwd) {
		// Characters 8 through 23, which encode digest bytes 4 through 11.
		return MD5(pwd).substring(8, 24);
	}

	public static String getUCMD5Str(String content) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(content.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e);
			// If the MD5 algorithm is unavailable, the whole process exits.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}

		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit values, so byte 0x0F becomes "0f" and every byte gives two
			// characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

}
