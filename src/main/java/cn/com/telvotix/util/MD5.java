/*
 * Hashes a byte array with MD5 and returns the digest as lowercase hex; it returns null for null
 * input or when the algorithm is unavailable.
 */
package cn.com.telvotix.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * MD5摘要，32位小写十六进制
	 */
	public static String getMessageDigest(byte[] buffer) {
		if (buffer == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (int i = 0; i < md.length; i++) {
				byte b = md[i];
				// Each byte becomes two hex characters, high nibble first. The 0x0f mask keeps
				// negative, sign-extended bytes in range, so (byte)0xA3 gives 'a' then '3'.
				str[k++] = HEX_DIGITS[(b >>> 4) & 0x0f];
				str[k++] = HEX_DIGITS[b & 0x0f];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

}
