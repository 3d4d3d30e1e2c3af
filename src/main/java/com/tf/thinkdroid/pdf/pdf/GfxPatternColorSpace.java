/*
 * Pattern color space: colors come from a pattern rather than from components, so it reports zero
 * components and fixed gray, RGB and CMYK values. parse accepts a one- or two-element array, and
 * the second element, when present, is parsed as an underlying color space kept for getUnder.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Pattern color space.
 *
 */
class GfxPatternColorSpace extends GfxColorSpace {
	private GfxColorSpace under;

	//------------------------------------------------------------------------
	// GfxPatternColorSpace
	//------------------------------------------------------------------------

	GfxPatternColorSpace() {
	}

	GfxPatternColorSpace(GfxColorSpace underA) {
		under = underA;
	}

	static GfxColorSpace parse(PDFArray arr) {
		GfxPatternColorSpace cs = null;
		GfxColorSpace underA;

		if (arr.getLength() != 1 && arr.getLength() != 2) {
			PDFError.error(-1, "Bad Pattern color space");
			return null;
		}
		underA = null;
		if (arr.getLength() == 2) {
			if (!((underA = GfxColorSpace.parse(arr.get(1))) != null)) {
				PDFError.error(-1, "Bad Pattern color space (underlying color space)");
				return null;
			}
		}
		// underA stays null for a one-element array.
		cs = new GfxPatternColorSpace(underA);

		return cs;
	}

	@Override
	public Object clone() {
		GfxPatternColorSpace cs = new GfxPatternColorSpace();
		// under is null for a one-element array, so it is cloned only when present.
		if (under != null) {
			cs.under = (GfxColorSpace)under.clone();
		}
		return cs;
	}

	@Override
	GfxCMYK getCMYK(GfxColor color) {
		// Fixed values that do not depend on the color.
		return new GfxCMYK(0, 0, 0, 1);
	}

	@Override
	GfxColor getDefaultColor() {
		return new GfxColor();
	}

	@Override
	int getGray(GfxColor color) {
		return 0;
	}

	@Override
	int getMode() {
		return 10;
	}

	@Override
	int getNComps() {
		return 0;
	}

	@Override
	GfxRGB getRGB(GfxColor color) {
		return new GfxRGB(0, 0, 0);
	}

	GfxColorSpace getUnder() {
		return under;
	}
}
