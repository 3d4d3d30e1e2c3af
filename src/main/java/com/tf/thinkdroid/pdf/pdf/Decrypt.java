/*
 * Checks a password against an encrypted document's ownerKey and userKey strings and, on success,
 * leaves the derived key in the caller's fileKey array. makeFileKey first tries ownerPassword. It
 * pads or cuts the password to 32 bytes and hashes it with the md5 helper. It uses the hash as an
 * rc4 key to decrypt ownerKey, then passes the result to makeFileKey2 as if it were a user
 * password. If that fails, or no owner password is given, userPassword goes to makeFileKey2
 * directly. makeFileKey2 hashes the password, ownerKey, permissions and fileID into fileKey, then
 * checks fileKey against userKey.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Decrypt
//------------------------------------------------------------------------

class Decrypt {
	// Test a password (under both the user and owner password hypotheses).
	static int makeFileKey(int encVersion, int revision, int keyLength, String ownerKey,
			String userKey, int permissions, String fileID, String ownerPassword,
			String userPassword, byte[] fileKey, boolean encryptMetadata) {
		// test holds the 32-byte padded password and is then overwritten in place by its hash.
		byte[] test = new byte[32];
		// keyLength must not exceed 16, or the XOR loop below runs past this array.
		byte[] fileKey2 = new byte[16];
		String userPassword2;
		DecryptStream.DecryptRC4State state = new DecryptStream.DecryptRC4State();
		String ownerPassword2;

		// try the owner password
		if (ownerPassword != null) {
			int len = ownerPassword.length();
			// Example: a 5-character password fills bytes 0-4, and passwordPad[0..26] fills bytes
			// 5-31. Passwords of 32 or more characters are cut to their first 32. Only the low
			// byte of each char is kept.
			if (len < 32) {
				int i = 0;
				for (; i < len; i++) {
					test[i] = (byte) (ownerPassword.charAt(i) & 0xff);
				}
				for (; i < 32; i++) {
					test[i] = passwordPad[i - len];
				}
			} else {
				for (int i = 0; i < 32; i++) {
					test[i] = (byte) (ownerPassword.charAt(i) & 0xff);
				}
			}
			DecryptStream.md5(test, 32, test);
			// Revision 3 adds 50 more rounds, each hashing the first 16 bytes of the previous
			// result.
			if (revision == 3) {
				for (int i = 0; i < 50; ++i) {
					DecryptStream.md5(test, 16, test);
				}
			}
			StringBuffer buf = new StringBuffer(32);
			// Revision 2 decrypts ownerKey in one rc4 pass keyed by the first keyLength bytes of
			// the hash.
			if (revision == 2) {
				DecryptStream.rc4InitKey(test, keyLength, state);
				for (int i = 0; i < 32; ++i) {
					buf.append((char) (DecryptStream.rc4DecryptByte(state, (byte) ownerKey
							.charAt(i)) & 0xff));
				}
			} else {
				// Every other revision makes 20 passes, from 19 down to 0. Each pass keys rc4 with
				// the hash bytes XORed with the pass number, so a key byte 0x10 becomes 0x03 on
				// pass 19. ownerKey must hold at least 32 chars.
				for (int i = 0; i < 32; ++i) {
					buf.append(ownerKey.charAt(i));
				}
				for (int i = 19; i >= 0; --i) {
					for (int j = 0; j < keyLength; ++j) {
						fileKey2[j] = (byte) (test[j] ^ i);
					}
					DecryptStream.rc4InitKey(fileKey2, keyLength, state);
					for (int j = 0; j < 32; ++j) {
						buf.setCharAt(j, (char) (DecryptStream
								.rc4DecryptByte(state, (byte) buf.charAt(j)) & 0xff));
					}
				}
			}
			// On success, makeFileKey2 has already filled fileKey.
			ownerPassword2 = buf.toString();
			if (makeFileKey2(encVersion, revision, keyLength, ownerKey, userKey,
					permissions, fileID, ownerPassword2, fileKey, encryptMetadata)) {
				return correctOwnerPassword;
			}
		}

		// try the user password
		userPassword2 = userPassword;
		if (makeFileKey2(encVersion, revision, keyLength, ownerKey, userKey, permissions,
				fileID, userPassword2, fileKey, encryptMetadata)) {
			return correctUserPassword;
		}

		// incorrect password
		return incorrectPassword;
	}

	// Check the user or owner password.
	static boolean makeFileKey2(int encVersion, int revision, int keyLength,
			String ownerKey, String userKey, int permissions, String fileID,
			String userPassword, byte[] fileKey, boolean encryptMetadata) {
		byte[] test = new byte[32];
		byte[] fileKey2 = new byte[16];
		// Layout: bytes 0-31 hold the padded password, 32-63 ownerKey, 64-67 the permissions, then
		// fileID, then four optional 0xff bytes. The extra 72 bytes cover the 68 fixed bytes plus
		// those 4.
		byte[] ownerKey2 = new byte[fileID.length() + 72];
		byte[] test2 = new byte[16];
		DecryptStream.DecryptRC4State state = new DecryptStream.DecryptRC4State();
		int len, i, j;

		// generate file key
		if (userPassword != null) {
			len = userPassword.length();
			if (len < 32) {
				for (i = 0; i < len; ++i) {
					ownerKey2[i] = (byte) (userPassword.charAt(i) & 0xff);
				}
				for (i = len; i < 32; ++i) {
					ownerKey2[i] = passwordPad[i - len];
				}
			} else {
				for (i = 0; i < 32; ++i) {
					ownerKey2[i] = (byte) (userPassword.charAt(i) & 0xff);
				}
			}
		} else {
			// A null password is represented by the pad alone.
			for (i = 0; i < 32; ++i) {
				ownerKey2[i] = passwordPad[i];
			}
		}
		for (i = 0; i < 32; ++i) {
			ownerKey2[32 + i] = (byte) ownerKey.charAt(i);
		}
		// Permissions are stored low byte first, so -4 becomes fc ff ff ff.
		ownerKey2[64] = (byte) (permissions & 0xff);
		ownerKey2[65] = (byte) ((permissions >> 8) & 0xff);
		ownerKey2[66] = (byte) ((permissions >> 16) & 0xff);
		ownerKey2[67] = (byte) ((permissions >> 24) & 0xff);
		for (i = 0; i < fileID.length(); ++i) {
			ownerKey2[68 + i] = (byte) fileID.charAt(i);
		}
		// Example: a 16-char fileID gives len 84, or 88 when encryptMetadata is false.
		len = 68 + fileID.length();
		if (!encryptMetadata) {
			ownerKey2[len++] = (byte) 0xff;
			ownerKey2[len++] = (byte) 0xff;
			ownerKey2[len++] = (byte) 0xff;
			ownerKey2[len++] = (byte) 0xff;
		}
		// fileKey is written even when the check below fails.
		DecryptStream.md5(ownerKey2, len, fileKey);
		if (revision == 3) {
			for (i = 0; i < 50; ++i) {
				DecryptStream.md5(fileKey, keyLength, fileKey);
			}
		}

		// test user password
		if (revision == 2) {
			DecryptStream.rc4InitKey(fileKey, keyLength, state);
			for (i = 0; i < 32; ++i)
				test[i] = DecryptStream.rc4DecryptByte(state, (byte) (userKey.charAt(i)));
			for (i = 0; i < 32; i++) {
				if (test[i] != passwordPad[i]) {
					return false;
				}
			}
			return true;
		} else if (revision == 3) {
			// Revision 3 undoes 20 XOR-keyed rc4 passes on userKey. It then compares only the
			// first 16 bytes with the md5 of the pad plus fileID. ownerKey2 is reused as scratch
			// for that hash input.
			for (i = 0; i < 32; ++i)
				test[i] = (byte) (userKey.charAt(i) & 0xff);
			for (i = 19; i >= 0; --i) {
				for (j = 0; j < keyLength; ++j) {
					fileKey2[j] = (byte) (fileKey[j] ^ i);
				}
				DecryptStream.rc4InitKey(fileKey2, keyLength, state);
				for (j = 0; j < 32; ++j) {
					test[j] = DecryptStream.rc4DecryptByte(state, test[j]);
				}
			}
			for (j = 0; j < 32; ++j) {
				ownerKey2[j] = passwordPad[j];
			}
			for (j = 0; j < fileID.length(); ++j) {
				ownerKey2[32 + j] = (byte) (fileID.charAt(j) & 0xff);
			}
			DecryptStream.md5(ownerKey2, 32 + fileID.length(), test2);
			for (j = 0; j < 16; ++j) {
				if (test[j] != test2[j]) {
					return false;
				}
			}
			return true;
		}
		// Any revision other than 2 or 3 is always rejected.
		return false;
	}

	// Return codes for makeFileKey()
	public static final int correctOwnerPassword = 1;
	public static final int correctUserPassword = 2;
	public static final int incorrectPassword = 3;

	/**
	 * Fills out short passwords and, in revision 2, is the expected decryption of userKey.
	 */
	private static final byte[] passwordPad = { (byte) 0x28, (byte) 0xbf,
			(byte) 0x4e, (byte) 0x5e, (byte) 0x4e, (byte) 0x75, (byte) 0x8a,
			(byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4e, (byte) 0x56,
			(byte) 0xff, (byte) 0xfa, (byte) 0x01, (byte) 0x08, (byte) 0x2e,
			(byte) 0x2e, (byte) 0x00, (byte) 0xb6, (byte) 0xd0, (byte) 0x68,
			(byte) 0x3e, (byte) 0x80, (byte) 0x2f, (byte) 0x0c, (byte) 0xa9,
			(byte) 0xfe, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7a };
}
