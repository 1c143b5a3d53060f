/*
 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lowercase hex digits.
 */
package drabetia.util;

import java.security.MessageDigest;

/**
 * Hex MD5 digest of a text.
 */
public class MD5
{
	public static String getMD5(String sText) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(sText.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++)
		{
			// OR-ing 0x100 forces three hex digits, so byte 0x0a gives "10a" and substring(1)
			// keeps "0a" with its leading zero.
			sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
