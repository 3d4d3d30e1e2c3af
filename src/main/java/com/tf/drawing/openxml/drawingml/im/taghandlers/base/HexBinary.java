package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import java.io.Serializable;

/**
 * An xsd:hexBinary value of a given byte length: its hex digits as read, and how many there were.
 */
public class HexBinary implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The hex digits, upper case. */
	public String value;
	/** The count of hex digits parsed. */
	public int digitCount;
	private final byte[] bytes;

	public HexBinary(int length) {
		bytes = new byte[length];
	}

	/** Reads the hex digits of s into the bytes, as many as fit; stops at the first other char. */
	public void parse(String s) {
		StringBuilder sb = new StringBuilder();
		digitCount = 0;
		for (int i = 0; s != null && i < s.length() && digitCount < bytes.length * 2; i++) {
			int d = Character.digit(s.charAt(i), 16);
			if (d < 0) break;
			bytes[digitCount / 2] |= (digitCount % 2 == 0) ? d << 4 : d;
			sb.append(Character.toUpperCase(s.charAt(i)));
			digitCount++;
		}
		value = sb.toString();
	}

	/** The bytes as one big-endian number, e.g. "FF8000" gives 0xFF8000. */
	public int toInt() {
		int v = 0;
		for (int i = 0; i < bytes.length; i++) v = (v << 8) | (bytes[i] & 0xFF);
		return v;
	}

	/** Sets the bytes from a big-endian number, and the digits with them. */
	public void setInt(int v) {
		StringBuilder sb = new StringBuilder();
		for (int i = bytes.length - 1; i >= 0; i--) {
			bytes[i] = (byte) v;
			v >>>= 8;
		}
		for (int i = 0; i < bytes.length; i++) sb.append(String.format("%02X", bytes[i] & 0xFF));
		value = sb.toString();
		digitCount = bytes.length * 2;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		return value;
	}
}
