/*
 * Converts DeviceCMYK colors, four fixed-point components where 65536 is 1.0. CMYK passes through
 * clamped, RGB comes from a weighted blend of fixed corner colors, and gray subtracts black and
 * the weighted inks from white.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxDeviceCMYKColorSpace extends GfxColorSpace
{
	GfxDeviceCMYKColorSpace()
	{
	}
	
	public Object clone()
	{
		return (new GfxDeviceCMYKColorSpace());
	}
	
	int getNComps()
	{
		return (4);
	}
	
	int getMode()
	{
		return (csDeviceCMYK);
	}
	
	GfxColor getDefaultColor()
	{
		// The default is full black: component 3 at 1.0 and the others at 0.
		GfxColor color = new GfxColor();
		color.c[3] = GfxColor.comp1;
		return (color);
	}
	
	GfxCMYK getCMYK(GfxColor color)
	{
		GfxCMYK cmyk = new GfxCMYK(clip01(color.c[0]), clip01(color.c[1]),
				clip01(color.c[2]), clip01(color.c[3]));
		return (cmyk);
	}
	
	// weighted blend of the RGB values at the corners of the CMYK cube
	GfxRGB getRGB(GfxColor color)
	{
		double c, y, m, k, c1, m1, y1, k1, r, g, b;
		
		// y is read from component 1 and m from component 2; the corner coefficients below are
		// written against these names.
		c = (color.c[0]) / 65536.0;
		y = (color.c[1]) / 65536.0;
		m = (color.c[2]) / 65536.0;
		k = (color.c[3]) / 65536.0;
		
		c1 = 1 - c;
		y1 = 1 - y;
		m1 = 1 - m;
		k1 = 1 - k;
		// Each term is the weight of one corner of the four-dimensional CMYK unit cube times that
		// corner's red value, and the weights sum to 1. With all inks at 0, only the first term is
		// left, giving white; with only k = 1, r = 0.1373, which dblToCol turns into 8998.
		r = c1 * y1 * m1 * k1 
		+ c1 * y1 * m1 * k * 0.1373	
		+ c1 * y1 * m * k1 
		+ c1 * y1 * m * k * 0.1098 
		+ c1 * y * m1 * k1 * 0.9255 
		+ c1 * y * m1 * k * 0.1412 
		+ c1 * y * m * k1 * 0.9294 
		+ c1 * y * m * k * 0.1333 
		+ c * y1 * m1 * k1 * 0.0 
		+ c * y1 * m1 * k * 0.0 
		+ c * y1 * m * k1 * 0.0 
		+ c * y1 * m * k * 0.0 
		+ c * y * m1 * k1 * 0.1804 
		+ c * y * m1 * k * 0.0 
		+ c * y * m * k1 * 0.2118 
		+ c * y * m * k * 0.0;
		
		g = c1 * y1 * m1 * k1 
		+ c1 * y1 * m1 * k * 0.1216 
		+ c1 * y1 * m * k1 * 0.949 
		+ c1 * y1 * m * k * 0.102 	
		+ c1 * y * m1 * k1 * 0.0 
		+ c1 * y * m1 * k * 0.0 
		+ c1 * y * m * k1 * 0.1098 	
		+ c1 * y * m * k * 0.0 
		+ c * y1 * m1 * k1 * 0.6784 
		+ c * y1 * m1 * k * 0.0588 
		+ c * y1 * m * k1 * 0.651 
		+ c * y1 * m * k * 0.0745 
		+ c * y * m1 * k1 * 0.1922 
		+ c * y * m1 * k * 0.0 
		+ c * y * m * k1 * 0.2119 
		+ c * y * m * k * 0.0;

		b = c1 * y1 * m1 * k1 
		+ c1 * y1 * m1 * k * 0.1255 
		+ c1 * y1 * m * k1 * 0.0 
		+ c1 * y1 * m * k * 0.0 	
		+ c1 * y * m1 * k1 * 0.549 
		+ c1 * y * m1 * k * 0.0 
		+ c1 * y * m * k1 * 0.1412 
		+ c1 * y * m * k * 0.0 
		+ c * y1 * m1 * k1 * 0.9373 
		+ c * y1 * m1 * k * 0.1412 
		+ c * y1 * m * k1 * 0.3137 
		+ c * y1 * m * k * 0.0 
		+ c * y * m1 * k1 * 0.5725 
		+ c * y * m1 * k * 0.0078 
		+ c * y * m * k1 * 0.2235 
		+ c * y * m * k * 0.0;
		
		GfxRGB rgb = new GfxRGB(clip01(GfxColor.dblToCol(r)), clip01(GfxColor.dblToCol(g)),
				clip01(GfxColor.dblToCol(b)));
		return (rgb);
	}
	
	int getGray(GfxColor color)
	{
		int y;
		
		// The default black (0, 0, 0, 65536) gives 0 + 0.5, which truncates to 0.
		y = (int) (GfxColor.comp1 - color.c[3] - 0.3 * color.c[0] - 0.59 * color.c[1]
				- 0.11 * color.c[2] + 0.5);
		return (clip01(y));
	}
}
