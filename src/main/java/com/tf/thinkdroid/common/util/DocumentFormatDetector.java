package com.tf.thinkdroid.common.util;

import android.content.Context;

import com.tf.io.CachedZipFile;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * Detects the document format by using the signatures:
 * 1 for OLE, 2 for an OPC zip container, 0 otherwise.
 */
public final class DocumentFormatDetector {
	private static final byte[] oleSignature = { (byte)0xD0, (byte)0xCF, (byte)0x11, (byte)0xE0, (byte)0xA1, (byte)0xB1, (byte)0x1A, (byte)0xE1 };
	private static final byte[] zipSignature = { (byte)0x50, (byte)0x4B, (byte)0x03, (byte)0x04 };

	/**
	 * OLE needs its signature and more bytes than the signature; a null binary skips straight to
	 * the zip check.
	 */
	public static int detectFormat(RoBinary bin, String appMode, Context context) {
		
		boolean ole = false;
		
		// check the OLE signature
		if (bin!= null && ole == false && bin.size() > oleSignature.length) {
			for (int i = 0; i < oleSignature.length; i++) {
				if (bin.byteAt(i) != oleSignature[i]) {
					ole = false;
					break;
				}
				
				ole = true;
			}
		}
		
		if (ole) {
			return 1;
		}
		
		// open a document session temporarily
		DocumentSession session = new AndroidDocumentSession(context, appMode);

		try {
			session.start();
			
			if (isZipContainer(bin, session)) {
				return 2;
			}
		} finally {
			session.close();
		}
		
		return 0;
	}

	/**
	 * returns whether the binary is a zip container with OPC entries
	 */
	private static boolean isZipContainer(RoBinary bin, DocumentSession session) {
		if (bin != null && bin.size() > zipSignature.length) {
			boolean valid = false;
			for (int i = 0; i < zipSignature.length; i++) {
				if (bin.byteAt(i) != zipSignature[i]) {
					valid = false;
					break;
				}

				valid = true;
			}

			if (valid) {
				try {
					CachedZipFile f = CachedZipFile.open(bin);

					if (f.containsEntry("_rels/.rels") && f.containsEntry("[Content_Types].xml")) {
						return true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}
		}

		return false;
	}
}
