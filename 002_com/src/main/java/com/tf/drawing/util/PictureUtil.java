package com.tf.drawing.util;

import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;

/**
 * Native picture helpers. The protected constructor stops direct instantiation.
 */
public class PictureUtil extends zenrefen.jni.ZenrefenStub {
	protected PictureUtil() {} // cannot be instantiated.
	public static native TFImageProperties getImageProperties(IShape p0);
	/**
	 * Maps an alignment string to its int code.
	 */
	public static native int getReflectionAlignment(java.lang.String p0);
	/**
	 * Reads the reflection-effect image properties for the shape.
	 */
	public static native TFImageProperties getReflectionEffectProperties(IShape p0);

	/**
	 * Whether the picture can show through: a PNG with an alpha channel or a transparent color,
	 * or a GIF with a transparent color.
	 */
	public static boolean isTransparent(TFPicture picture) {
		if (picture == null || picture.binary == null) return false;
		byte[] b = picture.binary.toByteArray();
		if (picture.type == TFPicture.TYPE_PNG && b.length > 25) {
			int colorType = b[25] & 0xFF;
			if (colorType == 4 || colorType == 6) return true;
			// chunks follow the 8 byte signature: length, type, data, crc
			for (int at = 8; at + 8 <= b.length;) {
				int len = ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
				String type = new String(b, at + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
				if ("tRNS".equals(type)) return true;
				if ("IDAT".equals(type) || len < 0) return false;
				at += 12 + len;
			}
			return false;
		}
		if (picture.type == TFPicture.TYPE_GIF) {
			// a graphic control extension (0x21 0xF9) with its transparent color flag set
			for (int i = 0; i + 3 < b.length; i++) {
				if ((b[i] & 0xFF) == 0x21 && (b[i + 1] & 0xFF) == 0xF9 && (b[i + 2] & 0xFF) == 4) {
					return (b[i + 3] & 0x01) != 0;
				}
			}
		}
		return false;
	}
}
