package com.wellavio.texaspoker.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtil {

	/**
	 * MD5 of the UTF-8 bytes, as 32 lowercase hex digits (each byte zero-padded to two digits).
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bts = md.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder des = new StringBuilder();
			for (int i = 0; i < bts.length; i++) {
				String tmp = Integer.toHexString(bts[i] & 0xFF);
				if (tmp.length() == 1) {
					des.append("0");
				}
				des.append(tmp);
			}
			return des.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5.
			throw new RuntimeException(e);
		}
	}
}
