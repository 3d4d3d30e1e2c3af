/*
 * Converts CIE L*a*b* colors to RGB, and derives CMYK and gray from that RGB. parse reads
 * WhitePoint, BlackPoint and Range from the dictionary in array element 1. A missing, wrongly
 * sized or non-numeric entry keeps its default. parse then computes the per-channel scales kr, kg
 * and kb from the white point. Only parse sets those scales, and clone copies them. A space made
 * with the bare constructor keeps them at zero, so getRGB multiplies every channel by zero.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * L*a*b* color space.
 *
 */
class GfxLabColorSpace extends GfxColorSpace {
	private double whiteX = 1.0, whiteY = 1.0, whiteZ = 1.0;
	private double blackX = 0.0, blackY = 0.0, blackZ = 0.0;
	private double aMin = -100.0, aMax = 100.0, bMin = -100.0, bMax = 100.0;
	/**
	 * Each factor is 1 over the matching matrix row dotted with the white point, so the white
	 * point itself maps to exactly 1. With the default white (1, 1, 1), row 0 sums to 1.204782,
	 * giving kr of about 0.830.
	 */
	private double kr, kg, kb; // color conversion
								// parameters
	private static final double[][] xyzrgb  // XYZ -> RGB matrix
	 = { {  3.240449, -1.537136, -0.498531 },
	     { -0.969265,  1.876011,  0.041556 },
	     {  0.055643, -0.204026,  1.057229 } };

	//------------------------------------------------------------------------
	// GfxLabColorSpace
	//------------------------------------------------------------------------

	static GfxColorSpace parse(PDFArray arr) {
		GfxLabColorSpace cs = null;
		Object obj1, obj2;

		if (!((obj1 = arr.get(1)) instanceof PDFDict)) {
			PDFError.error(-1, "Bad Lab color space");
			return null;
		}
		PDFDict dict = (PDFDict)obj1;
		cs = new GfxLabColorSpace();
		// All three white point entries are read only when the array has exactly three elements; a
		// non-numeric entry leaves its default of 1.0.
		if ((obj2 = dict.lookup("/WhitePoint")) instanceof PDFArray &&
		    ((PDFArray)obj2).getLength() == 3) {
			obj1 = ((PDFArray)obj2).get(0);
			if (obj1 instanceof Number) {
				cs.whiteX = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(1);
			if (obj1 instanceof Number) {
				cs.whiteY = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(2);
			if (obj1 instanceof Number) {
				cs.whiteZ = ((Number)obj1).doubleValue();
			}
		}
		if ((obj2 = dict.lookup("/BlackPoint")) instanceof PDFArray &&
		    ((PDFArray)obj2).getLength() == 3) {
			obj1 = ((PDFArray)obj2).get(0);
			if (obj1 instanceof Number) {
				cs.blackX = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(1);
			if (obj1 instanceof Number) {
				cs.blackY = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(2);
			if (obj1 instanceof Number) {
				cs.blackZ = ((Number)obj1).doubleValue();
			}
		}
		// The four Range entries are aMin, aMax, bMin and bMax in that order.
		if ((obj2 = dict.lookup("/Range")) instanceof PDFArray &&
		    ((PDFArray)obj2).getLength() == 4) {
			obj1 = ((PDFArray)obj2).get(0);
			if (obj1 instanceof Number) {
				cs.aMin = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(1);
			if (obj1 instanceof Number) {
				cs.aMax = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(2);
			if (obj1 instanceof Number) {
				cs.bMin = ((Number)obj1).doubleValue();
			}
			obj1 = ((PDFArray)obj2).get(3);
			if (obj1 instanceof Number) {
				cs.bMax = ((Number)obj1).doubleValue();
			}
		}
		// compute color space parameters
		cs.kr = 1 / (xyzrgb[0][0] * cs.whiteX +
			     xyzrgb[0][1] * cs.whiteY +
			     xyzrgb[0][2] * cs.whiteZ);
		cs.kg = 1 / (xyzrgb[1][0] * cs.whiteX +
			     xyzrgb[1][1] * cs.whiteY +
			     xyzrgb[1][2] * cs.whiteZ);
		cs.kb = 1 / (xyzrgb[2][0] * cs.whiteX +
			     xyzrgb[2][1] * cs.whiteY +
			     xyzrgb[2][2] * cs.whiteZ);

		return cs;
	}

	@Override
	public Object clone() {
		GfxLabColorSpace cs = new GfxLabColorSpace();
		cs.whiteX = whiteX;
		cs.whiteY = whiteY;
		cs.whiteZ = whiteZ;
		cs.blackX = blackX;
		cs.blackY = blackY;
		cs.blackZ = blackZ;
		cs.aMin = aMin;
		cs.aMax = aMax;
		cs.bMin = bMin;
		cs.bMax = bMax;
		cs.kr = kr;
		cs.kg = kg;
		cs.kb = kb;
		return cs;
	}

	double getAMax() {
		return aMax;
	}

	double getAMin() {
		return aMin;
	}

	double getBMax() {
		return bMax;
	}

	double getBMin() {
		return bMin;
	}

	double getBlackX() {
		return blackX;
	}

	double getBlackY() {
		return blackY;
	}

	double getBlackZ() {
		return blackZ;
	}

	@Override
	GfxCMYK getCMYK(GfxColor color) {
		GfxRGB rgb = getRGB(color);
		// Each ink is the complement of its RGB channel. The smallest of c, m and y becomes k and
		// is taken out of all three, so c 0.2, m 0.5, y 0.7 become (0, 0.3, 0.5, k 0.2).
		int c = clip01(65536 - rgb.r);
		int m = clip01(65536 - rgb.g);
		int y = clip01(65536 - rgb.b);
		int k = c;
		if (m < k) {
			k = m;
		}
		if (y < k) {
			k = y;
		}
		return new GfxCMYK(c - k, m - k, y - k, k);
	}

	@Override
	GfxColor getDefaultColor() {
		GfxColor color = new GfxColor();
		// L stays 0. When the a range excludes zero, a is set to the nearer bound, so a Range
		// starting 10, 50 gives a = 10; b is handled the same way.
		if(aMin > 0) {
			color.c[1] = GfxColor.dblToCol(aMin);
		} else if(aMax < 0) {
			color.c[1] = GfxColor.dblToCol(aMax);
		}
		if(bMin > 0) {
			color.c[2] = GfxColor.dblToCol(bMin);
		} else if(bMax < 0) {
			color.c[2] = GfxColor.dblToCol(bMax);
		}
		return color;
	}

	@Override
	double[] getDefaultDecodeLow(int n) {
		return new double[] {0, aMin, bMin};
	}

	@Override
	double[] getDefaultDecodeRange(int n) {
		// L decodes over 0..100 and a and b over their Range spans; the argument n is ignored.
		return new double[] { 100, aMax - aMin, bMax - bMin };
	}

	@Override
	int getGray(GfxColor color) {
		GfxRGB rgb = getRGB(color);
		// Weights 0.299, 0.587 and 0.114 blend the channels, and adding 0.5 before the int cast
		// rounds to nearest.
		return clip01((int)(0.299 * rgb.r + 0.587 * rgb.g + 0.114 * rgb.b + 0.5));
	}

	@Override
	int getMode() {
		return 5;
	}

	@Override
	int getNComps() {
		return 3;
	}

	@Override
	GfxRGB getRGB(GfxColor color) {
		double x, y, z;
		double r, g, b;
		double t1, t2;

		// convert to XYZ
		t1 = (GfxColor.colToDbl(color.c[0]) + 16) / 116;
		// t1 = (L + 16) / 116; a/500 shifts t1 to get X, and b/200 below shifts it the other way
		// to get Z.
		t2 = t1 + GfxColor.colToDbl(color.c[1]) / 500;
		// Inverse Lab curve: the value is cubed above 6/29, and below it a straight segment of
		// slope 108/841 is used, which is 3 * (6/29)^2.
		if (t2 >= (6.0 / 29.0)) {
			x = whiteX * t2 * t2 * t2;
		} else {
			x = whiteX * ((t2 - (4.0 / 29.0)) * (108.0 / 841.0));
		}
		if (t1 >= (6.0 / 29.0)) {
			y = whiteY * t1 * t1 * t1;
		} else {
			y = whiteY * ((t1 - (4.0 / 29.0)) * (108.0 / 841.0));
		}
		t2 = t1 - GfxColor.colToDbl(color.c[2]) / 200;
		if (t2 >= (6.0 / 29.0)) {
			z = whiteZ * t2 * t2 * t2;
		} else {
			z = whiteZ * ((t2 - (4.0 / 29.0)) * (108.0 / 841.0));
		}

		// convert XYZ to RGB, including gamut mapping and gamma correction
		r = xyzrgb[0][0] * x + xyzrgb[0][1] * y + xyzrgb[0][2] * z;
		g = xyzrgb[1][0] * x + xyzrgb[1][1] * y + xyzrgb[1][2] * z;
		b = x * xyzrgb[2][0] + y * xyzrgb[2][1] + z * xyzrgb[2][2];
		// Scaling by kr, kg and kb puts white at 1, and the square root acts as gamma. For L =
		// 100, a = b = 0 with the default white, X = Y = Z = 1, r = 1.204782, and r * kr = 1,
		// giving full red.
		return new GfxRGB(GfxColor.dblToCol(Math.pow(clip01((r * kr)), 0.5)),
		                  GfxColor.dblToCol(Math.pow(clip01((g * kg)), 0.5)),
		                  GfxColor.dblToCol(Math.pow(clip01((b * kb)), 0.5)));
	}

	double getWhiteX() {
		return whiteX;
	}

	double getWhiteY() {
		return whiteY;
	}

	double getWhiteZ() {
		return whiteZ;
	}
}
