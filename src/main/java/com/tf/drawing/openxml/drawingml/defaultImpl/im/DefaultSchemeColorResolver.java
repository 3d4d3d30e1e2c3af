package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorSchemeKey;

/**
 * Resolves a scheme color name to its {@link ColorSchemeKey} index, with no color map between.
 */
public class DefaultSchemeColorResolver implements SchemeColorResolver {

	@Override
	public int resolve(String schemeColorName) {
		return ColorSchemeKey.valueOf(schemeColorName).ordinal();
	}
}
