/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as standard Base64, which
 * is 24 characters with padding.
 */
package com.tf.common.net.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * MD5 hash of a string, given in Base64.
 */
public class MD5HashAlgo {

	protected MD5HashAlgo() {
	}

	public static MD5HashAlgo create$() {
		return new MD5HashAlgo();
	}

	public String hashNBase64(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception becomes an unchecked
			// one.
			throw new IllegalStateException(e);
		}
	}
}
