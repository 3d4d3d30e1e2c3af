/*
 * Holds a calibrated RGB color space read from a PDF array whose second entry is a parameter
 * dictionary. parse lays white point, black point, gamma and a 3x3 matrix over the defaults. The
 * conversions treat the three components as plain RGB in fixed point, where 65536 stands for 1.0,
 * so the calibration values reach callers only through the getters.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxCalRGBColorSpace extends GfxColorSpace
{
	/**
	 * Nine matrix entries, row after row; the constructor sets the identity, which a dictionary
	 * without a usable /Matrix leaves in place.
	 */
	private double m[] = new double[9];
	private double whiteX, whiteY, whiteZ;
	private double blackX, blackY, blackZ;
	private double gammaR, gammaG, gammaB;
	
	GfxCalRGBColorSpace()
	{
		whiteX = whiteY = whiteZ = 1;
		blackX = blackY = blackZ = 0;
		gammaR = gammaG = gammaB = 1;
		m[0] = 1;
		m[1] = 0;
		m[2] = 0;
		m[3] = 0;
		m[4] = 1;
		m[5] = 0;
		m[6] = 0;
		m[7] = 0;
		m[8] = 1;
	}
	
	public Object clone()
	{
		GfxCalRGBColorSpace cs;
		cs = new GfxCalRGBColorSpace();
		cs.whiteX = whiteX;
		cs.whiteY = whiteY;
		cs.whiteZ = whiteZ;
		cs.blackX = blackX;
		cs.blackY = blackY;
		cs.blackZ = blackZ;
		cs.gammaR = gammaR;
		cs.gammaG = gammaG;
		cs.gammaB = gammaB;
		// The matrix is an array, so the clone gets its own copy; without this the clone and the
		// original would share entries.
		cs.m = this.m.clone();
		return (cs);
	}
	
	/**
	 * Each entry keeps its default unless it is an array of exactly the right length. Inside such
	 * an array, an element that is not a Number leaves just that one value unchanged. Only a
	 * second entry that is not a dictionary makes the parse return null.
	 */
	static GfxColorSpace parse(PDFArray arr)
	{
		GfxCalRGBColorSpace cs;
		PDFDict dict;
		Object obj1, obj2;
		int i;
		
		cs = new GfxCalRGBColorSpace();
		obj1 = arr.get(1);
		if (!(obj1 instanceof PDFDict))
		{
			PDFError.error(-1, "Bad CalRGB color space");
			return (null);
		}
		dict = (PDFDict) obj1;
		
		obj1 = dict.lookup("/WhitePoint");
		if (obj1 instanceof PDFArray && ((PDFArray) obj1).getLength() == 3)
		{
			// The parameter arr is reused, so from here on it names the sub-array, not the color
			// space array.
			arr = (PDFArray) obj1;
			obj1 = arr.get(0);
			if (obj1 instanceof Number)
			{
				cs.whiteX = ((Number) obj1).doubleValue();
			}
			obj1 = arr.get(1);
			if (obj1 instanceof Number)
			{
				cs.whiteY = ((Number) obj1).doubleValue();
			}
			obj1 = arr.get(2);
			if (obj1 instanceof Number)
			{
				cs.whiteZ = ((Number) obj1).doubleValue();
			}
		}
		
		obj1 = dict.lookup("/BlackPoint");
		if (obj1 instanceof PDFArray && ((PDFArray) obj1).getLength() == 3)
		{
			arr = (PDFArray) obj1;
			obj1 = arr.get(0);
			if (obj1 instanceof Number)
			{
				cs.blackX = ((Number) obj1).doubleValue();
			}
			obj1 = arr.get(1);
			if (obj1 instanceof Number)
			{
				cs.blackY = ((Number) obj1).doubleValue();
			}
			obj1 = arr.get(2);
			if (obj1 instanceof Number)
			{
				cs.blackZ = ((Number) obj1).doubleValue();
			}
		}
		
		obj1 = dict.lookup("/Gamma");
		if (obj1 instanceof PDFArray && ((PDFArray) obj1).getLength() == 3)
		{
			arr = (PDFArray) obj1;
			obj1 = arr.get(0);
			if (obj1 instanceof Number)
			{
				cs.gammaR = ((Number) obj1).doubleValue();
			}
			obj1 = arr.get(1);
			if (obj1 instanceof Number)
			{
				cs.gammaG = ((Number) obj1).doubleValue();
			}
			obj1 = arr.get(2);
			if (obj1 instanceof Number)
			{
				cs.gammaB = ((Number) obj1).doubleValue();
			}
		}
		
		obj1 = dict.lookup("/Matrix");
		if (obj1 instanceof PDFArray && ((PDFArray) obj1).getLength() == 9)
		{
			arr = (PDFArray) obj1;
			for (i = 0; i < 9; ++i)
			{
				obj2 = arr.get(i);
				if (obj2 instanceof Number)
				{
					cs.m[i] = ((Number) obj2).doubleValue();
				}
			}
		}
		
		return (cs);
	}
	
	int getNComps()
	{
		return (3);
	}
	
	int getMode()
	{
		return (csCalRGB);
	}
	
	GfxColor getDefaultColor()
	{
		GfxColor color = new GfxColor();
		return (color);
	}
	
	GfxCMYK getCMYK(GfxColor color)
	{
		int c, m, y, k;
		
		// Under-color removal: black takes the smallest of the inverted channels and is subtracted
		// from each; RGB (16384, 16384, 16384) gives c = m = y = 49152 and k = 49152, so CMYK (0,
		// 0, 0, 49152).
		c = clip01(65536 - color.c[0]);
		m = clip01(65536 - color.c[1]);
		y = clip01(65536 - color.c[2]);
		k = c < m ? c : m;
		if (y < k)
		{
			k = y;
		}
		return (new GfxCMYK(c - k, m - k, y - k, k));
	}
	
	GfxRGB getRGB(GfxColor color)
	{
		GfxRGB rgb = new GfxRGB(clip01(color.c[0]), clip01(color.c[1]),
				clip01(color.c[2]));
		return (rgb);
	}
	
	int getGray(GfxColor color)
	{
		int y;
		
		// Luma weights that sum to 1, with 0.5 added so the cast rounds; pure red 65536 gives
		// 19595.264 + 0.5, truncated to 19595.
		y = (int) (0.299 * color.c[0] + 0.587 * color.c[1] + 0.114 * color.c[2] + 0.5);
		return (clip01(y));
	}
	
	/**
	 * Returns the field itself, not a copy, so a caller that writes to it changes this color
	 * space.
	 */
	double[] getMatrix()
	{
		return (m);
	}
	
	double getWhiteX()
	{
		return (whiteX);
	}
	
	double getWhiteY()
	{
		return (whiteY);
	}
	
	double getWhiteZ()
	{
		return (whiteZ);
	}
	
	double getBlackX()
	{
		return (blackX);
	}
	
	double getBlackY()
	{
		return (blackY);
	}
	
	double getBlackZ()
	{
		return (blackZ);
	}
	
	double getGammaR()
	{
		return (gammaR);
	}
	
	double getGammaG()
	{
		return (gammaG);
	}
	
	double getGammaB()
	{
		return (gammaB);
	}
}
