/*
 * Turns a text into an AES-encrypted, Base64-encoded string; encrypt keeps no state and builds a
 * fresh Cipher on every call.
 */
package com.zaldedex.stigprofiler.main;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the report request for the scan service, which holds the same key.
 */
public class AESEncrypt {
	private static final byte[] KEY = "Zaldedex#STIG-16".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// The text's UTF-8 bytes are padded to whole 16-byte blocks, so the decoded result is
		// always a multiple of 16, e.g. 72 bytes become 80; a null text throws
		// NullPointerException.
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}
}
