/*
 * Models an ICC-based color space whose color conversions all pass to an alternate space. parse
 * reads the component count N from the stream dictionary (clamped to 32), takes Alternate or else
 * a device space chosen by N, and reads optional per-component Range pairs. getRGB, getGray,
 * getCMYK and the default decode arrays delegate to alt, while the component count, default color
 * and mode are answered here. The profile stream reference is stored and copied by clone, but the
 * conversions shown use only the alternate space.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

class GfxICCBasedColorSpace extends GfxColorSpace {
	private int nComps;
	private GfxColorSpace alt;
	private double[] rangeMin = new double[4];
	private double[] rangeMax = new double[4];
	private PDFRef iccProfileStream;

	GfxICCBasedColorSpace() {
		super();
	}

	GfxICCBasedColorSpace(int nCompsA, GfxColorSpace altA,
						  PDFRef iccProfileStreamA) {
		super();
		nComps = nCompsA;
		alt = altA;
		iccProfileStream = iccProfileStreamA;
		// Arrays hold at least four entries and default every component's range to 0..1.
		rangeMin = new double[Math.max(4, nCompsA)];
		rangeMax = new double[Math.max(4, nCompsA)];
		Arrays.fill(rangeMin, 0.0);
		Arrays.fill(rangeMax, 1.0);
	}

	static GfxColorSpace parse(PDFArray arr) {
		GfxICCBasedColorSpace cs;
		GfxColorSpace altA;
		PDFDict dict;
		int nCompsA;
		Object obj1, obj2;
		PDFRef belowRef;

		// A direct (non-reference) entry still parses; the stored reference is then numbered 0, 0.
		obj2 = arr.getNF(1);
		if (obj2 instanceof PDFRef) {

			belowRef = (PDFRef) (obj2);
		} else {

			belowRef = new PDFRef(0, 0);
		}
		obj1 = arr.get(1);
		if (!(obj1 instanceof PDFStream)) {
			PDFError.error(-1, "Bad ICCBased color space (stream)");
			cs = null;
		} else {
			dict = ((PDFStream) obj1).getDict();
			obj1 = dict.lookup("/N");
			if (!(obj1 instanceof Integer)) {
				PDFError.error(-1, "Bad ICCBased color space (N)");
				cs = null;
			} else {
				nCompsA = ((Integer) (obj1)).intValue();
				// Too many components is reported but clamped rather than rejected.
				if (nCompsA > 32) {
					PDFError
							.error(-1,
									"ICCBased color space with too many (" + nCompsA + " > " + 32 + ") components");
					nCompsA = 32;
				}
				obj1 = dict.lookup("/Alternate");
				altA = null;
				if (obj1 != null) {
					if (!((altA = GfxColorSpace.parse(obj1)) != null)) {
						altA = null;
					}
				}
				if (altA == null) {
					// fall back to a device color space matching the component count
					switch (nCompsA) {
						case 1:
							altA = new GfxDeviceGrayColorSpace();
							break;
						case 3:
							altA = new GfxDeviceRGBColorSpace();
							break;
						case 4:
							altA = new GfxDeviceCMYKColorSpace();
							break;
						default:
							PDFError.error(-1, "Bad ICCBased color space - " + "invalid N");
							return null;
					}
				}
				cs = new GfxICCBasedColorSpace(nCompsA, altA, belowRef);
				obj1 = dict.lookup("/Range");
				// Range is applied only with exactly 2N entries; otherwise, or for any non-numeric
				// entry, the 0..1 default stays.
				if (!(obj1 instanceof PDFArray && ((PDFArray) obj1).getLength() == 2 * nCompsA)) {

				} else {
					for (int i = 0; i < nCompsA; ++i) {
						obj2 = ((PDFArray) (obj1)).get(2 * i);
						if (obj2 instanceof Number) {
							cs.rangeMin[i] = ((Number) (obj2)).doubleValue();

						}
						obj2 = ((PDFArray) (obj1)).get(2 * i + 1);
						if (obj2 instanceof Number) {
							cs.rangeMax[i] = ((Number) (obj2)).doubleValue();
						}
					}
				}
			}
		}
		return cs;
	}

	@Override
	public Object clone() {
		GfxICCBasedColorSpace cs;

		cs = new GfxICCBasedColorSpace();
		cs.nComps = nComps;
		// Deep copy: the alternate space and range arrays are duplicated and a new reference
		// carries the same number and generation.
		cs.alt = (GfxColorSpace) (alt.clone());
		cs.rangeMin = (rangeMin).clone();
		cs.rangeMax = (rangeMax).clone();
		cs.iccProfileStream = new PDFRef(iccProfileStream.getNum(), iccProfileStream.getGen());
		return cs;
	}

	GfxColorSpace getAlt() {
		return (alt);
	}

	@Override
	GfxCMYK getCMYK(GfxColor color) {
		return alt.getCMYK(color);
	}

	/**
	 * Each component stays at GfxColor's initial value unless the range excludes 0, in which case
	 * the nearest bound is used: Range [0.2 1] gives 0.2, and [-1 -0.5] gives -0.5.
	 */
	@Override
	GfxColor getDefaultColor() {
		GfxColor color = new GfxColor();

		for (int i = 0; i < nComps; ++i) {
			if (rangeMin[i] > 0) {
				color.c[i] = GfxColor.dblToCol(rangeMin[i]);
			} else if (rangeMax[i] < 0) {
				color.c[i] = GfxColor.dblToCol(rangeMax[i]);
			}
		}
		return (color);
	}

	@Override
	double[] getDefaultDecodeLow(int bits) {
		return alt.getDefaultDecodeLow(bits);
	}

	@Override
	double[] getDefaultDecodeRange(int bits) {
		return alt.getDefaultDecodeRange(bits);
	}

	@Override
	int getGray(GfxColor color) {
		return alt.getGray(color);
	}

	@Override
	int getMode() {
		// GfxImageColorMap builds its lookup from a base or alternate space only for modes 7 and
		// 8, so images in this space are decoded per component.
		return 6;
	}

	@Override
	int getNComps() {
		return (nComps);
	}

	@Override
	GfxRGB getRGB(GfxColor color) {
		return alt.getRGB(color);
	}

}
