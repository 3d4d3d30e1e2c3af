package com.tf.xcom.filleffect;

import com.tf.common.imageutil.TFPicture;

/**
 * The preset fill-effect pictures (textures) a drawing record may refer to by index. This program
 * carries no preset textures, so no picture is one of them: a fill picture is written as a picture
 * of its own.
 */
public final class FillEffectUtil {

	private FillEffectUtil() {
	}

	/**
	 * The index of the preset the picture is.
	 *
	 * @throws IllegalArgumentException when it is no preset, as every picture here
	 */
	public static int getFillEffectIndex(TFPicture pict) {
		throw new IllegalArgumentException("not a preset fill effect: " + pict);
	}
}
