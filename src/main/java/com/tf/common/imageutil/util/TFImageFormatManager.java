package com.tf.common.imageutil.util;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFPicture;

/**
 * Tells the format of picture data by its first bytes, in the numbering of TFPicture
 * (0 PNG, 1 JPEG, 2 WMF, 3 GIF, 4 BMP, 7 EMF; -1 unknown).
 */
public final class TFImageFormatManager {

	private TFImageFormatManager() {
	}

	public static int getImageFormatType(RoBinary data) {
		return TFPicture.typeOf(data);
	}
}
