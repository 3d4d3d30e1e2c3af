/*
 * Maps a single fixed-point gray level, where 65536 means white, to the other color models.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxDeviceGrayColorSpace extends GfxColorSpace
{
	GfxDeviceGrayColorSpace()
	{
	}
	
	public Object clone()
	{
		return (new GfxDeviceGrayColorSpace());
	}
	
	int getNComps()
	{
		return (1);
	}
	
	int getMode()
	{
		return (csDeviceGray);
	}
	
	GfxColor getDefaultColor()
	{
		GfxColor color = new GfxColor();
		return (color);
	}
	
	GfxCMYK getCMYK(GfxColor color)
	{
		// Gray is inverted into black ink only: 65536 gives K = 0, and 0 gives K = 65536.
		GfxCMYK cmyk = new GfxCMYK(0, 0, 0, clip01(GfxColor.comp1 - color.c[0]));
		return (cmyk);
	}
	
	GfxRGB getRGB(GfxColor color)
	{
		int gray;
		
		gray = clip01(color.c[0]);
		GfxRGB rgb = new GfxRGB(gray, gray, gray);
		return (rgb);
	}
	
	int getGray(GfxColor color)
	{
		return (clip01(color.c[0]));
	}
}
