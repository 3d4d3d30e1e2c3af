package com.tf.common.imageutil.util;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFPicture;

/**
 * Tells the format of image data by its first bytes, in the numbering of the drawing records
 * (0 BMP, 1 JPEG, 2 WMF, 3 GIF, 4 PNG, 6 DIB, 7 EMF; -1 unknown).
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	public static int getImageType(RoBinary data) {
		switch (TFPicture.typeOf(data)) {
		case TFPicture.TYPE_PNG: return 4;
		case TFPicture.TYPE_JPEG: return 1;
		case TFPicture.TYPE_WMF: return 2;
		case TFPicture.TYPE_GIF: return 3;
		case TFPicture.TYPE_BMP: return 0;
		case TFPicture.TYPE_EMF: return 7;
		default: return TFPicture.TYPE_UNKNOWN;
		}
	}

	public static int getImageFormat(RoBinary data) {
		return getImageType(data);
	}
}
