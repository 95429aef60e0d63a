/*
 * Computes a request signature: MD5 over the username joined with the key saved under
 * "privatekey", written as lowercase hex.
 */
package com.example.lazycatbusiness.http;

import android.content.Context;

import com.example.lazycatbusiness.util.PreferencesUtils;

import java.security.MessageDigest;

/** Signs requests with the private key saved at login. */
public class KeyUtil {

	/** The MD5 hex of the username followed by the saved privatekey. */
	public static String getSign(String username, Context context) {
		try {
			String key = PreferencesUtils.getString(context, "privatekey");
			byte[] digest = MessageDigest.getInstance("MD5").digest((username + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two hex digits, so the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest or the charset become unchecked, so callers need
			// no try.
			throw new IllegalStateException(e);
		}
	}
}
