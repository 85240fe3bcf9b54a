/*
 * Encrypts text with DES in ECB mode with PKCS5 padding under a fixed key and returns Base64 with
 * no line breaks. A new Cipher is made on each call, so no state is shared between calls.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the platform's login key, Base64 without line breaks; the login
 * server decrypts validateInfo with the same key.
 */
public class DesUtil {

	private static final String KEY = "mgp#2017";

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws if there are fewer.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// Padding fills whole 8-byte blocks: 5 bytes of text become 8, which Base64 turns into 12
		// characters.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
