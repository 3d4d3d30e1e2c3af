/*
 * Holds a version number, a signature number and a data byte array in public fields, with a
 * factory for a preset default and an equality test over all three.
 */
package com.tf.spreadsheet.doc;

public final class FileSignature {
	private static short DEFAULT_VERSION = 20;
	private static short DEFAULT_SIGNATURE = 8449;

	private static byte[] ALT_TEMPLATE = { 12, 0, 20, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 100, 0, 1, 0, 10, 0, 0, 0, 16, 0, 1, 0, 19, 0, -18, 31, 0, 0,
			0, 0, 4, 0, 1, 3, 0, 0, 2, 0, 14, 0, 106, 0, 0, 0, 0, 0 };
	private static byte[] DEFAULT_TEMPLATE = { 12, 0, 20, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 100, 0, 1, 0, 10, 0, 0, 0, 16, 0, 1, 0, 19, 0, -18, 31, 0, 0,
			0, 0, 0, 0, 1, 1, 0, 0, 2, 0, 8, 0, 0, 0, 0, 0, 0, 0 };

	public short version = 30;
	public short signature = 24593;
	public byte[] data;

	public FileSignature(short version, short signature, byte[] data) {
		this.version = version;
		this.signature = signature;
		this.data = data;
	}

	/**
	 * The constructor keeps the array it is given, so every default instance shares the
	 * DEFAULT_TEMPLATE array itself.
	 */
	public static FileSignature createDefault() {
		return new FileSignature(DEFAULT_VERSION, DEFAULT_SIGNATURE,
				DEFAULT_TEMPLATE);
	}

	/**
	 * Equal when version, signature and data length match and every data byte matches in order.
	 */
	public final boolean equals(Object obj) {
		boolean equals = false;
		if (obj != null) {
			FileSignature rhs = (FileSignature) obj;
			if ((this.version == rhs.version)
					&& (this.signature == rhs.signature)
					&& (this.data.length == rhs.data.length)) {
				boolean dataEquals = true;
				for (int i = 0; i < this.data.length; ++i) {
					if (this.data[i] != rhs.data[i]) {
						dataEquals = false;
						break;
					}
				}
				equals = dataEquals;
			}
		}
		return equals;
	}
}
