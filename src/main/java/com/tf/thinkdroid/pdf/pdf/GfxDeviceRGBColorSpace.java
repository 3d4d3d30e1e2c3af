/*
 * Maps device RGB, three fixed-point components, to CMYK, to clamped RGB and to gray.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxDeviceRGBColorSpace extends GfxColorSpace
{
	GfxDeviceRGBColorSpace()
	{	
	}
	
	public Object clone()
	{
		return (new GfxDeviceRGBColorSpace());
	}
	
	int getNComps()
	{
		return (3);
	}
	
	int getMode()
	{
		return (csDeviceRGB);
	}
	
	GfxColor getDefaultColor()
	{
		GfxColor color = new GfxColor();
		return (color);
	}
	
	GfxCMYK getCMYK(GfxColor color)
	{
		GfxCMYK cmyk;
		int c, m, y, k;
		
		// Each channel is inverted, and the common part moves into black: RGB black (0, 0, 0)
		// gives c = m = y = 65536 and k = 65536, so CMYK (0, 0, 0, 65536).
		c = clip01(GfxColor.comp1 - color.c[0]);
		m = clip01(GfxColor.comp1 - color.c[1]);
		y = clip01(GfxColor.comp1 - color.c[2]);
		k = c < m ? c : m;
		if (y < k)
		{
			k = y;
		}
		cmyk = new GfxCMYK(c - k, m - k, y - k, k);
		return (cmyk);
	}
	
	GfxRGB getRGB(GfxColor color)
	{
		GfxRGB rgb = new GfxRGB(clip01(color.c[0]), clip01(color.c[1]), clip01(color.c[2]));
		return (rgb);
	}
	
	int getGray(GfxColor color)
	{
		double y;
		
		// The weights sum to 1, and 0.5 is added so the int cast rounds.
		y = 0.3 * color.c[0] + 0.59 * color.c[1] + 0.11 * color.c[2] + 0.5;
		return (clip01((int) y));
	}
}
