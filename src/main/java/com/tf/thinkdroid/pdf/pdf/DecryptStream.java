/*
 * Decryption is lazy: the first getChar, lookChar, getLength, read or readFully calls reset. reset
 * reads the whole underlying stream, decrypts it into buf and moves bufPtr to its start, and later
 * calls serve bytes from buf. The constructor makes the object key once from the file key and the
 * object's identity. The static helpers makeObjKey, md5, the RC4 pair and crypt need no instance,
 * so other code can encrypt or decrypt strings with the same key rules.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//------------------------------------------------------------------------
// DecryptStream
//------------------------------------------------------------------------

/**
 * Decrypts the data of one object with the key made from the file key and the object's number
 * and generation: RC4 (encAlgorithm 0) or AES-128 in CBC mode with the IV in front (1).
 */
public class DecryptStream extends FilterStream {

	/**
	 * The RC4 permutation and its two indexes; decrypting advances them, so each pass over the
	 * data needs a fresh state.
	 */
	static class DecryptRC4State {
		byte[] state = new byte[256];
		int x, y;
	}

	private byte[] objKey;
	private int objKeyLength;
	private int encAlgorithm;
	private byte[] buf;
	private int bufPtr;

	DecryptStream(PDFStream str, byte[] fileKey, int encAlgorithm, int keyLength,
			int objNum, int objGen) {
		super(str);
		this.encAlgorithm = encAlgorithm;
		objKey = makeObjKey(fileKey, encAlgorithm, keyLength, objNum, objGen);
		// RC4 uses min(keyLength + 5, 16) bytes of the 16-byte digest: a 5-byte file key gives 10,
		// a 16-byte key gives 16.
		objKeyLength = Math.min(keyLength + 5, 16);
	}

	/**
	 * MD5 of the file key, the low three bytes of the object number and the low two of the
	 * generation (and "sAlT" for AES).
	 */
	static byte[] makeObjKey(byte[] fileKey, int encAlgorithm, int keyLength, int objNum, int objGen) {
		// Nine spare bytes hold the five object bytes and the four salt bytes, and len tracks how
		// many are used. Object 0x012345 gives the bytes 0x45, 0x23, 0x01, low byte first.
		byte[] msg = new byte[keyLength + 9];
		System.arraycopy(fileKey, 0, msg, 0, keyLength);
		msg[keyLength] = (byte) objNum;
		msg[keyLength + 1] = (byte) (objNum >> 8);
		msg[keyLength + 2] = (byte) (objNum >> 16);
		msg[keyLength + 3] = (byte) objGen;
		msg[keyLength + 4] = (byte) (objGen >> 8);
		int len = keyLength + 5;
		if (encAlgorithm == 1) {
			msg[len++] = 's';
			msg[len++] = 'A';
			msg[len++] = 'l';
			msg[len++] = 'T';
		}
		byte[] key = new byte[16];
		md5(msg, len, key);
		return key;
	}

	/**
	 * digest must hold at least 16 bytes; a platform without MD5 surfaces as an InternalException.
	 */
	static void md5(byte[] msg, int msgLen, byte[] digest) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(msg, 0, msgLen);
			System.arraycopy(md.digest(), 0, digest, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			throw new InternalException(e.getMessage());
		}
	}

	static void rc4InitKey(byte[] key, int keyLen, DecryptRC4State state) {
		byte[] s = state.state;
		for (int i = 0; i < 256; ++i) {
			s[i] = (byte) i;
		}
		int j = 0;
		for (int i = 0; i < 256; ++i) {
			// Key bytes repeat cyclically through i % keyLen, so keyLen must be positive and no
			// longer than key.
			j = (j + (s[i] & 0xff) + (key[i % keyLen] & 0xff)) & 0xff;
			byte t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		state.x = state.y = 0;
	}

	static byte rc4DecryptByte(DecryptRC4State state, byte c) {
		byte[] s = state.state;
		state.x = (state.x + 1) & 0xff;
		state.y = (state.y + (s[state.x] & 0xff)) & 0xff;
		byte t = s[state.x];
		s[state.x] = s[state.y];
		s[state.y] = t;
		// The output is the input XORed with one keystream byte, so the same call also encrypts.
		return (byte) (c ^ s[((s[state.x] & 0xff) + (s[state.y] & 0xff)) & 0xff]);
	}

	/**
	 * Decrypts (or, with RC4, also encrypts) data with this object's key.
	 */
	static byte[] crypt(byte[] data, byte[] fileKey, int encAlgorithm, int keyLength,
			int objNum, int objGen, boolean encrypt) {
		byte[] key = makeObjKey(fileKey, encAlgorithm, keyLength, objNum, objGen);
		int len = Math.min(keyLength + 5, 16);
		if (encAlgorithm == 1) {
			return aes(data, key, encrypt);
		}
		DecryptRC4State state = new DecryptRC4State();
		rc4InitKey(key, len, state);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; ++i) {
			out[i] = rc4DecryptByte(state, data[i]);
		}
		return out;
	}

	private static byte[] aes(byte[] data, byte[] key, boolean encrypt) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec spec = new SecretKeySpec(key, 0, 16, "AES");
			if (encrypt) {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
				byte[] enc = cipher.doFinal(data);
				byte[] out = new byte[16 + enc.length];
				System.arraycopy(iv, 0, out, 0, 16);
				System.arraycopy(enc, 0, out, 16, enc.length);
				return out;
			}
			// Data shorter than an IV plus one block, or not block-aligned, decrypts to an empty
			// array. So do padding and other cipher failures, which are only logged.
			if (data.length < 32 || data.length % 16 != 0) {
				return new byte[0];
			}
			cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(data, 0, 16));
			return cipher.doFinal(data, 16, data.length - 16);
		} catch (Exception e) {
			PDFError.error(-1, "AES decryption failed: " + e.getMessage());
			return new byte[0];
		}
	}

	void reset() {
		byte[] data = readAll(str);
		if (encAlgorithm == 1) {
			buf = aes(data, objKey, false);
		} else {
			// RC4 runs in place over the array readAll returned, with a new state so that every
			// reset starts the keystream over.
			DecryptRC4State state = new DecryptRC4State();
			rc4InitKey(objKey, objKeyLength, state);
			for (int i = 0; i < data.length; ++i) {
				data[i] = rc4DecryptByte(state, data[i]);
			}
			buf = data;
		}
		bufPtr = 0;
	}

	int getChar() {
		if (buf == null) {
			reset();
		}
		return bufPtr < buf.length ? buf[bufPtr++] & 0xff : -1;
	}

	int lookChar() {
		if (buf == null) {
			reset();
		}
		return bufPtr < buf.length ? buf[bufPtr] & 0xff : -1;
	}

	int getLength() {
		if (buf == null) {
			reset();
		}
		return buf.length;
	}

	public int read(byte[] buffer, int offset, int length) {
		if (buf == null) {
			reset();
		}
		int n = Math.min(length, buf.length - bufPtr);
		if (n <= 0) {
			// Returns -1 at the end only when bytes were asked for; a zero-length request returns
			// 0.
			return length == 0 ? 0 : -1;
		}
		System.arraycopy(buf, bufPtr, buffer, offset, n);
		bufPtr += n;
		return n;
	}

	/**
	 * The whole decrypted data, whatever the read position.
	 */
	byte[] readFully() {
		if (buf == null) {
			reset();
		}
		// A copy, so callers cannot change the buffer that later reads serve.
		byte[] b = new byte[buf.length];
		System.arraycopy(buf, 0, b, 0, buf.length);
		return b;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(last);
	}

	void close() {
		// Dropping buf makes a later read decrypt the data again from the underlying stream.
		buf = null;
		super.close();
	}
}
