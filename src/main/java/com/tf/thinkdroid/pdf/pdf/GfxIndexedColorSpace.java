/*
 * Implements a palette color space in which one component picks one of indexHigh + 1 entries in a
 * byte table, and each entry holds one value per component of a base color space. parse checks a
 * four-element array, builds the base space, range-checks the high index and fills the table from
 * a stream or a string. Gray, RGB and CMYK requests all go through mapColorToBase, which turns the
 * index into a base color and hands it to the base space.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Indexed color space.
 *
 */
class GfxIndexedColorSpace extends GfxColorSpace {
	private GfxColorSpace base;
	private int indexHigh;
	/**
	 * Row-major table: entry i, component j sits at i * n + j, where n is the base component
	 * count, so hival 255 over a three-component base takes 768 bytes.
	 */
	private byte[] lookup;

	//------------------------------------------------------------------------
	// GfxIndexedColorSpace
	//------------------------------------------------------------------------

	GfxIndexedColorSpace() {
	}

	GfxIndexedColorSpace(GfxColorSpace baseA, int indexHighA) {
		base = baseA;
		indexHigh = indexHighA;
		// The table starts zero-filled; parse overwrites every byte of it, or gives up and returns
		// null.
		lookup = new byte[(indexHigh + 1) * base.getNComps()];
	}

	static GfxColorSpace parse(PDFArray arr) {
		GfxColorSpace baseA;
		int indexHighA;
		GfxIndexedColorSpace cs = null;
		Object obj1;
		PDFStream lookupStream;
		String lookup2;
		int n, i, j, k;

		if (arr.getLength() != 4) {
			PDFError.error(-1, "Bad Indexed color space");
			return null;
		}
		if (!((baseA = GfxColorSpace.parse((obj1 = arr.get(1)))) != null)) {
			PDFError.error(-1, "Bad Indexed color space (base color space)");
			return null;
		}
		if (!((obj1 = arr.get(2)) instanceof Integer)) {
			PDFError.error(-1, "Bad Indexed color space (hival)");
			return null;
		}
		indexHighA = ((Integer)obj1).intValue();
		// The 0..255 check also caps the table at 256 entries.
		if (indexHighA < 0 || indexHighA > 255) {
			PDFError.error(-1, "Bad Indexed color space (invalid indexHigh value)");
			return null;
		}
		cs = new GfxIndexedColorSpace(baseA, indexHighA);
		obj1 = arr.get(3);
		n = baseA.getNComps();
		if (obj1 instanceof PDFStream) {
			lookupStream = (PDFStream) obj1;
			// Exactly (indexHigh + 1) * n bytes are read after the reset, and any bytes past that
			// are ignored.
			lookupStream.reset();
			for (i = 0; i <= indexHighA; ++i) {
				for (j = 0; j < n; ++j) {
					if ((k = lookupStream.getChar()) == -1) {
						PDFError.error(-1, "Bad Indexed color space (lookup table stream too short)");
						return null;
					}
					// The cast stores 0..255 as a signed byte; mapColorToBase masks with 0xff to
					// get 0..255 back.
					cs.lookup[i * n + j] = (byte)k;
				}
			}
			lookupStream.close();
		} else if (obj1 instanceof PDFString) {
			lookup2 = ((PDFString)obj1).getString();
			// A longer string is accepted and its tail ignored; each char keeps only its low 8
			// bits.
			if (lookup2.length() < ((indexHighA + 1) * n)) {
				PDFError.error(-1, "Bad Indexed color space (lookup table string too short)");
				return null;
			}
			k = 0;
			for (i = 0; i <= indexHighA; ++i) {
				for (j = 0; j < n; ++j, ++k) {
					cs.lookup[i * n + j] = (byte)lookup2.charAt(k);
				}
			}
		} else {
			PDFError.error(-1, "Bad Indexed color space (lookup table)");
			return null;
		}

		return cs;
	}

	@Override
	public Object clone() {
		GfxIndexedColorSpace cs = new GfxIndexedColorSpace();
		cs.base = (GfxColorSpace)base.clone();
		cs.indexHigh = indexHigh;
		cs.lookup = lookup.clone();
		return cs;
	}

	GfxColorSpace getBase() {
		return base;
	}

	@Override
	GfxCMYK getCMYK(GfxColor color) {
		return base.getCMYK(mapColorToBase(color));
	}

	@Override
	GfxColor getDefaultColor() {
		return new GfxColor();
	}

	@Override
	double[] getDefaultDecodeLow(int n) {
		return new double[] {0};
	}

	@Override
	double[] getDefaultDecodeRange(int n) {
		// The single index component decodes over 0..n, so a raw sample maps directly to a palette
		// index.
		return new double[] {n};
	}

	@Override
	int getGray(GfxColor color) {
		return base.getGray(mapColorToBase(color));
	}

	int getIndexHigh() {
		return indexHigh;
	}

	byte[] getLookup() {
		return lookup;
	}

	@Override
	int getMode() {
		return 7;
	}

	@Override
	int getNComps() {
		return 1;
	}

	@Override
	GfxRGB getRGB(GfxColor color) {
		return base.getRGB(mapColorToBase(color));
	}

	GfxColor mapColorToBase(GfxColor color) {
		GfxColor color2 = new GfxColor();
		int n = base.getNComps();
		double[] decodeLow = base.getDefaultDecodeLow(indexHigh);
		double[] decodeRange = base.getDefaultDecodeRange(indexHigh);
		double x;
		int i;
		// Rounds the index to the nearest integer. For a base using the Lab decode arrays with
		// default ranges, an a byte of 128 gives -100 + 128 / 255 * 200, about 0.39.
		i = (int)(GfxColor.colToDbl(color.c[0]) + 0.5);
		for (int j = 0; j < n; ++j) {
			x = decodeLow[j] + ((lookup[i * n + j] & 0xff) / 255.0) * decodeRange[j];
			color2.c[j] = GfxColor.dblToCol(x);
		}
		return color2;
	}
}
