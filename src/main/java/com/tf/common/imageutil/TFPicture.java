package com.tf.common.imageutil;

import android.graphics.BitmapFactory;

import com.seltatec.io.RoBinary;

import java.io.InputStream;
import java.io.Serializable;

/**
 * A picture of a document: its data and its type (0 PNG, 1 JPEG, 2 WMF, 3 GIF, 4 BMP, 6 DIB,
 * 7 EMF). The size in pixels is read from the data when asked for.
 */
public class TFPicture implements Serializable {

	private static final long serialVersionUID = -6094624580045812937L;

	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_PNG = 0;
	public static final int TYPE_JPEG = 1;
	public static final int TYPE_WMF = 2;
	public static final int TYPE_GIF = 3;
	public static final int TYPE_BMP = 4;
	public static final int TYPE_DIB = 6;
	public static final int TYPE_EMF = 7;

	public RoBinary binary;
	public int type;
	/** Whether the picture was inserted in this session rather than read from the document. */
	public boolean newImage;
	/** Whether the picture is the image of a chart. */
	public boolean chartImage;

	private transient int width = -1;
	private transient int height = -1;

	public TFPicture(RoBinary binary) {
		this(binary, typeOf(binary));
	}

	public TFPicture(RoBinary binary, int type) {
		this.binary = binary;
		this.type = type;
	}

	public final RoBinary getBinary() {
		return binary;
	}

	public final int getType() {
		return type;
	}

	public final void setNewImage(boolean newImage) {
		this.newImage = newImage;
	}

	/** Releases the data of the picture. */
	public void dispose() {
		if (binary != null) {
			binary.clear();
		}
	}

	public final int getWidth() {
		measure();
		return width;
	}

	public final int getHeight() {
		measure();
		return height;
	}

	/** Reads the size from the metafile header or from the image data; 0 when it can not. */
	private void measure() {
		if (width >= 0) return;
		width = 0;
		height = 0;
		if (binary == null || binary.size() < 4) return;
		byte[] head = binary.copyToBytes2(0, Math.min(binary.size(), 64));
		if (type == TYPE_WMF && head.length >= 22 && le32(head, 0) == 0x9AC6CDD7) {
			int inch = le16(head, 14);
			if (inch <= 0) inch = 1440;
			width = (short) le16(head, 10) - (short) le16(head, 6);
			height = (short) le16(head, 12) - (short) le16(head, 8);
			width = Math.abs(width) * 96 / inch;
			height = Math.abs(height) * 96 / inch;
			return;
		}
		if (type == TYPE_EMF && head.length >= 24 && le32(head, 0) == 1) {
			width = le32(head, 16) - le32(head, 8) + 1;
			height = le32(head, 20) - le32(head, 12) + 1;
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try (InputStream in = binary.createInputStream()) {
			BitmapFactory.decodeStream(in, null, opts);
		} catch (java.io.IOException e) {
			return;
		}
		width = Math.max(0, opts.outWidth);
		height = Math.max(0, opts.outHeight);
	}

	private static int le16(byte[] b, int at) {
		return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
	}

	private static int le32(byte[] b, int at) {
		return le16(b, at) | (le16(b, at + 2) << 16);
	}

	/** The type of the data by its first bytes. */
	public static int typeOf(RoBinary binary) {
		if (binary == null || binary.size() < 4) return TYPE_UNKNOWN;
		byte[] b = binary.copyToBytes2(0, Math.min(binary.size(), 44));
		if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return TYPE_PNG;
		if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return TYPE_JPEG;
		if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return TYPE_GIF;
		if (b[0] == 'B' && b[1] == 'M') return TYPE_BMP;
		if (le32(b, 0) == 0x9AC6CDD7) return TYPE_WMF;
		// a WMF without the placeable header starts with its own: type 1 or 2, 9 words long
		if ((le16(b, 0) == 1 || le16(b, 0) == 2) && le16(b, 2) == 9) return TYPE_WMF;
		if (b.length >= 44 && le32(b, 0) == 1 && b[40] == ' ' && b[41] == 'E' && b[42] == 'M' && b[43] == 'F') return TYPE_EMF;
		return TYPE_UNKNOWN;
	}

	@Override
	public String toString() {
		return "TFPicture[type=" + type + ", size=" + (binary != null ? binary.size() : 0) + "]";
	}
}
