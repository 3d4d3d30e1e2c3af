package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.io.InputStream;

/**
 * The state of the binary of a presentation file: readable as it is, encrypted (an OLE2 file that
 * holds an encrypted package), write-protected, or not readable at all.
 */
public enum BinaryStateChecker {
	VALID, ENCRYPTED, WRITE_PROTECTED, INVALID;

	/**
	 * The state of the binary read for the file at path.
	 *
	 * @param path the path of the file
	 * @param session the document session of the file
	 * @param binary the binary that was read, null when none could be had
	 */
	public static BinaryStateChecker check(String path, DocumentSession session, RoBinary binary) {
		if (binary == null || binary.size() == 0) {
			return INVALID;
		}
		if (binary.size() >= 8 && (binary.byteAt(0) & 0xff) == 0xd0 && (binary.byteAt(1) & 0xff) == 0xcf
				&& (binary.byteAt(2) & 0xff) == 0x11 && (binary.byteAt(3) & 0xff) == 0xe0) {
			InputStream in = binary.createInputStream();
			try {
				POIFSFileSystem fs = new POIFSFileSystem(in);
				return fs.getRoot().hasEntry("EncryptedPackage") ? ENCRYPTED : VALID;
			} catch (IOException e) {
				return INVALID;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}
		return VALID;
	}
}
