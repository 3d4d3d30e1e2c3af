/*
 * Precomputes, from an image's bits per component, Decode array and color space, a table that maps
 * each raw sample value to a color component, then uses it to turn pixel samples into gray, RGB or
 * CMYK. Indexed (mode 7) and separation (mode 8) spaces get a table in their base or alternate
 * space with one row per output component, and a pixel's first sample indexes every row; other
 * spaces get one row per component, indexed by that component's sample. getColor decodes directly
 * without the table, and makeHashCode folds bits and two hash codes into one int.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.lang.reflect.Array;
import java.util.zip.CRC32;

class GfxImageColorMap {
	private int bits;
	private GfxColorSpace colorSpace;
	private int nComps;
	double[] decodeLow;
	double[] decodeRange;
	// base or alternate space used when colors come from the lookup table
	private GfxColorSpace lookupSpace;
	private int lookupComps;
	int[][] lookup;

	/**
	 * Throws SyntaxException when bits is outside 1..16 or when Decode is not an array, has the
	 * wrong pair count or holds a non-number.
	 */
	GfxImageColorMap(int bitsA, Object decode, GfxColorSpace colorSpaceA) throws SyntaxException {
		super();
		double[] lookup2;
		int i, j, k, l;
		int maxVal;

		if (bitsA < 1 || bitsA > 16) {
			throw new SyntaxException("Bad image parameters");
		}
		bits = bitsA;
		maxVal = (1 << bits) - 1;
		colorSpace = colorSpaceA;
		if (decode == null) {
			nComps = colorSpace.getNComps();
			// The default decode arrays are requested with the maximum sample value, e.g. 255 for
			// 8 bits.
			decodeLow = colorSpace.getDefaultDecodeLow(maxVal);
			decodeRange = colorSpace.getDefaultDecodeRange(maxVal);
		} else {
			if (!(decode instanceof PDFArray)) {
				throw new SyntaxException("Bad image parameters");
			}

			// An odd-length array is truncated, so 7 entries count as 3 components.
			nComps = ((PDFArray) decode).getLength() / 2;
			if (nComps != colorSpace.getNComps()) {
				throw new SyntaxException("Bad image parameters");
			}

			decodeLow = new double[nComps];
			decodeRange = new double[nComps];
			for (i = 0; i < nComps; ++i) {
				Object obj = ((PDFArray) decode).get(i * 2);
				if (!(obj instanceof Number)) {

					throw new SyntaxException("Bad image parameters");
				}

				decodeLow[i] = ((Number) obj).doubleValue();
				obj = ((PDFArray) decode).get(i * 2 + 1);
				if (!(obj instanceof Number)) {
					throw new SyntaxException("Bad image parameters");
				}

				decodeRange[i] = ((Number) obj).doubleValue() - decodeLow[i];
			}

		}
		lookupSpace = null;
		lookupComps = 0;
		if (colorSpace.getMode() == 7) {
			GfxIndexedColorSpace cs = (GfxIndexedColorSpace) colorSpace;
			lookupSpace = cs.getBase();
			k = cs.getIndexHigh();
			lookupComps = lookupSpace.getNComps();
			int[] _arr = new int[2];
			_arr[0] = lookupComps;
			_arr[1] = maxVal + 1;
			// The table is lookupComps rows by maxVal + 1 columns, e.g. 256 columns for 8 bits.
			lookup = (int[][]) Array.newInstance(int.class, _arr);
			byte[] obj = cs.getLookup();

			lookup2 = lookupSpace.getDefaultDecodeLow(k);
			double[] lookup3 = lookupSpace.getDefaultDecodeRange(k);
			for (j = 0; j < lookupComps; ++j) {
				for (l = 0; l <= maxVal; ++l) {
					// The decoded sample is rounded to a palette index and clamped to
					// 0..indexHigh; palette bytes at i * lookupComps + j are then scaled from
					// 0..255 into the base space's decode range.
					i = (int) (decodeLow[0] + (l * decodeRange[0]) / maxVal + 0.5);
					if (i < 0) {
						i = 0;
					} else if (i > k) {
						i = k;
					}
					lookup[j][l] = GfxColor.dblToCol(lookup2[j] + ((obj[i * lookupComps + j]) & 0xff) / 255.0
							* lookup3[j]);

				}
			}
		} else if (colorSpace.getMode() == 8) {
			GfxSeparationColorSpace cs = (GfxSeparationColorSpace) colorSpace;
			lookupSpace = cs.getAlt();
			lookupComps = lookupSpace.getNComps();
			int[] _arr = new int[2];
			_arr[0] = lookupComps;
			_arr[1] = maxVal + 1;
			lookup = (int[][]) Array.newInstance(int.class, _arr);
			Function func = cs.getFunc();
			double[] in;
			in = new double[1];
			double[] out;
			out = new double[lookupComps];
			for (j = 0; j < lookupComps; ++j) {
				for (l = 0; l <= maxVal; ++l) {
					// The decoded sample is the tint input; only out[j] is kept for row j.
					in[0] = decodeLow[0] + (l * decodeRange[0]) / maxVal;
					func.transform(in, out);

					lookup[j][l] = GfxColor.dblToCol(out[j]);
				}
			}
		} else {
			int[] _arr = new int[2];
			_arr[0] = nComps;
			_arr[1] = maxVal + 1;
			lookup = (int[][]) Array.newInstance(int.class, _arr);
			for (j = 0; j < nComps; ++j) {
				for (l = 0; l <= maxVal; ++l) {
					// Decode [0 1] with 8 bits maps sample 255 to 1.0 and 128 to about 0.502.
					lookup[j][l] = GfxColor.dblToCol((decodeLow[j] + (l * decodeRange[j]) / maxVal));

				}
			}
		}
	}

	/**
	 * Byte 0 holds bits, bytes 1-4 the function's hash and bytes 5-8 the color space's hash, both
	 * big-endian; a null argument leaves its bytes zero, as a hash of 0 would, and the CRC32 value
	 * is truncated to int.
	 */
	public static int makeHashCode(int bits, Object func,
								   GfxColorSpace colorSpace) {
		int hash = 0;

		CRC32 crc = new CRC32();
		byte[] buf = new byte[9];

		buf[0] = (byte) bits;

		if (func != null) {
			hash = func.hashCode();

			buf[1] = (byte) (hash >> 24);
			buf[2] = (byte) (hash >> 16);
			buf[3] = (byte) (hash >> 8);
			buf[4] = (byte) hash;
		}

		if (colorSpace != null) {
			hash = colorSpace.hashCode();

			buf[5] = (byte) (hash >> 24);
			buf[6] = (byte) (hash >> 16);
			buf[7] = (byte) (hash >> 8);
			buf[8] = (byte) hash;
		}

		crc.update(buf, 0, 9);
		return (int) (crc.getValue());
	}

	int getBits() {
		return (bits);
	}

	GfxCMYK getCMYK(byte pixBuf[]) {
		GfxColor color;
		GfxCMYK cmyk;
		int i;

		color = new GfxColor();
		if (lookupSpace != null) {
			for (i = 0; i < lookupComps; ++i) {

				// Masking reads the byte as unsigned, giving a column from 0 to 255.
				color.c[i] = lookup[i][pixBuf[0] & 255];
			}
			cmyk = lookupSpace.getCMYK(color);

		} else {
			for (i = 0; i < nComps; ++i) {

				color.c[i] = lookup[i][pixBuf[i] & 255];
			}
			cmyk = colorSpace.getCMYK(color);

		}
		return (cmyk);
	}

	GfxColor getColor(byte pixBuf[]) {
		GfxColor color;
		int i;
		int n;

		color = new GfxColor();
		// n - 1 equals maxVal, so this matches the table values without using them.
		n = 1 << bits;
		for (i = 0; i < nComps; ++i) {
			color.c[i] = GfxColor.dblToCol(decodeLow[i] + ((pixBuf[i]) & 255) * decodeRange[i] / (double) (n
					- 1));

		}
		return (color);
	}

	GfxColorSpace getColorSpace() {
		return (colorSpace);
	}

	double getDecodeHigh(int i) {
		// The upper decode bound is rebuilt as low plus range.
		return ((decodeLow[i]) + (decodeRange[i]));
	}

	double getDecodeLow(int i) {
		return (decodeLow[i]);
	}

	int getGray(byte pixBuf[]) {
		GfxColor color;
		int gray;
		int i;

		color = new GfxColor();
		// Same split as getCMYK: palette or tint spaces read only the first sample.
		if (lookupSpace != null) {
			for (i = 0; i < lookupComps; ++i) {

				color.c[i] = lookup[i][pixBuf[0] & 255];
			}
			gray = lookupSpace.getGray(color);

		} else {
			for (i = 0; i < nComps; ++i) {

				color.c[i] = lookup[i][pixBuf[i] & 255];
			}
			gray = colorSpace.getGray(color);

		}
		return (gray);
	}

	int[][] getLookup() {
		return lookup;
	}

	int getNumPixelComps() {
		return (nComps);
	}

	GfxRGB getRGB(byte pixBuf[]) {
		GfxColor color;
		GfxRGB rgb;
		int i;

		color = new GfxColor();
		// Same table reads as getGray, with the color handed to the matching space's getRGB.
		if (lookupSpace != null) {
			for (i = 0; i < lookupComps; ++i) {

				color.c[i] = lookup[i][pixBuf[0] & 255];
			}
			rgb = lookupSpace.getRGB(color);

		} else {
			for (i = 0; i < nComps; ++i) {

				color.c[i] = lookup[i][pixBuf[i] & 255];
			}
			rgb = colorSpace.getRGB(color);

		}
		return (rgb);
	}

}
